/*
 * Shows the first menu for one album in OpenFolder.rowAlbum, with two items: play the album, or
 * open DialogAlbumLoadImage for its cover. The layout is built as in DialogAlbumLoadImage: a list
 * inside a scroll view, nine tenths of the display width. Each choice writes a code to the static
 * OpenFolder.ECHO_DIALOG_ALBUM_MAIN, 1 for play and 2 for image, and then closes this dialog.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;

public class DialogAlbumMain extends Dialog {

	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;

	Context context;
	
	private ScrollView scroll;
	private LinearLayout layout0;
	private LinearLayout layoutMain;
	
	/**
	 * Index into OpenFolder.rowAlbum; it is passed unchanged to DialogAlbumLoadImage.
	 */
	private int position;
	
	public DialogAlbumMain (Context context, int position) {
		super(context);
		this.context = context;
		this.position = position;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref.getBoolean("prefFullScreen", false)) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
        setLayoutMain();
        // Unlike the image dialog, content is always set, because both items are always present.
        setContentView(layout0);
	}
	
	private void setLayoutMain() {
    	layout0 = new LinearLayout(context);
    	layout0.setId(ID_LAYOUT_0);
    	layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		
		LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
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
		
    	setDate();
        if (scroll != null) layout0.addView(scroll);
	}
	
    private void setDate () {
    	TextView textView1 = newItemMenu(context.getString(R.string.contextMenuFolderArtistPlay));
    	textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Exceptions and errors from an action are swallowed, so a failure before
					// dismiss leaves the dialog open.
					albumPlay();
				} catch (Exception e) {} catch (Error e) {}
			}
        });
    	TextView textView2 = newItemMenu(context.getString(R.string.contextMenuImageLoadOne));
    	textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					albumImageLoad();
				} catch (Exception e) {} catch (Error e) {}
			}
        });
    	
        layoutMain.addView(textView1);
        layoutMain.addView(newSeparator());
   		// Order on screen: play, a separator line, then the image item.
   		layoutMain.addView(textView2);
    }
    
    private TextView newItemMenu (String text) {
		TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        // Padding is in raw pixels: 5 at the sides and 15 above and below, on top of the margins.
        textView.setPadding(5, 15, 5, 15);
		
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
    
    private void albumImageLoad () {
    	// The image dialog is created and shown before this one is dismissed. If that dialog
    	// decides to close itself at once, it still posts its own dismiss.
    	DialogAlbumLoadImage dialog = new DialogAlbumLoadImage (context, position);
    	dialog.show();
    	OpenFolder.ECHO_DIALOG_ALBUM_MAIN = 2;
    	dismiss();
    }
    
    private void albumPlay () {
    	if (OpenFolder.rowAlbum != null && OpenFolder.rowAlbum.size() > 0 && position < OpenFolder.rowAlbum.size()) {
			// Playback is set up only through shared state: the artist filter is cleared, the
			// album filter becomes this album's name, and the service's song list is set to null.
			Load.FOLDER_FILTER_SONG_ARTIST = "";
			Load.FOLDER_FILTER_SONG_ALBUM = OpenFolder.rowAlbum.get(position).getName();
			ServiceFolderPlayer.rowSong = null;
			OpenFolder.ECHO_DIALOG_ALBUM_MAIN = 1;
    	}
    	// Dismisses even when the position check fails, in which case the code stays unchanged.
    	dismiss();
    }
}
