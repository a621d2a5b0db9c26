package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** The lock-screen player (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    /**
     * A cold start (the statics a new process starts with), then from the launcher: Folders,
     * Music, tone a plays in the folder player; tone b and c lie next to it. Returns that screen.
     */
    static Activity playA(Host host) throws Exception {
        Main.getInstanceFinish();
        OpenFolder.getInstanceFinish();
        ScreenLock.getInstanceFinish();
        ScreenLock.isScreenLockShow = false;
        for (android.media.MediaPlayer mp : new android.media.MediaPlayer[] {ServiceMainPlayer.mediaPlayer, ServiceFolderPlayer.mediaPlayerFolder})
            if (mp != null) mp.release();
        ServiceMainPlayer.mediaPlayer = null;
        ServiceFolderPlayer.mediaPlayerFolder = null;
        ServiceFolderPlayer.rowFolder = null;
        ServiceFolderPlayer.rowSong = null;
        ServiceFolderPlayer.isServiceFolderPlayer = ServiceFolderPlayer.isCreateMP = false;
        OpenFolder.CODE_MP_FOLDER = 2;
        ServiceReceiver.isServiceReceiver = false;
        ServiceReceiver.ctx = null;
        for (String f : new String[] {"receiverScreenLock", "receiverPhone", "receiverHeadSetHook"})
            ReflectionHelpers.setStaticField(ServiceReceiver.class, f, null);
        Load.isLoadStart = Load.isOpenFolderStart = Load.isPhoneRinger = Load.isRegisterHeadsetReceiver = false;
        Load.prefLoadEndForm = 0;
        Load.preferences = null;
        Load.mSession = null;
        Load.audioFocusChangeListener = null;
        Load.mSettingsContentObserver = null;
        Load.longTimeScreenLock = 0;
        for (String n : new String[] {"tone_a.mp3", "tone_b.mp3", "tone_c.mp3"}) host.media(n, "Music");
        Activity screen = host.follow(host.launch(null));
        assertTrue(NetUi.tap(NetUi.root(screen), "Folders"));
        screen = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(NetUi.tap(NetUi.root(screen), "Music"));
        host.idle(300);
        assertTrue(NetUi.tap(NetUi.root(screen), "tone_a.mp3"));
        host.idle(1500);
        assertTrue(ServiceFolderPlayer.isPlay());
        return screen;
    }

    @Test
    public void screenOffOpensItAndItDrivesThePlayer() throws Exception {
        Host host = new Host();
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("prefLockScreenPower", true).commit();
        playA(host);
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.idle(100);
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ScreenLock.class.getName(), opened.getComponent().getClassName());
        ScreenLock lock = Robolectric.buildActivity(ScreenLock.class, opened).setup().get();
        assertEquals("tone_a.mp3", lock.txtTagInfo.getText().toString());

        lock.imgButtPlay.performClick();
        host.idle(100);
        assertFalse(ServiceFolderPlayer.isPlay());

        lock.imgButtNext.performClick();
        host.idle(1500);
        assertTrue(ServiceFolderPlayer.isPlay());
        assertEquals("tone_b.mp3", new File(ServiceFolderPlayer.absolutePathForPlay).getName());
        assertEquals("tone_b.mp3", lock.txtTagInfo.getText().toString());
    }
}
