/*
 * Builds a code-only Android dialog that offers cover-image actions for one song in the shared
 * list ServiceFolderPlayer.rowSong, chosen by the position given to the constructor. The
 * constructor builds the view tree first: a bold title, a thin separator, and then a scroll view
 * holding the menu items. Only then does it set the view tree as the dialog content. Each item's
 * click handler runs its action and then dismisses the dialog. The actions open ImageManualLoad
 * with the song's details, remove the song's cached image file, or pass the song path to
 * OpenFolder.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;

import java.io.File;

public class DialogImageLoadForSong extends Dialog {
	
	Context context;
	
	private ScrollView scroll;
	private TextView txtItemTitle;
	private LinearLayout layoutMain;
	private LinearLayout layout0;
	
	/**
	 * Index into ServiceFolderPlayer.rowSong. Each action checks it again against the list size
	 * when clicked, not only when the menu is built.
	 */
	private int position = 0;
	
	//Set all ID
	private final int ID_SCROLL = 701;
	/**
	 * The three IDs are set on the dialog's own layouts and scroll view.
	 */
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;
	
	//Constructor
	public DialogImageLoadForSong(Context context, int position) {
		super(context);
		this.context = context;
		this.position = position;
		// Android requires window features to be requested before content is added, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
		setLayoutMain();
		setContentView(layout0);
	}

	private void setLayoutMain(){
		// layout 0
		layout0 = new LinearLayout(context);
		layout0.setId(ID_LAYOUT_0);
		layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams lParamsLayout0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// The width is 90% of the display, using integer division. For example, a width of 1080
		// gives 1080 - 108 = 972.
		lParamsLayout0.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10;
		layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
		layout0.setLayoutParams(lParamsLayout0);
		
		// layout main
		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lParamsLayoutMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		lParamsLayoutMain.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10;
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
		layoutMain.setLayoutParams(lParamsLayoutMain);
		
		// scroll
		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		LinearLayout.LayoutParams lParamsScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lParamsScroll.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10;
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
		scroll.setLayoutParams(lParamsScroll);
		// The menu layout sits inside the scroll view, so a list taller than the screen can still
		// be scrolled.
		scroll.addView(layoutMain);
		
		//set title and menu items
		setDate();
		
		// setDate always creates txtItemTitle, so the title and its separator are always added
		// above the scroll view.
		if (txtItemTitle != null){
			layout0.addView(txtItemTitle);
			layout0.addView(newSeparatorTitle());
		}
		if (scroll != null)
			layout0.addView(scroll);
	}
	
	//Create all item in menu
	private void setDate(){

		// The title uses white bold text on its own background drawable, which sets it apart from
		// the black menu items.
		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.contextMenuImageLoadTitle));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setGravity(Gravity.CENTER);	
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5, 5, 5, 5);
		txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(params);
		
		TextView search = newItemMenu(context.getString(R.string.dialogManualSelectImageTitle));
		search.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// If manualSelect throws, dismiss is skipped and the error is swallowed, so the
				// dialog stays open.
				try{ manualSelect(); dismiss(); } catch (Error | Exception e) { }
			}
		});
		
		TextView delete = newItemMenu(context.getString(R.string.contextMenuImageLoadDelete));
		delete.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{ deleteItem(); dismiss(); } catch (Error | Exception e) { }
			}
		});
		
		TextView manualFile = newItemMenu(context.getString(R.string.dialogManualSelectFile));
		manualFile.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{ fileSelect(); dismiss(); } catch (Error | Exception e) { }
			}
		});
		
		// Items go in this order: search, separator, manual file, then an optional separator and
		// delete.
		layoutMain.addView(search);
		layoutMain.addView(newSeparator());
		layoutMain.addView(manualFile);
		// The delete item appears only when the list is non-null and non-empty, the position is
		// inside it, and the song's cache path is not empty.
		if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && position < ServiceFolderPlayer.rowSong.size() && !ServiceFolderPlayer.rowSong.get(position).getCache().equals("")) {
			layoutMain.addView(newSeparator());
			layoutMain.addView(delete);
		}
		
	}
	
	//Create textview for menu
	private TextView newItemMenu(String text){
		TextView textMenu = new TextView(context);
		textMenu.setText(text);
		textMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		textMenu.setTextColor(Color.BLACK);
		textMenu.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each item gets a margin of half of TEXT_STANDART_PX above and below. A value of 30 gives
		// 15 px on each side.
		params.setMargins(0, Load.TEXT_STANDART_PX/2, 0, Load.TEXT_STANDART_PX/2);
		textMenu.setLayoutParams(params);
		return textMenu;
	}
	
	private LinearLayout newSeparator(){
		LinearLayout linear = new LinearLayout(context);
		linear.setBackgroundResource(R.drawable.border_for_spector);
		// The height is a raw 3 pixels and is not scaled for screen density.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
		lParams.height = 3;
		linear.setLayoutParams(lParams);
		return linear;
	}
	
	private LinearLayout newSeparatorTitle(){
		LinearLayout linear = new LinearLayout(context);
		// The title separator is a solid dark grey, while menu separators use the
		// border_for_spector drawable.
		linear.setBackgroundColor(Color.DKGRAY);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
		lParams.height = 3;
		linear.setLayoutParams(lParams);
		return linear;
	}

	private void deleteItem(){
		// These are the same conditions that decided whether the delete item was shown, checked
		// again at click time.
		if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && position < ServiceFolderPlayer.rowSong.size() && !ServiceFolderPlayer.rowSong.get(position).getCache().equals("")) {
			File file = new File(ServiceFolderPlayer.rowSong.get(position).getCache());
			// The cache path is cleared before the file is removed, so the entry stops pointing at
			// the file whether or not the deletion succeeds.
			ServiceFolderPlayer.rowSong.get(position).setCache("");
			if(file.exists())
				file.delete();
			// Both song list adapters are refreshed so that any list currently on screen redraws
			// without the removed image.
			if(OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSong != null)
				OpenFolder.getInstance().adapterSong.notifyDataSetChanged();
			if(OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterSongSmall != null)
				OpenFolder.getInstance().adapterSongSmall.notifyDataSetChanged();
		}
	}
	
	
	private void manualSelect(){
		try{
			if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && position < ServiceFolderPlayer.rowSong.size()) {
				// Wrapping the path in File normalises it before it is passed on as INTENT_FILE.
				File selectFile = new File (ServiceFolderPlayer.rowSong.get(position).getAbsolutePath());
				// A null artist or album is sent as an empty string, so the receiving activity
				// always gets a non-null extra.
				String artistForSearch = ServiceFolderPlayer.rowSong.get(position).getArtist()!= null ? ServiceFolderPlayer.rowSong.get(position).getArtist() : "";
				String albumForSearch = ServiceFolderPlayer.rowSong.get(position).getAlbum()!= null ? ServiceFolderPlayer.rowSong.get(position).getAlbum() : "";
				Intent intentSet = new Intent(context, ImageManualLoad.class);
				intentSet.putExtra("INTENT_FILE", selectFile.getAbsolutePath());
				intentSet.putExtra("INTENT_TYPE", "3");
				intentSet.putExtra("INTENT_ARTIST", artistForSearch);
				intentSet.putExtra("INTENT_ALBUM", albumForSearch);
				context.startActivity(intentSet);		
			}
		}catch (Exception | VerifyError e) { }
	}
	
	public void fileSelect(){
		// Nothing happens unless Load.getWriteSDCard() returns true and an OpenFolder instance
		// exists. The song's absolute path is then handed to it.
		if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && position < ServiceFolderPlayer.rowSong.size() && Load.getWriteSDCard() && OpenFolder.getInstance() != null)
			OpenFolder.getInstance().setNewImageManualFile(ServiceFolderPlayer.rowSong.get(position).getAbsolutePath());
	}
}
