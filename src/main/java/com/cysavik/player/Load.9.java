package com.cysavik.player;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.IOException;

public class Load extends Activity {

    public static int SDK_INT = 9;
    public static SharedPreferences preferences;
    public static int mediaPlayerDuration = -1;

    private static File fileCacheSmallForAbsolutePuth = null;
    private static File fileCacheDirAbsolutePuth = null;

    public static  String CODE_FUNC_NAME_SHARE = "share";
    public static  String CODE_FUNC_NAME_SORT = "sort";

    /**
     * Fire-and-forget directory creation. The result is always null and failures are swallowed, so
     * callers cannot learn whether mkdirs succeeded.
     */
    public static class createMKDirAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

        File dir;

        public createMKDirAsynk(File dir) {
            Load.setLog("PlayerDreams::Load", "createMKDirAsynk");
            this.dir = dir;
        }

        @Override
        protected Boolean doInBackground(Boolean... note) {
            try {
                // The thread name makes this work easy to spot in thread dumps. Failing to set it
                // is ignored.
                Thread.currentThread().setName("createMKDirAsynk");
            } catch (Throwable e) { }
            try {
                if (dir != null && (!dir.exists())) {
                    dir.mkdirs();
                }
            } catch (Exception e) { }
            return null;
        }
    }

    /**
     * The file name comes from md5 of the lower-cased path plus "small", so paths that differ only
     * in case share one cache file. The "circle_" prefix keeps the circle variant apart. Returns
     * null for a null path or on any error.
     */
    public static File getCacheSmallForAbsolutePuth_file(String path, boolean isCircle) {
        setLogAll("PlayerDreams::Load", "getCacheSmallForAbsolutePuth_file::isCircle");
        if (path != null) {
            try {
                if (fileCacheSmallForAbsolutePuth == null)
                    fileCacheSmallForAbsolutePuth = new File(getCacheDirAbsolutePuth());
                // Creating the directory runs in the background, so it may not exist yet when the
                // returned File is first written.
                if (!fileCacheSmallForAbsolutePuth.exists()) {
                    createMKDirAsynk asynk = new createMKDirAsynk(fileCacheSmallForAbsolutePuth);
                    asynk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                }
                if (isCircle)
                    return new File(fileCacheSmallForAbsolutePuth,
                            "circle_" + md5(path.toLowerCase() + "small") + ".cache");
                return new File(fileCacheSmallForAbsolutePuth,
                        md5(path.toLowerCase() + "small") + ".cache");
            } catch (java.lang.Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getDirYDiskPlaylist() {
        setLogAll("PlayerDreams::Load", "getDirYDiskPlaylist");
        return "/Music/Playlist/";
    }

    public static String getCacheDirAbsolutePuth() {
        setLogAll("PlayerDreams::Load", "getCacheDirAbsolutePuth");
        try {
            // Resolved once and then kept in the static field. The legacy path is used only if it
            // already exists. Otherwise the field switches to the external cover directory, which
            // is created in the background and may not exist when its path is returned.
            if (fileCacheDirAbsolutePuth == null)
                fileCacheDirAbsolutePuth = new File("/sdcard/data/com.cysavik.player"
                        + "/cache");
            if (!fileCacheDirAbsolutePuth.exists()) {
                fileCacheDirAbsolutePuth = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Android/data/" + "com.cysavik.player"
                                + "/cache/cover/");
                createMKDirAsynk asynk = new createMKDirAsynk(fileCacheDirAbsolutePuth);
                asynk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
            return fileCacheDirAbsolutePuth.getAbsolutePath();
        } catch (java.lang.Exception e) {
        }
        // "" means the path could not be built, so callers must not treat it as a directory.
        return "";
    }

    public static String getDownloadDirAbsolutePuth() {
        setLogAll("PlayerDreams::Load", "getDownloadDirAbsolutePuth");
        try {
            File cacheDir1 = new File("/mnt/sdcard/" + "Download" + "/");
            if (!cacheDir1.exists()) {
                createMKDirAsynk asynk = new createMKDirAsynk(cacheDir1);
                asynk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
            return cacheDir1.getAbsolutePath();
        } catch (java.lang.Exception e) {
        }
        return "";
    }

    public static String getCloudCacheDirAbsolutePuth() {
        setLogAll("PlayerDreams::Load", "getCloudCacheDirAbsolutePuth");
        try {
            // Sits under whatever directory getCacheDirAbsolutePuth resolved, and is created in
            // the background like it.
            File cacheDir1 = new File(getCacheDirAbsolutePuth(), "cloud");
            if (!cacheDir1.exists()) {
                createMKDirAsynk asynk = new createMKDirAsynk(cacheDir1);
                asynk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
            return cacheDir1.getAbsolutePath();
        } catch (java.lang.Exception e) {
        }
        return "";
    }

    public static String getSettingsDirAbsolutePuth() {
        setLogAll("PlayerDreams::Load", "getSettingsDirAbsolutePuth");
        try {
            File cacheDir1 = new File("/sdcard/data/com.cysavik.player"
                    + "/settings");
            if (!cacheDir1.exists()) {
                cacheDir1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + "com.cysavik.player" + "/settings");
                createMKDirAsynk asynk = new createMKDirAsynk(cacheDir1);
                asynk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
            return cacheDir1.getAbsolutePath();
        } catch (java.lang.Exception e) {
        }
        return "";
    }

    public static File getExportSettingsDir() {
        setLogAll("PlayerDreams::Load", "getSettingsDirAbsolutePuth");
        try {
            // Tries three locations in turn, creating each synchronously. The last candidate is
            // returned even if it could not be created, so callers must still check exists().
            File cacheDir1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + "com.cysavik.player" + "/export_settings");
            if (!cacheDir1.exists()) {
                cacheDir1.mkdirs();
            }
            if (!cacheDir1.exists()) {
                cacheDir1 = new File(Environment.getDownloadCacheDirectory().getAbsolutePath() + "/player_"
                        + "export_settings");
            }
            if (!cacheDir1.exists()) {
                cacheDir1.mkdirs();
            }
            if (!cacheDir1.exists()) {
                cacheDir1 = new File("/sdcard/data/com.cysavik.player"
                        + "/export_settings");
            }
            if (!cacheDir1.exists()) {
                cacheDir1.mkdirs();
            }
            return cacheDir1;
        } catch (java.lang.Exception e) {
        }
        return null;
    }

    public static File getRadioNewSettingsDir() {
        setLogAll("PlayerDreams::Load", "getSettingsDirAbsolutePuth");
        try {
            // Same three-step fallback as getExportSettingsDir. The result may not exist.
            File cacheDir1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + "com.cysavik.player"
                    + "/cache/" + "radio" + "/");
            if (!cacheDir1.exists()) {
                cacheDir1.mkdirs();
            }
            if (!cacheDir1.exists()) {
                cacheDir1 = new File(Environment.getDownloadCacheDirectory().getAbsolutePath() + "/player_"
                        + "cache" + "_" + "radio" + "/");
            }
            if (!cacheDir1.exists()) {
                cacheDir1.mkdirs();
            }
            if (!cacheDir1.exists()) {
                cacheDir1 = new File("/sdcard/data/com.cysavik.player"
                            + "/" + "cache" + "/" + "radio" + "/");
            }
            if (!cacheDir1.exists()) {
                cacheDir1.mkdirs();
            }
            return cacheDir1;
        } catch (java.lang.Exception e) {
        }
        return null;
    }

    public static File getDirCreateNewFile(File radioPlaylistsDir) {
        setLogAll("PlayerDreams::Load", "isCreateNewFile");
        try {
            if (radioPlaylistsDir != null) {
                if (!radioPlaylistsDir.exists()) {
                    radioPlaylistsDir.mkdirs();
                }
                // Checks that the given directory is writable by creating a probe file and then
                // deleting it. A file with the probe name that was already there is deleted too.
                try {
                    File testFile = new File(radioPlaylistsDir,
                            "test_new_file" + ".mp3");
                    if (!testFile.exists()) {
                        testFile.createNewFile();
                    }
                } catch (Throwable e) {
                }
                File testFile = new File(radioPlaylistsDir,
                        "test_new_file" + ".mp3");
                if (testFile.exists()) {
                    testFile.delete();
                    return radioPlaylistsDir;
                }
            }

            // Reached for a null or non-writable directory. The final fallback is returned without
            // any check.
            radioPlaylistsDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + "com.cysavik.player" + "/cut/");
            if (!radioPlaylistsDir.exists()) {
                radioPlaylistsDir.mkdirs();
            }
            if (!radioPlaylistsDir.exists()) {
                radioPlaylistsDir = new File(Environment.getDownloadCacheDirectory().getAbsolutePath() + "/player_"
                        + "cut" + "/");
            }
            if (!radioPlaylistsDir.exists()) {
                radioPlaylistsDir.mkdirs();
            }
            if (!radioPlaylistsDir.exists()) {
                radioPlaylistsDir = new File(Environment.getDownloadCacheDirectory().getAbsolutePath());
            }
            return radioPlaylistsDir;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSettingsSelectedFonName() {
        setLogAll("PlayerDreams::Load", "getSettingsSelectedFonName");
        return "selected_fon.png";
    }

    public static String getSettingsSelectedFonNameH() {
        setLogAll("PlayerDreams::Load", "getSettingsSelectedFonName");
        return "selected_fon_h.png";
    }

    public static String getFileSize(File file) {
        setLogAll("PlayerDreams::Load", "getFileSize");
        if (file != null && file.exists())
            return getFileSize(file.length());
        return "0 B";
    }

    /**
     * Each step divides by 1024 but the threshold is 999, so 1000 bytes shows as "0.97 kB". 1500
     * bytes gives 1.4648 kB, which prints "1.46 kB". 500 bytes gives "500.00 B".
     */
    public static String getFileSize(long bytes) {
        setLogAll("PlayerDreams::Load", "getFileSize");
        try {

            String fileSizeString;
            float fileSize = 0;
            String unit = " B";
            fileSize = bytes;
            if (fileSize > 999) {
                fileSize /= 1024.0f;
                unit = " kB";
            }
            if (fileSize > 999) {
                fileSize /= 1024.0f;
                unit = " MB";
            }
            if (fileSize > 999) {
                fileSize /= 1024.0f;
                unit = " GB";
            }
            int oneThird = (int) fileSize;
            int twoThird = (int) ((fileSize - oneThird) * 100);
            if (twoThird > 99) {
                while (twoThird > 99) {
                    twoThird /= 10;
                }
            }
            // Pads the fraction to two digits, so 1.05 prints as "1.05" and not "1.5".
            String zero = "";
            if (twoThird < 10)
                zero = "0";
            fileSizeString = new String(String.valueOf(oneThird) + "." + zero
                    + String.valueOf(twoThird) + unit);
            return fileSizeString;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes a decimal byte count as text. Null, empty or non-numeric input gives "0 B".
     */
    public static String getFileSize(String filePatch) {
        setLogAll("PlayerDreams::Load", "getFileSize");
        try {
            if (filePatch != null && filePatch.length() > 0)
                return getFileSize(Long.parseLong(filePatch));
        } catch (java.lang.Exception e) {
        }
        return "0 B";
    }

    public static String getFileDuration(File file) {
        setLogAll("PlayerDreams::Load", "getFileDuration");
        if (file != null && file.exists())
            return getFileDuration(file.getAbsolutePath());
        return "";
    }

    public static String getFileDuration(String filePatchName) {
        setLogAll("PlayerDreams::Load", "getFileDuration");
        MediaPlayer mediaPlayer3 = null;
        String timeDuration = "";
        try {
            mediaPlayer3 = new MediaPlayer();

            // If preparing fails, getDuration is still called. Any exception it throws reaches the
            // outer catch, which returns "".
            try {
                mediaPlayer3.setDataSource(filePatchName);
                mediaPlayer3.prepare();
            } catch (java.lang.Throwable e) {
                e.printStackTrace();
            }
            // This local hides the static mediaPlayerDuration, so this method never changes the
            // cached value.
            int mediaPlayerDuration = mediaPlayer3.getDuration();

            // Milliseconds are truncated to whole seconds, so 61999 ms gives "1:01".
            timeDuration = getTimeFormatHour(mediaPlayerDuration / 1000);

            // A fresh MediaPlayer is made on every call, so it is reset and released here to free
            // its native resources.
            try {
                mediaPlayer3.reset();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer3.release();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            return timeDuration;
        } catch (Exception e1) {
        }
        return "";
    }

    public static int getFileDurationIntMilsec(String filePatchName) {
        setLogAll("PlayerDreams::Load", "getFileDurationIntMilsec");
        MediaPlayer mediaPlayer3 = null;
        try {
            mediaPlayer3 = new MediaPlayer();

            try {
                mediaPlayer3.setDataSource(filePatchName);
                mediaPlayer3.prepare();
            } catch (java.lang.Throwable e) {
                e.printStackTrace();
            }
            int mediaPlayerDuration = mediaPlayer3.getDuration();

            try {
                mediaPlayer3.reset();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer3.release();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            return mediaPlayerDuration;
        } catch (Exception e1) {
        }
        return 0;
    }

    public static String getFileDurationSec(File file) {
        setLogAll("PlayerDreams::Load", "getFileDuration");
        if (file != null && file.exists())
            return getFileDurationSec(file.getAbsolutePath());
        return "";
    }

    public static String getFileDurationSec(String filePatchName) {
        setLogAll("PlayerDreams::Load", "getFileDuration");
        MediaPlayer mediaPlayer3 = null;
        try {
            mediaPlayer3 = new MediaPlayer();

            try {
                mediaPlayer3.setDataSource(filePatchName);
                mediaPlayer3.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int mediaPlayerDuration = mediaPlayer3.getDuration() / 1000;

            try {
                mediaPlayer3.reset();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer3.release();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            return String.valueOf(mediaPlayerDuration);
        } catch (Exception e1) {
        }
        return "";
    }

    public static String getCP1251ToUTF8(String text) {
        setLogAll("PlayerDreams::Load", "getCP1251ToUTF8");
        return getCP1251ToUTF8(text, 0);
    }

    public static String getCP1251ToUTF8NotRus(String text) {
        setLogAll("PlayerDreams::Load", "getCP1251ToUTF8NotRus");
        if (text == null) return "";
        try {
            if (text.length() == 0) return "";

            byte[] bytes = text.getBytes();
            for (int li = 0; li < bytes.length; li++) {
                // replacement character EF BF BD becomes right single quote E2 80 99
                if (bytes[li] == -17) {
                    if ((li + 2) < bytes.length && bytes[li + 1] == -65
                            && bytes[li + 2] == -67) {
                        bytes[li] = -30;
                        bytes[li + 1] = -128;
                        // Together with the loop increment, this moves past all three bytes just
                        // rewritten.
                        li++;
                        bytes[li + 1] = -103;
                    }
                }
            }
            String textR = new String(bytes);
            return textR;
        } catch (java.lang.Exception e) {
            return text;
        }
    }

    public static String getCP1251ToUTF8(String text, int iStart) {
        String textR = null;
        setLogAll("PlayerDreams::Load", "getCP1251ToUTF8");
        if (text == null)
            return "";
        try {
            if (text.length() == 0)
                return "";

            // getBytes and new String below both use the platform default charset, so the byte
            // rewriting assumes that charset on both sides.
            byte[] bytes = text.getBytes();
            for (int li = iStart; li < bytes.length; li++) {
                if (bytes[li] == -61) {
                    if (bytes[li + 1] < -80) {
                        // lead byte D0 = -48
                        bytes[li] = -48;
                        bytes[li + 1] = (byte) (bytes[li + 1] + 16);
                    } else {
                        bytes[li] = -47;
                        bytes[li + 1] = (byte) (bytes[li + 1] - 48);
                    }
                    // Skips the second byte of the rewritten pair so it is not tested again as a
                    // lead byte.
                    li++;
                } else if (bytes[li] == -62) {
                    if ((li + 1) < bytes.length && bytes[li + 1] == -110) {
                        bytes[li] = 39;
                        // This branch returns at once. The removal method rescans the rest, so
                        // this loop must not continue on the old array.
                        textR = getCP1251ToUTF8_MinusNumberByte(bytes, li + 1);
                        return textR;
                    } else if ((li + 1) < bytes.length && bytes[li + 1] == -72) {
                        bytes[li] = -47;
                        bytes[li + 1] = -111;
                        li++;
                    }
                }

            }
            textR = new String(bytes);
            return textR;
        } catch (java.lang.Exception e) {
        }
        // Any exception gives back the input unchanged.
        return text;

    }

    /**
     * Builds a copy one byte shorter that drops bytes[position] and shifts the rest left. For a
     * 5-byte array and position 2 the result holds indices 0, 1, 3 and 4. Scanning then resumes at
     * position, where the byte after the dropped one now sits.
     */
    public static String getCP1251ToUTF8_MinusNumberByte(byte[] bytes, int position) {
        setLogAll("PlayerDreams::Load", "getCP1251ToUTF8_MinusNumberByte");
        String text;
        try {
            byte[] bytes2 = new byte[bytes.length - 1];

            for (int l = 0; l < position; l++) {
                bytes2[l] = bytes[l];
            }
            for (int l = position; l < bytes2.length; l++) {
                bytes2[l] = bytes[l + 1];
            }

            text = new String(bytes2);
            // Each pass through this call removes one byte, so the recursion with getCP1251ToUTF8
            // is bounded by the number of matching pairs in the text.
            return getCP1251ToUTF8(text, position);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the full, unshortened array is rescanned from the same position.
            return getCP1251ToUTF8(new String(bytes), position);
        }
    }

    /**
     * Takes seconds and prints minutes without an hour part, so 3725 gives "62:05". Negative
     * values and values above 1,000,000 give " ".
     */
    public static String getTimeFormat(long time) {
        setLogAll("PlayerDreams::Load", "getTimeFormat");
        if (time < 0) return " ";
        if (time > 1000000) return " ";
        try {
            String result = "";
            if (time < 60) {
                if (time < 10) {
                    result = "0:0" + String.valueOf(time);
                    return result;
                }
                result = "0:" + String.valueOf(time);
                return result;
            } else {
                int minut = (int) time / 60;
                long second = time - minut * 60;
                if (second < 10) {
                    result = String.valueOf(minut) + ":0" + String.valueOf(second);
                    return result;
                }
                result = String.valueOf(minut) + ":" + String.valueOf(second);
            }
            return result;
        } catch (java.lang.Exception e) {
        }
        return "";
    }

    /**
     * Takes seconds. 3725 gives "1:02:05", 3605 gives "1:00:05" and 125 gives "2:05". Anything
     * above 10,000,000 gives " ".
     */
    public static String getTimeFormatHour(long time) {
        setLogAll("PlayerDreams::Load", "getTimeFormat");
        try {
            String result = "";
            if (time > 10000000) return " ";
            if (time < 60) {
                if (time < 10) {
                    result = "0:0" + String.valueOf(time);
                    return result;
                }
                result = "0:" + String.valueOf(time);
                return result;
            } else if ((time / 60) >= 60) {
                int hour = (int) time / 60 / 60;
                int minute_1 = (int) time - hour * 60 * 60;
                if (minute_1 < 60) {
                    if (minute_1 < 10) {
                        result = String.valueOf(hour) + ":00:0" + String.valueOf(minute_1);
                        return result;
                    }
                    result = String.valueOf(hour) + ":00:" + String.valueOf(minute_1);
                    return result;
                } else {
                    int minute_2 = minute_1 / 60;
                    int minute = minute_1 - minute_2 * 60;
                    if (minute < 10) {
                        if (minute_2 < 10) {
                            result = String.valueOf(hour) + ":0" + String.valueOf(minute_2) + ":0" + String.valueOf(minute);
                            return result;
                        } else {
                            result = String.valueOf(hour) + ":" + String.valueOf(minute_2) + ":0" + String.valueOf(minute);
                            return result;
                        }
                    } else {
                        if (minute_2 < 10)
                            result = String.valueOf(hour) + ":0" + String.valueOf(minute_2) + ":" + String.valueOf(minute);
                        else
                            result = String.valueOf(hour) + ":" + String.valueOf(minute_2) + ":" + String.valueOf(minute);
                        return result;
                    }
                }
            } else {
                int minut = (int) time / 60;
                long second = time - minut * 60;
                if (second < 10) {
                    result = String.valueOf(minut) + ":0" + String.valueOf(second);
                    return result;
                }
                result = String.valueOf(minut) + ":" + String.valueOf(second);
            }
            return result;
        } catch (java.lang.Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Whole hours, rounded down: 7200 gives "2" and 7199 gives "1".
     */
    public static String getTimeFormatOnlyHour(long time) {
        setLogAll("PlayerDreams::Load", "getTimeFormat");
        try {
            int hour = (int) time / 60 / 60;
            String result = String.valueOf(hour);
            return result;
        } catch (java.lang.Exception e) {
        }
        return "";
    }

    public static String getTimeFormatOnlyMin(long time) {
        setLogAll("PlayerDreams::Load", "getTimeFormat");
        try {
            int min = (int) time / 60;
            String result = String.valueOf(min);
            return result;
        } catch (java.lang.Exception e) {
        }
        return "";
    }

    /**
     * Milliseconds are truncated to seconds before formatting, so 1999 gives "0:01".
     */
    public static String getTimeFormatMilSec(long time) {
        setLogAll("PlayerDreams::Load", "getTimeFormatMilSec");
        try {
            long sec = time / 1000;
            return getTimeFormat(sec);
        } catch (java.lang.Exception e) {
        }
        return "";
    }

    public static String getCurrentPositionTimeAll() {
        setLogAll("PlayerDreams::Load", "getCurrentPositionTimeAll");
        try {
            // The cached duration is refreshed only when it is exactly 0 and the player is
            // playing. The initial -1 fails both checks, so this returns "" until something sets
            // the field to 0.
            if (Load.mediaPlayerDuration == 0) {
                if (ServiceMainPlayer.isPlay())
                    Load.mediaPlayerDuration = ServiceMainPlayer.mediaPlayer.getDuration();
            }
            if (ServiceMainPlayer.mediaPlayer != null
                    && Load.mediaPlayerDuration >= 0)
                return getTimeFormatHour(Load.mediaPlayerDuration / 1000);
            return "";
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCurrentPositionTimeAgo() {
        setLogAll("PlayerDreams::Load", "getCurrentPositionTimeAgo");
        try {
            if (ServiceMainPlayer.isPlay()) {
                return getTimeFormatHour(ServiceMainPlayer.mediaPlayer.getCurrentPosition() / 1000);
            }
            return "";
        } catch (java.lang.Exception e) {
            // An exception returns " " rather than "", so callers can tell a failure from not
            // playing.
            e.printStackTrace();
            return " ";
        }
    }

    public static void fileShare(Context context, String absPatch) {
        setLog("PlayerDreams::Load", "fileShare");
        try {
            // The counter goes up before the file is checked, so it also counts calls for missing
            // files.
            setCountRunFunc(CODE_FUNC_NAME_SHARE);
            File listenDirFile = new File(absPatch);
            if (listenDirFile.exists()) {
                Uri path = getUri(context, listenDirFile);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_STREAM, path);
                // NEW_TASK is needed when the context is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(Intent.createChooser(i, context.getString(R.string.contextMenuFileSendTo)));
            }
        } catch (Throwable e) {
            Load.toastShow(context, e.toString(), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    public static void fileShareApp(Context context, String absPatch) {
        setLog("PlayerDreams::Load", "fileShareApp");
        try {
            File listenDirFile = new File(absPatch);
            if (listenDirFile.exists()) {
                fileShareApp(context, listenDirFile);
            }
        } catch (Throwable e) {
            Load.toastShow(context, e.toString(), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    public static void fileShareApp(Context context, File file) {
        setLog("PlayerDreams::Load", "fileShareApp::file");
        try {
            Uri path = getUri(context, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces all flags, so it must come before addFlags, or NEW_TASK would be
            // wiped. The read grant lets the chosen app open a content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(path, FileHelper.getMimeType(file.getAbsolutePath()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(Intent.createChooser(intent, context.getString(R.string.contextMenuFileSendToApp)));
        } catch (Throwable e) {
            Load.toastShow(context, e.toString(), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    public static Uri getUri(Context context, String absPatch) {
        setLog("PlayerDreams::Load", "fileShare");
        try {
            Uri path = null;
            if (SDK_INT < 24)
                path = Uri.fromFile(new File(absPatch));
            else {
                String authority = "com.cysavik.player";
                path = FileProvider.getUriForFile(context, authority,
                        new File(absPatch));
            }
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getUri(Context context, File file) {
        setLog("PlayerDreams::Load", "fileShare");
        try {
            Uri path = null;
            if (SDK_INT < 24)
                path = Uri.fromFile(file);
            else {
                String authority = "com.cysavik.player";
                path = FileProvider.getUriForFile(context, authority, file);
            }
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setCountRunFunc(String code) {
        Load.setLog("PlayerDreams::Load", "setCountRunFunc");
        try {
            if (preferences != null) {
                // Keys are "countRunFunc_" plus the code. commit writes synchronously on the
                // calling thread. With no preferences set, nothing is counted.
                preferences.edit().putInt("countRunFunc_" + code,
                                preferences.getInt("countRunFunc_" + code, 0) + 1)
                        .commit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static int getCountRunFunc(String code) {
        Load.setLog("PlayerDreams::Load", "getCountRunFunc");
        try {
            if (preferences != null) {
                return preferences.getInt("countRunFunc_" + code, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getCountRunFuncMax() {
        Load.setLog("PlayerDreams::Load", "getCountRunFuncMax");
        String code = CODE_FUNC_NAME_SHARE;
        try {
            if (preferences != null) {
                int countRunShare = preferences.getInt("countRunFunc_" + CODE_FUNC_NAME_SHARE, 0);
                int countSort = preferences.getInt("countRunFunc_" + CODE_FUNC_NAME_SORT, 0);
                // A tie, or no preferences, gives the share code.
                code = countSort > countRunShare
                        ? CODE_FUNC_NAME_SORT
                        : CODE_FUNC_NAME_SHARE;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return code;
    }
}
