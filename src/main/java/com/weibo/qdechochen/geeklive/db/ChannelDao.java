/*
 * Reads and writes the app's SQLite tables through one writable database opened in the
 * constructor. A channel loads either short, with list columns only, or full. A full load also
 * reads the channel's ordered source URLs and its saved preset, and picks the source index that
 * matches that preset. A refreshed channel list is written to the staging tables channel_a and
 * source_a, then made live by swapChannelTables, which renames the pairs. Presets store a day
 * count and programs a text timestamp; these drive cleanup and the lookup of programs around the
 * current time.
 */
package com.weibo.qdechochen.geeklive.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.qdechochen.crypto.Md5KeyedAesCipher;
import com.weibo.qdechochen.geeklive.channel.Channel;
import com.weibo.qdechochen.geeklive.channel.Logger;
import com.weibo.qdechochen.geeklive.channel.PlayState;
import com.weibo.qdechochen.geeklive.channel.ProgramInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChannelDao {
    /**
     * The order of these columns sets the cursor indexes read by toChannelBasic: code 0, geekId 1,
     * name 2, logoUrl 3, epgUrl 4, classId 5.
     */
    private final String[] shortChannelColumns = new String[]{"code", "geekId", "name", "logoUrl", "epgUrl", "classId"};
    /**
     * Same as the short list with watermarkUrl added at index 4, which moves epgUrl to 5 and
     * classId to 6 for toChannelFull.
     */
    private final String[] channelColumns = new String[]{"code", "geekId", "name", "logoUrl", "watermarkUrl", "epgUrl", "classId"};
    private final String[] urlColumns = new String[]{"url"};
    private ChannelDbHelper dbHelper;
    private SQLiteDatabase database;




    public ChannelDao(Context context) {
        dbHelper = new ChannelDbHelper(context);
        // This one handle stays open for the object's lifetime, and every method below uses it.
        database = dbHelper.getWritableDatabase();

        context.getContentResolver();


    }

    private Channel toChannelBasic(Cursor cursor) {
        // Expects a cursor over shortChannelColumns. Reading a full-column cursor here would put
        // watermarkUrl into epgUrl.
        Channel channel = new Channel(cursor.getString(1));
        channel.setCode(cursor.getInt(0));
        channel.setName(cursor.getString(2));
        channel.setLogoUrl(cursor.getString(3));
        channel.setEpgUrl(cursor.getString(4));
        channel.setClassId(cursor.getInt(5));
        return channel;
    }

    private Channel toChannelFull(Cursor cursor) {
        Channel channel = new Channel(cursor.getString(1));
        channel.setCode(cursor.getInt(0));
        channel.setName(cursor.getString(2));
        channel.setLogoUrl(cursor.getString(3));
        channel.setWatermarkUrl(cursor.getString(4));
        channel.setEpgUrl(cursor.getString(5));
        channel.setClassId(cursor.getInt(6));

        // Sources come back sorted by listOrder, which holds the position written by
        // saveAlternateChannel, so source indexes keep their order across a table swap.
        Cursor c2 = database.query("source", urlColumns, "geekId=?", new String[]{channel.getGeekId()}, null, null, "listOrder ASC");
        while (c2.moveToNext()) {
            channel.addSource(c2.getString(0));
        }
        c2.close();


        PlayState ps = channel.getPlayState();
        // Mode 0 stays in place when the channel has no saved preset row.
        ps.setMode(0);

        // The limit "0,1" means offset 0 and one row; geekId is the primary key of channelPresets,
        // so at most one row can match.
        c2 = database.query("channelPresets", new String[]{"sourceUrl", "screenMode",}, "geekId=?", new String[]{channel.getGeekId()}, null, null, null, "0,1");
        if (c2.getCount() > 0) {
            c2.moveToFirst();
            ps.setUrl(c2.getString(0));
            ps.setMode(c2.getInt(1));

            // Mark the preset as used today (days since epoch)
            ContentValues ct = new ContentValues();
            // Milliseconds divided down to whole days since the epoch; for example, 172,800,000 ms
            // becomes day 2.
            ct.put("lastUpdate", new Date().getTime() / 24 / 3600 / 1000l);
            // Refreshing lastUpdate on every full load keeps the presets of channels still being
            // opened from being removed by deleteOldPresets.
            database.update("channelPresets", ct, "geekId=?", new String[]{ps.getGeekId()});
        }
        c2.close();


        // Find the source whose key matches the saved preset
        String url = ps.getUrl();
        // Index 0 is the fallback when there is no preset URL or when no source matches it.
        int index = 0;
        if (url != null) {
            for (int i = 0; i < channel.getSourceCount(); i++) {
                // The saved value is compared with the key computed from each source, not with the
                // source text itself; the first source whose key matches wins.
                String key = Md5KeyedAesCipher.createKey(channel.getSourceAt(i));
                if (key.equals(url)) {
                    index = i;
                    break;
                }
            }
        }

        channel.getPlayState().setIndex(index);
        return channel;
    }

    public Channel getChannelByGeekId(String geekId) {

        // Null comes back for a null geekId or when no channel row has that geekId.
        Channel res = null;
        if (geekId != null) {

            Cursor cursor = database.query("channel", channelColumns, "geekId=?", new String[]{geekId}, null,
                    null, null, "0,1");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                res = toChannelFull(cursor);
            }
            cursor.close();
        }
        return res;
    }

    public Channel getChannelByCode(int code) {

        Channel res = null;

        // code is the integer primary key of the channel table, so at most one row matches.
        Cursor cursor = database.query("channel", channelColumns, "code=?", new String[]{String.valueOf(code)}, null,
                null, null, "0,1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            res = toChannelFull(cursor);
        }
        cursor.close();

        return res;
    }

    public void clearAlternateTables(){
        // Empties the staging tables so that saveAlternateChannel can write a fresh list into
        // them.
        database.delete("source_a",null,null);
        database.delete("channel_a",null,null);
    }

    public void saveAlternateChannel(Channel channel) {
        ContentValues values = new ContentValues();

        values.put("code", channel.getCode());
        values.put("geekId", channel.getGeekId());
        values.put("name", channel.getName());
        values.put("logoUrl", channel.getLogoUrl());
        values.put("watermarkUrl",channel.getWatermarkUrl());
        values.put("epgUrl", channel.getEpgUrl());
        values.put("classId", channel.classId);
        // Rows go to channel_a, not to channel. Readers query channel, so they see these rows only
        // after swapChannelTables.
        database.insert("channel_a", null, values);

        for (int i = 0; i < channel.getSourceCount(); i++) {
            String url = channel.getSourceAt(i);
            ContentValues v = new ContentValues();
            v.put("geekId", channel.getGeekId());
            // listOrder stores the position i, so toChannelFull can read the sources back in the
            // same order.
            v.put("listOrder", i);
            v.put("url", url);
            database.insert("source_a", null, v);
        }
    }

    public void savePreset(PlayState preset) {
        ContentValues values = new ContentValues();
        values.put("geekId", preset.getGeekId());
        values.put("sourceUrl", preset.getUrl());
        values.put("screenMode", preset.getMode());
        values.put("lastUpdate", new Date().getTime() / 24 / 3600 / 1000l);
        Logger.infoWithTag("screen mode write geekid" + preset.getGeekId(), String.valueOf(preset.getMode()));
        // An existing row is looked up first and then either updated or inserted, so each geekId
        // keeps a single preset row.
        Cursor cursor = database
                .rawQuery("SELECT * FROM channelPresets WHERE geekId=?", new String[]{String.valueOf(preset.getGeekId())});
        if (cursor.getCount() == 0) {
            database.insert("channelPresets", null, values);
        } else {
            database.update("channelPresets", values, "geekId=?", new String[]{preset.getGeekId()});
        }
        cursor.close();
    }

    public void saveProgram(ProgramInfo programInfo){
        ContentValues values = new ContentValues();
        values.put("geekId", programInfo.geekId);
        values.put("date", programInfo.date);
        values.put("id", programInfo.id);
        values.put("beginTime", programInfo.beginTime);
        // The timestamp is date and beginTime joined as text. The program lookups compare it with
        // a yyyyMMddHH:mm string, so both parts must use the same fixed-width digits for text
        // order to follow time order.
        values.put("timestamp", programInfo.date+programInfo.beginTime);
        values.put("duration", programInfo.duration);
        values.put("title", programInfo.title);
        database.insert("program", null, values);
    }


    public void saveAppVersion(String pid, String feature) {
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        values.put("feature", feature);
        // There is no check for an existing pid, so repeated calls add rows; getAppFeature reads
        // only the first.
        database.insert("appVerInfo", null, values);
    }

    public int channelCount() {
        int count = 0;
        // COUNT(*) always returns exactly one row, so moveToFirst needs no check.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM channel", null);
        cursor.moveToFirst();
        count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public Channel getNextChannel(int code) {
        Channel result = null;
        // Takes the lowest code above the given one. With codes 1, 2 and 5, code 2 gives 5, and
        // code 5 finds nothing and wraps to 1.
        Cursor cursor = database.query("channel", channelColumns, "code>?", new String[]{String.valueOf(code)}, null,
                null, "code ASC", "0,1");
        // Wrap around to the first channel
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = database.query("channel", channelColumns, null, null, null, null, "code ASC", "0,1");
        }
        if (cursor.moveToFirst()) {
            result = toChannelFull(cursor);
        }
        cursor.close();
        // Null means no other channel exists. With a single channel 3 and code 3, the wrap lands
        // back on 3 and is dropped; an empty table also gives null.
        if (result != null && result.getCode() == code) {
            result = null;
        }
        return result;
    }

    /**
     * Returns the feature of the first row with this pid, or null.
     */
    public String getAppFeature(String pid) {
        String feature = null;
        Cursor cursor = database.rawQuery("SELECT feature FROM appVerInfo WHERE pid=?", new String[]{String.valueOf(pid)});

        if (cursor.moveToFirst()) {
            feature = cursor.getString(0);
        }
        cursor.close();
        return feature;
    }

    public Channel getFirstChannel() {
        Channel result = null;
        // Gives the lowest code in the table, or null when the table is empty.
        Cursor cursor = database.query("channel", channelColumns, null, null, null, null, "code ASC", "0,1");
        if (cursor.moveToFirst()) {
            result = toChannelFull(cursor);
        }
        cursor.close();
        return result;
    }

    public Channel getPrevChannel(int code) {
        Channel result = null;
        // Mirror of getNextChannel: takes the highest code below the given one and wraps to the
        // highest overall. With codes 1, 2 and 5, code 1 gives 5.
        Cursor cursor = database.query("channel", channelColumns, "code<?", new String[]{String.valueOf(code)}, null,
                null, "code DESC", "0,1");
        // Wrap around to the last channel
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = database.query("channel", channelColumns, null, null, null, null, "code DESC", "0,1");
        }
        if (cursor.moveToFirst()) {
            result = toChannelFull(cursor);
        }
        cursor.close();
        // As in getNextChannel, landing back on the given code means there is no other channel.
        if (result != null && result.getCode() == code) {
            result = null;
        }
        return result;
    }
    public void deleteProgramsOf(String geekId){
        database.delete("program","geekId=?",new String[]{geekId});
    }

    public List loadAllChannels() {
        List results = new ArrayList();
        // Only the short columns are read, so these channels have no sources or watermark loaded.
        // There is no ORDER BY, so rows come in whatever order SQLite returns.
        Cursor cursor = database.query("channel", shortChannelColumns, null, null, null, null, null);

        while (cursor.moveToNext()) {
            Channel ch = toChannelBasic(cursor);
            results.add(ch);
        }
        cursor.close();

        return results;
    }

    public List getProgramsAround(String geekId) {
        List results = new ArrayList();

        Calendar calendar = Calendar.getInstance();
        // The current time uses the same layout as the stored timestamp, so a plain text
        // comparison orders the times correctly.
        SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyyMMddHH:mm");
        String now = formatter.format(calendar.getTime());

        Cursor cursor = database.query("program", new String[]{"id", "geekId", "date", "beginTime", "duration", "title"},
                "timestamp<? AND geekId=?", new String[]{now, geekId}, null, null, "timestamp DESC");
        ProgramInfo info = new ProgramInfo();
        if (cursor.moveToFirst()) {
            info.id = cursor.getString(0);
            info.geekId = cursor.getString(1);
            info.date = cursor.getString(2);
            info.beginTime = cursor.getString(3);
            info.duration = cursor.getInt(4);
            info.title = cursor.getString(5);
        }
        // The entry is added even when no row matched, so the list always has two items: the
        // program running now first and the next one second. Either may be blank.
        results.add(info);
        cursor.close();

        cursor = database.query("program", new String[]{"id", "geekId", "date", "beginTime", "duration", "title"},
                "timestamp>? AND geekId=?", new String[]{now, geekId}, null, null, "timestamp ASC");
        info = new ProgramInfo();
        if (cursor.moveToFirst()) {
            info.id = cursor.getString(0);
            info.geekId = cursor.getString(1);
            info.date = cursor.getString(2);
            info.beginTime = cursor.getString(3);
            info.duration = cursor.getInt(4);
            info.title = cursor.getString(5);
        }
        results.add(info);
        cursor.close();

        return results;
    }

    public ProgramInfo getCurrentProgram(String geekId) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyyMMddHH:mm");
        String now = formatter.format(calendar.getTime());

        Cursor cursor = database.query("program", new String[]{"id", "geekId", "date", "beginTime", "duration", "title"},
                "timestamp<? AND geekId=?", new String[]{now, geekId}, null, null, "timestamp DESC");
        // When nothing matches, an empty ProgramInfo is returned, so the result is never null.
        ProgramInfo info = new ProgramInfo();
        if (cursor.moveToFirst()) {
            info.id = cursor.getString(0);
            info.geekId = cursor.getString(1);
            info.date = cursor.getString(2);
            info.beginTime = cursor.getString(3);
            info.duration = cursor.getInt(4);
            info.title = cursor.getString(5);
        }

        cursor.close();

        return info;
    }

    // Swaps the active channel/source tables with the staged "_a" tables
    public void swapChannelTables(){
        // Each pair takes three renames through a temporary _b name, because a table cannot be
        // renamed to a name still in use. Afterwards the staged tables are live and the old live
        // tables sit under the _a names, ready to be cleared.
        database.execSQL("ALTER TABLE channel RENAME TO channel_b");
        database.execSQL("ALTER TABLE channel_a RENAME TO channel");
        database.execSQL("ALTER TABLE channel_b RENAME TO channel_a");
        database.execSQL("ALTER TABLE source RENAME TO source_b");
        database.execSQL("ALTER TABLE source_a RENAME TO source");
        database.execSQL("ALTER TABLE source_b RENAME TO source_a");

    }


    public void clearAppVersions() {
        database.delete("appVerInfo",null,null);
    }

    public void deleteOldPresets() {
        // Removes presets whose lastUpdate day is more than 30 days old. For example, on day 100,
        // rows with lastUpdate below 70 are deleted.
        database.delete("channelPresets", "lastUpdate<?",
                new String[]{String.valueOf(new Date().getTime() / 24 / 3600 / 1000l - 30)});
    }

    public void deleteYesterdayPrograms() {
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient by default, so on the first of a month day 0 rolls back to the last
        // day of the previous month.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String yesterday = formatter.format(cal.getTime());
        // The date column is compared as text with a yyyyMMdd string, so only rows that sort
        // before yesterday are deleted and yesterday's programs remain.
        database.delete("program","date<?",new String[]{yesterday});
    }
}
