package com.galnevel;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: ./run): launches the app as a launcher does, against the backend stand-in, follows
 * each activity it starts, then prints what is on screen and writes target/start.png. Not a test of its
 * own (surefire's default names leave it out); ./run names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Activity activity = driver.launch();
        Fragment top = AppDriver.topFragment(activity);
        System.out.println("[start] activity: " + activity.getClass().getName());
        System.out.println("[start] top fragment: " + (top == null ? "-" : top.getClass().getName()));
        System.out.println("[start] on screen: " + AppDriver.visibleTexts(activity));
        System.out.println("[start] screenshot: " + AppDriver.screenshot(activity, "start.png"));
    }
}
