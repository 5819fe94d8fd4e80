package com.weibo.qdechochen.geeklive;

/**
 * Running this task restores the activity's last channel.
 */
class ListRefreshTask implements Runnable {
    final MainActivity activity;

    ListRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restoreLastChannel();
    }
}
