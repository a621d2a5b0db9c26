package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Load extends Activity {




	static public boolean prefGlobalShowImage = true;
	static public int prefEndPlayListTime = 0;
	/**
	 * Generation counter for tag runs. Each new tagInfoAutoStartThread increments it and keeps its
	 * own copy, so any older run that sees a larger value stops.
	 */
	volatile static int id_asyncTagInfoAutoStart = 0;
	/**
	 * While true, AsyncTaskImageLoadOfMain holds back the next per-track load and polls again
	 * about 1.1 s later.
	 */
	static boolean boolTurnImageLoadOfNetOne = false;

	private static Thread tagInfoAutoStartThread;

	public static class AsyncTaskImageLoadOfMain extends AsyncTask<Integer, Void, String> {

		final List<Integer> turnForImageLoad = new ArrayList<Integer>();
		Context ctx;
		/**
		 * The indices are copied, so later changes to the caller's list do not affect this pass.
		 */
		public AsyncTaskImageLoadOfMain(Context ctx, List<Integer> turn) {
			setLog("PlayerDreams::Load", "AsyncTaskImageLoadOfMain");

			this.ctx = ctx;
			try {
				for (int i = 0; i < turn.size(); i++)
					turnForImageLoad.add(turn.get(i));

			} catch (Exception e) { }				

		}

		@Override
		protected String doInBackground(Integer... args) {
			try{
				Thread.currentThread().setName("AsyncTaskImageLoadOfMain");
			}catch(Throwable err){}

			try {
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (InterruptedException e) { }


			try {

				if( 	Load.getWriteSDCard() 
						&& ServiceMainPlayer.rowMainList != null
						&& ServiceMainPlayer.rowMainList.size() > 0
						&& turnForImageLoad != null
						&& turnForImageLoad.size() > 0 ){


					int k = 0;
					int u = 0;
					// Starts at most one AsyncTaskImageLoadOfNetOne per pass, each at least 100 ms
					// apart, and only while no single load is running.
					while( k < turnForImageLoad.size()){
						try {
							TimeUnit.MILLISECONDS.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}


						// wait while a single network image load is in progress
						if( Load.boolTurnImageLoadOfNetOne ){
							try{
								TimeUnit.MILLISECONDS.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						else{

							if(  k < turnForImageLoad.size() ){
								new AsyncTaskImageLoadOfNetOne(this.ctx, true).executeOnExecutor
								(AsyncTask.THREAD_POOL_EXECUTOR, turnForImageLoad.get(k) );	
							}
							else
								k = turnForImageLoad.size();
							k++;
						}


						u++;

						// Caps the loop at 501 passes. Indices not reached by then are never
						// loaded, and a busy flag can stretch the run to roughly 9 minutes.
						if( u > 500 )
							k = turnForImageLoad.size();

					}//while

				}//если есть треки
			} catch (Exception err) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				updateAdapter();
			}catch(Exception err){} 

		}

	}


	public static class AsyncTaskImageLoadOfNet extends AsyncTask<Integer, Void, String> {

		List<Integer> turn = new ArrayList<Integer>();
		Context ctx;

		public AsyncTaskImageLoadOfNet(Context ctx) {
			setLog("PlayerDreams::Load", "AsyncTaskImageLoadOfNet");
			this.ctx = ctx;



		}

		@Override
		protected String doInBackground(Integer... args) {
			try{
				Thread.currentThread().setName("AsyncTaskImageLoadOfNet");
			}catch(Throwable err){}

			try {
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			if( Load.getWriteSDCard()
					&& ServiceMainPlayer.rowMainList != null
					&& ServiceMainPlayer.rowMainList.size() > 0 ){

				// Queues only rows whose cache is null. Rows with an empty cache string are not
				// queued here, although the tag run treats them as missing.
				for (int i = 0; i < ServiceMainPlayer.rowMainList
						.size(); i++) {

					if( i >= ServiceMainPlayer.rowMainList
							.size() ){
						return null;
					}


					if( ServiceMainPlayer.rowMainList
							.get(i).getCache() == null ){

						turn.add(i);
					}

				}
			}//если есть треки





			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread with the collected indices, which may be empty.
			updateImageLoadTurn(this.ctx, turn);
		}
	}




	public static class createDirAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

		public createDirAsynk() {
			setLog("PlayerDreams::Load", "createDirAsynk");

		}

		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			try{
				Thread.currentThread().setName("createDirAsynk");
			}catch(Throwable err){}

			// Six 500 ms sleeps delay directory creation by 3 s in total.
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}
			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception err) {
			}


			try {

				File dir = null;

				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.cysavik.player/cache");
				if(!dir.exists())
					dir.mkdirs();

				dir = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" );
				if(!dir.exists())
					dir.mkdirs();

				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.cysavik.player/cache/cloud");
				if(!dir.exists())
					dir.mkdirs();

				dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.cysavik.player/settings");
				if(!dir.exists())
					dir.mkdirs();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) { }
	}






	static private class tagInfoAutoStartThread implements Runnable {

		Context context = null;
		Handler tagInfoAutoStartHandler;
		Handler tagInfoAutoStartUpdateHandler;
		int id = 0;

		public tagInfoAutoStartThread(Context context, Handler handler, Handler handlerUpdate) {
			setLog("PlayerDreams::Load", "tagInfoAutoStartThread");

			this.context = new WeakReference<Context>(context).get();
			tagInfoAutoStartHandler = handler;
			tagInfoAutoStartUpdateHandler = handlerUpdate;

			id_asyncTagInfoAutoStart++;
			id = id_asyncTagInfoAutoStart;


			// Readers see 0 until this run finishes and publishes its total.
			prefEndPlayListTime = 0;

		}

		public void run() {
			try{
				Thread.currentThread().setName("tagInfoAutoStartThread");
			}catch(Throwable err){}



			setLog("PlayerDreams::Load", "tagInfoAutoStartThread");


			File file = null;

			try{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// A newer run started before this one got a thread, so it quits before opening the
				// database.
				if( id < id_asyncTagInfoAutoStart ){
					return;
				}
				DBMediaFiles db = new DBMediaFiles(context);
				SQLiteDatabase sqdb = null;
				// total play time of the tagged tracks
				int offset = 0;
				try {

					sqdb = db.getReadableDatabase();
					if( sqdb != null ){

						Cursor cursor = null;

						try {

							for(int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++){

								// a newer run has started: stop this one
								if(id < id_asyncTagInfoAutoStart){

									// Both handles are closed before leaving, because the closes
									// after the loop are skipped on this path.
									if( sqdb != null ){
										try {
											sqdb.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if( db != null ){
										try {
											db.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									return;
								}


								try {

									// Rows tagged earlier are skipped, so their time is not added
									// to the total. The total only covers rows tagged in this run.
									if( ServiceMainPlayer.rowMainList.get(i).isTAGBool )
										continue;
									file = new File(ServiceMainPlayer.rowMainList.get(i).absolutePath);
									try{
										// Fills the cache path from disk when it is null or an
										// empty string, but only if a cached file exists.
										if( prefGlobalShowImage
												&& ( ServiceMainPlayer.rowMainList.get(i).getCache() == null
												|| ServiceMainPlayer.rowMainList.get(i).getCache() != null
												&& ServiceMainPlayer.rowMainList.get(i).getCache().length() == 0)) {
											File fileCache = 
													new File( getCacheForAbsolutePuth( ServiceMainPlayer.rowMainList.get(i).absolutePath ) );
											if( fileCache.exists() ){
												ServiceMainPlayer.rowMainList.get(i).setCache( fileCache.getAbsolutePath() );
											}
										}
									}catch(Exception err){err.printStackTrace();}

									try{
										// Matches on file name plus byte length, so a renamed or
										// resized file gets no tags. Apostrophes are doubled for
										// the SQL literal: Don't.mp3 becomes 'Don''t.mp3'.
										cursor = sqdb.query("mediafiles", null, "name='" + file.getName().replace("'", "''")
												+ "'" + " AND " + "length=" + file.length() + "", null, null, null, null);

										if ( cursor != null && cursor.getCount() > 0) {

											cursor.moveToFirst();

											ServiceMainPlayer.rowMainList.get(i).setIsTAG(true);

											// Runs of whitespace are collapsed, so "A   B "
											// becomes "A B".
											ServiceMainPlayer.rowMainList.get(i).setTagName(cursor.getString(cursor.getColumnIndex("title"))
													.replaceAll("[\\s]{2,}", " ")
													.trim());
											ServiceMainPlayer.rowMainList.get(i).setTagAlbum(cursor.getString(cursor.getColumnIndex("album")));
											ServiceMainPlayer.rowMainList.get(i).setTagArtist(cursor.getString(cursor.getColumnIndex("artist")));
											ServiceMainPlayer.rowMainList.get(i).setTime(getTimeFormatHour(cursor.getInt(cursor.getColumnIndex("time"))));
											ServiceMainPlayer.rowMainList.get(i).allTime = cursor.getInt(cursor.getColumnIndex("time"));

											ServiceMainPlayer.rowMainList.get(i).bitrate = cursor.getString(cursor.getColumnIndex("bitrate")) ;
											ServiceMainPlayer.rowMainList.get(i).currentTime = getDBCurrentTime(context, ServiceMainPlayer.rowMainList.get(i).absolutePath );

											offset += cursor.getInt(cursor.getColumnIndex("time"));


											if( this.tagInfoAutoStartUpdateHandler != null )
												this.tagInfoAutoStartUpdateHandler.sendMessage(
														this.tagInfoAutoStartUpdateHandler.obtainMessage(1, i, id, ServiceMainPlayer.rowMainList.get(i)));


											// Clearing the handler means at most one per-row
											// message is sent per run, for the first row tagged.
											tagInfoAutoStartUpdateHandler = null;

										}
									}catch(Exception err){err.printStackTrace();}


									try{
										if( cursor != null )
											cursor.close();
									}catch(Exception err){err.printStackTrace();}


								}catch(Exception err){
									err.printStackTrace();
								}

							}

						} catch (Exception err) {
							err.printStackTrace();
						}

						try {
							if( sqdb != null )
								sqdb.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}//sqdb != null
				}
				catch (Exception err) {
					err.printStackTrace();
				}

				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				prefEndPlayListTime = offset;

				if( tagInfoAutoStartHandler != null )
					tagInfoAutoStartHandler.sendMessage(tagInfoAutoStartHandler.obtainMessage(1, id ));

				tagInfoAutoStartHandler = null;
				context = null;

			}catch(Throwable err){err.printStackTrace();}
		}
	}








}
