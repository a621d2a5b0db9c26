/*
 * Builds, entirely in code, a title-less dialog that shows a menu of song-folder actions. The
 * actions are: clear the current album or artist filter, filter by album or artist, choose
 * extensions, filter by time, grouping, view style, search, refresh, and refresh SD. A tapped item
 * writes its own number into the static field OpenFolder.DIALOG_OPENFOLDER_SONG and dismisses the
 * dialog, so the dialog records the choice but performs no action itself. The constructor calls
 * setLayoutMain, which calls setDate to fill the scrollable item list and then stacks the title
 * and the scroll view in the root layout. All sizes come from static values on Load.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogOpenFolderSong extends Dialog {

	Context context; 
	
	/**
	 * Fixed view IDs for the root layout, the inner item layout and the scroll view; nothing in
	 * this class looks views up by them.
	 */
	private final int ID_LAYOUT_0 = 703;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_SCROLL = 701;
	
	private LinearLayout layoutMain;
	private LinearLayout rootLayout;
	private ScrollView scroll;
	
	private TextView txtItemTitle;
	
	public DialogOpenFolderSong(Context context) {
		super(context);
		
		this.context = context;
		
		// Android only accepts window feature requests before content is set, so this call must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
		
		// rootLayout is null until this returns, so the call has to come before setContentView.
		setLayoutMain();

		setContentView(rootLayout);	
		
	}

	private void setLayoutMain(){
		
		//Основной объект диалога
		rootLayout = new LinearLayout(context);
		rootLayout.setId(ID_LAYOUT_0);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.TOP);
		
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Each container is 90% of the screen width using integer math, e.g. a DISPLAY_MAIN_WIDTH
		// of 1085 gives 1085 - 108 = 977 px; the same minimum width is repeated on the container.
		params.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);

		rootLayout.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
		rootLayout.setLayoutParams(params);
		
		//Вложенный для скрол вью
		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);

		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
		layoutMain.setLayoutParams(params);
		
		// The scroll view wraps its height, so a short menu keeps the dialog small, and a long one
		// scrolls while the title stays fixed above it.
		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);

		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
		scroll.setLayoutParams(params);
		// layoutMain is still empty here; setDate fills it with items after it has been placed in
		// the scroll view.
		scroll.addView(layoutMain);

		//Заполняем
		setDate();
		
		// setDate has just created txtItemTitle, so this branch puts the title and its dark gray
		// rule above the scroll view.
		if(txtItemTitle != null){
			rootLayout.addView(txtItemTitle);
			rootLayout.addView(newSeparatorTitle());
		}
		
		if(scroll != null){
			rootLayout.addView(scroll);
		}
		
	}
	
	private void setDate(){
		
		txtItemTitle = new TextView(context);
		txtItemTitle.setText((context.getString(R.string.topActyveBodySong)));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5, 5, 5, 5);
		txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(params);
		
		// The clear-filter label favours the album filter when both filters are set; with neither
		// set, s stays empty and the clear item is built but never shown.
		String s = "";
		if(Load.FOLDER_FILTER_SONG_ALBUM.length() > 0)
			s = context.getString(R.string.dlgFiltrClearAlbom);
		else if(Load.FOLDER_FILTER_SONG_ARTIST.length() > 0)
			s = context.getString(R.string.dlgFiltrClearArtist);
		
		TextView txtItemClear = newItemMenu(s);
		txtItemClear.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					// setAll writes code 1 before dismiss, so the value is already in place when
					// the dialog closes.
					setAll(); //Сбросить фильтр									
					dismiss();
				} catch (Throwable t) {}
			}
		});
		
		TextView txtItem = newItemMenu(context.getString(R.string.contextMenuFolderSongAlbum));
		txtItem.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setAlbum();   //Отфильтровать по Альбому					
					dismiss();
				} catch (Throwable t) {}
			}
		});
		
		TextView txtItem4 = newItemMenu(context.getString(R.string.contextMenuFolderSongArtist));
		txtItem4.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setArtist();  //Отфильтровать по Исполнителю
					dismiss();
				} catch (Throwable t) {}
			}
		});
		
		TextView txtItemRefresh = newItemMenu(context.getString(R.string.contextMenuFolderSongRefresh));
		txtItemRefresh.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setRefresh(); //Переобновить композиции
					dismiss();
				} catch (Throwable t) {}
			}
		});
		
		TextView txtItemRefreshSD = newItemMenu(context.getString(R.string.contextMenuFolderSongRefresh) + " " + "SD");
		txtItemRefreshSD.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setRefreshSD();  //Переобновить SD
					dismiss();
				} catch (Throwable t) {}
			}
		});
		
		TextView txtItemGroup = newItemMenu(context.getString(R.string.menuSortTitle2));
		txtItemGroup.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setGroupForSong(); //Группировка композиций
					dismiss();
				} catch (Throwable t) {}
			}
		});

		TextView txtItem2 = newItemMenu(context.getString(R.string.dialogFolderTimeFilter));
		txtItem2.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setTime(); //Фильтр по времени
					dismiss();
				} catch (Throwable t) {}
			}
		});
		
		// The extensions label lists at most two entries of prefAllSongFilterRasOff, e.g. [mp3]
		// gives "(mp3)", [mp3, ogg] gives "(mp3 ogg)", and [mp3, ogg, wav] gives "(mp3 ogg ..)"; a
		// null or empty list leaves the bare label.
		String ss = context.getString(R.string.dialogFolderRashireniya);
		if(Load.prefAllSongFilterRasOff != null && Load.prefAllSongFilterRasOff.size() > 0){
			ss += " (" + Load.prefAllSongFilterRasOff.get(0);
			if(Load.prefAllSongFilterRasOff.size() > 1)
				ss += " " + Load.prefAllSongFilterRasOff.get(1);
			if(Load.prefAllSongFilterRasOff.size() > 2)
				ss += " ..";
			ss += ")"; 
		}
		
		TextView txtItemRashir = newItemMenu(ss);
		txtItemRashir.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setRashirenie(); //Выбор расширений для песен
					dismiss();
				} catch (Throwable t) {}
				
			}
		});
		
		TextView txtItemSearch = newItemMenu(context.getString(R.string.topActyveBodySearch));
		txtItemSearch.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setSearch();  //Активировать поиск
					dismiss();
				} catch (Throwable t) {}
				
			}
		});
		
		TextView txtItemStyle = newItemMenu(context.getString(R.string.dialogFolderViewStyle));
		txtItemStyle.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					setView(); //Установить стиль вьюхи
					dismiss();
				} catch (Throwable t) {}
				
			}
		});
		
		// The clear item and its separator appear only when an album or artist filter is active.
		if(s.length() > 0){
			layoutMain.addView(txtItemClear);
			layoutMain.addView(newSeparator());
		}
		// The display order differs from the order the items were built in; a separator follows
		// every item except the last one.
		layoutMain.addView(txtItem);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItem4);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItemRashir);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItem2);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItemGroup);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItemStyle);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItemSearch);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItemRefresh);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItemRefreshSD);
		
	}
	
	/**
	 * Creates one centred, black menu entry that fills the width; callers attach their own click
	 * listener.
	 */
	private TextView newItemMenu(String title){
		
		TextView txtItem = new TextView(context);
		txtItem.setText(title);
		txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItem.setTextColor(Color.BLACK);
		txtItem.setGravity(Gravity.CENTER);
		LayoutParams params;
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The vertical spacing is half the standard text size on each side, e.g. a
		// TEXT_STANDART_PX of 30 gives 15 px above and 15 px below.
		params.setMargins(0, Load.TEXT_STANDART_PX/2, 0, Load.TEXT_STANDART_PX/2);
		txtItem.setLayoutParams(params);
		
		return txtItem;
		
	}

	/**
	 * Creates a full-width rule 3 px high drawn with the border_for_spector drawable; it is used
	 * between menu items.
	 */
	private LinearLayout newSeparator(){
		
		LinearLayout lay = new LinearLayout(context);
		lay.setBackgroundResource(R.drawable.border_for_spector);
		
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
		params.height = 3;
		lay.setLayoutParams(params);
		
		return lay;
	}
	
	/**
	 * Same 3 px rule as newSeparator, but solid dark gray; it is used only under the title.
	 */
	private LinearLayout newSeparatorTitle(){
		
		LinearLayout lay = new LinearLayout(context);
		lay.setBackgroundColor(Color.DKGRAY);
		
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
		params.height = 3;
		lay.setLayoutParams(params);
		
		return lay;		
	}
	
	//_____________Конец основного меню__________________________________________________________________________________
	
	private void setAll(){
		
		// Codes written by the items: 1 clear filter, 2 album, 3 artist, 4 refresh, 5 refresh SD,
		// 6 grouping, 7 time filter, 8 extensions, 9 search, 10 view style. The value stays in the
		// static field after the dialog is dismissed.
		OpenFolder.DIALOG_OPENFOLDER_SONG = 1;
		
	}

	private void setAlbum(){
		
		// The album item writes code 2, and this is the value whether or not a filter is already
		// set.
		OpenFolder.DIALOG_OPENFOLDER_SONG = 2;
		
	}
	
	private void setArtist(){

		// The artist item writes code 3, which is distinct from the album code so the two filters
		// can be told apart.
		OpenFolder.DIALOG_OPENFOLDER_SONG = 3;
		
	}
	
	private void setRefresh(){

		// Refresh writes code 4; refresh SD uses the next code so the two refresh items stay
		// distinct.
		OpenFolder.DIALOG_OPENFOLDER_SONG = 4;
		
	}
	
	private void setRefreshSD(){

		OpenFolder.DIALOG_OPENFOLDER_SONG = 5;
		
	}
	
	private void setGroupForSong(){

		// The grouping item, labelled with the menuSortTitle2 string, writes code 6.
		OpenFolder.DIALOG_OPENFOLDER_SONG = 6;
		
	}

	private void setTime(){

		OpenFolder.DIALOG_OPENFOLDER_SONG = 7;
		
	}
	
	private void setRashirenie(){

		// The extensions item writes code 8 regardless of how many extensions its label listed.
		OpenFolder.DIALOG_OPENFOLDER_SONG = 8;
		
	}
	
	private void setSearch(){

		OpenFolder.DIALOG_OPENFOLDER_SONG = 9;
		
	}
	
	private void setView(){

		// The view style item writes code 10, the highest value this dialog writes.
		OpenFolder.DIALOG_OPENFOLDER_SONG = 10;
		
	}
	
}
