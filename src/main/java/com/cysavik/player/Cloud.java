/*
 * Lists audio tracks from two network sources or from a favourites table, and plays them while
 * they are still downloading. Three loader tasks fetch pages, pull the download links out of the
 * text and hand {title, link} pairs to the UI thread, which appends them to rowCloud for the list
 * adapter. Tapping a row calls playNewUrl: a finished copy plays at once through newMP, otherwise
 * playNewUrlAsuncTask streams the track into a cache file. Meanwhile startCloudMediaPlayer reopens
 * the growing file and handlerMPTest watches its size. An increasing request id, compared against
 * cloudIDClosePlayNow, lets a newer request or a stop cancel older streams. A separate queue,
 * rowDownload, feeds downloadUrlAsuncTask, which saves tracks into the download folder and reports
 * progress in an on-screen counter and a notification.
 */
package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Player screen for the tracks in rowCloud. Player, views and playback state are static, so they
 * outlive a single instance and are shared with static helpers such as setAutoStatusPlayButton.
 *
 * Holds the shared state for the three loader tasks. Rows go into rowCloud only through
 * onProgressUpdate on the UI thread, and rows are appended but never cleared here.
 */
@SuppressWarnings("PointlessBooleanExpression")
public class Cloud extends Activity {
	/**
	 * Log tag passed to Load.setLog by autoFullScreen and
	 * setOnSystemUiVisibilityChangeListenerMain; the list-scrolling helpers pass the same text as
	 * a literal.
	 */
	private static final String TAG = "PlayerDreams::Cloud";
	private static final boolean isTAGALL = false;

	private static final boolean isTAG = false;
	/**
	 * The path is resolved once, when the class loads.
	 * The delete task scans the parent folder of this file, so this path fixes which folder is
	 * cleaned. main.dat itself is never deleted because its name does not start with "complite".
	 */
	static File fileMainCache = new File(Load.getCloudCacheDirAbsolutePuth(), "main.dat");
	/**
	 * Default shared preferences, assigned in onCreate before anything reads them. Keys used here:
	 * iNewOpenCloud2 (licence accepted), prefCloudSelect (list mode: 2 popular, 3 favourites,
	 * anything else the dig list), and prefRepeate and prefShuffle, which onStop reads back.
	 */
	private static SharedPreferences preferences;
	/**
	 * Audio service handle. The volume helpers fetch it when it is null, and onResume and the
	 * player panel fetch it again.
	 */
	private AudioManager mAudioManager;
	/**
	 * Root view of the screen. It is static so the loader tasks, setTextDownload and
	 * downloadUrlAsuncTask.onPostExecute can reach it without an activity reference. onStop sets
	 * it to null when the activity finishes, and setTextDownload returns early while it is null.
	 */
	private static RelativeLayout layoutMain;
	/**
	 * Header bar with the list-mode title. Its id anchors the list and the download counter below
	 * it. It is not added to the layout when the screen was opened from another app.
	 */
	private static RelativeLayout layoutPreset;
	/**
	 * Spinner in the header. Each loader task makes it visible in onPreExecute and hides it in
	 * onPostExecute; tapping it only hides it.
	 */
	private static ProgressBar barCircle;
	/**
	 * List of tracks, backed by adapterSong over rowCloud. It is static so the static helpers can
	 * scroll it, and resetLV drops it when the activity finishes.
	 */
	private static ListView lvSong;
	/**
	 * Track seek bar inside the player panel. Progress runs from 0 to seekBarMax for the playback
	 * position, and secondary progress shows the downloaded share of the stream.
	 */
	private static SeekBar seekBar;
	/**
	 * Download counter. setTextDownload creates it over the list;
	 * downloadUrlAsuncTask.onPostExecute removes it and sets this field back to null.
	 */
	static TextView txtButtControl;
	private static TextView txtNoSearchResult;
	/**
	 * Size of the cache file received so far, rewritten by handlerMPTest every second.
	 */
	private static TextView txtBiteAge;
	/**
	 * Total size of the track: the stream's content length while downloading, or the finished
	 * file's size.
	 */
	private static TextView txtBiteAll;
	/**
	 * Elapsed playback time, refreshed every 500 ms by handlerMPTest2 and after a seek.
	 */
	private static TextView txtTimeAge;
	/**
	 * Total duration text, formatted from cloudTotalDurationNow in whole seconds.
	 */
	private static TextView txtTimeAll;
	/**
	 * Play/pause button. setAutoStatusPlayButton picks its icon by asking whether cloudMediaPlayer
	 * is playing, and handlerMPTest2 borrows its context when playback stops.
	 */
	private static ImageView imgButtPlay;
	/**
	 * -2 and -1 are the values of ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT, used as
	 * shorthand in the layouts built here.
	 */
	static int WC = -2;
	static int FP = -1;
	/**
	 * Adapter over rowCloud. Tasks and helpers refresh the list by calling notifyDataSetChanged on
	 * it, mostly inside try blocks, so a null adapter only skips the redraw.
	 */
	public static AdapterForSong adapterSong;
	/**
	 * Track rows shared by the list, the player and the tasks. The loaders' onProgressUpdate adds
	 * rows, DialogSelect clears them when the mode changes, and deleteFavorite removes single
	 * rows. cloudActualPosition is an index into this list.
	 */
	public static ArrayList<RowCloud> rowCloud;
	/**
	 * The player for this screen. startCloudMediaPlayer replaces it each time it reopens the
	 * growing cache file, and pubStopPlaying releases it; null means nothing is loaded.
	 */
	public static MediaPlayer cloudMediaPlayer;
	/**
	 * Notification manager, fetched on first use by postNotification or cancelNotification and
	 * then kept.
	 */
	static NotificationManager nm;
	/**
	 * Handler and runnable of the download watcher started by handlerMPTest. The runnable sets
	 * rMPTest to null when it ends, so a non-null rMPTest in onCompletion means the watcher is
	 * still polling.
	 */
	static Handler hMPTest;
	/**
	 * Handler and runnable of the position loop started by handlerMPTest2; each new call replaces
	 * the runnable, and older runnables notice this and stop.
	 */
	static Handler hMPTest2;
	static Runnable rMPTest;
	static Runnable rMPTest2;
	/**
	 * Set in onStop when the activity stops without finishing, for example on rotation. The next
	 * onCreate then keeps the existing list instead of cleaning the cache and loading again.
	 */
	static boolean isChengeMode;
	//для генерации уникальных ID
	private static int ID_AUTO_NEXT = 546;
	//текущий режим выборки
	static int iNewSelect = -1;
	//узнать пришли ли уже все данные от сети по новому запросу
	static boolean isEndNewMusic = false;
	/**
	 * Page counter shared by the loaders. Each request increments it first, so the value -1 makes
	 * the first request page 0. DialogSelect sets it back to -1 when the mode changes.
	 */
	static int ID_PAGE=-1;
	/**
	 * Base address of the current source. newSelectDig and newSelectPopulare set it, and the
	 * loader tasks read it when they build a page request.
	 */
	static String newPath="";
	//поиск
	static boolean isNewSelectDigAsuncTask=false;
	/**
	 * Stop flags for the three loaders. DialogSelect sets the other two loaders' flags to true. A
	 * loader checks its own flag on every byte it reads and on every link it parses, and returns
	 * at once; its onPreExecute resets the flag to false.
	 */
	static boolean isNewSelectDigAsuncTaskStop=false;
	static boolean isNewSelectPopulareAsuncTask=false;
	static boolean isNewSelectPopulareAsuncTaskStop=false;
	static boolean isNewSelectFavoriteAsuncTask=false;
	static boolean isNewSelectFavoriteAsuncTaskStop=false;
	//воспроизведение
	static String cloudUrlPlayNow = "";
	/**
	 * Title of the track being played, used as the notification title.
	 */
	static String cloudUrlNamePlayNow = "";
	/**
	 * True while playback waits for more of the stream. The adapter shows a spinner on the row
	 * whose url is cloudUrlPlayNow, startCloudMediaPlayer does not start the new player, and
	 * playNewUrlAsuncTask publishes progress once enough kilobytes have arrived.
	 */
	static boolean cloudBoolPrepareNow = false;
	/**
	 * True from playNewUrlAsuncTask.onPreExecute until the current request's stream ends. While it
	 * is set, the completion listener waits instead of moving to the next row, and handlerMPTest
	 * keeps polling.
	 */
	static boolean cloudBoolDownloadNow = false;
	/**
	 * Set when a stream starts; only the current request's onPostExecute clears it.
	 */
	static boolean cloudBoolDownloadNowSuperEnd = false;
	/**
	 * Cancellation mark: any playNewUrlAsuncTask whose id is at or below this value stops at its
	 * next check and deletes its cache file. Example: a request takes id 5 and sets this to 4, so
	 * the task with id 4 sees 4 >= 4 and quits while id 5 runs on.
	 */
	static int cloudIDClosePlayNow = -1;
	/**
	 * Base number of kilobytes a stream must pass before playback may start; the threshold in
	 * playNewUrlAsuncTask writes the same value as the literal 100.
	 */
	static final int cloudIntPreLoadKb = 100;
	/**
	 * Extra kilobytes required on top of the base. It is reset to 50 for each stream and doubled,
	 * up to 200, each time startCloudMediaPlayer runs but cannot start playback: 50, 100, 200,
	 * 200.
	 */
	static int cloudIntPreLoadStepKb = 50;
	/**
	 * Kilobytes read when playback last had to wait. The next start needs cloudTotalKBReadNow
	 * above 100 + this + cloudIntPreLoadStepKb; for example, a wait at 300 KB with a step of 100
	 * resumes past 500 KB.
	 */
	static int cloudIntPreLoadPauseKb = 0;
	/**
	 * cloudTotalBitReadNow / 1000, so one kilobyte here is 1000 bytes.
	 */
	static int cloudTotalKBReadNow = 0;
	/**
	 * Bytes written to the cache file by the stream loop, counted in whole 8192-byte chunks; the
	 * final partial chunk is not added.
	 */
	static int cloudTotalBitReadNow = 0;
	/**
	 * Content length of the stream (the connection reports -1 when it is unknown), or the file
	 * length when a finished cache file is opened. It scales the secondary progress and the
	 * duration estimate.
	 */
	static int cloudTotalBitConnectNow = 0;
	/**
	 * Duration in milliseconds, used for the time text and for mapping seek-bar progress. While
	 * the stream is incomplete it is an estimate based on the bytes received so far.
	 */
	static double cloudTotalDurationNow = 0.0;
	// index in rowCloud of the track being played, -1 if none
	public static int cloudActualPosition = -1;
	/**
	 * True when the user wants sound. setPlayPause sets it and a new stream sets it to true; a
	 * pause sets it to false. startCloudMediaPlayer and seekBarProgressTouch start a player only
	 * while it is true.
	 */
	public static boolean isPlayOrPause = false;
	/**
	 * Url of the last stream that reached its end; reset to "" when a new stream starts.
	 */
	static String urlOfSuccesFullDownload = "";
	/**
	 * Last request id issued by getIDForNowPlayUrl. The task whose id equals it is the current
	 * request and may still change the shared flags.
	 */
	static int cloudIDForNowPlayUrl = 0;
	/**
	 * Counts how often startCloudMediaPlayer reopened the cache file for the current track; reset
	 * when a stream starts.
	 */
	static int cloudFileCacheCounter = 0;
	/**
	 * Bytes covered by the last duration estimate. playNewUrlAsuncTask sets it to the content
	 * length when the stream ends, and that equality makes startCloudMediaPlayer use the player's
	 * real duration.
	 */
	static int tmpTotalBitReadForDuration = 0;
	/**
	 * Re-entry guard for startCloudMediaPlayer, set while a player swap is in progress.
	 */
	static boolean isCopyStart = false;
	/**
	 * Time of the last full startCloudMediaPlayer run; a call within 3000 ms of it only marks the
	 * player as waiting. The stream task sets it to 0 on start and at the end to lift that window.
	 */
	static long lEndStartMilSec = 0L;
	//загрузка
	static boolean isDownloadAsync = false;
	/**
	 * Set by DialogDownload. downloadUrlAsuncTask checks it before each entry and on every byte,
	 * deletes the partial file and ends.
	 */
	static boolean isDownloadAsyncStop = false;
	/**
	 * Set by deleteOneDownload when the entry being fetched is cancelled. The task deletes that
	 * file, drops the entry and goes on with the next one.
	 */
	static boolean isDownloadAsyncNext = false;
	/**
	 * File name and url of the queue head being fetched, "" between files. The adapter marks the
	 * row whose url matches downloadNowUrl.
	 */
	static String downloadNowName = "";
	static String downloadNowUrl = "";
	/**
	 * Content length and bytes read of the current download, shown in the counter; the byte count
	 * grows by 8192 per full chunk.
	 */
	static int downloadTotalBitConnectNow = 0;
	static int downloadTotalBitReadNow = 0;
	static int downloadTotalKBReadNow = 0;
	/**
	 * Download queue of {file name, url} pairs in request order; index 0 is the entry being
	 * fetched. Every addition and removal locks the list itself, because the task removes entries
	 * from its background thread.
	 */
	static ArrayList<String[]> rowDownload = new ArrayList<>();
	/**
	 * Notification ids for download progress and for the player, so each can be replaced or
	 * cancelled on its own.
	 */
	static int NOTIFICATION_INT_DOWNLOAD = 10;
	static int NOTIFICATION_INT_PLAYER = 20;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the track seek bar, so
	 * handlerMPTest2 does not pull the bar back while the finger drags it.
	 */
	private static boolean SEEK_BAR_DOWN = false;
	/**
	 * Resolution of the track seek bar: progress 500 is the middle of cloudTotalDurationNow.
	 */
	static int seekBarMax = 1000;
	/**
	 * Throttle for the scroll loader. It stays true for one second after a scroll state change,
	 * and further changes in that time are ignored.
	 */
	boolean isOnScrollListener = false;

	/**
	 * Builds the screen once the licence is accepted and restores the shared player and list
	 * state. It can run twice in one activity, because dialogLicense calls it again after
	 * acceptance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		// Any exception or error from this call is swallowed, so the screen opens whatever state
		// the main screen is in.
		Main.getInstance().onDestroy();}catch(Exception e){}catch(Error e){}
		// When Load.isLoadStart is false, the settings are loaded here first, because the layout
		// code below reads Load's preference fields.
		if (!Load.isLoadStart) {
			Load.setPreferencesSettings(this);
		}
		//выставить язык
		if(Load.prefLanguare!=null && Load.prefLanguare.length()>0)
			try{
	        // Applies the language preference to this context's resources before any view is
	        // built, so the getString calls below use that language. On failure the system
	        // language stays.
	        Locale locale = new Locale(Load.prefLanguare); 
	        Locale.setDefault(locale);
	        Configuration config = new Configuration();
	        config.locale = locale;
	        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
			}catch(Exception e){
				e.printStackTrace();
			}catch(Error e){
				e.printStackTrace();
			}
		// While this screen is in front, the hardware volume keys act on the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Запись/чтение
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		//включаем полный экран
		autoFullScreen();
		//проверяем как открыто activity нами или чужим приложением
		try{
			// OPEN_OUTSIDE marks a start from another app: the header is left out and row 0 is
			// played after 500 ms.
			isIntent = getIntent().getBooleanExtra("OPEN_OUTSIDE", false);
		}catch(Exception e){
			isIntent=false;
		}
		// показать лицензию для Облака один раз
		if (!preferences.getBoolean("iNewOpenCloud2", false)) {
			// Until the licence flag is stored, only the dialog is shown. Its button stores the
			// flag and calls onCreate again with the same bundle, which then gets past this check.
			dialogLicense(savedInstanceState);
			return;
		}
		// On every open after acceptance, the licence text is repeated as a toast.
		Load.toastShow(this, this.getString(R.string.dialogLicenseTitle)+"\n"+this.getString(R.string.dialogPayInternet),Toast.LENGTH_LONG);
		//устанавливаем окончательный леаут		
		try {
			// If building the layout runs out of memory, layoutMain can stay null, and the
			// activity then finishes just below.
			setLayout();
		}catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		}
		// ставим лейоут
		if (layoutMain!=null) setContentView(layoutMain);
		else finish();
		//плеер
		try{
		// Rebuilds the player panel when a player exists or a stream is still downloading, as
		// after re-creation. The single | evaluates both sides.
		if(cloudMediaPlayer!=null | cloudBoolDownloadNow)createMPlayerFolderControl();
		}catch(Exception e){
		}
		//запускаем поиск
		try{
		// Loads a list only on a fresh start: isChengeMode is true after a stop without finishing,
		// and a non-empty rowCloud is reused as it is.
		if(!isChengeMode & (rowCloud==null || rowCloud.size()==0))
		{
			//чистка кэша
			try{
			// Cleans the "complite" files out of the cache folder; notDelete is null, so every one
			// of them is deleted.
			new deleteCompliteFilesAsuncTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
			}catch(Exception e){}
			//запускаем с задержкой 0.1 сек
			Handler h = new Handler();
			// The first page is requested 100 ms later, after setContentView; newDate picks the
			// loader from the stored mode.
			h.postDelayed(new Runnable() {		
				@Override
				public void run() {
					try {
						isEndNewMusic=false;
						newDate();
					} catch (Exception e) {
					}
				}
			}, 100);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
        // Restarts the position loop so a player that kept running across re-creation drives the
        // new seek bar.
        handlerMPTest2();
        //текст жанра
        setAutoJanrText();
        // Brings the volume bar and icon in line with the current music volume.
        autoVolume();
        //текст загрузки
        try {
			// Re-adds the download counter to the new layout while a download task is still
			// running.
			if(isDownloadAsync)setTextDownload(this);
		} catch (Exception e) {
		}
        //прокрутка к текущей позиции
        try{
			// Scrolls so the current row is visible; positions 0 and -1 are not scrolled to.
			if(Cloud.cloudActualPosition>0) setVisiblePosition(Cloud.cloudActualPosition);
		}catch(Exception e){
		}
        //воспроизведение при открытии из другого приложения
        try{
        	Handler h = new Handler();
        	// The half-second delay lets the first loader add rows before row 0 is played for an
        	// external start. If the list is still empty, playNewUrl's exception is caught and
        	// nothing plays; the position loop is restarted either way.
        	h.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(isIntent){
							playNewUrl(0);
						}
						handlerMPTest2();
					} catch (Exception e) {
					}
				}
			}, 500);
        }catch(Exception e){
        }
        
        try{
		// From Lollipop on, and only with the preference set, the window draws the status bar in
		// Load's colour. The translucent flag must be cleared for that colour to show.
		if(Load.SDK_INT>=Build.VERSION_CODES.LOLLIPOP&&Load.prefStatusBarColor){
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// finally change the color
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Load.getStatusBarColor());
	        }
        }catch(Throwable e){
        }
	}//END onCreate
	
	/**
	 * Marks the screen as shown in Load, refreshes the display metrics and applies the orientation
	 * preference: 2 portrait, 1 landscape, anything else follows the sensor.
	 */
	@Override
	public void onResume() {
		Load.isActivityCloudStart=true;
		try {
			Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try{
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);}
		catch (Exception e) {
		}
		try{
        if(Load.prefOrientationMode==2){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
        	if(Load.prefOrientationMode==1){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        	}
        }
        }catch(Throwable e){
        	e.printStackTrace();
        }
		super.onResume();
	}
	
