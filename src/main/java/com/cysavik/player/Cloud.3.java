package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import java.util.ArrayList;

/**
 * Player screen for the tracks in rowCloud. Player, views and playback state are static, so they
 * outlive a single instance and are shared with static helpers such as setAutoStatusPlayButton.
 */
public class Cloud extends Activity {

	private RelativeLayout										layoutPlayerControl, layoutBottom;
	private ImageView											imgButtBack, imgButtNext, imgButtVolume;
	private static SeekBar										seekBar;
	private SeekBar												seekBarVolumeSmall;
	private AudioManager										mAudioManager;
	private static TextView										txtTimeAge, txtTimeAll, txtBiteAge, txtBiteAll;
	private static ImageView									imgButtPlay;
	public static ArrayList<RowCloud>	rowCloud;
	private static ListView										lvSong;
	private static boolean										SEEK_BAR_DOWN													= false;
	public static MediaPlayer									cloudMediaPlayer;
	// index in rowCloud of the track being played, -1 if none
	public static int cloudActualPosition = -1;
	public static boolean isPlayOrPause = false;

	static int FP = RelativeLayout.LayoutParams.FILL_PARENT;
	static int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;

	static String cloudUrlPlayNow = "";
	static boolean cloudBoolDownloadNow = false;

	static int cloudIDClosePlayNow = -1;
	static int cloudTotalBitConnectNow = 0;
	static double cloudTotalDurationNow = 0;

	static Runnable rMPTest2;
	static Handler hMPTest2;

	static Handler									hMPTest;
	static Runnable									rMPTest;

	/**
	 * Track seek bar resolution: progress runs 0..1000, so one step is a thousandth of the track.
	 */
	static int									seekBarMax			= 1000;

	// stops playback and clears the player control
	private void setAllStop() {
		try {
			setVibrater();
			
			imgButtPlay.setImageResource(R.drawable.butt_stop);
			
			// Taken before cloudUrlPlayNow is emptied further down, so the value reflects the
			// track that was playing when stop was pressed.
			cloudIDClosePlayNow = getIDForNowPlayUrl() - 1;
			
			try {
				if (Cloud.cloudMediaPlayer != null) {
					pubStopPlaying(this);
				}
			} catch (Exception e) {
			}
			
			cloudUrlPlayNow = "";
			
			// The stop icon set above stays for one second, then the button is redrawn from the
			// actual player state; errors are ignored because the activity may be gone by then.
			new Handler().postDelayed(new Runnable() {
				
				public void run() {
					try {
						setAutoStatusPlayButton(Cloud.this);
					} catch (Exception ignored) {
					}
				}
			}, 1000);

			// reset the seek bar
			try {
				if (Cloud.seekBar != null) {
					Cloud.seekBar.setProgress(0);
					Cloud.seekBar.setSecondaryProgress(0);
				}
			} catch (Exception ignored) {
			}
			
			// Cancels pending runs of both handler tasks so neither fires again after the stop and
			// refills the cleared views.
			try {
				if (hMPTest != null) {
					if (rMPTest != null)
						hMPTest.removeCallbacks(rMPTest);
				}
				if (hMPTest2 != null) {
					if (rMPTest2 != null)
						hMPTest2.removeCallbacks(rMPTest2);
				}
			} catch (Exception ignored) {
			}
			
			if (Cloud.txtTimeAge != null)
				Cloud.txtTimeAge.setText("");
			if (Cloud.txtTimeAll != null)
				Cloud.txtTimeAll.setText("");
			
			if (Cloud.txtBiteAge != null)
				Cloud.txtBiteAge.setText("");
			if (Cloud.txtBiteAll != null)
				Cloud.txtBiteAll.setText("");
			
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}

	}
	
