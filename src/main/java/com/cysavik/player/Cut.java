/*
 * Lets the user mark a section of an audio file on a horizontal bar one screen pixel per column,
 * shows the section's start, end, length and estimated size, and writes that byte range to a new
 * file for test playback or for saving. The selection in bar pixels, the source file, its length,
 * duration and ID3v2 tag size, and the views all live in static fields shared by the activity, its
 * bar view and two AsyncTasks. onCreate reads the source, picks a free output name and builds the
 * screen; startAsynk then reads the duration and fills the texts. The bar and the four seek
 * buttons move the pixel bounds and refresh through setNewText and setNewMas, and testAsynk copies
 * the bytes. When the activity stops without finishing, isChengeMode makes the next onCreate keep
 * the selection and rescale it to the new width.
 */
package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.jaudiotagger.audio.mp3.MP3File;

/**
 * The static state is reused across instances, so a recreated activity (for example after
 * rotation) sees the previous file, selection and views until onCreate replaces them.
 */
public class Cut extends Activity {
    private static final String TAG = "PlayerDreams::Cut";
    /**
     * Set by onStop only when the activity stops without finishing, so the next onCreate skips
     * reading the intent and keeps the current file, selection and tag size; onCreate clears it
     * again once it has used it.
     */
    static boolean isChengeMode;
    /**
     * pxWidth is both the bar width and the divisor of every pixel-to-time and pixel-to-byte
     * conversion, so it must be set before any of those run.
     */
    private static int pxWidth, pxHieght;
    /**
     * Size in bytes of the source's ID3v2 tag as read by jaudiotagger; it stays 0 when the file
     * has no such tag or cannot be read as MP3, and then the whole file is treated as audio.
     */
    static int TAG_SIZE;
    /**
     * Static so the nested AsyncTasks can lay their progress overlay over the screen without
     * holding the activity.
     */
    private static RelativeLayout layoutMain;
    private static TextView txtEnd, txtStart, txtPath, txtDuration, txNewFile, txtNewDuration, txtNewFileSize, txtBottomTest;

    /**
     * newCutFile is the output path chosen by createNewFile; it is replaced after each save and
     * handed to the delete task when the activity finishes.
     */
    private static File mainFile, newCutFile;
    private static SharedPreferences preferences;
    /**
     * The bounds run from 0 to pxWidth with start below end; an end of 0 marks a selection not yet
     * set. The duration is in milliseconds and stays at its previous value until startAsynk reads
     * a positive one.
     */
    private static long xStartForCut, xEndForCut, mainFileDurationMilSec, mainFileLengthBytes;
    private static final boolean isTAG = false, isTAGALL = false;
    private DisplayMetrics dm;
    private ColorPickerView colorPicker;
    /**
     * Short names for the layout size constants used throughout the view building.
     */
    static int FP = LayoutParams.FILL_PARENT, WC = LayoutParams.WRAP_CONTENT;
    /**
     * Counter behind getNextId; the first id handed out is 547 because the counter is
     * pre-incremented.
     */
    private static int ID_AUTO_NEXT = 546;
    /**
     * Holds the delayed task that returns the window to full screen; it is null when full screen
     * is off.
     */
    Handler h_systemUiVisibilityUIMain;

