/*
 * Posted by ChannelInfoPanel after a delay; it re-arms auto-hide so that the panel's hide() call
 * takes effect.
 */
package com.weibo.qdechochen.controls;

class ChannelInfoHideTask implements Runnable {
	final ChannelInfoPanel panel;


    ChannelInfoHideTask(ChannelInfoPanel panel) {
        this.panel = panel;
    }
    @Override
    public void run() {
    	panel.autoHideEnabled = true;
    	panel.hide();
    }

}
