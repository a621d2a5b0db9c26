package com.cysavik.player;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class Load extends Activity {

    public static boolean isActivityMainStart = false;
    public static boolean isActivityOpenFolderStart = false;
    public static boolean isActivityRadioStart = false;
    public static String TAG_EDITOR_UPDATE_FILE = "";
    public static int SDK_INT = 9;
    // deleteDBCurrentTime
    public static void deleteDBCurrentTime(Context context, String absolutePath) {
        setLog("PlayerDreams::Load", "deleteDBCurrentTime");
        // Nothing is deleted while the main playlist is null or empty.
        if (ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size() <= 0) {
            return;
        }
        DBCurrentTime dbCurrentTime = new DBCurrentTime(context);
        SQLiteDatabase db = dbCurrentTime.getWritableDatabase();
        try {
            // Both sides are lowercased, so the path match ignores case. Single quotes are doubled
            // to keep the path inside the SQL literal: "Bob's.mp3" becomes 'bob''s.mp3'.
            db.delete("currenttime", "LOWER(path)='" + absolutePath.toLowerCase().replace("'", "''") + "'", null);
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
            dbCurrentTime.close();
        }
        if (db != null) {
            db.close();
        }
        dbCurrentTime.close();
    }
    // isIssetDBCurrentTime
    public static boolean isIssetDBCurrentTime(Context context, String absolutePath) {
        setLog("PlayerDreams::Load", "isIssetDBCurrentTime");
        DBCurrentTime dbCurrentTime = new DBCurrentTime(context);
        SQLiteDatabase db = dbCurrentTime.getReadableDatabase();
        try {
            Cursor c = db.query("currenttime", null, "LOWER(path)='" + absolutePath.toLowerCase().replace("'", "''") + "'", null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                    dbCurrentTime.close();
                    return true;
                } else {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {
            db.close();
        }
        dbCurrentTime.close();
        return false;
    }
    // getDBCurrentTime
    public static int getDBCurrentTime(Context context, String absolutePath) {
        setLogAll("PlayerDreams::Load", "getDBCurrentTime");
        int result = 0;
        DBCurrentTime dbCurrentTime = new DBCurrentTime(context);
        SQLiteDatabase db = dbCurrentTime.getReadableDatabase();
        try {
            Cursor c = db.query("currenttime", null, "LOWER(path)='" + absolutePath.toLowerCase().replace("'", "''") + "'", null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    result = c.getInt(c.getColumnIndex("time"));
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                    dbCurrentTime.close();
                    return result;
                } else {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {
            db.close();
        }
        dbCurrentTime.close();
        return 0;
    }
    // Return path to albumart from album.
    public static String getAsyncBitmapPath(Context context, String albumName) {
        setLog("PlayerDreams::Load", "getAsyncBitmapPath");
        int albumId = -1;
        String path = null;
        String selection = MediaStore.Audio.Media.ALBUM + "=?";
        Cursor cursor = null;
        try {
        cursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Albums.ALBUM, BaseColumns._ID, }, selection, new String[] { albumName }, null); 
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The id is read as text and parsed. If parsing throws, the exception is caught,
                // albumId stays -1, and null is returned.
                albumId = Integer.valueOf(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
            } else {
                return path;
            }
        } catch (Exception e) {
            if(cursor != null) {
                cursor.close();
            }
        }
        if(cursor != null) {
            cursor.close();
        }
        if (albumId >= 0) {
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
            path = uri.getPath();
        }
        return path;
    }
    // updateAdapter
    public static void updateAdapter() {
        setLog("PlayerDreams::Load", "updateAdapter");
        try {
            if (Main.getInstance() != null && Main.getInstance().viewPagerPhoto != null && Main.getInstance().viewPagerPhoto.getAdapter() != null) {
                Main.getInstance().viewPagerPhoto.getAdapter().notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (Main.getInstance() != null) {
                setLog("PlayerDreams::Load", "updateAdapter adapterForMainList");
                Main.getInstance().adapterMainList_notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (Main.getInstance() != null) {
                Main.getInstance().setOnUpdatePhotoSmallListAdapter();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (ScreenLock.getInstance() != null && ScreenLock.getInstance().adapterForMainPhoto != null) {
                ScreenLock.getInstance().adapterForMainPhoto.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    // updateAllAdapter
    public static void updateAllAdapter() {
        setLog("PlayerDreams::Load", "updateAllAdapter");
        updateAdapter();
        try {
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSong != null) {
                OpenFolder.getInstance().adapterSong.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSongSmall != null) {
                OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterAlbum != null) {
                OpenFolder.getInstance().adapterAlbum.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterArtist != null) {
                OpenFolder.getInstance().adapterArtist.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // tagInfo
    public static void tagInfo(Context context, final int index) {
        setLog("PlayerDreams::Load", "tagInfo");
        try {
            Handler tagInfoHandler = new Handler(new Handler.Callback() {
                
                @Override
                public boolean handleMessage(Message msg) {
                    setLog("PlayerDreams::Load", "tagInfoHandler");
                    try {
                        // A message with what == 1 carries the info text in obj and the playlist
                        // index in arg1. A null text skips only the text update. A negative arg1
                        // skips the position and time updates.
                        if (msg.what == 1) {
                            if (!(((String) msg.obj) == null)) {
                                try {
                                    if (Main.getInstance() != null) {
                                        Main.getInstance().setTextTagInfo((String) msg.obj);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (ScreenLock.getInstance() != null) {
                                        ScreenLock.getInstance().setTagInfo(null, (String) msg.obj);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            if (msg.arg1 >= 0) {
                                try {
                                    if (Main.getInstance() != null) {
                                        Main.getInstance().setTextCountPosition(msg.arg1);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // Обновляем время в плэйлисте
                                try {
                                    // Fills in a playlist entry's time only when it is still empty
                                    // and playback is running. The value comes from the shared
                                    // media player's duration.
                                    if (ServiceMainPlayer.rowMainList.get(msg.arg1).getTime().length() == 0 && ServiceMainPlayer.isPlay()) {
                                        ServiceMainPlayer.rowMainList.get(msg.arg1).setTime(Load.getTimeFormatMilSec(ServiceMainPlayer.mediaPlayer.getDuration()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        try {
                            e.printStackTrace();
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                            return false;
                        }
                    }
                    return true;
                }
            });
            Thread tagInfoThread = new Thread(new tagInfoThread(new WeakReference<Context>(context).get(), index, tagInfoHandler));
            tagInfoThread.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    // getInfoOfMusic
    public static String getInfoOfMusic(String idBitRateMode, String title, String album, String artist, long length, long time, int idSampleRate, int idBitRate, boolean idBitRate_VBR, String comment) {
        setLog("PlayerDreams::Load", "getInfoOfMusic");
        String name = "";
        try {
            String lengthText = String.valueOf(length);
            String timeText = getTimeFormatHour(time);
            comment = getCP1251ToUTF8(comment);
            String sampleRateText = "";
            if (idSampleRate > 0) {
                sampleRateText = idSampleRate + "Hz";
            }
            String bitRateText = "";
            if (idBitRate > 0) {
                bitRateText = idBitRate + "kbps";
                if (idBitRate_VBR) {
                    bitRateText = bitRateText + " VBR";
                } else {
                    bitRateText = bitRateText + " CBR";
                }
            }
            name = getInfoOfMusic(idBitRateMode, title, album, artist, lengthText, timeText, sampleRateText, bitRateText, comment);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {
            
        }
        return name;
    }
    // getInfoOfMusic
    public static String getInfoOfMusic(String idBitRateMode, String title, String album, String artist, String length, String time, String idSampleRate, String idBitRate, String comment) {
        setLog("PlayerDreams::Load", "getInfoOfMusic");
        String name = "";
        try {
            // Title
            title = getCP1251ToUTF8(title);
            name = name + title;
            // Album
            album = getCP1251ToUTF8(album);
            if (album.length() > 0) {
                if (name.length() > 0) {
                    name = name + "  ";
                }
                name = name + album;
            }
            // Artist
            artist = getCP1251ToUTF8(artist);
            if (artist.length() > 0) {
                if (name.length() > 0) {
                    name = name + "  ";
                }
                name = name + artist;
            }
            // length
            length = getFileSize(length);
            if (length.length() > 0) {
                if (name.length() > 0) {
                    name = name + "  ";
                }
                name = name + length;
            }
            // time
            if (time.length() > 0) {
                if (name.length() > 0) {
                    name = name + "  ";
                }
                name = name + time;
            }
            // idSampleRate
            if (idSampleRate.length() > 0) {
                if (name.length() > 0) {
                    name = name + "  ";
                }
                name = name + idSampleRate;
            }
            // idBitRate
            if (idBitRate.length() > 0) {
                if (name.length() > 0) {
                    name = name + "  ";
                }
                name = name + idBitRate;
            }
            // comment
            if (comment.length() > 0) {
                if (name.length() > 0) {
                    name = name + "  ";
                }
                name = name + comment;
            }
            // idBitRateMode
            if (idBitRateMode.length() > 0) {
                if (name.length() > 0) {
                    name = name + "  ";
                }
                name = name + idBitRateMode;
            }
        } catch (Throwable e) {
            return "";
        }
        return new String(name);
    }
    // tagInfoAutoStart
    public static void tagInfoAutoStart(Context context) {
        setLog("PlayerDreams::Load", "tagInfoAutoStart");
        try {
                Handler tagInfoAutoStartUpdateHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        setLog("PlayerDreams::Load", "tagInfoAutoStartUpdateHandler");
                        try {
                            if (msg.what == 1) {
                                // Results are accepted only when arg2 equals the current
                                // id_asyncTagInfoAutoStart, so messages tagged with any other id
                                // are dropped.
                                if (msg.arg2 == id_asyncTagInfoAutoStart) {
                                    if (!((RowMainList) msg.obj == null)) {
                                        RowMainList rowMainList = (RowMainList) msg.obj;
                                        if (ServiceMainPlayer.rowMainList != null && msg.arg1 >= 0 && ServiceMainPlayer.rowMainList.size() > msg.arg1) {
                                            // The row is replaced only if the entry at that index
                                            // still has the same path, because the playlist may
                                            // have changed while the thread was reading.
                                            if (ServiceMainPlayer.rowMainList.get(msg.arg1).absolutePath.equalsIgnoreCase(rowMainList.absolutePath)) {
                                                ServiceMainPlayer.rowMainList.set(msg.arg1, rowMainList);
                                            }
                                        }
                                    }
                                }
                            }
                            return true;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return false;
                        }

                    }
                });


                // Runs when auto-start finishes. It refreshes the lists and playlist time, then
                // stops and clears the thread reference.
                Handler tagInfoAutoStartHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        setLog("PlayerDreams::Load", "tagInfoAutoStartHandler");
                        try {
                            Load.updateAdapter();
                            if (Main.getInstance() != null) {
                                Main.getInstance().updateTimePlaylist();
                            }


							try {
                                if (tagInfoAutoStartThread != null && tagInfoAutoStartThread.isAlive()) {
                                    tagInfoAutoStartThread.interrupt();
                                    tagInfoAutoStartThread = null;
                                }
							} catch (Throwable e) {
								e.printStackTrace();
							}
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                });

			
			try {
				if (tagInfoAutoStartThread != null && tagInfoAutoStartThread.isAlive()) {
					tagInfoAutoStartThread.interrupt();
					tagInfoAutoStartThread = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			tagInfoAutoStartThread = new Thread(new tagInfoAutoStartThread(context, tagInfoAutoStartHandler, tagInfoAutoStartUpdateHandler));
			tagInfoAutoStartThread.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }      
    }

    // updateImageLoadTurn
    static volatile int id_asyncTagInfoAutoStart = 0;
    static boolean boolTurnImageLoadOfNetOne = false;
    /**
     * Blocks the caller while it works through the list. Each pass sleeps 100 ms. While
     * boolTurnImageLoadOfNetOne is set, the pass waits another second. Otherwise it starts one
     * image load for the next id. After 1001 passes any ids not yet started are abandoned.
     */
    public static void updateImageLoadTurn(Context context, List<Integer> list) {
        setLog("PlayerDreams::Load", "updateImageLoadTurn");
        if (list != null && list.size() > 0) {
            int i2 = 0;
            int i1 = 0;
            while (i2 < list.size()) {
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (boolTurnImageLoadOfNetOne) {
                    // Ждем завершения потока загрузку картинки
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Загружаем новую картинку
                    if (i2 < list.size()) {
                        AsyncTaskImageLoadOfNetOne asyncTask_ImageLoadOfNet = new AsyncTaskImageLoadOfNetOne(context, false);
                        asyncTask_ImageLoadOfNet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list.get(i2));
                    } else {
                        i2 = list.size();
                    }
                    i2++;
                }
                i1++;
                if (i1 > 1000) {
                    // Выход
                    i2 = list.size();
                }
            }
        }
    }
    private static Thread tagInfoAutoStartThread;
    /**
     * Shows a short notice, then drops cached lists and the two main bitmap drawables.
     */
    public static void toatsOutOfMemory(Context context) {
        setLog("PlayerDreams::Load", "toatsOutOfMemory");
        try {
            toastShow(context, "2131493677", Toast.LENGTH_SHORT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Load.clearMemory(true);
            RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH = null;
            RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void toastShowLong(Context context, String toastText) {
        toastShow(context, toastText, Toast.LENGTH_LONG);
    }
    public static void toastShowFast(Context context, String toastText) {
        toastShow(context, toastText, Toast.LENGTH_SHORT);
    }
    public static Toast toast;
    public static int DISPLAY_MAIN_HEIGHT = 800;
    private static long lTimeEndToast = 0;
    private static int iTimeEndToastCount = 1;
    /**
     * Below SDK 27 a plain toast is shown. From SDK 27 on, each toast is offset from the center so
     * that toasts shown in quick succession do not cover one another.
     */
    public static void toastShow(Context context, String toastText, int iTime) {
        try {
            if (Load.SDK_INT < 27) {
                Toast.makeText(context, toastText, iTime).show();
            } else {
                // Toasts shown in quick succession are stacked upwards
                int iMargin = DISPLAY_MAIN_HEIGHT/10;
                int iH = (DISPLAY_MAIN_HEIGHT/2) - (iMargin);
                long timestamp = System.currentTimeMillis();
                if (lTimeEndToast > 0 && timestamp - lTimeEndToast < 3000) {
                    iTimeEndToastCount++;
                    iH = (DISPLAY_MAIN_HEIGHT/2) - (iMargin*iTimeEndToastCount);
                } else {
                    iTimeEndToastCount = 1;
                }
                // The window restarts with every toast, so the chain continues as long as each
                // toast comes within 3 s of the one before it.
                lTimeEndToast = System.currentTimeMillis();
                    Load.toast = Toast.makeText(context, toastText, iTime);
                    Load.toast.setGravity(Gravity.CENTER, 0, iH);
                    Load.toast.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void toast(Context context, String toastText) {
        setLog("PlayerDreams::Load", "toatsOutOfMemory");
        try {
            toastShow(context, toastText, Toast.LENGTH_SHORT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Drops cached data only for screens whose start flag is false. Folder songs are kept while a
     * folder player exists. When isLong is false they are always kept. Radio rows are kept while a
     * radio player exists.
     */
    public static void clearMemory(boolean isLong) {
        setLog("PlayerDreams::Load", "clearMemory");
        if (!(isActivityOpenFolderStart)) {
            OpenFolder.rowArtist = null;
            OpenFolder.rowAlbum = null;
            if (ServiceFolderPlayer.mediaPlayerFolder == null && isLong) {
                ServiceFolderPlayer.rowSong = null;
            }
        }
        if (!(isActivityMainStart)) {
            if (Main.getInstance() != null) {
                Main.getInstance().adapterMainListLV = null;
            }
        }
        if (!(isActivityRadioStart)) {
            Radio.adapterRadio = null;
            if (Radio.radioPlayer == null) {
                Radio.rowRadio = null;
            }
        }
        startGC();
    }
    /**
     * Behaves like clearMemory(true).
     */
    public static void clearMemorySystem() {
        setLog("PlayerDreams::Load", "clearMemorySystem");
        if (!(isActivityOpenFolderStart)) {
            OpenFolder.rowArtist = null;
            OpenFolder.rowAlbum = null;
            if (ServiceFolderPlayer.mediaPlayerFolder == null) {
                ServiceFolderPlayer.rowSong = null;
            }
        }
        if (!(isActivityMainStart)) {
            if (Main.getInstance() != null) {
                Main.getInstance().adapterMainListLV = null;
            }
        }
        if (!(isActivityRadioStart)) {
            Radio.adapterRadio = null;
            if (Radio.radioPlayer == null) {
                Radio.rowRadio = null;
            }
        }
        startGC();
    }
    /**
     * Reloads tags for the file named by TAG_EDITOR_UPDATE_FILE into the first matching row of
     * each list, comparing paths without case. TAG_EDITOR_UPDATE_FILE is cleared at the end, so
     * repeated calls do nothing until it is set again.
     */
    public static void updateRowMainListOfTagEditor(Context context) {
        setLog("PlayerDreams::Load", "updateRowMainListOfTagEditor");
        // ServiceMainPlayer
        if (!(ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size() <= 0)) {
            if (!(TAG_EDITOR_UPDATE_FILE.length() <= 0)) {
                try {
                    for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
                        if (ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(TAG_EDITOR_UPDATE_FILE)) {
                            File file = new File(TAG_EDITOR_UPDATE_FILE);
                            if (file.exists()) {
                                try {
                                    AudioFile f = AudioFileIO.read(file);
                                    if (!(f == null)) {
                                        ServiceMainPlayer.rowMainList.get(i).setTagName(getCP1251ToUTF8(f.getTag().getFirst(FieldKey.TITLE)));
                                        ServiceMainPlayer.rowMainList.get(i).setTagAlbum(getCP1251ToUTF8(f.getTag().getFirst(FieldKey.ALBUM)));
                                        ServiceMainPlayer.rowMainList.get(i).setTagArtist(getCP1251ToUTF8(f.getTag().getFirst(FieldKey.ARTIST)));
                                        ServiceMainPlayer.rowMainList.get(i).setIsTAG(true);
                                        updateAdapter();
                                    }
                                } catch (Exception | OutOfMemoryError ex) {
                                    
                                }
                            }
                            // Setting i to the list size ends the loop after the first match.
                            i = ServiceMainPlayer.rowMainList.size();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // ServiceFolderPlayer
        if (!(ServiceFolderPlayer.rowSong == null || ServiceFolderPlayer.rowSong.size() <= 0)) {
            if (!(TAG_EDITOR_UPDATE_FILE.length() <= 0)) {
                try {
                    for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
                        if (ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(TAG_EDITOR_UPDATE_FILE)) {
                            File file = new File(TAG_EDITOR_UPDATE_FILE);
                            if (file.exists()) {
                                try {
                                    // In the folder list, .wav files are skipped and only the
                                    // title is refreshed there.
                                    if (!file.getAbsolutePath().toLowerCase().endsWith(".wav")) {
                                        AudioFile f = AudioFileIO.read(file);
                                        if (!(f == null)) {
                                            ServiceFolderPlayer.rowSong.get(i).setName(getCP1251ToUTF8(f.getTag().getFirst(FieldKey.TITLE)));
                                            updateAdapter();
                                        }
                                    }
                                } catch (Exception | OutOfMemoryError ex) {
                                    
                                }
                            }
                            i = ServiceFolderPlayer.rowSong.size();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        TAG_EDITOR_UPDATE_FILE = "";
    }
    /**
     * Frees radio data only when no radio player exists and the radio screen is not started.
     */
    public static void freeMemoryTest() {
        setLog("PlayerDreams::Load", "freeMemoryTest");
        // ServiceFolderPlayer
        MediaPlayer mp = ServiceFolderPlayer.mediaPlayerFolder;
        // RadioPlayer
        if (Radio.radioPlayer == null) {
            if (!(isActivityRadioStart)) {
                freeMemoryRadio();
            }
        }
    }
}
