/*
 * SQLiteOpenHelper plus static helpers for a tab table that stores, for each RowTabs entry, a
 * name, file path, parent, playlist, comment, length, pause time and speed. Each static helper
 * takes the helper instance and opens a database. It runs one insert, update, delete or query,
 * then closes both the database and the helper, so no open handle is handed back and each call
 * reopens the file. Path lookups compare the lowercased stored path with the lowercased argument,
 * so matching ignores case. onUpgrade copies all rows, recreates the table and reinserts them, and
 * errors throughout are printed rather than thrown.
 */
package com.cysavik.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBTab extends SQLiteOpenHelper {

	/**
	 * Tag passed to Load.setLog at each entry point in this class.
	 */
	private static final String TAG = "PlayerDreams::DBTab";
	public static final String TABLE_NAME = "tab";
	public static final String DB_NAME = "48dreams_player_tab";
	/**
	 * Raising this number runs onUpgrade on the next open, which carries every row across.
	 */
	public static final int DB_VERSION = 1;
	
	public static final String DB_TAB_ID = "_id";
	public static final String DB_TAB_NAME = "name";
	public static final String DB_TAB_PATH = "path";

	public static final String DB_TAB_PLAYLIST = "playlist";
	public static final String DB_TAB_PARENT = "parent";
	public static final String DB_TAB_COMMENT = "comment";
	public static final String DB_TAB_TIME_PAUSE = "timePause";
	public static final String DB_TAB_LENGTH = "length";
	public static final String DB_TAB_SPEED = "speed";

	/**
	 * Columns are declared with parent before playlist and length before timePause; inserts and
	 * reads here go by column name, so this order does not affect them.
	 */
	private static final String CREATE_TABLE =
	        "create table " + TABLE_NAME + " ( "
			+ DB_TAB_ID + " integer primary key autoincrement, "			
			+ DB_TAB_NAME + " TEXT, "
			+ DB_TAB_PATH + " TEXT, "
			+ DB_TAB_PARENT + " TEXT, "
			+ DB_TAB_PLAYLIST + " TEXT, "
			+ DB_TAB_COMMENT + " TEXT, "						
			+ DB_TAB_LENGTH + " integer,"
			+ DB_TAB_TIME_PAUSE + " integer,"
			+ DB_TAB_SPEED + " integer"
			+ ")";
	
	public DBTab(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
		Load.setLog(TAG, "DBTab");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Load.setLog(TAG, "onCreate");	
		try {		
			db.execSQL(CREATE_TABLE);			
		} catch (Throwable e)
	    {
			e.printStackTrace();
	    }
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		// Keep the existing rows, recreate the table and put them back
		try {
			Load.setLog(TAG, "onUpgrade");	
			ArrayList<String[]> listTabs = new ArrayList<String[]>();
			Cursor cursor = null;
			try {			    
				// Ordered by _id so the rows are reinserted in their original order.
				cursor = db.query(DBTab.TABLE_NAME, null, null, null, null, null, DBTab.DB_TAB_ID);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						listTabs.clear();
						while (cursor.moveToNext()) {
							// Array positions are fixed as name, path, parent, playlist, comment,
							// pause, length, speed, and the insert loop reads the same indexes;
							// pause sits at 5 and length at 6, even though the table declares
							// length first.
							listTabs.add(new String[] {						
								cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_NAME)), 
								cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_PATH)),
								cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_PARENT)),
								cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_PLAYLIST)),
								cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_COMMENT)), 
								String.valueOf(cursor.getInt(cursor.getColumnIndex(DBTab.DB_TAB_TIME_PAUSE))),
								String.valueOf(cursor.getInt(cursor.getColumnIndex(DBTab.DB_TAB_LENGTH))),
								String.valueOf(cursor.getInt(cursor.getColumnIndex(DBTab.DB_TAB_SPEED)))
									});
						}
					}
				}    			 
			} catch (Exception e) {
				if (cursor != null) cursor.close();
			}
			if (cursor != null) cursor.close();
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
			try {			
				if (listTabs.size() > 0) {
					for (int i = 0; i < listTabs.size(); i++) {
						ContentValues cv = new ContentValues();
						cv.put(DBTab.DB_TAB_NAME, listTabs.get(i)[0]);
						cv.put(DBTab.DB_TAB_PATH, listTabs.get(i)[1]);
						cv.put(DBTab.DB_TAB_PARENT, listTabs.get(i)[2]);
						cv.put(DBTab.DB_TAB_PLAYLIST, listTabs.get(i)[3]);
						cv.put(DBTab.DB_TAB_COMMENT, listTabs.get(i)[4]);
						cv.put(DBTab.DB_TAB_TIME_PAUSE, Integer.valueOf(listTabs.get(i)[5]));
						cv.put(DBTab.DB_TAB_LENGTH, Integer.valueOf(listTabs.get(i)[6]));
						cv.put(DBTab.DB_TAB_SPEED, Integer.valueOf(listTabs.get(i)[7]));
						db.insert(DBTab.TABLE_NAME, null, cv);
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
	
	/**
	 * Stores a tab only when its name is non-empty; a null or empty name inserts nothing but still
	 * closes the helper.
	 */
	public static void add(DBTab myBase, RowTabs tab) {
		try {
			Load.setLog(TAG, "add");	
			if (tab != null) {
				try {
					if (tab.name != null && tab.name.length() > 0) {
						SQLiteDatabase db = myBase.getWritableDatabase();
						ContentValues cv = new ContentValues();
						cv.put(DBTab.DB_TAB_NAME, tab.name);
						cv.put(DBTab.DB_TAB_PATH, tab.absolutePath);
						cv.put(DBTab.DB_TAB_PARENT, tab.parent);					
						cv.put(DBTab.DB_TAB_PLAYLIST, tab.playlist);
						cv.put(DBTab.DB_TAB_COMMENT, tab.comment);
						cv.put(DBTab.DB_TAB_TIME_PAUSE, tab.timePause);
						cv.put(DBTab.DB_TAB_LENGTH, tab.length);
						cv.put(DBTab.DB_TAB_SPEED, tab.speed);					
						
						db.insert(DBTab.TABLE_NAME, null, cv);
						cv.clear();
						// The database and then the helper are closed after each write, so the
						// next call opens a fresh connection.
						db.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}			
			}
			myBase.close();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * where is a raw SQL condition with no bound arguments, so it must already contain any quoted
	 * values. A null or empty where makes this call update nothing, instead of updating every row.
	 */
	public static void update(DBTab myBase, RowTabs tab, String where) {
		try {
			Load.setLog(TAG, "update");	
			if (tab != null) {
				try {
					if (tab.name != null && tab.name.length() > 0 && where != null && where.length() > 0 ) {
						SQLiteDatabase db = myBase.getWritableDatabase();
						ContentValues cv = new ContentValues();
						cv.put(DBTab.DB_TAB_NAME, tab.name);
						cv.put(DBTab.DB_TAB_PATH, tab.absolutePath);
						cv.put(DBTab.DB_TAB_PARENT, tab.parent);					
						cv.put(DBTab.DB_TAB_PLAYLIST, tab.playlist);
						cv.put(DBTab.DB_TAB_COMMENT, tab.comment);
						cv.put(DBTab.DB_TAB_TIME_PAUSE, tab.timePause);
						cv.put(DBTab.DB_TAB_LENGTH, tab.length);
						cv.put(DBTab.DB_TAB_SPEED, tab.speed);					
						
						db.update(DBTab.TABLE_NAME, cv, where, null);
						cv.clear();
						db.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}			
			}
			myBase.close();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the rows matching the raw where condition; a null or empty where deletes nothing, so
	 * this call never clears the whole table.
	 */
	public static void delete(DBTab myBase, RowTabs tab, String where) {
		try {
			Load.setLog(TAG, "delete");	
			if (myBase != null) {
				if (where != null) {
					try {
						if (where.length() > 0) {
							SQLiteDatabase db = myBase.getWritableDatabase();
							db.delete(DBTab.TABLE_NAME, where, null);
							db.close();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}			
				}
			}
			myBase.close();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on the lowercased path plus an exact timePause. For example, a stored "/Music/A.mp3"
	 * with pause 30 matches a tab with path "/music/a.mp3" and pause 30, but not one with pause
	 * 31. A null path throws inside the inner try, so the result is false.
	 */
	public static boolean isset(DBTab myBase, RowTabs tab) {
		try {
			Load.setLog(TAG, "add");
			if (tab != null) {
				try {
					if (tab.name != null && tab.name.length() > 0) {
						SQLiteDatabase db = myBase.getReadableDatabase();
						// sqlEscapeString wraps the lowercased path in single quotes and doubles
						// any quotes inside it, while timePause is appended as a bare number.
						Cursor cursor = db.query(DBTab.TABLE_NAME, null, "LOWER(" + DBTab.DB_TAB_PATH + ")=" +
								DatabaseUtils.sqlEscapeString(tab.absolutePath.toLowerCase()) + " AND " + DBTab.DB_TAB_TIME_PAUSE + "=" + tab.timePause,
								null, null, null, null);
						boolean isset = false;
						if (cursor != null && cursor.getCount() > 0) isset = true;
						if (cursor != null) cursor.close();
						db.close();
						// On a match the helper is closed here, because returning early skips the
						// close at the end of the method.
						if (isset) {
							try {
								myBase.close();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return true;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			myBase.close();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same lookup as isset, but on the path alone, so a stored row matches whatever its pause
	 * time.
	 */
	public static boolean issetAbsolutePath(DBTab myBase, String absolutePath) {
		try {
			Load.setLog(TAG, "add");				
			try {
				SQLiteDatabase db = myBase.getReadableDatabase();
				Cursor cursor = db.query(DBTab.TABLE_NAME, null, "LOWER(" + DBTab.DB_TAB_PATH + ")=" +
						DatabaseUtils.sqlEscapeString(absolutePath.toLowerCase()), null, null, null, null);
				boolean isset = false;
				if (cursor != null && cursor.getCount() > 0) isset = true;
				if (cursor != null) cursor.close();
				db.close();
				if (isset) {
					try {
						myBase.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return true;
				}			
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			myBase.close();
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
		
	/**
	 * Returns every row whose path matches ignoring case, or an empty list when none do. It
	 * returns null only when an error escapes the inner try, such as a null helper reaching the
	 * final close.
	 */
	public static ArrayList<RowTabs> getRowDataForPath(DBTab myBase, String absolutePath) {
		try {
			Load.setLog(TAG, "getRowData");
			ArrayList<RowTabs> rowListTabs = new ArrayList<RowTabs>();
			try {
				SQLiteDatabase db = myBase.getReadableDatabase();
				Cursor cursor = db.query(DBTab.TABLE_NAME, null, "LOWER(" + DBTab.DB_TAB_PATH + ")=" +
						DatabaseUtils.sqlEscapeString(absolutePath.toLowerCase()), null, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							// Each row is built in its own try. Pause, length and speed are read
							// as text and parsed, so a row with a NULL or non-numeric value in one
							// of them is skipped while the other rows are still returned.
							try {
								rowListTabs.add(new RowTabs(
										cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_NAME)),
										cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_PATH)),
										cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_PARENT)),
										cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_PLAYLIST)),
										Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_TIME_PAUSE))),
										Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_LENGTH))),
										Integer.valueOf(cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_SPEED))),
										cursor.getString(cursor.getColumnIndex(DBTab.DB_TAB_COMMENT))
									));
							} catch (Throwable e) {
								e.printStackTrace();
							}			
						}
					}
				}
				if (cursor != null) cursor.close();
				db.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			myBase.close();	
			return rowListTabs;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
