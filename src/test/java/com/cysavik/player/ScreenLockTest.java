package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import com.cysavik.player.service.ServiceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The lock-screen player. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    /** The statics a new process starts with, those of the receivers and the lock screen too. */
    static void coldStart() {
        LaunchTest.coldStart();
        ScreenLock.getInstanceFinish();
        ScreenLock.isScreenLockShow = false;
        ServiceFolderPlayer.isCreateMP = ServiceFolderPlayer.isServiceFolderPlayer = ServiceMainPlayer.isServiceMainPlayer = false;
        ServiceFolderPlayer.context = ServiceMainPlayer.context = null;
        ServiceFolderPlayer.iService = ServiceMainPlayer.iService = null;
        ServiceReceiver.isServiceReceiver = false;
        ServiceReceiver.ctx = null;
        for (String f : new String[] {"receiverScreenLock", "receiverPhone", "receiverHeadSetHook"})
            ReflectionHelpers.setStaticField(ServiceReceiver.class, f, null);
        Load.isPhoneRinger = Load.isRegisterHeadsetReceiver = false;
        Load.mSession = null;
        Load.audioFocusChangeListener = null;
        Load.mSettingsContentObserver = null;
        Load.longTimeScreenLock = 0;
    }

    /**
     * A cold start, then from the launcher: Folders, Music, tone a plays in the folder player;
     * tone b and c lie next to it. Returns that screen.
     */
    static Activity playA(Host host) throws Exception {
        coldStart();
        for (String n : new String[] {"tone_a.mp3", "tone_b.mp3", "tone_c.mp3"}) host.media(n, "Music");
        Activity screen = host.follow(host.launch(null));
        assertTrue(NetUi.tap(NetUi.root(screen), "Folders"));
        screen = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(NetUi.tap(NetUi.root(screen), "Music"));
        host.idle(300);
        assertTrue(NetUi.tap(NetUi.root(screen), "tone_a.mp3"));
        until(host, () -> ServiceFolderPlayer.isPlay() && Load.prefActionMediaPlayer == 2); // started, set up
        assertTrue(ServiceFolderPlayer.isPlay());
        return screen;
    }

    /** Lets the app run until done holds (players start on background threads), at most 10 s. */
    static void until(Host host, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) host.idle(100);
    }

    /** The file the folder player plays, when it plays. */
    static String playing() {
        return ServiceFolderPlayer.isPlay() ? new File(ServiceFolderPlayer.absolutePathForPlay).getName() : null;
    }

    /** The screen goes off: the lock screen it opens, started as Android would. */
    static ScreenLock screenOff(Host host) throws Exception {
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.idle(100);
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ScreenLock.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ScreenLock.class, opened).setup().get();
    }

    /** With a track playing and the lock-screen setting on, screen off opens it; it pauses, skips, follows. */
    @Test
    public void screenOffOpensItAndItDrivesThePlayer() throws Exception {
        Host host = new Host();
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("prefLockScreenPower", true).commit();
        playA(host);
        ScreenLock lock = screenOff(host);
        assertEquals("tone_a.mp3", lock.txtTagInfo.getText().toString());

        lock.imgButtPlay.performClick();
        host.idle(100);
        assertFalse(ServiceFolderPlayer.isPlay());

        lock.imgButtNext.performClick();
        until(host, () -> "tone_b.mp3".equals(lock.txtTagInfo.getText().toString()));
        assertEquals("tone_b.mp3", playing());
        assertEquals("tone_b.mp3", lock.txtTagInfo.getText().toString());
    }

    /** On the main player it lists the main playlist, with the playing row selected as tracks change. */
    @Test
    public void onTheMainPlayerItListsThePlaylistAndFollowsIt() throws Exception {
        Host host = new Host();
        coldStart();
        SQLiteDatabase db = new DBPlaylist(host.app).getWritableDatabase();
        for (String n : new String[] {"tone_a.mp3", "tone_b.mp3", "tone_c.mp3"}) {
            ContentValues row = new ContentValues();
            row.put(DBPlaylist.DB_PLAYLIST_NAME, n);
            row.put(DBPlaylist.DB_PLAYLIST_PATH, host.media(n, "Music").getPath());
            row.put(DBPlaylist.DB_PLAYLIST_TYPE, Main.getFileType(n));
            row.put(DBPlaylist.DB_PLAYLIST_TIME, "");
            db.insert(DBPlaylist.TABLE_NAME, null, row);
        }
        db.close();
        Main main = (Main) host.follow(host.launch(null));
        main.lv.performItemClick(main.lv.getAdapter().getView(0, null, main.lv), 0, 0);
        until(host, () -> "Song a".equals(ServiceMainPlayer.rowMainList.get(0).tagName)); // playing, tags read
        ScreenLock lock = screenOff(host);
        assertEquals(3, lock.lv.getCount());
        assertEquals("Song a  Artist a  Album One", lock.txtTagInfo.getText().toString());

        lock.imgButtNext.performClick();
        until(host, () -> lock.lv.getSelectedItemPosition() == 1);
        assertTrue(ServiceMainPlayer.isPlay());
        assertEquals("tone_b.mp3", lock.txtTagInfo.getText().toString());
        assertEquals(1, lock.lv.getSelectedItemPosition());
    }
}
