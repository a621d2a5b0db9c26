/*
 * SQLite helper for one table of cloud favorites, each row a name and a url as text under an
 * autoincrement _id. An upgrade drops the table and recreates it empty, so saved favorites do not
 * survive a version change. Errors in creating or dropping the table are swallowed.
 */
package com.cysavik.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCloudFavorite extends SQLiteOpenHelper {

    public static final String DB_NAME = "48dreams_player_cloudfavorite";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "cloudfavorite";
    public static final String DB_CLOUD_FAVORITE_NAME = "name";
    public static final String DB_CLOUD_FAVORITE_URL = "url";
    public static final String DB_CLOUD_FAVORITE_ID = "_id";

    private static final String CREATE_TABLE =
            "create table "+TABLE_NAME+" ( " + DB_CLOUD_FAVORITE_ID + " integer primary key autoincrement, "
                    + DB_CLOUD_FAVORITE_NAME + " TEXT, "
                    + DB_CLOUD_FAVORITE_URL + " TEXT"+")";

    /**
     * SQLiteOpenHelper calls onCreate when the database is first opened and calls onUpgrade when
     * the stored version is below DB_VERSION 1.
     */
    public DBCloudFavorite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE);
        }catch (Exception | Error e){
        }
    }

    /**
     * Nothing is copied across; the drop and the recreate are caught separately, so a failed drop
     * still attempts onCreate.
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
