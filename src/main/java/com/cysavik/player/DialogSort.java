/*
 * Builds the sort-choice dialog entirely in code: a bold title, a dark strip under it, then a
 * scrollable column of nine tappable text rows with thin strips between them. Each row's click
 * handler writes one sort constant into the static Main.DIALOG_SORT_RESULT and dismisses the
 * dialog, so the choice leaves the dialog only through that static field. The constructor has to
 * run setLayoutMain before setContentView, because layout0 only exists once setLayoutMain has
 * built it. Every container width is nine tenths of Load.DISPLAY_MAIN_WIDTH.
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
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogSort extends Dialog 
{
	Context context;
	
	/**
	 * Fixed view ids for the scroller, the inner column and the outer column; DialogTopMenuOrient
	 * uses the same three values.
	 */
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;
	
	private ScrollView scroll;
	private LinearLayout layout0;
	private LinearLayout layoutMain;
	
	private TextView txtItemTitle;
	
	public DialogSort(Context context) 
	{
		super(context);
		this.context = context;
		
		// Android only accepts a window feature request before content is set, so this call has to
		// come ahead of setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog); 
		
		setLayoutMain();
		this.setContentView(layout0);
	}
	
	private void setLayoutMain()
	{
        LinearLayout.LayoutParams params;
		
		//----------------------основной контейнер----------------------
		layout0 = new LinearLayout(context);
		layout0.setId(ID_LAYOUT_0);
		layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The width is nine tenths of the display width in integer pixels; for example, 1080 gives
		// 1080 - 108 = 972, and 1075 gives 1075 - 107 = 968.
		params.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
		// The minimum width holds the column at that size even when the dialog window would
		// otherwise wrap it narrower.
		layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
		layout0.setLayoutParams(params);
		
		//----------------------контейнер где собственно все и будет----------------------
		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
        layoutMain.setLayoutParams(params);
		
		//---------------------скроллер для контейнера где все будет--------------------------------
        scroll = new ScrollView(context);
        scroll.setId(ID_SCROLL);
        // A wrap-content height lets the dialog grow with its rows until the window runs out of
        // room, and then the rows scroll.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
        scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
        scroll.setLayoutParams(params);
		// A ScrollView takes a single child, so every row goes into layoutMain rather than into
		// the scroller.
		scroll.addView(layoutMain);
        
		// setDate has to run here: it creates txtItemTitle and fills layoutMain, and without it
		// the null check below would skip the title.
		setDate();

		// The outer column is filled top-down with the title, its dark strip and then the
		// scroller, and the order of these addView calls sets the on-screen order.
		if(txtItemTitle!=null)	
		{
			layout0.addView(txtItemTitle);
			layout0.addView(newSeparatorTitle());
		}
        if(scroll != null)	layout0.addView(scroll);
	}
	
	/**
	 * Creates the title view and the nine option rows, wires each row to its own sort constant,
	 * and adds the rows to layoutMain.
	 */
	private void setDate()
	{
		LinearLayout.LayoutParams params;
		
		//-----------------------заголовок--------------------------------
		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.menuSortTitle));
		// COMPLEX_UNIT_PX applies Load.TEXT_STANDART_UP_PX as raw pixels, with no density scaling.
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5,5,5,5);
        txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(params);
		
		TextView txt0 = newItemMenu(context.getString(R.string.dialogGroupSongRandom));
		txt0.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_RANDOM;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});
		
		TextView txt1 = newItemMenu(context.getString(R.string.dialogGroupSongAlfavit));
		txt1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_ALFAVIT;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});
		
		TextView txt2 = newItemMenu(context.getString(R.string.dialogGroupSongArtist));
		txt2.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_ARTIST;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});

		TextView txt3 = newItemMenu(context.getString(R.string.dialogGroupSongAlbum));
		txt3.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_ALBUM;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});

		TextView txt4 = newItemMenu(context.getString(R.string.dialogGroupSongFolder));
		txt4.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_FOLDER;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});

		TextView txt5 = newItemMenu(context.getString(R.string.dialogGroupSongFiles));
		txt5.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_FILES;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});

		TextView txt6 = newItemMenu(context.getString(R.string.dialogGroupSongDuration));
		txt6.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_DURATION;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});

		TextView txt7 = newItemMenu(context.getString(R.string.dialogGroupSongDateMod));
		txt7.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_DATE_MODIFICATION;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});

		// This row reuses the date-modified label with a literal suffix, so the suffix is not
		// translated with the string resources.
		TextView txt8 = newItemMenu(context.getString(R.string.dialogGroupSongDateMod)+" (reverse)");
		txt8.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				Main.DIALOG_SORT_RESULT = Main.DIALOG_SORT_DATE_MODIFICATION_REVERS;
				dismiss();
			}
			catch(Throwable s){}	
			}
		});
		
		// Separators go only between rows, so nine rows get eight separators and nothing follows
		// the last row.
		layoutMain.addView(txt0);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txt1);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txt2);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txt3);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txt4);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txt5);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txt6);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txt7);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txt8);
	}
	
	/**
	 * Makes one black, centred option row; the caller attaches the click listener. The top and
	 * bottom margins are each half of Load.TEXT_STANDART_PX, so 30 px text gives 15 px above and
	 * 15 px below.
	 */
	private TextView newItemMenu(String name)
	{
		LinearLayout.LayoutParams params;
		
		TextView txt = new TextView(context);
		txt.setText(name);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txt.setTextColor(Color.BLACK);
		txt.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, Load.TEXT_STANDART_PX/2, 0, Load.TEXT_STANDART_PX/2);
        txt.setLayoutParams(params);
        
        return txt;
	}
	
    //разделитель все (не для главного контейнера)
    private LinearLayout newSeparator()
    {
		LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundResource(R.drawable.border_for_spector);
        
		// A fixed height of 3 raw pixels, not density-scaled, drawn with the border_for_spector
		// drawable.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
		layoutParam.height = 3;
        layout.setLayoutParams(layoutParam);
        
        return layout;
    }
    
    /**
     * The title's strip is a plain dark-gray 3-pixel bar; it is added only under the title, never
     * between rows.
     */
    private LinearLayout newSeparatorTitle()
    {
		LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.DKGRAY);
        
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
		layoutParam.height = 3;
        layout.setLayoutParams(layoutParam);
        
        return layout;
    }   
}
