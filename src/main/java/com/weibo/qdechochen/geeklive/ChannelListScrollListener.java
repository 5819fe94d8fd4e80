/*
 * Keeps the channel list open while the user scrolls. Each scroll callback and each scroll-state
 * change removes the pending hide task and posts it again 5000 ms later, so the list hides only
 * after five seconds without scrolling.
 */
package com.weibo.qdechochen.geeklive;

import android.widget.AbsListView;

class ChannelListScrollListener implements AbsListView.OnScrollListener {
    final MainActivity activity;

    ChannelListScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        activity.hideListHandler.removeCallbacks(activity.hideListTask);
        activity.hideListHandler.postDelayed(activity.hideListTask, 5000);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.hideListHandler.removeCallbacks(activity.hideListTask);
        activity.hideListHandler.postDelayed(activity.hideListTask, 5000);
    }
}
