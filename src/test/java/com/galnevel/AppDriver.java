package com.galnevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnevel.backend.BackendStandIn;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.sfCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app under Robolectric the way a device, its user and the app's owner would: starts the
 * backend stand-in, grants the permissions the manifest asks for, launches activities with their
 * intents, follows each activity the app starts, taps what is shown, and lets the main looper (and
 * its clock) run while the network answers. The one driver of all the tests.
 */
public final class AppDriver {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the backend stand-in from its seed data, grants the manifest's permissions and signs the package. */
    public AppDriver() {
        // set up Robolectric's native graphics (its JNI java.nio look-ups) on this main thread: when an
        // image loader's thread is the first to do it, the look-ups fail and the JVM aborts
        Bitmap warmUp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        warmUp.copyPixelsToBuffer(ByteBuffer.allocate(4));
        warmUp.recycle();
        BackendStandIn.start();
        BackendStandIn.reset();
        grantManifestPermissions();
        // the device's key store, empty as on a new install
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreStandIn());
        // an installed app is signed: give the package a signature as an install would
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    /** The application under test. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user says yes to every permission the manifest asks for. */
    private static void grantManifestPermissions() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            shadowOf(app()).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- activities

    /** Starts the app from the launcher and follows the activities it starts until its shell (HolderActivity) is up. */
    public HolderActivity launch() {
        return followToHome(start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())));
    }

    /** Follows the activities the app starts from this one until its shell (HolderActivity) is up; returns it. */
    public HolderActivity followToHome(Activity current) {
        while (!(current instanceof HolderActivity)) {
            Intent next = waitForStartedActivity(15_000);
            assertTrue("the app stopped at " + current.getClass().getSimpleName() + " before its home screen",
                    next != null && next.getComponent() != null);
            current = moveOn(current, next);
        }
        settle();
        return (HolderActivity) current;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start an activity, checks that it is of the expected class, and runs it. */
    public Activity startNext(Class<? extends Activity> expected) {
        Intent intent = waitForStartedActivity(20_000);
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** Follows the activities the app starts, one after another, until none starts while the screen settles; returns the top one. */
    public Activity follow(Activity current) {
        for (int i = 0; i < 20; i++) {
            Intent next = waitForStartedActivity(15_000);
            if (next == null || next.getComponent() == null) {
                return current;
            }
            current = moveOn(current, next);
        }
        return current;
    }

    /** The app leaves this activity for the next one: it is destroyed if it has finished, else it goes to the back. */
    private Activity moveOn(Activity current, Intent next) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == current) {
                controller.pause().stop();
                if (current.isFinishing()) {
                    controller.destroy();
                }
            }
        }
        return start(next);
    }

    /** The finished activity goes; its caller gets the result it set (onActivityResult) and comes to the front again. */
    public Activity back(Activity finished, Activity caller) {
        destroy(finished);
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == caller) {
                controller.restart();
                shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
                controller.resume();
            }
        }
        settle();
        return caller;
    }

    /** The finished activity goes, as the system destroys it. */
    private void destroy(Activity finished) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == finished) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Hands a finished activity's result to the activity that started it for a result; the screen settles. */
    public static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** The user leaves the app from this activity (Home), comes back a few seconds later; returns the activity on top then. */
    public Activity leaveAndReturn(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop();
                settle();
                controller.restart().start().resume();
                settle();
            }
        }
        return follow(activity);
    }

    /** The device turns: the activity is destroyed and made again from its saved state; returns the new one. */
    public Activity rotate(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.recreate();
                settle();
                return controller.get();
            }
        }
        throw new IllegalArgumentException(activity + " was not started here");
    }

    /** Waits, running the main looper, for the app to start an activity; null if none is started. */
    public Intent waitForStartedActivity(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            Intent next = nextStartedActivity();
            if (next != null) {
                return next;
            }
            step();
        }
        return null;
    }

    /** The intent of the next activity the app has started (not run here), or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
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

    // ---- the main looper

    /** Runs the main looper, its clock moving on, until done() holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Lets the screen settle: runs the main looper a little while. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    /** Runs what is due on the main looper (posted work, fragment transactions), the clock standing. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for 200 ms of its clock, and lets the other threads (network, stand-in) work a little. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- sections of the holder

    /** The fragment shown in the container with the given id, or null. */
    public static Fragment fragmentIn(Activity activity, int containerId) {
        return activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId) : null;
    }

    /** The section on top: the fragment in the holder's rootFrameLayout, or null. */
    public static Fragment topFragment(Activity holder) {
        return fragmentIn(holder, R.id.rootFrameLayout);
    }

    /** Runs the app until the section on top is of this type (else fails); returns it. */
    @SuppressWarnings("unchecked")
    public static <T> T waitForTop(Activity holder, Class<T> type) {
        idleUntil(() -> type.isInstance(topFragment(holder)), 10_000);
        settle();
        Fragment top = topFragment(holder);
        assertTrue("expected " + type.getSimpleName() + " on top, got " + top, type.isInstance(top));
        return (T) top;
    }

    /** Opens a section as a user does: its item in the navigation, or else More and its item there. */
    public static void openSection(Activity activity, String name) {
        if (findShown(activity.getWindow().getDecorView(), name) == null) {
            tap(activity, "More");
        }
        tap(activity, name);
    }

    /** Opens the section of this feature id as a tap on its menu item does (handler message 2001); returns the top section. */
    public static Fragment openSection(HolderActivity holder, int featureId) {
        open(holder, holder.getHomeTabData(featureId));
        return topFragment(holder);
    }

    /** Opens the tab of this app tab id as a tap on the bottom bar does (handler message 2001, the stack cleared). */
    public static void openTab(HolderActivity holder, String appTabId) {
        open(holder, holder.getHomeTabData(appTabId));
    }

    /** Sends the holder handler message 2001 for the tab, with the menu shown and the stack cleared as the bottom bar does. */
    private static void open(HolderActivity holder, HomeTabData tab) {
        tab.setShowMenu(true);
        tab.setClearStack(true);
        Message msg = Message.obtain();
        msg.arg1 = 2001;
        msg.obj = tab;
        holder.mHandler.sendMessage(msg);
        settle();
    }

    // ---- what is shown, and taps

    /** The texts of the shown TextViews (buttons and fields too) of the activity, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews under this view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    /** Adds the trimmed, non-empty texts of the shown TextViews under the view, in layout order. */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown view of the activity whose text is the given one (see tap(View, String)). */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view with this text in a window, as a finger would: the nearest clickable view, else its list item (lists scrolled to find it). */
    public static void tap(View window, String text) {
        View view = findShown(window, text);
        AbsListView scrolled;
        // not in sight: scroll the lists down the way a user looks further
        for (int i = 0; i < 20 && view == null && (scrolled = scrollable(window)) != null; i++) {
            scrolled.scrollListBy(scrolled.getHeight() / 2);
            settle();
            view = findShown(window, text);
        }
        if (view == null && tapItemHolding(window, text)) {
            settle();
            return;
        }
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not on screen: " + visibleTexts(window));
        }
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            if (!(view.getParent() instanceof View)) {
                throw new AssertionError("nothing to tap for " + text);
            }
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    /** A shown list under the view that has items below those in sight, or null. */
    private static AbsListView scrollable(View view) {
        if (view instanceof AbsListView && view.isShown()
                && ((AbsListView) view).getLastVisiblePosition() < ((AbsListView) view).getCount() - 1) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = scrollable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item of a shown list or grid that holds the text though it is not laid out (e.g. a page not in view). */
    private static boolean tapItemHolding(View view, String text) {
        if (view instanceof AdapterView && view.isShown()) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, (ViewGroup) list);
                if (allTexts(item).contains(text)) {
                    list.performItemClick(item, i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapItemHolding(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts under a view, shown or not. */
    private static List<String> allTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The shown TextView under the view whose trimmed text is this, or null. */
    private static View findShown(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the field with this id inside the given screen (screens of one activity repeat ids). */
    public static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits for a snack bar (it goes after a while) holding this text in the activity's window. */
    public static boolean snackShown(Activity activity, String text) {
        return idleUntil(() -> {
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

    // ---- dialogs

    /** The texts of the showing dialogs (titles, messages, buttons), the last shown first. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                collectTexts(dialogs.get(i).getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /** The showing dialog that holds this text (a title, message or button), or null. */
    public static Dialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The window of the dialog shown last, or null. */
    public static View lastDialogWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** Taps the button with this text in the showing dialog that has it. */
    public static void tapInDialog(String text) {
        Dialog dialog = dialog(text);
        assertNotNull("no dialog shows " + text + ": " + dialogTexts(), dialog);
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** The message of the alert dialog shown last, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    // ---- the fan's sign-in

    /** The fan is signed in, as the app's login keeps it (StoreLoginScreen): a seed fan of the stand-in. */
    public static void signIn(Context context, String fanId, String name) {
        context.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).edit()
                .putString("PREFS_FAN_ID", fanId).putString("PREFS_FAN_NAME", name)
                .putString("PREFS_LOGIN_TYPE", "PREVIEW").commit();
    }

    /** Logs in on StoreLogin's login screen with phone and PIN; waits for its answer (it closes, or tells why not). */
    public static void logIn(Activity store, String phone, String pin) {
        View screen = store.findViewById(R.id.login_screen);
        type(screen, R.id.txtname, phone);
        type(screen, R.id.txtpass, pin);
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> store.isFinishing() || ShadowToast.shownToastCount() > toasts, 10_000);
    }

    /** At the login screen the app has started (its gate), the fan logs in; the answer goes to the caller, which stays resumed. */
    public void logInAtGate(Activity caller, String phone, String pin) {
        logInAtGate(caller, phone, pin, false);
    }

    /** The same as logInAtGate, but the caller stops while the login screen is up and comes back with the answer. */
    public void logInAtGateAndComeBack(Activity caller, String phone, String pin) {
        logInAtGate(caller, phone, pin, true);
    }

    /** Logs in at the started login screen; the caller stays resumed, or is stopped and restarted (callerStops). */
    private void logInAtGate(Activity caller, String phone, String pin, boolean callerStops) {
        Intent started = waitForStartedActivity(5_000);
        assertNotNull("no login screen started", started);
        Activity store = callerStops ? moveOn(caller, started) : start(started);
        logIn(store, phone, pin);
        assertTrue("the login screen did not close", idleUntil(store::isFinishing, 10_000));
        if (callerStops) {
            back(store, caller);
        } else {
            returnResult(store, caller, started);
            destroy(store);
        }
    }

    /** A guest opens "My account" (feature 29) and logs in at the login screen it opens. */
    public void signInAtMyAccount(HolderActivity holder, String phone, String pin) {
        openSection(holder, 29);
        logInAtGate(holder, phone, pin);
    }

    /** Launches the app, and the fan logs in through "My account"; returns the holder. */
    public HolderActivity launchSignedIn(String phone, String pin) {
        HolderActivity holder = launch();
        signInAtMyAccount(holder, phone, pin);
        return holder;
    }

    // ---- the device and the app's owner

    /** The app owner changes app 5012 on the backend: the stand-in restarts from a copy of its seed data with the change made. */
    public static void ownerChanges(Consumer<JsonObject> change) throws Exception {
        ownerChangesData(seed -> change.accept(seed.getAsJsonArray("apps").get(0).getAsJsonObject()));
    }

    /** The same for the backend's whole data (apps, fans, posts...). */
    public static void ownerChangesData(Consumer<JsonObject> change) throws Exception {
        String seedFile = System.getProperty("backend.data", "stubs/server/backend-data.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        File changed = File.createTempFile("backend-data", ".json");
        changed.deleteOnExit();
        Files.write(changed.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", changed.getPath());
        try {
            BackendStandIn.reset();
        } finally {
            if (seedFile.equals("stubs/server/backend-data.json")) {
                System.clearProperty("backend.data");
            } else {
                System.setProperty("backend.data", seedFile);
            }
        }
    }

    /** The content ("data") of the tab with this id in the backend's data of an app. */
    public static JsonObject tabData(JsonObject app, String appTabId) {
        for (JsonElement tab : app.getAsJsonArray("Apptab")) {
            if (tab.getAsJsonObject().get("id").getAsString().equals(appTabId)) {
                return tab.getAsJsonObject().getAsJsonObject("data");
            }
        }
        throw new IllegalArgumentException(appTabId);
    }

    /** Installs an app whose activity takes the intents of the filter (a share target, a dialer...); gives its component. */
    public static ComponentName installActivity(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
        return activity;
    }

    /** The device has a camera, and what it sees is a QR code of the text (the scanner stand-in reads it). */
    public static void cameraSees(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("camera", ".png");
        ImageIO.write(image, "png", file);
        System.setProperty("quick_response_code.image", file.getPath());
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** The scanner the app has started reads the code; its answer goes back to the activity that asked. */
    public void scan(Activity caller) {
        Intent scanner = waitForStartedActivity(5_000);
        assertNotNull("no scanner started", scanner);
        Activity capture = start(scanner);
        idleUntil(capture::isFinishing, 10_000);
        returnResult(capture, caller, scanner);
    }

    // ---- the network

    /** The URLs of the requests the app's request queue finishes from now on, in order. */
    public static List<String> recordRequests() {
        List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        MyGalneVelApplication.getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        return urls;
    }

    /** A request through the app's own client (doPOST): the answer, or "failed: " and the error. */
    public static String ask(Activity activity, String url, ExtraRequestData params) {
        StringBuilder answer = new StringBuilder();
        MyGalneVelApplication.doPOST(activity, url, new sfCallback() {
            @Override
            public void onSuccess(Object data) {
                answer.append(data);
            }

            @Override
            public void onFailure(Object data) {
                answer.append("failed: ").append(data);
            }
        }, params);
        idleUntil(() -> answer.length() > 0, 10_000);
        return answer.toString();
    }

    /** The page at url as a web view gets it: GET, or a form sent (POST) when form is not null. */
    public static String page(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the page's (first) call of JSInterface.method('...', ...) on the bridge the app gave the web view (a web view runs no script here). */
    public static void runBridgeCall(WebView web, String page, String method) throws Exception {
        String html = page.replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&");
        Matcher call = Pattern.compile("JSInterface\\." + method + "\\(([^)]*)\\)").matcher(html);
        if (!call.find()) {
            throw new AssertionError("the page makes no call of " + method + ": " + page);
        }
        List<String> args = new ArrayList<>();
        Matcher arg = Pattern.compile("'((?:\\\\.|[^'\\\\])*)'").matcher(call.group(1));
        while (arg.find()) {
            args.add(arg.group(1).replace("\\'", "'"));
        }
        Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
        for (Method candidate : bridge.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.size()) {
                candidate.setAccessible(true);
                candidate.invoke(bridge, args.toArray());
                settle();
                return;
            }
        }
        throw new AssertionError("the bridge has no " + method + " for " + args);
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("app.screenshot.dir", "target"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
