package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/** The folder player screen (OpenFolder) on the Music folder: browse, play, controls, rows, menu. */
@RunWith(RobolectricTestRunner.class)
public class FolderPlayerTest {

    final Host host = new Host();
    File a, b, c;
    OpenFolder screen;

    /** A cold start's statics; tone a, b, c in Music, the folder player last used; launched. */
    @Before
    public void launch() throws Exception {
        a = host.media("tone_a.mp3", "Music");
        b = host.media("tone_b.mp3", "Music");
        c = host.media("tone_c.mp3", "Music");
        screen = (OpenFolder) open(host, null);
    }

    /** Leaves no folder player running for the tests after. */
    @After
    public void end() {
        coldStart();
    }

    /** Resets what a new process would start with, then starts the app (launcher or VIEW of file). */
    static Activity open(Host host, File file) throws Exception {
        coldStart();
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("prefLoadEndForm", 1)
                .putString("prefOldPathFolder", new File(Environment.getExternalStorageDirectory(), "Music").getPath())
                .putLong("filterSongTime", 0).commit();
        Activity shown = host.follow(host.launch(file == null ? null : file.getPath()));
        if (file == null) host.idle(1500); // the list, the media index scan
        return shown;
    }

    /** The folder player's statics as a new process has them (tests of one run share one class loader). */
    static void coldStart() {
        OpenFolder.getInstanceFinish();
        if (ServiceFolderPlayer.mediaPlayerFolder != null) ServiceFolderPlayer.mediaPlayerFolder.release();
        ServiceFolderPlayer.mediaPlayerFolder = null;
        ServiceFolderPlayer.rowFolder = null;
        ServiceFolderPlayer.rowSong = null;
        ServiceFolderPlayer.absolutePathForPlay = "";
        ServiceFolderPlayer.isServiceFolderPlayer = false;
        ServiceFolderPlayer.context = null;
        ServiceFolderPlayer.iService = null;
        ServiceFolderPlayer.isCreateMP = false;
        ServiceFolderPlayer.iMPNextError = 0;
        ReflectionHelpers.setStaticField(ServiceFolderPlayer.class, "isMPinWORK", false);
        ServiceMainPlayer.rowBackPosition = null;
        Load.notificationMain = null;
        Load.notificationView = null;
        Load.CODE_TYPE_NOTIFICATION_PLAYER = 0;
        OpenFolder.CODE_MP_FOLDER = 2;
        OpenFolder.rowCurrentFiles = null;
        OpenFolder.IS_SEARCH = false;
        OpenFolder.NO_BACK_JUST_EXIT = false;
        Load.FOLDER_FILTER_SONG_ALBUM = "";
        Load.FOLDER_FILTER_SONG_ARTIST = "";
        Load.isLoadStart = false;
        Load.isReadTagsAsync = false;
        Load.preferences = null;
    }

    View root() {
        return screen.getWindow().getDecorView();
    }

    /** Taps the list row (scrolled to, if need be) or the control that shows text; a file starts in 1.5 s. */
    void tap(String text) throws Exception {
        tap(host, root(), text);
    }

