package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.controls.MenuToggleActionListener;

class ControlsListener implements MenuToggleActionListener {
    final MainActivity activity;

    ControlsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // The menu panel is refreshed before the manager switches screen mode.
        activity.simpleMenuPanel.scheduleAutoHide();
        activity.channelManager.switchScreenMode();
    }
}
