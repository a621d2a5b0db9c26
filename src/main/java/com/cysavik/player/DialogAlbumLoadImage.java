/*
 * Shows a small menu of cover-image actions for one album, the entry at position in the static
 * list OpenFolder.rowAlbum. setLayoutMain builds a scroll view around a vertical list, and setDate
 * fills that list, choosing items from the album's cached image paths. Each click runs one action
 * and then closes the dialog. The actions delete the album's cached images, start background
 * loader tasks, or open ImageManualLoad. If the album has no cached image at all, manual selection
 * starts at once from inside the constructor, and the isFinish flag makes the dialog close instead
 * of showing its content.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

public class DialogAlbumLoadImage extends Dialog {
	/**
	 * View ids for the three containers; DialogAlbumMain uses the same values for its own layout.
	 */
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;

	Context context;
	
	private ScrollView scroll;
	private LinearLayout layout0;
	private LinearLayout layoutMain;
	
	/**
	 * Index into OpenFolder.rowAlbum; each action checks it against the list size before reading
	 * the entry.
	 */
	private int position = 0;
	
	/**
	 * Set during construction by setDate when there is no cached image; it stops the scroll view
	 * from being attached and the content view from being set.
	 */
	private boolean isFinish = false;
	
	public DialogAlbumLoadImage (Context context, int position) {
		super(context);
		this.context = context;
		this.position = position;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref.getBoolean("prefFullScreen", false)) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
        setLayoutMain();
        // The posted dismiss runs only after the current main-thread message ends, so it also
        // closes the dialog when a caller runs show() right after the constructor, as
        // DialogAlbumMain.albumImageLoad does. Errors are swallowed because the window may already
        // be gone.
        if (!isFinish) setContentView(layout0); else new Handler().post(new Runnable() {@Override public void run() {try {dismiss();} catch (Throwable th) {}}});
	}
	
	private void setLayoutMain() {
    	layout0 = new LinearLayout(context);
    	layout0.setId(ID_LAYOUT_0);
    	layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		
		LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The three containers are nine tenths of the display width, using integer division: 1080
		// - 1080 / 10 = 972 pixels.
		param0.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		
		layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
		layout0.setLayoutParams(param0);
		
    	layoutMain = new LinearLayout(context);
    	layoutMain.setId(ID_LAYOUT_SCROLL);
    	layoutMain.setOrientation(LinearLayout.VERTICAL);
    	layoutMain.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		param1.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
		layoutMain.setLayoutParams(param1);
		
        scroll = new ScrollView (context);
        scroll.setId(ID_SCROLL);
		
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param2.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
		scroll.setLayoutParams(param2);
        scroll.addView(layoutMain);
		
    	// setDate must run before the check below, since it is what may set isFinish.
    	setDate();
        if (!isFinish) {
        	if (scroll != null) layout0.addView(scroll);
        }
	}
	
    private void setDate () {
    	TextView textView1 = newItemMenu(context.getString(R.string.contextMenuImageLoadOne));
    	textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the action throws, dismiss is skipped and the dialog stays open; the error is
				// swallowed. The same holds for every item below.
				try {
					actionFindImageLoadOne();
					dismiss();
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
        });
    	
    	TextView textView2 = newItemMenu(context.getString(R.string.contextMenuImageLoadEmpty));
    	textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					actionFindImageLoadEmpty();
					dismiss();
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
        });
    	
    	TextView textView3 = newItemMenu(context.getString(R.string.contextMenuImageLoadAll));
    	textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					actionFindImageLoadAll();
					dismiss();
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
        });
    	
    	TextView textView4 = newItemMenu(context.getString(R.string.contextMenuImageLoadDelete));
    	textView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					deleteItem();
					dismiss();
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
        });
    	
    	TextView textView5 = newItemMenu(context.getString(R.string.dialogManualSelectImageTitle));
    	textView5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					manualSelect();
					dismiss();
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
        });
    	// The manual-select item is added whenever the dialog shows content.
    	layoutMain.addView(textView5);

    	// The delete item is offered only when the full-size cache path is non-null, non-empty and
    	// not the text "null" in any case.
    	if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0 && position < OpenFolder.rowAlbum.size() && OpenFolder.rowAlbum.get(position).getCache() != null && OpenFolder.rowAlbum.get(position).getCache().length() > 0 && !OpenFolder.rowAlbum.get(position).getCache().equalsIgnoreCase("null")) {
    		layoutMain.addView(newSeparator());
    		layoutMain.addView(textView4);
    	} else if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0 && position < OpenFolder.rowAlbum.size() && OpenFolder.rowAlbum.get(position).getCacheSmall() != null && OpenFolder.rowAlbum.get(position).getCacheSmall().length() > 0 && !OpenFolder.rowAlbum.get(position).getCacheSmall().equalsIgnoreCase("null"))  {
    		layoutMain.addView(newSeparator());
    		layoutMain.addView(textView4);
    	} else {
    		// no cached image: go straight to manual selection and close this dialog
    		manualSelect();
    		// The constructor reads this flag after setLayoutMain returns.
    		isFinish = true;
    		dismiss();
    	}
    }
    
	private TextView newItemMenu (String text) {
		TextView textView = new TextView(context);
        textView.setText(text);
        // Sizes come from Load in raw pixels, so they are not scaled by screen density; the
        // vertical margin is half the standard text size on each side.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams paramText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramText.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
		textView.setLayoutParams(paramText);
        return textView;
    }
	
	private LinearLayout newSeparator () {
		LinearLayout one = new LinearLayout (context);
		one.setBackgroundResource(R.drawable.border_for_spector);
		LinearLayout.LayoutParams paramLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3);
		paramLine.height = 3;
		one.setLayoutParams(paramLine);
		return one;
	}
    
    private void deleteItem () {
    	// Runs only if the entry exists, at least one cache path is non-empty, and
    	// Load.getWriteSDCard() allows writing. Any failure inside is printed and the remaining
    	// steps are skipped.
    	if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0 && position < OpenFolder.rowAlbum.size() && ((OpenFolder.rowAlbum.get(position).getCache() != null && OpenFolder.rowAlbum.get(position).getCache().length() > 0) || (OpenFolder.rowAlbum.get(position).getCacheSmall() != null && OpenFolder.rowAlbum.get(position).getCacheSmall().length() > 0)) && Load.getWriteSDCard()) {
			try {
				File file1, file2;
				
				// A null cache path becomes an empty File, which does not exist and whose name has
				// no "circle_" prefix, so both deletes are skipped.
				file1 = new File (OpenFolder.rowAlbum.get(position).getCache() != null ? OpenFolder.rowAlbum.get(position).getCache() : "");
				if (file1 != null && file1.exists()) file1.delete();
				
	    		// A "circle_" file has a plain companion file in the same folder. Dropping the
	    		// 7-character prefix finds it, e.g. "circle_a.jpg" gives "a.jpg".
	    		if (file1.getName().startsWith("circle_")) {
	    			file2 = new File(file1.getParentFile(), file1.getName().substring(7, file1.getName().length()));
	    			if (file2 != null && file2.exists()) file2.delete();
	    		}
	    		
				// The small path is skipped when it equals the full path, since that file was
				// already handled above.
				if (OpenFolder.rowAlbum.get(position).getCacheSmall() != null && !OpenFolder.rowAlbum.get(position).getCacheSmall().equals(OpenFolder.rowAlbum.get(position).getCache())) {
					file1 = new File (OpenFolder.rowAlbum.get(position).getCacheSmall());
					if (file1 != null && file1.exists()) file1.delete();
					
		    		if (file1.getName().startsWith("circle_")) {
		    			file2 = new File(file1.getParentFile(), file1.getName().substring(7, file1.getName().length()));
		    			if (file2 != null && file2.exists()) file2.delete();
		    		}
				}
				
				// Files are also removed by a key built as name + "%20" + artist, e.g.
				// "Blue%20Joni". The small file's bitmap is evicted from OpenFolder's memory cache
				// before the file is deleted.
				file1 = new File(Load.getCacheSmallForAbsolutePuth(OpenFolder.rowAlbum.get(position).getName()+"%20"+OpenFolder.rowAlbum.get(position).getArtist()));
				if (file1 != null && file1.exists()) {
					if (OpenFolder.getInstance() != null) OpenFolder.getInstance().removeBitmapFromMemCache(file1.getAbsolutePath()); 
					file1.delete();
				}
				
				file1 = new File(Load.getCacheForAbsolutePuth(OpenFolder.rowAlbum.get(position).getName()+"%20"+OpenFolder.rowAlbum.get(position).getArtist()));
				if (file1 != null && file1.exists()) file1.delete();
				
				file1 = new File(Load.getCacheSmallForAbsolutePuth(OpenFolder.rowAlbum.get(position).getName()+"%20"+OpenFolder.rowAlbum.get(position).getArtist()));
				if (file1 != null && file1.exists()) file1.delete();
				
				// Evicts every path this entry may have been drawn from, so the list does not keep
				// showing the old bitmap from memory.
				if (OpenFolder.getInstance() != null) {
					if (OpenFolder.rowAlbum.get(position).getCache() != null && OpenFolder.rowAlbum.get(position).getCache().length() > 0) {
						OpenFolder.getInstance().removeBitmapFromMemCache(OpenFolder.rowAlbum.get(position).getCache());
					}
					if (OpenFolder.rowAlbum.get(position).getCacheSmall() != null && OpenFolder.rowAlbum.get(position).getCacheSmall().length() > 0) {
						OpenFolder.getInstance().removeBitmapFromMemCache(OpenFolder.rowAlbum.get(position).getCacheSmall());
					}
					if (OpenFolder.rowAlbum.get(position).getName().length() > 0) {
						OpenFolder.getInstance().removeBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(OpenFolder.rowAlbum.get(position).getName()+"%20"+OpenFolder.rowAlbum.get(position).getArtist()));
					}
				}
	    		
	    		// Clearing both paths and notifying both adapters redraws the album rows without
	    		// an image.
	    		OpenFolder.rowAlbum.get(position).setCache("");
	    		OpenFolder.rowAlbum.get(position).setCacheSmall("");
				
				if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterAlbum != null) OpenFolder.getInstance().adapterAlbum.notifyDataSetChanged();
				if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterForAlbumList != null) OpenFolder.getInstance().adapterForAlbumList.notifyDataSetChanged();
			} catch (Throwable th) {
				th.printStackTrace();
			}
    	}
    }
    
	@SuppressWarnings("deprecation")
	public void actionFindImageLoadOne () {
    	// Starts a loader task for this album only, keyed by name + "%20" + artist and given the
    	// position. It runs on the thread pool executor, so it is not queued behind other
    	// AsyncTasks.
    	if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0 && position < OpenFolder.rowAlbum.size() && Load.getWriteSDCard()) {
    		new AsyncTaskImageLoadAlbum.AsyncTaskImageLoadForAlbumOne (context, OpenFolder.rowAlbum.get(position).getName()+"%20"+OpenFolder.rowAlbum.get(position).getArtist(), position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {0});
    	}
    }
    
	@SuppressWarnings("deprecation")
	public void actionFindImageLoadEmpty () {
    	if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0 && position < OpenFolder.rowAlbum.size() && Load.getWriteSDCard()) {
			// Position is used only in the guard; the task itself receives just the context.
			new AsyncTaskImageLoadAlbum.AsyncTaskImageLoadForEmptyTurn (context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {0});
		}
    }
    
	@SuppressWarnings("deprecation")
	public void actionFindImageLoadAll () {
    	if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0 && position < OpenFolder.rowAlbum.size() && Load.getWriteSDCard()) {
    		new AsyncTaskImageLoadAlbum.AsyncTaskImageLoadForAllTurn (context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {0});
    	}
    }
    
    private void manualSelect () {
    	try {
	    	// The artist and album default to empty strings when null, so the extras never carry
	    	// null.
	    	if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0 && position < OpenFolder.rowAlbum.size()) {
	    		String artist = "";
	    		String album = "";
	    		if (OpenFolder.rowAlbum.get(position).getArtist() != null) artist = OpenFolder.rowAlbum.get(position).getArtist();
	    		if (OpenFolder.rowAlbum.get(position).getName() != null) album = OpenFolder.rowAlbum.get(position).getName();
				
	    		// Paths are cleared before the activity starts, so the entry has no cache path
	    		// while a new image is chosen.
	    		OpenFolder.rowAlbum.get(position).setCache("");
	    		OpenFolder.rowAlbum.get(position).setCacheSmall("");

				Intent startAlbum = new Intent(context, ImageManualLoad.class);
				// All extras are strings, including the position, e.g. position 4 is sent as "4";
				// type "2" is the value sent for albums.
				startAlbum.putExtra("INTENT_TYPE", "2");
				startAlbum.putExtra("INTENT_POSITION", String.valueOf(position));
				startAlbum.putExtra("INTENT_ARTIST", artist);
				startAlbum.putExtra("INTENT_ALBUM", album);
				
				context.startActivity(startAlbum);
	    	}
    	} catch (Exception e) {
    	} catch (VerifyError e) {
    	}
    }

}
