/*
 * Runnable that reports a source timeout to the player's statusListener when it runs.
 */
package com.weibo.qdechochen.controls;

class GeekPlayer2SourceTimeoutTask implements Runnable {
	final GeekPlayer2 player;

	GeekPlayer2SourceTimeoutTask(final GeekPlayer2 player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.statusListener.onSourceTimeout();
	}
}
