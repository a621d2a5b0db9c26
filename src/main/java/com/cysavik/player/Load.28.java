package com.cysavik.player;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class Load extends Activity {

    public static boolean isActivityMainStart = false;
    public static boolean prefGlobalShowImage = true;
    public static boolean prefPrefScanerTags = true;

    /**
     * Set by a task before it touches the database or tag reader. Read across threads, hence
     * volatile.
     */
    static volatile boolean isReadTagsAsync = false;
    /**
     * Id of the newest task. Any task with a lower id treats itself as stale.
     */
    public static volatile int id_readTagsAsyncTask = 0;

    //
    // *********************** Получение метаданных ***********************
    //

    public static class readTagsAsyncTask extends AsyncTask<Boolean, RowMainList, String> {
        int id;
        int nowPosition;
        int sizeRow;
        boolean stopTask;
        boolean changePosition;
        boolean isLoadTAG;
        String tmpInfoOfMusic;
        Context context;
        long startTime;
        RowMainList rw;

        /**
         * Each loop pass sleeps 100 ms and publishes rw. It reads tags only when changePosition is
         * set. The task ends on stopTask, when it goes stale, after a database hit, or 180000 ms
         * (3 minutes) after startTime.
         */
        @Override
        protected String doInBackground(Boolean... flag) {

            try {
                // Naming the thread is best effort; any failure is ignored.
                Thread.currentThread().setName("readTagsAsyncTask");
            } catch (Throwable throwable) {
            }
            startGC();

            // Uses the non-short-circuit & on purpose. The task stops only when the main activity
            // is not started and the list has more than 50 rows.
            if (!isActivityMainStart & sizeRow>50) return null;

            try {
                // Gives a short delay before the task starts, so a newer task started within it
                // makes this one stale at the checks below.
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
            }

            if (isReadTagsAsync) {
                int count = 0;
                // Waits while another task holds isReadTagsAsync, checking once per second. It
                // gives up after 20 checks (about 19 s of sleeping) or as soon as this task
                // becomes stale.
                while (isReadTagsAsync) {
                    count++;
                    if (count >= 20) return null;
                    // A higher id_readTagsAsyncTask means a newer task has been started. Every
                    // stale check in this method stops this task so the newer one can run.
                    if (id < id_readTagsAsyncTask) return null;
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }

            // Taken only after the wait above, so at most one waiting task proceeds at a time as
            // each one checks it.
            isReadTagsAsync = true;
            startFastGC();

            // Checked again because a newer task may have started during the wait.
            if (id < id_readTagsAsyncTask) return null;

            try {

                if (rw == null) return null;
                if (nowPosition<0) return null;

                while (!stopTask) {

                    rw.setIsTAG(true);
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                    }

                    // Hard time limit of 180000 ms (3 minutes) counted from startTime.
                    if (System.currentTimeMillis() - startTime > 180000) return null;

                    try {

                        // The flag is cleared before any work, so a pass that fails or finds no
                        // file is not retried until changePosition is set again.
                        if (changePosition == true) {
                            changePosition = false;
                            File file = new File(rw.absolutePath);
                            // Single quotes are doubled because the name is pasted into an SQL
                            // string literal, so "Don't.mp3" becomes "Don''t.mp3". The same
                            // escaped name and length are used by the lookup, the update and the
                            // insert, so all three must keep the same format.
                            String filename = file.getName().replace("'", "''");
                            // Taken before the exists check; File.length() gives 0 for a missing
                            // file.
                            String filelength = String.valueOf(file.length());

                            // A missing file is only marked and published. The loop keeps running
                            // so the row can be refreshed later.
                            if (!file.exists()) {
                                rw.setNotFile(true);
                                publishProgress(rw);
                                continue;
                            }
                            rw.setNotFile(false);

                            // Если этот файл ранее уже обрабатывался
                            try {
                                // Cache paths are filled in only when images are shown and none is
                                // set yet. A missing large cache file resets the path to "".
                                if (prefGlobalShowImage == true && rw.getCache().length() == 0) {
                                    File fileCacheSmall = new File(getCacheSmallForAbsolutePuth(rw.absolutePath));
                                    if (fileCacheSmall.exists()) {
                                        rw.setCacheSmall(fileCacheSmall.getAbsolutePath());
                                    }
                                    File fileCache = new File(getCacheForAbsolutePuth(rw.absolutePath));
                                    if (fileCache.exists()) {
                                        rw.setCache(fileCache.getAbsolutePath());
                                    } else {
                                        rw.setCache("");
                                    }
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            if (id < id_readTagsAsyncTask) return null;

                            // Берём теги из БД, если файл в ней уже есть
                            boolean isScanTag = false;
                            try {
                                try {
                                    DBMediaFiles mDbHelper = new DBMediaFiles(context);
                                    try {
                                        SQLiteDatabase mDb = mDbHelper.getReadableDatabase();
                                        try {
                                            // Rows are matched on file name plus byte length, not
                                            // on path. A file moved to another folder still finds
                                            // its old row, and the update below then rewrites its
                                            // path and parent.
                                            Cursor c = mDb.query("mediafiles", null, "name='" + filename + "' AND " +
                                                    "length" + "=" + filelength, null, null, null, null);
                                            try {
                                                if (c != null) {
                                                    if (c.getCount() > 0) {
                                                        c.moveToFirst();
                                                        rw.setTagName(c.getString(c.getColumnIndex("title")));
                                                        rw.setTagAlbum(c.getString(c.getColumnIndex("album")));
                                                        rw.setTagArtist(c.getString(c.getColumnIndex("artist")));
                                                        // "time" holds whole seconds, the same unit as the
                                                        // track length passed to getTimeFormatHour below.
                                                        rw.setTime(getTimeFormatHour(c.getInt(c.getColumnIndex("time"))));
                                                        try {
                                                            tmpInfoOfMusic = getInfoOfMusic(file.getName(),
                                                                    c.getString(c.getColumnIndex("album")),
                                                                    c.getString(c.getColumnIndex("artist")),
                                                                    c.getString(c.getColumnIndex("year")),
                                                                    String.valueOf(c.getInt(c.getColumnIndex("length"))),
                                                                    c.getString(c.getColumnIndex("time")),
                                                                    c.getString(c.getColumnIndex("samplerate")),
                                                                    c.getString(c.getColumnIndex("bitrate")),
                                                                    c.getString(c.getColumnIndex("cannels"))
                                                            );
                                                        } catch (Exception eee) {
                                                            eee.printStackTrace();
                                                        }
                                                        // A stored row counts as already scanned. The task
                                                        // publishes it and ends right away, unlike the
                                                        // tag-reading path, which goes back to the loop.
                                                        isScanTag = true;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (c != null) {
                                                try {
                                                    c.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (mDb != null) {
                                            try {
                                                mDb.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        mDbHelper.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                if (isScanTag) {
                                    // Обращение к пути кэша изображения
                                    rw.getCache().length();
                                    publishProgress(rw);
                                    return null;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            startGC();
                            try {
                                TimeUnit.MILLISECONDS.sleep(100);
                            } catch (InterruptedException e) {
                            }

                            if (id < id_readTagsAsyncTask) return null;

                            // Indices: 0 path, 1 parent, 2 parent name, 3 name, 4 length, 5 last
                            // modified, 6 time, 7 title, 8 artist, 9 album, 10 year, 11 track, 12
                            // sample rate, 13 bitrate, 14 channels. Index 6 is never changed here,
                            // so "time" is always stored as 0. On the fallback path, 7 to 14 stay
                            // "".
                            String[] insert = new String[]{
                                    file.getAbsolutePath(),
                                    file.getParent(),
                                    file.getParentFile().getName(),
                                    file.getName(),
                                    String.valueOf(file.length()),
                                    String.valueOf(file.lastModified()),
                                    "0",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                            };
                            // Set when tags were not read by AudioFileIO, either because scanning
                            // is switched off or because reading threw. It routes the file to
                            // MediaMetadataRetriever.
                            boolean fisxymp4 = false;

                            // Конвертируем в UTF-8
                            AudioFile readAudioFile = null;
                            String first = "";
                            String artist = "";
                            String album = "";
                            try {
                                // Both isLoadTAG and the global scanner preference must be on to
                                // read tags with jaudiotagger.
                                if (isLoadTAG == true && prefPrefScanerTags == true) {
                                    readAudioFile = AudioFileIO.read(file);
                                }
                                if (readAudioFile == null) {
                                    fisxymp4 = true;
                                } else {
                                    // A duration already on the row is kept; only an empty one is
                                    // filled from the header.
                                    if (rw.getTime().length() == 0)
                                        rw.setTime(getTimeFormatHour(readAudioFile.getAudioHeader().getTrackLength()));

                                    // Convert from CP1251 to UTF-8
                                    rw.setTagName(getCP1251ToUTF8(readAudioFile.getTag().getFirst(FieldKey.TITLE)));
                                    // Local copies keep the converted title, album and artist for
                                    // the database fields below.
                                    first = rw.getTagName();
                                    rw.setTagAlbum(getCP1251ToUTF8(readAudioFile.getTag().getFirst(FieldKey.ALBUM)));
                                    album = rw.getTagAlbum();
                                    rw.setTagArtist(getCP1251ToUTF8(readAudioFile.getTag().getFirst(FieldKey.ARTIST)));
                                    artist = rw.getTagArtist();

                                    // Получение строки с информацией об аудио файле
                                    try {
                                        // Unlike the lookup branch, this passes the raw tag
                                        // values, without CP1251 conversion, plus numeric header
                                        // fields.
                                        tmpInfoOfMusic = getInfoOfMusic(
                                                file.getName(),
                                                readAudioFile.getTag().getFirst(FieldKey.ALBUM),
                                                readAudioFile.getTag().getFirst(FieldKey.ARTIST),
                                                readAudioFile.getTag().getFirst(FieldKey.YEAR),
                                                readAudioFile.getFile().length(),
                                                readAudioFile.getAudioHeader().getTrackLength(),
                                                readAudioFile.getAudioHeader().getSampleRateAsNumber(),
                                                (int) readAudioFile.getAudioHeader().getBitRateAsNumber(),
                                                readAudioFile.getAudioHeader().isVariableBitRate(),
                                                readAudioFile.getAudioHeader().getChannels()
                                        );
                                    } catch (Exception eee) {
                                        eee.printStackTrace();
                                    }
                                }
                            } catch (Exception eee) {
                                eee.printStackTrace();
                                fisxymp4 = true;
                            }

                            // Дополняем параметры для записи в БД
                            if (!fisxymp4) {
                                try {
                                    insert[7] = first;
                                    insert[8] = artist;
                                    insert[9] = album;
                                    try {
                                        insert[10] = getCP1251ToUTF8(readAudioFile.getTag().getFirst(FieldKey.YEAR));
                                    } catch (Exception eee) {
                                    }
                                    try {
                                        // Integer.valueOf normalises the track number, so "03"
                                        // becomes "3". A value like "3/12" throws and leaves the
                                        // slot as "".
                                        insert[11] = String.valueOf(Integer.valueOf(readAudioFile.getTag().getFirst(FieldKey.TRACK)));
                                    } catch (Exception eee) {
                                    }
                                    try {
                                        insert[12] = String.valueOf(readAudioFile.getAudioHeader().getSampleRateAsNumber());
                                    } catch (Exception eee) {
                                    }
                                    try {
                                        insert[14] = readAudioFile.getAudioHeader().getChannels();
                                    } catch (Exception eee) {
                                    }
                                    try {
                                        // Stored as the integer rate plus mode, e.g. 320 gives
                                        // "320kbps CBR".
                                        if (readAudioFile.getAudioHeader().isVariableBitRate())
                                            insert[13] = String.valueOf((int) readAudioFile.getAudioHeader().getBitRateAsNumber()) + "kbps VBR";
                                        else
                                            insert[13] = String.valueOf((int) readAudioFile.getAudioHeader().getBitRateAsNumber()) + "kbps CBR";
                                    } catch (Exception eee) {
                                        eee.printStackTrace();
                                    }
                                    try {
                                        // An empty title falls back to the file name, so
                                        // "My_Song.mp3" gives "My Song". Only the lowercase ".mp3"
                                        // suffix is removed.
                                        if (insert[7].length() == 0)
                                            insert[7] = insert[3].replace("_", " ").replace(".mp3", "");
                                    } catch (Exception eee) {
                                        eee.printStackTrace();
                                    }
                                } catch (Exception eee) {
                                    eee.printStackTrace();
                                }
                            }

                            startGC();
                            try {
                                TimeUnit.MILLISECONDS.sleep(100);
                            } catch (InterruptedException e) {
                            }
                            if (id < id_readTagsAsyncTask) return null;

                            if (fisxymp4) {
                                try {
                                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                    mediaMetadataRetriever.setDataSource(rw.absolutePath);
                                    rw.setTagName(getCP1251ToUTF8(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)));
                                    rw.getTagName();
                                    rw.setTagAlbum(getCP1251ToUTF8(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)));
                                    rw.getTagAlbum();
                                    rw.setTagArtist(getCP1251ToUTF8(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)));
                                    rw.getTagArtist();
                                    if (rw.getTime().length() == 0) {
                                        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                        if (duration.length() > 0) {
                                            // METADATA_KEY_DURATION is in milliseconds, so
                                            // "215000" becomes 215 seconds before formatting.
                                            duration = getTimeFormatHour(Integer.valueOf(duration) / 1000);
                                            rw.setTime(new String(duration));
                                        }
                                    }
                                    mediaMetadataRetriever.release();
                                } catch (Exception eee) {
                                    eee.printStackTrace();
                                }

                                try {
                                    // tmpInfoOfMusic is a field, so a value built on an earlier
                                    // pass is kept and not rebuilt here.
                                    if (tmpInfoOfMusic == null || tmpInfoOfMusic.length() == 0) {
                                        tmpInfoOfMusic = rw.name;
                                        if (rw.getTagAlbum() != null && rw.getTagAlbum().length()>0) {
                                                // With an album tag, the text is size, album and
                                                // name. Otherwise it is size, folder name and name,
                                                // and only for a non-empty file.
                                                tmpInfoOfMusic = getFileSize(new File(rw.absolutePath)) + " " + rw.getTagAlbum() + " " + rw.name;
                                        } else {
                                            File file1 = new File(rw.absolutePath);
                                            if (file1.exists()) {
                                                if (file1.length()>0)
                                                    tmpInfoOfMusic = getFileSize(file1.length()) + " " + file1.getParentFile().getName() + " " + rw.name;
                                            }
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }

                            startGC();
                            if (id < id_readTagsAsyncTask) return null;

                            // Если записи в БД нет, то записываем, а иначе обновляем
                            DBMediaFiles mDbHelper = null;
                            SQLiteDatabase mDb = null;
                            Cursor c = null;
                            try {
                                try {
                                    mDbHelper = new DBMediaFiles(context);
                                    mDb = mDbHelper.getWritableDatabase();

                                    // The row is looked up again with a writable database because
                                    // the read above used a separate connection that is already
                                    // closed.
                                    c = mDb.query("mediafiles", null, "name='" + filename + "' AND " +
                                            "length" + "=" + filelength, null, null, null, null);
                                    if (c != null) {
                                        if (c.getCount() > 0) {
                                            try {
                                                c.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ContentValues values = new ContentValues();
                                            values.put("path", insert[0]);
                                            values.put("parent", insert[1]);
                                            values.put("parentname", insert[2]);
                                            values.put("datemod", insert[5]);
                                            values.put("time", Integer.valueOf(insert[6]));
                                            values.put("title", insert[7]);
                                            values.put("artist", insert[8]);
                                            values.put("album", insert[9]);
                                            values.put("year", insert[10]);
                                            values.put("numbertrack", insert[11]);
                                            values.put("samplerate", insert[12]);
                                            values.put("bitrate", insert[13]);
                                            values.put("cannels", insert[14]);
                                            // scantag = 1 marks the row as processed by this task.
                                            values.put("scantag", Integer.valueOf(1));
                                            // name and length are the match key, so the update
                                            // leaves them as they are; only the insert writes
                                            // them.
                                            mDb.update("mediafiles", values, "name='" + filename + "' AND " + "length" + "=" + filelength, null);
                                            values.clear();
                                        } else {
                                            try {
                                                c.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ContentValues values = new ContentValues();
                                            values.put("path", insert[0]);
                                            values.put("parent", insert[1]);
                                            values.put("parentname", insert[2]);
                                            values.put("name", insert[3]);
                                            // A length above 2147483647 makes Integer.valueOf
                                            // throw. The catch below then skips the write, so such
                                            // a file is not stored.
                                            values.put("length", Integer.valueOf(insert[4]));
                                            values.put("datemod", insert[5]);
                                            values.put("time", Integer.valueOf(insert[6]));
                                            values.put("title", insert[7]);
                                            values.put("artist", insert[8]);
                                            values.put("album", insert[9]);
                                            values.put("year", insert[10]);
                                            values.put("numbertrack", insert[11]);
                                            values.put("samplerate", insert[12]);
                                            values.put("bitrate", insert[13]);
                                            values.put("cannels", insert[14]);
                                            values.put("scantag", Integer.valueOf(1));
                                            mDb.insert("mediafiles", null, values);
                                            values.clear();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (c != null)
                                        c.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (mDb != null)
                                        mDb.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (mDbHelper != null)
                                        mDbHelper.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            // Обращение к пути кэша изображения
                            rw.getCache().length();
                        }
                        // Published on every pass, even when changePosition was false and nothing
                        // changed.
                        publishProgress(rw);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception in a pass, for example from a path without a parent
                        // folder, still publishes rw, and the loop continues.
                        publishProgress(rw);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            return null;
        }
    }

}
