/*
 * Pauses whatever is playing when a phone call rings or is answered, and resumes it once the call
 * returns to idle. On ringing or off-hook, setPauseOn closes the lock, main and folder screens and
 * saves the headset state. It also pauses each active player (main, folder, cloud) and records
 * which one it paused, with a timestamp, in static fields of Load. On idle, onReceive decides
 * whether to resume; setPauseOff reads that record, restarts one player if under 15 minutes have
 * passed, then clears every flag.
 */
package com.cysavik.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

public class ReceiverPhone extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Both values are compared with equalsIgnoreCase below, so a broadcast missing either one
        // is ignored.
        if (action == null || state == null) {
            return;
        }
        if (action.equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED) & state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            Load.isPhoneRinger = true;
            setPauseOn(context);
        } else if (action.equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED) & state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            Load.isPhoneRinger = true;
            setPauseOn(context);
        } else if (action.equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED) & state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
            // Clearing the ringer flag lets ReceiverScreenLock handle screen events again.
            Load.isPhoneRinger = false;

            boolean isPlay = Load.prefHeadsetHook;
            // Resume only when auto-resume is enabled, this is not the sticky replay delivered at
            // registration, and the headset was not connected at call start or is connected now.
            // For example, headset plugged at call start and unplugged during the call gives
            // false, true and false, so playback stays paused.
            if (Load.prefPrefClearPauseAfterCall && !isInitialStickyBroadcast() && (Load.isHeadsetPhoneStatus == false || Load.isHeadsetOn == true)) {
                setPauseOff(context);
            } else {
                // Without a resume the pause record is discarded, so a later idle event cannot
                // restart playback.
                Load.CHANGE_FOCUS_PHONE_TIME = 0;
                Load.CHANGE_FOCUS_IS_FOLDER_PLAYER = false;
                Load.CHANGE_FOCUS_IS_CLOUD_PLAYER = false;
                Load.CHANGE_FOCUS_IS_MAIN_PLAYER = false;
            }
            // Reset for the next call, whose setPauseOn saves a fresh value.
            Load.isHeadsetPhoneStatus = false;
        }
    }

    private void setPauseOn(Context context) {
        // Each screen is closed in its own try, so one failure does not stop the pausing below.
        try {
            ScreenLock.getInstanceFinish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Main.getInstanceFinish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            OpenFolder.getInstanceFinish();
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // Headset state is saved before pausing so the idle branch of onReceive can compare it
        // with the state after the call.
        try {
            // статус наушников сохраним
            Load.isHeadsetPhoneStatus = Load.isHeadsetOn;

            // приостановить плеер основное воспроизведение
            if (ServiceMainPlayer.isPlay()) {
                // The flag and time are set only when the main player was actually playing.
                Load.setPauseOn(context);

                // сохраним время совершения фокуса
                Load.CHANGE_FOCUS_IS_MAIN_PLAYER = true;
                Load.CHANGE_FOCUS_PHONE_TIME = System.currentTimeMillis();
            }
            // приостановить плеер папка
            if (ServiceFolderPlayer.isPlay()) {
                // The flag and time are set before pausing, so they remain even if pause or the
                // screen update throws.
                Load.CHANGE_FOCUS_IS_FOLDER_PLAYER = true;
                Load.CHANGE_FOCUS_PHONE_TIME = System.currentTimeMillis();
                ServiceFolderPlayer.mediaPlayerFolder.pause();
                OpenFolder.setPausePlayerFolderOn(context);
            }
            // закрыть интернет радио
            if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
                // Radio is stopped, not paused, and no flag is set for it, so it is never resumed
                // after the call.
                Radio.pubStopPlaying();
            }
            // приостановить плеер облачное воспроизведение
            if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
                // A cloud pause overwrites the timestamp set by an earlier branch; the record
                // keeps only the latest time.
                Load.CHANGE_FOCUS_IS_CLOUD_PLAYER = true;
                Load.CHANGE_FOCUS_PHONE_TIME = System.currentTimeMillis();
                Cloud.isPlayOrPause = true;
                Cloud.cloudMediaPlayer.pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /* снимаем паузу если не прошло больше 15 минут!*/
    private void setPauseOff(Context context) {
        try {
            // A zero time means no player was paused by a call, so nothing is resumed.
            if (Load.CHANGE_FOCUS_PHONE_TIME > 0) {
                try {
                    // Only one player is resumed, checked in the order folder, cloud, main; if
                    // several were flagged, the first match wins.
                    if (Load.CHANGE_FOCUS_IS_FOLDER_PLAYER) {
                        long time = System.currentTimeMillis();
                        if (ServiceFolderPlayer.mediaPlayerFolder != null) {
                            // 900000 ms is 15 minutes. Paused at time T and idle at T+600000, the
                            // player resumes; at T+1000000 it stays paused.
                            if ((time - Load.CHANGE_FOCUS_PHONE_TIME) < 900000L) {
                                if (Load.prefPrefClearPauseAfterCall) {
                                    OpenFolder.setPausePlayerFolderOff(context);
                                }
                            }
                        }
                    } else if (Load.CHANGE_FOCUS_IS_CLOUD_PLAYER) {
                        long time = System.currentTimeMillis();
                        if (Cloud.cloudMediaPlayer != null) {
                            if ((time - Load.CHANGE_FOCUS_PHONE_TIME) < 900000L) {
                                if (Load.prefPrefClearPauseAfterCall) {
                                    Cloud.cloudMediaPlayer.start();
                                }
                            }
                        }
                    } else if (Load.CHANGE_FOCUS_IS_MAIN_PLAYER) {
                        long time = System.currentTimeMillis();
                        if (ServiceMainPlayer.mediaPlayer != null) {
                            if ((time - Load.CHANGE_FOCUS_PHONE_TIME) < 900000L) {
                                if (Load.prefPrefClearPauseAfterCall) {
                                    Load.setPauseOff(context);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Load.CHANGE_FOCUS_PHONE_TIME = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // All flags are cleared even when a resume attempt threw, so the next call starts from
            // an empty record.
            Load.CHANGE_FOCUS_PHONE_TIME = 0;
            Load.CHANGE_FOCUS_IS_FOLDER_PLAYER = false;
            Load.CHANGE_FOCUS_IS_CLOUD_PLAYER = false;
            Load.CHANGE_FOCUS_IS_MAIN_PLAYER = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
