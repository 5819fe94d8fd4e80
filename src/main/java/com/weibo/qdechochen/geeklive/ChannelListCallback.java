/*
 * Reacts to channel-list loading events from the channel package. On start it shows a parsing tip.
 * On success or failure it clears and stops the loading tip and shows a short or long toast. When
 * channels are ready it refreshes the adapter, makes the list panel visible and then hides it, and
 * may start the last channel.
 */
package com.weibo.qdechochen.geeklive;

import android.view.View;
import android.widget.Toast;

import com.weibo.qdechochen.geeklive.channel.Channel;
import com.weibo.qdechochen.geeklive.channel.LoadListener;

class ChannelListCallback implements LoadListener {
    final MainActivity activity;

    ChannelListCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
        activity.loadingTip.setText(R.string.parseing_list);
    }

    @Override
    public void onLoadSuccess() {
        activity.loadingTip.setText("");

        activity.loadingTip.stopLoading();
        Toast.makeText(activity, R.string.list_updated, Toast.LENGTH_SHORT).show();
        activity.keyEventHelper.reset();

    }

    @Override
    public void onLoadFailure() {
        activity.loadingTip.setText("");

        activity.loadingTip.stopLoading();
        Toast.makeText(activity, R.string.fail_to_connect_server, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onChannelsReady() {
        // The adapter can be null at this point; then only the panel and playback steps run.
        if (activity.channelListAdapter != null) {
            activity.channelListAdapter.notifyDataSetChanged();
        }
        activity.channelListPanel.setVisibility(View.VISIBLE);
        activity.hideChannelList();
        // The channel manager's last channel is selected and played only when the player reports
        // status 0; any other status leaves playback as it is.
        if (activity.player.getStatus() == 0) {
            Channel last = activity.channelManager.getLastChannel();
            activity.channelManager.selectChannel(last);
            activity.playChannel(last);
        }
    }
}
