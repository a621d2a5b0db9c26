package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.adapters.AdapterTabsLV;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The tabs (saved pause positions with their speed) of one file, given by the extra
 * "absolutePath". A tap plays the file from the tab at its speed, a long press opens DialogTab,
 * which edits or deletes the tab and hands the change back through replaceRowItem/removeRowItem.
 */
public class Tabs extends Activity {
	private static final String TAG = "PlayerDreams::Tabs";

	private static Tabs sInstance = null;

	private static int ID_AUTO_NEXT = 2546;
	private RelativeLayout layoutMain;
	private ListView lvTabs;
	private TextView txtEmpty;
	private AdapterTabsLV adapterTabs;
	private String absolutePath = "";

	public static Tabs getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Load.setLog(TAG, "onCreate");
		sInstance = this;
		prepareScreen(this);
		String path = getIntent().getStringExtra("absolutePath");
		if (path == null || path.length() == 0) {
			finish();
			return;
		}
		absolutePath = path;
		try {
			layoutMain = newLayoutMain(this);
			setLayout();
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (layoutMain == null) {
			finish();
			return;
		}
		setContentView(layoutMain);
		ArrayList<RowTabs> rows = DBTab.getRowDataForPath(new DBTab(this), absolutePath);
		if (rows != null) adapterTabs.setItemsAndClear(rows);
		updateEmpty();
	}

