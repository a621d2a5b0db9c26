/*
 * A settings dialog that builds its whole view tree in code and edits radio playback options: a
 * cache size, a buffer size, a timeout, a stream toggle, and a recording path. The constructor
 * calls setLayoutMain, which calls setDate to create the rows and seek bars, then assembles the
 * title, a separator and a scroll area into layoutRoot. Moving a seek bar writes straight into the
 * static fields on Radio and relabels its row, but those values reach SharedPreferences only when
 * the save button runs save. The stream toggle instead commits its preference on each tap, and the
 * path row hands off to another dialog and closes this one.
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
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Keeps no copy of the settings; every value shown or changed lives in the static fields of Radio,
 * so other code reading Radio sees slider moves at once, even if the dialog is never saved.
 */
public class DialogRadioSetting extends Dialog {
	Context context;
	private LinearLayout layoutRoot;
	private LinearLayout layoutMain;
	private ScrollView scroll;
	private TextView txtItemTitle;
	/**
	 * Held as fields rather than locals because the slider and click listeners relabel these rows
	 * long after setDate returns.
	 */
	TextView txtItem1;
	TextView txtItem2;
	TextView txtItem3;
	TextView txtItem4;
	private final int ID_SCROLL = 701;
	private final int ID_LAYOUT_SCROLL = 702;
	private final int ID_LAYOUT_0 = 703;
	
	public DialogRadioSetting(Context context) {
		super(context);
		
		this.context = context;
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
		
		// Builds layoutRoot, which must be non-null when setContentView runs on the next line.
		setLayoutMain();
		
		setContentView(layoutRoot);
	}
	
	private void setLayoutMain(){
		layoutRoot = new LinearLayout(context);
		layoutRoot.setId(ID_LAYOUT_0);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		layoutRoot.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Width is 90% of the stored display width using integer division, for example 1080 - 1080
		// / 10 = 972 pixels; the same figure is reused for layoutMain and the scroll view.
		paramsRoot.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10 ;
		layoutRoot.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
		layoutRoot.setLayoutParams(paramsRoot);
		
		layoutMain = new LinearLayout(context);
		layoutMain.setId(ID_LAYOUT_SCROLL);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		paramsMain.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10 ;
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
		layoutMain.setLayoutParams(paramsMain);
			
		scroll = new ScrollView(context);
		scroll.setId(ID_SCROLL);
		LinearLayout.LayoutParams paramsScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsScroll.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
		scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH/10);
		scroll.setLayoutParams(paramsScroll);
		// A ScrollView takes a single direct child, so all rows go into layoutMain rather than
		// into the scroll view itself.
		scroll.addView(layoutMain);
		
		// Must run before the checks below, since it creates txtItemTitle and fills layoutMain.
		setDate();
		
		// The resulting order is the title, a dark 3-pixel rule, then the scrolling list of
		// settings.
		if (txtItemTitle != null){
			layoutRoot.addView(txtItemTitle);
			layoutRoot.addView(newSeparatorTitle());
		}
		if (scroll != null) layoutRoot.addView(scroll);
	}
	
	private void setDate() {
		txtItemTitle = new TextView(context);
		txtItemTitle.setText(context.getString(R.string.radioTitle));
		txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtItemTitle.setTextColor(Color.WHITE);
		txtItemTitle.setGravity(Gravity.CENTER);
		txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtItemTitle.setPadding(5, 5, 5, 5);
		txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
		LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtItemTitle.setLayoutParams(paramsTitle);
		
		TextView txtKey1 = new TextView(context);
		txtKey1.setTextColor(Color.WHITE);
		txtKey1.setSingleLine();
		txtKey1.setGravity(Gravity.CENTER);
		txtKey1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP2_PX);
		txtKey1.setText(context.getString(R.string.equalizerSave));
		txtKey1.setBackgroundResource(R.drawable.border_for_button);
		LinearLayout.LayoutParams paramsKey1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsKey1.setMargins(Load.TEXT_STANDART_PX, Load.TEXT_STANDART_PX / 2, Load.TEXT_STANDART_PX, Load.TEXT_STANDART_PX / 2);
		txtKey1.setLayoutParams(paramsKey1);
		// Anything thrown inside save, Errors included, is caught and ignored, so in that case the
		// dialog stays open and no message is shown.
		txtKey1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try	{
					save();
				}catch(Exception e){
				}catch(Error e){
				}
			}
		});
		
