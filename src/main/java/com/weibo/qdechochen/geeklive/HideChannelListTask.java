/*
 * Runnable posted on the activity's hide handler; when it fires, it hides the channel list.
 */
package com.weibo.qdechochen.geeklive;

class HideChannelListTask implements Runnable {
    final MainActivity activity;

    HideChannelListTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideChannelList();
    }
}
