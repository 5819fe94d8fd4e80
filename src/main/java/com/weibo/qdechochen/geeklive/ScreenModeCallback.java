/*
 * Index listener that applies a new screen-mode index to the player and sets the simple menu's
 * screen-mode label from the same index.
 */
package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.geeklive.channel.IndexListener;

class ScreenModeCallback implements IndexListener {
    final MainActivity activity;

    ScreenModeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int index) {
        activity.player.setScreenMode(index);
        activity.simpleMenuPanel.setScreenModeLabel(index);
    }
}
