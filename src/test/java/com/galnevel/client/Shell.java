package com.galnevel.client;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnevel.AppDriver;
import com.galnevel.backend.BackendStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowDialog;

/** What the shell's tests do as the user and the app's owner: tap a shown text, read a dialog, change the backend's data. */
public final class Shell {

    private Shell() {
    }

    /**
     * The app owner changes app 5012 on the backend: the stand-in restarts from a copy of its seed
     * data with the change made.
     */
    public static void ownerChanges(Consumer<JsonObject> change) throws Exception {
        String seedFile = System.getProperty("backend.data", "stubs/server/backend-data.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed.getAsJsonArray("apps").get(0).getAsJsonObject());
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

    /** The URLs of the requests the app's request queue has finished, in order. */
    public static List<String> recordRequests() {
        List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        MyGalneVelApplication.getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        return urls;
    }

    /** Taps the shown view with this text: a list or grid item, or the nearest clickable view. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
        AppDriver.settle();
    }

    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null && tapItem(root, text)) {
            return;
        }
        if (view == null) {
            throw new AssertionError("no shown view with the text " + text);
        }
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /** Taps the item of a shown list or grid that holds the text, scrolled into view or not. */
    private static boolean tapItem(View view, String text) {
        if (view instanceof AdapterView && view.isShown()) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, (ViewGroup) list);
                if (holds(item, text)) {
                    list.performItemClick(item, i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapItem(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        List<String> texts = new ArrayList<>();
        collectAll(view, texts);
        return texts.contains(text);
    }

    private static void collectAll(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialog that holds this text (a title, message or button), or null. */
    public static Dialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialogTexts(dialog).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The texts of the showing dialogs (titles, messages, buttons). */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.addAll(dialogTexts(dialog));
        }
        return texts;
    }

    private static List<String> dialogTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        if (dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts shown inside this view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !((TextView) view).getText().toString().trim().isEmpty()) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the button with this text in the showing dialog that has it. */
    public static void tapInDialog(String text) {
        tap(dialog(text).getWindow().getDecorView(), text);
        AppDriver.settle();
    }
}