    /**
     * Each view gets a distinct id because the RelativeLayout rules (BELOW, ABOVE) find their
     * anchors by id; it is static so the AsyncTasks can use it too.
     */
    private static int getNextId() {
        return ++ID_AUTO_NEXT;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A failure here, even an Error, is ignored so the cut screen still opens.
        super.onCreate(savedInstanceState);
        try {
            Main.getInstance().onDestroy();
        } catch (Exception | Error e) {
        }
        // When Load.isLoadStart is false, the preference values in Load are filled from this
        // context first, because the layout code reads many Load fields.
        if (!Load.isLoadStart) {
            Load.setPreferencesSettings(this);
        }
        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        Cut.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        autoFullScreen();

        // Only a fresh start reads the source from the intent extra "absolutePath". If the extra
        // is absent, the File constructor throws and the catch skips the rest of this block.
        if (!isChengeMode) {
            try {
                Intent intent = getIntent();
                // получение информации
                mainFile = new File(intent.getStringExtra("absolutePath"));
                if (mainFile == null || !mainFile.exists()) {
                    Cut.this.finish();
                }
                // The byte length is stored once here and later scales both the size estimate in
                // setNewText and the byte offsets in testAsynk.
                mainFileLengthBytes = mainFile.length();
                // The output name is chosen before the layout is built so the new-file text can
                // show it.
                createNewFile();
                // A start of 0 and an end of 0 make setLayoutBody select the whole bar.
                xStartForCut = 0;
                xEndForCut = 0;
            } catch (Exception e) {
            }
            // Reset before the read so that a file without an ID3v2 tag (getID3v2Tag returning
            // null makes the next call throw) or a non-MP3 file leaves the tag size at 0.
            TAG_SIZE = 0;
            try {
                // Read the MP3 file
                MP3File mp3file = new MP3File(mainFile);
                // Get Tag size
                TAG_SIZE = mp3file.getID3v2Tag().getSize();
            } catch (Throwable t) {
            }
        }
        try {
            dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            // oldWidth is the width from the previous instance, or 0 on the first run. After a
            // width change the bounds keep their proportion: going from 1080 to 1920 px, a start
            // of 270 and an end of 810 become 480 and 1440.
            long oldWidth = pxWidth;
            pxWidth = dm.widthPixels;
            pxHieght = dm.heightPixels;
            if (oldWidth > 0 && oldWidth != pxWidth) {
                xStartForCut = xStartForCut * pxWidth / oldWidth;
                xEndForCut = xEndForCut * pxWidth / oldWidth;
                // Integer division can bring both bounds onto the same pixel, so start is pushed
                // one pixel left of end.
                if (xEndForCut > 0 && xStartForCut >= xEndForCut) {
                    xStartForCut = xEndForCut - 1;
                }
            }
            int i = (int) (dm.densityDpi * 100 / dm.xdpi) - 100;
        } catch (Exception e) {
        }
        // OutOfMemoryError is caught separately so that building the views on a low-memory device
        // shows a message instead of crashing.
        try {
            setLayout();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Load.toatsOutOfMemory(this);
        }
        // Without a root layout there is nothing to show, so the activity is closed.
        if (layoutMain != null) {
            setContentView(layoutMain);
        } else {
            Cut.this.finish();
        }
        // The path text is first filled with the source folder in setLayoutBody; here it is
        // replaced with the folder of the output file. A null newCutFile throws and is ignored.
        try {
            if (txNewFile != null) {
                txNewFile.setText(getString(R.string.cutModuleNewFile) + " " + newCutFile.getName());
            }
            if (txtPath != null) {
                txtPath.setText(getString(R.string.cutModulePath) + " " + newCutFile.getParent());
            }
        } catch (Throwable t) {
        }
        // Cleared here so that only the next onStop decides whether the following onCreate keeps
        // the state.
        isChengeMode = false;
        // The duration is read again on every create, including recreation, and this task also
        // fills the texts for the first time.
        new startAsynk(Cut.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        try {
            // On API 21 and later, when the preference is set, the status bar gets its background
            // from Load.getStatusBarColor.
            if (Load.SDK_INT >= 21 && Load.prefStatusBarColor) {
                Window window = getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(Load.getStatusBarColor());
            }
        } catch (Throwable t) {
        }
    }
    ////////////////////////////FullScreen////////////////////////////////////////////

    private void autoFullScreen() {
        // Picks one of three modes: immersive hiding of both system bars (API 16 and later with
        // prefFullScreenMode2), the legacy full-screen window flag (prefFullScreenMode1), or
        // neither. The first two install a listener that hides the bars again after they appear,
        // and the third clears that listener.
        Load.setLog(TAG, "autoFullScreen");
        try {
            if (Load.SDK_INT >= 16 && Load.prefFullScreenMode2) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                );
                setOnSystemUiVisibilityChangeListenerMain(true, false);
            } else if (Load.prefFullScreenMode1) {
                getWindow()
                        .setFlags(
                                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setOnSystemUiVisibilityChangeListenerMain(true, false);
            } else {
                setOnSystemUiVisibilityChangeListenerMain(false, false);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * With isNotStartAutoFull the call schedules a return to full screen in 7 seconds; it is used
     * by the listener each time the bars change. Otherwise isFull installs either that listener or
     * a no-op listener. Pending callbacks are removed first, so repeated changes restart the 7
     * second wait instead of stacking tasks.
     */
    private void setOnSystemUiVisibilityChangeListenerMain(final boolean isFull, boolean isNotStartAutoFull) {
        Load.setLog(TAG, "setOnSystemUiVisibilityChangeListenerMain");
        try {
            if (h_systemUiVisibilityUIMain != null) {
                h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
            }
            // No new delayed task is posted while the activity is finishing.
            if (Cut.this.isFinishing()) {
                return;
            }

            if (isNotStartAutoFull) {
                if (h_systemUiVisibilityUIMain == null) {
                    h_systemUiVisibilityUIMain = new Handler();
                }
                h_systemUiVisibilityUIMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The preferences are checked again when the task runs, so turning full
                        // screen off in the meantime clears the listener instead of hiding the
                        // bars.
                        if (Load.prefFullScreenMode1 | Load.prefFullScreenMode2) {
                            autoFullScreen();
                        } else {
                            setOnSystemUiVisibilityChangeListenerMain(false, false);
                        }
                    }
                }, 7000);

            } else if (!isFull) {
                // A no-op listener takes the place of the re-hiding one, and dropping the handler
                // makes the next call create a fresh one.
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                            }
                        });
                if (h_systemUiVisibilityUIMain != null) {
                    h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
                }
                h_systemUiVisibilityUIMain = null;
            } else {
                // Each visibility change, for example a swipe that shows the bars, starts the 7
                // second countdown back to full screen.
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                setOnSystemUiVisibilityChangeListenerMain(true, true);
                            }
                        });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // устанавливаем основной layout
    ////////////////////////////////////////////////////////////////////////////////////
    private void setLayout() {
        // The root is full screen and static; setLayoutBody adds the bottom buttons and the scroll
        // area to it, and the AsyncTasks add their overlay on top of it.
        layoutMain = new RelativeLayout(this);
        layoutMain.setId(getNextId());
        LayoutParams paramsMain = new LayoutParams(FP, FP);
        layoutMain.setMinimumWidth(dm.widthPixels);
        layoutMain.setMinimumHeight(dm.heightPixels);
        layoutMain.setLayoutParams(paramsMain);
        // Without prefFonAllScreen the background is a plain colour; otherwise a drawable cached
        // in RegisterProcedureNotAndroidLevel4 is used.
        if (!Load.prefFonAllScreen) {
            layoutMain.setBackgroundColor(Load.prefThemeFonAlternativ);
        } else {
            // если установлен флаг - рисуем фирменную графику
            // проверяем наличие рисунка на основной ширине
            if (Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT) {
                // When the display is wider than tall the W drawable is used, otherwise the H
                // drawable; if that cache is still null, layoutMainBackGraund is called with this
                // layout to set the background.
                if (RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW == null) {
                    RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(Cut.this, Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT, layoutMain);
                } else {
                    layoutMain.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW);
                }
            } else {
                if (RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH == null) {
                    RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(Cut.this, Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT, layoutMain);
                } else {
                    layoutMain.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH);
                }
            }
        }

        setLayoutBody();
    }

    private void setLayoutBody() {
        // Builds a column inside a ScrollView (title, path, duration, start row, bar, end row,
        // output name, new duration, new size) chained by BELOW rules, plus a bottom row with the
        // Test and Save buttons pinned to the bottom. Each anchor view's id is set before a rule
        // refers to it.
        RelativeLayout layoutBody = new RelativeLayout(this);
        layoutBody.setId(getNextId());

        // An end of 0 means a fresh selection and is set to the full width. After a width change,
        // onCreate has already rescaled start and end to the new width.
        if (xEndForCut == 0) {
            xEndForCut = pxWidth;
        }

        // The bar is a tenth of the height in landscape and a fifteenth in portrait; on a
        // 1080×1920 portrait screen that is 1920/15 = 128 px, and the start and end rows are twice
        // that, 256 px.
        int heightLayoutTest = dm.widthPixels > dm.heightPixels ? dm.heightPixels / 10 : dm.heightPixels / 15;
        // The bar is exactly pxWidth wide, so each bar column is one pixel of selection; the
        // colour argument is not stored by the constructor.
        colorPicker = new ColorPickerView(this, Color.WHITE, pxWidth, heightLayoutTest);
        colorPicker.setId(getNextId());

        // The title shows the source file's name; its text is never changed after the layout is
        // built.
        TextView txtTitle = new TextView(this);
        txtTitle.setId(getNextId());
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        txtTitle.setTextColor(Load.prefFontColor);
        txtTitle.setText(mainFile.getName());
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setPadding(5, 3, 5, 3);
        if (Load.prefTheme == 0) {
            txtTitle.setBackgroundResource(R.drawable.border_for_tag_title);
        } else {
            txtTitle.setBackgroundColor(Load.prefColorFormForWhitePanel);
        }
        txtTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        txtTitle.setLayoutParams(params);

        // Until onCreate overwrites it, this text shows the source folder.
        txtPath = new TextView(this);
        txtPath.setId(getNextId());
        txtPath.setTextColor(Load.prefFontColor);
        txtPath.setText(getString(R.string.cutModulePath) + " " + mainFile.getParent());
        txtPath.setGravity(Gravity.LEFT);
        txtPath.setPadding(2, 2, 2, 2);
        if (Load.prefTheme == 0) {
            txtPath.setBackgroundResource(R.drawable.border_for_tag_title);
        } else {
            txtPath.setBackgroundColor(Load.prefColorFormForWhitePanel);
        }
        txtPath.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LayoutParams paramsPath = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        paramsPath.addRule(RelativeLayout.BELOW, txtTitle.getId());
        txtPath.setLayoutParams(paramsPath);

        // Only the label is set here; setNewText appends the duration once startAsynk has read it.
        txtDuration = new TextView(this);
        txtDuration.setId(getNextId());
        txtDuration.setTextColor(Load.prefFontColor);
        txtDuration.setText(getString(R.string.cutModuleDuration));
        txtDuration.setGravity(Gravity.LEFT);
        txtDuration.setPadding(2, 2, 2, 2);
        if (Load.prefTheme == 0) {
            txtDuration.setBackgroundResource(R.drawable.border_for_tag_title);
        } else {
            txtDuration.setBackgroundColor(Load.prefColorFormForWhitePanel);
        }
        txtDuration.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LayoutParams paramsDuration = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        paramsDuration.addRule(RelativeLayout.BELOW, txtPath.getId());
        txtDuration.setLayoutParams(paramsDuration);

        // The start row holds a back button at the left, a forward button at the right, and the
        // centred label with the start time below it.
        RelativeLayout layoutStart = new RelativeLayout(this);
        layoutStart.setId(getNextId());
        LayoutParams paramsLayoutStart = new LayoutParams(
                LayoutParams.FILL_PARENT,
                heightLayoutTest * 2);
        paramsLayoutStart.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramsLayoutStart.addRule(RelativeLayout.BELOW, txtDuration.getId());
        layoutStart.setLayoutParams(paramsLayoutStart);

        // The label always shows 0.2 seconds, while the seek methods step by at least 200 ms and
        // at least one pixel. With isPlus true the arrow image sits left of the text.
        LinearLayout layoutStartBack = getLayoutSecMin(getNextId(), R.drawable.butt_seek_back, heightLayoutTest, true, "0.2 " + getString(R.string.PreferencesSecong));
        layoutStartBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    seekToBack();
                } catch (Exception e) {
                }
            }
        });
        RelativeLayout.LayoutParams paramsStartBack = new RelativeLayout.LayoutParams(WC, WC);
        paramsStartBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        paramsStartBack.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paramsStartBack.setMargins(3, 2, 2, 3);
        layoutStartBack.setLayoutParams(paramsStartBack);

        LinearLayout layoutStartNext = getLayoutSecMin(getNextId(), R.drawable.butt_seek_next, heightLayoutTest, false, "0.2 " + getString(R.string.PreferencesSecong));
        layoutStartNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    seekToNext();
                } catch (Exception e) {
                }
            }
        });
        RelativeLayout.LayoutParams paramsStartNext = new RelativeLayout.LayoutParams(WC, WC);
        paramsStartNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        paramsStartNext.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paramsStartNext.setMargins(3, 2, 2, 3);
        layoutStartNext.setLayoutParams(paramsStartNext);

        TextView txtStartTitle = new TextView(this);
        txtStartTitle.setId(getNextId());
        txtStartTitle.setTextColor(Load.prefFontColor);
        txtStartTitle.setText(getString(R.string.cutModuleStart));
        txtStartTitle.setGravity(Gravity.CENTER);
        txtStartTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        RelativeLayout.LayoutParams paramsTextStartTitle = new RelativeLayout.LayoutParams(
                WC, WC);
        paramsTextStartTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramsTextStartTitle.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        txtStartTitle.setLayoutParams(paramsTextStartTitle);

        txtStart = new TextView(this);
        txtStart.setId(getNextId());
        txtStart.setTextColor(Load.prefFontColor);
        txtStart.setText("");
        txtStart.setGravity(Gravity.CENTER);
        txtStart.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        RelativeLayout.LayoutParams paramsTextStart = new RelativeLayout.LayoutParams(
                WC, WC);
        paramsTextStart.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramsTextStart.addRule(RelativeLayout.BELOW, txtStartTitle.getId());
        txtStart.setLayoutParams(paramsTextStart);

        // The controls are added to the start row only after their rules are set, and the row
        // itself is added to the body later.
        layoutStart.addView(layoutStartBack);
        layoutStart.addView(layoutStartNext);
        layoutStart.addView(txtStartTitle);
        layoutStart.addView(txtStart);

        // The bar sits below the start row, and the end row below the bar, so the two rows frame
        // the bar.
        LayoutParams paramsColorPicker = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        paramsColorPicker.addRule(RelativeLayout.BELOW, layoutStart.getId());
        colorPicker.setLayoutParams(paramsColorPicker);

        // The end row mirrors the start row but its buttons move the end bound.
        RelativeLayout layoutEnd = new RelativeLayout(this);
        layoutEnd.setId(getNextId());
        LayoutParams paramsLayoutEnd = new LayoutParams(
                LayoutParams.FILL_PARENT,
                heightLayoutTest * 2);
        paramsLayoutEnd.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramsLayoutEnd.addRule(RelativeLayout.BELOW, colorPicker.getId());
        layoutEnd.setLayoutParams(paramsLayoutEnd);

        LinearLayout layoutEndBack = getLayoutSecMin(getNextId(), R.drawable.butt_seek_back, heightLayoutTest, true, "0.2 " + getString(R.string.PreferencesSecong));
        layoutEndBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    seekToBackEnd();
                } catch (Exception e) {
                }
            }
        });
        RelativeLayout.LayoutParams paramsEndBack = new RelativeLayout.LayoutParams(WC, WC);
        paramsEndBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        paramsEndBack.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paramsEndBack.setMargins(3, 2, 2, 3);
        layoutEndBack.setLayoutParams(paramsEndBack);

        LinearLayout layoutEndNext = getLayoutSecMin(getNextId(), R.drawable.butt_seek_next, heightLayoutTest, false, "0.2 " + getString(R.string.PreferencesSecong));
        layoutEndNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    seekToNextEnd();
                } catch (Exception e) {
                }
            }
        });
        RelativeLayout.LayoutParams paramsEndNext = new RelativeLayout.LayoutParams(WC, WC);
        paramsEndNext.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        paramsEndNext.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paramsEndNext.setMargins(3, 2, 2, 3);
        layoutEndNext.setLayoutParams(paramsEndNext);

        TextView txtEndTitle = new TextView(this);
        txtEndTitle.setId(getNextId());
        txtEndTitle.setTextColor(Load.prefFontColor);
        txtEndTitle.setText(getString(R.string.cutModuleEnd));
        txtEndTitle.setGravity(Gravity.CENTER);
        txtEndTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        RelativeLayout.LayoutParams paramsTextEndTitle = new RelativeLayout.LayoutParams(
                WC, WC);
        paramsTextEndTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramsTextEndTitle.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        txtEndTitle.setLayoutParams(paramsTextEndTitle);

        txtEnd = new TextView(this);
        txtEnd.setId(getNextId());
        txtEnd.setTextColor(Load.prefFontColor);
        txtEnd.setText("");
        txtEnd.setGravity(Gravity.CENTER);
        txtEnd.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        RelativeLayout.LayoutParams paramsTextEnd = new RelativeLayout.LayoutParams(
                WC, WC);
        paramsTextEnd.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramsTextEnd.addRule(RelativeLayout.BELOW, txtEndTitle.getId());
        txtEnd.setLayoutParams(paramsTextEnd);

        layoutEnd.addView(layoutEndBack);
        layoutEnd.addView(layoutEndNext);
        layoutEnd.addView(txtEndTitle);
        layoutEnd.addView(txtEnd);

        // newCutFile can be null here if createNewFile failed, so only the label is shown then.
        txNewFile = new TextView(this);
        txNewFile.setId(getNextId());
        txNewFile.setTextColor(Load.prefFontColor);
        if (newCutFile != null) {
            txNewFile.setText(getString(R.string.cutModuleNewFile) + " " + newCutFile.getName());
        } else {
            txNewFile.setText(getString(R.string.cutModuleNewFile));
        }
        txNewFile.setGravity(Gravity.LEFT);
        txNewFile.setPadding(2, 2, 2, 2);
        if (Load.prefTheme == 0) {
            txNewFile.setBackgroundResource(R.drawable.border_for_tag_title);
        } else {
            txNewFile.setBackgroundColor(Load.prefColorFormForWhitePanel);
        }
        txNewFile.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LayoutParams paramsNewFile = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        paramsNewFile.addRule(RelativeLayout.BELOW, layoutEnd.getId());
        txNewFile.setLayoutParams(paramsNewFile);

        txtNewDuration = new TextView(this);
        txtNewDuration.setId(getNextId());
        txtNewDuration.setTextColor(Load.prefFontColor);
        txtNewDuration.setText(getString(R.string.cutModuleDurationNew));
        txtNewDuration.setGravity(Gravity.LEFT);
        txtNewDuration.setPadding(2, 2, 2, 2);
        if (Load.prefTheme == 0) {
            txtNewDuration.setBackgroundResource(R.drawable.border_for_tag_title);
        } else {
            txtNewDuration.setBackgroundColor(Load.prefColorFormForWhitePanel);
        }
        txtNewDuration.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LayoutParams paramsNewDuration = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        paramsNewDuration.addRule(RelativeLayout.BELOW, txNewFile.getId());
        txtNewDuration.setLayoutParams(paramsNewDuration);

        txtNewFileSize = new TextView(this);
        txtNewFileSize.setId(getNextId());
        txtNewFileSize.setTextColor(Load.prefFontColor);
        txtNewFileSize.setText(getString(R.string.cutModuleNewFileSize));
        txtNewFileSize.setGravity(Gravity.LEFT);
        txtNewFileSize.setPadding(2, 2, 2, 2);
        if (Load.prefTheme == 0) {
            txtNewFileSize.setBackgroundResource(R.drawable.border_for_tag_title);
        } else {
            txtNewFileSize.setBackgroundColor(Load.prefColorFormForWhitePanel);
        }
        txtNewFileSize.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LayoutParams paramsNewFileSize = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        paramsNewFileSize.addRule(RelativeLayout.BELOW, txtNewDuration.getId());
        txtNewFileSize.setLayoutParams(paramsNewFileSize);

        // Test toggles its label between the test and stop strings through handlerTestPlay while
        // the player service is playing.
        txtBottomTest = new TextView(this);
        txtBottomTest.setId(getNextId());
        txtBottomTest.setText(getString(R.string.cutModuleTest));
        txtBottomTest.setTextColor(Load.prefFontColor);
        txtBottomTest.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsTextTest = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT
        );
        txtBottomTest.setLayoutParams(paramsTextTest);

        TextView txtBottomSave = new TextView(this);
        txtBottomSave.setId(getNextId());
        txtBottomSave.setText(getString(R.string.cutModuleSave));
        txtBottomSave.setTextColor(Load.prefFontColor);
        txtBottomSave.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsTextSave = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT
        );
        txtBottomSave.setLayoutParams(paramsTextSave);

        // Each of the two bottom buttons is half the screen wide, so together they span the width.
        LinearLayout layoutBottomTest = new LinearLayout(this);
        layoutBottomTest.setId(getNextId());
        layoutBottomTest.setGravity(Gravity.CENTER);
        layoutBottomTest.setOrientation(LinearLayout.HORIZONTAL);
        layoutBottomTest.setMinimumWidth(dm.widthPixels / 2);
        layoutBottomTest.setPadding(2, 2, 1, 2);
        if (Load.prefTheme == 0) {
            layoutBottomTest.setBackgroundResource(R.drawable.border_for_button);
        } else {
            layoutBottomTest.setBackgroundColor(Load.prefColorFormForWhitePanel);
        }
        LinearLayout.LayoutParams paramsLayoutBottomTest = new LinearLayout.LayoutParams(
                WC,
                LayoutParams.FILL_PARENT
        );
        paramsLayoutBottomTest.width = dm.widthPixels / 2;
        paramsLayoutBottomTest.setMargins(1, 1, 1, 1);
        layoutBottomTest.addView(txtBottomTest);
        layoutBottomTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    testPlay();
                } catch (Exception e) {
                }
            }
        });

        LinearLayout layoutBottomSave = new LinearLayout(this);
        layoutBottomSave.setId(getNextId());
        layoutBottomSave.setGravity(Gravity.CENTER);
        layoutBottomSave.setOrientation(LinearLayout.HORIZONTAL);
        layoutBottomSave.setMinimumWidth(dm.widthPixels / 2);
        layoutBottomSave.setPadding(1, 2, 2, 2);
        if (Load.prefTheme == 0) {
            layoutBottomSave.setBackgroundResource(R.drawable.border_for_button);
        } else {
            layoutBottomSave.setBackgroundColor(Load.prefColorFormForWhitePanel);
        }
        LinearLayout.LayoutParams paramsLayoutBottomSave = new LinearLayout.LayoutParams(
                WC,
                LayoutParams.FILL_PARENT
        );
        paramsLayoutBottomSave.width = dm.widthPixels / 2;
        paramsLayoutBottomSave.setMargins(1, 1, 1, 1);
        layoutBottomSave.addView(txtBottomSave);
        layoutBottomSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Save runs the same copy as Test but with isSave set, which moves the file
                    // next to the source and picks the next output name afterwards.
                    new testAsynk(Cut.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                } catch (Exception e) {
                }
            }
        });

        // The bottom row is fixed at the bar height and pinned to the bottom of the root.
        LinearLayout layoutBottom = new LinearLayout(this);
        layoutBottom.setId(getNextId());
        layoutBottom.setMinimumHeight(heightLayoutTest);
        layoutBottom.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams paramsLayoutBottom = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                WC
        );
        paramsLayoutBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        paramsLayoutBottom.height = heightLayoutTest;
        layoutBottom.setLayoutParams(paramsLayoutBottom);
        layoutBottom.addView(layoutBottomTest, paramsLayoutBottomTest);
        layoutBottom.addView(layoutBottomSave, paramsLayoutBottomSave);

        ScrollView layoutScroll = new ScrollView(this);
        layoutScroll.setId(getNextId());
        RelativeLayout.LayoutParams paramsLayoutScroll = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                WC
        );
        paramsLayoutScroll.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The scroll area ends above the bottom row, so the buttons never cover the scrolled
        // content.
        paramsLayoutScroll.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
        paramsLayoutScroll.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutScroll.setLayoutParams(paramsLayoutScroll);

        layoutBody.addView(txtTitle);
        layoutBody.addView(txtPath);
        layoutBody.addView(txtDuration);
        layoutBody.addView(layoutStart);
        layoutBody.addView(colorPicker);
        layoutBody.addView(layoutEnd);
        layoutBody.addView(txNewFile);
        layoutBody.addView(txtNewDuration);
        layoutBody.addView(txtNewFileSize);
        // The body goes into the ScrollView so all rows stay reachable on short screens.
        layoutScroll.addView(layoutBody, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        layoutMain.addView(layoutBottom);
        layoutMain.addView(layoutScroll);
    }

    private LinearLayout getLayoutSecMin(int id, int idImg, int size, boolean isPlus, String textSec) {
        // Builds one seek button: an arrow image and a single-line label in a horizontal
        // LinearLayout with a themed background. The caller sets the click listener and placement.
        LinearLayout layoutSec = new LinearLayout(this);
        layoutSec.setId(id);
        layoutSec.setOrientation(LinearLayout.HORIZONTAL);
        layoutSec.setGravity(Gravity.CENTER);
        if (Load.prefTheme == 0) {
            layoutSec.setBackgroundResource(R.drawable.border_for_control_seek);
        } else {
            layoutSec.setBackgroundColor(Load.prefColorFormForWhitePanel2);
        }

        TextView txtSec = new TextView(this);
        txtSec.setTextColor(Load.prefFontColor);
        txtSec.setSingleLine();
        txtSec.setText(textSec);
        LinearLayout.LayoutParams paramsTxtSec = new LinearLayout.LayoutParams(WC, WC);
        paramsTxtSec.setMargins(3, 0, 3, 0);
        txtSec.setLayoutParams(paramsTxtSec);

        ImageView image = new ImageView(this);
        Load.setColorButton(Cut.this, idImg);
        image.setImageResource(idImg);
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(size, size);
        // The image is a square of side size with a margin of size/7 on each side; at size 128
        // that is 18 px.
        paramsImage.setMargins(size / 7, size / 7, size / 7, size / 7);
        image.setLayoutParams(paramsImage);

        // isPlus puts the image first, so back buttons show the arrow at their outer, left edge
        // and forward buttons at the right.
        if (isPlus) {
            layoutSec.addView(image);
            layoutSec.addView(txtSec);

        } else {
            layoutSec.addView(txtSec);
            layoutSec.addView(image);
        }
        return layoutSec;
    }

    /**
     * Draws the selection bar as one vertical line per pixel column, with black lines at the start
     * and end bounds and a black frame, and moves the nearer bound to each touch. It reads and
     * writes the outer class's static bounds directly.
     */
    public class ColorPickerView extends View {
        /**
         * These defaults are overwritten by the constructor with the screen width and the bar
         * height.
         */
        int colorHieght = 80;
        int colorWidth = 480;
        Context context;
        /**
         * Last touched x in pixels; -1 before any touch.
         */
        int nowX = -1;
        private Paint mPaint;
        /**
         * One colour per column, rebuilt by setNewMas whenever the bounds change and read by
         * onDraw.
         */
        private int[] mHueBarColors;

        ColorPickerView(Context context, int color, int widthPx, int hieghtPx) {
            super(context);
            this.context = context;
            this.colorHieght = hieghtPx;
            this.colorWidth = widthPx;
            // The array length equals the bar width, so the column index in onDraw always stays
            // inside it.
            mHueBarColors = new int[colorWidth];
            setNewMas();
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(12);
        }

        /**
         * Three passes share the index i: grey for columns below start, blue from start up to end,
         * grey from end to the bar's right edge. With width 1080, start 270 and end 810, columns
         * 0–269 are grey, 270–809 blue and 810–1079 grey. Each pass has its own try, so an index
         * past the array end stops only that pass.
         */
        public void setNewMas() {
            // fill the bar colours: grey outside the selection, blue inside
            int i = 0;
            try {
                for (i = 0; i < xStartForCut; i++) {
                    mHueBarColors[i] = Color.rgb(200, 200, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // i indexes the array and k counts the steps; both advance once per step, so the
                // pass starts where the grey pass ended.
                for (int k = i; k < xEndForCut; i++) {
                    mHueBarColors[i] = Color.rgb(0, 0, 255);
                    k++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The trailing grey pass runs only when end is left of the right edge.
                if (xEndForCut < colorWidth) {
                    for (int k = i; k < colorWidth; i++) {
                        mHueBarColors[i] = Color.rgb(200, 200, 200);
                        k++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each column is drawn as a line from (x, 0) to (x + 1, height); the columns equal to
            // start or end get a 3 px black line instead of their colour.
            for (int x = 0; x < colorWidth; x++) {
                if (x == xStartForCut | x == xEndForCut) {
                    mPaint.setColor(Color.rgb(0, 0, 0));
                    mPaint.setStrokeWidth(3);
                } else {
                    mPaint.setColor(mHueBarColors[x]);
                    mPaint.setStrokeWidth(1);
                }
                canvas.drawLine(x, 0, x + 1, colorHieght, mPaint);
            }

            // The frame is drawn last so it lies over the edge columns.
            mPaint.setColor(Color.rgb(0, 0, 0));
            mPaint.setStrokeWidth(3);
            canvas.drawLine(0, 0, 1, colorHieght, mPaint);
            canvas.drawLine(colorWidth - 1, 0, colorWidth, colorHieght, mPaint);
            canvas.drawLine(0, 0, colorWidth, 0, mPaint);
            canvas.drawLine(0, colorHieght, colorWidth, colorHieght, mPaint);
        }

        /**
         * The view ignores the parent's measure specs and always asks for its fixed width and
         * height.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(colorWidth, colorHieght);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            try {
                // Touch x is in view coordinates, which match bar pixels because the view is
                // exactly pxWidth wide.
                nowX = (int) event.getX();
                // The touch moves whichever bound is nearer, judged against the midpoint of the
                // selection. With start 270 and end 810 the midpoint is 540, so a touch at 400
                // moves start to 400 and a touch at 700 moves end to 700.
                int centerXForCut = (int) ((xEndForCut - xStartForCut) / 2 + xStartForCut);
                if (nowX <= centerXForCut) {
                    xStartForCut = nowX;
                } else {
                    xEndForCut = nowX;
                }
                // The clamps run in this order: end at least 2, then start at least one pixel left
                // of end, then start not below 0. A drag that goes past the left edge (x = -5)
                // therefore leaves start at 0.
                if (xEndForCut < 2) {
                    xEndForCut = 2;
                }
                if (xStartForCut >= xEndForCut) {
                    xStartForCut = xEndForCut - 1;
                }
                if (xStartForCut < 0) {
                    xStartForCut = 0;
                }
                // The colours, the texts and the redraw are refreshed on every event, so a drag
                // updates the times continuously.
                setNewMas();
                setNewText(context);
                invalidate();
            } catch (Exception e) {
            }
            // Returning true keeps the whole gesture, including the move events, coming to this
            // view.
            return true;
        }
    }

    /**
     * Reads the source's duration off the UI thread while a progress overlay covers the screen,
     * then stores the duration and refreshes the texts. It is static and reaches the screen only
     * through the static fields and the passed context.
     */
    public static class startAsynk extends AsyncTask<Boolean, Boolean/*progress*/, Boolean/*result*/> {
        Context context;
        ProgressBar barCircle;
        RelativeLayout layoutProgress;
        /**
         * Duration in milliseconds read in the background; 0 means it was not read.
         */
        long newSecForMP = 0;

        public startAsynk(Context context) {
            this.context = context;
        }

        // Before starting background thread show the progress bar
        @Override
        protected void onPreExecute() {
            // The overlay is a full-size layer with a centred spinner one fifth of the screen
            // width wide, placed on top of layoutMain.
            layoutProgress = new RelativeLayout(context);
            layoutProgress.setId(getNextId());
            layoutProgress.setBackgroundResource(R.drawable.border_for_clear_dialog);
            LayoutParams paramsMain = new LayoutParams(FP, FP);
            layoutProgress.setLayoutParams(paramsMain);

            barCircle = new ProgressBar(context);
            RelativeLayout.LayoutParams paramsBarCircle = new RelativeLayout.LayoutParams(
                    pxWidth / 5,
                    pxWidth / 5);
            paramsBarCircle.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            barCircle.setLayoutParams(paramsBarCircle);

            // Removing a view that is not attached does nothing, so these remove-then-add pairs
            // simply attach the fresh views.
            try {
                layoutProgress.removeView(barCircle);
            } catch (Exception | OutOfMemoryError e) {
            }
            try {
                layoutProgress.addView(barCircle);
            } catch (Exception | OutOfMemoryError e) {
            }
            try {
                layoutMain.removeView(layoutProgress);
            } catch (Exception | OutOfMemoryError e) {
            }
            try {
                layoutMain.addView(layoutProgress);
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        // Reads the duration of the source file
        @Override
        protected Boolean doInBackground(Boolean... wl) {
            try {
                Thread.currentThread().setName("startAsynk");
            } catch (Throwable t) {
            }
            // MediaPlayer is prepared synchronously on this worker thread, so the UI is not
            // blocked while the file is opened.
            MediaPlayer mpSource = null;
            try {
                mpSource = new MediaPlayer();
                mpSource.setDataSource(mainFile.getAbsolutePath());
                mpSource.prepare();
                // getDuration gives milliseconds, or a negative value when the duration is
                // unknown, which onPostExecute then ignores through its positive check.
                newSecForMP = (long) mpSource.getDuration();
                mpSource.reset();
                mpSource.release();
                mpSource = null;
            } catch (final Exception e) {
                // On failure the player is still released; the duration stays 0 and the stored
                // value keeps its previous content.
                if (mpSource != null) {
                    mpSource.release();
                }
            }
            // The result is not used; onPostExecute relies on newSecForMP instead.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                layoutProgress.removeView(barCircle);
            } catch (Throwable t) {
            }
            try {
                layoutMain.removeView(layoutProgress);
            } catch (Throwable t) {
            }

            try {
                // Only a positive duration replaces the stored one, and only then are the texts
                // filled.
                if (newSecForMP > 0) {
                    try {
                        mainFileDurationMilSec = newSecForMP;
                        setNewText(context);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Converts the pixel bounds into times by the share of the bar width, then estimates the
     * output size from the source's average bytes per millisecond.
     */
    private static void setNewText(Context context) {
        try {
            // When the duration is still 0, the start and end show zero times and the final
            // division throws ArithmeticException, which is ignored, leaving the size text
            // unchanged.
            txtDuration.setText(context.getString(R.string.cutModuleDuration) + " " + Load.getTimeFormatMilSec(mainFileDurationMilSec));

            // With a duration of 240,000 ms on a 1080 px bar and start 270, this gives 240,000 ×
            // 270 / 1080 = 60,000 ms; an end of 810 gives 180,000 ms.
            long xStartForCutSec = (long) ((mainFileDurationMilSec * xStartForCut) / pxWidth);
            txtStart.setText(Load.getTimeFormatMilSec(xStartForCutSec));
//----------------
            long xEndForCutSec = (long) ((mainFileDurationMilSec * xEndForCut) / pxWidth);
            txtEnd.setText(Load.getTimeFormatMilSec(xEndForCutSec));
            // From here on, the variable holds the selection length: 180,000 − 60,000 = 120,000 ms
            // in the example.
            xEndForCutSec = xEndForCutSec - xStartForCutSec;
            txtNewDuration.setText(context.getString(R.string.cutModuleDurationNew) + " " + Load.getTimeFormatMilSec(xEndForCutSec));
//---------------
            xEndForCutSec = (xEndForCutSec * mainFileLengthBytes) / mainFileDurationMilSec;
            // The size is length × file bytes / duration; for a 4,800,000-byte file in the example
            // that is 120,000 × 4,800,000 / 240,000 = 2,400,000 bytes.
            txtNewFileSize.setText(context.getString(R.string.cutModuleNewFileSize) + " " + Load.getFileSize(xEndForCutSec));
        } catch (Exception e) {
        }
    }

    /**
     * Moves the start bound left by one step, not below 0, then refreshes the texts and the bar.
     */
    private void seekToBack() {
        try {
            // The step is 200 ms, or, when one pixel spans more than 200 ms, one pixel's time plus
            // 1 ms, so each press moves at least one pixel. At 240,000 ms on 1080 px one pixel is
            // 222 ms, so the step is 223 ms and moves 223 × 1080 / 240,000 = 1 px.
            int soll = 200;
            if (mainFileDurationMilSec / pxWidth > 200) {
                soll = (int) (mainFileDurationMilSec / pxWidth) + 1;
            }
            // For a 60,000 ms file on 1080 px the step stays 200 ms and becomes 200 × 1080 /
            // 60,000 = 3 px. With a duration of 0 this division throws, and the catch leaves the
            // selection unchanged.
            long seek = (soll * pxWidth) / mainFileDurationMilSec;
            xStartForCut = xStartForCut - seek;
            if (xStartForCut < 0) {
                xStartForCut = 0;
            }
            setNewText(Cut.this);
            colorPicker.setNewMas();
            colorPicker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the start bound right by one step; the start can push the end along when they meet.
     */
    private void seekToNext() {
        try {
            int soll = 200;
            if (mainFileDurationMilSec / pxWidth > 200) {
                soll = (int) (mainFileDurationMilSec / pxWidth) + 1;
            }
            long seek = (soll * pxWidth) / mainFileDurationMilSec;
            xStartForCut = xStartForCut + seek;
            // At the right edge the selection shrinks to the last pixel: start at width − 1 and
            // end at width.
            if (xStartForCut >= pxWidth) {
                xStartForCut = pxWidth - 1;
                xEndForCut = pxWidth;
            }
            // If start reaches end, end moves one pixel right when there is room and start sits
            // just left of it. With start 808, end 810 and a 3 px step, start becomes 811, then
            // end moves to 811 and start to 810.
            if (xStartForCut >= xEndForCut) {
                if (xEndForCut < pxWidth) {
                    xEndForCut = xEndForCut + 1;
                }
                xStartForCut = xEndForCut - 1;
            }

            setNewText(Cut.this);
            colorPicker.setNewMas();
            colorPicker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the end bound left by one step and keeps it above start.
     */
    private void seekToBackEnd() {
        try {
            int soll = 200;
            if (mainFileDurationMilSec / pxWidth > 200) {
                soll = (int) (mainFileDurationMilSec / pxWidth) + 1;
            }
            long seek = (soll * pxWidth) / mainFileDurationMilSec;
            xEndForCut = xEndForCut - seek;
            // A negative end is set to 1, not to 0, because 0 would mark the selection as not yet
            // set.
            if (xEndForCut < 0) {
                xEndForCut = 1;
            }

            // When end passes start, start moves one pixel left if it can and end sits one pixel
            // after it. With start 400, end 402 and a 3 px step, end 399 makes start 399 and end
            // 400.
            if (xEndForCut < xStartForCut) {
                if (xStartForCut > 0) {
                    xStartForCut = xStartForCut - 1;
                }
                xEndForCut = xStartForCut + 1;
            }

            setNewText(Cut.this);
            colorPicker.setNewMas();
            colorPicker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the end bound right by one step, never past the bar width.
     */
    private void seekToNextEnd() {
        try {
            int soll = 200;
            if (mainFileDurationMilSec / pxWidth > 200) {
                soll = (int) (mainFileDurationMilSec / pxWidth) + 1;
            }
            long seek = (soll * pxWidth) / mainFileDurationMilSec;
            xEndForCut = xEndForCut + seek;
            if (xEndForCut > pxWidth) {
                xEndForCut = pxWidth;
            }
            setNewText(Cut.this);
            colorPicker.setNewMas();
            colorPicker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as a toggle: if the player service is playing the current output file it is stopped,
     * otherwise testAsynk writes the section and starts playing it.
     */
    private void testPlay() {
        try {
            // The comparison uses the path of newCutFile, so it only matches the file this screen
            // wrote.
            if (ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.absolutePathForPlay != null && ServiceFolderPlayer.absolutePathForPlay.equals(newCutFile.getAbsolutePath())) {
                ServiceFolderPlayer.stopMPFolder(Cut.this);
            } else {
                new testAsynk(Cut.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Polls the player service once a second, keeping the Test button labelled Stop while it plays
     * and restoring the Test label once playback has ended. Each call posts at most one follow-up,
     * so the chain ends with the first non-playing check.
     */
    private static void handlerTestPlay(final Context context) {
        try {
            // This checks only whether the service is playing, not which file it is playing.
            if (ServiceFolderPlayer.isPlay()) {
                txtBottomTest.setText(context.getString(R.string.cutModuleStop));
                final Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handlerTestPlay(context);
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            } else {
                txtBottomTest.setText(context.getString(R.string.cutModuleTest));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks the output path as "<name> cut<N><ext>" in the folder from Load.getDirCreateNewFile,
     * with N the smallest number whose file does not exist. On any exception newCutFile keeps its
     * previous value.
     */
    private static void createNewFile() {
        try {
            File dir = Load.getDirCreateNewFile(mainFile.getParentFile());
            String name = mainFile.getName();
            // Splitting at the last dot with a position above 0 keeps the extension separate:
            // "song.mp3" gives "song" and ".mp3", "a.b.mp3" gives "a.b" and ".mp3", and ".mp3"
            // stays whole with no extension.
            String ext = "";
            // Search extansion
            int iExt = name.lastIndexOf(".");
            // If an extension is found, split it off the name
            if (iExt > 0) {
                ext = name.substring(iExt);
                name = name.substring(0, iExt);
            }
            // With "song cut1.mp3" already present in the output folder, N rises to 2.
            int i = 1;
            try {
                while (true) {
                    File newTmpFileCut = new File(dir, name + " cut" + String.valueOf(i) + ext);
                    if (newTmpFileCut.exists()) {
                        i++;
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
            }
            // The second search runs unless the source folder's path equals the output folder's
            // name, ignoring case. It continues counting from N in the source folder, where a
            // saved cut is later moved, so "song cut2.mp3" there raises N to 3.
            if (!mainFile.getParent().equalsIgnoreCase(dir.getName())) {
                try {
                    while (true) {
                        File newTmpFileCut = new File(mainFile.getParentFile(), name + " cut" + String.valueOf(i) + ext);
                        if (newTmpFileCut.exists()) {
                            i++;
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }

            newCutFile = new File(dir, name + " cut" + String.valueOf(i) + ext);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the selected bytes of the source into the output file. With isSave false it then
     * plays the result; with isSave true it moves the file next to the source when needed and
     * picks the next output name. The byte bounds and file references are taken in onPreExecute on
     * the UI thread, so touching the bar during the copy does not change a copy that is running.
     */
    public static class testAsynk extends AsyncTask<Boolean, Boolean/*progress*/, Boolean/*result*/> {
        Context context;
        ProgressBar barCircle;
        /**
         * isSave selects between saving and test playback for both the move after the copy and the
         * actions in onPostExecute.
         */
        boolean isSave;
        RelativeLayout layoutProgress;
        /**
         * These are snapshots of mainFile and newCutFile, used by the background copy and by
         * onPostExecute.
         */
        File tmpMainFile, tmpCutFile;
        /**
         * These are absolute byte offsets in the source: start is inclusive and end is where the
         * copy stops.
         */
        long newFileBytesStart = 0, newFileBytesEnd = 0;

        public testAsynk(Context context, boolean isSave) {
            this.context = context;
            this.isSave = isSave;
        }

        // Before starting background thread show the progress bar
        @Override
        protected void onPreExecute() {
            layoutProgress = new RelativeLayout(context);
            layoutProgress.setId(getNextId());
            layoutProgress.setBackgroundResource(R.drawable.border_for_clear_dialog);
            LayoutParams paramsMain = new LayoutParams(FP, FP);
            layoutProgress.setLayoutParams(paramsMain);

            barCircle = new ProgressBar(context);
            RelativeLayout.LayoutParams paramsBarCircle = new RelativeLayout.LayoutParams(
                    pxWidth / 5,
                    pxWidth / 5);
            paramsBarCircle.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            barCircle.setLayoutParams(paramsBarCircle);

            try {
                layoutProgress.removeView(barCircle);
            } catch (Exception | OutOfMemoryError e) {
            }
            try {
                layoutProgress.addView(barCircle);
            } catch (Exception | OutOfMemoryError e) {
            }
            try {
                layoutMain.removeView(layoutProgress);
            } catch (Exception | OutOfMemoryError e) {
            }
            try {
                layoutMain.addView(layoutProgress);
            } catch (Exception | OutOfMemoryError e) {
            }

            // Taking the references here means a createNewFile that runs during the copy cannot
            // redirect the bytes to another file.
            tmpMainFile = mainFile;
            tmpCutFile = newCutFile;
            // Converts the pixel selection to byte offsets within the audio after the ID3v2 tag,
            // by the same proportion used for time. For example, a 4,800,000-byte file without a
            // tag on a 1080 px bar with start 270 and end 810 gives start 1,200,000 and end
            // 3,600,000. This assumes bytes are spread evenly over the duration.
            newFileBytesStart = (xStartForCut * (mainFileLengthBytes - TAG_SIZE)) / pxWidth + TAG_SIZE;
            newFileBytesEnd = (xEndForCut * (mainFileLengthBytes - TAG_SIZE)) / pxWidth + TAG_SIZE;
        }

        // Writes the selected part of the source file into the cut file
        @Override
        protected Boolean doInBackground(Boolean... wl) {
            try {
                Thread.currentThread().setName("testAsynk");
            } catch (Throwable t) {
            }
            try {
                // An existing file of the same name, such as the previous test cut, is replaced
                // with an empty one.
                if (tmpCutFile.exists()) {
                    tmpCutFile.delete();
                }
                tmpCutFile.createNewFile();

                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    long allSize = 0;
                    fis = new FileInputStream(tmpMainFile);
                    fos = new FileOutputStream(tmpCutFile);
                    //Copy TAG
                    long limit = 0;
                    // When there is a tag, it is copied first in 512, then 128, then 32-byte
                    // blocks, then byte by byte, so exactly TAG_SIZE bytes are written. For a
                    // 1000-byte tag: one 512 block (488 left), three 128 blocks (104 left), three
                    // 32 blocks (8 left), then 8 single bytes.
                    int read = 0;
                    // Copy FullTAG if TAG != 0 and NewFile is not from start TAG
                    if (TAG_SIZE > 0 && newFileBytesStart > 0 && TAG_SIZE > limit) {
                        //Copy TAG in 512-byte blocks
                        if (TAG_SIZE - limit > 512) {
                            byte[] readByte0 = new byte[512];
                            while ((read = fis.read(readByte0)) != -1) {
                                allSize += read;
                                // записываем считанный массив
                                fos.write(readByte0, 0, read);
                                if (TAG_SIZE - allSize < 512) {
                                    break;
                                }
                            }
                        }
                        //Copy TAG in 128-byte blocks
                        if (TAG_SIZE - allSize > 128) {
                            byte[] readByte64 = new byte[128];
                            while ((read = fis.read(readByte64)) != -1) {
                                allSize += read;
                                // записываем считанный массив
                                fos.write(readByte64, 0, read);
                                if (TAG_SIZE - allSize < 128) {
                                    break;
                                }
                            }
                        }
                        //Copy TAG in 32-byte blocks
                        if (TAG_SIZE - allSize > 32) {
                            byte[] readByte64 = new byte[32];
                            while ((read = fis.read(readByte64)) != -1) {
                                allSize += read;
                                // записываем считанный массив
                                fos.write(readByte64, 0, read);
                                if (TAG_SIZE - allSize < 32) {
                                    break;
                                }
                            }
                        }
                    }
                    // Copy the rest of the TAG byte by byte
                    if (TAG_SIZE > 0 && newFileBytesStart > 0 && allSize < TAG_SIZE) {
                        // A start inside the tag is moved to the tag's end, so the audio copy
                        // never writes tag bytes twice.
                        if (newFileBytesStart < TAG_SIZE) {
                            newFileBytesStart = TAG_SIZE;
                        }
                        byte[] readByte = new byte[1];
                        for (int j = (int) allSize; j < TAG_SIZE; j++) {
                            try {
                                read = fis.read(readByte);
                                allSize += read;
                                // записываем считанный массив
                                fos.write(readByte, 0, read);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                    // skip towards the start position
                    if (newFileBytesStart > 0 && allSize > newFileBytesStart) {
                        // jamp from 64 bytes
                        if (allSize > newFileBytesStart - 100) {
                            byte[] readByte64 = new byte[64];
                            while ((read = fis.read(readByte64)) != -1) {
                                // имеем считанные байты
                                allSize += read;
                                if (allSize >= newFileBytesStart - 65) {
                                    break;
                                }
                            }
                        }
                        // jamp from 1 bytes
                        if (allSize > newFileBytesStart - 1) {
                            byte[] readByte1 = new byte[1];
                            while ((read = fis.read(readByte1)) != -1) {
                                // имеем считанные байты
                                allSize += read;
                                if (allSize >= newFileBytesStart - 1) {
                                    break;
                                }
                            }
                        }
                    }
                    // The main copy reads 512-byte blocks and writes a block once the running
                    // count after the read has reached start, so output begins at the block that
                    // crosses start. With a 1000-byte tag and start 1,200,000, the first block
                    // written ends at 1,200,104 and so begins 408 bytes before start.
                    byte[] readByte512 = new byte[512];
                    // For a selection shorter than 512 bytes, single-byte reads are used, so both
                    // ends are byte exact.
                    if (newFileBytesEnd - newFileBytesStart < 512) {
                        readByte512 = new byte[1];
                    }
                    while ((read = fis.read(readByte512)) != -1) {
                        // имеем считанные байты
                        allSize += read;
                        if (allSize >= newFileBytesStart) {
                            // записываем считанный массив
                            fos.write(readByte512, 0, read);
                        }
                        // The block loop stops within 512 bytes of end: with end 3,600,000 and a
                        // 1000-byte tag it stops at 3,599,848, after which the byte loop copies
                        // the last 152 bytes.
                        if (allSize >= newFileBytesEnd - 512) {
                            break;
                        }
                    }
                    // The byte loop writes single bytes until the count reaches end, so the file
                    // stops exactly at newFileBytesEnd unless the source ends first.
                    if (newFileBytesEnd - newFileBytesStart > 1) {
                        byte[] readByte = new byte[1];
                        // copy last
                        while ((read = fis.read(readByte)) != -1) {
                            // имеем считанные байты
                            allSize += read;
                            if (allSize >= newFileBytesStart) {
                                // записываем считанный массив
                                fos.write(readByte, 0, read);
                            }
                            if (allSize >= newFileBytesEnd) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // On a read or write failure both streams are closed separately, so one
                    // failing close does not skip the other, and false makes onPostExecute show
                    // the error toast.
                    try {
                        fis.close();
                    } catch (Exception e1) {
                    }
                    try {
                        fos.close();
                    } catch (Exception e1) {
                    }
                    return false;
                }
                try {
                    fis.close();
                    fos.close();
                } catch (Exception e) {
                }
                try {
                    // When a saved cut was written to a folder other than the source folder, it is
                    // moved next to the source. The database path is updated only if no file of
                    // that name already exists there.
                    if(isSave && !tmpMainFile.getParent().equalsIgnoreCase(tmpCutFile.getParent())) {
                        copyFile(tmpCutFile, new File(tmpMainFile.getParentFile(), tmpCutFile.getName()));
                    }
                } catch (Throwable t) {
                }
            } catch (Exception e) {
                return false;
            }
            // null means success; onPostExecute treats every result other than Boolean.FALSE as
            // success.
            return null;
        }

        /**
         * The overlay is removed first, then one of three outcomes runs: an error toast, a new
         * output name after a save, or playback of the test file.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            try {
                layoutProgress.removeView(barCircle);
            } catch (Exception | OutOfMemoryError e) {
            }
            try {
                layoutMain.removeView(layoutProgress);
            } catch (Exception | OutOfMemoryError e) {
            }
            try {
                if (Boolean.FALSE.equals(result)) {
                    Load.toastShow(context, "Error", Toast.LENGTH_LONG);
                } else if (isSave) {
                    // A fresh output name after a save keeps the next save from overwriting this
                    // one, and it also means the deletion in onStop targets the new name, not the
                    // file just saved.
                    createNewFile();
                    if (txNewFile != null) {
                        txNewFile.setText(context.getString(R.string.cutModuleNewFile) + " " + newCutFile.getName());
                    }
                    if (txtPath != null) {
                        txtPath.setText(context.getString(R.string.cutModulePath) + " " + newCutFile.getParent());
                    }
                } else {
                    // Playback starts only for an existing, non-empty output, so a copy that wrote
                    // nothing starts no player.
                    if (tmpCutFile != null && tmpCutFile.exists() && tmpCutFile.length() > 0) {
                        // These Load and OpenFolder fields are reset before OpenFolder.createMPNew
                        // is asked to play the cut file from position 0.
                        OpenFolder.CODE_MP_FOLDER = 0;
                        Load.savePauseForDuration = 0;
                        Load.savePauseForFile = "";
                        Load.prefLoadEndFormNoSave = true;
                        OpenFolder.createMPNew(context, tmpCutFile.getAbsolutePath(), "play", 0, false);
                        txtBottomTest.setText(context.getString(R.string.cutModuleStop));
                        // The first check runs after 3 seconds, giving the service time to start;
                        // after that handlerTestPlay checks once a second.
                        final Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handlerTestPlay(context);
                                } catch (Exception e) {
                                }
                            }
                        }, 3000);
                    }
                }
            } catch (Exception e) {
                Load.toastShow(context, "Error", Toast.LENGTH_LONG);
            }
        }

        /**
         * Runs only when the source file exists and is non-empty and the destination does not
         * exist, then hands the transfer to Load.moveFileToNewFolder.
         */
        public void copyFile(File from, File to) {
            if (from != null && from.exists() && from.length() > 0 && to != null && !to.exists()) {
                Load.moveFileToNewFolder(context, from, to, false);
                // при вставках в БД или выборка данных по путям будем иметь единый путь - 1 вариант
                if (to.exists() && to.length() > 0) {
                    // The check after the move makes the database update run only when the move
                    // produced a non-empty file at the destination.
                    Load.updatePathForDB(context, from.getAbsolutePath(), to.getAbsolutePath(), to.getName());
                }
            }
        }
    }

    /// ------RESUME--PAUSE---STOP-------
    @Override
    public void onResume() {
        // The Load.isActivityCloudStart flag is true while this screen is between onResume and
        // onStop.
        Load.isActivityCloudStart = true;
        try {
            Load.setPreferencesDM(Cut.this, getWindowManager().getDefaultDisplay());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // Orientation preference 2 locks portrait, 1 locks landscape, and any other value
            // follows the sensor; a rotation recreates the activity through the isChengeMode path.
            if (Load.prefOrientationMode == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Load.prefOrientationMode == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }


        super.onResume();
    }

    /// ------RESUME--PAUSE---STOP-------
    @Override
    public void onStop() {
        // When finishing, the views are detached from the static root so it does not keep this
        // screen's views.
        Load.isActivityCloudStart = false;
        if (Cut.this.isFinishing()) {
            try {
                layoutMain.removeAllViews();
            } catch (Exception e) {
            }
        }
        // A stop without finishing, such as a rotation or leaving the app, keeps the state for the
        // next onCreate.
        if (!Cut.this.isFinishing()) {
            isChengeMode = true;
        } else {
            isChengeMode = false;
            // When closing, playback is stopped only if the service is playing this screen's
            // output file.
            if (ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.absolutePathForPlay != null && ServiceFolderPlayer.absolutePathForPlay.equals(newCutFile.getAbsolutePath())) {
                ServiceFolderPlayer.stopMPFolder(Cut.this);
            }
            // The output path is handed to Load.deleteFileAsynk on a pool thread; after a save
            // this path is already the next unused name.
            new Load.deleteFileAsynk(Cut.this, newCutFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        }
        super.onStop();
    }
}
