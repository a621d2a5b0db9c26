/*
 * Opens the app's SQLite tag database through SQLiteOpenHelper and defines its one table, whose
 * columns other code reaches through the public name constants. Every column but the autoincrement
 * _id is TEXT, so values such as lengths, years and rates are stored as text. Errors in onCreate
 * and onUpgrade are swallowed, so a failed create leaves the database without the table and
 * reports nothing.
 */
package com.cysavik.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBTags extends SQLiteOpenHelper {

	public DBTags(Context context){
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	public static final String DB_NAME = "48dreams_player_tags";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which drops the table
	 * and every stored row.
	 */
	public static final int DB_VERSION = 4;
	public static final String TABLE_NAME = "tags";
	
	public static final String DB_TAGS_ID = "_id";
	public static final String DB_TAGS_PATH = "path";
	public static final String DB_TAGS_LENGTH = "length";
	public static final String DB_TAGS_TIME = "time";
	public static final String DB_TAGS_TITLE = "title";
	public static final String DB_TAGS_ARTIST = "artist";
	public static final String DB_TAGS_ALBUM = "album";
	public static final String DB_TAGS_YEAR = "year";
	public static final String DB_TAGS_SAMPLE_RATE = "samplerate";
	public static final String DB_TAGS_BIT_RATE = "bitrate";
	/**
	 * Queries must use this constant, since the column is created under exactly this spelling.
	 */
	public static final String DB_TAGS_CANNELS = "cannels";

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			db.execSQL(CREATE_TABLE);
			}catch (Exception | Error t) {
				}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}catch (Exception | Error t) {
   		}
		// Recreates the table after the drop. It runs even if the drop failed; in that case create
		// table fails on the existing table, and that error is swallowed too.
		onCreate(db);
	}

	private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
	DB_TAGS_ID + " integer primary key autoincrement, " +
	DB_TAGS_PATH + " TEXT, " +
	DB_TAGS_LENGTH + " TEXT, " +
	DB_TAGS_TIME + " TEXT, " +
	DB_TAGS_TITLE + " TEXT, " +
	DB_TAGS_ARTIST + " TEXT, " +
	DB_TAGS_ALBUM + " TEXT, " +
	DB_TAGS_YEAR + " TEXT, " +
	DB_TAGS_SAMPLE_RATE + " TEXT, " +
	DB_TAGS_BIT_RATE + " TEXT, " +
	DB_TAGS_CANNELS + " TEXT" +
	")";
}
