/*
 * Base fragment that keeps its host activity and lets the app switch off every fragment transition
 * through one static flag. It also keeps a flag that is true from attach until the next pause,
 * destroy or detach, and true again after each resume. Subclasses read that flag through
 * doUseNetWorkResponseWithViewAccess to decide whether to act on a response.
 */
package com.galnevel.client;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import com.galnevel.utilities.FragmentUtils;

public class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected View rootView;
    private boolean overrideBackutton = false;
    private boolean mDoUseNetWorkResponseWithViewAccess;

    public boolean isOverrideBackutton() {
        return overrideBackutton;
    }

    public void setOverrideBackutton(boolean overrideBackutton) {
        this.overrideBackutton = overrideBackutton;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // getRes reads resources through this field, so it can only be called after attach; a
        // context that is not an Activity fails this cast.
        this.mActivity = (Activity) activity;
        mDoUseNetWorkResponseWithViewAccess = true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // With the static switch on, an empty anonymous Animation lasting 0 ms replaces the
        // default, so enter and exit transitions finish at once.
        if (FragmentUtils.sDisableFragmentAnimations) {
            animation = new Animation() {
            };
            animation.setDuration(0);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return animation;
    }

    /**
     * Only logs; subclasses override it to react to back presses.
     */
    protected void onBackpressed() {
        Log.d(getClass().getName() + "", "fragment on backpressed called");
    }

    public Resources getRes() {
        return mActivity.getResources();
    }

    @Override
    public void onDestroy() {
        mDoUseNetWorkResponseWithViewAccess = false;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mDoUseNetWorkResponseWithViewAccess = false;
        super.onDetach();
    }

    @Override
    public void onPause() {
        mDoUseNetWorkResponseWithViewAccess = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        mDoUseNetWorkResponseWithViewAccess = true;
        super.onResume();
    }

    /**
     * Final, so subclasses cannot change the rule: true only between attach or resume and the next
     * pause, destroy or detach.
     */
    protected final boolean doUseNetWorkResponseWithViewAccess() {
        return mDoUseNetWorkResponseWithViewAccess;
    }
}
