package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Load extends Activity {

	public static SharedPreferences preferences;

	public static boolean prefHeadsetHook = true;
	public static boolean prefPrefHeadsetNotPost=false, prefPrefHeadsetNextPrev=false, prefPrefHeadsetSmartMode=true, prefPrefHeadsetBTInsert=false;		
	public static int prefHeadsetMoreButtonPlay=KeyEvent.KEYCODE_MEDIA_PLAY, prefHeadsetMoreButtonPause = KeyEvent.KEYCODE_MEDIA_PAUSE, prefHeadsetMoreButtonPause2 = KeyEvent.KEYCODE_HEADSETHOOK,
			prefHeadsetMoreButtonNext = KeyEvent.KEYCODE_MEDIA_NEXT, prefHeadsetMoreButtonBack = KeyEvent.KEYCODE_MEDIA_PREVIOUS, prefHeadsetMoreButtonStop = KeyEvent.KEYCODE_MEDIA_STOP,
			prefHeadsetMoreButtonOpen = KeyEvent.KEYCODE_O, prefHeadsetMoreButtonVolumeUp = KeyEvent.KEYCODE_VOLUME_UP,
			prefHeadsetMoreButtonVolumeDown = KeyEvent.KEYCODE_VOLUME_DOWN, prefHeadsetMoreButtonVolumeMute = KeyEvent.KEYCODE_VOLUME_MUTE,
			prefHeadsetMoreButtonSave = KeyEvent.KEYCODE_S, prefHeadsetMoreButtonRadio = KeyEvent.KEYCODE_R, prefHeadsetMoreButtonSearch = KeyEvent.KEYCODE_SEARCH,
			prefHeadsetMoreButtonFavorite = KeyEvent.KEYCODE_F;
	public static String RECEIVER_HEADSETHOOK_COMMAND = "";
	public static boolean isPhoneRinger;
	public static Runnable rHeadHook;
	public static Handler hHeadHook;
	static volatile long allRepeatCountTimeBl = 0;

	private static long lTimeEndHeadset=0;
	private static int iTimeEndHeadsetAction=-1;

	/**
	 * Returns true when the key was consumed. It never throws: any Throwable yields false, and a
	 * ringing phone yields false.
	 */
	public static boolean keyCode(final Context context, int keyCode) {
		setLog("PlayerDreams::Load", "keyCode "+keyCode);
		try {
		if (isPhoneRinger) return false;


		// In plain next/prev mode, media keys are handed on as a key down (action 0) and counted
		// as consumed.
		if (prefPrefHeadsetNextPrev & !prefPrefHeadsetSmartMode & !prefPrefHeadsetBTInsert ) {

		// media keys are passed on to headsetHookAction
		if (keyCode == prefHeadsetMoreButtonPlay | keyCode == prefHeadsetMoreButtonPause | keyCode == prefHeadsetMoreButtonPause2 | keyCode == KeyEvent.KEYCODE_MEDIA_NEXT | keyCode == KeyEvent.KEYCODE_MEDIA_STOP
					| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE | keyCode == KeyEvent.KEYCODE_MEDIA_PLAY | keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ) {
				headsetHookAction(context, keyCode, 0, 0, 0);
				return true;
			}
		}
		// Since & binds tighter than |, this reads as !NextPrev | (SmartMode & BTInsert). Within
		// 1000 ms of the last accepted key, further keys are refused. The first key passes because
		// lTimeEndHeadset is still 0, and a negative gap from a clock change also passes.
		if (!prefPrefHeadsetNextPrev | prefPrefHeadsetSmartMode & prefPrefHeadsetBTInsert ) {
			// more-key mode, or smart mode with BT

			long lTimeEndHeadset2 = System.currentTimeMillis() - lTimeEndHeadset;
			setLog("PlayerDreams::Load", "1 lTimeEndHeadset2 "+lTimeEndHeadset2);

			if (lTimeEndHeadset > 0 & lTimeEndHeadset2 >= 0 & lTimeEndHeadset2 < 1000) {
				setLog("PlayerDreams::Load", "timeend2 keycode "+keyCode);
				return false;
			} else {
				lTimeEndHeadset = System.currentTimeMillis();
				// Sets the action to 1 only while it is still unset (-1).
				if (iTimeEndHeadsetAction<0) iTimeEndHeadsetAction = 1;
			}
		}


		// Mapped codes are checked before the fixed PLAY_PAUSE code at 154, so a button mapped to
		// PLAY_PAUSE runs its mapped command. Play, Pause and Pause2 all run the same play
		// command.
		if (keyCode == prefHeadsetMoreButtonPlay) {
			headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonPause) {
			headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonPause2) {
			headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonNext) {
			headHookRunnableForCommandNext(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToNext), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonBack) {
			headHookRunnableForCommandBack(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToBack), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonStop) {
			headHookRunnableForCommandStopAll(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToStop), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonOpen) {
			headHookRunnableForCommandOpen(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToOpen), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonVolumeUp) {
			headHookRunnableForCommandVolumeUp(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeUp),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonVolumeDown) {
			headHookRunnableForCommandVolumeDown(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeDown),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonVolumeMute) {
			headHookRunnableForCommandVolumeMute(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeMute),
					Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonSave) {
			headHookRunnableForCommandSave(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToSave), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonRadio) {
			headHookRunnableForCommandRadio(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToRadio), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonSearch) {
			headHookRunnableForCommandSearch(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToSearch), Toast.LENGTH_SHORT);
			return true;
		}
		if (keyCode == prefHeadsetMoreButtonFavorite) {
			headHookRunnableForCommandFavorite(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToFavorite),
					Toast.LENGTH_SHORT);
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay),
					Toast.LENGTH_SHORT);
			return true;
		}

		return false;
			} catch (Throwable e) {
				return false;
			}

	}

	/**
	 * action 0 is key down and 1 is key up. A negative lTimeDown marks the synthetic key up from
	 * the delayed runnable. repeatCount is only passed along.
	 */
	public static void headsetHookAction(final Context context, final int keyCode, int action, long lTimeDown, final int repeatCount) {
        setLog("PlayerDreams::Load", "headsetHookAction "+keyCode);
		try {
		if (isPhoneRinger) return;
		if (!prefHeadsetHook) return;

        // disable repeat
		if (!prefPrefHeadsetNextPrev | prefPrefHeadsetSmartMode & prefPrefHeadsetBTInsert ) {

			long lTimeEndHeadset2 = System.currentTimeMillis() - lTimeEndHeadset;
			setLog("PlayerDreams::Load", "2 lTimeEndHeadset2 "+lTimeEndHeadset2);
			setLog("PlayerDreams::Load", "2 action "+action);
			setLog("PlayerDreams::Load", "2 lTimeEndHeadset "+lTimeEndHeadset);

			// Repeats are filtered only when the action matches the last accepted action. A key up
			// after a down therefore passes even within 1000 ms.
			if (action == iTimeEndHeadsetAction) {
				if (lTimeEndHeadset > 0 & lTimeEndHeadset2 >= 0 & lTimeEndHeadset2 < 1000) {
					setLog("PlayerDreams::Load", "2 timeend keycode "+keyCode);
					return;
				}
				}
		}

		// Shadows the static field with a copy taken on entry, so every later read in this call
		// sees one value.
		final boolean prefPrefHeadsetNotPost2=prefPrefHeadsetNotPost;
		final boolean prefPrefHeadsetNotPost=prefPrefHeadsetNotPost2;
		
		try {
		// Cancels the pending delayed runnable of an earlier key, so only the latest press can
		// start a dispatch.
		if (rHeadHook!=null) if (hHeadHook!=null) hHeadHook.removeCallbacks(rHeadHook);
		rHeadHook = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// new Handler() binds to the calling thread's Looper. On a thread without one it throws,
		// and the outer catch swallows that.
		if (hHeadHook == null) hHeadHook = new Handler();
		
		
		if (!prefPrefHeadsetNextPrev | prefPrefHeadsetSmartMode & prefPrefHeadsetBTInsert ) {

			setLog("PlayerDreams::Load", "headsetHookAction morekey "+keyCode);
			
		// new key
		lTimeEndHeadset = System.currentTimeMillis();
		// Remembers the action so that 182 drops a repeat of the same action within 1000 ms.
		iTimeEndHeadsetAction = action;		
		// In more-key mode, commands fire on key up (action 1) only. A key down only updates the
		// timing state.
		if (action == 1) {
		if (keyCode == prefHeadsetMoreButtonPlay) {
			Load.headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonPause) {
			Load.headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonPause2) {
			Load.headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonNext) {
			Load.headHookRunnableForCommandNext(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToNext), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonBack) {
			Load.headHookRunnableForCommandBack(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToBack), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonStop) {
			Load.headHookRunnableForCommandStopAll(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToStop), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonOpen) {
			Load.headHookRunnableForCommandOpen(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToOpen), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonVolumeUp) {
			Load.headHookRunnableForCommandVolumeUp(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeUp), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonVolumeDown) {
			Load.headHookRunnableForCommandVolumeDown(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeDown), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonVolumeMute) {
			Load.headHookRunnableForCommandVolumeMute(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToVolumeMute), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonSave) {
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToSave), Toast.LENGTH_SHORT);
			Load.headHookRunnableForCommandSave(context);
			} else if (keyCode == prefHeadsetMoreButtonRadio) {
			Load.headHookRunnableForCommandRadio(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToRadio), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonSearch) {
			Load.headHookRunnableForCommandSearch(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToSearch), Toast.LENGTH_SHORT);
			} else if (keyCode == prefHeadsetMoreButtonFavorite) {
			Load.headHookRunnableForCommandFavorite(context);
			Load.toastShow(context, context.getString(R.string.PreferencesHeadsetSettingsToFavorite), Toast.LENGTH_SHORT);
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			Load.headHookRunnableForCommandPlay(context);
			Load.toastShow(context, context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay), Toast.LENGTH_SHORT);
			}
		}
		// end new key

		} else {

			setLog("PlayerDreams::Load", "headsetHookAction onkey "+keyCode);

		// for all clicks
		try {
			// Clears every pending callback and message on this handler, not only rHeadHook.
			if (hHeadHook!=null) hHeadHook.removeCallbacksAndMessages(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		if (action == 0) {

			setLog("PlayerDreams::Load", "headsetHookAction ACTION_DOWN "+keyCode);

			// add symbol: F or L
			if (allRepeatCountTimeBl > 0) {
				// At a key down, allRepeatCountTimeBl is still set only if the previous down got
				// no key up. The gap picks the symbol: 700 to 1100 ms appends "L", 1 to 700 ms
				// appends "F", anything else appends nothing. For example, 800 ms gives "L".
				int iiiLong = (int) (System.currentTimeMillis() - allRepeatCountTimeBl);
				if (iiiLong > 0 & iiiLong < 1100) {
					if (iiiLong > 700) {
						RECEIVER_HEADSETHOOK_COMMAND += "L";
					} else {
						RECEIVER_HEADSETHOOK_COMMAND += "F";
					}
					setLog("PlayerDreams::Load", "1" + "allRepeatCountTimeBl " + allRepeatCountTimeBl + " raz " + iiiLong);
				}
			} // end allRepeat start

			setLog("PlayerDreams::Load", "RECEIVER_HEADSETHOOK_COMMAND "+RECEIVER_HEADSETHOOK_COMMAND);

			// start repeat
				allRepeatCountTimeBl = System.currentTimeMillis();

				if (RECEIVER_HEADSETHOOK_COMMAND==null) RECEIVER_HEADSETHOOK_COMMAND = "";

				// With NotPost the sequence restarts on each down, so at most the symbols of this
				// press are dispatched, at once (339).
				if(prefPrefHeadsetNotPost) RECEIVER_HEADSETHOOK_COMMAND = "";

				// without a following key up, the delayed runnable ends the press
				rHeadHook = new Runnable() {
			        @Override
			        public void run() {	

			        	setLog("PlayerDreams::Load", "headsetHookAction runnable "+keyCode);

			        	// If no key up arrives within 1100 ms, this posts a synthetic key up with
			        	// lTimeDown -1. That value forces an "F" at 320 and an immediate dispatch
			        	// at 339.
			        	Load.headsetHookAction(context, keyCode, 1, -1, repeatCount);							

			        }
			        };
			        hHeadHook.postDelayed(rHeadHook, 1100 );
					// end all repeat
				
			} else if (action == 1) {

				setLog("PlayerDreams::Load", "headsetHookAction ACTION_UP "+keyCode);

				if (allRepeatCountTimeBl > 0) {

						int iiiLong = (int) (System.currentTimeMillis() - allRepeatCountTimeBl);
						
						// The key up measures the hold since the down. Under 300 ms gives "F", 300
						// to 1999 ms gives "L", and 2000 ms or more adds nothing. For example, a
						// 450 ms press gives "L". A negative lTimeDown always yields "F".
						if (iiiLong < 2000) {
						if (iiiLong > 300 & lTimeDown >= 0) {
							RECEIVER_HEADSETHOOK_COMMAND += "L";
						} else {
							RECEIVER_HEADSETHOOK_COMMAND += "F";
						}
							setLog("PlayerDreams::Load", "1" + "allRepeatCountTimeBl " + allRepeatCountTimeBl + " raz " + iiiLong);
						}
				} // end allRepeat start
				// Reset so that the next key down does not measure a gap from this press.
				allRepeatCountTimeBl = 0;


				if (RECEIVER_HEADSETHOOK_COMMAND != null) {
					if (RECEIVER_HEADSETHOOK_COMMAND.length() > 0) {

						setLog("PlayerDreams::Load", "RECEIVER_HEADSETHOOK_COMMAND " + RECEIVER_HEADSETHOOK_COMMAND);

						// Captures the current sequence, because the static field can be changed
						// by later keys before the delayed runnable runs.
						final String fCommand = RECEIVER_HEADSETHOOK_COMMAND;

						// a negative lTimeDown comes from the delayed runnable: run at once
						if (prefPrefHeadsetNotPost | lTimeDown < 0) {

							setHeadHookRunnableForCommandSelect(context, fCommand);

						} else {

							rHeadHook = new Runnable() {
								@Override
								public void run() {
									setHeadHookRunnableForCommandSelect(context, fCommand);
									// The sequence is cleared only after a delayed dispatch.
									RECEIVER_HEADSETHOOK_COMMAND = "";
								}
							};

							// Dispatch waits 1100 ms. A new key in that window removes this
							// runnable (194, 265), so symbols keep accumulating: two quick clicks
							// become "FF" and are dispatched once.
							hHeadHook.postDelayed(rHeadHook, 1100);

						}
					}
				}
			}

		}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

		/**
		 * Returns a one-element array built from the saved tree URI, or null when none is saved.
		 * The shared preferences are loaded lazily here.
		 */
		public static Uri[] getTreeUris(Context mContext) {
			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			}

			String uriString = preferences.getString("key_internal_uri_extsdcard", null);
			if (uriString != null) {
				final Uri uri = Uri.parse(uriString);
				if (uri != null) {
					List<Uri> uris = new ArrayList<>();
					uris.add(uri);
					return uris.toArray(new Uri[0]);
				}
			}

			return null;
		}

		/**
		 * Joins the volume path and the path inside the tree. For example, volume
		 * "/storage/1234-ABCD" and document id "1234-ABCD:Music" give "/storage/1234-ABCD/Music".
		 * Trailing separators are stripped from both parts first.
		 */
		private static String getFullPathFromTreeUri(final Context mContext, final Uri treeUri) {
			if (treeUri == null) return null;
			String volumePath = getVolumePath(mContext, getVolumeIdFromTreeUri(treeUri));
			if (volumePath == null) return File.separator;
			if (volumePath.endsWith(File.separator))
				volumePath = volumePath.substring(0, volumePath.length() - 1);

			String documentPath = getDocumentPathFromTreeUri(treeUri);
			if (documentPath.endsWith(File.separator))
				documentPath = documentPath.substring(0, documentPath.length() - 1);

			if (documentPath != null && documentPath.length() > 0) {
				if (documentPath.startsWith(File.separator))
					return volumePath + documentPath;
				else
					return volumePath + File.separator + documentPath;
			} else
				return volumePath;
		}

		/**
		 * Walks from the tree root through each path segment. Missing intermediate folders are
		 * created only when createDirectories is set. A missing last segment is created as a
		 * folder or as a file with MIME type "image". Returns null when the path cannot be
		 * resolved.
		 */
		public static DocumentFile getDocumentFile(final Context mContext,
												   final File file, final boolean isDirectory, final boolean createDirectories) {
			Uri[] treeUris = getTreeUris(mContext);
			if (treeUris == null || treeUris.length == 0) return null;
			String baseFolder = null;
			Uri treeUri = null;
			String fullPath;
			try {
				fullPath = file.getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
			for (int i = 0; baseFolder == null && i < treeUris.length; i++) {
				String treePath = getFullPathFromTreeUri(mContext, treeUris[i]);
				if (fullPath.startsWith(treePath)) {
					baseFolder = treePath;
					treeUri = treeUris[i];
				}
			}

			// Falls back to the first tree URI, with the base taken from the external SD card
			// folders.
			if (baseFolder == null) {
				treeUri = treeUris[0];
				baseFolder = getExtSdCardFolder(mContext, file);
			}

			if (baseFolder == null) return null;

			// Skips the separator after the base. For example, base "/storage/X" and file
			// "/storage/X/Music/a.mp3" give "Music/a.mp3". When the file is the base itself, the
			// path is empty and the tree root is returned.
			int noOfBytesToTrim = 1;
			if (fullPath.length() < baseFolder.length() + 1) noOfBytesToTrim = 0;
			String relativePath = fullPath.substring(fullPath.length() < baseFolder.length() ? baseFolder.length()
					: baseFolder.length() + noOfBytesToTrim);
			DocumentFile document = DocumentFile.fromTreeUri(mContext, treeUri);
			if (relativePath != null && relativePath.length() > 0) {
				String[] parts = relativePath.split("\\/");
				for (int i = 0; i < parts.length; i++) {
					DocumentFile nextDocument = document.findFile(parts[i]);

					if (nextDocument == null) {
						if (i < parts.length - 1) {
							if (createDirectories) {
								nextDocument = document.createDirectory(parts[i]);
							} else {
								return null;
							}
						} else {
							if (isDirectory) {
								nextDocument = document.createDirectory(parts[i]);
							} else {
								nextDocument = document.createFile("image", parts[i]);
							}
						}
					}
					document = nextDocument;
				}
			}

			return document;
		}

		private static String[] getExtSdCardPaths(Context c) {
			List<String> paths = new ArrayList<>();
			// The primary external dir is excluded. Each other dir is cut at "/Android/data":
			// "/storage/X/Android/data/pkg/files/external" becomes "/storage/X".
			for (File file : c.getExternalFilesDirs("external")) {
				if (file != null && !file.equals(c.getExternalFilesDir("external"))) {
					int index = file.getAbsolutePath().lastIndexOf("/Android/data");
					if (index < 0) {
						setLog("PlayerDreams::Load", "Unexpected external file dir: " + file.getAbsolutePath());
					} else {
						String path = file.getAbsolutePath().substring(0, index);
						try {
							path = new File(path).getCanonicalPath();
						} catch (IOException e) {
							// Keep non-canonical path.
							e.printStackTrace();
						}
						paths.add(path);
					}
				}
			}
			return paths.toArray(new String[0]);
		}

		/**
		 * Returns the first SD card root that prefixes the file's canonical path. Returns null
		 * when none does or the path cannot be resolved.
		 */
		public static String getExtSdCardFolder(final Context mContext, final File file) {
			String[] extSdPaths = getExtSdCardPaths(mContext);
			try {
				for (int i = 0; i < extSdPaths.length; i++) {
					if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
						return extSdPaths[i];
					}
				}
			} catch (IOException e) {
				return null;
			}
			return null;
		}

		private static String getVolumePath(final Context mContext, final String volumeId) {
			// Before API 21 no volume path is resolved. StorageVolume is reached by reflection,
			// and any failure there returns null.
			if (Build.VERSION.SDK_INT < 21) return null;
			try {
				StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
				Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
				Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
				Method getUuid = storageVolumeClazz.getMethod("getUuid");
				Method getPath = storageVolumeClazz.getMethod("getPath");
				Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
				Object result = getVolumeList.invoke(storageManager);

				final int length = Array.getLength(result);
				for (int i = 0; i < length; i++) {
					Object storageVolumeElement = Array.get(result, i);
					String uuid = (String) getUuid.invoke(storageVolumeElement);
					Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);

					// primary volume?
					if (primary && "primary".equals(volumeId))
						return (String) getPath.invoke(storageVolumeElement);

					// other volumes?
					if (uuid != null) {
						if (uuid.equals(volumeId))
							return (String) getPath.invoke(storageVolumeElement);
					}
				}

				// not found.
				return null;
			} catch (Exception ex) {
				return null;
			}
		}

		/**
		 * "primary:Music" gives "primary". An id without ":" is returned whole.
		 */
		private static String getVolumeIdFromTreeUri(final Uri treeUri) {
			final String docId = DocumentsContract.getTreeDocumentId(treeUri);
			final String[] split = docId.split(":");

			if (split.length > 0)
				return split[0];
			else
				return null;
		}

		/**
		 * "primary:Music" gives "Music". For "primary:" split drops the trailing empty part, so
		 * the result is File.separator.
		 */
		private static String getDocumentPathFromTreeUri(final Uri treeUri) {
			final String docId = DocumentsContract.getTreeDocumentId(treeUri);
			final String[] split = docId.split(":");
			if ((split.length >= 2) && (split[1] != null))
				return split[1];
			else
				return File.separator;
		}

}
