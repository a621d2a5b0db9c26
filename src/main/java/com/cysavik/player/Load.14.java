package com.cysavik.player;
import android.app.Activity;
import android.content.Context;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

public class Load extends Activity {

    /**
     * Selects the source the widgets show: 2 is the folder list (rowFolder), 3 is the song list
     * (rowSong), both played by ServiceFolderPlayer. Any other value uses ServiceMainPlayer.
     */
    public static int prefActionMediaPlayer = 1;
    /**
     * Path of the file saved on pause. An empty string means nothing is saved, and the last branch
     * of updateWidget41 then shows nothing.
     */
    public static String savePauseForFile = "";
    /**
     * Saved position in milliseconds; it is divided by 1000 before formatting. Zero or less hides
     * the position. For example, 125000 passes 125 seconds to getTimeFormatHour.
     */
    public static long savePauseForDuration = 0;

    /**
     * Current repeat mode. It is compared with CODE_REPEATE_ONE (2) and CODE_REPEATE_ON (1); any
     * other value shows the "off" icon.
     */
    public static int CODE_REPEATE = 1;
    public static int CODE_REPEATE_ON = 1;
    public static int CODE_REPEATE_ONE = 2;
    /**
     * Only used while repeat is on: 0 picks the plain "on" icon, anything else the circle icon.
     */
    public static int CODE_REPEATE_CIRCLE = 0;     // Кружок

    /**
     * Current shuffle mode: 1 is on, 2 is back, any other value is off.
     */
    public static int CODE_SHUFFLE = 1;
    public static int CODE_SHUFFLE_ON = 1;
    public static int CODE_SHUFFLE_BACK = 2;

    public static boolean WIDGET_UPDATE_41 = false;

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

        // Either flag enables the update. The non-short-circuit | has no side effects here.
        if (WIDGET_UPDATE_41 | Widget41.WIDGET_UPDATE_41) {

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
}
