package com.cysavik.player;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SearchView;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.util.ArrayList;

public class OpenFolder extends Activity {

	private RelativeLayout mainLayout;
	
	public ListView lvSong;
	public AdapterForSong adapterSong;
	public AdapterForSongSmall adapterSongSmall;
	
	
	private SharedPreferences preferences;

	/**
	 * Selects search mode over the normal button row when the layout is built.
	 */
	public static boolean IS_SEARCH;
	/**
	 * Static so the last submitted query is still there when the layout is built again.
	 */
	private static String txtMainSearch = ""; 
	private static int CODE_ARTIST_GROUP = 1;
	public static boolean isUpdateNewFiles = false;
	public static boolean rowSongMyMediaScanerAsynkJob = false;

	private HorizontalScrollView scroolTop; 
	/**
	 * Counter behind getNextIDAsync; only increases.
	 */
	private static int ID_AUTO_ASYNC = 1;
	
	private String SEARCH_OLD_TEXT_BY_HTML; 
	private LinearLayout layoutBottom;

	private void setLayoutActiveBodySong() {
		 Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBodySong");
	        try{
	        	if (preferences == null)
		    		preferences=PreferenceManager.getDefaultSharedPreferences(this);
	        	long filterTime = preferences.getLong("filterSongTime",60);
	        	long filterTimeM = preferences.getLong("filterSongTimeM",0);
	        	
	     		// Button side scales with screen height. With height 1700 it is TEXT_STANDART_PX +
	     		// 50 pixels.
	     		int h = Load.TEXT_STANDART_PX+(Load.DISPLAY_MAIN_HEIGHT/34);
	     		int hf = Load.TEXT_STANDART_DOWN_PX;
	     		int fm = (Load.DISPLAY_MAIN_HEIGHT/34);
	     		int fmt = h/10;
	     		
				final ImageView b1 = new ImageView(this);
				Load.setColorButton(this,R.drawable.butt_reload_no_fon);
				b1.setImageDrawable(getResources().getDrawable(R.drawable.butt_reload_no_fon));
				// Every id must be set before a later view's layout rule reads it with getId().
				// The top row is chained from the right: b1, then b2, b4, tlay and tlay1, each
				// LEFT_OF the one created before it.
				b1.setId(getNextId());
				RelativeLayout.LayoutParams bp1 = new LayoutParams(h,h);
	            bp1.width = h;
	            bp1.height = h;
	            bp1.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            bp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            bp1.setMargins(Load.DISPLAY_MAIN_HEIGHT/300,0, 0, 0);
	    		b1.setLayoutParams(bp1);
	    		b1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							setRefresh();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
	    		
	    		final ImageView b2 = new ImageView(this);
	    		Load.setColorButton(this,R.drawable.butt_group);
	    		b2.setImageDrawable(getResources().getDrawable(R.drawable.butt_group));	
	    		b2.setId(getNextId());
				RelativeLayout.LayoutParams b2p = new LayoutParams(h,h);
	            b2p.width = h;
	            b2p.height = h;
	            b2p.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            b2p.addRule(RelativeLayout.LEFT_OF, b1.getId());
	            b2p.setMargins(Load.DISPLAY_MAIN_HEIGHT/300,0, Load.DISPLAY_MAIN_HEIGHT/300, 0);
	            b2.setLayoutParams(b2p);
	            b2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							setGroupForSong();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
	    		
	    		
	    		final ImageView b4 = new ImageView(this);
	    		if (preferences.getBoolean("prefStyleForSongSmall", false))
	    		{
	    			Load.setColorButton(this,R.drawable.butt_list_style_big);
	    			b4.setImageDrawable(getResources().getDrawable(R.drawable.butt_list_style_big));	
	    		}
	    		else
	    		{
	    			Load.setColorButton(this,R.drawable.butt_list_style_small);
	    			b4.setImageDrawable(getResources().getDrawable(R.drawable.butt_list_style_small));	
	    		}
	    		b4.setId(getNextId());
				RelativeLayout.LayoutParams b4p = new LayoutParams(h,h);
	            b4p.width = h;
	            b4p.height = h;
	            b4p.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            b4p.addRule(RelativeLayout.LEFT_OF, b2.getId());
	            b4p.setMargins(Load.DISPLAY_MAIN_HEIGHT/200,0, Load.DISPLAY_MAIN_HEIGHT/300, 0);
	            b4.setLayoutParams(b4p);
	            b4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							setStyleForSong();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
	            
	            
	            
	            final TextView tvTime = new TextView(this);
	            tvTime.setId(getNextId());
	            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_DOWN_PX);
	        	tvTime.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Condensed.ttf"));
	        	tvTime.setSingleLine(true);
	        	tvTime.setGravity(Gravity.CENTER);
	            // The label is overwritten in order: " > min" by default, " < max" when a maximum
	            // is set, and "min - max" when both are positive. With 60 and 0 it reads " > 60
	            // …"; with 60 and 300 it reads "60 - 300 …".
	            tvTime.setText(" > "+String.valueOf(filterTime)+" "+getString(R.string.contextMenuFolderSongFilterTime)+" ");
	            if (filterTimeM > 0)
	            	tvTime.setText(" < "+String.valueOf(filterTimeM)+" "+getString(R.string.contextMenuFolderSongFilterTime)+" ");
	            if (filterTime > 0 && filterTimeM > 0)
	            	tvTime.setText(String.valueOf(filterTime)+" - "+String.valueOf(filterTimeM)+" "+getString(R.string.contextMenuFolderSongFilterTime)+" ");
	            
	        	
	        	tvTime.setTextColor(Load.prefFontColor);
				LinearLayout.LayoutParams tvTimep = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Load.TEXT_STANDART_DOWN_PX+(Load.DISPLAY_MAIN_HEIGHT/100));
				tvTimep.setMargins(Load.DISPLAY_MAIN_HEIGHT/200,Load.DISPLAY_MAIN_HEIGHT/200, Load.DISPLAY_MAIN_HEIGHT/200, Load.DISPLAY_MAIN_HEIGHT/200);
				tvTime.setLayoutParams(tvTimep);
				
