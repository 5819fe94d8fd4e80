/*
 * SurfaceHolder callback that tracks the player's drawing surface. It stores the holder on
 * creation and re-attaches the display on changes. When the surface goes away, it clears the
 * holder and releases the player.
 */
package com.weibo.qdechochen.controls;

import android.view.SurfaceHolder;

import com.weibo.qdechochen.geeklive.channel.Logger;

class PlayerSurfaceCallback implements SurfaceHolder.Callback {
	final GeekPlayer2 player;

	PlayerSurfaceCallback(GeekPlayer2 player) {
		this.player = player;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Logger.info("surfaceChanged");
		if (player.mediaPlayer != null) {
			player.mediaPlayer.setDisplay(player.surfaceHolder);
			player.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.info("surfaceCreated");
		player.surfaceHolder = holder;
		if (player.mediaPlayer != null) {
			player.mediaPlayer.setDisplay(player.surfaceHolder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.info("surfaceDestroyed");
		// Clearing the holder makes openVideo return early until a new surface is created.
		player.surfaceHolder = null;
		player.releaseMediaPlayer(true);
	}
}
