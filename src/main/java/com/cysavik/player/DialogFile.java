/*
 * Builds and shows an action menu for one file or folder: a grey title row with the name, then a
 * scrolling column of tappable rows. Which rows appear depends on whether the target is a
 * directory, whether it is the track now playing, and the boolBody and position values passed in.
 * Each row runs a private action on the field file, such as create, rename, delete, cut/paste,
 * properties, playlist, cover, share or an editor screen. When a plain File call cannot change the
 * target, rename and delete fall back to a DocumentFile resolved from the stored tree Uri. Many
 * actions report back to the folder browser only by writing OpenFolder static fields (parentFile,
 * rowFileToCut, the update flags, CODE_RETURN_DIALOG_FILE) and then dismissing this dialog.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Dialog bound to a single target File, fully built in the constructor. Follow-up AlertDialogs are
 * created on the same Context rather than on this dialog, so they stay on screen after this menu
 * has been dismissed.
 */
public class DialogFile extends Dialog {

    /**
     * Passed to Load.setLog on entry to most methods, so log lines from this dialog can be told
     * apart.
     */
    private final static String TAG = "PlayerDreams::DlgFile";
    /**
     * Shared "no value" marker: passed by the menu listeners to createFolder and renameFolder, and
     * used as the starting value of timeNow and of the message strings.
     */
    private final static String EMPTY = "";

    /**
     * View ids for the scroll view, the inner column and the root column, set in setLayoutMain.
     */
    private final int ID_SCROLL = 701;
    private final int ID_LAYOUT_SCROLL = 702;
    private final int ID_LAYOUT_0 = 703;

    /**
     * Used for every view, string lookup, AlertDialog and startActivity in this class.
     */
    Context context;
    private LinearLayout rootLayout;        //  общий сборник всех объектов
    private LinearLayout layoutMain;  //  слой для группы
    private ScrollView scroll;              //  возможно много чего
    /**
     * Caller-supplied list index. Values from 0 up are checked against
     * ServiceFolderPlayer.rowFolder for the cover search and make rename and paste point
     * OpenFolder.parentFile at the parent folder. The value -2 hides the add-to-existing-playlist
     * row and lets the cover search use file directly.
     */
    private int position;
    /**
     * Target of every action; it may be a directory or a regular file, and each action checks null
     * and exists before using it.
     */
    private File file;                                  //  файл для операций
    /**
     * Resolved from the "key_internal_uri_extsdcard" preference in setLayoutMain, renameFolder or
     * fileForDeleteOne; when it is non-null, rename and single-file delete go through it instead
     * of File.
     */
    private DocumentFile dFile;     //  если есть файл из SDCard
    /**
     * Cleared at the start of fileDeleteAction, then set by the first deleteOneFile call that
     * needs the tree Uri, so the rest of that recursive delete reuses it without reading the
     * preference again.
     */
    private Uri uriToDelete;

    /**
     * Row height in pixels, computed once in setLayoutMain; the row text size, side margins and
     * spacer heights in the builder methods are all fractions of it.
     */
    int iSizeMenu = 0;      //  высота строки меню, которую можно нажать
    int iSizeTextMenu = 0;      //  размер текста строки меню

    private TextView txtItemTitle;

    /**
     * Set to true when the user declines the SD-card write prompt in writeSDQuery.
     */
    boolean isDialogWriteSDOpen = false;
    /**
     * These three accumulators are filled by folderPropertiesCount. They start at zero and nothing
     * in this class resets them, so each call adds to the earlier totals.
     */
    int COUNT_FILE_OF_FOLDER = 0;
    int COUNT_FOLDER_OF_FOLDER = 0;
    long SIZE_FOLDER_OF_FOLDER = 0;

    /**
     * When true, the file menu also gets the send-all-to-playlist, paste and cut rows.
     */
    boolean boolBody;

    /**
     * The arguments are stored before any UI is built because setLayoutMain and setDate read file,
     * position and boolBody. FEATURE_NO_TITLE has to be requested before setContentView, which is
     * why it comes first.
     */
    public DialogFile(Context context, int blockPosition, File fileParam, boolean boolBodyParam) {
        super(context);
        Load.setLog(TAG, "DialogFile");
        this.context = context;
        position = blockPosition;
        file = fileParam;
        boolBody = boolBodyParam;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setLayoutMain();
        this.setContentView(rootLayout);
    }

