/*
 * Drives Main's playlist menu as a user would. Each test starts cold with three tracks stored in
 * the playlist table, then saves, clears, opens and deletes playlists, writes and reads M3U files,
 * or imports system playlists through the dialogs the menu opens. Results are checked in the
 * playlist and editplaylist tables through rows(), in Main's list lv and in Load.prefEndPlayList.
 * menu() clicks the holder of the playlist name and then an item of the dialog that appears.
 * OrgUi.until polls the tables until the app has written them.
 */
package com.cysavik.player;

import static com.cysavik.player.OrgUi.click;
import static com.cysavik.player.OrgUi.dialog;
import static com.cysavik.player.OrgUi.find;
import static com.cysavik.player.OrgUi.root;
import static com.cysavik.player.OrgUi.text;
import static com.cysavik.player.OrgUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistMenuTest {

    final Host host = new Host();
    Main main;

    @Before
    public void launch() throws Exception {
        // Resetting the statics first means the rows written below and the launched Main start as
        // they would in a new process.
        OrgUi.coldStart();
        SQLiteDatabase db = new DBPlaylist(host.app).getWritableDatabase();
        // Each track is a file made under Music and inserted as a row with its file name and path,
        // so Main opens with a three-row list.
        for (String name : new String[]{"tone_a.mp3", "tone_b.mp3", "tone_c.mp3"}) {
            File f = host.media(name, "Music");
            ContentValues cv = new ContentValues();
            cv.put("name", f.getName());
            cv.put("path", f.getPath());
            cv.put("type", 3);
            cv.put("time", "");
            db.insert("playlist", null, cv);
        }
        db.close();
        // launch(null) starts the launcher without a file, and follow turns the started intent
        // into the running Main.
        main = (Main) host.follow(host.launch(null));
    }

    @After
    public void coldStart() {
        OrgUi.coldStart();
    }

    void menu(String item) {
        ((View) main.txtPlaylistName.getParent()).performClick();
        click(dialog(), item);
    }

    long rows(String table, String where) {
        // Only the playlist table is read from DBPlaylist; any other table name goes to
        // DBEditPlaylist.
        SQLiteDatabase db = (table.equals("playlist") ? new DBPlaylist(host.app) : new DBEditPlaylist(host.app)).getReadableDatabase();
        try {
            // A null where counts every row, and finally closes the database even when the count
            // fails.
            return DatabaseUtils.queryNumEntries(db, table, where);
        } finally {
            db.close();
        }
    }

    /**
     * The playlist menu saves the list under a name, clears the main list, and its picker
     * opens a stored playlist and deletes it.
     */
    @Test
    public void menuSavesClearsOpensAndDeletes() throws Exception {
        menu("Save playlist");
        // The save dialog is the latest dialog, and its first visible EditText takes the name
        // Road.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        find(name.getWindow().getDecorView(), EditText.class).get(0).setText("Road");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(host, () -> rows("editplaylist", "playlist='Road'") == 3);
        assertEquals("Road", Load.prefEndPlayList);

        // The strip is the parent of the Road label, so only the Playlist entry on that strip can
        // match.
        click((View) text(root(main), "Road").getParent(), "Playlist"); // the main list on the strip
        host.idle(300);
        menu("Clear playlist");
        // Clear empties both the shown list and the playlist table, while Road's stored rows stay
        // for the open below.
        assertEquals(0, main.lv.getCount());
        assertEquals(0, rows("playlist", null));

        menu("Open playlist");
        click(dialog(), "Road");
        host.idle(300);
        assertEquals("Road", Load.prefEndPlayList);
        assertEquals(3, main.lv.getCount());

        menu("Open playlist");
        // The first image in Road's picker row asks for deletion, and the positive button of the
        // confirm dialog deletes the stored rows.
        View road = (View) text(dialog(), "Road").getParent();
        find(road, ImageView.class).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows("editplaylist", null));
        assertFalse(OrgUi.has(dialog(), "Road"));
    }

    /**
     * A long press on the current playlist writes it as an .m3u into a folder picked in
     * DialogPlayListSendToNewFolder; Open M3U picks that file and opens it as a stored playlist.
     */
    @Test
    public void m3uIsWrittenAndOpenedAgain() throws Exception {
        View strip = (View) text(root(main), "All playlists").getParent();
        text(strip, "Playlist").performLongClick();
        click(dialog(), "Music");
        click(dialog(), "Select");
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        List<String> lines = Files.readAllLines(new File(music, "Playlist.m3u").toPath());
        assertEquals("#EXTM3U", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith("#EXTINF:"));
        assertEquals(new File(music, "tone_a.mp3").getPath(), lines.get(2));
        // Seven lines: the #EXTM3U header, then an #EXTINF line and a path line for each of the
        // three tracks (1 + 3 × 2).
        assertEquals(7, lines.size());

        menu("Open M3U file");
        click(dialog(), "Music");
        // Opening the file stores its three tracks as a playlist named after the file, Playlist,
        // and shows them.
        click(dialog(), "Playlist.m3u");
        host.idle(300);
        assertEquals("Playlist", Load.prefEndPlayList);
        assertEquals(3, rows("editplaylist", "playlist='Playlist'"));
        assertEquals(3, main.lv.getCount());
    }

    /** Import system playlists copies the media library's playlists into the stored ones and offers them. */
    @Test
    public void systemPlaylistsAreImported() throws Exception {
        // Creating MediaLibrary under the media authority routes the app's media store queries to
        // it.
        Robolectric.buildContentProvider(MediaLibrary.class).create("media");
        menu("Import system playlists");
        until(host, () -> rows("editplaylist", "playlist='Mix'") == 2);
        host.idle(100);
        assertTrue(OrgUi.has(dialog(), "Mix"));
    }

    /** The device's media library: one playlist "Mix" of tone b and tone a. */
    public static class MediaLibrary extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values fill the requested columns by position: a members query gets three values per
            // row, and any other query gets one row of two values.
            MatrixCursor c = new MatrixCursor(projection);
            File music = new File(Environment.getExternalStorageDirectory(), "Music");
            // A URI ending in /members asks for one playlist's tracks; any other URI gets the list
            // of playlists.
            if (uri.getPath().endsWith("/members")) {
                c.addRow(new Object[]{new File(music, "tone_b.mp3").getPath(), "Song b", 4000});
                c.addRow(new Object[]{new File(music, "tone_a.mp3").getPath(), "Song a", 3000});
            } else {
                c.addRow(new Object[]{7, "Mix"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
