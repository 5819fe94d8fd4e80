package com.weibo.qdechochen.geeklive.channel;

/**
 * One entry of a channel's programme guide. Fields start empty, so a missing entry shows blank.
 */
public class ProgramInfo {
    public String id = "";
    public String geekId = "";
    public String date = "";
    public String beginTime = "";
    public String title = "";
    public int duration;
}
