package com.weibo.qdechochen.geeklive.channel;

/**
 * Told how fetching the channel list goes; every call comes on the main thread.
 */
public interface LoadListener {
    void onLoadStart();

    void onLoadSuccess();

    void onLoadFailure();

    void onChannelsReady();
}
