/*
 * Keeps one internet-radio MediaPlayer in static fields so it outlives the screen, and lists the
 * stations from DBRadio. A tap stores the path and calls testPlayStop, which either stops the
 * station or goes through startPlaying. startPlaying stops other players, prepares asynchronously
 * under a main-thread time-out, and lets startPrepared start sound, notification and widget.
 * pubStopPlaying undoes all of this and is also the first step of every start. In own stream mode,
 * StreamRelay feeds the player from a loopback socket, while RecordThread writes its own
 * connection to a file. updateViews redraws the open instance from any thread.
 */
package com.cysavik.player;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Internet radio: the station list from DBRadio (favourites first), one static player for the
 * stream, the radio settings (cache, buffer, time-out, stream mode, record path) and recording of
 * the playing station into RECORD_PATH.
 */
public class Radio extends Activity {
	private static final String TAG = "PlayerDreams::Radio";

	/**
	 * The Radio screen most recently started, which the static methods read in order to redraw it;
	 * null when none is open.
	 */
	private static Radio sInstance = null;

	/**
	 * Null while the radio is off. Each startPlaying replaces it and pubStopPlaying clears it
	 * first, so the listeners compare against it to ignore an old player.
	 */
	public static MediaPlayer radioPlayer;
	/**
	 * Station list shared with the adapter; readRows reloads it whenever it is null.
	 */
	public static ArrayList<RowRadio> rowRadio;
	public static BaseAdapter adapterRadio;

	/** kB read from the station before the player gets its first byte (own stream mode). */
	public static int RADIO_CACHE = 100;
	/** kB read and written at once by the own stream and the recording. */
	public static int RADIO_BUFFER = 50;
	/** Seconds allowed for connecting, reading and preparing, 5 to 50. */
	public static int RADIO_TIME_OUT = 20;
	/** true: MediaPlayer opens the station itself; false: the stream goes through StreamRelay. */
	public static boolean isStreamMediaPlayer = true;
	public static String RECORD_PATH = "";
	private static boolean isSettingsLoaded = false;

	/** The station on radioPlayer. */
	static String nowRadioName = "";
	static String nowRadioPath = "";
	/** true from prepareAsync until the stream is prepared. */
	static boolean isPrepare = false;
	/**
	 * Set only when setNotification got Load's notification, so pubStopPlaying cancels the
	 * notification only in that case.
	 */
	private static boolean isNotification = false;
	/**
	 * The application context, which lets the statics show toasts and notifications after the
	 * screen that started the station is gone.
	 */
	private static Context appContext;
	private static Handler handler;
	/**
	 * Only one time-out is pending at a time; each start and each stop removes the previous one
	 * from handler.
	 */
	private static Runnable rTimeOut;
	private static StreamRelay streamRelay;
	private static RecordThread recordThread;

	/**
	 * Seed for the view ids from getNextId. Each call increments it, so ids stay distinct across
	 * rows and screens.
	 */
	private static int ID_AUTO_NEXT = 1546;
	private SharedPreferences preferences;
	private RelativeLayout layoutMain;
	private ListView lvRadio;
	private TextView txtTitle, txtRecord, txtEmpty;
	/**
	 * Height in px of the top bar and of each list row, set by setLayout; 60 is used when the
	 * metrics give none.
	 */
	private int size = 60;

