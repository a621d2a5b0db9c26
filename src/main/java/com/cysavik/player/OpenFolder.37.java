package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class OpenFolder extends Activity {

	/**
	 * removeFoldersAsynk removes entries from these lists on its worker thread. The screen picks
	 * up the change when onPostExecute refreshes the adapter.
	 */
	public static ArrayList<RowFiles> rowCurrentFiles;
	public static ArrayList<String> rowCurrentFolders;

	private static int SCREEN_IMG_TYPE = 55;


	/**
	 * Set in onPreExecute and cleared only in onPostExecute. If the task is cancelled, AsyncTask
	 * skips onPostExecute and the flag stays true.
	 */
	public static boolean boolAsyncRowFolderTags = false;

	public AdapterForFolder adapterForFolder;


	public class asyncRowFolderTags extends AsyncTask<Boolean, Boolean, Boolean> {

		Context context;

		public asyncRowFolderTags(Context c) {
			Load.setLog("PlayerDreams::OpenFldr", "asyncRowFolderTags");
			context = c;

		}

		@Override
		protected void onPreExecute() {
			boolAsyncRowFolderTags = true;

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				Thread.currentThread().setName("asyncRowFolderTags");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (ServiceFolderPlayer.rowFolder == null) return null;
			if (ServiceFolderPlayer.rowFolder.size() <= 0) return null;

			try {
				// The row list is static and can change during the loop, so null and size are
				// checked again before every get.
				for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
					if (Load.isStopAsyncFolder) return null;
					if (ServiceFolderPlayer.rowFolder == null) return null;
					if (i >= ServiceFolderPlayer.rowFolder.size()) return null;
					// The length is discarded. A null cache throws here and ends the whole loop
					// through the outer catch.
					ServiceFolderPlayer.rowFolder.get(i).getCache().length();
					// Asks for one adapter refresh per row on the UI thread.
					publishProgress();
					if (ServiceFolderPlayer.rowFolder == null) return null;
				}
			} catch (Exception e) {

			}
			// Always returns null, so onPostExecute never sees a real result.
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			try {
				if (adapterForFolder != null) {
					adapterForFolder.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				boolAsyncRowFolderTags = false;

				if (adapterForFolder != null) {
					adapterForFolder.notifyDataSetChanged();
				}

				Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::7");
				Load.startGC();


			} catch (Exception e) {

			}
		}
	}




	public class removeFoldersAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

		Context context;
		String absolutePath;
		int position;

		public removeFoldersAsynk(Context c, String ap) {
			Load.setLog("PlayerDreams::OpenFldr", "removeFoldersAsynk");
			context = c;
			absolutePath=ap;

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				Thread.currentThread().setName("removeFoldersAsynk");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {


				if (absolutePath != null) {
					if (absolutePath.length() > 0) {

						removeFolderOne(absolutePath);
					}
				}
			} catch (Exception e) {

			} catch (Error error) {

			}
			return null;
		}

		/**
		 * Removes the first case-insensitive match of the path from rowCurrentFolders even when
		 * the directory no longer exists. It then removes the first matching entry in
		 * rowCurrentFiles for each plain file and recurses into subdirectories. Duplicate entries
		 * beyond the first stay.
		 */
		void removeFolderOne(String path){
			try {

				for (int i=0; i<rowCurrentFolders.size();i++){
					if (rowCurrentFolders.get(i).equalsIgnoreCase(path)){
						rowCurrentFolders.remove(i);
						break;
					}
				}
				// Each level swallows its own exceptions and errors, so a failure or stack
				// overflow on a deep tree leaves the removal partly done.
				File dir = new File(path);
				if (!dir.exists()) return;
				if (!dir.isDirectory()) return;

				File[] files_list = dir.listFiles(new FileFilter() {
					public boolean accept(File f) {
						return f.isFile();
					}
				});
				if (files_list!=null) {
					if (files_list.length > 0) {
						for (File file : files_list) {
							if (rowCurrentFiles.size() > 0) {
								try {
									for (int i = 0; i < rowCurrentFiles.size(); i++) {
										if (rowCurrentFiles.get(i).getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
											rowCurrentFiles.remove(i);
											break;
										}
									}
								} catch (Exception e) {

								}
							}
						}
					}
				}

				File[] dir_list = dir.listFiles(new FileFilter() {
					public boolean accept(File f) {
						return f.isDirectory();
					}
				});
				if (dir_list!=null) {
					for (File single : dir_list) {
						removeFolderOne(single.getAbsolutePath());
					}
				}
			} catch (Exception e) {

			} catch (Error error) {

			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Runs on the UI thread after all removals, so the size button, list and bottom
				// panel reflect the final lists.
				setActualSizeButton();
				if (adapterForFolder != null) {
					adapterForFolder.notifyDataSetChanged();
				}

				setNewStatusBottomPanel();

			} catch (Exception e) {

			} catch (Error error) {

			}
			try {
				context = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public class AdapterForFolder extends BaseAdapter {
		private ArrayList<RowFolder> tmpRow;



		
		
		class ViewHolder {
			public TextView txtName;
			public TextView txtNameDop;
			public ImageView imgChecked;
			public LinearLayout layoutCheck;
			public LinearLayout layoutTxt;
			public ImageView imgTypeFolder;
		}

		
		Handler hUpdateAdapterFolder;

		Runnable rUpdateAdapterFolder;

		/**
		 * Makes and saves the small JPEG thumbnail for a file row from its cache image. It does
		 * not put anything in the memory cache.
		 */
		private void setImageRowFolderFileThreadJob(final int position) {
			Load.setLog("PlayerDreams::OpenFldr", "setImageRowFolderFileThreadJob");
			try {
				ServiceFolderPlayer.rowFolder.get(position).setCacheSmall(Load.getCacheSmallForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath()));
				File classicbitmapFile = new File(ServiceFolderPlayer.rowFolder.get(position).getCacheSmall());
				// An existing small-cache file is reused as is, so a thumbnail is only made once
				// per path until that file is deleted.
				if (!classicbitmapFile.exists()) {
					// Assumes tmpRow and ServiceFolderPlayer.rowFolder hold the same row at the
					// same position. An empty cache path is marked with the string "null" instead
					// of being decoded.
					if (tmpRow.get(position).getCache().length() > 0) {
						BitmapFactory.Options classicbitmapsizeOptions = new BitmapFactory.Options();
						classicbitmapsizeOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(new FileInputStream(tmpRow.get(position).getCache()), null, classicbitmapsizeOptions);
						// double the sample size while the decoded image stays at least twice the thumbnail size
						classicbitmapsizeOptions.inSampleSize = 1;
						// Halve the decode while either side, after sampling, is still at least
						// twice the thumbnail edge (110). A 1000x800 source stops at inSampleSize
						// 16 (62x50). The size maths below still works from the full outWidth and
						// outHeight.
						while (classicbitmapsizeOptions.outWidth / classicbitmapsizeOptions.inSampleSize >= SCREEN_IMG_TYPE * 2 | classicbitmapsizeOptions.outHeight / classicbitmapsizeOptions.inSampleSize >= SCREEN_IMG_TYPE * 2) {
							classicbitmapsizeOptions.inSampleSize *= 2;
						}

						classicbitmapsizeOptions.inJustDecodeBounds = false;
						classicbitmapsizeOptions.inPurgeable = true;
						int classicbitmapsizeW = classicbitmapsizeOptions.outWidth;
						int classicbitmapsizeH = classicbitmapsizeOptions.outHeight;
						// Fit inside the square, then grow the short side back up to 55 so the
						// result covers it. For 1000x800: width 55, scalePercent 1818, height 44;
						// then height 55, scalePercent 80, width 68. Result 68x55.
						if (classicbitmapsizeW > SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeW * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeW = SCREEN_IMG_TYPE;
							classicbitmapsizeH = classicbitmapsizeH * 100 / scalePercent;
						}
						if (classicbitmapsizeH > SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeH * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeH = SCREEN_IMG_TYPE;
							classicbitmapsizeW = classicbitmapsizeW * 100 / scalePercent;
						}
						// A zero dimension makes scalePercent 0, and the division throws into the
						// catch, which marks the row "null".
						if (classicbitmapsizeW < SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeW * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeW = SCREEN_IMG_TYPE;
							classicbitmapsizeH = classicbitmapsizeH * 100 / scalePercent;
						}
						if (classicbitmapsizeH < SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeH * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeH = SCREEN_IMG_TYPE;
							classicbitmapsizeW = classicbitmapsizeW * 100 / scalePercent;
						}
						// centred crop to the thumbnail size
						int tmpX = 0;
						int cropW = classicbitmapsizeW;
						if (classicbitmapsizeW > SCREEN_IMG_TYPE) {
							tmpX = (classicbitmapsizeW - SCREEN_IMG_TYPE) / 2;
							cropW = SCREEN_IMG_TYPE;
							if (tmpX + cropW > classicbitmapsizeW) {
								tmpX = classicbitmapsizeW - SCREEN_IMG_TYPE;
							}
							if (tmpX < 0) {
								tmpX = 0;
								cropW = classicbitmapsizeW;
							}
						}
						int tmpY = 0;
						int cropH = classicbitmapsizeH;
						if (classicbitmapsizeH > SCREEN_IMG_TYPE) {
							tmpY = (classicbitmapsizeH - SCREEN_IMG_TYPE) / 2;
							cropH = SCREEN_IMG_TYPE;
							if (tmpY + cropH > classicbitmapsizeH) {
								tmpY = classicbitmapsizeH - SCREEN_IMG_TYPE;
							}
							if (tmpY < 0) {
								tmpY = 0;
								cropH = classicbitmapsizeH;
							}
						}
						Bitmap scaleimage1 = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(tmpRow.get(position).getCache(), classicbitmapsizeOptions), classicbitmapsizeW, classicbitmapsizeH, true);
						Bitmap scaleimage2 = Bitmap.createBitmap(scaleimage1, tmpX, tmpY, cropW, cropH);
						scaleimage2.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(classicbitmapFile.getAbsolutePath()));

						Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::11");
						Load.startGC();
					} else
						tmpRow.get(position).setCacheSmall("null");

				}
			}
			catch (Exception e){
				try {
					tmpRow.get(position).setCacheSmall("null");
				} catch (Exception e12) {
				}
			}
			catch (OutOfMemoryError outOfMemoryError) {
				Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::12");
				Load.startGC();
			}
			try {
				if (getInstance()!=null) {
					if (getInstance().adapterForFolder != null) {
						try {
							// Cancelling the pending refresh before reposting it means a burst of
							// finished thumbnails causes one notifyDataSetChanged, 1000 ms after
							// the last one.
							getInstance().adapterForFolder.hUpdateAdapterFolder.removeCallbacks(getInstance().adapterForFolder.rUpdateAdapterFolder);
						} catch (Exception e) {

						}
						getInstance().adapterForFolder.hUpdateAdapterFolder.postDelayed(getInstance().adapterForFolder.rUpdateAdapterFolder, 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}

		}

		/**
		 * For a directory row, loads the existing small thumbnail, or first makes it from the
		 * row's cache image. Either way the 55x55 drawable goes into the memory cache under the
		 * small-cache path.
		 */
		private void setImageRowFolderDirThreadJob(final int position) {
			Load.setLog("PlayerDreams::OpenFldr", "setImageRowFolderDirThreadJob");
			try {
				ServiceFolderPlayer.rowFolder.get(position).setCacheSmall(Load.getCacheSmallForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath()));
				File classicbitmapFile = new File(ServiceFolderPlayer.rowFolder.get(position).getCacheSmall());
				if (classicbitmapFile.exists()){
					BitmapFactory.Options classicbitmapsizeOptions = new BitmapFactory.Options();
					classicbitmapsizeOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new FileInputStream(classicbitmapFile.getAbsoluteFile()), null, classicbitmapsizeOptions);
					classicbitmapsizeOptions.inSampleSize = 1;
					// Same stop rule as the file variant: w / s / 2 >= 55 holds exactly when w / s
					// >= 110 in integer division.
					while (classicbitmapsizeOptions.outWidth / classicbitmapsizeOptions.inSampleSize / 2 >= SCREEN_IMG_TYPE | classicbitmapsizeOptions.outHeight / classicbitmapsizeOptions.inSampleSize / 2 >= SCREEN_IMG_TYPE) {
						classicbitmapsizeOptions.inSampleSize *= 2;
					}

					classicbitmapsizeOptions.inJustDecodeBounds = false;
					classicbitmapsizeOptions.inPurgeable = true;
					// The saved thumbnail is stretched to exactly 55x55 without filtering.
					BitmapDrawable rowDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(classicbitmapFile.getAbsolutePath(), classicbitmapsizeOptions), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
					rowDrawable.setCallback(null);
					rowDrawable.setGravity(Gravity.FILL);



					OpenFolder.this.addBitmapToMemoryCache(classicbitmapFile.getAbsolutePath(), rowDrawable);
				}
				else {
					if (tmpRow.get(position).getCache().length() > 0) {
						BitmapFactory.Options classicbitmapsizeOptions = new BitmapFactory.Options();
						classicbitmapsizeOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(new FileInputStream(tmpRow.get(position).getCache()), null, classicbitmapsizeOptions);
						classicbitmapsizeOptions.inSampleSize = 1;
						while (classicbitmapsizeOptions.outWidth / classicbitmapsizeOptions.inSampleSize >= SCREEN_IMG_TYPE * 2 | classicbitmapsizeOptions.outHeight / classicbitmapsizeOptions.inSampleSize >= SCREEN_IMG_TYPE * 2) {
							classicbitmapsizeOptions.inSampleSize *= 2;
						}

						classicbitmapsizeOptions.inJustDecodeBounds = false;
						classicbitmapsizeOptions.inPurgeable = true;
						int classicbitmapsizeW = classicbitmapsizeOptions.outWidth;
						int classicbitmapsizeH = classicbitmapsizeOptions.outHeight;
						if (classicbitmapsizeW > SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeW * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeW = SCREEN_IMG_TYPE;
							classicbitmapsizeH = classicbitmapsizeH * 100 / scalePercent;
						}
						if (classicbitmapsizeH > SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeH * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeH = SCREEN_IMG_TYPE;
							classicbitmapsizeW = classicbitmapsizeW * 100 / scalePercent;
						}
						if (classicbitmapsizeW < SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeW * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeW = SCREEN_IMG_TYPE;
							classicbitmapsizeH = classicbitmapsizeH * 100 / scalePercent;
						}
						if (classicbitmapsizeH < SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeH * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeH = SCREEN_IMG_TYPE;
							classicbitmapsizeW = classicbitmapsizeW * 100 / scalePercent;
						}
						int tmpX = 0;
						int cropW = classicbitmapsizeW;
						if (classicbitmapsizeW > SCREEN_IMG_TYPE) {
							tmpX = (classicbitmapsizeW - SCREEN_IMG_TYPE) / 2;
							cropW = SCREEN_IMG_TYPE;
							if (tmpX + cropW > classicbitmapsizeW) {
								tmpX = classicbitmapsizeW - SCREEN_IMG_TYPE;
							}
							if (tmpX < 0) {
								tmpX = 0;
								cropW = classicbitmapsizeW;
							}
						}
						int tmpY = 0;
						int cropH = classicbitmapsizeH;
						if (classicbitmapsizeH > SCREEN_IMG_TYPE) {
							tmpY = (classicbitmapsizeH - SCREEN_IMG_TYPE) / 2;
							cropH = SCREEN_IMG_TYPE;
							if (tmpY + cropH > classicbitmapsizeH) {
								tmpY = classicbitmapsizeH - SCREEN_IMG_TYPE;
							}
							if (tmpY < 0) {
								tmpY = 0;
								cropH = classicbitmapsizeH;
							}
						}
						Bitmap scaleimage1 = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(tmpRow.get(position).getCache(), classicbitmapsizeOptions), classicbitmapsizeW, classicbitmapsizeH, true);
						Bitmap scaleimage2 = Bitmap.createBitmap(scaleimage1, tmpX, tmpY, cropW, cropH);
						scaleimage2.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(classicbitmapFile.getAbsolutePath()));

						// Decodes the JPEG just written at full size, so this path and the one
						// above cache drawables keyed identically.
						BitmapDrawable rowDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(classicbitmapFile.getAbsolutePath()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
						rowDrawable.setCallback(null);
						rowDrawable.setGravity(Gravity.FILL);

						OpenFolder.this.addBitmapToMemoryCache(classicbitmapFile.getAbsolutePath(), rowDrawable);

						Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::13");
						Load.startGC();
					}
					else
						tmpRow.get(position).setCacheSmall("null");


				}
			}
			catch (Exception e){
				try {
					tmpRow.get(position).setCacheSmall("null");
				} catch (Exception e13) {
				}
			}
			catch (OutOfMemoryError outOfMemoryError) {
				Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::14");
				Load.startGC();
			}

			try {
				try {
					hUpdateAdapterFolder.removeCallbacks(rUpdateAdapterFolder);
				}
				catch (Exception e){

				}
				hUpdateAdapterFolder.postDelayed(rUpdateAdapterFolder, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}
		}




		@Override
		public long getItemId(int position) {
			return position;
		}


	}

	private Thread rowFolderBitmapAlternativeThread;

	private Handler rowFolderBitmapAlternativeHandler;

	private class rowFolderBitmapAlternativeThread implements Runnable {
		public rowFolderBitmapAlternativeThread(Context c) {
			Load.setLog("PlayerDreams::OpenFldr", "rowFolderBitmapAlternativeThread");
		}
		@Override
		public void run() {
			try {
				Thread.currentThread().setName("rowFolderBitmapAlternativeThread");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Load.setLog("PlayerDreams::OpenFldr", "rowFolderBitmapAlternativeThread::run");
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);{
					TimeUnit.MILLISECONDS.sleep(100);
					try {
						ArrayList<String> tmpRowFileArray = new ArrayList<String>();
						if (ServiceFolderPlayer.rowFolder != null) {
							if (ServiceFolderPlayer.rowFolder.size() > 0) {
								try {
									for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
										try {
											// Only rows whose type is neither 0 nor 1, and whose
											// cache is null or points at a missing file, are
											// collected.
											if (ServiceFolderPlayer.rowFolder.get(i).getType() != 1 & ServiceFolderPlayer.rowFolder.get(i).getType() != 0) {
												if (ServiceFolderPlayer.rowFolder.get(i).getCache() == null)
													tmpRowFileArray.add(ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath());
												else {
													if (!(new File(ServiceFolderPlayer.rowFolder.get(i).getCache())).exists()) {
														tmpRowFileArray.add(ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath());
													}
												}
											}
										} catch (Exception e) {

										}
									}
								} catch (Exception e) {

								}
								if (tmpRowFileArray.size() > 0) {
									for (int i = 0; i < tmpRowFileArray.size(); i++) {
										// Each collected row costs one second of sleep plus a fast
										// GC, but only while the open-folder screen is flagged as
										// started.
										if (Load.isActivityOpenFolderStart) {
											try {
												TimeUnit.MILLISECONDS.sleep(1000);
											} catch (Exception e) {

											}
											Load.setLogGGC("PlayerDreams::OpenFldr", "startFastGC::OpenFolder::5");
											Load.startFastGC();
										}
									}
								}
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					{
						// Sent even when the collection step threw, because that block catches
						// Throwable. An interrupt during the first sleep skips it.
						rowFolderBitmapAlternativeHandler.sendMessage(rowFolderBitmapAlternativeHandler.obtainMessage(1));
						return;
					}
				}
			}
			catch (Throwable e){
				e.printStackTrace();
			}
		}
	}


}
