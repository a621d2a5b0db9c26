package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import java.io.File;
import java.util.ArrayList;

/**
 * Most state lives in static fields, so it is shared by every instance and outlives a destroyed
 * activity for as long as the process runs.
 */
public class OpenFolder extends Activity {
	
	private final static String TAG = "PlayerDreams::OpenFldr";
	@SuppressWarnings("unused")
	private final static boolean isTAG = false;

    /**
     * These lists are static and public, so any screen can read or replace them; nothing here
     * guards concurrent access.
     */
    public static ArrayList<RowAlbum> 	rowAlbum;
    public static ArrayList<RowArtist>  rowArtist;
    
    public static ArrayList<RowFiles>   rowOpenFolderCurrentFiles;
    public static ArrayList<String>   rowOpenFolderCurrentFolders;
    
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
	 */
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
    private static int CODE_ARTIST_GROUP = 1;

    /**
     * Final only fixes the reference; the contents stay mutable and are shared through the static
     * field.
     */
    public static final ArrayList<File> rowFileToCut = new ArrayList<File>();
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
	public static int RETURN_OF_FIALOG_FOLDER_CHECK = 0;
	public static final int CODE_RETURN_DIALOG_FILE_OPEN_VIDEO = 4;
	public static int CODE_RETURN_DIALOG_FILE = 0;
	public static final int CODE_RETURN_DIALOG_FILE_TAB = 5;
	public static final int CODE_RETURN_DIALOG_FILE_TAB_OPEN = 6;
	public static File CODE_RETURN_DIALOG_FILE_TAB_FILE;
	public static int CODE_RETURN_DIALOG_FILE_TAB_POSITION = 0;

	public static boolean NO_BACK_JUST_EXIT = false;
	public static boolean MPLAYER_FOLDER_AUTO_PLAY_FOR_SONG = false;
	public static boolean isUpdateNewFiles = false;
	
	public static File parentFile;

	static boolean boolStopAsyncRowSong = false;

	public static String INTENT_PLAY_FILE;
    public static boolean IS_SEARCH = false;

    private static String backAbsolutePath = "";
    private static String txtMainSearch = "";
    static boolean isChengeMode;

	public ListView lv, lvAlbum;
	public ListView lvSong;
	
	GridView gvArtist, gvAlbum;
	public ListView lvArtist;
	
	private RelativeLayout mainLayout;
	private LinearLayout layoutShowMenu, layoutBottom, layoutBottomAdd, layoutBottomCheck, layoutBottomMore,
			layoutTop, layoutAds;
	private HorizontalScrollView scroolTop;
	private ScrollView scrollMenuSelectPlaylist;
	private RelativeLayout layoutPlayerControl;
	private ImageView imgButtShuffle, imgButtPlay, imgButtVolume, imgAnim, imgButtRepeat;
	private SeekBar seekBar, seekBarVolumeSmall;
	private TextView txtTimeAge, txtTimeAll;
	private TextView txtArtistCount, txtAlbumCount;
	private TextView txtBottomAdd;
	static Handler hLongNext, hLongBack;
	static Runnable rLongNext, rLongBack;
	static int iLongNext = 0, iShagLongNext = 0;
	static boolean bollStopLongNext = false;
	static int iLongBack = 0, iShagLongBack = 0;
	static boolean bollStopLongBack = false;
    static int intervalUpdateSeekBar = 1250;
    public static Handler handlerSeekBar;
    public static Runnable runnableSeekBar;
    private static boolean SEEK_BAR_DOWN = false;
    private Uri uriToDelete;
    private AudioManager mAudioManager;

    private long timeToStart = 0;
    private InterstitialAd interstitial = null;
    public AdView adView = null;
    public static int NOTIFICATION_INT = 0;

	private static int SCREEN_BUTTON_TOP_WIDTH = 45;
	private static int SCREEN_BUTTON_TOP_HEIGHT = 45;
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT = 55;
	private static int SCREEN_LAYOUT_TOP_HEIGHT = 75;
	private static int SCREEN_IMG_TYPE = 55;
	private static int SCREEN_IMG_TYPE_SMALL = 55;
	private static int SCREEN_TABS_ACT_HEIGHT = 5;
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP = 50;
	private static int p_SCREEN_IMG_TYPE = 5;
	private static int SCREEN_LAYOUT_TOP_WIDTH = 120;
	
