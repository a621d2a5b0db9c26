package com.cysavik.player;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Patterns;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Holds the app-wide static preference state and the helpers that load it.
 */
public class Load extends Activity {

	public static int prefActionMediaPlayer = 1;
	public static SharedPreferences preferences;
	public static String savePauseForFile = "";
	public static boolean isScreenLockActivity = false;
	public static boolean isActivityOpenFolderStart = false;
	public static boolean isActivityRadioStart = false;
	public static boolean isActivityHystoryStart = false;
	public static boolean prefLockScreenPowerAll = false;
	public static String prefEndPlayList = "";
	/**
	 * Selected theme font.
	 */
	public static int prefThemeFont = 0;
	/**
	 * Selected theme.
	 */
	public static int prefTheme = 0;

	public static String prefEmail = "";
	public static ArrayList<String> prefAllSongFilterRas;
	public static ArrayList<String> prefAllSongFilterRasOff;
	/**
	 * 255 means fully opaque.
	 */
	public static int prefThemeUITransparent = 255;

	public static int prefColorFormForWhitePanelTransparent = Color.rgb(200, 200, 200);
	public static int prefColorFormForDarkPanelTransparent = Color.rgb(40, 40, 40);

	public static int prefColorFormForWhitePlaylistTransparent = Color.rgb(200, 200, 200);
	public static int prefColorFormForDarkPlaylistTransparent = Color.rgb(40, 40, 40);
	public static int prefColorFormForStatusBar = Color.rgb(10, 10, 10);

	public static int prefImageNoAlbum = 0;
	public static int prefImageNoAlbumCircle = 0;
	public static int prefImageNoAlbumNota = 1;
	public static int prefImageNoAlbumNull = 2;

	public static boolean isActivityCloudStart = false;
	public static boolean isActivityPreferencesStart = false;
	public static boolean isActivityPreferencesEqualizerStart = false;
	public static boolean isActivityTagEditorStart = false;
	public static boolean isActivityMainStart = false;
	public static boolean isActivityTextSongStart = false;

	public static int THEME_FONT_SPACE1 = 1001;
	public static int THEME_FONT_MUSIC1 = 1002;
	/**
	 * -1 means no row of the main list is marked as playing.
	 */
	public static volatile int nowPlayPositionForMain = -1;

