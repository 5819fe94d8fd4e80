package com.weibo.qdechochen.geeklive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for MainActivity under Robolectric: starts the channel server stand-in,
 * builds the activity, creates the player's surface, makes stream URLs playable media, runs the
 * main looper, delivers keys and reads what the screen shows.
 */
public final class Host {
    private static int serverPort;

    private Host() {
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The port of the channel server stand-in, started once for all tests and stopped at their end. */
    public static synchronized int serverPort() throws Exception {
        if (serverPort == 0) {
            int port = freePort();
            Process server = new ProcessBuilder("python3", "stubs/channel_server.py", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; serverPort == 0; i++) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    serverPort = port;
                } catch (Exception notYet) {
                    if (i == 100) {
                        throw new IllegalStateException("the channel server did not start");
                    }
                    Thread.sleep(50);
                }
            }
        }
        return serverPort;
    }

    /** Points the app's list URL at a server on this machine. */
    public static void useServer(int port) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString("listUrl", "http://127.0.0.1:" + port + "/list.json").commit();
    }

    /** Builds the activity and creates the player's surface, before the activity shows. */
    public static MainActivity start() {
        return start(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
    }

    /** The same, with streams as the provider gives them: showing the activity runs its clock on. */
    public static MainActivity start(ShadowMediaPlayer.MediaInfoProvider streams) {
        ShadowMediaPlayer.setMediaInfoProvider(streams);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(controller.get().player)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Starts the app and runs it until a channel plays. */
    public static MainActivity startPlaying() {
        MainActivity activity = start();
        if (!runUntil(() -> activity.player.getStatus() == 3)) {
            throw new AssertionError("no channel played");
        }
        return activity;
    }

    /**
     * Runs the main looper until the condition holds (10 s at most). Its clock moves on only
     * towards tasks due within a second, so that waiting on worker threads fires no timeouts.
     */
    public static boolean runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            step(due <= 1000 ? 10 : 0);
        }
        return condition.getAsBoolean();
    }

    public static void run(long millis) {
        for (long t = 0; t < millis; t += 10) {
            step(10);
        }
    }

    private static void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a key, then lets a new channel or source start playing. */
    public static void pressAndPlay(MainActivity activity, int keyCode) {
        press(activity, keyCode);
        run(200);
        runUntil(() -> activity.player.getStatus() == 3);
    }

    /** The texts of the visible views, those of a showing dialog after them. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of a TextView of the activity. */
    public static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
