package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {

    public static ArrayList<RowFiles> rowCurrentFiles            = null;
    public static ArrayList<String> rowCurrentFolders = null;

    public static ArrayList<RowFiles> rowOpenFolderCurrentFiles            = null;
    public static ArrayList<String> rowOpenFolderCurrentFolders = null;
    public File rowCurrentOneFiles = null;//один файл, если есть то список не нужен

    private RelativeLayout mainLayout;

    public static int NOTIFICATION_INT = 0;//счетчик для обновления нотификаци

    //--new menu-----
    private ScrollView scrollMenuSelectPlaylist;
    LinearLayout layoutMenuShadow;
    int iSizeMenu;
    int iSizeTextMenu;
    /**
     * Length in characters of the longest menu item name, used to size the menu width.
     */
    int I_COUNT_LENGTH_MENU;
    //-------------
    private LinearLayout layoutBottom;


    /**
     * Called repeatedly while playing to refresh the notification's progress and time.
     */
    public static void updateNotificationProfTimer(final Context context) {
        Load.setLogAll("PlayerDreams::OpenFldr", "updateNotificationProfTimer");
        // Throttle so only one call in five goes on. The counter cycles 1..5: calls that find it
        // at 1-4 bump it and return, and the call that finds 5 (or the first, at 0) resets it and
        // proceeds.
        if (Load.count_updateNotificationProfOfMain>0 && Load.count_updateNotificationProfOfMain<5) {
            Load.count_updateNotificationProfOfMain++;
            return;
        } else {
            if (Load.count_updateNotificationProfOfMain>=5) Load.count_updateNotificationProfOfMain=0;
            Load.count_updateNotificationProfOfMain++;
        }
        // NOTIFICATION_INT only grows while playing with notifications on, so after 61 progress
        // updates the notification is cancelled and rebuilt from scratch.
        if (NOTIFICATION_INT>60) {
            NOTIFICATION_INT=0;
            cancelNotification(context, false);
            try {
                updateNotificationProf(context);
            } catch (Throwable e) { e.printStackTrace(); }
        }
        if(Load.prefNotificationOnOff) {
            if (ServiceFolderPlayer.isPlay()) {
                String sTimeFull = Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000);
                // Position is in ms and duration in whole seconds, so this yields thousandths of
                // the track: 30000 ms into a 120 s track gives 30000/120 = 250. A duration under
                // one second gives 0 and avoids dividing by zero.
                double iProc = ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000>0?(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000)):0;
                Load.updateNotificationProgressUnRow(context, (int)iProc, sTimeFull, ServiceFolderPlayer.iService);
                NOTIFICATION_INT++;
            }
        }
    }

    /**
     * Replaces the main list with the selected file or files, then opens Main and finishes this
     * activity.
     */
    private  void createNewPlayList(boolean isClear) {
        Load.setLog("PlayerDreams::OpenFldr", "createNewPlayList");
        try {
            if (rowCurrentOneFiles != null || (OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0)) {

                if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
                    // Snapshot of the current list, saved as the unsaved playlist before the list
                    // is cleared below. It is written only if every row was copied, and the async
                    // task gets this copy, so the clear does not affect it.
                    ArrayList<RowMainList> rowTmpList = new ArrayList<>();
                    for (int i = 0;i < ServiceMainPlayer.rowMainList.size();i++) {
                        try {
                            rowTmpList.add(ServiceMainPlayer.rowMainList.get(i));
                        } catch (Exception ignored) {}
                    }
                    if (rowTmpList.size() == ServiceMainPlayer.rowMainList.size()) {
                        new Load.asyncInsertDBNotSavePlaylist(OpenFolder.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{rowTmpList});
                    }
                }

                // The list is cleared in place and keeps the same object; a new list is made only
                // when none exists.
                if (ServiceMainPlayer.rowMainList != null) ServiceMainPlayer.rowMainList.clear();
                if (ServiceMainPlayer.rowMainList == null) ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();

                // When not clearing, the rows stored in the "playlist" table are loaded first, so
                // the folder's files are appended after them. A row that fails to read is skipped.
                if (!isClear) {
                    try {
                        DBPlaylist dbEdit = new DBPlaylist(OpenFolder.this);
                        try {
                            SQLiteDatabase db = dbEdit.getReadableDatabase();
                            try {
                                Cursor cur = db.query("playlist", null, null, null, null, null, null);
                                if (cur != null) {
                                    try {
                                        if (cur.getCount()>0) {
                                            while(cur.moveToNext()) {
                                                try {
                                                    ServiceMainPlayer.rowMainList.add(new RowMainList(Load.getCP1251ToUTF8(cur.getString(cur.getColumnIndex("name"))), cur.getString(cur.getColumnIndex("path")), cur.getInt(cur.getColumnIndex("type")), cur.getString(cur.getColumnIndex("time")), false, false, "", "", "", cur.getString(cur.getColumnIndex("cache"))));
                                                } catch (Throwable e) {  }
                                            }
                                        }
                                    } catch (Throwable e) { }
                                }
                                if (cur != null) cur.close();
                            } catch (Throwable e) { e.printStackTrace(); }
                            if (db != null) db.close();
                        } catch (Throwable e) {  }
                        dbEdit.close();
                    } catch (Throwable e) { e.printStackTrace(); }
                }
                try {
                    // A single chosen file takes precedence; rowCurrentFiles is then ignored.
                    if (rowCurrentOneFiles != null) {
                        try {
                            ServiceMainPlayer.rowMainList.add(new RowMainList(rowCurrentOneFiles.getName(), rowCurrentOneFiles.getAbsolutePath(), Main.getFileType(rowCurrentOneFiles.getName()), "", false, false, "", "", "", ""));
                        } catch (Exception ignored) {}
                    } else {
                        if (OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0) {
                            for (int i = 0; i < OpenFolder.rowCurrentFiles.size(); i++) {
                                try {
                                    ServiceMainPlayer.rowMainList.add(new RowMainList(OpenFolder.rowCurrentFiles.get(i).getName(), OpenFolder.rowCurrentFiles.get(i).getAbsolutePath(), Main.getFileType(OpenFolder.rowCurrentFiles.get(i).getName()), "", false, false, "", "", "", ""));
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                    Load.updateAdapter();
                } catch (Exception e) {}

                try {
                    // The new list has no name: the last-playlist name is blanked in the field, in
                    // the preferences and in Main's title.
                    Load.prefEndPlayList = ""; Load.setPrefEndPlaylist(OpenFolder.this, "");
                    try {
                        if (Main.getInstance() != null && Main.getInstance().txtPlaylistName != null) Main.getInstance().txtPlaylistName.setText(Load.prefEndPlayList);
                    } catch (Throwable e) { e.printStackTrace(); }
                } catch (Exception e) {}

                // A fresh snapshot of the combined list is saved asynchronously, so later changes
                // to rowMainList do not reach the insert.
                ArrayList<RowMainList> rowTmpList = new ArrayList<>();
                for (int i = 0;i < ServiceMainPlayer.rowMainList.size();i++) {
                    try {
                        rowTmpList.add(ServiceMainPlayer.rowMainList.get(i));
                    } catch (Exception ignored) {}
                }
                new Load.asyncInsertDBPlaylist(OpenFolder.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{rowTmpList});

            }
            // The selection statics are cleared on every path, including when nothing was selected
            // and no list was built.
            OpenFolder.rowCurrentFiles = null;
            OpenFolder.rowCurrentFolders = null;
            OpenFolder.rowOpenFolderCurrentFiles = null;
            OpenFolder.rowOpenFolderCurrentFolders = null;

            try {
                Load.tagInfoAutoStart(OpenFolder.this);
            } catch (Throwable e) { e.printStackTrace(); }

            try {
                // If starting Main throws, it is retried once with FLAG_ACTIVITY_NEW_TASK. A
                // second failure is ignored.
                try {
                    OpenFolder.this.startActivity(new Intent(OpenFolder.this, Main.class));
                } catch (AndroidRuntimeException e) {
                    try {
                        Intent intent = new Intent(OpenFolder.this, Main.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        OpenFolder.this.startActivity(intent);
                    } catch (AndroidRuntimeException e2) {
                    }
                }
            } catch (Exception ee) {}
            // This activity finishes even if Main could not be started.
            OpenFolder.this.finish();
        } catch (Exception e) {} catch(VerifyError e) {}
    }

    /**
     * Shows the target menu over a dimmed screen. With nothing selected it shows a toast and no
     * menu.
     */
    private  void createAddPlayList() {
        Load.setLog("PlayerDreams::OpenFldr", "createAddPlayList");

        try {

            if ((rowCurrentOneFiles == null) && (OpenFolder.rowCurrentFiles == null || OpenFolder.rowCurrentFiles.size() == 0)) {
                Load.toastShow(OpenFolder.this, getString(R.string.dlgNoSelectSong), 1);
                return;
            }

            // Sizes are computed once, with 0 meaning not yet set. They must exist before the menu
            // is built, because each item reads iSizeMenu for its height and text size.
            if (iSizeMenu == 0) {
                iSizeMenu = (int)(Load.countPixelInMm *(Load.mmHieght>110?9:8));
                iSizeMenu = Load.TEXT_STANDART_PX*3;
                // Item text size is half the row minus an eighth: 120 gives 60 - 15 = 45.
                iSizeTextMenu = (iSizeMenu/2-iSizeMenu/8);
            }

            if (layoutMenuShadow == null) {
                layoutMenuShadow = new LinearLayout(OpenFolder.this);
                // Black at 150/255 alpha over the whole screen. A tap on it closes the menu.
                layoutMenuShadow.setBackgroundColor(Color.argb(150, 0, 0, 0));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutMenuShadow.setLayoutParams(layoutParams);
                layoutMenuShadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeEndMenuSelectPlaylist();
                    }
                });
            }

            if (scrollMenuSelectPlaylist == null) {
                scrollMenuSelectPlaylist = newDialogSortLayoutContent();
                int iSize = Load.DISPLAY_MAIN_WIDTH /2;
                // Estimated width is about 0.6 of the text size per character, for the longest
                // name plus one. With iSizeMenu 120 the text size is 45, so 27 px per char, and a
                // 20-char name gives 27*21 = 567. I_COUNT_LENGTH_MENU is filled while the items
                // are built on the line above, so this must come after it.
                if (I_COUNT_LENGTH_MENU>0) iSize = ((((iSizeMenu/2-iSizeMenu/8)*6)/10)*(I_COUNT_LENGTH_MENU+1));
                if (iSize>Load.DISPLAY_MAIN_WIDTH) iSize=Load.DISPLAY_MAIN_WIDTH;
                // The lower clamp runs last, so the width always ends in [2/3 display, display].
                // The half-width default therefore always becomes 2/3: on a 1080 px display, 567
                // becomes 720.
                if (iSize<(Load.DISPLAY_MAIN_WIDTH*2/3)) iSize=(Load.DISPLAY_MAIN_WIDTH*2/3);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
                scrollMenuSelectPlaylist.setMinimumWidth(iSize);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // The menu sits above the bottom bar when there is one, otherwise at the parent's
                // bottom edge.
                if (layoutBottom != null) {
                    layoutParams.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
                scrollMenuSelectPlaylist.setLayoutParams(layoutParams);
            }
            // Both views are removed before adding, because a view that still has a parent cannot
            // be added again. The shadow goes in first so the menu draws above it.
            try { mainLayout.removeView(scrollMenuSelectPlaylist); } catch (Exception e) { e.printStackTrace(); }
            try { mainLayout.removeView(layoutMenuShadow); } catch (Exception e) { e.printStackTrace(); }
            mainLayout.addView(layoutMenuShadow);
            mainLayout.addView(scrollMenuSelectPlaylist);

        } catch (Throwable e) { e.printStackTrace(); }
    }

    /**
     * Builds the menu: three fixed actions (new list, new list after the stored one, new named
     * list), then one item per saved playlist with its row count.
     */
    private ScrollView newDialogSortLayoutContent() {
        Load.setLog("PlayerDreams::OpenFldr", "newDialogSortLayoutContent");
        try {
            LinearLayout layout = new LinearLayout(this);
            layout.setId(getNextId());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setPadding(2,2,2,2);
            layout.setLayoutParams(layoutParams);

            ScrollView scrollLayout = new ScrollView(this);
            LinearLayout.LayoutParams layoutParamsScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollLayout.setLayoutParams(layoutParamsScroll);
            scrollLayout.setBackgroundResource(R.drawable.ramka);
            scrollLayout.addView(layout);

            try {
                RelativeLayout itemLayout = newItemLayoutMenuDialog();
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            OpenFolder.this.createNewPlayList(true);
                        } catch (Throwable e) { e.printStackTrace(); }
                        closeEndMenuSelectPlaylist();
                    }
                });
                itemLayout.addView(newItemMenuDialog(getString(R.string.openFolderButtonNotName), ""));
                layout.addView(itemLayout);
            } catch (Throwable e) { e.printStackTrace(); }

            try {
                RelativeLayout itemLayout = newItemLayoutMenuDialog();
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            OpenFolder.this.createNewPlayList(false);
                        } catch (Throwable e) { e.printStackTrace(); }
                        closeEndMenuSelectPlaylist();
                    }
                });
                itemLayout.addView(newItemMenuDialog(getString(R.string.openFolderButtonNotNameAdd), ""));
                layout.addView(itemLayout);
            } catch (Throwable e) { e.printStackTrace(); }

            try {
                RelativeLayout itemLayout = newItemLayoutMenuDialog();
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            OpenFolder.this.createAddPlayListNew("");
                        } catch (Throwable e) { e.printStackTrace(); }
                        closeEndMenuSelectPlaylist();
                    }
                });
                itemLayout.addView(newItemMenuDialog(getString(R.string.openFolderButtonNew), ""));
                layout.addView(itemLayout);
            } catch (Throwable e) { e.printStackTrace(); }

            ArrayList<String[]> rowPlaylist = new ArrayList<String[]>();

            try {
                DBEditPlaylist dbEdit = new DBEditPlaylist(OpenFolder.this);
                try {
                    SQLiteDatabase db = dbEdit.getReadableDatabase();
                    try {
                        // Each row of editplaylist is counted against its playlist name, so a name
                        // that appears in 3 rows gives the entry {name, "3"}. Sorting by name
                        // makes equal names arrive together.
                        Cursor cur = db.query("editplaylist", new String[]{"playlist"}, null, null, null, null, "playlist");
                        if (cur != null) {
                            try {
                                if (cur.getCount()>0) {
                                    while(cur.moveToNext()) {
                                        try {
                                            String spl = cur.getString(cur.getColumnIndex("playlist"));
                                            boolean isDobl = true;
                                            if (rowPlaylist.size() > 0) {
                                                for (int i=0; i<rowPlaylist.size(); i++) {
                                                    if (spl.equals(rowPlaylist.get(i)[0])) {
                                                        rowPlaylist.get(i)[1] = String.valueOf((Integer.valueOf(rowPlaylist.get(i)[1])+1));
                                                        isDobl = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if(isDobl) rowPlaylist.add(new String[]{spl, "1"});
                                        } catch (Exception e) {}
                                    }
                                }
                            } catch (Exception e) {}
                        }
                        if (cur != null) cur.close();
                    } catch (Exception e) {}
                    if (db != null) db.close();
                } catch (Exception e) {}
                dbEdit.close();
            } catch (Throwable e) { e.printStackTrace(); }

            if (rowPlaylist.size()>=0) {
                // The unsaved playlist is listed under a localized name and is dropped from the
                // menu here. Only the first match is removed, since names are already unique.
                String noEditPlaylistName = getString(R.string.dialogEditPlaylistNotSave);
                try {
                    for (int i=0; i<rowPlaylist.size(); i++) {
                        if (rowPlaylist.get(i)[0].equals(noEditPlaylistName)) {
                            rowPlaylist.remove(i);
                            break;
                        }
                    }
                } catch (Exception e) {}

                try {
                    for (int i=0; i<rowPlaylist.size(); i++) {
                        try {
                            // Playlists that have a folder path stored in the preferences are left
                            // out of the menu.
                            if (PreferenceManager.getDefaultSharedPreferences(this).getString("prefPlaylistFolderPath-"+rowPlaylist.get(i)[0], "").length()<=0) {
                                RelativeLayout itemLayout = newItemLayoutMenuDialog();
                                // The final copy of the index is what the click listener uses
                                // after the loop has moved on.
                                final int iInd = i;
                                itemLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            OpenFolder.this.createAddPlayList(rowPlaylist.get(iInd)[0]);
                                        } catch (Throwable e) { e.printStackTrace(); }
                                        closeEndMenuSelectPlaylist();
                                    }
                                });
                                itemLayout.addView(newItemMenuDialog(rowPlaylist.get(i)[0], rowPlaylist.get(i)[1]));
                                layout.addView(itemLayout);
                            }
                        } catch (Throwable e) { e.printStackTrace(); }
                    }
                } catch (Exception e) {}
            }
            return scrollLayout;
        } catch (Throwable e) { e.printStackTrace(); }
        // Returns null when building fails. Callers run inside their own catch.
        return null;
    }

    private TextView newItemMenuDialog(String sName, String sCount) {
        Load.setLogAll("PlayerDreams::OpenFldr", "newItemMenuDialog");
        // Records the longest item name for the width estimate. The appended count is not
        // included, and in this class the value only grows.
        if (I_COUNT_LENGTH_MENU < sName.length()) I_COUNT_LENGTH_MENU = sName.length();
        TextView itemText = new TextView(OpenFolder.this);
        itemText.setText(sName);
        if (sCount != null && sCount.length()>0) itemText.setText(sName+" ("+sCount+")");
        itemText.setSingleLine(true);
        itemText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Text size is half the row minus a seventh: 120 gives 60 - 17 = 43.
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iSizeMenu/2-iSizeMenu/7);
        itemText.setTextColor(Color.DKGRAY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(iSizeMenu/5,0,0,0);
        itemText.setMinimumHeight(iSizeMenu);
        itemText.setLayoutParams(layoutParams);
        return itemText;
    }

    /**
     * Row background with a 1 px light line on top and a 2 px darker line at the bottom as
     * separators.
     */
    private RelativeLayout newItemLayoutMenuDialog() {
        Load.setLogAll("PlayerDreams::OpenFldr", "newItemLayoutMenuDialog");
        RelativeLayout dialogItemLayout = new RelativeLayout(OpenFolder.this);
        dialogItemLayout.setBackgroundColor(Color.rgb(227,227,227));
        dialogItemLayout.setMinimumHeight(iSizeMenu);

        LinearLayout dialogItemLayoutTopLine = new LinearLayout(OpenFolder.this);
        dialogItemLayoutTopLine.setMinimumHeight(1);
        dialogItemLayoutTopLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        dialogItemLayoutTopLine.setBackgroundColor(Color.rgb(255,255,255));
        RelativeLayout.LayoutParams layoutParamsTopLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParamsTopLine.height = 1;
        layoutParamsTopLine.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        dialogItemLayoutTopLine.setLayoutParams(layoutParamsTopLine);
        dialogItemLayout.addView(dialogItemLayoutTopLine);

        LinearLayout dialogItemLayoutBottomLine = new LinearLayout(OpenFolder.this);
        dialogItemLayoutBottomLine.setMinimumHeight(1);
        dialogItemLayoutBottomLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        dialogItemLayoutBottomLine.setBackgroundColor(Color.rgb(160,160,160));
        RelativeLayout.LayoutParams layoutParamsBottomLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        layoutParamsBottomLine.height = 2;
        layoutParamsBottomLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dialogItemLayoutBottomLine.setLayoutParams(layoutParamsBottomLine);
        dialogItemLayout.addView(dialogItemLayoutBottomLine);

        return dialogItemLayout;
    }

    /**
     * References are dropped so the next open rebuilds the menu and reads the playlists again.
     */
    private void closeEndMenuSelectPlaylist() {
        Load.setLog("PlayerDreams::OpenFldr", "closeEndNewMenu");
        try { if (scrollMenuSelectPlaylist != null) mainLayout.removeView(scrollMenuSelectPlaylist); } catch (Exception e) { }
        try { mainLayout.removeView(layoutMenuShadow); } catch (Exception e) { }
        try { if (scrollMenuSelectPlaylist != null) scrollMenuSelectPlaylist.removeAllViews(); scrollMenuSelectPlaylist.destroyDrawingCache(); } catch (Exception e) { }
        try { scrollMenuSelectPlaylist = null; layoutMenuShadow = null;  } catch (Exception e) { }

    }
}
