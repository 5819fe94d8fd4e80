/*
 * Reflects player status events on the activity's info panel and loading tip. Buffering start and
 * buffering updates set channel status 2, and updates also pass the percentage to loadingTip.
 * Preparation sets status 1 and resets progress to 0, while playing sets status 3 and hides the
 * tip. Definition changes go to the info panel, and a source timeout shows a toast and switches to
 * the next source.
 */
package com.weibo.qdechochen.geeklive;

import android.widget.Toast;

import com.weibo.qdechochen.controls.PlayerCallback;
import com.weibo.qdechochen.geeklive.channel.Logger;

class MainPlayerCallback implements PlayerCallback {
	final MainActivity activity;

	MainPlayerCallback(final MainActivity activity) {
		this.activity = activity;
	}


	/**
	 * No action is taken when the player reports it is ready.
	 */
	@Override
	public void onReady() {

	}

	@Override
	public void onBufferingUpdate(int percentage) {
		Logger.info("onBufferingUpdate");
		activity.channelInfoPanel.setChannelStatus(2);
		activity.loadingTip.setProgress(percentage);
	}

	@Override
	public void onPrepared() {
		Logger.info("onPrepared");
		activity.channelInfoPanel.setChannelStatus(1);
		activity.loadingTip.setProgress(0);
	}

	@Override
	public void onScreenModeChanged(int mode) {
		Logger.info("onScreenModeChanged");
	}

	@Override
	public void onBufferingStart() {
		activity.channelInfoPanel.setChannelStatus(2);
	}

	@Override
	public void onDefinationTypeChanged(int definationType) {
		Logger.info("onDefinationTypeChanged");
		activity.channelInfoPanel.setChannelDefinationType(definationType);
	}

	@Override
	public void onPlaying() {
		Logger.info("onPlaying");
		activity.channelInfoPanel.setChannelStatus(3);
		activity.loadingTip.hide();
	}

	@Override
	public void onPause() {
		Logger.info("onPause");
	}

	@Override
	public void onSourceTimeout() {
		Toast.makeText(activity, "连接源超时，将切换到下一个源", 2000).show();
		activity.switchToNextSource();
	}
}
