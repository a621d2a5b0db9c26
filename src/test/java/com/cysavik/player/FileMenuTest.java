/*
 * Exercises the file and folder menu that a long press opens in the folder screen. It checks the
 * menu's effects on the disk, the list, the app's databases and the intents it starts. Each test
 * calls start, which cold-starts the app with a Music folder and a Sub folder and opens the folder
 * screen on Music. menu then long-presses a row by name and taps an item, and answer fills in and
 * confirms the alert that follows. After each step the test reads back the shown list, the folder
 * player's rowFolder and the database helpers. The After hook cold-starts again so no player keeps
 * playing into the next test.
 */
package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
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

/** The file and folder menu (DialogFile) from a long press in OpenFolder's folder list. */
@RunWith(RobolectricTestRunner.class)
public class FileMenuTest {

    final Host host = new Host();
    OpenFolder screen;

    @After
    public void end() {
        LaunchTest.coldStart(); // no player left playing for the next test
    }

    /** Music/tone_a.mp3 and Music/Sub/tone_b.mp3; the launcher, the folder screen last used on Music. */
    File start() throws Exception {
        LaunchTest.coldStart();
        // The Music folder is the parent directory of the placed tone file.
        File music = host.media("tone_a.mp3", "Music").getParentFile();
        host.media("tone_b.mp3", "Music/Sub");
        // prefLoadEndForm 1, together with the last folder path, makes the launcher open
        // OpenFolder on Music, which the cast below relies on.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("prefLoadEndForm", 1)
                .putString("prefOldPathFolder", music.getPath()).commit();
        screen = (OpenFolder) TagsTest.coldStart(host, host.launch(null));
        return music;
    }

