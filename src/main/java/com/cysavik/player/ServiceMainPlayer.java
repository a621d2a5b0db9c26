/*
 * Plays tracks from the main playlist through one shared static MediaPlayer, hands later work to a
 * chain of AsyncTasks and retries when a step fails. createMPNew is the entry point: it stops the
 * other players and holds back requests that overlap, then createMP0 resets or builds the player
 * and runs createMPAsync, which sets the file, prepares and starts it on a worker thread. When
 * that succeeds, createMPPostExecute adds listeners, seeks and records history, and after about
 * two seconds createMPPostExecuteAsynk calls createMPPostExecute2 to update the notification,
 * widget, tags and history. Each request raises id_NowMainPlayer, and every stage returns early
 * once that no longer matches the id it captured. id_createMPNewHandlerAsynk does the same for
 * one-second retries, and the failure counter ERROR_COUNT_MP_MAIN limits how often a retry loop
 * can run.
 */
package com.cysavik.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The Service callbacks only set isServiceMainPlayer and keep the instance in iService; all
 * playback state and logic are static, so other components call the static members directly and
 * binding is not supported.
 */
public class ServiceMainPlayer
extends 
Service {

	private static final String TAG = "PlayerDreams::ServiceMainPlayer";
	private static final boolean isTAG = false;
	public static boolean isServiceMainPlayer = false;
	/**
	 * Built lazily in createMP0 or createMPAsync.doInBackground, and set back to null after
	 * release by mpStopAndReset2 and mpStopAsynk, so any caller must expect null.
	 */
	public static volatile MediaPlayer mediaPlayer;
	/**
	 * True from the moment a createMPAsync is constructed until its onPostExecute runs; while it
	 * is set, createMPNew retries after a delay instead of starting a second prepare.
	 */
	public volatile static boolean isCreateMP = false;
	/**
	 * Counts deferred starts in a row, shared by both deferral paths in createMPNew (limit 15
	 * while busy, 3 while preparing); it is set back to 0 only when a request reaches createMP0.
	 */
	private static int iErrorStartMP = 0;
	/**
	 * Failures in a row: raised on a missing file, a failed prepare, a repeat attempt and a
	 * playback error, and set to 0 after a successful or completed "play"; createMPNew resets
	 * everything once it passes 30.
	 */
	public static int ERROR_COUNT_MP_MAIN = 0;
	/**
	 * Guard flag for createMPNew; while it is true a new request is postponed through
	 * createMPNewHandlerAsynk rather than running alongside the one in progress.
	 */
	public static boolean isMPinWORK = false;
	volatile static boolean isCreateMPNewHandler = false;
	/**
	 * Retry generation: every createMPNewHandlerAsynk stores the value it sets, and because
	 * createMPNew and createMP0 also raise it, only the newest pending retry fires and a direct
	 * start cancels any pending one.
	 */
	static int id_createMPNewHandlerAsynk = 0;

	/**
	 * Set in onStartCommand and passed to the notification updates; testIssetPlayerAsynk uses it
	 * to leave the foreground state.
	 */
	public static Service iService;	
	/**
	 * Playlist rows indexed by positionForPlay; createMPNew checks the index against size before
	 * any row is read.
	 */
	public static ArrayList<RowMainList> rowMainList;
	// back step back position
	public static ArrayList<RowBackPosition> rowBackPosition;
	public static ArrayList<RowBackPosition> rowNextPosition;
	// ID for STOP and RESET current MP PLAY
	public static int id_NowMainPlayer = 0;
	/**
	 * Number of testIssetPlayerAsynk checks in a row that found nothing playing; a check that
	 * finds playback resets it to 0.
	 */
	private static int iCountNotPlaying = 0;
	@Override
	public IBinder onBind(Intent iIntent) {
		// Returning null refuses binding, so the service is only started, never bound.
		return null;
	}
	@Override
	public void onStart(Intent iIntent, int startId){
		ServiceMainPlayer.isServiceMainPlayer = true;
	}
	@Override
	public void onDestroy(){
		ServiceMainPlayer.isServiceMainPlayer = false;
		// Leaves the foreground state and removes its notification when the service ends.
		stopForeground(true);
	}
	@Override
	public void onCreate(){
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		ServiceMainPlayer.isServiceMainPlayer = true;
		try{
			iService = this; 
		}catch(Exception e){ }
		// START_NOT_STICKY means the system does not recreate the service after killing it, so
		// isServiceMainPlayer stays false until someone starts it again.
		return START_NOT_STICKY;
	}

	/**
	 * Starts the track at positionForPlay, or stops everything when it is negative. action "play"
	 * resets the error counter and makes completion move to the next track, and cuPositionTime is
	 * a start offset in ms (0 means from the start). The request is dropped, postponed or passed
	 * to createMP0, depending on the guard flags and counters.
	 */
	public static void createMPNew
	(Context context, 
			int positionForPlay, 
			String action, 
			int cuPositionTime) {
		// Proceeds only when no failure has been counted or Load.getReadSDCard() is true; for
		// example with ERROR_COUNT_MP_MAIN = 2 and a false read check, the call does nothing.
		if (!((ERROR_COUNT_MP_MAIN<=0)||(Load.getReadSDCard()))) return;
		if (Load.isPhoneRinger) return;
		
		// Raising these ids makes pending retries, tag tasks and any createMPAsync or post-execute
		// stage already in flight see a newer generation and return.
		id_createMPNewHandlerAsynk++;
		Load.id_asyncTagInfo++;
		Load.id_readTagsAsyncTask++;
		Load.count_updateNotificationProfOfMain = -1;
		id_NowMainPlayer++;
		// too many errors in a row: reset the player and stop
		if ((ERROR_COUNT_MP_MAIN > 30)) {
			// Zeroing the counter here lets the next request start fresh after the reset.
			ERROR_COUNT_MP_MAIN = 0;
			ServiceMainPlayer.mpStopAndReset(context);
			return;
		}
		// Pauses the current track right away, so sound stops even if this request is only
		// postponed below.
		if ((mediaPlayer != null)){
			try{
				if (mediaPlayer.isPlaying()){
					mediaPlayer.pause();
				}
			}catch(Exception e){e.printStackTrace();}
		}		
		// Another createMPNew is still between setting and clearing isMPinWORK, so this request
		// waits one second; iErrorStartMP going 1 to 14 gives 14 retries, and at 15 the flag is
		// cleared and the request is dropped.
		if ((isMPinWORK)){
			iErrorStartMP++;
			if ((iErrorStartMP < 15)){
				new ServiceMainPlayer.createMPNewHandlerAsynk(context, 
						positionForPlay,
						action, 
						cuPositionTime).execute();
			} else {
				isMPinWORK = false;
			}
			return;
		}	

		isMPinWORK = true;
		try{
			// Stops the folder player and its service so that only one player is heard.
			if (!(ServiceFolderPlayer.mediaPlayerFolder == null)){
				new ServiceFolderPlayer.mpStopAsynk().execute();
				context.stopService(new Intent(context, ServiceFolderPlayer.class));
				ServiceFolderPlayer.absolutePathForPlay = "";
			}
		}catch (Exception e){} catch (VerifyError e) {}
		try{
			if (!(Radio.radioPlayer == null)) {
				if (Radio.radioPlayer.isPlaying()) {
					Radio.pubStopPlaying();
				}
			}
			if(!(Cloud.cloudMediaPlayer == null)) {
				if (Cloud.cloudMediaPlayer.isPlaying()) {
					Cloud.pubStopPlaying(context);
				}
			}
			// RESET mediaPlayer and MediaPlayerFolder and MainMediaPlayer
			if (positionForPlay < 0){
				// A negative position means stop everything; the bounds check that follows then
				// fails, so nothing new starts.
				ServiceMainPlayer.allMPStopAndReset(context);
			}
			try{
				if (Main.getInstance() != null)  Main.getInstance().setTextTagInfo("");
			} catch (Exception e) { } catch (Error e) {}
			// END RESET mediaPlayer and MediaPlayerFolder and MainMediaPlayer
			if ((rowMainList != null) && (positionForPlay < rowMainList.size()) && (positionForPlay >= 0)){
				// A previous createMPAsync is still preparing, so the request waits one second, at
				// most twice (iErrorStartMP 1 and 2). On the third try it clears isCreateMP and
				// returns without playing, which lets the next call go ahead.
				if (isCreateMP){
					isMPinWORK = false;
					iErrorStartMP++;
					if ((iErrorStartMP < 3)){
						new ServiceMainPlayer.createMPNewHandlerAsynk(context,
								positionForPlay,
								action,
								cuPositionTime).execute();
						return;
					}
					isCreateMP = false;
				} else {
					// The path is clear: the deferral count is zeroed and the retry id raised so a
					// pending retry cannot start the same track twice.
					iErrorStartMP = 0;
					id_createMPNewHandlerAsynk++;
					if (mediaPlayer != null){
						// This only clears timers and UI; the stop and reset of the player itself
						// happen in createMP0.
						mpStopNotResetNotRelease();
					}

					try{
						// On a fresh start (no offset given and no player yet), resume from the
						// saved pause offset if the row's path equals Load.savePauseForFile.
						if ((cuPositionTime == 0) && (mediaPlayer == null)){
							if ((Load.savePauseForDuration > 0) && (rowMainList.get(positionForPlay).absolutePath.equals(Load.savePauseForFile))){
								cuPositionTime = Load.savePauseForDuration;
							}
						}
					} catch (Exception e) {}
					createMP0(context,
							positionForPlay, 
							action, 
							cuPositionTime,
							rowMainList.get(positionForPlay).absolutePath);
				}
			}
		} catch (Exception e){
			// Any exception in the switch-over clears the guard so later requests are not
			// postponed forever.
			isMPinWORK = false;
		}
		isMPinWORK = false;
	}

	/**
	 * Cancels the pending save-pause callback and brings the shared player back to the idle state
	 * by stop then reset, or creates one if none exists. It then starts createMPAsync with the
	 * path read again from rowMainList. setDataSource needs an idle player, so the reset must come
	 * before the task runs.
	 */
	private static void createMP0(Context context,
			int positionForPlay, 
			String action, 
			int cuPositionTime,
			String sFile){
		try{
			try{
				if (!(Load.handlerSavePause == null) && (!(Load.runnableSavePause == null))){
					// removeCallbacks
					Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
				}
			} catch (Exception e){e.printStackTrace();}
			try{
				// Cancels any one-second retry scheduled before this point.
				id_createMPNewHandlerAsynk++;
				if (!(mediaPlayer == null)){
					try{
						if (mediaPlayer.isPlaying()){
							mediaPlayer.stop();
						}
					} catch (Exception e){ 
						e.printStackTrace();
					}
					try{
						mediaPlayer.reset();
					} catch (Exception e){ 
						e.printStackTrace();
					}
				}
				
				if (mediaPlayer == null){
					mediaPlayer = new MediaPlayer();
				}
				new ServiceMainPlayer.createMPAsync(context, 
						positionForPlay,
						action, 
						cuPositionTime,
						rowMainList.get(positionForPlay).absolutePath).execute();
				// The guard is released here; from now on isCreateMP, set in the createMPAsync
				// constructor, marks the prepare still in progress.
				isMPinWORK = false;
			}catch(Exception e){
			}
		} catch (Error e) {
		}
	}
	/**
	 * Prepares and starts the shared player on a worker thread, then reports "OK", "NOT_FILE" or
	 * "ERR_PREPARE" to onPostExecute, which either continues to createMPPostExecute or schedules a
	 * retry.
	 */
	public static class createMPAsync
	extends 
	AsyncTask<
	Boolean, 
	Boolean, 
	String> {
		int position;
		String sFile;
		/**
		 * Generation captured at construction; -1 stays only if the constructor threw before the
		 * assignment.
		 */
		int idNOW = -1;
		String action = "";
		int duration = 0;
		Context context;
		public createMPAsync(Context context, 
				int positionForPlay, 
				String actionPlay, 
				int duration,
				String sFile) {
			try{
				// Raising and capturing the id together makes any older createMPAsync or
				// post-execute stage stale.
				id_NowMainPlayer++;
				idNOW = id_NowMainPlayer;
				isCreateMP = true;
				this.context = context;
				position = positionForPlay;
				// Listeners compare this shared position with their own to ignore events from a
				// track that is no longer current.
				Load.nowPlayPositionForMain = positionForPlay;
				action = actionPlay;
				this.duration = duration;
				this.sFile = sFile;
			} catch (Exception e){e.printStackTrace();}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				if (!(Load.handlerSavePause == null) && (!(Load.runnableSavePause == null))){
					// removeCallbacks
					Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
				}
			} catch (Exception e){e.printStackTrace();}
			try{
				id_createMPNewHandlerAsynk++;
			} catch (Exception e){ return; }
			try{
				// While the shared id still holds 1234 it is replaced by this player's audio
				// session id.
				if (Load.ID_FOR_PLAYER_AND_EQUALIZER==1234){
					Load.ID_FOR_PLAYER_AND_EQUALIZER = mediaPlayer.getAudioSessionId();
				}
			} catch (Exception e){}
			try{
				// The equalizer is set up again whenever the player's session differs from
				// Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB or the MP flag is not 1.
				if ((Load.ID_FOR_PLAYER_AND_EQUALIZER_MP!=1) | 
						(mediaPlayer.getAudioSessionId()!=Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB)){
					Load.ID_FOR_PLAYER_AND_EQUALIZER = mediaPlayer.getAudioSessionId();
					RegisterProcedureNotAndroidLevel4.setEqualizer(context);
				}
			} catch (Exception e){}

		}
		@Override
		protected String doInBackground(Boolean... params) {
			// Raises the worker thread's priority because prepare and start block here.
			Process.setThreadPriority( Process.THREAD_PRIORITY_FOREGROUND );
			String result = "ERR_PREPARE";
			try {
				try {
					// A missing file is reported before the player is touched, so it is skipped
					// instead of retried.
					if (!(new File(sFile)).exists()){
						return "NOT_FILE";
					}
					if (ServiceMainPlayer.mediaPlayer == null){
						ServiceMainPlayer.mediaPlayer = new MediaPlayer();
					}
					if (ServiceMainPlayer.mediaPlayer == null){
						return "ERR_PREPARE";
					}
					// Any failure while creating the player or setting the source ends as
					// "ERR_PREPARE".
					ServiceMainPlayer.mediaPlayer.setDataSource(sFile);
				} catch (Exception e) {
					return "ERR_PREPARE";
				}
				try{
					// prepare() is the synchronous version, so the player is ready when it returns
					// and start() follows right away.
					ServiceMainPlayer.mediaPlayer.prepare();
					try{
						ServiceMainPlayer.mediaPlayer.start();
						result = "OK";
					}catch(UnsupportedOperationException e){
						result = "ERR_PREPARE";
					} catch (Exception e) {
						result = "ERR_PREPARE";
					}
				}catch(UnsupportedOperationException e){
					result = "ERR_PREPARE";
				} catch (Exception e) {
					result = "ERR_PREPARE";
				}
			} catch(ExceptionInInitializerError e){
				result = "ERR_PREPARE";
			} catch(UnsatisfiedLinkError e){
				result = "ERR_PREPARE";
			} catch (NoClassDefFoundError e){
				result = "ERR_PREPARE";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				// Both flags are cleared before the stale check, so a request that was superseded
				// does not hold back the newer one.
				ServiceMainPlayer.isMPinWORK = false;
				ServiceMainPlayer.isCreateMP = false;
				if ((idNOW != id_NowMainPlayer)){
					// STOP PAUSE
					return;
				}

				// An empty result is ignored; doInBackground always returns one of three strings.
				if ((result == null) || (result.length() <= 0)) return;

				// A missing file counts as an error. It installs listeners for the next position,
				// schedules that position one second later and marks the row, so the list can show
				// it as absent.
				if (result.equals("NOT_FILE")){
					ServiceMainPlayer.ERROR_COUNT_MP_MAIN++;
					int nextPosition = Load.getAutoNextPosition(context,
							position);
					ServiceMainPlayer.setCompletionListener(
							context,
							nextPosition, 
							action,
							true);
					ServiceMainPlayer.createMPNewHandlerAsynk httpAsync = new ServiceMainPlayer.createMPNewHandlerAsynk(context,
							nextPosition, 
							action,
							0);
					httpAsync.execute();
					rowMainList.get(position).setNotFile(true);
				} else if (result.equals("ERR_PREPARE")){
					try{
						ServiceMainPlayer.ERROR_COUNT_MP_MAIN++;
						new ServiceMainPlayer.mpStopAndResetAsync(context, true).execute();
						ServiceMainPlayer.createMPNewHandlerAsynk httpAsync = new ServiceMainPlayer.createMPNewHandlerAsynk(context,
								position, 
								action,
								duration);
						httpAsync.execute();
					}catch(Exception e){ }
				} else if (result.equals("OK")){
					// main -> onPrepared
					final int idForPrepareListener = id_NowMainPlayer;
					ServiceMainPlayer.mediaPlayer.setOnPreparedListener(new 
							MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							Log.v(TAG, "OnPreparedListener");
							try{
								if (mp != null && !(idForPrepareListener != id_NowMainPlayer)){
									// main -> onPrepared
									Load.mediaPlayerDuration = mp.getDuration();
								}
							} catch (Exception e){e.printStackTrace();}
						}
					});
					createMPPostExecute(
							context, 
							position, 
							action, 
							duration, 
							idNOW);
				}
			}catch(Exception e){e.printStackTrace();}
		}
		/**
		 * Finishes a successful start on the UI thread in steps: listeners, error reset, seek,
		 * back-history and UI updates. It then schedules createMPPostExecuteAsynk and takes the
		 * wake lock for "play", leaving early whenever idNOW is stale.
		 */
		static void createMPPostExecute(
				final Context context, 
				final int positionForPlay, 
				final String action, 
				final int cuPositionTime,
				int idNOW){
			if ((idNOW != id_NowMainPlayer)){
				return;
			}
			try{
				// STEP 1
				ServiceMainPlayer.setCompletionListener(
						context, 
						positionForPlay, 
						action,
						false);

				// STEP 2
				if (action.equals("play")){
					ServiceMainPlayer.ERROR_COUNT_MP_MAIN = 0;
				}
			} catch (Exception e){
				Log.e(TAG,"error 1 createMPPostExecute");
				try{
					// REPEAT
					ServiceMainPlayer.ERROR_COUNT_MP_MAIN++;
					new ServiceMainPlayer.mpStopAndResetAsync(context, true).execute();
					isMPinWORK = false;
					isCreateMP = false;
					ServiceMainPlayer.createMPNewHandlerAsynk httpAsync = new ServiceMainPlayer.createMPNewHandlerAsynk(context,
							positionForPlay, 
							action,
							cuPositionTime);
					httpAsync.execute();
					return;
				}catch(Exception e2){}
			}
			try{
				// STEP 3
				Load.mediaPlayerDuration = mediaPlayer.getDuration();
				// The offset is clamped below the track length; for example resuming at 250000 ms
				// on a 240000 ms track seeks to 239999.
				if (cuPositionTime>0){
					int durationEnd = cuPositionTime;
					try {	
						if (cuPositionTime >= mediaPlayer.getDuration()) {
							durationEnd = mediaPlayer.getDuration() - 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mediaPlayer.seekTo(durationEnd);
				}
				//STEP 4
				try {
					if (rowBackPosition == null){
						rowBackPosition = new ArrayList<RowBackPosition>();
					}
					// Load.isNotBackUpPlayPosition skips one back-history entry; it is cleared
					// right after, so it only affects this start.
					if ((rowBackPosition != null) && (!Load.isNotBackUpPlayPosition)){
						rowBackPosition.add(
								new RowBackPosition(
										0,
										rowMainList.get(positionForPlay).absolutePath,
										positionForPlay
										));
					}
				} catch (Exception e) {}
				Load.isNotBackUpPlayPosition = false;
				try{
					Load.nowPlayListForSavePauseDBMainPlayer = Load.prefEndPlayList;
				} catch (Exception e){}catch (Error e){}
			} catch (Exception e){
				return;
			} catch (ExceptionInInitializerError | UnsatisfiedLinkError | NoClassDefFoundError e){
				return;
			}
			// STEP 5
			if (idNOW != id_NowMainPlayer){
				// STOP PAUSE
				return;
			}
			try {
				// Checked again before the UI and notification work, so a request made in the
				// meantime takes over.
				new Load.asyncCurrentTimeOne(context).execute(positionForPlay);
			} catch (Exception e) {
			} catch (ExceptionInInitializerError | UnsatisfiedLinkError | NoClassDefFoundError e){
				return;
			}
			try {
				if (Main.getInstance()!=null){
					Main.getInstance().updatePositionLV(positionForPlay);
					if (Load.isActivityMainStart)
					Main.getInstance().setTextCountPosition(positionForPlay);
				}					
			} catch (Exception e) {} catch (Error e) {} 

			try {
				// Starts the seek bar updater for the new track.
				Main.seekBarProgressUpdaterThrowsStart(context);
			} catch (Exception e) {} catch (Error e) {}

			try{
				// Hands the remaining bookkeeping to a task that waits about two seconds, so it
				// runs only if the track is still current then.
				ServiceMainPlayer.createMPPostExecuteAsynk httpAsync = new ServiceMainPlayer.createMPPostExecuteAsynk(context, 
						positionForPlay, 
						action,
						cuPositionTime, 
						idNOW);
				httpAsync.execute();
			} catch (Exception e){} catch (Error e){}
			try{
				// FOR PLAY ACTION
				if (action.equals("play")){
					// WAKE LOCK MAIN PLAYER ON
					if (Load.prefPowerWakeLock){
						if (Load.wakeLock == null) Load.setWakeLock(context);
						if ((Load.prefPowerWakeLock) && 
								(!(Load.wakeLock == null)) &&
								(!(Load.wakeLock.isHeld()))){
							// The wake lock is taken only for "play" with the preference on, and
							// times out after 3600000 ms (one hour) if it is never released.
							Load.wakeLock.acquire(3600000);
						}
					}      
				}
			} catch (Exception e){}catch (Error e){}
			// for ScreenLock positionMP			
			try{
				// The lock screen and main list highlight the new row only while they are shown.
				if (!(ScreenLock.getInstance() == null)){
					if (ScreenLock.isScreenLockShow){
						ScreenLock.getInstance().autoSelectCurrentPosition(positionForPlay);
					}
				}
			} catch (Exception e){}catch (Error e){}
			try{
				if (!(Main.getInstance() == null)){
					if (Load.isActivityMainStart){
						Main.getInstance().autoSelectCurrentPosition(positionForPlay);
					}
				}
			} catch (Exception e){} catch (Error e){}
		}
	}
	/**
	 * Attaches listeners bound to this position and action: on completion of a "play" track it
	 * moves to the next one, on error it resumes the same track, and if isPrepareListener is set
	 * it also records the duration when prepared.
	 */
	public static void setCompletionListener(
			final Context context, 
			final int positionForPlay, 
			final String action, 
			final boolean isPrepareListener){
		try{
			mediaPlayer.setOnCompletionListener(new
			MediaPlayer.OnCompletionListener() {
				@Override

				public void onCompletion(MediaPlayer mp) {
					// A completion from a track that is no longer current is ignored.
					if (Load.nowPlayPositionForMain != positionForPlay) return;
					if (action.equals("play")){
						ServiceMainPlayer.ERROR_COUNT_MP_MAIN = 0;
						// The old path is read before the next track is requested, and the history
						// insert runs after.
						String tmpOldPlay = Load.HISTORY_NOW_PLAYING_PATH;
						// When Load.setNextPositionOfRow returns false, the next position comes
						// from Load.getAutoNextPosition instead.
						if (!Load.setNextPositionOfRow(context)){
							Load.createMPNew(context,
									Load.getAutoNextPosition(context,
											positionForPlay), 
											"play", 
											0);
						}
						Load.voidInsertPlayEndDBHistory(context, tmpOldPlay);
					}
				}
			});
			// main
			mediaPlayer.setOnErrorListener(new
			MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					try{
						// Returning false for a stale error lets MediaPlayer call the completion
						// listener, which returns at once because the position check fails.
						if (Load.nowPlayPositionForMain != positionForPlay) return false;
						// Takes the playback position at the error so setPlayOnError can resume
						// from there.
						int curPos = mp.getCurrentPosition();
						isMPinWORK = false;
						setPlayOnError(context, 
								positionForPlay, 
								action, 
								curPos);
					}catch(Exception e){}
					// Returning true means MediaPlayer will not also invoke the OnCompletionListener
					// for this error.
					return true;
				}
			});
			if (isPrepareListener){
				// OnPreparedListener
				mediaPlayer.setOnPreparedListener(new 
						MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (mp != null){
							try{
								// main -> onPrepared
								Load.mediaPlayerDuration = mp.getDuration();
							} catch (Exception e){e.printStackTrace();}
						}
					}
				});
			}
		} catch (Exception e){ 
		}
	}

	// STEP 6
	public static class createMPPostExecuteAsynk		
	extends AsyncTask<
	Boolean, 
	Boolean, 
	Boolean> {
		Context context;
		int position;
		String action;
		int duration;
		int idNOW;
		
		/**
		 * Keeps the arguments and generation of a started track; onPostExecute runs
		 * createMPPostExecute2 only if no newer request has come after about two seconds.
		 */
		public createMPPostExecuteAsynk(Context context,
				int position,
				String action,
				int duration,
				int idNOW){
			this.context = context;
			this.position = position;
			this.action = action;
			this.duration = duration;
			this.idNOW = idNOW;
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try{
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (Exception e) {}
			try{
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (Exception e) {}
			return null;
		}
		
		@Override
		protected void onPostExecute(final Boolean nameBD) {
			try{
				if ( (idNOW != id_NowMainPlayer) ){
					// STOP
					return;
				}
				// STEP 7
				ServiceMainPlayer.createMPPostExecute2(
						context, 
						position, 
						action, 
						duration, 
						idNOW);
			} catch (Exception e){}
		}
			
	}
	 /**
	  * Runs after the track has played for about two seconds. It updates the notification, play
	  * button, saved state, widget, visualizer, tag info, history and cover cache, with each step
	  * in its own try so one failure does not skip the rest.
	  */
	 static void createMPPostExecute2(final Context context, 
			final int positionForPlay, 
			final String action, 
			final int cuPositionTime,
			int idNOW){
		try{
			if ((idNOW != id_NowMainPlayer)){
				return;
			}
			// STEP 7
			try{
				// Builds the notification early only if none exists yet; the unconditional update
				// further down refreshes it in any case.
				if (Load.notificationView == null
						&& rowMainList != null && rowMainList.size() > 0
						&& positionForPlay >= 0
						&& positionForPlay < rowMainList.size()) {
					Load.updateNotification(
							context, 
							positionForPlay, 
							iService);
				}
			} catch (Exception e){}
			try {
				if (Load.isActivityMainStart)
				Main.getInstance().autoSetButtonPlayPause(positionForPlay);
			} catch (Exception e) {}
			try{
				Load.setActionMediaPlayer(context, 1);
			} catch (Exception e){}
			try{
				Load.setNewOldPlayAbsolutePath(
						context, 
						rowMainList.get(positionForPlay).absolutePath);
			} catch (Exception e){
			}
			try{
				// The pause-save id is raised before the new save task is built.
				Load.id_hPreferencesPauseAsynk++;
				Load.SavePauseDBMainPlayerNewAsync httpAsync = new Load.SavePauseDBMainPlayerNewAsync(
						context,
						rowMainList.get(positionForPlay).absolutePath,
						ServiceMainPlayer.id_NowMainPlayer,
						5000L);
				httpAsync.execute();
			} catch (Exception e){}
			try{
				Load.updateWidget(
						context, 
						true);
			} catch (Exception e){}
			try{
				// Same bounds check as the early update, since rowMainList may have changed during
				// the delay.
				if (!((rowMainList == null)) && (!(rowMainList.size() <= 0)) && 
						(positionForPlay >= 0) && (positionForPlay < rowMainList.size()) ) {
					Load.updateNotification(
							context, 
							positionForPlay, 
							iService);
				}
			} catch (Exception e){}
			try{
				if (!(Main.getInstance() == null)){
					if (Load.isScreenOn){
						if (Load.isActivityMainStart){
							if (Load.prefVisualizerOn){
								Main.getInstance().addVisualizerRenderer(
										mediaPlayer.getAudioSessionId());
							}
						}
					}
				}
			} catch (Exception e){}catch (Error e){}			

			// TAG INFO
			try{
				// Tag and history work is skipped while the process has 100 or more live threads.
				if (Thread.getAllStackTraces().keySet().size()<100){
					boolean isLoadTAG = false;
					// Tags are shown only when the screen is on and the main or lock screen
					// activity is visible.
					if ((Load.isScreenOn) && ((Load.isActivityMainStart) | (Load.isScreenLockActivity))){
						isLoadTAG = true;
					}

					// Rows whose tags were never read get a full tag read; otherwise only the tag
					// info is shown.
					if (!(rowMainList.get(positionForPlay).isTAG())){
						new Load.readTagsAsyncTask(context, 
								positionForPlay, 
								isLoadTAG,
								true).execute();
					} else {
						new Load.asyncTagInfo(context).execute(positionForPlay);
					}
				}
			}catch(Exception e){}
			// INSERT TO HISTORY DB
			try{
				if (Thread.getAllStackTraces().keySet().size()<100){
					// History row: name, path, current time in ms as a string, artist, album and
					// "0".
					new Load.asyncInsertDBHistory(context).execute(
							rowMainList.get(positionForPlay).getName(),
							rowMainList.get(positionForPlay).absolutePath,
							String.valueOf(System.currentTimeMillis()),
							rowMainList.get(positionForPlay).getTagArtist(),
							rowMainList.get(positionForPlay).getTagAlbum(),
							"0"
							);
					// Cover art is loaded from an existing cache file, or extracted only while a
					// player screen is visible.
					if ((Load.prefGlobalShowImage) && (rowMainList.get(positionForPlay).getCache().length() == 0)){
						File fileCache = new File(Load.getCacheForAbsolutePuth(rowMainList.get(positionForPlay).absolutePath));
						if (fileCache.exists()){
							Load.updateRowMainListCache(
									context,
									positionForPlay);
						} else {
							if ((Load.isScreenOn) && ((Load.isActivityMainStart) | (Load.isScreenLockActivity))){
								new Load.asyncBitmapCacheFileID3(
										context, 
										rowMainList.get(positionForPlay).absolutePath, 
										positionForPlay).execute();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				// Starts the widget service if it is not running and tells it that playback
				// changed.
				if (!(ServiceWidget.isServiceWidget)) {
					Intent iServiceWigdet = new Intent(context, ServiceWidget.class);
					context.startService(iServiceWigdet);
					ServiceWidget.setChenge(context);
				}
			} catch (Exception e){} catch (VerifyError e){}
			Load.updateAdapter();
			Load.setScreenLockActivity();
			// START GC
			Load.startGC();
		} catch (Exception e){}
	}
	/**
	 * Restarts the same track from the position where the error happened. It counts the error,
	 * releases the player at once and stores the path with position + 500 ms in the shared
	 * preferences. It then calls createMPNew with the raw position; nothing happens once 100
	 * errors are counted, and createMPNew resets after 30.
	 */
	private static void setPlayOnError(Context context, 
			int positionForPlay, 
			String action,
			int curPos){
		try{
			// REPEAT PLAY
			isMPinWORK = false;
			ERROR_COUNT_MP_MAIN++;
			if (ERROR_COUNT_MP_MAIN < 100){
				// Synchronous release, so mediaPlayer is null before createMPNew runs.
				mpStopAndReset2(context, true);
				// SAVE PAUSE
				try{
					SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);
					userPrefs.edit().putString("prefSavePauseForFile", 
							rowMainList.get(positionForPlay).absolutePath
							).commit();
					// For example an error at 61234 ms saves 61734 ms for a later resume.
					userPrefs.edit().putInt("prefSavePauseForDuration", 
							curPos + 500).commit();
				} catch (Exception e){}
				isMPinWORK = false;
				createMPNew(context, 
						positionForPlay, 
						action, 
						curPos);
			}
		}catch(Exception e){ e.printStackTrace(); }
	}
	/**
	 * Delayed retry of createMPNew: it waits one second on a worker thread and then runs only if
	 * no newer retry or start has raised id_createMPNewHandlerAsynk.
	 */
	public static class createMPNewHandlerAsynk
	extends 
	AsyncTask<Boolean, Boolean, Boolean> {

		Context context;
		int position, duration, id;
		String action;

		public createMPNewHandlerAsynk(Context context,
				int position,
				String action,
				int duration) {
			super();
			// Process.setThreadPriority changes the thread that builds the task, not the worker
			// that runs doInBackground.
			Process.setThreadPriority( Process.THREAD_PRIORITY_FOREGROUND );
			this.context = context;
			this.position = position;
			this.action = action;
			this.duration = duration;
			// Raise and store: creating a newer task makes this one stale.
			id_createMPNewHandlerAsynk++;
			this.id = id_createMPNewHandlerAsynk;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try{
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (Exception e){}
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (id != id_createMPNewHandlerAsynk) return;
			// The guard is cleared first so the repeated createMPNew is not postponed again by the
			// request that scheduled it.
			isMPinWORK = false;
			ServiceMainPlayer.createMPNew(
					context, 
					position, 
					action, 
					duration);

		}
	}
	/**
	 * Watchdog: after waiting it checks whether the main player is playing, and once ten runs in a
	 * row find nothing playing it releases the player, stops this service and leaves the
	 * foreground state.
	 */
	public static class testIssetPlayerAsynk extends AsyncTask<Boolean, Boolean, Boolean>{
		Context context;
		public testIssetPlayerAsynk(Context context){
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// 59 sleeps of 500 ms, about 29.5 seconds in all.
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}		
			try{
				TimeUnit.MILLISECONDS.sleep(500);		
			} catch (Exception e){}
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				// One run adds at most one to the count and nothing reschedules it, so the stop
				// needs ten separate runs in a row that find no playback.
				try{
					if (mediaPlayer == null){
						iCountNotPlaying++;
					} else {
						if (!(mediaPlayer.isPlaying())){
							iCountNotPlaying++;
						} else {
							iCountNotPlaying = 0;
						}
					}
					if (iCountNotPlaying < 10) return;
					new ServiceMainPlayer.mpStopAndResetAsync(context, true).execute();
					context.stopService(new Intent(
							context, 
							ServiceMainPlayer.class));
				} catch (Exception e){ return; }
				try{
					if (!(iService == null)){
						iService.stopForeground(true);
					}
				} catch (Exception e) {}
			} catch (VerifyError e){}
		}
	}
	///////////////////////////////
	// RESET MP MEDIA & SERVICE  //
	///////////////////////////////
	public static void mpStopAndReset(final Context context){
		// Releasing is asynchronous: mediaPlayer is still set when this returns and becomes null
		// only in onPostExecute.
		mpStopAndResetAsync httpAsync = new mpStopAndResetAsync(context, true);
		httpAsync.execute();
	}
	/**
	 * Clears the duration and may reset the equalizer before a background step that does no work,
	 * then runs mpStopAndReset2 on the UI thread in onPostExecute.
	 */
	public static class mpStopAndResetAsync extends AsyncTask<Boolean, Boolean, String>{
		Context context;
		boolean isScreenLockActivity;
		public mpStopAndResetAsync(Context context, 
				boolean isScreenLockActivity){
			try{
				this.context = context;
				this.isScreenLockActivity = isScreenLockActivity;
			}catch(Exception e) {} catch (Error e) {}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				// -1 marks that no track is loaded.
				Load.mediaPlayerDuration = -1;
				// EQUALIZER
				if (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP == 1){
					LoadEqualizer.resetEqualizerAsync resetEqualizerAsync = new LoadEqualizer.resetEqualizerAsync();
					resetEqualizerAsync.execute();
				}
			}catch(Exception e) {} catch (Error e) {}
		}
		@Override
		protected final String doInBackground(Boolean... params) {
			Process.setThreadPriority( Process.THREAD_PRIORITY_FOREGROUND );
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				ServiceMainPlayer.mpStopAndReset2(context,
						isScreenLockActivity);
				// Drops the context reference after use.
				context = null;
			} catch (Exception e) {}  catch (Error e) {}
		}
	}
	/**
	 * Stops, resets and releases the shared player, each call in its own try so one failure does
	 * not skip the rest, and then sets it to null. It also cancels the save-pause callback, clears
	 * the tag text, releases the wake lock unless the folder player is playing, and refreshes the
	 * lock screen when asked to.
	 */
	public static void mpStopAndReset2(Context context, 
			boolean isScreenLockActivity){
		try{
			if (!(mediaPlayer == null)){
				mediaPlayer.stop();
			}
		}catch(Exception e){ e.printStackTrace();}
		
		// RESET mediaPlayer and MediaPlayerFolder and MainMediaPlayer
		try{
			if (!(mediaPlayer == null)){
				mediaPlayer.reset();
			}
		}catch(Exception e){e.printStackTrace();}
		try{
			if (!(mediaPlayer == null)){
				mediaPlayer.release();
			}
		}catch(Exception e){e.printStackTrace();}
		mediaPlayer = null;
		
		if (!(Load.handlerSavePause == null) && (!(Load.runnableSavePause == null))){
			// removeCallbacks
			Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
		}
		try{
			if(Main.getInstance() != null)  Main.getInstance().setTextTagInfo("");
		} catch (Exception e) { } catch (Error e) {}
		try{
			// The folder player uses the same Load.wakeLock, so it is kept while that player is
			// playing.
			if ((ServiceFolderPlayer.mediaPlayerFolder == null) || (!(ServiceFolderPlayer.mediaPlayerFolder.isPlaying()))){
				if (!(Load.wakeLock == null)){
					if (Load.wakeLock.isHeld()){
						Load.wakeLock.release();
						Load.wakeLock.release();
						Load.wakeLock.release();
						Load.wakeLock = null;
					}
				}
			}
		} catch (Exception e){}
		if (isScreenLockActivity)		Load.setScreenLockActivity();
	}
	// only STOP
	public static void mpStopNotReset(){
		Load.mediaPlayerDuration = -1;
		try{
			mediaPlayer.stop();
		}catch(Exception e){ e.printStackTrace(); }
		
		try {
			mediaPlayer.reset(); 
		} catch (Exception e){ e.printStackTrace();}
		if (!(Load.handlerSavePause == null) && (!(Load.runnableSavePause == null))){
			// removeCallbacks
			Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
		}
		try{
			if (Main.getInstance() != null)  Main.getInstance().setTextTagInfo("");
		} catch (Exception e) { } catch (Error e) {} 
		try{
			if ((ServiceFolderPlayer.mediaPlayerFolder == null) || (!(ServiceFolderPlayer.mediaPlayerFolder.isPlaying()))){
				if (!(Load.wakeLock == null)){
					if (Load.wakeLock.isHeld()){
						Load.wakeLock.release();
						Load.wakeLock.release();
						Load.wakeLock.release();
						Load.wakeLock = null;
					}
				}
			}
		} catch (Exception e){}
		if (Load.isScreenLockActivity) Load.setScreenLockActivity();
	}
	/**
	 * Stops, resets, releases and nulls the shared player on a worker thread.
	 */
	public static class mpStopAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try{
				mediaPlayer.stop();
			}catch(Exception e){ e.printStackTrace(); }
			try{
				try {
					mediaPlayer.reset(); 
				} catch (Exception e){ e.printStackTrace();}
				try {
					mediaPlayer.release(); 
				} catch (Exception e){ e.printStackTrace();}
				mediaPlayer = null;
				if (!(Load.handlerSavePause == null) && (!(Load.runnableSavePause == null))){
					// removeCallbacks
					Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
				}
			} catch (Exception e) {}
			return null;
		}
	}
	// only STOP -> for ALL MP REGISTER
	public static class mpStopNotResetAsynk
	extends AsyncTask<Boolean, Boolean, Boolean> {
		int position;
		String action = "";
		int duration = 0;
		Context context;
		/**
		 * Keeps a track request so that, after the player is stopped and reset on a worker thread,
		 * onPostExecute can clear the UI and wake lock and then call createMPNew with these
		 * values.
		 */
		public mpStopNotResetAsynk(Context context, 
				int positionForPlay, 
				String actionPlay, 
				int duration){
			this.context = context;
			this.position = positionForPlay;
			this.action = actionPlay;
			this.duration = duration;
		}
		@Override
		protected void onPreExecute() {
			Load.mediaPlayerDuration = -1;
		}
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try{
				mediaPlayer.stop();
			}catch(Exception e){ e.printStackTrace(); }
			try {
				try {
					mediaPlayer.reset(); 
				} catch (Exception e){ e.printStackTrace();}
				if (!(Load.handlerSavePause == null) && (!(Load.runnableSavePause == null))){
					// removeCallbacks
					Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
				}
			} catch (Exception e) {}
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				if (Main.getInstance() != null)  Main.getInstance().setTextTagInfo("");
			} catch (Exception e) { } catch (Error e) {} 
			try{
				if ((ServiceFolderPlayer.mediaPlayerFolder == null) || (!(ServiceFolderPlayer.mediaPlayerFolder.isPlaying()))){
					if (!(Load.wakeLock == null)){
						if (Load.wakeLock.isHeld()){
							Load.wakeLock.release();
							Load.wakeLock.release();
							Load.wakeLock.release();
							Load.wakeLock = null;
						}
					}
				}
			} catch (Exception e){}
			try{
				if (Load.isScreenLockActivity) Load.setScreenLockActivity();
				ServiceMainPlayer.createMPNew(this.context, 
						this.position, 
						this.action, 
						this.duration);
			} catch (Exception e){}
		}
	}

	/**
	 * Touches only the surrounding state (duration, save-pause callback, tag text, lock screen)
	 * and leaves the player and its playback untouched.
	 */
	public static void mpStopNotResetNotRelease() {
		Load.mediaPlayerDuration = -1;
		if (!(Load.handlerSavePause == null) && (!(Load.runnableSavePause == null))){
			// removeCallbacks
			Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
		}
		try{
			if (Main.getInstance() != null)  
				Main.getInstance().setTextTagInfo("");
		} catch (Exception e) { } catch (Error e) {} 

		if (Load.isScreenLockActivity) Load.setScreenLockActivity();
	}


	/**
	 * Stops every player the app has, then refreshes the widget, cancels the notification and
	 * updates the lock screen; the main and folder players are only reset if they exist.
	 */
	public static void allMPStopAndReset(Context context){
		if (!(mediaPlayer == null)) mpStopAndReset(context);
		if (!(ServiceFolderPlayer.mediaPlayerFolder == null)) ServiceFolderPlayer.mpStopAndReset(context);
		if (!(Radio.radioPlayer == null)) {
			if (Radio.radioPlayer.isPlaying()) {
				Radio.pubStopPlaying();
			}
		}
		if (!(Cloud.cloudMediaPlayer == null)) {
			if (Cloud.cloudMediaPlayer.isPlaying()) {
				Cloud.pubStopPlaying(context);
			}
		}
		Load.updateWidget(context, true);
		Load.cancelNotificationUnRow(context, iService);
		Load.setScreenLockActivity();
	}
}