	/**
	 * Clears the drawing cache and the child views of each row the list still holds, then drops
	 * the static list reference. Each step has its own try, so one failing row does not stop the
	 * rest.
	 */
	private void resetLV(){
		try{
			if(lvSong!=null && lvSong.getChildCount()>0){
				//удаляем дочерние вывода
				for (int i = 0; i < lvSong.getChildCount(); i++) {
					try{
						lvSong.getChildAt(i).destroyDrawingCache();
					}catch(Exception e0){
					}catch(Error e0){
					}
					try{
						((RelativeLayout)lvSong.getChildAt(i)).removeAllViews();
					}catch(Exception e0){
					}catch(Error e0){
					}
				}
			}	
			lvSong = null;
		}catch(Exception e){
		}catch(Error e){
		}
	}
	/**
	 * On a final stop, repeat and shuffle are read back into Load from preferences (defaults:
	 * repeat on, shuffle off), row images and views are released, and layoutMain is set to null.
	 * On any other stop only isChengeMode is set, so the next onCreate keeps the list.
	 */
	@Override
	public void onStop() {
		Load.isActivityCloudStart=false;
		//очистка осталось так как можно выйти из Облака но остаться в программе
		if (isFinishing()) {
			try{
			Load.CODE_REPEATE= preferences.getInt("prefRepeate", Load.CODE_REPEATE_ON);
			Load.CODE_SHUFFLE= preferences.getInt("prefShuffle", Load.CODE_SHUFFLE_OFF);
			//если активити стартовало от внешеней программы то список не нужен
			if(isIntent) rowCloud=null;
			//освобождаем картинки
			try{
			if(rowCloud!=null && rowCloud.size()>0){
				for (int i = 0; i < rowCloud.size(); i++) {
					rowCloud.get(i).setSmallDrawable(null);
				}
			}}catch(Exception e){
			}
			// With layoutMain null this throws, and the outer catch skips the rest of the
			// clean-up.
			layoutMain.removeAllViews();
			resetLV();
			try{
			layoutMain.destroyDrawingCache();
			}catch(Exception e){}catch(Error e){}
			layoutMain=null;
			}catch(Exception e){
			}
		}
		if(!isFinishing()){
			isChengeMode=true;
		}
		super.onStop();
	}

	/**
	 * Whether the current instance was started with OPEN_OUTSIDE. It is static because setLayout,
	 * setLayoutPreset and onStop read it after onCreate has set it.
	 */
	private static boolean isIntent=false;
	