	/**
	 * Assumes cloudMediaPlayer is not null; a null player throws, the exception is swallowed and
	 * nothing changes.
	 */
	private void setPlayPause() {
		try {
			if (cloudMediaPlayer.isPlaying()) {
				cloudMediaPlayer.pause();
				isPlayOrPause = false;
				
				cancelNotificationPlayer(Cloud.this);
			} else {
				// While the phone is ringing, a paused track is not resumed; the button is still
				// refreshed below.
				if (!Load.isPhoneRinger) {
					cloudMediaPlayer.start();
					isPlayOrPause = true;
					setNotificationPlayer(Cloud.this);
					
					handlerMPTest2();
				}
			}
			setAutoStatusPlayButton(Cloud.this);
		} catch (Exception e) {
		}
	}
	
	private static boolean testVisiblePosition(int position) {
		Load.setLog("PlayerDreams::Cloud", "testVisiblePosition");
		boolean testPositionOut = false;
		try {
			if (lvSong != null) {
				// Both bounds are inclusive and are always evaluated because of the
				// non-short-circuit &. Returns false when there is no list.
				testPositionOut = position >= lvSong.getFirstVisiblePosition() & position <= lvSong.getLastVisiblePosition();
			}
		} catch (Exception ignored) {
		}
		return testPositionOut;
	}

	// scrolls the list to the position if it is not visible
	private static void setVisiblePosition(int position) {
		Load.setLog("PlayerDreams::Cloud", "setVisiblePosition");
		try {
			if (lvSong != null) {
				if (!testVisiblePosition(position))
					lvSong.setSelection(position);
			}
		} catch (Exception ignored) {
		}
	}
	
