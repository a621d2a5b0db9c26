package com.cysavik.player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class OpenFolder extends Activity {

	public static ArrayList<RowAlbum> rowAlbum;
	public AdapterForAlbum adapterAlbum;
	public AdapterForAlbumList adapterForAlbumList;
	GridView gvAlbum;
	private ImageView imgAnim;
	public ListView lvAlbum;
	boolean boolStopAsyncRowAlbum;

	private RelativeLayout mainLayout;//ГЛАВНЫЙ ЛЕЙАУТ
	private HorizontalScrollView scroolTop;//ВЕРХНЯЯ ИНФОРМАЦИОННАЯ СТРОКА 
	private LinearLayout layoutBottom;
	private TextView txtAlbumCount;//число альбомов
	private SharedPreferences preferences; // Переменные настроек
	
	private void setLayoutActiveBodyAlbum() {
		Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBodyAlbum");//-пометка в логе
		// Side of the square style button, e.g. 40 + 1920/34 = 40 + 56 = 96 px.
		int size = Load.TEXT_STANDART_PX + Load.DISPLAY_MAIN_HEIGHT / 34;
		//КНОПКА ПЕРЕКЛЮЧЕНИЯ СТИЛЯ (сетка/список)
		ImageView img = new ImageView(this);
		if (Load.prefAlbumStyleGrid) {
			Load.setColorButton(this, R.drawable.butt_artist_style_list);
			img.setImageDrawable(getResources().getDrawable(R.drawable.butt_artist_style_list));
		} else {
			Load.setColorButton(this, R.drawable.butt_artist_style_grid);
			img.setImageDrawable(getResources().getDrawable(R.drawable.butt_artist_style_grid));
		}
		// Ids are assigned before any rule refers to them; the text panel is laid out LEFT_OF this
		// id.
		img.setId(getNextId());
		RelativeLayout.LayoutParams rlpImg = new RelativeLayout.LayoutParams(size, size);
		rlpImg.width = size;
		rlpImg.height = size;
		// scroolTop must already have its id set, since both the button and the panel hang below
		// it.
		rlpImg.addRule(RelativeLayout.BELOW, scroolTop.getId()); // под предыдущим
		rlpImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // прижата к правому краю
		rlpImg.setMargins(Load.DISPLAY_MAIN_HEIGHT / 50, 0, Load.DISPLAY_MAIN_HEIGHT / 50, 0);
		img.setLayoutParams(rlpImg);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					setStyleForAlbum();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		mainLayout.addView(img);
		//ПАНЕЛЬ С ТЕКСТОМ
		TextView txt = new TextView(this);
		txt.setId(getNextId());
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		txt.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
		txt.setSingleLine(true);
		txt.setGravity(Gravity.CENTER);
		txt.setText(getString(R.string.contextMenuFolderAlbumAll));
		txt.setTextColor(Load.prefFontColor);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200,
				Load.DISPLAY_MAIN_HEIGHT / 200);
		//ВСТАВЛЯЕМ ТЕКСТ В ФОН
		LinearLayout mLay = new LinearLayout(this);
		mLay.setId(getNextId());
		if (Load.prefTheme == 0) {
			mLay.setBackgroundResource(R.drawable.border_for_button);
		} else {
			// Integer division can give 0 on small screens. For example, 800/1000 = 0 becomes 1,
			// so the border is at least 1 px and 800/500 gives a 1 px corner radius.
			int k = Load.DISPLAY_MAIN_MAX / 1000;// толщина рамки
			if (k == 0) {
				k++;
			}
			int c = Load.DISPLAY_MAIN_MAX / 500;
			if (c == 0) {
				c++;
			}
			int borderColor = Color.parseColor("#FF555555");
			//изменяем фон
			int BackgroundColor = Load.prefColorFormForWhitePanel;
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(BackgroundColor);
			gd.setCornerRadius(c);
			gd.setStroke(k, borderColor);
			mLay.setBackgroundDrawable(gd);
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.LEFT_OF, img.getId()); // влево от кнопки
		rlp.addRule(RelativeLayout.BELOW, scroolTop.getId()); // под предыдущим
		rlp.setMargins(0, Load.DISPLAY_MAIN_HEIGHT / 200, 0, Load.DISPLAY_MAIN_HEIGHT / 200);
		mLay.addView(txt, llp);
		mLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					createContextMenuAlbum();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		//НАСТРАИВАЕМ РЕЖИМ по АРТИСТУ
		if (Load.FOLDER_FILTER_ALBUM_ARTIST.length() > 0) {
			// An artist filter replaces the "all albums" label with the artist name.
			txt.setText(Load.FOLDER_FILTER_ALBUM_ARTIST);
		}
		mainLayout.addView(mLay, rlp);
		//добавляем число АЛЬБОМОВ
		txtAlbumCount = new TextView(OpenFolder.this);
		txtAlbumCount.setId(getNextId());
		txtAlbumCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
		txtAlbumCount.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-BoldCondensed.ttf"));
		txtAlbumCount.setSingleLine(true);
		txtAlbumCount.setGravity(Gravity.CENTER);
		txtAlbumCount.setTextColor(Color.DKGRAY);
		txtAlbumCount.setBackgroundResource(R.drawable.border_for_album_count);
		RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpl.addRule(RelativeLayout.BELOW, mLay.getId());
		txtAlbumCount.setLayoutParams(lpl);
		//список альбомов пуст - заполняем в фоне
		if(rowAlbum == null || rowAlbum.size() == 0){
			rowAlbum = new ArrayList<RowAlbum>();
			// When boolStopAsyncRowAlbum is set, the empty list stays empty here.
			if (!boolStopAsyncRowAlbum){
				new asyncRowAlbum(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			}
		}
		//строим лист АЛЬБОМОВ---------
		adapterAlbum = null;
		if (Load.prefAlbumStyleGrid) {
			gvAlbum = new GridView(this);
			gvAlbum.setVerticalSpacing(0);
			gvAlbum.setHorizontalSpacing(0);
			int static_adjustment = 4;
			int adjusted_album_size = 0;
			if (Load.mmWidth > 190) {
				adjusted_album_size = Load.DISPLAY_MAIN_WIDTH / 9 - static_adjustment;
				adapterAlbum = new AdapterForAlbum(this, rowAlbum, adjusted_album_size);
				gvAlbum.setColumnWidth(adjusted_album_size);
				// Only the widest case derives the column count. For example, 1080 px gives
				// 1080/9-4 = 116 px per cell and 1080/116 = 9 columns; the other cases fix the
				// count.
				gvAlbum.setNumColumns(Load.DISPLAY_MAIN_WIDTH / adjusted_album_size);
			} else if (Load.mmWidth > 110) {
				adjusted_album_size = Load.DISPLAY_MAIN_WIDTH / 6 - static_adjustment;
				adapterAlbum = new AdapterForAlbum(this, rowAlbum, adjusted_album_size);
				gvAlbum.setColumnWidth(adjusted_album_size);
				gvAlbum.setNumColumns(6);
			} else if (Load.mmWidth > 80) {
				adjusted_album_size = Load.DISPLAY_MAIN_WIDTH / 4 - static_adjustment;
				adapterAlbum = new AdapterForAlbum(this, rowAlbum, adjusted_album_size);
				gvAlbum.setColumnWidth(adjusted_album_size);
				gvAlbum.setNumColumns(4);
			} else {
				adjusted_album_size = Load.DISPLAY_MAIN_WIDTH / 2 - static_adjustment;
				adapterAlbum = new AdapterForAlbum(this, rowAlbum, adjusted_album_size);
				gvAlbum.setColumnWidth(adjusted_album_size);
				gvAlbum.setNumColumns(2);
			}
			gvAlbum.setAdapter(adapterAlbum);
			gvAlbum.setGravity(Gravity.CENTER);
										
			RelativeLayout.LayoutParams llltt = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			llltt.addRule(RelativeLayout.BELOW, mLay.getId());
			// layoutBottom's id keeps the grid between the header panel and the bottom bar.
			llltt.addRule(RelativeLayout.ABOVE, layoutBottom.getId()); 
			
			gvAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
						  try {
							  if(adapterAlbum!=null){
								  adapterAlbum.setScrollState(scrollState);
							  }
							  // State 0 is SCROLL_STATE_IDLE. The adapter is told the state first,
							  // then redrawn once scrolling stops.
							  if (scrollState == 0) {
								  // скрол остановлен - перерисовываем
								  if (adapterAlbum != null) {
									  adapterAlbum.notifyDataSetChanged();
								  }
							  }
						  } catch (Throwable e) {
								e.printStackTrace();
						  }
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
					try {
						// The position is checked against the current list size before the row is
						// read. The album is opened below even if no cached image exists.
						if (rowAlbum != null && position < rowAlbum.size()) {
							if (rowAlbum.get(position).getCache() != null && rowAlbum.get(position).getCache().length() > 0) {
								//БЕРЁМ из КЭШа если есть
								File imgFile = new File(rowAlbum.get(position).getCache());
								if (imgFile.exists()) {//если файл есть
									try {
										imgAnim = new ImageView(getApplicationContext());
										// The cached cover replaces whatever bitmap was stored
										// under "imgAnim". decodeStream returns null for
										// undecodable data, hence the null check before use.
										replaceBitmapToMemoryCacheAnim("imgAnim", BitmapFactory.decodeStream(new FileInputStream(imgFile)));
										if(getBitmapFromMemCacheAnim("imgAnim")!=null){
											imgAnim.setImageBitmap(getBitmapFromMemCacheAnim("imgAnim"));
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								} 
							}
						}
						onOpenSongForAlbum(position);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			gvAlbum.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try {
						createContextMenuAlbum(arg2);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// Returning true consumes the long press, so the item click does not also
					// fire.
					return true;
				}
			});		
			mainLayout.addView(gvAlbum, llltt);										
		} else {
			lvAlbum = new ListView(this);
			// The size argument scales with the larger screen side, e.g. 1920/15 = 128 px.
			adapterForAlbumList = new AdapterForAlbumList(this, rowAlbum, Load.DISPLAY_MAIN_MAX / 15);
			lvAlbum.setAdapter(adapterForAlbumList);
					     				
			RelativeLayout.LayoutParams llltt = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			lvAlbum.setCacheColorHint(0x00000000);
			lvAlbum.setFastScrollEnabled(true);
			lvAlbum.setOverScrollMode(View.OVER_SCROLL_NEVER);
			llltt.addRule(RelativeLayout.BELOW, mLay.getId());
			llltt.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
			// Layout params are set on the view itself, because addView below is called without
			// them.
			lvAlbum.setLayoutParams(llltt);
			lvAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
						  try {
							  if(adapterForAlbumList!=null){
								  adapterForAlbumList.setScrollState(scrollState);
							  }
							  if (scrollState == 0) {
								  // скрол остановлен - перерисовываем
								  if (adapterForAlbumList != null) {
									  adapterForAlbumList.notifyDataSetChanged();
								  }
							  }
						  } catch (Throwable e) {
								e.printStackTrace();
						  }
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
						try {
							if (rowAlbum != null && position < rowAlbum.size()) {
								if (rowAlbum.get(position).getCache() != null && rowAlbum.get(position).getCache().length() > 0) {
									//БЕРЁМ из КЭШа если есть
									File imgFile = new File(rowAlbum.get(position).getCache());
									if (imgFile.exists()) {//если файл есть
										try {
											imgAnim = new ImageView(getApplicationContext());
											replaceBitmapToMemoryCacheAnim("imgAnim", BitmapFactory.decodeStream(new FileInputStream(imgFile)));
											if(getBitmapFromMemCacheAnim("imgAnim")!=null){
												imgAnim.setImageBitmap(getBitmapFromMemCacheAnim("imgAnim"));
											}
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
									} 
								}
							}
							onOpenSongForAlbum(position);
						} catch (Throwable e) {
							e.printStackTrace();
						}
				}
			});
			lvAlbum.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						try {
							createContextMenuAlbum(arg2);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						return true;
				}
			});
			mainLayout.addView(lvAlbum);
		}
		// The count label is added last, so it draws on top of the list it overlaps below the
		// panel.
		mainLayout.addView(txtAlbumCount);
		setAlbumCount();
	}
	private void setStyleForAlbum(){
		Load.setLog("PlayerDreams::OpenFldr", "setStyleForAlbum");
		try{
			if(Load.prefAlbumStyleGrid){
				Load.prefAlbumStyleGrid = false;
			}else{
				Load.prefAlbumStyleGrid = true;
			}
			// commit() writes the toggled style synchronously, so it is already stored when the
			// body is rebuilt below.
			preferences.edit().putBoolean("prefAlbumStyleGrid", Load.prefAlbumStyleGrid).commit();
			clearBitmapFromMemCache();
			try {
				if(rowAlbum!=null && rowAlbum.size()>0){
					for (int j = 0; j < rowAlbum.size(); j++) {
						try {
							// Cache paths are recomputed from name + "%20" + artist for every row;
							// one failing row is skipped without stopping the rest.
							rowAlbum.get(j).cache = Load.getCacheForAbsolutePuth(rowAlbum.get(j).getName()+"%20"+rowAlbum.get(j).getArtist());
							rowAlbum.get(j).cacheSmall = Load.getCacheSmallForAbsolutePuth(rowAlbum.get(j).getName()+"%20"+rowAlbum.get(j).getArtist());
						} catch (Throwable e) {
							e.printStackTrace();
						}
				    }
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			//---перестраиваем тело Активити------------
			setLayoutActiveBody(2);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	private void setAlbumCount() {
		Load.setLog("PlayerDreams::OpenFldr", "setAlbumCount");
		try{
			if(txtAlbumCount!=null){
				// The count shows only for more than 2 albums. INVISIBLE keeps the label's space
				// in the layout.
				if(rowAlbum!=null && rowAlbum.size()>2){
					txtAlbumCount.setText("   " + getString(R.string.dialogAlbumCount)+ " " + rowAlbum.size() + "   ");
					txtAlbumCount.setVisibility(View.VISIBLE);
				}else{
					txtAlbumCount.setText("");
					txtAlbumCount.setVisibility(View.INVISIBLE);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	//обновление адаптеров АЛЬБОМОВ через delay мс; при delay < 0 - сразу
	private void notifyadapterAlbomPost(int delay) {
		try{
			if(adapterAlbum!=null){
				if(adapterAlbum.hUpdateAdapterAlbum==null){
					// The no-argument Handler binds to the Looper of the calling thread, so the
					// first call must come from a thread that has one.
					adapterAlbum.hUpdateAdapterAlbum = new Handler();
				}
				// Handler and Runnable are created once per adapter and reused. That lets
				// removeCallbacks cancel the refresh still pending from an earlier call, so a
				// burst of calls within the delay ends in one notifyDataSetChanged.
				if(adapterAlbum.rUpdateAdapterAlbum==null){
					adapterAlbum.rUpdateAdapterAlbum = new Runnable() {
						public void run() {
							try{
								if(adapterAlbum!=null){
									adapterAlbum.notifyDataSetChanged();
								}
							}catch(Exception e){}
						}
					};
				}
				try{
					adapterAlbum.hUpdateAdapterAlbum.removeCallbacks(adapterAlbum.rUpdateAdapterAlbum);
				}catch(Exception e){}
				if(delay>=0){
					adapterAlbum.hUpdateAdapterAlbum.postDelayed(adapterAlbum.rUpdateAdapterAlbum, delay);
				}else{
					try{
						if(adapterAlbum!=null){
							adapterAlbum.notifyDataSetChanged();
						}
					}catch(Exception e){}
				}
			}
			if(adapterForAlbumList!=null){
				if(adapterForAlbumList.hUpdateAdapterAlbum==null){
					adapterForAlbumList.hUpdateAdapterAlbum = new Handler();
				}
				if(adapterForAlbumList.rUpdateAdapterAlbum==null){
					adapterForAlbumList.rUpdateAdapterAlbum = new Runnable() {
						public void run() {
							try{
								if(adapterForAlbumList!=null){
									adapterForAlbumList.notifyDataSetChanged();
								}
							}catch(Exception e){}
						}
					};
				}
				try{
					adapterForAlbumList.hUpdateAdapterAlbum.removeCallbacks(adapterForAlbumList.rUpdateAdapterAlbum);
				}catch(Exception e){}
				if(delay>=0){
					adapterForAlbumList.hUpdateAdapterAlbum.postDelayed(adapterForAlbumList.rUpdateAdapterAlbum, delay);
				}else{
					try{
						if(adapterForAlbumList!=null){
							adapterForAlbumList.notifyDataSetChanged();
						}
					}catch(Exception e){}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	private void newAsyncTaskImageLoadAlbum() {
		Load.setLog("PlayerDreams::OpenFldr", "newAsyncTaskImageLoadAlbum");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try{
					// The task is launched from a minimum-priority thread onto the shared pool;
					// failures to start are swallowed.
					new AsyncTaskImageLoadAlbum.AsyncTaskImageLoadForEmptyTurn(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
				}catch(Exception e){}
			}
		});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	public void setCheckedAlbum(int i) {
		Load.setLog("PlayerDreams::OpenFldr", "setCheckedAlbum");
		// Indexes at or beyond the list size are ignored.
		if(rowAlbum!=null && rowAlbum.size()>0 && i < rowAlbum.size()){
			if(rowAlbum.get(i).getChecked()){
				rowAlbum.get(i).setChecked(false);
				// The checked flag and the checked-album set are toggled together to stay in step.
				removeCheckedAlbum(i);
			}else{
				rowAlbum.get(i).setChecked(true);
				addCheckedAlbum(i);
			}
			// Both adapters are refreshed, since either the grid or the list may be the one in
			// use.
			if(adapterAlbum!=null){
				adapterAlbum.notifyDataSetChanged();
			}
			if(adapterForAlbumList!=null){
				adapterForAlbumList.notifyDataSetChanged();
			}
			// Runs after every toggle so the buttons reflect the new selection.
			setActualSizeButton();
		}
	}
}
