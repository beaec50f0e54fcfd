/*
 * Walks the preview build's screens. Each test starts the first activity with the intent the app
 * uses, then takes each next started activity with driver.startNext: preview splash, login, app
 * picker, features, the app's splash, and the holder. Helpers fill the login form or run the guest
 * app-name search. Tests cover owner login and switching between the two owned apps, the side-menu
 * highlight, guest search, refused logins, the merchant tool screens, and logging out from the
 * picker. Static state such as AppConstants.APP_ID and the stored preferences is read to check
 * what each step recorded.
 */
package com.galnevel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.PreviewBuildTestRunner;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.SplashScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.preview.entities.AppDataModel;
import com.galnevel.processorderflow.POFSelectLocationActivity;
import com.galnevel.social.LoginType;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The preview build (empty app_Id): its screens are started with the intents the app uses
 * (LauncherActivity starts PreviewSplashActivity), against the stand-in's preview user
 * owner@appmaker.example, who owns apps 5012 (catalog and reservations) and 5013 (neither).
 */
@RunWith(PreviewBuildTestRunner.class)
public class PreviewFlowTest {

    private final AppDriver driver = new AppDriver();

    /**
     * The preview splash is started directly and is expected to start the login activity next.
     */
    private Activity loginScreen() {
        driver.start(new Intent(AppDriver.app(), PreviewSplashActivity.class));
        return driver.startNext(PreviewLoginActivity.class);
    }