	private static void setAutoStatusPlayButton(Context fContext) {
		try {
			if (imgButtPlay != null) {
				// The pause icon is shown only when a player exists and is playing; a null player
				// counts as stopped.
				if (cloudMediaPlayer != null && cloudMediaPlayer.isPlaying()) {
					Load.setColorButton(fContext, R.drawable.butt_pause);
					imgButtPlay.setImageResource(R.drawable.butt_pause);
				} else {
					Load.setColorButton(fContext, R.drawable.butt_play);
					imgButtPlay.setImageResource(R.drawable.butt_play);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * An empty or null list does nothing. A single track is restarted, the last track wraps to 0,
	 * and with no current track (-1) playback starts at the first visible row.
	 */
	private void setNextPlay() {
		try {
			if (rowCloud != null && rowCloud.size() > 0) {
				if (rowCloud.size() == 1) {
					playNewUrl(0);
				} else {
					if (cloudActualPosition > -1) {
						// wrap around to the first track after the last one
						if (rowCloud.size() - 1 <= cloudActualPosition) {
							playNewUrl(0);
						} else {
							playNewUrl(cloudActualPosition + 1);
						}
					} else {
						playNewUrl(lvSong.getFirstVisiblePosition());
					}
				}
				handlerMPTest2();
			}
		} catch (Exception ignored) {
		}
	}

	// builds the player control panel
	private void createMPlayerFolderControl()  throws OutOfMemoryError {
		double mmToPx;
		
		// iMaxWidth is compared against fixed thresholds; for example 120 falls into the "> 110"
		// step and gives 17.
		boolean tabletSize = Load.iMaxWidth > 170;
		
		// control height in mm, depending on the screen width
		if (tabletSize)
			mmToPx = 20;
		else if (Load.iMaxWidth > 140)
			mmToPx = 18;
		else if (Load.iMaxWidth > 110)
			mmToPx = 17;
		else if (Load.iMaxWidth > 80)
			mmToPx = 15;
		else
			mmToPx = 11;
		
		mmToPx = mmToPx + Load.prefThemeSizeElement;
		// Example: 17 + 0 theme size at 10 px/mm gives ctrlHeight 170, ctrlSeekBar 170*28/100 = 47
		// and widthBtn 170 - 47 - 34 = 89.
		int ctrlHeight = (int) (mmToPx * Load.countPixelInMm);
		int ctrlSeekBar = ctrlHeight * 28 / 100;
		// Integer division happens before the multiply. Example with width 720: 720/4*3 = 540,
		// minus 47 gives 493, and widthVol = 720 - 493 - 70 = 157.
		int widthSeekbar = Load.DISPLAY_MAIN_WIDTH / 4 * 3 - ctrlSeekBar;
		int widthVol = Load.DISPLAY_MAIN_WIDTH - widthSeekbar - ctrlSeekBar * 3 / 2;
		int widthBtn = ctrlHeight - ctrlSeekBar - (ctrlHeight * 2 / 10);
		
		// Always equals ctrlSeekBar*3/2, the gap left for the volume icon. Example: 70, icon
		// 47*71/100 = 33, so the icon is centred with (70 - 33 - 10)/2 = 13.
		int dpWidth = Load.DISPLAY_MAIN_WIDTH - widthSeekbar - widthVol;
		int dpIconVoleme = ctrlSeekBar * 71 / 100;
		int dpLeftMargin = (dpWidth - dpIconVoleme - 10) / 2;
		
		// The panel is built only once per instance; later calls leave the existing views
		// untouched.
		if (layoutPlayerControl == null) {
			layoutPlayerControl = new RelativeLayout(this);
			layoutPlayerControl.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
			RelativeLayout.LayoutParams lpLayoutPlaer = new RelativeLayout.LayoutParams(FP, WC);
			
			lpLayoutPlaer.width = Load.DISPLAY_MAIN_WIDTH;
			lpLayoutPlaer.height = ctrlHeight;
			
			layoutPlayerControl.setMinimumHeight(ctrlHeight);
			if (Load.prefTheme == 0) {
				layoutPlayerControl.setBackgroundResource(R.drawable.border_for_player);
			} else {
				layoutPlayerControl.setBackgroundColor(Load.prefColorFormForWhitePanel);
			}
			layoutPlayerControl.setLayoutParams(lpLayoutPlaer);

			// track seek bar
			seekBar = new SeekBar(this);
			seekBar.setId(getNextId());
			RelativeLayout.LayoutParams lpSeekBar = new RelativeLayout.LayoutParams(widthSeekbar, ctrlSeekBar);
			// -1 is RelativeLayout.TRUE for rules that take no anchor view.
			lpSeekBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			lpSeekBar.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			
			seekBar.setMax(seekBarMax);
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			
			seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_cloud));
			seekBar.setThumb(getResources().getDrawable(R.drawable.null_1px));
			
			// The coloured drawable replaces the resource one only when a button colour is set;
			// any failure keeps the resource drawable.
			if (Load.prefThemeColorButton != 0) {
				try {
					GradientDrawable fillDefault;
					if (Load.prefTheme == 0)
						fillDefault = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.parseColor("#ff666666"), Color.parseColor("#ff333333"),
								Color.parseColor("#ff151515") });
					else
						fillDefault = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.parseColor("#ffdcdcdc"), Color.parseColor("#ffdcdcdc"),
								Color.parseColor("#ffdcdcdc") });

					fillDefault.setCornerRadius(30f);
					fillDefault.setStroke(2, Color.parseColor("#ff222222"));

					GradientDrawable d2 = new GradientDrawable();
					d2.setColor(Load.prefThemeColorButton);

					d2.setCornerRadius(30f);
					d2.setStroke(2, Color.parseColor("#ff222222"));

					ClipDrawable clip = new ClipDrawable(d2, Gravity.LEFT, ClipDrawable.HORIZONTAL);

					LayerDrawable layer = new LayerDrawable(new Drawable[] { fillDefault, clip });

					// SeekBar finds its layers by these ids; the ClipDrawable is clipped by level,
					// so only the played fraction of d2 shows.
					layer.setId(0, android.R.id.background);
					layer.setId(1, android.R.id.progress);

					seekBar.setProgressDrawable(layer);
				} catch (Exception e) {
					Load.toastShow(Cloud.this, e.toString(), Toast.LENGTH_SHORT);
				} catch (Error e) {
				}
			}
			
			lpSeekBar.setMargins(1, 5, 1, 3);
			
