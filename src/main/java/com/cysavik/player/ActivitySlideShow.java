/*
 * Runs a full-screen slideshow over the files in ActivitySlideShowPath.rowPhotoSmall, showing each
 * image as a floating window added through the WindowManager instead of as a child of the content
 * view. The two ImageViews img1 and img2 take turns. setLoadNewImg picks the next index, and
 * getNewImageView decodes and sizes a bitmap and stores its window parameters in pimg1 or pimg2.
 * startAnimation then adds the new view, fades the old one out through endAlpha, and runs an
 * optional slide-in (startAlpha) followed by a timed drift (moveSlide). When the drift deadline
 * passes, moveSlide calls setLoadNewImg again, so the show is a chain of Handler callbacks rather
 * than a loop. A long press or the menu key cancels the pending callbacks and opens DialogMenu,
 * whose choices are saved to the default SharedPreferences.
 */
package com.cysavik.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.Random;

public class ActivitySlideShow extends Activity{	
	/**
	 * Shorthands for the layout size constants used by the root layout and by the dialog's
	 * layouts.
	 */
	public static final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	public static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * Cached slideshow preferences, reloaded in setNewItemSlideShowStart and flipped by
	 * DialogMenu; being static, they are shared by every instance of this activity.
	 */
	private static boolean prefSlideshowAnimationMove = true;
	private static boolean prefSlideshowAnimationPerehod = true;
	private static boolean prefSlideshowRandomNextPosition = true;
	/**
	 * How long one image drifts, in milliseconds; the dialog's seek bar sets it in whole seconds
	 * from 1 to 15.
	 */
	private static int prefSlideshowTimeToMoveMSec = 5000;
	/**
	 * Delay between drift ticks: 100 ms up to 5000 ms, 130 above 5000 and 180 above 10000. For
	 * example, 8000 ms gives 130 ms, or about 61 one-pixel steps per image.
	 */
	int prefSlideshowTimeToMoveMSecRefresh;
	private static SharedPreferences preferences;
	
	public static int DB_POSITION;
	/**
	 * Set in onStop: true when the activity stops without finishing, false when it is finishing.
	 */
	public static boolean isChengeMode = false;
	
	ImageView img1;
	ImageView img2;
	ImageView  imgTmp;
	static double mmHieght;
	static double mmWidth;
	static double countPixelInMm;
	/**
	 * Root view of the activity; the error paths call setContentView with it again.
	 */
	private static RelativeLayout layoutMain;
	int  	iSize = 160;	
	/**
	 * 0 until the first image is placed, then 1 while img1 holds the current image and 2 while
	 * img2 does; 3 - showImg swaps 1 and 2 so a failed slot is reused on the retry.
	 */
	int 	showImg = 0;
	/**
	 * Counts images whose animation started; setLoadNewImg resets it once it reaches the list size
	 * minus two.
	 */
	int 	slideShowCounter = 0;
	boolean boolZoomSlideShow = false;
	long  	timeMove = 0;
	float 	fZoom = 1;
	int 	startAlphaCount = 0;
	int 	iZoom = 1;
	/**
	 * Drift direction per tick, +1 or -1 pixel on each axis, chosen in moveSlideStart.
	 */
	int 	iShowX = 1;
	int 	iShowY = 1;
	int 	longZoom = 0;
	/**
	 * Each Handler and Runnable pair drives one repeating chain: Zoom is the drift, New the first
	 * load, Alpha the slide-in and AlphaEnd the fade-out. The Runnable field holds the last one
	 * posted so that onClick, openMenu and onStop can cancel it.
	 */
	Handler hSlideShowZoom;
	Runnable rSlideShowZoom;
	Handler hSlideShowNew;
	Runnable rSlideShowNew;
	Handler hSlideShowAlpha;
	Runnable rSlideShowAlpha;
	Handler hSlideShowAlphaEnd;
	Runnable rSlideShowAlphaEnd;
	Random	rnd = new Random();
	int nextPosition = 0;
	int nowPosition = 0;
	/**
	 * Counts consecutive failures. Retries stop at 150 (75 on the decode-failure path), and the
	 * count is reset to 0 when a fade-out completes.
	 */
	int errorCount = 0;
	/**
	 * While true, setLoadNewImg returns at once, so no pending callback can start a new image
	 * under the dialog.
	 */
	boolean isShowMenu = false;
	
	/**
	 * Window parameters for the floating views. getNewImageView creates them, the animations
	 * change them in place, and updateViewLayout applies each change.
	 */
	WindowManager.LayoutParams pimg1;
	WindowManager.LayoutParams pimg2;
	int tmpShowX; 
	int tmpShowY;
	
