package com.galnevel;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

/**
 * What a user does on the screen, and what the page in one of the app's web views does (under
 * Robolectric a web view neither loads its page nor runs its script): the test loads the page as
 * the web view would and runs the page's call of the app's JavaScript bridge.
 */
public final class Taps {

    private Taps() {
    }

    /** The shown text (label, button, field) under root that reads exactly so, or null. */
    public static TextView view(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text: the clickable view that holds it, or its row in a list; the screen settles. */
    public static void tap(View root, String text) {
        View view = view(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not on the screen: " + texts(root));
        }
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        AppDriver.settle();
    }

    /** The texts shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown()) {
            if (root instanceof TextView && ((TextView) root).getText().toString().trim().length() > 0) {
                texts.add(((TextView) root).getText().toString().trim());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The window of the dialog shown last. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** The page at url as a web view gets it: GET, or a form sent (POST) when form is not null. */
    public static String page(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Runs the page's (first) call of JSInterface.method('...', ...) on the bridge object that the
     * app handed to the web view; the screen settles.
     */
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
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("the bridge has no " + method + " for " + args);
    }
}
