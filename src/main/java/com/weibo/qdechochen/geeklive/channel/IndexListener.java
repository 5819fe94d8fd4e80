package com.weibo.qdechochen.geeklive.channel;

/**
 * Told the current channel's new screen mode.
 */
public interface IndexListener {
    void onIndexChanged(int index);
}
