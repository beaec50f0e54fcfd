/*
 * Robolectric tests of the fan's profile screens. Each test launches the app signed in, opens
 * section 29 and expects SocialProfileMenuActivity on top, then drives the rows of its menu.
 * tapRow finds a row by its title, clicks it, settles, and starts any activity that was launched
 * so the test can use its views; it returns null when the row only changes fragments. The tests
 * cover the referral code, uploading a cropped gallery photo, editing the name and phone with a
 * code check, notification choices kept across a logout, the order of the notifications list, and
 * a wallet status screen opened by a handler message.
 */
package com.galnevel.storelogin;

import static com.galnevel.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.galnevel.AppDriver;
import com.galnevel.backend.BackendStandIn;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile menu, edit profile and notification settings, notifications, wallet status. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    private final AppDriver driver = new AppDriver();
    private HolderActivity holder;

    /** Alice logs in and opens "My account": the profile menu. */
    private void openProfile() {
        // The fan is signed in before the menu is opened, so the menu shows this fan's data.
        holder = driver.launchSignedIn("5550101", "1234");
        AppDriver.openSection(holder, 29);
        assertTrue(AppDriver.topFragment(holder) instanceof SocialProfileMenuActivity);
    }

    /** Taps the menu row with this title; the activity it starts, or null. */
    private Activity tapRow(String title) {
        ListView list = holder.findViewById(R.id.listView);
        // Searches the adapter rather than the visible children, so rows that are off screen can
        // still be found; the first row whose title matches is used.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((SocialProfileMenuActivity.ProfileList) list.getAdapter().getItem(i)).getTitle())) {
                // A null view is passed because the click is dispatched by position alone.
                list.performItemClick(null, i, i);
                AppDriver.settle();
                Intent next = AppDriver.nextStartedActivity();
                // Started intents are only recorded, so the test starts the next activity itself.
                // Null means the row started nothing, as with the notifications row.
                return next == null ? null : driver.start(next);
            }
        }
        // A title with no matching row fails the test instead of returning null, because callers
        // read null as no started activity.
        throw new AssertionError("no row " + title);
    }

    /** The check box of this location or interest on the notification settings screen. */
    private static CheckBox box(Activity settings, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their visible text inside the container and casts the first match, so
        // that match must be the check box itself.
        settings.findViewById(R.id.locationsInterestsContainer).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return (CheckBox) found.get(0);
    }

    /**
     * Returns the index of the flipper page on show: in the edit-profile test this is 1 on
     * opening, 0 after saving, and 2 for entering a new phone.
     */
    private static int shown(Activity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.viewflip)).getDisplayedChild();
    }

    @Test
    public void theProfileMenuShowsTheFanAndTakesAReferralCode() {
        openProfile();
        List<String> texts = AppDriver.visibleTexts(holder);
        assertTrue(texts.contains("Alice Baker"));
        assertTrue(texts.toString(), texts.contains("Share your code and earn 50 points: ALICE1001"));
        View apply = holder.findViewById(R.id.profile_btn_apply_ref);
        ((EditText) holder.findViewById(R.id.profile_et_ref_code)).setText("ABCDE");
        apply.performClick();
        assertTrue(AppDriver.snackShown(holder, holder.getString(R.string.error_msg_invalid_referral_code)));

        ((EditText) holder.findViewById(R.id.profile_et_ref_code)).setText("CAROL1003");
        apply.performClick();
        AppDriver.idleUntil(() -> holder.getFragmentManager().findFragmentByTag("referral_dialog") != null, 10_000);
        assertNotNull(holder.getFragmentManager().findFragmentByTag("referral_dialog"));
        assertFalse(holder.findViewById(R.id.profile_btn_apply_cntnr).isShown());
    }

    @Test
    public void aGalleryPhotoIsCroppedAndUploadedAsTheProfilePhoto() throws Exception {
        openProfile();
        // A real 40×40 PNG is written to the cache so that the picker result points at a file that
        // can be decoded.
        File photo = new File(holder.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        holder.findViewById(R.id.frag_profile_img).performClick();
        // Item 1 of the photo-source dialog is the gallery. Its pick intent gets the file URI back
        // as its result, and the screen then starts the cropper.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(holder).getNextStartedActivity();
        shadowOf(holder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(holder).getNextStartedActivity();
        // The cropper runs as its own activity. Its OK button is found by text, and its result is
        // passed back to the holder for the request that started it.
        Activity cropper = driver.start(crop);
        ArrayList<View> ok = new ArrayList<>();
        cropper.getWindow().getDecorView().findViewsWithText(ok, cropper.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        AppDriver.returnResult(cropper, holder, crop);
        AppDriver.idleUntil(() -> holder.getString(R.string.photo_uploaded_successfully).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(holder.getString(R.string.photo_uploaded_successfully), ShadowToast.getTextOfLatestToast());
        // After the upload, the photo URL is stored under PREFS_FAN_PHOTO and is checked for the
        // uploads path.
        String url = StorageManager.getInstance().getSharedPrefs(holder).getString("PREFS_FAN_PHOTO", "");
        assertTrue(url, url.contains("/uploads/fan-1001-"));
    }

    @Test
    public void editProfileSavesTheNameAndAVerifiedNewPhone() {
        openProfile();
        // The edit-profile row starts a manager activity whose flipper opens on page 1.
        Activity manager = tapRow(holder.getString(R.string.edit_profile));
        assertEquals(1, shown(manager));
        View profile = manager.findViewById(R.id.profile_screen);
        type(profile, R.id.emailEditText, "alice@");
        profile.findViewById(R.id.Button_saveChangesButton).performClick();
        // An incomplete email blocks saving and shows the fill-fields toast; a valid email plus
        // the new name saves and flips back to page 0.
        assertEquals(holder.getString(R.string.please_fill_fields), ShadowToast.getTextOfLatestToast());
        type(profile, R.id.emailEditText, "alice@fans.example");
        type(profile, R.id.nameEditText, "Alice Cooper");
        profile.findViewById(R.id.Button_saveChangesButton).performClick();
        AppDriver.idleUntil(() -> shown(manager) == 0, 10_000);
        assertEquals("Your profile is saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.visibleTexts(manager).contains("Alice Cooper"));

        // Pressing edit again and then change phone moves to page 2, where the new number is
        // entered.
        manager.findViewById(R.id.accountEditButton).performClick();
        profile.findViewById(R.id.changePhoneButton).performClick();
        assertEquals(2, shown(manager));
        View newKey = manager.findViewById(R.id.editProfile_screen);
        type(newKey, R.id.newKeyEditText, "5550177");
        newKey.findViewById(R.id.newKeySubmit).performClick();
        // Submitting the number starts the login activity at screen 3 with the phone as an extra;
        // the test starts it and enters the code sent to that number.
        Intent started = driver.waitForStartedActivity(10_000);
        assertEquals(3, started.getIntExtra("SCREEN_NO", 0));
        assertEquals("5550177", started.getStringExtra("PHONE"));
        Activity store = driver.start(started);
        View enterCode = store.findViewById(R.id.entercode_screen);
        type(enterCode, R.id.txtcode, BackendStandIn.sentCode("5550177"));
        enterCode.findViewById(R.id.btn_login).performClick();
        // Accepting the code finishes the login activity with a toast, and reopening edit profile
        // then shows the new number.
        AppDriver.idleUntil(store::isFinishing, 10_000);
        assertEquals("Your phone number is changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(store.isFinishing());
        Activity again = tapRow(holder.getString(R.string.edit_profile));
        assertTrue(AppDriver.visibleTexts(again).contains("5550177"));
    }

    @Test
    public void notificationSettingsAreKeptForTheFanAcrossALogout() {
        openProfile();
        Activity settings = tapRow("Notifications Settings");
        // Alice follows Old Town and Pizza, Coffee: she adds Riverside and drops Pizza
        assertTrue(box(settings, "Old Town").isChecked() && !box(settings, "Riverside").isChecked());
        assertTrue(box(settings, "Pizza").isChecked());
        // The check boxes are changed directly; the choices are sent only when the save button is
        // pressed, which also finishes the screen.
        box(settings, "Riverside").setChecked(true);
        box(settings, "Pizza").setChecked(false);
        settings.findViewById(R.id.saveGroupsButton).performClick();
        AppDriver.idleUntil(settings::isFinishing, 10_000);
        assertEquals("Your notification settings are saved.", ShadowToast.getTextOfLatestToast());

        Activity accounts = tapRow(holder.getString(R.string.accounts));
        // Logging out resets the account name text. Signing in again and reopening the settings
        // then shows the saved choices.
        accounts.findViewById(R.id.accountLogInOutButton).performClick();
        assertEquals(holder.getString(R.string.account_not_logged_in),
                ((android.widget.TextView) accounts.findViewById(R.id.accountNameTV)).getText().toString());
        driver.signInAtMyAccount(holder, "5550101", "1234");
        AppDriver.openSection(holder, 29);
        Activity reopened = tapRow("Notifications Settings");
        assertTrue(box(reopened, "Riverside").isChecked());
        assertFalse(box(reopened, "Pizza").isChecked());
    }

    @Test
    public void theNotificationsListShowsTheAppsMessagesNewestFirst() {
        openProfile();
        // The notifications row starts no activity; it puts NotificationsListFragment on top
        // instead, so tapRow returns null.
        assertEquals(null, tapRow(holder.getString(R.string.notifications)));
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(holder).contains("The spring menu is here!"), 10_000);
        assertTrue(AppDriver.topFragment(holder) instanceof NotificationsListFragment);
        List<String> texts = AppDriver.visibleTexts(holder);
        // A smaller index in the visible texts means the message is shown higher, so the Friday
        // message must come before the spring menu one.
        assertTrue(texts.toString(), texts.indexOf("Jazz night on Friday at Riverside.") < texts.indexOf("The spring menu is here!"));
    }

    @Test
    public void theWalletStatusTakesPresetAmountsAndShowsTheCodeField() {
        openProfile();
        // the message the menu's WALLET row sends to the holder
        Message msg = new Message();
        // The holder's handler acts on arg1, and the bundle carries the fragment class to show,
        // its tab data and DOADD set to true.
        msg.arg1 = 2002;
        Bundle bundle = new Bundle();
        HomeTabData tab = new HomeTabData();
        tab.setTab_custom_name("Galnevel Bistro Wallet");
        bundle.putString("PROPERTY_FRAGMENT_NAME", WalletStatusFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", tab);
        bundle.putBoolean("DOADD", true);
        msg.obj = bundle;
        holder.mHandler.sendMessage(msg);
        AppDriver.settle();
        assertTrue(AppDriver.topFragment(holder) instanceof WalletStatusFragment);
        android.widget.RadioButton preset = holder.findViewById(R.id.wallet_st_money_rb2);
        // Clicking a preset amount copies its label into the amount field.
        preset.performClick();
        assertEquals(preset.getText().toString(),
                ((EditText) holder.findViewById(R.id.wallet_st_money_value_et)).getText().toString());
        // Tapping the code label switches the points flipper to child 1, where the code field is.
        holder.findViewById(R.id.wallet_st_pts_code_label).performClick();
        assertEquals(1, ((ViewFlipper) holder.findViewById(R.id.wallet_st_pts_flipper)).getDisplayedChild());
    }
}
