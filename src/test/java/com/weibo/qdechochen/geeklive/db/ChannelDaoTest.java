/*
 * Exercises ChannelDao on Robolectric's SQLite. Channels are staged in alternate tables and go
 * live only on a swap, presets pick a source by a key made from its URL and expire by age,
 * programmes are read around now and dropped by age, and a version 1 database gains its programme
 * table on upgrade. A raw database handle lets tests age rows and drop tables behind the DAO.
 */
package com.weibo.qdechochen.geeklive.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weibo.qdechochen.crypto.Md5KeyedAesCipher;
import com.weibo.qdechochen.geeklive.channel.Channel;
import com.weibo.qdechochen.geeklive.channel.PlayState;
import com.weibo.qdechochen.geeklive.channel.ProgramInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ChannelDao dao = new ChannelDao(context);
    /**
     * A second helper on the same database, used to edit rows and the schema directly.
     */
    private final SQLiteDatabase db = new ChannelDbHelper(context).getWritableDatabase();

    private static Channel channel(int code, String geekId, String... sources) {
        Channel channel = new Channel(geekId);
        channel.setCode(code);
        channel.setName(geekId);
        for (String source : sources) {
            channel.addSource(source);
        }
        return channel;
    }

    /**
     * A programme starting the given hours from now, e.g. -1 at 14:30 gives today's yyyyMMdd date
     * and a begin time of 13:30.
     */
    private static ProgramInfo program(String geekId, int hours, String title) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, hours);
        ProgramInfo program = new ProgramInfo();
        program.geekId = geekId;
        program.date = new SimpleDateFormat("yyyyMMdd").format(time.getTime());
        program.beginTime = new SimpleDateFormat("HH:mm").format(time.getTime());
        program.title = title;
        return program;
    }

    @Test
    public void stagedChannelsReplaceTheListOnlyWhenSwapped() {
        dao.clearAlternateTables();
        dao.saveAlternateChannel(channel(7, "a", "http://s/1", "http://s/2"));
        // Staged rows stay hidden until the swap: the count is 0 before it and 1 after.
        assertEquals(0, dao.channelCount());
        dao.swapChannelTables();
        assertEquals(1, dao.channelCount());
        Channel stored = dao.getChannelByCode(7);
        assertEquals("http://s/2", stored.getSourceAt(1));
        // With only one channel there is no next channel after code 7.
        assertNull(dao.getNextChannel(7));
        dao.clearAlternateTables();
        dao.saveAlternateChannel(channel(9, "b", "http://s/3"));
        dao.swapChannelTables();
        // The second swap replaces the whole list, so code 7 is gone and the channel after 3 is b,
        // code 9.
        assertNull(dao.getChannelByCode(7));
        assertEquals("b", dao.getNextChannel(3).getGeekId());
    }

    @Test
    public void presetsPickTheSavedSourceAndGoAfterThirtyUnusedDays() {
        dao.clearAlternateTables();
        dao.saveAlternateChannel(channel(1, "a", "http://s/1", "http://s/2"));
        dao.saveAlternateChannel(channel(2, "b", "http://s/3", "http://s/4"));
        dao.swapChannelTables();
        for (String geekId : new String[] {"a", "b"}) {
            PlayState preset = new PlayState(geekId);
            // Presets hold createKey of the chosen URL, and the lookup matches it to a source,
            // here index 1, the second one.
            preset.setUrl(Md5KeyedAesCipher.createKey(geekId.equals("a") ? "http://s/2" : "http://s/4"));
            preset.setMode(2);
            dao.savePreset(preset);
        }
        assertEquals(1, dao.getChannelByCode(1).getSourceIndex());
        assertEquals(2, dao.getChannelByCode(1).getPlayState().getMode());
        // Aging lastUpdate by 30 keeps a's preset, while 31 drops b's, so b falls back to source 0
        // and mode 0.
        db.execSQL("UPDATE channelPresets SET lastUpdate=lastUpdate-30 WHERE geekId='a'");
        db.execSQL("UPDATE channelPresets SET lastUpdate=lastUpdate-31 WHERE geekId='b'");
        dao.deleteOldPresets();
        assertEquals(1, dao.getChannelByCode(1).getSourceIndex());
        assertEquals(0, dao.getChannelByCode(2).getSourceIndex());
        assertEquals(0, dao.getChannelByCode(2).getPlayState().getMode());
    }

    @Test
    public void programmesAroundNowAndOnesTwoDaysOldAreDropped() {
        dao.saveProgram(program("a", -2, "before"));
        dao.saveProgram(program("a", -1, "current"));
        dao.saveProgram(program("a", 1, "next"));
        dao.saveProgram(program("a", 2, "later"));
        // At -1, 1 and 2 hours the current programme is the one an hour ago and the next is the
        // one an hour ahead.
        List programs = dao.getProgramsAround("a");
        assertEquals("current", ((ProgramInfo) programs.get(0)).title);
        assertEquals("next", ((ProgramInfo) programs.get(1)).title);
        dao.saveProgram(program("b", -24, "yesterday"));
        dao.saveProgram(program("c", -48, "two days ago"));
        // A programme 24 hours old stays and one 48 hours old goes; with no programme the current
        // one has an empty title, not null.
        dao.deleteYesterdayPrograms();
        assertEquals("yesterday", dao.getCurrentProgram("b").title);
        assertEquals("", dao.getCurrentProgram("c").title);
    }

    @Test
    public void aVersionOneDatabaseGainsTheProgramTableOnUpgrade() {
        // Dropping the table and marking the file version 1 makes the next open run the upgrade,
        // which must bring the programme table back.
        db.execSQL("DROP TABLE program");
        db.setVersion(1);
        assertEquals("", new ChannelDao(context).getCurrentProgram("a").title);
    }

    @Test
    public void appFeatureRowsAreStoredAndCleared() {
        // Rows are keyed by the first argument; an unknown key and a cleared table both give null.
        dao.saveAppVersion("pid", "feature");
        assertEquals("feature", dao.getAppFeature("pid"));
        assertNull(dao.getAppFeature("other"));
        dao.clearAppVersions();
        assertNull(dao.getAppFeature("pid"));
    }
}
