package com.cysavik.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {
	public static ArrayList<RowArtist> rowArtist;
	public AdapterForArtist adapterArtist;
	public AdapterForArtistList adapterArtistList;
	GridView gvArtist;
	private SharedPreferences preferences;

	/**
	 * Switches artist grouping: CODE 1 groups by folder, CODE 0 by tag. Any other CODE only runs
	 * the teardown below and reloads nothing.
	 */
	private void onContextMenuArtist(int CODE) {
		Load.setLog("PlayerDreams::OpenFldr", "onContextMenuAlbum");
		try {
			// Empties the grid's child layouts and drops the grid reference before the list is
			// rebuilt.
			if (gvArtist != null && gvArtist.getChildCount() > 0) {
				for (int i = 0; i < gvArtist.getChildCount(); i++) {
					try {
						gvArtist.getChildAt(i).destroyDrawingCache();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					try {
						LinearLayout childLayout = (LinearLayout) gvArtist.getChildAt(i);
						if (childLayout != null) {
							childLayout.removeAllViews();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			gvArtist = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Cancels pending adapter refreshes first, so none fires against rows that are being
		// cleared.
		nullArtistThread();
		nullAlbumThread();
		nullSongAdapterThread();
		nullFolderThread();
		if (CODE == 1) {
			try {
				Load.setLog("PlayerDreams::OpenFldr", "CONTEXT_MENU_ARTIST_FOLDER");
				try {
					CODE_ARTIST_GROUP = 1;
					// Saved with commit() so the query methods, which reread this key, see the new
					// grouping at once.
					preferences.edit().putInt("CODE_ARTIST_GROUP", CODE_ARTIST_GROUP).commit();
					// The list is emptied and the adapters notified before the reference is
					// dropped, so no view keeps drawing stale rows.
					if (rowArtist != null) {
						rowArtist.clear();
					}
					if (adapterArtist != null) {
						adapterArtist.notifyDataSetChanged();
					}
					if (adapterArtistList != null) {
						adapterArtistList.notifyDataSetChanged();
					}
					rowArtist = null;
					adapterArtist = null;
					Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::16");
					Load.startGC();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// A fresh empty list is in place before the body is reloaded, even if the block
				// above threw.
				rowArtist = new ArrayList<RowArtist>();
				clearBitmapFromMemCache();
				setLayoutActiveBody(3);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		} else if (CODE == 0) {
			try {
				Load.setLog("PlayerDreams::OpenFldr", "CONTEXT_MENU_ARTIST_TAG");
				try {
					CODE_ARTIST_GROUP = 0;
					preferences.edit().putInt("CODE_ARTIST_GROUP", CODE_ARTIST_GROUP).commit();
					if (rowArtist != null) {
						rowArtist.clear();
					}
					if (adapterArtist != null) {
						adapterArtist.notifyDataSetChanged();
					}
					if (adapterArtistList != null) {
						adapterArtistList.notifyDataSetChanged();
					}
					rowArtist = null;
					adapterArtist = null;
					Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::15");
					Load.startGC();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
				}
				rowArtist = new ArrayList<RowArtist>();
				clearBitmapFromMemCache();
				setLayoutActiveBody(3);
			} catch (Exception e) {
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the queued callback before nulling the handler and runnable. Otherwise an already
	 * posted refresh would still run.
	 */
	private void nullArtistThread() {
		try {
			try {
				if (adapterArtist != null && adapterArtist.hUpdateAdapterArtist != null) {
					adapterArtist.hUpdateAdapterArtist.removeCallbacks(adapterArtist.rUpdateAdapterArtist);
				}
			} catch (Exception e) {
			}
			if (adapterArtist != null) {
				adapterArtist.hUpdateAdapterArtist = null;
				adapterArtist.rUpdateAdapterArtist = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Debounces artist grid and list refreshes. Any queued refresh is removed before the new post,
	 * so only the latest runs. With a 300 ms delay, calls at 0 ms and 100 ms give one refresh at
	 * 400 ms. A negative TIME_MILLIS refreshes at once.
	 */
	private void notifyadapterArtistPost(int TIME_MILLIS) {
		try {
			if (adapterArtist != null) {
				if (adapterArtist.hUpdateAdapterArtist == null) {
					adapterArtist.hUpdateAdapterArtist = new Handler();
				}
				if (adapterArtist.rUpdateAdapterArtist == null) {
					adapterArtist.rUpdateAdapterArtist = new Runnable() {
						public void run() {
							try {
								// Reads the field when the runnable runs, so the refresh is
								// skipped if the adapter has been nulled by then.
								if (adapterArtist != null) {
									adapterArtist.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}
						}
					};
				}
				try {
					adapterArtist.hUpdateAdapterArtist.removeCallbacks(adapterArtist.rUpdateAdapterArtist);
				} catch (Exception e) {
				}
				if (TIME_MILLIS >= 0) {
					adapterArtist.hUpdateAdapterArtist.postDelayed(adapterArtist.rUpdateAdapterArtist, TIME_MILLIS);
				} else {
					try {
						if (adapterArtist != null) {
							adapterArtist.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}
			}
			if (adapterArtistList != null) {
				if (adapterArtistList.hUpdateAdapterArtist == null) {
					adapterArtistList.hUpdateAdapterArtist = new Handler();
				}
				if (adapterArtistList.rUpdateAdapterArtist == null) {
					adapterArtistList.rUpdateAdapterArtist = new Runnable() {
						public void run() {
							try {
								if (adapterArtistList != null) {
									adapterArtistList.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}
						}
					};
				}
				try {
					adapterArtistList.hUpdateAdapterArtist.removeCallbacks(adapterArtistList.rUpdateAdapterArtist);
				} catch (Exception e) {
				}
				if (TIME_MILLIS >= 0) {
					adapterArtistList.hUpdateAdapterArtist.postDelayed(adapterArtistList.rUpdateAdapterArtist, TIME_MILLIS);
				} else {
					try {
						if (adapterArtistList != null) {
							adapterArtistList.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setCheckedArtist(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "setCheckedArtist");
		// A POSITION at or past the list size is ignored. Nothing is toggled and no button is
		// updated.
		if (rowArtist != null && rowArtist.size() > 0 && POSITION < rowArtist.size()) {
			if (rowArtist.get(POSITION).getChecked()) {
				rowArtist.get(POSITION).setChecked(false);
				removeCheckedArtist(POSITION);
			} else {
				rowArtist.get(POSITION).setChecked(true);
				addCheckedArtist(POSITION);
			}
			if (adapterArtist != null) {
				adapterArtist.notifyDataSetChanged();
			}
			if (adapterArtistList != null) {
				adapterArtistList.notifyDataSetChanged();
			}
			setActualSizeButton();
		}
	}

	
	/**
	 * Adds every track of the chosen row to the checked files. Tracks are matched by folder
	 * (parentname) when CODE_ARTIST_GROUP is 1, otherwise by artist tag.
	 */
	public void addCheckedArtist(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "addCheckedArtist");
		try {
			if (rowArtist == null) {
				return;
			}
			if (rowArtist.size() <= 0) {
				return;
			}
			if (POSITION < rowArtist.size()) {
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}

		Cursor cr = null;
		DBMediaFiles dbMedia = null;
		SQLiteDatabase sdb = null;
		String searchCondition = "";
		SharedPreferences preferences = null;
		try {
			dbMedia = new DBMediaFiles(this);
			sdb = dbMedia.getReadableDatabase();
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Reread from preferences on every call, default 1, so the grouping used matches the
			// one last saved.
			CODE_ARTIST_GROUP = preferences.getInt("CODE_ARTIST_GROUP", 1);
			if (CODE_ARTIST_GROUP == 1) {
				searchCondition = "parentname=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			} else {
				searchCondition = "artist=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			}
			if (cr != null && cr.getCount() > 0) {
				while (cr.moveToNext()) {
					final File file = new File(cr.getString(cr.getColumnIndex("path")));
					// Rows whose file no longer exists on disk are skipped.
					if (file.exists()) {
						addFilesOne(cr.getString(cr.getColumnIndex("title")),
								cr.getString(cr.getColumnIndex("path")));
					}
				}
			}
		} catch (Exception e) {
		}
		// Cursor, database and helper are closed in that order, each in its own try, so one failed
		// close does not skip the rest.
		try {
			if (cr != null) {
				cr.close();
			}
		} catch (Exception e) {
		}
		try {
			if (sdb != null) {
				sdb.close();
			}
		} catch (Exception e) {
		}
		try {
			if (dbMedia != null) {
				dbMedia.close();
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Mirror of addCheckedArtist. It removes by path the same set of existing files for the row.
	 */
	public void removeCheckedArtist(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "removeCheckedArtist");
		try {
			if (rowArtist == null) {
				return;
			}
			if (rowArtist.size() <= 0) {
				return;
			}
			if (POSITION < rowArtist.size()) {
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}

		Cursor cr = null;
		DBMediaFiles dbMedia = null;
		SQLiteDatabase sdb = null;
		String searchCondition = "";

		try {
			dbMedia = new DBMediaFiles(this);
			sdb = dbMedia.getReadableDatabase();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			CODE_ARTIST_GROUP = preferences.getInt("CODE_ARTIST_GROUP", 1);
			if (CODE_ARTIST_GROUP == 1) {
				searchCondition = "parentname=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			} else {
				searchCondition = "artist=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			}
			if (cr != null && cr.getCount() > 0) {
				while (cr.moveToNext()) {
					final File file = new File(cr.getString(cr.getColumnIndex("path")));
					if (file.exists()) {
						removeFileOne(cr.getString(cr.getColumnIndex("path")));
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			if (cr != null) {
				cr.close();
			}
		} catch (Exception e) {
		}
		try {
			if (sdb != null) {
				sdb.close();
			}
		} catch (Exception e) {
		}
		try {
			if (dbMedia != null) {
				dbMedia.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Never returns null. A missing list, a bad POSITION or a failed query gives an empty or
	 * partial list.
	 */
	public ArrayList<String> getArtistToListPath(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "getArtistToListPath");
		ArrayList<String> listPath = new ArrayList<String>();
		try {
			if (rowArtist == null) {
				return listPath;
			}
			if (rowArtist.size() <= 0) {
				return listPath;
			}
			if (POSITION < rowArtist.size()) {
			} else {
				return listPath;
			}
		} catch (Exception e) {
			return listPath;
		}

		Cursor cr = null;
		DBMediaFiles dbMedia = null;
		SQLiteDatabase sdb = null;
		String searchCondition = "";

		try {
			dbMedia = new DBMediaFiles(this);
			sdb = dbMedia.getReadableDatabase();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			CODE_ARTIST_GROUP = preferences.getInt("CODE_ARTIST_GROUP", 1);
			if (CODE_ARTIST_GROUP == 1) {
				searchCondition = "parentname=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			} else {
				searchCondition = "artist=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			}
			if (cr != null && cr.getCount() > 0) {
				while (cr.moveToNext()) {
					final File file = new File(cr.getString(cr.getColumnIndex("path")));
					if (file.exists()) {
						listPath.add(cr.getString(cr.getColumnIndex("path")));
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			if (cr != null) {
				cr.close();
			}
		} catch (Exception e) {
		}
		try {
			if (sdb != null) {
				sdb.close();
			}
		} catch (Exception e) {
		}
		try {
			if (dbMedia != null) {
				dbMedia.close();
			}
		} catch (Exception e) {
		}
		return listPath;
	}

	private void onOpenSongForArtist(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "onOpenSongForArtist");
		try {
			if (rowArtist == null) {
				return;
			}
			if (rowArtist.size() <= 0) {
				return;
			}
			if (POSITION < rowArtist.size()) {
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}
		// Filters the song view by this row's name and clears any album filter. Dropping
		// ServiceFolderPlayer.rowSong discards the cached song rows before body 1 is shown.
		Load.FOLDER_FILTER_SONG_ARTIST = rowArtist.get(POSITION).getName();
		Load.FOLDER_FILTER_SONG_ALBUM = "";
		ServiceFolderPlayer.rowSong = null;
		setLayoutActiveBody(1);
	}
	
	private void createContextMenuSong(final int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "createContextMenuSong");
		DialogArtistMain dialogArtistMain = new DialogArtistMain(this, POSITION);
		dialogArtistMain.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				try {
					dissmasDialogArtistMain();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		dialogArtistMain.show();
	}

	/**
	 * Acts on the choice left in ECHO_DIALOG_ARTIST_MAIN, 1 to 5, when the dialog closes.
	 */
	private void dissmasDialogArtistMain() {
		Load.setLog("PlayerDreams::OpenFldr", "dissmasDialogArtistMain");
		if (ECHO_DIALOG_ARTIST_MAIN == 1) {
			setLayoutActiveBody(2);
		} else if (ECHO_DIALOG_ARTIST_MAIN == 2) {
			setLayoutActiveBody(1);
		} else if (ECHO_DIALOG_ARTIST_MAIN == 3) {
			// The auto-play flag is set before body 1 is shown.
			MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG = true;
			setLayoutActiveBody(1);
		} else if (ECHO_DIALOG_ARTIST_MAIN == 4) {
			// Position -1 means no row was chosen, so no dialog opens.
			if (ECHO_DIALOG_ARTIST_MAIN_POSITION >= 0) {
				(new DialogArtist(this, ECHO_DIALOG_ARTIST_MAIN_POSITION)).show();
			}
		} else if (ECHO_DIALOG_ARTIST_MAIN == 5) {
			try {
				IS_SEARCH = false;
				setLayoutActiveBody(0);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Reset after every dismiss, so a later dismiss with no choice does nothing.
		ECHO_DIALOG_ARTIST_MAIN = 0;
		ECHO_DIALOG_ARTIST_MAIN_POSITION = -1;
	}

	public static boolean IS_SEARCH;
	/**
	 * Starts at 1, the same default the query methods use when the preference is unset.
	 */
	private static int CODE_ARTIST_GROUP = 1;

	public static int ECHO_DIALOG_ARTIST_MAIN = 0;
	public static int ECHO_DIALOG_ARTIST_MAIN_POSITION = -1;
	public static boolean MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG = false;

}