			// the new position is applied when the finger is released
			seekBar.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View arg0, MotionEvent arg1) {
					try {
						if (arg1.getAction() == MotionEvent.ACTION_UP) {
							SEEK_BAR_DOWN = false;
						} else {
							if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
								SEEK_BAR_DOWN = true;
							}
							return false;
						}
					} catch (Exception e) {
						return false;
					}
					
					try {
						SeekBar sb = (SeekBar) arg0;
						int p = sb.getProgress();
						
						seekBarProgressTouch(p);
					} catch (Exception e) {
						return false;
					}
					
					return false;
				}
			});
			
			seekBar.setLayoutParams(lpSeekBar);

			// volume icon
			imgButtVolume = new ImageView(this);
			imgButtVolume.setId(getNextId());
			
			setUseVolume(getUseVolumePr());
			
			RelativeLayout.LayoutParams lpVolSmall = new RelativeLayout.LayoutParams(ctrlSeekBar, dpIconVoleme);
			lpVolSmall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			lpVolSmall.addRule(RelativeLayout.RIGHT_OF, seekBar.getId());
			lpVolSmall.setMargins(dpLeftMargin, 0, 0, 3);
			
			imgButtVolume.setLayoutParams(lpVolSmall);

			// get the AudioManager
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int iMaxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int iVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			// Clamps the current volume so the progress never exceeds the bar maximum set below.
			iVol = iVol > iMaxVol ? iMaxVol : iVol;
			
			// volume seek bar
			seekBarVolumeSmall = new SeekBar(this);
			seekBarVolumeSmall.setId(getNextId());
			RelativeLayout.LayoutParams lpSeekBarVolSmall = new RelativeLayout.LayoutParams(widthVol, ctrlSeekBar);

			lpSeekBarVolSmall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			lpSeekBarVolSmall.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			
			seekBarVolumeSmall.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
			seekBarVolumeSmall.setThumb(getResources().getDrawable(R.drawable.null_1px));
			
			if (Load.prefThemeColorButton != 0) {
				try {
					GradientDrawable fillDefault;
					if (Load.prefTheme == 0)
						fillDefault = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.parseColor("#ff666666"), Color.parseColor("#ff333333"),
								Color.parseColor("#ff151515") });
					else
						fillDefault = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.parseColor("#ffdcdcdc"), Color.parseColor("#ffdcdcdc"),
								Color.parseColor("#ffdcdcdc") });
					
					fillDefault.setCornerRadius(30f);
					fillDefault.setStroke(2, Color.parseColor("#ff222222"));
					
					GradientDrawable d2 = new GradientDrawable();
					d2.setColor(Load.prefThemeColorButton);
					
					d2.setCornerRadius(30f);
					d2.setStroke(2, Color.parseColor("#ff222222"));
					
					ClipDrawable clip = new ClipDrawable(d2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					
					LayerDrawable layer = new LayerDrawable(new Drawable[] { fillDefault, clip });
					
					layer.setId(0, android.R.id.background);
					layer.setId(1, android.R.id.progress);
					
					seekBarVolumeSmall.setProgressDrawable(layer);
				} catch (Exception e) {
					Load.toastShow(Cloud.this, e.toString(), Toast.LENGTH_SHORT);
				} catch (Error e) {
				}
			}
			
			lpSeekBarVolSmall.setMargins(1, 5, 3, 3);
			
			// The bar maximum is the stream maximum, so progress is a stream volume step in
			// 0..iMaxVol.
			seekBarVolumeSmall.setMax(iMaxVol);
			seekBarVolumeSmall.setProgress(iVol);
			seekBarVolumeSmall.setSecondaryProgress(0);

			seekBarVolumeSmall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// react only to changes made by the user
					if (fromUser) {
						try {
							setNewPositionUserVolume(progress);
						} catch (Exception ignored) {
						}
					}
				}
				
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			seekBarVolumeSmall.setLayoutParams(lpSeekBarVolSmall);

			// play button
			imgButtPlay = new ImageView(this);
			imgButtPlay.setId(getNextId());
			
			final Context fContext = this;
			
			RelativeLayout.LayoutParams lpButtPlay = new RelativeLayout.LayoutParams(WC, WC);
			
			setAutoStatusPlayButton(Cloud.this);
			
			// Runs after setAutoStatusPlayButton and overrides its icon with pause when the folder
			// service is playing, even though this activity has no player.
			if (ServiceFolderPlayer.isPlay()) {
				imgButtPlay.setImageResource(R.drawable.butt_pause);
			}
			
			lpButtPlay.addRule(RelativeLayout.ABOVE, seekBar.getId());
			lpButtPlay.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			lpButtPlay.width = widthBtn;
			lpButtPlay.height = widthBtn;
			
			lpButtPlay.setMargins(0, 0, 0, ctrlHeight / 10);
			
			imgButtPlay.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					try {
						setVibrater();
						
						try {
							if (cloudMediaPlayer != null) {
								setPlayPause();
							} else {
								// With no player, a running download continues through
								// setAutoNext. Otherwise the first visible row starts, and an
								// empty list does nothing.
								if (cloudBoolDownloadNow) {
									setAutoNext(fContext);
								} else if (rowCloud != null && rowCloud.size() > 0) {
									// start from the first visible track
									playNewUrl(lvSong.getFirstVisiblePosition());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						setAutoStatusPlayButton(Cloud.this);
					} catch (Exception ignored) {
					} catch (Error ignored) {
					}
				}
			});
			
			// long press stops playback
			imgButtPlay.setOnLongClickListener(new View.OnLongClickListener() {
				
				public boolean onLongClick(View v) {
					try {
						setAllStop();
					} catch (Exception ignored) {
					}
					return true;
				}
			});
			
			imgButtPlay.setLayoutParams(lpButtPlay);

			// back button
			imgButtBack = new ImageView(this);
			imgButtBack.setId(getNextId());
			
			RelativeLayout.LayoutParams lpButtBack = new RelativeLayout.LayoutParams(WC, WC);

			Load.setColorButton(this, R.drawable.butt_back);
			imgButtBack.setImageResource(R.drawable.butt_back);

			lpButtBack.addRule(RelativeLayout.LEFT_OF, imgButtPlay.getId());
			lpButtBack.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
			// dpLeftMargin is reused here as a tenth of widthBtn. Example: 89/10 = 8, so back and
			// next are 81 px and sit 8 px from play.
			dpLeftMargin = widthBtn / 10;
			
			lpButtBack.width = widthBtn - dpLeftMargin;
			lpButtBack.height = widthBtn - dpLeftMargin;
			
			lpButtBack.setMargins(0, 0, dpLeftMargin, 0);
			
			imgButtBack.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					try {
						setVibrater();
						
						setBackPlay();
					} catch (Exception ignored) {
					}
				}
			});
			
			imgButtBack.setLayoutParams(lpButtBack);

			// next button
			imgButtNext = new ImageView(this);
			imgButtNext.setId(getNextId());
			
			RelativeLayout.LayoutParams lpButtNext = new RelativeLayout.LayoutParams(WC, WC);

			Load.setColorButton(this, R.drawable.butt_next);
			imgButtNext.setImageResource(R.drawable.butt_next);
			
			lpButtNext.addRule(RelativeLayout.RIGHT_OF, imgButtPlay.getId());
			lpButtNext.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
			lpButtNext.width = widthBtn - dpLeftMargin;
			lpButtNext.height = widthBtn - dpLeftMargin;
			
			lpButtNext.setMargins(dpLeftMargin, 0, 0, 0);
			imgButtNext.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					try {
						setVibrater();
						
						setNextPlay();
					} catch (Exception ignored) {
					}
				}
			});
			
			imgButtNext.setLayoutParams(lpButtNext);

			// elapsed time
			txtTimeAge = new TextView(this);
			txtTimeAge.setId(getNextId());
			txtTimeAge.setText("");
			txtTimeAge.setTextColor(Color.WHITE);
			txtTimeAge.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctrlSeekBar / 2);
			
			RelativeLayout.LayoutParams lpTxtTimeAge = new RelativeLayout.LayoutParams(WC, WC);
			lpTxtTimeAge.addRule(RelativeLayout.ALIGN_LEFT, seekBar.getId());
			lpTxtTimeAge.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
			
			// Reused again as the bottom inset of the time labels. Example: 47/5 = 9.
			dpLeftMargin = ctrlSeekBar / 5;
			
			lpTxtTimeAge.setMargins(8, 0, 0, dpLeftMargin);
			
			txtTimeAge.setLayoutParams(lpTxtTimeAge);

			// total time
			txtTimeAll = new TextView(this);
			txtTimeAll.setId(getNextId());
			txtTimeAll.setText("");
			
			if (cloudTotalDurationNow > 0) {
				// The cast applies before the division, so milliseconds become whole seconds.
				// Example: 215600.0 gives 215.
				txtTimeAll.setText(Load.getTimeFormatHour((int) cloudTotalDurationNow / 1000));
			}
			
			txtTimeAll.setTextColor(Color.WHITE);
			txtTimeAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctrlSeekBar / 2);
			
			RelativeLayout.LayoutParams lpTxtTimeAll = new RelativeLayout.LayoutParams(WC, WC);
			lpTxtTimeAll.addRule(RelativeLayout.ALIGN_RIGHT, seekBar.getId());
			lpTxtTimeAll.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
			
			lpTxtTimeAll.setMargins(0, 0, 8, dpLeftMargin);
			
			txtTimeAll.setLayoutParams(lpTxtTimeAll);

			// bytes received
			txtBiteAge = new TextView(this);
			txtBiteAge.setId(getNextId());
			txtBiteAge.setText("");
			txtBiteAge.setTextColor(Load.prefFontColor);
			txtBiteAge.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctrlSeekBar / 2);
			
			RelativeLayout.LayoutParams lpTxtBiteAge = new RelativeLayout.LayoutParams(WC, WC);
			lpTxtBiteAge.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			lpTxtBiteAge.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			
			lpTxtBiteAge.setMargins(3, 3, 0, 0);
			
			txtBiteAge.setLayoutParams(lpTxtBiteAge);

			// total bytes
			txtBiteAll = new TextView(this);
			txtBiteAll.setId(getNextId());
			txtBiteAll.setText("");
			
			// Total size is shown only when a byte count is already known from an earlier
			// connection.
			if (cloudTotalBitConnectNow > 0) {
				txtBiteAll.setText(Load.getFileSize(cloudTotalBitConnectNow));
			}
			
			txtBiteAll.setTextColor(Load.prefFontColor);
			txtBiteAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctrlSeekBar / 2);
			
			RelativeLayout.LayoutParams lpTxtBiteAll = new RelativeLayout.LayoutParams(WC, WC);
			lpTxtBiteAll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			lpTxtBiteAll.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			
			lpTxtBiteAll.setMargins(0, 3, 3, 0);
			txtBiteAll.setLayoutParams(lpTxtBiteAll);
			
			// Views are drawn in the order added, so the labels added last appear above the seek
			// bar.
			layoutPlayerControl.addView(seekBar);
			layoutPlayerControl.addView(imgButtVolume);
			layoutPlayerControl.addView(seekBarVolumeSmall);
			layoutPlayerControl.addView(imgButtPlay);
			layoutPlayerControl.addView(imgButtBack);
			layoutPlayerControl.addView(imgButtNext);

			layoutPlayerControl.addView(txtTimeAge);
			layoutPlayerControl.addView(txtTimeAll);
			layoutPlayerControl.addView(txtBiteAge);
			layoutPlayerControl.addView(txtBiteAll);
			
			try {
				if (layoutBottom != null && layoutPlayerControl != null) {
					// put the panel into the bottom layout and show it animated
					layoutBottom.removeView(layoutPlayerControl);
					layoutBottom.removeAllViews();
					
					layoutPlayerControl.setVisibility(View.INVISIBLE);
					layoutBottom.addView(layoutPlayerControl);
					
					Animation mAnimation = AnimationUtils.loadAnimation(Cloud.this, R.anim.player_folder_show);
					layoutPlayerControl.setVisibility(View.VISIBLE);
					layoutPlayerControl.startAnimation(mAnimation);
					
					layoutPlayerControl.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
