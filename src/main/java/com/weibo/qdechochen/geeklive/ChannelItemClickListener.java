/*
 * Handles a tap on a channel list row. It plays the channel at that position through the
 * activity's channel manager and marks the row selected, then cancels any pending auto-hide task
 * and hides the list at once.
 */
package com.weibo.qdechochen.geeklive;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ChannelItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {

        activity.playChannel(activity.channelManager.selectChannel(activity.channelManager.getChannelAt(position)));
        activity.channelListAdapter.setSelectedIndex(position);
        // Removing the queued hide task first stops it from firing again after the list is hidden
        // here.
        activity.hideListHandler.removeCallbacks(activity.hideListTask);
        activity.hideChannelList();
    }
}
