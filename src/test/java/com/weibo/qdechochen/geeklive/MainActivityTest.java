/*
 * Drives MainActivity under Robolectric against a local channel server that Host points it at, and
 * checks what the screen, the player and the stored settings show after key presses, gestures and
 * clicks. The @Before step gives every test the server's port, and a test that needs a silent or
 * absent server switches to another port before starting. Helpers read state back: the current
 * channel code, the source URI of the MediaPlayer inside activity.player, and stream URLs built
 * from the same port, so expected and actual sources compare as plain strings. Timed behaviour is
 * checked by advancing the main looper with idleFor, which lets a test look just before and just
 * after a delay.
 */
package com.weibo.qdechochen.geeklive;

import static com.weibo.qdechochen.geeklive.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.weibo.qdechochen.controls.MenuSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static so the static stream helper can build URLs from it; it is rewritten before every
     * test.
     */
    private static int port;

    /**
     * Runs before each test, so a test talks to the server's port unless it calls useServer
     * itself.
     */
    @Before
    public void useServer() throws Exception {
        port = Host.serverPort();
        Host.useServer(port);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The code of the channel the manager holds as current, the number that channel keys, flings
     * and digit entry move between.
     */
    private static int code(MainActivity activity) {
        return activity.channelManager.getCurrentChannel().getCode();
    }

    private static String source(MainActivity activity) {
        // The player keeps its MediaPlayer in a field named mediaPlayer; reflection reads it so
        // the shadow can report the URI last given to it.
        MediaPlayer player = ReflectionHelpers.getField(activity.player, "mediaPlayer");
        return shadowOf(player).getSourceUri().toString();
    }

    private static String stream(String name) {
        return "http://127.0.0.1:" + port + "/streams/" + name + ".m3u8";
    }

    /**
     * Moves the main looper's clock forward by millis and runs the tasks due by then, so delayed
     * hide and timeout tasks fire at the step the test picks.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A move event at (x, y) with zero times, used as the points handed to the gesture callbacks.
     */
    private static MotionEvent at(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
    }

    @Test
    public void startShowsTheListLoadingTipWithPanelsHidden() throws Exception {
        MainActivity activity;
        // A bound socket that never answers keeps the list request pending, so the loading tip is
        // still shown when the asserts run.
        try (ServerSocket silent = new ServerSocket(0)) {
            Host.useServer(silent.getLocalPort());
            activity = Host.start();
            assertEquals(text(R.string.parseing_list), shown(activity, R.id.textViewInfo));
            assertEquals(View.GONE, activity.channelListPanel.getVisibility());
            assertEquals(View.INVISIBLE, activity.channelInfoPanel.getVisibility());
            assertFalse(activity.isSimpleMenuVisible());
            assertFalse(activity.isBindPanelVisible());
        }
        // After the socket closes the request can finish, and the test waits for the info text to
        // clear before it ends.
        Host.runUntil(() -> shown(activity, R.id.textViewInfo).isEmpty());
    }

    @Test
    public void listLoadsFromTheServerAndTheFirstChannelPlays() {
        MainActivity activity = Host.startPlaying();
        assertEquals(text(R.string.list_updated), Host.latestToast());
        // The server's list has four rows; the first code is 1 and plays its first source, news-1.
        assertEquals(4, ((ListView) activity.findViewById(R.id.channelListView)).getAdapter().getCount());
        assertEquals(1, code(activity));
        assertEquals(stream("news-1"), source(activity));
        String screen = Host.screen(activity);
        // The screen dump writes each visible text in brackets, so this checks the code and name
        // row texts in their order.
        assertTrue(screen, screen.contains("[1] [新闻频道] [1] [2] "));
        assertTrue(screen, screen.contains("[" + text(R.string.playing) + "]"));
        // Both programme lines read as HH:mm, a space, then a title.
        assertTrue(shown(activity, R.id.textViewCurrentProg).matches("\\d\\d:\\d\\d \\S+"));
        assertTrue(shown(activity, R.id.textViewNextProg).matches("\\d\\d:\\d\\d \\S+"));
        assertEquals(View.GONE, activity.loadingTip.getVisibility());
    }

    @Test
    public void withoutTheServerTheStoredListAndLastChannelStay() throws Exception {
        // A first run moves down from code 1 to code 5, so the stored last channel differs from
        // the first one.
        Host.pressAndPlay(Host.startPlaying(), KeyEvent.KEYCODE_DPAD_DOWN);
        // A free port has no server behind it, so this start must fall back to what the first run
        // stored.
        Host.useServer(Host.freePort());
        MainActivity activity = Host.start();
        Host.runUntil(() -> text(R.string.fail_to_connect_server).equals(Host.latestToast()));
        assertEquals(text(R.string.fail_to_connect_server), Host.latestToast());
        assertTrue(activity.channelManager.isLoaded());
        assertEquals(5, code(activity));
        // Menu then down opens the settings panel, whose bind tip reports the failed connection.
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        Host.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(text(R.string.bind_tip_error), shown(activity, R.id.bindTip));
    }

    @Test
    public void channelListShowsThePlayingChannelPagesAndPlaysARow() {
        MainActivity activity = Host.startPlaying();
        // Down plays code 5, which sits at row 1, and Enter opens the list with that row selected;
        // from there right lands on row 0 and left on row 3.
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Host.press(activity, KeyEvent.KEYCODE_ENTER);
        ListView list = activity.findViewById(R.id.channelListView);
        assertEquals(View.VISIBLE, activity.channelListPanel.getVisibility());
        assertEquals(1, list.getSelectedItemPosition());
        Host.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, list.getSelectedItemPosition());
        Host.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(3, list.getSelectedItemPosition());
        // Clicking row 2 with id 12 plays code 12 once the player reaches status 3, and the list
        // hides.
        list.performItemClick(null, 2, 12);
        Host.runUntil(() -> activity.player.getStatus() == 3);
        assertEquals(12, code(activity));
        assertEquals(View.GONE, activity.channelListPanel.getVisibility());
    }

    @Test
    public void channelListHidesByBackByItselfAndForTheMenu() {
        MainActivity activity = Host.startPlaying();
        Host.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.channelListPanel.getVisibility());
        // A handler built on the activity takes taps and flings directly, without a real touch
        // stream.
        GestureHandler gestures = new GestureHandler(activity);
        gestures.onSingleTapConfirmed(at(300, 300));
        assertEquals(View.VISIBLE, activity.channelListPanel.getVisibility());
        // The tapped-open list hides itself after 5000 ms: still visible at 4900, gone by 5100.
        idleFor(4900);
        assertEquals(View.VISIBLE, activity.channelListPanel.getVisibility());
        idleFor(200);
        assertEquals(View.GONE, activity.channelListPanel.getVisibility());
        // A rightward fling opens the list too, and the menu key closes it while showing the menu.
        gestures.onFling(at(10, 300), at(400, 300), 1000, 0);
        assertEquals(View.VISIBLE, activity.channelListPanel.getVisibility());
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, activity.channelListPanel.getVisibility());
        assertTrue(activity.isSimpleMenuVisible());
    }

    @Test
    public void upAndDownAndVerticalFlingsWrapThroughTheCodes() {
        MainActivity activity = Host.startPlaying();
        // Codes wrap: up from 1, the first code, gives 38, the last, and down from 38 returns to
        // 1.
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(38, code(activity));
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, code(activity));
        assertEquals(stream("news-1"), source(activity));
        GestureHandler gestures = new GestureHandler(activity);
        // A downward fling moves like down (1 to 5); two upward flings move like up twice (5 to 1
        // to 38).
        gestures.onFling(at(300, 100), at(300, 400), 0, 1000);
        assertEquals(5, code(activity));
        gestures.onFling(at(300, 400), at(300, 100), 0, -1000);
        gestures.onFling(at(300, 400), at(300, 100), 0, -1000);
        assertEquals(38, code(activity));
    }

    @Test
    public void digitsPlayAChannelByCode() {
        MainActivity activity = Host.startPlaying();
        Host.press(activity, KeyEvent.KEYCODE_0);
        Host.press(activity, KeyEvent.KEYCODE_1);
        // Digits gather in targetChannelCode; a third digit plays at once, so 0, 1, 2 plays code
        // 12 and clears the field.
        assertEquals("01", shown(activity, R.id.targetChannelCode));
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_2);
        assertEquals(12, code(activity));
        assertEquals("", shown(activity, R.id.targetChannelCode));
        Host.press(activity, KeyEvent.KEYCODE_5);
        // Enter plays a shorter entry at once, here code 5.
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals(5, code(activity));
        Host.press(activity, KeyEvent.KEYCODE_3);
        // A lone 3 stays for 999 ms and is acted on at 1000 ms; no channel has code 3, so a toast
        // appears and code 5 keeps playing.
        idleFor(999);
        assertEquals("3", shown(activity, R.id.targetChannelCode));
        idleFor(1);
        assertEquals(text(R.string.channel_code_error), Host.latestToast());
        assertEquals(5, code(activity));
        Host.press(activity, KeyEvent.KEYCODE_1);
        // Back clears a partial entry without raising the exit dialog.
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("", shown(activity, R.id.targetChannelCode));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sourcesSwitchWrapAndAreRememberedPerChannel() {
        MainActivity activity = Host.startPlaying();
        // Right steps to the next source and wraps from source 2 back to 1; left steps back.
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(stream("news-2"), source(activity));
        assertEquals("2", shown(activity, R.id.textViewCurrentSourceIndex));
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(stream("news-1"), source(activity));
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(stream("news-2"), source(activity));
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        // On channel 5 the menu's last-source button wraps from source 1 to 3, and a leftward
        // fling then gives source 1.
        activity.findViewById(R.id.buttonLastSource).performClick();
        Host.runUntil(() -> source(activity).equals(stream("sports-3")));
        new GestureHandler(activity).onFling(at(400, 300), at(100, 300), -1000, 0);
        Host.runUntil(() -> source(activity).equals(stream("sports-1")));
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        // Going back up to channel 1 brings back its source 2, so each channel keeps its own
        // choice.
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(stream("news-2"), source(activity));
        assertEquals("2", shown(activity, R.id.textViewCurrentSourceIndex));
    }

    @Test
    public void screenModeCyclesFromTheMenuAndIsRememberedPerChannel() {
        MainActivity activity = Host.startPlaying();
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        // Menu then up moves the screen mode from 0 to 1 (force full), which stretches the player
        // to the window width; further steps give 2 (auto), then 0 (default), then 1 again.
        Host.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, activity.player.getScreenMode());
        assertEquals(text(R.string.screen_mode_force_full), shown(activity, R.id.buttonScreenMode));
        assertEquals(activity.getWindow().getDecorView().getWidth(), activity.player.getLayoutParams().width);
        activity.findViewById(R.id.buttonScreenMode).performClick();
        assertEquals(2, activity.player.getScreenMode());
        assertEquals(text(R.string.screen_mode_auto), shown(activity, R.id.buttonScreenMode));
        Host.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(text(R.string.screen_mode_default), shown(activity, R.id.buttonScreenMode));
        Host.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        // Channel 5 was never changed and plays in mode 0, while channel 1 gets its mode 1 back.
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, activity.player.getScreenMode());
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, activity.player.getScreenMode());
    }

    @Test
    public void volumeKeysAndMenuLeftRightSetTheVolume() {
        MainActivity activity = Host.startPlaying();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Volume keys step STREAM_MUSIC by one; with the menu open, left and right also step the
        // volume and the channel stays 1.
        Host.press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Host.press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        Host.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Host.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, code(activity));
    }

    @Test
    public void menuShowsAndHidesByKeysTouchAndTime() {
        MainActivity activity = Host.startPlaying();
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.isSimpleMenuVisible());
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isSimpleMenuVisible());
        GestureHandler gestures = new GestureHandler(activity);
        // A long press and then the menu key leave the menu hidden, and so do a double tap and
        // then a single tap.
        gestures.onLongPress(at(300, 300));
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        assertFalse(activity.isSimpleMenuVisible());
        gestures.onDoubleTap(at(300, 300));
        gestures.onSingleTapConfirmed(at(300, 300));
        assertFalse(activity.isSimpleMenuVisible());
        // A double tap shows the menu; a key at 5000 ms restarts its timer, so it hides 10000 ms
        // after that key: still shown at 9900, gone at 10000.
        gestures.onDoubleTap(at(300, 300));
        idleFor(5000);
        Host.press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        idleFor(9900);
        assertTrue(activity.isSimpleMenuVisible());
        idleFor(100);
        assertFalse(activity.isSimpleMenuVisible());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-mdpi")
    public void largeScreensGetTheTvMenuWhoseOuterButtonsSwitchSources() {
        // At 1280x720 dp the TV menu has no next-source button, and its volume-up button moves to
        // the next source instead.
        MainActivity activity = Host.startPlaying();
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(null, activity.findViewById(R.id.buttonNextSource));
        activity.findViewById(R.id.buttonVolumeUp).performClick();
        Host.runUntil(() -> source(activity).equals(stream("news-2")));
        assertEquals(stream("news-2"), source(activity));
    }

    @Test
    public void settingsPanelShowsTheBindCodeAndStoresTheSwitchers() {
        MainActivity activity = Host.startPlaying();
        // Menu then down opens the settings panel, which shows the bind code and puts focus on the
        // auto-start switcher.
        Host.press(activity, KeyEvent.KEYCODE_MENU);
        Host.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.isBindPanelVisible());
        assertEquals("3721", shown(activity, R.id.bindPlatform));
        assertEquals(text(R.string.bind_tip), shown(activity, R.id.bindTip));
        MenuSwitcher autoStart = activity.findViewById(R.id.displaySwitcherAutoStart);
        assertTrue(autoStart.isFocused());
        autoStart.performClick();
        activity.findViewById(R.id.displaySwitcherDefaultScreenMode).performClick();
        // Each click stores its value in the Settings preferences at once; each fallback passed
        // differs from the value expected, so a key that was never written fails the assert.
        SharedPreferences settings = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("autoStart", false));
        assertEquals(2, settings.getInt("defaultScreenMode", 1));
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isBindPanelVisible());
        // The next start shows the stored values, so a click moves on from them.
        MainActivity again = Host.start();
        again.findViewById(R.id.displaySwitcherAutoStart).performClick();
        again.findViewById(R.id.displaySwitcherDefaultScreenMode).performClick();
        assertFalse(settings.getBoolean("autoStart", true));
        assertEquals(1, settings.getInt("defaultScreenMode", 2));
    }

    @Test
    public void backAsksToExitAndOkCloses() {
        MainActivity activity = Host.startPlaying();
        // Back raises the exit dialog; idleFor(0) runs what the button click queued, so negative
        // leaves the activity running and positive finishes it.
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(Host.screen(activity).contains("[" + text(R.string.exit_tip) + "]"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(activity.isFinishing());
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoPanelHidesSixSecondsAfterAChannelShows() {
        MainActivity activity = Host.startPlaying();
        // After a channel change the info panel stays up for 6000 ms: visible at 5000, invisible
        // at 6000.
        Host.pressAndPlay(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, activity.channelInfoPanel.getVisibility());
        idleFor(5000);
        assertEquals(View.VISIBLE, activity.channelInfoPanel.getVisibility());
        idleFor(1000);
        assertEquals(View.INVISIBLE, activity.channelInfoPanel.getVisibility());
    }

    @Test
    public void onlyTheNewestResolveIsPlayed() {
        MainActivity activity = Host.startPlaying();
        MediaPlayer playing = ReflectionHelpers.getField(activity.player, "mediaPlayer");
        // Only a resolve whose token equals lastRequestToken replaces the MediaPlayer; a token one
        // higher leaves the one playing in place.
        new VideoPathCallback(activity).onResolved(stream("movie-1"), activity.lastRequestToken + 1);
        assertEquals(playing, ReflectionHelpers.getField(activity.player, "mediaPlayer"));
        new VideoPathCallback(activity).onResolved(stream("movie-1"), activity.lastRequestToken);
        assertEquals(stream("movie-1"), source(activity));
    }

    @Test
    public void resumeReplaysTheChannelAndTellsTheAnalytics() {
        MainActivity activity = Host.startPlaying();
        MediaPlayer before = ReflectionHelpers.getField(activity.player, "mediaPlayer");
        // Pause then resume builds a new MediaPlayer on the same source, and the analytics tag
        // logs a line starting with pause.
        activity.onPause();
        activity.onResume();
        Host.runUntil(() -> ReflectionHelpers.getField(activity.player, "mediaPlayer") != before
                && activity.player.getStatus() == 3);
        assertNotSame(before, ReflectionHelpers.getField(activity.player, "mediaPlayer"));
        assertEquals(stream("news-1"), source(activity));
        assertTrue(ShadowLog.getLogsForTag("analytics").stream().anyMatch(log -> log.msg.startsWith("pause")));
    }
}
