package com.cysavik.player;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Load extends Activity {

	public static boolean HISTORY_MANUAL = false;
	public static volatile String HISTORY_NOW_PLAYING_PATH;

	private static volatile boolean isAsyncSavePlaylist = false;

	static volatile boolean isReadTagsAsync = false;

	static volatile boolean is_asyncInsertDBPlaylist = false;


	/**
	 * Writes one history row after a delay of about 3 seconds. It expects list as name, path,
	 * date, artist, album and play_end as integer text, and with fewer than 6 entries it does
	 * nothing
	 */
	private static class insertDBHistoryThread implements Runnable {
		Context context;
		String[] list;

		public insertDBHistoryThread(Context context,
				String[] list) {
			Load.setLog("PlayerDreams::Load", "insertDBHistoryThread");
			this.context = context;
			this.list = list;
		}

		@Override 
		public void run() {
			try {
				Thread.currentThread().setName("insertDBHistoryThread");
			} catch (Throwable e1) {}
			
			Load.setLog("PlayerDreams::Load", "insertDBHistoryThread");

			try {
				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {}

				if(list != null && list.length >= 6) {
					// set before the database is opened, so it changes even when the row turns out
					// to be a repeat or the database cannot be opened
					Load.HISTORY_NOW_PLAYING_PATH = list[1];
					DBHistory mDBHistory = new DBHistory(context);
					SQLiteDatabase db;
					try {
						db = mDBHistory.getWritableDatabase();
					} catch (SQLiteException e) {
						mDBHistory.close();
						return;
					}
					if(db != null) {

						final int SIZE = 1;
						int isDuplicate = 0;
						Cursor cursor = null;
						try {
							// only the most recent entry is checked for a repeat of the same path
							cursor = db.query("history", null, null, null, null, null, "_id DESC", "" + SIZE);
							if(cursor != null && cursor.getCount() > 0) {
								cursor.moveToFirst();
								String tmpPath = cursor.getString(cursor.getColumnIndex("path"));
								// a null path in the latest row throws here, the catch swallows it
								// and the entry is then treated as not a repeat
								if (tmpPath.equalsIgnoreCase(list[1])) isDuplicate = 1;

							}
						} catch(Exception ignored) {
							ignored.printStackTrace();
						}
						if(cursor != null) {
							try {
								cursor.close();
							} catch(Exception ignored) {
								ignored.printStackTrace();
							}
						}


						try {

							if (isDuplicate == 0) {

								// no tags given: take artist and album from the media files database
								if (list[3].length() == 0 && list[4].length() == 0) {
									// the flag is read only once, so a tag read still running gets
									// a single 3 second wait
									if (isReadTagsAsync) {
										try {
											TimeUnit.MILLISECONDS.sleep(1000);
										} catch (Exception e) {
										}
										try {
											TimeUnit.MILLISECONDS.sleep(1000);
										} catch (Exception e) {
										}
										try {
											TimeUnit.MILLISECONDS.sleep(1000);
										} catch (Exception e) {
										}
									}

									DBMediaFiles db2;
									SQLiteDatabase db2w = null;
									Cursor db2cursor = null;
									try {
										db2 = new DBMediaFiles(context);
										try {
											db2w = db2.getReadableDatabase();

											if (db2w != null) {

												File file = new File(list[1]);
												String nameEscaped = file.getName().replace("'", "''");
												// a match needs both the file name and the byte
												// length, and a missing file has length 0 here
												db2cursor = db2w.query("mediafiles", null, "name='" + nameEscaped + "' AND length=" + String.valueOf(file.length()), null, null, null, null);
												if (db2cursor != null && db2cursor.getCount() > 0) {
													db2cursor.moveToFirst();
													list[4] = db2cursor.getString(db2cursor.getColumnIndex("album"));
													list[3] = db2cursor.getString(db2cursor.getColumnIndex("artist"));
												}
											}

										} catch (Exception ignored) {
											ignored.printStackTrace();
										} catch (OutOfMemoryError e) {
											e.printStackTrace();
										}

										if (db2cursor != null) {
											try {
												db2cursor.close();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										if (db2w != null) {
											try {
												db2w.close();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										db2.close();

									} catch (Exception ignored) {
										ignored.printStackTrace();
									} catch (OutOfMemoryError e) {
										e.printStackTrace();
									}

								}

								// the manual mark is used up by this insert only, and it stays set
								// when the entry was a repeat
								int tmpManual = HISTORY_MANUAL ? 1 : 0;
								HISTORY_MANUAL = false;

								ContentValues v = new ContentValues();
								v.put("name", list[0]);
								v.put("path", list[1]);
								v.put("date", list[2]);
								v.put("artist", list[3]);
								v.put("album", list[4]);
								// text that is not an integer throws here, the catch below
								// swallows it and no row is inserted
								v.put("play_end", Integer.valueOf(list[5]));
								v.put("manual", tmpManual);
								db.insert("history", null, v);
								v.clear();
							}
						} catch (Exception ignored) {
						} catch(OutOfMemoryError ignored) {
							Load.startGC();
						}
					}

					try {
						if (db != null) {
							db.close();
						}
						mDBHistory.close();
					} catch(SQLiteException ignored) {
						ignored.printStackTrace();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}




	/**
	 * Marks the latest history row of the path in params[0] as played to the end, after a delay of
	 * about 4.5 seconds
	 */
	public static class asyncInsertPlayEndDBHistory extends android.os.AsyncTask<String, Boolean, Boolean> {

		Context context;

		public asyncInsertPlayEndDBHistory(Context context) {
			Load.setLog("PlayerDreams::Load", "asyncInsertPlayEndDBHistory");
			this.context = context;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Thread.currentThread().setName("asyncInsertPlayEndDBHistory");
			} catch (Throwable e1) {}

			try {

				if (params == null || params.length <= 0) return null;

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (Exception e) {
				}

				DBHistory mDBHistory = new DBHistory(context);
				try {
					SQLiteDatabase db = mDBHistory.getWritableDatabase();

					if (db != null) {

						try {
							int lastId = -1;
							// marks the latest history entry of this path as played to the end
							Cursor cursor = db.query("history", new String[]{"_id", "path"}, "path=" + DatabaseUtils.sqlEscapeString(params[0]), null, null, null, "_id");
							try {
								if (cursor != null && cursor.getCount() > 0) {
									// rows come sorted by ascending _id, so the last one is the
									// newest entry for this path
									cursor.moveToLast();
									lastId = cursor.getInt(cursor.getColumnIndex("_id"));
								}
							// with no rows for the path, lastId stays -1 and nothing is updated
							if (lastId >= 0) {

								if (cursor != null) {
									cursor.close();
									cursor = null;
								}

								String where = "_id=" + lastId;
								ContentValues v = new ContentValues();
								v.put("play_end", 1);
								db.update("history", v, where, null);

							}
							} catch (Exception ignored) {}
							if (cursor != null) cursor.close();
						} catch(Exception ignored) {
					ignored.printStackTrace();
				}
					}
					if (db != null) db.close();
				}  catch(Exception ignored) {}

				mDBHistory.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}





	
	/**
	 * Replaces the whole playlist table with the rows in params[0], after a delay of at least 1.5
	 * seconds
	 */
	public static class asyncInsertDBPlaylist extends android.os.AsyncTask<ArrayList<RowMainList>, Void, String> {

		Context context;

		boolean loadTaskTags;

		public asyncInsertDBPlaylist(Context context, boolean loadTaskTags) {
			Load.setLog("PlayerDreams::Load", "asyncInsertDBPlaylist");
			this.context = context;
			this.loadTaskTags = loadTaskTags;
		}

		@Override
		protected String doInBackground(ArrayList<RowMainList>... params) {
			try {
				Thread.currentThread().setName("asyncInsertDBPlaylist");
			} catch (Throwable e1) {}

			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception e) {
			}

			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception e) {
			}

			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception e) {
			}

			try {
				// gives a running save a few seconds to finish
				if (is_asyncInsertDBPlaylist) {
					try {
						TimeUnit.MILLISECONDS.sleep(1000);
					} catch (Exception e) {
					}
				}
				if (is_asyncInsertDBPlaylist) {
					try {
						TimeUnit.MILLISECONDS.sleep(1000);
					} catch (Exception e) {
					}
				}
				if (is_asyncInsertDBPlaylist) {
					try {
						TimeUnit.MILLISECONDS.sleep(1000);
					} catch (Exception e) {
					}
				}
				// set even when the earlier save is still running after the waits, and cleared
				// only in onPostExecute
				is_asyncInsertDBPlaylist = true;

				if (params == null || params.length <= 0) return null;

				DBPlaylist mDBPlaylist = new DBPlaylist(context);
				SQLiteDatabase dbPlaylistW;
				try {
					dbPlaylistW = mDBPlaylist.getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
					mDBPlaylist.close();
					return null;
				}
				boolean isDeleted = false;
				int tries = 0;
				// up to 10 delete attempts 500 ms apart, and if all of them fail nothing is
				// inserted, so the old rows stay
				while (!isDeleted) {
					try {
						dbPlaylistW.delete("playlist", null, null);
						isDeleted = true;
					} catch (Exception e) {
						tries++;
						try {
							TimeUnit.MILLISECONDS.sleep(500);
						} catch (Exception eee) {
						}
					}
					if (tries > 9) break;
				}
				try {
					if (isDeleted && params[0].size() > 0) {
						for (int i = 0; i < params[0].size(); i++) {
							try {
								ContentValues v = new ContentValues();
								v.put("name", params[0].get(i).getName());
								v.put("path", params[0].get(i).absolutePath);
								v.put("type", params[0].get(i).getType());
								v.put("time", params[0].get(i).getTime());
								// every saved row starts with play 0
								v.put("play", 0);
								v.put("cache", params[0].get(i).getCache());
								dbPlaylistW.insert("playlist", null, v);
								v.clear();
							} catch(Exception ex) {
								ex.printStackTrace();
							}

						}
					}
				} catch (Exception ignored) {
					ignored.printStackTrace();
				} finally {
					try {
						if (dbPlaylistW != null) dbPlaylistW.close();
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
				mDBPlaylist.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String res) {
			is_asyncInsertDBPlaylist = false;
		}

    }






	/**
	 * Replaces the rows of the playlist named namePlaylist in editplaylist with params[0], leaving
	 * other playlists as they are
	 */
	public static class asyncInsertDBPlaylistWithName extends android.os.AsyncTask<ArrayList<RowMainList>, Void, String> {

		Context ctx;
		String namePlaylist;
		boolean loadTaskTags;

		public asyncInsertDBPlaylistWithName(Context ctx, String namePlaylist, boolean loadTaskTags) {
			Load.setLog("PlayerDreams::Load", "asyncInsertDBPlaylistWithName");
			this.ctx = ctx;
			this.namePlaylist = namePlaylist;
			this.loadTaskTags = loadTaskTags;
		}

		@Override
		protected String doInBackground(ArrayList<RowMainList>... params) {
			try {
				Thread.currentThread().setName("asyncInsertDBPlaylistWithName");
			} catch (Throwable e1) {}
			int t = 0;
			try {
				// waits up to about 20 seconds for another save to finish
				if (isAsyncSavePlaylist) {
					while (isAsyncSavePlaylist) {
						try {
							TimeUnit.MILLISECONDS.sleep(1000);
						} catch (Exception eee) {
						}
						// gives up after 21 one-second waits without saving, and onPostExecute
						// still clears the flag
						if ((++t) > 20) return null;
					}
				}

				// set before the checks below, so a save that returns early also holds the flag
				// until onPostExecute
				isAsyncSavePlaylist = true;

				// a playlist whose name matches the localized all-files label, ignoring case, is
				// never saved
				if (namePlaylist.equalsIgnoreCase(ctx.getString(R.string.dialogEditPlaylistAll)))
					return null;
				if (params == null || params.length <= 0) return null;

				DBEditPlaylist ePlaylist = new DBEditPlaylist(ctx);
				SQLiteDatabase ePlaylistWritableDb;
				try {
					ePlaylistWritableDb = ePlaylist.getWritableDatabase();
					int i;
					try {
						// the bound argument keeps the playlist name out of the SQL text, so it
						// needs no escaping
						ePlaylistWritableDb.delete("editplaylist", "playlist=?", new String[]{namePlaylist});
						if (params[0].size() > 0) {
							int counter = 0;
							for (i = 0; i < params[0].size(); i++) {
								try {
									ContentValues v = new ContentValues();
									v.put("playlist", namePlaylist);
									v.put("name", params[0].get(i).getName());
									v.put("path", params[0].get(i).absolutePath);
									v.put("type", params[0].get(i).getType());
									v.put("time", params[0].get(i).getTime());
									v.put("cache", params[0].get(i).getCache());
									ePlaylistWritableDb.insert("editplaylist", null, v);
									v.clear();
								} catch (Exception ignored) {
									// retries the failed row, at most 14 retries in total
									if (++counter < 15) {
										i--;
									}
								}
							}
						}
					} catch(Exception ignored) {
					ignored.printStackTrace();
				}
					if(ePlaylistWritableDb != null) {
						ePlaylistWritableDb.close();
					}
				} catch(Exception ignored) {
					ignored.printStackTrace();
				}
				ePlaylist.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			isAsyncSavePlaylist = false;
			try{
				Load.setLog("PlayerDreams::Load", "asyncInsertDBPlaylistWithName:onPostExecute");
				// dropping the references lets the Context be released even though the task object
				// remains
				namePlaylist = null;
				ctx = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
