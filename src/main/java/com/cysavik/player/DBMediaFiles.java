/*
 * SQLiteOpenHelper for the media file index: a single mediafiles table with columns for path,
 * parent folder, file name, length, dates, title, artist, album, year, track, audio rates and
 * channels, genre and a visibility flag. No rows survive a version change, because onUpgrade drops
 * and recreates the table without copying anything back. onReset gives callers the same
 * drop-and-recreate on demand.
 */
package com.cysavik.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBMediaFiles extends SQLiteOpenHelper {
	
	public static final String TABLE_NAME = "mediafiles";
	public static final String DB_SUPER_NAME = "48dreams_player_mediafiles";
	/**
	 * Raising this number empties the whole table on the next open, since onUpgrade keeps no rows.
	 */
	public static final int DB_VERSION = 8;
	
	public static final String DB_ID = "_id";
	public static final String DB_SCAN_TAG = "scantag";
	public static final String DB_PATH = "path";
	public static final String DB_PARENT = "parent";
	public static final String DB_PARENT_NAME = "parentname";
	public static final String DB_NAME = "name";
	public static final String DB_LENGTH = "length";
	public static final String DB_DATE = "datemod";
	public static final String DB_TIME = "time";
	public static final String DB_TITLE = "title";
	public static final String DB_ARTIST = "artist";
	public static final String DB_ALBUM = "album";
	public static final String DB_YEAR = "year";
	public static final String DB_NUMBER_TRACK = "numbertrack";
	public static final String DB_SAMPLE_RATE = "samplerate";
	public static final String DB_BIT_RATE = "bitrate";
	public static final String DB_CANNELS = "cannels";
	public static final String DB_GENRE = "genre";
	public static final String DB_DATE_ADD = "dateadd";
	public static final String DB_VISIBLE = "visible";	
	
	/**
	 * SQLite reads the declared type integer(11) as a plain integer column; the width is not
	 * enforced.
	 */
	public static final String CREATE_TABLE =
	        "create table " + TABLE_NAME + " ( "
			+ DB_ID + " integer primary key autoincrement, "
			+ DB_SCAN_TAG + " integer, "
			+ DB_PATH + " TEXT, "
			+ DB_PARENT + " TEXT, "
			+ DB_PARENT_NAME + " TEXT, "
			+ DB_NAME + " TEXT, "
			+ DB_LENGTH + " integer(11), "
			+ DB_DATE + " TEXT, "
			+ DB_TIME + " integer, "
			+ DB_TITLE + " TEXT, "
			+ DB_ARTIST + " TEXT, "
			+ DB_ALBUM + " TEXT, "
			+ DB_YEAR + " TEXT, "
			+ DB_NUMBER_TRACK + " TEXT, "
			+ DB_SAMPLE_RATE + " TEXT, "
			+ DB_BIT_RATE + " TEXT, "
			+ DB_CANNELS + " TEXT, "
			+ DB_GENRE + " TEXT, "
			+ DB_DATE_ADD + " TEXT, "
			+ DB_VISIBLE + " integer"
			+ ")";
	
	public DBMediaFiles(Context ctx) {
		super(ctx, DB_SUPER_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {		
			db.execSQL(CREATE_TABLE);
		} catch (Exception e) {
		} catch (Error e) {
		}
	}
	
	/**
	 * The caller passes an open writable database. The table is emptied and recreated. onCreate
	 * swallows its own errors, so a failed create is not reported here either.
	 */
	public void onReset(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);	
		} catch (Throwable e)
	    {
			e.printStackTrace();
	    }
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Dropping without first reading the rows means every indexed entry is gone after an
			// upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);	
		} catch (Exception e) {
		} catch (Error e) {
		}
		
		
	}

}
