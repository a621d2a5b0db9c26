package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cysavik.player.service.ServiceMainPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The main player screen (Main) on the saved main playlist: play, controls, row menu, playlists, modules. */
@RunWith(RobolectricTestRunner.class)
public class MainPlayerTest {

    final Host host = new Host();
    File a, b, c;
    Main main;
    ListView lv;

    /** A fresh process: the app's statics as at a cold start; tone a, b, c saved as the main playlist; launched. */
    @Before
    public void launch() throws Exception {
        LaunchTest.coldStart();
        a = host.media("tone_a.mp3", "Music");
        b = host.media("tone_b.mp3", "Music");
        c = host.media("tone_c.mp3", "Music/It's"); // a path with a quote, as a user's folder may have
        SQLiteDatabase db = new DBPlaylist(host.app).getWritableDatabase();
        for (File f : new File[]{a, b, c}) db.insert("playlist", null, row(f));
        db.close();
        main = (Main) host.follow(host.launch(null));
        lv = main.lv;
    }

    /** A row of a stored playlist, as the app saves a file into one. */
    static ContentValues row(File f) {
        ContentValues cv = new ContentValues();
        cv.put("name", f.getName());
        cv.put("path", f.getPath());
        cv.put("type", Main.getFileType(f.getName()));
        cv.put("time", "");
        return cv;
    }

    @After
    public void end() {
        LaunchTest.coldStart();
    }

    View root() {
        return main.getWindow().getDecorView();
    }

    void tapRow(int i) throws Exception {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        host.idle(1500);
    }

    /** Opens the row menu (DialogPlaylist) by a long press and taps its item. */
    void rowMenu(int i, String item) throws Exception {
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
        assertTrue(item, NetUi.tap(NetUi.dialog(), item));
        host.idle(300);
    }

    /** Moves the seek bar to permille of the track, as a finger lifted there. */
    void seek(int permille) throws Exception {
        SeekBar bar = find(root(), SeekBar.class);
        bar.setProgress(permille);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        host.idle(100);
    }

    static <T extends View> T find(View v, Class<T> type) {
        T t = type.isInstance(v) ? type.cast(v) : null;
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            t = find(((ViewGroup) v).getChildAt(i), type);
        return t;
    }

    String playing() {
        return ServiceMainPlayer.isPlay() ? ServiceMainPlayer.nowPlayPath : null;
    }

    /** The launcher opens Main on the saved playlist; a tap plays a row, the controls steer it. */
    @Test
    public void launcherOpensMainAndPlaysTheSavedPlaylist() throws Exception {
        assertEquals(3, lv.getAdapter().getCount());
        assertNotNull(NetUi.find(root(), "tone_b.mp3"));
        tapRow(1);
        assertEquals(b.getPath(), playing());
        assertEquals(4000, ServiceMainPlayer.mediaPlayer.getDuration()); // the length of its file
        int at = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
        host.idle(1000);
        assertTrue(ServiceMainPlayer.mediaPlayer.getCurrentPosition() > at);
        assertTrue(NetUi.tapImage(root(), R.drawable.butt_next));
        host.idle(1500);
        assertEquals(c.getPath(), playing());
        assertTrue(NetUi.tapImage(root(), R.drawable.butt_back));
        host.idle(1500);
        assertEquals(b.getPath(), playing());
        assertTrue(NetUi.tapImage(root(), R.drawable.butt_pause));
        host.idle(200);
        assertFalse(ServiceMainPlayer.isPlay());
        assertTrue(NetUi.tapImage(root(), R.drawable.butt_play));
        host.idle(200);
        assertEquals(b.getPath(), playing());
        // the seek bar moves the track; at its end the next row plays
        seek(750);
        assertTrue(ServiceMainPlayer.mediaPlayer.getCurrentPosition() > ServiceMainPlayer.mediaPlayer.getDuration() * 7 / 10);
        host.idle(2500);
        assertEquals(c.getPath(), playing());
    }

    /** Repeat (on, circle, one, off) and shuffle (off, on, back) steer the track after the playing one. */
    @Test
    public void repeatAndShuffleSteerTheNextTrack() throws Exception {
        tapRow(1);
        tapRepeat(2);
        assertEquals(Load.CODE_REPEATE_ONE, PreferenceManager.getDefaultSharedPreferences(host.app).getInt("prefRepeate", -1));
        seek(995);
        host.idle(2500);
        assertEquals(b.getPath(), playing());
        tapRepeat(2);
        assertTrue(NetUi.tapImage(root(), R.drawable.butt_shuffle_off));
        assertTrue(NetUi.tapImage(root(), R.drawable.butt_shuffle_on));
        seek(995);
        host.idle(2500);
        assertEquals(a.getPath(), playing());
    }

