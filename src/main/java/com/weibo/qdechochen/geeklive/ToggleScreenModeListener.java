package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.controls.MenuToggleActionListener;

class ToggleScreenModeListener implements MenuToggleActionListener {
    final MainActivity activity;

    ToggleScreenModeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // The menu's auto-hide restarts before the manager switches screen mode.
        activity.simpleMenuPanel.scheduleAutoHide();
        activity.channelManager.togglePlayMode();
    }
}
