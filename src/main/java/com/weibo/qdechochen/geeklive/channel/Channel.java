/*
 * Holds one channel as read from the list: its descriptive fields, its source URLs in list order
 * and a PlayState made with the same geekId, whose index picks the source to play. Sources only
 * grow through addSource, and programmes are not held here but fetched through the ChannelManager
 * singleton on each call.
 */
package com.weibo.qdechochen.geeklive.channel;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of the list with its source URLs and its play state.
 */
public class Channel {
    private final String geekId;
    private int code;
    private String name;
    private String logoUrl;
    private String watermarkUrl;
    private String epgUrl;
    public int classId;
    /**
     * Order matters because PlayState's index points into this list; getSourceAt throws for an
     * index outside it.
     */
    private final List<String> sources = new ArrayList<String>();
    private final PlayState playState;

    public Channel(String geekId) {
        this.geekId = geekId;
        this.playState = new PlayState(geekId);
    }

    public String getGeekId() {
        return geekId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    public void setEpgUrl(String epgUrl) {
        this.epgUrl = epgUrl;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void addSource(String url) {
        sources.add(url);
    }

    public int getSourceCount() {
        return sources.size();
    }

    public String getSourceAt(int index) {
        return sources.get(index);
    }

    public PlayState getPlayState() {
        return playState;
    }

    public int getSourceIndex() {
        return playState.getIndex();
    }

    /**
     * The source at the play state's index, or null when the channel has none.
     */
    public String getCurrentSourceUrl() {
        // Example: with two sources and index 2 the check fails and null comes back; with index 1
        // the second URL is returned.
        return getSourceIndex() < sources.size() ? sources.get(getSourceIndex()) : null;
    }

    /**
     * The current and the next programme, read from the store each time.
     */
    public List<ProgramInfo> getPrograms() {
        // Needs ChannelManager.init to have run first, since the lookup goes through its store.
        return ChannelManager.getInstance().getProgramsAround(geekId);
    }
}
