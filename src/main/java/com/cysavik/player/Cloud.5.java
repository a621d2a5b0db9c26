package com.cysavik.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Cloud extends Activity {

	static int FP = LinearLayout.LayoutParams.MATCH_PARENT;
	static int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	private static RelativeLayout layoutMain;
	static TextView txtButtControl;
	public static AdapterForSong adapterSong;
	
	// download
	public static ArrayList<RowCloud> rowCloud;
	static boolean isDownloadAsync = false;
	static boolean isDownloadAsyncStop = false;
	static boolean isDownloadAsyncNext = false;
	static String downloadNowName = "";
	static String downloadNowUrl = "";
	static int downloadTotalBitConnectNow = 0;
	static int downloadTotalBitReadNow = 0;
	static int downloadTotalKBReadNow = 0;
	static ArrayList<String[]> rowDownload = new ArrayList<String[]>();

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test, so a name like
	 * "../x.mp3" resolves outside the directory and fails the check.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps a sibling from matching: with dir "/music/dl", the file
		// "/music/dl2/a.mp3" fails, but "/music/dl/a.mp3" passes.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Works through rowDownload from the head, one entry per pass. Each entry is {name, url}, and
	 * the shared static flags let the dialog stop or skip it from the UI thread.
	 */
	public static class downloadUrlAsuncTask extends AsyncTask<Boolean, String, Boolean>
	{	
		Context context;
		
		public downloadUrlAsuncTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			isDownloadAsync = true;
			downloadTotalBitConnectNow = 0;
			downloadTotalBitReadNow = 0;
			downloadTotalKBReadNow = 0;
			isDownloadAsyncStop = false;
			isDownloadAsyncNext = false;
			
			setTextDownload(context);
			
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Boolean... arg0)
		{
			try {Thread.currentThread().setName("downloadUrlAsuncTask");} catch (Throwable e) {}
			
			try {
				if (isDownloadAsyncStop) {
					return null;
				}
				
				if (rowDownload == null)return null;
				if (rowDownload.size() <= 0) return null;
				
				int count = 0;
				
				mainFor:
				while (true) {
					
					if (rowDownload.size() <= 0) return null;

					// Passes are capped at 333, so the task ends after that many attempts even if
					// entries remain.
					count++;
					if (count > 333) return null;
					
					if (isDownloadAsyncStop) {
						return null;
					}
					
					isDownloadAsyncNext = false;
					
					File fileDown;
					try {
						if (rowDownload == null)return null;
						if (rowDownload.size() <= 0) return null;	
						downloadTotalBitReadNow = 0;
						downloadTotalBitConnectNow = 0;						
						downloadNowName = rowDownload.get(0)[0];
						downloadNowUrl = rowDownload.get(0)[1];
						publishProgress("adapter");
						publishProgress("notif");
						
						// The ".mp3" suffix is added before the path is built, so the existence
						// check below uses the renamed file.
						if (downloadNowName.toLowerCase().endsWith(".cache")) {
							downloadNowName = downloadNowName+".mp3";
						}
						
						fileDown = new File(Load.getDownloadDirAbsolutePuth(), downloadNowName);
						// Entries whose name resolves outside the download directory are dropped
						// without being fetched.
						if (!isInsideDir(new File(Load.getDownloadDirAbsolutePuth(), ""), fileDown)) {
							rowDownload.remove(0);
							continue mainFor;
						}
						try {
							// An existing file counts as already downloaded, and its entry is
							// dropped.
							if (fileDown.exists()) {
								rowDownload.remove(0);
								continue mainFor;
							}
						} catch (Exception e) {}
						
						fileDown.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
						try {
							rowDownload.remove(0);
						} catch (Exception e2) {}
						continue mainFor;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}
					
					try {
						try {
							// Runs on the thread pool so the report doesn't wait behind serially
							// executed tasks. A failure here never stops the download.
							new sendPopulareAsuncTask(context, downloadNowUrl, downloadNowName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] {false});
						} catch (Exception e) {e.printStackTrace();}
						
						URL url = new URL(downloadNowUrl);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(30000);
						// The read timeout is 12,000,000 ms, which is 200 minutes.
						connection.setReadTimeout(12000000);
						connection.connect();
						
						try {
							downloadTotalBitConnectNow = connection.getContentLength();
						} catch (Exception e) {downloadTotalBitConnectNow = 0;}
						
						InputStream input = new BufferedInputStream(connection.getInputStream(), 8192); 
						FileOutputStream output = new FileOutputStream(fileDown);  
						
						// A stop requested before any bytes are read leaves the file created above
						// empty on disk.
						if (isDownloadAsyncStop) {
							downloadTotalBitReadNow = 0;
							downloadTotalBitConnectNow = 0;						
							downloadNowName = "";
							downloadNowUrl = "";
							input.close(); 
							output.close();
							try {
								connection.disconnect();
							} catch (Exception e) {e.printStackTrace();}
							publishProgress("adapter");
							return null;
						}
						
						// skip the current item without removing it; the next pass finds the file and drops it
						if (isDownloadAsyncNext) {
							downloadTotalBitReadNow = 0;
							downloadTotalBitConnectNow = 0;						
							downloadNowName = "";
							downloadNowUrl = "";
							input.close(); 
							output.close();
							try {
								connection.disconnect();
							} catch (Exception e) {e.printStackTrace();}
							publishProgress("adapter");
							continue mainFor;
						}
						
						try {
							byte data[] = new byte[8192]; 
							int counted = 0, i; 
							boolean isNext = false;

							// Bytes are read one at a time into an 8192-byte buffer, and the
							// buffer is written out each time it fills.
							while ((i=input.read()) != -1) 
							{ 
								if(isDownloadAsyncStop) {
									input.close(); 
									output.close();
									try {
										connection.disconnect();
									} catch (Exception e) {e.printStackTrace();}
									return null;
								}							
								if(isDownloadAsyncNext) {
									downloadTotalBitReadNow = 0;
									downloadTotalBitConnectNow = 0;						
									downloadNowName = "";
									downloadNowUrl = "";
									input.close(); 
									output.close();
									isNext = true;
									break;
								}		
								data[counted++] = (byte) i; 

								if (counted == 8192) { 
									output.write(data); 
									data = new byte[8192]; 
									counted = 0; 
									
									// Only full buffers are counted. For 20,000 bytes, two flushes
									// add 16,384, and the last 3,616 are written without being
									// counted.
									downloadTotalBitReadNow += 8192;
									try {
										// The length is retried only while it is still 0 after a
										// full buffer.
										if (downloadTotalBitConnectNow == 0) {
											downloadTotalBitConnectNow = connection.getContentLength();
										}
									} catch (Exception e) {downloadTotalBitConnectNow = 0;}
									// With no arguments, onProgressUpdate refreshes only the
									// counter text.
									publishProgress();
								} 
							} 
							 
							if (isNext) {
								try {
									connection.disconnect();
								} catch (Exception e) {e.printStackTrace();}
								publishProgress("adapter");
							} else if (counted > 0) { 
								output.write(data, 0, counted); 
								publishProgress();
							}  
							
							publishProgress("complite", fileDown.getAbsolutePath(), downloadNowUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							input.close(); 
							output.close();
							connection.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					
					// Whether the download succeeded or failed, the head entry is removed after
					// the attempt.
					try {
						rowDownload.remove(0);
					} catch (Exception e2) {}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			}
			return null;
		}
		
		
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			
			try {
				// Shows how many entries are queued, then bytes read against the reported length.
				txtButtControl.setText(context.getString(R.string.dialogCloudSelectCountDownload)+" "+String.valueOf(rowDownload.size())+"\n"+Load.getFileSize(downloadTotalBitReadNow) + " / "+ Load.getFileSize(downloadTotalBitConnectNow));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (progress != null) {
					if (progress.length > 0) {
						if (progress[0].equals("adapter")) {
							try {
								adapterSong.notifyDataSetChanged();
							} catch (Exception e) {}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (progress != null) {
					if (progress.length > 0) {
						if (progress[0].equals("notif")) {
							setNotificationDownload(context);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (progress != null) {
					// Requires three values so that progress[1] (the file path) and progress[2]
					// (the url) exist.
					if (progress.length > 2) { // complite
						if (progress[0].equals("complite")) {
							File complite = new File(progress[1]);
							
							String urlCli = progress[2];
							
							if (complite.exists()) {
								
								if (urlCli != null) {
									if (urlCli.length() > 0) {
										if (rowCloud != null) {
											if (rowCloud.size() > 0) {
												for (int i = 0; i < rowCloud.size(); i++) {
													// The list row is matched by comparing its absolute
													// path with the download url. Only the first match
													// is updated.
													if (rowCloud.get(i).getAbsolutePath().equals(urlCli)) {
														rowCloud.get(i).setFileComplite(complite);
														try {
															adapterSong.notifyDataSetChanged();
														} catch (Exception e) {}
														return;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Clearing the flag lets a new download task be started. The status label is detached
			// from the layout and released.
			isDownloadAsync = false;
			downloadNowName = "";
			downloadNowUrl = "";
			
			if (txtButtControl != null) {
				try {
					layoutMain.removeView(txtButtControl);
					txtButtControl = null;
				} catch (Exception e) {	}
			}	
			
			try {
				cancelNotification(context);
			} catch (Exception e) {e.printStackTrace();}
			
			try {
				adapterSong.notifyDataSetChanged();
			} catch (Exception e) {}
		} 
	}
	
	
	public static class DialogDownload extends Dialog {
		Context context;
		private final int
		ID_SCROLL = 701,
		ID_LAYOUT_SCROLL = 702,
		ID_LAYOUT_0 = 703
		;
		private LinearLayout layout0, layoutMain;
		private ScrollView scroll;

		public DialogDownload(Context context) {
			super(context);
			this.context = context;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
			setLayoutMain();
			this.setContentView(layout0);
		}

		private void setLayoutMain() {
			layout0 = new LinearLayout(context);
			layout0.setId(ID_LAYOUT_0);
			layout0.setOrientation(LinearLayout.VERTICAL);
			layout0.setGravity(Gravity.TOP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, FP);			
			// The dialog uses 90% of the display width, so 1080 px gives 972 px.
			params.width = (int) ((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			layout0.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			layout0.setLayoutParams(params);

			layoutMain = new LinearLayout(context);
			layoutMain.setId(ID_LAYOUT_SCROLL);
			layoutMain.setOrientation(LinearLayout.VERTICAL);
			layoutMain.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(FP, FP);
			params1.width = (int) ((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			layoutMain.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			layoutMain.setLayoutParams(params1);

			scroll = new ScrollView(context);
			scroll.setId(ID_SCROLL);
			LinearLayout.LayoutParams param_scroll = new LinearLayout.LayoutParams(FP, WC);
			param_scroll.width = (int) (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
			scroll.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			scroll.setLayoutParams(param_scroll);
			scroll.addView(layoutMain);

			setDate();

			if (scroll != null) {
				layout0.addView(scroll);
			}
		}

		private void setDate() {
			TextView itemClose =  newItemMenu(context.getString(R.string.dialogCloudSelectStopDownload));
			itemClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Stop only raises the flag and leaves the queue intact.
						isDownloadAsyncStop = true;
					} catch (Exception e) {
					}
					dismiss();				
				}
			});
			
			TextView itemReset =  newItemMenu(context.getString(R.string.dialogCloudSelectResetDownload));
			itemReset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Reset also empties the queue, so nothing remains to resume.
						isDownloadAsyncStop = true;
						if (rowDownload != null) {
							rowDownload.clear();
						}
					} catch (Exception e) {
					}
					dismiss();				
				}
			});
			
			layoutMain.addView(itemClose);
			layoutMain.addView(newSeparator());
			layoutMain.addView(itemReset);
		}

		private TextView newItemMenu(String name) {
			TextView itemM = new TextView(context);
			itemM.setText(name);
			itemM.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
			itemM.setTextColor(Color.BLACK);
			itemM.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(FP, WC);
			param.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
			itemM.setLayoutParams(param);
			return itemM;
		}


		private LinearLayout newSeparator() {
			LinearLayout itemM = new LinearLayout(context);
			itemM.setBackgroundResource(R.drawable.border_for_spector);
			// The separator is a 3 px high bar.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(FP, 3);
			param.height = 3;
			itemM.setLayoutParams(param);
			return itemM;
		}

	}
	
	public static class sendPopulareAsuncTask extends AsyncTask<Boolean, String, Boolean>
	{	
		Context context;
		String sPopulareUrl = "";
		String sPopulareName = "";
		
		public sendPopulareAsuncTask(Context context, String sPopulareUrl, String sPopulareName) {
			this.context = context;
			this.sPopulareUrl = sPopulareUrl;
			this.sPopulareName = sPopulareName;
		}
		
		@Override
		protected Boolean doInBackground(Boolean... arg0)
		{
			try {Thread.currentThread().setName("sendPopulareAsuncTask");} catch (Throwable e) {}
			HttpURLConnection connection = null;
			
			try {
				
				// Both lengths are always evaluated because & is not short-circuit. A null field
				// throws, the outer catch handles it, and nothing is sent.
				if (!((sPopulareUrl.length() > 0) & (sPopulareName.length() > 0))) {
					return null;
				}
				
				// Only names that contain this host string are reported.
				if ((sPopulareName.indexOf("ccmixter.org")) < 0) {
					return null;
				}
				
				// "&" and "=" are replaced with markers so the values cannot split or add query
				// parameters. Spaces in the name become underscores.
				String browser = sPopulareUrl.replace("&", "--mpp--").replace("=", "--rpp--");
				
				String name = sPopulareName.replace("&", "--mpp--").replace("=", "--rpp--");
				name = name.replace(" ", "_");
				try {
					URL url = new URL("http://www.player-stats.example/log/all/playerPopulated.php?name="+name+"&url="+browser);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(3000);
					connection.setReadTimeout(3000);
					connection.connect();
					// The response stream is opened only to make the request complete, and its
					// body is ignored. The 3 s timeouts keep a slow server from holding a pool
					// thread for long.
					connection.getInputStream();
				} catch (Exception e1) {}
			} catch (Exception e2) {
				e2.printStackTrace();
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			} finally {
				try {if (null != connection) {connection.disconnect();}} catch (Exception e) {}
			}
			return null;
		}	
	}
	
}
