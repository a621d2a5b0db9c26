/*
 * Drives the equalizer settings screen and checks that band moves, built-in presets, user presets
 * and the power switch reach the main player's live equalizer and the shared preferences. Before
 * each test, playMain cold-starts the app, inserts a one-row playlist and taps that row until the
 * main player service reports playing. open then gives the player's equalizer a device's level
 * range and band frequencies. It long-presses Main's equalizer button to reach
 * PreferencesEqualizer. A plain tap on that button opens DialogEqualizer instead, which the second
 * test uses.
 */
package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.cysavik.player.service.ServiceMainPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The equalizer screen (PreferencesEqualizer) over the main player's equalizer, its presets (DBEqualizer) and power. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    /**
     * These are the centre frequencies of the five bands in Hz. device() writes them in milliHz,
     * the unit the Equalizer API uses for centre frequencies.
     */
    static final int[] HZ = {60, 230, 910, 3600, 14000};
    final Host host = new Host();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
    Main main;
    View screen;

    /** A cold start with a saved one-row playlist; the row is tapped, so the main player plays. */
    static Main playMain(Host host) throws Exception {
        LaunchTest.coldStart();
        LoadEqualizer.newResetEqualizerFast();
        File a = host.media("tone_c.mp3", "Music");
        ContentValues cv = new ContentValues();
        cv.put(DBPlaylist.DB_PLAYLIST_NAME, a.getName());
        cv.put(DBPlaylist.DB_PLAYLIST_PATH, a.getAbsolutePath());
        cv.put(DBPlaylist.DB_PLAYLIST_TYPE, Main.getFileType(a.getName()));
        cv.put(DBPlaylist.DB_PLAYLIST_TIME, "");
        new DBPlaylist(host.app).getWritableDatabase().insert(DBPlaylist.TABLE_NAME, null, cv);
        Main main = (Main) host.follow(host.launch(null));
        main.lv.performItemClick(main.lv.getAdapter().getView(0, null, main.lv), 0, 0);
        // Polls up to 100 times at 50 ms, so playback has about 5 s to start before the assertion
        // fails.
        for (int i = 0; i < 100 && !ServiceMainPlayer.isPlay(); i++) host.idle(50);
        assertTrue(ServiceMainPlayer.isPlay());
        return main;
    }

    /** The main player has its equalizer; Main's equalizer button held opens the screen. */
    @Before
    public void open() throws Exception {
        main = playMain(host);
        // This must run after playback starts, because only then does LoadEqualizer hold the
        // player's equalizer.
        device(LoadEqualizer.getEqualizer());
        // The button label's parent is the view that takes the long click.
        assertTrue(((View) NetUi.find(NetUi.root(main), main.getString(R.string.menuModulesEqualizer)).getParent()).performLongClick());
        Activity eq = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(eq instanceof PreferencesEqualizer);
        screen = NetUi.root(eq);
    }

    /** What a device's equalizer reports: levels -15..15 dB, bands at 60 Hz .. 14 kHz. */
    static void device(Equalizer eq) {
        // Equalizer levels are in millibels, so -1500..1500 means -15..15 dB.
        eq.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        // Frequencies are written in milliHz, so band 0's 60 Hz is written as 60000.
        for (int i = 0; i < HZ.length; i++) eq.setParameter(new int[]{Equalizer.PARAM_CENTER_FREQ, i}, new int[]{HZ[i] * 1000});
    }

    /**
     * The assertion message names the text that was not found. The 100 ms idle lets the click's
     * work finish.
     */
    void tap(View root, String text) throws Exception {
        assertTrue(text, NetUi.tap(root, text));
        host.idle(100);
    }

    /** A band moved and a preset picked on the screen reach the equalizer and the prefs. */
    @Test
    public void bandAndPresetReachTheEqualizer() throws Exception {
        SeekBar band = MainPlayerTest.find((View) NetUi.find(screen, "60 Hz").getParent(), SeekBar.class);
        // The bar starts at 0 for -15 dB, so a flat band at 0 mB sits at progress 1500, the middle
        // of 0..3000.
        assertEquals(1500, band.getProgress());
        // One right-arrow press moves the bar by the default key step, max / 20 = 3000 / 20 = 150,
        // so band 0 goes from 0 to 150 mB.
        band.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(150, LoadEqualizer.getBandLevel((short) 0));
        assertEquals(150, prefs.getInt("prefEqualizerBand0", 0));
        assertTrue(prefs.getBoolean("prefEqualizerBandUserSave", false));

        tap(screen, main.getString(R.string.equalizerPresetRock)); // 30, -45, -75, 20, 45 % of 15 dB
        // Rock's percentages of the 1500 mB limit: 30% is 450, -45% is -675, -75% is -1125, 20% is
        // 300 and 45% is 675.
        int[] rock = {450, -675, -1125, 300, 675};
        for (short i = 0; i < 5; i++) {
            assertEquals(rock[i], LoadEqualizer.getBandLevel(i));
            assertEquals(rock[i], prefs.getInt("prefEqualizerBand" + i, 0));
        }
        assertEquals(main.getString(R.string.equalizerPresetRock), prefs.getString("prefEqualizerTitle", ""));
    }

    /** A user preset saved on the screen is a DBEqualizer row; power off releases the equalizer, on restores the bands; DialogEqualizer applies the saved preset. */
    @Test
    public void userPresetIsStoredAndPowerRestoresTheBands() throws Exception {
        // Rock is applied first so the saved user preset has known band values.
        tap(screen, main.getString(R.string.equalizerPresetRock));
        tap(screen, main.getString(R.string.prefsEqSaveAs));
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        MainPlayerTest.find(ask.getWindow().getDecorView(), android.widget.EditText.class).setText("Mine");
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(100);
        // The query matches the saved name with type 1, the kind of row the save dialog writes.
        try (Cursor c = new DBEqualizer(host.app).getReadableDatabase().query(DBEqualizer.TABLE_NAME, null, "name=? AND type=1", new String[]{"Mine"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The row stores percentages, not millibels: Rock's 450 mB at 60 Hz is stored as 30
            // and its -1125 mB at 910 Hz as -75.
            assertEquals(30, c.getInt(c.getColumnIndex(DBEqualizer.DB_PLAYLIST_BAND_60)));
            assertEquals(-75, c.getInt(c.getColumnIndex(DBEqualizer.DB_PLAYLIST_BAND_910)));
        }
        // The power switch is found by its view id.
        View power = screen.findViewById(701);
        power.performClick();
        host.idle(300);
        assertFalse(prefs.getBoolean("prefEqualizerPower", true));
        // Switching power off leaves LoadEqualizer with no equalizer at all.
        assertNull(LoadEqualizer.getEqualizer());
        power = screen.findViewById(701);
        power.performClick();
        assertTrue(prefs.getBoolean("prefEqualizerPower", false));
        // Switching power on builds an equalizer from the saved bands, so band 0 is back at Rock's
        // 450.
        assertEquals(450, LoadEqualizer.getBandLevel((short) 0));
        // The new equalizer needs the device range and frequencies again before presets can be
        // applied to it.
        device(LoadEqualizer.getEqualizer());
        tap(screen, main.getString(R.string.equalizerPresetPop));
        // Pop sets band 0 to -20% of 1500, which is -300. This makes the user preset's effect
        // below visible.
        assertEquals(-300, LoadEqualizer.getBandLevel((short) 0));
        tap(NetUi.root(main), main.getString(R.string.menuModulesEqualizer)); // DialogEqualizer lists the user preset
        // Choosing Mine turns its stored percentages back into millibels: 30% gives 450 and -75%
        // gives -1125.
        tap(NetUi.dialog(), "Mine");
        assertEquals(450, LoadEqualizer.getBandLevel((short) 0));
        assertEquals(-1125, prefs.getInt("prefEqualizerBand2", 0));
    }
}