				LinearLayout tlay = new LinearLayout(this);
				tlay.setId(getNextId());
				if (Load.prefTheme == 0)
					tlay.setBackgroundResource(R.drawable.border_for_button);
				else
				{
					// Clamped to 1 so the stroke and the corner stay visible on small screens.
					// With a long side of 800, 800/1000 gives 0 and becomes 1; with 1920 the
					// stroke is 1 and the radius 3.
					int tugly2 =Load.DISPLAY_MAIN_MAX/1000;
					if (tugly2==0)
						tugly2=1;
					int tugly5 =Load.DISPLAY_MAIN_MAX/500;
					if (tugly5==0)
						tugly5=1;
					int color = android.graphics.Color.parseColor("#FF555555");
					int color1 = Load.prefColorFormForWhitePanel;

					 
					GradientDrawable gradientDrawable = new GradientDrawable();
					
					gradientDrawable.setColor(color1);
					gradientDrawable.setCornerRadius(tugly5);
					gradientDrawable.setStroke(tugly2, color);
					tlay.setBackgroundDrawable(gradientDrawable);
					
				}
				
				RelativeLayout.LayoutParams repp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	            repp.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            repp.addRule(RelativeLayout.LEFT_OF, b4.getId());
	            repp.setMargins(Load.DISPLAY_MAIN_HEIGHT/200,Load.DISPLAY_MAIN_HEIGHT/200, 0, Load.DISPLAY_MAIN_HEIGHT/200);
				tlay.setLayoutParams(repp);
				tlay.addView(tvTime);
				tlay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							createContextMenuSongTime();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
	            
	            
	            final TextView tvArtist = new TextView(this);
	            tvArtist.setId(getNextId());
	            tvArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_DOWN_PX);
	        	tvArtist.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Condensed.ttf"));
	        	tvArtist.setSingleLine(true);
	        	tvArtist.setGravity(Gravity.CENTER);
	            tvArtist.setText(getString(R.string.dlgFiltr));
	            
	        	
	        	tvArtist.setTextColor(Load.prefFontColor);
				LinearLayout.LayoutParams tvApp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Load.TEXT_STANDART_DOWN_PX+(Load.DISPLAY_MAIN_HEIGHT/100));
				tvApp.setMargins(1,Load.DISPLAY_MAIN_HEIGHT/200, 1, Load.DISPLAY_MAIN_HEIGHT/200);
				tvArtist.setLayoutParams(tvApp);

				LinearLayout tlay1 = new LinearLayout(this);
				tlay1.setId(getNextId());
				if (Load.prefTheme == 0)
					tlay1.setBackgroundResource(R.drawable.border_for_button);
				else
				{
					int tugly2 =Load.DISPLAY_MAIN_MAX/1000;
					if (tugly2==0)
						tugly2=1;
					int tugly5 =Load.DISPLAY_MAIN_MAX/500;
					if (tugly5==0)
						tugly5=1;
					int color = android.graphics.Color.parseColor("#FF555555");
					int color1 = Load.prefColorFormForWhitePanel;

					 
					GradientDrawable gradientDrawable = new GradientDrawable();
					
					gradientDrawable.setColor(color1);
					gradientDrawable.setCornerRadius(tugly5);
					gradientDrawable.setStroke(tugly2, color);
					tlay1.setBackgroundDrawable(gradientDrawable);
					
				}
				
				// FILL_PARENT combined with LEFT_OF tlay lets the filter label take all the width
				// the buttons leave.
				RelativeLayout.LayoutParams repp1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	            repp1.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            repp1.addRule(RelativeLayout.LEFT_OF, tlay.getId());
	            repp1.setMargins(0,Load.DISPLAY_MAIN_HEIGHT/200, 0, Load.DISPLAY_MAIN_HEIGHT/200);
				tlay1.setLayoutParams(repp1);
				tlay1.addView(tvArtist);
				
				
				tlay1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							createContextMenuSong();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
				
				if (ServiceFolderPlayer.rowSong == null)
					ServiceFolderPlayer.rowSong = new ArrayList <RowSong>();
				
				// The single | evaluates both sides, so the reload runs when the shared list is
				// empty or when isUpdateNewFiles was raised. The flag is cleared even when the job
				// below is not started (search mode, or a job already running), so one request
				// gives at most one attempt.
				if (ServiceFolderPlayer.rowSong.size() == 0 | isUpdateNewFiles)
				{
					isUpdateNewFiles = false;
					// The job starts only outside search mode and only while
					// rowSongMyMediaScanerAsynkJob is false, so a second build of this layout does
					// not queue a duplicate.
					if (IS_SEARCH == false	&& rowSongMyMediaScanerAsynkJob == false)
					{
						new rowSongMyMediaScanerAsynk(OpenFolder.this, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
						
					}
				}
				
				if (Load.FOLDER_FILTER_SONG_ALBUM.length() > 0)
				{
					tvArtist.setText(getString(R.string.dlgFiltrTitleAlbom)+": "+Load.FOLDER_FILTER_SONG_ALBUM);
					// Labels over 50 characters switch to the smaller text size so the single line
					// fits better.
					if (Load.FOLDER_FILTER_SONG_ALBUM.length() > 50)	tvArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_DOWN2_PX);
				}
				else
				{
					if (Load.FOLDER_FILTER_SONG_ARTIST.length() > 0)	
					{
						// In this branch the album filter is always empty. With CODE_ARTIST_GROUP
						// 1 the folder title is shown, unless FOLDER_FILTER_SONG_ARTIST_TEMPTAG is
						// 0, which restores the artist title.
						if (Load.FOLDER_FILTER_SONG_ALBUM.length() == 0 	&& CODE_ARTIST_GROUP == 1)
						{
							tvArtist.setText(getString(R.string.dialogPlaylistFolder)+": "+Load.FOLDER_FILTER_SONG_ARTIST);	
							if (Load.FOLDER_FILTER_SONG_ARTIST_TEMPTAG == 0)
								tvArtist.setText(getString(R.string.dlgFiltrTitleArtist)+": "+Load.FOLDER_FILTER_SONG_ARTIST);
						}
						else
							tvArtist.setText(getString(R.string.dlgFiltrTitleArtist)+": "+Load.FOLDER_FILTER_SONG_ARTIST);
							
						if (Load.FOLDER_FILTER_SONG_ARTIST.length() > 50)	tvArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_DOWN2_PX);
					}
				}
	        	
				// Only one adapter is non-null, chosen by prefStyleForSongSmall. The scroll
				// listener below is attached only in the large style because it drives
				// adapterSong.
				lvSong = new ListView(this);
				adapterSong = null;
				adapterSongSmall  = null;
				if (preferences.getBoolean("prefStyleForSongSmall", false))
				{
					adapterSongSmall = new AdapterForSongSmall(this, ServiceFolderPlayer.rowSong);
					lvSong.setAdapter(adapterSongSmall);
				}
				else
				{
					adapterSong = new AdapterForSong(this, ServiceFolderPlayer.rowSong);
					lvSong.setAdapter(adapterSong);
				}
				RelativeLayout.LayoutParams lvPsong = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    		
				lvSong.setCacheColorHint(0x000000);
				lvSong.setFastScrollEnabled(false);
		        lvSong.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
	    		lvPsong.addRule(RelativeLayout.BELOW, tlay1.getId());
	    		lvPsong.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		        lvSong.setLayoutParams(lvPsong);
				lvSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// Resets CODE_MP_FOLDER to 2 before every tap on a song.
							CODE_MP_FOLDER = 2;
							setTestPlayPause(position);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						
					}
				});
				lvSong.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							createContextMenuSongContext(position);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						// Returning true consumes the long press, so the item click does not also
						// fire.
						return true;
					}
				});
				if (preferences.getBoolean("prefStyleForSongSmall", false) == false)
				{
					lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						try {
							if (adapterSong != null)
								adapterSong.setScrollState(scrollState);
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							if (adapterSong != null)
							adapterSong.notifyDataSetChanged();
						}
							if (lvSong.getFirstVisiblePosition() > 10	&& ServiceFolderPlayer.rowFolder != null	&& ServiceFolderPlayer.rowFolder.size() > 100)
								lvSong.setFastScrollEnabled(true);
							else
								lvSong.setFastScrollEnabled(false);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
				}
				// In normal mode the button row and tlay1 are added and the list hangs below
				// tlay1. In search mode tlay1 is never added, so the list is re-anchored below the
				// search view instead.
				if (IS_SEARCH == false)
				{
		    		mainLayout.addView(b1);
		    		mainLayout.addView(b2);
		    		mainLayout.addView(b4);
		    		mainLayout.addView(tlay);
		    		mainLayout.addView(tlay1);
		    		mainLayout.addView(lvSong);
		    		new asyncRowSongCurrentFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		    		
				}
				else
				{
					// The search bar height is one twelfth of the longer screen side. The icon is
					// that height minus one hundredth of the side, plus padding.
					int ddd = Load.DISPLAY_MAIN_MAX / 12;
					final LinearLayout l = new LinearLayout(this);
					l.setId(getNextId());
					RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,ddd);
					l.setMinimumHeight(ddd);
					lp.addRule(RelativeLayout.BELOW, scroolTop.getId());
					if (Load.prefTheme == 0)
						l.setBackgroundColor(android.graphics.Color.parseColor("#55FFFFFF"));
					else
						l.setBackgroundColor(android.graphics.Color.parseColor("#33FFFFFF"));
					l.setLayoutParams(lp);
					
					
					final ImageView ivSearch = new ImageView(this);
					ivSearch.setId(getNextId());
					Load.setColorButton(this,R.drawable.butt_search);
					ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.butt_search));
				    RelativeLayout.LayoutParams lsp = new LayoutParams(ddd - (Load.DISPLAY_MAIN_MAX/100),ddd - (Load.DISPLAY_MAIN_MAX/100));
		            lsp.addRule(RelativeLayout.BELOW, scroolTop.getId());
		            lsp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		            ivSearch.setPadding(Load.DISPLAY_MAIN_MAX/100, Load.DISPLAY_MAIN_MAX/90, Load.DISPLAY_MAIN_MAX/100, Load.DISPLAY_MAIN_MAX/100);
		            ivSearch.setLayoutParams(lsp);
		            ivSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The button submits the text last typed. This is null if nothing was
							// typed since the view was built, which the null check before setQuery
							// tolerates.
							txtMainSearch = SEARCH_OLD_TEXT_BY_HTML;
							setNewSearchPostDalay();
						} catch (Throwable e) {
							e.printStackTrace();
						}
				    }
					});
				    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
				    final SearchView searchView = new SearchView(this);
				    searchView.setId(getNextId());
				    searchView.setIconified(false);
				    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				    searchView.setFocusable(true);
				    searchView.setFocusableInTouchMode(true);

				    searchView.requestFocus();
				    searchView.requestFocusFromTouch();
				    
				    // The static query survives recreation of the activity. It is put back with
				    // submit false so restoring it does not start a search.
				    if (txtMainSearch != null && txtMainSearch.length() > 0)
						searchView.setQuery(txtMainSearch, false);
				    
		            RelativeLayout.LayoutParams lsp2 = new LayoutParams(LayoutParams.MATCH_PARENT,ddd);
		            lsp2.addRule(RelativeLayout.BELOW, scroolTop.getId());
		            lsp2.addRule(RelativeLayout.LEFT_OF, ivSearch.getId());
		            lsp2.setMargins(Load.DISPLAY_MAIN_HEIGHT/300,0, Load.DISPLAY_MAIN_HEIGHT/300, 0);
		            searchView.setLayoutParams(lsp2);
		            
		            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		                public boolean onQueryTextChange(String newText) {
		                	// Keeps the current text for the search button; it does not run a
		                	// search per keystroke.
		                	SEARCH_OLD_TEXT_BY_HTML = null;
		                	SEARCH_OLD_TEXT_BY_HTML = newText;
		                	
		                    return false;
		                }

		                public boolean onQueryTextSubmit(String query) {
		                	try {
		                		// Leading and trailing spaces are dropped before the query is
		                		// stored and searched.
		                		txtMainSearch = query.trim();
								setNewSearchPostDalay();
							} catch (Throwable e) {
								e.printStackTrace();
							}
		                    // Returning false lets SearchView go on with its default submit
		                    // handling as well.
		                    return false;
		                }
		            });
		            
		    		RelativeLayout.LayoutParams lvPs = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		    		lvPs.addRule(RelativeLayout.BELOW, searchView.getId());
		    		lvPs.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		    		
			        lvSong.setLayoutParams(lvPs);
		            
					mainLayout.addView(l);
					mainLayout.addView(ivSearch);
					mainLayout.addView(searchView);
					
					mainLayout.addView(lvSong);
					
				}
	        	
				try {
					// The thread starts only when there are songs and a non-empty path to play.
					// Both are checked for null first because they are shared static fields.
					if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.absolutePathForPlay  != null)
					{
						if (ServiceFolderPlayer.rowSong.size() > 0 && ServiceFolderPlayer.absolutePathForPlay.length() > 0)
							new Thread(new goForLVSongThread()).start();							
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}				
		}catch (Exception e) {
        }
	}
	
	public static int CODE_MP_FOLDER = 2;
	
	  /**
	   * Empties the shared song list and redraws whichever adapter exists before the new search
	   * task starts, so results of the previous query are not left on screen while the new one
	   * runs.
	   */
	  private void setNewSearchPostDalay()
	  {
		   Load.setLog("PlayerDreams::OpenFldr", "setNewSearchPostDalay");
			try {
				if (ServiceFolderPlayer.rowSong != null	&& ServiceFolderPlayer.rowSong.size() > 0)
					ServiceFolderPlayer.rowSong.clear();
				
				// Covers the case where the list was never created, so the adapters and the task
				// always get a non-null list.
				if (ServiceFolderPlayer.rowSong == null)
					ServiceFolderPlayer.rowSong = new ArrayList <RowSong>();
				
				try {
					if (adapterSong != null)
						adapterSong.notifyDataSetChanged();
				} catch (Exception e) {}
				try {
					if (adapterSongSmall != null)
						adapterSongSmall.notifyDataSetChanged();
				} catch (Exception e) {}
				new newSearchAsyncTask(this, getNextIDAsync()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

			} catch (Throwable e) {
				e.printStackTrace();
			}
	  }
	  /**
	   * Pre-increment on a static counter: ID_AUTO_ASYNC starts at 1, so the first search task
	   * gets 2, the next 3. The counter is shared by every instance of this activity.
	   */
	  private int getNextIDAsync() {
			return ++ID_AUTO_ASYNC;
		}
	  /**
	   * Returns the id handed to the most recently created search task.
	   */
	  public static int getNowIDAsync() {
		return ID_AUTO_ASYNC;
		}
}
