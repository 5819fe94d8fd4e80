/*
 * Relays MediaPlayer buffering progress: each update cancels the player's pending source-timeout
 * task, stores the percentage in bufferPercentage and forwards it to statusListener when one is
 * set.
 */
package com.weibo.qdechochen.controls;

import android.media.MediaPlayer;

import com.weibo.qdechochen.geeklive.channel.Logger;

class GeekPlayer2BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final GeekPlayer2 player;

	GeekPlayer2BufferingListener(final GeekPlayer2 player) {
		this.player = player;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.info("onBufferingUpdate :" + percent);
		player.handler.removeCallbacks(player.timeoutTask);
		player.bufferPercentage = percent;
		if (player.statusListener!=null)
			player.statusListener.onBufferingUpdate(percent);
	}
}
