package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    /** The catalogue lists, plays, downloads and keeps favourites; an http URL plays in it. */
    @Test
    public void catalogueListsPlaysDownloadsAndKeepsFavourites() throws Exception {
        Host host = new Host();
        LaunchTest.coldStart(); // the app's statics as in a fresh process
        Cloud.rowCloud = null;
        File media = new File(host.app.getCacheDir(), "web");
        media.mkdirs();
        for (String n : new String[]{"tone_a.mp3", "tone_b.mp3", "tone_c.mp3"})
            Files.copy(Host.class.getResourceAsStream("/media/" + n), new File(media, n).toPath());
        WebStandIn web = Host.web(media, media);
        // the app's download folder is the device path /mnt/sdcard/Download: here, on this machine
        File download = new File(Load.getDownloadDirAbsolutePuth(), "tone c.mp3");
        download.delete();
        try {
            // no in-tree screen opens the catalogue: it is started as Android would start it
            Activity cloud = host.follow(new Intent(host.app, Cloud.class));
            assertTrue(NetUi.tap(NetUi.dialog(), cloud.getString(R.string.dialogLicensePositive)));
            host.idle(1500);
            assertTrue(NetUi.texts(NetUi.root(cloud)).containsAll(Arrays.asList("Popular", "tone a", "tone b", "tone c")));
            assertTrue(NetUi.tap(NetUi.root(cloud), cloud.getString(R.string.dialogCloudSelectPopulare)));
            assertTrue(NetUi.tap(NetUi.dialog(), cloud.getString(R.string.dialogCloudSelectAll)));
            host.idle(1500);
            assertTrue(NetUi.texts(NetUi.root(cloud)).containsAll(Arrays.asList("All", "tone a", "tone b", "tone c")));

            // an item plays from the cache file its download goes to
            assertTrue(NetUi.tap(NetUi.root(cloud), "tone a"));
            host.idle(1000);
            assertTrue(Cloud.cloudMediaPlayer.isPlaying());
            assertEquals(new File(Load.getCloudCacheDirAbsolutePuth(), "tone a.mp3"), Cloud.fileMainCache);
            assertEquals(new File(media, "tone_a.mp3").length(), Cloud.fileMainCache.length());

            assertTrue(NetUi.longTap(NetUi.root(cloud), "tone c"));
            assertTrue(NetUi.tap(NetUi.dialog(), cloud.getString(R.string.dialogCloudSelectToDownload)));
            host.idle(1500);
            assertEquals(new File(media, "tone_c.mp3").length(), download.length());

            assertTrue(NetUi.longTap(NetUi.root(cloud), "tone b"));
            assertTrue(NetUi.tap(NetUi.dialog(), cloud.getString(R.string.dialogCloudSelectToFavorite)));
            // a new screen: the agreement stays given, the favourite is kept
            cloud = host.follow(new Intent(host.app, Cloud.class));
            host.idle(500);
            assertNull(NetUi.dialog());
            assertTrue(NetUi.tap(NetUi.root(cloud), cloud.getString(R.string.dialogCloudSelectAll)));
            assertTrue(NetUi.tap(NetUi.dialog(), cloud.getString(R.string.dialogCloudSelectFavorite)));
            host.idle(1000);
            List<String> shown = NetUi.texts(NetUi.root(cloud));
            assertTrue(shown.contains("tone b"));
            assertFalse(shown.contains("tone a"));

            // an http URL given to the launcher plays in Cloud
            cloud = host.follow(host.launch("http://music.example/files/tone_b.mp3"));
            host.idle(1000);
            assertTrue(cloud instanceof Cloud);
            assertTrue(Cloud.cloudMediaPlayer.isPlaying());
            assertEquals(new File(Load.getCloudCacheDirAbsolutePuth(), "tone_b.mp3"), Cloud.fileMainCache);
        } finally {
            download.delete();
            web.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
