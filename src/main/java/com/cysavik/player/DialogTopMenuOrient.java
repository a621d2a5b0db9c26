/*
 * Shows a dialog for choosing where the top menu sits: top, left or automatic. setLayoutMain first
 * works out the row height, then builds an outer column and a scrollable inner column, and calls
 * setDate to add the title and the three option rows. The row matching the stored
 * "prefTopMenuOrientation" value is shaded darker. Tapping a row calls setNewOrient, which writes
 * the choice to the static Load.prefTopMenuOrientation and to the default SharedPreferences, then
 * dismisses the dialog. Row sizes must be set before any row is built, because the row builder
 * reads iSizeMenu.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogTopMenuOrient extends Dialog 
{
	Context context;
	
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;
	
	/**
	 * Row height in pixels; zero means it has not been computed yet. Row text size and side
	 * margins are derived from it.
	 */
	int iSizeMenu = 0;
	private ScrollView scroll;
	private LinearLayout layout0;
	private LinearLayout layoutMain;
	int iSizeTextMenu = 0;
	
	private TextView txtItemTitle;
	
	public DialogTopMenuOrient(Context context) 
	{
		super(context);
		this.context = context;
		// The window feature has to be requested before setContentView, which the constructor
		// calls only after setLayoutMain returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setLayoutMain();
		this.setContentView(layout0);
	}
	
    private void setLayoutMain()
    {
    	LinearLayout.LayoutParams params;
    	
    	try
    	{
    		//высота менюшек
        	if(iSizeMenu == 0)	
        	{
        		int iii = 7;
        		if(Load.mmHieght > 110) iii = 8;
        		iSizeMenu = (int)((Load.countPixelInMm) * (double)iii);
        		// The row height used is three times Load.TEXT_STANDART_PX, so 30 px text gives 90
        		// px rows.
        		iSizeMenu = Load.TEXT_STANDART_PX * 3;
        		
        		iSizeTextMenu = iSizeMenu/2 - iSizeMenu/8;
        	}
    		
	    	//----------------------основной контейнер----------------------
	    	layout0 = new LinearLayout(context);
	    	layout0.setId(ID_LAYOUT_0);
	    	layout0.setOrientation(LinearLayout.VERTICAL);
	    	layout0.setGravity(Gravity.TOP);
	    	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    	// Nine tenths of the display width in integer pixels; for example, 1080 gives 972.
	    	params.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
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
	    	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	params.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
	    	scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
	    	scroll.setLayoutParams(params);
	    	// The scroller's single child is layoutMain, which receives every option row.
	    	scroll.addView(layoutMain);
    		
			setDate();
	
			// Unlike the sort dialog, the title sits directly on the scroller with no separator
			// strip between them.
			if(txtItemTitle!=null)	
			{
				layout0.addView(txtItemTitle);
			}
	        if(scroll != null)	layout0.addView(scroll);
    	}
    	catch(OutOfMemoryError s)
           {
        	   // On out-of-memory, Load shows its notice and the dialog is dismissed; the
        	   // constructor still goes on to call setContentView with whatever layout0 holds.
        	   Load.toatsOutOfMemory(context);
        	   dismiss();
           }
           catch(Exception c)
           {
           
           }
    }
	
	private void setDate()
	{
        LinearLayout.LayoutParams params;
        
        //-----------------------заголовок--------------------------------
    	txtItemTitle = new TextView(context);
    	txtItemTitle.setText(context.getString(R.string.PreferencesTopMenuTitle));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		// One line only, so a long title string is cut rather than wrapped.
		txtItemTitle.setLines(1);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setBackgroundColor(Color.DKGRAY);
		txtItemTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtItemTitle.setLayoutParams(params);
        
		RelativeLayout layoutTop = newItemLayoutMenuDialogSavePosition(context.getString(R.string.PreferencesTopMenuOrientTop));
		layoutTop.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				setNewOrient(Load.prefTopMenuOrientTop);
			}
			catch(Throwable s){}	
			}
		});
		// The stored value is read with Auto as its default, so on first use the Auto row is the
		// one shaded. Only the row whose constant equals the stored value gets the darker gray 180
		// instead of the row default 227; a stored value matching none of the three shades no row.
		if(PreferenceManager.getDefaultSharedPreferences(context).getInt("prefTopMenuOrientation", Load.prefTopMenuOrientAuto) == Load.prefTopMenuOrientTop)	layoutTop.setBackgroundColor(Color.rgb(180, 180, 180));
		
		RelativeLayout layoutLeft = newItemLayoutMenuDialogSavePosition(context.getString(R.string.PreferencesTopMenuOrientLeft));
		layoutLeft.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				setNewOrient(Load.prefTopMenuOrientLeft);
			}
			catch(Throwable s){}	
			}
		});
		if(PreferenceManager.getDefaultSharedPreferences(context).getInt("prefTopMenuOrientation", Load.prefTopMenuOrientAuto) == Load.prefTopMenuOrientLeft)	layoutLeft.setBackgroundColor(Color.rgb(180, 180, 180));
		
		RelativeLayout layoutAuto = newItemLayoutMenuDialogSavePosition(context.getString(R.string.PreferencesTopMenuOrientAuto));
		layoutAuto.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{try
			{
				setNewOrient(Load.prefTopMenuOrientAuto);
			}
			catch(Throwable s){}	
			}
		});
		if(PreferenceManager.getDefaultSharedPreferences(context).getInt("prefTopMenuOrientation", Load.prefTopMenuOrientAuto) == Load.prefTopMenuOrientAuto)	layoutAuto.setBackgroundColor(Color.rgb(180, 180, 180));

		layoutMain.addView(layoutTop);
		layoutMain.addView(layoutLeft);
		layoutMain.addView(layoutAuto);
	}

	
    /**
     * Builds one option row as a RelativeLayout at least iSizeMenu high, with a 1-pixel white line
     * pinned to the top, a 2-pixel gray line pinned to the bottom, and single-line left-aligned
     * text. If iSizeMenu were still zero, the row would have zero minimum height and zero text
     * size.
     */
    private RelativeLayout newItemLayoutMenuDialogSavePosition(String text)
    {
	    LinearLayout layout;
	    RelativeLayout.LayoutParams layoutParam;
	    TextView textView;
    	
		RelativeLayout relativeLayout = new RelativeLayout(context);
		
		relativeLayout.setBackgroundColor(Color.rgb(227, 227, 227));
		relativeLayout.setMinimumHeight(iSizeMenu);

		//----------------линия сверху белая----------------
	    layout = new LinearLayout(context);
	    layout.setMinimumHeight(1);
	    layout.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
	    layout.setBackgroundColor(Color.rgb(255, 255, 255));
	    layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		layoutParam.height = 1;
		layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    layout.setLayoutParams(layoutParam);
	    
		relativeLayout.addView(layout);
		
		//----------------линия снизу серая----------------
	    layout = new LinearLayout(context);
	    layout.setMinimumHeight(1);
	    layout.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
	    layout.setBackgroundColor(Color.rgb(160, 160, 160));
	    layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		layoutParam.height = 2;
		layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    layout.setLayoutParams(layoutParam);
	    
		relativeLayout.addView(layout);
		
		//----------------текст----------------
        textView = new TextView(context);
        textView.setText(text);
        textView.setLines(1);
        textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // The text size is iSizeMenu/2 - iSizeMenu/7 in integer pixels; a 90 px row gives 45 - 12
        // = 33 px text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (iSizeMenu/2 - iSizeMenu/7));
        textView.setTextColor(Color.DKGRAY);
        layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Left and right margins are a tenth of the row height, for example 9 px on a 90 px row,
        // while the top and bottom stay flush so the text fills the row vertically.
        layoutParam.setMargins(iSizeMenu/10, 0, iSizeMenu/10, 0);
        textView.setMinimumHeight(iSizeMenu);
        textView.setLayoutParams(layoutParam);
        
        relativeLayout.addView(textView);
		
		return relativeLayout;
    }
    
  //Новое значение ориентации меню
    private void setNewOrient(int iOrient)
    {
    	// The static field and the stored preference receive the same value, and both are set
    	// before the dialog closes.
    	Load.prefTopMenuOrientation = iOrient;
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
        // commit writes synchronously, so the new orientation is already stored when dismiss runs
        // on the next line.
        prefs.edit().putInt("prefTopMenuOrientation", Load.prefTopMenuOrientation).commit();//сохранить ориентацию меню
    	dismiss();
    }
}