    void tapRepeat(int times) {
        int[] icons = {R.drawable.butt_repeat_off, R.drawable.butt_repeat_on, R.drawable.butt_repeat_circle, R.drawable.butt_repeat_one};
        for (int i = 0; i < times; i++) {
            boolean tapped = false;
            for (int icon : icons) tapped = tapped || NetUi.tapImage(root(), icon);
            assertTrue(tapped);
        }
    }

    /** Through the row menu: "Play next" queues a row; "Remember position" is where it starts again. */
    @Test
    public void rowMenuQueuesNextAndRemembersThePosition() throws Exception {
        tapRow(0);
        rowMenu(2, host.app.getString(R.string.contextMenuAddNextPlay));
        assertTrue(NetUi.tapImage(root(), R.drawable.butt_next));
        host.idle(1500);
        assertEquals(c.getPath(), playing());
        seek(500);
        rowMenu(2, host.app.getString(R.string.contextMenuCurrentTime));
        int saved;
        try (Cursor q = new DBCurrentTime(host.app).getReadableDatabase().query("currenttime", null, null, null, null, null, null)) {
            assertTrue(q.moveToFirst());
            assertEquals(c.getPath(), q.getString(q.getColumnIndex("path")));
            saved = q.getInt(q.getColumnIndex("time"));
        }
        assertTrue(saved > 0);
        tapRow(0);
        tapRow(2);
        assertEquals(c.getPath(), playing());
        int at = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
        assertTrue(at + " from " + saved, at >= saved - 5000 && at < saved + 3000);
    }

    /** The row menu's delete takes the row out of the list and the file off the storage. */
    @Test
    public void rowMenuDeletesTheFile() throws Exception {
        rowMenu(1, host.app.getString(R.string.contextMenuDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(1000);
        assertFalse(b.exists());
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(c.getPath(), ServiceMainPlayer.rowMainList.get(1).absolutePath);
    }

    /** A named playlist chosen on the strip replaces the list; the main one comes back. */
    @Test
    public void playlistStripSwitchesThePlaylist() throws Exception {
        SQLiteDatabase db = new DBEditPlaylist(host.app).getWritableDatabase();
        ContentValues cv = row(c);
        cv.put("playlist", "Road");
        db.insert("editplaylist", null, cv);
        db.close();
        main.reMakePlaylistScrool(Main.TOP_PLAYLIST_HEIGHT, Load.prefEndPlayList);
        assertTrue(NetUi.tap(root(), "Road"));
        host.idle(500);
        assertEquals(1, main.lv.getAdapter().getCount());
        assertEquals("Road", PreferenceManager.getDefaultSharedPreferences(host.app).getString("prefEndPlayList", null));
        tapRow(0);
        assertEquals(c.getPath(), playing());
        View strip = (View) NetUi.find(root(), "Road").getParent();
        assertTrue(NetUi.tap(strip, host.app.getString(R.string.menuPlaylistTitleOne)));
        host.idle(500);
        assertEquals(3, main.lv.getAdapter().getCount());
    }

    /** Each item of the modules menu (More) opens what it names. */
    @Test
    public void modulesMenuOpensEachTarget() throws Exception {
        tapRow(0);
        String[][] targets = {{"Power", "DialogPower"}, {"Timer", "DialogTimer"}, {"Equalizer", "DialogEqualizer"},
                {"Radio", "Radio"}, {"Search", "Search"}, {"Tabs", "Tabs"}, {"History", "History"},
                {"Settings", "Preferences"}, {"WebDAV disk", "YandexDisk"}, {"Slide show", "ActivitySlideShowPath"},
                {"Headphones", "DialogHeadSet"}, {"Playlist", "DialogEditPlaylistMenu"}, {"Playlists", "DialogEditPlaylistOpen"},
                {"Menu", "menu"}, {"Photo", "photo pager"}, {"Folders", "OpenFolder"}};
        for (String[] t : targets) {
            Dialog before = ShadowDialog.getLatestDialog();
            assertTrue(NetUi.tap(root(), host.app.getString(R.string.menuMore)));
            assertTrue(t[0], NetUi.tap(NetUi.dialog(), t[0]));
            host.idle(200);
            Intent started = shadowOf(host.app).getNextStartedActivity();
            Dialog shown = ShadowDialog.getLatestDialog();
            String opened = started != null ? started.getComponent().getShortClassName().substring(1)
                    : shown != before && shown.isShowing() ? shown.getClass().getSimpleName()
                    : main.viewPagerPhoto != null ? "photo pager" : main.layoutLMenuMain != null ? "menu" : null;
            assertEquals(t[0], t[1], opened);
            if (shown != null) shown.dismiss();
        }
    }
}
