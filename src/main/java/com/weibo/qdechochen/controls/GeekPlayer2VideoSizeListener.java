/*
 * On a video size change, refreshes the cached size and aspect ratio from the MediaPlayer and
 * reapplies the screen mode when both sides are nonzero. It then derives a definition type from
 * the height and reports it to statusListener.
 */
package com.weibo.qdechochen.controls;

import android.media.MediaPlayer;

import com.weibo.qdechochen.geeklive.channel.Logger;

class GeekPlayer2VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final GeekPlayer2 player;

	GeekPlayer2VideoSizeListener(final GeekPlayer2 player) {
		this.player = player;
	}


	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Logger.info("onVideoSizeChanged: (%dx%d)" + width + "x" + height);
		player.videoWidth = mp.getVideoWidth();
		player.videoHeight = mp.getVideoHeight();
		player.videoAspectRatio = (float) player.videoWidth/player.videoHeight;

		if (player.videoWidth != 0 && player.videoHeight != 0) {
			player.applyScreenMode(player.screenMode, player.requestedAspectRatio);
		}

		// definition type from the video height
		if (player.videoHeight<480) {
			// Height bands: below 480 gives 1, 480 to 719 gives 2, 720 to 1079 gives 3, and 1080
			// or more gives 4, so a height of 720 gives 3.
			player.definationType=1;
		} else if (player.videoHeight>=480 && player.videoHeight<720) {
			player.definationType=2;
		} else if (player.videoHeight>=720 && player.videoHeight<1080) {
			player.definationType=3;
		} else {
			player.definationType=4;
		}
		if (player.statusListener!=null)
			player.statusListener.onDefinationTypeChanged(player.getDefinationType());
	}
}
