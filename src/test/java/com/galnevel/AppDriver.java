package com.galnevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnevel.backend.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app under Robolectric the way a device and its user would: starts the backend stand-in,
 * grants the permissions the manifest asks for, launches activities with their intents, follows each
 * activity the app starts, and lets the main looper (and its clock) run while the network answers.
 */
public final class AppDriver {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public AppDriver() {
        // set up Robolectric's native graphics (its JNI java.nio look-ups) on this main thread: when an
        // image loader's thread is the first to do it, the look-ups fail and the JVM aborts
        Bitmap warmUp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        warmUp.copyPixelsToBuffer(ByteBuffer.allocate(4));
        warmUp.recycle();
        BackendStandIn.start();
        BackendStandIn.reset();
        grantManifestPermissions();
        // an installed app is signed: give the package a signature as an install would
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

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

    /** Starts the app from the launcher: the MAIN/LAUNCHER intent of the manifest's launcher activity. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return follow(start(intent));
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

    /**
     * Follows the activities the app starts, one after another, until no new one is started while the
     * screen settles; returns the one on top.
     */
    public Activity follow(Activity current) {
        for (int i = 0; i < 20; i++) {
            Intent next = waitForStartedActivity(15_000);
            if (next == null || next.getComponent() == null) {
                return current;
            }
            if (current.isFinishing()) {
                destroy(current);
            } else {
                pause(current);
            }
            current = start(next);
        }
        return current;
    }

    /**
     * The activity on top has finished: it goes, and its caller gets the result it set
     * (onActivityResult, as Android hands it back) and comes to the front again.
     */
    public Activity back(Activity finished, Activity caller) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == finished) {
                controller.pause().stop().destroy();
            }
        }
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

    private void pause(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop();
            }
        }
    }

    /** The system destroys an activity that has finished. */
    private void destroy(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The user leaves the app from this activity (Home) and, a few seconds later, comes back to it;
     * returns the activity on top then.
     */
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

    /** Waits, running the main looper, for the app to start an activity; null if none is started. */
    public Intent waitForStartedActivity(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            step();
        }
        return null;
    }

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

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The fragment shown in the container with the given id, or null. */
    public static Fragment fragmentIn(Activity activity, int containerId) {
        return activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId) : null;
    }

    /** The texts of the shown TextViews (buttons and fields too), in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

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

    /**
     * Taps the shown view whose text is the given one, as a finger would: the nearest view around it
     * that takes clicks, else the list or grid item that holds it; a list is scrolled to find it.
     */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view with the given text in a window, e.g. a dialog's decor view. */
    public static void tap(View window, String text) {
        View view = findShown(window, text);
        AbsListView scrolled;
        // not in sight: scroll the lists down the way a user looks further
        for (int i = 0; i < 20 && view == null && (scrolled = scrollable(window)) != null; i++) {
            scrolled.scrollListBy(scrolled.getHeight() / 2);
            settle();
            view = findShown(window, text);
        }
        if (view == null) {
            List<String> shown = new ArrayList<>();
            collectTexts(window, shown);
            throw new AssertionError("\"" + text + "\" is not on screen: " + shown);
        }
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    /** Opens a section as a user does: its item in the navigation, or else More and its item there. */
    public static void openSection(Activity activity, String name) {
        if (findShown(activity.getWindow().getDecorView(), name) == null) {
            tap(activity, "More");
        }
        tap(activity, name);
    }

    /** Installs an app whose activity takes the intents of the filter (a share target, a player...). */
    public static void installActivity(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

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
