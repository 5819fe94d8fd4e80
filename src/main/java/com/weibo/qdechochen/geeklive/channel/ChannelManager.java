package com.weibo.qdechochen.geeklive.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.weibo.qdechochen.crypto.Md5KeyedAesCipher;
import com.weibo.qdechochen.geeklive.R;
import com.weibo.qdechochen.geeklive.db.ChannelDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the store, the channel list and the current channel. The list comes from the channel
 * server, whose URL is the "listUrl" entry of the "Settings" preferences or else R.string.list_url.
 */
public class ChannelManager {
    private static ChannelManager instance;

    Handler handler;
    ChannelDao dao;
    private SharedPreferences preferences;
    private String listUrl;
    private List<Channel> channels = new ArrayList<Channel>();
    private Channel currentChannel;
    private LoadListener loadListener;
    private IndexListener indexListener;
    int bindId;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * Opens the store, drops stale presets and programmes and loads the stored list.
     */
    public void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
        preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        listUrl = preferences.getString("listUrl", context.getString(R.string.list_url));
        dao = new ChannelDao(context);
        dao.deleteOldPresets();
        dao.deleteYesterdayPrograms();
        currentChannel = null;
        bindId = 0;
        reloadChannels();
    }

    @SuppressWarnings("unchecked")
    void reloadChannels() {
        channels = dao.loadAllChannels();
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setIndexListener(IndexListener indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * Downloads the list and the programme guides off the main thread; the listener hears the
     * outcome on the main thread.
     */
    public void fetchChannels() {
        loadListener.onLoadStart();
        new Thread(new ChannelFetchTask(this, listUrl)).start();
    }

    void onFetched(boolean success) {
        if (success) {
            dao.swapChannelTables();
            reloadChannels();
            loadListener.onLoadSuccess();
            loadListener.onChannelsReady();
        } else {
            loadListener.onLoadFailure();
        }
    }

    public boolean isLoaded() {
        return !channels.isEmpty();
    }

    public int getChannelCount() {
        return channels.size();
    }

    /**
     * The row's channel as the list shows it, without sources or preset.
     */
    public Channel getListedChannel(int position) {
        return channels.get(position);
    }

    public Channel getChannelAt(int position) {
        return dao.getChannelByCode(channels.get(position).getCode());
    }

    public Channel getChannelByCode(int code) {
        return dao.getChannelByCode(code);
    }

    @SuppressWarnings("unchecked")
    List<ProgramInfo> getProgramsAround(String geekId) {
        return dao.getProgramsAround(geekId);
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(Channel channel) {
        this.currentChannel = channel;
    }

    /**
     * Makes the channel current and remembers it as the last one; null changes nothing.
     */
    public Channel selectChannel(Channel channel) {
        if (channel != null) {
            currentChannel = channel;
            preferences.edit().putString("lastChannel", channel.getGeekId()).commit();
        }
        return channel;
    }

    public Channel loadLastChannel() {
        return dao.getChannelByGeekId(preferences.getString("lastChannel", null));
    }

    public Channel getLastChannel() {
        Channel channel = loadLastChannel();
        return channel != null ? channel : dao.getFirstChannel();
    }

    private int currentCode() {
        return currentChannel == null ? 0 : currentChannel.getCode();
    }

    public Channel getNextChannel() {
        return dao.getNextChannel(currentCode());
    }

    public Channel getPreviousChannel() {
        return dao.getPrevChannel(currentCode());
    }

    public Channel nextSource() {
        return moveSource(1);
    }

    public Channel previousSource() {
        return moveSource(-1);
    }

    /**
     * Moves the current channel to another source, wrapping, and stores it in the preset. With no
     * current channel an empty one is returned.
     */
    private Channel moveSource(int step) {
        if (currentChannel == null) {
            return new Channel("");
        }
        int count = currentChannel.getSourceCount();
        if (count > 0) {
            PlayState state = currentChannel.getPlayState();
            state.setIndex((state.getIndex() + step + count) % count);
            state.setUrl(Md5KeyedAesCipher.createKey(currentChannel.getCurrentSourceUrl()));
            dao.savePreset(state);
        }
        return currentChannel;
    }

    /**
     * Cycles the current channel's screen mode 0, 1, 2, stores it and tells the index listener.
     */
    public void togglePlayMode() {
        if (currentChannel != null) {
            PlayState state = currentChannel.getPlayState();
            state.setMode((state.getMode() + 1) % 3);
            dao.savePreset(state);
            indexListener.onIndexChanged(state.getMode());
        }
    }

    public void setPlayMode(int mode) {
        if (currentChannel != null) {
            currentChannel.getPlayState().setMode(mode);
        }
    }

    public int getBindId() {
        return bindId;
    }
}
