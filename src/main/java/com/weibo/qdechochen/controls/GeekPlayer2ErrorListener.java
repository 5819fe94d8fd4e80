/*
 * Handles MediaPlayer errors. A server-died error shows a toast and reopens the video through
 * openVideo. Then every error logs both codes, sets status to -1 and passes the codes to
 * errorCallback when one is set. Returning true reports the error as handled.
 */
package com.weibo.qdechochen.controls;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.weibo.qdechochen.geeklive.channel.Logger;

class GeekPlayer2ErrorListener implements MediaPlayer.OnErrorListener {
	final GeekPlayer2 player;

	GeekPlayer2ErrorListener(final GeekPlayer2 player) {
		this.player = player;
	}


	@Override
	public boolean onError(MediaPlayer mp, int frm, int impl) {
		if(frm == MediaPlayer.MEDIA_ERROR_SERVER_DIED){
			Logger.error("MEDIA_ERROR_SERVER_DIED");
			Toast.makeText(player.context, "连接失败，正在重试", 1000).show();
			player.openVideo();
		}
		Logger.info("onError frm:"+frm+" impl:"+impl);
		player.status = -1;
		if(player.errorCallback != null && player.errorCallback.onError(player.mediaPlayer, frm, impl)){

		}
		return true;
	}
}
