/*
 * Builds each row of the main file list in code. A row shows a thumbnail or a placeholder, one or
 * two title lines, an optional time badge, a play/pause icon on the playing entry and a yellow bar
 * on a moved entry. The constructor picks static size values from the display size, so all
 * instances and the loader task share the last chosen sizes. getView reuses a recycled row only
 * when its holder path matches and the row is not playing. Missing thumbnails are loaded by
 * setImagePostDelayAsynk, which keeps a small PNG cache file and stores the result on the entry at
 * the same position in ServiceMainPlayer.rowMainList.
 */
package com.cysavik.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AdapterForMainList extends BaseAdapter {
	private static final String TAG = "PlayerDreams::AdapterForMainList";
	private static final boolean isTAGALL=false;
	private static final boolean isTAG=isTAGALL || false;
	/**
	 * When true, getView rebuilds every row, even a recycled view whose path matches.
	 */
	public static boolean isReCreate=false;
	/**
	 * Defaults only: the constructor overwrites these four sizes, and the background task reads
	 * SCREEN_IMG_TYPE to scale thumbnails.
	 */
	private static int SCREEN_IMG_TYPE = 65;
	private static int TEXT_SIZE = 15;
	private static int TEXT_SIZE_TIME = 11;
	private static int SCREEN_IMG_PLAY = 20;
	private Context context;
	private ArrayList<RowMainList> tmpRow;
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	final Main instanceMain=Main.getInstance();
	ImageView imgPlay;
	/**
	 * Picks one of four size sets from the display size. For example, a 480x800 display fails the
	 * 240 and 320 tests, passes the 854 test and gets 65 px thumbnails and 15 sp text. Any
	 * exception leaves the previous static values in place.
	 */
	public AdapterForMainList(Context context, ArrayList<RowMainList> newRow, int iSize) {
		super();
		this.context = context;
		try {
			tmpRow = newRow;
			// The non-short-circuit | evaluates both sides, so the smallest set is chosen when
			// either dimension is 240 or less.
			if (Load.DISPLAY_MAIN_WIDTH<=240 | Load.DISPLAY_MAIN_HEIGHT<=240) {
				SCREEN_IMG_TYPE = 30;
				TEXT_SIZE = 14;
				TEXT_SIZE_TIME = 11;
				SCREEN_IMG_PLAY = 14;
			}
			else if (Load.DISPLAY_MAIN_WIDTH<=320 | Load.DISPLAY_MAIN_HEIGHT<=320) {
				SCREEN_IMG_TYPE = 40;
				TEXT_SIZE = 14;
				TEXT_SIZE_TIME = 10;
				SCREEN_IMG_PLAY = 15;
			}
			else if (Load.DISPLAY_MAIN_WIDTH<=854 | Load.DISPLAY_MAIN_HEIGHT<=854) {
				SCREEN_IMG_TYPE = 65;
				TEXT_SIZE = 15;
				TEXT_SIZE_TIME = 11;
				SCREEN_IMG_PLAY = 20;
			}
			else {
				SCREEN_IMG_TYPE = 80;
				TEXT_SIZE = 20;
				TEXT_SIZE_TIME = 15;
				SCREEN_IMG_PLAY = 30;
			}
		} catch (Exception e) {}
	}
	@Override
	public int getCount() {
		// Reports zero rows when the list is null, because the exception is swallowed.
		int tmpCount=0;
		try {
			tmpCount=tmpRow.size();
		} catch (Exception e) {}
		return tmpCount;
	}
	@Override
	public Object getItem(final int position) {
		Object tmpReturn=null;
		// No guard here, so an out-of-range position throws to the caller.
		tmpReturn=tmpRow.get(position);
		return tmpReturn;
	}
	@Override
	public long getItemId(final int position) {

		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Returned unchanged when the recycled view can be reused.
		View tmpView=convertView;
		try {
			boolean isCreate=true;
			if(convertView!=null){
				ViewHolder holder = (ViewHolder)convertView.getTag();
				// an existing row for the same non-playing file can be reused
				if(holder!=null && !tmpRow.get(position).play){
					if(tmpRow.get(position).absolutePath.equals(holder.absolutePath))isCreate=false;
				}
			}
			if(isReCreate | isCreate){
				final RowMainList rw = tmpRow.get(position);
				RelativeLayout relFrame=new RelativeLayout(context);
				tmpView=relFrame;
				relFrame.setMinimumHeight(SCREEN_IMG_TYPE);
				ViewHolder holder = new ViewHolder();
				holder.absolutePath=rw.absolutePath;
				// The holder's path is what the reuse test compares against on a later call.
				tmpView.setTag(holder);
				try {
					try {
						// A row whose path is "progress" gets only a spinner and returns early,
						// with no text and no touch listeners.
						if(rw.absolutePath.equals("progress")){
							ProgressBar addProgress=new ProgressBar(context);
							LinearLayout.LayoutParams pladdProgress = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE, SCREEN_IMG_TYPE);
							pladdProgress.setMargins(1, 1, 1, 1); 
							pladdProgress.gravity=Gravity.CENTER;
							addProgress.setLayoutParams(pladdProgress);
							relFrame.addView(addProgress);
							return tmpView;
						}
					} catch (Exception e) {}
					ImageView imgTypeFolder=new ImageView(context);
					imgTypeFolder.setId(Main.getNextId());
					// Entries that are not files show the butt_delete drawable instead of artwork.
					if(rw.isNotFile()){
						imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_delete));
						RelativeLayout.LayoutParams pimgTypeFolder=new RelativeLayout.LayoutParams(WC, WC);
						pimgTypeFolder.width=SCREEN_IMG_TYPE;
						pimgTypeFolder.height=SCREEN_IMG_TYPE;
						pimgTypeFolder.addRule(RelativeLayout.CENTER_VERTICAL,-1);
						pimgTypeFolder.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
						imgTypeFolder.setLayoutParams(pimgTypeFolder);
						relFrame.addView(imgTypeFolder);
					}else{
						RelativeLayout.LayoutParams pimgTypeFolder=new RelativeLayout.LayoutParams(WC, WC);
						pimgTypeFolder.width=SCREEN_IMG_TYPE;
						pimgTypeFolder.height=SCREEN_IMG_TYPE;
						pimgTypeFolder.addRule(RelativeLayout.CENTER_VERTICAL,-1);
						pimgTypeFolder.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
						imgTypeFolder.setLayoutParams(pimgTypeFolder);
						// With image display turned off, every file row gets the placeholder and
						// no load is started.
						if(Load.prefGlobalShowImage==false){
							imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
							relFrame.addView(imgTypeFolder);
						}else{
							try {
								if(rw.getSmallDrawable()!=null){
									imgTypeFolder.setImageDrawable(rw.getSmallDrawable());
									relFrame.addView(imgTypeFolder);
								}else if(rw.getCacheSmall()!=null && rw.getCacheSmall().equals("null")){
									imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
									relFrame.addView(imgTypeFolder);
								}
								else{
									imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
									try {
										// load the thumbnail in the background only while the thread count is low
										if(Thread.getAllStackTraces().keySet().size()<100){
											new setImagePostDelayAsynk(context,imgTypeFolder,position).execute();
										}
									} catch (Exception e) {} catch (Error e){};
									relFrame.addView(imgTypeFolder);
								}
							} catch (Exception e) {
								try {
									imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
									relFrame.addView(imgTypeFolder);
									// After a failure, clears the cached small drawable on the
									// service list entry at this position.
									ServiceMainPlayer.rowMainList.get(position).setSmallDrawable(null);
								} catch (Exception e2) {}
							} catch(OutOfMemoryError e){
								imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
								relFrame.addView(imgTypeFolder);
								Load.toatsOutOfMemory(context);
								Load.startGC();
							}
						}
					}
					// A long press starts drag-sorting from this position, passing the row height
					// in use.
					imgTypeFolder.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							try {
								instanceMain.newDragSort(position,SCREEN_IMG_TYPE);
							}catch (Exception ex) {}
							return true;
						}
					});
					// On touch down, the event is always forwarded. When no drag image exists yet,
					// a drag from this position is also started. Returning false lets the
					// long-click listener still fire.
					imgTypeFolder.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							try {
								if(event.getAction()==MotionEvent.ACTION_DOWN){
									if(instanceMain.nowDragImage==null){
										instanceMain.newDragSort(event);
										instanceMain.newDragSort(position,SCREEN_IMG_TYPE);
									} else {
										instanceMain.newDragSort(event);
									}
								}
							} catch (Exception ex) {}
							return false;
						}
					});
					TextView txtTime = new TextView(context);
					txtTime.setId(Main.getNextId());
					txtTime.setTextColor(Load.TEXT_COLOR_MAIN);
					RelativeLayout.LayoutParams ptxtTime=new RelativeLayout.LayoutParams(WC, WC);
					txtTime.setText(rw.getTime());
					// The border background is applied only when there is a time to show.
					if(txtTime.getText().length()>0)txtTime.setBackgroundResource(R.drawable.border_text_time);
					txtTime.setTextSize(TEXT_SIZE_TIME);
					ptxtTime.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
					ptxtTime.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
					ptxtTime.setMargins(0, 0, 5, 5);
					
					TextView txtName = new TextView(context);
					txtName.setId(Main.getNextId());
					txtName.setTextColor(Load.TEXT_COLOR_MAIN);
					txtName.setSingleLine(true);
					txtName.setTextSize(TEXT_SIZE);
					LinearLayout.LayoutParams ptxtName=new LinearLayout.LayoutParams(FP, WC);
					
					TextView txtNameSmall = new TextView(context);
					txtNameSmall.setId(Main.getNextId());
					txtNameSmall.setTextColor(Load.TEXT_COLOR_MAIN);
					txtNameSmall.setSingleLine(true);
					txtNameSmall.setTextSize(TEXT_SIZE_TIME+1);
					LinearLayout.LayoutParams ptxtNameSmall=new LinearLayout.LayoutParams(FP, WC);
					
					LinearLayout lnFrame=new LinearLayout(context);
					lnFrame.setOrientation(LinearLayout.VERTICAL);
					lnFrame.setGravity(Gravity.CENTER_VERTICAL);
					
					RelativeLayout.LayoutParams plnFrame=new RelativeLayout.LayoutParams(WC, FP);
					plnFrame.addRule(RelativeLayout.CENTER_VERTICAL,-1);
					plnFrame.addRule(RelativeLayout.RIGHT_OF,imgTypeFolder.getId());
					plnFrame.addRule(RelativeLayout.LEFT_OF,txtTime.getId());
					// Without a time badge, the right margin leaves room for the play icon, for
					// example 20 + 1 = 21 px on mid-size screens.
					if(txtTime.getText().length()==0)plnFrame.setMargins(10, 0, SCREEN_IMG_PLAY+1, 0);
					else plnFrame.setMargins(10, 0, 10, 0);
					lnFrame.addView(txtName,ptxtName);
					
					// Tag text is used only when tags are flagged and the tag name is non-empty;
					// only then is the artist/album line added.
					if(rw.isTAGBool && rw.tagName.length()>0){
						txtName.setText(rw.tagName);
						txtNameSmall.setText(rw.tagArtist+" "+rw.tagAlbum);
						lnFrame.addView(txtNameSmall,ptxtNameSmall);
					}else{
						txtName.setText(rw.name);
						txtNameSmall.setText("");
					}
					relFrame.addView(lnFrame,plnFrame);
					
					// imgPlay holds only the icon of the most recently built playing row. The
					// pause drawable is shown when there is no player or it is not playing, and
					// the play drawable while it plays.
					if(rw.play){
						imgPlay=new ImageView(context);
						imgPlay.setId(Main.getNextId());
						RelativeLayout.LayoutParams pimgPlay=new RelativeLayout.LayoutParams(WC, WC);
						if(ServiceMainPlayer.mediaPlayer==null||!ServiceMainPlayer.mediaPlayer.isPlaying()){
							pimgPlay.width=SCREEN_IMG_PLAY;
							Load.setColorButton(context,R.drawable.butt_pause_small);
							imgPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_pause_small));
						}else{
							Load.setColorButton(context,R.drawable.butt_play_small);
							imgPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play_small));
							pimgPlay.width=SCREEN_IMG_PLAY;
						}
						pimgPlay.height=SCREEN_IMG_PLAY;
						pimgPlay.addRule(RelativeLayout.CENTER_VERTICAL,-1);
						pimgPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						pimgPlay.setMargins(0, 0, 1, 0);
						imgPlay.setLayoutParams(pimgPlay);
						relFrame.addView(imgPlay);
						
						relFrame.setBackgroundResource(R.drawable.border_for_lv);
					}
					// The time badge is added after the play icon. Both align right, and the badge
					// sits at the top.
					if(!rw.getTime().equals(""))relFrame.addView(txtTime,ptxtTime);
					// A moved entry gets a 3 px yellow strip across the top of the row.
					if(rw.isMove){
						LinearLayout addMove = new LinearLayout(context);
						addMove.setBackgroundColor(Color.YELLOW);
						RelativeLayout.LayoutParams psetName=new RelativeLayout.LayoutParams(FP, 3);
						psetName.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
						addMove.setLayoutParams(psetName);
						relFrame.addView(addMove);
					}
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {}
				// A GC is requested after every rebuilt row, including failed builds.
				Load.startGC();
			}
		} catch (Exception e) {
			// Any failure yields an empty row rather than an exception from the adapter.
			tmpView=new RelativeLayout(context);
		} catch (Error err) {
			tmpView=new RelativeLayout(context);
		}
		return tmpView;
	}
	
	static class ViewHolder {
		String absolutePath;
	}
	/**
	 * Shared by all loader tasks so that roughly one decodes at a time. onPostExecute clears it.
	 */
	private static volatile boolean is_setImagePostDelayAsynk=false;
	/**
	 * Takes no meaningful input, publishes a Boolean flag for failures and returns the scaled
	 * thumbnail or null.
	 */
	public static class setImagePostDelayAsynk extends AsyncTask <Boolean, Boolean, BitmapDrawable> {
		Context context;
		ImageView img;
		int position;
		int firstPosition,lastPosition;
		public setImagePostDelayAsynk(Context context,ImageView img,int position) {
			this.context=context;
			this.img=img;
			this.position=position;
		}
		@Override
		protected BitmapDrawable doInBackground(Boolean... params) {
			BitmapDrawable tmpDraw=null;
			// A random 500–999 ms delay spreads out tasks started together by one scroll.
			try {TimeUnit.MILLISECONDS.sleep((long)(new Random().nextInt(500) + 500));} catch (Exception e) {}
			try {
				// wait for another running loader to finish, giving up after a while
				if(is_setImagePostDelayAsynk){
					// Waits up to 21 checks of 500 ms, about 10.5 s, then clears the flag and
					// proceeds anyway.
					for (int i = 0; i <= 20; i++) {
						if(!is_setImagePostDelayAsynk)break;
						try {TimeUnit.MILLISECONDS.sleep(500);} catch (Exception e) {}
					}
					is_setImagePostDelayAsynk=false;
				}
				publishProgress();
				try {TimeUnit.MILLISECONDS.sleep(500);} catch (Exception e) {}
				is_setImagePostDelayAsynk=true;
			} catch (Exception e) {
				return null;
			}
			try {
				try {
					if(Main.getInstance()!=null){
						// Rows more than one place outside the visible range are skipped. With
						// visible rows 10–18, only positions 9–19 load.
						if(position<Main.getInstance().lv.getFirstVisiblePosition()-1||position>Main.getInstance().lv.getLastVisiblePosition()+1){ return null;}
					}
				} catch (Exception e) {} catch (Error e) {}
				File fileSmallCach=new File(Load.getCacheSmallForAbsolutePuth(ServiceMainPlayer.rowMainList.get(position).absolutePath));
				// Sources are tried in order: the existing small cache file, the entry's in-memory
				// bitmap if not recycled, then the file named by getCache. The last two write a
				// PNG to the small cache path and decode it back, so the next load takes the first
				// branch.
				if(fileSmallCach.exists()) {
					tmpDraw=new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()),SCREEN_IMG_TYPE,SCREEN_IMG_TYPE,false));
					tmpDraw.setCallback(null);
					tmpDraw.setGravity(Gravity.FILL);
				}else if(ServiceMainPlayer.rowMainList.get(position).getBitmap()!=null&&!ServiceMainPlayer.rowMainList.get(position).getBitmap().isRecycled()) {
					Bitmap bmp=Bitmap.createScaledBitmap(ServiceMainPlayer.rowMainList.get(position).getBitmap(),SCREEN_IMG_TYPE,SCREEN_IMG_TYPE,true);
					FileOutputStream fos=new FileOutputStream(fileSmallCach.getAbsolutePath());
					try { bmp.compress(Bitmap.CompressFormat.PNG, 70, fos); } finally { fos.close(); }
					tmpDraw=new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()),SCREEN_IMG_TYPE,SCREEN_IMG_TYPE,false));
					tmpDraw.setCallback(null);
					tmpDraw.setGravity(Gravity.FILL);
				}else if(ServiceMainPlayer.rowMainList.get(position).getCache().length()>0) {
					Bitmap bmp=Bitmap.createScaledBitmap(BitmapFactory.decodeFile(ServiceMainPlayer.rowMainList.get(position).getCache()),SCREEN_IMG_TYPE,SCREEN_IMG_TYPE,true);
					FileOutputStream fos=new FileOutputStream(fileSmallCach.getAbsolutePath());
					try { bmp.compress(Bitmap.CompressFormat.PNG, 70, fos); } finally { fos.close(); }
					tmpDraw=new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileSmallCach.getAbsolutePath()),SCREEN_IMG_TYPE,SCREEN_IMG_TYPE,false));
					tmpDraw.setCallback(null);
					tmpDraw.setGravity(Gravity.FILL);
				}else{
					// With no source, the row is flagged through onProgressUpdate so getView stops
					// retrying it.
					publishProgress(true);
					return null;
				}
			} catch (Exception e) {try {publishProgress(true);} catch (Exception ex) {}} catch(OutOfMemoryError e){try {Load.toatsOutOfMemory(context);} catch (Exception ex) {}}
			return tmpDraw;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			try {
				// A true value means no thumbnail could be made: the placeholder is shown and the
				// entry's small cache is set to "null".
				if(values!=null&&values[0]){
					img.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
					ServiceMainPlayer.rowMainList.get(position).setCacheSmall("null");
					return;
				}
			} catch (Exception e) {return;}
			try {
				if(Main.getInstance()!=null){
					firstPosition=Main.getInstance().lv.getFirstVisiblePosition()-1;
					lastPosition=Main.getInstance().lv.getLastVisiblePosition()+1;
				}
			} catch (Exception e) {} catch (Error e) {}
		}
		@Override
		protected void onPostExecute(BitmapDrawable tmpDraw) {
			try {
				if(tmpDraw!=null){
					img.setImageDrawable(tmpDraw);
					// Storing the drawable on the entry lets getView set it directly next time,
					// with no new task.
					ServiceMainPlayer.rowMainList.get(position).setSmallDrawable(tmpDraw);
					img.invalidate();
				}
			} catch (Exception e) {} catch (OutOfMemoryError e) {}
			try {
				// Runs even when the result is null, so waiting tasks are released.
				is_setImagePostDelayAsynk=false;
				Load.startGC();
			} catch (Exception e) {}
		}
	}
}
