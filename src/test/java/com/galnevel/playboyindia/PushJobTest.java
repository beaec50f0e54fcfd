/*
 * Tests registration and push handling along the Android broadcast-and-service path. push builds a
 * GCM RECEIVE broadcast and sends it. runGcmService then runs each started GCMIntentService intent
 * on the service's own looper until no started intents remain. Tests check registration against
 * the backend's device count, a notification while the activity is stopped, a dialog while it is
 * resumed, and points pushes. dialogsOn counts only the dialogs of the test's own activity, so
 * screens from earlier tests don't skew the counts.
 */
package com.galnevel.playboyindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.customtab.CustomTabFragment;
import com.galnevel.sections.news.NewsFragment;
import com.google.android.gcm.GCMRegistrar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Device registration and pushes, handed to the app's GCM service as the GCM receiver does. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private final AppDriver driver = new AppDriver();
    private final Context app = AppDriver.app();
    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    /**
     * Read after each push; notification id 12 is where these tests expect the push notification.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Runs the app's GCM service on each intent it was started with, as the system would. */
    private void runGcmService() {
        Intent started;
        // Takes started-service intents until none remain; intents for other services are consumed
        // and ignored.
        while ((started = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
                GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create()
                        .startCommand(0, 1).get();
                // startCommand hands the intent to the service's own looper, found by reflection;
                // idling that looper runs the handling before the app settles.
                shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
            }
        }
        AppDriver.settle();
    }

    /** A GCM message for the app: the broadcast that GCM delivers to the app's receiver. */
    private void push(String... extras) {
        // Action and category as GCM delivers them; the category is the app's package.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.galnevel.playboyindia");
        // Arguments alternate key and value; an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The broadcast reaches the receiver, which starts the service; settling first lets that
        // start be recorded before runGcmService looks for it.
        app.sendBroadcast(intent);
        AppDriver.settle();
        runGcmService();
    }

    /** The dialogs shown on this activity (earlier tests' screens stay registered for the app's broadcasts). */
    private static long dialogsOn(Activity activity) {
        long count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not
            // a wrapper.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            count += context == activity ? 1 : 0;
        }
        return count;
    }

    /** The app's devices that the backend holds (the count its statistics give). */
    private static int registeredDevices() throws Exception {
        // Reads result.data.total_downloads from the backend's statistics answer for app 5012.
        return new JSONObject(AppDriver.page("https://api.appmaker.example/mobapps/mobapp_stats.json?mobapp_id=5012", null))
                .getJSONObject("result").getJSONObject("data").getInt("total_downloads");
    }

    @Test
    public void theDeviceRegistersItsIdWithTheBackendAndUnregistersIt() throws Exception {
        driver.launch();
        AppDriver.idleUntil(() -> GCMRegistrar.isRegisteredOnServer(app), 10_000);
        // Clearing the flag and running the service again makes the app register once more.
        GCMRegistrar.setRegisteredOnServer(app, false);
        runGcmService();
        AppDriver.idleUntil(() -> GCMRegistrar.isRegisteredOnServer(app), 10_000);
        assertTrue(GCMRegistrar.getRegistrationId(app).startsWith("local-"));
        // Exactly one device after registering twice, so repeating the registration under the same
        // id does not add a second device.
        assertEquals(1, registeredDevices());

        GCMRegistrar.unregister(app);
        runGcmService();
        // Unregistering clears the server flag, and the backend count drops back to 0.
        AppDriver.idleUntil(() -> !GCMRegistrar.isRegisteredOnServer(app), 10_000);
        assertEquals("the backend dropped the device registered under that id", 0, registeredDevices());
    }

    @Test
    public void aPushWhileTheAppIsAwayIsNotifiedAndItsTapOpensTheSection() {
        HolderActivity holder = driver.launch();
        instrumentation.callActivityOnPause(holder);
        // Pausing and stopping puts the app in the background, so the push becomes a notification
        // and not a dialog.
        instrumentation.callActivityOnStop(holder);
        long dialogs = dialogsOn(holder);
        push("message", "Fresh news", "apptab_id", "106");
        assertEquals(dialogs, dialogsOn(holder));
        Notification notification = shadowOf(notifications).getNotification(12);
        assertNotNull(notification);
        assertEquals("Fresh news", shadowOf(notification).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Follows the notification's saved intent through to the home screen, which then opens tab
        // 106 as a NewsFragment.
        Activity shown = driver.followToHome(driver.start(tap));
        AppDriver.settle();
        assertTrue(AppDriver.topFragment(shown) instanceof NewsFragment);
    }

    @Test
    public void inTheAppAPushAsksOnceToTakeTheFanThere() {
        HolderActivity holder = driver.launch();
        // the fan leaves the screen and comes back
        instrumentation.callActivityOnPause(holder);
        // Pausing and then resuming leaves the activity in the foreground, so the push asks in a
        // dialog.
        instrumentation.callActivityOnResume(holder);
        long dialogs = dialogsOn(holder);
        push("message", "Kids eat free", "apptab_id", "116");
        assertNull(shadowOf(notifications).getNotification(12));
        // Exactly one new dialog, holding the push message; its positive button opens tab 116 as a
        // CustomTabFragment.
        assertEquals(dialogs + 1, dialogsOn(holder));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kids eat free", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.topFragment(holder) instanceof CustomTabFragment);
    }

    @Test
    public void aPointsPushShowsThePointsAndAPushWithoutMessageIsDropped() {
        HolderActivity holder = driver.launch();
        long dialogs = dialogsOn(holder);
        push("apptab_id", "117", "point_refresh", "1");
        // A push without a "message" extra adds no dialog, even with point_refresh set.
        assertEquals(dialogs, dialogsOn(holder));

        push("message", "You got 25 points", "apptab_id", "117", "point_refresh", "1", "points", "25");
        // With a message, the points dialog fragment tagged "push_dialog" shows it, and no
        // notification is posted because the app is in the foreground.
        DialogFragment points = (DialogFragment) holder.getFragmentManager().findFragmentByTag("push_dialog");
        assertEquals("You got 25 points", ((TextView) points.getDialog().findViewById(R.id.dialog_redeem_code_info)).getText().toString());
        assertNull(shadowOf(notifications).getNotification(12));
    }
}
