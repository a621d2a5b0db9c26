/*
 * SQLiteOpenHelper for the play history database. It keeps a single history table with one row per
 * entry: name, path, date, artist, album and two integer columns. When the version rises,
 * onUpgrade reads every row into memory in _id order. It then drops and recreates the table and
 * reinserts the rows, so they keep their relative order but get new ids. Errors in onCreate are
 * swallowed, and errors during the copy are only printed.
 */
package com.cysavik.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHistory extends SQLiteOpenHelper {
	
	public static final String TABLE_NAME = "history";
	public static final String DB_NAME = "48dreams_player_history";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which rebuilds
	 * the table while carrying the rows across.
	 */
	public static final int DB_VERSION = 6;
	
	public static final String DB_HISTORY_ID = "_id";
	public static final String DB_HISTORY_NAME = "name";
	public static final String DB_HISTORY_PATH = "path";
	public static final String DB_HISTORY_DATE = "date";
	public static final String DB_HISTORY_ARTIST = "artist";
	public static final String DB_HISTORY_ALBUM = "album";
	public static final String DB_HISTORY_MANUAL = "manual";
	public static final String DB_HISTORY_PLAY_END = "play_end";
	
	private static final String CREATE_TABLE =
	        "create table " + TABLE_NAME + " ( "
			+ DB_HISTORY_ID + " integer primary key autoincrement, "			
			+ DB_HISTORY_NAME + " TEXT, "
			+ DB_HISTORY_PATH + " TEXT, "
			+ DB_HISTORY_DATE + " TEXT, "
			+ DB_HISTORY_ARTIST + " TEXT, "
			+ DB_HISTORY_ALBUM + " TEXT, "
			+ DB_HISTORY_MANUAL + " integer,"			
			+ DB_HISTORY_PLAY_END + " integer"
			+ ")";
	
	public DBHistory(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failed create is swallowed here, so the missing table only shows up when a later query
		// or insert fails.
		try {		
			db.execSQL(CREATE_TABLE);
		} catch (Exception e) {
		} catch (Error e) {
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Keep the existing rows, recreate the table and put them back
		try {
			ArrayList<String[]> listHistory = new ArrayList<String[]>();
			Cursor cursor = null;
			try {			    
				// Ordering by _id makes the reinsert loop below add rows in their original
				// insertion order.
				cursor = db.query(TABLE_NAME, null, null, null, null, null, DB_HISTORY_ID);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						listHistory.clear();
						while (cursor.moveToNext()) {
							// Each row becomes a seven-string array whose positions 0 to 6 must
							// match the indexes read back in the insert loop; the two integer
							// columns travel as decimal text, e.g. 1 becomes "1".
							listHistory.add(new String[] {						
									cursor.getString(cursor.getColumnIndex(DB_HISTORY_NAME)), 
									cursor.getString(cursor.getColumnIndex(DB_HISTORY_PATH)), 
									cursor.getString(cursor.getColumnIndex(DB_HISTORY_DATE)),
									cursor.getString(cursor.getColumnIndex(DB_HISTORY_ARTIST)),
									cursor.getString(cursor.getColumnIndex(DB_HISTORY_ALBUM)),
									String.valueOf(cursor.getInt(cursor.getColumnIndex(DB_HISTORY_MANUAL))),
									String.valueOf(cursor.getInt(cursor.getColumnIndex(DB_HISTORY_PLAY_END)))
									});
						}
					}
				}    			 
			} catch (Exception e) {
				// If reading fails partway, the rows already collected are still restored after
				// the table is rebuilt.
				if (cursor != null) cursor.close();
			}
			if (cursor != null) cursor.close();
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
			try {			
				if (listHistory.size() > 0) {
					for (int i = 0; i < listHistory.size(); i++) {
						ContentValues cv = new ContentValues();
						cv.put(DBHistory.DB_HISTORY_NAME, listHistory.get(i)[0]);
						cv.put(DBHistory.DB_HISTORY_PATH, listHistory.get(i)[1]);
						cv.put(DBHistory.DB_HISTORY_DATE, listHistory.get(i)[2]);
						cv.put(DBHistory.DB_HISTORY_ARTIST, listHistory.get(i)[3]);
						cv.put(DBHistory.DB_HISTORY_ALBUM, listHistory.get(i)[4]);
						cv.put(DBHistory.DB_HISTORY_MANUAL, Integer.valueOf(listHistory.get(i)[5]));
						cv.put(DBHistory.DB_HISTORY_PLAY_END, Integer.valueOf(listHistory.get(i)[6]));
						// The old _id is not copied, so each restored row gets a fresh
						// autoincrement id.
						db.insert(DBHistory.TABLE_NAME, null, cv);
						cv.clear();
					}
				} 
			}
			catch (Throwable e)
		    {
				e.printStackTrace();
		    }
		} 
		catch (Throwable e)
	    {
			e.printStackTrace();
	    }
	}

}
