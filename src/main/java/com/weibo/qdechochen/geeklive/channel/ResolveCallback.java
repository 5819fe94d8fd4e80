package com.weibo.qdechochen.geeklive.channel;

/**
 * Gets the final stream URL of a source, with the token of the request, on the main thread.
 */
public interface ResolveCallback {
    void onResolved(String url, long token);
}