// ---------------   Cache    ---------------------------------------------------------------------------------
		
		txtItem1 = null;
		// The label is built from the value stored in Radio when the dialog opens, and the slider
		// below starts at the same value.
		txtItem1 = newItemMenu(context.getString(R.string.radioSettingCach) + " (" + String.valueOf(Radio.RADIO_CACHE) + " kB)");
		
		SeekBar seekCache = new SeekBar(context);
		LinearLayout.LayoutParams paramsCache = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		seekCache.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_equalizer_progress));
		seekCache.setThumb(context.getResources().getDrawable(R.drawable.seekbar_equalizer_thumb));
		seekCache.setPadding(Load.DISPLAY_MAIN_WIDTH/10, 0, Load.DISPLAY_MAIN_WIDTH/10, 0);
		// The slider reports 0 to 500, but 0 is stored as 1, so the cache value ends up between 1
		// and 500 kB.
		seekCache.setMax(500);
		seekCache.setProgress(Radio.RADIO_CACHE);
		seekCache.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
		   	public void onStartTrackingTouch(SeekBar seekBar){
		   	}
		   	
		   	@Override
		   	public void onStopTrackingTouch(SeekBar seekBar){
		   	}
		   	
		   	@Override
		   	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		   		try	{
		   			// Dragging fully left gives progress 0, which stores 1 and shows "(1 kB)";
		   			// progress 250 stores 250.
		   			if (progress < 1){
		   				Radio.RADIO_CACHE = 1;
		   			}else{
		   				Radio.RADIO_CACHE = progress;
		   			}
		   			// The label is rebuilt from the stored field rather than from progress, so it
		   			// shows the clamped value.
		   			if (txtItem1 != null) txtItem1.setText(context.getString(R.string.radioSettingCach) + " (" + String.valueOf(Radio.RADIO_CACHE) + " kB)");
		   		}catch(Exception e){
		   		}
		   	}
		});		
		seekCache.setLayoutParams(paramsCache);
		
// ---------------   Buffer    ---------------------------------------------------------------------------------
		
		txtItem2 = null;
		txtItem2 = newItemMenu(context.getString(R.string.radioSettingBuffering) + " (" + String.valueOf(Radio.RADIO_BUFFER) + " kB)");
		
		SeekBar seekBuffer = new SeekBar(context);
		LinearLayout.LayoutParams paramsBuffer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		seekBuffer.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_equalizer_progress));
		seekBuffer.setThumb(context.getResources().getDrawable(R.drawable.seekbar_equalizer_thumb));
		seekBuffer.setPadding(Load.DISPLAY_MAIN_WIDTH/10, 0, Load.DISPLAY_MAIN_WIDTH/10, 0);
		// Same 0 to 500 scale as the cache slider, with 0 again stored as 1.
		seekBuffer.setMax(500);
		seekBuffer.setProgress(Radio.RADIO_BUFFER);
		seekBuffer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
		   	public void onStartTrackingTouch(SeekBar seekBar){
		   	}
		   	
		   	@Override
		   	public void onStopTrackingTouch(SeekBar seekBar){
		   	}
		   	
		   	@Override
		   	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		   		try	{
		   			if (progress < 1){
		   				Radio.RADIO_BUFFER = 1;
		   			}else{
		   				Radio.RADIO_BUFFER = progress;
		   			}
		   			if (txtItem2 != null) txtItem2.setText(context.getString(R.string.radioSettingBuffering) + " (" + String.valueOf(Radio.RADIO_BUFFER) + " kB)");
		   		}catch(Exception e){
		   		}
		   	}
		});		
		seekBuffer.setLayoutParams(paramsBuffer);
		
