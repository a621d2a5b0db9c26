/*
 * Builds and runs a modal picker for the app's four colour themes: dark, light, space and music.
 * The constructor builds the whole view tree in code. setLayoutMain reads the current theme from
 * Load's static settings into iThemeSelect and bThemeSelectBlack. setDate then fills the scrolling
 * list with one clickable row per theme plus a save button. Tapping a row goes through
 * setThemeNew, which records the choice and rebuilds the list so the highlight moves; tapping the
 * same row again, or the save button, calls close. close writes the chosen theme into Load's
 * fields and the default SharedPreferences, may offer a restart, then dismisses.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.Toast;

/** Диалог выбора темы оформления **/

public class DialogThemaSelect  extends Dialog {

	/**
	 * Short aliases for the layout size constants used by every LayoutParams below; LinearLayout
	 * and RelativeLayout params accept the same values.
	 */
	private final static int	WC						= LinearLayout.LayoutParams.WRAP_CONTENT;
	private final static int	FP						= LinearLayout.LayoutParams.MATCH_PARENT;
	
	/**
	 * Context passed to the constructor; used for every view, string, drawable, the preferences
	 * and the restart AlertDialog.
	 */
	Context context;
	
	private ScrollView scroll;
	/**
	 * layoutRoot is the content view, holding the title, the title separator and the scroll.
	 * layoutMain sits inside the scroll and is the only part that setThemeNew clears and rebuilds.
	 */
	private LinearLayout layoutRoot, layoutMain;
	private TextView txtItemTitle;
	
	/**
	 * Theme constant currently highlighted, which is the one close applies; stays 0 if none of the
	 * branches in setLayoutMain matches.
	 */
	private int iThemeSelect = 0;
	/**
	 * Set true when the dialog opens on the light, space or music theme; close uses it to offer a
	 * restart only when switching from one of those to the dark theme.
	 */
	private boolean bThemeSelectBlack = false;
	
	/**
	 * Default SharedPreferences, assigned in setLayoutMain, so the setTheme methods rely on the
	 * constructor having run it first.
	 */
	SharedPreferences preferences;
	
	/**
	 * Next view id; it starts at 701 and only grows, so ids stay distinct even after setDate
	 * rebuilds the list.
	 */
	int id = 701;
	
	/**
	 * Returns the current id and then increments it, e.g. the first call gives 701 and the second
	 * 702.
	 */
	private int getIntId(){
		return id++;
	}
	
	/** Конструктор класса **/
	public DialogThemaSelect(Context context) {
		super(context);
		
		this.context = context;
		
		// The title bar must be turned off before setContentView; the dialog draws its own title
		// TextView instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
		
		// Builds the full tree, including reading the current theme, before it is attached as
		// content.
		setLayoutMain();
		
		this.setContentView(layoutRoot);
	}
	
	
	/** Формирование содержимого диалога **/
	private void setLayoutMain() {
		/** Определение настроек **/
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		
		layoutRoot = new LinearLayout(this.context);
		layoutRoot.setId(getIntId());
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		layoutRoot.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(FP, FP);
		// Fixed width of 90% of the display width: with 1080 px it is 1080 - 108 = 972. The same
		// value is reused as the minimum width here and for layoutMain and the scroll.
		params2.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		layoutRoot.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
		layoutRoot.setLayoutParams(params2);
		
		/** Формирование меню **/
		layoutMain = new LinearLayout(this.context);
		layoutMain.setId(getIntId());
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, FP);
		params.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
		layoutMain.setLayoutParams(params);
		
		/** Scroll **/
		scroll = new ScrollView(this.context);
		scroll.setId(getIntId());
		// Height wraps the content, so a short list does not stretch the dialog while a longer one
		// scrolls.
		LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(FP, WC);
		params21.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
		scroll.setLayoutParams(params21);
		scroll.addView(layoutMain);
		
