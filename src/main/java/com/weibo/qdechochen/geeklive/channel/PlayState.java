package com.weibo.qdechochen.geeklive.channel;

/**
 * A channel's preset: the key of the saved source, the screen mode (0 default, 1 force full,
 * 2 auto) and the index of the source played.
 */
public class PlayState {
    private final String geekId;
    private String url;
    private int mode;
    private int index;

    public PlayState(String geekId) {
        this.geekId = geekId;
    }

    public String getGeekId() {
        return geekId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
