/*
 * Keeps one registered lock screen in the static sInstance, so receivers, players and Load can
 * reach the live activity through getInstance and the public update methods. onCreate sets the
 * window flags, builds the whole view tree in code and then fills the clock, track name, cover,
 * play icon and list position. While the activity is resumed, a main-looper handler refreshes the
 * clock and seek bar once a second. The player callbacks also post through that handler. The list
 * shows Load.rowScreenLock, a copy of ServiceMainPlayer.rowMainList that is refilled in place so
 * the adapter keeps the same list object.
 */
package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cysavik.player.adapters.AdapterMainListLV;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lock-screen player. Opened over the keyguard by ReceiverScreenLock on screen events, by
 * ServiceReceiver.openNewScreenLock and by the "lock screen" items of DialogFile and
 * DialogOpenFolderSongLong. It shows the clock, the cover of the current track or the wallpaper,
 * the tag text, play/pause, back and next for the active player, an optional seek bar, and the
 * main playlist (Load.rowScreenLock) scrolled to the current track. The players and Load push
 * their changes in through autoStatusPlayButton, setTagInfo and the autoSelect… methods.
 */
public class ScreenLock extends Activity {
	private static final String TAG = "PlayerDreams::ScreenLock";

	/**
	 * The one registered instance: onCreate finishes any older one and takes its place, and
	 * onDestroy clears it only while it still points at this activity or is already null.
	 */
	private static ScreenLock sInstance;
	/** True from onCreate to onDestroy of the registered instance. */
	public static boolean isScreenLockShow = false;
	/**
	 * Taps on the lock button since the last reset. The first tap arms the button (unlock icon),
	 * the second closes the screen. Every screen on/off event and every manual opening resets it.
	 */
	private static int keyLock = 0;

	/**
	 * Shorthands for the MATCH_PARENT and WRAP_CONTENT layout sizes used when building the views.
	 */
	private static final int FP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private static final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;

	/**
	 * Adapter over Load.rowScreenLock, built in setContent, whose rUpdateAdapterMainList runnable
	 * is set there too.
	 */
	public AdapterMainListLV adapterForMainPhoto;

	ListView lv;
	ImageView imgCover, imgButtPlay, imgButtBack, imgButtNext, imgButtLock;
	TextView txtClock, txtDate, txtTagInfo, txtTime;
	SeekBar seekBar;

