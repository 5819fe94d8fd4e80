/*
 * Feeds the channel list view from ChannelManager's listed channels. Each row is one TextView with
 * code and name, and the row whose code equals the current channel's code gets the playing
 * background. Item ids are channel codes, and getSelectedPosition finds the row to show as
 * selected.
 */
package com.weibo.qdechochen.geeklive.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weibo.qdechochen.geeklive.R;

/**
 * The channel list's rows: code and name of each channel of the manager's list, the playing
 * channel's row marked.
 */
public class ChannelAdapter extends BaseAdapter {
    private final Context context;
    private final ChannelManager manager = ChannelManager.getInstance();
    private int selectedIndex = 0;

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return manager.getChannelCount();
    }

    @Override
    public Object getItem(int position) {
        return manager.getListedChannel(position);
    }

    @Override
    public long getItemId(int position) {
        return manager.getListedChannel(position).getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, because both reused and freshly inflated views
        // are cast to it.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false));
        Channel channel = manager.getListedChannel(position);
        row.setText(channel.getCode() + "  " + channel.getName());
        Channel current = manager.getCurrentChannel();
        // Matching by code rather than by object lets a channel loaded separately from the store
        // still mark its row.
        row.setBackgroundResource(current != null && current.getCode() == channel.getCode()
                ? R.color.channel_playing : android.R.color.transparent);
        return row;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * The row of the current channel, or else the row last selected.
     */
    public int getSelectedPosition() {
        Channel current = manager.getCurrentChannel();
        // Every row is scanned and the last one with a matching code wins. With no current
        // channel, or none listed, the previous selectedIndex comes back unchanged. Example:
        // current code 5 listed at row 3 returns 3 and stores it.
        for (int i = 0; current != null && i < getCount(); i++) {
            if (manager.getListedChannel(i).getCode() == current.getCode()) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }
}
