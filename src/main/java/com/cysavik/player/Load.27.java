package com.cysavik.player;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class Load extends Activity {
    public static final boolean isTAG = false;
    public static volatile int id_readTagsAsyncTask = 0;
    private static volatile boolean isAsyncTagInfo_setTagInfo = false;

    public static volatile int id_asyncTagInfo = 0;
    /**
     * Runnable that builds the tag summary for one row of ServiceMainPlayer.rowMainList and posts
     * it to tagInfoHandler. The id is taken from the player when the runnable is built.
     */
    public static class tagInfoThread implements Runnable{
        int position = -1;
        int id = 0;
        Context context;
        Handler tagInfoHandler;

        public tagInfoThread(Context cont_p, int position_p, Handler tagInfoHandler_p){
            setLog("PlayerDreams::Load","tagInfoThread");
            context = cont_p;
            position = position_p;
            tagInfoHandler = tagInfoHandler_p;
            id = ServiceMainPlayer.get_id_NowMainPlayer();
        }
        public void run(){
            try{Thread.currentThread().setName("tagInfoThread");}catch(Throwable t){}
            setLog("PlayerDreams::Load","currentTimeOneThread");
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                try{TimeUnit.MILLISECONDS.sleep(1000);}catch (Exception e){}

                // Gives up without loading anything when its captured player id is below
                // id_asyncTagInfo. The one-second sleep above runs first, so a request that goes
                // stale during that second does no work.
                if(id < id_asyncTagInfo) return;

                try{
                    if(position < 0) {
                        if(ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size()>0) {
                            // A negative position means the row comes from getPlayPosition(). If
                            // that is negative too, nothing is posted.
                            position = getPlayPosition();
                            if (position < 0) return;
                            String tmp = setTagInfo(context, ServiceMainPlayer.rowMainList.get(position).absolutePath);
                            // The context reference is dropped once used, so this runnable stops
                            // holding it.
                            context = null;

                            try {
                                TimeUnit.MILLISECONDS.sleep(100);
                            } catch (Exception e) {
                            }


                            // The result is posted only if the player id still matches the one
                            // taken at construction. Otherwise it is dropped.
                            if (id == ServiceMainPlayer.get_id_NowMainPlayer()) {
                                // Message fields: what is 1, arg1 is the row position and obj is
                                // the summary, which can be null.
                                tagInfoHandler.sendMessage(tagInfoHandler.obtainMessage(1, position, 0, tmp));
                                tagInfoHandler = null;
                            }
                        }
                    }
                    else{
                        if(ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size()>0) {
                            // A position past the end of the list is ignored and nothing is
                            // posted.
                            if (position < ServiceMainPlayer.rowMainList.size()) {
                                String tmp = setTagInfo(context, ServiceMainPlayer.rowMainList.get(position).absolutePath);
                                context = null;

                                try {
                                    TimeUnit.MILLISECONDS.sleep(100);
                                } catch (Exception e) {
                                }

                                if (id == ServiceMainPlayer.get_id_NowMainPlayer()) {
                                    tagInfoHandler.sendMessage(tagInfoHandler.obtainMessage(1, position, 0, tmp));
                                    tagInfoHandler = null;
                                }
                            }
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }catch (Throwable ee){}
        }
        /**
         * Returns a one-line summary for the file, taken from the mediafiles table if it has a
         * row, else read from the file's own metadata. Returns null after waiting too long or when
         * the path is empty.
         */
        public static String setTagInfo(Context context_p, String absolutePath_p) {
            setLog("PlayerDreams::Load","setTagInfo");
            try {
                startGC();

                // isAsyncTagInfo_setTagInfo lets only one call at a time run the lookup. A caller
                // polls once a second and returns null when the counter reaches 20, after about 19
                // seconds of sleeping. Every exit below must clear the flag again.
                if (isAsyncTagInfo_setTagInfo) {
                    int i2 = 0;
                    while (isAsyncTagInfo_setTagInfo) {
                        i2++;
                        if (i2 >= 20) return null;
                        try{TimeUnit.MILLISECONDS.sleep(1000);}catch (Exception e){}
                    }
                }
                isAsyncTagInfo_setTagInfo = true;

                File file = new File(absolutePath_p);

                try {
                    String tmpInfoOfMusic = "";
                    Boolean isExistTAG_toDB = false;
                    try{
                        DBMediaFiles dbHelper = new DBMediaFiles(context_p);
                        SQLiteDatabase db = null;

                        try {
                            try{
                                db = dbHelper.getReadableDatabase();
                            }catch (Exception ee){
                                db = null;
                                ee.printStackTrace();
                            }
                            if(db != null) {
                                String length = "";
                                try {
                                    length = String.valueOf(file.length());
                                }catch (Throwable t0){t0.printStackTrace();}

                                Cursor c = null;
                                try {
                                    // The row is matched by file name and byte length. Single
                                    // quotes are doubled for the SQL literal, so it's.mp3 becomes
                                    // 'it''s.mp3'.
                                    c = db.query("mediafiles", null, "name='" + file.getName().replace("'","''") + "' AND length="+ length, null, null, null, null);
                                    if (c != null && c.getCount() > 0) {
                                        // ставим позицию курсора на первую строку выборки
                                        // если в выборке нет строк, вернется false
                                        c.moveToFirst();

                                        tmpInfoOfMusic = getInfoOfMusic(
                                                file.getName(),//название файла
                                                c.getString(c.getColumnIndex("album")),//Альбом
                                                c.getString(c.getColumnIndex("artist")),//Исполнитель
                                                c.getString(c.getColumnIndex("year")),//Год
                                                String.valueOf(c.getInt(c.getColumnIndex("length"))),//Длина в байтах
                                                getTimeFormatHour(c.getInt(c.getColumnIndex("time"))),//Длительность в часах
                                                c.getString(c.getColumnIndex("samplerate")),//Частота дискретизации
                                                c.getString(c.getColumnIndex("bitrate")),//Битрейт (бит/с):
                                                c.getString(c.getColumnIndex("cannels")) //Каналы
                                        );
                                        isExistTAG_toDB = true;
                                    }

                                }catch (Exception ee){ee.printStackTrace();}

                                if (c != null) {
                                    try {
                                        c.close();
                                    }catch (Exception ee){ee.printStackTrace();}
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if(db != null) {
                            try {
                                db.close();
                            }catch (Exception ee){ee.printStackTrace();}
                        }
                        try {
                            dbHelper.close();
                        }catch (Exception ee){ee.printStackTrace();}

                    }catch (Exception e){ e.printStackTrace();}catch (OutOfMemoryError e1){e1.printStackTrace();}

                    // On a database hit the flag is cleared here and the stored summary is
                    // returned, so the file itself is never opened.
                    if (isExistTAG_toDB) {
                        isAsyncTagInfo_setTagInfo = false;
                        return tmpInfoOfMusic;
                    }
                }catch (Exception e){e.printStackTrace();}catch (OutOfMemoryError e1){e1.printStackTrace();}

                startFastGC();

                try {
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (Exception e) {
                    }

                    // An empty path skips the metadata read and falls through to the null return.
                    if (absolutePath_p.length() > 0) {
                        String year = "";
                        try {
                            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                            metaRetriever.setDataSource(absolutePath_p);

                            // The result is built as "Artist - Album (Year)". The " - " is added
                            // only when an artist came first. The year is always added with a
                            // leading space, so with year alone the result starts with " (".
                            if (
                                    metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null &&
                                            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST).length() > 0
                                    ) {
                                year += getCP1251ToUTF8(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                            }

                            if (
                                    metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) != null &&
                                            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM).length() > 0
                                    ) {
                                if (!year.equals(""))
                                    year += " - ";
                                year += getCP1251ToUTF8(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                            }

                            if (
                                    metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR) != null &&
                                            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR).length() > 0
                                    ) {
                                year += " (" + getCP1251ToUTF8(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)) + ")";
                            }
                        }catch (Exception e){
                            isAsyncTagInfo_setTagInfo = false;
                            startGC();
                        }

                        // The final form is "<tags> :: <size>  <name>", or "<size>  <name>" when
                        // no tag was found.
                        if (year.length() > 0)
                            year += " :: " + getFileSize(file);
                        else
                            year += getFileSize(file);

                        year += "  " + file.getName();

                        isAsyncTagInfo_setTagInfo = false;
                        startGC();
                        return year;
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
            
            // Every failure path ends here, clearing the flag before returning null.
            isAsyncTagInfo_setTagInfo = false;
            startGC();
            return null;
        }
    }
    /**
     * Task that reads tags either for the first row not yet marked isTAG, or for one given row.
     */
    public static class readTagsAsyncTask extends AsyncTask<Boolean, RowMainList, String> {
        int id = 0;
        Context context;
        int nowPosition = -1;
        int sizeRow = 0;
        int iFor = 0;
        long startTime;
        boolean stopTask = false;
        boolean changePosition = true;
        boolean isLoadImage = false;
        boolean isLoadTAG = false;
        boolean isUpdateImage = false;
        String tmpInfoOfMusic = "";

        RowMainList rw;
        public readTagsAsyncTask(Context context_p, int nowPosition_p, boolean isLoadTAG_p, boolean isLoadImage_p){
            setLog("PlayerDreams::Load", "readTagsAsyncTask");

            // Each new task takes the next value of id_readTagsAsyncTask, so later tasks carry
            // larger ids.
            id_readTagsAsyncTask++;
            id = id_readTagsAsyncTask;

            context = context_p;
            isLoadTAG = isLoadTAG_p;
            isLoadImage = isLoadImage_p;
            startTime = System.currentTimeMillis();
            try {
                // A negative position means scan for the first untagged row. If every row is
                // tagged, nowPosition stays -1 and rw stays null.
                if (nowPosition_p < 0) {
                    sizeRow = ServiceMainPlayer.rowMainList.size();

                    for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
                        if(!ServiceMainPlayer.rowMainList.get(i).isTAG()) {
                            nowPosition = i;
                            rw = ServiceMainPlayer.rowMainList.get(nowPosition);
                            break;
                        }
                    }
                } else {
                    nowPosition = nowPosition_p;
                    // sizeRow of -1 marks single-row mode. The row is marked as tagged before its
                    // tags are read.
                    sizeRow = -1;

                    // An out-of-range position throws here, and the exception is caught and
                    // printed, leaving rw null.
                    rw = ServiceMainPlayer.rowMainList.get(nowPosition);
                    ServiceMainPlayer.rowMainList.get(nowPosition).setIsTAG(true);
                }
            }catch (Exception e){e.printStackTrace();}

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
