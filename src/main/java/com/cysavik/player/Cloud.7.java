package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Holds the shared state for the three loader tasks. Rows go into rowCloud only through
 * onProgressUpdate on the UI thread, and rows are appended but never cleared here.
 */
public class Cloud extends Activity {
	
	static boolean isEndNewMusic = false;
	private static ListView lvSong;
	/**
	 * Starts at -1 so that the first increment in a loader gives page 0.
	 */
	static int ID_PAGE = -1;
	private static ProgressBar barCircle;
	static String newPath = "";
	public static AdapterForSong adapterSong = null;

	static boolean isNewSelectDigAsuncTask = false;
	static boolean isNewSelectDigAsuncTaskStop = false;
	static boolean isNewSelectPopulareAsuncTask = false;
	static boolean isNewSelectPopulareAsuncTaskStop = false;
	static boolean isNewSelectFavoriteAsuncTask = false;
	static boolean isNewSelectFavoriteAsuncTaskStop = false;
	
	public static ArrayList<RowCloud> rowCloud;
	
	
	
	/******************************************************************************/
	/**************** поток который обрабатывает избранное *****************/
	public static class NewSelectFavoriteAsuncTask extends AsyncTask<Boolean, String, Boolean >{
		Context context;
		public NewSelectFavoriteAsuncTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The busy flag is set and the stop flag cleared on the UI thread before the
			// background work starts, so a stop request left over from an earlier run cannot end
			// this one.
			isNewSelectFavoriteAsuncTask = true;
			isNewSelectFavoriteAsuncTaskStop = false;
			
