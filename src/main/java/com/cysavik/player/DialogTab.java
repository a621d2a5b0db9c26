/*
 * Shows a dialog for viewing and editing one row of the SQLite table "tab", found by a file path
 * and a timePause value, and lets the user change that row's time, speed and comment, then save or
 * delete it. Construction loads the row through getRowData into row, keeps the key it was found
 * under in rowInit, and builds every view in code through setLayoutMain and setDate before the
 * window content is set. The arrow buttons change only the in-memory row and its labels, and
 * nothing reaches the database until saveThisTab or deleteThisTab runs, both matching on rowInit's
 * key. When the dialog was opened with a list position, the list held by the Tabs instance is then
 * updated or has the item removed. View ids come from a static counter so RelativeLayout rules can
 * refer to sibling views.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cysavik.player.utils.CircleTransform;

import java.io.File;

/**
 * Extends the platform Dialog, so showing the window is left to the caller, while save and delete
 * close it through dismiss.
 */
public class DialogTab extends Dialog {
    private static final String TAG = "PlayerDreams::DialogTab";
    /**
     * Set in DialogTabInit before setLayoutMain runs, because the database helper and every view
     * built afterwards need it.
     */
    Context context;

    /**
     * Root view passed to setContentView; it holds the title, the title separator and the scroll
     * view, in that order.
     */
    private LinearLayout layout0;
    /**
     * Sits inside scroll and holds the info block and the button row, so a long comment or a small
     * screen scrolls instead of clipping the buttons.
     */
    private LinearLayout layoutMain;
    private ScrollView scroll;

    private TextView txtItemTitle;

    /**
     * Shared by all instances and never reset, so ids keep growing across dialogs; getNextId
     * increments before returning, so the first id handed out is 3371.
     */
    static int ID_AUTO_NEXT = 3370;

    /**
     * Stays -1 when the dialog was opened without a list index; save and delete touch the Tabs
     * list only when this is 0 or more.
     */
    private int position = -1;
    /**
     * Holds the values loaded by getRowData and is changed in place by the step buttons;
     * saveThisTab writes it back under rowInit's key.
     */
    private RowTabs row;
    private RowTabs rowInit;

    /**
     * absolutePath and timePause are only the lookup key handed to getRowData; later edits go to
     * row, not to these fields.
     */
    private String absolutePath;
    private int timePause;

    private TextView txtTimePauseContent;
    private TextView txtSpeedContent;

    /**
     * One handler serves both time buttons, so a release on either button cancels the repeat that
     * either one started; it is created on the first long press.
     */
    Handler h_TimePauseLongClick;
    private EditText editComment;

    /**
     * Used when the dialog opens from a list row: the row's path and time become the lookup key
     * and position lets save and delete update that list entry.
     */
    public DialogTab(Context mContext, RowTabs rowInit, int position) {
        super(mContext);
        Load.setLog(TAG, "DialogTab " + "position " + position);
        // Assigned before DialogTabInit because setLayoutMain checks rowInit and keeps the
        // caller's object as the key when it is set.
        this.rowInit = rowInit;
        DialogTabInit(mContext, rowInit.absolutePath, rowInit.timePause, position);
    }

    /**
     * Used when no list row exists; position -1 means save and delete change only the database,
     * and rowInit is later built from the loaded row.
     */
    public DialogTab(Context mContext, String absolutePath, int timePause) {
        super(mContext);
        Load.setLog(TAG, "DialogTab");
        this.rowInit = null;
        DialogTabInit(mContext, absolutePath, timePause, -1);
    }

    /**
     * Shared setup for both constructors: it stores the key, configures the window, builds the
     * views and installs them as content.
     */
    public void DialogTabInit(Context mContext, String absolutePath, int timePause, int position) {
        Load.setLog(TAG, "DialogTabInit");

        this.context = mContext;
        // Window features must be requested before setContentView, which is why this comes before
        // the call at the end of this method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
        // Keeps the keyboard closed when the dialog opens even though it contains the comment
        // EditText; it appears only when the user taps the field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.absolutePath = absolutePath;
        this.timePause = timePause;
        this.position = position;

        // Must follow the three assignments above, because setLayoutMain reads absolutePath and
        // timePause to load the row and position is used later by save and delete.
        setLayoutMain();
        setContentView(layout0);
    }

    /**
     * Hands out ids for views so RelativeLayout rules such as BELOW and RIGHT_OF can point at
     * siblings; each call returns a value one higher than the previous one.
     */
    public static int getNextId() {
        Load.setLogAll(TAG, "getNextId");

        ID_AUTO_NEXT++;
        return ID_AUTO_NEXT;
    }

