/*
 * Plays audio from a folder list or a song list through one static MediaPlayer, kept in static
 * fields of a bare Android service that the other screens read and call directly. createMPNew is
 * the entry point: it checks storage and the file, pauses or stops the other players, and runs
 * createMPFolderAsync, which prepares and starts the player off the main thread and then, back on
 * the main thread, attaches the completion and error listeners and refreshes the UI, notification,
 * widget and history. Completion and errors lead to createNextMPFolder or setPlayOnError, which
 * choose the next path from rowFolder, rowSong or the YandexDisk rows by shuffle and repeat mode
 * and call createMPNew again. The flags isMPinWORK and isCreateMP and the counters
 * id_NowFolderPlayer and id_createMPNewHandlerAsynk let a newer request override async work that
 * is still in flight. iMPNextError counts failures in a row so that a run of bad files ends in a
 * stop instead of an endless chain.
 */
package com.cysavik.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cysavik.player.Cloud;
import com.cysavik.player.Load;
import com.cysavik.player.LoadEqualizer;
import com.cysavik.player.Main;
import com.cysavik.player.OpenFolder;
import com.cysavik.player.R;
import com.cysavik.player.Radio;
import com.cysavik.player.RowBackPosition;
import com.cysavik.player.RowFolder;
import com.cysavik.player.RowSong;
import com.cysavik.player.ScreenLock;
import com.cysavik.player.ServiceWidget;
import com.cysavik.player.ServiceYndexDisk;
import com.cysavik.player.Tabs;
import com.cysavik.player.UtilsReadArt;
import com.cysavik.player.WidgetControl;
import com.cysavik.player.YandexDisk;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ServiceFolderPlayer extends Service
{
	private static final String TAG = "Player::ServiceFolder";
    private static final boolean isTAG = false;
    
    /**
     * Set in onStartCommand; testIssetPlayerAsynk uses it to call stopForeground from static code.
     */
    public static Service iService;    
    /**
     * Application context taken in onCreate, onStart and onStartCommand; createMPFolderAsync
     * prefers it over the context its caller passes.
     */
    public static Context context;
	/**
	 * Folder list played when OpenFolder.CODE_MP_FOLDER is 1. The shuffle search skips index 0: a
	 * random 0 is raised to 1 and the scan wraps back to 1.
	 */
	public static ArrayList<RowFolder> rowFolder;	
	/**
	 * Song list played when OpenFolder.CODE_MP_FOLDER is 2; getPositionPlaySong indexes it for the
	 * scrobble broadcast, the Bluetooth tags and the cover-art check.
	 */
	public static ArrayList<RowSong> rowSong;
	/**
	 * Snapshot of rowFolder taken after a successful start. Next-track selection restores it when
	 * the current path is no longer in rowFolder and the fallback entry cannot be played.
	 */
	public static ArrayList<RowFolder> rowFolderOLD;	
	/**
	 * True from onStart until onDestroy; createNextMPFolderFirstLoad starts the service only while
	 * it is false.
	 */
	public static boolean isServiceFolderPlayer;
	public static boolean isServiceFolderPlayerVideo;
	/**
	 * Sends createNextMPFolder to createNextMPFolderYDisk, and lets the completion listener reload
	 * a local file that grew during playback.
	 */
	public static boolean isYdisk;
	
	/**
	 * Set after prepare from the player's video size when prefVideoShow is on and the width is
	 * positive; otherwise 0 with mediaPlayerHeight.
	 */
	public static int mediaPlayerWidth;
	public static int mediaPlayerHeight;
	
	/**
	 * A/B repeat state. Each createMPFolderAsync constructor clears the flag and start, end and
	 * path. While the flag is set, completion seeks back to abRepeateStart.
	 */
	public static boolean isABRepeate;
	public static long abRepeateStart;
	public static long abRepeateEnd;
	public static String abRepeatePath;
	public static long abRepeateDurration;
	
	/**
	 * Set when a createMPFolderAsync is built and cleared once prepare succeeds or onPostExecute
	 * runs; while it is set, createMPNew treats the player as busy and retries later.
	 */
	public static volatile boolean isCreateMP;
	
	static volatile boolean isCreateMPNewHandler;
	/**
	 * The one player shared by all code here. It is created in createMPFolderAsync.onPreExecute,
	 * used from background and main threads, and released and set to null by mpStopAndReset or
	 * mpStopAsynk.
	 */
	public static volatile MediaPlayer mediaPlayerFolder;
	/**
	 * Generation counter for delayed retries. Each createMPNewHandlerAsynk stores the value it
	 * raised it to and runs only if no one raised it again during its 500 ms wait, so createMPNew,
	 * onPreExecute or a newer retry cancels older pending ones.
	 */
	public static volatile int id_createMPNewHandlerAsynk;
	/**
	 * Generation counter for loads. createMPNew and the createMPFolderAsync constructor both raise
	 * it; a task whose stored idNOW no longer matches neither starts the player nor does its
	 * post-load work.
	 */
	public static int id_NowFolderPlayer = 0;
	
	/**
	 * The last three paths that started, newest first, shifted on each successful load.
	 */
	public static String OLD_PLAY_SONG_1;
	public static String OLD_PLAY_SONG_2;
	public static String OLD_PLAY_SONG_3;
	
	static int iAutoNextRepeate = 0;
	/**
	 * Path of the current or chosen track. Selection code sets it before loading and the
	 * createMPFolderAsync constructor sets it again; listeners compare against it to ignore a
	 * player that has been replaced. stopMPFolder empties it.
	 */
	public static String absolutePathForPlay = "";

	/**
	 * File size when the load began; the completion listener compares it with the current size
	 * when isYdisk is set.
	 */
	public static long lFileSizeForPlay = 0L;
	
	public static boolean boolMPMainPauseOff;
	/**
	 * Busy retries in a row for createMPNew; the third attempt forces the flags clear instead of
	 * waiting again.
	 */
	public static int iErrorStartMP;
	
    /**
     * Failures in a row. createNextMPFolder stops above 20, createBackMPFolder stops above 50 and
     * setPlayOnError reloads only below 100; createMPNew sets it to 0 once the file is found.
     */
    public static int iMPNextError = 0;
    /**
     * Guards against re-entry: createNextMPFolder and createBackMPFolder return at once while it
     * is set, so each caller that chains into them clears it first.
     */
    private static boolean isMPinWORK;
	/**
	 * Samples in a row in which testIssetPlayerAsynk found no playing player.
	 */
	private static int iCountNotPlaying;

    @Override
    public void onCreate()
    {    	
    	try{  
	    	context = getApplicationContext();
    	}catch(Exception e){}
    }

    @Override
    public void onStart(Intent intent, int startid)
    {     	
    	context = getApplicationContext();
    	
    	isServiceFolderPlayer = true;
    }

    @Override
	public IBinder onBind (Intent intent)
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		isServiceFolderPlayer = false;
		stopForeground(true);
	}
	
	@Override
    public int onStartCommand(Intent intent, int startId, int startid)
    {
    	// START_NOT_STICKY: if the process is killed, the system does not restart the service on
    	// its own; playback state lives only in the static fields.
    	iService = ServiceFolderPlayer.this;
    	
    	if(context == null) 
    		context = getApplicationContext();
    	
    	return Service.START_NOT_STICKY;
    }	
	
	//====================================================================================
	public static boolean isPlay()
	{
		// isPlaying throws IllegalStateException on a released or errored player; any such throw
		// is caught here and reported as not playing.
		try{ 
			if (mediaPlayerFolder != null) 
		    	return mediaPlayerFolder.isPlaying(); 
		}catch (Throwable e) {} 
	    
	    return false;
	}
	
	public static int get_id_NowFolderPlayer()
	{
		return ServiceFolderPlayer.id_NowFolderPlayer;
	}
	
	/**
	 * Loads and starts absolutePath, or only prepares it when play is not "play", optionally from
	 * durationGo milliseconds. The real work runs in createMPFolderAsync; this method checks the
	 * file, stops the main, radio and cloud players, makes sure the service runs and guards
	 * against a load already in progress.
	 */
	public static void createMPNew(Context context, String absolutePath, 
			final String play, long durationGo, boolean isHttp)
 	{
		Load.setLog(TAG, "createMPNew");
		
		// Storage is checked only after an earlier failure: with iMPNextError above 0 and no
		// readable storage, the request is dropped.
		if(iMPNextError > 0)
		{
			if(! ServiceFolderPlayer.getReadSDCard()) 
				return;
		}
		
		// Nothing is loaded while Load.isPhoneRinger is set.
		if(Load.isPhoneRinger)
    		return;
   
		// Raising both counters makes in-flight loads and pending retries from earlier requests
		// stand down when they next check.
		id_NowFolderPlayer++;
		id_createMPNewHandlerAsynk++;
		Load.setLog(TAG, "createMPNew 2 "+absolutePath);
   		
   		//защита на ошибки
	   	File file = new File(absolutePath);
	   	// A missing local file counts as a failure and moves on to the next track, which calls
	   	// back here. After 21 missing files in a row createNextMPFolder stops instead. Remote
	   	// paths skip the check.
	   	if(! isHttp)
	   	{	
		   	if(! file.exists())
		   	{
		   		iMPNextError++;
		   		createNextMPFolder(context, false);
	   		
		   		Load.setLog(TAG, "createMPNew next");
		   		return;
		   	}
		}
	   	
	   	iMPNextError = 0;
	   	Load.setLog(TAG, "createMPNew 3");
	   	
	   	// Size is recorded for the isYdisk growth check in the completion listener.
	   	if(file.exists())
	   		lFileSizeForPlay = file.length();
	   	
	   	//останавливаем основной аудио-плеер	   	
	   	try
	   	{
		   	// Pauses the main player first, outside the busy guard, so it goes quiet even when
		   	// this call only schedules a retry.
		   	if(ServiceMainPlayer.mediaPlayer != null) 	
		   		if(ServiceMainPlayer.mediaPlayer.isPlaying()) 
		   			ServiceMainPlayer.mediaPlayer.pause();
	   	}
	   	catch(Throwable e) {e.printStackTrace();}
	   	
		// Guards only the synchronous part of the start; once createMPFolderAsync exists,
		// isCreateMP tracks it.
		if(! isMPinWORK)
		{
			isMPinWORK = true;
			
			try
			{					   	
	 		   	try
	 		   	{
	 		   		if(ServiceMainPlayer.mediaPlayer != null)
	 				{
	 		   			// Stops the main player through ServiceMainPlayer's own mpStopAsynk on the
	 		   			// thread pool and stops that service.
	 		   			new ServiceMainPlayer.mpStopAsynk().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
	 		   			
	 		   			context.stopService(new Intent(context, ServiceMainPlayer.class));
	 		   		}
	 		   	}
	 		   	catch(Throwable e) {e.printStackTrace();}
	 		   	
	   			// startService can throw when the app is in the background on newer Android
	   			// versions. The fallback opens WidgetControl with isFinishAfterStart set and then
	   			// starts the service again.
	   			try{ if(context != null) { context.startService(new Intent(context, ServiceFolderPlayer.class));}
	   			}catch(Throwable e)
	   			{
	   				e.printStackTrace();
	   				try{ 
		   				if(context != null) 
		   				{    	
							WidgetControl.isFinishAfterStart = true;
							Intent intentOpen = new Intent(context, WidgetControl.class);
							intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentOpen);
							
							context.startService(new Intent(context, ServiceFolderPlayer.class));
		   				}
	   				}catch(Throwable ex){ex.printStackTrace();}
	   			}	     		   
	 		   	
	 		    //Радио - Останавливаем радио и наскока качается и воспроизвдиться
	 		    if(Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) 
	 			   Radio.pubStopPlaying();
	 			
	 		    //Облако - Останавливаем облачный плеер
	 		    if(Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) 
	 			   Cloud.pubStopPlaying(context);
	 		    
				// A null or empty path loads nothing and only releases the busy flag.
				if(absolutePath != null && ! absolutePath.equals(""))
				{
					isServiceFolderPlayerVideo = false;
					mediaPlayerWidth = 0;
					mediaPlayerHeight = 0;
					
					// Normal path: no other load is preparing.
					if(! isCreateMP)
					{
						iErrorStartMP = 0;
						id_createMPNewHandlerAsynk++;
						
						//если значение равно нулю
						if(durationGo == 0)
						{
							try
							{
								// With a zero start position and no existing player, resumes from
								// the saved pause offset if the saved file matches. Example:
								// savePauseForFile "/music/a.mp3" and savePauseForDuration 61000 →
								// the load starts at 61000 ms. When CODE_MP_FOLDER is 1, the
								// parent folder is also saved as prefOldPathFolder.
								if(mediaPlayerFolder == null && Load.savePauseForDuration > 0)
								{
									if(absolutePath.toLowerCase().equalsIgnoreCase(Load.savePauseForFile))
									{
										durationGo = Load.savePauseForDuration;
									}
								}
							}catch(Exception e){}
						}					
					
						new createMPFolderAsync(context, absolutePath, play, durationGo, isHttp)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
						
						//создаем параметры для OpenFolder
						if(OpenFolder.CODE_MP_FOLDER == 1)
							Load.preferences.edit().putString("prefOldPathFolder", file.getParent()).commit();
						
						try{
							Load.registerHeadsetReceiverCTXTest(context, false);
						}catch(Throwable t){t.printStackTrace();}
					}
					else
					{
						// Another load is still preparing. The first two attempts wait 500 ms
						// through createMPNewHandlerAsynk. The third clears isCreateMP and calls
						// again at once. Example: iErrorStartMP 1 and 2 → delayed retry; 3 →
						// forced load.
						isMPinWORK = false;
						
						iErrorStartMP++;
						if(iErrorStartMP < 3)
						{
							new createMPNewHandlerAsynk(context, absolutePath, play, durationGo, isHttp)
								.execute(new Boolean[]{});
							return;
						}
						else
						{
							isCreateMP = false;
							id_createMPNewHandlerAsynk++;
							createMPNew(context, absolutePath, play, durationGo, isHttp);
						}
					}
				}
				else
				{
					isMPinWORK = false;
				}
			}
			catch (Exception e)	{isMPinWORK = false;}
			catch (Error e) {isMPinWORK = false; }
			
			// Cleared even when one of the catch blocks above already ran, so a failure here never
			// leaves the guard stuck.
			isMPinWORK = false;
		}
		else
		{
			// Reached while isMPinWORK is still set; it uses the same retry budget, and at the
			// third attempt both flags are cleared before calling again.
			iErrorStartMP++;
			if(iErrorStartMP < 3)
			{
				new createMPNewHandlerAsynk(context, absolutePath, play, durationGo, isHttp)
					.execute(new Boolean[]{});
			}
			else
			{
				isMPinWORK = false;
				isCreateMP = false;
				id_createMPNewHandlerAsynk++;
				createMPNew(context, absolutePath, play, durationGo, isHttp);
			}
		}
	}
	
	public static int get_id_createMPNewHandlerAsynk()
	{
		return id_createMPNewHandlerAsynk;
	}
	
	/**
	 * Attaches the completion and error listeners for one loaded track. absolutePath and play are
	 * captured, so each listener can tell whether its player is still current. Any throw,
	 * including a null player, is swallowed.
	 */
	public static void setCompletionListener(final Context context, final String absolutePath, final String play)
	{
		Load.setLog(TAG, "setCompletionListener");
		
		Load.setLog(TAG, "setCompletionListener "+absolutePath);
		
		try
		{
			// Resets Load's buffer counters for the new track before the listeners exist.
			Load.iErrorBufferTimeOut = 0;
			Load.testBufferEqualsPathBool = 0;
			Load.testBufferEqualsPathStr = null;
			
			mediaPlayerFolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) 
				{
					try
					{
						// A/B repeat: when the start point lies inside the track, seeks back to it
						// and restarts instead of advancing.
						if(isABRepeate)
						{
							if(abRepeateStart > 0 && abRepeateStart < mediaPlayerFolder.getDuration())
							{
								mediaPlayerFolder.seekTo((int)abRepeateStart);
								
								//настоящая скорость 
								try{ 
									// Speed and pitch need PlaybackParams (API 23+); both are
									// applied again before start, as createMPFolderAsync does
									// after prepare.
									if(Load.SDK_INT >= 23 && Load.SPEED_MEDIA_PLAYER != 1.0f)
									{
										mediaPlayerFolder.setPlaybackParams(mediaPlayerFolder.getPlaybackParams().setSpeed(Load.SPEED_MEDIA_PLAYER));
									}							
								}catch (Throwable e) {}
								
								// настоящий тон 
								try{ 
									if(Load.SDK_INT >= 23 && Load.TONE_MEDIA_PLAYER != 1.0f)
									{
										mediaPlayerFolder.setPlaybackParams(mediaPlayerFolder.getPlaybackParams().setPitch(Load.TONE_MEDIA_PLAYER));
									}
								}catch (Throwable e) {}					
								
								mediaPlayerFolder.start();
								return;
							}						
						}
						
						//для ydisk
						if(isYdisk)
						{
							// For YandexDisk playback the local file may still be downloading. If
							// it grew since the load, the same file is loaded again from the
							// current position instead of advancing. Example: 2 MB at load, 5 MB
							// now, position 93000 → createMPNew(path, "play", 93000).
							try{
								File fileTest = new File(absolutePath);
								if(fileTest.exists() && lFileSizeForPlay < fileTest.length())
								{
									int iCurrentPosition = mediaPlayer.getCurrentPosition();
									isMPinWORK = false;
									ServiceFolderPlayer.createMPNew(context, absolutePath, "play", iCurrentPosition, false);
									return;
								}
							}catch(Throwable t){t.printStackTrace();}						
						}

						//защита для двойного вызова одной позиции
						if(absolutePathForPlay.equalsIgnoreCase(absolutePath) 
								&& play.equals("play"))
						{
							
						}
						else
						{
							// A listener from a replaced player, or from a load without "play",
							// stops here without advancing.
							return;
						}						
						
						// Both values are read before createNextMPFolder changes
						// absolutePathForPlay, so they still describe the finished track.
						int durationHistory = Load.mediaPlayerFolderDuration;
						int positionEnded = ServiceFolderPlayer.getPositionPlaySong();
						
						iMPNextError = 0;
						// Read before advancing, so the end-of-play record and the scrobble are
						// written with the values they had for the finished track.
						String strNowPlayingHistoryPath = Load.HISTORY_NOW_PLAYING_PATH;
							
						// Cleared so createNextMPFolder does not return early.
						isMPinWORK = false;
						createNextMPFolder(context, false);
						
						Load.voidInsertPlayEndDBHistory(context, strNowPlayingHistoryPath);

						//внешний плагин плеера
						if(Load.prefScrobling && OpenFolder.CODE_MP_FOLDER == 2 && durationHistory > 0)
						{
							// Scrobble broadcast for the finished track, with state 3 and the
							// duration in whole seconds, sent only in song-list mode.
							int position = positionEnded;
							
							if(ServiceFolderPlayer.rowSong != null)
								if(ServiceFolderPlayer.rowSong.size() > 0)
								if(ServiceFolderPlayer.rowSong.size() > position)
								{
									Intent iMusicService = new Intent("com.adam.aslfms.notify.playstatechanged");									
									iMusicService.putExtra("state", 3);
									iMusicService.putExtra("app-name", "PlayerDreams");
									iMusicService.putExtra("app-package", "com.cysavik.player");
									iMusicService.putExtra("artist", ServiceFolderPlayer.rowSong.get(position).artist);
									iMusicService.putExtra("album", ServiceFolderPlayer.rowSong.get(position).album);
									iMusicService.putExtra("track", ServiceFolderPlayer.rowSong.get(position).name);
									iMusicService.putExtra("duration", durationHistory/1000);
									
									context.sendBroadcast(iMusicService);
								}
						}
						
						// Read again after advancing: createNextMPFolder has already set
						// absolutePathForPlay to the next track, so the Bluetooth tags describe
						// that track with a 1-based index and the list size.
						int position = ServiceFolderPlayer.getPositionPlaySong();
						Load.tagsBluetoothSendChange(context, 1L,  ServiceFolderPlayer.rowSong.get(position).name, ServiceFolderPlayer.rowSong.get(position).artist, ServiceFolderPlayer.rowSong.get(position).album, false, ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000, (position+1), ServiceFolderPlayer.rowSong.size());
					}catch(Throwable e){}				

				}
			});
				
			// Acts only for the current path and hands the current position to setPlayOnError.
			// Returning false means the platform also calls the completion listener.
			mediaPlayerFolder.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{								
					if(absolutePathForPlay.equalsIgnoreCase(absolutePath))
					{
						int iCurrentPosition = mp.getCurrentPosition();
						isMPinWORK = false;
						ServiceFolderPlayer.setPlayOnError(context, absolutePath, play, iCurrentPosition);
					}					
					
					return false;
				}
			});
		}catch(Exception e){}
	}
	
	/**
	 * Last path that failed in playback or prepare; shared by setPlayOnError and
	 * createMPFolderAsync's ERR_PREPARE handling.
	 */
	static String playOnErrorPath = "";
	/**
	 * First error on a path: stops the player, saves the position plus 500 ms as the pause resume
	 * point, and reloads the same path from iCurrentPosition. Example: error at 42000 ms →
	 * savePauseForDuration 42500, reload at 42000.
	 */
	private static void setPlayOnError(Context context, String playOnErrorPathLook, String play, int iCurrentPosition)
	{
		
		try
		{
			// A second error on the same path gives up on that file and advances in "play" mode.
			// playOnErrorPath is never cleared, so any later error on a path
			// already recorded also skips.
			if(playOnErrorPath != null && playOnErrorPath.length() > 0 && 
					playOnErrorPath.equalsIgnoreCase(playOnErrorPathLook))
			{
				// Loads that were only preparing do not advance; only "play" moves to the next
				// track.
				if(play.equals("play"))
				{
					iMPNextError = 0;
					isMPinWORK = false;
					createNextMPFolder(context, false);
				}
				return;
			}
			else
			{
				playOnErrorPath = playOnErrorPathLook;
			}
		}catch(Throwable t){}
		
		//на случай если во время проигрывания произошла ошибка
		try
		{
			// The reload runs only while fewer than 100 failures are counted.
			isMPinWORK = false;
			iMPNextError++;
			if(iMPNextError < 100)
			{
				//остановка и очистка текущего плеера
				mpStopAndReset(context);
				
				try
				{  	
					//сохраняем позицию для продолжения
			 		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			 		// The file is stored in lower case; createMPNew compares it with
			 		// equalsIgnoreCase.
			 		Load.savePauseForDuration = (iCurrentPosition + 500);
			 		Load.savePauseForFile = absolutePathForPlay.toLowerCase();
			 		preferences.edit().putString("prefSavePauseForFile", Load.savePauseForFile).commit();
			 		preferences.edit().putLong("prefSavePauseForDuration", Load.savePauseForDuration).commit();
				}catch(Exception t){}
				
				isMPinWORK = false;
				createMPNew(context, playOnErrorPathLook, play, iCurrentPosition, false);
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Starts the current player with optional fade-in. The first setVolumeUpStart call drops the
	 * volume before start, and the second call, after start, begins the ramp.
	 */
	public static void mpStartAndVolumeUpStart() 
    {
		try
		{
			Load.setLog(TAG, "mpStartAndVolumeUpStart");
			
			//в настройе плеверов
			if(Load.prefVolumeUpTimer)
				setVolumeUpStart(absolutePathForPlay, false);	
			
			//стартуем на проигрывание
			mediaPlayerFolder.start();
			
			//в настройе плеверов
			if(Load.prefVolumeUpTimer)
				setVolumeUpStart(absolutePathForPlay, true);				
		}catch(Throwable t){t.printStackTrace();}
    }
	
	/**
	 * Sets the starting volume from the balance prefs. With prefVolumeUpTimer on, each channel
	 * starts at 0.01 (capped by its balance), and isDefVolAfter starts a 0.05-per-100 ms ramp;
	 * with it off, the full balance is applied. Only the current path is affected.
	 */
	private static void setVolumeUpStart(final String absolutePath, final boolean isDefVolAfter)
    {
		try
		{
			Load.setLog(TAG, "setVolumeUpStart "+absolutePath);
			
			if(mediaPlayerFolder != null)
				if(absolutePathForPlay.equalsIgnoreCase(absolutePath))
				{	
					// Balance prefs run 0–10 and are scaled to 0–1. Example: left 10, right 7 →
					// lMax 1.0, rMax 0.7.
					final float lMax = (float)(Load.preferences.getInt("prefMediaBalanceLeft", 10)) / 10.0f;
					final float rMax = (float)(Load.preferences.getInt("prefMediaBalanceRight", 10)) / 10.0f;
					
					//лишь баланс -----------------------------------------------------
					float lrUp = 0.01f;
					
					if(Load.prefVolumeUpTimer)
					{	
						if((lMax >= lrUp) & (rMax >= lrUp))
							mediaPlayerFolder.setVolume(lrUp, lrUp);
						else if(lMax >= lrUp)
							mediaPlayerFolder.setVolume(lrUp, rMax);
						else if(rMax >= lrUp)
							mediaPlayerFolder.setVolume(lMax, lrUp);
						
						//плавное нарастание громкости
						if(isDefVolAfter)
							setVolumeUp(absolutePath, lMax, rMax, lrUp, 0.05f, 100);
					}
					else
					{
						mediaPlayerFolder.setVolume(lMax, rMax);
					}
				}
		}catch(Throwable t){t.printStackTrace();}
    }
	
	/**
	 * Main-thread handler shared by all ramps; each setVolumeUp first clears its queue, so only
	 * one ramp runs.
	 */
	static Handler h_volumeUp;
	/**
	 * One fade step. Each channel is set to lrUp or its balance limit, whichever is lower; then
	 * the next step is posted with lrUp+step. Example with step 0.05 from 0.01: the 20th step
	 * reaches 1.01, takes the above-1.0 branch to set full balance, and ends the ramp after about
	 * 2 s. The ramp also ends when playback stops or the path changes.
	 */
	private static void setVolumeUp(final String absolutePath, final float lMax, 
			final float rMax, final float lrUp, final float step, final int sleep)
    {
		try
		{
			Load.setLog(TAG, "setVolumeUp("+lrUp+") lMax="+lMax+", rMax="+rMax);
			
			if(h_volumeUp != null)
				h_volumeUp.removeCallbacksAndMessages(null);
			
			if(isPlay())
				if(absolutePathForPlay.equalsIgnoreCase(absolutePath))
				{
					//лишь баланс -----------------------------------------------------
					if(lrUp > 1.0f)
					{
						if((lMax >= 1.0f) & (rMax >= 1.0f))
							mediaPlayerFolder.setVolume(1.0f, 1.0f);
						else if(lMax >= 1.0f)
							mediaPlayerFolder.setVolume(1.0f, rMax);
						else if(rMax >= 1.0f)
							mediaPlayerFolder.setVolume(lMax, 1.0f);
					}
					else
					{
						if((lMax >= lrUp) & (rMax >= lrUp))
							mediaPlayerFolder.setVolume(lrUp, lrUp);
						else if(lMax >= lrUp)
							mediaPlayerFolder.setVolume(lrUp, rMax);
						else if(rMax >= lrUp)
							mediaPlayerFolder.setVolume(lMax, lrUp);
					}
					
					// Only steps below 1.0 schedule another one.
					if(lrUp < 1.0f)
					{
						if(h_volumeUp == null) 
						{ 
							h_volumeUp = new Handler(Looper.getMainLooper()); 
						}
						h_volumeUp.postDelayed(new Runnable()
						{ 
							@Override 
							public void run() 
							{
								ServiceFolderPlayer.setVolumeUp(absolutePath, lMax, rMax, (lrUp+step), step, sleep);
							}							
						}, sleep);	
					}
				}
		}catch(Throwable t){t.printStackTrace();}
    }
	
	/**
	 * Case-insensitive linear search of rowFolder for absolutePathForPlay; returns -1 when the
	 * list is null or empty or the path is absent.
	 */
	public static int getPositionPlayFolder()
	{
		int id = -1;
		
		try
		{
			if(rowFolder != null)
			if(rowFolder.size() > 0)
			for(int i = 0; i < rowFolder.size(); i++) 
			{    				
				try
				{
					if(absolutePathForPlay.equalsIgnoreCase(rowFolder.get(i).getAbsolutePath()))
					{
						id = i;
						break;
					}
				}catch (Exception e) {}
			}
		}catch (Exception e) {}
		
		return id;
	}
	
	/**
	 * Same search over rowSong; returns -1 when not found.
	 */
	public static int getPositionPlaySong()
	{
		int id = -1;
		
		try
		{
			if(rowSong != null)
				if(rowSong.size() > 0)
					for(int i = 0; i < rowSong.size(); i++) 
					{    				
						try
						{
							if(absolutePathForPlay.equalsIgnoreCase(rowSong.get(i).absolutePath))
							{
								id = i;
								break;
							}
						}catch (Exception e) {}
					}
		}catch (Exception e) {}
    	
    	return id;
	}
	
	/**
	 * Starts playback on first load. It resolves a context when none is given, makes sure the
	 * service is running, then resumes absolutePathForPlay from the saved pause offset or, without
	 * a path, advances with createNextMPFolder.
	 */
	public static void createNextMPFolderFirstLoad(Context contextHere, boolean isFull)
	{
		try
		{
			if(contextHere == null)
			{
				// Fallback order for the context: this service, the main player service, then the
				// OpenFolder and Main instances.
				if(contextHere == null && ServiceFolderPlayer.context != null) contextHere = ServiceFolderPlayer.context;
				if(contextHere == null && ServiceMainPlayer.context != null) contextHere = ServiceMainPlayer.context;
				if(contextHere == null && OpenFolder.getInstance() != null) contextHere = OpenFolder.getInstance().getApplicationContext();
				if(contextHere == null && Main.getInstance() != null) contextHere = Main.getInstance().getApplicationContext();
			}
					
			if(contextHere != null)
				try{ 
					if(! isServiceFolderPlayer) contextHere.startService(new Intent(contextHere, ServiceFolderPlayer.class));
				}catch(Throwable e)
				{
					e.printStackTrace();
					try{ 
						if(contextHere != null) 
						{            
	             			if(! isServiceFolderPlayer) 
	             			{
			    				WidgetControl.isFinishAfterStart = true;
			    				Intent intentOpen = new Intent(contextHere, WidgetControl.class);
			    				intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				contextHere.startActivity(intentOpen);					
			    				contextHere.startService(new Intent(contextHere, ServiceFolderPlayer.class));
	             			}
						}
					}catch(Throwable ex){ex.printStackTrace();}
      			}
			
			// A known current path is reloaded, using savePauseForDuration whenever it is
			// positive.
			if(absolutePathForPlay != null && absolutePathForPlay.length() > 0)
			{
				long fromPosition = 0L;
				if(Load.savePauseForDuration > 0)
					fromPosition = Load.savePauseForDuration;
				ServiceFolderPlayer.createMPNew(contextHere, absolutePathForPlay, "play", fromPosition, false);	
			}
			else
			{
				ServiceFolderPlayer.createNextMPFolder(contextHere, isFull);
			}
		}catch(Exception e){}
	}
	
	/**
	 * Next track for YandexDisk rows. Finds the type-3 row whose localPath is playing and steps to
	 * i+1, or i-1 in back mode, wrapping to the first or last type-3 row. A fully copied local
	 * file is played through OpenFolder in folder mode; otherwise the row is marked and a download
	 * is requested.
	 */
	public static void createNextMPFolderYDisk(Context context, boolean isFull)
	{
		try
		{
			if(YandexDisk.rowYandexDisk == null)
				return;
			
			if(YandexDisk.rowYandexDisk.size() <= 0)
				return;
			
			//----------------------------------------------------------------------------
			int idFirstSignal = -1;
			// idFirstSignal is the current row; idWork the candidate next row.
			int idWork = -1;
			for(int i = 0; i < YandexDisk.rowYandexDisk.size(); i++)
			{
				try
				{				
					if(YandexDisk.rowYandexDisk.get(i).type == 3 &&
							absolutePathForPlay.equalsIgnoreCase(YandexDisk.rowYandexDisk.get(i).localPath))
					{						
						if(idFirstSignal < 0)
							idFirstSignal = i;
						
						if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK)
							idWork = i-1;
						else
							idWork = i+1;
						
						if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK)
							if(idWork < 0)
								if(YandexDisk.rowYandexDisk.size() > 0)
								for(int i2 = (YandexDisk.rowYandexDisk.size() - 1); i2 >= 0; i2--)
								{
									if(YandexDisk.rowYandexDisk.get(i2).type == 3)
									{									
										idWork = i2;
										break;
									}
								}
						
						// Past the end wraps to the first type-3 row. Example: rows [x, a(3),
						// b(3)] with b playing → idWork 3 → wraps to 1.
						if(idWork >= YandexDisk.rowYandexDisk.size())
							if(YandexDisk.rowYandexDisk.size() > 0)
							for(int i2 = 0; i2 < YandexDisk.rowYandexDisk.size(); i2++)
							{
								if(YandexDisk.rowYandexDisk.get(i2).type == 3)
								{									
									idWork = i2;
									break;
								}
							}
						
						break;
					}
											
				}catch(Throwable t){t.printStackTrace();}					
			}
			
			//если следующей позиции нет - остаемся на текущей
			int idPlay = idFirstSignal;
			// An in-range candidate wins. A negative candidate keeps the current row when that row
			// was found, so the current track stays. When nothing matched, idPlay ends up -1.
			if(idWork >= 0 ? idWork < YandexDisk.rowYandexDisk.size() : idFirstSignal < 0)
				idPlay = idWork;
			
			//----------------------------------------------------------------------------
			if(idPlay >= 0)
			if(YandexDisk.rowYandexDisk.get(idPlay).isLocalCopy & YandexDisk.rowYandexDisk.get(idPlay).isLocalCopyLength)
			{
				OpenFolder.CODE_MP_FOLDER = 1;
				OpenFolder.createMPNew(context, YandexDisk.rowYandexDisk.get(idPlay).localPath, "play", 0, false, true);
			}
			else 
			{		
				//опция - скачивания
				YandexDisk.rowYandexDisk.get(idPlay).isChange = true;
				ServiceYndexDisk.setDownload(context, YandexDisk.rowYandexDisk.get(idPlay).absolutePath, true);
			}
		}catch(Throwable t){t.printStackTrace();}
	}
	
    /**
     * Advances to the next track and calls createMPNew with it. Order: busy and error guards,
     * YandexDisk routing, Load.setNextPositionOfRow, repeat-off and repeat-one, then a choice by
     * list type (folder or songs) and by shuffle mode (shuffle, back or forward). isFull skips the
     * repeat-off stop, the repeat-one replay and the end-of-list circle stop.
     */
    public static void createNextMPFolder(Context context, boolean isFull)
    {
    	// A load is in its synchronous start; callers that chain here clear isMPinWORK first.
    	if(isMPinWORK) return;
    	
    	// More than 20 failures in a row ends playback instead of trying further files.
    	if(iMPNextError > 20) 
    	{
    		stopMPFolder(context);
    		return;
    	}
    	
    	//ydisk
    	if(isYdisk)
    	{
    		createNextMPFolderYDisk(context, isFull);
    		return;
    	}	    	
    	
		//позиция перехода - выбор композиции
		if(Load.setNextPositionOfRow(context))
			return;
    	
    	// When Load.setNextPositionOfRow returns true, nothing more is done here. Otherwise, with
    	// repeat off, an automatic advance stops.
    	if(Load.CODE_REPEATE == Load.CODE_REPEATE_OFF && !isFull)
    	{
    		stopMPFolder(context);
    		return;
    	}	
    	
    	// Repeat-one replays the current path from 0, but only if it is a regular file not named
    	// "..".
    	if(Load.CODE_REPEATE == Load.CODE_REPEATE_ONE && !isFull)
    	{
    		//защита - если это не файл
    		if( (absolutePathForPlay != null) ? !absolutePathForPlay.equals("") : false)
			{
    			File fileTest = new File(absolutePathForPlay);
    			if(! fileTest.isFile() | (fileTest.getName().equals("..")) )
    			{
    				stopMPFolder(context);
    			}
    			else
    			{ 
    				createMPNew(context, absolutePathForPlay, "play", 0L, false);
    			}
			}
			else
			{
				stopMPFolder(context);
			}		    		
    		
    		return;
    	}
		
		// A null path, or an empty one when isFull, falls back to the last saved pause file.
		if( (absolutePathForPlay == null) ? true : (absolutePathForPlay.equals("") ? isFull : false))
		{
			absolutePathForPlay = Load.savePauseForFile;
		}
    	
		//FolderPlayer
    	if(OpenFolder.CODE_MP_FOLDER == 0) 
    	{
        	// With no list type set, restores it from prefActionMediaPlayer: 2 → folder list, 3 →
        	// song list. onPostExecute writes these same values through setActionMediaPlayer.
        	if(Load.prefActionMediaPlayer == 2)
        		OpenFolder.CODE_MP_FOLDER = 1;
        	else if(Load.prefActionMediaPlayer == 3)
        		OpenFolder.CODE_MP_FOLDER = 2;
    	}
    	
    	//Выполняем действие на конкретных плеерах
		if(OpenFolder.CODE_MP_FOLDER > 0)
		{
			// Folder list mode. Candidates must be regular files not ending in .m3u, .m3u8 or, in
			// shuffle, .cue. Example: "mix.m3u" has length 7 and ".m3u" at 3 = 7-4, so it is
			// rejected; "x.m3u8" passes the first test (1 < 2) but fails the second (1 = 6-5).
			if(OpenFolder.CODE_MP_FOLDER == 1)
			{
				if(rowFolder != null)
				if(rowFolder.size() > 0)
				{
					int id = 0;
					
					if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON)
					{
						try
						{
							if(rowFolder == null) return;
							// With only one entry, shuffle has nothing else to play and stops.
							if(rowFolder.size() == 1)
							{	
								stopMPFolder(context);
								return;
							}
							// With two entries, index 1 is the only shuffle candidate; if it is
							// not playable, nothing is loaded.
							if(rowFolder.size() == 2)
							{
								File fileEnd = new File(rowFolder.get(1).getAbsolutePath());
								if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
										fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
										fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5 &&
										fileEnd.getName().lastIndexOf(".cue")<fileEnd.getName().length()-4) 
								{
									absolutePathForPlay = rowFolder.get(1).getAbsolutePath();
								    iAutoNextRepeate = 0;
					        		rowFolder.get(1).counterRepeter++;
					        		createMPNew(context, absolutePathForPlay, "play", 
					        				rowFolder.get(1).getCurrentTime(), false);
						        }
								
								return;
							}
							else if(rowFolder.size() == 3)
							{
								// With three entries, shuffle alternates between indices 1 and 2.
								if(rowFolder.get(1).getAbsolutePath().equalsIgnoreCase(absolutePathForPlay))
								{
									File fileEnd = new File(rowFolder.get(2).getAbsolutePath());
									if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
											fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
											fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5 &&
											fileEnd.getName().lastIndexOf(".cue")<fileEnd.getName().length()-4) 
									{
										absolutePathForPlay = rowFolder.get(2).getAbsolutePath();
									    iAutoNextRepeate = 0;
						        		rowFolder.get(2).counterRepeter++;
						        		createMPNew(context, absolutePathForPlay, "play", 
						        				rowFolder.get(2).getCurrentTime(), false);
							        }
								}
								else
								{
									File fileEnd = new File(rowFolder.get(1).getAbsolutePath());
									if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
											fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
											fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5 &&
											fileEnd.getName().lastIndexOf(".cue")<fileEnd.getName().length()-4) 
									{
										absolutePathForPlay = rowFolder.get(1).getAbsolutePath();
									    iAutoNextRepeate = 0;
						        		rowFolder.get(1).counterRepeter++;
						        		createMPNew(context, absolutePathForPlay, "play", 
						        				rowFolder.get(1).getCurrentTime(), false);
							        }
								}
								
								return;
							}
							
							if(absolutePathForPlay == null)
								absolutePathForPlay = "";
							
							// Random start index with three equally likely ranges. Example with
							// size 10: iRandomStep 0–9 → nextInt(5), 0–4; 10–19 → nextInt(9), 0–8;
							// 20–29 → nextInt(10). A 0 becomes 1.
							id = new Random().nextInt(rowFolder.size());
							
							int iRandomStep = new Random().nextInt(30);
							if(iRandomStep < 10)
							{
								id = new Random().nextInt(rowFolder.size()/2);
							}
							else if(iRandomStep < 20)
							{
								id = new Random().nextInt((rowFolder.size()/2) + ((rowFolder.size()/2)-1));
							}
							
							if(id == 0) id++;
							
							// Scans up to 20 entries from the start, wrapping to 1, for the
							// least-played playable entry other than the current one, and stops
							// early at a count of 0. Example counts 3, 1, 0 → the 0 is taken at
							// once. If nothing qualifies, idHere stays 1; 9999 is the starting
							// bound.
							int iStep = 20;
							if(iStep  > rowFolder.size()) iStep = rowFolder.size();
							int idHere = 1;
							int idTest = id;
																
							int idEndOld = 9999;
							
							//ищем композицию, которая проигрывалась реже всего
							for(int i = 0; i < iStep; i++)
							{		
								try{//защита от ошибок
								if(
										(rowFolder.get(idTest).counterRepeter < idEndOld) && 
										(!rowFolder.get(idTest).getAbsolutePath().equalsIgnoreCase(absolutePathForPlay)))
								{
									File fileEnd = new File(rowFolder.get(idTest).getAbsolutePath());
									if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
											fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
											fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5 &&
											fileEnd.getName().lastIndexOf(".cue")<fileEnd.getName().length()-4) 
									{
										idEndOld = rowFolder.get(idTest).counterRepeter;
										idHere = idTest;												
										if(idEndOld == 0) break;
									}
								}
									
								}catch(Throwable t){}
								
								idTest++;
								if(idTest >= rowFolder.size())
									idTest = 1;
							}
							
							id = idHere;								
							
							absolutePathForPlay = rowFolder.get(id).getAbsolutePath();
						    iAutoNextRepeate = 0;
			        		// Raising the play count makes this entry less likely on later
			        		// shuffles; playback resumes from the row's getCurrentTime.
			        		rowFolder.get(id).counterRepeter++;
			        		createMPNew(context, absolutePathForPlay, "play", 
			        				rowFolder.get(id).getCurrentTime(), false);
							
			        		return; //ок завершили
						}
						catch (Exception e)
						{
							// Fallback after any throw: random index 0..size-2 from position 0;
							// when nextInt throws (size 1), index 0.
							try{    					
								id = new Random().nextInt(rowFolder.size()-1);
							}catch(Exception ex){id = 0;}
							  
							absolutePathForPlay = rowFolder.get(id).getAbsolutePath();
						    iAutoNextRepeate = 0;
			        		createMPNew(context, absolutePathForPlay, "play", 0L, false);
			        		return; //ок завершили
						}
						catch (Error e)
						{									
							try{    					
								id = new Random().nextInt(rowFolder.size()-1);
							}catch(Exception ex){id = 0;}
							  
							absolutePathForPlay = rowFolder.get(id).getAbsolutePath();
						    iAutoNextRepeate = 0;
			        		createMPNew(context, absolutePathForPlay, "play", 0L, false);
			        		return; //ок завершили
						}
					}
					else if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK)
					{
						// Back mode: finds the current path and plays the previous entry. Index 0
						// wraps to the last entry unless CODE_REPEATE_CIRCLE is 1 and isFull is
						// false, which stops. The error flag stays true when the path is not in
						// the list.
						boolean error = true;
						int i = 0;
						while(i < rowFolder.size())
						{
							if(rowFolder == null)
							{
								error = true;
								stopMPFolder(context);
								break;
							}
							
							if(i >= 0)
							if(rowFolder.get(i).
									getAbsolutePath().equalsIgnoreCase(absolutePathForPlay))
							{
								try{
									error = false;
									
									// First entry reached: the previous one is the last entry.
									if(i == 0)
									{
										if(Load.CODE_REPEATE_CIRCLE == 1 && !isFull)
								    	{
								    		stopMPFolder(context);
								    		return;
								    	}
										
										id = rowFolder.size() - 1;
										
										absolutePathForPlay = rowFolder.get(id).getAbsolutePath();
										File fileEnd = new File(absolutePathForPlay);
										if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
												fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
												fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5) 
								    	{
											createMPNew(context, absolutePathForPlay, "play", 
													rowFolder.get(rowFolder.size() - 1).getCurrentTime(), false);									        	
							        	}					    			
						    			else
						    			{
						    				// absolutePathForPlay already names the skipped entry,
						    				// so the recursive call goes on from there; the
						    				// iMPNextError cap above limits how many are skipped.
						    				iMPNextError++;
						    				createNextMPFolder(context, isFull);									    				
						    			}									    			
									}
									else
									{
										id = i-1;
										
										absolutePathForPlay = rowFolder.get(id).getAbsolutePath();
										File fileEnd = new File(absolutePathForPlay);
										if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
												fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
												fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5) 
								    	{
											createMPNew(context, absolutePathForPlay, "play", 
													rowFolder.get(id).getCurrentTime(), false);									        	
							        	}					    			
						    			else
						    			{
						    				iMPNextError++;
						    				createNextMPFolder(context, isFull);									    				
						    			}	
									}
								}catch(Exception e)
								{
									iMPNextError++;
									createNextMPFolder(context, isFull);
									break;
								}
								
								break;
							}										
							
							i++;
						}
						
						//для перехода к другим альбомам/файлам
						if(error)
						{
							// Current path not in the list: plays the last entry if it is a
							// non-empty file. Otherwise, when that entry lies in another directory
							// than the current path, rowFolder is rebuilt from rowFolderOLD and
							// the search runs again.
							File fileEnd = new File(rowFolder.get(rowFolder.size() - 1).getAbsolutePath());
							
							//если файл и имеется и его размер больше нуля
							if(fileEnd.exists() && fileEnd.isFile() && (fileEnd.length() > 0))
							{
								absolutePathForPlay = rowFolder.get(rowFolder.size() - 1).getAbsolutePath();										
								createMPNew(context, absolutePathForPlay, "play", 
										rowFolder.get(rowFolder.size() - 1).getCurrentTime(), false);
							}
							else
							{
								File file = new File(absolutePathForPlay);										
								// Compares parent directories; only a different directory brings
								// back the snapshot.
								if(! fileEnd.getParent().equalsIgnoreCase(file.getParent()))
							    {	
									if(rowFolderOLD != null)
									{
										//если что сбрасываем
										rowFolder = null;
										//создаем
										rowFolder = new ArrayList<RowFolder>();
										
										for(int i2 = 0; i2 < rowFolderOLD.size(); i2++)
										{
											rowFolder.add(rowFolderOLD.get(i2));
										}
										
										iMPNextError++;
										createNextMPFolder(context, isFull);
										return;
									}
							    }
							}
						}
						
						return;
					}
					else
					{
						// Forward mode, the mirror of back mode: the next entry, and after the
						// last entry index 0 unless the circle stop applies.
						boolean error = true;
						int i = 0;
						while(i < rowFolder.size())
						{
							if(rowFolder == null)
							{
								error = true;
								stopMPFolder(context);
								break;
							}
							
							if(i < rowFolder.size())
							if(rowFolder.get(i).
									getAbsolutePath().equalsIgnoreCase(absolutePathForPlay))
							{		
								try{
									error = false;
									
									// Last entry reached: wraps to index 0 or stops, as above.
									if(i >= (rowFolder.size()-1)) 
									{
										if(Load.CODE_REPEATE_CIRCLE == 1 && !isFull)
								    	{
								    		stopMPFolder(context);
								    		return;
								    	}
										
										id = 0;
										absolutePathForPlay = rowFolder.get(id).getAbsolutePath();
										File fileEnd = new File(absolutePathForPlay);
										if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
												fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
												fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5) 
								    	{
						    				createMPNew(context, absolutePathForPlay, "play", 
						    						rowFolder.get(0).getCurrentTime(), false);									        	
							        	}					    			
						    			else
						    			{	
						    				iMPNextError++;
						    				createNextMPFolder(context, isFull);									    				
						    			}									
									}
									else
									{
										id = i+1;													
										absolutePathForPlay = rowFolder.get(id).getAbsolutePath();
										File fileEnd = new File(absolutePathForPlay);
										if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
												fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
												fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5) 
								    	{
						    				createMPNew(context, absolutePathForPlay, "play", 
						    						rowFolder.get(id).getCurrentTime(), false);									        	
							        	}					    			
						    			else
						    			{
						    				iMPNextError++;
						    				createNextMPFolder(context, isFull);									    				
						    			}	
									}
								}catch(Exception e)
								{
									iMPNextError++;
									createNextMPFolder(context, isFull);
									break;
								}
								
								break;
							}										
							
							i++;
						}
						
						//для перехода к другим альбомам/файлам
						if(error)
						{
							// Current path not in the list: tries the first entry, and otherwise
							// the rowFolderOLD restore, as in back mode.
							File fileEnd = new File(rowFolder.get(0).getAbsolutePath());
							
							//если файл и имеется и его размер больше нуля
							if(fileEnd.exists() && fileEnd.isFile() && (fileEnd.length() > 0))
							{
								absolutePathForPlay = rowFolder.get(0).getAbsolutePath();										
								createMPNew(context, absolutePathForPlay, "play", 
										rowFolder.get(0).getCurrentTime(), false);
							}
							else
							{
								File file = new File(absolutePathForPlay);										
								if(! fileEnd.getParent().equalsIgnoreCase(file.getParent()))
							    {	
									if(rowFolderOLD != null)
									{
										//если что сбрасываем
										rowFolder = null;
										//создаем
										rowFolder = new ArrayList<RowFolder>();
										
										for(int i2 = 0; i2 < rowFolderOLD.size(); i2++)
										{
											rowFolder.add(rowFolderOLD.get(i2));
										}
										
										iMPNextError++;
										createNextMPFolder(context, isFull);
										return;
									}
							    }
							}
						}
						
						return;
					}
				} 	
			} 	
			
			if(OpenFolder.CODE_MP_FOLDER == 2)
			{
				if(rowSong != null)
				if(rowSong.size() > 0)
				{
					int id = 0;
					
					if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON)
					{
						try
						{
							if(rowSong == null) return;
							// Song list shuffle needs no file checks. A single song replays, and
							// two songs alternate.
							if(rowSong.size() == 1) 
							{
								absolutePathForPlay = rowSong.get(0).absolutePath;
							    rowSong.get(0).counterRepeter++;
				        		createMPNew(context, absolutePathForPlay, "play", 
				        				rowSong.get(0).getCurrentTime(), false);
				        		return;
							}
							else if(rowSong.size() == 2)
							{
								// Picks whichever of the two songs is not playing.
								if(rowSong.get(0).absolutePath.equalsIgnoreCase(absolutePathForPlay))
								{
									absolutePathForPlay = rowSong.get(1).absolutePath;
								    rowSong.get(1).counterRepeter++;
					        		createMPNew(context, absolutePathForPlay, "play", 
					        				rowSong.get(1).getCurrentTime(), false);
						        }
								else
								{
									absolutePathForPlay = rowSong.get(0).absolutePath;
								    rowSong.get(0).counterRepeter++;
					        		createMPNew(context, absolutePathForPlay, "play", 
					        				rowSong.get(0).getCurrentTime(), false);
								}
								return;
							}
															
							if(absolutePathForPlay == null)
								absolutePathForPlay = "";
							
							// Same least-played scan as the folder list, but it wraps to 0, and
							// idHere defaults to 0.
							id = new Random().nextInt(rowSong.size());
							
							int iStep = 20;
							if(iStep  > rowSong.size()) iStep = rowSong.size();
							int idHere = 0;
							int idTest = id;
							
							int idEndOld = 9999;
							
							//ищем композицию, которая проигрывалась реже всего
							for(int i = 0; i < iStep; i++)
							{	
								try{ //защита от ошибок
								
									if(
											(rowSong.get(idTest).counterRepeter < idEndOld) && 
											! (rowSong.get(idTest).absolutePath.equalsIgnoreCase(absolutePathForPlay)))
									{
										idEndOld = rowSong.get(idTest).counterRepeter;
										idHere = idTest;
										
										if(idEndOld == 0) break;
									}
								
								}catch(Throwable t){}
								
								idTest++;
								if(idTest >= rowSong.size())
									idTest = 0;
							}

							id = idHere;
											   																				
							absolutePathForPlay = rowSong.get(id).absolutePath;
						    rowSong.get(id).counterRepeter++;
			        		createMPNew(context, absolutePathForPlay, "play", 
			        				rowSong.get(id).getCurrentTime(), false);
							
							return;
						}
						catch (Exception e)
						{					    						
							// Fallback after any throw: random index 0..size-2, or 0 when nextInt
							// throws, resuming from the row's stored time.
							try{    					
								id = new Random().nextInt(rowSong.size()-1);
							}catch(Exception ex){id = 0;}
	    					 
							absolutePathForPlay = rowSong.get(id).absolutePath;
						    iAutoNextRepeate = 0;
			        		createMPNew(context, absolutePathForPlay, "play", 
			        				rowSong.get(id).getCurrentTime(), false);
			        		return;
						}
						catch (Error e)
						{
							try{    					
								id = new Random().nextInt(rowSong.size()-1);
							}catch(Exception ex){id = 0;}
	    					 
							absolutePathForPlay = rowSong.get(id).absolutePath;
						    iAutoNextRepeate = 0;
			        		createMPNew(context, absolutePathForPlay, "play", 
			        				rowSong.get(id).getCurrentTime(), false);
			        		return;
						}
					}
					else if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK)
					{
						// Song back mode: previous song. The first song wraps to the last unless
						// the circle stop applies; an unknown current path restarts at song 0.
						boolean error = true;
						int i = 0;
						while(i < rowSong.size())
						{		
							if(rowSong == null)
							{
								error = true;
								stopMPFolder(context);
								break;
							}
							
							if(i < 0)
							{
								error = true;
								stopMPFolder(context);
								break;
							}
							
							if(rowSong.get(i).
									getAbsolutePath().equalsIgnoreCase(absolutePathForPlay))
							{	
								error = false;
								
								// First song reached: the circle check may stop; otherwise the
								// last song plays.
								if(i == 0)
								{
									if(Load.CODE_REPEATE_CIRCLE == 1 && !isFull)
							    	{
							    		stopMPFolder(context);
							    		return;
							    	}
									
									absolutePathForPlay = rowSong.get(rowSong.size() - 1).getAbsolutePath();
									createMPNew(context, absolutePathForPlay, "play", 
											rowSong.get(rowSong.size() - 1).getCurrentTime(), false);
								}
								else
								{
									absolutePathForPlay = rowSong.get(i-1).getAbsolutePath();
									createMPNew(context, absolutePathForPlay, "play", 
											rowSong.get(i-1).getCurrentTime(), false);
								}
								
								break;
							}
							
							i++;
						}
						
						//для перехода к другим альбомам/файлам
						if(error)
						{
							// Current path not in the song list: starts again at song 0.
							absolutePathForPlay = rowSong.get(0).getAbsolutePath();
							createMPNew(context, absolutePathForPlay, "play", 
									rowSong.get(0).getCurrentTime(), false);
						}
						
						return;
					}
					else
					{					    						
						// Song forward mode: next song. The last song wraps to 0 unless the circle
						// stop applies; an unknown path starts at 0.
						boolean error = true;
						int i = 0;
						while(i < rowSong.size())
						{		
							if(rowSong == null)
							{
								error = true;
								stopMPFolder(context);
								break;
							}
							
							if(i >= rowSong.size())
							{
								error = true;
								stopMPFolder(context);
								break;
							}
							
							if(rowSong.get(i).
									getAbsolutePath().equalsIgnoreCase(absolutePathForPlay))
							{	
								error = false;
								
								if(i >= (rowSong.size()-1))
								{
									if(Load.CODE_REPEATE_CIRCLE == 1 && !isFull)
							    	{
							    		stopMPFolder(context);
							    		return;
							    	}
									
									absolutePathForPlay = rowSong.get(0).getAbsolutePath();
									createMPNew(context, absolutePathForPlay, "play", 
											rowSong.get(0).getCurrentTime(), false);
								}
								else
								{
									absolutePathForPlay = rowSong.get(i+1).getAbsolutePath();
									createMPNew(context, absolutePathForPlay, "play", 
											rowSong.get(i+1).getCurrentTime(), false);
								}
								
								break;
							}
							
							i++;
						}
						
						//для перехода к другим альбомам/файлам
						if(error)
						{
							// Current path not in the song list: starts at song 0.
							absolutePathForPlay = rowSong.get(0).getAbsolutePath();
							createMPNew(context, absolutePathForPlay, "play", 
									rowSong.get(0).getCurrentTime(), false);
						}
						
						return;
					}	
				}
			}
	    	
	    	//остановка
	    	stopMPFolder(context);
		} 
		else 
		{
			//остановка
			stopMPFolder(context);
		}
    }
    
    /**
     * Handles the back control. With the default or back settings of prefDopFunBack, it plays the
     * previous entry from 0 and skips unplayable folder entries by recursion. The other settings
     * seek near the end, mark a favourite, or advance with or without a history record.
     */
    public static void createBackMPFolder(Context context, boolean isFull)
    {
    	if(isMPinWORK) return;
    	
    	// More than 50 failures in a row stops the player.
    	if(iMPNextError > 50) 
    	{
    		stopMPFolder(context);
    	}
    	
    	//если просто позиция или следующий файл
    	if(Load.prefDopFunBack == Load.prefDopFunBackDef | Load.prefDopFunBack == Load.prefDopFunBackDefBack)
    	{
	    	//позиция перехода - выбор композиции
			if(Load.setBackPositionOfRow(context))
			{
				return;
			}
	    	
	    	if(Load.CODE_REPEATE == Load.CODE_REPEATE_OFF && ! isFull)
	    	{
	    		stopMPFolder(context);
	    		return;
	    	}
	    	
	    	if(Load.CODE_REPEATE == Load.CODE_REPEATE_ONE && ! isFull)
	    	{
	    		if(absolutePathForPlay != null ? (! absolutePathForPlay.equals("")) : false)
    			{
	    			createMPNew(context, absolutePathForPlay, "play", 0L, false);
    			}
    			else
    			{
    				stopMPFolder(context);
    			}
	    		return;
	    	}
	    	
	    	//FolderPlayer
	    	if(OpenFolder.CODE_MP_FOLDER > 0)
	    	{      		
	    	if(OpenFolder.CODE_MP_FOLDER == 1)
			{		    		
				if(rowFolder != null ? rowFolder.size() > 0 :false)
				{	
					int count = 0;
					boolean error = true;
					
					while(count < rowFolder.size())
					{
						if(rowFolder == null)
						{
							error = true;
							stopMPFolder(context);
							break;
						}
						
						if(count < rowFolder.size())
						if(rowFolder.get(count).
								getAbsolutePath().equalsIgnoreCase(absolutePathForPlay))
						{		
							error = false;
							
							// Previous index; -1 wraps to the last entry, which then goes through
							// the same file test.
							int id = count - 1;
							if(id < 0) 
							{										
								absolutePathForPlay = rowFolder.get(rowFolder.size() - 1).getAbsolutePath();
								
								File fileEnd = new File(absolutePathForPlay);
								if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
										fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
										fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5) 
						    	{
									createMPNew(context, absolutePathForPlay, "play", 0L, false);								        	
						        }					    			
						    	else
						    	{
						    		// absolutePathForPlay now names the skipped entry, so the
						    		// recursive call steps back from it.
						    		iMPNextError++;
				    				createBackMPFolder(context, isFull);								    				
						    	}							
							}
							else
							{										
								absolutePathForPlay = rowFolder.get(id).getAbsolutePath();
								
								File fileEnd = new File(absolutePathForPlay);
								if(fileEnd.isFile() && (!fileEnd.getName().equals("..")) && 
										fileEnd.getName().lastIndexOf(".m3u")<fileEnd.getName().length()-4 &&
										fileEnd.getName().lastIndexOf(".m3u8")<fileEnd.getName().length()-5) 
						    	{
									createMPNew(context, absolutePathForPlay, "play", 0L, false);								        	
						        }					    			
						    	else
						    	{
						    		iMPNextError++;
				    				createBackMPFolder(context, isFull);								    				
						    	}
								break;
							}
							
							break;
						}										
						
						count++;
					}
					
					// Current path not found: playback stops rather than picking a fallback.
					if(error)
					{
						stopMPFolder(context);
					}
					
					return;
				}
			}
	    	
			// Song mode steps back with no file checks, wrapping from the first song to the last.
			if(OpenFolder.CODE_MP_FOLDER == 2)
			{	
		    	if(rowSong != null ? rowSong.size() > 0 :false)
				{
					int i = 0;
					boolean error = true;
					
					while(i < rowSong.size())
					{
						if(rowSong == null)
						{
							error = true;
							stopMPFolder(context);
							break;
						}
						
						if(i < rowSong.size())
							if(rowSong.get(i).
									getAbsolutePath().equalsIgnoreCase(absolutePathForPlay))
							{	
								error = false;
								
								int id = i - 1;
								if(id >= 0) 
								{								
									absolutePathForPlay = rowSong.get(id).getAbsolutePath();
									createMPNew(context, absolutePathForPlay, "play", 0L, false);	
								}
								else
								{
									absolutePathForPlay = rowSong.get(rowSong.size() - 1).getAbsolutePath();
									createMPNew(context, absolutePathForPlay, "play", 0L, false);	
								}
								
								break;
							}										
						
						i++;						
					}
					
					if(error)
					{
						stopMPFolder(context);
					}
					
					return;
				}	
			}
	    	}
	    	
	    	//остановка
			stopMPFolder(context);
    	}
    	else if(Load.prefDopFunBack == Load.prefDopFunBackEndSec) //перемотка на конец
    	{
    		// Both end-seek settings call Load.setBackEndSek.
    		Load.setBackEndSek();
    	}
    	else if(Load.prefDopFunBack == Load.prefDopFunBackEndSecPrev | Load.prefDopFunBack == Load.prefDopFunBackEndSecBack) //перемотка на конец
    	{
    		Load.setBackEndSek();
    	}
    	else if(Load.prefDopFunBack == Load.prefDopFunBackFav) //сделать избранным
    	{
    		WidgetControl.setFavorite(context);
    	}
    	else if(Load.prefDopFunBack == Load.prefDopFunBackHistDoig) //с отметкой о прослушивании
    	{
    		// As in the completion listener, the path is read before advancing, so the history row
    		// belongs to the track being left.
    		String strNowPlayingHistoryPath = Load.HISTORY_NOW_PLAYING_PATH;
    		isMPinWORK = false;
    		
    		createNextMPFolder(context, false);
			
			Load.voidInsertPlayEndDBHistory(context, strNowPlayingHistoryPath);
    	}
    	else if(Load.prefDopFunBack == Load.prefDopFunBackHistNedoig) //без отметки о прослушивании
    	{    		
    		// Advances with no history record.
    		isMPinWORK = false;
    		
    		createNextMPFolder(context, false);
    	}
    }
    
    /**
     * Ends folder playback. It reports the position to sync while the player still exists, clears
     * the path, releases the player, resets the list type so the next advance reads it from
     * prefActionMediaPlayer again, then refreshes the UI, notification and widget. The wake lock
     * is released only if the main player is idle.
     */
    public static void stopMPFolder(Context context)
    {
    	//Синхронизация проигрываниния
		try
		{
			// Position is sent in whole seconds.
			if(Load.prefSync)
				if(mediaPlayerFolder != null)
				{
					Load.syncPlayer(context, "folderplayer", "", 
							absolutePathForPlay, mediaPlayerFolder.getCurrentPosition()/1000);					
				}
		}catch(Throwable t){t.printStackTrace();}
    	
    	// Emptied before release, so listeners firing during teardown no longer match and do
    	// nothing.
    	absolutePathForPlay = "";
    	mpStopAndReset(context);
    	
    	OpenFolder.CODE_MP_FOLDER = 0;
    	
    	//останавливаем
		try{
	        if(OpenFolder.getInstance() != null)
	        {
	        	OpenFolder.getInstance().updateAdapterOpenFolder();
		    	OpenFolder.getInstance().clearMPlayerFolderControl();	        	
	        }
		}catch (Throwable e) {}
		
		OpenFolder.cancelNotification(context, true);
		Load.updateWidget(context, true);
		
		//отключаем WakeLock
		try{
			// The main player may still need the wake lock, so it is released only when that
			// player is not playing.
			if(! ServiceMainPlayer.isPlay()) 
				Load.resetWakeLock(new WeakReference<Context>(context).get());
		}catch (Throwable e) {}
    }
    
    /**
     * Releases the player and clears its UI ties. Stop, reset and release each have their own try,
     * so a state error in one still lets the next run. The field is set to null, so the next
     * onPreExecute creates a new player. The seek-bar updater is removed.
     */
    public static void mpStopAndReset(Context context)
    {
    	//Останавливаем Equalizer
    	try
		{
			// The equalizer is reset only when it is bound to this player (mode 2).
			if(Load.ID_FOR_PLAYER_AND_EQUALIZER_MP == 2)
			{
				new LoadEqualizer.resetEqualizerAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
			}
		}catch(Exception e){}
    	
    	//останавливаем плеер
    	if(mediaPlayerFolder != null)
    	{
		   	try{ 
		   		if(mediaPlayerFolder != null)
		   			mediaPlayerFolder.stop(); 
		   	} catch (Exception e) {e.printStackTrace();}		   	
		   	
		   	try{ 
		   		if(mediaPlayerFolder != null)
		   			mediaPlayerFolder.reset(); 
		   	} catch (Exception e) {e.printStackTrace();}
		   	
		   	try{ 
		   		if(mediaPlayerFolder != null)
		   			mediaPlayerFolder.release(); 
		   	} catch (Exception e) {e.printStackTrace();}
		   	
		   	mediaPlayerFolder = null;	   	
    	}
    	
    	//останавливаем счетчик времени
    	if(OpenFolder.handlerSeekBar != null && OpenFolder.runnableSeekBar != null)
			OpenFolder.handlerSeekBar.removeCallbacks(OpenFolder.runnableSeekBar);
	    // The handler and runnable are cleared, so the seek-bar loop has to be set up again for
	    // the next track.
	    OpenFolder.handlerSeekBar = null;
	    OpenFolder.runnableSeekBar = null;
    	
    	//===============================================
		Load.setScreenLockActivity();
	    
	    //меняем на проигрывние - OpenFolder
	    try{
	    	if(OpenFolder.getInstance() != null)
	    		OpenFolder.getInstance().autoStatusPlayButton();
	    }catch (Throwable e) {}
	    
	    //меняем - notification
	    OpenFolder.cancelNotification(context, true);
    }
    
    /**
     * Like mpStopAndReset but keeps the player instance: it is stopped and reset, not released,
     * and the equalizer and UI are left alone.
     */
    public static void mpStopNotReset(Context context)
    {
    	if(mediaPlayerFolder != null)
    	{
		   	try{ 
		   		if(mediaPlayerFolder != null) 
		   			mediaPlayerFolder.stop(); 
		   	} catch (Exception e) {e.printStackTrace();}
		   	   	
		   	try{ 
		   		if(mediaPlayerFolder != null) 
		   			mediaPlayerFolder.reset(); 
		   	} catch (Exception e) {e.printStackTrace();}
    	}
    	
    	//останавливаем счетчик времени
    	if(OpenFolder.handlerSeekBar != null && OpenFolder.runnableSeekBar != null)
			OpenFolder.handlerSeekBar.removeCallbacks(OpenFolder.runnableSeekBar);
	    OpenFolder.handlerSeekBar = null;
	    OpenFolder.runnableSeekBar = null;
    }
    
    /**
     * Clears boolMPMainPauseOff, but only while a main player exists.
     */
    public static void mpMainPauseOff(Context context)
 	{
		if(ServiceMainPlayer.mediaPlayer != null)
	    	if(boolMPMainPauseOff)
	    		boolMPMainPauseOff = false;
    }
    
    /**
     * Storage counts as readable when mounted read-write or read-only; any other state gives
     * false.
     */
    public static boolean getReadSDCard()
    {
    	try
        {
    		String state = Environment.getExternalStorageState();
    		if (Environment.MEDIA_MOUNTED.equals(state))
    				return true;
    		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
    				return true;
            
        }catch(StackOverflowError e)
        {   
        }
        return false;
	}
  	
  	//===============================================================================
  	public static class testIssetPlayerAsynk extends AsyncTask<Boolean, Boolean, Boolean> 
  	{
  		Context context;
  		
  		public testIssetPlayerAsynk(Context context)
  		{
  			this.context = context;
  		}
  		
  		/**
  		 * Watchdog sample: waits 60 × 500 ms = 30 s on a background thread, then onPostExecute
  		 * records whether the folder player was playing.
  		 */
  		@Override
  		protected Boolean doInBackground(Boolean... arg0)
		{
  			try
  			{
  				Thread.currentThread().setName("testIssetPlayerAsynk");
  			}catch(Throwable t){}
  			
  			//ожидание шагами по 500 мс
  			for(int i = 0; i < 60; i++)
  			{
  				try{ TimeUnit.MILLISECONDS.sleep(500L); }catch (Exception e) {}
  			}
  			
			return null;
  		}
  		
  		@Override
		protected void onPostExecute(Boolean result) 
		{
  			// Samples build up over runs of the task. Only after 10 in a row found no player, or a
  			// stopped one, is the player released, the service stopped and its foreground state
  			// dropped; one playing sample sets the count back to 0.
  			try
  			{
  				try
  				{
  					//считаем, сколько раз подряд плеер не играл
  					if(ServiceFolderPlayer.mediaPlayerFolder == null)
  						ServiceFolderPlayer.iCountNotPlaying++;
  					else if(! ServiceFolderPlayer.isPlay())
  						ServiceFolderPlayer.iCountNotPlaying++;
  					else
  						ServiceFolderPlayer.iCountNotPlaying = 0;
  					
  					// Fewer than 10 idle samples: nothing is stopped yet.
  					if(ServiceFolderPlayer.iCountNotPlaying < 10)
  						return;
  					
  					ServiceFolderPlayer.mpStopAndReset(context);
  					context.stopService(new Intent(context, ServiceFolderPlayer.class));
  				}catch(Exception e){return;}
  				
  				try
  				{
  					if(ServiceFolderPlayer.iService != null)
  						ServiceFolderPlayer.iService.stopForeground(true);
  				}catch(Exception e){}
  			}catch(VerifyError e){return;}
  			
  			//отключаем WakeLock
  			try{
  				if(! ServiceMainPlayer.isPlay()) 
  					Load.resetWakeLock(new WeakReference<Context>(context).get());
  			}catch (Throwable e) {}
		}
  	}
  	
  	//===============================================================================
  	private static class createMPFolderAsync extends AsyncTask<Boolean, Boolean, String> 
  	{  		
		/**
		 * Loads one track. The constructor runs on the caller's thread, onPreExecute on the main
		 * thread resets or creates the player, doInBackground prepares and starts it, and
		 * onPostExecute does the listener and UI work. The result string is "NOT_FILE",
		 * "ERR_PREPARE", "OK" or null.
		 */
		Context context; 	
		/**
		 * Generation this load belongs to; compared with id_NowFolderPlayer before start and
		 * before the post-load work.
		 */
		int idNOW = -1;
		String absolutePath; 
		String play; 
		long durationGo;
		boolean isHttp;
		
		public createMPFolderAsync(Context context, String absolutePath, String play, long durationGo, boolean isHttp)
		{
			try
			{
				// createMPNew has already raised the counter; idNOW is the value after this second
				// rise.
				ServiceFolderPlayer.id_NowFolderPlayer++;
				idNOW = ServiceFolderPlayer.get_id_NowFolderPlayer();
				
				ServiceFolderPlayer.isCreateMP = true;
				// The service's application context is preferred; the caller's context is used
				// only when the service has not set one.
				this.context = ServiceFolderPlayer.context;
				if(this.context == null)
			    	this.context = context;
				
				// Setting the shared path now means listeners of the old player see a different
				// path and ignore late events.
				ServiceFolderPlayer.absolutePathForPlay = absolutePath;
				this.absolutePath = absolutePath;
				this.play = play;
				this.durationGo = durationGo;
				this.isHttp = isHttp;
				
				//AB Repeate
				ServiceFolderPlayer.isABRepeate = false;
				ServiceFolderPlayer.abRepeateStart = 0L;
				ServiceFolderPlayer.abRepeateEnd = 0L;
				ServiceFolderPlayer.abRepeatePath = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Runs on the main thread before the background step. The old player is stopped and reset,
		 * and also released and dropped when prefMediaPlayerReset is set, which also zeroes the
		 * equalizer job marker. A new player is created only when none is left.
		 */
		@Override
		protected void onPreExecute() 
		{
	    	super.onPreExecute();
	    	
	    	try
			{
	    		//передаем setPause основный аудио-плеер/начальный запуск полосы прогрессса
	    		OpenFolder.setPauseOtherPlayer(context);
	    		
	    		// запоминаем ИД потока
	    		ServiceFolderPlayer.id_createMPNewHandlerAsynk++;
	    		
	    		Load.isOpenFolderStart = true;
	    		
				// Reuses the player where it can: reset returns it to the idle state, ready for
				// setDataSource.
				if(ServiceFolderPlayer.mediaPlayerFolder != null)
				{
				   	try{ 
				   		if(ServiceFolderPlayer.mediaPlayerFolder != null) 
				   			ServiceFolderPlayer.mediaPlayerFolder.stop(); 
				   	} catch (Throwable e){}
				   	
				   	try{ 
				   		if(ServiceFolderPlayer.mediaPlayerFolder != null) 
				   			ServiceFolderPlayer.mediaPlayerFolder.reset(); 
				   	} catch (Throwable e){}
				   	
				   	//если нужно обнулить
				   	if(Load.prefMediaPlayerReset)
				   	{
					   	try{ 
					   		if(ServiceFolderPlayer.mediaPlayerFolder != null) 
					   			ServiceFolderPlayer.mediaPlayerFolder.release(); 
					   	} catch (Throwable e){}	
					   	
					   	ServiceFolderPlayer.mediaPlayerFolder = null;
					   	
					   	//делаем запись
				    	Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = 0; 
				   	}	
				}
				
				// After the release branch, or on the first load, a new MediaPlayer is built here
				// on the main thread.
				if(ServiceFolderPlayer.mediaPlayerFolder == null)
					ServiceFolderPlayer.mediaPlayerFolder = new MediaPlayer();
				
				//если записть не верная
				if(Load.ID_FOR_PLAYER_AND_EQUALIZER == 1234)
					Load.ID_FOR_PLAYER_AND_EQUALIZER = ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId();
			}catch(Exception e){}
		}
		
		/**
		 * Prepares on a background thread at foreground priority, since prepare() blocks until the
		 * source is ready.
		 */
		@Override
		protected String doInBackground(Boolean... arg0) 
		{
			try
			{
				Thread.currentThread().setName("createMPFolderAsync");
			}catch(Throwable t){}
			
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
			
			String strReturn = null;
			
			try
			{
					// Remote paths skip the existence check; a missing local file returns
					// "NOT_FILE" before the player is touched.
					File fileTest = new File(absolutePath);
					if(! isHttp && ! fileTest.exists())
						return "NOT_FILE";
					
					try
				    {						
				    	if(ServiceFolderPlayer.mediaPlayerFolder != null)
				    	{	
				    		// The equalizer is rebuilt when it is not in mode 2 or the player's
				    		// audio session differs from the one it was built for;
				    		// prefEqualizerPower defaults to on.
				    		if((Load.ID_FOR_PLAYER_AND_EQUALIZER_MP != 2 | ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId() != Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB))
				        	{
				        		Load.ID_FOR_PLAYER_AND_EQUALIZER = ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId();
				        		
				        		if(Load.preferences == null)
				    	    		Load.preferences = PreferenceManager.getDefaultSharedPreferences(context);
				        		if(Load.preferences.getBoolean("prefEqualizerPower", true))
				        		{
				        			LoadEqualizer.newCreateEqualizerAsync(context);
				        		}
				        	}  
				    	}
				    }catch(Exception e){}
				
					if(ServiceFolderPlayer.mediaPlayerFolder != null)
					{
						// Failure to set the data source is reported the same way as a failed
						// prepare.
						try{ ServiceFolderPlayer.mediaPlayerFolder.setDataSource(absolutePath); }
						catch(Exception e){ return "ERR_PREPARE"; }
						
						try
						{
							// On success both busy flags are cleared at once, so a new createMPNew
							// is not held off while the start steps below run.
							ServiceFolderPlayer.mediaPlayerFolder.prepare();
							ServiceFolderPlayer.isMPinWORK = false;
							ServiceFolderPlayer.isCreateMP = false;
						} catch (Exception e) {
							//продолжение прерванного
					            return "ERR_PREPARE";
						}				
						
						// Starts only if no newer load has begun; otherwise the result stays null.
						if(ServiceFolderPlayer.get_id_NowFolderPlayer() == idNOW)
					    {					
							try
							{								
								float lMax = (float)(Load.preferences.getInt("prefMediaBalanceLeft", 10)) / 10.0f;
								float rMax = (float)(Load.preferences.getInt("prefMediaBalanceRight", 10)) / 10.0f;
								
								// Loads that are not "play" are prepared but left unstarted, and
								// still report "OK".
								if(this.play.equalsIgnoreCase("play"))
								{
									//небольшая пауза перед стартом
									try{
										// Waits 300 ms before applying params and starting.
										TimeUnit.MILLISECONDS.sleep(300L);
									}catch(Exception e){}
									
									//настоящая скорость 
									try{ 
										if(Load.SDK_INT >= 23 && Load.SPEED_MEDIA_PLAYER != 1.0f)
										{
											ServiceFolderPlayer.mediaPlayerFolder.setPlaybackParams(
										    		ServiceFolderPlayer.mediaPlayerFolder.getPlaybackParams().setSpeed(Load.SPEED_MEDIA_PLAYER));
										}							
									}catch (Throwable e) {}
									
									// настоящий тон 
									try{ 
										if(Load.SDK_INT >= 23 && Load.TONE_MEDIA_PLAYER != 1.0f)
										{
											ServiceFolderPlayer.mediaPlayerFolder.setPlaybackParams(
										    		ServiceFolderPlayer.mediaPlayerFolder.getPlaybackParams().setPitch(Load.TONE_MEDIA_PLAYER));
										}
									}catch (Throwable e) {}
									
									try
									{									
										//видео ширина
										ServiceFolderPlayer.mediaPlayerWidth = 0;
										ServiceFolderPlayer.mediaPlayerHeight = 0;
										if(Load.prefVideoShow)
											if(ServiceFolderPlayer.mediaPlayerFolder.getVideoWidth() > 0) 
											{
												ServiceFolderPlayer.mediaPlayerWidth = ServiceFolderPlayer.mediaPlayerFolder.getVideoWidth(); 
												ServiceFolderPlayer.mediaPlayerHeight = ServiceFolderPlayer.mediaPlayerFolder.getVideoHeight();
											}
									}catch(Throwable t){t.printStackTrace();}
									
									//в настройе плеверов
									if(Load.prefVolumeUpTimer)
										ServiceFolderPlayer.setVolumeUpStart(absolutePath, false);
									else
										ServiceFolderPlayer.mediaPlayerFolder.setVolume(lMax, rMax);
									
									//стартуем на проигрывание
									ServiceFolderPlayer.mediaPlayerFolder.start();
									
									//в настройе плеверов
									if(Load.prefVolumeUpTimer)
										ServiceFolderPlayer.setVolumeUpStart(absolutePath, true);
									
									//стартуем с позиции
									try
									{
										// Seeks to the resume point only after start;
										// onPostExecute checks the position again.
										if(durationGo > 0)
											ServiceFolderPlayer.mediaPlayerFolder.seekTo((int)durationGo);
									}catch(Throwable t){t.printStackTrace();}	
								}	
							}catch (Throwable e){e.printStackTrace();}
							
							try{ Thread.sleep(700); } catch (Exception e) {}
							
							strReturn = "OK";
					    }				
					}
				
			}catch (Throwable e) {}
			
			// null when superseded or when a throw escaped the steps above.
			return strReturn;
		}
		
		/**
		 * Clears the busy flags for every result, then drops results from superseded loads.
		 * "NOT_FILE" advances; "ERR_PREPARE" retries once per path; "OK" attaches listeners,
		 * handles the resume point and updates the notification, UI, history, scrobble, Bluetooth
		 * and sync.
		 */
		@Override
		protected void onPostExecute(String strReturn) 
		{
			try
			{
				//загрузка окончена
				ServiceFolderPlayer.isCreateMP = false;
				ServiceFolderPlayer.isMPinWORK = false;
				
				// A newer load owns the player now; only the flags above are cleared.
				if(ServiceFolderPlayer.get_id_NowFolderPlayer() != idNOW)
					return;
				
				if(strReturn != null ? strReturn.length() > 0 : false)
				{
					// A missing file counts as a failure and advances.
					if(strReturn.equals("NOT_FILE"))
					{
						iMPNextError++;
						createNextMPFolder(context, false);
					}					
					else if(strReturn.equals("ERR_PREPARE"))
					{
						//продолжение прерванного
						try{	
							// A second failed load of the same path gives up on that file, as in setPlayOnError;
							// repeat-one would load the same file again at once, so it stops there.
							if(absolutePath.equalsIgnoreCase(playOnErrorPath))
							{
								if(play.equals("play"))
								{
									if(Load.CODE_REPEATE == Load.CODE_REPEATE_ONE)
										stopMPFolder(context);
									else
										createNextMPFolder(context, false);
								}
								return;
							}
							// First failure on this path: the path is recorded, the player
							// released, and the load retried after 500 ms through
							// createMPNewHandlerAsynk.
							playOnErrorPath = absolutePath;
							//пробуем продолжить воспроизведение
							iMPNextError++;
							mpStopAndReset(context);
				            
				            new createMPNewHandlerAsynk(context, absolutePath, play, durationGo, isHttp).execute(new Boolean[]{});
				            return;
						}catch(Exception e){}				
					}					
					else if(strReturn.equals("OK"))
					{	
						//listener на завершения композиции
						setCompletionListener(context, absolutePath, play);
						
						//если запустилось не сразу 
						if(play.equalsIgnoreCase("play"))
						{
							// Starts the player again if the background start did not take effect.
							if(ServiceFolderPlayer.mediaPlayerFolder != null ? !ServiceFolderPlayer.mediaPlayerFolder.isPlaying() : false)
							{
								Load.setLog(TAG, "restart of setCompletionListener");
								ServiceFolderPlayer.mediaPlayerFolder.start();
							}
						}							
						
						//история последних композиций
						OLD_PLAY_SONG_3 = OLD_PLAY_SONG_2;
						OLD_PLAY_SONG_2 = OLD_PLAY_SONG_1;
						OLD_PLAY_SONG_1 = absolutePathForPlay;
						
				        // Records the list type as the last player action, matching the mapping
				        // createNextMPFolder reads from prefActionMediaPlayer.
				        if(OpenFolder.CODE_MP_FOLDER == 1)
				        	Load.setActionMediaPlayer(context, 2);
						else if(OpenFolder.CODE_MP_FOLDER == 2)
				        	Load.setActionMediaPlayer(context, 3);
						
						//для статистики
						Load.mediaPlayerFolderDuration = ServiceFolderPlayer.mediaPlayerFolder.getDuration();
						
						//если проигрвыается
						try
						{
							if(absolutePath.equalsIgnoreCase(absolutePathForPlay))
							{
								// A resume point is checked again: when the track is more than 10
								// s longer than it and the position lies outside [durationGo,
								// durationGo+10 s], the player seeks back. Example: durationGo
								// 60000, duration 200000, position 5000 → seek to 60000. The
								// saved-position toast shows whenever durationGo is positive.
								if(durationGo > 0)
								{
									if((ServiceFolderPlayer.mediaPlayerFolder.getDuration() > (durationGo + 10000L)))
									{
										if( (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() < durationGo) |
												(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() > (durationGo + 10000L)) )
										{
											ServiceFolderPlayer.mediaPlayerFolder.seekTo((int)durationGo);
											Load.toastShow(context, context.getString(R.string.dialogSavedPos)+" "+Load.getTimeFormatMilSec(durationGo),
											1);
										}
									}
									
									Load.toastShow(context, context.getString(R.string.dialogSavedPos)+" "+Load.getTimeFormatMilSec(durationGo),
											1);
								}
								else
									OpenFolder.setCurrentTimeForOpenFolder(context, absolutePath);
							}
						}catch(Throwable t){t.printStackTrace();}
						
						//получаем позицию в списке
				        int id = -1;				
					    // Finds the playing index, first from whichever OpenFolder lists exist and
					    // then by list type, for the art, scrobble and Bluetooth steps below.
					    try
					    {					    	
				    		//если воспроизводим песни
							if(play.equals("play"))
							{
								//WakeLock - включаем
						    	try
				    	    	{
						    		Load.setWakeLockAcquire(new WeakReference<Context>(context).get());
				    	    	}catch(Exception e){}
							}

							//Обновляем Notification
							if(play.equals("play"))
							{
								//calculate current drawing of currentTime and duration
								OpenFolder.seekBarProgressUpdaterThrows(context);
						    	
								// This player takes over the notification: when another type was
								// shown, the main player's notification is cancelled and its
								// service stopped before type 2 is set.
								if(Load.CODE_TYPE_NOTIFICATION_PLAYER != 2)
					    		{
						    		Load.cancelNotificationUnRow(context, null, true);
								   	Load.notificationMain = null;
								   	Load.notificationView = null;	   	
								   	
								   	//если что останавливаем
					    	    	try
									{
									    if(ServiceMainPlayer.iService != null)
									    {
									    	ServiceMainPlayer.iService.stopForeground(true);
									    	ServiceMainPlayer.iService = null;
									    }
									    
									    context.stopService(new Intent(context, ServiceMainPlayer.class));
					    	    	}catch(Exception e){e.printStackTrace();}
				    	    	}
					    		
						    	Load.CODE_TYPE_NOTIFICATION_PLAYER = 2;
				   				OpenFolder.updateNotification(context);							
							}							
							
							//если OpenFolder есть
						    if(OpenFolder.getInstance() != null)
					        {						    		
				        		//меняем состояние кнопки - OpenFolder
						    	OpenFolder.getInstance().autoStatusPlayButton();							    	
						    	if(OpenFolder.getInstance().lvSong != null)
						    	{
						    		id = getPositionPlaySong();
						    		
						    		OpenFolder.getInstance().lvSongSelection(-1);
						    	}
						    	if(OpenFolder.getInstance().lv != null)
						    	{
						    		// the Songs tab keeps the folder list: the playing list gives the position
						    		if(OpenFolder.CODE_MP_FOLDER != 2) id = getPositionPlayFolder();
						    		
						    		OpenFolder.getInstance().setSelectionFolder(-1);
						    	}
						    	OpenFolder.getInstance().updateAdapterOpenFolder();						    	
					        }
					    	
					    	//получаем позицию в списке
					    	if(id < 0)
				    			if(OpenFolder.CODE_MP_FOLDER == 2)
				    				id = getPositionPlaySong();
				    			else
				    				id = getPositionPlayFolder();
					    }catch(Throwable t) {}	
					    
					    //делаем пометку - надо сохранить форму оторая останется открытой
				    	try
						{
							// prefLoadEndFormNoSave skips this save once and is then cleared.
							if(Load.prefLoadEndFormNoSave)
							{
								Load.prefLoadEndFormNoSave = false;
							}
							else
							{
					    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
					    		preferences.edit().putInt("prefLoadEndForm", 1).commit();
							}						
						}catch(Throwable t){}
					    
					    //если экран блокировки - отображаем
					    try{
							if(ScreenLock.getInstance() != null)
							{
								if(ScreenLock.isScreenLockShow)
									ScreenLock.getInstance().autoSelectCurrentPositionFolderHandle();
							}
						}catch(Throwable t){}
					    
					    //обновляем Tabs
						try
						{
							if(Tabs.getInstance() != null)
							{
								Tabs.getInstance().notifyDataSetChanged();
							}
						}catch(Throwable t){t.printStackTrace();}	
						
						try
						{
							if(OpenFolder.getInstance() != null)
								OpenFolder.getInstance().createMPNewPost();	
							
							if(play.equals("play"))
							{
								OpenFolder.updateNotification(context);	
								
								if(Main.getInstance() != null)
									if(Main.getInstance().rOpenNowPlay != null)
										new Handler().postDelayed(Main.getInstance().rOpenNowPlay, 2000L);
							}
						}catch(Throwable t){}
					    
					    //обновляем Widget
					    Load.updateWidget(context, true);
						
						//новая запись
						Load.id_hPreferencesPauseAsynk++;
						// Raises id_hPreferencesPauseAsynk before starting the save task, which
						// gets the path, the load generation and 5000L.
						new Load.SavePauseDBFolderPlayerNewAsync(context, absolutePathForPlay, 
								ServiceFolderPlayer.id_NowFolderPlayer, 5000L).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
						
						//запись в историю
						try
						{
							// The history row is written only while fewer than 100 threads are
							// alive.
							if(Thread.getAllStackTraces().keySet().size() < 100)
							{
								String strFile = new File(absolutePathForPlay).getName();
								Load.insertDBHistory(context,
										new String[]{strFile, absolutePathForPlay, 
										String.valueOf(System.currentTimeMillis()), "", "","0"});
							}
						}catch(Exception t){}
				    	
				    	//запуск сервиса виджета
				    	try
						{
				    		if(! ServiceWidget.isServiceWidget)
							{
								context.startService(new Intent(context, ServiceWidget.class));
								ServiceWidget.setChenge(context);
							}
						}catch (Exception | VerifyError e) {}
				    	
				    	//для обложки с тегов
				    	try
						{
				    		// Reads cover art from tags only with the screen on and when the row's
				    		// cache is empty or the text "null".
				    		if(Load.isScreenOn)
							if(id >= 0)
							{
								if(rowSong.get(id).getCache() == null)
									rowSong.get(id).setCache("");
								
								if(rowSong.get(id).getCache().length() == 0 || rowSong.get(id).getCache().equals("null"))
								{
									UtilsReadArt.readArtOfFileStatic(absolutePath);
								}
							}							
						}catch(Throwable t){}				    	
				    		
				    	//для сравнения OldPath
						try
						{						 
						   	// Takes the rowFolderOLD snapshot when there is none. It is refreshed
						   	// when the first entry's path length differs, a cheap sign of a new
						   	// folder. Example: "/a/x.mp3" (8) versus "/music/y.mp3" (12) → copied
						   	// again.
						   	if(rowFolderOLD == null ? rowFolder != null : false)
						   	{
						   		rowFolderOLD = null;
						   		rowFolderOLD = new ArrayList<RowFolder>();
						   		
						   		for(int i = 0; i < rowFolder.size(); i++)
						   		{
						   			rowFolderOLD.add(rowFolder.get(i));
						   		}
						   	}
						   	else if((rowFolder != null ? rowFolder.size() > 0 : false) && (rowFolderOLD.size() > 0))
							{
						   		
						   		// Only the length is compared, so a new folder whose first path
						   		// has the same length keeps the old snapshot.
						   		if(rowFolder.get(0).getAbsolutePath().length() != rowFolderOLD.get(0).getAbsolutePath().length())
						   		{
							   		rowFolderOLD = null;
							   		rowFolderOLD = new ArrayList<RowFolder>();
							   		
							   		for(int i = 0; i < rowFolder.size(); i++)
							   		{
							   			rowFolderOLD.add(rowFolder.get(i));
							   		}
						   		}
							}							
					   }catch (Throwable e){e.printStackTrace();}
					    
					    //для внешнего плагина
						try
						{
							// Scrobble broadcast for the track that started (state 0), sent only
							// in song-list mode with a valid index.
							if(Load.prefScrobling)
							if(OpenFolder.CODE_MP_FOLDER == 2)
							if(rowSong != null ? rowSong.size() > 0 : false)
							if((rowSong.size() > id) & (id >= 0))
							{
								Intent iMusicService = new Intent("com.adam.aslfms.notify.playstatechanged");
								
								iMusicService.putExtra("state", 0);
								iMusicService.putExtra("app-name", "PlayerDreams");
								iMusicService.putExtra("app-package", "com.cysavik.player");
								iMusicService.putExtra("artist", rowSong.get(id).artist);
								iMusicService.putExtra("album", rowSong.get(id).album);
								iMusicService.putExtra("track", rowSong.get(id).name);
								iMusicService.putExtra("duration", ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000);
								
								context.sendBroadcast(iMusicService);
							}										
							
						}catch(Throwable t){t.printStackTrace();}
					    
					    //Bluetooth Name сразу
					   	if((rowSong != null ? rowSong.size() > id : false) & (id >= 0))
				   		try
						{
					   		Load.tagsBluetoothSendNew(context, 1L,  rowSong.get(id).name, rowSong.get(id).artist, 
							   			rowSong.get(id).album, true, ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000, (id+1), rowSong.size());
						}catch(Throwable t){}
				    	
				    	//Синхронизация
						try
						{
							if (play.equals("play"))
				        	{
				        		// Reports the start to sync with the resume point in whole
				        		// seconds.
				        		Load.syncPlayer(context, "folderplayer", "", absolutePath, durationGo/1000);
				        	}
						}catch(Throwable t){t.printStackTrace();}
						
					}
						
				}
				
		    	try{Load.startGC();}catch(Throwable t){}
			}catch(Throwable t){}	
	    	
			//ставим в очередь - если ее нет
			if(ServiceMainPlayer.rowBackPosition == null)
				ServiceMainPlayer.rowBackPosition = new ArrayList<RowBackPosition>();
			// Reached only when onPostExecute did not return earlier. The back-history queue gets
			// type 2 for the folder list and type 1 for the song list, unless
			// isNotBackUpPlayPosition was set.
			if(ServiceMainPlayer.rowBackPosition != null && !Load.isNotBackUpPlayPosition)
			{
				if(OpenFolder.CODE_MP_FOLDER == 1)
					ServiceMainPlayer.rowBackPosition.add(new RowBackPosition(2, absolutePath, 0));
				else if(OpenFolder.CODE_MP_FOLDER == 2)
					ServiceMainPlayer.rowBackPosition.add(new RowBackPosition(1, absolutePath, 0));
			}			
			// isNotBackUpPlayPosition skips a single record and is cleared here.
			Load.isNotBackUpPlayPosition = false;			
		}		
	}
  	
  	/**
  	 * Delayed retry of createMPNew. The constructor raises id_createMPNewHandlerAsynk and keeps
  	 * the new value; after a 500 ms background sleep, onPostExecute clears isMPinWORK and calls
  	 * createMPNew only if no later rise has happened. execute() uses AsyncTask's serial executor,
  	 * so retries queue one after another.
  	 */
  	public static class createMPNewHandlerAsynk extends AsyncTask<Boolean, Boolean, Boolean> 
  	{  		
		Context context; 	
		int id;
		String absolutePath; 
		String play; 
		long durationGo;
		boolean isHttp;
		
		/**
		 * Built on the caller's thread, so the counter is raised at once; any createMPNew or retry
		 * made during the wait cancels this one.
		 */
		public createMPNewHandlerAsynk(Context context, String absolutePath, String play, long durationGo, boolean isHttp)
		{
			this.context = context;
			this.absolutePath = absolutePath;
			this.play = play;
			this.durationGo = durationGo;
			this.isHttp = isHttp;			
			
			//запоминаем ИД потока
			ServiceFolderPlayer.id_createMPNewHandlerAsynk++;
			id = ServiceFolderPlayer.get_id_createMPNewHandlerAsynk();
		}
		
		@Override
		protected Boolean doInBackground(Boolean... arg0) 
		{	
			try
			{
				Thread.currentThread().setName("createMPNewHandlerAsynk");
			}catch(Throwable t){}
			
			try{ TimeUnit.MILLISECONDS.sleep(500); }catch (Exception e) {}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean strReturn) 
		{
			// A different counter means a newer request took over; this retry does nothing.
			if(id == ServiceFolderPlayer.get_id_createMPNewHandlerAsynk())
			{
				isMPinWORK = false;
				createMPNew(context, absolutePath, play, durationGo, isHttp);
			}
		}
	}
  	
  	/**
  	 * Releases the folder player on a background thread: stop, reset and release each have their
  	 * own try, and the field is then set to null, so the next load creates a new player.
  	 */
  	public static class mpStopAsynk extends AsyncTask<Boolean, Boolean, Boolean> 
  	{	  		
  		@Override
  		protected Boolean doInBackground(Boolean... arg0)
		{
  			try
  			{
  				Thread.currentThread().setName("mpStopAsynk");
  			}catch(Throwable t){}
  			
  			try
  			{
  				// Checked once; the calls below use the static field directly.
  				if(ServiceFolderPlayer.mediaPlayerFolder != null)
  				{	
  					try	   	
  					{ 
  						ServiceFolderPlayer.mediaPlayerFolder.stop(); 
  					} catch (Exception e) {e.printStackTrace();}
  							   	
  					try	   	
  					{ 
  						ServiceFolderPlayer.mediaPlayerFolder.reset(); 
  					} catch (Exception e) {e.printStackTrace();}
  							   	
  					try	   	
  					{
  						ServiceFolderPlayer.mediaPlayerFolder.release(); 
  					}catch (Exception e) {e.printStackTrace();}	
  							   	
  					ServiceFolderPlayer.mediaPlayerFolder = null;
  				}
  			}catch(Exception e){}
  			
			return null;  				    					
  		}
  	}
}