    private static void logIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.useridTextField)).setText(user);
        ((EditText) login.findViewById(R.id.passwordTextField)).setText(password);
        // With an empty user or password, this click produces only a toast, as
        // wrongLoginsAndSearchesAreRefused shows.
        login.findViewById(R.id.loginButton).performClick();
    }

    private static void guestSearch(Activity login, String appName) {
        // The guest panel is opened first; its own loginButton lies inside
        // guestDetailsRelativeLayout, so it is looked up there and not on the activity.
        login.findViewById(R.id.continueasGuestRL).performClick();
        View guest = login.findViewById(R.id.guestDetailsRelativeLayout);
        ((EditText) guest.findViewById(R.id.appNameEditText)).setText(appName);
        guest.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void ownerLogsInPicksAnAppAndPreviewsIt() {
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.rememberCheckbox)).setChecked(true);
        logIn(login, "owner@appmaker.example", "preview");

        Activity picker = driver.startNext(PreviewAppSelectionActvity.class);
        // One pager page per owned app: 2.
        assertEquals(2, ((ViewPager) picker.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(AppDriver.visibleTexts(picker).contains("Galnevel Bistro"));
        // Simulates the app on the first page, 5012.
        picker.findViewById(R.id.simulateButton).performClick();

        Activity features = driver.startNext(PreviewFeaturesActivity.class);
        // Once the features screen is shown, the selected app's id has been made the current
        // APP_ID.
        assertEquals("5012", AppConstants.APP_ID);
        // Only the tools this app supports are listed; compare the shorter list for 5013 at the
        // end of toolMenuOpensTheMerchantScreensOfTheApp.
        assertEquals("[Preview, Reservations, Push notifications, Past orders]",
                AppDriver.visibleTexts(features).toString());
        features.findViewById(R.id.prevewAppParent).performClick();

        Activity splash = driver.startNext(SplashScreen.class);
        // The chosen app travels as the SELECTED_APPLICATION extra; the login is stored as a
        // PREVIEW login under fan id 701.
        assertEquals("5012", ((AppDataModel) splash.getIntent().getParcelableExtra("SELECTED_APPLICATION")).getMobapp_id());
        // the preview session is the app's login: the stand-in's user id, as a PREVIEW login
        SharedPreferences fan = StorageManager.getInstance().getSharedPrefs(splash);
        assertEquals("701", fan.getString("PREFS_FAN_ID", ""));
        assertEquals(LoginType.PREVIEW.toString(), fan.getString("PREFS_LOGIN_TYPE", ""));
        Activity holder = driver.startNext(HolderActivity.class);
        assertTrue(AppDriver.visibleTexts(holder).contains("Home"));

        // the owner leaves the preview and previews the other app: it is downloaded and shows its own sections
        holder.onBackPressed();
        // Backing out of the holder and then the features screen each asks for confirmation,
        // answered with OK, and returns to the previous activity.
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        driver.back(holder, features).onBackPressed();
        AppDriver.tapInDialog("OK");
        driver.back(features, picker);
        ((ViewPager) picker.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 is the second app, 5013.
        picker.findViewById(R.id.simulateButton).performClick();
        driver.startNext(PreviewFeaturesActivity.class).findViewById(R.id.prevewAppParent).performClick();
        // Recording starts before the splash, so the data download for 5013 can be checked
        // afterwards.
        List<String> requests = AppDriver.recordRequests();
        Activity studio = driver.followToHome(driver.startNext(SplashScreen.class));
        assertTrue(requests.toString(), requests.stream().anyMatch(url -> url.contains("mobapps/api.json?app_id=5013")));
        studio.findViewById(R.id.appDrawer).performClick();
        AppDriver.settle();
        // The drawer lists 5013's own section, so the app's data was replaced and not reused.
        assertTrue(AppDriver.visibleTexts(studio).toString(), AppDriver.visibleTexts(studio).contains("GUEST BOOK"));

        // "remember me": the next login screen is filled in, from a password not kept in plain text
        String kept = AppDriver.app().getSharedPreferences("SLPref", 0).getString("prev_user_pass", "");
        // The kept password is neither empty nor contains the typed password, so it is stored in
        // another form.
        assertFalse(kept, kept.isEmpty() || kept.contains("preview"));
        // A new login screen restores both fields from the remembered values.
        Activity again = driver.start(new Intent(AppDriver.app(), PreviewLoginActivity.class));
        assertEquals("owner@appmaker.example", ((EditText) again.findViewById(R.id.useridTextField)).getText().toString());
        assertEquals("preview", ((EditText) again.findViewById(R.id.passwordTextField)).getText().toString());
    }

    @Test
    public void theSideMenuOfAPreviewHighlightsTheSectionThatAHomeButtonOpens() throws Exception {
        // The owner's layout setting is changed before the app data is downloaded, so the
        // previewed app uses layout 2.
        AppDriver.ownerChanges(app -> app.getAsJsonObject("MobappSetting").addProperty("layout_id", "2"));
        logIn(loginScreen(), "owner@appmaker.example", "preview");
        driver.startNext(PreviewAppSelectionActvity.class).findViewById(R.id.simulateButton).performClick();
        driver.startNext(PreviewFeaturesActivity.class).findViewById(R.id.prevewAppParent).performClick();
        HolderActivity holder = driver.followToHome(driver.startNext(SplashScreen.class));

        AppDriver.tap(holder, "Book a table");
        holder.findViewById(R.id.appDrawer).performClick();
        AppDriver.settle();
        // the preview's menu starts with its EXIT row; the highlighted row is the section opened
        ListView menu = holder.findViewById(R.id.leftSlider).findViewById(R.id.listView);
        assertEquals("EXIT", ((HomeTabData) menu.getAdapter().getItem(0)).getTab_custom_name());
        // Scrolls to the opened section's row, so that it is laid out among the list's visible
        // children checked below.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Book a table".equals(((HomeTabData) menu.getAdapter().getItem(i)).getTab_custom_name())) {
                menu.setSelection(i);
            }
        }
        AppDriver.settle();
        // The highlight colour is the bottom bar's selected-icon colour, which needs a "#" prefix
        // to parse.
        int selected = Color.parseColor("#" + holder.bottomBar.getSelectediconcolor());
        List<String> highlighted = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Each row's background is read as a ColorDrawable and compared with that colour.
            if (((ColorDrawable) row.findViewById(R.id.LinearLayout_tabButton).getBackground()).getColor() == selected) {
                highlighted.add(((TextView) row.findViewById(R.id.TextView_tabButtonTitle)).getText().toString());
            }
        }
        // Exactly one row is highlighted, with its title shown in upper case.
        assertEquals("[BOOK A TABLE]", highlighted.toString());
    }

    @Test
    public void guestFindsAnAppByNameAndOpensItWithoutTheToolMenu() {
        // The surrounding spaces don't prevent a match on the name.
        guestSearch(loginScreen(), " studio ");
        Activity picker = driver.startNext(PreviewAppSelectionActvity.class);
        assertTrue(AppDriver.visibleTexts(picker).containsAll(Arrays.asList("Galnevel Studio", "Preview")));
        picker.findViewById(R.id.simulateButton).performClick();

        Activity splash = driver.startNext(SplashScreen.class);
        assertEquals("5013", ((AppDataModel) splash.getIntent().getParcelableExtra("SELECTED_APPLICATION")).getMobapp_id());
        // A guest opens 5013 as a passwordless preview, with no fan id stored.
        assertTrue(AppConstants.isPasswordlessPreviewApp);
        assertEquals("", StorageManager.getInstance().getSharedPrefs(splash).getString("PREFS_FAN_ID", ""));
    }

    @Test
    public void wrongLoginsAndSearchesAreRefused() {
        Activity login = loginScreen();
        logIn(login, "", "preview");
        // An empty user or password is refused at once; the wrong password is refused only after
        // the server answers, so that toast is awaited.
        assertEquals("Please enter user name", ShadowToast.getTextOfLatestToast());
        logIn(login, "owner@appmaker.example", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        logIn(login, "owner@appmaker.example", "wrong");
        AppDriver.idleUntil(() -> "Please provide right credentials.".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("Please provide right credentials.", ShadowToast.getTextOfLatestToast());

        // Trimmed, " ab " has two characters, below the three-character minimum, so no search is
        // made.
        guestSearch(login, " ab ");
        assertEquals(login.getString(R.string.please_enter_3_chars), ShadowToast.getTextOfLatestToast());
        guestSearch(login, "pizza");
        AppDriver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000);
        assertEquals(login.getString(R.string.no_apps_found),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An unmatched name shows the no-apps dialog, and no activity is started.
        assertNull(AppDriver.nextStartedActivity());
    }

    @Test
    public void toolMenuOpensTheMerchantScreensOfTheApp() {
        Activity login = loginScreen();
        logIn(login, "owner@appmaker.example", "preview");
        // The owner's app list is taken from the picker's APPLICATIONS extra, in pager order.
        ArrayList<AppDataModel> apps = driver.startNext(PreviewAppSelectionActvity.class).getIntent().getParcelableArrayListExtra("APPLICATIONS");

        // The features screen is started directly for the first app, without going through the
        // picker.
        Activity bistro = driver.start(new Intent(AppDriver.app(), PreviewFeaturesActivity.class).putExtra("APPLICATIONS", apps.get(0)));
        bistro.findViewById(R.id.reservationParent).performClick();
        // Reservations open location selection with IS_PRF true, and past orders open it with
        // IS_PRF false; the opposite defaults show that each value is set explicitly.
        assertTrue(driver.startNext(POFSelectLocationActivity.class).getIntent().getBooleanExtra("IS_PRF", false));
        bistro.findViewById(R.id.pastOrdersParent).performClick();
        assertFalse(driver.startNext(POFSelectLocationActivity.class).getIntent().getBooleanExtra("IS_PRF", true));
        bistro.findViewById(R.id.pushParent).performClick();
        Activity push = driver.startNext(PreviewPushActivity.class);
        // The push tool receives the whole app as APP_TAB_DATA.
        assertEquals("5012", ((AppDataModel) push.getIntent().getParcelableExtra("APP_TAB_DATA")).getMobapp_id());

        // the studio has no catalog and no reservations
        Activity studio = driver.start(new Intent(AppDriver.app(), PreviewFeaturesActivity.class).putExtra("APPLICATIONS", apps.get(1)));
        assertEquals("[Preview, Push notifications]", AppDriver.visibleTexts(studio).toString());
        // Starting the features screen for the second app switches APP_ID to 5013.
        assertEquals("5013", AppConstants.APP_ID);
    }

    @Test
    public void loggingOutOfThePickerEndsTheSession() {
        logIn(loginScreen(), "owner@appmaker.example", "preview");
        Activity picker = driver.startNext(PreviewAppSelectionActvity.class);
        picker.onBackPressed();
        // Backing out of the picker asks for confirmation; the positive button finishes the
        // picker, awaited for up to 10 seconds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(picker::isFinishing, 10_000));
    }
}
