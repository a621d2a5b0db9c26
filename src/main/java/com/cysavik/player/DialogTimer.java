/*
 * Shows a dialog that sets, resumes or cancels a countdown ending in an AlarmManager broadcast to
 * ReceiverAlarmPowerTimer. The countdown can be set three ways: a seek bar of 0 to 120 minutes, a
 * 24-hour time picker read as a duration, or the header icon or title, which toggle it. Starting
 * stores an on flag and an absolute end time, in milliseconds, in both Load and shared
 * preferences, then schedules the alarm. Stopping saves the remaining seconds so a later toggle
 * can resume, clears the stored state and cancels the alarm. While the dialog is visible, a
 * Handler loop recomputes the remaining time from the stored end time, updates the text and seek
 * bar, and switches the timer off at zero.
 */
package com.cysavik.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;

public class DialogTimer extends Dialog {
	private final static String TAG = "PlayerDreams::DlgTimer";
	
	Context context;
	private ScrollView scroll;
	private LinearLayout layout0, layoutMain;
	
	private ImageView imgPower;
	private TextView txtItemTitle;
	private SeekBar seekBar;
	private TextView txtTime;
	
    /**
     * Static, so every instance shares it; the constructor reassigns it before any view code reads
     * it.
     */
    private static SharedPreferences preferences;
    
    /**
     * Drives the once-a-second refresh loop. It is null whenever no refresh is pending, and it is
     * cleared both before each reschedule and in onStop.
     */
    Handler hSeekBarProgressUpdater = null;
    
    private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	
	/**
	 * Fixed view ids. Generated ids from getNextId start above them, at 101.
	 */
	private final int ID_SCROLL = 701, ID_LAYOUT_SCROLL = 702, ID_LAYOUT_0 = 703; 
	
	/**
	 * Filled only by newItemLayoutMenuDialogSavePosition, which pairs each row's name with its
	 * TextView.
	 */
	private final ArrayList<RowTextItem> rowTextItem = new ArrayList<RowTextItem>();
	int iSizeMenu = 0, iSizeTextMenu = 0;
	
	int ID_AUTO_NEXT =100;
	/**
	 * Pre-increments, so the first id handed out is 101. The header icon needs a real id so the
	 * title can be placed LEFT_OF it.
	 */
	private int getNextId() {return ++(ID_AUTO_NEXT);}
	
	public DialogTimer(Context context) {
		super(context);
		this.context = context;
		
		// Window features must be requested before setContentView adds content, which is why these
		// calls come before the layout is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
		// The full-screen flag is copied from the "prefFullScreen" preference, which defaults to
		// off.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefFullScreen", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		setLayoutMain();
		setContentView(layout0);
	}
	
