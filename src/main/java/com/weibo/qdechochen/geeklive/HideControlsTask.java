package com.weibo.qdechochen.geeklive;

/**
 * Runnable wrapper so hideChannelList can be scheduled on a handler.
 */
class HideControlsTask implements Runnable {
    final MainActivity activity;

    HideControlsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideChannelList();
    }
}
