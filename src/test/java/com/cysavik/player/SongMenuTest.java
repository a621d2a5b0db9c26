/*
 * Drives the menu that a long press on a row of the folder screen's Songs tab opens. start puts
 * three files in Music and Music/Sub, writes the preferences the launch reads, and switches to
 * Songs. menu looks a song up by its listed name, fires the long-click listener, and taps a menu
 * item. songs reads the listed names back. The tests check the effects on disk, in preferences, in
 * the clipboard, in the media index and playlist databases, and in what a fresh start lists.
 */
package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The song menu (DialogOpenFolderSongLong) from a long press in OpenFolder's Songs tab. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own host and screen.
     */
    final Host host = new Host();
    OpenFolder screen;

    @After
    public void end() {
        LaunchTest.coldStart(); // no player left playing for the next test
    }

    /** Music/tone_a.mp3 ("Song a"), tone_c.mp3 and Sub/tone_b.mp3 ("Song b"); the folder screen, Songs tab. */
    File start() throws Exception {
        // Resets the statics first, so nothing left playing or loaded by an earlier test shapes
        // this launch.
        LaunchTest.coldStart();
        File music = host.media("tone_a.mp3", "Music").getParentFile();
        host.media("tone_b.mp3", "Music/Sub");
        host.media("tone_c.mp3", "Music");
        // The preferences are committed before the launch so the screen reads them as it starts;
        // the cast on the next line fails if the launch ends on another screen.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("prefLoadEndForm", 1)
                .putString("prefOldPathFolder", music.getPath()).commit();
        screen = (OpenFolder) TagsTest.coldStart(host, host.launch(null));
        assertTrue(FileMenuTest.tap(screen.getWindow().getDecorView(), "Songs"));
        host.idle(500);
        return music;
    }

    /**
     * Songs are matched by their listed name, the tag title such as "Song a", not by the file
     * name. The position doubles as the row id.
     */
    void menu(String song, String item) throws Exception {
        int pos = songs().indexOf(song);
        assertTrue(song + " in " + songs(), pos >= 0);
        // The listener is called directly with a null row view, so only the position and id reach
        // the menu code.
        screen.lvSong.getOnItemLongClickListener().onItemLongClick(screen.lvSong, null, pos, pos);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DialogOpenFolderSongLong);
        assertTrue(item, FileMenuTest.tap(menu.getWindow().getDecorView(), item));
        host.idle(500);
    }

    /**
     * Names come from RowSong.name in adapter order, re-read on each call so they reflect the list
     * after every menu action.
     */
    List<String> songs() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.lvSong.getAdapter().getCount(); i++)
            names.add(((RowSong) screen.lvSong.getAdapter().getItem(i)).name);
        return names;
    }

    @Test
    public void hidesASongAndAFolder() throws Exception {
        File music = start();
        menu("Song a", "Do not show this file");
        assertFalse(songs().contains("Song a"));
        menu("Song b", "Do not show this folder");
        host.idle(1500);
        assertFalse(songs().contains("Song b"));
        // Hiding a folder stores its path with a trailing slash under prefNotShowFolder1.
        assertEquals(new File(music, "Sub").getPath() + "/",
                PreferenceManager.getDefaultSharedPreferences(host.app).getString("prefNotShowFolder1", null));
        // the list as the next start reads it from the media index
        screen = (OpenFolder) TagsTest.coldStart(host, host.launch(null));
        FileMenuTest.tap(screen.getWindow().getDecorView(), "Songs"); // the screen may open on it already
        host.idle(2000);
        assertTrue(songs().toString(), songs().contains("Song c"));
        assertFalse(songs().toString(), songs().contains("Song a") || songs().contains("Song b"));
    }

    @Test
    public void renamesCopiesTheNameAndDeletesASong() throws Exception {
        File music = start();
        menu("Song a", "Rename file");
        FileMenuTest.answer(host, "Renamed.mp3");
        File renamed = new File(music, "Renamed.mp3");
        assertTrue(renamed.isFile());
        assertTrue(songs().contains("Renamed"));
        // The renamed path must also be in the mediafiles table, not only on disk and in the list.
        assertTrue(FileMenuTest.paths(new DBMediaFiles(host.app), "mediafiles", null).contains(renamed.getPath()));
        menu("Renamed", "Properties");
        // In the Properties dialog, tapping the file name copies it to the clipboard.
        assertTrue(FileMenuTest.tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Renamed.mp3"));
        ClipboardManager clip = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Renamed.mp3", clip.getPrimaryClip().getItemAt(0).getText().toString());
        FileMenuTest.answer(host, null);
        menu("Renamed", "Delete");
        FileMenuTest.answer(host, null);
        assertFalse(renamed.exists());
        assertFalse(songs().contains("Renamed"));
    }

    @Test
    public void opensTheFolderAddsToAPlaylistAndMoves() throws Exception {
        File a = new File(start(), "tone_a.mp3");
        menu("Song a", "Add file to playlist");
        assertTrue(FileMenuTest.tap(screen.getWindow().getDecorView(), "New named playlist"));
        FileMenuTest.answer(host, "Mine");
        // The new playlist "Mine" must hold exactly one path, that of tone_a.
        assertEquals("[" + a + "]", FileMenuTest.paths(new DBEditPlaylist(host.app), "editplaylist", "Mine").toString());
        menu("Song a", "Move to folder");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPlayListSendToNewFolder);
        // The move dialog is closed without picking a folder, so tone_a stays in Music for the
        // Open folder step.
        ShadowDialog.getLatestDialog().dismiss();
        menu("Song a", "Open folder");
        host.idle(1000);
        // Open folder switches the screen to folder body 0 and selects the row whose path is
        // tone_a's.
        assertEquals(0, OpenFolder.prefFolderActiveBody);
        assertEquals(a.getPath(), ((RowFolder) screen.lv.getSelectedItem()).absolutePath);
    }
}