	/** Path of the track whose name and cover are shown, so repeated refreshes keep tag info. */
	private String nowPath = null;
	/**
	 * True while a finger is down on the seek bar, so the once-a-second refresh does not move the
	 * bar under the finger.
	 */
	private boolean seekBarDown = false;
	/**
	 * Bound to the main looper so every runnable posted here, including those from the autoSelect
	 * methods, touches views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reschedules itself every 1000 ms; onResume starts it and onPause removes it, so it runs only
	 * while the screen is in the foreground.
	 */
	private final Runnable runnableUpdate = new Runnable() {
		@Override
		public void run() {
			setClock();
			setSeekBarProgress();
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Returns null when no lock screen is registered, so callers check before using it.
	 */
	public static synchronized ScreenLock getInstance() {
		return sInstance;
	}

	/** Closes the lock screen, e.g. on an incoming call (ReceiverPhone). */
	public static synchronized void getInstanceFinish() {
		Load.setLog(TAG, "getInstanceFinish");
		try {
			if (sInstance != null) {
				sInstance.finish();
				// Cleared at once so getInstance returns null even before the finished activity
				// reaches onDestroy.
				sInstance = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** Starts the key-lock counter again and shows the closed lock. */
	public static void resetNotNullKeyLock(final Context context) {
		// The counter is static, so it is reset even when no screen is open; the icon is updated
		// only for a live instance, and on its UI thread because the caller may be a receiver.
		keyLock = 0;
		final ScreenLock screenLock = getInstance();
		if (screenLock != null) {
			screenLock.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					screenLock.setLockButton(context);
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Load.setLog(TAG, "onCreate");
		// getInstanceFinish leaves sInstance null, and this line then sets it to the new activity,
		// so the older activity's later onDestroy skips its cleanup.
		if (sInstance != null && sInstance != this) {
			getInstanceFinish();
		}
		sInstance = this;
		isScreenLockShow = true;

		// Everything below reads Load's preference fields, so they are loaded here when Load has
		// not been started yet.
		if (!Load.isLoadStart) Load.setPreferences(this);
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Load.setPreferencesDM(this, display);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// Volume keys on this screen change the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// The no-title feature is requested before setContentView, the order Android requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = getWindow();
			// shown over the keyguard
			if (Build.VERSION.SDK_INT >= 27) {
				setShowWhenLocked(true);
			} else {
				window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
			// The status bar stays visible only when prefLockScreenPowerStatusBar is set.
			if (!Load.prefLockScreenPowerStatusBar) {
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (Load.prefLockScreenWallpaper) {
				// the system wallpaper shows through the window
				window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			// If building the views runs out of memory, the user gets Load's out-of-memory toast
			// and the screen closes, skipping the setup below, which needs the views.
			setContentView(setContent());
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
			finish();
			return;
		}
		// Each new opening starts with the closed lock, and the steps that follow need the views
		// that setContent just created.
		keyLock = 0;
		setLockButton(this);
		setClock();
		setNowPlay(true);
		autoStatusPlayButton();
		// Scrolls the list to the main player's current track; an index outside the list is
		// ignored.
		selectMainPosition(Load.getPlayPosition());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing first keeps repeated onResume calls from starting a second loop.
		handler.removeCallbacks(runnableUpdate);
		handler.post(runnableUpdate);
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(runnableUpdate);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Load.setLog(TAG, "onDestroy");
		// Drops the refresh loop and any pending autoSelect runnables, so nothing touches the
		// views after destruction.
		handler.removeCallbacksAndMessages(null);
		try {
			// The adapter's own handler may still hold cover-update posts, so those are dropped as
			// well.
			if (adapterForMainPhoto != null && adapterForMainPhoto.hUpdateAdapterMainList != null) {
				adapterForMainPhoto.hUpdateAdapterMainList.removeCallbacksAndMessages(null);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// A newer instance started with CLEAR_TOP may already have taken over.
		if (sInstance == this || sInstance == null) {
			sInstance = null;
			isScreenLockShow = false;
			Load.rowScreenLock = null;
		}
		super.onDestroy();
	}

	private View setContent() {
		// Button side is 1.5 times the top-button height in pixels: for example 8 mm at 10 px/mm
		// gives 8*10*15/10 = 120 px; a result of zero or less falls back to WRAP_CONTENT.
		int sizeButton = (int) (Load.mmTopButtonHeight * Load.countPixelInMm * 15 / 10);
		if (sizeButton <= 0) sizeButton = WC;

		RelativeLayout layout0 = new RelativeLayout(this);
		layout0.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));

		// фон: обложка или обои
		if (Load.prefLockScreenWallpaper) {
			// In wallpaper mode only a translucent black tint (alpha 100 of 255) is drawn and
			// imgCover stays null, so setNowPlay never loads covers.
			layout0.setBackgroundColor(Color.argb(100, 0, 0, 0));
		} else {
			imgCover = new ImageView(this);
			imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgCover.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));
			layout0.addView(imgCover);
			View shade = new View(this);
			// A darker shade (alpha 120) over the cover keeps the white text readable.
			shade.setBackgroundColor(Color.argb(120, 0, 0, 0));
			shade.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));
			layout0.addView(shade);
		}

		// часы, дата, теги
		LinearLayout layoutTop = new LinearLayout(this);
		// The top and bottom blocks get ids so the list can be placed below one and above the
		// other.
		layoutTop.setId(Load.getNextId());
		layoutTop.setOrientation(LinearLayout.VERTICAL);
		layoutTop.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FP, WC);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutTop.setLayoutParams(params);
		layoutTop.setPadding(10, 10, 10, 10);

		txtClock = newText(Load.TEXT_STANDART_UP2_PX * 3);
		txtDate = newText(Load.TEXT_STANDART_PX);
		txtTagInfo = newText(Load.TEXT_STANDART_PX);
		// Tag text is capped at three lines and ends with an ellipsis.
		txtTagInfo.setMaxLines(3);
		txtTagInfo.setEllipsize(TextUtils.TruncateAt.END);
		txtTagInfo.setPadding(0, 10, 0, 0);
		layoutTop.addView(txtClock);
		layoutTop.addView(txtDate);
		layoutTop.addView(txtTagInfo);
		layout0.addView(layoutTop);

		// кнопки и SeekBar
		LinearLayout layoutBottom = new LinearLayout(this);
		layoutBottom.setId(Load.getNextId());
		layoutBottom.setOrientation(LinearLayout.VERTICAL);
		params = new RelativeLayout.LayoutParams(FP, WC);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutBottom.setLayoutParams(params);
		layoutBottom.setPadding(10, 10, 10, 10);

		if (Load.prefLockScreenPowerFullSeekBar) {
			LinearLayout layoutSeek = new LinearLayout(this);
			layoutSeek.setOrientation(LinearLayout.HORIZONTAL);
			layoutSeek.setGravity(Gravity.CENTER_VERTICAL);
			seekBar = new SeekBar(this);
			// A range of 0 to 1000 lets setSeekBarProgress set per-mille values, and the 1-pixel
			// thumb hides the handle.
			seekBar.setMax(1000);
			seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
			seekBar.setThumb(getResources().getDrawable(R.drawable.null_1px));
			seekBar.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			seekBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							seekBarDown = false;
							// On release, the progress and max go to
							// WidgetControl.seekBarProgressTouch to seek the track; returning
							// false lets the SeekBar still handle the touch itself.
							WidgetControl.seekBarProgressTouch(seekBar.getProgress(), seekBar.getMax());
						} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
							seekBarDown = true;
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							seekBarDown = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
			txtTime = newText(Load.TEXT_STANDART_DOWN_PX);
			txtTime.setPadding(10, 0, 0, 0);
			layoutSeek.addView(seekBar);
			layoutSeek.addView(txtTime);
			layoutBottom.addView(layoutSeek);
		}

		LinearLayout layoutButtons = new LinearLayout(this);
		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		layoutButtons.setGravity(Gravity.CENTER);
		// The lock button is created first but added last, so it sits at the right of the row.
		imgButtLock = newButton(sizeButton, R.drawable.butt_lock);
		imgButtBack = newButton(sizeButton, R.drawable.butt_back);
		imgButtPlay = newButton(sizeButton, R.drawable.butt_play);
		imgButtNext = newButton(sizeButton, R.drawable.butt_next);
		layoutButtons.addView(imgButtBack);
		layoutButtons.addView(imgButtPlay);
		layoutButtons.addView(imgButtNext);
		layoutButtons.addView(imgButtLock);
		layoutBottom.addView(layoutButtons);
		layout0.addView(layoutBottom);

		imgButtPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is refreshed right after the toggle instead of waiting for a player
				// callback.
				WidgetControl.testPause(ScreenLock.this);
				autoStatusPlayButton();
			}
		});
		imgButtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WidgetControl.setBack(ScreenLock.this);
			}
		});
		imgButtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WidgetControl.setNext(ScreenLock.this);
			}
		});
		imgButtLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap sets keyLock to 1 and shows the unlock icon, and the second closes
				// the screen; any reset between the taps starts the count again.
				keyLock++;
				if (keyLock >= 2) {
					finish();
				} else {
					setLockButton(ScreenLock.this);
				}
			}
		});

		// главный плейлист
		setRowScreenLock();
		adapterForMainPhoto = new AdapterMainListLV(this, Load.rowScreenLock);
		// UtilsReadArt posts this runnable when a cover of Load.rowScreenLock is read
		adapterForMainPhoto.rUpdateAdapterMainList = new Runnable() {
			@Override
			public void run() {
				try {
					if (adapterForMainPhoto != null) adapterForMainPhoto.notifyDataSetChanged();
					// Passing true reloads the cover as well, since a newly read cover may belong
					// to the track already shown.
					setNowPlay(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		lv = new ListView(this);
		// A transparent cache hint and no divider let the background show through while the list
		// scrolls.
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setDivider(null);
		params = new RelativeLayout.LayoutParams(FP, FP);
		params.addRule(RelativeLayout.BELOW, layoutTop.getId());
		params.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		lv.setLayoutParams(params);
		lv.setAdapter(adapterForMainPhoto);
		layout0.addView(lv);

		return layout0;
	}

	private TextView newText(int sizePx) {
		TextView text = new TextView(this);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		return text;
	}

	private ImageView newButton(int size, int resId) {
		ImageView button = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(10, 0, 10, 0);
		button.setLayoutParams(params);
		// Load.setColorButton is called with the resource before it is fetched, in the same order
		// as setLockButton and autoStatusPlayButton.
		Load.setColorButton(this, resId);
		button.setImageDrawable(getResources().getDrawable(resId));
		return button;
	}

	private void setLockButton(Context context) {
		try {
			if (imgButtLock != null) {
				int resId = keyLock > 0 ? R.drawable.butt_unlock : R.drawable.butt_lock;
				Load.setColorButton(context, resId);
				imgButtLock.setImageDrawable(context.getResources().getDrawable(resId));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** The lock-screen list holds the rows of the main playlist in the same order. */
	private void setRowScreenLock() {
		// The list is created once and then cleared and refilled, so the adapter keeps holding the
		// same object and sees the new rows after notifyDataSetChanged.
		if (Load.rowScreenLock == null) Load.rowScreenLock = new ArrayList<RowMainList>();
		Load.rowScreenLock.clear();
		if (ServiceMainPlayer.rowMainList != null) Load.rowScreenLock.addAll(ServiceMainPlayer.rowMainList);
	}

	private void setClock() {
		try {
			Date now = new Date();
			// With the AM/PM preference the clock shows, for example, 9:05 PM; without it, 21:05.
			String pattern = Load.prefLockScreenClockAmPm ? "h:mm a" : "HH:mm";
			txtClock.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(now));
			txtDate.setText(DateFormat.getDateInstance(DateFormat.FULL).format(now));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** Per mille of the active player's track, as WidgetControl's seek bar. */
	private void setSeekBarProgress() {
		if (seekBar == null) return;
		try {
			MediaPlayer mp;
			int duration;
			// Modes 2 and 3 take the folder player and its MediaPlayer's duration; any other mode
			// takes the main player and Load.mediaPlayerDuration.
			if (Load.prefActionMediaPlayer == 2 || Load.prefActionMediaPlayer == 3) {
				mp = ServiceFolderPlayer.mediaPlayerFolder;
				duration = mp != null ? mp.getDuration() : 0;
			} else {
				mp = ServiceMainPlayer.mediaPlayer;
				duration = Load.mediaPlayerDuration;
			}
			if (mp == null || duration <= 0) return;
			int position = mp.getCurrentPosition();
			// Example: a duration of 200000 ms gives a divisor of 200, so position 50000 shows 250
			// of 1000; a track shorter than 1000 ms gives a divisor of 0 and is skipped.
			if (!seekBarDown && duration / 1000 > 0) {
				seekBar.setProgress(position / (duration / 1000));
			}
			// Both times are in whole seconds; txtTime is created together with seekBar, so it
			// exists whenever this line is reached.
			txtTime.setText(Load.getTimeFormatHour(position / 1000) + " / " + Load.getTimeFormatHour(duration / 1000));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** Play or pause icon for whichever player is playing. */
	public void autoStatusPlayButton() {
		// runOnUiThread runs the update at once on the UI thread and posts it from any other
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (imgButtPlay == null) return;
					int resId = R.drawable.butt_play;
					// The pause icon shows if the main, folder or radio player is playing.
					if (ServiceMainPlayer.isPlay() || ServiceFolderPlayer.isPlay()
							|| (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying())) {
						resId = R.drawable.butt_pause;
					}
					Load.setColorButton(ScreenLock.this, resId);
					imgButtPlay.setImageDrawable(getResources().getDrawable(resId));
				} catch (OutOfMemoryError e) {
					Load.toatsOutOfMemory(ScreenLock.this);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Tag text of the current track (Load.tagInfo). */
	public void setTagInfo(Object ignored, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (txtTagInfo != null) txtTagInfo.setText(text);
			}
		});
	}

	/** The main player started the track at pos. */
	public void autoSelectCurrentPositionHandle(final int pos) {
		// Refreshes the copy and notifies the adapter before selecting, so pos is checked against
		// the updated row count.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					setRowScreenLock();
					if (adapterForMainPhoto != null) adapterForMainPhoto.notifyDataSetChanged();
					selectMainPosition(pos);
					// false reloads the cover only when the track has changed.
					setNowPlay(false);
					autoStatusPlayButton();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The folder player started a track. */
	public void autoSelectCurrentPositionFolderHandle() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setNowPlay(false);
				autoStatusPlayButton();
			}
		});
	}

	private void selectMainPosition(int pos) {
		// Positions outside the list, such as -1, are ignored.
		if (lv != null && pos >= 0 && pos < lv.getCount()) lv.setSelection(pos);
	}

	/**
	 * Name and cover of the active player's track (prefActionMediaPlayer: 2 and 3 the folder
	 * player, else the main player). The name is set only for a new track, so the fuller text of
	 * setTagInfo stays.
	 */
	private void setNowPlay(boolean isCoverReload) {
		try {
			String path = null, name = null, cache = null;
			if (Load.prefActionMediaPlayer == 2 || Load.prefActionMediaPlayer == 3) {
				path = ServiceFolderPlayer.absolutePathForPlay;
				if (path != null && path.length() > 0) {
					name = new File(path).getName();
					// Mode 3 names the song row by title, artist and album; otherwise the folder
					// row's name and cache are used.
					if (Load.prefActionMediaPlayer == 3 && ServiceFolderPlayer.rowSong != null) {
						int i = ServiceFolderPlayer.getPositionPlaySong();
						if (i >= 0) {
							RowSong row = ServiceFolderPlayer.rowSong.get(i);
							name = joinNotEmpty(row.getName(), row.getArtist(), row.getAlbum());
							cache = row.getCache();
						}
					} else {
						int i = ServiceFolderPlayer.getPositionPlayFolder();
						if (i >= 0) {
							RowFolder row = ServiceFolderPlayer.rowFolder.get(i);
							name = row.getName();
							cache = row.getCache();
						}
					}
				}
			} else {
				int pos = Load.getPlayPosition();
				if (ServiceMainPlayer.rowMainList != null && pos >= 0 && pos < ServiceMainPlayer.rowMainList.size()) {
					RowMainList row = ServiceMainPlayer.rowMainList.get(pos);
					path = row.absolutePath;
					// Tag fields are used only when the row has tags and a nonempty title;
					// otherwise the row's plain name is shown.
					if (row.isTAGBool && row.tagName != null && row.tagName.length() > 0) {
						name = joinNotEmpty(row.tagName, row.tagArtist, row.tagAlbum);
					} else {
						name = row.name;
					}
					cache = row.getCache();
				}
			}

			// With no path, the track counts as new only if one was shown before; otherwise paths
			// are compared ignoring case, so a null nowPath always differs from a real path.
			boolean isNewTrack = path == null ? nowPath != null : !path.equalsIgnoreCase(nowPath);
			if (isNewTrack) {
				nowPath = path;
				// Written only for a new track, so a longer text from setTagInfo for the same
				// track is not overwritten.
				txtTagInfo.setText(name == null ? "" : name);
			}
			if (imgCover != null && (isNewTrack || isCoverReload)) {
				File file = null;
				// The stored cache path is used if it has more than four characters and exists;
				// otherwise the cover is looked up through Load.getCacheForAbsolutePuth.
				if (cache != null && cache.length() > 4) file = new File(cache);
				if ((file == null || !file.exists()) && path != null) file = new File(Load.getCacheForAbsolutePuth(path));
				// The placeholder image is shown when images are turned off, no cover file exists
				// or the file is empty.
				if (Load.prefGlobalShowImage && file != null && file.exists() && file.length() > 0) {
					Picasso.get().load(file).fit().centerCrop().placeholder(R.drawable.no_album_no_fon_400).into(imgCover);
				} else {
					imgCover.setImageResource(R.drawable.no_album_no_fon_400);
				}
			}
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the non-empty parts with two spaces: ("Song", null, "Album") gives "Song  Album", and
	 * all-empty input gives "".
	 */
	private static String joinNotEmpty(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (part == null || part.length() == 0) continue;
			if (text.length() > 0) text.append("  ");
			text.append(part);
		}
		return text.toString();
	}
}
