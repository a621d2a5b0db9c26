/*
 * Builds a title-less modules menu dialog: a bold title bar over a scrolling column of rows.
 * Tapping a row stores a return code in the static Main.CODE_MODULES_RETURN and then closes the
 * dialog through setReset. The constructor drives the build in a fixed order: setLayoutMain sizes
 * the rows and creates the containers, setDate fills the column, and only then is the finished
 * tree set as content. Toggle rows also carry a power icon. Tapping the icon flips a per-label
 * boolean in the default shared preferences, keyed by "prefMenuTopModules" plus the label, without
 * closing the dialog. Sizes come from static screen and text metrics in Load.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Debug;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

/**
 * Each instance is single-use, because setReset clears its views and context before dismissing.
 */
public class DialogModules extends Dialog
{
	/**
	 * layout0 is the content root holding the title and the scroll. layoutMain is the column
	 * inside the scroll that setDate fills with rows.
	 */
	private LinearLayout layoutMain, layout0;
	private TextView txtItemTitle;
	private ScrollView scroll;
	
	/**
	 * These fixed view ids for the three containers sit above the 101-and-up range handed out by
	 * getNextId. The 16 toggle rows take 101 to 116, so no id repeats within this dialog.
	 */
	final private int ID_SCROLL = 701;
	final private int ID_LAYOUT_SCROLL = 702;
	final private int ID_LAYOUT_0 = 703;
	
	/**
	 * Row height and label text size in pixels. Both stay 0 until setLayoutMain runs, and every
	 * row factory reads them, so they must be set before setDate builds any row.
	 */
	int iSizeMenu = 0;
	int iSizeTextMenu = 0;
	
	/**
	 * Set to null in setReset.
	 */
	Context context;
	
	/**
	 * Holds the last id handed out; the pre-increment in getNextId makes the first id 101.
	 */
	int ID_AUTO_NEXT = 100;
	
	public DialogModules(Context context)
	{
		super(context);
		this.context = context;
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setLayoutMain();
		
		// layout0 is created and filled by setLayoutMain, so this call has to come after it.
		setContentView(layout0);		
	}
	
	
	private void setLayoutMain()
	{
		// setLayoutMain is called only from the constructor, while both sizes are still 0, so this
		// branch always computes them.
		if (0 == iSizeMenu)
		{
			int densityDivisor = 8;
			if (Load.mmHieght <= 110) densityDivisor--;
			iSizeMenu = (int) (Load.countPixelInMm * densityDivisor);
			// The row height that takes effect is three standard text heights, and the label size
			// is half of that minus an eighth. For example, TEXT_STANDART_PX 16 gives iSizeMenu 48
			// and iSizeTextMenu 24 - 6 = 18.
			iSizeMenu = Load.TEXT_STANDART_PX * 3;
			iSizeTextMenu = (iSizeMenu / 2) - (iSizeMenu / 8);
		}
		
		layout0 = new LinearLayout(context);
		layout0.setId(ID_LAYOUT_0);
		layout0.setOrientation(LinearLayout.VERTICAL);
		layout0.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// Containers take 90% of the display width with integer division, so 720 px gives 720 - 72
		// = 648. The same value is also set as minimum width so the view measures at least that
		// wide.
		pms.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
		layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
		layout0.setLayoutParams(pms);
		
		//layout
		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		plp.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
		layoutMain.setLayoutParams(plp);
		
		// The scroll wraps its content height, so a short list does not stretch it. layoutMain is
		// its only child, as a ScrollView hosts just one direct child.
		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		LinearLayout.LayoutParams prl = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		prl.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
		scroll.setLayoutParams(prl);
		scroll.addView(layoutMain);
		
		// setDate adds every row to layoutMain, so that layout must exist first. setDate also
		// creates txtItemTitle, which the null check below depends on.
		setDate();
		
		// The title is a sibling of the scroll inside layout0, so it stays fixed above the
		// scrolling rows.
		if (null != txtItemTitle)
			layout0.addView(txtItemTitle);
		
		if (null != scroll)
			layout0.addView(scroll);
	}
	
