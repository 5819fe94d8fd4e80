/*
 * Receives a video player's lifecycle notifications; the GeekPlayer2 listeners call several of
 * these, and none return a value.
 */
package com.weibo.qdechochen.controls;

public interface PlayerCallback {
    public void onReady();
    
	public void onPrepared();

    public void onBufferingStart();

    public void onBufferingUpdate(int percentage);

    public void onDefinationTypeChanged(int definationType);

    public void onPlaying();

    public void onPause();

    public void onScreenModeChanged(int mode);

    public void onSourceTimeout();
}
