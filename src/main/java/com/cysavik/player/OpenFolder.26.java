package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class OpenFolder extends Activity {

	/**
	 * Edge of the square cover thumbnail, also used as the bound for sampling.
	 */
	private static int SCREEN_IMG_TYPE = 55;
	/**
	 * Shared search text. A task reads it when it starts.
	 */
	private static String txtMainSearch = "";

	public AdapterForSong adapterSong;
	public AdapterForSongSmall adapterSongSmall;

	public class AdapterForSong extends BaseAdapter {

		Handler hUpdateAdapterSong;
		Runnable rUpdateAdapterSong;
		
		private void setImageRowSongThreadJob(int iPositionSong) {
			Load.setLog("PlayerDreams::OpenFldr", "setImageRowArtist");
			try {
				ServiceFolderPlayer.rowSong.get(iPositionSong)
						.setCacheSmall(Load.getCacheSmallForAbsolutePuth(ServiceFolderPlayer.rowSong.get(iPositionSong).getAbsolutePath()));
			
				File fImageBitmap = new File(ServiceFolderPlayer.rowSong.get(iPositionSong)
						.getCacheSmall());

				// The small thumbnail is built only when its file is missing. An existing one is
				// reused as is.
				if (!fImageBitmap.exists()) {
					String strImageSong = ServiceFolderPlayer.rowSong.get(iPositionSong)
							.getCache();
					
					Bitmap bitmap = null;
					if (strImageSong.length() > 0) {
						File fImageBitmapLarge = new File(strImageSong);
						// An empty large cover is deleted, and both caches are set to "null" so
						// later passes skip this row.
						if(fImageBitmapLarge.length() == 0){
							fImageBitmapLarge.delete();
							ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
							ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
							return;
						}
						else {
							BitmapFactory.Options o = new BitmapFactory.Options();
							o.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(new FileInputStream(ServiceFolderPlayer.rowSong.get(iPositionSong).getCache()), null, o);

							int scale = 1;
							// Halves the decode until both sides drop below twice SCREEN_IMG_TYPE
							// (110). A 500x400 cover gives scale 8 (62x50). The power of two goes
							// straight into inSampleSize.
							while ((o.outWidth / scale >= SCREEN_IMG_TYPE * 2)
									| (o.outHeight / scale >= SCREEN_IMG_TYPE * 2)) {
								scale *= 2;
							}
							o.inJustDecodeBounds = false;
							o.inSampleSize = scale;
							o.inPurgeable = true;

							// Scale the cover towards SCREEN_IMG_TYPE and then crop its center
							int nX = o.outWidth, nY = o.outHeight;

							// The ratio is kept in integer percent, so sizes are approximate. A
							// 500x400 cover becomes 55x44 here, then 68x55 below, so the shorter
							// side ends at SCREEN_IMG_TYPE and the longer one is at least that.
							if (nX > SCREEN_IMG_TYPE) {
								int nW = 100 * nX / SCREEN_IMG_TYPE;
								nX = SCREEN_IMG_TYPE;
								nY = 100 * nY / nW;
							}
							if (nY > SCREEN_IMG_TYPE) {
								int nH = 100 * nY / SCREEN_IMG_TYPE;
								nY = SCREEN_IMG_TYPE;
								nX = 100 * nX / nH;
							}

							if (nX < SCREEN_IMG_TYPE) {
								int nW = 100 * nX / SCREEN_IMG_TYPE;
								nX = SCREEN_IMG_TYPE;
								nY = 100 * nY / nW;
							}
							if (nY < SCREEN_IMG_TYPE) {
								int nH = 100 * nY / SCREEN_IMG_TYPE;
								nY = SCREEN_IMG_TYPE;
								nX = 100 * nX / nH;
							}

							// Crops the centre to a square of SCREEN_IMG_TYPE. For 68x55 the
							// window starts at x=6 with width 55, and the two checks keep the
							// window inside the scaled size.
							int nFirstX = 0, nFirstY = 0, nSecondX = nX, nSecondY = nY;

							if (nX > SCREEN_IMG_TYPE) {
								nFirstX = (nX - SCREEN_IMG_TYPE) / 2;
								nSecondX = SCREEN_IMG_TYPE;
								if (nFirstX + nSecondX > nX) {
									nFirstX = nX - SCREEN_IMG_TYPE;
								}
								if (nFirstX < 0) {
									nSecondX = nX;
									nFirstX = 0;
								}
							}
							if (nY > SCREEN_IMG_TYPE) {
								nFirstY = (nY - SCREEN_IMG_TYPE) / 2;
								nSecondY = SCREEN_IMG_TYPE;
								if (nFirstY + nSecondY > nY) {
									nFirstY = nY - SCREEN_IMG_TYPE;
								}
								if (nFirstY < 0) {
									nSecondY = nY;
									nFirstY = 0;
								}
							}

							bitmap = BitmapFactory.decodeFile(ServiceFolderPlayer.rowSong.get(iPositionSong).getCache(),
									o);

							bitmap = Bitmap.createScaledBitmap(bitmap, nX,
									nY, true);
							bitmap = Bitmap.createBitmap(bitmap, nFirstX,
									nFirstY, nSecondX, nSecondY);

							bitmap.compress(
									Bitmap.CompressFormat.JPEG,
									80,
									new FileOutputStream(fImageBitmap
											.getAbsolutePath()));

							Load.setLogGGC("PlayerDreams::OpenFldr",
									"startGC::OpenFolder::27");
							Load.startGC();

						}
					} else {
						ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
						ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
					}
				}
			} catch (NullPointerException e) {
				try{
					new File(ServiceFolderPlayer.rowSong.get(iPositionSong)
						.getCache()).delete();
				}
				catch(Exception e2){
				}
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
				}
				catch(Exception e3){
				}
			}
			catch(FileNotFoundException e){	
				try{
					new File(ServiceFolderPlayer.rowSong.get(iPositionSong)
						.getCache()).delete();
				}
				catch(Exception e2){
				}
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
				}
				catch(Exception e3){
				}
			} catch (Exception e) {
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
				}
				catch(Exception e2){
				}
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
				}
				catch(Exception e2){
				}
			} catch (OutOfMemoryError e) {
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
					Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::28");
					Load.startGC();
				}
				catch(Exception e2){
				}
			}
			// Debounces the list refresh: each finished thumbnail cancels the pending refresh and
			// reposts it. A burst of thumbnails causes one notify about a second after the last.
			if(OpenFolder.getInstance() != null) {
				if(OpenFolder.getInstance().adapterSong != null){
					try{
						OpenFolder.getInstance().adapterSong.hUpdateAdapterSong.removeCallbacks(OpenFolder.getInstance().adapterSong.rUpdateAdapterSong);
					}
					catch(Exception e2){
						e2.printStackTrace();
					}
					catch(Error e2){
						e2.printStackTrace();
					}
					try{
						OpenFolder.getInstance().adapterSong.hUpdateAdapterSong.postDelayed(OpenFolder.getInstance().adapterSong.rUpdateAdapterSong, 1000);
					}
					catch(Exception e2){
						e2.printStackTrace();
					}
					catch(Error e2){
						e2.printStackTrace();
					}
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			LinearLayout layoutText;
			LinearLayout layoutCheck;
			RelativeLayout layoutTextBig;
			RelativeLayout layoutTextSmall;
			TextView txtName;
			TextView txtNew;
			TextView txtFileName;
			TextView txtTime;

			ImageView imgTypeFolder;
			ImageView imgChecked;
		}
	}

	private class goForLVSongThread implements Runnable {

		String absolutePathForPlay;
		int iSize;

		/**
		 * Takes a snapshot of the playing path and the list size. The scan compares against this
		 * snapshot, and if the list shrank since then, get throws and the Throwable catch ends the
		 * scan.
		 */
		public goForLVSongThread() {
			Load.setLog("PlayerDreams::OpenFldr", "goForLVSongThread");
			try {
				absolutePathForPlay = ServiceFolderPlayer.absolutePathForPlay;
				iSize = ServiceFolderPlayer.rowSong.size();
			} catch (Throwable a) {
				a.printStackTrace();
			}
		}

		@Override
		public void run() {
			try {
				Thread.currentThread().setName("goForLVSongThread");
			} catch (Throwable a) {
				a.printStackTrace();
			}
			Load.setLog("PlayerDreams::OpenFldr", "goForLVSongThread");
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				if (ServiceFolderPlayer.rowSong == null
						|| ServiceFolderPlayer.absolutePathForPlay == null
						|| ServiceFolderPlayer.rowSong.size() <= 0
						|| ServiceFolderPlayer.absolutePathForPlay.length() <= 0)
					return;

				for (int i = 0; i < iSize; i++) {

					// Case-insensitive path match. The first matching row is selected.
					if (ServiceFolderPlayer.rowSong.get(i).absolutePath.equalsIgnoreCase(absolutePathForPlay)) {
						lvSongSelection(i);
						break;
					}
				}
			} catch (Throwable a) {
				a.printStackTrace();
			}
		}
	}

	public class newSearchAsyncTask extends
			AsyncTask<Integer, RowSong, Boolean> {

		private String nowTextSearch;
		private int ID_ASYNC;
		Context context;
		private ArrayList<String> rowListIsset;

		public newSearchAsyncTask(Context context, int ID_ASYNC) {
			super();
			this.nowTextSearch = "";
			this.rowListIsset = new ArrayList<String>();
			this.context = context;

			this.ID_ASYNC = ID_ASYNC;
		}

		@Override
		protected void onPreExecute() {
			// The text is read once on the UI thread, so later edits don't change a running
			// search.
			nowTextSearch = txtMainSearch.toLowerCase();
		}

		@Override
		protected Boolean doInBackground(Integer... nomer) {
			try {
				Thread.currentThread().setName("newSearchAsyncTask");
			} catch (Throwable a) {
				a.printStackTrace();
			}
			// ID_ASYNC marks this search. Once getNowIDAsync() moves on, a newer search owns the
			// list, and this task stops at every check without publishing more rows.
			if(getNowIDAsync() != ID_ASYNC){
				return null;
			}
			try {
				DBMediaFiles dbMediaFiles = null;
				SQLiteDatabase db = null;
				Cursor c = null;

				try {
					dbMediaFiles = new DBMediaFiles(context);
					db = dbMediaFiles.getReadableDatabase();
					// The text is wrapped in % on both sides and compared in lower case. An empty
					// text matches every row, and a % or _ typed by the user acts as a wildcard.
					String likeSearch = "%" + nowTextSearch + "%";
					c = db.query(
							"mediafiles",
							null,
							"LOWER(path)LIKE ? OR LOWER(artist)LIKE ? OR LOWER(album)LIKE ? OR LOWER(title)LIKE ?",
							new String[] { likeSearch, likeSearch, likeSearch, likeSearch }, null, null,
							null);
					if (c != null) {
						if (c.getCount() > 0) {
							while (c.moveToNext()) {
								try{
									if(getNowIDAsync() == ID_ASYNC){
										
									}
									else{
										return null;
									}
									File fSongForResult = new File(c.getString(c.getColumnIndex("path")));
									boolean isSetForAdapter = false;
									// The de-duplication key is parent plus name, with no
									// separator, compared ignoring case. It is shared by the
									// database and MediaStore passes, so a file found by both is
									// shown once. A key is looked up only when the file exists, so
									// missing files are always published.
									String patchCheckForAdapter = fSongForResult.getParent() + fSongForResult.getName();
									if(fSongForResult.exists()){
										try {
											if(rowListIsset != null) {
												if(rowListIsset.size() > 0 )
													for(int index = 0; index < rowListIsset.size(); index++) {
														if(rowListIsset.get(index).equalsIgnoreCase(patchCheckForAdapter)) {
															isSetForAdapter = true;
														}
													}
											}
								        } catch (Throwable a) {
								            a.printStackTrace();
								        }
									}
								    if(!isSetForAdapter){										
								    	rowListIsset.add(patchCheckForAdapter);

										publishProgress(new RowSong(c.getInt(c.getColumnIndex("_id")), c
												.getString(c.getColumnIndex("title")), c.getString(c
												.getColumnIndex("artist")), c.getString(c
												.getColumnIndex("album")), String.valueOf(c.getInt(c
												.getColumnIndex("time"))), c.getString(c
												.getColumnIndex("path")), c.getString(c
												.getColumnIndex("name")), "", c.getString(c
												.getColumnIndex("bitrate")), false));
								
								    }
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes the cursor, then the database, then the helper. Each close is guarded
					// so one failure still lets the rest run.
					if (c != null && !c.isClosed()) {
						try {
							c.close();
						} catch (Exception e) {
						}
					}
					if (db != null) {
						try {
							db.close();
						} catch (Exception e) {
						}
					}
					if (dbMediaFiles != null) {
						try {
							dbMediaFiles.close();
						} catch (Exception e) {
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			try {
				Cursor mCursor = null;
				try {
					mCursor = context.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
							null, null, null);
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							while (mCursor.moveToNext()) {
								// The MediaStore pass is skipped for an empty search text, which
								// the database pass already returned in full.
								if (getNowIDAsync() != ID_ASYNC
										| (nowTextSearch.length() == 0)) {
									if (mCursor != null)
										mCursor.close();
									return null;
								}
								String mStrTITLE, mStrArtist, mStrAlbum, mStrFileName;
								
								mStrTITLE = Load
										.getCP1251ToUTF8(mCursor.getString(mCursor
												.getColumnIndex(MediaStore.Audio.Media.TITLE)));
								mStrArtist = Load
										.getCP1251ToUTF8(mCursor.getString(mCursor
												.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
								mStrAlbum = Load
										.getCP1251ToUTF8(mCursor.getString(mCursor
												.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
								mStrFileName = Load.getCP1251ToUTF8(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

								if((mStrTITLE.toLowerCase().indexOf(nowTextSearch) >= 0) 
										| (mStrArtist.toLowerCase().indexOf(nowTextSearch) >= 0) 
										| (mStrAlbum.toLowerCase().indexOf(nowTextSearch) >= 0) 
										| (mStrFileName.toLowerCase().indexOf(nowTextSearch) >= 0)){
									if(getNowIDAsync() == ID_ASYNC){
										try{
											File fSongForResult = new File(mStrFileName);
											
											boolean isSetForAdapter = false;
											String patchCheckForAdapter = fSongForResult.getParent() + fSongForResult.getName();
											if(fSongForResult.exists()){
												try {
													if(rowListIsset != null) {
														if(rowListIsset.size() > 0 )
															for(int index = 0; index < rowListIsset.size(); index++) {
																if(rowListIsset.get(index).equalsIgnoreCase(patchCheckForAdapter)) {
																	isSetForAdapter = true;
																}
															}
													}
										        } catch (Throwable a) {
										            a.printStackTrace();
										        }
											}
											
										    if(!isSetForAdapter){										
										    	rowListIsset.add(patchCheckForAdapter);
										    	
										    	// MediaStore rows carry id 0 and an empty time, and
										    	// their large cache path is derived from the file
										    	// path.
										    	publishProgress(new RowSong(0, mStrTITLE, mStrArtist, mStrAlbum, "", mStrFileName, mStrTITLE, Load.getCacheForAbsolutePuth(mStrFileName), "", false));
												
										    }
										}
										catch(Throwable e){
											e.printStackTrace();
										}
									}
									else{
										if (mCursor != null)
											mCursor.close();
										return null;
									}
								}
							}
						}
					} 
				} catch (Exception exec) {
				} catch (OutOfMemoryError e) {
					// The cursor is nulled after closing so the finally block doesn't close it a
					// second time.
					if (mCursor != null) {
						mCursor.close();
						mCursor = null;
					}
				}
				finally {
					if (mCursor != null)
						mCursor.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(RowSong... progress) {
			// Runs on the UI thread. A stale task doesn't touch the shared list. Each
			// publishProgress sends one row, so only progress[0] is used.
			if(getNowIDAsync() == ID_ASYNC){
				if(progress == null){
					return ;
				}
				try{
					if(progress.length > 0){
						ServiceFolderPlayer.rowSong.add(progress[0]);
						if(getInstance() != null)
							if(getInstance().adapterSong != null)
								getInstance().adapterSong.notifyDataSetChanged();
						
						if(getInstance() != null)
							if(getInstance().adapterSongSmall != null)
								getInstance().adapterSongSmall.notifyDataSetChanged();
					}
				}
				catch (Throwable a) {
					a.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(rowListIsset != null) {
					rowListIsset.clear();
				}
				rowListIsset = null;
			} catch (Throwable a) {
				a.printStackTrace();
			}
			
			if(getNowIDAsync() == ID_ASYNC ){
				if(ServiceFolderPlayer.rowSong != null) {
					ServiceFolderPlayer.rowSong.size();
				}
			}
		}
	}
	
	private class asyncRowSongCurrentFiles extends AsyncTask<Boolean, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... nomer) {
			try {
				Thread.currentThread().setName("asyncRowSongCurrentFiles");
			} catch (Throwable a) {
				a.printStackTrace();
			}
			Load.setLog("PlayerDreams::OpenFldr", "asyncRowSongCurrentFiles");
			try {
				if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0) {
					// The size is re-read each turn and checked again below, because the list can
					// change while this runs. Load.isStopAsyncFolder ends the pass early, and a
					// failing row is skipped.
					for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
						try{
							if(Load.isStopAsyncFolder) {
								return null;
							}
							if(i >= ServiceFolderPlayer.rowSong.size()) {
								return null;
							}
							if(isCurrentFileChecked(ServiceFolderPlayer.rowSong.get(i).getAbsolutePath())){
								ServiceFolderPlayer.rowSong.get(i).setChecked(true);
							}
							else{
								ServiceFolderPlayer.rowSong.get(i).setChecked(false);
							}
						}
						catch(Exception e){
							
						}
					}
				}
			}
			catch(Exception e){
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Both adapters are refreshed once, after all check marks are set.
			try {
				if(adapterSong!=null)
					adapterSong.notifyDataSetChanged();
				if(adapterSongSmall!=null)
					adapterSongSmall.notifyDataSetChanged();
			}
			catch (Exception e) {
				
			}
		}
	}

}
