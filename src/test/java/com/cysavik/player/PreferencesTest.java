package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen (Preferences) and the dialogs it opens: what is set is saved and applied when Load reloads. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    final Host host = new Host();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

    /** The launcher opens Main, with the app's statics as in a fresh process. */
    static Main launchMain(Host host) throws Exception {
        LaunchTest.coldStart();
        return (Main) host.follow(host.launch(null));
    }

    /** Main's "Settings" button opens Preferences. */
    View settings() throws Exception {
        Main main = launchMain(host);
        assertTrue(NetUi.tap(NetUi.root(main), s(R.string.menuPreferencesTitle)));
        Activity screen = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(screen instanceof Preferences);
        return NetUi.root(screen);
    }

    String s(int id, Object... args) {
        return host.app.getString(id, args);
    }

    /** An image file in dir (made here: a small plain PNG). */
    static java.io.File png(java.io.File dir, String name) throws Exception {
        java.io.File f = new java.io.File(dir, name);
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    void tapDialog(String text) throws Exception {
        assertTrue(text, NetUi.tap(NetUi.dialog(), text));
        host.idle(100);
    }

    /** J51: a theme picked in Preferences is saved and comes back when Load reads the settings again. */
    @Test
    public void themeIsSavedAndAppliedOnReload() throws Exception {
        View root = settings();
        assertTrue(NetUi.tap(root, s(R.string.PreferencesSelectThemeTitle)));
        tapDialog(s(R.string.PreferencesTopThemeThemeSpace1));
        tapDialog(s(R.string.equalizerSave));
        assertEquals(Load.THEME_FONT_SPACE1, prefs.getInt("prefThemeFont", -1));
        Load.prefThemeFont = Load.prefThemeFonIdH = Load.prefThemeFonType = -1;
        Load.setPreferencesSettings(host.app);
        assertEquals(Load.THEME_FONT_SPACE1, Load.prefThemeFont);
        assertEquals(R.drawable.fon_space1_h, Load.prefThemeFonIdH);
        assertEquals(2, Load.prefThemeFonType);
    }

    /** J52: a built-in background, then one from the web list laid out by DialogFonSelectType, are saved and applied on reload. */
    @Test
    public void backgroundBuiltInAndFromTheWebAreApplied() throws Exception {
        java.io.File images = java.nio.file.Files.createTempDirectory("img").toFile(), sky = png(images, "fon/sky.png");
        Host.web(images, images);
        View root = settings();
        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopThemeFon)));
        tapDialog(s(R.string.PreferencesTopThemeFon2)); // a first tap shows it, a second one takes it
        tapDialog(s(R.string.PreferencesTopThemeFon2));
        Load.prefThemeFonId = -1;
        Load.setPreferencesSettings(host.app);
        assertEquals(R.drawable.fon_lv_2, Load.prefThemeFonId);

        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopThemeFon)));
        tapDialog("internet");
        host.idle(2000);
        tapDialog("internet1");
        tapDialog("internet1");
        tapDialog(s(R.string.dialogFonQueryRepeat4));
        java.io.File own = new java.io.File(Load.getSettingsDirAbsolutePuth(), Load.getSettingsSelectedFonName());
        assertArrayEquals(java.nio.file.Files.readAllBytes(sky.toPath()), java.nio.file.Files.readAllBytes(own.toPath()));
        Load.prefThemeFonId = Load.prefThemeFonType = -1;
        Load.setPreferencesSettings(host.app);
        assertEquals(0, Load.prefThemeFonId);
        assertEquals(Load.THEME_FON_TYPE_REPEAT4, Load.prefThemeFonType);
    }

    /** J53: a colour picked on the bar of DialogSelectColor is the button colour after reload. */
    @Test
    public void buttonColourIsSavedAndApplied() throws Exception {
        View root = settings();
        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopThemeColorTitle)));
        DialogSelectColor.ColorPickerView bar = MainPlayerTest.find(NetUi.dialog(), DialogSelectColor.ColorPickerView.class);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        tapDialog(s(R.string.equalizerSave));
        assertNotEquals(0, bar.getColor());
        assertEquals(bar.getColor(), prefs.getInt("prefThemeColorButton", 0));
        Load.prefThemeColorButton = 0;
        Load.setPreferencesSettings(host.app);
        assertEquals(bar.getColor(), Load.prefThemeColorButton);
    }

    void press(int keyCode) throws Exception {
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP})
            host.app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_BUTTON).setClass(host.app, ReceiverHeadSetHook.class)
                    .putExtra(android.content.Intent.EXTRA_KEY_EVENT, new android.view.KeyEvent(action, keyCode)));
        host.idle(100);
    }

    /** J40: a key learned for "Mute" and a press pattern set to "Volume up" act through ReceiverHeadSetHook. */
    @Test
    public void headsetKeyAndClickActionAreSavedAndAct() throws Exception {
        android.media.AudioManager audio = (android.media.AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE);
        View root = settings();
        assertTrue(NetUi.tap(root, "Mute"));
        press(android.view.KeyEvent.KEYCODE_F1);
        assertEquals(android.view.KeyEvent.KEYCODE_F1, prefs.getInt("prefHeadsetMoreButtonVolumeMute", 0));
        assertEquals(android.view.KeyEvent.KEYCODE_F1, Load.prefHeadsetMoreButtonVolumeMute);
        host.idle(1100);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        press(android.view.KeyEvent.KEYCODE_F1);
        assertEquals(0, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));

        NetUi.find(root, s(R.string.prefsHeadsetNextPrev)).performClick(); // press patterns
        NetUi.find(root, s(R.string.prefsHeadsetNotPost)).performClick();
        assertTrue(NetUi.tap(root, s(R.string.prefsHeadsetHookCode, "F")));
        tapDialog(s(R.string.PreferencesTopPrefHeadsetHookSettingsCodeVolumeUp));
        assertEquals(Load.HEADSET_HOOK_CODE_VOLUME_UP, prefs.getInt("prefHeadsetHookCodeOfF", 0));
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        press(android.view.KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(6, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    /** J54: the top menu set to the left and large is what Load reads again. */
    @Test
    public void topMenuOrientationAndSizeAreSaved() throws Exception {
        View root = settings();
        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopMenuTitle)));
        tapDialog(s(R.string.PreferencesTopMenuOrientLeft));
        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopMenuSize)));
        tapDialog(s(R.string.PreferencesTopMenuSize3));
        Load.prefTopMenuOrientation = Load.prefTopMenuSize = -1;
        Load.setPreferencesSettings(host.app);
        assertEquals(Load.prefTopMenuOrientLeft, Load.prefTopMenuOrientation);
        assertEquals(Load.prefTopMenuSizeBig, Load.prefTopMenuSize);
    }

    /** Exported settings come back through "Import settings", with Preferences opened from OpenFolder's menu. */
    @Test
    public void exportedSettingsAreImported() throws Exception {
        LaunchTest.coldStart();
        Activity folder = host.follow(host.launch(host.media("tone_a.mp3", "Music").getPath()));
        assertTrue(NetUi.tap(NetUi.root(folder), "Menu"));
        host.idle(500);
        assertTrue(NetUi.tap(NetUi.root(folder), s(R.string.PreferencesTopPref)));
        View root = NetUi.root(host.follow(shadowOf(host.app).getNextStartedActivity()));
        NetUi.find(root, s(R.string.prefsFullScreen)).performClick();
        assertTrue(NetUi.tap(root, s(R.string.prefsExport)));
        NetUi.find(root, s(R.string.prefsFullScreen)).performClick();
        assertFalse(Load.prefFullScreenMode1);
        assertTrue(NetUi.tap(root, s(R.string.prefsImport)));
        tapDialog("settings.dat");
        assertTrue(prefs.getBoolean("prefFullScreen", false));
        assertTrue(Load.prefFullScreenMode1);
    }

    /** J73: language, orientation, full screen and network use set in Preferences are what Load applies. */
    @Test
    public void screenAndNetworkSettingsAreApplied() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        try {
            View root = settings();
            Activity screen = Preferences.getInstance();
            String[][] choices = {{s(R.string.prefsLanguare), "Русский"}, {s(R.string.prefsOrientationMode), "Landscape"}, {s(R.string.prefsNet), "Off"}};
            for (String[] c : choices) {
                assertTrue(NetUi.tap(root, c[0]));
                android.app.AlertDialog list = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
                shadowOf(list).clickOnItem(java.util.Arrays.asList(screen.getResources().getStringArray(
                        c[0].equals(s(R.string.prefsNet)) ? R.array.prefsArrayNet : c[0].equals(s(R.string.prefsLanguare)) ? R.array.prefsArrayLanguare : R.array.prefsArrayOrientation)).indexOf(c[1]));
            }
            NetUi.find(root, s(R.string.prefsFullScreen)).performClick();
            assertEquals("ru", java.util.Locale.getDefault().getLanguage());
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
            assertTrue(Load.prefFullScreenMode1);
            assertFalse(Load.prefUseNet);
            // with the network off, the background list is not fetched: the user is asked first
            assertTrue(NetUi.tap(root, s(R.string.PreferencesTopThemeFon)));
            tapDialog("internet");
            assertNotNull(NetUi.find(NetUi.dialog(), s(R.string.contextMenuFindImageLoadNotNetText)));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** J41: the headphone catalogue of Main's modules menu loads its list from the web; a tap opens the shop link. */
    @Test
    public void headphoneCatalogueLoadsFromTheWeb() throws Exception {
        java.io.File images = java.nio.file.Files.createTempDirectory("img").toFile();
        png(images, "headset/buds/front.png");
        java.nio.file.Files.write(new java.io.File(images, "headset/buds/info.txt").toPath(), "title=Stand-in Buds\nhref=http://shop.example/buds\n".getBytes());
        Host.web(images, images);
        org.robolectric.util.ReflectionHelpers.setStaticField(DialogHeadSet.class, "isTestUpdateHeadSetInternet", false);
        Main main = launchMain(host);
        assertTrue(NetUi.tap(NetUi.root(main), s(R.string.menuMore)));
        tapDialog(s(R.string.PreferencesTopPrefHeadSetAli));
        host.idle(1500);
        assertEquals("Stand-in Buds", prefs.getString("headsetali_1_title", ""));
        tapDialog("Stand-in Buds");
        android.content.Intent shop = shadowOf(host.app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://shop.example/buds", shop.getDataString());
    }
}
