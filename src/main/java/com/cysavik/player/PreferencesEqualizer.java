/*
 * Builds a scrolling equalizer screen in code and rebuilds all of it after every change through
 * refresh, which clears layoutMain, calls setDate again and keeps the scroll position. Each slider
 * writes its value to the default SharedPreferences and sends it at once to LoadEqualizer or to
 * the service players, so the stored settings and the live effects match. Presets are read from
 * and written to DBEqualizer as five percentages, which are mapped onto the device's bands by
 * centre frequency. Power must be on before a band is set, so the band and preset handlers call
 * setPower(true) first.
 */
package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

/**
 * Full equalizer screen, the large form of DialogEqualizer: power, one bar per band of the live
 * LoadEqualizer, bass boost, surround, channel balance, and the DBEqualizer presets, with the
 * user's own presets (type 1) above the built-in ones (type 0). Changed bands are kept in
 * prefEqualizerBand<i> with prefEqualizerBandUserSave on, so LoadEqualizer restores them on the
 * next track.
 */
public class PreferencesEqualizer extends Activity {
    /**
     * Values of the platform's MATCH_PARENT (-1) and WRAP_CONTENT (-2) layout constants, used for
     * every LayoutParams built here.
     */
    private static final int FP = -1;
    private static final int WC = -2;

