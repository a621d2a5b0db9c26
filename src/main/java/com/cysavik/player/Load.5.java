package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import com.cysavik.player.service.ServiceMainPlayer;
import com.cysavik.player.service.ServiceReceiver;
import java.util.Locale;

public class Load extends Activity {

    /**
     * The initial value matches the default used when it is loaded. Keep both the same.
     */
    public static int     prefHeadsetMoreButtonPlay = 126;
    public static int AMPLIFIER_MEDIA_PLAYER;

    /**
     * CODE_REPEATE_ON and CODE_SHUFFLE_OFF are the defaults used when nothing is stored, so
     * changing them changes the first-run modes.
     */
    public static int CODE_REPEATE=1, CODE_REPEATE_ON=1, CODE_REPEATE_CIRCLE=0, CODE_SHUFFLE=1, CODE_SHUFFLE_OFF = 0;

    public static long POWER_TIMER_SYSTEM_TIME = 0;
    public static boolean POWER_TIMER = false;
    public static int WIDGET_RAMKA, WIDGET_FON, WIDGET_TEXT, prefVibrationLevel = 30;
    public static  boolean      prefVibration = true;

    public static   String         savePauseForFile       = "";
    public static   long           savePauseForDuration   = 0;
    public static   boolean      prefGlobalShowImage = true,
            prefUseNet = true, prefUseNetOnliWiFi = true, prefImageLoadOfNet = true,
            prefNextTrack = false, prefAutoOnHeadSet = false, prefHeadsetHook = true, prefNotificationOnOff = true,
            prefNotificationColor = false, prefVolumeMuteForPause = true, prefPowerWakeLock = true, prefFocusUnLockPause = true,
            prefVolumeUpTimer = true;
    public static  boolean      prefSlideNextTrack= true, prefCoverImageFullScreen = false, prefCoverCircle = false;
    public static   boolean      prefDriverMode = false, prefMediaPlayerReset = false, prefTimeOut11Sec = false,
            prefPlaylistShowMainScreen = true, prefOpenAutoPlay = false;
    public static   boolean      prefAutoPausaEnable = true, prefAutoPauseView = false;
    public static   boolean      prefPowerDoubleClick = false, prefPowerDoubleClickPlay = false;
    public static   boolean      prefFastJumpOnOff = true;
    public static   boolean      prefScrobling = true, prefOpenFolderUp = true;
    public static   int          prefFontColor = 0xffffffff, prefDopFunBack = 0;
    /**
     * prefImageNoAlbumCircle is the default for prefImageNoAlbum when it is loaded.
     */
    public static   int          prefImageNoAlbum, prefImageNoAlbumCircle = 0;
    /**
     * prefTopMenuOrientAuto and prefTopMenuSizeMiddle serve as the defaults for orientation and
     * size when they are loaded.
     */
    public static   int          prefTopMenuOrientation, prefTopMenuOrientAuto = 2,
            prefTopMenuSize = 2, prefTopMenuSizeMiddle = 2;

    public static boolean   prefVideoShow = true, prefVideoAutoSave = true;

    public static boolean      prefFullScreenMode1 = false,
            prefFullScreenMode2 = false,
            prefStatusBarColor = true;

    public static boolean   prefSizeManualOn = false;
    public static int       prefSizeManualWidth = 0, prefSizeManualHiegth = 0;

    public static SharedPreferences  preferences = null;
    public static boolean      prefPrefHeadsetNotPost = false, prefPrefHeadsetNextPrev = false,
            prefPrefHeadsetSmartMode = true, prefPrefPauseOffNextPrev = false,
            prefPrefScanerTags = true,
            prefLockScreenPower = true, prefLockScreenPowerFullSeekBar = true, prefLockScreenWallpaper = true,
            prefLockScreenClockAmPm = false, prefPrefClearPauseAfterCall = true, prefLockScreenPowerAll = false;
    public static   boolean      prefLockScreenPowerStatusBar = true;
    public static   String           prefLanguare = null, prefEndPlayList = "";
    public static   boolean      prefSync = false;

