/*
 * Runnable that calls the activity's submitChannelCode, so a handler can schedule that call.
 */
package com.weibo.qdechochen.geeklive;

class SubmitChannelCodeTask implements Runnable {
    final MainActivity activity;

    SubmitChannelCodeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitChannelCode();
    }
}
