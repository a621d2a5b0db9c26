package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.squareup.picasso.Picasso;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.utils.CircleTransform;
import java.io.File;
import java.util.ArrayList;

public class OpenFolder extends Activity {
	public AdapterForSong adapterSong;
	
	/** COMMON **/
	private static int SCREEN_IMG_TYPE = 55;
	private static int p_SCREEN_IMG_TYPE = 5;
	
	/** 
	 * Своя реализация ListAdapter
	 */
	public class AdapterForSong extends BaseAdapter {

		private Context context;
		private ArrayList<RowSong> tmpRow;
		
		/**
		 * Side buttons are 30 px square with 5 px padding on each side. That leaves 30 - 2*5 = 20
		 * px for the icon.
		 */
		private int SCREEN_IMG_TYPE_2 = 30;
		private int SCREEN_IMG_TYPE_10 = 5;
		
		/**
		 * 0 equals SCROLL_STATE_IDLE. Only SCROLL_STATE_FLING is checked against this value.
		 */
		private int scrollState = 0;

	    Handler hUpdateAdapterSong;
	    Runnable rUpdateAdapterSong;

	    /** 
	     * Класс для записи обьектов одного файла
	     * */
	    class ViewHolder {
	    	ImageView imgTypeFolder = null;
	        TextView txtTime = null;
	        TextView txtFileName = null;
	        TextView txtName = null;
	        RelativeLayout layoutTextSmall = null;
	        RelativeLayout layoutTextBig = null;
	        LinearLayout layoutText = null;
            TextView txtNew = null;
	        LinearLayout layoutCheck = null;
	        ImageView imgChecked = null;
	    }

