package com.cysavik.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.util.ArrayList;

/**
 * Folder browser screen. The public static fields carry a file dialog's result back to this
 * activity, so only one dialog's result can be pending at a time.
 */
@SuppressWarnings("deprecation")
public class OpenFolder extends Activity {

    /**
     * Read when the file dialog is dismissed: 1 adds the file to a playlist, 2 sets
     * boolDialogFolderUpdate, 3 reloads the folder and clears the selection, 4 opens a video, 5
     * creates a tab, 6 opens tabs. 0 and any other value refresh the folder.
     */
    public static int CODE_RETURN_DIALOG_FILE = 0;
    public static int CODE_RETURN_DIALOG_FILE_TAB_POSITION = 0;
    public static File CODE_RETURN_DIALOG_FILE_TAB_FILE = null;
    public static boolean boolDialogFolderUpdate = false;
    public static boolean boolDialogFolderNotUpdate = false;
    public static String DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH = null;
    public static File parentFile = null;
    private SharedPreferences preferences = null;
    File currentFile;
    public File rowCurrentOneFiles = null;
    private RelativeLayout mainLayout;
    public static ArrayList<RowFiles> rowCurrentFiles = null;

    HorizontalScrollView scroolFolder;
    private HorizontalScrollView scroolTop;
    LinearLayout layoutFolderPuth;
    private LinearLayout layoutBottom;
    static boolean isChengeMode = false;

    public ListView lv;

