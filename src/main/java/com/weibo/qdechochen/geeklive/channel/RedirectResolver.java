package com.weibo.qdechochen.geeklive.channel;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows a source URL's HTTP redirects on a worker thread, then posts itself to the main thread
 * and hands the final URL, with the request's token, to the callback. A URL that does not
 * redirect, or can't be reached, is handed on as it is.
 */
public class RedirectResolver implements Runnable {
    private final String url;
    private final long token;
    private final ResolveCallback callback;
    private String resolvedUrl = null;

    RedirectResolver(String url, long token, ResolveCallback callback) {
        this.url = url;
        this.token = token;
        this.callback = callback;
    }

    public static void resolve(String url, long token, ResolveCallback callback) {
        new Thread(new RedirectResolver(url, token, callback)).start();
    }

    @Override
    public void run() {
        if (resolvedUrl != null) {
            callback.onResolved(resolvedUrl, token);
            return;
        }
        resolvedUrl = url;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.getResponseCode();
            resolvedUrl = connection.getURL().toString();
            connection.disconnect();
        } catch (Exception e) {
            Logger.error("Unable to resolve " + url + ": " + e);
        }
        new Handler(Looper.getMainLooper()).post(this);
    }
}
