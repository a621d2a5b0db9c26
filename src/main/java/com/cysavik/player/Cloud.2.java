package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.io.File;
import java.util.ArrayList;

public class Cloud extends Activity {

	private static SharedPreferences preferences;

	public static ArrayList<RowCloud> rowCloud;

	public static MediaPlayer cloudMediaPlayer;

	public static AdapterForSong adapterSong;

	private static TextView txtTimeAll, txtBiteAll;
	static TextView txtPresetJanr;

	private static SeekBar seekBar;

	static File fileMainCache = new File(Load.getCloudCacheDirAbsolutePuth(),
			"main.dat");

	static int iNewSelect = -1;

	static boolean isEndNewMusic = false;

	static String newPath = "";

	static String cloudUrlPlayNow = "", cloudUrlNamePlayNow = "";
	static boolean cloudBoolPrepareNow = false, cloudBoolDownloadNow = false;

	static int cloudIDClosePlayNow = -1;

	static int cloudIntPreLoadStepKb = 50;
	static int cloudIntPreLoadPauseKb = 0;

	static int cloudTotalKBReadNow = 0;
	static int cloudTotalBitConnectNow = 0;
	static double cloudTotalDurationNow = 0d;

	public static int cloudActualPosition = -1;
	public static boolean isPlayOrPause = false;

	static int cloudIDForNowPlayUrl = 0;
	static int cloudFileCacheCounter = 0;
	static int tmpTotalBitReadForDuration = 0;

	static boolean isCopyStart = false;
	static long lEndStartMilSec = 0;

	private void newDate() {
		try {
			// Preference value 3 selects favorites, 2 (the default) popular, and anything else the
			// dig list.
			iNewSelect = preferences.getInt("prefCloudSelect", 2);
			if (iNewSelect == 3) {
				newSelectFavorite();
			} else if (iNewSelect == 2) {
				newSelectPopulare();
			} else {
				newSelectDig();
			}
			setAutoJanrText();

		} catch (Exception e) {
		}
	}

	private void setAutoJanrText() {
		try {

			if (txtPresetJanr != null) {
				if (iNewSelect == 2) {
					txtPresetJanr.setText(getString(R.string.dialogCloudSelectPopulare));
				} else if (iNewSelect == 3) {
					txtPresetJanr.setText(getString(R.string.dialogCloudSelectFavorite));
				} else {
					txtPresetJanr.setText(getString(R.string.dialogCloudSelectAll));
				}
			}

		} catch (Exception e) {
		}
	}

	private void newDialogSelect() {
		new DialogSelect(Cloud.this).show();
	}