	@Override
	public void onStart() {
		super.onStart();
		Load.isActivityTabsStart = true;
		Load.setScreenLockActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		setOrientation(this);
		notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		if (sInstance == this || sInstance == null) {
			Load.isActivityTabsStart = false;
			Load.setScreenLockActivity();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (sInstance == this) sInstance = null;
		super.onDestroy();
	}

	/** Redraws the rows, so the play mark follows the players; the services call it off the UI thread too. */
	public void notifyDataSetChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adapterTabs != null) adapterTabs.notifyDataSetChanged();
			}
		});
	}

	/** DialogTab deleted the tab at position. */
	public void removeRowItem(int position) {
		if (adapterTabs == null) return;
		adapterTabs.removeItem(position);
		updateEmpty();
	}

	/** DialogTab saved the tab at position. */
	public void replaceRowItem(RowTabs row, int position) {
		if (adapterTabs != null) adapterTabs.replaceItem(row, position);
	}

	private int getNextId() {
		return ++ID_AUTO_NEXT;
	}

	private void setLayout() {
		final int FP = RelativeLayout.LayoutParams.FILL_PARENT;
		final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
		TextView txtTitle = newTitle(this, getString(R.string.dlgTabsTitle) + ": " + new File(absolutePath).getName());
		txtTitle.setId(getNextId());

		adapterTabs = new AdapterTabsLV(this);
		lvTabs = new ListView(this);
		lvTabs.setId(getNextId());
		lvTabs.setCacheColorHint(Color.TRANSPARENT);
		lvTabs.setDividerHeight(Load.DISPLAY_MAIN_MIN / 100);
		RelativeLayout.LayoutParams rllList = new RelativeLayout.LayoutParams(FP, FP);
		rllList.addRule(RelativeLayout.BELOW, txtTitle.getId());
		lvTabs.setLayoutParams(rllList);
		lvTabs.setAdapter(adapterTabs);
		lvTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playTab(position);
			}
		});
		lvTabs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					RowTabs row = adapterTabs.getOneRow(position);
					if (row != null) new DialogTab(Tabs.this, row, position).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		txtEmpty = newEmptyText(this);
		txtEmpty.setId(getNextId());

		layoutMain.addView(txtTitle);
		layoutMain.addView(lvTabs);
		layoutMain.addView(txtEmpty);
	}

	private void updateEmpty() {
		if (txtEmpty != null) txtEmpty.setVisibility(adapterTabs.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The player already on this file jumps to the tab, as the tab lines of the song lists do;
	 * otherwise the folder player starts the file there. Speed is kept in hundredths: 150 is 1.5x.
	 */
	private void playTab(int position) {
		try {
			RowTabs row = adapterTabs.getOneRow(position);
			if (row == null) return;
			if (!new File(row.absolutePath).exists()) {
				Load.toastShow(this, getString(R.string.dialogFileNotFound), Toast.LENGTH_SHORT);
				return;
			}
			Load.SPEED_MEDIA_PLAYER = row.speed / 100f;
			MediaPlayer player = null;
			if (ServiceMainPlayer.isPlay() && row.absolutePath.equalsIgnoreCase(ServiceMainPlayer.nowPlayPath)) {
				player = ServiceMainPlayer.mediaPlayer;
			} else if (ServiceFolderPlayer.isPlay() && row.absolutePath.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
				player = ServiceFolderPlayer.mediaPlayerFolder;
			}
			if (player != null) {
				if (Load.SDK_INT >= 23) {
					try {
						player.setPlaybackParams(player.getPlaybackParams().setSpeed(Load.SPEED_MEDIA_PLAYER));
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				player.seekTo(row.timePause);
				Load.toastShow(this, getString(R.string.dialogSavedPos) + " " + row.getTimePauseText(), Toast.LENGTH_SHORT);
			} else {
				playFile(this, row.absolutePath, row.timePause);
			}
			adapterTabs.setPlay(position, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The helpers below are shared with History and Search, which are built and play the same way.

	/**
	 * Plays a file in the folder player from startMilliSec, as OpenFolder's testPlayPause does for
	 * a tapped song: the path is set first (the start position is only applied to that path) and
	 * the play is marked manual for the history.
	 */
	static void playFile(Context context, String path, int startMilliSec) {
		if (ServiceFolderPlayer.isPlay()) OpenFolder.cancelNotification(context, false);
		ServiceFolderPlayer.absolutePathForPlay = path;
		Load.HISTORY_MANUAL = true;
		OpenFolder.createMPNew(context, path, "play", startMilliSec, false);
	}

	/**
	 * The cover of a file from the cover cache, the small file first, as a square drawable of size
	 * px; null when neither exists or covers are turned off.
	 */
	static BitmapDrawable getSmallCover(String absolutePath, int size) {
		if (!Load.prefGlobalShowImage) return null;
		try {
			File file = new File(Load.getCacheSmallForAbsolutePuth(absolutePath));
			if (!file.exists()) file = new File(Load.getCacheForAbsolutePuth(absolutePath));
			if (!file.exists()) return null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int scale = 1;
			while (options.outWidth / scale >= size * 2 || options.outHeight / scale >= size * 2) scale *= 2;
			BitmapFactory.Options options1 = new BitmapFactory.Options();
			options1.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options1);
			if (bitmap == null) return null;
			BitmapDrawable drawable = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, size, size, false));
			drawable.setGravity(Gravity.FILL);
			return drawable;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * What every screen of this kind does first: the settings (when no loader read them), the
	 * language, the volume keys for music, the window flags and the display metrics.
	 */
	static void prepareScreen(Activity activity) {
		if (!Load.isLoadStart) Load.setPreferences(activity);
		setLanguage(activity);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setWindow(activity);
		try {
			Load.setPreferencesDM(activity, activity.getWindowManager().getDefaultDisplay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	static void setLanguage(Activity activity) {
		if (Load.prefLanguare == null || Load.prefLanguare.length() == 0) return;
		try {
			Locale locale = new Locale(Load.prefLanguare);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	static void setWindow(Activity activity) {
		try {
			if (Load.prefFullScreenMode1 | Load.prefFullScreenMode2)
				activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		setStatusBar(activity);
	}

	/** The status bar in the theme's colour when prefStatusBarColor is on (Lollipop and later). */
	static void setStatusBar(Activity activity) {
		try {
			if (Load.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Load.prefStatusBarColor) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().setStatusBarColor(Load.getStatusBarColor());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	static void setOrientation(Activity activity) {
		try {
			if (Load.prefOrientationMode == Load.prefOrientationModeV) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (Load.prefOrientationMode == Load.prefOrientationModeH) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** The "empty" label in the middle of a list screen; the screen gives it its id. */
	static TextView newEmptyText(Activity activity) {
		TextView txtEmpty = new TextView(activity);
		txtEmpty.setTextSize(0, Load.TEXT_STANDART_PX);
		txtEmpty.setText(activity.getString(R.string.dialogEmpty));
		txtEmpty.setTextColor(Load.prefFontColor);
		RelativeLayout.LayoutParams rllEmpty = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllEmpty.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		txtEmpty.setLayoutParams(rllEmpty);
		return txtEmpty;
	}

	/** The screen's root with the theme background: a colour, or the picture for the orientation. */
	static RelativeLayout newLayoutMain(Activity activity) {
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setId(Load.getNextId());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		if (!Load.prefFonAllScreen) {
			layout.setBackgroundColor(Load.prefThemeFonAlternativ);
			return layout;
		}
		setPictureBackground(activity, layout);
		return layout;
	}

	/** The theme's background picture for the screen's orientation, made once and then shared. */
	static void setPictureBackground(Activity activity, RelativeLayout layout) {
		try {
			if (Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT) {
				if (RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW == null)
					RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(activity, Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT, layout);
				else layout.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW);
			} else {
				if (RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH == null)
					RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(activity, Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT, layout);
				else layout.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A list row: the cover, then a bold first line and two smaller ones (left out when empty); a
	 * dimmed row stands for a file that is gone.
	 */
	static View newRowView(Context context, Drawable cover, String line1, String line2, String line3, boolean dim) {
		int size = Load.DISPLAY_MAIN_MIN / 8;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(size / 10, size / 10, size / 10, size / 10);
		if (Load.prefTheme == 0) layout.setBackgroundResource(R.drawable.border_for_lv_shadow);
		ImageView img = new ImageView(context);
		img.setImageDrawable(cover);
		LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(size, size);
		lpImg.setMargins(0, 0, size / 10, 0);
		img.setLayoutParams(lpImg);
		layout.addView(img);
		LinearLayout layoutText = new LinearLayout(context);
		layoutText.setOrientation(LinearLayout.VERTICAL);
		String[] lines = {line1, line2, line3};
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] == null || lines[i].length() == 0) continue;
			TextView txt = new TextView(context);
			txt.setSingleLine(true);
			txt.setTextColor(Load.prefFontColor);
			txt.setTextSize(0, i == 0 ? Load.TEXT_STANDART_PX : Load.TEXT_STANDART_DOWN_PX);
			if (i == 0) txt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			txt.setText(lines[i]);
			layoutText.addView(txt);
		}
		layout.addView(layoutText);
		if (dim) layout.setAlpha(0.5f);
		return layout;
	}

	/** The title bar at the top of the screen, a top button high. */
	static TextView newTitle(Activity activity, String text) {
		int size = (int) ((double) Load.mmTopButtonHeight * Load.countPixelInMm);
		if (size <= 0) size = 60;
		TextView txtTitle = new TextView(activity);
		txtTitle.setSingleLine(true);
		txtTitle.setGravity(Gravity.CENTER_VERTICAL);
		txtTitle.setTextColor(Load.prefFontColor);
		txtTitle.setTextSize(0, size / 2);
		txtTitle.setPadding(size / 10, 0, size / 10, 0);
		txtTitle.setText(text);
		if (Load.prefTheme == 0) txtTitle.setBackgroundResource(R.drawable.border_for_selectlist);
		else txtTitle.setBackgroundResource(R.drawable.border_for_selectlist_white);
		RelativeLayout.LayoutParams rllTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, size);
		rllTop.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		txtTitle.setLayoutParams(rllTop);
		return txtTitle;
	}
}
