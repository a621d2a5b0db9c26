package com.cysavik.player;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.logging.Logger;

/**
 * Holds process-wide static settings, flags and callbacks shared by the player screens and the
 * playback service. These fields live as long as the process, not as long as any one Activity
 * instance.
 */
public class Load extends Activity {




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

    static boolean boolTurnImageLoadOfNetOne = false;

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
}
