/*
 * Creates and upgrades the SQLite file that ChannelDao uses. onCreate builds the live channel and
 * source tables, plus the staging copies channel_a and source_a with the same columns so the two
 * pairs can be swapped by renaming. It also creates tables for per-channel presets, app version
 * features and program listings.
 */
package com.weibo.qdechochen.geeklive.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelDbHelper extends SQLiteOpenHelper {

	public ChannelDbHelper(Context context) {
		// Schema version 3: a file created with a lower version goes through onUpgrade instead of
		// onCreate.
		super(context, "live.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // code is the integer primary key that ChannelDao's ordering and next or previous lookups
        // rely on.
        String sql = "CREATE TABLE IF NOT EXISTS channel(code INTEGER PRIMARY KEY NOT NULL, " +
                "geekId VARCHAR NOT NULL, " +
                "name VARCHAR NOT NULL, " +
                "logoUrl VARCHARE NULL," +
                "watermarkUrl VARCHAR NULL," +
                "epgUrl VARCHAR NULL," +
                "classId INTEGER NOT NULL)";

		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS source(geekid VARCHAR NOT NULL, " +
				"listOrder INTEGER NOT NULL," + "url VARCHAR NOT NULL)";
		db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS channel_a(code INTEGER PRIMARY KEY NOT NULL, " +
                "geekId VARCHAR NOT NULL, " +
                "name VARCHAR NOT NULL, " +
                "logoUrl VARCHARE NULL," +
                "watermarkUrl VARCHAR NULL," +
                "epgUrl VARCHAR NULL," +
                "classId INTEGER NOT NULL)";

        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS source_a(geekid VARCHAR NOT NULL, " +
                "listOrder INTEGER NOT NULL," + "url VARCHAR NOT NULL)";
        db.execSQL(sql);

		// There is one preset per channel, since geekId is the primary key. lastUpdate holds the
		// day count that ChannelDao writes and prunes by.
		sql = "CREATE TABLE IF NOT EXISTS channelPresets(geekId VARCHAR PRIMARY KEY NOT NULL, "
				+ "sourceUrl VARCHAR NULL," + "screenMode int NOT NULL," + "lastUpdate INTEGER)";

		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS appVerInfo(pid VARCHAR NOT NULL," + "feature VARCHAR NOT NULL)";

		db.execSQL(sql);

		// timestamp is text so that date and beginTime joined together compare in time order as
		// strings.
		sql = "CREATE TABLE IF NOT EXISTS program(geekId VARCHAR NOT NULL," +
                "date VARCHAR NOT NULL," +
                "id VARCHAR NULL," +
                "beginTime VARCHAR NOT NULL," +
                "timestamp VARCHAR NOT NULL," +
                "duration INTEGER," +
                "title VARCHAR)";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 and 2 databases gain the program table; any other old version is left
		// unchanged.
		switch(oldVersion){
			case 1:
			case 2:
				db.execSQL("CREATE TABLE IF NOT EXISTS program(geekId VARCHAR NOT NULL," +
						"date VARCHAR NOT NULL," +
						"id VARCHAR NULL," +
						"beginTime VARCHAR NOT NULL," +
						"timestamp VARCHAR NOT NULL," +
						"duration INTEGER," +
						"title VARCHAR)");
		}
	}
}
