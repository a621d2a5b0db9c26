package com.cysavik.player;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import com.cysavik.player.utils.CircleTransform;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Most state lives in static fields, so it is shared by every instance and outlives a destroyed
 * activity for as long as the process runs.
 *
 * Folder browser screen. The public static fields carry a file dialog's result back to this
 * activity, so only one dialog's result can be pending at a time.
 *
 * Activity for the song list; dialog results pass back through static fields, and each dismiss
 * listener reads them and then clears them.
 *
 * Activity showing a folder view; this part builds the bottom player control bar and swaps it into
 * layoutBottom.
 *
 * Screen that lists artists. The image menu below edits entries of the shared rowArtist list by
 * index.
 *
 *  Открытие папки
 */
@SuppressWarnings({ "deprecation"})
@SuppressLint("InlinedApi")
public class OpenFolder extends Activity {
	
	private final static String TAG = "PlayerDreams::OpenFldr";
	@SuppressWarnings("unused")
	private final static boolean isTAG = false;

    /**
     * These lists are static and public, so any screen can read or replace them; nothing here
     * guards concurrent access.
     *
     * Static, so these rows are shared by every instance of this activity.
     *
     * Static and shared; getView and the thumbnail thread index it by the same position as tmpRow.
     *
     * Filled only from onProgressUpdate and onPostExecute, which run on the UI thread.
     */
    public static ArrayList<RowAlbum> 	rowAlbum;
    /**
     * Shared by both tasks. Rows are appended only on the UI thread, in onProgressUpdate and
     * onPostExecute.
     */
  //****** OBJECTS
    public static ArrayList<RowArtist>  rowArtist;
    
    public static ArrayList<RowFiles>   rowOpenFolderCurrentFiles;
    public static ArrayList<String>   rowOpenFolderCurrentFolders;
    
    /**
     * Static, so it outlives this activity instance. setLayout resets it to null on every rebuild.
     */
    private static File BOOL_FOLDER_PARENT_UP;

	/**
	 * ARGB value with a fully opaque alpha byte.
	 */
	private static final int COLOR_TABS_ACT = 0xff0000ff;
	private static int COLOR_TOP_TEXT = 0xffffffff;
	/**
	 * FILL_PARENT is the older name for MATCH_PARENT and has the same value.
	 */
	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	public static final int CODE_MP_FOLDER_FOLDER = 1;
	public static final int CODE_MP_FOLDER_SONG = 2;
	/**
	 * Starts equal to CODE_MP_FOLDER_SONG.
	 *
	 * Selects which list setCurrentTimeForOpenFolder searches.
	 */
	// 1=files, 2=songs
	// MP MODE 1=FOLDER, 2=ROW
	public static int CODE_MP_FOLDER = 2;
	
	public static final int CODE_CURRENT_TIME_FOR_SONG = 1;
	public static final int CODE_CURRENT_TIME_FOR_FOLDER = 2;
	
	/**
	 * Several of these codes share a value (3, 4, 5, 6 and 7 each appear twice), so a switch on
	 * DIALOG_OPENFOLDER_SONG cannot list both names of a pair as separate cases.
	 */
	public final static int DIALOG_OPENFOLDER_SONG_ALL = 1;
	public final static int DIALOG_OPENFOLDER_SONG_ALBUM = 2;
	public final static int DIALOG_OPENFOLDER_SONG_ARTIST = 3;
	public final static int DIALOG_OPENFOLDER_SONG_ADD_PLAYLIST = 4;
	public final static int DIALOG_OPENFOLDER_SONG_REFRESH = 4;
	public final static int DIALOG_OPENFOLDER_SONG_OPEN_FOLDER = 3;
	public final static int DIALOG_OPENFOLDER_SONG_REFRESH_SD = 5;
	public final static int DIALOG_OPENFOLDER_SONG_OPEN_VIDEO = 5;
	public final static int DIALOG_OPENFOLDER_SONG_RASHIRENIE = 8;
	public final static int DIALOG_OPENFOLDER_SONG_SEARCH = 9;
	public final static int DIALOG_OPENFOLDER_SONG_SORT = 6;
	public final static int DIALOG_OPENFOLDER_SONG_TIME = 7;
	public final static int DIALOG_OPENFOLDER_SONG_VIEW = 10;
	public final static int DIALOG_OPENFOLDER_SONG_TAB = 6;
	public final static int DIALOG_OPENFOLDER_SONG_TAB_OPEN = 7;
	public final static int DIALOG_OPENFOLDER_SONG_LONG_ALL = 1;
	public final static int DIALOG_OPENFOLDER_SONG_LONG_REFRESH = 2;
	public static int DIALOG_OPENFOLDER_SONG_LONG = 0;
	/**
	 * 0 matches none of the codes above, so it reads as "no dialog pending".
	 *
	 * Item codes set by the dialogs; 0 means no choice was made, and the handlers reset them to 0
	 * after acting.
	 */
	public static int DIALOG_OPENFOLDER_SONG = 0;

	public static final int CODE_GROUP_SONG_ALFAVIT = 0;
	public static final int CODE_GROUP_SONG_ARTIST = 1;
	public static final int CODE_GROUP_SONG_ALBUM = 2;
	public static final int CODE_GROUP_SONG_FOLDER = 3;
	public static final int CODE_GROUP_SONG_DURATION = 4;
	public static final int CODE_GROUP_SONG_DATEADD = 5;
	public static final int CODE_GROUP_SONG_DATEMOD = 6;
	public static final int CODE_GROUP_SONG_TRACK = 7;
	public static final int CODE_GROUP_SONG_DOWNLOAD = 8;
	public static final int CODE_GROUP_SONG_LENGTH = 9;
	
	public final static int CODE_ARTIST_GROUP_TAG = 0;
    public final static int CODE_ARTIST_GROUP_FOLDER = 1;
    /**
     * Starts at 1, the same default the query methods use when the preference is unset.
     */
	// 0 - группировать список <Артист> по тегам,
    private static int CODE_ARTIST_GROUP = 1;

    /**
     * Final only fixes the reference; the contents stay mutable and are shared through the static
     * field.
     */
    public static final ArrayList<File> rowFileToCut = new ArrayList<File>();
	/**
	 * Set in onPreExecute and cleared only in onPostExecute. If the task is cancelled, AsyncTask
	 * skips onPostExecute and the flag stays true.
	 */
	public static boolean boolAsyncRowFolderTags = false;
	
	public final static int ECHO_DIALOG_ARTIST_MAIN_OPEN_ALBUM = 1;
	public final static int ECHO_DIALOG_ARTIST_MAIN_OPEN_SONG = 2;
	public final static int ECHO_DIALOG_ARTIST_MAIN_PLAY = 3;
	public final static int ECHO_DIALOG_ARTIST_MAIN_LOAD_IMAGE = 4;
	public final static int ECHO_DIALOG_ARTIST_MAIN_OPEN_FOLDER = 5;

	public static int ECHO_DIALOG_ARTIST_MAIN = 0;
	/**
	 * -1 lies outside any list index, so no row counts as selected at start.
	 */
	public static int ECHO_DIALOG_ARTIST_MAIN_POSITION = -1;
	public static int ECHO_DIALOG_ALBUM_MAIN = 0;
	public static int ECHO_DIALOG_ALBUM_MAIN_POSITION = -1;
	
	public final static int ECHO_DIALOG_ALBUM_MAIN_PLAY = 1;
	public final static int ECHO_DIALOG_ALBUM_MAIN_LOAD_IMAGE = 2;

	public static final int CODE_RETURN_DIALOG_FILE_ADD_PLAYLIST = 1;
	public static final int CODE_RETURN_DIALOG_FILE_MOVE_FOLDER = 2;
	public static final int CODE_RETURN_DIALOG_FILE_UPDATE = 3;
	public static final int RETURN_OF_FIALOG_FOLDER_CHECK_UPDATE = 1;
	//result of the folder check dialog
	public static int RETURN_OF_FIALOG_FOLDER_CHECK = 0;
	public static final int CODE_RETURN_DIALOG_FILE_OPEN_VIDEO = 4;
	/**
	 * Read when the file dialog is dismissed: 1 adds the file to a playlist, 2 sets
	 * boolDialogFolderUpdate, 3 reloads the folder and clears the selection, 4 opens a video, 5
	 * creates a tab, 6 opens tabs. 0 and any other value refresh the folder.
	 */
	public static int CODE_RETURN_DIALOG_FILE = 0;
	public static final int CODE_RETURN_DIALOG_FILE_TAB = 5;
	public static final int CODE_RETURN_DIALOG_FILE_TAB_OPEN = 6;
	public static File CODE_RETURN_DIALOG_FILE_TAB_FILE;
	public static int CODE_RETURN_DIALOG_FILE_TAB_POSITION = 0;

	//src folder by key back
	public static boolean NO_BACK_JUST_EXIT = false;
	public static boolean MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG = false;
	/**
	 * Set when the Song tab is used to leave search mode. Static, so other code can read it after
	 * the layout is rebuilt.
	 */
	public static boolean isUpdateNewFiles = false;
	
	public static File parentFile;

	static boolean boolStopAsyncRowSong = false;

	public static String INTENT_PLAY_FILE;
    /**
     * Static, so search mode carries over into the next layout build. Every tab handler except
     * Menu clears or sets it before navigating, so it never leaks into an unrelated body.
     *
     * Selects search mode over the normal button row when the layout is built.
     */
	// search
    public static boolean IS_SEARCH = false;

    private static String backAbsolutePath = "";
    /**
     * Static so the last submitted query is still there when the layout is built again.
     *
     * Shared search text. A task reads it when it starts.
     */
    private static String txtMainSearch = "";
    static boolean isChengeMode;

	public ListView lv, lvAlbum;
	public ListView lvSong;
	
	GridView gvArtist, gvAlbum;
	// списки для отображения артистов и папок
	public ListView lvArtist;
	
	/// ------------------------------------------------ Интерфейс ---------------------------------------------
	//ГЛАВНЫЙ ЛЕЙАУТ
	// base
	private RelativeLayout mainLayout;
	// внутренняя приходится делать
	private LinearLayout layoutShowMenu, layoutBottom, layoutBottomAdd, layoutBottomCheck, layoutBottomMore,
			layoutTop, layoutAds;
	//скроллинг меню
	// сам скролл
	//ВЕРХНЯЯ ИНФОРМАЦИОННАЯ СТРОКА
	private HorizontalScrollView scroolTop;
	//folder end row select menu
    //--new menu-----
	private ScrollView scrollMenuSelectPlaylist;
	private RelativeLayout layoutPlayerControl;
												// 1 - по папкам
	// служебные
	//control
	private ImageView imgButtShuffle, imgButtPlay, imgButtVolume, imgAnim, imgButtRepeat;
	private SeekBar seekBar, seekBarVolumeSmall;
	private TextView txtTimeAge, txtTimeAll;
	// экран
	//число альбомов
	private TextView txtArtistCount, txtAlbumCount;
	private TextView txtBottomAdd;
	/**
	 * Static long-press repeat state for back/next. The touch listeners null the handler and
	 * runnable and raise the stop flag on ACTION_UP or ACTION_CANCEL.
	 */
	static Handler hLongNext, hLongBack;
	static Runnable rLongNext, rLongBack;
	static int iLongNext = 0, iShagLongNext = 0;
	static boolean bollStopLongNext = false;
	static int iLongBack = 0, iShagLongBack = 0;
	static boolean bollStopLongBack = false;
    static int intervalUpdateSeekBar = 1250;
    public static Handler handlerSeekBar;
    public static Runnable runnableSeekBar;
    /**
     * Static, so shared by every instance. It is true from ACTION_DOWN to ACTION_UP or
     * ACTION_CANCEL on the position bar.
     */
    private static boolean SEEK_BAR_DOWN = false;
    private Uri uriToDelete;
	// -------------------------------- VOLUME
	// --------------------------------
    private AudioManager mAudioManager;

    private long timeToStart = 0;
    private InterstitialAd interstitial = null;
    public AdView adView = null;
    //счетчик для обновления нотификаци
    public static int NOTIFICATION_INT = 0;

	private static int SCREEN_BUTTON_TOP_WIDTH = 45;
	private static int SCREEN_BUTTON_TOP_HEIGHT = 45;
	// control vars
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT = 55;
	// справочные переменные
	private static int SCREEN_LAYOUT_TOP_HEIGHT = 75;
	/**
	 * Edge of the square cover thumbnail, also used as the bound for sampling.
	 */
	/** COMMON **/
	// Размеры для иконок
	private static int SCREEN_IMG_TYPE = 55;
	private static int SCREEN_IMG_TYPE_SMALL = 55;
	private static int SCREEN_TABS_ACT_HEIGHT = 5;
	/**
	 * Static and rewritten on each rebuild as the bar height minus SCREEN_LAYOUT_BOTTOM_HEIGHT.
	 */
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP = 50;
	private static int p_SCREEN_IMG_TYPE = 5;
	/**
	 * These sizes are only defaults. setLayout recomputes them from the screen metrics, and
	 * because they are static, every instance shares the latest values.
	 */
	private static int SCREEN_LAYOUT_TOP_WIDTH = 120;
	
    private static int ID_AUTO_NEXT = 2512;
	
	private static OpenFolder sInstance;

	public AdapterForSongSmall adapterSongSmall;
	public AdapterForSong adapterSong;
	public AdapterForAlbum adapterAlbum;
	public AdapterForAlbumList adapterForAlbumList;
	/**
	 * Both adapters may be null. They are only notified when present.
	 */
	public AdapterForArtist adapterArtist;
	public AdapterForArtistList adapterArtistList;
	public AdapterForFolder adapterForFolder;
	
	
	// new menu finish row
	LinearLayout layoutLMenuMain, layoutMenuShadow, layoutFolderPuth;
	TextView txtFolderPuth;
	HorizontalScrollView scroolFolder;
	
	/**
	 * Counter behind getNextIDAsync; only increases.
	 */
	private static int ID_AUTO_ASYNC = 1;
	File currentFile;
    
	/**
	 * Для кэширования битмап файлов
	 */
    //cache of images
	private LruSoftCache<String, BitmapDrawable> bitmapCache; 
	/**
	 * Для кэширования битмап файлов для эффектов (анимации)
	 */
	private LruSoftCache<String, Bitmap> bitmapCacheAnim; 

	
	boolean isAsyncRowFolderBitmap = false;
	final ArrayList<String[]> arrayRowFolderBitmap = new ArrayList<String[]>();
	private Handler rowFolderBitmapAlternativeHandler;
	private Thread rowFolderBitmapAlternativeThread;
    /**
     * -1 means no row is currently expanded.
     */
    //номер папки, которую выбрали, чтобы изменить
    private int nowSelectFolderPosition = -1;
    private boolean isDialogWriteSDOpen = false;
	
	public static boolean rowSongMyMediaScanerAsynkJob = false;
	/**
	 * A value of 0 or more overrides the stored grouping when setNewGroupeSong decides whether to
	 * reload; -1 leaves the stored value in charge.
	 */
	/** сортировка для диалогового окна. -1 из настроек, иначе код сортировки */
	public static int nowSortigSelectDialog = -1;
	public static File START_OPEN_FOLDER = null;
	public static File START_OPEN_FILE = null;
	public static File START_OPEN_FOLDER_SELECT_FILE = null;
	// global
	// Переменные настроек
	private SharedPreferences preferences;
	public static String prefOpenFolderReplace0Path1,
			prefOpenFolderReplace0Path2;
	/**
	 * Selects the body shown under the top bar: 0 folder, 1 song (also used by search), 2 album, 3
	 * artist. Any other value opens the folder body but underlines no tab.
	 *
	 * Selects the visible body: 1 songs, 2 albums, 3 artists, anything else folders.
	 */
	static int prefFolderActiveBody = 0;
	
	/**
	 * Static, so the selection is shared by every OpenFolder instance and outlives a single
	 * activity instance.
	 *
	 * removeFoldersAsynk removes entries from these lists on its worker thread. The screen picks
	 * up the change when onPostExecute refreshes the adapter.
	 */
	//list of file in current folder, for screen layout
	public static ArrayList<RowFiles> rowCurrentFiles;
	/**
	 * Compared case-insensitively by isCurrentFoldersChecked.
	 */
    //абсолютный адрес выбранных папок
	public static ArrayList<String> rowCurrentFolders;
	

	Handler hLVSetPosition;
	Handler h_systemUiVisibilityUIMain;
	//menu
	Handler handlerMenu;
	Runnable rLVSetPosition, rLVSongSetPosition;
	Runnable runnableMenu;
	
    final int CONTEXT_MENU_ARTIST_TAG = 0;
    final int CONTEXT_MENU_ARTIST_FOLDER = 1;
	/**
	 * Set to true in onPreExecute and back to false in onPostExecute.
	 */
	boolean boolStopAsyncRowArtist = false;

	boolean boolStopAsyncRowAlbum = false;
	final int CONTEXT_MENU_ALBUM_ALL = 0, CONTEXT_MENU_ALBUM_ARTIST = 1, CONTEXT_MENU_ALBUM_SONG = 2;
	
	AlertDialog alertDialogAlbum, alertDialogArtist;
	
	private final static int SELECT_IMAGE_PHOTO = 777;
	
	public static boolean boolDialogFolderNotUpdate;
	public static boolean boolDialogFolderUpdate;
	public static String DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH = null;

	private Thread newCurrentFolderThread;
    //один файл, если есть то список не нужен
	//single file to add to a playlist
	public File rowCurrentOneFiles = null;
	private Handler newCurrentFolderHandler;

	private Handler newCurrentFolderUpdateHandler;
	public static File DIALOG_OPENFOLDER_SONG_TAB_FILE;
	public static int DIALOG_OPENFOLDER_SONG_TAB_POSITION;

	private String SEARCH_OLD_TEXT_BY_HTML = "";
	private String COLOR_TEXT_BY_HTML = "ffffff";
	/**
	 * Index of the one expanded row, or -1 when none is open.
	 */
	private int nowSelectSongPosition = -1;
	private int SEEKBAR_HEIGHT = 20;
	// control volume status
	private boolean KEY_VOLUME_DOWN = false;
	private boolean KEY_VOLUME_UP_JOB_VOLUME = false;
	private boolean KEY_VOLUME_UP_JOB_TRACK = false;
	int iSizeMenu = 0;
	int iSizeTextMenu = 0;
	/**
	 * Length in characters of the longest menu item name, used to size the menu width.
	 */
	int I_COUNT_LENGTH_MENU = 0;

    /**
	 * Контекcт
	 * */
	public static synchronized  OpenFolder getInstance() {
		Load.setLog(TAG, "getInstance");

		return sInstance;
	}

	/**
	 * Finishes the registered instance and clears the reference. Always returns null, and any
	 * Throwable from finish() is only printed.
	 */
	static  synchronized OpenFolder getInstanceFinish() {
		Load.setLog(TAG, "getInstanceFinish");
		try {
			if (sInstance != null) {
				sInstance.finish();
				sInstance = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Load.setLog(TAG, "onCreate");
		try {
			// Loads AsyncTask on the main thread before anything else can touch it. The
			// ClassNotFoundException is only logged, and start-up goes on.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			Log.w("com.cysavik.player", "Can't load AsyncTask");
		}
		// Passing null discards the saved state, so the activity always starts fresh and does not
		// restore views after recreation.
		super.onCreate(null);
		try {

			// Creation time in milliseconds.
			timeToStart = System.currentTimeMillis();

			// Kept in its own try so a display-metrics failure does not skip loading the
			// preferences below.
			try {
				Load.setPreferencesDM(this, getWindowManager()
						.getDefaultDisplay());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Preferences are loaded here only if Load has not already started them.
			if (!Load.isLoadStart) {
				Load.setPreferences(this);

			}

			// Runs Main's onDestroy body directly whenever a Main instance is registered.
			if (Main.getInstance() != null)
				Main.getInstance().onDestroy();

		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// setStatusBarColor exists only from API 21. The translucent-status flag has to be
			// cleared and the system-bar-background flag set, or the color has no effect.
			if(Load.SDK_INT >= 21 && Load.prefStatusBarColor) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Load.getStatusBarColor());

			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
		
	/*
	 * ON START 
	 */
	@Override
    public void onStart() {
		Load.setLog("PlayerDreams::OpenFldr", "onStart");
		super.onStart();
		try {
			// Only one OpenFolder is tracked at a time. An earlier instance still held in
			// sInstance goes to getInstanceFinish before this one takes its place. onStop clears
			// sInstance, so a normal restart takes this branch.
			if (sInstance == null) {
				sInstance = this;
			}else {				
				getInstanceFinish();
				sInstance = this;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Load.isActivityOpenFolderStart = true;
		Load.setScreenLockActivity();
		// The lists saved by onStop are restored here, so the folder view comes back with the same
		// rows after the activity was stopped.
		if (rowOpenFolderCurrentFiles != null) rowCurrentFiles = rowOpenFolderCurrentFiles;
		if (rowOpenFolderCurrentFolders != null) rowCurrentFolders = rowOpenFolderCurrentFolders;
		
		// onStop removes and nulls the player control. It is rebuilt once per start, and only when
		// the folder player has a MediaPlayer.
		if (layoutPlayerControl == null && ServiceFolderPlayer.mediaPlayerFolder != null) {
			try {
				createMPlayerFolderControl();
			} catch (OutOfMemoryError e) {
				Load.toatsOutOfMemory(this);
			}
		}
		
		// Hardware volume keys in this screen change the music stream rather than the ringer.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		if (!Load.isLoadStart) Load.setPreferences(this);
					
		Load.isStopAsyncFolder = false;
		Load.isStopAsyncAll = false;
							
		// The saved language is applied before any views are built, so strings loaded while
		// building the layout use it. An empty or null preference keeps the system locale.
		if (Load.prefLanguare != null && Load.prefLanguare.length() > 0){
			try {
				
				Locale locale = new Locale(Load.prefLanguare); 
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				OpenFolder.this.getBaseContext().getResources().updateConfiguration(config, OpenFolder.this.getBaseContext().getResources().getDisplayMetrics());
			} catch (Exception e) {
				e.printStackTrace();
			}	catch (Error e) {
				e.printStackTrace();
			}		
		} 
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);		
		prefFolderActiveBody = preferences.getInt("prefFolderActiveBody", 0);
		// A non-negative CODE_FOLDER_ACTIVE_BODY overrides the saved preference. A negative value
		// leaves the saved choice in force.
		if (Load.CODE_FOLDER_ACTIVE_BODY >= 0) prefFolderActiveBody = Load.CODE_FOLDER_ACTIVE_BODY;
		
		if (rowOpenFolderCurrentFiles != null) rowCurrentFiles = rowOpenFolderCurrentFiles; 
		
		// Counts every start of this screen. commit() writes synchronously, so the count is stored
		// before the layout work below.
		preferences.edit().putInt("prefAdOpen", 
				preferences.getInt("prefAdOpen", 0) + 1).commit();
		
		autoFullScreen();
		
		Load.prefArtistStyleGrid = preferences.getBoolean("prefArtistStyleGrid", false);
		Load.prefAlbumStyleGrid = preferences.getBoolean("prefAlbumStyleGrid", false);
		
		// Sizes are derived from screen size and a millimetre height. For example, width 1080
		// gives a top width of 240. A height of 10 mm at 16 px/mm gives a top height of 160, a
		// bottom height of 112 and an extra bottom height of 128. The image size becomes 160 - 16
		// = 144, its padding 24, and the small image 72 + 14 = 86.
		SCREEN_LAYOUT_TOP_WIDTH = (int) (Load.DISPLAY_MAIN_WIDTH / 4.5);
		SCREEN_LAYOUT_TOP_HEIGHT = (int) (Load.mmTopButtonHeight * Load.countPixelInMm); 
		SCREEN_LAYOUT_BOTTOM_HEIGHT = SCREEN_LAYOUT_TOP_HEIGHT * 7 / 10; 
		// The top buttons are square: their height copies their width.
		SCREEN_BUTTON_TOP_HEIGHT = SCREEN_BUTTON_TOP_WIDTH;
		SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP = SCREEN_LAYOUT_TOP_HEIGHT * 8 / 10; 
		SCREEN_IMG_TYPE =  (int) (Load.mmTopButtonHeight * Load.countPixelInMm); 
		SCREEN_IMG_TYPE = SCREEN_IMG_TYPE - SCREEN_IMG_TYPE / 10;
		p_SCREEN_IMG_TYPE = SCREEN_IMG_TYPE / 6;
		SCREEN_IMG_TYPE_SMALL = SCREEN_IMG_TYPE / 2 + SCREEN_IMG_TYPE / 10;
			
		// Later code can rely on both lists being non-null, though they may be empty.
		if (rowCurrentFiles == null) rowCurrentFiles = new ArrayList<RowFiles>();
		if (rowCurrentFolders == null) rowCurrentFolders = new ArrayList<String>();			
		
		try {
			mainLayout = null;
			mainLayout = new RelativeLayout(OpenFolder.this);
			try {
				// A wider-than-tall display uses the landscape background and otherwise the
				// portrait one. A cached drawable is reused when present, and only built when
				// missing.
				if (Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT) {
					if (RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW == null)
						RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(OpenFolder.this,
								Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT, mainLayout);
					else mainLayout.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW);
				}else{
					if (RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH == null)
						RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(OpenFolder.this,
								Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT, mainLayout);
					else mainLayout.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The shadow overlay is added first, so views added to mainLayout afterwards draw
			// above it.
			RelativeLayout layoutHorizontalGradient = new RelativeLayout(this);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutHorizontalGradient.setBackgroundResource(R.drawable.border_for_lv_shadow);
			layoutHorizontalGradient.setLayoutParams(lp2);
			mainLayout.addView(layoutHorizontalGradient);
			
			setLayout();
			
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		}	 catch (Exception e) {
			// Without a built layout the screen cannot be shown, so the activity closes.
			finish();
		}
		Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::1");
		Load.startGC();	
		
		try {
			setContentView(mainLayout);
		} catch (Exception e) {
			finish();
		}
		
		try {
			hLVSetPosition = new Handler();			
			rLVSetPosition = new Runnable()
			{
				public void run() {
					try {
						// The list scrolls to the playing row only when that row is outside the
						// visible range, so a visible row is never jumped to.
						final int position = ServiceFolderPlayer.getPositionPlayFolder();
						if (lv != null &&
								(position < lv.getFirstVisiblePosition() |
								position > lv.getLastVisiblePosition())) lv.setSelection(position); 
												
					} catch (Throwable e) {
						e.printStackTrace();
					} }
				};	
					
			rLVSongSetPosition = new Runnable(){
				public void run() {
					try {
						Load.setLog("PlayerDreams::OpenFldr", "rLVSongSetPosition");
						
						final int position = ServiceFolderPlayer.getPositionPlaySong();
						if (lvSong != null &&
								(position < lvSong.getFirstVisiblePosition() |
										position > lvSong.getLastVisiblePosition())) 
							lvSong.setSelection(position); 				
																	
					} catch (Throwable e) {
						e.printStackTrace();
					} 
				} };
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			// Seek bar updates start only while the folder player is playing.
			if (ServiceFolderPlayer.isPlay()) seekBarProgressUpdaterThrows(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// isChengeMode is set by onStop when the activity stops without finishing. Each start
		// clears it again.
		isChengeMode = false;
		
		try {
			final String strPlayFileStartApp = getIntent().getStringExtra("PLAY_FILE");
			if (strPlayFileStartApp != null && strPlayFileStartApp.length() > 0){
				// The extra and the static path are cleared before playing, so a later onStart on
				// the same intent does not start the file again. The intent extra takes precedence
				// over INTENT_PLAY_FILE.
				this.getIntent().putExtra("PLAY_FILE", "");
				INTENT_PLAY_FILE = null;
				
				final File filePlayFileStartApp = new File(strPlayFileStartApp);
				// Only an existing, non-empty file is played. Opening one this way makes Back exit
				// instead of navigating folders.
				if (filePlayFileStartApp.exists() && filePlayFileStartApp.length() > 0){
					CODE_MP_FOLDER = 1;
					createMPNew(strPlayFileStartApp, "play", 0, false);
					NO_BACK_JUST_EXIT = true;
				}
			}else 
			if (INTENT_PLAY_FILE != null && INTENT_PLAY_FILE.length() > 0){
			
				try {
					final File filePlayFileStartApp = new File(INTENT_PLAY_FILE);
					if (filePlayFileStartApp.exists() && filePlayFileStartApp.length() > 0){
						CODE_MP_FOLDER = 1;
						createMPNew(INTENT_PLAY_FILE, "play", 0, false);
						NO_BACK_JUST_EXIT = true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				INTENT_PLAY_FILE = null;}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Load.scanerMediaFiles(this, false);
	}
	
	/*
	 * ON DESTROY  
	 */
	@Override
    public void onDestroy() {
		Load.setLog("PlayerDreams::OpenFldr", "onDestroy");
		try {
			// Shared state is released only when the activity is really finishing, not when it is
			// destroyed for a configuration change.
			if (isFinishing()) {
				setNullResours(); 
				Load.isActivityOpenFolderStart = false;
				Load.FOLDER_FILTER_SONG_ARTIST_TEMPTAG = -1;
				Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::2");
				Load.startGC();
			}
			if (isFinishing()) clearBitmapFromMemCache();
			if (isFinishing()) clearBitmapFromMemCacheAnim();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
		
	/**
	 * Clears the drawing cache and empties each visible row before dropping the list. Each child
	 * gets its own try, so one row that is not a RelativeLayout does not stop the rest.
	 */
	private void resetLV() {
		try {
			if (lv != null && lv.getChildCount() > 0){
				for (int i = 0; i < lv.getChildCount(); i++) {
					try {
						lv.getChildAt(i).destroyDrawingCache();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					try {						
						RelativeLayout relativeItemLL = (RelativeLayout) lv.getChildAt(i);
						if (relativeItemLL != null) relativeItemLL.removeAllViews();					
					} catch (Throwable e) {
						e.printStackTrace();
					}					
				}
			}
			lv = null;			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void resetLVSong() {
		try {
			if (lvSong != null && lvSong.getChildCount() > 0){
				for (int i = 0; i < lvSong.getChildCount(); i++) {
					try {
						lvSong.getChildAt(i).destroyDrawingCache();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					try {						
						RelativeLayout relativeItemLL = (RelativeLayout) lvSong.getChildAt(i);
						if (relativeItemLL != null) relativeItemLL.removeAllViews();					
					} catch (Throwable e) {
						e.printStackTrace();
					}					
				}
			}
			lvSong = null;			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Grid cells are expected to be LinearLayouts. A failed cast skips only that cell.
	 */
	private void resetGVArtist() {
		try {
			if (gvArtist != null && gvArtist.getChildCount() > 0){
				for (int i = 0; i < gvArtist.getChildCount(); i++) {
					try {						
						LinearLayout relativeItemLL = (LinearLayout) gvArtist.getChildAt(i);
						if (relativeItemLL != null) relativeItemLL.removeAllViews();					
					} catch (Throwable e) {
						e.printStackTrace();
					}					
				}
			}
			gvArtist = null;			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void resetGVAlbum() {
		try {
			if (gvAlbum != null && gvAlbum.getChildCount() > 0){
				for (int i = 0; i < gvAlbum.getChildCount(); i++) {
					try {
						LinearLayout relativeItemLL = (LinearLayout) gvAlbum.getChildAt(i);
						if (relativeItemLL != null) relativeItemLL.removeAllViews();					
					} catch (Throwable e) {
						e.printStackTrace();
					}					
				}
			}
			gvAlbum = null;			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks are removed before the handler and runnables are nulled, so no pending position
	 * update runs against a released list.
	 */
	private void setNullResours() {
		try {
			mainLayout.removeAllViews();	
		} catch (Exception e) {}		
				
		try {
			parentFile = null;
			backAbsolutePath = null;		
			
			rowAlbum = null;
			rowArtist = null;
			
			scrollMenuSelectPlaylist = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {			
			// Only a running thread is interrupted and dropped. A finished one keeps its
			// reference.
			if (newCurrentFolderThread != null && newCurrentFolderThread.isAlive()){
				newCurrentFolderThread.interrupt();
				newCurrentFolderThread = null; 
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {			
			if (rowFolderBitmapAlternativeThread != null && rowFolderBitmapAlternativeThread.isAlive()){
				rowFolderBitmapAlternativeThread.interrupt();
				rowFolderBitmapAlternativeThread = null; 
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			resetLV();	
			resetLVSong();	
			resetGVArtist();	
			resetGVAlbum();	
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			try {
				hLVSetPosition.removeCallbacks(rLVSetPosition);
			} catch (Exception e) {
			}
			try {
				hLVSetPosition.removeCallbacks(rLVSongSetPosition);
			} catch (Exception e) {}			
			hLVSetPosition = null;
			rLVSetPosition = null;
			rLVSongSetPosition = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}		
	}

	/*
	 * ON PAUSE
	 */
	@Override
	public void onPause() {
		Load.setLog("PlayerDreams::OpenFldr", "onPause");
		super.onPause();
		Load.isOpenFolderStart = false;
		try {
			// The bitmap cache is dropped on every pause, so its images are loaded again after the
			// screen returns.
			bitmapCache = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			if (adView != null) adView.pause();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * ON STOP 
	 */
	@Override
    public void onStop() {
		Load.setLog("PlayerDreams::OpenFldr", "onStop");
		try {
			try {
				mainLayout.removeAllViews();			
			} catch (Throwable e) {
				e.printStackTrace();
			}
						
			try {
				nullArtistThread();
				nullAlbumThread();
				nullSongAdapterThread();
				nullFolderThread();
				// Marks a stop that is not a finish, such as another screen covering this one.
				// onStart clears the mark.
				if (!isFinishing()) isChengeMode = true;
				// The current lists are kept in static fields, so the next onStart can restore
				// them.
				if (rowCurrentFiles != null) rowOpenFolderCurrentFiles = rowCurrentFiles;
				if (rowCurrentFolders != null) rowOpenFolderCurrentFolders = rowCurrentFolders;
							
				if (layoutPlayerControl != null) {
					layoutPlayerControl.removeAllViews();
					layoutPlayerControl = null;
				}
				
				Load.isActivityOpenFolderStart = false;
				Load.setScreenLockActivity();
				Load.isStopAsyncFolder = true; 
				
				Load.isActivityOpenFolderStart = false;
				
				try {					
					mainLayout = null;
					sInstance = null;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	
	/*
	 * ON RESUME 
	 */
	@Override
    public void onResume() {
		Load.setLog("PlayerDreams::OpenFldr", "onResume");
		super.onResume();
		Load.isOpenFolderStart = true;
		
		try {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		} catch (Exception e) {
		}
		
		try {
			// 2 locks portrait, 1 locks landscape, and any other value follows the sensor.
			if (Load.prefOrientationMode == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (Load.prefOrientationMode == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}	
				
		try {
			Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if (Load.TAG_EDITOR_UPDATE_FILE.length() > 0) {
			Load.updateRowMainListOfTagEditor(this);			
		}
		
		try {
			if (adView != null) adView.resume();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			// Auto-play is tried at most once while prefOpenAutoPlayOneRaz is false. The flag is
			// set after the first resume even when auto-play is off.
			if (!Load.prefOpenAutoPlayOneRaz
					&& Load.prefOpenAutoPlay) {
				// Modes 2 and 3 play through the folder player; all other modes use the main
				// player.
				if (Load.prefActionMediaPlayer == 2 | Load.prefActionMediaPlayer == 3){
					if (!ServiceFolderPlayer.isPlay())
					{
						// With no current path, the folder player resumes the file saved at the
						// last pause.
						if ((ServiceFolderPlayer.absolutePathForPlay == null
								|| ServiceFolderPlayer.absolutePathForPlay.length() == 0)
								&& Load.savePauseForFile != null && Load.savePauseForFile.length() > 0)
						{
							ServiceFolderPlayer.absolutePathForPlay = Load.savePauseForFile;
						}						
						
						ServiceFolderPlayer.createNextMPFolderFirstLoad(this, true);
						Load.toastShow(this, getString(R.string.PreferencesTopPrefAutoPlay), 1);
					}
				}
				else{
					if (!ServiceMainPlayer.isPlay())
					{																				
						Load.createMPFirstLoad(this);
						Load.toastShow(this, getString(R.string.PreferencesTopPrefAutoPlay), 1);
					}
				}
			}
			
			Load.prefOpenAutoPlayOneRaz = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			// The headset receiver is unregistered and then registered again on every resume.
			Load.unregisterHeadsetReceiver(getApplicationContext());
			Load.registerHeadsetReceiver(getApplicationContext());			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
    public void onLowMemory() {
		Load.setLogAll("PlayerDreams::OpenFldr", "onLowMemory");
		Load.clearMemorySystem();
		super.onLowMemory();
    }

	public static int getNextId()
	{
		Load.setLogAll("PlayerDreams::OpenFldr", "getNextId");
		return Load.getNextId();
	}

	private void setScrollTop() {
		Load.setLogAll("PlayerDreams::OpenFldr", "setScrollTop");
		// A negative saved offset is clamped to 0 before use.
		if (Load.OPENFOLDER_TOP_SCROLL_X < 0) {
			Load.OPENFOLDER_TOP_SCROLL_X = 0;
		}
		if (scroolTop != null) {
			try {
				// Posted to the view's queue so the scroll runs after layout.
				scroolTop.post(new Runnable() {
					public void run() {
						try {
							scroolTop.scrollTo(Load.OPENFOLDER_TOP_SCROLL_X,
									0);
						} catch (Exception e) {
						}
					}
				});
			} catch (NoSuchMethodError | Exception e) {
			}
		}
	}

	private void autoFullScreen() {
		Load.setLog("PlayerDreams::OpenFldr", "autoFullScreen");
		try {
			// Mode 2 takes precedence when the SDK allows it; otherwise mode 1 falls back to the
			// window full-screen flag.
			if (Load.SDK_INT >= 16 && Load.prefFullScreenMode2) {
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE);
				setOnSystemUiVisibilityChangeListenerMain(true, false);
			} else if (Load.prefFullScreenMode1) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setOnSystemUiVisibilityChangeListenerMain(true, false);
			} else {
				setOnSystemUiVisibilityChangeListenerMain(false, false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void setOnSystemUiVisibilityChangeListenerMain(boolean autoClick,
			boolean onSystemUiVisibilityChange) {
		Load.setLog("PlayerDreams::OpenFldr",
				"setOnSystemUiVisibilityChangeListenerMain");
		try {
			if (h_systemUiVisibilityUIMain != null) {
				h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
			}
			// Pending callbacks are already cleared here, so a finishing activity leaves nothing
			// scheduled.
			if (isFinishing()) {
				return;
			}
			if (onSystemUiVisibilityChange) {
				if (h_systemUiVisibilityUIMain == null) {
					h_systemUiVisibilityUIMain = new Handler();
				}
				// Each visibility change cancels the pending run and schedules a new one, so full
				// screen is re-applied only 7000 ms after the last change.
				h_systemUiVisibilityUIMain.postDelayed(new Runnable() {
					@Override
					public void run() {
						// If both full-screen prefs were turned off in the meantime, drop the
						// listener and handler instead of re-hiding the bars.
						if (Load.prefFullScreenMode1
								| Load.prefFullScreenMode2) {
							autoFullScreen();
						} else {
							setOnSystemUiVisibilityChangeListenerMain(false,
									false);
						}
					}
				}, 7000L);
			} else {
				if (!autoClick) {
					getWindow().getDecorView()
							.setOnSystemUiVisibilityChangeListener(
									new View.OnSystemUiVisibilityChangeListener() {
										@Override
										public void onSystemUiVisibilityChange(
												int visibility) {
										}
									});
					if (h_systemUiVisibilityUIMain != null) {
						h_systemUiVisibilityUIMain
								.removeCallbacksAndMessages(null);
					}
					h_systemUiVisibilityUIMain = null;
				} else {
					// The listener calls back with onSystemUiVisibilityChange true, which only
					// arms the delayed re-apply.
					getWindow()
							.getDecorView()
							.setOnSystemUiVisibilityChangeListener(
									new View.OnSystemUiVisibilityChangeListener() {
										@Override
										public void onSystemUiVisibilityChange(
												int visibility) {
											setOnSystemUiVisibilityChangeListenerMain(
													true, true);
										}
									});
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void openVideo(String nameFile) {
		Load.setLog("PlayerDreams::OpenFldr", "openVideo");
		try {
			Main.OPEN_VIDEO_ABSOLUTE_PATH = nameFile;
			if (ServiceFolderPlayer.isPlay()) {
				// The current position is stored only when something is playing with a known
				// duration above 0.
				if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > 0) {
					Main.OPEN_VIDEO_DURATION = ServiceFolderPlayer.mediaPlayerFolder
							.getCurrentPosition();
				}
			}

			startActivity(new Intent(this, Main.class));
			finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Rebuilds the whole screen: ads strip, scrolling tab bar, bottom panel, then the active body.
	 * mainLayout must already be set, because the final addView calls do not check it for null.
	 */
	private void setLayout(){
		
		Load.setLog("PlayerDreams::OpenFldr","setLayout");
	
		//закрываем поток для ссылок для каждого типа списка на сами ссылки
		nullArtistThread();
		nullAlbumThread();
		nullSongAdapterThread();
		nullFolderThread();
		
		// Read on every rebuild, so a font color change takes effect the next time the layout is
		// built.
		COLOR_TOP_TEXT = Load.prefFontColor;

		try {
			if (mainLayout!=null){
			
				mainLayout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
			e.printStackTrace();
		}
	      
		
		//ADS LAYOUT --------------------------------------------------------------------
		layoutAds = new LinearLayout(OpenFolder.this);
		// The ids are needed for the RelativeLayout rules. The tab bar is placed BELOW this strip
		// by its id.
		layoutAds.setId(getNextId());
		
		try {
			layoutAds.setOrientation(LinearLayout.HORIZONTAL);
			layoutAds.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams paramsLayoutAds = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			paramsLayoutAds.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			paramsLayoutAds.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layoutAds.setBackgroundColor(Color.parseColor("#AA000000"));
			// Invisible but still laid out. It keeps its wrap_content height, which pushes the tab
			// bar down.
			layoutAds.setVisibility(View.INVISIBLE);
			layoutAds.setLayoutParams(paramsLayoutAds);
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
		}

		
		//settings ------------------------------------------------------------------------
		int TEXT_STANDART_DOWN_PX =	Load.TEXT_STANDART_DOWN_PX;		//текстовый размер надписей под кнопками
		int buttTopMargin = 10;										//зазор для верхних кнопок
		
		try {
			//высота верхней панели в мм зависит от ширины экрана
			int sizeTopMm = ((Load.iMaxWidth > 170.0) ? 14 : (Load.iMaxWidth > 140.0) ? 12 : (Load.iMaxWidth > 110.0) ? 11 : (Load.iMaxWidth > 80.0) ? 8 : 7) + Load.prefThemeSizeElement;
			SCREEN_LAYOUT_TOP_HEIGHT = (int) ((double) sizeTopMm * Load.countPixelInMm);
			// The cast applies before the division, so 10.9 px/mm becomes 10 / 2 = 5 px for the
			// underline.
			SCREEN_TABS_ACT_HEIGHT = (int) Load.countPixelInMm / 2;
			// The button is square. It gets what is left of the bar after the underline, the
			// caption row (text + 4) and 1 px. Example: 120 px bar, 5 px underline, 20 px text:
			// 120 - 5 - 24 - 1 = 90 px.
			SCREEN_BUTTON_TOP_HEIGHT = SCREEN_BUTTON_TOP_WIDTH = SCREEN_LAYOUT_TOP_HEIGHT - SCREEN_TABS_ACT_HEIGHT - (TEXT_STANDART_DOWN_PX + 4) -1;
			
			// Column width: a sixth of the display on wide screens, a fifth on medium ones,
			// otherwise a fixed 10 mm. Example: with 12 mm bars, the thresholds are 96 mm and 60
			// mm of screen width.
			if (Load.mmWidth > sizeTopMm * 8)
				SCREEN_LAYOUT_TOP_WIDTH = Load.DISPLAY_MAIN_WIDTH / 6;
			else if (Load.mmWidth > sizeTopMm * 5)	
				SCREEN_LAYOUT_TOP_WIDTH = Load.DISPLAY_MAIN_WIDTH / 5;
			else 
				SCREEN_LAYOUT_TOP_WIDTH = (int)(Load.countPixelInMm * 10.0);
			
			// Centers the button in its column. Example: 180 px column, 90 px button: 45 px on
			// each side. The margin goes negative if the button is wider than the column.
			buttTopMargin = (SCREEN_LAYOUT_TOP_WIDTH - SCREEN_BUTTON_TOP_WIDTH) / 2;
			
		} catch (Throwable e) {
			e.printStackTrace();
			buttTopMargin = 10;
		}
			
		
		//widget image -------------------------------------------------------------------
		try {
			
			// 0 means no custom button color, and the drawables are left as shipped. The same
			// check picks the underline color further down.
			if (Load.prefThemeColorButton != 0){
				
				Load.setColorButton(OpenFolder.this, R.drawable.butt_play);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_play_small);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_pause);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_pause_small);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_stop);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_back);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_next);
				
				Load.setColorButton(OpenFolder.this, R.drawable.widget_play);
				Load.setColorButton(OpenFolder.this, R.drawable.widget_pause);
				Load.setColorButton(OpenFolder.this, R.drawable.widget_back);
				Load.setColorButton(OpenFolder.this, R.drawable.widget_next);
				
				Load.setColorButton(OpenFolder.this, R.drawable.butt_shuffle_on);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_shuffle_back);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_repeat_on);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_repeat_one);
				Load.setColorButton(OpenFolder.this, R.drawable.butt_repeat_circle);
				
				Load.setColorButton(OpenFolder.this, R.drawable.volume_0);
				Load.setColorButton(OpenFolder.this, R.drawable.volume_1);
				Load.setColorButton(OpenFolder.this, R.drawable.volume_2);
				Load.setColorButton(OpenFolder.this, R.drawable.volume_3);
				Load.setColorButton(OpenFolder.this, R.drawable.volume_4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
		}
			
			
		//TOP LAYOUT --------------------------------------------------------------------
		
		//scrool 
		scroolTop = new HorizontalScrollView(OpenFolder.this);
		scroolTop.setId(getNextId());
		scroolTop.setHorizontalScrollBarEnabled(false);
		scroolTop.setHorizontalFadingEdgeEnabled(false);
		scroolTop.setVerticalScrollBarEnabled(false);
		scroolTop.setVerticalFadingEdgeEnabled(false);
		RelativeLayout.LayoutParams paramsScroolTop = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, SCREEN_LAYOUT_TOP_HEIGHT);
		// The minimum height and the layout height are both set to the bar height, so the scroll
		// view neither collapses nor grows taller.
		scroolTop.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
		paramsScroolTop.addRule(RelativeLayout.BELOW, layoutAds.getId());
		paramsScroolTop.height = SCREEN_LAYOUT_TOP_HEIGHT;
		scroolTop.setLayoutParams(paramsScroolTop);
		
		//inside content panel
		layoutTop = new LinearLayout(OpenFolder.this);
		layoutTop.setId(getNextId());
		LinearLayout.LayoutParams paramsLayoutTop = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, SCREEN_LAYOUT_TOP_HEIGHT);
		layoutTop.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT); 
		layoutTop.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutTop.setOrientation(LinearLayout.HORIZONTAL);
		layoutTop.setLayoutParams(paramsLayoutTop);
	    
	    // 255 and any other value pick different backgrounds. prefTheme 0 selects the dark variant
	    // in both branches.
	    if (Load.prefThemeUITransparent == 255){
	    	
	    	if (Load.prefTheme == 0)
				layoutTop.setBackgroundColor(Load.prefColorFormForDarkPanelTransparent);
		    else
		    	layoutTop.setBackgroundColor(Load.prefColorFormForWhitePanelTransparent);
	    	
	    } else {
	    	if (Load.prefTheme == 0)
				layoutTop.setBackgroundResource(R.drawable.border_for_main_top);
		    else
		    	layoutTop.setBackgroundColor(Load.prefColorFormForWhitePanel);
	    }
	    
	    scroolTop.addView(layoutTop);
	    
	    // Stores the horizontal offset while the user drags, for later use. Returning false leaves
	    // the touch to the scroll view, so scrolling still works.
	    scroolTop.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_MOVE && scroolTop!=null){
						Load.OPENFOLDER_TOP_SCROLL_X = scroolTop.getScrollX();
					}
				} catch (Exception e) {
				}
				return false;
			}
		});
		
		// ----------------------------- кнопки для панели --------------------------------------
		
		LinearLayout.LayoutParams lparams;
		
		//home ----------------------------------------------
		final OpenFolder fContext = this;
		ImageView imgHome = new ImageView(OpenFolder.this);
		LinearLayout layoutHome = new LinearLayout(OpenFolder.this);
		TextView textHome = new TextView(OpenFolder.this);
		
		try {
			
			// Inner catch, so an OutOfMemoryError while loading the icon only shows a toast. The
			// rest of the Home button is still built.
			try {
				Load.setColorButton(OpenFolder.this, R.drawable.butt_top_home);
				imgHome.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_home));
			} catch (OutOfMemoryError e) {
				Load.toatsOutOfMemory(fContext);
			}
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			imgHome.setLayoutParams(lparams);
			
			textHome.setTextColor(COLOR_TOP_TEXT);
			textHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textHome.setText(getString(R.string.menuPlaylistTitle2));
			textHome.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutHome.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutHome.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutHome.setOrientation(LinearLayout.VERTICAL);
			layoutHome.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutHome.addView(imgHome);
			layoutHome.addView(textHome, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			layoutHome.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					try {
						
						// Every tab handler goes through openAds() first. When it returns true,
						// the click is consumed and nothing navigates.
						if (!openAds()){
							IS_SEARCH = false;
							// Home replaces this activity with Main rather than stacking on top of
							// it.
							startActivity( new Intent(fContext, Main.class) );
							OpenFolder.this.finish();
						}
					} catch (Exception e) {
					} catch (VerifyError e) {
					}
				}
			});
			
			// On dismiss, always goes to Main and finishes, whatever happened in the dialog.
			layoutHome.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					DialogEditPlaylistOpen dialog = new DialogEditPlaylistOpen(fContext);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							try {
								
								startActivity( new Intent(fContext, Main.class) );
								OpenFolder.this.finish();
							} catch (Exception e) {
							} catch (VerifyError e) {
							}
						}
					});
					dialog.show();
					
					// Returning false leaves the long press unconsumed, so the ordinary click
					// handler can still fire when the finger lifts.
					return false;
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
		}
		
		//Folder ----------------------------------------------
		ImageView imgFolder = new ImageView(OpenFolder.this);
		LinearLayout layoutFolder = new LinearLayout(OpenFolder.this);
		TextView textFolder = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_top_folder);
			imgFolder.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_folder));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textFolder.setTextColor(COLOR_TOP_TEXT);
			textFolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textFolder.setText(getString(R.string.topActyveBodyFolder));
			textFolder.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutFolder.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutFolder.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutFolder.setOrientation(LinearLayout.VERTICAL);
			layoutFolder.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutFolder.addView(imgFolder, lparams);
			layoutFolder.addView(textFolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			// The tab of the body already shown gets no click listener, so tapping it does
			// nothing. Album and Artist follow the same rule.
			if (prefFolderActiveBody != 0){
				
				layoutFolder.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								IS_SEARCH = false;
								setLayoutActiveBody(0);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		//Song ----------------------------------------------
		ImageView imgSong = new ImageView(OpenFolder.this);
		LinearLayout layoutSong = new LinearLayout(OpenFolder.this);
		TextView textSong = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_top_song);
			imgSong.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_song));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textSong.setTextColor(COLOR_TOP_TEXT);
			textSong.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textSong.setText(getString(R.string.topActyveBodySong));
			textSong.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutSong.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutSong.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutSong.setOrientation(LinearLayout.VERTICAL);
			layoutSong.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutSong.addView(imgSong, lparams);
			layoutSong.addView(textSong, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
		
			// Song shares body 1 with search, so it stays clickable while searching. That lets the
			// user switch from search results back to the song list.
			if ((prefFolderActiveBody != 1) | (IS_SEARCH)){
				
				layoutSong.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								
								// Leaving search through the Song tab flags that the song list
								// needs refreshing.
								if (IS_SEARCH) isUpdateNewFiles = true;
								
								IS_SEARCH = false;
								setLayoutActiveBody(1);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
		}
		
		
		//Album ----------------------------------------------
		ImageView imgAlbum = new ImageView(OpenFolder.this);
		LinearLayout layoutAlbum = new LinearLayout(OpenFolder.this);
		TextView textAlbum = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_top_album);
			imgAlbum.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_album));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textAlbum.setTextColor(COLOR_TOP_TEXT);
			textAlbum.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textAlbum.setText(getString(R.string.topActyveBodyAlbum));
			textAlbum.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutAlbum.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutAlbum.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutAlbum.setOrientation(LinearLayout.VERTICAL);
			layoutAlbum.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutAlbum.addView(imgAlbum, lparams);
			layoutAlbum.addView(textAlbum, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
		
			if (prefFolderActiveBody != 2){
				
				layoutAlbum.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								IS_SEARCH = false;
								setLayoutActiveBody(2);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} catch (Error e) {
		}
		
		
		//Artist ----------------------------------------------
		ImageView imgArtist = new ImageView(OpenFolder.this);
		LinearLayout layoutArtist = new LinearLayout(OpenFolder.this);
		TextView textArtist = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_top_artist);
			imgArtist.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_artist));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textArtist.setTextColor(COLOR_TOP_TEXT);
			textArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textArtist.setText(getString(R.string.topActyveBodyArtist));
			textArtist.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutArtist.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutArtist.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutArtist.setOrientation(LinearLayout.VERTICAL);
			layoutArtist.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutArtist.addView(imgArtist, lparams);
			layoutArtist.addView(textArtist, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			if (prefFolderActiveBody != 3){
				
				layoutArtist.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								
								// Search results live in the shared song list. It is emptied and
								// both adapters are notified so the stale results do not show
								// elsewhere.
								if (IS_SEARCH){
									
									if (ServiceFolderPlayer.rowSong != null){
										
										ServiceFolderPlayer.rowSong.clear();
									}
									try {
										if (adapterSong != null)
											adapterSong.notifyDataSetChanged();
									} catch (Exception e) { }
									try {
										if (adapterSongSmall != null)
											adapterSongSmall.notifyDataSetChanged();
									} catch (Exception e) { }
								}
								IS_SEARCH = false;
								setLayoutActiveBody(3);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
				
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		//Search -------------------------------------------
		ImageView imgSearch = new ImageView(OpenFolder.this);
		LinearLayout layoutSearch = new LinearLayout(OpenFolder.this);
		TextView textSearch = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_search);
			imgSearch.setImageDrawable(getResources().getDrawable(R.drawable.butt_search));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textSearch.setTextColor(COLOR_TOP_TEXT);
			textSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textSearch.setText(getString(R.string.topActyveBodySearch));
			textSearch.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutSearch.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutSearch.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutSearch.setOrientation(LinearLayout.VERTICAL);
			layoutSearch.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutSearch.addView(imgSearch, lparams);
			layoutSearch.addView(textSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			// While searching, the Search tab is the active one and stays inert.
			if (!IS_SEARCH)
				layoutSearch.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								
								// Set before the body switch, so the header built for body 1
								// underlines Search instead of Song.
								IS_SEARCH = true;
								
								// Clears the song list so the search starts empty. Both adapters
								// are told so their lists redraw.
								if (ServiceFolderPlayer.rowSong != null){
									
									ServiceFolderPlayer.rowSong.clear();
								}
								try {
									if (adapterSong != null)
										adapterSong.notifyDataSetChanged();
								} catch (Exception e) { }
								try {
									if (adapterSongSmall != null)
										adapterSongSmall.notifyDataSetChanged();
								} catch (Exception e) { }
								setLayoutActiveBody(1);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		//History -------------------------------------------
		ImageView imgHistory = new ImageView(OpenFolder.this);
		LinearLayout layoutHistory = new LinearLayout(OpenFolder.this);
		TextView textHistory = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_history);
			imgHistory.setImageDrawable(getResources().getDrawable(R.drawable.butt_history));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textHistory.setTextColor(COLOR_TOP_TEXT);
			textHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textHistory.setText(getString(R.string.menuModulesHistory));
			textHistory.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutHistory.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutHistory.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutHistory.setOrientation(LinearLayout.VERTICAL);
			layoutHistory.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutHistory.addView(imgHistory, lparams);
			layoutHistory.addView(textHistory, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			// History opens on top of this activity without finishing it.
			layoutHistory.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
						try {
							
							if (!openAds()){
								IS_SEARCH = false;
								startActivity( new Intent(fContext, History.class) );
							}
						} catch (Exception e) {
						} catch (VerifyError e) {
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
			
		//Menu -------------------------------------------
		ImageView imgMenu = new ImageView(OpenFolder.this);
		LinearLayout layoutMenu = new LinearLayout(OpenFolder.this);
		TextView textMenu = new TextView(OpenFolder.this);
		
		try {
			Load.setColorButton(OpenFolder.this, R.drawable.butt_more);
			imgMenu.setImageDrawable(getResources().getDrawable(R.drawable.butt_more));
			
			lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.width = SCREEN_BUTTON_TOP_WIDTH;
			lparams.height = SCREEN_BUTTON_TOP_HEIGHT;
			lparams.setMargins(buttTopMargin, 1, buttTopMargin, 0);
			
			textMenu.setTextColor(COLOR_TOP_TEXT);
			textMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_STANDART_DOWN_PX);
			textMenu.setText(getString(R.string.menuMenu));
			textMenu.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
			
			layoutMenu.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
			layoutMenu.setMinimumHeight(SCREEN_LAYOUT_TOP_HEIGHT);
			layoutMenu.setOrientation(LinearLayout.VERTICAL);
			layoutMenu.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutMenu.addView(imgMenu, lparams);
			layoutMenu.addView(textMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TEXT_STANDART_DOWN_PX + 4));
			
			layoutMenu.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					try {
						if (!openAds())
							openMenu();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					
				}
			});
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		//полоска под активной вкладкой
		LinearLayout tabAc = new LinearLayout(OpenFolder.this);
		tabAc.setMinimumWidth(SCREEN_LAYOUT_TOP_WIDTH);
		tabAc.setMinimumHeight(SCREEN_TABS_ACT_HEIGHT);
		tabAc.setBackgroundColor(Color.BLUE);
		//установка цвета кнопок
		if (Load.prefThemeColorButton != 0) tabAc.setBackgroundColor(Load.prefThemeColorButton);
		LinearLayout.LayoutParams paramTabAc = new LinearLayout.LayoutParams(SCREEN_LAYOUT_TOP_WIDTH, SCREEN_TABS_ACT_HEIGHT);
		paramTabAc.width = SCREEN_LAYOUT_TOP_WIDTH;
		paramTabAc.height = SCREEN_TABS_ACT_HEIGHT;
		tabAc.setLayoutParams(paramTabAc);
		
		if (prefFolderActiveBody == 0 ){
			textFolder.setTextColor(COLOR_TOP_TEXT);
			layoutFolder.addView(tabAc);
		}
		else if (prefFolderActiveBody == 1 ) {
			//от поиска передаем сюда а версию что серч включен
			
			if (IS_SEARCH){
				
				textSearch.setTextColor(COLOR_TOP_TEXT);
				layoutSearch.addView(tabAc);
			}
			else {
				textSong.setTextColor(COLOR_TOP_TEXT);
				layoutSong.addView(tabAc);
			}
		}	
		else if (prefFolderActiveBody == 2 ){
					
			textAlbum.setTextColor(COLOR_TOP_TEXT);
			layoutAlbum.addView(tabAc);
		}	
		else if (prefFolderActiveBody == 3 ){
			
			textArtist.setTextColor(COLOR_TOP_TEXT);
			layoutArtist.addView(tabAc);
		}
		
		
		// Display order (Home, Folder, Artist, Album, Song, Search, History, Menu) differs from
		// the body numbering 0 to 3.
		layoutTop.addView(layoutHome, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutFolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutArtist, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutAlbum, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutSong, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutHistory, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutTop.addView(layoutMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		

			
		//BOTTOM --------------------------------------------------------------------
		layoutBottom = new LinearLayout(OpenFolder.this);
		layoutBottom.setId(getNextId());
		RelativeLayout.LayoutParams paramsLayoutBottom = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutBottom.setMinimumHeight(SCREEN_LAYOUT_BOTTOM_HEIGHT); 
		layoutBottom.setGravity(Gravity.CENTER);
		layoutBottom.setOrientation(LinearLayout.VERTICAL);
		paramsLayoutBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutBottom.setLayoutParams(paramsLayoutBottom);
		
		
		//---------------------------- если у нас уже играет плеер, то отображаем его панель --------------
		
		//если не пустой, то надо досоздать базовые модули
		
		if ( ServiceFolderPlayer.mediaPlayerFolder != null){
			
			try {
				createMPlayerFolderControl();
			} catch (OutOfMemoryError e) {
				Load.toatsOutOfMemory(fContext);
			}
		}
		else 
			try {
				layoutBottom.addView(layoutBottomReturn());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		
		
		
		// ===================================== ALL LAYOUT TOGETHER =============================================
		mainLayout.addView(layoutAds);
		mainLayout.addView(scroolTop);
		mainLayout.addView(layoutBottom);

		
		try {
			
			//------------------------ что открывать при загрузке страницы
			//обнуляем родительскую папку
			BOOL_FOLDER_PARENT_UP = null;
			
			//....................................................................
			if (prefFolderActiveBody == 1 ){
				
				setLayoutActiveBodySong();
				
			} else if (prefFolderActiveBody == 2 ){
				
				setLayoutActiveBodyAlbum();
			
			} else if (prefFolderActiveBody == 3 ){
				
				setLayoutActiveBodyArtist();
			}else {
				
				setLayoutActiveBodyFolder();
			}
		} catch (OutOfMemoryError e) {
			 e.printStackTrace();
			 Load.toatsOutOfMemory(fContext);
		}
		
		
		
		//реклама
		try {

			testForAd();
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(fContext);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
		// Runs last, after every tab has been added to the bar.
		setScrollTop();
	}
	private void toast(String messeg) {
		Load.toastShow(this, messeg, Toast.LENGTH_SHORT);
	}
	
	
	
		
	private LinearLayout layoutBottomReturn(){
		try{
		// With the player control present and no files listed, an empty layout is returned instead
		// of the buttons.
		if (layoutPlayerControl != null && (rowCurrentFiles == null || rowCurrentFiles.size() == 0)){
			return new LinearLayout(this);
		}
		// Views and references from the previous build are dropped before the panel is built
		// again.
		if  (layoutBottom != null){
			layoutBottom.removeAllViews();
			try {
				if  (layoutBottomAdd != null) layoutBottomAdd.removeAllViews();
				if  (layoutBottomCheck != null) layoutBottomCheck.removeAllViews();
				if  (layoutBottomMore != null) layoutBottomMore.removeAllViews();
				txtBottomAdd = null;
			}catch(Throwable e1){
				e1.printStackTrace();
			}
			try {
				layoutBottomAdd = null;
				layoutBottomCheck = null;
				layoutBottomMore = null;
				txtBottomAdd = null;
			}catch(Throwable e1){
				e1.printStackTrace();
			}
		}
			
		txtBottomAdd = new TextView(this);
		txtBottomAdd.setTextColor(Load.prefFontColor);
		txtBottomAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
		txtBottomAdd.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
		txtBottomAdd.setGravity(Gravity.CENTER);
		txtBottomAdd.setLines(2);
		
		
		ImageView imgMiddle = new ImageView(this);
		Load.setColorButton(OpenFolder.this, R.drawable.check_on);
		imgMiddle.setImageDrawable(getResources().getDrawable(R.drawable.check_on));

		// Icons are 2 px smaller than the panel height, so with 55 they are 53 by 53.
		LinearLayout.LayoutParams paramsImgMiddle = new LinearLayout.LayoutParams(SCREEN_LAYOUT_BOTTOM_HEIGHT-2, SCREEN_LAYOUT_BOTTOM_HEIGHT-2);
		paramsImgMiddle.width = SCREEN_LAYOUT_BOTTOM_HEIGHT-2;
		paramsImgMiddle.height = SCREEN_LAYOUT_BOTTOM_HEIGHT-2;			
		// Integer division: 5/3 gives 1 px of padding.
		imgMiddle.setPadding(p_SCREEN_IMG_TYPE/3, p_SCREEN_IMG_TYPE/3, p_SCREEN_IMG_TYPE/3, p_SCREEN_IMG_TYPE/3);
		imgMiddle.setLayoutParams(paramsImgMiddle);
		
		ImageView imgMore = new ImageView(this);
		Load.setColorButton(OpenFolder.this, R.drawable.butt_more);
		imgMore.setImageDrawable(getResources().getDrawable(R.drawable.butt_more));
		
		LinearLayout.LayoutParams paramsImgMore = new LinearLayout.LayoutParams(SCREEN_LAYOUT_BOTTOM_HEIGHT-2, SCREEN_LAYOUT_BOTTOM_HEIGHT-2);
		paramsImgMore.width = SCREEN_LAYOUT_BOTTOM_HEIGHT-2;
		paramsImgMore.height = SCREEN_LAYOUT_BOTTOM_HEIGHT-2;			
		// Integer division: 5/4 gives 1 px of padding.
		imgMore.setPadding(p_SCREEN_IMG_TYPE/4, p_SCREEN_IMG_TYPE/4, p_SCREEN_IMG_TYPE/4, p_SCREEN_IMG_TYPE/4);
		imgMore.setLayoutParams(paramsImgMore);
	
		LinearLayout.LayoutParams paramsAdd;
		paramsAdd = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutBottomAdd = new LinearLayout(this);
		if (Load.prefTheme == 0){
			layoutBottomAdd.setBackgroundResource(R.drawable.border_for_button);
		}else{
			// The stroke is a thousandth of the larger display side and the corner radius a
			// five-hundredth, each at least 1. For example, 1920 gives a stroke of 1 and a radius
			// of 3.
			int stroke = Load.DISPLAY_MAIN_MAX/1000;
			if (stroke == 0) stroke = 1;
			int border = Load.DISPLAY_MAIN_MAX/500;
			if (border == 0) border = 1;
			int color = 0xff555555;
			int colorBorder = Load.prefColorFormForWhitePanel;
			GradientDrawable bcgr = new GradientDrawable();
			bcgr.setColor(colorBorder);
			bcgr.setCornerRadius(border);
			bcgr.setStroke(stroke, color);
			layoutBottomAdd.setBackgroundDrawable(bcgr);
		}
		paramsAdd.weight = 1;
		// Leaves room for the two square buttons, so 1080 - 55 - 55 gives 970.
		paramsAdd.width = Load.DISPLAY_MAIN_WIDTH-SCREEN_LAYOUT_BOTTOM_HEIGHT-SCREEN_LAYOUT_BOTTOM_HEIGHT;
		paramsAdd.height = SCREEN_LAYOUT_BOTTOM_HEIGHT;
		layoutBottomAdd.addView(txtBottomAdd, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		layoutBottomAdd.setLayoutParams(paramsAdd);
		layoutBottomAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					createAddPlayList();
				}catch(Throwable e){
					e.printStackTrace();
				}	
			}
		});		
		
		paramsAdd = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutBottomCheck = new LinearLayout(this);
		if (Load.prefTheme == 0){
			layoutBottomCheck.setBackgroundResource(R.drawable.border_for_button);
		}else{
			int stroke = Load.DISPLAY_MAIN_MAX/1000;
			if (stroke == 0) stroke = 1;
			int border = Load.DISPLAY_MAIN_MAX/500;
			if (border == 0) border = 1;
			int color = 0xff555555;
			int colorBorder = Load.prefColorFormForWhitePanel;
			GradientDrawable bcgr = new GradientDrawable();
			bcgr.setColor(colorBorder);
			bcgr.setCornerRadius(border);
			bcgr.setStroke(stroke, color);
			layoutBottomCheck.setBackgroundDrawable(bcgr);
		}
		paramsAdd.weight = 1;
		paramsAdd.width = SCREEN_LAYOUT_BOTTOM_HEIGHT;
		paramsAdd.height = SCREEN_LAYOUT_BOTTOM_HEIGHT;
		// A 1 px left margin keeps the button borders apart.
		paramsAdd.setMargins(1, 0, 0, 0);
		layoutBottomCheck.addView(imgMiddle);
		layoutBottomCheck.setLayoutParams(paramsAdd);
		layoutBottomCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					createDialogCheck();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});		
		
		paramsAdd = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutBottomMore = new LinearLayout(this);
		if (Load.prefTheme == 0){
			layoutBottomMore.setBackgroundResource(R.drawable.border_for_button);
		}else{
			int stroke = Load.DISPLAY_MAIN_MAX/1000;
			if (stroke == 0) stroke = 1;
			int border = Load.DISPLAY_MAIN_MAX/500;
			if (border == 0) border = 1;
			int color = 0xff555555;
			int colorBorder = Load.prefColorFormForWhitePanel;
			GradientDrawable bcgr = new GradientDrawable();
			bcgr.setColor(colorBorder);
			bcgr.setCornerRadius(border);
			bcgr.setStroke(stroke, color);
			layoutBottomMore.setBackgroundDrawable(bcgr);
		}
		paramsAdd.weight = 1;
		paramsAdd.width = SCREEN_LAYOUT_BOTTOM_HEIGHT;
		paramsAdd.height = SCREEN_LAYOUT_BOTTOM_HEIGHT;
		paramsAdd.setMargins(1, 0, 0, 0);
		layoutBottomMore.addView(imgMore);
		layoutBottomMore.setLayoutParams(paramsAdd);		
		
		layoutBottomMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					openMenu();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
		
		// This local, not the field layoutBottom, is what gets returned.
		LinearLayout layoutBottom = new LinearLayout(this);
		RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutBottom.setMinimumHeight(SCREEN_LAYOUT_BOTTOM_HEIGHT);
		layoutBottom.setGravity(Gravity.CENTER);
		layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
		paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutBottom.setLayoutParams(paramsBottom);
		layoutBottom.addView(layoutBottomAdd);
		layoutBottom.addView(layoutBottomCheck);
		layoutBottom.addView(layoutBottomMore);
		// Called only after all three button fields are assigned.
		setActualSizeButton();
		return layoutBottom;
		}catch(Throwable e){
			e.printStackTrace();
			try{
				return new LinearLayout(this);
			}catch (Throwable e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}
	private void setNewStatusBottomPanel(){
		Load.setLog("PlayerDreams::OpenFldr", "setNewStatusBottomPanel");
		try{
			// txtBottomAdd is null when the button panel is not currently built.
			if  (txtBottomAdd == null) {
				if (ServiceFolderPlayer.mediaPlayerFolder != null) {
					createMPlayerFolderControl();
				}else{
					if (layoutBottom != null) {
						layoutBottom.removeAllViews();
						try {
							layoutBottomAdd.removeAllViews();
							layoutBottomCheck.removeAllViews();
							layoutBottomMore.removeAllViews();
							txtBottomAdd = null;
						}catch(Throwable e1){
							e1.printStackTrace();
						}
						try {
							layoutBottomAdd = null;
							layoutBottomCheck = null;
							layoutBottomMore = null;
							txtBottomAdd = null;
						}catch(Throwable e1){
							e1.printStackTrace();
						}
					}
					try{
					layoutBottom.addView(layoutBottomReturn());
					}catch(Throwable e){
						e.printStackTrace();
					}
				}				
			}else{
				
				// With no files and a running folder player, the panel gives way to the player
				// control.
				if ((rowCurrentFiles == null || rowCurrentFiles.size() == 0) && ServiceFolderPlayer.mediaPlayerFolder != null){
					createMPlayerFolderControl();
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}							
	}	
	
	private RelativeLayout rLayoutTop(){
		RelativeLayout r = new RelativeLayout(this);					
		// A fresh id lets sibling views position themselves relative to this bar.
		r.setId(getNextId());
		if (Load.prefTheme == 0){
			r.setBackgroundColor(0xff282828);
		}else{
			r.setBackgroundColor(Load.prefColorFormForWhitePanel);
		}
		LinearLayout l = new LinearLayout(this);
		l.setMinimumHeight(1);		
		l.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);		
		if (Load.prefTheme == 0){
			l.setBackgroundColor(0xff4d4d4d);  //Первая линия на панели
		}else{
			l.setBackgroundColor(0xfffafafa);
		}	
		// A 1 px line at the top and a 2 px line at the bottom. -1 is the value of
		// RelativeLayout.TRUE.
		RelativeLayout.LayoutParams  lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1);
		lay.height = 1;
		lay.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		l.setLayoutParams(lay);	
		r.addView(l);
		l = new LinearLayout(this);
		l.setMinimumHeight(1);		
		l.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);		
		if (Load.prefTheme == 0){
			l.setBackgroundColor(0xff161616); //Вторая линия
		}else{
			l.setBackgroundColor(0xff969696);
		}
		lay = new RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, 2);
		lay.height = 2;
		lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		l.setLayoutParams(lay);	//два пикселя снизу	
		r.addView(l);		
		return r;
	}
	
    
    /**
     * openAds() открытие объявлений
     * Функция в случае загруженности объявлений открывает их
     * иначе возвращается значение что объявления не отображаются
     * @return boolean
     */
	private boolean openAds() {
		Load.setLog("PlayerDreams::OpenFldr","openAds");
		try{
			// Only a loaded interstitial is shown, and true is returned only then.
			if (interstitial != null){
				if (interstitial.isLoaded()){
					// Set before show() so testForAd and adCreateAdmobFullScreen stop loading more
					// ads.
					Load.isShowAds = true;
					interstitial.show();
					//Запустить счетчик на 60 минут чтобы убрать после рекламу
					if (Main.getInstance() != null)
							Main.getInstance().closeAdDiss60Min();
					else 
						Main.closeAdDiss60MinStatic(getApplicationContext());
					// The 60-minute counter runs on the live Main instance, or through the static
					// entry with the application context when there is none.
					return true;
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return false;
	}
    
	   /**
     * testForAd() Проверка на покупку приложения, время последнего показа рекламы
     * Функция предназначена для проверки рекламы, последний показ рекламы и купленная-ли версия приложения
     */
	private void testForAd(){
		Load.setLog("PlayerDreams::OpenFldr","testForAd");
		try{
			// Runs only when no ad has been shown yet and the purchase is not known.
			if (Load.isShowAds == false && Load.isPay == false) {		

				//ПРОВЕРКА НА ПОКУПКУ
				if (!getBitmapAd(OpenFolder.this)){
					long closeAdDiss = -1;		
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(OpenFolder.this);			    
					// closeAdDiss holds the time the ad was dismissed. While it is positive, an ad
					// is created only after Load.lCloseAdDissPromoClick has passed. For example,
					// stored 1000 and a window of 3600000 means ads resume once the clock passes
					// 3601000.
					if (sp.getLong("closeAdDiss", 0) > 0){
						// A clock at zero or below skips this block, so closeAdDiss stays -1 and
						// the ad is created below.
						if (System.currentTimeMillis() > 0){
							if ((sp.getLong("closeAdDiss", 0) + Load.lCloseAdDissPromoClick) < System.currentTimeMillis()) {
								adCreateAdmob();								
							}
							// Marks the stored time as handled so the check below does not create
							// a second ad inside the window.
							closeAdDiss = 1;
						}					    					
					}					
					// Reached when nothing was stored or the clock check failed, so the ad is
					// created at once.
					if (closeAdDiss == -1) {
						adCreateAdmob();
					}
				}else{
					// The purchase is remembered in memory, so later calls skip the check, and
					// prefAdOpen is reset to 0.
					Load.isPay = true;
					preferences.edit().putInt("prefAdOpen", 0).commit();
				}
			}
		}catch(Throwable e){
		}
	}
	
	private boolean getBitmapAd(Context applicationContext) throws Exception {
		Load.setLog("PlayerDreams::OpenFldr", "getBitmapAd");
		Bitmap bmp; 
		try{
			PackageManager pm = getPackageManager();
			// Only a content provider under this authority that is signed with the same key as
			// this package counts. A missing provider or a signature mismatch returns false before
			// any read.
			ProviderInfo providerInfo = pm.resolveContentProvider("com.cysavik.player.noads", 0);
			if (providerInfo == null
					|| pm.checkSignatures(getPackageName(), providerInfo.packageName) != PackageManager.SIGNATURE_MATCH) {
				return false;
			}
			bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("content://com.cysavik.player.noads/ico.png"));			
		}catch(OutOfMemoryError e){
			return true;
		}catch(Throwable e){
			return false;
		}		
		// The provider answered but gave no image, so it does not count.
		if (bmp != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Создание полноэкранной рекламы с Админобом
	 */
	private void adCreateAdmobFullScreen() {
		Load.setLog("PlayerDreams::OpenFldr", "adCreateAdmobFullScreen");
		try {
			// Once an ad has been shown, no new one is loaded.
			if (Load.isShowAds) return;
			// This flag is used once: it is cleared here and skips exactly one load.
			if (Load.isShowAdsOutIntent) {
				Load.isShowAdsOutIntent = false;
				return;
			}			
			
			interstitial = new InterstitialAd(OpenFolder.this);
			String keyYandex = "ca-app-pub-0000000000000000/0000000000";
			try{
				// The stored id is used only if it is longer than 5 characters. Otherwise the
				// built-in id is used. If the read throws, keyYandex keeps the built-in value.
				keyYandex = preferences.getString("prefKeyAdmobFull", null);
				if (keyYandex != null && keyYandex.length() > 5){
				} else {
					keyYandex = "ca-app-pub-0000000000000000/0000000000";
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
			interstitial.setAdUnitId(keyYandex);
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}		
	}
	   /**
     * adCreateAdmob() Создание объявлений
     * Функция открывает полноэкранную рекламу по случайным настройкам
     */
	public void adCreateAdmob() {
		Load.setLog("PlayerDreams::OpenFldr", "adCreateAdmob");
		try {
			int prefAppoloVideoPrOf100 = preferences.getInt("prefAppoloVideoPrOf100", 0);
			int prefAppoloPrOf100 = preferences.getInt("prefAppoloPrOf100", 99);
			int prefAdvmakerPrOf100 = preferences.getInt("prefAdvmakerPrOf100", 25);
			int prefAdmobPrOf100 = preferences.getInt("prefAdmobPrOf100", 0);
			int prefMyPrOf100 = preferences.getInt("prefMyPrOf100", 0);
			// A share of exactly 100 takes priority, checked in this order, before any random
			// draw.
			if (prefAppoloVideoPrOf100 == 100) {
				adCreateAdmobFullScreen();
			} else if (prefAppoloPrOf100 == 100){
				adCreateAdmobFullScreen();
			} else if (prefAdmobPrOf100 == 100){
				adCreateAdmobFullScreen();
			} else if (prefAdvmakerPrOf100 == 100){
				adCreateAdmobFullScreen();
			}else if (prefMyPrOf100 == 100){
				adCreateAdmobFullScreen();
			}else {
				Random rand = new Random();
				// random lies in 0..98, and each share is compared as an upper bound in this
				// order.
				int random = rand.nextInt(99);
				if (random < prefAdmobPrOf100){
					adCreateAdmobFullScreen();
				}else if (random < prefAdvmakerPrOf100){
					adCreateAdmobFullScreen();
				}else if (random < prefAppoloPrOf100){
					adCreateAdmobFullScreen();
				}else if (random < prefAppoloVideoPrOf100){
					adCreateAdmobFullScreen();
				}else {
					adCreateAdmobFullScreen();
				}
			}
		
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Закрытие объявлений с задержкой
	 * @param time
	 */
	private void runClosedAd(int time){
		Load.setLog("PlayerDreams::OpenFldr", "runClosedAd");
		// The Handler binds to the calling thread's looper, and the body runs after time
		// milliseconds.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try{
					// A failure here is swallowed so the ad layout below is still cleared.
					adDestroy();
				}catch(Exception e){					
				}
				try{
					if (layoutAds != null) layoutAds.removeAllViews();
					layoutAds.setVisibility(LinearLayout.INVISIBLE);
				}catch(Exception | Error e){					
				}
			}
		}, time);
	}
	
	private void adDestroy() throws Exception{
		Load.setLog("PlayerDreams::OpenFldr", "adDestroy");
		try{
			if (adView!= null) adView.destroy();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}   
	
	public void setLayoutActiveBody(int newActiveBody){
		Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBody");
		try{
			// preferences may not be set yet when this is called from outside, so it is loaded
			// here on demand.
			if (preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// commit() writes synchronously, so the new body is stored before the layout is
			// rebuilt.
			preferences.edit().putInt("prefFolderActiveBody", newActiveBody).commit();
			prefFolderActiveBody = newActiveBody;
			
			Load.CODE_FOLDER_ACTIVE_BODY = -1;
			try {
				setLayout();
			}catch (Exception e) {
				e.printStackTrace();
			}catch (Error e) {
				e.printStackTrace();
			}		
			// The content view is set even when setLayout threw.
			setContentView(mainLayout);
			
			if (imgAnim != null){
				imgAnim.setVisibility(LinearLayout.INVISIBLE);
				// It is removed before being added again so it has no parent when re-added. It
				// then sits on top of the rebuilt layout at full size.
				mainLayout.removeView(imgAnim);					
				mainLayout.addView(imgAnim, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				
				Animation a = AnimationUtils.loadAnimation(OpenFolder.this, R.anim.image_lv);
				a.setAnimationListener(new Animation.AnimationListener() {					
					@Override
					public void onAnimationStart(Animation animation) {
					}					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}					
					@Override
					public void onAnimationEnd(Animation animation) {
						try{
							(new Handler()).post(new Runnable() {
								@Override
								public void run() {
									try{
										if (imgAnim != null) mainLayout.removeView(imgAnim);
									}catch(Throwable e){
										e.printStackTrace();
									}
									try{
										imgAnim = null;
									}catch(Throwable e){
										e.printStackTrace();
									}
								}
							});
						}catch(Throwable e){
							e.printStackTrace();
						}
					}
				});		
				imgAnim.startAnimation(a);
			}

			
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			
		}

    }	

    /**
     * Needs mainLayout, scroolTop, layoutBottom and preferences set up first. If one is missing,
     * the outer catch swallows the error and the list is never added.
     */
    private void setLayoutActiveBodyFolder() {
        Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBodyFolder");
        try {
            ServiceFolderPlayer.rowFolder = null;

            scroolFolder = new HorizontalScrollView(this);
            scroolFolder.setId(getNextId());
            scroolFolder.setHorizontalScrollBarEnabled(false);
            scroolFolder.setHorizontalFadingEdgeEnabled(false);
            scroolFolder.setVerticalScrollBarEnabled(false);
            scroolFolder.setVerticalFadingEdgeEnabled(false);
            RelativeLayout.LayoutParams relativeParamsScroolFolder = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParamsScroolFolder.addRule(RelativeLayout.BELOW,
                    scroolTop.getId());
            relativeParamsScroolFolder.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Integer division: a 1920 px display height gives 19 px above and below the path
            // strip.
            relativeParamsScroolFolder.setMargins(0, Load.DISPLAY_MAIN_HEIGHT / 100, 0, Load.DISPLAY_MAIN_HEIGHT / 100);
            scroolFolder.setLayoutParams(relativeParamsScroolFolder);

            layoutFolderPuth = new LinearLayout(this);
            layoutFolderPuth.setId(getNextId());


            layoutFolderPuth.setOrientation(LinearLayout.HORIZONTAL);
            layoutFolderPuth.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearParamsFolderPuth = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            linearParamsFolderPuth.gravity = Gravity.CENTER;
            layoutFolderPuth.setLayoutParams(linearParamsFolderPuth);
            scroolFolder.addView(layoutFolderPuth);
            mainLayout.addView(scroolFolder);

            resetLV();
            lv = new ListView(this);

            RelativeLayout.LayoutParams relativeParamsListView = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lv.setCacheColorHint(0);
            relativeParamsListView.addRule(RelativeLayout.BELOW,
                    scroolFolder.getId());
            relativeParamsListView.addRule(RelativeLayout.ABOVE, layoutBottom.getId());

            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            try {
                // The string "null" is the "no saved path" marker, not a Java null.
                String prefOldPathFolder = preferences.getString("prefOldPathFolder", "null");
                // storage roots are not restored unless the mode is being changed
                if (!isChengeMode && !prefOldPathFolder.equals("null")) {
                    // Exact string matches only, so "/storage/" with a trailing slash is not
                    // reset.
                    if (prefOldPathFolder.equals("/") |
                            prefOldPathFolder.equals("/mnt") |
                            prefOldPathFolder.equals("/storage")) {
                        prefOldPathFolder = "null";
                    }
                }
                if (!prefOldPathFolder.equals("null")) {
                    try {
                        currentFile = new File(prefOldPathFolder);
                    } catch (Exception e) {
                    }
                    if (currentFile == null || !currentFile.exists()) {
                        currentFile = Environment.getExternalStorageDirectory();
                    }
                } else {
                    currentFile = Environment.getExternalStorageDirectory();
                }
                // Last resort when external storage is missing or unavailable.
                if (currentFile == null || !currentFile.exists()) {
                    currentFile = new File("/mnt");
                }
                try {
                    // Matches ".m3u" anywhere in the path, including a parent directory name, not
                    // only at the end.
                    if (currentFile.getAbsolutePath().toLowerCase().lastIndexOf(".m3u") != -1) {
                        parseM3UFile(currentFile);
                    } else if (currentFile.getAbsolutePath().toLowerCase().lastIndexOf(".cue") != -1) {
                        parseCUEFile(currentFile);
                    } else {
                        newCurrentFolder(currentFile);
                    }
                } catch (Exception e) {
                    // The fallback opens the saved path, or storage, as a plain folder, skipping
                    // the playlist branches.
                    prefOldPathFolder = preferences.getString("prefOldPathFolder", "null");
                    try {
                        if (!prefOldPathFolder.equals("null")) {
                            currentFile = new File(prefOldPathFolder);
                        } else {
                            currentFile = Environment.getExternalStorageDirectory();
                        }
                    } catch (Exception acdbf) {
                    }
                    if (currentFile == null || !currentFile.exists()) {
                        currentFile = new File("/mnt");
                    }
                    try {
                        newCurrentFolder(currentFile);
                    } catch (Exception asdg) {
                        asdg.printStackTrace();
                    }
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Added even when loading failed above, so the screen still gets an empty list.
            mainLayout.addView(lv, relativeParamsListView);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void newDialogFile(final int position, final File file) {
        Load.setLog("PlayerDreams::OpenFldr", "newDialogFile");
        try {
            // Read once for the check. The dismiss listener reads the static field again, which
            // may have changed by then.
            File parentFile = OpenFolder.parentFile;
            // Nothing is shown when parentFile is unset or has no parent of its own.
            if (parentFile != null && parentFile.getParentFile() != null) {
                // Cleared before showing, so a dismissal with no choice takes the default refresh
                // branch.
                CODE_RETURN_DIALOG_FILE = 0;
                DialogFile dialogFile = new DialogFile(OpenFolder.this, position, file, true);
                dialogFile.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            Load.setLog("PlayerDreams::OpenFldr", "newDialogFile:setOnDismissListener " + CODE_RETURN_DIALOG_FILE);
                            if (CODE_RETURN_DIALOG_FILE == 1) {
                                addFileToPlaylist(file);
                            } else if (CODE_RETURN_DIALOG_FILE == 2) {
                                boolDialogFolderUpdate = true;
                            } else if (CODE_RETURN_DIALOG_FILE == 3) {
                                if (OpenFolder.parentFile != null && OpenFolder.parentFile.exists()) {
                                    newCurrentFolder(OpenFolder.parentFile);
                                }
                                if (rowCurrentFiles != null) {
                                    rowCurrentFiles.clear();
                                }
                                setActualSizeButton();
                            } else if (CODE_RETURN_DIALOG_FILE == 4
                                    && DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH != null
                                    && DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH.length() > 0) {
                                openVideo(DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH);
                            } else if (CODE_RETURN_DIALOG_FILE == 5) {
                                //create tab
                                setNewTab(CODE_RETURN_DIALOG_FILE_TAB_POSITION, CODE_RETURN_DIALOG_FILE_TAB_FILE);
                            } else if (CODE_RETURN_DIALOG_FILE == 6) {
                                openTabs(CODE_RETURN_DIALOG_FILE_TAB_FILE);
                            } else {
                                // boolDialogFolderNotUpdate suppresses exactly one refresh and is
                                // then cleared.
                                if (OpenFolder.parentFile != null && OpenFolder.parentFile.exists() && !boolDialogFolderNotUpdate) {
                                    newCurrentFolder(OpenFolder.parentFile);
                                } else {
                                    boolDialogFolderNotUpdate = false;
                                }
                            }
                            // Reset after every dismissal so the next dialog cannot act on a stale
                            // code, tab position or tab file.
                            CODE_RETURN_DIALOG_FILE = 0;
                            CODE_RETURN_DIALOG_FILE_TAB_POSITION = 0;
                            CODE_RETURN_DIALOG_FILE_TAB_FILE = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialogFile.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addFileToPlaylist(File file) {
        Load.setLog("PlayerDreams::OpenFldr", "addFileToPlaylist");
        try {
            // Set before createAddPlayList so the field holds the chosen file while that call
            // runs.
            this.rowCurrentOneFiles = file;
            createAddPlayList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	public void newCurrentFolder(final File newFolder) throws Exception {
		Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolder");
		File currentFolder = newFolder;
		try {
			if (newFolder != null) {
				Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolder: " + newFolder.getAbsolutePath());
			}

			BOOL_FOLDER_PARENT_UP = null;
			boolDialogFolderUpdate = false;
			try {
				// interrupt() only requests a stop; the old listing thread may still post rows for
				// a short time.
				if (newCurrentFolderThread != null && newCurrentFolderThread.isAlive()) {
					newCurrentFolderThread.interrupt();
					newCurrentFolderThread = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				if (rowFolderBitmapAlternativeThread != null && rowFolderBitmapAlternativeThread.isAlive()) {
					rowFolderBitmapAlternativeThread.interrupt();
					rowFolderBitmapAlternativeThread = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			try {
				// "/sdcard", in any case, is swapped for "/mnt/sdcard" only if that folder exists.
				if (currentFolder.getAbsolutePath().equalsIgnoreCase("/sdcard")) {
					File newCurr = new File("/mnt/sdcard");
					if (newCurr.exists()) {
						currentFolder = newCurr;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// These checks run in order and later ones override earlier ones, so if all three are
			// set, START_OPEN_FILE's parent wins. Only START_OPEN_FOLDER is cleared here; the
			// other two stay set until the listing handler finds their row.
			try {
				if (OpenFolder.START_OPEN_FOLDER != null && OpenFolder.START_OPEN_FOLDER.exists()) {
					currentFolder = OpenFolder.START_OPEN_FOLDER;
					OpenFolder.START_OPEN_FOLDER = null;
				}

				if (OpenFolder.START_OPEN_FOLDER_SELECT_FILE != null && OpenFolder.START_OPEN_FOLDER_SELECT_FILE.exists()) {
					currentFolder = OpenFolder.START_OPEN_FOLDER_SELECT_FILE.getParentFile();
				}

				if (OpenFolder.START_OPEN_FILE != null && OpenFolder.START_OPEN_FILE.exists()) {
					currentFolder = OpenFolder.START_OPEN_FILE.getParentFile();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Map a path under the first prefix (dropping a leading "/0") onto the second prefix, if that folder exists
			try {
				if (prefOpenFolderReplace0Path1 != null && prefOpenFolderReplace0Path1.length() > 0 && prefOpenFolderReplace0Path2 != null
						&& prefOpenFolderReplace0Path2.length() > 0) {
					if (currentFolder.getAbsolutePath().toLowerCase().startsWith(prefOpenFolderReplace0Path1.toLowerCase())) {
						// Example: prefix1 "/storage/emulated" and path
						// "/storage/emulated/0/Music" give mm "/0/Music", then "/Music", so the
						// target is prefix2 + "/Music". The match ignores case, but the cut uses
						// prefix1's length.
						String mm = currentFolder.getAbsolutePath().substring(prefOpenFolderReplace0Path1.length(),
								currentFolder.getAbsolutePath().length());

						if (mm.startsWith("/0")) {
							mm = currentFolder.getAbsolutePath()
									.substring(prefOpenFolderReplace0Path1.length() + "/0".length(), currentFolder.getAbsolutePath().length());
						}

						File folderMetka = new File(prefOpenFolderReplace0Path2 + mm);
						if (folderMetka.exists()) {
							currentFolder = folderMetka;
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Build the breadcrumb bar from the root down to the current folder
			try {
				// The list runs from the current folder at index 0 up to the root at the last
				// index.
				ArrayList<File> layoutFolder = new ArrayList<File>();
				boolean flagExit = false;
				File curr = currentFolder;
				while (flagExit == false) {
					try {
						layoutFolder.add(curr);
						if (curr.getParentFile() != null) {
							curr = curr.getParentFile();
						} else {
							flagExit = true;
						}
					} catch (Exception ex) {
						flagExit = true;
					}
				}

				if (layoutFolder.size() > 0) {
					layoutFolderPuth.removeAllViews();
					// The walk goes backwards so the bar reads from the root on the left to the
					// current folder on the right.
					for (int i = (layoutFolder.size() - 1); i >= 0; i--) {
						try {
							final File currNewFolder = layoutFolder.get(i);
							// The root "/" has an empty name, so it gets no button.
							if (currNewFolder.getName().length() != 0) {
								TextView tv = new TextView(this);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
								tv.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Condensed.ttf"));
								tv.setSingleLine(true);
								tv.setGravity(Gravity.CENTER);
								tv.setText(currNewFolder.getName());
								tv.setTextColor(Load.prefFontColor);

								LinearLayout.LayoutParams param10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								param10.setMargins(0, 0, 0, 0);
								tv.setPadding(Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200,
										Load.DISPLAY_MAIN_HEIGHT / 200);
								param10.gravity = Gravity.CENTER;
								tv.setLayoutParams(param10);

								if (Load.prefTheme == 0) {
									tv.setBackgroundResource(R.drawable.border_for_button);
								} else {
									// Stroke width and corner radius scale with the larger display
									// side, clamped to at least 1 px. For example, 1920 gives a 1
									// px stroke and a 3 px radius.
									int line2px = Load.DISPLAY_MAIN_MAX / 1000;
									if (line2px == 0) {
										line2px = 1;
									}
									int sizeRoundRectsPix = Load.DISPLAY_MAIN_MAX / 500;
									if (sizeRoundRectsPix == 0) {
										sizeRoundRectsPix = 1;
									}
									int lineColor = Color.parseColor("#FF555555");
									int color_fon = Load.prefColorFormForWhitePanel;

									GradientDrawable gradiemtSendProtocol = new GradientDrawable();
									gradiemtSendProtocol.setColor(color_fon);
									gradiemtSendProtocol.setCornerRadius(sizeRoundRectsPix);
									gradiemtSendProtocol.setStroke(line2px, lineColor);

									tv.setBackgroundDrawable(gradiemtSendProtocol);
								}

								// Ancestors navigate on a tap. The current folder (i == 0) opens
								// the file dialog with -1 instead; a long press opens that dialog
								// for every entry.
								if (i > 0) {
									tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												newCurrentFolder(currNewFolder);
											} catch (Throwable e) {
												e.printStackTrace();
											}
										}
									});
								} else {
									tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												newDialogFile(-1, currNewFolder);
											} catch (Throwable e) {
												e.printStackTrace();
											}
										}
									});
								}

								tv.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {

										try {
											newDialogFile(-1, currNewFolder);
										} catch (Throwable e) {
											e.printStackTrace();
										}

										return true;
									}
								});

								layoutFolderPuth.addView(tv);

								// A ">" follows every entry except the current folder at the end
								// and the root, which has no button.
								if (i > 0 && i < (layoutFolder.size() - 1)) {
									TextView tvoNQ = new TextView(this);
									tvoNQ.setText(">");
									tvoNQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
									tvoNQ.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Condensed.ttf"));
									tvoNQ.setSingleLine(true);
									tvoNQ.setGravity(Gravity.CENTER);
									tvoNQ.setTextColor(Load.prefFontColor);

									LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									param0.setMargins(Load.DISPLAY_MAIN_HEIGHT / 100, 0, Load.DISPLAY_MAIN_HEIGHT / 100, 0);
									tvoNQ.setLayoutParams(param0);

									layoutFolderPuth.addView(tvoNQ);
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				// The 100 ms delay gives the new views a chance to be laid out before scrolling,
				// so the current folder ends up visible at the right end.
				scroolFolder.postDelayed(new Runnable() {
					@Override
					public void run() {
						scroolFolder.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
					}
				}, 100);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// This stays null, as reset at the top, when the folder is a root or the lookup fails.
			try {
				if (currentFolder.getParentFile() != null) {
					try {
						BOOL_FOLDER_PARENT_UP = currentFolder.getParentFile();
					} catch (Exception e) {
						BOOL_FOLDER_PARENT_UP = null;
					}
				} else {
					BOOL_FOLDER_PARENT_UP = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			// The single | evaluates all three null checks. If any piece is missing, the row list,
			// adapter and listeners are all rebuilt together, because the adapter is built on that
			// exact list; otherwise the list is cleared in place and the adapter is reused.
			if (ServiceFolderPlayer.rowFolder == null | adapterForFolder == null | lv == null) {
				ServiceFolderPlayer.rowFolder = null;

				adapterForFolder = null;
				ServiceFolderPlayer.rowFolder = new ArrayList<RowFolder>();
				adapterForFolder = new AdapterForFolder(OpenFolder.this, ServiceFolderPlayer.rowFolder);
				if (lv == null) {
					lv = new ListView(OpenFolder.this);
				}

				lv.setAdapter(adapterForFolder);

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
						setOnLVFolderClick(index);
					}
				});

				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						createContextMenuFolder(position);
						return true;
					}
				});

				lv.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view, int scrollState) {

						try {
							if (adapterForFolder != null) {
								adapterForFolder.setScrollState(scrollState);
							}

							// Scroll state 0 is idle; the list refreshes once scrolling stops.
							if (scrollState == 0) {
								if (adapterForFolder != null) {
									adapterForFolder.notifyDataSetChanged();
								}
							}

							// Fast scroll is on only after scrolling past the first 10 items of a
							// list with more than 100 rows.
							if (lv.getFirstVisiblePosition() > 10) {
								if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 100) {
									lv.setFastScrollEnabled(true);
								} else {
									lv.setFastScrollEnabled(false);
								}

							} else {
								lv.setFastScrollEnabled(false);
							}

							timeToStart = 0;
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					}
				});

				lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

			} else {
				ServiceFolderPlayer.rowFolder.clear();
			}

			try {
				if (adapterForFolder != null) {
					adapterForFolder.notifyDataSetChanged();
				}
			} catch (Exception ex) {
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			// Hands the resolved folder to the overload that lists it in the background.
			newCurrentFolder(this, currentFolder);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both handlers bind to the calling thread's Looper, so this must run on a thread that has
	 * one, normally the UI thread.
	 */
	public void newCurrentFolder(final Context context, final File newFolder) {
		Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolder:context");
		try {
			if (newFolder != null) {
				Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolder:context: " + newFolder.getAbsolutePath());
			}

			newCurrentFolderUpdateHandler = null;
			// Message what 1 carries one RowFolder in obj. Rows are appended one by one as the
			// background thread finds them, with a refresh after each.
			newCurrentFolderUpdateHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolderHandler");
					try {
						switch (msg.what) {
							case 1:
								if (msg.obj != null) {
									RowFolder rf = (RowFolder) msg.obj;
									if (ServiceFolderPlayer.rowFolder == null) {
										ServiceFolderPlayer.rowFolder = new ArrayList<RowFolder>();
									}

									if (ServiceFolderPlayer.rowFolder != null) {
										ServiceFolderPlayer.rowFolder.add(rf);
									}

									try {
										if (OpenFolder.getInstance() != null) {
											if (OpenFolder.getInstance().adapterForFolder != null) {
												OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
											}
										}
									} catch (Exception ex) {

									}

								}

								break;
						}
					} catch (Throwable e2) {
						e2.printStackTrace();
						return false;
					}

					return true;
				}
			});

			newCurrentFolderHandler = null;
			// Message what 1 marks the end of a listing. It refreshes, records parentFile, then
			// tries to select START_OPEN_FILE, then START_OPEN_FOLDER_SELECT_FILE, then restores
			// the back position.
			newCurrentFolderHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Load.setLog("PlayerDreams::OpenFldr", "newCurrentFolderHandler");
					try {
						switch (msg.what) {
							case 1:
								try {
									try {
										if (OpenFolder.getInstance() != null) {
											if (OpenFolder.getInstance().adapterForFolder != null) {
												OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
											}
										}
									} catch (Throwable e1) {
										e1.printStackTrace();
									}

									try {
										OpenFolder.parentFile = newFolder;
									} catch (Throwable e2) {
										e2.printStackTrace();
									}

									try {
										if (OpenFolder.START_OPEN_FILE != null && OpenFolder.START_OPEN_FILE.exists()) {
											if (ServiceFolderPlayer.rowFolder != null) {
												int xx = ServiceFolderPlayer.rowFolder.size();
												for (int i = 0; i < xx; i++) {
													if (ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath()
															.equalsIgnoreCase(OpenFolder.START_OPEN_FILE.getAbsolutePath())) {
														setOnLVFolderClick(i);
														OpenFolder.START_OPEN_FILE = null;
														// Returning here skips setting backAbsolutePath and
														// the image pass below, and makes the handler report
														// the message as unhandled.
														return false;
													}
												}
											}
										}
									} catch (Throwable e1) {
										e1.printStackTrace();
									}

									try {
										if (OpenFolder.START_OPEN_FOLDER_SELECT_FILE != null && OpenFolder.START_OPEN_FOLDER_SELECT_FILE.exists()) {
											if (ServiceFolderPlayer.rowFolder != null) {
												int xx = ServiceFolderPlayer.rowFolder.size();
												for (int i = 0; i < xx; i++) {
													if (OpenFolder.START_OPEN_FOLDER_SELECT_FILE.getAbsolutePath()
															.equalsIgnoreCase(ServiceFolderPlayer.rowFolder.get(i).absolutePath)) {
														if (OpenFolder.getInstance() != null) {
															// The selection needs the list view. Without it, the
															// pending selection request stays set for a later
															// listing.
															if (OpenFolder.getInstance().lv != null) {
																OpenFolder.getInstance().lv.setSelection(i);
																ServiceFolderPlayer.rowFolder.get(i).setIsBack(true);
																OpenFolder.START_OPEN_FOLDER_SELECT_FILE = null;
																return false;
															}
														}
													}
												}
											}
										}
									} catch (Throwable e1) {
										e1.printStackTrace();
									}

									if (ServiceFolderPlayer.rowFolder == null) {
										return true;
									}

									try {
										if (ServiceFolderPlayer.rowFolder != null) {
											if (backAbsolutePath != null && backAbsolutePath.length() > 0) {
												// backAbsolutePath holds the previously listed
												// folder. When it contains the new path, as when
												// going up from "/a/b/c" to "/a/b", the row of the
												// folder just left is marked and selected.
												if (backAbsolutePath.indexOf(newFolder.getAbsolutePath()) >= 0) {
													try {
														int xx = ServiceFolderPlayer.rowFolder.size();
														for (int i = 0; i < xx; i++) {
															try {
																if (backAbsolutePath.equalsIgnoreCase(ServiceFolderPlayer.rowFolder.get(i).absolutePath)) {
																	ServiceFolderPlayer.rowFolder.get(i).setIsBack(true);
																	if (OpenFolder.getInstance() != null) {
																		if (OpenFolder.getInstance().lv != null) {
																			OpenFolder.getInstance().lv.setSelection(i);
																		}
																	}
																	break;
																} else if (ServiceFolderPlayer.absolutePathForPlay
																		.equalsIgnoreCase(ServiceFolderPlayer.rowFolder.get(i).absolutePath)) {
																	if (OpenFolder.getInstance() != null) {
																		if (OpenFolder.getInstance().lv != null) {
																			OpenFolder.getInstance().lv.setSelection(i);
																		}
																	}
																}
															} catch (Throwable e2) {
																e2.printStackTrace();
															}
														}
													} catch (Throwable e2) {
														e2.printStackTrace();
													}
												}
											}
										}

									} catch (Throwable e2) {
										e2.printStackTrace();
									}

									try {
										backAbsolutePath = null;
										// Remembers this folder as the back path for the next
										// navigation.
										backAbsolutePath = new String(newFolder.getAbsolutePath());

										if (Load.prefGlobalShowImage) {
											rowFolderBitmapAlternative(context);
										}
									} catch (Throwable e2) {
										e2.printStackTrace();
									}
								} catch (Throwable e) {
									e.printStackTrace();
									return false;
								}

								break;
						}
					} catch (Throwable e2) {
						e2.printStackTrace();
						return false;
					}
					return true;
				}
			});

			try {
				if (newCurrentFolderThread != null && newCurrentFolderThread.isAlive()) {
					newCurrentFolderThread.interrupt();
					newCurrentFolderThread = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Each call replaces the listing thread; any previous one was interrupted just above.
			newCurrentFolderThread = new Thread(new newCurrentFolderThread(context, newFolder));
			newCurrentFolderThread.start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void setOnLVFolderClick(int position){
		Load.setLog("PlayerDreams::OpenFldr", "setOnLVFolderClick");
		try{
			if(ServiceFolderPlayer.rowFolder  != null && ServiceFolderPlayer.rowFolder.size() > 0){
				if(position < ServiceFolderPlayer.rowFolder.size()){	
					// Rows of type 0 or 1 are folders and are opened through lvClick. Type 6 is a
					// user radio stream. Every other row is a playlist, a cue sheet or a playable
					// file.
					if((ServiceFolderPlayer.rowFolder.get(position).getType() != 0) & (ServiceFolderPlayer.rowFolder.get(position).getType() != 1)){
						if(ServiceFolderPlayer.rowFolder.get(position).getType() == 6){
							
							addRadioUserHttp(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath(), ServiceFolderPlayer.rowFolder.get(position).getName());
							
						}else{
							
							// The test finds the text anywhere in the lower-cased path, not only
							// at its end. An .m3u8 path also contains ".m3u", so it takes this
							// branch as well.
							if(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath().toLowerCase().lastIndexOf(".m3u") != -1){
								
								parseM3U(position);
								
							}else if(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath().toLowerCase().lastIndexOf(".m3u8") != -1){
								
								parseM3U(position);
								
							}else if(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath().toLowerCase().lastIndexOf(".cue") != -1){
								
								parseCUE(position);
								
							}else{
								// Marks that playback was started from a plain file row before the
								// row's repeat counter is bumped and its saved position is passed
								// on.
								CODE_MP_FOLDER = 1;
								ServiceFolderPlayer.rowFolder.get(position).counterRepeter = ServiceFolderPlayer.rowFolder.get(position).counterRepeter + 1;
								testPlayPause(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath(), ServiceFolderPlayer.rowFolder.get(position).getCurrentTime());
							}
						}
					}else{					
						lvClick(position);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void lvClick(int position){
		
		Load.setLog("PlayerDreams::OpenFldr", "lvClick");
		
		if(position >= 0 & position < ServiceFolderPlayer.rowFolder.size()){
			
			RowFolder rowFolder = ServiceFolderPlayer.rowFolder.get(position);
			
			if((rowFolder.getType() == 1) | (rowFolder.getType() == 0)){
				try{
					if(Load.getReadSDCard()){
						
						newCurrentFolder(new File(rowFolder.getAbsolutePath()));
						
					}
				}catch(Exception e){
					// The "null" string is the marker for no saved folder. Without a saved folder
					// the view falls back to the external storage root.
					String prefOldPathFolder = preferences.getString("prefOldPathFolder", "null");
					
					if(!prefOldPathFolder.equals("null")){
						
						currentFile = (new File(prefOldPathFolder));
						
					}else{
						
						currentFile = (Environment.getExternalStorageDirectory());
						
					}
					try{
						newCurrentFolder(currentFile);
					}catch(Exception q){
						q.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		}
	}
	
	private void addRadioUserHttp(String puth, String name){
		Load.setLog("PlayerDreams::OpenFldr", "addRadioUserHttp");
		try{
			Radio.testNewUserRadio(OpenFolder.this, name, puth, true, false);

			// This can run before preferences has been assigned, so the default preferences are
			// fetched here when needed.
			if(preferences == null)
				preferences = PreferenceManager.getDefaultSharedPreferences(OpenFolder.this);
			
			preferences.edit().putString("prefOldRadioPath", puth).commit();
			Load.presetRadio = "user";
			
			if(Radio.getInstance() != null){
				Radio.getInstance().testPlayStop(OpenFolder.this);
			}
			
			startActivity(new Intent(OpenFolder.this, Radio.class));
		}catch(Exception r){
			r.printStackTrace();
		}catch(VerifyError v){
			;
		}
	}
	
	/**
	 * Entries whose file does not exist are dropped.
	 */
	public static ArrayList<String[]> getRowM3UParse(File fileM3U){
		return getRowM3UParse(fileM3U, true);
	}
	
	/**
	 * Reads the playlist line by line. Each line goes through Load.getCP1251ToUTF8 before parsing.
	 * Returns an empty list, never null, when the file cannot be read or holds no lines.
	 */
	public static ArrayList<String[]> getRowM3UParse(File fileM3U, boolean testItemExists){
		
		Load.setLog("PlayerDreams::OpenFldr", "getRowM3UParse");
		
		ArrayList<String[]> rowM3U = new ArrayList<>();
		
		try {

			InputStream is = new BufferedInputStream(new FileInputStream(fileM3U));
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			
			ArrayList<String> item = new ArrayList<>();
			
			String resultString = "";
			
			try {

				while ((resultString = reader.readLine()) != null) {

					item.add(new String(Load.getCP1251ToUTF8(resultString))); 

				}
				reader.close();
				is.close();

			} catch (Exception e) {

			}
			
			try{

				if(item.size() > 0){
					// Relative entries are resolved against the folder that holds the playlist.
					rowM3U = getRowM3UParse(item, fileM3U.getParentFile(), testItemExists);
				}
				
			}catch(Exception e){
				
			}
		}catch(Exception e){
			
		}
		return rowM3U;
	}
	
	/**
	 * Turns playlist lines into {path, display name} pairs. URL entries are added even when
	 * testItemExists is set.
	 */
	public static ArrayList<String[]> getRowM3UParse(ArrayList<String> arString, File patchForRelativePath, boolean testItemExists){

		Load.setLog("PlayerDreams::OpenFldr", "getRowM3UParse");

		String value = "";
		
		ArrayList<String[]> rowM3U = new ArrayList<>();
	
		if(arString != null){
			
			try{
				if(arString.size() > 0){
					
					try	{
						
						for(int i = 0;i < arString.size();i++){

							try{
								
								value = arString.get(i);
								
								/* ---------Разбор строки ---- начало */
								String nameMedia = "";
								String allValue = "";
								
								if(value.length() > 0)
									if(value.substring(0, 1).equals("#")){
										// The title follows the first comma. "#EXTINF:215,Artist -
										// Song" gives "215,Artist - Song" and then "Artist -
										// Song". If nothing follows the comma, the whole "215," is
										// kept as the name.
										if(value.indexOf("#EXTINF") != -1){
											
											allValue = value.replaceAll("#EXTINF:", "").replaceAll("#EXTINF", "");
											
											int k = allValue.indexOf(",", 0);
											
											if(k != -1){
												try{
													if(allValue.length() > ++k){
														nameMedia = new String(allValue.substring(k, allValue.length()));
													}else{
														nameMedia = allValue;
													}
												}catch(Exception e){
													
												}
											}else{
												nameMedia = allValue;
											}
											
										}
										
										// a comment line: the entry itself is on the following line, unless that one is a comment too
										if(i + 1 < arString.size()){
											value = arString.get(i+1);
										}
										if(value.length() > 0){
											if(value.substring(0, 1).equals("#"))
												continue;
										}
										// The entry line is consumed here so the for loop does not
										// read it again. A following comment line is instead
										// reached by the loop itself, and its #EXTINF replaces the
										// pending name.
										i++;
										value = arString.get(i);
									}
								
								if(value.length() > 0){
									
									if(value.indexOf("#EXTINF") == -1){
										
										String imgMedia = null;
										String imgMediaHTTP = null;
										
										// A Windows absolute path such as "C:\Music\a.mp3" becomes
										// "C:/Music/a.mp3" and then "/a.mp3". The slash is kept,
										// so the file is looked up directly inside the playlist
										// folder.
										int kef = value.indexOf(":\\");
										
										if((kef != -1) & (value.indexOf("http:") == -1)){
											
											value = value.replace("\\", "/");
											
											kef = value.lastIndexOf("/");
											
											if(kef == -1)
												kef = value.lastIndexOf("\\");
											
											if(kef != -1 & kef < value.length()){
												value = value.substring(kef, value.length());
											}
										}else{
											if(((value.indexOf("http:") != -1) | (value.indexOf("https:") != -1))){
												
												imgMediaHTTP = value.replace("\\", "/");
												// URLs are kept apart from file paths and are never
												// resolved against the playlist folder.
												value = null;	
												
											}else if ((value.indexOf("\\") != -1) | (value.indexOf("/") != -1)){
												value = value.replace("\\", "/");
											}
										}
										
										if(value != null)
											if(value.length() > 0){
												try{
													imgMedia = new File(patchForRelativePath.getAbsolutePath(), value).getAbsolutePath();
													
													// A file is tried first relative to the playlist
													// folder, then as written. It is dropped if neither
													// exists. An empty name defaults to the file name.
													if(testItemExists){
														if(new File(imgMedia).exists()){
															if(nameMedia.length() == 0)
																nameMedia = new File(imgMedia).getName();
															
															rowM3U.add(new String[]{imgMedia, nameMedia});
														}else{
															imgMedia = new File(value).getAbsolutePath();
															if(new File(imgMedia).exists()){
																if(nameMedia.length() == 0)
																	nameMedia = new File(imgMedia).getName();
																
																rowM3U.add(new String[]{imgMedia, nameMedia});
															}
														}
													}else{
														
														rowM3U.add(new String[]{imgMedia, nameMedia});
														
													}
													
												}catch(Exception e){
													
												}
											}
										
										if(imgMediaHTTP != null)
											if(imgMediaHTTP.length() > 0)
												rowM3U.add(new String[]{imgMediaHTTP, nameMedia.length() == 0?imgMediaHTTP:"HTTP " + nameMedia});
										
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
					}catch(Exception r){
						
					}
				}
			}catch(Exception t){
				
			}
		}
		
		return rowM3U;
	}
	
	private void parseM3U(int number){
		Load.setLog("PlayerDreams::OpenFldr", "parseM3U");
		try{
			parseM3UFile(new File(ServiceFolderPlayer.rowFolder.get(number).getAbsolutePath()));
		}catch(Exception e){
		
		}
	}
	
	private void parseM3UFile(File fileM3U){
		Load.setLog("PlayerDreams::OpenFldr", "parseM3UFile");
		
		if(fileM3U == null)
			return;
		
		try{

			if(!fileM3U.exists())
				return;
				
			ArrayList<String[]> rowM3U = getRowM3UParse(fileM3U);

			File patchForRelativePath = fileM3U.getParentFile();
				
			try{
				// The shared list is replaced, not reused. Row 0 is the type 0 "up" entry pointing
				// at the playlist's folder, so clicking it returns there through lvClick.
				ServiceFolderPlayer.rowFolder.clear();
			}catch(Exception q){
					
			}
				
			ServiceFolderPlayer.rowFolder = null;
			ServiceFolderPlayer.rowFolder = new ArrayList<>();
				
			ServiceFolderPlayer.rowFolder.add(new RowFolder(getString(R.string.openFolderUpM3U), fileM3U.getParentFile().getAbsolutePath(), 0, false, ""));
				
			if(rowM3U != null)
				if(rowM3U.size()>0){
						
					for(int i = 0;i < rowM3U.size();i++){
							
						try{
							
							// Only entries containing "http:" or "https:" keep their parsed title.
							// All others show the file name.
							if(rowM3U.get(i)[0].indexOf("http:") != -1 || rowM3U.get(i)[0].indexOf("https:") != -1){
								
								ServiceFolderPlayer.rowFolder.add(new RowFolder(rowM3U.get(i)[1], 
										rowM3U.get(i)[0], Main.getFileType(rowM3U.get(i)[0]), 
										false, Load.getCacheForAbsolutePuth(rowM3U.get(i)[0])));
							
							}else{
							
								File currentFile = new File(rowM3U.get(i)[0]);
									
								// Files already in rowCurrentFiles are added with the checked flag
								// set.
								if(isCurrentFileChecked(currentFile.getAbsolutePath())){
									
									ServiceFolderPlayer.rowFolder.add(new RowFolder(currentFile.getName(), 
											currentFile.getAbsolutePath(), Main.getFileType(currentFile.getName()), true, Load.getCacheForAbsolutePuth(currentFile.getAbsolutePath())));
									
								}else{
									
									ServiceFolderPlayer.rowFolder.add(new RowFolder(currentFile.getName(), 
											currentFile.getAbsolutePath(), Main.getFileType(currentFile.getName()), false, Load.getCacheForAbsolutePuth(currentFile.getAbsolutePath())));
								}
								
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
						
			try{
				if(ServiceFolderPlayer.rowFolder != null){

					// A new adapter is needed because rowFolder now refers to a new list, and the
					// old adapter still holds the previous one.
					adapterForFolder = null;
					adapterForFolder = new AdapterForFolder(this, ServiceFolderPlayer.rowFolder);

					if(lv == null)
						lv = new ListView(this);
					
					lv.setAdapter(adapterForFolder);;
					
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							setOnLVFolderClick(position);
						}
					});

					lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
						{	
							createContextMenuFolder(position);
							return true;
						}
					});

					lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

					if(txtFolderPuth != null)
						txtFolderPuth.setText(fileM3U.getName());

					// The empty listener replaces any earlier handler, so tapping the path bar
					// does nothing while a playlist is shown.
					layoutFolderPuth.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					// Remembers the folder the playlist came from.
					BOOL_FOLDER_PARENT_UP = fileM3U.getParentFile();

				}else{
					newCurrentFolder(patchForRelativePath);
				}
			}catch(Exception e){
				newCurrentFolder(patchForRelativePath);
			}
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		try{

			if(adapterForFolder != null)
				adapterForFolder.notifyDataSetChanged();

		}catch(Exception e){

		}
		
	}
	
	/**
	 * Returns {audio file path, track title, start in ms} for each track. All tracks use the file
	 * named on the first FILE line with a non-empty quoted name.
	 */
	private ArrayList<String[]> getRowCUEParse(File fileCUE){
		
		Load.setLog("PlayerDreams::OpenFldr", "getRowCUEParse");
		
		ArrayList<String[]> rowCUE = new ArrayList<>();
		
		File patchForRelativePath = fileCUE.getParentFile();
		
		try {

			InputStream is = new BufferedInputStream(new FileInputStream(fileCUE));
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			
			ArrayList<String> item = new ArrayList<>();
			
			String resultString = "";
			
			try {

				while ((resultString = reader.readLine()) != null) {

					item.add(new String(Load.getCP1251ToUTF8(resultString))); 

				}
				reader.close();
				is.close();

			} catch (Exception e) {

			}
			
			try{

				if(item.size() > 0){
					
					String nameFile = "";
						
					String resParse = "";
					
					int i = 0;
					
					for(;i<item.size();i++){
						
						resParse = item.get(i);
						
						try	{
							
							if(resParse.indexOf("FILE") >= 0)
								if(resParse.indexOf("\"") < resParse.lastIndexOf("\"")){
									
									nameFile = resParse.substring(resParse.indexOf("\"") + 1, resParse.lastIndexOf("\""));
									
									if(!(nameFile.length() > 0)){
										continue;
									}
									
									break;
									
								}
						}catch(Throwable e){
							e.printStackTrace();
						}	
					}

					// tracks are read from the FILE line on, or from the top when there is none
					if(i >= item.size())
						i = 0;

					for(;i < item.size();i++){
						
						resParse = item.get(i);
						
						String[] arCUE = new String[]{"", ""};
						
						try	{
							
							// Starting at the FILE line keeps a disc TITLE written before it from
							// being read as a track.
							if(resParse.indexOf("TITLE") >= 0)
								if(resParse.indexOf("\"") < resParse.lastIndexOf("\"")){
									
									arCUE[0] = resParse.substring(resParse.indexOf("\"") + 1, resParse.lastIndexOf("\""));
									
									aFO:
									for(++i;i < item.size();i++){
										
										resParse = item.get(i);
										
										// "INDEX 01 03:25:40" gives minutes "03" and seconds "25",
										// so (3*60+25)*1000 = 205000 ms. Frames are ignored, and a
										// start of 0 is stored as 1.
										if(resParse.indexOf("INDEX 01") >= 0 && resParse.indexOf(":") - 2 >= 0 && resParse.indexOf(":") + 3 <= resParse.length()){
											try	{
												arCUE[1] = String.valueOf((Integer.valueOf(resParse.substring(resParse.indexOf(":") - 2, resParse.indexOf(":"))) * 60 + 
																	Integer.valueOf(resParse.substring(resParse.indexOf(":") + 1,resParse.indexOf(":") + 3)) ) * 1000);
												
												if(arCUE[1].equals("0"))
													arCUE[1] = "1";
												
												rowCUE.add(new String[]{patchForRelativePath.getAbsolutePath() + "/" + nameFile, arCUE[0], arCUE[1]});
												
												break aFO;
												
											}	catch(Throwable e){
												
												e.printStackTrace();
												
											}
										}else if(resParse.indexOf("TITLE") >= 0){
											// A new TITLE before any INDEX 01 drops the pending
											// track. Stepping back lets the outer loop's i++ land
											// on that TITLE again.
											i--;
											break aFO;
										}
									}
								}
						
						}	catch(Throwable e){
							
							e.printStackTrace();
						}
					}
				}

			}catch(Exception e){
				
			}
		}catch(Exception e){
			
		}
		return rowCUE;
	}
	
	private void parseCUE(int number){
		Load.setLog("PlayerDreams::OpenFldr", "parseCUE");
		try{
			parseCUEFile(new File(ServiceFolderPlayer.rowFolder.get(number).getAbsolutePath()));
		}catch(Exception e){
		
		}	
	}
	
	private void parseCUEFile(File fileCUE){
		
		Load.setLog("PlayerDreams::OpenFldr", "parseCUEFile");
		
		if(fileCUE == null)
			return;
		
		try{

			if(!fileCUE.exists())
				return;
			
			ArrayList<String[]> rowCUE = getRowCUEParse(fileCUE);
		
			File patchForRelativePath = fileCUE.getParentFile();
				
			try{
				ServiceFolderPlayer.rowFolder.clear();
			}catch(Exception q){
					
			}

			ServiceFolderPlayer.rowFolder = null;
			ServiceFolderPlayer.rowFolder = new ArrayList<>();

			ServiceFolderPlayer.rowFolder.add(new RowFolder(getString(R.string.openFolderUpCUE), fileCUE.getParentFile().getAbsolutePath(), 0, false, ""));

			if(rowCUE != null)
				if(rowCUE.size()>0){

					for(int i = 0;i < rowCUE.size();i++){

						try{

							File currentFile = new File(rowCUE.get(i)[0]);

							if(isCurrentFileChecked(currentFile.getAbsolutePath())){

								// The start time is parsed back from the string written by
								// getRowCUEParse. A row that fails to parse is skipped.
								ServiceFolderPlayer.rowFolder.add(new RowFolder(rowCUE.get(i)[1], currentFile.getAbsolutePath(), 
										Main.getFileType(currentFile.getName()), true,
										Load.getCacheForAbsolutePuth(currentFile.getAbsolutePath()), Integer.valueOf(rowCUE.get(i)[2]), true));

							}else{

								ServiceFolderPlayer.rowFolder.add(new RowFolder(rowCUE.get(i)[1], currentFile.getAbsolutePath(),
										Main.getFileType(currentFile.getName()), false, 
										Load.getCacheForAbsolutePuth(currentFile.getAbsolutePath()), Integer.valueOf(rowCUE.get(i)[2]), true));

							}
						}catch(Exception e){
							
						}
					}
				}

			try{
				if(ServiceFolderPlayer.rowFolder != null){

					adapterForFolder = null;
					adapterForFolder = new AdapterForFolder(this, ServiceFolderPlayer.rowFolder);

					if(lv == null)
						lv = new ListView(this);

					lv.setAdapter(adapterForFolder);;

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							setOnLVFolderClick(position);
						}
					});

					lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
						{	
							createContextMenuFolder(position);
							return true;
						}
					});

					lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

					if(txtFolderPuth != null)
						txtFolderPuth.setText(fileCUE.getName());

					layoutFolderPuth.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					BOOL_FOLDER_PARENT_UP = fileCUE.getParentFile();

				}else{
					newCurrentFolder(patchForRelativePath);
				}
			}catch(Exception e){
				newCurrentFolder(patchForRelativePath);
			}

			try{
				if(adapterForFolder != null)
					adapterForFolder.notifyDataSetChanged();
			}catch(Exception e){
				
			}
		
		}catch(Throwable e){
			
		}
	}
	
	/**
	 * Compares paths without regard to case. Returns false when rowCurrentFiles is null, empty or
	 * unreadable.
	 */
	public boolean isCurrentFileChecked(String patchToFile){
		
		Load.setLog("PlayerDreams::OpenFldr", "isCurrentFileChecked");
		try{
			if(rowCurrentFiles != null)
				if(rowCurrentFiles.size()>0){
					for(int i = 0;i < rowCurrentFiles.size();i++){
						if(rowCurrentFiles.get(i).getAbsolutePath().equalsIgnoreCase(patchToFile))
							return true;
					}
				}
		}catch(Exception t){
			
		}
		return false;
	}

    //анализ путей папок
    private boolean isCurrentFoldersChecked(String newFolder) {
        Load.setLog("PlayerDreams::OpenFldr", "isCurrentFoldersChecked");
        boolean checkPath = false;
        // A null or empty list means no folder is selected, so the result is false.
        if (rowCurrentFolders != null && rowCurrentFolders.size() > 0) {
            for (int q = 0; q < rowCurrentFolders.size(); q++) {
                if (rowCurrentFolders.get(q).equalsIgnoreCase(newFolder)) {
                    checkPath = true;
                    break;
                }
            }
        }
        return checkPath;
    }

    /**
     * Null or empty paths return false. Anything else is lowered first, so the extension match
     * ignores case.
     */
    public static boolean isMusic(String path) {
        Load.setLogAll("PlayerDreams::OpenFldr", "isMusic");
        String lowerCasePath = path;
        if (lowerCasePath != null && lowerCasePath.length() > 0) {
            lowerCasePath = lowerCasePath.toLowerCase();
            return OpenFolder.isMusicToLowerCase(lowerCasePath);
        }
        return false;
    }

    //проверка расширения по пути в нижнем регистре
    public static boolean isMusicToLowerCase(String lowerCasePath) {
        Load.setLogAll("PlayerDreams::OpenFldr", "isMusicToLowerCase");
        // A path shorter than four characters cannot end in any listed extension. This guard also
        // keeps length - 4 at zero or above, so a lastIndexOf miss (-1) can never pass the >=
        // test.
        if (lowerCasePath.length() < 4) return false;
        // Each test passes only when the extension ends the path. Example: "a.mp3" has length 5
        // and ".mp3" at index 1, and 1 >= 1 is true. For "x.mp3.txt" the index is 1 against a
        // threshold of 5, so it is false.
        if (lowerCasePath.lastIndexOf(".mp3") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".ogg") >= lowerCasePath.length() - 4) return true; //audio
        // "a.3gpp" does not match here, because ".3gp" sits at index 1 against a threshold of 2.
        // The five-character test below catches it.
        if (lowerCasePath.lastIndexOf(".3gp") >= lowerCasePath.length() - 4) return true;
        // The length > 4 guard keeps length - 5 at zero or above. Without it a miss (-1 >= -1)
        // would accept any four-character path.
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".3gpp") >= lowerCasePath.length() - 5)
            return true;
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".webm") >= lowerCasePath.length() - 5)
            return true;
        if (lowerCasePath.lastIndexOf(".mp4") >= lowerCasePath.length() - 4) return true;
        if (lowerCasePath.lastIndexOf(".amr") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".m4a") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".m4v") >= lowerCasePath.length() - 4) return true;
        if (lowerCasePath.lastIndexOf(".wav") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".mid") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".xmf") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".opus") >= lowerCasePath.length() - 5)
            return true; //audio
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".mxmf") >= lowerCasePath.length() - 5)
            return true; //audio
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".flac") >= lowerCasePath.length() - 5)
            return true; //audio
        // Six-character extension, so length > 5 is needed to keep length - 6 non-negative for the
        // same reason.
        if (lowerCasePath.length() > 5 && lowerCasePath.lastIndexOf(".rtttl") >= lowerCasePath.length() - 6)
            return true; //audio
        if (lowerCasePath.lastIndexOf(".rtx") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".ota") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".imy") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".aac") >= lowerCasePath.length() - 4) return true;
        if (lowerCasePath.lastIndexOf(".ape") >= lowerCasePath.length() - 4) return true; //audio
        if (lowerCasePath.lastIndexOf(".wma") >= lowerCasePath.length() - 4) return true;
        if (lowerCasePath.lastIndexOf(".mkv") >= lowerCasePath.length() - 4) return true; //audio,video
        if (lowerCasePath.length() > 4 && lowerCasePath.lastIndexOf(".mpga") >= lowerCasePath.length() - 5)
            return true; //audio
        if (lowerCasePath.lastIndexOf(".avi") >= lowerCasePath.length() - 4) return true; //audio,video
        if (lowerCasePath.lastIndexOf(".flv") >= lowerCasePath.length() - 4) return true; //audio,video
        if (lowerCasePath.lastIndexOf(".m4b") >= lowerCasePath.length() - 4) return true; //audio
        return false;
    }

    //добавить/удалить файлы у них в списке
    public void setChecked(int position) { //выделить папку
        Load.setLog("PlayerDreams::OpenFldr", "setChecked");
        try {
            // Positions outside rowFolder are ignored. Each call flips the row's checked state and
            // adds or removes its content to match.
            if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
                if (ServiceFolderPlayer.rowFolder.get(position).getChecked()) {
                    ServiceFolderPlayer.rowFolder.get(position).setChecked(false);
                    // Type 0 is the "back" row: only its flag flips, and nothing is added or
                    // removed.
                    if (ServiceFolderPlayer.rowFolder.get(position).getType() == 0) //назад
                    {
                    } else if (ServiceFolderPlayer.rowFolder.get(position).getType() == 1) //директория
                    {
                        removeFolders(position);
                    } else //файл
                    {
                        removeFiles(position);
                    }
                } else {
                    ServiceFolderPlayer.rowFolder.get(position).setChecked(true);
                    if (ServiceFolderPlayer.rowFolder.get(position).getType() == 0) //назад
                    {
                    } else if (ServiceFolderPlayer.rowFolder.get(position).getType() == 1) //директория
                    {
                        addFolders(position);
                    } else //файл
                    {
                        addFiles(position);
                    }
                }
                // The button label and list are refreshed after every toggle so the count shown
                // matches rowCurrentFiles.
                setActualSizeButton();
                if (adapterForFolder != null) {
                    adapterForFolder.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFiles(int position) { //добавить файл в лист выбранных файлов для добавления
        Load.setLog("PlayerDreams::OpenFldr", "addFiles");
        if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
            addFilesOne(ServiceFolderPlayer.rowFolder.get(position).getName(),
                    ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
        }
    }

    public void addFilesOne(String nameFile, String pathFile) { //добавляю отдельные файлы из папок
        Load.setLog("PlayerDreams::OpenFldr", "addFilesOne");
        boolean alreadyOn = false;
        // The list is created lazily here. Other methods, such as removeFileOne, read it without
        // creating it.
        if (rowCurrentFiles == null) {
            rowCurrentFiles = new ArrayList<RowFiles>();
        }
        if (rowCurrentFiles != null && rowCurrentFiles.size() > 0) {
            for (int q = 0; q < rowCurrentFiles.size(); q++) {
                // Duplicates are detected by path, ignoring case, so the same file is never listed
                // twice.
                if (rowCurrentFiles.get(q).getAbsolutePath().equalsIgnoreCase(pathFile)) {
                    alreadyOn = true;
                    break;
                }
            }
        }
        if (alreadyOn == false) { //нет этого файла
            // Files that are not recognised media are silently skipped.
            if (OpenFolder.isMusic(pathFile)) {
                if (rowCurrentFiles != null) {
                    rowCurrentFiles.add(new RowFiles(nameFile, pathFile));
                }
            }
        }
        // The status panel is updated even when nothing was added.
        setNewStatusBottomPanel();
    }

    public void addFolders(int position) { //добавить папку в лист папок для сканирования
        Load.setLog("PlayerDreams::OpenFldr", "addFolders");
        try {
            // With no SD card read access the folder is neither scanned nor marked checked.
            if (Load.getReadSDCard() == false) return;
            if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
                File addFolder = new File(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
                if (addFolder.exists()) {
                    if (addFolder.isDirectory()) {
                        try {
                            addFoldersOneDirAsyncTask addFolderClass = new addFoldersOneDirAsyncTask(OpenFolder.this, addFolder);
                            // The scan runs on the shared thread pool, so the folder's files
                            // arrive after this method returns.
                            addFolderClass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                        } catch (OutOfMemoryError e) {
                            Load.toatsOutOfMemory(OpenFolder.this);
                        }
                        // The row is marked checked before the scan completes, and also after an
                        // OutOfMemoryError toast.
                        ServiceFolderPlayer.rowFolder.get(position).setChecked(true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void removeFiles(int position) { //удаление файла из выбранных
        Load.setLog("PlayerDreams::OpenFldr", "removeFiles");
        if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
            removeFileOne(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
        }
    }

    public void removeFileOne(String pathFile) {//удаление 1 файла из выбранных
        Load.setLog("PlayerDreams::OpenFldr", "removeFileOne");
        // rowCurrentFiles must already exist when this runs.
        if (rowCurrentFiles.size() > 0) {
            try {
                for (int q = 0; q < rowCurrentFiles.size(); q++) {
                    if (rowCurrentFiles.get(q).getAbsolutePath().equalsIgnoreCase(pathFile)) {
                        // Only the first case-insensitive match is removed, and the loop stops
                        // right away, so the index shift does not matter.
                        rowCurrentFiles.remove(q);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setNewStatusBottomPanel();
    }

    private void removeFolders(int position) { //удаление папки из выбранных для сканирования
        Load.setLog("PlayerDreams::OpenFldr", "removeFolders");
        if (position >= 0 && position < ServiceFolderPlayer.rowFolder.size()) {
            // Removal starts only when some folders are selected. It runs asynchronously by the
            // row's path.
            if (rowCurrentFolders.size() > 0) {
                removeFoldersAsynk rfa = null;
                rfa = new removeFoldersAsynk(OpenFolder.this, ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath());
                rfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        }
    }

    /**
     * Same removal as removeFolders, but by path with no position check.
     */
    public void removeFoldersAsynkRemote(String absolutePath) {
        Load.setLog("PlayerDreams::OpenFldr", "removeFoldersAsynkRemote");
        try {
            removeFoldersAsynk rfa = null;
            rfa = new removeFoldersAsynk(OpenFolder.this, absolutePath);
            rfa.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setActualSizeButton() {
        Load.setLog("PlayerDreams::OpenFldr", "setActualSizeButton");
        try {
            // The count is appended only for a non-empty list. Example: three files give "<label>
            // (3)".
            if (rowCurrentFiles == null)
                txtBottomAdd.setText(getResources().getString(R.string.openFolderButtonAdd));
            else if (rowCurrentFiles.size() > 0)
                txtBottomAdd.setText(getResources().getString(R.string.openFolderButtonAdd) + " (" + String.valueOf(rowCurrentFiles.size()) + ")");
            else
                txtBottomAdd.setText(getResources().getString(R.string.openFolderButtonAdd));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createContextMenuFolder(int position) { //контекстное меню в списке папок
        Load.setLog("PlayerDreams::OpenFldr", "createContextMenuFolder");

        if (ServiceFolderPlayer.rowFolder == null || ServiceFolderPlayer.rowFolder.size() <= 0) return;
        // A negative position is not checked here.
        if (position >= ServiceFolderPlayer.rowFolder.size()) return;

        // Back rows get no context menu. Rows with an empty path are skipped.
        if (ServiceFolderPlayer.rowFolder.get(position).getType() == 0) //назад
        {
        } else if (ServiceFolderPlayer.rowFolder.get(position).getType() == 1) //директория
        {
            if (!ServiceFolderPlayer.rowFolder.get(position).absolutePath.equals(""))
                newDialogFile(position, new File(ServiceFolderPlayer.rowFolder.get(position).absolutePath));
        } else //файл
        {
            if (!ServiceFolderPlayer.rowFolder.get(position).absolutePath.equals(""))
                newDialogFile(position, new File(ServiceFolderPlayer.rowFolder.get(position).absolutePath));
        }
    }

    boolean isFavoriteFolder(int position) {
        Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
        try {
            // An out-of-range position reports not favorite.
            if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0 && ServiceFolderPlayer.rowFolder.size() > position) {
                return isFavorite(ServiceFolderPlayer.rowFolder.get(position).absolutePath);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    //если есть - удаляем
    //если нет - добавляем
    private void setFavoriteFolder(int position) {
        Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
        try {
            if (ServiceFolderPlayer.rowFolder == null || ServiceFolderPlayer.rowFolder.size() <= 0) return;
            if (ServiceFolderPlayer.rowFolder.size() <= position) return;

            // This toggles the folder: add it to the favorites playlist when absent, otherwise
            // delete it.
            if (!isFavorite(ServiceFolderPlayer.rowFolder.get(position).absolutePath)) //добавляем
            {
                DBEditPlaylist dbHelper = new DBEditPlaylist(OpenFolder.this);
                try {
                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                    try {
                        ContentValues cv = new ContentValues();
                        // The playlist is keyed by the localized favorites string, so lookup and
                        // delete must use the same resource.
                        cv.put("playlist", getString(R.string.dialogEditPlaylistFavorite));
                        cv.put("name", ServiceFolderPlayer.rowFolder.get(position).name);
                        cv.put("path", ServiceFolderPlayer.rowFolder.get(position).absolutePath);
                        cv.put("type", Integer.valueOf(Main.getFileType(ServiceFolderPlayer.rowFolder.get(position).name)));
                        // Time is stored as an empty string for folder favorites.
                        cv.put("time", "");
                        cv.put("cache", ServiceFolderPlayer.rowFolder.get(position).cache);
                        database.insert("editplaylist", null, cv);
                        try {
                            if (adapterForFolder != null) {
                                adapterForFolder.notifyDataSetChanged();
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                    }
                    // The database is closed before its helper, on both branches.
                    if (database != null) {
                        database.close();
                    }
                } catch (Exception e) {
                }
                dbHelper.close();
            } else { //удаляем
                DBEditPlaylist dbHelper = new DBEditPlaylist(OpenFolder.this);
                try {
                    SQLiteDatabase database = dbHelper.getReadableDatabase();
                    try {
                        // Deletes every row that matches both the playlist name and the path.
                        database.delete("editplaylist", "playlist=? AND path=?", new String[]{
                                getString(R.string.dialogEditPlaylistFavorite),
                                ServiceFolderPlayer.rowFolder.get(position).absolutePath});
                        try {
                            if (adapterForFolder != null) {
                                adapterForFolder.notifyDataSetChanged();
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }

                    if (database != null) {
                        database.close();
                    }

                } catch (Exception e) {
                }
                dbHelper.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setSelectFolderOnOff(int position) {
        try {
            // Only one row is expanded (isMore) at a time. Selecting a different row collapses the
            // previously expanded one first.
            if (nowSelectFolderPosition >= 0 && position != nowSelectFolderPosition
                    && ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0 && ServiceFolderPlayer.rowFolder.size() > nowSelectFolderPosition) {
                ServiceFolderPlayer.rowFolder.get(nowSelectFolderPosition).isMore = false;
                nowSelectFolderPosition = -1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (position >= 0) {
                if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0 && ServiceFolderPlayer.rowFolder.size() > position) {
                    // Picking the expanded row again collapses it and resets the tracked position
                    // to -1.
                    if (ServiceFolderPlayer.rowFolder.get(position).isMore) {
                        ServiceFolderPlayer.rowFolder.get(position).isMore = false;
                        nowSelectFolderPosition = -1;
                    } else {
                        ServiceFolderPlayer.rowFolder.get(position).isMore = true;
                        nowSelectFolderPosition = position;
                    }
                } else return;
                if (adapterForFolder != null) {
                    adapterForFolder.notifyDataSetChanged();
                }
            } else {
                // A negative position collapses every row.
                if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
                    try {
                        int s = ServiceFolderPlayer.rowFolder.size();
                        for (int q = 0; q < s; q++) {
                            ServiceFolderPlayer.rowFolder.get(q).isMore = false;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (adapterForFolder != null) {
                        adapterForFolder.notifyDataSetChanged();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void fileFolderSelectAllOfDialog() {
        Load.setLog("PlayerDreams::OpenFldr", "fileFolderSelectAllOfDialog");
        try {
            if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0) {
                // rowFolder.size() is re-read on every pass.
                for (int q = 0; q < ServiceFolderPlayer.rowFolder.size(); q++) {
                    if (q < ServiceFolderPlayer.rowFolder.size()) {
                    } else {
                        break;
                    }
                    if (ServiceFolderPlayer.rowFolder.get(q).getType() == 0) //назад
                    {
                    } else if (ServiceFolderPlayer.rowFolder.get(q).getType() == 1) //директория
                    {
                        // Rows are forced to checked, not toggled. Each directory starts its own
                        // asynchronous scan through addFolders.
                        ServiceFolderPlayer.rowFolder.get(q).setChecked(true);
                        addFolders(q);
                    } else //файл
                    {
                        ServiceFolderPlayer.rowFolder.get(q).setChecked(true);
                        addFiles(q);
                    }
                }
                setActualSizeButton();
                if (adapterForFolder != null) {
                    adapterForFolder.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    public void rowFolderBitmapAlternative(final Context context) {
        Load.setLog("PlayerDreams::OpenFldr", "rowFolderBitmapAlternative");
        try {
            // The handler is created once and reused. Handler(Callback) binds to the calling
            // thread's Looper, so the first call must come from a thread that has one.
            if (rowFolderBitmapAlternativeHandler == null) {
                rowFolderBitmapAlternativeHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg1) {
                        Load.setLog("PlayerDreams::OpenFldr", "rowFolderBitmapAlternativeHandler");
                        try {
                            // обновляем список
                            if (msg1.what == 1) {
                                try {
                                    if (OpenFolder.getInstance() != null && OpenFolder.getInstance().adapterForFolder != null) {
                                        OpenFolder.getInstance().adapterForFolder.notifyDataSetChanged();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                });
            }

            try {
                // The previous loader thread is interrupted and dropped before a new one starts.
                // Interrupt only requests a stop, so the old thread may still finish its current
                // work.
                if (rowFolderBitmapAlternativeThread != null && rowFolderBitmapAlternativeThread.isAlive()) {
                    rowFolderBitmapAlternativeThread.interrupt();
                    rowFolderBitmapAlternativeThread = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            rowFolderBitmapAlternativeThread = new Thread(new rowFolderBitmapAlternativeThread(context));
            rowFolderBitmapAlternativeThread.start();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void nullFolderThread() {
        try {
            try {
                // Pending callbacks are removed before both fields are nulled. Once they are null,
                // those posts can no longer be cancelled.
                if (adapterForFolder != null && adapterForFolder.hUpdateAdapterFolder != null)
                    adapterForFolder.hUpdateAdapterFolder.removeCallbacks(adapterForFolder.rUpdateAdapterFolder);
            } catch (Exception e) {
            }

            if (adapterForFolder != null) {
                adapterForFolder.hUpdateAdapterFolder = null;
                adapterForFolder.rUpdateAdapterFolder = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void fileDeleteQueryForFile(int position) {
        Load.setLog("PlayerDreams::OpenFldr", "fileDeleteQueryForFile");
        try {
            // An out-of-range position does nothing. Otherwise the File overload receives the
            // row's path.
            if (ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0
                    && ServiceFolderPlayer.rowFolder.size() > position) {
                fileDeleteQueryForFile(position, new File(ServiceFolderPlayer.rowFolder.get(position).absolutePath));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	// folder
	private void fileDeleteQueryForFile(final int position, final File file) {
		// Nothing is shown for a null or missing file.
		if (file != null && file.exists()) {
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dlg, int sumthin) {
					try {
						fileForDeleteOne(position, file);// удаление
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			};

			DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.contextMenuDeleteTitle));
			builder.setMessage(getString(R.string.contextMenuDeleteDialog1) + " " + file.getName() + "?").setPositiveButton(android.R.string.yes,
					okListener).setNegativeButton(android.R.string.no, no).show();
		}
	}

	/**
	 * Deletion is tried in stages, and each later stage runs only if the file still exists. First
	 * a plain File.delete(), then deletion through the granted document tree, and last a check
	 * that reports the result.
	 */
	private void fileForDeleteOne(int index, File file) {
		// 1 - попробуем удалить сами
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (Throwable t) {
		}

		// 2 - попробуем через SDCARD
		try {
			if (file.exists()) {
				// Once uriToDelete is known it is reused on later calls. The stored
				// "key_internal_uri_extsdcard" value is read only while it is still null.
				if (uriToDelete != null) {
					// The persistable read and write grant is taken again before each document
					// delete so that access to the tree is held for this call.
					getContentResolver().takePersistableUriPermission(uriToDelete,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Load.getDocumentFile(this, file, false, true).delete();
				} else if ((Load.SDK_INT >= 19) && (Load.preferences.getString("key_internal_uri_extsdcard", null) != null)) {
					uriToDelete = Uri.parse(Load.preferences.getString("key_internal_uri_extsdcard", null));
					getContentResolver().takePersistableUriPermission(uriToDelete,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Load.getDocumentFile(this, file, false, true).delete();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			// Success is judged only by whether the file is gone, not by the return value of
			// either delete call.
			if (file.exists()) {
				Load.toastShow(this, getString(R.string.contextMenuDeleteError), 0);
				// If the file still exists, on SDK 19 and above the user is asked to grant tree
				// access so a later attempt can go through the document tree.
				if (Load.SDK_INT >= 19) {
					writeSDQuery();
				}
			} else {
				// Remembers the folder the deleted file was in.
				parentFile = file.getParentFile();
				// удаляем строчку и перерисовываем файлы
				if ((ServiceFolderPlayer.rowFolder != null) && (ServiceFolderPlayer.rowFolder.size() > 0)
						&& ServiceFolderPlayer.rowFolder.size() > index) {
					ServiceFolderPlayer.rowFolder.remove(index);
					if (adapterForFolder != null) {
						adapterForFolder.notifyDataSetChanged();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	private void writeSDQuery() {
		isDialogWriteSDOpen = true;
		DialogInterface.OnClickListener okBut = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dlg, int sumthin) {
				try {
					writeSDOK();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};

		DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dlg, int sumthin) {
				try {
					isDialogWriteSDOpen = true;
					dlg.dismiss();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialogWriteSDTitle));
		builder.setMessage(getString(R.string.dialogWriteSDText)).setPositiveButton(android.R.string.yes, okBut).setNegativeButton(
				android.R.string.no, no).show();
	}

	private void writeSDOK() {
		try {
			Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
			// The chosen tree comes back to onActivityResult with request code 4, so that code
			// must stay in step with the result handling.
			startActivityForResult(intent, 4);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void setLayoutActiveBodyArtist() {
		Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBodyArtist");
		// The stored grouping is read on each rebuild. It defaults to 1, which groups by folders.
		CODE_ARTIST_GROUP = preferences.getInt("CODE_ARTIST_GROUP", 1);
		// Square button size grows with both text size and screen height. For example, 40 px text
		// on a 1700 px screen gives 40 + 1700/34 = 90 px.
		final int SIZE_IMG = Load.TEXT_STANDART_PX + Load.DISPLAY_MAIN_HEIGHT / 34;

		// 1 - стиль отображения альбомов для Артистов
		ImageView imgButtStyleArtist = new ImageView(this);
		if (Load.prefArtistStyleGrid) {
			Load.setColorButton(this, R.drawable.butt_artist_style_list);
			imgButtStyleArtist.setImageDrawable(getResources().getDrawable(R.drawable.butt_artist_style_list));
		} else {
			Load.setColorButton(this, R.drawable.butt_artist_style_grid);
			imgButtStyleArtist.setImageDrawable(getResources().getDrawable(R.drawable.butt_artist_style_grid));
		}
		// Ids are set before any rule refers to them. layoutForArtist is placed LEFT_OF this
		// button, and the count and list are placed BELOW layoutForArtist.
		imgButtStyleArtist.setId(getNextId());
		RelativeLayout.LayoutParams layoutParamImgButtUp = new RelativeLayout.LayoutParams(SIZE_IMG, SIZE_IMG);
		layoutParamImgButtUp.width = SIZE_IMG;
		layoutParamImgButtUp.height = SIZE_IMG;
		// scroolTop and layoutBottom must already be created with ids before this method runs,
		// because the rules here point at them.
		layoutParamImgButtUp.addRule(RelativeLayout.BELOW, scroolTop.getId());
		layoutParamImgButtUp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamImgButtUp.setMargins(Load.DISPLAY_MAIN_HEIGHT / 50, 0, Load.DISPLAY_MAIN_HEIGHT / 50, 0);
		imgButtStyleArtist.setLayoutParams(layoutParamImgButtUp);
		imgButtStyleArtist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					setStyleForArtist();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});

		// 2 - группировка списка (по папкам или по тегам)
		TextView txtArtistGroup = new TextView(this);
		txtArtistGroup.setId(getNextId());
		txtArtistGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		txtArtistGroup.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
		txtArtistGroup.setSingleLine(true);
		txtArtistGroup.setGravity(Gravity.CENTER);
		if (CODE_ARTIST_GROUP == 1) {
			txtArtistGroup.setText(getString(R.string.contextMenuFolderArtistGroupFolder));
		} else {
			txtArtistGroup.setText(getString(R.string.contextMenuFolderArtistGroupTag));
		}
		txtArtistGroup.setTextColor(Load.prefFontColor);
		LinearLayout.LayoutParams layoutParamTxtArtist = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamTxtArtist
				.setMargins(Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200);
		txtArtistGroup.setLayoutParams(layoutParamTxtArtist);

		LinearLayout layoutForArtist = new LinearLayout(this);
		layoutForArtist.setId(getNextId());

		// задаем адаптивность
		if (Load.prefTheme == 0) {
			layoutForArtist.setBackgroundResource(R.drawable.border_for_button);
		} else {
			// Stroke and corner radius are held to at least 1 px. A max side of 1920 gives a
			// stroke of 1 and a radius of 3, and 800 gives 0 and 1, both raised to 1.
			int roundMin = Load.DISPLAY_MAIN_MAX / 1000;
			roundMin = (roundMin == 0) ? 1 : roundMin;
			int roundMax = Load.DISPLAY_MAIN_MAX / 500;
			roundMax = (roundMax == 0) ? 1 : roundMax;
			final int colorFrom = Color.parseColor("#FF555555");
			final int colorTo = Load.prefColorFormForWhitePanel;
			GradientDrawable bgDrawableForButton = new GradientDrawable();
			bgDrawableForButton.setColor(colorTo);
			bgDrawableForButton.setCornerRadius(roundMax);
			bgDrawableForButton.setStroke(roundMin, colorFrom);
			layoutForArtist.setBackgroundDrawable(bgDrawableForButton);
		}

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		RelativeLayout.LayoutParams layoutParamForArtist = new RelativeLayout.LayoutParams(-1, -2);
		layoutParamForArtist.addRule(RelativeLayout.LEFT_OF, imgButtStyleArtist.getId());
		layoutParamForArtist.addRule(RelativeLayout.BELOW, scroolTop.getId());
		layoutParamForArtist.setMargins(0, Load.DISPLAY_MAIN_HEIGHT / 200, 0, Load.DISPLAY_MAIN_HEIGHT / 200);
		layoutForArtist.addView(txtArtistGroup);
		layoutForArtist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					createContextMenuArtist();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		layoutForArtist.setLayoutParams(layoutParamForArtist);

		// 3 - кол-во артистов
		txtArtistCount = new TextView(this);
		txtArtistCount.setId(getNextId());
		txtArtistCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
		txtArtistCount.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-BoldCondensed.ttf"));
		txtArtistCount.setSingleLine(true);
		txtArtistCount.setGravity(Gravity.CENTER);
		txtArtistCount.setTextColor(Color.DKGRAY);
		txtArtistCount.setBackgroundResource(R.drawable.border_for_album_count);
		RelativeLayout.LayoutParams layoutParamsTxtArtistCount = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtArtistCount.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsTxtArtistCount.addRule(RelativeLayout.BELOW, layoutForArtist.getId());
		txtArtistCount.setLayoutParams(layoutParamsTxtArtistCount);

		// 4 - настройка для списка
		// загрузка списка артистов
		if ((rowArtist == null) || (rowArtist.size() == 0)) {
			rowArtist = new ArrayList<RowArtist>();
			if (!boolStopAsyncRowArtist) {
				new asyncRowArtist(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			}
		}

		mainLayout.addView(imgButtStyleArtist);
		mainLayout.addView(layoutForArtist);
		// Both adapters and both views are cleared, so only the one for the current style stays
		// live. The scroll listeners check for null for this reason.
		adapterArtistList = null;
		adapterArtist = null;
		lvArtist = null;
		gvArtist = null;
		if (Load.prefArtistStyleGrid) {
			gvArtist = new GridView(this);
			gvArtist.setVerticalSpacing(0);
			gvArtist.setVerticalSpacing(0);
			gvArtist.setHorizontalSpacing(0);

			// On the widest screens the column count is derived from the width. At 1800 px each
			// column is 1800/9 - 4 = 196, so 1800/196 gives 9 columns.
			if (Load.mmWidth > 190) {
				adapterArtist = new AdapterForArtist(this, rowArtist, (Load.DISPLAY_MAIN_WIDTH / 9) - 4);
				gvArtist.setColumnWidth((Load.DISPLAY_MAIN_WIDTH / 9) - 4);
				gvArtist.setNumColumns(Load.DISPLAY_MAIN_WIDTH / ((Load.DISPLAY_MAIN_WIDTH / 9) - 4));
			} else if (Load.mmWidth > 110) {
				// Smaller screens use a fixed count of 6, 4 or 2, with each column 4 px narrower
				// than an even share. At 1080 px with 4 columns, each column is 266.
				adapterArtist = new AdapterForArtist(this, rowArtist, (Load.DISPLAY_MAIN_WIDTH / 6) - 4);
				gvArtist.setColumnWidth((Load.DISPLAY_MAIN_WIDTH / 6) - 4);
				gvArtist.setNumColumns(6);
			} else if (Load.mmWidth > 80) {
				adapterArtist = new AdapterForArtist(this, rowArtist, (Load.DISPLAY_MAIN_WIDTH / 4) - 4);
				gvArtist.setColumnWidth((Load.DISPLAY_MAIN_WIDTH / 4) - 4);
				gvArtist.setNumColumns(4);
			} else {
				adapterArtist = new AdapterForArtist(this, rowArtist, (Load.DISPLAY_MAIN_WIDTH / 2) - 4);
				gvArtist.setColumnWidth((Load.DISPLAY_MAIN_WIDTH / 2) - 4);
				gvArtist.setNumColumns(2);
			}

			gvArtist.setAdapter(adapterArtist);
			gvArtist.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams layoutGridView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutGridView.addRule(RelativeLayout.BELOW, layoutForArtist.getId());
			layoutGridView.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
			gvArtist.setLayoutParams(layoutGridView);

			gvArtist.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The adapter is told the scroll state, and the list is redrawn once scrolling
					// stops.
					try {
						if (adapterArtist != null) {
							adapterArtist.setScrollState(scrollState);
						}

						// обновляем список, когда прокрутка остановилась
						if (scrollState == SCROLL_STATE_IDLE && (adapterArtist != null)) {
							adapterArtist.notifyDataSetChanged();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			// короткое нажатие
			gvArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					try {

						// The cover is preloaded only when the position is in range and the cache
						// path is non-empty and exists. The songs open in every case.
						if ((rowArtist != null) && (position < rowArtist.size()) && (rowArtist.get(position).getCache() != null)
								&& (rowArtist.get(position).getCache().length() > 0)) {
							File fileAlbum = new File(rowArtist.get(position).getCache());
							if (fileAlbum.exists()) {
								try {
									imgAnim = new ImageView(getApplicationContext());
									InputStream is = new FileInputStream(fileAlbum);
									replaceBitmapToMemoryCacheAnim("imgAnim", BitmapFactory.decodeStream(is));
									// Decoding can fail and give no bitmap, so the image is set
									// only if the cache holds one.
									if (getBitmapFromMemCacheAnim("imgAnim") != null) {
										imgAnim.setImageBitmap(getBitmapFromMemCacheAnim("imgAnim"));
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}

						onOpenSongForArtist(position);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});

			gvArtist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						createContextMenuSong(position);
					} catch (Throwable t) {
						t.printStackTrace();
					}
					// Returning true consumes the long press, so the short click does not also
					// fire.
					return true;
				}
			});

			mainLayout.addView(gvArtist);
		} else {
			lvArtist = new ListView(this);
			adapterArtistList = new AdapterForArtistList(this, rowArtist, Load.DISPLAY_MAIN_MAX / 15);
			lvArtist.setAdapter(adapterArtistList);

			RelativeLayout.LayoutParams layoutListView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lvArtist.setCacheColorHint(0x00000000);// убираем черный фон при скроле
			lvArtist.setFastScrollEnabled(true);
			// Убираем синее свечение при больших списках
			lvArtist.setOverScrollMode(View.OVER_SCROLL_NEVER);
			layoutListView.addRule(RelativeLayout.BELOW, layoutForArtist.getId());
			layoutListView.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
			lvArtist.setLayoutParams(layoutListView);

			lvArtist.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try {
						if (adapterArtistList != null) {
							adapterArtistList.setScrollState(scrollState);
						}

						// обновляем список, когда прокрутка остановилась
						if (scrollState == SCROLL_STATE_IDLE && (adapterArtistList != null)) {
							adapterArtistList.notifyDataSetChanged();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			lvArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					try {

						// Same cover preload as in the grid. It runs only when the position is in
						// range and the cache file exists.
						if ((rowArtist != null) && (position < rowArtist.size()) && (rowArtist.get(position).getCache() != null)
								&& (rowArtist.get(position).getCache().length() > 0)) {
							File fileAlbum = new File(rowArtist.get(position).getCache());
							if (fileAlbum.exists()) {
								try {
									imgAnim = new ImageView(getApplicationContext());
									InputStream is = new FileInputStream(fileAlbum);
									replaceBitmapToMemoryCacheAnim("imgAnim", BitmapFactory.decodeStream(is));
									if (getBitmapFromMemCacheAnim("imgAnim") != null) {
										imgAnim.setImageBitmap(getBitmapFromMemCacheAnim("imgAnim"));
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}

						onOpenSongForArtist(position);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});

			lvArtist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						createContextMenuSong(position);
					} catch (Throwable t) {
						t.printStackTrace();
					}
					// Returning true consumes the long press, so the short click does not also
					// fire.
					return true;
				}
			});

			mainLayout.addView(lvArtist);
		}
		mainLayout.addView(txtArtistCount);

		setArtistCount();
	}

	/**
	 * Flips between grid and list, saves the choice, and rebuilds the screen for the new style.
	 */
	private void setStyleForArtist() {
		Load.setLog("PlayerDreams::OpenFldr", "setStyleForArtist");
		try {
			if (Load.prefArtistStyleGrid) {
				Load.prefArtistStyleGrid = false;
			} else {
				Load.prefArtistStyleGrid = true;
			}
			// commit() writes synchronously, so the new style is stored before the layout is
			// rebuilt.
			preferences.edit().putBoolean("prefArtistStyleGrid", Load.prefArtistStyleGrid).commit();

			// Cached bitmaps are dropped and each row's cache and cacheSmall are worked out again
			// from its name before the rebuild. A failure on one row does not stop the others.
			clearBitmapFromMemCache();

			try {
				if (rowArtist != null && rowArtist.size() > 0) {
					for (int i = 0; i < rowArtist.size(); i++) {
						try {
							rowArtist.get(i).cache = Load.getCacheForAbsolutePuth(rowArtist.get(i).name);
							rowArtist.get(i).cacheSmall = Load.getCacheSmallForAbsolutePuth(rowArtist.get(i).name);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

			setLayoutActiveBody(3);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void setArtistCount() {
		Load.setLog("PlayerDreams::OpenFldr", "setArtistCount");
		try {
			if (txtArtistCount != null) {
				// The count is shown only for more than two artists. INVISIBLE keeps its space, so
				// the list below does not shift.
				if (rowArtist != null && rowArtist.size() > 2) {
					txtArtistCount.setText("   " + getString(R.string.dialogArtistCount) + " " + rowArtist.size() + "   ");
					txtArtistCount.setVisibility(View.VISIBLE);
				} else {
					txtArtistCount.setText("");
					txtArtistCount.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void createContextMenuArtist() {
		Load.setLog("PlayerDreams::OpenFldr", "createContextMenuArtist");
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		// Item 0 is tags and item 1 is folders, matching the meaning of CODE_ARTIST_GROUP. The
		// clicked position goes to onContextMenuArtist unchanged.
		CharSequence array[] = { "", "" };
		array[0] = getString(R.string.contextMenuFolderArtistGroupTag);
		array[1] = getString(R.string.contextMenuFolderArtistGroupFolder);

		DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int position) {
				try {
					alertDialogAlbum.hide();
					onContextMenuArtist(position);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};

		ab.setItems(array, dialogInterface);
		// The dialog is kept in a field so the item listener can hide it.
		alertDialogAlbum = ab.create();
		alertDialogAlbum.show();
	}

	/**
	 * Switches artist grouping: CODE 1 groups by folder, CODE 0 by tag. Any other CODE only runs
	 * the teardown below and reloads nothing.
	 */
	private void onContextMenuArtist(int CODE) {
		Load.setLog("PlayerDreams::OpenFldr", "onContextMenuAlbum");
		try {
			// Empties the grid's child layouts and drops the grid reference before the list is
			// rebuilt.
			if (gvArtist != null && gvArtist.getChildCount() > 0) {
				for (int i = 0; i < gvArtist.getChildCount(); i++) {
					try {
						gvArtist.getChildAt(i).destroyDrawingCache();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					try {
						LinearLayout childLayout = (LinearLayout) gvArtist.getChildAt(i);
						if (childLayout != null) {
							childLayout.removeAllViews();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			gvArtist = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Cancels pending adapter refreshes first, so none fires against rows that are being
		// cleared.
		nullArtistThread();
		nullAlbumThread();
		nullSongAdapterThread();
		nullFolderThread();
		if (CODE == 1) {
			try {
				Load.setLog("PlayerDreams::OpenFldr", "CONTEXT_MENU_ARTIST_FOLDER");
				try {
					CODE_ARTIST_GROUP = 1;
					// Saved with commit() so the query methods, which reread this key, see the new
					// grouping at once.
					preferences.edit().putInt("CODE_ARTIST_GROUP", CODE_ARTIST_GROUP).commit();
					// The list is emptied and the adapters notified before the reference is
					// dropped, so no view keeps drawing stale rows.
					if (rowArtist != null) {
						rowArtist.clear();
					}
					if (adapterArtist != null) {
						adapterArtist.notifyDataSetChanged();
					}
					if (adapterArtistList != null) {
						adapterArtistList.notifyDataSetChanged();
					}
					rowArtist = null;
					adapterArtist = null;
					Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::16");
					Load.startGC();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// A fresh empty list is in place before the body is reloaded, even if the block
				// above threw.
				rowArtist = new ArrayList<RowArtist>();
				clearBitmapFromMemCache();
				setLayoutActiveBody(3);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		} else if (CODE == 0) {
			try {
				Load.setLog("PlayerDreams::OpenFldr", "CONTEXT_MENU_ARTIST_TAG");
				try {
					CODE_ARTIST_GROUP = 0;
					preferences.edit().putInt("CODE_ARTIST_GROUP", CODE_ARTIST_GROUP).commit();
					if (rowArtist != null) {
						rowArtist.clear();
					}
					if (adapterArtist != null) {
						adapterArtist.notifyDataSetChanged();
					}
					if (adapterArtistList != null) {
						adapterArtistList.notifyDataSetChanged();
					}
					rowArtist = null;
					adapterArtist = null;
					Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::15");
					Load.startGC();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
				}
				rowArtist = new ArrayList<RowArtist>();
				clearBitmapFromMemCache();
				setLayoutActiveBody(3);
			} catch (Exception e) {
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the queued callback before nulling the handler and runnable. Otherwise an already
	 * posted refresh would still run.
	 */
	private void nullArtistThread() {
		try {
			try {
				if (adapterArtist != null && adapterArtist.hUpdateAdapterArtist != null) {
					adapterArtist.hUpdateAdapterArtist.removeCallbacks(adapterArtist.rUpdateAdapterArtist);
				}
			} catch (Exception e) {
			}
			if (adapterArtist != null) {
				adapterArtist.hUpdateAdapterArtist = null;
				adapterArtist.rUpdateAdapterArtist = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Debounces artist grid and list refreshes. Any queued refresh is removed before the new post,
	 * so only the latest runs. With a 300 ms delay, calls at 0 ms and 100 ms give one refresh at
	 * 400 ms. A negative TIME_MILLIS refreshes at once.
	 */
	private void notifyadapterArtistPost(int TIME_MILLIS) {
		try {
			if (adapterArtist != null) {
				if (adapterArtist.hUpdateAdapterArtist == null) {
					adapterArtist.hUpdateAdapterArtist = new Handler();
				}
				if (adapterArtist.rUpdateAdapterArtist == null) {
					adapterArtist.rUpdateAdapterArtist = new Runnable() {
						public void run() {
							try {
								// Reads the field when the runnable runs, so the refresh is
								// skipped if the adapter has been nulled by then.
								if (adapterArtist != null) {
									adapterArtist.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}
						}
					};
				}
				try {
					adapterArtist.hUpdateAdapterArtist.removeCallbacks(adapterArtist.rUpdateAdapterArtist);
				} catch (Exception e) {
				}
				if (TIME_MILLIS >= 0) {
					adapterArtist.hUpdateAdapterArtist.postDelayed(adapterArtist.rUpdateAdapterArtist, TIME_MILLIS);
				} else {
					try {
						if (adapterArtist != null) {
							adapterArtist.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}
			}
			if (adapterArtistList != null) {
				if (adapterArtistList.hUpdateAdapterArtist == null) {
					adapterArtistList.hUpdateAdapterArtist = new Handler();
				}
				if (adapterArtistList.rUpdateAdapterArtist == null) {
					adapterArtistList.rUpdateAdapterArtist = new Runnable() {
						public void run() {
							try {
								if (adapterArtistList != null) {
									adapterArtistList.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}
						}
					};
				}
				try {
					adapterArtistList.hUpdateAdapterArtist.removeCallbacks(adapterArtistList.rUpdateAdapterArtist);
				} catch (Exception e) {
				}
				if (TIME_MILLIS >= 0) {
					adapterArtistList.hUpdateAdapterArtist.postDelayed(adapterArtistList.rUpdateAdapterArtist, TIME_MILLIS);
				} else {
					try {
						if (adapterArtistList != null) {
							adapterArtistList.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setCheckedArtist(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "setCheckedArtist");
		// A POSITION at or past the list size is ignored. Nothing is toggled and no button is
		// updated.
		if (rowArtist != null && rowArtist.size() > 0 && POSITION < rowArtist.size()) {
			if (rowArtist.get(POSITION).getChecked()) {
				rowArtist.get(POSITION).setChecked(false);
				removeCheckedArtist(POSITION);
			} else {
				rowArtist.get(POSITION).setChecked(true);
				addCheckedArtist(POSITION);
			}
			if (adapterArtist != null) {
				adapterArtist.notifyDataSetChanged();
			}
			if (adapterArtistList != null) {
				adapterArtistList.notifyDataSetChanged();
			}
			setActualSizeButton();
		}
	}

	
	/**
	 * Adds every track of the chosen row to the checked files. Tracks are matched by folder
	 * (parentname) when CODE_ARTIST_GROUP is 1, otherwise by artist tag.
	 */
	public void addCheckedArtist(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "addCheckedArtist");
		try {
			if (rowArtist == null) {
				return;
			}
			if (rowArtist.size() <= 0) {
				return;
			}
			if (POSITION < rowArtist.size()) {
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}

		Cursor cr = null;
		DBMediaFiles dbMedia = null;
		SQLiteDatabase sdb = null;
		String searchCondition = "";
		SharedPreferences preferences = null;
		try {
			dbMedia = new DBMediaFiles(this);
			sdb = dbMedia.getReadableDatabase();
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Reread from preferences on every call, default 1, so the grouping used matches the
			// one last saved.
			CODE_ARTIST_GROUP = preferences.getInt("CODE_ARTIST_GROUP", 1);
			if (CODE_ARTIST_GROUP == 1) {
				searchCondition = "parentname=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			} else {
				searchCondition = "artist=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			}
			if (cr != null && cr.getCount() > 0) {
				while (cr.moveToNext()) {
					final File file = new File(cr.getString(cr.getColumnIndex("path")));
					// Rows whose file no longer exists on disk are skipped.
					if (file.exists()) {
						addFilesOne(cr.getString(cr.getColumnIndex("title")),
								cr.getString(cr.getColumnIndex("path")));
					}
				}
			}
		} catch (Exception e) {
		}
		// Cursor, database and helper are closed in that order, each in its own try, so one failed
		// close does not skip the rest.
		try {
			if (cr != null) {
				cr.close();
			}
		} catch (Exception e) {
		}
		try {
			if (sdb != null) {
				sdb.close();
			}
		} catch (Exception e) {
		}
		try {
			if (dbMedia != null) {
				dbMedia.close();
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Mirror of addCheckedArtist. It removes by path the same set of existing files for the row.
	 */
	public void removeCheckedArtist(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "removeCheckedArtist");
		try {
			if (rowArtist == null) {
				return;
			}
			if (rowArtist.size() <= 0) {
				return;
			}
			if (POSITION < rowArtist.size()) {
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}

		Cursor cr = null;
		DBMediaFiles dbMedia = null;
		SQLiteDatabase sdb = null;
		String searchCondition = "";

		try {
			dbMedia = new DBMediaFiles(this);
			sdb = dbMedia.getReadableDatabase();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			CODE_ARTIST_GROUP = preferences.getInt("CODE_ARTIST_GROUP", 1);
			if (CODE_ARTIST_GROUP == 1) {
				searchCondition = "parentname=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			} else {
				searchCondition = "artist=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			}
			if (cr != null && cr.getCount() > 0) {
				while (cr.moveToNext()) {
					final File file = new File(cr.getString(cr.getColumnIndex("path")));
					if (file.exists()) {
						removeFileOne(cr.getString(cr.getColumnIndex("path")));
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			if (cr != null) {
				cr.close();
			}
		} catch (Exception e) {
		}
		try {
			if (sdb != null) {
				sdb.close();
			}
		} catch (Exception e) {
		}
		try {
			if (dbMedia != null) {
				dbMedia.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Never returns null. A missing list, a bad POSITION or a failed query gives an empty or
	 * partial list.
	 */
	public ArrayList<String> getArtistToListPath(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "getArtistToListPath");
		ArrayList<String> listPath = new ArrayList<String>();
		try {
			if (rowArtist == null) {
				return listPath;
			}
			if (rowArtist.size() <= 0) {
				return listPath;
			}
			if (POSITION < rowArtist.size()) {
			} else {
				return listPath;
			}
		} catch (Exception e) {
			return listPath;
		}

		Cursor cr = null;
		DBMediaFiles dbMedia = null;
		SQLiteDatabase sdb = null;
		String searchCondition = "";

		try {
			dbMedia = new DBMediaFiles(this);
			sdb = dbMedia.getReadableDatabase();
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			CODE_ARTIST_GROUP = preferences.getInt("CODE_ARTIST_GROUP", 1);
			if (CODE_ARTIST_GROUP == 1) {
				searchCondition = "parentname=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			} else {
				searchCondition = "artist=?";
				cr = sdb.query("mediafiles", null, searchCondition,
						new String[] { String.valueOf(rowArtist.get(POSITION).name) }, null, null, null);
			}
			if (cr != null && cr.getCount() > 0) {
				while (cr.moveToNext()) {
					final File file = new File(cr.getString(cr.getColumnIndex("path")));
					if (file.exists()) {
						listPath.add(cr.getString(cr.getColumnIndex("path")));
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			if (cr != null) {
				cr.close();
			}
		} catch (Exception e) {
		}
		try {
			if (sdb != null) {
				sdb.close();
			}
		} catch (Exception e) {
		}
		try {
			if (dbMedia != null) {
				dbMedia.close();
			}
		} catch (Exception e) {
		}
		return listPath;
	}

	private void onOpenSongForArtist(int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "onOpenSongForArtist");
		try {
			if (rowArtist == null) {
				return;
			}
			if (rowArtist.size() <= 0) {
				return;
			}
			if (POSITION < rowArtist.size()) {
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}
		// Filters the song view by this row's name and clears any album filter. Dropping
		// ServiceFolderPlayer.rowSong discards the cached song rows before body 1 is shown.
		Load.FOLDER_FILTER_SONG_ARTIST = rowArtist.get(POSITION).getName();
		Load.FOLDER_FILTER_SONG_ALBUM = "";
		ServiceFolderPlayer.rowSong = null;
		setLayoutActiveBody(1);
	}
	
	private void createContextMenuSong(final int POSITION) {
		Load.setLog("PlayerDreams::OpenFldr", "createContextMenuSong");
		DialogArtistMain dialogArtistMain = new DialogArtistMain(this, POSITION);
		dialogArtistMain.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				try {
					dissmasDialogArtistMain();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		dialogArtistMain.show();
	}

	/**
	 * Acts on the choice left in ECHO_DIALOG_ARTIST_MAIN, 1 to 5, when the dialog closes.
	 */
	private void dissmasDialogArtistMain() {
		Load.setLog("PlayerDreams::OpenFldr", "dissmasDialogArtistMain");
		if (ECHO_DIALOG_ARTIST_MAIN == 1) {
			setLayoutActiveBody(2);
		} else if (ECHO_DIALOG_ARTIST_MAIN == 2) {
			setLayoutActiveBody(1);
		} else if (ECHO_DIALOG_ARTIST_MAIN == 3) {
			// The auto-play flag is set before body 1 is shown.
			MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG = true;
			setLayoutActiveBody(1);
		} else if (ECHO_DIALOG_ARTIST_MAIN == 4) {
			// Position -1 means no row was chosen, so no dialog opens.
			if (ECHO_DIALOG_ARTIST_MAIN_POSITION >= 0) {
				(new DialogArtist(this, ECHO_DIALOG_ARTIST_MAIN_POSITION)).show();
			}
		} else if (ECHO_DIALOG_ARTIST_MAIN == 5) {
			try {
				IS_SEARCH = false;
				setLayoutActiveBody(0);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Reset after every dismiss, so a later dismiss with no choice does nothing.
		ECHO_DIALOG_ARTIST_MAIN = 0;
		ECHO_DIALOG_ARTIST_MAIN_POSITION = -1;
	}
	
	private void setLayoutActiveBodyAlbum() {
		Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBodyAlbum");//-пометка в логе
		// Side of the square style button, e.g. 40 + 1920/34 = 40 + 56 = 96 px.
		int size = Load.TEXT_STANDART_PX + Load.DISPLAY_MAIN_HEIGHT / 34;
		//КНОПКА ПЕРЕКЛЮЧЕНИЯ СТИЛЯ (сетка/список)
		ImageView img = new ImageView(this);
		if (Load.prefAlbumStyleGrid) {
			Load.setColorButton(this, R.drawable.butt_artist_style_list);
			img.setImageDrawable(getResources().getDrawable(R.drawable.butt_artist_style_list));
		} else {
			Load.setColorButton(this, R.drawable.butt_artist_style_grid);
			img.setImageDrawable(getResources().getDrawable(R.drawable.butt_artist_style_grid));
		}
		// Ids are assigned before any rule refers to them; the text panel is laid out LEFT_OF this
		// id.
		img.setId(getNextId());
		RelativeLayout.LayoutParams rlpImg = new RelativeLayout.LayoutParams(size, size);
		rlpImg.width = size;
		rlpImg.height = size;
		// scroolTop must already have its id set, since both the button and the panel hang below
		// it.
		rlpImg.addRule(RelativeLayout.BELOW, scroolTop.getId()); // под предыдущим
		rlpImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // прижата к правому краю
		rlpImg.setMargins(Load.DISPLAY_MAIN_HEIGHT / 50, 0, Load.DISPLAY_MAIN_HEIGHT / 50, 0);
		img.setLayoutParams(rlpImg);
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					setStyleForAlbum();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		mainLayout.addView(img);
		//ПАНЕЛЬ С ТЕКСТОМ
		TextView txt = new TextView(this);
		txt.setId(getNextId());
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		txt.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf"));
		txt.setSingleLine(true);
		txt.setGravity(Gravity.CENTER);
		txt.setText(getString(R.string.contextMenuFolderAlbumAll));
		txt.setTextColor(Load.prefFontColor);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200, Load.DISPLAY_MAIN_HEIGHT / 200,
				Load.DISPLAY_MAIN_HEIGHT / 200);
		//ВСТАВЛЯЕМ ТЕКСТ В ФОН
		LinearLayout mLay = new LinearLayout(this);
		mLay.setId(getNextId());
		if (Load.prefTheme == 0) {
			mLay.setBackgroundResource(R.drawable.border_for_button);
		} else {
			// Integer division can give 0 on small screens. For example, 800/1000 = 0 becomes 1,
			// so the border is at least 1 px and 800/500 gives a 1 px corner radius.
			int k = Load.DISPLAY_MAIN_MAX / 1000;// толщина рамки
			if (k == 0) {
				k++;
			}
			int c = Load.DISPLAY_MAIN_MAX / 500;
			if (c == 0) {
				c++;
			}
			int borderColor = Color.parseColor("#FF555555");
			//изменяем фон
			int BackgroundColor = Load.prefColorFormForWhitePanel;
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(BackgroundColor);
			gd.setCornerRadius(c);
			gd.setStroke(k, borderColor);
			mLay.setBackgroundDrawable(gd);
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.LEFT_OF, img.getId()); // влево от кнопки
		rlp.addRule(RelativeLayout.BELOW, scroolTop.getId()); // под предыдущим
		rlp.setMargins(0, Load.DISPLAY_MAIN_HEIGHT / 200, 0, Load.DISPLAY_MAIN_HEIGHT / 200);
		mLay.addView(txt, llp);
		mLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					createContextMenuAlbum();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		//НАСТРАИВАЕМ РЕЖИМ по АРТИСТУ
		if (Load.FOLDER_FILTER_ALBUM_ARTIST.length() > 0) {
			// An artist filter replaces the "all albums" label with the artist name.
			txt.setText(Load.FOLDER_FILTER_ALBUM_ARTIST);
		}
		mainLayout.addView(mLay, rlp);
		//добавляем число АЛЬБОМОВ
		txtAlbumCount = new TextView(OpenFolder.this);
		txtAlbumCount.setId(getNextId());
		txtAlbumCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
		txtAlbumCount.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-BoldCondensed.ttf"));
		txtAlbumCount.setSingleLine(true);
		txtAlbumCount.setGravity(Gravity.CENTER);
		txtAlbumCount.setTextColor(Color.DKGRAY);
		txtAlbumCount.setBackgroundResource(R.drawable.border_for_album_count);
		RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpl.addRule(RelativeLayout.BELOW, mLay.getId());
		txtAlbumCount.setLayoutParams(lpl);
		//список альбомов пуст - заполняем в фоне
		if(rowAlbum == null || rowAlbum.size() == 0){
			rowAlbum = new ArrayList<RowAlbum>();
			// When boolStopAsyncRowAlbum is set, the empty list stays empty here.
			if (!boolStopAsyncRowAlbum){
				new asyncRowAlbum(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			}
		}
		//строим лист АЛЬБОМОВ---------
		adapterAlbum = null;
		if (Load.prefAlbumStyleGrid) {
			gvAlbum = new GridView(this);
			gvAlbum.setVerticalSpacing(0);
			gvAlbum.setHorizontalSpacing(0);
			int static_adjustment = 4;
			int adjusted_album_size = 0;
			if (Load.mmWidth > 190) {
				adjusted_album_size = Load.DISPLAY_MAIN_WIDTH / 9 - static_adjustment;
				adapterAlbum = new AdapterForAlbum(this, rowAlbum, adjusted_album_size);
				gvAlbum.setColumnWidth(adjusted_album_size);
				// Only the widest case derives the column count. For example, 1080 px gives
				// 1080/9-4 = 116 px per cell and 1080/116 = 9 columns; the other cases fix the
				// count.
				gvAlbum.setNumColumns(Load.DISPLAY_MAIN_WIDTH / adjusted_album_size);
			} else if (Load.mmWidth > 110) {
				adjusted_album_size = Load.DISPLAY_MAIN_WIDTH / 6 - static_adjustment;
				adapterAlbum = new AdapterForAlbum(this, rowAlbum, adjusted_album_size);
				gvAlbum.setColumnWidth(adjusted_album_size);
				gvAlbum.setNumColumns(6);
			} else if (Load.mmWidth > 80) {
				adjusted_album_size = Load.DISPLAY_MAIN_WIDTH / 4 - static_adjustment;
				adapterAlbum = new AdapterForAlbum(this, rowAlbum, adjusted_album_size);
				gvAlbum.setColumnWidth(adjusted_album_size);
				gvAlbum.setNumColumns(4);
			} else {
				adjusted_album_size = Load.DISPLAY_MAIN_WIDTH / 2 - static_adjustment;
				adapterAlbum = new AdapterForAlbum(this, rowAlbum, adjusted_album_size);
				gvAlbum.setColumnWidth(adjusted_album_size);
				gvAlbum.setNumColumns(2);
			}
			gvAlbum.setAdapter(adapterAlbum);
			gvAlbum.setGravity(Gravity.CENTER);
										
			RelativeLayout.LayoutParams llltt = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			llltt.addRule(RelativeLayout.BELOW, mLay.getId());
			// layoutBottom's id keeps the grid between the header panel and the bottom bar.
			llltt.addRule(RelativeLayout.ABOVE, layoutBottom.getId()); 
			
			gvAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
						  try {
							  if(adapterAlbum!=null){
								  adapterAlbum.setScrollState(scrollState);
							  }
							  // State 0 is SCROLL_STATE_IDLE. The adapter is told the state first,
							  // then redrawn once scrolling stops.
							  if (scrollState == 0) {
								  // скрол остановлен - перерисовываем
								  if (adapterAlbum != null) {
									  adapterAlbum.notifyDataSetChanged();
								  }
							  }
						  } catch (Throwable e) {
								e.printStackTrace();
						  }
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
					try {
						// The position is checked against the current list size before the row is
						// read. The album is opened below even if no cached image exists.
						if (rowAlbum != null && position < rowAlbum.size()) {
							if (rowAlbum.get(position).getCache() != null && rowAlbum.get(position).getCache().length() > 0) {
								//БЕРЁМ из КЭШа если есть
								File imgFile = new File(rowAlbum.get(position).getCache());
								if (imgFile.exists()) {//если файл есть
									try {
										imgAnim = new ImageView(getApplicationContext());
										// The cached cover replaces whatever bitmap was stored
										// under "imgAnim". decodeStream returns null for
										// undecodable data, hence the null check before use.
										replaceBitmapToMemoryCacheAnim("imgAnim", Load.decodeFile(imgFile.getPath(), null));
										if(getBitmapFromMemCacheAnim("imgAnim")!=null){
											imgAnim.setImageBitmap(getBitmapFromMemCacheAnim("imgAnim"));
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								} 
							}
						}
						onOpenSongForAlbum(position);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			gvAlbum.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try {
						createContextMenuAlbum(arg2);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// Returning true consumes the long press, so the item click does not also
					// fire.
					return true;
				}
			});		
			mainLayout.addView(gvAlbum, llltt);										
		} else {
			lvAlbum = new ListView(this);
			// The size argument scales with the larger screen side, e.g. 1920/15 = 128 px.
			adapterForAlbumList = new AdapterForAlbumList(this, rowAlbum, Load.DISPLAY_MAIN_MAX / 15);
			lvAlbum.setAdapter(adapterForAlbumList);
					     				
			RelativeLayout.LayoutParams llltt = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			lvAlbum.setCacheColorHint(0x00000000);
			lvAlbum.setFastScrollEnabled(true);
			lvAlbum.setOverScrollMode(View.OVER_SCROLL_NEVER);
			llltt.addRule(RelativeLayout.BELOW, mLay.getId());
			llltt.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
			// Layout params are set on the view itself, because addView below is called without
			// them.
			lvAlbum.setLayoutParams(llltt);
			lvAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
						  try {
							  if(adapterForAlbumList!=null){
								  adapterForAlbumList.setScrollState(scrollState);
							  }
							  if (scrollState == 0) {
								  // скрол остановлен - перерисовываем
								  if (adapterForAlbumList != null) {
									  adapterForAlbumList.notifyDataSetChanged();
								  }
							  }
						  } catch (Throwable e) {
								e.printStackTrace();
						  }
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
						try {
							if (rowAlbum != null && position < rowAlbum.size()) {
								if (rowAlbum.get(position).getCache() != null && rowAlbum.get(position).getCache().length() > 0) {
									//БЕРЁМ из КЭШа если есть
									File imgFile = new File(rowAlbum.get(position).getCache());
									if (imgFile.exists()) {//если файл есть
										try {
											imgAnim = new ImageView(getApplicationContext());
											replaceBitmapToMemoryCacheAnim("imgAnim", Load.decodeFile(imgFile.getPath(), null));
											if(getBitmapFromMemCacheAnim("imgAnim")!=null){
												imgAnim.setImageBitmap(getBitmapFromMemCacheAnim("imgAnim"));
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
									} 
								}
							}
							onOpenSongForAlbum(position);
						} catch (Throwable e) {
							e.printStackTrace();
						}
				}
			});
			lvAlbum.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						try {
							createContextMenuAlbum(arg2);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						return true;
				}
			});
			mainLayout.addView(lvAlbum);
		}
		// The count label is added last, so it draws on top of the list it overlaps below the
		// panel.
		mainLayout.addView(txtAlbumCount);
		setAlbumCount();
	}
	private void setStyleForAlbum(){
		Load.setLog("PlayerDreams::OpenFldr", "setStyleForAlbum");
		try{
			if(Load.prefAlbumStyleGrid){
				Load.prefAlbumStyleGrid = false;
			}else{
				Load.prefAlbumStyleGrid = true;
			}
			// commit() writes the toggled style synchronously, so it is already stored when the
			// body is rebuilt below.
			preferences.edit().putBoolean("prefAlbumStyleGrid", Load.prefAlbumStyleGrid).commit();
			clearBitmapFromMemCache();
			try {
				if(rowAlbum!=null && rowAlbum.size()>0){
					for (int j = 0; j < rowAlbum.size(); j++) {
						try {
							// Cache paths are recomputed from name + "%20" + artist for every row;
							// one failing row is skipped without stopping the rest.
							rowAlbum.get(j).cache = Load.getCacheForAbsolutePuth(rowAlbum.get(j).getName()+"%20"+rowAlbum.get(j).getArtist());
							rowAlbum.get(j).cacheSmall = Load.getCacheSmallForAbsolutePuth(rowAlbum.get(j).getName()+"%20"+rowAlbum.get(j).getArtist());
						} catch (Throwable e) {
							e.printStackTrace();
						}
				    }
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			//---перестраиваем тело Активити------------
			setLayoutActiveBody(2);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	private void setAlbumCount() {
		Load.setLog("PlayerDreams::OpenFldr", "setAlbumCount");
		try{
			if(txtAlbumCount!=null){
				// The count shows only for more than 2 albums. INVISIBLE keeps the label's space
				// in the layout.
				if(rowAlbum!=null && rowAlbum.size()>2){
					txtAlbumCount.setText("   " + getString(R.string.dialogAlbumCount)+ " " + rowAlbum.size() + "   ");
					txtAlbumCount.setVisibility(View.VISIBLE);
				}else{
					txtAlbumCount.setText("");
					txtAlbumCount.setVisibility(View.INVISIBLE);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	//обновление адаптеров АЛЬБОМОВ через delay мс; при delay < 0 - сразу
	private void notifyadapterAlbomPost(int delay) {
		try{
			if(adapterAlbum!=null){
				if(adapterAlbum.hUpdateAdapterAlbum==null){
					// The no-argument Handler binds to the Looper of the calling thread, so the
					// first call must come from a thread that has one.
					adapterAlbum.hUpdateAdapterAlbum = new Handler();
				}
				// Handler and Runnable are created once per adapter and reused. That lets
				// removeCallbacks cancel the refresh still pending from an earlier call, so a
				// burst of calls within the delay ends in one notifyDataSetChanged.
				if(adapterAlbum.rUpdateAdapterAlbum==null){
					adapterAlbum.rUpdateAdapterAlbum = new Runnable() {
						public void run() {
							try{
								if(adapterAlbum!=null){
									adapterAlbum.notifyDataSetChanged();
								}
							}catch(Exception e){}
						}
					};
				}
				try{
					adapterAlbum.hUpdateAdapterAlbum.removeCallbacks(adapterAlbum.rUpdateAdapterAlbum);
				}catch(Exception e){}
				if(delay>=0){
					adapterAlbum.hUpdateAdapterAlbum.postDelayed(adapterAlbum.rUpdateAdapterAlbum, delay);
				}else{
					try{
						if(adapterAlbum!=null){
							adapterAlbum.notifyDataSetChanged();
						}
					}catch(Exception e){}
				}
			}
			if(adapterForAlbumList!=null){
				if(adapterForAlbumList.hUpdateAdapterAlbum==null){
					adapterForAlbumList.hUpdateAdapterAlbum = new Handler();
				}
				if(adapterForAlbumList.rUpdateAdapterAlbum==null){
					adapterForAlbumList.rUpdateAdapterAlbum = new Runnable() {
						public void run() {
							try{
								if(adapterForAlbumList!=null){
									adapterForAlbumList.notifyDataSetChanged();
								}
							}catch(Exception e){}
						}
					};
				}
				try{
					adapterForAlbumList.hUpdateAdapterAlbum.removeCallbacks(adapterForAlbumList.rUpdateAdapterAlbum);
				}catch(Exception e){}
				if(delay>=0){
					adapterForAlbumList.hUpdateAdapterAlbum.postDelayed(adapterForAlbumList.rUpdateAdapterAlbum, delay);
				}else{
					try{
						if(adapterForAlbumList!=null){
							adapterForAlbumList.notifyDataSetChanged();
						}
					}catch(Exception e){}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	private void newAsyncTaskImageLoadAlbum() {
		Load.setLog("PlayerDreams::OpenFldr", "newAsyncTaskImageLoadAlbum");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try{
					// The task is launched from a minimum-priority thread onto the shared pool;
					// failures to start are swallowed.
					new AsyncTaskImageLoadAlbum.AsyncTaskImageLoadForEmptyTurn(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
				}catch(Exception e){}
			}
		});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	public void setCheckedAlbum(int i) {
		Load.setLog("PlayerDreams::OpenFldr", "setCheckedAlbum");
		// Indexes at or beyond the list size are ignored.
		if(rowAlbum!=null && rowAlbum.size()>0 && i < rowAlbum.size()){
			if(rowAlbum.get(i).getChecked()){
				rowAlbum.get(i).setChecked(false);
				// The checked flag and the checked-album set are toggled together to stay in step.
				removeCheckedAlbum(i);
			}else{
				rowAlbum.get(i).setChecked(true);
				addCheckedAlbum(i);
			}
			// Both adapters are refreshed, since either the grid or the list may be the one in
			// use.
			if(adapterAlbum!=null){
				adapterAlbum.notifyDataSetChanged();
			}
			if(adapterForAlbumList!=null){
				adapterForAlbumList.notifyDataSetChanged();
			}
			// Runs after every toggle so the buttons reflect the new selection.
			setActualSizeButton();
		}
	}
	public void addCheckedAlbum(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "addCheckedAlbum");
		// A negative position passes this check. Rows are matched on both album name and artist,
		// and only paths that still exist on disk are added.
		if (rowAlbum!=null && rowAlbum.size()>0 && position<rowAlbum.size()) {
			DBMediaFiles dbMediaFiles=null;
			SQLiteDatabase sqLiteDatabase=null;
			Cursor cursor=null;
			try {
				dbMediaFiles=new DBMediaFiles(this);
				sqLiteDatabase=dbMediaFiles.getReadableDatabase();
				cursor=sqLiteDatabase.query("mediafiles", null, "album=? AND artist=?", new String[]{rowAlbum.get(position).name, rowAlbum.get(position).artist}, null, null, null);
				if (cursor!=null && cursor.getCount()>0) {
					while (cursor.moveToNext()) {
						if (new File(cursor.getString(cursor.getColumnIndex("path"))).exists()) {
							addFilesOne(cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("path")));
						}
					}
				}
			}catch (Exception exception) {}
			finally {
				// The cursor is closed before its database, and each close has its own try so one
				// failure does not skip the other.
				try {
					if (cursor!=null) {
						cursor.close();
					}
				}catch (Exception exception) {}
				try {
					if (sqLiteDatabase!=null) {
						sqLiteDatabase.close();
					}
				}catch (Exception exception) {}
			}
			
			// The helper is closed last, after the cursor and database are released.
			try {
				if (dbMediaFiles!=null) {
					dbMediaFiles.close();
				}
			}catch (Exception exception) {}
		}
	}
	
	public void removeCheckedAlbum(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "removeCheckedAlbum");
		// Same match as addCheckedAlbum. A file missing from disk is not passed to removeFileOne.
		if (rowAlbum!=null && rowAlbum.size()>0 && position<rowAlbum.size()) {
			DBMediaFiles dbMediaFiles=null;
			SQLiteDatabase sqLiteDatabase=null;
			Cursor cursor=null;
			try {
				dbMediaFiles=new DBMediaFiles(this);
				sqLiteDatabase=dbMediaFiles.getReadableDatabase();
				cursor=sqLiteDatabase.query("mediafiles", null, "album=? AND artist=?", new String[]{rowAlbum.get(position).name, rowAlbum.get(position).artist}, null, null, null);
				if (cursor!=null && cursor.getCount()>0) {
					while (cursor.moveToNext()) {
						if (new File(cursor.getString(cursor.getColumnIndex("path"))).exists()) {
							removeFileOne(cursor.getString(cursor.getColumnIndex("path")));
						}
					}
				}
			}catch (Exception exception) {}
			finally {
				try {
					if (cursor!=null) {
						cursor.close();
					}
				}catch (Exception exception) {}
				try {
					if (sqLiteDatabase!=null) {
						sqLiteDatabase.close();
					}
				}catch (Exception exception) {}
			}
			
			try {
				if (dbMediaFiles!=null) {
					dbMediaFiles.close();
				}
			}catch (Exception exception) {}
		}
	}
	
	/**
	 * Never returns null. The list is empty when rowAlbum is null or empty or the position is past
	 * its end, and partial when the query fails midway.
	 */
	public ArrayList<String> getAlbumToListPath(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "getAlbumToListPath");
		ArrayList<String> listPath=new ArrayList<String>();
		if (rowAlbum!=null && rowAlbum.size()>0 && position<rowAlbum.size()) {
			DBMediaFiles dbMediaFiles=null;
			SQLiteDatabase sqLiteDatabase=null;
			Cursor cursor=null;
			try {
				dbMediaFiles=new DBMediaFiles(this);
				sqLiteDatabase=dbMediaFiles.getReadableDatabase();
				cursor=sqLiteDatabase.query("mediafiles", null, "album=? AND artist=?", new String[]{rowAlbum.get(position).name, rowAlbum.get(position).artist}, null, null, null);
				if (cursor!=null && cursor.getCount()>0) {
					while (cursor.moveToNext()) {
						if (new File(cursor.getString(cursor.getColumnIndex("path"))).exists()) {
							listPath.add(cursor.getString(cursor.getColumnIndex("path")));
						}
					}
				}
			}catch (Exception exception) {}
			finally {
				try {
					if (cursor!=null) {
						cursor.close();
					}
				}catch (Exception exception) {}
				try {
					if (sqLiteDatabase!=null) {
						sqLiteDatabase.close();
					}
				}catch (Exception exception) {}
			}
			
			try {
				if (dbMediaFiles!=null) {
					dbMediaFiles.close();
				}
			}catch (Exception exception) {}
		}
		return listPath;
	}
	
	private void onOpenSongForAlbum(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "onOpenSongForAlbum");
		if (rowAlbum!=null && rowAlbum.size()>0 && position<rowAlbum.size()) {
			Load.FOLDER_FILTER_SONG_ARTIST=rowAlbum.get(position).artist;
			Load.FOLDER_FILTER_SONG_ALBUM=rowAlbum.get(position).name;
			// rowSong is cleared so the song body does not keep the previous list.
			ServiceFolderPlayer.rowSong=null;
			// 1: song list body
			setLayoutActiveBody(1);
		}
	}
	
	private void createContextMenuAlbum() {
		Load.setLog("PlayerDreams::OpenFldr", "createContextMenuAlbum");
		android.app.AlertDialog.Builder builderContextMenuAlbum=new android.app.AlertDialog.Builder(this);
		// The item order must match the which values 0, 1 and 2 handled in onContextMenuAlbum.
		CharSequence item[]={"","",""};
		item[0]=getString(R.string.contextMenuFolderAlbumAll);
		item[1]=getString(R.string.contextMenuFolderAlbumArtist);
		item[2]=getString(R.string.contextMenuFolderAlbumSong);
		builderContextMenuAlbum.setItems(item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					alertDialogAlbum.hide();
					onContextMenuAlbum(which);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		});
		alertDialogAlbum=builderContextMenuAlbum.create();
		alertDialogAlbum.show();
	}
	
	private void onContextMenuAlbum(int which) {
		Load.setLog("PlayerDreams::OpenFldr", "onContextMenuAlbum");
		switch(which) {
		case 0:
			Load.setLog("PlayerDreams::OpenFldr","CONTEXT_MENU_ALBUM_ALL");
			// Clears the album rows and the artist filter before showing the album body.
			rowAlbum=null;
			Load.FOLDER_FILTER_ALBUM_ARTIST="";
			// 2: album list body
			setLayoutActiveBody(2);
			break;
			
		case 1:
			Load.setLog("PlayerDreams::OpenFldr","CONTEXT_MENU_ALBUM_ARTIST");
			// 3: artist list body
			setLayoutActiveBody(3);
			break;
			
		case 2:
			Load.setLog("PlayerDreams::OpenFldr","CONTEXT_MENU_ALBUM_SONG");
			// Both song filters are emptied and rowSong is cleared before the song body is shown.
			Load.FOLDER_FILTER_SONG_ALBUM="";
			Load.FOLDER_FILTER_SONG_ARTIST="";
			ServiceFolderPlayer.rowSong=null;
			// 1: song list body
			setLayoutActiveBody(1);
			break;
		}
	}
	
	private void nullAlbumThread() {
		try {
			try {
				// Pending callbacks are removed before the fields are nulled, because once the
				// handler reference is gone the runnable can no longer be cancelled.
				if (adapterAlbum!=null && adapterAlbum.hUpdateAdapterAlbum!=null) {
					adapterAlbum.hUpdateAdapterAlbum.removeCallbacks(adapterAlbum.rUpdateAdapterAlbum);
				}
			}catch (Exception exception) {}
			if (adapterAlbum!=null) {
				adapterAlbum.hUpdateAdapterAlbum=null;
				adapterAlbum.rUpdateAdapterAlbum=null;
			}
		}catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	
	private void createContextMenuAlbum(int position) {
		Load.setLog("PlayerDreams::OpenFldr", "createContextMenuAlbum");
		DialogAlbumMain dialogAlbumMain=new DialogAlbumMain(this,position);
		dialogAlbumMain.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				try {
					dissmasDialogAlbumMain();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		});
		dialogAlbumMain.show();
	}
	
	private void dissmasDialogAlbumMain() {
		Load.setLog("PlayerDreams::OpenFldr", "dissmasDialogAlbumMain");
		// Only the value 1 switches to the song body with auto play set.
		if (ECHO_DIALOG_ALBUM_MAIN==1) {
			MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG=true;
			// 1: song list body
			setLayoutActiveBody(1);
		}
		// The state is reset after every dismiss, whatever its value, so the next dialog starts
		// from 0 and -1.
		ECHO_DIALOG_ALBUM_MAIN=0;
		ECHO_DIALOG_ALBUM_MAIN_POSITION=-1;
	}

	private void setLayoutActiveBodySong() {
		 Load.setLog("PlayerDreams::OpenFldr", "setLayoutActiveBodySong");
	        try{
	        	if (preferences == null)
		    		preferences=PreferenceManager.getDefaultSharedPreferences(this);
	        	long filterTime = preferences.getLong("filterSongTime",60);
	        	long filterTimeM = preferences.getLong("filterSongTimeM",0);
	        	
	     		// Button side scales with screen height. With height 1700 it is TEXT_STANDART_PX +
	     		// 50 pixels.
	     		int h = Load.TEXT_STANDART_PX+(Load.DISPLAY_MAIN_HEIGHT/34);
	     		int hf = Load.TEXT_STANDART_DOWN_PX;
	     		int fm = (Load.DISPLAY_MAIN_HEIGHT/34);
	     		int fmt = h/10;
	     		
				final ImageView b1 = new ImageView(this);
				Load.setColorButton(this,R.drawable.butt_reload_no_fon);
				b1.setImageDrawable(getResources().getDrawable(R.drawable.butt_reload_no_fon));
				// Every id must be set before a later view's layout rule reads it with getId().
				// The top row is chained from the right: b1, then b2, b4, tlay and tlay1, each
				// LEFT_OF the one created before it.
				b1.setId(getNextId());
				RelativeLayout.LayoutParams bp1 = new LayoutParams(h,h);
	            bp1.width = h;
	            bp1.height = h;
	            bp1.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            bp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            bp1.setMargins(Load.DISPLAY_MAIN_HEIGHT/300,0, 0, 0);
	    		b1.setLayoutParams(bp1);
	    		b1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							setRefresh();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
	    		
	    		final ImageView b2 = new ImageView(this);
	    		Load.setColorButton(this,R.drawable.butt_group);
	    		b2.setImageDrawable(getResources().getDrawable(R.drawable.butt_group));	
	    		b2.setId(getNextId());
				RelativeLayout.LayoutParams b2p = new LayoutParams(h,h);
	            b2p.width = h;
	            b2p.height = h;
	            b2p.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            b2p.addRule(RelativeLayout.LEFT_OF, b1.getId());
	            b2p.setMargins(Load.DISPLAY_MAIN_HEIGHT/300,0, Load.DISPLAY_MAIN_HEIGHT/300, 0);
	            b2.setLayoutParams(b2p);
	            b2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							setGroupForSong();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
	    		
	    		
	    		final ImageView b4 = new ImageView(this);
	    		if (preferences.getBoolean("prefStyleForSongSmall", false))
	    		{
	    			Load.setColorButton(this,R.drawable.butt_list_style_big);
	    			b4.setImageDrawable(getResources().getDrawable(R.drawable.butt_list_style_big));	
	    		}
	    		else
	    		{
	    			Load.setColorButton(this,R.drawable.butt_list_style_small);
	    			b4.setImageDrawable(getResources().getDrawable(R.drawable.butt_list_style_small));	
	    		}
	    		b4.setId(getNextId());
				RelativeLayout.LayoutParams b4p = new LayoutParams(h,h);
	            b4p.width = h;
	            b4p.height = h;
	            b4p.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            b4p.addRule(RelativeLayout.LEFT_OF, b2.getId());
	            b4p.setMargins(Load.DISPLAY_MAIN_HEIGHT/200,0, Load.DISPLAY_MAIN_HEIGHT/300, 0);
	            b4.setLayoutParams(b4p);
	            b4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							setStyleForSong();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
	            
	            
	            
	            final TextView tvTime = new TextView(this);
	            tvTime.setId(getNextId());
	            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_DOWN_PX);
	        	tvTime.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Condensed.ttf"));
	        	tvTime.setSingleLine(true);
	        	tvTime.setGravity(Gravity.CENTER);
	            // The label is overwritten in order: " > min" by default, " < max" when a maximum
	            // is set, and "min - max" when both are positive. With 60 and 0 it reads " > 60
	            // …"; with 60 and 300 it reads "60 - 300 …".
	            tvTime.setText(" > "+String.valueOf(filterTime)+" "+getString(R.string.contextMenuFolderSongFilterTime)+" ");
	            if (filterTimeM > 0)
	            	tvTime.setText(" < "+String.valueOf(filterTimeM)+" "+getString(R.string.contextMenuFolderSongFilterTime)+" ");
	            if (filterTime > 0 && filterTimeM > 0)
	            	tvTime.setText(String.valueOf(filterTime)+" - "+String.valueOf(filterTimeM)+" "+getString(R.string.contextMenuFolderSongFilterTime)+" ");
	            
	        	
	        	tvTime.setTextColor(Load.prefFontColor);
				LinearLayout.LayoutParams tvTimep = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Load.TEXT_STANDART_DOWN_PX+(Load.DISPLAY_MAIN_HEIGHT/100));
				tvTimep.setMargins(Load.DISPLAY_MAIN_HEIGHT/200,Load.DISPLAY_MAIN_HEIGHT/200, Load.DISPLAY_MAIN_HEIGHT/200, Load.DISPLAY_MAIN_HEIGHT/200);
				tvTime.setLayoutParams(tvTimep);
				
				LinearLayout tlay = new LinearLayout(this);
				tlay.setId(getNextId());
				if (Load.prefTheme == 0)
					tlay.setBackgroundResource(R.drawable.border_for_button);
				else
				{
					// Clamped to 1 so the stroke and the corner stay visible on small screens.
					// With a long side of 800, 800/1000 gives 0 and becomes 1; with 1920 the
					// stroke is 1 and the radius 3.
					int tugly2 =Load.DISPLAY_MAIN_MAX/1000;
					if (tugly2==0)
						tugly2=1;
					int tugly5 =Load.DISPLAY_MAIN_MAX/500;
					if (tugly5==0)
						tugly5=1;
					int color = android.graphics.Color.parseColor("#FF555555");
					int color1 = Load.prefColorFormForWhitePanel;

					 
					GradientDrawable gradientDrawable = new GradientDrawable();
					
					gradientDrawable.setColor(color1);
					gradientDrawable.setCornerRadius(tugly5);
					gradientDrawable.setStroke(tugly2, color);
					tlay.setBackgroundDrawable(gradientDrawable);
					
				}
				
				RelativeLayout.LayoutParams repp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	            repp.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            repp.addRule(RelativeLayout.LEFT_OF, b4.getId());
	            repp.setMargins(Load.DISPLAY_MAIN_HEIGHT/200,Load.DISPLAY_MAIN_HEIGHT/200, 0, Load.DISPLAY_MAIN_HEIGHT/200);
				tlay.setLayoutParams(repp);
				tlay.addView(tvTime);
				tlay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							createContextMenuSongTime();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
	            
	            
	            final TextView tvArtist = new TextView(this);
	            tvArtist.setId(getNextId());
	            tvArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_DOWN_PX);
	        	tvArtist.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Condensed.ttf"));
	        	tvArtist.setSingleLine(true);
	        	tvArtist.setGravity(Gravity.CENTER);
	            tvArtist.setText(getString(R.string.dlgFiltr));
	            
	        	
	        	tvArtist.setTextColor(Load.prefFontColor);
				LinearLayout.LayoutParams tvApp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Load.TEXT_STANDART_DOWN_PX+(Load.DISPLAY_MAIN_HEIGHT/100));
				tvApp.setMargins(1,Load.DISPLAY_MAIN_HEIGHT/200, 1, Load.DISPLAY_MAIN_HEIGHT/200);
				tvArtist.setLayoutParams(tvApp);

				LinearLayout tlay1 = new LinearLayout(this);
				tlay1.setId(getNextId());
				if (Load.prefTheme == 0)
					tlay1.setBackgroundResource(R.drawable.border_for_button);
				else
				{
					int tugly2 =Load.DISPLAY_MAIN_MAX/1000;
					if (tugly2==0)
						tugly2=1;
					int tugly5 =Load.DISPLAY_MAIN_MAX/500;
					if (tugly5==0)
						tugly5=1;
					int color = android.graphics.Color.parseColor("#FF555555");
					int color1 = Load.prefColorFormForWhitePanel;

					 
					GradientDrawable gradientDrawable = new GradientDrawable();
					
					gradientDrawable.setColor(color1);
					gradientDrawable.setCornerRadius(tugly5);
					gradientDrawable.setStroke(tugly2, color);
					tlay1.setBackgroundDrawable(gradientDrawable);
					
				}
				
				// FILL_PARENT combined with LEFT_OF tlay lets the filter label take all the width
				// the buttons leave.
				RelativeLayout.LayoutParams repp1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	            repp1.addRule(RelativeLayout.BELOW, scroolTop.getId());
	            repp1.addRule(RelativeLayout.LEFT_OF, tlay.getId());
	            repp1.setMargins(0,Load.DISPLAY_MAIN_HEIGHT/200, 0, Load.DISPLAY_MAIN_HEIGHT/200);
				tlay1.setLayoutParams(repp1);
				tlay1.addView(tvArtist);
				
				
				tlay1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							createContextMenuSong();					
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
				
				if (ServiceFolderPlayer.rowSong == null)
					ServiceFolderPlayer.rowSong = new ArrayList <RowSong>();
				
				// The single | evaluates both sides, so the reload runs when the shared list is
				// empty or when isUpdateNewFiles was raised. The flag is cleared even when the job
				// below is not started (search mode, or a job already running), so one request
				// gives at most one attempt.
				if (ServiceFolderPlayer.rowSong.size() == 0 | isUpdateNewFiles)
				{
					isUpdateNewFiles = false;
					// The job starts only outside search mode and only while
					// rowSongMyMediaScanerAsynkJob is false, so a second build of this layout does
					// not queue a duplicate.
					if (IS_SEARCH == false	&& rowSongMyMediaScanerAsynkJob == false)
					{
						new rowSongMyMediaScanerAsynk(OpenFolder.this, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
						
					}
				}
				
				if (Load.FOLDER_FILTER_SONG_ALBUM.length() > 0)
				{
					tvArtist.setText(getString(R.string.dlgFiltrTitleAlbom)+": "+Load.FOLDER_FILTER_SONG_ALBUM);
					// Labels over 50 characters switch to the smaller text size so the single line
					// fits better.
					if (Load.FOLDER_FILTER_SONG_ALBUM.length() > 50)	tvArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_DOWN2_PX);
				}
				else
				{
					if (Load.FOLDER_FILTER_SONG_ARTIST.length() > 0)	
					{
						// In this branch the album filter is always empty. With CODE_ARTIST_GROUP
						// 1 the folder title is shown, unless FOLDER_FILTER_SONG_ARTIST_TEMPTAG is
						// 0, which restores the artist title.
						if (Load.FOLDER_FILTER_SONG_ALBUM.length() == 0 	&& CODE_ARTIST_GROUP == 1)
						{
							tvArtist.setText(getString(R.string.dialogPlaylistFolder)+": "+Load.FOLDER_FILTER_SONG_ARTIST);	
							if (Load.FOLDER_FILTER_SONG_ARTIST_TEMPTAG == 0)
								tvArtist.setText(getString(R.string.dlgFiltrTitleArtist)+": "+Load.FOLDER_FILTER_SONG_ARTIST);
						}
						else
							tvArtist.setText(getString(R.string.dlgFiltrTitleArtist)+": "+Load.FOLDER_FILTER_SONG_ARTIST);
							
						if (Load.FOLDER_FILTER_SONG_ARTIST.length() > 50)	tvArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX,Load.TEXT_STANDART_DOWN2_PX);
					}
				}
	        	
				// Only one adapter is non-null, chosen by prefStyleForSongSmall. The scroll
				// listener below is attached only in the large style because it drives
				// adapterSong.
				lvSong = new ListView(this);
				adapterSong = null;
				adapterSongSmall  = null;
				if (preferences.getBoolean("prefStyleForSongSmall", false))
				{
					adapterSongSmall = new AdapterForSongSmall(this, ServiceFolderPlayer.rowSong);
					lvSong.setAdapter(adapterSongSmall);
				}
				else
				{
					adapterSong = new AdapterForSong(this, ServiceFolderPlayer.rowSong);
					lvSong.setAdapter(adapterSong);
				}
				RelativeLayout.LayoutParams lvPsong = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    		
				lvSong.setCacheColorHint(0x000000);
				lvSong.setFastScrollEnabled(false);
		        lvSong.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
	    		lvPsong.addRule(RelativeLayout.BELOW, tlay1.getId());
	    		lvPsong.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		        lvSong.setLayoutParams(lvPsong);
				lvSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// Resets CODE_MP_FOLDER to 2 before every tap on a song.
							CODE_MP_FOLDER = 2;
							setTestPlayPause(position);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						
					}
				});
				lvSong.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						try {
							createContextMenuSongContext(position);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						// Returning true consumes the long press, so the item click does not also
						// fire.
						return true;
					}
				});
				if (preferences.getBoolean("prefStyleForSongSmall", false) == false)
				{
					lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						try {
							if (adapterSong != null)
								adapterSong.setScrollState(scrollState);
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							if (adapterSong != null)
							adapterSong.notifyDataSetChanged();
						}
							if (lvSong.getFirstVisiblePosition() > 10	&& ServiceFolderPlayer.rowFolder != null	&& ServiceFolderPlayer.rowFolder.size() > 100)
								lvSong.setFastScrollEnabled(true);
							else
								lvSong.setFastScrollEnabled(false);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
				}
				// In normal mode the button row and tlay1 are added and the list hangs below
				// tlay1. In search mode tlay1 is never added, so the list is re-anchored below the
				// search view instead.
				if (IS_SEARCH == false)
				{
		    		mainLayout.addView(b1);
		    		mainLayout.addView(b2);
		    		mainLayout.addView(b4);
		    		mainLayout.addView(tlay);
		    		mainLayout.addView(tlay1);
		    		mainLayout.addView(lvSong);
		    		new asyncRowSongCurrentFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		    		
				}
				else
				{
					// The search bar height is one twelfth of the longer screen side. The icon is
					// that height minus one hundredth of the side, plus padding.
					int rowHeight = Load.DISPLAY_MAIN_MAX / 12;
					final LinearLayout l = new LinearLayout(this);
					l.setId(getNextId());
					RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,rowHeight);
					l.setMinimumHeight(rowHeight);
					lp.addRule(RelativeLayout.BELOW, scroolTop.getId());
					if (Load.prefTheme == 0)
						l.setBackgroundColor(android.graphics.Color.parseColor("#55FFFFFF"));
					else
						l.setBackgroundColor(android.graphics.Color.parseColor("#33FFFFFF"));
					l.setLayoutParams(lp);
					
					
					final ImageView ivSearch = new ImageView(this);
					ivSearch.setId(getNextId());
					Load.setColorButton(this,R.drawable.butt_search);
					ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.butt_search));
				    RelativeLayout.LayoutParams lsp = new LayoutParams(rowHeight - (Load.DISPLAY_MAIN_MAX/100),rowHeight - (Load.DISPLAY_MAIN_MAX/100));
		            lsp.addRule(RelativeLayout.BELOW, scroolTop.getId());
		            lsp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		            ivSearch.setPadding(Load.DISPLAY_MAIN_MAX/100, Load.DISPLAY_MAIN_MAX/90, Load.DISPLAY_MAIN_MAX/100, Load.DISPLAY_MAIN_MAX/100);
		            ivSearch.setLayoutParams(lsp);
		            ivSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The button submits the text last typed. This is null if nothing was
							// typed since the view was built, which the null check before setQuery
							// tolerates.
							txtMainSearch = SEARCH_OLD_TEXT_BY_HTML;
							setNewSearchPostDalay();
						} catch (Throwable e) {
							e.printStackTrace();
						}
				    }
					});
				    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
				    final SearchView searchView = new SearchView(this);
				    searchView.setId(getNextId());
				    searchView.setIconified(false);
				    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				    searchView.setFocusable(true);
				    searchView.setFocusableInTouchMode(true);

				    searchView.requestFocus();
				    searchView.requestFocusFromTouch();
				    
				    // The static query survives recreation of the activity. It is put back with
				    // submit false so restoring it does not start a search.
				    if (txtMainSearch != null && txtMainSearch.length() > 0)
						searchView.setQuery(txtMainSearch, false);
				    
		            RelativeLayout.LayoutParams lsp2 = new LayoutParams(LayoutParams.MATCH_PARENT,rowHeight);
		            lsp2.addRule(RelativeLayout.BELOW, scroolTop.getId());
		            lsp2.addRule(RelativeLayout.LEFT_OF, ivSearch.getId());
		            lsp2.setMargins(Load.DISPLAY_MAIN_HEIGHT/300,0, Load.DISPLAY_MAIN_HEIGHT/300, 0);
		            searchView.setLayoutParams(lsp2);
		            
		            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		                public boolean onQueryTextChange(String newText) {
		                	// Keeps the current text for the search button; it does not run a
		                	// search per keystroke.
		                	SEARCH_OLD_TEXT_BY_HTML = null;
		                	SEARCH_OLD_TEXT_BY_HTML = newText;
		                	
		                    return false;
		                }

		                public boolean onQueryTextSubmit(String query) {
		                	try {
		                		// Leading and trailing spaces are dropped before the query is
		                		// stored and searched.
		                		txtMainSearch = query.trim();
								setNewSearchPostDalay();
							} catch (Throwable e) {
								e.printStackTrace();
							}
		                    // Returning false lets SearchView go on with its default submit
		                    // handling as well.
		                    return false;
		                }
		            });
		            
		    		RelativeLayout.LayoutParams lvPs = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		    		lvPs.addRule(RelativeLayout.BELOW, searchView.getId());
		    		lvPs.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		    		
			        lvSong.setLayoutParams(lvPs);
		            
					mainLayout.addView(l);
					mainLayout.addView(ivSearch);
					mainLayout.addView(searchView);
					
					mainLayout.addView(lvSong);
					
				}
	        	
				try {
					// The thread starts only when there are songs and a non-empty path to play.
					// Both are checked for null first because they are shared static fields.
					if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.absolutePathForPlay  != null)
					{
						if (ServiceFolderPlayer.rowSong.size() > 0 && ServiceFolderPlayer.absolutePathForPlay.length() > 0)
							new Thread(new goForLVSongThread()).start();							
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}				
		}catch (Exception e) {
        }
	}
	
	  /**
	   * Empties the shared song list and redraws whichever adapter exists before the new search
	   * task starts, so results of the previous query are not left on screen while the new one
	   * runs.
	   */
	  private void setNewSearchPostDalay()
	  {
		   Load.setLog("PlayerDreams::OpenFldr", "setNewSearchPostDalay");
			try {
				if (ServiceFolderPlayer.rowSong != null	&& ServiceFolderPlayer.rowSong.size() > 0)
					ServiceFolderPlayer.rowSong.clear();
				
				// Covers the case where the list was never created, so the adapters and the task
				// always get a non-null list.
				if (ServiceFolderPlayer.rowSong == null)
					ServiceFolderPlayer.rowSong = new ArrayList <RowSong>();
				
				try {
					if (adapterSong != null)
						adapterSong.notifyDataSetChanged();
				} catch (Exception e) {}
				try {
					if (adapterSongSmall != null)
						adapterSongSmall.notifyDataSetChanged();
				} catch (Exception e) {}
				new newSearchAsyncTask(this, getNextIDAsync()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

			} catch (Throwable e) {
				e.printStackTrace();
			}
	  }
	  /**
	   * Pre-increment on a static counter: ID_AUTO_ASYNC starts at 1, so the first search task
	   * gets 2, the next 3. The counter is shared by every instance of this activity.
	   */
	  private int getNextIDAsync() {
			return ++ID_AUTO_ASYNC;
		}
	  /**
	   * Returns the id handed to the most recently created search task.
	   */
	  public static int getNowIDAsync() {
		return ID_AUTO_ASYNC;
		}

/**
 * Builds the selection string for the song filter; any failure returns null. Example: minimum 60,
 * maximum 300 and a disabled extension "wav" give "visible>0 AND time>60 AND time<300 AND name NOT
 * LIKE '%.wav'".
 */
private static String getSelectForSongFilter(Context context){
	String select = null;
	try{
		select = "visible>0";
		// Both stored limits are clamped to 0..10000000, and 0 means that limit is left out.
		long filterSongTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("filterSongTime", 60);
		if(filterSongTime > 10000000) filterSongTime = 10000000;
		if(filterSongTime < 0) filterSongTime = 0;
		long filterSongTimeM = PreferenceManager.getDefaultSharedPreferences(context).getLong("filterSongTimeM", 0);
		if(filterSongTimeM > 10000000) filterSongTimeM = 10000000;
		if(filterSongTimeM < 0) filterSongTimeM = 0;
		
		if(filterSongTime > 0){
			select += " AND " + "time>" + String.valueOf(filterSongTime);
		}
		if(filterSongTimeM > 0){
			// The string already starts with "visible>0", so this separator is always added here.
			if(select.length() > 0) select += " AND ";
			select += "time<" + String.valueOf(filterSongTimeM);
		}
		
		// Exclude disabled file extensions
		try{
			if(Load.prefAllSongFilterRasOff != null){
				if(Load.prefAllSongFilterRasOff.size() > 0){
					for(int i = 0; i < Load.prefAllSongFilterRasOff.size(); i++){
						// A failing extension is skipped, and the other extensions are still
						// added.
						try{
							if(select.length() > 0) select += " AND ";
							select += "name NOT LIKE '%." + Load.prefAllSongFilterRasOff.get(i) + "'";
						}catch(Throwable e){
							e.printStackTrace();
						}
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}

		if(select.length() == 0) select = null;
	}catch(Throwable e){
		e.printStackTrace();
		select = null;
	}
	
	return select;
}



/**
 * Flips the small-style preference; clearing rowSong makes the list rebuild in the new style.
 */
private void setStyleForSong(){
	Load.setLog("PlayerDreams::OpenFldr", "setStyleForSong");
	if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);

	boolean prefStyleForSongSmall = preferences.getBoolean("prefStyleForSongSmall", false);
	if(prefStyleForSongSmall){
		preferences.edit().putBoolean("prefStyleForSongSmall", false).commit();
	} else{
		preferences.edit().putBoolean("prefStyleForSongSmall", true).commit();
	}
	
	ServiceFolderPlayer.rowSong = null;
	
	setLayoutActiveBody(1);
}

private void setGroupForSong(){
	Load.setLog("PlayerDreams::OpenFldr", "setGroupForSong");
	if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
	// Kept before the dialog opens so a reload happens only if the grouping really changed.
	final int oldGroupeSong = preferences.getInt("prefGroupSong", 6);
	
	DialogGroupSong mDlgGroupSong = new DialogGroupSong(this);
	mDlgGroupSong.setOnDismissListener(new DialogInterface.OnDismissListener(){
		public void onDismiss(DialogInterface dialog){
			try{
				setNewGroupeSong(oldGroupeSong);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	});
	mDlgGroupSong.show();
}

private void setNewGroupeSong(int oldGroupeSong){
	Load.setLog("PlayerDreams::OpenFldr", "setNewGroupeSong");
	
	int newGroupeSong = preferences.getInt("prefGroupSong", 6);
	
	int chooce = newGroupeSong;
	// A pending sort choice wins over the stored preference in this comparison.
	if(nowSortigSelectDialog >= 0) chooce = nowSortigSelectDialog;
	
	if(chooce != oldGroupeSong){
		ServiceFolderPlayer.rowSong = null;
		
		setLayoutActiveBody(1);
	}
}

private void setTestPlayPause(int n){
	Load.setLog("PlayerDreams::OpenFldr", "setTestPlayPause");
	// Out-of-range positions are ignored; the repeat counter is raised before playback is toggled.
	if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && n < ServiceFolderPlayer.rowSong.size()){

		ServiceFolderPlayer.rowSong.get(n).counterRepeter++;
		testPlayPause(ServiceFolderPlayer.rowSong.get(n).getAbsolutePath());
	}
}

public void lvSongSelection(int n){
	Load.setLog("PlayerDreams::OpenFldr", "lvSongSelection");
	try{
		// A negative position means no target yet, so the stored runnable is retried after 1000
		// ms.
		if(n < 0){
			hLVSetPosition.postDelayed(rLVSongSetPosition, 1000);
		} else if(getInstance() != null && getInstance().lvSong != null){
			getInstance().lvSong.setSelection(n);
		}
	}catch(Throwable e){
		e.printStackTrace();
	}
}

public void setCheckedSong(int n){
	Load.setLog("PlayerDreams::OpenFldr", "setCheckedSong");
	
	
	
	try{
		if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && n < ServiceFolderPlayer.rowSong.size()){

			// Toggles the row and keeps the selected-files list in step: checking adds the path,
			// unchecking removes it.
			if(ServiceFolderPlayer.rowSong.get(n).getChecked()){
				ServiceFolderPlayer.rowSong.get(n).setChecked(false);
				removeFileOne(ServiceFolderPlayer.rowSong.get(n).getAbsolutePath());
			} else{
				ServiceFolderPlayer.rowSong.get(n).setChecked(true);
				addFilesOne(ServiceFolderPlayer.rowSong.get(n).getName(), ServiceFolderPlayer.rowSong.get(n).getAbsolutePath());
			}
			if(adapterSong != null)	adapterSong.notifyDataSetChanged();
			if(adapterSongSmall != null)	adapterSongSmall.notifyDataSetChanged();
			
			setActualSizeButton();
		}
	}catch(Exception e){}
}



private void createContextMenuSongTime(){
	Load.setLog("PlayerDreams::OpenFldr", "createContextMenuSongTime");
	
	try{
		// Clamped to 0..100000000 only for display; the values saved on OK are capped at 36000.
		if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long filterSongTime = preferences.getLong("filterSongTime", 60);
		if(filterSongTime > 100000000) filterSongTime = 100000000;
		if(filterSongTime < 0) filterSongTime = 0;
		long filterSongTimeM = preferences.getLong("filterSongTimeM", 0);
		if(filterSongTimeM > 100000000) filterSongTimeM = 100000000;
		if(filterSongTimeM < 0) filterSongTimeM = 0;
	
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		RelativeLayout mainrl = new RelativeLayout(this);
	
		TextView alertTextView = new TextView(this);
		// Views need distinct nonzero ids (1 to 4) because each BELOW rule refers to the id of the
		// view above it.
		alertTextView.setId(1);
		alertTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		alertTextView.setText(getString(R.string.dlgFilterTimeM) + " (" + getString(R.string.PreferencesSecong) + "):");
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(Load.DISPLAY_MAIN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		paramsText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		alertTextView.setLayoutParams(paramsText);
		
		final EditText input = new EditText(this);
		input.setId(2);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_NORMAL);
		input.setText(String.valueOf(filterSongTime));
		input.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		RelativeLayout.LayoutParams paramsInput = new RelativeLayout.LayoutParams(Load.DISPLAY_MAIN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsInput.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsInput.addRule(RelativeLayout.BELOW, alertTextView.getId());
		input.setLayoutParams(paramsInput);
		
		TextView alertTextView2 = new TextView(this);
		alertTextView2.setId(3);
		alertTextView2.setGravity(Gravity.CENTER_HORIZONTAL);
		alertTextView2.setText(getString(R.string.dlgFilterTimeB) + " (" + getString(R.string.PreferencesSecong) + "):");
		RelativeLayout.LayoutParams paramsText2 = new RelativeLayout.LayoutParams(Load.DISPLAY_MAIN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsText2.addRule(RelativeLayout.BELOW, input.getId());
		paramsText2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		alertTextView2.setLayoutParams(paramsText2);
		
		final EditText input2 = new EditText(this);
		input2.setId(4);
		input2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_NORMAL);
		input2.setText(String.valueOf(filterSongTimeM));
		input2.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
		RelativeLayout.LayoutParams paramsInput2 = new RelativeLayout.LayoutParams(Load.DISPLAY_MAIN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsInput2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsInput2.addRule(RelativeLayout.BELOW, alertTextView2.getId());
		input2.setLayoutParams(paramsInput2);
		
		mainrl.addView(alertTextView);
		mainrl.addView(input);
		mainrl.addView(alertTextView2);
		mainrl.addView(input2);
		
		alert.setView(mainrl);
	
		alert.setTitle(getString(R.string.dlgFilterTimeTitle));
	
		alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				try{
					String val = input.getText().toString().trim();
					// An empty field counts as "0", which turns that limit off.
					if(val.length() == 0) val = "0";
					
					String val2 = input2.getText().toString().trim();
					if(val2.length() == 0) val2 = "0";
					
					setContextMenuSongTime(val, val2);
					dialog.dismiss();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
	
		alert.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				try{
					dialog.cancel();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
	
		alert.show();
	}catch(Exception e){
	}catch(OutOfMemoryError e){
	}
}

private void setContextMenuSongTime(String val, String val2){
	Load.setLog("PlayerDreams::OpenFldr", "setContextMenuSongTime");
	
	try{
		boolean commited = false;
		long valLong = 0;
		// Starts at 36000 so the minimum is capped at 36000 before the maximum is read.
		long val2Long = 36000;
		if(val != null && val.length() > 0){
			// A non-numeric string throws here and is silently dropped; if only the second field
			// fails, the first value is already saved but the list is not reloaded.
			valLong = Long.valueOf(val);
			if(valLong < 0) valLong = 0;
			if(valLong > val2Long) valLong = val2Long;
			if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
			preferences.edit().putLong("filterSongTime", valLong).commit();
			
			commited = true;
		}
		if(val2 != null && val2.length() > 0){
			val2Long = Long.valueOf(val2);
			if(val2Long < 0) val2Long = 0;
			if(val2Long > 36000) val2Long = 36000;
			if(preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
			preferences.edit().putLong("filterSongTimeM", val2Long).commit();
			
			commited = true;
		} else{
			// An empty maximum counts as 0 here, so the range check below is skipped.
			val2Long = 0;
		}

		// A minimum above the maximum is still saved and only warned about. Example: 120 and 60
		// are both stored and the toast is shown.
		if(valLong > 0 && val2Long > 0 && valLong > val2Long) Load.toastShow(this, getString(R.string.dlgFilterTimeError), Toast.LENGTH_LONG);

		if(commited){
			// Clearing rowSong forces the filtered list to be built again.
			ServiceFolderPlayer.rowSong = null;
			
			setLayoutActiveBody(1);
		}
	}catch(Exception e){
	}
}







private void createContextMenuSong(){
	Load.setLog("PlayerDreams::OpenFldr", "createContextMenuSong");
	
	try{
		DialogOpenFolderSong md = new DialogOpenFolderSong(this);
		md.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog){
				try{
					onDialogOpenFolderSong();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
		md.show();
	}catch(Exception e){
	}catch(VerifyError e){
	}
}

private void onDialogOpenFolderSong(){
	Load.setLog("PlayerDreams::OpenFldr", "onDialogOpenFolderSong");
	
	// Only codes above 0 act; the code is reset to 0 at the end so a later dismiss does not repeat
	// the action.
	if(DIALOG_OPENFOLDER_SONG > 0){

		if(DIALOG_OPENFOLDER_SONG == 1){
			Load.FOLDER_FILTER_SONG_ALBUM = "";
			Load.FOLDER_FILTER_SONG_ARTIST = "";
			ServiceFolderPlayer.rowSong = null;
			
			setLayoutActiveBody(1);

		} else if(DIALOG_OPENFOLDER_SONG == 2){
			Load.FOLDER_FILTER_ALBUM_ARTIST = "";
			rowAlbum = null;
			
			setLayoutActiveBody(2);

		} else if(DIALOG_OPENFOLDER_SONG == 3){
			
			setLayoutActiveBody(3);

		} else if(DIALOG_OPENFOLDER_SONG == 4){
			
			setRefresh();

		} else if(DIALOG_OPENFOLDER_SONG == 6){
			try{
				setGroupForSong();
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else if(DIALOG_OPENFOLDER_SONG == 7){
			try{
				createContextMenuSongTime();
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else if(DIALOG_OPENFOLDER_SONG == 8){
			openDialogMenuRashirenie();
			
		} else if(DIALOG_OPENFOLDER_SONG == 9){ // search
			try{
				IS_SEARCH = true;
				// The list is emptied and the adapters are told right away, so the old rows are
				// gone before the search body is shown.
				if(ServiceFolderPlayer.rowSong != null) ServiceFolderPlayer.rowSong.clear();
				try{
					if(adapterSong != null) adapterSong.notifyDataSetChanged();
				}catch(Exception e){}
				try{
					if(adapterSongSmall != null) adapterSongSmall.notifyDataSetChanged();
				}catch(Exception e){}
				setLayoutActiveBody(1);
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else if(DIALOG_OPENFOLDER_SONG == 10){
			try{
				setStyleForSong();
			}catch(Throwable e){
				e.printStackTrace();
			}
		} else if(DIALOG_OPENFOLDER_SONG == 5){
			// Filters and rowSong are cleared before the SD scan starts, so the next build uses
			// fresh data.
			Load.scanerMediaFiles(this, true);
			setUpdateMediaStore();

			Load.FOLDER_FILTER_SONG_ALBUM = "";
			Load.FOLDER_FILTER_SONG_ARTIST = "";
			ServiceFolderPlayer.rowSong = null;
		
			
			Load.scanMediaSD mScanMediaSD = new Load.scanMediaSD(this);
			mScanMediaSD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

		}
		DIALOG_OPENFOLDER_SONG = 0;
	}
}


private void setRefresh(){
	Load.setLog("PlayerDreams::OpenFldr", "setRefresh");
	try{
		Load.scanerMediaFiles(this, true);

		// Both tasks run on the thread pool, so they can run at the same time rather than one
		// after the other.
		rowSongMyMediaScanerAsynk mScaner = new rowSongMyMediaScanerAsynk(OpenFolder.this, 5000);
		mScaner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		
		asyncRowSongCurrentFiles mMyMediaScaner = new asyncRowSongCurrentFiles();
		mMyMediaScaner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
	}catch(Throwable e){
		e.printStackTrace();
	}
}


public void openFileToFolder(){
	Load.setLog("PlayerDreams::OpenFldr", "openFileToFolder");

	try{
		IS_SEARCH = false;
		setLayoutActiveBody(0);
	}catch(Throwable e){
	}
}

private void setUpdateMediaStore(){
	Load.setLog("PlayerDreams::OpenFldr", "setUpdateMediaStore");
	try{
		MediaScannerConnection mScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient(){
			public void onMediaScannerConnected(){}

			public void onScanCompleted(String path, Uri uri){}
		});
		mScanner.connect();
		if(mScanner.isConnected()){
			mScanner.scanFile("/mnt/sdcard", "audio/*");
		}
		mScanner.disconnect();
	}catch(Exception e){
	}
}

public void onScanCompleted(String path, Uri uri){
	Load.setLog("PlayerDreams::OpenFldr", "onScanCompleted");
}

private void createContextMenuSongContext(int n){
	Load.setLog("PlayerDreams::OpenFldr", "createContextMenuSongContext");
	try{
		if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0 && n < ServiceFolderPlayer.rowSong.size()){
			// Cleared first so a path from an earlier dialog cannot trigger code 5.
			DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH = "";
			DialogOpenFolderSongLong md = new DialogOpenFolderSongLong(this, ServiceFolderPlayer.rowSong.get(n).getAbsolutePath(), n, true);
			md.setOnDismissListener(new DialogInterface.OnDismissListener(){
				public void onDismiss(DialogInterface dialog){
					try{
						onDialogOpenFolderSongLong();
					}catch(Throwable e){
						e.printStackTrace();
					}
				}
			});
			md.show();
		}
	}catch(Exception e){
	}
}


private void onDialogOpenFolderSongLong(){
	Load.setLog("PlayerDreams::OpenFldr", "onDialogOpenFolderSongLong");
	
	if(DIALOG_OPENFOLDER_SONG_LONG > 0){
		if(DIALOG_OPENFOLDER_SONG_LONG == 1){

			setSelectAll();

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 2){
			setRefresh();

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 3){
			openFileToFolder();

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 4){
			if(rowCurrentOneFiles != null) createAddPlayList();

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 5 && DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH != null && (DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH).length() > 0){ // Open video
			String path = DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH;
			openVideo(path);

		} else if(DIALOG_OPENFOLDER_SONG_LONG == 6){ // add new tab
			setNewTab(DIALOG_OPENFOLDER_SONG_TAB_POSITION, DIALOG_OPENFOLDER_SONG_TAB_FILE);
		} else if(DIALOG_OPENFOLDER_SONG_LONG == 7){ // open tabs
			openTabs(DIALOG_OPENFOLDER_SONG_TAB_FILE);
		}
		// The tab position and file are reset together with the code so a stale file is not
		// reused.
		DIALOG_OPENFOLDER_SONG_LONG = 0;
		DIALOG_OPENFOLDER_SONG_TAB_POSITION = 0;
		DIALOG_OPENFOLDER_SONG_TAB_FILE = null;
	}
}


private void setNewTab(int n, File item){
	Load.setLog("PlayerDreams::OpenFldr", "setNewTab");
	
	try{
		// Speed is stored as a percentage. Example: 1.25 becomes 125.
		int speed = (int) (Load.SPEED_MEDIA_PLAYER * 100.0F);
		int length = Load.getFileDurationIntMilsec(item.getAbsolutePath());
		RowTabs mRowTabs = new RowTabs(item.getName(), item.getAbsolutePath(), item.getParentFile().getName(), "", n, length, speed, "");
		Load.setLog("PlayerDreams::OpenFldr", mRowTabs.name + " " + mRowTabs.absolutePath + " " + mRowTabs.parent + " " + mRowTabs.playlist + " " + mRowTabs.timePause + " " + mRowTabs.length + " " + mRowTabs.speed + " " + mRowTabs.comment);

		// A tab row is added only if it is not already in the database; the tab dialog opens
		// either way.
		if(DBTab.isset(new DBTab(this), mRowTabs) == false){
			DBTab.add(new DBTab(this), mRowTabs);
		}

		DialogTab mDialogTab = new DialogTab(this, mRowTabs, -1);
		mDialogTab.show();
	}catch(Throwable e){
		e.printStackTrace();
	}
}


private void openTabs(File file){
	Load.setLog("PlayerDreams::OpenFldr", "openTabs");
	if(file != null){
		try{
			Intent intent = new Intent(this, Tabs.class);
			intent.putExtra("absolutePath", file.getAbsolutePath());
			startActivity(intent);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
}


/**
 * Only unchecked rows are added, so a path is never added twice for a row that was already
 * selected.
 */
private void setSelectAll(){
	Load.setLog("PlayerDreams::OpenFldr", "setSelectAll");
	try{
		if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0){

			for(int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++){
				if(i < ServiceFolderPlayer.rowSong.size()){

					if(ServiceFolderPlayer.rowSong.get(i).getChecked() == false){
						ServiceFolderPlayer.rowSong.get(i).setChecked(true);
						addFilesOne(ServiceFolderPlayer.rowSong.get(i).getName(), ServiceFolderPlayer.rowSong.get(i).getAbsolutePath());
					}
				}
			}

			setActualSizeButton();
		}

		if(adapterSong != null) adapterSong.notifyDataSetChanged();
		if(adapterSongSmall != null) adapterSongSmall.notifyDataSetChanged();
	}catch(Exception e){
	}

}
    
	/**
	 * Pending callbacks are removed before the handler and runnable are nulled, because once
	 * nulled the runnable can no longer be named for removal and would keep firing. Each adapter
	 * has its own try, so a failure on the first still lets the second be cleared.
	 */
	private void nullSongAdapterThread() {
		try {
			try {
				if(adapterSong!=null) {
					if(adapterSong.hUpdateAdapterSong!=null) adapterSong.hUpdateAdapterSong.removeCallbacks(adapterSong.rUpdateAdapterSong);
				}
		    } catch (Exception ex) { }
			if(adapterSong!=null) {
				adapterSong.hUpdateAdapterSong=null;
				adapterSong.rUpdateAdapterSong=null;
			}
	    } catch (Throwable ex) {ex.printStackTrace();}
		try {
			try {
				if(adapterSongSmall!=null) {
					if(adapterSongSmall.hUpdateAdapterSong!=null) adapterSongSmall.hUpdateAdapterSong.removeCallbacks(adapterSongSmall.rUpdateAdapterSong);
				}
			} catch (Exception ex) { }
			if(adapterSongSmall!=null) {
				adapterSongSmall.hUpdateAdapterSong=null;
				adapterSongSmall.rUpdateAdapterSong=null;
			}
		} catch (Throwable ex) {ex.printStackTrace();}
	}
	
	/**
	 * Returns false when the song list is null, empty or shorter than position. A negative
	 * position throws inside the try and also yields false.
	 */
	boolean isFavoriteSong(int position) {
    	Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
    	try {
    		if(ServiceFolderPlayer.rowSong!=null) {
    			if(ServiceFolderPlayer.rowSong.size()>0) {
    				if(ServiceFolderPlayer.rowSong.size()>position) {
    					return isFavorite(ServiceFolderPlayer.rowSong.get(position).absolutePath);
    				}
    			}
    		}
    	} catch (Throwable ex) {ex.printStackTrace();}
    	return false;
	}
	
	@SuppressWarnings("resource")
	boolean isFavorite(String path) {
    	Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
    	try {
    		if(path!=null) {
    			if(path.length()>0) {
    		    	try {
		    			DBEditPlaylist dbEditPlaylist=new DBEditPlaylist(this);
		    			try {
		    				SQLiteDatabase database = dbEditPlaylist.getReadableDatabase();
		    				try {
			    				if(database!=null) {
			    					Cursor cursor;
			    					// Single quotes in the path are doubled to keep the SQL
			    					// literal intact, so "Don't" becomes "Don''t".
			    					cursor = database.query("editplaylist", null, "playlist='"+this.getString(R.string.dialogEditPlaylistFavorite)+"' AND path='"+path.replace("'", "''")+"'", null, null, null, null);
			    					if(cursor!=null) {
			    						if(cursor.getCount()>0) {
			    							// This early return must close the cursor, database
			    							// and helper itself, because the closes further down
			    							// are skipped.
			    							try {
			    								cursor.close();
			    								cursor=null;
			    								database.close();
			    								database=null;
											    dbEditPlaylist.close();
			    							} catch (Throwable ex) { ex.printStackTrace(); }
			    							return true;
			    						}
			    					}
			    					if(cursor!=null) { cursor.close(); cursor=null; }
			    				}
			    			} catch (Exception ex) { }
		    				if(database!=null) { database.close(); database=null; }
		    			} catch (Exception ex) { }
		    			dbEditPlaylist.close();
		    	    } catch (Throwable ex) { ex.printStackTrace(); }
    			}
    		}
    	} catch (Throwable ex) { 
    		ex.printStackTrace();
    	}
    	return false;
	}
	
	/**
	 * Toggles the song in the Favorite playlist: it inserts a row when absent and deletes it when
	 * present. The adapter is refreshed so the row redraws.
	 */
	private void setFavoriteSong(int position) {
    	Load.setLog("PlayerDreams::OpenFldr", "setFavorite");
    	try {
    		if(ServiceFolderPlayer.rowSong!=null) {
    			if(ServiceFolderPlayer.rowSong.size()>0) {
    				if(ServiceFolderPlayer.rowSong.size()>position) {
    					
    					if(!isFavorite(ServiceFolderPlayer.rowSong.get(position).absolutePath)) {
    						try {
				    			DBEditPlaylist dataBaseNowPlayingList=new DBEditPlaylist(this);
				    			try {
				    				SQLiteDatabase database = dataBaseNowPlayingList.getReadableDatabase();
				    				try {
					    				if(database!=null) {
					    					ContentValues cv = new ContentValues();
					    					cv.put("playlist", this.getString(R.string.dialogEditPlaylistFavorite));
							    			cv.put("name", ServiceFolderPlayer.rowSong.get(position).name);
							    			cv.put("path", ServiceFolderPlayer.rowSong.get(position).absolutePath);
							    			cv.put("type", Main.getFileType(ServiceFolderPlayer.rowSong.get(position).fileName));
							    			cv.put("time", ServiceFolderPlayer.rowSong.get(position).time);
							    			cv.put("cache", ServiceFolderPlayer.rowSong.get(position).cache);
							    			database.insert("editplaylist", null, cv);
							    			try {
							    				if(adapterSong!=null) {
							    					adapterSong.notifyDataSetChanged();
							    				}
							    			} catch (Throwable ex) {ex.printStackTrace();}
					    				}
				    				} catch (Exception ex) {}
					    			if(database!=null) { database.close(); database=null; }
				    			} catch (Exception ex) {}
				    			dataBaseNowPlayingList.close();
				    	    } catch (Throwable ex) { ex.printStackTrace(); }
    					} else {

    						try {
				    			DBEditPlaylist dataBaseNowPlayingList=new DBEditPlaylist(this);
				    			try {
				    				SQLiteDatabase database = dataBaseNowPlayingList.getReadableDatabase();
				    				try {
					    				if(database!=null) {
							    			// Bound arguments are used here, so the path needs no
							    			// quote escaping.
							    			database.delete("editplaylist", "playlist=? AND path=?", new String[]{this.getString(R.string.dialogEditPlaylistFavorite), ServiceFolderPlayer.rowSong.get(position).absolutePath});
							    			try {
							    				if(adapterSong!=null) {
							    					adapterSong.notifyDataSetChanged();
							    				}
							    			} catch (Throwable ex) {ex.printStackTrace();}
					    				}
				    				} catch (Exception ex) {}
					    			if(database!=null) { database.close(); database=null; }
				    			} catch (Exception ex) {}
				    			dataBaseNowPlayingList.close();
				    	    } catch (Throwable ex) { ex.printStackTrace(); }
    					
    					}

    				}
    			}
    		}
    	} catch (Throwable ex) {ex.printStackTrace();}
	}
	/**
	 * At most one row is expanded at a time. A negative position collapses every row.
	 */
	private void setSelectSongOnOff(int position) {
    	try {
			// The previously open row is collapsed first. When the index is -1 the lookup throws
			// inside the inner try and the toggle below still runs.
			if(position!=nowSelectSongPosition) {
		    	try {
		    		if(ServiceFolderPlayer.rowSong!=null) {
						if(ServiceFolderPlayer.rowSong.size()>0) {
							if(ServiceFolderPlayer.rowSong.size()>nowSelectSongPosition) {
								ServiceFolderPlayer.rowSong.get(nowSelectSongPosition).isMore=false;
								nowSelectSongPosition=-1;
							}
						}
					}
				} catch (Throwable ex) {ex.printStackTrace();}
			}
	    	if(position>=0) {
	    		if(ServiceFolderPlayer.rowSong!=null) {
					if(ServiceFolderPlayer.rowSong.size()>0) {
	    				if(ServiceFolderPlayer.rowSong.size()>position) {
	    					// Tapping the open row again closes it.
	    					if(ServiceFolderPlayer.rowSong.get(position).isMore) {
	    						ServiceFolderPlayer.rowSong.get(position).isMore=false;
	    						nowSelectSongPosition=-1;
	    					} else {
	    						ServiceFolderPlayer.rowSong.get(position).isMore=true;
	    						nowSelectSongPosition=position;
	    					}
			    			if(adapterSong!=null) {
			    				adapterSong.notifyDataSetChanged();
			    			}
		    			}
				    }
				}
	    	} else {
				if(ServiceFolderPlayer.rowSong!=null) {
					if(ServiceFolderPlayer.rowSong.size()>0) {
						try {
							int ss=ServiceFolderPlayer.rowSong.size();
							for(int i=0;i<ss;i++) {
								ServiceFolderPlayer.rowSong.get(i).isMore=false;
							}
				    	} catch (Throwable ex) {ex.printStackTrace();}
		    			if(adapterSong!=null) {
		    				adapterSong.notifyDataSetChanged();
		    			}
				    }
				}
	    	}
	    } catch (Throwable ex) {
	    	ex.printStackTrace();
	    }
    }
	
	/**
	 * With no player yet, this starts the first load instead of toggling.
	 */
	public void testPlayPause2() {
    	Load.setLog("PlayerDreams::OpenFldr", "testPlayPause2");
    	if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
    		if(ServiceFolderPlayer.isPlay()) {
    			setPausePlayerFolderOn();
    		} else {
    			setPausePlayerFolderOff();
    		}
    	} else {
			ServiceFolderPlayer.createNextMPFolderFirstLoad(this, true);
        }
    }

	public void testPlayPause(String path) {
		testPlayPause(path, 0);
	}

    /**
     * Tapping the path that is playing stops playback entirely. Tapping another path switches to
     * it. Tapping the paused current path resumes it without reloading.
     */
    public void testPlayPause(String path, int startMilliSec) {
    	Load.setLog("PlayerDreams::OpenFldr", "testPlayPause");
    	if(ServiceFolderPlayer.mediaPlayerFolder!=null && ServiceFolderPlayer.mediaPlayerFolder.isPlaying()) {
			if(path!=null && path.length()>0) {
				if(path.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
					try {
		            	if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
		            		try {
		            			ServiceFolderPlayer.mediaPlayerFolder.pause();
		            		} catch (Exception ex) { ex.printStackTrace(); }
		            	}
					} catch (Throwable ex) { 
						ex.printStackTrace(); 
					}
					try {
						// The position is saved in whole seconds, so 83500 ms becomes 83.
						Load.syncPlayer(this, "folderplayer", "", path, ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000);
					} catch (Throwable ex) {ex.printStackTrace();}
					new ServiceFolderPlayer.mpStopAsynk().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
					try { Load.resetWakeLock(new WeakReference<Context>(this).get()); } catch (Throwable ex) {ex.printStackTrace();}
					try {
						stopService(new Intent(this, ServiceFolderPlayer.class));
					} catch (Exception ex) { } catch (VerifyError ex) { }
					// Cleared so the next tap on the same path starts a new player rather than
					// resuming.
					ServiceFolderPlayer.absolutePathForPlay="";
					autoStatusPlayButton();
					cancelNotification(this, true);
					clearMPlayerFolderControl();
				} else {
					ServiceFolderPlayer.absolutePathForPlay=path;
					cancelNotification(this, false);
					Load.HISTORY_MANUAL=true;
					createMP(path, "play", startMilliSec);
				}
			}
		} else {
			// The comparison ignores case, as on the playing branch above.
			if(ServiceFolderPlayer.mediaPlayerFolder!=null && !ServiceFolderPlayer.mediaPlayerFolder.isPlaying()
					&& ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(path)) {
				ServiceFolderPlayer.mpStartAndVolumeUpStart();
			} else {
				ServiceFolderPlayer.absolutePathForPlay=path;
				Load.HISTORY_MANUAL=true;
				createMP(path, "play", startMilliSec);
			}
		}
	}
    
	public void setPausePlayerFolderOn() {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOn");
		try {
			setPausePlayerFolderOn(this, true);
		} catch (Exception ex) {}
	}

	public static void setPausePlayerFolderOn(Context context) {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOn::isNotifStop");
		try {
			setPausePlayerFolderOn(context, true);
		} catch (Throwable ex) { ex.printStackTrace(); }
	}
	/**
	 * Pauses the folder player, saves the position and refreshes the UI, lock screen and widget.
	 * isNotifStop chooses between removing the notification and updating it.
	 */
	public static void setPausePlayerFolderOn(Context context, boolean isNotifStop) {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOn::isNotifStop");
		try {
			// Incremented on every call, even when nothing is playing.
			ServiceFolderPlayer.id_createMPNewHandlerAsynk++;
			if(ServiceFolderPlayer.isPlay()) {

				ServiceFolderPlayer.mediaPlayerFolder.pause();

				try {
					Load.syncPlayer(context, "folderplayer", "", ServiceFolderPlayer.absolutePathForPlay, ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000);
				} catch (Throwable ex) {ex.printStackTrace();}
				try {
					ServiceFolderPlayer.mediaPlayerFolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
							// After an error while paused, completion must not start the next track
							ServiceFolderPlayer.mediaPlayerFolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer arg0) {
								}
							});
							// Returning false marks the error as unhandled, so MediaPlayer then
							// calls the completion listener. That is why a no-op completion
							// listener is installed just before.
							return false;
						}
					});
				} catch (Throwable ex) {ex.printStackTrace();}
				if(ServiceFolderPlayer.absolutePathForPlay!=null && !ServiceFolderPlayer.absolutePathForPlay.equals("")) {
					Load.voidHandlerSavePauseDB(context, new File(ServiceFolderPlayer.absolutePathForPlay), true);
				}
				try {
					if(getInstance()!=null) {
						getInstance().autoStatusPlayButton();
						getInstance().updateAdapterOpenFolder();
					}
				} catch (Throwable ex) {ex.printStackTrace();}
				try { Load.resetWakeLock(new WeakReference<Context>(context).get()); } catch (Exception ex) {}
				try {
					if(ScreenLock.getInstance()!=null) {
						if(ScreenLock.isScreenLockShow) {
							ScreenLock.getInstance().autoStatusPlayButton();
						}
					}
				} catch (Throwable ex) {ex.printStackTrace();}
				Load.setScreenLockActivity();

			}
			// When the notification is kept, the main player's service is used if that player is
			// playing, and the folder player's service otherwise.
			if(isNotifStop) {
				cancelNotification(context, true);
			} else {
				if(ServiceMainPlayer.isPlay()) {
					Load.updateNotificationPlayPauseUnRow(context, ServiceMainPlayer.iService);
					Load.updateNotificationUnRowUPDATE(context, ServiceMainPlayer.iService);
				} else {
					if (ServiceFolderPlayer.isPlay()) {
						Load.updateNotificationPlayPauseUnRow(context, ServiceFolderPlayer.iService);
						Load.updateNotificationUnRowUPDATE(context, ServiceFolderPlayer.iService);
					} else {
						Load.updateNotificationPlayPauseUnRow(context, ServiceFolderPlayer.iService);
						Load.updateNotificationUnRowUPDATE(context, ServiceFolderPlayer.iService);
					}
				}
			}
			Load.updateWidget(context, true);
			try {
				if(getInstance()!=null) {
					if(rowCurrentFiles!=null) {
						if(rowCurrentFiles.size()>0) {
							getInstance().clearMPlayerFolderControl();
						}
					}
				}
			} catch (Throwable ex) {ex.printStackTrace();}
		} catch (Exception ex) {}
	}
	
	public void setPausePlayerFolderOff() {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOff");
		try {
			setPausePlayerFolderOff(this);
		} catch (Throwable ex) {ex.printStackTrace();}
	}

	/**
	 * Does nothing while the phone ringer flag is set. If no player exists, one is rebuilt from
	 * the stored path at 0 ms, or the next track is tried when no path is stored.
	 */
	public static void setPausePlayerFolderOff(Context context) {
		Load.setLog("PlayerDreams::OpenFldr", "setPausePlayerFolderOff");
		if(Load.isPhoneRinger) return;
		if (ServiceFolderPlayer.mediaPlayerFolder != null) {

			ServiceFolderPlayer.mpStartAndVolumeUpStart();

			// Called after this player starts, so the other player is paused.
			setPauseOtherPlayer(context);
			try {
				// The non-short-circuit | evaluates both sides. The equalizer is rebound when the
				// stored id is not 2 or the audio session differs from the one recorded.
				boolean isNeedEqualizerRefresh= (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP!=2) |
						(ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId() != Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB);
				if(isNeedEqualizerRefresh) {
					Load.ID_FOR_PLAYER_AND_EQUALIZER = ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId();
					RegisterProcedureNotAndroidLevel4.setEqualizer(context);
				}
			} catch (Exception ex) {}
			Load.updateNotificationPlayPauseUnRow(context, ServiceMainPlayer.iService);
			Load.updateNotificationUnRowUPDATE(context, ServiceMainPlayer.iService);
			updateNotification(context);
			try {
				if(getInstance()!=null) {
					if(getInstance().txtTimeAll!=null) {
						if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
							getInstance().txtTimeAll.setText(Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000));
						}
					}
				}
		    } catch (Throwable ex) {ex.printStackTrace();}
			
			// The old seek bar runnable is removed before a new updater starts, so two updaters
			// never run at once.
			try { 
				if(handlerSeekBar!=null) if(runnableSeekBar!=null) handlerSeekBar.removeCallbacks(runnableSeekBar);
			} catch (Exception ex) {}
			handlerSeekBar=null;
			runnableSeekBar=null;
			try {
				Load.count_updateNotificationProfOfMain = 0;
				seekBarProgressUpdaterThrows(context);
				if(getInstance()!=null) {
					getInstance().autoStatusPlayButton();
				}
		    } catch (Throwable ex) {ex.printStackTrace();}

			Load.updateWidget(context, true);
			Load.id_hPreferencesPauseAsynk++;

			new Load.SavePauseDBFolderPlayerNewAsync(context, ServiceFolderPlayer.absolutePathForPlay, ServiceFolderPlayer.id_NowFolderPlayer, 5000L)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

			try { Load.setWakeLockAcquire(new WeakReference<Context>(context).get()); } catch (Exception ex) {}
			
	    } else {
	    	if (ServiceFolderPlayer.absolutePathForPlay!=null && ServiceFolderPlayer.absolutePathForPlay.length()>0) {
				createMPNew(context, ServiceFolderPlayer.absolutePathForPlay, "play", 0, false);
			} else {
				// The error counter grows before moving on, so createNextMPFolder sees the failed
				// attempt.
				ServiceFolderPlayer.iMPNextError++;
				ServiceFolderPlayer.createNextMPFolder(context, true);
			}
		}
		try {
			Load.registerHeadsetReceiverCTXTest(context, true);
		} catch (Throwable ex) {ex.printStackTrace();}
		try {
			if(ScreenLock.getInstance()!=null) {
				if(ScreenLock.isScreenLockShow) {
					ScreenLock.getInstance().autoStatusPlayButton();
				}
			}
		} catch (Throwable ex) {ex.printStackTrace();}
		Load.setScreenLockActivity();
	}

    /**
     * Stops any current playback, then plays the first song as CODE_MP_FOLDER 2. With a null or
     * empty list it only stops.
     */
    public static void autoPlayMPlayerForSong(Context context) {
    	Load.setLog("PlayerDreams::OpenFldr", "autoPlayMPlayerForSong");
   		if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
	        ServiceFolderPlayer.mpStopAndReset(context);
	        cancelNotification(context, false);
        }
        if(ServiceFolderPlayer.rowSong!=null) {
	        if(ServiceFolderPlayer.rowSong.size()>0) {
			    CODE_MP_FOLDER=2;
				ServiceFolderPlayer.absolutePathForPlay=ServiceFolderPlayer.rowSong.get(0).getAbsolutePath();
				createMPNew(context, ServiceFolderPlayer.absolutePathForPlay, "play", 0, false);
			}
		}
    }

	/**
	 * Same as the song variant, but plays the first folder entry as CODE_MP_FOLDER 1 through the
	 * instance createMP.
	 */
	public void autoPlayMPlayerForFolder() {
    	Load.setLog("PlayerDreams::OpenFldr", "autoPlayMPlayerForFolder");
	    if(ServiceFolderPlayer.mediaPlayerFolder!=null) {
	    	ServiceFolderPlayer.mpStopAndReset(this);
	        cancelNotification(this, false);
	    }
        if(ServiceFolderPlayer.rowFolder!=null) {
	        if(ServiceFolderPlayer.rowFolder.size()>0) {
		        CODE_MP_FOLDER=1;
                ServiceFolderPlayer.absolutePathForPlay=ServiceFolderPlayer.rowFolder.get(0).getAbsolutePath();
				createMP(ServiceFolderPlayer.absolutePathForPlay, "play", 0);
		    }
		}
    }

	/** be Paused another player */
	public static void setPauseOtherPlayer(Context context){
		Load.setLog("PlayerDreams::OpenFldr","setPauseOtherPlayer");
		
			
			// The flag is set before the main player is paused.
			if(ServiceMainPlayer.isPlay()){
				ServiceFolderPlayer.boolMPMainPauseOff=true;
				Load.setPauseOn(context);
			}
			
			
			
			
			
			if(Radio.radioPlayer!=null && Radio.radioPlayer.isPlaying()){
				Radio.pubStopPlaying();
			}
			
			
			
			
			
			if(Cloud.cloudMediaPlayer!=null && Cloud.cloudMediaPlayer.isPlaying()){
				Cloud.pubStopPlaying(context);
			}
			
			
		
	}
	
	
	
	

	/** Create Media Player For Songs and Control */
	public void createMPNew(String file_path, String nameSong,int timeCurrent,boolean isNullOnPlayingFile){
		Load.setLog("PlayerDreams::OpenFldr","createMPNew");
		// Playback started through the instance methods is never marked as Ydisk.
		ServiceFolderPlayer.isYdisk=false;
		
		try {
			if(!ServiceFolderPlayer.isServiceFolderPlayer){
				startService(new Intent(this, ServiceFolderPlayer.class));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		ServiceFolderPlayer.createMPNew(this, file_path, nameSong,timeCurrent,isNullOnPlayingFile);
		
		
		
		
	}


	
	
	/**
	 * Same as the six-argument form with isYdisk false.
	 */
	public static void createMPNew(Context context, String file_path, String nameSong,int timeCurrent,boolean isNullOnPlayingFile){
		Load.setLog("PlayerDreams::OpenFldr","createMPNew::Static::ydisk=false");
		
		try {
			createMPNew(context,file_path, nameSong,timeCurrent,isNullOnPlayingFile, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/** Create Media Player For Songs and Control */
	public static void createMPNew(Context context, String file_path, String nameSong,int timeCurrent,boolean isNullOnPlayingFile, boolean isYdisk){
		Load.setLog("PlayerDreams::OpenFldr","createMPNew::Static");
		ServiceFolderPlayer.isYdisk=isYdisk;
		
		
		// Fall back through the service, main player, this activity and Main for a context. If all
		// are null, each startService below throws, the throw is caught, and
		// ServiceFolderPlayer.createMPNew still gets a null context.
		if(context==null){
			if(context==null && ServiceFolderPlayer.context!=null){
				context=ServiceFolderPlayer.context;
			}
			if(context==null && ServiceMainPlayer.context!=null){
				context=ServiceMainPlayer.context;
			}
			if(context==null && getInstance()!=null){
				context=getInstance().getApplicationContext();
			}
			if(context==null && Main.getInstance()!=null){
				context=Main.getInstance().getApplicationContext();
			}
		}
		
		
		
		try {
			if(!ServiceFolderPlayer.isServiceFolderPlayer){
				context.startService(new Intent(context, ServiceFolderPlayer.class));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			
			// When starting the service fails, open WidgetControl first and then try the service
			// once more. NEW_TASK is needed because the context may be a service or application
			// context rather than an activity.
			try{
			
				// start the widget control activity, then retry the service
				if(context!=null){
					// Set before startActivity so that WidgetControl already sees the flag when it
					// starts.
					WidgetControl.isFinishAfterStart=true;
					Intent intent = new Intent(context, WidgetControl.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
		
			
			
				if(!ServiceFolderPlayer.isServiceFolderPlayer){
					context.startService(new Intent(context, ServiceFolderPlayer.class));
				}
			
			
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
			
		}
		
		try {
			ServiceFolderPlayer.createMPNew(context, file_path, nameSong,(long)timeCurrent,isNullOnPlayingFile);
			if(isYdisk){
				try{
					// A value of 1 makes setCurrentTimeForOpenFolder search rowFolder. If the file
					// does not exist, rowFolder keeps its old contents even though the code is now
					// 1.
					CODE_MP_FOLDER=1;
					File f=new File(file_path);
					if(f.exists()){
						ServiceFolderPlayer.rowFolder=null;
						// The list is replaced by a single entry for this file, so the position
						// lookup can only match it.
						ServiceFolderPlayer.rowFolder=new ArrayList<RowFolder>();
						
						RowFolder rf=new RowFolder(f.getName(), f.getAbsolutePath(),
								Main.getFileType(f.getName()), false,
								Load.getCacheForAbsolutePuth(f.getAbsolutePath()));
						
						
						ServiceFolderPlayer.rowFolder.add(rf);
					}
				}catch(Throwable t){
					t.printStackTrace();
				}
			}
			
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		
		
		
	}
	
	
	
	
	

	/** Post Create Media Player For Songs and Control */
	public void createMPNewPost(){
		Load.setLog("PlayerDreams::OpenFldr","createMPNewPost");
		// The control is built only while layoutPlayerControl is still null; running out of memory
		// shows a message instead.
		if(layoutPlayerControl==null){
			try {
				createMPlayerFolderControl();
			} catch (OutOfMemoryError e) {
				Load.toatsOutOfMemory(this);
			}
		}
	
	
		// Set Time All
		try{
		if(txtTimeAll!=null && ServiceFolderPlayer.mediaPlayerFolder!=null){
			// Duration is in milliseconds and the formatter takes seconds: 245000 ms gives 245.
			txtTimeAll.setText(Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000));
		}
		}catch(Exception e){
		}
		
	
	
	
		// Remove the pending callback before dropping the references, or the old updater keeps
		// running alongside the new one.
		try{
			if(handlerSeekBar!=null && runnableSeekBar!=null){
				handlerSeekBar.removeCallbacks(runnableSeekBar);
			}

		}catch(Exception e){
		}
		handlerSeekBar=null;
		runnableSeekBar=null;
	
	
		/** seekProgressBar */
		seekBarProgressUpdaterThrows(this);
		
		/** StatusPlay Button */
		autoStatusPlayButton();
		
		
	}
	


	
	
	public void createMP(String file_path, String nameSong,int timeCurrent){
		Load.setLog("PlayerDreams::OpenFldr","createMP");
		
		createMPNew(file_path,nameSong,timeCurrent,false);
	
	
	}
	

	public void createMP(String file_path, String nameSong,int timeCurrent, boolean isHttp){
		Load.setLog("PlayerDreams::OpenFldr","createMP::isHttp");
		
		createMPNew(file_path,nameSong,timeCurrent,false);
	
	}
	

	
	
	
	/** Set time for this song */
	public static void setCurrentTimeForOpenFolder(Context context, String getAbsPathPlayerFolder){
		Load.setLog("PlayerDreams::OpenFldr","setCurrentTimeForOpenFolder");
		try{
			
			// Only 1 (rowFolder) and 2 (rowSong) do anything; any other value leaves the position
			// alone.
			if(CODE_MP_FOLDER>0){
				if(CODE_MP_FOLDER==1 && ServiceFolderPlayer.rowFolder!=null && ServiceFolderPlayer.rowFolder.size()>0){
					
					for(int i=0; i<ServiceFolderPlayer.rowFolder.size(); i++){
						try{
							
					
							if(ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)){
								
								// A saved time is used only when it is greater than 0 and less
								// than the track duration. Otherwise the time is loaded in the
								// background for that path.
								if(ServiceFolderPlayer.rowFolder.get(i).getCurrentTime()>0 && ServiceFolderPlayer.rowFolder.get(i).getCurrentTime()<ServiceFolderPlayer.mediaPlayerFolder.getDuration()){
									ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.rowFolder.get(i).getCurrentTime());
									
								}else{
									new Load.asyncCurrentTimeOneForAbsolutePath(context, ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
									
								}
								
								
								
								// Stop at the first path that matches, ignoring case. A row that
								// throws is skipped and the search goes on.
								break;
								
							}
						}catch(Throwable t){
							t.printStackTrace();
						}
					}
					
					
				}else if(CODE_MP_FOLDER==2 && ServiceFolderPlayer.rowSong!=null && ServiceFolderPlayer.rowSong.size()>0){
					
					for(int i=0; i<ServiceFolderPlayer.rowSong.size(); i++){
						try{
						if(ServiceFolderPlayer.rowSong.get(i).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)){
							
							if(ServiceFolderPlayer.rowSong.get(i).getCurrentTime()>0 && ServiceFolderPlayer.rowSong.get(i).getCurrentTime()<ServiceFolderPlayer.mediaPlayerFolder.getDuration()){
								ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.rowSong.get(i).getCurrentTime());
								
							}else{
								new Load.asyncCurrentTimeOneForAbsolutePath(context, ServiceFolderPlayer.rowSong.get(i).getAbsolutePath()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
								
							}
							
							
							
							break;
						}
						}catch(Throwable t){
							t.printStackTrace();
						}
					}
					
				}
				
				
				
			}
		}catch(Exception e){}catch(Error e){}
		
		
		
		
	}
	



	public void setSelectionFolder(int pos){
		Load.setLog("PlayerDreams::OpenFldr","updateAdapterOpenFolder");
		try{
			// A negative position posts rLVSetPosition instead of selecting a row directly. If the
			// handler is null, the exception is swallowed.
			if(pos<0){
				hLVSetPosition.post(rLVSetPosition);
			}else{
				if(lv!=null){
					lv.setSelection(pos);
				}
			}
		}catch(Exception e){
		}
	}
	


	

	
	
	

	
	
	
	/**
	 * Refresh every adapter that has been created; null adapters are skipped.
	 */
	public void updateAdapterOpenFolder() {
		Load.setLog("PlayerDreams::OpenFldr","updateAdapterOpenFolder");
		try{
			
			if(adapterForFolder!=null){
				adapterForFolder.notifyDataSetChanged();
			}
			if(adapterSong!=null){
				adapterSong.notifyDataSetChanged();
			}
			if(adapterSongSmall!=null){
				adapterSongSmall.notifyDataSetChanged();
			}
			if(adapterArtist!=null){
				adapterArtist.notifyDataSetChanged();
			}
			if(adapterArtistList!=null){
				adapterArtistList.notifyDataSetChanged();
			}
			if(adapterAlbum!=null){
				adapterAlbum.notifyDataSetChanged();
			}
			if(adapterForAlbumList!=null){
				adapterForAlbumList.notifyDataSetChanged();
			}
			
		}catch(Exception e){
		}
	}
	
	
	
	
	
	// for Read SD Card
	public static boolean getReadSDCard(){
		Load.setLog("PlayerDreams::OpenFldr","getReadSDCard");
		String state;
		
		try{
		state = Environment.getExternalStorageState();
		// Mounted and mounted read-only both count as readable.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			return true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			return true;
		}
		}catch(StackOverflowError soe){
			
		}
		
		return false;
	}
	

	// vibration on touch
	private void setVibrater(){
		Load.setLog("PlayerDreams::OpenFldr","setVibrater");
		try{
			if(Load.prefVibration){
				// Levels from 0 to 200 are passed as milliseconds; anything else vibrates for 30
				// ms.
				if(Load.prefVibrationLevel>=0 && Load.prefVibrationLevel<=200){
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(Load.prefVibrationLevel);
				}else{
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
				}
			}
		}catch(Exception e){}
	}
	
	
	
	
private void createMPlayerFolderControl() throws OutOfMemoryError{
	Load.setLog("PlayerDreams::OpenFldr","createMPlayerFolderControl");
	
	try{
		new createMPlayerFolderControlAsynk(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
	}catch(Exception e){
		
	}
}


/**
 * The background step does no work, so this task only defers building the control to onPostExecute
 * on the main thread.
 */
    //Создает контрол медиапроигрывателя
public class createMPlayerFolderControlAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

	Context context;
	
	public createMPlayerFolderControlAsynk(Context context){
		Load.setLog("PlayerDreams::OpenFldr","createMPlayerFolderControlAsynk");
		this.context=context;
	}
	
	
	@Override
	protected Boolean doInBackground(Boolean... nme) {
		try {
			Thread.currentThread().setName("createMPlayerFolderControlAsynk");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		
		return null;
	}
	
	
	
	
	@Override
	protected void onPostExecute(Boolean result) {
		try {
			createMPlayerFolderControlExec();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {
			// Dropped after use so the finished task does not keep holding the activity.
			context=null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
	
	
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
		                    } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
		                    	SEEK_BAR_DOWN = false;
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
				// Returns false, so click and long click still fire. ACTION_UP or ACTION_CANCEL ends
				// a long-press repeat started by createLongBack.
				butt_di.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	try {
		                    if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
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
				// Same as back: ACTION_UP or ACTION_CANCEL ends a repeat started by createLongNext.
				butt_next.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	try {
		                    if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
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





    private void setNewSeekBar(int posX) {
        Load.setLog("PlayerDreams::OpenFldr", "setNewSeekBar");
        try {
            // Only a touch between 1/5 of the width and 1/15 short of the right edge splits the
            // row; touches at or left of 1/5 change nothing. For example, with a width of 1080 the
            // split range is 217 to 1007.
            if (posX > (Load.DISPLAY_MAIN_WIDTH / 5) & posX < (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 15))) {

                // This is the percentage of the width, saved as the seek bar share. For example,
                // posX 540 of 1080 gives 50; the clamps keep the value within 20 to 100.
                int cf = (posX * 100) / Load.DISPLAY_MAIN_WIDTH;
                if (cf > 100) {cf = 100;}
                if (cf < 20) {cf = 20;}
                preferences.edit().putInt("prefPr_SEEKBAR_WIDTH", cf).commit();

                int marg = (int) (Load.DISPLAY_MAIN_MAX / 80);
                // For example, with a width of 1080, a max of 1920 (marg 24) and SEEKBAR_HEIGHT
                // 60: width1 = 540-60-48 = 432 and width2 = 1080-432-90-48 = 510.
                int width1 = (Load.DISPLAY_MAIN_WIDTH * cf / 100) - SEEKBAR_HEIGHT - marg - marg;
                int width2 = Load.DISPLAY_MAIN_WIDTH - width1 - (SEEKBAR_HEIGHT * 3 / 2) - marg - marg;

                RelativeLayout.LayoutParams layp_seekBar = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
                RelativeLayout.LayoutParams layp_seekBarVolume = (RelativeLayout.LayoutParams) seekBarVolumeSmall.getLayoutParams();

                layp_seekBar.width = width1;
                layp_seekBarVolume.width = width2;

                seekBarVolumeSmall.setVisibility(View.VISIBLE);
                layoutPlayerControl.updateViewLayout(seekBar, layp_seekBar);
                layoutPlayerControl.updateViewLayout(seekBarVolumeSmall, layp_seekBarVolume);

            } else if (posX > Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 15)) {
                preferences.edit().putInt("prefPr_SEEKBAR_WIDTH", 100).commit();

                int marg = (int) (Load.DISPLAY_MAIN_MAX / 80);
                int width1 = Load.DISPLAY_MAIN_WIDTH - SEEKBAR_HEIGHT - marg - marg;

                RelativeLayout.LayoutParams layp_seekBar = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
                RelativeLayout.LayoutParams layp_seekBarVolume = (RelativeLayout.LayoutParams) seekBarVolumeSmall.getLayoutParams();

                layp_seekBar.width = width1;
                layp_seekBarVolume.width = 0;

                seekBarVolumeSmall.setVisibility(View.GONE);
                layoutPlayerControl.updateViewLayout(seekBar, layp_seekBar);
                layoutPlayerControl.updateViewLayout(seekBarVolumeSmall, layp_seekBarVolume);
            }

        } catch (Throwable ec) {ec.printStackTrace();}
    }



    private void createLongNext() {
        Load.setLog("PlayerDreams::OpenFldr", "createLongNext");
        // Each long press restarts from a 500 ms step and clears the stop flag; the first tick
        // runs at once.
        iLongNext = 0;
        iShagLongNext = 500;
        bollStopLongNext = false;
        hLongNext = new Handler();
        rLongNext = new Runnable() {
            public void run() {
                try {
                    handlerLongNext();
                } catch (Throwable ec) {ec.printStackTrace();}
            }
        };
        hLongNext.post(rLongNext);
    }

    private void handlerLongNext() {
        Load.setLog("PlayerDreams::OpenFldr", "handlerLongNext");
        iLongNext = iLongNext + 1;
        if (ServiceFolderPlayer.isPlay()) {
            // Fast-forward stops once the next step would leave 5 s or less. For example, with a
            // duration of 180000, a position of 174000 and a step of 500, 179500 < 180000 so it
            // seeks; from 174600 the sum is 180100, so it stops.
            if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + iShagLongNext + 5000) {
                ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + iShagLongNext);
            } else {
                bollStopLongNext = true;
            }
        }
        // The step doubles after every 11 ticks of 200 ms, about 2.2 s. So it is 500 ms per tick
        // at first, then 1000, 2000, and so on. Nothing resets it until createLongNext runs again.
        if (iLongNext > 10) {iLongNext = 0; iShagLongNext = iShagLongNext * 2;}
        // The chain ends only when the stop flag is set or the handler or runnable is nulled.
        // While playback is paused it keeps ticking without seeking.
        if (hLongNext != null & rLongNext != null & !bollStopLongNext) {
            hLongNext.postDelayed(rLongNext, 200);
        }
    }

    private void createLongBack() {
        Load.setLog("PlayerDreams::OpenFldr", "createLongBack");
        // Rewind starts from the same 500 ms step with doubling as fast-forward.
        iLongBack = 0;
        iShagLongBack = 500;
        bollStopLongBack = false;
        hLongBack = new Handler();
        rLongBack = new Runnable() {
            public void run() {
                try {
                    handlerLongBack();
                } catch (Throwable ec) {ec.printStackTrace();}
            }
        };
        hLongBack.post(rLongBack);
    }

    private void handlerLongBack() {
        Load.setLog("PlayerDreams::OpenFldr", "handlerLongBack");
        iLongBack = iLongBack + 1;
        if (ServiceFolderPlayer.isPlay()) {
            // Rewind stops once a step would land at 1000 ms or less; it then snaps to 0 rather
            // than to a small remainder.
            if (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() - iShagLongBack > 1000) {
                ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() - iShagLongBack);
            } else {
                ServiceFolderPlayer.mediaPlayerFolder.seekTo(0);
                bollStopLongBack = true;
            }
        }
        if (iLongBack > 10) {iLongBack = 0; iShagLongBack = iShagLongBack * 2;}
        if (hLongBack != null & rLongBack != null & !bollStopLongBack) {
            hLongBack.postDelayed(rLongBack, 200);
        }
    }



    public void clearMPlayerFolderControl() {
        Load.setLog("PlayerDreams::OpenFldr", "clearMPlayerFolderControl");
        try {
            if (layoutBottom != null & layoutPlayerControl != null) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.player_folder_hide);
                // The control is made invisible before the hide animation starts, so it stays
                // hidden when the animation ends.
                layoutPlayerControl.setVisibility(View.INVISIBLE);
                layoutPlayerControl.startAnimation(animation);
            }
        } catch (Throwable ec) {ec.printStackTrace();}
        try {
            if (layoutBottom != null) {
                layoutBottom.removeAllViews();
                // Nulling the control makes a repeated call skip the animation block above.
                layoutPlayerControl = null;
                try {
                    if (layoutBottomAdd != null) {layoutBottomAdd.removeAllViews();}
                    if (layoutBottomCheck != null) {layoutBottomCheck.removeAllViews();}
                    if (layoutBottomMore != null) {layoutBottomMore.removeAllViews();}
                    txtBottomAdd = null;
                } catch (Throwable ec) {ec.printStackTrace();}
                try {
                    layoutBottomAdd = null;
                    layoutBottomCheck = null;
                    layoutBottomMore = null;
                    txtBottomAdd = null;
                } catch (Throwable ec) {ec.printStackTrace();}
            }
            this.layoutBottom.addView(layoutBottomReturn());
        } catch (Throwable ec) {ec.printStackTrace();}
    }



    public void autoVolume() {
        Load.setLog("PlayerDreams::OpenFldr", "autoVolume");
        if (mAudioManager == null) {mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);}
        int max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int user_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (user_volume > max_volume) {user_volume = max_volume;}
        try {
            if (seekBarVolumeSmall != null) {seekBarVolumeSmall.setProgress(user_volume);}
        } catch (Exception e) {}
        // This converts the volume to a percentage for the icon. For example, 7 of 15 gives 46,
        // which shows volume_2.
        int use_vol_pr = (user_volume * 100) / max_volume;
        setUseVolume(use_vol_pr);
    }

    private int getUseVolumePr() {
        Load.setLog("PlayerDreams::OpenFldr", "getUseVolumePr");
        if (mAudioManager == null) {mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);}
        int max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int user_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int use_vol_pr = (user_volume * 100) / max_volume;
        return use_vol_pr;
    }

    private void setUseVolume(int use_vol_pr){
        Load.setLog("PlayerDreams::OpenFldr", "setUseVolume");
        try {
            Load.setColorButton(this, R.drawable.volume_0);
            Load.setColorButton(this, R.drawable.volume_1);
            Load.setColorButton(this, R.drawable.volume_2);
            Load.setColorButton(this, R.drawable.volume_3);
            Load.setColorButton(this, R.drawable.volume_4);
            // Icon buckets: 0 shows volume_0, 1-25 volume_1, 26-50 volume_2, 51-99 volume_3, and
            // 100 volume_4.
            if (use_vol_pr == 0) {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_0));
                }
            } else if (use_vol_pr <= 25) {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_1));
                }
            } else if (use_vol_pr <= 50) {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_2));
                }
            } else if (use_vol_pr <= 99) {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_3));
                }
            } else {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_4));
                }
            }
        } catch (Exception | Error e) {}
}

    private void setNewPositionUserVolume(int user_volume) {
        Load.setLog("PlayerDreams::OpenFldr", "setNewPositionUserVolume");
        if (mAudioManager == null) {mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);}
        int max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A value above the stream maximum is ignored entirely rather than clamped.
        if (user_volume > max_volume) {} else {
            int user_new_Volume = user_volume;
            // Flags 0 means the system volume panel and sound are not shown; only this screen's
            // icon and bar reflect the change.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, user_new_Volume, 0);
            // The icon is recomputed from the stream after setting it, not from the argument.
            int use_vol_pr = getUseVolumePr();
            setUseVolume(use_vol_pr);
            if (seekBarVolumeSmall != null) {seekBarVolumeSmall.setProgress(user_new_Volume);}
        }
    }


    private void setRepeate() {
        Load.setLog("PlayerDreams::OpenFldr", "setRepeate");
        Load.setRepeate(this);
        // With repeat on, the icon depends on CODE_REPEATE_CIRCLE: 0 shows the plain repeat icon
        // and any other value shows the circle icon.
        if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
            if (Load.CODE_REPEATE_CIRCLE == 0) {
                Load.setColorButton(this, R.drawable.butt_repeat_on);
                imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_on));
            } else {
                Load.setColorButton(this, R.drawable.butt_repeat_circle);
                imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_circle));
            }
        } else if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
            Load.setColorButton(this, R.drawable.butt_repeat_one);
            imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_one));
        } else {
            imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_off));
        }
    }

    private void setShuffle() {
        Load.setLog("PlayerDreams::OpenFldr", "setShuffle");
        Load.setShuffle(this);
        if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) {
            Load.setColorButton(this, R.drawable.butt_shuffle_on);
            imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_on));
        } else if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
            Load.setColorButton(this, R.drawable.butt_shuffle_back);
            imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_back));
        } else {
            imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_off));
        }
    }



    public static void seekBarProgressUpdaterThrows(Context context) {
        Load.setLogAll("PlayerDreams::OpenFldr", "seekBarProgressUpdaterThrows");
        try {seekBarProgressUpdater(context);} catch (Throwable ec) {ec.printStackTrace();}
    }

    private static void seekBarProgressUpdater(final Context context) {
        Load.setLogAll("PlayerDreams::OpenFldr", "seekBarProgressUpdater");

        try {
            try {
                // Any pending tick is dropped before the work so that at most one callback stays
                // queued. The same step is repeated before posting.
                if (handlerSeekBar != null & runnableSeekBar != null) {
                    handlerSeekBar.removeCallbacks(runnableSeekBar);
                }
            } catch (Exception e) {}

            if (ServiceFolderPlayer.isPlay()) {

                // Rule for A-B repeat: once the position reaches B, it jumps back to A and
                // restores the 1250 ms poll. From 2500 ms before B, polling drops to 100 ms so the
                // jump lands close to B. For example, with B at 60000 the fast polling starts at
                // 57500.
                if (ServiceFolderPlayer.isABRepeate & ServiceFolderPlayer.abRepeateEnd > 0) {
                    if (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() >= ServiceFolderPlayer.abRepeateEnd) {
                        // A negative A is clamped to 0. The jump happens only if A lies before the
                        // track end, so the loop does nothing for an A past the duration.
                        if (ServiceFolderPlayer.abRepeateStart < 0) {ServiceFolderPlayer.abRepeateStart = 0;}
                        if (ServiceFolderPlayer.abRepeateStart < ServiceFolderPlayer.mediaPlayerFolder.getDuration()) {ServiceFolderPlayer.mediaPlayerFolder.seekTo((int) ServiceFolderPlayer.abRepeateStart); intervalUpdateSeekBar = 1250;}
                    } else if (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() >= ServiceFolderPlayer.abRepeateEnd - 2500) {
                        intervalUpdateSeekBar = 100;}
                }

                try {
                    // The activity's own views update only with the screen on and an instance
                    // present. The widget and notification times update on every tick regardless.
                    if (Load.isScreenOn & getInstance() != null) {
                        getInstance().setProgress();
                        // While the user holds the bar down, the time text is left alone so it is
                        // not overwritten mid-drag.
                        if (SEEK_BAR_DOWN == false & getInstance().txtTimeAge != null) {
                            getInstance().txtTimeAge.setText(Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000));
                        }
                    }
                    Load.updateWidgetTime(context);
                    updateNotificationProfTimer(context);
                } catch (Throwable ec) {ec.printStackTrace();}

                try {
                    if (handlerSeekBar != null & runnableSeekBar != null) {
                        handlerSeekBar.removeCallbacks(runnableSeekBar);
                    }
                } catch (Throwable ec) {ec.printStackTrace();}

                if (handlerSeekBar == null) {handlerSeekBar = new Handler();}

                // The runnable is built once per playing cycle and keeps the context it was
                // created with. Later calls with another context do not replace it.
                if (runnableSeekBar == null) {
                    runnableSeekBar = new Runnable() {
                        public void run() {
                            try {
                                seekBarProgressUpdaterThrows(context);
                            } catch (Throwable ec) {ec.printStackTrace();}
                        }
                    };
                }

                // The next tick is scheduled only while playing. The else branch below clears the
                // handler and runnable so the next call rebuilds them.
                if (ServiceFolderPlayer.isPlay()) {
                    handlerSeekBar.postDelayed(runnableSeekBar, intervalUpdateSeekBar);
                }

                try {
                    // The counter wraps after 11 ticks. The volume check runs on every 11th tick
                    // (about 13.75 s at 1250 ms), and the buffer check runs on ticks 3 and 7.
                    Load.INT_TIMER_TEN++;
                    if (Load.INT_TIMER_TEN > 10) {
                        Load.INT_TIMER_TEN = 0;
                        WeakReference<Context> contextWeakR = null;
                        contextWeakR = new WeakReference<>(context);
                        Context dd = contextWeakR.get();
                        Load.testVolumeControlForPause(dd);
                    } else if (Load.INT_TIMER_TEN == 3 | Load.INT_TIMER_TEN == 7) {
                        WeakReference<Context> contextWeakR = null;
                        contextWeakR = new WeakReference<>(context);
                        Context dd = contextWeakR.get();
                        Load.testBufferError(dd);
                    }
                } catch (Throwable ec) {ec.printStackTrace();}

            } else {
                try {
                    if (getInstance() != null) {getInstance().seekBar.setProgress(0);}
                } catch (Throwable ec) {ec.printStackTrace();}
                try {
                    try {
                        if (handlerSeekBar != null & runnableSeekBar != null) {
                            handlerSeekBar.removeCallbacks(runnableSeekBar);
                        }
                    } catch (Exception e) {}
                    runnableSeekBar = null;
                    handlerSeekBar = null;
                    intervalUpdateSeekBar = 1250;
                } catch (Throwable ec) {ec.printStackTrace();}
            }

        } catch (Throwable ec) {ec.printStackTrace();}

    }


    private void setProgress() {
        Load.setLogAll("PlayerDreams::OpenFldr", "setProgress");
        try {
            setProgressThrows();
        } catch (Exception ec_seek) {
            ec_seek.printStackTrace();

        }
    }

    private void setProgressThrows() throws Exception {
        Load.setLogAll("PlayerDreams::OpenFldr", "setProgressThrows");
        int progress = 0;
        if (ServiceFolderPlayer.isPlay() & SEEK_BAR_DOWN == false) {
            double done = 0;
            if (ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000 > 0) {
                done = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / (ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000);
            }
            progress = (int) done;

            if (this.seekBar != null) {
                try {
                    setProgressEx(progress);
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    private void setProgressEx(int pr) throws Exception {
        Load.setLogAll("PlayerDreams::OpenFldr", "setProgressEx");
        if (ServiceFolderPlayer.mediaPlayerFolder != null & SEEK_BAR_DOWN == false) {
            if (this.seekBar != null) {this.seekBar.setProgress(pr);}
        }
    }

    private void seekBarProgressTouch(int pr) {
        Load.setLog("PlayerDreams::OpenFldr", "seekBarProgressTouch");
        if (ServiceFolderPlayer.mediaPlayerFolder != null) {
            if (pr <= this.seekBar.getMax()) {
                // The millisecond target is (duration / max) * pr, and the division truncates
                // first. For example, a duration of 200000 ms with max 1000 gives 200 ms per step,
                // so pr 250 seeks to 50000 ms.
                int it = (int) (ServiceFolderPlayer.mediaPlayerFolder.getDuration() / this.seekBar.getMax()) * pr;
                if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() >= it) {
                    ServiceFolderPlayer.mediaPlayerFolder.seekTo(it);
                }
            }
        }
    }

    private void seekBarProgressMove(int pr) {
        Load.setLog("PlayerDreams::OpenFldr", "seekBarProgressMove");
        try {

            if (ServiceFolderPlayer.mediaPlayerFolder != null && ServiceFolderPlayer.mediaPlayerFolder.getDuration() > 0) {
                if (pr <= this.seekBar.getMax()) {
                    // This uses the same step arithmetic as seekBarProgressTouch, but it only
                    // previews the time text while the bar is held down and never seeks.
                    int it = (int) (ServiceFolderPlayer.mediaPlayerFolder.getDuration() / this.seekBar.getMax()) * pr;
                    if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() >= it & SEEK_BAR_DOWN == true) {
                        txtTimeAge.setText(new String(Load.getTimeFormatMilSec(it)));
                    }
                }
            }

        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }
	
	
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
				// Returning true consumes the long press, so the click handler does not run
				// afterwards.
				return true;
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


    /**
     * Called repeatedly while playing to refresh the notification's progress and time.
     */
    public static void updateNotificationProfTimer(final Context context) {
        Load.setLogAll("PlayerDreams::OpenFldr", "updateNotificationProfTimer");
        // Throttle so only one call in five goes on. The counter cycles 1..5: calls that find it
        // at 1-4 bump it and return, and the call that finds 5 (or the first, at 0) resets it and
        // proceeds.
        if (Load.count_updateNotificationProfOfMain>0 && Load.count_updateNotificationProfOfMain<5) {
            Load.count_updateNotificationProfOfMain++;
            return;
        } else {
            if (Load.count_updateNotificationProfOfMain>=5) Load.count_updateNotificationProfOfMain=0;
            Load.count_updateNotificationProfOfMain++;
        }
        // NOTIFICATION_INT only grows while playing with notifications on, so after 61 progress
        // updates the notification is cancelled and rebuilt from scratch.
        if (NOTIFICATION_INT>60) {
            NOTIFICATION_INT=0;
            cancelNotification(context, false);
            try {
                updateNotificationProf(context);
            } catch (Throwable e) { e.printStackTrace(); }
        }
        if(Load.prefNotificationOnOff) {
            if (ServiceFolderPlayer.isPlay()) {
                String sTimeFull = Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000);
                // Position is in ms and duration in whole seconds, so this yields thousandths of
                // the track: 30000 ms into a 120 s track gives 30000/120 = 250. A duration under
                // one second gives 0 and avoids dividing by zero.
                double iProc = ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000>0?(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000)):0;
                Load.updateNotificationProgressUnRow(context, (int)iProc, sTimeFull, ServiceFolderPlayer.iService);
                NOTIFICATION_INT++;
            }
        }
    }

    /**
     * Replaces the main list with the selected file or files, then opens Main and finishes this
     * activity.
     */
    private  void createNewPlayList(boolean isClear) {
        Load.setLog("PlayerDreams::OpenFldr", "createNewPlayList");
        try {
            if (rowCurrentOneFiles != null || (OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0)) {

                if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) {
                    // Snapshot of the current list, saved as the unsaved playlist before the list
                    // is cleared below. It is written only if every row was copied, and the async
                    // task gets this copy, so the clear does not affect it.
                    ArrayList<RowMainList> rowTmpList = new ArrayList<>();
                    for (int i = 0;i < ServiceMainPlayer.rowMainList.size();i++) {
                        try {
                            rowTmpList.add(ServiceMainPlayer.rowMainList.get(i));
                        } catch (Exception ignored) {}
                    }
                    if (rowTmpList.size() == ServiceMainPlayer.rowMainList.size()) {
                        new Load.asyncInsertDBNotSavePlaylist(OpenFolder.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{rowTmpList});
                    }
                }

                // The list is cleared in place and keeps the same object; a new list is made only
                // when none exists.
                if (ServiceMainPlayer.rowMainList != null) ServiceMainPlayer.rowMainList.clear();
                if (ServiceMainPlayer.rowMainList == null) ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();

                // When not clearing, the rows stored in the "playlist" table are loaded first, so
                // the folder's files are appended after them. A row that fails to read is skipped.
                if (!isClear) {
                    try {
                        DBPlaylist dbEdit = new DBPlaylist(OpenFolder.this);
                        try {
                            SQLiteDatabase db = dbEdit.getReadableDatabase();
                            try {
                                Cursor cur = db.query("playlist", null, null, null, null, null, null);
                                if (cur != null) {
                                    try {
                                        if (cur.getCount()>0) {
                                            while(cur.moveToNext()) {
                                                try {
                                                    ServiceMainPlayer.rowMainList.add(new RowMainList(Load.getCP1251ToUTF8(cur.getString(cur.getColumnIndex("name"))), cur.getString(cur.getColumnIndex("path")), cur.getInt(cur.getColumnIndex("type")), cur.getString(cur.getColumnIndex("time")), false, false, "", "", "", cur.getString(cur.getColumnIndex("cache"))));
                                                } catch (Throwable e) {  }
                                            }
                                        }
                                    } catch (Throwable e) { }
                                }
                                if (cur != null) cur.close();
                            } catch (Throwable e) { e.printStackTrace(); }
                            if (db != null) db.close();
                        } catch (Throwable e) {  }
                        dbEdit.close();
                    } catch (Throwable e) { e.printStackTrace(); }
                }
                try {
                    // A single chosen file takes precedence; rowCurrentFiles is then ignored.
                    if (rowCurrentOneFiles != null) {
                        try {
                            ServiceMainPlayer.rowMainList.add(new RowMainList(rowCurrentOneFiles.getName(), rowCurrentOneFiles.getAbsolutePath(), Main.getFileType(rowCurrentOneFiles.getName()), "", false, false, "", "", "", ""));
                        } catch (Exception ignored) {}
                    } else {
                        if (OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0) {
                            for (int i = 0; i < OpenFolder.rowCurrentFiles.size(); i++) {
                                try {
                                    ServiceMainPlayer.rowMainList.add(new RowMainList(OpenFolder.rowCurrentFiles.get(i).getName(), OpenFolder.rowCurrentFiles.get(i).getAbsolutePath(), Main.getFileType(OpenFolder.rowCurrentFiles.get(i).getName()), "", false, false, "", "", "", ""));
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                    Load.updateAdapter();
                } catch (Exception e) {}

                try {
                    // The new list has no name: the last-playlist name is blanked in the field, in
                    // the preferences and in Main's title.
                    Load.prefEndPlayList = ""; Load.setPrefEndPlaylist(OpenFolder.this, "");
                    try {
                        if (Main.getInstance() != null && Main.getInstance().txtPlaylistName != null) Main.getInstance().txtPlaylistName.setText(Load.prefEndPlayList);
                    } catch (Throwable e) { e.printStackTrace(); }
                } catch (Exception e) {}

                // A fresh snapshot of the combined list is saved asynchronously, so later changes
                // to rowMainList do not reach the insert.
                ArrayList<RowMainList> rowTmpList = new ArrayList<>();
                for (int i = 0;i < ServiceMainPlayer.rowMainList.size();i++) {
                    try {
                        rowTmpList.add(ServiceMainPlayer.rowMainList.get(i));
                    } catch (Exception ignored) {}
                }
                new Load.asyncInsertDBPlaylist(OpenFolder.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{rowTmpList});

            }
            // The selection statics are cleared on every path, including when nothing was selected
            // and no list was built.
            OpenFolder.rowCurrentFiles = null;
            OpenFolder.rowCurrentFolders = null;
            OpenFolder.rowOpenFolderCurrentFiles = null;
            OpenFolder.rowOpenFolderCurrentFolders = null;

            try {
                Load.tagInfoAutoStart(OpenFolder.this);
            } catch (Throwable e) { e.printStackTrace(); }

            try {
                // If starting Main throws, it is retried once with FLAG_ACTIVITY_NEW_TASK. A
                // second failure is ignored.
                try {
                    OpenFolder.this.startActivity(new Intent(OpenFolder.this, Main.class));
                } catch (AndroidRuntimeException e) {
                    try {
                        Intent intent = new Intent(OpenFolder.this, Main.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        OpenFolder.this.startActivity(intent);
                    } catch (AndroidRuntimeException e2) {
                    }
                }
            } catch (Exception ee) {}
            // This activity finishes even if Main could not be started.
            OpenFolder.this.finish();
        } catch (Exception e) {} catch(VerifyError e) {}
    }

    /**
     * Shows the target menu over a dimmed screen. With nothing selected it shows a toast and no
     * menu.
     */
    private  void createAddPlayList() {
        Load.setLog("PlayerDreams::OpenFldr", "createAddPlayList");

        try {

            if ((rowCurrentOneFiles == null) && (OpenFolder.rowCurrentFiles == null || OpenFolder.rowCurrentFiles.size() == 0)) {
                Load.toastShow(OpenFolder.this, getString(R.string.dlgNoSelectSong), 1);
                return;
            }

            // Sizes are computed once, with 0 meaning not yet set. They must exist before the menu
            // is built, because each item reads iSizeMenu for its height and text size.
            if (iSizeMenu == 0) {
                iSizeMenu = (int)(Load.countPixelInMm *(Load.mmHieght>110?9:8));
                iSizeMenu = Load.TEXT_STANDART_PX*3;
                // Item text size is half the row minus an eighth: 120 gives 60 - 15 = 45.
                iSizeTextMenu = (iSizeMenu/2-iSizeMenu/8);
            }

            if (layoutMenuShadow == null) {
                layoutMenuShadow = new LinearLayout(OpenFolder.this);
                // Black at 150/255 alpha over the whole screen. A tap on it closes the menu.
                layoutMenuShadow.setBackgroundColor(Color.argb(150, 0, 0, 0));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutMenuShadow.setLayoutParams(layoutParams);
                layoutMenuShadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeEndMenuSelectPlaylist();
                    }
                });
            }

            if (scrollMenuSelectPlaylist == null) {
                scrollMenuSelectPlaylist = newDialogSortLayoutContent();
                int iSize = Load.DISPLAY_MAIN_WIDTH /2;
                // Estimated width is about 0.6 of the text size per character, for the longest
                // name plus one. With iSizeMenu 120 the text size is 45, so 27 px per char, and a
                // 20-char name gives 27*21 = 567. I_COUNT_LENGTH_MENU is filled while the items
                // are built on the line above, so this must come after it.
                if (I_COUNT_LENGTH_MENU>0) iSize = ((((iSizeMenu/2-iSizeMenu/8)*6)/10)*(I_COUNT_LENGTH_MENU+1));
                if (iSize>Load.DISPLAY_MAIN_WIDTH) iSize=Load.DISPLAY_MAIN_WIDTH;
                // The lower clamp runs last, so the width always ends in [2/3 display, display].
                // The half-width default therefore always becomes 2/3: on a 1080 px display, 567
                // becomes 720.
                if (iSize<(Load.DISPLAY_MAIN_WIDTH*2/3)) iSize=(Load.DISPLAY_MAIN_WIDTH*2/3);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
                scrollMenuSelectPlaylist.setMinimumWidth(iSize);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // The menu sits above the bottom bar when there is one, otherwise at the parent's
                // bottom edge.
                if (layoutBottom != null) {
                    layoutParams.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                }
                scrollMenuSelectPlaylist.setLayoutParams(layoutParams);
            }
            // Both views are removed before adding, because a view that still has a parent cannot
            // be added again. The shadow goes in first so the menu draws above it.
            try { mainLayout.removeView(scrollMenuSelectPlaylist); } catch (Exception e) { e.printStackTrace(); }
            try { mainLayout.removeView(layoutMenuShadow); } catch (Exception e) { e.printStackTrace(); }
            mainLayout.addView(layoutMenuShadow);
            mainLayout.addView(scrollMenuSelectPlaylist);

        } catch (Throwable e) { e.printStackTrace(); }
    }

    /**
     * Builds the menu: three fixed actions (new list, new list after the stored one, new named
     * list), then one item per saved playlist with its row count.
     */
    private ScrollView newDialogSortLayoutContent() {
        Load.setLog("PlayerDreams::OpenFldr", "newDialogSortLayoutContent");
        try {
            LinearLayout layout = new LinearLayout(this);
            layout.setId(getNextId());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setPadding(2,2,2,2);
            layout.setLayoutParams(layoutParams);

            ScrollView scrollLayout = new ScrollView(this);
            LinearLayout.LayoutParams layoutParamsScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollLayout.setLayoutParams(layoutParamsScroll);
            scrollLayout.setBackgroundResource(R.drawable.ramka);
            scrollLayout.addView(layout);

            try {
                RelativeLayout itemLayout = newItemLayoutMenuDialog();
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            OpenFolder.this.createNewPlayList(true);
                        } catch (Throwable e) { e.printStackTrace(); }
                        closeEndMenuSelectPlaylist();
                    }
                });
                itemLayout.addView(newItemMenuDialog(getString(R.string.openFolderButtonNotName), ""));
                layout.addView(itemLayout);
            } catch (Throwable e) { e.printStackTrace(); }

            try {
                RelativeLayout itemLayout = newItemLayoutMenuDialog();
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            OpenFolder.this.createNewPlayList(false);
                        } catch (Throwable e) { e.printStackTrace(); }
                        closeEndMenuSelectPlaylist();
                    }
                });
                itemLayout.addView(newItemMenuDialog(getString(R.string.openFolderButtonNotNameAdd), ""));
                layout.addView(itemLayout);
            } catch (Throwable e) { e.printStackTrace(); }

            try {
                RelativeLayout itemLayout = newItemLayoutMenuDialog();
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            OpenFolder.this.createAddPlayListNew("");
                        } catch (Throwable e) { e.printStackTrace(); }
                        closeEndMenuSelectPlaylist();
                    }
                });
                itemLayout.addView(newItemMenuDialog(getString(R.string.openFolderButtonNew), ""));
                layout.addView(itemLayout);
            } catch (Throwable e) { e.printStackTrace(); }

            ArrayList<String[]> rowPlaylist = new ArrayList<String[]>();

            try {
                DBEditPlaylist dbEdit = new DBEditPlaylist(OpenFolder.this);
                try {
                    SQLiteDatabase db = dbEdit.getReadableDatabase();
                    try {
                        // Each row of editplaylist is counted against its playlist name, so a name
                        // that appears in 3 rows gives the entry {name, "3"}. Sorting by name
                        // makes equal names arrive together.
                        Cursor cur = db.query("editplaylist", new String[]{"playlist"}, null, null, null, null, "playlist");
                        if (cur != null) {
                            try {
                                if (cur.getCount()>0) {
                                    while(cur.moveToNext()) {
                                        try {
                                            String spl = cur.getString(cur.getColumnIndex("playlist"));
                                            boolean isDobl = true;
                                            if (rowPlaylist.size() > 0) {
                                                for (int i=0; i<rowPlaylist.size(); i++) {
                                                    if (spl.equals(rowPlaylist.get(i)[0])) {
                                                        rowPlaylist.get(i)[1] = String.valueOf((Integer.valueOf(rowPlaylist.get(i)[1])+1));
                                                        isDobl = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if(isDobl) rowPlaylist.add(new String[]{spl, "1"});
                                        } catch (Exception e) {}
                                    }
                                }
                            } catch (Exception e) {}
                        }
                        if (cur != null) cur.close();
                    } catch (Exception e) {}
                    if (db != null) db.close();
                } catch (Exception e) {}
                dbEdit.close();
            } catch (Throwable e) { e.printStackTrace(); }

            if (rowPlaylist.size()>=0) {
                // The unsaved playlist is listed under a localized name and is dropped from the
                // menu here. Only the first match is removed, since names are already unique.
                String noEditPlaylistName = getString(R.string.dialogEditPlaylistNotSave);
                try {
                    for (int i=0; i<rowPlaylist.size(); i++) {
                        if (rowPlaylist.get(i)[0].equals(noEditPlaylistName)) {
                            rowPlaylist.remove(i);
                            break;
                        }
                    }
                } catch (Exception e) {}

                try {
                    for (int i=0; i<rowPlaylist.size(); i++) {
                        try {
                            // Playlists that have a folder path stored in the preferences are left
                            // out of the menu.
                            if (PreferenceManager.getDefaultSharedPreferences(this).getString("prefPlaylistFolderPath-"+rowPlaylist.get(i)[0], "").length()<=0) {
                                RelativeLayout itemLayout = newItemLayoutMenuDialog();
                                // The final copy of the index is what the click listener uses
                                // after the loop has moved on.
                                final int iInd = i;
                                itemLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            OpenFolder.this.createAddPlayList(rowPlaylist.get(iInd)[0]);
                                        } catch (Throwable e) { e.printStackTrace(); }
                                        closeEndMenuSelectPlaylist();
                                    }
                                });
                                itemLayout.addView(newItemMenuDialog(rowPlaylist.get(i)[0], rowPlaylist.get(i)[1]));
                                layout.addView(itemLayout);
                            }
                        } catch (Throwable e) { e.printStackTrace(); }
                    }
                } catch (Exception e) {}
            }
            return scrollLayout;
        } catch (Throwable e) { e.printStackTrace(); }
        // Returns null when building fails. Callers run inside their own catch.
        return null;
    }

    private TextView newItemMenuDialog(String sName, String sCount) {
        Load.setLogAll("PlayerDreams::OpenFldr", "newItemMenuDialog");
        // Records the longest item name for the width estimate. The appended count is not
        // included, and in this class the value only grows.
        if (I_COUNT_LENGTH_MENU < sName.length()) I_COUNT_LENGTH_MENU = sName.length();
        TextView itemText = new TextView(OpenFolder.this);
        itemText.setText(sName);
        if (sCount != null && sCount.length()>0) itemText.setText(sName+" ("+sCount+")");
        itemText.setSingleLine(true);
        itemText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Text size is half the row minus a seventh: 120 gives 60 - 17 = 43.
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iSizeMenu/2-iSizeMenu/7);
        itemText.setTextColor(Color.DKGRAY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(iSizeMenu/5,0,0,0);
        itemText.setMinimumHeight(iSizeMenu);
        itemText.setLayoutParams(layoutParams);
        return itemText;
    }

    /**
     * Row background with a 1 px light line on top and a 2 px darker line at the bottom as
     * separators.
     */
    private RelativeLayout newItemLayoutMenuDialog() {
        Load.setLogAll("PlayerDreams::OpenFldr", "newItemLayoutMenuDialog");
        RelativeLayout dialogItemLayout = new RelativeLayout(OpenFolder.this);
        dialogItemLayout.setBackgroundColor(Color.rgb(227,227,227));
        dialogItemLayout.setMinimumHeight(iSizeMenu);

        LinearLayout dialogItemLayoutTopLine = new LinearLayout(OpenFolder.this);
        dialogItemLayoutTopLine.setMinimumHeight(1);
        dialogItemLayoutTopLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        dialogItemLayoutTopLine.setBackgroundColor(Color.rgb(255,255,255));
        RelativeLayout.LayoutParams layoutParamsTopLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParamsTopLine.height = 1;
        layoutParamsTopLine.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        dialogItemLayoutTopLine.setLayoutParams(layoutParamsTopLine);
        dialogItemLayout.addView(dialogItemLayoutTopLine);

        LinearLayout dialogItemLayoutBottomLine = new LinearLayout(OpenFolder.this);
        dialogItemLayoutBottomLine.setMinimumHeight(1);
        dialogItemLayoutBottomLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        dialogItemLayoutBottomLine.setBackgroundColor(Color.rgb(160,160,160));
        RelativeLayout.LayoutParams layoutParamsBottomLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        layoutParamsBottomLine.height = 2;
        layoutParamsBottomLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dialogItemLayoutBottomLine.setLayoutParams(layoutParamsBottomLine);
        dialogItemLayout.addView(dialogItemLayoutBottomLine);

        return dialogItemLayout;
    }

    /**
     * References are dropped so the next open rebuilds the menu and reads the playlists again.
     */
    private void closeEndMenuSelectPlaylist() {
        Load.setLog("PlayerDreams::OpenFldr", "closeEndNewMenu");
        try { if (scrollMenuSelectPlaylist != null) mainLayout.removeView(scrollMenuSelectPlaylist); } catch (Exception e) { }
        try { mainLayout.removeView(layoutMenuShadow); } catch (Exception e) { }
        try { if (scrollMenuSelectPlaylist != null) scrollMenuSelectPlaylist.removeAllViews(); scrollMenuSelectPlaylist.destroyDrawingCache(); } catch (Exception e) { }
        try { scrollMenuSelectPlaylist = null; layoutMenuShadow = null;  } catch (Exception e) { }

    }
	
    private void createAddPlayList(String name) {
    	Load.setLog("PlayerDreams::OpenFldr", "createAddPlayList");
    	try{
    		// The database check only runs when there is something to add, either a single file or
    		// a non-empty list.
    		boolean isDuplicateOne = this.rowCurrentOneFiles != null;
    		boolean isDuplicateArr = OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0;
    		
    		if(isDuplicateOne || isDuplicateArr){
    			//list of rows for delete duplicates
    			ArrayList<String> deleteDuplicate_rows = new ArrayList<String>();
				try{
					DBEditPlaylist dbPlayListDuplicate = new DBEditPlaylist(this);
					try{
						SQLiteDatabase dbRedableDuplicate = dbPlayListDuplicate.getReadableDatabase();
						try{
							// The name is escaped with sqlEscapeString before it is put into the
							// selection.
							Cursor dbCursorDuplicate = dbRedableDuplicate.query("editplaylist", null, "playlist="+DatabaseUtils.sqlEscapeString(name), null, null, null, null);
							try{
								if(dbCursorDuplicate != null && dbCursorDuplicate.getCount() > 0){
									while(dbCursorDuplicate.moveToNext()){
										try{
											deleteDuplicate_rows.add(dbCursorDuplicate.getString(dbCursorDuplicate.getColumnIndex("path")));
										}catch(Exception e) {
				    					}
									}
								}
							}catch (Exception e) { }
							if(dbCursorDuplicate != null){dbCursorDuplicate.close();}
						}catch (Exception e) { }
						if(dbRedableDuplicate != null){dbRedableDuplicate.close();}
					}catch (Exception e) { }
					dbPlayListDuplicate.close();
				}catch (Throwable t){ t.printStackTrace(); }
				try{
					// A single file takes precedence. The selected list is only filtered when no
					// single file is set.
					if(deleteDuplicate_rows.size() > 0 && this.rowCurrentOneFiles != null){
						for(int i=0;i<deleteDuplicate_rows.size();i++){
							if(this.rowCurrentOneFiles.getAbsolutePath().equalsIgnoreCase(deleteDuplicate_rows.get(i))){
								this.rowCurrentOneFiles = null;
								break;
							}
						}
					}else if(deleteDuplicate_rows.size() > 0 && OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0){
						for(int i=0;i<deleteDuplicate_rows.size();i++){
							for(int j=0;j<OpenFolder.rowCurrentFiles.size();j++){
								if(OpenFolder.rowCurrentFiles.get(j).getAbsolutePath().equalsIgnoreCase(deleteDuplicate_rows.get(i))){
									// Each stored path removes at most one matching entry,
									// compared ignoring case. The break also stops the inner loop
									// before removal shifts the indexes.
									OpenFolder.rowCurrentFiles.remove(j);
									break;
								}
							}
						}
					}
				}catch (Throwable t){ t.printStackTrace(); }
    			//files left after the check against the database
    			isDuplicateOne = this.rowCurrentOneFiles != null;
    			isDuplicateArr = OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0;
    		}
	    	
    		// If every file was already in the playlist, nothing is inserted and no toast is
    		// shown. The selection is still cleared and the open dialog still offered below.
    		if(isDuplicateOne || isDuplicateArr){
		    	//current playlist is started
		    	boolean isReloadCurrentPlaylist = false;
		    	// The in-memory list of the playing playlist is only extended when this name
		    	// matches the current playlist, ignoring case. That keeps it in step with the rows
		    	// written below.
		    	if(Load.prefEndPlayList != null && Load.prefEndPlayList.length()>0 && Load.prefEndPlayList.equalsIgnoreCase(name) && ServiceMainPlayer.rowMainList != null){
		    		isReloadCurrentPlaylist = true;
		    	}
		    	
		    	//connect to database play
		    	DBEditPlaylist add_playlist_db = new DBEditPlaylist(this);
		    	//writable database
		    	SQLiteDatabase add_playlist_db_write = null;
		    	try{
		    		add_playlist_db_write = add_playlist_db.getWritableDatabase();
		    		try{
			    		// Adding files by hand clears the folder path stored for this playlist
			    		// name.
			    		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("prefPlaylistFolderPath-" + name, "").commit();
						if(this.rowCurrentOneFiles != null){
							try{
								ContentValues values = new ContentValues();
								try{
									values.put("playlist", name);
									values.put("name", this.rowCurrentOneFiles.getName());
									values.put("path", this.rowCurrentOneFiles.getAbsolutePath());
									values.put("type", Main.getFileType(this.rowCurrentOneFiles.getName()));
									values.put("time", "");
									values.put("cache", "");
									// A failing row is skipped on its own, so the rest of the
									// files are still written.
									add_playlist_db_write.insert("editplaylist", null, values);
									if(isReloadCurrentPlaylist){
										ServiceMainPlayer.rowMainList.add(new RowMainList(this.rowCurrentOneFiles.getName(), this.rowCurrentOneFiles.getAbsolutePath(), Main.getFileType(this.rowCurrentOneFiles.getName()), "", false, false, "", "", "", ""));
									}
								}catch(Exception e) { }
								values.clear();
							}catch(Exception e) { }
						}else if(OpenFolder.rowCurrentFiles != null && OpenFolder.rowCurrentFiles.size() > 0){
							for(int i=0;i<OpenFolder.rowCurrentFiles.size();i++){
								try{
									ContentValues values = new ContentValues();
									try{
										values.put("playlist", name);
										values.put("name", OpenFolder.rowCurrentFiles.get(i).getName());
										values.put("path", OpenFolder.rowCurrentFiles.get(i).getAbsolutePath());
										values.put("type", Main.getFileType(OpenFolder.rowCurrentFiles.get(i).getName()));
										values.put("time", "");
										values.put("cache", "");
										add_playlist_db_write.insert("editplaylist", null, values);
										if(isReloadCurrentPlaylist){
											ServiceMainPlayer.rowMainList.add(new RowMainList(OpenFolder.rowCurrentFiles.get(i).getName(), OpenFolder.rowCurrentFiles.get(i).getAbsolutePath(), Main.getFileType(OpenFolder.rowCurrentFiles.get(i).getName()), "", false, false, "", "", "", ""));
										}
									}catch(Exception e) { }
									values.clear();
								}catch(Exception e) { }
							}
						}
						// The toast is shown even if some rows failed to insert.
						Load.toastShow(this, getString(R.string.dialogFileAddFolderPlaylistCreate)+" "+name+".", 1);
		    		}catch(Throwable t) { t.printStackTrace(); }
					if(add_playlist_db_write!=null){
						add_playlist_db_write.close();
						add_playlist_db_write = null;
					}
				}catch(Exception e) { }
		    	//disconnect from database play
				add_playlist_db.close();
				add_playlist_db = null;
    		}
    	}catch(Exception | VerifyError e) { return; }
    	//clear the selection and offer to open the playlist
    	try{
			// Only the single file is dropped when one was set. Otherwise all four static file and
			// folder lists are nulled.
			if(this.rowCurrentOneFiles != null){
				this.rowCurrentOneFiles = null;
			}else{
				OpenFolder.rowCurrentFiles = null;
				OpenFolder.rowCurrentFolders = null;
				OpenFolder.rowOpenFolderCurrentFiles = null;
		    	OpenFolder.rowOpenFolderCurrentFolders = null;
			}
	    	setActualSizeButton();
	    	try{
                // The active body picks which list gets unchecked: 1 is songs, 2 albums, 3
                // artists, any other value folders. Both adapters of that body are refreshed so
                // the cleared checks show in either layout.
                if(prefFolderActiveBody == 1)      {   if(ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0){   for(int j=0;j<ServiceFolderPlayer.rowSong.size();j++){       ServiceFolderPlayer.rowSong.get(j).checked = false;   }if(adapterSong != null) {adapterSong.notifyDataSetChanged();}if(adapterSongSmall != null) {adapterSongSmall.notifyDataSetChanged();}   }
                }else if(prefFolderActiveBody == 2){   if(rowAlbum != null && rowAlbum.size() > 0){               for(int j=0;j<rowAlbum.size();j++){                 rowAlbum.get(j).checked = false;                   }if(adapterAlbum != null) {adapterAlbum.notifyDataSetChanged();}if(adapterForAlbumList != null) {adapterForAlbumList.notifyDataSetChanged();}   }
                }else if(prefFolderActiveBody == 3){   if(rowArtist != null && rowArtist.size() > 0){               for(int j=0;j<rowArtist.size();j++){                 rowArtist.get(j).checked = false;                   }if(adapterArtist != null) {adapterArtist.notifyDataSetChanged();}if(adapterArtistList != null) {adapterArtistList.notifyDataSetChanged();}   }
    		    }else{
			    																				if(ServiceFolderPlayer.rowFolder != null && ServiceFolderPlayer.rowFolder.size() > 0){  for(int j=0;j<ServiceFolderPlayer.rowFolder.size();j++){    ServiceFolderPlayer.rowFolder.get(j).checked = false; }if(adapterForFolder != null) {adapterForFolder.notifyDataSetChanged();}   }
			    		}
	    	}catch(Exception e) { }
			// The offer to open the playlist comes only after the selection is cleared and the
			// adapters are refreshed.
			queryOpenNewPlaylist(OpenFolder.this, name);
    	}catch(Exception | VerifyError e) { }
	}
	
	private void createAddPlayListNew(String pathname) {
    	Load.setLog("PlayerDreams::OpenFldr", "createAddPlayListNew");
    	try{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// The field starts with the suggested name, so the user can edit it instead of typing
			// it again.
			final EditText input = new EditText(this);
			input.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
			input.setText(pathname);
			alert.setView(input);
						
			alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener () {
				public void onClick(DialogInterface dialog, int whichButton) {
					try{				 
						Editable value = input.getText();
						// Surrounding spaces are trimmed, so a name of only spaces counts as
						// empty.
						createAddPlayListNewOK(value.toString().trim());
						
					}catch(Throwable t) { t.printStackTrace(); }
				}
			});
			
			alert.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener () {
				public void onClick(DialogInterface dialog, int whichButton) {
					try{
						dialog.cancel();
					}catch(Throwable t) { t.printStackTrace(); }
				}
			});
			alert.show();
    	}catch(Throwable t) { t.printStackTrace(); }
	}
	
	private void createAddPlayListNewOK(String pathname) {
    	Load.setLog("PlayerDreams::OpenFldr", "createNewFolderDialog");
    	try{
    		// An empty name reopens the dialog, so it repeats until a name is given or it is
    		// cancelled.
    		if(pathname == null || pathname.length() == 0){
    			createAddPlayListNew(pathname);
    		}else{
		    	try{
			    	DBEditPlaylist dbPlayList = new DBEditPlaylist(this);
				    try{
				    	SQLiteDatabase dbPlayListRead = dbPlayList.getReadableDatabase();
				    	try{
				    		// A name counts as taken only when at least one row already uses it. A
				    		// taken name shows a toast and reopens the dialog with the same text.
				    		Cursor dbCursor = dbPlayListRead.query("editplaylist", null, "playlist="+DatabaseUtils.sqlEscapeString(pathname), null, null, null, null);
				    		try{
				    			if(dbCursor != null && dbCursor.getCount()>0){
				    				Load.toastShow(this, getString(R.string.dialogEditPlaylistIsset), 1);
				    				createAddPlayListNew(pathname);
				    			}else{
				    				createAddPlayList(pathname);
				    			}
				    		}catch (Exception e) { createAddPlayListNew(pathname); }
				    		if(dbCursor != null){dbCursor.close();}
				    	}catch (Exception e) { e.printStackTrace(); }
				    	if(dbPlayListRead != null){dbPlayListRead.close();dbPlayListRead = null;}
				    }catch (Exception e) { createAddPlayListNew(pathname); }
				    dbPlayList.close();
				    dbPlayList = null;
		    	}catch (Exception e) { }
    		}
    	}catch(Error e) { e.printStackTrace(); }
	}

    private void createDialogCheck(){
    	Load.setLog("PlayerDreams::OpenFldr", "createDialogCheck");
    	// The dialog gets the active body so it works on the matching list. Its result is read
    	// when it is dismissed.
    	DialogFolderCheck dialog = new DialogFolderCheck(OpenFolder.this, prefFolderActiveBody);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				try{createDialogCheckDismissListener();}catch (Throwable t) { t.printStackTrace(); }
			}
		});
		dialog.show();
    }
    
    private void createDialogCheckDismissListener(){
    	Load.setLog("PlayerDreams::OpenFldr", "createDialogCheckDismissListener");
		// A result of 1 drops the cached list of the active body so setLayoutActiveBody rebuilds
		// it. The reset to 0 keeps a later dismiss without a new result from reloading.
		if(RETURN_OF_FIALOG_FOLDER_CHECK == 1){
		    if(prefFolderActiveBody == 1)      {ServiceFolderPlayer.rowSong = null;setLayoutActiveBody(1);
		}else if(prefFolderActiveBody == 2){rowAlbum = null;setLayoutActiveBody(2);
		}else if(prefFolderActiveBody == 3){rowArtist = null;setLayoutActiveBody(3);
		}else{
				                                            									  ServiceFolderPlayer.rowFolder = null;setLayoutActiveBody(0);
		    }
	    }
		RETURN_OF_FIALOG_FOLDER_CHECK = 0;
    }
	
    //ask whether to open the new playlist
    private void queryOpenNewPlaylist(final Context context, final String namePlaylist) {
    	Load.setLog("PlayerDreams::OpenFldr", "queryOpenNewPlaylist");
    	try{
	        // One listener serves both buttons. Yes opens the playlist, and No only closes the
	        // dialog.
	        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		try{
	       		        switch (which){
	       		            case DialogInterface.BUTTON_POSITIVE:
	       		            	try{
	       		            		queryOpenNewPlaylistOK(context, namePlaylist);
	       		            	}catch(Throwable t) { t.printStackTrace(); }
		       		            break;
	       		            case DialogInterface.BUTTON_NEGATIVE:
		       		            try{
			           		    	dialog.dismiss();dialog = null;
		       		            }catch(Throwable t) { t.printStackTrace(); }
		       		            break;
	       		        }
	        		}catch (Throwable t) { t.printStackTrace(); }
	        	}
	        };
	
	        new AlertDialog.Builder(context)
	            .setTitle(context.getString(R.string.dlgOpenNewPlaylistTitle))
	            .setMessage(context.getString(R.string.dlgOpenNewPlaylist))
	            .setPositiveButton(android.R.string.yes, dialogClickListener)
	            .setNegativeButton(android.R.string.no, dialogClickListener)
	            .show();
	    }catch(Throwable t) { t.printStackTrace(); }
    }
    
    private void queryOpenNewPlaylistOK(Context context, String namePlaylist) {
    	Load.setLog("PlayerDreams::OpenFldr", "queryOpenNewPlaylistOK");
    	try{
    		try{
	    		// Order matters: the playlist is stored as current, the in-memory list is emptied,
	    		// and the list is reloaded from the database before Main shows it.
	    		Load.setPrefEndPlaylist(context, namePlaylist);
	    		if(ServiceMainPlayer.rowMainList != null){ServiceMainPlayer.rowMainList.clear();}
	    		Load.queryDBPlayList(context);
	    		if(Main.getInstance() != null){
			  		Main.getInstance().openNewPlaylist(namePlaylist, Main.TOP_PLAYLIST_HEIGHT);
			  		context.startActivity(new Intent(context, Main.class));
			  	}else{
			  		context.startActivity(new Intent(context, Main.class));
			  		if(Main.getInstance() != null){  
			  			Main.getInstance().openNewPlaylist(namePlaylist, Main.TOP_PLAYLIST_HEIGHT);
			  		}
			    }
	    		finish();
    		}catch(AndroidRuntimeException e) { 
    			try{
		    		Intent intent = new Intent(context, Main.class);
		    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		context.startActivity(intent);
    			}catch(AndroidRuntimeException e1) { }
    		}
    		
    	}catch(Exception e) { }
    }
    
    private void updateAdapters(){
    	Load.setLog("PlayerDreams::OpenFldr", "updateAdapters");
    	// Each refresh has its own try, so one failing adapter does not stop the others.
    	try{if(adapterSong != null)       {adapterSong.notifyDataSetChanged();}}catch(Exception e) {}
    	try{if(adapterSongSmall != null)  {adapterSongSmall.notifyDataSetChanged();}}catch(Exception e) {}
    	try{if(adapterForFolder != null)  {adapterForFolder.notifyDataSetChanged();}}catch(Exception e) {}
    	try{if(adapterAlbum != null)      {adapterAlbum.notifyDataSetChanged();}}catch(Exception e) {}
    							          {if(adapterForAlbumList != null){adapterForAlbumList.notifyDataSetChanged();}}
    	try{if(adapterArtist != null)     {adapterArtist.notifyDataSetChanged();}}catch(Exception e) {}
    							          {if(adapterArtistList != null){adapterArtistList.notifyDataSetChanged();}}
    }
	//set list of image
	public void newLruBitmapCache() {
		try{
			// The cache is created lazily and only once. Every add, replace and remove calls this
			// first, so none of them sees a null cache.
			if(bitmapCache == null){
	            bitmapCache = new LruSoftCache<String, BitmapDrawable>(300);
			}
		}catch(Throwable t) { t.printStackTrace(); }
	}
    
    //add in list new image
	public void addBitmapToMemoryCache(final String key, final BitmapDrawable bitmap) {
		try{
			newLruBitmapCache();
			// The check and the put run under the cache lock. The first bitmap stored for a key is
			// kept, and keys of four characters or fewer are never stored.
			synchronized (bitmapCache) {
				if (getBitmapFromMemCache(key) == null && key.length() > 4) {
					bitmapCache.put(key, bitmap);
				}
			}
		}catch(Throwable t) { t.printStackTrace(); }
	}
    
    //change current image
	public void replaceBitmapToMemoryCache(final String key, final BitmapDrawable bitmap) {
		try{
			newLruBitmapCache();
			// The old entry is removed first, so the check below lets the new bitmap replace it.
			removeBitmapFromMemCache(key);
			synchronized (bitmapCache) {
				if (getBitmapFromMemCache(key) == null) {
					bitmapCache.put(key, bitmap);
				}
			}
		}catch(Throwable t) { t.printStackTrace(); }
	}
	
	//if image exist, then delete it
	public void removeBitmapFromMemCache(String key) {
		try{
			newLruBitmapCache();
			bitmapCache.remove(key);
		}catch(Throwable t) { }
	}
    /**
     * Any failure, including a cache that cannot be created, returns null, so callers see the same
     * result as a miss.
     */
    public BitmapDrawable getBitmapFromMemCache(String key) {
        try {
            newLruBitmapCache();
            return bitmapCache.get(null, key);
        } catch (Throwable t) {
            return null;
        }
    }
    public void clearBitmapFromMemCache() {
        try {
            // Throws and is swallowed if the cache was never created, so clearing before first use
            // does nothing.
            bitmapCache.evictAll();
        } catch (Throwable t) {
            ;
        }
    }

    /**
     * Created once, on first use by any of the anim methods below.
     */
    public void newLruBitmapCacheAnim() {
        try {
            if (bitmapCacheAnim == null) {
                bitmapCacheAnim = new LruSoftCache<String, Bitmap>(3); //Только для анимации
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void addBitmapToMemoryCacheAnim(final String key, final Bitmap bitmap) {
        try {
            newLruBitmapCacheAnim();
            // The check and the put happen under one lock, so two threads adding the same key keep
            // only the first bitmap. An existing entry is never overwritten here;
            // replaceBitmapToMemoryCacheAnim does that.
            synchronized (bitmapCacheAnim) {
                if (getBitmapFromMemCacheAnim(key) == null) {
                    bitmapCacheAnim.put(key, bitmap);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void replaceBitmapToMemoryCacheAnim(final String key, final Bitmap bitmap) {
        try {
            newLruBitmapCacheAnim();
            // Removing first lets the existing-key check below accept the new bitmap.
            removeBitmapFromMemCacheAnim(key);
            synchronized (bitmapCacheAnim) {
                if (getBitmapFromMemCacheAnim(key) == null) {
                    bitmapCacheAnim.put(key, bitmap);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void removeBitmapFromMemCacheAnim(String key) {
        try {
            newLruBitmapCacheAnim();
            bitmapCacheAnim.remove(key);
        } catch (Throwable t) {
            ;
        }
    }
    public Bitmap getBitmapFromMemCacheAnim(String key) {
        try {
            newLruBitmapCacheAnim();
            return bitmapCacheAnim.get(null, key);
        } catch (Throwable t) {
            return null;
        }
    }
    public void clearBitmapFromMemCacheAnim() {
        try {
            bitmapCacheAnim.evictAll();
        } catch (Throwable t) {
            ;
        }
    }


    public void setNewImageManualFile(String pathStart) {
        Load.setLog("PlayerDreams::OpenFldr", "setNewImageManualFile");
        try {
            // The target path is kept in a static field because the picker result carries only the
            // chosen image Uri. It is read back when request 777 returns.
            Load.SELECT_IMAGE_PHOTO_FILE = pathStart;

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // 777 must match the requestCode check in onActivityResult.
            startActivityForResult(intent, 777);
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Load.setLog("PlayerDreams::OpenFldr", "onActivityResult");
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // 777 is the image pick started by setNewImageManualFile. 4 returns a document tree
            // Uri whose access is kept.
            if (requestCode == 777) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Intent myIntent = new Intent(this, ImageManualLoad.class);
                        myIntent.putExtra("INTENT_FILE", Load.SELECT_IMAGE_PHOTO_FILE);
                        myIntent.putExtra("INTENT_TYPE", "3");
                        myIntent.putExtra("INTENT_ARTIST", "");
                        myIntent.putExtra("INTENT_ALBUM", "");
                        // A result without data throws here; the catch swallows it and no editor
                        // is opened.
                        myIntent.putExtra("INTENT_URI", data.getData().toString());
                        startActivity(myIntent);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } else if (requestCode == 4) {
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        Load.isWriteSD = true;

                        Uri treeUri = data.getData();

                        // Saved with commit, which writes synchronously, before the permission is
                        // taken.
                        preferences.edit().putString("key_internal_uri_extsdcard", treeUri.toString()).commit();

                        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        takeFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        // Taking the persistable grant keeps read and write access to the tree
                        // across restarts. Only flags granted by the result may be passed.
                        getInstance().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs when the filter dialog closes. It reloads the filter lists, drops
     * ServiceFolderPlayer.rowSong and switches the active body to 1.
     */
    private void openDialogMenuRasApply() {
        try {
            Load.setPrefAllSongFilterRas(this);
            ServiceFolderPlayer.rowSong = null;
            setLayoutActiveBody(1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void openDialogMenuRashirenie() {
        Load.setLog("PlayerDreams::OpenFldr", "openDialogMenuRashirenie");
        try {
            final DialogTopMenuRashirenie rashirenie = new DialogTopMenuRashirenie(OpenFolder.this);
            // The listener is attached only after the constructor returns, so a dismiss inside
            // setLayoutMain on failure does not run the apply step.
            rashirenie.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        openDialogMenuRasApply();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            rashirenie.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles one filter entry and returns its new state. The contextMenuFolderSongAll entry is
     * different: it rewrites every key in Load.prefAllSongFilterRas at once, opens a fresh filter
     * dialog and returns false. A key never written counts as on.
     */
    private boolean setEditMenuTopOnOff(String name) {
        Load.setLogAll("PlayerDreams::OpenFldr", "DialogTopMenuEdit::setEditMenuTopOnOff");
        try {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }

            if (name.equals(getString(R.string.contextMenuFolderSongAll))) {
                if (Load.prefAllSongFilterRas != null && Load.prefAllSongFilterRas.size() > 0) {
                    boolean is = false;
                    // If any entry is in Load.prefAllSongFilterRasOff, all entries are switched
                    // on; only when none is off are all switched off. A null or empty
                    // prefAllSongFilterRas writes nothing but still reopens the dialog.
                    if (Load.prefAllSongFilterRasOff != null && Load.prefAllSongFilterRasOff.size() != 0) {
                        is = true;
                    }
                    for (int i = 0; i < Load.prefAllSongFilterRas.size(); i++) {
                        try {
                            // Keys are the prefix plus the entry name as it stands, so entry "abc"
                            // is stored under "prefAllSongFilterRasabc".
                            preferences.edit().putBoolean("prefAllSongFilterRas" + Load.prefAllSongFilterRas.get(i),
                                    is).commit();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                // The new dialog is built before the row's click handler dismisses the current
                // one, so it reads the values just committed.
                openDialogMenuRashirenie();
            } else {
                boolean is = preferences.getBoolean("prefAllSongFilterRas" + name, true);
                preferences.edit().putBoolean("prefAllSongFilterRas" + name, !is).commit();
                // Reloaded so the lists in Load match the value just committed.
                Load.setPrefAllSongFilterRas(this);

                return !is;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
    private boolean getEditMenuTopOnOff(String name, boolean on) {
        Load.setLogAll("PlayerDreams::OpenFldr", "DialogTopMenuEdit::getEditMenuTopOnOff");
        try {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }

            // The default applies only while the key has never been written; newItemMenu always
            // passes true.
            boolean is = preferences.getBoolean("prefAllSongFilterRas" + name, on);

            return is;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Окно фильтра по расширениям
     */
    public class DialogTopMenuRashirenie extends Dialog {
        private LinearLayout layoutMain;

        int iImgSize;
        //Автоматическая выдача ID
        int ID_AUTO_NEXT_DLG = 1;
        private int getNextIdDlg() {
            Load.setLogAll("PlayerDreams::OpenFldr", "getNextIdDlg");
            // Incremented before returning, so the first id handed out is 2. Ids only need to be
            // unique inside this dialog, because RelativeLayout rules such as BELOW and ABOVE look
            // up siblings by id.
            ID_AUTO_NEXT_DLG = ID_AUTO_NEXT_DLG + 1;
            return ID_AUTO_NEXT_DLG;
        }

        private Context context;

        public DialogTopMenuRashirenie(Context context) {
            super(context);
            Load.setLog("PlayerDreams::OpenFldr", "openDialogMenuRashirenie2");
            this.context = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setLayoutMain();
        }

        private void setLayoutMain() {
            Load.setLog("PlayerDreams::OpenFldr", "DialogTopMenuEdit::setLayoutMain");
            try {
                // Row height and icon size follow the upper text size. With TEXT_STANDART_UP_PX of
                // 40, rows are 80 px high, the icon box is 120 by 80 and its padding is 11 px per
                // side.
                iImgSize = Load.TEXT_STANDART_UP_PX*2;

                RelativeLayout relMain = new RelativeLayout(context);
                relMain.setGravity(Gravity.TOP);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                relMain.setBackgroundColor(Color.rgb(227, 227, 227));

                // Dialog width is 90% of the display width using integer division, e.g. 1080 - 108
                // = 972 px. The same value is used for layoutMain and the scroll view.
                param.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
                relMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
                relMain.setLayoutParams(param);

                layoutMain = new LinearLayout(context);
                layoutMain.setOrientation(LinearLayout.VERTICAL);
                layoutMain.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                param1.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
                layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
                layoutMain.setLayoutParams(param1);

                TextView textDialogInfoHead = new TextView(context);
                textDialogInfoHead.setId(getNextIdDlg());
                textDialogInfoHead.setText(context.getString(R.string.dialogMenuFilterRas));
                textDialogInfoHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                textDialogInfoHead.setLines(1);
                textDialogInfoHead.setTextColor(Color.WHITE);
                textDialogInfoHead.setBackgroundColor(Color.DKGRAY);
                textDialogInfoHead.setGravity(Gravity.CENTER);
                textDialogInfoHead.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                RelativeLayout.LayoutParams paramTextDialogInfoHead = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Load.TEXT_STANDART_UP_PX*2);
                paramTextDialogInfoHead.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                textDialogInfoHead.setLayoutParams(paramTextDialogInfoHead);

                //Разделитель
                LinearLayout separator = new LinearLayout(context);
                separator.setId(getNextIdDlg());
                separator.setBackgroundColor(Color.DKGRAY);
                // The separator is a fixed 3 px regardless of screen density.
                RelativeLayout.LayoutParams pSeparator = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
                pSeparator.addRule(RelativeLayout.BELOW, textDialogInfoHead.getId());
                pSeparator.height = 3;
                separator.setLayoutParams(pSeparator);

                relMain.addView(textDialogInfoHead);
                relMain.addView(separator);


                //Кнопка сохранения, закрывает окно
                TextView textOk = new TextView(context);
                textOk.setId(getNextIdDlg());
                textOk.setText(context.getString(R.string.equalizerSave));
                textOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                textOk.setLines(1);
                textOk.setTextColor(Color.WHITE);
                textOk.setBackgroundColor(Color.DKGRAY);
                textOk.setGravity(Gravity.CENTER);
                textOk.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                RelativeLayout.LayoutParams param7TextOk_4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Load.TEXT_STANDART_UP_PX*2);
                param7TextOk_4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textOk.setLayoutParams(param7TextOk_4);
                textOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dismiss();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
                relMain.addView(textOk);



                ScrollView scroll = new ScrollView(context);
                scroll.setId(getNextIdDlg());
                RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The scroll view sits between the separator and the save button. Both need their
                // ids set before these rules are added. A long list scrolls instead of pushing the
                // button off screen.
                param3.addRule(RelativeLayout.ABOVE, textOk.getId());
                param3.addRule(RelativeLayout.BELOW, separator.getId());
                param3.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
                scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
                scroll.setLayoutParams(param3);
                scroll.addView(layoutMain);

                setData();

                // Added last, after the header, separator and save button it refers to are already
                // in relMain.
                relMain.addView(scroll);


                setContentView(relMain);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building dismisses the dialog.
                dismiss();
            } catch (Error e) {
                e.printStackTrace();
                dismiss();
            }
        }

        private void setData() {
            Load.setLog("PlayerDreams::OpenFldr", "DialogTopMenuEdit::setData");
            try {
                RelativeLayout contextMenuFolder = newItemMenu(context.getString(R.string.contextMenuFolderSongAll));
                layoutMain.addView(contextMenuFolder);
                layoutMain.addView(newSeparator());

                // With no entries, only the contextMenuFolderSongAll row is shown.
                if (Load.prefAllSongFilterRas == null || Load.prefAllSongFilterRas.size() <= 0) {
                    return;
                }
                for (int i = 0; i < Load.prefAllSongFilterRas.size(); i++) {
                    // Each row is built in its own try, so one failing entry leaves the rest of
                    // the list in place.
                    try {
                        RelativeLayout contextMenuFilter = newItemMenu(Load.prefAllSongFilterRas.get(i));
                        layoutMain.addView(contextMenuFilter);
                        layoutMain.addView(newSeparator());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
                dismiss();
            }
        }

        private RelativeLayout newItemMenu(final String name) {
            return newItemMenu(name, true);
        }
        private RelativeLayout newItemMenu(final String name, boolean on) {
            Load.setLogAll("PlayerDreams::OpenFldr", "DialogTopMenuEdit::newItemMenu");

            final ImageView img = new ImageView(context);
            img.setId(getNextId());

            if (getEditMenuTopOnOff(name, on)) {
                img.setImageDrawable(getResources().getDrawable(R.drawable.butt_power_on_l));
            } else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.butt_power_off_l));
            }

            RelativeLayout.LayoutParams paramImgPlay2_1 = new RelativeLayout.LayoutParams(iImgSize* 3 / 2, iImgSize);
            paramImgPlay2_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramImgPlay2_1.addRule(RelativeLayout.CENTER_VERTICAL);
            img.setPadding(iImgSize / 7, iImgSize / 7, iImgSize / 7, iImgSize / 7);
            img.setLayoutParams(paramImgPlay2_1);

            final TextView textName = new TextView(context);
            textName.setText(name);
            textName.setTextColor(Color.BLACK);
            textName.setGravity(Gravity.CENTER);
            textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
            textName.setSingleLine(true);

            RelativeLayout.LayoutParams param4Name = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param4Name.addRule(RelativeLayout.RIGHT_OF, img.getId());
            param4Name.addRule(RelativeLayout.CENTER_VERTICAL);
            param4Name.setMargins(Load.TEXT_STANDART_PX/4, Load.TEXT_STANDART_PX/20, 0, Load.TEXT_STANDART_PX/20);
            textName.setLayoutParams(param4Name);


            final RelativeLayout rItem = new RelativeLayout(context);
            rItem.setPadding(1, 2, 1, 2);

            LinearLayout.LayoutParams param2RelList = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iImgSize);
            rItem.setLayoutParams(param2RelList);

            // The contextMenuFolderSongAll row carries no power icon.
            if (!name.equals(context.getString(R.string.contextMenuFolderSongAll))) {
                rItem.addView(img);
            }
            rItem.addView(textName);

            rItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // For the contextMenuFolderSongAll row the result is always false, and the
                        // icon change lands on an image that was never added to the row.
                        if (setEditMenuTopOnOff(name)) {
                            img.setImageDrawable(getResources().getDrawable(R.drawable.butt_power_on_l));
                        } else {
                            img.setImageDrawable(getResources().getDrawable(R.drawable.butt_power_off_l));
                        }
                        // Dismissing runs the dismiss listener, which reloads the filters and
                        // clears ServiceFolderPlayer.rowSong. The replacement dialog is already
                        // open by this point.
                        if (name.equals(getString(R.string.contextMenuFolderSongAll))) {
                            dismiss();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            return rItem;
        }

        /**
         * Разделительная полоса
         */
        private LinearLayout newSeparator() {
            Load.setLogAll("PlayerDreams::OpenFldr", "DialogTopMenuEdit::newSeparator");
            LinearLayout separator1 = new LinearLayout(context);
            separator1.setBackgroundResource(R.drawable.border_for_spector);
            LinearLayout.LayoutParams parSeparator1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , 3);
            parSeparator1.height = 3;
            separator1.setLayoutParams(parSeparator1);
            return separator1;
        }
    }


    /**
     * Loads the saved playback time for one row of ServiceFolderPlayer.rowSong (iUpdate 1) or
     * rowFolder (iUpdate 2) from table currenttime. It stores the time on that row on the main
     * thread and seeks the player if that file is the one playing.
     */
    public class asyncCurrentTimeOne extends AsyncTask<Integer, Void, Integer> {
        Context ctx;
        int position = -1;
        int iUpdate = 0;  // 1 - ServiceFolderPlayer.rowSong, 2 - ServiceFolderPlayer.rowFolder
        public asyncCurrentTimeOne(Context ctx, int position, int iUpdate) {
            Load.setLog("PlayerDreams::OpenFldr", "asyncCurrentTimeOne");
            this.ctx = ctx;
            this.position = position;
            this.iUpdate = iUpdate; //Заранее предупреждаем начинать проверять в указанном списке хранения
        }
        String nowAbsolutePath = "";
        @Override
        protected Integer doInBackground(Integer... params) {
            Integer vaueTime = null;
            try {
                // Pool threads are reused, so this name stays on the thread after the task ends.
                Thread.currentThread().setName("asyncCurrentTimeOne");
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                // An interrupt only cuts the wait short; the lookup still runs.
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            // Position 0 and negative positions return null without a lookup.
            if (position <= 0) {
                //Нет даже проверять
            } else {
                if (iUpdate == 1) {
                    // The list is static and may change on other threads; an out-of-range position
                    // just yields null.
                    if (ServiceFolderPlayer.rowSong == null
                            || ServiceFolderPlayer.rowSong.size() <= 0 || position >= ServiceFolderPlayer.rowSong.size()) {

                    } else {
                        nowAbsolutePath = ServiceFolderPlayer.rowSong.get(position).getAbsolutePath();



                        //Чтение сушествующего значения
                        DBCurrentTime mHelper = new DBCurrentTime(ctx);
                        SQLiteDatabase sdb = null;
                        try {
                            sdb = mHelper.getReadableDatabase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sdb == null) {

                        } else {
                            Cursor cursor = null;


                            try {

                                // The path is embedded as an SQL literal with single quotes
                                // doubled, e.g. /m/It's.mp3 becomes path='/m/It''s.mp3'. If
                                // several rows match, only the first is used.
                                cursor = sdb.query("currenttime", null,
                                        "path='" + nowAbsolutePath.replace("'", "''") + "'",
                                        null, null, null, null);
                                if (cursor == null) {

                                } else if (cursor.getCount() <= 0) {

                                } else {
                                    cursor.moveToFirst();

                                    // getColumnIndex gives -1 when there is no time column; getInt
                                    // then throws and the catch leaves the result null.
                                    vaueTime = cursor.getInt(cursor.getColumnIndex("time"));

                                    // Resources are closed and nulled before the early return, so
                                    // the finally block does not close them a second time.
                                    if (cursor != null) try{cursor.close();} catch (Throwable t) {}
                                    cursor = null;
                                    if (sdb != null) try{sdb.close();} catch(Throwable t) {} sdb = null;
                                    if (mHelper != null) try{mHelper.close();} catch(Throwable t) {} mHelper = null;
                                    if (vaueTime != null) {
                                        return vaueTime;
                                    }
                                }
                            } catch (Exception e) {

                            } finally {
                                //чистим память

                                if (cursor != null) try{cursor.close();} catch (Throwable t) {}
                                cursor = null;
                                if (sdb != null) try{sdb.close();} catch(Throwable t) {} sdb = null;
                                if (mHelper != null) try{mHelper.close();} catch(Throwable t) {} mHelper = null;
                            }
                        }
                    }
                } else if (iUpdate == 2) {
                    if (ServiceFolderPlayer.rowFolder == null
                            || ServiceFolderPlayer.rowFolder.size() <= 0 || position >= ServiceFolderPlayer.rowFolder.size()) {

                    } else {
                        nowAbsolutePath = ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath();



                        //Чтение сушествующего значения
                        DBCurrentTime mHelper = new DBCurrentTime(ctx);
                        SQLiteDatabase sdb = null;
                        try {
                            sdb = mHelper.getReadableDatabase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sdb == null) {

                        } else {
                            Cursor cursor = null;


                            try {

                                cursor = sdb.query("currenttime", null,
                                        "path='" + nowAbsolutePath.replace("'", "''") + "'",
                                        null, null, null, null);
                                if (cursor == null) {

                                } else if (cursor.getCount() <= 0) {

                                } else {
                                    cursor.moveToFirst();

                                    vaueTime = cursor.getInt(cursor.getColumnIndex("time"));

                                    if (cursor != null) try{cursor.close();} catch (Throwable t) {}
                                    cursor = null;
                                    if (sdb != null) try{sdb.close();} catch(Throwable t) {} sdb = null;
                                    if (mHelper != null) try{mHelper.close();} catch(Throwable t) {} mHelper = null;
                                    if (vaueTime != null) {
                                        return vaueTime;
                                    }
                                }
                            } catch (Exception e) {

                            } finally {
                                //чистим память

                                if (cursor != null) try{cursor.close();} catch (Throwable t) {}
                                cursor = null;
                                if (sdb != null) try{sdb.close();} catch(Throwable t) {} sdb = null;
                                if (mHelper != null) try{mHelper.close();} catch(Throwable t) {} mHelper = null;
                            }
                        }
                    }
                }
            }
            // Null when the list entry, the database or a matching record is missing.
            return vaueTime;
        }

        @Override
        protected void onPostExecute(Integer vaueTime) {
            // A missing or zero time leaves both the row and the player unchanged.
            if (vaueTime == null || vaueTime <= 0) {

            } else if (position < 0) {

            } else {
                if (iUpdate == 1) {
                    // Bounds are checked again because the list may have changed while the lookup
                    // ran.
                    if (ServiceFolderPlayer.rowSong == null
                            || ServiceFolderPlayer.rowSong.size() <= 0 || position >= ServiceFolderPlayer.rowSong.size()) {

                    } else {
                        ServiceFolderPlayer.rowSong.get(position).setCurrentTime(vaueTime);
                    }
                } else if (iUpdate == 2) {
                    if (ServiceFolderPlayer.rowFolder == null
                            || ServiceFolderPlayer.rowFolder.size() <= 0 || position >= ServiceFolderPlayer.rowFolder.size()) {

                    } else {
                        ServiceFolderPlayer.rowFolder.get(position).setCurrentTime(vaueTime);
                    }
                }



                //Избавляемся от проблемы что когда позиция ни та когнда оповестили момент времени
                if (ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.absolutePathForPlay != null
                        && !ServiceFolderPlayer.absolutePathForPlay.equals("")) {
                    // Paths match ignoring case. MediaPlayer.seekTo takes milliseconds, so the
                    // stored time is treated as milliseconds.
                    if (nowAbsolutePath.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
                        ServiceFolderPlayer.mediaPlayerFolder.seekTo(vaueTime);
                    }
                }
            }
        }
    }

	/**
	 * Compact row: song name on the left, time in the middle and a check box on the right, all
	 * built in code.
	 */
	public class AdapterForSongSmall extends BaseAdapter {
		private Context context;
		private ArrayList<RowSong> tmpRow;
		Handler hUpdateAdapterSong;
		Runnable rUpdateAdapterSong;
		
		public AdapterForSongSmall(Context context, ArrayList<RowSong> tmpRow) {
			Load.setLog("PlayerDreams::OpenFldr", "AdapterForSong");
			this.context = context;
			this.tmpRow = tmpRow;
			
		    try {
		    	// Runs only when prefThemeColorButton is nonzero. Any failure here is only logged,
		    	// so the adapter is still created.
		    	if (Load.prefThemeColorButton != 0) {
			    	ImageView tmpImg = new ImageView(context);
			    	//checked on and off 
			    	Load.setColorButton(context, R.drawable.check_on);
	                tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
			    	Load.setColorButton(context, R.drawable.check_off);
	                tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));

		    	}	
			} catch (Throwable e) {
				e.printStackTrace();
			}
		    
		    try {
			    try {
		    	hUpdateAdapterSong.removeCallbacks(rUpdateAdapterSong);
			    } catch (Exception e) {
				}
		    	hUpdateAdapterSong = null;
		    	rUpdateAdapterSong = null;
		    	// The Handler binds to the looper of the thread running the constructor. The
		    	// Runnable refreshes whatever adapter the activity's adapterSongSmall field holds,
		    	// which need not be this instance.
		    	hUpdateAdapterSong = new Handler();
		    	rUpdateAdapterSong = new Runnable() {
		            public void run() {
						try {
							if (adapterSongSmall != null) {
								adapterSongSmall.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
		            }
		        };
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		class ViewHolder {
			LinearLayout layoutCheck;
			ImageView imgChecked;
			TextView txtTime, txtName;
		}

		@Override
		public int getCount() {
			// If tmpRow is null, the exception is caught and the list shows as empty.
			try {
				return tmpRow.size();
			} catch (Exception e) {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// There is no range check, so an out-of-range position throws.
			return tmpRow.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForSong::getView");
			RelativeLayout row;
			try {
				if (convertView != null) {
					row = (RelativeLayout) convertView;
					// This clears the recycled row so the holder's views can be added again below.
					// A view with a parent already cannot be added a second time.
					row.removeAllViews();
				} else {
					row = new RelativeLayout(context);
					// The minimum height is set only on new rows, which is fine because recycled
					// rows keep it.
					row.setMinimumHeight(SCREEN_IMG_TYPE_SMALL);
					convertView = row;
					convertView.setTag(new ViewHolder());
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				try {
					// Compares paths ignoring case. Theme 0 gets a translucent grey (alpha 70);
					// other themes get an opaque grey.
					if (tmpRow.get(position).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
						if (Load.prefTheme == 0) {
							row.setBackgroundColor(Color.argb(70, 170, 170, 170));
						} else {
							row.setBackgroundColor(Color.parseColor("#AAAAAA"));
						}
					} else {
						// The reset is needed because a recycled row may still carry the
						// highlight.
						row.setBackgroundColor(0x00000000);
					}

					//check box
			    	if (holder.imgChecked == null) {
			    		holder.imgChecked = new ImageView(context);
			    		LinearLayout.LayoutParams paramsDontDivede0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
						paramsDontDivede0.width = SCREEN_IMG_TYPE_SMALL;
						paramsDontDivede0.height = SCREEN_IMG_TYPE_SMALL;
			    		holder.layoutCheck = new LinearLayout(context);
			    		// This needs an id because txtTime is placed LEFT_OF it, so it must exist
			    		// before txtTime is built.
			    		holder.layoutCheck.setId(getNextId());
			    		RelativeLayout.LayoutParams paramsLayoutCheck = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						paramsLayoutCheck.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						paramsLayoutCheck.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						holder.layoutCheck.addView(holder.imgChecked, paramsDontDivede0);
						holder.layoutCheck.setLayoutParams(paramsLayoutCheck);
					}
			    	// The listener is set again on every bind so it captures this position. A
			    	// recycled row would otherwise toggle its old song.
			    	holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            try {
                                setCheckedSong(position);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
							}
						});
			    	// setColorButton runs before each drawable is fetched. Keep that order.
			    	if (tmpRow.get(position).getChecked()) {
				    	Load.setColorButton(context, R.drawable.check_on);
		                holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
					} else {
				    	Load.setColorButton(context, R.drawable.check_off);
		                holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
					}
                    
			    	//time
			    	if (holder.txtTime == null) {
						holder.txtTime = new TextView(context);
						holder.txtTime.setId(getNextId());
						holder.txtTime.setGravity(Gravity.RIGHT);
						holder.txtTime.setSingleLine();
						holder.txtTime.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
						holder.txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
						RelativeLayout.LayoutParams paramsTxtTime = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// The margins use integer division: 55 / 10 gives 5 px on each side.
						paramsTxtTime.setMargins(SCREEN_IMG_TYPE / 10, 0, SCREEN_IMG_TYPE / 10, 0);
						paramsTxtTime.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						paramsTxtTime.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
						holder.txtTime.setLayoutParams(paramsTxtTime);
					}
                    if (tmpRow.get(position).isNew()) {
						// New songs show their time in opaque blue.
						holder.txtTime.setTextColor(0xFF0000FF);
					} else {
						holder.txtTime.setTextColor(Load.prefFontColor);
					}
                    holder.txtTime.setText(tmpRow.get(position).getTime());
					//name
					if (holder.txtName == null) {
						holder.txtName = new TextView(context);
						holder.txtName.setGravity(Gravity.LEFT);
						holder.txtName.setSingleLine(true);
						// The colour is set only when the view is created, so recycled rows keep
						// the colour they had then.
						holder.txtName.setTextColor(Load.prefFontColor);
						holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
						holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

						RelativeLayout.LayoutParams paramsTxtName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						paramsTxtName.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						paramsTxtName.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						// This depends on txtTime already having its id.
						paramsTxtName.addRule(RelativeLayout.LEFT_OF, holder.txtTime.getId());
						holder.txtName.setLayoutParams(paramsTxtName);
					}
					holder.txtName.setText(	tmpRow.get(position).getName());
					row.addView(holder.layoutCheck);
					row.addView(holder.txtTime);
					row.addView(holder.txtName);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				return row;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			// If anything fails, an empty row is returned, so getView never returns null.
			row = new RelativeLayout(context);
			return row;
		}
	}
	
    /**
     * Full-size song row adapter. Field initializers run before the constructor body, so the
     * values computed there replace the defaults of 30 and 5.
     *
     * Своя реализация ListAdapter
     */
    public class AdapterForSong extends BaseAdapter {
    	
        public AdapterForSong(Context context, ArrayList<RowSong> tmpRow) {
			Load.setLog("PlayerDreams::OpenFldr", "AdapterForSong");
            this.context = context;
            this.tmpRow = tmpRow;
            try {
                if (Load.prefThemeColorButton != 0) {
                    ImageView tmpImg = new ImageView(context);
                    //checked on and off
                    Load.setColorButton(context, R.drawable.check_on);
                    tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
                    Load.setColorButton(context, R.drawable.check_off);
                    tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
                    // Besides the check boxes, this adapter also prepares the album placeholder
                    // and the play button.
                    Load.setColorButton(context, R.drawable.no_album_no_fon_small);
                    tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
                    Load.setColorButton(context, R.drawable.butt_play);
                    tmpImg.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
		    
		    try {
			    try {
			    	hUpdateAdapterSong.removeCallbacks(rUpdateAdapterSong);
			    } catch (Exception e) {
				}
		    	hUpdateAdapterSong = null;
		    	rUpdateAdapterSong = null;
		    	hUpdateAdapterSong = new Handler();
		    	rUpdateAdapterSong = new Runnable() {
		            public void run() {
						try {
							if (adapterSong != null) {
								adapterSong.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
		            }
		        };
			} catch (Throwable e) {
                e.printStackTrace();
			}
		    try {
		    	// With 55: 55 * 75 / 100 = 41 and 55 / 15 = 3, using integer division.
		    	SCREEN_IMG_TYPE_2 = SCREEN_IMG_TYPE * 75 / 100;
		    	SCREEN_IMG_TYPE_10 = SCREEN_IMG_TYPE / 15;
			} catch (Throwable e) {
                e.printStackTrace();
			}
        }
        /**
         * This only stores the state; the default is idle.
         */
        public void setScrollState(int scrollState) {
            this.scrollState = scrollState;
        }
        private Context context;
        /**
         * Side buttons are 30 px square with 5 px padding on each side. That leaves 30 - 2*5 = 20
         * px for the icon.
         */
        private int SCREEN_IMG_TYPE_2 = 30;//нужно вычислять
        private int SCREEN_IMG_TYPE_10 = 5;
        private ArrayList<RowSong> tmpRow;
        /**
         * 0 equals SCROLL_STATE_IDLE. Only SCROLL_STATE_FLING is checked against this value.
         */
        private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        Handler hUpdateAdapterSong;
        Runnable rUpdateAdapterSong;
        @Override
        public int getCount() {
            try {
                return tmpRow.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return tmpRow.get(position);
        }

	    /** 
	     * Класс для записи обьектов одного файла
	     * */
	    class ViewHolder {
	    	ImageView imgTypeFolder = null;
	        TextView txtTime = null;
	        TextView txtFileName = null;
	        TextView txtName = null;
	        RelativeLayout layoutTextSmall = null;
	        RelativeLayout layoutTextBig = null;
	        LinearLayout layoutText = null;
            TextView txtNew = null;
	        LinearLayout layoutCheck = null;
	        ImageView imgChecked = null;
	    }

	    @Override
		public View getView(final int position, View convertView,
	            ViewGroup parentView) {
	    	Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForSong::getView");
	    	
	    	RelativeLayout reLayoutItem = null;
	    	LinearLayout linearLayoutInDataPanel = null;
	    	ViewHolder holder = null;
	        View convertViewRow = convertView;
	        TextView textView = null;
	        
	        try {
	        	// объект для записи строки в листе
		        if (convertViewRow != null) {
		            // A recycled row is emptied because every child is added again below. Android
		            // throws when a view that still has a parent is added a second time, so this
		            // must run before any addView.
		            reLayoutItem = (RelativeLayout) convertViewRow;
		            reLayoutItem.removeAllViews();
		        } else {
		            reLayoutItem = new RelativeLayout(context);
		            // Keeps a row at least as tall as the cover, even when the text is shorter.
		            reLayoutItem.setMinimumHeight(SCREEN_IMG_TYPE);
		            convertViewRow = reLayoutItem;
		            // The holder is attached only when a row is first created. Recycled rows get
		            // it back from the tag, and its views are built lazily once and then rebound
		            // on every call.
		            holder = new ViewHolder();
		            convertViewRow.setTag(holder);
		        }
	    
	            // Get the ViewHolder back to get fast access to the TextView
	            holder = (ViewHolder) convertViewRow.getTag();
			    
			    // Errors in the row body are only logged. The row is returned with whatever
			    // children were added before the failure.
			    try {
				    RelativeLayout.LayoutParams params = null;
				    int idLinearLayoutButtons = -1;
					// панель дополнительных кнопок
	                if (tmpRow.get(position).isMore) {
	                	linearLayoutInDataPanel = new LinearLayout(context);
	                	// idLinearLayoutButtons stays -1 unless the button panel is built. The
	                	// check further down uses this to decide whether the cover sits right of
	                	// the panel or at the left edge.
	                	idLinearLayoutButtons = getNextId();
	                	linearLayoutInDataPanel.setId(idLinearLayoutButtons);
	                	linearLayoutInDataPanel.setOrientation(LinearLayout.HORIZONTAL);
	                	linearLayoutInDataPanel.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			            // выставляем настройки лейаута
	                	params = new RelativeLayout.LayoutParams(
	                			LayoutParams.WRAP_CONTENT,
	                			LayoutParams.MATCH_PARENT);//по центру вертикально
	                	// The button panel is as tall as the cover image, so both stay centred in
	                	// the row.
	                	params.height = SCREEN_IMG_TYPE;// размер по высоте
	                	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	                	// по центру вертикально
	                	params.addRule(RelativeLayout.CENTER_VERTICAL);
	                	linearLayoutInDataPanel.setLayoutParams(params);
   						reLayoutItem.addView(linearLayoutInDataPanel);
	                	// кнопка - избранное
	                	//************************************* кнопка - избранное
	                	ImageView imgFavorite = new ImageView(context);
	                	LinearLayout.LayoutParams paramsImage1 = 
	            				new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
	            		paramsImage1.width = SCREEN_IMG_TYPE_2;// размер 
	            		paramsImage1.height = SCREEN_IMG_TYPE_2;// размер
	                    // настройки лейаута
	                    imgFavorite.setPadding(
	                    		SCREEN_IMG_TYPE_10, // слева
	                    		SCREEN_IMG_TYPE_10, // сверху
	                    		SCREEN_IMG_TYPE_10, // справа
	                    		SCREEN_IMG_TYPE_10); // снизу
	                    imgFavorite.setLayoutParams(paramsImage1);
	                    linearLayoutInDataPanel.addView(imgFavorite);
	                    imgFavorite.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
		                            setFavoriteSong(position);
		                        } catch (Throwable t) {
		                            t.printStackTrace();
		                        }
							}
	                    });
	                    if (isFavoriteSong(position)) {
                        	Load.setColorButton(context, R.drawable.favorite_on);
	                    	imgFavorite.setImageDrawable(context.getResources()
	        						.getDrawable(
	        								R.drawable.favorite_on));
	                    } else {
	                    	Load.setColorButton(context, R.drawable.favorite_off);
	                    	imgFavorite.setImageDrawable(context.getResources()
	        						.getDrawable(
	        								R.drawable.favorite_off));
	                    }
	                    //************************************* кнопка -
	                    // вкладки
	                    ImageView imageTabs = new ImageView(context);
                    	Load.setColorButton(context, R.drawable.butt_tabs);
	                    imageTabs.setImageDrawable(
								context.getResources()
								.getDrawable(R.drawable.butt_tabs));
	            		LinearLayout.LayoutParams paramsTabs = 
	            				new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
	            		paramsTabs.width = SCREEN_IMG_TYPE_2;// размер 
	            		paramsTabs.height = SCREEN_IMG_TYPE_2;// размер
	                    // выставляем настройки лейаута
	            		imageTabs.setPadding(
	                    		SCREEN_IMG_TYPE_10, // слева
	                    		SCREEN_IMG_TYPE_10, // сверху
	                    		SCREEN_IMG_TYPE_10, // справа
	                    		SCREEN_IMG_TYPE_10); // снизу
	                    imageTabs.setLayoutParams(paramsTabs);
	                    linearLayoutInDataPanel.addView(imageTabs);
	                    // A long press always opens the tabs list, whatever the playback state.
	                    imageTabs.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								try {
			                    	// открываем вкладки
		                            openTabs(new File(tmpRow.get(position).absolutePath));
		                        } catch (Throwable t) {
		                            t.printStackTrace();
		                        }								
								return true;
							}
	                    });	            		
	                    // если это текущий на проигрывании файл
		                if (ServiceFolderPlayer.isPlay()
		                		&& ServiceFolderPlayer.absolutePathForPlay
		                		.equalsIgnoreCase(tmpRow.get(position).absolutePath)) {
		                	imageTabs.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
				                    	// диалог дабавить вкладку
			                            setNewTab(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition(),
			                            		new File(tmpRow.get(
			                            				position).absolutePath));
			                        } catch (Throwable t) {
			                            t.printStackTrace();
			                        }									
								}
		                	});
		                } else {
			                imageTabs.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
				                    	// открываем вкладки
			                            openTabs(new File(tmpRow.get(position).absolutePath));
			                        } catch (Throwable t) {
			                            t.printStackTrace();
			                        }
								}
			                });
		                }
	                    //************************************* кнопка - поделиться
	                    ImageView imageShare = new ImageView(context);
	                	LinearLayout.LayoutParams paramsShar = 
	            				new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
	            		paramsShar.width = SCREEN_IMG_TYPE_2;// размер
	            		paramsShar.height = SCREEN_IMG_TYPE_2;// размер
	                    // выставляем настройки лейаута
	                    imageShare.setPadding(
	                    		SCREEN_IMG_TYPE_10, // слева
	                    		SCREEN_IMG_TYPE_10, // сверху
	                    		SCREEN_IMG_TYPE_10, // справа
	                    		SCREEN_IMG_TYPE_10); // снизу
	                    imageShare.setLayoutParams(paramsShar);
                    	Load.setColorButton(context, R.drawable.butt_share);
	                    imageShare.setImageDrawable(
								context.getResources().getDrawable(
										R.drawable.butt_share));
	                    linearLayoutInDataPanel.addView(imageShare);
	                    imageShare.setOnClickListener(new View.OnClickListener() {
	        				public void onClick(View v) {
	        					try {
	        						Load.fileShare(context, tmpRow.get(position).absolutePath);
		                        } catch (Throwable t) {
		                            t.printStackTrace();
		                        }
	        				}
	                    });
	                    //************************************* кнопка - удалить
	                    ImageView imageViewDelete = new ImageView(context);
	                	LinearLayout.LayoutParams paramsDelete = 
	            				new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
	            		paramsDelete.width = SCREEN_IMG_TYPE_2;// размер
	            		paramsDelete.height = SCREEN_IMG_TYPE_2;// размер
	                    // выставляем настройки лейаута
	                    imageViewDelete.setPadding(
	                    		SCREEN_IMG_TYPE_10, // слева
	                    		SCREEN_IMG_TYPE_10, // сверху
	                    		SCREEN_IMG_TYPE_10, // справа
	                    		SCREEN_IMG_TYPE_10); // снизу
	                    imageViewDelete.setLayoutParams(paramsDelete);
	                    Load.setColorButton(context, R.drawable.butt_delete_white);
	                    imageViewDelete.setImageDrawable(
								context.getResources().getDrawable(
										R.drawable.butt_delete_white));
	                    linearLayoutInDataPanel.addView(imageViewDelete);
	                    imageViewDelete.setOnClickListener(new View.OnClickListener() {
	        				public void onClick(View v) {
	        					try {
		                            // удаляем
		                        	DialogOpenFolderSongLong.fileDeleteQuery(context, position);
		                        } catch (Throwable t) {
		                            t.printStackTrace();
		                        }
	        				}
	                    });
	                } // кнопки
	                
	                // параметры главной картинки
	                if (holder.imgTypeFolder == null) {
	                	holder.imgTypeFolder = new ImageView(context);
	                	holder.imgTypeFolder.setId(getNextId());
	                }
	                // The cover's layout params are rebuilt on each bind, because a recycled
	                // holder may last have been anchored to a panel id that no longer exists in
	                // this row.
	                if (idLinearLayoutButtons >= 0) {
	                	params = 
	                			new RelativeLayout.LayoutParams(
	                					LayoutParams.WRAP_CONTENT,
	                					LayoutParams.WRAP_CONTENT);//по центру вертикально
	                	params.width = SCREEN_IMG_TYPE;// размер 
	                	params.height = SCREEN_IMG_TYPE;// размер
	                	params.addRule(RelativeLayout.CENTER_VERTICAL);
	                	params.addRule(RelativeLayout.RIGHT_OF, idLinearLayoutButtons);
	                	holder.imgTypeFolder.setLayoutParams(params);
	                } else {
	        			params = 
	        					new RelativeLayout.LayoutParams(
	        							LayoutParams.WRAP_CONTENT,
	        							LayoutParams.WRAP_CONTENT);//по центру вертикально
						// выставляем высоту и ширину
        				params.width = SCREEN_IMG_TYPE;// размер 
        				params.height = SCREEN_IMG_TYPE;// размер
			            // по центру вертикально
        				params.addRule(RelativeLayout.CENTER_VERTICAL);
        				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        				holder.imgTypeFolder.setLayoutParams(params);
	                }
	                // Click listeners are set again on every bind so a recycled view always acts
	                // on the current position, never on the row it was first built for.
	                holder.imgTypeFolder.setOnClickListener(new View.OnClickListener() {
        				public void onClick(View v) {
        					try {
                              // панели кнопок
        					setSelectSongOnOff(position);
	                        } catch (Throwable t) {
	                            t.printStackTrace();
	                        }
        				}
                    });
	                reLayoutItem.addView(holder.imgTypeFolder);
	                
	                // картинка
	            	if (tmpRow.get(position).getAbsolutePath()
	            			.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
	            		// ставим картинку Текущий
	                    Load.setColorButton(context, R.drawable.butt_play);
	            		holder.imgTypeFolder.setImageDrawable(
	            				context.getResources().getDrawable(R.drawable.butt_play));
			    	} else if (Load.prefGlobalShowImage) {
				    	try {
				        	// определяем обложка почему то небыла найдена ранее но теперь она появилась
				        	if (this.tmpRow.get(position).cacheSmallFile != null &&
				        			this.tmpRow.get(position).cacheSmallFile.exists() &&
				        			this.tmpRow.get(position).cacheSmallFile.length() > 0) {// она есть
						    	Picasso.get()
						    		.load(this.tmpRow.get(position).cacheSmallFile)
						    		.fit()
						    		.centerCrop()
						    		.placeholder(R.drawable.no_album_no_fon_small)
						    		.transform(new CircleTransform(Load.prefCoverCircle))
						    		.into(holder.imgTypeFolder);
						    			
				        	} else {
				        		Load.setColorButton(context, R.drawable.no_album_no_fon_small);
						    	holder.imgTypeFolder
						    		.setImageDrawable(
						    				context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
				        	
					            // загружаем маленькую картинку
					    		if (this.tmpRow.get(position).getCacheSmall() == null) {
					    			// Normalises a null cacheSmall to "" so the length() calls
					    			// below cannot throw. An empty value then falls through to a
					    			// fresh lookup.
					    			this.tmpRow.get(position).setCacheSmall("");
					    		}
					    		// посути пустое значение записанное "null" поскольку в строке
					    		// все таки есть значение, тогда нечего искать
					    		if (this.tmpRow.get(position).getCacheSmall().length() != 4) {
					    			// Only a string longer than the four-character marker is taken
					    			// as a file path for the small cover.
					    			if (this.tmpRow.get(position).getCacheSmall().length() > 4) {
								    	// пробуем поставить путь из строки
						    			File file = new File(this.tmpRow.get(position).getCacheSmall());
						    			this.tmpRow.get(position).cacheSmallFile = file;
					    			}
					    			// A stored path whose file is gone or zero bytes long is
					    			// cleared here, so the lookup below runs again instead of
					    			// loading a broken image.
					    			if (this.tmpRow.get(position).cacheSmallFile == null ||
					    					!this.tmpRow.get(position).cacheSmallFile.exists() ||
					    					this.tmpRow.get(position).cacheSmallFile.length() == 0) {
										// очищаем
										this.tmpRow.get(position).setCacheSmall("");
										this.tmpRow.get(position).cacheSmallFile = null;
									}
					    			// записываем на лету
					    			if (this.tmpRow.get(position).cacheSmallFile == null) {
						    			this.tmpRow.get(position).cacheSmallFile =
						    					// получаем картинку для файла по пути
						    					Load.getCacheSmallForAbsolutePuth_file(
						    							this.tmpRow.get(position).absolutePath, false);
								    	// The result of the lookup gets the same existence and
								    	// non-empty test. On failure both the path string and the
								    	// File are reset, and the next bind tries again.
								    	if (this.tmpRow.get(position).cacheSmallFile == null ||
								    			!this.tmpRow.get(position).cacheSmallFile.exists() ||
								    			this.tmpRow.get(position).cacheSmallFile.length() == 0) {
											// очищаем
								    		this.tmpRow.get(position).setCacheSmall("");
								    		this.tmpRow.get(position).cacheSmallFile = null;
										}
					    			}
						    		// картинка не определена до этого но вот она появилась поствим не ожидая
						    		// других видов обновления
						    		if (this.tmpRow.get(position).cacheSmallFile != null &&
						    				this.tmpRow.get(position).cacheSmallFile.exists() &&
						    				this.tmpRow.get(position).cacheSmallFile.length() > 0) {
						    			// вставляем, если список не прокручивается быстро
					    				if (this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					    					Picasso.get()
										    	.load(this.tmpRow.get(position).cacheSmallFile)
										    	.fit()
										    	.centerCrop()
										    	.placeholder(R.drawable.no_album_no_fon_small)
										    	.transform(new CircleTransform(Load.prefCoverCircle))
										    	.into(holder.imgTypeFolder);
					    				}
					    			} else {
								    	// The background job is started only when the row has a
								    	// non-empty cache value. Otherwise both fields get the
								    	// "null" marker, which the length-four test above uses to
								    	// skip this row from then on.
								    	if (this.tmpRow.get(position).getCache() != null &&
								    			this.tmpRow.get(position).getCache().length() > 0 ) {
								    		// определяем в отдельной нити и ставим картинку
								    		if (this.hUpdateAdapterSong == null) {
									        	// обработчик который будет обновлять список
									        	this.hUpdateAdapterSong = new Handler();
									        	// runnable для обновления списка
									        	this.rUpdateAdapterSong = new Runnable() {
													@Override
													public void run() {
											            // update UI task
														// здесь обновляем все
											            if (adapterSong != null) {
											            	try {
											            		adapterSong.notifyDataSetChanged();
											            	} catch (Exception e) {
											            	}
											            }		
													}	
								        		};
								    		}							    			
									    	// создаем поток который в нужном режиме звучания и определит картинку по ее пути из файла
									    	Thread threadPic = new Thread() {
									    		public void run() {
										    		try {
										    			// убираем сливы ресурсов
										    			android.os.Process
										    				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
										    			setImageRowSongThreadJob(position);
													} catch (Exception e) {e.printStackTrace();}
									    		}
									    	};
										    	threadPic.start();// запускаем поток
								    		
								    	} else {
								    		// помечаем что картинки нет
								    		this.tmpRow.get(position).setCacheSmall("null");
								    		this.tmpRow.get(position).setCache("null");
								    	}
						    		}
					    		}
				        	}
				    	
				    	} catch (Exception e) {
							// Any failure while resolving the cover falls back to the no-album
							// placeholder, so the row is still drawn.
							Load.setColorButton(context, R.drawable.no_album_no_fon_small);
					    	holder.imgTypeFolder
					    		.setImageDrawable(
					    				context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
				    	} catch (OutOfMemoryError e) {
				        	// сообщение о недостатке памяти
				        	Load.toatsOutOfMemory(context);
				        	// вызываем метод принудительной очистки памяти
				        	Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::26");
				        	Load.startGC();
				    	}
			    	} else {// картинки отключены в настройках
			    		try {
				    		Load.setColorButton(context, R.drawable.no_album_no_fon_small);
					    	holder.imgTypeFolder
					    		.setImageDrawable(
					    				context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
			    		} catch (Throwable t) {
			    			t.printStackTrace();
			    		}
			    	}
	                
	                //** чекбокс
	                if (holder.imgChecked == null) {
	                	holder.imgChecked = new ImageView(context);
	                	LinearLayout.LayoutParams paramsChecked = 
	                			new LinearLayout.LayoutParams(
	                					SCREEN_IMG_TYPE,
	                					SCREEN_IMG_TYPE);
	                	paramsChecked.width = SCREEN_IMG_TYPE;// размер 
	                	paramsChecked.height = SCREEN_IMG_TYPE;// размер
	                    // настройки лейаута
	                    holder.imgChecked.setPadding(
	                    		p_SCREEN_IMG_TYPE, // слева
	                    		p_SCREEN_IMG_TYPE, // сверху
	                    		p_SCREEN_IMG_TYPE, // справа
	                    		p_SCREEN_IMG_TYPE / 2); // снизу
		                // layoutCheck is created only together with imgChecked. The two are always
		                // built as a pair and the wrapper is reused afterwards.
		                holder.layoutCheck = new LinearLayout(context);
		                holder.layoutCheck.setId(getNextId());
                	    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                	            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                	    // -1 is the value of RelativeLayout.TRUE, which these verb rules need to
                	    // be switched on.
                	    p.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                	    p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		                holder.layoutCheck.addView(holder.imgChecked, paramsChecked);
		                holder.layoutCheck.setLayoutParams(p);
	                }
	                holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
		                        setCheckedSong(position);
		                    } catch (Throwable t) {
		                        t.printStackTrace();
		                    }							
						}
	                });
					if (tmpRow.get(position).getChecked()) {
						Load.setColorButton(context, R.drawable.check_on);
						holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
					} else {
						Load.setColorButton(context, R.drawable.check_off);
						holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
					}
	                
	                // время
	                if (holder.txtTime == null) {
	                	holder.txtTime = new TextView(context);
	                	holder.txtTime.setId(getNextId());
	                	holder.txtTime.setGravity(Gravity.RIGHT|Gravity.BOTTOM); // устанавливаем что текст должен быть по правому краю
	                	holder.txtTime.setSingleLine(true);
	                	holder.txtTime.setTypeface(Typeface.DEFAULT, Typeface.BOLD);// жырный текст
	                	holder.txtTime.setTextColor(Load.prefFontColor);
	                	// Text sizes are given in pixels, to match the pixel-based layout sizes.
	                	holder.txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN2_PX);
                        params = 
                        		new RelativeLayout.LayoutParams(
                        				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // в правом нижнем углу
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                        holder.txtTime.setLayoutParams(params);
	                }
	                String timeTxt = "";
	                // The bitrate is shown only while the button panel is closed. With it open,
	                // just the time and, if present, the length are shown. Example: bitrate "320",
	                // time "03:15" and length "7 MB" give "320  03:15 7 MB".
	                if (this.tmpRow.get(position).bitrate.length() > 0 && !tmpRow.get(position).isMore) {
                		timeTxt = this.tmpRow.get(position).bitrate + "  " + this.tmpRow.get(position).getTime();
                	} else {
                		timeTxt = this.tmpRow.get(position).getTime();
                	}
	                //получаем длинну файла если есть
	                if (this.tmpRow.get(position).lengthFormat != null &&
	                		this.tmpRow.get(position).lengthFormat.length() > 0) {
	                	timeTxt = timeTxt +" "+ this.tmpRow.get(position).lengthFormat;
	                } 
                	holder.txtTime.setText(timeTxt);
	                
                    // имя файла (может быть заменил автором)
                    if (holder.txtFileName == null) {
                    	holder.txtFileName = new TextView(context);
                    	holder.txtFileName.setGravity(Gravity.LEFT|Gravity.BOTTOM); // устанавливаем что текст должен быть по левому краю
                    	holder.txtFileName.setSingleLine(true);
                    	holder.txtFileName.setTextColor(Load.prefFontColor);
                    	holder.txtFileName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);// жырный текст
                    	holder.txtFileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
                        
                        params = 
                        		new RelativeLayout.LayoutParams(
                        				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        // The file-name line shares a baseline with the time and stops left of it.
                        // txtTime therefore has to be created first, since its id is read here.
                        params.addRule(RelativeLayout.ALIGN_BASELINE, holder.txtTime.getId());
                        params.addRule(RelativeLayout.LEFT_OF, holder.txtTime.getId());
                        params.setMargins(
                        		0, // слева
                        		0, // сверху
                        		1, // справа
                        		0); // снизу
                    	holder.txtFileName.setLayoutParams(params);
                    }
                    // проверка на параметры из файла
					if (tmpRow.get(position).artist.length() > 0) {
	                	holder.txtFileName.setText(tmpRow.get(position).artist);
	                } else {
	                	holder.txtFileName.setText(tmpRow.get(position).getFileName());
	                }
	                // ** слои с текстом нижним
	                if (holder.layoutTextSmall == null) {
	                	holder.layoutTextSmall = new RelativeLayout(context);
		                LinearLayout.LayoutParams paramsSmall = new LinearLayout.LayoutParams(
		                		LayoutParams.MATCH_PARENT, 
		                		LayoutParams.WRAP_CONTENT);
		                holder.layoutTextSmall.setLayoutParams(paramsSmall);
	                }
	                // Both inner text layouts are emptied before re-adding, because the same
	                // TextViews move between bindings of recycled rows.
	                holder.layoutTextSmall.removeAllViews();
	               	holder.layoutTextSmall.addView(holder.txtTime);
                    holder.layoutTextSmall.addView(holder.txtFileName);
	                	            	                
	                // текстки сверху
	                // заголовок если есть
	                if (holder.txtName == null) {
	                	holder.txtName = new TextView(context);
	                	holder.txtName.setGravity(Gravity.LEFT); // устанавливаем что текст должен быть по левому краю
	                	holder.txtName.setSingleLine(true);
	                	holder.txtName.setTextColor(Load.prefFontColor);
	                	holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
                        // выставляем настройки лейаута
                        params = 
                        		new RelativeLayout.LayoutParams(
                        				LayoutParams.WRAP_CONTENT,
                        				LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        holder.txtName.setLayoutParams(params);
	                }
                   	holder.txtName.setText(this.tmpRow.get(position).getName());
                   	// слой с заголовком
                    if (holder.layoutTextBig == null) {
                    	holder.layoutTextBig = new RelativeLayout(context);
	                    LinearLayout.LayoutParams paramsBig = new LinearLayout.LayoutParams(
	                    		LayoutParams.MATCH_PARENT, 
	                    		LayoutParams.WRAP_CONTENT);
	                    holder.layoutTextBig.setLayoutParams(paramsBig);
                    }
                    holder.layoutTextBig.removeAllViews();
	               	holder.layoutTextBig.addView(holder.txtName);
                   	// новый ли файл?
	                if (tmpRow.get(position).isNew()) {
	                	if (holder.txtNew == null) {
	    	                holder.txtNew = new TextView(context);
	    	                holder.txtNew.setId(getNextId());
	    	                holder.txtNew.setGravity(Gravity.RIGHT); // устанавливаем что текст должен быть по правому краю
	    	                holder.txtNew.setSingleLine(true);
	    	                holder.txtNew.setTypeface(Typeface.DEFAULT, Typeface.BOLD);// жырный текст
	    	                holder.txtNew.setTextColor(Color.BLUE);
	    	                holder.txtNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
	    	                // выставляем настройки лейаута
	                    	params = 
	                    			new RelativeLayout.LayoutParams(
	                    					LayoutParams.WRAP_CONTENT,
	                    					LayoutParams.WRAP_CONTENT);
	                        // справа от заголовка
	                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
	    	                holder.txtNew.setLayoutParams(params);
	    	                holder.txtNew.setText("new");
	                	}
	                	// выставляем настройки лейаута
	                	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.
	                    		txtName.getLayoutParams();
	                        // обновляем параметр ЛЕФТ для заголовка
	                    	param.addRule(RelativeLayout.LEFT_OF, holder.txtNew.getId());
	                        holder.txtName.setLayoutParams(param); // обновляем параметр
	                        holder.layoutTextBig.addView(holder.txtNew);
	                }
	                
	                // весь текст вместе
	                if (holder.layoutText == null) {
	                	holder.layoutText = new LinearLayout(context);
	    	            holder.layoutText.setId(Load.getNextId());
	    	            holder.layoutText.setOrientation(LinearLayout.VERTICAL);
	    	            holder.layoutText.setGravity(Gravity.LEFT);
	    	            // выставляем настройки лейаута
	                	params = 
	                			new RelativeLayout.LayoutParams(
	                					LayoutParams.WRAP_CONTENT,
	                					LayoutParams.MATCH_PARENT);//по центру вертикально
	    	            // по центру вертикально
	    	            params.addRule(RelativeLayout.CENTER_VERTICAL);
	    	            // справа от картинки
	    	            params.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
	    	            // The text block is anchored between the cover and the checkbox. Both must
	    	            // already be in the holder with ids set, which the earlier steps of this
	    	            // method ensure.
	    	            params.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
	    	            // выставляем настройки отступа
	    	            params.setMargins(
	                    		3, // слева
	                    		0, // сверху
	                    		0, // справа
	                    		0); // снизу
	    	            holder.layoutText.setLayoutParams(params);
	                }
	                holder.layoutText.removeAllViews();
	               	// заголовок текст
	                holder.layoutText.addView(holder.layoutTextBig);
	                // текст маленький
	                holder.layoutText.addView(holder.layoutTextSmall);

	                // весь слой с текстом вместе
	                reLayoutItem.addView(holder.layoutCheck);
	                reLayoutItem.addView(holder.layoutText);

	                try {
	                    // получаем вкладки если эт оаудио которое играет
						if (!this.tmpRow.get(position).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)) {
							// файл не проигрывается
		                	return reLayoutItem;
		                }
						// проверяем еть ли в базе этот файл
						if (!DBTab.issetAbsolutePath(new DBTab(context), this.tmpRow.get(position).absolutePath)) {
		                	return reLayoutItem;
		                }	
						// получаем данные по пути
						ArrayList<RowTabs> rowDataForPath = DBTab.getRowDataForPath(new DBTab(context), this.tmpRow.get(position).absolutePath);
						if (rowDataForPath != null && rowDataForPath.size() > 0) {
							// выставляем настройки лейаута
			                params = (RelativeLayout.LayoutParams)holder.layoutText.getLayoutParams();
	            		    // The text block moves from vertical centre to the top, making room
	            		    // for the tab panel placed below it. removeRule needs API level 17 or
	            		    // newer.
	            		    params.removeRule(RelativeLayout.CENTER_VERTICAL);
	                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

	                        holder.layoutText.setLayoutParams(params);
	            			reLayoutItem.updateViewLayout(holder.layoutText, params);
		    			    // А НИЖЕ СОЗДАЁМ ОТОБРАЖЕНИЕ НАШЕГО СПИСКА
		    			    // получаем второй слой для вкладок
	    	                linearLayoutInDataPanel = new LinearLayout(context);
	    	                linearLayoutInDataPanel.setId(Load.getNextId());
	    	                linearLayoutInDataPanel.setOrientation(LinearLayout.VERTICAL);
	    	                linearLayoutInDataPanel.setGravity(Gravity.LEFT);
	    		            // выставляем настройки лейаута
	                    	params = 
	                				new RelativeLayout.LayoutParams(
	                						LayoutParams.MATCH_PARENT,
	                						LayoutParams.WRAP_CONTENT);
	                    	// The tab panel has a fixed height equal to the row image size, not
	                    	// wrap_content.
	                    	params.height = SCREEN_IMG_TYPE;
	    		            // под текстом
	    		            params.addRule(RelativeLayout.BELOW, holder.layoutText.getId());
	    		            // справа от картинки
	    		            params.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
	    		            params.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
	    		            // выставляем настройки отступа
	    		            params.setMargins(
	                        		3, // слева
	                        		0, // сверху
	                        		0, // справа
	                        		0); // снизу
	    		            linearLayoutInDataPanel.setLayoutParams(params);
	    		            reLayoutItem.addView(linearLayoutInDataPanel);
	    		            // текст вкладки
	    		            textView = new TextView(context);
	    		            textView.setId(Load.getNextId());// ид кнопки
	    		            textView.setTextColor(Load.prefFontColor);// цвет шрифта
	    		            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);// размер шрифта
	    		            // настройки паддингов
	    		            textView.setPadding(1, // слева
	    		            					1, // сверху
	    		            					Load.TEXT_STANDART_DOWN2_PX/3, // справа
	    		            					2); // снизу
	    		            textView.setSingleLine();// устанавливаем что выводим только одну строчку
	    		            // устанавливаем 3д рамку
	    		            textView.setBackgroundResource(R.drawable.border_for_button_ramka);
	    		            // устанавливаем текст
	    		            textView.setText(
	    		            		context.getString(R.string.dlgOpenTabs) + 
	    		            		" (" + rowDataForPath.size() + ")");
	    		            // добавляем настройки лейаута
	    		            textView.setLayoutParams(
			                		new LinearLayout.LayoutParams(
			                				LayoutParams.WRAP_CONTENT,
			                				LayoutParams.WRAP_CONTENT));
	    		            // добавляем в лейаут
	    		            linearLayoutInDataPanel.addView(textView);
	    		            // обработчик - открыть вкладки
	    		            textView.setOnClickListener(new View.OnClickListener() {
	    						@Override
	    						public void onClick(View v) {
	    							try {
				                    	// открываем вкладки
			                            openTabs(new File(tmpRow.get(position).absolutePath));
			                        } catch (Throwable t) {
			                            t.printStackTrace();
			                        }									
	    						}
	    		            });
							// The loop runs once, so only the first saved tab gets a button. The
							// size check above guarantees index 0 exists.
							for (int i = 0;i < 1;i++) {
								// текст вкладки
								TextView textView1 = new TextView(context);
								textView1.setId(Load.getNextId());// ид кнопки
								textView1.setTextColor(Load.prefFontColor);// цвет шрифта
								textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);// размер шрифта
								// настройки паддингов
								textView1.setPadding(1, 	// слева
								1, // сверху
								Load.TEXT_STANDART_DOWN2_PX/3, // справа
								2); // снизу
								// устанавливаем что выводим только одну строчку
								textView1.setSingleLine();
								// устанавливаем 3д рамку
								textView1.setBackgroundResource(R.drawable.border_for_button_ramka);
								
								// устанавливаем текст
								textView1.setText(((RowTabs)rowDataForPath.get(i)).getTimePauseText() + " " +
								((RowTabs)rowDataForPath.get(i)).comment);
								// изменена скорость ?
								if (((RowTabs)rowDataForPath.get(i)).speed != 100) {
									textView1.setText(
											((RowTabs)rowDataForPath.get(i)).getTimePauseText() + " " +
											((RowTabs)rowDataForPath.get(i)).comment + " (" +
											String.valueOf(((RowTabs)rowDataForPath.get(i)).speed / 100f) + "x)");
								}
								
								// выставляем настройки лейаута
					        	LinearLayout.LayoutParams paramsAdd = 
					        			new LinearLayout.LayoutParams(
					        					LayoutParams.WRAP_CONTENT,
					        					LayoutParams.WRAP_CONTENT);
								textView1.setLayoutParams(paramsAdd);
								linearLayoutInDataPanel.addView(textView1);
								
								// обработчик 
								final int speed = ((RowTabs)rowDataForPath.get(i)).speed;
								final int timePause = ((RowTabs)rowDataForPath.get(i)).timePause;
								textView1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										try {
			    							// Clicks on a tab do nothing unless the player is
			    							// running.
			    							if (!ServiceFolderPlayer.isPlay()) return;
			    							if (timePause > 0) {
			                                	// A tab position is applied only when it is greater
			                                	// than zero and lies before the end of the current
			                                	// track.
			                                	if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > timePause){
				                                    Load.SPEED_MEDIA_PLAYER = speed/100f;
		                                			ServiceFolderPlayer.mediaPlayerFolder.seekTo(timePause);
		                                			Load.toastShow(context,
				                                			getString(R.string.dialogSavedPos) + " " +
				                                			Load.getTimeFormatMilSec(timePause), Toast.LENGTH_LONG);
		                                		}
			    							}
			    						} catch (Throwable t) {t.printStackTrace();}
									}
								});
							}
					}

	                } catch (Throwable e) {
	                	e.printStackTrace();
	                } // конец блока вкладок	                
			    } catch (Exception e) {
			    	e.printStackTrace();
			    } catch (Error e) {
			    	e.printStackTrace();
			    }
		    	
		        return reLayoutItem;
		        
	    	} catch (Exception whatEverIsTheProblem) {
	    		whatEverIsTheProblem.printStackTrace();
    			reLayoutItem = new RelativeLayout(context);
	        } catch (Error e) {
	        	e.printStackTrace();
    			reLayoutItem = new RelativeLayout(context);
	        }
	        return reLayoutItem;
	    }
		
		private void setImageRowSongThreadJob(int iPositionSong) {
			Load.setLog("PlayerDreams::OpenFldr", "setImageRowArtist");
			try {
				ServiceFolderPlayer.rowSong.get(iPositionSong)
						.setCacheSmall(Load.getCacheSmallForAbsolutePuth(ServiceFolderPlayer.rowSong.get(iPositionSong).getAbsolutePath()));
			
				File fImageBitmap = new File(ServiceFolderPlayer.rowSong.get(iPositionSong)
						.getCacheSmall());

				// The small thumbnail is built only when its file is missing. An existing one is
				// reused as is.
				if (!fImageBitmap.exists()) {
					String strImageSong = ServiceFolderPlayer.rowSong.get(iPositionSong)
							.getCache();
					
					Bitmap bitmap = null;
					if (strImageSong.length() > 0) {
						File fImageBitmapLarge = new File(strImageSong);
						// An empty large cover is deleted, and both caches are set to "null" so
						// later passes skip this row.
						if(fImageBitmapLarge.length() == 0){
							fImageBitmapLarge.delete();
							ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
							ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
							return;
						}
						else {
							BitmapFactory.Options o = new BitmapFactory.Options();
							o.inJustDecodeBounds = true;
							Load.decodeFile(ServiceFolderPlayer.rowSong.get(iPositionSong).getCache(), o);

							int scale = 1;
							// Halves the decode until both sides drop below twice SCREEN_IMG_TYPE
							// (110). A 500x400 cover gives scale 8 (62x50). The power of two goes
							// straight into inSampleSize.
							while ((o.outWidth / scale >= SCREEN_IMG_TYPE * 2)
									| (o.outHeight / scale >= SCREEN_IMG_TYPE * 2)) {
								scale *= 2;
							}
							o.inJustDecodeBounds = false;
							o.inSampleSize = scale;
							o.inPurgeable = true;

							// Scale the cover towards SCREEN_IMG_TYPE and then crop its center
							int nX = o.outWidth, nY = o.outHeight;

							// The ratio is kept in integer percent, so sizes are approximate. A
							// 500x400 cover becomes 55x44 here, then 68x55 below, so the shorter
							// side ends at SCREEN_IMG_TYPE and the longer one is at least that.
							if (nX > SCREEN_IMG_TYPE) {
								int nW = 100 * nX / SCREEN_IMG_TYPE;
								nX = SCREEN_IMG_TYPE;
								nY = 100 * nY / nW;
							}
							if (nY > SCREEN_IMG_TYPE) {
								int nH = 100 * nY / SCREEN_IMG_TYPE;
								nY = SCREEN_IMG_TYPE;
								nX = 100 * nX / nH;
							}

							if (nX < SCREEN_IMG_TYPE) {
								int nW = 100 * nX / SCREEN_IMG_TYPE;
								nX = SCREEN_IMG_TYPE;
								nY = 100 * nY / nW;
							}
							if (nY < SCREEN_IMG_TYPE) {
								int nH = 100 * nY / SCREEN_IMG_TYPE;
								nY = SCREEN_IMG_TYPE;
								nX = 100 * nX / nH;
							}

							// Crops the centre to a square of SCREEN_IMG_TYPE. For 68x55 the
							// window starts at x=6 with width 55, and the two checks keep the
							// window inside the scaled size.
							int nFirstX = 0, nFirstY = 0, nSecondX = nX, nSecondY = nY;

							if (nX > SCREEN_IMG_TYPE) {
								nFirstX = (nX - SCREEN_IMG_TYPE) / 2;
								nSecondX = SCREEN_IMG_TYPE;
								if (nFirstX + nSecondX > nX) {
									nFirstX = nX - SCREEN_IMG_TYPE;
								}
								if (nFirstX < 0) {
									nSecondX = nX;
									nFirstX = 0;
								}
							}
							if (nY > SCREEN_IMG_TYPE) {
								nFirstY = (nY - SCREEN_IMG_TYPE) / 2;
								nSecondY = SCREEN_IMG_TYPE;
								if (nFirstY + nSecondY > nY) {
									nFirstY = nY - SCREEN_IMG_TYPE;
								}
								if (nFirstY < 0) {
									nSecondY = nY;
									nFirstY = 0;
								}
							}

							bitmap = BitmapFactory.decodeFile(ServiceFolderPlayer.rowSong.get(iPositionSong).getCache(),
									o);

							bitmap = Bitmap.createScaledBitmap(bitmap, nX,
									nY, true);
							bitmap = Bitmap.createBitmap(bitmap, nFirstX,
									nFirstY, nSecondX, nSecondY);

							Load.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 80, fImageBitmap.getAbsolutePath());

							Load.setLogGGC("PlayerDreams::OpenFldr",
									"startGC::OpenFolder::27");
							Load.startGC();

						}
					} else {
						ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
						ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
					}
				}
			} catch (NullPointerException e) {
				try{
					new File(ServiceFolderPlayer.rowSong.get(iPositionSong)
						.getCache()).delete();
				}
				catch(Exception e2){
				}
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
				}
				catch(Exception e3){
				}
			}
			catch(FileNotFoundException e){	
				try{
					new File(ServiceFolderPlayer.rowSong.get(iPositionSong)
						.getCache()).delete();
				}
				catch(Exception e2){
				}
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
				}
				catch(Exception e3){
				}
			} catch (Exception e) {
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCache("null");
				}
				catch(Exception e2){
				}
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
				}
				catch(Exception e2){
				}
			} catch (OutOfMemoryError e) {
				try{
					ServiceFolderPlayer.rowSong.get(iPositionSong).setCacheSmall("null");
					Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::28");
					Load.startGC();
				}
				catch(Exception e2){
				}
			}
			// Debounces the list refresh: each finished thumbnail cancels the pending refresh and
			// reposts it. A burst of thumbnails causes one notify about a second after the last.
			if(OpenFolder.getInstance() != null) {
				if(OpenFolder.getInstance().adapterSong != null){
					try{
						OpenFolder.getInstance().adapterSong.hUpdateAdapterSong.removeCallbacks(OpenFolder.getInstance().adapterSong.rUpdateAdapterSong);
					}
					catch(Exception e2){
						e2.printStackTrace();
					}
					catch(Error e2){
						e2.printStackTrace();
					}
					try{
						OpenFolder.getInstance().adapterSong.hUpdateAdapterSong.postDelayed(OpenFolder.getInstance().adapterSong.rUpdateAdapterSong, 1000);
					}
					catch(Exception e2){
						e2.printStackTrace();
					}
					catch(Error e2){
						e2.printStackTrace();
					}
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
}

	private class goForLVSongThread implements Runnable {

		String absolutePathForPlay;
		int iSize;

		/**
		 * Takes a snapshot of the playing path and the list size. The scan compares against this
		 * snapshot, and if the list shrank since then, get throws and the Throwable catch ends the
		 * scan.
		 */
		public goForLVSongThread() {
			Load.setLog("PlayerDreams::OpenFldr", "goForLVSongThread");
			try {
				absolutePathForPlay = ServiceFolderPlayer.absolutePathForPlay;
				iSize = ServiceFolderPlayer.rowSong.size();
			} catch (Throwable a) {
				a.printStackTrace();
			}
		}

		@Override
		public void run() {
			try {
				Thread.currentThread().setName("goForLVSongThread");
			} catch (Throwable a) {
				a.printStackTrace();
			}
			Load.setLog("PlayerDreams::OpenFldr", "goForLVSongThread");
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				if (ServiceFolderPlayer.rowSong == null
						|| ServiceFolderPlayer.absolutePathForPlay == null
						|| ServiceFolderPlayer.rowSong.size() <= 0
						|| ServiceFolderPlayer.absolutePathForPlay.length() <= 0)
					return;

				for (int i = 0; i < iSize; i++) {

					// Case-insensitive path match. The first matching row is selected.
					if (ServiceFolderPlayer.rowSong.get(i).absolutePath.equalsIgnoreCase(absolutePathForPlay)) {
						lvSongSelection(i);
						break;
					}
				}
			} catch (Throwable a) {
				a.printStackTrace();
			}
		}
	}

	public class newSearchAsyncTask extends
			AsyncTask<Integer, RowSong, Boolean> {

		private String nowTextSearch;
		private int ID_ASYNC;
		Context context;
		private ArrayList<String> rowListIsset;

		public newSearchAsyncTask(Context context, int ID_ASYNC) {
			super();
			this.nowTextSearch = "";
			this.rowListIsset = new ArrayList<String>();
			this.context = context;

			this.ID_ASYNC = ID_ASYNC;
		}

		@Override
		protected void onPreExecute() {
			// The text is read once on the UI thread, so later edits don't change a running
			// search.
			nowTextSearch = txtMainSearch.toLowerCase();
		}

		@Override
		protected Boolean doInBackground(Integer... nomer) {
			try {
				Thread.currentThread().setName("newSearchAsyncTask");
			} catch (Throwable a) {
				a.printStackTrace();
			}
			// ID_ASYNC marks this search. Once getNowIDAsync() moves on, a newer search owns the
			// list, and this task stops at every check without publishing more rows.
			if(getNowIDAsync() != ID_ASYNC){
				return null;
			}
			try {
				DBMediaFiles dbMediaFiles = null;
				SQLiteDatabase db = null;
				Cursor c = null;

				try {
					dbMediaFiles = new DBMediaFiles(context);
					db = dbMediaFiles.getReadableDatabase();
					// The text is wrapped in % on both sides and compared in lower case. An empty
					// text matches every row, and a % or _ typed by the user acts as a wildcard.
					String likeSearch = "%" + nowTextSearch + "%";
					c = db.query(
							"mediafiles",
							null,
							"LOWER(path)LIKE ? OR LOWER(artist)LIKE ? OR LOWER(album)LIKE ? OR LOWER(title)LIKE ?",
							new String[] { likeSearch, likeSearch, likeSearch, likeSearch }, null, null,
							null);
					if (c != null) {
						if (c.getCount() > 0) {
							while (c.moveToNext()) {
								try{
									if(getNowIDAsync() == ID_ASYNC){
										
									}
									else{
										return null;
									}
									File fSongForResult = new File(c.getString(c.getColumnIndex("path")));
									boolean isSetForAdapter = false;
									// The de-duplication key is parent plus name, with no
									// separator, compared ignoring case. It is shared by the
									// database and MediaStore passes, so a file found by both is
									// shown once. A key is looked up only when the file exists, so
									// missing files are always published.
									String patchCheckForAdapter = fSongForResult.getParent() + fSongForResult.getName();
									if(fSongForResult.exists()){
										try {
											if(rowListIsset != null) {
												if(rowListIsset.size() > 0 )
													for(int index = 0; index < rowListIsset.size(); index++) {
														if(rowListIsset.get(index).equalsIgnoreCase(patchCheckForAdapter)) {
															isSetForAdapter = true;
														}
													}
											}
								        } catch (Throwable a) {
								            a.printStackTrace();
								        }
									}
								    if(!isSetForAdapter){										
								    	rowListIsset.add(patchCheckForAdapter);

										publishProgress(new RowSong(c.getInt(c.getColumnIndex("_id")), c
												.getString(c.getColumnIndex("title")), c.getString(c
												.getColumnIndex("artist")), c.getString(c
												.getColumnIndex("album")), String.valueOf(c.getInt(c
												.getColumnIndex("time"))), c.getString(c
												.getColumnIndex("path")), c.getString(c
												.getColumnIndex("name")), "", c.getString(c
												.getColumnIndex("bitrate")), false));
								
								    }
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes the cursor, then the database, then the helper. Each close is guarded
					// so one failure still lets the rest run.
					if (c != null && !c.isClosed()) {
						try {
							c.close();
						} catch (Exception e) {
						}
					}
					if (db != null) {
						try {
							db.close();
						} catch (Exception e) {
						}
					}
					if (dbMediaFiles != null) {
						try {
							dbMediaFiles.close();
						} catch (Exception e) {
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			try {
				Cursor mCursor = null;
				try {
					mCursor = context.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
							null, null, null);
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							while (mCursor.moveToNext()) {
								// The MediaStore pass is skipped for an empty search text, which
								// the database pass already returned in full.
								if (getNowIDAsync() != ID_ASYNC
										| (nowTextSearch.length() == 0)) {
									if (mCursor != null)
										mCursor.close();
									return null;
								}
								String mStrTITLE, mStrArtist, mStrAlbum, mStrFileName;
								
								mStrTITLE = Load
										.getCP1251ToUTF8(mCursor.getString(mCursor
												.getColumnIndex(MediaStore.Audio.Media.TITLE)));
								mStrArtist = Load
										.getCP1251ToUTF8(mCursor.getString(mCursor
												.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
								mStrAlbum = Load
										.getCP1251ToUTF8(mCursor.getString(mCursor
												.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
								mStrFileName = Load.getCP1251ToUTF8(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));

								if((mStrTITLE.toLowerCase().indexOf(nowTextSearch) >= 0) 
										| (mStrArtist.toLowerCase().indexOf(nowTextSearch) >= 0) 
										| (mStrAlbum.toLowerCase().indexOf(nowTextSearch) >= 0) 
										| (mStrFileName.toLowerCase().indexOf(nowTextSearch) >= 0)){
									if(getNowIDAsync() == ID_ASYNC){
										try{
											File fSongForResult = new File(mStrFileName);
											
											boolean isSetForAdapter = false;
											String patchCheckForAdapter = fSongForResult.getParent() + fSongForResult.getName();
											if(fSongForResult.exists()){
												try {
													if(rowListIsset != null) {
														if(rowListIsset.size() > 0 )
															for(int index = 0; index < rowListIsset.size(); index++) {
																if(rowListIsset.get(index).equalsIgnoreCase(patchCheckForAdapter)) {
																	isSetForAdapter = true;
																}
															}
													}
										        } catch (Throwable a) {
										            a.printStackTrace();
										        }
											}
											
										    if(!isSetForAdapter){										
										    	rowListIsset.add(patchCheckForAdapter);
										    	
										    	// MediaStore rows carry id 0 and an empty time, and
										    	// their large cache path is derived from the file
										    	// path.
										    	publishProgress(new RowSong(0, mStrTITLE, mStrArtist, mStrAlbum, "", mStrFileName, mStrTITLE, Load.getCacheForAbsolutePuth(mStrFileName), "", false));
												
										    }
										}
										catch(Throwable e){
											e.printStackTrace();
										}
									}
									else{
										if (mCursor != null)
											mCursor.close();
										return null;
									}
								}
							}
						}
					} 
				} catch (Exception exec) {
				} catch (OutOfMemoryError e) {
					// The cursor is nulled after closing so the finally block doesn't close it a
					// second time.
					if (mCursor != null) {
						mCursor.close();
						mCursor = null;
					}
				}
				finally {
					if (mCursor != null)
						mCursor.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(RowSong... progress) {
			// Runs on the UI thread. A stale task doesn't touch the shared list. Each
			// publishProgress sends one row, so only progress[0] is used.
			if(getNowIDAsync() == ID_ASYNC){
				if(progress == null){
					return ;
				}
				try{
					if(progress.length > 0){
						ServiceFolderPlayer.rowSong.add(progress[0]);
						if(getInstance() != null)
							if(getInstance().adapterSong != null)
								getInstance().adapterSong.notifyDataSetChanged();
						
						if(getInstance() != null)
							if(getInstance().adapterSongSmall != null)
								getInstance().adapterSongSmall.notifyDataSetChanged();
					}
				}
				catch (Throwable a) {
					a.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(rowListIsset != null) {
					rowListIsset.clear();
				}
				rowListIsset = null;
			} catch (Throwable a) {
				a.printStackTrace();
			}
			
			if(getNowIDAsync() == ID_ASYNC ){
				if(ServiceFolderPlayer.rowSong != null) {
					ServiceFolderPlayer.rowSong.size();
				}
			}
		}
	}
	
	private class asyncRowSongCurrentFiles extends AsyncTask<Boolean, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... nomer) {
			try {
				Thread.currentThread().setName("asyncRowSongCurrentFiles");
			} catch (Throwable a) {
				a.printStackTrace();
			}
			Load.setLog("PlayerDreams::OpenFldr", "asyncRowSongCurrentFiles");
			try {
				if (ServiceFolderPlayer.rowSong != null && ServiceFolderPlayer.rowSong.size() > 0) {
					// The size is re-read each turn and checked again below, because the list can
					// change while this runs. Load.isStopAsyncFolder ends the pass early, and a
					// failing row is skipped.
					for (int i = 0; i < ServiceFolderPlayer.rowSong.size(); i++) {
						try{
							if(Load.isStopAsyncFolder) {
								return null;
							}
							if(i >= ServiceFolderPlayer.rowSong.size()) {
								return null;
							}
							if(isCurrentFileChecked(ServiceFolderPlayer.rowSong.get(i).getAbsolutePath())){
								ServiceFolderPlayer.rowSong.get(i).setChecked(true);
							}
							else{
								ServiceFolderPlayer.rowSong.get(i).setChecked(false);
							}
						}
						catch(Exception e){
							
						}
					}
				}
			}
			catch(Exception e){
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Both adapters are refreshed once, after all check marks are set.
			try {
				if(adapterSong!=null)
					adapterSong.notifyDataSetChanged();
				if(adapterSongSmall!=null)
					adapterSongSmall.notifyDataSetChanged();
			}
			catch (Exception e) {
				
			}
		}
	}
	/**
	 * rowSongMyMediaScanerAsynk
	 * чтение папок и файлов с медиа базы данных для папочного плеера.
	 */
	public static class rowSongMyMediaScanerAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
		Context context;
		int sleep = 0;
		// Filled on the worker thread and emptied on the UI thread, so each call is synchronized.
		final List<RowSong> rowSongTmp = Collections.synchronizedList(new ArrayList<RowSong>());
		final ArrayList<RowSong> rowSongTmpNull = new ArrayList<RowSong>();
		final ArrayList<String> rowSongAll = new ArrayList<String>();
		final ArrayList<String> rowSongDublicat = new ArrayList<String>();
		ProgressBar barCircle;
		boolean isStartPostExecute = false;
		int shag = 0;
		public rowSongMyMediaScanerAsynk(Context c, int sleep){
			Load.setLog("PlayerDreams::OpenFldr", "rowSongMyMediaScanerAsynk");
			this.context = c;
			this.sleep = sleep;
			// Set in the constructor as well, so the flag is already true before onPreExecute
			// runs.
			rowSongMyMediaScanerAsynkJob = true;
		}
		@Override
		protected void onPreExecute() {
			try{
				rowSongMyMediaScanerAsynkJob = true;
				// The shared list is emptied and the adapters refreshed before the rebuild starts.
				ServiceFolderPlayer.rowSong.clear();
				if(getInstance() != null){
					if(getInstance().adapterSong != null) {
						getInstance().adapterSong.notifyDataSetChanged();
					}
					if(getInstance().adapterSongSmall != null) {
						getInstance().adapterSongSmall.notifyDataSetChanged();
					}
					
					// Square spinner, a sixth of DISPLAY_MAIN_MAX on each side, centred in the
					// layout.
					int maxD = Load.DISPLAY_MAIN_MAX / 6;
					barCircle = new ProgressBar(this.context);
					RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(maxD, maxD);
					rp.width = maxD;
					rp.height = maxD;
					rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					barCircle.setLayoutParams(rp);
					getInstance().mainLayout.addView(barCircle);
				}
			}catch (Exception e) {
			}
		}
		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			try{
				Thread.currentThread().setName("rowSongMyMediaScanerAsynk");
			}catch(Throwable e){e.printStackTrace();};
			try{
				try{
					// файлы, изменённые за последние сутки, помечаются как новые
					long newSince = System.currentTimeMillis() - 24*60*60*1000;
					
					
					if(sleep>0){
						// The delay is capped at 15000 ms.
						if(sleep>15000)sleep=15000;
						TimeUnit.MILLISECONDS.sleep(sleep);
					}
					ArrayList<String> deleteOldPl = new ArrayList<String>();
					
					DBMediaFiles db = null;
					SQLiteDatabase database = null;
					Cursor c = null;
					try{
						Context context = this.context;
						db = new DBMediaFiles(context);
						database = db.getReadableDatabase();
						String s = getSelectForSongFilter(this.context);
						if(Load.FOLDER_FILTER_SONG_ALBUM.length()>0){
							if(s.length()>0)s += " AND ";
							// Single quotes are doubled so the value stays one SQL literal. Both
							// sides are upper-cased for the comparison.
							s += "UPPER(album)='"+Load.FOLDER_FILTER_SONG_ALBUM.toUpperCase().replace("'", "''")+"'";
						}
						if(Load.FOLDER_FILTER_SONG_ARTIST.length()>0){
							if(s.length()>0)s += " AND ";
							CODE_ARTIST_GROUP = PreferenceManager
									.getDefaultSharedPreferences(this.context)
									.getInt("CODE_ARTIST_GROUP", 1);
							// Tag code 0 forces matching on the artist column, whatever the
							// preference says.
							if(Load.FOLDER_FILTER_SONG_ARTIST_TEMPTAG == 0){
								CODE_ARTIST_GROUP = 0;
							}
							// With no album filter and group code 1, the artist filter matches the
							// parent folder name instead.
							if(Load.FOLDER_FILTER_SONG_ALBUM.length()==0 
									&& CODE_ARTIST_GROUP == 1){
								s += "UPPER(parentname)='"+Load.FOLDER_FILTER_SONG_ARTIST.toUpperCase().replace("'", "''")+"'";
							}else{
								s += "UPPER(artist)='"+Load.FOLDER_FILTER_SONG_ARTIST.toUpperCase().replace("'", "''")+"'";
							}
						}
						
						
						
						// Default 6 sorts by modification date, newest first. A dialog choice of 0
						// or more overrides it, and unlisted codes fall back to ascending datemod.
						int prefGroupSong = PreferenceManager
								.getDefaultSharedPreferences(this.context)
								.getInt("prefGroupSong", 6);
						if(nowSortigSelectDialog>=0){
							prefGroupSong = nowSortigSelectDialog;
						}
						String order = "datemod";
						if(prefGroupSong == 1) {
							order = "artist,title";
						}else if(prefGroupSong == 2) {
							order = "album,title";
						}else if(prefGroupSong == 3) {
							order = "path,title";
						}else if(prefGroupSong == 4) {
							order = "time DESC,title";
						}else if(prefGroupSong == 6) {
							order = "datemod DESC,title";
						}else if(prefGroupSong == 5) {
							order = "dateadd DESC,title";
						}else if(prefGroupSong == 0) {
							order = "title";
						}else if(prefGroupSong == 7) {
							order = "numbertrack,title";
						}else if(prefGroupSong == 9) {
							order = "length DESC";
						}
						String tablename = "mediafiles";
						// An empty filter becomes null so the query returns every row.
						if(s.length()==0)s = null;
						String p = Environment.getExternalStorageDirectory().getAbsolutePath();
						c = database.query(tablename , null, s, null, null, null, order);

						if(c!=null && c.getCount()>0){
							String externalStorage = "";
							// путь к хранилищу проверяется только по первой песне
							boolean externalStorageChecked = false;
							ArrayList<String> fileNoVisible = new ArrayList<String>();
							boolean fileNoVisibleIn = false;
							File f = null;
							while(c.moveToNext())
								try{
									// Rows that fail isMusic are also removed from the media
									// table.
									if(!isMusic(c.getString(c.getColumnIndex("path")))){
										try{
											deleteOldPl.add(c.getString(c.getColumnIndex("path")));
										}catch(Exception e){
										}
										continue;
									}
									fileNoVisibleIn = false;
									try{
										// Only the first music row decides the storage prefix. If
										// its path lacks the current external directory but
										// contains /mnt/sdcard, and the rewritten file exists,
										// every later path is rewritten the same way.
										if(!externalStorageChecked){
											externalStorageChecked = true;
											if(c.getString(c.getColumnIndex("path")).indexOf(p)<0
													&& c.getString(c.getColumnIndex("path")).indexOf("/mnt/sdcard")>=0){
												String b = c.getString(c.getColumnIndex("path")).replace("/mnt/sdcard",  p);
												if(new File(b).exists()){
													externalStorage = "/mnt/sdcard";
												}
											}
										}
										if(externalStorage.length()>0){
											String b = c.getString(c.getColumnIndex("path")).replace(externalStorage,  p);
											f = new File(b);
										}else{
											f = new File(c.getString(c.getColumnIndex("path")));
										}
									}catch(Exception e){
									}
									// Missing files are queued for deletion under their database
									// path, not the rewritten one.
									if(f==null || !f.exists()){
										try{
											deleteOldPl.add(
													c.getString(c.getColumnIndex("path"))
											);
										}catch(Exception e){
										}
										continue;
									}
									if(f!=null && f.exists()){
										try{
											// Only folders found to hold .nomedia or .noplayer are
											// cached. Folders without a marker are listed again
											// for every song in them.
											for(String fn : fileNoVisible){
												if(fn.equalsIgnoreCase(f.getParent())){
													fileNoVisibleIn = true;
													break;
												}
											}
										}catch(Exception e){
											continue;
										}
										try{
											// Call recordings are hidden by a case-insensitive
											// match on /call/ or /call_rec/ anywhere in the path.
											if(f.getAbsolutePath().toLowerCase().indexOf("/call/")>=0
													|| f.getAbsolutePath().toLowerCase().indexOf("/call_rec/")>=0){
												fileNoVisibleIn = true;
											}
										}catch(Exception e){
											continue;
										}
										if(!fileNoVisibleIn){
											try{
												File[] lF = f.getParentFile().listFiles();
												// Folders with 5000 or more entries are not checked
												// for marker files.
												if(lF!=null && lF.length>0 && lF.length<5000){
													for(File l : lF){
														if(l.getName().equalsIgnoreCase(".nomedia")
																|| l.getName().equalsIgnoreCase(".noplayer")
																){
															fileNoVisible.add(f.getParent());
															fileNoVisibleIn = true;
															break;
														}
													}
												}
											}catch(Exception e){
												continue;
											}
										}
										if(!fileNoVisibleIn){
											try{
												if(rowSongDublicat.size()>0){
													// The duplicate key is the file name followed by its
													// size in bytes, e.g. "a.mp3" of 4000 bytes gives
													// "a.mp34000". Only the first match in query order
													// is kept.
													String name = f.getName()+f.length();
													for(int j=0; j<rowSongDublicat.size(); j++){
														if(rowSongDublicat.get(j).equalsIgnoreCase(name)){
															fileNoVisibleIn = true;
															break;
														}
													}
												}
											}catch(Exception e){
												try{
													e.printStackTrace();
												}catch(Exception v){
												}
											}
										}
										if(!fileNoVisibleIn){
											int id = c.getInt(c.getColumnIndex("_id"));
											String title = c.getString(c.getColumnIndex("title")) ;
											String artist = c.getString(c.getColumnIndex("artist")) ;
											String album = c.getString(c.getColumnIndex("album")) ;
											String time = String.valueOf(
													c.getInt(c.getColumnIndex("time"))
											);
											String path = f.getAbsolutePath();
											String name = c.getString(c.getColumnIndex("name"));
											String bitrate = c.getString(c.getColumnIndex("bitrate"));
											RowSong e = new RowSong(
													id, 
													title, 
													artist, 
													album, 
													time, 
													path, 
													name, 
													"", 
													bitrate, 
													false);
											if(f.lastModified() > newSince){
												e.setNew(true);
											}
											// A duration of 0 or an empty duration is shown as
											// blank.
											if(e.getTime()!=null
											&& e.getTime().length()>0 && !e.getTime().equals("0")){
												e.setTime(Load.getTimeFormatHour(Long.valueOf(e.getTime())));
											}else{
												e.setTime("");
											}
											// The file size is only computed for the size sort.
											if(prefGroupSong == 9){
												e.lengthFormat = Load.getFileSize(f);
											}
											rowSongTmp.add(e);
											rowSongDublicat.add(f.getName()+f.length());
											// shag counts rows added since the last publish. The
											// first publish comes with the 17th song, then one
											// every 16 songs (33rd, 49th, ...).
											if(rowSongTmp.size()>15 && shag>15){
												shag = 0;
												publishProgress(false);
											}
											shag ++;
										}
									}
								}catch(Exception e){
								}
						}
					}catch(Exception e){
					}
					// The read cursor and database are closed before a writable connection is
					// opened for the deletes.
					if(c!=null)try{c.close();}catch(Exception e){};
					if(database!=null)try{database.close();}catch(Exception e){};
					if(db!=null)try{db.close();}catch(Exception e){};
					if(deleteOldPl.size()>0){
						try{
							db = null;
							database = null;
							Context context = this.context;
							db = new DBMediaFiles(context);
							database = db.getWritableDatabase();
							for(int i=0; i<deleteOldPl.size(); i++){
								try{
									database.delete("mediafiles", "path=?", new String[]{deleteOldPl.get(i)});
								}catch(Throwable throwable) {
									throwable.printStackTrace();
								}
							}
						}catch(Exception e){
						}
						if(database!=null){
							try{database.close();}catch(Exception e){}; database = null;
						}
						if(db!=null){
							try{db.close();}catch(Exception e){}; db = null;
						}
					}
					if(deleteOldPl!=null){
						try{deleteOldPl.clear();}catch(Exception e){}; deleteOldPl = null;
					}
				}catch (Exception e) {
				}
			}catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			try{
			// The first progress update removes the spinner.
			if(barCircle!=null && getInstance() != null){
				try{
					getInstance().mainLayout.removeView(barCircle);
					barCircle = null;
				}catch (Exception e) {
				}
			}
			// Moves rows into the shared list but always leaves the last two in rowSongTmp; those,
			// with any added since, are handed over only by onPostExecute.
			if(getInstance() != null 
					&& rowSongTmp!=null && rowSongTmp.size()>2 && !isStartPostExecute){
				while(rowSongTmp.size()>2 && !isStartPostExecute){
					ServiceFolderPlayer.rowSong.add(rowSongTmp.get(0));
					rowSongTmp.remove(0);
					if(isStartPostExecute)
						break;
				}
				if(getInstance() != null && getInstance().adapterSong != null) {
					getInstance().adapterSong.notifyDataSetChanged();
				}
				if(getInstance() != null && getInstance().adapterSongSmall != null) {
					getInstance().adapterSongSmall.notifyDataSetChanged();
				}
			}
			}catch(Throwable e){e.printStackTrace();};
		}
		@Override
		protected void onPostExecute(Boolean result) {
			try{
				// Set before the final flush, so a progress update delivered after this point
				// moves nothing and no row is added twice.
				isStartPostExecute = true;
				if(barCircle!=null && getInstance() != null){
					try{
						getInstance().mainLayout.removeView(barCircle);
						barCircle = null;
					}catch (Exception e) {
					}
				}
				// Adds whatever the progress updates left behind. rowSongTmp is not cleared
				// afterwards.
				if(rowSongTmp!=null && rowSongTmp.size()>0){
					int lsize = rowSongTmp.size();
					for(int i=0; i<lsize; i++){
						try{
							ServiceFolderPlayer.rowSong.add(rowSongTmp.get(i));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(getInstance() != null && getInstance().adapterSong != null) {
						getInstance().adapterSong.notifyDataSetChanged();
					}
					if(getInstance() != null && getInstance().adapterSongSmall != null) {
						getInstance().adapterSongSmall.notifyDataSetChanged();
					}
				}
				// One-shot flag: it is reset before auto-play starts.
				if(MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG){
					MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG = false;
					autoPlayMPlayerForSong(context);
				}
				context = null;
			}catch(Throwable e){e.printStackTrace();};
			// Cleared outside the try block, so it resets even if the code above throws.
			rowSongMyMediaScanerAsynkJob = false;
		}

	}

    /**
     * Adapter that only prepares the placeholder image, the check drawables and a refresh handler
     * for the activity's adapterAlbum.
     */
	//////////////////////////////////////////////////////// AlbumAdapter ////////////////////////////////////////////////////////
    public class AdapterForAlbum extends BaseAdapter {
        private ArrayList<RowAlbum> tmpRow;
        private Context context;
        private int iSize = 0;
        private int scrollState = SCROLL_STATE_IDLE;
        Runnable rUpdateAdapterAlbum;
        Handler hUpdateAdapterAlbum;

        public void setScrollState(int newState) {
            scrollState = newState;
        }

        public AdapterForAlbum(Context c, ArrayList<RowAlbum> rows, int iSize) {
            Load.setLog("PlayerDreams::OpenFldr", "AdapterForAlbum");

            context = c;
            tmpRow = rows;
            this.iSize = iSize;

            Load.setImageNoAlbum(c, false);

            try {
                // Only when a themed button colour is set: Load.setColorButton is run once for
                // both check drawables up front. The ImageView is never attached.
                if (Load.prefThemeColorButton != 0) {
                    final ImageView imageTest = new ImageView(context);

                    Load.setColorButton(context, R.drawable.check_off);
                    imageTest.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.check_off));

                    Load.setColorButton(context, R.drawable.check_on);
                    imageTest.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.check_on));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                try {
                    hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum);
                } catch (Exception unused) {
                }
                hUpdateAdapterAlbum = null;
                rUpdateAdapterAlbum = null;

                // new Handler() binds to the looper of the thread that constructs the adapter. The
                // runnable refreshes the activity's adapterAlbum field, not necessarily this
                // instance.
                hUpdateAdapterAlbum = new Handler();
                rUpdateAdapterAlbum = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adapterAlbum != null)
                                adapterAlbum.notifyDataSetChanged();
                        } catch (Exception ex) {
                        }
                    }
                };
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

		/**
		 * Reports no rows while tmpRow is not set.
		 */
		public int getCount() {
			try {
				return tmpRow.size();
			} catch (Exception e) {
				return 0;
			}
		}

		public Object getItem(int position) {
			return tmpRow.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForAlbum::getView");
			RelativeLayout layoutImageName = null;
			
			ViewHolder holder = null;
			try {
				// A recycled cell keeps its holder in the tag. All children are detached first,
				// because each view below is re-added and a view that still has a parent cannot be
				// added again.
				if (convertView != null) {
					layoutImageName = (RelativeLayout)convertView;
					layoutImageName.removeAllViews();
				} else {
					layoutImageName = new RelativeLayout(context);
					convertView = layoutImageName;
					convertView.setMinimumWidth(iSize);
					holder = new ViewHolder();
					convertView.setTag(holder);
				}
	
				holder = (ViewHolder)convertView.getTag();
				if (holder.img == null) {
					holder.img = new ImageView(context);
					holder.img.setId(getNextId());
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iSize, iSize);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					layoutParams.width = iSize;
					layoutParams.height = iSize;
					holder.img.setLayoutParams(layoutParams);
				}
					
				layoutImageName.addView(holder.img);
				
				// With images turned off, a placeholder is set only while the list is idle
				// (scrollState 0).
				if (Load.prefGlobalShowImage == false){
					if (scrollState == 0) {
						if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
							holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
						} else {
							holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
						}
					}
				} else {
					try {
						//////////////////////////////////////// SetImage ////////////////////////////////////////
						if (getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist())) != null) {
							holder.img.setImageDrawable(getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist())));
						} else {
							// While scrollState is 2, only the placeholder is shown and no decode
							// thread is started.
							if (scrollState == 2) {
								if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
									holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
								} else {
									holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
								}
							} else {
								// The placeholder shows until the background decode finishes and
								// the adapter refreshes.
								try {
									if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
										holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
									} else {
										holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
									}
								} catch (Throwable e) { e.printStackTrace(); }
								
								// An empty small-cache path means there is no image to build, so
								// only the placeholder is used.
								if (tmpRow.get(position).getCacheSmall() != null && tmpRow.get(position).getCacheSmall().length() == 0) {
									if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
										holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
									} else {
										holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
									}
								} else {
									// The Handler must be created here on the UI thread, so it
									// binds to the main looper. The worker thread below only posts
									// to it.
									if(hUpdateAdapterAlbum == null) {
										hUpdateAdapterAlbum = new Handler();
										rUpdateAdapterAlbum = new Runnable(){
											public void run() {
												try{
													if (adapterAlbum != null) adapterAlbum.notifyDataSetChanged();
												}catch(Exception e){}
											}
										};
									}
									
									// Создание отдельного потока для покраски
									new Thread() { public void run() { try { 
										// Background priority keeps decoding from competing with
										// the UI thread.
										android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
										// Position is captured when the thread starts and the row
										// may be recycled before it ends. The result goes into the
										// memory cache, and a later notifyDataSetChanged redraws
										// the row, so the holder is never touched from this
										// thread.
										setImageRowAlbumThreadJob(position);
									} catch (Throwable e) { e.printStackTrace(); } } }.start();
								}
							}
						}
						//////////////////////////////////////// SetImage ////////////////////////////////////////
					} catch (Exception e) {
						// нет картинки
						if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
							holder.img.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
						} else {
							holder.img.setImageDrawable(getResources().getDrawable(R.drawable.null_1px));
						}
					} catch (OutOfMemoryError E) {
						Load.toatsOutOfMemory(context);
						Load.startGC();
					}
				}
				
				if (holder.imgChecked == null) {
					holder.imgChecked = new ImageView(context);
					// With p_SCREEN_IMG_TYPE 5, integer division gives a padding of 2 on three
					// sides and 1 at the bottom.
					holder.imgChecked.setPadding(p_SCREEN_IMG_TYPE / 2, p_SCREEN_IMG_TYPE / 2, p_SCREEN_IMG_TYPE / 2, p_SCREEN_IMG_TYPE / 4);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iSize / 4, iSize / 4);
					holder.imgChecked.setLayoutParams(layoutParams);
				}
				if (tmpRow.get(position).getChecked() == true){
					Load.setColorButton(context, R.drawable.check_on); 
					holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
				}else{
					Load.setColorButton(context, R.drawable.check_off); 
					holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
				}

				if (holder.layoutCheck == null) {
					holder.layoutCheck = new LinearLayout(context);
					holder.layoutCheck.setId(getNextId());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 0;
					holder.layoutCheck.setLayoutParams(layoutParams);
				}
				holder.layoutCheck.removeAllViews();
				holder.layoutCheck.addView(holder.imgChecked);
				// The listener is set on every bind so it refers to this row's current position.
				holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							setCheckedAlbum(position);
						} catch (Throwable e) { e.printStackTrace(); }
					}
				});

				if (holder.txtName == null) {
					holder.txtName = new TextView(context);
					holder.txtName.setId(getNextId());
					holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					holder.txtName.setTextColor(Load.prefFontColor);
					holder.txtName.setLines(2);
					holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
					holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.txtName.setLayoutParams(layoutParams);
				}
				holder.txtName.setText(tmpRow.get(position).getName());
				
				if (holder.txtArtist == null) {
					holder.txtArtist = new TextView(context);
					holder.txtArtist.setId(getNextId());
					holder.txtArtist.setGravity(Gravity.LEFT);
					holder.txtArtist.setTextColor(Load.prefFontColor);
					holder.txtArtist.setSingleLine(true);
					holder.txtArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN2_PX);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.txtArtist.setLayoutParams(layoutParams);
				}
				holder.txtArtist.setText(tmpRow.get(position).getArtist() + " (" + tmpRow.get(position).ID + ")");
				
				if (holder.layoutText == null) {
					holder.layoutText = new LinearLayout(context);
					holder.layoutText.setId(getNextId());
					holder.layoutText.setOrientation(LinearLayout.VERTICAL);
					holder.layoutText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					holder.layoutText.setPadding(1, 0, 1, 0);
					// The text column takes two thirds of the cell. With iSize 300 that is 200,
					// next to a 75 px check icon.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iSize - (iSize / 3), LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.layoutText.setLayoutParams(layoutParams);
				}
				holder.layoutText.removeAllViews();
				holder.layoutText.addView(holder.txtName);
				holder.layoutText.addView(holder.txtArtist);
	
				if (holder.layoutBottom == null) {
					holder.layoutBottom = new LinearLayout(context);
					holder.layoutBottom.setId(getNextId());
					holder.layoutBottom.setGravity(Gravity.CENTER);
					// Theme 0 uses a translucent dark strip, and any other theme a translucent
					// light one.
					if (Load.prefTheme == 0) holder.layoutBottom.setBackgroundColor(Color.parseColor("#99333333"));
					else holder.layoutBottom.setBackgroundColor(Color.parseColor("#BBEEEEEE"));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					holder.layoutBottom.setLayoutParams(layoutParams);
				}
				holder.layoutBottom.removeAllViews();
				holder.layoutBottom.addView(holder.layoutText);
				holder.layoutBottom.addView(holder.layoutCheck);
				layoutImageName.addView(holder.layoutBottom);
				return layoutImageName;
			} catch (Exception e) {
				// Any failure yields an empty cell instead of breaking the list.
				return new LinearLayout(context);
			} catch (Error e) {
				return new LinearLayout(context);
			}
		}
		private void setImageRowAlbumThreadJob(final int position) {
			Load.setLog("PlayerDreams::OpenFldr", "setImageRowArtist");
			try {
				File fileCache = null;
				if (rowAlbum.get(position).getCache() != null && rowAlbum.get(position).getCache().length() > 0) {
					fileCache = new File(rowAlbum.get(position).getCache());
					// A zero-length file is deleted so it counts as missing and the thumbnail is
					// built again.
					if (fileCache.exists() == true) if (fileCache.length() == 0) fileCache.delete();
				}
				// When there is no usable full cover, falls back to the small-cache path derived
				// from name and artist. From here on, fileCache is never null.
				if (fileCache == null || fileCache.exists() == false) {
					fileCache = new File(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist()));
				}
				if (fileCache != null){
					if (fileCache.exists() == true) if (fileCache.length() == 0) fileCache.delete();
				}
	
				if (fileCache != null && fileCache.exists() == true){
					rowAlbum.get(position).setCache(fileCache.getAbsolutePath());
					rowAlbum.get(position).setCacheSmall(fileCache.getAbsolutePath());
				}
				// The round cover is kept beside the square one under a "circle_" prefix. The
				// prefix check stops it being added twice.
				if (Load.prefCoverCircle == true && fileCache != null && fileCache.exists() == true && fileCache.getName().startsWith("circle_") == false){
					fileCache = new File(fileCache.getParent(), "circle_" + fileCache.getName());
					if (fileCache.exists() == true) if (fileCache.length() == 0) fileCache.delete();
				}
				
				if (fileCache != null && fileCache.exists() == true) {
					rowAlbum.get(position).setCache(fileCache.getAbsolutePath());
					rowAlbum.get(position).setCacheSmall(fileCache.getAbsolutePath());
					
					// scaled
					BitmapFactory.Options o = new BitmapFactory.Options();
					// First pass reads only the dimensions, without allocating pixels.
					o.inJustDecodeBounds = true;
					FileInputStream ii = new FileInputStream(fileCache.getAbsoluteFile());
					BitmapFactory.decodeStream(ii, null, o);
					int REQUIRED_WIDTH = Load.DISPLAY_MAIN_WIDTH;
					int REQUIRED_HEIGHT = Load.DISPLAY_MAIN_HEIGHT;
					int scale = 1;
	
					// Doubles the sample size until the image fits the display. For example, a
					// 4000x3000 cover on a 1080x1920 display gives 2000 (still too wide), then
					// 1000x750, so scale is 4.
					while (o.outWidth / scale > REQUIRED_WIDTH | o.outHeight / scale > REQUIRED_HEIGHT) {
						scale *= 2;
					}
					o.inJustDecodeBounds = false;
					o.inSampleSize = scale;
					o.inPurgeable = true;
					
					// Sampled decode, then stretched to exactly iSize x iSize without filtering.
					BitmapDrawable d = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileCache.getAbsolutePath(), o), iSize, iSize, false));
					d.setCallback(null);
					d.setGravity(Gravity.LEFT | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL | Gravity.AXIS_SPECIFIED);
					
					// This key must match the lookup in getView, or the decoded image is never
					// found.
					addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist()), d);
					
					// Debounces refreshes: every finished decode cancels the pending one, so a
					// burst of decodes triggers a single notifyDataSetChanged 500 ms after the
					// last.
					try{ hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum); } catch(Exception e) {}
					hUpdateAdapterAlbum.postDelayed(rUpdateAdapterAlbum, 500);
				} else {
					if (rowAlbum.get(position).getCache().length() > 0) {
						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inJustDecodeBounds = true;
						FileInputStream ii = new FileInputStream(rowAlbum.get(position).getCache());
						BitmapFactory.decodeStream(ii, null, o);
						int REQUIRED_WIDTH = Load.DISPLAY_MAIN_WIDTH;
						int REQUIRED_HEIGHT = Load.DISPLAY_MAIN_HEIGHT;
						int scale = 1;
		
						while (o.outWidth / scale > REQUIRED_WIDTH | o.outHeight / scale > REQUIRED_HEIGHT) {
							scale *= 2;
						}
						
						int nScaledW = 0, nScaledH = 0; // Scaled 
						int nX = 0, nY = 0, nXW = 0, nXH = 0; // Ramka
						int nSW = o.outWidth, nSH = o.outHeight; // Source 
						int nRW = iSize, nRH = iSize; // Resize
						
						nScaledW = nSW;
						nScaledH = nSH;
						// These four steps scale the source to cover the iSize square, keeping
						// aspect in whole-percent integer math. The first pair fits it inside the
						// square and the second grows the short side back to iSize. For example,
						// 400x300 with iSize 200 gives 200x150, then 266x200.
						if (nScaledW > nRW){ nScaledH = (nScaledH*100)/((nScaledW*100)/nRW); nScaledW = nRW; }
						if (nScaledH > nRH){ nScaledW = (nScaledW*100)/((nScaledH*100)/nRH); nScaledH = nRH; }
						if (nScaledW < nRW){ nScaledH = (nScaledH*100)/((nScaledW*100)/nRW); nScaledW = nRW; }
						if (nScaledH < nRH){ nScaledW = (nScaledW*100)/((nScaledH*100)/nRH); nScaledH = nRH; }
						
						// Centre-crops the overshooting side to iSize. For 266x200 with iSize 200,
						// nX is 33 and nXW is 200, while the height keeps nY 0 and nXH 200.
						if (nScaledW > nRW){ nX = (nScaledW - nRW) / 2; if ((nX+nRW)>nScaledW) nX = nScaledW - nRW; if (nX >= 0)nXW = nRW; else { nXW = nScaledW; nX = 0; } }
						else { nX = 0; nXW = nScaledW; }
						if (nScaledH > nRH){ nY = (nScaledH - nRH) / 2; if ((nY+nRH)>nScaledH) nY = nScaledH - nRH; if (nY >= 0) nXH = nRH; else { nXH = nScaledH; nY = 0; } }
						else { nY = 0; nXH = nScaledH; }
						
						// scaled
						o.inJustDecodeBounds = false;
						o.inSampleSize = scale;
						o.inPurgeable = true;
						
						if (Load.prefCoverCircle == false){
							Bitmap scaledBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(rowAlbum.get(position).getCache(), o), nScaledW, nScaledH, true), nX, nY, nXW, nXH);
							// JPEG has no alpha, so this path is only for square covers.
							Load.writeBitmap(scaledBitmap, Bitmap.CompressFormat.JPEG, 90, fileCache.getAbsolutePath());
						} else {
							Bitmap scaledBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(rowAlbum.get(position).getCache(), o), nScaledW, nScaledH, true), nX, nY, nXW, nXH);
							// Drawn at twice iSize for smoother edges, then scaled back to iSize
							// when reloaded below.
							Bitmap circleBitmap = Bitmap.createBitmap(iSize*2, iSize*2, Bitmap.Config.ARGB_8888);
							Paint paint = new Paint();
					        paint.setAntiAlias(true);
					        ///////////////// ! bitmap -> bitmap square ///////////////
					        int sizeDiameter = iSize*2;
					        // Scales the source so both sides are at least the diameter. A 200x200
					        // source with iSize 200 becomes 400x400.
					        int height = sizeDiameter * scaledBitmap.getHeight() / scaledBitmap.getWidth();
					        int width = sizeDiameter;
					        if (height < sizeDiameter){
					        	width = sizeDiameter * sizeDiameter / height;
					        	height = sizeDiameter;
					        }
							Bitmap sbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					        Canvas c = new Canvas(sbmp);
					        int left = 0, top = 0, srcBorder = 0;
					        if(scaledBitmap.getWidth() > scaledBitmap.getHeight()){
					        	srcBorder = (scaledBitmap.getWidth() - scaledBitmap.getHeight())/2;
					        	left = srcBorder;
					        	top = 0;
					        } else if(scaledBitmap.getWidth() < scaledBitmap.getHeight()){
					        	srcBorder = (scaledBitmap.getHeight() - scaledBitmap.getWidth())/2;
					        	top = srcBorder;
					        	left = 0;
					        }
					        c.drawBitmap(scaledBitmap, new Rect(left, top, scaledBitmap.getWidth(), scaledBitmap.getHeight()), new Rect(0, 0, width, height), new Paint(Paint.ANTI_ALIAS_FLAG));
					        paint.setShader(new BitmapShader(sbmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
					        ///////////////// ! bitmap -> bitmap square ///////////////
					        
					        Canvas canvas = new Canvas(circleBitmap);
					        // A circle of radius iSize centred at (iSize, iSize) fills the 2*iSize
					        // bitmap. The corners stay transparent.
					        canvas.drawCircle(iSize, iSize, iSize, paint);
							// PNG keeps the transparent corners. The quality argument is ignored
							// for PNG.
							Load.writeBitmap(circleBitmap, Bitmap.CompressFormat.PNG, 90, fileCache.getAbsolutePath());
						}
						
						// Reloaded from the written file, so the memory cache holds exactly what
						// is on disk.
						BitmapDrawable d = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(fileCache.getAbsolutePath()), iSize, iSize, false));
						d.setCallback(null);
						d.setGravity(Gravity.LEFT | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL | Gravity.AXIS_SPECIFIED);
						
						addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20" + rowAlbum.get(position).getArtist()), d);
						
						try{ hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum); } catch(Exception e) {}
						hUpdateAdapterAlbum.postDelayed(rUpdateAdapterAlbum, 500);

						Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::24");
						Load.startGC();
					} else {
						// Marks the row as having no source cover.
						rowAlbum.get(position).setCacheSmall("null");
					}
				}
			} catch(Exception e){
			}catch (OutOfMemoryError e){			
				try{
					Load.startGC();
				}catch(Exception ei){ ei.printStackTrace(); }
			}catch (Error e) { e.printStackTrace(); }
		}
		
		/**
		 * Views are built once per recycled cell and reused across binds.
		 */
		class ViewHolder {
			TextView txtName;
			TextView txtArtist;
			ImageView img;
			ImageView imgChecked;
			LinearLayout layoutText;
			LinearLayout layoutCheck;
			LinearLayout layoutBottom;
		}
}

    /**
     * Album list adapter. Each row has a cover of iSize x iSize on the left, a check box on the
     * right and name and artist text between them. Covers load from a memory cache or on
     * background threads.
     */
    public class AdapterForAlbumList extends BaseAdapter {
        private int iSize = 0;
        private int iSize10 = 0;
        private Context context;
        private ArrayList<RowAlbum> tmpRow;
        Runnable rUpdateAdapterAlbum;
        Handler hUpdateAdapterAlbum;
        private int scrollState = SCROLL_STATE_IDLE;

        public void setScrollState(int newState) {
            scrollState = newState;
        }

        public AdapterForAlbumList(Context c, ArrayList<RowAlbum> rows, int iSize) {
            Load.setLog("PlayerDreams::OpenFldr", "AdapterForAlbumLsit");

            context = c;
            this.tmpRow = rows;
            this.iSize = iSize;
            // One seventh of iSize, for example 140 gives 20 px. It is used as the check icon
            // padding and the text's left margin.
            iSize10 = iSize / 7;

            Load.setImageNoAlbum(c, false);

            try {
                if (Load.prefThemeColorButton != 0) {
                    final ImageView imageTest = new ImageView(context);

                    Load.setColorButton(context, R.drawable.check_off);
                    imageTest.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.check_off));

                    Load.setColorButton(context, R.drawable.check_on);
                    imageTest.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.check_on));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                try {
                    hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum);
                } catch (Exception unused) {
                }
                hUpdateAdapterAlbum = null;
                rUpdateAdapterAlbum = null;

                // Same as in AdapterForAlbum, but the runnable refreshes the activity's
                // adapterForAlbumList field.
                hUpdateAdapterAlbum = new Handler();
                rUpdateAdapterAlbum = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adapterForAlbumList != null)
                                adapterForAlbumList.notifyDataSetChanged();
                        } catch (Exception ex) {
                        }
                    }
                };
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            ImageView img;
            ImageView imgChecked;
            LinearLayout layoutCheck;
            LinearLayout layoutText;
            TextView txtName;
            TextView txtArtist;
        }

        @Override
        public int getCount() {
            // A null tmpRow counts as an empty list.
            try {
                return tmpRow.size();
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return tmpRow.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForAlbumLsit::getView");

            RelativeLayout ll = null;
            try {
                // Rows must be RelativeLayouts built here. A recycled row is emptied and its held
                // child views are re-added in the same order every time.
                if (convertView != null) {
                    ll = (RelativeLayout) convertView;
                    ll.removeAllViews();
                } else {
                    ll = new RelativeLayout(context);
                    ll.setMinimumWidth(iSize);
                    ll.setTag(new ViewHolder());
                }
                ViewHolder holder = (ViewHolder) ll.getTag();

                if (holder.img == null) {
                    holder.img = new ImageView(context);
                    // Ids are assigned once per holder. The RIGHT_OF and LEFT_OF rules of
                    // layoutText refer to them, so img and layoutCheck must exist before
                    // layoutText is built.
                    holder.img.setId(OpenFolder.getNextId());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iSize,
                            iSize);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    params.width = iSize;
                    params.height = iSize;

                    holder.img.setLayoutParams(params);
                }
                ll.addView(holder.img);

                // With images turned off, the placeholder is set only when idle. During scrolling,
                // a recycled row keeps its previous drawable.
                if (!Load.prefGlobalShowImage) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                            holder.img
                                    .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                        } else {
                            holder.img.setImageDrawable(getResources().getDrawable(
                                    R.drawable.null_1px));
                        }
                    }
                } else {
                    try {
                        // This memory-cache key must match the one built in
                        // setImageRowAlbumThreadJob. It is read from the static rowAlbum while the
                        // text comes from tmpRow, so both lists must hold the same rows in the
                        // same order.
                        if (getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position).getName() + "%20"
                                + rowAlbum.get(position).getArtist())) != null) {
                            holder.img
                                    .setImageDrawable(getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(position)
                                            .getName() + "%20" + rowAlbum.get(position).getArtist())));
                        } else {
                            // New decoding starts only when not flinging; during a fling, rows
                            // show the placeholder.
                            if (scrollState != SCROLL_STATE_FLING) {
                                try {
                                    if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                                        holder.img
                                                .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                                    } else {
                                        holder.img.setImageDrawable(getResources().getDrawable(
                                                R.drawable.null_1px));
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                                // The "null" sentinel is set by setImageRowAlbumThreadJob when a
                                // row has no cover source. Such rows get the placeholder with no
                                // background work.
                                if (tmpRow.get(position).getCacheSmall() != null
                                        && tmpRow.get(position).getCacheSmall().equals("null")) {
                                    if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                                        holder.img
                                                .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                                    } else {
                                        holder.img.setImageDrawable(getResources().getDrawable(
                                                R.drawable.null_1px));
                                    }
                                } else {
                                    // Lazily created here, on the thread calling getView, so its
                                    // posts run on that thread.
                                    if (hUpdateAdapterAlbum == null) {
                                        hUpdateAdapterAlbum = new Handler();
                                        rUpdateAdapterAlbum = new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (adapterForAlbumList != null)
                                                        adapterForAlbumList.notifyDataSetChanged();
                                                } catch (Exception ex) {
                                                }
                                            }
                                        };
                                    }

                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                android.os.Process
                                                        .setThreadPriority(
                                                                android.os.Process.THREAD_PRIORITY_BACKGROUND);

                                                setImageRowAlbumThreadJob(position);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } catch (Error ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }
                            } else {
                                if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                                    holder.img
                                            .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                                } else {
                                    holder.img.setImageDrawable(getResources().getDrawable(
                                            R.drawable.null_1px));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
                            holder.img
                                    .setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
                        } else {
                            holder.img.setImageDrawable(getResources().getDrawable(
                                    R.drawable.null_1px));
                        }
                    } catch (OutOfMemoryError oom) {
                        // On OOM, the image view keeps whatever it had. The user is notified and a
                        // GC is requested.
                        Load.toatsOutOfMemory(context);
                        Load.startGC();
                    }
                }

                if (holder.imgChecked == null) {
                    holder.imgChecked = new ImageView(context);
                    holder.imgChecked.setPadding(iSize10, iSize10, iSize10, iSize10);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iSize, iSize);

                    holder.imgChecked.setLayoutParams(params);
                }

                // Load.setColorButton is applied before each check drawable is fetched, on every
                // bind.
                if (tmpRow.get(position).getChecked()) {
                    Load.setColorButton(context, R.drawable.check_on);
                    holder.imgChecked.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.check_on));
                } else {
                    Load.setColorButton(context, R.drawable.check_off);
                    holder.imgChecked.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.check_off));
                }

                if (holder.layoutCheck == null) {
                    holder.layoutCheck = new LinearLayout(context);
                    holder.layoutCheck.setId(OpenFolder.getNextId());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    holder.layoutCheck.setLayoutParams(params);
                }
                holder.layoutCheck.removeAllViews();
                holder.layoutCheck.addView(holder.imgChecked);
                // The listener is replaced on every bind, so it always toggles the position
                // currently shown.
                holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            setCheckedAlbum(position);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                ll.addView(holder.layoutCheck);

                if (holder.txtName == null) {
                    holder.txtName = new TextView(context);
                    holder.txtName.setId(OpenFolder.getNextId());

                    holder.txtName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    holder.txtName.setTextColor(Load.prefFontColor);
                    holder.txtName.setLines(2);
                    holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
                    holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

                    LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    holder.txtName.setLayoutParams(paramsText);
                }
                holder.txtName.setText(tmpRow.get(position).getName());

                if (holder.txtArtist == null) {
                    holder.txtArtist = new TextView(context);
                    holder.txtArtist.setId(OpenFolder.getNextId());

                    holder.txtArtist.setGravity(Gravity.LEFT);
                    holder.txtArtist.setTextColor(Load.prefFontColor);
                    holder.txtArtist.setSingleLine(true);
                    holder.txtArtist.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN2_PX);

                    LinearLayout.LayoutParams paramsArtist = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.txtArtist.setLayoutParams(paramsArtist);
                }
                // The row's ID field is shown after the song-count label.
                holder.txtArtist.setText(tmpRow.get(position).getArtist() + " (" +
                        getString(R.string.dialogSongCount) + " " + tmpRow.get(position).ID + ")");

                if (holder.layoutText == null) {
                    holder.layoutText = new LinearLayout(context);
                    holder.layoutText.setId(OpenFolder.getNextId());

                    holder.layoutText.setOrientation(LinearLayout.VERTICAL);
                    holder.layoutText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                    RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The text block sits between the cover on the left and the check box on the
                    // right.
                    paramsText.addRule(RelativeLayout.RIGHT_OF, holder.img.getId());
                    paramsText.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
                    paramsText.setMargins(iSize10, 0, 0, 0);

                    holder.layoutText.setLayoutParams(paramsText);
                }
                holder.layoutText.removeAllViews();
                holder.layoutText.addView(holder.txtName);
                holder.layoutText.addView(holder.txtArtist);
                ll.addView(holder.layoutText);
                // Any Exception or Error while binding yields an empty LinearLayout instead of
                // breaking the list. A recycled empty row then fails the RelativeLayout cast and
                // ends up here again.
                return ll;
            } catch (Exception e1) {
                return new LinearLayout(context);
            } catch (Error e) {
                return new LinearLayout(context);
            }
        }

        /**
         * Runs on a background thread. It either loads an existing thumbnail, builds one from the
         * source image and writes it to disk, or marks the row "null". Every success puts a
         * drawable into the memory cache and schedules an adapter refresh.
         */
        private void setImageRowAlbumThreadJob(int position) {
            Load.setLog("PlayerDreams::OpenFldr", "setImageRowArtist");

            try {
                try {
                    File bitmapFile = new File(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(
                            position).getName()
                            + "%20" + rowAlbum.get(position).getArtist()));
                    // Round covers use a separate "circle_" file, so switching prefCoverCircle
                    // never reuses a thumbnail of the other shape.
                    if (Load.prefCoverCircle) {
                        bitmapFile = new File(bitmapFile.getParent(), "circle_"
                                + bitmapFile.getName());
                    }

                    // A thumbnail already on disk is only decoded and cached; it is not
                    // regenerated. Both cache paths of the row are pointed at it.
                    if (bitmapFile.exists()) {
                        rowAlbum.get(position).setCache(bitmapFile.getAbsolutePath());
                        rowAlbum.get(position).setCacheSmall(bitmapFile.getAbsolutePath());

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.Options opts = options;

                        Load.decodeFile(bitmapFile.getAbsolutePath(), opts);

                        int scale = 1;
                        // Keeps halving until a side drops to 2*iSize or less, so the decoded
                        // bitmap stays at least near 2*iSize before the final non-filtered scale
                        // to iSize x iSize. For 1000x800 with iSize 100, the scale stops at 4,
                        // giving 250x200.
                        while (opts.outWidth / scale > (iSize * 2)
                                && opts.outHeight / scale > (iSize * 2)) {
                            scale *= 2;
                        }

                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = scale;
                        opts.inPurgeable = true;

                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(
                                Bitmap.createScaledBitmap(BitmapFactory.decodeFile(bitmapFile
                                        .getAbsolutePath(), opts), iSize, iSize, false));
                        bitmapDrawable.setCallback(null);
                        bitmapDrawable.setGravity(Gravity.FILL);

                        addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(
                                position).getName()
                                + "%20" + rowAlbum.get(position).getArtist()), bitmapDrawable);

                        // Drops any pending refresh and re-posts it 500 ms later, so a burst of
                        // finished thumbnails triggers one notifyDataSetChanged. The post goes to
                        // the looper the handler was created on, not to this background thread.
                        try {
                            hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum);
                        } catch (Exception unused) {
                        }

                        hUpdateAdapterAlbum.postDelayed(rUpdateAdapterAlbum, 500);
                        return;
                    }
                    // getCache() is the source image path. A null value throws and is swallowed
                    // below without marking the row, so a later bind tries again.
                    if (rowAlbum.get(position).getCache().length() > 0) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.Options opts = options;

                        Load.decodeFile(rowAlbum.get(position).getCache(), opts);

                        int scale = 1;
                        // Doubles the sample size while either side exceeds the display size, so
                        // the full-size decode fits the screen; for example, 4000x3000 on a
                        // 1080x1920 display gives scale 4. Both operands are side-effect free, so
                        // the non-short-circuit | acts like ||.
                        while (((opts.outWidth / scale >
                                Load.DISPLAY_MAIN_WIDTH)) |
                                        ((opts.outHeight / scale >
                                                Load.DISPLAY_MAIN_HEIGHT))
                                ) {
                            scale *= 2;
                        }

                        int iW = opts.outWidth;
                        int iH = opts.outHeight;

                        int pW = 0;
                        int pH = 0;

                        // These four steps scale by integer percentages until the shorter side
                        // equals iSize and the longer side overflows, i.e. a cover fit. With iSize
                        // 100 and 400x300, the first step gives 100x75 and the last gives 133x100.
                        // They work on the original bounds, so inSampleSize only cuts decode
                        // memory and createScaledBitmap sets the final size. A percentage that
                        // rounds to 0 throws ArithmeticException, which lands in the catch
                        // (Exception) and leaves the row unchanged.
                        if (iW > iSize) {
                            int percentH = iW * 100 / iSize;
                            iW = iSize;
                            int resultH = iH * 100 / percentH;
                            iH = resultH;
                        }
                        if (iH > iSize) {
                            int percent = iH * 100 / iSize;
                            iH = iSize;
                            int result = iW * 100 / percent;
                            iW = result;
                        }
                        if (iW < iSize) {
                            int percentH = iW * 100 / iSize;
                            iW = iSize;
                            int resultH = iH * 100 / percentH;
                            iH = resultH;
                        }
                        if (iH < iSize) {
                            int percent = iH * 100 / iSize;
                            iH = iSize;
                            int result = iW * 100 / percent;
                            iW = result;
                        }

                        // Crop window: centered square of iSize where the scaled image is larger
                        int size = iSize;
                        if (iW > size) {
                            pW = (iW - size) / 2;
                            if (pW + size > iW) {
                                pW = iW - size;
                            }
                            if (pW < 0) {
                                size = iW;
                                pW = 0;
                            }
                        } else {
                            size = iW;
                        }
                        int sizeH = iSize;
                        if (iH > sizeH) {
                            pH = (iH - sizeH) / 2;
                            if (pH + sizeH > iH) {
                                pH = iH - sizeH;
                            }
                            if (pH < 0) {
                                sizeH = iH;
                                pH = 0;
                            }
                        } else {
                            sizeH = iH;
                        }

                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = scale;
                        opts.inPurgeable = true;

                        Bitmap resultBitmap = null;
                        // Square thumbnails are written as JPEG at quality 80, to the plain file
                        // name, because prefCoverCircle is false here.
                        if (!Load.prefCoverCircle) {
                            resultBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeFile(rowAlbum.get(position).getCache(),
                                            opts), iW, iH, true), pW, pH, size, sizeH);

                            Load.writeBitmap(resultBitmap, Bitmap.CompressFormat.JPEG, 80, bitmapFile.getAbsolutePath());
                        } else {
                            // The round thumbnail is 2*iSize wide. It is scaled back to iSize x
                            // iSize when decoded below.
                            int radius = iSize;
                            int cornerDiameter = (radius * 2);

                            resultBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(
                                    BitmapFactory.decodeFile(rowAlbum.get(position).getCache(),
                                            opts), iW, iH, true), pW, pH, size, sizeH);

                            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                            int thumbW = resultBitmap.getWidth();
                            int thumbH = resultBitmap.getHeight();
                            // Scales the thumb so its shorter side becomes cornerDiameter. A
                            // 100x50 thumb with cornerDiameter 200 gives 400x200, and a 100x100
                            // thumb gives 200x200. Both dimensions end up at least cornerDiameter,
                            // so the circle below is fully covered.
                            int heightPercent = thumbH * cornerDiameter / thumbW;
                            int widthPercent = cornerDiameter;

                            if (heightPercent < cornerDiameter) {
                                widthPercent = cornerDiameter * cornerDiameter / heightPercent;
                                heightPercent = cornerDiameter;
                            }

                            Bitmap bitmapScale = Bitmap.createBitmap(widthPercent, heightPercent,
                                    Bitmap.Config.ARGB_8888);

                            Canvas canvasScaleBitmap = new Canvas(bitmapScale);

                            int cropWidth = 0;
                            int cropHeigth = 0;
                            if (resultBitmap.getWidth() > resultBitmap.getHeight()) {
                                cropWidth = (resultBitmap.getWidth() - resultBitmap.getHeight()) /
                                        2;
                                cropHeigth = 0;
                            } else if (resultBitmap.getWidth() < resultBitmap.getHeight()) {
                                cropHeigth = (resultBitmap.getHeight() - resultBitmap.getWidth()) /
                                        2;
                                cropWidth = 0;
                            }

                            // The source rect starts at the crop offset but runs to the full width
                            // and height, so only the left or top strip is dropped before
                            // stretching into widthPercent x heightPercent.
                            canvasScaleBitmap.drawBitmap(resultBitmap, new Rect(cropWidth,
                                    cropHeigth, resultBitmap.getWidth(), resultBitmap.getHeight()),
                                    new Rect(0, 0, widthPercent, heightPercent),
                                    new Paint(Paint.ANTI_ALIAS_FLAG));

                            final BitmapShader shader;
                            // CLAMP repeats the edge pixels beyond bitmapScale. The shader is
                            // anchored at the origin, so the circle samples the top-left 2*radius
                            // square of bitmapScale.
                            shader = new BitmapShader(bitmapScale, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            paint.setShader(shader);
                            Bitmap bitmapRounded = Bitmap.createBitmap(radius * 2, radius * 2,
                                    Bitmap.Config.ARGB_8888);
                            Canvas cc = new Canvas(bitmapRounded);
                            // The circle of radius iSize fills the 2*iSize ARGB_8888 square. The
                            // corners stay transparent, which is why this branch writes PNG; PNG
                            // ignores the quality argument.
                            cc.drawCircle(radius, radius, radius, paint);

                            Load.writeBitmap(bitmapRounded, Bitmap.CompressFormat.PNG, 80, bitmapFile.getAbsolutePath());
                        }

                        // Re-reads the file just written, so the in-memory drawable matches what
                        // later binds load from disk.
                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(
                                Bitmap.createScaledBitmap(BitmapFactory.decodeFile(bitmapFile
                                        .getAbsolutePath()), iSize, iSize, false));
                        bitmapDrawable.setCallback(null);
                        bitmapDrawable.setGravity(Gravity.FILL);

                        addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowAlbum.get(
                                position).getName()
                                + "%20" + rowAlbum.get(position).getArtist()), bitmapDrawable);

                        try {
                            hUpdateAdapterAlbum.removeCallbacks(rUpdateAdapterAlbum);
                        } catch (Exception unused) {
                        }

                        hUpdateAdapterAlbum.postDelayed(rUpdateAdapterAlbum, 500);

                        // A GC is requested after the full-size source decode and both scaled
                        // copies.
                        Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::24");

                        Load.startGC();
                        return;
                    }
                    // No thumbnail file and no source path: the "null" sentinel tells getView to
                    // show the placeholder and stop starting threads for this row.
                    rowAlbum.get(position).setCacheSmall("null");
                } catch (Exception e) {
                } catch (OutOfMemoryError oom) {
                    // On OOM, the row is left unmarked, so the next bind without a cached bitmap
                    // tries again.
                    try {
                        Load.startGC();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Error ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the album list from the media database in the background and feeds it to the shared
     * static list in batches, showing a spinner until the first batch or the end.
     */
    private class asyncRowAlbum extends AsyncTask<Integer, Boolean, String> {

        // Filled on the worker thread and emptied on the UI thread, so each call is synchronized.
        final List<RowAlbum> rowAlbumTen = Collections.synchronizedList(new ArrayList<RowAlbum>());
        final ArrayList<RowAlbum> rowAlbumAll = new ArrayList<RowAlbum>();
        ProgressBar barCircle;
        Context context;

        public asyncRowAlbum (Context c) {
            super();
            Load.setLog("PlayerDreams::OpenFldr","asyncRowAlbum");
            context = c;
        }

        @Override
        protected void onPreExecute() {
            // Stays true while the load runs and is set back to false only in onPostExecute.
            boolStopAsyncRowAlbum = true;
            try {
                if (rowAlbum != null && rowAlbum.size() > 0) {
                    // The shared list is emptied before reloading so old albums are not mixed with
                    // the new ones.
                    rowAlbum.clear();
                }

                if (OpenFolder.getInstance() != null) {
                    try {
                        // The spinner is a square one sixth of DISPLAY_MAIN_MAX, for example 1920
                        // gives 320.
                        int progressBarSize = (int) Load.DISPLAY_MAIN_MAX / 6;
                        //создаем лейаут для прогресс бара
                        barCircle = new ProgressBar(context);
                        RelativeLayout.LayoutParams barCircleParam = new RelativeLayout.LayoutParams(progressBarSize, progressBarSize);

                        barCircleParam.width = progressBarSize;
                        barCircleParam.height = progressBarSize;
                        barCircleParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        barCircle.setLayoutParams(barCircleParam);
                        //в конце концов увидим его посреди экрана

                        OpenFolder.getInstance().mainLayout.addView(barCircle);
                    } catch (Exception ex) {
                    }
                }
            }
            catch (Throwable ex) {
                ex.printStackTrace();
            }
            return;
        }

        protected String doInBackground(Integer ... widget) {

            try {
                // Names the worker thread so it can be told apart in thread dumps.
                Thread.currentThread().setName("asyncRowAlbum");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            DBMediaFiles dbFilesHelper = null;
            SQLiteDatabase ldb = null;
            Cursor cursor = null;

            try {
                try {
                    dbFilesHelper = new DBMediaFiles(context);
                    ldb = dbFilesHelper.getReadableDatabase();
                    String select = getSelectForSongFilter(context);
                    // The artist filter is joined to the song filter with AND, and single quotes
                    // are doubled so a name like O'Neil stays one SQL string literal.
                    if (Load.FOLDER_FILTER_ALBUM_ARTIST.length() > 0) {
                        if (select.length() > 0) {
                            select += " AND ";
                        }
                        select += "artist='" + Load.FOLDER_FILTER_ALBUM_ARTIST.replace("'", "''") + "'";
                    }


                    String fields[] = new String[]{"album", "artist", "path"};
                    ArrayList<String[]> albumTmp = new ArrayList<String[]>();
                    ArrayList<String> pathTmp = new ArrayList<String>();

                    // Distinct rows of album, artist and path, sorted by artist then album, so
                    // each path normally arrives once before the loop below deduplicates it again
                    // without regard to case.
                    cursor = ldb.query(true, "mediafiles", fields, select, null, null, null, "artist,album", null);

                    if (cursor != null && cursor.getCount() > 0) {
                        boolean boolQuery = false;
                        File fileAsync = null;
                        while (cursor.moveToNext()) {
                            try {
                                // Rows whose album is empty or only spaces are left out of the
                                // album list.
                                if (cursor.getString(cursor.getColumnIndex("album")).replace(" ", "").length() > 0) {
                                    if (isMusic(cursor.getString(cursor.getColumnIndex("path")))) {
                                        // Paths already seen are skipped, compared ignoring case,
                                        // so one file is never counted twice for its album.
                                        if (pathTmp.size() > 0) {
                                            boolQuery = true;
                                            for (int i = 0; i < pathTmp.size(); i++) {
                                                try {
                                                    if (pathTmp.get(i).equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("path")))) {
                                                        boolQuery = false;
                                                        break;
                                                    }
                                                } catch (Throwable t) {
                                                }
                                            }
                                        } else {
                                            boolQuery = true;
                                        }

                                        if (boolQuery) {
                                            //к нему заталкиваем значения текущего трека
                                            pathTmp.add(cursor.getString(cursor.getColumnIndex("path")));
                                            //после чего начинаем в цикле сверять нет ли такой позиции во во внутреннем хранилище
                                            boolQuery = true;
                                            if (albumTmp.size() > 0) {
                                                for (int i = 0; i < albumTmp.size(); i++) {
                                                    try {
                                                        // Albums are keyed on album plus artist, both
                                                        // compared ignoring case, so the same album title
                                                        // under two artists stays as two rows.
                                                        if (albumTmp.get(i)[1].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("album")))) {
                                                            if (albumTmp.get(i)[2].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("artist")))) {
                                                                try {
                                                                    fileAsync = new File(cursor.getString(cursor.getColumnIndex("path")));
                                                                } catch (Exception ex) {
                                                                }
                                                                // A track raises the count only if its file is still
                                                                // on disk; an entry's slots are count as text, album
                                                                // name and artist.
                                                                if (fileAsync != null && fileAsync.exists()) {
                                                                    boolQuery = false;
                                                                    // The count is kept as a string, so it is parsed,
                                                                    // incremented and stored back, for example "4"
                                                                    // becomes "5".
                                                                    albumTmp.get(i)[0] = String.valueOf((Integer.valueOf(albumTmp.get(i)[0]) + 1));
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                //если внутреннее хранилище пусто, то выполняем запрос
                                                boolQuery = true;
                                            }
                                            //если вся проверка прошла и мы точно убедились что такого трэка еще нет в коллекции, то продолжаем
                                            if (boolQuery) {
                                                try {
                                                    fileAsync = new File(cursor.getString(cursor.getColumnIndex("path")));
                                                } catch (Exception ex) {
                                                }
                                                if (fileAsync != null && fileAsync.exists()) {
                                                    String[] str = new String[3];
                                                    str[0] = "1";
                                                    str[1] = cursor.getString(cursor.getColumnIndex("album"));
                                                    str[2] = cursor.getString(cursor.getColumnIndex("artist"));
                                                    albumTmp.add(str);
                                                }
                                            }
                                        }
                                        // Cleared after every music row so a File from an earlier
                                        // row cannot pass the exists check when building the next
                                        // one throws.
                                        fileAsync = null;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }

                    String strPath = "";

                    if (albumTmp.size() > 0) {
                        for (int i = 0; i < albumTmp.size(); i++) {
                            try {
                                RowAlbum rowTmp = new RowAlbum(Integer.valueOf(albumTmp.get(i)[0]), albumTmp.get(i)[1], albumTmp.get(i)[2], false);

                                // With images turned off, every row gets an empty cache path
                                // instead of a file lookup.
                                if (Load.prefGlobalShowImage == false) {
                                    rowTmp.setCache("");
                                }
                                else {
                                    //получаем по пути ссылки на изображения
                                    File fileAsync;
                                    if (rowTmp.getName() != null && rowTmp.getName().length() > 0) {
                                        // The cover cache key is album, then "%20", then artist,
                                        // for example album "Blue" by "Moon" gives "Blue%20Moon".
                                        strPath = rowTmp.getName();
                                        if (rowTmp.getArtist() != null) {
                                            strPath += "%20" + rowTmp.getArtist() ;
                                        }
                                        fileAsync = new File(Load.getCacheForAbsolutePuth(strPath));
                                    } else {
                                        fileAsync = null;
                                    }
                                    if (fileAsync != null && fileAsync.exists()) {
                                        rowTmp.setCache(fileAsync.getAbsolutePath());
                                    }
                                }

                                // Each row goes to both lists: the batch buffer is emptied by the
                                // UI, while the full list keeps every row.
                                rowAlbumTen.add(rowTmp);
                                rowAlbumAll.add(rowTmp);

                                // Rows are handed to the UI in batches; once more than 30 are
                                // buffered, each further row asks the UI thread to drain the
                                // buffer.
                                if (rowAlbumTen.size() > 30) {
                                    publishProgress(false);
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }
                }
                catch (Exception ex) {
                }
                // Cursor, database and helper are closed in that order, and this runs even when
                // the query step failed, because that failure is caught above.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ee) {
                    }
                }
                if (ldb != null) {
                    try {
                        ldb.close();
                    } catch (Exception ee) {
                    }
                }
                if (dbFilesHelper != null) {
                    try {
                        dbFilesHelper.close();
                    } catch (Exception ee) {
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... newArr) {
            try {
                if (rowAlbum == null) {
                    rowAlbum = new ArrayList<RowAlbum>();
                }

                if (rowAlbumTen != null && rowAlbumTen.size() > 0) {
                    if (rowAlbumTen != null && rowAlbumTen.size() > 0) {
                        while (rowAlbumTen.size() > 0) {
                            try {
                                // Rows are taken from the head of the buffer, so the shared list
                                // keeps the order in which the albums were built.
                                rowAlbum.add(rowAlbumTen.get(0));
                                rowAlbumTen.remove(0);
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                                break;
                            }
                        }
                        notifyadapterAlbomPost(-1);
                    }
                }

                // The first batch that reaches the UI also removes the spinner.
                if (barCircle != null) {
                    if (OpenFolder.getInstance() != null) {
                        OpenFolder.getInstance().mainLayout.removeView(barCircle);
                    }
                }
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPostExecute(String bitmap) {
            try {
                if (rowAlbum == null) {
                    rowAlbum = new ArrayList<RowAlbum>();
                }

                // Rows left in the buffer, at most one batch, are flushed here when the load ends.
                if (rowAlbumTen != null && rowAlbumTen.size() > 0) {
                    if (rowAlbum != null) {
                        if (rowAlbumTen != null && rowAlbumTen.size() > 0) {
                            while (rowAlbumTen.size() > 0) {
                                try {
                                    rowAlbum.add(rowAlbumTen.get(0));

                                    rowAlbumTen.remove(0);
                                } catch (Exception ex) {
                                }
                            }
                            notifyadapterAlbomPost(-1);
                        }
                    }
                }

                // Runs after the last flush so the count covers every loaded album.
                setAlbumCount();

                if (barCircle != null) {
                    if (OpenFolder.getInstance() != null) {
                        OpenFolder.getInstance().mainLayout.removeView(barCircle);
                    }
                }

                boolStopAsyncRowAlbum = false;
                if (Load.prefGlobalShowImage) {
                    if (Load.prefImageLoadOfNet & Load.prefUseNet) {
                        if (Load.prefUseNetOnliWiFi) {
                            if (Load.isConnectedWiFi(context) == false) {
                            }
                        }
                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }

            Load.setLogGGC("PlayerDreams::OpenFldr","startGC::OpenFolder::22");
            Load.startGC();
        }
    }
  
  
  // меню изображения исполнителя
  public class DialogArtist extends Dialog
  {
	private boolean isFinish = false;
		         
	private int position;
	Context context;
	         
	private LinearLayout layoutMain;
	private LinearLayout layout0;
	private ScrollView scroll;
		      	   
	public DialogArtist(Context context, int position) 
	{
	  super(context);
	  Load.setLog("PlayerDreams::OpenFldr", "DialogArtist");
	  this.context = context;
	  this.position = position;
			              
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  requestWindowFeature(11);	 
	  // если нужно, то делаем полноэкранный
	  if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefFullScreen", false))
	  { getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); }
	  getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
			              
	  setLayoutMain();
			              
	  // isFinish is set by setDate when the row has no cached image. In that case the dialog
	  // closes before it is ever shown, and the manual image picker opens instead.
	  if(isFinish == false) { setContentView(layout0); }
	  else
	  { 
	    // dismiss is posted to the handler rather than called directly, because the constructor is
	    // still running and the dialog has not been shown yet.
	    new Handler().post  
	    (
		   new Runnable()
		   { 
	         @Override 
             public void run()
             {
			   try 
			   { dismiss(); } 
		       catch (Throwable e) { e.printStackTrace(); } 
			 } 
		   }
	    );           
	  }
	}
         
	private void setLayoutMain() 
	{
	  Load.setLogAll("PlayerDreams::OpenFldr", "DialogArtist::setLayoutMain");
	  layout0 = new LinearLayout(context);
	  layout0.setId(getNextId());
	  layout0.setOrientation(LinearLayout.VERTICAL); 
	  layout0.setGravity(Gravity.TOP); 
	  
	  LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  // The dialog is 90% of the display width, e.g. 1080 - 1080/10 = 972 px. The same width is
	  // used for the inner layout and the scroll view.
	  lpMain.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
	  layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
	  layout0.setLayoutParams(lpMain);
	  //--------------------------------------------
	        	  
	  layoutMain = new LinearLayout(context);
	  layoutMain.setId(getNextId());
	  layoutMain.setOrientation(LinearLayout.VERTICAL); 
	  layoutMain.setGravity(Gravity.CENTER);
	  
	  LinearLayout.LayoutParams lpMain2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	  lpMain2.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
	  layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
	  layoutMain.setLayoutParams(lpMain2);
	  //--------------------------------------------
	        	  
	  scroll = new ScrollView(context);
	  scroll.setId(getNextId());
	  
	  LinearLayout.LayoutParams lpMain3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	  lpMain3.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10);
	  scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH/10));
	  scroll.setLayoutParams(lpMain3);
	  		  
	  scroll.addView(layoutMain);
	  setDate();
	    
	  if(isFinish == false) 
	  { 
	    if(scroll != null)
	    { layout0.addView(scroll); }
	  }
	}
         
	private void setDate()
	{ 
	  Load.setLogAll("PlayerDreams::OpenFldr", "DialogArtist::setDate");
	  final TextView text1 = newItemMenu(context.getString(R.string.contextMenuImageLoadOne));
	  text1.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  // Each action runs before dismiss. A Throwable from either is only printed, so a failed
		  // action leaves the dialog open.
		  try 
		  { 
		    actionFindImageLoadOne();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  final TextView text2 = newItemMenu(context.getString(R.string.contextMenuImageLoadEmpty));
	  text2.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  try 
		  { 
		    actionFindImageLoadEmpty();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  final TextView text3 = newItemMenu(context.getString(R.string.contextMenuImageLoadAll));
	  text3.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  try 
		  { 
		    actionFindImageLoadAll();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  final TextView text4 = newItemMenu(context.getString(R.string.contextMenuImageLoadDelete));
	  text4.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  try 
		  { 
		    deleteItem();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  final TextView text5 = newItemMenu(context.getString(R.string.dialogManualSelectImageTitle));
	  text5.setOnClickListener(new View.OnClickListener() 
	  {
        @Override
        public void onClick(View v) 
        {
		  try 
		  { 
		    manualSelect();
   		    dismiss(); 
		  }
		  catch (Throwable e) { e.printStackTrace(); } 
		}
	  });
	  //------------------------------
	  layoutMain.addView(text5);
	  //------------------------------
	  if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size() 
	     && rowArtist.get(position).getCache() != null && rowArtist.get(position).getCache().length() > 0
	     && !rowArtist.get(position).getCache().equalsIgnoreCase("null"))
	  {
	    // Delete is offered when the large or the small cache path is non-empty and is not the
	    // text "null".
	    layoutMain.addView(newSeparator());
	    layoutMain.addView(text4);
	  } 
	  else if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size() 
	  	&& rowArtist.get(position).getCacheSmall() != null && rowArtist.get(position).getCacheSmall().length() > 0
	  	&& !rowArtist.get(position).getCacheSmall().equalsIgnoreCase("null"))
	  {
	    layoutMain.addView(newSeparator());
	    layoutMain.addView(text4);
	  }    
	  else 
	  { 
        // With no image to delete, the menu is skipped. The picker opens at once and the
        // constructor is told to close the dialog.
        manualSelect();
        isFinish = true;
        dismiss(); 
	  }
	}
	
	private TextView newItemMenu(String title)
	{
	  Load.setLogAll("PlayerDreams::OpenFldr", "DialogArtist::newItemMenu");
	  final TextView mText = new TextView(context);
	  mText.setText(title); 
	  mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX); 
	  mText.setTextColor(Color.BLACK);
	  mText.setGravity(Gravity.CENTER);
	    
	  final LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
	  // Vertical margins are half the standard text size, above and below each item.
	  paramsText.setMargins(0, Load.TEXT_STANDART_PX/2, 0, Load.TEXT_STANDART_PX/2);
	  mText.setLayoutParams(paramsText);
	  return mText;
	}
	
	private LinearLayout newSeparator() 
	{
	  Load.setLogAll("PlayerDreams::OpenFldr", "DialogArtist::newSeparator");
	  final LinearLayout mLine = new LinearLayout(context);
	  mLine.setBackgroundResource(R.drawable.border_for_spector);
         
	  // The separator is a 3 px line across the full width.
	  LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
	  paramsLine.height = 3;
	  mLine.setLayoutParams(paramsLine);
	  return mLine;
	}

	private void deleteItem()
    {
	  Load.setLog("PlayerDreams::OpenFldr", "deleteItem");
      // от нуля 
      if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size() 
	     && rowArtist.get(position).getCache() != null && rowArtist.get(position).getCache().length() > 0)
	  {
	    // All deletes need write access to the SD card. Otherwise the row is left unchanged.
	    if(Load.getWriteSDCard() == true)
		{
		  //----------------------------------------
          File f = new File(rowArtist.get(position).getCache());
          if(f.exists()) { f.delete(); }
                
          if (f.getName().startsWith("circle_"))
		  { 
		    // Drops the 7-character "circle_" prefix to reach the source image next to the rounded
		    // copy, e.g. "circle_a.jpg" becomes "a.jpg".
		    File f2 = new File(f.getParentFile(), f.getName().substring(7, f.getName().length()));
		    if (f2.exists()) { f2.delete(); }
		  }
                    
          // When the small path equals the large one, the file is already gone, so only a distinct
          // small image is deleted here.
          if(rowArtist.get(position).getCacheSmall() != null && !rowArtist.get(position).getCache().equals(rowArtist.get(position).getCacheSmall()))
		  {
            File ff = new File(rowArtist.get(position).getCacheSmall());
            if(ff.exists()) { ff.delete(); }

            if (ff.getName().startsWith("circle_"))
            { 
              File ff2 = new File(ff.getParentFile(), ff.getName().substring(7, ff.getName().length()));
              if (ff2.exists()) { ff2.delete(); }
            }
		  }
          //----------------------------------------
          File f3 = new File(Load.getCacheForAbsolutePuth(rowArtist.get(position).getName()));
          if(f3.exists()) { f3.delete(); }
                
          File f4 = new File(Load.getCacheSmallForAbsolutePuth(rowArtist.get(position).getName()));
          if(f4.exists()) { f4.delete(); }
		  //----------------------------------------
		  if(getInstance()!=null)
		  {
			if(rowArtist.get(position).getCache().length() > 0)
			{ getInstance().removeBitmapFromMemCache(rowArtist.get(position).getCache()); }
                
            if(rowArtist.get(position).getCacheSmall() != null && rowArtist.get(position).getCacheSmall().length() > 0)
            { getInstance().removeBitmapFromMemCache(rowArtist.get(position).getCacheSmall()); }
                
            if(rowArtist.get(position).getName().length() > 0)
            { getInstance().removeBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(position).getName())); }
		  }
		  //----------------------------------------
          rowArtist.get(position).setCache("");
          rowArtist.get(position).setCacheSmall("");
                
          // Both lists are refreshed so rows stop showing the removed image.
          if(getInstance()!=null && getInstance().adapterArtist!=null)
          { getInstance().adapterArtist.notifyDataSetChanged(); }
                
          if(getInstance()!=null && getInstance().adapterArtistList!=null)
          { getInstance().adapterArtistList.notifyDataSetChanged(); }
		  //----------------------------------------
		} 
	  } 
	} 
	        
	public void actionFindImageLoadOne()
    {
	  Load.setLog("PlayerDreams::OpenFldr", "actionFindImageLoadOne");
      // от нуля 
      if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size())
	  {
		if(Load.getWriteSDCard() == true)
		{
          AsyncTaskImageLoadArtist.AsyncTaskImageLoadForArtistOne taskLoad = new AsyncTaskImageLoadArtist.AsyncTaskImageLoadForArtistOne(context, rowArtist.get(position).getName(), position);
	      // The thread pool lets this load run in parallel with other AsyncTasks instead of
	      // queuing behind them.
	      taskLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0}); 
		}
	  }
	}
	        
	public void actionFindImageLoadEmpty()
	{
	  Load.setLog("PlayerDreams::OpenFldr", "actionFindImageLoadEmpty");
      // от нуля 
      if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size())
	  {
		if(Load.getWriteSDCard() == true)
		{
          // This task gets no row or position. The position check above only guards entry.
          AsyncTaskImageLoadArtist.AsyncTaskImageLoadForEmptyTurn taskLoad = new AsyncTaskImageLoadArtist.AsyncTaskImageLoadForEmptyTurn(context);
	      taskLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0}); 
		}
	  }
	}
	        
	public void actionFindImageLoadAll()
	{
	  Load.setLog("PlayerDreams::OpenFldr", "actionFindImageLoadAll");
      // от нуля 
      if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size())
	  {
		if(Load.getWriteSDCard() == true)
		{
	      AsyncTaskImageLoadArtist.AsyncTaskImageLoadForAllTurn taskLoad = new AsyncTaskImageLoadArtist.AsyncTaskImageLoadForAllTurn(context);
	      taskLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0}); 	
		}
	  }
	}
	        
	private void manualSelect()
	{            
      Load.setLog("PlayerDreams::OpenFldr", "manualSelect");
      try
	  {
		if(rowArtist != null && rowArtist.size() > 0 && position < rowArtist.size())
		{
		  // удаляем данные
	      String strArtist = (rowArtist.get(position).getName() != null ? rowArtist.get(position).getName() : "");
          // Cache paths are cleared before the picker starts, so the row shows no image until a
          // new one is chosen.
          rowArtist.get(position).setCache("");
      	  rowArtist.get(position).setCacheSmall("");
          //------------------------------
          Intent intent = new Intent(context, ImageManualLoad.class);
          //------------------------------
          intent.putExtra("INTENT_TYPE", "1"); 
          //------------------------------
          intent.putExtra("INTENT_POSITION", String.valueOf(position)); 
          //------------------------------
          intent.putExtra("INTENT_ARTIST", strArtist); 
          //------------------------------
          intent.putExtra("INTENT_ALBUM", ""); 
          //------------------------------
          context.startActivity(intent);
		}
      } 
      catch (Exception e) { }
      catch (VerifyError e) { } 
	}          
	        
  }

    public class AdapterForArtist extends BaseAdapter {
        private Context context;
        private ArrayList<RowArtist> tmpRow;
        private int iSize = 0;
        private int iSize10 = 0;
        private int scrollState = 0;

        public AdapterForArtist(Context para_context, ArrayList<RowArtist> para_tmpRow, int para_iSize) {
            Load.setLog("PlayerDreams::OpenFldr","AdapterForArtist");
            context = para_context;
            tmpRow = para_tmpRow;
            iSize = para_iSize;
            // Padding step of at least 1 px: iSize 300 gives 2, iSize 100 gives 1.
            iSize10 = iSize/150;
            if(iSize10 < 1) iSize10 = 1;

            Load.setImageNoAlbum(context, false);

            try{
                if(Load.prefThemeColorButton != 0){
                    ImageView imgColor = new ImageView(context);
                    // When a theme button colour is set, setColorButton is run once on both check
                    // drawables. The ImageView is never attached to any layout.
                    Load.setColorButton(context,R.drawable.check_off); imgColor.setImageDrawable( context.getResources().getDrawable(R.drawable.check_off) );
                    Load.setColorButton(context,R.drawable.check_on); imgColor.setImageDrawable( context.getResources().getDrawable(R.drawable.check_on) );
                }
            }catch(Throwable t){ t.printStackTrace();  }

            try{
                // On first construction the handler is null. The resulting exception is swallowed,
                // and only an older pending refresh is cancelled.
                try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);}catch(Exception e){}
                hUpdateAdapterArtist = null;
                rUpdateAdapterArtist = null;
                hUpdateAdapterArtist = new Handler();
                rUpdateAdapterArtist = new Runnable() {
                    public void run() {
                        // The runnable removes its own pending copies before refreshing the
                        // adapter.
                        try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);} catch(Exception e){}
                        try{
                            if(adapterArtist != null){
                                adapterArtist.notifyDataSetChanged();
                            }
                        }catch(Exception e){}
                    }};
            }catch(Throwable t){ t.printStackTrace();  }
        }
        public void setScrollState(int istate){ scrollState = istate; }
        public int getCount() {
            // A null list counts as empty.
            try{return tmpRow.size();}catch(Exception e){return 0;}
        }
        public Object getItem(int position) {
            // Throws for a null list or a position out of range, unlike getCount.
            return tmpRow.get(position);
        }
        Handler hUpdateAdapterArtist;
        Runnable rUpdateAdapterArtist;

		class ViewHolder {
			ImageView img;
			LinearLayout layoutBottom;
			LinearLayout layoutText;
			LinearLayout layoutCheck;
			TextView txtName;
			ImageView imgChecked;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Runs on a background thread for one row. It finds or builds the thumbnail file, puts a
		 * drawable in the memory cache and schedules an adapter refresh. Every exception and error
		 * is caught here.
		 */
		private void setImageRowArtistThreadJob(final int position) {
			Load.setLog("PlayerDreams::OpenFldr",
					"setImageRowArtist");
			File fCache = null;
			int iScale = 1;
			try {

				try {

					if (rowArtist.get(position).getCache() != null
							&& rowArtist.get(position).getCache().length() > 0) {
						fCache = new File(rowArtist.get(position).getCache());
						// A zero-length cache file is treated as absent and deleted, so an empty
						// result from an earlier write gets rebuilt.
						if (fCache.exists() && fCache.length() == 0) {
							fCache.delete();
						}
					}

					if (fCache == null || !fCache.exists())
						fCache = new File(Load.getCacheSmallForAbsolutePuth(
								rowArtist.get(position).getName()));

					if (fCache != null && fCache.exists()
							&& fCache.length() == 0) {
						fCache.delete();
					}

					if (fCache != null && fCache.exists()) {
						// Record the square file before switching to the circle name. If the
						// circle file is still missing, the else branch decodes this recorded path
						// and writes the round version to fCache.
						rowArtist.get(position).setCache(
								fCache.getAbsolutePath());
						rowArtist.get(position).setCacheSmall(
								fCache.getAbsolutePath());
					}

					// The round version is kept beside the square one with a "circle_" prefix. The
					// startsWith test stops a second prefix from being added.
					if (Load.prefCoverCircle && fCache != null
							&& fCache.exists()
							&& !fCache.getName().startsWith("circle_")) {
						fCache = new File(fCache.getParent(), "circle_"
								+ fCache.getName());

						if (fCache.exists() && fCache.length() == 0) {
							fCache.delete();
						}
					}

					if (fCache != null && fCache.exists()) {

						rowArtist.get(position).setCache(
								fCache.getAbsolutePath());
						rowArtist.get(position).setCacheSmall(
								fCache.getAbsolutePath());

						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inJustDecodeBounds = true;
						Load.decodeFile(fCache.getAbsolutePath(), o);

						iScale = 1;
						// Halve the decode until both sides fit the display. A 2000x1500 image on
						// a 720-wide display gives iScale 4 (2000, 1000, then 500). The single "|"
						// still evaluates both tests.
						while ((o.outWidth / iScale > Load.DISPLAY_MAIN_WIDTH)
								| (o.outHeight / iScale > Load.DISPLAY_MAIN_HEIGHT)) {
							iScale *= 2;
						}

						o.inJustDecodeBounds = false;
						o.inSampleSize = iScale;
						o.inPurgeable = true;

						// Scaled to an exact iSize square without filtering. The drawable is not
						// tied to a view, hence the null callback below.
						final BitmapDrawable bitmapDrawable = new BitmapDrawable(
								Bitmap.createScaledBitmap(BitmapFactory
										.decodeFile(fCache.getAbsolutePath(),
												o), iSize, iSize, false));

						bitmapDrawable.setCallback(null);
						bitmapDrawable.setGravity(Gravity.FILL);

						// The memory cache key is always the small-cache path built from the name,
						// whether the file decoded was square or round. getView looks up that same
						// key.
						addBitmapToMemoryCache(Load
								.getCacheSmallForAbsolutePuth(rowArtist.get(
										position).getName()), bitmapDrawable);

						try {
							// Drop any pending refresh before posting a new one, so several
							// finished jobs cause only one notifyDataSetChanged.
							hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);
						} catch (Exception e) {
						}
						hUpdateAdapterArtist
								.postDelayed(rUpdateAdapterArtist, 500);

					} else if (rowArtist.get(position).getCache().length() > 0) {

						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inJustDecodeBounds = true;
						Load.decodeFile(rowArtist.get(position).getCache(), o);

						iScale = 1;
						while ((o.outWidth / iScale > Load.DISPLAY_MAIN_WIDTH)
								| (o.outHeight / iScale > Load.DISPLAY_MAIN_HEIGHT)) {
							iScale *= 2;
						}

						int iNewWidth = o.outWidth;
						int iNewHeight = o.outHeight;

						if (iNewWidth > iSize) {
							// Scale the height by the width ratio in hundredths so the shorter
							// side ends up at least iSize. With iSize 200 and an 800x600 source:
							// ratio 80000/200 = 400, height 60000/400 = 150, width 200; then at
							// the "< iSize" step below, ratio 15000/200 = 75 gives 266x200.
							iNewHeight = (iNewHeight * 100)
									/ ((iNewWidth * 100) / (iSize));
							iNewWidth = iSize;
						}

						if (iNewHeight > iSize) {
							iNewWidth = (iNewWidth * 100)
									/ ((iNewHeight * 100) / (iSize));
							iNewHeight = iSize;
						}

						// These two steps grow an image that came out smaller than iSize, so both
						// sides cover the iSize square before cropping.
						if (iNewWidth < iSize) {
							iNewHeight = (iNewHeight * 100)
									/ ((iNewWidth * 100) / (iSize));
							iNewWidth = iSize;
						}

						if (iNewHeight < iSize) {
							iNewWidth = (iNewWidth * 100)
									/ ((iNewHeight * 100) / (iSize));
							iNewHeight = iSize;
						}

						int xCrop = 0;
						int yCrop = 0;
						int widthCrop = iNewWidth;
						int heightCrop = iNewHeight;

						if (iNewWidth > iSize) {

							// Centre the crop on the longer side. For 266x200 with iSize 200,
							// xCrop = 33 and widthCrop = 200, so the crop is exactly iSize square.
							xCrop = (iNewWidth - iSize) / 2;

							if (xCrop + iSize > iNewWidth)
								xCrop = iNewWidth - iSize;

							if (xCrop < 0) {
								xCrop = 0;
								widthCrop = iNewWidth;
							} else
								widthCrop = iSize;

						}

						if (iNewHeight > iSize) {

							yCrop = (iNewHeight - iSize) / 2;

							if (yCrop + iSize > iNewHeight)
								yCrop = iNewHeight - iSize;

							if (yCrop < 0) {
								yCrop = 0;
								heightCrop = iNewHeight;
							} else {
								heightCrop = iSize;
							}

						}

						o.inJustDecodeBounds = false;
						o.inSampleSize = iScale;
						o.inPurgeable = true;

						if (!Load.prefCoverCircle)
							Load.writeBitmap(Bitmap
									.createBitmap(
											Bitmap
													.createScaledBitmap(
															BitmapFactory
																	.decodeFile(
																			rowArtist
																					.get(
																							position)
																					.getCache(),
																			o),
															iNewWidth,
															iNewHeight, true),
											xCrop, yCrop, widthCrop,
											heightCrop),
									Bitmap.CompressFormat.JPEG, 80, fCache.getAbsolutePath());
						else {
							Bitmap bitmap = Bitmap.createBitmap(Bitmap
									.createScaledBitmap(BitmapFactory
											.decodeFile(rowArtist.get(position)
													.getCache(), o),
											iNewWidth, iNewHeight, true), xCrop,
									yCrop, widthCrop, heightCrop);
							int targetWidth = iSize;

							Bitmap source = bitmap;

							final int sourceDiameter = targetWidth * 2;
							Paint paintCopy = new Paint(Paint.ANTI_ALIAS_FLAG);

							// scale so that the shorter side covers the circle diameter
							int sizedHeight = source.getHeight() * sourceDiameter
									/ source.getWidth();
							int sizedWidth;
							// A wide source gives a height below the diameter, so the width is
							// grown instead and the height is pinned to the diameter. Either way
							// both sides cover the circle.
							if (sizedHeight < sourceDiameter) {
								sizedWidth = sourceDiameter * sourceDiameter
										/ sizedHeight;
								sizedHeight = sourceDiameter;
							} else {
								sizedWidth = sourceDiameter;
							}

							Bitmap sized = Bitmap.createBitmap(sizedWidth,
									sizedHeight, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(sized);
							int left = 0, top = 0;
							// Skip half the surplus on the longer side. rectSrc still runs to the
							// far edge, so only the leading margin is dropped.
							if (source.getWidth() > source.getHeight()) {
								left = (source.getWidth() - source
										.getHeight()) / 2;
							} else if (source.getWidth() < source
									.getHeight()) {
								top = (source.getHeight() - source
										.getWidth()) / 2;
							}
							Rect rectSrc = new Rect(left, top, source
									.getWidth(), source.getHeight());
							Rect rectDst = new Rect(0, 0, sizedWidth,
									sizedHeight);
							final Paint paint = new Paint(
									Paint.ANTI_ALIAS_FLAG);
							canvas.drawBitmap(source, rectSrc, rectDst,
									paint);

							paintCopy.setShader(new BitmapShader(sized,
									Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

							// ARGB_8888 keeps the area outside the circle transparent. The PNG
							// below stores that transparency, and PNG ignores the quality value
							// 80.
							Bitmap output = Bitmap.createBitmap(sourceDiameter,
									sourceDiameter, Bitmap.Config.ARGB_8888);
							Canvas canvasOutput = new Canvas(output);
							canvasOutput.drawCircle(sourceDiameter / 2,
									sourceDiameter / 2, sourceDiameter / 2,
									paintCopy);
							Load.writeBitmap(output, Bitmap.CompressFormat.PNG, 80, fCache.getAbsolutePath());
						}

						final BitmapDrawable bitmapDrawable = new BitmapDrawable(
								Bitmap.createScaledBitmap(BitmapFactory
										.decodeFile(fCache.getAbsolutePath()),
										iSize, iSize, false));

						bitmapDrawable.setCallback(null);
						bitmapDrawable.setGravity(Gravity.FILL);

						addBitmapToMemoryCache(Load
								.getCacheSmallForAbsolutePuth(rowArtist.get(
										position).getName()), bitmapDrawable);

						try {
							hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);
						} catch (Exception e) {
						}
						// A random delay of up to 1.5 s spreads the refreshes from jobs that write
						// new files.
						hUpdateAdapterArtist.postDelayed(rUpdateAdapterArtist,
								new Random().nextInt(1500));

						Load
								.setLogGGC("PlayerDreams::OpenFldr",
										"startGC::OpenFolder::21");
						Load.startGC();

					} else {
						// The string "null" marks a row with no image. getView checks for it so it
						// shows the placeholder and does not start another job.
						rowArtist.get(position).setCacheSmall("null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Load.toatsOutOfMemory(context);
					Load.startGC();
				}
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public View getView(final int position, View loConvertView,
				ViewGroup parent) {
			
			Load.setLogAll("PlayerDreams::OpenFldr",
					"AdapterForArtist::getView");
			try {
				RelativeLayout loView;
				if (loConvertView != null) {
					loView = (RelativeLayout) loConvertView;
					// Recycled rows keep their child views in the holder. They are detached here,
					// and from their parents below, before being added again, since a view cannot
					// have two parents.
					loView.removeAllViews();
				} else {
					loView = new RelativeLayout(context);
					loConvertView = loView;

					loConvertView.setMinimumWidth(iSize);
					loConvertView.setTag(new ViewHolder());
				}

				final AdapterForArtist.ViewHolder holder = (AdapterForArtist.ViewHolder) loConvertView
						.getTag();

				if (holder.img == null) {
					holder.img = new ImageView(context);
					holder.img.setId(getNextId());

					RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(
							iSize, iSize);
					// -1 is RelativeLayout.TRUE.
					rLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					rLayout.width = iSize;
					rLayout.height = iSize;
					holder.img.setLayoutParams(rLayout);
				}

				loView.addView(holder.img);

				if (!Load.prefGlobalShowImage) {
					if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
						holder.img
								.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
					} else {
						holder.img.setImageDrawable(getResources().getDrawable(
								R.drawable.null_1px));
					}

				} else {
					try {
						if (getBitmapFromMemCache(Load
								.getCacheSmallForAbsolutePuth(rowArtist.get(
										position).getName())) != null) {
							holder
									.img
									.setImageDrawable(getBitmapFromMemCache(Load
											.getCacheSmallForAbsolutePuth(rowArtist
													.get(position).getName())));
						} else if (scrollState != OnScrollListener.SCROLL_STATE_FLING) {

							try {

								if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
									holder
											.img
											.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
								} else {
									holder
											.img
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.null_1px));
								}

							} catch (Throwable e) {
								e.printStackTrace();
							}

							// This reads tmpRow while the job writes its marker into rowArtist.
							// The placeholder is kept only when both lists hold the same row
							// objects.
							if (tmpRow.get(position).getCacheSmall() != null
									&& tmpRow.get(position).getCacheSmall()
											.equals("null")) {
								if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
									holder
											.img
											.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
								} else {
									holder
											.img
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.null_1px));
								}
							} else {

								// The handler is created here, on the thread calling getView, so
								// the posted refresh runs there too.
								if (hUpdateAdapterArtist == null) {
									hUpdateAdapterArtist = new Handler();
									rUpdateAdapterArtist = new Runnable() {
										@Override
										public void run() {
											try {
												hUpdateAdapterArtist
														.removeCallbacks(rUpdateAdapterArtist);
											} catch (Exception e) {
											}
											try {
												if (adapterArtist != null) {
													adapterArtist
															.notifyDataSetChanged();
												}
											} catch (Exception e) {
											}
										}
									};
								}

								// Each call without a cached image starts a new thread. Nothing
								// here stops two threads for the same position.
								Thread th = new Thread() {

									@Override
									public void run() {
										try {
											android.os.Process
													.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
											setImageRowArtistThreadJob(position);
										} catch (Exception e) {
											e.printStackTrace();
										} catch (Error e) {
											e.printStackTrace();
										}
									}

								};
								th.start();
							}
						} else {
							if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
								holder
										.img
										.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
							} else {
								holder
										.img
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.null_1px));
							}
						}
					} catch (Exception e) {
						if (RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null) {
							holder
									.img
									.setImageDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum);
						} else {
							holder.img
									.setImageDrawable(getResources()
											.getDrawable(R.drawable.null_1px));
						}
					} catch (OutOfMemoryError e) {
						Load.toatsOutOfMemory(context);
						Load.startGC();
					}
				}

				if (holder.imgChecked == null) {
					holder.imgChecked = new ImageView(context);
					holder.imgChecked.setPadding(p_SCREEN_IMG_TYPE / 2,
							p_SCREEN_IMG_TYPE / 2, p_SCREEN_IMG_TYPE / 2,
							p_SCREEN_IMG_TYPE / 4);

					LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
							iSize / 4, iSize / 4);
					holder.imgChecked.setLayoutParams(rLayout);
				}

				if (tmpRow.get(position).getChecked()) {
					Load.setColorButton(context, R.drawable.check_on);
					holder.imgChecked.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.check_on));
				} else {
					Load.setColorButton(context, R.drawable.check_off);
					holder.imgChecked.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.check_off));
				}

				if (holder.layoutCheck == null) {
					holder.layoutCheck = new LinearLayout(context);
					holder.layoutCheck.setId(getNextId());

					LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rLayout.weight = 0;
					holder.layoutCheck.setLayoutParams(rLayout);
				}

				holder.layoutCheck.removeAllViews();
				holder.layoutCheck.addView(holder.imgChecked);
				holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							setCheckedArtist(position);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});

				if (holder.txtName == null) {
					holder.txtName = new TextView(context);
					holder.txtName.setId(getNextId());
					holder.txtName.setTextColor(Load.prefFontColor);
					holder.txtName.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
					holder.txtName.setLines(2);
					holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Load.TEXT_STANDART_DOWN_PX);
					holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

					final LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
							iSize - iSize / 3,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rLayout.setMargins(iSize10, iSize10, iSize10, iSize10);
					holder.txtName.setLayoutParams(rLayout);
				}
				holder.txtName.setText(tmpRow.get(position).getName() + " ("
						+ tmpRow.get(position).ID + ")");

				if (holder.layoutText == null) {
					holder.layoutText = new LinearLayout(context);
					holder.layoutText.setId(getNextId());
					holder.layoutText.setOrientation(LinearLayout.VERTICAL);
					holder.layoutText.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);

					final LinearLayout.LayoutParams rLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.layoutText.setLayoutParams(rLayout);

				}
				holder.layoutText.removeAllViews();
				holder.layoutText.addView(holder.txtName);

				if (holder.layoutBottom == null) {
					holder.layoutBottom = new LinearLayout(context);
					holder.layoutBottom.setId(getNextId());
					holder.layoutBottom.setGravity(Gravity.CENTER);
					if (Load.prefTheme == 0) {
						holder.layoutBottom.setBackgroundColor(Color
								.parseColor("#99333333"));
					} else {
						holder.layoutBottom.setBackgroundColor(Color
								.parseColor("#BBEEEEEE"));
					}

					final RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					rLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
					holder.layoutBottom.setLayoutParams(rLayout);
				}
				holder.layoutBottom.removeAllViews();
				holder.layoutBottom.addView(holder.layoutText);
				holder.layoutBottom.addView(holder.layoutCheck);
				// Added after the image, so the caption bar draws on top of it in the
				// RelativeLayout.
				loView.addView(holder.layoutBottom);

				return loView;

			} catch (Exception e) {
				// Any failure still returns a view, so the list never receives null.
				return new LinearLayout(context);
			} catch (Error e) {
				return new LinearLayout(context);
			}

		}
}

    public class AdapterForArtistList extends BaseAdapter {
        private Context context;
        private ArrayList<RowArtist> tmpRow;
        private int iSize = 0;
        private int iSize10 = 0;
        private int scrollState = 0;

        public AdapterForArtistList(Context para_context, ArrayList<RowArtist> para_tmpRow, int para_iSize) {
            Load.setLog("PlayerDreams::OpenFldr","AdapterForArtist");
            context = para_context;
            tmpRow = para_tmpRow;
            iSize = para_iSize;
            // Used as check-mark padding and text margin, for example 20 px for iSize 140. There
            // is no floor here, so iSize below 7 gives 0.
            iSize10 = iSize/7;
            try{
                if(Load.prefThemeColorButton != 0){
                    ImageView imgColor = new ImageView(context);
                    Load.setColorButton(context,R.drawable.check_off); imgColor.setImageDrawable( context.getResources().getDrawable(R.drawable.check_off) );
                    Load.setColorButton(context,R.drawable.check_on); imgColor.setImageDrawable( context.getResources().getDrawable(R.drawable.check_on) );
                }
            }catch(Throwable t){ t.printStackTrace();  }

            try{
                try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);}catch(Exception e){}
                hUpdateAdapterArtist = null;
                rUpdateAdapterArtist = null;
                hUpdateAdapterArtist = new Handler();
                rUpdateAdapterArtist = new Runnable() {
                    public void run() {
                        try{
                            if(adapterArtistList != null){
                                adapterArtistList.notifyDataSetChanged();
                            }
                        }catch(Exception e){}
                    }};
            }catch(Throwable t){ t.printStackTrace();  }
        }
        public void setScrollState(int istate){ scrollState = istate; }
        public View getView(final int position, View para_convertView, ViewGroup parent) {
            Load.setLogAll("PlayerDreams::OpenFldr","AdapterForArtist::getView");
            try {
                View v;
                RelativeLayout lLayout = null;
                ViewHolder holder = null;

                if(para_convertView != null){
                    v = para_convertView;
                    lLayout = (RelativeLayout) v;
                    // Recycled rows are cleared and their holder views re-added below. A view that
                    // still has a parent would make addView throw.
                    lLayout.removeAllViews();
                } else {
                    lLayout = new RelativeLayout(context);
                    lLayout.setMinimumWidth(iSize);

                    holder = new ViewHolder();
                    v = lLayout;
                    v.setTag(holder);
                }

                // A convertView passed in must carry a ViewHolder tag set by this adapter.
                // Otherwise holder is null and the row falls back to an empty LinearLayout.
                holder = (ViewHolder) v.getTag();

                if(holder.img == null){
                    holder.img = new ImageView(context);
                    // An id is needed because txtName is placed RIGHT_OF this view. Both img and
                    // layoutCheck must exist before txtName is first created.
                    holder.img.setId(OpenFolder.getNextId());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iSize, iSize);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.width = iSize; lp.height = iSize;
                    holder.img.setLayoutParams(lp);
                }
                lLayout.addView(holder.img);

                if( !Load.prefGlobalShowImage ){
                    if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                        holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                    }else{
                        holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                    }
                }else{
                    try{
                        // The memory-cache key is the small-cache path of the artist name, the
                        // same key used when the decoded drawable is stored.
                        if(getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(position).getName())) != null){
                            holder.img.setImageDrawable( getBitmapFromMemCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(position).getName())) );
                        }else if(scrollState == 2){
                            if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                                holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                            }else{
                                holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                            }
                        }else{
                            try{
                                if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                                    holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                                }else{
                                    holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                                }
                            }catch(Throwable t){ t.printStackTrace();  }

                            // "null" is the string marker set by setImageRowArtistThreadJob when
                            // the artist has no cache path. Such rows get the no-album image and
                            // no thread is started.
                            if(tmpRow.get(position).getCacheSmall() != null && tmpRow.get(position).getCacheSmall().equals("null")){
                                if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                                    holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                                }else{
                                    holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                                }
                            }else{
                                // The constructor already creates the handler. This covers the
                                // case where it was later set to null.
                                if(hUpdateAdapterArtist == null){
                                    hUpdateAdapterArtist = new Handler();
                                    rUpdateAdapterArtist = new Runnable() {
                                        public void run() {
                                            try{
                                                if(adapterArtistList != null){
                                                    adapterArtistList.notifyDataSetChanged();
                                                }
                                            }catch(Exception e){}
                                        }};
                                }
                                new Thread() {
                                    public void run() {
                                        try{
                                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                            // The image job indexes the static rowArtist, while
                                            // the name and checked state come from tmpRow. Both
                                            // lists must be in the same order for a position to
                                            // match.
                                            setImageRowArtistThreadJob(position);
                                        }catch(Exception e){e.printStackTrace();}catch(Error e){e.printStackTrace();}
                                    }
                                }.start();
                            }

                        }
                    }catch(Exception e){
                        if(RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum != null){
                            holder.img.setImageDrawable( RegisterProcedureNotAndroidLevel4.bitmapDrawableNoAlbum );
                        }else{
                            holder.img.setImageDrawable( getResources().getDrawable(R.drawable.null_1px) );
                        }
                    }catch(OutOfMemoryError E){Load.toatsOutOfMemory(context); Load.startGC();}
                }

                if(holder.imgChecked == null){
                    holder.imgChecked = new ImageView(context);
                    // The check mark sits inside an iSize square, inset by iSize10 on every side.
                    holder.imgChecked.setPadding(iSize10, iSize10, iSize10, iSize10);
                    LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(iSize, iSize);
                    holder.imgChecked.setLayoutParams(lpc);
                }
                if(tmpRow.get(position).getChecked()) {
                    Load.setColorButton(context,R.drawable.check_on); holder.imgChecked.setImageDrawable( context.getResources().getDrawable(R.drawable.check_on) );
                } else {
                    Load.setColorButton(context,R.drawable.check_off); holder.imgChecked.setImageDrawable( context.getResources().getDrawable(R.drawable.check_off) );
                }

                if(holder.layoutCheck == null){
                    holder.layoutCheck = new LinearLayout(context);
                    // txtName is placed LEFT_OF this id.
                    holder.layoutCheck.setId(OpenFolder.getNextId());
                    holder.layoutCheck.setGravity(Gravity.CENTER);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iSize, iSize);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.layoutCheck.setLayoutParams(lp);
                }
                // Same for the check mark, which is re-added to its container on every bind.
                holder.layoutCheck.removeAllViews();
                holder.layoutCheck.addView(holder.imgChecked);

                holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try{
                            setCheckedArtist(position);
                        }catch(Throwable t) { t.printStackTrace(); }
                    }
                });

                lLayout.addView(holder.layoutCheck);

                if(holder.txtName == null){
                    holder.txtName = new TextView(context);
                    holder.txtName.setTextColor(Load.prefFontColor);
                    holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    // The name always takes two lines, which keeps row heights equal.
                    holder.txtName.setLines(2);
                    holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
                    holder.txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.RIGHT_OF, holder.img.getId());
                    lp.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
                    lp.setMargins(iSize10, 0, 0, 0);
                    holder.txtName.setLayoutParams(lp);
                }
                // The row ID is shown after the name in parentheses.
                holder.txtName.setText(tmpRow.get(position).getName() + " (" + tmpRow.get(position).ID + ")");
                lLayout.addView(holder.txtName);

                return lLayout;
            }catch(Exception E){return new LinearLayout(context);
            }catch(Throwable t){return new LinearLayout(context);}
        }
        class ViewHolder {
            LinearLayout layoutCheck; ImageView imgChecked;
            ImageView img; TextView txtName;
        }
        public int getCount() {
            try{return tmpRow.size();}catch(Exception e){return 0;}
        }
        public Object getItem(int position) {
            return tmpRow.get(position);
        }
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is reordered.
            return position;
        }
        Handler hUpdateAdapterArtist;
        Runnable rUpdateAdapterArtist;
        private void setImageRowArtistThreadJob(int iPos){
            Load.setLog("PlayerDreams::OpenFldr","setImageRowArtist");

            try{
                File f = new File( Load.getCacheSmallForAbsolutePuth(rowArtist.get(iPos).getName()) );
                if(Load.prefCoverCircle){
                    // Round covers use a "circle_" file next to the square one, so a change of the
                    // pref does not reuse the other shape.
                    f = new File( f.getParent(), "circle_" + f.getName() );
                }
                // A cover already on disk is decoded directly, and both cache paths of the row are
                // pointed at it.
                if(f.exists()){
                    rowArtist.get(iPos).setCache( f.getAbsolutePath() );
                    rowArtist.get(iPos).setCacheSmall( f.getAbsolutePath() );

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    BitmapDrawable bd;
                    opts.inJustDecodeBounds = true;
                    Load.decodeFile( f.getAbsolutePath(), opts);
                    int iPow=1;
                    // Halve the decode while half of the sampled size still exceeds twice the row
                    // size on both sides. With iSize 100 and a 1600x1200 file, iPow goes 1, 2, 4
                    // and stops, because 1600/4/2 = 200 is no longer above 200. The 400x300 decode
                    // is then scaled to 100x100.
                    while( (opts.outWidth/iPow)/2 > iSize*2 && (opts.outHeight/iPow)/2 > iSize*2 ){ iPow = iPow * 2;}
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = iPow;
                    opts.inPurgeable = true;
                    // The sampled decode is scaled to exactly iSize x iSize without filtering.
                    bd = new BitmapDrawable(Bitmap.createScaledBitmap(
                            BitmapFactory.decodeFile( f.getAbsolutePath(), opts)
                            , iSize, iSize, false));
                    bd.setCallback(null);
                    bd.setGravity(Gravity.FILL | Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(iPos).getName()), bd);
                    // Drop any pending refresh before posting a new one. Background jobs that
                    // finish within 500 ms of each other then produce a single
                    // notifyDataSetChanged. The Handler was created on the thread that built the
                    // adapter, so the runnable runs there, not on this worker thread.
                    try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);}catch(Exception e){}
                    hUpdateAdapterArtist.postDelayed( rUpdateAdapterArtist, 500);
                }else{
                    // A null getCache() throws here and is swallowed by the outer catch, leaving
                    // the row without a cached image.
                    if(rowArtist.get(iPos).getCache().length() > 0){
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        BitmapDrawable bd;
                        opts.inJustDecodeBounds = true;
                        Load.decodeFile( rowArtist.get(iPos).getCache(), opts);
                        // The loop stops only when both sides fit the main display. The sizes
                        // below are computed from the full outWidth and outHeight, not the sampled
                        // ones, and createScaledBitmap brings the decode to those sizes.
                        int iPow=1; while( (opts.outWidth/iPow) > Load.DISPLAY_MAIN_WIDTH | (opts.outHeight/iPow) > Load.DISPLAY_MAIN_HEIGHT ){ iPow = iPow * 2;}

                        int iImgNewWidth = opts.outWidth;
                        int iImgNewHeight = opts.outHeight;
                        int imgBorder = 0;

                        {

                            // These four steps scale the image so that it covers the iSize square,
                            // and the crop below trims the overflow. With iSize 100 and a 400x300
                            // image, the first step gives 100x75 and the last step gives 133x100.
                            if(iImgNewWidth > iSize){ // картинка большая
                                imgBorder = iImgNewWidth*100/iSize; // процент выхода за борту
                                iImgNewHeight = iImgNewHeight*100/imgBorder;
                                iImgNewWidth = iSize;
                            }

                            if(iImgNewHeight > iSize){ // картинка очень  высокая жи есть
                                imgBorder = iImgNewHeight*100/iSize; // процент увеличения по высоте
                                iImgNewWidth = iImgNewWidth*100/imgBorder;
                                iImgNewHeight = iImgNewHeight > iSize ? iSize : iSize;
                            }

                            if(iImgNewWidth < iSize){ // картинка узкая
                                // A zero width or height here throws ArithmeticException, which
                                // the outer catch swallows, so the row keeps its placeholder
                                // image.
                                imgBorder = iImgNewWidth*100/iSize; // процент выхода за борту
                                iImgNewHeight = iImgNewHeight*100/imgBorder;
                                iImgNewWidth = iSize;
                            }

                            if(iImgNewHeight < iSize){ // картинка низкая
                                imgBorder = iImgNewHeight*100/iSize; // процент увеличения по высоте
                                iImgNewWidth = iImgNewWidth*100/imgBorder;
                                iImgNewHeight = iSize;
                            }

                        }

                        int iStartXCrop = 0;
                        int iStartYCrop = 0;
                        int iEndXCrop = 0;
                        int iEndYCrop = 0;

                        if(iImgNewWidth > iSize){
                            // Centre the crop on the overflow: for 133 wide, x starts at
                            // (133-100)/2 = 16. iEndXCrop is a width passed to createBitmap, not
                            // an end coordinate.
                            iStartXCrop = (iImgNewWidth - iSize)/2;
                            if(iStartXCrop+iSize > iImgNewWidth) iStartXCrop = iImgNewWidth-iSize;
                            iEndXCrop = iSize;
                            if(iStartXCrop<0){ iEndXCrop=iImgNewWidth; iStartXCrop=0; }
                        }else{
                            iEndXCrop = iImgNewWidth;
                        }

                        if(iImgNewHeight > iSize){
                            iStartYCrop = (iImgNewHeight - iSize)/2;
                            if(iStartYCrop+iSize > iImgNewHeight) iStartYCrop = iImgNewHeight-iSize;
                            iEndYCrop = iSize;
                            if(iStartYCrop<0){ iEndYCrop=iImgNewHeight; iStartYCrop=0; }
                        }else{
                            iEndYCrop = iImgNewHeight;
                        }

                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = iPow;
                        opts.inPurgeable = true;

                        if(!Load.prefCoverCircle){
                            Bitmap bitmap = BitmapFactory.decodeFile( rowArtist.get(iPos).getCache(), opts);
                            bitmap=Bitmap.createScaledBitmap(bitmap, iImgNewWidth, iImgNewHeight, true);
                            // ужимается эта картинка до указаныйх выше размер
                            bitmap = Bitmap.createBitmap(
                                    bitmap
                                    ,iStartXCrop // отступ от левой стороны картки
                                    ,iStartYCrop // отступ от верхней стороны картки
                                    , iEndXCrop  // конечный размер через отступы получаеться маленькая рабочая ширина или высота картки
                                    , iEndYCrop  // тоесть
                                    );
                            // The cropped square is saved as JPEG at quality 80 to the small-cache
                            // path.
                            Load.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 80, f.getAbsolutePath());
                        }else{
                            // The circle is built from getCache(), the image whose size the
                            // crop above was worked out from.
                            Bitmap bTmp = BitmapFactory.decodeFile( rowArtist.get(iPos).getCache(), opts);
                            bTmp=Bitmap.createScaledBitmap(bTmp, iImgNewWidth, iImgNewHeight, true);
                            // ужимается эта картинка до указаныйх выше размер
                            bTmp = Bitmap.createBitmap(
                                    bTmp
                                    ,iStartXCrop // отступ от левой стороны картки
                                    ,iStartYCrop // отступ от верхней стороны картки
                                    , iEndXCrop  // конечный размер через отступы получаеться маленькая рабочая ширина или высота картки
                                    , iEndYCrop  // тоесть
                            );

                            int iRoutingBitmap = (iSize);
                            Bitmap output = Bitmap.createBitmap(iRoutingBitmap*2, iRoutingBitmap*2,Bitmap.Config.ARGB_8888);
                            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                            int width = iRoutingBitmap*2;
                            int height = iRoutingBitmap*2;
                            int ow = width;
                            // Scale the cropped source to the 2*iSize circle box, keeping its
                            // aspect ratio. If that comes out shorter than the box, widen it
                            // instead so the circle is fully covered.
                            int oh = bTmp.getHeight() * height / bTmp.getWidth();
                            if (oh < height) {
                                ow = width * height / oh;
                                oh = height;
                            }
                            // создаем картинку, покрывающую круг целиком
                            Bitmap bmpTmp = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
                            // создаем канвас для холста
                            Canvas canvasTmp = new Canvas(bmpTmp);
                            int sx, sy;
                            if (bTmp.getWidth() > bTmp.getHeight()){
                                //большая сторона исходника это ширица картинки
                                sx = (bTmp.getWidth() - bTmp.getHeight()) / 2;
                                sy = 0;
                            }else if(bTmp.getWidth() < bTmp.getHeight()){
                                //большая сторона исходника это высота картинки
                                sx = 0;
                                sy = (bTmp.getHeight() - bTmp.getWidth()) / 2;
                            }else{
                                //обе стороны одни и тоже размера, т.е. большой стороны исходника не выявлено
                                sx = 0;
                                sy = 0;
                            }
                            // рисуется часть исходника что указана Y оставшю отрезаеться ненужную часть исходного
                            Rect src = new Rect(sx,sy, bTmp.getWidth(), bTmp.getHeight());
                            // исходник будет растянут на всю картинку
                            Rect dst = new Rect(0,0, ow, oh);
                            // собственно обычная кисть
                            Paint paintTmp = new Paint(Paint.ANTI_ALIAS_FLAG);
                            // рисуется часть исходника в канву bmpTmp
                            canvasTmp.drawBitmap(bTmp, src, dst, paintTmp);
                             // в эту кисточку скапировать часть исходника сохраненную на bmpTmp
                            paint.setShader(new BitmapShader(bmpTmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                            Canvas canvas = new Canvas(output);
                            // The circle is centred in the 2*iSize square with radius iSize, so it
                            // touches all four edges.
                            canvas.drawCircle(iRoutingBitmap, iRoutingBitmap, iRoutingBitmap, paint);

                            // PNG keeps the transparent corners outside the circle, and the
                            // quality argument has no effect for PNG.
                            Load.writeBitmap(output, Bitmap.CompressFormat.PNG, 90, f.getAbsolutePath());
                        }

                        // Read back the file just written and scale it to iSize x iSize. The
                        // circle output is 2*iSize, so it is halved here.
                        bd = new BitmapDrawable(Bitmap.createScaledBitmap(
                                BitmapFactory.decodeFile( f.getAbsolutePath() )
                                , iSize, iSize, false));
                        bd.setCallback(null);
                        bd.setGravity(Gravity.FILL | Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        addBitmapToMemoryCache(Load.getCacheSmallForAbsolutePuth(rowArtist.get(iPos).getName()), bd);
                        try{hUpdateAdapterArtist.removeCallbacks(rUpdateAdapterArtist);}catch(Exception e){}
                        hUpdateAdapterArtist.postDelayed( rUpdateAdapterArtist, 500);
                        // Each finished decode is followed by a GC request.
                        Load.setLogGGC("PlayerDreams::OpenFldr","startGC::OpenFolder::21");Load.startGC();
                    }else{
                        // Mark the row with the "null" string so that getView stops starting
                        // decode threads for it.
                        rowArtist.get(iPos).setCacheSmall("null");
                    }
                }
            }catch(Exception E){}catch(OutOfMemoryError E){try{Load.toatsOutOfMemory(context); Load.startGC();}catch(Exception e){e.printStackTrace();}
            }catch(Error error){error.printStackTrace();}
        }
    }

    /**
     * Builds the folder or artist rows from the mediafiles table in the background and hands them
     * to rowArtist in batches.
     */
    private class asyncRowArtist extends AsyncTask<Integer, Boolean, String> {
        // Filled on the worker thread and emptied on the UI thread, so each call is synchronized.
        final List<RowArtist> rowArtistTen = Collections.synchronizedList(new ArrayList<RowArtist>());
        final ArrayList<RowArtist> rowArtistAll = new ArrayList<RowArtist>();
        Context context;
        ProgressBar barCircle;

        public asyncRowArtist(Context _context) {
            Load.setLog("PlayerDreams::OpenFldr", "asyncRowArtist");
            context = _context;
        }

        @Override
        protected void onPreExecute() {
            boolStopAsyncRowArtist = true;
            try {
                if (getInstance() != null) {
                    try {
                        // The spinner is a square one sixth of DISPLAY_MAIN_MAX. A failure to add
                        // it is ignored and loading still goes on.
                        int SMALL_MAIN = Load.DISPLAY_MAIN_MAX / 6;
                        barCircle = new ProgressBar(context);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SMALL_MAIN, SMALL_MAIN);
                        layoutParams.width = SMALL_MAIN;
                        layoutParams.height = SMALL_MAIN;
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        barCircle.setLayoutParams(layoutParams);
                        getInstance().mainLayout.addView(barCircle);
                    } catch (Exception ignore) {}
                }
            } catch (Throwable ignore) {ignore.printStackTrace();}
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try {Thread.currentThread().setName("asyncRowArtist");} catch (Throwable e) {e.printStackTrace();}
            DBMediaFiles dbMediaFiles = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                try {
                    dbMediaFiles = new DBMediaFiles(context);
                    db = dbMediaFiles.getReadableDatabase();

                    String selection = getSelectForSongFilter(context);

                    String ORDER_BY = "artist";
                    String[] columns = new String[] { "artist", "parent", "path"};
                    // When CODE_ARTIST_GROUP is 1, rows are grouped and sorted by parent folder
                    // name. Otherwise they are grouped and sorted by artist.
                    if (CODE_ARTIST_GROUP == 1){
                        ORDER_BY = "parentname";
                        columns = new String[] { "parentname", "parent", "path"};
                    }

                    // Запрос
                    ArrayList<String[]> musicList = new ArrayList<String[]>();
                    ArrayList<String> tmpFilesPath = new ArrayList<String>();
                    cursor = db.query(
                            false,
                            "mediafiles",
                            columns,
                            selection, null, null, null,
                            ORDER_BY,
                            null);

                    if ( cursor!=null && cursor.getCount()>0) {
                        File tmpFile_1 = null;
                        boolean isPlus = false;
                        while (cursor.moveToNext()) {
                            try {
                                // Non-music paths are skipped before the dedupe step, so they
                                // never enter tmpFilesPath.
                                if (!isMusic(cursor.getString(cursor.getColumnIndex("path")))) {
                                    continue;
                                }

                                //список для подсчета кол-ва файлов в списке
                                isPlus = false;
                                // Case-insensitive linear scan, so the same path met twice in the
                                // query is counted once. Only music files reach this list.
                                if (tmpFilesPath.size()>0) {
                                    isPlus = true;
                                    for (int i=0; i<tmpFilesPath.size(); i++) {
                                        try {
                                            if (tmpFilesPath.get(i).equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("path")))) {
                                                isPlus = false;
                                                break;
                                            }
                                        } catch (Throwable ex) {
                                        }
                                    }
                                }  else {
                                    isPlus = true;
                                }
                                if (isPlus) {
                                    tmpFilesPath.add(cursor.getString(cursor.getColumnIndex("path")));

                                    //к-во, имя, путь родителя
                                    for (int i=0; i<musicList.size(); i++) {
                                        try {
                                            if (CODE_ARTIST_GROUP == 1){
                                                if (musicList.get(i)[1].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("parentname")))) {
                                                    try {tmpFile_1 = new File(cursor.getString(cursor.getColumnIndex("path")));} catch (Exception ignore){}
                                                    if (tmpFile_1!=null && tmpFile_1.exists()) {
                                                        isPlus = false;
                                                        // The count column is kept as text, so it is parsed,
                                                        // incremented and written back. A matching row whose
                                                        // file is missing is not counted here and is not
                                                        // added below, although its path stays in
                                                        // tmpFilesPath.
                                                        musicList.get(i)[0] = String.valueOf( Integer.valueOf(musicList.get(i)[0])+1);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (musicList.get(i)[1].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("artist")))) {
                                                    try {tmpFile_1 = new File(cursor.getString(cursor.getColumnIndex("path")));} catch (Exception ignore){}
                                                    if (tmpFile_1!=null && tmpFile_1.exists()) {
                                                        isPlus = false;
                                                        musicList.get(i)[0] = String.valueOf( Integer.valueOf(musicList.get(i)[0])+1);
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Throwable ex) {
                                        }
                                    }
                                }

                                // Opens a new group with count 1. Entries are {count, name, parent
                                // path}.
                                if (isPlus) {
                                    try {tmpFile_1 = new File(cursor.getString(cursor.getColumnIndex("path")));} catch (Exception ignore){}
                                    if (tmpFile_1!=null && tmpFile_1.exists()) {
                                        //1, имя, путь родителя
                                        //0 - это артист, 1 - это папка
                                        if (CODE_ARTIST_GROUP == 1){
                                            musicList.add(new String[] { "1",cursor.getString(cursor.getColumnIndex("parentname")), cursor.getString(cursor.getColumnIndex("parent"))});
                                        } else {
                                            musicList.add(new String[] { "1",cursor.getString(cursor.getColumnIndex("artist")), cursor.getString(cursor.getColumnIndex("parent"))});
                                        }
                                    }
                                }
                                tmpFile_1 = null;
                            } catch (Exception ex) {
                            }
                        }
                    }
                    if (musicList.size()>0) {
                        RowArtist row;
                        for (int i=0; i<musicList.size(); i++) {
                            try {
                                row = new RowArtist(Integer.valueOf(musicList.get(i)[0]), musicList.get(i)[1], musicList.get(i)[2], false);
                                // Rows with an empty or null name are dropped.
                                if (row.getName()!=null && row.getName().length()>0) {
                                    rowArtistTen.add(row);
                                    rowArtistAll.add(row);
                                    // Once more than 7 rows are pending, a progress update moves
                                    // all but the last 2 into rowArtist. Whatever is left is moved
                                    // in onPostExecute.
                                    if (rowArtistTen.size()>7) {
                                        publishProgress(false);
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // Closing runs in reverse order of opening, and it also runs after a failed query,
                // because the inner catch swallows the error.
                try { if (cursor!=null) {cursor.close();}} catch (Exception ignore) { }
                try  { if (db!=null) {db.close();}} catch (Exception ignore) { }
                try  { if (dbMediaFiles!=null) {dbMediaFiles.close();}} catch (Exception ignore) { }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... progress) {
            try {
                if ( rowArtistTen!=null && rowArtistTen.size()>2) {
                    if (rowArtist==null) {
                    	rowArtist = new ArrayList<RowArtist>();
                    }
                    // Two rows are kept back and are flushed by onPostExecute.
                    while (rowArtistTen.size()>2) {
                        try {
                            rowArtist.add(rowArtistTen.get(0));
                            rowArtistTen.remove(0);
                        } catch (Exception ignore) {}
                    }
                    if (adapterArtist!=null) {
                        adapterArtist.notifyDataSetChanged();
                    }
                    if (adapterArtistList!=null) {
                        adapterArtistList.notifyDataSetChanged();
                    }
                }
                // The spinner is removed on the first batch, so the list shows while the rest is
                // still loading.
                if (barCircle != null && getInstance() != null) {
                    getInstance().mainLayout.removeView(barCircle);
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                boolStopAsyncRowArtist = false;
                // Moves the remaining rows, refreshes both adapters and updates the count, whether
                // or not any progress was published.
                if ( rowArtistTen!=null && rowArtistTen.size()>0) {
                    if ( rowArtistTen!=null && rowArtistTen.size()>0) {
                        if (rowArtist==null) {
                        	rowArtist = new ArrayList<RowArtist>();
                        }
                        while (rowArtistTen.size()>0) {
                            try {
                                rowArtist.add(rowArtistTen.get(0));
                                rowArtistTen.remove(0);
                            } catch (Exception ignore) {}
                        }
                        if (adapterArtist!=null) {
                            adapterArtist.notifyDataSetChanged();
                        }
                        if (adapterArtistList!=null) {
                            adapterArtistList.notifyDataSetChanged();
                        }
                    }
                }
                setArtistCount();

                if (barCircle != null && getInstance() != null) {
                    getInstance().mainLayout.removeView(barCircle);
                }
                Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::17");
                Load.startGC();
                if (Load.prefGlobalShowImage) {
                    // Art loading starts only after the full list is in rowArtist, because that
                    // task walks rowArtist by index.
                    new asyncRowArtistArt(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fills each row's cache path, either from an existing file or by cropping album art from the
     * media store into a square JPEG.
     */
    private class asyncRowArtistArt extends AsyncTask<Boolean, Boolean, Boolean> {
        int iUpdate = 0;
        Context context;
        public asyncRowArtistArt(Context _context) {
            Load.setLog("PlayerDreams::OpenFldr", "asyncRowArtistArt");
            context = _context;
        }
        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            try {Thread.currentThread().setName("asyncRowArtistArt");} catch (Throwable e) {e.printStackTrace();}
            try {
                if ( rowArtist!=null && rowArtist.size()>0) {
                    Cursor cursor = null;
                    for (int i=0; i<rowArtist.size(); i++) {
                        // Checked on every row so that leaving the folder can stop the loop early.
                        if (Load.isStopAsyncFolder) {return null;}
                        // rowArtist is static and can be replaced or shrunk during the loop, so it
                        // is checked again on each pass.
                        if (rowArtist==null) {
                            return null;
                        }
                        if (i>=rowArtist.size()) {
                            return null;
                        }
                        File fileIm=null;
                        if ( rowArtist.get(i).getName()!=null && rowArtist.get(i).getName().length()>0){
                            fileIm = new File(Load.getCacheForAbsolutePuth(rowArtist.get(i).getName()));
                        }
                        // A cached image is reused without querying the media store.
                        if (fileIm!=null && fileIm.exists()){
                            //есть в кэше
                            rowArtist.get(i).setCache(fileIm.getAbsolutePath());
                            publishProgress();
                        } else {
                            //нет - читаем новые
                            // A row's ID holds its song count, so the albums are found by the
                            // artist's name.
                            try{
                                ContentResolver musicResolver = context.getContentResolver();
                                if (cursor!=null) { cursor.close(); }
                                cursor = musicResolver.query(android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null,
                                        MediaStore.Audio.Albums.ARTIST + "=?", new String[]{rowArtist.get(i).getName()}, null);
                                if(cursor!=null && cursor.getCount()>0){
                                    while (cursor.moveToNext()) {
                                        // The art URI is keyed by the album _ID from the Albums
                                        // cursor, not by the artist.
                                        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                                        ContentResolver mCR = OpenFolder.this.getContentResolver();
                                        Uri mUri = uri;
                                        InputStream in;
                                        int DISPLAY_MAIN_MIN = Load.DISPLAY_MAIN_MIN;

                                        try {
                                            in = mCR.openInputStream(mUri);
                                            if (in!=null){
                                                //перебираем размер файла
                                                int scale = 1;

                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                // The bounds pass reads only the size, and b stays
                                                // null. The stream is consumed, which is why it is
                                                // reopened before the real decode.
                                                options.inJustDecodeBounds = true;
                                                Bitmap b = BitmapFactory.decodeStream(in, null, options);
                                                // Doubles the sample size until both sides drop
                                                // below the display size. Example: with outWidth
                                                // 1200 and DISPLAY_MAIN_WIDTH 480, the scale goes 1,
                                                // 2, 4 and stops at 300. The non-short-circuit |
                                                // evaluates both sides, which gives the same result
                                                // here.
                                                while (
                                                        (options.outWidth/scale>=Load.DISPLAY_MAIN_WIDTH) |
                                                                (options.outHeight/scale>=Load.DISPLAY_MAIN_HEIGHT)
                                                        ) {
                                                    scale*=2;
                                                }

                                                //Поехали читать заново
                                                options.inJustDecodeBounds = false;
                                                options.inSampleSize = scale;
                                                options.inPurgeable = true;
                                                // W and H come from the bounds pass, so they are the
                                                // full source size, not the subsampled size. The
                                                // scaled bitmap below is sized from them.
                                                int W = options.outWidth;
                                                int H = options.outHeight;
                                                int margin_left = 0, margin_top = 0;
                                                if (W>DISPLAY_MAIN_MIN) {
                                                    // Integer math works in hundredths of the ratio.
                                                    // Example with W=600, H=400, DISPLAY_MAIN_MIN=200: H
                                                    // becomes 40000/300=133 and W becomes 200. The H<MIN
                                                    // step then gives W=20000/66=303 and H=200, so the
                                                    // short side always ends at DISPLAY_MAIN_MIN.
                                                    H = H * 100 / ((W*100)/DISPLAY_MAIN_MIN);
                                                    W = DISPLAY_MAIN_MIN;
                                                }
                                                if (H>DISPLAY_MAIN_MIN) {
                                                    W = W * 100 / ((H*100)/DISPLAY_MAIN_MIN);
                                                    H = DISPLAY_MAIN_MIN;
                                                }
                                                // These two steps enlarge a small side up to
                                                // DISPLAY_MAIN_MIN. If W*100 is below
                                                // DISPLAY_MAIN_MIN, the divisor is zero and the
                                                // ArithmeticException is caught below, so this album
                                                // produces no image.
                                                if (W<DISPLAY_MAIN_MIN) {
                                                    H = H * 100 / ((W*100)/DISPLAY_MAIN_MIN);
                                                    W = DISPLAY_MAIN_MIN;
                                                }
                                                if (H<DISPLAY_MAIN_MIN) {
                                                    W = W * 100 / ((H*100)/DISPLAY_MAIN_MIN);
                                                    H = DISPLAY_MAIN_MIN;
                                                }
                                                // размеры обрезанной картинки
                                                int WIDTH = W, HEIGHT = H;
                                                // Centre crop of the long side. In the example
                                                // above, margin_left=(303-200)/2=51, and the window
                                                // 51..251 lies inside the width 303. WIDTH becomes
                                                // DISPLAY_MAIN_MIN only when the margin is not
                                                // negative.
                                                if (W>DISPLAY_MAIN_MIN) {
                                                    margin_left = W-DISPLAY_MAIN_MIN;
                                                    margin_left = margin_left/2;
                                                    // Pulls the window back so
                                                    // margin_left+DISPLAY_MAIN_MIN never passes W.
                                                    if (margin_left+DISPLAY_MAIN_MIN>W) {margin_left = margin_left-((margin_left+DISPLAY_MAIN_MIN)-W);}
                                                    if (margin_left<0) { margin_left=0; } else { WIDTH = DISPLAY_MAIN_MIN; }
                                                }
                                                if (H>DISPLAY_MAIN_MIN) {
                                                    margin_top = H-DISPLAY_MAIN_MIN;
                                                    margin_top = margin_top/2;
                                                    if (margin_top+DISPLAY_MAIN_MIN>H) {margin_top = margin_top-((margin_top+DISPLAY_MAIN_MIN)-H);}
                                                    if (margin_top<0) { margin_top=0; } else { HEIGHT = DISPLAY_MAIN_MIN; }
                                                }

                                                try {
                                                    // The cache file is created before decoding. The
                                                    // path is stored on the row only after the JPEG
                                                    // compress call returns without error.
                                                    FileOutputStream stream2 = new FileOutputStream(fileIm);
                                                    // поток уже прочитан при определении размеров, открываем заново
                                                    in.close();
                                                    in = mCR.openInputStream(mUri);
                                                    b = BitmapFactory.decodeStream(in,null, options);
                                                    //растягиваем
                                                    Bitmap bScal = Bitmap.createScaledBitmap(b, W, H, false);
                                                    if (bScal!=null) {
                                                        //обрезаем
                                                        Bitmap bScalCut = Bitmap.createBitmap(bScal, margin_left, margin_top, WIDTH, HEIGHT);

                                                        if (bScalCut!=null) {
                                                            //сохраняем готовый файл
                                                            try {
                                                                bScalCut.compress(Bitmap.CompressFormat.JPEG, 90, stream2);
                                                                rowArtist.get(i).setCache(fileIm.getAbsolutePath());
                                                            } catch (Exception ignore) {}
                                                        }
                                                    }

                                                } catch (Exception ignore) {
                                                }
                                                Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::18");
                                                Load.startGC();
                                                // After the first album whose art stream opened, the
                                                // cursor jumps to the end, so each row gets at most
                                                // one image.
                                                cursor.moveToLast();
                                                publishProgress();
                                            }
                                        } catch (Exception ex) {ex.printStackTrace();}
                                        catch (OutOfMemoryError ex) {
                                            ex.printStackTrace();
                                            Load.toatsOutOfMemory(context);
                                            return null;
                                        }
                                    }
                                }
                            } catch (Exception ex){
                                // The cursor is nulled after closing so the close after the loop
                                // does not run on it again.
                                if (cursor!=null) { cursor.close(); cursor=null;}
                            }
                        }
                    }
                    if (cursor!=null) { cursor.close(); }
                }
            } catch (Exception ex) {ex.printStackTrace();}
            return null;
        }
        @Override
        protected void onProgressUpdate(Boolean... progress) {
            // Adapters are refreshed on every 10th image only. onPostExecute does a final refresh
            // for the remainder.
            iUpdate++;
            if (iUpdate>=10) {
                iUpdate=0;
                OpenFolder.this.notifyadapterArtistPost(-1);
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            OpenFolder.this.notifyadapterArtistPost(-1);
            // The Wi-Fi check runs only when all four settings are on.
            if (Load.prefGlobalShowImage & Load.prefImageLoadOfNet & Load.prefUseNet & Load.prefUseNetOnliWiFi) {
                Load.isConnectedWiFi(context);
            }
            Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::19");
            Load.startGC();
        }
    }
    /**
     * адаптер для папок
     *
     * Adapter over the caller's RowFolder list; the list itself is kept, not a copy, so later
     * edits to it show after a refresh.
     *
     * Builds each folder-list row in code. The ViewHolder keeps the icon, check box and text
     * layouts across recycling, while the rest of the row is recreated on every bind.
     */
    public class AdapterForFolder extends BaseAdapter {
        /**
         * Starts as idle. It is only compared with FLING, to skip image loading during fast
         * scrolls.
         */
        private int scrollState = 0;
		
		private Context context;
	    private ArrayList<RowFolder> tmpRow;
	    Handler hUpdateAdapterFolder;
	    Runnable rUpdateAdapterFolder;
	    private final int ID_TYPE = 1001;
	    private final int ID_NAME = 1002;
		private final int ID_CHECKED = 1003;
		private final int ID_NAME_DOP = 1004;
		private final int ID_LAYOUT_TXT = 1005;
		private int SCREEN_IMG_TYPE_2 = 30;
		private int SCREEN_IMG_TYPE_10 = 5;
		public AdapterForFolder(Context c,ArrayList<RowFolder> tmpR){
			Load.setLog("PlayerDreams::OpenFldr","AdapterForFolder");
			context = c;
			tmpRow = tmpR;
			try{
				// Tint the themed button drawables once so the list rows pick up the colour
				if(Load.prefThemeColorButton!=0){
					ImageView iv = new ImageView(context);
					Load.setColorButton(context, R.drawable.no_album_no_fon_small); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
					Load.setColorButton(context, R.drawable.butt_top_folder); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
					Load.setColorButton(context, R.drawable.butt_play); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
					Load.setColorButton(context, R.drawable.butt_up); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_up));
					Load.setColorButton(context, R.drawable.check_off); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
					Load.setColorButton(context, R.drawable.check_on); iv.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
				}
			} catch(Throwable e){e.printStackTrace();}
			try{
				try{hUpdateAdapterFolder.removeCallbacks(rUpdateAdapterFolder);}catch(Exception e){}
				hUpdateAdapterFolder = null;
				rUpdateAdapterFolder = null;
				// A no-argument Handler binds to the calling thread's Looper, so the adapter must
				// be built on a thread that has one, such as the UI thread.
				hUpdateAdapterFolder = new Handler();
				rUpdateAdapterFolder = new Runnable() {
					public void run() {
						try{
							// This refreshes the activity's adapterForFolder field, which may be
							// null or a different instance than this one.
							if(adapterForFolder != null)
								adapterForFolder.notifyDataSetChanged();
						}catch(Exception e){}
					}
				};
			} catch(Throwable e){e.printStackTrace();}
			try{
				// Multiply before dividing to keep precision: 55*75/100 = 41, and 55/15 = 3.
				SCREEN_IMG_TYPE_2 = SCREEN_IMG_TYPE*75/100;
				SCREEN_IMG_TYPE_10 = SCREEN_IMG_TYPE/15;
			} catch(Throwable e){e.printStackTrace();}
	   	}
		
		public void setScrollState(int scroll){scrollState = scroll;}
		/**
		 * A null list gives an empty view.
		 */
		public int getCount(){
			try{
				int count = tmpRow.size();
				return count;
			} catch(Exception e){return 0;}
		}
		/**
		 * An out-of-range index throws, since nothing is caught here.
		 */
		public Object getItem(int i){
			return tmpRow.get(i);
		}

		class ViewHolder{
			ImageView imgTypeFolder, imgChecked;
			LinearLayout layoutTxt, layoutCheck;
			TextView txtName, txtNameDop;
		}
		/**
		 * Row layout, left to right: the optional button strip, the type icon, then name and
		 * details, with the check box pinned to the right. A row that is playing may also show its
		 * saved tabs under the text.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			Load.setLogAll("PlayerDreams::OpenFldr", "AdapterForFolder::getView");
			ViewHolder holder;
			RelativeLayout mainLayout;
			try {
				try {
					if (convertView != null) {
						//Возвращаем на место если можно и удаляем данные 
						mainLayout = (RelativeLayout)convertView;
						// A recycled row is cleared and rebuilt on every call. The views kept in
						// the holder are detached here, so they can be added again below without
						// already having a parent.
						mainLayout.removeAllViews();
					}
					else {
						//Создаем  
						mainLayout = new RelativeLayout(context);
						convertView = mainLayout;
						// Set only when the row is created. Recycled rows keep this minimum
						// height.
						mainLayout.setMinimumHeight(SCREEN_IMG_TYPE);
						holder = new ViewHolder();
						convertView.setTag(holder);
					}
					
					// The holder comes from the tag in both branches, the new one or the one
					// stored with the recycled row.
					holder = (ViewHolder) convertView.getTag();
					try {
						try{
							//Добавлена картинка выбора избранных директорий
							int idLayoutMore = -1;
							// Rows flagged isMore get a strip of four buttons on the left:
							// favourite, tabs, share and delete. Its id is kept so the type icon
							// can be placed to the right of it.
							if (tmpRow.get(position).isMore) {
								LinearLayout layout = new LinearLayout(context);
								layout.setId(getNextId());
								idLayoutMore = layout.getId();
								layout.setOrientation(LinearLayout.HORIZONTAL);
								layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
								params.height = SCREEN_IMG_TYPE;
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								params.addRule(RelativeLayout.CENTER_VERTICAL);
								layout.setLayoutParams(params);
								mainLayout.addView(layout);
								ImageView imgDop = new ImageView(context);
								LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
								paramsImg.width = SCREEN_IMG_TYPE_2;
								paramsImg.height = SCREEN_IMG_TYPE_2;
								imgDop.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
								imgDop.setLayoutParams(paramsImg);
								layout.addView(imgDop);
					        	imgDop.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try {
											setFavoriteFolder(position);
						        		}
										catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});	
				        		if (isFavoriteFolder(position)) {
				        			Load.setColorButton(context, R.drawable.favorite_on);
				        			imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite_on));
				        		}
				        		else {
				        			Load.setColorButton(context, R.drawable.favorite_off);
				        			imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite_off));
				        		}
				        		//Добавлена картинка открыть вкладки
								imgDop = new ImageView(context);
								Load.setColorButton(context, R.drawable.butt_tabs);
								imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_tabs));
								paramsImg = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
								paramsImg.width = SCREEN_IMG_TYPE_2;
								paramsImg.height = SCREEN_IMG_TYPE_2;
								imgDop.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
								imgDop.setLayoutParams(paramsImg);
								layout.addView(imgDop);
								imgDop.setOnLongClickListener(new OnLongClickListener() {
					        		public boolean onLongClick(View v) {
					        			try{
					        				File absolutePath = new File(tmpRow.get(position).absolutePath);
					        				openTabs(absolutePath);
					        			}
					        			catch (Throwable e) {
					        				e.printStackTrace();
					        			}
					        			return true;
					        		}
								});
								// The tabs button works differently on the row whose path is the
								// one now playing. There a click saves a new tab at the current
								// playback position. On any other row a click opens the tabs. A
								// long click always opens the tabs.
								if (ServiceFolderPlayer.isPlay() && ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(tmpRow.get(position).absolutePath)) {
			        				imgDop.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											try {
												setNewTab(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition(), new File(tmpRow.get(position).absolutePath));
							        		}
											catch (Throwable e) {
												e.printStackTrace();
											}
										}
									});	
			        			}
			        			else {
			        				imgDop.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											try {
												File absolutePath = new File(tmpRow.get(position).absolutePath);
												openTabs(absolutePath);
							        		}
											catch (Throwable e) {
												e.printStackTrace();
											}
										}
									});	
			        			}
								//Добавлена картинка отправить
								imgDop = new ImageView(context);
								paramsImg = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
								paramsImg.width = SCREEN_IMG_TYPE_2;
								paramsImg.height = SCREEN_IMG_TYPE_2;
								imgDop.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
								imgDop.setLayoutParams(paramsImg);
								Load.setColorButton(context, R.drawable.butt_share);		        				
								imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_share));
				        		layout.addView(imgDop);
								imgDop.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try {
											Load.fileShare(context, tmpRow.get(position).absolutePath);
						        		}
										catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});	
								//Добавлена картинка удалить
								imgDop = new ImageView(context);
								paramsImg = new LinearLayout.LayoutParams(SCREEN_IMG_TYPE_2, SCREEN_IMG_TYPE_2);
								paramsImg.width = SCREEN_IMG_TYPE_2;
								paramsImg.height = SCREEN_IMG_TYPE_2;
								imgDop.setPadding(SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10, SCREEN_IMG_TYPE_10);
								imgDop.setLayoutParams(paramsImg);
								Load.setColorButton(context, R.drawable.butt_delete_white);
								imgDop.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_delete_white));
				        		layout.addView(imgDop);
								imgDop.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try{
							        		fileDeleteQueryForFile(position);
						        		}
										catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});
							}
							// The background is set both ways, so a recycled row never keeps the
							// border of a previous row.
							if (tmpRow.get(position).isBack()){
							    mainLayout.setBackgroundResource(R.drawable.border_for_lv2);
							}
							else {
								mainLayout.setBackgroundColor(0);
							}

							// The fixed ids 1001–1005 repeat in every row. They only need to be
							// distinct inside one row's RelativeLayout, where RIGHT_OF and LEFT_OF
							// look them up.
							if (holder.imgTypeFolder == null) {
								holder.imgTypeFolder = new ImageView(context);
								holder.imgTypeFolder.setId(1001);
							}
							// Layout params are set on every bind, because the same recycled row
							// may switch between having the button strip and not.
							if (idLayoutMore >= 0){
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.width = SCREEN_IMG_TYPE;
								params.height = SCREEN_IMG_TYPE;
								params.addRule(RelativeLayout.CENTER_VERTICAL);
								params.addRule(RelativeLayout.RIGHT_OF, idLayoutMore);			
								holder.imgTypeFolder.setLayoutParams(params);
							}
							else{
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.width = SCREEN_IMG_TYPE;
								params.height = SCREEN_IMG_TYPE;
								params.addRule(RelativeLayout.CENTER_VERTICAL);
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								holder.imgTypeFolder.setLayoutParams(params);
							}
							mainLayout.addView(holder.imgTypeFolder);
						
							if (tmpRow.get(position).getType() == 0) {
								Load.setColorButton(context, R.drawable.butt_up);
								
								holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_up));
							}
							else if (tmpRow.get(position).getType() == 1) {
								// This is a case-insensitive substring test against the playing
								// path. So a folder shows the playing-folder icon whenever its
								// path occurs inside the path being played, e.g. "/Music/A" inside
								// "/music/a/1.mp3".
								if (ServiceFolderPlayer.absolutePathForPlay.toLowerCase().indexOf(tmpRow.get(position).getAbsolutePath().toLowerCase()) >= 0) {
									try{
										Load.setColorButton(context, R.drawable.butt_folder_play);
										holder.imgTypeFolder.setImageDrawable(getResources().getDrawable(R.drawable.butt_folder_play));
									}
									catch (OutOfMemoryError e) {
										Load.toatsOutOfMemory(context);
									} 
								}
								else if (Load.prefGlobalShowImage) {
									try {
										// While the list is flinging, no cache lookup or thread is
										// started. The row shows the default folder icon until a
										// later bind.
										if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
											// Set to empty so the cache lookups below never get
											// null.
											if (tmpRow.get(position).getCacheSmall() == null) tmpRow.get(position).setCacheSmall("");
											if (getBitmapFromMemCache(tmpRow.get(position).getCacheSmall()) != null) {
								        	    holder.imgTypeFolder.setImageDrawable(getBitmapFromMemCache(tmpRow.get(position).getCacheSmall()));
											}
											else if (tmpRow.get(position).getCacheSmall() != null && tmpRow.get(position).getCacheSmall().equals("null")) {
												holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
											}
											else {
												holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
									        	// Created lazily, on the thread that runs getView.
									        	// The runnable only asks the list to redraw, so rows
									        	// pick up images that background jobs have cached.
									        	if(hUpdateAdapterFolder==null) {
									            	hUpdateAdapterFolder 	= new Handler();
									            	rUpdateAdapterFolder 	= new Runnable () {
										                public void run() {
										                    try{
										                    	if (adapterForFolder != null)
										                    		adapterForFolder.notifyDataSetChanged();
										                    }
										                    catch (Exception e) {}
										                }
										            };
									        	}
									        	// A background job for this position. Background
									        	// priority keeps it from competing with scrolling on
									        	// the UI thread. Any failure is only printed, and
									        	// the row keeps the default folder icon.
									        	new Thread(){
										              	 public void run() {
											                 try{
											                  	Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
											                  	setImageRowFolderDirThreadJob(position);
											                 }
											                 catch (Exception e) {
											                 	e.printStackTrace();
											                 }
											                 catch (Error e) {
											                 	e.printStackTrace();
											                 }
										                }
								        		}.start();
											}
									  	}
										else {
											holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
										}
									}
									catch (OutOfMemoryError e) {
										Load.toatsOutOfMemory(context);
										Load.startGC();
									}
									catch (Exception e) {
										if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
											holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
										}
									}
								}
								else {
									holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
								}
							}
							else if ((tmpRow.get(position).getType() == 3) | (tmpRow.get(position).getType() == 4)) {
								holder.imgTypeFolder.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										try {
											setSelectFolderOnOff(position);
										}
										catch (Throwable e) {
											e.printStackTrace();
										}
									}
								});	
								///Рисуем картинку
								if (Load.prefGlobalShowImage) {
									try{
										// Picasso is used only when a non-empty cache file exists.
										// It shows the placeholder until the circle-cropped cover
										// arrives.
										if (tmpRow.get(position).cacheSmallFile != null && tmpRow.get(position).cacheSmallFile.exists() && tmpRow.get(position).cacheSmallFile.length() > 0) {
											Picasso.get().load(tmpRow.get(position).cacheSmallFile).fit().centerCrop()
											    .placeholder(R.drawable.no_album_no_fon_small)
											    .transform(new CircleTransform(Load.prefCoverCircle))
											    .into(holder.imgTypeFolder);
										}
										else {
											Load.setColorButton(context, R.drawable.no_album_no_fon_small);
											holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
											if (tmpRow.get(position).getCacheSmall() == null) tmpRow.get(position).setCacheSmall("");
											// A length of exactly 4 skips the lookup, which is how
											// the "null" marker from below is honoured. A longer
											// value is treated as a cache file path. An empty
											// value falls through to the lookup by absolute path.
											if (tmpRow.get(position).getCacheSmall().length() != 4) {
						        				if (tmpRow.get(position).getCacheSmall().length() > 4) tmpRow.get(position).cacheSmallFile = new File(tmpRow.get(position).getCacheSmall());
												// An empty or missing cache file is forgotten, so
												// the lookup below runs instead of loading a blank
												// image.
												if (tmpRow.get(position).cacheSmallFile == null || !tmpRow.get(position).cacheSmallFile.exists() || tmpRow.get(position).cacheSmallFile.length() == 0) {
													tmpRow.get(position).setCacheSmall("");
													tmpRow.get(position).cacheSmallFile = null;
												}
												if (tmpRow.get(position).cacheSmallFile == null) {
													tmpRow.get(position).cacheSmallFile = Load.getCacheSmallForAbsolutePuth_file(tmpRow.get(position).absolutePath, false);
													if (tmpRow.get(position).cacheSmallFile == null || !tmpRow.get(position).cacheSmallFile.exists() || tmpRow.get(position).cacheSmallFile.length() == 0) {
														tmpRow.get(position).setCacheSmall("");
														tmpRow.get(position).cacheSmallFile = null;
													}
												}
												if (tmpRow.get(position).cacheSmallFile != null && tmpRow.get(position).cacheSmallFile.exists() && tmpRow.get(position).cacheSmallFile.length() > 0) {
													// Even with a usable file, loading waits until the
													// list is no longer flinging.
													if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
														Picasso.get().load(tmpRow.get(position).cacheSmallFile).fit().centerCrop()
														    .placeholder(R.drawable.no_album_no_fon_small)
														    .transform(new CircleTransform(Load.prefCoverCircle))
														    .into(holder.imgTypeFolder);
													}
												}
												else {
													//Рисуем превью
													if (tmpRow.get(position).getCache() != null && tmpRow.get(position).getCache().length() > 0) {
												        if(hUpdateAdapterFolder == null) {
												            hUpdateAdapterFolder 	= new Handler();
												            rUpdateAdapterFolder 	= new Runnable () {
												                public void run() {
												                    try{
												                    	if (adapterForFolder != null)
												                    		adapterForFolder.notifyDataSetChanged();
												                    }
												                    catch (Exception e) {}
												                }
												            };
												        }
														new Thread(){
											                 public void run() {
												                 try{
												                  	Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
												                  	setImageRowFolderFileThreadJob(position);
												                 }
												                 catch (Exception e) {
												                 	e.printStackTrace();
												                 }
												                 catch (Error e) {
												                 	e.printStackTrace();
												                 }
											                }
									        			}.start();
													}
													else {
														// With no cache source at all, both fields become
														// "null". Later calls for this row then skip the
														// lookup and start no thread.
														tmpRow.get(position).setCacheSmall("null");
														tmpRow.get(position).setCache("null");
													}
												}
											}
										}
									}
									catch (OutOfMemoryError e) {
										Load.toatsOutOfMemory(context);
										Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::9");
										Load.startGC();
									} 
									catch (Exception e) {
										holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
									}
								}
								else {
									holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.no_album_no_fon_small));
								}
							}
							else if ( tmpRow.get(position).getType() == 5 )
							{
								holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.m3u));
							} 
							else if ( tmpRow.get(position).getType() == 7 )
							{
								holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.cue));
							} 
							else {
								try {
									holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_top_folder));
								}
								catch (OutOfMemoryError e) {
									Load.toatsOutOfMemory(context);
								}
							}

							// This comes after the type branches, so the row of the file now
							// playing always ends up with the play icon, whatever its type.
							if (tmpRow.get(position).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)){
								try{
									Load.setColorButton(context, R.drawable.butt_play);
									holder.imgTypeFolder.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
								}
								catch (OutOfMemoryError e) {
									Load.toatsOutOfMemory(context);
								} 
							}

							/**Добавили возможность выбора дирекорий для проигрывания*/
							if (holder.imgChecked == null) {
								holder.imgChecked = new ImageView(context);
								LinearLayout.LayoutParams paramsTmpLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
								paramsTmpLinear.width = SCREEN_IMG_TYPE;
								paramsTmpLinear.height = SCREEN_IMG_TYPE;
								paramsTmpLinear.setMargins(15, 0, 0, 0);
								// Bottom padding is half the others, e.g. 2 px when the padding is
								// 5, since integer division drops the remainder.
								holder.imgChecked.setPadding(p_SCREEN_IMG_TYPE, p_SCREEN_IMG_TYPE, p_SCREEN_IMG_TYPE, p_SCREEN_IMG_TYPE/2);							
								holder.imgChecked.setLayoutParams(paramsTmpLinear);
							}
							if (tmpRow.get(position).getChecked())
							{
								Load.setColorButton(context, R.drawable.check_on);
								holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_on));
							}
							else
							{
								Load.setColorButton(context, R.drawable.check_off);
								holder.imgChecked.setImageDrawable(context.getResources().getDrawable(R.drawable.check_off));
							}
							//Создание чекбоксов для директорий для которых можно будет выбирать сразу чекбоксы всех подконтрольных файлов
							if (holder.layoutCheck == null) {
								holder.layoutCheck = new LinearLayout(context);
								holder.layoutCheck.setId(1003);
								RelativeLayout.LayoutParams paramsCheck = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								paramsCheck.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
								paramsCheck.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
								paramsCheck.setMargins(0, 0, 0, 0);
								holder.layoutCheck.setLayoutParams(paramsCheck);
							}
							
							// imgChecked is detached first, since it is still the child of this
							// layout from the last bind.
							holder.layoutCheck.removeAllViews();
							holder.layoutCheck.addView(holder.imgChecked);
							// The listener is replaced on every bind, so it captures this call's
							// position and not the one the row was created for.
							holder.layoutCheck.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try {
										setChecked(position);
									}
									catch (Exception e) {}
								}
			        		});
							
							//----------------------------------
							//Вывод текста
							//----------------------------------
							holder.txtName = new TextView(context);
							holder.txtName.setId(1002);
								
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
							holder.txtName.setMaxLines(2);
							holder.txtName.setTextColor(Load.prefFontColor);
							if ((tmpRow.get(position).getType() == 3) | (tmpRow.get(position).getType() == 4))
								holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
							holder.txtName.setLayoutParams(params);
							holder.txtName.setText(tmpRow.get(position).getName());

							//Вьюшка с кол-вом элементовв списке и размером или датой
							if (holder.txtNameDop == null) {
								holder.txtNameDop = new TextView(context);
								holder.txtNameDop.setId(1004);
									
								params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								holder.txtNameDop.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN2_PX);
								holder.txtNameDop.setMaxLines(1);
								holder.txtNameDop.setTextColor(Load.prefFontColor);
								holder.txtNameDop.setLayoutParams(params);
							}
							//Заполняем и настраиваем доп.инфу
							if (tmpRow.get(position).isNew) {
								// New items get the localised "new" label after their size and
								// date.
								holder.txtNameDop.setText(tmpRow.get(position).getSizeAndDate() + " " + getString(R.string.dlgNew));
							}
							else holder.txtNameDop.setText(tmpRow.get(position).getSizeAndDate());
							
							//Ложим все в вертикальный лаяут
							if (holder.layoutTxt == null){
								holder.layoutTxt = new LinearLayout(context);
								holder.layoutTxt.setId(1005);
								holder.layoutTxt.setOrientation(LinearLayout.VERTICAL);
								RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params1.addRule(RelativeLayout.CENTER_VERTICAL);
								// These rules are set only when the holder is first built. They
								// rely on the fixed ids of the type icon and the check box, and
								// they place the text between the two.
								params1.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
								params1.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
								params1.setMargins(5, 0, 0, 0);
								holder.layoutTxt.setLayoutParams(params1);
							}
							holder.layoutTxt.removeAllViews();
							holder.layoutTxt.addView(holder.txtName);
							// The second line is added only when there is size or date text, so an
							// empty line takes no height.
							if (holder.txtNameDop.getText().length() > 0){
								holder.layoutTxt.addView(holder.txtNameDop);
							}
							//Добавляем обязательно потом layoutTxt
							mainLayout.addView(holder.layoutTxt);
							// Type 0 rows never get a check box. The text layout is still added
							// first, as the comment above requires.
							if (tmpRow.get(position).getType() != 0) mainLayout.addView(holder.layoutCheck);
						}
						catch (Exception e) {}
					}
					catch (OutOfMemoryError e) {
						Load.toatsOutOfMemory(context);
					}
				}
				catch (Exception e) {
					// On a failure here, an empty row is returned so the list still receives a
					// view.
					return new RelativeLayout(context);
				}
			}
			catch (Error e) {
				return new RelativeLayout(context);
			}

			// Second pass, for the playing row only. If saved tabs exist for its path, the text
			// moves to the top of the row and a tab strip is added under it.
			ArrayList<RowTabs> rowDataForPath = null;
			try {
				if (tmpRow.get(position).getAbsolutePath().equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay))
				{
					if (DBTab.issetAbsolutePath(new DBTab(context), tmpRow.get(position).absolutePath))
					{
            			rowDataForPath = DBTab.getRowDataForPath(new DBTab(context), tmpRow.get(position).absolutePath);
            			if (rowDataForPath != null && rowDataForPath.size() > 0) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.layoutTxt.getLayoutParams();
							layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							holder.layoutTxt.setLayoutParams(layoutParams);
							mainLayout.updateViewLayout(holder.layoutTxt, layoutParams);
							
							LinearLayout layout = new LinearLayout(context);
							layout.setId(Load.getNextId());
							layout.setOrientation(LinearLayout.VERTICAL);
							layout.setGravity(Gravity.LEFT);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.height = SCREEN_IMG_TYPE;
							params.addRule(RelativeLayout.BELOW, holder.layoutTxt.getId());
							params.addRule(RelativeLayout.RIGHT_OF, holder.imgTypeFolder.getId());
							params.addRule(RelativeLayout.LEFT_OF, holder.layoutCheck.getId());
							params.setMargins(5, 0, 0, 0);
							layout.setLayoutParams(params);
							mainLayout.addView(layout);
							// Only the first saved tab gets its own button. The label above shows
							// the total count.
							int maxLast = 1;
							LinearLayout.LayoutParams paramsTextTab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);					
							TextView txtOpenTabs = new TextView(context);
							txtOpenTabs.setId(Load.getNextId());
							txtOpenTabs.setTextColor(Load.prefFontColor);
							txtOpenTabs.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
							// Right padding is a third of the smaller text size, e.g. 9 px when
							// that size is 27 px.
							txtOpenTabs.setPadding(1, 1, Load.TEXT_STANDART_DOWN2_PX/3, 2);
							txtOpenTabs.setSingleLine();
							txtOpenTabs.setBackgroundResource(R.drawable.border_for_button_ramka);
							txtOpenTabs.setText(context.getString(R.string.dlgOpenTabs) + " ("  + String.valueOf(rowDataForPath.size()) + ")");
							txtOpenTabs.setLayoutParams(paramsTextTab);
							layout.addView(txtOpenTabs);
							txtOpenTabs.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									try {
										File absolutePath = new File(tmpRow.get(position).absolutePath);
										openTabs(absolutePath);
				        			}
									catch (Throwable e) {
										e.printStackTrace();
									}
								}
							});
							for (int i = 0; i < maxLast; i++) {
								try{
									// Copied into finals so the click listener keeps this tab's
									// values.
									final int timePause = rowDataForPath.get(i).timePause;
									final int speed = rowDataForPath.get(i).speed;
									TextView txttmp = new TextView(context);
									txttmp.setId(Load.getNextId());
									txttmp.setTextColor(Load.prefFontColor);
									txttmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
									txttmp.setPadding(1, 1, Load.TEXT_STANDART_DOWN2_PX/3, 2);
									txttmp.setSingleLine();
									txttmp.setBackgroundResource(R.drawable.border_for_button_ramka);
									txttmp.setText(rowDataForPath.get(i).getTimePauseText() + " " + rowDataForPath.get(i).comment);
									// Speed is stored in percent. 100 is normal and adds no
									// suffix; 150 shows as "(1.5x)".
									if (rowDataForPath.get(i).speed != 100) {
										txttmp.setText(rowDataForPath.get(i).getTimePauseText() + " " + rowDataForPath.get(i).comment + " ("+ String.valueOf((float)rowDataForPath.get(i).speed/(float)100)+"x)");
									}
									txttmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									layout.addView(txttmp);
									txttmp.setOnClickListener(new OnClickListener() {
						        		public void onClick(View v) {
						        			try {
												// The seek happens only while playing, with a
												// positive saved position that lies before the end
												// of the track.
												if (ServiceFolderPlayer.isPlay() && timePause > 0 && ServiceFolderPlayer.mediaPlayerFolder.getDuration() > timePause) {
													Load.SPEED_MEDIA_PLAYER = speed/100f;
													ServiceFolderPlayer.mediaPlayerFolder.seekTo(timePause);
													Load.toastShow(context, getString(R.string.dialogSavedPos) + " " + Load.getTimeFormatMilSec(timePause), Toast.LENGTH_LONG);
												}
						        			}
											catch (Throwable e) {
												e.printStackTrace();
											}
						        		}
									});
								}
								catch (Throwable e) {
									e.printStackTrace();
								}
							}
            			}
            		}
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			return mainLayout;   
		}

		/**
		 * Makes and saves the small JPEG thumbnail for a file row from its cache image. It does
		 * not put anything in the memory cache.
		 */
		private void setImageRowFolderFileThreadJob(final int position) {
			Load.setLog("PlayerDreams::OpenFldr", "setImageRowFolderFileThreadJob");
			try {
				ServiceFolderPlayer.rowFolder.get(position).setCacheSmall(Load.getCacheSmallForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath()));
				File classicbitmapFile = new File(ServiceFolderPlayer.rowFolder.get(position).getCacheSmall());
				// An existing small-cache file is reused as is, so a thumbnail is only made once
				// per path until that file is deleted.
				if (!classicbitmapFile.exists()) {
					// Assumes tmpRow and ServiceFolderPlayer.rowFolder hold the same row at the
					// same position. An empty cache path is marked with the string "null" instead
					// of being decoded.
					if (tmpRow.get(position).getCache().length() > 0) {
						BitmapFactory.Options classicbitmapsizeOptions = new BitmapFactory.Options();
						classicbitmapsizeOptions.inJustDecodeBounds = true;
						Load.decodeFile(tmpRow.get(position).getCache(), classicbitmapsizeOptions);
						// double the sample size while the decoded image stays at least twice the thumbnail size
						classicbitmapsizeOptions.inSampleSize = 1;
						// Halve the decode while either side, after sampling, is still at least
						// twice the thumbnail edge (110). A 1000x800 source stops at inSampleSize
						// 16 (62x50). The size maths below still works from the full outWidth and
						// outHeight.
						while (classicbitmapsizeOptions.outWidth / classicbitmapsizeOptions.inSampleSize >= SCREEN_IMG_TYPE * 2 | classicbitmapsizeOptions.outHeight / classicbitmapsizeOptions.inSampleSize >= SCREEN_IMG_TYPE * 2) {
							classicbitmapsizeOptions.inSampleSize *= 2;
						}

						classicbitmapsizeOptions.inJustDecodeBounds = false;
						classicbitmapsizeOptions.inPurgeable = true;
						int classicbitmapsizeW = classicbitmapsizeOptions.outWidth;
						int classicbitmapsizeH = classicbitmapsizeOptions.outHeight;
						// Fit inside the square, then grow the short side back up to 55 so the
						// result covers it. For 1000x800: width 55, scalePercent 1818, height 44;
						// then height 55, scalePercent 80, width 68. Result 68x55.
						if (classicbitmapsizeW > SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeW * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeW = SCREEN_IMG_TYPE;
							classicbitmapsizeH = classicbitmapsizeH * 100 / scalePercent;
						}
						if (classicbitmapsizeH > SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeH * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeH = SCREEN_IMG_TYPE;
							classicbitmapsizeW = classicbitmapsizeW * 100 / scalePercent;
						}
						// A zero dimension makes scalePercent 0, and the division throws into the
						// catch, which marks the row "null".
						if (classicbitmapsizeW < SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeW * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeW = SCREEN_IMG_TYPE;
							classicbitmapsizeH = classicbitmapsizeH * 100 / scalePercent;
						}
						if (classicbitmapsizeH < SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeH * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeH = SCREEN_IMG_TYPE;
							classicbitmapsizeW = classicbitmapsizeW * 100 / scalePercent;
						}
						// centred crop to the thumbnail size
						int tmpX = 0;
						int cropW = classicbitmapsizeW;
						if (classicbitmapsizeW > SCREEN_IMG_TYPE) {
							tmpX = (classicbitmapsizeW - SCREEN_IMG_TYPE) / 2;
							cropW = SCREEN_IMG_TYPE;
							if (tmpX + cropW > classicbitmapsizeW) {
								tmpX = classicbitmapsizeW - SCREEN_IMG_TYPE;
							}
							if (tmpX < 0) {
								tmpX = 0;
								cropW = classicbitmapsizeW;
							}
						}
						int tmpY = 0;
						int cropH = classicbitmapsizeH;
						if (classicbitmapsizeH > SCREEN_IMG_TYPE) {
							tmpY = (classicbitmapsizeH - SCREEN_IMG_TYPE) / 2;
							cropH = SCREEN_IMG_TYPE;
							if (tmpY + cropH > classicbitmapsizeH) {
								tmpY = classicbitmapsizeH - SCREEN_IMG_TYPE;
							}
							if (tmpY < 0) {
								tmpY = 0;
								cropH = classicbitmapsizeH;
							}
						}
						Bitmap scaleimage1 = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(tmpRow.get(position).getCache(), classicbitmapsizeOptions), classicbitmapsizeW, classicbitmapsizeH, true);
						Bitmap scaleimage2 = Bitmap.createBitmap(scaleimage1, tmpX, tmpY, cropW, cropH);
						Load.writeBitmap(scaleimage2, Bitmap.CompressFormat.JPEG, 80, classicbitmapFile.getAbsolutePath());

						Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::11");
						Load.startGC();
					} else
						tmpRow.get(position).setCacheSmall("null");

				}
			}
			catch (Exception e){
				try {
					tmpRow.get(position).setCacheSmall("null");
				} catch (Exception e12) {
				}
			}
			catch (OutOfMemoryError outOfMemoryError) {
				Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::12");
				Load.startGC();
			}
			try {
				if (getInstance()!=null) {
					if (getInstance().adapterForFolder != null) {
						try {
							// Cancelling the pending refresh before reposting it means a burst of
							// finished thumbnails causes one notifyDataSetChanged, 1000 ms after
							// the last one.
							getInstance().adapterForFolder.hUpdateAdapterFolder.removeCallbacks(getInstance().adapterForFolder.rUpdateAdapterFolder);
						} catch (Exception e) {

						}
						getInstance().adapterForFolder.hUpdateAdapterFolder.postDelayed(getInstance().adapterForFolder.rUpdateAdapterFolder, 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}

		}

		/**
		 * For a directory row, loads the existing small thumbnail, or first makes it from the
		 * row's cache image. Either way the 55x55 drawable goes into the memory cache under the
		 * small-cache path.
		 */
		private void setImageRowFolderDirThreadJob(final int position) {
			Load.setLog("PlayerDreams::OpenFldr", "setImageRowFolderDirThreadJob");
			try {
				ServiceFolderPlayer.rowFolder.get(position).setCacheSmall(Load.getCacheSmallForAbsolutePuth(ServiceFolderPlayer.rowFolder.get(position).getAbsolutePath()));
				File classicbitmapFile = new File(ServiceFolderPlayer.rowFolder.get(position).getCacheSmall());
				if (classicbitmapFile.exists()){
					BitmapFactory.Options classicbitmapsizeOptions = new BitmapFactory.Options();
					classicbitmapsizeOptions.inJustDecodeBounds = true;
					Load.decodeFile(classicbitmapFile.getAbsolutePath(), classicbitmapsizeOptions);
					classicbitmapsizeOptions.inSampleSize = 1;
					// Same stop rule as the file variant: w / s / 2 >= 55 holds exactly when w / s
					// >= 110 in integer division.
					while (classicbitmapsizeOptions.outWidth / classicbitmapsizeOptions.inSampleSize / 2 >= SCREEN_IMG_TYPE | classicbitmapsizeOptions.outHeight / classicbitmapsizeOptions.inSampleSize / 2 >= SCREEN_IMG_TYPE) {
						classicbitmapsizeOptions.inSampleSize *= 2;
					}

					classicbitmapsizeOptions.inJustDecodeBounds = false;
					classicbitmapsizeOptions.inPurgeable = true;
					// The saved thumbnail is stretched to exactly 55x55 without filtering.
					BitmapDrawable rowDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(classicbitmapFile.getAbsolutePath(), classicbitmapsizeOptions), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
					rowDrawable.setCallback(null);
					rowDrawable.setGravity(Gravity.FILL);



					OpenFolder.this.addBitmapToMemoryCache(classicbitmapFile.getAbsolutePath(), rowDrawable);
				}
				else {
					if (tmpRow.get(position).getCache().length() > 0) {
						BitmapFactory.Options classicbitmapsizeOptions = new BitmapFactory.Options();
						classicbitmapsizeOptions.inJustDecodeBounds = true;
						Load.decodeFile(tmpRow.get(position).getCache(), classicbitmapsizeOptions);
						classicbitmapsizeOptions.inSampleSize = 1;
						while (classicbitmapsizeOptions.outWidth / classicbitmapsizeOptions.inSampleSize >= SCREEN_IMG_TYPE * 2 | classicbitmapsizeOptions.outHeight / classicbitmapsizeOptions.inSampleSize >= SCREEN_IMG_TYPE * 2) {
							classicbitmapsizeOptions.inSampleSize *= 2;
						}

						classicbitmapsizeOptions.inJustDecodeBounds = false;
						classicbitmapsizeOptions.inPurgeable = true;
						int classicbitmapsizeW = classicbitmapsizeOptions.outWidth;
						int classicbitmapsizeH = classicbitmapsizeOptions.outHeight;
						if (classicbitmapsizeW > SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeW * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeW = SCREEN_IMG_TYPE;
							classicbitmapsizeH = classicbitmapsizeH * 100 / scalePercent;
						}
						if (classicbitmapsizeH > SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeH * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeH = SCREEN_IMG_TYPE;
							classicbitmapsizeW = classicbitmapsizeW * 100 / scalePercent;
						}
						if (classicbitmapsizeW < SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeW * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeW = SCREEN_IMG_TYPE;
							classicbitmapsizeH = classicbitmapsizeH * 100 / scalePercent;
						}
						if (classicbitmapsizeH < SCREEN_IMG_TYPE) {
							int scalePercent = classicbitmapsizeH * 100 / SCREEN_IMG_TYPE;
							classicbitmapsizeH = SCREEN_IMG_TYPE;
							classicbitmapsizeW = classicbitmapsizeW * 100 / scalePercent;
						}
						int tmpX = 0;
						int cropW = classicbitmapsizeW;
						if (classicbitmapsizeW > SCREEN_IMG_TYPE) {
							tmpX = (classicbitmapsizeW - SCREEN_IMG_TYPE) / 2;
							cropW = SCREEN_IMG_TYPE;
							if (tmpX + cropW > classicbitmapsizeW) {
								tmpX = classicbitmapsizeW - SCREEN_IMG_TYPE;
							}
							if (tmpX < 0) {
								tmpX = 0;
								cropW = classicbitmapsizeW;
							}
						}
						int tmpY = 0;
						int cropH = classicbitmapsizeH;
						if (classicbitmapsizeH > SCREEN_IMG_TYPE) {
							tmpY = (classicbitmapsizeH - SCREEN_IMG_TYPE) / 2;
							cropH = SCREEN_IMG_TYPE;
							if (tmpY + cropH > classicbitmapsizeH) {
								tmpY = classicbitmapsizeH - SCREEN_IMG_TYPE;
							}
							if (tmpY < 0) {
								tmpY = 0;
								cropH = classicbitmapsizeH;
							}
						}
						Bitmap scaleimage1 = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(tmpRow.get(position).getCache(), classicbitmapsizeOptions), classicbitmapsizeW, classicbitmapsizeH, true);
						Bitmap scaleimage2 = Bitmap.createBitmap(scaleimage1, tmpX, tmpY, cropW, cropH);
						Load.writeBitmap(scaleimage2, Bitmap.CompressFormat.JPEG, 80, classicbitmapFile.getAbsolutePath());

						// Decodes the JPEG just written at full size, so this path and the one
						// above cache drawables keyed identically.
						BitmapDrawable rowDrawable = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(classicbitmapFile.getAbsolutePath()), SCREEN_IMG_TYPE, SCREEN_IMG_TYPE, false));
						rowDrawable.setCallback(null);
						rowDrawable.setGravity(Gravity.FILL);

						OpenFolder.this.addBitmapToMemoryCache(classicbitmapFile.getAbsolutePath(), rowDrawable);

						Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::13");
						Load.startGC();
					}
					else
						tmpRow.get(position).setCacheSmall("null");


				}
			}
			catch (Exception e){
				try {
					tmpRow.get(position).setCacheSmall("null");
				} catch (Exception e13) {
				}
			}
			catch (OutOfMemoryError outOfMemoryError) {
				Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::14");
				Load.startGC();
			}

			try {
				try {
					hUpdateAdapterFolder.removeCallbacks(rUpdateAdapterFolder);
				}
				catch (Exception e){

				}
				hUpdateAdapterFolder.postDelayed(rUpdateAdapterFolder, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error error) {
				error.printStackTrace();
			}
		}




		@Override
		public long getItemId(int position) {
			return position;
		}
}


	public class asyncRowFolderTags extends AsyncTask<Boolean, Boolean, Boolean> {

		Context context;

		public asyncRowFolderTags(Context c) {
			Load.setLog("PlayerDreams::OpenFldr", "asyncRowFolderTags");
			context = c;

		}

		@Override
		protected void onPreExecute() {
			boolAsyncRowFolderTags = true;

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				Thread.currentThread().setName("asyncRowFolderTags");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (ServiceFolderPlayer.rowFolder == null) return null;
			if (ServiceFolderPlayer.rowFolder.size() <= 0) return null;

			try {
				// The row list is static and can change during the loop, so null and size are
				// checked again before every get.
				for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
					if (Load.isStopAsyncFolder) return null;
					if (ServiceFolderPlayer.rowFolder == null) return null;
					if (i >= ServiceFolderPlayer.rowFolder.size()) return null;
					// The length is discarded. A null cache throws here and ends the whole loop
					// through the outer catch.
					ServiceFolderPlayer.rowFolder.get(i).getCache().length();
					// Asks for one adapter refresh per row on the UI thread.
					publishProgress();
					if (ServiceFolderPlayer.rowFolder == null) return null;
				}
			} catch (Exception e) {

			}
			// Always returns null, so onPostExecute never sees a real result.
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			try {
				if (adapterForFolder != null) {
					adapterForFolder.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				boolAsyncRowFolderTags = false;

				if (adapterForFolder != null) {
					adapterForFolder.notifyDataSetChanged();
				}

				Load.setLogGGC("PlayerDreams::OpenFldr", "startGC::OpenFolder::7");
				Load.startGC();


			} catch (Exception e) {

			}
		}
	}




	public class removeFoldersAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

		Context context;
		String absolutePath;
		int position;

		public removeFoldersAsynk(Context c, String ap) {
			Load.setLog("PlayerDreams::OpenFldr", "removeFoldersAsynk");
			context = c;
			absolutePath=ap;

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				Thread.currentThread().setName("removeFoldersAsynk");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {


				if (absolutePath != null) {
					if (absolutePath.length() > 0) {

						removeFolderOne(absolutePath);
					}
				}
			} catch (Exception e) {

			} catch (Error error) {

			}
			return null;
		}

		/**
		 * Removes the first case-insensitive match of the path from rowCurrentFolders even when
		 * the directory no longer exists. It then removes the first matching entry in
		 * rowCurrentFiles for each plain file and recurses into subdirectories. Duplicate entries
		 * beyond the first stay.
		 */
		void removeFolderOne(String path){
			try {

				for (int i=0; i<rowCurrentFolders.size();i++){
					if (rowCurrentFolders.get(i).equalsIgnoreCase(path)){
						rowCurrentFolders.remove(i);
						break;
					}
				}
				// Each level swallows its own exceptions and errors, so a failure or stack
				// overflow on a deep tree leaves the removal partly done.
				File dir = new File(path);
				if (!dir.exists()) return;
				if (!dir.isDirectory()) return;

				File[] files_list = dir.listFiles(new FileFilter() {
					public boolean accept(File f) {
						return f.isFile();
					}
				});
				if (files_list!=null) {
					if (files_list.length > 0) {
						for (File file : files_list) {
							if (rowCurrentFiles.size() > 0) {
								try {
									for (int i = 0; i < rowCurrentFiles.size(); i++) {
										if (rowCurrentFiles.get(i).getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
											rowCurrentFiles.remove(i);
											break;
										}
									}
								} catch (Exception e) {

								}
							}
						}
					}
				}

				File[] dir_list = dir.listFiles(new FileFilter() {
					public boolean accept(File f) {
						return f.isDirectory();
					}
				});
				if (dir_list!=null) {
					for (File single : dir_list) {
						removeFolderOne(single.getAbsolutePath());
					}
				}
			} catch (Exception e) {

			} catch (Error error) {

			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Runs on the UI thread after all removals, so the size button, list and bottom
				// panel reflect the final lists.
				setActualSizeButton();
				if (adapterForFolder != null) {
					adapterForFolder.notifyDataSetChanged();
				}

				setNewStatusBottomPanel();

			} catch (Exception e) {

			} catch (Error error) {

			}
			try {
				context = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private class rowFolderBitmapAlternativeThread implements Runnable {
		public rowFolderBitmapAlternativeThread(Context c) {
			Load.setLog("PlayerDreams::OpenFldr", "rowFolderBitmapAlternativeThread");
		}
		@Override
		public void run() {
			try {
				Thread.currentThread().setName("rowFolderBitmapAlternativeThread");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Load.setLog("PlayerDreams::OpenFldr", "rowFolderBitmapAlternativeThread::run");
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);{
					TimeUnit.MILLISECONDS.sleep(100);
					try {
						ArrayList<String> tmpRowFileArray = new ArrayList<String>();
						if (ServiceFolderPlayer.rowFolder != null) {
							if (ServiceFolderPlayer.rowFolder.size() > 0) {
								try {
									for (int i = 0; i < ServiceFolderPlayer.rowFolder.size(); i++) {
										try {
											// Only rows whose type is neither 0 nor 1, and whose
											// cache is null or points at a missing file, are
											// collected.
											if (ServiceFolderPlayer.rowFolder.get(i).getType() != 1 & ServiceFolderPlayer.rowFolder.get(i).getType() != 0) {
												if (ServiceFolderPlayer.rowFolder.get(i).getCache() == null)
													tmpRowFileArray.add(ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath());
												else {
													if (!(new File(ServiceFolderPlayer.rowFolder.get(i).getCache())).exists()) {
														tmpRowFileArray.add(ServiceFolderPlayer.rowFolder.get(i).getAbsolutePath());
													}
												}
											}
										} catch (Exception e) {

										}
									}
								} catch (Exception e) {

								}
								if (tmpRowFileArray.size() > 0) {
									for (int i = 0; i < tmpRowFileArray.size(); i++) {
										// Each collected row costs one second of sleep plus a fast
										// GC, but only while the open-folder screen is flagged as
										// started.
										if (Load.isActivityOpenFolderStart) {
											try {
												TimeUnit.MILLISECONDS.sleep(1000);
											} catch (Exception e) {

											}
											Load.setLogGGC("PlayerDreams::OpenFldr", "startFastGC::OpenFolder::5");
											Load.startFastGC();
										}
									}
								}
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					{
						// Sent even when the collection step threw, because that block catches
						// Throwable. An interrupt during the first sleep skips it.
						rowFolderBitmapAlternativeHandler.sendMessage(rowFolderBitmapAlternativeHandler.obtainMessage(1));
						return;
					}
				}
			}
			catch (Throwable e){
				e.printStackTrace();
			}
		}
	}

    /**
     * Background task that walks one folder tree and collects its music files, then refreshes the
     * size button on the UI thread when it finishes.
     */
    public class addFoldersOneDirAsyncTask extends AsyncTask<Boolean, Boolean, Boolean> {

        Context context; File oneFolder;
        // The walk runs on a pool thread, so what it finds is kept here and handed to the shared
        // lists and the bottom panel on the UI thread, in onPostExecute.
        final ArrayList<String> foundFolders = new ArrayList<String>();
        final ArrayList<File> foundFiles = new ArrayList<File>();

        public addFoldersOneDirAsyncTask(Context context, File oneFolder) {
            Load.setLog("PlayerDreams::OpenFldr", "addFoldersOneDirAsyncTask");
            this.context = context;
            this.oneFolder = oneFolder;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the scan starts. The shared list is created lazily, so
            // the first task to run creates it.
            if(rowCurrentFolders == null) {
                rowCurrentFolders = new ArrayList<String>();
            }
            rowCurrentFolders.add(oneFolder.getAbsolutePath());
        }

        @Override
        protected Boolean doInBackground(Boolean... unused) {
            try {
                Thread.currentThread().setName("addFoldersOneDirAsyncTask");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            try {
                // Any failure or out-of-memory is swallowed, so whatever was collected before the
                // error is kept and onPostExecute still runs.
                addFoldersOneDir(context, oneFolder);
            } catch (Exception | OutOfMemoryError ex) {

            }

            return(null);
        }
        /**
         * Depth-first walk. In each folder the files are handled first and then the subfolders,
         * and each group is sorted by path so results come out in a stable order. A null listing,
         * such as an unreadable folder, is skipped.
         */
        void addFoldersOneDir(Context context, File folder) {
            Load.setLog("PlayerDreams::OpenFldr", "addFoldersOneDir");
            try {
                // Every visited folder is recorded, not only the ones that contain music.
                foundFolders.add(folder.getAbsolutePath());

                File files[] = folder.listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        return file.isFile();
                    }
                });
                if (files != null) {
                    if(files.length > 0) {
                        try {
                            Arrays.sort(files);
                        } catch (Exception | OutOfMemoryError ex) {

                        }
                    }
                    for (File file : files) {
                        try {
                            if (OpenFolder.isMusic(file.getAbsolutePath())) {
                                foundFiles.add(file);
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                files = folder.listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        return file.isDirectory();
                    }
                });
                if (files != null) {
                    if(files.length > 0) {
                        try {
                            Arrays.sort(files);
                        } catch (Exception | OutOfMemoryError ex) {

                        }
                    }
                    for (File file : files) {
                        try {
                            // Recursion depth grows with the folder nesting. A StackOverflowError
                            // from a very deep tree is caught by the outer handler, which ends
                            // this branch but keeps what was already added.
                            addFoldersOneDir(context, file);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            } catch (Exception | StackOverflowError | OutOfMemoryError ex) {

            }
        }
        @Override
        protected void onPostExecute(Boolean unused) {
            // Drops the folder reference once the scan is done.
            oneFolder = null;
            try {
                // A list dropped meanwhile (the screen was left) takes nothing, as in the walk.
                rowCurrentFolders.addAll(foundFolders);
                for (File file : foundFiles) {
                    addFilesOne(file.getName(), file.getAbsolutePath());
                }
            } catch (Exception ex) {

            }
            setActualSizeButton();
        }
    }

    /**
     * Builds the rows for one folder off the UI thread. Each row is posted as message 1 to the
     * update handler, and a final message 1 to the folder handler marks the end.
     */
    private class newCurrentFolderThread implements Runnable {
        Context context;
        File newFolder;
        public newCurrentFolderThread(Context context, File newFolder) {
            Load.setLog("PlayerDreams::OpenFldr", "newVoidThread");
            this.context = context;
            this.newFolder = newFolder;
        }
        public void run() {
            try {
                Thread.currentThread().setName("newCurrentFolderThread");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            Load.setLog("PlayerDreams::OpenFldr", "newVoidThread:run");
            try {
                if (newFolder != null && newFolder.exists()) {
                    String urlFceRetr = "";
                    try {
                        if (newFolder.getParentFile() != null) {
                            // The "up" row has type 0 and is posted first so it heads the list. It
                            // is skipped when the folder has no parent, as for the root.
                            RowFolder item = new RowFolder(context.getString(R.string.openFolderUp), newFolder.getParentFile().getAbsolutePath(), 0, false, urlFceRetr);
                            newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    File[] arrayFileList = newFolder.listFiles();
                    Load.setLog("PlayerDreams::OpenFldr", "newFolder.listFiles(): " + (arrayFileList != null ? arrayFileList.length : 0));
                    // On many devices "/storage/emulated" itself lists nothing. In that case
                    // "/storage/emulated/0" is shown instead, and the substitution is saved in
                    // preferences under the two keys so it can be reused.
                    if ((arrayFileList == null || arrayFileList.length == 0) && newFolder.getAbsolutePath().equalsIgnoreCase("/storage/emulated")) {
                        File replacementFolder = new File("/storage/emulated/0");
                        if(replacementFolder.listFiles() != null && replacementFolder.listFiles().length > 0) {
                            newFolder = replacementFolder;
                            arrayFileList = replacementFolder.listFiles();
                            BOOL_FOLDER_PARENT_UP = newFolder.getParentFile();
                            if(OpenFolder.getInstance() != null) {
                                prefOpenFolderReplace0Path1 = "/storage/emulated";
                                prefOpenFolderReplace0Path2 = newFolder.getAbsolutePath();
                                PreferenceManager.getDefaultSharedPreferences(OpenFolder.getInstance()).edit().putString("prefOpenFolderReplace0Path1", prefOpenFolderReplace0Path1).commit();
                                PreferenceManager.getDefaultSharedPreferences(OpenFolder.getInstance()).edit().putString("prefOpenFolderReplace0Path2", prefOpenFolderReplace0Path2).commit();
                            }
                        }
                    }
                    // Second fallback, to "/mnt/sdcard". It only runs if the first one did not
                    // take effect, because after a replacement newFolder no longer matches
                    // "/storage/emulated".
                    if ((arrayFileList == null || arrayFileList.length == 0) && newFolder.getAbsolutePath().equalsIgnoreCase("/storage/emulated")) {
                        File replacementFolder = new File("/mnt/sdcard");
                        if(replacementFolder.listFiles() != null && replacementFolder.listFiles().length > 0) {
                            newFolder = replacementFolder;
                            arrayFileList = replacementFolder.listFiles();
                            BOOL_FOLDER_PARENT_UP = newFolder.getParentFile();
                            if(OpenFolder.getInstance() != null) {
                                prefOpenFolderReplace0Path1 = "/storage/emulated";
                                prefOpenFolderReplace0Path2 = newFolder.getAbsolutePath();
                                PreferenceManager.getDefaultSharedPreferences(OpenFolder.getInstance()).edit().putString("prefOpenFolderReplace0Path1", prefOpenFolderReplace0Path1).commit();
                                PreferenceManager.getDefaultSharedPreferences(OpenFolder.getInstance()).edit().putString("prefOpenFolderReplace0Path2", prefOpenFolderReplace0Path2).commit();
                            }
                        }
                    }
                    int count = 0;
                    if (arrayFileList != null && arrayFileList.length > 0) {
                        Load.setLog("PlayerDreams::OpenFldr", "arrayFileList: " + arrayFileList.length);
                        try {
                            // Sorting by path means the row order matches the name order inside
                            // this one folder.
                            Arrays.sort(arrayFileList);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        for (File singleFile : arrayFileList) {
                            try {
                                Load.setLog("PlayerDreams::OpenFldr", "arrayFileList: " + count + "=" + arrayFileList[count]);
                                // First pass: subfolders only, skipping hidden ones whose name
                                // starts with ".". Folders are therefore always posted before
                                // files.
                                if (singleFile.isDirectory() && singleFile.getName().length() > 0 && !singleFile.getName().substring(0, 1).equals(".")) {
                                    count++;
                                    if (isCurrentFoldersChecked(singleFile.getAbsolutePath())) {
                                        RowFolder item = new RowFolder(singleFile.getName(), singleFile.getAbsolutePath(), 1, true, urlFceRetr);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    } else {
                                        RowFolder item = new RowFolder(singleFile.getName(), singleFile.getAbsolutePath(), 1, false, urlFceRetr);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Two days in milliseconds: 2*24*60*60*1000 = 172,800,000, which still
                        // fits in an int. Files modified after this cutoff are flagged as recently
                        // added.
                        long modifiedLastMaxMsec = System.currentTimeMillis() - (2 * 24 * 60 * 60 * 1000);
                        for (File singleFile : arrayFileList) {
                            try {
                                // Second pass: music files and playlists. The lastIndexOf test
                                // matches ".m3u" or ".cue" anywhere in the lowercased name, not
                                // only at the end.
                                if (singleFile.isFile() && (OpenFolder.isMusic(singleFile.getName())
                                        || singleFile.getName().toLowerCase().lastIndexOf(".m3u") != -1
                                        || singleFile.getName().toLowerCase().lastIndexOf(".m3u8") != -1
                                        || singleFile.getName().toLowerCase().lastIndexOf(".cue") != -1)) {
                                    count++;
                                    String typeSubtitle = Load.getFileSize(singleFile);
                                    String typeDetail = new Date(singleFile.lastModified()).toLocaleString();
                                    boolean addedEcently = false;
                                    if (modifiedLastMaxMsec < singleFile.lastModified()) addedEcently = true;
                                    if (isCurrentFileChecked(singleFile.getAbsolutePath())) {
                                        RowFolder item = new RowFolder(singleFile.getName(), singleFile.getAbsolutePath(), Main.getFileType(singleFile.getName()), true, Load.getCacheForAbsolutePuth(singleFile.getAbsolutePath()), typeDetail, typeSubtitle, addedEcently);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    } else {
                                        RowFolder item = new RowFolder(singleFile.getName(), singleFile.getAbsolutePath(), Main.getFileType(singleFile.getName()), false, Load.getCacheForAbsolutePuth(singleFile.getAbsolutePath()), typeDetail, typeSubtitle, addedEcently);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // nothing listed near the root: offer the known storage locations instead
                    if(count == 0 && newFolder != null && newFolder.getAbsolutePath().length() < 5) {
                        // Mounted volumes reported by the system come first, then the fixed
                        // candidates. The list is not de-duplicated, so a path can be offered
                        // twice.
                        ArrayList<String> allPaths = getAllPaths();
                        allPaths.add("/mnt");
                        allPaths.add("/data");
                        allPaths.add("/storage");
                        allPaths.add("/sdcard");
                        allPaths.add("/storage/emulated");
                        allPaths.add("/storage/emulated/0");
                        allPaths.add("/mounted");
                        allPaths.add("/storage/extSdCard/");
                        allPaths.add("/storage/sdcard1/");
                        allPaths.add("/storage/sdcard0/");
                        allPaths.add("/mnt/external_sd/");
                        allPaths.add("/mnt/external/");
                        allPaths.add("/mnt/sdcard2/");
                        allPaths.add("/storage/sdcard0/external_sdcard/");
                        allPaths.add("/storage/removable/sdcard1/");
                        allPaths.add("/removable/microsd");
                        allPaths.add("/mnt/media_rw/sdcard1");
                        allPaths.add("/mnt/emmc");
                        for (int i = 0; i < allPaths.size(); i++) {
                            try {
                                File pathFolder = new File(allPaths.get(i));
                                // Only candidates that exist and list at least one entry are
                                // offered.
                                if (pathFolder.exists() && pathFolder.listFiles() != null && pathFolder.listFiles().length > 0) {
                                    if (isCurrentFoldersChecked(pathFolder.getAbsolutePath())) {
                                        RowFolder item = new RowFolder(pathFolder.getName(), pathFolder.getAbsolutePath(), 1, true, urlFceRetr);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    } else {
                                        RowFolder item = new RowFolder(pathFolder.getName(), pathFolder.getAbsolutePath(), 1, false, urlFceRetr);
                                        newCurrentFolderUpdateHandler.sendMessage(newCurrentFolderUpdateHandler.obtainMessage(1, item));
                                    }
                                }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } catch (SecurityException ex) {
                try {
                    Load.setLog("PlayerDreams::OpenFldr", "newVoidThread:run:SecurityException: " + ex.toString());
                    ex.printStackTrace();
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    return;
                }
            } catch (Throwable ex) {
                try {
                    ex.printStackTrace();
                } catch (Throwable exception) {
                    exception.printStackTrace();
                    return;
                }
            }
            try {
                // Sent after normal completion and after a caught error, so the receiver is told
                // the listing ended even when it is partial.
                newCurrentFolderHandler.sendMessage(newCurrentFolderHandler.obtainMessage(1));
                // Cleared only after the last use, because getAllPaths needs context to reach the
                // storage service.
                context = null;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        /**
         * Reads the volume list by reflection on StorageVolume and StorageManager.getVolumeList.
         * Any failure, such as a missing method, yields an empty list rather than an error.
         */
        public ArrayList<String> getAllPaths() {
            ArrayList<String> volumes = new ArrayList<String>();
            try {
                Class<?> storageVolumeClazz = Class
                        .forName("android.os.storage.StorageVolume");
                Method getVolumeList = getStorageManager().getClass().getMethod(
                        "getVolumeList");
                Method getPath = storageVolumeClazz.getMethod("getPath");
                Method getState = storageVolumeClazz.getMethod("getState");
                Object result = getVolumeList.invoke(getStorageManager());
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    String state = (String) getState.invoke(storageVolumeElement);
                    // Only volumes in the "mounted" state (the value of Environment.MEDIA_MOUNTED)
                    // are returned. Volumes whose path is null are skipped.
                    if (state != null && state.equals("mounted")) {
                        String path = (String) getPath.invoke(storageVolumeElement);
                        if (path != null) {
                            volumes.add(path);
                        }
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            return volumes;
        }
        StorageManager getStorageManager() {
            return (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        }
    }

}