	private void setLayoutMain() {
		try {
			// menu size
			int sizeMenu = 0;
			// The menu sizes are computed only once per instance, while iSizeMenu is still zero.
			if (iSizeMenu == 0) {
				sizeMenu = 7;
				if (Load.mmHieght > 110) sizeMenu = 8;	

				iSizeMenu = (int)(sizeMenu * Load.countPixelInMm);
				// This assignment replaces the millimetre-based value from the previous line, so
				// the menu height is three standard text heights.
				iSizeMenu = Load.TEXT_STANDART_PX * 3;
				// For example, with a TEXT_STANDART_PX of 40, iSizeMenu is 120 and the text size
				// is 60 - 15 = 45.
				iSizeTextMenu = (iSizeMenu / 2) - (iSizeMenu / 8);
			}
			
			// body
			layout0 = new LinearLayout(context);
			layout0.setId(ID_LAYOUT_0);
			layout0.setOrientation(LinearLayout.VERTICAL);
			layout0.setGravity(Gravity.TOP);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FP, FP);
			// The body is 90% of the display width. For example, a 1080-pixel display gives 1080 -
			// 108 = 972 pixels. layoutMain and the scroll view use the same width.
			layoutParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
			layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layout0.setLayoutParams(layoutParams);
			
            // layout main
			layoutMain = new LinearLayout(context);
			layoutMain.setId(ID_LAYOUT_SCROLL);
			layoutMain.setBackgroundColor(Color.rgb(227, 227, 227));
			layoutMain.setOrientation(LinearLayout.VERTICAL);
			layoutMain.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(FP, FP);
			lpLayout.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
			layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
			layoutMain.setLayoutParams(lpLayout);
				
			// scroll layout main
			scroll = new ScrollView(context);
			scroll.setId(ID_SCROLL);
			lpLayout = new LinearLayout.LayoutParams(FP, WC);
			lpLayout.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
			scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
			scroll.setLayoutParams(lpLayout);
			scroll.addView(layoutMain);
			
			// setDate adds the header row straight to layout0 before the scroll view is added. The
			// result is header, then scrolling content, then the close bar.
			setDate();

			if (scroll != null) layout0.addView(scroll);
			
			// menu close
			TextView tvClose = new TextView(context);
			tvClose.setText(context.getString(R.string.dialogClose));
			tvClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
			tvClose.setLines(1);
			tvClose.setTextColor(Color.WHITE);
			tvClose.setBackgroundColor(Color.DKGRAY);
			tvClose.setGravity(Gravity.CENTER);
			tvClose.setMinimumHeight(iSizeMenu);
			tvClose.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			// The parent bar sets its own minimum height to iSizeMenu. Centring the label inside
			// it keeps the text vertically centred in that height.
			RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(FP, WC);
			rp1.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvClose.setLayoutParams(rp1);
			tvClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dismiss();
					} catch (Throwable e) {}
				}
			});
			// menu close body
			android.widget.RelativeLayout mainLayout = new android.widget.RelativeLayout(context);
			mainLayout.setBackgroundColor(Color.DKGRAY);
			mainLayout.setMinimumHeight(iSizeMenu);
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));
			mainLayout.addView(tvClose);
			if (mainLayout != null) layout0.addView(mainLayout);
			
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(context); this.dismiss();
		} catch (Exception e) {e.printStackTrace();}
	}
    
	/**
	 * Builds the header (power icon plus title) and the three content rows: the remaining-time
	 * text, the seek bar and the minute labels. It then syncs the icon and the refresh loop with
	 * any timer already running.
	 */
	private void setDate(){
		try {
			// power button
			imgPower = new ImageView(context);
			imgPower.setId(getNextId());
			RelativeLayout.LayoutParams lpTextTitle = new RelativeLayout.LayoutParams(WC, WC); 
			lpTextTitle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpTextTitle.addRule(RelativeLayout.CENTER_VERTICAL);
			imgPower.setPadding(Load.TEXT_STANDART_UP_PX / 5, 0, Load.TEXT_STANDART_UP_PX / 5, 0);
			lpTextTitle.setMargins(0, Load.TEXT_STANDART_UP_PX / 2, 0, Load.TEXT_STANDART_UP_PX / 2);
			lpTextTitle.height = Load.TEXT_STANDART_UP_PX * 2;
			imgPower.setLayoutParams(lpTextTitle);
			// Tapping the icon or the title both toggle the timer through chengePower.
			imgPower.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						chengePower();
					} catch (Throwable e) {e.printStackTrace();}
				}
			});
			// title
			txtItemTitle = new TextView(context);
			txtItemTitle.setText(context.getString(R.string.menuModulesTimer));
			txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
			txtItemTitle.setLines(1);
			txtItemTitle.setTextColor(Color.WHITE);
			txtItemTitle.setGravity(Gravity.LEFT);
			txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(FP, WC); 
			lpTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpTitle.addRule(RelativeLayout.CENTER_VERTICAL);
			// This rule keeps the title from running under the right-aligned icon. It relies on
			// imgPower having received its id above.
			lpTitle.addRule(RelativeLayout.LEFT_OF, imgPower.getId());
			lpTitle.setMargins(Load.TEXT_STANDART_UP_PX / 2, 0, Load.TEXT_STANDART_UP_PX / 2, 0);
			txtItemTitle.setLayoutParams(lpTitle);
			txtItemTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						chengePower();
					} catch (Throwable e) {e.printStackTrace();}
				}
			});
			android.widget.RelativeLayout mainLayout = new android.widget.RelativeLayout(context);
			mainLayout.setBackgroundColor(Color.DKGRAY);
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));
			mainLayout.addView(imgPower);
			mainLayout.addView(txtItemTitle);

			// time
			txtTime = new TextView(context);
			// This is the idle text. setTimerText writes the same value when the time is zero.
			txtTime.setText("00:00:00");
			txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP2_PX);
			txtTime.setLines(1);
			txtTime.setGravity(Gravity.CENTER);
			txtTime.setTextColor(Color.DKGRAY);
			txtTime.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(FP, WC);
			lpRight.addRule(RelativeLayout.CENTER_IN_PARENT);
			lpRight.setMargins(Load.TEXT_STANDART_UP_PX / 2, Load.TEXT_STANDART_UP2_PX * 3, 
						Load.TEXT_STANDART_UP_PX / 2, 0);
			txtTime.setLayoutParams(lpRight);
			// Tapping the time opens a picker preset to the remaining hours and minutes.
			txtTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						setPowerTimer();
					} catch (Throwable e) {e.printStackTrace();}
				}
			});
			android.widget.RelativeLayout mainLayoutT = new android.widget.RelativeLayout(context);
			mainLayoutT.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));
			mainLayoutT.addView(txtTime);
			
			// seekBar
			seekBar =  new SeekBar(context);
			RelativeLayout.LayoutParams lpSeekBar = new RelativeLayout.LayoutParams(FP, WC); 
			lpSeekBar.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The range is minutes, so the maximum of 120 is two hours. seekBarProgress multiplies
			// the value by 60 to get seconds.
			seekBar.setMax(60 * 2);
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_progress));
			seekBar.setThumb(context.getResources().getDrawable(R.drawable.null_1px));
			lpSeekBar.setMargins(Load.TEXT_STANDART_UP_PX, Load.TEXT_STANDART_UP_PX, Load.TEXT_STANDART_UP_PX, 0);
			seekBar.setLayoutParams(lpSeekBar);
			// An OnTouchListener runs before the SeekBar's own touch handling. On ACTION_DOWN, the
			// progress read is therefore the value from before the touch. Returning false lets the
			// SeekBar still move with the finger.
			seekBar.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(android.view.View v, MotionEvent event) {
		        	try {
		        		// Press and release start the timer with the current value. Move only
		        		// updates the displayed time.
		        		if (event.getAction() == MotionEvent.ACTION_UP) {
		        			seekBarProgress(((SeekBar) v).getProgress(), true);
		        		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        			seekBarProgress(((SeekBar) v).getProgress(), true);
		        		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		        			seekBarProgress(((SeekBar) v).getProgress(), false);
		        		}
					} catch (Exception e) { e.printStackTrace();} 
					return false;
		        }
		    });
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try {
						// Only user-driven changes are acted on. seekBar.setProgress calls from
						// the refresh loop report fromUser as false, so they do not restart the
						// timer. User changes pass true and start the timer on every step.
						if (fromUser) {
							seekBarProgress(progress, fromUser);
						}
					} catch (Exception e) {e.printStackTrace();}
				}
	
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
	
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}			
			});
        	TextView txtNul = new TextView(context);
			// This glyph is centred horizontally in the same row as the seek bar, which puts it in
			// line with the middle label below.
			txtNul.setText("| ");
			txtNul.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP2_PX);
			txtNul.setLines(1);
			txtNul.setGravity(Gravity.CENTER);
			txtNul.setTextColor(Color.DKGRAY);
			txtNul.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			RelativeLayout.LayoutParams lpTxtN = new RelativeLayout.LayoutParams(FP, WC);
			lpTxtN.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lpTxtN.setMargins(0, Load.TEXT_STANDART_UP_PX, Load.TEXT_STANDART_UP_PX, 0);
			txtNul.setLayoutParams(lpTxtN);

			RelativeLayout mainLayoutS = new android.widget.RelativeLayout(context);
			mainLayoutS.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));
			mainLayoutS.addView(txtNul);
			mainLayoutS.addView(seekBar);

			// minute labels
			TextView tvT0 = new TextView(context);
			tvT0.setText("0" + "\n" + context.getString(R.string.PreferencesMinutes));
			tvT0.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
			tvT0.setLines(2);
			tvT0.setGravity(Gravity.CENTER);
			tvT0.setTextColor(Color.DKGRAY);
			tvT0.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			RelativeLayout.LayoutParams lpTextT0 = new RelativeLayout.LayoutParams(WC, WC); 
			lpTextT0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpTextT0.setMargins(Load.TEXT_STANDART_UP_PX, 0, 0, Load.TEXT_STANDART_UP_PX * 2);
			tvT0.setLayoutParams(lpTextT0);
        	
			TextView tvT60 = new TextView(context);
			// The labels are derived from the maximum: half of 120 gives 60, and the right label
			// is the full 120.
			tvT60.setText(String.valueOf(seekBar.getMax() / 2) + "\n" + 
					context.getString(R.string.PreferencesMinutes));
			tvT60.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
			tvT60.setLines(2);
			tvT60.setGravity(Gravity.CENTER);
			tvT60.setTextColor(Color.DKGRAY);
			tvT60.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			RelativeLayout.LayoutParams lpTextT60 = new RelativeLayout.LayoutParams(WC, WC); 
			lpTextT60.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lpTextT60.setMargins(0, 0, 0, Load.TEXT_STANDART_UP_PX * 2);
			tvT60.setLayoutParams(lpTextT60);
        	
			TextView tvT120 = new TextView(context);
			tvT120.setText(String.valueOf(seekBar.getMax()) + "\n" + 
					context.getString(R.string.PreferencesMinutes));
			tvT120.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
			tvT120.setLines(2);
			tvT120.setGravity(Gravity.CENTER);
			tvT120.setTextColor(Color.DKGRAY);
			tvT120.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			RelativeLayout.LayoutParams lpTextT120 = new RelativeLayout.LayoutParams(WC, WC); 
			lpTextT120.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpTextT120.setMargins(0, 0, Load.TEXT_STANDART_UP_PX, Load.TEXT_STANDART_UP_PX * 2);
			tvT120.setLayoutParams(lpTextT120);
        	
			RelativeLayout mainLayoutST = new android.widget.RelativeLayout(context);
			mainLayoutST.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));
			mainLayoutST.addView(tvT0);
			mainLayoutST.addView(tvT60);
			mainLayoutST.addView(tvT120);
			
			// add rows
			if (layout0 != null) layout0.addView(mainLayout);
			if (layoutMain != null) layoutMain.addView(mainLayoutT);
			if (layoutMain != null) layoutMain.addView(mainLayoutS);
			if (layoutMain != null) layoutMain.addView(mainLayoutST);

			// setPowerStatus may already start the refresh loop. The next call replaces that loop
			// rather than adding a second one, and when no time remains it falls through to
			// setPowerOff, which stores the off state again.
			setPowerStatus();
			seekBarProgressUpdater();
		} catch (Exception e) {}
	}
	
	// menu item row
	private RelativeLayout newItemLayoutMenuDialogSavePosition(String itemName) {
		return newItemLayoutMenuDialogSavePosition(itemName, "");
	}
	
	/**
	 * Builds a menu row: a 1-pixel white line at the top, a 2-pixel gray line at the bottom, and
	 * the name. The name is bold when it matches itemStatus, ignoring case. Each row is recorded
	 * in rowTextItem.
	 */
	private RelativeLayout newItemLayoutMenuDialogSavePosition(String itemName, String itemStatus) {
		RelativeLayout mainLayout = new android.widget.RelativeLayout(context);
		mainLayout.setBackgroundColor(Color.rgb(227, 227, 227));
		mainLayout.setMinimumHeight(iSizeMenu);

		LinearLayout dlozLayout = new LinearLayout(context);
		dlozLayout.setMinimumHeight(1);
		dlozLayout.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		dlozLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(FP, 1);
		lpLayout.height=1;
		lpLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		dlozLayout.setLayoutParams(lpLayout);
		mainLayout.addView(dlozLayout);

		dlozLayout = new LinearLayout(context);
		dlozLayout.setMinimumHeight(1);
		dlozLayout.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		dlozLayout.setBackgroundColor(Color.rgb(160, 160, 160));
		lpLayout = new RelativeLayout.LayoutParams(FP, 2);
		lpLayout.height=2;
		lpLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		dlozLayout.setLayoutParams(lpLayout);
		mainLayout.addView(dlozLayout);
			
        TextView tvItemName = new TextView(context);
        tvItemName.setText(itemName);
        tvItemName.setLines(1);
        tvItemName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		tvItemName.setTextColor(Color.DKGRAY);
        // An empty or null status leaves every row in normal weight.
        if (itemStatus != null && itemStatus.length() > 0) {
            if (itemName.equalsIgnoreCase(itemStatus)) {
            	tvItemName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			}
		}
        RelativeLayout.LayoutParams lpTvItemName = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpTvItemName.setMargins(iSizeMenu / 10, 0, iSizeMenu / 10, 0);
        tvItemName.setMinimumHeight(iSizeMenu);
        tvItemName.setLayoutParams(lpTvItemName);
        
		rowTextItem.add(new RowTextItem(itemName, tvItemName));

        if (tvItemName != null) mainLayout.addView(tvItemName);
        
        return mainLayout;
	}
    
	/**
	 * Returns a dark gap one seventh of the menu height. For example, an iSizeMenu of 120 gives 17
	 * pixels.
	 */
	private RelativeLayout newItemLayoutMenuDialogSpace() {
		android.widget.RelativeLayout spaceLayout = new android.widget.RelativeLayout(context);
		spaceLayout.setBackgroundColor(Color.DKGRAY);
		spaceLayout.setMinimumHeight(iSizeMenu / 7);
		spaceLayout.setLayoutParams(new RelativeLayout.LayoutParams(FP, iSizeMenu / 7));
		return spaceLayout;
	}

	// -------------------------------------------------------------------------------------------------------
	// Power Timer
	// -------------------------------------------------------------------------------------------------------
	class RowTextItem {
		String name;
		TextView textView;
		RowTextItem(String name, TextView textView) {
			this.name = name;
			this.textView = textView;
		}
	}
	/**
	 * Turns a seek bar value in minutes into a timer. Zero or below switches the timer off. Values
	 * near 30, 60 or 90 snap to that mark. Only when end is true does the timer actually start,
	 * but the text always updates.
	 */
	private void seekBarProgress(int progress, boolean end) {
		Load.setLog(TAG, "seekBarProgressMove");
		try {
			// Each snap window is max/24 = 5 minutes either side, exclusive. For example, 57
			// becomes 60 and 86 becomes 90, while 55 and 85 stay as they are. The three windows do
			// not overlap, so at most one applies.
			if (progress <= 0) setPowerOff();
			else {
				// snap to a half, a quarter or three quarters of the range
				if (progress < seekBar.getMax() / 2 + seekBar.getMax() / 24 & 
						progress > seekBar.getMax() / 2 - seekBar.getMax() / 24)
					progress = seekBar.getMax() / 2;
				else if (progress < seekBar.getMax() / 4 + seekBar.getMax() / 24 & 
						progress > seekBar.getMax() / 4 - seekBar.getMax() / 24)
					progress = seekBar.getMax() / 4;
				else if (progress < seekBar.getMax() / 4 * 3 + seekBar.getMax() / 24 & 
						progress > seekBar.getMax() / 4 * 3 - seekBar.getMax() / 24)
					progress = seekBar.getMax() / 4 * 3;
				// The value is in seconds. For example, 60 minutes gives 3,600 seconds.
				if (end) setPowerOn(progress * 60);
				setTimerText(progress * 60);
			}
		} catch (Throwable e) {e.printStackTrace();} 
	}
	/**
	 * Toggles the timer. When it is off, the saved remaining time takes priority over the seek
	 * bar. If both are zero, nothing starts.
	 */
	private void chengePower() {
		Load.setLog(TAG, "chengePower");
		try {
			if (Load.POWER_TIMER) setPowerOff();
			else {
		    	// This holds the seconds left when the timer was last switched off, as written by
		    	// setPowerOff. setPowerOn resets it to zero.
		    	int timeOld = (int)preferences.getLong("prefTimerTimeOld", 0);
		    	if (timeOld > 0) setPowerOn(timeOld); 
		    	else if (seekBar.getProgress() > 0) setPowerOn(seekBar.getProgress() * 60);
			}
		} catch (Throwable e) {e.printStackTrace();}
	}
	private void setPowerOff() {
		Load.setLog(TAG, "setPowerOff");
	    try {
	    	// This must run before POWER_TIMER is cleared, because getTimeOff returns -1 once the
	    	// flag is false. The +1 offsets the truncation in getTimeOff. For example, 299.6 s
	    	// left is read as 299 and saved as 300.
	    	if (getTimeOff() > 0) preferences.edit().putLong("prefTimerTimeOld", getTimeOff() + 1).commit();
	    	Load.POWER_TIMER = false;
	        preferences.edit().putBoolean("prefTimerPower", Load.POWER_TIMER).commit();
	        Load.POWER_TIMER_SYSTEM_TIME = 0;
	        preferences.edit().putLong("prefTimerTime", Load.POWER_TIMER_SYSTEM_TIME).commit();
	        cancelPowerTimerJob();
	        setPowerStatus();
			Load.timerStopTimerManual(context);
	    } catch (Throwable e) {e.printStackTrace();}
	}
	/**
	 * The time argument is in seconds. The end time is stored both in Load and in preferences, so
	 * getTimeOff and other code read the same value. Clearing the saved old time stops a later
	 * toggle from resuming a stale duration.
	 */
	private void setPowerOn(int time) {
		Load.setLog(TAG, "setPowerOn");
	    try {
	    	Load.POWER_TIMER = true;
	        preferences.edit().putBoolean("prefTimerPower", Load.POWER_TIMER).commit();
	        // time * 1000 is int arithmetic and would overflow above 2,147,483 seconds. The seek
	        // bar (at most 7,200) and the picker (at most 86,340) stay far below that.
	        Load.POWER_TIMER_SYSTEM_TIME = System.currentTimeMillis() + (time * 1000);
	        preferences.edit().putLong("prefTimerTime", Load.POWER_TIMER_SYSTEM_TIME).commit();
	        preferences.edit().putLong("prefTimerTimeOld", 0).commit(); // clear timer old
	        Load.isTimer(context);
	        // The alarm is scheduled before the refresh loop and the icon are updated.
	        // setPowerStatus runs the loop again, which replaces the first one.
	        setPowerTimerJob(time);
	        seekBarProgressUpdater();
	        setPowerStatus();
	    } catch (Throwable e) {e.printStackTrace();}
	}
    /**
     * Returns whole seconds left until the stored end time, or -1 when the timer is off or already
     * due. The division truncates: 10,500 ms gives 10, while 900 ms gives 0 and so returns -1.
     */
    private int getTimeOff() {
		Load.setLog(TAG, "getTimeOff");
    	try {
			if (Load.POWER_TIMER) {
		    	long timeNow = System.currentTimeMillis();
		    	long timeOff = (preferences.getLong("prefTimerTime", 0) - timeNow) / 1000;
		    	if (timeOff > 0) return (int)timeOff;
		    }
		}catch (Throwable e) {e.printStackTrace();} 
	    return -1;
    }
	private void setPowerStatus() {
		Load.setLog(TAG, "setPowerStatus");
	    try {
	    	// The icon follows the time actually left rather than the flag alone, so a timer that
	    	// has run out shows as off.
	    	if (getTimeOff() > 0) setPowerStatusOn(); else setPowerStatusOff();
	    } catch (Throwable e) {e.printStackTrace();} 
	}
	private void setPowerStatusOn() {
		Load.setLog(TAG, "setPowerStatusOn");
	    try {
	    	if (Load.prefTheme == 0) imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_on2));
	    	else imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_on_l));
			// Restarts the refresh loop so the display keeps counting down. The loop cancels any
			// pending run first, so repeated calls do not stack.
			seekBarProgressUpdater();
	    } catch (Throwable e) {e.printStackTrace();}
	}
	private void setPowerStatusOff() {
		Load.setLog(TAG, "setPowerStatusOff");
	    try {
    	if (Load.prefTheme == 0) imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_off2));
    	else imgPower.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_power_off_l));
	    } catch (Throwable e) {e.printStackTrace();}
	}
	/**
	 * Takes seconds and pads the formatted text to eight characters by its length. Four characters
	 * get "00:0", five get "00:", and seven get "0". After the four-character case the text is
	 * already eight long, so the checks that follow do not fire.
	 */
	private void setTimerText(int timeOff) {
		Load.setLog(TAG, "setTimerText");
		try {
			if (timeOff == 0) txtTime.setText("00:00:00");
		    else {
		    	txtTime.setText(new String(Load.getTimeFormatHour(timeOff)));
		    	if (txtTime.getText().length() == 4) txtTime.setText("00:0" + txtTime.getText()); 
		    	if (txtTime.getText().length() == 5) txtTime.setText("00:" + txtTime.getText());
		    	else if (txtTime.getText().length() == 7) txtTime.setText("0" + txtTime.getText());
		    }
		} catch (Throwable e) {e.printStackTrace();}
	}
	/**
	 * Presets the picker to hours and the leftover minutes. For example, 5,430 s left gives 1 and
	 * 90 - 60 = 30. When the timer is off, -1 / 60 truncates to 0, so the picker opens at 0:00.
	 */
	private void setPowerTimer() {
        try {
        	TimePickerDialog timePickerDialog = new TimePickerDialog(context, listenerPowerTimer, 
        			getTimeOff() / 60 / 60, getTimeOff() / 60 - (getTimeOff() / 60 / 60 * 60), true);
			timePickerDialog.setTitle(context.getString(R.string.contextMenuPowerTimerSet));
			timePickerDialog.show();
        } catch (Throwable e) {e.printStackTrace();}
	}
	private TimePickerDialog.OnTimeSetListener listenerPowerTimer = 
		new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				try {
		        	Load.POWER_TIMER_HOUR = hourOfDay;
		        	Load.POWER_TIMER_MINUTE = minute;
		            // The picked hour and minute are a duration, not a clock time. For example,
		            // 1:30 gives (60 + 30) * 60 = 5,400 seconds.
		            setPowerOn((Load.POWER_TIMER_HOUR * 60 + Load.POWER_TIMER_MINUTE) * 60);
		        } catch (Throwable e) {e.printStackTrace();}
			}
	};
	private void setPowerTimerJob(int time) {
		Load.setLog(TAG, "setPowerTimerJob");
	    // A non-positive time schedules nothing.
	    if (time > 0) {
	    	try {
		        if (Load.alarmTimer != null) cancelPowerTimerJob(); // clear timer if timer is
		        Intent intent = new Intent(context, ReceiverAlarmPowerTimer.class);
		        // The same target, request code 0 and FLAG_CANCEL_CURRENT are used here and in
		        // cancelPowerTimerJob. Both therefore build a matching PendingIntent, so cancel
		        // finds the one that was set.
		        PendingIntent pendingPlayerIntentTimer = PendingIntent.getBroadcast(
		        								context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		        Load.alarmTimer = (AlarmManager) context.getSystemService (Context.ALARM_SERVICE);
	    		if (Load.alarmTime != null) {
	    			Load.alarmTime.cancel(pendingPlayerIntentTimer);
	    			Load.alarmTime = null;
	    		}
	    		// RTC_WAKEUP fires at a wall-clock time even if the device is asleep. The time is
	    		// recomputed from now, so it falls a few milliseconds after the stored end time.
	    		Load.alarmTimer.set(AlarmManager.RTC_WAKEUP, 
	        							System.currentTimeMillis() + (time * 1000), 
		        						pendingPlayerIntentTimer);
	    	} catch (Throwable e) {e.printStackTrace();}
	    }
	}
	private void cancelPowerTimerJob() {
		Load.setLog(TAG, "cancelPowerTimerJob");
		try {
	        Intent intent = new Intent(context, ReceiverAlarmPowerTimer.class);
	        PendingIntent pendingPlayerIntentTimer = PendingIntent.getBroadcast(
	        												context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	        // The alarm is cancelled only while Load.alarmTimer is set. It is then cleared, so a
	        // second cancel does nothing.
	        if (Load.alarmTimer != null) {
	            Load.alarmTimer.cancel(pendingPlayerIntentTimer);
	            Load.alarmTimer = null;
	        }
	        Load.POWER_TIMER_HOUR = 0;
	        Load.POWER_TIMER_MINUTE = 0;
		} catch (Throwable e) {e.printStackTrace();}
	}
	/**
	 * Runs one tick of the refresh loop. It drops any pending tick, recomputes the remaining time,
	 * and updates the text and seek bar. It then re-posts itself after 950 ms, a little under one
	 * second. When nothing remains, it switches the timer off and does not re-post, which ends the
	 * loop.
	 */
	private void seekBarProgressUpdater() {
		Load.setLog(TAG, "seekBarProgressUpdater");
	    try {
	    	if (hSeekBarProgressUpdater != null) hSeekBarProgressUpdater.removeCallbacksAndMessages(null);
		    hSeekBarProgressUpdater = null;
		    int timeOff = getTimeOff();
	        if (timeOff > 0 && txtTime != null) {
        		setTimerText(timeOff);
	            // The seek bar shows whole minutes left. For example, 5,430 s sets it to 90.
	            if (seekBar != null) seekBar.setProgress(timeOff / 60);
	            if (hSeekBarProgressUpdater == null) hSeekBarProgressUpdater = new Handler();
	            hSeekBarProgressUpdater.postDelayed(new Runnable() {
	                public void run() {
	                	seekBarProgressUpdater();
	                }
	            }, 950);
	        } else setPowerOff();
	    } catch (Throwable e) {e.printStackTrace();}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The loop is restarted only when time remains, so opening the dialog while the timer is
		// off does not call setPowerOff from here.
		if (getTimeOff() > 0) seekBarProgressUpdater();
	}
	@Override
	protected void onStop() {
		// Stops the pending tick so the handler does not keep touching the views while the dialog
		// is hidden. onStart resumes it.
		if (hSeekBarProgressUpdater != null) hSeekBarProgressUpdater.removeCallbacksAndMessages(null);
		hSeekBarProgressUpdater = null;
		super.onStop();
	}
}