    static void tap(Host host, View root, String text) throws Exception {
        await(host, text, () -> {
            ListView lv = find(root, ListView.class);
            for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++)
                if (NetUi.find(lv.getAdapter().getView(i, null, lv), text) != null)
                    return lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            return NetUi.tap(root, text);
        });
        host.idle(1000);
    }

    /** Taps the control that shows the drawable res, once it is there. */
    void tapIcon(int res) throws Exception {
        await(host, "icon " + res, () -> icon(root(), res));
        host.idle(300);
    }

    /** Runs the app until cond holds (at most 20 s: a loaded machine is slow), then asserts it. */
    static void await(Host host, String what, BooleanSupplier cond) throws Exception {
        boolean held = cond.getAsBoolean(); // once a try: cond may act (tap)
        for (int i = 0; i < 200 && !held; i++) {
            host.idle(100);
            held = cond.getAsBoolean();
        }
        assertTrue(what, held);
    }

    /** Waits for the file (or, for null, nothing) to play. */
    static void assertPlaying(Host host, File file) throws Exception {
        String path = file == null ? null : file.getPath();
        await(host, "playing " + path, () -> Objects.equals(path, playing()));
        if (path != null) host.idle(1000); // the load ends 0.7 s after the start
    }

    void assertPlaying(File file) throws Exception {
        assertPlaying(host, file);
    }

    static String playing() {
        return ServiceFolderPlayer.isPlay() ? ServiceFolderPlayer.absolutePathForPlay : null;
    }

    /** The texts of the player's notification, as the status bar shows them. */
    List<String> notification() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        RemoteViews view = all.get(0).contentView;
        return NetUi.texts(view.apply(host.app, new FrameLayout(host.app)));
    }

    /** Taps the control that shows the drawable res (a button without a word). */
    static boolean icon(View v, int res) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == res) {
            for (View u = v; u != null; u = u.getParent() instanceof View ? (View) u.getParent() : null)
                if (u.hasOnClickListeners()) return u.performClick();
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (icon(((ViewGroup) v).getChildAt(i), res)) return true;
        return false;
    }

    static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, 0);
    }

    /** The view of the type after skip others of it, in tree order. */
    static <T extends View> T find(View v, Class<T> type, int skip) {
        List<T> all = new ArrayList<>();
        collect(v, type, all);
        return all.size() > skip ? all.get(skip) : null;
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** Up a folder and into Music, a tap plays the file; notification and history follow. */
    @Test
    public void browseFoldersAndPlayAFile() throws Exception {
        tap("..");
        shows("tone_b.mp3", false);
        tap("Music");
        tap("tone_b.mp3");
        assertPlaying(b);
        assertTrue(notification().contains("tone_b.mp3"));
        assertTrue(inHistory(b));
    }

    /** Whether the history holds a row for file, once its background write (3 s or more after a start) is done. */
    boolean inHistory(File file) throws Exception {
        for (int i = 0; i < 100; i++, host.idle(200))
            try (SQLiteDatabase db = new DBHistory(host.app).getReadableDatabase();
                 Cursor h = db.query(DBHistory.TABLE_NAME, null,
                    DBHistory.DB_HISTORY_PATH + "=?", new String[]{file.getPath()}, null, null, null)) {
                if (h.getCount() > 0) return true;
            }
        return false;
    }

    /** A file opened from another app plays in its folder: notification, then the next file. */
    @Test
    public void fileOpenedFromAnotherAppPlaysOnInItsFolder() throws Exception {
        screen = (OpenFolder) open(host, a);
        assertPlaying(a);
        assertTrue(notification().contains("tone_a.mp3"));
        host.idle(3000); // tone a is 3 s long
        assertPlaying(b);
    }

    /** An .m3u row lists its entries (files and streams), a .cue row its tracks, each played from its own start. */
    @Test
    public void playlistRowsListTheirTracks() throws Exception {
        Files.writeString(new File(a.getParentFile(), "list.m3u").toPath(), "#EXTM3U\n#EXTINF:5,Song c\ntone_c.mp3\nmissing.mp3\ntone_a.mp3\n#EXTINF:-1,Live\nhttps://radio.example/live.mp3\n");
        Files.writeString(new File(a.getParentFile(), "disc.cue").toPath(), "TITLE \"Disc\"\nFILE \"tone_c.mp3\" MP3\n"
                + "  TRACK 01 AUDIO\n    TITLE \"Opening\"\n    INDEX 01 00:00:00\n"
                + "  TRACK 02 AUDIO\n    TITLE \"Closing\"\n    INDEX 01 00:03:00\n");
        tap("..");
        tap("Music");
        tap("list.m3u");
        assertEquals(4, ((ListView) find(root(), ListView.class)).getAdapter().getCount());
        assertEquals("https://radio.example/live.mp3", ServiceFolderPlayer.rowFolder.get(3).getAbsolutePath()); // a stream, not a file
        tap("tone_a.mp3");
        assertPlaying(a);
        tap(screen.getString(R.string.openFolderUpM3U));
        tap("disc.cue");
        assertNotNull(NetUi.find(root(), "Opening"));
        tap("Closing");
        // read at once: the 2 s from 0:03 to the end of tone c leave no room for assertPlaying's extra second
        await(host, "playing " + c, () -> c.getPath().equals(playing()));
        assertTrue(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() >= 3000);
    }

    /** Taps the type icon of the row that shows text (opens its strip) or its check box (last). */
    void rowPart(String text, boolean check) throws Exception {
        await(host, text, () -> {
            ListView lv = find(root(), ListView.class);
            for (int i = 0; i < lv.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) lv.getChildAt(i);
                if (NetUi.find(row, text) != null) return row.getChildAt(check ? row.getChildCount() - 1 : 0).performClick();
            }
            return false;
        });
        host.idle(300);
    }

    /** Waits until the screen shows (or no longer shows) text. */
    void shows(String text, boolean shown) throws Exception {
        await(host, text + (shown ? " shown" : " gone"), () -> (NetUi.find(root(), text) != null) == shown);
    }

    void answer(int button) throws Exception {
        answer(host, button);
    }

    /** Answers the alert on top with its button (DialogInterface.BUTTON_…). */
    static void answer(Host host, int button) throws Exception {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        host.idle(500);
    }

    /** Play/pause, next/back, the position and volume bars steer the folder player. */
    @Test
    public void controlsSteerThePlayer() throws Exception {
        tap("tone_a.mp3");
        tapIcon(R.drawable.butt_next);
        assertPlaying(b);
        tapIcon(R.drawable.butt_back);
        assertPlaying(a);
        tapIcon(R.drawable.butt_pause);
        assertPlaying(null);
        tapIcon(R.drawable.butt_play);
        assertPlaying(a);
        SeekBar position = find(root(), SeekBar.class);
        position.setProgress(position.getMax() * 2 / 3);
        long t = SystemClock.uptimeMillis();
        position.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        host.idle(100);
        assertTrue(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() >= 1900);
        SeekBar volume = find((View) position.getParent(), SeekBar.class, 1);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 2, true);
        assertEquals(2, ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** A file the player can't read is tried once more, then skipped for the next one. */
    @Test
    public void unreadableFileIsSkipped() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(a.getPath()), new IOException("unreadable"));
        tap("tone_a.mp3");
        assertPlaying(b);
    }

    /** Repeat cycles circle, one song (the track plays again), off (playback stops at its end). */
    @Test
    public void repeatOneReplaysAndRepeatOffStops() throws Exception {
        tap("tone_a.mp3");
        tapIcon(R.drawable.butt_repeat_on);
        tapIcon(R.drawable.butt_repeat_circle);
        assertEquals(Load.CODE_REPEATE_ONE, PreferenceManager.getDefaultSharedPreferences(host.app).getInt("prefRepeate", -1));
        host.idle(3500);
        assertPlaying(a);
        tapIcon(R.drawable.butt_repeat_one);
        assertPlaying(null);
    }

    /** The row strip's star adds the file to the Favorite playlist, a second tap takes it out. */
    @Test
    public void favouriteToggle() throws Exception {
        rowPart("tone_a.mp3", false);
        tapIcon(R.drawable.favorite_off);
        String fav = screen.getString(R.string.dialogEditPlaylistFavorite);
        assertEquals(1, playlist(fav).size());
        tapIcon(R.drawable.favorite_on);
        assertEquals(0, playlist(fav).size());
    }

    /** The paths of the named playlist, in order. */
    List<String> playlist(String name) {
        List<String> paths = new ArrayList<>();
        try (SQLiteDatabase db = new DBEditPlaylist(host.app).getReadableDatabase();
             Cursor c = db.query("editplaylist", null,
                "playlist=?", new String[]{name}, null, null, "_id")) {
            while (c.moveToNext()) paths.add(c.getString(c.getColumnIndex("path")));
        }
        return paths;
    }

    /** Two checked rows, the check button's "Delete selected", confirmed: both files go. */
    @Test
    public void deleteCheckedRows() throws Exception {
        rowPart("tone_a.mp3", true);
        rowPart("tone_b.mp3", true);
        shows("Add (2)", true);
        tapIcon(R.drawable.check_on);
        assertTrue(NetUi.tap(NetUi.dialog(), screen.getString(R.string.dialogFolderCheckDelete)));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        shows("tone_a.mp3", false);
        shows("tone_c.mp3", true);
    }

    /** "Check all" then the share item sends every file of the folder at once. */
    @Test
    public void checkAllThenShareSendsEveryFile() throws Exception {
        rowPart("tone_a.mp3", true);
        tapIcon(R.drawable.check_on);
        assertTrue(NetUi.tap(NetUi.dialog(), screen.getString(R.string.dialogFolderCheckCheckAll)));
        shows("Add (3)", true);
        tapIcon(R.drawable.check_on);
        assertTrue(NetUi.tap(NetUi.dialog(), screen.getString(R.string.dialogFolderCheckSendSelected)));
        Intent send = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** Checked files go to a new named playlist; added again, a file already there is not doubled. */
    @Test
    public void addCheckedToNamedPlaylist() throws Exception {
        rowPart("tone_a.mp3", true);
        rowPart("tone_b.mp3", true);
        tap("Add (2)");
        tap(screen.getString(R.string.openFolderButtonNew));
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        find(name.getWindow().getDecorView(), EditText.class).setText("Road");
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_NEGATIVE); // don't open it now
        assertEquals(List.of(a.getPath(), b.getPath()), playlist("Road"));
        rowPart("tone_b.mp3", true);
        rowPart("tone_c.mp3", true);
        tap("Add (2)");
        tap("Road (2)");
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(a.getPath(), b.getPath(), c.getPath()), playlist("Road"));
    }

    /** The Menu tab's (or MENU key's) sheet opens the equalizer and radio; the Playlist tab goes to Main. */
    @Test
    public void tabsAndMenu() throws Exception {
        tap("Menu");
        tap(screen.getString(R.string.equalizerTitle));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogEqualizer);
        ShadowDialog.getLatestDialog().dismiss();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        tap(screen.getString(R.string.radioTitle));
        assertEquals(Radio.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        tap(screen.getString(R.string.menuPlaylistTitle2));
        assertEquals(Main.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * A file delete that fails (here an entry that is a non-empty folder, as a card the app
     * may not write fails) asks for the card; its tree comes back on request code 4 and is kept.
     */
    @Test
    public void failedDeleteAsksForTheCardAndKeepsItsTree() throws Exception {
        File stuck = new File(a.getParentFile(), "live.mp3");
        assertTrue(new File(stuck, "part").mkdirs());
        Files.writeString(new File(a.getParentFile(), "card.m3u").toPath(), "live.mp3\n");
        tap("..");
        tap("Music");
        tap("card.m3u");
        rowPart("live.mp3", false);
        tapIcon(R.drawable.butt_delete_white);
        answer(DialogInterface.BUTTON_POSITIVE); // delete?
        answer(DialogInterface.BUTTON_POSITIVE); // give access to the card?
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", pick.intent.getAction());
        assertEquals(4, pick.requestCode);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree.toString(), PreferenceManager.getDefaultSharedPreferences(host.app).getString("key_internal_uri_extsdcard", null));
        assertEquals(tree, host.app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /** The row strip shares the file, the song menu opens it with another app: a readable content Uri. */
    @Test
    public void shareAndOpenWithGiveTheFileItself() throws Exception {
        rowPart("tone_a.mp3", false);
        tapIcon(R.drawable.butt_share);
        Intent send = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (Cursor served = host.app.getContentResolver().query(uri, null, null, null, null)) { // the provider's answer
            assertTrue(served.moveToFirst());
            assertEquals("tone_a.mp3", served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(a.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
        tap("Songs");
        ListView songs = find(root(), ListView.class);
        for (int i = 0; i < songs.getAdapter().getCount(); i++)
            if (NetUi.find(songs.getAdapter().getView(i, null, songs), "Song a") != null)
                songs.getOnItemLongClickListener().onItemLongClick(songs, null, i, i);
        assertTrue(NetUi.tap(NetUi.dialog(), screen.getString(R.string.contextMenuFileSendToApp)));
        Intent view = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("audio/mpeg", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
