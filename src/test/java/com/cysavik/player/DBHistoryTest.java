/*
 * Checks that DBHistory upgrades a play-history database of the previous schema version without
 * losing any rows. The test builds the old table with raw SQL at the path the helper opens and
 * writes two rows. It stamps the file one version behind and closes it, so the helper's next open
 * has to upgrade it. It then reads the table back in id order and compares every column.
 */
package com.cysavik.player;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DBHistoryTest {

    /** An installed history of the version before is carried over, row by row, on upgrade. */
    @Test
    public void upgradeKeepsThePlayHistory() {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = ctx.getDatabasePath(DBHistory.DB_NAME);
        file.getParentFile().mkdirs();
        // The file is opened directly, not through DBHistory, so no create or upgrade code runs
        // and the file keeps exactly the schema written below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table history (_id integer primary key autoincrement, name TEXT, path TEXT,"
                + " date TEXT, artist TEXT, album TEXT, manual integer, play_end integer)");
        // Each column gets a different value in each row (manual is 1 then 0, play_end is 1 then
        // 2), so a dropped or swapped column would fail an assertion.
        for (int i = 1; i <= 2; i++) {
            ContentValues cv = new ContentValues();
            cv.put(DBHistory.DB_HISTORY_NAME, "song" + i + ".mp3");
            cv.put(DBHistory.DB_HISTORY_PATH, "/sdcard/Music/song" + i + ".mp3");
            cv.put(DBHistory.DB_HISTORY_DATE, "2024-01-0" + i);
            cv.put(DBHistory.DB_HISTORY_ARTIST, "Artist " + i);
            cv.put(DBHistory.DB_HISTORY_ALBUM, "Album " + i);
            cv.put(DBHistory.DB_HISTORY_MANUAL, i % 2);
            cv.put(DBHistory.DB_HISTORY_PLAY_END, i);
            old.insert(DBHistory.TABLE_NAME, null, cv);
        }
        // Setting the version one below DB_VERSION makes the helper's open run its upgrade. At
        // version 0, SQLiteOpenHelper would take the create path instead.
        old.setVersion(DBHistory.DB_VERSION - 1);
        old.close();

        SQLiteDatabase db = new DBHistory(ctx).getReadableDatabase();
        assertEquals(DBHistory.DB_VERSION, db.getVersion());
        // Ordering by id returns the rows in insert order, so the loop counter i matches the
        // values that were written.
        try (Cursor c = db.query(DBHistory.TABLE_NAME, null, null, null, null, null, DBHistory.DB_HISTORY_ID)) {
            assertEquals(2, c.getCount());
            for (int i = 1; c.moveToNext(); i++) {
                assertEquals("song" + i + ".mp3", c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_NAME)));
                assertEquals("/sdcard/Music/song" + i + ".mp3", c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_PATH)));
                assertEquals("2024-01-0" + i, c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_DATE)));
                assertEquals("Artist " + i, c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_ARTIST)));
                assertEquals("Album " + i, c.getString(c.getColumnIndex(DBHistory.DB_HISTORY_ALBUM)));
                assertEquals(i % 2, c.getInt(c.getColumnIndex(DBHistory.DB_HISTORY_MANUAL)));
                assertEquals(i, c.getInt(c.getColumnIndex(DBHistory.DB_HISTORY_PLAY_END)));
            }
        }
        db.close();
    }
}