			try{
				// The list is created on first use so that onProgressUpdate always has somewhere
				// to add rows.
				if(rowCloud == null)
					rowCloud = new ArrayList<RowCloud>();
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.VISIBLE);
			}catch(Exception e){}
		}//END onPreExecute()
		
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try{
				Thread.currentThread().setName("NewSelectFavoriteAsuncTask");
			}catch(Throwable e){}
			
			DBCloudFavorite po = null;
			Cursor cu = null;
			SQLiteDatabase db = null;
			try{
				po = new DBCloudFavorite(context);//создаем объект
				
				/******************** Пытаемся вызвать базу данных ***********************/
				try {
					// If the database cannot be opened, the helper is closed and the task ends
					// without adding rows.
					db = po.getWritableDatabase();
				}catch (SQLiteException e) {
					po.close();
				}
				/*************************************************************************/
				
				if(db == null)
					return null;
				
				
				/***********************************************************************/
				try{
					cu = db.query("cloudfavorite", null, null, null, null, null, "_id");
				}catch(Exception e){
				}
				
				/******************************************************************/
				try{
					
					if(cu != null && cu.getCount()>0)
					while(cu.moveToNext())
	                {
						// On a stop request, the cursor, the database and the helper are all
						// closed before the early return.
						if(isNewSelectFavoriteAsuncTaskStop){
							if(cu != null)
								cu.close();
							cu = null;
							
							if(db != null)
								db.close();
							db = null;
							
							try{
								po.close();
							}catch(Exception e){}
							
							return null;
						}
						
						// The pair is sent as name, then url, which is the order onProgressUpdate
						// reads.
						String arrTitle[] = {cu.getString(cu.getColumnIndex("name")), cu.getString(cu.getColumnIndex("url"))};
						publishProgress(arrTitle);
	                }
					
					if(cu != null)
						cu.close();
					cu = null;
					
					if(db != null)
						db.close();
					db = null;
					
					
					try{
						po.close();
						return null;
					}catch(Exception e){}
					
				}catch(Exception e){}
				
				
				try{
					if(cu != null)
						cu.close();
					
					if(db != null)
						db.close();
					
					po.close();
				}catch(Exception e){}
				
				
			}catch(Exception e){}catch(OutOfMemoryError e){}
			
			return null;
		}//END doInBackground(Boolean params)
		
		
		@Override
		protected void onProgressUpdate(String... values) {
			try{
				// A row needs both a name and a url. Rows with an empty name are dropped.
				if(values == null || values.length <= 1 || values[0].length() <= 0)
					return;
				
				rowCloud.add(new RowCloud(values[0],values[1]));
			}catch(Exception e){e.printStackTrace(); return;}
			
			try{
				// Urls under /mnt are local files, so the row is marked as already complete with
				// that file.
				if(values[1].length() > 0 && values[1].startsWith("/mnt")){
					rowCloud.get(rowCloud.size()-1).setFileComplite(new File(values[1]));
				}
			}catch(Exception e){}
			
			try{
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
		}//END onProgressUpdate(String... values)
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			isNewSelectFavoriteAsuncTask = false;
			try{
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
			
			 
			try{
				// When the last visible item reaches the end of the list, more entries are loaded.
				// The isNewSelectDigAsuncTask check keeps a second loader from starting while one
				// runs.
				if(lvSong.getLastVisiblePosition() >= rowCloud.size()-1){
					newSelectDigAsuncTask asyncTask = new newSelectDigAsuncTask(context);
					if(!isNewSelectDigAsuncTask)
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
				}
			}catch(Exception | Error e){}
			
			
			try{
				barCircle.setVisibility(View.INVISIBLE);
			}catch(Exception e){}
		}//END onPostExecute(Boolean result)
		

	}//END NewSelectFavoriteAsuncTask
	/******************************************************************************/
	
	
	
	
	
	/******************************************************************************/
	/**************** поток который обрабатывает популярное *****************/
	public static class newSelectPopulareAsuncTask extends AsyncTask<Boolean, String, Boolean >{
		Context context;
		public newSelectPopulareAsuncTask(Context context){
			this.context = context;
		}
		
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isNewSelectPopulareAsuncTask = true;
			isNewSelectPopulareAsuncTaskStop = false;
			
			try{
				if(rowCloud == null)
					rowCloud = new ArrayList<RowCloud>();
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.VISIBLE);
			}catch(Exception e){}
		}//END onPreExecute()
		
		
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			
			try{
				Thread.currentThread().setName("newSelectPopulareAsuncTask");
			}catch(Throwable e){}
			
			// Each run advances the shared page counter, so the first run requests "?p=0" and the
			// next requests "?p=1".
			ID_PAGE++;
			
			
			byte buf[] = new byte[1024*100];
			String strHTML = "";
			
			try {
		        URL url = new URL(newPath + "?p="+String.valueOf(ID_PAGE));
		        
		        /** создаем соединение */
		        URLConnection yc = url.openConnection();
		        yc.connect(); 
		        
		        /** Задаем таймаут чтения */
		        yc.setReadTimeout(1000*30);
		        
		        /** Задаем таймаут подключения */
		        yc.setConnectTimeout(1000*15);
		        
		        /** Получаем входящий поток данных */
		        InputStream input = new BufferedInputStream(yc.getInputStream());
		        
		        int len1 = 0, index = 0;
		        while  ((len1 = input.read()) != -1) {
		        	
		        	// The stop flag is checked on every byte read, so a stop request ends the
		        	// download promptly. Returning null still lets onPostExecute clear the busy
		        	// flag and hide the progress bar.
		        	if(isNewSelectPopulareAsuncTaskStop){
		        		input.close();
		            	return null;
		        	}
		        	
		            buf[index] = (byte)len1;
		            index++;
		           
		            // The response is gathered in 100 KB chunks, and each chunk is appended to the
		            // text when it fills.
		            if(index >= buf.length){
		            	//Собираем кусочек HTML-кода в строку
		            	strHTML += new String(buf);
			            buf = new byte[1024*100];
			            index = 0;
		            }
                }
		        
		        // Appends the last, partly filled chunk.
		        if(index>0){
	            	strHTML += new String(buf);
                }
                
                /** Закрываем поток */
                input.close();
                
		    } catch (IOException e) {
		    	e.printStackTrace();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    } catch (OutOfMemoryError e) {
		    }
			
			//Переходим к парсингу
			try{
				if(strHTML.length()>0){
					boolean isEnd = false;
					int id = 0;
					String strFind = "download_url";
					while(!isEnd){
						if(isNewSelectPopulareAsuncTaskStop)
							return null;
						
						id = strHTML.indexOf(strFind, id);
						
						if(id >= 0){
							// Moves past the key and the two characters after it, so the next
							// double quote found is the one that opens the link value.
							id += strFind.length()+2;
							
							int id2 = strHTML.indexOf("\"", id);
							if(id2 >= 0){
								id2 += 1;
								int id3 = strHTML.indexOf("\"", id2);
								if(id3 > 0){
									String link = strHTML.substring(id2, id3);
									String strTitle = link;
									
									int indSlash = link.lastIndexOf("/");
									
									int indFind = link.lastIndexOf(".");
									
									if(indSlash >= 0){
										// The title is the file name between the last slash and
										// the last dot, with underscores turned into spaces. For
										// example, ".../My_Song.mp3" becomes "My Song". With no
										// dot it keeps the whole tail.
										if(indFind > 0)
											strTitle = link.substring(indSlash+1, indFind).replace("_", " ");
										else
											strTitle = link.substring(indSlash+1).replace("_", " ");
									}
									
									String arrTitle[] = {strTitle, link};
									publishProgress(arrTitle);
									
									// Resumes the search after the closing quote, so each link is
									// reported once and the loop ends when no key is left.
									id = id3;
								}
							}
						}else
							isEnd = true;
					}
					
				}else
					isEndNewMusic = true;
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return null;
			
		}//END doInBackground(Boolean params)
		
		
		@Override
		protected void onProgressUpdate(String... values) {
			try{
				if(values != null && values.length>0)
					if(values[0].length()>0){
						rowCloud.add(new RowCloud(values[0],values[1]));
					}
			}catch(Exception e){e.printStackTrace(); return;}
			
			try{
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
		}//END onProgressUpdate(String... values)
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				isNewSelectPopulareAsuncTask = false;
				try{
					adapterSong.notifyDataSetChanged();
				}catch(Exception e){}
				
				 
				// Same end-of-list check as the favorites task, chaining into the paged loader.
				if(lvSong.getLastVisiblePosition() >= rowCloud.size()-1){
					newSelectDigAsuncTask asyncTask = new newSelectDigAsuncTask(context);
					if(!isNewSelectDigAsuncTask)
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
				}
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.INVISIBLE);
			}catch(Exception e){}
		}//END onPostExecute(Boolean result)
		

	}//END newSelectPopulareAsuncTask
	/******************************************************************************/
	
	
	
	/******************************************************************************/
	/*************** поток который обрабатывает новинки ****************/
	public static class newSelectDigAsuncTask extends AsyncTask<Boolean, String, Boolean >{
		Context context;
		public newSelectDigAsuncTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isNewSelectDigAsuncTask = true;
			isNewSelectDigAsuncTaskStop = false;
			
			try{
				if(rowCloud == null)
					rowCloud = new ArrayList<RowCloud>();
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.VISIBLE);
			}catch(Exception e){}
		}//END onPreExecute()
		
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			
			try{
				Thread.currentThread().setName("newSelectDigAsuncTask");
			}catch(Throwable e){}
			
			/** Страницы запрашиваются смещением по 10 записей */
			
			try{
				// Each run fetches two consecutive pages, advancing ID_PAGE twice.
				for(int i=0; i<2; i++){
					byte buf[] = new byte[1024*100];
					String strHTML = "";
					
					ID_PAGE++;
					
					String newPath = Cloud.newPath;
					// Pages are requested in steps of 10 records. ID_PAGE 0 uses the bare path,
					// and ID_PAGE 3 adds "?offset=30".
					if(ID_PAGE > 0){
						newPath += "?offset="+String.valueOf(ID_PAGE*10);
					}
					
					try {
				        URL url = new URL(newPath);
				        
				        /** создаем соединение */
				        URLConnection yc = url.openConnection();
				        
				        /** Задаем таймаут чтения */
				        yc.setReadTimeout(1000*30);
				        
				        /** Задаем таймаут подключения */
				        yc.setConnectTimeout(1000*15);
				        yc.connect(); 
				        
				        /** Получаем входящий поток данных */
				        InputStream input = new BufferedInputStream(yc.getInputStream());
				        
				        int len1 = 0, index = 0;
				        while  ((len1 = input.read()) != -1) {
				        	
				        	if(isNewSelectDigAsuncTaskStop){
				        		input.close();
				            	return null;
				        	}
				        	
				            buf[index] = (byte)len1;
				            index++;
				           
				            if(index >= buf.length){
				            	//Собираем кусочек HTML-кода в строку
				            	strHTML += new String(buf);
					            buf = new byte[1024*100];
					            index = 0;
				            }
		                }
				        
				        if(index>0){
			            	strHTML += new String(buf);
		                }
		                
		                /** Закрываем поток */
		                input.close();
		                
				    }catch(IOException e){
				    	e.printStackTrace();
				    }catch(Exception e){
				    	e.printStackTrace();
				    }catch(OutOfMemoryError e){}
					
					//Переходим к парсингу
					try{
						// An empty response marks the end of the available music.
						if(strHTML.length()>0){
							boolean isEnd = false;
							int id = 0;
							String strFind = "download_url";
							while(!isEnd){
								if(isNewSelectDigAsuncTaskStop)
									return null;
								
								id = strHTML.indexOf(strFind, id);
								
								if(id >= 0){
									id += strFind.length()+2;
									
									int id2 = strHTML.indexOf("\"", id);
									if(id2 >= 0){
										id2 += 1;
										int id3 = strHTML.indexOf("\"", id2);
										if(id3 > 0){
											String link = strHTML.substring(id2, id3);
											String strTitle = link;
											
											int indSlash = link.lastIndexOf("/");
											
											int indFind = link.lastIndexOf(".");
											
											if(indSlash >= 0){
												if(indFind > 0)
													strTitle = link.substring(indSlash+1, indFind).replace("_", " ");
												else
													strTitle = link.substring(indSlash+1).replace("_", " ");
											}
											
											//Проверка на повтор
											boolean isNoCanAdd = false;
											try{
												if(rowCloud != null && rowCloud.size() > 0)
													for(int i1=0; i1<rowCloud.size(); i1++)
														if(rowCloud.get(i1).getName().equals(strTitle)){
															isNoCanAdd = true;
															break;
														}
											}catch(Exception e){}
											
											if(!isNoCanAdd){
												String arrTitle[] = {strTitle, link};
												publishProgress(arrTitle);
											}
											
											id = id3;
										}
									}
								}else
									isEnd = true;
							}
							
						}else
							isEndNewMusic = true;
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}//END for(int i=0; i<2; i++)
			}catch(Exception e){}
			
			return null;
		}//END doInBackground(Boolean params)
		
		
		@Override
		protected void onProgressUpdate(String... values) {
			try{
				if(values != null && values.length>0)
					if(values[0].length()>0){
						rowCloud.add(new RowCloud(values[0],values[1]));
					}
			}catch(Exception e){e.printStackTrace();}
			
			try{
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
		}//END onProgressUpdate(String... values)
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				// The busy flag is cleared first so that the check below lets the next page start.
				isNewSelectDigAsuncTask = false;
				try{
					adapterSong.notifyDataSetChanged();
				}catch(Exception e){}
				
				 
				// Restarts this loader while the list still does not fill past the last visible
				// row, so paging continues until the screen is covered or a page adds nothing new.
				if(lvSong.getLastVisiblePosition() >= rowCloud.size()-1){
					newSelectDigAsuncTask asyncTask = new newSelectDigAsuncTask(context);
					if(!isNewSelectDigAsuncTask)
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
				}
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.INVISIBLE);
			}catch(Exception e){}
		}//END onPostExecute(Boolean result)
		

	}//END newSelectDigAsuncTask
	/******************************************************************************/

	
}