	    @Override
		public View getView(final int position, View convertView,
	            ViewGroup parentView) {
	    	Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForSong::getView");
	    	
	    	RelativeLayout reLayoutItem = null;
	    	LinearLayout linearLayoutInDataPanel = null;
	    	ViewHolder holder = null;
	        View convertViewRow = convertView;
	        TextView textView = null;
	        
	        try {
	        	// объект для записи строки в листе
		        if (convertViewRow != null) {
		            // A recycled row is emptied because every child is added again below. Android
		            // throws when a view that still has a parent is added a second time, so this
		            // must run before any addView.
		            reLayoutItem = (RelativeLayout) convertViewRow;
		            reLayoutItem.removeAllViews();
		        } else {
		            reLayoutItem = new RelativeLayout(context);
		            // Keeps a row at least as tall as the cover, even when the text is shorter.
		            reLayoutItem.setMinimumHeight(SCREEN_IMG_TYPE);
		            convertViewRow = reLayoutItem;
		            // The holder is attached only when a row is first created. Recycled rows get
		            // it back from the tag, and its views are built lazily once and then rebound
		            // on every call.
		            holder = new ViewHolder();
		            convertViewRow.setTag(holder);
		        }
	    
	            // Get the ViewHolder back to get fast access to the TextView
	            holder = (ViewHolder) convertViewRow.getTag();
			    
			    // Errors in the row body are only logged. The row is returned with whatever
			    // children were added before the failure.
			    try {
				    RelativeLayout.LayoutParams params = null;
				    int idLinearLayoutButtons = -1;
					// панель дополнительных кнопок
	                if (tmpRow.get(position).isMore) {
	                	linearLayoutInDataPanel = new LinearLayout(context);
	                	// idLinearLayoutButtons stays -1 unless the button panel is built. The
	                	// check further down uses this to decide whether the cover sits right of
	                	// the panel or at the left edge.
	                	idLinearLayoutButtons = getNextId();
	                	linearLayoutInDataPanel.setId(idLinearLayoutButtons);
	                	linearLayoutInDataPanel.setOrientation(LinearLayout.HORIZONTAL);
	                	linearLayoutInDataPanel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			            // выставляем настройки лейаута
	                	params = new RelativeLayout.LayoutParams(
	                			LayoutParams.WRAP_CONTENT,
	                			LayoutParams.MATCH_PARENT);//по центру вертикально
	                	// The button panel is as tall as the cover image, so both stay centred in
	                	// the row.
	                	params.height = SCREEN_IMG_TYPE;// размер по высоте
	                	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	                	// по центру вертикально
	                	params.addRule(RelativeLayout.CENTER_VERTICAL);
	                	linearLayoutInDataPanel.setLayoutParams(params);
   						reLayoutItem.addView(linearLayoutInDataPanel);
	                	// кнопка - избранное
	                	//************************************* кнопка - избранное
	                	ImageView imgFavorite = new ImageView(context);
	                	LayoutParams paramsImage1 = 
	            				new LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
	            		paramsImage1.width = SCREEN_IMG_TYPE_2;// размер 
	            		paramsImage1.height = SCREEN_IMG_TYPE_2;// размер
	                    // настройки лейаута
	                    imgFavorite.setPadding(
	                    		SCREEN_IMG_TYPE_10, // слева
	                    		SCREEN_IMG_TYPE_10, // сверху
	                    		SCREEN_IMG_TYPE_10, // справа
	                    		SCREEN_IMG_TYPE_10); // снизу
	                    imgFavorite.setLayoutParams(paramsImage1);
	                    linearLayoutInDataPanel.addView(imgFavorite);
	                    imgFavorite.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
		                            setFavoriteSong(position);
		                        } catch (Throwable t) {
		                            t.printStackTrace();
		                        }
							}
	                    });
	                    if (isFavoriteSong(position)) {
                        	Load.setColorButton(context, R.drawable.favorite_on);
	                    	imgFavorite.setImageDrawable(context.getResources()
	        						.getDrawable(
	        								R.drawable.favorite_on));
	                    } else {
	                    	Load.setColorButton(context, R.drawable.favorite_off);
	                    	imgFavorite.setImageDrawable(context.getResources()
	        						.getDrawable(
	        								R.drawable.favorite_off));
	                    }
	                    //************************************* кнопка -
	                    // вкладки
	                    ImageView imageTabs = new ImageView(context);
                    	Load.setColorButton(context, R.drawable.butt_tabs);
	                    imageTabs.setImageDrawable(
								context.getResources()
								.getDrawable(R.drawable.butt_tabs));
	            		LayoutParams paramsTabs = 
	            				new LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
	            		paramsTabs.width = SCREEN_IMG_TYPE_2;// размер 
	            		paramsTabs.height = SCREEN_IMG_TYPE_2;// размер
	                    // выставляем настройки лейаута
	            		imageTabs.setPadding(
	                    		SCREEN_IMG_TYPE_10, // слева
	                    		SCREEN_IMG_TYPE_10, // сверху
	                    		SCREEN_IMG_TYPE_10, // справа
	                    		SCREEN_IMG_TYPE_10); // снизу
	                    imageTabs.setLayoutParams(paramsTabs);
	                    linearLayoutInDataPanel.addView(imageTabs);
	                    // A long press always opens the tabs list, whatever the playback state.
	                    imageTabs.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								try {
			                    	// открываем вкладки
		                            openTabs(new File(tmpRow.get(position).absolutePath));
		                        } catch (Throwable t) {
		                            t.printStackTrace();
		                        }								
								return true;
							}
	                    });	            		
	                    // если это текущий на проигрывании файл
		                if (ServiceFolderPlayer.isPlay()
		                		&& ServiceFolderPlayer.absolutePathForPlay
		                		.equalsIgnoreCase(tmpRow.get(position).absolutePath)) {
		                	imageTabs.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
				                    	// диалог дабавить вкладку
			                            setNewTab(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition(),
			                            		new File(tmpRow.get(
			                            				position).absolutePath));
			                        } catch (Throwable t) {
			                            t.printStackTrace();
			                        }									
								}
		                	});
		                } else {
			                imageTabs.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
				                    	// открываем вкладки
			                            openTabs(new File(tmpRow.get(position).absolutePath));
			                        } catch (Throwable t) {
			                            t.printStackTrace();
			                        }
								}
			                });
		                }
	                    //************************************* кнопка - поделиться
	                    ImageView imageShare = new ImageView(context);
	                	LayoutParams paramsShar = 
	            				new LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
	            		paramsShar.width = SCREEN_IMG_TYPE_2;// размер
	            		paramsShar.height = SCREEN_IMG_TYPE_2;// размер
	                    // выставляем настройки лейаута
	                    imageShare.setPadding(
	                    		SCREEN_IMG_TYPE_10, // слева
	                    		SCREEN_IMG_TYPE_10, // сверху
	                    		SCREEN_IMG_TYPE_10, // справа
	                    		SCREEN_IMG_TYPE_10); // снизу
	                    imageShare.setLayoutParams(paramsShar);
                    	Load.setColorButton(context, R.drawable.butt_share);
	                    imageShare.setImageDrawable(
								context.getResources().getDrawable(
										R.drawable.butt_share));
	                    linearLayoutInDataPanel.addView(imageShare);
	                    imageShare.setOnClickListener(new View.OnClickListener() {
	        				public void onClick(View v) {
	        					try {
	        						Load.fileShare(context, tmpRow.get(position).absolutePath);
		                        } catch (Throwable t) {
		                            t.printStackTrace();
		                        }
	        				}
	                    });
	                    //************************************* кнопка - удалить
	                    ImageView imageViewDelete = new ImageView(context);
	                	LayoutParams paramsDelete = 
	            				new LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
	            		paramsDelete.width = SCREEN_IMG_TYPE_2;// размер
	            		paramsDelete.height = SCREEN_IMG_TYPE_2;// размер
	                    // выставляем настройки лейаута
	                    imageViewDelete.setPadding(
	                    		SCREEN_IMG_TYPE_10, // слева
	                    		SCREEN_IMG_TYPE_10, // сверху
	                    		SCREEN_IMG_TYPE_10, // справа
	                    		SCREEN_IMG_TYPE_10); // снизу
	                    imageViewDelete.setLayoutParams(paramsDelete);
	                    Load.setColorButton(context, R.drawable.butt_delete_white);
	                    imageViewDelete.setImageDrawable(
								context.getResources().getDrawable(
										R.drawable.butt_delete_white));
	                    linearLayoutInDataPanel.addView(imageViewDelete);
	                    imageViewDelete.setOnClickListener(new View.OnClickListener() {
	        				public void onClick(View v) {
	        					try {
		                            // удаляем
		                        	DialogOpenFolderSongLong.fileDeleteQuery(context, position);
		                        } catch (Throwable t) {
		                            t.printStackTrace();
		                        }
	        				}
	                    });
	                } // кнопки
	                
	                // параметры главной картинки
	                if (holder.imgTypeFolder == null) {
	                	holder.imgTypeFolder = new ImageView(context);
	                	holder.imgTypeFolder.setId(getNextId());
	                }
	                // The cover's layout params are rebuilt on each bind, because a recycled
	                // holder may last have been anchored to a panel id that no longer exists in
	                // this row.
	                if (idLinearLayoutButtons >= 0) {
	                	params = 
	                			new RelativeLayout.LayoutParams(
	                					LayoutParams.WRAP_CONTENT,
	                					LayoutParams.WRAP_CONTENT);//по центру вертикально
	                	params.width = SCREEN_IMG_TYPE;// размер 
	                	params.height = SCREEN_IMG_TYPE;// размер
	                	params.addRule(RelativeLayout.CENTER_VERTICAL);
	                	params.addRule(RelativeLayout.RIGHT_OF, idLinearLayoutButtons);
	                	holder.imgTypeFolder.setLayoutParams(params);
	                } else {
	        			params = 
	        					new RelativeLayout.LayoutParams(
	        							LayoutParams.WRAP_CONTENT,
	        							LayoutParams.WRAP_CONTENT);//по центру вертикально
						// выставляем высоту и ширину
        				params.width = SCREEN_IMG_TYPE;// размер 
        				params.height = SCREEN_IMG_TYPE;// размер
			            // по центру вертикально
        				params.addRule(RelativeLayout.CENTER_VERTICAL);
        				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        				holder.imgTypeFolder.setLayoutParams(params);
	                }
	                // Click listeners are set again on every bind so a recycled view always acts
	                // on the current position, never on the row it was first built for.
	                holder.imgTypeFolder.setOnClickListener(new View.OnClickListener() {
        				public void onClick(View v) {
        					try {
                              // панели кнопок
        					setSelectSongOnOff(position);
	                        } catch (Throwable t) {
	                            t.printStackTrace();
	                        }
        				}
                    });
	                reLayoutItem.addView(holder.imgTypeFolder);
	                
	                // картинка
	            	if (tmpRow.get(position).getAbsolutePath()
	            			.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
	            		// ставим картинку Текущий
	                    Load.setColorButton(context, R.drawable.butt_play);
	            		holder.imgTypeFolder.setImageDrawable(
	            				context.getResources().getDrawable(R.drawable.butt_play));
			    	} else if (Load.prefGlobalShowImage) {
				    	try {
				        	// определяем обложка почему то небыла найдена ранее но теперь она появилась
				        	if (this.tmpRow.get(position).cacheSmallFile != null &&
				        			this.tmpRow.get(position).cacheSmallFile.exists() &&
				        			this.tmpRow.get(position).cacheSmallFile.length() > 0) {// она есть
						    	Picasso.get()
						    		.load(this.tmpRow.get(position).cacheSmallFile)
						    		.fit()
						    		.centerCrop()
						    		.placeholder(R.drawable.no_album_no_fon_small)
						    		.transform(new CircleTransform(Load.prefCoverCircle))
						    		.into(holder.imgTypeFolder);
						    			
				        	} else {
				        		Load.setColorButton(context, R.drawable.no_album_no_fon_small);
						    	holder.imgTypeFolder
						    		.setImageDrawable(
						    				context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
				        	
					            // загружаем маленькую картинку
					    		if (this.tmpRow.get(position).getCacheSmall() == null) {
					    			// Normalises a null cacheSmall to "" so the length() calls
					    			// below cannot throw. An empty value then falls through to a
					    			// fresh lookup.
					    			this.tmpRow.get(position).setCacheSmall("");
					    		}
					    		// посути пустое значение записанное "null" поскольку в строке
					    		// все таки есть значение, тогда нечего искать
					    		if (this.tmpRow.get(position).getCacheSmall().length() != 4) {
					    			// Only a string longer than the four-character marker is taken
					    			// as a file path for the small cover.
					    			if (this.tmpRow.get(position).getCacheSmall().length() > 4) {
								    	// пробуем поставить путь из строки
						    			File file = new File(this.tmpRow.get(position).getCacheSmall());
						    			this.tmpRow.get(position).cacheSmallFile = file;
					    			}
					    			// A stored path whose file is gone or zero bytes long is
					    			// cleared here, so the lookup below runs again instead of
					    			// loading a broken image.
					    			if (this.tmpRow.get(position).cacheSmallFile == null ||
					    					!this.tmpRow.get(position).cacheSmallFile.exists() ||
					    					this.tmpRow.get(position).cacheSmallFile.length() == 0) {
										// очищаем
										this.tmpRow.get(position).setCacheSmall("");
										this.tmpRow.get(position).cacheSmallFile = null;
									}
					    			// записываем на лету
					    			if (this.tmpRow.get(position).cacheSmallFile == null) {
						    			this.tmpRow.get(position).cacheSmallFile =
						    					// получаем картинку для файла по пути
						    					Load.getCacheSmallForAbsolutePuth_file(
						    							this.tmpRow.get(position).absolutePath, false);
								    	// The result of the lookup gets the same existence and
								    	// non-empty test. On failure both the path string and the
								    	// File are reset, and the next bind tries again.
								    	if (this.tmpRow.get(position).cacheSmallFile == null ||
								    			!this.tmpRow.get(position).cacheSmallFile.exists() ||
								    			this.tmpRow.get(position).cacheSmallFile.length() == 0) {
											// очищаем
								    		this.tmpRow.get(position).setCacheSmall("");
								    		this.tmpRow.get(position).cacheSmallFile = null;
										}
					    			}
						    		// картинка не определена до этого но вот она появилась поствим не ожидая
						    		// других видов обновления
						    		if (this.tmpRow.get(position).cacheSmallFile != null &&
						    				this.tmpRow.get(position).cacheSmallFile.exists() &&
						    				this.tmpRow.get(position).cacheSmallFile.length() > 0) {
						    			// вставляем, если список не прокручивается быстро
					    				if (this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					    					Picasso.get()
										    	.load(this.tmpRow.get(position).cacheSmallFile)
										    	.fit()
										    	.centerCrop()
										    	.placeholder(R.drawable.no_album_no_fon_small)
										    	.transform(new CircleTransform(Load.prefCoverCircle))
										    	.into(holder.imgTypeFolder);
					    				}
					    			} else {
								    	// The background job is started only when the row has a
								    	// non-empty cache value. Otherwise both fields get the
								    	// "null" marker, which the length-four test above uses to
								    	// skip this row from then on.
								    	if (this.tmpRow.get(position).getCache() != null &&
								    			this.tmpRow.get(position).getCache().length() > 0 ) {
								    		// определяем в отдельной нити и ставим картинку
								    		if (this.hUpdateAdapterSong == null) {
									        	// обработчик который будет обновлять список
									        	this.hUpdateAdapterSong = new Handler();
									        	// runnable для обновления списка
									        	this.rUpdateAdapterSong = new Runnable() {
													@Override
													public void run() {
											            // update UI task
														// здесь обновляем все
											            if (adapterSong != null) {
											            	try {
											            		adapterSong.notifyDataSetChanged();
											            	} catch (Exception e) {
											            	}
											            }		
													}	
								        		};
								    		}							    			
									    	// создаем поток который в нужном режиме звучания и определит картинку по ее пути из файла
									    	Thread threadPic = new Thread() {
									    		public void run() {
										    		try {
										    			// убираем сливы ресурсов
										    			android.os.Process
										    				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
										    			setImageRowSongThreadJob(position);
													} catch (Exception e) {e.printStackTrace();}
									    		}
									    	};
										    	threadPic.start();// запускаем поток
								    		
								    	} else {
								    		// помечаем что картинки нет
								    		this.tmpRow.get(position).setCacheSmall("null");
								    		this.tmpRow.get(position).setCache("null");
								    	}
						    		}
					    		}
				        	}
				    	
				    	} catch (Exception e) {
							// Any failure while resolving the cover falls back to the no-album
							// placeholder, so the row is still drawn.
							Load.setColorButton(context, R.drawable.no_album_no_fon_small);
					    	holder.imgTypeFolder
					    		.setImageDrawable(
					    				context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
				    	} catch (OutOfMemoryError e) {
				        	// сообщение о недостатке памяти
				        	Load.toatsOutOfMemory(context);
				        	// вызываем метод принудительной очистки памяти
				        	Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::26");
				        	Load.startGC();
				    	}
			    	} else {// картинки отключены в настройках
			    		try {
				    		Load.setColorButton(context, R.drawable.no_album_no_fon_small);
					    	holder.imgTypeFolder
					    		.setImageDrawable(
					    				context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
			    		} catch (Throwable t) {
			    			t.printStackTrace();
			    		}
			    	}
	                
	                //** чекбокс
	                if (holder.imgChecked == null) {
	                	holder.imgChecked = new ImageView(context);
	                	LinearLayout.LayoutParams paramsChecked = 
	                			new LinearLayout.LayoutParams(
	                					SCREEN_IMG_TYPE,
	                					SCREEN_IMG_TYPE);
	                	paramsChecked.width = SCREEN_IMG_TYPE;// размер 
	                	paramsChecked.height = SCREEN_IMG_TYPE;// размер
	                    // настройки лейаута
	                    holder.imgChecked.setPadding(
	                    		p_SCREEN_IMG_TYPE, // слева
	                    		p_SCREEN_IMG_TYPE, // сверху
	                    		p_SCREEN_IMG_TYPE, // справа
	                    		p_SCREEN_IMG_TYPE / 2); // снизу
		                // layoutCheck is created only together with imgChecked. The two are always
		                // built as a pair and the wrapper is reused afterwards.
		                holder.layoutCheck = new LinearLayout(context);
		                holder.layoutCheck.setId(getNextId());
                	    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                	            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                	    // -1 is the value of RelativeLayout.TRUE, which these verb rules need to
                	    // be switched on.
                	    p.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                	    p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		                holder.layoutCheck.addView(holder.imgChecked, paramsChecked);
		                holder.layoutCheck.setLayoutParams(p);
	                }
	                holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
		                        setCheckedSong(position);
		                    } catch (Throwable t) {
		                        t.printStackTrace();
		                    }							
						}
	                });
					if (tmpRow.get(position).getChecked()) {
						Load.setColorButton(context, R.drawable.check_on);
						holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
					} else {
						Load.setColorButton(context, R.drawable.check_off);
						holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
					}
	                
	                // время
	                if (holder.txtTime == null) {
	                	holder.txtTime = new TextView(context);
	                	holder.txtTime.setId(getNextId());
	                	holder.txtTime.setGravity(Gravity.RIGHT|Gravity.BOTTOM); // устанавливаем что текст должен быть по правому краю
	                	holder.txtTime.setSingleLine(true);
	                	holder.txtTime.setTypeface(Typeface.DEFAULT, Typeface.BOLD);// жырный текст
	                	holder.txtTime.setTextColor(Load.prefFontColor);
	                	// Text sizes are given in pixels, to match the pixel-based layout sizes.
	                	holder.txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN2_PX);
                        params = 
                        		new RelativeLayout.LayoutParams(
                        				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // в правом нижнем углу
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                        holder.txtTime.setLayoutParams(params);
	                }
	                String timeTxt = "";
	                // The bitrate is shown only while the button panel is closed. With it open,
	                // just the time and, if present, the length are shown. Example: bitrate "320",
	                // time "03:15" and length "7 MB" give "320  03:15 7 MB".
	                if (this.tmpRow.get(position).bitrate.length() > 0 && !tmpRow.get(position).isMore) {
                		timeTxt = this.tmpRow.get(position).bitrate + "  " + this.tmpRow.get(position).getTime();
                	} else {
                		timeTxt = this.tmpRow.get(position).getTime();
                	}
	                //получаем длинну файла если есть
	                if (this.tmpRow.get(position).lengthFormat != null &&
	                		this.tmpRow.get(position).lengthFormat.length() > 0) {
	                	timeTxt = timeTxt +" "+ this.tmpRow.get(position).lengthFormat;
	                } 
                	holder.txtTime.setText(timeTxt);
	                
                    // имя файла (может быть заменил автором)
                    if (holder.txtFileName == null) {
                    	holder.txtFileName = new TextView(context);
                    	holder.txtFileName.setGravity(Gravity.LEFT|Gravity.BOTTOM); // устанавливаем что текст должен быть по левому краю
                    	holder.txtFileName.setSingleLine(true);
                    	holder.txtFileName.setTextColor(Load.prefFontColor);
                    	holder.txtFileName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);// жырный текст
                    	holder.txtFileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
                        
                        params = 
                        		new RelativeLayout.LayoutParams(
                        				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        // The file-name line shares a baseline with the time and stops left of it.
                        // txtTime therefore has to be created first, since its id is read here.
                        params.addRule(RelativeLayout.ALIGN_BASELINE, holder.txtTime.getId());
                        params.addRule(RelativeLayout.LEFT_OF, holder.txtTime.getId());
                        params.setMargins(
                        		0, // слева
                        		0, // сверху
                        		1, // справа
                        		0); // снизу
                    	holder.txtFileName.setLayoutParams(params);
                    }
                    // проверка на параметры из файла
					if (tmpRow.get(position).artist.length() > 0) {
	                	holder.txtFileName.setText(tmpRow.get(position).artist);
	                } else {
	                	holder.txtFileName.setText(tmpRow.get(position).getFileName());
	                }
	                // ** слои с текстом нижним
	                if (holder.layoutTextSmall == null) {
	                	holder.layoutTextSmall = new RelativeLayout(context);
		                LinearLayout.LayoutParams paramsSmall = new LinearLayout.LayoutParams(
		                		LayoutParams.MATCH_PARENT, 
		                		LayoutParams.WRAP_CONTENT);
		                holder.layoutTextSmall.setLayoutParams(paramsSmall);
	                }
	                // Both inner text layouts are emptied before re-adding, because the same
	                // TextViews move between bindings of recycled rows.
	                holder.layoutTextSmall.removeAllViews();
	               	holder.layoutTextSmall.addView(holder.txtTime);
                    holder.layoutTextSmall.addView(holder.txtFileName);
	                	            	                
	                // текстки сверху
	                // заголовок если есть
	                if (holder.txtName == null) {
	                	holder.txtName = new TextView(context);
	                	holder.txtName.setGravity(Gravity.LEFT); // устанавливаем что текст должен быть по левому краю
	                	holder.txtName.setSingleLine(true);
	                	holder.txtName.setTextColor(Load.prefFontColor);
	                	holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
                        // выставляем настройки лейаута
                        params = 
                        		new RelativeLayout.LayoutParams(
                        				LayoutParams.WRAP_CONTENT,
                        				LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        holder.txtName.setLayoutParams(params);
	                }
                   	holder.txtName.setText(this.tmpRow.get(position).getName());
                   	// слой с заголовком
                    if (holder.layoutTextBig == null) {
                    	holder.layoutTextBig = new RelativeLayout(context);
	                    LinearLayout.LayoutParams paramsBig = new LinearLayout.LayoutParams(
	                    		LayoutParams.MATCH_PARENT, 
	                    		LayoutParams.WRAP_CONTENT);
	                    holder.layoutTextBig.setLayoutParams(paramsBig);
                    }
                    holder.layoutTextBig.removeAllViews();
	               	holder.layoutTextBig.addView(holder.txtName);
                   	// новый ли файл?
	                if (tmpRow.get(position).isNew()) {
	                	if (holder.txtNew == null) {
	    	                holder.txtNew = new TextView(context);
	    	                holder.txtNew.setId(getNextId());
	    	                holder.txtNew.setGravity(Gravity.RIGHT); // устанавливаем что текст должен быть по правому краю
	    	                holder.txtNew.setSingleLine(true);
	    	                holder.txtNew.setTypeface(Typeface.DEFAULT, Typeface.BOLD);// жырный текст
	    	                holder.txtNew.setTextColor(Color.BLUE);
	    	                holder.txtNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
	    	                // выставляем настройки лейаута
	                    	params = 
	                    			new RelativeLayout.LayoutParams(
	                    					LayoutParams.WRAP_CONTENT,
	                    					LayoutParams.WRAP_CONTENT);
	                        // справа от заголовка
	                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
	    	                holder.txtNew.setLayoutParams(params);
	    	                holder.txtNew.setText("new");
	                	}
	                	// выставляем настройки лейаута
	                	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.
	                    		txtName.getLayoutParams();
	                        // обновляем параметр ЛЕФТ для заголовка
	                    	param.addRule(RelativeLayout.LEFT_OF, holder.txtNew.getId());
	                        holder.txtName.setLayoutParams(param); // обновляем параметр
	                        holder.layoutTextBig.addView(holder.txtNew);
	                }
	                
	                // весь текст вместе
	                if (holder.layoutText == null) {
	                	holder.layoutText = new LinearLayout(context);
	    	            holder.layoutText.setId(Load.getNextId());
	    	            holder.layoutText.setOrientation(LinearLayout.VERTICAL);
	    	            holder.layoutText.setGravity(Gravity.LEFT);
	    	            // выставляем настройки лейаута
	                	params = 
	                			new RelativeLayout.LayoutParams(
	                					LayoutParams.WRAP_CONTENT,
	                					LayoutParams.MATCH_PARENT);//по центру вертикально
	    	            // по центру вертикально
	    	            params.addRule(RelativeLayout.CENTER_VERTICAL);
	    	            // справа от картинки
	    	            params.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
	    	            // The text block is anchored between the cover and the checkbox. Both must
	    	            // already be in the holder with ids set, which the earlier steps of this
	    	            // method ensure.
	    	            params.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
	    	            // выставляем настройки отступа
	    	            params.setMargins(
	                    		3, // слева
	                    		0, // сверху
	                    		0, // справа
	                    		0); // снизу
	    	            holder.layoutText.setLayoutParams(params);
	                }
	                holder.layoutText.removeAllViews();
	               	// заголовок текст
	                holder.layoutText.addView(holder.layoutTextBig);
	                // текст маленький
	                holder.layoutText.addView(holder.layoutTextSmall);

	                // весь слой с текстом вместе
	                reLayoutItem.addView(holder.layoutCheck);
	                reLayoutItem.addView(holder.layoutText);

	                try {
	                    // получаем вкладки если эт оаудио которое играет
						if (!this.tmpRow.get(position).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
							// файл не проигрывается
		                	return reLayoutItem;
		                }
						// проверяем еть ли в базе этот файл
						if (!DBTab.issetAbsolutePath(new DBTab(context), this.tmpRow.get(position).absolutePath)) {
		                	return reLayoutItem;
		                }	
						// получаем данные по пути
						ArrayList<RowTabs> rowDataForPath = DBTab.getRowDataForPath(new DBTab(context), this.tmpRow.get(position).absolutePath);
						if (rowDataForPath != null && rowDataForPath.size() > 0) {
							// выставляем настройки лейаута
			                params = (RelativeLayout.LayoutParams)holder.layoutText.getLayoutParams();
	            		    // The text block moves from vertical centre to the top, making room
	            		    // for the tab panel placed below it. removeRule needs API level 17 or
	            		    // newer.
	            		    params.removeRule(RelativeLayout.CENTER_VERTICAL);
	                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

	                        holder.layoutText.setLayoutParams(params);
	            			reLayoutItem.updateViewLayout(holder.layoutText, params);
		    			    // А НИЖЕ СОЗДАЁМ ОТОБРАЖЕНИЕ НАШЕГО СПИСКА
		    			    // получаем второй слой для вкладок
	    	                linearLayoutInDataPanel = new LinearLayout(context);
	    	                linearLayoutInDataPanel.setId(Load.getNextId());
	    	                linearLayoutInDataPanel.setOrientation(LinearLayout.VERTICAL);
	    	                linearLayoutInDataPanel.setGravity(Gravity.LEFT);
	    		            // выставляем настройки лейаута
	                    	params = 
	                				new RelativeLayout.LayoutParams(
	                						LayoutParams.MATCH_PARENT,
	                						LayoutParams.WRAP_CONTENT);
	                    	// The tab panel has a fixed height equal to the row image size, not
	                    	// wrap_content.
	                    	params.height = SCREEN_IMG_TYPE;
	    		            // под текстом
	    		            params.addRule(RelativeLayout.BELOW, holder.layoutText.getId());
	    		            // справа от картинки
	    		            params.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
	    		            params.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
	    		            // выставляем настройки отступа
	    		            params.setMargins(
	                        		3, // слева
	                        		0, // сверху
	                        		0, // справа
	                        		0); // снизу
	    		            linearLayoutInDataPanel.setLayoutParams(params);
	    		            reLayoutItem.addView(linearLayoutInDataPanel);
	    		            // текст вкладки
	    		            textView = new TextView(context);
	    		            textView.setId(Load.getNextId());// ид кнопки
	    		            textView.setTextColor(Load.prefFontColor);// цвет шрифта
	    		            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);// размер шрифта
	    		            // настройки паддингов
	    		            textView.setPadding(1, // слева
	    		            					1, // сверху
	    		            					Load.TEXT_STANDART_DOWN2_PX/3, // справа
	    		            					2); // снизу
	    		            textView.setSingleLine();// устанавливаем что выводим только одну строчку
	    		            // устанавливаем 3д рамку
	    		            textView.setBackgroundResource(R.drawable.border_for_button_ramka);
	    		            // устанавливаем текст
	    		            textView.setText(
	    		            		context.getString(R.string.dlgOpenTabs) + 
	    		            		" (" + rowDataForPath.size() + ")");
	    		            // добавляем настройки лейаута
	    		            textView.setLayoutParams(
			                		new LinearLayout.LayoutParams(
			                				LayoutParams.WRAP_CONTENT,
			                				LayoutParams.WRAP_CONTENT));
	    		            // добавляем в лейаут
	    		            linearLayoutInDataPanel.addView(textView);
	    		            // обработчик - открыть вкладки
	    		            textView.setOnClickListener(new View.OnClickListener() {
	    						@Override
	    						public void onClick(View v) {
	    							try {
				                    	// открываем вкладки
			                            openTabs(new File(tmpRow.get(position).absolutePath));
			                        } catch (Throwable t) {
			                            t.printStackTrace();
			                        }									
	    						}
	    		            });
							// The loop runs once, so only the first saved tab gets a button. The
							// size check above guarantees index 0 exists.
							for (int i = 0;i < 1;i++) {
								// текст вкладки
								TextView textView1 = new TextView(context);
								textView1.setId(Load.getNextId());// ид кнопки
								textView1.setTextColor(Load.prefFontColor);// цвет шрифта
								textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);// размер шрифта
								// настройки паддингов
								textView1.setPadding(1, 	// слева
								1, // сверху
								Load.TEXT_STANDART_DOWN2_PX/3, // справа
								2); // снизу
								// устанавливаем что выводим только одну строчку
								textView1.setSingleLine();
								// устанавливаем 3д рамку
								textView1.setBackgroundResource(R.drawable.border_for_button_ramka);
								
								// устанавливаем текст
								textView1.setText(((RowTabs)rowDataForPath.get(i)).getTimePauseText() + " " +
								((RowTabs)rowDataForPath.get(i)).comment);
								// изменена скорость ?
								if (((RowTabs)rowDataForPath.get(i)).speed != 100) {
									textView1.setText(
											((RowTabs)rowDataForPath.get(i)).getTimePauseText() + " " +
											((RowTabs)rowDataForPath.get(i)).comment + " (" +
											String.valueOf(((RowTabs)rowDataForPath.get(i)).speed / 100f) + "x)");
								}
								
								// выставляем настройки лейаута
					        	LinearLayout.LayoutParams paramsAdd = 
					        			new LinearLayout.LayoutParams(
					        					LayoutParams.WRAP_CONTENT,
					        					LayoutParams.WRAP_CONTENT);
								textView1.setLayoutParams(paramsAdd);
								linearLayoutInDataPanel.addView(textView1);
								
								// обработчик 
								final int speed = ((RowTabs)rowDataForPath.get(i)).speed;
								final int timePause = ((RowTabs)rowDataForPath.get(i)).timePause;
								textView1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										try {
			    							// Clicks on a tab do nothing unless the player is
			    							// running.
			    							if (!ServiceFolderPlayer.isPlay()) return;
			    							if (timePause > 0) {
			                                	// A tab position is applied only when it is greater
			                                	// than zero and lies before the end of the current
			                                	// track.
			                                	if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > timePause){
				                                    // This is integer division of a percentage. Speed
				                                    // 150 gives 1, and 250 gives 2.
				                                    Load.SPEED_MEDIA_PLAYER = speed/100;
		                                			ServiceFolderPlayer.mediaPlayerFolder.seekTo(timePause);
		                                			Load.toastShow(context,
				                                			getString(R.string.dialogSavedPos) + " " +
				                                			Load.getTimeFormatMilSec(timePause), Toast.LENGTH_LONG);
		                                		}
			    							}
			    						} catch (Throwable t) {t.printStackTrace();}
									}
								});
							}
					}

	                } catch (Throwable e) {
	                	e.printStackTrace();
	                } // конец блока вкладок	                
			    } catch (Exception e) {
			    	e.printStackTrace();
			    } catch (Error e) {
			    	e.printStackTrace();
			    }
		    	
		        return reLayoutItem;
		        
	    	} catch (Exception whatEverIsTheProblem) {
	    		whatEverIsTheProblem.printStackTrace();
    			reLayoutItem = new RelativeLayout(context);
	        } catch (Error e) {
	        	e.printStackTrace();
    			reLayoutItem = new RelativeLayout(context);
	        }
	        return reLayoutItem;
	    }
	}// AdapterForSong
}