	//первое открытие покаживаем лицензию
		private void dialogLicense(final Bundle savedInstanceState) {
			// commit writes the flag synchronously before onCreate runs again, so the second pass
			// sees it as set.
			DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try{
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("iNewOpenCloud2", true);
					edit.commit();
					onCreate(savedInstanceState);
					}catch(Exception e){
						
					}
				}
			};
			
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage(this.getString(R.string.dialogLicenseTitle)+"\n"+this.getString(R.string.dialogPayInternet))
					.setPositiveButton(this.getString(R.string.dialogLicensePositive), ocl);
			adb.create().show();
		}

	/**
	 * Hands out view ids from 547 upward. The counter is static, so ids stay unique across
	 * instances and can serve as RelativeLayout anchors.
	 */
	private int getNextId() {
		return ++ID_AUTO_NEXT;
	}
	
	/**
	 * Applies the full-screen preferences. From Jelly Bean on, with prefFullScreenMode2, it hides
	 * the status and navigation bars in immersive mode; otherwise prefFullScreenMode1 sets the
	 * window's full-screen flag. In either full-screen case a listener restores full screen 7 s
	 * after the bars reappear.
	 */
	private void autoFullScreen(){
		Load.setLog(TAG, "autoFullScreen");
		try{
			if(Load.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN&&Load.prefFullScreenMode2){
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
				setOnSystemUiVisibilityChangeListenerMain(true, false);
			}else{
				if(Load.prefFullScreenMode1){
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setOnSystemUiVisibilityChangeListenerMain(true, false);
				}else{
					setOnSystemUiVisibilityChangeListenerMain(false, false);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Handler that holds the pending 7-second return to full screen; null while full screen is
	 * off.
	 */
	Handler h_systemUiVisibilityUIMain;
	
	//isDelayed: вернуть полный экран через 7 сек
	private void setOnSystemUiVisibilityChangeListenerMain(boolean isEnabled, boolean isDelayed){
		Load.setLog(TAG, "setOnSystemUiVisibilityChangeListenerMain");
		try{
		// Any pending return is cancelled first, so repeated bar changes restart the 7-second wait
		// instead of stacking up.
		if(h_systemUiVisibilityUIMain!=null){
			h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
		}
		// Once the activity is finishing, nothing new is scheduled.
		if (isFinishing()) return ;
		if(isDelayed){
			if(h_systemUiVisibilityUIMain==null) h_systemUiVisibilityUIMain = new Handler();
			h_systemUiVisibilityUIMain.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The preferences are read again when the delay ends, so a change made in the
					// meantime decides between full screen and clearing the listener.
					if(Load.prefFullScreenMode1|Load.prefFullScreenMode2){
						autoFullScreen();
					}else{
						setOnSystemUiVisibilityChangeListenerMain(false, false);
					}
				}
			}, 7000);
		}else{
				// With full screen off, an empty listener replaces the old one and the handler is
				// dropped.
				if (!isEnabled) {
					getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					        new View.OnSystemUiVisibilityChangeListener() {
					            @Override
					            public void onSystemUiVisibilityChange(int vis) {
					            }
					        }
				        );
					if(h_systemUiVisibilityUIMain!=null){
						h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
					}
					h_systemUiVisibilityUIMain=null;
				}else{
					// With full screen on, every visibility change schedules the delayed return.
					getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					        new View.OnSystemUiVisibilityChangeListener() {
					            @Override
					            public void onSystemUiVisibilityChange(int visibility) {
					            		setOnSystemUiVisibilityChangeListenerMain(true, true);
					            }
					        }
					        );

				}
		}		
		}catch(Throwable e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Bottom container for the player panel; the list is anchored above it.
	 */
	private RelativeLayout layoutBottom;	
	private ImageView imgButtBack;
	private ImageView imgButtNext;
	private SeekBar seekBarVolumeSmall;
	private ImageView imgButtVolume;
	private RelativeLayout layoutPlayerControl;
	
	/**
	 * Builds the root layout: the background, then the header and bottom container through
	 * setLayoutPreset, then the track list between them with its adapter and listeners.
	 */
	private void setLayout() {
		// создания основной макета
		layoutMain = new RelativeLayout(this);
		layoutMain.setId(getNextId());
		RelativeLayout.LayoutParams rllMain = new RelativeLayout.LayoutParams(FP, FP);
		layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		layoutMain.setMinimumHeight(Load.DISPLAY_MAIN_WIDTH);
		layoutMain.setLayoutParams(rllMain);
		//back ground главного экрана если да то делаем выбор иначе просто ставим цвет
		if (!Load.prefFonAllScreen) {
			// Without the full-screen background preference, the theme's plain colour is used.
			// Otherwise a landscape or portrait picture is set, cached in
			// RegisterProcedureNotAndroidLevel4 after it is first built.
			layoutMain.setBackgroundColor(Load.prefThemeFonAlternativ);
		} else {
			if(Load.DISPLAY_MAIN_WIDTH>Load.DISPLAY_MAIN_HEIGHT){
				//широкий рисунок для ландшафта
				if(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW==null)
					RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(this, Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT, layoutMain);
				else
					layoutMain.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW);
			}else{
				//длинный рисунок для портрет
				if(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH==null)
					RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(this, Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT, layoutMain);
				else
					layoutMain.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH);
			}
		}
		// Must run before the list is configured, because the list's BELOW and ABOVE rules use the
		// ids of layoutPreset and layoutBottom created there.
		setLayoutPreset();
		//проигрывание
		if (rowCloud == null)
			rowCloud = new ArrayList<RowCloud>();
		adapterSong=null;
		// The new adapter wraps the same shared rowCloud, so rows added by a task show up after
		// notifyDataSetChanged.
		adapterSong = new AdapterForSong(this, rowCloud);
		lvSong = new ListView(this);
		RelativeLayout.LayoutParams rllLVSong = new RelativeLayout.LayoutParams(FP, WC);
		lvSong.setCacheColorHint(Color.TRANSPARENT);
		lvSong.setFastScrollEnabled(true);
		// Without the header (external start), the list starts at the top.
		if(!isIntent)rllLVSong.addRule(RelativeLayout.BELOW, layoutPreset.getId());
		else rllLVSong.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		rllLVSong.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		lvSong.setLayoutParams(rllLVSong);
		lvSong.setAdapter(adapterSong);
		final Context fContext = this;
		// A long press opens the row menu; returning true keeps the press from also counting as a
		// click.
		lvSong.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,	View arg1, int pos, long arg3) {
				try{
				newDialogMore(fContext, pos);
				}catch(Exception e){
				}
				return true;
			}			
		});
		lvSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				try{
				// Plays the tapped row only when the list holds that position.
				if(!(rowCloud==null | rowCloud.size()==0) & pos<rowCloud.size()){
					playNewUrl(pos);
				}
				}catch(Exception e){
				}
			}
		});
		//догружаем при достижении последней строчки в Листе
		lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
			// When scrolling changes state and the last visible row is the last row, the next page
			// is requested from the current mode's loader, unless the end was reached or a loader
			// is running. The one-second flag limits a burst of scroll events to one request.
			@Override
			public void onScrollStateChanged(AbsListView arg0, int pos) {
				try{
					if(!isOnScrollListener){
					isOnScrollListener=true;
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								isOnScrollListener = false;
							} catch (Exception e) {
							}
						}
					}, 1000);
						if (lvSong.getLastVisiblePosition() >= rowCloud.size() - 1 && !isEndNewMusic && !isNewSelectDigAsuncTask && !isNewSelectPopulareAsuncTask && !isNewSelectFavoriteAsuncTask) {
							// 3 loads favourites, 2 popular, anything else the dig list.
							if (iNewSelect == 3) {
								newSelectFavorite();
							} else if(iNewSelect == 2){
								newSelectPopulare();
							} else {
								newSelectDig();
							}
						}
					}
				}catch(Exception e){
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		// Centred text meant to take the place of results; it is created invisible.
		txtNoSearchResult = new TextView(this);
		txtNoSearchResult.setId(getNextId());
		txtNoSearchResult.setTextSize(0, Load.TEXT_STANDART_PX);
		txtNoSearchResult.setText(android.R.string.unknownName);
		txtNoSearchResult.setTextColor(Load.prefFontColor);
		RelativeLayout.LayoutParams rllNoResult = new RelativeLayout.LayoutParams(WC, WC);
		rllNoResult.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		txtNoSearchResult.setVisibility(View.INVISIBLE);
		txtNoSearchResult.setLayoutParams(rllNoResult);
		layoutMain.addView(lvSong);
		layoutMain.addView(txtNoSearchResult);
	}//END set layoutMain
	static TextView txtPresetJanr;
	/**
	 * Builds the header (spinner, mode title, select button) and the empty bottom container. Sizes
	 * derive from the header height in mm: 10 mm at 16 px/mm gives size 160, a spinner of 160 - 32
	 * = 128 and margins of 16.
	 */
	private void setLayoutPreset(){
		int size = (int)((double)Load.mmTopButtonHeight*Load.countPixelInMm);
		double dBarCircleSize = ((double)size-(Load.countPixelInMm*2));
		int intBarCircleSize = (int)dBarCircleSize;
		int intBarCircleMargin = (size-intBarCircleSize)/2;
		
		try{
			//1. Индикатор загрузки
			barCircle = new ProgressBar(this);
			barCircle.setId(getNextId());
			RelativeLayout.LayoutParams rllPreset = new RelativeLayout.LayoutParams(	intBarCircleSize, intBarCircleSize);
			rllPreset.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			rllPreset.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			rllPreset.setMargins(intBarCircleMargin, intBarCircleMargin, 0, 0);
			barCircle.setVisibility(View.INVISIBLE);
			barCircle.setLayoutParams(rllPreset);
			// Tapping the spinner only hides it; the loader keeps running.
			barCircle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						barCircle.setVisibility(View.INVISIBLE);
						return;
					} catch (Exception e) {
					}
				}
			});
			//2. Изображение
			ImageView imgSetPresetJanr = new ImageView(this);
			imgSetPresetJanr.setId(getNextId());
			// Load.setColorButton is called on the drawable resource before the resource is set on
			// the image.
			Load.setColorButton(this, R.drawable.butt_selectlist);
			imgSetPresetJanr.setImageResource(R.drawable.butt_selectlist);
			rllPreset = new RelativeLayout.LayoutParams(intBarCircleSize, intBarCircleSize);
			rllPreset.width=intBarCircleSize;
			rllPreset.height=intBarCircleSize;
			rllPreset.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			rllPreset.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			rllPreset.setMargins(intBarCircleMargin, intBarCircleMargin, intBarCircleMargin, intBarCircleMargin);
			imgSetPresetJanr.setLayoutParams(rllPreset);
			//3. Заголовок
			txtPresetJanr = new TextView(this);
			txtPresetJanr.setId(getNextId());
			txtPresetJanr.setSingleLine(true);
			txtPresetJanr.setGravity(Gravity.CENTER);
			txtPresetJanr.setText("");
			txtPresetJanr.setTextColor(Load.prefFontColor);
			// The title text is half the header height, in pixels.
			txtPresetJanr.setTextSize(0, (int)(size/2));
			rllPreset = new RelativeLayout.LayoutParams(WC, FP);
			rllPreset.setMargins(intBarCircleMargin, intBarCircleMargin, intBarCircleMargin, intBarCircleMargin);
			rllPreset.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			rllPreset.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			rllPreset.addRule(RelativeLayout.LEFT_OF, imgSetPresetJanr.getId());
			txtPresetJanr.setLayoutParams(rllPreset);
			//4.
			RelativeLayout rl = new RelativeLayout(this);
			rl.setId(getNextId());
			// Theme 0 takes the dark border, any other theme the white one.
			if (Load.prefTheme == 0) {
				rl.setBackgroundResource(R.drawable.border_for_selectlist);
			} else {
				rl.setBackgroundResource(R.drawable.border_for_selectlist_white);
			}
			rllPreset = new RelativeLayout.LayoutParams(FP,size);
			rllPreset.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			rllPreset.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			rl.setLayoutParams(rllPreset);
			rl.addView(txtPresetJanr);
			rl.addView(imgSetPresetJanr);
			// Tapping anywhere on the header row opens the mode dialog.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						newDialogSelect();
					} catch (Exception e) {
					}
				}
			});
			//5. Нижняя панель
			layoutBottom = new RelativeLayout(this);
			layoutBottom.setId(getNextId());
			RelativeLayout.LayoutParams rllA = new RelativeLayout.LayoutParams(FP, WC);
			rllA.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			rllA.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			layoutBottom.setLayoutParams(rllA);
			//6. Верхняя панель
			layoutPreset = new RelativeLayout(this);
			layoutPreset.setId(getNextId());
			rllPreset = new RelativeLayout.LayoutParams(FP, size);
			rllPreset.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			rllPreset.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			layoutPreset.setLayoutParams(rllPreset);
			layoutPreset.addView(rl);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// The bottom container is added in every case, because the list's ABOVE rule refers to
			// it.
			layoutMain.addView(layoutBottom);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Header and spinner appear only for a regular start.
		if(!isIntent){
		try{
			layoutMain.addView(layoutPreset);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			layoutMain.addView(barCircle);
		}catch(Exception e){
			e.printStackTrace();
		}
		}
	}//END setLayoutPreset(

	/**
	 * Reads the stored mode (default 2), starts its loader and updates the title through
	 * setAutoJanrText.
	 */
	private void newDate() {
		try {
			iNewSelect = preferences.getInt("prefCloudSelect", 2);
			if (iNewSelect == 3) {
				newSelectFavorite();
			} else if (iNewSelect == 2) {
				newSelectPopulare();
			} else {
				newSelectDig();
			}
			setAutoJanrText();

		} catch (Exception e) {
		}
	}

	/**
	 * Title for the mode: 2 popular, 3 favourites, anything else all.
	 */
	private void setAutoJanrText() {
		try {

			if (txtPresetJanr != null) {
				if (iNewSelect == 2) {
					txtPresetJanr.setText(getString(R.string.dialogCloudSelectPopulare));
				} else if (iNewSelect == 3) {
					txtPresetJanr.setText(getString(R.string.dialogCloudSelectFavorite));
				} else {
					txtPresetJanr.setText(getString(R.string.dialogCloudSelectAll));
				}
			}

		} catch (Exception e) {
		}
	}

	private void newDialogSelect() {
		new DialogSelect(Cloud.this).show();
	}

	/**
	 * Stores mode 0, points newPath at the dig source and starts its loader on the thread pool, so
	 * it can run alongside a stream download.
	 */
	private void newSelectDig() {
		try {
			preferences.edit().putInt("prefCloudSelect", 0).commit();
			newPath = "http://dig.ccmixter.org/dig";

			newSelectDigAsuncTask newSelectDigAsuncTask = new newSelectDigAsuncTask(Cloud.this);
			newSelectDigAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Stores mode 2, points newPath at the popular source and starts its loader.
	 */
	private void newSelectPopulare() {
		try {
			preferences.edit().putInt("prefCloudSelect", 2).commit();
			newPath = "http://musicbox.example/player/populare/cloud.php";

			newSelectPopulareAsuncTask newSelectPopulareAsuncTask = new newSelectPopulareAsuncTask(
					Cloud.this);
			newSelectPopulareAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Favourites come from the database in a single pass, so isEndNewMusic is set first, which
	 * keeps the scroll listener from asking for more pages.
	 */
	private void newSelectFavorite() {
		try {
			preferences.edit().putInt("prefCloudSelect", 0).commit();
			isEndNewMusic = true;
			NewSelectFavoriteAsuncTask newSelectFavoriteAsuncTask = new NewSelectFavoriteAsuncTask(
					Cloud.this);
			newSelectFavoriteAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Starts the row at newPosition, or toggles it if it is already current. A finished file plays
	 * at once through newMP; otherwise playNewUrlAsuncTask streams the track and playback starts
	 * once enough has arrived. In both cases the previous player is released and the app's other
	 * players are stopped.
	 */
	private void playNewUrl(int _newPosition) {

		int newPosition = _newPosition;
		try {
			// The same row again: pause or resume, or rebuild the player from the cache file if it
			// was released.
			if (cloudActualPosition == newPosition) {
				try {
					if (cloudMediaPlayer != null) {
						setPlayPause();
					} else {
						startCloudMediaPlayer(Cloud.this);
						createMPlayerFolderControl();
					}
					handlerMPTest2();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			cloudActualPosition = newPosition;

			// An out-of-range position throws here, and the outer catch ends the call.
			final String nowUrl = rowCloud.get(newPosition).getAbsolutePath();
			final String nowUrlName = rowCloud.get(newPosition).getName();
			final File nowPlayComplited = rowCloud.get(newPosition)
					.getFileComplite();

			// Each request takes a new id. Setting cloudIDClosePlayNow to id - 1 cancels every
			// older stream while this one stays valid; for example, id 7 sets the mark to 6.
			int nowID = getIDForNowPlayUrl();

			// fileMainCache now names this track's cache file; the watcher, the completion
			// listener and startCloudMediaPlayer all compare against it.
			fileMainCache = new File(getPathFileNameFromMp3(nowUrlName));
			cloudIDClosePlayNow = nowID - 1;

			try {
				// The old player is paused, stopped, reset and released before a new one is
				// created.
				if (cloudMediaPlayer != null) {
					if (cloudMediaPlayer.isPlaying()) {
						cloudMediaPlayer.pause();
					}
				}
				if (cloudMediaPlayer != null) {
					cloudMediaPlayer.stop();
					cloudMediaPlayer.reset();
					cloudMediaPlayer.release();
					cloudMediaPlayer = null;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// The url differs from the one playing; for the same url the else branch only cancels
			// the notification.
			if (!nowUrl.equals(cloudUrlPlayNow)) {

				// The folder service, radio and main service players are stopped so that only one
				// source sounds.
				boolean isPlayNowFolder = (ServiceFolderPlayer.mediaPlayerFolder != null) | (Radio.radioPlayer != null) | (ServiceMainPlayer.mediaPlayer != null);

				if (isPlayNowFolder) {
					Load.allMPStopAndReset(Cloud.this);
				}

				cloudUrlNamePlayNow = nowUrlName;
				// A finished copy exists: newMP prepares it synchronously and it starts at once.
				if (nowPlayComplited != null && nowPlayComplited.exists()) {
					final MediaPlayer mpNow = newMP(Cloud.this,
							nowPlayComplited);
					try {
						cloudMediaPlayer = mpNow;
					} catch (Exception e) {
					}

					try {
						// Balance preferences from 0 to 10 become volumes from 0.0 to 1.0; for
						// example, 7 gives 0.7 on that side.
						float volumeLeft = (Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F);
						float volumeRight = (Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F);
						cloudMediaPlayer.setVolume(volumeLeft, volumeRight);
					} catch (Exception e) {
					} catch (Error e) {
					}

					try {
						// While the phone rings, the player stays prepared but silent.
						if (!Load.isPhoneRinger){
							cloudMediaPlayer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					handlerMPTest2();

					try {
						setNotificationPlayer(Cloud.this);
					} catch (Exception e) {
					}
					// Duration in ms, shown in seconds: 245000 gives 245.
					double duration = mpNow.getDuration();
					cloudTotalDurationNow = duration;
					cloudBoolPrepareNow = false;
					if (txtTimeAll != null) {
						txtTimeAll.setText(Load.getTimeFormatHour((int) duration/1000));
					}
					try {
						if (seekBar != null) {
							seekBar.setProgress(0);
							seekBar.setSecondaryProgress(0);
						}
					} catch (Exception e) {
					}

					// Set last, so the redraw just below marks this row as playing.
					cloudUrlPlayNow = nowUrl;
					try {
						adapterSong.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else {

					// No finished copy, so the track is streamed. In onPreExecute the task takes
					// over fileMainCache and the waiting flags.
					playNewUrlAsuncTask playNewUrlAsuncTask = new playNewUrlAsuncTask(
							Cloud.this, nowUrlName, nowUrl, nowID);
					playNewUrlAsuncTask
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									false);

				}
				try {
					setVisiblePosition(newPosition);
				} catch (Exception ex) {
				}
				// Builds the player panel the first time a track starts in this instance.
				createMPlayerFolderControl();
			} else {
				cancelNotificationPlayer(Cloud.this);
			}

		} catch (Exception ew) {
			ew.printStackTrace();
		}

	}

	// USED TO PLAY NEXT TAck
	private static void startAutoNext(Context context, int _newPosition) {

		// Static counterpart of playNewUrl for the completion listener, which has no activity. It
		// has no pause toggle for the same row and does not build the panel.
		int newPosition = _newPosition;
		try {

			cloudActualPosition = newPosition;

			final String nowUrl = rowCloud.get(newPosition).getAbsolutePath();
			final String nowUrlName = rowCloud.get(newPosition).getName();
			fileMainCache = new File(getPathFileNameFromMp3(nowUrlName));
			final File nowPlayComplited = rowCloud.get(newPosition).getFileComplite();

			// Same id scheme as in playNewUrl: older streams are cancelled.
			int nowID = getIDForNowPlayUrl();

			cloudIDClosePlayNow = nowID - 1;

			try {
				if (cloudMediaPlayer != null) {
					if (cloudMediaPlayer.isPlaying()) {
						cloudMediaPlayer.pause();
					}
				}
				if (cloudMediaPlayer != null) {
					cloudMediaPlayer.stop();
					cloudMediaPlayer.reset();
					cloudMediaPlayer.release();
					cloudMediaPlayer = null;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (!nowUrl.equals(cloudUrlPlayNow)) {

				boolean isPlayNowFolder = (ServiceFolderPlayer.mediaPlayerFolder != null)
						| (Radio.radioPlayer != null)
						 | (ServiceMainPlayer.mediaPlayer != null);

				if (isPlayNowFolder) {
					Load.allMPStopAndReset(context);
				}

				cloudUrlNamePlayNow = nowUrlName;
				if (nowPlayComplited != null && nowPlayComplited.exists()) {

					final MediaPlayer mpNow = newMP(context, nowPlayComplited);

					try {
						cloudMediaPlayer = mpNow;
					} catch (Exception e) {
					}

					try {
						float volumeLeft = (Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F);
						float volumeRight = (Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F);
						cloudMediaPlayer.setVolume(volumeLeft, volumeRight);
					} catch (Exception e) {
					} catch (Error e) {
					}

					try {
						if (!Load.isPhoneRinger){
							cloudMediaPlayer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					handlerMPTest2();

					try {
						setNotificationPlayer(context);
					} catch (Exception e) {
					}

					double duration = mpNow.getDuration();
					cloudTotalDurationNow = duration;
					cloudBoolPrepareNow = false;
					if (txtTimeAll != null) {
						txtTimeAll.setText(Load.getTimeFormatHour((int) duration/1000));
					}
					try {
						if (seekBar != null) {
							seekBar.setProgress(0);
							seekBar.setSecondaryProgress(0);
						}
					} catch (Exception e) {
					}
					cloudUrlPlayNow = nowUrl;

					try {
						adapterSong.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					new playNewUrlAsuncTask(context, nowUrlName, nowUrl, nowID)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									false);
				}
				try {
					setVisiblePosition(newPosition);
				} catch (Exception ex) {
				}

			} else {
				cancelNotificationPlayer(context);

			}

			handlerMPTest2();

		} catch (Exception ew) {
			ew.printStackTrace();
		}
	}

	/**
	 * Issues request ids 1, 2, 3 and so on; every play request and every stop takes one.
	 */
	private static int getIDForNowPlayUrl() {
		cloudIDForNowPlayUrl++;
		return cloudIDForNowPlayUrl;
	}

	/**
	 * Maps a track name to its cache path, adding ".mp3" when the name lacks it (checked
	 * case-insensitively): "Song" gives <cache>/Song.mp3, while "Live.MP3" keeps its name. If
	 * anything throws, for example on a null name, the bare relative name main.mp3 is returned.
	 */
	private static String getPathFileNameFromMp3(String mp3FileName) {
		String cloudCacheMainFile = "main.mp3";
		try {
			if (mp3FileName.toLowerCase().endsWith(".mp3")) {
				return Load.getCloudCacheDirAbsolutePuth() + "/"
						+ mp3FileName;
			} else {
				return Load.getCloudCacheDirAbsolutePuth() + "/"
						+ mp3FileName + ".mp3";
			}
		} catch (Exception e) {
			return cloudCacheMainFile;
		}
	}

	/**
	 * Position 0 means the new player continues where the old one is.
	 */
	static void startCloudMediaPlayer(Context context) {
		startCloudMediaPlayer(context, 0);
	}

	/**
	 * Reopens fileMainCache in a new player, seeks to the given or current position and swaps the
	 * new player in for cloudMediaPlayer. While the file is still growing, each reopen sees more
	 * of the track; the new player then starts, or is marked as waiting when it is too close to
	 * the end of what exists.
	 */
	static void startCloudMediaPlayer(Context context, int _position) {

		// a restart within 3 seconds of the previous one only marks the player as preparing
		if (lEndStartMilSec > 0) {
			if (lEndStartMilSec + 3000 > System.currentTimeMillis()) {

				// Waiting counts from the kilobytes read now, so the stream task publishes again
				// after another 100 + step kilobytes.
				cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
				cloudBoolPrepareNow = true;

				try {
					adapterSong.notifyDataSetChanged();
				} catch (Exception e) {
				}
				return;
			}
		}

		lEndStartMilSec = System.currentTimeMillis();

		// Re-entry guard. The 3-second timestamp above has already been taken, so even a guarded
		// call counts for that window.
		if (isCopyStart) {
			return;
		}

		isCopyStart = true;
		cloudBoolPrepareNow = false;

		// Same single-source rule as in playNewUrl.
		boolean isPlayNowFolder = 	 (ServiceFolderPlayer.mediaPlayerFolder != null)
				| (Radio.radioPlayer != null)
				  | (ServiceMainPlayer.mediaPlayer != null);

		if (isPlayNowFolder) {
			Load.allMPStopAndReset(context);
		}

		try {
			// Nothing is reopened while the cache file does not exist.
			if (fileMainCache != null && fileMainCache.exists()) {
				cloudFileCacheCounter++;

					// The download is complete: the row at cloudActualPosition, if it is above 0
					// and inside the list, is marked as finished.
					if (!cloudBoolDownloadNow){
						try{
							if (Cloud.rowCloud != null && Cloud.cloudActualPosition>0 && Cloud.rowCloud.size()>Cloud.cloudActualPosition){
								Cloud.rowCloud.get(Cloud.cloudActualPosition).setFileComplite(Cloud.fileMainCache);
								adapterSong.notifyDataSetChanged();
							}
						}
						catch (Exception ew){

						}

					}

				MediaPlayer newPlayMPCloud = null;

				// For a complete file, its length is the total size and no waiting mark applies.
				if (!cloudBoolDownloadNow) {
					if (txtBiteAll != null) {
						txtBiteAll.setText(Load.getFileSize(fileMainCache));
					}

					cloudTotalBitConnectNow = (int) fileMainCache.length();

					cloudIntPreLoadPauseKb = 0;
				}

				// Prepares whatever the file holds at this moment.
				newPlayMPCloud = newMP(context, fileMainCache);

				try {
					if (cloudMediaPlayer != null) {
						// The download is still running and the old player is within 3 s of the
						// new file's end; starting would run out at once, so the player waits
						// instead.
						if (cloudBoolDownloadNow
								&& newPlayMPCloud.getDuration() - 3000 < cloudMediaPlayer
										.getCurrentPosition()) {
							cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
							cloudBoolPrepareNow = true;

						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				try {
					// A given position is used, and waiting is marked when it lies within 3 s of
					// the end. Otherwise the new player takes over the old one's position.
					if (_position > 0) {
						newPlayMPCloud.seekTo(_position);
						if (_position + 3000 > newPlayMPCloud.getDuration()) {
							cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
							cloudBoolPrepareNow = true;

						}
					} else {
						if (cloudMediaPlayer != null) {
							newPlayMPCloud.seekTo(cloudMediaPlayer
									.getCurrentPosition());
							if (cloudMediaPlayer.getCurrentPosition() + 3000 > newPlayMPCloud
									.getDuration()) {
								cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
								cloudBoolPrepareNow = true;

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (cloudMediaPlayer != null
							&& cloudMediaPlayer.isPlaying()) {
						cloudMediaPlayer.pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The old player is released before the swap; from then on its completion
					// listener ignores it, because it is no longer cloudMediaPlayer.
					if (cloudMediaPlayer != null) cloudMediaPlayer.release();
				} catch (Exception e) {
				}

				try {
					cloudMediaPlayer = newPlayMPCloud;
				} catch (Exception e) {
				}

				try {
					// When the equalizer mode is not 4 or the session id has changed, the new
					// session id is handed to the equalizer.
					if ((Load.ID_FOR_PLAYER_AND_EQUALIZER_MP != 4) | cloudMediaPlayer.getAudioSessionId() != Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB){
						Load.ID_FOR_PLAYER_AND_EQUALIZER = cloudMediaPlayer
								.getAudioSessionId();
						RegisterProcedureNotAndroidLevel4.setEqualizer(context);
					}
				} catch (Exception ex) {

				}

				// Starts only when not waiting, when the user wants sound and when the phone is
				// not ringing. && binds more loosely than &, so the null check guards all the
				// rest.
				if (cloudMediaPlayer != null
						&& !cloudBoolPrepareNow & isPlayOrPause & !Load.isPhoneRinger) {

					try {
						float volumeLeft = (Load.preferences.getInt("prefMediaBalanceLeft", 10) / 10F);
						float volumeRight = (Load.preferences.getInt("prefMediaBalanceRight", 10) / 10F);
						cloudMediaPlayer.setVolume(volumeLeft, volumeRight);
					} catch (Exception e) {
					} catch (Error e) {
					}

					try {
						if (!Load.isPhoneRinger){
							cloudMediaPlayer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					handlerMPTest2();

					try {
						setNotificationPlayer(context);
					} catch (Exception e) {
					}
				} else {
					// Otherwise the next start needs more data: the step doubles, capped at 200
					// KB.
					cloudIntPreLoadStepKb *= 2;
					if (cloudIntPreLoadStepKb > 200) {
						cloudIntPreLoadStepKb = 200;
					}

				}

				try {

					// while downloading, estimate the full duration from the bytes read so far
					if (cloudBoolDownloadNow
							&& tmpTotalBitReadForDuration > 0
							&& cloudTotalBitConnectNow > 0
							&& newPlayMPCloud != null
							&& newPlayMPCloud.getDuration() > 0
							&& tmpTotalBitReadForDuration < cloudTotalBitConnectNow) {
						// Example: a total of 5,000,000 bytes, 1,000,000 in the file, and a player
						// reporting 60 s give 50000 * 60 / 10000 * 1000 = 300000 ms, a five-minute
						// estimate. Every operand is an int, so each division truncates.
						tmpTotalBitReadForDuration = (int)fileMainCache.length();
						double dLoadDuration = cloudTotalBitConnectNow / 100
								* (newPlayMPCloud.getDuration() / 1000) / ((int)fileMainCache.length() / 100) * 1000;
						cloudTotalDurationNow = dLoadDuration;

						double lVLoadDuration = dLoadDuration;
						lVLoadDuration = 0d - lVLoadDuration;

						// A negative result, as when the int product overflows, is replaced by its
						// magnitude, and anything below 1 ms becomes 0.
						if (dLoadDuration < 0) {
							cloudTotalDurationNow = lVLoadDuration;
						}

						if (cloudTotalDurationNow < 1) {
							cloudTotalDurationNow = 0;
						}
						// When the player's milliseconds per thousand bytes of file exceed 120,
						// its own duration is used; for example, 60000 ms over 400,000 bytes gives
						// 150.
						if (newPlayMPCloud.getDuration()
								/ (int)(fileMainCache.length() / 1000) > 120) {
							cloudTotalDurationNow = newPlayMPCloud
									.getDuration();
						}
					} else {

						// Without a running download the player's duration is exact; the same
						// holds once the stream has ended and set the two byte counts equal.
						if (cloudMediaPlayer != null && !cloudBoolDownloadNow) {
							cloudTotalDurationNow = cloudMediaPlayer
									.getDuration();
						} else {
							if (tmpTotalBitReadForDuration == cloudTotalBitConnectNow) {
								cloudTotalDurationNow = cloudMediaPlayer
										.getDuration();
							}
						}

					}

					if (txtTimeAll != null) {
						txtTimeAll.setText(Load.getTimeFormatHour((int) cloudTotalDurationNow/1000));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			adapterSong.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleared on every path that got past the guard, including the one where the file was
		// missing.
		isCopyStart = false;

	}

	/**
	 * Creates a player on the file and prepares it; the file may still be growing in the cache.
	 * When the player runs out of a part while that download goes on, playback waits as preparing
	 * and playNewUrlAsuncTask restarts it once more has arrived; otherwise the next row starts.
	 */
	static MediaPlayer newMP(final Context context, final File file) throws IOException {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(file.getAbsolutePath());
			mp.prepare();
		} catch (IOException | RuntimeException e) {
			// The native player is released before the exception propagates, so a failed prepare
			// does not keep it alive.
			mp.release();
			throw e;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mpEnd) {
				try {
					// A replaced player that still ends changes nothing.
					if (mpEnd != cloudMediaPlayer) return;
					// The download watcher checks once more, so a cancelled or finished download
					// no longer counts as running.
					if (hMPTest != null && rMPTest != null) {
						hMPTest.removeCallbacks(rMPTest);
						rMPTest.run();
					}
					// The download is still running and this player plays the current cache file,
					// so playback waits for the next publish instead of moving on.
					if (cloudBoolDownloadNow && rMPTest != null && file.equals(fileMainCache)) {
						cloudIntPreLoadPauseKb = cloudTotalKBReadNow;
						cloudBoolPrepareNow = true;
						try {
							adapterSong.notifyDataSetChanged();
						} catch (Exception e) {
						}
					} else {
						// A finished file or an ended download moves on to the next row.
						setAutoNext(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return mp;
	}

	/**
	 * Watches the cache file that playNewUrlAsuncTask writes: shows the bytes received and the
	 * downloaded share as the seek bar's secondary progress, and moves playback onto the grown
	 * file (startCloudMediaPlayer, which opens it with newMP) when the player nears the end of
	 * the part it was opened on. Ends, leaving rMPTest null, when the download ends, is cancelled
	 * or a newer play request takes over the cache file.
	 */
	static void handlerMPTest(final Context context, final File file) {
		try {
			if (hMPTest != null && rMPTest != null) hMPTest.removeCallbacks(rMPTest);
		} catch (Exception e) {
		}
		// playNewUrlAsuncTask calls this from onPreExecute, right after its id was issued.
		final int id = cloudIDForNowPlayUrl;
		hMPTest = new Handler();
		rMPTest = new Runnable() {
			@Override
			public void run() {
				try {
					// A runnable replaced by a newer handlerMPTest call stops here.
					if (rMPTest != this) return;
					// A stop or a newer request has ended this watcher.
					if (cloudIDClosePlayNow >= id || !file.equals(fileMainCache)) {
						rMPTest = null;
						return;
					}
					long length = file.length();
					if (txtBiteAge != null) txtBiteAge.setText(Load.getFileSize(length));
					if (cloudTotalBitConnectNow > 0) {
						if (txtBiteAll != null) txtBiteAll.setText(Load.getFileSize(cloudTotalBitConnectNow));
						// Example: 2,000,000 of 5,000,000 bytes gives 2,000,000 * 1000 / 5,000,000
						// = 400; the product is a long because length is one.
						if (seekBar != null) seekBar.setSecondaryProgress((int) (length * seekBarMax / cloudTotalBitConnectNow));
					}
					// The download is over: the display update just made stays, and the loop ends.
					if (!cloudBoolDownloadNow) {
						rMPTest = null;
						return;
					}
					// Within 3 s of the end of the part: reopen on what has arrived since.
					if (!cloudBoolPrepareNow && cloudMediaPlayer != null && cloudMediaPlayer.isPlaying()
							&& cloudMediaPlayer.getCurrentPosition() + 3000 > cloudMediaPlayer.getDuration()) {
						// Reopens the grown file before the player reaches the end of its part.
						startCloudMediaPlayer(context);
					}
					// Polls once a second.
					hMPTest.postDelayed(this, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		hMPTest.postDelayed(rMPTest, 1000);
	}

	/**
	 * Moves the seek bar and the elapsed time with the player every half second. Each call
	 * replaces the running loop; the loop ends when the player stops playing, and the play button
	 * then shows the player's state.
	 */
	static void handlerMPTest2() {
		try {
			if (hMPTest2 != null && rMPTest2 != null) hMPTest2.removeCallbacks(rMPTest2);
			if (hMPTest2 == null) hMPTest2 = new Handler();
			rMPTest2 = new Runnable() {
				@Override
				public void run() {
					try {
						if (rMPTest2 != this || cloudMediaPlayer == null) return;
						// Example: position 90000 ms of 300000 gives 0.3 * 1000 = 300.
						int position = cloudMediaPlayer.getCurrentPosition();
						if (txtTimeAge != null) txtTimeAge.setText(Load.getTimeFormatHour(position / 1000));
						// The bar is left alone while the finger is on it.
						if (seekBar != null && !SEEK_BAR_DOWN && cloudTotalDurationNow > 0)
							seekBar.setProgress((int) (position / cloudTotalDurationNow * seekBarMax));
						// The loop runs on only while the player plays; once stopped it sets the
						// button and ends, so a resume needs another call.
						if (cloudMediaPlayer.isPlaying()) {
							hMPTest2.postDelayed(this, 500);
						} else if (imgButtPlay != null) {
							setAutoStatusPlayButton(imgButtPlay.getContext());
						}
					} catch (Exception e) {
					}
				}
			};
			hMPTest2.post(rMPTest2);
		} catch (Exception e) {
		}
	}

	// stops playback and clears the player control
	private void setAllStop() {
		try {
			// Short vibration as tap feedback, as set in the vibration preference.
			setVibrater();
			
			imgButtPlay.setImageResource(R.drawable.butt_stop);
			
			// Cancels every request issued so far, so a running stream quits at its next chunk.
			cloudIDClosePlayNow = getIDForNowPlayUrl() - 1;
			
			try {
				if (Cloud.cloudMediaPlayer != null) {
					pubStopPlaying(this);
				}
			} catch (Exception e) {
			}
			
			cloudUrlPlayNow = "";
			
			// The button is set one second later, after the player has been released.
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
	 * Toggles the player; isPlayOrPause records the choice for startCloudMediaPlayer and seeking.
	 * While the phone rings, a paused player stays paused.
	 */
	private void setPlayPause() {
		try {
			if (cloudMediaPlayer.isPlaying()) {
				cloudMediaPlayer.pause();
				isPlayOrPause = false;
				
				cancelNotificationPlayer(Cloud.this);
			} else {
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
	
	/**
	 * True when the position lies between the first and last visible rows, both included; false
	 * without a list.
	 */
	private static boolean testVisiblePosition(int position) {
		Load.setLog("PlayerDreams::Cloud", "testVisiblePosition");
		boolean testPositionOut = false;
		try {
			if (lvSong != null) {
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
	
	/**
	 * Shows the pause icon while playing and the play icon otherwise; each drawable is tinted
	 * before it is set.
	 */
	private static void setAutoStatusPlayButton(Context fContext) {
		try {
			if (imgButtPlay != null) {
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
	 * Plays the following row and wraps after the last: with 5 rows and position 4 it goes to 0.
	 * With one row it plays row 0, which toggles it if it is current; with no current row it
	 * starts at the first visible row.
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
		// The panel height comes from the screen-width class in mm plus the theme's size offset,
		// and the other sizes derive from it. Example with no offset: iMaxWidth 120 gives 17 mm;
		// at 10 px/mm, ctrlHeight is 170, seek-bar height 47, and on a 1080 px screen the seek
		// width is 810 - 47 = 763, the volume width 1080 - 763 - 70 = 247 and the button size 170
		// - 47 - 34 = 89.
		double mmToPx;
		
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
		int ctrlHeight = (int) (mmToPx * Load.countPixelInMm);
		int ctrlSeekBar = ctrlHeight * 28 / 100;
		int widthSeekbar = Load.DISPLAY_MAIN_WIDTH / 4 * 3 - ctrlSeekBar;
		int widthVol = Load.DISPLAY_MAIN_WIDTH - widthSeekbar - ctrlSeekBar * 3 / 2;
		int widthBtn = ctrlHeight - ctrlSeekBar - (ctrlHeight * 2 / 10);
		
		// The gap between the two bars holds the volume icon, centred: 1080 - 763 - 247 = 70 px,
		// icon 47 * 71 / 100 = 33, margin (70 - 33 - 10) / 2 = 13.
		int dpWidth = Load.DISPLAY_MAIN_WIDTH - widthSeekbar - widthVol;
		int dpIconVoleme = ctrlSeekBar * 71 / 100;
		int dpLeftMargin = (dpWidth - dpIconVoleme - 10) / 2;
		
		// Built once per activity instance; later calls leave the panel as it is.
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
			lpSeekBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			lpSeekBar.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			
			seekBar.setMax(seekBarMax);
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			
			seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_cloud));
			seekBar.setThumb(getResources().getDrawable(R.drawable.null_1px));
			
			// With a theme button colour, a layered drawable replaces the default: a gradient
			// background plus a ClipDrawable clipped from the left, whose level the SeekBar sets
			// from the progress.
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

					seekBar.setProgressDrawable(layer);
				} catch (Exception e) {
					Load.toastShow(Cloud.this, e.toString(), Toast.LENGTH_SHORT);
				} catch (Error e) {
				}
			}
			
			lpSeekBar.setMargins(1, 5, 1, 3);
			
			// the new position is applied when the finger is released
			seekBar.setOnTouchListener(new View.OnTouchListener() {
				
				// Only ACTION_UP seeks. Every path returns false, so the SeekBar still tracks the
				// drag itself.
				public boolean onTouch(View arg0, MotionEvent arg1) {
					try {
						if (arg1.getAction() == MotionEvent.ACTION_UP) {
							SEEK_BAR_DOWN = false;
						} else {
							if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
								SEEK_BAR_DOWN = true;
							} else if (arg1.getAction() == MotionEvent.ACTION_CANCEL) {
								SEEK_BAR_DOWN = false;
							}
							return false;
						}
					} catch (Exception e) {
						return false;
					}
					
					try {
						SeekBar sb = (SeekBar) arg0;
						int p = sb.getProgress();
						
						// The position at release is applied through seekBarProgressTouch.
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
			
			// The icon is picked from the current volume percentage.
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
			
			// The volume is clamped to the stream maximum, which is also the bar's max, so one bar
			// step equals one volume step.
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
			
			// Icon from the player's state; a playing folder service overrides it with pause.
			setAutoStatusPlayButton(Cloud.this);
			
			if (ServiceFolderPlayer.isPlay()) {
				imgButtPlay.setImageResource(R.drawable.butt_pause);
			}
			
			lpButtPlay.addRule(RelativeLayout.ABOVE, seekBar.getId());
			lpButtPlay.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			lpButtPlay.width = widthBtn;
			lpButtPlay.height = widthBtn;
			
			lpButtPlay.setMargins(0, 0, 0, ctrlHeight / 10);
			
			imgButtPlay.setOnClickListener(new View.OnClickListener() {
				
				// Without a player, a running stream download goes on through setAutoNext to the
				// next row.
				public void onClick(View v) {
					try {
						setVibrater();
						
						try {
							if (cloudMediaPlayer != null) {
								setPlayPause();
							} else {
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
						// A long press stops everything through setAllStop.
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
			// dpLeftMargin is reused here as a tenth of the button size, both as the gap and as
			// the amount the side buttons shrink by.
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
			
			// Reused again, as a fifth of the seek-bar height, for the bottom margin of the time
			// texts.
			dpLeftMargin = ctrlSeekBar / 5;
			
			lpTxtTimeAge.setMargins(8, 0, 0, dpLeftMargin);
			
			txtTimeAge.setLayoutParams(lpTxtTimeAge);

			// total time
			txtTimeAll = new TextView(this);
			txtTimeAll.setId(getNextId());
			txtTimeAll.setText("");
			
			// Restores the total time when the panel is rebuilt.
			if (cloudTotalDurationNow > 0) {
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
			
			// Restores the total size when the panel is rebuilt.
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

	/**
	 * Plays the previous row, wrapping from row 0 to the last row; with no current row it starts
	 * at the last visible row.
	 */
	private void setBackPlay()
	{
		try
		{
			if (rowCloud != null && rowCloud.size() > 0)
			{
				if (rowCloud.size() == 1)
					playNewUrl(0);
				else
				{
					if (cloudActualPosition <= -1)
						playNewUrl(lvSong.getLastVisiblePosition());
					else if (cloudActualPosition == 0)
						playNewUrl(rowCloud.size() - 1);
					else
						playNewUrl(cloudActualPosition - 1);
				}
				handlerMPTest2();
			}
		}
		catch (Exception ignored){}
	}

	/**
	 * Next row for the completion listener; it wraps after the last row, and with a single row it
	 * does nothing, so a one-track list stops at its end.
	 */
	private static void setAutoNext(Context context)
	{
		try
		{
			if (rowCloud != null && rowCloud.size() > 0)
			{
				if (rowCloud.size() == 1)
					return;
				if (cloudActualPosition <= -1)
					startAutoNext(context, lvSong.getFirstVisiblePosition());
				else
				{
					if (rowCloud.size() - 1 <= cloudActualPosition)
						startAutoNext(context, 0);
					else
						startAutoNext(context, cloudActualPosition + 1);
				}
			}
		}
		catch (Exception ignored) 
		{

		}
	}

	/**
	 * Vibrates for prefVibrationLevel ms when that lies within 0 to 200, otherwise for 30 ms.
	 */
	private void setVibrater()
	{
		try
		{
			if (Load.prefVibration)
			{
				if (Load.prefVibrationLevel >= 0 && Load.prefVibrationLevel <= 200)
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
				else
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
			}
		}
		catch (Exception ignored){}
	}

	/**
	 * Seeks to the time for this progress: i = duration / 1000 * progress, so 400 on a 300000 ms
	 * track is 120000 ms. Inside the prepared part the player seeks directly. Beyond it, if the
	 * download already covers that point, the file is reopened first; past the downloaded part
	 * nothing happens.
	 */
	private void seekBarProgressTouch(int progress)
	{
		if (cloudMediaPlayer != null && progress <= seekBar.getMax())
		{
			try
			{
				double i = (double) (cloudTotalDurationNow / (double) seekBar.getMax()) * progress;
				if (cloudTotalDurationNow >= i)
				{
					if (cloudMediaPlayer.getDuration() > (int) i)
					{
						cloudMediaPlayer.seekTo((int) (i));

						try
						{
							if (Load.isPhoneRinger == false)
							{
								// A paused player restarts only when the user wanted sound.
								if (!cloudMediaPlayer.isPlaying() && isPlayOrPause == true)
									cloudMediaPlayer.start();
							}
						}catch(Exception ignored){}
					}
					else
					{
						// Secondary progress marks the downloaded share, so a point below it
						// already exists in the file.
						if (progress < seekBar.getSecondaryProgress())
						{
							startCloudMediaPlayer(this);

							if (cloudMediaPlayer.getDuration() > (int) i)
							{
								cloudMediaPlayer.seekTo((int) (i));

								try
								{
									if (Load.isPhoneRinger == false)
									{
										if (!cloudMediaPlayer.isPlaying() && isPlayOrPause == true)
											cloudMediaPlayer.start();
									}
								}catch(Exception ignored){}
							}
						}

					}
					if (txtTimeAge != null)
						txtTimeAge.setText(Load.getTimeFormatHour(cloudMediaPlayer.getCurrentPosition() / 1000));
				}
			}
			catch(Exception ignored){}
		}
	}


	/**
	 * Reads the music volume into the small bar and picks the icon from its percentage: 7 of 15
	 * gives 46 and icon volume_2.
	 */
	private void autoVolume()
	{
		mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (current > max)
			current = max;
		try
		{
			if (seekBarVolumeSmall != null)
				seekBarVolumeSmall.setProgress(current);
		}catch(Exception ignored){}
		setUseVolume(current * 100 / max);
	}

	/**
	 * Current music volume as an integer percentage of the stream maximum: 7 of 15 gives 46.
	 */
	private int getUseVolumePr()
	{
		if (mAudioManager == null)
			mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return ((current) * 100) / max;
	}

	/**
	 * All five icons are tinted, then one is chosen: 0 gives volume_0, 1 to 25 volume_1, 26 to 50
	 * volume_2, 51 to 99 volume_3 and 100 volume_4.
	 */
	private void setUseVolume(int useVolume)
	{
		try
		{
			Load.setColorButton(this, R.drawable.volume_0);
			Load.setColorButton(this, R.drawable.volume_1);
			Load.setColorButton(this, R.drawable.volume_2);
			Load.setColorButton(this, R.drawable.volume_3);
			Load.setColorButton(this, R.drawable.volume_4);
			if (useVolume == 0)
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_0);
			}
			else if (useVolume <= 25)
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_1);
			}
			else if (useVolume <= 50)
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_2);
			}
			else if (useVolume <= 99)
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_3);
			}
			else
			{
				if (imgButtVolume != null)
					imgButtVolume.setImageResource(R.drawable.volume_4);
			}
		}
		catch (Exception ignored){}
		catch (OutOfMemoryError ignored){}
	}

	/**
	 * Values above the stream maximum are ignored; flag 0 sets the volume without showing the
	 * system's volume panel.
	 */
	private void setNewPositionUserVolume(int newVol)
	{
		if (mAudioManager == null)
			mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (newVol <= max)
		{
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVol, 0);
			setUseVolume(getUseVolumePr());
			if (seekBarVolumeSmall != null)
				seekBarVolumeSmall.setProgress(newVol);
		}
	}

	/**
	 * Stops and frees the player and clears its notification; taking a new id first cancels every
	 * running stream. Public and static, so it can be called without this activity.
	 */
	public static void pubStopPlaying(Context context)
	{
		try
		{
			cloudIDClosePlayNow = getIDForNowPlayUrl() - 1;
			try
			{
				// The equalizer is reset only in equalizer mode 4.
				if (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP == 4)
					new LoadEqualizer.resetEqualizerAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
			}catch(Exception ignored){}
			if (cloudMediaPlayer != null)
			{
				if (cloudMediaPlayer.isPlaying())
					cloudMediaPlayer.stop();
				try { cloudMediaPlayer.reset(); } catch (Exception e) { e.printStackTrace(); }
				try { cloudMediaPlayer.release(); } catch (Exception e) { e.printStackTrace(); }
				cloudMediaPlayer = null;
				cancelNotificationPlayer(context);
			}
		}
		catch (Exception ignored){}
	}

	/**
	 * Shows the track being played in the status bar; tapping it opens this screen again.
	 * Skipped while notifications are turned off in the settings.
	 */
	static void setNotificationPlayer(Context context) {
		try {
			if (!Load.prefNotificationOnOff) return;
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(cloudUrlNamePlayNow).setSmallIcon(R.drawable.notification_icon_play).setOngoing(true);
			postNotification(context, NOTIFICATION_INT_PLAYER, builder);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	static void cancelNotificationPlayer(Context context) {
		cancelNotification(context, NOTIFICATION_INT_PLAYER);
	}

	/**
	 * Shows the file downloadUrlAsuncTask is fetching and how many are queued.
	 */
	static void setNotificationDownload(Context context) {
		try {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(context.getText(R.string.yDiskNotifDownload) + " (" + rowDownload.size() + ")").setContentText(downloadNowName).setSmallIcon(R.drawable.ic_menu_download).setProgress(0, 0, true);
			postNotification(context, NOTIFICATION_INT_DOWNLOAD, builder);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * This variant without an id cancels the download notification.
	 */
	static void cancelNotification(Context context) {
		cancelNotification(context, NOTIFICATION_INT_DOWNLOAD);
	}

	/** Posts the notification id, whose tap opens this screen again, on the player's channel. */
	private static void postNotification(Context context, int id, Notification.Builder builder) {
		Intent intent = new Intent(context, Cloud.class);
		intent.addFlags(268435456);
		builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (Load.SDK_INT >= 26) {
			// 2 is NotificationManager.IMPORTANCE_LOW, the player's own channel.
			nm.createNotificationChannel(new NotificationChannel("com.cysavik.player", "Player Dreams", 2));
			builder.setChannelId("com.cysavik.player");
		}
		nm.notify(id, builder.build());
	}

	private static void cancelNotification(Context context, int id) {
		try {
			if (nm == null) {
				nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			nm.cancel(id);
		} catch (Exception e) {
		}
	}

	/**
	 * After a volume key the system has already changed the volume, so the bar and icon are read
	 * back. A menu key release is consumed without the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return false;
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			autoVolume();
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 
			autoVolume();
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * Row adapter. Each getView call builds a new row view, and convertView is not reused. The
	 * left icon shows, in order of priority: waiting spinner, playing, downloading, finished,
	 * cover image.
	 */
	public class AdapterForSong extends BaseAdapter
	{
		private Context context;
		private ArrayList<RowCloud> tmpRow;
		private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
		private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
		/**
		 * Icon size in px. It starts at 60 and each getView recomputes it as 90% of the header
		 * height.
		 */
		private int SCREEN_IMG_TYPE = 60;
		private Random rnd=new Random();
		public AdapterForSong(Context context,  ArrayList<RowCloud> tmpRow)
		{
			this.context = context;
			this.tmpRow = tmpRow;
		}

		@Override
		public int getCount()
		{
			// A null list counts as 0 rows.
			try
			{
				return tmpRow.size();
			}
			catch (Exception ignored)
			{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) 
		{
			return tmpRow.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			try 
			{
				RelativeLayout rr = new RelativeLayout(context);
				rr.setMinimumHeight(this.SCREEN_IMG_TYPE);
				if (Load.prefTheme == 0)
					rr.setBackgroundResource(R.drawable.border_for_lv_shadow);

				try
				{
					// Example: 10 mm at 16 px/mm is 160, and 160 - 16 gives 144.
					SCREEN_IMG_TYPE = (int) (Load.mmTopButtonHeight * Load.countPixelInMm);
					SCREEN_IMG_TYPE = SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10;

					final ImageView fimg = new ImageView(context);
					fimg.setId(getNextId());
					RelativeLayout.LayoutParams IV = new RelativeLayout.LayoutParams(WC, WC);
					IV.width = SCREEN_IMG_TYPE;
					IV.height = SCREEN_IMG_TYPE;
					IV.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					IV.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					fimg.setLayoutParams(IV);

					ProgressBar progressBar = null;

					// The row waiting for stream data gets a spinner in place of the icon.
					if (cloudBoolPrepareNow && tmpRow.get(position).getAbsolutePath().equals(cloudUrlPlayNow))
					{
						progressBar = new ProgressBar(context);
						progressBar.setId(getNextId());
						RelativeLayout.LayoutParams PBLP = new RelativeLayout.LayoutParams
								(SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10, SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10);
						PBLP.width = SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10;
						PBLP.height = SCREEN_IMG_TYPE-SCREEN_IMG_TYPE/10;
						PBLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						PBLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						progressBar.setLayoutParams(PBLP);
						rr.addView(progressBar);
						if (Load.prefTheme == 0)
							rr.setBackgroundResource(R.drawable.border_for_lv);
					}
					else
					{
						// The playing row.
						if (tmpRow.get(position).getAbsolutePath().equals(cloudUrlPlayNow) &&
								cloudMediaPlayer != null)
						{
							fimg.setImageResource(R.drawable.butt_play);
							rr.addView(fimg);
							rr.setBackgroundResource(R.drawable.border_for_lv);
						}
						else if (downloadNowUrl.length() > 0 &&
								tmpRow.get(position).getAbsolutePath().equals(downloadNowUrl))
						{
							// The row downloadUrlAsuncTask is fetching.
							fimg.setImageResource(R.drawable.butt_cloud);
							rr.addView(fimg);
						}
						else
						{
							if (tmpRow.get(position).getFileComplite() != null &&
									tmpRow.get(position).getFileComplite().exists())
							{
								// A finished local copy exists.
								fimg.setImageResource(R.drawable.check_on);
								rr.addView(fimg);
							}
							else
							{
								if (Load.prefGlobalShowImage == false)
								{
									// Cover images are turned off.
									fimg.setImageResource(R.drawable.no_album_no_fon_small);
									rr.addView(fimg);
								}
								else
								{
									try
									{
										if(tmpRow.get(position).getSmallDrawable()!=null)
										{
											// Cover already decoded earlier and kept in the row.
											fimg.setImageDrawable(tmpRow.get(position).getSmallDrawable());
											rr.addView(fimg);
										}
										else if (tmpRow.get(position).getCacheSmall() != null &&
												tmpRow.get(position).getCacheSmall().equals("null"))
										{
											// "null" records that no cover exists;
											// setImagePostDelay writes this marker.
											fimg.setImageResource(R.drawable.no_album_no_fon_small);
											rr.addView(fimg);
										}
										else
										{
											// A placeholder is shown now and the real cover 100 to
											// 399 ms later, so rows that appear together do not
											// decode at the same moment.
											fimg.setImageResource(R.drawable.no_album_no_fon_small);
											// load the cover a little later so scrolling stays smooth
											new Handler().postDelayed(new Runnable()
											{
												public void run()
												{
													try
													{
														setImagePostDelay(fimg, position);
													}
													catch (Exception ignored){}
												}
											}, rnd.nextInt(300) + 100);
											rr.addView(fimg);
										}
									}
									catch (Exception e)
									{
										fimg.setImageResource(R.drawable.no_album_no_fon_small);
										rr.addView(fimg);
										try
										{
											tmpRow.get(position).setSmallDrawable(null);
										}catch(Exception ignored){}
									}
									catch (OutOfMemoryError ignored)
									{
										// Out of memory: placeholder, a warning toast and a
										// collection request.
										fimg.setImageResource(R.drawable.no_album_no_fon_small);
										rr.addView(fimg);
										Load.toatsOutOfMemory(context);
										Load.startGC();
									}
								}
							}
						}
					}			

					// The more button on the right opens the row menu, like a long press does.
					final ImageView fibb = new ImageView(context);
					fibb.setImageResource(R.drawable.butt_more);

					LinearLayout.LayoutParams iv = new LinearLayout.LayoutParams(WC,FP);
					iv.width = SCREEN_IMG_TYPE;
					iv.height = SCREEN_IMG_TYPE;
					iv.setMargins(5, 0, 0, 0);

					fibb.setLayoutParams(iv);

					final LinearLayout br = new LinearLayout(context);
					br.setId(getNextId());
					RelativeLayout.LayoutParams PL = new RelativeLayout.LayoutParams(WC, WC);
					PL.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					PL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					br.addView(fibb);
					br.setLayoutParams(PL);
					br.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								newDialogMore(context, position);
							}
							catch (Exception ignored)
							{
							}
						}
					});

					final TextView fname = new TextView(context);
					fname.setGravity(Gravity.LEFT);
					fname.setSingleLine(true);
					fname.setText(tmpRow.get(position).getName());
					fname.setTextColor(Load.prefFontColor);
					fname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
					fname.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					fname.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));

					LinearLayout fllay = new LinearLayout(context);
					fllay.setOrientation(LinearLayout.VERTICAL);
					fllay.setGravity(Gravity.LEFT);

					RelativeLayout.LayoutParams LLtext = new RelativeLayout.LayoutParams(WC, FP);
					LLtext.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					LLtext.addRule(RelativeLayout.LEFT_OF, br.getId());
					// The title sits to the right of the spinner or the icon, whichever the row
					// has.
					if (progressBar == null)
						LLtext.addRule(RelativeLayout.RIGHT_OF, fimg.getId());
					else
						LLtext.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());
					LLtext.setMargins(3, 0, 0, 0);
					fllay.setLayoutParams(LLtext);
					fllay.addView(fname);

					rr.addView(br);
					rr.addView(fllay);
				}						
				catch(Exception ignored){}
				catch (Error ignored)
				{
					// After an Error the half-built row is dropped and an empty one is returned.
					rr = new RelativeLayout(context);
				}
				return rr;
			}
			catch (Exception ignored) 
			{

			}
			catch (Error ignored)
			{

			}
			return new RelativeLayout(context);
		}

		/**
		 * Loads the row's cover into fimg and keeps the drawable in the row. A stored small cover
		 * is decoded directly. Otherwise the full cover is decoded, scaled to the icon size and
		 * stored small as a JPEG at quality 50 for later use. Without any cover the row is marked
		 * "null".
		 */
		private void setImagePostDelay(ImageView fimg, int position)
		{
			try
			{
				String pathSmall = Load.getCacheSmallForAbsolutePuth(rowCloud.get(position).getAbsolutePath());

				File file = new File(pathSmall);
				if (file.exists())
				{
					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inJustDecodeBounds=true;
					Load.decodeFile(file.getAbsolutePath(), options);

					// halve the sample size until the image is below twice the target size
					int scale=1;
					// Example: a 1000 x 1000 image with icon 144 has a limit of 288. Scale 2 gives
					// 500 and scale 4 gives 250, which is below 288, so the image is decoded at
					// 250 px before the final scaling.
					while((options.outWidth/scale >= SCREEN_IMG_TYPE*2) ||
							(options.outHeight/scale >= SCREEN_IMG_TYPE*2))
					{
						scale *= 2;
					}

					BitmapFactory.Options options1 = new BitmapFactory.Options();
					options1.inSampleSize = scale;
					options1.inPurgeable = true;
					Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), options1);
					Bitmap bitmap = Bitmap.createScaledBitmap(b, SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false);
					BitmapDrawable fon = new BitmapDrawable(bitmap);
					fon.setCallback(null);
					fon.setGravity(Gravity.FILL);
					fimg.setImageDrawable(fon);
					rowCloud.get(position).setSmallDrawable(fon);
				}
				else
				{
					if (rowCloud.get(position).getCache().length() > 0)
					{
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inJustDecodeBounds=true;
						Load.decodeFile(rowCloud.get(position).getCache(), options);

						int scale = 1;
						while((options.outWidth/scale >= SCREEN_IMG_TYPE*2) ||
								(options.outHeight/scale >= SCREEN_IMG_TYPE*2))
						{
							scale *= 2;
						}

						BitmapFactory.Options options1 = new BitmapFactory.Options();
						options1.inSampleSize = scale;
						options1.inPurgeable = true;
						Bitmap b = BitmapFactory.decodeFile(rowCloud.get(position).getCache(), options1);
						Bitmap bitmap = Bitmap.createScaledBitmap(b, SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, true);
						// store the small version so later rows can load it directly
						Load.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 50, file.getAbsolutePath());
						BitmapDrawable img = new BitmapDrawable(bitmap);
						img.setCallback(null);
						img.setGravity(Gravity.FILL);
						fimg.setImageDrawable(img);
						rowCloud.get(position).setSmallDrawable(img);

						try 
						{
							// The unscaled bitmap is recycled only when createScaledBitmap made a
							// new one.
							if (b != bitmap) b.recycle();
						} catch (Exception ignored){} 
						Load.startGC();
					}
					else
					{
						fimg.setImageDrawable(context.getResources().getDrawable
								(R.drawable.no_album_no_fon_small));
						try
						{
							rowCloud.get(position).setCacheSmall("null");
						}catch(Exception ignored){}
					}
				}
			}
			catch (Exception e) 
			{
				fimg.setImageDrawable(context.getResources().getDrawable
						(R.drawable.no_album_no_fon_small));
				try 
				{
					rowCloud.get(position).setCacheSmall("null");
				}catch(Exception ignored){}
			}catch (OutOfMemoryError ignored)
			{
				Load.toatsOutOfMemory(context);
				Load.startGC();
			}
		}
	}

	/**
	 * Puts the download counter over the top of the list, or refreshes it. Tapping it opens
	 * DialogDownload to stop or reset the queue; downloadUrlAsuncTask removes it when it ends. A
	 * counter left on the layout of an earlier instance is moved to the current one.
	 */
	static void setTextDownload(final Context context) {
		try {
			if (layoutMain == null) return;
			// A new counter is built when none exists or the old one belongs to an earlier
			// instance's layout.
			if (txtButtControl == null || txtButtControl.getParent() != layoutMain) {
				if (txtButtControl != null && txtButtControl.getParent() != null) {
					((ViewGroup) txtButtControl.getParent()).removeView(txtButtControl);
				}
				txtButtControl = new TextView(context);
				txtButtControl.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
				txtButtControl.setTextColor(Color.BLACK);
				txtButtControl.setGravity(Gravity.CENTER);
				txtButtControl.setBackgroundResource(R.drawable.border_for_dialog);
				RelativeLayout.LayoutParams rllDownload = new RelativeLayout.LayoutParams(WC, WC);
				rllDownload.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				if (layoutPreset != null) rllDownload.addRule(RelativeLayout.BELOW, layoutPreset.getId());
				txtButtControl.setLayoutParams(rllDownload);
				txtButtControl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							new DialogDownload(context).show();
						} catch (Exception e) {
						}
					}
				});
				layoutMain.addView(txtButtControl);
			}
			// Two lines: the queue size, then bytes read and the content length.
			txtButtControl.setText(context.getString(R.string.dialogCloudSelectCountDownload)+" "+String.valueOf(rowDownload.size())+"\n"+Load.getFileSize(downloadTotalBitReadNow) + " / "+ Load.getFileSize(downloadTotalBitConnectNow));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and links, so a name such as "../x.mp3" lands
	 * outside the folder. The separator is appended so that a folder /dl does not count as
	 * containing /dl2/x.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Works through rowDownload from its head, one file at a time, saving each into the download
	 * folder. Entries are removed after success, failure or skip; a stop leaves the current one
	 * queued. A run ends when the queue is empty, on a stop, or after 333 passes.
	 */
	public static class downloadUrlAsuncTask extends AsyncTask<Boolean, String, Boolean>
	{	
		Context context;
		
		public downloadUrlAsuncTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			// Counters are reset and the counter view added on the UI thread before the first
			// entry.
			isDownloadAsync = true;
			downloadTotalBitConnectNow = 0;
			downloadTotalBitReadNow = 0;
			downloadTotalKBReadNow = 0;
			isDownloadAsyncStop = false;
			isDownloadAsyncNext = false;
			
			setTextDownload(context);
			
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Boolean... arg0)
		{
			try {Thread.currentThread().setName("downloadUrlAsuncTask");} catch (Throwable e) {}
			
			try {
				if (isDownloadAsyncStop) {
					return null;
				}
				
				if (rowDownload == null)return null;
				if (rowDownload.size() <= 0) return null;
				
				int count = 0;
				
				mainFor:
				while (true) {
					
					if (rowDownload.size() <= 0) return null;

					count++;
					// Upper limit on the passes of one run.
					if (count > 333) return null;
					
					if (isDownloadAsyncStop) {
						return null;
					}
					
					isDownloadAsyncNext = false;
					
					File fileDown;
					try {
						if (rowDownload == null)return null;
						if (rowDownload.size() <= 0) return null;	
						downloadTotalBitReadNow = 0;
						downloadTotalBitConnectNow = 0;						
						// The head stays queued while it downloads, so DialogMore shows it as in
						// progress and deleteOneDownload can tell that it is current.
						downloadNowName = rowDownload.get(0)[0];
						downloadNowUrl = rowDownload.get(0)[1];
						publishProgress("adapter");
						publishProgress("notif");
						
						// Cached names ending in ".cache" get ".mp3" added.
						if (downloadNowName.toLowerCase().endsWith(".cache")) {
							downloadNowName = downloadNowName+".mp3";
						}
						
						fileDown = new File(Load.getDownloadDirAbsolutePuth(), downloadNowName);
						// A name that resolves outside the download folder is dropped without a
						// request.
						if (!isInsideDir(new File(Load.getDownloadDirAbsolutePuth(), ""), fileDown)) {
							synchronized (rowDownload) { rowDownload.remove(0); }
							continue mainFor;
						}
						try {
							// A file that is already there is kept, and its entry is dropped.
							if (fileDown.exists()) {
								synchronized (rowDownload) { rowDownload.remove(0); }
								continue mainFor;
							}
						} catch (Exception e) {}
						
						// The empty file is created before the request; the failure branches below
						// delete it.
						fileDown.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
						try {
							synchronized (rowDownload) { rowDownload.remove(0); }
						} catch (Exception e2) {}
						continue mainFor;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						return null;
					}
					
					try {
						try {
							// Reports the download on a separate task whose outcome does not
							// affect this one.
							new sendPopulareAsuncTask(context, downloadNowUrl, downloadNowName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] {false});
						} catch (Exception e) {e.printStackTrace();}
						
						URL url = new URL(downloadNowUrl);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(30000);
						// 30 s to connect; the read timeout is 12,000,000 ms.
						connection.setReadTimeout(12000000);
						connection.connect();
						
						try {
							downloadTotalBitConnectNow = connection.getContentLength();
						} catch (Exception e) {downloadTotalBitConnectNow = 0;}
						
						InputStream input = new BufferedInputStream(connection.getInputStream(), 8192); 
						FileOutputStream output = new FileOutputStream(fileDown);  
						
						// A stop requested before any bytes are read removes the file created
						// above.
						if (isDownloadAsyncStop) {
							fileDown.delete();
							downloadTotalBitReadNow = 0;
							downloadTotalBitConnectNow = 0;						
							downloadNowName = "";
							downloadNowUrl = "";
							input.close(); 
							output.close();
							try {
								connection.disconnect();
							} catch (Exception e) {e.printStackTrace();}
							publishProgress("adapter");
							return null;
						}
						
						// skip the current item: its empty file is removed and its entry dropped here
						if (isDownloadAsyncNext) {
							downloadTotalBitReadNow = 0;
							downloadTotalBitConnectNow = 0;						
							downloadNowName = "";
							downloadNowUrl = "";
							input.close(); 
							output.close();
							fileDown.delete();
							try {
								connection.disconnect();
							} catch (Exception e) {e.printStackTrace();}
							publishProgress("adapter");
							synchronized (rowDownload) { rowDownload.remove(0); }
							continue mainFor;
						}
						
						try {
							byte data[] = new byte[8192]; 
							int counted = 0, i; 
							boolean isNext = false;

							// Reads one byte at a time from the buffered stream, so both flags are
							// checked between bytes, and writes in 8192-byte chunks.
							while ((i=input.read()) != -1) 
							{ 
								if(isDownloadAsyncStop) {
									fileDown.delete();
									input.close(); 
									output.close();
									try {
										connection.disconnect();
									} catch (Exception e) {e.printStackTrace();}
									return null;
								}							
								if(isDownloadAsyncNext) {
									fileDown.delete();
									downloadTotalBitReadNow = 0;
									downloadTotalBitConnectNow = 0;						
									downloadNowName = "";
									downloadNowUrl = "";
									input.close(); 
									output.close();
									isNext = true;
									break;
								}		
								data[counted++] = (byte) i; 

								// The byte count and the counter view advance per full chunk; the
								// content length is fetched again while it is 0.
								if (counted == 8192) { 
									output.write(data); 
									data = new byte[8192]; 
									counted = 0; 
									
									downloadTotalBitReadNow += 8192;
									try {
										if (downloadTotalBitConnectNow == 0) {
											downloadTotalBitConnectNow = connection.getContentLength();
										}
									} catch (Exception e) {downloadTotalBitConnectNow = 0;}
									publishProgress();
								} 
							} 
							 
							// After a skip the file is already deleted, so the "complite" report
							// below finds no file and marks no row.
							if (isNext) {
								try {
									connection.disconnect();
								} catch (Exception e) {e.printStackTrace();}
								publishProgress("adapter");
							} else if (counted > 0) { 
								output.write(data, 0, counted); 
								publishProgress();
							}  
							
							// The saved path and the url go to the UI thread, which marks the
							// matching row.
							publishProgress("complite", fileDown.getAbsolutePath(), downloadNowUrl);
						} catch (Exception e) {
							e.printStackTrace();
							fileDown.delete();
						}
						
						try {
							input.close(); 
							output.close();
							connection.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
						fileDown.delete();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					
					try {
						// A finished or failed attempt ends here by dropping the head.
						synchronized (rowDownload) { rowDownload.remove(0); }
					} catch (Exception e2) {}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			}
			return null;
		}
		
		
		/**
		 * Every publish refreshes the counter text. The first argument selects extra work:
		 * "adapter" redraws the rows, "notif" updates the notification, and "complite" marks the
		 * row whose url matches with the saved file.
		 */
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			
			try {
				txtButtControl.setText(context.getString(R.string.dialogCloudSelectCountDownload)+" "+String.valueOf(rowDownload.size())+"\n"+Load.getFileSize(downloadTotalBitReadNow) + " / "+ Load.getFileSize(downloadTotalBitConnectNow));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (progress != null) {
					if (progress.length > 0) {
						if (progress[0].equals("adapter")) {
							try {
								adapterSong.notifyDataSetChanged();
							} catch (Exception e) {}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (progress != null) {
					if (progress.length > 0) {
						if (progress[0].equals("notif")) {
							setNotificationDownload(context);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (progress != null) {
					if (progress.length > 2) { // complite
						if (progress[0].equals("complite")) {
							File complite = new File(progress[1]);
							
							String urlCli = progress[2];
							
							if (complite.exists()) {
								
								if (urlCli != null) {
									if (urlCli.length() > 0) {
										if (rowCloud != null) {
											if (rowCloud.size() > 0) {
												for (int i = 0; i < rowCloud.size(); i++) {
													// Only the first matching row is marked.
													if (rowCloud.get(i).getAbsolutePath().equals(urlCli)) {
														rowCloud.get(i).setFileComplite(complite);
														try {
															adapterSong.notifyDataSetChanged();
														} catch (Exception e) {}
														return;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Removes the counter, clears the notification and redraws the list.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			isDownloadAsync = false;
			downloadNowName = "";
			downloadNowUrl = "";
			
			if (txtButtControl != null) {
				try {
					layoutMain.removeView(txtButtControl);
					txtButtControl = null;
				} catch (Exception e) {	}
			}	
			
			try {
				cancelNotification(context);
			} catch (Exception e) {e.printStackTrace();}
			
			try {
				adapterSong.notifyDataSetChanged();
			} catch (Exception e) {}
		} 
	}
	
	
	/**
	 * Dialog behind the counter. Stop ends the task after its current byte; reset also empties the
	 * queue.
	 */
	public static class DialogDownload extends Dialog {
		Context context;
		private final int
		ID_SCROLL = 701,
		ID_LAYOUT_SCROLL = 702,
		ID_LAYOUT_0 = 703
		;
		private LinearLayout layout0, layoutMain;
		private ScrollView scroll;

		public DialogDownload(Context context) {
			super(context);
			this.context = context;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
			setLayoutMain();
			this.setContentView(layout0);
		}

		private void setLayoutMain() {
			layout0 = new LinearLayout(context);
			layout0.setId(ID_LAYOUT_0);
			layout0.setOrientation(LinearLayout.VERTICAL);
			layout0.setGravity(Gravity.TOP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FP, FP);			
			// 90% of the display width, for example 972 px on a 1080 px screen.
			params.width = (int) ((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			layout0.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			layout0.setLayoutParams(params);

			layoutMain = new LinearLayout(context);
			layoutMain.setId(ID_LAYOUT_SCROLL);
			layoutMain.setOrientation(LinearLayout.VERTICAL);
			layoutMain.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(FP, FP);
			params1.width = (int) ((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			layoutMain.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			layoutMain.setLayoutParams(params1);

			scroll = new ScrollView(context);
			scroll.setId(ID_SCROLL);
			LinearLayout.LayoutParams param_scroll = new LinearLayout.LayoutParams(FP, WC);
			param_scroll.width = (int) (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
			scroll.setMinimumWidth((Load.DISPLAY_MAIN_WIDTH) - ((Load.DISPLAY_MAIN_WIDTH) / 10));
			scroll.setLayoutParams(param_scroll);
			scroll.addView(layoutMain);

			setDate();

			if (scroll != null) {
				layout0.addView(scroll);
			}
		}

		private void setDate() {
			TextView itemClose =  newItemMenu(context.getString(R.string.dialogCloudSelectStopDownload));
			itemClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						isDownloadAsyncStop = true;
					} catch (Exception e) {
					}
					dismiss();				
				}
			});
			
			TextView itemReset =  newItemMenu(context.getString(R.string.dialogCloudSelectResetDownload));
			itemReset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// The stop flag is set first, then the queue is emptied under its lock.
						isDownloadAsyncStop = true;
						if (rowDownload != null) {
							synchronized (rowDownload) { rowDownload.clear(); }
						}
					} catch (Exception e) {
					}
					dismiss();				
				}
			});
			
			layoutMain.addView(itemClose);
			layoutMain.addView(newSeparator());
			layoutMain.addView(itemReset);
		}

		/**
		 * Menu entry: centred black text with half a standard text height of margin above and
		 * below.
		 */
		private TextView newItemMenu(String name) {
			TextView itemM = new TextView(context);
			itemM.setText(name);
			itemM.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
			itemM.setTextColor(Color.BLACK);
			itemM.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(FP, WC);
			param.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
			itemM.setLayoutParams(param);
			return itemM;
		}


		/**
		 * Separator line, 3 px high.
		 */
		private LinearLayout newSeparator() {
			LinearLayout itemM = new LinearLayout(context);
			itemM.setBackgroundResource(R.drawable.border_for_spector);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(FP, 3);
			param.height = 3;
			itemM.setLayoutParams(param);
			return itemM;
		}

	}
	
	/**
	 * Reports a downloaded track's name and url with a GET request to a fixed address, but only
	 * for urls that contain the host string checked below. & and = are replaced by markers, so
	 * "a=b&c" becomes "a--rpp--b--mpp--c", and spaces in the name become underscores. Timeouts are
	 * 3 s, and every failure is ignored.
	 */
	public static class sendPopulareAsuncTask extends AsyncTask<Boolean, String, Boolean>
	{	
		Context context;
		String sPopulareUrl = "";
		String sPopulareName = "";
		
		public sendPopulareAsuncTask(Context context, String sPopulareUrl, String sPopulareName) {
			this.context = context;
			this.sPopulareUrl = sPopulareUrl;
			this.sPopulareName = sPopulareName;
		}
		
		@Override
		protected Boolean doInBackground(Boolean... arg0)
		{
			try {Thread.currentThread().setName("sendPopulareAsuncTask");} catch (Throwable e) {}
			HttpURLConnection connection = null;
			
			try {
				
				// Both values must be non-empty.
				if (!((sPopulareUrl.length() > 0) & (sPopulareName.length() > 0))) {
					return null;
				}
				
				// Only downloads from this host are reported.
				if ((sPopulareUrl.indexOf("ccmixter.org")) < 0) {
					return null;
				}
				
				String browser = sPopulareUrl.replace("&", "--mpp--").replace("=", "--rpp--");
				
				String name = sPopulareName.replace("&", "--mpp--").replace("=", "--rpp--");
				name = name.replace(" ", "_");
				try {
					URL url = new URL("http://www.player-stats.example/log/all/playerPopulated.php?name="+name+"&url="+browser);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(3000);
					connection.setReadTimeout(3000);
					connection.connect();
					// The request is sent by opening the response stream; nothing is read from it.
					connection.getInputStream();
				} catch (Exception e1) {}
			} catch (Exception e2) {
				e2.printStackTrace();
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			} finally {
				try {if (null != connection) {connection.disconnect();}} catch (Exception e) {}
			}
			return null;
		}	
	}

    void newDialogMore(Context context, int position) {
        new DialogMore(context, position).show();
    }

    /**
     * Queues the row for downloadUrlAsuncTask, which saves it in the download folder under the
     * name its cache file has, and starts the task unless it is running already.
     */
    private void downloadFile(int position) {
        String url = rowCloud.get(position).getAbsolutePath();
        // The file name comes from the cache naming rule: "Song" gives "Song.mp3".
        String name = new File(getPathFileNameFromMp3(rowCloud.get(position).getName())).getName();
        synchronized (rowDownload) {
            for (int i = 0; i < rowDownload.size(); i++) {
                // A url already in the queue is not added twice.
                if (rowDownload.get(i)[1].equals(url)) return;
            }
            rowDownload.add(new String[]{name, url});
        }
        // A running task reaches the new entry in its loop, so only the counter is refreshed.
        if (isDownloadAsync) {
            setTextDownload(this);
        } else {
            new downloadUrlAsuncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        }
    }

    /**
     * Hands the url to another app, such as a browser or a download manager.
     */
    private void downloadVia(String url) {
        // A chooser lets the user pick the app that opens the url.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(Intent.createChooser(intent, "Download via"));
    }

    /**
     * Sends the url as plain text, with the track name as the subject.
     */
    private void shareURL(String url, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, "Share URL"));
    }

    /**
     * Adds the row to the cloudfavorite table, once per url.
     */
    private void setFavorite(String url, String name) {
        DBCloudFavorite po = new DBCloudFavorite(this);
        SQLiteDatabase db = null;
        Cursor cu = null;
        try {
            db = po.getWritableDatabase();
            // At most one row per url: the insert happens only when no row has it yet.
            cu = db.query(DBCloudFavorite.TABLE_NAME, null, DBCloudFavorite.DB_CLOUD_FAVORITE_URL + "=?", new String[]{url}, null, null, null);
            if (cu.getCount() == 0) {
                ContentValues cv = new ContentValues();
                cv.put(DBCloudFavorite.DB_CLOUD_FAVORITE_NAME, name);
                cv.put(DBCloudFavorite.DB_CLOUD_FAVORITE_URL, url);
                db.insert(DBCloudFavorite.TABLE_NAME, null, cv);
            }
            // The toast appears even when the url was already stored.
            Load.toastShow(this, getString(R.string.PreferencesHeadsetSettingsToFavorite), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cu != null) cu.close();
            if (db != null) db.close();
            po.close();
        }
    }

    /**
     * Removes the row from the cloudfavorite table and, in the favourites list, from the list.
     */
    private void deleteFavorite(String url, String name) {
        DBCloudFavorite po = new DBCloudFavorite(this);
        SQLiteDatabase db = null;
        try {
            db = po.getWritableDatabase();
            // A row goes only when both url and name match.
            db.delete(DBCloudFavorite.TABLE_NAME, DBCloudFavorite.DB_CLOUD_FAVORITE_URL + "=? and " + DBCloudFavorite.DB_CLOUD_FAVORITE_NAME + "=?", new String[]{url, name});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
            po.close();
        }
        // In favourites mode the list mirrors the table, so the row leaves the list too.
        if (iNewSelect == 3) {
            for (int i = 0; i < rowCloud.size(); i++) {
                if (rowCloud.get(i).getAbsolutePath().equals(url) && rowCloud.get(i).getName().equals(name)) {
                    rowCloud.remove(i);
                    // The position of the playing row follows the rows below it.
                    if (i < cloudActualPosition) cloudActualPosition--;
                    else if (i == cloudActualPosition) cloudActualPosition = -1;
                    break;
                }
            }
            adapterSong.notifyDataSetChanged();
        }
    }

    /**
     * Copies the row's finished file into the download folder under the name a download would
     * give it; a file already there is kept. The row then points at the saved copy.
     */
    private void savePredownloadFile(int position) {
        File source = rowCloud.get(position).getFileComplite();
        File dirDownload = new File(Load.getDownloadDirAbsolutePuth(), "");
        File target = new File(dirDownload, new File(getPathFileNameFromMp3(rowCloud.get(position).getName())).getName());
        try {
            // A name that resolves outside the download folder: nothing is copied.
            if (!isInsideDir(dirDownload, target)) return;
            // An existing copy is kept and simply becomes the row's file.
            if (!target.exists()) {
                dirDownload.mkdirs();
                InputStream input = new FileInputStream(source);
                FileOutputStream output = new FileOutputStream(target);
                try {
                    byte data[] = new byte[8192];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                } catch (IOException e) {
                    // A broken copy is not left to pass for a saved file.
                    output.close();
                    target.delete();
                    throw e;
                } finally {
                    input.close();
                    output.close();
                }
            }
            // The row now plays from the saved copy.
            rowCloud.get(position).setFileComplite(target);
            Load.toastShow(this, getString(R.string.dlgCopy) + " " + target.getAbsolutePath(), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the url out of the download queue. The entry being fetched stays at the head, where
     * the task is told to skip it and drops it itself.
     */
    private void deleteOneDownload(String url, String name) {
        synchronized (rowDownload) {
            // Walks backwards, so removing an entry does not shift the ones not yet checked.
            for (int i = rowDownload.size() - 1; i >= 0; i--) {
                if (rowDownload.get(i)[1].equals(url)) {
                    // The head being fetched is only flagged; the task deletes its file and
                    // removes the entry itself.
                    if (i == 0 && url.equals(downloadNowUrl)) {
                        isDownloadAsyncNext = true;
                    } else {
                        rowDownload.remove(i);
                    }
                }
            }
        }
        if (isDownloadAsync) setTextDownload(this);
        adapterSong.notifyDataSetChanged();
    }

    /**
     * Long-press menu for one row. It offers save for a finished file, cancel while the track is
     * queued, and download otherwise, followed by add or remove favourite depending on the mode.
     */
    public class DialogMore extends Dialog {
        int position;
        Context context;

        public DialogMore(Context context, int position) {
            super(context);
            this.context = context;
            this.position = position;
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
            this.setLayoutMain();
            this.setContentView(layout0);
        }

        private ScrollView scroll;

        private LinearLayout layoutMain;
        private LinearLayout layout0;


        private final int ID_SCROLL = 701;
        private final int ID_LAYOUT_SCROLL = 702;
        private final int ID_LAYOUT_0 = 703;

        private void setLayoutMain() {

            //****************************
            // создаем контейнер для основного лайута
            //****************************
            layout0 = new LinearLayout(context);
            layout0.setId(ID_LAYOUT_0);
            layout0.setOrientation(LinearLayout.VERTICAL);
            layout0.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FP, FP);
            // 90% of the display width.
            titleParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layout0.setLayoutParams(titleParams);


            //****************************
            // создаем основного лайута
            //****************************
            layoutMain = new LinearLayout(context);
            layoutMain.setId(ID_LAYOUT_SCROLL);
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(FP, FP);
            mainLayoutParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layoutMain.setLayoutParams(mainLayoutParams);

            //****************************
            // создаем скролл
            //****************************
            scroll = new ScrollView(context);
            scroll.setId(ID_SCROLL);
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(FP, WC);
            scrollParams.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            scroll.setLayoutParams(scrollParams);
            scroll.addView(layoutMain);


            //****************************
            // заполняем пункты меню
            //****************************
            setDate();

            //****************************
            // заносим сформированно в основной лайут думалаге
            //****************************
            if (scroll != null) layout0.addView(scroll);

        }

        private void setDate() {
            try {
                // Row data is captured when the menu opens. The favourite and cancel handlers use
                // these copies, while downloadFile and savePredownloadFile look the row up again
                // by position.
                final String fURL = rowCloud.get(position).getAbsolutePath();
                final String fName = rowCloud.get(position).getName();
                final File fileComplite = rowCloud.get(position).getFileComplite();

                TextView tvDialogCloudSelectToDownload = newItemMenu(context.getString(R.string.dialogCloudSelectToDownload));
                tvDialogCloudSelectToDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            downloadFile(position);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // download via
                TextView tvDialogCloudSelectDownloadVia = newItemMenu("Download via");
                tvDialogCloudSelectDownloadVia.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            downloadVia(fURL);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // share URL
                TextView tvDialogCloudSelectShareURL = newItemMenu("Share URL");
                tvDialogCloudSelectShareURL.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            shareURL(fURL, fName);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // favorite
                TextView tvDialogCloudSelectToFavorite = newItemMenu(context.getString(R.string.dialogCloudSelectToFavorite));
                tvDialogCloudSelectToFavorite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            setFavorite(fURL, fName);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // delete favorite
                TextView tvDialogCloudDeleteToFavorite = newItemMenu(context.getString(R.string.dialogCloudDeleteToFavorite));
                tvDialogCloudDeleteToFavorite.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            deleteFavorite(fURL, fName);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // save
                TextView tvDialogCloudSelectToSave = newItemMenu(context.getString(R.string.dialogCloudSelectToSave));
                tvDialogCloudSelectToSave.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            savePredownloadFile(position);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // предварительно просматриваем есть ли загрузка данного файла, чтобы меню было адекватным
                boolean boolFileInDownload = false;
                try {
                    // Scans the queue to see whether this url is waiting or downloading.
                    if (rowDownload != null && rowDownload.size() > 0) {
                        for (int j = 0; j < rowDownload.size(); j++) {
                            if (rowDownload.get(j)[1].equals(fURL)) {
                                boolFileInDownload = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // cancel download
                TextView tvDialogCloudSelectToCancalDownload = newItemMenu(context.getString(R.string.dialogCloudSelectToCancalDownload));
                tvDialogCloudSelectToCancalDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            deleteOneDownload(fURL, fName);
                        } catch (Exception e) {
                        }
                        dismiss();
                    }
                });
                // если файл существует, добавляем сейв, если загружается - отмену загрузки, иначе загрузку
                if (fileComplite != null && fileComplite.exists()) {
                    layoutMain.addView(tvDialogCloudSelectToSave);
                } else if (boolFileInDownload) {
                    layoutMain.addView(tvDialogCloudSelectToCancalDownload);
                } else {
                    layoutMain.addView(tvDialogCloudSelectToDownload);
                }
                // добавляем разделение и избранное только в случае, если есть адрес файла
                if (fURL.length() > 0) {
                    layoutMain.addView(newSeparator());
                    // Favourites mode offers removal; every other mode offers adding.
                    if (iNewSelect == 3) {
                        layoutMain.addView(tvDialogCloudDeleteToFavorite);
                    } else {
                        layoutMain.addView(tvDialogCloudSelectToFavorite);
                    }
                }
            } catch (Exception e) {
            }
        }

        private TextView newItemMenu(String newItemMenu) {

            TextView tv1 = new TextView(context);
            tv1.setText(newItemMenu);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
            tv1.setTextColor(Color.BLACK);
            tv1.setGravity(android.view.Gravity.CENTER);


            //установка параметров раскладке
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FP, WC);
            titleParams.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
            tv1.setLayoutParams(titleParams);
            return tv1;
        }

        private LinearLayout newSeparator() {
            LinearLayout tvLinear = new LinearLayout(context);
            tvLinear.setBackgroundResource(R.drawable.border_for_spector);

            //установка параметров раскладке
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(FP, 3);
            titleParams.height = 3;
            tvLinear.setLayoutParams(titleParams);
            return tvLinear;
        }
    }

    /**
     * Streams one track into its cache file for playback. Each instance carries its request id: a
     * cancel mark at or above that id stops it and deletes the file, and only the instance whose
     * id is still the newest may change the shared flags at the end. Progress publishes wake
     * startCloudMediaPlayer on the UI thread.
     */
    static public class playNewUrlAsuncTask extends AsyncTask<Boolean, String, Boolean> {
        Context context;
        String urlName, urlFile;
        int id;
        boolean isComplite = false;
        File cloudFileMainCache;

        public playNewUrlAsuncTask(Context context, String urlName, String urlFile, int id) {
            this.context = context;
            this.urlName = urlName;
            this.urlFile = urlFile;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The cache path comes from the track name, and fileMainCache points at it so the
            // watcher and the completion listener follow this file.
            fileMainCache = cloudFileMainCache = new File(getPathFileNameFromMp3(urlName));
            cloudBoolPrepareNow = true;
            cloudBoolDownloadNow = true;
            cloudBoolDownloadNowSuperEnd = true;
            cloudUrlPlayNow = urlFile;
            cloudIntPreLoadStepKb = 50;
            cloudTotalKBReadNow = 0;
            cloudFileCacheCounter = 0;
            cloudTotalBitConnectNow = 0;
            cloudTotalBitReadNow = 0;
            cloudTotalDurationNow = 0f;
            tmpTotalBitReadForDuration = 0;
            cloudIntPreLoadPauseKb = 0;
            // Zero lifts the 3-second window, so the first start is not suppressed.
            lEndStartMilSec = 0;
            urlOfSuccesFullDownload = "";
            // The track is meant to play as soon as enough data has arrived.
            isPlayOrPause = true;

            if (txtBiteAge != null) txtBiteAge.setText("");
            if (txtBiteAll != null) txtBiteAll.setText("");
            if (txtTimeAge != null) txtTimeAge.setText("");
            if (txtTimeAll != null) txtTimeAll.setText("");
            try {
                if (hMPTest != null && rMPTest != null) hMPTest.removeCallbacks(rMPTest);
            } catch (Exception e) {
            }
            // The old watcher is dropped before handlerMPTest starts a new one.
            hMPTest = null;
            rMPTest = null;

            try {
                if (cloudMediaPlayer != null) {
                    pubStopPlaying(context);
                    cloudMediaPlayer = null;
                }
            } catch (Exception e) {
            }

            try {
                adapterSong.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // The watcher polls this file every second for size, secondary progress and reopening.
            handlerMPTest(context, fileMainCache);

            try {
                if (seekBar != null) {
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // set the player notification
            try {
                // The player notification shows the new title at once, before any data arrives.
                setNotificationPlayer(context);
            } catch (Exception e) {
            }

        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try { Thread.currentThread().setName("playNewUrlAsuncTask"); } catch (Throwable t) { }
            // Cancelled before connecting.
            if (cloudIDClosePlayNow >= id) return null;
            try {
                URL url = new URL(urlFile);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                // 15 s to connect; the read timeout is 1,200,000 ms, or 20 minutes.
                connection.setReadTimeout(1200000);
                connection.connect();
                try {
                    cloudTotalBitConnectNow = connection.getContentLength();
                } catch (Exception e) {
                    cloudTotalBitConnectNow = 0;
                }
                // create a BufferedInputStream
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                try {
                    // An older file with the same name is replaced.
                    if (cloudFileMainCache.exists()) cloudFileMainCache.delete();
                } catch (Exception e) {
                }
                cloudFileMainCache.createNewFile();
                // create a OutputStream
                FileOutputStream outStream = new FileOutputStream(cloudFileMainCache);
                // Cancelled while connecting: the file is removed.
                if (cloudIDClosePlayNow >= id) {
                    input.close();
                    outStream.close();
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (cloudFileMainCache.exists()) cloudFileMainCache.delete();
                    } catch (Exception e) {
                    }
                    return null;
                }
                // start write stream in file
                try {

                    byte data[] = new byte[8192];
                    int count;

                    while (true) {
                        // читаем строго по одному пакету
                        int b = 0;
                        // Fills a chunk one byte at a time; b is -1 when the stream ended inside
                        // the chunk.
                        for (count = 0; count < 8192; count++) {
                            b = input.read();
                            if (b != -1) data[count] = (byte) b;
                            else break;
                        }

                        // конец потока: дописываем последний неполный пакет
                        if (b == -1) {
                            // The last partial chunk is written only if this request has not been
                            // cancelled.
                            if (count > 0 && cloudIDClosePlayNow < id) {
                                // Only the newest request clears the download flag. This happens
                                // before the final write, so the start triggered by the publish
                                // sees a complete download.
                                if (cloudIDForNowPlayUrl == id)
                                    cloudBoolDownloadNow = false;
                                outStream.write(data, 0, count);
                                // Equal byte counts tell startCloudMediaPlayer to use the player's
                                // real duration.
                                tmpTotalBitReadForDuration = cloudTotalBitConnectNow;
                                urlOfSuccesFullDownload = urlFile;
                                isComplite = true;
                                lEndStartMilSec = 0;
                                publishProgress();
                            }
                            break;
                        }

                        // делаем проверку, если загрузка отменена, то прекращаем и удаляем файл
                        if (cloudIDClosePlayNow >= id) {
                            input.close();
                            outStream.close();
                            try {
                                connection.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (cloudFileMainCache.exists()) cloudFileMainCache.delete();
                            } catch (Exception e) {
                            }
                            return null;
                        }

                        // заполняем файл строго по одному пакету
                        outStream.write(data);
                        data = new byte[8192];
                        cloudTotalBitReadNow += 8192;
                        // Example: 16 chunks are 131072 bytes, which is 131 KB.
                        cloudTotalKBReadNow = cloudTotalBitReadNow / 1000;
                        // While waiting, publishes once past 100 + pause + step KB. On a fresh
                        // stream (pause 0, step 50) that means above 150 KB: chunk 19, at 155648
                        // bytes or 155 KB.
                        if (cloudBoolPrepareNow) if (cloudTotalKBReadNow > 100 + cloudIntPreLoadPauseKb + cloudIntPreLoadStepKb) {
                            tmpTotalBitReadForDuration = cloudTotalBitReadNow;
                            try {
                                if (cloudTotalBitConnectNow == 0)
                                    cloudTotalBitConnectNow = connection.getContentLength();
                            } catch (Exception e) {
                                cloudTotalBitConnectNow = 0;
                            }
                            publishProgress();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // close file and connection
                input.close();
                outStream.close();
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                // Only the newest request ends the waiting state before the player is reopened.
                if (cloudIDForNowPlayUrl == id) cloudBoolPrepareNow = false;
                startCloudMediaPlayer(context);
                // обновляем список
                try {
                    adapterSong.notifyDataSetChanged();
                } catch (Exception e) {
                }
                setAutoStatusPlayButton(context);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Older requests leave the flags alone. The newest clears both download flags and,
                // if the stream was complete, marks the row at cloudActualPosition with the file.
                if (cloudIDForNowPlayUrl == id) {
                    cloudBoolDownloadNowSuperEnd = false;
                    cloudBoolDownloadNow = false;
                    if (isComplite) rowCloud.get(cloudActualPosition).setFileComplite(cloudFileMainCache);
                }
            } catch (Exception e) {
            }
            try {
                adapterSong.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the files in the cache folder whose names start with "cache", except notDelete.
     */
    static public class deleteOldFilesAsuncTask extends AsyncTask<Boolean, String, Boolean> {
        Context context;
        File notDelete = null;

        public deleteOldFilesAsuncTask(Context context, File notDelete) {
            this.context = context;
            this.notDelete = notDelete;
        }

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            try { Thread.currentThread().setName("deleteOldFilesAsuncTask"); } catch (Throwable t) { }
            try {
                // The cache folder is the parent of fileMainCache.
                File[] listFile = fileMainCache.getParentFile().listFiles();
                if (listFile != null) {
                    if (listFile.length > 0) {
                        for (File cf : listFile) {
                            if (cf.isFile() && cf.getName().startsWith("cache")) {
                                if (notDelete == null || !(notDelete.getAbsolutePath().equals(cf.getAbsolutePath())))
                                    try {
                                        cf.delete();
                                    } catch (Exception e) {
                                    }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }
    }
	
	
	
	/******************************************************************************/
	/**************** поток который обрабатывает избранное *****************/
	public static class NewSelectFavoriteAsuncTask extends AsyncTask<Boolean, String, Boolean >{
		Context context;
		public NewSelectFavoriteAsuncTask(Context context){
			this.context = context;
		}
		
		/**
		 * Marks the loader as running and shows the spinner; rows are appended to the existing
		 * list.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isNewSelectFavoriteAsuncTask = true;
			isNewSelectFavoriteAsuncTaskStop = false;
			
			try{
				if(rowCloud == null)
					rowCloud = new ArrayList<RowCloud>();
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.VISIBLE);
			}catch(Exception e){}
		}//END onPreExecute()
		
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			try{
				Thread.currentThread().setName("NewSelectFavoriteAsuncTask");
			}catch(Throwable e){}
			
			DBCloudFavorite po = null;
			Cursor cu = null;
			SQLiteDatabase db = null;
			try{
				po = new DBCloudFavorite(context);//создаем объект
				
				/******************** Пытаемся вызвать базу данных ***********************/
				try {
					// If the database cannot be opened, the helper is closed and the task ends
					// without rows.
					db = po.getWritableDatabase();
				}catch (SQLiteException e) {
					po.close();
				}
				/*************************************************************************/
				
				if(db == null)
					return null;
				
				
				/***********************************************************************/
				try{
					// Every favourite, in _id order.
					cu = db.query("cloudfavorite", null, null, null, null, null, "_id");
				}catch(Exception e){
				}
				
				/******************************************************************/
				try{
					
					if(cu != null && cu.getCount()>0)
					while(cu.moveToNext())
	                {
						// A mode change stops the loop between rows, closing cursor, database and
						// helper.
						if(isNewSelectFavoriteAsuncTaskStop){
							if(cu != null)
								cu.close();
							cu = null;
							
							if(db != null)
								db.close();
							db = null;
							
							try{
								po.close();
							}catch(Exception e){}
							
							return null;
						}
						
						// Each row is published as {name, url} and added on the UI thread.
						String arrTitle[] = {cu.getString(cu.getColumnIndex("name")), cu.getString(cu.getColumnIndex("url"))};
						publishProgress(arrTitle);
	                }
					
					if(cu != null)
						cu.close();
					cu = null;
					
					if(db != null)
						db.close();
					db = null;
					
					
					try{
						po.close();
						return null;
					}catch(Exception e){}
					
				}catch(Exception e){}
				
				
				try{
					if(cu != null)
						cu.close();
					
					if(db != null)
						db.close();
					
					po.close();
				}catch(Exception e){}
				
				
			}catch(Exception e){}catch(OutOfMemoryError e){}
			
			return null;
		}//END doInBackground(Boolean params)
		
		
		@Override
		protected void onProgressUpdate(String... values) {
			try{
				// Rows without a name are skipped.
				if(values == null || values.length <= 1 || values[0].length() <= 0)
					return;
				
				rowCloud.add(new RowCloud(values[0],values[1]));
			}catch(Exception e){e.printStackTrace(); return;}
			
			try{
				// A url starting with "/mnt" is a local file and becomes the row's finished file,
				// so it plays without streaming.
				if(values[1].length() > 0 && values[1].startsWith("/mnt")){
					rowCloud.get(rowCloud.size()-1).setFileComplite(new File(values[1]));
				}
			}catch(Exception e){}
			
			try{
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
		}//END onProgressUpdate(String... values)
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Cleared before the paging check, so the check below does not count this loader as
			// running.
			isNewSelectFavoriteAsuncTask = false;
			try{
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
			
			 
			try{
				// When the last visible item reaches the end of the list and isEndNewMusic is not
				// set, more entries are loaded.
				// The isNewSelectDigAsuncTask check keeps a second loader from starting while one
				// runs.
				if(lvSong.getLastVisiblePosition() >= rowCloud.size()-1 && !isEndNewMusic){
					newSelectDigAsuncTask asyncTask = new newSelectDigAsuncTask(context);
					if(!isNewSelectDigAsuncTask)
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
				}
			}catch(Exception | Error e){}
			
			
			try{
				barCircle.setVisibility(View.INVISIBLE);
			}catch(Exception e){}
		}//END onPostExecute(Boolean result)
		

	}//END NewSelectFavoriteAsuncTask
	/******************************************************************************/
	
	
	
	
	
	/******************************************************************************/
	/**************** поток который обрабатывает популярное *****************/
	public static class newSelectPopulareAsuncTask extends AsyncTask<Boolean, String, Boolean >{
		Context context;
		public newSelectPopulareAsuncTask(Context context){
			this.context = context;
		}
		
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isNewSelectPopulareAsuncTask = true;
			isNewSelectPopulareAsuncTaskStop = false;
			
			try{
				if(rowCloud == null)
					rowCloud = new ArrayList<RowCloud>();
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.VISIBLE);
			}catch(Exception e){}
		}//END onPreExecute()
		
		
		
		/**
		 * Fetches one page of the popular source as text, then extracts every download link and
		 * publishes {title, link} pairs. An empty page marks the end of the list.
		 */
		@Override
		protected Boolean doInBackground(Boolean... params) {
			
			try{
				Thread.currentThread().setName("newSelectPopulareAsuncTask");
			}catch(Throwable e){}
			
			// The page number is taken on the background thread, before the request.
			ID_PAGE++;
			
			
			byte buf[] = new byte[1024*100];
			String strHTML = "";
			
			try {
		        URL url = new URL(newPath + "?p="+String.valueOf(ID_PAGE));
		        
		        /** создаем соединение */
		        URLConnection yc = url.openConnection();
		        
		        /** Задаем таймаут чтения */
		        yc.setReadTimeout(1000*30);
		        
		        /** Задаем таймаут подключения */
		        yc.setConnectTimeout(1000*15);
		        yc.connect(); 
		        
		        /** Получаем входящий поток данных */
		        InputStream input = new BufferedInputStream(yc.getInputStream());
		        
		        int len1 = 0, index = 0;
		        // Bytes are collected in 100 KB blocks, and each full block is converted to text
		        // with the default charset.
		        while  ((len1 = input.read()) != -1) {
		        	
		        	if(isNewSelectPopulareAsuncTaskStop){
		        		input.close();
		            	return null;
		        	}
		        	
		            buf[index] = (byte)len1;
		            index++;
		           
		            if(index >= buf.length){
		            	//Собираем кусочек HTML-кода в строку
		            	strHTML += new String(buf);
			            buf = new byte[1024*100];
			            index = 0;
		            }
                }
		        
		        if(index>0){
	            	strHTML += new String(buf);
                }
                
                /** Закрываем поток */
                input.close();
                
		    } catch (IOException e) {
		    	e.printStackTrace();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    } catch (OutOfMemoryError e) {
		    }
			
			//Переходим к парсингу
			try{
				if(strHTML.length()>0){
					boolean isEnd = false;
					int id = 0;
					// Each link follows the text download_url. The index skips the marker and two
					// more characters, and the next pair of quotes then encloses the link. From
					// "download_url":"a/b/My_Song.mp3" the link is a/b/My_Song.mp3 and the title
					// My Song.
					String strFind = "download_url";
					while(!isEnd){
						if(isNewSelectPopulareAsuncTaskStop)
							return null;
						
						id = strHTML.indexOf(strFind, id);
						
						if(id >= 0){
							id += strFind.length()+2;
							
							int id2 = strHTML.indexOf("\"", id);
							if(id2 >= 0){
								id2 += 1;
								int id3 = strHTML.indexOf("\"", id2);
								if(id3 > 0){
									String link = strHTML.substring(id2, id3);
									String strTitle = link;
									
									// The title is the part between the last "/" and the last ".",
									// with underscores turned into spaces; a link without "/" is
									// its own title.
									int indSlash = link.lastIndexOf("/");
									
									int indFind = link.lastIndexOf(".");
									
									if(indSlash >= 0){
										if(indFind > 0)
											strTitle = link.substring(indSlash+1, indFind).replace("_", " ");
										else
											strTitle = link.substring(indSlash+1).replace("_", " ");
									}
									
									String arrTitle[] = {strTitle, link};
									publishProgress(arrTitle);
									
									// The search continues from the closing quote.
									id = id3;
								}
							}
						}else
							isEnd = true;
					}
					
				}else
					isEndNewMusic = true;
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return null;
			
		}//END doInBackground(Boolean params)
		
		
		@Override
		protected void onProgressUpdate(String... values) {
			try{
				if(values != null && values.length>0)
					if(values[0].length()>0){
						rowCloud.add(new RowCloud(values[0],values[1]));
					}
			}catch(Exception e){e.printStackTrace(); return;}
			
			try{
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
		}//END onProgressUpdate(String... values)
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				isNewSelectPopulareAsuncTask = false;
				try{
					adapterSong.notifyDataSetChanged();
				}catch(Exception e){}
				
				 
				// If the list still ends within the screen, paging continues with
				// newSelectDigAsuncTask on the same newPath.
				if(lvSong.getLastVisiblePosition() >= rowCloud.size()-1){
					newSelectDigAsuncTask asyncTask = new newSelectDigAsuncTask(context);
					if(!isNewSelectDigAsuncTask)
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
				}
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.INVISIBLE);
			}catch(Exception e){}
		}//END onPostExecute(Boolean result)
		

	}//END newSelectPopulareAsuncTask
	/******************************************************************************/
	
	
	
	/******************************************************************************/
	/*************** поток который обрабатывает новинки ****************/
	public static class newSelectDigAsuncTask extends AsyncTask<Boolean, String, Boolean >{
		Context context;
		public newSelectDigAsuncTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isNewSelectDigAsuncTask = true;
			isNewSelectDigAsuncTaskStop = false;
			
			try{
				if(rowCloud == null)
					rowCloud = new ArrayList<RowCloud>();
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.VISIBLE);
			}catch(Exception e){}
		}//END onPreExecute()
		
		
		/**
		 * Fetches two consecutive pages per run, parses their links as the popular loader does and
		 * skips titles already in the list.
		 */
		@Override
		protected Boolean doInBackground(Boolean... params) {
			
			try{
				Thread.currentThread().setName("newSelectDigAsuncTask");
			}catch(Throwable e){}
			
			/** Страницы запрашиваются смещением по 10 записей */
			
			try{
				for(int i=0; i<2; i++){
					byte buf[] = new byte[1024*100];
					String strHTML = "";
					
					ID_PAGE++;
					
					String newPath = Cloud.newPath;
					// Page 0 has no parameter; later pages use an offset of ten per page, so pages
					// 1, 2 and 3 give offsets 10, 20 and 30.
					if(ID_PAGE > 0){
						newPath += "?offset="+String.valueOf(ID_PAGE*10);
					}
					
					try {
				        URL url = new URL(newPath);
				        
				        /** создаем соединение */
				        URLConnection yc = url.openConnection();
				        
				        /** Задаем таймаут чтения */
				        yc.setReadTimeout(1000*30);
				        
				        /** Задаем таймаут подключения */
				        yc.setConnectTimeout(1000*15);
				        yc.connect(); 
				        
				        /** Получаем входящий поток данных */
				        InputStream input = new BufferedInputStream(yc.getInputStream());
				        
				        int len1 = 0, index = 0;
				        while  ((len1 = input.read()) != -1) {
				        	
				        	if(isNewSelectDigAsuncTaskStop){
				        		input.close();
				            	return null;
				        	}
				        	
				            buf[index] = (byte)len1;
				            index++;
				           
				            if(index >= buf.length){
				            	//Собираем кусочек HTML-кода в строку
				            	strHTML += new String(buf);
					            buf = new byte[1024*100];
					            index = 0;
				            }
		                }
				        
				        if(index>0){
			            	strHTML += new String(buf);
		                }
		                
		                /** Закрываем поток */
		                input.close();
		                
				    }catch(IOException e){
				    	e.printStackTrace();
				    }catch(Exception e){
				    	e.printStackTrace();
				    }catch(OutOfMemoryError e){}
					
					//Переходим к парсингу
					try{
						if(strHTML.length()>0){
							boolean isEnd = false;
							int id = 0;
							String strFind = "download_url";
							while(!isEnd){
								if(isNewSelectDigAsuncTaskStop)
									return null;
								
								id = strHTML.indexOf(strFind, id);
								
								if(id >= 0){
									id += strFind.length()+2;
									
									int id2 = strHTML.indexOf("\"", id);
									if(id2 >= 0){
										id2 += 1;
										int id3 = strHTML.indexOf("\"", id2);
										if(id3 > 0){
											String link = strHTML.substring(id2, id3);
											String strTitle = link;
											
											int indSlash = link.lastIndexOf("/");
											
											int indFind = link.lastIndexOf(".");
											
											if(indSlash >= 0){
												if(indFind > 0)
													strTitle = link.substring(indSlash+1, indFind).replace("_", " ");
												else
													strTitle = link.substring(indSlash+1).replace("_", " ");
											}
											
											//Проверка на повтор
											boolean isNoCanAdd = false;
											// Duplicates are judged by title, not by url.
											try{
												if(rowCloud != null && rowCloud.size() > 0)
													for(int i1=0; i1<rowCloud.size(); i1++)
														if(rowCloud.get(i1).getName().equals(strTitle)){
															isNoCanAdd = true;
															break;
														}
											}catch(Exception e){}
											
											if(!isNoCanAdd){
												String arrTitle[] = {strTitle, link};
												publishProgress(arrTitle);
											}
											
											id = id3;
										}
									}
								}else
									isEnd = true;
							}
							
						}else
							isEndNewMusic = true;
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}//END for(int i=0; i<2; i++)
			}catch(Exception e){}
			
			return null;
		}//END doInBackground(Boolean params)
		
		
		@Override
		protected void onProgressUpdate(String... values) {
			try{
				if(values != null && values.length>0)
					if(values[0].length()>0){
						rowCloud.add(new RowCloud(values[0],values[1]));
					}
			}catch(Exception e){e.printStackTrace();}
			
			try{
				if(adapterSong != null)
					adapterSong.notifyDataSetChanged();
			}catch(Exception e){}
		}//END onProgressUpdate(String... values)
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				isNewSelectDigAsuncTask = false;
				try{
					adapterSong.notifyDataSetChanged();
				}catch(Exception e){}
				
				 
				// Restarts this loader while the list still does not fill past the last visible
				// row, so paging continues until the screen is covered or an empty page marks the
				// end.
				if(lvSong.getLastVisiblePosition() >= rowCloud.size()-1 && !isEndNewMusic){
					newSelectDigAsuncTask asyncTask = new newSelectDigAsuncTask(context);
					if(!isNewSelectDigAsuncTask)
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
				}
			}catch(Exception e){}
			
			try{
				barCircle.setVisibility(View.INVISIBLE);
			}catch(Exception e){}
		}//END onPostExecute(Boolean result)
		

	}//END newSelectDigAsuncTask
	/******************************************************************************/

	
    
    public class DialogSelect extends Dialog {
        
        private final int ID_SCROLL= 701;  
        private final int ID_LAYOUT_SCROLL= 702;
        private final int ID_LAYOUT_0= 703;
        
        Context context;
        private LinearLayout layout0;
        private ScrollView scroll;
        private LinearLayout layoutMain;
        public DialogSelect(Context context) {
            super(context);
            this.context= context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
            setLayoutMain();
            setContentView(layout0);
        }
        
        private void setLayoutMain() {
            layout0= new LinearLayout(context);
            layout0.setId(ID_LAYOUT_0);
            layout0.setOrientation(LinearLayout.VERTICAL);
            layout0.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            lp.width= Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10;
            layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10);
            layout0.setLayoutParams(lp);

            layoutMain= new LinearLayout(context);
            layoutMain.setId(ID_LAYOUT_SCROLL);
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lpMainScroll= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            lpMainScroll.width= Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10;
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10);
            layoutMain.setLayoutParams(lpMainScroll);
            
            scroll= new ScrollView(context);
            scroll.setId(ID_SCROLL);
            LinearLayout.LayoutParams lps= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lps.width= Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10;
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH- Load.DISPLAY_MAIN_WIDTH/10);
            scroll.setLayoutParams(lps);
            scroll.addView(layoutMain);
            
            setDate();
            
            if(scroll!= null) {
                layout0.addView(scroll);
            }
        }
        
        /**
         * Three items, one per mode. Each stops this screen's player, clears the complite files,
         * raises the other two loaders' stop flags and lowers its own, empties the list, resets
         * paging and the current row, stores the mode and starts the matching loader.
         */
        private void setDate() {
            TextView textViewSelectDig= newItemMenu(context.getString(R.string.dialogCloudSelectAll));
            textViewSelectDig.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if(cloudMediaPlayer!= null) {
                            pubStopPlaying(context);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        deleteCompliteFilesAsuncTask deleteCompliteFilesAsuncTask= new deleteCompliteFilesAsuncTask(context, null);
                        deleteCompliteFilesAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    } catch (Exception e) {
                    }
                    try {
                        isNewSelectDigAsuncTaskStop= false;
                        isNewSelectPopulareAsuncTaskStop= true;
                        isNewSelectFavoriteAsuncTaskStop= true;   
        
                        if(rowCloud!= null) {
                            rowCloud.clear();
                        }
                            
                        try {
                            if(adapterSong!= null) {
                                adapterSong.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        
                        // Paging restarts at page 0, and the end flag is lowered.
                        ID_PAGE= -1;
                        isEndNewMusic= false;
                        cloudActualPosition= -1;
                        iNewSelect= 0;
                        preferences.edit().putInt("prefCloudSelect", iNewSelect).commit();
                        setAutoJanrText();
                        
                        newSelectDig();
                        
                    } catch (Exception e) {
                    }
                    
                    dismiss();
                }
                
            });
            TextView textViewSelectPopulare= newItemMenu(context.getString(R.string.dialogCloudSelectPopulare));
            textViewSelectPopulare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    try {
                        if(cloudMediaPlayer!= null) {
                            pubStopPlaying(context);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        deleteCompliteFilesAsuncTask deleteCompliteFilesAsuncTask= new deleteCompliteFilesAsuncTask(context, null);
                        deleteCompliteFilesAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    } catch (Exception e) {
                    }
                    try {
                        isNewSelectDigAsuncTaskStop= true;
                        isNewSelectPopulareAsuncTaskStop= false;
                        isNewSelectFavoriteAsuncTaskStop= true;
    
                        if(rowCloud!= null) {
                            rowCloud.clear();
                        }
                        
                        try {
                            if(adapterSong!= null) {
                                adapterSong.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        
                        ID_PAGE= -1;
                        isEndNewMusic= false;
                        cloudActualPosition= -1;
                        iNewSelect= 2;
                        preferences.edit().putInt("prefCloudSelect", iNewSelect).commit();
                        setAutoJanrText();
                        
                        newSelectPopulare();
                    } catch (Exception e) {
                    }
                    dismiss();
                }
                
            });
            TextView textViewSelectFavorite= newItemMenu(context.getString(R.string.dialogCloudSelectFavorite));
            textViewSelectFavorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if(cloudMediaPlayer!= null) {
                            pubStopPlaying(context);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        deleteCompliteFilesAsuncTask deleteCompliteFilesAsuncTask= new deleteCompliteFilesAsuncTask(context, null);
                        deleteCompliteFilesAsuncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    } catch (Exception e) {
                    }
                    try {
                        isNewSelectDigAsuncTaskStop= true;
                        isNewSelectPopulareAsuncTaskStop= true;
                        isNewSelectFavoriteAsuncTaskStop= false;

                        if(rowCloud!= null) {
                            rowCloud.clear();
                        }
                        
                        try {
                            if(adapterSong!= null) {
                                adapterSong.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        
                        // The end flag is left alone here, because newSelectFavorite sets it.
                        ID_PAGE= -1;
                        cloudActualPosition= -1;
                        iNewSelect= 3;
                        preferences.edit().putInt("prefCloudSelect", iNewSelect).commit();
                        setAutoJanrText();
                    
                        newSelectFavorite();
                    } catch (Exception e) {
                    }
                    dismiss();
                }
                
            });
            layoutMain.addView(textViewSelectDig);
            layoutMain.addView(newSeparator());
            layoutMain.addView(textViewSelectPopulare);
            layoutMain.addView(newSeparator());
            layoutMain.addView(textViewSelectFavorite);
        }
        
        private TextView newItemMenu(String text) {
            TextView textViewItem= new TextView(context); 
            textViewItem.setText(text);
            textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
            textViewItem.setTextColor(Color.BLACK);
            textViewItem.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lpTS= new LinearLayout.LayoutParams(FP, WC);
            lpTS.setMargins(0, Load.TEXT_STANDART_PX/2, 0, Load.TEXT_STANDART_PX/2);
            textViewItem.setLayoutParams(lpTS);
            return textViewItem;
        }
        
        private LinearLayout newSeparator() {
            LinearLayout linearLayoutSeparator= new LinearLayout(context);
            linearLayoutSeparator.setBackgroundResource(R.drawable.border_for_spector);
            LinearLayout.LayoutParams lpS= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 3);
            lpS.height= 3;
            linearLayoutSeparator.setLayoutParams(lpS);
            return linearLayoutSeparator;
        }
        
    }
    
    // Deletes the cached "complite*" files, keeping notDelete if given.
    public static class deleteCompliteFilesAsuncTask extends AsyncTask<Boolean, String, Boolean> {
        
        Context context;
        File notDelete= null;
        
        public deleteCompliteFilesAsuncTask(Context context, File notDelete) {
            this.context= context;
            this.notDelete= notDelete;
        }

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            try  {
                Thread.currentThread().setName("deleteCompliteFilesAsuncTask");
            } catch (Throwable e) {
            }
            try {
                // The folder is the parent of fileMainCache.
                File fileParent= fileMainCache.getParentFile();
                File childs[]= fileParent.listFiles();
                if(childs!= null && childs.length> 0) {
                    for(File file0: childs) {
                        // Only files whose names start with "complite" are removed; notDelete,
                        // when given, is kept.
                        if(file0.isFile() && file0.getName().startsWith("complite")) {
                            if(notDelete== null) {
                                try {
                                    file0.delete();
                                } catch (Exception e) {
                                }
                            } else {
                                if(!notDelete.getAbsolutePath().equals(file0.getAbsolutePath())) {
                                    try {
                                        file0.delete();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return null;
        }
        
    }
}
