package com.cysavik.player;
import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide static state shared by the player services and the home-screen widgets: playback
 * mode, the saved pause point, repeat and shuffle settings and widget refresh flags. All the
 * members here are static and are used without an instance.
 */
public class Load extends Activity{

    // action
    public static int prefActionMediaPlayer = 1; // 1-MainList; 2-SeccionFolder mediaPlayerFolder; 3-SeccionSong mediaPlayerFolder;

    // --------------------------------------------------------------------------------------------
    // Save pause
    // --------------------------------------------------------------------------------------------
    public static String savePauseForFile = "";
    /**
     * Saved pause point in milliseconds. It is divided by 1000 before formatting, and only values
     * above 0 are shown.
     */
    public static long savePauseForDuration = 0;


    // --------------------------------------------------------------------------------------------
    // Next and preview, перекличка
    // --------------------------------------------------------------------------------------------
    public static int CODE_REPEATE = 1;
    public static int CODE_REPEATE_ON = 1;
    public static int CODE_REPEATE_ONE = 2;
    /**
     * This is not a value of CODE_REPEATE. It is a separate switch read only while CODE_REPEATE
     * equals CODE_REPEATE_ON: 0 shows the plain repeat icon, any other value shows the circle
     * icon.
     */
    public static int CODE_REPEATE_CIRCLE = 0;
    public static int CODE_SHUFFLE = 1;
    public static int CODE_SHUFFLE_ON = 1;
    public static int CODE_SHUFFLE_BACK = 2;



    // --------------------------------------------------------------------------------------------
    // Widgets
    // --------------------------------------------------------------------------------------------
    public static boolean WIDGET_UPDATE_41 = false;
    public static boolean WIDGET_UPDATE_42 = false;
    public static boolean WIDGET_UPDATE_44 = false;
    public static boolean WIDGET_UPDATE_21 = false;
    public static boolean WIDGET_UPDATE_22 = false;
    private static int count_updateWidgetTime = 0;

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
                    if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41) {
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
                        if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41) {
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
                    if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41) {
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

            if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41) { updateWidget41Time(context); }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only widgets 41, 42 and 44 take a text refresh.
     */
    public static void updateWidgetText(Context context) {
        setLogAll("PlayerDreams::Load", "updateWidgetText");
        try {
            if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41) { Widget41.setText(context); }
            if (WIDGET_UPDATE_42 | Widget42.WIDGET_UPDATE_42) { Widget42.setText(context); }
            if (WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) { Widget44.setText(context); }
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

}