    /** A long press on the row named name, then a tap on the menu item named item. */
    void menu(String name, String item) throws Exception {
        ArrayList<RowFolder> rows = ServiceFolderPlayer.rowFolder;
        int pos = -1;
        // Positions come from ServiceFolderPlayer.rowFolder. If two rows share a name, the last
        // one wins, and a missing name fails with the current list in the message.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).name.equals(name)) pos = i;
        assertTrue(name + " in " + rows(), pos >= 0);
        // The listener is called directly with a null view, so only the position chooses the row.
        screen.lv.getOnItemLongClickListener().onItemLongClick(screen.lv, null, pos, pos);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DialogFile);
        // Items are matched by prefix, so a label with a count, such as Paste (1), can be given in
        // full.
        assertTrue(item, tap(menu.getWindow().getDecorView(), item));
        host.idle(300);
    }

    /**
     * Searches depth first for a TextView whose text starts with text. From that view it walks up
     * the parents to the first one with a click listener and clicks it, because the listener may
     * sit on a container rather than on the label. Returns false if no view matches.
     */
    static boolean tap(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) return c.performClick();
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Types text (if not null) in the last alert and presses its positive button. */
    void answer(String text) throws Exception {
        answer(host, text);
    }

    static void answer(Host host, String text) throws Exception {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A null text skips typing, for alerts that only need confirming, such as delete or
        // properties.
        if (text != null) ((EditText) find(alert.getWindow().getDecorView(), EditText.class)).setText(text);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 500 ms idle lets the file work and the list refresh finish.
        host.idle(500);
    }

    /**
     * Returns the first view of the given type in depth-first order, or null if there is none.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.lv.getAdapter().getCount(); i++)
            names.add(((RowFolder) screen.lv.getAdapter().getItem(i)).name);
        return names;
    }

    @Test
    public void createRenameAndDeleteFolders() throws Exception {
        File sub = new File(start(), "Sub");
        menu("Sub", "Create folder");
        answer("New");
        assertTrue(new File(sub, "New").isDirectory());
        // The list is now inside Sub and shows the parent entry, then folders, then files.
        assertEquals("[.., New, tone_b.mp3]", rows().toString());
        // Placing a file inside New lets the rename check that the folder's contents move with it.
        host.media("tone_c.mp3", "Music/Sub/New");
        menu("New", "Rename folder");
        answer("Old");
        assertTrue(new File(sub, "Old/tone_c.mp3").isFile());
        assertEquals("[.., Old, tone_b.mp3]", rows().toString());
        menu("Old", "Delete folder");
        answer(null);
        assertFalse(new File(sub, "Old").exists());
        assertEquals("[.., tone_b.mp3]", rows().toString());
    }

    @Test
    public void cutAndPasteMovesAFolderAndItsPathsInTheDatabase() throws Exception {
        host.media("tone_c.mp3", "Music/Other");
        File subway = host.media("tone_c.mp3", "Music/Subway"); // its path begins with Sub's
        File music = start();
        menu("Sub", "Cut");
        // The (1) in the label is the count of cut entries waiting to be pasted.
        menu("Other", "Paste (1)");
        File b = new File(music, "Other/Sub/tone_b.mp3");
        assertTrue(b.isFile());
        assertFalse(new File(music, "Sub").exists());
        assertEquals("[.., Other, Subway, tone_a.mp3]", rows().toString());
        List<String> paths = paths(new DBMediaFiles(host.app), "mediafiles", null);
        // Subway's path starts with Sub's path. Its database row must keep its old path while
        // Sub's rows are rewritten to the new location.
        assertTrue(paths.toString(), paths.contains(b.getPath()) && paths.contains(subway.getPath()));
    }

    @Test
    public void fileItemsHandTheFileToOtherAppsAndScreens() throws Exception {
        File a = new File(start(), "tone_a.mp3");
        menu("tone_a.mp3", "Send to");
        // The started intent is a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.length(), readable((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        menu("tone_a.mp3", "Open with");
        Intent view = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/mpeg", view.getType());
        assertEquals(a.length(), readable(view.getData()));
        // Each entry gives the menu label, the short class name of the activity it must start and
        // the extra that carries the path. A null extra means the path is read from the static
        // sendFilePath field instead.
        String[][] screens = {{"Tag editor", "TagEditor", "absolutePath"}, {"Lyrics", "TextSong", "absolutePath"},
                {"Cut audio", "Cut", "absolutePath"}, {"Load cover", "ImageManualLoad", "INTENT_FILE"},
                {"Send to WebDAV disk", "YandexDisk", null}};
        for (String[] s : screens) {
            menu("tone_a.mp3", s[0]);
            Intent i = shadowOf(host.app).getNextStartedActivity();
            // Short class names start with a dot because the activities are in the app's own
            // package.
            assertEquals(s[0], "." + s[1], i.getComponent().getShortClassName());
            assertEquals(a.getPath(), s[2] == null ? YandexDisk.sendFilePath : i.getStringExtra(s[2]));
        }
        menu("tone_a.mp3", "Move to folder");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPlayListSendToNewFolder);
        // The dialog is dismissed so it does not cover the next long press.
        ShadowDialog.getLatestDialog().dismiss();
        menu("tone_a.mp3", "Play next");
        // nothing plays, so the queued file plays at once in the folder player
        assertTrue(ServiceFolderPlayer.isPlay());
        assertEquals(a.getPath(), ServiceFolderPlayer.absolutePathForPlay);
    }

    @Test
    public void addsAFolderAndAFileToPlaylists() throws Exception {
        File music = start();
        menu("Sub", "Add to new playlist");
        // The new playlist takes the folder's name, Sub, and holds the folder's one file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("[" + new File(music, "Sub/tone_b.mp3") + "]", paths(new DBEditPlaylist(host.app), "editplaylist", "Sub").toString());
        menu("tone_a.mp3", "Add file to playlist");
        // This item's playlist choices show in the screen's own window, not in a separate dialog,
        // so the tap searches there.
        assertTrue(tap(screen.getWindow().getDecorView(), "New named playlist"));
        answer("Mine");
        assertEquals("[" + new File(music, "tone_a.mp3") + "]", paths(new DBEditPlaylist(host.app), "editplaylist", "Mine").toString());
    }

    @Test
    public void propertiesCountTheFolderAndThePlaysAndDeleteRemovesTheFile() throws Exception {
        File a = new File(start(), "tone_a.mp3");
        menu("Sub", "Properties");
        String text = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
        // Sub contains one file and no subfolders.
        assertTrue(text, text.startsWith("Files: 1\nFolders: 0\n"));
        answer(null);
        ContentValues played = new ContentValues();
        played.put("name", a.getName());
        played.put("path", a.getPath());
        // This history row, with play_end 1, is what the file's Properties count as played to the
        // end.
        played.put("play_end", 1);
        new DBHistory(host.app).getWritableDatabase().insert("history", null, played);
        menu("tone_a.mp3", "Properties");
        // For the file, the text is gathered from every TextView in the dialog instead of only the
        // standard message view.
        text = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(text, text.contains("Played to the end: 1\n"));
        answer(null);
        menu("tone_a.mp3", "Delete");
        answer(null);
        assertFalse(a.exists());
        // After the delete, only the parent entry and Sub remain in the list.
        assertEquals("[.., Sub]", rows().toString());
    }

    /**
     * Joins the text of every TextView, one per line, in depth-first order.
     */
    static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The paths in a table, of one playlist if named. */
    static List<String> paths(android.database.sqlite.SQLiteOpenHelper db, String table, String playlist) {
        // A null playlist means no WHERE clause, so the result holds the paths of every row in the
        // table.
        List<String> l = new ArrayList<>();
        try (android.database.Cursor c = db.getReadableDatabase().query(table, new String[]{"path"},
                playlist == null ? null : "playlist=?", playlist == null ? null : new String[]{playlist}, null, null, null)) {
            while (c.moveToNext()) l.add(c.getString(0));
        }
        return l;
    }

    /** The size another app is told of the file behind the app's content URI. */
    long readable(android.net.Uri uri) {
        // Queries the content provider behind the URI and reads the SIZE column of its first row.
        try (android.database.Cursor c = host.app.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getLong(c.getColumnIndex(android.provider.OpenableColumns.SIZE));
        }
    }

    @Test
    public void tabsOfThePlayingFile() throws Exception {
        File a = new File(start(), "tone_a.mp3");
        // A plain tap on the row starts the file playing.
        screen.lv.getOnItemClickListener().onItemClick(screen.lv, null, rows().indexOf("tone_a.mp3"), 0);
        // The 1.5 s idle lets playback reach its first second, which then appears in the Add tab
        // (0:01) label.
        host.idle(1500);
        menu("tone_a.mp3", "Add tab (0:01)");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogTab);
        // Adding a tab writes a DBTab entry for the playing file's path.
        assertTrue(DBTab.issetAbsolutePath(new DBTab(host.app), a.getPath()));
        ShadowDialog.getLatestDialog().dismiss();
        menu("tone_a.mp3", "Tabs");
        Intent tabs = shadowOf(host.app).getNextStartedActivity();
        assertEquals(".Tabs", tabs.getComponent().getShortClassName());
        assertEquals(a.getPath(), tabs.getStringExtra("absolutePath"));
    }
}
