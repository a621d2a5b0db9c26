package com.cysavik.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;

public class OpenFolder extends Activity {
	
	/**
	 * Static, so it outlives this activity instance. setLayout resets it to null on every rebuild.
	 */
	private static File 				BOOL_FOLDER_PARENT_UP;
	/**
	 * Set when the Song tab is used to leave search mode. Static, so other code can read it after
	 * the layout is rebuilt.
	 */
	public static boolean 				isUpdateNewFiles = false;
	/**
	 * Selects the body shown under the top bar: 0 folder, 1 song (also used by search), 2 album, 3
	 * artist. Any other value opens the folder body but underlines no tab.
	 */
	static int 							prefFolderActiveBody;
	
	public AdapterForSong 				adapterSong;
	public AdapterForSongSmall 			adapterSongSmall;
	
	/// ------------------------------------------------ Интерфейс ---------------------------------------------
	private RelativeLayout 				mainLayout;
	
	//скроллинг меню
	private HorizontalScrollView 		scroolTop;			// сам скролл
	private LinearLayout 				layoutTop;			// внутренняя приходится делать
	private LinearLayout 				layoutBottom;
	private LinearLayout 				layoutAds; 
	
	// справочные переменные
	private static int 					SCREEN_LAYOUT_TOP_HEIGHT = 75;
	/**
	 * These sizes are only defaults. setLayout recomputes them from the screen metrics, and
	 * because they are static, every instance shares the latest values.
	 */
	private static int 					SCREEN_LAYOUT_TOP_WIDTH = 120;
	private static int 					SCREEN_LAYOUT_BOTTOM_HEIGHT = 55;
	private static int 					SCREEN_BUTTON_TOP_HEIGHT = 45;
	private static int 					SCREEN_BUTTON_TOP_WIDTH = 45;
	private static int 					SCREEN_TABS_ACT_HEIGHT = 5;
	private static int 					COLOR_TOP_TEXT = Color.WHITE;
	
