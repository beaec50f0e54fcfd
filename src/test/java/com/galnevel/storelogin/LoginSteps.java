package com.galnevel.storelogin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowAlertDialog;

/** Steps of a fan in the app that the login, profile, push and wallet tests share. */
public final class LoginSteps {
    private LoginSteps() {
    }

    /** Opens a section as a tap on its tab does: the holder's handler message 2001 with its tab data. */
    public static void openSection(HolderActivity holder, int featureId) {
        Message msg = new Message();
        msg.arg1 = 2001;
        msg.obj = holder.getHomeTabData(featureId);
        holder.mHandler.sendMessage(msg);
        AppDriver.settle();
    }

    /** Hands a finished activity's result to the activity that started it for a result. */
    public static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppDriver.settle();
    }

    /** Types into the field with this id inside the given screen (the login screens repeat ids). */
    public static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen of StoreLogin with phone and PIN and waits for the answer. */
    public static void logIn(Activity store, String phone, String pin) {
        View screen = store.findViewById(R.id.login_screen);
        type(screen, R.id.txtname, phone);
        type(screen, R.id.txtpass, pin);
        screen.findViewById(R.id.btn_login).performClick();
        AppDriver.idleUntil(store::isFinishing, 10_000);
    }

    /** Launches the app and logs the fan in through "My account" (29), back on the holder. */
    public static HolderActivity launchSignedIn(AppDriver driver, String phone, String pin) {
        HolderActivity holder = (HolderActivity) driver.launch();
        signIn(driver, holder, phone, pin);
        return holder;
    }

    /** A guest taps "My account" (29) and logs in; the login screen hands its result back. */
    public static void signIn(AppDriver driver, HolderActivity holder, String phone, String pin) {
        openSection(holder, 29);
        Intent started = driver.waitForStartedActivity(5_000);
        assertNotNull(started);
        Activity store = driver.start(started);
        logIn(store, phone, pin);
        returnResult(store, holder, started);
    }

    /** Waits for a snack bar (it goes after a while) holding this text in the activity's window. */
    public static boolean snackShown(Activity activity, String text) {
        return AppDriver.idleUntil(() -> {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.getId() == R.id.snackbar_text) {
                    return true;
                }
            }
            return false;
        }, 10_000);
    }

    /** The message of the alert dialog shown last, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
