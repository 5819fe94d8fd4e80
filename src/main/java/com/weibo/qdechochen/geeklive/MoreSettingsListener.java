/*
 * Menu action that closes the menu panels first and then shows the bind panel, so the menus are
 * gone before the panel opens.
 */
package com.weibo.qdechochen.geeklive;

import com.weibo.qdechochen.controls.MenuActionListener;

class MoreSettingsListener implements MenuActionListener {
    final MainActivity activity;

    MoreSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.hideMenuPanels();
        activity.showBindPanel();
    }
}