    public static    String   prefYDiskURL, prefYDiskName = "", prefYDiskPass = "";
    /**
     * The local path starts equal to prefYDiskLocalPathYndex, and that value is also its default
     * when it is loaded.
     */
    public static String     prefYDiskLocalPathYndex = "yandex.disk", prefYDiskLocalPath = prefYDiskLocalPathYndex;

    // стиль эффекта Виртуалайзер
    public static int       prefBassBoster, prefVirtualizer;
    public static boolean   prefVisualizerOn = false;
    /**
     * prefVisualizerTypeCircle2 and prefVisualizerRate2 serve as the defaults for type and rate
     * when they are loaded.
     */
    public static int       prefVisualizerType = 0, prefVisualizerTypeCircle2 = 2,
            prefVisualizerRate = 3, prefVisualizerRate2 = 2;

    public static int       prefTheme = 0;

    public static int       prefThemeFonId = R.drawable.fon_lv, prefThemeFonIdH = R.drawable.fon_lv,
            prefThemeFonType = 1,
            prefThemeFont =0,
            prefThemeColorButton = 0,
            prefThemeFonAlternativ =Color.BLACK;
    public static boolean   prefFonAllScreen = true;

    public static int       prefThemeSizeElement  = 0, prefThemeSizeText = 0;
    public static  int prefActionMediaPlayer = 1;

