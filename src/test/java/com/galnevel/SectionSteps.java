package com.galnevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/** Steps the section tests share: open a tab as the navigation does, log in at the gate, set up the owner's data. */
public final class SectionSteps {
    private static final String SEED = System.getProperty("backend.data");

    private SectionSteps() {
    }

    /** Launches the app from the launcher and follows the activities it starts until its home screen (HolderActivity) is up. */
    public static HolderActivity launch(AppDriver driver) {
        Activity current = driver.start(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));
        while (!(current instanceof HolderActivity)) {
            current = driver.start(driver.waitForStartedActivity(15_000));
        }
        return (HolderActivity) current;
    }

    /** The tab's section, opened the way a tap on the bottom bar opens it (handler message 2001, stack cleared). */
    public static void open(HolderActivity holder, String appTabId) {
        HomeTabData tab = holder.getHomeTabData(appTabId);
        tab.setShowMenu(true);
        tab.setClearStack(true);
        Message msg = new Message();
        msg.arg1 = 2001;
        msg.obj = tab;
        holder.mHandler.sendMessage(msg);
        idle();
    }

    /** Runs what is due on the main looper (posted work, fragment transactions), the clock standing. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialogs on screen, the last shown first. */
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

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public static Fragment top(Activity holder) {
        return AppDriver.fragmentIn(holder, R.id.rootFrameLayout);
    }

    /** Waits until the top fragment is of the type; returns it. */
    @SuppressWarnings("unchecked")
    public static <T> T waitForTop(Activity holder, Class<T> type) {
        AppDriver.idleUntil(() -> type.isInstance(top(holder)), 10_000);
        idle();
        return (T) top(holder);
    }

    /** At the login gate the app started: Alice logs in, and the login screen's answer goes back to the app. */
    public static void logInAtGate(AppDriver driver, Activity holder) {
        Intent login = driver.waitForStartedActivity(5000);
        Activity store = driver.start(login);
        ((EditText) store.findViewById(R.id.txtname)).setText("5550101");
        ((EditText) store.findViewById(R.id.txtpass)).setText("1234");
        store.findViewById(R.id.btn_login).performClick();
        AppDriver.idleUntil(store::isFinishing, 10_000);
        shadowOf(holder).receiveResult(login, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        idle();
    }

    /** The app owner's configuration, changed: the stand-in starts from a copy of its seed with the edit (call before new AppDriver()). */
    public static void ownerData(Consumer<JsonObject> edit) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(SEED))).getAsJsonObject();
        edit.accept(data);
        Path copy = Files.createTempFile("backend-data", ".json");
        Files.writeString(copy, data.toString());
        System.setProperty("backend.data", copy.toString());
    }

    public static void seedDataBack() {
        System.setProperty("backend.data", SEED);
    }

    /** The content ("data") of a tab of app 5012 in the seed. */
    public static JsonObject tabData(JsonObject seed, String appTabId) {
        for (var tab : seed.getAsJsonArray("apps").get(0).getAsJsonObject().getAsJsonArray("Apptab")) {
            if (tab.getAsJsonObject().get("id").getAsString().equals(appTabId)) {
                return tab.getAsJsonObject().getAsJsonObject("data");
            }
        }
        throw new IllegalArgumentException(appTabId);
    }

    /** An app is installed that handles the intent (a dialer, a messenger...). */
    public static void installAppFor(Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** The device has a camera, and what it sees is a QR code of the text (the scanner stand-in reads it). */
    public static void cameraSees(Activity activity, String text) throws Exception {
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
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** The scanner the app started reads the code; its answer goes back to the activity that asked. */
    public static void scan(AppDriver driver, Activity holder) {
        Intent scanner = driver.waitForStartedActivity(5000);
        Activity capture = driver.start(scanner);
        shadowOf(holder).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }
}
