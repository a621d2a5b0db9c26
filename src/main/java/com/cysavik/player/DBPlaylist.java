/*
 * SQLiteOpenHelper for the playlist database, with a single playlist table holding name, path,
 * type, time, a play flag and cache text. When the version rises, onUpgrade loads the existing
 * rows into RowMainList objects, drops and recreates the table, and writes them back. Only name,
 * path, type and time are read from the old rows. Play is written back as 0, and cache comes from
 * the rebuilt RowMainList rather than from the old column.
 */
package com.cysavik.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBPlaylist extends SQLiteOpenHelper {
	
	public static final String TABLE_NAME = "playlist";
	public static final String DB_NAME = "48dreams_player_playlist";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, rebuilding the
	 * table from the saved rows.
	 */
	public static final int DB_VERSION = 2;
	
	public static final String DB_PLAYLIST_ID = "_id";
	public static final String DB_PLAYLIST_NAME = "name";
	public static final String DB_PLAYLIST_PATH = "path";
	public static final String DB_PLAYLIST_TYPE = "type";
	public static final String DB_PLAYLIST_TIME = "time";
	public static final String DB_PLAYLIST_PLAY = "play";
	public static final String DB_PLAYLIST_CACHE = "cache";
	
	private static final String CREATE_TABLE =
	        "create table " + TABLE_NAME + " ( "
			+ DB_PLAYLIST_ID + " integer primary key autoincrement, "			
			+ DB_PLAYLIST_NAME + " TEXT, "
			+ DB_PLAYLIST_PATH + " TEXT, "
			+ DB_PLAYLIST_TYPE + " integer, "
			+ DB_PLAYLIST_TIME + " TEXT, "			
			+ DB_PLAYLIST_PLAY + " integer, "	
			+ DB_PLAYLIST_CACHE + " TEXT"			
			+ ")";
	
	public DBPlaylist(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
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
		// Keep the existing playlists, recreate the table and put them back
		try {
			ArrayList<RowMainList> listPlaylist = new ArrayList<RowMainList>();
			Cursor cursor = null;
			try {			    
				// No order is requested, so rows are restored in whatever order SQLite returns
				// them, and their new ids follow that order.
				cursor = db.query(DBPlaylist.TABLE_NAME, null, null, null, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						listPlaylist.clear();
						while (cursor.moveToNext()) {
							// Only the four columns read here come from the old row; the remaining
							// constructor arguments are fixed values, so the old play and cache
							// columns are not carried over.
							listPlaylist.add(new RowMainList(
									cursor.getString(cursor.getColumnIndex(DBPlaylist.DB_PLAYLIST_NAME)), 
									cursor.getString(cursor.getColumnIndex(DBPlaylist.DB_PLAYLIST_PATH)), 
									cursor.getInt(cursor.getColumnIndex(DBPlaylist.DB_PLAYLIST_TYPE)),
									cursor.getString(cursor.getColumnIndex(DBPlaylist.DB_PLAYLIST_TIME)),
									false,
									false,
									"",
									"",
									"",
									""
									));
						}
					}
				}    			 
			} catch (Exception e) {
				if (cursor != null) cursor.close();
			}
			if (cursor != null) cursor.close();
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
			// This loop has no inner catch, so one failing insert stops the remaining rows and
			// falls to the outer catch, which drops the error silently.
			if (listPlaylist.size() > 0) {
				for (int i = 0; i < listPlaylist.size(); i++) {
					ContentValues cv = new ContentValues();
					cv.put(DBPlaylist.DB_PLAYLIST_NAME, listPlaylist.get(i).getName());
					cv.put(DBPlaylist.DB_PLAYLIST_PATH, listPlaylist.get(i).absolutePath);
					cv.put(DBPlaylist.DB_PLAYLIST_TYPE, listPlaylist.get(i).getType());
					cv.put(DBPlaylist.DB_PLAYLIST_TIME, listPlaylist.get(i).getTime());
					// Every restored playlist has play reset to 0, whatever it held before.
					cv.put(DBPlaylist.DB_PLAYLIST_PLAY, 0);
					cv.put(DBPlaylist.DB_PLAYLIST_CACHE, listPlaylist.get(i).getCache());
					db.insert(DBPlaylist.TABLE_NAME, null, cv);
					cv.clear();
				}
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

}
