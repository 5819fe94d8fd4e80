package com.weibo.qdechochen.geeklive;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: runs MainActivity against the channel server that start.sh runs,
 * then delivers the remote keys of the "keys" property (names such as DPAD_DOWN, 1, MENU) one by
 * one, printing the texts of the visible views and any toast after the start and after each key.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private int toasts = 0;

    @Test
    public void run() {
        MainActivity activity = Host.start();
        Host.runUntil(() -> activity.player.getStatus() == 3);
        print("start", activity);
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (!key.isEmpty()) {
                Host.press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + key));
                Host.run(600);
                print(key, activity);
            }
        }
    }

    private void print(String step, MainActivity activity) {
        System.out.println("== " + step + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println(Host.screen(activity));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + Host.latestToast());
        }
    }
}
