/*
 * Runnable wrapper that calls the activity's restoreLastChannel when it is run or posted.
 */
package com.weibo.qdechochen.geeklive;

class RestoreLastChannelTask implements Runnable {
    final MainActivity activity;

    RestoreLastChannelTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restoreLastChannel();
    }
}
