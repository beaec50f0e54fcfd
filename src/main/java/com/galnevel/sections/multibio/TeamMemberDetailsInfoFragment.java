package com.galnevel.sections.multibio;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.utilities.AppConstants;

/**
 * The root of one team member's screens. While it lives (from the member list to back past it)
 * the holder is in multi-bio mode: the member's sections (videos, events, music, photos, get in
 * touch) read their content from HolderActivity.teamMember, and the member header with its
 * section tabs (bio_details) is shown above the content. It is the holder's current fragment, so
 * the bottom bar's map item (-2) reaches onMapClick.
 */
public abstract class TeamMemberDetailsInfoFragment extends BaseFragment {

    protected MultyBioDataModel teamMember;
    protected HomeTabData homeTabData;
    protected HolderActivity mHolderActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            teamMember = bundle.getParcelable("DATA_BUNDLE_TEAM_MEMBER");
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        mHolderActivity = (HolderActivity) getActivity();
        mHolderActivity.teamMember = teamMember;
        mHolderActivity.isInMultiBioInfoScreen = true;
        mHolderActivity.setCurrentFragment(this);
        setMemberHeaderVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from one of the member's sections.
        mHolderActivity.setCurrentFragment(this);
    }

    @Override
    public void onDestroy() {
        // Leaving the member: the sections show the app's own content again.
        if (mHolderActivity.teamMember == teamMember) {
            mHolderActivity.isInMultiBioInfoScreen = false;
            mHolderActivity.teamMember = null;
            setMemberHeaderVisibility(View.GONE);
        }
        if (mHolderActivity.getCurrentFragment() == this) {
            mHolderActivity.setCurrentFragment(null);
        }
        super.onDestroy();
    }

    private void setMemberHeaderVisibility(int visibility) {
        View header = mHolderActivity.findViewById(R.id.bio_details);
        if (header != null) {
            header.setVisibility(visibility);
        }
    }

    /**
     * The map item of the member's bar: the app's locations section, or a note when the app has
     * none.
     */
    public void onMapClick(Context context) {
        HomeTabData locations = mHolderActivity.getHomeTabData(AppConstants.SECTION_CODE_LOCATIONS);
        if (locations == null) {
            Toast.makeText(context, R.string.no_content_found, Toast.LENGTH_SHORT).show();
            return;
        }
        locations.setShowMenu(false);
        locations.setShowBackButton(true);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
        msg.obj = locations;
        mHolderActivity.mHandler.sendMessage(msg);
    }
}
