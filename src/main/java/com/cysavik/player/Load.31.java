package com.cysavik.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class Load extends Activity {
    /**
     * Mirrors the last path written to the "prefSavePauseForFile" preference.
     */
    public static String savePauseForFile = "";
    public static long savePauseForDuration = 0; //позиция паузы последнего обработанного файла
    /**
     * When false, pause positions go only to preferences, not to the database.
     */
    public static boolean prefAutoPausaEnable = true;

    /**
     * Generation counter for the periodic pause saver. A running chain restarts itself only while
     * its id is still the latest.
     */
    public static volatile int id_hPreferencesPauseAsynk = 0;
    public static String nowPlayListForSavePauseDBMainPlayer;

    /**
     * Delays by sleep ms, then saves the pause of the given file.
     */
    public static class SavePauseDBFolderPlayerAsynk extends AsyncTask<Boolean, Boolean, Boolean>
    {
        Context context;
        File file;
        int idAsynk = 0;
        long sleep;

        public SavePauseDBFolderPlayerAsynk(Context context, File file, int idAsynk, long sleep)
        {
            setLog("PlayerDreams::Load", "SavePauseDBFolderPlayerAsynk");
            this.context = context;
            this.file = file;
            this.idAsynk = idAsynk;
            this.sleep = sleep;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("SavePauseDBFolderPlayerAsynk");
            } catch (Throwable ignored) {
            }

            try {
                // The total wait is sleep/2 twice. Integer division drops one millisecond for odd
                // values, e.g. 1001 gives 500 + 500.
                TimeUnit.MILLISECONDS.sleep(sleep / 2);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(sleep / 2);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Saves only if no newer folder-player launch changed the id during the wait, so
                // only the last of several quick requests writes.
                if (idAsynk == ServiceFolderPlayer.id_NowFolderPlayer) {
                    voidSavePauseDB(context, file);
                }
            } catch (Exception ignored) {

            }
        }
    }

    public static class SavePauseDBFolderPlayerNewAsync extends AsyncTask<Boolean, Boolean, Boolean>
    {
        Context context;
        String file; //Имя файла
        int idAsynk = 0;
        long sleep;

        public SavePauseDBFolderPlayerNewAsync(Context context, String file, int idAsynk, long sleep)
        {
            setLog("PlayerDreams::Load", "SavePauseDBFolderPlayerNewAsync");
            // The reset happens when the task is created, not when it runs.
            nowPlayListForSavePauseDBMainPlayer = "";
            this.context = context;
            this.file = file;
            this.idAsynk = idAsynk;
            this.sleep = sleep;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("SavePauseDBFolderPlayerNewAsync");
            } catch (Throwable ignored) {
            }

            try {
                TimeUnit.MILLISECONDS.sleep(sleep / 2);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(sleep / 2);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (idAsynk == ServiceFolderPlayer.id_NowFolderPlayer) {
                    // With a null name, the file is taken when the wait ends, so it is whatever is
                    // playing then, not at construction.
                    if(file != null)
                    {
                        voidSavePauseDB(context, new File(file));
                    }
                    else
                    {
                        voidSavePauseDB(context, getNowPlayFile());
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    public static class SavePauseDBMainPlayerNewAsync extends AsyncTask<Boolean, Boolean, Boolean>
    {
        Context context;
        String file; //Имя файла
        int idAsynk = 0;
        long sleep;

        public SavePauseDBMainPlayerNewAsync(Context context, String file, int idAsynk, long sleep)
        {
            setLog("PlayerDreams::Load", "SavePauseDBMainPlayerNewAsync");
            this.context = context;
            this.file = file;
            this.idAsynk = idAsynk;
            this.sleep = sleep;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("SavePauseDBMainPlayerNewAsync");
            } catch (Throwable ignored) {
            }

            try {
                TimeUnit.MILLISECONDS.sleep(sleep / 2);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(sleep / 2);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // This is checked against the main player's id, not the folder player's, unlike
                // the two classes above.
                if (idAsynk == ServiceMainPlayer.get_id_NowMainPlayer()) {
                    if(file != null)
                    {
                        voidSavePauseDB(context, new File(file));
                    }
                    else
                    {
                        voidSavePauseDB(context, getNowPlayFile());
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * -1 means no position in the main list is known.
     */
    public static volatile int nowPlayPositionForMain = -1;

    /**
     * Saves the pause position of the playing file now, waits about 20 s, then starts again unless
     * a newer instance was launched meanwhile.
     */
    public static class hPreferencesPauseAsynkAPI extends AsyncTask<Boolean, Boolean, Boolean>
    {
        Context context;
        File file;
        boolean isSaveToBD;
        String playlist = "";
        int id = -1;

        public hPreferencesPauseAsynkAPI(Context context, File file, String playlist, boolean isSaveToBD)
        {
            setLog("PlayerDreams::Load", "hPreferencesPauseAsynk");
            this.context = context;
            this.file = file;
            this.isSaveToBD = isSaveToBD;
            this.playlist = playlist;
        }

        @Override
        protected void onPreExecute()
        {
            try {
                if (file != null) {
                    // If nothing is playing, id stays -1. doInBackground then skips the wait, and
                    // onPostExecute does not restart, because the counter is never -1 after
                    // counting up from 0.
                    if(isPlayForSavePauseDB())
                    {
                        try {
                            //Проигралось ли всё аудио
                            if(isDurationLongNowPlayIsEnd())
                            {
                                // A fully played track is saved at position 0, so the next start
                                // is from the beginning.
                                new asyncPreferencesPause(context, file, 0, playlist, isSaveToBD).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                            }
                            else
                            {
                                new asyncPreferencesPause(context, file, getCurrentDurationNowPlay(this.context), playlist, isSaveToBD).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                            }
                        } catch (Exception ignored) {
                        }
                        // The counter is bumped even if starting the save threw, so the repeat
                        // chain continues. This runs in onPreExecute on the main thread.
                        ++id_hPreferencesPauseAsynk;
                        id = id_hPreferencesPauseAsynk;
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("hPreferencesPauseAsynkAPI");
            } catch (Throwable ignored) {
            }

            if(id != -1)
            {
                //Приоритет = фоновый
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    // Ten 2000 ms sleeps give about 20000 ms between periodic saves. An
                    // interrupted sleep only shortens the wait.
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception ignored) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            try {
                //Запускается снова, только если за это время не было нового запуска
                if(id == id_hPreferencesPauseAsynk)
                {
                    openHPreferencesPauseAsynk(context, file, playlist, isSaveToBD);
                }
            }
            catch (Exception ignored) {
            }
        }
    }

    public static class updateWidgetAsynk extends AsyncTask<Boolean, Boolean, Boolean>
    {
        Context context;

        public updateWidgetAsynk(Context context)
        {
            setLog("PlayerDreams::Load", "updateWidgetAsynk");
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            try {
                Thread.currentThread().setName("updateWidgetAsynk");
            } catch (Throwable ignored) {
            }

            try {
                // Ten 500 ms sleeps delay the widget update by about 5000 ms.
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception ignored) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                updateWidget(context, false);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Форматирует время песен и помечает файлы, изменённые за последние сутки, как новые
     */
    public static class testNewFileOfAllSongAsynk extends AsyncTask<Boolean, Boolean, Boolean>
    {
        Context context;

        public testNewFileOfAllSongAsynk(Context context)
        {
            setLog("PlayerDreams::Load", "testNewFileOfAllSongAsynk");
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            try {
                Thread.currentThread().setName("testNewFileOfAllSongAsynk");
            } catch (Throwable ignored) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if(ServiceFolderPlayer.rowSong != null) {
                    if (ServiceFolderPlayer.rowSong.size() > 0)
                    {
                        //Граница: одни сутки назад
                        long last_modified = System.currentTimeMillis() - (3600000 * 24);

                        // The size is read once. If the list shrinks meanwhile, get throws and
                        // only that row is skipped.
                        final int size = ServiceFolderPlayer.rowSong.size();
                        for (int i = 0; i < size; ++i) {
                            try {
                                //Обновить время
                                if (ServiceFolderPlayer.rowSong.get(i).getTime() != null && ServiceFolderPlayer.rowSong.get(i).getTime().length() > 0)
                                    ServiceFolderPlayer.rowSong.get(i).setTime(getTimeFormatHour(Long.valueOf(ServiceFolderPlayer.rowSong.get(i).getTime())));
                                else
                                    ServiceFolderPlayer.rowSong.get(i).setTime("");

                                // File.lastModified returns 0 for a missing file, so a missing
                                // file is never marked new.
                                if (new File(ServiceFolderPlayer.rowSong.get(i).getAbsolutePath()).lastModified() > last_modified) {
                                    ServiceFolderPlayer.rowSong.get(i).setNew(true);
                                }
                            }
                            catch (Exception ignored) {

                            }
                        }
                    }
                }
                // Releases the context once the list has been processed.
                context = null;
            }
            catch (Exception ignored) {
            }
        }
    }

    public static class createMKDirAsynk extends AsyncTask<Boolean, Boolean, Boolean>
    {
        File dir;

        public createMKDirAsynk(File dir)
        {
            setLog("PlayerDreams::Load", "createMKDirAsynk");
            this.dir = dir;
        }

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            try {
                Thread.currentThread().setName("createMKDirAsynk");
            } catch (Throwable ignored) {
            }

            try {
                if (dir != null) {
                    if (!dir.exists()) {
                        // A null directory is ignored, and the result of mkdirs is not checked.
                        dir.mkdirs();
                    }
                }
            }
            catch (Exception ignored) {

            }
            return null;
        }
    }

    /**
     * Сохраняет позицию паузы переданного файла в настройках и в БД
     */
    public static class asyncPreferencesPause extends AsyncTask<Boolean, Boolean, Boolean>
    {
        /**
         * The context is held weakly, so it may already be gone when the background work runs.
         */
        WeakReference<Context> weakContext;
        File file;
        int currentDuration;
        String playlist ="";
        boolean isSaveToBD;
        SharedPreferences preferences;

        public asyncPreferencesPause(Context context, File file, int currentduration, String playlist, boolean isSaveToBD)
        {
            setLog("PlayerDreams::Load", "asyncPreferencesPause");
            weakContext = new WeakReference<Context>(context);
            this.file = file;
            this.playlist = playlist;
            this.currentDuration = currentduration;
            this.isSaveToBD = isSaveToBD;
            try {
                // Preferences are fetched on the creating thread. If that fails, preferences stays
                // null. The first edit below then throws and skips all preference writes, while
                // the database part still runs.
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("asyncPreferencesPause");
            } catch (Throwable ignored) {
            }

            //Сохранить настройку
            try
            {
                //Позиция
                savePauseForDuration = currentDuration;
                // The static fields are updated before any write, so they change even if the
                // writes below fail.
                savePauseForFile = file.getAbsolutePath();
                {
                    //Файл
                    preferences.edit().putString("prefSavePauseForFile", savePauseForFile).commit();

                    //Сохранить настройку для конкретного плейлиста
                    {
                        try {
                            if (playlist.length() > 0) {
                                // Per-playlist keys are the playlist name plus "_old_path" and
                                // "_old_duration". An empty name skips them, and a null name
                                // throws and is caught below.
                                preferences.edit().putString(playlist + "_old_path", file.getAbsolutePath()).commit();
                                //Сохранить позицию
                                {
                                    // Per-playlist duration is written only for 0 or at least
                                    // 10000 ms. For 5000 ms the path key is updated but the old
                                    // duration stays. A negative value is skipped here but still
                                    // reaches the global key below.
                                    if (currentDuration >= 10000)
                                    {
                                        preferences.edit().putInt(playlist + "_old_duration", currentDuration).commit();
                                    }
                                    else if (currentDuration == 0)
                                    {
                                        //Форсировать смену времени для 0
                                        preferences.edit().putInt(playlist + "_old_duration", currentDuration).commit();
                                    }
                                }
                            }
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }

                    //Позиция
                    {
                        //Позиции короче 10 секунд (кроме 0) не сохраняются
                        if((currentDuration < 10000 & currentDuration > 0)) {
                            return null;
                        }
                        preferences.edit().putLong("prefSavePauseForDuration", savePauseForDuration).commit();
                    }
                }
            }
            catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                toatsOutOfMemory(weakContext.get());
            }
            catch (Throwable tr) {
                tr.printStackTrace();
            }


            try {
                // Database writes happen only when the caller asked for them and auto-pause is
                // enabled.
                if (isSaveToBD & prefAutoPausaEnable)
                {
                    DBCurrentTime mOldDB = new DBCurrentTime(weakContext.get());
                    try
                    {
                        SQLiteDatabase db = mOldDB.getWritableDatabase();
                        boolean isFind = false; //Найден ли такой путь
                        try {
                            //Проверить в BD, если нет то добавить
                            String where = "LOWER(path)='" + file.getAbsolutePath().toLowerCase().replace("'", "''") + "'";
                            Cursor neededCursor = db.query("currenttime", null, where, null, null, null, null);

                            if (neededCursor != null) {
                                // If the query fails, isFind stays false, so a new row is
                                // inserted.
                                if (neededCursor.getCount()>0) isFind = true;
                                neededCursor.close();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try {
                            ContentValues cv = new ContentValues();
                            if (isFind)
                            {
                                //Обновление
                                String where2 = "LOWER(path)='" + file.getAbsolutePath().toLowerCase().replace("'", "''") + "'";
                                cv.put("time", currentDuration);
                                db.update("currenttime", cv, where2, null);
                            }
                            else
                            {
                                //Добавление
                                cv.put("path", file.getAbsolutePath().replace("'", "''"));
                                cv.put("time", currentDuration);
                                db.insert("currenttime", null, cv);
                            }
                            cv.clear();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // The database is closed before the helper.
                        if (db != null) {
                            db.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        mOldDB.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                toatsOutOfMemory(weakContext.get());
            }
            catch (Throwable tr) {
                tr.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            try
            {
                //Если найдено то и обновить
                if(isSaveToBD & nowPlayPositionForMain >= 0)
                {
                    //Сохранить в главном списке песен из плеера
                    if(ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > nowPlayPositionForMain)
                    {
                        if(file.getAbsolutePath().equalsIgnoreCase(ServiceMainPlayer.rowMainList.get(Load.nowPlayPositionForMain).absolutePath))
                        {
                            // The in-memory time is set even for short positions that were not
                            // stored in the database.
                            ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).currentTime = currentDuration;
                        }
                    }
                }
                // The references are dropped so the finished task does not keep them.
                preferences = null;
                file = null;
            }
            catch (Exception ignored){
            }
        }
    }
}
