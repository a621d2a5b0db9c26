package com.cysavik.player;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.lang.ref.WeakReference;
import java.util.Random;

public class Load extends Activity {
  public static volatile int ID_FOR_PLAYER_AND_EQUALIZER = 1234;
  public static volatile int ID_FOR_PLAYER_AND_EQUALIZER_JOB = -1;
  public static volatile int ID_FOR_PLAYER_AND_EQUALIZER_MP;
  static Handler h_testPauseLongStop;
  /**
   * In milliseconds, and -1 while unknown.
   */
  public static int mediaPlayerDuration = -1;
  public static int prefActionMediaPlayer = 1;
  public static SharedPreferences preferences;
  public static String savePauseForFile = "";
  public static long savePauseForDuration = 0L;
  public static boolean prefPowerWakeLock = true;
  public static String prefEndPlayList = "";
  public static boolean prefVisualizerOn = false;
  public static boolean prefScrobling = true;

  public static int count_updateNotificationProfOfMain = 0;
  public static volatile int nowPlayPositionForMain = -1;
  public static volatile boolean is_ServiceMainPlayerStart = false;
  public static volatile int id_hPreferencesPauseAsynk = 0;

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

  /**
   * Read by setPauseOff and the delayed long-pause stop to keep playback state untouched during a
   * call.
   */
  public static boolean isPhoneRinger = false;

}
