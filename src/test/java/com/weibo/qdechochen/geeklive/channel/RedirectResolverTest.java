/*
 * Checks that RedirectResolver follows a server redirect to the final stream URL, hands back the
 * given URL when nothing answers, and passes the caller's token through unchanged. resolve()
 * clears the field first and waits until the callback fills it, so each call sees only its own
 * answer.
 */
package com.weibo.qdechochen.geeklive.channel;

import static org.junit.Assert.assertEquals;

import com.weibo.qdechochen.geeklive.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedirectResolverTest {
    private String resolved;
    private long token;

    private void resolve(String url) {
        resolved = null;
        RedirectResolver.resolve(url, 7L, (answer, answerToken) -> {
            resolved = answer;
            token = answerToken;
        });
        Host.runUntil(() -> resolved != null);
    }

    @Test
    public void followsRedirectsAndHandsOnWhatCannotBeReached() throws Exception {
        String base = "http://127.0.0.1:" + Host.serverPort();
        resolve(base + "/redirect/streams/music-1.m3u8");
        assertEquals(base + "/streams/music-1.m3u8", resolved);
        assertEquals(7L, token);
        String absent = "http://127.0.0.1:" + Host.freePort() + "/streams/music-2.m3u8";
        resolve(absent);
        assertEquals(absent, resolved);
    }
}
