/*
 * Shows a dialog for choosing the window background, with a horizontal strip of choices. The strip
 * holds a folder entry, built-in drawables, two themes, images already cached on external storage,
 * and an internet entry. The constructor paints the dialog with the current background, and
 * onStart builds the strip through setLayoutMain and setDate. A first tap on an entry previews it
 * on the dialog window, and a second tap on the same entry commits it and dismisses. A commit
 * writes to the static fields in Load and to SharedPreferences, or sets flags in Preferences. For
 * downloads, getInternetQuery checks the network settings, then asyncGetInternet fetches a
 * '#'-separated list of image URLs into output. asyncGetInternetImage then downloads up to five
 * uncached images per run into the cache folder, and a tile is added for each one. onStop raises
 * the static stop flag so that a running download ends early.
 */
package com.cysavik.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogThemeFon extends Dialog {
    Context context;

    /**
     * Resource id of the last previewed built-in or theme entry. The two-tap methods compare
     * against it to recognise a second tap. It is static and set once from Load.prefThemeFonId
     * when the class initialises, so it outlives each dialog. Tapping the active background, or an
     * entry previewed in an earlier dialog, therefore commits on the first tap.
     */
    static int tmpNewResId = Load.prefThemeFonId;
    private LinearLayout layout0;
    private RelativeLayout layoutMain;
    private LinearLayout layoutBottom;
    private TextView txtItemTitle;
    /**
     * Base label size: newItemBmp and newInternetLayoutProgress use TEXT_SIZE - 3, which is 12 in
     * setTextSize's default scaled-pixel unit.
     */
    private static int TEXT_SIZE = 15;
    /**
     * The fixed ids given to layoutMain and layout0 when setLayoutMain builds them.
     */
    private final int ID_LAYOUT_SCROLL = 702;
    private final int ID_LAYOUT_0 = 703;
    /**
     * Scroll container for the strip, pinned to the bottom of layoutMain. It is recreated by every
     * setDate call.
     */
    private HorizontalScrollView scroolTop;

    /**
     * Absolute path of the downloaded image being previewed, or empty when none is.
     * setNewSettings(String) compares against it to detect a second tap. The built-in path and
     * setDate clear it.
     */
    private String SELECT_FON_INTERNET = "";

    /**
     * Static so the background download loop can see it. The constructor clears it and onStop sets
     * it, and the loop checks it before writing each byte.
     */
    private static boolean STOP_LOAD_IMAGE_OF_INTERNET;

    /**
     * Running number for the "internetN" labels on downloaded-image tiles. setDate resets it, and
     * each tile shown from the cache or from a new download increments it.
     */
    private static int COUNT_FILE_NAME_OF_INTERNET_NAME = 0;
    /**
     * The last tile in the strip: either the internet button or a progress spinner. The async
     * tasks swap it out, so it must always reference the view currently in layoutBottom.
     */
    private LinearLayout imgFonInternet;
    /**
     * Set once a network query has passed the settings checks. Later taps in the same dialog then
     * skip straight to getInternet.
     */
    private boolean ignoreWiFi = false;
    /**
     * Queue of image URLs, filled on the UI thread by asyncGetInternet.onProgressUpdate.
     * asyncGetInternetImage consumes it from index 0 in the background.
     */
    List<String> output;
    /**
     * Recreated empty by getInternet. onStop hands it to Preferences when it is non-empty and a
     * downloaded image was committed.
     */
    List<String> outputForDel;

    private SharedPreferences preferences;

    /**
     * Before the layout exists, the constructor sets the dialog window's background to the stored
     * background. prefThemeFonId 0 means a custom image file in the settings folder. If that file
     * is missing, Load.prefThemeFonId is rewritten to fon_lv_5. If the file cannot be shown, the
     * built-in drawable path below takes over.
     */
    @SuppressWarnings("deprecation")
    public DialogThemeFon(Context context2) {
        super(context2);

        this.context = context2;

        // requestWindowFeature must be called before any content is set, which only happens later
        // in onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The flag is static, and an earlier dialog's onStop may have left it true, which would
        // stop new downloads at their first byte.
        STOP_LOAD_IMAGE_OF_INTERNET = false;

        // true once a custom background from the settings folder has been applied
        boolean taok = false;
        try {
            // Zero selects the user's own image file rather than a drawable resource id.
            if (Load.prefThemeFonId == 0){
                File fon = new File(new File(Load.getSettingsDirAbsolutePuth()), Load.getSettingsSelectedFonName());
                if(fon.exists()){

                    // First pass reads only the image size through inJustDecodeBounds, so no
                    // full-size bitmap is allocated before the sample size is known.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = Load.decodeFile(fon.getAbsolutePath(), options);
                    int scale = 1;
                    // Doubles the sample size while either dimension is still at least twice the
                    // display's. For a 4000x3000 file on a 1080x1920 display: 4000 >= 2160 gives
                    // scale 2, then 2000 and 1500 fall below 2160 and 3840, so the image decodes
                    // at 2000x1500. The single '|' is a plain boolean OR here.
                    while ((options.outWidth / scale >= Load.DISPLAY_MAIN_WIDTH * 2) | options.outHeight / scale >= Load.DISPLAY_MAIN_HEIGHT * 2) {
                        scale *= 2;
                    }

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = scale;
                    bitmap = Load.decodeFile(fon.getAbsolutePath(), opts);
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    drawable.setCallback(null);
                    if (Load.prefThemeFonType == 3){
                        // LEFT|RIGHT plus TOP|BOTTOM OR together to Gravity.FILL, so type 3
                        // stretches the bitmap over the window. Type 2 centres it, and any other
                        // type tiles it.
                        drawable.setGravity(Gravity.CENTER | Gravity.LEFT | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM);
                    }else if (Load.prefThemeFonType == 2){
                        drawable.setGravity(Gravity.CENTER);
                    }else{
                        drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
                    }

                    getWindow().setBackgroundDrawable(drawable);
                    // Set only after the background is applied, so any exception or out-of-memory
                    // error above leaves it false and triggers the fallback.
                    taok = true;
                }else{
                    // Missing custom file: switch the shared setting to a built-in drawable so the
                    // fallback below has a resource to decode.
                    Load.prefThemeFonId = R.drawable.fon_lv_5;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
            Load.toatsOutOfMemory(context);
        }
        // Reached when the id is a resource, when the custom file was missing, or when decoding it
        // failed.
        if (!taok){
            try {
                BitmapDrawable drawable;
                if (Load.prefThemeFonType != 1) {
                    // Non-tiled types are scaled to 90% of the display, which matches the dialog
                    // body size. A 1080x1920 display gives a 972x1728 bitmap.
                    drawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), Load.prefThemeFonId), Load.DISPLAY_MAIN_WIDTH * 9 / 10, Load.DISPLAY_MAIN_HEIGHT * 9 / 10, false));
                } else{
                    // Type 1 keeps the resource at its own size and repeats it in both directions.
                    drawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), Load.prefThemeFonId));
                    drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
                }

                drawable.setCallback(null);
                getWindow().setBackgroundDrawable(drawable);
            }catch (Exception e) {
                e.printStackTrace();
            }catch (OutOfMemoryError e){
                e.printStackTrace();
                Load.toatsOutOfMemory(context);
            }
        }


        Load.startGC();
    }

    /**
     * Builds the whole view tree and installs it, and runs on every onStart because onStop tears
     * the tree down. layout0 carries the border and holds layoutMain, a RelativeLayout of 90% of
     * the display on each side. layoutMain holds the title at its top and the scrolling strip at
     * its bottom.
     */
    private void setLayoutMain(){
        if (layout0 != null){
            layout0.removeAllViews();
            layout0 = null;
        }
        layout0 = new LinearLayout(context);
        layout0.setId(ID_LAYOUT_0);
        layout0.setOrientation(LinearLayout.VERTICAL);
        layout0.setGravity(Gravity.TOP);
        layout0.setBackgroundResource(R.drawable.border_for_ramka);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Width is the display minus a tenth: 1080 becomes 972. The minimum width is set too, so
        // the dialog cannot shrink below it.
        lp2.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
        layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
        layout0.setLayoutParams(lp2);

        layoutMain = new RelativeLayout(context);
        layoutMain.setId(ID_LAYOUT_SCROLL);
        layoutMain.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        lp.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
        lp.height = Load.DISPLAY_MAIN_HEIGHT - Load.DISPLAY_MAIN_HEIGHT / 10;
        layoutMain.setMinimumHeight(Load.DISPLAY_MAIN_HEIGHT - Load.DISPLAY_MAIN_HEIGHT / 10);
        layoutMain.setLayoutParams(lp);

        // Must run before the addView calls below, because it creates txtItemTitle and scroolTop.
        setDate();

        if (layoutMain != null){
            layout0.addView(layoutMain);
        }
        if (txtItemTitle != null){
            layoutMain.addView(txtItemTitle);
        }
        if (scroolTop != null){
            layoutMain.addView(scroolTop);
        }


        // Installed last, once the tree is complete.
        setContentView(layout0);

    }

    /**
     * Creates the title and the strip contents. Their order in layoutBottom is the folder entry,
     * five built-ins, entry 777, two themes, cached downloads and, last, the internet button. Each
     * call resets the download counter and any pending downloaded-image preview.
     */
    private void setDate(){
        COUNT_FILE_NAME_OF_INTERNET_NAME = 0;
        SELECT_FON_INTERNET = "";

        scroolTop = new HorizontalScrollView(context);
        scroolTop.setHorizontalScrollBarEnabled(false);
        scroolTop.setHorizontalFadingEdgeEnabled(false);
        scroolTop.setVerticalScrollBarEnabled(false);
        scroolTop.setVerticalFadingEdgeEnabled(false);
        // The strip is a quarter of the display height and is anchored to the bottom of
        // layoutMain. On a 1920-pixel display that is 480 pixels, which is also the tile height
        // used by the item builders.
        RelativeLayout.LayoutParams lScroolTop = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Load.DISPLAY_MAIN_HEIGHT / 4);
        lScroolTop.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        scroolTop.setMinimumHeight(Load.DISPLAY_MAIN_HEIGHT / 4);
        scroolTop.setLayoutParams(lScroolTop);


        layoutBottom = new LinearLayout(context);
        LinearLayout.LayoutParams lItemTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Load.DISPLAY_MAIN_HEIGHT / 4);
        layoutBottom.setMinimumHeight(Load.DISPLAY_MAIN_HEIGHT / 4);
        layoutBottom.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
        layoutBottom.setLayoutParams(lItemTitle);
        layoutBottom.setBackgroundColor(Color.DKGRAY);
        scroolTop.addView(layoutBottom);

        txtItemTitle = new TextView(context);
        txtItemTitle.setText(context.getString(R.string.PreferencesTopThemeFon));
        txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        txtItemTitle.setTextColor(Color.WHITE);
        txtItemTitle.setGravity(android.view.Gravity.CENTER);
        txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        txtItemTitle.setPadding(5, 5, 5, 5);
        txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);

        // The title takes a tenth of the display height at the top of layoutMain.
        RelativeLayout.LayoutParams lItemTitle0 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Load.DISPLAY_MAIN_HEIGHT / 10);
        lItemTitle0.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        txtItemTitle.setLayoutParams(lItemTitle0);

        LinearLayout button0 = null, button1 = null, button2 = null, button3 = null, button4 = null, button5 = null, button6 = null, button7 = null, button8 = null;

        try{
            // Entry 0 passes resId 0, which sends setNewSettings down its folder branch instead of
            // previewing.
            button0 = newItemBmp(0, R.string.PreferencesTopThemeFon0);
            button0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        setNewSettings(0, 0);
                    }catch (Exception e) {

                    }catch (Error e){

                    }
                }
            });
            button1 = newItemBmp(R.drawable.fon_lv, R.string.PreferencesTopThemeFon1);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        setNewSettings(1, R.drawable.fon_lv);
                    }catch (Exception e) {

                    }catch (Error e){

                    }
                }
            });
            button2 = newItemBmp(R.drawable.fon_lv_2, R.string.PreferencesTopThemeFon2);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        setNewSettings(2, R.drawable.fon_lv_2);
                    }catch (Exception e) {

                    }catch (Error e){

                    }
                }
            });
            button3 = newItemBmp(R.drawable.fon_lv_3, R.string.PreferencesTopThemeFon3);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        setNewSettings(3, R.drawable.fon_lv_3);
                    }catch (Exception e) {

                    }catch (Error e){

                    }
                }
            });
            button4 = newItemBmp(R.drawable.fon_lv_4, R.string.PreferencesTopThemeFon4);
            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        setNewSettings(4, R.drawable.fon_lv_4);
                    }catch (Exception e) {

                    }catch (Error e){

                    }
                }
            });
            button5 = newItemBmp(R.drawable.fon_lv_5, R.string.PreferencesTopThemeFon5);
            button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        setNewSettings(5, R.drawable.fon_lv_5);
                    }catch (Exception e) {

                    }catch (Error e){

                    }
                }
            });
            // This entry stores 777 as its theme number instead of the next index in sequence.
            button6 = newItemBmp(R.drawable.fon_lv_777, R.string.PreferencesTopThemeFon6);
            button6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        setNewSettings(777, R.drawable.fon_lv_777);
                    }catch (Exception e) {

                    }catch (Error e){

                    }
                }
            });

            // Theme entries come from newThemaLayout, which returns null when the preview can't be
            // decoded, so they are checked before use.
            button7 = newThemaLayout(R.drawable.fon_space1_w, context.getString(R.string.PreferencesTopThemeThemeSpace1));
            if (button7 != null){
                button7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            setNewSettingsThema(R.drawable.fon_space1_w, R.drawable.fon_space1_h, Load.THEME_FONT_SPACE1);
                        }catch (Throwable e) {

                        }
                    }
                });
            }
            button8 = newThemaLayout(R.drawable.fon_music1_w, context.getString(R.string.PreferencesTopThemeThemeMusic1));
            if (button8 != null){
                button8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            setNewSettingsThema(R.drawable.fon_music1_w, R.drawable.fon_music1_h, Load.THEME_FONT_MUSIC1);
                        }catch (Throwable e) {

                        }
                    }
                });
            }

            // Adding happens only after every entry is built. Their order here is the order shown
            // in the strip.
            if (button0 != null){
                layoutBottom.addView(button0);
            }
            if (button1 != null){
                layoutBottom.addView(button1);
            }
            if (button2 != null){
                layoutBottom.addView(button2);
            }
            if (button3 != null){
                layoutBottom.addView(button3);
            }
            if (button4 != null){
                layoutBottom.addView(button4);
            }
            if (button5 != null){
                layoutBottom.addView(button5);
            }
            if (button6 != null){
                layoutBottom.addView(button6);
            }
            if (button7 != null){
                layoutBottom.addView(button7);
            }
            if (button8 != null){
                layoutBottom.addView(button8);
            }

        }catch (Exception e) {

        }

        // Backgrounds previously downloaded from the internet
        try {
            // The same folder that asyncGetInternetImage writes to. It is created if missing so
            // that listFiles has a directory to read.
            File folderInternet = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.cysavik.player/cache/fon");
            if (!folderInternet.exists()){
                folderInternet.mkdirs();
            }
            File children[];
            // listFiles can return null. Arrays.sort then throws, which the inner catch absorbs
            // before the null check below.
            children = folderInternet.listFiles();
            try{
                // Sorting by path keeps the cached tiles in a stable name order between openings.
                Arrays.sort(children);
            }catch (Exception e) {

            }catch (OutOfMemoryError e) {

            }
            if (children != null){
                for (int i = 0; i < children.length; i++){
                    // Accepts regular files whose name is non-empty and does not start with '.',
                    // ending in .cache, .jpg or .png. The length check guards the substring call.
                    if ((children[i].isFile()) && (children[i].getName().length() > 0) && (!children[i].getName().substring(0, 1).equals(".")) && ((children[i].getName().endsWith(".cache")) | (children[i].getName().endsWith(".jpg")) | (children[i].getName().endsWith(".png")))){
                        COUNT_FILE_NAME_OF_INTERNET_NAME++;
                        final String fileName = children[i].getAbsolutePath();
                        // The label counts only accepted files: the third shown file gets
                        // "internet3".
                        LinearLayout mFileMenuL = newInternetLayout(fileName, "internet"+String.valueOf(COUNT_FILE_NAME_OF_INTERNET_NAME));
                        if (mFileMenuL != null){
                            mFileMenuL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        setNewSettings(fileName);
                                    }catch (Exception e) {

                                    }catch (Error e){

                                    }
                                }
                            });
                            if ((layoutBottom != null) && (mFileMenuL != null)){
                                layoutBottom.addView(mFileMenuL);
                            }
                        }else{
                            // unreadable image: drop it from the cache
                            try {
                                children[i].delete();
                            } catch (NullPointerException e1) {
                                e1.printStackTrace();
                            }
                            // Undoes the increment so the next readable file takes this number.
                            COUNT_FILE_NAME_OF_INTERNET_NAME--;
                        }
                    }
                }
            }
        } catch (NullPointerException e) {

        }

        // Added after the cached tiles so that the internet entry is always last.
        addInternetButton(context);
    }

    /** The item that loads the list of backgrounds from the web (again, after a failed load). */
    private void addInternetButton(Context context) {
        // The -1 id makes newItemBmp show the internet icon. The click starts the network checks
        // with no overrides, so the user's settings apply.
        imgFonInternet = newItemBmp(context, -1, "internet");
        imgFonInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    getInternetQuery(false, false);
                }catch (Exception e) {

                }catch (Error e){

                }
            }
        });
        if (layoutBottom != null){
            layoutBottom.addView(imgFonInternet);
        }
    }

    /**
     * Resolves the label resource and delegates to the static builder. It returns null if that
     * throws, or if it runs out of memory after showing the out-of-memory notice.
     */
    @SuppressWarnings("deprecation")
    private LinearLayout newItemBmp(int resId, int context_res){
        try{
            return newItemBmp(context, resId, context.getString(context_res));
        }catch (Exception e) {
            return null;
        }catch (OutOfMemoryError e){
            Load.toatsOutOfMemory(context);
        }
        return null;
    }

    /**
     * Builds a square tile, a quarter of the display height on each side, with the label above an
     * image. For a 1920-pixel height, the tile is 480 pixels, a preview is 384 and an icon is 274.
     * It is static so the async tasks can call it with their own context. On an exception it
     * returns a bare empty layout, never null.
     */
    @SuppressWarnings({ "deprecation", "deprecation" })
    private static LinearLayout newItemBmp(Context context, int resId, String context_res){
        LinearLayout item;
        TextView item0;
        ImageView item1;
        try{
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 4, Load.DISPLAY_MAIN_HEIGHT / 4));

            item0 = new TextView(context);
            item0.setText(context_res);
            item0.setTextSize(TEXT_SIZE - 3);
            item0.setTextColor(Color.WHITE);
            item0.setGravity(Gravity.CENTER);

            item1 = new ImageView(context);
            item1.setPadding(5, 5, 5, 5);
            // resId > 0: background preview, 0: folder button, -1: internet button
            if (resId > 0){
                BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), resId));
                // Previews are tiled, so a small pattern fills the whole 384-pixel square.
                drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
                item1.setBackgroundDrawable(drawable);
                item1.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 5, Load.DISPLAY_MAIN_HEIGHT / 5));
            }else if (resId == 0){
                item.setBackgroundResource(R.drawable.border_for_null_row);
                item1.setImageResource(R.drawable.butt_top_folder);
                item1.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 7, Load.DISPLAY_MAIN_HEIGHT / 7));
            }else if (resId == -1){
                item.setBackgroundResource(R.drawable.border_for_null_row);
                item1.setImageResource(R.drawable.butt_top_internet);
                item1.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 7, Load.DISPLAY_MAIN_HEIGHT / 7));
            }

            item.addView(item0);
            item.addView(item1);
        }catch (Exception e) {
            item = new LinearLayout(context);
        }

        return item;
    }

    // First tap previews the background, a second tap on the same one applies it
    @SuppressWarnings("deprecation")
    private void setNewSettings(int numTemas1, int resId){
        // Choosing any built-in or folder entry discards a pending downloaded-image preview, so
        // that one needs two taps again.
        SELECT_FON_INTERNET = "";
        if (resId <= 0){
            // The folder entry dismisses at once and only raises a flag in Preferences. No preview
            // happens and nothing is written here.
            Preferences.CODE_FON_SELECTED_ACTION = true;
            this.dismiss();
        }else if (tmpNewResId == resId){
            // The preferences handle is fetched on first use and reused by later commits.
            if (preferences == null){
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
            }

            Load.prefThemeFont = numTemas1;
            // commit() writes synchronously, so the values are on disk before the dialog closes.
            preferences.edit().putInt("prefThemeFont", Load.prefThemeFont).commit();

            // Type 1 is the tiled mode, matching how the constructor draws a resource background
            // of this type.
            Load.prefThemeFonType = 1;
            preferences.edit().putInt("prefThemeFontType", Load.prefThemeFonType).commit();

            // Updated last, and after the writes, because the constructor and tmpNewResId read
            // this shared field.
            Load.prefThemeFonId = resId;

            this.dismiss();
        }else{
            // Remember the preview so that the next tap on the same entry commits it.
            tmpNewResId = resId;

            try {
                Bitmap dd = BitmapFactory.decodeResource(context.getResources(), resId);
                BitmapDrawable drawable = new BitmapDrawable(dd);

                drawable.setCallback(null);
                drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);

                getWindow().setBackgroundDrawable(drawable);
            }catch (OutOfMemoryError e){
                Load.toatsOutOfMemory(context);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        Load.startGC();
    }

    /**
     * Same two-tap flow as the built-in entries, but for themes. The first tap previews resId
     * stretched to 90% of the display. The second stores both resId and resIdH in Load, sets the
     * given theme font and type 2, and saves them. Because tmpNewResId is shared, a built-in
     * preview followed by a theme tap counts as a first tap.
     */
    @SuppressWarnings("deprecation")
    private void setNewSettingsThema(int resId, int resIdH, int prefThemeFont){
        if (tmpNewResId == resId){
            if (preferences == null){
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
            }

            Load.prefThemeFonId = resId;
            Load.prefThemeFonIdH = resIdH;

            Load.prefThemeFont = prefThemeFont;
            Load.prefThemeFonType = 2;

            preferences.edit().putInt("prefThemeFontType", Load.prefThemeFonType).commit();
            preferences.edit().putInt("prefThemeFont", Load.prefThemeFont).commit();
            preferences.edit().putInt("prefThemeFontType", 2).commit();

            this.dismiss();
        }else{
            tmpNewResId = resId;

            try {
                Bitmap dd = BitmapFactory.decodeResource(context.getResources(), resId);
                // Scaled to the dialog body size, 972x1728 on a 1080x1920 display. The gravity
                // flags then stretch and clip it to the window.
                BitmapDrawable drawable = new BitmapDrawable(Bitmap.createScaledBitmap(dd, Load.DISPLAY_MAIN_WIDTH * 9 / 10, Load.DISPLAY_MAIN_HEIGHT * 9 / 10, false));
                drawable.setCallback(null);
                drawable.setGravity(Gravity.LEFT | Gravity.CENTER | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM | Gravity.CLIP_VERTICAL | Gravity.CLIP_HORIZONTAL);

                getWindow().setBackgroundDrawable(drawable);
            }catch (OutOfMemoryError e){
                Load.toatsOutOfMemory(context);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        Load.startGC();
    }

    /**
     * Two-tap flow for cached downloaded images, keyed by absolute path. The second tap only hands
     * the path to Preferences through static fields and dismisses, without touching
     * SharedPreferences.
     */
    private void setNewSettings(String fileName){
        try{
            if (SELECT_FON_INTERNET.equals(fileName)){
                Preferences.CODE_FON_SELECTED_INTERNET = true;
                Preferences.CODE_FON_SELECTED_INTERNET_FILE = fileName;
                this.dismiss();
            }else{
                SELECT_FON_INTERNET = fileName;

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = Load.decodeFile(fileName, options);
                    int scale = 1;
                    // Halves while either half-size dimension still reaches the display size. A
                    // 3000x4000 file on 1080x1920 gives 1500 >= 1080, so scale is 2. Then 750 and
                    // 1000 fall short, and the decode is 1500x2000.
                    while ((options.outWidth / scale / 2 >= Load.DISPLAY_MAIN_WIDTH) | options.outHeight / scale / 2 >= Load.DISPLAY_MAIN_HEIGHT) {
                        scale *= 2;
                    }

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = scale;
                    bitmap = Load.decodeFile(fileName, opts);
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    drawable.setCallback(null);
                    drawable.setGravity(Gravity.CENTER | Gravity.LEFT | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM | Gravity.CLIP_VERTICAL | Gravity.CLIP_HORIZONTAL);
                    getWindow().setBackgroundDrawable(drawable);
                }catch (OutOfMemoryError e){
                    Load.toatsOutOfMemory(context);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
            Load.startGC();
        }catch (Exception e) {

        }
    }

    /**
     * Decides whether a download may start. ignoreUseNet overrides a disabled network setting and
     * ignoreUseNetWiFi overrides Wi-Fi-only. A denied check asks the user, and a yes calls back in
     * with the matching override set. With network off, Wi-Fi-only on and no Wi-Fi, the first
     * prompt leads to (true, false), which raises the Wi-Fi prompt. Its yes leads to (true, true),
     * which fetches.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void getInternetQuery(final boolean ignoreUseNet, final boolean ignoreUseNetWiFi){
        if (ignoreWiFi){
            getInternet();
        }else{
            boolean connDeny = false;
            if (ignoreUseNet | Load.prefUseNet){
                if ((!ignoreUseNetWiFi) && (Load.prefUseNetOnliWiFi) && (!Load.isConnectedWiFi(context))){
                    connDeny = true;
                }else{
                    // Remember that the checks passed, so later taps in this dialog skip both
                    // checks and prompts.
                    ignoreWiFi = true;

                    getInternet();
                }
            }else{
                connDeny = true;
            }
            if (connDeny){
                // Captured as final so the inner listener can keep the Wi-Fi override when it
                // retries with the network override.
                final boolean ignoreUseNetWiFi2 = ignoreUseNetWiFi;
                if (ignoreUseNet | Load.prefUseNet){
                    // network allowed, but Wi-Fi only is set and Wi-Fi is off
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    try {
                                        // Keeps the caller's network override and adds the Wi-Fi
                                        // override, so this retry passes.
                                        getInternetQuery(ignoreUseNet, true);
                                    }catch (Exception e) {

                                    }catch (Error e){

                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.contextMenuFindImageLoadNotWiFiText)).setPositiveButton(android.R.string.yes, dialogClickListener)
                            .setNegativeButton(android.R.string.no, dialogClickListener).show();
                }else{
                    // network use is switched off in the settings
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    try {
                                        // Sets only the network override. If Wi-Fi-only still
                                        // blocks, the retry shows the Wi-Fi prompt next.
                                        getInternetQuery(true, ignoreUseNetWiFi2);
                                    }catch (Exception e) {

                                    }catch (Error e){

                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.contextMenuFindImageLoadNotNetText)).setPositiveButton(android.R.string.yes, dialogClickListener)
                            .setNegativeButton(android.R.string.no, dialogClickListener).show();
                }
            }
        }
    }

    /**
     * Starts a fresh list fetch. Both lists are replaced, so any URLs left from an earlier run are
     * dropped. The thread-pool executor lets this task run alongside other AsyncTasks instead of
     * waiting in the serial queue. The argument 0 is not read.
     */
    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    private void getInternet(){
        output = new ArrayList<String>();
        outputForDel = new ArrayList<String>();

        new asyncGetInternet(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,0);
    }

    /**
     * First stage of the download. It fetches the config list, publishes each full image URL so it
     * is added to output on the UI thread, and then starts asyncGetInternetImage or puts the
     * internet button back.
     */
    private class asyncGetInternet extends AsyncTask<Integer, String, String>{
        Context ctx;

        public asyncGetInternet(Context context){
            this.ctx = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch and replaces the internet button with a
            // spinner tile.
            if ((layoutBottom != null) && (imgFonInternet != null)){
                layoutBottom.removeView(imgFonInternet);
            }

            imgFonInternet = newInternetLayoutProgress(ctx, "Internet");
            if (layoutBottom != null){
                layoutBottom.addView(imgFonInternet);
            }
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try{
                Thread.currentThread().setName("asyncGetInternet");
            }catch (Throwable e) {

            }

            String iSearchURL = "";
            HttpURLConnection urlConnection = null;
            BufferedReader in = null;

            try {
                URL url = new URL("http://www.player-backgrounds.example/player/fon/config2");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line = "";
                // readLine drops line breaks, so the lines are joined with no separator, and only
                // '#' marks where one name ends.
                while ((line = in.readLine()) != null){
                    iSearchURL += line;
                }
                in.close();

                in.close();
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }


            }catch (Exception e) {
                // A connection or read failure returns at once with output still empty, so
                // onPostExecute restores the button.
                e.printStackTrace();
                return null;
            }finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // The config is a list of file names, each terminated by '#'
            try{
                if ((iSearchURL == null) || (iSearchURL.length() <= 0)){
                    return null;
                }

                int j = 0, count = 0;
                while (j < iSearchURL.length()){
                    String testStringResult = "";

                    // Each pass takes the text from j up to the next '#'. For "a.jpg#b.png#" it
                    // publishes two URLs. Text after the last '#' is ignored because indexOf then
                    // returns -1.
                    count = iSearchURL.indexOf("#", j);
                    if (count >= 0){
                        testStringResult = iSearchURL.substring(j, count);

                        testStringResult = "http://www.player-backgrounds.example/player/fon/"+testStringResult;

                        // Each URL is handed to the UI thread instead of being added here, so
                        // output is only changed on one thread.
                        publishProgress(testStringResult);

                        j = count + 1;
                    }else{
                        break;
                    }
                }
            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Empty strings are skipped, so only non-empty URLs are queued.
            if ((values != null) && (values.length > 0) && (values[0].length() > 0)){
                output.add(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress messages are posted before this callback, so output already holds every
            // published URL. A non-empty queue moves straight to downloading, keeping the spinner.
            if ((output != null) && (output.size() > 0)){
                new asyncGetInternetImage(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,0);
            }else{
                if ((layoutBottom != null) && (imgFonInternet != null)){
                    layoutBottom.removeView(imgFonInternet);
                }
                // The list is empty or the fetch failed: drop the spinner and show a fresh
                // internet button so the user can try again.
                addInternetButton(ctx);
            }
        }



    }

    /**
     * Second stage. It downloads queued images into the cache folder, named by the MD5 of their
     * URL plus ".cache". Each finished file is published so a tile is added, and a button is left
     * for the next batch while URLs remain. Another run of this task continues the same queue
     * without fetching the list again.
     */
    private class asyncGetInternetImage extends AsyncTask<Integer, String, String>{
        Context ctx;

        public asyncGetInternetImage(Context context){
            this.ctx = context;
        }

        @Override
        protected void onPreExecute() {
            // Same swap as the first stage, needed when this task is started from the next-batch
            // button.
            if ((layoutBottom != null) && (imgFonInternet != null)){
                layoutBottom.removeView(imgFonInternet);
            }

            imgFonInternet = newInternetLayoutProgress(ctx, "Internet");
            if (layoutBottom != null){
                layoutBottom.addView(imgFonInternet);
            }
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try{
                Thread.currentThread().setName("asyncGetInternetImage");
            }catch (Throwable e) {

            }

            try {

                if ((output != null) && (output.size() > 0)){
                    // download at most five new images per run
                    for (int i = 0; i < 5; i++){

                        if (output == null){
                            return null;
                        }
                        if (output.size() == 0){
                            return null;
                        }
                        if (i >= 5){
                            return null;
                        }

                        // The queue is always read from its head. A URL is removed only once it is
                        // found cached or its download completes.
                        String imageUrl = output.get(0);

                        File folderInternet = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.cysavik.player/cache/fon");
                        if (!folderInternet.exists()){
                            folderInternet.mkdirs();
                        }

                        boolean tEx = false;
                        // Hashing the URL gives a stable file name, so the same URL maps to the
                        // same file on every run and the exists check can skip it.
                        File fileFonInternet = new File(folderInternet, Load.md5(imageUrl)+".cache");

                        if (fileFonInternet.exists()){
                            tEx = true;
                        }
                        if (tEx){
                            // already cached, does not count towards the five
                            output.remove(0);
                            // The decrement cancels the loop's increment. With A cached and B to G
                            // new, A is skipped, B to F are fetched, and G remains for the next
                            // batch.
                            i--;
                        }else{

                            // The file is created first so the stream below writes into it.
                            fileFonInternet.createNewFile();
                            if (fileFonInternet.exists()){
                                FileOutputStream fos = new FileOutputStream(fileFonInternet);
                                URL url2 = new URL(imageUrl);
                                InputStream reader = url2.openStream();
                                int next = -1;
                                try
                                {
                                    // Reads one byte per call, so the stop flag is checked before
                                    // every byte is written.
                                    while ((next = reader.read()) != -1)
                                    {
                                        if (STOP_LOAD_IMAGE_OF_INTERNET){
                                            fileFonInternet.delete(); // удаляем недокачанный фаил
                                            // Returning here leaves the URL at the head of the
                                            // queue, so the next batch retries it.
                                            return null;
                                        }
                                        fos.write(next);
                                    }
                                    // Конец загрузки
                                    reader.close();
                                    fos.close();

                                    // Removed only after both streams closed without error. A URL
                                    // whose read failed stays at the head, and the next loop pass
                                    // requests it again.
                                    output.remove(0);

                                    // Sends the finished file's path to the UI thread for a new
                                    // tile.
                                    publishProgress(fileFonInternet.getAbsolutePath());
                                }
                                catch (IOException e)
                                {
                                    // Ошибка записи в файл
                                    e.printStackTrace();
                                    fileFonInternet.delete(); // удаляем фаил если он плохо закачался
                                }
                                finally
                                {
                                    // Closing again after a normal close does nothing more. This
                                    // covers the early return and the failure paths.
                                    try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
                                    try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
                                }
                            }

                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Keeps the spinner last: it is removed, the new tile is appended, and a new spinner
            // is added after it.
            if ((values != null) && (values.length > 0) && (values[0].length() > 0)){
                if ((layoutBottom != null) && (imgFonInternet != null)){
                    layoutBottom.removeView(imgFonInternet);
                }

                // Continues the numbering from setDate, so downloads follow the cached tiles: with
                // two cached files, the first download is "internet3".
                COUNT_FILE_NAME_OF_INTERNET_NAME++;
                final String fileName = values[0];
                LinearLayout mFileMenuL = newInternetLayout(fileName, "internet"+String.valueOf(COUNT_FILE_NAME_OF_INTERNET_NAME));
                if (mFileMenuL != null){
                    mFileMenuL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                setNewSettings(fileName);
                            }catch (Exception e) {

                            }catch (Error e){

                            }
                        }
                    });
                    if ((layoutBottom != null) && (mFileMenuL != null)){
                        layoutBottom.addView(mFileMenuL);
                    }
                }

                imgFonInternet = newInternetLayoutProgress(ctx, "Internet");
                if (layoutBottom != null){
                    layoutBottom.addView(imgFonInternet);
                }
            }
        }

        /**
         * Runs on the UI thread after the batch ends, whether by finishing, stopping or failing.
         * The spinner is always removed. When the queue is empty, no internet entry is left in the
         * strip.
         */
        @Override
        protected void onPostExecute(String result) {
            try{
                if ((layoutBottom != null) && (imgFonInternet != null)){
                    layoutBottom.removeView(imgFonInternet);
                }

                // more images left: offer a button to load the next batch
                if ((output != null) && (output.size() > 0)){
                    imgFonInternet = newItemBmp(ctx, -1, "internet");
                    imgFonInternet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                // Starts another image batch on the remaining queue. The list
                                // itself is not fetched again.
                                new asyncGetInternetImage(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,0);
                            }catch (Exception e) {

                            }catch (Error e){

                            }
                        }
                    });
                    if (layoutBottom != null){
                        layoutBottom.addView(imgFonInternet);
                    }
                }
            }catch (Exception e) {

            }catch (Error e){

            }
        }



    }

    /**
     * Builds a tile with a thumbnail of a downloaded file, or returns null when the file can't be
     * decoded. setDate deletes such files from the cache. On out-of-memory the tile keeps only its
     * label, and on any other exception a partly built tile is returned.
     */
    private LinearLayout newInternetLayout(String fileName2, String context_res){
        LinearLayout item = new LinearLayout(context);

        try{
            TextView item0;
            ImageView item1;
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 4, Load.DISPLAY_MAIN_HEIGHT / 4));

            item0 = new TextView(context);
            item0.setText(context_res);
            item0.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
            item0.setTextColor(Color.WHITE);
            item0.setGravity(Gravity.CENTER);

            item1 = new ImageView(context);
            item1.setScaleType(ScaleType.CENTER_CROP);

            try{
                item1.setPadding(5, 5, 5, 5);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileName2, options);
                int scale = 1;
                // Unlike the preview rules, '&' stops as soon as either side falls below a fifth
                // of the display. A 3000x4000 file on 1080x1920 (limits 216 and 384) goes through
                // 2, 4 and 8 to 16, where 187 < 216, and decodes at 187x250.
                while ((options.outWidth / scale >= Load.DISPLAY_MAIN_WIDTH / 5) & options.outHeight / scale >= Load.DISPLAY_MAIN_HEIGHT / 5) {
                    scale *= 2;
                }

                Bitmap original;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = scale;
                opts.inPurgeable = true;
                // decodeFile yields null for data it can't read. The NullPointerException that
                // follows is caught below and returns null.
                original = BitmapFactory.decodeFile(fileName2, opts);
                // Forced to a square of a fifth of the display height (384 on a 1920 display), so
                // the aspect ratio is not kept.
                original = Bitmap.createScaledBitmap(original, Load.DISPLAY_MAIN_HEIGHT / 5, Load.DISPLAY_MAIN_HEIGHT / 5, false);
                BitmapDrawable drawable = new BitmapDrawable(original);
                drawable.setGravity(Gravity.LEFT | Gravity.CENTER | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM);
                item1.setBackgroundDrawable(drawable);
                item1.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 5, Load.DISPLAY_MAIN_HEIGHT / 5));
            }catch (NullPointerException e) {
                return null;
            }catch (OutOfMemoryError e) {
                Load.toatsOutOfMemory(context);
                item.addView(item0);
                return item;
            }

            item.addView(item0);
            item.addView(item1);
            Load.startGC();
            return item;
        }catch (Exception e) {
            return item;
        }

    }

    /**
     * Builds a theme tile from a drawable resource shown at its own size. It returns null when
     * decoding fails or memory runs out, which setDate uses to leave the theme out.
     */
    @SuppressWarnings("deprecation")
    private LinearLayout newThemaLayout(int fileName2, String context_res){
        LinearLayout item = new LinearLayout(context);

        try{
            TextView item0;
            ImageView item1;
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 4, Load.DISPLAY_MAIN_HEIGHT / 4));

            item0 = new TextView(context);
            item0.setText(context_res);
            item0.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
            item0.setTextColor(Color.WHITE);
            item0.setGravity(Gravity.CENTER);

            item1 = new ImageView(context);
            item1.setScaleType(ScaleType.CENTER_CROP);

            try{
                item1.setPadding(5, 5, 5, 5);

                BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), fileName2));
                drawable.setCallback(null);
                drawable.setGravity(Gravity.LEFT | Gravity.CENTER | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM);
                item1.setBackgroundDrawable(drawable);
                item1.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 5, Load.DISPLAY_MAIN_HEIGHT / 5));
            }catch (NullPointerException e) {
                return null;
            }catch (OutOfMemoryError e) {
                Load.toatsOutOfMemory(context);
                return null;
            }

            item.addView(item0);
            item.addView(item1);
            Load.startGC();
            return item;
        }catch (Exception e) {
            return item;
        }

    }

    /**
     * Spinner tile of the same square size as the other items, shown while a download stage runs.
     * It is static so the async tasks can build it with their own context.
     */
    @SuppressWarnings("deprecation")
    private static LinearLayout newInternetLayoutProgress(Context ctx, String context_res){
        LinearLayout item = new LinearLayout(ctx);

        TextView item0;
        ProgressBar item1;
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 4, Load.DISPLAY_MAIN_HEIGHT / 4));

        item0 = new TextView(ctx);
        item0.setText(context_res);
        item0.setTextSize(TEXT_SIZE - 3);
        item0.setTextColor(Color.WHITE);
        item0.setGravity(Gravity.CENTER);

        item1 = new ProgressBar(ctx);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Load.DISPLAY_MAIN_HEIGHT / 5, Load.DISPLAY_MAIN_HEIGHT / 5);
        p.setMargins(1, 1, 1, 1);
        p.gravity = Gravity.CENTER;
        item1.setLayoutParams(p);

        item.addView(item0);
        item.addView(item1);

        return item;

    }

    /**
     * Aborts any running download at its next byte, publishes outputForDel to Preferences only
     * when a downloaded image was committed, and releases the view tree. The tasks' null checks on
     * layoutBottom and imgFonInternet then keep late callbacks away from the discarded views.
     */
    @Override
    public void onStop() {
        try{
            STOP_LOAD_IMAGE_OF_INTERNET = true;
            if (Preferences.CODE_FON_SELECTED_INTERNET){
                if ((outputForDel != null) && (outputForDel.size() > 0)){
                    // The list is handed over as a reference. Both flags must hold: a committed
                    // download and a non-empty list.
                    Preferences.outputForDelFonOfInternet = outputForDel;
                }
            }

            if (layout0 != null){
                layout0.removeAllViews();
                layout0 = null;
            }

            layoutBottom = null;
            imgFonInternet = null;
        }catch (Exception e){

        }catch (Error e){

        }

        super.onStop();
    }

    /**
     * The layout is rebuilt before the superclass start, so the dialog shows the new tree,
     * including cache files added since the last time it was shown.
     */
    @Override
    public void onStart() {
        setLayoutMain();

        super.onStart();
    }


}
