/*
 * Drives the store login activity in Robolectric through AppDriver, from a guest's tap in
 * HolderActivity to the result the holder gets back. Each test launches the holder, opens a
 * section that starts the login activity for a result, and then clicks and types through the
 * screens of its ViewFlipper. The test identifies each screen by the flipper's child index and
 * waits on that index, since the backend calls finish asynchronously. The verification codes the
 * tests type are read back from BackendStandIn.sentCode for the phone number. The result goes back
 * to the holder through returnResult, using the launch intent kept in a field.
 */
package com.galnevel.storelogin;

import static com.galnevel.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.galnevel.AppDriver;
import com.galnevel.backend.BackendStandIn;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.utilities.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The store login, registration with its verification code, and the forgotten PIN. */
@RunWith(RobolectricTestRunner.class)
public class StoreLoginJobTest {
    /**
     * JUnit 4 makes a new instance for each test method, so this driver and the fields below never
     * carry over between tests.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Both holder and started are set before the login opens; returnResult needs both to deliver
     * the store's result to the holder as the reply to that intent.
     */
    private HolderActivity holder;
    private Intent started;

    /** A guest taps "My account": the login screen opens for a result. */
    private Activity openLogin() {
        holder = driver.launch();
        AppDriver.openSection(holder, 29);
        // The wait gives up after 5 s and returns null, which the assertion below turns into a
        // failure.
        started = driver.waitForStartedActivity(5_000);
        assertNotNull(started);
        return driver.start(started);
    }

    /**
     * The displayed child index is how the tests tell the screens apart: 0 is the login form, 3
     * the code entry and 4 the PIN creation, as the tests below reach them.
     */
    private static int shown(Activity store) {
        return ((ViewFlipper) store.findViewById(R.id.viewflip)).getDisplayedChild();
    }

    private static void waitFor(Activity store, int child) {
        // Idles up to 10 s, then asserts anyway, so a timeout fails with the index actually shown
        // rather than hanging.
        AppDriver.idleUntil(() -> shown(store) == child, 10_000);
        assertEquals(child, shown(store));
    }

    @Test
    public void aGuestLogsInAtTheWalletGateAndTheWalletOpens() {
        holder = driver.launch();
        AppDriver.openSection(holder, 26);
        started = driver.waitForStartedActivity(5_000);
        // Section 26 must start the login activity itself; the class name is compared as a string
        // from the intent's component.
        assertEquals(StoreLogin.class.getName(), started.getComponent().getClassName());
        Activity store = driver.start(started);
        AppDriver.logIn(store, "5550101", "1234");
        // The result code is read before the result is handed back, so a refused login fails here
        // rather than in the holder.
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        AppDriver.returnResult(store, holder, started);
        // The wallet content arrives after idling; the two asserts below run only once the text
        // 200 has appeared or 10 s have passed.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(holder).contains("200"), 10_000);
        assertTrue(AppDriver.topFragment(holder) instanceof WalletDashboardFragment);
        assertTrue(AppDriver.visibleTexts(holder).contains("200"));
    }