		/** Определение темы **/
		if (Load.prefThemeFont != Load.THEME_FONT_SPACE1 &&
				Load.prefThemeFont != Load.THEME_FONT_MUSIC1 &&
				Load.prefTheme == 0) {
			// The first two branches cover the plain themes and tell them apart by prefTheme: 0
			// selects the dark row, 1 the light row.
			iThemeSelect = Load.THEME_FONT_BLACK;
			bThemeSelectBlack = false;
		} else if (Load.prefThemeFont != Load.THEME_FONT_SPACE1 &&
				Load.prefThemeFont != Load.THEME_FONT_MUSIC1 &&
				Load.prefTheme == 1) {
			iThemeSelect = Load.THEME_FONT_WHITE;
			// Any start other than dark sets bThemeSelectBlack, so a later switch to dark triggers
			// the restart question.
			bThemeSelectBlack = true;
		} else if (Load.prefThemeFont == Load.THEME_FONT_SPACE1) {
			iThemeSelect = Load.THEME_FONT_SPACE1;
			bThemeSelectBlack = true;
		} else if (Load.prefThemeFont == Load.THEME_FONT_MUSIC1) {
			iThemeSelect = Load.THEME_FONT_MUSIC1;
			bThemeSelectBlack = true;
		}
		
		
		/** Формирование содержимого **/
		setDate();
		
