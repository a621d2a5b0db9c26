package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.squareup.picasso.Picasso;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.utils.CircleTransform;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {
	// Размеры для иконок
	private static int SCREEN_IMG_TYPE = 55;
	private static int p_SCREEN_IMG_TYPE = 5;
	public AdapterForFolder adapterForFolder;

	/**
	 * Builds each folder-list row in code. The ViewHolder keeps the icon, check box and text
	 * layouts across recycling, while the rest of the row is recreated on every bind.
	 */
	public class AdapterForFolder extends BaseAdapter 
	{
		private Context context;
		private ArrayList<RowFolder> tmpRow;
		/**
		 * Starts as idle. It is only compared with FLING, to skip image loading during fast
		 * scrolls.
		 */
		private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		private int SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_10;
		Handler hUpdateAdapterFolder;
		Runnable rUpdateAdapterFolder;

		class ViewHolder{
			ImageView imgTypeFolder, imgChecked;
			LinearLayout layoutTxt, layoutCheck;
			TextView txtName, txtNameDop;
		}
		/**
		 * Row layout, left to right: the optional button strip, the type icon, then name and
		 * details, with the check box pinned to the right. A row that is playing may also show its
		 * saved tabs under the text.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForFolder::getView");
			ViewHolder holder;
			RelativeLayout mainLayout;
			try {
				try {
					if (convertView != null) {
						//Возвращаем на место если можно и удаляем данные 
						mainLayout = (RelativeLayout)convertView;
						// A recycled row is cleared and rebuilt on every call. The views kept in
						// the holder are detached here, so they can be added again below without
						// already having a parent.
						mainLayout.removeAllViews();
					}
					else {
						//Создаем  
						mainLayout = new RelativeLayout(context);
						convertView = mainLayout;
						// Set only when the row is created. Recycled rows keep this minimum
						// height.
						mainLayout.setMinimumHeight(SCREEN_IMG_TYPE);
						holder = new ViewHolder();
						convertView.setTag(holder);
					}
					
					// The holder comes from the tag in both branches, the new one or the one
					// stored with the recycled row.
					holder = (ViewHolder) convertView.getTag();
					try {
						try{
							//Добавлена картинка выбора избранных директорий
							int idLayoutMore = -1;
							// Rows flagged isMore get a strip of four buttons on the left:
							// favourite, tabs, share and delete. Its id is kept so the type icon
							// can be placed to the right of it.
							if (tmpRow.get(position).isMore) {
								LinearLayout layout = new LinearLayout(context);
								layout.setId(getNextId());
								idLayoutMore = layout.getId();
								layout.setOrientation(LinearLayout.HORIZONTAL);
								layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
								params.height = SCREEN_IMG_TYPE;
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								params.addRule(RelativeLayout.CENTER_VERTICAL);
								layout.setLayoutParams(params);
								mainLayout.addView(layout);
								ImageView imgDop = new ImageView(context);
								LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
								paramsImg.width = SCREEN_IMG_TYPE_2;
								paramsImg.height = SCREEN_IMG_TYPE_2;
								imgDop.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
								imgDop.setLayoutParams(paramsImg);
								layout.addView(imgDop);
					        	imgDop.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try {
											setFavoriteFolder(position);
						        		}
										catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});	
				        		if (isFavoriteFolder(position)) {
				        			Load.setColorButton(context, R.drawable.favorite_on);
				        			imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite_on));
				        		}
				        		else {
				        			Load.setColorButton(context, R.drawable.favorite_off);
				        			imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite_off));
				        		}
				        		//Добавлена картинка открыть вкладки
								imgDop = new ImageView(context);
								Load.setColorButton(context, R.drawable.butt_tabs);
								imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_tabs));
								paramsImg = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
								paramsImg.width = SCREEN_IMG_TYPE_2;
								paramsImg.height = SCREEN_IMG_TYPE_2;
								imgDop.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
								imgDop.setLayoutParams(paramsImg);
								layout.addView(imgDop);
								imgDop.setOnLongClickListener(new OnLongClickListener() {
					        		public boolean onLongClick(View v) {
					        			try{
					        				File absolutePath = new File(tmpRow.get(position).absolutePath);
					        				openTabs(absolutePath);
					        			}
					        			catch (Throwable e) {
					        				e.printStackTrace();
					        			}
					        			return true;
					        		}
								});
								// The tabs button works differently on the row whose path is the
								// one now playing. There a click saves a new tab at the current
								// playback position. On any other row a click opens the tabs. A
								// long click always opens the tabs.
								if (ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(tmpRow.get(position).absolutePath)) {
			        				imgDop.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											try {
												setNewTab(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition(), new File(tmpRow.get(position).absolutePath));
							        		}
											catch (Throwable e) {
												e.printStackTrace();
											}
										}
									});	
			        			}
			        			else {
			        				imgDop.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											try {
												File absolutePath = new File(tmpRow.get(position).absolutePath);
												openTabs(absolutePath);
							        		}
											catch (Throwable e) {
												e.printStackTrace();
											}
										}
									});	
			        			}
								//Добавлена картинка отправить
								imgDop = new ImageView(context);
								paramsImg = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
								paramsImg.width = SCREEN_IMG_TYPE_2;
								paramsImg.height = SCREEN_IMG_TYPE_2;
								imgDop.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
								imgDop.setLayoutParams(paramsImg);
								Load.setColorButton(context, R.drawable.butt_share);		        				
								imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_share));
				        		layout.addView(imgDop);
								imgDop.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try {
											Load.fileShare(context, tmpRow.get(position).absolutePath);
						        		}
										catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});	
								//Добавлена картинка удалить
								imgDop = new ImageView(context);
								paramsImg = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
								paramsImg.width = SCREEN_IMG_TYPE_2;
								paramsImg.height = SCREEN_IMG_TYPE_2;
								imgDop.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
								imgDop.setLayoutParams(paramsImg);
								Load.setColorButton(context, R.drawable.butt_delete_white);
								imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_delete_white));
				        		layout.addView(imgDop);
								imgDop.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try{
							        		fileDeleteQueryForFile(position);
						        		}
										catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});
							}
							// The background is set both ways, so a recycled row never keeps the
							// border of a previous row.
							if (tmpRow.get(position).isBack()){
							    mainLayout.setBackgroundResource(R.drawable.border_for_lv2);
							}
							else {
								mainLayout.setBackgroundColor(0);
							}

							// The fixed ids 1001–1005 repeat in every row. They only need to be
							// distinct inside one row's RelativeLayout, where RIGHT_OF and LEFT_OF
							// look them up.
							if (holder.imgTypeFolder == null) {
								holder.imgTypeFolder = new ImageView(context);
								holder.imgTypeFolder.setId(1001);
							}
							// Layout params are set on every bind, because the same recycled row
							// may switch between having the button strip and not.
							if (idLayoutMore >= 0){
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.width = SCREEN_IMG_TYPE;
								params.height = SCREEN_IMG_TYPE;
								params.addRule(RelativeLayout.CENTER_VERTICAL);
								params.addRule(RelativeLayout.RIGHT_OF, idLayoutMore);			
								holder.imgTypeFolder.setLayoutParams(params);
							}
							else{
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.width = SCREEN_IMG_TYPE;
								params.height = SCREEN_IMG_TYPE;
								params.addRule(RelativeLayout.CENTER_VERTICAL);
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								holder.imgTypeFolder.setLayoutParams(params);
							}
							mainLayout.addView(holder.imgTypeFolder);
						
							if (tmpRow.get(position).getType() == 0) {
								Load.setColorButton(context, R.drawable.butt_up);
								
								holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_up));
							}
							else if (tmpRow.get(position).getType() == 1) {
								// This is a case-insensitive substring test against the playing
								// path. So a folder shows the playing-folder icon whenever its
								// path occurs inside the path being played, e.g. "/Music/A" inside
								// "/music/a/1.mp3".
								if (ServiceFolderPlayer.absolutePathForPlay.toLowerCase().indexOf(tmpRow.get(position).getAbsolutePath().toLowerCase()) >= 0) {
									try{
										Load.setColorButton(context, R.drawable.butt_folder_play);
										holder.imgTypeFolder.setImageDrawable(getResources().getDrawable(R.drawable.butt_folder_play));
									}
									catch (OutOfMemoryError e) {
										Load.toatsOutOfMemory(context);
									} 
								}
								else if (Load.prefGlobalShowImage) {
									try {
										// While the list is flinging, no cache lookup or thread is
										// started. The row shows the default folder icon until a
										// later bind.
										if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
											// Set to empty so the cache lookups below never get
											// null.
											if (tmpRow.get(position).getCacheSmall() == null) tmpRow.get(position).setCacheSmall("");
											if (getBitmapFromMemCache(tmpRow.get(position).getCacheSmall()) != null) {
								        	    holder.imgTypeFolder.setImageDrawable(getBitmapFromMemCache(tmpRow.get(position).getCacheSmall()));
											}
											else if (tmpRow.get(position).getCacheSmall() != null && tmpRow.get(position).getCacheSmall().equals("null")) {
												holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
											}
											else {
												holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
									        	// Created lazily, on the thread that runs getView.
									        	// The runnable only asks the list to redraw, so rows
									        	// pick up images that background jobs have cached.
									        	if(hUpdateAdapterFolder==null) {
									            	hUpdateAdapterFolder 	= new Handler();
									            	rUpdateAdapterFolder 	= new Runnable () {
										                public void run() {
										                    try{
										                    	if (adapterForFolder != null)
										                    		adapterForFolder.notifyDataSetChanged();
										                    }
										                    catch (Exception e) {}
										                }
										            };
									        	}
									        	// A background job for this position. Background
									        	// priority keeps it from competing with scrolling on
									        	// the UI thread. Any failure is only printed, and
									        	// the row keeps the default folder icon.
									        	new Thread(){
										              	 public void run() {
											                 try{
											                  	Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
											                  	setImageRowFolderDirThreadJob(position);
											                 }
											                 catch (Exception e) {
											                 	e.printStackTrace();
											                 }
											                 catch (Error e) {
											                 	e.printStackTrace();
											                 }
										                }
								        		}.start();
											}
									  	}
										else {
											holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
										}
									}
									catch (OutOfMemoryError e) {
										Load.toatsOutOfMemory(context);
										Load.startGC();
									}
									catch (Exception e) {
										if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
											holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
										}
									}
								}
								else {
									holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
								}
							}
							else if ((tmpRow.get(position).getType() == 3) | (tmpRow.get(position).getType() == 4)) {
								holder.imgTypeFolder.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try {
											setSelectFolderOnOff(position);
										}
										catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});	
								///Рисуем картинку
								if (Load.prefGlobalShowImage) {
									try{
										// Picasso is used only when a non-empty cache file exists.
										// It shows the placeholder until the circle-cropped cover
										// arrives.
										if (tmpRow.get(position).cacheSmallFile != null && tmpRow.get(position).cacheSmallFile.exists() && tmpRow.get(position).cacheSmallFile.length() > 0) {
											Picasso.get().load(tmpRow.get(position).cacheSmallFile).fit().centerCrop()
											    .placeholder(R.drawable.no_album_no_fon_small)
											    .transform(new CircleTransform(Load.prefCoverCircle))
											    .into(holder.imgTypeFolder);
										}
										else {
											Load.setColorButton(context, R.drawable.no_album_no_fon_small);
											holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
											if (tmpRow.get(position).getCacheSmall() == null) tmpRow.get(position).setCacheSmall("");
											// A length of exactly 4 skips the lookup, which is how
											// the "null" marker from below is honoured. A longer
											// value is treated as a cache file path. An empty
											// value falls through to the lookup by absolute path.
											if (tmpRow.get(position).getCacheSmall().length() != 4) {
						        				if (tmpRow.get(position).getCacheSmall().length() > 4) tmpRow.get(position).cacheSmallFile = new File(tmpRow.get(position).getCacheSmall());
												// An empty or missing cache file is forgotten, so
												// the lookup below runs instead of loading a blank
												// image.
												if (tmpRow.get(position).cacheSmallFile == null || !tmpRow.get(position).cacheSmallFile.exists() || tmpRow.get(position).cacheSmallFile.length() == 0) {
													tmpRow.get(position).setCacheSmall("");
													tmpRow.get(position).cacheSmallFile = null;
												}
												if (tmpRow.get(position).cacheSmallFile == null) {
													tmpRow.get(position).cacheSmallFile = Load.getCacheSmallForAbsolutePuth_file(tmpRow.get(position).absolutePath, false);
													if (tmpRow.get(position).cacheSmallFile == null || !tmpRow.get(position).cacheSmallFile.exists() || tmpRow.get(position).cacheSmallFile.length() == 0) {
														tmpRow.get(position).setCacheSmall("");
														tmpRow.get(position).cacheSmallFile = null;
													}
												}
												if (tmpRow.get(position).cacheSmallFile != null && tmpRow.get(position).cacheSmallFile.exists() && tmpRow.get(position).cacheSmallFile.length() > 0) {
													// Even with a usable file, loading waits until the
													// list is no longer flinging.
													if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
														Picasso.get().load(tmpRow.get(position).cacheSmallFile).fit().centerCrop()
														    .placeholder(R.drawable.no_album_no_fon_small)
														    .transform(new CircleTransform(Load.prefCoverCircle))
														    .into(holder.imgTypeFolder);
													}
												}
												else {
													//Рисуем превью
													if (tmpRow.get(position).getCache() != null && tmpRow.get(position).getCache().length() > 0) {
												        if(hUpdateAdapterFolder == null) {
												            hUpdateAdapterFolder 	= new Handler();
												            rUpdateAdapterFolder 	= new Runnable () {
												                public void run() {
												                    try{
												                    	if (adapterForFolder != null)
												                    		adapterForFolder.notifyDataSetChanged();
												                    }
												                    catch (Exception e) {}
												                }
												            };
												        }
														new Thread(){
											                 public void run() {
												                 try{
												                  	Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
												                  	setImageRowFolderFileThreadJob(position);
												                 }
												                 catch (Exception e) {
												                 	e.printStackTrace();
												                 }
												                 catch (Error e) {
												                 	e.printStackTrace();
												                 }
											                }
									        			}.start();
													}
													else {
														// With no cache source at all, both fields become
														// "null". Later calls for this row then skip the
														// lookup and start no thread.
														tmpRow.get(position).setCacheSmall("null");
														tmpRow.get(position).setCache("null");
													}
												}
											}
										}
									}
									catch (OutOfMemoryError e) {
										Load.toatsOutOfMemory(context);
										Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::9");
										Load.startGC();
									} 
									catch (Exception e) {
										holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
									}
								}
								else {
									holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
								}
							}
							else if ( tmpRow.get(position).getType() == 5 )
							{
								holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.m3u));
							} 
							else if ( tmpRow.get(position).getType() == 7 )
							{
								holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.cue));
							} 
							else {
								try {
									holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
								}
								catch (OutOfMemoryError e) {
									Load.toatsOutOfMemory(context);
								}
							}

							// This comes after the type branches, so the row of the file now
							// playing always ends up with the play icon, whatever its type.
							if (tmpRow.get(position).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)){
								try{
									Load.setColorButton(context, R.drawable.butt_play);
									holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
								}
								catch (OutOfMemoryError e) {
									Load.toatsOutOfMemory(context);
								} 
							}

							/**Добавили возможность выбора дирекорий для проигрывания*/
							if (holder.imgChecked == null) {
								holder.imgChecked = new ImageView(context);
								LinearLayout.LayoutParams paramsTmpLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
								paramsTmpLinear.width = SCREEN_IMG_TYPE;
								paramsTmpLinear.height = SCREEN_IMG_TYPE;
								paramsTmpLinear.setMargins(15, 0, 0, 0);
								// Bottom padding is half the others, e.g. 2 px when the padding is
								// 5, since integer division drops the remainder.
								holder.imgChecked.setPadding(p_SCREEN_IMG_TYPE, p_SCREEN_IMG_TYPE, p_SCREEN_IMG_TYPE, p_SCREEN_IMG_TYPE/2);							
								holder.imgChecked.setLayoutParams(paramsTmpLinear);
							}
							if (tmpRow.get(position).getChecked())
							{
								Load.setColorButton(context, R.drawable.check_on);
								holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
							}
							else
							{
								Load.setColorButton(context, R.drawable.check_off);
								holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
							}
							//Создание чекбоксов для директорий для которых можно будет выбирать сразу чекбоксы всех подконтрольных файлов
							if (holder.layoutCheck == null) {
								holder.layoutCheck = new LinearLayout(context);
								holder.layoutCheck.setId(1003);
								RelativeLayout.LayoutParams paramsCheck = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								paramsCheck.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
								paramsCheck.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
								paramsCheck.setMargins(0, 0, 0, 0);
								holder.layoutCheck.setLayoutParams(paramsCheck);
							}
							
							// imgChecked is detached first, since it is still the child of this
							// layout from the last bind.
							holder.layoutCheck.removeAllViews();
							holder.layoutCheck.addView(holder.imgChecked);
							// The listener is replaced on every bind, so it captures this call's
							// position and not the one the row was created for.
							holder.layoutCheck.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try {
										setChecked(position);
									}
									catch (Exception e) {}
								}
			        		});
							
							//----------------------------------
							//Вывод текста
							//----------------------------------
							holder.txtName = new TextView(context);
							holder.txtName.setId(1002);
								
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
							holder.txtName.setMaxLines(2);
							holder.txtName.setTextColor(Load.prefFontColor);
							if ((tmpRow.get(position).getType() == 3) | (tmpRow.get(position).getType() == 4))
								holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
							holder.txtName.setLayoutParams(params);
							holder.txtName.setText(tmpRow.get(position).getName());

							//Вьюшка с кол-вом элементовв списке и размером или датой
							if (holder.txtNameDop == null) {
								holder.txtNameDop = new TextView(context);
								holder.txtNameDop.setId(1004);
									
								params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								holder.txtNameDop.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN2_PX);
								holder.txtNameDop.setMaxLines(1);
								holder.txtNameDop.setTextColor(Load.prefFontColor);
								holder.txtNameDop.setLayoutParams(params);
							}
							//Заполняем и настраиваем доп.инфу
							if (tmpRow.get(position).isNew) {
								// New items get the localised "new" label after their size and
								// date.
								holder.txtNameDop.setText(tmpRow.get(position).getSizeAndDate() + " " + getString(R.string.dlgNew));
							}
							else holder.txtNameDop.setText(tmpRow.get(position).getSizeAndDate());
							
							//Ложим все в вертикальный лаяут
							if (holder.layoutTxt == null){
								holder.layoutTxt = new LinearLayout(context);
								holder.layoutTxt.setId(1005);
								holder.layoutTxt.setOrientation(LinearLayout.VERTICAL);
								RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params1.addRule(RelativeLayout.CENTER_VERTICAL);
								// These rules are set only when the holder is first built. They
								// rely on the fixed ids of the type icon and the check box, and
								// they place the text between the two.
								params1.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
								params1.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
								params1.setMargins(5, 0, 0, 0);
								holder.layoutTxt.setLayoutParams(params1);
							}
							holder.layoutTxt.removeAllViews();
							holder.layoutTxt.addView(holder.txtName);
							// The second line is added only when there is size or date text, so an
							// empty line takes no height.
							if (holder.txtNameDop.getText().length() > 0){
								holder.layoutTxt.addView(holder.txtNameDop);
							}
							//Добавляем обязательно потом layoutTxt
							mainLayout.addView(holder.layoutTxt);
							// Type 0 rows never get a check box. The text layout is still added
							// first, as the comment above requires.
							if (tmpRow.get(position).getType() != 0) mainLayout.addView(holder.layoutCheck);
						}
						catch (Exception e) {}
					}
					catch (OutOfMemoryError e) {
						Load.toatsOutOfMemory(context);
					}
				}
				catch (Exception e) {
					// On a failure here, an empty row is returned so the list still receives a
					// view.
					return new RelativeLayout(context);
				}
			}
			catch (Error e) {
				return new RelativeLayout(context);
			}

			// Second pass, for the playing row only. If saved tabs exist for its path, the text
			// moves to the top of the row and a tab strip is added under it.
			ArrayList<RowTabs> rowDataForPath = null;
			try {
				if (tmpRow.get(position).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay))
				{
					if (DBTab.issetAbsolutePath(new DBTab(context), tmpRow.get(position).absolutePath))
					{
            			rowDataForPath = DBTab.getRowDataForPath(new DBTab(context), tmpRow.get(position).absolutePath);
            			if (rowDataForPath != null && rowDataForPath.size() > 0) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.layoutTxt.getLayoutParams();
							layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							holder.layoutTxt.setLayoutParams(layoutParams);
							mainLayout.updateViewLayout(holder.layoutTxt, layoutParams);
							
							LinearLayout layout = new LinearLayout(context);
							layout.setId(Load.getNextId());
							layout.setOrientation(LinearLayout.VERTICAL);
							layout.setGravity(Gravity.LEFT);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.height = SCREEN_IMG_TYPE;
							params.addRule(RelativeLayout.BELOW, holder.layoutTxt.getId());
							params.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
							params.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
							params.setMargins(5, 0, 0, 0);
							layout.setLayoutParams(params);
							mainLayout.addView(layout);
							// Only the first saved tab gets its own button. The label above shows
							// the total count.
							int maxLast = 1;
							LinearLayout.LayoutParams paramsTextTab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);					
							TextView txtOpenTabs = new TextView(context);
							txtOpenTabs.setId(Load.getNextId());
							txtOpenTabs.setTextColor(Load.prefFontColor);
							txtOpenTabs.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
							// Right padding is a third of the smaller text size, e.g. 9 px when
							// that size is 27 px.
							txtOpenTabs.setPadding(1, 1, Load.TEXT_STANDART_DOWN2_PX/3, 2);
							txtOpenTabs.setSingleLine();
							txtOpenTabs.setBackgroundResource(R.drawable.border_for_button_ramka);
							txtOpenTabs.setText(context.getString(R.string.dlgOpenTabs) + " ("  + String.valueOf(rowDataForPath.size()) + ")");
							txtOpenTabs.setLayoutParams(paramsTextTab);
							layout.addView(txtOpenTabs);
							txtOpenTabs.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try {
										File absolutePath = new File(tmpRow.get(position).absolutePath);
										openTabs(absolutePath);
				        			}
									catch (Throwable e) {
										e.printStackTrace();
									}
								}
							});
							for (int i = 0; i < maxLast; i++) {
								try{
									// Copied into finals so the click listener keeps this tab's
									// values.
									final int timePause = rowDataForPath.get(i).timePause;
									final int speed = rowDataForPath.get(i).speed;
									TextView txttmp = new TextView(context);
									txttmp.setId(Load.getNextId());
									txttmp.setTextColor(Load.prefFontColor);
									txttmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
									txttmp.setPadding(1, 1, Load.TEXT_STANDART_DOWN2_PX/3, 2);
									txttmp.setSingleLine();
									txttmp.setBackgroundResource(R.drawable.border_for_button_ramka);
									txttmp.setText(rowDataForPath.get(i).getTimePauseText() + " " + rowDataForPath.get(i).comment);
									// Speed is stored in percent. 100 is normal and adds no
									// suffix; 150 shows as "(1.5x)".
									if (rowDataForPath.get(i).speed != 100) {
										txttmp.setText(rowDataForPath.get(i).getTimePauseText() + " " + rowDataForPath.get(i).comment + " ("+ String.valueOf((float)rowDataForPath.get(i).speed/(float)100)+"x)");
									}
									txttmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									layout.addView(txttmp);
									txttmp.setOnClickListener(new OnClickListener() {
						        		public void onClick(View v) {
						        			try {
												// The seek happens only while playing, with a
												// positive saved position that lies before the end
												// of the track.
												if (ServiceFolderPlayer.isPlay() && timePause > 0 && ServiceFolderPlayer.mediaPlayerFolder.getDuration() > timePause) {
													Load.SPEED_MEDIA_PLAYER = speed/100;
													ServiceFolderPlayer.mediaPlayerFolder.seekTo(timePause);
													Load.toastShow(context, getString(R.string.dialogSavedPos) + " " + Load.getTimeFormatMilSec(timePause), Toast.LENGTH_LONG);
												}
						        			}
											catch (Throwable e) {
												e.printStackTrace();
											}
						        		}
									});
								}
								catch (Throwable e) {
									e.printStackTrace();
								}
							}
            			}
            		}
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			return mainLayout;   
		}
	}
}
