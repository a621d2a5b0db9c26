/*
 * Shows a dialog, built entirely in code, where the user picks between a banner and a full-screen
 * advertising mode; it also has a button that opens a store page and a button that closes the
 * dialog. The constructor builds a fixed title above a scroll view, and setDate fills the scroll
 * view's inner layout from the static Load.prefAdsType. Tapping a mode row writes the new value to
 * Load.prefAdsType and to the default shared preferences under "prefAdsType", then clears and
 * rebuilds the inner layout so the border and check mark move. Tapping the mode that is already
 * chosen just closes the dialog. View ids come from one counter, so relative-layout rules can
 * point at sibling views.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogAdsSelect extends Dialog{
	
    /**
     * FILL_PARENT is the older name of MATCH_PARENT; both have the value -1.
     */
    private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private LinearLayout layoutRoot;
    private LinearLayout layoutMain;
    private TextView txtItemTitle;
    private ScrollView scroll;
    /**
     * Loaded in setLayoutMain before setDate runs, because addViewFull reads the interval setting
     * from it and the mode setters write through it.
     */
    SharedPreferences preferences;
    
    /**
     * Next view id handed out by getIntId; it keeps climbing across rebuilds, so ids of discarded
     * and new views never collide within one dialog.
     */
    int id = 701;
    
    Context context;
	
	public DialogAdsSelect(Context context){
		super(context);
		this.context = context;
		// requestWindowFeature has to come before setContentView, or the platform throws; the
		// title bar is dropped because the layout draws its own title text.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
		// Must run before setContentView, because it creates layoutRoot, which is null until then.
		setLayoutMain();
		setContentView(layoutRoot);
	}
	
	/**
	 * Returns the current counter and then increments it, so the first call yields 701 and the
	 * next 702.
	 */
	private int getIntId(){
		return id++;
	}
	
    private void setLayoutMain()
    {
    	preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	layoutRoot = new LinearLayout(context);
        layoutRoot.setId(getIntId());
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        layoutRoot.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, FP);
        // Width is the display width less a tenth, by integer division: for 1080 that is 1080 -
        // 108 = 972 pixels. The same value is reused for the inner layout and the scroll view.
        params.width = Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
        layoutRoot.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
        layoutRoot.setLayoutParams(params);

        layoutMain = new LinearLayout(context);
        layoutMain.setId(getIntId());
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(FP, FP);
        params1.width = Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
        layoutMain.setLayoutParams(params1);
        
        scroll = new ScrollView(context);
        scroll.setId(getIntId());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(FP, WC);
        params2.width = Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
        scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
        scroll.setLayoutParams(params2);
        // The inner layout goes inside the scroll view so a long list of rows can scroll while the
        // title stays fixed.
        scroll.addView(layoutMain);

        // Fills layoutMain before the title is built; the title still appears on top because it is
        // added to layoutRoot before the scroll view.
        setDate();
        
        txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.ads_select_type_title));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5, 5, 5, 5);
		txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(FP,WC);
		txtItemTitle.setLayoutParams(params3);
        
		if (txtItemTitle != null){
			layoutRoot.addView(txtItemTitle);
			layoutRoot.addView(newSeparatorTitle());
        }

        if (scroll != null){
        	layoutRoot.addView(scroll);
        }    	
    }
    
	//Начало - Установка данных
    private void setDate(){
    	int sizeImage = Load.TEXT_STANDART_PX;
    	//Размер одной кнопки в ряду
		int pColumnWidth = ((Load.DISPLAY_MAIN_WIDTH/2)-(sizeImage*3))/3;
		
		TextView txtButPay = new TextView(context);
    	txtButPay.setId(getIntId());
    	txtButPay.setTextColor(Color.WHITE);
    	txtButPay.setGravity(Gravity.CENTER);
    	txtButPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
    	txtButPay.setText(context.getString(R.string.ads_delete_title));
    	txtButPay.setBackgroundResource(R.drawable.border_for_button_order);
    	RelativeLayout.LayoutParams paramsButPArt = new RelativeLayout.LayoutParams(pColumnWidth*4, FP);
    	paramsButPArt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	paramsButPArt.setMargins(Load.TEXT_STANDART_PX, 0, Load.TEXT_STANDART_PX, Load.TEXT_STANDART_PX/3);
    	txtButPay.setLayoutParams(paramsButPArt);
    	txtButPay.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				try{
 					// Any Throwable from the store launch is dropped, so a tap that fails leaves
 					// the dialog open with no message.
 					adPay();
 				}
 				catch(Throwable e){
 				}
 			}
 		});
    	
    	TextView txtButOk = new TextView(context);
    	txtButOk.setId(getIntId());
    	txtButOk.setTextColor(Color.WHITE);
    	txtButOk.setGravity(Gravity.CENTER);
    	txtButOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
    	// This button only closes the dialog; the chosen mode was already stored when its row was
    	// tapped.
    	txtButOk.setText(context.getString(R.string.equalizerSave));
    	txtButOk.setBackgroundResource(R.drawable.border_for_button_order);
    	RelativeLayout.LayoutParams paramsC = new RelativeLayout.LayoutParams(pColumnWidth*2, FP);
    	// The rule anchors on the id set on txtButPay above; without that id the close button
    	// would have nothing to sit beside.
    	paramsC.addRule(RelativeLayout.RIGHT_OF, txtButPay.getId());
    	paramsC.setMargins(0, 0, Load.TEXT_STANDART_PX, Load.TEXT_STANDART_PX/3);
    	txtButOk.setLayoutParams(paramsC);
    	txtButOk.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				try{
 					close();
 				}
 				catch(Throwable e){
 				}
 			}
 		});
    	
    	RelativeLayout paramsLButs = new RelativeLayout(context);
    	LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(FP, WC);
    	paramsLButs.setLayoutParams(params4);
    	paramsLButs.addView(txtButPay);
    	paramsLButs.addView(txtButOk);
    	
    	// A heading row explaining the choice, followed by a separator.
    	TextView txtImapoPay = newItemMenu(context.getString(R.string.ads_select_type_title_text));
    	txtImapoPay.setId(getIntId());
    	layoutMain.addView(txtImapoPay);
    	layoutMain.addView(newSeparator());
    	
    	// Adds the banner and full-screen rows; the stored type gets the selection border and
    	// check mark. The button bar is placed after them.
    	addViewBanner(Load.prefAdsType != 1);
    	// Both rows take the same flag. The banner row is marked when it is false and the
    	// full-screen row when it is true, so exactly one row is marked, and any value other than
    	// 1, including 0, marks the full-screen row.
    	addViewFull(Load.prefAdsType != 1);
    	// Added last, so the buttons sit below the rows and are rebuilt with them.
    	layoutMain.addView(paramsLButs);
    	
    }
    /**
     * Builds the banner row: an icon on the left, the caption to its right and a status image in
     * the bottom-right corner. When xs is false this row is the selected one and gets the
     * selection border and check mark; tapping it calls setAdsTypeBanner.
     */
    private void addViewBanner(boolean xs){
    	try{
    		RelativeLayout rLayout = new RelativeLayout(context);
    		if (!xs){
    			rLayout.setBackgroundResource(R.drawable.border_for_ads_select);
    		}
    		LinearLayout.LayoutParams paramItem = new LinearLayout.LayoutParams(FP,WC);
    		paramItem.setMargins(Load.DISPLAY_MAIN_MIN/100, Load.TEXT_STANDART_PX/2, Load.DISPLAY_MAIN_MIN/100, Load.TEXT_STANDART_PX/2);
    		rLayout.setLayoutParams(paramItem);
    		rLayout.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				setAdsTypeBanner();
    			}
    		});
    		
    		ImageView viewImage = new ImageView(context);
    		viewImage.setId(getIntId());
    		RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(WC, WC);
    		// The icon side is a ninth of Load.DISPLAY_MAIN_MAX, so 1920 / 9 = 213 pixels; the
    		// status image below uses a thirtieth, 64 pixels.
    		paramsImage.width = Load.DISPLAY_MAIN_MAX/9;
    		paramsImage.height = Load.DISPLAY_MAIN_MAX/9;
    		paramsImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		viewImage.setLayoutParams(paramsImage);
    		viewImage.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_ads_banner));
    		
    		TextView txtItemText = new TextView(context);
    		txtItemText.setText(context.getString(R.string.ads_select_type_banner));
    		txtItemText.setId(getIntId());
    		txtItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
    		txtItemText.setTextColor(Color.BLACK);
    		txtItemText.setGravity(Gravity.LEFT);
    		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(FP, WC);
    		paramsText.setMargins(Load.DISPLAY_MAIN_MIN/100, 0, Load.DISPLAY_MAIN_MIN/100, 0);
    		paramsText.addRule(RelativeLayout.RIGHT_OF, viewImage.getId());
    		txtItemText.setLayoutParams(paramsText);
    		
    		ImageView viewStatus = new ImageView(context);
    		viewStatus.setId(getIntId());
    		RelativeLayout.LayoutParams paramsStatus = new RelativeLayout.LayoutParams(WC, WC);
    		paramsStatus.width = Load.DISPLAY_MAIN_MAX/30;
    		paramsStatus.height = Load.DISPLAY_MAIN_MAX/30;
    		paramsStatus.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		paramsStatus.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		paramsStatus.setMargins(0, 0, Load.DISPLAY_MAIN_MIN/50, Load.DISPLAY_MAIN_MIN/25);
    		viewStatus.setLayoutParams(paramsStatus);
    		// With no drawable set, the status view stays empty but still takes up its space.
    		if (!xs){
    			viewStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
    		}
    		
    		rLayout.addView(viewImage);
    		rLayout.addView(txtItemText);
    		rLayout.addView(viewStatus);
    		
    		// The row is attached only after all its parts are built, so a failure above leaves it
    		// out of the dialog without any message.
    		layoutMain.addView(rLayout);
    		layoutMain.addView(newSeparator());
    	}
        catch(Throwable t){
            
        }
    }
    /**
     * Builds the full-screen row in the same form as the banner row, but reads the flag the other
     * way: xs true marks this row. Its caption also carries extra text built from the stored
     * interval.
     */
    private void addViewFull(boolean xs){
    	try{
    		RelativeLayout rLayout = new RelativeLayout(context);
    		if (xs){
    			rLayout.setBackgroundResource(R.drawable.border_for_ads_select);
    		}
    		LinearLayout.LayoutParams paramItem = new LinearLayout.LayoutParams(FP,WC);
    		paramItem.setMargins(Load.DISPLAY_MAIN_MIN/100, Load.TEXT_STANDART_PX/2, Load.DISPLAY_MAIN_MIN/100, Load.TEXT_STANDART_PX/2);
    		rLayout.setLayoutParams(paramItem);
    		rLayout.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				setAdsTypeFull();
    			}
    		});
    		
    		ImageView viewImage = new ImageView(context);
    		viewImage.setId(getIntId());
    		RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(WC, WC);
    		paramsImage.width = Load.DISPLAY_MAIN_MAX/9;
    		paramsImage.height = Load.DISPLAY_MAIN_MAX/9;
    		paramsImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		viewImage.setLayoutParams(paramsImage);
    		viewImage.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_ads_full));
    		
    		//Дополнительный текст
    		int intervalTime = preferences.getInt("prefAdIntervalClosedMin", 1440);
    		String txt = context.getString(R.string.ads_select_type_full);
    		if(intervalTime/60 >= 30){
    			String xTxt = String.valueOf(intervalTime/60);
    			txt = txt + xTxt + " " + context.getString(R.string.ads_close_title_raz) + " ";
    			txt = txt + context.getString(R.string.ads_close_title_ch);
    		}
    		else if(intervalTime/60 >= 23){
    			txt = txt + "1 " + context.getString(R.string.PreferencesAdsTypeFullScreenDopTextDay);
    		}
    		else if(intervalTime > 120){ 			
    			txt = txt + String.valueOf(24/(intervalTime/60)) + " " + context.getString(R.string.PreferencesAdsTypeFullScreenDopTextDay);
    		}
    		else if(intervalTime > 1){
    			txt = txt + context.getString(R.string.PreferencesAdsTypeFullScreenDopText);
    		}
    		else{
    			txt = txt + context.getString(R.string.PreferencesAdsTypeFullScreenDopText);
    		}
    		
    		TextView txtItemText = new TextView(context);
    		txtItemText.setText(txt);
    		txtItemText.setId(getIntId());
    		txtItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
    		txtItemText.setTextColor(Color.BLACK);
    		txtItemText.setGravity(Gravity.LEFT);
    		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(FP, WC);
    		paramsText.setMargins(Load.DISPLAY_MAIN_MIN/100, 0, Load.DISPLAY_MAIN_MIN/100, 0);
    		paramsText.addRule(RelativeLayout.RIGHT_OF, viewImage.getId());
    		txtItemText.setLayoutParams(paramsText);
    		
    		ImageView viewStatus = new ImageView(context);
    		viewStatus.setId(getIntId());
    		RelativeLayout.LayoutParams paramsStatus = new RelativeLayout.LayoutParams(WC, WC);
    		paramsStatus.width = Load.DISPLAY_MAIN_MAX/30;
    		paramsStatus.height = Load.DISPLAY_MAIN_MAX/30;
    		paramsStatus.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		paramsStatus.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		paramsStatus.setMargins(0, 0, Load.DISPLAY_MAIN_MIN/50, Load.DISPLAY_MAIN_MIN/25);
    		viewStatus.setLayoutParams(paramsStatus);
    		if (xs){
    			viewStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
    		}
    		
    		rLayout.addView(viewImage);
    		rLayout.addView(txtItemText);
    		rLayout.addView(viewStatus);
    		
    		layoutMain.addView(rLayout);
    		layoutMain.addView(newSeparator());
    	}
        catch(Throwable t){
            
        }
    }
    /**
     * Builds a row like the mode rows but without a status image; tapping it calls adPay.
     */
    private void addViewPay(){
    	try{
    		RelativeLayout rLayout = new RelativeLayout(context);
    		LinearLayout.LayoutParams paramItem = new LinearLayout.LayoutParams(FP,WC);
    		paramItem.setMargins(Load.DISPLAY_MAIN_MIN/100, Load.TEXT_STANDART_PX/2, Load.DISPLAY_MAIN_MIN/100, Load.TEXT_STANDART_PX/2);
    		rLayout.setLayoutParams(paramItem);
    		rLayout.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				adPay();
    			}
    		});
    		
    		ImageView viewImage = new ImageView(context);
    		viewImage.setId(getIntId());
    		RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(WC, WC);
    		paramsImage.width = Load.DISPLAY_MAIN_MAX/9;
    		paramsImage.height = Load.DISPLAY_MAIN_MAX/9;
    		paramsImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		viewImage.setLayoutParams(paramsImage);
    		viewImage.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_delete));
    		
    		TextView txtItemText = new TextView(context);
    		txtItemText.setText(context.getString(R.string.ads_delete_title));
    		txtItemText.setId(getIntId());
    		txtItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
    		txtItemText.setTextColor(Color.BLACK);
    		txtItemText.setGravity(Gravity.LEFT);
    		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(FP, WC);
    		paramsText.setMargins(Load.DISPLAY_MAIN_MIN/100, 0, Load.DISPLAY_MAIN_MIN/100, 0);
    		paramsText.addRule(RelativeLayout.RIGHT_OF, viewImage.getId());
    		txtItemText.setLayoutParams(paramsText);
    		
    		rLayout.addView(viewImage);
    		rLayout.addView(txtItemText);
    		
    		layoutMain.addView(rLayout);
    		layoutMain.addView(newSeparator());
    	}
        catch(Throwable t){
            
        }
    }
    //Конец - Установка данных
    
    private TextView newItemMenu(String string){
    	TextView textItem = new TextView(context);
    	textItem.setText(string);
    	textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
    	textItem.setTextColor(Color.BLACK);
    	textItem.setGravity(Gravity.LEFT);
		textItem.setTypeface(Typeface.DEFAULT_BOLD);
    	RelativeLayout.LayoutParams paramsMarket = new RelativeLayout.LayoutParams(FP, WC);
    	// Margins use the same units as the rows: a hundredth of the smaller display side, and a
    	// third of the text size.
    	paramsMarket.setMargins(Load.DISPLAY_MAIN_MIN/100, Load.TEXT_STANDART_PX/3, Load.DISPLAY_MAIN_MIN/100, Load.TEXT_STANDART_PX/3);
    	paramsMarket.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	paramsMarket.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	textItem.setLayoutParams(paramsMarket);
    	
    	return textItem;
    }
    
    /**
     * A 3-pixel line with 5 pixels of space above and below. A fresh view is built on every call
     * because a view can have only one parent.
     */
    private LinearLayout newSeparator() {
        LinearLayout newSeparator =new LinearLayout(context);
        newSeparator.setBackgroundResource(R.drawable.border_for_spector);
        LinearLayout.LayoutParams paramsLSeparator = new LinearLayout.LayoutParams(FP, 3);
        paramsLSeparator.height = 3;
        paramsLSeparator.setMargins(0, 5, 0, 5);
        newSeparator.setLayoutParams(paramsLSeparator);
        return newSeparator;
    }
    /**
     * The same 3-pixel line in dark grey with no margins, used only under the title.
     */
    private LinearLayout newSeparatorTitle() {
        LinearLayout newSeparator =new LinearLayout(context);
        newSeparator.setBackgroundColor(Color.DKGRAY);
        LinearLayout.LayoutParams paramsLSeparator = new LinearLayout.LayoutParams(FP, 3);
        paramsLSeparator.height = 3;
        newSeparator.setLayoutParams(paramsLSeparator);
        return newSeparator;
    }
    
    /**
     * If 2 is already chosen, tapping just closes the dialog. Otherwise 2 is stored in
     * Load.prefAdsType and in preferences, and the rows are rebuilt so the marks follow the new
     * value.
     */
    private void setAdsTypeFull(){
    	try{
    		if(Load.prefAdsType == 2){
    			dismiss();
    			return;
    		}
    		else{
    			Load.prefAdsType = 2;
    			// commit writes synchronously and returns whether it worked; the result is ignored
    			// here.
    			preferences.edit().putInt("prefAdsType", Load.prefAdsType).commit();
    		}
    		// removeAllViews must come before setDate, or a second set of rows and buttons would
    		// be appended below the first.
    		layoutMain.removeAllViews();
    		setDate();
    	}
        catch(Throwable t){
            
        }
    }
    /**
     * Mirror of setAdsTypeFull for value 1: a repeat tap on the chosen banner row closes the
     * dialog; otherwise 1 is stored and the rows are rebuilt.
     */
    private void setAdsTypeBanner(){
    	try{
    		if(Load.prefAdsType == 1){
    			dismiss();
    			return;
    		}
    		else{
    			Load.prefAdsType = 1;
    			preferences.edit().putInt("prefAdsType", Load.prefAdsType).commit();
    		}
    		layoutMain.removeAllViews();
    		setDate();
    	}
        catch(Throwable t){
            
        }
    }
    
    private void close(){
    	dismiss();
    }
    
    private void adPay(){
    	try{
    		// Both outcomes of the language check go to adPayAll.
    		if (context.getString(R.string.languare).equalsIgnoreCase("ru")){
    			adPayAll();
    		}
    		else{
    			adPayAll();
    		}
    	}
        catch(Throwable e){
            
        }
    }
    /**
     * Tries the store-app link first. If openMarket throws, for example ActivityNotFoundException
     * when nothing handles that scheme, it falls back to the web link through openHttp, whose
     * failures are dropped too.
     */
    private void adPayAll(){
		try{
			openMarket(context, "market://details?id=com.cysavik.player.noads");
		}catch(Throwable t){
			try{
				openHttp(context, "https://market.android.com/details?id=com.cysavik.player.noads");
			}catch(Throwable t2){
			}
		}
    }
    /**
     * Opens a web page through openMarket, dropping any failure.
     */
    private void adPayRu(){
		try{
			openMarket(context, "http://music-app.example/player/#pay");
		}catch(Throwable t){
			
		}
    }
    /**
     * Any Exception from startActivity is passed on to the caller; a VerifyError is swallowed
     * here.
     */
    private static void openMarket(Context context, String URL) throws Exception {
    	try{
    		// ACTION_VIEW with the parsed URI lets the system choose an activity that handles the
    		// URI's scheme.
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(URL));
    		context.startActivity(intent);
    	}catch(Exception t){
    		throw t;
    	}
    	catch(VerifyError e){
    	}
	}
    /**
     * Same launch as openMarket, but the whole body sits inside a catch of Throwable, so this
     * method never throws despite its signature.
     */
    private static void openHttp(Context context, String URL) throws Exception {
    	try{
    		Intent intent = new Intent(Intent.ACTION_VIEW);
   			intent.setData(Uri.parse(URL));
   			context.startActivity(intent);
    	}catch(Throwable t){
    	}
	}
    
}
