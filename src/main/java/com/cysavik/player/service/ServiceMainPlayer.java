/*
 * Plays the shared playlist rowMainList through one static MediaPlayer that every caller reaches,
 * while the Service instance is kept for foreground and notification calls. createMPNew stops the
 * other players, guards against overlapping starts with isMPinWORK and isCreateMP, and hands the
 * track to createMPAsync. That task resets the player on the UI thread, prepares it on a worker
 * and then calls createMPPostExecute to set listeners and refresh UI, notification and history.
 * Generation counters id_NowMainPlayer and id_createMPNewHandlerAsynk grow with each request, so
 * stale tasks and delayed retries drop out. Failures raise ERROR_COUNT_MP_MAIN and retry, and the
 * mpStop* methods tear the player down to different depths.
 */
package com.cysavik.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.cysavik.player.Cloud;
import com.cysavik.player.Load;
import com.cysavik.player.LoadEqualizer;
import com.cysavik.player.Main;
import com.cysavik.player.R;
import com.cysavik.player.Radio;
import com.cysavik.player.RowBackPosition;
import com.cysavik.player.RowMainList;
import com.cysavik.player.ScreenLock;
import com.cysavik.player.ServiceWidget;
import com.cysavik.player.Tabs;
import com.cysavik.player.UtilsReadArt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ServiceMainPlayer extends Service
{
	private static final String TAG = "PlayerDreams::SrvMainPlay";
	/**
	 * Application context captured when the service is created or started. createMPAsync prefers
	 * it over the context it is given, and mpStopNotReset uses it for the wake lock.
	 */
	public static Context context;
	/**
	 * Running service instance, used to leave the foreground state from static code and passed to
	 * notification updates. It stays null until onStartCommand runs.
	 */
	public static Service iService;
	/**
	 * The single player shared by all static methods. The mpStop* variants release it and set it
	 * to null, and createMPAsync.onPreExecute creates a new one when it is null, so callers must
	 * null-check it before use.
	 */
	public static volatile MediaPlayer mediaPlayer;
	/**
	 * Video size of the current track. It is set only when video display is enabled and the track
	 * reports a positive width and height, and is zeroed otherwise.
	 */
	public static int mediaPlayerWidth, mediaPlayerHeight;
	/**
	 * isMPinWORK guards the synchronous part of createMPNew against reentry. isServiceMainPlayer
	 * mirrors whether the service is alive.
	 */
	public static boolean isABRepeate, isServiceMainPlayer, isServiceMainPlayerVideo, isMPinWORK;
	/**
	 * A-B repeat bounds in milliseconds. Completion listeners seek back to abRepeateStart only
	 * when it is above zero and below the track duration.
	 */
	public static long abRepeateStart, abRepeateEnd, abRepeateDurration;
	/**
	 * Count of failed starts. It is reset to zero after a track plays to its end, and once it
	 * passes 30, createMPNew tears the player down instead of starting anything.
	 */
	public static int ERROR_COUNT_MP_MAIN;
	/**
	 * Generation number for delayed retries. Each createMPNewHandlerAsynk keeps the value it saw
	 * and acts only if nothing has incremented it since, so any increment cancels every pending
	 * retry.
	 */
	public static int id_createMPNewHandlerAsynk;
	/**
	 * iCountNotPlaying counts idle checks made by testIssetPlayerAsynk. iErrorStartMP counts
	 * retries made while a start was already in progress.
	 */
	private static int iCountNotPlaying, iErrorStartMP;
	public static String nowPlayPath, abRepeatePath;
	static volatile boolean isCreateMPNewHandler;
	/**
	 * Set after a prepare failure or a queued teardown. It tells the next prepare to seek to the
	 * given offset right after prepare, and it is cleared when a start completes.
	 */
	static boolean isNotDurationPrePrepare;
	public static ArrayList<RowMainList> rowMainList;
	/**
	 * rowBackPosition collects played tracks in order. Each successful start appends one entry
	 * unless Load.isNotBackUpPlayPosition is set for that start.
	 */
	public static ArrayList<RowBackPosition> rowBackPosition, rowNextPosition;
	/**
	 * Generation number of player starts. Each createMPAsync takes a fresh value, and its later
	 * steps return early once a newer start has taken another.
	 */
	private static volatile int id_NowMainPlayer;
	public static volatile boolean isCreateMP;
	/**
	 * Main-thread handler that drives the fade-in steps. Its pending steps are cleared before each
	 * new step is posted.
	 */
	static Handler h_volumeUp;
	/**
	 * Position of the most recently pre-executed createMPAsync. A finishing task adopts it, so the
	 * UI follows the latest requested track.
	 */
	static volatile int testPosition = -1;

	@Override
	public void onCreate()
	{
		Load.setLog(TAG, "onCreate");
		try
		{
			context = getApplicationContext();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Load.setLog(TAG, "onStart");
		iService = this;
		context = getApplicationContext();
		isServiceMainPlayer = true;
	}

	@Override
	public void onDestroy()
	{
		Load.setLog(TAG, "onDestroy");
		isServiceMainPlayer = false;
		stopForeground(true);
	}

	/**
	 * Returns null, so the service cannot be bound; all access goes through the static members.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		Load.setLog(TAG, "onBind");
		return null;
	}

	/**
	 * START_NOT_STICKY means the system does not recreate the service by itself after the process
	 * is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Load.setLog(TAG, "onStartCommand");
		iService = this;
		context = getApplicationContext();
		return Service.START_NOT_STICKY;
	}

	/**
	 * Returns false when there is no player, or when isPlaying throws, such as the
	 * IllegalStateException MediaPlayer raises in an invalid state.
	 */
	public static boolean isPlay()
	{
		boolean result = false;
		try
		{
			if (mediaPlayer != null)
				result = mediaPlayer.isPlaying();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static int get_id_NowMainPlayer()
	{
		return id_NowMainPlayer;
	}

	/**
	 * Increments and returns the start generation. createMPNew and createMPAsync both call it, so
	 * any new request makes earlier tasks stale.
	 */
	public static int set_id_NowMainPlayer()
	{
		id_NowMainPlayer = id_NowMainPlayer + 1;
		return id_NowMainPlayer;
	}

	/**
	 * One-second delayed retry of createMPNew. The constructor bumps id_createMPNewHandlerAsynk
	 * and keeps the result, and doInBackground only sleeps. onPostExecute calls createMPNew only
	 * if no other code bumped the counter in the meantime.
	 */
	public static class createMPNewHandlerAsynk extends AsyncTask<Boolean, Boolean, Boolean>
	{
		Context context;
		int position;
		String action;
		int id;
		long duration;

		public createMPNewHandlerAsynk(Context context, int position, String action, long duration)
		{
			Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
			Load.setLog(TAG, "createMPNewHandlerAsynk");
			this.context = context;
			this.position = position;
			this.action = action;
			this.duration = duration;
			id_createMPNewHandlerAsynk++;
			id = get_id_createMPNewHandlerAsynk();
		}

		protected Boolean doInBackground(Boolean... isOpenDialog)
		{
			try
			{
				Thread.currentThread().setName("createMPNewHandlerAsynk");
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			try
			{
				TimeUnit.MILLISECONDS.sleep(1000);
			}
			catch (Exception e)
			{
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean values)
		{
			// A newer request, stop or retry increments the counter, which turns this retry into a
			// no-op.
			if (id == get_id_createMPNewHandlerAsynk())
			{
				// The reentry guard is cleared first; otherwise createMPNew would route straight
				// back into another retry.
				isMPinWORK = false;
				createMPNew(context, position, action, duration);
			}
		}
	}

	/**
	 * Starts rowMainList at nowPlayPositionForMain, resuming at duration milliseconds when that is
	 * positive. An action of "play" starts the player, and any other action only prepares it.
	 */
	public static void createMPNew(Context context, int nowPlayPositionForMain, String action, long duration)
	{
		Load.setLog(TAG, "createMPNew");
		// After an error, nothing starts unless Load reports that the storage can be read.
		if (ERROR_COUNT_MP_MAIN > 0)
		{
			if (!Load.getReadSDCard()) return;
		}
		if (Load.isPhoneRinger)
		{
			return;
		}
		// Bumping these counters invalidates pending retries, tag readers and the start
		// generation, so anything queued for the previous request drops its result.
		ServiceMainPlayer.id_createMPNewHandlerAsynk++;
		Load.id_asyncTagInfo++;
		Load.id_readTagsAsyncTask++;
		Load.count_updateNotificationProfOfMain = -1;
		ServiceMainPlayer.set_id_NowMainPlayer();
		// More than 30 failed starts ends the attempts: the counter is cleared and the player is
		// torn down with no replay (position -1).
		if (ERROR_COUNT_MP_MAIN > 30)
		{
			ERROR_COUNT_MP_MAIN = 0;
			mpStopAndReset(context, -1);
			return;
		}
		else if (nowPlayPositionForMain < 0)
		{
			allMPStopAndReset(context, -1);
			return;
		}
		// Pauses at once, so the old track falls silent before the slower teardown in
		// createMPAsync.
		if (ServiceMainPlayer.mediaPlayer != null)
			try
			{
				if (ServiceMainPlayer.isPlay()) ServiceMainPlayer.mediaPlayer.pause();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		// Only one start runs this section at a time. A concurrent call goes to the else branch,
		// which retries later.
		if (!isMPinWORK)
		{
			isMPinWORK = true;
			try
			{
				try
				{
					// Only one player runs at a time, so the folder, radio and cloud players are
					// stopped before this one starts.
					if (ServiceFolderPlayer.mediaPlayerFolder != null)
					{
						new ServiceFolderPlayer.mpStopAsynk().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
						context.stopService(new Intent(context, ServiceFolderPlayer.class));
						ServiceFolderPlayer.absolutePathForPlay = "";
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				context.startService(new Intent(context, ServiceMainPlayer.class));
				if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) Radio.pubStopPlaying();
				if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying())
					Cloud.pubStopPlaying(context);
				try
				{
					if (Main.getInstance() != null)
					{
						Main.getInstance().setTextTagInfo("");
						// Leaving video mode: the image view replaces a visible video view, the
						// surface is detached and the stored video size is zeroed.
						if (isServiceMainPlayerVideo)
						{
							if (Main.getInstance().imgTabletInfo != null && Main.getInstance().videoTabletInfo != null)
							{
								if (Main.getInstance().videoTabletInfo.getVisibility() == View.VISIBLE)
								{
									Main.getInstance().imgTabletInfo.setVisibility(View.VISIBLE);
									Main.getInstance().videoTabletInfo.setVisibility(View.INVISIBLE);
								}
							}
							isServiceMainPlayerVideo = false;
							try
							{
								ServiceMainPlayer.mediaPlayer.setDisplay(null);
								Log.d("PlayerDreams::SrvMainPlay=========", "null 10");
							}
							catch (Throwable e)
							{
								e.printStackTrace();
							}
							mediaPlayerWidth = 0;
							mediaPlayerHeight = 0;
						}
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				// With no list or an out-of-range position, nothing is started and the guard is
				// simply cleared below.
				if (rowMainList != null && nowPlayPositionForMain < rowMainList.size() && nowPlayPositionForMain >= 0)
				{
					// isCreateMP stays true while a previous createMPAsync has not finished; in
					// that case this call retries instead.
					if (!isCreateMP)
					{
						iErrorStartMP = 0;
						id_createMPNewHandlerAsynk++;
						if (ServiceMainPlayer.mediaPlayer != null)
						{
							// Only duration and UI state are cleared here. The player itself is
							// stopped and reset in createMPAsync.onPreExecute.
							mpStopNotResetNotRelease();
						}
						try
						{
							// Resume from a saved pause: with no explicit offset, no live player
							// and a saved offset for the same path (compared without case), that
							// offset is used.
							if (duration == 0 && ServiceMainPlayer.mediaPlayer == null && Load.savePauseForDuration > 0 && ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).absolutePath.toLowerCase().equalsIgnoreCase(Load.savePauseForFile))
							{
								duration = Load.savePauseForDuration;
							}
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).counterRepeter++;
						Load.nowPlayPositionForMain = nowPlayPositionForMain;

						try
						{
							// Cancels the pending save-pause runnable before the new start.
							// createMPPostExecute schedules a fresh save task once the track is
							// running.
							if (Load.handlerSavePause != null && Load.runnableSavePause != null)
								Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						ServiceMainPlayer.id_createMPNewHandlerAsynk++;
						// The task constructor sets isCreateMP, which blocks overlapping starts
						// while the task runs. isMPinWORK is cleared as soon as this method
						// returns.
						new createMPAsync(context, nowPlayPositionForMain, action, duration, ServiceMainPlayer.rowMainList.get(nowPlayPositionForMain).absolutePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
						try
						{
							Load.registerHeadsetReceiverCTXTest(context, false);
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						isMPinWORK = false;
						// Example: iErrorStartMP becomes 1 and then 2, each with a one-second
						// retry. The third overlapping call clears isCreateMP and recurses,
						// forcing a start although the previous task has not finished.
						if (++iErrorStartMP < 3)
						{
							new createMPNewHandlerAsynk(context, nowPlayPositionForMain, action, duration).execute(new Boolean[0]);
							return;
						}
						isCreateMP = false;
						ServiceMainPlayer.id_createMPNewHandlerAsynk++;
						createMPNew(context, nowPlayPositionForMain, action, duration);
					}
				}
			}
			catch (Exception | Error e)
			{
				isMPinWORK = false;
			}
			// isMPinWORK covers only this synchronous part; the running task is guarded by
			// isCreateMP.
			isMPinWORK = false;
		}
		else
		{
			// Same retry scheme as above: two delayed retries, then the flags are forced clear and
			// the call repeats.
			if (++iErrorStartMP < 3)
			{
				new createMPNewHandlerAsynk(context, nowPlayPositionForMain, action, duration).execute(new Boolean[0]);
				return;
			}
			isMPinWORK = false;
			isCreateMP = false;
			ServiceMainPlayer.id_createMPNewHandlerAsynk++;
			createMPNew(context, nowPlayPositionForMain, action, duration);
		}
	}

	public static int get_id_createMPNewHandlerAsynk()
	{
		return id_createMPNewHandlerAsynk;
	}

	/**
	 * Loads one track. The constructor takes a new start generation and clears A-B repeat, and
	 * onPreExecute resets or replaces the player on the UI thread. doInBackground sets the source,
	 * prepares and, for "play", starts the player. onPostExecute routes the result to retries or
	 * to createMPPostExecute.
	 */
	public static class createMPAsync extends AsyncTask<Boolean, Boolean, String>
	{
		Context context;
		int position;
		String action, sFile;
		long duration;
		/**
		 * Start generation owned by this task. It is compared with id_NowMainPlayer after prepare
		 * and again after execution to detect a newer start.
		 */
		volatile int idNOW = -1;

		public createMPAsync(Context context, int nowPlayPositionForMain, String action, long duration, String nowPlayAbsolutePathForMain)
		{
			Load.setLog(TAG, "createMPAsync");
			try
			{
				// Taking a new generation here makes every earlier createMPAsync stale.
				idNOW = ServiceMainPlayer.set_id_NowMainPlayer();
				ServiceMainPlayer.isCreateMP = true;
				this.context = ServiceMainPlayer.context;
				if (this.context == null) this.context = context;
				position = nowPlayPositionForMain;
				Load.nowPlayPositionForMain = nowPlayPositionForMain;
				Load.nowPlayAbsolutePathForMain = nowPlayAbsolutePathForMain;
				if (ServiceMainPlayer.isABRepeate)
					ServiceMainPlayer.abRepeatePath = nowPlayAbsolutePathForMain;
				this.action = action;
				this.duration = duration;
				sFile = nowPlayAbsolutePathForMain;
				// A-B repeat never carries over to a new track.
				ServiceMainPlayer.isABRepeate = false;
				ServiceMainPlayer.abRepeateStart = 0;
				ServiceMainPlayer.abRepeateEnd = 0;
				ServiceMainPlayer.abRepeatePath = null;
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				testPosition = position;
				try
				{
					if (Load.handlerSavePause != null && Load.runnableSavePause != null)
						Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				ServiceMainPlayer.id_createMPNewHandlerAsynk++;
				Load.isOpenFolderStart = false;
				if (ServiceMainPlayer.mediaPlayer != null)
				{
					try
					{
						ServiceMainPlayer.mediaPlayer.stop();
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					try
					{
						ServiceMainPlayer.mediaPlayer.reset();
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					// With prefMediaPlayerReset, the old instance is released and a fresh one is
					// created below with its own audio session. The equalizer job id is therefore
					// zeroed, so the session check in doInBackground rebuilds the equalizer.
					if (Load.prefMediaPlayerReset)
					{
						try
						{
							ServiceMainPlayer.mediaPlayer.release();
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						ServiceMainPlayer.mediaPlayer = null;
						Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = 0;
					}
				}
				if (ServiceMainPlayer.mediaPlayer == null)
				{
					ServiceMainPlayer.mediaPlayer = new MediaPlayer();
				}
				try
				{
					// The session id is copied only while the field still holds 1234.
					if (Load.ID_FOR_PLAYER_AND_EQUALIZER == 1234)
					{
						Load.ID_FOR_PLAYER_AND_EQUALIZER = ServiceMainPlayer.mediaPlayer.getAudioSessionId();
					}
				}
				catch (Exception e)
				{
				}
				ServiceMainPlayer.nowPlayPath = sFile;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Boolean... isOpenDialog)
		{
			try
			{
				Thread.currentThread().setName("createMPAsync");
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
			try
			{
				// The equalizer is rebuilt when the MP flag is not 1, or when the session differs
				// from the one the equalizer was made for. The non-short-circuit | evaluates both
				// operands, so a null player throws into the catch.
				if (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP != 1 | ServiceMainPlayer.mediaPlayer.getAudioSessionId() != Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB)
				{
					Load.ID_FOR_PLAYER_AND_EQUALIZER = ServiceMainPlayer.mediaPlayer.getAudioSessionId();
					if (Load.preferences == null) Load.preferences = PreferenceManager.getDefaultSharedPreferences(context);
					if (Load.preferences.getBoolean("prefEqualizerPower", true))
						LoadEqualizer.newCreateEqualizerAsync(context);
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			try
			{
				// A missing file returns "NOT_FILE", which onPostExecute turns into a skip to the
				// next track.
				File file = new File(sFile);
				if (!file.exists())
				{
					return "NOT_FILE";
				}
				if (ServiceMainPlayer.mediaPlayer != null)
				{
					Load.setLog(TAG, "DataSource " + sFile);
					Load.setLog(TAG, "action " + action + " duration " + duration + " position " + position + " isNotDurationPrePrepare " + isNotDurationPrePrepare);
					// The descriptor is handed over and the stream is closed right after
					// setDataSource. Any failure there returns "ERR_PREPARE".
					FileInputStream fis = new FileInputStream(sFile);
					try
					{
						ServiceMainPlayer.mediaPlayer.setDataSource(fis.getFD());
					}
					catch (Exception e)
					{
						return "ERR_PREPARE";
					}
					finally
					{
						fis.close();
					}
					try
					{
						// prepare blocks this worker thread, not the UI thread.
						ServiceMainPlayer.mediaPlayer.prepare();
						try
						{
							// After an earlier failure, the offset is applied right after prepare,
							// whatever the action.
							if (isNotDurationPrePrepare && duration > 0)
								ServiceMainPlayer.mediaPlayer.seekTo((int) duration);
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						// Once the player is prepared, new start requests may proceed.
						isMPinWORK = false;
						isCreateMP = false;
					}
					catch (Exception e)
					{
						return "ERR_PREPARE";
					}
					// If another start took a new generation during prepare, nothing is started
					// and the result is ignored.
					if (ServiceMainPlayer.get_id_NowMainPlayer() == idNOW)
					{
						try
						{
							// Balance preferences are stored in tenths: a stored 7 gives 0.7
							// volume on that side, and the default 10 gives full volume.
							final float lMax = Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F;
							final float rMax = Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F;
							if (action.equals("play"))
							{
								try
								{
									TimeUnit.MILLISECONDS.sleep(300);
								}
								catch (Exception e)
								{
								}
								try
								{
									// Speed and pitch need API 23. Each is applied only when it
									// differs from 1, and each through its own getPlaybackParams
									// round trip.
									if (Load.SDK_INT >= 23 && Load.SPEED_MEDIA_PLAYER != 1)
									{
										ServiceMainPlayer.mediaPlayer.setPlaybackParams(ServiceMainPlayer.mediaPlayer.getPlaybackParams().setSpeed(Load.SPEED_MEDIA_PLAYER));
									}
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								try
								{
									if (Load.SDK_INT >= 23 && Load.TONE_MEDIA_PLAYER != 1)
									{
										ServiceMainPlayer.mediaPlayer.setPlaybackParams(ServiceMainPlayer.mediaPlayer.getPlaybackParams().setPitch(Load.TONE_MEDIA_PLAYER));
									}
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								try
								{
									mediaPlayerWidth = 0;
									mediaPlayerHeight = 0;
									// The video size is recorded only when video display is on and
									// the track has a picture. Otherwise, the list margin and the
									// video pause state are reset on the UI thread.
									if (Load.prefVideoShow && ServiceMainPlayer.mediaPlayer.getVideoWidth() > 0 && ServiceMainPlayer.mediaPlayer.getVideoHeight() > 0)
									{
										mediaPlayerWidth = ServiceMainPlayer.mediaPlayer.getVideoWidth();
										mediaPlayerHeight = ServiceMainPlayer.mediaPlayer.getVideoHeight();
										Load.setLog(TAG, "ServiceMainPlayer getVideoWidth() " + ServiceMainPlayer.mediaPlayer.getVideoWidth());
										Load.setLog(TAG, "ServiceMainPlayer getVideoHeight() " + ServiceMainPlayer.mediaPlayer.getVideoHeight());
										if (Main.getInstance() != null)
										{
											Main.getInstance().runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													try
													{
														if (Main.getInstance() != null) Main.getInstance().updateVideoTablet();
													}
													catch (Throwable e)
													{
														e.printStackTrace();
													}
												}
											});
										}
									}
									else if (Main.getInstance() != null)
									{
										if (Load.isLVMarginsVideoHeight | Main.getInstance().videoTabletInfo != null | Main.getInstance().layoutVideoFullScreen != null)
										{
											if (Load.isLVMarginsVideoHeight)
											{
												Main.getInstance().runOnUiThread(new Runnable()
												{
													@Override
													public void run()
													{
														try
														{
															if (Main.getInstance() != null) Main.getInstance().setIsLVMarginsVideoHeight(true, 0);
														}
														catch (Throwable e)
														{
															e.printStackTrace();
														}
													}
												});
											}
											if (Main.getInstance().videoTabletInfo != null | Main.getInstance().layoutVideoFullScreen != null)
												Main.getInstance().runOnUiThread(new Runnable()
												{
													@Override
													public void run()
													{
														try
														{
															if (Main.getInstance() != null) Main.getInstance().setPauseVideo(false);
														}
														catch (Throwable e)
														{
															e.printStackTrace();
														}
													}
												});
										}
									}
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								try
								{
									// The resume offset is applied only if it leaves more than 10
									// s. With a 205000 ms track, an offset of 200000 is skipped
									// and playback starts from zero, while 150000 is used.
									if (duration > 0 && duration < ServiceMainPlayer.mediaPlayer.getDuration() - 10000)
										ServiceMainPlayer.mediaPlayer.seekTo((int) duration);
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								try
								{
									// Completion handler for the first moments of playback;
									// createMPPostExecute replaces it with the one from
									// setCompletionListener.
									ServiceMainPlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
									{
										@Override
										public void onCompletion(MediaPlayer mp)
										{
											Load.setLog(TAG, "OnCompletionListener small ");
											try
											{
												if (ServiceMainPlayer.isABRepeate)
												{
													if (ServiceMainPlayer.abRepeateStart > 0 && ServiceMainPlayer.abRepeateStart < ServiceMainPlayer.mediaPlayer.getDuration())
													{
														ServiceMainPlayer.mediaPlayer.seekTo((int) ServiceMainPlayer.abRepeateStart);
														try
														{
															if (Load.SDK_INT >= 23 && Load.SPEED_MEDIA_PLAYER != 1)
															{
																ServiceMainPlayer.mediaPlayer.setPlaybackParams(ServiceMainPlayer.mediaPlayer.getPlaybackParams().setSpeed(Load.SPEED_MEDIA_PLAYER));
															}
														}
														catch (Throwable e)
														{
															e.printStackTrace();
														}
														try
														{
															if (Load.SDK_INT >= 23 && Load.TONE_MEDIA_PLAYER != 1)
															{
																ServiceMainPlayer.mediaPlayer.setPlaybackParams(ServiceMainPlayer.mediaPlayer.getPlaybackParams().setPitch(Load.TONE_MEDIA_PLAYER));
															}
														}
														catch (Throwable e)
														{
															e.printStackTrace();
														}
														ServiceMainPlayer.mediaPlayer.start();
														return;
													}
												}
												// Load is asked for a queued next row first. Only
												// when none is set is the player torn down and the
												// automatic next position started.
												if (!Load.setNextPositionOfRow(context))
												{
													mpStopAndReset2(context, false);
													Load.createMPNew(context, Load.getAutoNextPosition(context, position, false), "play", 0);
												}
											}
											catch (Throwable e)
											{
												e.printStackTrace();
											}
										}
									});
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								ServiceMainPlayer.nowPlayPath = sFile;
								// With the fade-in timer, the volume is dropped to the floor
								// before start, and the rise begins after start, because
								// setVolumeUp does nothing while isPlay is false.
								if (Load.prefVolumeUpTimer)
									ServiceMainPlayer.setVolumeUpStart(sFile, false);
								else
									ServiceMainPlayer.mediaPlayer.setVolume(lMax, rMax);
								ServiceMainPlayer.mediaPlayer.start();
								if (Load.prefVolumeUpTimer)
									ServiceMainPlayer.setVolumeUpStart(sFile, true);
							}
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						try
						{
							// The worker is held for 700 ms before it reports "OK" to
							// onPostExecute.
							TimeUnit.MILLISECONDS.sleep(700);
						}
						catch (Exception e)
						{
						}
						isNotDurationPrePrepare = false;
						return "OK";
					}
					else
					{
						return "-2 " + "END";
					}
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			// Reached when the player was null or an exception escaped; onPostExecute answers any
			// such result with a teardown.
			return "-1 " + "END";
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// Runs on the UI thread. Both guards are cleared first, so the retries scheduled
				// below can enter createMPNew.
				isMPinWORK = false;
				isCreateMP = false;
				if (result == null || result.length() <= 0) return;
				// Results of a superseded start are dropped.
				if (idNOW != ServiceMainPlayer.get_id_NowMainPlayer()) return;
				// Missing file: the error count grows, the completion and error listeners are tied
				// to the automatic next position, and that position is tried after one second. The
				// row is then marked as missing and the playlist is refreshed.
				if (result.equals("NOT_FILE"))
				{
					Load.setLog(TAG, "onPostExecute::" + "NOT_FILE");
					ERROR_COUNT_MP_MAIN++;
					int nextPositionID = Load.getAutoNextPosition(context, position, false);
					setCompletionListener(context, nextPositionID, action, true, sFile);
					new createMPNewHandlerAsynk(context, nextPositionID, action, 0).execute(new Boolean[0]);
					rowMainList.get(position).setNotFile(true);
					Load.updatePlaylistOfFolder(context, Load.prefEndPlayList);
					return;
				}
				// Prepare failure: the next prepare seeks right after prepare, the player is torn
				// down without replay (-1), and the same position is retried after one second.
				// createMPNew stops these retries once the count passes 30.
				if (result.equals("ERR_PREPARE"))
				{
					Load.setLog(TAG, "onPostExecute::" + "ERR_PREPARE");
					try
					{
						ERROR_COUNT_MP_MAIN++;
						isNotDurationPrePrepare = true;
						new mpStopAndResetAsync(context, true, -1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
						new createMPNewHandlerAsynk(context, position, action, duration).execute(new Boolean[0]);
					}
					catch (Exception e)
					{
					}
					return;
				}
				if (!result.equals("OK"))
				{
					new mpStopAndResetAsync(context, true, -1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
					return;
				}
				if (ServiceMainPlayer.mediaPlayer == null) return;
				// Adopts the most recently requested position.
				if (testPosition != position) position = testPosition;
				createMPPostExecute(context, position, action, duration, idNOW, sFile);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * After a successful prepare, installs the real listeners and starts playback if needed.
		 * It then updates history, UI, notification, wake lock, widgets, tags, save-pause, sync
		 * and broadcasts. Each step has its own try block, so one failing step does not stop the
		 * rest.
		 */
		static void createMPPostExecute(Context context, int positionPlay, String action, long duration, int idNOW, String nowPlayAbsolutePathForMain)
		{
			Load.setLog(TAG, "createMPPostExecute");
			// The generation is checked again after the history and save-state updates, so a newer
			// start skips the UI updates that follow.
			if (idNOW != ServiceMainPlayer.get_id_NowMainPlayer()) return;
			boolean isPlay = action.equalsIgnoreCase("play");
			try
			{
				setCompletionListener(context, positionPlay, action, false, nowPlayAbsolutePathForMain);
				// Starts the player if doInBackground did not leave it playing.
				if (action.equals("play") && ServiceMainPlayer.mediaPlayer != null && !ServiceMainPlayer.mediaPlayer.isPlaying())
				{
					Load.setLog(TAG, "restart of setCompletionListener");
					ServiceMainPlayer.mediaPlayer.start();
				}
			}
			catch (Exception e1)
			{
				// If listener setup or start fails, the player is torn down and the same position
				// is retried after one second.
				Log.e(TAG, "error 1 createMPPostExecute");
				try
				{
					ERROR_COUNT_MP_MAIN++;
					new mpStopAndResetAsync(context, true, -1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
					isMPinWORK = false;
					isCreateMP = false;
					new createMPNewHandlerAsynk(context, positionPlay, action, duration).execute(new Boolean[0]);
					return;
				}
				catch (Exception e2)
				{
				}
			}
			try
			{
				Load.mediaPlayerDuration = ServiceMainPlayer.mediaPlayer.getDuration();
				// The toast reports the resumed time only under the same 10-second rule used in
				// doInBackground. A fresh start (offset 0) calls Load.currentTimeOne instead.
				if (duration > 0)
				{
					try
					{
						if (duration < ServiceMainPlayer.mediaPlayer.getDuration() - 10000)
							Load.toastShow(context, context.getString(R.string.dialogSavedPos) + " " + Load.getTimeFormatMilSec(duration), 0);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					Load.currentTimeOne(context, positionPlay);
				}
				ServiceMainPlayer.nowPlayPath = rowMainList.get(positionPlay).absolutePath;
				try
				{
					if (rowBackPosition == null) rowBackPosition = new ArrayList<>();
					// One entry is added per start. Load.isNotBackUpPlayPosition suppresses it for
					// a single start and is cleared right after.
					if (rowBackPosition != null && !Load.isNotBackUpPlayPosition)
					{
						rowBackPosition.add(new RowBackPosition(0, rowMainList.get(positionPlay).absolutePath, positionPlay));
					}
				}
				catch (Exception e)
				{
				}
				Load.isNotBackUpPlayPosition = false;
				try
				{
					Load.nowPlayListForSavePauseDBMainPlayer = Load.prefEndPlayList;
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				if (idNOW != ServiceMainPlayer.get_id_NowMainPlayer()) return;
				try
				{
					Main.updatePositionLVStatic(positionPlay);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					if (Main.getInstance() != null)
					{
						Main.getInstance().updatePositionLV(positionPlay);
						if (Load.isActivityMainStart) Main.getInstance().setTextCountPosition(positionPlay);
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					// A-B repeat state and its overlay view are removed for the new track.
					if (isABRepeate)
					{
						isABRepeate = false;
						abRepeateStart = 0;
						abRepeateEnd = 0;
						abRepeatePath = null;
					}
					if (Main.getInstance() != null && Main.getInstance().layoutABRepeate != null)
					{
						try
						{
							Main.getInstance().layoutMain.removeView(Main.getInstance().layoutABRepeate);
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						Main.getInstance().layoutABRepeate.removeAllViews();
						Main.getInstance().layoutABRepeate = null;
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					Main.seekBarProgressUpdaterThrowsStart(context);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					if (action.equals("play"))
					{
						try
						{
							Load.setWakeLockAcquire(new WeakReference<>(context).get());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					if (ScreenLock.getInstance() != null && ScreenLock.isScreenLockShow)
						ScreenLock.getInstance().autoSelectCurrentPositionHandle(positionPlay);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					if (Tabs.getInstance() != null)
					{
						Tabs.getInstance().notifyDataSetChanged();
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					Main.INT_GET_FIRST_POSITION = positionPlay;
					if (Main.getInstance() != null && Load.isActivityMainStart)
					{
						Main.getInstance().autoSelectCurrentPosition(positionPlay);
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					if (rowMainList != null && rowMainList.size() > 0)
					{
						if (positionPlay >= 0 && positionPlay < rowMainList.size())
						{
							// Switching notification type: when a notification of another type is
							// active, it is cancelled and the folder service is stopped before
							// type 1 is posted for this player.
							if (Load.CODE_TYPE_NOTIFICATION_PLAYER != 1)
							{
								Load.cancelNotificationUnRow(context, null, true);
								Load.notificationMain = null;
								Load.notificationView = null;
								try
								{
									if (ServiceFolderPlayer.iService != null)
									{
										ServiceFolderPlayer.iService.stopForeground(true);
										ServiceFolderPlayer.iService = null;
									}
									context.stopService(new Intent(context, ServiceFolderPlayer.class));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							Load.CODE_TYPE_NOTIFICATION_PLAYER = 1;
							Load.updateNotification(context, positionPlay, ServiceMainPlayer.iService);
						}
					}
				}
				catch (Exception e)
				{
				}
				try
				{
					if (Load.isActivityMainStart) Main.getInstance().autoSetButtonPlayPause(positionPlay);
				}
				catch (Exception e)
				{
				}
				try
				{
					Load.setActionMediaPlayer(context, 1);
				}
				catch (Exception e)
				{
				}
				try
				{
					Load.id_hPreferencesPauseAsynk++;
					// Bumps Load.id_hPreferencesPauseAsynk, then starts a save-pause task bound to
					// the current start generation with a 5000 ms value.
					new Load.SavePauseDBMainPlayerNewAsync(context, rowMainList.get(positionPlay).absolutePath, get_id_NowMainPlayer(), 5000L).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
				}
				catch (Exception e)
				{
				}
				try
				{
					// prefLoadEndFormNoSave is a one-shot flag. When it is set, it is cleared and
					// the stored prefLoadEndForm keeps its value; otherwise the preference is
					// reset to 0.
					if (Load.prefLoadEndFormNoSave)
					{
						Load.prefLoadEndFormNoSave = false;
					}
					else
					{
						PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("prefLoadEndForm", 0).commit();
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					Load.updateWidget(context, true);
				}
				catch (Exception e)
				{
				}
				try
				{
					if (Main.getInstance() != null)
					{
						if (Load.isScreenOn && Load.isActivityMainStart)
						{
							if (Load.prefVisualizerOn)
							{
								Main.getInstance().addVisualizerRenderer();
							}
						}
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					// Tag reading is skipped while too many threads are alive
					if (Thread.getAllStackTraces().keySet().size() < 100)
					{
						boolean isShow = Load.isScreenOn && (Load.isActivityMainStart | Load.isScreenLockActivity);
						// Tags are read in a task when the row has none yet. Rows that already
						// have tags go straight to Load.tagInfo.
						if (!ServiceMainPlayer.rowMainList.get(positionPlay).isTAG())
							new Load.readTagsAsyncTask(context, positionPlay, isShow, true).execute(new Boolean[0]);
						else Load.tagInfo(context, positionPlay);
					}
				}
				catch (Exception e)
				{
				}
				try
				{
					Load.insertDBHistory(context, new String[] { rowMainList.get(positionPlay).getName(), rowMainList.get(positionPlay).absolutePath, String.valueOf(System.currentTimeMillis()), rowMainList.get(positionPlay).getTagArtist(), rowMainList.get(positionPlay).getTagAlbum(), "0" });
					// Art is loaded only when the row has no cache entry (empty or the text
					// "null"). An existing cache file is attached to the row; otherwise art is
					// read from the file while the screen is on.
					if (Load.prefGlobalShowImage && (rowMainList.get(positionPlay).getCache().length() == 0 || rowMainList.get(positionPlay).getCache().equals("null")))
					{
						File file = new File(Load.getCacheForAbsolutePuth(rowMainList.get(positionPlay).absolutePath));
						if (file.exists() && file.length() > 0) Load.updateRowMainListCache(context, positionPlay);
						else if (Load.isScreenOn)
						{
							UtilsReadArt.readArtOfFileStatic(rowMainList.get(positionPlay).absolutePath);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					if (!ServiceWidget.isServiceWidget)
					{
						context.startService(new Intent(context, ServiceWidget.class));
						ServiceWidget.setChenge(context);
					}
				}
				catch (Exception | VerifyError e)
				{
				}
				Load.updateAdapter();
				Load.setScreenLockActivity();
				try
				{
					// Sync receives the resume offset in seconds; for example, 150000 ms becomes
					// 150.
					if (action.equals("play"))
						Load.syncPlayer(context, "mainplayer", Load.prefEndPlayList, ServiceMainPlayer.rowMainList.get(positionPlay).absolutePath, duration / 1000);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					if (Load.prefScrobling && ServiceMainPlayer.mediaPlayer != null)
					{
						// Broadcasts play state 0 with the track tags and the length in whole
						// seconds to receivers of that action.
						Intent i = new Intent("com.adam.aslfms.notify.playstatechanged");
						i.putExtra("state", 0);
						i.putExtra("app-name", "PlayerDreams");
						i.putExtra("app-package", "com.cysavik.player");
						i.putExtra("artist", ServiceMainPlayer.rowMainList.get(positionPlay).tagArtist);
						i.putExtra("album", ServiceMainPlayer.rowMainList.get(positionPlay).tagAlbum);
						i.putExtra("track", ServiceMainPlayer.rowMainList.get(positionPlay).tagName);
						i.putExtra("duration", ServiceMainPlayer.mediaPlayer.getDuration() / 1000);
						context.sendBroadcast(i);
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				try
				{
					// Bluetooth metadata uses a one-based track number: position 0 of 12 rows goes
					// out as track 1 of 12.
					Load.tagsBluetoothSendNew(context, 1, rowMainList.get(positionPlay).getName(), rowMainList.get(positionPlay).getTagArtist(), rowMainList.get(positionPlay).getTagAlbum(), isPlay, ServiceMainPlayer.mediaPlayer.getDuration() / 1000, positionPlay + 1, rowMainList.size());
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
				Load.startGC();
			}
			catch (Throwable e)
			{
			}
		}

		/**
		 * MediaDataSource that reads the file by path. Its size is read once in the constructor,
		 * and File.length gives 0 for a missing file.
		 */
		public static class MyMediaDataSource extends MediaDataSource
		{
			String filePath;
			long fileSize = 0;

			public MyMediaDataSource(String filePath) throws FileNotFoundException
			{
				this.filePath = filePath;
				File file = new File(this.filePath);
				fileSize = file.length();
			}

			@Override
			public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException
			{
				FileInputStream fis = new FileInputStream(this.filePath);
				fis.skip(position);
				int nrRead = fis.read(buffer, offset, size);
				for (int i = 0; i < nrRead; i++)
				{
				}
				fis.close();
				return nrRead;
			}

			@Override
			public synchronized long getSize() throws IOException
			{
				return fileSize;
			}

			@Override
			public void close() throws IOException
			{
			}
		}
	}

	/**
	 * Installs completion, error and, optionally, prepared listeners on the current player for the
	 * track at positionStatic and pathStatic. The listeners use these captured values to tell
	 * whether an event still belongs to the current track.
	 */
	public static void setCompletionListener(final Context context, final int positionStatic, final String action, boolean isSet, String pathStatic)
	{
		Load.setLog(TAG, "setCompletionListener");
		try
		{
			Load.iErrorBufferTimeOut = 0;
			Load.testBufferEqualsPathBool = 0;
			Load.testBufferEqualsPathStr = null;
			final String path = pathStatic;
			final int position = positionStatic;
			ServiceMainPlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					Load.setLog(TAG, "OnCompletionListener ");
					Load.setLog(TAG, "OnCompletionListener " + position + " " + path);
					try
					{
						// A-B loop: on completion, the player seeks to the A point and restarts
						// with speed and pitch reapplied. A start of 0 is not looped and falls
						// through to the next track.
						if (isABRepeate)
						{
							if (abRepeateStart > 0 && abRepeateStart < mediaPlayer.getDuration())
							{
								mediaPlayer.seekTo((int) abRepeateStart);
								try
								{
									if (Load.SDK_INT >= 23 && Load.SPEED_MEDIA_PLAYER != 1)
									{
										mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(Load.SPEED_MEDIA_PLAYER));
									}
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								try
								{
									if (Load.SDK_INT >= 23 && Load.TONE_MEDIA_PLAYER != 1)
									{
										mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setPitch(Load.TONE_MEDIA_PLAYER));
									}
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								mediaPlayer.start();
								return;
							}
						}
						// positionReceiver picks the row this completion refers to. If the current
						// position moved since these listeners were set, and the row at
						// positionStatic is gone or now holds another path, the current position
						// is used. Otherwise it stays -1 and positionStatic is used below.
						int positionReceiver = -1;
						if (Load.nowPlayPositionForMain != positionStatic && action.equals("play"))
						{
							if (rowMainList != null && rowMainList.size() > 0)
							{
								if (rowMainList.size() <= positionStatic) positionReceiver = Load.nowPlayPositionForMain;
								else if (positionStatic >= 0 && !rowMainList.get(positionStatic).absolutePath.equalsIgnoreCase(path)) positionReceiver = Load.nowPlayPositionForMain;
							}
						}
						// Read before the next track is requested, because createMPNew sets
						// Load.mediaPlayerDuration to -1 through mpStopNotResetNotRelease.
						int nowPathDuration = Load.mediaPlayerDuration;
						if (Load.nowPlayPositionForMain == positionStatic | Load.nowPlayPositionForMain == -1 | positionReceiver >= 0)
						{
							if (action.equals("play"))
							{
								if (positionReceiver < 0) positionReceiver = positionStatic;
								// A track played to its end clears the error count.
								ERROR_COUNT_MP_MAIN = 0;
								// Copied before the next track is requested, so the history end
								// record gets the value from before that call.
								String HISTORY_NOW_PLAYING_PATH_Tmp = null;
								try
								{
									if (Load.HISTORY_NOW_PLAYING_PATH != null)
										HISTORY_NOW_PLAYING_PATH_Tmp = new String(Load.HISTORY_NOW_PLAYING_PATH);
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								if (!Load.setNextPositionOfRow(context))
								{
									Load.createMPNew(context, Load.getAutoNextPosition(context, positionReceiver, false), "play", 0);
								}
								if (HISTORY_NOW_PLAYING_PATH_Tmp != null)
									Load.voidInsertPlayEndDBHistory(context, new String(HISTORY_NOW_PLAYING_PATH_Tmp));
								try
								{
									// The end broadcast (state 3) is sent only with a known
									// length, and only while the current position still equals
									// positionReceiver after the next-track request.
									if (Load.prefScrobling && nowPathDuration > 0 && Load.nowPlayPositionForMain == positionReceiver)
									{
										Intent i = new Intent("com.adam.aslfms.notify.playstatechanged");
										i.putExtra("state", 3);
										i.putExtra("app-name", "PlayerDreams");
										i.putExtra("app-package", "com.cysavik.player");
										i.putExtra("artist", rowMainList.get(positionReceiver).tagArtist);
										i.putExtra("album", rowMainList.get(positionReceiver).tagAlbum);
										i.putExtra("track", rowMainList.get(positionReceiver).tagName);
										i.putExtra("duration", nowPathDuration / 1000);
										context.sendBroadcast(i);
									}
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
								try
								{
									Load.tagsBluetoothSendChange(context, 1, rowMainList.get(positionReceiver).getName(), rowMainList.get(positionReceiver).getTagArtist(), rowMainList.get(positionReceiver).getTagAlbum(), false, nowPathDuration / 1000, positionReceiver + 1, rowMainList.size());
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
				}
			});
			// Path captured so the error handler can tell whether the failing player still plays
			// this file.
			final String absolutepath = new String(Load.nowPlayAbsolutePathForMain);
			ServiceMainPlayer.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					Load.setLog(TAG, "error 2 OnErrorListener");
					try
					{
						Load.setLog(TAG, "OnErrorListener what " + what + " extra " + extra);
						// Errors from a superseded track are ignored; both the position and the
						// path must still match.
						if (Load.nowPlayPositionForMain == position && Load.nowPlayAbsolutePathForMain.equalsIgnoreCase(absolutepath))
						{
							if (rowMainList != null && rowMainList.size() > 0)
							{
								if (rowMainList.size() > position)
								{
									if (rowMainList.get(position).absolutePath.equalsIgnoreCase(absolutepath))
									{
										try
										{
											// The completion listener is first replaced with an
											// empty one. onError returns false, so MediaPlayer
											// then calls the completion listener, which would
											// otherwise skip to the next track.
											ServiceMainPlayer.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
											{
												@Override
												public void onCompletion(MediaPlayer mp)
												{
												}
											});
										}
										catch (Throwable e)
										{
											e.printStackTrace();
										}
										// Playback resumes from where the error occurred.
										int pos = mp.getCurrentPosition();
										ServiceMainPlayer.isMPinWORK = false;
										setPlayOnError(context, position, action, pos);
									}
								}
							}
						}
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					return false;
				}
			});
			// isSet is true only on the missing-file path. There, the prepared listener records
			// the duration of the next prepared track in Load.mediaPlayerDuration.
			if (isSet)
			{
				try
				{
					ServiceMainPlayer.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{
						@Override
						public void onPrepared(MediaPlayer mp)
						{
							Load.setLog(TAG, "OnPreparedListener2");
							try
							{
								if (mp != null) Load.mediaPlayerDuration = mp.getDuration();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Idle watchdog: each run waits about 30 seconds (60 sleeps of 500 ms) and then checks whether
	 * the player is absent or not playing.
	 */
	public static class testIssetPlayerAsynk extends AsyncTask<Boolean, Boolean, Boolean>
	{
		Context context;

		public testIssetPlayerAsynk(Context context)
		{
			Load.setLog(TAG, "testIssetPlayerAsynk");
			this.context = context;
		}

		protected Boolean doInBackground(Boolean... isOpenDialog)
		{
			try
			{
				Thread.currentThread().setName("testIssetPlayerAsynk");
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception ex) {}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean values)
		{
			try
			{
				// The static counter accumulates across runs and resets whenever the player is
				// playing. At 10 idle checks in a row, a teardown is queued, the service is
				// stopped and it leaves the foreground.
				if (ServiceMainPlayer.mediaPlayer == null) iCountNotPlaying++;
				else if (ServiceMainPlayer.isPlay() == false) iCountNotPlaying++;
				else iCountNotPlaying = 0;
				if (iCountNotPlaying >= 10)
				{
					new mpStopAndResetAsync(context, true, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
					context.stopService(new Intent(context, ServiceMainPlayer.class));
					if (iService != null)
					{
						iService.stopForeground(true);
					}
				}
			}
			catch (Exception e)
			{
			}
			catch (VerifyError e)
			{
			}
		}
	}

	/**
	 * Recovers from a player error. The counter is pre-incremented, so up to four retries run and
	 * the fifth error in a row gives up. Each retry releases the player, saves the position plus
	 * 500 ms as the pause point for that file, and restarts the same row at the error position; an
	 * error at 61200 ms saves 61700 and restarts at 61200.
	 */
	private static void setPlayOnError(Context context, final int position, final String action, final int duration)
	{
		Load.setLog(TAG, "setPlayOnError");
		try
		{
			isMPinWORK = false;
			if (++ERROR_COUNT_MP_MAIN < 5)
			{
				mpStopAndReset2NotContext(true);
				try
				{
					final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
					Load.savePauseForDuration = duration + 500;
					Load.savePauseForFile = rowMainList.get(position).absolutePath.toLowerCase();
					sPref.edit().putString("prefSavePauseForFile", Load.savePauseForFile).commit();
					sPref.edit().putLong("prefSavePauseForDuration", Load.savePauseForDuration).commit();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				isMPinWORK = false;
				createMPNew(context, position, action, duration);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts the current player under the fade-in preference: the volume drops to the floor before
	 * start, and the fade begins after start.
	 */
	public static void mpStartAndVolumeUpStart()
	{
		try
		{
			Load.setLog(TAG, "mpStartAndVolumeUpStart");
			if (Load.prefVolumeUpTimer)
				setVolumeUpStart(nowPlayPath, false);
			mediaPlayer.start();
			if (Load.prefVolumeUpTimer)
				setVolumeUpStart(nowPlayPath, true);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The volume is applied only while the path still matches the current track. With fade-in,
	 * each channel whose target is at least 0.01 drops to 0.01, while a channel below that keeps
	 * its target.
	 */
	private static void setVolumeUpStart(String absolutePath, boolean isStartVolumeUp)
	{
		try
		{
			Load.setLog(TAG, "setVolumeUpStart " + absolutePath);
			if (mediaPlayer != null && nowPlayPath.equalsIgnoreCase(absolutePath))
			{
				float lMax = Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F;
				float rMax = Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F;
				if (Load.prefVolumeUpTimer)
				{
					// start quietly, then fade in
					if (rMax >= 0.01F & lMax >= 0.01F)
						mediaPlayer.setVolume(0.01F, 0.01F);
					else if (lMax >= 0.01F)
						mediaPlayer.setVolume(0.01F, rMax);
					else if (rMax >= 0.01F)
						mediaPlayer.setVolume(lMax, 0.01F);
					if (isStartVolumeUp)
						setVolumeUp(absolutePath, lMax, rMax, 0.01F, 0.03F, 100);
				}
				else
				{
					mediaPlayer.setVolume(lMax, rMax);
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Recursive fade: each call sets level lrUp, capped per channel by its balance target, and
	 * then posts itself after sleep ms with lrUp plus step. From 0.01 in steps of 0.03 every 100
	 * ms, the level passes 1 after 34 steps, about 3.4 s, and that final call sets full level and
	 * posts nothing. The fade stops early when playback stops or the track changes.
	 */
	private static void setVolumeUp(final String absolutePath, final float lMax, final float rMax, final float lrUp, final float step, final int sleep)
	{
		try
		{
			Load.setLog(TAG, "setVolumeUp(" + lrUp + ") lMax=" + lMax + ", rMax=" + rMax);
			// Removing pending steps first keeps only one fade chain alive.
			if (h_volumeUp != null)
				h_volumeUp.removeCallbacksAndMessages(null);
			if (isPlay() && nowPlayPath.equalsIgnoreCase(absolutePath))
			{
				if (lrUp > 1F)
				{
					if (rMax >= 1F & lMax >= 1F)
						mediaPlayer.setVolume(1F, 1F);
					else if (lMax >= 1F)
						mediaPlayer.setVolume(1F, rMax);
					else if (rMax >= 1F)
						mediaPlayer.setVolume(lMax, 1F);
				}
				else
				{
					// Channel example: with lMax 0.5, rMax 1 and lrUp 0.7, the volume becomes
					// (0.5, 0.7). When both targets are below lrUp, the volume is left unchanged.
					if (rMax >= lrUp & lMax >= lrUp)
						mediaPlayer.setVolume(lrUp, lrUp);
					else if (lMax >= lrUp)
						mediaPlayer.setVolume(lrUp, rMax);
					else if (rMax >= lrUp)
						mediaPlayer.setVolume(lMax, lrUp);
					if (Load.SDK_INT >= 19 && Load.preferences.getBoolean("prefEqualizerPower", true))
					{
						int volumeEqualizer = (int) (0F - (1000F - lrUp * 1000F));
					}
				}
				// raise the volume step by step until full level
				if (lrUp < 1F)
				{
					if (h_volumeUp == null)
						h_volumeUp = new Handler(Looper.getMainLooper());
					h_volumeUp.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							setVolumeUp(absolutePath, lMax, rMax, lrUp + step, step, sleep);
						}
					}, sleep);
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Full teardown off the caller's stack. onPreExecute clears the duration and resets the
	 * equalizer, and doInBackground does nothing. onPostExecute, on the UI thread, releases the
	 * player; when positionForPlay is a valid row, it starts that row again through Main if the
	 * activity exists, or through Load otherwise.
	 */
	public static class mpStopAndResetAsync extends AsyncTask<Boolean, Boolean, String>
	{
		Context context;
		boolean isScreenLockActivity;
		int positionForPlay;

		public mpStopAndResetAsync(Context context, boolean isScreenLockActivity, int positionForPlay)
		{
			Load.setLog(TAG, "mpStopAndResetAsync");
			try
			{
				// Marks that the next prepare should seek right after prepare.
				isNotDurationPrePrepare = true;
				this.context = context;
				this.isScreenLockActivity = isScreenLockActivity;
				this.positionForPlay = positionForPlay;
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				Load.mediaPlayerDuration = -1;
				Load.mediaPlayerDurationNull = false;
				if (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP == 1)
					new LoadEqualizer.resetEqualizerAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Boolean... isOpenDialog)
		{
			try
			{
				Thread.currentThread().setName("mpStopAndResetAsync");
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
			return null;
		}

		@Override
		protected void onPostExecute(String values)
		{
			try
			{
				ServiceMainPlayer.mpStopAndReset2(context, isScreenLockActivity);
				if (positionForPlay >= 0)
				try
				{
					if (rowMainList != null && rowMainList.size() > 0 && positionForPlay < rowMainList.size())
					{
						Main tmp = Main.getInstance();
						try
						{
							if (tmp != null)
							{
								Main.getInstance().createMP(positionForPlay, "play", 0);
							}
							else
							{
								Load.createMPNew(context, positionForPlay, "play", 0);
							}
						}
						catch (Throwable t)
						{
							t.printStackTrace();
						}
					}
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
				// Drops the context reference once the teardown is done.
				context = null;
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops, resets and releases the player on a pool thread and clears the field. Each step is
	 * guarded on its own, so a failing stop still leads to release.
	 */
	public static class mpStopAsynk extends AsyncTask<Boolean, Boolean, Boolean>
	{
		public mpStopAsynk()
		{
			Load.setLog(TAG, "mpStopAsynk");
		}

		@Override
		protected Boolean doInBackground(Boolean... isNotPause)
		{
			try
			{
				Thread.currentThread().setName("mpStopAsynk");
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			try
			{
				mediaPlayer.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				try
				{
					mediaPlayer.reset();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					mediaPlayer.release();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mediaPlayer = null;
				if (Load.handlerSavePause != null && Load.runnableSavePause != null)
					Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
			}
			catch (Exception e)
			{
			}
			return null;
		}
	}

	/**
	 * Queues a full teardown, with an optional replay at positionForPlay (negative for none), and
	 * stops the seek bar updater at once.
	 */
	public static void mpStopAndReset(Context context, int positionForPlay)
	{
		Load.setLog(TAG, "mpStopAndReset");
		new mpStopAndResetAsync(context, true, positionForPlay).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { false });
		try
		{
			if (Main.hSeekBarProgressUpdater != null && Main.rSeekBarProgressUpdater != null)
			{
				Main.hSeekBarProgressUpdater.removeCallbacks(Main.rSeekBarProgressUpdater);
				Main.hSeekBarProgressUpdater = null;
				Main.rSeekBarProgressUpdater = null;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Synchronous full teardown. It records the current position for sync when enabled, detaches a
	 * video surface, then stops, resets and releases the player. It then cancels save-pause and
	 * releases the wake lock unless the folder player is playing.
	 */
	public static void mpStopAndReset2(Context context, boolean isScreenLockActivity)
	{
		Load.setLog(TAG, "mpStopAndReset2");
		try
		{
			if (Load.prefSync && mediaPlayer != null)
			{
				// Sync example: at 93500 ms, the integer division sends 93 seconds.
				Load.syncPlayer(context, "mainplayer", Load.prefEndPlayList, rowMainList.get(Load.nowPlayPositionForMain).absolutePath, (mediaPlayer.getCurrentPosition() / 1000));
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		try
		{
			isServiceMainPlayerVideo = false;
			if (mediaPlayer != null && mediaPlayer.getVideoHeight() > 0)
			{
				mediaPlayer.setDisplay(null);
				Log.d("PlayerDreams::SrvMainPlay=========", "null 9");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if (mediaPlayer != null)
				mediaPlayer.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if (mediaPlayer != null)
				mediaPlayer.reset();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if (mediaPlayer != null)
				mediaPlayer.release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		mediaPlayer = null;
		if (Load.handlerSavePause != null && Load.runnableSavePause != null)
			Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
		try
		{
			if (Main.getInstance() != null) Main.getInstance().setTextTagInfo("");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		try
		{
			if (!ServiceFolderPlayer.isPlay()) Load.resetWakeLock(new WeakReference<>(context).get());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		if (isScreenLockActivity)
			Load.setScreenLockActivity();
	}

	/**
	 * The same teardown without sync, video handling or wake lock, for callers that have no
	 * context.
	 */
	public static void mpStopAndReset2NotContext(boolean isScreenLockActivity)
	{
		Load.setLog(TAG, "mpStopAndReset2NotContext");
		try
		{
			if (mediaPlayer != null)
				mediaPlayer.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if (mediaPlayer != null)
				mediaPlayer.reset();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if (mediaPlayer != null)
				mediaPlayer.release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		mediaPlayer = null;
		if (Load.handlerSavePause != null && Load.runnableSavePause != null)
			Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
		try
		{
			if (Main.getInstance() != null) Main.getInstance().setTextTagInfo("");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		if (isScreenLockActivity)
			Load.setScreenLockActivity();
	}

	/**
	 * Stops and resets but keeps the instance, so it can take a new source without a new player
	 * being created. It uses the static context for the wake lock.
	 */
	public static void mpStopNotReset()
	{
		Load.setLog(TAG, "mpStopNotReset");
		Load.mediaPlayerDuration = -1;
		Load.mediaPlayerDurationNull = false;
		try
		{
			mediaPlayer.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			mediaPlayer.reset();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (Load.handlerSavePause != null && Load.runnableSavePause != null)
			Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
		try
		{
			if (Main.getInstance() != null) Main.getInstance().setTextTagInfo("");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		try
		{
			if (!ServiceFolderPlayer.isPlay()) Load.resetWakeLock(new WeakReference<>(context).get());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		if (Load.isScreenLockActivity) Load.setScreenLockActivity();
	}

	/**
	 * Leaves the player untouched and only clears the stored duration, the save-pause runnable and
	 * the tag text. In createMPNew, the player is then stopped and reset by
	 * createMPAsync.onPreExecute.
	 */
	public static void mpStopNotResetNotRelease()
	{
		Load.setLog(TAG, "mpStopNotResetNotRelease");
		Load.mediaPlayerDuration = -1;
		Load.mediaPlayerDurationNull = false;
		if (Load.handlerSavePause != null && Load.runnableSavePause != null)
			Load.handlerSavePause.removeCallbacks(Load.runnableSavePause);
		try
		{
			if (Main.getInstance() != null) Main.getInstance().setTextTagInfo("");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		if (Load.isScreenLockActivity) Load.setScreenLockActivity();
	}

	/**
	 * Stops the main, folder, radio and cloud players, then refreshes the widget and cancels this
	 * player's notification. positionForPlay is passed to the main player's teardown for an
	 * optional replay.
	 */
	public static void allMPStopAndReset(Context context, int positionForPlay)
	{
		Load.setLog(TAG, "allMPStopAndReset");
		if (mediaPlayer != null)
		{
			mpStopAndReset(context, positionForPlay);
		}
		if (ServiceFolderPlayer.mediaPlayerFolder != null)
		{
			ServiceFolderPlayer.mpStopAndReset(context);
		}
		if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) Radio.pubStopPlaying();
		if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying())
			Cloud.pubStopPlaying(context);
		Load.updateWidget(context, true);
		Load.cancelNotificationUnRow(context, iService, true);
		Load.setScreenLockActivity();
	}
}
