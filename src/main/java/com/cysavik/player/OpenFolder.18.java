package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;

/**
 * Activity showing a folder view; this part builds the bottom player control bar and swaps it into
 * layoutBottom.
 */
public class OpenFolder extends Activity{
	
	private LinearLayout layoutBottom;
	
	private SharedPreferences preferences;
	
	private RelativeLayout layoutPlayerControl;
	private LinearLayout layoutBottomAdd;
	private LinearLayout layoutBottomCheck;
	private LinearLayout layoutBottomMore;
	private TextView txtBottomAdd;
	private int SEEKBAR_HEIGHT;
	private SeekBar seekBarVolumeSmall;
	private SeekBar seekBar;
	private ImageView imgButtVolume;
	private ImageView imgButtPlay;
	private ImageView imgButtRepeat;
	private ImageView imgButtShuffle;
	
	private TextView txtTimeAge;
	private TextView txtTimeAll;

	
	private AudioManager mAudioManager;
	
	/**
	 * Static, so shared by every instance. It is true from ACTION_DOWN to ACTION_UP on the
	 * position bar; ACTION_CANCEL does not clear it.
	 */
	private static boolean SEEK_BAR_DOWN = false;
    
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT = 55;
	/**
	 * Static and rewritten on each rebuild as the bar height minus SCREEN_LAYOUT_BOTTOM_HEIGHT.
	 */
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP = 50;
	