		/** Добавление заголовка диалогов **/
		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.PreferencesSelectThemeTitle));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5, 5, 5, 5);
		txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(FP, WC);
		txtItemTitle.setLayoutParams(params3);
		
		
		/** Добавление меню на форму диалога **/
		if (txtItemTitle != null) {
			// Added in vertical order: the title, a thin grey separator, then the scrolling list.
			layoutRoot.addView(txtItemTitle);
			LinearLayout newSepator = newSeparatorTitle();
			layoutRoot.addView(newSepator);
		}
		if (scroll != null)
			layoutRoot.addView(scroll);
	}
	
	
	/** Добавление параметров выбора Темы **/
	private void setDate() {
		/** Formed of elements **/
		// save
		TextView txt2 = new TextView(context);
		// Save button; it is built first but appended last so it sits below all theme rows, and
		// every rebuild creates it anew.
		txt2.setId(getIntId());
	    txt2.setTextColor(Color.WHITE);
	    txt2.setGravity(Gravity.CENTER);
	    txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
	    txt2.setText(context.getString(R.string.equalizerSave));
	    txt2.setBackgroundResource(R.drawable.border_for_button_order);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, WC);
	    params.setMargins(Load.TEXT_STANDART_UP_PX, Load.TEXT_STANDART_UP_PX, Load.TEXT_STANDART_UP_PX, Load.TEXT_STANDART_UP_PX);
	    txt2.setLayoutParams(params);
	    
	    /** Сохранение выбранной темы и закрытие **/
	    txt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Applies whichever theme is highlighted at the moment of the tap, not
					// necessarily the one the dialog opened with.
					close();
				}
				catch (Throwable throwable) {}
			}
		});
	    
	    /** Добавление в меню **/
	    TextView txtItemMenu;
	    // Bold heading placed above the first separator and the theme rows.
	    txtItemMenu = newItemMenu(context.getString(R.string.PreferencesSelectThemeTitleText));
        txtItemMenu.setId(getIntId());
        layoutMain.addView(txtItemMenu);
        
        // Темы
        layoutMain.addView(newSeparator());
        // Rows appear in the order of these calls. Each row appends itself plus a separator, and a
        // failure inside one row is swallowed there, leaving the other rows in place.
        addViewThemaBlack();
        addViewThemaWhite();
        addViewThemaSpace1();
        addViewThemaMusic1();
        
        layoutMain.addView(txt2);
	}
	/** Добавление Параметра **/
	private void addViewThemaBlack() {
		try {
			
			// Row container: preview on the left, label to its right, check mark at the bottom
			// right. Side margins are 1% of the smaller display side and vertical ones half the
			// standard text size, e.g. 10 px sides for 1080.
			RelativeLayout layoutT = new RelativeLayout(context);   // создаем экземпляр разметки
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, WC);
            params.setMargins(
                    Load.DISPLAY_MAIN_MIN / 100,
                    Load.TEXT_STANDART_PX / 2,
                    Load.DISPLAY_MAIN_MIN / 100,
                    Load.TEXT_STANDART_PX / 2
            );
            layoutT.setLayoutParams(params);
            // A click anywhere in the row selects the dark theme; a second click on the already
            // selected row closes the dialog and applies it.
            layoutT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	setThemeNew(Load.THEME_FONT_BLACK);
                 }
            });
            
            ImageView image0;
            /** Formed of elements **/
            image0 = new ImageView(context);   // создаем экземпляр разметки
            image0.setId(getIntId());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(WC, WC);
            // The preview is a ninth of the larger display side, with a height 1.78 times its
            // width: with 1920 px, width 213 and height 213 * 178 / 100 = 379.
            params1.width = Load.DISPLAY_MAIN_MAX / 9;
            params1.height = params1.width * 178 / 100;
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            image0.setLayoutParams(params1);
            image0.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_prev_black));
            
            TextView txt2;
            /** Formed of elements **/
            txt2 = new TextView(context);   // создаем экземпляр разметки
            txt2.setText(context.getString(R.string.PreferencesTopThemeThemeD));
            txt2.setId(getIntId());
            txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
            txt2.setTextColor(Color.BLACK);
            txt2.setGravity(android.view.Gravity.LEFT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(FP, WC);
            params2.setMargins(Load.DISPLAY_MAIN_MIN / 100, 0, Load.DISPLAY_MAIN_MIN / 100, 0);
            // RIGHT_OF finds the preview by id, which is why image0 gets its id from getIntId
            // before this rule is added.
            params2.addRule(RelativeLayout.RIGHT_OF, image0.getId());
            txt2.setLayoutParams(params2);
            
            /** Формирование галочки выбора **/
	    	ImageView image;
	        /** Формирование ImageViewStatus**/
	        image = new ImageView(context);   // создаем экземпляр разметки
	        image.setId(getIntId());
	        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(WC, WC);
	        // The check mark box is a thirtieth of the larger side, 64 px for 1920. Its right and
	        // bottom margins are MIN/50 and MIN/25, e.g. 21 and 43 for 1080.
	        params3.width = Load.DISPLAY_MAIN_MAX / 30;
	        params3.height = Load.DISPLAY_MAIN_MAX / 30;
	        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        params3.setMargins(0, 0, Load.DISPLAY_MAIN_MIN / 50, Load.DISPLAY_MAIN_MIN / 25);
	        image.setLayoutParams(params3);
	        // Only the selected row gets the check drawable and the highlight background; the
	        // other rows keep an empty ImageView of the same size.
	        if (iThemeSelect == Load.THEME_FONT_BLACK) {
	        	image.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
	        	layoutT.setBackgroundResource(R.drawable.border_for_ads_select);
	        }
	        
	        /** Добавление параметра на экран **/
	        layoutT.addView(image0);
	        layoutT.addView(txt2);
	        layoutT.addView(image);
	        layoutMain.addView(layoutT);
	        layoutMain.addView(newSeparator());
	        
		} catch (Throwable throwable) {
		}
	}
	/**
	 * Same row layout and sizes as the dark row, with the light preview and label; a click passes
	 * THEME_FONT_WHITE to setThemeNew.
	 */
	private void addViewThemaWhite() {
		try {
			
			RelativeLayout layoutT = new RelativeLayout(context);   // создаем экземпляр разметки
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, WC);
            params.setMargins(
                    Load.DISPLAY_MAIN_MIN / 100,
                    Load.TEXT_STANDART_PX / 2,
                    Load.DISPLAY_MAIN_MIN / 100,
                    Load.TEXT_STANDART_PX / 2
            );
            layoutT.setLayoutParams(params);
            layoutT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	setThemeNew(Load.THEME_FONT_WHITE);
                 }
            });
            
            ImageView image0;
            /** Formed of elements **/
            image0 = new ImageView(context);   // создаем экземпляр разметки
            image0.setId(getIntId());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(WC, WC);
            params1.width = Load.DISPLAY_MAIN_MAX / 9;
            params1.height = params1.width * 178 / 100;
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            image0.setLayoutParams(params1);
            image0.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_prev_white));
            
            TextView txt2;
            /** Formed of elements **/
            txt2 = new TextView(context);   // создаем экземпляр разметки
            txt2.setText(context.getString(R.string.PreferencesTopThemeThemeL));
            txt2.setId(getIntId());
            txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
            txt2.setTextColor(Color.BLACK);
            txt2.setGravity(android.view.Gravity.LEFT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(FP, WC);
            params2.setMargins(Load.DISPLAY_MAIN_MIN / 100, 0, Load.DISPLAY_MAIN_MIN / 100, 0);
            params2.addRule(RelativeLayout.RIGHT_OF, image0.getId());
            txt2.setLayoutParams(params2);
            
            /** Формирование галочки выбора **/
	    	ImageView image;
	        /** Формирование ImageViewStatus**/
	        image = new ImageView(context);   // создаем экземпляр разметки
	        image.setId(getIntId());
	        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(WC, WC);
	        params3.width = Load.DISPLAY_MAIN_MAX / 30;
	        params3.height = Load.DISPLAY_MAIN_MAX / 30;
	        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        params3.setMargins(0, 0, Load.DISPLAY_MAIN_MIN / 50, Load.DISPLAY_MAIN_MIN / 25);
	        image.setLayoutParams(params3);
	        if (iThemeSelect == Load.THEME_FONT_WHITE) {
	        	image.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
	        	layoutT.setBackgroundResource(R.drawable.border_for_ads_select);
	        }
	        
	        /** Добавление параметра на экран **/
	        layoutT.addView(image0);
	        layoutT.addView(txt2);
	        layoutT.addView(image);
	        layoutMain.addView(layoutT);
	        layoutMain.addView(newSeparator());
	        
		} catch (Throwable throwable) {
		}
	}
	/**
	 * Same row layout as the others, with the space preview and label; a click passes
	 * THEME_FONT_SPACE1 to setThemeNew.
	 */
	private void addViewThemaSpace1() {
		try {
			
			RelativeLayout layoutT = new RelativeLayout(context);   // создаем экземпляр разметки
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, WC);
            params.setMargins(
                    Load.DISPLAY_MAIN_MIN / 100,
                    Load.TEXT_STANDART_PX / 2,
                    Load.DISPLAY_MAIN_MIN / 100,
                    Load.TEXT_STANDART_PX / 2
            );
            layoutT.setLayoutParams(params);
            layoutT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	setThemeNew(Load.THEME_FONT_SPACE1);
                 }
            });
            
            ImageView image0;
            /** Formed of elements **/
            image0 = new ImageView(context);   // создаем экземпляр разметки
            image0.setId(getIntId());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(WC, WC);
            params1.width = Load.DISPLAY_MAIN_MAX / 9;
            params1.height = params1.width * 178 / 100;
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            image0.setLayoutParams(params1);
            image0.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_prev_cosmos));
            
            TextView txt2;
            /** Formed of elements **/
            txt2 = new TextView(context);   // создаем экземпляр разметки
            txt2.setText(context.getString(R.string.PreferencesTopThemeThemeSpace1));
            txt2.setId(getIntId());
            txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
            txt2.setTextColor(Color.BLACK);
            txt2.setGravity(android.view.Gravity.LEFT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(FP, WC);
            params2.setMargins(Load.DISPLAY_MAIN_MIN / 100, 0, Load.DISPLAY_MAIN_MIN / 100, 0);
            params2.addRule(RelativeLayout.RIGHT_OF, image0.getId());
            txt2.setLayoutParams(params2);
            
            /** Формирование галочки выбора **/
	    	ImageView image;
	        /** Формирование ImageViewStatus**/
	        image = new ImageView(context);   // создаем экземпляр разметки
	        image.setId(getIntId());
	        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(WC, WC);
	        params3.width = Load.DISPLAY_MAIN_MAX / 30;
	        params3.height = Load.DISPLAY_MAIN_MAX / 30;
	        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        params3.setMargins(0, 0, Load.DISPLAY_MAIN_MIN / 50, Load.DISPLAY_MAIN_MIN / 25);
	        image.setLayoutParams(params3);
	        if (iThemeSelect == Load.THEME_FONT_SPACE1) {
	        	image.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
	        	layoutT.setBackgroundResource(R.drawable.border_for_ads_select);
	        }
	        
	        /** Добавление параметра на экран **/
	        layoutT.addView(image0);
	        layoutT.addView(txt2);
	        layoutT.addView(image);
	        layoutMain.addView(layoutT);
	        layoutMain.addView(newSeparator());
	        
		} catch (Throwable throwable) {
		}
	}
	/**
	 * Same row layout as the others, with the music preview and label; a click passes
	 * THEME_FONT_MUSIC1 to setThemeNew.
	 */
	private void addViewThemaMusic1() {
		try {
			
			RelativeLayout layoutT = new RelativeLayout(context);   // создаем экземпляр разметки
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, WC);
            params.setMargins(
                    Load.DISPLAY_MAIN_MIN / 100,
                    Load.TEXT_STANDART_PX / 2,
                    Load.DISPLAY_MAIN_MIN / 100,
                    Load.TEXT_STANDART_PX / 2
            );
            layoutT.setLayoutParams(params);
            layoutT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	setThemeNew(Load.THEME_FONT_MUSIC1);
                 }
            });
            
            ImageView image0;
            /** Formed of elements **/
            image0 = new ImageView(context);   // создаем экземпляр разметки
            image0.setId(getIntId());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(WC, WC);
            params1.width = Load.DISPLAY_MAIN_MAX / 9;
            params1.height = params1.width * 178 / 100;
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            image0.setLayoutParams(params1);
            image0.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_prev_music));
            
            TextView txt2;
            /** Formed of elements **/
            txt2 = new TextView(context);   // создаем экземпляр разметки
            txt2.setText(context.getString(R.string.PreferencesTopThemeThemeMusic1));
            txt2.setId(getIntId());
            txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
            txt2.setTextColor(Color.BLACK);
            txt2.setGravity(android.view.Gravity.LEFT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(FP, WC);
            params2.setMargins(Load.DISPLAY_MAIN_MIN / 100, 0, Load.DISPLAY_MAIN_MIN / 100, 0);
            params2.addRule(RelativeLayout.RIGHT_OF, image0.getId());
            txt2.setLayoutParams(params2);
            
            /** Формирование галочки выбора **/
	    	ImageView image;
	        /** Формирование ImageViewStatus**/
	        image = new ImageView(context);   // создаем экземпляр разметки
	        image.setId(getIntId());
	        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(WC, WC);
	        params3.width = Load.DISPLAY_MAIN_MAX / 30;
	        params3.height = Load.DISPLAY_MAIN_MAX / 30;
	        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        params3.setMargins(0, 0, Load.DISPLAY_MAIN_MIN / 50, Load.DISPLAY_MAIN_MIN / 25);
	        image.setLayoutParams(params3);
	        if (iThemeSelect == Load.THEME_FONT_MUSIC1) {
	        	image.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
	        	layoutT.setBackgroundResource(R.drawable.border_for_ads_select);
	        }
	        
	        /** Добавление параметра на экран **/
	        layoutT.addView(image0);
	        layoutT.addView(txt2);
	        layoutT.addView(image);
	        layoutMain.addView(layoutT);
	        layoutMain.addView(newSeparator());
	        
		} catch (Throwable throwable) {
		}
	}
	/** Добавление SubItem **/
	private TextView newItemMenu(String text) {
		TextView txtTmp = new TextView(context);
	    txtTmp.setText(text);
	    txtTmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
	    txtTmp.setTextColor(Color.BLACK);
	    txtTmp.setGravity(android.view.Gravity.LEFT);
	    txtTmp.setTypeface(Typeface.DEFAULT_BOLD);
	    
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FP, WC);
		// Side margins are 1% of the smaller display side and vertical ones a third of the
		// standard text size, e.g. 10 and 10 for 1080 and 30 px text.
		params.setMargins(Load.DISPLAY_MAIN_MIN / 100, Load.TEXT_STANDART_PX / 3, Load.DISPLAY_MAIN_MIN / 100, Load.TEXT_STANDART_PX / 3);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtTmp.setLayoutParams(params);
		
	    return txtTmp;
	}
	/** Добавление делителя **/
	private LinearLayout newSeparator() {
		final LinearLayout layout;
		/** Добавление layout с картинкой **/
	    layout = new LinearLayout(context);
	    // A 3 px high full-width strip drawn from the separator drawable, with 5 px of space above
	    // and below.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, 3);
	    params.setMargins(0, 5, 0, 5);
	    params.height = 3;
	    layout.setBackgroundResource(R.drawable.border_for_spector);
	    layout.setLayoutParams(params);
	    
	    return layout;
	}
	
	/** Добавление делителя TITLE **/
	private LinearLayout newSeparatorTitle() {
		
		final LinearLayout layout;
	    layout = new LinearLayout(context);
	    // The title separator uses a plain dark grey fill and no margins, unlike the list
	    // separators.
	    layout.setBackgroundColor(Color.DKGRAY);
	    
	    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(FP, 3);
	    params3.height = 3;
	    layout.setLayoutParams(params3);
	    
	    return layout;
	}
	
	/** Выбор новой темы **/
	private void setThemeNew(int iThemeSelect) {
		try {
			
			// Keeps the previous selection so that a repeated tap can still be recognised after
			// the field is overwritten.
			final int iOld = this.iThemeSelect;
			// The new value must be stored before the list is cleared and rebuilt, since setDate
			// reads it to place the check mark; clearing first keeps the rows from being appended
			// a second time.
			this.iThemeSelect = iThemeSelect;
			
			/** Очистка данных для перерасчета размеров **/
			layoutMain.removeAllViews();
			
			/** Переформирование меню на форме **/
			setDate();	
			
			//-> Закрыть окно если нет изменений
			if (iOld == iThemeSelect) {
				// A second tap on the same row confirms. For example, opened on light: tapping
				// dark only moves the highlight, and tapping dark again runs close and applies it.
				close();
			}
			
		} catch (Throwable throwable) {
		}
	}
	/** Настройка Цветовой Темы = Темной **/
	private void setThemeBlack() {
    	// Each edit().commit() writes synchronously, and each Load field is set together with its
    	// stored preference so the two stay in step.
    	Load.prefTheme = 0;
        preferences.edit().putInt("prefThemeFont", Load.THEME_FONT_BLACK).commit();
        Load.prefThemeFont = Load.THEME_FONT_BLACK;
        // Only the single background id is set here; the space and music themes also set
        // prefThemeFonIdH.
        Load.prefThemeFonId = R.drawable.fon_lv;
        
        /** Основные цвета **/
        Load.prefThemeColorButton = 0;
        Load.prefFontColor = Color.WHITE;
        preferences.edit().putInt("prefThemeColorButton", Load.prefThemeColorButton).commit();
        preferences.edit().putInt("prefFontColor", Load.prefFontColor).commit();
        preferences.edit().putInt("prefTheme", Load.prefTheme).commit();
		/** Доополнительные **/
		Load.prefThemeFonAlternativ = Color.rgb(22, 22, 22);
    	preferences.edit().putInt("prefThemeFonAlternativ", Load.prefThemeFonAlternativ).commit();
        /** Обнуление all фонов тем W H **/ RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW = null;
        /** Обнуление all фонов тем W H **/ RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH = null;
	}
	/** Настройка Цветовой Темы = Светлая **/
	private void setThemeWhite() {
    	// prefTheme 1 is what setLayoutMain checks to preselect the light row the next time the
    	// dialog opens.
    	Load.prefTheme = 1;
        preferences.edit().putInt("prefThemeFont", Load.THEME_FONT_WHITE).commit();
        Load.prefThemeFont = Load.THEME_FONT_WHITE;
        Load.prefThemeFonId = R.drawable.fon_lv_777;
        
        /** Основные цвета **/
        Load.prefThemeColorButton = Color.rgb(93, 93, 93);
        // Buttons and text share the same mid grey, rgb 93,93,93.
        Load.prefFontColor = Color.rgb(93, 93, 93);
        preferences.edit().putInt("prefThemeColorButton", Load.prefThemeColorButton).commit();
        preferences.edit().putInt("prefFontColor", Load.prefFontColor).commit();
        preferences.edit().putInt("prefTheme", Load.prefTheme).commit();
		/** Дополнительные **/
        Load.prefThemeFonAlternativ = Color.rgb(210, 210, 210);
        preferences.edit().putInt("prefThemeFonAlternativ", Load.prefThemeFonAlternativ).commit();
        
        /** Обнуление all фонов тем W H **/ RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW = null;
        /** Обнуление all фонов тем W H **/ RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH = null;
	}
	/** Настройка Цветовой Темы = space1 **/
	private void setThemeSpace1() {
		/** Обнуление all фонов тем W H **/ RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW = null;
        /** Обнуление all фонов тем W H **/ RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH = null;
        
       /** Основные цвета **/
        Load.prefThemeColorButton = 0;
        preferences.edit().putInt("prefThemeColorButton", Load.prefThemeColorButton).commit();
        Load.prefFontColor = Color.WHITE;
        preferences.edit().putInt("prefFontColor", Load.prefFontColor).commit();
        Load.prefTheme = 0;
        preferences.edit().putInt("prefTheme", Load.prefTheme).commit();
        Load.prefThemeFont = Load.THEME_FONT_SPACE1;
        preferences.edit().putInt("prefThemeFont", Load.prefThemeFont).commit();
		// Background type 2 is written only by the space and music themes, under the key
		// prefThemeFontType.
		Load.prefThemeFonType = 2;
		preferences.edit().putInt("prefThemeFontType", Load.prefThemeFonType).commit();
		Load.prefThemeFonAlternativ = Color.rgb(22, 22, 22);
    	preferences.edit().putInt("prefThemeFonAlternativ", Load.prefThemeFonAlternativ).commit();
		// Both orientation backgrounds get their own drawable. The call below passes 255, which
		// setNewUITransparent turns into a stored transparency of 0 before recomputing the UI
		// colours through Load.
		Load.prefThemeFonId = R.drawable.fon_space1_w;
    	Load.prefThemeFonIdH = R.drawable.fon_space1_h;
    	// Полный пересчет параметров
    	setNewUITransparent(255);
	}
	/** Настройка Цветовой Темы = Music1 **/
	private void setThemeMusic1() {
		/** Обнуление all фонов тем W H **/ RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW = null;
        /** Обнуление all фонов тем W H **/ RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH = null;
        
       /** Основные цвета **/
        Load.prefThemeColorButton = 0;
        preferences.edit().putInt("prefThemeColorButton", Load.prefThemeColorButton).commit();
        Load.prefFontColor = Color.LTGRAY;
        preferences.edit().putInt("prefFontColor", Load.prefFontColor).commit();
        // The colour is also stored by name under a separate string key.
        preferences.edit().putString("prefFontColorEndRGB", "LTGRAY").commit();
        Load.prefTheme = 0;
        preferences.edit().putInt("prefTheme", Load.prefTheme).commit();
        Load.prefThemeFont = Load.THEME_FONT_MUSIC1;
        preferences.edit().putInt("prefThemeFont", Load.prefThemeFont).commit();
		Load.prefThemeFonType = 2;
		preferences.edit().putInt("prefThemeFontType", Load.prefThemeFonType).commit();
		Load.prefThemeFonAlternativ = Color.rgb(22, 22, 22);
    	preferences.edit().putInt("prefThemeFonAlternativ", Load.prefThemeFonAlternativ).commit();
		/** Доополнительные **/
    	Load.prefThemeColorButton = Color.LTGRAY;
    	preferences.edit().putInt("prefThemeColorButton", Load.prefThemeColorButton).commit();
    	// The music theme also switches cover art to a circle and turns off full-screen cover
    	// images.
    	Load.prefCoverCircle = true;
    	preferences.edit().putBoolean("prefCoverCircle", Load.prefCoverCircle).commit();
    	Load.prefCoverImageFullScreen = false;
    	preferences.edit().putBoolean("prefCoverImageFullScreen", Load.prefCoverImageFullScreen).commit();
    	Load.prefThemeFonId = R.drawable.fon_music1_w;
		Load.prefThemeFonIdH = R.drawable.fon_music1_h;
    	// Полный пересчет параметров
    	setNewUITransparent(255);
	}
	
	/** Установка новых параметров тем **/
	private void setNewUITransparent(int iUITransparent) {
		/** Установка параметров **/
		try {
			// Inverts the argument before storing it: 255 becomes 0, and 200 would become 55.
			iUITransparent = (255 - iUITransparent);
			Load.prefThemeUITransparent = iUITransparent;
	    	preferences.edit().putInt("prefThemeUITransparent", Load.prefThemeUITransparent).commit();
		} catch (Throwable throwable) {}
		
		/** Формирование цвета **/
		try {
			// Runs even when saving the transparency failed, since each step has its own catch.
			Load.setPreferencesSettingsUIColor(this.context);
		} catch (Throwable throwable) {}
	}
	
	/** Запрос на перезапуск приложения после смены темы **/
	private void setThemeEnd() {
		
		/** Формирование диалогового окна **/
		DialogInterface.OnClickListener myClickListenerOK = new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				try {
					// dismiss below runs only if setThemeEndOK returns, which happens when
					// System.exit throws and the error is caught there.
					setThemeEndOK();
					dialog.dismiss();
				}
				catch (Throwable throwable) {}
			}
		};
		DialogInterface.OnClickListener myClickListenerNo = new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				try {
					setThemeEndNo();
					dialog.dismiss();
				}
				catch (Throwable throwable) {}
			}
		};
		
		// Shown as a separate AlertDialog on the same context, so it stays up after close
		// dismisses this dialog straight after showing it.
		new AlertDialog.Builder(context)
        .setTitle(context.getString(R.string.PreferencesFullExit))
        .setMessage(context.getString(R.string.PreferencesFullExit2))
        .setPositiveButton(android.R.string.yes, myClickListenerOK)
        .setNegativeButton(android.R.string.no, myClickListenerNo)
        .show();
	}
	/** OK **/
	private void setThemeEndOK() {
		try {
			
			// Ends the whole process; the new theme is already committed to preferences by this
			// point.
			System.exit(0);
				    
        } catch (Throwable throwable) {
            throwable.printStackTrace();			                 
        }
	}
	/** No **/
	private void setThemeEndNo() {
		// Choosing No keeps the process running and only shows a long toast with the restart title
		// text.
		Load.toastShow(context, context.getString(R.string.PreferencesFullExit), Toast.LENGTH_LONG);
	}
	
	/** Закрытие **/
	private void close() {
		
		try {
			// One branch applies the highlighted theme's settings; if iThemeSelect matches none of
			// them, nothing is written.
			if (iThemeSelect == Load.THEME_FONT_BLACK) {
				setThemeBlack();
				if (bThemeSelectBlack) {
					// The restart is offered only here, when dark is chosen after the dialog
					// opened on another theme. Opening on dark and keeping it leaves
					// bThemeSelectBlack false, so there is no prompt.
					setThemeEnd();
				}
			} else if (iThemeSelect == Load.THEME_FONT_WHITE) {
				setThemeWhite();
			} else if (iThemeSelect == Load.THEME_FONT_SPACE1) {
				setThemeSpace1();
			} else if (iThemeSelect == Load.THEME_FONT_MUSIC1) {
				setThemeMusic1();
			}
		} catch (Throwable throwable) {}
		// Outside the try, so the dialog still closes when applying the theme throws.
		this.dismiss();
	}
	
	
}