	/**
	 * Views are removed before the references are dropped, and dismiss comes last. Afterwards
	 * layout0 and context are null, so the instance cannot be rebuilt. A second call throws at
	 * removeAllViews inside the try and so does not reach dismiss again.
	 */
	private void setReset()
	{
		try
		{
			layout0.removeAllViews();
			layout0.destroyDrawingCache();
			layout0 = null;
			context = null;
			dismiss();
		}
		catch (Exception e){}
	}
	
	
	/**
	 * Creates the title and the rows, wires each row's tap to a return code, then adds rows to
	 * layoutMain in the order listed at the end. Toggle rows come from
	 * newItemLayoutMenuDialogOnOff. Plain rows come from newItemLayoutMenuDialogSavePosition, with
	 * their label added in a second step.
	 */
	private void setDate()
	{
		//title
		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.menuMore));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setLines(1);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setBackgroundColor(Color.DKGRAY);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		LinearLayout.LayoutParams ptp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(ptp);
		
		// The boolean is the default for the row's on/off preference when nothing is stored yet.
		// Among the added toggle rows, only the power row starts off.
		RelativeLayout i2version = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesFolders), true);		
		i2version.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
    				// Every row handler follows this pattern: store the code first, then close, so
    				// the code is in place when the dialog is dismissed. Any throwable is
    				// swallowed.
    				Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_FOLDER;
        			setReset();
    			} catch (Exception e) {} catch (Error e) {}
    		}
		});
		// NULL ROW
		RelativeLayout nullRow = newItemLayoutMenuDialogSavePosition();
		nullRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_NULL_ROW;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		nullRow.addView(newItemMenuDialogSavePosition(context.getString(R.string.menuModulesNullRow)));
		
		RelativeLayout i2r = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesModeList), true);		
		i2r.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_MODE_LIST;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		// This row is shown only when Main.CODE_STYLE is not 1. It shares its on/off key with the
		// list-mode row through the label mapping in newItemLayoutMenuDialogOnOff.
		RelativeLayout i2r2 = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesModePhoto), true);		
		i2r2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_MODE_PHOTO;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});

		RelativeLayout i2rPower = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesPower), false);		
		i2rPower.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_POWER;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout relTimer = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesTimer), true);
		relTimer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_TIMER;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout iEqualizer = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesEqualizer), true);
		iEqualizer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_EQUALIZER;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout iRadio = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesRadio), true);
		iRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_RADIO;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout iSearch = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesSearch), true);
		iSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_SEARCH;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout iHistory = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesHistory), true);
		iHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_HISTORY;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout iTabs = newItemLayoutMenuDialogOnOff(context.getString(R.string.dlgTabsTitle), true);
		iTabs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_TABS;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout iDriverMode = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesDriver), true);
		iDriverMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_DRIVER;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout mediaScreen = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesFullScreen), true);
		mediaScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_FULL_SCREEN;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout slideshow = newItemLayoutMenuDialogSavePosition();
		slideshow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_SLIDESHOW;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		slideshow.addView(newItemMenuDialogSavePosition(context.getString(R.string.menuModulesSlideShow)));
		
		RelativeLayout iPreferencesM = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuPreferencesTitle), true);
		iPreferencesM.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_SETTINGS;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout iMenu = newItemLayoutMenuDialogSavePosition();
		iMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_MENU;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		iMenu.addView(newItemMenuDialogSavePosition(context.getString(R.string.menuMenu)));
		
		RelativeLayout ydisk = newItemLayoutMenuDialogOnOff(context.getString(R.string.PreferencesPrefTitleYDisk), true);
		ydisk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_YDISK;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout savePosition = newItemLayoutMenuDialogSavePosition();
		savePosition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_SAVE_POS;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		savePosition.addView(newItemMenuDialogSavePosition(context.getString(R.string.menuModulesSavePosition)));
		
		RelativeLayout iPlaylist = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuPlaylistTitle2), true);
		iPlaylist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_PLAYLIST;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		
		RelativeLayout iPlaylistOpen = newItemLayoutMenuDialogOnOff(context.getString(R.string.menuModulesPlaylist), true);
		iPlaylistOpen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_OPENPLAYLIST;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		
		RelativeLayout headSetAli = newItemLayoutMenuDialogSavePosition();
		headSetAli.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_HEADSETALI;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		headSetAli.addView(newItemMenuDialogSavePosition(context.getString(R.string.PreferencesTopPrefHeadSetAli)));
		
		RelativeLayout editTopMenuModule = newItemLayoutMenuDialogSavePosition();
		editTopMenuModule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_EDIT_TOP_MENU;
					setReset();
	    		} catch (Throwable e) {}
    		}
		});
		editTopMenuModule.addView(newItemMenuDialogSavePosition(context.getString(R.string.dialogMenuEditTitle)));
		
		RelativeLayout MenuVisible = newItemLayoutMenuDialogSavePosition();
		MenuVisible.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
					Main.CODE_MODULES_RETURN = Main.CODE_MODULES_RETURN_MENU_VISIBLE;
					setReset();
	    		} catch (Exception e) {} catch (Error e) {}
    		}
		});
		// Each time the dialog is built, the static Load flag is refreshed from storage,
		// defaulting to true. The label offers the opposite action: while the top menu is shown
		// the row reads the "off" text, otherwise the "on" text.
		Load.prefTopMenuMain = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefTopMenuMain", true);
		if (Load.prefTopMenuMain)
			MenuVisible.addView(newItemMenuDialogSavePosition(context.getString(R.string.menuModulesMenuVisibleOff)));
		else
			MenuVisible.addView(newItemMenuDialogSavePosition(context.getString(R.string.menuModulesMenuVisibleOn)));
		
		RelativeLayout iDUMP_Memory = newItemLayoutMenuDialogSavePosition();
		iDUMP_Memory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
    			try {
    				System.gc();
    				Runtime.getRuntime().gc(); 
    				System.gc();
    				Runtime.getRuntime().gc(); 
    				System.gc();
    				Runtime.getRuntime().gc();
    				File heap = new File(Environment.getExternalStorageDirectory() + "/dump_wall.hprof");
    				try
    				{
    					heap.delete();
    				}
    				catch (Exception e) {}
    				catch (Error e) {}
					try
					{
						heap.createNewFile();
					}
					catch (Exception e) {}
					catch (Error e) {}
					Debug.dumpHprofData(heap.getAbsolutePath());
    			} 
    			catch (Exception e) 
    			{
    				e.printStackTrace();
    			}
    			setReset();
    		}
		});
		iDUMP_Memory.addView(newItemMenuDialogSavePosition("Create DUMP"));
		
		//SET VISIBLE
		layoutMain.addView(MenuVisible);
		layoutMain.addView(i2version);
		// Exactly one of the two mode rows is shown: list mode when CODE_STYLE is 1, photo mode
		// otherwise.
		if (Main.CODE_STYLE == 1)
			layoutMain.addView(i2r);
		else
			layoutMain.addView(i2r2);
		layoutMain.addView(iPlaylist);
		layoutMain.addView(iPlaylistOpen);		
		layoutMain.addView(relTimer);
		layoutMain.addView(i2rPower);
		layoutMain.addView(iEqualizer);
		layoutMain.addView(iRadio);
		layoutMain.addView(iSearch);
		layoutMain.addView(iTabs);
		layoutMain.addView(iHistory);
		layoutMain.addView(iPreferencesM);
		layoutMain.addView(ydisk);
		layoutMain.addView(iDriverMode);
		layoutMain.addView(mediaScreen);
		layoutMain.addView(savePosition);
		layoutMain.addView(slideshow);
		layoutMain.addView(nullRow);
		layoutMain.addView(iMenu);
		layoutMain.addView(headSetAli);
	}
	
	/**
	 * Builds a single-line dark gray label for a plain row. Its left margin, iSizeTextMenu*3 +
	 * iSizeMenu/10, equals the toggle icon width ((2*iSizeTextMenu)*3/2) plus the toggle label
	 * margin, so plain and toggle labels line up. With 18 and 48 that is 54 + 4 = 58 px.
	 */
	private TextView newItemMenuDialogSavePosition(String t)
	{
		TextView it = new TextView(context);
		it.setText(t);
		it.setLines(1);
		it.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		it.setTextSize(TypedValue.COMPLEX_UNIT_PX, iSizeTextMenu);
		it.setTextColor(Color.DKGRAY);
		
		final RelativeLayout.LayoutParams patp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		patp.setMargins((iSizeTextMenu * 3) + (iSizeMenu/10), 0, (iSizeMenu/10), 0);
		it.setMinimumHeight(iSizeMenu);
		it.setLayoutParams(patp);
		
		return it;
	}
	
	/**
	 * Builds the base row shared by both row kinds: a light gray background at least iSizeMenu
	 * tall, a 1 px white line pinned to the top and a 2 px gray line pinned to the bottom. Stacked
	 * rows therefore show a light line under a dark one at each boundary. Callers add their
	 * content afterwards.
	 */
	private RelativeLayout newItemLayoutMenuDialogSavePosition()
	{
		final RelativeLayout mainPosition = new RelativeLayout(context);
		mainPosition.setBackgroundColor(Color.rgb(227, 227, 227));
		mainPosition.setMinimumHeight(iSizeMenu);
		
		final LinearLayout isw = new LinearLayout(context);
		isw.setMinimumHeight(1);
		isw.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		isw.setBackgroundColor(Color.rgb(255, 255, 255));
		
		final RelativeLayout.LayoutParams piswp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,1);
		piswp.height = 1;
		// addRule treats RelativeLayout.TRUE, which is -1, as on. FILL_PARENT is also -1, so the
		// line is pinned to the top; the bottom line below works the same way.
		piswp.addRule(RelativeLayout.ALIGN_PARENT_TOP, LayoutParams.FILL_PARENT);
		isw.setLayoutParams(piswp);
		
		mainPosition.addView(isw);
		
		final LinearLayout isw2 = new LinearLayout(context);
		isw2.setMinimumHeight(1);
		isw2.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		isw2.setBackgroundColor(Color.rgb(160, 160, 160));
		
		final RelativeLayout.LayoutParams pisw2p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,2);
		pisw2p.height = 2;
		pisw2p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.FILL_PARENT);
		isw2.setLayoutParams(pisw2p);
		
		mainPosition.addView(isw2);
		
		return mainPosition;
	}
	
	/**
	 * Builds a toggle row: a power icon at the left, with the label text placed to its right over
	 * the base row. status is the icon state used when no preference is stored for the label.
	 */
	private RelativeLayout newItemLayoutMenuDialogOnOff(String text, boolean status)
	{
		String tmp_text;
		int sizeIco = iSizeTextMenu * 2;
		// photo mode shares the on/off preference of list mode
		if (text.equals(context.getString(R.string.menuModulesModePhoto)))
		{
			// The preference key uses the list-mode label, while the row still displays its own
			// photo-mode text.
			tmp_text = context.getString(R.string.menuModulesModeList);
		}
		else
			tmp_text = text;
		
		final ImageView img = new ImageView(context);
		// The id lets the label be placed RIGHT_OF the icon. RelativeLayout resolves such ids
		// among siblings, so they only need to be unique within this row.
		img.setId(getNextId());
		final String nameClickFinal = tmp_text;
		// The initial icon shows the stored flag, or status if the key is absent. This uses the
		// same key and default that a tap on the icon flips.
		if (getEditMenuTopOnOff(tmp_text, status))
		{
			img.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_on_l));
		}
		else
		{
			img.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_off_l));
		}
		
		// The icon box is 1.5 × sizeIco wide by sizeIco tall, which is 3 × and 2 × iSizeTextMenu.
		// A text size of 18 gives 54 × 36.
		final RelativeLayout.LayoutParams pi = new RelativeLayout.LayoutParams((sizeIco * 3) / 2,sizeIco);
		pi.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pi.addRule(RelativeLayout.CENTER_VERTICAL);
		img.setPadding(iSizeTextMenu/4, 0, iSizeTextMenu/4, 0);
		img.setLayoutParams(pi);
		
		// toggles whether the module is shown in the top menu
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
        			// setEditMenuTopOnOff returns the new value, or false on any failure, and
        			// false shows the off icon.
        			if (setEditMenuTopOnOff(nameClickFinal, status))
        			{
        				img.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_on_l));
        			}
        			else
        			{
        				img.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_off_l));
        			}
	    		} catch (Throwable e) {}
    		}
		});
		
		TextView it = new TextView(context);
		it.setText(text);
		it.setTextColor(Color.DKGRAY);
		it.setGravity(Gravity.CENTER);
		it.setTextSize(TypedValue.COMPLEX_UNIT_PX, iSizeTextMenu);
		it.setSingleLine(true);
		
		RelativeLayout.LayoutParams i1p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		i1p.addRule(RelativeLayout.RIGHT_OF, img.getId());
		i1p.addRule(RelativeLayout.CENTER_VERTICAL);
		i1p.setMargins(iSizeMenu/10, 0, 0, 0);
		it.setLayoutParams(i1p);
		
		// The base row gets the icon before the label, whose RIGHT_OF rule refers to the icon's
		// id.
		RelativeLayout rll = newItemLayoutMenuDialogSavePosition();
		rll.addView(img);
		rll.addView(it);
		return rll;
	}
	
	
	/**
	 * Returns 101, 102 and so on across this instance's lifetime.
	 */
	private int getNextId()
	{
		return ++ID_AUTO_NEXT;
	}
	
	private boolean setOnOffPlaylistShowMainScreen()
	{
		try
		{
			if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefPlaylistShowMainScreen", true)) {
				Load.prefPlaylistShowMainScreen = false;
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefPlaylistShowMainScreen", Load.prefPlaylistShowMainScreen).commit();
				return Load.prefPlaylistShowMainScreen;
			}
			else
			{
				Load.prefPlaylistShowMainScreen = true;
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefPlaylistShowMainScreen", Load.prefPlaylistShowMainScreen).commit();
				return Load.prefPlaylistShowMainScreen;
			}
		}
		catch (Throwable e)
		{
			return Load.prefPlaylistShowMainScreen;
		}
	}
	
	/**
	 * Flips the stored flag and returns the new value. The key is "prefMenuTopModules" plus the
	 * row's visible label, so renaming the string resource or changing the locale starts a fresh
	 * key. An absent key counts as the row's default, as the icon shows it.
	 */
	private boolean setEditMenuTopOnOff(String nameClickFinal, boolean statusDefault)
	{
		boolean status;
		try
		{
			// This read has to use the same key and default as getEditMenuTopOnOff, or the first
			// tap would flip from a value the icon did not show. For the power row with nothing
			// stored: the default false shows off, a tap reads false, stores true and returns
			// true.
			status = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefMenuTopModules" + nameClickFinal, statusDefault);
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefMenuTopModules" + nameClickFinal, !status).commit();
			return !status;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	private boolean getEditMenuTopOnOff(String nameClickFinal)
	{
		try
		{
			return getEditMenuTopOnOff(nameClickFinal, true);
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	/**
	 * Returns the stored flag for the label, status when the key is absent, and false on any
	 * failure.
	 */
	private boolean getEditMenuTopOnOff(String nameClickFinal, boolean status)
	{
		try
		{
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefMenuTopModules" + nameClickFinal, status);
		}
		catch (Throwable e)
		{
			return false;
		}
	}
}
