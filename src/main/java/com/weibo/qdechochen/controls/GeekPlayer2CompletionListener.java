/*
 * When playback ends, sets the player's status to 5 and passes the player's own mediaPlayer, not
 * the callback argument, to completionCallback if one is set.
 */
package com.weibo.qdechochen.controls;

import android.media.MediaPlayer;

import com.weibo.qdechochen.geeklive.channel.Logger;

class GeekPlayer2CompletionListener implements MediaPlayer.OnCompletionListener {
	final GeekPlayer2 player;

	GeekPlayer2CompletionListener(final GeekPlayer2 player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.info("onCompletion");
		player.status = 5;

		if (player.completionCallback!=null) {
			player.completionCallback.onCompletion(player.mediaPlayer);
		}
	}
}
