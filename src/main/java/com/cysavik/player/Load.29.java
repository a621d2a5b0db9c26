package com.cysavik.player;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Load extends Activity {

	public static final boolean isTAG = false;

	private static volatile boolean isAsyncSavePlaylist = false;

	public static boolean isActivityMainStart = false;

	static volatile boolean isReadTagsAsync = false;

	public static boolean prefGlobalShowImage = true;

	/**
	 * Reads tags for one untagged row of ServiceMainPlayer.rowMainList per run, starting at the
	 * current position, and pushes the updated row to the UI thread through onProgressUpdate.
	 */
	public static class readTagsAsyncTask extends AsyncTask<Boolean, RowMainList, String> {
		Context context;

		int nowPosition;
		boolean changePosition;

		int sizeRow;
		boolean stopTask;

		String tmpInfoOfMusic;


		@Override
		protected void onProgressUpdate(RowMainList... rows) {
			super.onProgressUpdate(rows);
			if (rows != null) {
				try {
					if (rows.length > 0) {
						try {
							if (rows[0].getTime().length() == 0) {
								if (ServiceMainPlayer.isPlay()) {
									rows[0].setTime(getTimeFormatMilSec(ServiceMainPlayer.mediaPlayer.getDuration()));
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							if (ServiceMainPlayer.rowMainList.get(nowPosition).absolutePath.equalsIgnoreCase(rows[0].absolutePath)) {
								rows[0].setIsTAG(true);
								ServiceMainPlayer.rowMainList.set(nowPosition, rows[0]);
								updateWidget(context, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// sizeRow stays negative only when the list was empty or the read failed before
				// the list was locked.
				if (sizeRow < 0) {
					stopTask = true;
				} else {
					try {
						if (nowPosition < ServiceMainPlayer.rowMainList.size() - 1) {
							// move on to the next row whose tags are not read yet
							for (int ia = nowPosition + 1; ia < ServiceMainPlayer.rowMainList.size(); ia++) {
								if (!(ServiceMainPlayer.rowMainList.get(ia).isTAG())) {
									nowPosition = ia;
									rw = ServiceMainPlayer.rowMainList.get(ia);
									changePosition = true;
									startGC();
									break;
								} else {
									if (ia >= ServiceMainPlayer.rowMainList.size() - 1) {
										stopTask = true;
									}
								}
							}
						} else {
							stopTask = true;
						}
					} catch (Exception e) {
						stopTask = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			startGC();
		}
		@Override
		protected void onPostExecute(String result) {
			isReadTagsAsync = false;
			try {
				// The tag text is shown only when sizeRow is negative, and only while the main
				// activity is started. An empty text is shown as well, and that clears the label.
				if ((Main.getInstance()!=null) && ((tmpInfoOfMusic!=null) && (tmpInfoOfMusic.length()>0)) && ((sizeRow<0))) {
					if(isActivityMainStart) {
						Main.getInstance().setTextTagInfo(tmpInfoOfMusic);
					}
				} else if ((Main.getInstance()!=null)) {
					if ((tmpInfoOfMusic!=null) && (tmpInfoOfMusic.length()==0) && ((sizeRow<0))){
						if(isActivityMainStart) {
							Main.getInstance().setTextTagInfo(tmpInfoOfMusic);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Cleared so a later run cannot show stale text.
			tmpInfoOfMusic = null;
			updateAdapter();
			updateWidget(context, true);
			startGC();
		}
		RowMainList rw;
		@Override
		protected String doInBackground(Boolean... params) {
			isReadTagsAsync = true;
			changePosition = false;
			try{
				if ((ServiceMainPlayer.rowMainList!=null) && (ServiceMainPlayer.rowMainList.size()>0)){
					// -1 marks "nothing processed". It is replaced by the last index once the list
					// is locked.
					sizeRow = -1;
					stopTask = false;
					nowPosition = ServiceMainPlayer.get_nowPositionMainActivity();
					rw = ServiceMainPlayer.rowMainList.get(nowPosition);
					rw.setIsTAG(false);
					if (!(rw.isTAG())) {
						// Holding the list lock keeps the scan and the reads below in step with
						// the other users that lock the same list.
						synchronized (ServiceMainPlayer.rowMainList) {
							sizeRow = ServiceMainPlayer.rowMainList.size() - 1;
							try {
								for (int i = nowPosition; i <= sizeRow; i++) {
									if (!(ServiceMainPlayer.rowMainList.get(i).isTAG())) {
										nowPosition = i;
										rw = ServiceMainPlayer.rowMainList.get(i);
										RowMainList rwTmp = rw;

										RowMainList rwInt;
										boolean isExitOne = false;
										try {
											// Copies length info and title from the first untagged
											// row with the same path, compared ignoring case, and
											// marks this row tagged.
											for (int ix = 0; ix <= ServiceMainPlayer.rowMainList.size() - 1; ix++) {
												rwInt = ServiceMainPlayer.rowMainList.get(ix);
												if ((!(rwInt.isTAG())) && (rwInt.absolutePath.equalsIgnoreCase(rwTmp.absolutePath))) {
													rwTmp.setIsTAG(true);
													rwTmp.setInfoSongLength(rwInt.getInfoSongLength());
													rwTmp.setInfoSongTitle(rwInt.getInfoSongTitle());
													isExitOne = true;
													rwInt = null;
													break;
												}
											}
										} catch (Exception ignored) {
										}
										// A row with no time whose title does not end in ".mp3",
										// ignoring case and surrounding spaces, gets a fixed time
										// string and is marked tagged without reading the file.
										if ((!(isExitOne)) && (rwTmp.getTime().length() == 0) && (!(rwTmp.title.toLowerCase().trim().endsWith(".mp3")))) {
											isExitOne = true;
											rwTmp.setTime("7:57");
											rwTmp.setIsTAG(true);
										}
										if (!(isExitOne)) {
											ArrayList<String> arrTAGS = readMP3(rwTmp.getAbsolutePath(), false, (!(isActivityMainStart)), true);
											String strTmp;
											if ((arrTAGS != null) && (arrTAGS.size() > 0)) {
												arrTAGS = removeStringArrayNullEmpty(arrTAGS);
												// Fewer than three non-empty tag entries is treated
												// as no usable tags, so the time comes from the
												// stored duration instead.
												if ((arrTAGS == null) || (arrTAGS.size() < 3)) {
													strTmp = TimeEngine.milliSecondsToTimer(rwTmp.duration);
													if (strTmp.length() > 0) {
														rwTmp.setTime(strTmp);
													}
												} else {
													strTmp = "";
													int sizeArrTAGS = arrTAGS.size() - 1;
													// Entries 1..n each get a trailing newline and entry
													// 0 is put in front with no separator. For example,
													// ["A","B","C"] gives "AB\nC\n", and the title is
													// "B".
													for (int ix = 1; ix <= sizeArrTAGS; ix++) {
														strTmp += arrTAGS.get(ix) + "\n";
													}
													strTmp = arrTAGS.get(0) + strTmp;
													rwTmp.setInfoSongTitle(arrTAGS.get(1));
													rwTmp.setInfoSongLength(strTmp);
												}
												arrTAGS = null;
												strTmp = null;
											} else {
												strTmp = TimeEngine.milliSecondsToTimer(rwTmp.duration);
												if (strTmp.length() > 0) {
													rwTmp.setTime(strTmp);
												}
												strTmp = null;
											}
											arrTAGS = null;
										}
										rwInt = null;
										if (prefGlobalShowImage) {
											tmpInfoOfMusic = rwTmp.getInfoSongLength();
											if (tmpInfoOfMusic.length() > 0) {
												try {
													// Drops the whole last line. For example, "AB\nC\n"
													// becomes "AB\nC" and then "AB". With a single
													// newline, the second lastIndexOf returns -1 and
													// substring throws. That is caught here, and the
													// once-trimmed text is kept.
													if (tmpInfoOfMusic.endsWith("\n")) {
														tmpInfoOfMusic = tmpInfoOfMusic.substring(0, tmpInfoOfMusic.lastIndexOf("\n"));
														tmpInfoOfMusic = tmpInfoOfMusic.substring(0, tmpInfoOfMusic.lastIndexOf("\n"));
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
										// Only one row is handled per run. The break ends the scan
										// once the row is handed to the UI thread.
										publishProgress(rwTmp);
										break;
									} else {
										if (i >= ServiceMainPlayer.rowMainList.size() - 1) {
											stopTask = true;
										}
									}
								}// for (int i = nowPosition;
							} catch (Exception e1) {
								stopTask = true;
							}
						}//synchronized (ServiceMainPlayer.rowMainList) {
					} else {
						stopTask = true;
						if (prefGlobalShowImage) {
							tmpInfoOfMusic = rw.getInfoSongLength();
							if (tmpInfoOfMusic.length() > 0) {
								try {
									if (tmpInfoOfMusic.endsWith("\n")) {
										tmpInfoOfMusic = tmpInfoOfMusic.substring(0, tmpInfoOfMusic.lastIndexOf("\n"));
										tmpInfoOfMusic = tmpInfoOfMusic.substring(0, tmpInfoOfMusic.lastIndexOf("\n"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}//if (!(rw.isTAG())) {
				} else {
					sizeRow = -1;
					stopTask = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				stopTask = true;
				rw = null;
				if (prefGlobalShowImage) {
					tmpInfoOfMusic = "";
				}
			}
			RowMainList rwInt = null;
			// The final pass runs when onProgressUpdate has not moved to another row, or when
			// nothing was processed.
			if ((!(changePosition)) || (sizeRow < 0)) {
				try {
					if (rw != null) {
						RowMainList rwTmp = rw;
						try {
							// A cache path is filled in only if the file derived from the track
							// path exists on disk.
							if (rw.getCache().length() == 0) {
								File fCache = new File(getCacheForAbsolutePuth(rw.absolutePath));
								if (fCache.exists()) {
									rw.setCache(fCache.getAbsolutePath());
								}
							}
						} catch (Exception e) {
						}

						try {
							for (int i = 0; i <= ServiceMainPlayer.rowMainList.size() - 1; i++) {
								rwInt = ServiceMainPlayer.rowMainList.get(i);
								if ((!(rwInt.isTAG())) && (rwInt.absolutePath.equalsIgnoreCase(rwTmp.absolutePath))) {
									if (rwTmp.getTime().length() == 0) {
										if (rwInt.getTime().length() > 0) {
											rwTmp.setTime(rwInt.getTime());
										}
									}
									if (rwTmp.getInfoSongTitle() != "") {
										rwTmp.setInfoSongTitle(rwInt.getInfoSongTitle());
									}
									if (rwTmp.getInfoSongLength() != "") {
										rwTmp.setInfoSongLength(rwInt.getInfoSongLength());
									}
									rwTmp.cache = rwInt.cache;
									rwInt = null;
									break;
								}
							}
						} catch (Exception ignored) {
						}
						rwTmp.setIsTAG(true);
						// Time fallback order: the first entry from readInfoSongLength, then the
						// stored duration. When there is no length info at all, a fixed time
						// string is used.
						if (rwTmp.getTime().length()==0) {
							if ((rwTmp.getInfoSongLength().length()>0)){
								String strTmp;
								ArrayList<String> arrTAGS = readInfoSongLength(rwTmp.getAbsolutePath(), false, false);
								if ((arrTAGS != null) && (arrTAGS.size() > 0)) {
									if (arrTAGS.get(0) != "") {
										strTmp = arrTAGS.get(0);
									} else {
										strTmp = TimeEngine.milliSecondsToTimer(rwTmp.duration);
									}
								} else {
									strTmp = TimeEngine.milliSecondsToTimer(rwTmp.duration);
								}
								if (strTmp.length()>0) {
									rwTmp.setTime(strTmp);
								} else strTmp = TimeEngine.milliSecondsToTimer(rwTmp.duration);
								if (strTmp.length()>0) {
									rwTmp.setTime(strTmp);
								}
							} else {
								rwTmp.setTime("0:55");
							}
						}
						// These flags tell the player service that tag reading has finished.
						ServiceMainPlayer.readTagsStop = true;
						ServiceMainPlayer.isReadTags = false;
						Main.setTextBottom(rwTmp);
						// Adapter lookups run only while the main activity is started. Otherwise
						// both lookups stay null and nothing is refreshed.
						if(isActivityMainStart) rwInt = getItemOne(ServiceMainPlayer.adapter, rwTmp.absolutePath);
						if (rwInt!=null){
							ServiceMainPlayer.adapter.notifyDataSetChanged();
						}
						rwInt = null;
						RowMainList rowMainList = null;
						if(isActivityMainStart) rowMainList = getItemOne(rwTmp.absolutePath);
						if (rowMainList!=null) {
							rowMainList.setInfoSongLength(rwTmp.getInfoSongLength());
							rowMainList.setInfoSongTitle(rwTmp.getInfoSongTitle());
							rowMainList.setTime(rwTmp.getTime());
							rowMainList.cache = rwTmp.getCache();
						}
						rowMainList = null;
						rwTmp = null;
						startGC();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			rw = null;
			isReadTagsAsync = false;
			return null;
		}

	}

	/**
	 * Replaces the whole content of the playlist named by the localized dialogEditPlaylistNotSave
	 * string with the given rows. Rows saved under another locale's name are not touched.
	 */
	public static class asyncInsertDBNotSavePlaylist extends AsyncTask<ArrayList<RowMainList>, Void, String> {
		Context context;

		public asyncInsertDBNotSavePlaylist(Context ctx) {
			setLog("PlayerDreams::Load", "asyncInsertDBNotSavePlaylist");
			context = ctx;
		}

		@Override
		protected String doInBackground(ArrayList<RowMainList>... params) throws SQLiteException {
			try {
				Thread.currentThread().setName("asyncInsertDBNotSavePlaylist");
			} catch (Throwable ignored) {
			}
			try {
				// wait up to about 10 seconds for a running save to finish
				if (isAsyncSavePlaylist) {
					int iLoop = 0;
					while (isAsyncSavePlaylist) {
						try {
							TimeUnit.MILLISECONDS.sleep(500);
						} catch (Exception ignored) {
						}
						iLoop++;
						if (iLoop > 20) {
							return null;
						}
					}
				}
				// The flag is set before the argument checks. onPostExecute clears it on every
				// return path.
				isAsyncSavePlaylist = true;
				if (params==null) {
					return null;
				} else if (params.length<=0) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			DBEditPlaylist dbEP;
			try {
				dbEP = new DBEditPlaylist(context);
				SQLiteDatabase db;
				try {
					db = dbEP.getWritableDatabase();

					try {
						// This delete followed by single inserts is not wrapped in a transaction.
						// A failed insert is skipped, so the playlist can end up holding only part
						// of the rows.
						db.delete("editplaylist", "playlist='" + context.getString(R.string.dialogEditPlaylistNotSave) + "'", null);
						if (params[0].size()>0) {
							ContentValues cv;
							for (int i=0; i<params[0].size(); i++) {
								try {
									cv = new ContentValues();
									cv.put("playlist", context.getString(R.string.dialogEditPlaylistNotSave));
									cv.put("name", params[0].get(i).getName());
									cv.put("path", params[0].get(i).absolutePath);
									cv.put("type", params[0].get(i).getType());
									cv.put("time", params[0].get(i).getTime());
									cv.put("play", 0);
									cv.put("cache", params[0].get(i).getCache());
									db.insert("editplaylist", null, cv);
									cv.clear();
									cv = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (db != null) {
						db.close();
					}

					db = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				dbEP.close();
				dbEP = null;
			} catch (Exception e1) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			isAsyncSavePlaylist = false;
		}
	}

	/**
	 * Waits about two seconds, then loads the saved play position of every row in the main list
	 * from the currenttime table.
	 */
	public static class asyncCurrentTime extends AsyncTask<Boolean, Void, String> {
		Context ctx;
		public asyncCurrentTime (Context ctx) {
			setLog("PlayerDreams::Load", "asyncCurrentTime");
			this.ctx = ctx;
		}
		@Override
		protected String doInBackground(Boolean... params) {
			try {
				Thread.currentThread().setName("asyncCurrentTime");
			} catch (Throwable ignored) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception ignored) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception ignored) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception ignored) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception ignored) {
			}

			if ((ServiceMainPlayer.rowMainList!=null) && (ServiceMainPlayer.rowMainList.size()>0)) {
				DBCurrentTime dbc = new DBCurrentTime (ctx);
				SQLiteDatabase db = dbc.getReadableDatabase();

				Cursor cr = null;
				try {
						int size = ServiceMainPlayer.rowMainList.size();
						for (int i = 0; i < size; i++) {
							try {
								if (prefGlobalShowImage) {
									if (ServiceMainPlayer.rowMainList.get(i).getCache().length() == 0) {
										// The cache path is filled in only when images are enabled
										// and the derived file exists.
										File fCache = new File(getCacheForAbsolutePuth(ServiceMainPlayer.rowMainList.get(i).absolutePath));
										if (fCache.exists()) {
											ServiceMainPlayer.rowMainList.get(i).setCache(fCache.getAbsolutePath());
										}
									}
								}
							}  catch (Exception e) {
								e.printStackTrace();
							}
							try {
							// The size is checked again on every pass because the list can shrink
							// while this loop runs. Once the index is out of range, the loop
							// stops.
							if ((ServiceMainPlayer.rowMainList!=null) && (i<ServiceMainPlayer.rowMainList.size())) {
								// Single quotes are doubled to keep the SQL literal intact. For
								// example, "O'Neil" becomes "LOWER(path)='o''neil'".
								String strWhere = "LOWER(path)='" + ServiceMainPlayer.rowMainList.get(i).absolutePath.toLowerCase().replace("'", "''") + "'";
								// The previous cursor is closed before the next query, so at most
								// one cursor is open at a time.
								if (cr != null) {
									try {
										cr.close();
										cr = null;
									} catch (Exception ignored) {
									}
								}
								cr = db.query("currenttime", null, strWhere, null, null, null, null);
								if ((cr != null) && (cr.getCount() > 0)) {
									cr.moveToFirst();
									ServiceMainPlayer.rowMainList.get(i).setCurrentTime(cr.getInt(cr.getColumnIndex("time")));
								}
							} else
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (cr!=null) {
					cr.close();
					cr = null;
				}
				if (db!=null) {
					db.close();
					db = null;
				}
				dbc.close();
				dbc = null;
			}
			return null;
		}

	}//class asyncCurrentTime

	/**
	 * Reads the saved position for one list position and posts it to the handler as message 1,
	 * with arg1 set to the position and arg2 set to the time.
	 */
	private static class currentTimeOneThread implements Runnable {
		int position = -1;
		int id = 0;
		Context context;
		Handler currentTimeOneHandler;
		public currentTimeOneThread(Context ctx, int position, Handler hTmp) {
			setLog("PlayerDreams::Load", "currentTimeOneThread");
			this.context = ctx;
			this.position = position;
			currentTimeOneHandler = hTmp;
			// The track id is taken at construction. The result is only posted if the same track
			// is still current when the read finishes.
			id = ServiceMainPlayer.get_id_NowMainPlayer();
		}

		@Override
		public void run() {
			try {
				Thread.currentThread().setName("currentTimeOneThread");
			} catch (Throwable ignored) {
			}
			setLog("PlayerDreams::Load", "currentTimeOneThread");
			try {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception ignored) {
			}

			if ((ServiceMainPlayer.rowMainList!=null) && (ServiceMainPlayer.rowMainList.size()>position)) {
				DBCurrentTime dbc = new DBCurrentTime (context);
				try {
					SQLiteDatabase db = dbc.getReadableDatabase();
					if (db != null) {
						Cursor cr = null;
						try {
							String strWhere = "LOWER(path)='" + ServiceMainPlayer.rowMainList.get(position).absolutePath.toLowerCase().replace("'", "''") + "'";
							cr = db.query("currenttime", null, strWhere, null, null, null, null);
							if ((cr != null) && (cr.getCount() > 0)) {
								cr.moveToFirst();
								int iTime = cr.getInt(cr.getColumnIndex("time"));
								if (cr != null) {
									cr.close();
									cr = null;
								}
								if (db!=null) {
									db.close();
									db = null;
								}
								dbc.close();
								dbc = null;

								// resume a few seconds before the saved position
								if (iTime>5000) {
									// For example, 65000 ms becomes 60000 ms, while 4000 ms is
									// kept as is.
									iTime = iTime - 5000;
								}
								if (id==ServiceMainPlayer.get_id_NowMainPlayer()) {
									currentTimeOneHandler.sendMessage(currentTimeOneHandler.obtainMessage(1, position, iTime));
									// The handler is dropped after one message, so a run posts at
									// most once.
									currentTimeOneHandler=null;
									iTime = 0;
								}
							}
							if (cr!=null) {
								cr.close();
								cr = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (db != null) {
							db.close();
							db = null;
						}
					}
					dbc.close();
					dbc = null;
				} catch (Exception ignored) {
				}
			}
			} catch (Throwable e){
				e.printStackTrace();
			}
		}
	}
	private static Thread currentTimeOneThread;

	/**
	 * Seeks the folder player to the saved position of absolutePath twice: once as soon as the
	 * position is read, and again three seconds later if playback has not reached it.
	 */
	public static class asyncCurrentTimeOneForAbsolutePath extends AsyncTask<Integer, Integer, Integer> {
		final String absolutePath;
		Context context;
		public asyncCurrentTimeOneForAbsolutePath (Context ctx, String absolutePath) {
			setLog("PlayerDreams::Load", "asyncCurrentTimeOneForAbsolutePath");
			this.context = ctx;
			this.absolutePath = absolutePath;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.currentThread().setName("asyncCurrentTimeOneForAbsolutePath");
			} catch (Throwable ignored) {
			}
			if (absolutePath.length()==0) {
				return null;
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception ignored) {
			}
			DBCurrentTime dbc;
			SQLiteDatabase db;
			try {
				dbc = new DBCurrentTime (context);
				db = null;
				try {
					db = dbc.getReadableDatabase();
				} catch (SQLiteException ignored) {
				}
				if (db == null) {
					dbc.close();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			Cursor cr = null;
			try {
				int iTime;
				try {
					String strWhere = "LOWER(path)='" + absolutePath.toLowerCase().replace("'", "''") + "'";
					cr = db.query("currenttime", null, strWhere, null, null, null, null);
					if ((cr != null) && (cr.getCount() > 0)) {
						cr.moveToFirst();
						iTime = cr.getInt(cr.getColumnIndex("time"));
					} else iTime = 0;
				} catch (Exception e) {
					e.printStackTrace();
					iTime = 0;
				}
				if (cr!=null) {
					cr.close();
					cr = null;
				}
				if (db!=null) {
					db.close();
					db = null;
				}
				dbc.close();
				dbc = null;
				// A saved time of 0, or no row at all, returns null, so neither callback seeks.
				if (iTime>0) {
					publishProgress(iTime);

					try {
						TimeUnit.MILLISECONDS.sleep(3000);
					} catch (Exception ignored) {
					}

					return iTime;
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			try {
				int iTime;
				if ((values!=null) && (values.length>0)) {
					iTime = values[0];
				} else iTime = 0;
				if (iTime>0) {
					// Seeks only if the same path is still playing and the track runs more than 10
					// s past the saved time. For example, a saved time of 60000 ms needs a
					// duration above 70000 ms.
					if (ServiceFolderPlayer.mediaPlayerFolder != null && (ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(absolutePath)) && (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > iTime + 10000)) {
						ServiceFolderPlayer.mediaPlayerFolder.seekTo(iTime);
						toastShow(context, context.getString(R.string.dialogSavedPos) + " " + getTimeFormatMilSec(iTime), Toast.LENGTH_SHORT);
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if ((result!=null) && (result>0)) {
					// The second seek needs a duration above result + 5 s and a current position
					// more than 10 s before result. For example, for 60000 ms the duration must be
					// above 65000 and the position below 50000.
					if ((ServiceFolderPlayer.mediaPlayerFolder != null) && (ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(absolutePath)) && (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > result + 5000) && (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() < result - 10000)) {
						ServiceFolderPlayer.mediaPlayerFolder.seekTo(result);
						toastShow(context, context.getString(R.string.dialogSavedPos) + " " + getTimeFormatMilSec(result), Toast.LENGTH_SHORT);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static class asyncCurrentTimeOneForAbsolutePathTest extends AsyncTask<Integer, Integer, Integer> {
		final String absolutePath;
		Context context;
		public asyncCurrentTimeOneForAbsolutePathTest (Context ctx, String absolutePath) {
			setLog("PlayerDreams::Load", "asyncCurrentTimeOneForAbsolutePathTest");
			this.context = ctx;
			this.absolutePath = absolutePath;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.currentThread().setName("asyncCurrentTimeOneForAbsolutePath");
			} catch (Throwable ignored) {
			}
			if (absolutePath.length()==0) {
				return null;
			}
			try {
				TimeUnit.MILLISECONDS.sleep(3000);
			} catch (Exception ignored) {
			}
			// Hands back the first argument after three seconds. The caller must pass at least one
			// value.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// A null result throws when it is unboxed. The exception is swallowed, so no seek
				// happens.
				if ((result>0) && (ServiceFolderPlayer.mediaPlayerFolder != null) && (ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(absolutePath)) && (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > result + 5000) && (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() < result - 10000)) {
						ServiceFolderPlayer.mediaPlayerFolder.seekTo(result);
						toastShow(context, context.getString(R.string.dialogSavedPos) + " " + getTimeFormatMilSec(result), Toast.LENGTH_SHORT);
				}
			} catch (Throwable ignored) {
			}
		}
	}

	public static class asyncTaskInsertCache extends AsyncTask<Integer, Void, String> {
		String absolutePath = "";
		String cache = "";
		Context ctx;
		public asyncTaskInsertCache (Context ctx, String absolutePath, String cache) {
			setLog("PlayerDreams::Load", "asyncTaskInsertCache");
			this.ctx = ctx;
			this.absolutePath = absolutePath;
			this.cache = cache;
		}
		@Override
		protected String doInBackground(Integer... params) {
			try {
				Thread.currentThread().setName("asyncTaskInsertCache");
			} catch (Throwable ignored) {
			}
			// Nothing is written unless both the path and the cache value are non-empty.
			if ((absolutePath.length()>0) && (cache.length()>0)) {
				insertDBCach(ctx, absolutePath, cache);
			}
			return null;
		}

		public static void insertDBCach (Context context, String absolutePath, String cache) {
			setLog("PlayerDreams::Load", "insertDBCach");
			insertDBCachEx(context, absolutePath, cache);
		}

		public static void insertDBCachEx (Context context, String absolutePath, String cache) throws RuntimeException {
			setLog("PlayerDreams::Load", "insertDBCachEx");
			// The cache column is updated only while the main list has rows.
			if ((ServiceMainPlayer.rowMainList!=null) && (ServiceMainPlayer.rowMainList.size()>0)) {
				DBPlaylist dbPL = new DBPlaylist (context);
				SQLiteDatabase db = null;
				try {
					db = dbPL.getWritableDatabase();
				} catch (RuntimeException e) {
					dbPL.close();
				}
				if (db!=null) {
					try {
						// The path is matched exactly through a bound argument, unlike the lookups
						// above, which compare lowercase paths.
						String strWhere = "path=?";
						ContentValues cv = new ContentValues();

						cv.put("cache", cache);

						db.update("playlist", cv, strWhere, new String[]{absolutePath});
						cv.clear();
						cv = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (db!=null) {
					db.close();
					db = null;
				}
				dbPL.close();
				dbPL = null;
			}
		}

	}//class asyncTaskInsertCache
}//class Load
