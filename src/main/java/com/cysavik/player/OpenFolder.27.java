package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class OpenFolder extends Activity {
	private static int CODE_ARTIST_GROUP = 1;
	public static boolean MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG = false;
	public static boolean rowSongMyMediaScanerAsynkJob = false;
	public AdapterForSongSmall adapterSongSmall;
	public AdapterForSong adapterSong;
	/** сортировка для диалогового окна. -1 из настроек, иначе код сортировки */
	public static int nowSortigSelectDialog = -1;
	
	private RelativeLayout mainLayout;
	/**
	 * rowSongMyMediaScanerAsynk
	 * чтение папок и файлов с медиа базы данных для папочного плеера.
	 */
	public static class rowSongMyMediaScanerAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
		Context context;
		int sleep = 0;
		final ArrayList<RowSong> rowSongTmp = new ArrayList<RowSong>();
		final ArrayList<RowSong> rowSongTmpNull = new ArrayList<RowSong>();
		final ArrayList<String> rowSongAll = new ArrayList<String>();
		final ArrayList<String> rowSongDublicat = new ArrayList<String>();
		ProgressBar barCircle;
		boolean isStartPostExecute = false;
		int shag = 0;
		public rowSongMyMediaScanerAsynk(Context c, int sleep){
			Load.setLog("PlayerDreams::OpenFldr", "rowSongMyMediaScanerAsynk");
			this.context = c;
			this.sleep = sleep;
			// Set in the constructor as well, so the flag is already true before onPreExecute
			// runs.
			rowSongMyMediaScanerAsynkJob = true;
		}
		@Override
		protected void onPreExecute() {
			try{
				rowSongMyMediaScanerAsynkJob = true;
				// The shared list is emptied and the adapters refreshed before the rebuild starts.
				ServiceFolderPlayer.rowSong.clear();
				if(getInstance() != null){
					if(getInstance().adapterSong != null) {
						getInstance().adapterSong.notifyDataSetChanged();
					}
					if(getInstance().adapterSongSmall != null) {
						getInstance().adapterSongSmall.notifyDataSetChanged();
					}
					
					// Square spinner, a sixth of DISPLAY_MAIN_MAX on each side, centred in the
					// layout.
					int maxD = Load.DISPLAY_MAIN_MAX / 6;
					barCircle = new ProgressBar(this.context);
					RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(maxD, maxD);
					rp.width = maxD;
					rp.height = maxD;
					rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					barCircle.setLayoutParams(rp);
					getInstance().mainLayout.addView(barCircle);
				}
			}catch (Exception e) {
			}
		}
		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			try{
				Thread.currentThread().setName("rowSongMyMediaScanerAsynk");
			}catch(Throwable e){e.printStackTrace();};
			try{
				try{
					// файлы, изменённые за последние сутки, помечаются как новые
					long newSince = System.currentTimeMillis() - 24*60*60*1000;
					
					
					if(sleep>0){
						// The delay is capped at 15000 ms.
						if(sleep>15000)sleep=15000;
						TimeUnit.MILLISECONDS.sleep(sleep);
					}
					ArrayList<String> deleteOldPl = new ArrayList<String>();
					
					DBMediaFiles db = null;
					SQLiteDatabase database = null;
					Cursor c = null;
					try{
						Context context = this.context;
						db = new DBMediaFiles(context);
						database = db.getReadableDatabase();
						String s = getSelectForSongFilter(this.context);
						if(Load.FOLDER_FILTER_SONG_ALBUM.length()>0){
							if(s.length()>0)s += " AND ";
							// Single quotes are doubled so the value stays one SQL literal. Both
							// sides are upper-cased for the comparison.
							s += "UPPER(album)='"+Load.FOLDER_FILTER_SONG_ALBUM.toUpperCase().replace("'", "''")+"'";
						}
						if(Load.FOLDER_FILTER_SONG_ARTIST.length()>0){
							if(s.length()>0)s += " AND ";
							CODE_ARTIST_GROUP = PreferenceManager
									.getDefaultSharedPreferences(this.context)
									.getInt("CODE_ARTIST_GROUP", 1);
							// Tag code 0 forces matching on the artist column, whatever the
							// preference says.
							if(Load.FOLDER_FILTER_SONG_ARTIST_TEMPTAG == 0){
								CODE_ARTIST_GROUP = 0;
							}
							// With no album filter and group code 1, the artist filter matches the
							// parent folder name instead.
							if(Load.FOLDER_FILTER_SONG_ALBUM.length()==0 
									&& CODE_ARTIST_GROUP == 1){
								s += "UPPER(parentname)='"+Load.FOLDER_FILTER_SONG_ARTIST.toUpperCase().replace("'", "''")+"'";
							}else{
								s += "UPPER(artist)='"+Load.FOLDER_FILTER_SONG_ARTIST.toUpperCase().replace("'", "''")+"'";
							}
						}
						
						
						
						// Default 6 sorts by modification date, newest first. A dialog choice of 0
						// or more overrides it, and unlisted codes fall back to ascending datemod.
						int prefGroupSong = PreferenceManager
								.getDefaultSharedPreferences(this.context)
								.getInt("prefGroupSong", 6);
						if(nowSortigSelectDialog>=0){
							prefGroupSong = nowSortigSelectDialog;
						}
						String order = "datemod";
						if(prefGroupSong == 1) {
							order = "artist,title";
						}else if(prefGroupSong == 2) {
							order = "album,title";
						}else if(prefGroupSong == 3) {
							order = "path,title";
						}else if(prefGroupSong == 4) {
							order = "time DESC,title";
						}else if(prefGroupSong == 6) {
							order = "datemod DESC,title";
						}else if(prefGroupSong == 5) {
							order = "dateadd DESC,title";
						}else if(prefGroupSong == 0) {
							order = "title";
						}else if(prefGroupSong == 7) {
							order = "numbertrack,title";
						}else if(prefGroupSong == 9) {
							order = "length DESC";
						}
						String tablename = "mediafiles";
						// An empty filter becomes null so the query returns every row.
						if(s.length()==0)s = null;
						String p = Environment.getExternalStorageDirectory().getAbsolutePath();
						c = database.query(tablename , null, s, null, null, null, order);

						if(c!=null && c.getCount()>0){
							String externalStorage = "";
							// путь к хранилищу проверяется только по первой песне
							boolean externalStorageChecked = false;
							ArrayList<String> fileNoVisible = new ArrayList<String>();
							boolean fileNoVisibleIn = false;
							File f = null;
							while(c.moveToNext())
								try{
									// Rows that fail isMusic are also removed from the media
									// table.
									if(!isMusic(c.getString(c.getColumnIndex("path")))){
										try{
											deleteOldPl.add(c.getString(c.getColumnIndex("path")));
										}catch(Exception e){
										}
										continue;
									}
									fileNoVisibleIn = false;
									try{
										// Only the first music row decides the storage prefix. If
										// its path lacks the current external directory but
										// contains /mnt/sdcard, and the rewritten file exists,
										// every later path is rewritten the same way.
										if(!externalStorageChecked){
											externalStorageChecked = true;
											if(c.getString(c.getColumnIndex("path")).indexOf(p)<0
													&& c.getString(c.getColumnIndex("path")).indexOf("/mnt/sdcard")>=0){
												String b = c.getString(c.getColumnIndex("path")).replace("/mnt/sdcard",  p);
												if(new File(b).exists()){
													externalStorage = "/mnt/sdcard";
												}
											}
										}
										if(externalStorage.length()>0){
											String b = c.getString(c.getColumnIndex("path")).replace(externalStorage,  p);
											f = new File(b);
										}else{
											f = new File(c.getString(c.getColumnIndex("path")));
										}
									}catch(Exception e){
									}
									// Missing files are queued for deletion under their database
									// path, not the rewritten one.
									if(f==null || !f.exists()){
										try{
											deleteOldPl.add(
													c.getString(c.getColumnIndex("path"))
											);
										}catch(Exception e){
										}
										continue;
									}
									if(f!=null && f.exists()){
										try{
											// Only folders found to hold .nomedia or .noplayer are
											// cached. Folders without a marker are listed again
											// for every song in them.
											for(String fn : fileNoVisible){
												if(fn.equalsIgnoreCase(f.getParent())){
													fileNoVisibleIn = true;
													break;
												}
											}
										}catch(Exception e){
											continue;
										}
										try{
											// Call recordings are hidden by a case-insensitive
											// match on /call/ or /call_rec/ anywhere in the path.
											if(f.getAbsolutePath().toLowerCase().indexOf("/call/")>=0
													|| f.getAbsolutePath().toLowerCase().indexOf("/call_rec/")>=0){
												fileNoVisibleIn = true;
											}
										}catch(Exception e){
											continue;
										}
										if(!fileNoVisibleIn){
											try{
												File[] lF = f.getParentFile().listFiles();
												// Folders with 5000 or more entries are not checked
												// for marker files.
												if(lF!=null && lF.length>0 && lF.length<5000){
													for(File l : lF){
														if(l.getName().equalsIgnoreCase(".nomedia")
																|| l.getName().equalsIgnoreCase(".noplayer")
																){
															fileNoVisible.add(f.getParent());
															fileNoVisibleIn = true;
															break;
														}
													}
												}
											}catch(Exception e){
												continue;
											}
										}
										if(!fileNoVisibleIn){
											try{
												if(rowSongDublicat.size()>0){
													// The duplicate key is the file name followed by its
													// size in bytes, e.g. "a.mp3" of 4000 bytes gives
													// "a.mp34000". Only the first match in query order
													// is kept.
													String name = f.getName()+f.length();
													for(int j=0; j<rowSongDublicat.size(); j++){
														if(rowSongDublicat.get(j).equalsIgnoreCase(name)){
															fileNoVisibleIn = true;
															break;
														}
													}
												}
											}catch(Exception e){
												try{
													e.printStackTrace();
												}catch(Exception v){
												}
											}
										}
										if(!fileNoVisibleIn){
											int id = c.getInt(c.getColumnIndex("_id"));
											String title = c.getString(c.getColumnIndex("title")) ;
											String artist = c.getString(c.getColumnIndex("artist")) ;
											String album = c.getString(c.getColumnIndex("album")) ;
											String time = String.valueOf(
													c.getInt(c.getColumnIndex("time"))
											);
											String path = f.getAbsolutePath();
											String name = c.getString(c.getColumnIndex("name"));
											String bitrate = c.getString(c.getColumnIndex("bitrate"));
											RowSong e = new RowSong(
													id, 
													title, 
													artist, 
													album, 
													time, 
													path, 
													name, 
													"", 
													bitrate, 
													false);
											if(f.lastModified() > newSince){
												e.setNew(true);
											}
											// A duration of 0 or an empty duration is shown as
											// blank.
											if(e.getTime()!=null
											&& e.getTime().length()>0 && !e.getTime().equals("0")){
												e.setTime(Load.getTimeFormatHour(Long.valueOf(e.getTime())));
											}else{
												e.setTime("");
											}
											// The file size is only computed for the size sort.
											if(prefGroupSong == 9){
												e.lengthFormat = Load.getFileSize(f);
											}
											rowSongTmp.add(e);
											rowSongDublicat.add(f.getName()+f.length());
											// shag counts rows added since the last publish. The
											// first publish comes with the 17th song, then one
											// every 16 songs (33rd, 49th, ...).
											if(rowSongTmp.size()>15 && shag>15){
												shag = 0;
												publishProgress(false);
											}
											shag ++;
										}
									}
								}catch(Exception e){
								}
						}
					}catch(Exception e){
					}
					// The read cursor and database are closed before a writable connection is
					// opened for the deletes.
					if(c!=null)try{c.close();}catch(Exception e){};
					if(database!=null)try{database.close();}catch(Exception e){};
					if(db!=null)try{db.close();}catch(Exception e){};
					if(deleteOldPl.size()>0){
						try{
							db = null;
							database = null;
							Context context = this.context;
							db = new DBMediaFiles(context);
							database = db.getWritableDatabase();
							for(int i=0; i<deleteOldPl.size(); i++){
								try{
									database.delete("mediafiles", "path=?", new String[]{deleteOldPl.get(i)});
								}catch(Throwable throwable) {
									throwable.printStackTrace();
								}
							}
						}catch(Exception e){
						}
						if(database!=null){
							try{database.close();}catch(Exception e){}; database = null;
						}
						if(db!=null){
							try{db.close();}catch(Exception e){}; db = null;
						}
					}
					if(deleteOldPl!=null){
						try{deleteOldPl.clear();}catch(Exception e){}; deleteOldPl = null;
					}
				}catch (Exception e) {
				}
			}catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			try{
			// The first progress update removes the spinner.
			if(barCircle!=null && getInstance() != null){
				try{
					getInstance().mainLayout.removeView(barCircle);
					barCircle = null;
				}catch (Exception e) {
				}
			}
			// Moves rows into the shared list but always leaves the last two in rowSongTmp; those,
			// with any added since, are handed over only by onPostExecute.
			if(getInstance() != null 
					&& rowSongTmp!=null && rowSongTmp.size()>2 && !isStartPostExecute){
				while(rowSongTmp.size()>2 && !isStartPostExecute){
					ServiceFolderPlayer.rowSong.add(rowSongTmp.get(0));
					rowSongTmp.remove(0);
					if(isStartPostExecute)
						break;
				}
				if(getInstance() != null && getInstance().adapterSong != null) {
					getInstance().adapterSong.notifyDataSetChanged();
				}
				if(getInstance() != null && getInstance().adapterSongSmall != null) {
					getInstance().adapterSongSmall.notifyDataSetChanged();
				}
			}
			}catch(Throwable e){e.printStackTrace();};
		}
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				// Set before the final flush, so a progress update delivered after this point
				// moves nothing and no row is added twice.
				isStartPostExecute = true;
				if(barCircle!=null && getInstance() != null){
					try{
						getInstance().mainLayout.removeView(barCircle);
						barCircle = null;
					}catch (Exception e) {
					}
				}
				// Adds whatever the progress updates left behind. rowSongTmp is not cleared
				// afterwards.
				if(rowSongTmp!=null && rowSongTmp.size()>0){
					int lsize = rowSongTmp.size();
					for(int i=0; i<lsize; i++){
						try{
							ServiceFolderPlayer.rowSong.add(rowSongTmp.get(i));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(getInstance() != null && getInstance().adapterSong != null) {
						getInstance().adapterSong.notifyDataSetChanged();
					}
					if(getInstance() != null && getInstance().adapterSongSmall != null) {
						getInstance().adapterSongSmall.notifyDataSetChanged();
					}
				}
				// One-shot flag: it is reset before auto-play starts.
				if(MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG){
					MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG = false;
					autoPlayMPlayerForSong(context);
				}
				context = null;
			}catch(Throwable e){e.printStackTrace();};
			// Cleared outside the try block, so it resets even if the code above throws.
			rowSongMyMediaScanerAsynkJob = false;
		}

	}
}