	public static Radio getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Load.setLog(TAG, "onCreate");
		sInstance = this;
		if (!Load.isLoadStart) Load.setPreferences(this);
		Tabs.setLanguage(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		loadSettings(this);
		Tabs.setWindow(this);
		try {
			Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The list is kept across screens and is read only when none is held yet.
		if (rowRadio == null) rowRadio = readRows(this);
		try {
			setLayout();
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an out-of-memory or other failure, setLayout leaves layoutMain null, and the
		// screen closes instead of showing nothing.
		if (layoutMain != null) setContentView(layoutMain);
		else {
			finish();
			return;
		}
		// The station last chosen (prefOldRadioPath, written here on a tap and by OpenFolder for a
		// stream it opens) is selected, and played when the radio is off; a screen recreated after
		// a rotation only selects it.
		try {
			String path = preferences.getString("prefOldRadioPath", "");
			int position = getPosition(path);
			if (position >= 0) {
				lvRadio.setSelection(position);
				if (radioPlayer == null && savedInstanceState == null) testPlayStop(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The started screen is the instance, also when an older one comes back to the front.
		sInstance = this;
		Load.isActivityRadioStart = true;
		Load.setScreenLockActivity();
		// Load's memory clean drops the list and its adapter while this screen is stopped.
		if (rowRadio == null) rowRadio = readRows(this);
		// A list built earlier may still hold an adapter that was dropped or replaced, so a new
		// one is made and set so the list reads the current rowRadio.
		if (lvRadio != null && lvRadio.getAdapter() != adapterRadio) {
			adapterRadio = new AdapterRadio(this);
			lvRadio.setAdapter(adapterRadio);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Tabs.setOrientation(this);
		updateViews();
	}

	@Override
	public void onStop() {
		// A newer Radio (NotificationRadio finishes this one and starts another) keeps the flag.
		if (sInstance == this) {
			Load.isActivityRadioStart = false;
			Load.setScreenLockActivity();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (sInstance == this) {
			sInstance = null;
			// Only the current instance clears the shared adapter, so destroying an older screen
			// does not take the adapter from a newer one.
			adapterRadio = null;
		}
		super.onDestroy();
	}

	/**
	 * The settings are read once a run: DialogRadioSetting changes the statics live and saves them
	 * only on Save.
	 */
	static void loadSettings(Context context) {
		if (isSettingsLoaded) return;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Each default is the current static value, so a missing key keeps the built-in value
			// or the one already set.
			RADIO_CACHE = prefs.getInt("prefRadioSettingsCache", RADIO_CACHE);
			RADIO_BUFFER = prefs.getInt("prefRadioSettingsBuffer", RADIO_BUFFER);
			RADIO_TIME_OUT = prefs.getInt("prefRadioSettingsTimeOut", RADIO_TIME_OUT);
			isStreamMediaPlayer = prefs.getBoolean("isStreamMediaPlayer", isStreamMediaPlayer);
			String defaultPath = "";
			File dir = Load.getRadioNewSettingsDir();
			// RECORD_PATH falls back to Load's radio settings folder.
			if (dir != null) defaultPath = dir.getAbsolutePath();
			RECORD_PATH = prefs.getString("prefRecordPath", defaultPath);
			// The flag is set only after every read succeeds, so a failed load is tried again on
			// the next call.
			isSettingsLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getNextId() {
		return ++ID_AUTO_NEXT;
	}

	private void setLayout() {
		// The bar height comes from millimetres times pixels per millimetre: 9 mm at 6 px/mm gives
		// 54 px and a margin of 5.
		size = (int) ((double) Load.mmTopButtonHeight * Load.countPixelInMm);
		if (size <= 0) size = 60;
		final int margin = size / 10;
		final int FP = RelativeLayout.LayoutParams.FILL_PARENT;
		final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;

		layoutMain = Tabs.newLayoutMain(this);

		// Top bar: title (the playing station), record, m3u import, settings.
		RelativeLayout layoutTop = new RelativeLayout(this);
		layoutTop.setId(getNextId());
		if (Load.prefTheme == 0) layoutTop.setBackgroundResource(R.drawable.border_for_selectlist);
		else layoutTop.setBackgroundResource(R.drawable.border_for_selectlist_white);
		RelativeLayout.LayoutParams rllTop = new RelativeLayout.LayoutParams(FP, size);
		rllTop.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutTop.setLayoutParams(rllTop);

		ImageView imgSettings = newTopButton(R.drawable.menu_preferences, margin);
		((RelativeLayout.LayoutParams) imgSettings.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imgSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					new DialogRadioSetting(Radio.this).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ImageView imgM3U = newTopButton(R.drawable.m3u, margin);
		((RelativeLayout.LayoutParams) imgM3U.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, imgSettings.getId());
		imgM3U.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The picker hands the chosen file to newUserRadioManualM3U_Path.
					new DialogPlayListSendToNewFolder(Radio.this, null, false, "open_playlist", true).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		txtRecord = new TextView(this);
		txtRecord.setId(getNextId());
		txtRecord.setText(getString(R.string.radioRecord));
		txtRecord.setGravity(Gravity.CENTER);
		txtRecord.setTypeface(Typeface.DEFAULT_BOLD);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels: a third of the bar
		// height for record and half of it for the title.
		txtRecord.setTextSize(0, size / 3);
		RelativeLayout.LayoutParams rllRecord = new RelativeLayout.LayoutParams(WC, FP);
		rllRecord.setMargins(margin, margin, margin, margin);
		rllRecord.addRule(RelativeLayout.LEFT_OF, imgM3U.getId());
		rllRecord.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		txtRecord.setLayoutParams(rllRecord);
		txtRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRecord(Radio.this);
			}
		});
		txtTitle = new TextView(this);
		txtTitle.setId(getNextId());
		txtTitle.setSingleLine(true);
		txtTitle.setGravity(Gravity.CENTER_VERTICAL);
		txtTitle.setTextColor(Load.prefFontColor);
		txtTitle.setTextSize(0, size / 2);
		RelativeLayout.LayoutParams rllTitle = new RelativeLayout.LayoutParams(WC, FP);
		rllTitle.setMargins(margin, margin, margin, margin);
		rllTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		rllTitle.addRule(RelativeLayout.LEFT_OF, txtRecord.getId());
		txtTitle.setLayoutParams(rllTitle);
		layoutTop.addView(txtTitle);
		layoutTop.addView(txtRecord);
		layoutTop.addView(imgM3U);
		layoutTop.addView(imgSettings);

		// The adapter is made before the list and stored in the shared static that updateViews
		// notifies.
		adapterRadio = new AdapterRadio(this);
		lvRadio = new ListView(this);
		lvRadio.setId(getNextId());
		lvRadio.setCacheColorHint(Color.TRANSPARENT);
		lvRadio.setFastScrollEnabled(true);
		RelativeLayout.LayoutParams rllList = new RelativeLayout.LayoutParams(FP, FP);
		rllList.addRule(RelativeLayout.BELOW, layoutTop.getId());
		lvRadio.setLayoutParams(rllList);
		lvRadio.setAdapter(adapterRadio);
		lvRadio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The bound check stops a tap from reading a position that the current
					// rowRadio no longer has.
					if (rowRadio != null && position < rowRadio.size()) {
						// The tapped station becomes the chosen one, then it plays, or stops when it
						// is the one on the player.
						RowRadio row = rowRadio.get(position);
						preferences.edit().putString("prefOldRadioPath", row.getPath()).commit();
						// The station's preset is kept so that getPosition picks this row when
						// several stations share the path.
						Load.presetRadio = row.getPreset();
						testPlayStop(Radio.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		txtEmpty = new TextView(this);
		txtEmpty.setId(getNextId());
		txtEmpty.setTextSize(0, Load.TEXT_STANDART_PX);
		txtEmpty.setText(getString(R.string.dialogEmpty));
		txtEmpty.setTextColor(Load.prefFontColor);
		RelativeLayout.LayoutParams rllEmpty = new RelativeLayout.LayoutParams(WC, WC);
		rllEmpty.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		txtEmpty.setLayoutParams(rllEmpty);

		layoutMain.addView(layoutTop);
		layoutMain.addView(lvRadio);
		// The empty notice is added last, so it is drawn over the list; updateViews shows it only
		// when there are no stations.
		layoutMain.addView(txtEmpty);
	}

	private ImageView newTopButton(int resId, int margin) {
		ImageView img = new ImageView(this);
		img.setId(getNextId());
		Load.setColorButton(this, resId);
		img.setImageResource(resId);
		// The icon is a square filling the bar less its margins: a 54 px bar with margin 5 gives
		// 44 px.
		RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(size - margin * 2, size - margin * 2);
		rll.setMargins(margin, margin, margin, margin);
		rll.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		img.setLayoutParams(rll);
		return img;
	}

	/** All stations, favourites first, then in the order they were added. */
	static ArrayList<RowRadio> readRows(Context context) {
		// If the database fails, the rows read before the failure are returned, which may be none.
		ArrayList<RowRadio> rows = new ArrayList<>();
		String chosen = "";
		try {
			chosen = PreferenceManager.getDefaultSharedPreferences(context).getString("prefOldRadioPath", "");
		} catch (Exception e) {
		}
		DBRadio dbRadio = new DBRadio(context);
		Cursor cursor = null;
		try {
			// Higher favourite values come first, and insertion order by id is kept within each
			// group.
			cursor = dbRadio.getWritableDatabase().query(DBRadio.TABLE_NAME, null, null, null, null, null,
					DBRadio.DB_RADIO_FAVORITE + " DESC, " + DBRadio.DB_RADIO_ID + " ASC");
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_PATH));
				// The row whose path equals prefOldRadioPath is marked checked, and the adapter
				// highlights it.
				rows.add(new RowRadio(
						cursor.getInt(cursor.getColumnIndex(DBRadio.DB_RADIO_ID)),
						cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_NAME)),
						path,
						cursor.getString(cursor.getColumnIndex(DBRadio.DB_RADIO_PRESET)),
						2,
						cursor.getInt(cursor.getColumnIndex(DBRadio.DB_RADIO_FAVORITE)),
						path != null && path.equals(chosen)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			dbRadio.close();
		}
		return rows;
	}

	/** Reloads the list from DBRadio and refreshes the screen if it is open. */
	static void updateList(Context context) {
		// The shared list is replaced before the views are notified, so the adapter reads the new
		// rows.
		rowRadio = readRows(context);
		updateViews();
	}

	/** Index of the station with this path, preferring the preset in Load.presetRadio; -1 if none. */
	private static int getPosition(String path) {
		int position = -1;
		// For example, if rows 0 and 3 share a path and presetRadio equals row 3's preset, the
		// result is 3; otherwise it is the first match, 0.
		if (rowRadio == null || path == null || path.length() == 0) return position;
		for (int i = 0; i < rowRadio.size(); i++) {
			if (path.equals(rowRadio.get(i).getPath())) {
				if (position < 0) position = i;
				if (Load.presetRadio != null && Load.presetRadio.equals(rowRadio.get(i).getPreset())) return i;
			}
		}
		return position;
	}

	/**
	 * Adds a user station for url unless a station with that url is stored already. isUpdateList
	 * reloads the list at once; isFavorite marks the new station favourite.
	 */
	public static void testNewUserRadio(Context context, String name, String url, boolean isUpdateList, boolean isFavorite) {
		Load.setLog(TAG, "testNewUserRadio");
		// An empty url adds nothing, and an empty name falls back to the url.
		if (context == null || url == null || url.trim().length() == 0) return;
		url = url.trim();
		if (name == null || name.trim().length() == 0) name = url;
		DBRadio dbRadio = new DBRadio(context);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbRadio.getWritableDatabase();
			// Duplicates are judged by the exact trimmed url only. Names are not compared, and a
			// url that differs only in case is added again.
			cursor = db.query(DBRadio.TABLE_NAME, new String[]{DBRadio.DB_RADIO_ID}, DBRadio.DB_RADIO_PATH + "=?", new String[]{url}, null, null, null);
			if (cursor.getCount() == 0) {
				if (isFavorite) {
					dbRadio.rowFavorite = new ArrayList<>();
					dbRadio.rowFavorite.add(url);
				}
				// Stations added here are stored with the user preset type.
				dbRadio.addDBValues(db, name.trim(), url, DBRadio.DB_RADIO_PRESET_USER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			dbRadio.close();
		}
		// Batch callers pass false and reload the list once at the end.
		if (isUpdateList) updateList(context);
	}

	/** Imports the http entries of an .m3u/.m3u8 file as user stations, named by their #EXTINF. */
	public void newUserRadioManualM3U_Path(String m3uPath) {
		Load.setLog(TAG, "newUserRadioManualM3U_Path");
		try {
			// Each parsed entry is read as the url at index 0 and the name at index 1. Only http
			// and https entries are kept, with the scheme matched without regard to case.
			ArrayList<String[]> rowM3U = OpenFolder.getRowM3UParse(new File(m3uPath), false);
			for (int i = 0; i < rowM3U.size(); i++) {
				String url = rowM3U.get(i)[0];
				if (url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")))
					testNewUserRadio(this, rowM3U.get(i)[1], url, false, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is reloaded once after all entries, even when parsing failed part way.
		updateList(this);
	}

	/**
	 * The chosen station (prefOldRadioPath) stops when it is the one playing or preparing, and
	 * otherwise (re)starts.
	 */
	public void testPlayStop(Context context) {
		Load.setLog(TAG, "testPlayStop");
		try {
			String path = PreferenceManager.getDefaultSharedPreferences(context).getString("prefOldRadioPath", "");
			if (path.length() == 0) return;
			// Stopping needs the same path and a player that is preparing or playing. A paused
			// station with the same path falls through and is started again from scratch.
			if (radioPlayer != null && path.equals(nowRadioPath) && (isPrepare || radioPlayer.isPlaying())) {
				pubStopPlaying();
				return;
			}
			int position = getPosition(path);
			if (position < 0) {
				// A path missing from the list is looked up again after a reload; if it is still
				// missing, the path itself is used as the name.
				updateList(context);
				position = getPosition(path);
			}
			startPlaying(context, position < 0 ? path : rowRadio.get(position).getName(), path);
			// The checked mark moves to the started station, so the list highlights it even before
			// its player is prepared.
			for (RowRadio row : rowRadio) row.checked = path.equals(row.getPath());
			updateViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Stops the other players, then opens the stream on a new radioPlayer. */
	static void startPlaying(final Context context, String name, String url) {
		Load.setLog(TAG, "startPlaying");
		loadSettings(context);
		// The previous station, its relay, its recording and its time-out are all cleared before
		// the new player is made.
		pubStopPlaying();
		appContext = context.getApplicationContext();
		// The single | evaluates all three null checks, and any other player present is stopped
		// before the radio starts.
		if (ServiceMainPlayer.mediaPlayer != null | ServiceFolderPlayer.mediaPlayerFolder != null | Cloud.cloudMediaPlayer != null)
			Load.allMPStopAndReset(context);
		nowRadioName = name;
		nowRadioPath = url;
		final MediaPlayer mp = new MediaPlayer();
		// radioPlayer is set before any listener can fire, so the identity checks in the listeners
		// accept this player.
		radioPlayer = mp;
		isPrepare = true;
		try {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// Callbacks from a player that has already been replaced or released are ignored.
				if (player != radioPlayer) return;
				isPrepare = false;
				if (handler != null && rTimeOut != null) handler.removeCallbacks(rTimeOut);
				startPrepared(player);
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				if (player == radioPlayer) stopWithError();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// A live stream only completes when the station closes it.
				if (player == radioPlayer) pubStopPlaying();
			}
		});
		try {
			if (isStreamMediaPlayer) {
				mp.setDataSource(url);
			} else {
				streamRelay = new StreamRelay(url);
				streamRelay.start();
				// In own stream mode the player opens the relay's loopback address, and the relay
				// connects to the station when the player's request arrives.
				mp.setDataSource(streamRelay.getLocalUrl());
			}
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// If setDataSource or prepareAsync fails, the station stops at once with the error
			// toast, and no time-out is posted.
			stopWithError();
			return;
		}
		handler = new Handler(Looper.getMainLooper());
		rTimeOut = new Runnable() {
			@Override
			public void run() {
				// Acts only if this player is still current and still preparing. A RADIO_TIME_OUT
				// of 20 gives a 20000 ms delay.
				if (mp == radioPlayer && isPrepare) stopWithError();
			}
		};
		handler.postDelayed(rTimeOut, RADIO_TIME_OUT * 1000L);
		updateViews();
	}

	private static void startPrepared(MediaPlayer mp) {
		try {
			// RegisterProcedureNotAndroidLevel4.setEqualizer runs when either comparison differs;
			// the single | evaluates getAudioSessionId in every case. A failure here is printed
			// and playback goes on.
			if (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP != Load.ID_FOR_PLAYER_AND_EQUALIZER_MP_RADIO | mp.getAudioSessionId() != Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB) {
				RegisterProcedureNotAndroidLevel4.setEqualizer(appContext, mp);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			float volumeLeft = (Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F);
			float volumeRight = (Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F);
			// Balance is in tenths, as the equalizer screen stores it: 10 and 5 give 1.0 on the
			// left and 0.5 on the right.
			mp.setVolume(volumeLeft, volumeRight);
		} catch (Throwable e) {
		}
		try {
			// While Load.isPhoneRinger is set, the player stays prepared but silent; the wake
			// lock, notification and widget are still updated.
			if (!Load.isPhoneRinger) mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Load.setWakeLockAcquire(appContext);
		setNotification();
		Load.updateWidget(appContext, true);
		Load.setScreenLockActivity();
		updateViews();
	}

	private static void stopWithError() {
		// Everything is stopped first, so the toast appears with the radio already off.
		pubStopPlaying();
		try {
			if (appContext != null) Load.toastShow(appContext, appContext.getString(R.string.radioErrorStation), Toast.LENGTH_SHORT);
		} catch (Exception e) {
		}
	}

	/** The player notification of Load with the station; a tap opens NotificationRadio. */
	private static void setNotification() {
		// Nothing happens when notifications are switched off or before any station has started.
		if (!Load.prefNotificationOnOff || appContext == null) return;
		try {
			Load.updateNotificationProfUnRow(appContext, nowRadioName, nowRadioPath);
			Load.updateNotificationProfViewUnRow(appContext, "", null, null);
			if (Load.notificationMain != null) {
				Load.notificationMain.contentIntent = PendingIntent.getActivity(appContext, 0,
						new Intent(appContext, NotificationRadio.class),
						Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
				Load.updateNotificationUnRowUPDATE(appContext, null);
				isNotification = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void pubStopPlaying() {
		Load.setLog(TAG, "pubStopPlaying");
		// The time-out is removed first, so it cannot fire into the next station.
		if (handler != null && rTimeOut != null) handler.removeCallbacks(rTimeOut);
		stopRecord();
		MediaPlayer mp = radioPlayer;
		// radioPlayer is cleared before the old player is stopped, so that player's own callbacks
		// now fail the identity checks.
		radioPlayer = null;
		isPrepare = false;
		if (streamRelay != null) {
			streamRelay.close();
			streamRelay = null;
		}
		try {
			if (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP == Load.ID_FOR_PLAYER_AND_EQUALIZER_MP_RADIO)
				new LoadEqualizer.resetEqualizerAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		} catch (Exception e) {
		}
		// Stop, reset and release each have their own try, so a failure in one step still lets the
		// later steps run.
		if (mp != null) {
			try {
				if (mp.isPlaying()) mp.stop();
			} catch (Exception e) {
			}
			try { mp.reset(); } catch (Exception e) { e.printStackTrace(); }
			try { mp.release(); } catch (Exception e) { e.printStackTrace(); }
		}
		if (appContext != null) {
			if (isNotification) Load.cancelNotificationUnRow(appContext, null, true);
			// The wake lock is kept while either service player is playing.
			if (!ServiceMainPlayer.isPlay() && !ServiceFolderPlayer.isPlay()) Load.resetWakeLock(appContext);
			Load.updateWidget(appContext, true);
		}
		// This also runs with no player, still clearing the flags and redrawing the screen.
		isNotification = false;
		Load.setScreenLockActivity();
		updateViews();
	}

	/** Pauses a playing radio or resumes a paused one; with no player, plays the chosen station. */
	public static void pubPlayPause(Context context) {
		Load.setLog(TAG, "pubPlayPause");
		try {
			// With no player, the chosen station is looked up as testPlayStop does, reading the
			// list first when none is held.
			if (radioPlayer == null) {
				String path = PreferenceManager.getDefaultSharedPreferences(context).getString("prefOldRadioPath", "");
				if (path.length() > 0) {
					if (rowRadio == null) rowRadio = readRows(context);
					int position = getPosition(path);
					startPlaying(context, position < 0 ? path : rowRadio.get(position).getName(), path);
				}
			} else if (isPrepare) {
				// A station that is still preparing cannot pause, so it is stopped.
				pubStopPlaying();
			} else if (radioPlayer.isPlaying()) {
				radioPlayer.pause();
				Load.updateWidget(context, true);
			} else {
				// A paused radio is left alone by allMPStopAndReset, which stops the others.
				if (ServiceMainPlayer.mediaPlayer != null | ServiceFolderPlayer.mediaPlayerFolder != null | Cloud.cloudMediaPlayer != null)
					Load.allMPStopAndReset(context);
				radioPlayer.start();
				setNotification();
				Load.updateWidget(context, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Load.setScreenLockActivity();
		updateViews();
	}

	/** The radio has a player: playing, paused or preparing. */
	public static boolean isPlay() {
		return radioPlayer != null;
	}

	public static boolean isPlayWithoutPause() {
		try {
			// isPlaying can throw on a player in an invalid state, and that counts as not playing.
			return radioPlayer != null && radioPlayer.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	/** Refreshes the open screen: list, title and record button. */
	static void updateViews() {
		// The instance is read once, so a screen closing meanwhile still gets this one run. The
		// work is posted to its UI thread, so RecordThread and the player listeners can call this
		// from any thread.
		final Radio radio = sInstance;
		if (radio == null) return;
		radio.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (adapterRadio != null) adapterRadio.notifyDataSetChanged();
					if (radio.txtEmpty != null)
						radio.txtEmpty.setVisibility(rowRadio == null || rowRadio.size() == 0 ? View.VISIBLE : View.INVISIBLE);
					if (radio.txtTitle != null)
						radio.txtTitle.setText(radioPlayer != null && nowRadioName.length() > 0 ? nowRadioName : radio.getString(R.string.radioTitle));
					if (radio.txtRecord != null) {
						radio.txtRecord.setVisibility(radioPlayer != null ? View.VISIBLE : View.INVISIBLE);
						radio.txtRecord.setTextColor(recordThread != null ? Color.RED : Load.prefFontColor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ---------------   Recording    ----------------------------------------------------------

	/** Starts recording the station on the player into RECORD_PATH, or stops the recording. */
	static void setRecord(Context context) {
		if (recordThread != null) {
			stopRecord();
		} else if (radioPlayer != null && nowRadioPath.length() > 0) {
			try {
				File dir = Load.getDirCreateNewFile(new File(RECORD_PATH));
				// Characters that files cannot use in names are replaced by _, so "Rock: FM"
				// becomes "Rock_ FM", followed by _ and a yyyyMMdd_HHmmss timestamp.
				String name = nowRadioName.replaceAll("[\\\\/:*?\"<>|]", "_") + "_"
						+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
				// The recording opens its own connection to the station rather than copying the
				// player's stream.
				recordThread = new RecordThread(nowRadioPath, dir, name);
				recordThread.start();
				Load.toastShow(context, dir.getAbsolutePath(), Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();
				// If the thread could not be started, recording stays off and the button is not
				// shown red.
				recordThread = null;
			}
		}
		updateViews();
	}

	static void stopRecord() {
		if (recordThread != null) {
			recordThread.close();
			recordThread = null;
		}
	}

	/** Opens the station over java.net with RADIO_TIME_OUT for connecting and reading. */
	static HttpURLConnection openStream(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Both time-outs are in milliseconds, so a RADIO_TIME_OUT of 20 gives 20000.
		connection.setConnectTimeout(RADIO_TIME_OUT * 1000);
		connection.setReadTimeout(RADIO_TIME_OUT * 1000);
		connection.setInstanceFollowRedirects(true);
		connection.connect();
		return connection;
	}

	/**
	 * Reads the station itself and writes it to dir/name until closed or the stream ends; the
	 * extension follows the stream's content type.
	 */
	static class RecordThread extends Thread {
		private final String url, name;
		private final File dir;
		/**
		 * close sets this from another thread and the loop reads it, hence volatile.
		 */
		private volatile boolean isStop = false;
		private InputStream in;

		RecordThread(String url, File dir, String name) {
			this.url = url;
			this.dir = dir;
			this.name = name;
			setName("radioRecord");
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			OutputStream out = null;
			try {
				connection = openStream(url);
				in = connection.getInputStream();
				// String.valueOf turns a missing content type into "null", which falls to .mp3.
				// "audio/aacp" gives .aac and "application/ogg" gives .ogg.
				String type = String.valueOf(connection.getContentType()).toLowerCase();
				out = new FileOutputStream(new File(dir, name + (type.contains("aac") ? ".aac" : type.contains("ogg") ? ".ogg" : ".mp3")));
				// A RADIO_BUFFER of 50 gives 51200 bytes, and 0 or less still gives 1024.
				byte[] buffer = new byte[Math.max(1, RADIO_BUFFER) * 1024];
				int count;
				while (!isStop && (count = in.read(buffer)) != -1) out.write(buffer, 0, count);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try { if (out != null) out.close(); } catch (Exception e) { }
				try { if (in != null) in.close(); } catch (Exception e) { }
				if (connection != null) connection.disconnect();
				// Only the recording still registered clears the field, so a newer recording
				// started meanwhile is kept.
				if (recordThread == this) {
					recordThread = null;
					updateViews();
				}
			}
		}

		void close() {
			isStop = true;
			// Closing the input wakes a read blocked on the station, so the loop then sees isStop.
			try { if (in != null) in.close(); } catch (Exception e) { }
		}
	}

	/**
	 * Own stream mode (isStreamMediaPlayer false): reads the station itself and serves it to the
	 * player on loopback, first RADIO_CACHE kB at once, then in RADIO_BUFFER kB blocks.
	 */
	static class StreamRelay extends Thread {
		private final String url;
		private final ServerSocket server;
		private volatile boolean isStop = false;
		private Socket client;
		private InputStream in;

		StreamRelay(String url) throws IOException {
			this.url = url;
			server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			setName("radioStream");
		}

		String getLocalUrl() {
			return "http://127.0.0.1:" + server.getLocalPort() + "/";
		}

		@Override
		public void run() {
			// The player may open the stream again; each connection gets a fresh read of the station.
			while (!isStop) {
				HttpURLConnection connection = null;
				try {
					client = server.accept();
					InputStream request = client.getInputStream();
					// The player's request is read up to its blank line and not otherwise used.
					int last = 0, c, newLines = 0;
					while (newLines < 2 && (c = request.read()) != -1) {
						// Counts line ends in a row and ignores \r. For a request ending in
						// \r\n\r\n, the first \n after \r gives 1, the next \r leaves 1, and the
						// last \n gives 2, which ends the reading; any other character resets the
						// count to 0.
						if (c == '\n') newLines = (last == '\n' || last == '\r') ? newLines + 1 : 1;
						else if (c != '\r') newLines = 0;
						last = c;
					}
					connection = openStream(url);
					in = connection.getInputStream();
					String type = connection.getContentType();
					byte[] cache = new byte[Math.max(1, RADIO_CACHE) * 1024];
					int length = 0, count = 0;
					// The cache is filled before answering: a RADIO_CACHE of 100 means up to
					// 102400 bytes. If the stream ends early, only what was read is sent.
					while (!isStop && length < cache.length && (count = in.read(cache, length, cache.length - length)) != -1)
						length += count;
					OutputStream out = client.getOutputStream();
					// The response header goes out only after caching, carrying the station's
					// content type, or audio/mpeg when the station gives none.
					out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (type == null ? "audio/mpeg" : type) + "\r\n\r\n").getBytes("US-ASCII"));
					out.write(cache, 0, length);
					// count stays -1 when the stream ended during caching, which skips the copy
					// loop.
					byte[] buffer = new byte[Math.max(1, RADIO_BUFFER) * 1024];
					while (!isStop && count != -1 && (count = in.read(buffer)) != -1) out.write(buffer, 0, count);
				} catch (Exception e) {
					// Once close has run, accept and reads fail on the closed sockets, and those
					// errors are not printed.
					if (!isStop) e.printStackTrace();
				} finally {
					try { if (in != null) in.close(); } catch (Exception e) { }
					try { if (client != null) client.close(); } catch (Exception e) { }
					if (connection != null) connection.disconnect();
				}
			}
		}

		void close() {
			isStop = true;
			// Closing the server socket makes a waiting accept throw, and the loop then ends
			// because isStop is set.
			try { server.close(); } catch (Exception e) { }
			try { if (client != null) client.close(); } catch (Exception e) { }
			try { if (in != null) in.close(); } catch (Exception e) { }
		}
	}

	/** One station: favourite mark, name and address; the playing one is marked. */
	class AdapterRadio extends BaseAdapter {
		private final Context context;

		AdapterRadio(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return rowRadio == null ? 0 : rowRadio.size();
		}

		@Override
		public Object getItem(int position) {
			return rowRadio.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RowRadio row = rowRadio.get(position);
			// Icons are 90% of the row height, so a 60 px row gives 54 px icons.
			final int image = size - size / 10;
			// The row on the player is found by path, so every row with that path is marked,
			// whatever its preset.
			final boolean isNow = radioPlayer != null && row.getPath() != null && row.getPath().equals(nowRadioPath);
			RelativeLayout rr = new RelativeLayout(context);
			rr.setMinimumHeight(size);
			// Rows that are on the player or checked get the highlighted border; the others get a
			// shadow, but only in theme 0.
			if (isNow || row.getChecked()) rr.setBackgroundResource(R.drawable.border_for_lv);
			else if (Load.prefTheme == 0) rr.setBackgroundResource(R.drawable.border_for_lv_shadow);

			View state;
			// Shows a spinner while preparing. The row on the player shows a play icon while sound
			// runs and a pause icon while paused; other rows show the radio icon.
			if (isNow && isPrepare) {
				state = new ProgressBar(context);
			} else {
				ImageView img = new ImageView(context);
				img.setImageResource(isNow ? (radioPlayer.isPlaying() ? R.drawable.butt_play : R.drawable.butt_pause) : R.drawable.butt_top_radio);
				state = img;
			}
			// Fresh ids from getNextId let RIGHT_OF and LEFT_OF point at this row's own views; a
			// new row is built on every call.
			state.setId(getNextId());
			RelativeLayout.LayoutParams rllState = new RelativeLayout.LayoutParams(image, image);
			rllState.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rllState.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			state.setLayoutParams(rllState);

			ImageView imgFavorite = new ImageView(context);
			imgFavorite.setId(getNextId());
			imgFavorite.setImageResource(row.getFavorite() == 1 ? R.drawable.favorite_on : R.drawable.favorite_off);
			RelativeLayout.LayoutParams rllFavorite = new RelativeLayout.LayoutParams(image, image);
			rllFavorite.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rllFavorite.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			imgFavorite.setLayoutParams(rllFavorite);

			LinearLayout text = new LinearLayout(context);
			text.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams rllText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rllText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rllText.addRule(RelativeLayout.RIGHT_OF, state.getId());
			rllText.addRule(RelativeLayout.LEFT_OF, imgFavorite.getId());
			rllText.setMargins(size / 10, 0, size / 10, 0);
			text.setLayoutParams(rllText);
			TextView txtName = new TextView(context);
			txtName.setSingleLine(true);
			txtName.setText(row.getName());
			txtName.setTextColor(Load.prefFontColor);
			txtName.setTextSize(0, Load.TEXT_STANDART_PX);
			if (isNow) txtName.setTypeface(Typeface.DEFAULT_BOLD);
			TextView txtPath = new TextView(context);
			txtPath.setSingleLine(true);
			txtPath.setText(row.getPath());
			txtPath.setTextColor(Load.prefFontColor);
			txtPath.setTextSize(0, Load.TEXT_STANDART_DOWN_PX);
			text.addView(txtName);
			text.addView(txtPath);

			rr.addView(state);
			rr.addView(text);
			rr.addView(imgFavorite);
			return rr;
		}
	}
}
