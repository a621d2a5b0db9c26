/*
 * Builds a context-menu dialog for one song of the folder list and runs the chosen action on that
 * song. The constructor calls setLayoutMain, which sizes the rows and calls setDate to create the
 * title and every menu row, then adds only the rows that fit the current state. Some actions run
 * inside this class: share, ringtone, delete, rename, hide, properties and the image loader. The
 * rest only write request codes or values into static fields of OpenFolder and close the dialog.
 * The song is known twice, as absolutePath and as an index into the shared static list
 * ServiceFolderPlayer.rowSong. Some actions read one and some the other, and nothing checks that
 * both name the same file.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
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
 * Dialog with no window title whose whole view tree is built in code. Each action either ends in
 * dismiss() or opens a further AlertDialog that closes this one later.
 */
public class DialogOpenFolderSongLong extends Dialog {

    /**
     * Supplies strings, views and AlertDialog builders, and starts activities. Some intents add
     * FLAG_ACTIVITY_NEW_TASK so they can start from a context that is not an Activity.
     */
    Context context;

    /**
     * Path of the song this menu is for. The title, share, ringtone, properties and tab rows read
     * it. When it is null or empty, those actions do nothing and the title falls back to a string
     * resource.
     */
    String absolutePath = null;

    /**
     * Root vertical layout handed to setContentView. It holds the title view on top and the scroll
     * view below it.
     */
    private LinearLayout layout0 = null;
    /**
     * Holds every menu row and separator. It sits inside the ScrollView because a ScrollView
     * accepts only one direct child.
     */
    private LinearLayout layoutMain = null;

    private TextView txtItemTitle = null;

    private ScrollView scroll = null;

    private final int ID_SCROLL = 701;
    private final int ID_LAYOUT_SCROLL = 702;
    private final int ID_LAYOUT_0 = 703;

    /**
     * Row height in pixels, computed once on the first setLayoutMain call; 0 means not yet
     * computed. Item text size, separator height and margins are all fractions of it, so changing
     * it rescales the whole menu.
     */
    int iSizeMenu = 0;
    int iSizeTextMenu = 0;

    /**
     * Index of the song in ServiceFolderPlayer.rowSong. Each index-based action checks it against
     * the list size when it runs, because the shared list can shrink while the menu is open.
     * Negative values are not checked.
     */
    int position = 0;
    /**
     * When true, the menu also shows the row that sets request code 1 in OpenFolder.
     */
    boolean boolBody = false;

    /**
     * Storage Access Framework handle for the file being renamed, filled by renameFile or
     * renameFile2 when a tree URI is stored in preferences. When it is non-null,
     * renameFolderAction renames through it and skips File.renameTo.
     */
    private DocumentFile dFile;

    public DialogOpenFolderSongLong(Context context,
                                    String absolutePath,
                                    int position,
                                    boolean boolBody) {
        // The order here is required. Android only accepts requestWindowFeature before content is
        // set, and setContentView needs layout0, which setLayoutMain creates.
        super(context);

        this.context = context;
        this.absolutePath = absolutePath;
        this.position = position;
        this.boolBody = boolBody;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setLayoutMain();
        setContentView(layout0);
    }