    /**
     * Returns a RowTabs for the given key, never null: when no row matches or reading fails, the
     * object is returned with whatever fields were set before that point.
     */
    private RowTabs getRowData(Context context, String absolutePath, int timePause) {
        Load.setLog(TAG, "getRowData");
        RowTabs res = new RowTabs();
        try {
            Cursor c = null;
            DBTab dbCover = null;
            SQLiteDatabase db = null;
            try {
                dbCover = new DBTab(context);
                db = dbCover.getReadableDatabase();

                // The match ignores case by lowercasing both the stored path and the argument, and
                // sqlEscapeString quotes the path so apostrophes in file names keep the SQL valid;
                // timePause must match exactly.
                String where = "LOWER(path)=" + DatabaseUtils.sqlEscapeString(absolutePath.toLowerCase()) + " AND timePause=" + timePause;

                c = db.query("tab",
                        null, where,
                        null, null, null, null);
                // Only the first matching row is read; further matches with the same lowercased
                // path and time are ignored.
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        {
                            res.name = c.getString(c.getColumnIndex("name"));
                            res.absolutePath = c.getString(c.getColumnIndex("path"));
                            res.parent = c.getString(c.getColumnIndex("parent"));
                            res.playlist = c.getString(c.getColumnIndex("playlist"));
                            res.comment = c.getString(c.getColumnIndex("comment"));
                            // The three numeric columns are read as strings and parsed, so a value
                            // that does not parse throws here, and the catch below keeps the
                            // fields already filled.
                            res.timePause = Integer.valueOf(c.getString(c.getColumnIndex("timePause")));
                            res.length = Integer.valueOf(c.getString(c.getColumnIndex("length")));
                            res.speed = Integer.valueOf(c.getString(c.getColumnIndex("speed")));
                        }
                    }
                }
            } catch (Throwable e) {
                // Errors are printed and swallowed so the dialog still opens with the values read
                // so far.
                e.printStackTrace();
            }
            // Closing runs after the inner try rather than inside it, so the cursor, database and
            // helper are closed both after a normal read and after a caught failure, in that
            // order.
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbCover != null) {
                dbCover.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Loads the row, fixes up rowInit, then builds the root, the scroll container and the content;
     * the order matters because setDate reads row and adds to layoutMain.
     */
    private void setLayoutMain() {
        Load.setLog(TAG, "setLayoutMain");

        // Loaded before any view is built, since every label and the comment field in setDate take
        // their text from row.
        this.row = getRowData(context, this.absolutePath, this.timePause);
        // rowInit holds the key used later by save and delete. When the caller passed a RowTabs,
        // it keeps the key the record was loaded under. Otherwise it becomes a separate copy of
        // row's path and timePause, so edits to row do not change the key.
        if (this.rowInit == null) {
            this.rowInit = new RowTabs();
            this.rowInit.absolutePath = row.absolutePath;
            this.rowInit.timePause = row.timePause;
        }
        {
            // When the stored row has a comment and the key row has none, the stored text is
            // copied onto rowInit, so a list row built without a comment picks up the one in the
            // database.
            if (this.row != null && this.row.comment != null && this.row.comment.length() > 0) {
                if (this.rowInit != null && (this.rowInit.comment == null || this.rowInit.comment.length() == 0)) {
                    this.rowInit.comment = this.row.comment;
                }
            }
        }

        // Both logs dereference without a check. row is never null because getRowData always
        // returns an object, and rowInit is either the caller's row or a copy of row's key.
        Load.setLog(TAG, "row " + this.row.absolutePath);
        Load.setLog(TAG, "rowInit " + this.rowInit.absolutePath);

        {
            // Root column aligned to the top; its width is the screen width minus a tenth, the
            // same as layoutMain and scroll, so all three line up.
            layout0 = new LinearLayout(context);
            layout0.setId(getNextId());
            layout0.setOrientation(LinearLayout.VERTICAL);
            layout0.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Load.FP, Load.FP);
            // For a display width of 1080 pixels this gives 1080 - 108 = 972; setMinimumWidth
            // below keeps the dialog from shrinking narrower than that.
            layoutParams.width = Load.DISPLAY_MAIN_WIDTH - (int) Load.DISPLAY_MAIN_WIDTH / 10;
            layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (int) Load.DISPLAY_MAIN_WIDTH / 10);
            layout0.setLayoutParams(layoutParams);
        }
        {
            layoutMain = new LinearLayout(context);
            layoutMain.setId(getNextId());
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParamsLM = new LinearLayout.LayoutParams(Load.FP, Load.FP);
            layoutParamsLM.width = Load.DISPLAY_MAIN_WIDTH - (int) Load.DISPLAY_MAIN_WIDTH / 10;
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (int) Load.DISPLAY_MAIN_WIDTH / 10);
            layoutMain.setLayoutParams(layoutParamsLM);
        }
        {
            // The scroll view takes only as much height as its content needs, and layoutMain is
            // its single child, as ScrollView allows only one.
            scroll = new ScrollView(context);
            scroll.setId(getNextId());
            LinearLayout.LayoutParams layoutParamsNL = new LinearLayout.LayoutParams(Load.FP, Load.WC);
            layoutParamsNL.width = Load.DISPLAY_MAIN_WIDTH - (int) Load.DISPLAY_MAIN_WIDTH / 10;
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (int) Load.DISPLAY_MAIN_WIDTH / 10);
            scroll.setLayoutParams(layoutParamsNL);
            scroll.addView(layoutMain);
        }

        // Creates txtItemTitle and fills layoutMain; it has to run before the addView calls below,
        // which attach the title it creates.
        setDate();

        // The title and its dark separator go first, then the scroll view, so the title stays
        // fixed while the content below it scrolls.
        if (txtItemTitle != null) {
            layout0.addView(txtItemTitle);
            layout0.addView(newSeparatorTitle());
        }
        if (scroll != null) {
            layout0.addView(scroll);
        }
    }

    /**
     * Builds all content: the title, an info block laid out with RelativeLayout rules (name,
     * cover, time row, folder, playlist, speed row, comment) and a row with delete and save
     * buttons.
     */
    private void setDate() {
        Load.setLog(TAG, "setDate");


        // Inner padding of the arrow buttons, a third of the standard text size; for 30 pixel text
        // this gives 10 pixels on each side.
        int MARGIN2 = (int) Load.TEXT_STANDART_PX / 3;
        {
            // The title is created here but attached to layout0 by setLayoutMain, outside the
            // scroll view.
            txtItemTitle = new TextView(context);
            txtItemTitle.setText(context.getString(R.string.dlgTabTitle));
            txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
            txtItemTitle.setTextColor(Color.WHITE);
            txtItemTitle.setGravity(Gravity.CENTER);
            txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            txtItemTitle.setPadding(5, 5, 5, 5);
            txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Load.FP, Load.WC);
            txtItemTitle.setLayoutParams(layoutParams);
        }
        {
            // Holds every info view; its children are placed by rules that refer to sibling ids,
            // so each anchor view gets an id from getNextId.
            RelativeLayout rlInfo = new RelativeLayout(context);
            rlInfo.setId(getNextId());
            rlInfo.setLayoutParams(new LinearLayout.LayoutParams(Load.FP, Load.WC));

            int iconAlbumWH = 0;

            TextView txtName;
            android.widget.ImageView imgAlbum;
            RelativeLayout relativeLayout;
            TextView txtFolderTitle;
            TextView txtPlaylistTitle;
            RelativeLayout relativeLayoutSpeed;

            {// name
                txtName = new TextView(context);
                txtName.setId(DialogTab.getNextId());
                txtName.setGravity(Gravity.CENTER_HORIZONTAL);
                txtName.setTextColor(Color.rgb(22, 22, 22));
                txtName.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-BoldCondensed.ttf"));
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
                txtName.setText(row.name);

                // When the track length is known it is appended in brackets after the name,
                // formatted by Load.getTimeFormatMilSec; a length of 0 leaves the name alone.
                if (row.length > 0) {
                    txtName.setText(txtName.getText() + " (" + Load.getTimeFormatMilSec(row.length) + ")");
                }

                RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(Load.FP, Load.WC);
                rowLayoutParams.setMargins(0, Load.TEXT_STANDART_DOWN2_PX, 0, Load.TEXT_STANDART_DOWN2_PX);
                // The name sits at the top and everything else is chained below it through BELOW
                // rules.
                rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                txtName.setLayoutParams(rowLayoutParams);

                rlInfo.addView(txtName);
            }
            {// album_icon
                // The cover is a square a third of the shorter display side; for a 720 pixel side
                // that is 240 by 240.
                iconAlbumWH = (int) Load.DISPLAY_MAIN_MIN / 3;

                imgAlbum = new android.widget.ImageView(context);
                imgAlbum.setId(DialogTab.getNextId());
                {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconAlbumWH, iconAlbumWH);
                    layoutParams.width = iconAlbumWH;
                    layoutParams.height = iconAlbumWH;
                    // Placed under the name and centred, and the time row below then anchors to
                    // this view's id.
                    layoutParams.addRule(RelativeLayout.BELOW, txtName.getId());
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    imgAlbum.setLayoutParams(layoutParams);
                }

                {
                    // A placeholder is set first so the view shows something while the cover is
                    // looked up: the shared no-album drawable when Load has provided it, otherwise
                    // the 1 pixel drawable.
                    Load.setImageNoAlbum(context, false);
                    if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                        imgAlbum.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                    } else {
                        imgAlbum.setImageDrawable(context.getResources().getDrawable(R.drawable.null_1px));
                    }
                }

                // Cover lookup order: the in-memory cache under the cache path plus "_big_info",
                // then the large cache file, then the small cache file; if none exists the
                // placeholder stays.
                try {
                    String cachePathOut = Load.getCacheForAbsolutePuth(row.absolutePath);

                    File imagePath = null;
                    // Main.getInstance is checked first because the memory cache belongs to that
                    // instance, which may be absent while this dialog is shown.
                    if (Main.getInstance() != null && Main.getInstance().getBitmapFromMemCache(cachePathOut + "_big_info") != null) {
                        imgAlbum.setImageDrawable(Main.getInstance().getBitmapFromMemCache(cachePathOut + "_big_info"));
                    } else {
                        imagePath = new File(cachePathOut);
                        // When the large cache file is missing, the small cache file for the same
                        // path is tried instead.
                        if (!imagePath.exists()) {
                            cachePathOut = Load.getCacheSmallForAbsolutePuth(row.absolutePath);
                            imagePath = new File(cachePathOut);
                        }
                        if (imagePath.exists()) {
                            // Picasso loads the file off the main thread and replaces the
                            // placeholder when done, scaled and cropped to fill the square and
                            // passed through CircleTransform with the circle setting from Load.
                            Picasso.get()
                                    .load(imagePath)
                                    .fit()
                                    .centerCrop()
                                    .transform(new CircleTransform(Load.prefCoverCircle))
                                    .into(imgAlbum);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                rlInfo.addView(imgAlbum);
            }
            {// time pause: < --- >
                // Time row, left to right: title aligned to the parent's left, back button,
                // current value, forward button, each placed RIGHT_OF the view before it.
                TextView txtTimePauseTitle = new TextView(context);
                txtTimePauseTitle.setId(DialogTab.getNextId());
                txtTimePauseTitle.setGravity(Gravity.LEFT);
                txtTimePauseTitle.setTextColor(Color.rgb(22, 22, 22));
                txtTimePauseTitle.setText(context.getString(R.string.dlgTabTimePause) + ": ");
                txtTimePauseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                {
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(Load.WC, Load.WC);
                    rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rowLayoutParams.setMargins(0, 0, 0, 0);
                    txtTimePauseTitle.setLayoutParams(rowLayoutParams);
                }

                android.widget.ImageView imgTimePauseLeft = new android.widget.ImageView(context);
                imgTimePauseLeft.setId(DialogTab.getNextId());
                {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.butt_left);
                    imgTimePauseLeft.setImageDrawable(drawable);

                    imgTimePauseLeft.setPadding(MARGIN2, MARGIN2, MARGIN2, MARGIN2);
                }
                {
                    // The arrow buttons are squares twice the standard text size; with 30 pixel
                    // text that is 60 by 60 pixels, with the 10 pixel padding inside.
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Load.TEXT_STANDART_PX * 2, Load.TEXT_STANDART_PX * 2);

                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, txtTimePauseTitle.getId());
                    layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams2.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, 0, 0);

                    imgTimePauseLeft.setLayoutParams(layoutParams2);
                }
                // A short tap steps back once; holding the button uses the long-click path below
                // to repeat.
                imgTimePauseLeft.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimePauseBack();
                    }
                });
                // Returning true consumes the long click, so no click follows on release. The
                // repeat it starts is stopped by the touch listener below.
                imgTimePauseLeft.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setTimePauseBackLong();
                        return true;
                    }
                });
                // ACTION_UP and ACTION_CANCEL stop the repeating step. Returning false lets the
                // same events still reach the click and long-click handling.
                imgTimePauseLeft.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                if (h_TimePauseLongClick != null) {
                                    h_TimePauseLongClick.removeCallbacksAndMessages(null);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });


                // Kept as a field because setTimePauseBack and setTimePauseNext update its text
                // after each step.
                txtTimePauseContent = new TextView(context);
                txtTimePauseContent.setId(DialogTab.getNextId());
                txtTimePauseContent.setGravity(Gravity.LEFT);
                txtTimePauseContent.setTextColor(Color.rgb(22, 22, 22));
                // Shows the value loaded from the database, not the key passed in, though both
                // match for any row that was found.
                txtTimePauseContent.setText(Load.getTimeFormatMilSec(row.timePause));
                txtTimePauseContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                txtTimePauseContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-BoldCondensed.ttf"));
                {
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(Load.WC, Load.WC);
                    rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, imgTimePauseLeft.getId());
                    rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rowLayoutParams.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, 0, 0);
                    txtTimePauseContent.setLayoutParams(rowLayoutParams);
                }

                android.widget.ImageView imgTimePauseRight = new android.widget.ImageView(context);
                imgTimePauseRight.setId(DialogTab.getNextId());
                {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.butt_right);
                    imgTimePauseRight.setImageDrawable(drawable);

                    imgTimePauseRight.setPadding(MARGIN2, MARGIN2, MARGIN2, MARGIN2);
                }
                {
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Load.TEXT_STANDART_PX * 2, Load.TEXT_STANDART_PX * 2);
                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, txtTimePauseContent.getId());
                    layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams2.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, (int) Load.DISPLAY_MAIN_MIN / 50, 0);

                    imgTimePauseRight.setLayoutParams(layoutParams2);
                }
                imgTimePauseRight.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimePauseNext();
                    }
                });
                imgTimePauseRight.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setTimePauseNextLong();
                        return true;
                    }
                });
                imgTimePauseRight.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                if (h_TimePauseLongClick != null) {
                                    h_TimePauseLongClick.removeCallbacksAndMessages(null);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });


                // Container for the four time views; it sits under the cover and the folder line
                // anchors below it.
                relativeLayout = new RelativeLayout(context);
                relativeLayout.setId(DialogTab.getNextId());
                {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Load.FP, Load.WC);
                    layoutParams.addRule(RelativeLayout.BELOW, imgAlbum.getId());
                    layoutParams.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, Load.TEXT_STANDART_DOWN2_PX, (int) Load.DISPLAY_MAIN_MIN / 50, Load.TEXT_STANDART_PX);
                    relativeLayout.setLayoutParams(layoutParams);
                }

                relativeLayout.addView(txtTimePauseTitle);
                relativeLayout.addView(imgTimePauseLeft);
                relativeLayout.addView(txtTimePauseContent);
                relativeLayout.addView(imgTimePauseRight);

                rlInfo.addView(relativeLayout);
            }



            {// folder and playlist
                txtFolderTitle = new TextView(context);
                txtFolderTitle.setId(DialogTab.getNextId());
                txtFolderTitle.setGravity(Gravity.LEFT);
                txtFolderTitle.setTextColor(Color.rgb(22, 22, 22));
                // This plain text is set first and then replaced by the HTML version below, which
                // shows the folder name in bold.
                txtFolderTitle.setText(context.getString(R.string.dialogPlaylistFolder) + ": " + row.parent);
                // API 24 and later take the two-argument Html.fromHtml with
                // FROM_HTML_MODE_COMPACT; older versions only offer the one-argument form, so both
                // branches build the same string.
                if (Load.SDK_INT >= 24) {
                    txtFolderTitle.setText(Html.fromHtml(

                            context.getString(R.string.dialogPlaylistFolder) + ": <b>" + row.parent + "</b>"
                            ,
                            Html.FROM_HTML_MODE_COMPACT
                    ));
                }
                else{
                    txtFolderTitle.setText(Html.fromHtml(

                            context.getString(R.string.dialogPlaylistFolder) + ": <b>" + row.parent + "</b>"
                    ));
                }
                txtFolderTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                {
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(Load.FP, Load.WC);
                    rowLayoutParams.addRule(RelativeLayout.BELOW, relativeLayout.getId());
                    rowLayoutParams.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, (int) Load.DISPLAY_MAIN_MIN / 50, Load.TEXT_STANDART_PX);
                    txtFolderTitle.setLayoutParams(rowLayoutParams);
                }
                rlInfo.addView(txtFolderTitle);

                // Always built and given an id, but added to rlInfo further down only when the row
                // has a playlist.
                txtPlaylistTitle = new TextView(context);
                txtPlaylistTitle.setId(DialogTab.getNextId());
                txtPlaylistTitle.setGravity(Gravity.LEFT);
                txtPlaylistTitle.setTextColor(Color.rgb(22, 22, 22));
                // Same API split as the folder line, with the playlist name in bold.
                if (Load.SDK_INT >= 24) {
                    txtPlaylistTitle.setText(Html.fromHtml(

                            context.getString(R.string.menuPlaylistTitleOne) + ": <b>" + row.playlist + "</b>"
                            ,
                            Html.FROM_HTML_MODE_COMPACT
                    ));
                }
                else{
                    txtPlaylistTitle.setText(Html.fromHtml(

                            context.getString(R.string.menuPlaylistTitleOne) + ": <b>" + row.playlist + "</b>"
                    ));
                }
                txtPlaylistTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                {
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(Load.FP, Load.WC);
                    rowLayoutParams.addRule(RelativeLayout.BELOW, txtFolderTitle.getId());
                    rowLayoutParams.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, (int) Load.DISPLAY_MAIN_MIN / 50, Load.TEXT_STANDART_PX);
                    txtPlaylistTitle.setLayoutParams(rowLayoutParams);
                }
            }
            {// speed : < ------ >
                // Speed row, laid out like the time row: title, back button, value, forward
                // button.
                TextView txtSpeedTitle = new TextView(context);
                txtSpeedTitle.setId(DialogTab.getNextId());
                txtSpeedTitle.setGravity(Gravity.LEFT);
                txtSpeedTitle.setTextColor(Color.rgb(22, 22, 22));
                txtSpeedTitle.setText(context.getString(R.string.dlgSpeed) + ": ");
                txtSpeedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                {
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(Load.WC, Load.WC);
                    rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rowLayoutParams.setMargins(0, 0, 0, 0);
                    txtSpeedTitle.setLayoutParams(rowLayoutParams);
                }

                android.widget.ImageView imgSpeedLeft = new android.widget.ImageView(context);
                imgSpeedLeft.setId(DialogTab.getNextId());
                {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.butt_left);
                    imgSpeedLeft.setImageDrawable(drawable);

                    imgSpeedLeft.setPadding(MARGIN2, MARGIN2, MARGIN2, MARGIN2);
                }
                {
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Load.TEXT_STANDART_PX * 2, Load.TEXT_STANDART_PX * 2);

                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, txtSpeedTitle.getId());
                    layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams2.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, 0, 0);

                    imgSpeedLeft.setLayoutParams(layoutParams2);
                }
                imgSpeedLeft.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSpeedBack();
                    }
                });

                txtSpeedContent = new TextView(context);
                txtSpeedContent.setId(DialogTab.getNextId());
                txtSpeedContent.setGravity(Gravity.LEFT);
                txtSpeedContent.setTextColor(Color.rgb(22, 22, 22));
                // row.speed is an integer in hundredths; this raw text is replaced at once by the
                // division below, so for 150 the label reads "1.5x".
                txtSpeedContent.setText(row.speed + "x");
                try {
                    txtSpeedContent.setText(String.valueOf((float) row.speed / 100) + "x");
                }
                catch (Throwable e){
                    e.printStackTrace();
                }
                txtSpeedContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                txtSpeedContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-BoldCondensed.ttf"));
                {
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(Load.WC, Load.WC);
                    rowLayoutParams.addRule(RelativeLayout.RIGHT_OF, imgSpeedLeft.getId());
                    rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    rowLayoutParams.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, 0, 0);
                    txtSpeedContent.setLayoutParams(rowLayoutParams);
                }

                android.widget.ImageView imgSpeedRight = new android.widget.ImageView(context);
                imgSpeedRight.setId(DialogTab.getNextId());
                {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.butt_right);
                    imgSpeedRight.setImageDrawable(drawable);

                    imgSpeedRight.setPadding(MARGIN2, MARGIN2, MARGIN2, MARGIN2);
                }
                {
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Load.TEXT_STANDART_PX * 2, Load.TEXT_STANDART_PX * 2);
                    layoutParams2.addRule(RelativeLayout.RIGHT_OF, txtSpeedContent.getId());
                    layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams2.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, (int) Load.DISPLAY_MAIN_MIN / 50, 0);

                    imgSpeedRight.setLayoutParams(layoutParams2);
                }
                imgSpeedRight.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSpeedNext();
                    }
                });


                // The speed row anchors below the playlist line, or below the folder line when
                // there is no playlist.
                relativeLayoutSpeed = new RelativeLayout(context);
                relativeLayoutSpeed.setId(DialogTab.getNextId());
                {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Load.FP, Load.WC);
                    // RelativeLayout keeps one anchor per rule type, so the BELOW rule added next
                    // replaces this one when the playlist is empty and the playlist line is not
                    // added.
                    layoutParams.addRule(RelativeLayout.BELOW, txtPlaylistTitle.getId());
                    if (row.playlist == null || row.playlist.length() == 0) {
                        layoutParams.addRule(RelativeLayout.BELOW, txtFolderTitle.getId());
                    }
                    layoutParams.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, 0, Load.TEXT_STANDART_DOWN2_PX);
                    relativeLayoutSpeed.setLayoutParams(layoutParams);
                }

                relativeLayoutSpeed.addView(txtSpeedTitle);
                relativeLayoutSpeed.addView(imgSpeedLeft);
                relativeLayoutSpeed.addView(txtSpeedContent);
                relativeLayoutSpeed.addView(imgSpeedRight);
            }

            //comment
            TextView textView = new TextView(context);
            {
                textView.setId(DialogTab.getNextId());
                textView.setGravity(Gravity.LEFT);
                textView.setTextColor(Color.rgb(22, 22, 22));
                // Label for the comment field; it anchors below the speed row, or takes the speed
                // row's place when that row is hidden.
                textView.setText(context.getString(R.string.tagEditerCaptionComment) + ": ");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                {
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(Load.FP, Load.WC);
                    rowLayoutParams.addRule(RelativeLayout.BELOW, relativeLayoutSpeed.getId());
                    // speed control is hidden below API 23
                    if (Load.SDK_INT < 23) {
                        relativeLayoutSpeed.setVisibility(View.GONE);

                        // These two BELOW rules replace the anchor set above, so on old versions
                        // the label follows the playlist line, or the folder line when there is no
                        // playlist.
                        rowLayoutParams.addRule(RelativeLayout.BELOW, txtPlaylistTitle.getId());
                        if (row.playlist == null || row.playlist.length() == 0) {
                            rowLayoutParams.addRule(RelativeLayout.BELOW, txtFolderTitle.getId());
                        }
                    }
                    rowLayoutParams.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, (int) Load.DISPLAY_MAIN_MIN / 50, 0);
                    textView.setLayoutParams(rowLayoutParams);
                }

                // Gets no id because no other view anchors to it; saveThisTab reads its text
                // through the field.
                editComment = new EditText(context);
                editComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                editComment.setTextColor(Color.rgb(22, 22, 22));
                editComment.setGravity(Gravity.LEFT);
                editComment.setPadding((int) Load.DISPLAY_MAIN_MIN / 50, 0, (int) Load.DISPLAY_MAIN_MIN / 50, 0);
                editComment.setBackgroundResource(R.drawable.border_for_dialog_edittext);
                {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Load.FP, Load.WC);
                    layoutParams.setMargins((int) Load.DISPLAY_MAIN_MIN / 50, 0, (int) Load.DISPLAY_MAIN_MIN / 50, Load.TEXT_STANDART_DOWN2_PX);
                    layoutParams.addRule(RelativeLayout.BELOW, textView.getId());
                    editComment.setLayoutParams(layoutParams);
                }
                // Starts with the stored comment, which may be null, in which case the field is
                // empty.
                editComment.setText(row.comment);
            }

            {///button
                // Button row below rlInfo in layoutMain, with delete on the left and save on the
                // right.
                RelativeLayout rlButtons = new RelativeLayout(context);
                rlButtons.setId(getNextId());
                rlButtons.setLayoutParams(new LinearLayout.LayoutParams(Load.FP, Load.WC));

                {// save
                    TextView buttonSave = new TextView(context);
                    buttonSave.setTextColor(Color.WHITE);
                    buttonSave.setSingleLine();
                    buttonSave.setGravity(Gravity.CENTER);
                    buttonSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                    buttonSave.setText(context.getString(R.string.equalizerSave));
                    buttonSave.setBackgroundResource(R.drawable.border_for_button);
                    buttonSave.setPadding(0, (int) Load.TEXT_STANDART_PX / 2, 0, (int) Load.TEXT_STANDART_PX / 2);
                    // Each button is a third of the display width and sits a twelfth of the width
                    // from its edge; for 1080 pixels that is 360 wide with a 90 pixel margin.
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams((int) Load.DISPLAY_MAIN_WIDTH / 3, Load.WC);
                    rowLayoutParams.setMargins(0, Load.TEXT_STANDART_PX, (int) Load.DISPLAY_MAIN_WIDTH / 12, Load.TEXT_STANDART_PX);
                    rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    buttonSave.setLayoutParams(rowLayoutParams);
                    // Exceptions from saving are printed and swallowed; since saveThisTab
                    // dismisses only after its database call, a failure leaves the dialog open.
                    buttonSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                saveThisTab();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    rlButtons.addView(buttonSave);
                }
                {// delete
                    TextView buttonDelete = new TextView(context);
                    buttonDelete.setTextColor(Color.WHITE);
                    buttonDelete.setSingleLine();
                    buttonDelete.setGravity(Gravity.CENTER);
                    buttonDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                    buttonDelete.setText(context.getString(R.string.yDiskDialogDelete));
                    buttonDelete.setBackgroundResource(R.drawable.border_for_button);
                    buttonDelete.setPadding(0, (int) Load.TEXT_STANDART_PX / 2, 0, (int) Load.TEXT_STANDART_PX / 2);
                    RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams((int) Load.DISPLAY_MAIN_WIDTH / 3, Load.WC);
                    rowLayoutParams.setMargins((int) Load.DISPLAY_MAIN_WIDTH / 12, Load.TEXT_STANDART_PX, 0, Load.TEXT_STANDART_PX);
                    rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    buttonDelete.setLayoutParams(rowLayoutParams);
                    // Same handling as save: a failure before dismiss inside deleteThisTab keeps
                    // the dialog on screen.
                    buttonDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                deleteThisTab();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    rlButtons.addView(buttonDelete);
                }

                // The playlist line is attached only when a playlist name exists; the speed row
                // and comment label rules above were already switched to the folder line in that
                // case.
                if (row.playlist != null && row.playlist.length() > 0) {
                    rlInfo.addView(txtPlaylistTitle);
                }
                // The order of addView does not decide placement here; RelativeLayout resolves the
                // BELOW and RIGHT_OF rules by id when it lays out its children.
                rlInfo.addView(relativeLayoutSpeed);
                rlInfo.addView(textView);
                rlInfo.addView(editComment);

                // Both blocks go into layoutMain, which setLayoutMain has already placed inside
                // scroll.
                layoutMain.addView(rlInfo);
                layoutMain.addView(rlButtons);
            }
        }
    }

    /**
     * Builds a 3 pixel full-width line drawn with the border_for_spector drawable, with 5 pixels
     * of space above and below.
     */
    private LinearLayout newSeparator() {
        LinearLayout line = new LinearLayout(context);
        line.setBackgroundResource(R.drawable.border_for_spector);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(Load.FP, 3);
        lp.height = 3;
        lp.setMargins(0, 5, 0, 5);
        line.setLayoutParams(lp);
        return line;
    }
    /**
     * Builds the 3 pixel dark grey line that setLayoutMain puts between the title and the scroll
     * view, with no margins.
     */
    private LinearLayout newSeparatorTitle() {
        LinearLayout line = new LinearLayout(context);
        line.setBackgroundColor(Color.DKGRAY);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(Load.FP, 3);
        lp.height = 3;
        line.setLayoutParams(lp);
        return line;
    }

    /**
     * Steps the in-memory time back by 1000 and refreshes its label; the database is changed only
     * by saveThisTab.
     */
    private void setTimePauseBack() {
        Load.setLog(TAG, "setTimePauseBack");
        try {

            // The value never goes below 0: from 600 the step gives -400, which is stored as 0.
            row.timePause = row.timePause - 1000;
            if (row.timePause < 0) {
                row.timePause = 0;
            }

            try {
                txtTimePauseContent.setText(Load.getTimeFormatMilSec(row.timePause));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the in-memory time forward by 1000 and refreshes the label, keeping it inside the
     * track length when that is known.
     */
    private void setTimePauseNext() {
        Load.setLog(TAG, "setTimePauseNext");
        try {
            row.timePause = row.timePause + 1000;
            // Stepping past the track length pins the value just before the end. For example, with
            // length 5000 and timePause 4500, the step gives 5500, which is stored as 4900. When
            // length is unknown (0) no upper limit applies, and the value never goes below 0.
            if (row.length > 0 && row.timePause > row.length) {
                row.timePause = Math.max(0, row.length - 100);
            }

            try {
                txtTimePauseContent.setText(Load.getTimeFormatMilSec(row.timePause));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back once and schedules itself again 100 ms later, so holding the button gives about
     * ten steps a second until the touch listener clears the handler.
     */
    private void setTimePauseBackLong() {
        Load.setLog(TAG, "setTimePauseBackLong");
        try {
            // Both row and the label must exist; the non-short-circuit & still evaluates both
            // operands, which has no side effects here.
            if (row != null & txtTimePauseContent != null) {
                if (h_TimePauseLongClick == null) {
                    h_TimePauseLongClick = new Handler();
                }
                // Clearing pending callbacks before posting keeps at most one repeat queued, so a
                // second long press does not double the stepping rate.
                h_TimePauseLongClick.removeCallbacksAndMessages(null);
                // repeat while the button is held; the touch listener stops it on release
                h_TimePauseLongClick.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTimePauseBackLong();
                    }
                }, 100);
                // The step runs after the next repeat is posted, so the first step happens at once
                // rather than 100 ms later.
                setTimePauseBack();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same repeat scheme as setTimePauseBackLong, stepping forward through setTimePauseNext at 100
     * ms intervals. It stops when ACTION_UP or ACTION_CANCEL clears the shared handler.
     */
    private void setTimePauseNextLong() {
        Load.setLog(TAG, "setTimePauseNextLong");
        try {
            if (row != null & txtTimePauseContent != null) {
                if (h_TimePauseLongClick == null) {
                    h_TimePauseLongClick = new Handler();
                }
                h_TimePauseLongClick.removeCallbacksAndMessages(null);
                h_TimePauseLongClick.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTimePauseNextLong();
                    }
                }, 100);
                setTimePauseNext();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowers the in-memory speed by 10 hundredths and refreshes the label; the new value is stored
     * only when the user saves.
     */
    private void setSpeedBack() {
        Load.setLog(TAG, "setSpeedBack");
        try {
            row.speed = row.speed - 10;
            // The lowest reachable speed is 10, shown as 0.1x: from 10 the step gives 0, which
            // becomes 10, and a value of 5 loaded from the database also becomes 10 on the first
            // press.
            if (row.speed <= 0) {
                row.speed = 10;
            }

            try {
                txtSpeedContent.setText(String.valueOf((float) row.speed / 100) + "x");
            }
            catch (Throwable e){
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the in-memory speed by 10 hundredths and refreshes the label.
     */
    private void setSpeedNext() {
        Load.setLog(TAG, "setSpeedNext");
        try {
            row.speed = row.speed + 10;
            // Speeds are capped at 200, shown as 2.0x; from 195 the step gives 205, which is
            // stored as 200.
            if (row.speed > 200) {
                row.speed = 200;
            }

            try {
                txtSpeedContent.setText(String.valueOf((float) row.speed / 100) + "x");
            }
            catch (Throwable e){
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the stored record under the key the dialog was opened with, removes the list item
     * when opened from the list, then closes the dialog.
     */
    private void deleteThisTab() {
        Load.setLog(TAG, "deleteThisTab");
        try {
            if (rowInit != null && rowInit.absolutePath != null && rowInit.absolutePath.length() > 0) {
                // The key comes from rowInit, not row, so the record is found even after the time
                // buttons changed row.timePause in this dialog.
                String where = "LOWER(path)=" + DatabaseUtils.sqlEscapeString(rowInit.absolutePath.toLowerCase()) + " AND timePause=" + rowInit.timePause;
                // A new DBTab helper is created for the call and passed to DBTab.delete together
                // with the edited row and the WHERE clause.
                DBTab.delete(new DBTab(context), row, where);

                // The list entry is removed only when the dialog was given a position, which the
                // path-only constructor never does.
                if (Tabs.getInstance() != null && position >= 0) {
                    Tabs.getInstance().removeRowItem(position);
                }
            }

            // Reached even when the key path is empty, so the dialog closes without deleting
            // anything; an exception above skips this and leaves it open.
            this.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the edited row under the key it was opened with. The trimmed comment goes to both row
     * and rowInit, so the caller's list row shows the new text too. rowInit is never null here
     * because setLayoutMain falls back to a copy of row's key. The WHERE clause matches on rowInit's lowercased
     * path and timePause, while the values written come from row, including any changed timePause
     * and speed. The list item at position is replaced only when the dialog was opened from the
     * tabs list (position >= 0). The dialog closes even when the path is empty. An exception
     * before dismiss leaves it open.
     */
    private void saveThisTab() {
        Load.setLog(TAG, "saveThisTab");
        try {
            if (editComment != null) {
                row.comment = editComment.getText().toString().trim();
                rowInit.comment = editComment.getText().toString().trim();
            }
            if (rowInit != null && rowInit.absolutePath != null && rowInit.absolutePath.length() > 0) {
                String where = "LOWER(path)=" + DatabaseUtils.sqlEscapeString(rowInit.absolutePath.toLowerCase()) + " AND timePause=" + rowInit.timePause;
                DBTab.update(new DBTab(context), row, where);

                if (Tabs.getInstance() != null && position >= 0) {
                    Tabs.getInstance().replaceRowItem(row, position);
                }
            }

            this.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