    /**
     * Reads every setting into the static fields and starts the helper work that depends on them.
     * The whole body sits in one try, so a throw at any step skips all later steps and leaves
     * those fields at their earlier values.
     */
    public static void setPreferencesSettings(Context context){
        Load.setLog("PlayerDreams::Load", "setPreferencesSettings");

        try {
            // Cached on the first call, so later calls reuse the preferences got through the first
            // context.
            if (preferences == null)
                preferences = PreferenceManager.getDefaultSharedPreferences(context);

            prefLanguare = preferences.getString("prefLanguare", null);

            // A missing or empty value keeps the system locale. A failure in switching the locale
            // is caught here, so the other settings still load.
            if (prefLanguare != null && prefLanguare.length() > 0) {
                try {
                    Locale      locale = new Locale(prefLanguare);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    context.getResources().updateConfiguration(config,
                            context.getResources().getDisplayMetrics());
                } catch (Throwable ex){
                    ex.printStackTrace();
                }
            }

            CODE_REPEATE = preferences.getInt("prefRepeate", CODE_REPEATE_ON);
            CODE_REPEATE_CIRCLE = preferences.getInt("prefRepeateCircle", 0);
            CODE_SHUFFLE = preferences.getInt("prefShuffle", CODE_SHUFFLE_OFF);
            // Must be set before the notification colour default and the disk password key below,
            // which both depend on it.
            SDK_INT = Build.VERSION.SDK_INT;

            // Read here but acted on only at the very end. A missing key counts as not first
            // start, so nothing is created.
            boolean     isFirstStart = preferences.getBoolean("isFirstStart", false);

            prefTheme = preferences.getInt("prefTheme", 0);
            prefPowerWakeLock = true;

            prefGlobalShowImage = preferences.getBoolean("prefGlobalShowImage", true);
            prefFocusUnLockPause = preferences.getBoolean( "prefFocusUnLockPause", true );

            prefVibration = preferences.getBoolean("prefVibration", true);
            prefVibrationLevel = preferences.getInt("prefVibrationLevel", 30);

            prefNextTrack = preferences.getBoolean("prefNextTrack", false);
            prefAutoOnHeadSet = preferences.getBoolean("prefAutoOnHeadSet", false);
            prefHeadsetHook = preferences.getBoolean("prefHeadsetHook", true);
            // The key is "prefImageLoad", not the field name.
            prefImageLoadOfNet = preferences.getBoolean("prefImageLoad", true);
            prefNotificationOnOff = preferences.getBoolean("prefNotificationOnOff", true);
            // Only the default depends on the platform level: above 19 it is false, at 19 or below
            // it is true. A stored value wins either way.
            prefNotificationColor = SDK_INT>19 ? preferences.getBoolean("prefNotificationColor", false) : preferences.getBoolean("prefNotificationColor", true);

            prefVolumeMuteForPause = preferences.getBoolean("prefVolumeMuteForPause", true);
            prefPrefHeadsetNotPost = preferences.getBoolean("prefPrefHeadsetNotPost", false);

            prefLockScreenPower = preferences.getBoolean("prefLockScreenPower", true);
            prefLockScreenPowerAll = preferences.getBoolean("prefLockScreenPowerAll", false);
            prefLockScreenPowerStatusBar = preferences.getBoolean("prefLockScreenPowerStatusBar", true);
            prefLockScreenPowerFullSeekBar = preferences.getBoolean("prefLockScreenPowerFullSeekBar", true);
            prefLockScreenWallpaper = preferences.getBoolean("prefLockScreenWallpaper", true);
            prefLockScreenClockAmPm = preferences.getBoolean("prefLockScreenClockAmPm", false);
            prefPrefClearPauseAfterCall = preferences.getBoolean("prefPrefClearPauseAfterCall", true);

            prefNextTrackTypeMode =0;
            prefOrientationMode = preferences.getInt("prefOrientationMode", 0);

            prefPrefHeadsetNextPrev = preferences.getBoolean("prefPrefHeadsetNextPrev", false);
            prefPrefHeadsetSmartMode = preferences.getBoolean("prefPrefHeadsetSmartMode", false);

            prefPrefPauseOffNextPrev = preferences.getBoolean("prefPrefPauseOffNextPrev", false);
            prefPrefScanerTags = preferences.getBoolean("prefPrefScanerTags", true);
            prefSlideNextTrack = preferences.getBoolean("prefSlideNextTrack", true);
            prefEndPlayList = preferences.getString("prefEndPlayList", "");

            prefBassBoster = preferences.getInt("prefBassBoster", 0);
            prefVirtualizer= preferences.getInt("prefVirtualizer", 0);
            prefVisualizerOn = preferences.getBoolean("prefVisualizerOn", false);

            prefCoverImageFullScreen = preferences.getBoolean("prefCoverImageFullScreen", false);
            prefCoverCircle = preferences.getBoolean("prefCoverCircle", false);
            prefPlaylistShowMainScreen = preferences.getBoolean("prefPlaylistShowMainScreen", true);

            // Двойной клик кнопки питания
            prefPowerDoubleClick = preferences.getBoolean("prefPowerDoubleClick", false);
            prefPowerDoubleClickPlay = preferences.getBoolean("prefPowerDoubleClickPlay", false);

            prefTimeOut11Sec = preferences.getBoolean("prefTimeOut11Sec", false);
            prefAutoPausaEnable = preferences.getBoolean("prefAutoPausaEnable", true);
            prefAutoPauseView = preferences.getBoolean("prefAutoPauseView", false);

            prefVisualizerType = preferences.getInt("prefVisualizerType", prefVisualizerTypeCircle2);
            prefVisualizerRate = preferences.getInt("prefVisualizerRate", prefVisualizerRate2);

            prefNotificationOpen = preferences.getInt("prefNotificationOpen", 0);
            prefWidgetOpen        = preferences.getInt("prefWidgetOpen", 1);

            prefScrobling = preferences.getBoolean("prefScrobling", true);

            prefFontColor = preferences.getInt("prefFontColor", 0xffffffff);
            prefMediaPlayerReset = preferences.getBoolean( "prefMediaPlayerReset", false);
            prefOpenAutoPlay = preferences.getBoolean( "prefOpenAutoPlay", false);

            // "prefAdsTypeDef" is the fallback for "prefAdsType", and 2 is used when neither is
            // stored.
            prefAdsType = preferences.getInt("prefAdsTypeDef", 2);
            prefAdsType = preferences.getInt("prefAdsType", prefAdsType);

            prefOpenFolderUp = preferences.getBoolean( "prefOpenFolderUp", true);

            prefDriverMode = preferences.getBoolean( "prefDriverMode", false);

            prefPlaylistTitleName = preferences.getInt("prefPlaylistTitleName", 0);
            // The stored key name differs from the field name. Renaming the key would lose saved
            // values.
            prefPlaylistNumberTrack = preferences.getInt("prefIsShowNumberForMailList", 0);

            prefDopFunBack = preferences.getInt( "prefDopFunBack", prefDopFunBackDef);

            prefDopFunBackEditSec = preferences.getInt("prefDopFunBackEditSec", 1);
            prefDopFunBackEditSecPrev = preferences.getInt("prefDopFunBackEditSecPrev", 10);
            prefDopFunBackEditSecBack = preferences.getInt("prefDopFunBackEditSecBack", 10);

            prefImageNoAlbum = preferences.getInt( "prefImageNoAlbum", prefImageNoAlbumCircle);

            prefTopMenuOrientation = preferences.getInt( "prefTopMenuOrientation", prefTopMenuOrientAuto);
            prefTopMenuSize = preferences.getInt( "prefTopMenuSize", prefTopMenuSizeMiddle);

            prefSizeManualOn    = preferences.getBoolean("prefSizeManualOn", false);
            prefSizeManualWidth = preferences.getInt("prefSizeManualWidth", 0);
            prefSizeManualHiegth= preferences.getInt("prefSizeManualHiegth", 0);


            prefFastJump = preferences.getInt("prefFastJump", 10);
            prefFastJumpOnOff = preferences.getBoolean( "prefFastJumpOnOff", true );
            prefVideoShow = preferences.getBoolean("prefVideoShow", true);
            prefVideoAutoSave = preferences.getBoolean( "prefVideoAutoSave", false);

            // The keys are "prefFullScreen" and "prefFullScreen2".
            prefFullScreenMode1= preferences.getBoolean( "prefFullScreen", false);
            prefFullScreenMode2= preferences.getBoolean( "prefFullScreen2", false);
            prefStatusBarColor= preferences.getBoolean( "prefStatusBarColor", true);
            prefVolumeUpTimer = preferences.getBoolean("prefVolumeUpTimer", true);

            AMPLIFIER_MEDIA_PLAYER = preferences.getInt("prefAmplifier", 0);
            AMPLIFIER_MEDIA_PLAYER=0;

            POWER_TIMER = preferences.getBoolean("prefTimerPower", false);
            POWER_TIMER_SYSTEM_TIME =  preferences.getLong("prefTimerTime", 0);

            // These helpers run mid-way, so fields read after this point are not yet set while
            // they run.
            setPrefAllSongFilterRas(context);
            setPreferencesSettingsUIColor(context);

            prefSync = preferences.getBoolean("prefSync", false);

            setPreferencesEmail( context );

            // Any failure here is swallowed. The disk fields then keep what they held before, and
            // prefYDiskURL may still be null.
            try{
                prefYDiskURL = preferences.getString("prefYDiskURL",   context.getString(R.string.yDiskURL));
                prefYDiskLocalPath = preferences.getString("prefYDiskLocalPath", prefYDiskLocalPathYndex);

                // Name and password are kept in the private "spec" file, not in the default
                // preferences.
                SharedPreferences prefs = context.getSharedPreferences("spec", Context.MODE_PRIVATE);
                prefYDiskName = prefs.getString("prefYDiskName", "");
                prefYDiskPass = prefs.getString("prefYDiskPass", "");
                // An empty stored value is kept as it is. Only a non-empty one is passed through
                // Function.getSaveToPass, with a key that includes SDK_INT.
                if (prefYDiskPass.length() > 0)
                    prefYDiskPass = Function.getSaveToPass(prefYDiskPass, md5("solsolsol123987"+SDK_INT));
            }catch (Throwable ex){}

            prefActionMediaPlayer       = preferences.getInt("prefActionMediaPlayer", 1);

            prefThemeSizeElement        = preferences.getInt("prefThemeSizeElement", 0);
            prefThemeSizeText           = preferences.getInt("prefThemeSizeText", 0);

            WIDGET_RAMKA         = preferences.getInt( "prefWidgetRamka", 0);
            WIDGET_FON           = preferences.getInt( "prefWidgetFon", 0);
            WIDGET_TEXT          = preferences.getInt( "prefWidgetText", 1);

            // 1 (the default) means any network, 2 means Wi-Fi only, and any other value turns
            // network use off.
            int             v = preferences.getInt("prefNet", 1);
            if (v==1){
                prefUseNet = true;
                prefUseNetOnliWiFi = false;
            }else if (v==2){
                prefUseNet = true;
                prefUseNetOnliWiFi = true;
            }else{
                prefUseNet = false;
                prefUseNetOnliWiFi = false;
            }

            prefThemeColorButton = preferences.getInt( "prefThemeColorButton", 0);
            // The key is "prefThemeFontType", while the field is prefThemeFonType.
            prefThemeFonType = preferences.getInt( "prefThemeFontType", 1);
            prefThemeFont = preferences.getInt( "prefThemeFont", THEME_FONT_BLACK);

            prefFonAllScreen = preferences.getBoolean( "prefFonAllScreen", true);
            prefThemeFonAlternativ = preferences.getInt( "prefThemeFonAlternativ", Color.BLACK);

            // -1 marks that there is no separate second background. It is replaced below by the
            // main id. A theme value of 0 gives id 0, and unknown values fall back to fon_lv.
            prefThemeFonIdH = -1;
            if (preferences.getInt( "prefThemeFont", THEME_FONT_BLACK)==0) prefThemeFonId = 0;
            else
            if (preferences.getInt( "prefThemeFont", THEME_FONT_BLACK)==2) prefThemeFonId = R.drawable.fon_lv_2;
            else if (preferences.getInt( "prefThemeFont", THEME_FONT_BLACK)==5) prefThemeFonId = R.drawable.fon_lv_5;
            else if (preferences.getInt( "prefThemeFont", THEME_FONT_BLACK)==3) prefThemeFonId = R.drawable.fon_lv_3;
            else if (preferences.getInt( "prefThemeFont", THEME_FONT_BLACK)==4) prefThemeFonId = R.drawable.fon_lv_4;
            else if (preferences.getInt( "prefThemeFont", THEME_FONT_BLACK)==THEME_FONT_WHITE) prefThemeFonId = R.drawable.fon_lv_777;

            else if (preferences.getInt( "prefThemeFont", THEME_FONT_BLACK)==THEME_FONT_SPACE1) {
                prefThemeFonId = R.drawable.fon_space1_w;
                prefThemeFonIdH = R.drawable.fon_space1_h;
            }else if (preferences.getInt( "prefThemeFont", THEME_FONT_BLACK)==THEME_FONT_MUSIC1) {
                prefThemeFonId = R.drawable.fon_music1_w;
                prefThemeFonIdH = R.drawable.fon_music1_h;
            }else  prefThemeFonId = R.drawable.fon_lv;


            // Если отдельного фона нет, используется основной
            if (prefThemeFonIdH==-1) prefThemeFonIdH = prefThemeFonId;

            // -1 stands for a missing key. These defaults are written once, with a synchronous
            // commit, and a stored -1 is treated as missing and overwritten.
            if (preferences.getInt("prefHeadsetHookCodeOfF", -1)==-1)  preferences.edit().putInt("prefHeadsetHookCodeOfF", HEADSET_HOOK_CODE_PLAY).commit();
            if (preferences.getInt("prefHeadsetHookCodeOfFF", -1)==-1)  preferences.edit().putInt("prefHeadsetHookCodeOfFF", HEADSET_HOOK_CODE_NEXT).commit();
            if (preferences.getInt("prefHeadsetHookCodeOfFFF", -1)==-1) preferences.edit().putInt("prefHeadsetHookCodeOfFFF", HEADSET_HOOK_CODE_BACK).commit();
            if (preferences.getInt("prefHeadsetHookCodeOfL", -1)==-1)   preferences.edit().putInt("prefHeadsetHookCodeOfL", HEADSET_HOOK_CODE_OPEN).commit();

            prefHeadsetMoreButtonPlay = preferences.getInt( "prefHeadsetMoreButtonPlay", 126);
            prefHeadsetMoreButtonPause = preferences.getInt( "prefHeadsetMoreButtonPause", 127);
            prefHeadsetMoreButtonPause2 = preferences.getInt( "prefHeadsetMoreButtonPause2", 79);
            prefHeadsetMoreButtonPause3 = preferences.getInt( "prefHeadsetMoreButtonPause3", 85);
            prefHeadsetMoreButtonNext = preferences.getInt( "prefHeadsetMoreButtonNext", 87);
            prefHeadsetMoreButtonBack = preferences.getInt( "prefHeadsetMoreButtonBack", 88);
            prefHeadsetMoreButtonStop = preferences.getInt( "prefHeadsetMoreButtonStop", 86);
            prefHeadsetMoreButtonOpen = preferences.getInt( "prefHeadsetMoreButtonOpen", 43);

            prefHeadsetMoreButtonVolumeUp = preferences.getInt( "prefHeadsetMoreButtonVolumeUp", KeyEvent.KEYCODE_VOLUME_UP);
            prefHeadsetMoreButtonVolumeDown = preferences.getInt( "prefHeadsetMoreButtonVolumeDown", KeyEvent.KEYCODE_VOLUME_DOWN);
            prefHeadsetMoreButtonVolumeMute = preferences.getInt( "prefHeadsetMoreButtonVolumeMute", 164);

            prefHeadsetMoreButtonSave = preferences.getInt( "prefHeadsetMoreButtonSave", 47);
            prefHeadsetMoreButtonRadio = preferences.getInt( "prefHeadsetMoreButtonRadio", 46);

            prefHeadsetMoreButtonSearch = preferences.getInt( "prefHeadsetMoreButtonSearch", 84);
            prefHeadsetMoreButtonFavorite = preferences.getInt( "prefHeadsetMoreButtonFavorite", 34);

            try{
                // The flag keeps the receiver service from being started again. A failure to start
                // it is ignored so the rest still loads.
                if (!ServiceReceiver.isServiceReceiver) context.startService(new Intent(context, ServiceReceiver.class));
            }catch (Throwable ex){}

            setScreenLockActivity();

            // Loads the playlist only in action mode 1 and only when it is not loaded yet, so
            // repeated calls do not reload it.
            if (prefActionMediaPlayer==1 && ServiceMainPlayer.rowMainList==null){
                queryDBPlayList( context );
            }
            // Has its own try so a bad stored type here does not skip the focus setup and
            // directory creation after it.
            try {
                savePauseForFile = preferences.getString("prefSavePauseForFile", "");
                savePauseForDuration = preferences.getLong("prefSavePauseForDuration", 0);
            }  catch (Throwable ex){
                ex.printStackTrace();
            }
            setChangeFocus(context);
            // Runs in the background on the thread pool, so directory creation does not block the
            // caller.
            if (isFirstStart)
                new createDirAsynk().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

        } catch (Throwable ex){
        // Only logged. Settings read before the failure stay applied, and the rest keep their
        // previous values.
        ex.printStackTrace();
    }
    }


}
