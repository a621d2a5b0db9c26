/*
 * Builds a pop-up dialog that lists equalizer presets from the SQLite "preset" table and applies
 * the chosen one to the shared equalizer. The constructor builds the whole view tree once:
 * setLayoutMain sizes the containers from Load display metrics, then setDate adds a fixed header
 * with a power toggle and a title, an item that opens the equalizer settings screen, and one row
 * per preset, with type 1 rows before type 0 rows. Tapping a preset calls newPreset, which may
 * switch power on, stores the preset name and per-band levels in the default SharedPreferences,
 * and pushes the levels to LoadEqualizer. Power state lives only in the "prefEqualizerPower"
 * preference, which defaults to true and is read again on every tap, so the icon, the band loop
 * and the toggle always agree with what is stored.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.util.ArrayList;

/**
 * A dialog with no title bar that can be swiped away. Its content is built in code rather than
 * inflated, and all rows exist before the dialog is shown.
 */
public class DialogEqualizer extends Dialog {
    /**
     * The same values as Android's LayoutParams.WRAP_CONTENT (-2) and MATCH_PARENT (-1), used as
     * shorthand in every layout below.
     */
    private static final int WC = -2;
    private static final int FP = -1;
    Context context;
    /**
     * Static, so every new dialog overwrites it with the default SharedPreferences of its own
     * context, and the click listeners read it through this field.
     */
    private static SharedPreferences preferences;


    /// ****************** Menu *************************

    private final ArrayList<RowTextItem> rowTextItem = new ArrayList<>();

    /**
     * Pairs a row's label with the TextView that shows it, so rows can be found and restyled by
     * name with a case-insensitive match.
     */
    class RowTextItem {
        String name = null;
        TextView textView = null;

        RowTextItem(String name, TextView textView) {
            this.name = name;
            this.textView = textView;
        }

    }

    /**
     * Fixed view ids, well above the ids that getNextId hands out (the first is 101), so the two
     * ranges do not clash in this view tree.
     */
    private final int ID_SCROLL = 701;
    private final int ID_LAYOUT_SCROLL = 702;
    private final int ID_LAYOUT_0 = 703;


    private ScrollView scroll;
    private LinearLayout layout0;
    private LinearLayout layoutMain;
    private TextView txtItemTitle;

    /**
     * Row height in pixels. It is computed once in setLayoutMain, where 0 means "not yet
     * computed", and it sizes the rows, their margins and the spacers.
     */
    int iSizeMenu = 0;
    int iSizeTextMenu = 0;

    /**
     * Window features and flags are set before setContentView, because Android requires
     * requestWindowFeature to come before the content is set.
     */
    public DialogEqualizer(Context context) {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        SharedPreferences preferencesFS = PreferenceManager.getDefaultSharedPreferences(context);
        boolean fs = preferencesFS.getBoolean("prefFullScreen", false);
        if (fs) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Must be assigned before setLayoutMain, because setDate reads the power and title
        // preferences while it builds the rows.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        setLayoutMain();
        this.setContentView(layout0);
    }

    /**
     * Counter for generated view ids. getNextId increments it before returning, so the first id
     * handed out is 101.
     */
    int ID_AUTO_NEXT = 100;

    private int getNextId() {
        ID_AUTO_NEXT = ID_AUTO_NEXT + 1;
        return ID_AUTO_NEXT;
    }

