package com.cysavik.player;

import static com.cysavik.player.PreferencesTest.png;
import static com.cysavik.player.PreferencesTest.settings;
import static com.cysavik.player.PreferencesTest.tapDialog;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Theme, background, button colour and top menu set in Preferences: saved, and what Load reads again. */
@RunWith(RobolectricTestRunner.class)
public class AppearanceTest {

    final Host host = new Host();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

    String s(int id) {
        return host.app.getString(id);
    }

    /** A theme picked in Preferences is saved and comes back when Load reads the settings again. */
    @Test
    public void themeIsSavedAndAppliedOnReload() throws Exception {
        View root = settings(host);
        assertTrue(NetUi.tap(root, s(R.string.PreferencesSelectThemeTitle)));
        tapDialog(host, s(R.string.PreferencesTopThemeThemeSpace1));
        tapDialog(host, s(R.string.equalizerSave));
        assertEquals(Load.THEME_FONT_SPACE1, prefs.getInt("prefThemeFont", -1));
        Load.prefThemeFont = Load.prefThemeFonIdH = Load.prefThemeFonType = -1;
        Load.setPreferencesSettings(host.app);
        assertEquals(Load.THEME_FONT_SPACE1, Load.prefThemeFont);
        assertEquals(R.drawable.fon_space1_h, Load.prefThemeFonIdH);
        assertEquals(2, Load.prefThemeFonType);
    }

    /** A built-in background, then one from the web list laid out by DialogFonSelectType, are saved and applied on reload. */
    @Test
    public void backgroundBuiltInAndFromTheWebAreApplied() throws Exception {
        File images = Files.createTempDirectory("img").toFile(), sky = png(images, "fon/sky.png");
        Host.web(images, images);
        View root = settings(host);
        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopThemeFon)));
        tapDialog(host, s(R.string.PreferencesTopThemeFon2)); // a first tap shows it, a second one takes it
        tapDialog(host, s(R.string.PreferencesTopThemeFon2));
        Load.prefThemeFonId = -1;
        Load.setPreferencesSettings(host.app);
        assertEquals(R.drawable.fon_lv_2, Load.prefThemeFonId);

        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopThemeFon)));
        tapDialog(host, "internet");
        host.idle(2000);
        tapDialog(host, "internet1");
        tapDialog(host, "internet1");
        tapDialog(host, s(R.string.dialogFonQueryRepeat4));
        File own = new File(Load.getSettingsDirAbsolutePuth(), Load.getSettingsSelectedFonName());
        assertArrayEquals(Files.readAllBytes(sky.toPath()), Files.readAllBytes(own.toPath()));
        Load.prefThemeFonId = Load.prefThemeFonType = -1;
        Load.setPreferencesSettings(host.app);
        assertEquals(0, Load.prefThemeFonId);
        assertEquals(Load.THEME_FON_TYPE_REPEAT4, Load.prefThemeFonType);
    }

    /** A colour picked on the bar of DialogSelectColor is the button colour after reload. */
    @Test
    public void buttonColourIsSavedAndApplied() throws Exception {
        View root = settings(host);
        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopThemeColorTitle)));
        DialogSelectColor.ColorPickerView bar = MainPlayerTest.find(NetUi.dialog(), DialogSelectColor.ColorPickerView.class);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        tapDialog(host, s(R.string.equalizerSave));
        assertNotEquals(0, bar.getColor());
        assertEquals(bar.getColor(), prefs.getInt("prefThemeColorButton", 0));
        Load.prefThemeColorButton = 0;
        Load.setPreferencesSettings(host.app);
        assertEquals(bar.getColor(), Load.prefThemeColorButton);
    }

    /** The top menu set to the left and large is what Load reads again. */
    @Test
    public void topMenuOrientationAndSizeAreSaved() throws Exception {
        View root = settings(host);
        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopMenuTitle)));
        tapDialog(host, s(R.string.PreferencesTopMenuOrientLeft));
        assertTrue(NetUi.tap(root, s(R.string.PreferencesTopMenuSize)));
        tapDialog(host, s(R.string.PreferencesTopMenuSize3));
        Load.prefTopMenuOrientation = Load.prefTopMenuSize = -1;
        Load.setPreferencesSettings(host.app);
        assertEquals(Load.prefTopMenuOrientLeft, Load.prefTopMenuOrientation);
        assertEquals(Load.prefTopMenuSizeBig, Load.prefTopMenuSize);
    }
}
