package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AndroidRuntimeException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Load extends Activity {
    /**
     * -1 means the system screen-off timeout has not been read yet. setPreferences reads it only
     * while the value is negative, so it is read once per process.
     */
    public static int DEFOULT_SCREEN_TIMEOUT = -1;
    public static boolean isOpenFolderStart;
    public static boolean isShowAds;
    public static boolean isShowAdsOutIntent;
    public static int prefLoadEndForm;
    public static SharedPreferences preferences;
    public static boolean isLoadStart = false;
    public static int prefFolderActiveBody = 0;
    public static boolean prefOpenAutoPlayOneRaz = false;

    public static int SDK_INT = 9;
    public static boolean HISTORY_MANUAL = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLog("PlayerDreams::Load", "onCreate");

        super.onCreate(savedInstanceState);

        try {
            // Any running Main instance is shut down before routing. A failure, such as there
            // being no instance, is ignored so the launch still goes ahead.
            Main.getInstance().onDestroy();
        } catch (Throwable ignored) {
        }

        try {
            // A failure here is only printed; the launch continues.
            setPreferencesDM(this, getWindowManager().getDefaultDisplay());
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        final WeakReference<Load> freference = new WeakReference<Load>(this);
        // This is always this activity, since onCreate holds it strongly.
        Context context = freference.get();
        Load.setWakeLock(context);

        // an activity for the intent's file has already been started
        boolean isStarted = false;
        boolean isOpenFormOpenFolder = false;
        boolean isCloud = false;

        Intent intent;
        // This is reset on every launch. Only branches that open a screen for an outside URI set
        // it to true.
        isShowAdsOutIntent = false;
        try {
            Uri uri = getIntent().getData();

            if (uri != null && uri.toString().length() > 0) {
                // Load can be the first entry point, so preferences may not be set yet. The
                // branches below write through it.
                if (preferences == null)
                    preferences = PreferenceManager.getDefaultSharedPreferences(this);

                String scheme = uri.getScheme();
                // An http or https URI is treated as a cloud stream. Playback stops, the position
                // resets to -1, and the cloud list is replaced by a single entry named after the
                // last path segment.
                if (scheme.equals("http") || scheme.equals("https"))//Облако
                {
                    Cloud.pubStopPlaying(this);
                    Cloud.cloudActualPosition = -1;
                    if (Cloud.rowCloud == null)
                        Cloud.rowCloud = new ArrayList<RowCloud>();
                    else
                        Cloud.rowCloud.clear();

                    Cloud.rowCloud.add(new RowCloud(uri.getLastPathSegment(), uri.toString()));
                    isCloud = true;
                } else if ("file".equals(scheme)) {
                    File file = new File(uri.getPath());
                    if (file.exists()) {
                        // For file type 5 only the folder preferences are written. OpenFolder
                        // itself is started after the outer try, at 318.
                        if (Main.getFileType(file.getName()) == 5) {
                            OpenFolder.prefFolderActiveBody = 0;
                            preferences.edit().putInt("prefFolderActiveBody", OpenFolder.prefFolderActiveBody).commit();
                            preferences.edit().putString("prefOldPathFolder", file.getAbsolutePath()).commit();
                            isOpenFormOpenFolder = true;
                        } else //Uri это файл
                        {
                            if (isVideo(file.getAbsolutePath())) {
                                try {
                                    // Any open OpenFolder and Main are finished before the new
                                    // screen starts. Errors are only logged, so startActivity
                                    // below still runs.
                                    OpenFolder.getInstanceFinish();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                                try {
                                    Main.getInstanceFinish();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }

                                Main.OPEN_VIDEO_ABSOLUTE_PATH = file.getAbsolutePath();
                                Main.OPEN_VIDEO_DURATION = 0;
                                intent = new Intent(this, Main.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                isShowAdsOutIntent = true;
                                startActivity(intent);
                            } else {
                                OpenFolder.prefFolderActiveBody = 0;
                                preferences.edit().putInt("prefFolderActiveBody", OpenFolder.prefFolderActiveBody).commit();
                                // For a non-video file the parent directory becomes the remembered
                                // folder. The file itself goes to OpenFolder through the PLAY_FILE
                                // extra.
                                preferences.edit().putString("prefOldPathFolder", file.getParentFile().getAbsolutePath()).commit();

                                isStarted = true;
                                try {
                                    // HISTORY_MANUAL and isShowAdsOutIntent are set before
                                    // OpenFolder is started.
                                    HISTORY_MANUAL = true;
                                    isShowAdsOutIntent = true;
                                    try {
                                        OpenFolder.getInstanceFinish();
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                    try {
                                        Main.getInstanceFinish();
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                    intent = new Intent(this, OpenFolder.class);
                                    intent.putExtra("PLAY_FILE", file.getAbsolutePath());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Throwable ee) {
                                    ee.printStackTrace();
                                }
                            }
                        }
                    }
                } else if ("content".equals(scheme)) {
                    if (uri != null) {
                        File file = null;
                        Cursor cursor = null;
                        try {
                            // This is the first of four ways to resolve a content URI: the "_data"
                            // column, FilePathHelper, guessing a path under external storage, then
                            // the mediafiles table. Each later way runs only while file is still
                            // null.
                            cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                            cursor.moveToFirst();
                            if (cursor != null && cursor.getCount() > 0) {
                                file = new File(cursor.getString(0));
                            }
                            try {
                                cursor.close();
                            } catch (Throwable ignored) {
                            }
                        } catch (Throwable ignored) {
                        }

                        if (file == null) {
                            try {
                                FilePathHelper helper = new FilePathHelper();
                                String path;
                                // On API 19 and above getPathnew is tried first, and
                                // getFilePathFromURI is used only when it returns null. Older APIs
                                // use getPath.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    if (helper.getPathnew(uri, this) != null)
                                        path = helper.getPathnew(uri, this);
                                    else
                                        path = helper.getFilePathFromURI(uri, this);
                                } else
                                    path = helper.getPath(uri, this);
                                file = new File(path);
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }

                            if (file != null) {
                                // A missing or zero-length file counts as unresolved, so the next
                                // way gets a chance.
                                if (!file.exists() || file.length() == 0)
                                    file = null;
                            }
                        }

                        if (file == null) {
                            try {
                                if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
                                    String asPath = Environment.getExternalStorageDirectory() + File.separator;
                                    // Each pass joins the path segments from i to the end under
                                    // external storage, and the longest suffix is tried first. For
                                    // segments [a, b, c] it tries <ext>/a/b/c and then <ext>/b/c.
                                    // The last segment alone is never tried, because i stays below
                                    // size - 1. The first file that exists and is non-empty wins.
                                    for (int i = 0; i < uri.getPathSegments().size() - 1; i++) {
                                        try {
                                            String sCheckPath = Environment.getExternalStorageDirectory() + File.separator;
                                            for (int i1 = i; i1 < uri.getPathSegments().size(); i1++) {
                                                try {
                                                    sCheckPath += uri.getPathSegments().get(i1);
                                                    if (i1 < uri.getPathSegments().size() - 1)
                                                        sCheckPath += File.separator;
                                                } catch (Throwable ignored) {
                                                    ignored.printStackTrace();
                                                }
                                            }
                                            file = new File(sCheckPath);
                                            if (file.exists() && file.length() > 0)
                                                break;
                                            else {
                                                file = null;
                                            }
                                        } catch (Throwable ignored) {
                                            ignored.printStackTrace();
                                        }
                                    }
                                }

                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }

                            if (file != null) {
                                if (!file.exists() || file.length() == 0)
                                    file = null;
                            }
                        }

                        if (file == null) {
                            try {
                                if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
                                    // The search key is the last two segments, or the only one.
                                    // For [x, Music, Song.mp3] it becomes "%music/song.mp3", so a
                                    // case-insensitive match is made on paths ending with it, and
                                    // the first row returned is used.
                                    String sName = uri.getLastPathSegment();
                                    if (uri.getPathSegments().size() > 1)
                                        sName = uri.getPathSegments().get(uri.getPathSegments().size() - 2) + File.separator + uri.getPathSegments().get(uri.getPathSegments().size() - 1);

                                    Cursor cursor1 = null;
                                    SQLiteDatabase db = null;
                                    DBMediaFiles dbHelper = null;
                                    try {
                                        dbHelper = new DBMediaFiles(this);
                                        db = dbHelper.getReadableDatabase();
                                        cursor1 = db.query("mediafiles", null, "LOWER(path)LIKE ?", new String[]{"%" + sName.toLowerCase()}, null, null, null);
                                        if (cursor1 != null && cursor1.getCount() > 0) {
                                            cursor1.moveToFirst();
                                            file = new File(cursor1.getString(cursor1.getColumnIndex("path")));
                                        }

                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }

                                    // Cursor, database and helper are closed in that order. Each
                                    // close is guarded on its own, so one failure does not skip
                                    // the others.
                                    if (cursor1 != null)
                                        try {
                                            cursor1.close();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    if (db != null)
                                        try {
                                            db.close();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    if (dbHelper != null)
                                        try {
                                            dbHelper.close();
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                }

                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }

                            if (file != null) {
                                if (!file.exists() || file.length() == 0)
                                    file = null;
                            }
                        }

                        // This is the final check after all four ways. Only an existing, non-empty
                        // file opens anything; otherwise isStarted stays false and the normal
                        // start form is chosen.
                        if (file != null && file.exists() && file.length() > 0) {
                            OpenFolder.prefFolderActiveBody = 0;
                            preferences.edit().putInt("prefFolderActiveBody", OpenFolder.prefFolderActiveBody).commit();
                            preferences.edit().putString("prefOldPathFolder", file.getParentFile().getAbsolutePath()).commit();

                            isStarted = true;
                            try {
                                HISTORY_MANUAL = true;
                                try {
                                    OpenFolder.getInstanceFinish();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                                try {
                                    Main.getInstanceFinish();
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                                if (isVideo(file.getAbsolutePath())) {
                                    Main.OPEN_VIDEO_ABSOLUTE_PATH = file.getAbsolutePath();
                                    Main.OPEN_VIDEO_DURATION = 0;
                                    intent = new Intent(this, Main.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    isShowAdsOutIntent = true;
                                    startActivity(intent);
                                } else {

                                    isShowAdsOutIntent = true;
                                    // The path is passed both as a static field and as the
                                    // PLAY_FILE extra.
                                    OpenFolder.INTENT_PLAY_FILE = file.getAbsolutePath();
                                    intent = new Intent(this, OpenFolder.class);
                                    intent.putExtra("PLAY_FILE", file.getAbsolutePath());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } catch (Throwable ee) {
                                ee.printStackTrace();
                            }
                        }

                    }
                }
            }

        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        if (isOpenFormOpenFolder) {
            try {
                isShowAdsOutIntent = true;
                startActivity(new Intent(this, OpenFolder.class));
            } catch (Throwable ee) {
                ee.printStackTrace();
            }
        }
        if (isCloud) {
            try {
                // The launch is first tried without NEW_TASK. Only an AndroidRuntimeException
                // triggers the retry with NEW_TASK, and any other failure is dropped.
                try {
                    intent = new Intent(this, Cloud.class);
                    intent.putExtra("OPEN_OUTSIDE", true);
                    startActivity(intent);
                } catch (AndroidRuntimeException e) {
                    intent = new Intent(this, Cloud.class);
                    intent.putExtra("OPEN_OUTSIDE", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (Throwable ee) {
            }
        }
        isShowAds = false;
        // Runs only when no URI branch took over. The order is: radio already playing opens the
        // radio form, then isOpenFolderStart, then the stored prefLoadEndForm, where 1 opens the
        // folder form and any other value opens the main form.
        if (!isStarted && !isOpenFormOpenFolder && !isCloud) {
            // The stored value is read fresh; the current static value serves only as the default.
            Load.prefLoadEndForm = PreferenceManager.getDefaultSharedPreferences(this).getInt("prefLoadEndForm", Load.prefLoadEndForm);
            if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
                openFormOpenRadio();
            } else if (isOpenFolderStart) {
                openFormOpenFolder();
            } else {
                if (Load.prefLoadEndForm == 1) {
                    openFormOpenFolder();
                } else if (Load.prefLoadEndForm == 0) {
                    openFormMain();
                } else {
                    openFormMain();
                }
            }
        }
        prefOpenAutoPlayOneRaz = false;
        // Load always finishes itself. It only routes to another screen.
        finish();
    }

    /**
     * The counter starts at 546, so the first getNextId call returns 547. Each call increments
     * before returning, so ids are never reused within the process.
     */
    public static int ID_AUTO_NEXT = 546;

    public static int getNextId() {
        ID_AUTO_NEXT++;
        setLogAll("PlayerDreams::Load", "getNextId " + ID_AUTO_NEXT);
        return ID_AUTO_NEXT;
    }

    /**
     * SINGLE_TOP is tried first. Only an AndroidRuntimeException leads to a second attempt with
     * NEW_TASK. Other exceptions and VerifyError end the attempt silently.
     */
    private void openFormMain() {
        boolean start = false;
        try {
            try {
                Intent intent = new Intent(this, Loading.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (AndroidRuntimeException e) {
                start = true;
            }
        } catch (Exception | VerifyError ignored) {
        }

        if (start) {
            try {
                Intent intent = new Intent(this, Loading.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same two-step launch as openFormMain, targeting LoadingFolder.
     */
    private void openFormOpenFolder() {
        boolean start = false;
        try {
            try {
                Intent intent = new Intent(this, LoadingFolder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (AndroidRuntimeException e) {
                start = true;
            }
        } catch (Exception | VerifyError ignored) {
        }

        if (start) {
            try {
                Intent intent = new Intent(this, LoadingFolder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same two-step launch as openFormMain, targeting LoadingRadio.
     */
    private void openFormOpenRadio() {
        boolean start = false;
        try {
            try {
                Intent intent = new Intent(this, LoadingRadio.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (AndroidRuntimeException e) {
                start = true;
            }
        } catch (Exception | VerifyError ignored) {
        }

        if (start) {
            try {
                Intent intent = new Intent(this, LoadingRadio.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        setLog("PlayerDreams::Load", "onDestroy");
        super.onDestroy();
    }

    /**
     * Creates a partial wake lock tagged with the context's class name and turns off reference
     * counting while it is not held. The lock is never acquired here.
     */
    public static void setWakeLock(Context context) {
        setLog("PlayerDreams::Load", "setWakeLock");
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName());
            if (wakeLock != null) {
                if (!wakeLock.isHeld())
                    wakeLock.setReferenceCounted(false);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void setWakeLockAcquire(Context context) {
        setLog("PlayerDreams::Load", "setWakeLockAcquire");
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName());
            if (wakeLock != null) {
                if (!wakeLock.isHeld())
                    wakeLock.setReferenceCounted(false);
            }
            // The timeout is 1000 * 60 * 60 * 3 = 10,800,000 ms, so the lock lets go after three
            // hours at most.
            wakeLock.acquire(1000 * 60 * 60 * 3);
            // The radio player also gets a partial wake mode, so the CPU stays awake during its
            // playback.
            if (Radio.radioPlayer != null)
                Radio.radioPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void resetWakeLock(Context context) {
        setLog("PlayerDreams::Load", "resetWakeLock");
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName());
            if (wakeLock != null) {
                // Release is called only when isHeld() reports the lock as held.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLock.release();
                    wakeLock.release();
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void setPreferences(Context context) {
        setLog("PlayerDreams::Load", "setPreferences");
        try {
            if (DEFOULT_SCREEN_TIMEOUT < 0)
                DEFOULT_SCREEN_TIMEOUT = Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception ignored) {
        }

        try {
            // The flag is set before the settings and rows are loaded, so it is already true even
            // if one of them throws.
            isLoadStart = true;

            setPreferencesSettings(context);
            setPreferencesRow(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The widget service is started only when its flag says it is not running. Its state
            // is then refreshed either way.
            if (!ServiceWidget.isServiceWidget) {
                context.startService(new Intent(context, ServiceWidget.class));
            }
        } catch (Exception | VerifyError ignored) {
        }

        try {
            ServiceWidget.setChenge(context);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // startGC runs last, after the service and widget steps, whatever their outcome.
        startGC();
    }

    public static void setPreferencesDM(Context context) {
        setLog("PlayerDreams::Load", "setPreferencesDM");
        // Delegates with a null display.
        setPreferencesDM(context, null);
    }

}
