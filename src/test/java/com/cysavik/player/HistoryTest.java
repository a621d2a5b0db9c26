package com.cysavik.player;

import static com.cysavik.player.OrgUi.click;
import static com.cysavik.player.OrgUi.find;
import static com.cysavik.player.OrgUi.folderRow;
import static com.cysavik.player.OrgUi.root;
import static com.cysavik.player.OrgUi.text;
import static com.cysavik.player.OrgUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    final Host host = new Host();

    @Before
    @After
    public void coldStart() {
        OrgUi.coldStart();
    }

    /** Played files show in History (from OpenFolder's top menu), last first, with their tags; a tap plays one. */
    @Test
    public void historyListsThePlaysAndATapPlaysOne() throws Exception {
        File first = host.media("tone_a.mp3", "Hist");
        File second = host.media("tone_b.mp3", "Hist");
        Activity open = host.follow(host.launch(first.getPath()));
        ListView folder = find(root(open), ListView.class).get(0);
        int b = folderRow(host, second);
        folder.performItemClick(null, b, b);
        until(host, () -> ServiceFolderPlayer.isPlay() && second.getPath().equals(ServiceFolderPlayer.absolutePathForPlay));
        host.idle(1000); // the start ends 0.7 s after play begins
        folder.performItemClick(null, b, b); // stops it
        until(host, () -> !ServiceFolderPlayer.isPlay());
        // the history rows are written on threads 3 to 6 s after each play starts
        until(host, () -> second.getPath().equals(Load.HISTORY_NOW_PLAYING_PATH)
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("insertDBHistoryThread")));

        click(root(open), "History");
        Activity history = host.follow(shadowOf(open).getNextStartedActivity());
        ListView list = find(root(history), ListView.class).get(0);
        assertEquals(2, list.getCount());
        text(list.getAdapter().getView(0, null, list), "tone_b.mp3 (1)");
        View row = list.getAdapter().getView(1, null, list);
        text(row, "tone_a.mp3 (1)");
        text(row, "Artist a - Album One");

        list.performItemClick(null, 1, 1);
        until(host, () -> ServiceFolderPlayer.isPlay() && first.getPath().equals(ServiceFolderPlayer.absolutePathForPlay));
    }

    /** A play that reaches the end of the track marks its history row as played to the end. */
    @Test
    public void aTrackPlayedToItsEndIsMarked() throws Exception {
        File song = host.media("tone_c.mp3", "End");
        Activity open = host.follow(host.launch(song.getPath()));
        // the row is written 3 s after the start; the end is marked 4.5 s after the 5 s track ends
        until(host, () -> playEnd(open, song) == 1, 150);
    }

    /** A history row of a file that is gone is marked so in History (from Main's More menu); a tap plays nothing. */
    @Test
    public void aGoneFileIsMarkedAndNotPlayed() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put(DBHistory.DB_HISTORY_NAME, "gone.mp3");
        cv.put(DBHistory.DB_HISTORY_PATH, new File(host.media("tone_a.mp3", "Music").getParentFile(), "gone.mp3").getPath());
        cv.put(DBHistory.DB_HISTORY_DATE, "1699963200000");
        SQLiteDatabase db = new DBHistory(host.app).getWritableDatabase();
        db.insert(DBHistory.TABLE_NAME, null, cv);
        db.close();
        Activity main = host.follow(host.launch(null));
        click(root(main), "More");
        click(OrgUi.dialog(), "History");
        Activity history = host.follow(shadowOf(main).getNextStartedActivity());
        ListView list = find(root(history), ListView.class).get(0);
        text(list.getAdapter().getView(0, null, list), "gone.mp3 (1)");
        text(list.getAdapter().getView(0, null, list), "14.11.2023");
        assertTrue(text(list.getAdapter().getView(0, null, list), "14.11.2023").getText().toString().endsWith("File not found"));
        list.performItemClick(null, 0, 0);
        host.idle(500);
        assertFalse(ServiceFolderPlayer.isPlay());
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
    }

    static int playEnd(Activity context, File song) {
        SQLiteDatabase db = new DBHistory(context).getReadableDatabase();
        try (Cursor c = db.query(DBHistory.TABLE_NAME, new String[]{DBHistory.DB_HISTORY_PLAY_END},
                DBHistory.DB_HISTORY_PATH + "=?", new String[]{song.getPath()}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            db.close();
        }
    }
}
