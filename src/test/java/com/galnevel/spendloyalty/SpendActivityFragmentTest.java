/*
 * Robolectric tests of the activities screen that earns points, run through one helper that
 * launches the app, opens the tab, logs in at the gate and waits for SpendActivityFragment. The
 * tests then tap list rows by position and check the started intents, dialogs and points total.
 * Sharing goes through a chooser whose result the test feeds back, and reopening the tab then
 * shows the new total. A second share on the same day leaves the total unchanged and shows a
 * dialog instead.
 */
package com.galnevel.spendloyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.storelogin.StoreLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activities section (feature 31): points for sharing the app, posting, checking in. */
@RunWith(RobolectricTestRunner.class)
public class SpendActivityFragmentTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Set by activities(); the other helpers read views from it, so they must run after it.
     */
    private HolderActivity holder;

    /** The app started, the activities tab opened and Alice logged in at the gate. */
    private ListView activities() {
        holder = driver.launch();
        AppDriver.openTab(holder, "122");
        driver.logInAtGate(holder, "5550101", "1234");
        AppDriver.waitForTop(holder, SpendActivityFragment.class);
        return holder.findViewById(R.id.lv_activities);
    }

    private void waitForTotal(String points) {
        // The total arrives asynchronously, so this polls for up to ten seconds; the assert after
        // it reports the last value if it never matched.
        AppDriver.idleUntil(() -> totalPoints().equals(points), 10_000);
        assertEquals(points, totalPoints());
    }

    private String totalPoints() {
        return ((TextView) holder.findViewById(R.id.tv_total_point_value)).getText().toString();
    }

    /** Taps "Share the app", shares it with the messenger and comes back. */
    private void shareTheApp(ListView list) {
        // Row 0 is the points text, so the share activity is the child at position 1; the same
        // index is passed as both position and id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chooser = driver.waitForStartedActivity(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.messenger", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Get the Galnevel Bistro app"));
        // Delivers RESULT_OK for the chooser request, as if the share finished, which is what
        // leads to the points being awarded.
        shadowOf(holder).receiveResult(chooser, Activity.RESULT_OK, null);
        AppDriver.settle();
    }

    @Test
    public void aFanSharesTheAppAndEarnsItsPointsOnceADay() throws Exception {
        // An activity answering text/plain ACTION_SEND is installed so the share intent has a
        // target, whose package the helper later checks.
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("text/plain");
        AppDriver.installActivity("com.example.messenger", share);
        ListView list = activities();
        // The fan starts at 200 points; one share raises this to 210 below, so a share is worth 10
        // here.
        waitForTotal("200");
        // Five rows are expected: one header row showing the points text and four activity rows.
        assertEquals("the points text, then the 4 activities", 5, list.getCount());

        shareTheApp(list);
        // Reopening the tab is how the test gets the screen to show the updated total.
        AppDriver.openTab(holder, "122");
        waitForTotal("210");

        shareTheApp((ListView) holder.findViewById(R.id.lv_activities));
        // A second share on the same day awards nothing: a dialog says so, and the total is still
        // 210 after the tab is reopened.
        AppDriver.idleUntil(() -> AppDriver.dialogTexts().contains("You have already earned points for this today."), 10_000);
        assertTrue(AppDriver.dialogTexts().contains("You have already earned points for this today."));
        AppDriver.openTab(holder, "122");
        waitForTotal("210");
    }

    @Test
    public void postingActivitiesOpenTheFanWallAndACheckInNeedsFacebook() {
        ListView list = activities();
        // Child 3 is a posting activity; tapping it makes the fragment tagged 12 the top one.
        list.performItemClick(list.getChildAt(3), 3, 3);
        AppDriver.idleUntil(() -> "12".equals(AppDriver.topFragment(holder).getTag()), 10_000);
        assertEquals("the fan wall section", "12", AppDriver.topFragment(holder).getTag());

        AppDriver.openTab(holder, "122");
        list = holder.findViewById(R.id.lv_activities);
        // Child 2 is the check-in, which needs a login first.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // no Facebook session: the login screen opens for it
        Intent login = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(StoreLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("IS_DIRECT_LOGIN", false));
    }
}
