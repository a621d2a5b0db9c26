package com.cysavik.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Load extends Activity {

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
	
	public static AlarmManager alarmTimer = null;
	public static AlarmManager alarmTime = null;
	public static long POWER_TIMER_SYSTEM_TIME = 0;
	public static boolean POWER_TIMER = false;
	
	private static Handler h_Timer = null;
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
	
	public static SharedPreferences preferences;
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
	private static Thread scanerMediaFilesThread;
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
	}
	public static String prefEmail = "";
}