	private void newSelectDig() {
		try {
			preferences.edit().putInt("prefCloudSelect", 0).commit();
			newPath = "http://dig.ccmixter.org/dig";

			newSelectDigAsuncTask newSelectDigAsuncTask = new newSelectDigAsuncTask(Cloud.this);
			newSelectDigAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void newSelectPopulare() {
		try {
			preferences.edit().putInt("prefCloudSelect", 2).commit();
			newPath = "http://musicbox.example/player/populare/cloud.php";

			newSelectPopulareAsuncTask newSelectPopulareAsuncTask = new newSelectPopulareAsuncTask(
					Cloud.this);
			newSelectPopulareAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void newSelectFavorite() {
		try {
			// Stores 0, not 3, so the next newDate call loads the dig list.
			preferences.edit().putInt("prefCloudSelect", 0).commit();
			isEndNewMusic = true;
			NewSelectFavoriteAsuncTask newSelectFavoriteAsuncTask = new NewSelectFavoriteAsuncTask(
					Cloud.this);
			newSelectFavoriteAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void playNewUrl(int _newPosition) {

		int newPosition = _newPosition;
		try {
			// Selecting the current row toggles play/pause, or rebuilds the player from the cache
			// if none exists.
			if (cloudActualPosition == newPosition) {
				try {
					if (cloudMediaPlayer != null) {
						setPlayPause();
					} else {
						startCloudMediaPlayer(Cloud.this);
						createMPlayerFolderControl();
					}
					handlerMPTest2();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			cloudActualPosition = newPosition;

			final String nowUrl = rowCloud.get(newPosition).getAbsolutePath();
			final String nowUrlName = rowCloud.get(newPosition).getName();
			final File nowPlayComplited = rowCloud.get(newPosition)
					.getFileComplite();

			// Every play request gets the next ID. cloudIDClosePlayNow is set to the ID issued
			// just before it.
			int nowID = getIDForNowPlayUrl();

			fileMainCache = new File(getPathFileNameFromMp3(nowUrlName));
			cloudIDClosePlayNow = nowID - 1;

			try {
				// The previous player is stopped and released before a new one is made.
				if (cloudMediaPlayer != null) {
					if (cloudMediaPlayer.isPlaying()) {
						cloudMediaPlayer.pause();
					}
				}
				if (cloudMediaPlayer != null) {
					cloudMediaPlayer.stop();
					cloudMediaPlayer.reset();
					cloudMediaPlayer.release();
					cloudMediaPlayer = null;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Only a URL different from the current one starts playback. Otherwise the
			// notification is cancelled.
			if (!nowUrl.equals(cloudUrlPlayNow)) {

				// Other players are stopped so only the cloud player sounds.
				boolean isPlayNowFolder = (ServiceFolderPlayer.mediaPlayerFolder != null) | (Radio.radioPlayer != null) | (ServiceMainPlayer.mediaPlayer != null);

				if (isPlayNowFolder) {
					Load.allMPStopAndReset(Cloud.this);
				}

				cloudUrlNamePlayNow = nowUrlName;
				// A fully downloaded file plays at once. Otherwise a task downloads it under
				// nowID.
				if (nowPlayComplited != null && nowPlayComplited.exists()) {
					final MediaPlayer mpNow = newMP(Cloud.this,
							nowPlayComplited);
					try {
						cloudMediaPlayer = mpNow;
					} catch (Exception e) {
					}

					try {
						// Balance preferences are tenths of full volume. The default 10 gives 1.0,
						// and 5 gives 0.5.
						float volumeLeft = (Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F);
						float volumeRight = (Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F);
						cloudMediaPlayer.setVolume(volumeLeft, volumeRight);
					} catch (Exception e) {
					} catch (Error e) {
					}

					try {
						// No start while the phone ringer flag is set.
						if (!Load.isPhoneRinger){
							cloudMediaPlayer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					handlerMPTest2();

					try {
						setNotificationPlayer(Cloud.this);
					} catch (Exception e) {
					}
					double duration = mpNow.getDuration();
					cloudTotalDurationNow = duration;
					cloudBoolPrepareNow = false;
					if (txtTimeAll != null) {
						// Duration is in milliseconds, and the display takes seconds.
						txtTimeAll.setText(Load.getTimeFormatHour((int) duration/1000));
					}
					try {
						if (seekBar != null) {
							seekBar.setProgress(0);
							seekBar.setSecondaryProgress(0);
						}
					} catch (Exception e) {
					}

					cloudUrlPlayNow = nowUrl;
					try {
						adapterSong.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else {

					playNewUrlAsuncTask playNewUrlAsuncTask = new playNewUrlAsuncTask(
							Cloud.this, nowUrlName, nowUrl, nowID);
					playNewUrlAsuncTask
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									false);

				}
				try {
					setVisiblePosition(newPosition);
				} catch (Exception ex) {
				}
				createMPlayerFolderControl();
			} else {
				cancelNotificationPlayer(Cloud.this);
			}

		} catch (Exception ew) {
			ew.printStackTrace();
		}

	}

	// USED TO PLAY NEXT TAck
	private static void startAutoNext(Context context, int _newPosition) {

		int newPosition = _newPosition;
		try {

			cloudActualPosition = newPosition;

			final String nowUrl = rowCloud.get(newPosition).getAbsolutePath();
			final String nowUrlName = rowCloud.get(newPosition).getName();
			fileMainCache = new File(getPathFileNameFromMp3(nowUrlName));
			final File nowPlayComplited = rowCloud.get(newPosition).getFileComplite();

			int nowID = getIDForNowPlayUrl();

			cloudIDClosePlayNow = nowID - 1;

			try {
				if (cloudMediaPlayer != null) {
					if (cloudMediaPlayer.isPlaying()) {
						cloudMediaPlayer.pause();
					}
				}
				if (cloudMediaPlayer != null) {
					cloudMediaPlayer.stop();
					cloudMediaPlayer.reset();
					cloudMediaPlayer.release();
					cloudMediaPlayer = null;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (!nowUrl.equals(cloudUrlPlayNow)) {

				boolean isPlayNowFolder = (ServiceFolderPlayer.mediaPlayerFolder != null)
						| (Radio.radioPlayer != null)
						 | (ServiceMainPlayer.mediaPlayer != null);

				if (isPlayNowFolder) {
					Load.allMPStopAndReset(context);
				}

				cloudUrlNamePlayNow = nowUrlName;
				if (nowPlayComplited != null && nowPlayComplited.exists()) {

					final MediaPlayer mpNow = newMP(context, nowPlayComplited);

					try {
						cloudMediaPlayer = mpNow;
					} catch (Exception e) {
					}

					try {
						float volumeLeft = (Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F);
						float volumeRight = (Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F);
						cloudMediaPlayer.setVolume(volumeLeft, volumeRight);
					} catch (Exception e) {
					} catch (Error e) {
					}

					try {
						if (!Load.isPhoneRinger){
							cloudMediaPlayer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					handlerMPTest2();

					try {
						setNotificationPlayer(context);
					} catch (Exception e) {
					}

					double duration = mpNow.getDuration();
					cloudTotalDurationNow = duration;
					cloudBoolPrepareNow = false;
					if (txtTimeAll != null) {
						txtTimeAll.setText(Load.getTimeFormatHour((int) duration/1000));
					}
					try {
						if (seekBar != null) {
							seekBar.setProgress(0);
							seekBar.setSecondaryProgress(0);
						}
					} catch (Exception e) {
					}
					cloudUrlPlayNow = nowUrl;

					try {
						adapterSong.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					new playNewUrlAsuncTask(context, nowUrlName, nowUrl, nowID)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									false);
				}
				try {
					setVisiblePosition(newPosition);
				} catch (Exception ex) {
				}

			} else {
				cancelNotificationPlayer(context);

			}

			handlerMPTest2();

		} catch (Exception ew) {
			ew.printStackTrace();
		}
	}

	private static int getIDForNowPlayUrl() {
		// Starts at 1 on the first call and only increases.
		cloudIDForNowPlayUrl++;
		return cloudIDForNowPlayUrl;
	}

	private static String getPathFileNameFromMp3(String mp3FileName) {
		String cloudCacheMainFile = "main.mp3";
		try {
			// Case-insensitive check. "Song" becomes "<cache>/Song.mp3" and "a.MP3" is kept as is.
			// An exception, such as a null name, yields the relative "main.mp3".
			if (mp3FileName.toLowerCase().endsWith(".mp3")) {
				return Load.getCloudCacheDirAbsolutePuth() + "/"
						+ mp3FileName;
			} else {
				return Load.getCloudCacheDirAbsolutePuth() + "/"
						+ mp3FileName + ".mp3";
			}
		} catch (Exception e) {
			return cloudCacheMainFile;
		}
	}

	static void startCloudMediaPlayer(Context context) {
		// Position 0 means continue from the current player's position, if there is one.
		startCloudMediaPlayer(context, 0);
	}

	static void startCloudMediaPlayer(Context context, int _position) {

		// a restart within 3 seconds of the previous one only marks the player as preparing
		if (lEndStartMilSec > 0) {
			if (lEndStartMilSec + 3000 > System.currentTimeMillis()) {

				cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
				cloudBoolPrepareNow = true;

				try {
					adapterSong.notifyDataSetChanged();
				} catch (Exception e) {
				}
				return;
			}
		}

		// The timestamp is taken before the isCopyStart check, so a skipped call still pushes back
		// the 3-second window.
		lEndStartMilSec = System.currentTimeMillis();

		// Reentry guard. Only the run that set isCopyStart clears it at the end.
		if (isCopyStart) {
			return;
		}

		isCopyStart = true;
		cloudBoolPrepareNow = false;

		boolean isPlayNowFolder = 	 (ServiceFolderPlayer.mediaPlayerFolder != null)
				| (Radio.radioPlayer != null)
				  | (ServiceMainPlayer.mediaPlayer != null);

		if (isPlayNowFolder) {
			Load.allMPStopAndReset(context);
		}

		try {
			if (fileMainCache != null && fileMainCache.exists()) {
				cloudFileCacheCounter++;

					// When no download is running, the cache file is complete and is attached to
					// the row. Selecting that row later plays it directly.
					if (!cloudBoolDownloadNow){
						try{
							if (Cloud.rowCloud != null && Cloud.cloudActualPosition>0 && Cloud.rowCloud.size()>Cloud.cloudActualPosition){
								Cloud.rowCloud.get(Cloud.cloudActualPosition).setFileComplite(Cloud.fileMainCache);
								adapterSong.notifyDataSetChanged();
							}
						}
						catch (Exception ew){

						}

					}

				MediaPlayer newPlayMPCloud = null;

				// With the download finished, the full size is the file length and the pause
				// threshold is reset.
				if (!cloudBoolDownloadNow) {
					if (txtBiteAll != null) {
						txtBiteAll.setText(Load.getFileSize(fileMainCache));
					}

					cloudTotalBitConnectNow = (int) fileMainCache.length();

					cloudIntPreLoadPauseKb = 0;
				}

				newPlayMPCloud = newMP(context, fileMainCache);

				try {
					if (cloudMediaPlayer != null) {
						// While downloading, if the current position is within 3 seconds of the
						// end of the newly cached part, playback is marked as preparing. The bytes
						// read so far are recorded as the pause point.
						if (cloudBoolDownloadNow
								&& newPlayMPCloud.getDuration() - 3000 < cloudMediaPlayer
										.getCurrentPosition()) {
							cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
							cloudBoolPrepareNow = true;

						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				try {
					// A positive position seeks there. Otherwise the new player continues from the
					// old player's position, so swapping players on a growing file does not
					// restart the track.
					if (_position > 0) {
						newPlayMPCloud.seekTo(_position);
						if (_position + 3000 > newPlayMPCloud.getDuration()) {
							cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
							cloudBoolPrepareNow = true;

						}
					} else {
						if (cloudMediaPlayer != null) {
							newPlayMPCloud.seekTo(cloudMediaPlayer
									.getCurrentPosition());
							if (cloudMediaPlayer.getCurrentPosition() + 3000 > newPlayMPCloud
									.getDuration()) {
								cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
								cloudBoolPrepareNow = true;

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (cloudMediaPlayer != null
							&& cloudMediaPlayer.isPlaying()) {
						cloudMediaPlayer.pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					cloudMediaPlayer = newPlayMPCloud;
				} catch (Exception e) {
				}

				try {
					// The equalizer is rebound to this player's audio session when
					// ID_FOR_PLAYER_AND_EQUALIZER_MP is not 4 or the session id differs.
					if ((Load.ID_FOR_PLAYER_AND_EQUALIZER_MP != 4) | cloudMediaPlayer.getAudioSessionId() != Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB){
						Load.ID_FOR_PLAYER_AND_EQUALIZER = cloudMediaPlayer
								.getAudioSessionId();
						RegisterProcedureNotAndroidLevel4.setEqualizer(context);
					}
				} catch (Exception ex) {

				}

				// Starts only if not preparing, isPlayOrPause is set and the phone ringer flag is
				// clear. Otherwise the preload step grows instead.
				if (cloudMediaPlayer != null
						&& !cloudBoolPrepareNow & isPlayOrPause & !Load.isPhoneRinger) {

					try {
						float volumeLeft = (Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F);
						float volumeRight = (Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F);
						cloudMediaPlayer.setVolume(volumeLeft, volumeRight);
					} catch (Exception e) {
					} catch (Error e) {
					}

					try {
						if (!Load.isPhoneRinger){
							cloudMediaPlayer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					handlerMPTest2();

					try {
						setNotificationPlayer(context);
					} catch (Exception e) {
					}
				} else {
					// The preload step doubles each time playback cannot start, 50 to 100 to 200,
					// then stays at 200.
					cloudIntPreLoadStepKb *= 2;
					if (cloudIntPreLoadStepKb > 200) {
						cloudIntPreLoadStepKb = 200;
					}

				}

				try {

					// while downloading, estimate the full duration from the bytes read so far
					if (cloudBoolDownloadNow
							&& tmpTotalBitReadForDuration > 0
							&& cloudTotalBitConnectNow > 0
							&& newPlayMPCloud != null
							&& newPlayMPCloud.getDuration() > 0
							&& tmpTotalBitReadForDuration < cloudTotalBitConnectNow) {
						tmpTotalBitReadForDuration = (int)fileMainCache.length();
						// Computed in int arithmetic, so each division truncates before the result
						// becomes a double. Example: 5,000,000 total bytes, 1,000,000 bytes
						// cached, 60,000 ms playable gives 50,000 * 60 / 10,000 * 1000 = 300,000
						// ms. Fewer than 100 cached bytes makes the divisor zero, and the catch
						// below leaves the displayed total unchanged.
						double dLoadDuration = cloudTotalBitConnectNow / 100
								* (newPlayMPCloud.getDuration() / 1000) / ((int)fileMainCache.length() / 100) * 1000;
						cloudTotalDurationNow = dLoadDuration;

						double lVLoadDuration = dLoadDuration;
						// A negative estimate is replaced by its magnitude.
						lVLoadDuration = 0d - lVLoadDuration;

						if (dLoadDuration < 0) {
							cloudTotalDurationNow = lVLoadDuration;
						}

						// Estimates under 1 ms are shown as zero.
						if (cloudTotalDurationNow < 1) {
							cloudTotalDurationNow = 0;
						}
						// Above 120 ms of audio per cached KB, the estimate is dropped in favour
						// of the partial file's own duration. Example: 60,000 ms over 400 KB is
						// 150. A file under 1000 bytes makes this divisor zero, and the exception
						// is caught below.
						if (newPlayMPCloud.getDuration()
								/ (int)(fileMainCache.length() / 1000) > 120) {
							cloudTotalDurationNow = newPlayMPCloud
									.getDuration();
						}
					} else {

						if (cloudMediaPlayer != null && !cloudBoolDownloadNow) {
							cloudTotalDurationNow = cloudMediaPlayer
									.getDuration();
						} else {
							if (tmpTotalBitReadForDuration == cloudTotalBitConnectNow) {
								cloudTotalDurationNow = cloudMediaPlayer
										.getDuration();
							}
						}

					}

					if (txtTimeAll != null) {
						txtTimeAll.setText(Load.getTimeFormatHour((int) cloudTotalDurationNow/1000));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			adapterSong.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		isCopyStart = false;

	}
}