    private static int ID_AUTO_NEXT = 2512;
	
	private static OpenFolder sInstance;

	public AdapterForSongSmall adapterSongSmall;
	public AdapterForSong adapterSong;
	public AdapterForAlbum adapterAlbum;
	public AdapterForAlbumList adapterForAlbumList;
	public AdapterForArtist adapterArtist;
	public AdapterForArtistList adapterArtistList;
	public AdapterForFolder adapterForFolder;
	
	
	LinearLayout layoutLMenuMain, layoutMenuShadow, layoutFolderPuth;
	TextView txtFolderPuth;
	HorizontalScrollView scroolFolder;
	
	private static int ID_AUTO_ASYNC = 1;
	File currentFile;
    
	/**
	 * Для кэширования битмап файлов
	 */
	private LruSoftCache<String, BitmapDrawable> bitmapCache; 
	/**
	 * Для кэширования битмап файлов для эффектов (анимации)
	 */
	private LruSoftCache<String, Bitmap> bitmapCacheAnim; 

	
	boolean isAsyncRowFolderBitmap = false;
	final ArrayList<String[]> arrayRowFolderBitmap = new ArrayList<String[]>();
	private Handler rowFolderBitmapAlternativeHandler;
	private Thread rowFolderBitmapAlternativeThread;
    private int nowSelectFolderPosition = -1;
    private boolean isDialogWriteSDOpen = false;
	
	public static boolean rowSongMyMediaScanerAsynkJob = false;
	public static int nowSortigSelectDialog = -1;
	public static File START_OPEN_FOLDER = null;
	public static File START_OPEN_FILE = null;
	public static File START_OPEN_FOLDER_SELECT_FILE = null;
	private SharedPreferences preferences;
	public static String prefOpenFolderReplace0Path1,
			prefOpenFolderReplace0Path2;
	static int prefFolderActiveBody = 0;
	
	public static ArrayList<RowFiles> rowCurrentFiles;
	public static ArrayList<String> rowCurrentFolders;
	

	Handler hLVSetPosition;
	Handler h_systemUiVisibilityUIMain;
	Handler handlerMenu;
	Runnable rLVSetPosition, rLVSongSetPosition;
	Runnable runnableMenu;
	
    final int CONTEXT_MENU_ARTIST_TAG = 0;
    final int CONTEXT_MENU_ARTIST_FOLDER = 1;
	boolean boolStopAsyncRowArtist = false;

	boolean boolStopAsyncRowAlbum = false;
	final int CONTEXT_MENU_ALBUM_ALL = 0, CONTEXT_MENU_ALBUM_ARTIST = 1, CONTEXT_MENU_ALBUM_SONG = 2;
	
	AlertDialog alertDialogAlbum, alertDialogArtist;
	
	private final static int SELECT_IMAGE_PHOTO = 777;
	
	public static boolean boolDialogFolderNotUpdate;
	public static boolean boolDialogFolderUpdate;
	public static String DIALOG_OPENFOLDER_SONG_OPEN_VIDEO_PATH = null;

	private Thread newCurrentFolderThread;
	public File rowCurrentOneFiles = null;
	private Handler newCurrentFolderHandler;

	private Handler newCurrentFolderUpdateHandler;
	public static File DIALOG_OPENFOLDER_SONG_TAB_FILE;
	public static int DIALOG_OPENFOLDER_SONG_TAB_POSITION;

	private String SEARCH_OLD_TEXT_BY_HTML = "";
	private String COLOR_TEXT_BY_HTML = "ffffff";
	private int nowSelectSongPosition = -1;
	private int SEEKBAR_HEIGHT = 20;
	private boolean KEY_VOLUME_DOWN = false;
	private boolean KEY_VOLUME_UP_JOB_VOLUME = false;
	private boolean KEY_VOLUME_UP_JOB_TRACK = false;
	int iSizeMenu = 0;
	int iSizeTextMenu = 0;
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

}
