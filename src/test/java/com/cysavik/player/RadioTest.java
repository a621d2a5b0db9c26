package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** The radio opens from the folder player's menu, gets stations from an .m3u and a URL, plays and stops. */
    @Test
    public void stationsFromAnM3uAndAUrlPlayAndStop() throws Exception {
        Host host = new Host();
        LaunchTest.coldStart(); // the app's statics as in a fresh process
        Radio.rowRadio = null;
        File ext = Environment.getExternalStorageDirectory();
        File one = new File(ext, "one.m3u");
        Files.write(one.toPath(), "#EXTM3U\n#EXTINF:-1,Station One\nhttp://radio-one.example/live.mp3\n".getBytes());
        Files.write(new File(ext, "two.m3u").toPath(), ("#EXTM3U\n#EXTINF:-1,Station Two\nhttp://radio-two.example/a.mp3\n"
                + "#EXTINF:-1,Station Three\nhttp://radio-three.example/b.mp3\n").getBytes());
        Activity folder = host.follow(host.launch(one.getPath()));
        assertTrue(NetUi.tap(NetUi.root(folder), "Menu"));
        host.idle(200);
        assertTrue(NetUi.tap(NetUi.root(folder), folder.getString(R.string.radioTitle)));
        Activity radio = host.follow(shadowOf(host.app).getNextStartedActivity());
        // the .m3u button opens the file picker in the record folder: up to the file, tap it
        assertTrue(NetUi.tapImage(NetUi.root(radio), R.drawable.m3u));
        for (int i = 0; i < 8 && NetUi.find(NetUi.dialog(), "two.m3u") == null; i++) NetUi.tap(NetUi.dialog(), "..");
        assertTrue(NetUi.tap(NetUi.dialog(), "two.m3u"));
        host.idle(200);
        assertTrue(NetUi.texts(NetUi.root(radio)).containsAll(Arrays.asList("HTTP Station Two", "HTTP Station Three")));

        assertTrue(NetUi.tap(NetUi.root(radio), "HTTP Station Two"));
        host.idle(300);
        assertTrue(Radio.radioPlayer.isPlaying());
        assertEquals("http://radio-two.example/a.mp3", Radio.nowRadioPath);
        assertTrue(NetUi.tap(NetUi.root(radio), "HTTP Station Two"));
        host.idle(300);
        assertNull(Radio.radioPlayer);

        // the http entry of the .m3u in the folder player becomes a station, and plays on the radio
        assertTrue(NetUi.tap(NetUi.root(folder), "HTTP Station One"));
        radio = host.follow(shadowOf(host.app).getNextStartedActivity());
        host.idle(300);
        assertTrue(NetUi.texts(NetUi.root(radio)).containsAll(Arrays.asList("HTTP Station One", "HTTP Station Two", "HTTP Station Three")));
        assertTrue(Radio.radioPlayer.isPlaying());
        assertEquals("http://radio-one.example/live.mp3", Radio.nowRadioPath);
        // while it plays, the launcher routes to the radio
        assertTrue(host.follow(host.launch(null)) instanceof Radio);
    }

    /** REC writes the playing station's stream, read from the station itself, into the record folder. */
    @Test
    public void recordsThePlayingStation() throws Exception {
        Host host = new Host();
        LaunchTest.coldStart();
        Radio.rowRadio = null;
        File media = new File(host.app.getCacheDir(), "web");
        media.mkdirs();
        File tone = new File(media, "tone_a.mp3");
        Files.copy(Host.class.getResourceAsStream("/media/tone_a.mp3"), tone.toPath());
        web.WebStandIn web = Host.web(media, media);
        try {
            File m3u = new File(Environment.getExternalStorageDirectory(), "live.m3u");
            Files.write(m3u.toPath(), "#EXTINF:-1,Live\nhttp://radio.example/live/tone_a.mp3\n".getBytes());
            Activity folder = host.follow(host.launch(m3u.getPath()));
            assertTrue(NetUi.tap(NetUi.root(folder), "HTTP Live"));
            Activity radio = host.follow(shadowOf(host.app).getNextStartedActivity());
            assertTrue(NetUi.until(host, 3000, () -> Radio.isPlayWithoutPause()));
            assertTrue(NetUi.tap(NetUi.root(radio), radio.getString(R.string.radioRecord)));
            File dir = new File(Radio.RECORD_PATH);
            assertTrue(NetUi.until(host, 5000, () -> dir.list() != null && dir.list().length == 1 && new File(dir, dir.list()[0]).length() == tone.length()));
            assertTrue(dir.list()[0].startsWith("HTTP Live_") && dir.list()[0].endsWith(".mp3"));
        } finally {
            web.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
