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


}
