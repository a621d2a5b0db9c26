/*
 * SQLiteOpenHelper for radio stations, stored in a single radio table with name, url path, preset
 * kind and a favorite flag. addDBValues inserts one station and marks it favorite when its url
 * appears in rowFavorite, removing that entry as it matches. When the version rises, onUpgrade
 * keeps only stations whose preset is user or rss. It drops and recreates the table and reinserts
 * them with favorite cleared, so auto stations and all favorite marks are discarded.
 */
package com.cysavik.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBRadio extends SQLiteOpenHelper {
	
	public static final String TABLE_NAME = "radio";
	public static final String DB_NAME = "48dreams_player_radio";
	/**
	 * Raising this number triggers onUpgrade on the next open, which keeps only user and rss
	 * stations.
	 */
	public static final int DB_VERSION = 25;
	
	public static final String DB_RADIO_ID = "_id";
	public static final String DB_RADIO_NAME = "name";
	public static final String DB_RADIO_PATH = "path";
	public static final String DB_RADIO_PRESET = "preset";
	public static final String DB_RADIO_FAVORITE = "favorite";
	
	/**
	 * Values written to the preset column; onUpgrade filters on the user and rss values.
	 */
	public static final String DB_RADIO_PRESET_AUTO = "auto";
	public static final String DB_RADIO_PRESET_USER = "user";
	public static final String DB_RADIO_PRESET_RSS = "rss";
	
	public static final String CREATE_TABLE =
	        "create table " + TABLE_NAME + " ( "
			+ DB_RADIO_ID + " integer primary key autoincrement, "
			+ DB_RADIO_NAME + " TEXT, "
			+ DB_RADIO_PATH + " TEXT, "
			+ DB_RADIO_PRESET + " TEXT, "
			+ DB_RADIO_FAVORITE + " integer"
			+ ")";

	/**
	 * Acts only as a guard in addDBValues: when it is null, nothing is inserted.
	 */
	Context ctx = null;
	/**
	 * Urls to be marked favorite on insert; while it is null or empty, every station is stored
	 * with favorite 0.
	 */
	ArrayList<String> rowFavorite = null;
	
	public DBRadio(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		ctx = context;
	}
	
	/**
	 * The caller passes an open writable database, and failures are dropped silently. For example,
	 * with rowFavorite ["a","b"], adding url "b" stores favorite 1 and leaves ["a"], so a second
	 * station with url "b" gets 0.
	 */
	public void addDBValues(SQLiteDatabase db, String name, String url, String preset) {
		try {
			if (ctx != null) {				
				// A station is marked favorite once if its url is in rowFavorite
				int favorite = 0;
				if (rowFavorite != null) {
					if (rowFavorite.size() > 0) {
						for (int i = 0; i < rowFavorite.size(); i++) {
							if (rowFavorite.get(i).equals(url)) {
								// Removing the entry and breaking at once keeps the index loop
								// valid and lets each saved url mark only one station.
								rowFavorite.remove(i);
								favorite = 1;
								break;
							}
						}
					}
				}

				ContentValues cv = new ContentValues();
				cv.put(DBRadio.DB_RADIO_NAME, name);
				cv.put(DBRadio.DB_RADIO_PATH, url);
				cv.put(DBRadio.DB_RADIO_PRESET, preset);
				cv.put(DBRadio.DB_RADIO_FAVORITE, favorite);
				db.insert(DBRadio.TABLE_NAME, null, cv);
				cv.clear();
			}
		} catch (Exception e) {
		} catch (Error e) {		
		}
	}
	
	public void addDB(SQLiteDatabase db) {

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {		
			db.execSQL(CREATE_TABLE);
		} catch (Exception e) {
		} catch (Error e) {
		}
		
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Keep the user and rss stations, recreate the table and put them back
		try {
			ArrayList<RowRadio> listRadio = new ArrayList<RowRadio>();
			Cursor cursor = null;
			try {
				// User stations are queried before rss ones, so after reinsertion user stations
				// get the lower ids.
				cursor = db.query(TABLE_NAME, null, DB_RADIO_PRESET + "='" + DB_RADIO_PRESET_USER + "'", null, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							// The id and the fixed trailing arguments only serve to build
							// RowRadio; the insert below writes only name, path and preset.
							listRadio.add(new RowRadio(
									cursor.getInt(cursor.getColumnIndex(DBRadio.DB_RADIO_ID)),
									cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_NAME)), 
									cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_PATH)),
									cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_PRESET)),
									2,
									0,
									false
									));
						}
					}
				}
			} catch (Exception e) {
				if (cursor != null) cursor.close();
			}
			if (cursor != null) cursor.close();
			// Reset so that if the second query throws, the catch below does not close the first
			// cursor again.
			cursor = null;
			try {
				cursor = db.query(TABLE_NAME, null, DB_RADIO_PRESET + "='" + DB_RADIO_PRESET_RSS + "'", null, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							listRadio.add(new RowRadio(
									cursor.getInt(cursor.getColumnIndex(DBRadio.DB_RADIO_ID)),
									cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_NAME)),
									cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_PATH)),
									cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_PRESET)),
									2,
									0,
									false
									));
						}
					}
				}
			} catch (Exception e) {
				if (cursor != null) cursor.close();
			}

			if (cursor != null) cursor.close();
			// Rows whose preset is auto, or anything other than user or rss, were never captured,
			// so dropping the table removes them.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
			
			if (listRadio.size() > 0) {
				try {
					for (int i = 0; i < listRadio.size(); i++) {
						ContentValues cv = new ContentValues();
						cv.put(DBRadio.DB_RADIO_NAME, listRadio.get(i).getName());
						cv.put(DBRadio.DB_RADIO_PATH, listRadio.get(i).getPath());
						cv.put(DBRadio.DB_RADIO_PRESET, listRadio.get(i).getPreset());
						// Favorite is cleared on every restored station.
						cv.put(DBRadio.DB_RADIO_FAVORITE, 0);
						db.insert(DBRadio.TABLE_NAME, null, cv);
						cv.clear();
					}
				}
				catch (Exception e)
			    {
					e.printStackTrace();
			    }
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
		
		
	}

}