    /**
     * Needs mainLayout, scroolTop, layoutBottom and preferences set up first. If one is missing,
     * the outer catch swallows the error and the list is never added.
     */
    private void setLayoutActiveBodyFolder() {
        Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBodyFolder");
        try {
            ServiceFolderPlayer.rowFolder = null;

            scroolFolder = new HorizontalScrollView(this);
            scroolFolder.setId(getNextId());
            scroolFolder.setHorizontalScrollBarEnabled(false);
            scroolFolder.setHorizontalFadingEdgeEnabled(false);
            scroolFolder.setVerticalScrollBarEnabled(false);
            scroolFolder.setVerticalFadingEdgeEnabled(false);
            RelativeLayout.LayoutParams relativeParamsScroolFolder = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParamsScroolFolder.addRule(RelativeLayout.BELOW,
                    scroolTop.getId());
            relativeParamsScroolFolder.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Integer division: a 1920 px display height gives 19 px above and below the path
            // strip.
            relativeParamsScroolFolder.setMargins(0, Load.DISPLAY_MAIN_HEIGHT / 100, 0, Load.DISPLAY_MAIN_HEIGHT / 100);
            scroolFolder.setLayoutParams(relativeParamsScroolFolder);

            layoutFolderPuth = new LinearLayout(this);
            layoutFolderPuth.setId(getNextId());


            layoutFolderPuth.setOrientation(LinearLayout.HORIZONTAL);
            layoutFolderPuth.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearParamsFolderPuth = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            linearParamsFolderPuth.gravity = Gravity.CENTER;
            layoutFolderPuth.setLayoutParams(linearParamsFolderPuth);
            scroolFolder.addView(layoutFolderPuth);
            mainLayout.addView(scroolFolder);

            resetLV();
            lv = new ListView(this);

            RelativeLayout.LayoutParams relativeParamsListView = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lv.setCacheColorHint(0);
            relativeParamsListView.addRule(RelativeLayout.BELOW,
                    scroolFolder.getId());
            relativeParamsListView.addRule(RelativeLayout.ABOVE, layoutBottom.getId());

            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            try {
                // The string "null" is the "no saved path" marker, not a Java null.
                String prefOldPathFolder = preferences.getString("prefOldPathFolder", "null");
                // storage roots are not restored unless the mode is being changed
                if (!isChengeMode && !prefOldPathFolder.equals("null")) {
                    // Exact string matches only, so "/storage/" with a trailing slash is not
                    // reset.
                    if (prefOldPathFolder.equals("/") |
                            prefOldPathFolder.equals("/mnt") |
                            prefOldPathFolder.equals("/storage")) {
                        prefOldPathFolder = "null";
                    }
                }
                if (!prefOldPathFolder.equals("null")) {
                    try {
                        currentFile = new File(prefOldPathFolder);
                    } catch (Exception e) {
                    }
                    if (currentFile == null || !currentFile.exists()) {
                        currentFile = Environment.getExternalStorageDirectory();
                    }
                } else {
                    currentFile = Environment.getExternalStorageDirectory();
                }
                // Last resort when external storage is missing or unavailable.
                if (currentFile == null || !currentFile.exists()) {
                    currentFile = new File("/mnt");
                }
                try {
                    // Matches ".m3u" anywhere in the path, including a parent directory name, not
                    // only at the end.
                    if (currentFile.getAbsolutePath().toLowerCase().lastIndexOf(".m3u") != -1) {
                        parseM3UFile(currentFile);
                    } else if (currentFile.getAbsolutePath().toLowerCase().lastIndexOf(".cue") != -1) {
                        parseCUEFile(currentFile);
                    } else {
                        newCurrentFolder(currentFile);
                    }
                } catch (Exception e) {
                    // The fallback opens the saved path, or storage, as a plain folder, skipping
                    // the playlist branches.
                    prefOldPathFolder = preferences.getString("prefOldPathFolder", "null");
                    try {
                        if (!prefOldPathFolder.equals("null")) {
                            currentFile = new File(prefOldPathFolder);
                        } else {
                            currentFile = Environment.getExternalStorageDirectory();
                        }
                    } catch (Exception acdbf) {
                    }
                    if (currentFile == null || !currentFile.exists()) {
                        currentFile = new File("/mnt");
                    }
                    try {
                        newCurrentFolder(currentFile);
                    } catch (Exception asdg) {
                        asdg.printStackTrace();
                    }
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Added even when loading failed above, so the screen still gets an empty list.
            mainLayout.addView(lv, relativeParamsListView);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void newDialogFile(final int position, final File file) {
        Load.setLog("PlayerDreams::OpenFldr", "newDialogFile");
        try {
            // Read once for the check. The dismiss listener reads the static field again, which
            // may have changed by then.
            File parentFile = OpenFolder.parentFile;
            // Nothing is shown when parentFile is unset or has no parent of its own.
            if (parentFile != null && parentFile.getParentFile() != null) {
                // Cleared before showing, so a dismissal with no choice takes the default refresh
                // branch.
                CODE_RETURN_DIALOG_FILE = 0;
                DialogFile dialogFile = new DialogFile(OpenFolder.this, position, file, true);
                dialogFile.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            Load.setLog("PlayerDreams::OpenFldr", "newDialogFile:setOnDismissListener " + CODE_RETURN_DIALOG_FILE);
                            if (CODE_RETURN_DIALOG_FILE == 1) {
                                addFileToPlaylist(file);
                            } else if (CODE_RETURN_DIALOG_FILE == 2) {
                                boolDialogFolderUpdate = true;
                            } else if (CODE_RETURN_DIALOG_FILE == 3) {
                                if (OpenFolder.parentFile != null && OpenFolder.parentFile.exists()) {
                                    newCurrentFolder(OpenFolder.parentFile);
                                }
                                if (rowCurrentFiles != null) {
                                    rowCurrentFiles.clear();
                                }
                                setActualSizeButton();
                            } else if (CODE_RETURN_DIALOG_FILE == 4
                                    && DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH != null
                                    && DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH.length() > 0) {
                                openVideo(DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH);
                            } else if (CODE_RETURN_DIALOG_FILE == 5) {
                                //create tab
                                setNewTab(CODE_RETURN_DIALOG_FILE_TAB_POSITION, CODE_RETURN_DIALOG_FILE_TAB_FILE);
                            } else if (CODE_RETURN_DIALOG_FILE == 6) {
                                openTabs(CODE_RETURN_DIALOG_FILE_TAB_FILE);
                            } else {
                                // boolDialogFolderNotUpdate suppresses exactly one refresh and is
                                // then cleared.
                                if (OpenFolder.parentFile != null && OpenFolder.parentFile.exists() && !boolDialogFolderNotUpdate) {
                                    newCurrentFolder(OpenFolder.parentFile);
                                } else {
                                    boolDialogFolderNotUpdate = false;
                                }
                            }
                            // Reset after every dismissal so the next dialog cannot act on a stale
                            // code, tab position or tab file.
                            CODE_RETURN_DIALOG_FILE = 0;
                            CODE_RETURN_DIALOG_FILE_TAB_POSITION = 0;
                            CODE_RETURN_DIALOG_FILE_TAB_FILE = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogFile.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addFileToPlaylist(File file) {
        Load.setLog("PlayerDreams::OpenFldr", "addFileToPlaylist");
        try {
            // Set before createAddPlayList so the field holds the chosen file while that call
            // runs.
            this.rowCurrentOneFiles = file;
            createAddPlayList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
