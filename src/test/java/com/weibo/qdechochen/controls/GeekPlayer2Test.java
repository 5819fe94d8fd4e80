/*
 * Drives the activity's first player under Robolectric against the local channel server. One test
 * feeds player events and checks what the loading tip and info panel show, including recovery
 * after the media server dies; the other never lets a stream prepare and checks that the player
 * gives up and moves to the next source.
 */
package com.weibo.qdechochen.controls;

import static com.weibo.qdechochen.geeklive.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.weibo.qdechochen.geeklive.Host;
import com.weibo.qdechochen.geeklive.MainActivity;
import com.weibo.qdechochen.geeklive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GeekPlayer2Test {
    private int port;

    @Before
    public void useServer() throws Exception {
        // Each test points the list URL at the shared server before the activity starts, since
        // ChannelManager.init reads that URL from the preferences.
        port = Host.serverPort();
        Host.useServer(port);
    }

    private static GeekPlayer2 openFirstChannel(MainActivity activity) {
        GeekPlayer2 player = activity.findViewById(R.id.geekPlayer1);
        // Returns only after the player has created a MediaPlayer, so callers can drive its
        // shadow.
        Host.runUntil(() -> player.mediaPlayer != null);
        return player;
    }

    @Test
    public void playerEventsShowInTheLoadingTipAndTheInfoPanel() {
        MainActivity activity = Host.start();
        GeekPlayer2 player = openFirstChannel(activity);
        MediaPlayer media = player.mediaPlayer;
        // Info code 704 with extra 42 is expected to show the extra as the progress text while the
        // status still reads loading.
        shadowOf(media).invokeInfoListener(704, 42);
        assertEquals("42", shown(activity, R.id.textViewProgress));
        assertEquals(activity.getString(R.string.loading), shown(activity, R.id.textViewChannelStatus));
        Host.runUntil(() -> player.getStatus() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingTip).getVisibility());
        assertEquals(activity.getString(R.string.playing), shown(activity, R.id.textViewChannelStatus));
        // The shadow's video height is set before the size event, so the HD label check sees 720
        // rather than the shadow's default.
        ReflectionHelpers.setField(shadowOf(media), "videoHeight", 720);
        player.videoSizeListener.onVideoSizeChanged(media, 1280, 720);
        assertEquals(activity.getString(R.string.defination_type_hd), shown(activity, R.id.textViewDefination));
        // After the server-died error the player must build a new MediaPlayer on the same source
        // URI and reach status 3 again.
        shadowOf(media).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertNotSame(media, player.mediaPlayer);
        assertEquals(shadowOf(media).getSourceUri(), shadowOf(player.mediaPlayer).getSourceUri());
        Host.runUntil(() -> player.getStatus() == 3);
    }

    @Test
    public void aSourceThatTimesOutMovesOnToTheNext() {
        // A preparation delay of -1 keeps every stream from finishing preparing, so only the
        // player's own timeout can move it on.
        MainActivity activity = Host.start(source -> new ShadowMediaPlayer.MediaInfo(3600000, -1));
        GeekPlayer2 player = openFirstChannel(activity);
        MediaPlayer media = player.mediaPlayer;
        // 9900 ms keeps the same player and 200 ms more switches it, so the timeout must fall
        // after 9.9 s and by 10.1 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(media, player.mediaPlayer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("连接源超时，将切换到下一个源", Host.latestToast());
        Host.runUntil(() -> player.mediaPlayer != media);
        // The next source is the list's second stream, and the index view shows it as 2, counting
        // from 1.
        assertEquals("http://127.0.0.1:" + port + "/streams/news-2.m3u8", shadowOf(player.mediaPlayer).getSourceUri().toString());
        assertEquals("2", shown(activity, R.id.textViewCurrentSourceIndex));
    }
}