    @Test
    public void facebookAndTwitterSignInAreHandedToTheirServices() {
        Activity store = openLogin();
        store.findViewById(R.id.Button_fblogin).performClick();
        // getNextStartedActivity takes the Facebook intent off the shadow's queue, so it cannot be
        // mistaken for a later start.
        assertEquals("com.facebook.LoginActivity", shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        store.findViewById(R.id.textTWLogin).performClick();
        // settle lets the Twitter failure, posted to the main looper, run before the dialog's
        // message is read.
        AppDriver.settle();
        // Twitter's sign-in service can't be reached (stand-in): the fan is told and stays a guest
        assertEquals("Something went wrong.Please try again later.", AppDriver.dialogMessage());
        assertFalse(store.isFinishing());
    }

    @Test
    public void aWrongPinIsRefusedAndAFanOfAnotherGroupGetsThatGroupsContent() {
        Activity store = openLogin();
        // PIN 9999 is wrong for 5550102, so a toast appears and the activity stays open for the
        // next attempt.
        AppDriver.logIn(store, "5550102", "9999");
        assertEquals("The login details are not correct.", ShadowToast.getTextOfLatestToast());
        assertFalse(store.isFinishing());

        // Tab 127 is absent before this fan logs in, so the tab found after the login must come
        // from the reloaded content.
        assertNull(holder.getHomeTabData("127"));
        AppDriver.logIn(store, "5550102", "4321");
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        // Bob is in group 2: the app content is downloaded again for it, with the VIP lounge tab
        assertEquals("VIP lounge", holder.getHomeTabData("127").getTab_custom_name());
    }

    @Test
    public void aNewFanRegistersAndVerifiesWithTheCodeSent() {
        Activity store = openLogin();
        store.findViewById(R.id.btn_registration).performClick();
        View form = store.findViewById(R.id.registration_screen);
        type(form, R.id.EditText_name, "Erin Frost");
        type(form, R.id.txtemail, "erin@fans.example");
        type(form, R.id.EditText_phone, "5550188");
        type(form, R.id.txtpass, "2468");
        type(form, R.id.txtReEnterPass, "2467");
        form.findViewById(R.id.btn_sub).performClick();
        AppDriver.settle();
        // 2468 against 2467 fails the form's check, so no code is sent to the number.
        assertNull("mismatched PINs send nothing", BackendStandIn.sentCode("5550188"));
        type(form, R.id.txtpass, "Pin24");
        type(form, R.id.txtReEnterPass, "pin24");
        form.findViewById(R.id.btn_sub).performClick();
        AppDriver.settle();
        // Pin24 against pin24 is refused too, which shows the PIN comparison is case-sensitive.
        assertNull("PINs that differ in case only differ", BackendStandIn.sentCode("5550188"));

        type(form, R.id.txtpass, "2468");
        type(form, R.id.txtReEnterPass, "2468");
        form.findViewById(R.id.btn_sub).performClick();
        // A matching pair moves the flipper to child 3, the code entry, once the code has been
        // sent.
        waitFor(store, 3);
        assertNotNull(BackendStandIn.sentCode("5550188"));
        // the PIN waits for the code in the preferences, not in plain text, and a resend sends it again
        String kept = StorageManager.getInstance().getSharedPrefs(store).getString("PREF_KEY_PASSWORD", "");
        // The stored value is the assertion message, so a failure shows what was kept; it fails if
        // nothing was kept or the PIN is there in the clear.
        assertFalse(kept, kept.isEmpty() || kept.contains("2468"));
        View enterCode = store.findViewById(R.id.entercode_screen);
        // Clearing earlier toasts makes the wait below end on the resend's own toast, not on one
        // left from registration.
        ShadowToast.reset();
        enterCode.findViewById(R.id.btn_resend).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
        assertEquals("We have sent a verification code to 5550188.", ShadowToast.getTextOfLatestToast());
        // The code is read after the resend, because the resend sends it again.
        String code = BackendStandIn.sentCode("5550188");
        // 0999 is typed as a wrong code; the dialog appears and the activity does not finish.
        type(enterCode, R.id.txtcode, "0999");
        enterCode.findViewById(R.id.btn_login).performClick();
        AppDriver.idleUntil(() -> "The code is not valid.".equals(AppDriver.dialogMessage()), 10_000);
        assertFalse(store.isFinishing());

        type(enterCode, R.id.txtcode, code);
        enterCode.findViewById(R.id.btn_login).performClick();
        AppDriver.idleUntil(store::isFinishing, 10_000);
        AppDriver.returnResult(store, holder, started);
        // The same section now shows the profile with the registered name instead of starting the
        // login.
        AppDriver.openSection(holder, 29);
        assertTrue(AppDriver.topFragment(holder) instanceof SocialProfileMenuActivity);
        assertTrue(AppDriver.visibleTexts(holder).contains("Erin Frost"));
    }

    @Test
    public void aForgottenPinIsReplacedAndTheNewOneLogsIn() {
        Activity store = openLogin();
        store.findViewById(R.id.txtforpass).performClick();
        View forgot = store.findViewById(R.id.forgetpass_screen);
        type(forgot, R.id.forgetPassEditText, "5550199");
        forgot.findViewById(R.id.forgetPassSubmit).performClick();
        AppDriver.idleUntil(() -> AppDriver.dialogMessage() != null, 10_000);
        assertEquals("No account has this phone number or e-mail.", AppDriver.dialogMessage());
        // Child 1 is still shown, so an unknown number does not advance to the code entry.
        assertEquals(1, shown(store));

        type(forgot, R.id.forgetPassEditText, "5550103");
        forgot.findViewById(R.id.forgetPassSubmit).performClick();
        waitFor(store, 3);
        View enterCode = store.findViewById(R.id.entercode_screen);
        type(enterCode, R.id.txtcode, BackendStandIn.sentCode("5550103"));
        enterCode.findViewById(R.id.btn_login).performClick();
        // The correct code leads to child 4, where the new PIN is typed twice.
        waitFor(store, 4);
        View pin = store.findViewById(R.id.createpin_screen);
        type(pin, R.id.txtname, "7531");
        type(pin, R.id.txtpass, "7531");
        pin.findViewById(R.id.btn_login).performClick();
        // Saving the PIN returns to the login form, child 0, where the new PIN must then log in.
        waitFor(store, 0);

        AppDriver.logIn(store, "5550103", "7531");
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
    }
}
