package com.cysavik.player;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.InputStream;

public class Load extends Activity {

	/**
	 * This stays -1 until set elsewhere. In main mode it is the progress maximum.
	 */
	public static int mediaPlayerDuration = -1;
	public static String nowPlayListForSavePauseDBMainPlayer;
	public static int prefActionMediaPlayer = 1;
	public static String savePauseForFile = "";
	public static long savePauseForDuration = 0;

	public static int CODE_REPEATE = 1, 
						CODE_REPEATE_ON = 1, 
						CODE_REPEATE_ONE = 2,
						CODE_REPEATE_CIRCLE = 0; 

	public static int CODE_SHUFFLE = 1, 
						CODE_SHUFFLE_ON = 1, 
						CODE_SHUFFLE_BACK = 2;

	public static boolean WIDGET_UPDATE_44 = false;

	public static String prefEndPlayList = "";
	public static volatile int id_hPreferencesPauseAsynk = 0;

	public static void updateWidget44(Context context, int currentListIdServiceMainPlayer) throws NullPointerException {
		setLogAll("PlayerDreams::Load", "updateWidget44");
		// All widget updates are skipped unless one of the two flags is set.
		if(WIDGET_UPDATE_44 | Widget44.WIDGET_UPDATE_44) {
			if (CODE_REPEATE == CODE_REPEATE_ONE)
				Widget44.setButtRepeate(context, R.drawable.butt_repeat_one);
			else if (CODE_REPEATE == CODE_REPEATE_ON) {
				// CODE_REPEATE_CIRCLE only changes the icon when repeat is on: 0 shows the plain
				// icon, any other value the circle icon.
				if (CODE_REPEATE_CIRCLE == 0)
					Widget44.setButtRepeate(context, R.drawable.butt_repeat_on);
				else
					Widget44.setButtRepeate(context, R.drawable.butt_repeat_circle);
			} else
				Widget44.setButtRepeate(context, R.drawable.butt_repeat_off);

			if (CODE_SHUFFLE == CODE_SHUFFLE_ON)
				Widget44.setButtShuffle(context, R.drawable.butt_shuffle_on);
			else if (CODE_SHUFFLE == CODE_SHUFFLE_BACK)
				Widget44.setButtShuffle(context, R.drawable.butt_shuffle_back);
			else
				Widget44.setButtShuffle(context, R.drawable.butt_shuffle_off);

			// Path of the current file from the folder player (2), the song list (3), otherwise from MainPlayer
			boolean isMediaPlayerNotExist = true;
			if (prefActionMediaPlayer == 2) {
				if (ServiceFolderPlayer.mediaPlayerFolder != null
						&& ServiceFolderPlayer.rowFolder != null
						&& ServiceFolderPlayer.rowFolder.size() > 0) {
					for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
						// rowFolder is a static field of the service, so it is checked again on
						// each pass in case it was replaced or shrank while this loop runs.
						if (ServiceFolderPlayer.rowFolder != null && i < ServiceFolderPlayer.rowFolder.size()) {
							if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
								isMediaPlayerNotExist = false;
								if (ServiceFolderPlayer.isPlay())
									Widget44.setButtPlay(context, R.drawable.widget_pause);
								else
									Widget44.setButtPlay(context, R.drawable.widget_play);

								Widget44.setText(context, "", ServiceFolderPlayer.rowFolder.get(i).getName(), "", "");

								File f = null;
								// A stored cache path is preferred. Otherwise a path is derived
								// from absolutePath and stored only if that file exists, so later
								// calls skip the lookup.
								if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null
										&& ServiceFolderPlayer.rowFolder.get(i).getCache().length() > 0) {
									f = new File(ServiceFolderPlayer.rowFolder.get(i).getCache());
								}
								else {
									f = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(i).absolutePath));
									if (f.exists())
										ServiceFolderPlayer.rowFolder.get(i).setCache(f.getAbsolutePath());
								}
								// getCache() is read again because the else branch stores a path
								// only when the derived file exists. A missing file falls through
								// to album art or to an empty photo.
								if (ServiceFolderPlayer.rowFolder.get(i).getCache() != null
										&& !ServiceFolderPlayer.rowFolder.get(i).getCache().equals("")
										&& f.exists()) {
									try {
										Widget44.setButtPhoto(context, null, f, null);
									} catch (Exception e) {
										Widget44.setButtPhoto(context, null, null, null);
									} catch (OutOfMemoryError e) {
										toatsOutOfMemory(context);
										Widget44.setButtPhoto(context, null, null, null);
									}
								} else if (ServiceFolderPlayer.rowFolder.get(i).getAlbumID() >= 0) {
									Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
									Uri AlbumArtUri = ContentUris.withAppendedId(sArtworkUri, ServiceFolderPlayer.rowFolder.get(i).getAlbumID());
									ContentResolver res = context.getContentResolver();
									InputStream in;
									try {
										in = res.openInputStream(AlbumArtUri);
										// A null stream leaves the widget photo unchanged instead
										// of clearing it.
										if (in != null) {
											Widget44.setButtPhoto(context, null, null, in);
										}
									} catch (Exception e) {
										Widget44.setButtPhoto(context, null, null, null);
									} catch (OutOfMemoryError e) {
										Widget44.setButtPhoto(context, null, null, null);
										toatsOutOfMemory(context);
									}
								} else
									Widget44.setButtPhoto(context, null, null, null);

								// position counts only entries of type 3 and 4
								int i_cur = 0;
								int i_all = 0;
								// Position counts only entries of type 3 or 4 up to and including
								// index i. For types [1,3,4,3] with i = 2, i_cur = 2 and i_all =
								// 3. If the current entry is of another type, i_cur is the count
								// of such entries before it.
								for (int j = 0; j < ServiceFolderPlayer.rowFolder.size(); j++) {
									if (ServiceFolderPlayer.rowFolder != null && j < ServiceFolderPlayer.rowFolder.size()) {
										if (ServiceFolderPlayer.rowFolder.get(j).getType() == 3
												| ServiceFolderPlayer.rowFolder.get(j).getType() == 4) {
											i_all++;
										}
										if (j == i) {
											i_cur = i_all;
										}
									}
								}
								Widget44.setPosition(context, String.valueOf(i_cur), String.valueOf(i_all));
								break;
							}
						}
					}
				}
			} else if (prefActionMediaPlayer == 3) {
				if (ServiceFolderPlayer.mediaPlayerFolder != null
						&& ServiceFolderPlayer.rowSong != null
						&& ServiceFolderPlayer.rowSong.size() > 0) {
					for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
						if (ServiceFolderPlayer.rowSong != null && i < ServiceFolderPlayer.rowSong.size()) {
							if (ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
								isMediaPlayerNotExist = false;
								if (ServiceFolderPlayer.isPlay())
									Widget44.setButtPlay(context, R.drawable.widget_pause);
								else
									Widget44.setButtPlay(context, R.drawable.widget_play);

								Widget44.setText(context,
										ServiceFolderPlayer.rowSong.get(i).getName(),
										ServiceFolderPlayer.rowSong.get(i).getFileName(),
										ServiceFolderPlayer.rowSong.get(i).getArtist(),
										ServiceFolderPlayer.rowSong.get(i).getAlbum());

								// set Cache
								File f = null;
								if (ServiceFolderPlayer.rowSong.get(i).getCache() != null
										&& ServiceFolderPlayer.rowSong.get(i).getCache().length() > 0) {
									f = new File(ServiceFolderPlayer.rowSong.get(i).getCache());
								}
								else {
									f = new File(getCacheForAbsolutePuth(ServiceFolderPlayer.rowSong.get(i).absolutePath));
									if (f.exists())
										ServiceFolderPlayer.rowSong.get(i).setCache(f.getAbsolutePath());
								}
								if (ServiceFolderPlayer.rowSong.get(i).getCache() != null
										&& !ServiceFolderPlayer.rowSong.get(i).getCache().equals("")
										&& f.exists()) {
									try {
										Widget44.setButtPhoto(context, null, f, null);
									} catch (Exception e) {
										Widget44.setButtPhoto(context, null, null, null);
									} catch (OutOfMemoryError e) {
										toatsOutOfMemory(context);
										Widget44.setButtPhoto(context, null, null, null);
									}
								} else
									Widget44.setButtPhoto(context, null, null, null);

								// The position is 1-based: index 0 of 10 songs shows "1" of "10".
								Widget44.setPosition(context, String.valueOf(i + 1), String.valueOf(ServiceFolderPlayer.rowSong.size()));
								break;
							}
						}
					}
				}
			} else {
				// This branch is entered when a MediaPlayer exists, or when none exists but the
				// entry at the given index is the saved pause file.
				if (ServiceMainPlayer.mediaPlayer != null
						|| (ServiceMainPlayer.rowMainList != null
								&& currentListIdServiceMainPlayer < ServiceMainPlayer.rowMainList.size()
								&& ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).absolutePath.equalsIgnoreCase(savePauseForFile))) {
					isMediaPlayerNotExist = false;
					if (ServiceMainPlayer.isPlay())
						Widget44.setButtPlay(context, R.drawable.widget_pause);
					else
						Widget44.setButtPlay(context, R.drawable.widget_play);

					// The index is checked again here because the condition above can pass through
					// mediaPlayer alone, with an index outside the list.
					if (currentListIdServiceMainPlayer >= 0
							&& ServiceMainPlayer.rowMainList != null
							&& currentListIdServiceMainPlayer < ServiceMainPlayer.rowMainList.size()) {
						// With no tag title, the first text is left empty and the file name goes
						// in the second slot.
						if (ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagName().equals("")) {
							Widget44.setText(context, "",
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getName(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagArtist(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagAlbum());
						} else {
							Widget44.setText(context,
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagName(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getName(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagArtist(),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTagAlbum());
						}

						// set Cache
						File f = null;
						if (ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache() != null
								&& ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache().length() > 0) {
							f = new File(ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache());
						}
						else {
							f = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).absolutePath));
							if (f.exists())
								ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).setCache(f.getAbsolutePath());
						}
						if (ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache() != null
								&& !ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getCache().equals("")
								&& f.exists()) {
							try {
								Widget44.setButtPhoto(context, null, f, null);
							} catch (Exception e) {
								Widget44.setButtPhoto(context, null, null, null);
							} catch (OutOfMemoryError e) {
								toatsOutOfMemory(context);
								Widget44.setButtPhoto(context, null, null, null);
							}
						} else
							Widget44.setButtPhoto(context, null, null, null);

						Widget44.setPosition(context,
								String.valueOf(currentListIdServiceMainPlayer + 1),
								String.valueOf(ServiceMainPlayer.rowMainList.size()));

						// The saved position is shown only while the player is released.
						// savePauseForDuration is divided by 1000, so 125000 is formatted as 125.
						if (ServiceMainPlayer.mediaPlayer == null
								&& savePauseForDuration > 0)
							Widget44.setTextTime(context,
									getTimeFormatHour((long) savePauseForDuration / 1000),
									ServiceMainPlayer.rowMainList.get(currentListIdServiceMainPlayer).getTime());
					} else {
						Widget44.setText(context, "", "", "", "");
						Widget44.setPosition(context, "","");
						Widget44.setButtPhoto(context, null, null, null);
					}
				} else if (savePauseForFile.length() > 0) {
					isMediaPlayerNotExist = false;
					Widget44.setText(context, savePauseForFile, "", "", "");
					if (savePauseForDuration > 0) {
						Widget44.setTextTime(context, getTimeFormatHour(savePauseForDuration / 1000), "");
					}
					updateWidget44TestPosition(context, currentListIdServiceMainPlayer);
				}
			}
			// This stays true when no branch found the current file, so the widget is cleared
			// instead of keeping stale text.
			if (isMediaPlayerNotExist) {
				// nothing is playing or paused: reset the widget
				Widget44.setButtPlay(context, R.drawable.widget_play);
				Widget44.setText(context, "", "", "", "");
				Widget44.setButtPhoto(context, null, null, null);
				Widget44.setPosition(context, "","");
			}
			// Time and progress are refreshed last, after the text and buttons for the current
			// mode.
			updateWidget44Time(context);
		}
	}


	/**
	 * Looks up the saved pause file at the given index in the main list, the song list and the folder list.
	 */
	public static void updateWidget44TestPosition(Context context, int currentIndexId) {
		setLogAll("PlayerDreams::Load", "updateWidget44TestPosition");
		// A negative index leaves the widget unchanged. Any failure below is swallowed, which can
		// leave the widget partly updated.
		if (currentIndexId >= 0) {
			try {
				boolean isNull = true;

				// The lists are tried in order: main list, then song list, then folder list. The
				// first match wins and clears isNull.
				if (ServiceMainPlayer.rowMainList != null
						&& currentIndexId < ServiceMainPlayer.rowMainList.size()
						&& ServiceMainPlayer.rowMainList.get(currentIndexId).absolutePath.equalsIgnoreCase(savePauseForFile)) {
					isNull = false;
					Widget44.setText(context,
							ServiceMainPlayer.rowMainList.get(currentIndexId).getTagName(),
							ServiceMainPlayer.rowMainList.get(currentIndexId).getName(),
							ServiceMainPlayer.rowMainList.get(currentIndexId).getTagArtist(),
							ServiceMainPlayer.rowMainList.get(currentIndexId).getTagAlbum());
					if (ServiceMainPlayer.isPlay())
						Widget44.setButtPlay(context, R.drawable.widget_pause);
					else
						Widget44.setButtPlay(context, R.drawable.widget_play);

					Widget44.setPosition(context,
							String.valueOf(currentIndexId + 1),
							String.valueOf(ServiceMainPlayer.rowMainList.size()));
					if (savePauseForDuration > 0) {
						Widget44.setTextTime(context,
								getTimeFormatHour((long) savePauseForDuration / 1000),
								ServiceMainPlayer.rowMainList.get(currentIndexId).getTime());
					} else
						Widget44.setTextTime(context, "", ServiceMainPlayer.rowMainList.get(currentIndexId).getTime());
				}

				if (isNull) {
					if (ServiceFolderPlayer.rowSong != null
							&& currentIndexId < ServiceFolderPlayer.rowSong.size()
							&& ServiceFolderPlayer.rowSong.get(currentIndexId).absolutePath.equalsIgnoreCase(savePauseForFile)) {
						isNull = false;
						Widget44.setText(context, ServiceFolderPlayer.rowSong.get(currentIndexId).getName(),
								ServiceFolderPlayer.rowSong.get(currentIndexId).getFileName(),
								ServiceFolderPlayer.rowSong.get(currentIndexId).getArtist(),
								ServiceFolderPlayer.rowSong.get(currentIndexId).getAlbum());
						if (ServiceFolderPlayer.isPlay())
							Widget44.setButtPlay(context, R.drawable.widget_pause);
						else
							Widget44.setButtPlay(context, R.drawable.widget_play);

						Widget44.setPosition(context, String.valueOf(currentIndexId + 1), String.valueOf(ServiceFolderPlayer.rowSong.size()));
						if (savePauseForDuration > 0) {
							Widget44.setTextTime(context,
									getTimeFormatHour((long) savePauseForDuration / 1000),
									ServiceFolderPlayer.rowSong.get(currentIndexId).getTime());
						} else
							Widget44.setTextTime(context, "", ServiceFolderPlayer.rowSong.get(currentIndexId).getTime());
					}
				}

				// A folder list match sets text, play button and position, but no time.
				if (isNull) {
					if (ServiceFolderPlayer.rowFolder != null
							&& currentIndexId < ServiceFolderPlayer.rowFolder.size()
							&& ServiceFolderPlayer.rowFolder.get(currentIndexId).absolutePath.equalsIgnoreCase(savePauseForFile)) {
						isNull = false;
						Widget44.setText(context, "", ServiceFolderPlayer.rowFolder.get(currentIndexId).getName(), "", "");
						if (ServiceFolderPlayer.isPlay())
							Widget44.setButtPlay(context, R.drawable.widget_pause);
						else
							Widget44.setButtPlay(context, R.drawable.widget_play);

						Widget44.setPosition(context, String.valueOf(currentIndexId + 1), String.valueOf(ServiceFolderPlayer.rowFolder.size()));
					}
				}

				// Last fallback is a scan of the song list that compares path lengths with the
				// saved pause file.
				if (isNull) {
					if (ServiceFolderPlayer.rowSong != null
							&& currentIndexId < ServiceFolderPlayer.rowSong.size()) {
						int length = savePauseForFile.length();
						for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
							if (ServiceFolderPlayer.rowSong.get(i).absolutePath.length() == length
									&& ServiceFolderPlayer.rowSong.get(currentIndexId).absolutePath.equalsIgnoreCase(savePauseForFile)) {
								Widget44.setText(context, ServiceFolderPlayer.rowSong.get(currentIndexId).getName(),
										ServiceFolderPlayer.rowSong.get(currentIndexId).getFileName(),
										ServiceFolderPlayer.rowSong.get(currentIndexId).getArtist(),
										ServiceFolderPlayer.rowSong.get(currentIndexId).getAlbum());
								if (savePauseForDuration > 0) {
									Widget44.setTextTime(context,
											getTimeFormatHour((long) savePauseForDuration / 1000),
											ServiceFolderPlayer.rowSong.get(currentIndexId).getTime());
								} else
									Widget44.setTextTime(context, "", ServiceFolderPlayer.rowSong.get(currentIndexId).getTime());
								break;
							}
						}
					}
				}
			} catch (Throwable e) {
			}
		}
	} // updateWidget44TestPosition - end method

	/**
	 * Nothing is updated unless a player is playing, so a paused widget keeps the time it showed
	 * last. Modes 2 and 3 both read mediaPlayerFolder.
	 */
	public static void updateWidget44Time(Context context) {
		setLogAll("PlayerDreams::Load", "updateWidget44Time");
		if (prefActionMediaPlayer == 2) {
			if (ServiceFolderPlayer.isPlay()) {
				Widget44.setTextTime(context,
						String.valueOf(getTimeFormatHour((long) ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000)),
						String.valueOf(getTimeFormatHour((long) ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000)));
				Widget44.setProgress(context, ServiceFolderPlayer.mediaPlayerFolder.getDuration(), ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition());
			}
		} else if (prefActionMediaPlayer == 3) {
			if (ServiceFolderPlayer.isPlay()) {
				Widget44.setTextTime(context,
						String.valueOf(getTimeFormatHour((long) ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000)),
						String.valueOf(getTimeFormatHour((long) ServiceFolderPlayer.mediaPlayerFolder.getDuration() / 1000)));
				Widget44.setProgress(context, ServiceFolderPlayer.mediaPlayerFolder.getDuration(), ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition());
			}
		} else {
			if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.isPlay()) {
				Widget44.setTextTime(context, getCurrentPositionTimeAgo(), getCurrentPositionTimeAll());
				// In main mode the progress maximum comes from mediaPlayerDuration, which starts
				// at -1, rather than from the player.
				Widget44.setProgress(context, mediaPlayerDuration, ServiceMainPlayer.mediaPlayer.getCurrentPosition());
			}
		}
	} // updateWidget44Time - end method








	/******************** SavePause ****************************************************/
    public static void voidSavePauseDB(Context context, File saveFile) {
		setLog("PlayerDreams::Load", "voidSavePauseDB");
		try {
			// The counter is raised on every call, even when no file is found to save.
			id_hPreferencesPauseAsynk ++;
			// A null saveFile means the file now playing is saved. If nothing is playing, nothing
			// is saved.
			if (saveFile != null) {
				openHPreferencesPauseAsynk(
						context,
						saveFile,
						nowPlayListForSavePauseDBMainPlayer,
						isDurationLongNowPlay(context, 900000));
			} else {
				File file = getNowPlayFile();
				if (file != null) {
					openHPreferencesPauseAsynk(
							context,
							file,
							nowPlayListForSavePauseDBMainPlayer,
							isDurationLongNowPlay(context, 900000));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	} // voidSavePauseDB - end method

	public static void voidHandlerSavePauseDB(Context context, File saveFile, boolean isPause) {
		setLog("PlayerDreams::Load", "voidHandlerSavePauseDB::isPause");

		String endPlayList = "";
		try {
			// A null or empty prefEndPlayList is passed on as "".
			if (prefEndPlayList != null && prefEndPlayList.length() > 0)
				endPlayList = prefEndPlayList;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (saveFile != null) {
			// Unlike voidSavePauseDB, this passes the current position and the end playlist, and
			// does not raise id_hPreferencesPauseAsynk.
			new asyncPreferencesPause(context,
					saveFile,
					getCurrentDurationNowPlay(context),
					endPlayList,
					isDurationLongNowPlay(context, 900000))
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Boolean[] { false });
		} else {
			File file = getNowPlayFile();
			if (file != null) {
				new asyncPreferencesPause(context,
						file,
						getCurrentDurationNowPlay(context),
						endPlayList,
						isDurationLongNowPlay(context, 900000))
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Boolean[] { false });
			}
		}
	} // voidHandlerSavePauseDB - end method

	/**
	 * Starts the background task that saves the file, the current playlist and the long-duration flag
	 */
    public static void openHPreferencesPauseAsynk(Context context, File file, String currentPlayList, boolean isLongDuretion) {
		setLog("PlayerDreams::Load", "openHPreferencesPauseAsynk");
        try {
            // The task runs on the shared thread pool, so it can run alongside other save tasks. A
            // failure to start it is only printed.
            new hPreferencesPauseAsynkAPI(
					context,
					file,
					currentPlayList,
					isLongDuretion)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new Boolean[] { false });
		} catch (Throwable e) {
			e.printStackTrace();
        }
    } // openHPreferencesPauseAsynk - end method
	/************************* SavePause - end ********************************************/

	private static boolean isPlayForSavePauseDB() {
		// The folder player is asked first. An exception from either check counts as not playing.
		setLog("PlayerDreams::Load", "isPlayForSavePauseDB");
		try {
			if (ServiceFolderPlayer.isPlay()) {
				return true;
			}
			if (ServiceMainPlayer.isPlay()) {
				return true;
			}
		} catch (Exception e) {}
		return false;
	} // isPlayForSavePauseDB - end method
}
