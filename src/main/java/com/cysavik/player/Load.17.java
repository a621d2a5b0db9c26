package com.cysavik.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Static player state plus loaders that refill ServiceMainPlayer.rowMainList from the playlist
 * database, the edit-playlist database or MediaStore video; every step logs and swallows its own
 * errors, so callers never see an exception.
 */
public class Load extends Activity {

    public static int 		prefActionMediaPlayer 	= 1;  //2 and 3 - folder player, other - main player
    public static boolean 	prefVideoAutoSave 		= true;
    public static String	prefEndPlayList 		= "";

    public static SharedPreferences preferences;

    /**
     * -1 means nothing is selected in the main list.
     */
    public static volatile int	nowPlayPositionForMain 	= -1;   //main player now play item position

    /**
     * Returns the file of the current track, or null when no player exists, no item is selected or
     * any lookup throws.
     */
    private static File getNowPlayFile () {
        setLog("PlayerDreams::Load", "getNowPlayFile");

        try {
            if (prefActionMediaPlayer == 2) {
                if (ServiceFolderPlayer.mediaPlayerFolder != null) {
                    return (new File (ServiceFolderPlayer.absolutePathForPlay));
                }
            } else if (prefActionMediaPlayer == 3) {
                if (ServiceFolderPlayer.mediaPlayerFolder != null) {
                    return (new File (ServiceFolderPlayer.absolutePathForPlay));
                }
            } else {
                if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.rowMainList != null &&
                    ServiceMainPlayer.rowMainList.size() > 0 && nowPlayPositionForMain >= 0) {

                    // Only the lower bound of the position is checked; an index past the end of
                    // the list throws, and the catch turns that into a null result.
                    return (new File (ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).absolutePath));
                }
            }
        } catch (Exception e) { }

        return null;
    }

    private static int getCurrentDurationNowPlay (Context context) {
        setLog("PlayerDreams::Load", "getCurrentDurationNowPlay");
        int durationCurrent = 0;

        try {
            if (prefActionMediaPlayer == 2) {
                if (ServiceFolderPlayer.mediaPlayerFolder != null) {
                    // Reports the position 5 s ahead, e.g. 60000 ms played gives 65000; stays 0
                    // when no player exists or the call throws.
                    durationCurrent = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + 5000;
                }
            } else if (prefActionMediaPlayer == 3) {
                if (ServiceFolderPlayer.mediaPlayerFolder != null) {
                    durationCurrent = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + 5000;
                }
            } else {
                if (ServiceMainPlayer.mediaPlayer != null) {
                    durationCurrent = ServiceMainPlayer.mediaPlayer.getCurrentPosition() + 5000;
                }
            }
        } catch (Exception e) {  e.printStackTrace();
        } catch (OutOfMemoryError e) { e.printStackTrace();
        }

        return durationCurrent;
    }

    /**
     * True when the current track is at least the given length in milliseconds; false when no
     * player exists or a call throws.
     */
    private static boolean isDurationLongNowPlay (Context context, int duration) {
        setLog("PlayerDreams::Load", "isDurationLongNowPlay");

        try {
            if (prefActionMediaPlayer == 2) {
                if (ServiceFolderPlayer.mediaPlayerFolder != null &&
                    ServiceFolderPlayer.mediaPlayerFolder.getDuration() >= duration) {
                    return true;
                }
            } else if (prefActionMediaPlayer == 3) {
                if (ServiceFolderPlayer.mediaPlayerFolder != null &&
                    ServiceFolderPlayer.mediaPlayerFolder.getDuration() >= duration) {
                    return true;
                }
            } else {
                if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.mediaPlayer.getDuration() >= duration) {
                    return true;
                } else if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.mediaPlayerWidth > 0 && prefVideoAutoSave)
                    return true;
            }
        } catch (Throwable e) { e.printStackTrace(); }

        return false;
    }

    private static boolean isDurationLongNowPlayIsEnd () {
        setLog("PlayerDreams::Load", "isDurationLongNowPlayIsEnd");

        try {
            if (prefActionMediaPlayer == 2) {
                // True inside the last 15 s, e.g. duration 200000 ms ends from position 185000 ms
                // on; for a track shorter than 15 s the limit is negative, so it is always true.
                if (ServiceFolderPlayer.mediaPlayerFolder != null &&
                    ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() >= ServiceFolderPlayer.mediaPlayerFolder.getDuration() - 15000)
                    return true;
            } else if (prefActionMediaPlayer == 3) {
                if (ServiceFolderPlayer.mediaPlayerFolder != null &&
                    ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() >= ServiceFolderPlayer.mediaPlayerFolder.getDuration() - 15000)
                    return true;
            } else {
                if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.mediaPlayer.getCurrentPosition() >=
                    ServiceMainPlayer.mediaPlayer.getDuration() - 15000)
                    return true;
            }
        } catch (Throwable e) { e.printStackTrace(); }

        return false;
    }

    /**
     * Each call starts a new thread and returns at once; params are handed over as given.
     */
    public static void insertDBHistory (Context context, String[] params) {
        setLog("PlayerDreams::Load", "insertDBHistory");

        try {
            Thread thread = new Thread (new insertDBHistoryThread (context, params));
            thread.start();
        } catch (Throwable e) { e.printStackTrace(); }

    }

    public static void voidInsertPlayEndDBHistory(Context context, String play) {
        setLog("PlayerDreams::Load", "voidInsertPlayEndDBHistory");

        asyncInsertPlayEndDBHistory asyncInsertPlay = new asyncInsertPlayEndDBHistory(context);
        // The thread pool runs this alongside other tasks instead of queuing behind them on the
        // serial default executor.
        asyncInsertPlay.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, play);
    }

    public static void queryDBPlayList(Context context) {
        setLog("PlayerDreams::Load", "queryDBPlayList");

        // A null or empty playlist name means the main playlist; tagInfoAutoStart runs after
        // either branch.
        if (prefEndPlayList != null && prefEndPlayList.length() != 0)       //other playlist or play list video folder
            Load.queryDBPlayListOther(context);
        else
            Load.queryDBPlayListMain(context);

        Load.tagInfoAutoStart(context);
    }

    public static void	queryDBPlayListMain (Context context) {
        //Playlist open and parse db
        setLog("PlayerDreams::Load", "queryDBPlayListMain");

        try {
            try {
                // After clear() the list is normally empty, so a new list is only created when it
                // was null; otherwise the same list object is reused, and anyone holding the
                // reference sees it emptied rather than replaced.
                if (ServiceMainPlayer.rowMainList != null)
                    ServiceMainPlayer.rowMainList.clear();
                if (ServiceMainPlayer.rowMainList == null ||
                    ServiceMainPlayer.rowMainList.size() > 0) {
                    ServiceMainPlayer.rowMainList = null;
                    ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();
                }

                DBPlaylist dbHelper = new DBPlaylist(context);

                try {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();

                    try {
                        // No selection or ordering, so rows come back in table order.
                        Cursor cursor = db.query("playlist", null, null, null, null, null, null);

                        if (cursor != null) {

                            try {
                                if (cursor.getCount() > 0) {

                                    while (cursor.moveToNext()) {
                                        try {
                                            // Runs of two or more whitespace characters collapse
                                            // to one space, e.g. "a   b " becomes "a b"; a row
                                            // that throws is skipped and the rest still load.
                                            ServiceMainPlayer.rowMainList.add (
                                                                            new RowMainList (getCP1251ToUTF8(cursor.getString(cursor.getColumnIndex("name")))
                                                                                                   .replaceAll("[\\s]{2,}", " ").trim(), // name
                                                                                        cursor.getString(cursor.getColumnIndex("path")), // path
                                                                                        cursor.getInt(cursor.getColumnIndex("type")), // type
                                                                                        cursor.getString(cursor.getColumnIndex("time")), // time
                                                                                        false,
                                                                                        false,
                                                                                        "",
                                                                                        "",
                                                                                        "",
                                                                                        "")
                                                                             );
                                        } catch (Exception e) { e.printStackTrace(); }
                                    }

                                    //main adapter converted
                                    updateAdapter();
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }

                        // Reached even when reading rows failed, since that loop has its own
                        // catch.
                        if (cursor != null) cursor.close();
                    } catch (Exception e) { }

                    if (db != null) db.close();
                } catch (Exception e) { e.printStackTrace(); }

                dbHelper.close();
            } catch (Exception e) { e.printStackTrace(); }

            // Started even when reading the database failed, because the inner try blocks swallow
            // those errors.
            asyncCurrentTime asyncTime = new asyncCurrentTime (context);
            asyncTime.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        }
        catch (Exception e) { e.printStackTrace(); } catch (NoClassDefFoundError e) { e.printStackTrace(); }
    }

    public static void queryDBPlayListOther (Context context) {
        setLog("PlayerDreams::Load", "queryDBPlayListOther");

        try {
            // The video entry, compared ignoring case, is read from MediaStore instead of the
            // playlist database.
            if (prefEndPlayList != null && prefEndPlayList.equalsIgnoreCase (context.getString(R.string.PrefVideoTitle))) {      //Video Folder play
                queryDBPlayListVideo(context);
            } else {
                //Playlist open and parse db

                try {

                    try {
                        if (ServiceMainPlayer.rowMainList != null)
                            ServiceMainPlayer.rowMainList.clear();
                        if (ServiceMainPlayer.rowMainList == null ||
                            ServiceMainPlayer.rowMainList.size() > 0) {
                            ServiceMainPlayer.rowMainList = null;
                            ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();
                        }

                        DBEditPlaylist dbHelper = new DBEditPlaylist (context);

                        try {
                            SQLiteDatabase db = dbHelper.getReadableDatabase();

                            try {
                                String selection = "playlist=?";
                                // The "all playlists" entry reads every row of editplaylist with
                                // no filter; any other name is matched exactly through a bound
                                // parameter.
                                boolean isAllPlaylists = prefEndPlayList.equalsIgnoreCase(
                                                                                context.getString(R.string.dialogEditPlaylistAll));
                                Cursor cursor = db.query("editplaylist", null, (isAllPlaylists ? null : selection),
                                                         (isAllPlaylists ? null : new String[]{prefEndPlayList}), null, null, null);

                                if (cursor != null) {

                                    try {
                                        if (cursor.getCount() > 0) {

                                            while (cursor.moveToNext()) {
                                                try {
                                                    // Unlike the main playlist, names here are not
                                                    // passed through getCP1251ToUTF8.
                                                    ServiceMainPlayer.rowMainList.add (
                                                                                    new RowMainList (cursor.getString(cursor.getColumnIndex("name"))
                                                                                                           .replaceAll("[\\s]{2,}", " ").trim(), // name
                                                                                                cursor.getString(cursor.getColumnIndex("path")), // path
                                                                                                cursor.getInt(cursor.getColumnIndex("type")), // type
                                                                                                cursor.getString(cursor.getColumnIndex("time")), // time
                                                                                                false,
                                                                                                false,
                                                                                                "",
                                                                                                "",
                                                                                                "",
                                                                                                "")
                                                                                     );

                                                } catch (Exception e) { e.printStackTrace(); }
                                            }

                                            //main adapter converted
                                            updateAdapter();
                                        }
                                    } catch (Exception e) { e.printStackTrace(); }
                                }

                                if (cursor != null) cursor.close();
                            } catch (Exception e) { e.printStackTrace(); }

                            if (db != null) db.close();
                        } catch (Exception e) {	e.printStackTrace(); }

                        dbHelper.close();
                    } catch (Exception e) { e.printStackTrace(); }

                    // Runs whether or not the query succeeded, since every database step above
                    // catches its own errors.
                    updatePlaylistOfFolder (context, prefEndPlayList);

                    setPrefEndPlaylistNewStatus (prefEndPlayList);

                    // Falls back to the main playlist when the chosen playlist gave no rows;
                    // queryDBPlayListMain starts its own asyncCurrentTime, so the else branch
                    // keeps it from being started twice.
                    if (ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size() == 0)
                        queryDBPlayListMain(context);
                    else {
                        asyncCurrentTime asyncTime = new asyncCurrentTime (context);
                        asyncTime.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    }

                    try {
                        // The sort choice is stored per playlist under "prefSortPlaylist:" plus
                        // its name; 0 means leave rows in query order.
                        int sItem = preferences.getInt ( ("prefSortPlaylist:" + prefEndPlayList), 0 );

                        if (sItem > 0)
                            Main.setSorting (context, sItem);

                    } catch (Throwable e) { e.printStackTrace(); }

                } catch (Exception e) { e.printStackTrace(); } catch (NoClassDefFoundError e) { e.printStackTrace(); }
            }
        } catch (Exception e) { e.printStackTrace(); } catch (NoClassDefFoundError e) { e.printStackTrace(); }
    }

    public static void queryDBPlayListVideo (Context context) {
        setLog("PlayerDreams::Load", "queryDBPlayListVideo");

        try {
            try {
                if (ServiceMainPlayer.rowMainList != null)
                    ServiceMainPlayer.rowMainList.clear();
                if (ServiceMainPlayer.rowMainList == null ||
                    ServiceMainPlayer.rowMainList.size() > 0) {
                    ServiceMainPlayer.rowMainList = null;
                    ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();
                }

            } catch (Exception e) { e.printStackTrace(); }

            try {
                File file;
                String titleName, isTagUtf8String;
                ContentValues cvTag;

                // Sorted by file path, which gives the initial row order before any stored sort is
                // applied.
                Cursor cursor = context.getContentResolver().query (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.VideoColumns.DATA);

                if (cursor != null) {

                    try {
                        if (cursor.getCount() > 0) {

                            while (cursor.moveToNext()) {
                                try {

                                    try {
                                        file = new File (cursor.getString (cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));

                                        // Entries whose file no longer exists on disk are left out
                                        // of the list.
                                        if (file.exists()) {
                                            try {
                                                titleName = file.getParentFile().getName() + "/" + file.getName() + "/" + String.valueOf(file.length());

                                                // File-name title, used when the MediaStore title is
                                                // empty or can't be read.
                                                titleName   = file.getName().trim();

                                                titleName   = titleName.replace("  ", " ").replace(".", " ").replace("_", " ").replace("-"," ")
                                                        .replace(".mp3", "").replace(".flac", "").replace(".mp4", "").replace(".wav", "")
                                                        .replace(".ogg", "").replace(".m4a", "").replace(".m4v", "").replace("+"," ").replace("|", " ");

                                                cvTag = new ContentValues();

                                                cvTag.put("path", file.getAbsolutePath());
                                                cvTag.put("parent",  file.getParent());
                                                cvTag.put("parentname",  file.getParentFile().getName());
                                                cvTag.put("name",  file.getName());
                                                cvTag.put("length",  file.length());
                                                cvTag.put("datemod", String.valueOf(file.lastModified()));

                                                //date added inner db
                                                try {
                                                    // A missing date_added column stores an empty string
                                                    // instead of failing the row.
                                                    cvTag.put("dateadd", String.valueOf (cursor.getString(cursor.getColumnIndex("date_added"))));
                                                } catch (Throwable e) { cvTag.put("dateadd", ""); }

                                                try {
                                                    //tit
                                                    if (cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE)).length() > 0) {
                                                        isTagUtf8String = getCP1251ToUTF8 (cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE)));
                                                        cvTag.put("title", isTagUtf8String.trim());
                                                    } else {
                                                        isTagUtf8String = getCP1251ToUTF8 (titleName);
                                                        cvTag.put("title", isTagUtf8String.trim());
                                                    }
                                                } catch (Exception e) { cvTag.put("title", titleName);
                                                }

                                                //art
                                                try {
                                                    isTagUtf8String = getCP1251ToUTF8 (cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.ARTIST))).trim();

                                                    // Short placeholder values such as "<unknown>" (9
                                                    // chars) become empty; anything of 12 chars or more
                                                    // is kept even if it contains "unknown".
                                                    if (isTagUtf8String.toLowerCase().contains("unknown") && isTagUtf8String.length() < 12)
                                                        isTagUtf8String = "";

                                                    cvTag.put("artist", isTagUtf8String);
                                                } catch (Throwable e) { cvTag.put("artist", ""); }

                                                //alb
                                                try {
                                                    isTagUtf8String = getCP1251ToUTF8 (cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.ALBUM))).trim();

                                                    if (isTagUtf8String.toLowerCase().contains("unknown") && isTagUtf8String.length() < 12)
                                                        isTagUtf8String = "";

                                                    cvTag.put("album", isTagUtf8String);
                                                } catch (Throwable e) { cvTag.put("album", ""); }

                                                //time
                                                try {
                                                    // The duration string is in milliseconds and is cut
                                                    // to whole seconds by integer division, e.g.
                                                    // "125900" gives 125; a null or non-numeric value
                                                    // stores 0.
                                                    cvTag.put("time", Integer.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)))/1000);
                                                } catch (Throwable e) { cvTag.put("time", 0); }

                                                // The row keeps the raw file name, and time is the
                                                // seconds value stored above as a string.
                                                ServiceMainPlayer.rowMainList.add (
                                                                                new RowMainList (file.getName(), // name
                                                                                                 file.getAbsolutePath(), // path
                                                                                                 Main.getFileType(file.getAbsolutePath()), // type
                                                                                                 cvTag.getAsString("time"), // time
                                                                                                 false,
                                                                                                 false,
                                                                                                 cvTag.getAsString("title"),
                                                                                                 cvTag.getAsString("artist"),
                                                                                                 cvTag.getAsString("album"),
                                                                                                 "")
                                                                                  );

                                            }
                                            catch (Throwable e) { e.printStackTrace(); }
                                        }
                                    } catch (Throwable e) { e.printStackTrace(); }

                                } catch (Throwable e) { e.printStackTrace(); }
                            }

                        }
                    } catch (Throwable e) { e.printStackTrace(); }

                    // Closed once per query, whatever happened while reading rows.
                    try { if (!cursor.isClosed()) cursor.close(); } catch (Throwable e) { e.printStackTrace(); }
                }
            } catch (Throwable e) { e.printStackTrace(); }

            // Set even when no videos were found.
            setPrefEndPlaylistNewStatus(prefEndPlayList);

            // Unlike the other loaders there is no fallback to the main playlist here; an empty
            // video list just skips asyncCurrentTime.
            if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() != 0) {
                asyncCurrentTime asyncTime = new asyncCurrentTime (context);
                asyncTime.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }

            try {
                int sItem = preferences.getInt ( ("prefSortPlaylist:" + prefEndPlayList), 0 );

                if (sItem > 0)
                    Main.setSorting (context, sItem);

            } catch (Throwable e) { e.printStackTrace(); }

        } catch (Throwable e) { e.printStackTrace(); }
    }

}