	/**
	 * Static long-press repeat state for back/next. The touch listeners null the handler and
	 * runnable and raise the stop flag on ACTION_UP.
	 */
	static Handler hLongBack;
	static Handler hLongNext;
	static Runnable rLongBack;
	static Runnable rLongNext;
	static boolean bollStopLongNext = false;
	static boolean bollStopLongBack = false;
	
	
	/**
	 * Tears down any existing bar, rebuilds every control, then attaches the bar to layoutBottom.
	 * Sizes come from the bar height (mmTopButtonHeight+5) * countPixelInMm. A Throwable while
	 * building returns before anything is attached.
	 */
	private void createMPlayerFolderControlExec() throws OutOfMemoryError {
		Load.setLog("PlayerDreams::OpenFldr", "createMPlayerFolderControl");
		try{		
			
			// An existing bar is always emptied and dropped, so the check below is always true and
			// the bar is always rebuilt.
			if(layoutPlayerControl != null) { 
				layoutPlayerControl.removeAllViews();
				if(layoutBottom != null) {
					layoutBottom.removeAllViews();
					// The sub-layouts may already be null. The catch absorbs that, and the second
					// try still clears the references.
					try{
						layoutBottomAdd.removeAllViews();
						layoutBottomCheck.removeAllViews();
						layoutBottomMore.removeAllViews();
						txtBottomAdd = null;
					} catch(Throwable str) { str.printStackTrace(); }
					try{
						layoutBottomAdd = null;
						layoutBottomCheck = null;
						layoutBottomMore = null;
						txtBottomAdd = null;
					} catch(Throwable str) { str.printStackTrace(); }
				}
				layoutPlayerControl = null;
			}
			if(layoutPlayerControl == null) {
		
				// Example: mmTopButtonHeight 10 and countPixelInMm 6 give a 90 px bar, so this
				// becomes 90 - 55 = 35.
				SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP = (int)((Load.mmTopButtonHeight+5) * Load.countPixelInMm) - SCREEN_LAYOUT_BOTTOM_HEIGHT;
		
				int SEEKBAR_WIDTH = preferences.getInt("prefPr_SEEKBAR_WIDTH", 75); // percentage of the screen width
						
				// Stored percentage is clamped to 20..100, so the position bar never takes less
				// than a fifth of the width.
				if(SEEKBAR_WIDTH>100) SEEKBAR_WIDTH=100;
				if(SEEKBAR_WIDTH<20) SEEKBAR_WIDTH=20;
				
				
				// Side padding used as the left and right margin of both bars. For example 1280 /
				// 80 = 16.
				int paddind_main = Load.DISPLAY_MAIN_MAX / 80;
				
				// Position bar height is 28% of the bar height: 90 * 28 / 100 = 25 (integer
				// division).
				SEEKBAR_HEIGHT = (int)((Load.mmTopButtonHeight+5) * Load.countPixelInMm) * 28 / 100;
								
				// Example: width 720 at 75% gives 540 - 25 - 16 - 16 = 483. The bar height is
				// subtracted to leave room for the volume icon.
				int SEEKBAR_WIDTH_SIZE = Load.DISPLAY_MAIN_WIDTH * SEEKBAR_WIDTH / 100 - SEEKBAR_HEIGHT - paddind_main - paddind_main;
						
				// With the numbers above: 720 - 483 - 37 - 32 = 168. The volume bar is also pinned
				// to the volume icon and the parent's right edge, so RelativeLayout sizes it from
				// that gap.
				int SEEKBAR_VOLUME_SIZE = Load.DISPLAY_MAIN_WIDTH - SEEKBAR_WIDTH_SIZE - SEEKBAR_HEIGHT * 3/2 - paddind_main - paddind_main;
		
				// Play/back/next size. The four eighths cover the top and bottom BUTTON_MARGIN of
				// both the position bar and the play button, so the stacked column fills the bar
				// height: 90 - 25 - 12 = 53.
				int BUTTON_PLAY_MARGIN = (int)((Load.mmTopButtonHeight+5) * Load.countPixelInMm) - SEEKBAR_HEIGHT - ((SEEKBAR_HEIGHT/8) * 4);
				
				// 25 / 8 = 3 px.
				int BUTTON_MARGIN = SEEKBAR_HEIGHT/8;
				
				
				layoutPlayerControl = rLayoutTop();
				LayoutParams layoutPlayerControlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutPlayerControlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				layoutPlayerControlParams.width = Load.DISPLAY_MAIN_WIDTH;
				layoutPlayerControlParams.height = (int)((Load.mmTopButtonHeight+5) * Load.countPixelInMm);
				// Minimum height equals the fixed height, so the bar does not shrink below it.
				layoutPlayerControl.setMinimumHeight((int)((Load.mmTopButtonHeight+5) * Load.countPixelInMm));
				layoutPlayerControl.setLayoutParams(layoutPlayerControlParams);
				
				// seekbar ======================================
				seekBar = new SeekBar(OpenFolder.this);
				// Ids must be set before any rule below uses getId() as an anchor.
				seekBar.setId(getNextId());
				
				LayoutParams seekBarParams = new LayoutParams(SEEKBAR_WIDTH_SIZE, SEEKBAR_HEIGHT);
				seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				seekBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				
				// Fixed 1000-step scale whatever the track length. seekBarProgressTouch and
				// seekBarProgressMove receive values on this scale.
				seekBar.setMax(1000);
				seekBar.setProgress(0);
				seekBar.setSecondaryProgress(0);
				seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
				// One-pixel thumb, so in effect the bar shows no thumb.
				seekBar.setThumb(getResources().getDrawable(R.drawable.null_1px));
				
				// A custom drawable is built only when a button colour is set. If building it
				// throws, the resource drawable set above stays.
				if(Load.prefThemeColorButton != 0) {
					try {
						int colors[];
						
						GradientDrawable shape;
						if(Load.prefTheme == 0) {
							colors = new int[] {Color.parseColor("#FF666666"),Color.parseColor("#FF333333"),Color.parseColor("#FF151515")};
							shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
						} else {
							colors = new int[] {Color.parseColor("#FFDCDCDC"),Color.parseColor("#FFDCDCDC"),Color.parseColor("#FFDCDCDC")};
							shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
						}
						shape.setCornerRadius(30);
						shape.setStroke(2, Color.parseColor("#FF222222"));

						GradientDrawable shape2 = new GradientDrawable();
						shape2.setColor(Load.prefThemeColorButton);
						shape2.setCornerRadius(30);
						shape2.setStroke(2, Color.parseColor("#FF222222"));
						// The clip grows from the left as progress rises, drawing the filled part
						// in the button colour.
						ClipDrawable progress = new ClipDrawable(shape2,Gravity.LEFT,ClipDrawable.HORIZONTAL);
					    
					    LayerDrawable ld = new LayerDrawable(new Drawable[]{shape, progress});
					    // These layer ids are what SeekBar looks up to find the track and the part
					    // clipped by progress.
					    ld.setId(0, android.R.id.background);
					    ld.setId(1, android.R.id.progress);

					    seekBar.setProgressDrawable(ld);
					    							    
					} catch(Exception e) {
						e.printStackTrace();
					} catch(Error err) { }
				}
				
				
				
				seekBar.setPadding(0, 0, 0, 0);
				
				
				seekBarParams.setMargins(paddind_main, BUTTON_MARGIN, paddind_main, BUTTON_MARGIN);
				
		        // Always returns false, so the SeekBar still handles the touch itself. This
		        // listener runs before that handling, so the progress read here is the value left
		        // by the previous event.
		        seekBar.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	try {
		                    if(event.getAction() == MotionEvent.ACTION_UP) {
		                    	try {
		                    		SEEK_BAR_DOWN = false;

		        					SeekBar s = (SeekBar) v;
		        					int i = s.getProgress();
		        					
		                    		seekBarProgressTouch(i);
		                    		
		        				} catch(Exception e) { }
		                    	
		                    	return false;
		                    	
		                    } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
		                    	SEEK_BAR_DOWN = true;
		                    	return false;
		                    } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
	                    		SeekBar s = (SeekBar) v;
	                    		int i = s.getProgress();
	                    		seekBarProgressMove(i);
	                    	}
	                    	
	                    	return false;
		            	} catch(Exception e) { }
		            	return false;
		            }
		        });
				seekBar.setLayoutParams(seekBarParams);
				
				// Volume ---------------------------
				imgButtVolume = new ImageView(OpenFolder.this);
		    	imgButtVolume.setId(getNextId());
		    	setUseVolume(getUseVolumePr());
		    	
				// Volume icon is 90% of the bar height: 25 - 2 = 23 px.
				LayoutParams imgButtVolumeParams = new LayoutParams(SEEKBAR_HEIGHT-SEEKBAR_HEIGHT/10, SEEKBAR_HEIGHT-SEEKBAR_HEIGHT/10);
				imgButtVolumeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				imgButtVolumeParams.addRule(RelativeLayout.RIGHT_OF, seekBar.getId());
				
				imgButtVolumeParams.setMargins(0, BUTTON_MARGIN, 0, BUTTON_MARGIN);
				
				imgButtVolume.setLayoutParams(imgButtVolumeParams);
										
				imgButtVolume.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                // ACTION_DOWN is consumed so that MOVE and UP reach this listener. Other
		                // actions pass through, and MOVE and UP are consumed.
		                if(!(event.getAction() == MotionEvent.ACTION_MOVE) && !(event.getAction() == MotionEvent.ACTION_UP)) {
		                	if(event.getAction() == MotionEvent.ACTION_DOWN) {
		                        return true;
		                    }
		                    return false;
		                }
		                try {
							// Takes the raw screen x, not the x within the view, shifted by the
							// side padding.
							setNewSeekBar((int)event.getRawX()+paddind_main);
						} catch (Throwable e) { e.printStackTrace(); }
						return true;
		            }
		        });
				
				
				
				// Volume=======================================
				mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
															
				int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Keeps the starting progress within the bar's max.
				if(curVolume > maxVolume) curVolume = maxVolume;
				
				seekBarVolumeSmall  = new SeekBar(OpenFolder.this); 
				seekBarVolumeSmall.setId(getNextId());
				
				LayoutParams seekBarVolumeSmallParams = new LayoutParams(SEEKBAR_VOLUME_SIZE, SEEKBAR_HEIGHT);
				seekBarVolumeSmallParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				seekBarVolumeSmallParams.addRule(RelativeLayout.RIGHT_OF, imgButtVolume.getId());
				seekBarVolumeSmallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

				seekBarVolumeSmall.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
				seekBarVolumeSmall.setThumb(getResources().getDrawable(R.drawable.null_1px));
				
				if(Load.prefThemeColorButton != 0) {
					try {
						int colors[];
						
						GradientDrawable shape;
						if(Load.prefTheme == 0) {
							colors = new int[] {Color.parseColor("#FF666666"),Color.parseColor("#FF333333"),Color.parseColor("#FF151515")};
							shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
						} else {
							colors = new int[] {Color.parseColor("#FFDCDCDC"),Color.parseColor("#FFDCDCDC"),Color.parseColor("#FFDCDCDC")};
							shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
						}
						shape.setCornerRadius(30);
						shape.setStroke(2, Color.parseColor("#FF222222"));

						GradientDrawable shape2 = new GradientDrawable();
						shape2.setColor(Load.prefThemeColorButton);
						shape2.setCornerRadius(30);
						shape2.setStroke(2, Color.parseColor("#FF222222"));
						ClipDrawable progress = new ClipDrawable(shape2,Gravity.LEFT,ClipDrawable.HORIZONTAL);
					    
					    LayerDrawable ld = new LayerDrawable(new Drawable[]{shape, progress});
					    ld.setId(0, android.R.id.background);
					    ld.setId(1, android.R.id.progress);

					    seekBarVolumeSmall.setProgressDrawable(ld);
					    							    
					} catch(Exception e) {
						e.printStackTrace();
					} catch(Error err) { }
				}
				
				seekBarVolumeSmall.setPadding(0, 0, 0, 0);
				
				seekBarVolumeSmallParams.setMargins(paddind_main, BUTTON_MARGIN, paddind_main, BUTTON_MARGIN);
				
				// Volume bar uses the music stream's own index range, so progress maps one to one
				// to the volume step.
				seekBarVolumeSmall.setMax(maxVolume);
				seekBarVolumeSmall.setProgress(curVolume);
				seekBarVolumeSmall.setSecondaryProgress(0);
				seekBarVolumeSmall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                    	// Only user drags change the volume; setProgress from code does not call
                    	// back here.
                    	if(fromUser) {
                    		try {
                    			setNewPositionUserVolume(progress);
							} catch (Exception e) { }
                    	}
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
				seekBarVolumeSmall.setLayoutParams(seekBarVolumeSmallParams);
				
				
				// play / pause ---------------------------
				imgButtPlay = new ImageView(OpenFolder.this);
		    	imgButtPlay.setId(getNextId());
		    	LayoutParams imgButtPlayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    	Load.setColorButton(OpenFolder.this ,R.drawable.butt_play);
		    	imgButtPlay.setImageDrawable(getResources().getDrawable(R.drawable.butt_play));
		    	// Icon starts as play and switches to pause while the service reports playing.
		    	if(ServiceFolderPlayer.isPlay()) {
		    		Load.setColorButton(OpenFolder.this ,R.drawable.butt_pause);
		        	imgButtPlay.setImageDrawable(getResources().getDrawable(R.drawable.butt_pause));
		    	}
				imgButtPlayParams.addRule(RelativeLayout.ABOVE, seekBar.getId());
				imgButtPlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				
				imgButtPlayParams.width = BUTTON_PLAY_MARGIN;
				imgButtPlayParams.height = BUTTON_PLAY_MARGIN;

				imgButtPlayParams.setMargins(0, BUTTON_MARGIN, 0, BUTTON_MARGIN);
				
				imgButtPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							setVibrater();
							testPlayPause2();	
						} catch (Exception e) { }
					}
				});
				imgButtPlay.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(android.view.View v) {
						try {
							setVibrater();
							ServiceFolderPlayer.stopMPFolder(OpenFolder.this);
						} catch (Exception e) { }
						return true;
					}
				});
				
				imgButtPlay.setLayoutParams(imgButtPlayParams);
				
				// back ======================================
				ImageView butt_di = new ImageView(OpenFolder.this);
				butt_di.setId(getNextId());
				LayoutParams butt_diParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Load.setColorButton(OpenFolder.this ,R.drawable.butt_back);
				butt_di.setImageDrawable(getResources().getDrawable(R.drawable.butt_back));
				// Back sits left of play with its bottom edge aligned to it. Its right margin is a
				// third of its size: 53 / 3 = 17.
				butt_diParams.addRule(RelativeLayout.LEFT_OF, imgButtPlay.getId());
				
				butt_diParams.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
				
				butt_diParams.width = BUTTON_PLAY_MARGIN;
				butt_diParams.height = BUTTON_PLAY_MARGIN;

				int diMarginRight = butt_diParams.width/3;
				butt_diParams.setMargins(0, 0, diMarginRight, 0);
				butt_di.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							setVibrater();
							ServiceFolderPlayer.createBackMPFolder(OpenFolder.this, true);
						} catch (Exception e) { }
					}
				});
				butt_di.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(android.view.View v) {
						try {
							createLongBack();
						} catch (Exception e) { }
						return true;
					}
				});						
				// Returns false, so click and long click still fire. ACTION_UP ends a long-press
				// repeat started by createLongBack.
				butt_di.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	try {
		                    if(event.getAction() == MotionEvent.ACTION_UP) {
		            			if(hLongBack != null && rLongBack != null)
		            				hLongBack.removeCallbacks(rLongBack);
		            			hLongBack = null;
		            			rLongBack = null;
		            			bollStopLongBack = true;
		                    }
		            	} catch(Exception e) { }
		            	return false;
		            }
				});
				
				butt_di.setLayoutParams(butt_diParams);
				// next ======================================
				ImageView butt_next = new ImageView(OpenFolder.this);
				butt_next.setId(getNextId());
				LayoutParams diParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Load.setColorButton(OpenFolder.this ,R.drawable.butt_next);
				butt_next.setImageDrawable(getResources().getDrawable(R.drawable.butt_next));
				diParams.addRule(RelativeLayout.RIGHT_OF, imgButtPlay.getId());

				diParams.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
				
				diParams.width = BUTTON_PLAY_MARGIN;
				diParams.height = BUTTON_PLAY_MARGIN;
				
				diMarginRight = diParams.width/3;
				diParams.setMargins(diMarginRight, 0, 0, 0);
				butt_next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							setVibrater();
							ServiceFolderPlayer.createNextMPFolder(OpenFolder.this, true);
						} catch (Exception e) { }
					}
				});
				butt_next.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(android.view.View v) {
						try {
							createLongNext();
						} catch (Exception e) { }
						return true;
					}
				});
				// Same as back: ACTION_UP ends a repeat started by createLongNext.
				butt_next.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	try {
		                    if(event.getAction() == MotionEvent.ACTION_UP) {
		            			if(hLongNext != null && rLongNext != null)
		            				hLongNext.removeCallbacks(rLongNext);
		            			hLongNext = null;
		            			rLongNext = null;
		            			bollStopLongNext = true;
		                    }
		            	} catch(Exception e) { }
		            	return false;
		            }
		        });
				butt_next.setLayoutParams(diParams);
				// repeat ============================================
				imgButtRepeat = new ImageView(OpenFolder.this);
		    	imgButtRepeat.setId(getNextId());
		    	LayoutParams imgButtRepeatParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Load.setColorButton(OpenFolder.this ,R.drawable.butt_repeat_on);
				imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_on));
		    	if(Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
		    		Load.setColorButton(OpenFolder.this ,R.drawable.butt_repeat_one);
		    		imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_one));
		    	}
		    	
		    	// The off icon, like the shuffle off icon below, is set without a setColorButton
		    	// call.
		    	if(Load.CODE_REPEATE == Load.CODE_REPEATE_OFF) {
		        	imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_off));
		    	}
		    	// Checked last, so the circle icon overrides the repeat icons chosen above.
		    	if(Load.CODE_REPEATE_CIRCLE == 1) {
		    		Load.setColorButton(OpenFolder.this ,R.drawable.butt_repeat_circle);
		    		imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_circle));
		    	}
		    	
				imgButtRepeatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				// For ALIGN_PARENT_TOP any non-zero value counts as TRUE. The play button id only
				// pins the view to the top and sets no relation to that button.
				imgButtRepeatParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, imgButtPlay.getId());
			
				// Side icons are 60% of the play size: 53 * 6 / 10 = 31.
				imgButtRepeatParams.width = BUTTON_PLAY_MARGIN*6/10;
				imgButtRepeatParams.height = BUTTON_PLAY_MARGIN*6/10;
				
				int sizeRepeat = SEEKBAR_HEIGHT + imgButtRepeatParams.width + BUTTON_MARGIN;
				// Top margin centres the icon, plus the bar height and one margin, in the bar
				// height: (90 - (25 + 31 + 3)) / 2 = 15.
				int otstypMarginTop = (int) ((int)((Load.mmTopButtonHeight+5) * Load.countPixelInMm) - sizeRepeat)/2;
				imgButtRepeatParams.setMargins(paddind_main, otstypMarginTop, 0, 0);
				
				imgButtRepeat.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							setRepeate();
						} catch (Exception e) { }
					}
				});
				
				imgButtRepeat.setLayoutParams(imgButtRepeatParams);
				// shuffle ============================================
				imgButtShuffle = new ImageView(OpenFolder.this);
		    	imgButtShuffle.setId(getNextId());
		    	LayoutParams imgButtShuffleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    	imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_off));
		    	if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) { 
		        	Load.setColorButton(OpenFolder.this ,R.drawable.butt_shuffle_on);
		        	imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_on));
		    	} else if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
		    		Load.setColorButton(OpenFolder.this ,R.drawable.butt_shuffle_back);
		        	imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_back));
		    	}
		    	
				imgButtShuffleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				imgButtShuffleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, imgButtPlay.getId());
			
				imgButtShuffleParams.width = BUTTON_PLAY_MARGIN*6/10;
				imgButtShuffleParams.height = BUTTON_PLAY_MARGIN*6/10;
				
				sizeRepeat = SEEKBAR_HEIGHT + imgButtShuffleParams.width + BUTTON_MARGIN;
				otstypMarginTop = (int) ((int)((Load.mmTopButtonHeight+5) * Load.countPixelInMm) - sizeRepeat)/2;
				imgButtShuffleParams.setMargins(0, otstypMarginTop, paddind_main, 0);
				
				imgButtShuffle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							setShuffle();
						} catch(Throwable e) {
							e.printStackTrace();
						}
					}
				});
				
				imgButtShuffle.setLayoutParams(imgButtShuffleParams);
				
				// elapsed time ---------------------------
				
				txtTimeAge = new TextView(OpenFolder.this);
				txtTimeAge.setId(getNextId());
				txtTimeAge.setText("");
					
				txtTimeAge.setTextColor(Color.WHITE);
				txtTimeAge.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
				LayoutParams txtSignAutorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				txtSignAutorParams.addRule(RelativeLayout.ALIGN_LEFT, seekBar.getId());
				txtSignAutorParams.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
				
				// Time text sits inside the position bar near its bottom. Bottom margin example: a
				// text size of 18 px in a 25 px bar gives (25 - 18) / 3 = 2. It goes negative if
				// the text is taller than the bar.
				txtSignAutorParams.setMargins((int)(Load.TEXT_STANDART_DOWN_PX/2), 0, 0, (SEEKBAR_HEIGHT-Load.TEXT_STANDART_DOWN_PX)/3);
				txtTimeAge.setLayoutParams(txtSignAutorParams);
				// total time ---------------------------
				
				txtTimeAll = new TextView(OpenFolder.this);
				txtTimeAll.setId(getNextId());
				txtTimeAll.setText("");
				if(ServiceFolderPlayer.mediaPlayerFolder != null) {
					// Duration is in milliseconds; dividing by 1000 gives whole seconds for
					// formatting.
					txtTimeAll.setText(Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000));
				}
					
				txtTimeAll.setTextColor(Color.WHITE);
				txtTimeAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
				LayoutParams txtTimeAllParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				txtTimeAllParams.addRule(RelativeLayout.ALIGN_RIGHT, seekBar.getId());
				txtTimeAllParams.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
				
				txtTimeAllParams.setMargins(0, 0, (int)(Load.TEXT_STANDART_DOWN_PX/2), (SEEKBAR_HEIGHT-Load.TEXT_STANDART_DOWN_PX)/3);
				txtTimeAll.setLayoutParams(txtTimeAllParams);
				
				
				// Add order is draw order. The time texts come last, so they draw over the
				// position bar.
				layoutPlayerControl.addView(seekBar);
				layoutPlayerControl.addView(imgButtVolume);
				layoutPlayerControl.addView(seekBarVolumeSmall);
				layoutPlayerControl.addView(imgButtPlay);
				layoutPlayerControl.addView(imgButtRepeat);
				layoutPlayerControl.addView(imgButtShuffle);
				layoutPlayerControl.addView(butt_di);
				layoutPlayerControl.addView(butt_next);
				layoutPlayerControl.addView(txtTimeAge);
				layoutPlayerControl.addView(txtTimeAll);
			}
		} catch(Throwable str) { str.printStackTrace(); return; }
		
		try{		
			if(layoutBottom != null) {
				layoutBottom.removeAllViews();
				try{
					layoutBottomAdd.removeAllViews();
					layoutBottomCheck.removeAllViews();
					layoutBottomMore.removeAllViews();
					txtBottomAdd = null;
				} catch(Throwable str) { str.printStackTrace(); }
				try{
					layoutBottomAdd = null;
					layoutBottomCheck = null;
					layoutBottomMore = null;
					txtBottomAdd = null;
				} catch(Throwable str) { str.printStackTrace(); }
			}
			// The return row is added first, so the control bar follows it in layoutBottom.
			if(layoutBottom != null && layoutPlayerControl != null) {
				layoutPlayerControl.setVisibility(View.INVISIBLE);
				layoutBottom.addView(layoutBottomReturn());
				layoutBottom.addView(layoutPlayerControl);
				
				Animation waitAnimR = AnimationUtils.loadAnimation(OpenFolder.this, R.anim.player_folder_show);
				layoutPlayerControl.setVisibility(View.VISIBLE);
				layoutPlayerControl.startAnimation(waitAnimR);
				
				layoutPlayerControl.setVisibility(View.VISIBLE);
			}
		} catch(Throwable str) { str.printStackTrace(); }
	}
}
