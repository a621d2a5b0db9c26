package com.cysavik.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.util.concurrent.TimeUnit;

public class OpenFolder extends Activity {

    private LruSoftCache<String, BitmapDrawable> bitmapCache;
    private LruSoftCache<String, Bitmap> bitmapCacheAnim;
    /**
     * Any failure, including a cache that cannot be created, returns null, so callers see the same
     * result as a miss.
     */
    public BitmapDrawable getBitmapFromMemCache(String key) {
        try {
            newLruBitmapCache();
            return bitmapCache.get(null, key);
        } catch (Throwable t) {
            return null;
        }
    }
    public void clearBitmapFromMemCache() {
        try {
            // Throws and is swallowed if the cache was never created, so clearing before first use
            // does nothing.
            bitmapCache.evictAll();
        } catch (Throwable t) {
            ;
        }
    }

    /**
     * Created once, on first use by any of the anim methods below.
     */
    public void newLruBitmapCacheAnim() {
        try {
            if (bitmapCacheAnim == null) {
                bitmapCacheAnim = new LruSoftCache<String, Bitmap>(3); //Только для анимации
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void addBitmapToMemoryCacheAnim(final String key, final Bitmap bitmap) {
        try {
            newLruBitmapCacheAnim();
            // The check and the put happen under one lock, so two threads adding the same key keep
            // only the first bitmap. An existing entry is never overwritten here;
            // replaceBitmapToMemoryCacheAnim does that.
            synchronized (bitmapCacheAnim) {
                if (getBitmapFromMemCacheAnim(key) == null) {
                    bitmapCacheAnim.put(key, bitmap);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void replaceBitmapToMemoryCacheAnim(final String key, final Bitmap bitmap) {
        try {
            newLruBitmapCacheAnim();
            // Removing first lets the existing-key check below accept the new bitmap.
            removeBitmapFromMemCacheAnim(key);
            synchronized (bitmapCacheAnim) {
                if (getBitmapFromMemCacheAnim(key) == null) {
                    bitmapCacheAnim.put(key, bitmap);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void removeBitmapFromMemCacheAnim(String key) {
        try {
            newLruBitmapCacheAnim();
            bitmapCacheAnim.remove(key);
        } catch (Throwable t) {
            ;
        }
    }
    public Bitmap getBitmapFromMemCacheAnim(String key) {
        try {
            newLruBitmapCacheAnim();
            return bitmapCacheAnim.get(null, key);
        } catch (Throwable t) {
            return null;
        }
    }
    public void clearBitmapFromMemCacheAnim() {
        try {
            bitmapCacheAnim.evictAll();
        } catch (Throwable t) {
            ;
        }
    }


    public void setNewImageManualFile(String pathStart) {
        Load.setLog("PlayerDreams::OpenFldr", "setNewImageManualFile");
        try {
            // The target path is kept in a static field because the picker result carries only the
            // chosen image Uri. It is read back when request 777 returns.
            Load.SELECT_IMAGE_PHOTO_FILE = pathStart;

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // 777 must match the requestCode check in onActivityResult.
            startActivityForResult(intent, 777);
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Load.setLog("PlayerDreams::OpenFldr", "onActivityResult");
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // 777 is the image pick started by setNewImageManualFile. 4 returns a document tree
            // Uri whose access is kept.
            if (requestCode == 777) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Intent myIntent = new Intent(this, ImageManualLoad.class);
                        myIntent.putExtra("INTENT_FILE", Load.SELECT_IMAGE_PHOTO_FILE);
                        myIntent.putExtra("INTENT_TYPE", "3");
                        myIntent.putExtra("INTENT_ARTIST", "");
                        myIntent.putExtra("INTENT_ALBUM", "");
                        // A result without data throws here; the catch swallows it and no editor
                        // is opened.
                        myIntent.putExtra("INTENT_URI", data.getData().toString());
                        startActivity(myIntent);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } else if (requestCode == 4) {
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        Load.isWriteSD = true;

                        Uri treeUri = data.getData();

                        // Saved with commit, which writes synchronously, before the permission is
                        // taken.
                        preferences.edit().putString("key_internal_uri_extsdcard", treeUri.toString()).commit();

                        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        takeFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        // Taking the persistable grant keeps read and write access to the tree
                        // across restarts. Only flags granted by the result may be passed.
                        getInstance().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private SharedPreferences preferences;

    /**
     * Runs when the filter dialog closes. It reloads the filter lists, drops
     * ServiceFolderPlayer.rowSong and switches the active body to 1.
     */
    private void openDialogMenuRasApply() {
        try {
            Load.setPrefAllSongFilterRas(this);
            ServiceFolderPlayer.rowSong = null;
            setLayoutActiveBody(1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void openDialogMenuRashirenie() {
        Load.setLog("PlayerDreams::OpenFldr", "openDialogMenuRashirenie");
        try {
            final DialogTopMenuRashirenie rashirenie = new DialogTopMenuRashirenie(OpenFolder.this);
            // The listener is attached only after the constructor returns, so a dismiss inside
            // setLayoutMain on failure does not run the apply step.
            rashirenie.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        openDialogMenuRasApply();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            rashirenie.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles one filter entry and returns its new state. The contextMenuFolderSongAll entry is
     * different: it rewrites every key in Load.prefAllSongFilterRas at once, opens a fresh filter
     * dialog and returns false. A key never written counts as on.
     */
    private boolean setEditMenuTopOnOff(String name) {
        Load.setLogAll("PlayerDreams::OpenFldr", "DialogTopMenuEdit::setEditMenuTopOnOff");
        try {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }

            if (name.equals(getString(R.string.contextMenuFolderSongAll))) {
                if (Load.prefAllSongFilterRas != null && Load.prefAllSongFilterRas.size() > 0) {
                    boolean is = false;
                    // If any entry is in Load.prefAllSongFilterRasOff, all entries are switched
                    // on; only when none is off are all switched off. A null or empty
                    // prefAllSongFilterRas writes nothing but still reopens the dialog.
                    if (Load.prefAllSongFilterRasOff != null && Load.prefAllSongFilterRasOff.size() != 0) {
                        is = true;
                    }
                    for (int i = 0; i < Load.prefAllSongFilterRas.size(); i++) {
                        try {
                            // Keys are the prefix plus the entry name as it stands, so entry "abc"
                            // is stored under "prefAllSongFilterRasabc".
                            preferences.edit().putBoolean("prefAllSongFilterRas" + Load.prefAllSongFilterRas.get(i),
                                    is).commit();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                // The new dialog is built before the row's click handler dismisses the current
                // one, so it reads the values just committed.
                openDialogMenuRashirenie();
            } else {
                boolean is = preferences.getBoolean("prefAllSongFilterRas" + name, true);
                preferences.edit().putBoolean("prefAllSongFilterRas" + name, !is).commit();
                // Reloaded so the lists in Load match the value just committed.
                Load.setPrefAllSongFilterRas(this);

                return !is;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
    private boolean getEditMenuTopOnOff(String name, boolean on) {
        Load.setLogAll("PlayerDreams::OpenFldr", "DialogTopMenuEdit::getEditMenuTopOnOff");
        try {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }

            // The default applies only while the key has never been written; newItemMenu always
            // passes true.
            boolean is = preferences.getBoolean("prefAllSongFilterRas" + name, on);

            return is;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Окно фильтра по расширениям
     */
    public class DialogTopMenuRashirenie extends Dialog {
        private LinearLayout layoutMain;

        int iImgSize;
        //Автоматическая выдача ID
        int ID_AUTO_NEXT_DLG = 1;
        private int getNextIdDlg() {
            Load.setLogAll("PlayerDreams::OpenFldr", "getNextIdDlg");
            // Incremented before returning, so the first id handed out is 2. Ids only need to be
            // unique inside this dialog, because RelativeLayout rules such as BELOW and ABOVE look
            // up siblings by id.
            ID_AUTO_NEXT_DLG = ID_AUTO_NEXT_DLG + 1;
            return ID_AUTO_NEXT_DLG;
        }

        private Context context;

        public DialogTopMenuRashirenie(Context context) {
            super(context);
            Load.setLog("PlayerDreams::OpenFldr", "openDialogMenuRashirenie2");
            this.context = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setLayoutMain();
        }

        private void setLayoutMain() {
            Load.setLog("PlayerDreams::OpenFldr", "DialogTopMenuEdit::setLayoutMain");
            try {
                // Row height and icon size follow the upper text size. With TEXT_STANDART_UP_PX of
                // 40, rows are 80 px high, the icon box is 120 by 80 and its padding is 11 px per
                // side.
                iImgSize = Load.TEXT_STANDART_UP_PX*2;

                RelativeLayout relMain = new RelativeLayout(context);
                relMain.setGravity(Gravity.TOP);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                relMain.setBackgroundColor(Color.rgb(227, 227, 227));

                // Dialog width is 90% of the display width using integer division, e.g. 1080 - 108
                // = 972 px. The same value is used for layoutMain and the scroll view.
                param.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
                relMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
                relMain.setLayoutParams(param);

                layoutMain = new LinearLayout(context);
                layoutMain.setOrientation(LinearLayout.VERTICAL);
                layoutMain.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                param1.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
                layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
                layoutMain.setLayoutParams(param1);

                TextView textDialogInfoHead = new TextView(context);
                textDialogInfoHead.setId(getNextIdDlg());
                textDialogInfoHead.setText(context.getString(R.string.dialogMenuFilterRas));
                textDialogInfoHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                textDialogInfoHead.setLines(1);
                textDialogInfoHead.setTextColor(Color.WHITE);
                textDialogInfoHead.setBackgroundColor(Color.DKGRAY);
                textDialogInfoHead.setGravity(Gravity.CENTER);
                textDialogInfoHead.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                RelativeLayout.LayoutParams paramTextDialogInfoHead = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Load.TEXT_STANDART_UP_PX*2);
                paramTextDialogInfoHead.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                textDialogInfoHead.setLayoutParams(paramTextDialogInfoHead);

                //Разделитель
                LinearLayout separator = new LinearLayout(context);
                separator.setId(getNextIdDlg());
                separator.setBackgroundColor(Color.DKGRAY);
                // The separator is a fixed 3 px regardless of screen density.
                RelativeLayout.LayoutParams pSeparator = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
                pSeparator.addRule(RelativeLayout.BELOW, textDialogInfoHead.getId());
                pSeparator.height = 3;
                separator.setLayoutParams(pSeparator);

                relMain.addView(textDialogInfoHead);
                relMain.addView(separator);


                //Кнопка сохранения, закрывает окно
                TextView textOk = new TextView(context);
                textOk.setId(getNextIdDlg());
                textOk.setText(context.getString(R.string.equalizerSave));
                textOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                textOk.setLines(1);
                textOk.setTextColor(Color.WHITE);
                textOk.setBackgroundColor(Color.DKGRAY);
                textOk.setGravity(Gravity.CENTER);
                textOk.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                RelativeLayout.LayoutParams param7TextOk_4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Load.TEXT_STANDART_UP_PX*2);
                param7TextOk_4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textOk.setLayoutParams(param7TextOk_4);
                textOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dismiss();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
                relMain.addView(textOk);



                ScrollView scroll = new ScrollView(context);
                scroll.setId(getNextIdDlg());
                RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The scroll view sits between the separator and the save button. Both need their
                // ids set before these rules are added. A long list scrolls instead of pushing the
                // button off screen.
                param3.addRule(RelativeLayout.ABOVE, textOk.getId());
                param3.addRule(RelativeLayout.BELOW, separator.getId());
                param3.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
                scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
                scroll.setLayoutParams(param3);
                scroll.addView(layoutMain);

                setData();

                // Added last, after the header, separator and save button it refers to are already
                // in relMain.
                relMain.addView(scroll);


                setContentView(relMain);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building dismisses the dialog.
                dismiss();
            } catch (Error e) {
                e.printStackTrace();
                dismiss();
            }
        }

        private void setData() {
            Load.setLog("PlayerDreams::OpenFldr", "DialogTopMenuEdit::setData");
            try {
                RelativeLayout contextMenuFolder = newItemMenu(context.getString(R.string.contextMenuFolderSongAll));
                layoutMain.addView(contextMenuFolder);
                layoutMain.addView(newSeparator());

                // With no entries, only the contextMenuFolderSongAll row is shown.
                if (Load.prefAllSongFilterRas == null || Load.prefAllSongFilterRas.size() <= 0) {
                    return;
                }
                for (int i = 0; i < Load.prefAllSongFilterRas.size(); i++) {
                    // Each row is built in its own try, so one failing entry leaves the rest of
                    // the list in place.
                    try {
                        RelativeLayout contextMenuFilter = newItemMenu(Load.prefAllSongFilterRas.get(i));
                        layoutMain.addView(contextMenuFilter);
                        layoutMain.addView(newSeparator());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
                dismiss();
            }
        }

        private RelativeLayout newItemMenu(final String name) {
            return newItemMenu(name, true);
        }
        private RelativeLayout newItemMenu(final String name, boolean on) {
            Load.setLogAll("PlayerDreams::OpenFldr", "DialogTopMenuEdit::newItemMenu");

            final ImageView img = new ImageView(context);
            img.setId(getNextId());

            if (getEditMenuTopOnOff(name, on)) {
                img.setImageDrawable(getResources().getDrawable(R.drawable.butt_power_on_l));
            } else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.butt_power_off_l));
            }

            RelativeLayout.LayoutParams paramImgPlay2_1 = new RelativeLayout.LayoutParams(iImgSize* 3 / 2, iImgSize);
            paramImgPlay2_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramImgPlay2_1.addRule(RelativeLayout.CENTER_VERTICAL);
            img.setPadding(iImgSize / 7, iImgSize / 7, iImgSize / 7, iImgSize / 7);
            img.setLayoutParams(paramImgPlay2_1);

            final TextView textName = new TextView(context);
            textName.setText(name);
            textName.setTextColor(Color.BLACK);
            textName.setGravity(Gravity.CENTER);
            textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
            textName.setSingleLine(true);

            RelativeLayout.LayoutParams param4Name = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param4Name.addRule(RelativeLayout.RIGHT_OF, img.getId());
            param4Name.addRule(RelativeLayout.CENTER_VERTICAL);
            param4Name.setMargins(Load.TEXT_STANDART_PX/4, Load.TEXT_STANDART_PX/20, 0, Load.TEXT_STANDART_PX/20);
            textName.setLayoutParams(param4Name);


            final RelativeLayout rItem = new RelativeLayout(context);
            rItem.setPadding(1, 2, 1, 2);

            LinearLayout.LayoutParams param2RelList = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iImgSize);
            rItem.setLayoutParams(param2RelList);

            // The contextMenuFolderSongAll row carries no power icon.
            if (!name.equals(context.getString(R.string.contextMenuFolderSongAll))) {
                rItem.addView(img);
            }
            rItem.addView(textName);

            rItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // For the contextMenuFolderSongAll row the result is always false, and the
                        // icon change lands on an image that was never added to the row.
                        if (setEditMenuTopOnOff(name)) {
                            img.setImageDrawable(getResources().getDrawable(R.drawable.butt_power_on_l));
                        } else {
                            img.setImageDrawable(getResources().getDrawable(R.drawable.butt_power_off_l));
                        }
                        // Dismissing runs the dismiss listener, which reloads the filters and
                        // clears ServiceFolderPlayer.rowSong. The replacement dialog is already
                        // open by this point.
                        if (name.equals(getString(R.string.contextMenuFolderSongAll))) {
                            dismiss();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            return rItem;
        }

        /**
         * Разделительная полоса
         */
        private LinearLayout newSeparator() {
            Load.setLogAll("PlayerDreams::OpenFldr", "DialogTopMenuEdit::newSeparator");
            LinearLayout separator1 = new LinearLayout(context);
            separator1.setBackgroundResource(R.drawable.border_for_spector);
            LinearLayout.LayoutParams parSeparator1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , 3);
            parSeparator1.height = 3;
            separator1.setLayoutParams(parSeparator1);
            return separator1;
        }
    }


    /**
     * Loads the saved playback time for one row of ServiceFolderPlayer.rowSong (iUpdate 1) or
     * rowFolder (iUpdate 2) from table currenttime. It stores the time on that row on the main
     * thread and seeks the player if that file is the one playing.
     */
    public class asyncCurrentTimeOne extends AsyncTask<Integer, Void, Integer> {
        Context ctx;
        int position = -1;
        int iUpdate = 0;  // 1 - ServiceFolderPlayer.rowSong, 2 - ServiceFolderPlayer.rowFolder
        public asyncCurrentTimeOne(Context ctx, int position, int iUpdate) {
            Load.setLog("PlayerDreams::OpenFldr", "asyncCurrentTimeOne");
            this.ctx = ctx;
            this.position = position;
            this.iUpdate = iUpdate; //Заранее предупреждаем начинать проверять в указанном списке хранения
        }
        String nowAbsolutePath = "";
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer vaueTime = null;
            try {
                // Pool threads are reused, so this name stays on the thread after the task ends.
                Thread.currentThread().setName("asyncCurrentTimeOne");
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                // An interrupt only cuts the wait short; the lookup still runs.
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            // Position 0 and negative positions return null without a lookup.
            if (position <= 0) {
                //Нет даже проверять
            } else {
                if (iUpdate == 1) {
                    // The list is static and may change on other threads; an out-of-range position
                    // just yields null.
                    if (ServiceFolderPlayer.rowSong == null
                            || ServiceFolderPlayer.rowSong.size() <= 0 || position >= ServiceFolderPlayer.rowSong.size()) {

                    } else {
                        nowAbsolutePath = ServiceFolderPlayer.rowSong.get(position).getAbsolutePath();



                        //Чтение сушествующего значения
                        DBCurrentTime mHelper = new DBCurrentTime(ctx);
                        SQLiteDatabase sdb = null;
                        try {
                            sdb = mHelper.getReadableDatabase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sdb == null) {

                        } else {
                            Cursor cursor = null;


                            try {

                                // The path is embedded as an SQL literal with single quotes
                                // doubled, e.g. /m/It's.mp3 becomes path='/m/It''s.mp3'. If
                                // several rows match, only the first is used.
                                cursor = sdb.query("currenttime", null,
                                        "path='" + nowAbsolutePath.replace("'", "''") + "'",
                                        null, null, null, null);
                                if (cursor == null) {

                                } else if (cursor.getCount() <= 0) {

                                } else {
                                    cursor.moveToFirst();

                                    // getColumnIndex gives -1 when there is no time column; getInt
                                    // then throws and the catch leaves the result null.
                                    vaueTime = cursor.getInt(cursor.getColumnIndex("time"));

                                    // Resources are closed and nulled before the early return, so
                                    // the finally block does not close them a second time.
                                    if (cursor != null) try{cursor.close();} catch (Throwable t) {}
                                    cursor = null;
                                    if (sdb != null) try{sdb.close();} catch(Throwable t) {} sdb = null;
                                    if (mHelper != null) try{mHelper.close();} catch(Throwable t) {} mHelper = null;
                                    if (vaueTime != null) {
                                        return vaueTime;
                                    }
                                }
                            } catch (Exception e) {

                            } finally {
                                //чистим память

                                if (cursor != null) try{cursor.close();} catch (Throwable t) {}
                                cursor = null;
                                if (sdb != null) try{sdb.close();} catch(Throwable t) {} sdb = null;
                                if (mHelper != null) try{mHelper.close();} catch(Throwable t) {} mHelper = null;
                            }
                        }
                    }
                } else if (iUpdate == 2) {
                    if (ServiceFolderPlayer.rowFolder == null
                            || ServiceFolderPlayer.rowFolder.size() <= 0 || position >= ServiceFolderPlayer.rowFolder.size()) {

                    } else {
                        nowAbsolutePath = ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath();



                        //Чтение сушествующего значения
                        DBCurrentTime mHelper = new DBCurrentTime(ctx);
                        SQLiteDatabase sdb = null;
                        try {
                            sdb = mHelper.getReadableDatabase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sdb == null) {

                        } else {
                            Cursor cursor = null;


                            try {

                                cursor = sdb.query("currenttime", null,
                                        "path='" + nowAbsolutePath.replace("'", "''") + "'",
                                        null, null, null, null);
                                if (cursor == null) {

                                } else if (cursor.getCount() <= 0) {

                                } else {
                                    cursor.moveToFirst();

                                    vaueTime = cursor.getInt(cursor.getColumnIndex("time"));

                                    if (cursor != null) try{cursor.close();} catch (Throwable t) {}
                                    cursor = null;
                                    if (sdb != null) try{sdb.close();} catch(Throwable t) {} sdb = null;
                                    if (mHelper != null) try{mHelper.close();} catch(Throwable t) {} mHelper = null;
                                    if (vaueTime != null) {
                                        return vaueTime;
                                    }
                                }
                            } catch (Exception e) {

                            } finally {
                                //чистим память

                                if (cursor != null) try{cursor.close();} catch (Throwable t) {}
                                cursor = null;
                                if (sdb != null) try{sdb.close();} catch(Throwable t) {} sdb = null;
                                if (mHelper != null) try{mHelper.close();} catch(Throwable t) {} mHelper = null;
                            }
                        }
                    }
                }
            }
            // Null when the list entry, the database or a matching record is missing.
            return vaueTime;
        }

        @Override
        protected void onPostExecute(Integer vaueTime) {
            // A missing or zero time leaves both the row and the player unchanged.
            if (vaueTime == null || vaueTime <= 0) {

            } else if (position < 0) {

            } else {
                if (iUpdate == 1) {
                    // Bounds are checked again because the list may have changed while the lookup
                    // ran.
                    if (ServiceFolderPlayer.rowSong == null
                            || ServiceFolderPlayer.rowSong.size() <= 0 || position >= ServiceFolderPlayer.rowSong.size()) {

                    } else {
                        ServiceFolderPlayer.rowSong.get(position).setCurrentTime(vaueTime);
                    }
                } else if (iUpdate == 2) {
                    if (ServiceFolderPlayer.rowFolder == null
                            || ServiceFolderPlayer.rowFolder.size() <= 0 || position >= ServiceFolderPlayer.rowFolder.size()) {

                    } else {
                        ServiceFolderPlayer.rowFolder.get(position).setCurrentTime(vaueTime);
                    }
                }



                //Избавляемся от проблемы что когда позиция ни та когнда оповестили момент времени
                if (ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.absolutePathForPlay != null
                        && !ServiceFolderPlayer.absolutePathForPlay.equals("")) {
                    // Paths match ignoring case. MediaPlayer.seekTo takes milliseconds, so the
                    // stored time is treated as milliseconds.
                    if (nowAbsolutePath.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
                        ServiceFolderPlayer.mediaPlayerFolder.seekTo(vaueTime);
                    }
                }
            }
        }
    }

    //Создает контрол медиапроигрывателя
    public class createMPlayerFolderControlAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
        Context context;

        public createMPlayerFolderControlAsynk(Context context) {
            Load.setLog("PlayerDreams::OpenFldr", "createMPlayerFolderControlAsynk");
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("createMPlayerFolderControlAsynk");
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // No background work is done; the task only serves to run
            // createMPlayerFolderControlExec on the main thread in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean onOff) {
            try {
                createMPlayerFolderControlExec();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                // Drops the context reference once the control has been built.
                context = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

}
