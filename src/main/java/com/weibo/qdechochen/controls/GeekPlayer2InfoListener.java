/*
 * Handles MediaPlayer info events and returns true for every one. When infoCallback is set, it
 * receives each event and nothing else happens. Otherwise, with a live mediaPlayer, buffering
 * start notifies statusListener and buffering end resumes through start. Code 704 is treated like
 * a buffering update, with extra as the percentage.
 */
package com.weibo.qdechochen.controls;

import android.media.MediaPlayer;

import com.weibo.qdechochen.geeklive.channel.Logger;

class GeekPlayer2InfoListener implements MediaPlayer.OnInfoListener {
	final GeekPlayer2 player;

	GeekPlayer2InfoListener(final GeekPlayer2 player) {
		this.player = player;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger.info("onInfo: (%d, %d)" + what + "x" + extra);
		if (player.infoCallback != null) {
			player.infoCallback.onInfo(mp, what, extra);
		} else if (player.mediaPlayer != null) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				if (player.statusListener!=null)
					player.statusListener.onBufferingStart();
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				player.start();
			} else if (what==704) {
				// buffering progress reported through onInfo
				Logger.info("onBufferingUpdate :" + extra);
				player.handler.removeCallbacks(player.timeoutTask);
				player.bufferPercentage = extra;
				if (player.statusListener!=null)
					player.statusListener.onBufferingUpdate(extra);
			}
		}
		return true;
	}
}
