/*
 * A set success marks the second, main-thread run. The whole list is parsed before any table is
 * cleared, so a list that fails to parse leaves the staging tables as they were. A programme guide
 * that fails is logged and skipped without failing the fetch.
 */
package com.weibo.qdechochen.geeklive.channel;

import com.weibo.qdechochen.geeklive.db.ChannelDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Run on a worker thread it downloads the channel list into the staging tables and stores each
 * channel's programme guide; then it posts itself to the main thread, where it hands the outcome
 * to the manager, which swaps the staging tables in there, out of the way of its own queries.
 */
class ChannelFetchTask implements Runnable {
    final ChannelManager manager;
    private final String listUrl;
    /**
     * Null until the worker run ends; run reads it to tell which of its two runs it is in.
     */
    private Boolean success = null;

    ChannelFetchTask(ChannelManager manager, String listUrl) {
        this.manager = manager;
        this.listUrl = listUrl;
    }

    @Override
    public void run() {
        if (success != null) {
            manager.onFetched(success);
            return;
        }
        try {
            fetch();
            // Any exception from fetch, including a missing required JSON field, becomes a failure
            // report instead of escaping the thread.
            success = true;
        } catch (Exception e) {
            Logger.error("Unable to load the channel list: " + e);
            success = false;
        }
        manager.handler.post(this);
    }

    private void fetch() throws Exception {
        JSONObject document = new JSONObject(download(listUrl));
        JSONArray items = document.getJSONArray("channels");
        List<Channel> channels = new ArrayList<Channel>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // geekId, code, name and sources are required: getString, getInt and getJSONArray
            // throw when one is missing, and that fails the whole fetch.
            Channel channel = new Channel(item.getString("geekId"));
            channel.setCode(item.getInt("code"));
            channel.setName(item.getString("name"));
            // Absent optional URLs stay null through the null default, and a missing classId
            // becomes 0 through optInt.
            channel.setLogoUrl(item.optString("logoUrl", null));
            channel.setWatermarkUrl(item.optString("watermarkUrl", null));
            channel.setEpgUrl(item.optString("epgUrl", null));
            channel.setClassId(item.optInt("classId"));
            JSONArray sources = item.getJSONArray("sources");
            for (int j = 0; j < sources.length(); j++) {
                channel.addSource(sources.getString(j));
            }
            channels.add(channel);
        }
        ChannelDao dao = manager.dao;
        // Cleared only once every channel has parsed.
        dao.clearAlternateTables();
        for (Channel channel : channels) {
            dao.saveAlternateChannel(channel);
        }
        manager.bindId = document.optInt("bindId");
        for (Channel channel : channels) {
            if (channel.getEpgUrl() != null) {
                try {
                    // Each guide has its own try, so one unreachable or malformed guide costs only
                    // that channel's programmes.
                    savePrograms(dao, channel.getGeekId(), new JSONArray(download(channel.getEpgUrl())));
                } catch (Exception e) {
                    Logger.error("Unable to load the programme guide of " + channel.getGeekId() + ": " + e);
                }
            }
        }
    }

    private static void savePrograms(ChannelDao dao, String geekId, JSONArray entries) throws Exception {
        // The channel's old programmes are deleted first, so fetching again replaces the guide
        // instead of adding to it.
        dao.deleteProgramsOf(geekId);
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            ProgramInfo program = new ProgramInfo();
            program.geekId = geekId;
            program.id = entry.optString("id");
            // date and beginTime are required: a missing one throws out of savePrograms and drops
            // the rest of that channel's guide, while entries already saved stay.
            program.date = entry.getString("date");
            program.beginTime = entry.getString("beginTime");
            program.duration = entry.optInt("duration");
            program.title = entry.optString("title");
            dao.saveProgram(program);
        }
    }

    static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits at most 5 s to connect and 10 s on a read; a timeout surfaces as an IOException to
        // the caller.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies chunks of up to 4096 bytes until read reports no more, then decodes the whole
            // body as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs after the stream is closed, on success and on failure alike.
            connection.disconnect();
        }
    }
}
