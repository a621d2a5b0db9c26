/*
 * Handles screen broadcasts by tracking screen state, hardware volume keys, a double power-button
 * press and the lock-screen player. On screen off it registers a settings observer so volume keys
 * are seen while the screen is dark; on other actions it removes the observer and ensures
 * ServiceWidget is running and refreshed. Then, unless a call is active, two screen events under
 * 700 ms apart toggle playback; otherwise preferences decide whether to launch ScreenLock. The
 * nested AsyncTask repeats that decision in onPostExecute after a background step that only
 * adjusts its thread. State is shared with other classes through static fields of Load and
 * ScreenLock.
 */
package com.cysavik.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.AndroidRuntimeException;

import java.lang.ref.WeakReference;

public class ReceiverScreenLock extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        try {
            // Runs first for every non-null action; any failure is ignored so screen handling
            // continues.
            ScreenLock.resetNotNullKeyLock(context);
        } catch (Throwable e) {
        }
        try {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                Load.isScreenOn = false;
                // обработка громкости из механических клавишь в SCREEN_OFF
                try {
                    // The null check keeps a single observer registered across repeated screen-off
                    // events; it is removed and nulled in the other branch.
                    if (Load.mSettingsContentObserver == null) {
                        Load.mSettingsContentObserver = new VolumeContentObserver(context, new Handler());
                        context.getContentResolver().registerContentObserver(
                                Settings.System.CONTENT_URI, true, Load.mSettingsContentObserver);
                    }
                } catch (Throwable e) {
                }
                try {
                    // The result is discarded here; the same call is evaluated again when
                    // computing isLock below.
                    Load.getScreenLockPlayer();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            } else {
                // Any action other than screen off is treated as screen on.
                Load.isScreenOn = true;
                // обработка громкости из механических клавишь в SCREEN_ON
                try {
                    if (Load.mSettingsContentObserver != null) {
                        context.getContentResolver().unregisterContentObserver(Load.mSettingsContentObserver);
                        Load.mSettingsContentObserver = null;
                    }
                } catch (Throwable e) {
                }
                try {
                    // The service is started only when its flag says it is not running; setChenge
                    // runs either way.
                    if (!ServiceWidget.isServiceWidget) {
                        context.startService(new Intent(context, ServiceWidget.class));
                    }
                    ServiceWidget.setChenge(context);
                } catch (Throwable e) {
                }
            }
            // During a call, set by ReceiverPhone, neither the toggle nor the lock screen is
            // triggered.
            if (Load.isPhoneRinger) {
                return;
            }
            // определяем разницу во времени
            long timeDown = System.currentTimeMillis();
            // Переключаем проигрыватель без показа экрана блокировки
            if (Load.prefPowerDoubleClick && (timeDown - Load.longTimeScreenLock) < 700L) {
                // Example: off at 1000 ms and on at 1500 ms gives 500 < 700, so playback toggles.
                // The return skips saving the timestamp, so a third event is still measured
                // against the first one.
                if (Load.prefPowerDoubleClickPlay) {
                    WidgetControl.testPause(context);
                } else {
                    WidgetControl.testPauseOnlyPause(context);
                }
                return;
            }
            // Only events that are not part of a double press become the new reference time.
            Load.longTimeScreenLock = timeDown;
            // && binds tighter than ||, so prefLockScreenPowerAll alone is enough; otherwise
            // prefLockScreenPower and getScreenLockPlayer must both be true.
            boolean isLock = Load.prefLockScreenPowerAll || Load.prefLockScreenPower && Load.getScreenLockPlayer();
            if (isLock && !ScreenLock.isScreenLockShow) {
                // Other actions can reach this point through the screen-on branch, so the launch
                // is limited to the two screen actions.
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF) || intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                    try {
                        try {
                            // Starting an activity from a receiver context without NEW_TASK can
                            // throw AndroidRuntimeException, so that failure is retried below with
                            // NEW_TASK.
                            Intent intnt = new Intent(context, ScreenLock.class);
                            intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intnt);
                        } catch (AndroidRuntimeException e2) {
                            // повторная попытка запуска в новой задаче
                            Intent intnt = new Intent(context, ScreenLock.class);
                            intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intnt);
                        }
                    } catch (Exception e) {
                    } catch (VerifyError e2) {

                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Runs the same decision as onReceive on the main thread in onPostExecute, without the
     * observer and widget steps. Being a non-static inner class, it needs a ReceiverScreenLock
     * instance to be created.
     */
    public class intentAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
        String action;
        WeakReference<Context> weekContext;
        Context context;

        /**
         * The context is read from the weak reference at once and kept in a strong field until
         * onPostExecute sets it to null.
         */
        public intentAsynk(Context context2, String action2) {
            action = action2;
            weekContext = new WeakReference<Context>(context2);
            context = weekContext.get();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                // The background step only names and lowers the priority of its thread; the null
                // it returns is not used by onPostExecute.
                Thread.currentThread().setName("intentAsynk");
            } catch (Throwable ignored) {
            }
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Throwable ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    Load.isScreenOn = false;
                    try {
                        boolean nextTrack = Load.prefNextTrack;
                    } catch (Throwable ignore) {
                    }
                    try {
                        Load.getScreenLockPlayer();
                    } catch (Throwable ignore) {
                    }
                } else {
                    Load.isScreenOn = true;
                }
                // context is set to null on every normal exit so the task stops holding it.
                if (Load.isPhoneRinger) {
                    context = null;
                    return;
                }
                // определяем разницу во времени
                long timeDown = System.currentTimeMillis();
                // Переключаем проигрыватель без показа экрана блокировки
                if (Load.prefPowerDoubleClick && (timeDown - Load.longTimeScreenLock) < 700L) {
                    // Unlike onReceive, a double press here always uses testPause, with no check
                    // of prefPowerDoubleClickPlay.
                    WidgetControl.testPause(context);
                    context = null;
                    return;
                }

                Load.longTimeScreenLock = timeDown;
                boolean isLock = Load.prefLockScreenPowerAll || Load.prefLockScreenPower && Load.getScreenLockPlayer();
                if (isLock && !ScreenLock.isScreenLockShow) {

                    // Only screen off or screen on launches the lock screen; any other action set
                    // the screen-on flag above but goes no further.
                    boolean test = action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF);
                    test |= action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON);
                    if (test) {
                        try {
                            try {
                                Intent intnt = new Intent(context, ScreenLock.class);
                                intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intnt);
                            } catch (AndroidRuntimeException e2) {
                                // повторная попытка запуска в новой задаче
                                Intent intnt = new Intent(context, ScreenLock.class);
                                intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intnt);
                            }
                        } catch (Exception e) {
                        } catch (VerifyError e2) {
                        }
                    }
                }
                context = null;
            } catch (Exception e) {
            }
        }

    }
}
