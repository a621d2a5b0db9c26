/*
 * Drives the settings screen through its views and checks each choice both in the default
 * SharedPreferences and in Load's static fields. Most tests reach Preferences from Main through
 * settings(), which cold-starts the app, taps the Settings entry and follows the started activity;
 * one test comes from OpenFolder's menu instead. press() sends headset keys as media-button
 * broadcasts to ReceiverHeadSetHook. The catalogue test gives Host.web a temporary folder that
 * holds an image and an info file before Main starts.
 */
package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The settings screen (Preferences) and the dialogs it opens: what is set is saved and applied when Load reloads. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    final Host host = new Host();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

    /** The launcher opens Main, with the app's statics as in a fresh process. */
    static Main launchMain(Host host) throws Exception {
        // Resetting the statics first keeps values that a previous test left behind from reaching
        // Main.
        LaunchTest.coldStart();
        return (Main) host.follow(host.launch(null));
    }

    /** Main's "Settings" button opens Preferences. */
    static View settings(Host host) throws Exception {
        Main main = launchMain(host);
        // The button is found by its string resource text, so the match holds in whatever locale
        // is current.
        assertTrue(NetUi.tap(NetUi.root(main), main.getString(R.string.menuPreferencesTitle)));
        // The tap only starts Preferences by intent; follow turns that intent into the running
        // screen.
        Activity screen = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(screen instanceof Preferences);
        return NetUi.root(screen);
    }

    String s(int id, Object... args) {
        return host.app.getString(id, args);
    }

    /** An image file in dir (made here: a small plain PNG). */
    static File png(File dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        // A 64 by 64 RGB image, all black as a new BufferedImage starts; mkdirs first creates
        // nested folders such as headset/buds.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    static void tapDialog(Host host, String text) throws Exception {
        // The text doubles as the failure message, and the 100 ms idle lets the chosen item take
        // effect.
        assertTrue(text, NetUi.tap(NetUi.dialog(), text));
        host.idle(100);
    }

    void press(int keyCode) throws Exception {
        // A down event and then an up event, each sent as its own broadcast, make up one key
        // press.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(host.app, ReceiverHeadSetHook.class)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        host.idle(100);
    }

    /** A key learned for "Mute" and a press pattern set to "Volume up" act through ReceiverHeadSetHook. */
    @Test
    public void headsetKeyAndClickActionAreSavedAndAct() throws Exception {
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        View root = settings(host);
        // After Mute is tapped, the next key pressed, F1, is saved as the mute key in prefs and in
        // Load.
        assertTrue(NetUi.tap(root, "Mute"));
        press(KeyEvent.KEYCODE_F1);
        assertEquals(KeyEvent.KEYCODE_F1, prefs.getInt("prefHeadsetMoreButtonVolumeMute", 0));
        assertEquals(KeyEvent.KEYCODE_F1, Load.prefHeadsetMoreButtonVolumeMute);
        // 1.1 s pass before the second F1 press, which then acts as mute: volume 5 drops to 0.
        host.idle(1100);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(KeyEvent.KEYCODE_F1);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        NetUi.find(root, s(R.string.prefsHeadsetNextPrev)).performClick(); // press patterns
        NetUi.find(root, s(R.string.prefsHeadsetNotPost)).performClick();
        // With the two switches clicked, the hook code of press pattern F is set; one headset hook
        // press then raises the volume from 5 to 6.
        assertTrue(NetUi.tap(root, s(R.string.prefsHeadsetHookCode, "F")));
        tapDialog(host, s(R.string.PreferencesTopPrefHeadsetHookSettingsCodeVolumeUp));
        assertEquals(Load.HEADSET_HOOK_CODE_VOLUME_UP, prefs.getInt("prefHeadsetHookCodeOfF", 0));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Exported settings come back through "Import settings", with Preferences opened from OpenFolder's menu. */
    @Test
    public void exportedSettingsAreImported() throws Exception {
        LaunchTest.coldStart();
        // Launching with a file path opens OpenFolder, whose Menu then offers Preferences.
        Activity folder = host.follow(host.launch(host.media("tone_a.mp3", "Music").getPath()));
        assertTrue(NetUi.tap(NetUi.root(folder), "Menu"));
        host.idle(500);
        assertTrue(NetUi.tap(NetUi.root(folder), s(R.string.PreferencesTopPref)));
        View root = NetUi.root(host.follow(shadowOf(host.app).getNextStartedActivity()));
        // Full screen is turned on and exported, then turned off again so the import has something
        // to restore.
        NetUi.find(root, s(R.string.prefsFullScreen)).performClick();
        assertTrue(NetUi.tap(root, s(R.string.prefsExport)));
        NetUi.find(root, s(R.string.prefsFullScreen)).performClick();
        assertFalse(Load.prefFullScreenMode1);
        assertTrue(NetUi.tap(root, s(R.string.prefsImport)));
        // The import dialog lists the exported settings.dat; picking it brings full screen back in
        // prefs and in Load.
        tapDialog(host, "settings.dat");
        assertTrue(prefs.getBoolean("prefFullScreen", false));
        assertTrue(Load.prefFullScreenMode1);
    }

    /** Language, orientation, full screen and network use set in Preferences are what Load applies. */
    @Test
    public void screenAndNetworkSettingsAreApplied() throws Exception {
        // Choosing a language changes the JVM's default Locale, so the old one is kept here and
        // restored in finally for later tests.
        Locale locale = Locale.getDefault();
        try {
            View root = settings(host);
            // The running Preferences instance is kept so the test can read the orientation it
            // requested.
            Activity screen = Preferences.getInstance();
            int[][] choices = {{R.string.prefsLanguare, 2}, {R.string.prefsOrientationMode, 1}, {R.string.prefsNet, 2}}; // Русский, Landscape, Off
            for (int[] c : choices) {
                assertTrue(NetUi.tap(root, s(c[0])));
                // Each setting opens a list dialog, and clickOnItem picks the entry at the given
                // index.
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(c[1]);
            }
            NetUi.find(root, s(R.string.prefsFullScreen)).performClick();
            assertEquals("ru", Locale.getDefault().getLanguage());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
            assertTrue(Load.prefFullScreenMode1);
            assertFalse(Load.prefUseNet);
            // with the network off, the background list is not fetched: the user is asked first
            assertTrue(NetUi.tap(root, s(R.string.PreferencesTopThemeFon)));
            tapDialog(host, "internet");
            assertNotNull(NetUi.find(NetUi.dialog(), s(R.string.contextMenuFindImageLoadNotNetText)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The headphone catalogue of Main's modules menu loads its list from the web; a tap opens the shop link. */
    @Test
    public void headphoneCatalogueLoadsFromTheWeb() throws Exception {
        File images = Files.createTempDirectory("img").toFile();
        png(images, "headset/buds/front.png");
        // info.txt holds key=value lines that give the item's title and the link a tap opens.
        Files.write(new File(images, "headset/buds/info.txt").toPath(), "title=Stand-in Buds\nhref=http://shop.example/buds\n".getBytes());
        Host.web(images, images);
        ReflectionHelpers.setStaticField(DialogHeadSet.class, "isTestUpdateHeadSetInternet", false);
        Main main = launchMain(host);
        assertTrue(NetUi.tap(NetUi.root(main), s(R.string.menuMore)));
        tapDialog(host, s(R.string.PreferencesTopPrefHeadSetAli));
        // 1.5 s lets the list load; the first item's title is then saved under headsetali_1_title.
        host.idle(1500);
        assertEquals("Stand-in Buds", prefs.getString("headsetali_1_title", ""));
        tapDialog(host, "Stand-in Buds");
        Intent shop = shadowOf(host.app).getNextStartedActivity();
        // The tap starts an ACTION_VIEW intent whose data is the href from info.txt.
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://shop.example/buds", shop.getDataString());
    }
}
