/*
 * SQLite helper for one table pairing a path text with an integer time under an autoincrement _id.
 * onUpgrade drops and recreates the table, discarding stored rows, and any error in either step is
 * swallowed.
 */
package com.cysavik.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCurrentTime extends SQLiteOpenHelper {

    public static final String DB_NAME = "48dreams_player_currenttime";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "currenttime";
    public static final String DB_PLAYLIST_PATH = "path";
    public static final String DB_PLAYLIST_TIME = "time";
    public static final String DB_PLAYLIST_ID = "_id";

    private static final String CREATE_TABLE =
            "create table "+TABLE_NAME+" ( " + DB_PLAYLIST_ID + " integer primary key autoincrement, "
                    + DB_PLAYLIST_PATH + " TEXT, "
                    + DB_PLAYLIST_TIME + " integer)";

    public DBCurrentTime(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Each construction writes a log entry through Load.setLogAll.
        Load.setLogAll("PlayerDreams::DBCurrentTime","DBCurrentTime");
    }

    /**
     * The create error is swallowed, so a failure leaves the database without the table and later
     * queries on it would fail.
     */
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE);
        }catch (Exception | Error e){
        }
    }

    /**
     * No rows are migrated; the table is simply rebuilt from CREATE_TABLE.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }catch (Exception | Error e){
        }
        try {
            onCreate(db);
        }catch (Exception | Error e){
        }
    }
}