	/**
	 * Static, so search mode carries over into the next layout build. Every tab handler except
	 * Menu clears or sets it before navigating, so it never leaks into an unrelated body.
	 */
	public static boolean 				IS_SEARCH = false;
	
	
	
	
	/**
	 * Rebuilds the whole screen: ads strip, scrolling tab bar, bottom panel, then the active body.
	 * mainLayout must already be set, because the final addView calls do not check it for null.
	 */
	private void setLayout(){
		
		Load.setLog("PlayerDreams::OpenFldr","setLayout");
	
		//закрываем поток для ссылок для каждого типа списка на сами ссылки
		nullArtistThread();
		nullAlbumThread();
		nullSongAdapterThread();
		nullFolderThread();
		
		// Read on every rebuild, so a font color change takes effect the next time the layout is
		// built.
		COLOR_TOP_TEXT = Load.prefFontColor;

		try {
			if (mainLayout!=null){
			
				mainLayout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
			e.printStackTrace();
		}
	      
		
		//ADS LAYOUT --------------------------------------------------------------------
		layoutAds = new LinearLayout(OpenFolder.this);
		// The ids are needed for the RelativeLayout rules. The tab bar is placed BELOW this strip
		// by its id.
		layoutAds.setId(getNextId());
		
		try {
			layoutAds.setOrientation(LinearLayout.HORIZONTAL);
			layoutAds.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams paramsLayoutAds = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			paramsLayoutAds.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			paramsLayoutAds.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layoutAds.setBackgroundColor(Color.parseColor("#AA000000"));
			// Invisible but still laid out. It keeps its wrap_content height, which pushes the tab
			// bar down.
			layoutAds.setVisibility(View.INVISIBLE);
			layoutAds.setLayoutParams(paramsLayoutAds);
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
		}

		
		//settings ------------------------------------------------------------------------
		int TEXT_STANDART_DOWN_PX =	Load.TEXT_STANDART_DOWN_PX;		//текстовый размер надписей под кнопками
		int buttTopMargin = 10;										//зазор для верхних кнопок
		
		try {
			//высота верхней панели в мм зависит от ширины экрана
			int sizeTopMm = ((Load.iMaxWidth > 170.0) ? 14 : (Load.iMaxWidth > 140.0) ? 12 : (Load.iMaxWidth > 110.0) ? 11 : (Load.iMaxWidth > 80.0) ? 8 : 7) + Load.prefThemeSizeElement;
			SCREEN_LAYOUT_TOP_HEIGHT = (int) ((double) sizeTopMm * Load.countPixelInMm);
			// The cast applies before the division, so 10.9 px/mm becomes 10 / 2 = 5 px for the
			// underline.
			SCREEN_TABS_ACT_HEIGHT = (int) Load.countPixelInMm / 2;
			// The button is square. It gets what is left of the bar after the underline, the
			// caption row (text + 4) and 1 px. Example: 120 px bar, 5 px underline, 20 px text:
			// 120 - 5 - 24 - 1 = 90 px.
			SCREEN_BUTTON_TOP_HEIGHT = SCREEN_BUTTON_TOP_WIDTH = SCREEN_LAYOUT_TOP_HEIGHT - SCREEN_TABS_ACT_HEIGHT - (TEXT_STANDART_DOWN_PX + 4) -1;
			
			// Column width: a sixth of the display on wide screens, a fifth on medium ones,
			// otherwise a fixed 10 mm. Example: with 12 mm bars, the thresholds are 96 mm and 60
			// mm of screen width.
			if (Load.mmWidth > sizeTopMm * 8)
				SCREEN_LAYOUT_TOP_WIDTH = Load.DISPLAY_MAIN_WIDTH / 6;
			else if (Load.mmWidth > sizeTopMm * 5)	
				SCREEN_LAYOUT_TOP_WIDTH = Load.DISPLAY_MAIN_WIDTH / 5;
			else 
				SCREEN_LAYOUT_TOP_WIDTH = (int)(Load.countPixelInMm * 10.0);
			
			// Centers the button in its column. Example: 180 px column, 90 px button: 45 px on
			// each side. The margin goes negative if the button is wider than the column.
			buttTopMargin = (SCREEN_LAYOUT_TOP_WIDTH - SCREEN_BUTTON_TOP_WIDTH) / 2;
			
		} catch (Throwable e) {
			e.printStackTrace();
			buttTopMargin = 10;
		}
			
		
		//widget image -------------------------------------------------------------------
		try {
			
			// 0 means no custom button color, and the drawables are left as shipped. The same
			// check picks the underline color further down.
			if (Load.prefThemeColorButton != 0){
				
				Load.setColorButton(OpenFolder.this, R.drawable.butt_play);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_play_small);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_pause);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_pause_small);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_stop);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_back);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_next);
				
				Load.setColorButton(OpenFolder.this, R.drawable.widget_play);
				Load.setColorButton(OpenFolder.this, R.drawable.widget_pause);
				Load.setColorButton(OpenFolder.this, R.drawable.widget_back);
				Load.setColorButton(OpenFolder.this, R.drawable.widget_next);
				
				Load.setColorButton(OpenFolder.this, R.drawable.butt_shuffle_on);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_shuffle_back);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_repeat_on);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_repeat_one);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_repeat_circle);
				
				Load.setColorButton(OpenFolder.this, R.drawable.volume_0);
				Load.setColorButton(OpenFolder.this, R.drawable.volume_1);
				Load.setColorButton(OpenFolder.this, R.drawable.volume_2);
				Load.setColorButton(OpenFolder.this, R.drawable.volume_3);
				Load.setColorButton(OpenFolder.this, R.drawable.volume_4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
		}
			
			
		//TOP LAYOUT --------------------------------------------------------------------
		
		//scrool 
		scroolTop = new HorizontalScrollView(OpenFolder.this);
		scroolTop.setId(getNextId());
		scroolTop.setHorizontalScrollBarEnabled(false);
		scroolTop.setHorizontalFadingEdgeEnabled(false);
		scroolTop.setVerticalScrollBarEnabled(false);
		scroolTop.setVerticalFadingEdgeEnabled(false);
		RelativeLayout.LayoutParams paramsScroolTop = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, SCREEN_LAYOUT_TOP_HEIGHT);
		// The minimum height and the layout height are both set to the bar height, so the scroll
		// view neither collapses nor grows taller.
		scroolTop.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
		paramsScroolTop.addRule(RelativeLayout.BELOW, layoutAds.getId());
		paramsScroolTop.height = SCREEN_LAYOUT_TOP_HEIGHT;
		scroolTop.setLayoutParams(paramsScroolTop);
		
		//inside content panel
		layoutTop = new LinearLayout(OpenFolder.this);
		layoutTop.setId(getNextId());
		LinearLayout.LayoutParams paramsLayoutTop = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, SCREEN_LAYOUT_TOP_HEIGHT);
		layoutTop.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT); 
		layoutTop.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutTop.setOrientation(LinearLayout.HORIZONTAL);
		layoutTop.setLayoutParams(paramsLayoutTop);
	    
	    // 255 and any other value pick different backgrounds. prefTheme 0 selects the dark variant
	    // in both branches.
	    if (Load.prefThemeUITransparent == 255){
	    	
	    	if (Load.prefTheme == 0)
				layoutTop.setBackgroundColor(Load.prefColorFormForDarkPanelTransparent);
		    else
		    	layoutTop.setBackgroundColor(Load.prefColorFormForWhitePanelTransparent);
	    	
	    } else {
	    	if (Load.prefTheme == 0)
				layoutTop.setBackgroundResource(R.drawable.border_for_main_top);
		    else
		    	layoutTop.setBackgroundColor(Load.prefColorFormForWhitePanel);
	    }
	    
	    scroolTop.addView(layoutTop);
	    
	    // Stores the horizontal offset while the user drags, for later use. Returning false leaves
	    // the touch to the scroll view, so scrolling still works.
	    scroolTop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_MOVE && scroolTop!=null){
						Load.OPENFOLDER_TOP_SCROLL_X = scroolTop.getScrollX();
					}
				} catch (Exception e) {
				}
				return false;
			}
		});
		
		// ----------------------------- кнопки для панели --------------------------------------
		
		LinearLayout.LayoutParams lparams;
		
		//home ----------------------------------------------
		final OpenFolder fContext = this;
		ImageView imgHome = new ImageView(OpenFolder.this);
		LinearLayout layoutHome = new LinearLayout(OpenFolder.this);
		TextView textHome = new TextView(OpenFolder.this);
		
		try {
			
			// Inner catch, so an OutOfMemoryError while loading the icon only shows a toast. The
			// rest of the Home button is still built.
			try {
				Load.setColorButton(OpenFolder.this, R.drawable.butt_top_home);
				imgHome.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_home));
			} catch (OutOfMemoryError e) {
				Load.toatsOutOfMemory(fContext);
			}
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			imgHome.setLayoutParams(lparams);
			
			textHome.setTextColor(COLOR_TOP_TEXT);
			textHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textHome.setText(getString(R.string.menuPlaylistTitle2));
			textHome.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutHome.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutHome.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutHome.setOrientation(LinearLayout.VERTICAL);
			layoutHome.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutHome.addView(imgHome);
			layoutHome.addView(textHome, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			layoutHome.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					try {
						
						// Every tab handler goes through openAds() first. When it returns true,
						// the click is consumed and nothing navigates.
						if (!openAds()){
							IS_SEARCH = false;
							// Home replaces this activity with Main rather than stacking on top of
							// it.
							startActivity( new Intent(fContext, Main.class) );
							OpenFolder.this.finish();
						}
					} catch (Exception e) {
					} catch (VerifyError e) {
					}
				}
			});
			
			// On dismiss, always goes to Main and finishes, whatever happened in the dialog.
			layoutHome.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					DialogEditPlaylistOpen dialog = new DialogEditPlaylistOpen(fContext);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							try {
								
								startActivity( new Intent(fContext, Main.class) );
								OpenFolder.this.finish();
							} catch (Exception e) {
							} catch (VerifyError e) {
							}
						}
					});
					dialog.show();
					
					// Returning false leaves the long press unconsumed, so the ordinary click
					// handler can still fire when the finger lifts.
					return false;
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
		}
		
		//Folder ----------------------------------------------
		ImageView imgFolder = new ImageView(OpenFolder.this);
		LinearLayout layoutFolder = new LinearLayout(OpenFolder.this);
		TextView textFolder = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_top_folder);
			imgFolder.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_folder));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textFolder.setTextColor(COLOR_TOP_TEXT);
			textFolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textFolder.setText(getString(R.string.topActyveBodyFolder));
			textFolder.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutFolder.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutFolder.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutFolder.setOrientation(LinearLayout.VERTICAL);
			layoutFolder.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutFolder.addView(imgFolder, lparams);
			layoutFolder.addView(textFolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			// The tab of the body already shown gets no click listener, so tapping it does
			// nothing. Album and Artist follow the same rule.
			if (prefFolderActiveBody != 0){
				
				layoutFolder.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								IS_SEARCH = false;
								setLayoutActiveBody(0);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		//Song ----------------------------------------------
		ImageView imgSong = new ImageView(OpenFolder.this);
		LinearLayout layoutSong = new LinearLayout(OpenFolder.this);
		TextView textSong = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_top_song);
			imgSong.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_song));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textSong.setTextColor(COLOR_TOP_TEXT);
			textSong.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textSong.setText(getString(R.string.topActyveBodySong));
			textSong.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutSong.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutSong.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutSong.setOrientation(LinearLayout.VERTICAL);
			layoutSong.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutSong.addView(imgSong, lparams);
			layoutSong.addView(textSong, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
		
			// Song shares body 1 with search, so it stays clickable while searching. That lets the
			// user switch from search results back to the song list.
			if ((prefFolderActiveBody != 1) | (IS_SEARCH)){
				
				layoutSong.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								
								// Leaving search through the Song tab flags that the song list
								// needs refreshing.
								if (IS_SEARCH) isUpdateNewFiles = true;
								
								IS_SEARCH = false;
								setLayoutActiveBody(1);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
		}
		
		
		//Album ----------------------------------------------
		ImageView imgAlbum = new ImageView(OpenFolder.this);
		LinearLayout layoutAlbum = new LinearLayout(OpenFolder.this);
		TextView textAlbum = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_top_album);
			imgAlbum.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_album));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textAlbum.setTextColor(COLOR_TOP_TEXT);
			textAlbum.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textAlbum.setText(getString(R.string.topActyveBodyAlbum));
			textAlbum.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutAlbum.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutAlbum.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutAlbum.setOrientation(LinearLayout.VERTICAL);
			layoutAlbum.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutAlbum.addView(imgAlbum, lparams);
			layoutAlbum.addView(textAlbum, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
		
			if (prefFolderActiveBody != 2){
				
				layoutAlbum.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								IS_SEARCH = false;
								setLayoutActiveBody(2);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
		}
		
		
		//Artist ----------------------------------------------
		ImageView imgArtist = new ImageView(OpenFolder.this);
		LinearLayout layoutArtist = new LinearLayout(OpenFolder.this);
		TextView textArtist = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_top_artist);
			imgArtist.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_artist));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textArtist.setTextColor(COLOR_TOP_TEXT);
			textArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textArtist.setText(getString(R.string.topActyveBodyArtist));
			textArtist.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutArtist.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutArtist.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutArtist.setOrientation(LinearLayout.VERTICAL);
			layoutArtist.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutArtist.addView(imgArtist, lparams);
			layoutArtist.addView(textArtist, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			if (prefFolderActiveBody != 3){
				
				layoutArtist.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								
								// Search results live in the shared song list. It is emptied and
								// both adapters are notified so the stale results do not show
								// elsewhere.
								if (IS_SEARCH){
									
									if (ServiceFolderPlayer.rowSong != null){
										
										ServiceFolderPlayer.rowSong.clear();
									}
									try {
										if (adapterSong != null)
											adapterSong.notifyDataSetChanged();
									} catch (Exception e) { }
									try {
										if (adapterSongSmall != null)
											adapterSongSmall.notifyDataSetChanged();
									} catch (Exception e) { }
								}
								IS_SEARCH = false;
								setLayoutActiveBody(3);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
				
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		//Search -------------------------------------------
		ImageView imgSearch = new ImageView(OpenFolder.this);
		LinearLayout layoutSearch = new LinearLayout(OpenFolder.this);
		TextView textSearch = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_search);
			imgSearch.setImageDrawable(getResources().getDrawable(R.drawable.butt_search));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textSearch.setTextColor(COLOR_TOP_TEXT);
			textSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textSearch.setText(getString(R.string.topActyveBodySearch));
			textSearch.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutSearch.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutSearch.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutSearch.setOrientation(LinearLayout.VERTICAL);
			layoutSearch.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutSearch.addView(imgSearch, lparams);
			layoutSearch.addView(textSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			// While searching, the Search tab is the active one and stays inert.
			if (!IS_SEARCH)
				layoutSearch.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								
								// Set before the body switch, so the header built for body 1
								// underlines Search instead of Song.
								IS_SEARCH = true;
								
								// Clears the song list so the search starts empty. Both adapters
								// are told so their lists redraw.
								if (ServiceFolderPlayer.rowSong != null){
									
									ServiceFolderPlayer.rowSong.clear();
								}
								try {
									if (adapterSong != null)
										adapterSong.notifyDataSetChanged();
								} catch (Exception e) { }
								try {
									if (adapterSongSmall != null)
										adapterSongSmall.notifyDataSetChanged();
								} catch (Exception e) { }
								setLayoutActiveBody(1);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		//History -------------------------------------------
		ImageView imgHistory = new ImageView(OpenFolder.this);
		LinearLayout layoutHistory = new LinearLayout(OpenFolder.this);
		TextView textHistory = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_history);
			imgHistory.setImageDrawable(getResources().getDrawable(R.drawable.butt_history));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textHistory.setTextColor(COLOR_TOP_TEXT);
			textHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textHistory.setText(getString(R.string.menuModulesHistory));
			textHistory.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutHistory.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutHistory.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutHistory.setOrientation(LinearLayout.VERTICAL);
			layoutHistory.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutHistory.addView(imgHistory, lparams);
			layoutHistory.addView(textHistory, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			// History opens on top of this activity without finishing it.
			layoutHistory.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								IS_SEARCH = false;
								startActivity( new Intent(fContext, History.class) );
							}
						} catch (Exception e) {
						} catch (VerifyError e) {
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
			
		//Menu -------------------------------------------
		ImageView imgMenu = new ImageView(OpenFolder.this);
		LinearLayout layoutMenu = new LinearLayout(OpenFolder.this);
		TextView textMenu = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_more);
			imgMenu.setImageDrawable(getResources().getDrawable(R.drawable.butt_more));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textMenu.setTextColor(COLOR_TOP_TEXT);
			textMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textMenu.setText(getString(R.string.menuMenu));
			textMenu.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutMenu.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutMenu.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutMenu.setOrientation(LinearLayout.VERTICAL);
			layoutMenu.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutMenu.addView(imgMenu, lparams);
			layoutMenu.addView(textMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			layoutMenu.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					try {
						if (!openAds())
							openMenu();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					
				}
			});
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		//полоска под активной вкладкой
		LinearLayout tabAc = new LinearLayout(OpenFolder.this);
		tabAc.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
		tabAc.setMinimumHeight(SCREEN_TABS_ACT_HEIGHT);
		tabAc.setBackgroundColor(Color.BLUE);
		//установка цвета кнопок
		if (Load.prefThemeColorButton != 0) tabAc.setBackgroundColor(Load.prefThemeColorButton);
		LinearLayout.LayoutParams paramTabAc = new LinearLayout.LayoutParams(SCREEN_LAYOUT_TOP_WIDTH, SCREEN_TABS_ACT_HEIGHT);
		paramTabAc.width = SCREEN_LAYOUT_TOP_WIDTH;
		paramTabAc.height = SCREEN_TABS_ACT_HEIGHT;
		tabAc.setLayoutParams(paramTabAc);
		
		if (prefFolderActiveBody == 0 ){
			textFolder.setTextColor(COLOR_TOP_TEXT);
			layoutFolder.addView(tabAc);
		}
		else if (prefFolderActiveBody == 1 ) {
			//от поиска передаем сюда а версию что серч включен
			
			if (IS_SEARCH){
				
				textSearch.setTextColor(COLOR_TOP_TEXT);
				layoutSearch.addView(tabAc);
			}
			else {
				textSong.setTextColor(COLOR_TOP_TEXT);
				layoutSong.addView(tabAc);
			}
		}	
		else if (prefFolderActiveBody == 2 ){
					
			textAlbum.setTextColor(COLOR_TOP_TEXT);
			layoutAlbum.addView(tabAc);
		}	
		else if (prefFolderActiveBody == 3 ){
			
			textArtist.setTextColor(COLOR_TOP_TEXT);
			layoutArtist.addView(tabAc);
		}
		
		
		// Display order (Home, Folder, Artist, Album, Song, Search, History, Menu) differs from
		// the body numbering 0 to 3.
		layoutTop.addView(layoutHome, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutFolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutArtist, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutAlbum, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutSong, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutHistory, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		

			
		//BOTTOM --------------------------------------------------------------------
		layoutBottom = new LinearLayout(OpenFolder.this);
		layoutBottom.setId(getNextId());
		RelativeLayout.LayoutParams paramsLayoutBottom = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutBottom.setMinimumHeight(SCREEN_LAYOUT_BOTTOM_HEIGHT); 
		layoutBottom.setGravity(Gravity.CENTER);
		layoutBottom.setOrientation(LinearLayout.VERTICAL);
		paramsLayoutBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutBottom.setLayoutParams(paramsLayoutBottom);
		
		
		//---------------------------- если у нас уже играет плеер, то отображаем его панель --------------
		
		//если не пустой, то надо досоздать базовые модули
		
		if ( ServiceFolderPlayer.mediaPlayerFolder != null){
			
			try {
				createMPlayerFolderControl();
			} catch (OutOfMemoryError e) {
				Load.toatsOutOfMemory(fContext);
			}
		}
		else 
			try {
				layoutBottom.addView(layoutBottomReturn());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		
		
		
		// ===================================== ALL LAYOUT TOGETHER =============================================
		mainLayout.addView(layoutAds);
		mainLayout.addView(scroolTop);
		mainLayout.addView(layoutBottom);

		
		try {
			
			//------------------------ что открывать при загрузке страницы
			//обнуляем родительскую папку
			BOOL_FOLDER_PARENT_UP = null;
			
			//....................................................................
			if (prefFolderActiveBody == 1 ){
				
				setLayoutActiveBodySong();
				
			} else if (prefFolderActiveBody == 2 ){
				
				setLayoutActiveBodyAlbum();
			
			} else if (prefFolderActiveBody == 3 ){
				
				setLayoutActiveBodyArtist();
			}else {
				
				setLayoutActiveBodyFolder();
			}
		} catch (OutOfMemoryError e) {
			 e.printStackTrace();
			 Load.toatsOutOfMemory(fContext);
		}
		
		
		
		//реклама
		try {

			testForAd();
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(fContext);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
		// Runs last, after every tab has been added to the bar.
		setScrollTop();
	}
}
