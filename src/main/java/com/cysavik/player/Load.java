package com.cysavik.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.session.MediaSession;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Random;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import com.cysavik.player.service.ServiceMainPlayer;
import java.io.File;
import java.util.logging.Logger;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AndroidRuntimeException;
import java.lang.ref.WeakReference;
import android.util.DisplayMetrics;
import android.view.Display;
import android.content.res.Configuration;
import android.os.AsyncTask;
import com.cysavik.player.service.ServiceReceiver;
import java.util.Locale;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.drawable.Drawable;
import android.util.Patterns;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.util.Arrays;
import java.util.regex.Pattern;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.graphics.PorterDuff;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.PlaybackStateCompat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.media.MediaMetadataCompat;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import android.media.MediaPlayer;
import android.support.v4.content.FileProvider;
import java.io.IOException;
import android.app.NotificationChannel;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import java.io.FileInputStream;
import java.io.InputStream;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.os.Message;
import java.io.FileFilter;
import android.provider.BaseColumns;
import android.view.Gravity;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import java.io.FileOutputStream;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.StatFs;
import java.nio.channels.FileChannel;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.media.MediaMetadataRetriever;
import android.database.sqlite.SQLiteException;
import android.database.DatabaseUtils;

/**
 * Every field here is static, so one copy is shared by every component in the process. The fields
 * go back to these initial values whenever the process is recreated, so a value that must outlive
 * the process has to be kept somewhere else, such as preferences.
 */
public class Load extends Activity
{
    private static final String TAG = "PlayerDreams::Load";
    private static Random rnd = new Random();

    public static boolean isActivityMainStart = false;
    public static SharedPreferences preferences;
    /**
     * This is a compile-time constant, so other classes keep their own inlined copy of its value.
     */
    public static final boolean isRadioUpdate = true; 

    public static String savePauseForFile = "";
    public static long savePauseForDuration = 0;
    
    public static Toast toast;

    public static String nowPlayListForSavePauseDBMainPlayer;
    /**
     * volatile publishes each new path reference to all threads. Callers that read it several
     * times may still see different values between reads.
     */
    public static volatile String HISTORY_NOW_PLAYING_PATH;


    /**
     * volatile makes each read see the latest write from any thread. It does not make
     * read-modify-write steps such as ++ atomic.
     */
    public static volatile int ID_FOR_PLAYER_AND_EQUALIZER = 1234;
    /**
     * This starts at 0, which matches none of the 1 to 4 MP codes below until it is assigned.
     */
    public static volatile int ID_FOR_PLAYER_AND_EQUALIZER_MP;

    /**
     * These codes run from 1 to 4, one for each player.
     */
    public static final int ID_FOR_PLAYER_AND_EQUALIZER_MP_MAIN = 1;
    public static final int ID_FOR_PLAYER_AND_EQUALIZER_MP_FOLDER = 2;
    public static final int ID_FOR_PLAYER_AND_EQUALIZER_MP_RADIO = 3;
    public static final int ID_FOR_PLAYER_AND_EQUALIZER_MP_CLOUD = 4;

    /**
     * This starts at -1, which is outside the 1 to 4 player codes.
     */
    public static volatile int ID_FOR_PLAYER_AND_EQUALIZER_JOB = -1;

    /**
     * volatile makes a change to this flag visible across threads. A separate check followed by a
     * set is still two steps, and another thread can act between them.
     */
    static volatile boolean is_asyncInsertDBPlaylist = false;


    public static boolean isShowAds = false;
    public static boolean isShowAdsOutIntent = false;






    public static final int CODE_TYPE_NOTIFICATION_PLAYER_MAIN = 1;
    public static final int CODE_TYPE_NOTIFICATION_PLAYER_FOLDER = 2;



    /**
     * Both durations start at -1, which MediaPlayer.getDuration also returns when no duration is
     * available. Treat -1 as "not known yet" rather than as a length.
     */
    public static int mediaPlayerDuration = -1;
    public static int mediaPlayerFolderDuration = -1;
    public static boolean mediaPlayerDurationNull = false;

    public static boolean isStopAsyncFolder = false;
    public static boolean isStopAsyncAll = false;




    /**
     * These are broadcast action strings. Receivers match them by exact text, so they must stay
     * character for character as written.
     */
    public static final String AVRCP_META_CHANGED = "com.android.music.metachanged";
    public static final String AVRCP_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";








    /**
     * These sizes start at 800 and only hold until the real display size has been measured.
     */
    public static int DISPLAY_MAIN_WIDTH = 800;
    public static int DISPLAY_MAIN_HEIGHT = 800;

    public static int DISPLAY_MAIN_STATUSBAR = 0;
    public static int DISPLAY_MAIN_MAX = 800;
    public static int DISPLAY_MAIN_MIN = 800;

    public static int DISPLAY_MAIN_WIDTH_TEST2APP = 0;
    public static int DISPLAY_MAIN_HEIGHT_TEST2APP = 0;
    public static boolean is2AppToScreen = false;

    
    /**
     * These are static final boolean constants, so the compiler inlines them. Code guarded by an
     * if on a false constant is compiled out. Changing one of them means recompiling every class
     * that reads it, not only this one.
     */
    public static final boolean isTAGGC = false;
    public static final boolean isTAG = false;
    public static final boolean isTAGALL = false;

    public static final boolean isTagCoverGetSource = false;

    public static final boolean isDEBUG = false;

    /**
     * Repeate
     */
    public static int CODE_REPEATE_OFF = 0;     
    public static int CODE_REPEATE_ON = 1;      
    public static int CODE_REPEATE_ONE = 2;     
    /**
     * This has the same value, 0, as CODE_REPEATE_OFF, so a test of CODE_REPEATE against either
     * one matches both. These codes are not final, so they can be reassigned at run time and
     * cannot be used as switch case labels.
     */
    public static int CODE_REPEATE_CIRCLE = 0;  
    /**
     * The default repeat mode is CODE_REPEATE_ON, which is 1.
     */
    public static int CODE_REPEATE = CODE_REPEATE_ON;        
    /**
     * SHuffle
     */
    public static int CODE_SHUFFLE_OFF = 0; 
    /**
     * Shuffle codes run from 0 to 2, and the default below is CODE_SHUFFLE_ON, which is 1.
     */
    public static int CODE_SHUFFLE_ON = 1;  
    public static int CODE_SHUFFLE_BACK = 2; 
    public static int CODE_SHUFFLE = CODE_SHUFFLE_ON; 
    
    /**
     * Title codes are 0 to 1 and number-style codes are 0 to 7. prefPlaylistTitleName and
     * prefPlaylistNumberTrack default to the 0 code of each set.
     */
    public static final int CODE_PLAYLIST_TITLE_NAME_TAG = 0; 
    public static final int CODE_PLAYLIST_TITLE_NAME_FILE = 1; 
    public static final int CODE_PLAYLIST_NUMBER_NO_BITRATE = 0; 
    public static final int CODE_PLAYLIST_NUMBER_NAME_BITRATE = 1; 
    public static final int CODE_PLAYLIST_NUMBER_ARTIST_BITRATE = 2; 
    public static final int CODE_PLAYLIST_NUMBER_RD_BITRATE = 3; 
    public static final int CODE_PLAYLIST_NUMBER_NAME = 4; 
    public static final int CODE_PLAYLIST_NUMBER_ARTIST = 5; 
    public static final int CODE_PLAYLIST_NUMBER_RD = 6; 
    public static final int CODE_PLAYLIST_NUMBER_NO = 7; 



    /**
     * Widget
     */
    public static String ACTION_WIDGET_PLAY = "ACTION_WIDGET_PLAY";
    public static String ACTION_WIDGET_BACK = "ACTION_WIDGET_BACK";
    public static String ACTION_WIDGET_NEXT = "ACTION_WIDGET_NEXT";
    public static String ACTION_WIDGET_SHUFFLE = "ACTION_WIDGET_SHUFFLE";
    public static String ACTION_WIDGET_REPEATE = "ACTION_WIDGET_REPEATE";
    public static String ACTION_WIDGET_OPEN = "ACTION_WIDGET_OPEN";
    public static String ACTION_WIDGET_SAVE = "ACTION_WIDGET_SAVE";
    public static String ACTION_WIDGET_CLOSE = "ACTION_WIDGET_CLOSE";
    
    /**
     * POWER
     */
    public static AlarmManager alarmTimer = null;
    public static AlarmManager alarmTime = null;
    public static int POWER_TIMER_HOUR = 0;
    public static int POWER_TIMER_MINUTE = 0;
    public static int POWER_TIME_HOUR = 0;
    public static int POWER_TIME_MINUTE = 0;

    public static long POWER_TIMER_SYSTEM_TIME = 0; 
    public static boolean POWER_TIMER = false; 

    /**
     * VOLUME
     */
    public static int VOLUME_MUTE_OLD_POSITION = 0;
    
    /**
     * Open folder
     */
    public static int OPENFOLDER_TOP_SCROLL_X = 0;
    
    /**
     * Notification
     */
    public static int NOTIFICATION_ID_PLAYER = 1;
    
    public static Notification notificationMain;
    public static RemoteViews notificationView;
    public static NotificationManager nm;



    public static boolean isActivityCloudStart = false;
    public static boolean isActivityTagEditorStart = false;
    public static boolean isActivityPreferencesEqualizerStart = false;
    public static boolean isActivityPreferencesStart = false;
    public static boolean isActivityTextSongStart = false;
    public static boolean isActivityWidgetControl = false;
    

    public static boolean isPay = false;
    public static boolean isWriteSD = false;


    /**
     * ID JOB SCREEN LOCK
     */
    public static volatile int idForActivityMain = 0;
    public static boolean isScreenLockActivity = false;
    /**
     * This copies idForActivityMain once, when the class is initialised, so it starts at 0. Later
     * writes to idForActivityMain are not followed here; each field has to be set on its own.
     */
    public static volatile int idForActivityScreenLock = idForActivityMain;



    /**
     * Destroy
     */
    public static boolean isDestroyMain = false;
    public static boolean isLoadStart = false;
    public static boolean isActivityOpenFolderStart = false;
    public static boolean isOpenFolderStart = false;
    public static boolean isActivityRadioStart = false;
    public static boolean isActivityHystoryStart = false;
    public static boolean isActivityTabsStart = false;

    /**
     * Screen lock
     */
    public static ArrayList<RowMainList> rowScreenLock = null;
    /**
     * These lists and rowScreenLock above start as null, not as empty lists. Every reader must
     * handle null until a list has been built.
     */
    public static ArrayList<RowFiles> rowNewFiles = null;
    public static ArrayList<RowFiles> rowAddFiles = null;
    
    /**
     * Radio
     */
    public static String presetRadio;
    
    /**
     * HeadSet
     */
    public static ReceiverHeadSet receiver;
    public static IntentFilter receiverFilter;


    /**
     * Widget
     */
    public static boolean WIDGET_UPDATE_41 = false;
    public static boolean WIDGET_UPDATE_42 = false;
    public static boolean WIDGET_UPDATE_44 = false;
    public static boolean WIDGET_UPDATE_21 = false;
    public static boolean WIDGET_UPDATE_22 = false;
    public static boolean WIDGET_UPDATE_51 = false;
    
    /**
     * The frame and background codes each run from 0 to 2, and the text codes from 0 to 1. The
     * defaults below are the 0 (dark) value of each set.
     */
    public static final int WIDGET_RAMKA_DARK = 0; 
    public static final int WIDGET_RAMKA_GREEN = 1; 
    public static final int WIDGET_RAMKA_TRANS = 2; 
    public static final int WIDGET_FON_DARK = 0; 
    public static final int WIDGET_FON_LIGHT = 1; 
    public static final int WIDGET_FON_TRANS = 2; 
    public static final int WIDGET_TEXT_DARK = 0; 
    public static final int WIDGET_TEXT_LIGTH = 1; 
    
    public static int WIDGET_RAMKA = WIDGET_RAMKA_DARK; 
    public static int WIDGET_FON = WIDGET_FON_DARK; 
    public static int WIDGET_TEXT = WIDGET_TEXT_DARK; 
    

        
    
    /**
     * cover image
     */
    public static double iMaxWidth = 0;
    public static double iMinWidth = 0;
    public static int iSizeShadow = 0;
    public static double countPixelInMm = 0;

  
    /**
     * FolderSongList
     */
    public static String FOLDER_FILTER_SONG_ARTIST = "";
    public static int FOLDER_FILTER_SONG_ARTIST_TEMPTAG = -1;
    public static String FOLDER_FILTER_SONG_ALBUM = "";
    public static String FOLDER_FILTER_ALBUM_ARTIST = "";
    /**
     * POST ACTIVITY
     */
    public static int CODE_FOLDER_ACTIVE_BODY = -1;
    public static int prefFolderActiveBody = 0;
    public static int prefVibrationLevel = 30;

    public static final int CODE_PREFERENCES_ACTIVE_BODY_PREF = 0;
    public static final int CODE_PREFERENCES_ACTIVE_BODY_NOTIF = 1;
    public static final int CODE_PREFERENCES_ACTIVE_BODY_INTERNET = 2;
    public static final int CODE_PREFERENCES_ACTIVE_BODY_RECORD = 3;
    public static final int CODE_PREFERENCES_ACTIVE_BODY_PREF_HEADSET_BUUTON = 4;
    public static final int CODE_PREFERENCES_ACTIVE_BODY_RAZMER = 5;
    public static final int CODE_PREFERENCES_ACTIVE_BODY_DOPFUNCBACK = 6;

    /**
     * Pref General
     */
    public static boolean prefVibration = true;
    public static boolean prefGlobalShowImage = true;
    public static boolean prefUseNet = true;
    public static boolean prefUseNetOnliWiFi = true;
    public static boolean prefImageLoadOfNet = true;

    /**
     * Pref HeadSet
     */
    public static boolean prefNextTrack = false;
    public static boolean prefAutoOnHeadSet = false;
    public static boolean prefHeadsetHook = true;

    /**
     * Pref Power
     */
    public static boolean prefNotificationOnOff = true;
    public static boolean prefNotificationColor = false;
    public static boolean prefVolumeMuteForPause = true;
    public static boolean prefPowerWakeLock = true;
    public static boolean prefFocusUnLockPause = true;
    public static boolean prefPrefHeadsetNotPost = false;
    public static boolean prefPrefHeadsetNextPrev = false;
    public static boolean prefPrefHeadsetSmartMode = true;
    public static boolean prefPrefHeadsetBTInsert = false;
    public static boolean prefPrefPauseOffNextPrev = false;
    public static boolean prefPrefScanerTags = true;
    public static int prefNotificationOpen = 0;
    public static int prefWidgetOpen = 0;
    public static boolean prefLockScreenPower = true;
    public static boolean prefLockScreenPowerAll = false;
    public static boolean prefLockScreenPowerStatusBar = true;
    public static boolean prefLockScreenPowerFullSeekBar = true;
    public static boolean prefLockScreenWallpaper = true;
    public static boolean prefLockScreenClockAmPm = false;
    public static boolean prefPrefClearPauseAfterCall = true;

    /**
     * Pref Now
     */
    public static boolean prefSlideNextTrack = true;
    public static boolean prefCoverImageFullScreen = false;
    public static boolean prefCoverCircle = false;
    public static boolean prefPlaylistShowMainScreen = true;
    public static boolean prefAutoPausaEnable = true;
    public static boolean prefAutoPauseView = false;
    public static boolean prefPowerDoubleClick = false;
    public static boolean prefPowerDoubleClickPlay = false;
    public static boolean prefTimeOut11Sec = false;
    public static boolean prefTopMenuMain = true;
    public static boolean prefMediaPlayerReset = false;
    public static boolean prefOpenAutoPlay = false;
    public static boolean prefOpenAutoPlayOneRaz = false;

    /**
     * Pref OpenFolder
     */
    public static boolean prefOpenFolderUp = true;
    public static boolean prefDriverMode = false;   
    public static boolean prefFastJumpOnOff = true; 
    public static boolean prefVolumeUpTimer = true;

    /**
     * EndPlayList
     */
    public static String prefEndPlayList = "";
    public static int prefCountPlayList = 0;
    public static boolean prefIsOpenPlayList = false;
    public static String prefEndPlayListUpdateFolder = "";
    public static int prefEndPlayListTime = 0;
    
    /**
     * Yandex Disk
     */
    public static String prefYDiskName = "";
    public static String prefYDiskPass = "";
    public static String prefYDiskURLYandex = "https://webdav.yandex.ru";
    public static String prefYDiskURLMail = "https://webdav.cloud.mail.ru";
    public static String prefYDiskURL4shared = "https://webdav.4shared.com";
    public static String prefYDiskURLBox = "https://dav.box.com";
    /**
     * Unlike the URL strings above it, this starts null. It holds nothing until one of them, or
     * another value, is assigned.
     */
    public static String prefYDiskURL;

    public static String prefYDiskLocalPathYndex = "yandex.disk";
    public static String prefYDiskLocalPathMail = "mail.ru";
    public static String prefYDiskLocalPath4shared = "4shared.com";
    /**
     * This copies the current value once, at class initialisation. Reassigning
     * prefYDiskLocalPathYndex later does not change this field, and reassigning this field does
     * not change that one.
     */
    public static String prefYDiskLocalPath = prefYDiskLocalPathYndex;

    /**
     * Pref Theme
     */
    public static int prefThemeSizeButton1 = 0; 
    public static int prefThemeSizeElement = 0; 
    public static int prefThemeSizeText = 0;
    public static int prefThemeColorButton = 0; 
    public static boolean isChengeThemeColorButton = false; 
    /**
     * R.drawable values are resource ids generated at build time. They can differ between builds,
     * so a raw number saved from one build may not point to the same drawable in another.
     */
    public static int prefThemeFonId = R.drawable.fon_lv; 
    public static int prefThemeFonIdH = R.drawable.fon_lv; 
    public static int prefThemeFonType = 1; 
    /**
     * The background type codes run from 1 to 6. prefThemeFonType above starts at 1, which is
     * THEME_FON_TYPE_REPEAT.
     */
    public static final int THEME_FON_TYPE_REPEAT = 1;
    public static final int THEME_FON_TYPE_CENTER = 2;
    public static final int THEME_FON_TYPE_RESIZE = 3;
    public static final int THEME_FON_TYPE_REPEAT4 = 4;
    public static final int THEME_FON_TYPE_REPEAT8 = 5;
    public static final int THEME_FON_TYPE_REPEAT16 = 6;
    
    public static int prefThemeFont = 0; 


    /**
     * Top menu
     */
    public static int prefTopMenuOrientation = 0; 
    /**
     * prefTopMenuOrientation above starts at 0, which equals prefTopMenuOrientTop. prefTopMenuSize
     * starts at 2, which equals prefTopMenuSizeMiddle.
     */
    public static int prefTopMenuOrientTop = 0; 
    public static int prefTopMenuOrientLeft = 1; 
    public static int prefTopMenuOrientAuto = 2; 
    public static int prefTopMenuSize = 2; 
    public static int prefTopMenuSizeSmall = 1; 
    public static int prefTopMenuSizeMiddle = 2; 
    public static int prefTopMenuSizeBig = 3; 

    /**
     * Pref Theme colst
     */
    public static boolean prefFonAllScreen = true;
    public static int prefTheme = 0; 
    public static boolean prefVisualizerOn = false; 
    public static int prefVisualizerType = 0; 
    /**
     * prefVisualizerType starts at 0, which equals prefVisualizerTypeCircle.
     */
    public static int prefVisualizerTypeCircle = 0; 
    public static int prefVisualizerTypeLine = 1; 
    public static int prefVisualizerTypeCircle2 = 2; 
    public static int prefVisualizerTypeCircle3 = 3; 
    /**
     * The default rate 3 equals prefVisualizerRate3 below.
     */
    public static int prefVisualizerRate = 3; 
    public static int prefVisualizerRate1 = 1; 
    public static int prefVisualizerRate2 = 2; 
    public static int prefVisualizerRate3 = 3; 
    public static int prefVisualizerRate4 = 4; 
    public static int prefVisualizerRate5 = 5; 
    public static boolean isScreenOn = true; 
    public static int prefBassBoster = 0; 
    public static int prefVirtualizer = 0; 
    public static boolean prefHigtPriority = false; 
    public static String prefLanguare = null;
    public static String prefEmail = ""; 
    public static boolean prefSync = false; 
    public static boolean prefArtistStyleGrid = false; 
    public static boolean prefAlbumStyleGrid = false; 
    public static boolean prefScrobling = true; 

    /**
     * FONT
     */

    public static int THEME_FONT_BLACK = 1;
    /**
     * The font codes are 1, 777, 1001 and 1002. They are not consecutive, so they cannot be used
     * as array indices.
     */
    public static int THEME_FONT_WHITE = 777;
    public static int THEME_FONT_SPACE1 = 1001;
    public static int THEME_FONT_MUSIC1 = 1002;

    /**
     * Color for fon
     */
    public static int prefFontColor = -1;
    /**
     * prefFontColor above and this field both start at -1. Read as an ARGB int, -1 is 0xFFFFFFFF,
     * which is opaque white, so it is a real colour rather than an empty value.
     */
    public static int prefFontColorForFon = -1;
    /**
     * Alpha runs from 0 to 255, and 255 is the fully opaque end of that range.
     */
    public static int prefThemeUITransparent = 255;

    /**
     * Color.rgb always produces an opaque colour with alpha 255. For example, rgb(220, 220, 220)
     * is 0xFFDCDCDC.
     */
    public static int prefColorFormForWhite = Color.rgb(220, 220, 220);
    public static int prefColorFormForWhitePanel = Color.rgb(200, 200, 200);
    public static int prefColorFormForWhitePanel2 = Color.rgb(180, 180, 180);
    public static int prefColorFormForWhitePanelTransparent = Color.rgb(200, 200, 200);
    public static int prefColorFormForDarkPanelTransparent = Color.rgb(40, 40, 40);
    public static int prefColorFormForWhitePlaylistTransparent = Color.rgb(200, 200, 200);
    public static int prefColorFormForSpacePanelTransparent = Color.rgb(10, 10, 10);
    public static int prefColorFormForDarkPlaylistTransparent = Color.rgb(40, 40, 40);
    public static int prefColorFormForStatusBar = Color.rgb(10, 10, 10);

    /**
     * parseColor reads #AARRGGBB. Alpha 0xD0 is 208 of 255 (about 82% opaque), and 0xB0 below is
     * 176 of 255 (about 69%).
     */
    public static int prefColorFormForPanelTransWhite = Color.parseColor("#D0EEEEEE");
    public static int prefColorFormForPanelTransDark = Color.parseColor("#B0000000");
    
    /**
     * Alternativ dark theme
     */
    public static int prefThemeFonAlternativ = Color.rgb(0, 0, 0);
    
    
    /**
     * Image no name
     */
    public static int prefImageNoAlbum = 0;
    public static int prefImageNoAlbumCircle = 0;
    public static int prefImageNoAlbumNota = 1;
    public static int prefImageNoAlbumNull = 2;
    public static int prefImageNoAlbumLoad = 3;
    
    /**
     * Screen mode
     */
    public static boolean prefFullScreenMode1 = false;
    public static boolean prefFullScreenMode2 = false;
    
    /**
     * StatusBar
     */
    public static boolean prefStatusBarColor = true;


    /**
     * Video
     */
     public static boolean prefVideoShow = true;
     public static boolean prefVideoAutoSave = true;
     public static boolean isLVMarginsVideoHeight = false;
     
    /**
     * Manual mode size
     */
    public static boolean prefSizeManualOn = false;
    /**
     * A Java integer literal with a leading zero is read as octal. 000 is still 0, but a value
     * such as 0720 here would mean 464, not 720.
     */
    public static int prefSizeManualWidth = 000;
    public static int prefSizeManualHiegth = 000;
    
    /**
     * Keyboard
     */
    public static int prefHeadsetMoreButtonPlay = KeyEvent.KEYCODE_MEDIA_PLAY; 
    /**
     * Each value is an Android KeyEvent key code. Pause has three codes, so a key press counts as
     * pause if it matches any one of them.
     */
    public static int prefHeadsetMoreButtonPause = KeyEvent.KEYCODE_MEDIA_PAUSE; 
    public static int prefHeadsetMoreButtonPause2 = KeyEvent.KEYCODE_HEADSETHOOK; 
    public static int prefHeadsetMoreButtonPause3 = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE; 
    public static int prefHeadsetMoreButtonNext = KeyEvent.KEYCODE_MEDIA_NEXT; 
    public static int prefHeadsetMoreButtonBack = KeyEvent.KEYCODE_MEDIA_PREVIOUS; 
    public static int prefHeadsetMoreButtonStop = KeyEvent.KEYCODE_MEDIA_STOP; 
    public static int prefHeadsetMoreButtonOpen = KeyEvent.KEYCODE_O; 
    public static int prefHeadsetMoreButtonVolumeUp = KeyEvent.KEYCODE_VOLUME_UP; 
    public static int prefHeadsetMoreButtonVolumeDown = KeyEvent.KEYCODE_VOLUME_DOWN; 
    public static int prefHeadsetMoreButtonVolumeMute = KeyEvent.KEYCODE_VOLUME_MUTE; 
    public static int prefHeadsetMoreButtonSave = KeyEvent.KEYCODE_S; 
    public static int prefHeadsetMoreButtonRadio = KeyEvent.KEYCODE_R; 
    public static int prefHeadsetMoreButtonSearch = KeyEvent.KEYCODE_SEARCH; 
    public static int prefHeadsetMoreButtonFavorite = 34; 
    
    /**
     * DopFunBack 
     */
    public static int prefDopFunBack = 0; 
    /**
     * prefDopFunBack starts at 0, which equals prefDopFunBackDef. The two 30 values below are
     * counts and not mode codes.
     */
    public static int prefDopFunBackEditSec = 1; 
    public static int prefDopFunBackEditSecPrev = 30; 
    public static int prefDopFunBackEditSecBack = 30; 
    public static int prefDopFunBackDef = 0; 
    public static int prefDopFunBackDefBack = 1; 
    public static int prefDopFunBackEndSec = 2; 
    public static int prefDopFunBackFav = 3; 
    public static int prefDopFunBackHistDoig = 4; 
    public static int prefDopFunBackHistNedoig = 5; 
    public static int prefDopFunBackEndSecPrev = 6; 
    public static int prefDopFunBackEndSecBack = 7; 
    
    /**
     * PLAYLIST STYLE
     */
    public static int prefPlaylistTitleName = CODE_PLAYLIST_TITLE_NAME_TAG; 
    public static int prefPlaylistNumberTrack = CODE_PLAYLIST_NUMBER_NO_BITRATE; 


    /**
     * Ads
     */

    public static final int prefAdsTypeBaner = 1;
    public static final int prefAdsTypeFullScreen = 2;
    public static int prefAdsType = 0;

    public static int prefAdsProzShowFullScreen = 50;


    /**
     * Screen Lock
     */
    public static long longTimeScreenLock = 0;
    /**
     * prefOrientationMode, declared further down, defaults to prefOrientationModeAuto.
     */
    public static final int prefOrientationModeAuto = 0; 
    public static final int prefOrientationModeH = 1; 
    public static final int prefOrientationModeV = 2; 
    /**
     * All song FILTER
     */
    public static ArrayList<String> prefAllSongFilterRas = null;
    /**
     * This list and prefAllSongFilterRas above start as null, so callers must check for null
     * before iterating.
     */
    public static ArrayList<String> prefAllSongFilterRasOff = null;
    /**
     * All songList NEXT
     */
    public static ArrayList<Integer> rowMainListRandomPosition = null;

    /**
     * Notification
     */
    public static final int prefNotificationOpenControl = 0; 
    /**
     * Notification open codes are 0 to 1, and prefNotificationOpen defaults to 0, which is
     * control.
     */
    public static final int prefNotificationOpenApp = 1; 

    /**
     * Widget
     */
    public static final int prefWidgetOpenControl = 0; 
    /**
     * Widget open codes are 0 to 1, and prefWidgetOpen defaults to 0, which is control.
     */
    public static final int prefWidgetOpenApp = 1; 

    /**
     * NextTrackMode
     */
    public static final int prefNextTrackTypeModeClick = 0;
    public static final int prefNextTrackTypeModeLongClick = 1;
    public static final int prefNextTrackTypeModeDoubleClick = 2;  
    /**
     * The default mode is a single click, code 0.
     */
    public static int prefNextTrackTypeMode = prefNextTrackTypeModeClick;  

        /**
     * LoadEndForm
     */
    public static final int prefLoadEndFormMain= 0; 
    public static final int prefLoadEndFormOpenFolder= 1; 
    /**
     * The default form is prefLoadEndFormMain, which is 0.
     */
    public static int prefLoadEndForm = prefLoadEndFormMain;  
    public static boolean prefLoadEndFormNoSave = false;        
    
    /**
     * FastJumpSec
     */
    public static int prefFastJump = 10;
    
    /**
     * OrientationMode
     */
    public static int prefOrientationMode = prefOrientationModeAuto;

    /**
     * Action pref
     */
    public static final int prefActionMediaPlayerMain= 1; 
    public static final int prefActionMediaPlayerFolder= 2; 
    public static final int prefActionMediaPlayerSong= 3; 
    /**
     * The default player is prefActionMediaPlayerMain, which is 1.
     */
    public static int prefActionMediaPlayer = prefActionMediaPlayerMain;  
    
    
    /**
     * Hook
     */
    public static int RECEIVER_HEADSETHOOK_INT = 0;
    public static String RECEIVER_HEADSETHOOK_COMMAND = "";
    public static long RECEIVER_HEADSETHOOK_UPTIME = 0;

    /**
     * These codes run from 1 to 9. RECEIVER_HEADSETHOOK_INT above starts at 0, which is none of
     * them.
     */
    public static int HEADSET_HOOK_CODE_PLAY = 1;
    public static int HEADSET_HOOK_CODE_NEXT = 2;
    public static int HEADSET_HOOK_CODE_BACK = 3;
    public static int HEADSET_HOOK_CODE_OPEN = 4;
    public static int HEADSET_HOOK_CODE_VOLUME_UP = 5;
    public static int HEADSET_HOOK_CODE_VOLUME_DOWN = 6;
    public static int HEADSET_HOOK_CODE_STOP_ALL = 7;
    public static int HEADSET_HOOK_CODE_SAVE = 8;
    public static int HEADSET_HOOK_CODE_EMPTY = 9;
    public static Handler hHeadHook;
    public static Runnable rHeadHook;
    

    public static boolean isPhoneRinger = false;
    public static boolean isPhoneRingerNoClass = false;
    public static boolean isPhoneRingerNoClassServise = false;
    public static boolean isPhoneRingerNoClassActivity = false;
    public static boolean isPhoneRingerNoFocusPref = false;
    public static boolean isHeadsetOn = false;
    public static boolean isHeadsetPhoneStatus = false;
    
    
    /**
     * Volume
     */
    public static VolumeContentObserver mSettingsContentObserver;
    private static final String PRIMARY_VOLUME_NAME = "primary";

    public static int ID_AUTO_NEXT = 546;
    

    public static int INT_TIMER_TEN = 0;
    public static final int ID_TYPE_RINGTON_CALL = 0; 
    public static final int ID_TYPE_RINGTON_NOTIFICATION = 1; 
    public static final int ID_TYPE_RINGTON_ALARM = 2; 
    public static final int ID_DIALOG_PLAYLIST_TYPE_FILE_DELETE = 0;
    public static final int ID_DIALOG_PLAYLIST_TYPE_FILE_HIDE = 1;
    public static final int ID_DIALOG_PLAYLIST_TYPE_FILE_SEND_TO = 2;
    public static final int ID_DIALOG_PLAYLIST_TYPE_FILE_RINGTONE = 3;
    public static final int ID_DIALOG_PLAYLIST_TYPE_FIND_IMAGE_LOAD = 4;
    public static final int ID_DIALOG_PLAYLIST_TYPE_FILE_CURRENT_TIME = 5;
    public static final int ID_DIALOG_PLAYLIST_TYPE_FILE_CURRENT_TIME_DELETE = 6;
    /**
     * 1.0F means unchanged pitch and normal playback speed.
     */
    public static float TONE_MEDIA_PLAYER = 1.0F;
    public static float SPEED_MEDIA_PLAYER = 1.0F;
    public static int AMPLIFIER_MEDIA_PLAYER = 0;
    public static boolean RECEIVER_HEADSETHOOK_NOT_JOB = false;
    static MediaSession mMediaSession;
    public static MediaSessionCompat mSession;
    
    static Handler h_testPauseLongStop;
    public static Runnable runnableSavePause;
    public static Handler handlerSavePause;

    /**
     * This stays at -1 until it is assigned, so -1 means no value has been stored yet.
     */
    public static int DEFOULT_SCREEN_TIMEOUT = -1;

    private static Thread scanerMediaFilesThread;
    private static Thread tagInfoAutoStartThread;
    private static Thread currentTimeOneThread;




    public static int HEADSET_HOOK_CODE_START_0 = 10;
    public static int HEADSET_HOOK_CODE_RADIO = 11;

    public static String TAG_EDITOR_UPDATE_FILE = "";

    public static boolean CHANGE_FOCUS_IS_FOLDER_PLAYER = false;
    public static boolean CHANGE_FOCUS_IS_CLOUD_PLAYER = false;
    public static boolean CHANGE_FOCUS_IS_MAIN_PLAYER = false;

    public static long CHANGE_FOCUS_TIME = 0;
    public static long CHANGE_FOCUS_PHONE_TIME = 0;

    public static boolean BOOL_HEADSET_HOOK_TEST_REGISTER = false;

    // ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT
    public static int FP = -1;
    public static int WC = -2;


    public static boolean stopDialogManualLoadImage = false;



    public static int SDK_INT = 9;

    public static double mmWidth = 0;
    public static double mmHieght = 0;
    public static int mmTopButtonHeight = 7;

    public static int TEXT_STANDART_PX = 10;
    public static int TEXT_STANDART_DOWN_PX = 10;
    public static int TEXT_STANDART_UP_PX = 10;

    public static int TEXT_STANDART_DOWN2_PX = 10;
    public static int TEXT_STANDART_UP2_PX = 10;

    public static int HEIGHT_SMALL_LINE = 1;

    /**
     * UTF-8 is the default charset for general text. UTF-16 is kept separately for parsing.
     */
    public static String CHARSET_DEFAULT = "UTF-8";
    public static String CHARSET_DEFAULT_PARCE = "UTF-16";


    /**
     * Nine hours in milliseconds: 3,600,000 * 9 = 32,400,000. The product is computed as an int,
     * which it fits well within, before being widened to long.
     */
    public static long lCloseAdDissPromoClick = 3600000 * 9;

    public static Logger logger = Logger.getLogger("com.cysavik.player");
    private static boolean testEnableVisualiserRun = false;
    private static boolean testEnableVisualiserRunOK = true;
    public static int iErrorBufferTimeOut = 0;
    public static int testBufferEqualsPathBool = 0;
    public static String testBufferEqualsPathStr = null;

    public static boolean isRegisterHeadsetReceiver = false;
    /**
     * Turns media session transport commands into the same key codes used for hardware buttons.
     * Every source of playback control then goes through Load.keyCode or Load.headsetHookAction.
     */
    public static MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            Load.setLog("PlayerDreams::Load", "============PLAY");

            // The context is picked in priority order: the service context first, then Main's
            // application context, then OpenFolder's. If none is available, null is still passed
            // on to keyCode.
            Context cntx = null;
            try {
                if (ServiceMainPlayer.context != null) {
                    cntx = ServiceMainPlayer.context;
                }
                if (cntx == null && Main.getInstance() != null) {
                    cntx = Main.getInstance().getApplicationContext();
                }
                if (cntx == null && OpenFolder.getInstance() != null) {
                    cntx = OpenFolder.getInstance().getApplicationContext();
                }
                Load.keyCode(cntx, KeyEvent.KEYCODE_MEDIA_PLAY);
            } catch (Throwable t) {
                // Any Throwable is caught and only printed, so a failure while handling a
                // transport command never propagates back into the media session.
                t.printStackTrace();
            }
        }

        @Override
        public void onPause() {
            Load.setLog("PlayerDreams::Load", "============PAUSE");

            Context cntx = null;
            try {
                if (ServiceMainPlayer.context != null) {
                    cntx = ServiceMainPlayer.context;
                }
                if (cntx == null && Main.getInstance() != null) {
                    cntx = Main.getInstance().getApplicationContext();
                }
                if (cntx == null && OpenFolder.getInstance() != null) {
                    cntx = OpenFolder.getInstance().getApplicationContext();
                }
                Load.keyCode(cntx, KeyEvent.KEYCODE_MEDIA_PAUSE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onStop() {
            Load.setLog("PlayerDreams::Load", "============STOP");

            Context cntx = null;
            try {
                if (ServiceMainPlayer.context != null) {
                    cntx = ServiceMainPlayer.context;
                }
                if (cntx == null && Main.getInstance() != null) {
                    cntx = Main.getInstance().getApplicationContext();
                }
                if (cntx == null && OpenFolder.getInstance() != null) {
                    cntx = OpenFolder.getInstance().getApplicationContext();
                }
                Load.keyCode(cntx, KeyEvent.KEYCODE_MEDIA_STOP);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onSkipToNext() {
            Load.setLog("PlayerDreams::Load", "============NEXT");

            Context cntx = null;
            try {
                if (ServiceMainPlayer.context != null) {
                    cntx = ServiceMainPlayer.context;
                }
                if (cntx == null && Main.getInstance() != null) {
                    cntx = Main.getInstance().getApplicationContext();
                }
                if (cntx == null && OpenFolder.getInstance() != null) {
                    cntx = OpenFolder.getInstance().getApplicationContext();
                }
                Load.keyCode(cntx, KeyEvent.KEYCODE_MEDIA_NEXT);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onSkipToPrevious() {
            Load.setLog("PlayerDreams::Load", "============PREVIOUS");

            Context cntx = null;
            try {
                if (ServiceMainPlayer.context != null) {
                    cntx = ServiceMainPlayer.context;
                }
                if (cntx == null && Main.getInstance() != null) {
                    cntx = Main.getInstance().getApplicationContext();
                }
                if (cntx == null && OpenFolder.getInstance() != null) {
                    cntx = OpenFolder.getInstance().getApplicationContext();
                }
                Load.keyCode(cntx, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Returning true without calling super consumes the event. MediaSessionCompat's default
        // dispatch to onPlay, onPause and the other callbacks therefore does not also run for the
        // same button press.
        @Override
        public boolean onMediaButtonEvent(Intent i) {
            Load.setLog("PlayerDreams::Load", "============onMediaButtonEvent");

            Context cntx = null;
            try {
                if (ServiceMainPlayer.context != null) {
                    cntx = ServiceMainPlayer.context;
                }
                if (cntx == null && Main.getInstance() != null) {
                    cntx = Main.getInstance().getApplicationContext();
                }
                if (cntx == null && OpenFolder.getInstance() != null) {
                    cntx = OpenFolder.getInstance().getApplicationContext();
                }

                // A null intent throws here and is caught below. Intents with another action, or
                // without a KeyEvent extra, are still reported as handled.
                String sIM = i.getAction();
                if (Intent.ACTION_MEDIA_BUTTON.equals(sIM)) {
                    KeyEvent event = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    if (event != null) {
                        Load.setLog("PlayerDreams::Load", "============onMediaButtonEvent::" + event.getKeyCode());
                        // Both key-down and key-up events are forwarded with their event time and
                        // repeat count, so headsetHookAction can tell presses, releases and
                        // repeats apart.
                        Load.headsetHookAction(cntx, event.getKeyCode(), event.getAction(), event.getEventTime(), event.getRepeatCount());
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return true;
        }
    };

    public static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;
    private static long audioFocusTimeStart = 0;
    static int iOldMute = 1;


    private static File fileCacheForAbsolutePuth = null;

    private static File fileCacheSmallForAbsolutePuth = null;

    private static File fileCacheDirAbsolutePuth = null;

    public static String CODE_FUNC_NAME_SHARE = "share";
    public static String CODE_FUNC_NAME_SORT = "sort";

    public static int CODE_TYPE_NOTIFICATION_PLAYER = 0;

    public static int NOTIFICATION_INT = 0;

    public static int count_updateNotificationProfOfMain = 0;

    /**
     * volatile makes writes visible to other threads, but it does not make read-modify-write
     * sequences on these fields atomic.
     */
    public static volatile int nowPlayPositionForMain = -1;
    public static volatile String nowPlayAbsolutePathForMain = "";
    public static volatile boolean is_ServiceMainPlayerStart = false;
    public static int ERROR_COUNT_MP_MAIN = 0;
    public static boolean isNotBackUpPlayPosition = false;

    private static int iRepeateBackPositionOfRow = 0;
    static int iAutoNextRepeate = 0;

    private static long updateWidgetOldTime = 0;
    private static int count_updateWidgetTime = 0;



    public volatile static int id_hPreferencesPauseAsynk = 0;

    public static boolean HISTORY_MANUAL = false;


    private static volatile boolean isAsyncSavePlaylist = false;



    static volatile boolean isReadTagsAsync = false;

    public volatile static int id_readTagsAsyncTask = 0;


    private static volatile boolean isAsyncTagInfo_setTagInfo = false;

    public volatile static int id_asyncTagInfo = 0;

    volatile static int id_asyncTagInfoAutoStart = 0;

    static volatile boolean boolTurnImageLoadOfNetOne = false;

    private static long lTimeEndToast = 0;
    private static int iTimeEndToastCount = 1;
    public static String SELECT_IMAGE_PHOTO_FILE = "";
    volatile static long allRepeatCountTime = 0;
    volatile static long allRepeatCountTimeBl = 0;
    private static long lTimeEndHeadset = 0;
    private static int iTimeEndHeadsetAction = -1;

    static Uri uriToKeyInt = null;

    private static boolean isGC = false;
    private static long lTimeOldGC = 0;
    private static boolean isTimeOldGC = false;

    private static Handler h_Timer = null;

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
                                isStarted = true;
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

    /** The lock taken for playback; resetWakeLock releases this same one. */
    private static PowerManager.WakeLock wakeLock;

    public static void setWakeLockAcquire(Context context) {
        setLog("PlayerDreams::Load", "setWakeLockAcquire");
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null) wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName());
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

    /**
     * Measures the screen and fills every size field of this class from it. Any failure is
     * swallowed, so fields not yet reached keep their earlier values and a partial update is
     * possible.
     */
    public static void setPreferencesDM(Context context, Display display) {
        setLog("PlayerDreams::Load", "setPreferencesDM::Display");
        try {
            //Размеры экрана
            DisplayMetrics metrics = new DisplayMetrics();
            try {

                //Режим полноэкранный
                if (prefFullScreenMode1 && prefFullScreenMode2 && display != null) {

                    if (SDK_INT >= 17) {
                        display.getRealMetrics(metrics);
                        DISPLAY_MAIN_WIDTH = metrics.widthPixels;
                        DISPLAY_MAIN_HEIGHT = metrics.heightPixels;
                    } else {
                        metrics = context.getResources().getDisplayMetrics();
                        DISPLAY_MAIN_WIDTH = metrics.widthPixels;
                        DISPLAY_MAIN_HEIGHT = metrics.heightPixels;
                        // These raw sizes replace the ones just read. If the reflective call
                        // throws, the values from the lines above remain.
                        DISPLAY_MAIN_WIDTH = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                        DISPLAY_MAIN_HEIGHT = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                    }
                } else //Режим не полноэкранный
                    if (display != null && SDK_INT >= 17) {
                        display.getMetrics(metrics);
                        DISPLAY_MAIN_WIDTH = metrics.widthPixels;
                        DISPLAY_MAIN_HEIGHT = metrics.heightPixels;
                    } else {
                        metrics = context.getResources().getDisplayMetrics();
                        DISPLAY_MAIN_WIDTH = metrics.widthPixels;
                        DISPLAY_MAIN_HEIGHT = metrics.heightPixels;
                    }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //Если задан размер
            if (Load.is2AppToScreen
                    & Load.DISPLAY_MAIN_WIDTH_TEST2APP > 0
                    & Load.DISPLAY_MAIN_HEIGHT_TEST2APP > 0) {
                // The override is applied before DISPLAY_MAIN_MAX and DISPLAY_MAIN_MIN are
                // derived, so both follow it.
                Load.DISPLAY_MAIN_WIDTH = Load.DISPLAY_MAIN_WIDTH_TEST2APP;
                Load.DISPLAY_MAIN_HEIGHT = Load.DISPLAY_MAIN_HEIGHT_TEST2APP;
            }
            //Максимальная стандартная сторона дисплея
            Load.DISPLAY_MAIN_MAX = Load.DISPLAY_MAIN_HEIGHT;
            Load.DISPLAY_MAIN_MIN = Load.DISPLAY_MAIN_WIDTH;
            //Если высота меньше ширины
            if (Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT) {
                Load.DISPLAY_MAIN_MAX = Load.DISPLAY_MAIN_WIDTH;
                Load.DISPLAY_MAIN_MIN = Load.DISPLAY_MAIN_HEIGHT;
            }
            //Прорисовываемая вьюшка с высотой статусбара
            Load.DISPLAY_MAIN_STATUSBAR = (int) Math.ceil(25F * metrics.density);
//пытаемся определить реальные размеры экрана
            if (Load.prefSizeManualOn && Load.prefSizeManualWidth > 10 && Load.prefSizeManualHiegth > 10) {
                Load.mmWidth = Load.prefSizeManualWidth;
                Load.mmHieght = Load.prefSizeManualHiegth;
                //если режим ландшафта
                if (Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT
                        && Load.prefSizeManualWidth < Load.prefSizeManualHiegth) {
                    Load.mmWidth = Load.prefSizeManualHiegth;
                    Load.mmHieght = Load.prefSizeManualWidth;
                }
                //если режим портрет
                else if (Load.DISPLAY_MAIN_WIDTH < Load.DISPLAY_MAIN_HEIGHT
                        && Load.prefSizeManualWidth > Load.prefSizeManualHiegth) {
                    Load.mmWidth = Load.prefSizeManualHiegth;
                    Load.mmHieght = Load.prefSizeManualWidth;
                }
            }
            //если не задано вручную
            else {
                //Перевод из пикселей в миллиметры через DPI
                double mmWidth0 = metrics.widthPixels * 100 / metrics.xdpi * 254.0F / 1000.0F;
                double mmHieght0 = metrics.heightPixels * 100 / metrics.ydpi * 254.0F / 1000.0F;

                try {
                    RowSizeReal sizeReal = new RowSizeReal();
                    ArrayList<RowSizeReal> row = sizeReal.getRow();
                    if (row != null && row.size() > 0) {
                        for (int c = 0; c < row.size(); c++) {
                            try {
                                // This is a substring match on the device model, and the first
                                // matching row wins, so the order of rows matters.
                                if (android.os.Build.MODEL.indexOf(row.get(c).model) >= 0) {
                                    mmWidth0 = row.get(c).mmWidth;
                                    mmHieght0 = row.get(c).mmHieght;
                                    break;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Load.mmWidth = mmWidth0;
                Load.mmHieght = mmHieght0;
            }
            // The smaller and larger side in mm, whatever the orientation.
            Load.iMinWidth = Load.mmWidth;
            Load.iMaxWidth = Load.mmHieght;
            if (Load.iMinWidth > Load.iMaxWidth) {
                Load.iMaxWidth = Load.mmWidth;
                Load.iMinWidth = Load.mmHieght;
            }
            // Pixels per millimetre come from metrics, not from the DISPLAY_MAIN_* values, so the
            // test override does not affect this.
            Load.countPixelInMm = (double) metrics.heightPixels / Load.mmHieght;
            Load.mmTopButtonHeight = 9;
            // Only the longer side picks the button height. At 140 mm or less it stays 9.
            if (Load.iMaxWidth > 170) {
                Load.mmTopButtonHeight = 12;
            } else if (Load.iMaxWidth > 140) {
                Load.mmTopButtonHeight = 10;
            } else if (Load.iMaxWidth > 110) {
                Load.mmTopButtonHeight = 9;
            }
            Load.mmTopButtonHeight = Load.mmTopButtonHeight + Load.prefThemeSizeElement;
            // A negative theme offset can push the height below 1, so it is clamped.
            if (Load.mmTopButtonHeight < 1) {
                Load.mmTopButtonHeight = 1;
            }
            if (Load.prefDriverMode) {
                // Integer multiply by 1.25, for example 9 becomes 11.
                Load.mmTopButtonHeight = Load.mmTopButtonHeight * 25 / 20;
            }
            // Integer division can yield 0 below 150 px. Wider screens use a larger divisor, for
            // example 1600/300 = 5.
            Load.HEIGHT_SMALL_LINE = Load.DISPLAY_MAIN_MIN / 150;
            // The text size is given in tenths of a millimetre times px/mm, for example 3.0 mm at
            // 16 px/mm = 48 px.
            Load.TEXT_STANDART_PX = (int) ((30d * Load.countPixelInMm) / 10d);
            if (Load.iMinWidth > 140) {
                Load.TEXT_STANDART_PX = (int) ((33d * Load.countPixelInMm) / 10d);
                Load.HEIGHT_SMALL_LINE = Load.DISPLAY_MAIN_MIN / 300;
            } else if (Load.iMinWidth > 110) {
                Load.TEXT_STANDART_PX = (int) ((32d * Load.countPixelInMm) / 10d);
                Load.HEIGHT_SMALL_LINE = Load.DISPLAY_MAIN_MIN / 200;
            } else if (Load.iMinWidth > 80) {
                Load.TEXT_STANDART_PX = (int) ((31d * Load.countPixelInMm) / 10d);
            } else if (Load.iMinWidth > 65) {
                Load.TEXT_STANDART_PX = (int) ((28d * Load.countPixelInMm) / 10d);
            } else if (Load.iMinWidth > 55) {
                Load.TEXT_STANDART_PX = (int) ((27d * Load.countPixelInMm) / 10d);
            } else if (Load.iMinWidth > 30) {
                Load.TEXT_STANDART_PX = (int) ((26d * Load.countPixelInMm) / 10d);
            } else {
                Load.TEXT_STANDART_PX = (int) ((23d * Load.countPixelInMm) / 10d);
            }
            //+ThemeSize
            Load.TEXT_STANDART_PX = Load.TEXT_STANDART_PX
                    + (int) ((double) (10 * Load.prefThemeSizeText / 3) * Load.countPixelInMm / 10d);
            // The DOWN/UP sizes are ±0.5 mm and DOWN2/UP2 are ±1 mm. All are clamped to at least 1
            // px below.
            Load.TEXT_STANDART_DOWN_PX = (int) ((double) Load.TEXT_STANDART_PX - Load.countPixelInMm / 2d);
            Load.TEXT_STANDART_UP_PX = (int) ((double) Load.TEXT_STANDART_PX + Load.countPixelInMm / 2d);
            Load.TEXT_STANDART_DOWN2_PX = (int) ((double) Load.TEXT_STANDART_PX - Load.countPixelInMm);
            Load.TEXT_STANDART_UP2_PX = (int) ((double) Load.TEXT_STANDART_PX + Load.countPixelInMm);
            if (Load.TEXT_STANDART_PX < 1) {
                Load.TEXT_STANDART_PX = 1;
            }
            if (Load.TEXT_STANDART_DOWN_PX < 1) {
                Load.TEXT_STANDART_DOWN_PX = 1;
            }
            if (Load.TEXT_STANDART_UP_PX < 1) {
                Load.TEXT_STANDART_UP_PX = 1;
            }
            if (Load.TEXT_STANDART_DOWN2_PX < 1) {
                Load.TEXT_STANDART_DOWN2_PX = 1;
            }
            if (Load.TEXT_STANDART_UP2_PX < 1) {
                Load.TEXT_STANDART_UP2_PX = 1;
            }
            // The shadow is three quarters of the text size, with a minimum of 3, for example 48
            // gives 36.
            Load.iSizeShadow = Load.TEXT_STANDART_PX * 30 / 40;
            if (Load.iSizeShadow < 3) {
                Load.iSizeShadow = 3;
            }
        } catch (Throwable e) {
            // ошибки расчёта размеров игнорируются
        }
    }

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

	public static void setPrefAllSongFilterRas(Context context) {
		try {

			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(context);
			}

			// The default extensions are added only when the list is null or empty, so a list
			// filled elsewhere is kept.
			if (prefAllSongFilterRas == null || prefAllSongFilterRas.size() == 0) {
				prefAllSongFilterRas = new ArrayList<String>();
				prefAllSongFilterRas.add("mp3");
				prefAllSongFilterRas.add("mp4");
				prefAllSongFilterRas.add("ogg");
				prefAllSongFilterRas.add("flac");
				prefAllSongFilterRas.add("wav");
				prefAllSongFilterRas.add("wma");
				prefAllSongFilterRas.add("avi");
				prefAllSongFilterRas.add("mkv");
				prefAllSongFilterRas.add("mpga");
				prefAllSongFilterRas.add("flv");
				prefAllSongFilterRas.add("3gp");
				prefAllSongFilterRas.add("3gpp");
				prefAllSongFilterRas.add("webm");
				prefAllSongFilterRas.add("mid");
				prefAllSongFilterRas.add("amr");

				prefAllSongFilterRas.add("m4a");
				prefAllSongFilterRas.add("m4v");
				prefAllSongFilterRas.add("ota");
				prefAllSongFilterRas.add("imy");
				prefAllSongFilterRas.add("aac");
				prefAllSongFilterRas.add("ape");

				prefAllSongFilterRas.add("m4b");
				prefAllSongFilterRas.add("xmf");
				prefAllSongFilterRas.add("rtx");
				prefAllSongFilterRas.add("mxmf");
				prefAllSongFilterRas.add("opus");
				prefAllSongFilterRas.add("rtttl");

			}

			if (prefAllSongFilterRasOff == null) {
				prefAllSongFilterRasOff = new ArrayList<String>();
			}
			// The off list is rebuilt on every call. An extension is off only when its key, for
			// example "prefAllSongFilterRasflac", is stored as false; a missing key counts as on.
			prefAllSongFilterRasOff.clear();

			if (prefAllSongFilterRas != null && prefAllSongFilterRas.size() > 0) {
				for (int i = 0; i < prefAllSongFilterRas.size(); i++) {
					try {
						if (!preferences.getBoolean("prefAllSongFilterRas" + prefAllSongFilterRas.get(i), true)) {
							prefAllSongFilterRasOff.add(prefAllSongFilterRas.get(i));
						}
					} catch (Throwable e) {
					}
				}
			}

		} catch (Throwable e) {
		}
	}

	/**
	 * Does nothing unless the stored value is empty. Only the first account whose name is an email
	 * address and contains "gmail" is used, and only its md5 is stored.
	 */
	public static void setPreferencesEmail(Context context) {
		 setLog("PlayerDreams::Load", "setPreferencesEmail");
		try {
			prefEmail = preferences.getString("prefEmail", "");

			if (prefEmail.length() <= 0) {

				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				android.accounts.Account[] accounts = AccountManager.get(context).getAccounts();
				for (Account account : accounts) {
					if (emailPattern.matcher(account.name).matches() && account.name.indexOf("gmail") >= 0) {
						String possibleEmail = account.name;
						preferences.edit().putString("prefEmail", md5(possibleEmail)).commit();
						break;
					}
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * A value of 255 keeps the panels opaque; below it, the value becomes their alpha, for example
	 * 128 gives argb(128, 200, 200, 200). The playlist colors always use alpha 150.
	 */
	public static void setPreferencesSettingsUIColor(Context context) {
		 setLog("PlayerDreams::Load", "setPreferencesSettingsUIColor");
		try {
			prefThemeUITransparent = preferences.getInt("prefThemeUITransparent", 255);

			prefColorFormForWhitePanelTransparent = Color.rgb(200, 200, 200);
			prefColorFormForDarkPanelTransparent = Color.rgb(40, 40, 40);

			prefColorFormForWhitePlaylistTransparent = Color.argb(150, 121, 121, 121);
			prefColorFormForDarkPlaylistTransparent = Color.argb(150, 85, 85, 85);

			if (prefThemeUITransparent < 255) {
				prefColorFormForWhitePanelTransparent = Color.argb(prefThemeUITransparent, 200, 200, 200);
				prefColorFormForDarkPanelTransparent = Color.argb(prefThemeUITransparent, 40, 40, 40);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both font themes and theme 0 give a dark status bar at 40, 40, 40, any other theme a light
	 * one at 200, 200, 200, with prefThemeUITransparent as alpha when below 255. On an exception
	 * the result is black and the field is left as it was.
	 */
	public static int getStatusBarColor() {
		 setLog("PlayerDreams::Load", "getStatusBarColor");
		try {
			if ((prefThemeFont == THEME_FONT_SPACE1 | prefThemeFont == THEME_FONT_MUSIC1)) {

				prefColorFormForStatusBar = Color.rgb(40, 40, 40);
				if (prefThemeUITransparent < 255) {
					prefColorFormForStatusBar = Color.argb(prefThemeUITransparent, 40, 40, 40);
				}
			} else  if (prefThemeFont ==THEME_FONT_MUSIC1) {
				prefColorFormForStatusBar = Color.rgb(40, 40, 40);
				if (prefThemeUITransparent < 255) {
					prefColorFormForStatusBar = Color.argb(prefThemeUITransparent, 40, 40, 40);
				}
			} else { if (prefTheme == 0) {
				prefColorFormForStatusBar = Color.rgb(40, 40, 40);
				if (prefThemeUITransparent < 255) {
					prefColorFormForStatusBar = Color.argb(prefThemeUITransparent, 40, 40, 40);
				}
			} else {
				prefColorFormForStatusBar = Color.rgb(200, 200, 200);
				if (prefThemeUITransparent < 255) {
					prefColorFormForStatusBar = Color.argb(prefThemeUITransparent, 200, 200, 200);
				}
			}
        }

	} catch (Throwable e) {
		e.printStackTrace();
		return Color.BLACK;
	}
	return prefColorFormForStatusBar;

}

/**
 * Loads the image for the requested size only when its cached slot is still null.
 */
public static void setImageNoAlbum(Context context, boolean is400) {

	try {

		if (is400 && RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 == null) {
			getImageNoAlbumNull(context, is400);
		} else if (!is400 && RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum == null) {
			getImageNoAlbumNull(context, is400);

		}

	} catch (Throwable e) {
		e.printStackTrace();
	}

}

public static Drawable getImageNoAlbum(Context context, boolean is400) {

	try {

		if (is400 && RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 != null) {
			return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400;

		} else if (!is400 && RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
			return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum;
		}
		getImageNoAlbumNull(context, is400);

	} catch (Throwable e) {
		e.printStackTrace();
	}

	// This also runs when an exception was thrown above, so a cache miss still gets a drawable.
	return getImageNoAlbumNull(context, is400);
}

public static Drawable getImageNoAlbumNull(Context context, boolean is400) {
	try {
		// 0 loads the round image, 1 loads no_album for either size, and 2 or any unknown value
		// loads the 1 px image.
		if (prefImageNoAlbum == prefImageNoAlbumCircle) {
			if (is400) {
				RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 = context.getResources().getDrawable(R.drawable.no_album_no_fon_400);
			} else {
				RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum = context.getResources().getDrawable(R.drawable.no_album_no_fon);

			}
		} else if (prefImageNoAlbum == prefImageNoAlbumNota) {
			if (is400)
				RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 = context.getResources().getDrawable(R.drawable.no_album);
			else

			{
				RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum = context.getResources().getDrawable(R.drawable.no_album);
			}
		} else if (prefImageNoAlbum == prefImageNoAlbumNull) {
			getImageNoAlbum1PX(context);
		} else {
			getImageNoAlbum1PX(context);
		}

	} catch (Throwable e) {
		e.printStackTrace();
	}

	// Can return null if loading threw before the slot for this size was filled.
	if (is400)
		return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400;

	else
		return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum;

}

/**
 * Both size slots get the same 1 px drawable, whatever size was asked for.
 */
public static Drawable getImageNoAlbum1PX(Context context) {
	try {
		RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum = context.getResources().getDrawable(R.drawable.null_1px);
		RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 = RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum;
	} catch (Throwable e) {
		e.printStackTrace();
	}
	return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum;

}

/**
 * prefActionMediaPlayer selects the source: 2 lists files of one folder, 3 starts a song scan, and
 * any other value uses the main playlist. Assumes preferences is already set.
 */
public static void setPreferencesRow(final Context context) {
	 setLog("PlayerDreams::Load", "setPreferencesRow");
	// true once the main playlist was queried here, so it is not queried again below
	boolean saveNullSFolder = false;
	try {
		if (prefActionMediaPlayer == 2) {

			OpenFolder.CODE_MP_FOLDER = 1;

			if (ServiceFolderPlayer.rowFolder == null) {

				File root = null;
				// The literal string "null" marks that no folder was saved; a saved folder that no
				// longer exists falls back to external storage.
				String pos = preferences.getString("prefOldPathFolder", "null");
				if (!pos.equals("null")) {
					root = new File(pos);
					if (!root.exists())
						root = Environment.getExternalStorageDirectory();
				} else {
					root = Environment.getExternalStorageDirectory();
				}
				// Returning here also skips the main playlist query and the widget update at the
				// end of this method.
				if(!getReadSDCard()){
					return;
				}
				File sdCard = root;
				// "/sdcard" is swapped for "/mnt/sdcard" only when that path exists; otherwise the
				// original root is kept.
				if (root.getAbsolutePath().equals("/sdcard")) {
					sdCard = new File("/mnt/sdcard");
					if (sdCard.exists()) {
						root = sdCard;
					}
				}

				ServiceFolderPlayer.rowFolder = null;
				ServiceFolderPlayer.rowFolder = new ArrayList<RowFolder>();
				File[] list = root.listFiles();
				File file;
				if (list != null && list.length > 50 && ServiceFolderPlayer.rowFolder == null && savePauseForFile.length() > 0) {
					file = new File(savePauseForFile);
					if (file.exists()) {
						ServiceFolderPlayer.absolutePathForPlay = savePauseForFile;
						ServiceFolderPlayer.rowFolder.add(new RowFolder(file.getName(), file.getAbsolutePath(), Main.getFileType(file.getName()), false, ""));

					}
				}

				try {
					Arrays.sort(list);

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				if (list != null) {
					for (File children : list) {
						if (children.isFile()) {
							if (OpenFolder.isMusic(children.getName())) {
								ServiceFolderPlayer.rowFolder.add(new RowFolder(children.getName(), children.getAbsolutePath(), Main.getFileType(children.getName()), false,
										getCacheForAbsolutePuth(children.getAbsolutePath())));
							}
						}
					}
				}
			}
			if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
				if (!savePauseForFile.equals("") & ServiceFolderPlayer.mediaPlayerFolder == null) {
					// There is no break, so if several rows match the paused path ignoring case,
					// the last one wins.
					for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
						if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath().equalsIgnoreCase(savePauseForFile)) {
							if (new File(ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath()).exists()) {
								ServiceFolderPlayer.absolutePathForPlay = ServiceFolderPlayer.rowFolder.get(i).absolutePath;

							}
						}
					}
				}

			} else if (new File(savePauseForFile).exists()) {
				ServiceFolderPlayer.absolutePathForPlay = null;
				ServiceFolderPlayer.absolutePathForPlay = savePauseForFile;
			}
		} else if (prefActionMediaPlayer != 3) {
			if (ServiceMainPlayer.rowMainList == null) {
				saveNullSFolder = true;
				queryDBPlayList(context);
			}

			if (ServiceMainPlayer.mediaPlayer == null && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && savePauseForFile.length() > 0) {
				// Every row that matches is marked as playing and setActionMediaPlayer runs once
				// per match; nowPlayPositionForMain ends at the last match.
				for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
					if (ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(savePauseForFile)) {
						if (new File(ServiceMainPlayer.rowMainList.get(i).absolutePath).exists()) {
							ServiceMainPlayer.rowMainList.get(i).setPlay(true);
							nowPlayPositionForMain = i;
							setActionMediaPlayer(context, 1);
						}
					}
				}
			}
		} else {
			OpenFolder.CODE_MP_FOLDER = 2;

			try {
				// The paused file is put in the song list before the scan runs, so it can be
				// resumed before the scan finishes.
				if (ServiceFolderPlayer.rowSong == null && savePauseForFile.length() > 0) {
					File file = new File(savePauseForFile);
					if (file.exists()) {
						if (ServiceFolderPlayer.rowSong == null)
							ServiceFolderPlayer.rowSong = new ArrayList<RowSong>();

						ServiceFolderPlayer.absolutePathForPlay = savePauseForFile;
						ServiceFolderPlayer.rowSong.add(new RowSong(0, file.getName(), "", "", "", file.getAbsolutePath(), file.getName(), "", "", false));
					}
				}
			} catch (Throwable e) {
			}

			if (ServiceFolderPlayer.rowSong == null)
				ServiceFolderPlayer.rowSong = new ArrayList<RowSong>();

			// The scan starts only while its running flag is false, so a repeated call while it is
			// working does not start a second scan.
			if (OpenFolder.rowSongMyMediaScanerAsynkJob == false) {
				OpenFolder.rowSongMyMediaScanerAsynk fileLoadListTask = new OpenFolder.rowSongMyMediaScanerAsynk(context, 0);

				Boolean[] params = new Boolean[1];
				params[0] = false;
				// THREAD_POOL_EXECUTOR lets this scan run alongside other AsyncTasks instead of
				// queueing behind them on the default serial executor.
				fileLoadListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

			}
		}

	} catch (Exception ee) {
		ee.printStackTrace();
	} catch (Error ee) {
		ee.printStackTrace();
	}

	// In every mode the main playlist is loaded here if the branch above did not already query it,
	// so it exists even when a folder mode is active.
	try {
		if (saveNullSFolder == false) {

			if (ServiceMainPlayer.rowMainList == null) {
				queryDBPlayList(context);
			}
		}
	} catch (Exception e) {
	} catch (OutOfMemoryError e) {
	}

	new updateWidgetAsynk(context).execute(new Boolean[0]);

}

/**
 * preferences is set up here when missing; commit writes the value synchronously before the status
 * is refreshed.
 */
public static void setPrefEndPlaylist(Context c, String ras) {
	 setLog("PlayerDreams::Load", "setPrefEndPlaylist");
	try {

		if (preferences == null) {

			preferences = PreferenceManager.getDefaultSharedPreferences(c);
		}

		prefEndPlayList = ras;
		preferences.edit().putString("prefEndPlayList", prefEndPlayList).commit();
		setPrefEndPlaylistNewStatus(prefEndPlayList);
	} catch (Throwable e) {
		e.printStackTrace();
	}
}

/**
 * The flag is cleared first, so it is true only when a non-empty folder path is stored under
 * "prefPlaylistFolderPath-" plus the playlist name.
 */
public static void setPrefEndPlaylistNewStatus(String prefEndPlayList) {
	 setLog("PlayerDreams::Load", "setPrefEndPlaylistNewStatus");
	try {
		Main.isPlaylistFolder = false;

		String pathFavorite = preferences.getString("prefPlaylistFolderPath-" + prefEndPlayList, "");
		if (pathFavorite.length() > 0) {
			Main.isPlaylistFolder = true;
		}
	} catch (Throwable e) {
		e.printStackTrace();
	}
}

/**
 * Any playing player, any open screen, or the lock-all preference turns lock mode on; an exception
 * turns it off.
 */
public static void setScreenLockActivity() {
	 setLog("PlayerDreams::Load", "setScreenLockActivity");
	try {

		if (prefLockScreenPowerAll) {
			isScreenLockActivity = true;
		} else if (ServiceMainPlayer.isPlay()) {
			isScreenLockActivity = true;
		} else if (ServiceFolderPlayer.isPlay()) {
			isScreenLockActivity = true;
		} else if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
			isScreenLockActivity = true;
		} else if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
			isScreenLockActivity = true;
		} else if (isActivityMainStart) {
			isScreenLockActivity = true;
		} else if (isActivityOpenFolderStart) {
			isScreenLockActivity = true;
		} else if (isActivityRadioStart) {
			isScreenLockActivity = true;
		} else if (isActivityTagEditorStart) {
			isScreenLockActivity = true;
		} else if (isActivityPreferencesEqualizerStart) {
			isScreenLockActivity = true;
		} else if (isActivityPreferencesStart) {
			isScreenLockActivity = true;
		} else if (isActivityCloudStart) {
			isScreenLockActivity = true;
		} else if (isActivityTextSongStart) {
			isScreenLockActivity = true;
		} else if (isActivityHystoryStart) {
			isScreenLockActivity = true;
		}

		else {
			isScreenLockActivity = false;
		}

	} catch (Throwable e) {
		isScreenLockActivity = false;
	}

}

/**
 * Only the main, folder and cloud players are checked here; radio playback is not.
 */
public static boolean getScreenLockPlayer() {
	 setLog("PlayerDreams::Load", "getScreenLockPlayer");
	if (ServiceMainPlayer.isPlay()) {
		isScreenLockActivity = true;
		return true;
	} else if (ServiceFolderPlayer.isPlay()) {
		isScreenLockActivity = true;
		return true;
	} else if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
		isScreenLockActivity = true;
		return true;
	}

	else {
		isScreenLockActivity = false;
		return false;
	}
}

/**
 * The player check also updates isScreenLockActivity, and every branch sets it to the value
 * returned.
 */
public static boolean getScreenLockActivity() {
	 setLog("PlayerDreams::Load", "getScreenLockActivity");
	if (prefLockScreenPowerAll) {
		isScreenLockActivity = true;
		return true;
	} else if (getScreenLockPlayer()) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityMainStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityOpenFolderStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityRadioStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityTagEditorStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityPreferencesEqualizerStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityPreferencesStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityCloudStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityTextSongStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityHystoryStart) {
		isScreenLockActivity = true;
		return true;
	}

	else {
		isScreenLockActivity = false;
		return false;
	}

}

    /** Установка цвета иконок */
    public static void setColorButton(Context context)
    {
        setLogAll("PlayerDreams::Load", "setColorButton");
        try
        {
        	// This flag is set before any work, even when prefThemeColorButton is 0 and nothing
        	// gets tinted.
        	isChengeThemeColorButton = true;
            int prefTheme=prefThemeColorButton;
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            // PorterDuff.Mode.ADD is absent before API 11. The catch keeps SRC_IN on those
            // platforms.
            try
            {
            	if(prefTheme==0)
            		mode=PorterDuff.Mode.ADD;
            }
            catch(NoSuchFieldError e){}
        	if(prefTheme!=0)
        	{
	        	setLogAll("PlayerDreams::Load", "setColorButtonJob");
	        	// No mutate() is called, so each filter lands on the drawable's shared constant
	        	// state and shows on every later load of the same resource.
	        	context.getResources().getDrawable(R.drawable.butt_play).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_back).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_next).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_lock).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_unlock).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_pause).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_pause_small).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_play_small).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_stop).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.notification_icon_pause).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.notification_icon_play).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.widget_back).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.widget_next).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.widget_pause).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.widget_play).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_0).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_1).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_2).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_3).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_4).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_selectlist).setColorFilter(prefTheme, mode);
                context.getResources().getDrawable(R.drawable.butt_seek_back).setColorFilter(prefTheme, mode);
                context.getResources().getDrawable(R.drawable.butt_seek_next).setColorFilter(prefTheme, mode);
        	}
        }
		catch(Exception e){e.printStackTrace();}
		catch(OutOfMemoryError e){e.printStackTrace();}
    }

    /** Установка цвета иконок */
    public static void setColorButton(Context context, int resId)
    {
        setLogAll("PlayerDreams::Load", "setColorButton");
        try
        {
            // A value of 0 means no tint. The drawable is then left as it is.
            int prefTheme=prefThemeColorButton;
            if(prefTheme!=0)
            {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                try
                {
                    if(prefTheme==0)
                        mode=PorterDuff.Mode.ADD;
                }
                catch(NoSuchFieldError e){}
                context.getResources().getDrawable(resId).setColorFilter(prefTheme, mode);
            }
        }
        catch(Exception e){e.printStackTrace();}
        catch(OutOfMemoryError e){e.printStackTrace();}
    }

    /** Копируем текст в буфер обмена */
    public static void setNewTextToClipboard(final Context context, String text)
    {
        // Any failure is swallowed and no toast is shown.
        try
        {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("filename", text);
            clipboardManager.setPrimaryClip(clipData);
            toastShow(context,
                      context.getString(R.string.dlgCopy) + " " + text + ".",
                      Toast.LENGTH_LONG);
        }
        catch(Throwable e){}
    }

    /** При управлении клавишами громкости */
    public static void testVolumeControlForPause(Context context)
    {
        setLog("PlayerDreams::Load", "testVolumeControlForPause");
        try
        {
            // isTimer runs first, whether or not the mute-pause preference is on.
            isTimer(context);
            if(prefVolumeMuteForPause)
            {
                // The main and folder players are checked independently. Music-stream volume 0
                // pauses whichever one is playing.
                if(ServiceMainPlayer.isPlay())
                {
                	if(((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC)==0)
                	{
                		setPauseOn(context);
	                    toastShow(context,
	                              context.getString(R.string.PreferencesTopPrefVolumeForPauseToast),
	                              Toast.LENGTH_LONG);
	                }
                	try{registerHeadsetReceiverCTXTest(context);}catch(Throwable e){e.printStackTrace();}
                }//ServiceMainPlayer.isPlay()
                if(ServiceFolderPlayer.isPlay())
                {
                	if(((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC)==0)
                	{
                		ServiceFolderPlayer.mediaPlayerFolder.pause();
	                    toastShow(context,
	                              context.getString(R.string.PreferencesTopPrefVolumeForPauseToast),
	                              Toast.LENGTH_LONG);
                	}
                	try{registerHeadsetReceiverCTXTest(context);}catch(Throwable e){e.printStackTrace();}
                }
            }//prefVolumeMuteForPause
        }
        catch(Throwable e){e.printStackTrace();}
        // This has its own try so that a failure above never skips the stuck-buffer check.
        try{testBufferError(context);}catch(Throwable e){e.printStackTrace();}
    }

    /** Работает ли визуализация */
    public static boolean testEnableVisualiser()
    {
        try
        {
    		//Проверяли ранее
    		if(!testEnableVisualiserRun)
    		{
        		//Модели, на которых визуализация отключается
    			ArrayList<RowGadget> rowAr=new ArrayList<RowGadget>();
    			// An empty hardware string matches any hardware. Models match by case-insensitive
    			// substring, so this row disables the visualiser on any model containing "galaxy"
    			// when SDK_INT is 28.
    			rowAr.add(new RowGadget("Galaxy","",28));
    			rowAr.add(new RowGadget("Samsung Galaxy J6+","j6primelte",28));
                rowAr.add(new RowGadget("Samsung Galaxy A6+","a6plte",28));
				rowAr.add(new RowGadget("Nokia 6","PLE",28));
                rowAr.add(new RowGadget("Xiaomi Mi A1","tissot_sprout",28));
				rowAr.add(new RowGadget("Samsung Galaxy S9","starlte",28));
				rowAr.add(new RowGadget("ZenFone Max Pro (M1)","ASUS_X00T_6",28));
    			rowAr.add(new RowGadget("Huawei Y6II","HWCAM-H",23));
    			String model=android.os.Build.MODEL;
    			String hardware=Build.HARDWARE;
    			boolean bResult=true;
				if(rowAr.size()>0 && model!=null && model.length()>0)
				{
					for(int i=0;i < rowAr.size();i++)
					{
						try
						{
			    			if(rowAr.get(i).MODEL!=null && rowAr.get(i).MODEL.length()>0)
	    					if(model.toLowerCase().indexOf(rowAr.get(i).MODEL.toLowerCase())>=0)
	    					if(rowAr.get(i).SDK==0 || rowAr.get(i).SDK==SDK_INT)
	    					if(rowAr.get(i).HARDWARE==null || rowAr.get(i).HARDWARE.length()==0)
	    					{
	    						bResult=false;
	    						break;
	    					}
	    					else
	    					if(rowAr.get(i).HARDWARE.equalsIgnoreCase(hardware))
	    					{
	    						bResult=false;
	    						break;
	    					}
						}
	    				catch(Throwable e){e.printStackTrace();}
					}
				}
				// If no row matched, or the model is empty, the visualiser counts as working.
				testEnableVisualiserRunOK=bResult;
				testEnableVisualiserRun=true;
    		}

			return testEnableVisualiserRunOK;
        }
        catch(Throwable e){e.printStackTrace();}
		// On an unexpected error the visualiser is assumed to work, and nothing is cached.
		return true;
    }
    
	/** Только записывает параметры в лог */
    public static void setAmplifierAndWidtReset(int delLogId,int delLogId2)
    {
        try
        {
        	setLog("PlayerDreams::Load", "setAmplifierAndWidtReset::"+delLogId+","+delLogId2);
        }
        catch(Throwable e){e.printStackTrace();}
    }
    
    /** Обработка бесконечного буфера */
    public static void testBufferError(Context context)
    {
        setLog("PlayerDreams::Load", "Test BufferError");
        try
        {
        	//Классификатор
        	if(ServiceMainPlayer.mediaPlayer!=null && ServiceMainPlayer.mediaPlayer.isPlaying())
        	{
        		//Стоит или не изменяется время до конца воспроизведения время в плейере
        		int iBufferTimeOutLast=mediaPlayerDuration-ServiceMainPlayer.mediaPlayer.getCurrentPosition();
        		// The track is treated as stuck when the remaining time equals the previous sample
        		// and is under 10 s. Example: duration 200000 and position 195000 give 5000 on two
        		// checks in a row, so the path is recorded and playback moves on.
        		if(iBufferTimeOutLast==iErrorBufferTimeOut)
        			if(iBufferTimeOutLast<10000)
        			{
    					// The remembered sample lives in one shared field for both players. A
    					// switch between them starts the comparison from the other player's value.
    					if(nowPlayAbsolutePathForMain!=null && nowPlayAbsolutePathForMain.length()>0)
    						testBufferAddPath(nowPlayAbsolutePathForMain);
    					testBufferErrorNext(context);
        			}
            	//Если ещё не проверяли, ищем этот трек в списке
    			if(testBufferEqualsPathBool==0 && nowPlayAbsolutePathForMain!=null && nowPlayAbsolutePathForMain.length()>0)
    				testBufferEqualsPath(nowPlayAbsolutePathForMain);
    			//Найдено и почти заканчивается - нажимаем следующий 
    			if(testBufferEqualsPathBool==1 && iBufferTimeOutLast < 15000 && testBufferEqualsPathStr!=null && nowPlayAbsolutePathForMain.equalsIgnoreCase(testBufferEqualsPathStr))
    				testBufferErrorNext(context);
    			// This sample is stored for the next call to compare against.
    			iErrorBufferTimeOut=iBufferTimeOutLast;
        	}
        	else
        	//Папки
        	if(ServiceFolderPlayer.mediaPlayerFolder!=null && ServiceFolderPlayer.mediaPlayerFolder.isPlaying())
        	{
        		//Стоит или не изменяется время до конца воспроизведения время в плейере
        		int iBufferTimeOutLast=ServiceFolderPlayer.mediaPlayerFolder.getDuration()-ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition();
        		if(iBufferTimeOutLast==iErrorBufferTimeOut)
        			if(iBufferTimeOutLast<10000)
        			{
    					if(ServiceFolderPlayer.absolutePathForPlay!=null && ServiceFolderPlayer.absolutePathForPlay.length()>0)
    						testBufferAddPath(ServiceFolderPlayer.absolutePathForPlay);
    					testBufferErrorNext(context);
        			}
            	//Если ещё не проверяли, ищем этот трек в списке
    			if(testBufferEqualsPathBool==0 && ServiceFolderPlayer.absolutePathForPlay!=null && ServiceFolderPlayer.absolutePathForPlay.length()>0)
    				testBufferEqualsPath(ServiceFolderPlayer.absolutePathForPlay);
    			//Найдено и почти заканчивается - нажимаем следующий 
    			if(testBufferEqualsPathBool==1 && iBufferTimeOutLast < 15000 && testBufferEqualsPathStr!=null && ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(testBufferEqualsPathStr))
    				testBufferErrorNext(context);
    			iErrorBufferTimeOut=iBufferTimeOutLast;
        	}
        }
        catch(Throwable e){e.printStackTrace();}
    }
    
    /** Следующий после очистки после бесконечного буфера */
    public static void testBufferErrorNext(Context context)
    {
        setLog("PlayerDreams::Load", "Test BufferErrorNext");
        try
        {
			//Сразу сбрасываем, или будет повторно запускать при каждом else
			testBufferEqualsPathBool=0;
        	//Классификатор
        	if(ServiceMainPlayer.mediaPlayer!=null && ServiceMainPlayer.mediaPlayer.isPlaying())
        	{
				//Повтор
				if(CODE_REPEATE==CODE_REPEATE_OFF)
				{
					mpStopAndReset(context);
					cancelNotificationUnRow(context, ServiceMainPlayer.iService,true);
					updateWidget(context,true);
				}
				else
				if(CODE_REPEATE==CODE_REPEATE_ONE)
				{
					createMPNew(context, nowPlayPositionForMain, "play",0);
				}
				else
				if(!setNextPositionOfRow(context))
					createMPNew(context,getAutoNextPosition(context,nowPlayPositionForMain,false),"play",0);
			}
        	else
        	//Папки
        	if(ServiceFolderPlayer.mediaPlayerFolder!=null && ServiceFolderPlayer.mediaPlayerFolder.isPlaying())
        	{
				//Повтор
				if(CODE_REPEATE==CODE_REPEATE_OFF)
				{
					ServiceFolderPlayer.stopMPFolder(context);
				}
				else
				if(CODE_REPEATE==CODE_REPEATE_ONE)
				{
					ServiceFolderPlayer.createMPNew(context, ServiceFolderPlayer.absolutePathForPlay,"play",0,false);
				}
				else
				if(!setNextPositionOfRow(context))
					WidgetControl.setNext(context);
			}
        }
        catch(Throwable e){}
    }
    
    /** Добавляем путь к файлу по которому возникла ошибка */
    public static void testBufferAddPath(String addPath)
    {
        setLog("PlayerDreams::Load", "Test testBufferAddPath");
        try
        {
        	boolean isAdd=false;
			//Проверяем кол.записей в настройках
			int iPathBufferTimeoutCount=preferences.getInt("prefPathBufferTimeoutCount", 0);
			//Можно добавить в список
			if(iPathBufferTimeoutCount > 0)
	        {
				// The slot after the count is tried first. Example: count 3 with slot 4 empty
				// writes slot 4 and sets the count to 4.
				int newLot=iPathBufferTimeoutCount+1;
				if(preferences.getString("prefPathBufferTimeout"+newLot,"").length()==0)
				{
					isAdd=true;
					// The path is committed before the count, so a failure in between leaves the
					// path stored with the old count.
					preferences.edit().putString("prefPathBufferTimeout"+newLot,addPath).commit();
					preferences.edit().putInt("prefPathBufferTimeoutCount",newLot).commit();
				}
	        }
			//Если не добавили в last+1, то в первую свободную ячейку
			if(!isAdd)
        	{
				String alrePat="";
        		for(int iAdd=1;iAdd<=501;iAdd++)
				{
        			alrePat=preferences.getString("prefPathBufferTimeout"+iAdd,"");
					if(alrePat.length()==0)
					{
						isAdd=true;
						preferences.edit().putString("prefPathBufferTimeout"+iAdd,addPath).commit();
						preferences.edit().putInt("prefPathBufferTimeoutCount",iAdd).commit();
						break;
					}
				}
        	}
        }
        catch(Throwable e){}
    }
    
    /** Ишем в списке несогласованных путь к файлу */
    public static void testBufferEqualsPath(String testPath)
    {
        setLog("PlayerDreams::Load", "Test testBufferEqualsPath");
        try
        {
        	// The state is set to "checked, not found" first, so a miss or an exception leaves 2
        	// and null.
        	testBufferEqualsPathBool=2;
        	testBufferEqualsPathStr=null;
			//Проверяем записи в настройках	
    		for(int iEqual=1;iEqual<500;iEqual++)
    		{
    			if(preferences.getString("prefPathBufferTimeout"+iEqual,"").length()==0)
    				return;
    			// Paths are compared ignoring case.
    			if(preferences.getString("prefPathBufferTimeout"+iEqual,"").equalsIgnoreCase(testPath))
				{
					testBufferEqualsPathBool=1;
					testBufferEqualsPathStr=testPath;
					return;
				}
    		}
        }
        catch(Throwable e){}
    }

	/** Регистрируемся, если надо */
	public static void registerHeadsetReceiverCTXTest(Context context)
    {
        setLog("PlayerDreams::Load", "registerHeadsetReceiverCTXTest");
        try
        {
			// In Java, | binds tighter than &&. This reads as !isActivityMainStart &&
			// (!isActivityOpenFolderStart | !isOpenFolderStart).
			registerHeadsetReceiverCTXTest(context, !isActivityMainStart && !isActivityOpenFolderStart | !isOpenFolderStart);

        }
        catch(Throwable e){e.printStackTrace();}
	}

	/** Регистрируемся, если надо */
	public static void registerHeadsetReceiverCTXTest(Context context, boolean isWidgetControllStartAndFinish)
    {
        setLog("PlayerDreams::Load", "registerHeadsetReceiverCTXTest::isWidgetControllStartAndFinish");
        try
        {
        	//Проверяем зарегистрирован ли ресивер
        	if(!isRegisterHeadsetReceiver | (SDK_INT > 21 && audioFocusChangeListener==null))
        	{
        		Context contextTmp=null;
        		if(isWidgetControllStartAndFinish)
        		{
        			// The widget control activity is launched with isFinishAfterStart set.
        			WidgetControl.isFinishAfterStart=true;//----------------------------------------Запуск виджета
        			try
        			{
        				Intent intent =new Intent(context, com.cysavik.player.WidgetControl.class);
        				// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        				// The retry without it covers contexts that reject the flagged start.
        				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				context.startActivity(intent);
        			}
                	catch(AndroidRuntimeException e)
                	{
            			try
            			{
	                		e.printStackTrace();
	            			context.startActivity(new Intent(context, com.cysavik.player.WidgetControl.class));
            			}
	                	catch(Throwable e2){e2.printStackTrace();}
                	}
                	catch(Throwable e){e.printStackTrace();}
        		}
            	//Опредеяем по какому контексту стартуем
                if(contextTmp==null && com.cysavik.player.service.ServiceMainPlayer.context!=null)
                	contextTmp=com.cysavik.player.service.ServiceMainPlayer.context;
                if(contextTmp==null && com.cysavik.player.service.ServiceFolderPlayer.context!=null)
                	contextTmp=com.cysavik.player.service.ServiceFolderPlayer.context;
                if(contextTmp==null && Main.getInstance()!=null)
                	contextTmp=Main.getInstance().getApplicationContext();
                if(contextTmp==null && OpenFolder.getInstance()!=null)
                	contextTmp=OpenFolder.getInstance().getApplicationContext();
                if(contextTmp==null && com.cysavik.player.service.ServiceReceiver.ctx!=null)
                	contextTmp=com.cysavik.player.service.ServiceReceiver.ctx;
                if(contextTmp==null && context!=null)
                	contextTmp=context;
	            registerHeadsetReceiver(contextTmp);
        	}
        }
        catch(Throwable e){e.printStackTrace();}
	}

	public static void registerHeadsetReceiver(Context context)
	{
        setLog("PlayerDreams::Load", "registerHeadsetReceiver");
        try
        {
        	// Above SDK 21 a media session with audio focus is used. Otherwise the
        	// ReceiverHeadSetHook component is registered for media buttons.
        	if(SDK_INT>21)
        		registerHeadsetReceiverUp21(context);
        	if(SDK_INT<=21)
        	{
	            ComponentName eventReceiver = new ComponentName(context.getPackageName(),
	                                                            ReceiverHeadSetHook.class.getName());
	            AudioManager audManager=((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
	            audManager.registerMediaButtonEventReceiver(eventReceiver);
        	}
        	// This flag is skipped if any step above throws.
        	isRegisterHeadsetReceiver=true;
        }
        catch(Throwable e){e.printStackTrace();}
        try
        {
        	// One observer instance is created and reused. It watches Settings.System, where
        	// volume changes appear.
        	if(mSettingsContentObserver==null) 
        		mSettingsContentObserver=new VolumeContentObserver(context,new Handler());
	        context.getContentResolver().registerContentObserver(
	                android.provider.Settings.System.CONTENT_URI, true,
	                mSettingsContentObserver );
        }
        catch(Throwable e){e.printStackTrace();}
	}

	public static void unregisterHeadsetReceiver(Context context)
	{
        setLog("PlayerDreams::Load", "unregisterHeadsetReceiver");
        try
        {
        	//В течение 1 сек. после запроса фокуса не отписываемся
        	if(audioFocusTimeStart>0 && (System.currentTimeMillis()-audioFocusTimeStart)<1000)
        		return;
        	if(SDK_INT>21)
        		unregisterHeadsetReceiverUp21(context);
        	if(SDK_INT<=21)
        	{
    	        final ComponentName eventReceiver = new ComponentName(context.getPackageName(),
    	                ReceiverHeadSetHook.class.getName());
    	        AudioManager audManager=((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
    	        audManager.unregisterMediaButtonEventReceiver(eventReceiver);
        	}
        	isRegisterHeadsetReceiver=false;
        }
        catch(Throwable e){e.printStackTrace();}
        try
        {
        	if(mSettingsContentObserver!=null) 
        	{
	        	context.getContentResolver().unregisterContentObserver(
	        			mSettingsContentObserver );
	        	mSettingsContentObserver=null;
        	}
        }
        catch(Throwable e){e.printStackTrace();}
	}
	
	public static void registerHeadsetReceiverUp21(Context context)
	{
        setLog("PlayerDreams::Load", "registerHeadsetReceiverUp21");
    	try
    	{
			if(SDK_INT > 21)
			{
				// Existing focus and session registrations are dropped first, so repeated calls do
				// not stack.
				unregisterHeadsetReceiverUp21(context);
		    	AudioManager audmng =(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    	
		    	// The session is created once and reused across calls. Later calls only reactivate
		    	// it.
		    	if(mSession==null)
		    	{
		    		mSession = new MediaSessionCompat(context, "ReceiverHeadSetHook");
			        Intent intent = new Intent(context, ReceiverHeadSetHook.class);
			        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			        mSession.setMediaButtonReceiver(pi);
			        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
			        PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP |
	                        																						 PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
			        mSession.setCallback(mediaSessionCallback);
			        mSession.setPlaybackState(state.build());
			        MediaButtonReceiver.handleIntent(mSession, intent);
		    	}//mSession==null
			        
			    // The listener is created once, so it keeps the context passed on that first call.
			    if(audioFocusChangeListener==null)
					audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
		        	{
						@Override
						public void onAudioFocusChange(int arg0)
						{
    				        setLog("PlayerDreams::Load", "HeadsetReceiver AUDIOFOCUS "+arg0);
							switch(arg0)
							{
								//Потеря фокуса, приглушить
								case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
									setLog("PlayerDreams::Load", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
								break;
								//Потеря фокуса
								case AudioManager.AUDIOFOCUS_LOSS:
							        setLog("PlayerDreams::Load", "AUDIOFOCUS_LOSS");
									audioFocusLoss(context);
									unregisterHeadsetReceiver(context);
								break;
								//Получили фокус
								case AudioManager.AUDIOFOCUS_GAIN:
									setLog("PlayerDreams::Load", "AUDIOFOCUS_GAIN");
									audioFocusGain(context);
								break;
								//Временная потеря фокуса и прочее
								default:
							        setLog("PlayerDreams::Load", "AUDIOFOCUS_default");
									audioFocusTempLoss(context);
								break;
							}
						}
		        	};
		        // The time is recorded before the request, so unregisterHeadsetReceiver ignores
		        // calls during the next second.
		        audioFocusTimeStart=System.currentTimeMillis();
	            int result = audmng.requestAudioFocus(audioFocusChangeListener,
	                                                  AudioManager.STREAM_MUSIC,
	                                                  AudioManager.AUDIOFOCUS_GAIN);

	            if(result!=AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
	    	    {
	                setLog("PlayerDreams::Load", "фокус не получен");
	    	    }
	            else 
	        	{                    
	                setLog("PlayerDreams::Load", "фокус получен");
	            }
				// The session is activated whether or not focus was granted.
				mSession.setActive(true);
			}//SDK_INT > 21
    	}
    	catch(Throwable e){e.printStackTrace();}
	}
	public static void unregisterHeadsetReceiverUp21(final Context context) {
		setLog("PlayerDreams::Load", "unregisterHeadsetReceiverUp21");
	    try {
            // This releases focus and the media session together. Afterwards both are null until
            // set up again.
            if ((SDK_INT > 21) && (audioFocusChangeListener!=null))
            {
		        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	            audioManager.abandonAudioFocus(audioFocusChangeListener);
	            audioFocusChangeListener=null;

	            mSession.setActive(false);
	    		mSession.release();
	    		mSession = null;
            }
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	public static void audioFocusLoss(final Context context) {
		setLog("PlayerDreams::Load", "audioFocusLoss");
        try {
        	//потерю фокуса в первую секунду после старта не обрабатываем
        	if ((audioFocusTimeStart>0) && ((System.currentTimeMillis() - audioFocusTimeStart) < 1000))
        		return;
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        	// Writing 0 here prevents a later focus gain from resuming playback after a permanent
        	// loss.
        	prefs.edit().putLong("prefHeadSetUnmoutTime", 0).commit();

        	if (ServiceMainPlayer.isPlay())
            {
            	try {
            		ServiceMainPlayer.mediaPlayer.pause();
            	} catch (Throwable e) {  }
                setPauseOnNotStopNotification(context);
            }
            if (ServiceFolderPlayer.isPlay())
            {
            	try {
	        		ServiceFolderPlayer.mediaPlayerFolder.pause();
	        	} catch (Exception|Error e) {  }
            	OpenFolder.setPausePlayerFolderOn(context, false);
            }
			if ((Radio.radioPlayer!=null) && (Radio.radioPlayer.isPlaying()))
            {
				try {
					Radio.radioPlayer.pause();
				}catch (Exception|Error e) {  }
				Radio.pubStopPlaying();
            }
			if ((Cloud.cloudMediaPlayer!=null) && (Cloud.cloudMediaPlayer.isPlaying()))
			{
				Cloud.cloudMediaPlayer.pause();
			}
            // A permanent loss releases the session and marks the headset receiver as
            // unregistered.
            Load.mSession.setActive(false);
    		Load.mSession.release();
    		Load.mSession = null;
            isRegisterHeadsetReceiver=false;
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	public static void audioFocusTempLoss(final Context context) {
		setLog("PlayerDreams::Load", "audioFocusTempLoss");
        try {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        	// This clears any earlier pause timestamp first. The calls below then write a new one
        	// only if the main or folder player was actually playing, so this order must stay.
        	prefs.edit().putLong("prefHeadSetUnmoutTime", 0).commit();

        	if (ServiceMainPlayer.isPlay())
            {
            	try {
            		ServiceMainPlayer.mediaPlayer.pause();
            	} catch (Throwable e) {  }
                setPauseOnNotStopNotification(context);
        		// Only the main and folder players record a pause time. A paused radio or cloud
        		// player leaves it at 0 and is not resumed on gain.
        		audioFocusTempLossPauseTime(context);
            }
            if (ServiceFolderPlayer.isPlay())
            {
            	try {
	        		ServiceFolderPlayer.mediaPlayerFolder.pause();
	        	} catch (Exception|Error e) {  }
            	OpenFolder.setPausePlayerFolderOn(context, false);
        		audioFocusTempLossPauseTime(context);
            }
			if ((Radio.radioPlayer!=null) && (Radio.radioPlayer.isPlaying()))
            {
				try {
					Radio.radioPlayer.pause();
				}catch (Exception|Error e) {  }
				Radio.pubStopPlaying();
            }
			if ((Cloud.cloudMediaPlayer!=null) && (Cloud.cloudMediaPlayer.isPlaying()))
			{
				Cloud.cloudMediaPlayer.pause();
			}
            // A temporary loss only deactivates the session. audioFocusLoss releases it and nulls
            // it.
            Load.mSession.setActive(false);
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	public static void audioFocusTempLossPauseTime(final Context context)
	{
		setLog("PlayerDreams::Load", "audioFocusTempLossPauseTime");
        try {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        	// Stored in whole seconds so that audioFocusGain can compare it with its 30 second
        	// window.
        	prefs.edit().putLong("prefHeadSetUnmoutTime", System.currentTimeMillis()/1000).commit();
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	public static void audioFocusGain(final Context context) {
		setLog("PlayerDreams::Load", "audioFocusGain");
        try {
			// Preferences are loaded first when focus returns before the app finished starting.
			if (!isLoadStart)
			{
				setPreferences(context);
			}

			long prefHeadSetUnmoutTime;
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    	prefHeadSetUnmoutTime=prefs.getLong("prefHeadSetUnmoutTime", -1);
	    	long timeDelta=1000;
	    	// A missing key (-1) keeps the delta at 1000, so only a timestamp written by
	    	// audioFocusTempLossPauseTime can lead to a resume.
	    	if (prefHeadSetUnmoutTime>=0)
	    	{
	    		// The stored value is in seconds, not milliseconds. For example, a stored 5000 and
	    		// a current time of 5020 s give a delta of 20, so playback resumes. A cleared
	    		// value of 0 gives a huge delta, so nothing resumes.
	    		timeDelta=System.currentTimeMillis()/1000-prefHeadSetUnmoutTime;
	    	}
	    	//продолжаем, если пауза из-за временной потери фокуса была менее 30 секунд назад
	    	boolean bCanStart=timeDelta<30;

	        if (bCanStart)
	        {
				// Modes 2 and 3 both drive the folder player. Any other value falls through to the
				// main player.
				if (prefActionMediaPlayer == 2) {
					if (ServiceFolderPlayer.mediaPlayerFolder==null)
					{
						ServiceFolderPlayer.createNextMPFolderFirstLoad(context, true);
					}
					else
					{
						if (!ServiceFolderPlayer.isPlay())
							OpenFolder.setPausePlayerFolderOff(context);
					}
				}
				else if (prefActionMediaPlayer == 3) {
					if (ServiceFolderPlayer.mediaPlayerFolder==null)
					{
						ServiceFolderPlayer.createNextMPFolderFirstLoad(context, true);
					}
					else
					{
						if (!ServiceFolderPlayer.isPlay())
							OpenFolder.setPausePlayerFolderOff(context);
					}
				}
				else {
					if (ServiceMainPlayer.mediaPlayer == null) {
						createMPFirstLoad(context);
					} else {
						if (!ServiceMainPlayer.isPlay())
							setPauseOff(context);
					}
				}
	        }

        	// Clearing the timestamp means a second gain event does not resume playback again.
        	prefs.edit().putLong("prefHeadSetUnmoutTime", 0).commit();
        	Load.mSession.setActive(true);
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	
	public static void volumeDown(final Context context) {
		setLog("PlayerDreams::Load", "volumeDown");
        try {  
        	if (ServiceMainPlayer.isPlay()) {
        		// This reads the balance prefs as percent, so the default 10 gives 0.1.
        		// Load.preferences must already be set, or the exception is shown as a toast.
        		float left=(float) Load.preferences.getInt("prefMediaBalanceLeft", 10)/100;
        		float right=(float) Load.preferences.getInt("prefMediaBalanceRight", 10)/100;
        		ServiceMainPlayer.mediaPlayer.setVolume(left,right);
        		toastShow(context, "setVolume OK "+left+" "+right, Toast.LENGTH_SHORT);
	    	}
        	else {
	    		toastShow(context, "setVolume not play", Toast.LENGTH_SHORT);
	    	}
	    }catch (Throwable x) {
	    	toast(context, "setVolume "+x.toString());
	    }
	}
	public static void volumeUp(final Context context) {
		setLog("PlayerDreams::Load", "volumeUp");
        try {  
        	if (ServiceMainPlayer.isPlay()) {
        		// The same prefs are read here as tenths, so the default 10 gives 1.0, the top of
        		// the MediaPlayer volume range. Failures are silent.
        		float left=(float) Load.preferences.getInt("prefMediaBalanceLeft", 10)/10;
        		float right=(float) Load.preferences.getInt("prefMediaBalanceRight", 10)/10;
        		ServiceMainPlayer.mediaPlayer.setVolume(left,right);
        		toastShow(context, "setVolume "+left+" "+right, Toast.LENGTH_SHORT);
	    	}
	    }catch (Throwable x) {}
	}

	private static void setChangeFocus(final Context context) {
		setLog("PlayerDreams::Load", "setChangeFocus");
		if (Load.preferences==null)
			Load.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The pref defaults to true, so these flags are set only when the user turns it off.
		// Nothing here clears them again.
		if (!Load.preferences.getBoolean("prefFocusUnLockPause", true)) {
			isPhoneRingerNoFocusPref=true;
			isPhoneRingerNoClass=true;
			isPhoneRingerNoClassServise=true;
		}
	}
	public static void setHeadHookRunnableForCommandSelect(final Context context, final String sCommand) {
		setLog("PlayerDreams::Load", "setHeadHookRunnableForCommandSelect "+RECEIVER_HEADSETHOOK_COMMAND);
		// The pending command and any queued runnable are cleared even when sCommand is null, so
		// passing null just cancels.
		RECEIVER_HEADSETHOOK_COMMAND="";
	   	try
		{
    		if ((rHeadHook!=null) && (hHeadHook!=null))
    			hHeadHook.removeCallbacks(rHeadHook);
    		rHeadHook=null;
	    }
	    catch (Exception x) {  }
		if (sCommand==null) return;
		Context ctx=context;
	   	try
		{
	   		// Fallback order is Main, OpenFolder, main service, folder service. If all are null,
	   		// getString below throws and the catch swallows it.
	   		if (ctx==null)
	   		{
	   			setLog("PlayerDreams::Load=============","context null 1");
	   			if ((ctx==null) && (Main.getInstance()!=null))
	   				ctx=Main.getInstance().getApplicationContext();
	   			if ((ctx==null) && (OpenFolder.getInstance()!=null))
	   				ctx=OpenFolder.getInstance().getApplicationContext();
	   			if ((ctx==null) && (ServiceMainPlayer.context!=null))
	   				ctx=ServiceMainPlayer.context;
	   			if ((ctx==null) && (ServiceFolderPlayer.context!=null))
	   				ctx=ServiceFolderPlayer.context;
	   			if (ctx==null)
	   				setLog("PlayerDreams::Load=============","context null 2");
	   		}
	   		else
	   			setLog("PlayerDreams::Load=============","context not null 21");

			// Headset commands are ignored entirely while the phone is ringing.
			if (isPhoneRinger)
				return;
			if (preferences==null)
				preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
			// The per-command preference holds one of the HEADSET_HOOK_CODE values. A missing key
			// or 0 only shows the command name.
			int iCommand=preferences.getInt("prefHeadsetHookCodeOf"+sCommand, 0);
			if (iCommand>0) {
		    	if (iCommand==HEADSET_HOOK_CODE_PLAY) {
			        headHookRunnableForCommandPlay(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_NEXT) {
					headHookRunnableForCommandNext(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToNext) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_BACK) {
					headHookRunnableForCommandBack(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToBack) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_OPEN) {
					headHookRunnableForCommandOpen(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToOpen) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_STOP_ALL) {
					headHookRunnableForCommandStopAll(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToStop) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_VOLUME_UP) {
					headHookRunnableForCommandVolumeUp(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToVolumeUp) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_VOLUME_DOWN) {
					headHookRunnableForCommandVolumeDown(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToVolumeDown) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_SAVE) {
					headHookRunnableForCommandSave(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToSave) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_START_0) {
					headHookRunnableForCommandStart0(ctx);
			        toastShow(ctx, "Start [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_RADIO) {
					headHookRunnableForCommandRadio(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToRadio)+ " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else{
					toastShow(ctx, "[" + sCommand + "]", Toast.LENGTH_SHORT);
				}
			}
			else{
				toastShow(ctx, "[" + sCommand + "]", Toast.LENGTH_SHORT);
			}
	    }
	    catch (Throwable e) {  e.printStackTrace();  }
	}
	
	public static void headHookRunnableForCommandPlay(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandPlay");
		WidgetControl.testPause(context);
	}
	public static void headHookRunnableForCommandStart0(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandStart0");
		WidgetControl.setStart0(context);
	}
	public static void headHookRunnableForCommandRadio(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandRadio");
		WidgetControl.setOnRadioPlayer(context);
	}
	public static void headHookRunnableForCommandNext(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandNext");
		WidgetControl.setNext(context);
	}
	public static void headHookRunnableForCommandBack(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandBack");
		WidgetControl.setBack(context);
	}
	public static void headHookRunnableForCommandOpen(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandOpen");
		WidgetControl.setOpen(context);
	}
	public static void headHookRunnableForCommandStopAll(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandStopAll");
		allMPStopAndReset(context);
	}
	public static void headHookRunnableForCommandSave(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandSave");
		WidgetControl.setRemember(context);
	}

	public static void headHookRunnableForCommandVolumeUp(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandVolumeUp");
	   	try
	   	{
	   		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	   		int iMaxVolumeStream=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	   		int iVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	   		// One step on the music stream, ignored past the maximum. Flag 0 shows no system
	   		// volume UI.
	   		iVolume=iVolume+1;
	   		if (iVolume<=iMaxVolumeStream)
	   			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0);
	   	}catch (Throwable e) {}
	}
	
	public static void headHookRunnableForCommandVolumeDown(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandVolumeDown");
	   	try
	   	{
	   		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	   		int iVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	   		iVolume=iVolume-1;
	   		// One step down, ignored below 0.
	   		if (iVolume>=0)
	   			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0);
	   	}catch (Throwable e) {}
	}
	public static void headHookRunnableForCommandVolumeMute(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandVolumeMute");
	   	try
	   	{
	   		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	   		int iMaxVolumeStream=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	   		// A nonzero volume is saved and muted. At 0 the saved level is restored, which is 1 if
	   		// nothing was muted before.
	   		if (iMaxVolumeStream>0) {
		   		iOldMute=iMaxVolumeStream;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	   		}
	   		else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iOldMute, 0);
	   		}
	   	}catch (Throwable e) {}
	}

	public static void headHookRunnableForCommandSearch(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandSearch");
		WidgetControl.openSearch(context);
	}

	public static void headHookRunnableForCommandFavorite(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandFavorite");
		WidgetControl.setFavorite(context);
	}

    public static void tagsBluetoothSendNew(Context context, long idSong, String sTitle, String sArtist, String sAlbum, boolean isServiceStateOff, long songDuration, int positionCurSong, int songListNumber)
    {
    	try {
    		tagsBluetoothSend(context, new Intent("com.android.music.metachanged"), idSong, sTitle, sArtist, sAlbum, isServiceStateOff, songDuration, positionCurSong, songListNumber);
        }catch (Throwable e){ }
	}
	public static void tagsBluetoothSendChange(Context context, long idSong, String sTitle, String sArtist, String sAlbum, boolean isServiceStateOff, long songDuration, int positionCurSong, int songListNumber)
    {
    	try {
    		tagsBluetoothSend(context, new Intent("com.android.music.playstatechanged"), idSong, sTitle, sArtist, sAlbum, isServiceStateOff, songDuration, positionCurSong, songListNumber);
        }catch (Throwable e){ }
	}
	//с 21 SDK теги передаются через MediaSession, раньше - широковещательным интентом
	public static void tagsBluetoothSend(Context context, Intent intent, long idSong, String sTitle, String sArtist, String sAlbum, boolean isServiceStateOff, long songDuration, int positionCurSong, int songListNumber)
    {
    	try {
			if ((SDK_INT >= 21) && (mSession != null))
			{
				final MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
					.putString(MediaMetadataCompat.METADATA_KEY_TITLE, sTitle)
					.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sArtist)
					.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, sAlbum)
					.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, songDuration)
					.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, positionCurSong)
					.build();
				mSession.setMetadata(metadata);
			}
		} catch (Throwable x) { x.printStackTrace(); }

    	try {
	    	if ((SDK_INT < 21) && (intent!=null))
		    {
		    	// Empty or negative values are left out of the broadcast. "playing" is always sent
		    	// with the isServiceStateOff value as passed.
		    	if (idSong>=0)
		    		intent.putExtra("id", idSong);
	    		if ((sArtist!=null) && (sArtist.length()>0))
	    	    	intent.putExtra("artist", sArtist);
	    		if ((sAlbum!=null) && (sAlbum.length()>0))
	    			intent.putExtra("album", sAlbum);
	    		if ((sTitle!=null) && (sTitle.length()>0))
	    			intent.putExtra("track", sTitle);
		        intent.putExtra("playing", isServiceStateOff);
				if (songListNumber>0)
	    			intent.putExtra("ListSize", songListNumber);
		    	if (songDuration>0)
		    		intent.putExtra("duration", songDuration);
		    	if (positionCurSong>=0)
		    		intent.putExtra("position", positionCurSong);
		        context.sendBroadcast(intent);
		    }
        } catch (Throwable e){ }
	}

	public static boolean getReadSDCard()
	{
		setLog("PlayerDreams::Load", "getReadSDCard");
		return true;
	}
	
	public static boolean getWriteSDCard()
	{
		setLog("PlayerDreams::Load", "getWriteSDCard");
		// Only MEDIA_MOUNTED counts as writable. Read-only media returns false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
		    return false;
		}
	}

	public static boolean isConnectedWiFi(Context context) {
		setLog("PlayerDreams::Load", "isConnectedWiFi");
		boolean bIsOnLine = false;
	    try {
	        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Returns false on a null manager, no Wi-Fi info, or any exception.
	        if (cm != null) {
	        	NetworkInfo nwi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        	if (nwi != null) {
		            bIsOnLine = nwi.isConnected();
	        	}
	        }
	    } catch (Exception e) {}
	    return bIsOnLine;
	}
	
	/** Decodes a picture file, closing its stream whatever happens. */
	public static Bitmap decodeFile(String path, BitmapFactory.Options options) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads a stream whole and closes it. The copy can be reset to its start, so a picture can be
	 * decoded twice, first its bounds, then its pixels.
	 */
	public static InputStream bufferStream(InputStream in) throws IOException {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			return new java.io.ByteArrayInputStream(out.toByteArray());
		} finally {
			in.close();
		}
	}

	/** Writes a bitmap to a file, closing its stream whatever happens. */
	public static void writeBitmap(Bitmap bmp, Bitmap.CompressFormat format, int quality, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bmp.compress(format, quality, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Each byte is appended without zero padding, so 0x0A adds just "a" and the length varies.
	 * Cache file names depend on this exact output, so changing the format orphans existing cache
	 * files.
	 */
	public static String md5(final String s) {
		setLogAll("PlayerDreams::Load", "md5");
	    try {
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	 
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++)
	            hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    // Returns an empty string on failure, and callers build the name ".cache" from it.
	    return "";
	}
	public static String getCacheForAbsolutePuth(String muz_path)
	{
		setLogAll("PlayerDreams::Load", "getCacheForAbsolutePuth");
		String sFileCache="";
		if (muz_path!=null)
		{
			try {
				// The cache directory File is built once and reused, and it is recreated on disk
				// if it was deleted.
				if (fileCacheForAbsolutePuth==null)
					fileCacheForAbsolutePuth = new File(getCacheDirAbsolutePuth());
				if (!fileCacheForAbsolutePuth.exists())
					fileCacheForAbsolutePuth.mkdirs();

				// The path is lower-cased before hashing, so paths differing only in case share
				// one cache file.
				File fileCache = new File(fileCacheForAbsolutePuth, md5(muz_path.toLowerCase()) + ".cache");
				sFileCache = fileCache.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns an empty string for a null path or on error, never null.
		return sFileCache;
	}
	public static File getCacheForAbsolutePuth_file(String muz_path, boolean isCircle)
	{
		setLogAll("PlayerDreams::Load", "getCacheForAbsolutePuth");
		// Returns null for a null path or on error.
		File fileCache=null;
		if (muz_path!=null)
		{
			try {
				if (fileCacheForAbsolutePuth==null)
					fileCacheForAbsolutePuth = new File(getCacheDirAbsolutePuth());
				if (!fileCacheForAbsolutePuth.exists())
					fileCacheForAbsolutePuth.mkdirs();
				if (isCircle) {
					fileCache = new File(fileCacheSmallForAbsolutePuth, "circle_" + md5(muz_path.toLowerCase()) + ".cache");
				}
				else {
					fileCache = new File(fileCacheForAbsolutePuth, md5(muz_path.toLowerCase()) + ".cache");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		else
			return null;
		return fileCache;
	}
	public static String getCacheSmallForAbsolutePuth(String muz_path)
	{
		setLogAll("PlayerDreams::Load", "getCacheSmallForAbsolutePuth");
		return getCacheSmallForAbsolutePuth(muz_path, false);
	}
	public static String getCacheSmallForAbsolutePuth(String muz_path, boolean isCircle)
	{
		setLogAll("PlayerDreams::Load", "getCacheSmallForAbsolutePuth::isCircle");
		String sFileCache="";
		try {

			File fileCache = getCacheSmallForAbsolutePuth_file(muz_path, false);
			if (fileCache != null)
				sFileCache = fileCache.getAbsolutePath();
		}catch (Throwable e) {
			e.printStackTrace();
		}

		return sFileCache;
	}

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
	
	
	
	////////////////////////////////////////////////
	// Удалить старое уведомление
	////////////////////////////////////////////////
	public static void cancelNotificationUnRow(Context context, Service service, boolean isClose) {
		// Removes the player notification and takes the given service, or both player services
		// when none is given, out of the foreground. Each step catches its own failures, so a
		// missing context or a stopped service does not stop the rest.
		setLog("PlayerDreams::Load", "cancelNotificationUnRow");
		
		// Завершить переменные
		NOTIFICATION_ID_PLAYER = 1;
		
		// Удалить все сообщения
		try {
			if (context != null) {
				nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelAll removes every notification this app has posted, not only the player
				// one.
				nm.cancelAll();
				// Cleared so the next update fetches the manager again from whatever context it is
				// given.
				nm = null;
			}// if context
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Завершить уведомления
		try {
			// ServiceMainPlayer
			if (service == null) {
				// With no service given, neither player service can be told apart, so both static
				// instances are taken out of the foreground.
				if (ServiceMainPlayer.iService != null) {
					try {
						ServiceMainPlayer.iService.stopForeground(true);
					} catch (Exception e) {
						e.printStackTrace();
					}// try
				}// if
				
				// ServiceFolderPlayer
				if (ServiceFolderPlayer.iService != null) {
					try {
						ServiceFolderPlayer.iService.stopForeground(true);
					} catch (Exception e) {
						e.printStackTrace();
					}// try
				}// if
			}// if
			
			// ВАЖНОЕ УКАЗАНИЕ СНЯТЬ НОТИФИКАЦИЮ
			if (service != null) {
				// stopForeground(true) also removes the notification that this service posted
				// through startForeground.
				service.stopForeground(true);
			}// if service
			
			// Завершить циклы
			count_updateNotificationProfOfMain = 0;

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	
	////////////////////////////////////////////////
	// Создание вида уведомления
	////////////////////////////////////////////////
	private static RemoteViews createNotificationProfUnRow(Context context, String titleTag, String titleFile) {
		// Builds a new RemoteViews with the four button intents and the two title lines. Returns
		// null if any of that fails, and callers treat a null view as "no notification".
		setLog("PlayerDreams::Load", "createNotificationProfUnRow");
		
		int notification41Check = R.layout.notification41;
		
		// Вид уведомления
		RemoteViews remoteViews;
		
		try {
			if (!prefNotificationColor) {
				// The flag picks the layout: false gives the dark layout and true keeps
				// notification41. colorNotificationProfUnRow and the button icons follow the same
				// flag.
				notification41Check = R.layout.notification41_dark;
			}// if !prefNotificationColor
			
			// Выбор разметки уведомления
			remoteViews = new RemoteViews(context.getPackageName(), notification41Check);

			// Интент для операций
			PendingIntent pendingIntentClose;
			PendingIntent pendingIntentBack;
			PendingIntent pendingIntentNext;
			PendingIntent pendingIntentPlay;
			
			// Закрыть
			Intent widgetIntentClose = new Intent(context, ReceiverNotification.class);
			widgetIntentClose.setAction(ACTION_WIDGET_CLOSE);
			// All four broadcasts use request code 0, but each intent has its own action. Intents
			// that differ in action count as different PendingIntents, so the buttons do not
			// overwrite each other.
			pendingIntentClose = PendingIntent.getBroadcast(context, 0, widgetIntentClose, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetButtClose, pendingIntentClose);

			// Назад
			Intent widgetIntentBack = new Intent(context, ReceiverNotification.class);
			widgetIntentBack.setAction(ACTION_WIDGET_BACK);
			pendingIntentBack = PendingIntent.getBroadcast(context, 0, widgetIntentBack, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetButtBack, pendingIntentBack);

			// Воспроизведение / пауза
			Intent widgetIntentPlay = new Intent(context, ReceiverNotification.class);
			widgetIntentPlay.setAction(ACTION_WIDGET_PLAY);
			pendingIntentPlay = PendingIntent.getBroadcast(context, 0, widgetIntentPlay, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetButtPause, pendingIntentPlay);

			// Далее
			Intent widgetIntentNext = new Intent(context, ReceiverNotification.class);
			widgetIntentNext.setAction(ACTION_WIDGET_NEXT);
			pendingIntentNext = PendingIntent.getBroadcast(context, 0, widgetIntentNext, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetButtNext, pendingIntentNext);
			
			// Установить значение
			remoteViews.setTextViewText(R.id.notificationText, titleTag);
			remoteViews.setTextViewText(R.id.notificationTextFile, titleFile);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}// try
		
		// Установить продолжительность трека
		try {
			// While the folder player is playing, the total time comes from its duration, which is
			// converted from milliseconds to seconds. Otherwise it comes from
			// getCurrentPositionTimeAll. A failure here leaves the total time text unset and still
			// returns the view.
			if (ServiceFolderPlayer.isPlay()) {
				remoteViews.setTextViewText(R.id.notificationTimeAll, getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000));
			} else {
				remoteViews.setTextViewText(R.id.notificationTimeAll, getCurrentPositionTimeAll());
			}// if1
		} catch (Throwable e) {
			// Не критическая ошибка
		}// try

		return remoteViews;
	}

	
	////////////////////////////////////////////////
	// Обновление цветового решения плеера
	////////////////////////////////////////////////
	public static void colorNotificationProfUnRow(Context context) {
		setLog("PlayerDreams::Load", "colorNotificationProfUnRow");
		
		// Does nothing while notifications are off or before both the view and the notification
		// exist. A true flag gives light text and false gives dark text.
		if (prefNotificationOnOff) {
			if (notificationView != null && notificationMain != null) {
				if (prefNotificationColor) {
					notificationView.setTextColor(R.id.notificationText, Color.rgb(230, 230, 230));
					notificationView.setTextColor(R.id.notificationTextFile, Color.rgb(210, 210, 210));
					notificationView.setTextColor(R.id.notificationTimeAgo, Color.rgb(230, 230, 230));
					notificationView.setTextColor(R.id.notificationTimeAll, Color.rgb(230, 230, 230));
				} else {
					notificationView.setTextColor(R.id.notificationText, Color.rgb(33, 33, 33));
					notificationView.setTextColor(R.id.notificationTextFile, Color.rgb(55, 55, 55));
					notificationView.setTextColor(R.id.notificationTimeAgo, Color.rgb(33, 33, 33));
					notificationView.setTextColor(R.id.notificationTimeAll, Color.rgb(33, 33, 33));
				}// if prefNotificationColor
			}// if notificationView
		}// if prefNotificationOnOff

	}
	
	
	////////////////////////////////////////////////
	// Вызов обновления плеера
	////////////////////////////////////////////////
	public static void updateNotificationProfUnRow(Context context, String titleTag, String titleFile) {
		// Only rebuilds and recolours notificationView. Nothing is posted until
		// updateNotificationProfViewUnRow or another caller of updateNotificationUnRowUPDATE runs.
		setLog("PlayerDreams::Load", "updateNotificationProfUnRow");
		
		// Подготовить тексты
		notificationView = createNotificationProfUnRow(context, titleTag, titleFile);
		
		// Установить цвет
		colorNotificationProfUnRow(context);
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера для конкретного ролика
	////////////////////////////////////////////////
	public static void updateNotificationProfViewUnRow(Context context, String cache, Bitmap bitmap, Service service) {
		// Wraps the current notificationView in a new Notification, sets the album image and posts
		// it. Skipped entirely while notificationView is null.
		setLog("PlayerDreams::Load", "updateNotificationProfViewUnRow");
		
		try {
			// Создать уведомление
			if (notificationView != null) {

				// Создать уведомление
				notificationMain = new Notification(R.drawable.notification_icon_play, null, System.currentTimeMillis());
				
				// Для новых версий через Builder с каналом
				if (SDK_INT >= 26) {
					// On API 26 and up the notification must carry a channel ID. This ID has to
					// match the channel created in updateNotificationUnRowUPDATE.
					notificationMain = new Notification.Builder(context)
						      .setContentTitle("Player Dreams")
						      .setSmallIcon(R.drawable.notification_icon_play)
						      .setChannelId("com.cysavik.player")
						      .build();
				}// if

				// Тип View
				notificationMain.contentView = notificationView;
				
				// Указать флаг нотификации
				notificationMain.flags = Notification.FLAG_FOREGROUND_SERVICE |
						Notification.FLAG_NO_CLEAR |
						Notification.FLAG_ONLY_ALERT_ONCE |
						Notification.FLAG_ONGOING_EVENT;

				////////////////////////////////////////////////
				// Обработчик нажатий
				////////////////////////////////////////////////
				Intent notificationIntent = new Intent(context, NotificationOpenPlayer.class);
				// Tapping the notification body opens NotificationOpenPlayer.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
				notificationMain.contentIntent = contentIntent;
				
				// The image source is chosen in this order: a cache path, then a bitmap, then the
				// default drawable. Each image helper posts the notification itself, and the
				// update below posts it again after recolouring.
				if (cache != null && cache.length() > 0) {
					// Обновить изображение из кэша
					updateNotificationProfImgAlbumCacheUnRow(context, cache, service);
				} else if (bitmap != null) {
					// Обновить изображение из картинки
					updateNotificationProfImgAlbumBmpUnRow(context, bitmap, service);
				} else {
					// Обновить изображение null
					updateNotificationProfImgAlbumNullUnRow(context, service);
				}// if
				
				// Установить цвет
				colorNotificationProfUnRow(context);
				
				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
				
			}// if notificationView

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера для конкретного ролика Из Кэша
	////////////////////////////////////////////////
	public static void updateNotificationProfImgAlbumCacheUnRow(Context context, String cache, Service service) {
		// Loads the album art from a file path. A missing file, a decode failure or running out of
		// memory all fall back to the default image, so some image is always set.
		setLog("PlayerDreams::Load", "updateNotificationProfImgAlbumCacheUnRow");
		
		// Проверка на отображение
		if (prefNotificationOnOff) {
			if (notificationView != null && notificationMain != null) {
			
				// Заливаем изображение из кэша
				try {
					File fileCache = new File(cache);
					if (fileCache.exists()) {
						
						// Обновление
						try {
							
							// Уменьшить картинку из кэша
							InputStream fis = new FileInputStream(fileCache);
							Bitmap bmpThumb1 = BitmapFactory.decodeStream(fis);
							// If decodeStream returns null, createScaledBitmap throws, and the
							// catch below swaps in the default image. The image is scaled to a
							// fixed 70 by 70 pixels.
							notificationView.setImageViewBitmap(R.id.notificationImgAlbum, Bitmap.createScaledBitmap(bmpThumb1, 70, 70, true));
							
						} catch (Exception e) {
							
							// Заливаем изображение из ресурсов
							updateNotificationProfImgAlbumNullUnRow(context, service);
						} catch (OutOfMemoryError e) {
							
							// Заливаем изображение из ресурсов
							updateNotificationProfImgAlbumNullUnRow(context, service);
						}// try
						
					} else {
						// Заливаем изображение из ресурсов
						updateNotificationProfImgAlbumNullUnRow(context, service);
					}// if
				} catch (Throwable e) {
					
					// Заливаем изображение из ресурсов
					updateNotificationProfImgAlbumNullUnRow(context, service);
				}// try

				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
				
			}// if notificationView
		}// if prefNotificationOnOff
		
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера для конкретного ролика
	////////////////////////////////////////////////
	public static void updateNotificationProfImgAlbumBmpUnRow(Context context, Bitmap bitmap, Service service) {
		setLog("PlayerDreams::Load", "updateNotificationProfImgAlbumBmpUnRow");
		
		// Проверка на отображение
		if (prefNotificationOnOff) {
			if (notificationView != null && notificationMain != null) {
				
				// Обновление
				notificationView.setImageViewBitmap(R.id.notificationImgAlbum, bitmap);

				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
				
			}// if notificationView
		}// if prefNotificationOnOff
		
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера стандартным изображением
	////////////////////////////////////////////////
	public static void updateNotificationProfImgAlbumNullUnRow(Context context, Service service) {
		setLog("PlayerDreams::Load", "updateNotificationProfImgAlbumNullUnRow");
		
		// Проверка на отображение
		if (prefNotificationOnOff) {
			
			if (notificationView != null && notificationMain != null) {
				
				// Обновление
				notificationView.setImageViewResource(R.id.notificationImgAlbum, R.drawable.no_album_no_fon_dark_small);
				
				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
			}// if notificationView
			
		}// if prefNotificationOnOff
		
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера ProgressBar
	////////////////////////////////////////////////
	public static void updateNotificationProgressUnRow(Context context, int progressInt, String timeString, Service service) {
		// Runs on every progress tick. progressInt is on a 0 to 1000 scale, and timeString is the
		// elapsed-time text.
		setLogAll("PlayerDreams::Load", "updateNotificationProgressUnRow");

		try {
			
			// Проверка на отображение
			if (notificationView != null && notificationMain != null) {
			
				// Обновление
				notificationView.setTextViewText(R.id.notificationTimeAgo,  timeString);
				// The maximum of 1000 matches the thousandths worked out in
				// updateNotificationProfOfMain.
				notificationView.setProgressBar(R.id.notificationProgressBar,  1000, progressInt, false);
				
				// Обновить кнопки
				updateNotificationPlayPauseUnRow(context, service);
				
				// Общее обновление
				updateNotificationUnRowUPDATE(context, service);
				
			}// if notificationView
		} catch (Exception e) {
			e.printStackTrace();
		}// try

		
		
	}
	
	
	////////////////////////////////////////////////
	// Обновление плеера кнопок Play Pause
	////////////////////////////////////////////////
	public static void updateNotificationPlayPauseUnRow(Context context, Service service) {
		setLogAll("PlayerDreams::Load", "updateNotificationPlayPauseUnRow");
		
		// Проверка на отображение
		try {
			// The play/pause state counts if either player is playing. While playing, close is
			// hidden behind a 1px image and back is shown. While stopped, it is the other way
			// round.
			if (notificationView != null && notificationMain != null) {

				// Проверить режим плеера
				if (ServiceMainPlayer.isPlay()|ServiceFolderPlayer.isPlay()) { // Плеер работает

					if (prefNotificationColor) {
						notificationView.setImageViewResource(R.id.widgetButtPause, R.drawable.widget_pause);
					} else {
						notificationView.setImageViewResource(R.id.widgetButtPause, R.drawable.widget_pause_dark);
					}// if prefNotificationColor

					// Обновление закрыть
					notificationView.setImageViewResource(R.id.widgetButtClose, R.drawable.null_1px);

					if (prefNotificationColor) {
						notificationView.setImageViewResource(R.id.widgetButtBack, R.drawable.widget_back);
					} else {
						notificationView.setImageViewResource(R.id.widgetButtBack, R.drawable.widget_back_dark);
					}// if prefNotificationColor

				} else { // Плеер остановлен и не играет

					if (prefNotificationColor) {
						notificationView.setImageViewResource(R.id.widgetButtPause, R.drawable.widget_play);
					} else {
						notificationView.setImageViewResource(R.id.widgetButtPause, R.drawable.widget_play_dark);
					}// if prefNotificationColor

					// Обновление закрыть
					notificationView.setImageViewResource(R.id.widgetButtClose, R.drawable.butt_delete_40);
					// Обновление назад
					notificationView.setImageViewResource(R.id.widgetButtBack, R.drawable.null_1px);
					

				}// if
				
			}// if notificationView
		} catch (Exception e) {
			e.printStackTrace();
		}// try
		
	}
	
	////////////////////////////////////////////////
	// Обновить уведомление
	////////////////////////////////////////////////
	public static void updateNotificationUnRowUPDATE(Context context, Service service) {
		setLogAll("PlayerDreams::Load", "updateNotificationUnRowUPDATE");
		
		// Обновление
		try {
			if (notificationView != null && notificationMain != null) {
				
				// Настройки канала уведомлений
				if (SDK_INT >= 26) {
					// The channel is built and registered on every post. Registering an existing
					// channel ID does not create a second channel.
					CharSequence name = "Player Dreams";
					int importance = NotificationManager.IMPORTANCE_LOW;

					NotificationChannel mChannel =
					        new NotificationChannel("com.cysavik.player", name, importance);
					
					// Регистрируем канал в системе
					if (nm == null) {
						nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					}// if nm
					
			        nm.createNotificationChannel(mChannel);
				}// if 
				
				// With a service, the notification keeps that service in the foreground. Without
				// one, it is only posted through the manager.
				if (service != null) {
					service.startForeground(NOTIFICATION_ID_PLAYER, notificationMain);
				} else {
					if  (nm == null) {
						nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					}// if
					nm.notify(NOTIFICATION_ID_PLAYER, notificationMain);
				}// if
			}// if notificationView
	        
			
	        
		} catch (Exception e) {
			e.printStackTrace();
		}// try
		
	}
	
	
	////////////////////////////////////////////////
	// Вызов обновление уведомления
	////////////////////////////////////////////////
	public static void updateNotification(Context context, Service service) {
		setLog("PlayerDreams::Load", "updateNotification");

		// Снять или показать уведомление
		if (prefNotificationOnOff) {
			
			int playIndex;
			// An empty or missing list, or a negative play position, removes the notification
			// instead of building one.
			if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
				playIndex = getPlayPosition();
				if (playIndex >= 0) {
					// Создать уведомление
					updateNotification(context, playIndex, service);
				} else {
					// Завершить уведомление
					cancelNotificationUnRow(context, service, false);
				}// if playIndex
			} else {
				// Завершить уведомление
				cancelNotificationUnRow(context, service, true);
			}// if rowMainList
		}// if prefNotificationOnOff
	}
	
	
	////////////////////////////////////////////////
	// Вызов обновления уведомления
	////////////////////////////////////////////////
	public static void updateNotification(Context context, int playIndex, Service service) {
		setLog("PlayerDreams::Load", "updateNotification");

		// Проверить указатель
		if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
			if (playIndex < ServiceMainPlayer.rowMainList.size()) {
				
				// Отображать или нет
				if (prefNotificationOnOff) {
					updateNotificationProf(context, playIndex, service);
				}// if prefNotificationOnOff
			}// if playIndex
		}// if rowMainList
	}
	/**
	 * Called repeatedly. It lets one call in five through: the counter goes 1, 2, 3, 4, 5 on
	 * skipped calls and goes back to 1 on the next call that runs.
	 */
	public static void updateNotificationProfOfMain(Context context, Service service) {
		setLogAll("PlayerDreams::Load", "updateNotificationProfOfMain");
		
		// Обновлять только каждый пятый вызов
		if (count_updateNotificationProfOfMain > 0 && count_updateNotificationProfOfMain < 5) {
			count_updateNotificationProfOfMain ++;
			return;
		}// if count_updateNotificationProfOfMain
		if (count_updateNotificationProfOfMain >= 5) {
			count_updateNotificationProfOfMain = 0;
		}// if count_updateNotificationProfOfMain
		count_updateNotificationProfOfMain ++;
		
		// Удалить уведомление
		if (Load.NOTIFICATION_INT > 60 && SDK_INT < 26) {
			
			// Below API 26, the notification is torn down and rebuilt after more than 60 progress
			// updates. The counter only grows while the main player is playing.
			Load.NOTIFICATION_INT = 0;
			
			// Удалить уведомление и по новой создать
			cancelNotificationUnRow(context, service, false);
			
			// Обновить плеер
			updateNotification(context, service);
		}// if
		
		
		// Обновить прогресс, если плеер играет
		if (prefNotificationOnOff && ServiceMainPlayer.isPlay()) {
			
			// Progress stays 0 while the duration is unknown (-1) or shorter than one second.
			int progress = 0;
			String timeString = getCurrentPositionTimeAgo();
			
			// Позиция трека в тысячных долях
			int timeAllSoStr = Load.mediaPlayerDuration/1000;
			
			if (Load.mediaPlayerDuration >= 0 && timeAllSoStr > 0) {
				// Divides the position by one-thousandth of the duration to get a 0 to 1000 value.
				// For example, a 240000 ms track gives 240, and a position of 120000 ms gives 500.
				progress = (int) (ServiceMainPlayer.mediaPlayer.getCurrentPosition()/timeAllSoStr);
			}// if
			
			// Обновить прогресс
			updateNotificationProgressUnRow(context, progress, timeString, service);
			
			// Цикл
			NOTIFICATION_INT ++;
		}// if prefNotificationOnOff
		
	}
	
	
	////////////////////////////////////////////////
	// Обновить данные в уведомлении
	////////////////////////////////////////////////
	private static void updateNotificationProf(Context context, int playIndex, Service service) {
		// Picks the texts and the album image for the item at playIndex. When the main player is
		// not playing, or the list is empty, it cancels the notification instead of rebuilding it.
		setLog("PlayerDreams::Load", "updateNotificationProf");
		
		// Тектовые уведомления
		String titleTag = "";
		String titleFile = "";
		String cache = "";
		
		if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && playIndex < ServiceMainPlayer.rowMainList.size()) {
		
			// Если из плеера запущен трек
			if (ServiceMainPlayer.isPlay()) {
				
				titleFile = ServiceMainPlayer.rowMainList.get(playIndex).getName();
				
				// The file name always fills the second line. The tag name fills the first line
				// only when it is not empty.
				if (ServiceMainPlayer.rowMainList.get(playIndex).getTagName().length() > 0) {
					titleTag = ServiceMainPlayer.rowMainList.get(playIndex).getTagName();
					titleFile = ServiceMainPlayer.rowMainList.get(playIndex).getName();
				}// if getTagName()
				
				// Обновить плеер
				Load.updateNotificationProfUnRow(context, titleTag, titleFile);
				
			} else { // Если плеер остановлен
				
				// Завершить уведомление
				Load.cancelNotificationUnRow(context, service, false);
			}// if ServiceMainPlayer.isPlay()
				

		} else { // Если список пуст
			
			// Завершить уведомление
			Load.cancelNotificationUnRow(context, service, true);

		}// if rowMainList
		
		// Заливаем из кэша или стандартную
		if (notificationView != null) {
			try {
				
				// The small cache file derived from absolutePath comes first. If it is absent, the
				// item's own cache path is used when not empty. Otherwise cache stays "" and the
				// default image is used.
				if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && playIndex < ServiceMainPlayer.rowMainList.size() && playIndex >= 0) {
					// Сначала в кэше
					if (new File(getCacheSmallForAbsolutePuth(ServiceMainPlayer.rowMainList.get(playIndex).absolutePath)).exists()) {
						
						// Получить путь к картинке
						cache = getCacheSmallForAbsolutePuth(ServiceMainPlayer.rowMainList.get(playIndex).absolutePath);
						
					} else { // Затем из списка
						
						// Если он есть
						if (!ServiceMainPlayer.rowMainList.get(playIndex).getCache().equals("")) {
							
							// Получить путь к картинке
							cache = ServiceMainPlayer.rowMainList.get(playIndex).getCache();
							
						}// if getCache()
					}// if
				}// if rowMainList
				
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			
			// Обновить плеер
			Load.updateNotificationProfViewUnRow(context, cache, null, service);

		}// if notificationView
		
	}
	
	
	// Сохранить новый статус
	public static void setRepeate(Context context) {
		// Steps through the repeat modes: off, then on, then on in a circle, then one song, then
		// off again. Each new state is saved to preferences and then shown in a toast.
		setLog("PlayerDreams::Load", "setRepeate");

		// Включить виброотдачу
		if (Load.prefVibration) {
			// Vibration lengths outside 0 to 200 ms fall back to 30 ms. The same rule is repeated
			// in setRepeateOff and setShuffle.
			if (Load.prefVibrationLevel >= 0 && Load.prefVibrationLevel <= 200) {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
			} else {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
			}// if prefVibrationLevel
		}// if Load.prefVibration

		// Запустить Настройки сохранения
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}// if preferences
		
		// Обновить данные локально
		if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
			// Only the plain "on" mode has CODE_REPEATE_CIRCLE at 0, so this branch moves it into
			// the circle mode.
			if (Load.CODE_REPEATE_CIRCLE == 0) {
				
				// Заготовка циклично
				Load.CODE_REPEATE = Load.CODE_REPEATE_ON;
				Load.CODE_REPEATE_CIRCLE = 1;
				preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
				preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
				
				// Показать сообщение
				Load.toastShow(context, context.getString(R.string.dialogRepeateCircle), Toast.LENGTH_LONG);
			} else {
				
				// Заготовка повтор одной песни
				Load.CODE_REPEATE = Load.CODE_REPEATE_ONE;
				Load.CODE_REPEATE_CIRCLE = 0;
				preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
				preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
				
				// Показать сообщение
				Load.toastShow(context, context.getString(R.string.dialogRepeateOneSong), Toast.LENGTH_LONG);
			}// Load.CODE_REPEATE_CIRCLE
			
			
		} else if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
			
			// Заготовка отключить повтор
			Load.CODE_REPEATE = Load.CODE_REPEATE_OFF;
			Load.CODE_REPEATE_CIRCLE = 0;
			preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
			preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
			
			// Показать сообщение
			Load.toastShow(context, context.getString(R.string.dialogRepeateOff), Toast.LENGTH_LONG);
		} else {
			
			// Заготовка включить повтор
			Load.CODE_REPEATE = Load.CODE_REPEATE_ON;
			Load.CODE_REPEATE_CIRCLE = 0;
			preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
			preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
			
			// Показать сообщение
			Load.toastShow(context, context.getString(R.string.dialogRepeateOn), Toast.LENGTH_LONG);
		}// if Load.CODE_REPEATE
		
		// Обновить виджет
		updateWidget(context, true);
	}
	
	
	// Сохранить новый статус
	public static void setRepeateOff(Context context) {
		// Forces repeat off and clears the circle flag, whatever the current mode is.
		setLog("PlayerDreams::Load", "setRepeateOff");

		// Включить виброотдачу
		if (Load.prefVibration) {
			if (Load.prefVibrationLevel >= 0 && Load.prefVibrationLevel <= 200) {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
			} else {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
			}// if prefVibrationLevel
		}// if Load.prefVibration

		// Запустить Настройки сохранения
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}// if preferences
		
		// Заготовка отключить повтор
		Load.CODE_REPEATE = Load.CODE_REPEATE_OFF;
		Load.CODE_REPEATE_CIRCLE = 0;
		preferences.edit().putInt("prefRepeate", Load.CODE_REPEATE).commit();
		preferences.edit().putInt("prefRepeateCircle", Load.CODE_REPEATE_CIRCLE).commit();
		
		// Показать сообщение
		Load.toastShow(context, context.getString(R.string.dialogRepeateOff), Toast.LENGTH_LONG);
		
		// Обновить виджет
		updateWidget(context, true);
	}
	

	
	
	// Сохранить новый статус
	public static void setShuffle(Context context) {
		setLog("PlayerDreams::Load", "setShuffle");

		// Включить виброотдачу
		if (Load.prefVibration) {
			if (Load.prefVibrationLevel >= 0 && Load.prefVibrationLevel <= 200) {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
			} else {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
			}// if prefVibrationLevel
		}// if Load.prefVibration
		
		// Запустить Настройки сохранения
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}// if preferences
		
		// Обновить данные локально
		if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) {
			// Steps through the shuffle modes: on, then back, then off, then on again. Any
			// unexpected value goes to on.
			Load.CODE_SHUFFLE = Load.CODE_SHUFFLE_BACK;
			preferences.edit().putInt("prefShuffle", Load.CODE_SHUFFLE).commit();
			
			Load.toastShow(context, context.getString(R.string.dialogShuffleBack), Toast.LENGTH_LONG);
		} else if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
			Load.CODE_SHUFFLE = Load.CODE_SHUFFLE_OFF;
			preferences.edit().putInt("prefShuffle", Load.CODE_SHUFFLE).commit();
			
			Load.toastShow(context, context.getString(R.string.dialogShuffleOff), Toast.LENGTH_LONG);
		} else {
			Load.CODE_SHUFFLE = Load.CODE_SHUFFLE_ON;
			preferences.edit().putInt("prefShuffle", Load.CODE_SHUFFLE).commit();
			
			Load.toastShow(context, context.getString(R.string.dialogShuffleOn), Toast.LENGTH_LONG);
		}// if Load.CODE_SHUFFLE
		
		
		// Обновить виджет
		updateWidget(context, true);
	}
	/**
	 * Saves the pause file at once, storing "" for a null or empty name. While the main player
	 * plays, it then saves again every 10 seconds and stops rescheduling once playback stops.
	 */
	public static void voidHandlerSavePauseOld(final Context context, final String pauseFile) {
		setLog("PlayerDreams::Load", "voidHandlerSavePauseOld");

		// Сохранить
		if (pauseFile != null && pauseFile.length() > 0) {
			setPreferencesPauseOld(context, pauseFile);
		} else {
			setPreferencesPauseOld(context, "");
		}// if pauseFile
		
		// Если воспроизведение запущено
		if (ServiceMainPlayer.isPlay()) {

			// Запустить проверку
			if (handlerSavePause == null) {
				handlerSavePause = new Handler();
			}// if handlerSavePause
			
			// The runnable is built only once. Later runs reuse the context and pauseFile captured
			// by the first call.
			if (runnableSavePause == null) {
				runnableSavePause = new Runnable() {
					@Override
					public void run() {
						try {
							// Сохранить
							voidHandlerSavePauseOld(context, pauseFile);
							
						} catch (Exception e) {}
					}// run
				};
			}// if runnableSavePause
			
			// Повторить через 10 секунд
			handlerSavePause.removeCallbacks(runnableSavePause);
			// Removing the pending callback first keeps at most one save queued, however often
			// this method is called.
			handlerSavePause.postDelayed(runnableSavePause, 10000L);
		}// if isPlay
	}

  public static void setPreferencesPauseOld(Context context, String fileForPause) {
    setLog("PlayerDreams::Load", "setPreferencesPauseOld");
    int position = 0;
    try {
      // Modes 2 and 3 take the position from the folder player. Any other mode takes it from the
      // main player and can fill in the file from the current list row.
      if (prefActionMediaPlayer == 2 || prefActionMediaPlayer == 3) {
        if (ServiceFolderPlayer.mediaPlayerFolder != null) {
          position = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition();
        }
      } else {
        // файл не задан - берём текущий из списка
        if (fileForPause.length() == 0 && ServiceMainPlayer.rowMainList != null
                && ServiceMainPlayer.rowMainList.size() > 0 && nowPlayPositionForMain >= 0) {
          fileForPause = ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).absolutePath;
        }
        if (ServiceMainPlayer.mediaPlayer != null) {
          position = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
        }
      }
      // An empty file name saves nothing and leaves the stored pause fields as they were.
      if (fileForPause.length() > 0) {
        if (preferences == null) {
          Load.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        savePauseForDuration = position;
        savePauseForFile = fileForPause;
        // commit() writes synchronously on the calling thread, once per key.
        Load.preferences.edit().putString("prefSavePauseForFile", savePauseForFile).commit();
        Load.preferences.edit().putLong("prefSavePauseForDuration", savePauseForDuration).commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
  } // setPreferencesPauseOld

  public static void setActionMediaPlayer(Context context, int modPlayer) {
    setLog("PlayerDreams::Load", "setActionMediaPlayer");
    Load.prefActionMediaPlayer = modPlayer;
    if (preferences == null) {
      Load.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    Load.preferences.edit().putInt("prefActionMediaPlayer", modPlayer).commit();
  } // setActionMediaPlayer
  public static void testNextPlayQueue(Context context) {
    setLog("PlayerDreams::Load", "testNextPlayQueue");
    try {
      // Advances only when neither the main nor the folder player is playing. Any error is
      // swallowed.
      if (!ServiceMainPlayer.isPlay() && !ServiceFolderPlayer.isPlay()) {
        setNextPositionOfRow(context);
      }
    } catch (Throwable th) {
    }
  }
  public static void createMPFirstLoad(Context context) {
    setLog("PlayerDreams::Load", "createMPFirstLoad");
    try {
      createMPFirstLoad(context, "play");
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }
  public static void createMPFirstLoad(Context context, String flag) {// Запускаем текущую или следующую
    setLog("PlayerDreams::Load", "createMPFirstLoad");
    int np = -1;
    long duration = 0;
    try {
      // Resumes the saved pause point. The current index is tried first, then a case-insensitive
      // scan of the list. A null list throws here and is caught, which leaves np at -1.
      if(!(savePauseForFile == null)) {
        if(savePauseForFile.length() > 0) {
          final int size = ServiceMainPlayer.rowMainList.size();
          if (nowPlayPositionForMain >= 0 && nowPlayPositionForMain < size) {
            if (ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).absolutePath.equalsIgnoreCase(savePauseForFile)) {
              np = nowPlayPositionForMain;
            }
          }
          if (np < 0) {
            for (int i = 0; i < size; i++) {
              if (ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                np = i;
                break;
              }
            }
          }
          if(np >= 0) {
            duration = savePauseForDuration;
            // A negative saved position is clamped to start of track.
            if(duration < 0) duration = 0;
          }
        }
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
    try {
      // With no match, the next position is used and playback starts at 0.
      if(np < 0) {
        np = getNextPosition();
      }
      createMP(context, np, flag, duration);
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }//createMPFirstLoad
  public static void createMP(Context context, int nowPlayPosition, String flag, long duration) {// Запускаем текущую или следующую
    setLog("PlayerDreams::Load", "createMP");
    createMPNew(context, nowPlayPosition, flag, duration);
  }//createMP

  public static void createMPNew(Context context, int nowPlayPosition, String flag, long duration) {// Запускаем текущую или следующую
    setLog("PlayerDreams::Load", "createMPNew");
    // Guard against nested starts: while a start is running, further calls return at once. The
    // flag is cleared below after both try blocks, so a thrown error cannot leave it set.
    if(is_ServiceMainPlayerStart) return;
    is_ServiceMainPlayerStart = true;
    try {
      // Context fallback order is the caller's context, then the main service, then the folder
      // service, then the Main and OpenFolder activities. If all are null, startService throws and
      // lands in the catch below.
      if(context == null) {
        if(ServiceMainPlayer.context != null) {
          context =  ServiceMainPlayer.context;
        }
      }
      if(context == null) {
        if(ServiceFolderPlayer.context != null) {
          context =  ServiceFolderPlayer.context;
        }
      }
      if(context == null) {
        if(Main.getInstance() != null) {
          context =  Main.getInstance().getApplicationContext();
        }
      }
      if(context == null) {
        if(OpenFolder.getInstance() != null) {
          context =  OpenFolder.getInstance().getApplicationContext();
        }
      }
      try {
        if(!ServiceMainPlayer.isServiceMainPlayer) {
          context.startService(new Intent(context, ServiceMainPlayer.class));// Запускаем сервис
        }
      } catch (Throwable e) {
        e.printStackTrace();
        try {
          if (context != null) {
            Intent il = new Intent(context, WidgetControl.class);
            WidgetControl.isFinishAfterStart = true;
            il.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(il);
          }
          if (!ServiceMainPlayer.isServiceMainPlayer) {
            context.startService(new Intent(context, ServiceMainPlayer.class));// Запускаем сервис
          }
        } catch (Throwable e2) {
          e2.printStackTrace();
        }
      }
      ServiceMainPlayer.createMPNew(context, nowPlayPosition, flag, duration);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    is_ServiceMainPlayerStart = false;
  }//createMPNew
  public static void mpStopAndReset(Context context) {
    setLog("PlayerDreams::Load", "mpStopAndReset");
    // The defaults here are restorePauseOn true and position -1. Tasks run on the thread pool and
    // may overlap.
    new ServiceMainPlayer.mpStopAndResetAsync(context, true, -1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
  }
  public static void mpStopAndReset(Context context, int position) {
    setLog("PlayerDreams::Load", "mpStopAndReset");
    new ServiceMainPlayer.mpStopAndResetAsync(context, true, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
  }
  public static void mpStopAndReset(Context context, boolean restorePauseOn) {
    setLog("PlayerDreams::Load", "mpStopAndReset");
    new ServiceMainPlayer.mpStopAndResetAsync(context, restorePauseOn, -1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
  }

  public static void mpStopNotReset() {
    setLog("PlayerDreams::Load", "mpStopNotReset");
    ServiceMainPlayer.mpStopNotReset();
  }

  public static void allMPStopAndReset(Context context) {
    setLog("PlayerDreams::Load", "allMPStopAndReset");
    ServiceMainPlayer.allMPStopAndReset(context, -1);
  }
  public static void setSelectNewFile(int index) {
    setLog("PlayerDreams::Load", "setSelectNewFile");
    if(ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
      // A negative index passes this check, clears every row, then throws on get and is caught,
      // leaving no row marked.
      if (index < ServiceMainPlayer.rowMainList.size()) {
        try {
          for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
            try {
              ServiceMainPlayer.rowMainList.get(i).setPlay(false);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          ServiceMainPlayer.rowMainList.get(index).setPlay(true);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
   // The adapter is refreshed even when the list is null or empty.
   updateAdapter();
  }
  
  public static void setPauseOnNotStopNotification(Context context) {
    setLog("PlayerDreams::Load", "setPauseOnNotStopNotification");
    try {
      setPauseOn(context, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }// setPauseOnNotStopNotification

  public static void setPauseOn(Context context) {
    setLog("PlayerDreams::Load", "setPauseOn");
    setPauseOn(context, true);
  }// setPauseOn
  public static void setPauseOn(Context context, final boolean isBoolean) {

    setLog("PlayerDreams::Load", "setPauseOn::isBoolean");

    ServiceMainPlayer.id_createMPNewHandlerAsynk++;// invalid createMPNew
    count_updateNotificationProfOfMain = -1;

    try {
      // get() returns the same context here because the parameter still holds it strongly.
      WeakReference w = new WeakReference(context);
      Context contextWeakReference = (Context) w.get();
      resetWakeLock(contextWeakReference);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    try {
      // Returning false from onError makes MediaPlayer call the completion listener. Swapping in
      // an empty one first means an error while paused does not run the normal end-of-track
      // handling.
      ServiceMainPlayer.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          ServiceMainPlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
          });
          return false;
        }
      });
    } catch (Throwable e) {
      e.printStackTrace();
    }

    try {
      if (Main.getInstance() != null) {
        // Visualizer objects are view-bound, so their reset runs on the UI thread.
        Main.getInstance().runOnUiThread(new Runnable() {
          public void run() {
            if (Main.getInstance() != null) {
              if (Main.getInstance().mVisualizerView != null) {
                try {
                  Main.getInstance().mVisualizerView.clearRenderers();
                } catch (Throwable e) {
                  e.printStackTrace();
                }
                try {
                  Main.getInstance().mVisualizerView.release();
                } catch (Throwable e) {
                  e.printStackTrace();
                }
                try {
                  Main.getInstance().createUIVisualizer();
                } catch (Throwable e) {
                  e.printStackTrace();
                }
              }
            }
          }
        });
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      // The progress updater is stopped and both fields are nulled only when both are set.
      if (!(null == Main.hSeekBarProgressUpdater)) {
        if (!(Main.rSeekBarProgressUpdater == null)) {
          Main.hSeekBarProgressUpdater.removeCallbacks(Main.rSeekBarProgressUpdater);
          Main.hSeekBarProgressUpdater = null;
          Main.rSeekBarProgressUpdater = null;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    try {
      if (ServiceMainPlayer.isPlay()) {
        // The position is saved before pause() is called.
        voidHandlerSavePauseDB(context, null, true);// сохраняем позицию с задержкой и проверкой повторения
        ServiceMainPlayer.mediaPlayer.pause();
        try {
          if (prefScrobling) {
            Intent iscr = new Intent("com.adam.aslfms.notify.playstatechanged");
            iscr.putExtra("state", 2);
            iscr.putExtra("app-name", "PlayerDreams");
            iscr.putExtra("app-package", "com.cysavik.player");
            iscr.putExtra("artist", ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).tagArtist);
            iscr.putExtra("album", ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).tagAlbum);
            iscr.putExtra("track", ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).tagName);
            // Duration is kept in ms and sent in seconds, e.g. 215000 becomes 215. It is left out
            // when not yet known (0 or -1).
            if (mediaPlayerDuration > 0) iscr.putExtra("duration", mediaPlayerDuration / 1000);
            context.sendBroadcast(iscr);
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
        try {
          tagsBluetoothSendChange(context, 1,
                  ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).getName(),
                  ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).getTagArtist(),
                  ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).getTagAlbum(),
                  false, mediaPlayerDuration /1000, (nowPlayPositionForMain+1),
                  ServiceMainPlayer.rowMainList.size());
        } catch (Throwable e) {
        }
        try {
          syncPlayer(context, "mainplayer", prefEndPlayList, ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).absolutePath,
                  ServiceMainPlayer.mediaPlayer.getCurrentPosition() / 1000);
        } catch (Throwable e) {
        }
        updateWidget(context, true);
        // main button
        try {
          if (Main.getInstance() != null) Main.getInstance().autoSetButtonPlayPause(getPlayPosition());
        } catch (Throwable e) {
          e.printStackTrace();
        }
        try {
          if (ScreenLock.getInstance() != null) {
            if (ScreenLock.isScreenLockShow) {
              ScreenLock.getInstance().autoStatusPlayButton();
            }
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
        setScreenLockActivity();

        try {
          if (Main.getInstance() != null) {
            if (Load.prefVisualizerOn) {
              Main.getInstance().resetVisualizerRenderer();
            }
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // true removes the notification. false keeps it and refreshes it against whichever service
      // is playing, defaulting to the main one.
      if (isBoolean) {
        cancelNotificationUnRow(context, ServiceMainPlayer.iService, true);
      } else {// Обновим уведомление
        if (ServiceMainPlayer.isPlay()) {
          updateNotificationPlayPauseUnRow(context, ServiceMainPlayer.iService);
          updateNotificationUnRowUPDATE(context, ServiceMainPlayer.iService);
        } else if (ServiceFolderPlayer.isPlay()) {
          updateNotificationPlayPauseUnRow(context, ServiceFolderPlayer.iService);
          updateNotificationUnRowUPDATE(context, ServiceFolderPlayer.iService);
        } else {
          updateNotificationPlayPauseUnRow(context, ServiceMainPlayer.iService);
          updateNotificationUnRowUPDATE(context, ServiceMainPlayer.iService);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // запускаем стоп
    try {
      // 60 * 60000 ms is one hour. A player still paused after that long is stopped and reset,
      // unless a call is ringing.
      final int DELAY_TIME_STOP_MEDIA_NOT_ACTIVITY = 60 * 60000;
      Runnable rTestPauseLongStop = new Runnable() {
        @Override
        public void run() {
          // время пауза закончилaсь
          try {
            if (isPhoneRinger) return;// не останавливаем плеер при звонке
            if (ServiceMainPlayer.mediaPlayer != null) {
              if (!ServiceMainPlayer.isPlay()) {
                ServiceMainPlayer.mpStopAndReset2NotContext(true);
              }
            }
          } catch (Throwable e) {
          }
        }// run
      };// Runnable
      // Keeps at most one pending long-pause stop. Every pause restarts the hour, and setPauseOff
      // cancels it.
      if (h_testPauseLongStop != null) h_testPauseLongStop.removeCallbacksAndMessages(null);
      // new Handler() binds to the calling thread's Looper, so the first pause must come from a
      // thread that has one. Otherwise the Throwable catch drops the timer.
      if (h_testPauseLongStop == null) h_testPauseLongStop = new Handler();
      h_testPauseLongStop.postDelayed(rTestPauseLongStop, DELAY_TIME_STOP_MEDIA_NOT_ACTIVITY);
    } catch (Throwable e) {
    } // try
  }// setPauseOn
  public static void setPauseOff(Context context) {

    setLog("PlayerDreams::Load", "setPauseOff");
    try {
      // Resuming is ignored while the phone rings.
      if(isPhoneRinger) return;
      count_updateNotificationProfOfMain = -1;

      if (ServiceMainPlayer.mediaPlayer != null) {
        // The folder player and radio are stopped before the main player starts, so only one
        // source plays.
        if (ServiceFolderPlayer.isPlay()) {
          ServiceFolderPlayer.stopMPFolder(context);
          ServiceFolderPlayer.absolutePathForPlay = "";
        }
        if (Radio.radioPlayer != null) {
          if (Radio.radioPlayer.isPlaying()) {
            Radio.pubStopPlaying();
          }
        }
        ServiceMainPlayer.mpStartAndVolumeUpStart();
        updateNotificationPlayPauseUnRow(context, ServiceMainPlayer.iService);
        updateNotificationUnRowUPDATE(context, ServiceMainPlayer.iService);
        updateWidget(context, true);
        Main.seekBarProgressUpdaterThrowsStart(context);
        // main button
        try {
          if (Main.getInstance() != null) Main.getInstance().autoSetButtonPlayPause(getPlayPosition());
        } catch (Throwable e) {
          e.printStackTrace();
        }
        try {
          // The bitwise | evaluates both sides, so getAudioSessionId is always read. The equalizer
          // is re-applied when the mode flag is not 1 or the session id differs from
          // ID_FOR_PLAYER_AND_EQUALIZER_JOB.
          if ((ID_FOR_PLAYER_AND_EQUALIZER_MP != 1)
                  | (ServiceMainPlayer.mediaPlayer.getAudioSessionId() != ID_FOR_PLAYER_AND_EQUALIZER_JOB)
                  ) {
            ID_FOR_PLAYER_AND_EQUALIZER = ServiceMainPlayer.mediaPlayer.getAudioSessionId();
            RegisterProcedureNotAndroidLevel4.setEqualizer(context);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        try {
          if (prefPowerWakeLock) {
            WeakReference w = new WeakReference(context);
            Context contextWeakReference = (Context) w.get();
            setWakeLockAcquire(contextWeakReference);
          }
        } catch (Exception e) {
        }
        try {
          // The counter is bumped before the new save task is created, so it already holds the new
          // value when the task runs.
          id_hPreferencesPauseAsynk++;
          new SavePauseDBMainPlayerNewAsync(context, null, ServiceMainPlayer.get_id_NowMainPlayer(), 5000L).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          if (ScreenLock.getInstance() != null) {
            if (ScreenLock.isScreenLockShow) {
              ScreenLock.getInstance().autoStatusPlayButton();
            }
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
        setScreenLockActivity();

        try {
          if (Main.getInstance() != null) {
            if (Load.prefVisualizerOn) {
              Main.getInstance().addVisualizerRenderer();
            }
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
        try {
          if (h_testPauseLongStop != null) h_testPauseLongStop.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
          e.printStackTrace();
        }
        try {
          registerHeadsetReceiverCTXTest(context, true);
        } catch (Throwable e) {
          e.printStackTrace();
        }
        try {
          if (prefScrobling) {
            Intent iscr = new Intent("com.adam.aslfms.notify.playstatechanged");
            iscr.putExtra("state", 1);
            iscr.putExtra("app-name", "PlayerDreams");
            iscr.putExtra("app-package", "com.cysavik.player");
            iscr.putExtra("artist", ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).tagArtist);
            iscr.putExtra("album", ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).tagAlbum);
            iscr.putExtra("track", ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).tagName);
            if (mediaPlayerDuration > 0) iscr.putExtra("duration", mediaPlayerDuration / 1000);
            context.sendBroadcast(iscr);
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
        try {
          tagsBluetoothSendChange(context, 1,
                  ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).getName(),
                  ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).getTagArtist(),
                  ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).getTagAlbum(),
                  true, mediaPlayerDuration /1000, (nowPlayPositionForMain+1),
                  ServiceMainPlayer.rowMainList.size());
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }// setPauseOff
  public static int getPlayPosition() {
    setLog("PlayerDreams::Load", "getPlayPosition");
    try {
      // The cached index wins. Otherwise the first row flagged as playing is cached and returned,
      // and -1 means none.
      if (nowPlayPositionForMain >= 0) {
        return nowPlayPositionForMain;
      } else {
        if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
          int size = ServiceMainPlayer.rowMainList.size();
          for (int i = 0; i < size; i++) {
            if (ServiceMainPlayer.rowMainList.get(i).play) {
              nowPlayPositionForMain = i;
              return i;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }// getPlayPosition

  public static int getRandomNextPosition() {
    setLog("PlayerDreams::Load", "getRandomNextPosition");
    int nextPosition = -1;
    try {
      int currentPosition = getPlayPosition();
      // With size 0 or 1, size / 2 is 0 and nextInt(0) throws, so the catch returns -1 instead of
      // a position.
      int size = ServiceMainPlayer.rowMainList.size();
      // Picks the first half of the list half the time and otherwise the second half five times in
      // seven. The rest of the time any index can come up. With size 10 that gives 0..4 at 50%,
      // 5..9 at about 36% and 0..9 at about 14%. With an odd size like 9, the second-half branch
      // gives 4..7, so index 8 comes only from the whole-list branch.
      if (new Random().nextInt(10) < 5) {
        nextPosition = new Random().nextInt(size / 2);
      } else {
        if (new Random().nextInt(7) < 5) {
          nextPosition = size / 2 + new Random().nextInt(size / 2);
        } else {
          nextPosition = new Random().nextInt(size);
        }
      }
      // A repeat of the current track is moved one step forward, or one step back when it is the
      // last index. A current position of -1 never matches.
      if (nextPosition == currentPosition) {
        if (nextPosition < (size - 1)) {
          nextPosition++;
        } else {
          nextPosition--;
        }
      }
      return nextPosition;
    } catch (Exception e) {
      return -1;
    }
  }// getRandomNextPosition
	
	public static int getNextPosition() {
		setLog("PlayerDreams::Load","getNextPosition");
		final int i;
		// getRandomNextPosition is tried first. A negative result falls back to a uniform random
		// index.
		if(CODE_SHUFFLE==CODE_SHUFFLE_ON){
			i = getRandomNextPosition();
			if(i >= 0){
				return i;
			}
			// rnd is created again if it was cleared.
			if(rnd==null) rnd = new Random();
	        if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
	        	return rnd.nextInt(ServiceMainPlayer.rowMainList.size());    			
	        } 
		}else if(CODE_SHUFFLE==CODE_SHUFFLE_BACK){
			// Going back from index 0 wraps to the last index. Going forward from the last index
			// wraps to 0. An empty or null list gives -1.
			int result = getPlayPosition() - 1;
			if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
				if(result<0) {
					return ServiceMainPlayer.rowMainList.size() - 1;
				}
				return result;
			}
		}else{
			int result = getPlayPosition() + 1;
			if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
				if(result>=ServiceMainPlayer.rowMainList.size()) {
					return 0;
				}
				return result;
			}
		}
		return -1;		
	}
	
	public static boolean setBackTenSek(final Context context){
		setLog("PlayerDreams::Load","setBackTenSek");
		try{
			// In the default mode, Back first restarts the current track if it is more than 10000
			// ms in. It returns true so the caller does not step to the previous track. The folder
			// player is checked before the main player.
			if(prefDopFunBack == prefDopFunBackDef){
				if(ServiceFolderPlayer.isPlay()){
					if(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() > 10000){
						ServiceFolderPlayer.mediaPlayerFolder.seekTo(0);
						return true;
					}
				}else if(ServiceMainPlayer.isPlay()){
					if(ServiceMainPlayer.mediaPlayer.getCurrentPosition() > 10000){
						ServiceMainPlayer.mediaPlayer.seekTo(0);
						return true;
					}
				}				
			}
			
		}catch(Exception ex){}
		return false;
	}
	
	public static boolean setBackEndSek(){
		setLog("PlayerDreams::Load","setBackTenSek");
		try{
			if(prefDopFunBack == prefDopFunBackEndSec){
				if(ServiceFolderPlayer.isPlay()){
					// This seeks prefDopFunBackEditSec seconds before the end, clamped to 0. With
					// a duration of 200000 ms and 1 s it seeks to 199000.
					int iPos = ServiceFolderPlayer.mediaPlayerFolder.getDuration() - (prefDopFunBackEditSec * 1000);
					if(iPos>0){
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( iPos );
					}else{
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( 0 );
					}
					return true;
				}else{
					if(ServiceMainPlayer.isPlay()){
						int iPos = ServiceMainPlayer.mediaPlayer.getDuration() - (prefDopFunBackEditSec * 1000) ;
						if(iPos>0){
							ServiceMainPlayer.mediaPlayer.seekTo( iPos );
						}else{
							ServiceMainPlayer.mediaPlayer.seekTo( 0 );
						}
						return true;
					}
				}
			} else if(prefDopFunBack == prefDopFunBackEndSecPrev){
				if(ServiceFolderPlayer.isPlay()){
					// This jumps forward prefDopFunBackEditSecPrev seconds. At 60000 ms with 30 s
					// it seeks to 90000 ms. If that is not before the end, it seeks to 1 s before
					// the end.
					int iPos = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + (prefDopFunBackEditSecPrev * 1000);
					if(ServiceFolderPlayer.mediaPlayerFolder.getDuration() > iPos){
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( iPos );
					}else{
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( ServiceFolderPlayer.mediaPlayerFolder.getDuration()-1000 );
					}
					return true;
				}else{
					if(ServiceMainPlayer.isPlay()){
						int iPos = ServiceMainPlayer.mediaPlayer.getCurrentPosition() + (prefDopFunBackEditSecPrev * 1000) ;
						if(ServiceMainPlayer.mediaPlayer.getDuration() > iPos){
							ServiceMainPlayer.mediaPlayer.seekTo( iPos );
						}else{
							ServiceMainPlayer.mediaPlayer.seekTo( ServiceMainPlayer.mediaPlayer.getDuration()-1000 );
						}
						return true;
					}
				}
			} else if(prefDopFunBack == prefDopFunBackEndSecBack){
				if(ServiceFolderPlayer.isPlay()){
					// This jumps back prefDopFunBackEditSecBack seconds, clamped to 0.
					int iPos = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() - (prefDopFunBackEditSecBack * 1000);
					if(iPos>0){
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( iPos );
					}else{
						ServiceFolderPlayer.mediaPlayerFolder.seekTo( 0 );
					}
					return true;
				}else{
					if(ServiceMainPlayer.isPlay()){
						int iPos = ServiceMainPlayer.mediaPlayer.getCurrentPosition() - (prefDopFunBackEditSecBack * 1000) ;
						if(iPos>0){
							ServiceMainPlayer.mediaPlayer.seekTo( iPos );
						}else{
							ServiceMainPlayer.mediaPlayer.seekTo( 0 );
						}
						return true;
					}
				}
			}
			
		}catch(Exception ex){}
		return false;
	}
	
	public static boolean setBackPositionOfRow(final Context context){
		setLog("PlayerDreams::Load","setBackPositionOfRow");
		final int iaaa;
		if(prefDopFunBack == prefDopFunBackDef | prefDopFunBack == prefDopFunBackDefBack){
			if (setBackTenSek(context) == true){
				return true;
			}
			try{
				isNotBackUpPlayPosition = true;
			// This needs at least two entries. The last entry is the current track and the second
			// to last is the target. The last one is removed before the target plays.
			if(ServiceMainPlayer.rowBackPosition!=null && ServiceMainPlayer.rowBackPosition.size()>1 ){
			if(ServiceMainPlayer.rowNextPosition==null)	ServiceMainPlayer.rowNextPosition = new ArrayList<RowBackPosition>();
			RowBackPosition vl = ServiceMainPlayer.rowBackPosition.get(ServiceMainPlayer.rowBackPosition.size()-2);

			// Type 0 replays an index in rowMainList. Types 1 and 2 reopen a path through
			// OpenFolder with CODE_MP_FOLDER set to 2 or 1.
			if(vl.getType() == 0){
				ServiceMainPlayer.rowBackPosition.remove(ServiceMainPlayer.rowBackPosition.size()-1);
				iaaa = getPlayPosition();
				
				// If the history target is the track already playing, the method recurses one step
				// further back. The counter is post-incremented and reset only when the cap is
				// hit, so 6 recursions pass before playback goes ahead anyway. The count carries
				// over between calls.
				if(iaaa==vl.getPosition()){									
					if(iRepeateBackPositionOfRow++ <= 5){
						return setBackPositionOfRow(context);
					}else{
						iRepeateBackPositionOfRow = 0;
					}
				}
				createMP(context, vl.getPosition(), "play", 0);
				return true;
			} else if(vl.getType() == 1){
				ServiceMainPlayer.rowBackPosition.remove(ServiceMainPlayer.rowBackPosition.size()-1);
				OpenFolder.CODE_MP_FOLDER = 2;
				if(ServiceFolderPlayer.absolutePathForPlay.length()> 0 ){
					if(ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(vl.getPath()) ){					
						if(iRepeateBackPositionOfRow++ <= 5){
							return setBackPositionOfRow(context);
						}else{
							iRepeateBackPositionOfRow = 0;
						}
					}
				}				
				OpenFolder.createMPNew(context, vl.getPath(), "play", 0, false);
				return true;
			} else if(vl.getType() == 2){
				ServiceMainPlayer.rowBackPosition.remove(ServiceMainPlayer.rowBackPosition.size()-1);
				OpenFolder.CODE_MP_FOLDER = 1;
				if(ServiceFolderPlayer.absolutePathForPlay.length()> 0 ){
					if(ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(vl.getPath()) ){										
						if(iRepeateBackPositionOfRow++ <= 5){
							return setBackPositionOfRow(context);
						}else{
							iRepeateBackPositionOfRow = 0;
						}
					}
				}
				OpenFolder.createMPNew(context, vl.getPath(), "play", 0, false);
				return true;
			}
			}
			}catch(Exception ex){
				return false;
			}			
		}else if(prefDopFunBack == prefDopFunBackEndSec){
			setBackEndSek();
			return true;						
		}else if(prefDopFunBack == prefDopFunBackEndSecPrev  | prefDopFunBack == prefDopFunBackEndSecBack){
			setBackEndSek();
			return true;						
		}else if(prefDopFunBack == prefDopFunBackFav){
			WidgetControl.setFavorite(context);
			return true;						
		}else if(prefDopFunBack == prefDopFunBackHistDoig){
			String playedPath = null;
			try{
			// The path is copied before advancing, so the history entry below goes to the track
			// that was playing, not to the new one.
			if(HISTORY_NOW_PLAYING_PATH!=null){
				playedPath = new String(HISTORY_NOW_PLAYING_PATH);
			}
			}catch(Throwable e){
				e.printStackTrace();
			}
			if (setNextPositionOfRow(context) == false){
				createMPNew(context, getAutoNextPosition( context, getPlayPosition(), true ), "play", 0);
			}
			if(playedPath!=null){
				voidInsertPlayEndDBHistory( context, new String(playedPath));
			}
			return true;						
		}else if(prefDopFunBack == prefDopFunBackHistNedoig){
			if (setNextPositionOfRow(context) == false){
				createMPNew(context, getAutoNextPosition( context, getPlayPosition(), true ), "play", 0);
			}										
			return true;						
		}
		return false;
	}
	
	public static boolean setNextPositionOfRow(final Context context){
		setLog("PlayerDreams::Load","setNextPositionOfRow");
			// Repeat-one reports nothing taken, so the caller picks the next track itself.
			if(CODE_REPEATE == CODE_REPEATE_ONE) {
				return false;
			}
			try{
			if(ServiceMainPlayer.rowNextPosition!=null && ServiceMainPlayer.rowNextPosition.size() > 0){
				// rowNextPosition is used as a stack, and its last entry is popped and played.
				RowBackPosition vl = ServiceMainPlayer.rowNextPosition.get(ServiceMainPlayer.rowNextPosition.size()-1);						
				if(vl.getType() == 0){						
					ServiceMainPlayer.rowNextPosition.remove(ServiceMainPlayer.rowNextPosition.size()-1);						
					createMPNew(context, vl.getPosition(), "play", 0);									
					return true;
				}else if(vl.getType() == 1){
					ServiceMainPlayer.rowNextPosition.remove(ServiceMainPlayer.rowNextPosition.size()-1);
					OpenFolder.CODE_MP_FOLDER = 2;
					OpenFolder.createMPNew(context, vl.getPath(), "play", 0, false);
					return true;
				}else if(vl.getType() == 2){
					ServiceMainPlayer.rowNextPosition.remove(ServiceMainPlayer.rowNextPosition.size()-1);
					OpenFolder.CODE_MP_FOLDER = 1;
					OpenFolder.createMPNew(context, vl.getPath(), "play", 0, false);
					return true;
				}
			}
			}catch(Exception ex){
				ex.printStackTrace();
			}						
		return false;
	}
	
	public static boolean isRepeateNextPosition(final Context context, final String absolutePathOfPlay){
		setLog("PlayerDreams::Load","isRepeateNextPosition");
		try{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String recentPaths = "";
			final int iSize = ServiceMainPlayer.rowMainList.size();
			
			// Up to three stored previous paths are compared, fewer for short lists, so a
			// two-track list checks only one. The match is a substring test on the joined paths. A
			// null list throws inside the try, and the method returns false.
			if(iSize>1) recentPaths = recentPaths + prefs.getString("oldAbsolutePathOfPlay1", "");
			if(iSize>2) recentPaths = recentPaths + prefs.getString("oldAbsolutePathOfPlay2", "");
			if(iSize>3) recentPaths = recentPaths + prefs.getString("oldAbsolutePathOfPlay3", "");
			if(recentPaths.indexOf(absolutePathOfPlay)>=0){
				return true;
			}else{
				return false;
			}			
		}catch(Exception ex){
			ex.printStackTrace();
		}
			return false;
	}
	

	public static int getBackPosition() {
		setLog("PlayerDreams::Load","getBackPosition");
		final int i;		
		if(CODE_SHUFFLE==CODE_SHUFFLE_ON){
			i = getRandomNextPosition();
			if(i >= 0){
				return i;
			}
			if(rnd==null) rnd = new Random();
	        if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
	        	return rnd.nextInt(ServiceMainPlayer.rowMainList.size());    			
	        }
		}else{
			final int iBackPosition = getPlayPosition() - 1;
			if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
				if(iBackPosition >= 0)	return iBackPosition;

				return ServiceMainPlayer.rowMainList.size()-1;
			}
		}
		return -1;		
	}
	
	public static int getAutoNextPosition( final Context context ){
		setLog("PlayerDreams::Load","getAutoNextPosition");
		// With repeat and shuffle both on, 0 is passed instead of the current position. Index 0 is
		// then the one treated as current.
		if(CODE_REPEATE == CODE_REPEATE_ON & CODE_SHUFFLE == CODE_SHUFFLE_ON ){
			return getAutoNextPosition(context, 0, false);
		}else{
			return getAutoNextPosition(context, getPlayPosition(), false );
		}
	}
	
	public static int getAutoNextPosition( final Context context, int playPosition, final boolean isButtonNext ) {
		setLog("PlayerDreams::Load","getAutoNextPosition");
		int iBackPosition;
		// Repeat-one only replays the same index on automatic advance. A Next press falls through
		// and moves on.
		if(CODE_REPEATE == CODE_REPEATE_ONE & isButtonNext == false){
			return playPosition;
		}else if(CODE_REPEATE == Load.CODE_REPEATE_ON | isButtonNext == true  ){
			if(CODE_SHUFFLE == Load.CODE_SHUFFLE_ON){
				try{
					if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
						if(ServiceMainPlayer.rowMainList.size()==1){
							return 0;
						}else if(ServiceMainPlayer.rowMainList.size()==2){								
							// With two tracks this returns the other index: 0 gives 1 and 1 gives
							// 0. Any position above 1 is clamped to 1, so it gives 0.
							return 1-  (playPosition>1 ? 1 : playPosition);
						}else if(ServiceMainPlayer.rowMainList.size()==3){								
							iBackPosition = playPosition + 1;
							if(iBackPosition<= 2) 	return iBackPosition;
							return 0 ;
						}else{
							// from a random start, scan up to 20 tracks and take the least repeated one
							final int ITERATOR_STEP = 20;
							iBackPosition = playPosition;
							int iTempPosition = playPosition, iCounterRepeter = 9999;
							// The scan starts at a random index, not at playPosition. The value
							// assigned just above is always overwritten here.
							iTempPosition = new Random().nextInt(ServiceMainPlayer.rowMainList.size());
							boolean bool = true;
							while (bool){
								// The scan visits min(20, size) indexes and wraps to 0 at the end
								// of the list. With 50 tracks and a start of 45 it visits 45..49
								// and then 0..14.
								for (int i=0; i<( ITERATOR_STEP > ServiceMainPlayer.rowMainList.size() ? ServiceMainPlayer.rowMainList.size():ITERATOR_STEP ); i++) {
									try{
										// It keeps the scanned track with the lowest
										// counterRepeter and never picks the current one. A count
										// of 0 cannot be beaten, so that track is returned at
										// once.
										if((ServiceMainPlayer.rowMainList.get(iTempPosition).counterRepeter < iCounterRepeter) 
												& 
											(playPosition != iTempPosition)
												){
											iCounterRepeter = ServiceMainPlayer.rowMainList.get(iTempPosition).counterRepeter;
											iBackPosition = iTempPosition;
											if(iCounterRepeter == 0){
												return iTempPosition;
											}
										}
									}catch(Throwable e){
										e.printStackTrace();
									}
									iTempPosition = iTempPosition + 1;
									try{
										if( iTempPosition>=ServiceMainPlayer.rowMainList.size() ){
											iTempPosition = 0;
										}		
									}catch(Throwable e){
											e.printStackTrace();
									}
								}
								// The while loop always runs exactly once.
								break;
							}
							return iBackPosition;
						}

					}						
				}catch(Exception ex){
					getAutoNextPosition(context);							
				}catch(Error er){
					getAutoNextPosition(context);							
				}
			}else if(CODE_SHUFFLE==CODE_SHUFFLE_BACK){
				iBackPosition = playPosition - 1;
				if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){
					if(iBackPosition >= 0)	return iBackPosition;
					// The list wraps to the last index only when CODE_REPEATE_CIRCLE is 0.
					// Otherwise the start of the list yields -1.
					if(CODE_REPEATE_CIRCLE==0){
						return ServiceMainPlayer.rowMainList.size()-1;
					}
				}					
			}else{
				iBackPosition = playPosition + 1;
				if(ServiceMainPlayer.rowMainList!=null && ServiceMainPlayer.rowMainList.size()>0 ){		
					if(iBackPosition < ServiceMainPlayer.rowMainList.size() ){
						return iBackPosition; 				
					}else{
						if(CODE_REPEATE_CIRCLE==0){
							return 0;
						}							
					}
				}
			}
		}
		// -1 means there is no next track: the list is null or empty, or its edge was reached
		// without wrapping.
		return -1;		
	}
	public static void updateWidget(Context context, boolean isUpdateNow){
		setLog("PlayerDreams::Load","updateWidget");
			try{
				if(isUpdateNow){
					updateWidget2(context);
				}else{
					// This throttles widget updates. The first call runs and stores its time.
					// Calls within 2000 ms after it are dropped. The next call after that runs and
					// resets the time to 0, so the call following it also runs and starts a new
					// window. Calls at 0, 1, 2.5 and 2.6 s run at 0, 2.5 and 2.6 s.
					if(updateWidgetOldTime==0){
						updateWidgetOldTime = System.currentTimeMillis();
						updateWidget2(context);
					}else{
						long now = System.currentTimeMillis();
						if(updateWidgetOldTime+2000l < now){
							updateWidgetOldTime = 0l;
							updateWidget2(context);							
						}
					}
				}
			}catch(Throwable e){
				e.printStackTrace();
			}			
	}	

    /**
     * Full widget refresh: the control widget first, then each enabled widget with the current
     * play position, or with -1 when the main list is empty or no position is found. Failures are
     * logged or dropped so a refresh never throws.
     */
    public static void updateWidget2(Context context) {
        setLog("PlayerDreams::Load", "updateWidget2");
        try {
            // --------------------------------------------------------------------------------------------
            // if Wigdet Control is Active
            // --------------------------------------------------------------------------------------------
            if (WidgetControl.isActiveControl) {
                WidgetControl.seekBarProgressUpdaterAll();
                WidgetControl.autoUpdate(context);
            }

            try {
                boolean itPlay = false;
                // Counts as playing if either player object exists, whether or not it is actually
                // playing.
                if (!itPlay) { if (ServiceMainPlayer.mediaPlayer != null) { itPlay = true; } }
                if (!itPlay) { if (ServiceFolderPlayer.mediaPlayerFolder != null) { itPlay = true; } }
                if (itPlay) {
                    // The seven cached widget info keys are blanked only while a player object
                    // exists. Each commit() writes synchronously.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoPhotoFile", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoTextTxt", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoTextFile", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoTextArtist", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoTextAlbum", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoPositionAgo", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoPositionAll", "").commit();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (ServiceMainPlayer.rowMainList.size() > 0) {
                int position = getPlayPosition();
                if (position >= 0) {
                    // A widget is refreshed if either this class's flag or the widget class's own
                    // flag is set. The single | evaluates both sides.
                    if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41 | WIDGET_UPDATE_51 | Widget51.WIDGET_UPDATE_51) {
                        try {
                            updateWidget41(context, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) {
                        try {
                            updateWidget42(context, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) {
                        try {
                            updateWidget44(context, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (WIDGET_UPDATE_21 | Widget21.WIDGET_UPDATE_21) {
                        try {
                            updateWidget21(context, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (WIDGET_UPDATE_22 | Widget22.WIDGET_UPDATE_22) {
                        try {
                            updateWidget22(context, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // One try covers all five widgets here, so the first widget that throws skips
                    // the rest. In the branch above, each widget has its own try.
                    try {
                        if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41 | WIDGET_UPDATE_51 | Widget51.WIDGET_UPDATE_51) {
                            updateWidget41(context, -1);
                        }
                        if (WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) {
                            updateWidget42(context, -1);
                        }
                        if (WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) {
                            updateWidget44(context, -1);
                        }
                        if (WIDGET_UPDATE_21 | Widget21.WIDGET_UPDATE_21) {
                            updateWidget21(context, -1);
                        }
                        if (WIDGET_UPDATE_22 | Widget22.WIDGET_UPDATE_22) {
                            updateWidget22(context, -1);
                        }
                    } catch (StackOverflowError eerror) {
                        try {
                            eerror.printStackTrace();
                        } catch (StackOverflowError ee) {
                            ee.printStackTrace();
                        } catch (Exception eee) {
                        }
                    } catch (Exception eee) {
                    }
                }
            } else {
                try {
                    if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41 | WIDGET_UPDATE_51 | Widget51.WIDGET_UPDATE_51) {
                        updateWidget41(context, -1);
                    }
                    if (WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) {
                        updateWidget42(context, -1);
                    }
                    if (WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) {
                        updateWidget44(context, -1);
                    }
                    if (WIDGET_UPDATE_21 | Widget21.WIDGET_UPDATE_21) {
                        updateWidget21(context, -1);
                    }
                    if (WIDGET_UPDATE_22 | Widget22.WIDGET_UPDATE_22) {
                        updateWidget22(context, -1);
                    }
                } catch (StackOverflowError eerror) {
                    try {
                        eerror.printStackTrace();
                    } catch (StackOverflowError ee) {
                        ee.printStackTrace();
                    } catch (Exception eee) {
                    }
                } catch (Exception eee) {
                }
            }
        } catch (StackOverflowError eerror) {
            eerror.printStackTrace();
        } catch (Exception eee) {
        }
    }

    /**
     * Refreshes only the time display of the enabled widgets.
     */
    public static void updateWidgetTime(Context context) {
        setLogAll("PlayerDreams::Load", "updateWidgetTime");
        try {
            // Lets only every second call through. Starting from 0: call 1 runs and leaves 1, call
            // 2 bumps to 2 and returns, call 3 resets to 0, runs and leaves 1, and so on. Widget
            // 21 has no time refresh here.
            if (count_updateWidgetTime > 0 && count_updateWidgetTime < 2) { count_updateWidgetTime++; return; }
            if (count_updateWidgetTime >= 2) { count_updateWidgetTime = 0; }
            count_updateWidgetTime++;

            if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41 | WIDGET_UPDATE_51 | Widget51.WIDGET_UPDATE_51) { updateWidget41Time(context); }
            if (WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) { updateWidget42Time(context); }
            if (WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) { updateWidget44Time(context); }
            if (WIDGET_UPDATE_22 | Widget22.WIDGET_UPDATE_22) { updateWidget22Time(context); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the frame of every enabled widget.
     */
    public static void updateWidgetRamka(Context context) {
        setLogAll("PlayerDreams::Load", "updateWidgetRamka");
        try {
            if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41) { Widget41.setRamka(context); }
            if (WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) { Widget42.setRamka(context); }
            if (WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) { Widget44.setRamka(context); }
            if (WIDGET_UPDATE_22 | Widget22.WIDGET_UPDATE_22) { Widget22.setRamka(context); }
            if (WIDGET_UPDATE_21 | Widget21.WIDGET_UPDATE_21) { Widget21.setRamka(context); }
            if (WIDGET_UPDATE_51 | Widget51.WIDGET_UPDATE_51) { Widget51.setRamka(context); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only widgets 41, 42, 44 and 51 take a text refresh.
     */
    public static void updateWidgetText(Context context) {
        setLogAll("PlayerDreams::Load", "updateWidgetText");
        try {
            if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41) { Widget41.setText(context); }
            if (WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) { Widget42.setText(context); }
            if (WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) { Widget44.setText(context); }
            if (WIDGET_UPDATE_51 | Widget51.WIDGET_UPDATE_51) { Widget51.setText(context); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Widget 21 shows only a play/pause button. position is not read. Modes 2 and 3 both take
     * their state from the folder player.
     */
    public static void updateWidget21(Context context, int position) throws NullPointerException {
        setLogAll("PlayerDreams::Load", "updateWidget21");
        if (WIDGET_UPDATE_21 | Widget21.WIDGET_UPDATE_21) {
            if (prefActionMediaPlayer == 2) {
                if (ServiceFolderPlayer.isPlay()) { Widget21.setButtPlay(context, R.drawable.widget_pause); } else { Widget21.setButtPlay(context, R.drawable.widget_play); }
            } else if (prefActionMediaPlayer == 3) {
                if (ServiceFolderPlayer.isPlay()) { Widget21.setButtPlay(context, R.drawable.widget_pause); } else { Widget21.setButtPlay(context, R.drawable.widget_play); }
            } else {
                if (ServiceMainPlayer.isPlay()) { Widget21.setButtPlay(context, R.drawable.widget_pause); } else { Widget21.setButtPlay(context, R.drawable.widget_play); }
            }
        }
    }

    /**
     * Draws widget 22: repeat and shuffle icons, then play button, cover photo and time for the
     * current track of the active mode. It always ends with a time refresh.
     */
    public static void updateWidget22(Context context, int position) throws NullPointerException {
        setLogAll("PlayerDreams::Load", "updateWidget22");
        if (WIDGET_UPDATE_22 | Widget22.WIDGET_UPDATE_22) {
            // Repeat icon: CODE_REPEATE 2 shows one, 1 shows on or circle, any other value shows
            // off. Shuffle icon: 1 shows on, 2 shows back, anything else shows off.
            if (CODE_REPEATE == CODE_REPEATE_ONE) { Widget22.setButtRepeate(context, R.drawable.butt_repeat_one); } else if (CODE_REPEATE == CODE_REPEATE_ON) { if (CODE_REPEATE_CIRCLE == 0) { Widget22.setButtRepeate(context, R.drawable.butt_repeat_on); } else { Widget22.setButtRepeate(context, R.drawable.butt_repeat_circle); } } else { Widget22.setButtRepeate(context, R.drawable.butt_repeat_off); }
            if (CODE_SHUFFLE == CODE_SHUFFLE_ON) { Widget22.setButtShuffle(context, R.drawable.butt_shuffle_on); } else if (CODE_SHUFFLE == CODE_SHUFFLE_BACK) { Widget22.setButtShuffle(context, R.drawable.butt_shuffle_back); } else { Widget22.setButtShuffle(context, R.drawable.butt_shuffle_off); }

            // Stays true while no row has been matched as the current track. In modes 2 and 3 a
            // miss leaves the photo untouched and ends with the play icon.
            boolean itPlay = true;
            if (prefActionMediaPlayer == 2) {
                // SeccionFolder mediaPlayerFolder
                if (ServiceFolderPlayer.mediaPlayerFolder != null && ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
                    // Null and size are checked again on every pass, so a list that is set to null
                    // or shortened mid-loop ends or skips instead of throwing. The first path
                    // match wins.
                    for (int i=0; i<ServiceFolderPlayer.rowFolder.size(); i++) {
                        if (ServiceFolderPlayer.rowFolder != null) {
                            if (i < ServiceFolderPlayer.rowFolder.size()) {
                                if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
                                    if (ServiceFolderPlayer.isPlay()) { Widget22.setButtPlay(context, R.drawable.widget_pause); } else { Widget22.setButtPlay(context, R.drawable.widget_play); }
                                    File file;
                                    // A path already on the row is used as is. Otherwise a path is
                                    // derived from the track path and stored on the row only if
                                    // that file exists. If a stored path's file is gone, the photo
                                    // is cleared but the row keeps the old path.
                                    if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null && ServiceFolderPlayer.rowFolder.get(i).getCache().length() > 0) {
                                        file = new File(ServiceFolderPlayer.rowFolder.get(i).getCache());
                                    } else {
                                        file = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(i).absolutePath));
                                        if (file.exists()) { ServiceFolderPlayer.rowFolder.get(i).setCache(file.getAbsolutePath()); }
                                    }
                                    if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null && !ServiceFolderPlayer.rowFolder.get(i).getCache().equals("") && file.exists()) {
                                        try {
                                            Widget22.setButtPhoto(context, null, file, null);
                                        } catch (Exception e) {
                                            Widget22.setButtPhoto(context, null, null, null);
                                        } catch (OutOfMemoryError e) {
                                            toatsOutOfMemory(context);
                                            Widget22.setButtPhoto(context, null, null, null);
                                        }
                                    } else {
                                        Widget22.setButtPhoto(context, null, null, null);
                                    }
                                    itPlay = false;
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            } else if (prefActionMediaPlayer == 3) {
                // SeccionSong mediaPlayerFolder
                if (ServiceFolderPlayer.mediaPlayerFolder != null && ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0) {
                    for (int i=0; i<ServiceFolderPlayer.rowSong.size(); i++) {
                        if (ServiceFolderPlayer.rowSong != null) {
                            if (i < ServiceFolderPlayer.rowSong.size()) {
                                if (ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
                                    if (ServiceFolderPlayer.isPlay()) { Widget22.setButtPlay(context, R.drawable.widget_pause); } else { Widget22.setButtPlay(context, R.drawable.widget_play); }
                                    File file;
                                    if (ServiceFolderPlayer.rowSong.get(i).getCache() != null && ServiceFolderPlayer.rowSong.get(i).getCache().length() > 0) {
                                        file = new File(ServiceFolderPlayer.rowSong.get(i).getCache());
                                    } else {
                                        file = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowSong.get(i).absolutePath));
                                        if (file.exists()) { ServiceFolderPlayer.rowSong.get(i).setCache(file.getAbsolutePath()); }
                                    }
                                    if (ServiceFolderPlayer.rowSong.get(i).getCache() != null && !ServiceFolderPlayer.rowSong.get(i).getCache().equals("") && file.exists()) {
                                        try {
                                            Widget22.setButtPhoto(context, null, file, null);
                                        } catch (Exception e) {
                                            Widget22.setButtPhoto(context, null, null, null);
                                        } catch (OutOfMemoryError e) {
                                            toatsOutOfMemory(context);
                                            Widget22.setButtPhoto(context, null, null, null);
                                        }
                                    } else {
                                        Widget22.setButtPhoto(context, null, null, null);
                                    }
                                    itPlay = false;
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            } else {
                // ServiceMainPlayer
                if (ServiceMainPlayer.mediaPlayer != null || (ServiceMainPlayer.rowMainList != null && position >= 0 && position < ServiceMainPlayer.rowMainList.size() && ServiceMainPlayer.rowMainList.get(position).absolutePath.equalsIgnoreCase(savePauseForFile))) {
                    if (ServiceMainPlayer.isPlay()) { Widget22.setButtPlay(context, R.drawable.widget_pause); } else { Widget22.setButtPlay(context, R.drawable.widget_play); }
                    if (position >= 0) {
                        if (ServiceMainPlayer.rowMainList != null && position < ServiceMainPlayer.rowMainList.size()) {
                            File file;
                            if (ServiceMainPlayer.rowMainList.get(position).getCache() != null && ServiceMainPlayer.rowMainList.get(position).getCache().length() > 0) {
                                file = new File(ServiceMainPlayer.rowMainList.get(position).getCache());
                            } else {
                                file = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
                                if (file.exists()) { ServiceMainPlayer.rowMainList.get(position).setCache(file.getAbsolutePath()); }
                            }
                            if (ServiceMainPlayer.rowMainList.get(position).getCache() != null && !ServiceMainPlayer.rowMainList.get(position).getCache().equals("") && file.exists()) {
                                try {
                                    Widget22.setButtPhoto(context, null, file, null);
                                } catch (Exception e) {
                                    Widget22.setButtPhoto(context, null, null, null);
                                } catch (OutOfMemoryError e) {
                                    toatsOutOfMemory(context);
                                    Widget22.setButtPhoto(context, null, null, null);
                                }
                            } else {
                                Widget22.setButtPhoto(context, null, null, null);
                            }
                            // With no player object the time comes from the saved pause point, for
                            // example 95000 ms gives 95 s against the row's own length. Without
                            // this the widget would show no time for a paused track.
                            if (ServiceMainPlayer.mediaPlayer == null) {
                                if (Load.savePauseForDuration > 0) {
                                    Widget22.setTextTime(context, getTimeFormatHour(Load.savePauseForDuration / 1000), ServiceMainPlayer.rowMainList.get(position).getTime());
                                }
                            }
                        } else {
                            Widget22.setButtPhoto(context, null, null, null);
                        }
                    } else {
                        Widget22.setButtPhoto(context, null, null, null);
                    }
                    itPlay = false;
                } else {
                    // Relies on savePauseForFile never being null. It starts as "" and "" means
                    // nothing is saved.
                    if (savePauseForFile.length() > 0) {
                        if (Load.savePauseForDuration > 0) {
                            Widget22.setTextTime(context, getTimeFormatHour(Load.savePauseForDuration / 1000), "");
                        }
                        // With no player and no matching main-list row, it tries the same index in
                        // the other lists.
                        updateWidget22TestPosition(context, position);
                        itPlay = false;
                    }
                }
            }
            // no current track was shown: show the play button
            if (itPlay) {
                Widget22.setButtPlay(context, R.drawable.widget_play);
            }
            // Runs on every path through this method, matched or not.
            updateWidget22Time(context);
        }
    }

    public static void updateWidget22TestPosition(Context context, int position) {
        setLogAll("PlayerDreams::Load", "updateWidget22TestPosition");
        // A negative position leaves the widget unchanged. Every error in here is swallowed.
        if (position >= 0) {
            try {
                boolean itPlayMainList = true;
                if (ServiceMainPlayer.rowMainList != null && position < ServiceMainPlayer.rowMainList.size() && ServiceMainPlayer.rowMainList.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                    // Checks the same index in the main list, then in rowSong, then in rowFolder,
                    // and stops at the first row whose path equals the saved file.
                    if (ServiceMainPlayer.isPlay()) { Widget22.setButtPlay(context, R.drawable.widget_pause); } else { Widget22.setButtPlay(context, R.drawable.widget_play); }
                    if (Load.savePauseForDuration > 0) { Widget22.setTextTime(context, getTimeFormatHour(Load.savePauseForDuration / 1000), ServiceMainPlayer.rowMainList.get(position).getTime()); } else { Widget22.setTextTime(context, "", ServiceMainPlayer.rowMainList.get(position).getTime()); }
                    itPlayMainList = false;
                }
                if (itPlayMainList) {
                    if (ServiceFolderPlayer.rowSong != null && position < ServiceFolderPlayer.rowSong.size() && ServiceFolderPlayer.rowSong.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                        if (ServiceFolderPlayer.isPlay()) { Widget22.setButtPlay(context, R.drawable.widget_pause); } else { Widget22.setButtPlay(context, R.drawable.widget_play); }
                        if (Load.savePauseForDuration > 0) { Widget22.setTextTime(context, getTimeFormatHour(Load.savePauseForDuration / 1000), ServiceFolderPlayer.rowSong.get(position).getTime()); } else { Widget22.setTextTime(context, "", ServiceFolderPlayer.rowSong.get(position).getTime()); }
                        itPlayMainList = false;
                    }
                }
                if (itPlayMainList) {
                    // A folder-list match only sets the play button. No time text is written for
                    // it.
                    if (ServiceFolderPlayer.rowFolder != null && position < ServiceFolderPlayer.rowFolder.size() && ServiceFolderPlayer.rowFolder.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                        if (ServiceFolderPlayer.isPlay()) { Widget22.setButtPlay(context, R.drawable.widget_pause); } else { Widget22.setButtPlay(context, R.drawable.widget_play); }
                        itPlayMainList = false;
                    }
                }
                // Last resort: search the whole song list for the saved file instead of one index.
                // It runs only when position is inside rowSong, and it sets the time text but not
                // the play button.
                if (itPlayMainList) {
                    if (ServiceFolderPlayer.rowSong != null && position < ServiceFolderPlayer.rowSong.size()) {
                        int lenghtSavePauseForFile = savePauseForFile.length();
                        for (int i=0; i<ServiceFolderPlayer.rowSong.size(); i++) {
                            // Cheap pre-filter only. equalsIgnoreCase already fails on strings of
                            // different length, so dropping this check would not change which row
                            // matches.
                            if (ServiceFolderPlayer.rowSong.get(i).absolutePath.length() == lenghtSavePauseForFile) {
                                if (ServiceFolderPlayer.rowSong.get(i).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                                    if (Load.savePauseForDuration > 0) { Widget22.setTextTime(context, getTimeFormatHour(Load.savePauseForDuration / 1000), ServiceFolderPlayer.rowSong.get(i).getTime()); } else { Widget22.setTextTime(context, "", ServiceFolderPlayer.rowSong.get(i).getTime()); }
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {}
        }
    }

    // Обновление виджета время 22
    public static void updateWidget22Time(Context context) {
        setLogAll("PlayerDreams::Load", "updateWidget22Time");

        if (prefActionMediaPlayer == 2) {
            // The time is written only while playing, so on pause the widget keeps the last time
            // shown. Positions are milliseconds, so dividing by 1000 gives whole seconds.
            if (ServiceFolderPlayer.isPlay())
                Widget22.setTextTime(context,
                        String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000)),
                        String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000)));
        } else if (prefActionMediaPlayer == 3) {
            if (ServiceFolderPlayer.isPlay())
                Widget22.setTextTime(context,
                        String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000)),
                        String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000)));
        } else {
            // mediaPlayer is checked for null before isPlay is asked.
            if (ServiceMainPlayer.mediaPlayer != null)
                if (ServiceMainPlayer.isPlay())
                    Widget22.setTextTime(context, getCurrentPositionTimeAgo(), getCurrentPositionTimeAll());

        }

    }

    // Обновление виджета имя и время 41
    public static void updateWidget41(Context context, int activList) throws NullPointerException {
        setLogAll("PlayerDreams::Load", "updateWidget41");

        boolean boolPause = true;

        // Either widget's flags enable the update (Widget41's helpers redraw Widget51 too). The
        // non-short-circuit | has no side effects here.
        if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41 | WIDGET_UPDATE_51 | Widget51.WIDGET_UPDATE_51) {

            if (CODE_REPEATE == CODE_REPEATE_ONE)
                Widget41.setButtRepeate(context, R.drawable.butt_repeat_one);

            else if (CODE_REPEATE == CODE_REPEATE_ON) {
                if (CODE_REPEATE_CIRCLE == 0)
                    Widget41.setButtRepeate(context, R.drawable.butt_repeat_on);
                else
                    Widget41.setButtRepeate(context, R.drawable.butt_repeat_circle);
            } else
                Widget41.setButtRepeate(context, R.drawable.butt_repeat_off);

            if (CODE_SHUFFLE == CODE_SHUFFLE_ON)
                Widget41.setButtShuffle(context, R.drawable.butt_shuffle_on);
            else if (CODE_SHUFFLE == CODE_SHUFFLE_BACK)
                Widget41.setButtShuffle(context, R.drawable.butt_shuffle_back);
            else
                Widget41.setButtShuffle(context, R.drawable.butt_shuffle_off);

            if (prefActionMediaPlayer == 2) {

                if (ServiceFolderPlayer.mediaPlayerFolder != null)
                    if (ServiceFolderPlayer.rowFolder != null)
                        if (ServiceFolderPlayer.rowFolder.size() > 0) {
                            for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
                                // rowFolder is a shared static that is read again on every pass.
                                // These checks keep get(i) in range if the list is nulled or
                                // shrinks during the loop.
                                if (ServiceFolderPlayer.rowFolder != null)
                                    if (i < ServiceFolderPlayer.rowFolder.size()) {
                                        // Paths are compared ignoring case. The first match wins.
                                        if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
                                            boolPause = false;
                                            if (ServiceFolderPlayer.isPlay())
                                                Widget41.setButtPlay(context, R.drawable.widget_pause);
                                            else
                                                Widget41.setButtPlay(context, R.drawable.widget_play);
                                            // Folder entries fill only the second text line; song
                                            // entries at 109 fill both lines.
                                            Widget41.setText(context, "", ServiceFolderPlayer.rowFolder.get(i).getName());
                                            break;
                                        }
                                    }
                            }
                        }
            } else if (prefActionMediaPlayer == 3) {

                if (ServiceFolderPlayer.mediaPlayerFolder != null)
                    if (ServiceFolderPlayer.rowSong != null)
                        if (ServiceFolderPlayer.rowSong.size() > 0) {
                            for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
                                if (ServiceFolderPlayer.rowSong != null)
                                    if (i < ServiceFolderPlayer.rowSong.size()) {
                                        if (ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
                                            boolPause = false;
                                            if (ServiceFolderPlayer.isPlay())
                                                Widget41.setButtPlay(context, R.drawable.widget_pause);
                                            else
                                                Widget41.setButtPlay(context, R.drawable.widget_play);
                                            Widget41.setText(context, ServiceFolderPlayer.rowSong.get(i).getName(), ServiceFolderPlayer.rowSong.get(i).getFileName());
                                            break;
                                        }
                                    }
                            }
                        }

            } else {

                // This branch also runs with no player at all, when the active main-list entry is
                // the file saved on pause. That is how a paused track is restored on the widget.
                if (ServiceMainPlayer.mediaPlayer != null
                        || (ServiceMainPlayer.rowMainList != null
                        && activList < ServiceMainPlayer.rowMainList.size()
                        && ServiceMainPlayer.rowMainList.get(activList).absolutePath.equalsIgnoreCase(savePauseForFile))) {

                    if (ServiceMainPlayer.isPlay())
                        Widget41.setButtPlay(context, R.drawable.widget_pause);
                    else
                        Widget41.setButtPlay(context, R.drawable.widget_play);

                    // An empty tag leaves the first line blank and shows only the name.
                    if (activList >= 0 && ServiceMainPlayer.rowMainList != null && activList < ServiceMainPlayer.rowMainList.size()
                            && ServiceMainPlayer.rowMainList.get(activList).getTagName().equals(""))
                        Widget41.setText(context, "", ServiceMainPlayer.rowMainList.get(activList).getName());
                    else if (activList >= 0 && ServiceMainPlayer.rowMainList != null && activList < ServiceMainPlayer.rowMainList.size()) {
                        Widget41.setText(context, ServiceMainPlayer.rowMainList.get(activList).getTagName(), ServiceMainPlayer.rowMainList.get(activList).getName());
                    } else
                        Widget41.setText(context, "", "");
                    // With no player, the saved pause position is shown next to the track length.
                    if (ServiceMainPlayer.mediaPlayer == null && savePauseForDuration > 0)
                        Widget41.setTextSmall(context, getTimeFormatHour(savePauseForDuration / 1000) + " (" + ServiceMainPlayer.rowMainList.get(activList).getTime() + ")");
                    boolPause = false;

                } else if (savePauseForFile.length() > 0) {

                    // The saved path is shown first as a fallback. updateWidget41TestPosition then
                    // overwrites it if some list holds that file at activList.
                    Widget41.setText(context, savePauseForFile, "");
                    if (savePauseForDuration > 0)
                        Widget41.setTextSmall(context, getTimeFormatHour(savePauseForDuration / 1000));
                    boolPause = false;
                    updateWidget41TestPosition(context, activList);

                }

            }

            // Still true means no list held the current file, so the widget is reset to a play
            // button and empty text.
            if (boolPause) {
                Widget41.setButtPlay(context, R.drawable.widget_play);
                Widget41.setText(context, "", "");
            }

            // This runs last so a playing track's live time replaces any saved-pause text set
            // above. When nothing is playing, the saved text stays.
            updateWidget41Time(context);

        }

    }

    // Обновление виджета имя плеер
    public static void updateWidget41TestPosition(Context context, int activList) {
        setLogAll("PlayerDreams::Load", "updateWidget41TestPosition");

        boolean boolPause = true;

        // Any exception ends the refresh quietly. Text already written to the widget stays as it
        // is.
        try {

            // A negative index skips every lookup. The checks below only bound activList from
            // above.
            if (activList >= 0) {
                if (ServiceMainPlayer.rowMainList != null
                        && activList < ServiceMainPlayer.rowMainList.size()
                        && ServiceMainPlayer.rowMainList.get(activList).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                    boolPause = false;
                    Widget41.setText(context, ServiceMainPlayer.rowMainList.get(activList).getTagName(),
                            ServiceMainPlayer.rowMainList.get(activList).getName());

                    if (ServiceMainPlayer.isPlay())
                        Widget41.setButtPlay(context, R.drawable.widget_pause);
                    else
                        Widget41.setButtPlay(context, R.drawable.widget_play);

                    if (savePauseForDuration > 0)
                        Widget41.setTextSmall(context, getTimeFormatHour(savePauseForDuration / 1000)
                                + " (" + ServiceMainPlayer.rowMainList.get(activList).getTime() + ")");
                    else
                        Widget41.setTextSmall(context, "(" + ServiceMainPlayer.rowMainList.get(activList).getTime() + ")");
                }

                // Lookup order is main list, then rowSong, then rowFolder. Only the first list
                // whose entry at activList matches the saved file is shown.
                if (boolPause)
                    if (ServiceFolderPlayer.rowSong != null
                            && activList < ServiceFolderPlayer.rowSong.size()
                            && ServiceFolderPlayer.rowSong.get(activList).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                        boolPause = false;
                        Widget41.setText(context, ServiceFolderPlayer.rowSong.get(activList).getName(),
                                ServiceFolderPlayer.rowSong.get(activList).getFileName());

                        if (ServiceFolderPlayer.isPlay())
                            Widget41.setButtPlay(context, R.drawable.widget_pause);
                        else
                            Widget41.setButtPlay(context, R.drawable.widget_play);

                        if (savePauseForDuration > 0)
                            Widget41.setTextSmall(context, getTimeFormatHour(savePauseForDuration / 1000)
                                    + " (" + ServiceFolderPlayer.rowSong.get(activList).getTime() + ")");
                        else
                            Widget41.setTextSmall(context, "(" + ServiceFolderPlayer.rowSong.get(activList).getTime() + ")");
                    }

                if (boolPause)
                    if (ServiceFolderPlayer.rowFolder != null
                            && activList < ServiceFolderPlayer.rowFolder.size()
                            && ServiceFolderPlayer.rowFolder.get(activList).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                        boolPause = false;
                        // Folder entries have no duration here, so the small text is left as it
                        // was.
                        Widget41.setText(context, "", ServiceFolderPlayer.rowFolder.get(activList).getName());

                        if (ServiceFolderPlayer.isPlay())
                            Widget41.setButtPlay(context, R.drawable.widget_pause);
                        else
                            Widget41.setButtPlay(context, R.drawable.widget_play);
                    }


                if (boolPause) {
                    if (ServiceFolderPlayer.rowSong != null && activList < ServiceFolderPlayer.rowSong.size()) {
                        int savePauseForFileLength = savePauseForFile.length();
                        for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
                            if (ServiceFolderPlayer.rowSong.get(i).absolutePath.length() == savePauseForFileLength
                                    && ServiceFolderPlayer.rowSong.get(activList).absolutePath.equalsIgnoreCase(savePauseForFile)) {
                                Widget41.setText(context, ServiceFolderPlayer.rowSong.get(activList).getName(),
                                        ServiceFolderPlayer.rowSong.get(activList).getFileName());
                                if (savePauseForDuration > 0)
                                    Widget41.setTextSmall(context, getTimeFormatHour(savePauseForDuration / 1000)
                                            + " (" + ServiceFolderPlayer.rowSong.get(activList).getTime() + ")");
                                else
                                    Widget41.setTextSmall(context, "(" + ServiceFolderPlayer.rowSong.get(activList).getTime() + ")");
                                break;
                            }
                        }
                    }

                }

            }

        } catch (Throwable tr) {
        }
    }

    // Обновление виджета время 41
    public static void updateWidget41Time(Context context) {
        setLogAll("PlayerDreams::Load", "updateWidget41Time");

        String strTemp;
        if (prefActionMediaPlayer == 2) {
            if (ServiceFolderPlayer.isPlay()) {
                strTemp = getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000)
                        + " (" + getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000) + ")";
                Widget41.setTextSmall(context, strTemp);
            }
        } else if (prefActionMediaPlayer == 3) {
            if (ServiceFolderPlayer.isPlay()) {
                strTemp = getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000)
                        + " (" + getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000) + ")";
                Widget41.setTextSmall(context, strTemp);
            }
        } else {
            if (ServiceMainPlayer.mediaPlayer != null)
                if (ServiceMainPlayer.isPlay()) {
                    strTemp = getCurrentPositionTimeAgo() + " " + "(" + getCurrentPositionTimeAll() + ")";
                    Widget41.setTextSmall(context, strTemp);
                }

        }

    }
	
    /**
     * Picks the data source by prefActionMediaPlayer: 2 reads rowFolder, 3 reads rowSong, anything
     * else reads ServiceMainPlayer.rowMainList. When nothing matches, setTextPause stays true and
     * the widget is reset to blanks at the end.
     */
    public static void updateWidget42(Context context, int position) throws NullPointerException {
    	setLogAll("PlayerDreams::Load", "updateWidget42");
        // Non-short-circuit OR, so both flags are always read. Either one being true is enough to
        // refresh the widget.
        if (Load.WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) {
        		// -> repeat
    			if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
    				Widget42.setButtRepeate(context, R.drawable.butt_repeat_one);
    			} else if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
    				if (Load.CODE_REPEATE_CIRCLE == 0) { 
    					Widget42.setButtRepeate(context, R.drawable.butt_repeat_on);
    				} else { 
    					Widget42.setButtRepeate(context, R.drawable.butt_repeat_circle);
    				}
    			} else {
    				Widget42.setButtRepeate(context, R.drawable.butt_repeat_off);
    			}
    			// -> shuffle
    			if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) {
    				Widget42.setButtShuffle(context, R.drawable.butt_shuffle_on);
    			} else if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
    				Widget42.setButtShuffle(context, R.drawable.butt_shuffle_back);
    			} else {
    				Widget42.setButtShuffle(context, R.drawable.butt_shuffle_off);
    			}
    			
    			boolean setTextPause = true;
    			// -> set info for folder
    			if (Load.prefActionMediaPlayer == 2) {
    				boolean testEnd = true;
        			if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
        				for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
        						// rowFolder is a static field read afresh on every access. These
        						// re-checks keep get(i) in range if the list is replaced or
        						// shortened while the loop runs.
        						if (ServiceFolderPlayer.rowFolder != null) {
	    							if (i < ServiceFolderPlayer.rowFolder.size()) {
	    								if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath()
	    										.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
	    									if (ServiceFolderPlayer.isPlay()) {
		    		            				Widget42.setButtPlay(context, R.drawable.widget_pause);
		    		            			} else {
		    		            				Widget42.setButtPlay(context, R.drawable.widget_play);
		    		            			}
		    		            			Widget42.setText(
		    		            					context, 
		    		            					"", 
		    		            					ServiceFolderPlayer.rowFolder.get(i).getName(),  
		    		            					"",  
		    		            					""); 
	    									
		    		            			File file_cache = null;
	    									if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null &&
	    											ServiceFolderPlayer.rowFolder.get(i).getCache().length() > 0) {
	    										file_cache = new File(ServiceFolderPlayer.rowFolder.get(i).getCache());
	    									} else {
	    										// No stored cache path, so derive one from the track
	    										// path. It is stored on the row only if the file
	    										// exists, so later calls skip the derivation. Rows
	    										// whose file is missing keep an empty cache and fall
	    										// through to the album art branch.
	    										file_cache = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(i).absolutePath));
	    										if (file_cache.exists()) {
	    											ServiceFolderPlayer.rowFolder.get(i).setCache(file_cache.getAbsolutePath());
	    										}
	    									}
	    									
	    									// cover -> circle
	    									if (prefCoverCircle) {
	    										// The round cover is expected in the same folder,
	    										// named "circle_" plus the cover's name. If it is
	    										// absent, the square cover is kept. file_cache is
	    										// never null here because both branches above assign
	    										// it.
	    										File file_circle = new File(file_cache.getParent(), "circle_"+file_cache.getName());
	    										if (file_circle.exists()) {
	    											file_cache = file_circle;
	    										}
	    									}

	    				        			
	    				        			// Tests the row's cache string, not file_cache alone.
	    				        			// A derived path that did not exist was never stored,
	    				        			// so it leads to the album art branch instead.
	    				        			if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null &&
	    				        					ServiceFolderPlayer.rowFolder.get(i).getCache().length() > 0 &&
	    									  	    file_cache.exists()) {
	    				        				try {
	    				        					Widget42.setButtPhoto(
	    				        						context, 
	    				        						null,
	    				        						file_cache,
	    				        						null);
	    				        				} catch (Exception e) {
	    				        					Widget42.setButtPhoto(
	    				        						context, 
	    				        						null,
	    				        						null, 
	    				        						null);
	    				        				} catch (OutOfMemoryError e) {
	    				        		        	// message
	    				        		        	toatsOutOfMemory(context);
	    				        					Widget42.setButtPhoto(
	    				        						context, 
	    				        						null,
	    				        						file_cache,
	    				        						null);
	    				        				}
	    				        			} else {
	    				        				if (ServiceFolderPlayer.rowFolder.get(i).getAlbumID() >= 0) {
	    					        				Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
	    					        				Uri uri = ContentUris.withAppendedId(sArtworkUri, ServiceFolderPlayer.rowFolder.get(i).getAlbumID());
	    					        				ContentResolver res = context.getContentResolver(); 
	    					        				InputStream in;
													try {
														in = res.openInputStream(uri);
	    					        				
	    					        					if (in != null) {
	    					        						Widget42.setButtPhoto(
	    					        							context, 
	    															null,
	    					        								null, 
	    					        								in);
	    					        					}
													} catch (Exception e) {
														Widget42.setButtPhoto(
	    					        								context, 
	    					        								null,
	    					        								null,
	    					        								null);
	    					        		        } catch (OutOfMemoryError e) {
		    					        		    	Widget42.setButtPhoto(
		    					        						context, 
		    					        						null,
		    					        						null, 
		    					        						null);
		    					        		    	// message
		    					        		    	toatsOutOfMemory(context);
		    					        		    }
												} else {
	    				        					Widget42.setButtPhoto(
	    				        						context, 
	    				        						null,
	    				        						null, 
	    				        						null);
	    				        				}
	    				        			}
	    				        			
	    				        			// A matching row was found, so the saved-pause text
	    				        			// and the blank reset below are skipped.
	    				        			testEnd = false;
	    				        			setTextPause = false;
	    				        			
	    				        			// Counts only rows of type 3 or 4, so folder and other
	    				        			// rows don't shift the shown position. type_3_4 is
	    				        			// that count up to and including row i. For types
	    				        			// [1,3,4,3] and i=2, type_3_4=2 and rows=3, shown as
	    				        			// "2" of "3". If row i is not type 3 or 4, it gets the
	    				        			// count of the qualifying rows before it.
	    				        			int type_3_4 = 0;
	    				        			int rows = 0;
	    				        			for (int k = 0; k < ServiceFolderPlayer.rowFolder.size(); k++) {
	    				        				if (ServiceFolderPlayer.rowFolder != null) {
	    				        					if (k < ServiceFolderPlayer.rowFolder.size()) {
    				        						boolean typeAlbumAudio = (ServiceFolderPlayer.rowFolder.get(k).getType() == 3);
    										    	typeAlbumAudio |= (ServiceFolderPlayer.rowFolder.get(k).getType() == 4);
    										    	if (typeAlbumAudio) {
    										    		rows++;
    										    	}
    										    	if (k == i) {
    										    		type_3_4 = rows;
    										    	}
	    				        					}
	    				        				}
	    				        			}
	    				        			Widget42.setPosition(
	    			        					context,
	    			        					String.valueOf(type_3_4),
	    			        					String.valueOf(rows)
	    			        				);
	    				        			// Stops at the first case-insensitive path match.
	    				        			// Later duplicates are never shown.
	    				        			break;
	    								} // if ServiceFolderPlayer.absolutePathForPlay equalsIgnoreCase
	    							}
        						}
        				}
        			} // ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0
        			// No row matched the playing path, so show the paused file instead.
        			// savePauseForDuration is in milliseconds and is divided by 1000 before
        			// formatting. Clearing setTextPause keeps the final blank reset from wiping
        			// this text. If savePauseForFile is empty, the reset still runs.
        			if (testEnd && Load.savePauseForFile.length() > 0) {
	    				Widget42.setText(
		            					context, 
		            					Load.savePauseForFile,
		            					"", 
		            					"",  
		            					""); 
	        			if (Load.savePauseForDuration > 0) {
	        				Widget42.setTextTime(
	        					context,  
	        					getTimeFormatHour(Load.savePauseForDuration / 1000),
	        					""); 
	        			}
	        			setTextPause = false;
	        		}
    			} else if (Load.prefActionMediaPlayer == 3) {
    				// -> set info for song
        			boolean testEnd = true;
        			if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0) {
        				for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
        					if (ServiceFolderPlayer.rowSong != null) {
        						if (i < ServiceFolderPlayer.rowSong.size()) {
        							// Same lookup as the folder branch. The shown position here is
        							// i+1 over the whole rowSong list, with no type filter.
        							if (ServiceFolderPlayer.rowSong.get(i).getAbsolutePath()
					    					.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
        								if (ServiceFolderPlayer.isPlay()) {
	    		            				Widget42.setButtPlay(context, R.drawable.widget_pause);
	    		            			} else {
	    		            				Widget42.setButtPlay(context, R.drawable.widget_play);
	    		            			}
	    		            			Widget42.setText(
	    		            					context, 
	    		            					ServiceFolderPlayer.rowSong.get(i).getName(), 
	    		            					ServiceFolderPlayer.rowSong.get(i).getFileName(), 
	    		            					ServiceFolderPlayer.rowSong.get(i).getArtist(),  
	    		            					ServiceFolderPlayer.rowSong.get(i).getAlbum()); 
	    		            			
	    		            			File file_cache = null;
	    		            			if (ServiceFolderPlayer.rowSong.get(i).getCache() != null &&
	    										ServiceFolderPlayer.rowSong.get(i).getCache().length() > 0) {
	    									file_cache = new File(ServiceFolderPlayer.rowSong.get(i).getCache());
	    								} else {
	    									file_cache = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowSong.get(i).absolutePath));
	    									if (file_cache.exists()) {
	    										ServiceFolderPlayer.rowSong.get(i).setCache(file_cache.getAbsolutePath());
	    									}
	    								}
	    		            			
	    		            			// cover -> circle
    			    					if (prefCoverCircle) {
    			    						File file_circle = new File(file_cache.getParent(), "circle_"+file_cache.getName());
    			    						if (file_circle.exists()) {
    			    							file_cache = file_circle;
    			    						}
    			    					}
	    				        			
	    								if (ServiceFolderPlayer.rowSong.get(i).getCache() != null &&
	    				        				!ServiceFolderPlayer.rowSong.get(i).getCache().equals("") &&
	    		    				   		  	    file_cache.exists()) {
	    				        			try {
	    				        				// widget
	    				        				Widget42.setButtPhoto(
	    					            					context, 
	    					            					null, 
	    					            					file_cache, 
	    					            					null);
	    				        			} catch (Exception e) {
	    				        				Widget42.setButtPhoto(
	    				        					context, 
	    				        					null, 
	    				        					null, 
	    				        					null);
	    		    		            	} catch (OutOfMemoryError e) {
	    									// message
	    					            	toatsOutOfMemory(context);
	    									// widget
	    									Widget42.setButtPhoto(
					            					context, 
					            					null, 
					            					null, 
					            					null);
	    								}
	    				        		} else {
	    				        			// widget
	    				        			Widget42.setButtPhoto(
				            					context, 
				            					null, 
				            					null, 
				            					null);
	    				        		}

    		            			// set position 
                    				Widget42.setPosition(
                    					context,
                    					String.valueOf(i + 1),
                    					String.valueOf(ServiceFolderPlayer.rowSong.size())
                    				);
                    				
	    				        	testEnd = false;
	    				        	setTextPause = false;
	    				        	
	    				        	break;
        							}
        						}
        					}
        				}
        			} // if - rowSong != null && rowSong.size() > 0
        			if (testEnd && Load.savePauseForFile.length() > 0) {
	    				Widget42.setText(
		            					context, 
		            					Load.savePauseForFile,
		            					"", 
		            					"",  
		            					""); 
	        			if (Load.savePauseForDuration > 0) {
	        				Widget42.setTextTime(
	        					context,  
	        					getTimeFormatHour(Load.savePauseForDuration / 1000),
	        					""); 
	        			}
	        			setTextPause = false;
	        		}
    			} else {
    				boolean setTextPauseMain = false;
	    			// Shows the saved pause when no player exists and the row at position is not
	    			// the paused file (or the list is null or too short). Otherwise the row at
	    			// position is shown with live state.
	    			if (ServiceMainPlayer.mediaPlayer == null && 
	    				(ServiceMainPlayer.rowMainList == null || 
	    					( position >= ServiceMainPlayer.rowMainList.size() ||
	    					  !ServiceMainPlayer.rowMainList.get(position).absolutePath.equalsIgnoreCase(Load.savePauseForFile) ))) {
	    				// Paused file name and time first, then updateWidget42TestPosition
	    				// replaces them with tags if the file is found in a list.
	    				if (Load.savePauseForFile.length() > 0) {
	    					Widget42.setText(
		            					context, 
		            					Load.savePauseForFile,
		            					"", 
		            					"",  
		            					""); 
		        			if (Load.savePauseForDuration > 0) {
		        				Widget42.setTextTime(
		        					context,  
		        					getTimeFormatHour(Load.savePauseForDuration / 1000),
		        					""); 
		        			}
		        			
				        	// album for position
				        	updateWidget42TestPosition(context, position);
		        			
		        		} else {
		        			// Nothing to show: setTextPause becomes true and the widget is blanked
		        			// below.
		        			setTextPauseMain = true;
		        		}
	    			} else {
	    				if (ServiceMainPlayer.isPlay()) {
    	    				Widget42.setButtPlay(context, R.drawable.widget_pause);
   	    				} else {
   	    					Widget42.setButtPlay(context, R.drawable.widget_play);
   	    				}
    	    				// Guards get(position). Outside the range, the widget gets empty text,
    	    				// position and photo.
    	    				if (position >= 0 && ServiceMainPlayer.rowMainList != null &&
    	    					position < ServiceMainPlayer.rowMainList.size()) {
    	    					Widget42.setText(
			            					context, 
			            					ServiceMainPlayer.rowMainList.get(position).getTagName(),
			            					ServiceMainPlayer.rowMainList.get(position).getName(), 
			            					ServiceMainPlayer.rowMainList.get(position).getTagArtist(),  
			            					ServiceMainPlayer.rowMainList.get(position).getTagAlbum()); 
	    				        
			    				File file_cache = null;
			        			if (ServiceMainPlayer.rowMainList.get(position).getCache() != null &&
										ServiceMainPlayer.rowMainList.get(position).getCache().length() > 0) {
									file_cache = new File(ServiceMainPlayer.rowMainList.get(position).getCache());
								} else {
									file_cache = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
									if (file_cache.exists()) {
										ServiceMainPlayer.rowMainList.get(position).setCache(file_cache.getAbsolutePath());
									}
								}
	        					
				    			// cover -> circle
				    			if (prefCoverCircle) {
				    				File file_circle = new File(file_cache.getParent(), "circle_"+file_cache.getName());
				    				if (file_circle.exists()) {
				    					file_cache = file_circle;
				    				}
				    			}
				    				    			
			        			if (ServiceMainPlayer.rowMainList.get(position).getCache() != null &&
				        					!ServiceMainPlayer.rowMainList.get(position).getCache().equals("") &&
				    				   		  	    file_cache.exists()) {
				        			try {
				        				// widget
				        				Widget42.setButtPhoto(
					            					context, 
					            					null, 
					            					file_cache, 
					            					null);
				        			} catch (Exception e) {
				        				Widget42.setButtPhoto(
					            					context, 
					            					null, 
					            					null, 
					            					null);
		    		            	} catch (OutOfMemoryError e) {
										// message
						            	toatsOutOfMemory(context);
										// widget
										Widget42.setButtPhoto(
						            					context, 
						            					null, 
						            					null, 
						            					null);
									}
				        		} else {
				        			// widget
				        			Widget42.setButtPhoto(
					            					context, 
					            					null, 
					            					null, 
					            					null);
				        		}
			        			
			        			// set position 
	            				Widget42.setPosition(
	            					context,
	            					String.valueOf(position + 1),
	            					String.valueOf(ServiceMainPlayer.rowMainList.size())
	            				);
    	                        
    	                        // With no player, there is no live time, so show the saved pause
    	                        // time beside the row's total.
    	                        if (ServiceMainPlayer.mediaPlayer == null) {
	    	        				if (Load.savePauseForDuration > 0) {
	    	        					Widget42.setTextTime(
			        						context,  
											getTimeFormatHour(Load.savePauseForDuration / 1000),
											ServiceMainPlayer.rowMainList.get(position).getTime()); 
	    	        				}
    	        				}
    	    				} else { // no row for position
    	    					// message
    	    					Widget42.setText(
    	            					context, 
    	            					"",
    	            					"", 
    	            					"",  
    	            					""); 
        			
    	        				// set position
    	        				Widget42.setPosition(
    	        					context,
    	        					"",
    	        					""
    	        				); 
    	        				
    	                        // photo
        				        Widget42.setButtPhoto(
        				        	context, 
			    					null, 
			    					null, 
			    					null);
    	    				}
	    			}
	    			setTextPause = setTextPauseMain;
	    		}
				// Reached only when no branch found anything to show. Resets the play button,
				// text, photo and position together so stale track data doesn't remain.
				if (setTextPause) {
					Widget42.setButtPlay(context, R.drawable.widget_play);
					// message
        			Widget42.setText(
        					context, 
        					"",
        					"", 
        					"",  
        					""); 
			
					// photo
			        Widget42.setButtPhoto(
			        	context, 
						null, 
						null, 
						null);
				
	        		// set position
	        		Widget42.setPosition(
	        			context,
	        			"",
	        			""
	        		); 
				}

				// set time
    	        updateWidget42Time(context);
        }
    }
    /**
     * Tries, in order: main list at position, song list at position, folder list at position, then
     * a scan of the whole song list. testEnd makes the first match win. Any Throwable is
     * swallowed, so a failure leaves whatever was already written to the widget.
     */
    public static void updateWidget42TestPosition(Context context, int position) {
    	setLogAll("PlayerDreams::Load", "updateWidget42TestPosition");
		try {
			if (position >= 0) {
				boolean testEnd = true;
	        	if (ServiceMainPlayer.rowMainList != null && 
	        			position < ServiceMainPlayer.rowMainList.size() &&
	        			ServiceMainPlayer.rowMainList.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
	        		Widget42.setText(
            			context, 
            			ServiceMainPlayer.rowMainList.get(position).getTagName(),
            			ServiceMainPlayer.rowMainList.get(position).getName(), 
            			ServiceMainPlayer.rowMainList.get(position).getTagArtist(),  
            			ServiceMainPlayer.rowMainList.get(position).getTagAlbum());
		        			
					if (ServiceMainPlayer.isPlay()) {
    					Widget42.setButtPlay(context, R.drawable.widget_pause);
   					} else {
   						Widget42.setButtPlay(context, R.drawable.widget_play);
   					}
					
					// set position
    				Widget42.setPosition(
    					context,
    					String.valueOf(position + 1),
    					String.valueOf(ServiceMainPlayer.rowMainList.size())
    				);

    				if (Load.savePauseForDuration > 0) {
        				Widget42.setTextTime(
        					context,  
        					getTimeFormatHour(Load.savePauseForDuration / 1000),
        					ServiceMainPlayer.rowMainList.get(position).getTime()); 
        			} else {
        				Widget42.setTextTime(
            					context,  
            					"", 
            					ServiceMainPlayer.rowMainList.get(position).getTime()); 
        			}
    				
    				testEnd = false;
    			}
	        	
	        	if (testEnd && ServiceFolderPlayer.rowSong != null && 
	        			position < ServiceFolderPlayer.rowSong.size() &&
	        			ServiceFolderPlayer.rowSong.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
	        		Widget42.setText(
            			context, 
            			ServiceFolderPlayer.rowSong.get(position).getName(),
            			ServiceFolderPlayer.rowSong.get(position).getFileName(), 
            			ServiceFolderPlayer.rowSong.get(position).getArtist(),  
            			ServiceFolderPlayer.rowSong.get(position).getAlbum());
		        			
					if (ServiceFolderPlayer.isPlay()) {
    					Widget42.setButtPlay(context, R.drawable.widget_pause);
   					} else {
   						Widget42.setButtPlay(context, R.drawable.widget_play);
   					}
					
					// set position
    				Widget42.setPosition(
    					context,
    					String.valueOf(position + 1),
    					String.valueOf(ServiceFolderPlayer.rowSong.size())
    				);
    				
    				if (Load.savePauseForDuration > 0) {
        				Widget42.setTextTime(
        					context,  
        					getTimeFormatHour(Load.savePauseForDuration / 1000),
        					ServiceFolderPlayer.rowSong.get(position).getTime()); 
        			} else {
        				Widget42.setTextTime(
            					context,  
            					"", 
            					ServiceFolderPlayer.rowSong.get(position).getTime()); 
        			}
    				
    				testEnd = false;
				}
	        	
	        	if (testEnd && ServiceFolderPlayer.rowFolder != null && 
	        			(position < ServiceFolderPlayer.rowFolder.size()) &&
	        				ServiceFolderPlayer.rowFolder.get(position).absolutePath.equalsIgnoreCase(savePauseForFile)) {
	        		// message
	        		Widget42.setText(
	        			context, 
	        			"",
	        			ServiceFolderPlayer.rowFolder.get(position).getName(), 
        				"",
        				"");
	        		
        			// button play
	        		if (ServiceFolderPlayer.isPlay()) {
    					Widget42.setButtPlay(context, R.drawable.widget_pause);
   					} else {
   						Widget42.setButtPlay(context, R.drawable.widget_play);
   					}
				        
				    // set position
    				Widget42.setPosition(
    					context,
    					String.valueOf(position + 1),
    					String.valueOf(ServiceFolderPlayer.rowFolder.size())
    				);
    				testEnd = false;
	        	}
	        	
	        	// The scan still needs position to be inside rowSong, though it compares every
	        	// row, not just the one at position.
	        	if (testEnd && ServiceFolderPlayer.rowSong != null && 
	        			(position < ServiceFolderPlayer.rowSong.size())) {
	        		// search the song list for the paused file
	        		int len = savePauseForFile.length();
	        		int rows = ServiceFolderPlayer.rowSong.size();
	        		for (int i = 0; i < rows; i++) {
	        			int row_len = ServiceFolderPlayer.rowSong.get(i).absolutePath.length();
	        			// equalsIgnoreCase already requires equal lengths, so the length test only
	        			// skips the call. It does not change which row matches.
	        			if (row_len == len && ServiceFolderPlayer.rowSong.get(i).absolutePath.equalsIgnoreCase(savePauseForFile)) {
	        				// message
	        				Widget42.setText(
				    				context, 
				    				ServiceFolderPlayer.rowSong.get(i).getName(),
				    				ServiceFolderPlayer.rowSong.get(i).getFileName(), 
				    				ServiceFolderPlayer.rowSong.get(i).getArtist(),
				    				ServiceFolderPlayer.rowSong.get(i).getAlbum());
				    		// time
				    		if (Load.savePauseForDuration > 0) {
		        				Widget42.setTextTime(
		        					context,  
		        					getTimeFormatHour(Load.savePauseForDuration / 1000),
		        					ServiceFolderPlayer.rowSong.get(i).getTime()); 
		        			} else {
		        				Widget42.setTextTime(
		            					context,  
		            					"", 
		            					ServiceFolderPlayer.rowSong.get(i).getTime()); 
		        			}
		    				break;
	        			}
	        		}
	        	}
			}
        } catch (Throwable e) {
        }
    }
    /**
     * Modes 2 and 3 both read mediaPlayerFolder. Time and progress change only while playing, so a
     * paused widget keeps the last values written.
     */
    public static void updateWidget42Time(Context context) {
    	setLogAll("PlayerDreams::Load", "updateWidget42Time");
    	if (Load.prefActionMediaPlayer == 2) {
			if (ServiceFolderPlayer.isPlay()) {
				Widget42.setTextTime(
						context, 
						String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000)),
						String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000)));
	        	// progress bar
	        	Widget42.setProgress(
	        			context, 
	        			ServiceFolderPlayer.mediaPlayerFolder.getDuration(), 
	        			ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()); 
			}
		} else if (Load.prefActionMediaPlayer == 3) {
			if (ServiceFolderPlayer.isPlay()) {
				Widget42.setTextTime(
						context, 
						String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000)),
						String.valueOf(getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000)));
	        	// progress bar
	        	Widget42.setProgress(
	        			context, 
	        			ServiceFolderPlayer.mediaPlayerFolder.getDuration(), 
	        			ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()); 
			}
		} else {
			if (ServiceMainPlayer.mediaPlayer != null) {
				if (ServiceMainPlayer.isPlay()) {
					Widget42.setTextTime(
							context, 
							getCurrentPositionTimeAgo(),
							getCurrentPositionTimeAll());
		        	// progress bar
					Widget42.setProgress(
		        			context, 
		        			Load.mediaPlayerDuration, 
		        			ServiceMainPlayer.mediaPlayer.getCurrentPosition()); 
				}
			}
		}
    }

	public static void updateWidget44(Context context, int currentListIdServiceMainPlayer) throws NullPointerException {
		setLogAll("PlayerDreams::Load", "updateWidget44");
		// All widget updates are skipped unless one of the two flags is set.
		if(WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) {
			if (CODE_REPEATE == CODE_REPEATE_ONE)
				Widget44.setButtRepeate(context, R.drawable.butt_repeat_one);
			else if (CODE_REPEATE == CODE_REPEATE_ON) {
				// CODE_REPEATE_CIRCLE only changes the icon when repeat is on: 0 shows the plain
				// icon, any other value the circle icon.
				if (CODE_REPEATE_CIRCLE == 0)
					Widget44.setButtRepeate(context, R.drawable.butt_repeat_on);
				else
					Widget44.setButtRepeate(context, R.drawable.butt_repeat_circle);
			} else
				Widget44.setButtRepeate(context, R.drawable.butt_repeat_off);

			if (CODE_SHUFFLE == CODE_SHUFFLE_ON)
				Widget44.setButtShuffle(context, R.drawable.butt_shuffle_on);
			else if (CODE_SHUFFLE == CODE_SHUFFLE_BACK)
				Widget44.setButtShuffle(context, R.drawable.butt_shuffle_back);
			else
				Widget44.setButtShuffle(context, R.drawable.butt_shuffle_off);

			// Path of the current file from the folder player (2), the song list (3), otherwise from MainPlayer
			boolean isMediaPlayerNotExist = true;
			if (prefActionMediaPlayer == 2) {
				if (ServiceFolderPlayer.mediaPlayerFolder != null
						&& ServiceFolderPlayer.rowFolder != null
						&& ServiceFolderPlayer.rowFolder.size() > 0) {
					for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
						// rowFolder is a static field of the service, so it is checked again on
						// each pass in case it was replaced or shrank while this loop runs.
						if (ServiceFolderPlayer.rowFolder != null && i < ServiceFolderPlayer.rowFolder.size()) {
							if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
								isMediaPlayerNotExist = false;
								if (ServiceFolderPlayer.isPlay())
									Widget44.setButtPlay(context, R.drawable.widget_pause);
								else
									Widget44.setButtPlay(context, R.drawable.widget_play);

								Widget44.setText(context, "", ServiceFolderPlayer.rowFolder.get(i).getName(), "", "");

								File f = null;
								// A stored cache path is preferred. Otherwise a path is derived
								// from absolutePath and stored only if that file exists, so later
								// calls skip the lookup.
								if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null
										&& ServiceFolderPlayer.rowFolder.get(i).getCache().length() > 0) {
									f = new File(ServiceFolderPlayer.rowFolder.get(i).getCache());
								}
								else {
									f = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(i).absolutePath));
									if (f.exists())
										ServiceFolderPlayer.rowFolder.get(i).setCache(f.getAbsolutePath());
								}
								// getCache() is read again because the else branch stores a path
								// only when the derived file exists. A missing file falls through
								// to album art or to an empty photo.
								if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null
										&& !ServiceFolderPlayer.rowFolder.get(i).getCache().equals("")
										&& f.exists()) {
									try {
										Widget44.setButtPhoto(context, null, f, null);
									} catch (Exception e) {
										Widget44.setButtPhoto(context, null, null, null);
									} catch (OutOfMemoryError e) {
										toatsOutOfMemory(context);
										Widget44.setButtPhoto(context, null, null, null);
									}
								} else if (ServiceFolderPlayer.rowFolder.get(i).getAlbumID() >= 0) {
									Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
									Uri AlbumArtUri = ContentUris.withAppendedId(sArtworkUri, ServiceFolderPlayer.rowFolder.get(i).getAlbumID());
									ContentResolver res = context.getContentResolver();
									InputStream in;
									try {
										in = res.openInputStream(AlbumArtUri);
										// A null stream leaves the widget photo unchanged instead
										// of clearing it.
										if (in != null) {
											Widget44.setButtPhoto(context, null, null, in);
										}
									} catch (Exception e) {
										Widget44.setButtPhoto(context, null, null, null);
									} catch (OutOfMemoryError e) {
										Widget44.setButtPhoto(context, null, null, null);
										toatsOutOfMemory(context);
									}
								} else
									Widget44.setButtPhoto(context, null, null, null);

								// position counts only entries of type 3 and 4
								int i_cur = 0;
								int i_all = 0;
								// Position counts only entries of type 3 or 4 up to and including
								// index i. For types [1,3,4,3] with i = 2, i_cur = 2 and i_all =
								// 3. If the current entry is of another type, i_cur is the count
								// of such entries before it.
								for (int j = 0; j < ServiceFolderPlayer.rowFolder.size(); j++) {
									if (ServiceFolderPlayer.rowFolder != null && j < ServiceFolderPlayer.rowFolder.size()) {
										if (ServiceFolderPlayer.rowFolder.get(j).getType() == 3
												| ServiceFolderPlayer.rowFolder.get(j).getType() == 4) {
											i_all++;
										}
										if (j == i) {
											i_cur = i_all;
										}
									}
								}
								Widget44.setPosition(context, String.valueOf(i_cur), String.valueOf(i_all));
								break;
							}
						}
					}
				}
			} else if (prefActionMediaPlayer == 3) {
				if (ServiceFolderPlayer.mediaPlayerFolder != null
						&& ServiceFolderPlayer.rowSong != null
						&& ServiceFolderPlayer.rowSong.size() > 0) {
					for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
						if (ServiceFolderPlayer.rowSong != null && i < ServiceFolderPlayer.rowSong.size()) {
							if (ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
								isMediaPlayerNotExist = false;
								if (ServiceFolderPlayer.isPlay())
									Widget44.setButtPlay(context, R.drawable.widget_pause);
								else
									Widget44.setButtPlay(context, R.drawable.widget_play);

								Widget44.setText(context,
										ServiceFolderPlayer.rowSong.get(i).getName(),
										ServiceFolderPlayer.rowSong.get(i).getFileName(),
										ServiceFolderPlayer.rowSong.get(i).getArtist(),
										ServiceFolderPlayer.rowSong.get(i).getAlbum());

								// set Cache
								File f = null;
								if (ServiceFolderPlayer.rowSong.get(i).getCache() != null
										&& ServiceFolderPlayer.rowSong.get(i).getCache().length() > 0) {
									f = new File(ServiceFolderPlayer.rowSong.get(i).getCache());
								}
								else {
									f = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowSong.get(i).absolutePath));
									if (f.exists())
										ServiceFolderPlayer.rowSong.get(i).setCache(f.getAbsolutePath());
								}
								if (ServiceFolderPlayer.rowSong.get(i).getCache() != null
										&& !ServiceFolderPlayer.rowSong.get(i).getCache().equals("")
										&& f.exists()) {
									try {
										Widget44.setButtPhoto(context, null, f, null);
									} catch (Exception e) {
										Widget44.setButtPhoto(context, null, null, null);
									} catch (OutOfMemoryError e) {
										toatsOutOfMemory(context);
										Widget44.setButtPhoto(context, null, null, null);
									}
								} else
									Widget44.setButtPhoto(context, null, null, null);

								// The position is 1-based: index 0 of 10 songs shows "1" of "10".
								Widget44.setPosition(context, String.valueOf(i + 1), String.valueOf(ServiceFolderPlayer.rowSong.size()));
								break;
							}
						}
					}
				}
			} else {
				// This branch is entered when a MediaPlayer exists, or when none exists but the
				// entry at the given index is the saved pause file.
				if (ServiceMainPlayer.mediaPlayer != null
						|| (ServiceMainPlayer.rowMainList != null
								&& currentListIdServiceMainPlayer < ServiceMainPlayer.rowMainList.size()
								&& ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).absolutePath.equalsIgnoreCase(savePauseForFile))) {
					isMediaPlayerNotExist = false;
					if (ServiceMainPlayer.isPlay())
						Widget44.setButtPlay(context, R.drawable.widget_pause);
					else
						Widget44.setButtPlay(context, R.drawable.widget_play);

					// The index is checked again here because the condition above can pass through
					// mediaPlayer alone, with an index outside the list.
					if (currentListIdServiceMainPlayer >= 0
							&& ServiceMainPlayer.rowMainList != null
							&& currentListIdServiceMainPlayer < ServiceMainPlayer.rowMainList.size()) {
						// With no tag title, the first text is left empty and the file name goes
						// in the second slot.
						if (ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagName().equals("")) {
							Widget44.setText(context, "",
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getName(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagArtist(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagAlbum());
						} else {
							Widget44.setText(context,
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagName(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getName(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagArtist(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagAlbum());
						}

						// set Cache
						File f = null;
						if (ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache() != null
								&& ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache().length() > 0) {
							f = new File(ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache());
						}
						else {
							f = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).absolutePath));
							if (f.exists())
								ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).setCache(f.getAbsolutePath());
						}
						if (ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache() != null
								&& !ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache().equals("")
								&& f.exists()) {
							try {
								Widget44.setButtPhoto(context, null, f, null);
							} catch (Exception e) {
								Widget44.setButtPhoto(context, null, null, null);
							} catch (OutOfMemoryError e) {
								toatsOutOfMemory(context);
								Widget44.setButtPhoto(context, null, null, null);
							}
						} else
							Widget44.setButtPhoto(context, null, null, null);

						Widget44.setPosition(context,
								String.valueOf(currentListIdServiceMainPlayer + 1),
								String.valueOf(ServiceMainPlayer.rowMainList.size()));

						// The saved position is shown only while the player is released.
						// savePauseForDuration is divided by 1000, so 125000 is formatted as 125.
						if (ServiceMainPlayer.mediaPlayer == null
								&& savePauseForDuration > 0)
							Widget44.setTextTime(context,
									getTimeFormatHour((long) savePauseForDuration / 1000),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTime());
					} else {
						Widget44.setText(context, "", "", "", "");
						Widget44.setPosition(context, "","");
						Widget44.setButtPhoto(context, null, null, null);
					}
				} else if (savePauseForFile.length() > 0) {
					isMediaPlayerNotExist = false;
					Widget44.setText(context, savePauseForFile, "", "", "");
					if (savePauseForDuration > 0) {
						Widget44.setTextTime(context, getTimeFormatHour(savePauseForDuration / 1000), "");
					}
					updateWidget44TestPosition(context, currentListIdServiceMainPlayer);
				}
			}
			// This stays true when no branch found the current file, so the widget is cleared
			// instead of keeping stale text.
			if (isMediaPlayerNotExist) {
				// nothing is playing or paused: reset the widget
				Widget44.setButtPlay(context, R.drawable.widget_play);
				Widget44.setText(context, "", "", "", "");
				Widget44.setButtPhoto(context, null, null, null);
				Widget44.setPosition(context, "","");
			}
			// Time and progress are refreshed last, after the text and buttons for the current
			// mode.
			updateWidget44Time(context);
		}
	}


	/**
	 * Looks up the saved pause file at the given index in the main list, the song list and the folder list.
	 */
	public static void updateWidget44TestPosition(Context context, int currentIndexId) {
		setLogAll("PlayerDreams::Load", "updateWidget44TestPosition");
		// A negative index leaves the widget unchanged. Any failure below is swallowed, which can
		// leave the widget partly updated.
		if (currentIndexId >= 0) {
			try {
				boolean isNull = true;

				// The lists are tried in order: main list, then song list, then folder list. The
				// first match wins and clears isNull.
				if (ServiceMainPlayer.rowMainList != null
						&& currentIndexId < ServiceMainPlayer.rowMainList.size()
						&& ServiceMainPlayer.rowMainList.get(currentIndexId).absolutePath.equalsIgnoreCase(savePauseForFile)) {
					isNull = false;
					Widget44.setText(context,
							ServiceMainPlayer.rowMainList.get(currentIndexId).getTagName(),
							ServiceMainPlayer.rowMainList.get(currentIndexId).getName(),
							ServiceMainPlayer.rowMainList.get(currentIndexId).getTagArtist(),
							ServiceMainPlayer.rowMainList.get(currentIndexId).getTagAlbum());
					if (ServiceMainPlayer.isPlay())
						Widget44.setButtPlay(context, R.drawable.widget_pause);
					else
						Widget44.setButtPlay(context, R.drawable.widget_play);

					Widget44.setPosition(context,
							String.valueOf(currentIndexId + 1),
							String.valueOf(ServiceMainPlayer.rowMainList.size()));
					if (savePauseForDuration > 0) {
						Widget44.setTextTime(context,
								getTimeFormatHour((long) savePauseForDuration / 1000),
								ServiceMainPlayer.rowMainList.get(currentIndexId).getTime());
					} else
						Widget44.setTextTime(context, "", ServiceMainPlayer.rowMainList.get(currentIndexId).getTime());
				}

				if (isNull) {
					if (ServiceFolderPlayer.rowSong != null
							&& currentIndexId < ServiceFolderPlayer.rowSong.size()
							&& ServiceFolderPlayer.rowSong.get(currentIndexId).absolutePath.equalsIgnoreCase(savePauseForFile)) {
						isNull = false;
						Widget44.setText(context, ServiceFolderPlayer.rowSong.get(currentIndexId).getName(),
								ServiceFolderPlayer.rowSong.get(currentIndexId).getFileName(),
								ServiceFolderPlayer.rowSong.get(currentIndexId).getArtist(),
								ServiceFolderPlayer.rowSong.get(currentIndexId).getAlbum());
						if (ServiceFolderPlayer.isPlay())
							Widget44.setButtPlay(context, R.drawable.widget_pause);
						else
							Widget44.setButtPlay(context, R.drawable.widget_play);

						Widget44.setPosition(context, String.valueOf(currentIndexId + 1), String.valueOf(ServiceFolderPlayer.rowSong.size()));
						if (savePauseForDuration > 0) {
							Widget44.setTextTime(context,
									getTimeFormatHour((long) savePauseForDuration / 1000),
									ServiceFolderPlayer.rowSong.get(currentIndexId).getTime());
						} else
							Widget44.setTextTime(context, "", ServiceFolderPlayer.rowSong.get(currentIndexId).getTime());
					}
				}

				// A folder list match sets text, play button and position, but no time.
				if (isNull) {
					if (ServiceFolderPlayer.rowFolder != null
							&& currentIndexId < ServiceFolderPlayer.rowFolder.size()
							&& ServiceFolderPlayer.rowFolder.get(currentIndexId).absolutePath.equalsIgnoreCase(savePauseForFile)) {
						isNull = false;
						Widget44.setText(context, "", ServiceFolderPlayer.rowFolder.get(currentIndexId).getName(), "", "");
						if (ServiceFolderPlayer.isPlay())
							Widget44.setButtPlay(context, R.drawable.widget_pause);
						else
							Widget44.setButtPlay(context, R.drawable.widget_play);

						Widget44.setPosition(context, String.valueOf(currentIndexId + 1), String.valueOf(ServiceFolderPlayer.rowFolder.size()));
					}
				}

				// Last fallback is a scan of the song list that compares path lengths with the
				// saved pause file.
				if (isNull) {
					if (ServiceFolderPlayer.rowSong != null
							&& currentIndexId < ServiceFolderPlayer.rowSong.size()) {
						int length = savePauseForFile.length();
						for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
							if (ServiceFolderPlayer.rowSong.get(i).absolutePath.length() == length
									&& ServiceFolderPlayer.rowSong.get(currentIndexId).absolutePath.equalsIgnoreCase(savePauseForFile)) {
								Widget44.setText(context, ServiceFolderPlayer.rowSong.get(currentIndexId).getName(),
										ServiceFolderPlayer.rowSong.get(currentIndexId).getFileName(),
										ServiceFolderPlayer.rowSong.get(currentIndexId).getArtist(),
										ServiceFolderPlayer.rowSong.get(currentIndexId).getAlbum());
								if (savePauseForDuration > 0) {
									Widget44.setTextTime(context,
											getTimeFormatHour((long) savePauseForDuration / 1000),
											ServiceFolderPlayer.rowSong.get(currentIndexId).getTime());
								} else
									Widget44.setTextTime(context, "", ServiceFolderPlayer.rowSong.get(currentIndexId).getTime());
								break;
							}
						}
					}
				}
			} catch (Throwable e) {
			}
		}
	} // updateWidget44TestPosition - end method

	/**
	 * Nothing is updated unless a player is playing, so a paused widget keeps the time it showed
	 * last. Modes 2 and 3 both read mediaPlayerFolder.
	 */
	public static void updateWidget44Time(Context context) {
		setLogAll("PlayerDreams::Load", "updateWidget44Time");
		if (prefActionMediaPlayer == 2) {
			if (ServiceFolderPlayer.isPlay()) {
				Widget44.setTextTime(context,
						String.valueOf(getTimeFormatHour((long) ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000)),
						String.valueOf(getTimeFormatHour((long) ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000)));
				Widget44.setProgress(context, ServiceFolderPlayer.mediaPlayerFolder.getDuration(), ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition());
			}
		} else if (prefActionMediaPlayer == 3) {
			if (ServiceFolderPlayer.isPlay()) {
				Widget44.setTextTime(context,
						String.valueOf(getTimeFormatHour((long) ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000)),
						String.valueOf(getTimeFormatHour((long) ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000)));
				Widget44.setProgress(context, ServiceFolderPlayer.mediaPlayerFolder.getDuration(), ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition());
			}
		} else {
			if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.isPlay()) {
				Widget44.setTextTime(context, getCurrentPositionTimeAgo(), getCurrentPositionTimeAll());
				// In main mode the progress maximum comes from mediaPlayerDuration, which starts
				// at -1, rather than from the player.
				Widget44.setProgress(context, mediaPlayerDuration, ServiceMainPlayer.mediaPlayer.getCurrentPosition());
			}
		}
	} // updateWidget44Time - end method








	/******************** SavePause ****************************************************/
    public static void voidSavePauseDB(Context context, File saveFile) {
		setLog("PlayerDreams::Load", "voidSavePauseDB");
		try {
			// The counter is raised on every call, even when no file is found to save.
			id_hPreferencesPauseAsynk ++;
			// A null saveFile means the file now playing is saved. If nothing is playing, nothing
			// is saved.
			if (saveFile != null) {
				openHPreferencesPauseAsynk(
						context,
						saveFile,
						nowPlayListForSavePauseDBMainPlayer,
						isDurationLongNowPlay(context, 900000));
			} else {
				File file = getNowPlayFile();
				if (file != null) {
					openHPreferencesPauseAsynk(
							context,
							file,
							nowPlayListForSavePauseDBMainPlayer,
							isDurationLongNowPlay(context, 900000));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	} // voidSavePauseDB - end method

	public static void voidHandlerSavePauseDB(Context context, File saveFile, boolean isPause) {
		setLog("PlayerDreams::Load", "voidHandlerSavePauseDB::isPause");

		String endPlayList = "";
		try {
			// A null or empty prefEndPlayList is passed on as "".
			if (prefEndPlayList != null && prefEndPlayList.length() > 0)
				endPlayList = prefEndPlayList;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (saveFile != null) {
			// Unlike voidSavePauseDB, this passes the current position and the end playlist, and
			// does not raise id_hPreferencesPauseAsynk.
			new asyncPreferencesPause(context,
					saveFile,
					getCurrentDurationNowPlay(context),
					endPlayList,
					isDurationLongNowPlay(context, 900000))
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Boolean[] { false });
		} else {
			File file = getNowPlayFile();
			if (file != null) {
				new asyncPreferencesPause(context,
						file,
						getCurrentDurationNowPlay(context),
						endPlayList,
						isDurationLongNowPlay(context, 900000))
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Boolean[] { false });
			}
		}
	} // voidHandlerSavePauseDB - end method

	/**
	 * Starts the background task that saves the file, the current playlist and the long-duration flag
	 */
    public static void openHPreferencesPauseAsynk(Context context, File file, String currentPlayList, boolean isLongDuretion) {
		setLog("PlayerDreams::Load", "openHPreferencesPauseAsynk");
        try {
            // The task runs on the shared thread pool, so it can run alongside other save tasks. A
            // failure to start it is only printed.
            new hPreferencesPauseAsynkAPI(
					context,
					file,
					currentPlayList,
					isLongDuretion)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Boolean[] { false });
		} catch (Throwable e) {
			e.printStackTrace();
        }
    } // openHPreferencesPauseAsynk - end method
	/************************* SavePause - end ********************************************/

	private static boolean isPlayForSavePauseDB() {
		// The folder player is asked first. An exception from either check counts as not playing.
		setLog("PlayerDreams::Load", "isPlayForSavePauseDB");
		try {
			if (ServiceFolderPlayer.isPlay()) {
				return true;
			}
			if (ServiceMainPlayer.isPlay()) {
				return true;
			}
		} catch (Exception e) {}
		return false;
	} // isPlayForSavePauseDB - end method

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

	
	/**
	 * Brings the stored rows of a playlist in line with the music files now in the folder saved
	 * under "prefPlaylistFolderPath-" plus its name. It returns quietly for a null or empty name
	 * or when no folder path is saved, and it swallows every failure.
	 */
	public static void updatePlaylistOfFolder(Context context, String namePlaylist) {
		Load.setLog("PlayerDreams::Load", "updatePlaylistOfFolder");
		try {
			Load.setLog("PlayerDreams::Load", "2 preferences " +PreferenceManager.getDefaultSharedPreferences(context).getLong("prefFreeSpace", 0));	
			Load.setLog("PlayerDreams::Load", "2 Environment " +Environment.getExternalStorageDirectory().getFreeSpace());		
			
			// The free space is recorded before any check, so it is saved even when the name is
			// empty.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prefFreeSpace", Environment.getExternalStorageDirectory().getFreeSpace()).commit();
			
			Load.setLog("PlayerDreams::Load", "3 preferences " +Load.preferences.getLong("prefFreeSpace", 0));	
			Load.setLog("PlayerDreams::Load", "3 Environment " +Environment.getExternalStorageDirectory().getFreeSpace());		
			
			
			if (namePlaylist == null) {
				return;
			}
			
			if (namePlaylist.length() <= 0) {
				return;
			}

			if (PreferenceManager.getDefaultSharedPreferences(context).getString("prefPlaylistFolderPath-" + namePlaylist, "").length() <= 0) {
				return;
			}
			File pathFolder = new File(PreferenceManager.getDefaultSharedPreferences(context).getString("prefPlaylistFolderPath-" + namePlaylist, ""));

			boolean currentPlaylistNow = false;

			// When the folder is gone, the database rows are kept. Only the in-memory list is
			// emptied, and only if this playlist is the one currently loaded.
			if (!pathFolder.exists() || !pathFolder.isDirectory()) {

				DBEditPlaylist dbEditPlaylist = null;
				SQLiteDatabase sqLiteReadable = null;

				dbEditPlaylist = new DBEditPlaylist(context);
				try {
					sqLiteReadable = dbEditPlaylist.getWritableDatabase();
				} catch (Exception e2) {
					e2.printStackTrace();
					return;
				}

				try {
					if (prefEndPlayList != null && prefEndPlayList.length() > 0 && prefEndPlayList.equalsIgnoreCase(namePlaylist) && ServiceMainPlayer.rowMainList != null) {
						currentPlaylistNow = true;
					}
					if (currentPlaylistNow && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
						ServiceMainPlayer.rowMainList.clear();
					}
				} catch (Throwable e1) {

				}

				if (sqLiteReadable != null) {
					try {
						sqLiteReadable.close();
					} catch (Exception e1) {
						try {
							e1.printStackTrace();
						} catch (Throwable e) {

							return;
						}
					}
				}
				return;
			}
			
			// Stores the name of the playlist current at sync time, which need not be
			// namePlaylist.
			prefEndPlayListUpdateFolder = Load.prefEndPlayList;
			
			ArrayList<RowFolder> rowCurrentFiles = createListMusicFileOfFolder(pathFolder);

			setLog("PlayerDreams::Load================", "rowCurrentFiles.size " +rowCurrentFiles.size());

			if (rowCurrentFiles == null || (rowCurrentFiles != null && rowCurrentFiles.size() < 0)) {
				DBEditPlaylist dbEditPlaylist = null;
				SQLiteDatabase sqLiteReadable = null;

				dbEditPlaylist = new DBEditPlaylist(context);
				try {
					sqLiteReadable = dbEditPlaylist.getWritableDatabase();
				} catch (Exception e2) {
					e2.printStackTrace();
					return;
				}

				try {
					if (prefEndPlayList != null && prefEndPlayList.length() > 0 && prefEndPlayList.equalsIgnoreCase(namePlaylist) && ServiceMainPlayer.rowMainList != null) {
						currentPlaylistNow = true;
					}
					if (currentPlaylistNow && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
						ServiceMainPlayer.rowMainList.clear();
					}
				} catch (Throwable e1) {

				}

				if (sqLiteReadable != null) {
					try {
						sqLiteReadable.close();
					} catch (Exception e1) {
						try {
							e1.printStackTrace();
						} catch (Throwable e) {

							return;
						}
					}
				}
				return;
			}
			
			DBEditPlaylist dbMainEditPlaylist = null;
			Cursor cursor = null;
			SQLiteDatabase sqLiteReadable = null;
			ArrayList<String> rowAbsolutePath = new ArrayList<String>();

			dbMainEditPlaylist = new DBEditPlaylist(context);
			try {
				sqLiteReadable = dbMainEditPlaylist.getReadableDatabase();
				cursor =

				sqLiteReadable.query("editplaylist", null, "playlist=?", new String[] { namePlaylist }, null, null, null);

				if (cursor != null) {

					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							try {
								rowAbsolutePath.add(cursor.getString(cursor.getColumnIndex("path")));
							} catch (Exception e) {
								try {
									e.printStackTrace();
								} catch (Throwable e1) {

									break;
								}
							}
						}
					}
				}
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				} catch (Throwable e) {

					return;
				}
			}

			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Throwable e1) {

						return;
					}
				}
			}

			if (sqLiteReadable != null) {
				try {
					sqLiteReadable.close();
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Throwable e1) {

						return;
					}
				}
			}

			try {
				dbMainEditPlaylist.close();
			} catch (Throwable e) {
				try {
					e.printStackTrace();
				} catch (Throwable e1) {

					return;
				}
			}
			
			setLog("PlayerDreams::Load================", "rowAbsolutePath.size() " +rowAbsolutePath.size());

			// Each stored path is first marked for deletion. The mark is withdrawn when a folder
			// file has the same path, ignoring case, and that file is dropped from the add list.
			// Example: stored {A, B} and folder {b, C} give delete {A} and add {C}.
			ArrayList<String> rowTempAbsolutePath = new ArrayList<String>();
			try {
			if (rowAbsolutePath.size() > 0)
			for (int i = 0; i < rowAbsolutePath.size(); i++) {
				rowTempAbsolutePath.add(rowAbsolutePath.get(i));
				if (rowCurrentFiles.size() > 0)
				for (int n = 0; n < rowCurrentFiles.size(); n++) {

					if (rowCurrentFiles.get(n).getAbsolutePath().equalsIgnoreCase(rowAbsolutePath.get(i))) {
						// The break means each stored path is matched to at most one folder file.
						rowCurrentFiles.remove(n);
						if (rowTempAbsolutePath.size() > 0)
						rowTempAbsolutePath.remove(rowTempAbsolutePath.size()-1);
						break;
					}
				}
			}
			
			} catch (Throwable e) {
				try {
					e.printStackTrace();
				} catch (Throwable e1) {

					return;
				}				
			}

			// With nothing to add and nothing to delete, it returns before opening the database or
			// refreshing the adapter.
			if (!((rowCurrentFiles.size() > 0) | (rowTempAbsolutePath.size() > 0))) {
				return;
			}

			// rowTempAbsolutePath ----- to delete
			// rowCurrentFiles ----- to add
			DBEditPlaylist dbEditPlaylist = null;
			SQLiteDatabase sqLiteWritable = null;

			// Changes are mirrored into the live list only when this playlist is the last played
			// one, compared ignoring case.
			if (prefEndPlayList != null && prefEndPlayList.length() > 0 && prefEndPlayList.equalsIgnoreCase(namePlaylist) && ServiceMainPlayer.rowMainList != null) {
				currentPlaylistNow = true;
			}

			dbEditPlaylist = new DBEditPlaylist(context);
			try {
				sqLiteWritable = dbEditPlaylist.getWritableDatabase();
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				} catch (Throwable e) {

					return;
				}
			}

			// without a database the playlist is left unchanged
			if (sqLiteWritable != null) {
				try {
					if (rowCurrentFiles.size() > 0) {
						for (int n = 0; n < rowCurrentFiles.size(); n++) {
							setLog("PlayerDreams::Load================", "add new file " +rowCurrentFiles.get(n).getAbsolutePath());
							try {
								String cache = new String(rowCurrentFiles.get(n).getCache());
								// An empty cache or the text "null" is rebuilt from the file path.
								if (cache.length() == 0 || cache.equals("null")) {
									cache = getCacheForAbsolutePuth(rowCurrentFiles.get(n).getAbsolutePath());
								}
								
								ContentValues contentValuesPlaylist = new ContentValues();
								
								contentValuesPlaylist.put("playlist", namePlaylist);
								contentValuesPlaylist.put("name", rowCurrentFiles.get(n).getName());
								contentValuesPlaylist.put("path", rowCurrentFiles.get(n).getAbsolutePath());
								contentValuesPlaylist.put("type", Main.getFileType(rowCurrentFiles.get(n).getName()));
								contentValuesPlaylist.put("time", "");
								contentValuesPlaylist.put("cache", cache);

								sqLiteWritable.insert("editplaylist", null, contentValuesPlaylist);

								if (currentPlaylistNow) {
									ServiceMainPlayer.rowMainList.add(new RowMainList(rowCurrentFiles.get(n).getName(), rowCurrentFiles.get(n).getAbsolutePath(), Main.getFileType(rowCurrentFiles
											.get(n).getName()), "", false, false, "", "", "", cache, true));
								}
								contentValuesPlaylist.clear();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						// Rows just appended can repeat paths already in the live list, so
						// duplicates are removed before sorting.
						searchPlaylistDublicateFile(context, namePlaylist);

						try {
							if (namePlaylist.equalsIgnoreCase(Load.prefEndPlayList)) {
								if (Load.preferences != null) {
									int sortPlaylist = Load.preferences.getInt("prefSortPlaylist:" + namePlaylist, 0);
									// A sort is reapplied only when a positive sort key was saved
									// for this playlist.
									if (sortPlaylist > 0) {
										Main.setSorting(context, sortPlaylist);
									}
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}

						// Adds and deletes shift row indexes, so the position is reset to -1 and
						// then recomputed.
						nowPlayPositionForMain = -1;
						getPlayPosition();
					}
					if (rowTempAbsolutePath.size() > 0) {
						for (int i = 0; i < rowTempAbsolutePath.size(); i++) {
							try {
								setLog("PlayerDreams::Load================", "delete file " +rowTempAbsolutePath.get(i));
								// The database delete matches the path exactly. The in-memory
								// removal ignores case and removes only the first matching row.
								sqLiteWritable.delete("editplaylist", "playlist=? AND path=?", new String[] { namePlaylist, rowTempAbsolutePath.get(i) });

								if (currentPlaylistNow && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
									for (int n = 0; n < ServiceMainPlayer.rowMainList.size(); n++) {
										if (ServiceMainPlayer.rowMainList.get(n).absolutePath.equalsIgnoreCase(rowTempAbsolutePath.get(i))) {
											ServiceMainPlayer.rowMainList.remove(n);
											break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						nowPlayPositionForMain = -1;
						getPlayPosition();
					}
				} catch (Throwable e1) {

				}
			}

			if (sqLiteWritable != null) {
				try {
					sqLiteWritable.close();
				} catch (Exception e1) {
					try {
						e1.printStackTrace();
					} catch (Throwable e) {

						return;
					}
				}
			}

			dbEditPlaylist.close();
			updateAdapter();
		} catch (Throwable e) {

		}
	}

	/**
	 * Removes repeated paths, ignoring case, from the live list and keeps the first occurrence.
	 * Example: [A, B, a] becomes [A, B]. It works on a copy, and only when a duplicate is found
	 * does it write the list back and save it asynchronously under the given name.
	 */
	public static void searchPlaylistDublicateFile(Context context, String namePlaylist){
		Load.setLog("PlayerDreams::Load", "searchPlaylistDublicateFile");
		try {
			if (namePlaylist == null) {
				return;
			}
			
			if (namePlaylist.length() <= 0) {
				return;
			}

            boolean dublicate = false;
			
			if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
				ArrayList<RowMainList> tempPlaylist = new ArrayList<RowMainList>();
				tempPlaylist.addAll(ServiceMainPlayer.rowMainList);
				
				boolean isAdded = false;


                ArrayList<String> rowAbsolutePath = new ArrayList<String>();

                for (int i = 0; i < tempPlaylist.size(); i++) {
					try {
						isAdded = false;
						if (rowAbsolutePath.size() > 0) {
							for (int n = 0; n < rowAbsolutePath.size(); n++) {
								try {
									if (tempPlaylist.get(i).absolutePath.equalsIgnoreCase(rowAbsolutePath.get(n))) {
										setLog("PlayerDreams::Load================", "1 "+tempPlaylist.get(i).absolutePath+" = "+rowAbsolutePath.get(n));
										dublicate = true;
										tempPlaylist.remove(i);
										isAdded = true;
										// Steps back so the element that shifted into slot i is
										// checked next.
										i--;
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if (!isAdded) {
							rowAbsolutePath.add(tempPlaylist.get(i).absolutePath);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (dublicate) {
					ServiceMainPlayer.rowMainList.clear();
					ServiceMainPlayer.rowMainList.addAll(tempPlaylist);
					updateAdapter();
					nowPlayPositionForMain = -1;
					getPlayPosition();
				}
			}

			if (dublicate) {
				ArrayList<RowMainList> tempPlaylist = new ArrayList<RowMainList>();
				tempPlaylist.addAll(ServiceMainPlayer.rowMainList);
				
				if (tempPlaylist.size() == ServiceMainPlayer.rowMainList.size()) {
					if (namePlaylist != null && namePlaylist.length() > 0) {
						asyncInsertDBPlaylistWithName savePlaylist = new asyncInsertDBPlaylistWithName(context, namePlaylist, false);
						savePlaylist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tempPlaylist);
					} else {
						asyncInsertDBPlaylist savePlaylist = new asyncInsertDBPlaylist(context, false);
						savePlaylist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tempPlaylist);

					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists only regular files in the folder itself that OpenFolder.isMusic accepts, without
	 * descending into subfolders. A file whose row cannot be built is skipped. Any other failure
	 * returns null.
	 */
	public static ArrayList<RowFolder> createListMusicFileOfFolder(File pathFolder) {
		Load.setLog("PlayerDreams::Load", "createListMusicFileOfFolder");
		try {
			ArrayList<RowFolder> rowCurrentFiles = new ArrayList<RowFolder>();


			File[] folderArray = pathFolder.listFiles(new FileFilter() {

				@Override
				public boolean accept(File file) {

					if (file.isFile()) {
						if (OpenFolder.isMusic(file.getName())) {
							return true;
						}
					}
					return false;
				}
			});

			if (folderArray != null || folderArray.length > 0) {
				for (File folder : folderArray) {
					try {
						rowCurrentFiles.add(new RowFolder(folder.getName(), folder.getAbsolutePath(), Main.getFileType(folder.getName()), false, getCacheForAbsolutePuth(folder.getAbsolutePath())));
					} catch (Throwable e) {

					}
				}
			}
			return rowCurrentFiles;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Starts a background lookup of the saved position for a row. The Handler binds to the calling
	 * thread's Looper, so the caller needs one, and results are handled on that thread.
	 */
	public static void currentTimeOne(final Context context, final int currentPositionForRowMainList) {
		Load.setLog("PlayerDreams::Load", "currentTimeOne");
		try {
			Handler handler = new Handler(new Handler.Callback(){

				@Override
				public boolean handleMessage(Message msg) {
					Load.setLog("PlayerDreams::Load", "currentTimeOneHandler");
					try { 

						if (msg.what == 1) {
							// arg1 is the row index and arg2 the saved time in milliseconds. A
							// time of 0 is ignored.
							if (msg.arg1 >= 0 && msg.arg2 > 0) {
								ServiceMainPlayer.rowMainList.get(msg.arg1).setCurrentTime(msg.arg2);
								if (ServiceMainPlayer.rowMainList.get(msg
										.arg1).getPlay()) {
									if (ServiceMainPlayer.mediaPlayer != null) {
										// Seeks only when more than 10 s would remain. Example:
										// with a duration of 200000, a saved 195000 gives no seek,
										// while 120000 does.
										if (Load.mediaPlayerDuration > msg.arg2 + 10000) {
											ServiceMainPlayer.mediaPlayer.seekTo(msg.arg2);
											toastShow(context, context.getString(R.string.dialogSavedPos) + " " + Load.getTimeFormatMilSec(msg.arg2), 0);
										}
									}
								}
							}
						}
						
						
						try {
							// Once a result has been handled, the lookup thread is interrupted if
							// it is still running, and the reference is dropped.
							if (currentTimeOneThread != null && currentTimeOneThread.isAlive()) {
								currentTimeOneThread.interrupt();
							}
							
							currentTimeOneThread = null;
						} catch (Throwable e) {
							e.printStackTrace();
						}
						
						return true;
					} catch (Throwable e) {
						try {
							e.printStackTrace();
						} catch (Throwable e1) {

							return false;
						}						
					}
					return false;
				}
			});

			try {
				// Only one lookup runs at a time, so an earlier one is interrupted before a new
				// one starts.
				if (currentTimeOneThread != null && currentTimeOneThread.isAlive()) {
					currentTimeOneThread.interrupt();
				}
				
				currentTimeOneThread = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			Thread threadCurrentTimeOne = new Thread(new currentTimeOneThread(context, currentPositionForRowMainList, handler));
			currentTimeOneThread = threadCurrentTimeOne;
			threadCurrentTimeOne.start();
		} catch (Throwable e) {
			try {
				e.printStackTrace();
			} catch (Throwable e1) {

			}			
		}
	}

	/**
	 * Saves the playback time for a path, which is matched ignoring case. It does nothing while
	 * the live list is null or empty.
	 */
	public static void insertDBCurrentTime(Context context, String absolutePath, int currentTime) {
		Load.setLog("PlayerDreams::Load", "insertDBCurrentTime");
		if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {

			DBCurrentTime dbCurrentTime = new DBCurrentTime(context);
			SQLiteDatabase sqLiteWritable = dbCurrentTime.getWritableDatabase();
			try {

				// The path is lowercased and its quotes are doubled because it sits inside an SQL
				// string literal. Example: "/m/Tom's.mp3" becomes '/m/tom''s.mp3'.
				String where = "LOWER(" + "path" + ")" + "=" + "'" + absolutePath.toLowerCase().replace("'", "''") + "'";
				ContentValues contentValues = new ContentValues();

				// Whether to update or insert depends on whether a row already exists for this
				// path.
				if (isIssetDBCurrentTime(context, absolutePath)) {
					contentValues.put("time", currentTime);
					sqLiteWritable.update("currenttime", contentValues, where, null);
				} else {
					contentValues.put("path", absolutePath);
					contentValues.put("time", currentTime);
					sqLiteWritable.insert("currenttime", null, contentValues);
				}
				contentValues.clear();

			} catch (Exception e) {

				e.printStackTrace();
			}
			if (sqLiteWritable != null) {
				sqLiteWritable.close();
			}
			dbCurrentTime.close();
		}
	}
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
	
	public static void freeMemoryOpenFolder() {
		setLog("PlayerDreams::Load", "freeMemoryOpenFolder");
		
		// Lists are cleared before being dropped, so their rows are released even where another
		// reference to the list remains.
		if(OpenFolder.rowAlbum != null){if(OpenFolder.rowAlbum.size() > 0){OpenFolder.rowAlbum.clear();}} OpenFolder.rowAlbum = null;
		if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterAlbum != null){OpenFolder.getInstance().adapterAlbum = null;}}
		
		if(OpenFolder.rowArtist != null){if(OpenFolder.rowArtist.size() > 0){OpenFolder.rowArtist.clear();}} OpenFolder.rowArtist = null;
		if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterArtist != null){OpenFolder.getInstance().adapterArtist = null;}}
		
		if(ServiceFolderPlayer.rowFolder != null){if(ServiceFolderPlayer.rowFolder.size() > 0){ServiceFolderPlayer.rowFolder.clear();}} ServiceFolderPlayer.rowFolder = null;
		if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterForFolder != null){OpenFolder.getInstance().adapterForFolder = null;}}
		
		Load.startGC();
	}
	
	public static void freeMemoryRadio() {
		setLog("PlayerDreams::Load", "freeMemoryRadio");

		if(Radio.rowRadio != null){if(Radio.rowRadio.size() > 0){Radio.rowRadio.clear();}} Radio.rowRadio = null;
		if(Radio.adapterRadio != null){Radio.adapterRadio = null;}
		
		Load.startGC();
	}
	
	public static void updateRowMainListCache(Context context, int id){
		setLog("PlayerDreams::Load", "updateRowMainListCache");
		try{
			if(ServiceMainPlayer.rowMainList != null){
				if(ServiceMainPlayer.rowMainList.size() > 0){
					// Ids at or above the size are skipped. A negative id throws and is swallowed
					// by the outer catch.
					if(id < ServiceMainPlayer.rowMainList.size()){	
						File fC = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(id).absolutePath));
						if(fC.exists()){
							ServiceMainPlayer.rowMainList.get(id).setCache(fC.getAbsolutePath());
							ServiceMainPlayer.rowMainList.get(id).setCacheSmall("");
							// The flag is false only while the adapter refreshes and is restored
							// to true right after. Keep this order.
							ServiceMainPlayer.rowMainList.get(id).setIsTAG(false);
							
							Load.updateAdapter();
							
							ServiceMainPlayer.rowMainList.get(id).setIsTAG(true);
							try{
								// The screen lock list is indexed with the same id without its own
								// bounds check. Failures here are caught locally, so the tablet
								// position update still runs.
								if(isScreenLockActivity){
									if(rowScreenLock != null){
										rowScreenLock.get(id).setCache(fC.getAbsolutePath());
										rowScreenLock.get(id).setCacheSmall("");
										rowScreenLock.get(id).setIsTAG(false);
										
										if(ScreenLock.getInstance() != null){
											if(ScreenLock.getInstance().adapterForMainPhoto != null){
												ScreenLock.getInstance().adapterForMainPhoto.notifyDataSetChanged();
											}
										}
										
										rowScreenLock.get(id).setIsTAG(true);
									}
								}
							}catch(Exception e){e.printStackTrace();}
							
							if(Main.isTabletWidth){
								if(Main.getInstance() != null){
									Main.getInstance().updatePositionLVForTablet(id);
								}
							}
						}
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	public static void updateRowSongCache(int id){
		setLog("PlayerDreams::Load", "updateRowSongCache");
		try{
			if(ServiceFolderPlayer.rowSong != null){
				if(ServiceFolderPlayer.rowSong.size() > 0){
					if(id < ServiceFolderPlayer.rowSong.size()){	
						File fC = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowSong.get(id).getAbsolutePath()));
						if(fC.exists()){
							ServiceFolderPlayer.rowSong.get(id).setCache(fC.getAbsolutePath());
							ServiceFolderPlayer.rowSong.get(id).setCacheSmall("");
							Load.updateAllAdapter();												
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	public static void updateRowArtistCache(int id){
		setLog("PlayerDreams::Load", "updateRowArtistCache");
		try{
			if(OpenFolder.rowArtist != null){
				if(OpenFolder.rowArtist.size() > 0){
					if(id < OpenFolder.rowArtist.size()){	
						// Artist covers are keyed by the name alone.
						File fC = new File(getCacheForAbsolutePuth(OpenFolder.rowArtist.get(id).getName()));
						if(fC.exists()){
							OpenFolder.rowArtist.get(id).setCache(fC.getAbsolutePath());
							OpenFolder.rowArtist.get(id).setCacheSmall(null);
							Load.updateAllAdapter();												
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	public static void updateRowAlbumCache(int id){
		setLog("PlayerDreams::Load", "updateRowAlbumCache");
		try{
			if(OpenFolder.rowAlbum != null){
				if(OpenFolder.rowAlbum.size() > 0){
					if(id < OpenFolder.rowAlbum.size()){	
						// The album cache key is name + "%20" + artist. It must match the key used
						// when the file was written.
						File fC = new File(getCacheForAbsolutePuth(OpenFolder.rowAlbum.get(id).getName() + "%20" + OpenFolder.rowAlbum.get(id).getArtist()));
						if(fC.exists()){
							OpenFolder.rowAlbum.get(id).setCache(fC.getAbsolutePath());
							OpenFolder.rowAlbum.get(id).setCacheSmall(null);
							Load.updateAllAdapter();												
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	public static void setLoadImageFromFile(Context c, Uri imageUri, boolean isMain, boolean isFolder){
		setLog("PlayerDreams::Load", "setLoadImageFromFile");
		try{
			// The inner catch reports OutOfMemoryError with a toast. The outer catch swallows any
			// other Error, so the reset at the end always runs.
			try{
				InputStream image_stream = c.getContentResolver().openInputStream(imageUri);

				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				// The bounds-only pass consumes the stream, so each real decode below opens the
				// Uri again.
				try{
					BitmapFactory.decodeStream(image_stream, null, o);
				}finally{
					if(image_stream != null) image_stream.close();
				}

				int scaleToHeight = 0;
				int scaleToWidth = 0;
				
				// fit the longer side to half the display width, keeping the aspect ratio
				if(o.outWidth >= o.outHeight){
					if(o.outWidth > DISPLAY_MAIN_WIDTH/2){
						// Integer arithmetic with DISPLAY_MAIN_WIDTH 800: 400/10 = 40, so a
						// 1200x900 image gives 1200*10/40 = 300 and a height of 900*100/300 = 300,
						// i.e. 400x300. DISPLAY_MAIN_WIDTH below 20 makes the divisor 0, and the
						// ArithmeticException is caught below.
						scaleToHeight = o.outHeight * 100 / (o.outWidth * 10 / (DISPLAY_MAIN_WIDTH/2/10));
						scaleToWidth = (DISPLAY_MAIN_WIDTH/2);
					}
				}else{
					if(o.outHeight > DISPLAY_MAIN_WIDTH/2){
						scaleToHeight = (DISPLAY_MAIN_WIDTH/2);
						scaleToWidth = o.outWidth * 100 / (o.outHeight * 10 / (DISPLAY_MAIN_WIDTH/2/10));
					}
				}
				
				int scale = 1;
				// inSampleSize is doubled until both sides drop below the display size. A
				// 3000x2000 image on 800x800 gives scale 4, i.e. 750x500.
				while (o.outWidth / scale >= DISPLAY_MAIN_WIDTH || o.outHeight / scale >= DISPLAY_MAIN_HEIGHT) {
					scale *= 2;
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				o2.inPurgeable = true;
				
				if(SELECT_IMAGE_PHOTO_FILE != null){
					if(SELECT_IMAGE_PHOTO_FILE.length() > 0){		
						
						File fO = new File(getCacheForAbsolutePuth(SELECT_IMAGE_PHOTO_FILE));						
						File fO2 = new File(getCacheSmallForAbsolutePuth(SELECT_IMAGE_PHOTO_FILE));
						
						// Old full and small cache files are removed first, so a stale small
						// thumbnail cannot outlive the new cover. Rows get an empty small-cache
						// path to match.
						if(fO.exists()){fO.delete();}
						if(fO2.exists()){fO2.delete();}		
						
						InputStream in = c.getContentResolver().openInputStream(imageUri);
						Bitmap bmp;
						try{
							bmp = BitmapFactory.decodeStream(in, null, o2);
						}finally{
							if(in != null) in.close();
						}
						// Both values stay 0 when the longer side already fits in half the display
						// width. Then only the downsampled bitmap is written, without rescaling.
						if(scaleToHeight > 0 & scaleToWidth > 0){		
							bmp = Bitmap.createScaledBitmap(bmp, scaleToWidth, scaleToHeight, false);
						}
						writeBitmap(bmp, Bitmap.CompressFormat.JPEG, 80, fO.getAbsolutePath());
						
						if(isMain){
							if(ServiceMainPlayer.rowMainList != null){
								if(ServiceMainPlayer.rowMainList.size() > 0){
									try{
										for(int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++){
											// The match ignores case, and every matching row gets
											// the new cover, not just the first.
											if(ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(SELECT_IMAGE_PHOTO_FILE)){
												ServiceMainPlayer.rowMainList.get(i).setCache(fO.getAbsolutePath());
												ServiceMainPlayer.rowMainList.get(i).setCacheSmall("");
												ServiceMainPlayer.rowMainList.get(i).setIsTAG(false);
											}
										}
										
										Load.updateAdapter();	
										
									}catch(Exception e){e.printStackTrace();}
								}
							}
						}
						
						if(isFolder){
							if(ServiceFolderPlayer.rowSong != null){
								if(ServiceFolderPlayer.rowSong.size() > 0){
									try{
										for(int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++){

											if(ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(SELECT_IMAGE_PHOTO_FILE)){
												ServiceFolderPlayer.rowSong.get(i).setCache(fO.getAbsolutePath());
												ServiceFolderPlayer.rowSong.get(i).setCacheSmall("");
											}
										}
										if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterSong != null){OpenFolder.getInstance().adapterSong.notifyDataSetChanged();}}
										if(OpenFolder.getInstance() != null){if(OpenFolder.getInstance().adapterSongSmall != null){OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();}}
										
									}catch(Exception e){e.printStackTrace();}
								}
							}
						}						
					}
				}
			}catch(java.lang.OutOfMemoryError e){
				try{
					toatsOutOfMemory(c);
				}catch(Exception e1){e1.printStackTrace();}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Error e){}
		
		// The selection is cleared even on failure, so each picked image is applied at most once.
		// A later call skips writing until a new path is set.
		SELECT_IMAGE_PHOTO_FILE = null;
	}
	
	public static void sendToYDisk(Context c, String path){
		try{
			File f = new File(path);
			if(f.exists()){	
				// The path and context go through static fields that the YandexDisk activity
				// reads. They must be set before startActivity. A path that does not exist does
				// nothing.
				YandexDisk.isSelectFOLDER = true;				
				YandexDisk.sendFilePath = path;

				YandexDisk.sendContext = null;
				YandexDisk.sendContext = c;
				
				Intent intent = new Intent(c, YandexDisk.class);
				c.startActivity(intent);
			}
		}catch(Throwable e){e.printStackTrace();}
	}
	
	public static void sendFolderToYDisk(Context c, String path){
		try{
			File f = new File(path);
			if(f.exists()){	
				YandexDisk.isSelectFOLDER = true;				
				YandexDisk.sendFolderPath = path;

				YandexDisk.sendContext = null;
				YandexDisk.sendContext = c;
				
				Intent intent = new Intent(c, YandexDisk.class);
				c.startActivity(intent);
			}
		}catch(Throwable e){e.printStackTrace();}
	}

	public static void headsetHookEvent(Context context, int keycode, KeyEvent event){
		setLog("PlayerDreams::Load", "headsetHookEvent");
		try{
			// Only action, event time and repeat count are forwarded. Any exception, including a
			// null event, is swallowed.
			headsetHookAction(context, keycode, event.getAction(), event.getEventTime(), event.getRepeatCount());	
		}catch(Exception e){}
	}

	public static void headsetHook(Context context, Intent intent){
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) return;
		headsetHookAction(context, event.getKeyCode(), event.getAction(), event.getEventTime(), event.getRepeatCount());
	}

	/**
	 * Returns true when the key was consumed. It never throws: any Throwable yields false, and a
	 * ringing phone yields false.
	 */
	public static boolean keyCode(final Context context, int keyCode) {
		setLog("PlayerDreams::Load", "keyCode "+keyCode);
		try {
		if (isPhoneRinger) return false;


		// In plain next/prev mode, media keys are handed on as a key down (action 0) and counted
		// as consumed.
		if (prefPrefHeadsetNextPrev & !prefPrefHeadsetSmartMode & !prefPrefHeadsetBTInsert ) {

		// media keys are passed on to headsetHookAction
		if (keyCode == prefHeadsetMoreButtonPlay | keyCode == prefHeadsetMoreButtonPause | keyCode == prefHeadsetMoreButtonPause2 | keyCode == KeyEvent.KEYCODE_MEDIA_NEXT | keyCode == KeyEvent.KEYCODE_MEDIA_STOP
					| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE | keyCode == KeyEvent.KEYCODE_MEDIA_PLAY | keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ) {
				headsetHookAction(context, keyCode, 0, 0, 0);
				return true;
			}
		}
		// Since & binds tighter than |, this reads as !NextPrev | (SmartMode & BTInsert). Within
		// 1000 ms of the last accepted key, further keys are refused. The first key passes because
		// lTimeEndHeadset is still 0, and a negative gap from a clock change also passes.
		if (!prefPrefHeadsetNextPrev | prefPrefHeadsetSmartMode & prefPrefHeadsetBTInsert ) {
			// more-key mode, or smart mode with BT

			long lTimeEndHeadset2 = System.currentTimeMillis() - lTimeEndHeadset;
			setLog("PlayerDreams::Load", "1 lTimeEndHeadset2 "+lTimeEndHeadset2);

			if (lTimeEndHeadset > 0 & lTimeEndHeadset2 >= 0 & lTimeEndHeadset2 < 1000) {
				setLog("PlayerDreams::Load", "timeend2 keycode "+keyCode);
				return false;
			} else {
				lTimeEndHeadset = System.currentTimeMillis();
				// Sets the action to 1 only while it is still unset (-1).
				if (iTimeEndHeadsetAction<0) iTimeEndHeadsetAction = 1;
			}
		}


		// Mapped codes are checked before the fixed PLAY_PAUSE code at 154, so a button mapped to
		// PLAY_PAUSE runs its mapped command. Play, Pause and Pause2 all run the same play
		// command.
		if (keyCode == prefHeadsetMoreButtonPlay) {
			headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonPause) {
			headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonPause2) {
			headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonNext) {
			headHookRunnableForCommandNext(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToNext), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonBack) {
			headHookRunnableForCommandBack(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToBack), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonStop) {
			headHookRunnableForCommandStopAll(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToStop), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonOpen) {
			headHookRunnableForCommandOpen(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToOpen), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonVolumeUp) {
			headHookRunnableForCommandVolumeUp(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeUp),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonVolumeDown) {
			headHookRunnableForCommandVolumeDown(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeDown),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonVolumeMute) {
			headHookRunnableForCommandVolumeMute(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeMute),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonSave) {
			headHookRunnableForCommandSave(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToSave), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonRadio) {
			headHookRunnableForCommandRadio(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToRadio), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonSearch) {
			headHookRunnableForCommandSearch(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToSearch), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonFavorite) {
			headHookRunnableForCommandFavorite(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToFavorite),
					Toast.LENGTH_SHORT);
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay),
					Toast.LENGTH_SHORT);
			return true;
		}

		return false;
			} catch (Throwable e) {
				return false;
			}

	}

	/**
	 * action 0 is key down and 1 is key up. A negative lTimeDown marks the synthetic key up from
	 * the delayed runnable. repeatCount is only passed along.
	 */
	public static void headsetHookAction(final Context context, final int keyCode, int action, long lTimeDown, final int repeatCount) {
        setLog("PlayerDreams::Load", "headsetHookAction "+keyCode);
		try {
		if (isPhoneRinger) return;
		if (!prefHeadsetHook) return;

        // disable repeat
		if (!prefPrefHeadsetNextPrev | prefPrefHeadsetSmartMode & prefPrefHeadsetBTInsert ) {

			long lTimeEndHeadset2 = System.currentTimeMillis() - lTimeEndHeadset;
			setLog("PlayerDreams::Load", "2 lTimeEndHeadset2 "+lTimeEndHeadset2);
			setLog("PlayerDreams::Load", "2 action "+action);
			setLog("PlayerDreams::Load", "2 lTimeEndHeadset "+lTimeEndHeadset);

			// Repeats are filtered only when the action matches the last accepted action. A key up
			// after a down therefore passes even within 1000 ms.
			if (action == iTimeEndHeadsetAction) {
				if (lTimeEndHeadset > 0 & lTimeEndHeadset2 >= 0 & lTimeEndHeadset2 < 1000) {
					setLog("PlayerDreams::Load", "2 timeend keycode "+keyCode);
					return;
				}
				}
		}

		// Shadows the static field with a copy taken on entry, so every later read in this call
		// sees one value.
		final boolean prefPrefHeadsetNotPost2=prefPrefHeadsetNotPost;
		final boolean prefPrefHeadsetNotPost=prefPrefHeadsetNotPost2;
		
		try {
		// Cancels the pending delayed runnable of an earlier key, so only the latest press can
		// start a dispatch.
		if (rHeadHook!=null) if (hHeadHook!=null) hHeadHook.removeCallbacks(rHeadHook);
		rHeadHook = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// new Handler() binds to the calling thread's Looper. On a thread without one it throws,
		// and the outer catch swallows that.
		if (hHeadHook == null) hHeadHook = new Handler();
		
		
		if (!prefPrefHeadsetNextPrev | prefPrefHeadsetSmartMode & prefPrefHeadsetBTInsert ) {

			setLog("PlayerDreams::Load", "headsetHookAction morekey "+keyCode);
			
		// new key
		lTimeEndHeadset = System.currentTimeMillis();
		// Remembers the action so that 182 drops a repeat of the same action within 1000 ms.
		iTimeEndHeadsetAction = action;		
		// In more-key mode, commands fire on key up (action 1) only. A key down only updates the
		// timing state.
		if (action == 1) {
		if (keyCode == prefHeadsetMoreButtonPlay) {
			Load.headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonPause) {
			Load.headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonPause2) {
			Load.headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonNext) {
			Load.headHookRunnableForCommandNext(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToNext), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonBack) {
			Load.headHookRunnableForCommandBack(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToBack), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonStop) {
			Load.headHookRunnableForCommandStopAll(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToStop), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonOpen) {
			Load.headHookRunnableForCommandOpen(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToOpen), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonVolumeUp) {
			Load.headHookRunnableForCommandVolumeUp(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeUp), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonVolumeDown) {
			Load.headHookRunnableForCommandVolumeDown(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeDown), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonVolumeMute) {
			Load.headHookRunnableForCommandVolumeMute(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeMute), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonSave) {
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToSave), Toast.LENGTH_SHORT);
			Load.headHookRunnableForCommandSave(context);
			} else if (keyCode == prefHeadsetMoreButtonRadio) {
			Load.headHookRunnableForCommandRadio(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToRadio), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonSearch) {
			Load.headHookRunnableForCommandSearch(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToSearch), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonFavorite) {
			Load.headHookRunnableForCommandFavorite(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToFavorite), Toast.LENGTH_SHORT);
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			Load.headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay), Toast.LENGTH_SHORT);
			}
		}
		// end new key

		} else {

			setLog("PlayerDreams::Load", "headsetHookAction onkey "+keyCode);

		// for all clicks
		try {
			// Clears every pending callback and message on this handler, not only rHeadHook.
			if (hHeadHook!=null) hHeadHook.removeCallbacksAndMessages(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		if (action == 0) {

			setLog("PlayerDreams::Load", "headsetHookAction ACTION_DOWN "+keyCode);

			// add symbol: F or L
			if (allRepeatCountTimeBl > 0) {
				// At a key down, allRepeatCountTimeBl is still set only if the previous down got
				// no key up. The gap picks the symbol: 700 to 1100 ms appends "L", 1 to 700 ms
				// appends "F", anything else appends nothing. For example, 800 ms gives "L".
				int iiiLong = (int) (System.currentTimeMillis() - allRepeatCountTimeBl);
				if (iiiLong > 0 & iiiLong < 1100) {
					if (iiiLong > 700) {
						RECEIVER_HEADSETHOOK_COMMAND += "L";
					} else {
						RECEIVER_HEADSETHOOK_COMMAND += "F";
					}
					setLog("PlayerDreams::Load", "1" + "allRepeatCountTimeBl " + allRepeatCountTimeBl + " raz " + iiiLong);
				}
			} // end allRepeat start

			setLog("PlayerDreams::Load", "RECEIVER_HEADSETHOOK_COMMAND "+RECEIVER_HEADSETHOOK_COMMAND);

			// start repeat
				allRepeatCountTimeBl = System.currentTimeMillis();

				if (RECEIVER_HEADSETHOOK_COMMAND==null) RECEIVER_HEADSETHOOK_COMMAND = "";

				// With NotPost the sequence restarts on each down, so at most the symbols of this
				// press are dispatched, at once (339).
				if(prefPrefHeadsetNotPost) RECEIVER_HEADSETHOOK_COMMAND = "";

				// without a following key up, the delayed runnable ends the press
				rHeadHook = new Runnable() {
			        @Override
			        public void run() {	

			        	setLog("PlayerDreams::Load", "headsetHookAction runnable "+keyCode);

			        	// If no key up arrives within 1100 ms, this posts a synthetic key up with
			        	// lTimeDown -1. That value forces an "F" at 320 and an immediate dispatch
			        	// at 339.
			        	Load.headsetHookAction(context, keyCode, 1, -1, repeatCount);							

			        }
			        };
			        hHeadHook.postDelayed(rHeadHook, 1100 );
					// end all repeat
				
			} else if (action == 1) {

				setLog("PlayerDreams::Load", "headsetHookAction ACTION_UP "+keyCode);

				if (allRepeatCountTimeBl > 0) {

						int iiiLong = (int) (System.currentTimeMillis() - allRepeatCountTimeBl);
						
						// The key up measures the hold since the down. Under 300 ms gives "F", 300
						// to 1999 ms gives "L", and 2000 ms or more adds nothing. For example, a
						// 450 ms press gives "L". A negative lTimeDown always yields "F".
						if (iiiLong < 2000) {
						if (iiiLong > 300 & lTimeDown >= 0) {
							RECEIVER_HEADSETHOOK_COMMAND += "L";
						} else {
							RECEIVER_HEADSETHOOK_COMMAND += "F";
						}
							setLog("PlayerDreams::Load", "1" + "allRepeatCountTimeBl " + allRepeatCountTimeBl + " raz " + iiiLong);
						}
				} // end allRepeat start
				// Reset so that the next key down does not measure a gap from this press.
				allRepeatCountTimeBl = 0;


				if (RECEIVER_HEADSETHOOK_COMMAND != null) {
					if (RECEIVER_HEADSETHOOK_COMMAND.length() > 0) {

						setLog("PlayerDreams::Load", "RECEIVER_HEADSETHOOK_COMMAND " + RECEIVER_HEADSETHOOK_COMMAND);

						// Captures the current sequence, because the static field can be changed
						// by later keys before the delayed runnable runs.
						final String fCommand = RECEIVER_HEADSETHOOK_COMMAND;

						// a negative lTimeDown comes from the delayed runnable: run at once
						if (prefPrefHeadsetNotPost | lTimeDown < 0) {

							setHeadHookRunnableForCommandSelect(context, fCommand);

						} else {

							rHeadHook = new Runnable() {
								@Override
								public void run() {
									setHeadHookRunnableForCommandSelect(context, fCommand);
									// The sequence is cleared only after a delayed dispatch.
									RECEIVER_HEADSETHOOK_COMMAND = "";
								}
							};

							// Dispatch waits 1100 ms. A new key in that window removes this
							// runnable (194, 265), so symbols keep accumulating: two quick clicks
							// become "FF" and are dispatched once.
							hHeadHook.postDelayed(rHeadHook, 1100);

						}
					}
				}
			}

		}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

		/**
		 * Returns a one-element array built from the saved tree URI, or null when none is saved.
		 * The shared preferences are loaded lazily here.
		 */
		public static Uri[] getTreeUris(Context mContext) {
			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			}

			String uriString = preferences.getString("key_internal_uri_extsdcard", null);
			if (uriString != null) {
				final Uri uri = Uri.parse(uriString);
				if (uri != null) {
					List<Uri> uris = new ArrayList<>();
					uris.add(uri);
					return uris.toArray(new Uri[0]);
				}
			}

			return null;
		}

		/**
		 * Joins the volume path and the path inside the tree. For example, volume
		 * "/storage/1234-ABCD" and document id "1234-ABCD:Music" give "/storage/1234-ABCD/Music".
		 * Trailing separators are stripped from both parts first.
		 */
		private static String getFullPathFromTreeUri(final Context mContext, final Uri treeUri) {
			if (treeUri == null) return null;
			String volumePath = getVolumePath(mContext, getVolumeIdFromTreeUri(treeUri));
			if (volumePath == null) return File.separator;
			if (volumePath.endsWith(File.separator))
				volumePath = volumePath.substring(0, volumePath.length() - 1);

			String documentPath = getDocumentPathFromTreeUri(treeUri);
			if (documentPath.endsWith(File.separator))
				documentPath = documentPath.substring(0, documentPath.length() - 1);

			if (documentPath != null && documentPath.length() > 0) {
				if (documentPath.startsWith(File.separator))
					return volumePath + documentPath;
				else
					return volumePath + File.separator + documentPath;
			} else
				return volumePath;
		}

		/**
		 * Walks from the tree root through each path segment. Missing intermediate folders are
		 * created only when createDirectories is set. A missing last segment is created as a
		 * folder or as a file with MIME type "image". Returns null when the path cannot be
		 * resolved.
		 */
		public static DocumentFile getDocumentFile(final Context mContext,
												   final File file, final boolean isDirectory, final boolean createDirectories) {
			Uri[] treeUris = getTreeUris(mContext);
			if (treeUris == null || treeUris.length == 0) return null;
			String baseFolder = null;
			Uri treeUri = null;
			String fullPath;
			try {
				fullPath = file.getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
			for (int i = 0; baseFolder == null && i < treeUris.length; i++) {
				String treePath = getFullPathFromTreeUri(mContext, treeUris[i]);
				if (fullPath.startsWith(treePath)) {
					baseFolder = treePath;
					treeUri = treeUris[i];
				}
			}

			// Falls back to the first tree URI, with the base taken from the external SD card
			// folders.
			if (baseFolder == null) {
				treeUri = treeUris[0];
				baseFolder = getExtSdCardFolder(mContext, file);
			}

			if (baseFolder == null) return null;

			// Skips the separator after the base. For example, base "/storage/X" and file
			// "/storage/X/Music/a.mp3" give "Music/a.mp3". When the file is the base itself, the
			// path is empty and the tree root is returned.
			int noOfBytesToTrim = 1;
			if (fullPath.length() < baseFolder.length() + 1) noOfBytesToTrim = 0;
			String relativePath = fullPath.substring(fullPath.length() < baseFolder.length() ? baseFolder.length()
					: baseFolder.length() + noOfBytesToTrim);
			DocumentFile document = DocumentFile.fromTreeUri(mContext, treeUri);
			if (relativePath != null && relativePath.length() > 0) {
				String[] parts = relativePath.split("\\/");
				for (int i = 0; i < parts.length; i++) {
					DocumentFile nextDocument = document.findFile(parts[i]);

					if (nextDocument == null) {
						if (i < parts.length - 1) {
							if (createDirectories) {
								nextDocument = document.createDirectory(parts[i]);
							} else {
								return null;
							}
						} else {
							if (isDirectory) {
								nextDocument = document.createDirectory(parts[i]);
							} else {
								nextDocument = document.createFile("image", parts[i]);
							}
						}
					}
					document = nextDocument;
				}
			}

			return document;
		}

		private static String[] getExtSdCardPaths(Context c) {
			List<String> paths = new ArrayList<>();
			// The primary external dir is excluded. Each other dir is cut at "/Android/data":
			// "/storage/X/Android/data/pkg/files/external" becomes "/storage/X".
			for (File file : c.getExternalFilesDirs("external")) {
				if (file != null && !file.equals(c.getExternalFilesDir("external"))) {
					int index = file.getAbsolutePath().lastIndexOf("/Android/data");
					if (index < 0) {
						setLog("PlayerDreams::Load", "Unexpected external file dir: " + file.getAbsolutePath());
					} else {
						String path = file.getAbsolutePath().substring(0, index);
						try {
							path = new File(path).getCanonicalPath();
						} catch (IOException e) {
							// Keep non-canonical path.
							e.printStackTrace();
						}
						paths.add(path);
					}
				}
			}
			return paths.toArray(new String[0]);
		}

		/**
		 * Returns the first SD card root that prefixes the file's canonical path. Returns null
		 * when none does or the path cannot be resolved.
		 */
		public static String getExtSdCardFolder(final Context mContext, final File file) {
			String[] extSdPaths = getExtSdCardPaths(mContext);
			try {
				for (int i = 0; i < extSdPaths.length; i++) {
					if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
						return extSdPaths[i];
					}
				}
			} catch (IOException e) {
				return null;
			}
			return null;
		}

		private static String getVolumePath(final Context mContext, final String volumeId) {
			// Before API 21 no volume path is resolved. StorageVolume is reached by reflection,
			// and any failure there returns null.
			if (Build.VERSION.SDK_INT < 21) return null;
			try {
				StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
				Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
				Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
				Method getUuid = storageVolumeClazz.getMethod("getUuid");
				Method getPath = storageVolumeClazz.getMethod("getPath");
				Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
				Object result = getVolumeList.invoke(storageManager);

				final int length = Array.getLength(result);
				for (int i = 0; i < length; i++) {
					Object storageVolumeElement = Array.get(result, i);
					String uuid = (String) getUuid.invoke(storageVolumeElement);
					Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);

					// primary volume?
					if (primary && "primary".equals(volumeId))
						return (String) getPath.invoke(storageVolumeElement);

					// other volumes?
					if (uuid != null) {
						if (uuid.equals(volumeId))
							return (String) getPath.invoke(storageVolumeElement);
					}
				}

				// not found.
				return null;
			} catch (Exception ex) {
				return null;
			}
		}

		/**
		 * "primary:Music" gives "primary". An id without ":" is returned whole.
		 */
		private static String getVolumeIdFromTreeUri(final Uri treeUri) {
			final String docId = DocumentsContract.getTreeDocumentId(treeUri);
			final String[] split = docId.split(":");

			if (split.length > 0)
				return split[0];
			else
				return null;
		}

		/**
		 * "primary:Music" gives "Music". For "primary:" split drops the trailing empty part, so
		 * the result is File.separator.
		 */
		private static String getDocumentPathFromTreeUri(final Uri treeUri) {
			final String docId = DocumentsContract.getTreeDocumentId(treeUri);
			final String[] split = docId.split(":");
			if ((split.length >= 2) && (split[1] != null))
				return split[1];
			else
				return File.separator;
		}
	
	static public void scanerMediaFiles(final Context context, boolean bForse)
    {

        setLog("PlayerDreams::Load", "scanerMediaFiles");

        try {
        	if (preferences == null)
        		preferences = PreferenceManager.getDefaultSharedPreferences(context);
        	
        	Long lastScannerTime = 0L;
        	// bForse leaves the time at 0, so every check below is bypassed and a scan starts
        	// unless one is already running.
        	if (!bForse){
        		try {
        			lastScannerTime = preferences.getLong("scanerMediaFilesTime", 0);
				} catch (Exception e) {
				}
        	}
        	
        	// A stored scan time (in seconds) is kept only if no scan thread is running and the
        	// mediafiles table is non-empty with no row left at scantag=0. Otherwise
        	// lastScannerTime falls to 0 and a rescan follows.
        	if (lastScannerTime > 0 && !bForse){
        		if (scanerMediaFilesThread == null || !scanerMediaFilesThread.isAlive()){
        			DBMediaFiles dbMediaFiles = null;
                    SQLiteDatabase DBDB = null;
                    Cursor cursor = null;
                    
            		try {
            			dbMediaFiles = new DBMediaFiles(context);
            			DBDB = dbMediaFiles.getReadableDatabase();
            			
            			cursor = DBDB.query("mediafiles", null, null, null, null, null, null);
            			
            			if (cursor == null || cursor.getCount() == 0){
            				//База пустая
            				lastScannerTime = 0L;
            			}
	    			} catch (Exception e) {
	    			}
        			
	    			try {
	    				if (lastScannerTime > 0){
		    				try {
		    					if (cursor != null)
		    	        		cursor.close();
		    	        	} catch (Exception e2) {
		    	        		e2.printStackTrace();
		    	        	}
		    					
		    				cursor = DBDB.query("mediafiles", new String[] {"path"}, "scantag=0", null, null, null, null);
		    				
		    				if (cursor != null && cursor.getCount() > 0){
		    					//Есть файлы с scantag=0 - нужно новое сканирование
		    					lastScannerTime = 0L;
		    				}
	    				}
	        				
    				} catch (Exception e) {
    				}
	    			
	    			try {
	    	    		try {
	    		    		if (cursor != null)
	    		    			cursor.close();
	    		    	} catch (Exception e2) {
	    		    		e2.printStackTrace();
	    		    	}
	    	    		    	    		
	    		    	try {
	    					if (DBDB != null)
	    						DBDB.close();
	    				} catch (Exception e2) {
	    					e2.printStackTrace();
	    				}
	    	    		    	    		
	    		    	try {
	    		    		if (dbMediaFiles != null)
	    		    			dbMediaFiles.close();
	    		    	} catch (Exception e2) {
	    					e2.printStackTrace();
	    				}
	    			} catch (Exception e2) {
	    			}
        			
        		}
        	}
        	
        	if (lastScannerTime > 0){        	
	        	try {
	        		//Проверка изменения свободного места как признак появления новых файлов
	        		
					//check SD card
					StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
					
					long availableBlocks = stat.getAvailableBlocks();
					
					long timeDifference = availableBlocks - preferences.getLong("scanerMediaFilesSize", 0);
					
					// A change of more than 100 free blocks either way on external storage counts
					// as changed files. The stored block count is refreshed only when that
					// threshold is crossed, so small drifts add up until they exceed 100.
					if (timeDifference > 100 || timeDifference < -100){
						//Чтото с файлами изменилось
						lastScannerTime = 0L;
						
						preferences.edit().putLong("scanerMediaFilesSize", availableBlocks).commit();
					}
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
        	
        	if (lastScannerTime > 0){
	        	try {
	    	    	// 36000 s is 10 hours. An unchanged library scanned more recently than that is
	    	    	// left alone.
	    	    	if ((System.currentTimeMillis() / 1000) - lastScannerTime < 36000){
	    	    		return;
	    	    	}
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
        	}
        	
        	Long ltmp = null;
        	ltmp = System.currentTimeMillis() / 1000;
        	
        	try {
            	// The time is stored before the thread starts. A scan that is already running, or
            	// one that fails, still postpones the next unforced scan by 10 hours.
            	preferences.edit().putLong("scanerMediaFilesTime", ltmp).commit();
			} catch (Exception e) {
			}
        	 
        	// At most one scan thread runs at a time. A call while it is alive only updates the
        	// stored time.
        	if (scanerMediaFilesThread == null || !scanerMediaFilesThread.isAlive())
        	{
        		scanerMediaFilesThread = new Thread(new scanerMediaFilesThread(context));
        		scanerMediaFilesThread.start();
        	}
		} catch (Throwable e2) {
			e2.printStackTrace();
		}
        
    }
	
	public static boolean isVideo(String sPath)
    {
		setLogAll("PlayerDreams::Load", "isVideo");
		
		try {
			setLog("PlayerDreams::Load", "isVideo");
			setLog("PlayerDreams::Load", sPath);
			setLog("PlayerDreams::Load", FileHelper.getMimeType(sPath).toLowerCase());
			
			// Any throwable, including one from getMimeType, makes the result false.
			if (FileHelper.getMimeType(sPath).toLowerCase().startsWith("video")){
				setLog("PlayerDreams::Load", "true");
			}
			
			
			if (FileHelper.getMimeType(sPath).toLowerCase().startsWith("video")){
				return true;
			}else{
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;	
    }
	
	public static void syncPlayer(Context context, String path, String dateAdd, String dateEdit, long isTag)
    {
		
        setLog("PlayerDreams::Load", "syncPlayer");

        try {
        	// Runs only when syncing is on and prefEmail is non-empty.
        	if (prefSync){
        		if (prefEmail != null){
        			if (prefEmail.length() >0){
        	    		Long ltmp = System.currentTimeMillis();
        	        	
        	        	// The same millisecond value is saved as syncLastDate and handed to the
        	        	// thread, so both agree.
        	        	PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("syncLastDate", ltmp).commit();
        	        	
            			Thread mythred = new Thread(new syncPlayerThread(path, dateAdd, dateEdit, isTag, String.valueOf(ltmp)));
                		mythred.start();
            		}
        		}
        	}
		} catch (Throwable e2) {
			e2.printStackTrace();
		}
    }
	
	static public void updatePathForDB(Context context, String oldPath, String path, String newName)
    {
		
		DBMediaFiles dbMediaFiles = null;
        SQLiteDatabase DBDB = null;
        
		try {
			dbMediaFiles = new DBMediaFiles(context);
			DBDB = dbMediaFiles.getWritableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("path", path);
			cv.put("name", newName);
			
			// The files of a moved folder keep their own names under the new path; then the row
			// of oldPath itself gets this path and name. The playlist tables below use an exact
			// match too.
			DBDB.execSQL("UPDATE mediafiles SET path=? || substr(path, ?) WHERE substr(path, 1, ?)=?",
					new Object[]{path, oldPath.length() + 1, oldPath.length() + 1, oldPath + "/"});
			DBDB.update("mediafiles", cv, "path=?", new String[]{oldPath});
		} catch (Throwable e) {
		}
		
		try {
	    	try {
				if (DBDB != null)
					DBDB.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	try {
	    		if (dbMediaFiles != null)
	    			dbMediaFiles.close();
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	try {
				final DBEditPlaylist dbEditPlaylist = new DBEditPlaylist(context);
				final SQLiteDatabase DBEditPlaylist;
		    	
				try {
					DBEditPlaylist = dbEditPlaylist.getWritableDatabase();
		    	
					try {
						ContentValues cv = new ContentValues();
						cv.put("path", path);
						cv.put("name", newName);
						DBEditPlaylist.update("editplaylist", cv, "path=?", new String[] { oldPath });
				    } catch (Exception e) {
						e.printStackTrace();
					}
		        
					if (DBEditPlaylist != null)
						DBEditPlaylist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		        
				if (dbEditPlaylist != null)
					dbEditPlaylist.close();
			} catch (Exception e) {
			}
	    	
	    	try {
				final DBPlaylist dbPlaylist = new DBPlaylist(context);
				final SQLiteDatabase DBPlaylist;
		        
				try {
					DBPlaylist = dbPlaylist.getWritableDatabase();
		        
					try {
						ContentValues cv = new ContentValues();
						cv.put("path", path);
						cv.put("name", newName);
						DBPlaylist.update("playlist", cv, "path=?", new String[] { oldPath });
				    } catch (Exception e) {
						e.printStackTrace();
					}
				    
					if (DBPlaylist != null)
						DBPlaylist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				if (dbPlaylist != null)
					dbPlaylist.close();
			} catch (Exception e) {
			}
	    	
	    	
			try {
				// Lets the system media scanner index the file at its new path.
				MediaScannerConnection.scanFile(context, new String[] { path }, null,
			            new MediaScannerConnection.OnScanCompletedListener() {
			        public void onScanCompleted(String path, Uri uri) {
			        }
			    });
			} catch (Throwable e) {
			}
			
			// The in-memory lists compare case-insensitively, unlike the database updates above.
			if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0){
				for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++){
					try {
						if (ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(oldPath)){
							ServiceMainPlayer.rowMainList.get(i).absolutePath = path;
							ServiceMainPlayer.rowMainList.get(i).name = newName;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0){		
				for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++){
					try {
						if (ServiceFolderPlayer.rowSong.get(i).absolutePath.equalsIgnoreCase(oldPath)){
							ServiceFolderPlayer.rowSong.get(i).absolutePath = path;
							ServiceFolderPlayer.rowSong.get(i).name = newName;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	static public void updateTimeForDB(Context context, String path, int miliseconds, String time)
    {
		DBMediaFiles dbMediaFiles = null;
        SQLiteDatabase DBDB = null;
        
		try {
			dbMediaFiles = new DBMediaFiles(context);
			DBDB = dbMediaFiles.getWritableDatabase();
						
			ContentValues cv = new ContentValues();
			cv.put("time", miliseconds);
			// mediafiles stores the duration as int milliseconds. The playlist tables get the time
			// string instead.
			DBDB.update("mediafiles", cv, "path='" + path.replace("'", "''") + "'", null);
		} catch (Throwable e) { }
		
		try {
	    	try {
				if (DBDB != null)
					DBDB.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	try {
	    		if (dbMediaFiles != null)
	    			dbMediaFiles.close();
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	try {
				final DBEditPlaylist dbEditPlaylist = new DBEditPlaylist(context);
				final SQLiteDatabase DBEditPlaylist;
		    	
				try {
					DBEditPlaylist = dbEditPlaylist.getWritableDatabase();
		    	
					try {
						ContentValues cv = new ContentValues();
						cv.put("time", time);
						DBEditPlaylist.update("editplaylist", cv, "path=?", new String[] { path });
				    } catch (Exception e) {
						e.printStackTrace();
					}
		        
					if (DBEditPlaylist != null)
						DBEditPlaylist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		        
				if (dbEditPlaylist != null)
					dbEditPlaylist.close();
			} catch (Exception e) {
			}
	    	
	    	try {
				final DBPlaylist dbPlaylist = new DBPlaylist(context);
				final SQLiteDatabase DBPlaylist;
		        
				try {
					DBPlaylist = dbPlaylist.getWritableDatabase();
		        
					try {
						ContentValues cv = new ContentValues();
						cv.put("time", time);
						DBPlaylist.update("playlist", cv, "path=?", new String[] { path });
				    } catch (Exception e) {
						e.printStackTrace();
					}
				    
					if (DBPlaylist != null)
						DBPlaylist.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				if (dbPlaylist != null)
					dbPlaylist.close();
			} catch (Exception e) {
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	public static void setUriToKeyInt(final Context context)
    {
		
        setLog("PlayerDreams::Load", "setUriToKeyInt");

        try {
			// The tree URI is read from preferences once and then cached. A missing preference or
			// a null preferences field throws and is caught below.
			if (uriToKeyInt == null)
				uriToKeyInt = Uri.parse(preferences.getString("key_internal_uri_extsdcard", null));
			
			// Persists the read and write grant on the SD tree so it survives restarts.
			context.getContentResolver().takePersistableUriPermission(uriToKeyInt, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	public static void createNewFolder(final Context context, String folderName, File parentFolder)
    {
		
        setLog("PlayerDreams::Load", "createNewFolder");

        // A null or empty name, or a null parent, does nothing.
        if (folderName != null){
	        try {
				if (!folderName.equals("") && parentFolder != null){
					File newFolder = new File(parentFolder, folderName);
					
					try {
						// Plain creation is tried first. The document tree is used only if that
						// fails and an SD tree URI was granted, and then mkdirs is retried.
						if (!newFolder.exists())
							newFolder.mkdirs();
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
					
					//Не получилось обычным способом - создаём через доступ к SD
					try {
						if (!newFolder.exists() && preferences.getString("key_internal_uri_extsdcard", null) != null){
							try {
								setUriToKeyInt(context);
								
								getDocumentFile(context, parentFolder, false, true).createDirectory(folderName);
							} catch (Throwable e2) {
								e2.printStackTrace();
							}
						}
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
					
					if (!newFolder.exists())
						newFolder.mkdirs();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
        }
    }
	
	static public void moveFileToNewFolder(final Context context, File section, File pathFolder, final boolean isCopy)
    {
		
        setLog("PlayerDreams::Load", "moveFileToNewFolder");

        try {
			// pathFolder is the target file. The order is: copy through the granted SD tree,
			// rename when moving, plain stream copy, then delete the source if the sizes match.
			// Each copy step runs only while the target still does not exist.
			if (section != null)
			if (section.exists() && !pathFolder.exists())
			{
				@SuppressWarnings("unused")
				long lFileSize = 0;
				try {
					lFileSize = section.length();
				} catch (Throwable e2) {
				}
				
				if (preferences.getString("key_internal_uri_extsdcard", null) != null){
					DocumentFile df = null;
					try {
							setUriToKeyInt(context);
							
							df = getDocumentFile(context, pathFolder, false, true);
							
							if (df != null)
								copyFile(context, section, df);
					} catch (Throwable e2) {
							e2.printStackTrace();
					}
				}
				
				if (section.exists() && !pathFolder.exists() && !isCopy){
					try {
						// The rename keeps the source file name inside the target's parent folder.
						section.renameTo(new File(pathFolder.getParent(), section.getName()));
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
				}
				
				
				if (section.exists() && !pathFolder.exists()){
					try {
						copyFile(section, pathFolder);
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
				}
				
				if (!isCopy){
					isExistToDelete(context, pathFolder, section);
				}
				
				//Не все файлы перемещены - запросить доступ на запись на SD
				if (!isCopy){
					// A move that left the source in place and produced no target asks the user
					// for SD write access, on API 19 and later only.
					if (section.exists()){
						if (!pathFolder.exists()){
							if (SDK_INT >= 19){
								writeSDQuery(context);
							}
						}
					}
				}
			
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Only IOException is caught here. Other exceptions, such as one from the FileOutputStream
	 * cast, reach the caller.
	 */
	public static void copyFile(final Context context, final File sourceLocation, DocumentFile targetLocation)
	{
		
		setLog("PlayerDreams::Load", "copyFile");
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		
		try {
			inStream = new FileInputStream(sourceLocation);
			outStream = (FileOutputStream) context.getContentResolver().openOutputStream(targetLocation.getUri());
	
			FileChannel inChannel = inStream.getChannel();
		    FileChannel outChannel = outStream.getChannel();
		    inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
	        try {
	            if (inStream != null) {
	                inStream.close();
	            }
	            if (outStream != null) {
	                outStream.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		
		return;
	}
	
	static public void copyFile(File sourceLocation , File targetLocation)
    {
		
        setLog("PlayerDreams::Load", "copyFile");

        try {
        	
			// Never overwrites: an existing target makes this a no-op. The target is created
			// empty, then filled in 8 KB chunks.
			if (targetLocation != null)
			if (!targetLocation.exists())
			{
				targetLocation.createNewFile();
				
				FileInputStream in = new FileInputStream(sourceLocation);
				FileOutputStream out = new FileOutputStream(targetLocation);
				
				try {
					// Copy the bits from input stream to output stream
					byte[] buf = new byte[8192];
					int len;
					try {
						while ((len = in.read(buf)) != -1){
							try {
								out.write(buf, 0, len);
							} catch (Throwable e) {
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					in.close();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

	static public void isExistToDelete(final Context context, File targetLocation, File sourceLocation){
		
        setLog("PlayerDreams::Load", "isExistToDelete");

        try {
			if (targetLocation != null)
			if (targetLocation.exists() && sourceLocation != null)
			if (sourceLocation.exists() && targetLocation.length() == sourceLocation.length())
			{
				//Удаляем исходный файл
				try {
					sourceLocation.delete();
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
				
				// If the plain delete left the file in place, deletion is retried through the SD
				// document tree.
				if (sourceLocation != null)
	    		if (sourceLocation.exists()){
	    			try {
						if (preferences.getString("key_internal_uri_extsdcard", null) != null){
							DocumentFile df = null;
							try {
									setUriToKeyInt(context);
									
									df = getDocumentFile(context, sourceLocation, false, true);
									
									if (df != null)
										df.delete();
							} catch (Throwable e2) {
									e2.printStackTrace();
							}
						}
					} catch (Throwable e2) {
						e2.printStackTrace();
					}
	    		}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private static void writeSDQuery(final Context context)
    {
		
        setLog("PlayerDreams::Load", "writeSDQuery");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	try {
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
		            	writeSDOK(context);
		                break;
		            case DialogInterface.BUTTON_NEGATIVE:
		                dialog.dismiss();
		                break;
		            }
				} catch (Throwable e) {
					e.printStackTrace();
				}
		    }
		};
		 
		// Nothing here is caught. Failures reach the catch in moveFileToNewFolder.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.dialogWriteSDTitle));
		builder.setMessage(context.getString(R.string.dialogWriteSDText)).setPositiveButton(android.R.string.yes, dialogClickListener)
		    .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }
	
	//вызывается из диалога
	
	private static void writeSDOK(final Context context){
		
        setLog("PlayerDreams::Load", "writeSDOK");

        try {
			if (Main.getInstance() != null){
				// Request code 4 identifies the folder-tree pick in onActivityResult. Main is
				// preferred over OpenFolder.
				Main.getInstance().startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 4);
			}else if (OpenFolder.getInstance() != null){
				OpenFolder.getInstance().startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 4);
			}
        } catch (Throwable e){
        	e.printStackTrace();
        }
	}

    public synchronized static void startMiddleGC(){
        setLogGGC("PlayerDreams::Load", "startMiddleGC");

        try {
            // 5*6000 is 30000 ms, i.e. 30 seconds. On the first call, or within 30 s of the last
            // immediate run, collection runs now and restarts the window. Later calls only
            // schedule one delayed run.
            if (lTimeOldGC == 0 || lTimeOldGC + (5*6000) > System.currentTimeMillis()){
                lTimeOldGC = System.currentTimeMillis();

                isGC = true;
                try {
                    myGC();
                } catch (Exception e){
                }
            }else {
                if (!isGC){
                    isGC = true;



                    // new Handler() needs a Looper on the calling thread. Without one it throws,
                    // the catch below clears isGC, and nothing is scheduled.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                myGC();
                            } catch (Exception e){
                            }
                        }
                    }, 5*6000);
                }
            }
        } catch (Exception e) {
            isGC = false;
        }
    }

    public synchronized static void startGC(){
		setLogGGC("PlayerDreams::Load", "startGC");

        try {
            // Within 10 s of the last run, one run is deferred by 10 s. isTimeOldGC keeps a second
            // deferral from being queued meanwhile.
            if (lTimeOldGC != 0 && lTimeOldGC + (10*1000) >= System.currentTimeMillis()){
                if (!isTimeOldGC && !isGC){
                    isGC = true;
                    isTimeOldGC = true;


                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                lTimeOldGC = System.currentTimeMillis();
                                myGC();
                                isTimeOldGC = false;
                           } catch (Throwable e){
                            }
                        }
                    }, 10*1000);
                }
            }else {
                lTimeOldGC = System.currentTimeMillis();

                isGC = true;
                try {
                    myGC();
                } catch (Exception e){
                }
            }
        } catch (Exception e) {
            isGC = false;
        }
    }

    public synchronized static void startFastGC(){
        setLogGGC("PlayerDreams::Load", "startFastGC");

        try {
            // Same scheme as startMiddleGC, with a 5 s window.
            if (lTimeOldGC == 0 || lTimeOldGC + (5*1000) > System.currentTimeMillis()){
                lTimeOldGC = System.currentTimeMillis();

                isGC = true;

                try {
                    myGC();
                } catch (Exception e){
                }
            }else {

                if (!isGC){
                    isGC = true;


                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                myGC();
                            } catch (Exception e){
                            }
                        }
                    }, 5*1000);
                }
            }
        } catch (Exception e) {
            isGC = false;
        }
    }

    /**
     * Not synchronized and skips every time check: it always flags and collects at once.
     */
    public static void startSuperFastGC(){
        setLogGGC("PlayerDreams::Load", "startSuperFastGC");

        try {

            isGC = true;
        } catch (Exception e) {
            isGC = false;
            return;
        }

        try {

            myGC();
        } catch (Exception e){ }
    }

	public static void myGC(){
        setLogGGC("PlayerDreams::Load", "myGC");

        try {
            // Collects only when a caller set isGC. The flag is cleared either way, so a delayed
            // run whose flag an immediate run already consumed does nothing.
            if (isGC){
                setLogGGC("PlayerDreams::Load", "=====myGC=====");

                isGC = false;
                Runtime.getRuntime().gc();
                System.gc();
            }

            isGC = false;
        } catch (Exception e) {

            isGC = false;
        }
    }

	private static final String LOG_TAG = "PlayerDreams::Load";

	public static void setLogAll(String TAG, String text) {}

	public static void setLogGGC(String TAG, String text) {}

	public static void setLog(String TAG, String text) {}

	public static void setCatToFile(String text) {
		try {
			if (text != null && text.length()>0) {
				File dirCache = getExportSettingsDir();
				if(dirCache!=null && dirCache.exists()) {
					File fileLogCat = new File(dirCache.getAbsolutePath(), "PlayerDreamsLog.dat");
					if (!fileLogCat.exists()) fileLogCat.createNewFile();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
					Date date = new Date(System.currentTimeMillis());
					String textFull = "\r\n" + sdf.format(date) + " - " + text;
					FileWriter lFWriter = new FileWriter(fileLogCat, true);
					lFWriter.write(textFull);
					lFWriter.flush();
					lFWriter.close();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static boolean isTimerNotStop() {setLog(LOG_TAG, "isTimerNotStop");
		try {
			if(POWER_TIMER && POWER_TIMER_SYSTEM_TIME>0 && POWER_TIMER_SYSTEM_TIME>System.currentTimeMillis()){
				return true;
			}else{
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void isTimer(final Context context) {setLog(LOG_TAG, "isTimer");
		try {
			if(POWER_TIMER && POWER_TIMER_SYSTEM_TIME>0){
				long POWER_TIMER_SYSTEM_TIME_MINUS = POWER_TIMER_SYSTEM_TIME - System.currentTimeMillis();
				if(POWER_TIMER_SYSTEM_TIME_MINUS < 1000	& POWER_TIMER_SYSTEM_TIME_MINUS > -12000) {
					timerStopAll(context);
				}else if(POWER_TIMER_SYSTEM_TIME_MINUS < -12000){
					timerStopTimer(context);
				}
				
				if(POWER_TIMER_SYSTEM_TIME_MINUS >= 1000 && POWER_TIMER_SYSTEM_TIME_MINUS < 60000){
					if(h_Timer!=null) h_Timer.removeCallbacksAndMessages(null);
					if(h_Timer==null) h_Timer = new Handler();
					h_Timer.postDelayed(new Runnable() {@Override
					public void run() {try {isTimer(context);} catch (Throwable e1) {e1.printStackTrace();}}}, POWER_TIMER_SYSTEM_TIME_MINUS - 500);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    public static void timerStopAll(Context context) {setLog(LOG_TAG, "timerStopAll");
		try {
			if (ServiceFolderPlayer.mediaPlayerFolder != null) {
				if (ServiceFolderPlayer.isPlay()) {
					ServiceFolderPlayer.mediaPlayerFolder.pause();
				}
			}
			if (ServiceMainPlayer.mediaPlayer != null) {
				setPauseOn(context);
				if (alarmTime != null) {
					Intent intent = new Intent(context, ReceiverAlarmPowerTimer.class);
					PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent , PendingIntent.FLAG_CANCEL_CURRENT);
					alarmTime.cancel(sender);
					alarmTime = null;
				}
				if (alarmTimer != null) {
					Intent intent = new Intent(context, ReceiverAlarmPowerTimer.class);
					PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent , PendingIntent.FLAG_CANCEL_CURRENT);
					alarmTimer.cancel(sender);
					alarmTimer = null;
				}
			}
			if (Radio.radioPlayer != null) {
				if (Radio.radioPlayer.isPlaying()) {
					Radio.pubStopPlaying();
				}
			}
			timerStopTimer(context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    
    public static void timerStopTimer(Context context) {setLog(LOG_TAG, "timerStopTimer");
		try {
			POWER_TIMER = false;
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefTimerPower", POWER_TIMER).commit();
			POWER_TIMER_SYSTEM_TIME = 0;
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prefTimerTime", 0).commit();
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prefTimerTimeOld", 0).commit();
			try{if(Main.getInstance() != null) Main.getInstance().updateMenuTop();} catch (Throwable e) {e.printStackTrace();}
			toastShow(context, "Player Dreams [TIMER]", Toast.LENGTH_SHORT);
			if(h_Timer!=null)h_Timer.removeCallbacksAndMessages(null);
			h_Timer = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    
    public static void timerStopTimerManual(Context context) {setLog(LOG_TAG, "timerStopTimerManual");
		try {
			POWER_TIMER = false;
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefTimerPower", POWER_TIMER).commit();
			POWER_TIMER_SYSTEM_TIME = 0;
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prefTimerTime", 0).commit();
			try{if(Main.getInstance() != null) Main.getInstance().updateMenuTop();} catch (Throwable e) {e.printStackTrace();}
			if(h_Timer!=null)h_Timer.removeCallbacksAndMessages(null);
			h_Timer = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	private static class syncPlayerThread implements Runnable {
		private String mplayer = "";
		private String playlist = "";
		private String currentTimeMillis = "";
		private String absolutePath = "";
		private long durationSec = 0;
		public syncPlayerThread(String mplayer, String playlist, String absolutePath, long durationSec, String currentTimeMillis) {
			setLog(LOG_TAG, "syncPlayerThread");
			this.mplayer = mplayer;
			this.playlist = playlist;
			this.absolutePath = absolutePath;
			this.durationSec = durationSec;
			this.currentTimeMillis = currentTimeMillis;
		}
		@Override
		public void run() {
			try{Thread.currentThread().setName("syncPlayerThread");}catch(Throwable e){}
			setLog(LOG_TAG, "syncPlayerThread");
			try {
				File fileURL = new File(absolutePath);
				String urlFull = "http://www.player-sync.example/log/all/"+"sync.php"+"?account="+prefEmail+"&mplayer="+mplayer+"&playlist="+playlist+"&date="+currentTimeMillis+"&file_name="+fileURL.getName().toLowerCase()+"&file_length="+fileURL.length()+"&duration_sec="+String.valueOf(durationSec);
				urlFull = Function.getRusToInternet(urlFull.replace(" ", "%20"));
				URL url = new URL(urlFull);
	
				URLConnection ucon = url.openConnection();

				ucon.setReadTimeout(7000); // read - 7  sec
				ucon.setConnectTimeout(7000); // connect	- 7 sec
				ucon.connect();
				ucon.getInputStream();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class deleteFileAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
		Context context;
		File fileForDelete;
		public deleteFileAsynk(Context context, File fileForDelete){setLog(LOG_TAG, "deleteFileAsynk"); this.context = context; this.fileForDelete = fileForDelete;}
		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			try{Thread.currentThread().setName("deleteFileAsynk");}catch(Throwable e){}
			try{fileForDelete.delete();}catch (Exception e) {}
			try {
				// Fall back to the storage access framework when the plain delete failed
				if (fileForDelete.exists()) {
					if (preferences.getString("key_internal_uri_extsdcard", null) != null) {
						Load.setUriToKeyInt(context);
						Load.getDocumentFile(context, fileForDelete, false, true).delete();
					}
				}
			} catch (Throwable e) {}
			return null;
		}
	}	
	/**
	 * One scan pass, in this order: load the known files from the mediafiles table, prune missing
	 * ones, add new MediaStore audio, walk the storage roots, insert what that walk found, then
	 * read tags for at most 100 untagged rows. Set context before the thread starts; run() clears
	 * it at the end.
	 */
	private static class scanerMediaFilesThread implements Runnable {
		Context context;
		final ArrayList<String> rowPathIsset = new ArrayList<String>();
		private ArrayList<String> rowNotShowFolder;
		final ArrayList<String[]> rowPathNew = new ArrayList<String[]>();
		final ArrayList<String[]> rowPathForTags = new ArrayList<String[]>();
		public scanerMediaFilesThread(Context context) {
			setLog(LOG_TAG, "scanerMediaFilesThread");
			this.context = context;
		} 
		
		@Override
		public void run() {
			try {Thread.currentThread().setName("scanerMediaFilesThread");} catch (Throwable e) {}
			Load.setLog("PlayerDreams::Load", "scanerMediaFilesThread::run");
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				  
				if(preferences == null) {
					preferences = PreferenceManager.getDefaultSharedPreferences(context);
				}

				TimeUnit.MILLISECONDS.sleep((long)500);

				int mediaSannerErrorCount = preferences.getInt("prefMyMediaScanerStartError", 0);
				// A leftover "start" means the last pass never reached the "end" write at the
				// bottom, so it counts as a failure. A clean pass lowers the counter, with no
				// floor, so it can go below zero. Above 3 it can turn tag scanning off (see
				// further down).
				if(preferences.getString("prefMyMediaScanerStart", "").equals("start")){//Была ошибка
					mediaSannerErrorCount++;
					preferences.edit().putInt("prefMyMediaScanerStartError", mediaSannerErrorCount).commit();
				} else if(preferences.getString("prefMyMediaScanerStart", "").equals("end")){//Ошибки не было - уменьшим счетчик ошибок
					mediaSannerErrorCount--;
					preferences.edit().putInt("prefMyMediaScanerStartError", mediaSannerErrorCount).commit();
				}
				preferences.edit().putString("prefMyMediaScanerStart", "start").commit();//Запишем в реестре, что запустился сканер...

				//Начнем с нового файла...
				int count = 0;
				// The stored value cycles 0,1,…,11,0. Only the run that reads 11 checks that every
				// stored file still exists, so that heavier check happens about once in 12 runs.
				// Other runs trust the table as it is.
				count = preferences.getInt("prefMyMediaScanerCount", 0);
				if(count > 10)
					preferences.edit().putInt("prefMyMediaScanerCount", 0).commit(); //начнем с 0. Ибо будем грузить данные из базы...
				else
					preferences.edit().putInt("prefMyMediaScanerCount", count + 1).commit(); //начнем со следующего
				
				//Начнем исследование папок...
				try {
					final ArrayList<String> rowPathNotIsset = new ArrayList<String>();
					DBMediaFiles mDB = null;
					SQLiteDatabase db = null;
					Cursor cursor = null;
					try {
						mDB = new DBMediaFiles(context);
						db = mDB.getReadableDatabase();
						cursor = db.query("mediafiles", null, null, null, null, null, null);
						if (cursor != null) {
							if(cursor.getCount()>0) {
								while (cursor.moveToNext()) {
									try {
										if(count > 10) {
											File f = new File(cursor.getString(cursor.getColumnIndex("path")));
											if(f.exists())
												rowPathIsset.add(cursor.getString(cursor.getColumnIndex("parentname"))+"/"+
														cursor.getString(cursor.getColumnIndex("name"))+"/"+String.valueOf(cursor.getInt(cursor.getColumnIndex("length"))));
											else
												rowPathNotIsset.add(cursor.getString(cursor.getColumnIndex("path")));
										} else {
											rowPathIsset.add(cursor.getString(cursor.getColumnIndex("parentname"))+"/"+
													cursor.getString(cursor.getColumnIndex("name"))+"/"+String.valueOf(cursor.getInt(cursor.getColumnIndex("length"))));
										}
									} catch (Exception e) {}
								}
							}
						}
					}
					catch (Exception e3) {}
					// Each close sits in its own try, so one failure does not skip the others. The
					// order is cursor, then database, then helper.
					try 
					{
						if (cursor != null)
							cursor.close();
					} catch (Exception e) { e.printStackTrace(); }
					try 
					{
						if (db != null)
							db.close();
					} catch (Exception e1) { e1.printStackTrace(); } 
					try 
					{
						if (mDB != null)
							mDB.close();
					} catch (Exception e2) { e2.printStackTrace(); }
						
					//Удаляем файлы из базы, если их нет физически
					if (rowPathNotIsset.size() > 0) {
						SQLiteDatabase dbw = null;
						DBMediaFiles mDBw = null;
						try {
							mDBw = new DBMediaFiles(context);
							dbw = mDBw.getWritableDatabase();
							for (int i = 0; i < rowPathNotIsset.size(); i++) {
								try {
									dbw.delete("mediafiles", "path=?", new String[]{rowPathNotIsset.get(i)});
								} catch (Throwable e) {}
							}
						} catch (Exception e2) {}
						try 
						{
							if (dbw != null)
								dbw.close();
						} catch (Exception e1) { e1.printStackTrace(); } 
						try 
						{
							if (mDBw != null)
								mDBw.close();
						} catch (Exception e2) { e2.printStackTrace(); }
						// Rows are deleted one by one. A failed delete is skipped and the rest
						// still run.
						rowPathNotIsset.clear();
					}
				} catch (Exception e) {e.printStackTrace();}
				
				String popular_folder = "";
				try {
					popular_folder = preferences.getString("prefPopulareMount", "");
				} catch(Exception e) {}
				
				String popular_folder2 = "";
				try {
					// Rows come sorted by file path (DATA).
					Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATA);
					if (cursor == null || cursor.getCount() <= 0) {
					} else {
						ArrayList<String[]> folder_counts = new ArrayList<String[]>();
						while (cursor.moveToNext()) {
							try {
								String str = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
								File file = new File(str);
								if(file.exists() && isMusic(file.getName())) {
									boolean add = true;
									String path = file.getParentFile().getName()+"/"+file.getName()+"/"+file.length();
									try {
										if(rowPathIsset != null && rowPathIsset.size() > 0) {
											for(int i = 0; i < rowPathIsset.size(); i++) {
												// Matching ignores case. Two files with the same
												// folder name, file name and size in different
												// parents count as one.
												if(rowPathIsset.get(i).equalsIgnoreCase(path)) {
													add = false;
													break;
												}
											}
										}
									} catch(Exception e) {}
									if(add) {
										DBMediaFiles mDBw22 = null;
										SQLiteDatabase dbw22 = null;
										try {
											mDBw22 = new DBMediaFiles(context);
											dbw22 = mDBw22.getWritableDatabase();
											
											String title = file.getName().trim().replace("  "," ").replace(".", " ").replace("_", " ").replace("-", " ").replace(".mp3","").replace(".flac", "").replace(".mp4", "").replace(".wav", "").replace(".ogg", "").replace(".m4a", "").replace(".m4v", "").replace("+"," ").replace("|", " ");
											ContentValues cv = new ContentValues();
											cv.put("path", file.getAbsolutePath()); //полный путь к файлу
											cv.put("parent", file.getParent()); //путь к файлу
											cv.put("parentname", file.getParentFile().getName()); //имя папки
											cv.put("name", file.getName()); //имя файла
											cv.put("length", file.length()); //размер файла
											cv.put("datemod", String.valueOf(file.lastModified())); //время последнего изменения
											try {
												cv.put("dateadd", String.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED))));
											} catch(Exception e) {
												cv.put("dateadd", "");
											}
											try {
												if(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)).length() > 0) {
													cv.put("title", getCP1251ToUTF8(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))).trim()); //заголовок
												} else {
													cv.put("title", getCP1251ToUTF8(title).trim());
												}
											} catch(Exception e) {
												cv.put("title", title);
											}
											try {
												String s = getCP1251ToUTF8(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))).trim();
												// Short placeholders are dropped. "<unknown>" (9
												// chars) becomes empty, while "Unknown Artist" (14
												// chars) is kept.
												if(s.toLowerCase().contains("unknown") && s.length() < 12)
													s = "";
												cv.put("artist", s); //Артист
											} catch(Exception e) { cv.put("artist", ""); }
											try {
												String s = getCP1251ToUTF8(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM))).trim();
												if(s.toLowerCase().contains("unknown") && s.length() < 12)
													s = "";
												cv.put("album", s); //Альбом
											} catch(Exception e) { cv.put("album", ""); }
											try {
												cv.put("year", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR))); //Год
											} catch(Exception e) { cv.put("year", ""); }
											try {
												cv.put("numbertrack", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK))); //Номер композиции в альбоме
											} catch(Exception e) { cv.put("numbertrack", ""); }
											try {
												// MediaStore gives milliseconds; 215400 becomes 215
												// seconds. A missing or non-numeric value stores 0.
												cv.put("time",Integer.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)))/1000); //Продолжительность
											} catch(Exception e) { cv.put("time",0); }
											cv.put("samplerate", ""); //samplerate
											cv.put("bitrate", ""); //bitrate
											cv.put("cannels", ""); //кол-во каналов
											cv.put("genre", ""); //Жанр
											cv.put("scantag", 0); //сканирован мета теги?
											try {
												// Uses non-short-circuit |, so all three filters
												// always run. Visible 0 keeps the row but hides it
												// from the list.
												if(isVideoFiltr(file) | isCallFiltr(file.getAbsolutePath().toLowerCase()) | isNotShowFiltr(file.getAbsolutePath().toLowerCase()))
													cv.put("visible", 0);										
												else
													cv.put("visible", 1);
											} catch(Exception e) { cv.put("visible", 1); } //вести список для оторажения

											dbw22.insert("mediafiles", null, cv);
											// Adding the new key here stops a second MediaStore
											// row for the same file from being inserted in this
											// same pass.
											rowPathIsset.add(path);

											cv.clear();
										} catch (Exception e) {} 
										try 
										{
											if (dbw22 != null)
												dbw22.close();
										} catch (Exception e){ e.printStackTrace(); } 
										try 
										{
											if (mDBw22 != null)
												mDBw22.close();
										} catch (Exception e){ e.printStackTrace(); }
										OpenFolder.isUpdateNewFiles = true;
									}
									
									String path_folder2 = "";
									String parent = file.getParent();
									// Takes the first path segment. The parent
									// "/storage/emulated/0/Music" gives "/storage" (the next "/"
									// is at index 8). Paths under /mnt, and parents with no second
									// "/", are not counted.
									if(!parent.startsWith("/mnt")) {
										int i = parent.indexOf("/",2);
										if(i >= 0) {
											path_folder2 = parent.substring(0, i);
										}
									}
									if(path_folder2.length() > 0) {//Добавим в ArrayList
										boolean add2 = true;
										if(folder_counts.size() > 0) {
											for(int i = 0; i < folder_counts.size(); i++) {
												try {
													if(folder_counts.get(i)[0].equalsIgnoreCase(path_folder2)) {
														add2 = false;
														// Counts are kept as strings and re-parsed on each
														// hit.
														folder_counts.get(i)[1] = String.valueOf(Integer.valueOf(folder_counts.get(i)[1])+1);
														break;
													}
												} catch(Exception e) {}
											}
										}
										if(add2)
											folder_counts.add(new String[]{path_folder2,"1"});
									}
								}
							} catch(Throwable e) {}
						}
						try {
							cursor.close();
						} catch(Throwable e) {}
						
						try {
							if(folder_counts.size() > 0) {
								// Picks the top-level folder with the most audio files. On a tie,
								// the first one seen wins, which is the lowest path because of the
								// sort order.
								int max = 0;
								for(int i = 0; i < folder_counts.size(); i++) {
									if(i == 0) {
										popular_folder2 = folder_counts.get(0)[0];
										max = Integer.valueOf(folder_counts.get(0)[1]);
									} else {
										try {
											if(Integer.valueOf(folder_counts.get(i)[1]) > max) {
												popular_folder2 = folder_counts.get(i)[0];
												max = Integer.valueOf(folder_counts.get(i)[1]);
											}
										} catch(Exception e) {}
									}
								}
								// The remembered folder is replaced only when the new winner
								// exists on disk. Otherwise the older stored value stays in use.
								if(popular_folder2.length() > 0 && new File(popular_folder2).exists()) {
									try {
										preferences.edit().putString("prefPopulareMount", popular_folder2).commit();
									} catch(Exception e) {e.printStackTrace();}
									popular_folder = popular_folder2;
								}
							}
						} catch(Exception e) {e.printStackTrace();}
					}
				} catch(Exception e) {e.printStackTrace();}
					
				try {
					boolean prefMyMediaScanerEnable = true;
					int error = preferences.getInt("prefMyMediaScanerStartSDError", 0);
					// Same crash marker as above, but for the storage walk. A pass that took more
					// than 120 s also counts as an error. More than 3 errors turns the walk off by
					// default, unless the stored prefMyMediaScanerEnable says otherwise.
					// prefPrefScanerTags being true forces the walk anyway.
					if(preferences.getString("prefMyMediaScanerStartSD", "end").equals("start")){//Была ошибка
						error++;
						preferences.edit().putInt("prefMyMediaScanerStartSDError", error).commit();
						preferences.edit().putString("prefMyMediaScanerStartSD", "end").commit();
					}
					if(preferences.getLong("prefMyMediaScanerStartSDTileSec", 0L) > 120L) {
						error++;
						preferences.edit().putInt("prefMyMediaScanerStartSDError", error).commit();
						preferences.edit().putLong("prefMyMediaScanerStartSDTileSec", 0L).commit();
					}
					if(error > 3)
						prefMyMediaScanerEnable = false;
					
					if(preferences.getBoolean("prefPrefScanerTags", true) || preferences.getBoolean("prefMyMediaScanerEnable", prefMyMediaScanerEnable)) {
						preferences.edit().putString("prefMyMediaScanerStartSD", "start").commit();
						long start = System.currentTimeMillis() / 1000L;
						try
						{
							File f = Environment.getExternalStorageDirectory();
							if (f != null && f.exists())
								scanNewMediaFiles(f);
						} catch (Exception e4) {e4.printStackTrace();}
						
						try
						{
							if(popular_folder.length()>0 && !popular_folder.startsWith("/mnt")) {
								File f = new File(popular_folder);
								if(f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
							
						try
						{
							if(!popular_folder.startsWith("/storage")) {
								File f = new File("/storage");
								if(f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
						
						try
						{
							if(!popular_folder.startsWith("/mnt")) {
								File f = new File("/mnt");
								if(f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
						
						try
						{
							// /sdcard2 and /sdcard are walked only while rowPathNew is still empty
							// after the roots above.
							if (rowPathNew == null || rowPathNew.size() == 0) {
								//sdcard
								File f = new File("/sdcard2");
								if (f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
						
						try
						{
							if (rowPathNew == null || rowPathNew.size() == 0) {
								//sdcard
								File f = new File("/sdcard");
								if (f.exists())
									scanNewMediaFiles(f);
							}
						} catch (Exception e4) {e4.printStackTrace();}
						
						// Elapsed whole seconds. The next pass treats more than 120 as an error.
						long end = (System.currentTimeMillis() / 1000L) - start;
						preferences.edit().putLong("prefMyMediaScanerStartSDTileSec", end).commit();
						preferences.edit().putString("prefMyMediaScanerStartSD", "end").commit();
					}

					if (rowPathNew != null && rowPathNew.size() > 0) {
						SQLiteDatabase db = null;
						DBMediaFiles mDB = null;
						// If opening fails, db stays null and every insert below throws and is
						// skipped, so nothing is added.
						try { mDB = new DBMediaFiles(context); db = mDB.getWritableDatabase(); } catch (Exception e) {} 
						for (int i = 0; i < rowPathNew.size(); i++) {
							try {
								// Extension words are removed wherever they appear, not only at
								// the end. "My_Song-01.mp3" becomes "My Song 01".
								String tempName = rowPathNew.get(i)[3].replace("mp3","").replace("ogg","").replace("flac","").replace("wav","").replace("mpa","").replace("mp4","").replace(".", " ").replace("  ", " ").trim().replace("-", " ").trim().replace("_", " ").trim().replace(":", " ").trim().replace("/", " ").trim().replace("'", " ").trim().replace("+", " ").trim().replace("|", " ").trim();

								ContentValues cv = new ContentValues();
								cv.put("path", rowPathNew.get(i)[0]); //полный путь к файлу
								cv.put("parent", rowPathNew.get(i)[1]); //путь к файлу
								cv.put("parentname", rowPathNew.get(i)[2]); //имя папки
								cv.put("name", rowPathNew.get(i)[3]); //имя файла
								// Entry layout: [0] path, [1] parent, [2] parentname, [3] name,
								// [4] length, [5] datemod. A length outside int range throws, and
								// only that row is skipped.
								cv.put("length", Integer.valueOf(rowPathNew.get(i)[4])); //размер файла
								cv.put("datemod", rowPathNew.get(i)[5]); //время последнего изменения
								cv.put("time",0); //Продолжительность
								cv.put("title", getCP1251ToUTF8(tempName).trim()); //заголовок
								cv.put("artist", ""); //Артист
								cv.put("album", ""); //Альбом
								cv.put("year", ""); //Год
								cv.put("numbertrack", ""); //Номер композиции в альбоме
								cv.put("samplerate", ""); //samplerate
								cv.put("bitrate", ""); //bitrate
								cv.put("cannels", ""); //кол-во каналов
								cv.put("genre", ""); //Жанр
								cv.put("scantag", 0); //сканирован мета теги?
								cv.put("dateadd", String.valueOf(System.currentTimeMillis())); //время добавления

								try {
									if(isVideoFiltr(rowPathNew.get(i)[0].toLowerCase()) | isCallFiltr(rowPathNew.get(i)[0].toLowerCase()) | isNotShowFiltr(rowPathNew.get(i)[0].toLowerCase()))
										cv.put("visible", 0);										
									else
										cv.put("visible", 1);
								} catch(Exception e) { cv.put("visible", 1); } //вести список для оторажения
											
								db.insert("mediafiles", null, cv);
								cv.clear();
							} catch (Exception e) {e.printStackTrace();} 
						}
						try
						{
							if (db != null)
								db.close();
						} catch (Exception e) { e.printStackTrace(); }
						try
						{
							if (mDB != null)
								mDB.close();
						} catch (Exception e) { e.printStackTrace(); }
						OpenFolder.isUpdateNewFiles = true;
					}
					
					boolean scanTags = true;
					if (prefPrefScanerTags && !preferences.getBoolean("prefPrefScanerTags", false) && mediaSannerErrorCount > 3) {
						scanTags = false;
						preferences.edit().putBoolean("prefPrefScanerTags", false).commit();
					}
					if (prefPrefScanerTags && scanTags) {
						DBMediaFiles mDB = null;
						SQLiteDatabase db = null;
						Cursor cursor = null;
						try
						{
							mDB = new DBMediaFiles(context);
							db = mDB.getWritableDatabase();
						} catch (Throwable e) { db = null; }
							
						if (db != null) {
							try
							{
								// Only rows not yet tagged. Each one is later either updated with
								// scantag=1 or deleted, so a file is handled once.
								cursor = db.query("mediafiles", null, "scantag=0", null, null, null,null);
								if (cursor != null && cursor.getCount() > 0) {
									while (cursor.moveToNext())
										rowPathForTags.add(new String[]{
												cursor.getString(cursor.getColumnIndex("path")),
												cursor.getString(cursor.getColumnIndex("parent")),
												cursor.getString(cursor.getColumnIndex("parentname")),
												cursor.getString(cursor.getColumnIndex("name")),
												String.valueOf(cursor.getInt(cursor.getColumnIndex("length"))),
												cursor.getString(cursor.getColumnIndex("datemod")),
												String.valueOf(cursor.getInt(cursor.getColumnIndex("time"))),
												cursor.getString(cursor.getColumnIndex("title")),
												cursor.getString(cursor.getColumnIndex("artist")),
												cursor.getString(cursor.getColumnIndex("album")),
												cursor.getString(cursor.getColumnIndex("year")),
												cursor.getString(cursor.getColumnIndex("numbertrack")),
												cursor.getString(cursor.getColumnIndex("samplerate")),
												cursor.getString(cursor.getColumnIndex("bitrate")),
												cursor.getString(cursor.getColumnIndex("cannels")),
												cursor.getString(cursor.getColumnIndex("genre"))});
								}
							} catch(OutOfMemoryError e) {
								e.printStackTrace();
								// Returning here skips the "end" write at the bottom. The next
								// pass then counts this one as a failure.
								return;
							} catch (Exception e) {e.printStackTrace();}
							catch (Throwable e) {}
						}
						try 
						{
							if (cursor != null)
								cursor.close();
						} catch (Exception e){ e.printStackTrace(); }
						try
						{	
							if (db != null)
								db.close();
						} catch (Exception e) { e.printStackTrace(); }
						try
						{
							if (mDB != null)
								mDB.close();
						} catch (Exception e) { e.printStackTrace(); }
						
						if (rowPathForTags != null && rowPathForTags.size() > 0) {
							MediaPlayer mp = new MediaPlayer();
								
							int max = 0;
							//счетчик попыток узнать продолжительность через MediaPlayer для файлов без тегов
							int playerError = 0;
							while (rowPathForTags.size() > 0) {
								// At most 100 files per pass. The rest stay scantag=0 and are
								// picked up by later passes.
								if (++max > 100)
									break;
								try
								{
									String[] ss = rowPathForTags.get(0);
									rowPathForTags.remove(0);
									File f = null;
									try {
										f = new File(ss[0]);
									} catch (Exception e) {
										e.printStackTrace();
										f = null;
									}
									if(f != null && f.exists()) {
										AudioFile af = null;
										try { af = AudioFileIO.read(f); } catch(Throwable e) {e.printStackTrace(); af = null;}
										if(af != null) {
											// Duration is recomputed only when missing or 0. The
											// MediaPlayer fallback runs only when the file header
											// also gives 0.
											if(ss[6] == null || ss[6].length() == 0 || ss[6].equals("0")) {
												try {
													ss[6] = String.valueOf(af.getAudioHeader().getTrackLength());
												} catch(Exception e) {}
												
												if(ss[6].length() == 0 || ss[6].equals("0")) {
													try {
														mp.setDataSource(ss[0]);
														mp.prepare();
													} catch(Throwable e) {e.printStackTrace();}
													try {
														// Milliseconds to seconds. A duration of -1 also
														// gives 0.
														ss[6] = String.valueOf((mp.getDuration()/1000));
														try {
															// reset() returns the player to idle. Without it,
															// setDataSource for the next file fails because of
															// the player's state.
															mp.reset();
														} catch(Throwable e) {e.printStackTrace();}
													} catch(Exception e) {}
												}
											}
												
											if(ss[6].length() == 0)
												ss[6] = "0";
											try {
												if(af.getTag().getFirst(FieldKey.TITLE).length() > 0)
													ss[7] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.TITLE)).trim(); //заголовок
											} catch(Exception e) {}
											try { if(af.getTag().getFirst(FieldKey.ARTIST).length() > 0) ss[8] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.ARTIST)).trim(); } catch(Exception e) {} //Артист
											try { if(af.getTag().getFirst(FieldKey.ALBUM).length() > 0) ss[9] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.ALBUM)).trim(); } catch(Exception e) {} //Альбом
											// Year and track from tags only fill empty values.
											// Track is normalised by parsing: "03" becomes "3",
											// and "3/12" throws and stays empty.
											try { if(ss[10] == null || ss[10].length() == 0) ss[10] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.YEAR)); } catch(Exception e) {} //Год
											try { if(ss[11] == null || ss[11].length() == 0) ss[11] = String.valueOf(Integer.valueOf(af.getTag().getFirst(FieldKey.TRACK))); } catch(Exception e) {} //Номер композиции в альбоме
											try { ss[12] = String.valueOf(af.getAudioHeader().getSampleRateAsNumber()); } catch(Exception e) {} //samplerate
											try { ss[14] = af.getAudioHeader().getChannels(); } catch(Exception e) {}
											try { ss[15] = getCP1251ToUTF8(af.getTag().getFirst(FieldKey.GENRE)).trim(); } catch(Exception e) {}
											// Produces, for example, "320kbps CBR" or "192kbps
											// VBR".
											try { ss[13] = af.getAudioHeader().isVariableBitRate() ? (new StringBuilder()).append(String.valueOf((int)af.getAudioHeader().getBitRateAsNumber())).append("kbps VBR").toString() : (new StringBuilder()).append(String.valueOf((int)af.getAudioHeader().getBitRateAsNumber())).append("kbps CBR").toString(); } catch(Exception e) {}
										} else {
											try {
												if(ss[6] == null || ss[6].length() == 0 || ss[6].equals("0")) {
													// Allows at most 24 MediaPlayer attempts per pass
													// for files the tag library cannot read.
													if(++playerError < 25) {
														try {
															try {
																mp.setDataSource(ss[0]);
																mp.prepare();
															} catch(Exception e) {}
															try {
																ss[6] = String.valueOf((mp.getDuration()/1000));
																mp.reset();
															} catch(Exception e) {}
														} catch(OutOfMemoryError e) {
															break;
														}
													}
												}
												if(ss[6].length() == 0)
													ss[6] = "0";
											} catch(Throwable e) {e.printStackTrace();}
										}
											
										try {
											// A fresh helper is opened and closed for every file,
											// so no connection is held across the loop.
											db = null; mDB = null;
											mDB = new DBMediaFiles(context);
											db = mDB.getWritableDatabase();
												
											ContentValues cv = new ContentValues();
											cv.put("time",Integer.valueOf(ss[6])); //Продолжительность
											// The title is replaced only by a non-empty tag value.
											// The other fields are written back even when
											// unchanged.
											if(ss[7].length() > 0) cv.put("title",ss[7]); //заголовок
											cv.put("artist",ss[8]); //Артист
											cv.put("album",ss[9]); //Альбом
											cv.put("year",ss[10]); //Год
											cv.put("numbertrack",ss[11]); //Номер композиции в альбоме
											cv.put("samplerate",ss[12]); //samplerate
											cv.put("bitrate",ss[13]); //bitrate
											cv.put("cannels",ss[14]); //кол-во каналов
											cv.put("genre",ss[15]); //Жанр
											cv.put("scantag",1); //сканирован мета теги?
												
											// Single quotes are doubled for the SQL literal.
											// O'Brien.mp3 is written as 'O''Brien.mp3'.
											db.update("mediafiles", cv, "path='" + ss[0].replace("'", "''") + "'", null);
											cv.clear();
										} catch (Exception e) {e.printStackTrace();} 
										try 
										{
											if (db != null)
												db.close();
										} catch (Exception e) { e.printStackTrace(); }
										try 
										{	
											if (mDB != null)
												mDB.close();
										} catch (Exception e) { e.printStackTrace(); }
										mDB = null;
										db = null;
									} else {
										try {
											db = null; mDB = null;
											mDB = new DBMediaFiles(context);
											db = mDB.getWritableDatabase();
											// The file no longer exists, so its row is removed
											// instead of being tagged.
											db.delete("mediafiles", "path='" + ss[0].replace("'", "''") + "'", null);
										} catch (Exception e) {} 
										try 
										{
											if (db != null)
												db.close();
										} catch (Exception e) { e.printStackTrace(); }
											
										try 
										{
											if (mDB != null)
												mDB.close();
										} catch (Exception e) { e.printStackTrace(); }
										mDB = null;
										db = null;
									}
								} catch(OutOfMemoryError e) {
									e.printStackTrace();
									break;
								} catch (Exception e) {e.printStackTrace();}
								catch (Throwable e) {}
							}
						}
					}
				} catch (Exception e4) {e4.printStackTrace(); }
				// Reached after any caught failure inside, including an OutOfMemoryError break. It
				// marks the pass as finished for the check at the start of the next run.
				preferences.edit().putString("prefMyMediaScanerStart", "end").commit();
				context = null;
				Runtime.getRuntime().gc(); System.gc();
			} catch(Throwable e) {e.printStackTrace();}					
		}

		private void scanNewMediaFiles(File folder) {
			try {
				if (folder != null && folder.isDirectory()) {
					File[] files = folder.listFiles();
					if (files != null && files.length > 0) {
						// A .nomedia file hides the media files of this folder only; subfolders
						// are still walked.
						boolean nomedia = false;
						try {
							for (File file : files) {
								if (file.isFile() && file.getName().equalsIgnoreCase(".nomedia")) {
									nomedia = true;
									break;
								}
							}
						} catch (Exception e) {
						}
						for (File file : files) {
							try {
								if (file.isDirectory()) {
									scanNewMediaFiles(file);
								} else if (nomedia == false && file.isFile() && isMusic(file.getAbsolutePath())) {
									addNewMediaFile(file);
								}
							} catch (Exception e) {
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		private void addNewMediaFile(File file) {
			try {
				if (file != null && file.isFile()) {
					boolean isNew = true;
					// Duplicate key is parent folder name, file name and size, so the same file
					// copied into another folder with the same parent name counts as already
					// known. Compared ignoring case.
					String keyName = file.getParentFile().getName() + "/" + file.getName() + "/" + file.length();
					try {
						if (isNew && rowPathIsset != null && rowPathIsset.size() > 0) {
							for (int i = 0; i < rowPathIsset.size(); i++) {
								if (rowPathIsset.get(i).equalsIgnoreCase(keyName)) {
									isNew = false;
									break;
								}
							}
						}
					} catch (Exception e) {
					}
					try {
						if (isNew && rowPathNew != null && rowPathNew.size() > 0) {
							for (int i = 0; i < rowPathNew.size(); i++) {
								// Column 6 of each new row holds the same key built in
								// addNewMediaFile.
								if (rowPathNew.get(i)[6].equalsIgnoreCase(keyName)) {
									isNew = false;
									break;
								}
							}
						}
					} catch (Exception e) {
					}
					if (isNew) {
						// Row layout: absolute path, parent path, parent name, file name, size,
						// last modified, duplicate key.
						rowPathNew.add(new String[]{file.getAbsolutePath(), file.getParent(), file.getParentFile().getName(), file.getName(), String.valueOf(file.length()), String.valueOf(file.lastModified()), file.getParentFile().getName() + "/" + file.getName() + "/" + file.length()});
					}
				}
			} catch (Exception e) {
			}
		}

		private boolean isMusic(String path) {
			return isMusicLower(path.toLowerCase(), path.length() - 4);
		}

		/**
		 * Matches only an extension that ends the path: index is length minus 4, so a
		 * four-character extension such as ".mp3" must start at or after it. For "a/song.mp3"
		 * (length 10) index is 6 and ".mp3" sits at 6; longer extensions lower the bound by their
		 * extra characters.
		 */
		private boolean isMusicLower(String path, int index) {
			if (path.lastIndexOf(".mp3") >= index) {
				return true;
			} else if (path.lastIndexOf(".ogg") >= index) {
				return true;
			} else if (path.lastIndexOf(".3gp") >= index) {
				return true;
			} else if (path.lastIndexOf(".3gpp") >= index) {
				return true;
			} else if (path.lastIndexOf(".mp4") >= index) {
				return true;
			} else if (path.lastIndexOf(".amr") >= index) {
				return true;
			} else if (path.lastIndexOf(".m4a") >= index) {
				return true;
			} else if (path.lastIndexOf(".m4v") >= index) {
				return true;
			} else if (path.lastIndexOf(".wav") >= index) {
				return true;
			} else if (path.lastIndexOf(".mid") >= index) {
				return true;
			} else if (path.lastIndexOf(".xmf") >= index) {
				return true;
			} else if (path.lastIndexOf(".opus") >= index) {
				return true;
			} else if (path.lastIndexOf(".mxmf") >= index - 1) {
				return true;
			} else if (path.lastIndexOf(".flac") >= index - 1) {
				return true;
			} else if (path.lastIndexOf(".rtttl") >= index - 2) {
				return true;
			} else if (path.lastIndexOf(".rtx") >= index) {
				return true;
			} else if (path.lastIndexOf(".ota") >= index) {
				return true;
			} else if (path.lastIndexOf(".imy") >= index) {
				return true;
			} else if (path.lastIndexOf(".aac") >= index) {
				return true;
			} else if (path.lastIndexOf(".ape") >= index) {
				return true;
			} else if (path.lastIndexOf(".wma") >= index) {
				return true;
			} else if (path.lastIndexOf(".mpga") >= index - 1) {
				return true;
		    } else if (prefVideoShow) {
				if (path.lastIndexOf(".mkv") >= index) {
					return true;
				} else if (path.lastIndexOf(".avi") >= index) {
					return true;
				} else if (path.lastIndexOf(".flv") >= index) {
					return true;
				} else if (path.lastIndexOf(".webm") >= index) {
					return true;
				} else if (path.lastIndexOf(".m4b") >= index) {
					return true;
				}
			}
			return false;
		}

		private boolean isVideoFiltr(File file) {
			try {
				return isVideoFiltr(file.getAbsolutePath().toLowerCase());
			} catch (Throwable e) {
			}
			return false;
		}

		/**
		 * With prefVideoShow on, nothing is filtered. Otherwise only .mp4/.3gp/.webm files under a
		 * camera or video folder and larger than 20,000,000 bytes are filtered. A folder segment
		 * at position 0 of the path does not count.
		 */
		private boolean isVideoFiltr(String nameLower) {
			try {
				if (prefVideoShow) {
					return false;
				}
				if ((nameLower.lastIndexOf(".mp4") >= nameLower.length() - 4 || nameLower.lastIndexOf(".3gp") >= nameLower.length() - 4 || nameLower.lastIndexOf(".webm") >= nameLower.length() - 5) && (nameLower.indexOf("/dcim/") > 0 || nameLower.indexOf("/camera/") > 0 || nameLower.indexOf("/видео/") > 0 || nameLower.indexOf("/video/") > 0)) {
					File file = new File(nameLower);
					if (file.exists() && file.length() > 20000000L) {
						return true;
					}
				}
			} catch (Throwable e) {
			}
			return false;
		}

		private boolean isCallFiltr(String nameLower) {
			try {
				if (nameLower.indexOf("/call/") > 0) {
					return true;
				}
			} catch (Throwable e) {
			}
			return false;
		}

		/**
		 * The excluded-folder list is read from preferences once and then reused for this object's
		 * lifetime. Entries are numbered from 1 up to prefNotShowFolderNumber, and reading stops
		 * at the first empty one.
		 */
		private boolean isNotShowFiltr(String nameLower) {
			try {
				if (rowNotShowFolder == null) {
					rowNotShowFolder = new ArrayList();
					if (preferences != null) {
						int max = preferences.getInt("prefNotShowFolderNumber", 0);
						for (int i = 1; i <= max; i++) {
							if (preferences.getString("prefNotShowFolder" + i, "").length() > 0) {
								rowNotShowFolder.add(preferences.getString("prefNotShowFolder" + i, ""));
							} else {
								break;
							}
						}
					}
				}
				if (rowNotShowFolder != null && rowNotShowFolder.size() > 0) {
					for (int i = 0; i < rowNotShowFolder.size(); i++) {
						if (nameLower.indexOf(rowNotShowFolder.get(i)) > 0) {
							return true;
						}
					}
				}
			} catch (Throwable e) {
			}
			return false;
		}
	}

	/**
	 * Lists the audio paths the MediaStore already knows, then walks the storage root and hands
	 * every music file not in that list to the media scanner. count is the number of files handed
	 * over.
	 */
	public static class scanMediaSD extends AsyncTask<Boolean, Boolean, Boolean> {

		Context context;
		final ArrayList<String> arrayPath = new ArrayList();
		final ArrayList<String> arrayPathSD = new ArrayList();
		int count = 0;

		public scanMediaSD(Context context) {
			setLog("PlayerDreams::Load", "scanMediaSD");
			this.context = context;
		}

		protected void onPreExecute() {
			toastShow(context, "SCANNING SD START", 1);
		}

		protected Boolean doInBackground(Boolean... params) {
			try {
				Thread.currentThread().setName("scanMediaSD");
			} catch (Throwable e) {
			}
			Cursor cur = null;
			try {
				cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
				if (cur != null && cur.getCount() > 0) {
					while (cur.moveToNext()) {
						try {
							final File file = new File(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)));
							if (file.exists()) {
								boolean ca = true;
								for (int i = 0; i < arrayPath.size(); i++) {
									if (arrayPath.get(i).equalsIgnoreCase(file.getAbsolutePath())) {
										ca = false;
										break;
									}
								}
								// folders holding a .nomedia file are skipped
								try {
									File[] listFiles = file.getParentFile().listFiles();
									// Folders with 500 or more entries are not searched for
									// .nomedia, so their files stay in the known list.
									if (listFiles != null && listFiles.length > 0 && listFiles.length < 500) {
										for (File delete: listFiles) {
											if (delete.getName().equalsIgnoreCase(".nomedia")) {
												ca = false;
												break;
											}
										}
									}
								} catch (Exception | java.lang.OutOfMemoryError e) {
								}
								if (ca) {
									arrayPath.add(file.getAbsolutePath());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (java.lang.OutOfMemoryError e) {
							// Out of memory stops reading the cursor; the paths gathered so far
							// are still used.
							break;
						}
					}
				}
			} catch (Exception e) {
			} catch (java.lang.OutOfMemoryError e) {
			}
			try {
				if (cur != null) {
					cur.close();
					cur = null;
				}
			} catch (Exception e) {
				// If closing the cursor fails, the folder walk is skipped entirely.
				return null;
			}
			try {
				// /storage is preferred; /mnt is walked only when /storage is not a directory.
				File fold = new File("/storage");
				if (fold != null && fold.exists() && fold.isDirectory()) {
					scanFolder(new File("/storage"));
				} else {
					scanFolder(new File("/mnt"));
				}
				if (arrayPathSD != null && arrayPathSD.size() > 0) {
					for (int i = 0; i < arrayPathSD.size(); i++) {
						try {
							String path = arrayPathSD.get(i);
							boolean isNew = true;
							if (arrayPath != null && arrayPath.size() > 0) {
								try {
									for (int b = 0; b < arrayPath.size(); b++) {
										try {
											if (path.equalsIgnoreCase(arrayPath.get(b))) {
												isNew = false;
												// A matched path is removed so later searches scan a
												// shorter list; each MediaStore path can match only
												// once.
												arrayPath.remove(b);
												break;
											}
										} catch (Throwable e) {
										}
									}
								} catch (Throwable e) {
								}
							}
							if (isNew) {
								count++;
								try {
									MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(String path, Uri uri) {
										}
									});
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Boolean boo) {
			try {
				if (OpenFolder.getInstance() != null) {
					OpenFolder.getInstance().setLayoutActiveBody(1);
				}
				toastShow(context, "SCANNING SD STOP (" + count + " SONGS)", 1);
				// Dropped so the finished task no longer holds the context.
				context = null;
			} catch (Exception e) {
			}
		}

		/**
		 * A .nomedia file stops this folder and its whole subtree. Files are collected before
		 * subfolders are entered.
		 */
		private void scanFolder(File folder) {
			try {
				if (folder != null && folder.exists() && folder.isDirectory()) {
					File[] listFiles = folder.listFiles();
					if (listFiles != null) {
						try {
							for (File file: listFiles) {
								if (file.isFile() && file.getName().equalsIgnoreCase(".nomedia")) {
									return;
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						try {
							for (File file: listFiles) {
								if (file.isFile() && OpenFolder.isMusic(file.getName())) {
									arrayPathSD.add(file.getAbsolutePath());
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						try {
							for (File file: listFiles) {
								if (file.isDirectory()) {
									scanFolder(file);
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static class AsyncTaskImageLoadOfNetOne extends AsyncTask<Integer, Void, String> {

		Context ctx;
		int position = -1;
		boolean forced = false;

		public AsyncTaskImageLoadOfNetOne(Context context, boolean b) {
			setLog("PlayerDreams::Load", "AsyncTaskImageLoadOfNetOne");
			this.ctx = context;
			forced = b;
		}

		protected void onPreExecute() {
			// Set before the background work and cleared in onPostExecute whatever the result, so
			// it marks a lookup in progress.
			boolTurnImageLoadOfNetOne = true;
		}

		protected String doInBackground(Integer... pos) {
			try {
				Thread.currentThread().setName("AsyncTaskImageLoadOfNetOne");
			} catch (Throwable e) {
			}
			try {
				if (getWriteSDCard() == true && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && pos != null && pos.length > 0 && pos[0] < ServiceMainPlayer.rowMainList.size()) {
					position = pos[0];
					try {
						if (position >= 0 && ServiceMainPlayer.rowMainList != null && position < ServiceMainPlayer.rowMainList.size()) {
							File imgF = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
							File imgS = new File(getCacheSmallForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
							// An existing cached image is reused unless the caller forced a
							// reload.
							if (imgF.exists() && forced == false) {
								return imgF.getAbsolutePath();
							}
							String name = ServiceMainPlayer.rowMainList.get(position).getName();
							int lastIndexPoint = name.lastIndexOf(".");
							// Strips the extension from the file name; a name starting with a dot
							// keeps it.
							if (lastIndexPoint > 0 && lastIndexPoint < name.length()) {
								name = new String(name.substring(0, lastIndexPoint));
							}
							// Built from artist, then title while under 35 characters, then file
							// name while still under 35. Artist "Abc" and title "Song" give " Abc
							// Song name" before cleaning.
							String searchName = "";
							if (ServiceMainPlayer.rowMainList.get(position).getTagArtist().length() > 0) {
								searchName += " " + ServiceMainPlayer.rowMainList.get(position).getTagArtist();
							}
							if (searchName.length() < 35 && ServiceMainPlayer.rowMainList.get(position).getTagName().length() > 0) {
								searchName += " " + ServiceMainPlayer.rowMainList.get(position).getTagName();
							}
							if (searchName.length() < 35) {
								searchName += " " + name;
							}
							// Fallback query taken from the file name alone, used when the first
							// search finds nothing.
							String searchName2 = new String(name);
							searchName2 = searchName2.replace("_", " ");
							searchName2 = searchName2.replace("-", " ");
							searchName2 = searchName2.replace(".", " ");
							searchName2 = searchName2.replace(",", " ");
							searchName2 = searchName2.replace("'", " ");
							searchName2 = searchName2.replace("\"", " ");
							searchName2 = searchName2.replace(".mp3", "");

							searchName = searchName.replace(".mp3", "");
							searchName = searchName.replace("_", " ");
							searchName = searchName.replace("-", " ");
							searchName = searchName.replace(".", " ");
							searchName = searchName.replace(",", " ");
							searchName = searchName.replace("'", " ");
							searchName = searchName.replace("\"", " ");
							searchName = searchName.replace("unknown", " ");
							searchName = searchName.replace("Unknown", " ");
							searchName = searchName.replace("UNKNOWN", " ");
							// Each run of whitespace becomes a single "+" so the query fits in the
							// URL, e.g. " Abc  Song" becomes "+Abc+Song".
							searchName = searchName.replaceAll("\\s+", "+");
							searchName = Function.getRusToInternet(searchName);

							List<String[]> imageList = new ArrayList();
							try {
								List<String[]> imageList1 = null;

								String html = "";
								html = ImageManualLoad.getSourceCode("http://zaycev.net/search.html?query_search=" + searchName);
								if (html != null && html.length() > 0) {
									imageList = ImageManualLoad.parceSearhImageZ1(html, false);
									if (imageList.size() == 0) {
										imageList1 = ImageManualLoad.parceSearhImageZ2(html);
										if (imageList1 != null && imageList1.size() > 0) {
											for (int i = 0; i < imageList1.size(); i++) {
												imageList.add(imageList1.get(i));
											}
										}
									}
								}
								// retry with the plain file name
								if (imageList == null || imageList.size() == 0) {
									html = ImageManualLoad.getSourceCode("http://zaycev.net/search.html?query_search=" + searchName2);
									if (html != null && html.length() > 0) {
										imageList = ImageManualLoad.parceSearhImageZ1(html, false);
										if (imageList == null || imageList.size() == 0) {
											imageList1 = ImageManualLoad.parceSearhImageZ2(html);
											if (imageList1 != null && imageList1.size() > 0) {
												for (int i = 0; i < imageList1.size(); i++) {
													imageList.add(imageList1.get(i));
												}
											}
										}
									}
								}
								if (imageList != null && imageList.size() > 0) {
									// Only the first result is used; column 1 holds the image
									// address.
									URL ulrn = new URL(imageList.get(0)[1]);
									InputStream is = ulrn.openStream();
									if (imgF.exists()) {
										imgF.delete();
									}
									try {
										imgF.createNewFile();
									} catch (IOException e) {
										is.close();
										throw e;
									}
									// The small cached image is deleted so that it no longer
									// matches the new full image; onPostExecute also clears its
									// path.
									if (imgS.exists()) {
										imgS.delete();
									}
									// Writing happens only if the new file was actually created.
									if (imgF.exists()) {
										FileOutputStream fos = new FileOutputStream(imgF);
										try {
											byte[] content = null;
											int i = 0;
											content = new byte[1024 * 10];
											// Bytes are read one at a time into a 10,240-byte
											// buffer. A full buffer is written and replaced, and
											// the partial tail is written after the stream ends.
											for (int r = -1; (r = is.read()) != -1; ) {
												content[i] = (byte) r;
												i++;
												if (i >= 1024 * 10) {
													fos.write(content);
													i = 0;
													content = new byte[1024 * 10];
												}
											}
											if (i > 0) {
												fos.write(content, 0, i);
											}
											if (is != null) {
												is.close();
											}
											fos.close();
										} catch (IOException e) {
											e.printStackTrace();
											try { is.close(); } catch (IOException e1) { }
											try { fos.close(); } catch (IOException e1) { }
											if (imgF.exists()) imgF.delete();
											return null;
										}
										return imgF.getAbsolutePath();
									} else {
										is.close();
									}
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String path) {
			try {
				// The position is checked again because the main list may have changed while the
				// download ran.
				if (path != null && path.length() > 0 && position >= 0 && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && position < ServiceMainPlayer.rowMainList.size()) {
					ServiceMainPlayer.rowMainList.get(position).setCache(path);
					ServiceMainPlayer.rowMainList.get(position).setCacheSmall("");
					ServiceMainPlayer.rowMainList.get(position).setIsTAG(false);
					updateAdapter();
					updateWidget(ctx, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolTurnImageLoadOfNetOne = false;
		}
	}

	public static class AsyncTaskImageLoadOfMain extends AsyncTask<Integer, Void, String> {

		final List<Integer> turnForImageLoad = new ArrayList<Integer>();
		Context ctx;
		/**
		 * The indices are copied, so later changes to the caller's list do not affect this pass.
		 */
		public AsyncTaskImageLoadOfMain(Context ctx, List<Integer> turn) {
			setLog("PlayerDreams::Load", "AsyncTaskImageLoadOfMain");

			this.ctx = ctx;
			try {
				for (int i = 0; i < turn.size(); i++)
					turnForImageLoad.add(turn.get(i));

			} catch (Exception e) { }				

		}

		@Override
		protected String doInBackground(Integer... args) {
			try{
				Thread.currentThread().setName("AsyncTaskImageLoadOfMain");
			}catch(Throwable err){}

			try {
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (InterruptedException e) { }


			try {

				if( 	Load.getWriteSDCard() 
						&& ServiceMainPlayer.rowMainList != null
						&& ServiceMainPlayer.rowMainList.size() > 0
						&& turnForImageLoad != null
						&& turnForImageLoad.size() > 0 ){


					int k = 0;
					int u = 0;
					// Starts at most one AsyncTaskImageLoadOfNetOne per pass, each at least 100 ms
					// apart, and only while no single load is running.
					while( k < turnForImageLoad.size()){
						try {
							TimeUnit.MILLISECONDS.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}


						// wait while a single network image load is in progress
						if( Load.boolTurnImageLoadOfNetOne ){
							try{
								TimeUnit.MILLISECONDS.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						else{

							if(  k < turnForImageLoad.size() ){
								new AsyncTaskImageLoadOfNetOne(this.ctx, true).executeOnExecutor
								(AsyncTask.THREAD_POOL_EXECUTOR, turnForImageLoad.get(k) );	
							}
							else
								k = turnForImageLoad.size();
							k++;
						}


						u++;

						// Caps the loop at 501 passes. Indices not reached by then are never
						// loaded, and a busy flag can stretch the run to roughly 9 minutes.
						if( u > 500 )
							k = turnForImageLoad.size();

					}//while

				}//если есть треки
			} catch (Exception err) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				updateAdapter();
			}catch(Exception err){} 

		}

	}


	public static class AsyncTaskImageLoadOfNet extends AsyncTask<Integer, Void, String> {

		List<Integer> turn = new ArrayList<Integer>();
		Context ctx;

		public AsyncTaskImageLoadOfNet(Context ctx) {
			setLog("PlayerDreams::Load", "AsyncTaskImageLoadOfNet");
			this.ctx = ctx;



		}

		@Override
		protected String doInBackground(Integer... args) {
			try{
				Thread.currentThread().setName("AsyncTaskImageLoadOfNet");
			}catch(Throwable err){}

			try {
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			if( Load.getWriteSDCard()
					&& ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0 ){

				// Queues only rows whose cache is null. Rows with an empty cache string are not
				// queued here, although the tag run treats them as missing.
				for (int i = 0; i < ServiceMainPlayer.rowMainList
						.size(); i++) {

					if( i >= ServiceMainPlayer.rowMainList
							.size() ){
						return null;
					}


					if( ServiceMainPlayer.rowMainList
							.get(i).getCache() == null ){

						turn.add(i);
					}

				}
			}//если есть треки





			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread with the collected indices, which may be empty.
			updateImageLoadTurn(this.ctx, turn);
		}
	}




	public static class createDirAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

		public createDirAsynk() {
			setLog("PlayerDreams::Load", "createDirAsynk");

		}

		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			try{
				Thread.currentThread().setName("createDirAsynk");
			}catch(Throwable err){}

			// Six 500 ms sleeps delay directory creation by 3 s in total.
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}


			try {

				File dir = null;

				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.cysavik.player/cache");
				if(!dir.exists())
					dir.mkdirs();

				dir = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" );
				if(!dir.exists())
					dir.mkdirs();

				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.cysavik.player/cache/cloud");
				if(!dir.exists())
					dir.mkdirs();

				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.cysavik.player/settings");
				if(!dir.exists())
					dir.mkdirs();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) { }
	}






	static private class tagInfoAutoStartThread implements Runnable {

		Context context = null;
		Handler tagInfoAutoStartHandler;
		Handler tagInfoAutoStartUpdateHandler;
		int id = 0;

		public tagInfoAutoStartThread(Context context, Handler handler, Handler handlerUpdate) {
			setLog("PlayerDreams::Load", "tagInfoAutoStartThread");

			this.context = new WeakReference<Context>(context).get();
			tagInfoAutoStartHandler = handler;
			tagInfoAutoStartUpdateHandler = handlerUpdate;

			id_asyncTagInfoAutoStart++;
			id = id_asyncTagInfoAutoStart;


			// Readers see 0 until this run finishes and publishes its total.
			prefEndPlayListTime = 0;

		}

		public void run() {
			try{
				Thread.currentThread().setName("tagInfoAutoStartThread");
			}catch(Throwable err){}



			setLog("PlayerDreams::Load", "tagInfoAutoStartThread");


			File file = null;

			try{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// A newer run started before this one got a thread, so it quits before opening the
				// database.
				if( id < id_asyncTagInfoAutoStart ){
					return;
				}
				DBMediaFiles db = new DBMediaFiles(context);
				SQLiteDatabase sqdb = null;
				// total play time of the tagged tracks
				int offset = 0;
				try {

					sqdb = db.getReadableDatabase();
					if( sqdb != null ){

						Cursor cursor = null;

						try {

							for(int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++){

								// a newer run has started: stop this one
								if(id < id_asyncTagInfoAutoStart){

									// Both handles are closed before leaving, because the closes
									// after the loop are skipped on this path.
									if( sqdb != null ){
										try {
											sqdb.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if( db != null ){
										try {
											db.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									return;
								}


								try {

									// Rows tagged earlier are skipped, so their time is not added
									// to the total. The total only covers rows tagged in this run.
									if( ServiceMainPlayer.rowMainList.get(i).isTAGBool )
										continue;
									file = new File(ServiceMainPlayer.rowMainList.get(i).absolutePath);
									try{
										// Fills the cache path from disk when it is null or an
										// empty string, but only if a cached file exists.
										if( prefGlobalShowImage
												&& ( ServiceMainPlayer.rowMainList.get(i).getCache() == null
												|| ServiceMainPlayer.rowMainList.get(i).getCache() != null
												&& ServiceMainPlayer.rowMainList.get(i).getCache().length() == 0)) {
											File fileCache = 
													new File( getCacheForAbsolutePuth( ServiceMainPlayer.rowMainList.get(i).absolutePath ) );
											if( fileCache.exists() ){
												ServiceMainPlayer.rowMainList.get(i).setCache( fileCache.getAbsolutePath() );
											}
										}
									}catch(Exception err){err.printStackTrace();}

									try{
										// Matches on file name plus byte length, so a renamed or
										// resized file gets no tags. Apostrophes are doubled for
										// the SQL literal: Don't.mp3 becomes 'Don''t.mp3'.
										cursor = sqdb.query("mediafiles", null, "name='" + file.getName().replace("'", "''")
												+ "'" + " AND " + "length=" + file.length() + "", null, null, null, null);

										if ( cursor != null && cursor.getCount() > 0) {

											cursor.moveToFirst();

											ServiceMainPlayer.rowMainList.get(i).setIsTAG(true);

											// Runs of whitespace are collapsed, so "A   B "
											// becomes "A B".
											ServiceMainPlayer.rowMainList.get(i).setTagName(cursor.getString(cursor.getColumnIndex("title"))
													.replaceAll("[\\s]{2,}", " ")
													.trim());
											ServiceMainPlayer.rowMainList.get(i).setTagAlbum(cursor.getString(cursor.getColumnIndex("album")));
											ServiceMainPlayer.rowMainList.get(i).setTagArtist(cursor.getString(cursor.getColumnIndex("artist")));
											ServiceMainPlayer.rowMainList.get(i).setTime(getTimeFormatHour(cursor.getInt(cursor.getColumnIndex("time"))));
											ServiceMainPlayer.rowMainList.get(i).allTime = cursor.getInt(cursor.getColumnIndex("time"));

											ServiceMainPlayer.rowMainList.get(i).bitrate = cursor.getString(cursor.getColumnIndex("bitrate")) ;
											ServiceMainPlayer.rowMainList.get(i).currentTime = getDBCurrentTime(context, ServiceMainPlayer.rowMainList.get(i).absolutePath );

											offset += cursor.getInt(cursor.getColumnIndex("time"));


											if( this.tagInfoAutoStartUpdateHandler != null )
												this.tagInfoAutoStartUpdateHandler.sendMessage(
														this.tagInfoAutoStartUpdateHandler.obtainMessage(1, i, id, ServiceMainPlayer.rowMainList.get(i)));


											// Clearing the handler means at most one per-row
											// message is sent per run, for the first row tagged.
											tagInfoAutoStartUpdateHandler = null;

										}
									}catch(Exception err){err.printStackTrace();}


									try{
										if( cursor != null )
											cursor.close();
									}catch(Exception err){err.printStackTrace();}


								}catch(Exception err){
									err.printStackTrace();
								}

							}

						} catch (Exception err) {
							err.printStackTrace();
						}

						try {
							if( sqdb != null )
								sqdb.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}//sqdb != null
				}
				catch (Exception err) {
					err.printStackTrace();
				}

				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				prefEndPlayListTime = offset;

				if( tagInfoAutoStartHandler != null )
					tagInfoAutoStartHandler.sendMessage(tagInfoAutoStartHandler.obtainMessage(1, id ));

				tagInfoAutoStartHandler = null;
				context = null;

			}catch(Throwable err){err.printStackTrace();}
		}
	}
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
                            try {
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
                            } finally { metaRetriever.release(); }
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
                                    try {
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
                                    } finally { mediaMetadataRetriever.release(); }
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


		@Override
		protected void onProgressUpdate(RowMainList... rows) {
			super.onProgressUpdate(rows);
			if (rows != null) {
				try {
					if (rows.length > 0) {
						try {
							if (rows[0].getTime().length() == 0) {
								if (ServiceMainPlayer.isPlay()) {
									rows[0].setTime(getTimeFormatMilSec(ServiceMainPlayer.mediaPlayer.getDuration()));
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							if (ServiceMainPlayer.rowMainList.get(nowPosition).absolutePath.equalsIgnoreCase(rows[0].absolutePath)) {
								rows[0].setIsTAG(true);
								ServiceMainPlayer.rowMainList.set(nowPosition, rows[0]);
								updateWidget(context, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// sizeRow stays negative only when the list was empty or the read failed before
				// the list was locked.
				if (sizeRow < 0) {
					stopTask = true;
				} else {
					try {
						if (nowPosition < ServiceMainPlayer.rowMainList.size() - 1) {
							// move on to the next row whose tags are not read yet
							for (int ia = nowPosition + 1; ia < ServiceMainPlayer.rowMainList.size(); ia++) {
								if (!(ServiceMainPlayer.rowMainList.get(ia).isTAG())) {
									nowPosition = ia;
									rw = ServiceMainPlayer.rowMainList.get(ia);
									changePosition = true;
									startGC();
									break;
								} else {
									if (ia >= ServiceMainPlayer.rowMainList.size() - 1) {
										stopTask = true;
									}
								}
							}
						} else {
							stopTask = true;
						}
					} catch (Exception e) {
						stopTask = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			startGC();
		}
		@Override
		protected void onPostExecute(String result) {
			isReadTagsAsync = false;
			try {
				// The tag text is shown only when sizeRow is negative, and only while the main
				// activity is started. An empty text is shown as well, and that clears the label.
				if ((Main.getInstance()!=null) && ((tmpInfoOfMusic!=null) && (tmpInfoOfMusic.length()>0)) && ((sizeRow<0))) {
					if(isActivityMainStart) {
						Main.getInstance().setTextTagInfo(tmpInfoOfMusic);
					}
				} else if ((Main.getInstance()!=null)) {
					if ((tmpInfoOfMusic!=null) && (tmpInfoOfMusic.length()==0) && ((sizeRow<0))){
						if(isActivityMainStart) {
							Main.getInstance().setTextTagInfo(tmpInfoOfMusic);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Cleared so a later run cannot show stale text.
			tmpInfoOfMusic = null;
			updateAdapter();
			updateWidget(context, true);
			startGC();
		}
    }

	/**
	 * Replaces the whole content of the playlist named by the localized dialogEditPlaylistNotSave
	 * string with the given rows. Rows saved under another locale's name are not touched.
	 */
	public static class asyncInsertDBNotSavePlaylist extends AsyncTask<ArrayList<RowMainList>, Void, String> {
		Context context;

		public asyncInsertDBNotSavePlaylist(Context ctx) {
			setLog("PlayerDreams::Load", "asyncInsertDBNotSavePlaylist");
			context = ctx;
		}

		@Override
		protected String doInBackground(ArrayList<RowMainList>... params) throws SQLiteException {
			try {
				Thread.currentThread().setName("asyncInsertDBNotSavePlaylist");
			} catch (Throwable ignored) {
			}
			try {
				// wait up to about 10 seconds for a running save to finish
				if (isAsyncSavePlaylist) {
					int iLoop = 0;
					while (isAsyncSavePlaylist) {
						try {
							TimeUnit.MILLISECONDS.sleep(500);
						} catch (Exception ignored) {
						}
						iLoop++;
						if (iLoop > 20) {
							return null;
						}
					}
				}
				// The flag is set before the argument checks. onPostExecute clears it on every
				// return path.
				isAsyncSavePlaylist = true;
				if (params==null) {
					return null;
				} else if (params.length<=0) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			DBEditPlaylist dbEP;
			try {
				dbEP = new DBEditPlaylist(context);
				SQLiteDatabase db;
				try {
					db = dbEP.getWritableDatabase();

					try {
						// This delete followed by single inserts is not wrapped in a transaction.
						// A failed insert is skipped, so the playlist can end up holding only part
						// of the rows.
						db.delete("editplaylist", "playlist='" + context.getString(R.string.dialogEditPlaylistNotSave) + "'", null);
						if (params[0].size()>0) {
							ContentValues cv;
							for (int i=0; i<params[0].size(); i++) {
								try {
									cv = new ContentValues();
									cv.put("playlist", context.getString(R.string.dialogEditPlaylistNotSave));
									cv.put("name", params[0].get(i).getName());
									cv.put("path", params[0].get(i).absolutePath);
									cv.put("type", params[0].get(i).getType());
									cv.put("time", params[0].get(i).getTime());
									cv.put("play", 0);
									cv.put("cache", params[0].get(i).getCache());
									db.insert("editplaylist", null, cv);
									cv.clear();
									cv = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (db != null) {
						db.close();
					}

					db = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				dbEP.close();
				dbEP = null;
			} catch (Exception e1) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			isAsyncSavePlaylist = false;
		}
	}

	/**
	 * Waits about two seconds, then loads the saved play position of every row in the main list
	 * from the currenttime table.
	 */
	public static class asyncCurrentTime extends AsyncTask<Boolean, Void, String> {
		Context ctx;
		public asyncCurrentTime (Context ctx) {
			setLog("PlayerDreams::Load", "asyncCurrentTime");
			this.ctx = ctx;
		}
		@Override
		protected String doInBackground(Boolean... params) {
			try {
				Thread.currentThread().setName("asyncCurrentTime");
			} catch (Throwable ignored) {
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

			if ((ServiceMainPlayer.rowMainList!=null) && (ServiceMainPlayer.rowMainList.size()>0)) {
				DBCurrentTime dbc = new DBCurrentTime (ctx);
				SQLiteDatabase db = dbc.getReadableDatabase();

				Cursor cr = null;
				try {
						int size = ServiceMainPlayer.rowMainList.size();
						for (int i = 0; i < size; i++) {
							try {
								if (prefGlobalShowImage) {
									if (ServiceMainPlayer.rowMainList.get(i).getCache().length() == 0) {
										// The cache path is filled in only when images are enabled
										// and the derived file exists.
										File fCache = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(i).absolutePath));
										if (fCache.exists()) {
											ServiceMainPlayer.rowMainList.get(i).setCache(fCache.getAbsolutePath());
										}
									}
								}
							}  catch (Exception e) {
								e.printStackTrace();
							}
							try {
							// The size is checked again on every pass because the list can shrink
							// while this loop runs. Once the index is out of range, the loop
							// stops.
							if ((ServiceMainPlayer.rowMainList!=null) && (i<ServiceMainPlayer.rowMainList.size())) {
								// Single quotes are doubled to keep the SQL literal intact. For
								// example, "O'Neil" becomes "LOWER(path)='o''neil'".
								String strWhere = "LOWER(path)='" + ServiceMainPlayer.rowMainList.get(i).absolutePath.toLowerCase().replace("'", "''") + "'";
								// The previous cursor is closed before the next query, so at most
								// one cursor is open at a time.
								if (cr != null) {
									try {
										cr.close();
										cr = null;
									} catch (Exception ignored) {
									}
								}
								cr = db.query("currenttime", null, strWhere, null, null, null, null);
								if ((cr != null) && (cr.getCount() > 0)) {
									cr.moveToFirst();
									ServiceMainPlayer.rowMainList.get(i).setCurrentTime(cr.getInt(cr.getColumnIndex("time")));
								}
							} else
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (cr!=null) {
					cr.close();
					cr = null;
				}
				if (db!=null) {
					db.close();
					db = null;
				}
				dbc.close();
				dbc = null;
			}
			return null;
		}

	}//class asyncCurrentTime

	/**
	 * Reads the saved position for one list position and posts it to the handler as message 1,
	 * with arg1 set to the position and arg2 set to the time.
	 */
	private static class currentTimeOneThread implements Runnable {
		int position = -1;
		int id = 0;
		Context context;
		Handler currentTimeOneHandler;
		public currentTimeOneThread(Context ctx, int position, Handler hTmp) {
			setLog("PlayerDreams::Load", "currentTimeOneThread");
			this.context = ctx;
			this.position = position;
			currentTimeOneHandler = hTmp;
			// The track id is taken at construction. The result is only posted if the same track
			// is still current when the read finishes.
			id = ServiceMainPlayer.get_id_NowMainPlayer();
		}

		@Override
		public void run() {
			try {
				Thread.currentThread().setName("currentTimeOneThread");
			} catch (Throwable ignored) {
			}
			setLog("PlayerDreams::Load", "currentTimeOneThread");
			try {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception ignored) {
			}

			if ((ServiceMainPlayer.rowMainList!=null) && (ServiceMainPlayer.rowMainList.size()>position)) {
				DBCurrentTime dbc = new DBCurrentTime (context);
				try {
					SQLiteDatabase db = dbc.getReadableDatabase();
					if (db != null) {
						Cursor cr = null;
						try {
							String strWhere = "LOWER(path)='" + ServiceMainPlayer.rowMainList.get(position).absolutePath.toLowerCase().replace("'", "''") + "'";
							cr = db.query("currenttime", null, strWhere, null, null, null, null);
							if ((cr != null) && (cr.getCount() > 0)) {
								cr.moveToFirst();
								int iTime = cr.getInt(cr.getColumnIndex("time"));
								if (cr != null) {
									cr.close();
									cr = null;
								}
								if (db!=null) {
									db.close();
									db = null;
								}
								dbc.close();
								dbc = null;

								// resume a few seconds before the saved position
								if (iTime>5000) {
									// For example, 65000 ms becomes 60000 ms, while 4000 ms is
									// kept as is.
									iTime = iTime - 5000;
								}
								if (id==ServiceMainPlayer.get_id_NowMainPlayer()) {
									currentTimeOneHandler.sendMessage(currentTimeOneHandler.obtainMessage(1, position, iTime));
									// The handler is dropped after one message, so a run posts at
									// most once.
									currentTimeOneHandler=null;
									iTime = 0;
								}
							}
							if (cr!=null) {
								cr.close();
								cr = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (db != null) {
							db.close();
							db = null;
						}
					}
					dbc.close();
					dbc = null;
				} catch (Exception ignored) {
				}
			}
			} catch (Throwable e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Seeks the folder player to the saved position of absolutePath twice: once as soon as the
	 * position is read, and again three seconds later if playback has not reached it.
	 */
	public static class asyncCurrentTimeOneForAbsolutePath extends AsyncTask<Integer, Integer, Integer> {
		final String absolutePath;
		Context context;
		public asyncCurrentTimeOneForAbsolutePath (Context ctx, String absolutePath) {
			setLog("PlayerDreams::Load", "asyncCurrentTimeOneForAbsolutePath");
			this.context = ctx;
			this.absolutePath = absolutePath;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.currentThread().setName("asyncCurrentTimeOneForAbsolutePath");
			} catch (Throwable ignored) {
			}
			if (absolutePath.length()==0) {
				return null;
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception ignored) {
			}
			DBCurrentTime dbc;
			SQLiteDatabase db;
			try {
				dbc = new DBCurrentTime (context);
				db = null;
				try {
					db = dbc.getReadableDatabase();
				} catch (SQLiteException ignored) {
				}
				if (db == null) {
					dbc.close();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			Cursor cr = null;
			try {
				int iTime;
				try {
					String strWhere = "LOWER(path)='" + absolutePath.toLowerCase().replace("'", "''") + "'";
					cr = db.query("currenttime", null, strWhere, null, null, null, null);
					if ((cr != null) && (cr.getCount() > 0)) {
						cr.moveToFirst();
						iTime = cr.getInt(cr.getColumnIndex("time"));
					} else iTime = 0;
				} catch (Exception e) {
					e.printStackTrace();
					iTime = 0;
				}
				if (cr!=null) {
					cr.close();
					cr = null;
				}
				if (db!=null) {
					db.close();
					db = null;
				}
				dbc.close();
				dbc = null;
				// A saved time of 0, or no row at all, returns null, so neither callback seeks.
				if (iTime>0) {
					publishProgress(iTime);

					try {
						TimeUnit.MILLISECONDS.sleep(3000);
					} catch (Exception ignored) {
					}

					return iTime;
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			try {
				int iTime;
				if ((values!=null) && (values.length>0)) {
					iTime = values[0];
				} else iTime = 0;
				if (iTime>0) {
					// Seeks only if the same path is still playing and the track runs more than 10
					// s past the saved time. For example, a saved time of 60000 ms needs a
					// duration above 70000 ms.
					if (ServiceFolderPlayer.mediaPlayerFolder != null && (ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(absolutePath)) && (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > iTime + 10000)) {
						ServiceFolderPlayer.mediaPlayerFolder.seekTo(iTime);
						toastShow(context, context.getString(R.string.dialogSavedPos) + " " + getTimeFormatMilSec(iTime), Toast.LENGTH_SHORT);
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if ((result!=null) && (result>0)) {
					// The second seek needs a duration above result + 5 s and a current position
					// more than 10 s before result. For example, for 60000 ms the duration must be
					// above 65000 and the position below 50000.
					if ((ServiceFolderPlayer.mediaPlayerFolder != null) && (ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(absolutePath)) && (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > result + 5000) && (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() < result - 10000)) {
						ServiceFolderPlayer.mediaPlayerFolder.seekTo(result);
						toastShow(context, context.getString(R.string.dialogSavedPos) + " " + getTimeFormatMilSec(result), Toast.LENGTH_SHORT);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static class asyncCurrentTimeOneForAbsolutePathTest extends AsyncTask<Integer, Integer, Integer> {
		final String absolutePath;
		Context context;
		public asyncCurrentTimeOneForAbsolutePathTest (Context ctx, String absolutePath) {
			setLog("PlayerDreams::Load", "asyncCurrentTimeOneForAbsolutePathTest");
			this.context = ctx;
			this.absolutePath = absolutePath;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.currentThread().setName("asyncCurrentTimeOneForAbsolutePath");
			} catch (Throwable ignored) {
			}
			if (absolutePath.length()==0) {
				return null;
			}
			try {
				TimeUnit.MILLISECONDS.sleep(3000);
			} catch (Exception ignored) {
			}
			// Hands back the first argument after three seconds. The caller must pass at least one
			// value.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// A null result throws when it is unboxed. The exception is swallowed, so no seek
				// happens.
				if ((result>0) && (ServiceFolderPlayer.mediaPlayerFolder != null) && (ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(absolutePath)) && (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > result + 5000) && (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() < result - 10000)) {
						ServiceFolderPlayer.mediaPlayerFolder.seekTo(result);
						toastShow(context, context.getString(R.string.dialogSavedPos) + " " + getTimeFormatMilSec(result), Toast.LENGTH_SHORT);
				}
			} catch (Throwable ignored) {
			}
		}
	}

	public static class asyncTaskInsertCache extends AsyncTask<Integer, Void, String> {
		String absolutePath = "";
		String cache = "";
		Context ctx;
		public asyncTaskInsertCache (Context ctx, String absolutePath, String cache) {
			setLog("PlayerDreams::Load", "asyncTaskInsertCache");
			this.ctx = ctx;
			this.absolutePath = absolutePath;
			this.cache = cache;
		}
		@Override
		protected String doInBackground(Integer... params) {
			try {
				Thread.currentThread().setName("asyncTaskInsertCache");
			} catch (Throwable ignored) {
			}
			// Nothing is written unless both the path and the cache value are non-empty.
			if ((absolutePath.length()>0) && (cache.length()>0)) {
				insertDBCach(ctx, absolutePath, cache);
			}
			return null;
		}

		public static void insertDBCach (Context context, String absolutePath, String cache) {
			setLog("PlayerDreams::Load", "insertDBCach");
			insertDBCachEx(context, absolutePath, cache);
		}

		public static void insertDBCachEx (Context context, String absolutePath, String cache) throws RuntimeException {
			setLog("PlayerDreams::Load", "insertDBCachEx");
			// The cache column is updated only while the main list has rows.
			if ((ServiceMainPlayer.rowMainList!=null) && (ServiceMainPlayer.rowMainList.size()>0)) {
				DBPlaylist dbPL = new DBPlaylist (context);
				SQLiteDatabase db = null;
				try {
					db = dbPL.getWritableDatabase();
				} catch (RuntimeException e) {
					dbPL.close();
				}
				if (db!=null) {
					try {
						// The path is matched exactly through a bound argument, unlike the lookups
						// above, which compare lowercase paths.
						String strWhere = "path=?";
						ContentValues cv = new ContentValues();

						cv.put("cache", cache);

						db.update("playlist", cv, strWhere, new String[]{absolutePath});
						cv.clear();
						cv = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (db!=null) {
					db.close();
					db = null;
				}
				dbPL.close();
				dbPL = null;
			}
		}

	}//class asyncTaskInsertCache


	/**
	 * Writes one history row after a delay of about 3 seconds. It expects list as name, path,
	 * date, artist, album and play_end as integer text, and with fewer than 6 entries it does
	 * nothing
	 */
	private static class insertDBHistoryThread implements Runnable {
		Context context;
		String[] list;

		public insertDBHistoryThread(Context context,
				String[] list) {
			Load.setLog("PlayerDreams::Load", "insertDBHistoryThread");
			this.context = context;
			this.list = list;
		}

		@Override 
		public void run() {
			try {
				Thread.currentThread().setName("insertDBHistoryThread");
			} catch (Throwable e1) {}
			
			Load.setLog("PlayerDreams::Load", "insertDBHistoryThread");

			try {
				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				if(list != null && list.length >= 6) {
					// set before the database is opened, so it changes even when the row turns out
					// to be a repeat or the database cannot be opened
					Load.HISTORY_NOW_PLAYING_PATH = list[1];
					DBHistory mDBHistory = new DBHistory(context);
					SQLiteDatabase db;
					try {
						db = mDBHistory.getWritableDatabase();
					} catch (SQLiteException e) {
						mDBHistory.close();
						return;
					}
					if(db != null) {

						final int SIZE = 1;
						int isDuplicate = 0;
						Cursor cursor = null;
						try {
							// only the most recent entry is checked for a repeat of the same path
							cursor = db.query("history", null, null, null, null, null, "_id DESC", "" + SIZE);
							if(cursor != null && cursor.getCount() > 0) {
								cursor.moveToFirst();
								String tmpPath = cursor.getString(cursor.getColumnIndex("path"));
								// a null path in the latest row throws here, the catch swallows it
								// and the entry is then treated as not a repeat
								if (tmpPath.equalsIgnoreCase(list[1])) isDuplicate = 1;

							}
						} catch(Exception ignored) {
							ignored.printStackTrace();
						}
						if(cursor != null) {
							try {
								cursor.close();
							} catch(Exception ignored) {
								ignored.printStackTrace();
							}
						}


						try {

							if (isDuplicate == 0) {

								// no tags given: take artist and album from the media files database
								if (list[3].length() == 0 && list[4].length() == 0) {
									// the flag is read only once, so a tag read still running gets
									// a single 3 second wait
									if (isReadTagsAsync) {
										try {
											TimeUnit.MILLISECONDS.sleep(1000);
										} catch (Exception e) {
										}
										try {
											TimeUnit.MILLISECONDS.sleep(1000);
										} catch (Exception e) {
										}
										try {
											TimeUnit.MILLISECONDS.sleep(1000);
										} catch (Exception e) {
										}
									}

									DBMediaFiles db2;
									SQLiteDatabase db2w = null;
									Cursor db2cursor = null;
									try {
										db2 = new DBMediaFiles(context);
										try {
											db2w = db2.getReadableDatabase();

											if (db2w != null) {

												File file = new File(list[1]);
												String nameEscaped = file.getName().replace("'", "''");
												// a match needs both the file name and the byte
												// length, and a missing file has length 0 here
												db2cursor = db2w.query("mediafiles", null, "name='" + nameEscaped + "' AND length=" + String.valueOf(file.length()), null, null, null, null);
												if (db2cursor != null && db2cursor.getCount() > 0) {
													db2cursor.moveToFirst();
													list[4] = db2cursor.getString(db2cursor.getColumnIndex("album"));
													list[3] = db2cursor.getString(db2cursor.getColumnIndex("artist"));
												}
											}

										} catch (Exception ignored) {
											ignored.printStackTrace();
										} catch (OutOfMemoryError e) {
											e.printStackTrace();
										}

										if (db2cursor != null) {
											try {
												db2cursor.close();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										if (db2w != null) {
											try {
												db2w.close();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										db2.close();

									} catch (Exception ignored) {
										ignored.printStackTrace();
									} catch (OutOfMemoryError e) {
										e.printStackTrace();
									}

								}

								// the manual mark is used up by this insert only, and it stays set
								// when the entry was a repeat
								int tmpManual = HISTORY_MANUAL ? 1 : 0;
								HISTORY_MANUAL = false;

								ContentValues v = new ContentValues();
								v.put("name", list[0]);
								v.put("path", list[1]);
								v.put("date", list[2]);
								v.put("artist", list[3]);
								v.put("album", list[4]);
								// text that is not an integer throws here, the catch below
								// swallows it and no row is inserted
								v.put("play_end", Integer.valueOf(list[5]));
								v.put("manual", tmpManual);
								db.insert("history", null, v);
								v.clear();
							}
						} catch (Exception ignored) {
						} catch(OutOfMemoryError ignored) {
							Load.startGC();
						}
					}

					try {
						if (db != null) {
							db.close();
						}
						mDBHistory.close();
					} catch(SQLiteException ignored) {
						ignored.printStackTrace();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}




	/**
	 * Marks the latest history row of the path in params[0] as played to the end, after a delay of
	 * about 4.5 seconds
	 */
	public static class asyncInsertPlayEndDBHistory extends android.os.AsyncTask<String, Boolean, Boolean> {

		Context context;

		public asyncInsertPlayEndDBHistory(Context context) {
			Load.setLog("PlayerDreams::Load", "asyncInsertPlayEndDBHistory");
			this.context = context;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Thread.currentThread().setName("asyncInsertPlayEndDBHistory");
			} catch (Throwable e1) {}

			try {

				if (params == null || params.length <= 0) return null;

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				DBHistory mDBHistory = new DBHistory(context);
				try {
					SQLiteDatabase db = mDBHistory.getWritableDatabase();

					if (db != null) {

						try {
							int lastId = -1;
							// marks the latest history entry of this path as played to the end
							Cursor cursor = db.query("history", new String[]{"_id", "path"}, "path=" + DatabaseUtils.sqlEscapeString(params[0]), null, null, null, "_id");
							try {
								if (cursor != null && cursor.getCount() > 0) {
									// rows come sorted by ascending _id, so the last one is the
									// newest entry for this path
									cursor.moveToLast();
									lastId = cursor.getInt(cursor.getColumnIndex("_id"));
								}
							// with no rows for the path, lastId stays -1 and nothing is updated
							if (lastId >= 0) {

								if (cursor != null) {
									cursor.close();
									cursor = null;
								}

								String where = "_id=" + lastId;
								ContentValues v = new ContentValues();
								v.put("play_end", 1);
								db.update("history", v, where, null);

							}
							} catch (Exception ignored) {}
							if (cursor != null) cursor.close();
						} catch(Exception ignored) {
					ignored.printStackTrace();
				}
					}
					if (db != null) db.close();
				}  catch(Exception ignored) {}

				mDBHistory.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}





	
	/**
	 * Replaces the whole playlist table with the rows in params[0], after a delay of at least 1.5
	 * seconds
	 */
	public static class asyncInsertDBPlaylist extends android.os.AsyncTask<ArrayList<RowMainList>, Void, String> {

		Context context;

		boolean loadTaskTags;

		public asyncInsertDBPlaylist(Context context, boolean loadTaskTags) {
			Load.setLog("PlayerDreams::Load", "asyncInsertDBPlaylist");
			this.context = context;
			this.loadTaskTags = loadTaskTags;
		}

		@Override
		protected String doInBackground(ArrayList<RowMainList>... params) {
			try {
				Thread.currentThread().setName("asyncInsertDBPlaylist");
			} catch (Throwable e1) {}

			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception e) {
			}

			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception e) {
			}

			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception e) {
			}

			try {
				// gives a running save a few seconds to finish
				if (is_asyncInsertDBPlaylist) {
					try {
						TimeUnit.MILLISECONDS.sleep(1000);
					} catch (Exception e) {
					}
				}
				if (is_asyncInsertDBPlaylist) {
					try {
						TimeUnit.MILLISECONDS.sleep(1000);
					} catch (Exception e) {
					}
				}
				if (is_asyncInsertDBPlaylist) {
					try {
						TimeUnit.MILLISECONDS.sleep(1000);
					} catch (Exception e) {
					}
				}
				// set even when the earlier save is still running after the waits, and cleared
				// only in onPostExecute
				is_asyncInsertDBPlaylist = true;

				if (params == null || params.length <= 0) return null;

				DBPlaylist mDBPlaylist = new DBPlaylist(context);
				SQLiteDatabase dbPlaylistW;
				try {
					dbPlaylistW = mDBPlaylist.getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
					mDBPlaylist.close();
					return null;
				}
				boolean isDeleted = false;
				int tries = 0;
				// up to 10 delete attempts 500 ms apart, and if all of them fail nothing is
				// inserted, so the old rows stay
				while (!isDeleted) {
					try {
						dbPlaylistW.delete("playlist", null, null);
						isDeleted = true;
					} catch (Exception e) {
						tries++;
						try {
							TimeUnit.MILLISECONDS.sleep(500);
						} catch (Exception eee) {
						}
					}
					if (tries > 9) break;
				}
				try {
					if (isDeleted && params[0].size() > 0) {
						for (int i = 0; i < params[0].size(); i++) {
							try {
								ContentValues v = new ContentValues();
								v.put("name", params[0].get(i).getName());
								v.put("path", params[0].get(i).absolutePath);
								v.put("type", params[0].get(i).getType());
								v.put("time", params[0].get(i).getTime());
								// every saved row starts with play 0
								v.put("play", 0);
								v.put("cache", params[0].get(i).getCache());
								dbPlaylistW.insert("playlist", null, v);
								v.clear();
							} catch(Exception ex) {
								ex.printStackTrace();
							}

						}
					}
				} catch (Exception ignored) {
					ignored.printStackTrace();
				} finally {
					try {
						if (dbPlaylistW != null) dbPlaylistW.close();
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
				mDBPlaylist.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String res) {
			is_asyncInsertDBPlaylist = false;
		}

    }






	/**
	 * Replaces the rows of the playlist named namePlaylist in editplaylist with params[0], leaving
	 * other playlists as they are
	 */
	public static class asyncInsertDBPlaylistWithName extends android.os.AsyncTask<ArrayList<RowMainList>, Void, String> {

		Context ctx;
		String namePlaylist;
		boolean loadTaskTags;

		public asyncInsertDBPlaylistWithName(Context ctx, String namePlaylist, boolean loadTaskTags) {
			Load.setLog("PlayerDreams::Load", "asyncInsertDBPlaylistWithName");
			this.ctx = ctx;
			this.namePlaylist = namePlaylist;
			this.loadTaskTags = loadTaskTags;
		}

		@Override
		protected String doInBackground(ArrayList<RowMainList>... params) {
			try {
				Thread.currentThread().setName("asyncInsertDBPlaylistWithName");
			} catch (Throwable e1) {}
			int t = 0;
			try {
				// waits up to about 20 seconds for another save to finish
				if (isAsyncSavePlaylist) {
					while (isAsyncSavePlaylist) {
						try {
							TimeUnit.MILLISECONDS.sleep(1000);
						} catch (Exception eee) {
						}
						// gives up after 21 one-second waits without saving, and onPostExecute
						// still clears the flag
						if ((++t) > 20) return null;
					}
				}

				// set before the checks below, so a save that returns early also holds the flag
				// until onPostExecute
				isAsyncSavePlaylist = true;

				// a playlist whose name matches the localized all-files label, ignoring case, is
				// never saved
				if (namePlaylist.equalsIgnoreCase(ctx.getString(R.string.dialogEditPlaylistAll)))
					return null;
				if (params == null || params.length <= 0) return null;

				DBEditPlaylist ePlaylist = new DBEditPlaylist(ctx);
				SQLiteDatabase ePlaylistWritableDb;
				try {
					ePlaylistWritableDb = ePlaylist.getWritableDatabase();
					int i;
					try {
						// the bound argument keeps the playlist name out of the SQL text, so it
						// needs no escaping
						ePlaylistWritableDb.delete("editplaylist", "playlist=?", new String[]{namePlaylist});
						if (params[0].size() > 0) {
							int counter = 0;
							for (i = 0; i < params[0].size(); i++) {
								try {
									ContentValues v = new ContentValues();
									v.put("playlist", namePlaylist);
									v.put("name", params[0].get(i).getName());
									v.put("path", params[0].get(i).absolutePath);
									v.put("type", params[0].get(i).getType());
									v.put("time", params[0].get(i).getTime());
									v.put("cache", params[0].get(i).getCache());
									ePlaylistWritableDb.insert("editplaylist", null, v);
									v.clear();
								} catch (Exception ignored) {
									// retries the failed row, at most 14 retries in total
									if (++counter < 15) {
										i--;
									}
								}
							}
						}
					} catch(Exception ignored) {
					ignored.printStackTrace();
				}
					if(ePlaylistWritableDb != null) {
						ePlaylistWritableDb.close();
					}
				} catch(Exception ignored) {
					ignored.printStackTrace();
				}
				ePlaylist.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			isAsyncSavePlaylist = false;
			try{
				Load.setLog("PlayerDreams::Load", "asyncInsertDBPlaylistWithName:onPostExecute");
				// dropping the references lets the Context be released even though the task object
				// remains
				namePlaylist = null;
				ctx = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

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
                                cv.put("path", file.getAbsolutePath());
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
