/*
 * SQLite helper for an edit-playlist table. Each row holds a playlist name, an entry name, a path,
 * an integer type, a time stored as text, an integer play value and a cache text, keyed by an
 * autoincrement _id. DB_VERSION is 2, so a database created at version 1 passes through onUpgrade.
 * That drops the table and rebuilds it empty, swallowing any error.
 */
package com.cysavik.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBEditPlaylist extends SQLiteOpenHelper {

    public static final String DB_NAME = "48dreams_player_editplaylist";
    public static final int DB_VERSION = 2;
    public static final String TABLE_NAME = "editplaylist";
    public static final String DB_PLAYLIST_PLAYLIST = "playlist";
    public static final String DB_PLAYLIST_NAME = "name";
    public static final String DB_PLAYLIST_PATH = "path";
    public static final String DB_PLAYLIST_TYPE = "type";
    public static final String DB_PLAYLIST_TIME = "time";
    public static final String DB_PLAYLIST_PLAY = "play";
    public static final String DB_PLAYLIST_CACHE = "cache";
    public static final String DB_PLAYLIST_ID = "_id";

    /**
     * time is declared TEXT here, while in DBCurrentTime it is an integer, so readers must use the
     * matching cursor getter.
     */
    private static final String CREATE_TABLE =
            "create table "+TABLE_NAME+" ( " + DB_PLAYLIST_ID + " integer primary key autoincrement, "
                    + DB_PLAYLIST_PLAYLIST + " TEXT, "
                    + DB_PLAYLIST_NAME + " TEXT, "
                    + DB_PLAYLIST_PATH + " TEXT, "
                    + DB_PLAYLIST_TYPE + " integer, "
                    + DB_PLAYLIST_TIME + " TEXT, "
                    + DB_PLAYLIST_PLAY + " integer, "
                    + DB_PLAYLIST_CACHE + " TEXT"+")";

    public DBEditPlaylist(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        try{
            db.execSQL(CREATE_TABLE);
        }catch (Exception | Error e){
        }   
    }

    /**
     * Unlike DBEqualizer, no rows are kept across an upgrade; every stored entry is lost when the
     * version rises.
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
