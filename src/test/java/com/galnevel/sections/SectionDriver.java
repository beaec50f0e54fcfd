package com.galnevel.sections;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.AppConstants;

import org.robolectric.shadows.ShadowActivity;

/**
 * Opens the sections of the launched app the way its menus do, and signs a fan in the way a login
 * leaves the device (the stand-in's seed fans).
 */
public final class SectionDriver {

    private SectionDriver() {
    }

    /** Launches the app from the launcher up to its home screen. */
    public static HolderActivity launch() {
        return (HolderActivity) new AppDriver().launch();
    }

    /** The section of this feature id, opened as a tap on its menu item does (handler message 2001). */
    public static Fragment open(HolderActivity holder, int featureId) {
        Message msg = Message.obtain();
        msg.arg1 = 2001;
        msg.obj = holder.getHomeTabData(featureId);
        holder.mHandler.sendMessage(msg);
        AppDriver.settle();
        return top(holder);
    }

    public static Fragment top(HolderActivity holder) {
        return AppDriver.fragmentIn(holder, R.id.rootFrameLayout);
    }

    /** Runs the app until the top fragment is of this type; returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitFor(HolderActivity holder, Class<T> type) {
        AppDriver.idleUntil(() -> type.isInstance(top(holder)), 15_000);
        AppDriver.settle();
        Fragment top = top(holder);
        if (!type.isInstance(top)) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, got " + top);
        }
        return (T) top;
    }

    /** The last activity the app started for a result with this class, or null. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> type) {
        ShadowActivity.IntentForResult found = null;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** The fan is signed in, as the app's login keeps it (StoreLoginScreen). */
    public static void signIn(Context context, String fanId, String name) {
        context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).edit()
                .putString("PREFS_FAN_ID", fanId).putString("PREFS_FAN_NAME", name)
                .putString("PREFS_LOGIN_TYPE", "PREVIEW").commit();
    }
}
