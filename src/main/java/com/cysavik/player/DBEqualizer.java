/*
 * SQLite helper for equalizer presets, each row holding a name, a type (0 built-in, 1 user) and
 * five integer band levels labelled 60, 230, 910, 3600 and 14000. onCreate builds the table and,
 * when a Context was given, fills it with 21 built-in presets named from string resources.
 * onUpgrade keeps user presets across a version change. It reads every type 1 row, drops and
 * recreates the table, which inserts the built-ins again, and then reinserts the saved user rows.
 * Errors are mostly swallowed, so a failed step leaves fewer rows rather than throwing.
 */
package com.cysavik.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBEqualizer extends SQLiteOpenHelper {

    public static final String DB_NAME = "48dreams_player_equalizer";
    public static final int DB_VERSION = 9;
    public static final String TABLE_NAME = "preset";
    public static final String DB_PLAYLIST_NAME = "name";
    public static final String DB_PLAYLIST_BAND_60 = "band_60";
    public static final String DB_PLAYLIST_BAND_230 = "band_230";
    public static final String DB_PLAYLIST_BAND_910 = "band_910";
    public static final String DB_PLAYLIST_BAND_3600 = "band_3600";
    public static final String DB_PLAYLIST_BAND_14000 = "band_14000";
    public static final String DB_PLAYLIST_TYPE = "type";
    public static final String DB_PLAYLIST_ID = "_id";
    public static final int DB_PLAYLIST_TYPE_PRESET = 0;
    public static final int DB_PLAYLIST_TYPE_USER = 1;
    /**
     * Needed by addDB to read preset names; if it is null, onCreate leaves the table empty.
     */
    Context ctx;

    private static final String CREATE_TABLE =
            "create table " + TABLE_NAME + " ( " + DB_PLAYLIST_ID + " integer primary key autoincrement, "
                    + DB_PLAYLIST_NAME + " TEXT, "
                    + DB_PLAYLIST_TYPE + " integer, "
                    + DB_PLAYLIST_BAND_60 + " integer, "
                    + DB_PLAYLIST_BAND_230 + " integer, "
                    + DB_PLAYLIST_BAND_910 + " integer, "
                    + DB_PLAYLIST_BAND_3600 + " integer, "
                    + DB_PLAYLIST_BAND_14000 + " integer" + ")";

    public DBEqualizer(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        ctx = context;
    }

    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE);
        } catch (Exception | Error e) {
        }
        // The built-ins are added on both first creation and each upgrade, because onUpgrade calls
        // this method after the drop.
        if (ctx != null) {
            addDB(db);
        }
    }

    /**
     * DB_VERSION is 9, so any older install runs this. User rows are captured first, because the
     * drop below would erase them. After reinsertion they carry new _id values and follow the
     * built-ins.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            ArrayList<RowPreset> rows_fx = new ArrayList<RowPreset>();
            Cursor cursor = null;
            try {
                // Only rows with type '1' are copied; built-in rows need no copy, since onCreate
                // inserts them again.
                cursor = db.query(TABLE_NAME, null, DB_PLAYLIST_TYPE + "='1'", null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            rows_fx.add(new RowPreset(cursor.getString(cursor.getColumnIndex(DB_PLAYLIST_NAME)),
                                    1,
                                    cursor.getInt(cursor.getColumnIndex(DB_PLAYLIST_BAND_60)),
                                    cursor.getInt(cursor.getColumnIndex(DB_PLAYLIST_BAND_230)),
                                    cursor.getInt(cursor.getColumnIndex(DB_PLAYLIST_BAND_910)),
                                    cursor.getInt(cursor.getColumnIndex(DB_PLAYLIST_BAND_3600)),
                                    cursor.getInt(cursor.getColumnIndex(DB_PLAYLIST_BAND_14000))));
                        }
                    }
                }
            } catch (Exception e) {
                // If reading fails partway, the cursor is closed here and the rows read so far are
                // still reinserted below.
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            // If the drop throws, the outer catch ends the method; the old table stays and nothing
            // is reinserted.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);

            if (rows_fx.size() > 0) {
                for (int i = 0; i < rows_fx.size(); i++) {
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DBEqualizer.DB_PLAYLIST_NAME, rows_fx.get(i).getName());
                        // Reinserted rows are always marked as user presets, whatever type was
                        // read.
                        contentValues.put(DBEqualizer.DB_PLAYLIST_TYPE, 1);
                        contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_60, rows_fx.get(i).getBand60());
                        contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_230, rows_fx.get(i).getBand230());
                        contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_910, rows_fx.get(i).getBand910());
                        contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_3600, rows_fx.get(i).getBand3600());
                        contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_14000, rows_fx.get(i).getBand14000());

                        try {
                            // A failed insert is printed and skipped, so the remaining user
                            // presets are still restored.
                            db.insert(DBEqualizer.TABLE_NAME, null, contentValues);
                            contentValues.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * Inserts the 21 built-in presets in this fixed order; band values across them range from -75
     * to 95. One catch covers all the calls, so if a name lookup or insert throws, every preset
     * after it is left out.
     */
    public void addDB(SQLiteDatabase db) {
        try {
            addDBValues(db, ctx.getString(R.string.equalizerPresetBest), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 50, 58, 41, 75, 66);
            addDBValues(db, ctx.getString(R.string.equalizerPresetClasic), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 0, 0, 0, -20, -30);
            addDBValues(db, ctx.getString(R.string.equalizerPresetSolo), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, -5, -15, 95, 95, 95);
            addDBValues(db, ctx.getString(R.string.equalizerPresetHeadphones), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 20, 40, -35, 5, 60);
            addDBValues(db, ctx.getString(R.string.equalizerPresetDancing), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 40, 0, -20, -10, 0);
            addDBValues(db, ctx.getString(R.string.equalizerPresetLife), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, -70, 5, 20, 20, 10);
            addDBValues(db, ctx.getString(R.string.equalizerPresetParty), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 30, 20, 0, 0, 10);
            addDBValues(db, ctx.getString(R.string.equalizerPresetPop), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, -20, 20, 30, -20, -30);
            addDBValues(db, ctx.getString(R.string.equalizerPresetRock), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 30, -45, -75, 20, 45);
            addDBValues(db, ctx.getString(R.string.equalizerPresetSoftRock), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 20, 10, -20, -60, 20);
            addDBValues(db, ctx.getString(R.string.equalizerPresetSoft), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 20, 5, 10, 20, 50);
            addDBValues(db, ctx.getString(R.string.equalizerPresetTechno), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 30, 20, -60, 20, 40);
            addDBValues(db, ctx.getString(R.string.equalizerPresetHigh), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, -20, -20, -10, 40, 60);
            addDBValues(db, ctx.getString(R.string.equalizerPresetBass), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 50, 0, -10, 0, 0);
            addDBValues(db, ctx.getString(R.string.equalizerPresetSuperBass), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 85, 0, -10, 0, 0);
            addDBValues(db, ctx.getString(R.string.equalizerPresetBassHigh), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 50, 0, -10, 10, 40);
            addDBValues(db, ctx.getString(R.string.equalizerPresetClub), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, -1, 20, 20, 15, 0);
            addDBValues(db, ctx.getString(R.string.equalizerPresetLargeHall), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 40, 20, 5, -45, -20);
            addDBValues(db, ctx.getString(R.string.equalizerPresetReggae), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 0, 0, -40, 20, 0);
            addDBValues(db, ctx.getString(R.string.equalizerPresetSka), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, -30, -50, 10, 20, 50);
            addDBValues(db, ctx.getString(R.string.equalizerPresetWow), DBEqualizer.DB_PLAYLIST_TYPE_PRESET, 80, 80, 35, -60, 70);
        } catch (Exception | Error e) {
        }
    }

    /**
     * Builds one row from the arguments and inserts it; type is taken as given, so the same method
     * can store a user preset. Any failure is swallowed and the row is not added.
     */
    public void addDBValues(SQLiteDatabase db, String name, int type, int band60, int band230, int band910, int band3600, int band14000) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBEqualizer.DB_PLAYLIST_NAME, name);
            contentValues.put(DBEqualizer.DB_PLAYLIST_TYPE, type);
            contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_60, band60);
            contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_230, band230);
            contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_910, band910);
            contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_3600, band3600);
            contentValues.put(DBEqualizer.DB_PLAYLIST_BAND_14000, band14000);
            db.insert(DBEqualizer.TABLE_NAME, null, contentValues);
            contentValues.clear();
        } catch (Exception | Error e) {
        }
    }
}