    private SharedPreferences preferences;
    private ScrollView scroll;
    private LinearLayout layoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load's shared statics, such as the theme and text sizes, are filled here when this
        // screen opens before the app's normal start-up has set them.
        if (!Load.isLoadStart) Load.setPreferences(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.DKGRAY);
        layoutMain = new LinearLayout(this);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(layoutMain, new ScrollView.LayoutParams(FP, WC));
        setContentView(scroll);
    }

    @Override
    protected void onStart() {
        Load.isActivityPreferencesEqualizerStart = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Display metrics feed the pixel sizes in Load that setDate uses. A failure is
            // printed, and the screen is still built with the sizes Load already holds.
            Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Tabs.setOrientation(this);
        // When power is saved as on, this creates the equalizer if none exists and a player is
        // present, so the bars read live levels.
        if (preferences.getBoolean("prefEqualizerPower", true)) setPower(true);
        refresh();
    }

    @Override
    protected void onStop() {
        Load.isActivityPreferencesEqualizerStart = false;
        super.onStop();
    }

    private void refresh() {
        // The whole list is rebuilt, so the old scroll offset is read before clearing. scrollTo is
        // posted to the view's queue so it runs after the new rows are added, not against the
        // emptied layout.
        final int y = scroll.getScrollY();
        layoutMain.removeAllViews();
        setDate();
        scroll.post(new Runnable() {
            public void run() {
                scroll.scrollTo(0, y);
            }
        });
    }

    private void setDate() {
        // title and power, as in DialogEqualizer
        boolean power = preferences.getBoolean("prefEqualizerPower", true);
        ImageView imgPower = new ImageView(this);
        imgPower.setImageResource(power ? (Load.prefTheme == 0 ? R.drawable.butt_power_on2 : R.drawable.butt_power_on_l)
                : (Load.prefTheme == 0 ? R.drawable.butt_power_off2 : R.drawable.butt_power_off_l));
        // A fixed id lets the title be placed LEFT_OF the power button in the header
        // RelativeLayout.
        imgPower.setId(701);
        RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(WC, Load.TEXT_STANDART_UP_PX * 2);
        paramsImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsImg.addRule(RelativeLayout.CENTER_VERTICAL);
        imgPower.setLayoutParams(paramsImg);
        imgPower.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The stored flag decides the new state, not the icon; refresh then redraws the
                // icon to match.
                setPower(!preferences.getBoolean("prefEqualizerPower", true));
                refresh();
            }
        });
        TextView title = Preferences.newGroup(this, getString(R.string.equalizerTitle));
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(FP, WC);
        paramsTitle.addRule(RelativeLayout.LEFT_OF, imgPower.getId());
        paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(paramsTitle);
        RelativeLayout header = new RelativeLayout(this);
        header.addView(imgPower);
        header.addView(title);
        layoutMain.addView(header);

        // bands, in millibels between the equalizer's limits
        final short min = LoadEqualizer.getMinEQLevel();
        short max = LoadEqualizer.getMaxEQLevel();
        for (short i = 0; i < LoadEqualizer.getNumberOfBands(); i++) {
            final short band = i;
            int hz = LoadEqualizer.getCenterFreq(band) / 1000;
            // Bars run from 0 to max-min, so each level is shifted by min: with limits
            // -1500..1500, a level of 300 shows as progress 1800. In the label, a centre value of
            // 230000 gives "230 Hz", and 3600000 gives 3600 and then, by integer division, "3
            // kHz".
            addSeek(hz >= 1000 ? (hz / 1000) + " kHz" : hz + " Hz", max - min, LoadEqualizer.getBandLevel(band) - min,
                    new SeekChange() {
                        public void onChange(int progress) {
                            // Moving a band while power is off turns power on first, so an
                            // equalizer exists to take the level.
                            if (!preferences.getBoolean("prefEqualizerPower", true)) setPower(true);
                            setBand(band, progress + min);
                        }
                    });
        }
        // The save row appears only when the device reports bands, because savePreset reads their
        // levels.
        if (LoadEqualizer.getNumberOfBands() > 0) {
            addRow(getString(R.string.prefsEqSaveAs), new View.OnClickListener() {
                public void onClick(View v) {
                    savePreset();
                }
            });
        }

        // The slider runs 0..100. The effect is created on first use when a player is present, and
        // the level is passed to LoadEqualizer even if no effect could be made.
        addSeek(getString(R.string.prefsEqBassBoost), 100, preferences.getInt("prefBassBoster", 0), new SeekChange() {
            public void onChange(int progress) {
                preferences.edit().putInt("prefBassBoster", progress).apply();
                Load.prefBassBoster = progress;
                if (LoadEqualizer.getBassBoost() == null && isPlayer()) LoadEqualizer.newBassBoost();
                LoadEqualizer.setBastBoostNumber((short) progress);
            }
        });
        // Follows the same steps as bass boost, for the virtualizer effect and prefVirtualizer.
        addSeek(getString(R.string.prefsEqVirtualizer), 100, preferences.getInt("prefVirtualizer", 0), new SeekChange() {
            public void onChange(int progress) {
                preferences.edit().putInt("prefVirtualizer", progress).apply();
                Load.prefVirtualizer = progress;
                if (LoadEqualizer.getVirtualizer() == null && isPlayer()) LoadEqualizer.newVirtualizer();
                LoadEqualizer.setVirtualizerNumber((short) progress);
            }
        });
        // the players read the balance as tenths of full volume when a track starts
        addSeek(getString(R.string.prefsEqBalanceLeft), 10, preferences.getInt("prefMediaBalanceLeft", 10), new SeekChange() {
            public void onChange(int progress) {
                preferences.edit().putInt("prefMediaBalanceLeft", progress).apply();
                setVolume();
            }
        });
        addSeek(getString(R.string.prefsEqBalanceRight), 10, preferences.getInt("prefMediaBalanceRight", 10), new SeekChange() {
            public void onChange(int progress) {
                preferences.edit().putInt("prefMediaBalanceRight", progress).apply();
                setVolume();
            }
        });

        layoutMain.addView(Preferences.newGroup(this, getString(R.string.prefsEqPresets)));
        // User presets are listed before the built-in ones, and both lists are marked against the
        // same saved title.
        String now = preferences.getString("prefEqualizerTitle", "");
        addPresets(DBEqualizer.DB_PLAYLIST_TYPE_USER, now);
        addPresets(DBEqualizer.DB_PLAYLIST_TYPE_PRESET, now);
    }

    private interface SeekChange {
        void onChange(int progress);
    }

    /**
     * Adds a titled slider row. change runs only when the user moves the slider, so the
     * setProgress here and later redraws never write preferences back.
     */
    private void addSeek(String title, int max, int progress, final SeekChange change) {
        LinearLayout row = newRow();
        row.addView(Preferences.newText(this, title, Load.TEXT_STANDART_PX, Color.DKGRAY));
        SeekBar seek = new SeekBar(this);
        seek.setMax(max);
        seek.setProgress(progress);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) change.onChange(value);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(seek);
    }

    /**
     * Returns the row's text so callers can style it, as addPresets does for the current preset.
     */
    private TextView addRow(String title, View.OnClickListener click) {
        LinearLayout row = newRow();
        TextView txt = Preferences.newText(this, title, Load.TEXT_STANDART_PX, Color.DKGRAY);
        row.addView(txt);
        row.setOnClickListener(click);
        return txt;
    }

    /**
     * Each row is appended to layoutMain at once, in call order. Its 2 px bottom margin lets the
     * dark background show through as a separator.
     */
    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(Color.rgb(227, 227, 227));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, WC);
        params.setMargins(0, 0, 0, 2);
        layoutMain.addView(row, params);
        return row;
    }

    /** Lists the presets of one type; the one named in prefEqualizerTitle is bold. */
    private void addPresets(int type, String now) {
        // The helper is opened and closed on each call. A query failure is printed and keeps the
        // rows already added.
        DBEqualizer equalizer = new DBEqualizer(this);
        try {
            SQLiteDatabase db = equalizer.getReadableDatabase();
            Cursor cursor = db.query(DBEqualizer.TABLE_NAME, null, DBEqualizer.DB_PLAYLIST_TYPE + "=?",
                    new String[]{String.valueOf(type)}, null, null, null);
            while (cursor.moveToNext()) {
                // Each row holds the preset's five column values, which are applied only when the
                // row is tapped.
                final RowPreset preset = new RowPreset(cursor.getString(cursor.getColumnIndex(DBEqualizer.DB_PLAYLIST_NAME)), type,
                        cursor.getInt(cursor.getColumnIndex(DBEqualizer.DB_PLAYLIST_BAND_60)),
                        cursor.getInt(cursor.getColumnIndex(DBEqualizer.DB_PLAYLIST_BAND_230)),
                        cursor.getInt(cursor.getColumnIndex(DBEqualizer.DB_PLAYLIST_BAND_910)),
                        cursor.getInt(cursor.getColumnIndex(DBEqualizer.DB_PLAYLIST_BAND_3600)),
                        cursor.getInt(cursor.getColumnIndex(DBEqualizer.DB_PLAYLIST_BAND_14000)));
                TextView txt = addRow(preset.getName(), new View.OnClickListener() {
                    public void onClick(View v) {
                        setPreset(preset);
                        refresh();
                    }
                });
                // Case is ignored, so a saved title "Rock" marks a preset stored as "rock".
                if (preset.getName().equalsIgnoreCase(now)) txt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            equalizer.close();
        }
    }

    /** Preset value of a band: percent of half the level range around its middle (-100..100). */
    private static int[] presetBands(RowPreset preset) {
        // The array order matches the index from presetColumn: 0 for the 60 column up to 4 for the
        // 14000 column.
        return new int[]{preset.getBand60(), preset.getBand230(), preset.getBand910(), preset.getBand3600(), preset.getBand14000()};
    }

    /** Column of a band in the preset table by its centre frequency, the split DialogEqualizer uses. */
    private static int presetColumn(short band) {
        int hz = LoadEqualizer.getCenterFreq(band) / 1000;
        // Bands are sorted into columns by centre frequency in Hz. 150 goes to column 1, 3600 to
        // column 3, and anything above 3600 to column 4, so several device bands can share one
        // preset value.
        return hz <= 60 ? 0 : hz <= 230 ? 1 : hz <= 910 ? 2 : hz <= 3600 ? 3 : 4;
    }

    /** Applies a preset as DialogEqualizer does: power on, title and band levels saved. */
    void setPreset(RowPreset preset) {
        if (!preferences.getBoolean("prefEqualizerPower", true)) setPower(true);
        // commit writes at once, so the title is stored before the bands are applied and before
        // refresh reads it.
        preferences.edit().putString("prefEqualizerTitle", preset.getName()).commit();
        int[] values = presetBands(preset);
        int min = LoadEqualizer.getMinEQLevel();
        int half = (LoadEqualizer.getMaxEQLevel() - min) / 2;
        for (short i = 0; i < LoadEqualizer.getNumberOfBands(); i++) {
            // Maps -100..100 onto the level range. With limits -1500..1500, half is 1500, so a
            // value of 50 gives 1500*50/100 + 1500 - 1500 = 750, and -100 gives -1500.
            setBand(i, half * values[presetColumn(i)] / 100 + half + min);
        }
    }

    private void setBand(short band, int level) {
        // The level is set on the live equalizer, kept in LoadEqualizer's memory, and then stored
        // together with prefEqualizerBandUserSave, which makes setPower reapply the stored bands.
        LoadEqualizer.setBandLevel(band, (short) level);
        LoadEqualizer.setBandLevelMemory(band, level);
        preferences.edit().putInt("prefEqualizerBand" + band, level).putBoolean("prefEqualizerBandUserSave", true).apply();
    }

    /** Stores the current bands as a user preset (type 1); a user preset of the same name is replaced. */
    private void savePreset() {
        final EditText edit = new EditText(this);
        // The dialog starts with the current preset name, so pressing OK without editing replaces
        // the user preset of that name.
        edit.setText(preferences.getString("prefEqualizerTitle", ""));
        new AlertDialog.Builder(this).setTitle(R.string.prefsEqSaveAs).setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = edit.getText().toString().trim();
                        // A blank name saves nothing, but the screen is still rebuilt.
                        if (name.length() > 0) savePreset(name);
                        refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    void savePreset(String name) {
        // There are always five columns, whatever the device's band count; a column with no band
        // stays 0.
        int[] values = new int[5];
        int min = LoadEqualizer.getMinEQLevel();
        int half = (LoadEqualizer.getMaxEQLevel() - min) / 2;
        for (short i = 0; i < LoadEqualizer.getNumberOfBands() && half > 0; i++) {
            // Reverses setPreset: level 750 with limits -1500..1500 gives (750+1500-1500)*100/1500
            // = 50. The half > 0 test ends the loop before any division when the range is zero. A
            // later band in the same column overwrites an earlier one.
            values[presetColumn(i)] = (LoadEqualizer.getBandLevel(i) - min - half) * 100 / half;
        }
        DBEqualizer equalizer = new DBEqualizer(this);
        try {
            SQLiteDatabase db = equalizer.getWritableDatabase();
            // Deleting then inserting replaces a user preset with the same name. A built-in preset
            // with that name stays, because the type is part of the match.
            db.delete(DBEqualizer.TABLE_NAME, DBEqualizer.DB_PLAYLIST_NAME + "=? AND " + DBEqualizer.DB_PLAYLIST_TYPE + "=?",
                    new String[]{name, String.valueOf(DBEqualizer.DB_PLAYLIST_TYPE_USER)});
            equalizer.addDBValues(db, name, DBEqualizer.DB_PLAYLIST_TYPE_USER, values[0], values[1], values[2], values[3], values[4]);
            preferences.edit().putString("prefEqualizerTitle", name).commit();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            equalizer.close();
        }
    }

    /** Whether a player has a session to attach effects to, checked as DialogEqualizer does. */
    private static boolean isPlayer() {
        // True when any of the four players is present. Cloud counts only while playing, the
        // folder service while it reports playing, and the others whenever their player exists.
        return Radio.radioPlayer != null || ServiceFolderPlayer.isPlay()
                || (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) || ServiceMainPlayer.mediaPlayer != null;
    }

    /** Power as DialogEqualizer switches it: on recreates the equalizer with the saved bands, off releases it. */
    private void setPower(boolean on) {
        // commit stores the new state at once, before the effect is created or released.
        preferences.edit().putBoolean("prefEqualizerPower", on).commit();
        try {
            if (!on) {
                if (LoadEqualizer.getEqualizer() != null) {
                    LoadEqualizer.setEnable(false);
                    LoadEqualizer.newResetEqualizer(this, false);
                }
            } else if (LoadEqualizer.getEqualizer() == null && isPlayer()) {
                LoadEqualizer.newEqualizer();
                LoadEqualizer.setEnable(true);
                if (preferences.getBoolean("prefEqualizerBandUserSave", false)) {
                    for (short i = 0; i < LoadEqualizer.getNumberOfBands(); i++) {
                        // -12345 marks a band with no saved level. Such a band is skipped and
                        // keeps the equalizer's own level.
                        int level = preferences.getInt("prefEqualizerBand" + i, -12345);
                        if (level != -12345) LoadEqualizer.setBandLevel(i, (short) level);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setVolume() {
        // Balance is stored in tenths, so 7 becomes 0.7 of full volume on that channel. Both
        // players get the same left and right pair.
        float left = preferences.getInt("prefMediaBalanceLeft", 10) / 10F;
        float right = preferences.getInt("prefMediaBalanceRight", 10) / 10F;
        try {
            if (ServiceMainPlayer.mediaPlayer != null) ServiceMainPlayer.mediaPlayer.setVolume(left, right);
            if (ServiceFolderPlayer.mediaPlayerFolder != null) ServiceFolderPlayer.mediaPlayerFolder.setVolume(left, right);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