// ---------------   Time out    ----------------------------------------------------------------------------------		
		
		txtItem3 = null;
		txtItem3 = newItemMenu(context.getString(R.string.radioSettingTimeOut) + " (" + String.valueOf(Radio.RADIO_TIME_OUT) + " " + context.getString(R.string.contextMenuFolderSongFilterTime) + ")");
		
		SeekBar seekTimeOut = new SeekBar(context);
		LinearLayout.LayoutParams paramsTimeOut = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		seekTimeOut.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_equalizer_progress));
		seekTimeOut.setThumb(context.getResources().getDrawable(R.drawable.seekbar_equalizer_thumb));
		seekTimeOut.setPadding(Load.DISPLAY_MAIN_WIDTH/10, 0, Load.DISPLAY_MAIN_WIDTH/10, 0);
		// Progress 0 to 45 is offset by 5 to give a timeout of 5 to 50; the unit text shown next
		// to it comes from a string resource.
		seekTimeOut.setMax(45);
		// Converts the stored timeout back to a slider position, for example a timeout of 20 gives
		// progress 15.
		seekTimeOut.setProgress(Radio.RADIO_TIME_OUT - 5);
		seekTimeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
		   	public void onStartTrackingTouch(SeekBar seekBar){
		   	}
		   	
		   	@Override
		   	public void onStopTrackingTouch(SeekBar seekBar){
		   	}
		   	
		   	@Override
		   	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		   		// Progress 0 gives 5 and progress 45 gives 50; the check below catches only a
		   		// negative progress.
		   		int temp = 5 + progress;
		   		try	{
		   			if (temp < 5){
		   				Radio.RADIO_TIME_OUT = 5;
		   			}else{
		   				Radio.RADIO_TIME_OUT = temp;
		   			}
		   			if (txtItem3 != null) txtItem3.setText(context.getString(R.string.radioSettingTimeOut) + " (" + String.valueOf(Radio.RADIO_TIME_OUT) + " " + context.getString(R.string.contextMenuFolderSongFilterTime) + ")");
		   		}catch(Exception e){
		   		}
		   	}
		});		
		seekTimeOut.setLayoutParams(paramsTimeOut);
		
// ---------------   Stream MediaPlayer    ---------------------------------------------------------------------------------------
		
		txtItem4 = null;
		txtItem4 = newItemMenu("  " + context.getString(R.string.radioSettingIsStreamMediaPlayer));
		// When enabled, the row is bold and prefixed with a check mark; when disabled, it is plain
		// and prefixed with two spaces.
		if (Radio.isStreamMediaPlayer == true){
			txtItem4.setTypeface(Typeface.DEFAULT_BOLD);
			txtItem4.setText("\u2714 " + context.getString(R.string.radioSettingIsStreamMediaPlayer));
		}else{
			txtItem4.setTypeface(Typeface.DEFAULT);
			txtItem4.setText("  " + context.getString(R.string.radioSettingIsStreamMediaPlayer));
		}
		txtItem4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try	{
					// Flips the flag and commits it to preferences right away, unlike the three
					// sliders, which wait for save; the row is then redrawn from the new flag.
					changeStreamMediaPlayer();
				
					if (Radio.isStreamMediaPlayer == true){
						txtItem4.setTypeface(Typeface.DEFAULT_BOLD);
						txtItem4.setText("\u2714 " + context.getString(R.string.radioSettingIsStreamMediaPlayer));
					}else{
						txtItem4.setTypeface(Typeface.DEFAULT);
						txtItem4.setText("  " + context.getString(R.string.radioSettingIsStreamMediaPlayer));
					}
				}catch(Exception e){
				}catch(Error e){
				}
			}
		});
		