    /**
     * Creates root column → scroll view → inner column, fills them through setDate, then tries to
     * resolve dFile. An OutOfMemoryError shows a toast and dismisses the half-built dialog; any
     * other exception is only printed.
     */
    private void setLayoutMain() {
        Load.setLog(TAG, "setLayoutMain");
        try {
            if (iSizeMenu == 0) {                                   //  определим высоту пиктограмм в пикселях
                double cntMod = 7;                                      //  сколько мм должна занимать строка
                if (Load.mmHieght > 110) {                              //  для больших экранов
                    cntMod = 8;
                }
                iSizeMenu = (int) (Load.countPixelInMm * cntMod);          //  высота строки в пикселях
                // The millimetre-based height from the line above is replaced here by three times
                // TEXT_STANDART_PX, so only this value sizes the rows. For example, 40 px standard
                // text gives 120 px rows and iSizeTextMenu = 60 - 15 = 45.
                iSizeMenu = Load.TEXT_STANDART_PX * 3;
                iSizeTextMenu = iSizeMenu/2 - iSizeMenu/8;
            }

            rootLayout = new LinearLayout(context);
            rootLayout.setId(ID_LAYOUT_0);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The root, inner column and scroll view all take 90% of the display width, e.g. 1080
            // - 108 = 972 px, both as layout width and as minimum width.
            rootLayoutParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10;
            rootLayout.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
            rootLayout.setLayoutParams(rootLayoutParams);

            layoutMain = new LinearLayout(context);
            layoutMain.setId(ID_LAYOUT_SCROLL);
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10;
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
            layoutMain.setLayoutParams(layParams);

            //  создадим объект Scroll  ------------------------------------------
            scroll = new ScrollView(context);
            scroll.setId(ID_SCROLL);
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10;
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
            scroll.setLayoutParams(scrollParams);
            // The inner column sits inside the ScrollView so a long file menu can scroll while the
            // title row above it stays fixed.
            scroll.addView(layoutMain);

            // setDate must run before the views are added, because it creates txtItemTitle and
            // fills layoutMain with the rows.
            setDate();

            if (txtItemTitle != null) {
                rootLayout.addView(txtItemTitle);
            }
            if (scroll != null) {
                rootLayout.addView(scroll);
            }

            // If a tree Uri was saved, the read/write grant is taken again and dFile is resolved
            // for file. takePersistableUriPermission throws SecurityException when no grant is
            // held, and this inner catch lets the menu still appear in that case.
            try {
                if (Load.preferences.getString("key_internal_uri_extsdcard", null) != null) {
                    String uriSaveStr = Load.preferences.getString("key_internal_uri_extsdcard", null);
                    Uri uriSave = Uri.parse(uriSaveStr);
                    ContentResolver resolver = OpenFolder.getInstance().getContentResolver();
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    resolver.takePersistableUriPermission(uriSave, takeFlags);
                    dFile = Load.getDocumentFile(context, file, false, true);
                }
            } catch (Throwable th1) {
                th1.printStackTrace();
            }

        } catch (OutOfMemoryError e) {
            Load.toatsOutOfMemory(context);
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the title and every possible menu row with its listener, then attaches only the rows
     * that fit the target. Rows that are not attached are simply dropped.
     */
    private void setDate() {
        Load.setLog(TAG, "setDate");
        txtItemTitle = new TextView(context);
        txtItemTitle.setText(file.getName());
        txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
        txtItemTitle.setLines(1);
        txtItemTitle.setTextColor(Color.WHITE);
        txtItemTitle.setBackgroundColor(Color.DKGRAY);
        txtItemTitle.setGravity(Gravity.CENTER);
        txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtItemTitle.setLayoutParams(lp);


        //  создадим строки меню ------------------------------------------------------------
        RelativeLayout rlItemDialogSavePosition0 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dlgFullScreen));
        // Lock-screen row: opens the lock screen, then closes this menu.
        rlItemDialogSavePosition0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                            //  Открыть экран
                try {
                    openScreenLook();
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition1 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogFileCreateFolder));
        // Create-folder row: opens the name prompt, which starts from EMPTY; both dialogs close
        // only after OK or Cancel there.
        rlItemDialogSavePosition1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Создать папку с именем
                try {
                    createFolder(EMPTY);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition2 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogFileRenameFolder));
        rlItemDialogSavePosition2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Переименовать папку
                try {
                    renameFolder(EMPTY);                            //  отсюда вызвать с пустым параметром
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition3 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogFileDeleteFolder));
        rlItemDialogSavePosition3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Удалить папку с подтрержднием
                try {
                    folderDeleteQuery();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition4 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogFilePropertiesFolder));
        // Properties row. hide() keeps this dialog alive instead of dismissing it, so the close
        // button of the properties dialog can dismiss it later.
        // OpenFolder.boolDialogFolderNotUpdate is set to true before the properties are shown.
        rlItemDialogSavePosition4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Свойства папки или файла
                try {
                    if (file != null && file.exists()) {
                        hide();
                        OpenFolder.boolDialogFolderNotUpdate = true;
                        if (file.isDirectory()) {
                            folderProperties();
                        } else {
                            fileProperties();
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition5 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuFileCut));
        // Cut row: folderCut queues file in OpenFolder.rowFileToCut and dismisses this menu.
        rlItemDialogSavePosition5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Вырезать папку в список
                try {
                    OpenFolder.boolDialogFolderNotUpdate = true;
                    folderCut();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition6 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuFilePaste));
        // With a non-empty cut queue the paste row is rebuilt with the count, e.g. "Paste (3)".
        // The listener is attached to the rebuilt row, which is the one that gets added.
        if (OpenFolder.rowFileToCut != null && OpenFolder.rowFileToCut.size() > 0) {
            rlItemDialogSavePosition6 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuFilePaste) + " (" + OpenFolder.rowFileToCut.size() + ")");
        }
        rlItemDialogSavePosition6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Вставить из списка вырезанных
                try {
                    folderPaste();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition7 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuFolderSong2All));
        // Send-all row: asks the running OpenFolder activity to select everything, then always
        // dismisses, even if that call failed.
        rlItemDialogSavePosition7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Отправить весь список в плэйлист
            try {
                if (OpenFolder.getInstance() != null) {
                    OpenFolder.getInstance().fileFolderSelectAllOfDialog();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            try {
                dismiss();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        });
        RelativeLayout rlItemDialogSavePosition8 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogFileRenameFile));
        // Rename-file row reuses renameFolder, which works the same for files and folders.
        rlItemDialogSavePosition8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Переименовать файл
            try {
                renameFolder(EMPTY);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        });
        RelativeLayout rlItemDialogSavePosition9 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuFileSendTo));
        // Share and open-as rows: each starts a chooser or another app, sets
        // OpenFolder.boolDialogFolderNotUpdate to true, and dismisses.
        rlItemDialogSavePosition9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Отправить
                try {
                    fileFolderSendTo();
                    OpenFolder.boolDialogFolderNotUpdate = true;
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition10 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuFileSendToApp));
        rlItemDialogSavePosition10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Открыть как
                try {
                    fileFolderOpenAs();
                    OpenFolder.boolDialogFolderNotUpdate = true;
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition11 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuFolderSong2LoadImage));
        // Cover row: false, false means neither the no-network nor the Wi-Fi-only question has
        // been answered yet. Any follow-up question is an independent AlertDialog, so dismissing
        // here does not close it.
        rlItemDialogSavePosition11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Найти обложку
                try {
                    setNewLoadImageFolder(false, false);
                    OpenFolder.boolDialogFolderNotUpdate = true;
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition12 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuRingtone));
        rlItemDialogSavePosition12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Рингтон
                try {
                    setRingtonForFolder();
                    OpenFolder.boolDialogFolderNotUpdate = true;
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition13 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuDelete));
        rlItemDialogSavePosition13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Удалить файл с подтверждением
                try {
                    fileDeleteQuery();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition14 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.tagEditerTitle));
        rlItemDialogSavePosition14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Тэги редактирование
                try {
                    tagEditor();
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition15 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuAddNextPlay));
        rlItemDialogSavePosition15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Добавить в очередь
                try {
                    addNextPlay();
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition16 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.contextMenuTextSong));
        rlItemDialogSavePosition16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Текст
                try {
                    textSong(position);
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition17 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.cutModuleTitleBig));
        // Cut and text rows start their activities with file's path; position is passed along but
        // those methods do not read it.
        rlItemDialogSavePosition17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Обрезка
                try {
                    cut(position);
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition18 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.yDiskSendToYDisk));
        rlItemDialogSavePosition18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  облако
                try {
                    sendToYDisk(position);
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition19 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogFileAddFolderPlaylist));
        rlItemDialogSavePosition19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Папка в Playlist
                try {
                    addFolderToPlaylist(position);
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition20 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogFileAddFilePlaylist));
        rlItemDialogSavePosition20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Файл В существующий Playlist
                try {
                    addFileToPlaylist(position);
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition21 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dialogPLMoveNewFolderTitle));
        rlItemDialogSavePosition21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Переместить файл в папку, новую
                try {
                    moveFileToNewFolder(position);
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition22 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.videoShowThisVideo));
        rlItemDialogSavePosition22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Открыть видео
                try {
                    openVideo(position);
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });

        // Copied into a final local so the tab listeners can capture it.
        final File finalFileToSend = file;
        String timeNow = EMPTY;
        try {
            // The add-tab label gets a time suffix only when the folder player has passed 0 ms on
            // this exact path, compared case-insensitively. The position is stored in OpenFolder
            // when the menu is built, not when the row is tapped.
            if (ServiceFolderPlayer.mediaPlayerFolder != null &&
                    ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() > 0 && ServiceFolderPlayer.absolutePathForPlay != null &&
                    ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(file.getAbsolutePath())) {
                OpenFolder.CODE_RETURN_DIALOG_FILE_TAB_POSITION = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition();
                // For example, a position of 95000 ms gives a suffix such as " (1:35)", depending
                // on Load.getTimeFormatMilSec.
                timeNow = EMPTY + " (" + Load.getTimeFormatMilSec(OpenFolder.CODE_RETURN_DIALOG_FILE_TAB_POSITION) + ")";
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        RelativeLayout rlItemDialogSavePosition24 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dlgAddTab) + timeNow);
        rlItemDialogSavePosition24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Добавить вкладку
                try {
                    // Add-tab row: records code 5 and the file in OpenFolder static fields, then
                    // dismisses. This dialog does nothing more with them itself.
                    OpenFolder.CODE_RETURN_DIALOG_FILE = 5;
                    OpenFolder.CODE_RETURN_DIALOG_FILE_TAB_FILE = finalFileToSend;      //  определено выше он final
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        RelativeLayout rlItemDialogSavePosition26 = newItemLayoutMenuDialogSavePosition(context.getString(R.string.dlgOpenTabs));
        rlItemDialogSavePosition26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                           //  Список вкладок
                try {
                    // Tab-list row: same hand-off as add-tab, but with code 6.
                    OpenFolder.CODE_RETURN_DIALOG_FILE = 6;
                    OpenFolder.CODE_RETURN_DIALOG_FILE_TAB_FILE = finalFileToSend;      //  определено выше он final
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });


        //  проинициализировали строки, используем далее
        if (file != null && file.exists()) {
            // Directory menu in this order: send all, create, rename, cut, paste if anything is
            // queued, folder to playlist, cloud, spacer, delete, properties.
            if (file.isDirectory()) {
                layoutMain.addView(rlItemDialogSavePosition7);     //  Отправить весь список в плэйлист
                layoutMain.addView(rlItemDialogSavePosition1);     //  Создать папку
                layoutMain.addView(rlItemDialogSavePosition2);     //  Изменить имя папки
                layoutMain.addView(rlItemDialogSavePosition5);     //  Вырезать в буфер
                if (OpenFolder.rowFileToCut != null && OpenFolder.rowFileToCut.size() > 0) {
                    layoutMain.addView(rlItemDialogSavePosition6);     //  Вставить
                }
                layoutMain.addView(rlItemDialogSavePosition19);    //  Папка в Playlist
                layoutMain.addView(rlItemDialogSavePosition18);    //  облако

                layoutMain.addView(newItemLayoutMenuDialogSpace());

                layoutMain.addView(rlItemDialogSavePosition3);     //  Удалить папку
                layoutMain.addView(rlItemDialogSavePosition4);     //  Свойства папки
            } else {

                // The open-video row needs the video preference, an active folder player with a
                // non-zero video width, and this file being the one playing.
                if (Load.prefVideoShow && ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.mediaPlayerWidth > 0 &&
                        ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(file.getAbsolutePath())) {
                    layoutMain.addView(rlItemDialogSavePosition22);
                    // The spacer after the video row is added only when the lock-screen row will
                    // not follow, because that row adds its own spacer.
                    if (!Load.getScreenLockPlayer()) {
                        layoutMain.addView(newItemLayoutMenuDialogSpace());
                    }
                }
                if (Load.getScreenLockPlayer()) {
                    layoutMain.addView(rlItemDialogSavePosition0);                          //  показать экран блокировки
                    layoutMain.addView(newItemLayoutMenuDialogSpace());
                }

                if (boolBody) {
                    layoutMain.addView(rlItemDialogSavePosition7);                          //  Отправить весь список в плэйлист
                    // The extra boolBody test repeats the enclosing one; paste still needs a
                    // non-empty cut queue.
                    if (OpenFolder.rowFileToCut != null && OpenFolder.rowFileToCut.size() > 0 && boolBody) {
                        layoutMain.addView(rlItemDialogSavePosition6);                      //  вставить
                    }
                    layoutMain.addView(newItemLayoutMenuDialogSpace());
                }
                if (boolBody) {
                    layoutMain.addView(rlItemDialogSavePosition5);                          //  вырезать
                }
                layoutMain.addView(rlItemDialogSavePosition8);                              //  переименовать
                layoutMain.addView(newItemLayoutMenuDialogSpace());
                layoutMain.addView(rlItemDialogSavePosition9);                              //  отправить ...
                layoutMain.addView(rlItemDialogSavePosition10);                             //  открыть как ...
                layoutMain.addView(rlItemDialogSavePosition18);                             //  облако
                layoutMain.addView(rlItemDialogSavePosition15);                             //  добавить на воспроизведение
                // Adding to an existing playlist is offered for every position except -2.
                if (position != -2) {
                    layoutMain.addView(rlItemDialogSavePosition20);                         //  Добавить существующий Playlist
                }
                layoutMain.addView(rlItemDialogSavePosition21);                             //  Переместить файл в новую папку
                layoutMain.addView(rlItemDialogSavePosition12);

                try {
                    // timeNow is non-empty only when the playing-position check above matched this
                    // file.
                    if (timeNow.length() > 0) {
                        layoutMain.addView(rlItemDialogSavePosition24);                     //  добавить вкладку
                    }
                    // The tab-list row appears only when DBTab already holds this path. A failure
                    // there only hides the two tab rows; the rest of the menu is still built.
                    if (DBTab.issetAbsolutePath(new DBTab(context), file.getAbsolutePath())) { //  Файл из вкладок
                        layoutMain.addView(rlItemDialogSavePosition26);                     //  список вкладок
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }

                layoutMain.addView(newItemLayoutMenuDialogSpace());
                layoutMain.addView(rlItemDialogSavePosition14);                             //  редактировать тегт
                layoutMain.addView(rlItemDialogSavePosition16);                             //  показать текст
                layoutMain.addView(rlItemDialogSavePosition17);                             //  обрезка Cut
                layoutMain.addView(rlItemDialogSavePosition11);                             //  показать обложку
                layoutMain.addView(newItemLayoutMenuDialogSpace());
                layoutMain.addView(rlItemDialogSavePosition13);                             //  удалить
                layoutMain.addView(rlItemDialogSavePosition4);                              //  свойства файла
            }
        }
    }

    //  создаем новый RelativeLayout и в него добавляем, что нужно сделать для строки
    private RelativeLayout newItemLayoutMenuDialogSavePosition(String strName) {
        RelativeLayout rlItemDialogSavePosition = new RelativeLayout(context);
        rlItemDialogSavePosition.setBackgroundColor(Color.rgb(227, 227, 227));      //  задаем цвет (что светлее)
        rlItemDialogSavePosition.setMinimumHeight(iSizeMenu);                       //  высоту задаем
        LinearLayout vUp = new LinearLayout(context);   //  создаем линию сверху меняя RelativeLayout
        vUp.setMinimumHeight(1);
        vUp.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);   //  не мене ширины экрана
        vUp.setBackgroundColor(Color.rgb(255, 255, 255));
        RelativeLayout.LayoutParams paramsUp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        paramsUp.height = 1;
        // Pins the white line to the top edge; the grey line below is pinned to the bottom edge
        // the same way, giving each row a raised look.
        paramsUp.addRule(RelativeLayout.ALIGN_PARENT_TOP, vUp.getId());
        vUp.setLayoutParams(paramsUp);
        rlItemDialogSavePosition.addView(vUp);
        LinearLayout vDown = new LinearLayout(context);
        vDown.setMinimumHeight(1);
        vDown.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        vDown.setBackgroundColor(Color.rgb(160, 160, 160));
        RelativeLayout.LayoutParams paramsDown = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        paramsDown.height = 2;
        paramsDown.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, vDown.getId());
        vDown.setLayoutParams(paramsDown);
        rlItemDialogSavePosition.addView(vDown);
        TextView txtItemDialogSavePosition = new TextView(context);
        txtItemDialogSavePosition.setText(strName);
        txtItemDialogSavePosition.setLines(1);
        txtItemDialogSavePosition.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Slightly smaller than iSizeTextMenu (iSizeMenu/2 - iSizeMenu/8), because it subtracts a
        // seventh instead of an eighth.
        txtItemDialogSavePosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, iSizeMenu/2 - iSizeMenu/7);
        txtItemDialogSavePosition.setTextColor(Color.DKGRAY);   //  текстом задаем цвет тоже :)
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layParams.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
        txtItemDialogSavePosition.setMinimumHeight(iSizeMenu);
        txtItemDialogSavePosition.setLayoutParams(layParams);
        rlItemDialogSavePosition.addView(txtItemDialogSavePosition);

        return rlItemDialogSavePosition;    //  возвращаем созданную строку меню
    }

    /**
     * Dark grey separator between row groups, iSizeMenu/7 tall, e.g. 17 px for 120 px rows.
     */
    private RelativeLayout newItemLayoutMenuDialogSpace() {
        RelativeLayout vDelim = new RelativeLayout(context);
        vDelim.setBackgroundColor(Color.DKGRAY);
        vDelim.setMinimumHeight(iSizeMenu/7);
        RelativeLayout.LayoutParams paramsСentral = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (iSizeMenu/7));
        paramsСentral.height = iSizeMenu/7;
        vDelim.setLayoutParams(paramsСentral);
        return vDelim;
    }

    //  проверка на возможность записать на SD
    public boolean isExternalStorageWritable() {
        Load.setLog(TAG, "isExternalStorageWritable");
        try {
            // getExternalStorageState(File) reports the state of the storage volume that contains
            // this path, not of the primary storage.
            String state = Environment.getExternalStorageState(file);
            String uriSTRint = Load.preferences.getString("key_internal_uri_extsdcard", null);
            if (uriSTRint != null) {
                Uri uriNew = Uri.parse(uriSTRint);
                ContentResolver resolver = OpenFolder.getInstance().getContentResolver();
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                resolver.takePersistableUriPermission(uriNew, takeFlags);
            }
            Load.toastShow(context, "resolver.getPersistedUriPermissions().size() - " +
                    OpenFolder.getInstance().getContentResolver().getPersistedUriPermissions().size(), Toast.LENGTH_LONG);
            for (int i = 0; i < OpenFolder.getInstance().getContentResolver().getPersistedUriPermissions().size(); i++) {
                UriPermission up = OpenFolder.getInstance().getContentResolver().getPersistedUriPermissions().get(i);
                Load.toastShow(context, i + " - " + up.toString(), Toast.LENGTH_LONG);
            }
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    //  проверка на возможность прочитать с SD
    public boolean isExternalStorageReadable() {
        Load.setLog(TAG, "isExternalStorageReadable");
        String state = Environment.getExternalStorageState(file);
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can read the media
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether file lies on primary storage. On API 21+ it compares the start of file's
     * path with the first 12 characters of the external storage directory. Otherwise, and on empty
     * paths or errors, it returns true.
     */
    private boolean testFilePathWriteSD() {
        //  проверим по началу пути, лежит ли файл в основной памяти
        Load.setLog(TAG, "testFilePathWriteSD");
        try {
            if (Load.SDK_INT >= 21) {
                String pathExtSD = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (pathExtSD != null && pathExtSD.length() > 0) {
                    // For example, "/storage/emulated/0" becomes "/storage/emu". A file at
                    // "/storage/1234-ABCD/Music" then does not match and gives false, which
                    // renameFolder treats as removable storage.
                    if (pathExtSD.length() > 12) {      //  /storage/XXXX/
                        pathExtSD = pathExtSD.substring(0, 12);
                    }
                    String pathTTF = file.getAbsolutePath();
                    if (pathTTF != null && pathTTF.length() > 0) {
                        if (pathTTF.startsWith(pathExtSD)) {
                            return true;
                        }
                        return false;
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return true;
    }

    private boolean testWriteSD() {
        Load.setLog(TAG, "testWriteSD");
        return true;
    }

    /**
     * Asks whether to grant SD-card write access. Yes opens the system folder picker through
     * writeSDOK; No sets isDialogWriteSDOpen and closes only this prompt.
     */
    private void writeSDQuery() {                   //  запрос на запись на SD
        Load.setLog(TAG, "writeSDQuery");

        DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    writeSDOK();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        };
        DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            try {
                isDialogWriteSDOpen = true;
                dialog.dismiss();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialogWriteSDTitle))
                .setMessage(context.getString(R.string.dialogWriteSDText))
                .setPositiveButton(android.R.string.yes, onOKListener)
                .setNegativeButton(android.R.string.no, onCancelListener)
                .show();
    }
    //  открываем диалог для выбора папки на SD
    private void writeSDOK() {
        Load.setLog(TAG, "writeSDOK");
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            OpenFolder.getInstance().startActivityForResult(intent, 4);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    //  ---------------------создать папку  --------------------
    private void createFolder(String path) {            //  имя папки для создания
        Load.setLog(TAG, "createFolder");

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText textFileName = new EditText(context);
        textFileName.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        if (path != null) {
            // getName keeps only the last path segment, so a full path argument pre-fills just the
            // name.
            textFileName.setText(new File(path).getName());
        } else {
            textFileName.setText(EMPTY);
        }
        builder.setView(textFileName);
        builder.setPositiveButton(context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Surrounding spaces are trimmed; an input of only spaces becomes
                            // empty and createFolderAction ignores it.
                            String stringFileName = textFileName.getText().toString().trim();
                            createFolderAction(stringFileName);
                            dialog.dismiss();
                            dismiss();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton(context.getString(android.R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        dialog.cancel();
                        dismiss();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        builder.show();
    }

    /**
     * Creates folderName inside file, which is assumed to be a directory because this row is
     * offered only in the directory menu. OpenFolder.parentFile is then set to that directory.
     */
    private void createFolderAction(String folderName) {
        Load.setLog(TAG, "createFolderAction");
        if (!folderName.equals(EMPTY)) {        //  не пусто
            if (file != null) {
                Load.createNewFolder(context, folderName, file.getAbsoluteFile());
                // For file "/sdcard/Music" and name "Live", dirNew is "/sdcard/Music/Live", and
                // its parent, "/sdcard/Music", becomes OpenFolder.parentFile.
                File dirNew = new File(file.getAbsoluteFile() + "/" + folderName);
                if (dirNew.getParentFile() != null) {
                    OpenFolder.parentFile = dirNew.getParentFile();
                }
            }
        }
    }

    //  ------------------------------переименовать папку с последующим подтверждением--------------
    private void renameFolder(String folderName) {      //  текущее имя для поля ввода
        Load.setLog(TAG, "renameFolder");

        if (dFile != null) {
        } else {                                    //  Файла нет. Значит не из SDCard
            // Only paths outside primary storage try to resolve dFile from the saved tree Uri;
            // primary-storage targets keep dFile null and are renamed with File.renameTo.
            if (!testFilePathWriteSD()) {           //  путь не из основной памяти
                if (!testWriteSD()) {               // нет доступа к записи на SD
                    return;
                }
                String uriSTRint = Load.preferences.getString("key_internal_uri_extsdcard", null);
                if (uriSTRint != null) {
                    try {
                        dFile = Load.getDocumentFile(context, file, false, true);
                    } catch (Throwable th1) {
                        th1.printStackTrace();
                    }
                }
            }
        }

        if (file != null && file.exists()) {
        } else {
            return;
        }
        // EMPTY means "start from the current name". renameFolderAction passes the rejected name
        // back in, so the reopened prompt shows what the user typed.
        if (folderName != null && folderName.equals(EMPTY)) {    //  пусто - берем имя файла
            folderName = file.getName();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText textFileName = new EditText(context);
        textFileName.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        if (folderName != null) {
            textFileName.setText(new File(folderName).getName());
        } else {
            textFileName.setText(EMPTY);
        }
        builder.setView(textFileName);
        builder.setPositiveButton(context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            String stringFileName = textFileName.getText().toString().trim();
                            if (!stringFileName.equals(EMPTY)) {        //  не пусто
                                renameFolderAction(stringFileName);     //  новое имя
                                dialog.dismiss();
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton(context.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.cancel();
                            dismiss();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Renames file to folderName inside the same parent, via dFile when it is set and
     * File.renameTo otherwise. It then updates OpenFolder.parentFile, starts a media scan and
     * flags the browser for refresh.
     */
    private void renameFolderAction(String folderName) {
        Load.setLog(TAG, "renameFolderAction");
        if (folderName.equals(EMPTY)) {        //  пусто
            return;
        }
        if (file == null) {
            return;
        }
        if (dFile != null) {
            try {
                dFile.renameTo(folderName);
                OpenFolder.boolDialogFolderUpdate = true;
                this.dismiss();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // The new path is built in the same parent, e.g. "/sdcard/Music/Old" to
        // "/sdcard/Music/New".
        File dirNewOfRename = new File(file.getParent() + "/" + folderName);        //  файл нужен в любом случае
        if (!dirNewOfRename.exists()) {                                             //  просто убедимся
        } else {
            Load.toastShow(context, context.getString(R.string.dialogFileRenameFolderIfIsset), Toast.LENGTH_LONG);
            renameFolder(folderName);
            return;
        }
        if (dFile != null) {                                                        // если на SD уже переименован
        } else {                                                                    //  внутренняя память
            file.renameTo(dirNewOfRename);
        }
        // Inside a list (position from 0 up) the browser goes back to the containing folder.
        // Otherwise it opens the renamed item itself.
        if (position >= 0) {
            OpenFolder.parentFile = dirNewOfRename.getParentFile();
        } else {
            OpenFolder.parentFile = dirNewOfRename;
        }
        try {
            // Asks the media scanner to index the new path so media queries see it; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(context, new String[]{dirNewOfRename.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Throwable th) {
            th.printStackTrace();
        }
        OpenFolder.boolDialogFolderUpdate = true;
        this.dismiss();
    }

    //  ---------------------------удалить папку ---------------------------
    private void folderDeleteQuery() {
        Load.setLog(TAG, "folderDeleteQuery");
        try {
            if (file == null || !file.exists()) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        int CountFile = 0;
        String title1 = EMPTY;
        try {
            // Counts only direct children, files and subfolders together. A folder with 3 files
            // and 2 subfolders shows 5, and an unreadable listing shows no count line.
            File[] items = file.listFiles();
            if (items != null) {
                CountFile = items.length;
            }
        } catch (Exception e) {
        }
        try {
            if (CountFile > 0) {
                title1 = new String("\n" + context.getString(R.string.dialogFilePropertiesFolderText1) + " " + String.valueOf(CountFile));
            }

            DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        fileDeleteAction(file);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            };
            DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                        dismiss();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            };
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.dialogFileDeleteFolderTitle))
                    .setMessage(new String(context.getString(R.string.dialogFileDeleteFolderText1)
                            + " " + file.getName() + " " + context.getString(R.string.dialogFileDeleteFolderText2) + "?" + title1))
                    .setPositiveButton(android.R.string.yes, onOKListener)
                    .setNegativeButton(android.R.string.no, onCancelListener)
                    .show();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Deletes a folder tree. The contents go first, then the folder itself. If the folder is gone,
     * OpenFolder.parentFile moves to its parent; otherwise an error toast is shown. Both outcomes
     * dismiss this menu.
     */
    private void fileDeleteAction(final File dirOfDelete) {
        Load.setLog(TAG, "fileForDelete");
        uriToDelete = null;

        if (dirOfDelete == null || !dirOfDelete.exists()) {
            return;
        }
        try {
            // The false flag keeps the top folder for the next line. Deleting it before its
            // contents are gone would fail on a non-empty directory.
            folderForDeleteOne(dirOfDelete, false);             //  удаление рекурсивное
            deleteOneFile(dirOfDelete);
            if (!dirOfDelete.exists()) {
                OpenFolder.parentFile = dirOfDelete.getParentFile();
            } else {
                Load.toastShow(context, context.getString(R.string.contextMenuDeleteError), Toast.LENGTH_SHORT);
            }
            this.dismiss();
        } catch (Exception e) {
            Load.toastShow(context, context.getString(R.string.contextMenuDeleteError), Toast.LENGTH_SHORT);
            this.dismiss();
            return;
        }
    }

    /**
     * Recursively empties dirOfDelete. Files and empty or unlistable subfolders go straight to
     * deleteOneFile; non-empty subfolders recurse with true, so they are removed once emptied. An
     * empty or unlistable top folder returns immediately.
     */
    private void folderForDeleteOne(File dirOfDelete, boolean boolDeleteFolder) {      //  архитектура рекурсивная
        Load.setLog(TAG, "folderForDeleteOne");

        File[] items = dirOfDelete.listFiles();
        if (items != null) {
            if (items.length > 0) {                             // в папке что-то есть
            } else {
                return;
            }
        } else {
            return;
        }
        for (File file_ : items) {  // список всех файлов
            if (file_.isFile()) {
                deleteOneFile(file_);
            } else {
                if (file_.listFiles() != null && file_.listFiles().length > 0) {
                    folderForDeleteOne(file_, true);             //  удаление рекурсивное
                } else {
                    deleteOneFile(file_);                        //  пустая папка
                }
            }
        }
        // A subfolder is removed only if it is now really empty, so one file that could not be
        // deleted keeps every folder above it.
        if (boolDeleteFolder &&
                dirOfDelete != null && dirOfDelete.exists() && dirOfDelete.listFiles() != null &&
                dirOfDelete.listFiles().length == 0) {
            deleteOneFile(dirOfDelete);                         //  удаление папки после удаления файлов если это возможно
        }
    }

    /**
     * Tries File.delete first. If the path still exists, it retries through a DocumentFile built
     * from the tree Uri. All failures are swallowed, so callers must check exists() afterwards.
     */
    private void deleteOneFile(File dirOfDelete) {
        Load.setLog(TAG, "deleteOneFile");

        try {
            if (dirOfDelete.exists()) {
                if (dirOfDelete.delete()) {
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
        if (dirOfDelete.exists()) {                 //  Еще раз проверяем вдруг не удалилось? только SD
            // A Uri cached by an earlier failure in this delete run is reused. The grant is
            // re-taken each time before the DocumentFile delete.
            if (uriToDelete != null) {
                ContentResolver resolver = OpenFolder.getInstance().getContentResolver();
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                resolver.takePersistableUriPermission(uriToDelete, takeFlags);
                DocumentFile  DFile = Load.getDocumentFile(context, dirOfDelete, false, true);
                boolean result = DFile.delete();
            } else if (Load.SDK_INT >= 19) {
                String uriSTRint = Load.preferences.getString("key_internal_uri_extsdcard", null);
                if (uriSTRint != null) {
                    uriToDelete = Uri.parse(uriSTRint);
                    ContentResolver resolver = OpenFolder.getInstance().getContentResolver();
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    resolver.takePersistableUriPermission(uriToDelete, takeFlags);
                    DocumentFile  DFile = Load.getDocumentFile(context, dirOfDelete, false, true);
                    boolean result = DFile.delete();
                }
            }
        }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    //  ---------------------- удалить файл с подтверждением ----------------
    private void fileDeleteQuery() {
        Load.setLog(TAG, "fileDeleteQuery");
        if (file != null && file.exists()) {
        } else {
            return;
        }

        DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            try {
                fileForDeleteOne(file);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        };
        DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            try {
                dialog.dismiss();
                dismiss();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.contextMenuDeleteTitle))
                .setMessage(context.getString(R.string.contextMenuDeleteDialog1) + " " + file.getName() + "?")
                .setPositiveButton(android.R.string.yes, onOKListener)
                .setNegativeButton(android.R.string.no, onCancelListener)
                .show();
    }

    /**
     * Deletes one file: File.delete first, then through dFile. If neither path can delete it, an
     * error toast is shown and, on API 19+, the SD write-access prompt appears. This menu is
     * dismissed in every outcome.
     */
    private void fileForDeleteOne(File dirOfDelete) {
        Load.setLog(TAG, "fileForDeleteOne");
        try {
            dirOfDelete.delete();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            if (!dirOfDelete.exists()) {
                OpenFolder.parentFile = dirOfDelete.getParentFile();
            } else {
                // dFile is resolved for the field file, not for the argument; here both are the
                // same object because fileDeleteQuery passes file.
                String uriSTRint = Load.preferences.getString("key_internal_uri_extsdcard", null);
                if (uriSTRint != null) {
                    try {
                        dFile = Load.getDocumentFile(context, file, false, true);
                    } catch (Throwable th1) {
                        th1.printStackTrace();
                    }
                }
                if (dFile != null) {                                                        //  удаляем через SD
                    try {
                        boolean deleted = dFile.delete();
                        if (deleted) {
                            OpenFolder.parentFile = dirOfDelete.getParentFile();
                        } else {
                            Load.toastShow(context, context.getString(R.string.contextMenuDeleteError), Toast.LENGTH_SHORT);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                } else if (dirOfDelete.exists()) {                            //  Еще раз проверяем вдруг не удалилось?
                    Load.toastShow(context, context.getString(R.string.contextMenuDeleteError), Toast.LENGTH_SHORT);
                    if (Load.SDK_INT >= 19) {
                        writeSDQuery();         //  запрос на запись на SD
                    }
                }
            }
            this.dismiss();
        } catch (Exception e) {
            this.dismiss();
            return;
        }
    }

    //  ----------------------------------------свойства папки ------------------------
    private void folderProperties() {
        Load.setLog(TAG, "folderProperties");

        if (file == null || !file.exists()) {
            return;
        }
        DialogInterface.OnClickListener onCloseListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            try {
                dialog.dismiss();
                dismiss();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        };

        // Has to run before the counters are read, since folderPropertiesCount writes its totals
        // into the instance fields rather than returning them.
        folderPropertiesCount(file);                    //  пошел расчет
        String sAllSize = Load.getFileSize(SIZE_FOLDER_OF_FOLDER);

        Date date = new Date(file.lastModified());
        String dialogTitle = context.getString(R.string.dialogFilePropertiesFolderText1) + " " + String.valueOf(COUNT_FILE_OF_FOLDER);
        dialogTitle += "\n" + context.getString(R.string.dialogFilePropertiesFolderText2) + " " + String.valueOf(COUNT_FOLDER_OF_FOLDER);
        dialogTitle += "\n" + context.getString(R.string.dialogFilePropertiesFolderText3) + " " + sAllSize;
        dialogTitle += "\n" + context.getString(R.string.dialogFilePropertiesFolderText4) + " " + date.toLocaleString();

        new AlertDialog
                .Builder(context)
                .setTitle(file.getName())
                .setMessage(dialogTitle)
                .setPositiveButton(android.R.string.ok, onCloseListener)
                .show();

    }
    /**
     * Depth-first sum into COUNT_FILE_OF_FOLDER, COUNT_FOLDER_OF_FOLDER and SIZE_FOLDER_OF_FOLDER.
     * For example, a.mp3 (3 MB) plus sub/b.mp3 (2 MB) plus an empty folder gives 2 files, 2
     * folders and 5 MB. Empty folders are counted but not entered.
     */
    private void folderPropertiesCount(File dir) {                      //  пошли циферки в списочке
        Load.setLog(TAG, "folderPropertiesCount");

        File[] items = dir.listFiles();
        if (items != null) {
            if (items.length > 0) {                             // в папке что-то есть
            } else {
                return;
            }
        } else {
            return;
        }
        for (File file_ : items) {  // список всех файлов
            if (file_.isFile()) {   // обычный файл (не папка)
                COUNT_FILE_OF_FOLDER++;
                SIZE_FOLDER_OF_FOLDER += file_.length();
            } else {
                COUNT_FOLDER_OF_FOLDER++;
                if (file_.listFiles() != null && file_.listFiles().length > 0) {
                    folderPropertiesCount(file_);
                }
            }
        }
        return;
    }

    //  --------------------------------свойства файла
    private void fileProperties() {
        Load.setLog(TAG, "fileProperties");

        if (file == null || !file.exists()) {
            return;
        }
        DialogInterface.OnClickListener onCloseListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        };

        String sAllSize = Load.getFileSize(file);                       //  текстом размер файла

        // A throwaway MediaPlayer is prepared only to read the duration. reset and release free it
        // right after, each guarded separately so one failure does not skip the other.
        MediaPlayer mediaPlayer = new MediaPlayer();                    //  создали и сразу
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getDuration returns milliseconds, e.g. 215000 becomes 215 s before being formatted.
        long longDuration = mediaPlayer.getDuration() / 1000;           //  длительность в секундах
        String timeAll = Load.getTimeFormatHour(longDuration);
        try {
            mediaPlayer.reset();                                        //  освободить ресурсы
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.release();                                      //  освободить ресурсы
        } catch (Exception e) {
            e.printStackTrace();
        }

        Date date = new Date(file.lastModified());
        String dialogTitle = EMPTY;
        dialogTitle += EMPTY + "\n" + context.getString(R.string.dialogFilePropertiesFolderText3) + " " + sAllSize;
        dialogTitle += EMPTY + "\n" + "\n" + context.getString(R.string.dialogFilePropertiesFolderText6) + " " + timeAll;
        dialogTitle += EMPTY + "\n" + "\n" + context.getString(R.string.dialogFilePropertiesFolderText4) + " " + date.toLocaleString();

        String sBitrate = null;
        try {
            DBMediaFiles dbMediaFiles = new DBMediaFiles(context);
            SQLiteDatabase dbMediaFilesDatabase = null;
            try {
                dbMediaFilesDatabase = dbMediaFiles.getWritableDatabase();
            } catch (SQLiteException ex) {
                // If the database cannot be opened, the bitrate step is skipped and the properties
                // show no bitrate line.
                dbMediaFilesDatabase = null;
                dbMediaFiles.close();
                dbMediaFiles = null;
            }
            if (dbMediaFilesDatabase == null) {
            } else {
                Cursor cursor = null;
                try {
                    String sLength = EMPTY;
                    try {
                        sLength = String.valueOf(file.length());
                    } catch (Throwable th) {
                    }
                    // The row is matched on both file name and byte length, with quotes doubled in
                    // the name. A renamed or re-encoded file therefore finds no cached bitrate.
                    cursor = dbMediaFilesDatabase.query("mediafiles", null,
                                                                    "name='" + file.getName().replace("'", "''") +
                                                                    "' AND length=" + sLength,
                                                                    null, null, null, null);                                    // битрейт из таблицы mediafiles
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        sBitrate = cursor.getString(cursor.getColumnIndex("bitrate"));            //  из db в String
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (dbMediaFilesDatabase != null) {
                        dbMediaFilesDatabase.close();
                    }
                    if (dbMediaFiles != null) {
                        dbMediaFiles.close();
                    }
                    cursor = null;
                    dbMediaFilesDatabase = null;
                    dbMediaFiles = null;
                }
            }
            if (sBitrate != null && sBitrate.length() > 0) {
                dialogTitle += EMPTY + "\n" + "\n" + context.getString(R.string.PreferencesTopPlaylistShowBitrateTitle) + ": " + sBitrate;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // Defaults shown when the history table is unavailable or holds nothing for this path.
        String sListen1 = "0";
        String sListen2 = "0";
        String sArtist = EMPTY;
        String sAlbum = EMPTY;

        try {
            DBHistory dbHistory = new DBHistory(context);
            SQLiteDatabase dbHistoryDatabase = null;
            try {
                dbHistoryDatabase = dbHistory.getReadableDatabase();     //  в режиме чтения
            } catch (SQLiteException ex) {
                dbHistoryDatabase = null;
                dbHistory.close();
                dbHistory = null;
            }
            if (dbHistoryDatabase == null) {
            } else {
                Cursor cursor = null;
                try {
                    // Each query groups matching rows by path and counts them, ordered by count.
                    // The first row therefore gives the largest count among the case variants of
                    // the path.
                    String[] selectionArgs = new String[]{ "COUNT (_id) AS count", "*" };
                    // play_end=1 counts plays that reached the end. The path is lower-cased on
                    // both sides, and here single quotes are removed from it.
                    cursor = dbHistoryDatabase.query("history", selectionArgs,
                            "play_end=1 AND LOWER(path)='" + file.getPath().replaceAll("'", "").toLowerCase() + "'",
                            null, "path", null, "count DESC");                                    // дослушано до конца
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToNext();                                                                        //  читаем данные
                        sListen1 = cursor.getString(cursor.getColumnIndex("count"));                                    //  из db в String
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // play_end=0 counts plays that stopped early, using a properly escaped
                    // lower-case path.
                    cursor = dbHistoryDatabase.query("history", selectionArgs,
                            "play_end=0 AND LOWER(path)=" + DatabaseUtils.sqlEscapeString(file.getPath().toLowerCase()),
                            null, "path", null, "count DESC");                                    // не дослушано
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToNext();                                                                        //  читаем данные
                        sListen2 = cursor.getString(cursor.getColumnIndex("count"));                                    //  из db в String
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Takes the first history row for this path with a non-empty artist or album.
                    cursor = dbHistoryDatabase.query("history", null,
                            "LOWER(path)=" + DatabaseUtils
                                    .sqlEscapeString(file.getPath().toLowerCase()) + " AND (artist<>'' OR album<>'')",
                            null, null, null, null);                                    // исполнитель и альбом из таблицы history
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToNext();                                                                        //  читаем данные
                        sArtist = cursor.getString(cursor.getColumnIndex("artist"));                    //  из db в String
                        sAlbum = cursor.getString(cursor.getColumnIndex("album"));                      //  из db в String
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (dbHistoryDatabase != null) {
                        dbHistoryDatabase.close();
                    }
                    if (dbHistory != null) {
                        dbHistory.close();
                    }
                    cursor = null;
                    dbHistoryDatabase = null;
                    dbHistory = null;
                }
            }
            // The counts are appended whenever the history step does not throw past its own
            // handlers, so "0" appears when nothing was recorded.
            dialogTitle += EMPTY + "\n" + "\n" + context.getString(R.string.dlgPropertiesListenEnd) + " " + sListen1;
            dialogTitle += EMPTY + "\n" + context.getString(R.string.dlgPropertiesListenNotEnd) + " " + sListen2 + "\n";
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The extra blank line after the tags is added only when an artist was found, not for an
        // album alone.
        boolean boolArtistAlbum = false;
        if (sArtist != null && sArtist.length() > 0) {
            dialogTitle += EMPTY + "\n" + context.getString(R.string.tagEditerCaptionArtist) + ": " + sArtist;
            boolArtistAlbum = true;
        }
        if (sAlbum != null && sAlbum.length() > 0) {
            dialogTitle += EMPTY + "\n" + context.getString(R.string.tagEditerCaptionAlbum) + ": " + sAlbum;
        }
        if (boolArtistAlbum) {
            dialogTitle += EMPTY + "\n";
        }


        // Layout: the file name on top, then a scrolling block with the details and the full path,
        // so long paths or tag lists do not push the OK button off screen.
        final TextView txt2 = new TextView(context);
        txt2.setGravity(Gravity.LEFT);
        txt2.setText(dialogTitle);

        final TextView txt1 = new TextView(context);                                //  текстом место размещения файла
        txt1.setGravity(Gravity.LEFT);
        txt1.setText(context.getString(R.string.dialogFilePropertiesFolderText5) + " " + file.getPath());

        final String sName = file.getName();
        final TextView txt3 = new TextView(context);                                //  текстом имя файла
        txt3.setGravity(Gravity.CENTER);
        txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP2_PX);
        txt3.setText(sName);
        // Tapping the name copies it to the clipboard.
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                                           //  нажатие на имя файла - в буфер
                setNewTextToClipboard(sName);
            }
        });
        ScrollView scrollView = new ScrollView(context);
        LinearLayout ll_ = new LinearLayout(context);
        ll_.setOrientation(LinearLayout.VERTICAL);
        ll_.addView(txt2);
        ll_.addView(txt1);
        scrollView.addView(ll_);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(txt3);
        ll.addView(scrollView);

        new AlertDialog
                .Builder(context)
                .setView(ll)
                .setPositiveButton(android.R.string.ok, onCloseListener)
                .show();
        OpenFolder.boolDialogFolderNotUpdate = true;
    }

    /**
     * Resets the search and active-body state, sets the file OpenFolder should select, and starts
     * OpenFolder.
     */
    private void openFileToFolder(File file) {                          //  показать папку для данного файла
        try {
            if (file != null && file.exists()) {
                OpenFolder.IS_SEARCH = false;
                OpenFolder.prefFolderActiveBody = 0;
                Load.CODE_FOLDER_ACTIVE_BODY = 0;
                OpenFolder.START_OPEN_FOLDER_SELECT_FILE = file;
                context.startActivity(new Intent(context, OpenFolder.class));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Puts sName on the clipboard as plain text labelled "filename" and confirms with a toast
     * naming it.
     */
    private void setNewTextToClipboard(String sName) {                  //  текст в буфер
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("filename", sName);
            clipboard.setPrimaryClip(clip);
            Load.toastShow(context, context.getString(R.string.dlgCopy) + " " + sName + ".", Toast.LENGTH_LONG);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Appends file to the shared cut queue. Cutting the same item twice queues it twice; on paste
     * the second copy is skipped and dropped because its source no longer exists.
     */
    private void folderCut() {                                                          //  файл в список для вырезания
        Load.setLog(TAG, "folderCut");

        try {
            if (file != null && file.exists()) {
                OpenFolder.rowFileToCut.add(file);          //  файл в очередь к вставке
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        this.dismiss();
    }

    /**
     * Moves every queued item into the target folder, or into the folder holding the target when
     * the target is a file. The database paths of each moved item are updated, then the menu
     * closes with code 3.
     */
    private void folderPaste() {                                                        //  пошел файл в папку
        Load.setLog(TAG, "folderPaste");

        if (file != null && file.exists()) {
            if (OpenFolder.rowFileToCut != null && OpenFolder.rowFileToCut.size() > 0) {
                try {
                    File destDirPublic = file.getAbsoluteFile();
                    if (file.isFile()) {                                //  Вставка на файле
                        destDirPublic = destDirPublic.getParentFile();      //  то надо вставить в ту папку, где он лежит!!!
                    }
                    File destDir;                                       //  куда вставляем
                    File inFile;
                    int i = 0;
                    // Each pass handles the head of the queue and removes it. The loop always runs
                    // 1000 passes, so at most 1000 items move per paste and any further items stay
                    // queued.
                    do {                                            //  все из очереди переместить
                        if (OpenFolder.rowFileToCut.size() > 0) {
                            inFile = OpenFolder.rowFileToCut.get(0);
                            destDir = new File(destDirPublic, inFile.getName());
                            // Missing or zero-length sources, and names already present in the
                            // destination, are skipped without a message but still removed from
                            // the queue.
                            if (inFile != null && inFile.exists() && inFile.length() > 0) {
                                if (destDir.exists()) {                     //  файл такой уже есть
                                } else {
                                    // The database is updated from the old and new absolute paths
                                    // right after the move, only if the target exists with non-zero
                                    // length afterwards.
                                    Load.moveFileToNewFolder(context, inFile, destDir, false);
                                    if (destDir.exists() && destDir.length() > 0) {
                                        String path_old = inFile.getAbsolutePath();
                                        String path = destDir.getAbsolutePath();
                                        String name = destDir.getName();
                                        Load.updatePathForDB(context, path_old, path, name);
                                    }
                                }
                            }
                            OpenFolder.rowFileToCut.remove(0);
                        }
                        i++;
                    } while (i < 1000);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            // Inside a list the browser returns to the folder containing the target. Otherwise it
            // opens the target itself, whose absolute path is the paste destination when it is a
            // folder.
            if (position >= 0) {
                OpenFolder.parentFile = file.getParentFile();
            } else {
                OpenFolder.parentFile = file.getAbsoluteFile();
            }
        }
        OpenFolder.CODE_RETURN_DIALOG_FILE = 3;
        this.dismiss();
    }

    /**
     * Opens TagEditor for file's absolute path in a new task, or shows a not-found toast. Launch
     * errors and VerifyError are swallowed.
     */
    private void tagEditor() {                                  //  активити редактора тэгов
        Load.setLog(TAG, "tagEditor");

        try {
            if (file != null && file.exists()) {
                Intent intent = new Intent(context, TagEditor.class);
                intent.putExtra("absolutePath", file.getAbsolutePath());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Load.toastShow(context, context.getString(R.string.dialogFileNotFound), Toast.LENGTH_LONG);
            }
        } catch (Exception | VerifyError e) {
        }
    }
    /**
     * Sets Main.BOOLEAN_NOT_FINISH_HOME_BUTTON, then opens Cut for this path.
     */
    private void cut(final int position) {                      //  обрезание отрезок
        Load.setLog(TAG, "cut");

        try {
            if (file != null && file.exists()) {
                Main.BOOLEAN_NOT_FINISH_HOME_BUTTON = true;
                Intent intent = new Intent(context, Cut.class);
                intent.putExtra("absolutePath", file.getAbsolutePath());
                context.startActivity(intent);
            }
        } catch (Exception | VerifyError e) {
        }
    }
    /**
     * Regular files go to Load.sendToYDisk; directories go to Load.sendFolderToYDisk. Missing
     * targets do nothing.
     */
    private void sendToYDisk(final int position) {              //  отправляем в облако
        Load.setLog(TAG, "sendToYDisk");

        try {
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    Load.sendToYDisk(context, file.getAbsolutePath());
                }else {
                    Load.sendFolderToYDisk(context, file.getAbsolutePath());
                }
            }
        } catch (Exception | VerifyError e) {
        }
    }

    /**
     * Sets the same Main flag as cut, then opens TextSong in a new task.
     */
    private void textSong(final int position) {
        Load.setLog(TAG, "textSong");

        try {
            if (file != null && file.exists()) {
                Main.BOOLEAN_NOT_FINISH_HOME_BUTTON = true;
                Intent intent = new Intent(context, TextSong.class);
                intent.putExtra("absolutePath", file.getAbsolutePath());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception | VerifyError e) {
        }
    }

    /**
     * Inserts the file at the front of ServiceMainPlayer.rowNextPosition, creating the list if
     * needed. The entry has type 2, the path and this position; Load.testNextPlayQueue is then
     * called.
     */
    private void addNextPlay() {                                //  добавить в очередь
        Load.setLog(TAG, "addNextPlay");

        try {
            if (file != null && file.exists()) {
                if (ServiceMainPlayer.rowNextPosition == null) {
                    ServiceMainPlayer.rowNextPosition = new ArrayList<RowBackPosition>();
                }
                ServiceMainPlayer.rowNextPosition.add(0, new RowBackPosition(2, file.getAbsolutePath(), position));
                Load.testNextPlayQueue(context);    //  проверка очереди
            }
        } catch (Exception e) {
        }
    }
    //  отправить другому приложению
    private void fileFolderSendTo() {                           //  Отправить другой программе
        Load.setLog(TAG, "fileFolderSendTo");
        try {
            if (file != null && file.exists()) {
                Uri uri = Load.getUri(context, file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.contextMenuFileSendTo)));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Passes file to Load.fileShareApp when it exists; errors are only printed.
     */
    private void fileFolderOpenAs() {                           //  Открыть в другой программе
        Load.setLog(TAG, "fileFolderOpenAs");
        try {
            if (file != null && file.exists()) {
                Load.fileShareApp(context, file);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


    //  новый рингтон
    private void setRingtonForFolder() {
        Load.setLog(TAG, "setRingtonForFolder");
        if (file == null || !file.exists()) {
            return;
        }
        new DialogRingtone(context, file.getName(), file).show();
    }

    //  обновить обложку для файла или папки
    private void setNewLoadImageFolder(boolean boolNet, boolean boolWiFi) {
        Load.setLog(TAG, "setNewLoadImageFolder");
        if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0 &&
                position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
        } else {                                            //  нет позиции в списке
            if (position == -2 && file != null) {
                setNewLoadImageFolderOK(file);              //  берем файл текущего адреса
            }
            return;
        }
        // When network use is off and not yet confirmed, the user is asked first. Yes calls back
        // here with boolNet true, which passes this check.
        if (!boolNet && !Load.prefUseNet) {             //  нет сети
            fileFindImageLoadFolderQueryNet(boolNet, boolWiFi);
            return;
        }
        // With the Wi-Fi-only preference and no Wi-Fi, the user is asked. Yes calls back with
        // boolWiFi true and the earlier boolNet unchanged, so the network question is not
        // repeated.
        if (!boolWiFi && Load.prefUseNetOnliWiFi && !Load.isConnectedWiFi(context)) {    //  нет WiFi
            fileFindImageLoadFolderQueryNetWiFi(boolNet, boolWiFi);
            return;
        }

        setNewLoadImageFolderOK();
    }

    /**
     * Builds a search phrase from the name of the list entry at position and starts
     * ImageManualLoad with type "4", the entry's path, that phrase and an empty album.
     */
    private void setNewLoadImageFolderOK() {
        Load.setLog(TAG, "setNewLoadImageFolderOK");
        try {
            if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0 &&
                    position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
            } else {
                return;
            }// нет позиции в списке
            String sArtist = ServiceFolderPlayer.rowFolder.get(position).getName();
            // Only a dot after the first character counts as an extension, so ".hidden" keeps its
            // text.
            int pos = sArtist.lastIndexOf(".");
            if (pos > 0 && pos < sArtist.length()) {                        //  точка не первый символ
                sArtist = sArtist.substring(0, pos);                        //  нам нужно отсечь расширение
            }                                                               //  теперь удалим точки и прочую лабуду
            // Separators and "unknown" become spaces, then two passes of double-to-single collapse
            // runs of up to four spaces. For example, "Artist - Song_name.mp3" becomes "Artist
            // Song name".
            sArtist = sArtist.replace("-", " ").replace(".", " ")
                    .replace(",", " ").replace("'", " ").replace("_", " ").replace("\"", " ")
                    .replace("unknown", " ").replace("Unknown", " ").replace("UNKNOWN", " ").replace("  ", " ").replace("  ", " ");
            Intent intent = new Intent(context, ImageManualLoad.class);
            intent.putExtra("INTENT_FILE", ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
            intent.putExtra("INTENT_TYPE", "4");
            intent.putExtra("INTENT_ARTIST", sArtist);
            intent.putExtra("INTENT_ALBUM", EMPTY);
            context.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Same phrase cleanup as the list version, but for a File passed in directly, used when
     * position is -2.
     */
    private void setNewLoadImageFolderOK(File file) {                                       //  не из основного списка
        Load.setLog(TAG, "setNewLoadImageFolderOK::file");
        if (file == null) {
            return;
        }
        try {
            String sArtist = file.getName();
            int pos = sArtist.lastIndexOf(".");
            if (pos > 0 && pos < sArtist.length()) {                        //  точка не первый символ
                sArtist = sArtist.substring(0, pos);                        //  нам нужно отсечь расширение
            }                                                               //  теперь удалим точки и прочую лабуду
            sArtist = sArtist.replace("-", " ").replace(".", " ")
                    .replace(",", " ").replace("'", " ").replace("_", " ").replace("\"", " ")
                    .replace("unknown", " ").replace("Unknown", " ").replace("UNKNOWN", " ").replace("  ", " ").replace("  ", " ");
            Intent intent = new Intent(context, ImageManualLoad.class);
            intent.putExtra("INTENT_FILE", file.getAbsolutePath());
            intent.putExtra("INTENT_TYPE", "4");
            intent.putExtra("INTENT_ARTIST", sArtist);
            intent.putExtra("INTENT_ALBUM", EMPTY);
            context.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Asks whether to search without network use allowed. Yes calls setNewLoadImageFolder again
     * with boolNet true; No closes only this question.
     */
    private void fileFindImageLoadFolderQueryNet(final boolean boolNet, final boolean boolWiFi) {         //  запрос если нет сети
        Load.setLog(TAG, "fileFindImageLoadFolderQueryNet");

        DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            try {
                setNewLoadImageFolder(true, boolWiFi);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        };
        DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            try {
                dialog.dismiss();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.contextMenuFindImageLoadTitle))
                .setMessage(context.getString(R.string.contextMenuFindImageLoadNotNetText))
                .setPositiveButton(android.R.string.yes, onOKListener)
                .setNegativeButton(android.R.string.no, onCancelListener)
                .show();
    }

    /**
     * Asks whether to continue without Wi-Fi. Yes calls setNewLoadImageFolder again with boolWiFi
     * true.
     */
    private void fileFindImageLoadFolderQueryNetWiFi(final boolean boolNet, final boolean boolWiFi) {     //  запрос если нет wi
        Load.setLog(TAG, "fileFindImageLoadFolderQueryNetWiFi");

        DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            try {
                setNewLoadImageFolder(boolNet, true);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        };
        DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            try {
                dialog.dismiss();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.contextMenuFindImageLoadTitle))
                .setMessage(context.getString(R.string.contextMenuFindImageLoadNotWiFiText))
                .setPositiveButton(android.R.string.yes, onOKListener)
                .setNegativeButton(android.R.string.no, onCancelListener)
                .show();
    }

    //  открыть экран
    private void openScreenLook() {                                                                 //  открыть экран
        Load.setLog(TAG, "openScreenLook");
        try {
            if (Load.getScreenLockPlayer()) {                                                       //  открыть экран
                try {
                    ScreenLock.resetNotNullKeyLock(context);                                        //  сбросим счетчик для экрана
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                try {
                    Intent intent = new Intent(context, ScreenLock.class);
                    intent.putExtra("isJustOpen", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * For an existing regular file, leaves code 1 in OpenFolder.CODE_RETURN_DIALOG_FILE; the menu
     * listener dismisses afterwards.
     */
    private void addFileToPlaylist(int position) {
        Load.setLog(TAG, "addFileToPlaylist");
        try {
            if (file != null && file.exists() &&
                    file.isFile()) {        //  Ну это файл. Ну это значит файл
                OpenFolder.CODE_RETURN_DIALOG_FILE = 1;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Leaves the path and code 4 in OpenFolder for the video to be opened after this menu closes.
     */
    private void openVideo(int position) {
        OpenFolder.DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH = file.getAbsolutePath();
        OpenFolder.CODE_RETURN_DIALOG_FILE = 4;
    }

    /**
     * For an existing regular file, sets code 2 and opens DialogPlayListSendToNewFolder with a
     * one-item path list.
     */
    private void moveFileToNewFolder(int position) {
        Load.setLog(TAG, "addFileToNewFolder");
        try {
            if (file != null && file.exists() &&
                    file.isFile()) {        //  Ну это файл. Ну это значит файл
                ArrayList<String> listPath = new ArrayList<>();
                listPath.add(file.getAbsolutePath());
                if (listPath.size() > 0) {
                    OpenFolder.CODE_RETURN_DIALOG_FILE = 2;
                    new DialogPlayListSendToNewFolder(context, listPath).show();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Creates a playlist named after the folder, but only when testFolderToPlaylistIssetName
     * reports the name free.
     */
    private void addFolderToPlaylist(int position) {
        Load.setLog(TAG, "addFolderToPlaylist");
        try {
            if (file != null && file.exists() && file.isDirectory() &&
                    !testFolderToPlaylistIssetName(file.getName())) {        //  Ну это папка
                createAddFolderPlayList(file.getName());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns false only when the editplaylist table has no rows for the name and the name is
     * neither the localized "all" string nor "all". A taken or reserved name shows a toast. A null
     * or empty name, a database that will not open, or a query error all give true.
     */
    private boolean testFolderToPlaylistIssetName(String stringFileName) {
        Load.setLog(TAG, "testFolderToPlaylistIssetName");
        try {
            if (stringFileName != null && stringFileName.length() > 0) {
                // Starts as taken, so a failed query or an unopened database blocks creation
                // instead of risking a duplicate playlist.
                boolean isset = true;                   //  при ошибке считаем, что имя занято
                String sNamePl = DatabaseUtils.sqlEscapeString(stringFileName);
                DBEditPlaylist dbEditPlaylist = new DBEditPlaylist(context);
                SQLiteDatabase dbEditPlaylistDatabase = null;
                try {
                    dbEditPlaylistDatabase = dbEditPlaylist.getReadableDatabase();
                } catch (SQLiteException ex) {
                    dbEditPlaylistDatabase = null;
                    dbEditPlaylist.close();
                    dbEditPlaylist = null;
                }
                if (dbEditPlaylistDatabase == null) {
                } else {
                    Cursor cursor = null;
                    try {
                        cursor = dbEditPlaylistDatabase.query("editplaylist", null,
                                "playlist=" + sNamePl, null, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            Load.toastShow(context, context.getString(R.string.dialogEditPlaylistIsset), Toast.LENGTH_LONG);
                            isset = true;
                        } else if (stringFileName.equalsIgnoreCase(context.getString(R.string.dialogEditPlaylistAll))) {
                            Load.toastShow(context, context.getString(R.string.dialogEditPlaylistIsset), Toast.LENGTH_LONG);
                            isset = true;
                        } else if (stringFileName.equalsIgnoreCase("all")) {
                            Load.toastShow(context, context.getString(R.string.dialogEditPlaylistIsset), Toast.LENGTH_LONG);
                            isset = true;
                        } else {
                            isset = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (dbEditPlaylistDatabase != null) {
                        dbEditPlaylistDatabase.close();
                    }
                    if (dbEditPlaylist != null) {
                        dbEditPlaylist.close();
                    }
                    dbEditPlaylistDatabase = null;
                    dbEditPlaylist = null;
                }
                return isset;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return true;
    }

    /**
     * Collects the folder's music files through Load.createListMusicFileOfFolder. It stores the
     * folder path under a preference key, inserts one editplaylist row per file, then offers to
     * open the new playlist. An empty folder only shows a toast.
     */
    private void createAddFolderPlayList(String stringFileName) {
        Load.setLog(TAG, "createAddFolderPlayList");
        try {
            ArrayList<RowFolder> rowFolder = Load.createListMusicFileOfFolder(file);
            if (rowFolder != null && rowFolder.size() > 0) {
                DBEditPlaylist dbEditPlaylist = new DBEditPlaylist(context);
                SQLiteDatabase DBWr = null;
                try {
                    DBWr = dbEditPlaylist.getWritableDatabase();
                } catch (SQLiteException ex) {
                    DBWr = null;
                    dbEditPlaylist.close();
                    dbEditPlaylist = null;
                }
                if (DBWr == null) {
                } else {
                    try {
                        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // For example, a playlist "Rock" is stored under
                        // "prefPlaylistFolderPath-Rock" with the folder's absolute path.
                        ed.putString("prefPlaylistFolderPath-" + stringFileName, file.getAbsolutePath()).commit();
                        for (int i = 0; i < rowFolder.size(); i++) {
                            try {
                                ContentValues cv = new ContentValues();
                                try {
                                    cv.put("playlist", stringFileName);
                                    cv.put("name", rowFolder.get(i).getName());
                                    cv.put("path", rowFolder.get(i).getAbsolutePath());
                                    cv.put("type", Main.getFileType(rowFolder.get(i).getName()));
                                    cv.put("time", EMPTY);
                                    cv.put("cache", rowFolder.get(i).getCache());
                                    // A row that fails to insert is skipped silently, so the
                                    // playlist may hold fewer entries than the folder.
                                    DBWr.insert("editplaylist", null, cv);                        //  добавляем всегда
                                } catch (Exception e) {
                                }
                                cv.clear();
                            } catch (Exception e) {
                            }
                        }
                        Load.toastShow(context, context.getString(R.string.dialogFileAddFolderPlaylistCreate) + " " + stringFileName + ".", Toast.LENGTH_LONG);
                        queryOpenNewPlaylist(context, stringFileName);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    if (DBWr != null) {
                        DBWr.close();
                    }
                    DBWr = null;
                    if (dbEditPlaylist != null) {
                        dbEditPlaylist.close();                                //  она уже не нужна
                    }
                    dbEditPlaylist = null;
                }
            } else {
                Load.toastShow(context, context.getString(R.string.dialogFileAddFolderPlaylistNoFiles), Toast.LENGTH_LONG);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Asks whether to open the playlist just created; Yes runs queryOpenNewPlaylistOK with the
     * same context and name.
     */
    private void queryOpenNewPlaylist(final Context context, final String namePlaylist) {
        Load.setLog(TAG, "queryOpenNewPlaylist");
        try {
            DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        queryOpenNewPlaylistOK(context, namePlaylist);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            };
            DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            };
            new AlertDialog
                    .Builder(context)
                    .setTitle(context.getString(R.string.dlgOpenNewPlaylistTitle))
                    .setMessage(context.getString(R.string.dlgOpenNewPlaylist))
                    .setPositiveButton(android.R.string.yes, onOKListener)
                    .setNegativeButton(android.R.string.no, onCancelListener)
                    .show();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Makes value the current playlist, clears the main list, reloads it through
     * Load.queryDBPlayList and brings Main forward showing it.
     */
    private void queryOpenNewPlaylistOK(final Context context, final String value) {
        Load.setLog(TAG, "queryOpenNewPlaylistOK");
        try {
            try {
                Load.setPrefEndPlaylist(context, value);
                if (ServiceMainPlayer.rowMainList != null) {
                    ServiceMainPlayer.rowMainList.clear();
                }
                Load.queryDBPlayList(context);
                // If Main already exists, the playlist is switched before Main is brought forward.
                // Otherwise Main is started first, and the switch runs only if an instance is
                // available right after.
                if (Main.getInstance() != null) {
                    Main.getInstance().openNewPlaylist(value, Main.TOP_PLAYLIST_HEIGHT);
                    context.startActivity(new Intent(context, Main.class));
                } else {
                    context.startActivity(new Intent(context, Main.class));
                    if (Main.getInstance() != null) {
                        Main.getInstance().openNewPlaylist(value, Main.TOP_PLAYLIST_HEIGHT);
                    }
                }
            } catch (AndroidRuntimeException are) {
                try {
                    Intent intent = new Intent(context, Main.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (AndroidRuntimeException are2) {
                }
            }
        } catch (Exception e) {
        }
    }

}