	/**
	 * Counter behind getNextID; because it is pre-incremented, the first id handed out is 101.
	 */
	public static int ID_AUTO_NEXT = 100;
	public static String DB_DOMEN="";
	
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any Throwable from Load.setPreferencesDM is printed and ignored, so resuming does
			// not fail on it.
			Load.setPreferencesDM(this,getWindowManager().getDefaultDisplay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			// An orientation mode of 2 requests portrait, 1 requests landscape, and any other
			// value follows the sensor.
			if(Load.prefOrientationMode == 2){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if(Load.prefOrientationMode == 1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Makes the volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setFlagForWindowFullScreen(true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// The value -1 means no slideshow is in progress; onStop sets it when the activity
		// finishes. Any other value is kept, so an instance started again after one that stopped
		// without finishing resumes at the last stored position.
		if(ActivitySlideShowPath.DB_POSITION_START_FOR_SLIDSHOW == -1){
			Intent intent = getIntent();
			try {
				// getIntExtra falls back to 0 when the extra is missing, and the catch also uses
				// 0.
				ActivitySlideShowPath.DB_POSITION_START_FOR_SLIDSHOW = intent.getIntExtra("db_position_start", 0);
			} catch (Exception e) {
				ActivitySlideShowPath.DB_POSITION_START_FOR_SLIDSHOW = 0;
			} catch (OutOfMemoryError e) {
			}
			try {
				DB_DOMEN = intent.getStringExtra("db_domen");
			} catch (Exception e) {
				DB_DOMEN = "";
			}
		}
		Load.startGC();
	}
	
	/**
	 * Hands out increasing view ids from a static counter shared by every instance.
	 */
	public static int getNextID(){
		ID_AUTO_NEXT++;
		return ID_AUTO_NEXT;
	}
	
	private void setFlagForWindowFullScreen(boolean b){
		if(b){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Builds the black root layout and its touch handling, installs it as the content view, and
	 * queues the first image load.
	 */
	private void setLayout(){
		//Main
		layoutMain = new RelativeLayout(this);
		layoutMain.setId(getNextID());
		layoutMain.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams pMain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutMain.setLayoutParams(pMain);
		// A tap cancels all four chains, removes both floating views and loads the next image at
		// once, which skips the rest of the current image's time.
		layoutMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(hSlideShowZoom != null){
						hSlideShowZoom.removeCallbacks(rSlideShowZoom);
					}
				} catch (Exception e) {
				}
				try {
					if(hSlideShowNew != null){
						hSlideShowNew.removeCallbacks(rSlideShowNew);
					}
				} catch (Exception e) {
				}
				try {
					if(hSlideShowAlpha != null){
						hSlideShowAlpha.removeCallbacks(rSlideShowAlpha);
					}
				} catch (Exception e) {
				}
				try {
					if(hSlideShowAlphaEnd != null){
						hSlideShowAlphaEnd.removeCallbacks(rSlideShowAlphaEnd);
					}
				} catch (Exception e) {
				}
				try {
					if(img1 != null){
						 ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);
					}
				} catch (Exception e) {
				}
				try {
					if(img2 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);
					}
				} catch (Exception e) {
				}
				try {setLoadNewImg();} catch (Exception e) {}
			}
		});
		// Returning false leaves the long press unconsumed, so the framework may also deliver a
		// click on release; that click's setLoadNewImg then returns early because openMenu has
		// already set isShowMenu.
		layoutMain.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				boolean b = false; 
				try {
					openMenu();
				} catch (Exception e) {
				}
				return b;
			}
		});
		// Must run before setContentView, because createUIPhotoSmall adds its strip to layoutMain.
		createUIPhotoSmall();
		setContentView(layoutMain);
		if (hSlideShowNew == null) {
			hSlideShowNew = new Handler();
		}
		if (rSlideShowNew == null) {
			rSlideShowNew = new Runnable(){
				@Override
				public void run() {
					try {setNewItemSlideShowStart();} catch (Exception e) {}
				}
			};
		}
		// The first load is posted rather than called directly, so it runs on a later turn of the
		// main looper, after onStart has returned.
		hSlideShowNew.removeCallbacks(rSlideShowNew);
		hSlideShowNew.post(rSlideShowNew);
		// Nulling both fields leaves the posted Runnable queued, but the null checks in onClick,
		// openMenu and onStop then skip it.
		hSlideShowNew = null;
		rSlideShowNew = null;
	}

	/**
	 * Adds a bordered, full-width strip at the bottom of layoutMain and sizes iSize from the
	 * display width: a third of it up to 480 pixels, otherwise a fifth (480 gives 160 and 720
	 * gives 144).
	 */
	private void createUIPhotoSmall(){
		LinearLayout layoutMini = new LinearLayout(this);
		layoutMini.setId(getNextID());
		layoutMini.setBackgroundResource(R.drawable.border_for_button);
		RelativeLayout.LayoutParams pMini = new RelativeLayout.LayoutParams(FP,WC);
		pMini.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		pMini.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		layoutMini.setLayoutParams(pMini);
		try{
			layoutMain.removeView(layoutMini);
			layoutMain.addView(layoutMini);
		}catch(Exception e){
		}catch(OutOfMemoryError e){
		}
		if(Load.DISPLAY_MAIN_WIDTH <= 480){
			iSize = Load.DISPLAY_MAIN_WIDTH/3;
		}else{
			iSize = Load.DISPLAY_MAIN_WIDTH/5;
		}
	}
	
	/**
	 * Rereads the four preferences each time the layout is built, derives the tick delay with the
	 * same thresholds as the seek bar, and creates fresh, unattached img1 and img2 before the
	 * first load.
	 */
	private void setNewItemSlideShowStart() {
		prefSlideshowAnimationMove = preferences.getBoolean("prefSlideshowAnimationMove", true);
		prefSlideshowAnimationPerehod = preferences.getBoolean("prefSlideshowAnimationPerehod", true);
		prefSlideshowRandomNextPosition = preferences.getBoolean("prefSlideshowRandomNextPosition", true);
		prefSlideshowTimeToMoveMSec = preferences.getInt("prefSlideshowTimeToMoveMSec", 5000);
		prefSlideshowTimeToMoveMSecRefresh = 100;
		if(prefSlideshowTimeToMoveMSec > 5000){
			prefSlideshowTimeToMoveMSecRefresh = 130;
		}
		if(prefSlideshowTimeToMoveMSec > 10000){
			prefSlideshowTimeToMoveMSecRefresh = 180;
		}
		img1 = new ImageView(this);
		img1.setId(getNextID());
		img2 = new ImageView(this);
		img2.setId(getNextID());
		setLoadNewImg();
	}
	
	/**
	 * The argument b is true when img2 is the incoming view. This method adds that view to the
	 * window, starts fading the other view, and then runs either the slide-in or the drift.
	 */
	private void startAnimation(boolean b){
		try {
			if(b){//img2
				// When the view or its parameters are missing, the slot is swapped back and the
				// load is retried until errorCount reaches 150.
				if(img2 == null | pimg2 == null){
					errorCount++;
					showImg = 3 - showImg;
					if(errorCount < 150){
						 setLoadNewImg();
					}
					return;
				}else{
					((WindowManager)getSystemService(WINDOW_SERVICE)).addView(img2, pimg2);
				}
			}else{//img1
				if(img1 == null | pimg1 == null){
					errorCount++;
					showImg = 3 - showImg;
					if(errorCount < 150){
						 setLoadNewImg();
					}
					return;
				}else{
					((WindowManager)getSystemService(WINDOW_SERVICE)).addView(img1, pimg1);
				}
			}
			
			// endAlpha(true, ...) fades img1 and endAlpha(false, ...) fades img2, so the outgoing
			// image fades while the new one appears.
			endAlpha(b, 1f);
			// Reset so that the slide-in counts its steps from 1.
			startAlphaCount = 0;
			if(prefSlideshowAnimationPerehod){
				// The random value from 0 to 99 selects the slide-in type inside startAlpha.
				startAlpha(b, rnd.nextInt(100));	
			}else{
				moveSlideStart(b);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			errorCount++;
			showImg = 3 - showImg;
			if(errorCount < 150){
			     setLoadNewImg();
			}
			return;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			errorCount++;
			showImg = 3 - showImg;
			if(errorCount < 150){
				 setLoadNewImg();
			}
			return;
		}
		// Reached only when the new view was added without an error.
		slideShowCounter++;
	}
	
	// slides the new image in from a screen edge in up to 10 steps, then starts the slow move
	private void startAlpha(final boolean boolImg, final int randomAnimTipe){
		try {
			// Calls 1 to 9 move the view; the 10th call, or a call with a missing view or
			// parameters, hands over to the drift.
			startAlphaCount++;
			if(boolImg){ //img2
				if(img2 == null | pimg2 == null){
					startAlphaCount = 10;
				}
			}else{//img1
				if(img1 == null | pimg1 == null){
					startAlphaCount = 10;
				}
			}
			if(startAlphaCount >= 10){
				moveSlideStart(boolImg);
				return;
			}
			
			// Values below 45 skip the slide (45 percent of cases). From 45 to 59 the view slides
			// in from the right, 60 to 74 from the bottom, 75 to 84 from the top, and 85 to 99
			// from the left.
			if(randomAnimTipe < 45){
				moveSlideStart(boolImg);
				return;
			}
			
			// This applies only when img2 is incoming: its alpha jumps to 1, or pimg1's does if
			// pimg2 is already at 1. An incoming img1 keeps the alpha 0 set in getNewImageView and
			// gains opacity only in moveSlide.
			float dAlpha = 1;
			if(boolImg){
				if(pimg2.alpha < 1f){
					pimg2.alpha = dAlpha;	
				}else if(pimg1.alpha < 1f){
					pimg1.alpha = dAlpha;	
				}
			}
			
			if(randomAnimTipe < 60){//x
				if(boolImg){
					// Step 1 shifts the view right by nine tenths of the width, and steps 2 to 9
					// move it back one tenth each. With a 720-pixel width that is +648 then 8 ×
					// -72, so the view ends 72 pixels right of its computed position.
					if(startAlphaCount == 1){
						pimg2.x += Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
					}else{
						pimg2.x -= Load.DISPLAY_MAIN_WIDTH/10;
					}
					if(img2 != null & pimg2 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img2, pimg2);
					}
				}else{
					if(startAlphaCount == 1){
						pimg1.x += Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
					}else{
						pimg1.x -= Load.DISPLAY_MAIN_WIDTH/10;
					}
					if(img1 != null & pimg1 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img1, pimg1);
					}
				}
			}else if(randomAnimTipe < 75){//y
				if(boolImg){
					// The same nine-tenths jump and tenth-sized steps as the horizontal case,
					// applied downward and then upward, so the view ends one tenth of the height
					// below its computed position.
					if(startAlphaCount == 1){
						pimg2.y += Load.DISPLAY_MAIN_HEIGHT - (Load.DISPLAY_MAIN_HEIGHT/10);
					}else{
						pimg2.y -= (Load.DISPLAY_MAIN_HEIGHT/10);
					}
					if(img2 != null & pimg2 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img2, pimg2);
					}
				}else{
					if(startAlphaCount == 1){
						pimg1.y += (Load.DISPLAY_MAIN_HEIGHT - (Load.DISPLAY_MAIN_HEIGHT/10));
					}else{
						pimg1.y -= (Load.DISPLAY_MAIN_HEIGHT/10);
					}
					if(img1 != null & pimg1 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img1, pimg1);
					}
				}
			}else if(randomAnimTipe < 85){//y
				if(boolImg){
					// The mirror of the previous case: the view starts nine tenths of the height
					// above and ends one tenth above its computed position.
					if(startAlphaCount == 1){
						pimg2.y -= (Load.DISPLAY_MAIN_HEIGHT - (Load.DISPLAY_MAIN_HEIGHT/10));
					}else{
						pimg2.y += (Load.DISPLAY_MAIN_HEIGHT/10);
					}
					if(img2 != null & pimg2 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img2, pimg2);
					}
				}else{
					if(startAlphaCount == 1){
						pimg1.y -= (Load.DISPLAY_MAIN_HEIGHT - (Load.DISPLAY_MAIN_HEIGHT/10));
					}else{
						pimg1.y += (Load.DISPLAY_MAIN_HEIGHT/10);
					}
					
					if(img1 != null & pimg1 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img1, pimg1);
					}
				}
			}else{//x
				if(boolImg){
					if(startAlphaCount == 1){//-=
						// The mirror of the first horizontal case: the view starts nine tenths of
						// the width to the left and ends one tenth left of its computed position.
						pimg2.x -= (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
					}else{//+= 
						pimg2.x += (Load.DISPLAY_MAIN_WIDTH/10);
					}
					if(img2 != null & pimg2 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img2, pimg2);
					}
				}else{
					if(startAlphaCount == 1){
						pimg1.x -= (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
					}else{
						pimg1.x += (Load.DISPLAY_MAIN_WIDTH/10);
					}
					if(img1 != null & pimg1 != null){
						((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img1, pimg1);
					}
				}
			}
			
			
			
			if (hSlideShowAlpha == null) {
				hSlideShowAlpha = new Handler();
			}
			// Removing the previous step before posting the next keeps at most one slide step
			// pending. At 50 ms per step, a full slide-in takes about 450 ms.
			try { hSlideShowAlpha.removeCallbacks(rSlideShowAlpha); } catch (Exception e) {}
			rSlideShowAlpha = new Runnable() {
				@Override
				public void run() {
					try {
						startAlpha(boolImg, randomAnimTipe);
					} catch (Exception e) {}
				}
			};
			hSlideShowAlpha.postDelayed(rSlideShowAlpha, 50);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Reached only after an exception or out-of-memory error in the slide-in, so the drift
		// still starts.
		moveSlideStart(boolImg);
	}
	
	// fades out the previous image step by step and removes it from the window when invisible
	private void endAlpha(final boolean boolImg, final float ffAlphaTmp){
		// Each call lowers alpha by 0.1. Starting from 1f it takes about ten calls, 100 ms apart,
		// before the value drops below zero.
		final float ffAlpha = ffAlphaTmp - 0.1f;
		// Once the fade is complete, the outgoing view is removed: img1 when img2 is incoming, and
		// img2 otherwise. If removal throws, the content view is set again.
		if(ffAlpha < 0){
			try {
				if(boolImg){
					((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);
				}else{
					((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);
				}
			} catch (Exception e) {
				try {setContentView(layoutMain);} catch (Exception e1) {} catch (OutOfMemoryError e1) {}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			try{
				// A completed fade marks a successful change of image, so the failure count starts
				// over.
				errorCount = 0;
			}catch(Exception e){
				e.printStackTrace();
				try {
					if(boolImg){
						((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);
					}else{
						((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);
					}
				} catch (Exception e1) {
					try {setContentView(layoutMain);} catch (Exception e2) {} catch (OutOfMemoryError e2) {}
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
				}
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				try {
					if(boolImg){
						((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);
					}else{
						((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
				}
			}
			return;
		}
		try {
			if(boolImg){
				// A view without window parameters, such as the fresh img2 created before the
				// first image, is only removed. WindowManager.removeView throws for a view that
				// was never added, which leads to setContentView(layoutMain).
				if(img1 != null & pimg1 == null){
					try {
						((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);
					} catch (Exception e) {
						try {setContentView(layoutMain);} catch (Exception e1) {} catch (OutOfMemoryError e1) {}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					return;
				}
				if(img1 == null){
					return;
				}
				// The lowered alpha is stored in the shared parameters and then pushed to the
				// window.
				pimg1.alpha = ffAlpha;
				if(img1 != null & pimg1 != null){
					((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img1, pimg1);
				}
			}else{
				if(img2 != null & pimg2 == null){
					try {
						((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);
					} catch (Exception e) {
						try {setContentView(layoutMain);} catch (Exception e1) {} catch (OutOfMemoryError e1) {}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					return;
				}
				if(img2 == null){
					return;
				}
				pimg2.alpha = ffAlpha;
				if(img2 != null & pimg2 != null){
					((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img2, pimg2);
				}
			}
			if (hSlideShowAlphaEnd == null) {hSlideShowAlphaEnd = new Handler();}
			try { hSlideShowAlphaEnd.removeCallbacks(rSlideShowAlphaEnd); } catch (Exception e) {}
			rSlideShowAlphaEnd = new Runnable() {
				@Override
				public void run() {
					try {endAlpha(boolImg, ffAlpha);} catch (Exception e) {}
				}
			};
			// Schedules the next fade step with the lowered alpha, replacing any pending step so
			// only one fade runs at a time.
			hSlideShowAlphaEnd.postDelayed(rSlideShowAlphaEnd, 100);
		} catch (Exception e) {
			try{
				e.printStackTrace();
				if(!boolImg){
					try {
						((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);
					} catch (Exception e1) {
						e1.printStackTrace();
					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
					}
					return;
				}
				try {
					((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);
					return;
				} catch (Exception e1) {
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
					return;
				}
				try {setContentView(layoutMain);} catch (Exception e1) {} catch (OutOfMemoryError e1) {}
			}catch(Exception e1){
				e1.printStackTrace();
			}catch(OutOfMemoryError e1){
				e1.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			try{
				e.printStackTrace();
				try {
					if(boolImg){
						 ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);
					}else{
						 ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);
					}
				} catch (Exception e1) {
					try {setContentView(layoutMain);} catch (Exception e2) {} catch (OutOfMemoryError e2) {}
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
				}
			}catch(Exception e1){
				e1.printStackTrace();
			}catch(OutOfMemoryError e1){
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Picks a deadline of now plus the drift time, and a random +1 or -1 for each direction with
	 * even odds (nextInt(200) < 100), then starts the tick loop.
	 */
	private void moveSlideStart (final boolean boolImg){
		try {
			rSlideShowZoom = null;
			final long lEnd = System.currentTimeMillis() + prefSlideshowTimeToMoveMSec;
			if(rnd.nextInt(200) < 100){iZoom = 1;}else{iZoom = -1;}
			if(rnd.nextInt(200) < 100){iShowX = 1;} else {iShowX = -1;}
			if(rnd.nextInt(200) < 100){iShowY = 1;} else {iShowY = -1;}
			moveSlide(boolImg, lEnd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each tick moves the view one pixel on each axis (when movement is enabled) and raises alpha
	 * by 0.05 up to 1, which takes 20 ticks from 0. With 5000 ms and 100 ms ticks, an image drifts
	 * about 50 pixels diagonally and is fully opaque after about 2 seconds.
	 */
	private void moveSlide (final boolean boolImg, final long lEnd){
		try {
			longZoom++;
			if(boolImg){
				if(prefSlideshowAnimationMove){
					pimg2.x += iShowX;
				    pimg2.y += iShowY;
				}
				if(pimg2.alpha < 1f){
					pimg2.alpha += 0.05f;
				}
				if(pimg2.alpha > 1f){
					pimg2.alpha = 1f;
				}
				if(img2 == null | pimg2 == null){
					setLoadNewImg();
					return;
				}else{
					((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img2, pimg2);
				}
			} else{
				if(prefSlideshowAnimationMove){
					pimg1.x += iShowX;
				    pimg1.y += iShowY;
				}
				if(pimg1.alpha < 1f){
					pimg1.alpha += 0.05f;
				}
				if(pimg1.alpha > 1f){
					pimg1.alpha = 1f;
				}
				if(img1 == null | pimg1 == null){
					setLoadNewImg();
					return;
				}else{
					((WindowManager)getSystemService(WINDOW_SERVICE)).updateViewLayout(img1, pimg1);
				}
			}
		}catch(Exception e) {
			try{
				e.printStackTrace();
				try {if(img1 != null)((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);} catch (Exception e1) {} catch (OutOfMemoryError e1) {}
				try {if(img2 != null)((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);} catch (Exception e1) {} catch (OutOfMemoryError e1) {}
				try {setContentView(layoutMain);} catch (Exception e1) {} catch (OutOfMemoryError e1) {}
				setLoadNewImg();
			}catch(Exception e1){
				e1.printStackTrace();
				setLoadNewImg();
			}
			return;
		}
		
		try {
			// Ticks repeat until the deadline passes; the next image is then requested from this
			// same chain.
			if(lEnd > System.currentTimeMillis()){
				if (hSlideShowZoom == null) {hSlideShowZoom = new Handler();}
				try { hSlideShowZoom.removeCallbacks(rSlideShowZoom); } catch (Exception e) {}
				rSlideShowZoom = new Runnable() {
					@Override
					public void run() {
						try {moveSlide(boolImg, lEnd);} catch (Exception e) {}
					}
				};
				hSlideShowZoom.postDelayed(rSlideShowZoom, prefSlideshowTimeToMoveMSecRefresh);
			}else{
				setLoadNewImg();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setLoadNewImg();
		}
	}
	
	/**
	 * Chooses the next index, builds its view, places it in the free slot and starts its
	 * animation. Failures are retried, either delayed or immediately, until errorCount reaches its
	 * limit.
	 */
	private void setLoadNewImg(){
		if(isShowMenu) return;
		try {
			// An empty list ends the chain here, and nothing is shown.
			if(ActivitySlideShowPath.rowPhotoSmall.size() == 0) return;
		} catch (Exception e1) {
		}
		
		boolean isShowImgChanged = false;
		try {
			
			nowPosition = nextPosition;
			
			try {
				// The first image of an instance comes from the stored start position.
				if(showImg == 0){
					nextPosition = ActivitySlideShowPath.DB_POSITION_START_FOR_SLIDSHOW;
				}else{
					if(prefSlideshowRandomNextPosition){
						// Up to five redraws avoid repeating the current image. With two photos,
						// the chance of showing the same one again is (1/2)^6, or 1 in 64. With
						// one photo, the index is always 0.
						nextPosition = rnd.nextInt(ActivitySlideShowPath.rowPhotoSmall.size());
						if(nextPosition == nowPosition) nextPosition = rnd.nextInt(ActivitySlideShowPath.rowPhotoSmall.size());
						if(nextPosition == nowPosition) nextPosition = rnd.nextInt(ActivitySlideShowPath.rowPhotoSmall.size());
						if(nextPosition == nowPosition) nextPosition = rnd.nextInt(ActivitySlideShowPath.rowPhotoSmall.size());
						if(nextPosition == nowPosition) nextPosition = rnd.nextInt(ActivitySlideShowPath.rowPhotoSmall.size());
						if(nextPosition == nowPosition) nextPosition = rnd.nextInt(ActivitySlideShowPath.rowPhotoSmall.size());
					}else{
						// In sequential mode the index wraps to 0 after the last entry.
						nextPosition++;
						if(nextPosition >= ActivitySlideShowPath.rowPhotoSmall.size()){
							nextPosition = 0;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				nextPosition = 0;
			}
			
			// A missing file counts as an error. For the first image, the start position moves one
			// step forward, modulo the size (with 10 entries, 9 becomes 0), and the load is
			// retried after 100 ms.
			if(ActivitySlideShowPath.rowPhotoSmall.get(nextPosition) == null || !ActivitySlideShowPath.rowPhotoSmall.get(nextPosition).exists()){
				errorCount++;
				if(showImg == 0){
					ActivitySlideShowPath.DB_POSITION_START_FOR_SLIDSHOW = (nextPosition + 1) % ActivitySlideShowPath.rowPhotoSmall.size();
				}
				if(errorCount < 150){
					 new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {setLoadNewImg();} catch (Exception e) {}
						}
					}, 100);
				}
				return;
			}
			
			// When img1 holds the current image, the new one goes into the img2 slot (true selects
			// pimg2); in every other case it goes into the img1 slot.
			if(showImg == 1){
				imgTmp = getNewImageView(nextPosition, true);
			}else{
				imgTmp = getNewImageView(nextPosition, false);
			}
			
			// A failed decode retries at once, not after a delay, and stops at 75 errors.
			if(imgTmp == null){
				errorCount++;
				if(showImg == 0){
					ActivitySlideShowPath.DB_POSITION_START_FOR_SLIDSHOW = (nextPosition + 1) % ActivitySlideShowPath.rowPhotoSmall.size();
				}
				if(errorCount < 75){
					setLoadNewImg();
				}
				return;
			}else{
				// the two views take turns showing the next image
				if(showImg == 1){
					showImg = 2;
					isShowImgChanged = true;
					img2 = imgTmp;
					startAnimation(true);
				}else{
					showImg = 1;
					isShowImgChanged = true;
					img1 = imgTmp;
					startAnimation(false);
				}				
			}
			// The shown index is stored statically, so a later instance can resume from it.
			ActivitySlideShowPath.DB_POSITION_START_FOR_SLIDSHOW = nextPosition;
			if(slideShowCounter  >= ActivitySlideShowPath.rowPhotoSmall.size() - 2){
				slideShowCounter = 0;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			errorCount++;
			if(isShowImgChanged){
				showImg = 3 - showImg;
			}
			if(errorCount < 150){
				 setLoadNewImg();
			}
			return;
		}
	}
	
	/**
	 * Builds an ImageView holding a bitmap scaled to fit a slightly oversized screen box, and
	 * writes its window parameters to pimg2 when bool is true or pimg1 otherwise. Returns null on
	 * any failure.
	 */
	private ImageView getNewImageView(int new_position, boolean bool){
		ImageView img = new ImageView(this);
		Bitmap b = null;
		try{
			Load.startGC();
			
			Bitmap bmUsedIcon;
			int srcWidth = 0;
			int srcHeight = 0;
			try{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the size without loading any pixels. If it throws,
				// the fallback fully decodes the file just to read its size.
				options.inJustDecodeBounds = true;
				Load.decodeFile(ActivitySlideShowPath.rowPhotoSmall.get(new_position).getPath(), options);
				srcWidth = options.outWidth;
				srcHeight = options.outHeight;
			}catch(Exception e){
				try {
					b =  BitmapFactory.decodeFile(ActivitySlideShowPath.rowPhotoSmall.get(new_position).getAbsolutePath());
				} catch (Exception e1) {
					b = null;
				}
				if(b == null){
					try{b.recycle();}catch(Exception e2){}
					return null;
				}
				try {
					srcWidth = b.getWidth();
				    srcHeight = b.getHeight();
				}catch(Exception e2){
					try{b.recycle();}catch(Exception e3){}
					return null;
				}
			}
			int origWidth = srcWidth;
			int origHeight = srcHeight;
			//Create bitmap for destination
			int destWidth = Load.DISPLAY_MAIN_WIDTH + rnd.nextInt(srcWidth/10) + rnd.nextInt(srcWidth/10);
			int destHeight = Load.DISPLAY_MAIN_HEIGHT + rnd.nextInt(srcHeight/10) + rnd.nextInt(srcHeight/10);
			if(!prefSlideshowAnimationMove){
				destWidth = Load.DISPLAY_MAIN_WIDTH;
				destHeight = Load.DISPLAY_MAIN_HEIGHT;	
			}
			
			// Scales by a fixed-point ratio times 1000. A 4000 × 3000 source in an 800 × 500 box
			// first becomes 800 × 600 (ratio 5000), then 666 × 500 (ratio 1200).
			if(srcWidth > destWidth){
				srcHeight = srcHeight*1000/(srcWidth*1000/destWidth);
		        srcWidth = destWidth;
			}
			if(srcHeight > destHeight){
				srcWidth = srcWidth*1000/(srcHeight*1000/destHeight);
		        srcHeight = destHeight;
			}
			
			// An image smaller than the screen on both axes is scaled up to the box along the axis
			// with the larger gap.
			if(srcWidth < Load.DISPLAY_MAIN_WIDTH & srcHeight < Load.DISPLAY_MAIN_HEIGHT){
				if((Load.DISPLAY_MAIN_WIDTH - srcWidth) > (Load.DISPLAY_MAIN_HEIGHT - srcHeight)){
					srcHeight = srcHeight*1000/(srcWidth*1000/destWidth);
			        srcWidth = destWidth;
				} else{
					srcWidth = srcWidth*1000/(srcHeight*1000/destHeight);
			        srcHeight = destHeight;
				}
			}
			
			int inSampleSize = 1;
			// Doubles the sample size while half the sampled size still covers the target. 4000 ×
			// 3000 for 666 × 500 gives 2, then 4, then stops, because 500 < 666. The image is then
			// decoded at 1000 × 750 and scaled.
			while(origWidth/inSampleSize/2 >= srcWidth && origHeight/inSampleSize/2 >= srcHeight) {   
				inSampleSize *= 2;
		    }
			try{
				BitmapFactory.Options options = new BitmapFactory.Options();                                
				options.inSampleSize = inSampleSize;
				// The last argument false turns off filtering when scaling to the exact target
				// size.
				bmUsedIcon = Bitmap.createScaledBitmap(Load.decodeFile(ActivitySlideShowPath.rowPhotoSmall.get(new_position).getPath(), options), srcWidth, srcHeight, false);
				img.setImageBitmap(bmUsedIcon);
			} catch (Exception e) {
				bmUsedIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(ActivitySlideShowPath.rowPhotoSmall.get(new_position).getAbsolutePath()), srcWidth, srcHeight, false);
				img.setImageBitmap(bmUsedIcon);
			}
			
			
			int miniSize = 225;
			
			if(miniSize > Load.DISPLAY_MAIN_WIDTH/3){
				miniSize = Load.DISPLAY_MAIN_WIDTH/3;
			}
			if(miniSize > Load.DISPLAY_MAIN_HEIGHT/3){
				miniSize = Load.DISPLAY_MAIN_HEIGHT/3;
			}
		    
			WindowManager.LayoutParams p = new WindowManager.LayoutParams();
			p.height = srcHeight;
			p.width = srcWidth;
			p.format = PixelFormat.TRANSPARENT;
			// The window neither takes focus nor touches, so taps fall through to layoutMain
			// behind it; it also keeps the screen on and may extend past the screen bounds.
			p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			
			// Starts invisible; startAlpha or moveSlide raises the alpha.
			p.alpha = 0;
			p.gravity = Gravity.LEFT | Gravity.TOP;
			
			// Centred with a random offset from -W/20 to just under +W/20; with a width of 720
			// that is -36 to 35 pixels.
			p.x = ((Load.DISPLAY_MAIN_WIDTH - srcWidth)/2) + rnd.nextInt(Load.DISPLAY_MAIN_WIDTH/10) - Load.DISPLAY_MAIN_WIDTH/20;
			p.y = ((Load.DISPLAY_MAIN_HEIGHT - srcHeight)/2) + rnd.nextInt(Load.DISPLAY_MAIN_HEIGHT/10) - Load.DISPLAY_MAIN_HEIGHT/20;
			if(!prefSlideshowAnimationMove){
				p.x = (Load.DISPLAY_MAIN_WIDTH - srcWidth)/2;
				p.y = (Load.DISPLAY_MAIN_HEIGHT - srcHeight)/2;
			}
			if(bool){
				pimg2 = p;
			}else{
				pimg1 = p;
			}
			
			// b is non-null only on the fallback path. It is recycled here because the bitmap
			// shown comes from its own separate decode.
			try{b.recycle();}catch(Exception e2){}
		} catch (Exception e) {
			e.printStackTrace();
			try{b.recycle();}catch(Exception e2){}
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			try{b.recycle();}catch(Exception e2){}
			return null;
		}
		Load.startGC();
		return img;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the same dialog as a long press.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openMenu();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Cancels every pending chain, blocks new loads and shows the settings dialog. Dismissing the
	 * dialog clears the floating views and starts a fresh image.
	 */
	private void openMenu(){
		try {
			if(hSlideShowZoom != null){
				hSlideShowZoom.removeCallbacks(rSlideShowZoom);
			}
		} catch (Exception e) {
		}
		try {
			if(hSlideShowNew != null){
				hSlideShowNew.removeCallbacks(rSlideShowNew);
			}
		} catch (Exception e) {
		}
		try {
			if(hSlideShowAlpha != null){
				hSlideShowAlpha.removeCallbacks(rSlideShowAlpha);
			}
		} catch (Exception e) {
		}
		try {
			if(hSlideShowAlphaEnd != null){
				hSlideShowAlphaEnd.removeCallbacks(rSlideShowAlphaEnd);
			}
		} catch (Exception e) {
		}
		DialogMenu dialogMenu = new DialogMenu(ActivitySlideShow.this);
		dialogMenu.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				try{
					isShowMenu = false;
					try {if(img1 != null)((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);} catch (Exception e1) {}
					try {if(img2 != null)((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);} catch (Exception e1) {}
					setLoadNewImg();
				}catch(Exception e){
				}catch(Error e){
				}
			}
		});
		// Set before show, so an immediate retry already in progress in setLoadNewImg returns at
		// once.
		isShowMenu = true;
		dialogMenu.show();
	}
	/**
	 * Settings dialog listing three toggles, a drift-time seek bar and a close item, in a scroll
	 * view nine tenths of the display wide.
	 */
	public class DialogMenu extends Dialog{
		Context context;
		private LinearLayout layout0;
		private LinearLayout layoutMain;
		private ScrollView scroll;
		private final int ID_SCROLL = 701;
		private final int ID_LAYOUT_SCROLL = 702;
		private final int ID_LAYOUT_0 = 703;
		private int TEXT_SIZE = 15;

		public DialogMenu(Context context) {
			super(context);
			this.context = context;
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
			setLayoutMain();
			setContentView(layout0);
		}
		
		private void setLayoutMain(){
			layout0 = new LinearLayout(context);
			layout0.setId(ID_LAYOUT_0);
			layout0.setOrientation(LinearLayout.VERTICAL);
			layout0.setGravity(48);
			LinearLayout.LayoutParams pmain = new LinearLayout.LayoutParams(FP,FP);
			pmain.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
			layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
			layout0.setLayoutParams(pmain);
			
			layoutMain = new LinearLayout(context);
			layoutMain.setId(ID_LAYOUT_SCROLL);
			layoutMain.setOrientation(LinearLayout.VERTICAL);
			layoutMain.setGravity(17);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(FP,FP);
			p.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
			layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
			layoutMain.setLayoutParams(p);
			
			scroll = new ScrollView(context);
			scroll.setId(ID_SCROLL);
			LinearLayout.LayoutParams pScroll = new LinearLayout.LayoutParams(FP,WC);
			pScroll.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
			scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
			scroll.setLayoutParams(pScroll);
			scroll.addView(layoutMain);
			setDate();
			if(scroll != null)layout0.addView(scroll);
		}
		
		private void setDate(){
			String newtext = context.getString(R.string.slideShowPrefMoveEnable);
			// Each toggle's label names the action a tap performs, so the Disable text appears
			// while the option is on.
			if(prefSlideshowAnimationMove) newtext = context.getString(R.string.slideShowPrefMoveDisable);
			TextView txtItem0 = newItemMenu(newtext);
			txtItem0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The static field changes at once and is committed. Dismissing the dialog
						// then loads a new image, so the change takes effect on that image.
						prefSlideshowAnimationMove = !prefSlideshowAnimationMove;
						preferences.edit().putBoolean("prefSlideshowAnimationMove", prefSlideshowAnimationMove).commit();
					} catch (Exception e) {}
					 catch (OutOfMemoryError e) {}
					dismiss();
				}
			});
			
			newtext = context.getString(R.string.slideShowPrefPerehodEnable);
			if(prefSlideshowAnimationPerehod) newtext = context.getString(R.string.slideShowPrefPerehodDisable);
			TextView txtItem1 = newItemMenu(newtext);
			txtItem1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						prefSlideshowAnimationPerehod = !prefSlideshowAnimationPerehod;
						preferences.edit().putBoolean("prefSlideshowAnimationPerehod", prefSlideshowAnimationPerehod).commit();
					} catch (Exception e) {}
					 catch (OutOfMemoryError e) {}
					dismiss();
				}
			});
			
			newtext = context.getString(R.string.slideShowPrefRandomEnable);
			if(prefSlideshowRandomNextPosition) newtext = context.getString(R.string.slideShowPrefRandomDisable);
			TextView txtItem2 = newItemMenu(newtext);
			txtItem2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						prefSlideshowRandomNextPosition = !prefSlideshowRandomNextPosition;
						preferences.edit().putBoolean("prefSlideshowRandomNextPosition", prefSlideshowRandomNextPosition).commit();
					} catch (Exception e) {}
					 catch (OutOfMemoryError e) {}
					dismiss();
				}
			});
			
			final SeekBar seekBarVolume = new SeekBar(context);
			LinearLayout.LayoutParams pVolEgole = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pVolEgole.setMargins(15, 0, 15, 10);
			// Progress is in seconds, 0 to 15, and starts from the stored milliseconds divided by
			// 1000 (5000 gives 5).
			seekBarVolume.setMax(15);
			seekBarVolume.setProgress(prefSlideshowTimeToMoveMSec/1000);
			seekBarVolume.setSecondaryProgress(0);
			final TextView txtItem4 = newItemMenu(context.getString(R.string.slideShowPrefSpeed)+" ("+String.valueOf(seekBarVolume.getProgress())+" sec)");

			seekBarVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try {
						// Zero is pushed back to 1, which calls this listener again with 1, so the
						// stored time never goes below 1000 ms.
						if(seekBarVolume.getProgress() < 1){seekBarVolume.setProgress(1);}
						prefSlideshowTimeToMoveMSec = seekBarVolume.getProgress()*1000;
						// The tick delay updates at once, while the new drift time applies from
						// the next image's deadline.
						prefSlideshowTimeToMoveMSecRefresh = 100;
						if(prefSlideshowTimeToMoveMSec > 5000){
							prefSlideshowTimeToMoveMSecRefresh = 130;
						}
						if(prefSlideshowTimeToMoveMSec > 10000){
							prefSlideshowTimeToMoveMSecRefresh = 180;
						}
						preferences.edit().putInt("prefSlideshowTimeToMoveMSec", prefSlideshowTimeToMoveMSec).commit();
					} catch (Exception e) {}
					 catch (OutOfMemoryError e) {}
					try {
						txtItem4.setText(context.getString(R.string.slideShowPrefSpeed)+" ("+String.valueOf(seekBarVolume.getProgress())+" sec)");
					} catch (Exception e) {}
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override public void onStopTrackingTouch(SeekBar seekBar) {}
			});
			
			TextView txtItem6 = newItemMenu(context.getString(R.string.slideShowPrefClose));
			txtItem6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
						// Closing the dialog also finishes the activity.
						dismiss();
						finish();
					}catch(Exception e){
					}
				}
			});
			layoutMain.addView(txtItem0);
			layoutMain.addView(newSeparator());
			layoutMain.addView(txtItem1);
			layoutMain.addView(newSeparator());
			layoutMain.addView(txtItem2);
			layoutMain.addView(newSeparator());
			layoutMain.addView(txtItem4);
			layoutMain.addView(seekBarVolume);
			layoutMain.addView(newSeparator());
			layoutMain.addView(txtItem6);
		}
		
		private TextView newItemMenu(String text){
			TextView txt = new TextView(context);
			txt.setText(text);
			// Menu text is drawn at TEXT_SIZE + 4, which is 19.
			txt.setTextSize(TEXT_SIZE+4);
			txt.setTextColor(Color.BLACK);
			txt.setGravity(17);
			txt.setPadding(5, 15, 5, 15);
			LinearLayout.LayoutParams pText = new LinearLayout.LayoutParams(FP,WC);
			txt.setLayoutParams(pText);
			return txt;
		}
		
		private LinearLayout newSeparator(){
			LinearLayout view = new LinearLayout(context);
			view.setBackgroundResource(R.drawable.border_for_spector);
			// A full-width divider 3 pixels high.
			LinearLayout.LayoutParams pSpector = new LinearLayout.LayoutParams(FP,3);
			pSpector.height = 3;
			view.setLayoutParams(pSpector);
			return view;
		}
	}
		
	/**
	 * Floating views added through the WindowManager are separate windows, not children of
	 * layoutMain, so they are removed here explicitly along with all pending chains.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			if(hSlideShowZoom != null){
				hSlideShowZoom.removeCallbacks(rSlideShowZoom);
			}
		} catch (Exception e) {
		}
		try {
			if(hSlideShowNew != null){
				hSlideShowNew.removeCallbacks(rSlideShowNew);
			}
		} catch (Exception e) {
		}
		try {
			if(hSlideShowAlpha != null){
				hSlideShowAlpha.removeCallbacks(rSlideShowAlpha);
			}
		} catch (Exception e) {
		}
		try {
			if(hSlideShowAlphaEnd != null){
				hSlideShowAlphaEnd.removeCallbacks(rSlideShowAlphaEnd);
			}
		} catch (Exception e) {
		}
		try {
			try {if(img1 != null)((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img1);} catch (Exception e1) {}
			try {if(img2 != null)((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(img2);} catch (Exception e1) {}
			// A stop that is not a finish keeps the stored position so the slideshow can resume. A
			// finish resets it to -1, so the next launch reads the start position from its intent.
			if(! isFinishing()){
				isChengeMode = true;
			}else{
				isChengeMode = false;
				ActivitySlideShowPath.DB_POSITION_START_FOR_SLIDSHOW = -1;
				Load.startGC();
			}
		}catch(Exception e){
		}catch(VerifyError e){
		}
	}
	
	/**
	 * Rebuilds the layout and restarts the chain on every start. A new instance has showImg 0 and
	 * begins at the stored position; a restarted instance keeps showImg and continues from
	 * nextPosition.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    try {
			setLayout();
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}
	
	@Override
	public void onLowMemory() {
		// Calls Load.startGC before the framework's own low-memory handling.
		Load.startGC();
	    super.onLowMemory();
	}
}
