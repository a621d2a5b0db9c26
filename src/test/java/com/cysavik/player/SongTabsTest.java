package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The folder player's tabs over its own media index: Songs, Search, Albums, Artists, and the index scan. */
@RunWith(RobolectricTestRunner.class)
public class SongTabsTest {

    final Host host = new Host();
    File a, b, c;
    OpenFolder screen;

    /** Tone a, b, c in Music (3, 4, 5 s; "Song a"/"Artist a"/"Album One" …); launched and indexed. */
    @Before
    public void launch() throws Exception {
        a = host.media("tone_a.mp3", "Music");
        b = host.media("tone_b.mp3", "Music");
        c = host.media("tone_c.mp3", "Music");
        screen = (OpenFolder) FolderPlayerTest.open(host, null);
        for (int i = 0; i < 50 && indexed().stream().filter(row -> row.startsWith(a.getParent())).count() < 3; i++) host.idle(100);
    }

    @After
    public void end() {
        FolderPlayerTest.coldStart();
    }

    View root() {
        return screen.getWindow().getDecorView();
    }

    void tap(String text) throws Exception {
        FolderPlayerTest.tap(host, root(), text);
    }

    /** The files of the songs listed, of this test's Music folder (the machine may hold others). */
    List<String> songs() {
        ListView list = FolderPlayerTest.find(root(), ListView.class);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String path = ((RowSong) list.getAdapter().getItem(i)).getAbsolutePath();
            if (path.startsWith(a.getParent())) paths.add(new File(path).getName());
        }
        java.util.Collections.sort(paths);
        return paths;
    }

    void assertSongs(List<String> names) throws Exception {
        FolderPlayerTest.await(host, names + " listed, not " + songs(), () -> songs().equals(names));
    }

    /** The rows of the media index: "path|title|artist|album". */
    List<String> indexed() {
        List<String> rows = new ArrayList<>();
        try (android.database.sqlite.SQLiteDatabase db = new DBMediaFiles(host.app).getReadableDatabase();
             Cursor m = db.query("mediafiles", null, null, null, null, null, "path")) {
            while (m.moveToNext())
                rows.add(m.getString(m.getColumnIndex("path")) + "|" + m.getString(m.getColumnIndex("title")) + "|"
                        + m.getString(m.getColumnIndex("artist")) + "|" + m.getString(m.getColumnIndex("album")));
        }
        return rows;
    }

    /** The Songs tab lists the indexed songs by their tags; a tap plays one, Next the next of the list. */
    @Test
    public void songsTabPlaysFromTheIndex() throws Exception {
        tap("Songs");
        assertSongs(List.of("tone_a.mp3", "tone_b.mp3", "tone_c.mp3"));
        tap("Song b");
        FolderPlayerTest.assertPlaying(host, b);
        assertEquals(2, OpenFolder.CODE_MP_FOLDER);
        FolderPlayerTest.await(host, "Next", () -> FolderPlayerTest.icon(root(), R.drawable.butt_next));
        FolderPlayerTest.await(host, "the next song", () -> a.getPath().equals(FolderPlayerTest.playing()) || c.getPath().equals(FolderPlayerTest.playing()));
    }

    /** The time filter keeps songs longer than its minimum and shorter than its maximum. */
    @Test
    public void timeFilterKeepsSongsBetweenItsBounds() throws Exception {
        tap("Songs");
        tap(" > 0 sec ");
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        FolderPlayerTest.find(form, EditText.class, 0).setText("3");
        FolderPlayerTest.find(form, EditText.class, 1).setText("5");
        FolderPlayerTest.answer(host, android.content.DialogInterface.BUTTON_POSITIVE);
        host.idle(1000);
        assertSongs(List.of("tone_b.mp3"));
    }

    /** The Search tab finds songs by artist, title, album or path; a result plays. */
    @Test
    public void searchFindsAndPlays() throws Exception {
        tap("Search");
        FolderPlayerTest.find(root(), SearchView.class).setQuery("artist c", true);
        host.idle(1000);
        assertSongs(List.of("tone_c.mp3"));
        tap("Song c");
        FolderPlayerTest.assertPlaying(host, c);
    }

    /** The Albums tab shows an album per artist; a tap lists its songs, which play. */
    @Test
    public void albumsTabOpensAnAlbum() throws Exception {
        tap("Albums");
        tap("Artist a (songs: 1)");
        assertNotNull(NetUi.find(root(), screen.getString(R.string.dlgFiltrTitleAlbom) + ": Album One"));
        assertSongs(List.of("tone_a.mp3"));
        tap("Song a");
        FolderPlayerTest.assertPlaying(host, a);
    }

    /** The Artists tab groups by folder (or by artist); a tap lists the group's songs, which play. */
    @Test
    public void artistsTabOpensAGroup() throws Exception {
        tap("Artists");
        tap("Music (3)");
        assertSongs(List.of("tone_a.mp3", "tone_b.mp3", "tone_c.mp3"));
        tap("Song c");
        FolderPlayerTest.assertPlaying(host, c);
    }

    /** The first start indexes files with their tags; a later start within 10 h leaves it, after 10 h rescans. */
    @Test
    public void mediaIndexIsRebuiltOnlyWhenStale() throws Exception {
        assertTrue(indexed().contains(b.getPath() + "|Song b|Artist b|Album One"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getLong("scanerMediaFilesTime", 0) > 0);
        File d = new File(a.getParentFile(), "tone_d.mp3");
        Files.copy(c.toPath(), d.toPath());
        screen = (OpenFolder) FolderPlayerTest.open(host, null);
        host.idle(1500);
        assertTrue(indexed().stream().noneMatch(row -> row.startsWith(d.getPath())));
        long now = System.currentTimeMillis() / 1000;
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putLong("scanerMediaFilesTime", now - 11 * 3600).commit();
        screen = (OpenFolder) FolderPlayerTest.open(host, null);
        for (int i = 0; i < 50 && indexed().stream().noneMatch(row -> row.startsWith(d.getPath())); i++) host.idle(100);
        assertTrue(indexed().contains(d.getPath() + "|Song c|Artist c|Album One"));
    }
}