// ---------------   Path    ---------------------------------------------------------------------------------------
			
		TextView txtItem5 = newItemMenu(context.getString(R.string.radioSettingPath) + "\n" + Radio.RECORD_PATH);
		txtItem5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try	{
					// Any values already changed by the sliders stay in Radio but are not written
					// to preferences when this path is taken.
					path();
				}catch(Exception e){
				}catch(Error e){
				}
			}
		});
		
		// Rows are added top to bottom in this order, so the path and stream rows each sit between
		// separators and the save button comes last.
		layoutMain.addView(txtItem1);
		layoutMain.addView(seekCache);
		layoutMain.addView(txtItem2);
		layoutMain.addView(seekBuffer);
		layoutMain.addView(txtItem3);
		layoutMain.addView(seekTimeOut);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItem5);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtItem4);
		layoutMain.addView(newSeparator());
		layoutMain.addView(txtKey1);
	}
	
	/**
	 * Builds a black, bold, centred row whose top and bottom margins are half the standard text
	 * size in pixels.
	 */
	private TextView newItemMenu(String txt){
		TextView txtTEMP = new TextView(context);
		txtTEMP.setText(txt);
		txtTEMP.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
		txtTEMP.setTextColor(Color.BLACK);
		txtTEMP.setGravity(Gravity.CENTER);
		txtTEMP.setTypeface(Typeface.DEFAULT_BOLD);
		LinearLayout.LayoutParams paramsTEMP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTEMP.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
		txtTEMP.setLayoutParams(paramsTEMP);
		return txtTEMP;
	}
	
	/**
	 * Draws a 3-pixel-tall full-width rule with 5-pixel gaps above and below, used between groups
	 * of rows.
	 */
	private LinearLayout newSeparator(){
		LinearLayout temp = new LinearLayout(context);
		temp.setBackgroundResource(R.drawable.border_for_spector);
		LinearLayout.LayoutParams paramsTEMP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3);
		paramsTEMP.height = 3;
		paramsTEMP.setMargins(0, 5, 0, 5);
		temp.setLayoutParams(paramsTEMP);
		return temp;
	}
	
	/**
	 * Same height as newSeparator but with a solid dark grey fill and no margins, used only under
	 * the title.
	 */
	private LinearLayout newSeparatorTitle(){
		LinearLayout temp = new LinearLayout(context);
		temp.setBackgroundColor(Color.DKGRAY);
		LinearLayout.LayoutParams paramsTEMP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3);
		paramsTEMP.height = 3;
		temp.setLayoutParams(paramsTEMP);
		return temp;
	}
	
	/**
	 * Reads and writes the default shared preferences, the same store that save uses.
	 */
	private void changeStreamMediaPlayer(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
		Radio.isStreamMediaPlayer = !Radio.isStreamMediaPlayer;
		// Commit writes synchronously, so the new value is stored before the click handler
		// relabels the row.
		prefs.edit().putBoolean("isStreamMediaPlayer", Radio.isStreamMediaPlayer).commit();
	}
	
	/**
	 * Writes the three slider values under their own keys, each through its own editor and commit,
	 * and closes the dialog only after all three have been written.
	 */
	private void save (){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putInt("prefRadioSettingsCache", Radio.RADIO_CACHE).commit();
		prefs.edit().putInt("prefRadioSettingsBuffer", Radio.RADIO_BUFFER).commit();
		prefs.edit().putInt("prefRadioSettingsTimeOut", Radio.RADIO_TIME_OUT).commit();
		this.dismiss();
	}
	
	private void path (){	
		// Passes a null argument and the tag "radio" to the other dialog, then closes this one, so
		// the path row shown here is not refreshed on return.
		new DialogPlayListSendToNewFolder(context, null, false, "radio").show();
		this.dismiss();
	}
  	
}
