/*
 * Receives resolved stream URLs and passes them to the player only if the player exists and the
 * token equals the activity's lastRequestToken. Results that fail the check are logged and
 * dropped. Exceptions from setting the path are printed, not rethrown.
 */
package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.geeklive.channel.Logger;
import com.weibo.qdechochen.geeklive.channel.ResolveCallback;

class VideoPathCallback implements ResolveCallback {
    final MainActivity activity;

    VideoPathCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResolved(String url, long token) {
        // Only play the URL if it answers the most recent request
        if (activity.player != null && activity.lastRequestToken == token) {
            try {
                activity.player.setVideoPath(url);
                activity.player.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.infoWithTag("URL","Token not match");
        }
    }
}
