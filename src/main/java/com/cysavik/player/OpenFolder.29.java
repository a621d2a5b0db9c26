package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class OpenFolder extends Activity {
	private static int p_SCREEN_IMG_TYPE = 5;
	
	public static ArrayList<RowAlbum> rowAlbum;
	
	//////////////////////////////////////////////////////// AlbumAdapter ////////////////////////////////////////////////////////
	public class AdapterForAlbum extends BaseAdapter {
		private int iSize = 0;
		private Context context;
		private int scrollState = 0;
		private ArrayList<RowAlbum> tmpRow;

		/**
		 * Reports no rows while tmpRow is not set.
		 */
		public int getCount() {
			try {
				return tmpRow.size();
			} catch (Exception e) {
				return 0;
			}
		}

		public Object getItem(int position) {
			return tmpRow.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForAlbum::getView");
			RelativeLayout layoutImageName = null;
			
			ViewHolder holder = null;
			try {
				// A recycled cell keeps its holder in the tag. All children are detached first,
				// because each view below is re-added and a view that still has a parent cannot be
				// added again.
				if (convertView != null) {
					layoutImageName = (RelativeLayout)convertView;
					layoutImageName.removeAllViews();
				} else {
					layoutImageName = new RelativeLayout(context);
					convertView = layoutImageName;
					convertView.setMinimumWidth(iSize);
					holder = new ViewHolder();
					convertView.setTag(holder);
				}
	
				holder = (ViewHolder)convertView.getTag();
				if (holder.img == null) {
					holder.img = new ImageView(context);
					holder.img.setId(getNextId());
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iSize, iSize);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					layoutParams.width = iSize;
					layoutParams.height = iSize;
					holder.img.setLayoutParams(layoutParams);
				}
					
				layoutImageName.addView(holder.img);
				
				// With images turned off, a placeholder is set only while the list is idle
				// (scrollState 0).
				if (Load.prefGlobalShowImage == false){
					if (scrollState == 0) {
						if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
							holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
						} else {
							holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
						}
					}
				} else {
					try {
						//////////////////////////////////////// SetImage ////////////////////////////////////////
						if (getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist())) != null) {
							holder.img.setImageDrawable(getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist())));
						} else {
							// While scrollState is 2, only the placeholder is shown and no decode
							// thread is started.
							if (scrollState == 2) {
								if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
									holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
								} else {
									holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
								}
							} else {
								// The placeholder shows until the background decode finishes and
								// the adapter refreshes.
								try {
									if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
										holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
									} else {
										holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
									}
								} catch (Throwable e) { e.printStackTrace(); }
								
								// An empty small-cache path means there is no image to build, so
								// only the placeholder is used.
								if (tmpRow.get(position).getCacheSmall() != null && tmpRow.get(position).getCacheSmall().length() == 0) {
									if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
										holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
									} else {
										holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
									}
								} else {
									// The Handler must be created here on the UI thread, so it
									// binds to the main looper. The worker thread below only posts
									// to it.
									if(hUpdateAdapterAlbum == null) {
										hUpdateAdapterAlbum = new Handler();
										rUpdateAdapterAlbum = new Runnable(){
											public void run() {
												try{
													if (adapterAlbum != null) adapterAlbum.notifyDataSetChanged();
												}catch(Exception e){}
											}
										};
									}
									
									// Создание отдельного потока для покраски
									new Thread() { public void run() { try { 
										// Background priority keeps decoding from competing with
										// the UI thread.
										android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
										// Position is captured when the thread starts and the row
										// may be recycled before it ends. The result goes into the
										// memory cache, and a later notifyDataSetChanged redraws
										// the row, so the holder is never touched from this
										// thread.
										setImageRowAlbumThreadJob(position);
									} catch (Throwable e) { e.printStackTrace(); } } }.start();
								}
							}
						}
						//////////////////////////////////////// SetImage ////////////////////////////////////////
					} catch (Exception e) {
						// нет картинки
						if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
							holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
						} else {
							holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
						}
					} catch (OutOfMemoryError E) {
						Load.toatsOutOfMemory(context);
						Load.startGC();
					}
				}
				
				if (holder.imgChecked == null) {
					holder.imgChecked = new ImageView(context);
					// With p_SCREEN_IMG_TYPE 5, integer division gives a padding of 2 on three
					// sides and 1 at the bottom.
					holder.imgChecked.setPadding(p_SCREEN_IMG_TYPE / 2, p_SCREEN_IMG_TYPE / 2, p_SCREEN_IMG_TYPE / 2, p_SCREEN_IMG_TYPE / 4);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iSize / 4, iSize / 4);
					holder.imgChecked.setLayoutParams(layoutParams);
				}
				if (tmpRow.get(position).getChecked() == true){
					Load.setColorButton(context, R.drawable.check_on); 
					holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
				}else{
					Load.setColorButton(context, R.drawable.check_off); 
					holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
				}

				if (holder.layoutCheck == null) {
					holder.layoutCheck = new LinearLayout(context);
					holder.layoutCheck.setId(getNextId());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 0;
					holder.layoutCheck.setLayoutParams(layoutParams);
				}
				holder.layoutCheck.removeAllViews();
				holder.layoutCheck.addView(holder.imgChecked);
				// The listener is set on every bind so it refers to this row's current position.
				holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							setCheckedAlbum(position);
						} catch (Throwable e) { e.printStackTrace(); }
					}
				});

				if (holder.txtName == null) {
					holder.txtName = new TextView(context);
					holder.txtName.setId(getNextId());
					holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					holder.txtName.setTextColor(Load.prefFontColor);
					holder.txtName.setLines(2);
					holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
					holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.txtName.setLayoutParams(layoutParams);
				}
				holder.txtName.setText(tmpRow.get(position).getName());
				
				if (holder.txtArtist == null) {
					holder.txtArtist = new TextView(context);
					holder.txtArtist.setId(getNextId());
					holder.txtArtist.setGravity(Gravity.LEFT);
					holder.txtArtist.setTextColor(Load.prefFontColor);
					holder.txtArtist.setSingleLine(true);
					holder.txtArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN2_PX);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.txtArtist.setLayoutParams(layoutParams);
				}
				holder.txtArtist.setText(tmpRow.get(position).getArtist() + " (" + tmpRow.get(position).ID + ")");
				
				if (holder.layoutText == null) {
					holder.layoutText = new LinearLayout(context);
					holder.layoutText.setId(getNextId());
					holder.layoutText.setOrientation(LinearLayout.VERTICAL);
					holder.layoutText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					holder.layoutText.setPadding(1, 0, 1, 0);
					// The text column takes two thirds of the cell. With iSize 300 that is 200,
					// next to a 75 px check icon.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iSize - (iSize / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.layoutText.setLayoutParams(layoutParams);
				}
				holder.layoutText.removeAllViews();
				holder.layoutText.addView(holder.txtName);
				holder.layoutText.addView(holder.txtArtist);
	
				if (holder.layoutBottom == null) {
					holder.layoutBottom = new LinearLayout(context);
					holder.layoutBottom.setId(getNextId());
					holder.layoutBottom.setGravity(Gravity.CENTER);
					// Theme 0 uses a translucent dark strip, and any other theme a translucent
					// light one.
					if (Load.prefTheme == 0) holder.layoutBottom.setBackgroundColor(Color.parseColor("#99333333"));
					else holder.layoutBottom.setBackgroundColor(Color.parseColor("#BBEEEEEE"));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					holder.layoutBottom.setLayoutParams(layoutParams);
				}
				holder.layoutBottom.removeAllViews();
				holder.layoutBottom.addView(holder.layoutText);
				holder.layoutBottom.addView(holder.layoutCheck);
				layoutImageName.addView(holder.layoutBottom);
				return layoutImageName;
			} catch (Exception e) {
				// Any failure yields an empty cell instead of breaking the list.
				return new LinearLayout(context);
			} catch (Error e) {
				return new LinearLayout(context);
			}
		}
		
		Handler hUpdateAdapterAlbum;
		Runnable rUpdateAdapterAlbum;
		private void setImageRowAlbumThreadJob(final int position) {
			Load.setLog("PlayerDreams::OpenFldr", "setImageRowArtist");
			try {
				File fileCache = null;
				if (rowAlbum.get(position).getCache() != null && rowAlbum.get(position).getCache().length() > 0) {
					fileCache = new File(rowAlbum.get(position).getCache());
					// A zero-length file is deleted so it counts as missing and the thumbnail is
					// built again.
					if (fileCache.exists() == true) if (fileCache.length() == 0) fileCache.delete();
				}
				// When there is no usable full cover, falls back to the small-cache path derived
				// from name and artist. From here on, fileCache is never null.
				if (fileCache == null || fileCache.exists() == false) {
					fileCache = new File(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist()));
				}
				if (fileCache != null){
					if (fileCache.exists() == true) if (fileCache.length() == 0) fileCache.delete();
				}
	
				if (fileCache != null && fileCache.exists() == true){
					rowAlbum.get(position).setCache(fileCache.getAbsolutePath());
					rowAlbum.get(position).setCacheSmall(fileCache.getAbsolutePath());
				}
				// The round cover is kept beside the square one under a "circle_" prefix. The
				// prefix check stops it being added twice.
				if (Load.prefCoverCircle == true && fileCache != null && fileCache.exists() == true && fileCache.getName().startsWith("circle_") == false){
					fileCache = new File(fileCache.getParent(), "circle_" + fileCache.getName());
					if (fileCache.exists() == true) if (fileCache.length() == 0) fileCache.delete();
				}
				
				if (fileCache != null && fileCache.exists() == true) {
					rowAlbum.get(position).setCache(fileCache.getAbsolutePath());
					rowAlbum.get(position).setCacheSmall(fileCache.getAbsolutePath());
					
					// scaled
					BitmapFactory.Options o = new BitmapFactory.Options();
					// First pass reads only the dimensions, without allocating pixels.
					o.inJustDecodeBounds = true;
					FileInputStream ii = new FileInputStream(fileCache.getAbsoluteFile());
					BitmapFactory.decodeStream(ii, null, o);
					int REQUIRED_WIDTH = Load.DISPLAY_MAIN_WIDTH;
					int REQUIRED_HEIGHT = Load.DISPLAY_MAIN_HEIGHT;
					int scale = 1;
	
					// Doubles the sample size until the image fits the display. For example, a
					// 4000x3000 cover on a 1080x1920 display gives 2000 (still too wide), then
					// 1000x750, so scale is 4.
					while (o.outWidth / scale > REQUIRED_WIDTH | o.outHeight / scale > REQUIRED_HEIGHT) {
						scale *= 2;
					}
					o.inJustDecodeBounds = false;
					o.inSampleSize = scale;
					o.inPurgeable = true;
					
					// Sampled decode, then stretched to exactly iSize x iSize without filtering.
					BitmapDrawable d = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileCache.getAbsolutePath(), o), iSize, iSize, false));
					d.setCallback(null);
					d.setGravity(Gravity.LEFT | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL | Gravity.AXIS_SPECIFIED);
					
					// This key must match the lookup in getView, or the decoded image is never
					// found.
					addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist()), d);
					
					// Debounces refreshes: every finished decode cancels the pending one, so a
					// burst of decodes triggers a single notifyDataSetChanged 500 ms after the
					// last.
					try{ hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum); } catch(Exception e) {}
					hUpdateAdapterAlbum.postDelayed(rUpdateAdapterAlbum, 500);
				} else {
					if (rowAlbum.get(position).getCache().length() > 0) {
						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inJustDecodeBounds = true;
						FileInputStream ii = new FileInputStream(rowAlbum.get(position).getCache());
						BitmapFactory.decodeStream(ii, null, o);
						int REQUIRED_WIDTH = Load.DISPLAY_MAIN_WIDTH;
						int REQUIRED_HEIGHT = Load.DISPLAY_MAIN_HEIGHT;
						int scale = 1;
		
						while (o.outWidth / scale > REQUIRED_WIDTH | o.outHeight / scale > REQUIRED_HEIGHT) {
							scale *= 2;
						}
						
						int nScaledW = 0, nScaledH = 0; // Scaled 
						int nX = 0, nY = 0, nXW = 0, nXH = 0; // Ramka
						int nSW = o.outWidth, nSH = o.outHeight; // Source 
						int nRW = iSize, nRH = iSize; // Resize
						
						nScaledW = nSW;
						nScaledH = nSH;
						// These four steps scale the source to cover the iSize square, keeping
						// aspect in whole-percent integer math. The first pair fits it inside the
						// square and the second grows the short side back to iSize. For example,
						// 400x300 with iSize 200 gives 200x150, then 266x200.
						if (nScaledW > nRW){ nScaledH = (nScaledH*100)/((nScaledW*100)/nRW); nScaledW = nRW; }
						if (nScaledH > nRH){ nScaledW = (nScaledW*100)/((nScaledH*100)/nRH); nScaledH = nRH; }
						if (nScaledW < nRW){ nScaledH = (nScaledH*100)/((nScaledW*100)/nRW); nScaledW = nRW; }
						if (nScaledH < nRH){ nScaledW = (nScaledW*100)/((nScaledH*100)/nRH); nScaledH = nRH; }
						
						// Centre-crops the overshooting side to iSize. For 266x200 with iSize 200,
						// nX is 33 and nXW is 200, while the height keeps nY 0 and nXH 200.
						if (nScaledW > nRW){ nX = (nScaledW - nRW) / 2; if ((nX+nRW)>nScaledW) nX = nScaledW - nRW; if (nX >= 0)nXW = nRW; else { nXW = nScaledW; nX = 0; } }
						else { nX = 0; nXW = nScaledW; }
						if (nScaledH > nRH){ nY = (nScaledH - nRH) / 2; if ((nY+nRH)>nScaledH) nY = nScaledH - nRH; if (nY >= 0) nXH = nRH; else { nXH = nScaledH; nY = 0; } }
						else { nY = 0; nXH = nScaledH; }
						
						// scaled
						o.inJustDecodeBounds = false;
						o.inSampleSize = scale;
						o.inPurgeable = true;
						
						if (Load.prefCoverCircle == false){
							Bitmap scaledBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(rowAlbum.get(position).getCache(), o), nScaledW, nScaledH, true), nX, nY, nXW, nXH);
							// JPEG has no alpha, so this path is only for square covers.
							scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(fileCache.getAbsolutePath()));
						} else {
							Bitmap scaledBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(rowAlbum.get(position).getCache(), o), nScaledW, nScaledH, true), nX, nY, nXW, nXH);
							// Drawn at twice iSize for smoother edges, then scaled back to iSize
							// when reloaded below.
							Bitmap circleBitmap = Bitmap.createBitmap(iSize*2, iSize*2, Bitmap.Config.ARGB_8888);
							Paint paint = new Paint();
					        paint.setAntiAlias(true);
					        ///////////////// ! bitmap -> bitmap square ///////////////
					        int sizeDiameter = iSize*2;
					        // Scales the source so both sides are at least the diameter. A 200x200
					        // source with iSize 200 becomes 400x400.
					        int height = sizeDiameter * scaledBitmap.getHeight() / scaledBitmap.getWidth();
					        int width = sizeDiameter;
					        if (height < sizeDiameter){
					        	width = sizeDiameter * sizeDiameter / height;
					        	height = sizeDiameter;
					        }
							Bitmap sbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					        Canvas c = new Canvas(sbmp);
					        int left = 0, top = 0, srcBorder = 0;
					        if(scaledBitmap.getWidth() > scaledBitmap.getHeight()){
					        	srcBorder = (scaledBitmap.getWidth() - scaledBitmap.getHeight())/2;
					        	left = srcBorder;
					        	top = 0;
					        } else if(scaledBitmap.getWidth() < scaledBitmap.getHeight()){
					        	srcBorder = (scaledBitmap.getHeight() - scaledBitmap.getWidth())/2;
					        	top = srcBorder;
					        	left = 0;
					        }
					        c.drawBitmap(scaledBitmap, new Rect(left, top, scaledBitmap.getWidth(), scaledBitmap.getHeight()), new Rect(0, 0, width, height), new Paint(Paint.ANTI_ALIAS_FLAG));
					        paint.setShader(new BitmapShader(sbmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
					        ///////////////// ! bitmap -> bitmap square ///////////////
					        
					        Canvas canvas = new Canvas(circleBitmap);
					        // A circle of radius iSize centred at (iSize, iSize) fills the 2*iSize
					        // bitmap. The corners stay transparent.
					        canvas.drawCircle(iSize, iSize, iSize, paint);
							// PNG keeps the transparent corners. The quality argument is ignored
							// for PNG.
							circleBitmap.compress(Bitmap.CompressFormat.PNG, 90, new FileOutputStream(fileCache.getAbsolutePath()));
						}
						
						// Reloaded from the written file, so the memory cache holds exactly what
						// is on disk.
						BitmapDrawable d = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileCache.getAbsolutePath()), iSize, iSize, false));
						d.setCallback(null);
						d.setGravity(Gravity.LEFT | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL | Gravity.AXIS_SPECIFIED);
						
						addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist()), d);
						
						try{ hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum); } catch(Exception e) {}
						hUpdateAdapterAlbum.postDelayed(rUpdateAdapterAlbum, 500);

						Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::24");
						Load.startGC();
					} else {
						// Marks the row as having no source cover.
						rowAlbum.get(position).setCacheSmall("null");
					}
				}
			} catch(Exception e){
			}catch (OutOfMemoryError e){			
				try{
					Load.startGC();
				}catch(Exception ei){ ei.printStackTrace(); }
			}catch (Error e) { e.printStackTrace(); }
		}
		
		/**
		 * Views are built once per recycled cell and reused across binds.
		 */
		class ViewHolder {
			TextView txtName;
			TextView txtArtist;
			ImageView img;
			ImageView imgChecked;
			LinearLayout layoutText;
			LinearLayout layoutCheck;
			LinearLayout layoutBottom;
		}
	}
	public AdapterForAlbum adapterAlbum;
	private LinearLayout layoutBottom;
}
