package com.cysavik.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class Load extends Activity {


	/**
	 * While this stays -1, a saved position is never restored, because the check needs the
	 * duration to exceed position + 10 s.
	 */
	static public int mediaPlayerDuration = -1;

	public static SharedPreferences preferences;
	
	public static String prefEndPlayList = "";
	
	public static String prefEndPlayListUpdateFolder = "";
	
	/**
	 * -1 means the position must be recomputed.
	 */
	public static volatile int nowPlayPositionForMain = -1;

	private static Thread currentTimeOneThread;

	
	/**
	 * Brings the stored rows of a playlist in line with the music files now in the folder saved
	 * under "prefPlaylistFolderPath-" plus its name. It returns quietly for a null or empty name
	 * or when no folder path is saved, and it swallows every failure.
	 */
	public static void updatePlaylistOfFolder(Context context, String namePlaylist) {
		Load.setLog("PlayerDreams::Load", "updatePlaylistOfFolder");
		try {
			Load.setLog("PlayerDreams::Load", "2 preferences " +PreferenceManager.getDefaultSharedPreferences(context).getLong("prefFreeSpace", 0));	
			Load.setLog("PlayerDreams::Load", "2 Environment " +Environment.getExternalStorageDirectory().getFreeSpace());		
			
			// The free space is recorded before any check, so it is saved even when the name is
			// empty.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prefFreeSpace", Environment.getExternalStorageDirectory().getFreeSpace()).commit();
			
			Load.setLog("PlayerDreams::Load", "3 preferences " +Load.preferences.getLong("prefFreeSpace", 0));	
			Load.setLog("PlayerDreams::Load", "3 Environment " +Environment.getExternalStorageDirectory().getFreeSpace());		
			
			
			if (namePlaylist == null) {
				return;
			}
			
			if (namePlaylist.length() <= 0) {
				return;
			}

			if (PreferenceManager.getDefaultSharedPreferences(context).getString("prefPlaylistFolderPath-" + namePlaylist, "").length() <= 0) {
				return;
			}
			File pathFolder = new File(PreferenceManager.getDefaultSharedPreferences(context).getString("prefPlaylistFolderPath-" + namePlaylist, ""));

			boolean currentPlaylistNow = false;

			// When the folder is gone, the database rows are kept. Only the in-memory list is
			// emptied, and only if this playlist is the one currently loaded.
			if (!pathFolder.exists() || !pathFolder.isDirectory()) {

				DBEditPlaylist dbEditPlaylist = null;
				SQLiteDatabase sqLiteReadable = null;

				dbEditPlaylist = new DBEditPlaylist(context);
				try {
					sqLiteReadable = dbEditPlaylist.getWritableDatabase();
				} catch (Exception e2) {
					e2.printStackTrace();
					return;
				}

				try {
					if (prefEndPlayList != null && prefEndPlayList.length() > 0 && prefEndPlayList.equalsIgnoreCase(namePlaylist) && ServiceMainPlayer.rowMainList != null) {
						currentPlaylistNow = true;
					}
					if (currentPlaylistNow && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
						ServiceMainPlayer.rowMainList.clear();
					}
				} catch (Throwable e1) {

				}

				if (sqLiteReadable != null) {
					try {
						sqLiteReadable.close();
					} catch (Exception e1) {
						try {
							e1.printStackTrace();
						} catch (Throwable e) {

							return;
						}
					}
				}
				return;
			}
			
			// Stores the name of the playlist current at sync time, which need not be
			// namePlaylist.
			prefEndPlayListUpdateFolder = Load.prefEndPlayList;
			
			ArrayList<RowFolder> rowCurrentFiles = createListMusicFileOfFolder(pathFolder);

			setLog("PlayerDreams::Load================", "rowCurrentFiles.size " +rowCurrentFiles.size());

			if (rowCurrentFiles == null || (rowCurrentFiles != null && rowCurrentFiles.size() < 0)) {
				DBEditPlaylist dbEditPlaylist = null;
				SQLiteDatabase sqLiteReadable = null;

				dbEditPlaylist = new DBEditPlaylist(context);
				try {
					sqLiteReadable = dbEditPlaylist.getWritableDatabase();
				} catch (Exception e2) {
					e2.printStackTrace();
					return;
				}

				try {
					if (prefEndPlayList != null && prefEndPlayList.length() > 0 && prefEndPlayList.equalsIgnoreCase(namePlaylist) && ServiceMainPlayer.rowMainList != null) {
						currentPlaylistNow = true;
					}
					if (currentPlaylistNow && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
						ServiceMainPlayer.rowMainList.clear();
					}
				} catch (Throwable e1) {

				}

				if (sqLiteReadable != null) {
					try {
						sqLiteReadable.close();
					} catch (Exception e1) {
						try {
							e1.printStackTrace();
						} catch (Throwable e) {

							return;
						}
					}
				}
				return;
			}
			
			DBEditPlaylist dbMainEditPlaylist = null;
			Cursor cursor = null;
			SQLiteDatabase sqLiteReadable = null;
			ArrayList<String> rowAbsolutePath = new ArrayList<String>();

			dbMainEditPlaylist = new DBEditPlaylist(context);
			try {
				sqLiteReadable = dbMainEditPlaylist.getReadableDatabase();
				cursor =

				sqLiteReadable.query("editplaylist", null, "playlist=?", new String[] { namePlaylist }, null, null, null);

				if (cursor != null) {

					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							try {
								rowAbsolutePath.add(cursor.getString(cursor.getColumnIndex("path")));
							} catch (Exception e) {
								try {
									e.printStackTrace();
								} catch (Throwable e1) {

									break;
								}
							}
						}
					}
				}
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				} catch (Throwable e) {

					return;
				}
			}

			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Throwable e1) {

						return;
					}
				}
			}

			if (sqLiteReadable != null) {
				try {
					sqLiteReadable.close();
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Throwable e1) {

						return;
					}
				}
			}

			try {
				dbMainEditPlaylist.close();
			} catch (Throwable e) {
				try {
					e.printStackTrace();
				} catch (Throwable e1) {

					return;
				}
			}
			
			setLog("PlayerDreams::Load================", "rowAbsolutePath.size() " +rowAbsolutePath.size());

			// Each stored path is first marked for deletion. The mark is withdrawn when a folder
			// file has the same path, ignoring case, and that file is dropped from the add list.
			// Example: stored {A, B} and folder {b, C} give delete {A} and add {C}.
			ArrayList<String> rowTempAbsolutePath = new ArrayList<String>();
			try {
			if (rowAbsolutePath.size() > 0)
			for (int i = 0; i < rowAbsolutePath.size(); i++) {
				rowTempAbsolutePath.add(rowAbsolutePath.get(i));
				if (rowCurrentFiles.size() > 0)
				for (int n = 0; n < rowCurrentFiles.size(); n++) {

					if (rowCurrentFiles.get(n).getAbsolutePath().equalsIgnoreCase(rowAbsolutePath.get(i))) {
						// The break means each stored path is matched to at most one folder file.
						rowCurrentFiles.remove(n);
						if (rowTempAbsolutePath.size() > 0)
						rowTempAbsolutePath.remove(rowTempAbsolutePath.size()-1);
						break;
					}
				}
			}
			
			} catch (Throwable e) {
				try {
					e.printStackTrace();
				} catch (Throwable e1) {

					return;
				}				
			}

			// With nothing to add and nothing to delete, it returns before opening the database or
			// refreshing the adapter.
			if (!((rowCurrentFiles.size() > 0) | (rowTempAbsolutePath.size() > 0))) {
				return;
			}

			// rowTempAbsolutePath ----- to delete
			// rowCurrentFiles ----- to add
			DBEditPlaylist dbEditPlaylist = null;
			SQLiteDatabase sqLiteWritable = null;

			// Changes are mirrored into the live list only when this playlist is the last played
			// one, compared ignoring case.
			if (prefEndPlayList != null && prefEndPlayList.length() > 0 && prefEndPlayList.equalsIgnoreCase(namePlaylist) && ServiceMainPlayer.rowMainList != null) {
				currentPlaylistNow = true;
			}

			dbEditPlaylist = new DBEditPlaylist(context);
			try {
				sqLiteWritable = dbEditPlaylist.getWritableDatabase();
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				} catch (Throwable e) {

					return;
				}
			}

			// without a database the playlist is left unchanged
			if (sqLiteWritable != null) {
				try {
					if (rowCurrentFiles.size() > 0) {
						for (int n = 0; n < rowCurrentFiles.size(); n++) {
							setLog("PlayerDreams::Load================", "add new file " +rowCurrentFiles.get(n).getAbsolutePath());
							try {
								String cache = new String(rowCurrentFiles.get(n).getCache());
								// An empty cache or the text "null" is rebuilt from the file path.
								if (cache.length() == 0 || cache.equals("null")) {
									cache = getCacheForAbsolutePuth(rowCurrentFiles.get(n).getAbsolutePath());
								}
								
								ContentValues contentValuesPlaylist = new ContentValues();
								
								contentValuesPlaylist.put("playlist", namePlaylist);
								contentValuesPlaylist.put("name", rowCurrentFiles.get(n).getName());
								contentValuesPlaylist.put("path", rowCurrentFiles.get(n).getAbsolutePath());
								contentValuesPlaylist.put("type", Main.getFileType(rowCurrentFiles.get(n).getName()));
								contentValuesPlaylist.put("time", "");
								contentValuesPlaylist.put("cache", cache);

								sqLiteWritable.insert("editplaylist", null, contentValuesPlaylist);

								if (currentPlaylistNow) {
									ServiceMainPlayer.rowMainList.add(new RowMainList(rowCurrentFiles.get(n).getName(), rowCurrentFiles.get(n).getAbsolutePath(), Main.getFileType(rowCurrentFiles
											.get(n).getName()), "", false, false, "", "", "", cache, true));
								}
								contentValuesPlaylist.clear();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						// Rows just appended can repeat paths already in the live list, so
						// duplicates are removed before sorting.
						searchPlaylistDublicateFile(context, namePlaylist);

						try {
							if (namePlaylist.equalsIgnoreCase(Load.prefEndPlayList)) {
								if (Load.preferences != null) {
									int sortPlaylist = Load.preferences.getInt("prefSortPlaylist:" + namePlaylist, 0);
									// A sort is reapplied only when a positive sort key was saved
									// for this playlist.
									if (sortPlaylist > 0) {
										Main.setSorting(context, sortPlaylist);
									}
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}

						// Adds and deletes shift row indexes, so the position is reset to -1 and
						// then recomputed.
						nowPlayPositionForMain = -1;
						getPlayPosition();
					}
					if (rowTempAbsolutePath.size() > 0) {
						for (int i = 0; i < rowTempAbsolutePath.size(); i++) {
							try {
								setLog("PlayerDreams::Load================", "delete file " +rowTempAbsolutePath.get(i));
								// The database delete matches the path exactly. The in-memory
								// removal ignores case and removes only the first matching row.
								sqLiteWritable.delete("editplaylist", "playlist=? AND path=?", new String[] { namePlaylist, rowTempAbsolutePath.get(i) });

								if (currentPlaylistNow && ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
									for (int n = 0; n < ServiceMainPlayer.rowMainList.size(); n++) {
										if (ServiceMainPlayer.rowMainList.get(n).absolutePath.equalsIgnoreCase(rowTempAbsolutePath.get(i))) {
											ServiceMainPlayer.rowMainList.remove(n);
											break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						nowPlayPositionForMain = -1;
						getPlayPosition();
					}
				} catch (Throwable e1) {

				}
			}

			if (sqLiteWritable != null) {
				try {
					sqLiteWritable.close();
				} catch (Exception e1) {
					try {
						e1.printStackTrace();
					} catch (Throwable e) {

						return;
					}
				}
			}

			dbEditPlaylist.close();
			updateAdapter();
		} catch (Throwable e) {

		}
	}

	/**
	 * Removes repeated paths, ignoring case, from the live list and keeps the first occurrence.
	 * Example: [A, B, a] becomes [A, B]. It works on a copy, and only when a duplicate is found
	 * does it write the list back and save it asynchronously under the given name.
	 */
	public static void searchPlaylistDublicateFile(Context context, String namePlaylist){
		Load.setLog("PlayerDreams::Load", "searchPlaylistDublicateFile");
		try {
			if (namePlaylist == null) {
				return;
			}
			
			if (namePlaylist.length() <= 0) {
				return;
			}

            boolean dublicate = false;
			
			if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
				ArrayList<RowMainList> tempPlaylist = new ArrayList<RowMainList>();
				tempPlaylist.addAll(ServiceMainPlayer.rowMainList);
				
				boolean isAdded = false;


                ArrayList<String> rowAbsolutePath = new ArrayList<String>();

                for (int i = 0; i < tempPlaylist.size(); i++) {
					try {
						isAdded = false;
						if (rowAbsolutePath.size() > 0) {
							for (int n = 0; n < rowAbsolutePath.size(); n++) {
								try {
									if (tempPlaylist.get(i).absolutePath.equalsIgnoreCase(rowAbsolutePath.get(n))) {
										setLog("PlayerDreams::Load================", "1 "+tempPlaylist.get(i).absolutePath+" = "+rowAbsolutePath.get(n));
										dublicate = true;
										tempPlaylist.remove(i);
										isAdded = true;
										// Steps back so the element that shifted into slot i is
										// checked next.
										i--;
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if (!isAdded) {
							rowAbsolutePath.add(tempPlaylist.get(i).absolutePath);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (dublicate) {
					ServiceMainPlayer.rowMainList.clear();
					ServiceMainPlayer.rowMainList.addAll(tempPlaylist);
					updateAdapter();
					nowPlayPositionForMain = -1;
					getPlayPosition();
				}
			}

			if (dublicate) {
				ArrayList<RowMainList> tempPlaylist = new ArrayList<RowMainList>();
				tempPlaylist.addAll(ServiceMainPlayer.rowMainList);
				
				if (tempPlaylist.size() == ServiceMainPlayer.rowMainList.size()) {
					if (namePlaylist != null && namePlaylist.length() > 0) {
						asyncInsertDBPlaylistWithName savePlaylist = new asyncInsertDBPlaylistWithName(context, namePlaylist, false);
						savePlaylist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tempPlaylist);
					} else {
						asyncInsertDBPlaylist savePlaylist = new asyncInsertDBPlaylist(context, false);
						savePlaylist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tempPlaylist);

					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists only regular files in the folder itself that OpenFolder.isMusic accepts, without
	 * descending into subfolders. A file whose row cannot be built is skipped. Any other failure
	 * returns null.
	 */
	public static ArrayList<RowFolder> createListMusicFileOfFolder(File pathFolder) {
		Load.setLog("PlayerDreams::Load", "createListMusicFileOfFolder");
		try {
			ArrayList<RowFolder> rowCurrentFiles = new ArrayList<RowFolder>();


			File[] folderArray = pathFolder.listFiles(new FileFilter() {

				@Override
				public boolean accept(File file) {

					if (file.isFile()) {
						if (OpenFolder.isMusic(file.getName())) {
							return true;
						}
					}
					return false;
				}
			});

			if (folderArray != null || folderArray.length > 0) {
				for (File folder : folderArray) {
					try {
						rowCurrentFiles.add(new RowFolder(folder.getName(), folder.getAbsolutePath(), Main.getFileType(folder.getName()), false, getCacheForAbsolutePuth(folder.getAbsolutePath())));
					} catch (Throwable e) {

					}
				}
			}
			return rowCurrentFiles;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Starts a background lookup of the saved position for a row. The Handler binds to the calling
	 * thread's Looper, so the caller needs one, and results are handled on that thread.
	 */
	public static void currentTimeOne(final Context context, final int currentPositionForRowMainList) {
		Load.setLog("PlayerDreams::Load", "currentTimeOne");
		try {
			Handler handler = new Handler(new Handler.Callback(){

				@Override
				public boolean handleMessage(Message msg) {
					Load.setLog("PlayerDreams::Load", "currentTimeOneHandler");
					try { 

						if (msg.what == 1) {
							// arg1 is the row index and arg2 the saved time in milliseconds. A
							// time of 0 is ignored.
							if (msg.arg1 >= 0 && msg.arg2 > 0) {
								ServiceMainPlayer.rowMainList.get(msg.arg1).setCurrentTime(msg.arg2);
								if (ServiceMainPlayer.rowMainList.get(msg
										.arg1).getPlay()) {
									if (ServiceMainPlayer.mediaPlayer != null) {
										// Seeks only when more than 10 s would remain. Example:
										// with a duration of 200000, a saved 195000 gives no seek,
										// while 120000 does.
										if (Load.mediaPlayerDuration > msg.arg2 + 10000) {
											ServiceMainPlayer.mediaPlayer.seekTo(msg.arg2);
											toastShow(context, context.getString(R.string.dialogSavedPos) + " " + Load.getTimeFormatMilSec(msg.arg2), 0);
										}
									}
								}
							}
						}
						
						
						try {
							// Once a result has been handled, the lookup thread is interrupted if
							// it is still running, and the reference is dropped.
							if (currentTimeOneThread != null && currentTimeOneThread.isAlive()) {
								currentTimeOneThread.interrupt();
							}
							
							currentTimeOneThread = null;
						} catch (Throwable e) {
							e.printStackTrace();
						}
						
						return true;
					} catch (Throwable e) {
						try {
							e.printStackTrace();
						} catch (Throwable e1) {

							return false;
						}						
					}
					return false;
				}
			});

			try {
				// Only one lookup runs at a time, so an earlier one is interrupted before a new
				// one starts.
				if (currentTimeOneThread != null && currentTimeOneThread.isAlive()) {
					currentTimeOneThread.interrupt();
				}
				
				currentTimeOneThread = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			Thread threadCurrentTimeOne = new Thread(new currentTimeOneThread(context, currentPositionForRowMainList, handler));
			currentTimeOneThread = threadCurrentTimeOne;
			threadCurrentTimeOne.start();
		} catch (Throwable e) {
			try {
				e.printStackTrace();
			} catch (Throwable e1) {

			}			
		}
	}

	/**
	 * Saves the playback time for a path, which is matched ignoring case. It does nothing while
	 * the live list is null or empty.
	 */
	public static void insertDBCurrentTime(Context context, String absolutePath, int currentTime) {
		Load.setLog("PlayerDreams::Load", "insertDBCurrentTime");
		if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {

			DBCurrentTime dbCurrentTime = new DBCurrentTime(context);
			SQLiteDatabase sqLiteWritable = dbCurrentTime.getWritableDatabase();
			try {

				// The path is lowercased and its quotes are doubled because it sits inside an SQL
				// string literal. Example: "/m/Tom's.mp3" becomes '/m/tom''s.mp3'.
				String where = "LOWER(" + "path" + ")" + "=" + "'" + absolutePath.toLowerCase().replace("'", "''") + "'";
				ContentValues contentValues = new ContentValues();

				// Whether to update or insert depends on whether a row already exists for this
				// path.
				if (isIssetDBCurrentTime(context, absolutePath)) {
					contentValues.put("time", currentTime);
					sqLiteWritable.update("currenttime", contentValues, where, null);
				} else {
					contentValues.put("path", absolutePath.replace("'", "''"));
					contentValues.put("time", currentTime);
					sqLiteWritable.insert("currenttime", null, contentValues);
				}
				contentValues.clear();

			} catch (Exception e) {

				e.printStackTrace();
			}
			if (sqLiteWritable != null) {
				sqLiteWritable.close();
			}
			dbCurrentTime.close();
		}
	}

}