    private void setLayoutMain() {
        try {
            if (iSizeMenu == 0) {
                int iLinesTitle = 7;
                if (Load.mmHieght > 110.0) {
                    iLinesTitle = 8;
                }
                iSizeMenu = (int) (Load.countPixelInMm * (iLinesTitle));
                // Replaces the millimetre-based value computed just above, so the row height
                // depends only on TEXT_STANDART_PX. For example, 40 px text gives iSizeMenu 120,
                // and iSizeTextMenu = 60 - 15 = 45.
                iSizeMenu = Load.TEXT_STANDART_PX * 3;
                iSizeTextMenu = iSizeMenu / 2;
                iSizeTextMenu = iSizeTextMenu - (iSizeMenu / 8);
            }


            layout0 = new LinearLayout(context);
            layout0.setId(ID_LAYOUT_0);
            layout0.setOrientation(LinearLayout.VERTICAL);
            layout0.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams layoutParamsLayout0 = new LinearLayout.LayoutParams(FP, FP);
            // Ninety percent of the display width, using integer division: a 1080 px display gives
            // 1080 - 108 = 972 px. The scroll view and the inner layout use the same width.
            layoutParamsLayout0.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
            layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
            layout0.setLayoutParams(layoutParamsLayout0);


            // Holds the settings item, the spacers and the preset rows. Only this layout scrolls.
            layoutMain = new LinearLayout(context);
            layoutMain.setId(ID_LAYOUT_SCROLL);
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParamsLayoutMain = new LinearLayout.LayoutParams(FP, FP);
            layoutParamsLayoutMain.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
            layoutMain.setLayoutParams(layoutParamsLayoutMain);


            scroll = new ScrollView(context);
            scroll.setId(ID_SCROLL);
            // The scroll view wraps its content in height, so a short preset list gives a short
            // dialog.
            LinearLayout.LayoutParams layoutParamsScroll = new LinearLayout.LayoutParams(FP, WC);
            layoutParamsScroll.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
            scroll.setLayoutParams(layoutParamsScroll);
            scroll.addView(layoutMain);

            // setDate adds the header row straight to layout0 before the scroll view is added
            // below, so the header stays above the list and does not scroll with it.
            setDate();

            if (scroll != null) {
                layout0.addView(scroll);
            }

        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the user gets a toast and the dialog closes. Any other exception
            // is swallowed, leaving whatever rows were built before the failure.
            Load.toatsOutOfMemory(context);
            DialogEqualizer.this.dismiss();
        } catch (Exception e) {
        }
    }


