package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import web.WebStandIn;

/** What the player hands to other apps and hosts about the song it plays. */
@RunWith(RobolectricTestRunner.class)
public class IntegrationsTest {

    final Host host = new Host();
    File a;

    /** The folder player's Songs tab over Music/tone_a.mp3 ("Song a") and tone_b.mp3 ("Song b"). */
    OpenFolder songs() throws Exception {
        LaunchTest.coldStart();
        a = host.media("tone_a.mp3", "Music");
        host.media("tone_b.mp3", "Music");
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("prefLoadEndForm", 1)
                .putString("prefOldPathFolder", a.getParent()).commit();
        OpenFolder screen = (OpenFolder) TagsTest.coldStart(host, host.launch(null));
        assertTrue(NetUi.tap(NetUi.root(screen), "Songs"));
        host.idle(500);
        return screen;
    }

    /** Ticks a box of the settings screen, opened from the folder player's menu. */
    void setting(OpenFolder screen, int title) throws Exception {
        assertTrue(NetUi.tap(NetUi.root(screen), "Menu"));
        assertTrue(NetUi.tap(NetUi.root(screen), screen.getString(R.string.menuPreferencesTitle)));
        Activity prefs = host.follow(shadowOf(host.app).getNextStartedActivity());
        NetUi.find(NetUi.root(prefs), prefs.getString(title)).performClick();
    }

    /** Taps the song of this title in the Songs tab. */
    void play(OpenFolder screen, String title) throws Exception {
        assertTrue(title, NetUi.until(host, 3000, () -> position(screen, title) >= 0)); // the list may be reloading
        int pos = position(screen, title);
        screen.lvSong.performItemClick(screen.lvSong.getAdapter().getView(pos, null, screen.lvSong), pos, pos);
        host.idle(1000);
    }

    int position(OpenFolder screen, String title) {
        for (int i = 0; i < screen.lvSong.getAdapter().getCount(); i++)
            if (title.equals(((RowSong) screen.lvSong.getAdapter().getItem(i)).name)) return i;
        return -1;
    }

    List<Intent> scrobbles() {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(host.app).getBroadcastIntents())
            if ("com.adam.aslfms.notify.playstatechanged".equals(i.getAction())) out.add(i);
        return out;
    }

    /** A song that starts, and one that ends, is sent to scrobblers with its tags, until the setting turns it off. */
    @Test
    public void scrobbleTellsStartAndEndUntilTurnedOff() throws Exception {
        OpenFolder screen = songs();
        play(screen, "Song a");
        assertTrue(NetUi.until(host, 5000, () -> scrobbles().size() >= 2)); // its start, its end (3 s)
        for (int i = 0; i < 2; i++) {
            Intent sent = scrobbles().get(i);
            assertEquals(i == 0 ? 0 : 3, sent.getIntExtra("state", -1));
            assertEquals("Artist a", sent.getStringExtra("artist"));
            assertEquals("Album One", sent.getStringExtra("album"));
            assertEquals("Song a", sent.getStringExtra("track"));
            assertEquals(3, sent.getIntExtra("duration", -1));
        }
        setting(screen, R.string.prefsScrobling);
        int sent = scrobbles().size();
        play(screen, "Song a");
        host.idle(4000);
        assertEquals(sent, scrobbles().size());
    }

    /** The media session (what Bluetooth/AVRCP shows) carries the playing song's tags. */
    @Test
    public void mediaSessionCarriesThePlayingSong() throws Exception {
        OpenFolder screen = songs();
        play(screen, "Song a"); // the first song also opens the session
        play(screen, "Song b");
        assertTrue(NetUi.until(host, 3000, () -> metadata() != null && "Song b".equals(metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE))));
        assertEquals("Artist b", metadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals("Album One", metadata().getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        assertEquals(4, metadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
    }

    /** What the app last handed to its media session (the framework session is not readable here). */
    static MediaMetadataCompat metadata() {
        return Load.mSession == null ? null : ReflectionHelpers.getField(ReflectionHelpers.getField(Load.mSession, "mImpl"), "mMetadata");
    }

    /** With sync on, a started song is pinged to the sync host with the account's hash, name and length. */
    @Test
    public void syncPingsTheStartedSong() throws Exception {
        shadowOf(AccountManager.get(host.app)).addAccount(new Account("listener@gmail.com", "com.google"));
        File log = File.createTempFile("web", ".log");
        WebStandIn web = WebStandIn.start(0, log.getParentFile(), log.getParentFile(), log);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
        try {
            OpenFolder screen = songs();
            setting(screen, R.string.prefsSync);
            play(screen, "Song a");
            assertTrue(NetUi.until(host, 5000, () -> new String(Files.readAllBytes(log.toPath())).contains("PING sync")));
            String ping = new String(Files.readAllBytes(log.toPath()));
            assertTrue(ping, ping.contains("account=" + Load.md5("listener@gmail.com")));
            assertTrue(ping, ping.contains("mplayer=folderplayer"));
            assertTrue(ping, ping.contains("file_name=tone_a.mp3, file_length=" + a.length()));
        } finally {
            web.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** "Search for clip" in a song's menu opens the video site's search for artist and title. */
    @Test
    public void clipSearchOpensTheVideoSearch() throws Exception {
        OpenFolder screen = songs();
        int pos = position(screen, "Song a");
        screen.lvSong.getOnItemLongClickListener().onItemLongClick(screen.lvSong, null, pos, pos);
        assertTrue(NetUi.tap(NetUi.dialog(), screen.getString(R.string.dialogSearchClip)));
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.youtube.com/results?sp=CAASAhAB&q=Artist+a+Song+a", open.getDataString());
    }
}