    /**
     * Creates the root, the scroll view and the row container, fills them through setDate, then
     * stacks the title and the scroll view. If memory runs out, a toast is shown and the dialog is
     * dismissed. Any other exception is swallowed and leaves whatever part of the tree was already
     * built.
     */
    private void setLayoutMain() {
        try {
            // The guard keeps the sizes computed once. Later row builders read iSizeMenu, so it
            // must be set before setDate runs.
            if (iSizeMenu == 0) {
                int iSizeInt = 7;
                if (Load.mmHieght > 110) {
                    iSizeInt = 8;
                }
                iSizeMenu = (int) (iSizeInt * Load.countPixelInMm);

                // The row height is three standard text heights. For example, TEXT_STANDART_PX =
                // 40 gives iSizeMenu = 120 and iSizeTextMenu = 60 - 15 = 45.
                iSizeMenu = Load.TEXT_STANDART_PX * 3;
                iSizeTextMenu = iSizeMenu / 2 - iSizeMenu / 8;
            }

            layout0 = new LinearLayout(context);
            layout0.setId(ID_LAYOUT_0);
            layout0.setOrientation(LinearLayout.VERTICAL);
            layout0.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // All three containers are 90% of the main display width. For example, 1080 px gives
            // 1080 - 108 = 972 px. The minimum width is set as well, which keeps the dialog from
            // shrinking to its content.
            lp0.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            layout0.setMinimumWidth(
                    Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layout0.setLayoutParams(lp0);

            layoutMain = new LinearLayout(context);
            layoutMain.setId(ID_LAYOUT_SCROLL);
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            layoutMain.setMinimumWidth(
                    Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layoutMain.setLayoutParams(lp);

            scroll = new ScrollView(context);
            scroll.setId(ID_SCROLL);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            scroll.setMinimumWidth(
                    Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            scroll.setLayoutParams(lp2);

            scroll.addView(layoutMain);

            // Must run before the addView calls below. txtItemTitle stays null until setDate
            // creates it, and the rows must already be in layoutMain when the scroll view is
            // shown.
            setDate();

            if (txtItemTitle != null) {
                layout0.addView(txtItemTitle);
            }

            if (scroll != null) {
                layout0.addView(scroll);
            }

        } catch (OutOfMemoryError o) {
            Load.toatsOutOfMemory(context);
            dismiss();
        } catch (Exception e) {
        }
    }



    /**
     * Creates the title and every menu row with its click handler, then adds a state-dependent
     * subset to layoutMain in a fixed order. Most handlers run one private action and then
     * dismiss. Any Throwable from a handler is swallowed, so a failing action just leaves the menu
     * open.
     */
    private void setDate() {
        String ver = context.getString(R.string.topActyveBodySong);

        File file = null;
        // The title is the file name without its last extension, and only when the file exists.
        // For example, "live.set.mp3" gives "live.set". A name like ".hidden" has its dot at index
        // 0 and is kept whole.
        String s = absolutePath;
        if (s != null && !s.equals("")) {
            file = new File(absolutePath);
            if (file.exists() == true) {
                ver = file.getName();
                int iLen = ver.lastIndexOf(".");
                if (iLen > 0 && iLen < ver.length()) {
                    ver = ver.substring(0, iLen);
                }
            }
        }

        txtItemTitle = new TextView(context);
        txtItemTitle.setText(ver);
        txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_PX);
        // The title is held to one line, so long names are cut off instead of growing the header.
        txtItemTitle.setLines(1);
        txtItemTitle.setTextColor(Color.WHITE);
        txtItemTitle.setBackgroundColor(Color.DKGRAY);
        txtItemTitle.setGravity(Gravity.CENTER);
        txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        txtItemTitle.setLayoutParams(lp);

        String title = context.getString(R.string.dlgFullScreen);
        RelativeLayout itemMenu00 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu00.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    openScreenLook();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.contextMenuFolderSong2All);
        RelativeLayout itemMenu01 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    setAll();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.contextMenuFileSendTo);
        RelativeLayout itemMenu1 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    sendTo();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.contextMenuFileSendToApp);
        RelativeLayout itemMenu2 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    sendToAs();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.contextMenuFolderSong2LoadImage);
        RelativeLayout itemMenu24 = newItemLayoutMenuDialogSavePosition(title);
        // This handler does not dismiss. setNewLoadImage dismisses only when it reaches the image
        // dialog; when it first asks a network question, the menu stays open behind that question.
        itemMenu24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    loadImage();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.contextMenuRingtone);
        RelativeLayout itemMenu21 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    setRingtone();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.dialogFilePropertiesFolder);
        RelativeLayout itemMenu3 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    fileProperties();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.contextMenuDelete);
        RelativeLayout itemMenu4 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    fileDelete();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.tagEditerTitle);
        RelativeLayout itemMenu41 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu41.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    tagEditor();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.contextMenuAddNextPlay);
        RelativeLayout itemMenu22 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    addNextPlay();
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        // textSong, cut and the later index-based rows receive the position field captured by the
        // inner classes. They read the song from rowSong, not from absolutePath.
        title = context.getString(R.string.contextMenuTextSong);
        RelativeLayout itemMenu1999 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu1999.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    textSong(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });


        title = context.getString(R.string.cutModuleTitleBig);
        RelativeLayout itemMenu231 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu231.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    cut(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });


        title = context.getString(R.string.yDiskSendToYDisk);
        RelativeLayout itemMenuYD = newItemLayoutMenuDialogSavePosition(title);
        itemMenuYD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    sendToYDisk(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });


        title = context.getString(R.string.dialogNotShow);
        RelativeLayout itemMenu5 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    notShow(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.dialogNotShowFolder);
        RelativeLayout itemMenu6 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    notShowFolder(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.dialogSearchClip);
        RelativeLayout itemMenu61 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu61.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    searchClip(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.dialogFileRenameFile);
        RelativeLayout itemMenu7 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    renameFile(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.dialogPLMoveNewFolderTitle);
        RelativeLayout itemMenuNF = newItemLayoutMenuDialogSavePosition(title);
        itemMenuNF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    sendToNewFolder(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.dlgOpenFileToFolder);
        RelativeLayout itemMenu8 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    openFileToFolder(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.dialogFileAddFilePlaylist);
        RelativeLayout itemMenu9 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    addFileToPlaylist(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        title = context.getString(R.string.videoShowThisVideo);
        RelativeLayout itemMenu10 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    openVideo(position);
                    dismiss();
                } catch (Throwable tt) {
                }
            }
        });

        // sTime is filled only when the folder player is past 0 ms on this same path, compared
        // without case. The position is then stored in
        // OpenFolder.DIALOG_OPENFOLDER_SONG_TAB_POSITION and appended to the "add tab" label. An
        // empty sTime also hides that row later.
        String sTime = "";
        try {
            if (ServiceFolderPlayer.mediaPlayerFolder != null) {
                if (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() > 0) {
                    if (ServiceFolderPlayer.absolutePathForPlay != null) {
                        if (ServiceFolderPlayer
                                .absolutePathForPlay
                                .equalsIgnoreCase(absolutePath)) {
                            // The position is captured once, when the menu is built. Playback that
                            // continues while the menu is open does not change the stored value.
                            OpenFolder.DIALOG_OPENFOLDER_SONG_TAB_POSITION =
                                    ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition();
                            sTime =
                                    " " + "(" + Load.getTimeFormatMilSec(
                                            OpenFolder.DIALOG_OPENFOLDER_SONG_TAB_POSITION) + ")";
                        }
                    }

                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        title = context.getString(R.string.dlgAddTab) + sTime;
        RelativeLayout itemMenu92 = newItemLayoutMenuDialogSavePosition(title);
        // Effectively final copy of the local File, so the two tab handlers can capture it. It is
        // null when absolutePath was null or empty, and that null is what they store.
        final File finalFileToSend = file;
        itemMenu92.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Codes 6 and 7 go into the static request field together with the file. This
                    // dialog does nothing more with them after dismissing.
                    OpenFolder.DIALOG_OPENFOLDER_SONG_LONG = 6;
                    OpenFolder.DIALOG_OPENFOLDER_SONG_TAB_FILE =
                            finalFileToSend;
                    dismiss();
                } catch (Throwable tt) {
                    tt.printStackTrace();
                }
            }
        });
        title = context.getString(R.string.dlgOpenTabs);
        RelativeLayout itemMenu93 = newItemLayoutMenuDialogSavePosition(title);
        itemMenu93.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    OpenFolder.DIALOG_OPENFOLDER_SONG_LONG = 7;
                    OpenFolder.DIALOG_OPENFOLDER_SONG_TAB_FILE =
                            finalFileToSend;
                    dismiss();
                } catch (Throwable tt) {
                    tt.printStackTrace();
                }
            }
        });

        // The video row appears only when the video preference is on, the folder player is playing
        // media with a width above 0, and that media is this song.
        if (Load.prefVideoShow == true) {
            if (ServiceFolderPlayer.isPlay()) {
                if (ServiceFolderPlayer.mediaPlayerWidth > 0) {
                    if (ServiceFolderPlayer
                            .absolutePathForPlay
                            .equalsIgnoreCase(absolutePath)) {
                        layoutMain.addView(itemMenu10);
                        // A separator follows the video row only when the screen-lock row will not
                        // be added. That row brings its own separator, so two never end up
                        // adjacent.
                        if (Load.getScreenLockPlayer() == false) {
                            layoutMain.addView(newItemLayoutMenuDialogSpace());
                        }
                    }
                }
            }
        }
        if (Load.getScreenLockPlayer() == true) {
            layoutMain.addView(itemMenu00);
            layoutMain.addView(newItemLayoutMenuDialogSpace());
        }
        // Rows are appended in a fixed order. Sharing and queue actions come first, then the
        // optional tab rows, editing tools, and finally the hide, rename, folder, delete and
        // properties group.
        if (boolBody == true) {
            layoutMain.addView(itemMenu01);
        }
        layoutMain.addView(itemMenu1);
        layoutMain.addView(itemMenu2);
        layoutMain.addView(itemMenu9);
        layoutMain.addView(itemMenuYD);
        layoutMain.addView(itemMenuNF);
        layoutMain.addView(itemMenu22);
        layoutMain.addView(itemMenu21);

        // The tab rows are in their own try block, so a failing tab database query only drops
        // those rows and the rest of the menu is still built.
        try {
            if (sTime.length() > 0) {
                layoutMain.addView(itemMenu92);
            }

            DBTab tab = new DBTab(context);
            // "Open tabs" is shown only when DBTab reports saved entries for this path.
            if (DBTab.issetAbsolutePath(tab, absolutePath) == true) {
                layoutMain.addView(itemMenu93);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Dark separators split the menu into three groups.
        layoutMain.addView(newItemLayoutMenuDialogSpace());
        layoutMain.addView(itemMenu41);
        layoutMain.addView(itemMenu231);
        layoutMain.addView(itemMenu1999);
        layoutMain.addView(itemMenu61);
        layoutMain.addView(itemMenu24);

        layoutMain.addView(newItemLayoutMenuDialogSpace());
        layoutMain.addView(itemMenu5);
        layoutMain.addView(itemMenu6);
        layoutMain.addView(itemMenu7);
        layoutMain.addView(itemMenu8);
        layoutMain.addView(itemMenu4);
        layoutMain.addView(itemMenu3);
    }

    /**
     * Builds one tappable row: a light grey block at least iSizeMenu tall, a 1 px white line on
     * top, a 2 px grey line at the bottom, and a one-line label. With iSizeMenu = 120, the text is
     * 60 - 17 = 43 px with 12 px side margins.
     */
    private RelativeLayout newItemLayoutMenuDialogSavePosition(String s) {
        RelativeLayout linearItem = new RelativeLayout(context);
        linearItem.setBackgroundColor(Color.rgb(0xE3, 0xE3, 0xE3));
        linearItem.setMinimumHeight(iSizeMenu);
        {
            LinearLayout llLine = new LinearLayout(context);
            llLine.setMinimumHeight(1);
            llLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
            llLine.setBackgroundColor(Color.rgb(0xFF, 0xFF, 0xFF));
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.height = 1;
            // RelativeLayout rules pin the two lines to the top and bottom edges, so they frame
            // the label however tall the row becomes.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            llLine.setLayoutParams(lp);
            linearItem.addView(llLine);
        }
        {
            LinearLayout llLine = new LinearLayout(context);
            llLine.setMinimumHeight(1);
            llLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
            llLine.setBackgroundColor(Color.rgb(0xA0, 0xA0, 0xA0));
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 2);
            lp.height = 2;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            llLine.setLayoutParams(lp);
            linearItem.addView(llLine);
        }
        {
            TextView txtItem = new TextView(context);
            txtItem.setText(s);
            txtItem.setLines(1);
            txtItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (iSizeMenu / 2 - iSizeMenu / 7));
            txtItem.setTextColor(Color.DKGRAY);
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(iSizeMenu / 10, 0, iSizeMenu / 10, 0);
            txtItem.setMinimumHeight(iSizeMenu);
            txtItem.setLayoutParams(lp);

            linearItem.addView(txtItem);
        }

        return linearItem;
    }

    /**
     * Builds a dark grey separator bar one seventh of the row height tall. For example, 120 px
     * rows give 17 px bars.
     */
    private RelativeLayout newItemLayoutMenuDialogSpace() {
        RelativeLayout linearItem = new RelativeLayout(context);
        linearItem.setBackgroundColor(Color.DKGRAY);
        int i = iSizeMenu / 7;
        linearItem.setMinimumHeight(i);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, i);
        lp.height = i;
        linearItem.setLayoutParams(lp);

        return linearItem;
    }


    /**
     * Stores request code 1 in OpenFolder's static request field. Nothing else happens here.
     */
    private void setAll() {
        try {
            OpenFolder.DIALOG_OPENFOLDER_SONG_LONG = 1;
        } catch (Throwable tt) {
        }
    }

    /**
     * Stores the path in the static video-path field before setting request code 5, so the path is
     * already in place when the code is read.
     */
    private void openVideo(int position) {
        try {
            OpenFolder.DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH = absolutePath;
            OpenFolder.DIALOG_OPENFOLDER_SONG_LONG = 5;
        } catch (Throwable tt) {
        }
    }

    /**
     * Shares the file through ACTION_SEND with a wildcard MIME type and a system chooser. The
     * stream URI comes from Load.getUri. A missing file, null path, exception or VerifyError all
     * end silently.
     */
    private void sendTo() {
        try {
            if (absolutePath != null) {
                if (absolutePath.length() > 0) {
                    File file = new File(absolutePath);
                    if (file != null) {
                        if (file.exists()) {
                            Uri uri = Load.getUri(context, file);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("*/*");
                            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(Intent.createChooser(intent,
                                    context.getString(R.string.contextMenuFileSendTo)));
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (VerifyError v) {
        }
    }

    /**
     * Passes the path to Load.fileShareApp when the path is non-empty. Failures are only printed.
     */
    private void sendToAs() {
        try {
            if (absolutePath != null) {
                if (absolutePath.length() > 0) {
                    Load.fileShareApp(context, absolutePath);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Opens DialogRingtone with the title without its extension and the File. Unlike setDate, the
     * name is cut before the existence check, but it is used only when the file exists.
     */
    private void setRingtone() {

        File file = null;
        String s = absolutePath;
        if (s != null && !s.equals("")) {
            file = new File(absolutePath);
            String ver = file.getName();
            int iLen = ver.lastIndexOf(".");
            if (iLen > 0 && iLen < ver.length()) {
                ver = ver.substring(0, iLen);
            }

            if (file.exists() == true) {
                DialogRingtone dlg = new DialogRingtone(context, ver, file);
                dlg.show();
            }
        }
    }



    /**
     * Starts the image-load flow with both ignore flags false, so the network preferences are
     * checked first.
     */
    private void loadImage() {
        try {
            setNewLoadImage(context, false, false);
        } catch (Throwable tt) {
        }
    }

    /**
     * Opens the Cut activity for the song at position, with its path in the "absolutePath" extra.
     * Nothing happens when the index is out of range or the file is missing. Exceptions and
     * VerifyError are swallowed.
     */
    private void cut(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position < ServiceFolderPlayer.rowSong.size()) {
                        File file =
                                new File(
                                        ServiceFolderPlayer.rowSong.get(position).getAbsolutePath());
                        if (file.exists() == true) {
                            Intent intent = new Intent(context, Cut.class);
                            intent.putExtra("absolutePath", file.getAbsolutePath());
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (VerifyError v) {
        }
    }

    /**
     * Builds a web search for the song and opens it with ACTION_VIEW. The query is the artist
     * followed by "+" when an artist is present, then the song name. The extension is dropped,
     * "-", "_" and "&" become spaces, apostrophes are removed, and spaces become "+". For example,
     * artist "Ann" and name "Blue_Sky - Live" give "Ann+Blue+Sky+++Live". An exception anywhere,
     * such as a null artist, is swallowed.
     */
    private void searchClip(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position < ServiceFolderPlayer.rowSong.size()) {

                        String query = "";
                        String artist = ServiceFolderPlayer.rowSong.get(position).artist;
                        if (artist.length() > 0) {
                            query = query + artist + "+";
                        }

                        query = query + ServiceFolderPlayer.rowSong.get(position).name;
                        query = query.replaceAll(".mp3", "");
                        query = query.replaceAll("-", " ");
                        query = query.replaceAll("_", " ");
                        query = query.replaceAll("&", " ");
                        query = query.replaceAll("'", "");
                        query = query.trim();
                        query = query.replaceAll(" ", "+");

                        // Uri.encode is told to keep "+", so the plus signs built above stay as
                        // word separators and are not escaped.
                        query = "http://www.youtube.com/results?sp=CAASAhAB&q=" + Uri.encode(query, "+");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(query));
                        context.startActivity(i);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }



      /**
       * Hands the rowSong path to Load.sendToYDisk, but only after checking that the file exists
       * on disk.
       */
      private void sendToYDisk(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position < ServiceFolderPlayer.rowSong.size()) {
                        File file = new File(ServiceFolderPlayer.rowSong.get(position).getAbsolutePath());
                        if (file.exists() == true) {
                            Load.sendToYDisk(context, ServiceFolderPlayer.rowSong.get(position).absolutePath);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (VerifyError v) {
        }
    }



    /**
     * Works through up to two confirmation prompts before opening DialogImageLoadForSong. If
     * network use is off and not overridden, the user is asked, and "yes" calls this method again
     * with ignoreUseNet true. Then, if the Wi-Fi-only preference is on, Wi-Fi is down and that
     * check is not overridden, a second prompt can lead to a call with ignoreUseNetWiFi true. Only
     * the last branch shows the loader and dismisses this menu.
     */
    private void setNewLoadImage(
            Context context, boolean ignoreUseNet, boolean ignoreUseNetWiFi) {
        if (ServiceFolderPlayer.rowSong != null) {
            if (ServiceFolderPlayer.rowSong.size() > 0) {
                // The index check uses this dialog's position field. The context argument only
                // serves the prompts and the loader dialog.
                if (position < ServiceFolderPlayer.rowSong.size()) {
                    if (ignoreUseNet == true || Load.prefUseNet == true) {
                        if (ignoreUseNetWiFi == false
                                && Load.prefUseNetOnliWiFi == true
                                && Load.isConnectedWiFi(context) == false) {
                            fileFindImageLoadQueryNetWiFi(context, ignoreUseNet, ignoreUseNetWiFi);
                        } else {

                            DialogImageLoadForSong dlg =
                                    new DialogImageLoadForSong(context, position);
                            dlg.show();
                            dismiss();

                        }
                    } else {
                        fileFindImageLoadQueryNet(context, ignoreUseNet, ignoreUseNetWiFi);
                    }
                }
            }
        }
    }

    /**
     * Asks whether to use the network despite the preference. "Yes" retries the load with the
     * network override and keeps the Wi-Fi flag as passed in. "No" closes this menu. The listener
     * captures the context parameter, which is effectively final.
     */
    private void fileFindImageLoadQueryNet(Context context, boolean ignoreUseNet, boolean ignoreUseNetWiFi) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            setNewLoadImage(context, true, ignoreUseNetWiFi);
                        } catch (Exception t) {
                        } catch (Error tt) {
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        try {
                            dismiss();
                        } catch (Exception t) {
                        } catch (Error tt) {
                        }
                        break;
                }
            }
        };
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(
                context.getString(R.string.contextMenuFindImageLoadTitle));
        builder.setMessage(
                context.getString(R.string.contextMenuFindImageLoadNotNetText)).
                setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * Same prompt shape as fileFindImageLoadQueryNet, but for the Wi-Fi-only preference. "Yes"
     * retries with the Wi-Fi override and keeps the ignoreUseNet value from the first answer, so
     * an earlier network consent is not asked again.
     */
    private void fileFindImageLoadQueryNetWiFi(Context context, final boolean ignoreUseNet, boolean ignoreUseNetWiFi) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            setNewLoadImage(context, ignoreUseNet, true);
                        } catch (Exception t) {
                        } catch (Error tt) {
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        try {
                            dismiss();
                        } catch (Exception t) {
                        } catch (Error tt) {
                        }
                        break;
                }
            }
        };
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setTitle(
                context.getString(R.string.contextMenuFindImageLoadTitle));
        builder.setMessage(
                context.getString(R.string.contextMenuFindImageLoadNotWiFiText)).
                setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * Shows a properties AlertDialog for absolutePath when the file exists. The text is built in
     * order: size, duration, last-modified time, bitrate from the media database, finished and
     * unfinished play counts and tags from the history database. Tapping the file name copies it;
     * tapping the path opens the containing folder. Each database step has its own catch, so a
     * failing lookup only leaves its line out.
     */
    private void fileProperties() {
        String s = absolutePath;
        if (s != null && !s.equals("")) {

            final File dFile = new File(absolutePath);
            if (dFile != null) {
                if (dFile.exists() == true) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

                    String sFileSize = Load.getFileSize(dFile);
                    // A temporary MediaPlayer is prepared synchronously only to read the duration,
                    // then reset and released so it holds no decoder. Each failure from the data
                    // source or prepare is printed, and the code then goes on to read the
                    // duration.
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(dFile.getAbsolutePath());
                        mp.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The duration is read in milliseconds and divided by 1000 before formatting.
                    // For example, 245000 ms becomes 245 seconds.
                    String sFileTime =
                            Load.getTimeFormatHour(mp.getDuration() / 1000L);
                    try {
                        mp.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Date lmDate = new Date(dFile.lastModified());
                    // The date is formatted in the device locale with the legacy Date API.
                    String lastModDate = lmDate.toLocaleString();

                    String str = "\n"
                            + context.getString(R.string.dialogFilePropertiesFolderText3)
                            + " " + sFileSize;
                    str = str + "\n\n"
                            + context.getString(R.string.dialogFilePropertiesFolderText6)
                            + " " + sFileTime;
                    str = str + "\n\n"
                            + context.getString(R.string.dialogFilePropertiesFolderText4)
                            + " " + lastModDate;

                    try {
                        // Bitrate lookup in the media database. A row matches on file name and
                        // byte length, not on path, so an identical copy stored elsewhere also
                        // matches. Apostrophes in the name are doubled for the SQL literal; for
                        // example, Don't.mp3 becomes 'Don''t.mp3'.
                        DBMediaFiles db = new DBMediaFiles(context);
                        SQLiteDatabase database = null;

                        try {
                            database = db.getWritableDatabase();
                        } catch (SQLiteException e) {
                            // If the database cannot be opened, the helper is closed and cleared,
                            // so the cleanup at the end of this block skips it.
                            db.close();
                            db = null;
                        }

                        if (database != null) {
                            String f_length = "";
                            try {
                                f_length = String.valueOf(dFile.length());
                            } catch (Throwable t) {
                            }

                            Cursor cursor = null;
                            try {
                                String sName = dFile.getName();


                                cursor =
                                        database.query(
                                                "mediafiles",
                                                null,
                                                "name='"
                                                        + sName.replace("'", "''")
                                                        + "'"
                                                        + " AND "
                                                        + "length="
                                                        + f_length,
                                                null,
                                                null,
                                                null,
                                                null);

                                // Only the first matching row is read. A null or empty bitrate
                                // adds no line.
                                if ((cursor != null)
                                        && (cursor.getCount() > 0)) {
                                    cursor.moveToFirst();
                                    String sBitrate =
                                            cursor.getString(
                                                    cursor.getColumnIndex("bitrate"));

                                    if (sBitrate != null) {
                                        if (sBitrate.length() > 0) {
                                            str = str + "\n\n"
                                                    + context.getString(
                                                    R.string.PreferencesTopPlaylistShowBitrateTitle)
                                                    + ": " + sBitrate;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }

                            if (cursor != null) {
                                cursor.close();
                            }

                            if (database != null) {
                                database.close();
                            }

                            if (db != null) {
                                db.close();
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    String sArtist = "", sAlbum = "";
                    int iStateStr = 0;
                    try {
                        DBHistory db = new DBHistory(context);
                        SQLiteDatabase database = null;
                        try {
                            database = db.getReadableDatabase();
                        } catch (SQLiteException e) {
                            db.close();
                            db = null;
                        }

                        int iPlay_End = 0, iPlay_NotEnd = 0;
                        if (database != null) {
                            Cursor cursor = null;
                            try {
                                // The COUNT column, together with grouping by path and descending
                                // order, makes the first row hold the number of history entries
                                // for this path. sqlEscapeString quotes and escapes the
                                // lower-cased path, so the comparison ignores case on both sides.
                                String[] projection = new String[]{
                                        "COUNT (_id) AS count", "*"};
                                cursor = database.query(
                                        "history",
                                        projection,
                                        "play_end=" + 1
                                                + " AND " + "LOWER(path)="
                                                + DatabaseUtils.sqlEscapeString(
                                                dFile.getPath().toLowerCase()),
                                        null,
                                        "path",
                                        null,
                                        "count DESC");

                                if ((cursor != null) && (cursor.getCount() > 0)) {
                                    cursor.moveToNext();
                                    iPlay_End = Integer.valueOf(cursor.getString(
                                            cursor.getColumnIndex("count")));
                                }

                                if (cursor != null) cursor.close();
                                cursor = database.query(
                                        "history",
                                        projection,
                                        "play_end=" + 0
                                                + " AND " + "LOWER(path)="
                                                + DatabaseUtils.sqlEscapeString(
                                                dFile.getPath().toLowerCase()),
                                        null,
                                        "path",
                                        null,
                                        "count DESC");

                                if ((cursor != null) && (cursor.getCount() > 0)) {
                                    cursor.moveToNext();
                                    iPlay_NotEnd = Integer.valueOf(cursor.getString(
                                            cursor.getColumnIndex("count")));
                                }

                                if (cursor != null) cursor.close();
                                // Takes artist and album from the first history row that has
                                // either one. Both values come from that same row even when only
                                // one of them is non-empty.
                                cursor = database.query(
                                        "history",
                                        null,
                                        "LOWER(path)="
                                                + DatabaseUtils.sqlEscapeString(
                                                dFile.getPath().toLowerCase())
                                                + " AND (artist<>'' OR album<>'')",
                                        null,
                                        null,
                                        null,
                                        null);

                                if ((cursor != null) && (cursor.getCount() > 0)) {
                                    cursor.moveToNext();
                                    sArtist =
                                            cursor.getString(
                                                    cursor.getColumnIndex("artist"));
                                    sAlbum =
                                            cursor.getString(
                                                    cursor.getColumnIndex("album"));
                                }
                            } catch (Exception e) {
                            }

                            if (cursor != null) {
                                cursor.close();
                            }

                            if (database != null) {
                                database.close();
                            }

                            if (db != null) {
                                db.close();
                            }
                        }

                        // Both play counts are always printed, showing 0 when the history database
                        // could not be opened or had no rows.
                        str = str + "\n\n"
                                + context.getString(R.string.dlgPropertiesListenEnd)
                                + " " + iPlay_End;
                        str =
                                str + "\n"
                                        + context.getString(
                                        R.string.dlgPropertiesListenNotEnd)
                                        + " " + iPlay_NotEnd;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    if (sArtist != null) {
                        if (sArtist.length() > 0) {
                            str = str + "\n"
                                    + context.getString(R.string.tagEditerCaptionArtist)
                                    + ": " + sArtist;
                            // Marks that an artist line was added. Only that mark leads to the
                            // extra closing newline below; an album alone adds none.
                            iStateStr = 1;
                        }
                    }
                    if (sAlbum != null) {
                        if (sAlbum.length() > 0) {
                            str = str + "\n"
                                    + context.getString(R.string.tagEditerCaptionAlbum)
                                    + ": " + sAlbum;
                        }
                    }
                    // Adds a trailing newline after the tag block whenever the artist line was
                    // added.
                    if ((iStateStr | iStateStr) != 0) {
                        str = str + "\n";
                    }

                    // The body text and the path sit in a ScrollView, so long property lists stay
                    // reachable. The file name stays fixed above them as the header.
                    TextView mtxt = new TextView(this.context);
                    mtxt.setGravity(Gravity.LEFT);
                    mtxt.setText(str);

                    TextView txtTitLink = new TextView(this.context);
                    txtTitLink.setGravity(Gravity.LEFT);
                    txtTitLink.setText("\n"
                                    + context.getString(R.string.dialogFilePropertiesFolderText5) + " "
                                    + dFile.getPath()
                    );

                    String sName = dFile.getName();
                    TextView txtTit = new TextView(this.context);
                    txtTit.setGravity(Gravity.CENTER);
                    txtTit.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_UP2_PX);
                    txtTit.setText(sName);
                    // Tapping the header name copies the plain file name to the clipboard and
                    // shows a toast.
                    txtTit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            setNewTextToClipboard(sName);
                        }
                    });

                    ScrollView scroll = new ScrollView(context);
                    LinearLayout llScroll = new LinearLayout(context);
                    llScroll.setOrientation(LinearLayout.VERTICAL);

                    llScroll.addView(mtxt);
                    llScroll.addView(txtTitLink);
                    scroll.addView(llScroll);

                    LinearLayout ll = new LinearLayout(this.context);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    ll.addView(txtTit);
                    ll.addView(scroll);

                    // OK closes the properties dialog and also calls dismiss on this menu.
                    DialogInterface.OnClickListener dialogClickListener =
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        dismiss();
                                    } catch (Throwable t) {
                                    }
                                }
                            };

                    builder.setView(ll);
                    builder.setPositiveButton(android.R.string.ok, dialogClickListener);
                    // The path's click listener is attached after show because it needs the
                    // AlertDialog that show returns, so it can close that dialog after opening the
                    // folder.
                    final AlertDialog adlg = builder.show();

                    txtTitLink.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            openFileToFolder(dFile);
                            adlg.dismiss();
                        }
                    });

                    // The flag is set only when the properties dialog was actually shown. A
                    // missing file leaves it untouched.
                    OpenFolder.boolDialogFolderNotUpdate = true;
                }
            }
        }
    }

    private void onNowDissmis() {

        try {
            dismiss();
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
    }

    /**
     * Puts the text on the clipboard as plain text labelled "filename" and confirms with a long
     * toast that repeats the text. Failures, such as a missing clipboard service, are swallowed.
     */
    private void setNewTextToClipboard(String s) {
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("filename", s);
            clipboard.setPrimaryClip(clip);
            Load.toastShow(
                    context,
                    context.getString(R.string.dlgCopy) + " " + s + ".", Toast.LENGTH_LONG);
        } catch (Throwable t) {
        }
    }

    /**
     * Opens TagEditor for the song at position in a new task. Unlike the other file actions here,
     * a missing file shows a "file not found" toast instead of doing nothing.
     */
    private void tagEditor() {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position
                            < ServiceFolderPlayer.rowSong.size()) {
                        File file =
                                new File(
                                        ServiceFolderPlayer.rowSong.
                                                get(position).getAbsolutePath());
                        if (file.exists() == true) {
                            Intent intent = new Intent(context, TagEditor.class);
                            intent.putExtra("absolutePath", file.getAbsolutePath());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            Load.toastShow(context,
                                    context.getString(R.string.dialogFileNotFound), Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (VerifyError v) {
        }
    }

    private void textSong(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position < ServiceFolderPlayer.rowSong.size()) {
                        File file =
                                new File(
                                        ServiceFolderPlayer.rowSong.get(position).getAbsolutePath());
                        if (file.exists() == true) {
                            // The Main flag is raised before the activity starts.
                            Main.BOOLEAN_NOT_FINISH_HOME_BUTTON = true;
                            Intent intent = new Intent(context, TextSong.class);
                            intent.putExtra("absolutePath", file.getAbsolutePath());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (VerifyError v) {
        }
    }

    /**
     * Puts the song at position at the front of ServiceMainPlayer.rowNextPosition, creating the
     * list on first use, then asks Load.testNextPlayQueue to process the queue. Because the insert
     * is at index 0, the entry added most recently is first in the list.
     */
    private void addNextPlay() {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position < ServiceFolderPlayer.rowSong.size()) {
                        File file = new File(ServiceFolderPlayer.rowSong.get(position).getAbsolutePath());
                        if (file.exists() == true) {

                            if (ServiceMainPlayer.rowNextPosition == null)
                                ServiceMainPlayer.rowNextPosition = new ArrayList<>();

                            ServiceMainPlayer.rowNextPosition.add(0,
                                    new RowBackPosition(
                                            1,
                                            ServiceFolderPlayer.rowSong.get(position).getAbsolutePath(),
                                            position)
                            );

                            Load.testNextPlayQueue(context);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Checks the bounds again and then shows the delete confirmation for the song at position.
     */
    private void fileDelete() {
        if (ServiceFolderPlayer.rowSong != null) {
            if (ServiceFolderPlayer.rowSong.size() > 0) {
                if (position < ServiceFolderPlayer.rowSong.size()) {
                    fileDeleteQuery(context, position);
                }
            }
        }
    }

    /**
     * Static so other screens can reuse it. It asks for confirmation, naming the file. On "yes" it
     * checks the bounds again, because rowSong may have changed while the prompt was open, and
     * reads the path at that moment before calling fileDeleteAction.
     */
    public static void fileDeleteQuery(final Context context, final int position) {
        if (ServiceFolderPlayer.rowSong != null) {
            if (ServiceFolderPlayer.rowSong.size() > 0) {
                if (position < ServiceFolderPlayer.rowSong.size()) {
                    DialogInterface.OnClickListener dialogClickListener =
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            try {
                                                if (ServiceFolderPlayer.rowSong != null) {
                                                    if (ServiceFolderPlayer.rowSong.size() > 0) {
                                                        if (position < ServiceFolderPlayer.rowSong.size()) {
                                        /*Для удаления одного текущего файла -*/
                                                            String s =
                                                                    ServiceFolderPlayer.rowSong.
                                                                            get(position).getAbsolutePath();
                                                            fileDeleteAction(context, position, s);
                                                        }
                                                    }
                                                }
                                            } catch (Exception t) {
                                            } catch (Error tt) {
                                            }
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(context);
                    builder.setTitle(
                            context.getString(R.string.contextMenuDeleteTitle));
                    String s =
                            ServiceFolderPlayer.rowSong.get(position).getName();
                    builder.setMessage(
                            context.getString(R.string.contextMenuDeleteDialog1) + " "
                                    + s + "?").
                            setPositiveButton(android.R.string.yes, dialogClickListener)
                            .setNegativeButton(android.R.string.no, dialogClickListener)
                            .show();
                }
            }
        }
    }

    /**
     * Deletes the file and removes its row. If OpenFolder is alive and the file exists, playback
     * of that same file is stopped first. An error there shows a toast and aborts. The file is
     * then deleted with File.delete, and if that fails, through the stored SAF tree URI as a
     * DocumentFile. If the file is already missing or OpenFolder is gone, only the row is removed.
     */
    public static void fileDeleteAction(Context context, int position, String absolutePath) {
        File file = new File(absolutePath);

        if (OpenFolder.getInstance() != null && file.exists()) {
            try {
                if (ServiceFolderPlayer.rowSong != null) {
                    if (ServiceFolderPlayer.rowSong.size() > 0) {
                        if (position < ServiceFolderPlayer.rowSong.size()) {
                            // The exact path is compared with the playing path, with case counted.
                            // The player is stopped and its notification cancelled only for a
                            // match.
                            if (ServiceFolderPlayer.isPlay() == true) {
                                if (ServiceFolderPlayer.absolutePathForPlay != null) {
                                    if (ServiceFolderPlayer.absolutePathForPlay.length() > 0) {
                                        if (ServiceFolderPlayer.rowSong.get(position)
                                                .getAbsolutePath()
                                                .equals(ServiceFolderPlayer.absolutePathForPlay)) {
                                            ServiceFolderPlayer.mpStopAndReset(context);
                                            OpenFolder.cancelNotification(context, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Load.toastShow(
                        context,
                        context.getString(R.string.contextMenuDeleteError), Toast.LENGTH_SHORT);
                return;
            }


            try {
                if (file != null) {
                    if (file.exists() == true) {
                        // A failed delete is silent. The existence check below decides whether the
                        // fallback is needed.
                        file.delete();
                    }
                }
            } catch (Throwable t) {
            }

            try {
                // The row is removed only once the file is really gone. Both adapters are told
                // about the change so they stay in step with rowSong, and the widget is refreshed.
                if (file == null || file.exists() == false) {
                    if (ServiceFolderPlayer.rowSong != null) {
                        if (ServiceFolderPlayer.rowSong.size() > 0) {
                            if (position
                                    < ServiceFolderPlayer.rowSong.size()) {
                                // The int argument selects the remove-by-index overload, so the
                                // entry at position is removed.
                                ServiceFolderPlayer.rowSong.remove(position);
                                if (OpenFolder.getInstance().adapterSong != null)
                                    OpenFolder.getInstance().adapterSong.notifyDataSetChanged();
                                if (OpenFolder.getInstance().adapterSongSmall != null)
                                    OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();

                                Load.updateWidget(context, true);
                            }
                        }
                    }
                } else {
                    // Fallback for storage that File cannot write. It needs a tree URI saved in
                    // preferences. Without one, a delete-error toast is shown.
                    String sUri =
                            Load.preferences.getString(
                                    "key_internal_uri_extsdcard", null);
                    if (sUri != null) {
                        Uri uri = Uri.parse(sUri);
                        // The URI permission is re-taken before every delete. If that throws, the
                        // outer catch ends the method with no toast.
                        OpenFolder.getInstance()
                                .getContentResolver()
                                .takePersistableUriPermission(uri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        DocumentFile dFile =
                                Load.getDocumentFile(context, file, false, true);
                        if (dFile.delete()) {
                            if (ServiceFolderPlayer.rowSong != null) {
                                if (ServiceFolderPlayer.rowSong.size() > 0) {
                                    if (position
                                            < ServiceFolderPlayer.rowSong.size()) {
                                        ServiceFolderPlayer.rowSong.remove(position);
                                        if (
                                                OpenFolder.getInstance().adapterSong != null) {
                                            OpenFolder.getInstance()
                                                    .adapterSong.notifyDataSetChanged();
                                        }
                                        if (
                                                OpenFolder.getInstance()
                                                        .adapterSongSmall != null) {
                                            OpenFolder.getInstance()
                                                    .adapterSongSmall.notifyDataSetChanged();
                                        }

                                        Load.updateWidget(context, true);
                                    }
                                }
                            }
                        } else {
                            Load.toastShow(
                                    context,
                                    context.getString(R.string.contextMenuDeleteError),
                                    Toast.LENGTH_SHORT);
                        }
                    } else {
                        Load.toastShow(
                                context,
                                context.getString(R.string.contextMenuDeleteError),
                                Toast.LENGTH_SHORT);
                    }
                }
            } catch (Throwable t) {
            }
        } else {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position
                            < ServiceFolderPlayer.rowSong.size()) {
                        ServiceFolderPlayer.rowSong.remove(position);
                        if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSong != null)
                            OpenFolder.getInstance().adapterSong.notifyDataSetChanged();
                        if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSongSmall != null)
                            OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();

                        Load.updateWidget(context, true);
                    }
                }
            }
        }
    }

    /**
     * Hides one song. It sets visible = 0 for its exact path in the media database, then removes
     * the row from rowSong and refreshes both adapters. The row is removed even when the database
     * update failed, so the song disappears from the current list either way.
     */
    private void notShow(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position
                            < ServiceFolderPlayer.rowSong.size()) {
                        try {
                            DBMediaFiles dbHelper = null;
                            SQLiteDatabase database = null;
                            try {
                                dbHelper = new DBMediaFiles(context);
                                database = dbHelper.getReadableDatabase();

                                ContentValues cv = new ContentValues();
                                cv.put("visible", 0);
                                // Apostrophes in the path are doubled so the path can be quoted as
                                // a SQL string literal.
                                database.update(
                                        "mediafiles",
                                        cv,
                                        "path='" + ServiceFolderPlayer.rowSong.
                                                get(position).absolutePath.replace("'", "''") + "'",
                                        null);
                            } catch (Throwable t) {
                            }

                            if (database != null) {
                                try {
                                    database.close();
                                } catch (Exception e) {
                                }
                            }

                            if (dbHelper != null) {
                                try {
                                    dbHelper.close();
                                } catch (Exception e) {
                                }
                            }
                        } catch (Throwable t) {
                        }

                        ServiceFolderPlayer.rowSong.remove(position);

                        if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSong != null)
                            OpenFolder.getInstance().adapterSong.notifyDataSetChanged();
                        if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSongSmall != null)
                            OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();
                    }
                }
            }
        } catch (Throwable tt) {
        }
    }

    /**
     * Hides every song under the song's folder. It sets request code 2, marks matching media rows
     * invisible, and adds the folder to a numbered preference list. Only the selected row is
     * removed from rowSong here.
     */
    private void notShowFolder(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position < ServiceFolderPlayer.rowSong.size()) {
                        OpenFolder.DIALOG_OPENFOLDER_SONG_LONG = 2;

                        String sCurrentFolder = ServiceFolderPlayer.rowSong.get(position).absolutePath;
                        // The folder is the path with the file name removed. For example,
                        // /music/rock/a.mp3 with file name a.mp3 gives /music/rock/, keeping the
                        // trailing slash.
                        sCurrentFolder = sCurrentFolder.replace(ServiceFolderPlayer.rowSong.get(position).fileName, "");
                        try {
                            DBMediaFiles dbHelper = null;
                            SQLiteDatabase database = null;
                            try {
                                dbHelper = new DBMediaFiles(context);
                                database = dbHelper.getReadableDatabase();
                                ContentValues cv = new ContentValues();
                                cv.put("visible", 0);
                                // LIKE with a trailing % matches the folder and all its
                                // subfolders. Backslash, % and _ in the path are escaped and
                                // ESCAPE is declared, so a folder such as my_music matches only
                                // literally.
                                database.update(
                                        "mediafiles",
                                        cv,
                                        "path LIKE '"
                                                + sCurrentFolder.replace("'", "''")
                                                .replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
                                                + "%' ESCAPE '\\'",
                                        null);
                            } catch (Throwable t) {
                            }

                            if (database != null) {
                                try {
                                    database.close();
                                } catch (Exception e) {
                                }
                            }

                            if (dbHelper != null) {
                                try {
                                    dbHelper.close();
                                } catch (Exception e) {
                                }
                            }
                        } catch (Throwable t) {
                        }
                        {
                            if (Load.preferences != null) {
                                String sPrefNotShowFolder =
                                        "prefNotShowFolder";
                                // Hidden folders are stored as prefNotShowFolder1,
                                // prefNotShowFolder2 and so on, with the count kept separately.
                                // For example, a count of 2 writes prefNotShowFolder3 and then
                                // stores 3. The two commits are separate, so the new path is saved
                                // before the count changes.
                                int countFolder =
                                        Load.preferences.getInt(
                                                "prefNotShowFolderNumber", 0);

                                countFolder++;
                                Load.preferences.edit().putString(
                                        sPrefNotShowFolder + countFolder, sCurrentFolder).commit();
                                Load.preferences.edit().putInt(
                                        "prefNotShowFolderNumber", countFolder).commit();
                            }
                        }
                        ServiceFolderPlayer.rowSong.remove(position);

                        if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSong != null)
                            OpenFolder.getInstance().adapterSong.notifyDataSetChanged();
                        if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSongSmall != null)
                            OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();
                    }
                }
            }
        } catch (Throwable tt) {
        }
    }


    // Whether the file lies on the primary external storage; true when this cannot be determined
    private boolean testFilePathWriteSD(File file) {
        // The check starts true, so API levels below 21, a missing storage path and any exception
        // all count as primary storage.
        boolean b = true;
        try {
            if (Load.SDK_INT >= 21) {
                String sSD = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (sSD != null) {
                    if (sSD.length() > 0) {
                        // Only the first 12 characters of the storage root are compared. For
                        // example, /storage/emulated/0 becomes /storage/emu, so any path under
                        // /storage/emulated passes and /storage/sdcard1/x.mp3 does not.
                        if (sSD.length() > 12) {
                            sSD = sSD.substring(0, 12);
                        }

                        String s = file.getAbsolutePath();
                        if (s != null) {
                            if (s.length() > 0) {
                                b = s.startsWith(sSD);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        return b;
    }

    /**
     * Starts a rename for the song at position. When a SAF tree URI is saved, it re-takes the
     * permission and stores a DocumentFile in dFile. It then opens the name prompt with an empty
     * name, which means "prefill the current name".
     */
    private void renameFile(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position < ServiceFolderPlayer.rowSong.size()) {
                        String s = ServiceFolderPlayer.rowSong.get(position).absolutePath;
                        File file = new File(s);

                        try {
                            String sUri = Load.preferences.getString(
                                    "key_internal_uri_extsdcard", null);
                            if (sUri != null) {
                                Uri uri = Uri.parse(sUri);
                                OpenFolder.getInstance().getContentResolver()
                                        .takePersistableUriPermission(uri,
                                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                // dFile is set on the dialog instance. A later retry through
                                // renameFile2 reuses it.
                                dFile = Load.getDocumentFile(context, file, false, true);
                            }
                        } catch (Throwable t) {
                        }

                        renameFile2("", file);
                    }
                }
            }
        } catch (Throwable tt) {
        }
    }

    /**
     * Shows the name prompt for file. If the file is off primary storage and no DocumentFile
     * exists yet, it tries to get one from the saved URI. An empty s prefills the current name; a
     * non-empty s, from a retry after a name clash, prefills the name the user tried. Only getName
     * of s is shown, so any directory part is dropped.
     */
    private void renameFile2(String s, File file) {
        try {
            if (dFile == null && testFilePathWriteSD(file) == false) {
                if (testWriteSD() == false) {
                    return;
                }
                if (Load.preferences.getString("key_internal_uri_extsdcard", null) != null) {
                    try {
                        dFile = Load.getDocumentFile(context, file, false, true);
                    } catch (Throwable tt) {
                    }
                }
            }

            if (file != null) {
                if (file.exists() == true) {
                    if (s != null && s.equals("")) {
                        s = file.getName();
                    }

                    AlertDialog.Builder alert = new AlertDialog.Builder(context);

                    final EditText textFileName = new EditText(context);
                    textFileName.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
                    if (s != null) {
                        File ff = new File(s);
                        textFileName.setText(ff.getName());
                    } else {
                        textFileName.setText("");
                    }
                    alert.setView(textFileName);

                    alert.setPositiveButton(
                            context.getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        // The entry is trimmed. An empty result is ignored and the
                                        // prompt stays open.
                                        String value = textFileName.getText().toString().trim();
                                        if (!value.equals("")) {
                                            renameFolderAction(value, file);
                                            dialog.dismiss();
                                        }
                                    } catch (Throwable t) {
                                    }
                                }
                            });

                    alert.setNegativeButton(
                            context.getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        dialog.cancel();
                                        // Cancel closes both the prompt and this menu.
                                        dismiss();
                                    } catch (Throwable t) {
                                    }
                                }
                            });

                    alert.show();
                }
            }

        } catch (Throwable tt) {
        }

    }

    /**
     * Renames file to name in the same folder and updates the rowSong entry at position and the
     * stored paths. The same name just closes the menu. With a DocumentFile, the rename goes
     * through it only when the target name is free; without one, File.renameTo is used. A taken
     * name shows a toast and reopens the prompt with the attempted name.
     */
    private void renameFolderAction(String name, File file) {
        if (name != null) {
            if (!name.equals("")) {
                if (file != null) {
                    if (name.equals(file.getName())) {
                        dismiss();
                        return;
                    }

                    boolean renamed = false;
                    if (dFile != null
                            && new File(file.getParent() + "/" + name).exists() == false) {
                        try {
                            renamed = dFile.renameTo(name);
                            dismiss();
                        } catch (Throwable t) {
                        }
                    }

                    File newFile = new File(file.getParent() + "/" + name);
                    if (newFile != null) {
                        // The condition is true when either the SAF rename succeeded or the target
                        // does not exist yet. A failed rename returns without a message.
                        if (renamed || newFile.exists() == false) {
                            if (dFile == null)
                                renamed = file.renameTo(newFile);
                            if (renamed == false)
                                return;

                            String newNameWithoutExtension = newFile.getName();

                            // Derives the display name by removing known extension words, then
                            // turning dots, dashes, underscores and some punctuation into spaces.
                            // For example, My-Song_01.mp3 becomes My Song_01., then My Song 01.
                            newNameWithoutExtension =
                                    newNameWithoutExtension.replace("mp3", "")
                                            .replace("ogg", "")
                                            .replace("flac", "")
                                            .replace("wav", "")
                                            .replace("mpa", "")
                                            .replace("mp4", "")

                                            .replace(".", " ")
                                            .replace("  ", " ")
                                            .trim()
                                            .replace("-", " ")
                                            .trim()
                                            .replace("_", " ")
                                            .trim()
                                            .replace(":", " ")
                                            .trim()
                                            .replace("/", " ")
                                            .trim()
                                            .replace("'", " ")
                                            .trim()
                                            .replace("+", " ")
                                            .trim()
                                            .replace("|", " ")
                                            .trim();

                            // The entry at position is changed in place, so open adapters show the
                            // new name on their next redraw. Load.updatePathForDB receives the old
                            // path, the new path and the raw entered name.
                            ServiceFolderPlayer.rowSong.get(position).absolutePath =
                                    newFile.getAbsolutePath();
                            ServiceFolderPlayer.rowSong.get(position).fileName =
                                    newFile.getName();
                            ServiceFolderPlayer.rowSong.get(position).name =
                                    newNameWithoutExtension;

                            Load.updatePathForDB(
                                    this.context, file.getAbsolutePath(), newFile.getAbsolutePath(), name);

                            dismiss();
                        } else {
                            Load.toastShow(
                                    this.context,
                                    context.getString(R.string.dialogFileRenameFolderIfIsset),
                                    Toast.LENGTH_LONG);
                            // The prompt is shown again, prefilled with the name that clashed, so
                            // the user can edit it.
                            renameFile2(name, file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes a one-element path list to DialogPlayListSendToNewFolder, which is built for batches
     * of files.
     */
    private void sendToNewFolder(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position
                            < ServiceFolderPlayer.rowSong.size()) {

                        ArrayList<String> rowFiles =
                                new ArrayList<String>();
                        rowFiles.add(ServiceFolderPlayer.rowSong.get(position).absolutePath);

                        DialogPlayListSendToNewFolder dlg =
                                new DialogPlayListSendToNewFolder(context, rowFiles);
                        dlg.show();
                    }
                }
            }
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
    }

    /**
     * Works only when the lock-screen player preference is on. It resets the ScreenLock key and
     * then starts ScreenLock with isJustOpen true and FLAG_ACTIVITY_CLEAR_TOP. A failing key reset
     * does not stop the start.
     */
    private void openScreenLook() {
        try {
            if (Load.getScreenLockPlayer() == false) {
                return;
            }

            try {
                ScreenLock.resetNotNullKeyLock(context);
            } catch (Throwable tt) {
            }

            try {
                Intent queryIntent = new Intent(context, ScreenLock.class);
                queryIntent.putExtra("isJustOpen", true);
                queryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(queryIntent);
            } catch (Throwable tt) {
                tt.printStackTrace();
            }
        } catch (Throwable tr) {
        }
    }

    /**
     * Prepares OpenFolder to show the song's folder with the file selected. It clears the search
     * mode and both body-state fields, stores the file and sets request code 3. It does nothing
     * when the index is out of range or the file is missing.
     */
    private void openFileToFolder(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position < ServiceFolderPlayer.rowSong.size()) {

                        File file = new File(ServiceFolderPlayer.rowSong.get(position).absolutePath);
                        if (file != null) {
                            if (file.exists() == true) {
                                {
                                    OpenFolder.IS_SEARCH = false;
                                    OpenFolder.prefFolderActiveBody = 0;
                                    Load.CODE_FOLDER_ACTIVE_BODY = 0;
                                }
                                OpenFolder.START_OPEN_FOLDER_SELECT_FILE = file;
                                OpenFolder.DIALOG_OPENFOLDER_SONG_LONG = 3;
                            }
                        }
                    }
                }
            }
        } catch (Throwable tt) {
        }
    }

    /**
     * Variant used from the properties dialog. After setting the same static fields, it also calls
     * openFileToFolder on the live OpenFolder right away. By then the properties row has already
     * dismissed this menu, so no dismissal path remains to act on the request code.
     */
    private void openFileToFolder(File file) {
        try {
            if (file != null) {
                if (file.exists() == true) {
                    {
                        OpenFolder.IS_SEARCH = false;
                        OpenFolder.prefFolderActiveBody = 0;
                        Load.CODE_FOLDER_ACTIVE_BODY = 0;
                    }
                    OpenFolder.START_OPEN_FOLDER_SELECT_FILE = file;
                    OpenFolder.DIALOG_OPENFOLDER_SONG_LONG = 3;

                    if (OpenFolder.getInstance() != null) {
                        OpenFolder.getInstance().openFileToFolder();
                    }
                }
            }
        } catch (Throwable tt) {
        }
    }

    /**
     * Stores the file on the live OpenFolder instance when there is one, then sets request code 4.
     * The code is set even when no instance exists.
     */
    private void addFileToPlaylist(int position) {
        try {
            if (ServiceFolderPlayer.rowSong != null) {
                if (ServiceFolderPlayer.rowSong.size() > 0) {
                    if (position
                            < ServiceFolderPlayer.rowSong.size()) {
                        File file = new File(ServiceFolderPlayer.rowSong.get(position).absolutePath);
                        if (file.exists() == true) {
                            if (OpenFolder.getInstance() != null)
                                OpenFolder.getInstance().rowCurrentOneFiles = file;

                            OpenFolder.DIALOG_OPENFOLDER_SONG_LONG = 4;
                        }
                    }
                }
            }
        } catch (Throwable tt) {
        }
    }

    private boolean testWriteSD() {
        boolean bSD = true;
        return bSD;
    }


}