    //set date
    private void setDate() {
        // Fills the dialog: the header with the power icon and title, the settings item, then the
        // presets read from the database in two passes, type 1 then type 0.
        try {
            //power
            final ImageView imgPower = new ImageView(context);
            // The icon needs an id because the title is placed LEFT_OF it. Without the id that
            // rule could not find the icon, and the text could run under it.
            imgPower.setId((getNextId()));
            RelativeLayout.LayoutParams layoutParamsImg = new RelativeLayout.LayoutParams(WC, WC);
            layoutParamsImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsImg.addRule(RelativeLayout.CENTER_VERTICAL);
            imgPower.setPadding(Load.TEXT_STANDART_UP_PX / 5, 0, Load.TEXT_STANDART_UP_PX / 5, 0);
            layoutParamsImg.setMargins(0, Load.TEXT_STANDART_UP_PX / 2, 0, Load.TEXT_STANDART_UP_PX / 2);
            // The icon is twice the header text size in height, with half a text size of margin
            // above and below.
            layoutParamsImg.height = Load.TEXT_STANDART_UP_PX * 2;
            imgPower.setLayoutParams(layoutParamsImg);

            imgPower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // chengePower flips the stored flag first, and the icon is then chosen by
                        // reading the flag back. Theme 0 uses the "2" drawables and any other
                        // theme uses the "_l" set.
                        chengePower();
                        if (preferences.getBoolean("prefEqualizerPower", true)) {
                            if (Load.prefTheme == 0) {
                                imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_on2));
                            } else {
                                imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_on_l));
                            }
                        } else {
                            if (Load.prefTheme == 0) {
                                imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_off2));
                            } else {
                                imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_off_l));
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            });
            // The starting icon follows the stored flag. Because the default is true, a user who
            // has never toggled it sees the power-on icon.
            if (preferences.getBoolean("prefEqualizerPower", true)) {
                if (Load.prefTheme == 0) {
                    imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_on2));
                } else {
                    imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_on_l));
                }
            } else {
                if (Load.prefTheme == 0) {
                    imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_off2));
                } else {
                    imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_off_l));
                }
            }

            //title menu
            txtItemTitle = new TextView(context);
            txtItemTitle.setText(context.getString(R.string.equalizerTitle));
            txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
            txtItemTitle.setLines(1);
            txtItemTitle.setTextColor(Color.WHITE);
            txtItemTitle.setGravity(Gravity.LEFT);
            txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            RelativeLayout.LayoutParams layoutParamsTxt = new RelativeLayout.LayoutParams(FP, WC);
            layoutParamsTxt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParamsTxt.addRule(RelativeLayout.CENTER_VERTICAL);
            // Keeps the title to the left of the power icon so a long title is cut off instead of
            // covering it.
            layoutParamsTxt.addRule(RelativeLayout.LEFT_OF, imgPower.getId());
            layoutParamsTxt.setMargins(Load.TEXT_STANDART_UP_PX / 2, 0, Load.TEXT_STANDART_UP_PX / 2, 0);
            txtItemTitle.setLayoutParams(layoutParamsTxt);

            txtItemTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the title does the same as the settings item: it opens the
                        // equalizer screen and closes this dialog.
                        openEqualizer();
                        DialogEqualizer.this.dismiss();
                    } catch (Throwable e) {
                    }
                }
                ;
            });

            // Header background. It is added to layout0 directly, not to layoutMain, which is why
            // it does not scroll.
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.DKGRAY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FP, WC);
            layout.setLayoutParams(layoutParams);
            layout.addView(imgPower);
            layout.addView(txtItemTitle);
            layout0.addView(layout);



            //currently selected preset
            final String title = preferences.getString("prefEqualizerTitle", "");
            //open equalizer settings
            RelativeLayout layoutOn = newItemLayoutMenuDialogSavePosition(context.getString(R.string.equalizerEffectOpen));
            layoutOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openEqualizer();
                        DialogEqualizer.this.dismiss();
                    } catch (Throwable e) {
                    }
                }
                ;
            });
            layoutMain.addView(layoutOn);
            layoutMain.addView(newItemLayoutMenuDialogSpace());

            // Set to 1 once any type 1 row is added, so a spacer is placed between the two groups
            // only when both groups have rows.
            int prefEqualizerLastTitleType = -1;


            SQLiteDatabase myDB = null;
            DBEqualizer equalizer = null;
            Cursor cursor = null;

            try {
                // If the helper or the database cannot be opened, myDB stays null and no preset
                // rows are added. The header and the settings item still show.
                equalizer = new DBEqualizer(context);
                myDB = equalizer.getReadableDatabase();
            } catch (Exception e) {
                myDB = null;
            }

            if (myDB != null) {

                try {
                    // Only type 1 presets. Ordering by type does not sort inside this group,
                    // because every row here has the same type.
                    cursor = myDB.query("preset", null, "type=1", null, null, null, "type DESC");
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            prefEqualizerLastTitleType = 1;
                            while (cursor.moveToNext()) {

                                // Copies the row's name, type and five band values into a final
                                // object so the click listener still has them after the cursor
                                // moves on or is closed.
                                final RowPreset rowPreset = new RowPreset(
                                        cursor.getString(cursor.getColumnIndex("name")),
                                        cursor.getInt(cursor.getColumnIndex("type")),
                                        cursor.getInt(cursor.getColumnIndex("band_60")),
                                        cursor.getInt(cursor.getColumnIndex("band_230")),
                                        cursor.getInt(cursor.getColumnIndex("band_910")),
                                        cursor.getInt(cursor.getColumnIndex("band_3600")),
                                        cursor.getInt(cursor.getColumnIndex("band_14000")));

                                RelativeLayout rl = newItemLayoutMenuDialogSavePosition(cursor.getString(cursor.getColumnIndex("name")), title);
                                rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            newPreset(rowPreset);
                                            // Type 1 rows close the dialog after applying the
                                            // preset.
                                            DialogEqualizer.this.dismiss();
                                        } catch (Throwable e) {
                                        }
                                    }
                                    ;
                                });
                                layoutMain.addView(rl);

                            }
                        }
                    }
                } catch (Exception e) {
                    // On a query failure the cursor, database and helper are closed here.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (myDB != null) {
                        myDB.close();
                    }
                    if (equalizer != null) {
                        equalizer.close();
                    }
                }


                // Closes the first cursor before the variable is reused for the second query.
                if (cursor != null) {
                    cursor.close();
                }


                try {
                    // Second pass, over type 0 presets, added below the type 1 group.
                    cursor = myDB.query("preset", null, "type=0", null, null, null, "type DESC");
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            if (prefEqualizerLastTitleType == 1) {
                                layoutMain.addView(newItemLayoutMenuDialogSpace());
                            }
                            while (cursor.moveToNext()) {

                                final RowPreset rowPreset = new RowPreset(
                                        cursor.getString(cursor.getColumnIndex("name")),
                                        cursor.getInt(cursor.getColumnIndex("type")),
                                        cursor.getInt(cursor.getColumnIndex("band_60")),
                                        cursor.getInt(cursor.getColumnIndex("band_230")),
                                        cursor.getInt(cursor.getColumnIndex("band_910")),
                                        cursor.getInt(cursor.getColumnIndex("band_3600")),
                                        cursor.getInt(cursor.getColumnIndex("band_14000")));


                                RelativeLayout rl = newItemLayoutMenuDialogSavePosition(cursor.getString(cursor.getColumnIndex("name")), title);
                                rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Type 0 rows do not dismiss here. newPreset closes
                                            // the dialog only when the same preset is picked
                                            // again; otherwise the dialog stays open with the bold
                                            // style moved to the new row.
                                            newPreset(rowPreset);
                                        } catch (Throwable e) {
                                        }
                                    }
                                    ;
                                });
                                layoutMain.addView(rl);

                            }
                        }
                    }
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (myDB != null) {
                        myDB.close();
                    }
                    if (equalizer != null) {
                        equalizer.close();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }


            }


            // Both passes are finished, so the database and the helper are closed together.
            if (myDB != null) {
                myDB.close();
            }
            if (equalizer != null) {
                equalizer.close();
            }


        } catch (Exception e) {
        }

    }


    /**
     * Convenience form that passes an empty title, so the row it builds is never bold when drawn.
     */
    private RelativeLayout newItemLayoutMenuDialogSavePosition(final String name) {
        return newItemLayoutMenuDialogSavePosition(name, "");
    }

    /**
     * Builds one light-grey row with a 1 px white top line, a 2 px grey bottom line and a one-line
     * label. The label is bold when title is non-empty and matches name ignoring case, and the row
     * is registered in rowTextItem.
     */
    @SuppressWarnings("deprecation")
    private RelativeLayout newItemLayoutMenuDialogSavePosition(final String name, final String title) {
        RelativeLayout layoutRow = new RelativeLayout(context);
        layoutRow.setBackgroundColor(Color.rgb(227, 227, 227));
        layoutRow.setMinimumHeight(iSizeMenu);


        LinearLayout space1 = new LinearLayout(context);
        space1.setMinimumHeight(1);
        // The line's minimum width is the full display, but its MATCH_PARENT width keeps it inside
        // the row.
        space1.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        space1.setBackgroundColor(Color.rgb(255, 255, 255));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FP, 1);
        layoutParams.height = 1;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        space1.setLayoutParams(layoutParams);
        layoutRow.addView(space1);

        LinearLayout space2 = new LinearLayout(context);
        space2.setMinimumHeight(1);
        space2.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        space2.setBackgroundColor(Color.rgb(160, 160, 160));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(FP, 2);
        layoutParams2.height = 2;
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        space2.setLayoutParams(layoutParams2);
        layoutRow.addView(space2);

        TextView textItem = new TextView(context);
        textItem.setText(name);
        textItem.setLines(1);
        // Gravity values are separate bit flags, so adding LEFT and CENTER_VERTICAL gives the same
        // result as OR-ing them.
        textItem.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);
        textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
        textItem.setTextColor(Color.DKGRAY);

        if (title != null) {
            if (title.length() > 0) {
                if (name.equalsIgnoreCase(title)) {
                    textItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            }
        }

        RelativeLayout.LayoutParams layoutParamForTextItem = new RelativeLayout.LayoutParams(FP, FP);
        // The side margins are a tenth of the row height each: a 120 px row gives 12 px on each
        // side.
        layoutParamForTextItem.setMargins(iSizeMenu / 10, 0, iSizeMenu / 10, 0);
        textItem.setMinimumHeight(iSizeMenu);
        textItem.setLayoutParams(layoutParamForTextItem);
        rowTextItem.add(new RowTextItem(name, textItem));

        layoutRow.addView(textItem);
        return layoutRow;
    }


    @SuppressWarnings("deprecation")
    private RelativeLayout newItemLayoutMenuDialogSpace() {
        RelativeLayout layoutRow = new RelativeLayout(context);
        layoutRow.setBackgroundColor(Color.DKGRAY);
        layoutRow.setMinimumHeight(iSizeMenu / 7);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FP, iSizeMenu / 7);
        layoutParams.height = iSizeMenu / 7;

        layoutRow.setLayoutParams(layoutParams);

        return layoutRow;
    }

    //save the preset and apply it
    private void newPreset(RowPreset rowPreset) {
        // Applies a preset: it makes sure power is on, saves the name, maps each of the device's
        // bands to one of the preset's five values, stores and applies the levels, then either
        // closes the dialog or restyles the rows.
        try {
            // Read before the new name is saved, so that it still holds the previous selection for
            // the close-or-restyle choice at the end.
            String title = preferences.getString("prefEqualizerTitle", "");
            //turn on if it is off
            boolean isPrefPower = preferences.getBoolean("prefEqualizerPower", true);
            // Turning power on first lets setPowerOn create the equalizer, so the getEqualizer
            // check and the power check below can pass for this same tap.
            if (!isPrefPower) {
                setPowerOn();
            }
            //save the preset
            preferences.edit().putString("prefEqualizerTitle", rowPreset.getName()).commit();

            @SuppressWarnings("unchecked")
            ArrayList<Integer[]> levelEQ = new ArrayList();
            // Band levels are written only when an equalizer exists and power is on. The preset
            // name is saved either way.
            if (LoadEqualizer.getEqualizer() != null) {

                if (preferences.getBoolean("prefEqualizerPower", true)) {

                    short bands = LoadEqualizer.getNumberOfBands();
                    final short minEQLevel = LoadEqualizer.getMinEQLevel();
                    final short maxEQLevel = LoadEqualizer.getMaxEQLevel();

                    for (short i = 0; i < bands; i++) {
                        short band = i;//band
                        if (rowPreset != null) {

                            int level = 0;//level


                            int iCenter = LoadEqualizer.getCenterFreq((short) band);
                            // The scaled centre frequency is compared with 60, 230, 910 and 3600
                            // to pick which of the preset's five values drives this band. Anything
                            // above 3600 uses the 14000 value.
                            iCenter = iCenter / 1000;
                            if (iCenter <= 60) {
                                // Maps a preset value onto the device range. With min -1500 and
                                // max 1500, half is 1500. A value of 50 gives 1500*50/100 + 1500 =
                                // 2250, and adding min gives 750. Values of -100 and 100 land
                                // exactly on min and max.
                                level = (((maxEQLevel - minEQLevel) / 2) * rowPreset.getBand60() / 100) + (maxEQLevel - minEQLevel) / 2;
                            } else if (iCenter > 60 & iCenter <= 230) {
                                level = (((maxEQLevel - minEQLevel) / 2) * rowPreset.getBand230() / 100) + (maxEQLevel - minEQLevel) / 2;
                            } else if (iCenter > 230 & iCenter <= 910) {
                                level = (((maxEQLevel - minEQLevel) / 2) * rowPreset.getBand910() / 100) + (maxEQLevel - minEQLevel) / 2;
                            } else if (iCenter > 910 & iCenter <= 3600) {
                                level = (((maxEQLevel - minEQLevel) / 2) * rowPreset.getBand3600() / 100) + (maxEQLevel - minEQLevel) / 2;
                            } else if (iCenter <= 3600) {
                            } else {
                                level = (((maxEQLevel - minEQLevel) / 2) * rowPreset.getBand14000() / 100) + (maxEQLevel - minEQLevel) / 2;
                            }

                            // Shifts the level from the 0-based span back into the device's
                            // min..max range.
                            level = level + minEQLevel;

                            levelEQ.add(new Integer[]{(int) band, (int) level});
                            //save
                            preferences.edit().putInt("prefEqualizerBand" + String.valueOf((int) (band)), level).commit();

                            // Sets the level on the live equalizer and also records it in
                            // LoadEqualizer's remembered levels.
                            LoadEqualizer.setBandLevel(band, (short) level);
                            LoadEqualizer.setBandLevelMemory((int) band, (int) level);

                        }
                    }

                }

            }


            String name = rowPreset.getName();
            // Picking the preset that was already selected just closes the dialog. A different
            // pick keeps the dialog open and moves the bold style.
            if (title.equalsIgnoreCase(name)) {
                this.dismiss();
            } else {
                //make the selected item bold

                if (rowTextItem != null) {
                    if (rowTextItem.size() > 0) {
                        // Bolds every registered row whose name matches the new preset ignoring
                        // case and resets the others to normal, so duplicate names would all
                        // become bold.
                        for (int i = 0; i < rowTextItem.size(); i++) {
                            try {

                                if (rowTextItem.get(i).textView != null) {
                                    if (rowTextItem.get(i).name.equalsIgnoreCase(name)) {
                                        rowTextItem.get(i).textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                    } else {
                                        rowTextItem.get(i).textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                                    }
                                }

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


    }


    /**
     * Toggles power based on the stored flag, which defaults to true, so the first toggle turns
     * power off.
     */
    private void chengePower() {
        try {
            boolean isPrefPower = preferences.getBoolean("prefEqualizerPower", true);
            if (isPrefPower) {
                setPowerOff();
            } else {
                setPowerOn();
            }
        } catch (Throwable e) {
        }
    }

    private void setPowerOff() {
        try {
            // The flag is saved first. The equalizer is disabled and reset only if one exists, so
            // with no equalizer the change simply waits for the next power-on.
            preferences.edit().putBoolean("prefEqualizerPower", false).commit();
            if (LoadEqualizer.getEqualizer() != null) {
                LoadEqualizer.setEnable(false);
                LoadEqualizer.newResetEqualizer(context, false);
            }
        } catch (Throwable e) {
        }
    }

    private void setPowerOn() {
        // Written before the try block, so the preference reads "on" even if creating the
        // equalizer fails below.
        preferences.edit().putBoolean("prefEqualizerPower", true).commit();
        try {

            // Checks the players in a fixed order: radio player present, folder service playing,
            // cloud player playing, main player present. Every branch creates and enables the
            // equalizer, and if none matches only the preference changes.
            if (Radio.radioPlayer != null) {
                LoadEqualizer.newEqualizer();
                LoadEqualizer.setEnable(true);
            } else if (ServiceFolderPlayer.isPlay()) {
                LoadEqualizer.newEqualizer();
                LoadEqualizer.setEnable(true);
            } else if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
                LoadEqualizer.newEqualizer();
                LoadEqualizer.setEnable(true);
            } else if (ServiceMainPlayer.mediaPlayer != null) {
                LoadEqualizer.newEqualizer();
                LoadEqualizer.setEnable(true);
            }


            //restore the user's saved band levels
            if (Load.preferences.getBoolean("prefEqualizerBandUserSave", false)) {
                for (short i = 0; i < LoadEqualizer.getNumberOfBands(); i++) {
                    int iBandLevel = Load.preferences.getInt("prefEqualizerBand" + String.valueOf((int) i), -12345);
                    if (iBandLevel != -12345) {
                        LoadEqualizer.setBandLevel(i, (short) iBandLevel);
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

    }

    private void openEqualizer() {
        try {
            // Opens the equalizer settings screen as a new activity from the dialog's context. Any
            // failure is ignored.
            Intent intent = new Intent(context, PreferencesEqualizer.class);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }


}
