/*
 * Turns touch gestures on the player into actions on the activity. A double tap or long press
 * opens the simple menu. A confirmed single tap closes whichever panel is showing or toggles the
 * channel list. A fling counts only with more than 150 pixels of travel and a velocity above 150
 * on that axis. Vertical flings change channel and horizontal flings change source, except a
 * rightward fling starting within 50 pixels of the left edge, which opens the channel list.
 */
package com.weibo.qdechochen.geeklive;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.weibo.qdechochen.geeklive.channel.Channel;
import com.weibo.qdechochen.geeklive.channel.Logger;

class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    final MainActivity activity;

    GestureHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger.infoWithTag("touch", "double tap");
        activity.showSimpleMenu();

        // Returning false reports the double tap as not consumed.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        Logger.infoWithTag("touch", "fling");

        // The vertical checks come first, so a diagonal fling that passes both thresholds changes
        // channel, not source. For example, going from (100,200) to (300,400) at velocity 500 on
        // both axes plays the next channel.
        if (e2.getY() - e1.getY() > 150 && Math.abs(velocityY) > 150) {
            Logger.infoWithTag("touch", "fling down");
            activity.playChannel(activity.channelManager.selectChannel(activity.channelManager.getNextChannel()));
        } else if (e1.getY() - e2.getY() > 150 && Math.abs(velocityY) > 150) {
            Logger.infoWithTag("touch", "fling up");
            activity.playChannel(activity.channelManager.selectChannel(activity.channelManager.getPreviousChannel()));
        } else if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 150) {
            Logger.infoWithTag("touch", "fling left");
            activity.simpleMenuPanel.scheduleAutoHide();
            // The returned channel carries the newly chosen source index, and the info panel is
            // updated with it before playback restarts.
            Channel c = activity.channelManager.nextSource();
            activity.channelInfoPanel.setSourceIndex(c.getSourceIndex());
            activity.playChannel(c);
        } else if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 150) {
            Logger.infoWithTag("touch", "fling right" + e1.getX() + "->" + e2.getX());
            // A swipe starting at the left edge opens the channel list
            if (e1.getX() < 50) {
                activity.showChannelList();
            } else {
                activity.simpleMenuPanel.scheduleAutoHide();
                Channel c = activity.channelManager.previousSource();
                activity.channelInfoPanel.setSourceIndex(c.getSourceIndex());
                activity.playChannel(c);
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Logger.infoWithTag("touch", "long tap");
        activity.showSimpleMenu();
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Logger.infoWithTag("touch", "single tap confirmed");
        // The simple menu is checked first and the bind panel second; the channel list toggles
        // only when neither is visible.
        if (activity.isSimpleMenuVisible()) {
            activity.hideMenuPanels();
        } else if (activity.isBindPanelVisible()) {
            activity.hideBindPanel();
        } else {
            activity.toggleChannelList();
        }


        return super.onSingleTapUp(e);
    }
}