	public static void setPrefAllSongFilterRas(Context context) {
		try {

			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(context);
			}

			// The default extensions are added only when the list is null or empty, so a list
			// filled elsewhere is kept.
			if (prefAllSongFilterRas == null || prefAllSongFilterRas.size() == 0) {
				prefAllSongFilterRas = new ArrayList<String>();
				prefAllSongFilterRas.add("mp3");
				prefAllSongFilterRas.add("mp4");
				prefAllSongFilterRas.add("ogg");
				prefAllSongFilterRas.add("flac");
				prefAllSongFilterRas.add("wav");
				prefAllSongFilterRas.add("wma");
				prefAllSongFilterRas.add("avi");
				prefAllSongFilterRas.add("mkv");
				prefAllSongFilterRas.add("mpga");
				prefAllSongFilterRas.add("flv");
				prefAllSongFilterRas.add("3gp");
				prefAllSongFilterRas.add("3gpp");
				prefAllSongFilterRas.add("webm");
				prefAllSongFilterRas.add("mid");
				prefAllSongFilterRas.add("amr");

				prefAllSongFilterRas.add("m4a");
				prefAllSongFilterRas.add("m4v");
				prefAllSongFilterRas.add("ota");
				prefAllSongFilterRas.add("imy");
				prefAllSongFilterRas.add("aac");
				prefAllSongFilterRas.add("ape");

				prefAllSongFilterRas.add("m4b");
				prefAllSongFilterRas.add("xmf");
				prefAllSongFilterRas.add("rtx");
				prefAllSongFilterRas.add("mxmf");
				prefAllSongFilterRas.add("opus");
				prefAllSongFilterRas.add("rtttl");

			}

			if (prefAllSongFilterRasOff == null) {
				prefAllSongFilterRasOff = new ArrayList<String>();
			}
			// The off list is rebuilt on every call. An extension is off only when its key, for
			// example "prefAllSongFilterRasflac", is stored as false; a missing key counts as on.
			prefAllSongFilterRasOff.clear();

			if (prefAllSongFilterRas != null && prefAllSongFilterRas.size() > 0) {
				for (int i = 0; i < prefAllSongFilterRas.size(); i++) {
					try {
						if (!preferences.getBoolean("prefAllSongFilterRas" + prefAllSongFilterRas.get(i), true)) {
							prefAllSongFilterRasOff.add(prefAllSongFilterRas.get(i));
						}
					} catch (Throwable e) {
					}
				}
			}

		} catch (Throwable e) {
		}
	}

	/**
	 * Does nothing unless the stored value is empty. Only the first account whose name is an email
	 * address and contains "gmail" is used, and only its md5 is stored.
	 */
	public static void setPreferencesEmail(Context context) {
		 setLog("PlayerDreams::Load", "setPreferencesEmail");
		try {
			prefEmail = preferences.getString("prefEmail", "");

			if (prefEmail.length() <= 0) {

				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				android.accounts.Account[] accounts = AccountManager.get(context).getAccounts();
				for (Account account : accounts) {
					if (emailPattern.matcher(account.name).matches() && account.name.indexOf("gmail") >= 0) {
						String possibleEmail = account.name;
						preferences.edit().putString("prefEmail", md5(possibleEmail)).commit();
						break;
					}
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * A value of 255 keeps the panels opaque; below it, the value becomes their alpha, for example
	 * 128 gives argb(128, 200, 200, 200). The playlist colors always use alpha 150.
	 */
	public static void setPreferencesSettingsUIColor(Context context) {
		 setLog("PlayerDreams::Load", "setPreferencesSettingsUIColor");
		try {
			prefThemeUITransparent = preferences.getInt("prefThemeUITransparent", 255);

			prefColorFormForWhitePanelTransparent = Color.rgb(200, 200, 200);
			prefColorFormForDarkPanelTransparent = Color.rgb(40, 40, 40);

			prefColorFormForWhitePlaylistTransparent = Color.argb(150, 121, 121, 121);
			prefColorFormForDarkPlaylistTransparent = Color.argb(150, 85, 85, 85);

			if (prefThemeUITransparent < 255) {
				prefColorFormForWhitePanelTransparent = Color.argb(prefThemeUITransparent, 200, 200, 200);
				prefColorFormForDarkPanelTransparent = Color.argb(prefThemeUITransparent, 40, 40, 40);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both font themes and theme 0 give a dark status bar at 40, 40, 40, any other theme a light
	 * one at 200, 200, 200, with prefThemeUITransparent as alpha when below 255. On an exception
	 * the result is black and the field is left as it was.
	 */
	public static int getStatusBarColor() {
		 setLog("PlayerDreams::Load", "getStatusBarColor");
		try {
			if ((prefThemeFont == THEME_FONT_SPACE1 | prefThemeFont == THEME_FONT_MUSIC1)) {

				prefColorFormForStatusBar = Color.rgb(40, 40, 40);
				if (prefThemeUITransparent < 255) {
					prefColorFormForStatusBar = Color.argb(prefThemeUITransparent, 40, 40, 40);
				}
			} else  if (prefThemeFont ==THEME_FONT_MUSIC1) {
				prefColorFormForStatusBar = Color.rgb(40, 40, 40);
				if (prefThemeUITransparent < 255) {
					prefColorFormForStatusBar = Color.argb(prefThemeUITransparent, 40, 40, 40);
				}
			} else { if (prefTheme == 0) {
				prefColorFormForStatusBar = Color.rgb(40, 40, 40);
				if (prefThemeUITransparent < 255) {
					prefColorFormForStatusBar = Color.argb(prefThemeUITransparent, 40, 40, 40);
				}
			} else {
				prefColorFormForStatusBar = Color.rgb(200, 200, 200);
				if (prefThemeUITransparent < 255) {
					prefColorFormForStatusBar = Color.argb(prefThemeUITransparent, 200, 200, 200);
				}
			}
        }

	} catch (Throwable e) {
		e.printStackTrace();
		return Color.BLACK;
	}
	return prefColorFormForStatusBar;

}

/**
 * Loads the image for the requested size only when its cached slot is still null.
 */
public static void setImageNoAlbum(Context context, boolean is400) {

	try {

		if (is400 && RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 == null) {
			getImageNoAlbumNull(context, is400);
		} else if (!is400 && RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum == null) {
			getImageNoAlbumNull(context, is400);

		}

	} catch (Throwable e) {
		e.printStackTrace();
	}

}

public static Drawable getImageNoAlbum(Context context, boolean is400) {

	try {

		if (is400 && RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 != null) {
			return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400;

		} else if (!is400 && RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
			return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum;
		}
		getImageNoAlbumNull(context, is400);

	} catch (Throwable e) {
		e.printStackTrace();
	}

	// This also runs when an exception was thrown above, so a cache miss still gets a drawable.
	return getImageNoAlbumNull(context, is400);
}

public static Drawable getImageNoAlbumNull(Context context, boolean is400) {
	try {
		// 0 loads the round image, 1 loads no_album for either size, and 2 or any unknown value
		// loads the 1 px image.
		if (prefImageNoAlbum == prefImageNoAlbumCircle) {
			if (is400) {
				RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 = context.getResources().getDrawable(R.drawable.no_album_no_fon_400);
			} else {
				RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum = context.getResources().getDrawable(R.drawable.no_album_no_fon);

			}
		} else if (prefImageNoAlbum == prefImageNoAlbumNota) {
			if (is400)
				RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 = context.getResources().getDrawable(R.drawable.no_album);
			else

			{
				RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum = context.getResources().getDrawable(R.drawable.no_album);
			}
		} else if (prefImageNoAlbum == prefImageNoAlbumNull) {
			getImageNoAlbum1PX(context);
		} else {
			getImageNoAlbum1PX(context);
		}

	} catch (Throwable e) {
		e.printStackTrace();
	}

	// Can return null if loading threw before the slot for this size was filled.
	if (is400)
		return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400;

	else
		return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum;

}

/**
 * Both size slots get the same 1 px drawable, whatever size was asked for.
 */
public static Drawable getImageNoAlbum1PX(Context context) {
	try {
		RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum = context.getResources().getDrawable(R.drawable.null_1px);
		RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum400 = RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum;
	} catch (Throwable e) {
		e.printStackTrace();
	}
	return RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum;

}

/**
 * prefActionMediaPlayer selects the source: 2 lists files of one folder, 3 starts a song scan, and
 * any other value uses the main playlist. Assumes preferences is already set.
 */
public static void setPreferencesRow(final Context context) {
	 setLog("PlayerDreams::Load", "setPreferencesRow");
	// true once the main playlist was queried here, so it is not queried again below
	boolean saveNullSFolder = false;
	try {
		if (prefActionMediaPlayer == 2) {

			OpenFolder.CODE_MP_FOLDER = 1;

			if (ServiceFolderPlayer.rowFolder == null) {

				File root = null;
				// The literal string "null" marks that no folder was saved; a saved folder that no
				// longer exists falls back to external storage.
				String pos = preferences.getString("prefOldPathFolder", "null");
				if (!pos.equals("null")) {
					root = new File(pos);
					if (!root.exists())
						root = Environment.getExternalStorageDirectory();
				} else {
					root = Environment.getExternalStorageDirectory();
				}
				// Returning here also skips the main playlist query and the widget update at the
				// end of this method.
				if(!getReadSDCard()){
					return;
				}
				File sdCard = root;
				// "/sdcard" is swapped for "/mnt/sdcard" only when that path exists; otherwise the
				// original root is kept.
				if (root.getAbsolutePath().equals("/sdcard")) {
					sdCard = new File("/mnt/sdcard");
					if (sdCard.exists()) {
						root = sdCard;
					}
				}

				ServiceFolderPlayer.rowFolder = null;
				ServiceFolderPlayer.rowFolder = new ArrayList<RowFolder>();
				File[] list = root.listFiles();
				File file;
				if (list != null && list.length > 50 && ServiceFolderPlayer.rowFolder == null && savePauseForFile.length() > 0) {
					file = new File(savePauseForFile);
					if (file.exists()) {
						ServiceFolderPlayer.absolutePathForPlay = savePauseForFile;
						ServiceFolderPlayer.rowFolder.add(new RowFolder(file.getName(), file.getAbsolutePath(), Main.getFileType(file.getName()), false, ""));

					}
				}

				try {
					Arrays.sort(list);

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				if (list != null) {
					for (File children : list) {
						if (children.isFile()) {
							if (OpenFolder.isMusic(children.getName())) {
								ServiceFolderPlayer.rowFolder.add(new RowFolder(children.getName(), children.getAbsolutePath(), Main.getFileType(children.getName()), false,
										getCacheForAbsolutePuth(children.getAbsolutePath())));
							}
						}
					}
				}
			}
			if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
				if (!savePauseForFile.equals("") & ServiceFolderPlayer.mediaPlayerFolder == null) {
					// There is no break, so if several rows match the paused path ignoring case,
					// the last one wins.
					for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
						if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath().equalsIgnoreCase(savePauseForFile)) {
							if (new File(ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath()).exists()) {
								ServiceFolderPlayer.absolutePathForPlay = ServiceFolderPlayer.rowFolder.get(i).absolutePath;

							}
						}
					}
				}

			} else if (new File(savePauseForFile).exists()) {
				ServiceFolderPlayer.absolutePathForPlay = null;
				ServiceFolderPlayer.absolutePathForPlay = savePauseForFile;
			}
		} else if (prefActionMediaPlayer != 3) {
			if (ServiceMainPlayer.rowMainList == null) {
				saveNullSFolder = true;
				queryDBPlayList(context);
			}

			if (ServiceMainPlayer.mediaPlayer == null && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0 && savePauseForFile.length() > 0) {
				// Every row that matches is marked as playing and setActionMediaPlayer runs once
				// per match; nowPlayPositionForMain ends at the last match.
				for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
					if (ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(savePauseForFile)) {
						if (new File(ServiceMainPlayer.rowMainList.get(i).absolutePath).exists()) {
							ServiceMainPlayer.rowMainList.get(i).setPlay(true);
							nowPlayPositionForMain = i;
							setActionMediaPlayer(context, 1);
						}
					}
				}
			}
		} else {
			OpenFolder.CODE_MP_FOLDER = 2;

			try {
				// The paused file is put in the song list before the scan runs, so it can be
				// resumed before the scan finishes.
				if (ServiceFolderPlayer.rowSong == null && savePauseForFile.length() > 0) {
					File file = new File(savePauseForFile);
					if (file.exists()) {
						if (ServiceFolderPlayer.rowSong == null)
							ServiceFolderPlayer.rowSong = new ArrayList<RowSong>();

						ServiceFolderPlayer.absolutePathForPlay = savePauseForFile;
						ServiceFolderPlayer.rowSong.add(new RowSong(0, file.getName(), "", "", "", file.getAbsolutePath(), file.getName(), "", "", false));
					}
				}
			} catch (Throwable e) {
			}

			if (ServiceFolderPlayer.rowSong == null)
				ServiceFolderPlayer.rowSong = new ArrayList<RowSong>();

			// The scan starts only while its running flag is false, so a repeated call while it is
			// working does not start a second scan.
			if (OpenFolder.rowSongMyMediaScanerAsynkJob == false) {
				OpenFolder.rowSongMyMediaScanerAsynk fileLoadListTask = new OpenFolder.rowSongMyMediaScanerAsynk(context, 0);

				Boolean[] params = new Boolean[1];
				params[0] = false;
				// THREAD_POOL_EXECUTOR lets this scan run alongside other AsyncTasks instead of
				// queueing behind them on the default serial executor.
				fileLoadListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

			}
		}

	} catch (Exception ee) {
		ee.printStackTrace();
	} catch (Error ee) {
		ee.printStackTrace();
	}

	// In every mode the main playlist is loaded here if the branch above did not already query it,
	// so it exists even when a folder mode is active.
	try {
		if (saveNullSFolder == false) {

			if (ServiceMainPlayer.rowMainList == null) {
				queryDBPlayList(context);
			}
		}
	} catch (Exception e) {
	} catch (OutOfMemoryError e) {
	}

	new updateWidgetAsynk(context).execute(new Boolean[0]);

}

/**
 * preferences is set up here when missing; commit writes the value synchronously before the status
 * is refreshed.
 */
public static void setPrefEndPlaylist(Context c, String ras) {
	 setLog("PlayerDreams::Load", "setPrefEndPlaylist");
	try {

		if (preferences == null) {

			preferences = PreferenceManager.getDefaultSharedPreferences(c);
		}

		prefEndPlayList = ras;
		preferences.edit().putString("prefEndPlayList", prefEndPlayList).commit();
		setPrefEndPlaylistNewStatus(prefEndPlayList);
	} catch (Throwable e) {
		e.printStackTrace();
	}
}

/**
 * The flag is cleared first, so it is true only when a non-empty folder path is stored under
 * "prefPlaylistFolderPath-" plus the playlist name.
 */
public static void setPrefEndPlaylistNewStatus(String prefEndPlayList) {
	 setLog("PlayerDreams::Load", "setPrefEndPlaylistNewStatus");
	try {
		Main.isPlaylistFolder = false;

		String pathFavorite = preferences.getString("prefPlaylistFolderPath-" + prefEndPlayList, "");
		if (pathFavorite.length() > 0) {
			Main.isPlaylistFolder = true;
		}
	} catch (Throwable e) {
		e.printStackTrace();
	}
}

/**
 * Any playing player, any open screen, or the lock-all preference turns lock mode on; an exception
 * turns it off.
 */
public static void setScreenLockActivity() {
	 setLog("PlayerDreams::Load", "setScreenLockActivity");
	try {

		if (prefLockScreenPowerAll) {
			isScreenLockActivity = true;
		} else if (ServiceMainPlayer.isPlay()) {
			isScreenLockActivity = true;
		} else if (ServiceFolderPlayer.isPlay()) {
			isScreenLockActivity = true;
		} else if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
			isScreenLockActivity = true;
		} else if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
			isScreenLockActivity = true;
		} else if (isActivityMainStart) {
			isScreenLockActivity = true;
		} else if (isActivityOpenFolderStart) {
			isScreenLockActivity = true;
		} else if (isActivityRadioStart) {
			isScreenLockActivity = true;
		} else if (isActivityTagEditorStart) {
			isScreenLockActivity = true;
		} else if (isActivityPreferencesEqualizerStart) {
			isScreenLockActivity = true;
		} else if (isActivityPreferencesStart) {
			isScreenLockActivity = true;
		} else if (isActivityCloudStart) {
			isScreenLockActivity = true;
		} else if (isActivityTextSongStart) {
			isScreenLockActivity = true;
		} else if (isActivityHystoryStart) {
			isScreenLockActivity = true;
		}

		else {
			isScreenLockActivity = false;
		}

	} catch (Throwable e) {
		isScreenLockActivity = false;
	}

}

/**
 * Only the main, folder and cloud players are checked here; radio playback is not.
 */
public static boolean getScreenLockPlayer() {
	 setLog("PlayerDreams::Load", "getScreenLockPlayer");
	if (ServiceMainPlayer.isPlay()) {
		isScreenLockActivity = true;
		return true;
	} else if (ServiceFolderPlayer.isPlay()) {
		isScreenLockActivity = true;
		return true;
	} else if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
		isScreenLockActivity = true;
		return true;
	}

	else {
		isScreenLockActivity = false;
		return false;
	}
}

/**
 * The player check also updates isScreenLockActivity, and every branch sets it to the value
 * returned.
 */
public static boolean getScreenLockActivity() {
	 setLog("PlayerDreams::Load", "getScreenLockActivity");
	if (prefLockScreenPowerAll) {
		isScreenLockActivity = true;
		return true;
	} else if (getScreenLockPlayer()) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityMainStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityOpenFolderStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityRadioStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityTagEditorStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityPreferencesEqualizerStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityPreferencesStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityCloudStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityTextSongStart) {
		isScreenLockActivity = true;
		return true;
	} else if (isActivityHystoryStart) {
		isScreenLockActivity = true;
		return true;
	}

	else {
		isScreenLockActivity = false;
		return false;
	}

}

}
