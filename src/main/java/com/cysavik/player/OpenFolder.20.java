package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.io.File;

public class OpenFolder extends Activity {

	// base
	private RelativeLayout mainLayout;
	private long timeToStart = (long) 0;

	// new menu finish row
	LinearLayout layoutLMenuMain;

	// search
	public static boolean IS_SEARCH = false;

	// -------------------------------- VOLUME
	// --------------------------------
	private AudioManager mAudioManager;
	// control volume status
	private boolean KEY_VOLUME_DOWN;
	private boolean KEY_VOLUME_UP_JOB_TRACK;
	private boolean KEY_VOLUME_UP_JOB_VOLUME;

	// control vars
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT = 55;
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP = 50;

	//control
	private ImageView imgButtPlay;
	
	//folder end row select menu
	private ScrollView scrollMenuSelectPlaylist;

	//src folder by key back
	public static boolean NO_BACK_JUST_EXIT = false;
	
	private static File BOOL_FOLDER_PARENT_UP = null;
	
	//menu
	Handler handlerMenu;
	Runnable runnableMenu;
	
	// MP MODE 1=FOLDER, 2=ROW
	public static int CODE_MP_FOLDER = 2;
	
	
	public void autoStatusPlayButton(){
		Load.setLog("PlayerDreams::OpenFldr", "autoStatusPlayButton");
		try{
			if (imgButtPlay != null) {
				try {
					// The button shows pause while playing and play otherwise. Running out of
					// memory while loading the drawable shows a toast instead.
					if(ServiceFolderPlayer.isPlay()){
						Load.setColorButton(this, R.drawable.butt_pause);
						imgButtPlay
						.setImageDrawable(getResources().getDrawable(R.drawable.butt_pause));
					}else{
						Load.setColorButton(this, R.drawable.butt_play);
						imgButtPlay
						.setImageDrawable(getResources().getDrawable(R.drawable.butt_play));						
					}
				} catch (OutOfMemoryError e) {
					Load.toatsOutOfMemory(this);
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Load.setLog("PlayerDreams::OpenFldr", "onKeyDown " + keyCode);
		try {
			// On key down the volume keys go to the default handling. The player-specific work is
			// done in onKeyUp.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					return super.onKeyDown(keyCode, event);
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					return super.onKeyDown(keyCode, event);
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back is handled in a fixed order: the playlist popup first, then the menu, then
				// search mode, then the parent folder, and only then leaving the screen.
				if(scrollMenuSelectPlaylist != null){
					//close up play list 
					closeEndMenuSelectPlaylist();
					return true;
				}else if(layoutLMenuMain != null){
					//close menu
					handlerMenu.removeCallbacks(runnableMenu);
					handlerMenu.post(runnableMenu);
					return true;
				}
				//search
				if(IS_SEARCH){
					try{
						IS_SEARCH = false;
						setLayoutActiveBody(1);
						return true;
					}catch(Throwable e){
						e.printStackTrace();
					}
				}else if(Load.prefOpenFolderUp){
					//folder parent
					if(BOOL_FOLDER_PARENT_UP != null){
						try{
							// Within 5000 ms after timeToStart is set to a non-zero time, back
							// does not go up a folder. A value of 0 means no wait applies.
							if(timeToStart == 0
									|| ((System.currentTimeMillis() - timeToStart) > 5 * 1000)){
									// Going up stops at the storage roots: parents whose path ends
									// in "storage", "mnt" or "storage/emulated" (compared in lower
									// case) are not opened, and back falls through to closing the
									// menu or leaving.
									if (NO_BACK_JUST_EXIT != true 
											& !BOOL_FOLDER_PARENT_UP.getAbsolutePath().toLowerCase().endsWith("storage")
											& !BOOL_FOLDER_PARENT_UP.getAbsolutePath().toLowerCase().endsWith("mnt")
											& !BOOL_FOLDER_PARENT_UP.getAbsolutePath().toLowerCase().endsWith("storage/emulated")
									    ) {
										newCurrentFolder(BOOL_FOLDER_PARENT_UP);
										return true;
									}
							}
						}catch(Throwable e){
							e.printStackTrace();
						}
					}
				}
			
				if(layoutLMenuMain != null){
					//close menu
					handlerMenu.removeCallbacks(runnableMenu);
					handlerMenu.post(runnableMenu);
					return true;
				}
				
				
			
				try {
					if (NO_BACK_JUST_EXIT != true) {
						// When NO_BACK_JUST_EXIT is set, the activity finishes without opening
						// Main.
						startActivity(new Intent(this, Main.class));
					}
					this.finish();	
				} catch (Exception e) {

				} catch (VerifyError e) {

				}
				return true;
			}
			// Other keys go to Load.keyCode. A true result consumes the key here.
			if (Load.keyCode(this, keyCode)) {
				return true;
			}
		} catch (Exception e) {

		}

		

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Load.setLog("PlayerDreams::OpenFldr", "onKeyUp " + keyCode);
		
		 try{ 
		 if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode ==
		KeyEvent.KEYCODE_VOLUME_DOWN) {
		  		 
			// Volume keys are always consumed on key up. With the track flag set they skip tracks
			// (down is previous, up is next). With the volume flag set they step the music stream
			// by one.
			autoVolume();
			KEY_VOLUME_DOWN = false; 
			 
			if (KEY_VOLUME_UP_JOB_TRACK) { 
				KEY_VOLUME_UP_JOB_TRACK = false;
			 
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { 
					ServiceFolderPlayer.createBackMPFolder(this, true);
				}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					ServiceFolderPlayer.createNextMPFolder(this, true); 
				}  
				return true; 
			} else if (KEY_VOLUME_UP_JOB_VOLUME) {
				KEY_VOLUME_UP_JOB_VOLUME = false;
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { 
					downVolume();
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { 
					upVolume();
				}
			 } 
			return true; 
		 } else if (keyCode == KeyEvent.KEYCODE_MENU) { 
			 try{ 
				 if(layoutLMenuMain == null){
					 openMenu();
				 }else{
					 //close
					 handlerMenu.removeCallbacks(runnableMenu);
					 handlerMenu.post(runnableMenu);
				 }
		
		 	}catch(Exception e){
		
		 	} 
		 } else if (keyCode == KeyEvent.KEYCODE_SEARCH) { 
			 try{ 
				 try {
						startActivity(new Intent(this, Search.class));
				
				} catch (AndroidRuntimeException e) {
				} catch (Exception e) {
				}
		 	}catch (VerifyError e){}
		} 
		  
		 }catch(Exception e){
		  
		 }
		 return super.onKeyUp(keyCode, event);
		 }

	private void downVolume() { 
		Load.setLog("PlayerDreams::OpenFldr", "downVolume");
		if (mAudioManager == null)
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume drops by one step and is never set below 0. Flag 0 asks for no system UI or
		// sound.
		int currentVolume =  mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
		if (currentVolume >= 0) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
					0);
		}
		autoVolume();
	}

	private void upVolume() {
		Load.setLog("PlayerDreams::OpenFldr", "upVolume");
		if (mAudioManager == null)
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = currentVolume + 1;
		// At the maximum volume nothing is set, so the volume never goes past getStreamMaxVolume.
		if (currentVolume <= maxVolume) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
					0);
		} 
		autoVolume();
	}

	// -----------------------------------------
	// menu
	// ---------------------------------------
	private void openMenu() {
		Load.setLog("PlayerDreams::OpenFldr", "openMenu");
		if(layoutLMenuMain != null){
			//close
			handlerMenu.removeCallbacks(runnableMenu);
			handlerMenu.post(runnableMenu);
			return;
		}
		
		try {

		if(handlerMenu == null){
			handlerMenu = new Handler();
		}
		
		if(runnableMenu == null){
			// A single close runnable is created and reused. It animates the menu out, removes it
			// and nulls layoutLMenuMain. The null is what the menu and back keys test to decide
			// between open and close.
			runnableMenu = new Runnable() {
				public void run() {
					Load.setLog("PlayerDreams::OpenFldr", "runnableMenu");
					try {
						if (mainLayout != null & layoutLMenuMain != null) {
							Animation anim = AnimationUtils.loadAnimation(
									getApplicationContext(),
									R.anim.menu_new_close);
							layoutLMenuMain
									.startAnimation(anim);
							mainLayout
									.removeView(layoutLMenuMain);
							layoutLMenuMain = null;
						}
					} catch (Exception e) {
					} catch (VerifyError e) {
					}
				}
			};
		}

		layoutLMenuMain = new LinearLayout(this);
		layoutLMenuMain.setId(OpenFolder.getNextId());
		layoutLMenuMain.setOrientation(LinearLayout.HORIZONTAL);
		layoutLMenuMain.setGravity(Gravity.CENTER_HORIZONTAL);

		if (Load.prefTheme == 0) {
			layoutLMenuMain
					.setBackgroundResource(R.drawable.border_for_menu2);
		} else {
			layoutLMenuMain.setBackgroundColor(Load.prefColorFormForWhitePanel);
		}

		// The panel spans the full width at the bottom and is 55 + 50 = 105 px high.
		RelativeLayout.LayoutParams layoutParamsLPanelMenuMain = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(SCREEN_LAYOUT_BOTTOM_HEIGHT + SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP));
		layoutParamsLPanelMenuMain.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		layoutParamsLPanelMenuMain.height = (SCREEN_LAYOUT_BOTTOM_HEIGHT + SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP);
		layoutLMenuMain.setLayoutParams(layoutParamsLPanelMenuMain);
		// The menu stays invisible until it is attached and its open animation starts.
		layoutLMenuMain.setVisibility(View.INVISIBLE);

		
		//push for preferences
		ImageView imgForMenu = getImgForMenu(this);
		imgForMenu.setId(OpenFolder.getNextId());
		
		Load.setColorButton(this, R.drawable.menu_preferences);
		imgForMenu
				.setImageDrawable(getResources().getDrawable(R.drawable.menu_preferences));
		TextView txtForMenu = getTextForMenu(this);
		txtForMenu.setId(OpenFolder.getNextId());
		txtForMenu.setText(getString(R.string.PreferencesTopPref)); 
		final Context fContext = this;
		LinearLayout layoutForMenu = getLayoutForMenu(this);
		layoutForMenu.setId(OpenFolder.getNextId());
		layoutForMenu.addView(imgForMenu);
		layoutForMenu.addView(txtForMenu);
		layoutForMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					startActivity(new Intent(fContext
							, Preferences.class));
					handlerMenu.removeCallbacks(runnableMenu);
					handlerMenu.post(runnableMenu);
				} catch (Exception e) {
				} catch (VerifyError e) {
				}
			}
		});
		
		
		
		//push for radio
		ImageView imgForMenuRadio = getImgForMenu(this);
		imgForMenuRadio.setId(OpenFolder.getNextId());
		
		Load.setColorButton(this, R.drawable.butt_top_radio);
		imgForMenuRadio
				.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_radio));
		TextView txtForMenuRadio = getTextForMenu(this);
		txtForMenuRadio.setId(OpenFolder.getNextId());
		txtForMenuRadio.setText(getString(R.string.radioTitle)); 
		LinearLayout layoutForMenuRadio = getLayoutForMenu(this);
		layoutForMenuRadio.setId(OpenFolder.getNextId());
		layoutForMenuRadio.addView(imgForMenuRadio);
		layoutForMenuRadio.addView(txtForMenuRadio);
		layoutForMenuRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					startActivity(new Intent(fContext , Radio.class));
					
					handlerMenu.removeCallbacks(runnableMenu);
					handlerMenu.post(runnableMenu);
				} catch (Exception e) {
				} catch (VerifyError e) {
				}
			}
		});
		 
		
		//equalizer
		ImageView imgForMenuEqualizer = getImgForMenu(this);
		imgForMenuEqualizer.setId(OpenFolder.getNextId());
		
		Load.setColorButton(this, R.drawable.butt_top_equalizer);
		imgForMenuEqualizer
				.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_equalizer));
		TextView txtForMenuEqualizer = getTextForMenu(this);
		txtForMenuEqualizer.setId(OpenFolder.getNextId());
		txtForMenuEqualizer.setText(getString(R.string.equalizerTitle)); 
		LinearLayout layoutForMenuEqualizer = getLayoutForMenu(this);
		layoutForMenuEqualizer.setId(OpenFolder.getNextId());
		layoutForMenuEqualizer.addView(imgForMenuEqualizer);
		layoutForMenuEqualizer.addView(txtForMenuEqualizer);
		layoutForMenuEqualizer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					openPreferencesEqualizerDlg();
					
					handlerMenu.removeCallbacks(runnableMenu);
					handlerMenu.post(runnableMenu);
				} catch (Exception e) {
				} catch (VerifyError e) {
				}
			}
		});
		layoutForMenuEqualizer.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				startActivity(new Intent(fContext , PreferencesEqualizer.class));
				
				handlerMenu.removeCallbacks(runnableMenu);
				handlerMenu.post(runnableMenu);
				// Returning false leaves the long press unconsumed, so the click handler can run
				// afterwards as well.
				return false;
			}
		});
		
		//exit
		ImageView imgForMenu3 = getImgForMenu(this);
		imgForMenu3.setId(OpenFolder.getNextId());
		
		Load.setColorButton(this, R.drawable.butt_top_power);
		imgForMenu3
				.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_power));
		TextView txtForMenu3 = getTextForMenu(this);
		txtForMenu3.setId(OpenFolder.getNextId());
		txtForMenu3.setText(getString(R.string.dialogPowerFullExit)); 
		LinearLayout layoutForMenu3 = getLayoutForMenu(this);
		layoutForMenu3.setId(OpenFolder.getNextId());
		layoutForMenu3.addView(imgForMenu3);
		layoutForMenu3.addView(txtForMenu3);
		layoutForMenu3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					fullExit();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
		
		// The display order is radio, preferences, equalizer, exit, which differs from the order
		// the items are built in.
		layoutLMenuMain.addView(layoutForMenuRadio);
		layoutLMenuMain.addView(layoutForMenu);

		
		
		layoutLMenuMain.addView(layoutForMenuEqualizer);
		layoutLMenuMain.addView(layoutForMenu3);

		
		
		mainLayout.removeView(layoutLMenuMain);
		mainLayout.addView(layoutLMenuMain);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.menu_new_open);
		layoutLMenuMain.setVisibility(View.VISIBLE);
		layoutLMenuMain.startAnimation(anim);
		layoutLMenuMain.setVisibility(View.VISIBLE);
		
		 
		handlerMenu.removeCallbacks(runnableMenu);
		// The menu closes itself after 10 seconds. Removing callbacks first keeps only one close
		// pending.
		handlerMenu.postDelayed(runnableMenu, 10 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		}
	}

	private TextView getTextForMenu(Context ctx) {
		Load.setLog("PlayerDreams::OpenFldr", "getTextForMenu");
		TextView textView = new TextView(ctx);
		textView.setTextColor(Load.prefFontColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(Load.TEXT_STANDART_DOWN2_PX));
 
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, // width
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return textView;
	}

	private ImageView getImgForMenu(Context ctx) {
		Load.setLog("PlayerDreams::OpenFldr", "getImgForMenu");
		ImageView imgForMenu = new ImageView(this);
		LinearLayout.LayoutParams textViewSizeNSLevel = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, // width
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The icon height is 55% of the panel height in integer math: 105 * 55 / 100 = 57 px.
		textViewSizeNSLevel.height = (SCREEN_LAYOUT_BOTTOM_HEIGHT + SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP) * 55
		/ 100;
		imgForMenu.setLayoutParams(textViewSizeNSLevel);
		return imgForMenu;
	}

	private LinearLayout getLayoutForMenu(Context ctx) {
		Load.setLog("PlayerDreams::OpenFldr", "getLayoutForMenu");
		LinearLayout layoutForMenu = new LinearLayout(this);
		layoutForMenu
				.setOrientation(LinearLayout.VERTICAL);
		layoutForMenu.setGravity(Gravity.CENTER);

		// params width
		LinearLayout.LayoutParams textViewSizeNSLevel = new LinearLayout.LayoutParams(
				(Load.DISPLAY_MAIN_WIDTH / 4), // width
				(SCREEN_LAYOUT_BOTTOM_HEIGHT + SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP));
		// Each item is a quarter of the display width, so the four items fill one row.
		textViewSizeNSLevel.width = (Load.DISPLAY_MAIN_WIDTH / 4);
		layoutForMenu.setLayoutParams(textViewSizeNSLevel);
		return layoutForMenu;
	}

	private void fullExit() {
		try {
			// This ends the whole process at once, without finishing activities.
			System.exit(0);

		} catch (Exception e) {
		}
	}

	// open dialog equalizer
	private void openPreferencesEqualizerDlg() {
		Load.setLog("PlayerDreams::OpenFldr", "openPreferencesEqualizerDlg");
		try {
			DialogEqualizer dialog = new DialogEqualizer(this);
			dialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
	public static void cancelNotification(Context ctx, boolean isCanel) {
		Load.setLog("PlayerDreams::OpenFldr", "cancelNotification");
		Load.cancelNotificationUnRow(ctx, ServiceFolderPlayer.iService, isCanel);
	}
	
	public static void updateNotification(Context ctx) {
		Load.setLog("PlayerDreams::OpenFldr", "updateNotification");
		try {
			// Nothing is built when notifications are turned off. Any exception cancels the
			// notification.
			if (Load.prefNotificationOnOff) {
				updateNotificationProf(ctx);
			}
		} catch (Exception e) {
			// cancel
			cancelNotification(ctx, true);
			e.printStackTrace();
		}
	};
	
	public static void updateNotificationProf(Context ctx) {
		Load.setLog("PlayerDreams::OpenFldr", "updateNotificationProf");
		try {
			
		
		// Starting from empty strings keeps the length test below valid when no row matches.
		String nameOrCache = "";
		String year = "";
		// The value -1 means no row matched, and the picture update is then skipped.
		int pozition = -1;
		if (CODE_MP_FOLDER == 1) {
			boolean isContinue = true;
			// The scan stops at the end of the list or at the first row whose path equals the
			// playing path, ignoring case.
			for (int i = 0; isContinue == true; i++) {
				if (i >= ServiceFolderPlayer.rowFolder.size() || ServiceFolderPlayer.rowFolder == null
						|| ServiceFolderPlayer.rowFolder.size() <= i) {
					isContinue = false;
				} else if (ServiceFolderPlayer.rowFolder.get(i)
						.getAbsolutePath()
						.equalsIgnoreCase(
								ServiceFolderPlayer.absolutePathForPlay)) {
					// name album for error
					nameOrCache = ServiceFolderPlayer.rowFolder.get(i).getName();
					isContinue = false;
					pozition = i;
				}
			}
		} else if (CODE_MP_FOLDER == 2) {
			boolean isContinue = true;
			for (int i = 0; isContinue == true; i++) {
				if (i >= ServiceFolderPlayer.rowSong.size() || ServiceFolderPlayer.rowSong == null
						|| ServiceFolderPlayer.rowSong.size() <= i) {
					isContinue = false;
				} else if (ServiceFolderPlayer.rowSong.get(i)
						.getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
					// name album for error
					if (ServiceFolderPlayer.rowSong.get(i).getName() != null){
						nameOrCache = ServiceFolderPlayer.rowSong.get(i).getName();
					}
					// year takes the row's file name and is passed as the second text of the
					// notification.
					year = ServiceFolderPlayer.rowSong.get(i).getFileName();
					isContinue = false;
					pozition = i;
				}
			}
		} else { 
			// Any mode other than 1 or 2 cancels the notification. Both texts stay empty, so
			// nothing is updated after this.
			cancelNotification(ctx, true); 
		}
		// The notification is updated only when the matched row gave a name or a file name.
		if (nameOrCache.length() > 0 | year.length() > 0) {
			Load.updateNotificationProfUnRow(ctx, nameOrCache, year);
			
			//cache update set
			String pressName = "";
			if (Load.notificationView != null) {
				if (pozition >= 0){
					
						if (CODE_MP_FOLDER == 1) {
							if (ServiceFolderPlayer.rowFolder != null
									&& ServiceFolderPlayer.rowFolder.size() > 0
									&& pozition < ServiceFolderPlayer.rowFolder.size()
									&& ServiceFolderPlayer.rowFolder
											.get(pozition).getCache()
											.equals("") != true) {
								pressName = ServiceFolderPlayer.rowFolder
										.get(pozition).getCache();
							}
						} else if (CODE_MP_FOLDER == 2) {
							try{
							if (ServiceFolderPlayer.rowSong != null
									&& ServiceFolderPlayer.rowSong.size() > 0
									&& pozition < ServiceFolderPlayer.rowSong.size()) {
								// A small cache file that exists on disk is used first. Otherwise
								// the row's own cache string is used when it is not empty.
								File file = new File(Load
										.getCacheSmallForAbsolutePuth(ServiceFolderPlayer.rowSong
												.get(pozition).getAbsolutePath()));
								if (file.exists()) {
									pressName = Load
											.getCacheSmallForAbsolutePuth(ServiceFolderPlayer.rowSong
													.get(pozition)
													.getAbsolutePath());

								} else if (ServiceFolderPlayer.rowSong.get(
										pozition).getCache().equals("") != true) {
									pressName = ServiceFolderPlayer.rowSong
											.get(pozition).getCache();
								}
							}
							}catch(Exception e){
								
							}catch(OutOfMemoryError e){
								
							}
						}
						
						// This is called even when no picture path was found, in which case
						// pressName is empty.
						Load.updateNotificationProfViewUnRow(ctx, pressName, null, ServiceFolderPlayer.iService);
					}
			}
		}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
}
