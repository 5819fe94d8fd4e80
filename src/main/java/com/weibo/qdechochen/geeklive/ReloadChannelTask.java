package com.weibo.qdechochen.geeklive;

/**
 * Runnable wrapper that calls submitChannelCode on the activity.
 */
class ReloadChannelTask implements Runnable {
    final MainActivity activity;

    ReloadChannelTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitChannelCode();
    }
}
