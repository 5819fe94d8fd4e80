/*
 * Once the source is prepared, sets status 2 and notifies statusListener. It then caches the video
 * size and aspect ratio, applies the current screen mode only when both dimensions are nonzero,
 * and starts playback.
 */
package com.weibo.qdechochen.controls;

import android.media.MediaPlayer;

import com.weibo.qdechochen.geeklive.channel.Logger;

class GeekPlayer2PreparedListener implements MediaPlayer.OnPreparedListener {
	final GeekPlayer2 player;

	GeekPlayer2PreparedListener(final GeekPlayer2 player) {
		this.player = player;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.info("onPrepared");
		player.status = 2;
		if (player.statusListener!=null)
			player.statusListener.onPrepared();

		player.videoWidth = mp.getVideoWidth();
		player.videoHeight = mp.getVideoHeight();
		player.videoAspectRatio = (float) player.videoWidth/player.videoHeight;

		if (player.videoWidth != 0 && player.videoHeight != 0) {
			player.applyScreenMode(player.screenMode, player.requestedAspectRatio);
		}

		player.start();
	}
}
