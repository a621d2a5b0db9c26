package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Launch and routing: the launcher, VIEW intents from other apps, the notification. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    final Host host = new Host();
    File a;

    @Before
    public void start() throws Exception {
        coldStart();
        a = host.media("tone_c.mp3", "Music");
    }

    @After
    public void end() {
        coldStart();
    }

    /** The app's statics as a new process has them (tests of one run share one class loader). */
    static void coldStart() {
        Main.getInstanceFinish();
        OpenFolder.getInstanceFinish();
        for (MediaPlayer p : new MediaPlayer[]{ServiceMainPlayer.mediaPlayer, ServiceFolderPlayer.mediaPlayerFolder, Radio.radioPlayer, Cloud.cloudMediaPlayer})
            if (p != null) p.release();
        ServiceMainPlayer.mediaPlayer = ServiceFolderPlayer.mediaPlayerFolder = Radio.radioPlayer = Cloud.cloudMediaPlayer = null;
        ServiceMainPlayer.rowMainList = null;
        ServiceMainPlayer.rowNextPosition = null;
        ServiceMainPlayer.isMPinWORK = ServiceMainPlayer.isCreateMP = false;
        ReflectionHelpers.setStaticField(ServiceFolderPlayer.class, "isMPinWORK", false);
        Load.isLoadStart = Load.isOpenFolderStart = false;
        Load.preferences = null;
        Load.prefLoadEndForm = Load.prefLoadEndFormMain;
        Load.nowPlayPositionForMain = -1;
    }

    /** After the folder player was used last, the launcher opens it again. */
    @Test
    public void launcherReopensTheLastPlayer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("prefLoadEndForm", 1).commit();
        assertTrue(host.follow(host.launch(null)) instanceof OpenFolder);
    }

    /** An audio file from another app plays in the folder player, in its folder. */
    @Test
    public void viewAudioFilePlaysInTheFolderPlayer() throws Exception {
        assertTrue(host.follow(host.launch(a.getPath())) instanceof OpenFolder);
        host.idle(1500);
        assertTrue(ServiceFolderPlayer.isPlay());
        assertEquals(a.getPath(), ServiceFolderPlayer.absolutePathForPlay);
    }

    /** An .m3u file opens in the folder screen with its entries. */
    @Test
    public void viewM3uOpensItsEntries() throws Exception {
        File b = host.media("tone_a.mp3", "Music");
        File m3u = new File(a.getParentFile(), "two.m3u");
        Files.write(m3u.toPath(), ("#EXTM3U\n" + a.getPath() + "\n" + b.getPath() + "\n").getBytes());
        assertTrue(host.follow(host.launch(m3u.getPath())) instanceof OpenFolder);
        assertEquals(m3u.getPath(), PreferenceManager.getDefaultSharedPreferences(host.app).getString("prefOldPathFolder", ""));
        assertEquals(b.getPath(), ServiceFolderPlayer.rowFolder.get(2).getAbsolutePath());
    }

    /** A video file plays in Main, and Load opens nothing else over it. */
    @Test
    public void viewVideoPlaysInMain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("prefLoadEndForm", 1).commit();
        File video = new File(a.getParentFile(), "x.mp4");
        Files.copy(a.toPath(), video.toPath());
        Robolectric.buildActivity(Load.class, host.launch(video.getPath())).setup();
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertTrue(host.follow(opened) instanceof Main);
        host.idle(1500);
        assertTrue(ServiceMainPlayer.isPlay());
        assertEquals(video.getPath(), ServiceMainPlayer.nowPlayPath);
        assertNull(Main.OPEN_VIDEO_ABSOLUTE_PATH);
    }

    /** A content:// Uri of another app's provider is matched to the file in storage and plays. */
    @Test
    public void viewContentUriPlaysTheFile() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.other.files/external/Music/tone_c.mp3"))
                .setComponent(host.launch(null).getComponent());
        assertTrue(host.follow(view) instanceof OpenFolder);
        host.idle(1500);
        assertEquals(a.getPath(), ServiceFolderPlayer.absolutePathForPlay);
        assertTrue(ServiceFolderPlayer.isPlay());
    }

    /** A tap on the player notification opens the mini-player (WidgetControl) by default. */
    @Test
    public void notificationOpensTheMiniPlayer() throws Exception {
        Main main = (Main) host.follow(host.launch(null));
        ServiceMainPlayer.rowMainList.add(new RowMainList(a.getName(), a.getPath(), 1, "", false, false, "", "", "", ""));
        main.createMP(0, "play", 0);
        host.idle(1500);
        Service service = host.services.get(ServiceMainPlayer.class.getName());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertTrue(host.follow(shadowOf(n.contentIntent).getSavedIntent()) instanceof WidgetControl);
        assertTrue(ServiceMainPlayer.isPlay());
    }
}
