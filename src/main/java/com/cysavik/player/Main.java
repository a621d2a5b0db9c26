/*
 * Runs the main player screen over the shared static playlist ServiceMainPlayer.rowMainList.
 * onStart registers the instance and builds every view in code through setLayout; onStop removes
 * the views and clears the registration, so other classes reach the live screen only through
 * getInstance() and must check it for null. Taps on rows, pages and control buttons go to Load,
 * which drives the player, and other classes call back into public methods such as
 * updatePositionLV, autoSetButtonPlayPause and updateVideoTablet, which re-post themselves to the
 * UI thread when needed. A static Handler loop repaints the seek bar, runs A-B repeat and updates
 * widget and notification while the main player plays, and ends itself on pause. Dialogs report
 * their choice through static result fields that Main resets before showing the dialog and reads
 * in its dismiss listener.
 */
package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.cysavik.player.adapters.AdapterMainListLV;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The main player screen. It shows the main playlist (ServiceMainPlayer.rowMainList) as a list or
 * as a cover pager, with the player controls of the main player under it. The layout is built in
 * code in onStart and torn down in onStop, as in OpenFolder. Most state is static, so the service,
 * the dialogs and the other screens reach it through getInstance() or the static fields.
 */
public class Main extends Activity {

	/**
	 * Tag for the Load.setLog and Load.setLogAll calls of this class.
	 */
	private final static String TAG = "PlayerDreams::Main";

	// ============================== result codes of the dialogs ==============================

	/**
	 * Modules menu (DialogModules). The dialog writes one code before it dismisses; the dismiss
	 * listener reads it and resets it to CODE_MODULES_RETURN_NONE.
	 */
	private static final int CODE_MODULES_RETURN_NONE = 0;
	/**
	 * Codes 1 to 23 are the cases of setModulesReturn. The top menu and the bottom menu pass these
	 * same codes straight to it, and use negative codes of their own for the More and exit items.
	 */
	public static final int CODE_MODULES_RETURN_FOLDER = 1;
	/**
	 * Falls to the default branch of setModulesReturn, so it opens nothing.
	 */
	public static final int CODE_MODULES_RETURN_NULL_ROW = 2;
	public static final int CODE_MODULES_RETURN_MODE_LIST = 3;
	public static final int CODE_MODULES_RETURN_MODE_PHOTO = 4;
	public static final int CODE_MODULES_RETURN_POWER = 5;
	public static final int CODE_MODULES_RETURN_TIMER = 6;
	public static final int CODE_MODULES_RETURN_EQUALIZER = 7;
	public static final int CODE_MODULES_RETURN_RADIO = 8;
	public static final int CODE_MODULES_RETURN_SEARCH = 9;
	public static final int CODE_MODULES_RETURN_HISTORY = 10;
	public static final int CODE_MODULES_RETURN_TABS = 11;
	public static final int CODE_MODULES_RETURN_DRIVER = 12;
	public static final int CODE_MODULES_RETURN_FULL_SCREEN = 13;
	/**
	 * Opens the slide show screen; it has no top menu button, so it arrives only through a dialog.
	 */
	public static final int CODE_MODULES_RETURN_SLIDESHOW = 14;
	public static final int CODE_MODULES_RETURN_SETTINGS = 15;
	public static final int CODE_MODULES_RETURN_MENU = 16;
	public static final int CODE_MODULES_RETURN_YDISK = 17;
	/**
	 * setModulesReturn acts on this only while a player object exists; it then hands the playing
	 * position to DialogPlaylist.fileRemember.
	 */
	public static final int CODE_MODULES_RETURN_SAVE_POS = 18;
	public static final int CODE_MODULES_RETURN_PLAYLIST = 19;
	public static final int CODE_MODULES_RETURN_OPENPLAYLIST = 20;
	public static final int CODE_MODULES_RETURN_HEADSETALI = 21;
	public static final int CODE_MODULES_RETURN_EDIT_TOP_MENU = 22;
	public static final int CODE_MODULES_RETURN_MENU_VISIBLE = 23;
	/**
	 * Static so that DialogModules can write it. openDialogModules sets it to NONE before the
	 * dialog shows, and the dismiss listener copies it and resets it before acting, so a code from
	 * one dialog is not seen by the next.
	 */
	public static int CODE_MODULES_RETURN = CODE_MODULES_RETURN_NONE;

	/**
	 * Sort keys of DialogSort. They are stored in the preference "prefSortPlaylist:" plus the
	 * playlist name and re-applied by the loaders only when above 0, so they start at 1 and must
	 * keep their values.
	 */
	public static final int DIALOG_SORT_RANDOM = 1;
	/**
	 * Sorts by the tag title, or the file name when there is no tag title, ignoring case.
	 */
	public static final int DIALOG_SORT_ALFAVIT = 2;
	public static final int DIALOG_SORT_ARTIST = 3;
	public static final int DIALOG_SORT_ALBUM = 4;
	/**
	 * Sorts by the parent folder path, then by the file name inside the same folder.
	 */
	public static final int DIALOG_SORT_FOLDER = 5;
	public static final int DIALOG_SORT_FILES = 6;
	/**
	 * Puts the longest track first, using allTime or the parsed time text of each row.
	 */
	public static final int DIALOG_SORT_DURATION = 7;
	/**
	 * Newest modification date first; the REVERS key below turns the order around.
	 */
	public static final int DIALOG_SORT_DATE_MODIFICATION = 8;
	public static final int DIALOG_SORT_DATE_MODIFICATION_REVERS = 9;
	/**
	 * 0 means no choice: the dismiss listener of openDialogSort applies and stores the key only
	 * when it is above 0.
	 */
	public static int DIALOG_SORT_RESULT = 0;

	/**
	 * Row menu (DialogPlaylist). The dialog writes 1 sort, 2 move all to another playlist, 3
	 * delete all, 4 select all, 5 preferences, 6 full-screen video, 7 add a tab, 8 open the tabs.
	 */
	public static int DIALOG_PLAYLIST_RESULT = 0;
	/**
	 * Tab data written by DialogPlaylist for results 7 and 8. setDialogPlaylistResult reads them
	 * and then resets all four, whatever the result was.
	 */
	public static int DIALOG_PLAYLIST_TAB_POSITION = 0;
	public static File DIALOG_PLAYLIST_TAB_FILE = null;
	/**
	 * Length of the tab's file in ms; setNewTab reads the file when this is 0.
	 */
	public static int DIALOG_PLAYLIST_TAB_FILE_DURATION_MILSEC = 0;
	public static String DIALOG_PLAYLIST_TAB_PLAYLIST = "";

	/**
	 * Playlist menu (DialogEditPlaylistMenu). The show-list code is written by both the show and
	 * the hide item, so it toggles.
	 */
	private static final int reportDialogEditPlaylistNone = 0;
	public static final int reportDialogEditPlaylistSearchM3U = 1;
	public static final int reportDialogEditPlaylistImportSystem = 2;
	public static final int reportDialogEditPlaylistSearchYDisk = 3;
	public static final int reportDialogEditPlaylistShowPlaylist = 4;
	public static final int reportDialogEditPlaylistShowSystemPlaylist = 5;
	/**
	 * openDialogEditPlaylistMenu resets this before the dialog shows; its dismiss listener acts on
	 * the code, and the none value only refreshes the playlist strip and the list.
	 */
	public static int reportDialogEditPlaylist = reportDialogEditPlaylistNone;

	// ============================== shared state ==============================

	/**
	 * A video to play as soon as Main starts (a video VIEW intent handled by Load, or a video row
	 * of OpenFolder), and its start position in ms. Both are cleared once the video is started.
	 */
	public static String OPEN_VIDEO_ABSOLUTE_PATH = null;
	/**
	 * Passed as the start position to createMP when the video is played.
	 */
	public static int OPEN_VIDEO_DURATION = 0;
	/**
	 * 0 while the video is shown in its normal place, 1 while it is shown full screen.
	 */
	public static int CODE_VIDEO_STATUS_SIZE = 0;
	/**
	 * 1 shows the playlist as a cover pager (photo mode), any other value as a list.
	 */
	public static int CODE_STYLE = 0;
	/**
	 * True when the screen is wide enough for the info panel beside the list.
	 */
	public static boolean isTabletWidth = false;
	/**
	 * Set by Load.setPrefEndPlaylistNewStatus: the current playlist was made from a folder.
	 */
	public static boolean isPlaylistFolder = false;
	/**
	 * Set just before another screen is opened from a dialog, so Main does not finish itself
	 * when it goes to the background for that screen.
	 */
	public static boolean BOOLEAN_NOT_FINISH_HOME_BUTTON = false;
	/**
	 * Height in px of the strip of playlist names.
	 */
	public static int TOP_PLAYLIST_HEIGHT = 60;
	/**
	 * Position of the last track the service started; Main selects it when it builds its view.
	 */
	public static int INT_GET_FIRST_POSITION = -1;
	/**
	 * Last scroll state of lv. Embedded art is not read during a fling.
	 */
	public static int lvScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Time of the last long press on a row's delete icon; the row click right after it is
	 * ignored.
	 */
	public static long isNotLVClickLong = 0;

	/**
	 * Seek bar updater. Pausing code removes the runnable and nulls both, so
	 * seekBarProgressUpdaterThrowsStart makes them again.
	 */
	public static Handler hSeekBarProgressUpdater;
	/**
	 * Both fields are static so the loop survives a rebuild of the screen; the runnable is made in
	 * seekBarProgressUpdaterThrowsStart and tested by identity in seekBarProgressUpdater.
	 */
	public static Runnable rSeekBarProgressUpdater;
	/**
	 * Delay between ticks: 1000 ms normally, 100 ms while the position is within 2.5 s of the B
	 * mark of A-B repeat.
	 */
	private static int intervalUpdateSeekBar = 1000;
	/**
	 * True between finger down and finger up on the seek bar; setProgress skips its work while it
	 * is set, so the bar does not jump under the finger.
	 */
	private static boolean SEEK_BAR_DOWN = false;

	/**
	 * Posted by the folder player 2 s after it starts a track while Main exists: Main refreshes
	 * its now-playing state, because starting the folder player stops the main one.
	 */
	public static Runnable rOpenNowPlay;

	/**
	 * The three list modes. They are static because the adapter reads them through static
	 * getters.
	 */
	private static boolean isSelectMainListOn = false;
	private static boolean isMoveMainListOn = false;
	private static boolean isDelMainListOn = false;

	/**
	 * Written in onStart and cleared in onStop, onDestroy and getInstanceFinish.
	 */
	private static Main sInstance = null;

	/**
	 * Short names for the layout parameter constants used when views are built in code.
	 */
	private static final int FP = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Request code of the gallery pick started by setNewImageManualFile.
	 */
	private static final int SELECT_IMAGE_PHOTO = 777;
	/**
	 * Request code of the SD-card folder tree whose result onActivityResult stores.
	 */
	private static final int SELECT_SD_TREE = 4;

	// ============================== views ==============================

	public RelativeLayout layoutMain;
	private RelativeLayout layoutContent;
	public ListView lv;
	public AdapterMainListLV adapterMainListLV;
	/**
	 * The list object the adapter was built on. The loaders may replace rowMainList with a new
	 * list, and then the adapter has to be made again.
	 */
	private ArrayList<RowMainList> adapterRowList;
	public ViewPager viewPagerPhoto;
	private RecyclerView recyclerPhotoSmall;
	private PhotoSmallAdapter adapterPhotoSmall;
	public Handler hUpdateAdapterMainPhoto;
	public Runnable rUpdateAdapterMainPhoto;

	/**
	 * Row whose isMore panel is open, -1 for none; setSelectMainListOnOff keeps at most one row
	 * open.
	 */
	public int nowSelectMainListPosition = -1;
	/**
	 * Non-null exactly while a row is dragged; dispatchTouchEvent sends every touch to the drag
	 * while it is set.
	 */
	public ImageView nowDragImage;
	/**
	 * Start and current target of a drag, -1 when no drag is running; dragCancel resets both.
	 */
	private int dragFromPosition = -1;
	private int dragToPosition = -1;
	/**
	 * Screen Y of the last touch seen by newDragSort(MotionEvent); it is recorded even before a
	 * drag starts, so the drag image can appear at the press.
	 */
	private float dragLastRawY = 0;
	/**
	 * Height of the dragged row in px, used to size the image and the scroll zones at the list
	 * edges.
	 */
	private int dragRowHeight = 0;
	/**
	 * Set once the list has been sent its single synthetic cancel for the current drag.
	 */
	private boolean dragCancelSent = false;

	/**
	 * Null while the A-B panel is closed; the long press on the repeat button tests it to open or
	 * close the panel.
	 */
	public ViewGroup layoutABRepeate;
	private TextView txtABStart, txtABEnd;

	public TextView txtPlaylistName;
	private TextView txtPlaylistTime, txtCountPosition, txtTagInfo, txtLyrics, txtSpeed;
	private HorizontalScrollView scrollPlaylist;
	private LinearLayout layoutPlaylist;
	private ViewGroup layoutTopMenu;
	private LinearLayout layoutHeader, layoutSelectBar, layoutControl, layoutInfo;
	private RelativeLayout layoutPlayerControl;
	private FrameLayout frameVideo;
	private ScrollView scrollLyrics;
	private ImageView imgButtPlay, imgButtRepeat, imgButtShuffle, imgButtVolume;
	private SeekBar seekBar, seekBarVolumeSmall;
	private TextView txtTimeAge, txtTimeAll;
	private RelativeLayout layoutDriver;
	private ImageView imgDriverPlay;

	/**
	 * The cover image in the info panel.
	 */
	public View imgTabletInfo;
	/**
	 * The SurfaceView over the cover, shown only while a video with a picture plays.
	 */
	public View videoTabletInfo;
	/**
	 * Non-null while the full-screen video layer is shown; openVideoFullScreen refuses a second
	 * layer and Back closes this one first.
	 */
	public View layoutVideoFullScreen;
	private SurfaceView surfaceFullScreen;

	/**
	 * Non-null while the bottom menu panel is shown.
	 */
	public LinearLayout layoutLMenuMain;
	/**
	 * Path of the track whose cover the bottom menu shows; autoUpdateMenuNewImage looks it up in
	 * the main list.
	 */
	public String autoUpdateMenuNewNowFile = "";
	private ImageView imgMenuCover;
	/**
	 * runnableMenu closes the bottom menu; it is posted 10 s after the menu opens and run at once
	 * by item taps, Back and onPause.
	 */
	private Handler handlerMenu;
	private Runnable runnableMenu;

	public VisualizerView mVisualizerView;

	/**
	 * The name waiting to be written as an .m3u file once the folder picker returns a folder.
	 */
	public String namePlaylist4Save = "";

	/**
	 * Runs the delayed re-hiding of the system bars; it is dropped when full screen is off.
	 */
	private Handler h_systemUiVisibilityUIMain;
	/**
	 * Winding state of the long press on back and next, static like the other player state.
	 */
	private static Handler hLongNext, hLongBack;
	private static Runnable rLongNext, rLongBack;
	/**
	 * iLongNext and iLongBack count ticks; iShagLongNext and iShagLongBack are the seek step in
	 * ms, which doubles every 11 ticks.
	 */
	private static int iLongNext = 0, iShagLongNext = 0, iLongBack = 0, iShagLongBack = 0;
	private static boolean bollStopLongNext = false, bollStopLongBack = false;

	/**
	 * Made on first use with room for 300 entries; keys are a cache file path plus "_big_info".
	 */
	private LruSoftCache<String, BitmapDrawable> bitmapCache;
	private SharedPreferences preferences;
	private AudioManager mAudioManager;
	private Typeface typeface;

	// sizes in px, computed in setSizes()
	private static int SCREEN_IMG_TYPE = 55;
	/**
	 * Height of the player control row; the seek bar, play button and bottom menu sizes derive
	 * from it.
	 */
	private static int SCREEN_CONTROL_HEIGHT = 90;
	private static int SCREEN_TOP_MENU_SIZE = 75;
	private static int SCREEN_TOP_BUTTON_SIZE = 45;
	private static int SCREEN_BOTTOM_MENU_HEIGHT = 105;
	private static int SEEKBAR_HEIGHT = 20;
	private static int SCREEN_INFO_WIDTH = 0;
	/**
	 * Width left for the content beside a left menu; setLayout writes it and buildPlayerControl
	 * sizes the seek bar from it.
	 */
	private static int SCREEN_CONTENT_WIDTH = 0;
	/**
	 * Set while a video given by OPEN_VIDEO_ABSOLUTE_PATH is starting, so the one-time auto-play
	 * of onResume does not replace it.
	 */
	private boolean isVideoOpened = false;

	// ============================== instance and life cycle ==============================

	/**
	 * The started instance, or null while Main is stopped or absent.
	 */
	public static synchronized Main getInstance() {
		Load.setLogAll(TAG, "getInstance");
		return sInstance;
	}

	/**
	 * Finishes the registered instance and clears it. Always returns null; nothing is thrown when
	 * there is no instance.
	 */
	public static synchronized Main getInstanceFinish() {
		Load.setLog(TAG, "getInstanceFinish");
		// A failure in finish() is only logged; the method still returns null.
		try {
			if (sInstance != null) {
				// finish() only asks the activity to close, so sInstance is cleared at once and a
				// new instance can register itself in the same onStart.
				sInstance.finish();
				sInstance = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getNextId() {
		// Ids come from Load so the RelativeLayout rules can name views made in code.
		return Load.getNextId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Load.setLog(TAG, "onCreate");
		try {
			// Class.forName initializes AsyncTask on the calling thread, here the main thread; if
			// the class is missing only a warning is logged.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			Log.w("com.cysavik.player", "Can't load AsyncTask");
		}
		// As in OpenFolder, the saved state is dropped: onStart always builds the screen anew.
		super.onCreate(null);
		try {
			try {
				// Reads display data from the default display; a failure is only logged so the
				// preferences below still load.
				Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Preferences are read here only while Load.isLoadStart is false; onStart repeats the
			// same check.
			if (!Load.isLoadStart) {
				Load.setPreferences(this);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Tabs.setStatusBar(this);
	}

	@Override
	public void onStart() {
		Load.setLog(TAG, "onStart");
		super.onStart();
		try {
			// Only one Main is tracked. An older one still registered is finished first.
			if (sInstance != null && sInstance != this) {
				// Finishes the older instance and clears sInstance before this one is registered.
				getInstanceFinish();
			}
			sInstance = this;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Cleared again in onStop and, when finishing, in onDestroy.
		Load.isActivityMainStart = true;
		Load.setScreenLockActivity();
		// The hardware volume keys change the music stream while Main is shown, the same stream
		// autoVolume reads.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
			if (!Load.isLoadStart) Load.setPreferences(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Tabs.setLanguage(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Load.prefTopMenuMain = preferences.getBoolean("prefTopMenuMain", true);
		// Reset so that leaving by the home button after a return from another screen finishes
		// Main again.
		BOOLEAN_NOT_FINISH_HOME_BUTTON = false;
		autoFullScreen();

		// The loaders fill the list at start-up; it is read here only when none of them did. A
		// list that exists is kept, so a playlist just opened by another screen stays.
		try {
			if (ServiceMainPlayer.rowMainList == null) Load.queryDBPlayList(this);
			if (ServiceMainPlayer.rowMainList == null) ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			// A new root is made on each start because onStop emptied the old one and clearViews
			// dropped the references.
			layoutMain = new RelativeLayout(this);
			Tabs.setPictureBackground(this, layoutMain);
			setLayout();
		} catch (OutOfMemoryError e) {
			// On out of memory only a toast is shown; the screen keeps whatever views were built
			// so far.
			Load.toatsOutOfMemory(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure while building the layout closes the screen.
			finish();
		}
		try {
			setContentView(layoutMain);
		} catch (Exception e) {
			finish();
		}

		// Posts of rUpdateAdapterMainPhoto from other threads run on the main looper; onStop
		// removes the pending ones.
		hUpdateAdapterMainPhoto = new Handler(Looper.getMainLooper());
		rUpdateAdapterMainPhoto = new Runnable() {
			public void run() {
				try {
					if (viewPagerPhoto != null && viewPagerPhoto.getAdapter() != null) viewPagerPhoto.getAdapter().notifyDataSetChanged();
					setOnUpdatePhotoSmallListAdapter();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		// The runnable asks getInstance() when it runs, so nothing happens once Main is stopped;
		// onStop also nulls the field.
		rOpenNowPlay = new Runnable() {
			public void run() {
				try {
					if (getInstance() != null) {
						getInstance().autoSetButtonPlayPause(Load.getPlayPosition());
						getInstance().adapterMainList_notifyDataSetChanged();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};

		try {
			// While the main player plays the repeating updater is (re)started; otherwise the bar
			// shows the current position once.
			if (ServiceMainPlayer.isPlay()) seekBarProgressUpdaterThrowsStart(this);
			else setSeekBarStatic();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// A position left in INT_GET_FIRST_POSITION wins over the one Load reports; with -1
			// the count and the selection are skipped but the play button is still set.
			int position = INT_GET_FIRST_POSITION >= 0 ? INT_GET_FIRST_POSITION : Load.getPlayPosition();
			if (position >= 0) {
				setTextCountPosition(position);
				autoSelectCurrentPosition(position);
			}
			autoSetButtonPlayPause(position);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// A video already playing gets the new surface of this layout; mediaPlayerWidth above
			// 0 marks a picture.
			if (ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.mediaPlayerWidth > 0) updateVideoTablet();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs last, so the list and its adapter exist when the video row is added and selected.
		openVideoStatic();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Load.setLog(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// setIntent makes getIntent return this intent; a video path set before it arrived is
		// played at once, without waiting for onStart.
		setIntent(intent);
		openVideoStatic();
	}

	@Override
	public void onResume() {
		Load.setLog(TAG, "onResume");
		super.onResume();
		BOOLEAN_NOT_FINISH_HOME_BUTTON = false;
		try {
			// A failure here leaves mAudioManager as it was; autoVolume fetches the service again
			// if it is null.
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		} catch (Exception e) {
		}
		Tabs.setOrientation(this);
		try {
			Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// When Load.TAG_EDITOR_UPDATE_FILE is not empty, Load.updateRowMainListOfTagEditor
			// updates the main list from it.
			if (Load.TAG_EDITOR_UPDATE_FILE.length() > 0) Load.updateRowMainListOfTagEditor(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// Auto-play runs once per launch: Load clears prefOpenAutoPlayOneRaz when it routes here.
			if (!Load.prefOpenAutoPlayOneRaz && Load.prefOpenAutoPlay) {
				// prefActionMediaPlayer 2 or 3 sends auto-play to the folder player; any other
				// value sends it to the main player.
				if (Load.prefActionMediaPlayer == 2 | Load.prefActionMediaPlayer == 3) {
					if (!ServiceFolderPlayer.isPlay()) {
						// Without a path of its own, the folder player starts from
						// Load.savePauseForFile when that is set.
						if ((ServiceFolderPlayer.absolutePathForPlay == null || ServiceFolderPlayer.absolutePathForPlay.length() == 0)
								&& Load.savePauseForFile != null && Load.savePauseForFile.length() > 0) {
							ServiceFolderPlayer.absolutePathForPlay = Load.savePauseForFile;
						}
						ServiceFolderPlayer.createNextMPFolderFirstLoad(this, true);
						Load.toastShow(this, getString(R.string.PreferencesTopPrefAutoPlay), 1);
					}
				} else if (!ServiceMainPlayer.isPlay() && !isVideoOpened) {
					Load.createMPFirstLoad(this);
					Load.toastShow(this, getString(R.string.PreferencesTopPrefAutoPlay), 1);
				}
			}
			// Set after the first pass whichever branch ran, so later resumes skip auto-play.
			Load.prefOpenAutoPlayOneRaz = true;
			// The video flag covers only the resume that follows openVideoStatic.
			isVideoOpened = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// The headset receiver is unregistered and registered again on the application context
			// on each resume.
			Load.unregisterHeadsetReceiver(getApplicationContext());
			Load.registerHeadsetReceiver(getApplicationContext());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The volume may have changed while Main was in the background.
		autoVolume();
	}

	@Override
	public void onPause() {
		Load.setLog(TAG, "onPause");
		super.onPause();
		try {
			// The bottom menu is closed at once rather than after its timer; the pending post is
			// removed first so the runnable does not run twice.
			if (layoutLMenuMain != null && handlerMenu != null && runnableMenu != null) {
				handlerMenu.removeCallbacks(runnableMenu);
				runnableMenu.run();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaving by the home button finishes Main to free its views and images; playback goes on in
	 * the service. A screen opened from a dialog sets BOOLEAN_NOT_FINISH_HOME_BUTTON first, so Main
	 * stays for its return.
	 */
	@Override
	protected void onUserLeaveHint() {
		Load.setLog(TAG, "onUserLeaveHint");
		super.onUserLeaveHint();
		// The flag is used up here, so it covers only one trip away from Main.
		if (BOOLEAN_NOT_FINISH_HOME_BUTTON) {
			BOOLEAN_NOT_FINISH_HOME_BUTTON = false;
		} else {
			try {
				finish();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		Load.setLog(TAG, "onStop");
		try {
			// The drag is cancelled while layoutMain still exists, so its image is removed from it
			// and the target row loses its isMove mark.
			dragCancel();
			releaseVisualizer();
			// Detaches the player's display from the full-screen surface before the views go.
			closeVideoFullScreenView();
			try {
				// Removing the views releases them; onStart builds a new tree.
				if (layoutMain != null) layoutMain.removeAllViews();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				// Pending posts are dropped so no queued refresh or bar-hiding runs after the
				// views are gone.
				if (hUpdateAdapterMainPhoto != null) hUpdateAdapterMainPhoto.removeCallbacksAndMessages(null);
				if (h_systemUiVisibilityUIMain != null) h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			clearViews();
			// The folder player posts this runnable only while it is set.
			rOpenNowPlay = null;
			Load.isActivityMainStart = false;
			Load.setScreenLockActivity();
			// A newer Main that already registered itself is left alone.
			if (sInstance == this) sInstance = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The superclass call comes after the cleanup, outside the try block, so it is made even
		// when the cleanup throws.
		super.onStop();
	}

	/**
	 * Other screens call this directly on a live Main (OpenFolder, Cut, Cloud, TextSong and Load
	 * before they show themselves) to free its memory; the system calls it again later. It only
	 * drops what can be rebuilt, so it can run any number of times, and it hands on to
	 * Activity.onDestroy only when the system is destroying the activity.
	 */
	@Override
	public void onDestroy() {
		Load.setLog(TAG, "onDestroy");
		try {
			releaseVisualizer();
			// Cached covers can be read again from their files, so they are dropped on every call.
			clearBitmapFromMemCache();
			dragCancel();
			// A direct call from another screen on a live Main frees memory but keeps its
			// registration; only a finishing or destroyed Main unregisters.
			if (isDestroyed() || isFinishing()) {
				if (sInstance == this) {
					sInstance = null;
					Load.isActivityMainStart = false;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Activity marks itself destroyed before the framework calls onDestroy, so isDestroyed()
		// tells the system's call from a direct one; only the system's call reaches
		// super.onDestroy.
		if (isDestroyed()) super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Load.setLogAll(TAG, "onLowMemory");
		// Load frees its own memory first, then the covers cached here.
		Load.clearMemorySystem();
		clearBitmapFromMemCache();
		super.onLowMemory();
	}

	/**
	 * Drops the views built by setLayout. The list adapter is kept: Load.clearMemory nulls it while
	 * Main is stopped.
	 */
	private void clearViews() {
		try {
			// The adapter is detached from the list before the list is dropped, so the kept
			// adapter does not stay attached to a discarded view.
			if (lv != null) lv.setAdapter(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		lv = null;
		viewPagerPhoto = null;
		recyclerPhotoSmall = null;
		adapterPhotoSmall = null;
		layoutABRepeate = null;
		layoutLMenuMain = null;
		layoutTopMenu = null;
		layoutDriver = null;
		imgDriverPlay = null;
		imgTabletInfo = null;
		videoTabletInfo = null;
		frameVideo = null;
		layoutVideoFullScreen = null;
		txtPlaylistName = null;
		layoutPlaylist = null;
		scrollPlaylist = null;
		layoutContent = null;
		layoutMain = null;
		seekBar = null;
		seekBarVolumeSmall = null;
		// Fields not listed here, such as layoutHeader, layoutControl and the text views, keep
		// their old views until setLayout replaces them.
		imgButtPlay = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Load.setLog(TAG, "onActivityResult");
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// A gallery image was picked: ImageManualLoad gets the track from
			// Load.SELECT_IMAGE_PHOTO_FILE, type "3", empty artist and album, and the picked URI.
			if (requestCode == SELECT_IMAGE_PHOTO) {
				if (resultCode == Activity.RESULT_OK) {
					try {
						Intent myIntent = new Intent(this, ImageManualLoad.class);
						myIntent.putExtra("INTENT_FILE", Load.SELECT_IMAGE_PHOTO_FILE);
						myIntent.putExtra("INTENT_TYPE", "3");
						myIntent.putExtra("INTENT_ARTIST", "");
						myIntent.putExtra("INTENT_ALBUM", "");
						// A result without data throws here and is caught below, so nothing is
						// started.
						myIntent.putExtra("INTENT_URI", data.getData().toString());
						// Keeps Main alive while ImageManualLoad is shown.
						BOOLEAN_NOT_FINISH_HOME_BUTTON = true;
						startActivity(myIntent);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} else if (requestCode == SELECT_SD_TREE) {
				// The tree chosen for writing to the SD card, kept as in OpenFolder.
				if (resultCode == Activity.RESULT_OK) {
					try {
						Load.isWriteSD = true;
						Uri treeUri = data.getData();
						// commit writes the preference synchronously, before the permission is
						// taken.
						PreferenceManager.getDefaultSharedPreferences(this).edit().putString("key_internal_uri_extsdcard", treeUri.toString()).commit();
						int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
						// takePersistableUriPermission keeps the read and write grant on the tree
						// after the app restarts.
						getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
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
	 * Picks a gallery image as the cover of a main-list track (request 777, as in OpenFolder).
	 */
	public static void setNewImageManualFile(Context context, String pathStart) {
		Load.setLog(TAG, "setNewImageManualFile");
		try {
			Load.SELECT_IMAGE_PHOTO_FILE = pathStart;
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The registered Main is used when there is one; otherwise the context if it is an
			// Activity; with neither nothing starts, though the file is already stored.
			Activity activity = getInstance();
			if (activity == null && context instanceof Activity) activity = (Activity) context;
			if (activity != null) {
				// Set before the picker opens, so the trip to the gallery does not finish Main.
				BOOLEAN_NOT_FINISH_HOME_BUTTON = true;
				activity.startActivityForResult(intent, SELECT_IMAGE_PHOTO);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ============================== full screen ==============================

	private void autoFullScreen() {
		Load.setLog(TAG, "autoFullScreen");
		try {
			// Mode 2 hides the status and navigation bars through the system UI flags (API 16 and
			// up); mode 1 only sets the window's full-screen flag; with neither the bars come back
			// and the listener is removed.
			if (Load.SDK_INT >= 16 && Load.prefFullScreenMode2) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
				// The listener lets bars that reappear after a touch be hidden again 7 s later.
				setOnSystemUiVisibilityChangeListenerMain(true, false);
			} else if (Load.prefFullScreenMode1) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setOnSystemUiVisibilityChangeListenerMain(true, false);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				setOnSystemUiVisibilityChangeListenerMain(false, false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * While full screen is on, the bars come back on a touch and are hidden again 7 s later.
	 */
	private void setOnSystemUiVisibilityChangeListenerMain(boolean autoClick, boolean onSystemUiVisibilityChange) {
		try {
			// Any pending re-hide is cancelled first, so at most one is waiting.
			if (h_systemUiVisibilityUIMain != null) h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
			if (isFinishing()) return;
			// Called from the listener: the bars are hidden again after 7 s, if full screen is
			// still on by then; otherwise the listener is removed.
			if (onSystemUiVisibilityChange) {
				if (h_systemUiVisibilityUIMain == null) h_systemUiVisibilityUIMain = new Handler();
				h_systemUiVisibilityUIMain.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Load.prefFullScreenMode1 | Load.prefFullScreenMode2) autoFullScreen();
						else setOnSystemUiVisibilityChangeListenerMain(false, false);
					}
				}, 7000L);
			} else if (!autoClick) {
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
				h_systemUiVisibilityUIMain = null;
			} else {
				// Each visibility change calls back with (true, true); the later autoFullScreen
				// call installs the listener again with (true, false).
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						setOnSystemUiVisibilityChangeListenerMain(true, true);
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ============================== layout ==============================

	private Typeface getTypefaceMain() {
		// The asset font is loaded once per instance; on failure the default is kept, so later
		// calls do not try again.
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(getAssets(), "Roboto-Condensed.ttf");
			} catch (Throwable e) {
				typeface = Typeface.DEFAULT;
			}
		}
		return typeface;
	}

	/**
	 * Sizes in px from the screen metrics, as OpenFolder computes them.
	 */
	private void setSizes() {
		try {
			// Example: with Load.mmTopButtonHeight 10 and 16 px per mm, 160 minus a tenth gives
			// SCREEN_IMG_TYPE 144.
			SCREEN_IMG_TYPE = (int) (Load.mmTopButtonHeight * Load.countPixelInMm);
			SCREEN_IMG_TYPE -= SCREEN_IMG_TYPE / 10;
			if (SCREEN_IMG_TYPE < 5) SCREEN_IMG_TYPE = 5;
			// Same example: (10 + 5) x 16 = 240 px, so SEEKBAR_HEIGHT is 240 x 28 / 100 = 67 and
			// SCREEN_BOTTOM_MENU_HEIGHT is 240 + 40 = 280.
			SCREEN_CONTROL_HEIGHT = (int) ((Load.mmTopButtonHeight + 5) * Load.countPixelInMm);
			if (SCREEN_CONTROL_HEIGHT < 40) SCREEN_CONTROL_HEIGHT = 40;
			SEEKBAR_HEIGHT = SCREEN_CONTROL_HEIGHT * 28 / 100;
			SCREEN_BOTTOM_MENU_HEIGHT = SCREEN_CONTROL_HEIGHT + SCREEN_CONTROL_HEIGHT / 6;
			// The top menu follows the width of the screen as in OpenFolder; the size preference
			// makes it 2 mm smaller or larger.
			int sizeTopMm = ((Load.iMaxWidth > 170.0) ? 14 : (Load.iMaxWidth > 140.0) ? 12 : (Load.iMaxWidth > 110.0) ? 11 : (Load.iMaxWidth > 80.0) ? 8 : 7) + Load.prefThemeSizeElement;
			if (Load.prefTopMenuSize == Load.prefTopMenuSizeSmall) sizeTopMm -= 2;
			else if (Load.prefTopMenuSize == Load.prefTopMenuSizeBig) sizeTopMm += 2;
			SCREEN_TOP_MENU_SIZE = (int) (sizeTopMm * Load.countPixelInMm);
			if (SCREEN_TOP_MENU_SIZE < 30) SCREEN_TOP_MENU_SIZE = 30;
			// The button is the menu size less the label line (TEXT_STANDART_DOWN_PX + 4) and one
			// mm, but at least 10 px.
			SCREEN_TOP_BUTTON_SIZE = SCREEN_TOP_MENU_SIZE - (Load.TEXT_STANDART_DOWN_PX + 4) - (int) Load.countPixelInMm;
			if (SCREEN_TOP_BUTTON_SIZE < 10) SCREEN_TOP_BUTTON_SIZE = 10;
			// The strip of playlist names is two standard text heights, at least 20 px.
			TOP_PLAYLIST_HEIGHT = Load.TEXT_STANDART_PX * 2;
			if (TOP_PLAYLIST_HEIGHT < 20) TOP_PLAYLIST_HEIGHT = 20;
			// The info panel sits beside the list on a screen wider than 14 cm and taller than
			// 8.5 cm.
			isTabletWidth = Load.mmWidth >= 140 && Load.mmHieght >= 85;
			// On a tablet the info panel takes 2/5 of the display width; otherwise the full width,
			// which setLayout narrows to the content width.
			SCREEN_INFO_WIDTH = isTabletWidth ? Load.DISPLAY_MAIN_WIDTH * 2 / 5 : Load.DISPLAY_MAIN_WIDTH;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private int getPanelColor() {
		// When Load.prefThemeUITransparent is 255 the panel colours come from Load's transparent
		// values; otherwise theme 0 gets a fixed translucent dark grey and the other theme
		// prefColorFormForWhitePanel.
		if (Load.prefThemeUITransparent == 255) {
			return Load.prefTheme == 0 ? Load.prefColorFormForDarkPanelTransparent : Load.prefColorFormForWhitePanelTransparent;
		}
		return Load.prefTheme == 0 ? Color.argb(200, 20, 20, 20) : Load.prefColorFormForWhitePanel;
	}

	/**
	 * Builds the whole screen from top to bottom: the modules menu (top or left), the strip of
	 * playlists, the header, the info panel, the list or the pager, the select bar and the player
	 * control.
	 */
	private void setLayout() {
		Load.setLog(TAG, "setLayout");
		// Sizes come first because every builder below reads them.
		setSizes();
		if (layoutMain == null) return;
		// The visualizer is released before its parent is emptied, so its link to the player ends
		// with the old view.
		releaseVisualizer();
		layoutMain.removeAllViews();
		layoutABRepeate = null;
		layoutLMenuMain = null;
		layoutVideoFullScreen = null;
		// The full-screen layer is among the views removed here, so the status returns to the
		// normal place.
		CODE_VIDEO_STATUS_SIZE = 0;
		// only the views of the current mode exist afterwards
		lv = null;
		viewPagerPhoto = null;
		recyclerPhotoSmall = null;
		adapterPhotoSmall = null;
		layoutDriver = null;
		imgDriverPlay = null;

		// The shadow is added first and so lies under every other view.
		RelativeLayout shadow = new RelativeLayout(this);
		shadow.setBackgroundResource(R.drawable.border_for_lv_shadow);
		shadow.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));
		layoutMain.addView(shadow);

		// The control icons are recoloured once per layout when a button colour is set.
		if (Load.prefThemeColorButton != 0) {
			try {
				int[] ids = {R.drawable.butt_play, R.drawable.butt_pause, R.drawable.butt_back, R.drawable.butt_next,
						R.drawable.butt_shuffle_on, R.drawable.butt_shuffle_back, R.drawable.butt_repeat_on,
						R.drawable.butt_repeat_one, R.drawable.butt_repeat_circle, R.drawable.volume_0, R.drawable.volume_1,
						R.drawable.volume_2, R.drawable.volume_3, R.drawable.volume_4};
				for (int id : ids) Load.setColorButton(this, id);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// The menu goes to the left in the left orientation, and in the automatic one when the
		// screen is wider than tall.
		boolean isMenuLeft = Load.prefTopMenuOrientation == Load.prefTopMenuOrientLeft
				|| (Load.prefTopMenuOrientation == Load.prefTopMenuOrientAuto && Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT);
		layoutTopMenu = null;
		if (Load.prefTopMenuMain) {
			try {
				// A failure leaves layoutTopMenu null, so the content fills the screen from the
				// top.
				layoutTopMenu = buildTopMenu(isMenuLeft);
				layoutMain.addView(layoutTopMenu);
			} catch (Throwable e) {
				e.printStackTrace();
				layoutTopMenu = null;
			}
		}

		layoutContent = new RelativeLayout(this);
		// The id lets later rules and the body refer to the content area.
		layoutContent.setId(getNextId());
		RelativeLayout.LayoutParams pContent = new RelativeLayout.LayoutParams(FP, FP);
		if (layoutTopMenu != null) {
			if (isMenuLeft) pContent.addRule(RelativeLayout.RIGHT_OF, layoutTopMenu.getId());
			else pContent.addRule(RelativeLayout.BELOW, layoutTopMenu.getId());
		}
		layoutContent.setLayoutParams(pContent);
		layoutMain.addView(layoutContent);
		// Example: display width 1080 and a left menu of 150 px leave 930 px for the content; a
		// top menu takes no width.
		int contentWidth = Load.DISPLAY_MAIN_WIDTH - (layoutTopMenu != null && isMenuLeft ? SCREEN_TOP_MENU_SIZE : 0);
		SCREEN_CONTENT_WIDTH = contentWidth;
		// On a phone the info panel spans the content, not the whole display.
		if (!isTabletWidth) SCREEN_INFO_WIDTH = contentWidth;

		// playlists
		scrollPlaylist = null;
		layoutPlaylist = null;
		int idTop = -1;
		// The strip exists only while prefPlaylistShowMainScreen is on; idTop stays -1 otherwise
		// and the header sits at the top.
		if (Load.prefPlaylistShowMainScreen) {
			scrollPlaylist = new HorizontalScrollView(this);
			scrollPlaylist.setId(getNextId());
			scrollPlaylist.setHorizontalScrollBarEnabled(false);
			scrollPlaylist.setLayoutParams(new RelativeLayout.LayoutParams(FP, TOP_PLAYLIST_HEIGHT));
			scrollPlaylist.setBackgroundColor(getPanelColor());
			layoutPlaylist = new LinearLayout(this);
			layoutPlaylist.setOrientation(LinearLayout.HORIZONTAL);
			layoutPlaylist.setGravity(Gravity.CENTER_VERTICAL);
			scrollPlaylist.addView(layoutPlaylist, new FrameLayout.LayoutParams(WC, TOP_PLAYLIST_HEIGHT));
			layoutContent.addView(scrollPlaylist);
			idTop = scrollPlaylist.getId();
			// Fills the strip now that layoutPlaylist and scrollPlaylist are set.
			reMakePlaylistScrool(TOP_PLAYLIST_HEIGHT, Load.prefEndPlayList);
		}

		// header: playlist name on the left, position/count and total time on the right
		layoutHeader = new LinearLayout(this);
		layoutHeader.setId(getNextId());
		layoutHeader.setOrientation(LinearLayout.HORIZONTAL);
		layoutHeader.setGravity(Gravity.CENTER_VERTICAL);
		layoutHeader.setPadding(Load.TEXT_STANDART_DOWN_PX / 2, 0, Load.TEXT_STANDART_DOWN_PX / 2, 0);
		RelativeLayout.LayoutParams pHeader = new RelativeLayout.LayoutParams(FP, WC);
		if (idTop >= 0) pHeader.addRule(RelativeLayout.BELOW, idTop);
		layoutHeader.setLayoutParams(pHeader);
		txtPlaylistName = newText(Load.TEXT_STANDART_DOWN_PX);
		txtPlaylistName.setText(Load.prefEndPlayList);
		txtPlaylistName.setSingleLine(true);
		txtPlaylistName.setEllipsize(TextUtils.TruncateAt.END);
		layoutHeader.addView(txtPlaylistName, new LinearLayout.LayoutParams(0, WC, 1f));
		txtCountPosition = newText(Load.TEXT_STANDART_DOWN_PX);
		layoutHeader.addView(txtCountPosition, new LinearLayout.LayoutParams(WC, WC));
		txtPlaylistTime = newText(Load.TEXT_STANDART_DOWN_PX);
		txtPlaylistTime.setPadding(Load.TEXT_STANDART_DOWN_PX, 0, 0, 0);
		layoutHeader.addView(txtPlaylistTime, new LinearLayout.LayoutParams(WC, WC));
		// A tap on the header opens the playlist menu.
		layoutHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialogEditPlaylistMenu();
			}
		});
		layoutContent.addView(layoutHeader);
		// Also writes the position count, since updateTimePlaylist ends with setTextCountPosition.
		updateTimePlaylist();

		// player control at the bottom
		buildPlayerControl();
		layoutContent.addView(layoutControl);

		// select bar above the control, shown only in the select, move and delete modes
		buildSelectBar();
		layoutContent.addView(layoutSelectBar);

		// info panel: cover, video and lyrics
		buildInfoPanel(contentWidth);
		layoutContent.addView(layoutInfo);

		// body
		if (CODE_STYLE == 1) buildBodyPhoto();
		else buildBodyList();

		// The driver layer is added to layoutMain after the content, so it covers it.
		if (Load.prefDriverMode) buildDriver();

		try {
			// The visualizer is linked at once only when the player already plays; otherwise
			// addVisualizerRenderer links it later.
			if (Load.prefVisualizerOn) {
				createUIVisualizer();
				if (ServiceMainPlayer.isPlay()) addVisualizerRenderer();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private TextView newText(int sizePx) {
		TextView t = new TextView(this);
		t.setTextColor(Load.prefFontColor);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
		t.setTypeface(getTypefaceMain());
		return t;
	}

	/**
	 * Places the body (list or pager) between the header (or the info panel on a phone) and the
	 * select bar; on a tablet it goes right of the info panel.
	 */
	private RelativeLayout.LayoutParams getBodyParams() {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(FP, FP);
		if (isTabletWidth) {
			p.addRule(RelativeLayout.BELOW, layoutHeader.getId());
			p.addRule(RelativeLayout.RIGHT_OF, layoutInfo.getId());
		} else {
			p.addRule(RelativeLayout.BELOW, layoutInfo.getId());
		}
		p.addRule(RelativeLayout.ABOVE, layoutSelectBar.getId());
		return p;
	}

	// ------------------------------ top menu ------------------------------

	/**
	 * The module buttons of the top (or left) menu. A module is shown while its preference
	 * "prefMenuTopModules" plus its label, set in DialogModules, is true; "More" opens
	 * DialogModules and is always shown.
	 */
	private ViewGroup buildTopMenu(boolean isLeft) {
		LinearLayout inner = new LinearLayout(this);
		inner.setOrientation(isLeft ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		inner.setGravity(Gravity.CENTER);
		inner.setBackgroundColor(getPanelColor());
		ViewGroup scroll;
		RelativeLayout.LayoutParams p;
		// Left: a vertical ScrollView of fixed width; top: a HorizontalScrollView of fixed height.
		// The content is then placed RIGHT_OF or BELOW it.
		if (isLeft) {
			ScrollView s = new ScrollView(this);
			s.setVerticalScrollBarEnabled(false);
			s.addView(inner, new FrameLayout.LayoutParams(SCREEN_TOP_MENU_SIZE, WC));
			p = new RelativeLayout.LayoutParams(SCREEN_TOP_MENU_SIZE, FP);
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			scroll = s;
		} else {
			HorizontalScrollView s = new HorizontalScrollView(this);
			s.setHorizontalScrollBarEnabled(false);
			s.addView(inner, new FrameLayout.LayoutParams(WC, SCREEN_TOP_MENU_SIZE));
			p = new RelativeLayout.LayoutParams(FP, SCREEN_TOP_MENU_SIZE);
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			scroll = s;
		}
		// The id is what the content area's RIGHT_OF or BELOW rule names.
		scroll.setId(getNextId());
		scroll.setLayoutParams(p);
		scroll.setBackgroundColor(getPanelColor());

		addTopButton(inner, isLeft, R.string.menuModulesFolders, R.drawable.butt_top_folder, CODE_MODULES_RETURN_FOLDER, true);
		// The style button offers the other mode: list in photo mode, photo in list mode.
		if (CODE_STYLE == 1)
			addTopButton(inner, isLeft, R.string.menuModulesModeList, R.drawable.butt_list_style_small, CODE_MODULES_RETURN_MODE_LIST, true);
		else
			addTopButton(inner, isLeft, R.string.menuModulesModePhoto, R.drawable.butt_list_style_big, CODE_MODULES_RETURN_MODE_PHOTO, true);
		addTopButton(inner, isLeft, R.string.menuPlaylistTitle2, R.drawable.butt_top_home, CODE_MODULES_RETURN_PLAYLIST, true);
		addTopButton(inner, isLeft, R.string.menuModulesPlaylist, R.drawable.butt_selectlist, CODE_MODULES_RETURN_OPENPLAYLIST, true);
		addTopButton(inner, isLeft, R.string.menuModulesTimer, Load.POWER_TIMER ? R.drawable.butt_power_on2 : R.drawable.butt_power_off2, CODE_MODULES_RETURN_TIMER, true);
		// Power is the one module hidden unless its switch was turned on; the others default to
		// shown.
		addTopButton(inner, isLeft, R.string.menuModulesPower, R.drawable.butt_top_power, CODE_MODULES_RETURN_POWER, false);
		addTopButton(inner, isLeft, R.string.menuModulesEqualizer, R.drawable.butt_top_equalizer, CODE_MODULES_RETURN_EQUALIZER, true);
		addTopButton(inner, isLeft, R.string.menuModulesRadio, R.drawable.butt_top_radio, CODE_MODULES_RETURN_RADIO, true);
		addTopButton(inner, isLeft, R.string.menuModulesSearch, R.drawable.butt_search, CODE_MODULES_RETURN_SEARCH, true);
		addTopButton(inner, isLeft, R.string.dlgTabsTitle, R.drawable.butt_tabs, CODE_MODULES_RETURN_TABS, true);
		addTopButton(inner, isLeft, R.string.menuModulesHistory, R.drawable.butt_history, CODE_MODULES_RETURN_HISTORY, true);
		addTopButton(inner, isLeft, R.string.menuPreferencesTitle, R.drawable.menu_preferences, CODE_MODULES_RETURN_SETTINGS, true);
		addTopButton(inner, isLeft, R.string.PreferencesPrefTitleYDisk, R.drawable.butt_cloud, CODE_MODULES_RETURN_YDISK, true);
		addTopButton(inner, isLeft, R.string.menuModulesDriver, R.drawable.butt_top_song, CODE_MODULES_RETURN_DRIVER, true);
		addTopButton(inner, isLeft, R.string.menuModulesFullScreen, R.drawable.butt_up, CODE_MODULES_RETURN_FULL_SCREEN, true);
		// -1 marks More, which is not filtered by a preference and opens DialogModules.
		addTopButton(inner, isLeft, R.string.menuMore, R.drawable.butt_more, -1, true);
		return scroll;
	}

	private void addTopButton(LinearLayout inner, boolean isLeft, int labelId, int drawableId, final int code, boolean defaultOn) {
		try {
			String label = getString(labelId);
			// list and photo mode share the switch stored under the list label
			String key = (code == CODE_MODULES_RETURN_MODE_PHOTO) ? getString(R.string.menuModulesModeList) : label;
			// Codes below 0 skip the preference test, so More is always added.
			if (code >= 0 && !preferences.getBoolean("prefMenuTopModules" + key, defaultOn)) return;

			LinearLayout item = new LinearLayout(this);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			ImageView img = new ImageView(this);
			try {
				// The drawable is recoloured before it is loaded.
				Load.setColorButton(this, drawableId);
				img.setImageDrawable(getResources().getDrawable(drawableId));
			} catch (OutOfMemoryError e) {
				Load.toatsOutOfMemory(this);
			}
			item.addView(img, new LinearLayout.LayoutParams(SCREEN_TOP_BUTTON_SIZE, SCREEN_TOP_BUTTON_SIZE));
			TextView txt = newText(Load.TEXT_STANDART_DOWN_PX);
			txt.setText(label);
			txt.setSingleLine(true);
			txt.setGravity(Gravity.CENTER);
			item.addView(txt, new LinearLayout.LayoutParams(WC, Load.TEXT_STANDART_DOWN_PX + 4));
			// In a top menu each item is at least a sixth of the display wide: with a 150 px menu
			// on a 1080 px display it is max(150, 180) = 180 px.
			int side = Math.max(SCREEN_TOP_MENU_SIZE, Load.DISPLAY_MAIN_WIDTH / 6);
			inner.addView(item, isLeft ? new LinearLayout.LayoutParams(SCREEN_TOP_MENU_SIZE, SCREEN_TOP_MENU_SIZE)
					: new LinearLayout.LayoutParams(side, SCREEN_TOP_MENU_SIZE));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (code < 0) openDialogModules();
						else setModulesReturn(code);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			// Only the equalizer item gets a long press, which opens the equalizer preferences.
			if (code == CODE_MODULES_RETURN_EQUALIZER) {
				item.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						startActivityNotFinish(new Intent(Main.this, PreferencesEqualizer.class));
						return true;
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The sleep timer stopped: the timer icon and the module buttons are rebuilt.
	 */
	public void updateMenuTop() {
		Load.setLog(TAG, "updateMenuTop");
		try {
			// Called from the timer or a dialog on another thread, it re-posts itself to the UI
			// thread.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						updateMenuTop();
					}
				});
				return;
			}
			if (layoutMain != null) {
				// setLayout rebuilds the whole screen, not only the menu, so the play button and
				// the selection are set again on the new views.
				setLayout();
				autoSetButtonPlayPause(Load.getPlayPosition());
				autoSelectCurrentPosition(Load.getPlayPosition());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ playlists strip ------------------------------

	/**
	 * Fills the strip of playlist names: the main list, all playlists and the video list (while
	 * "prefShowSystemPlaylistAll" is on), then every stored playlist; selectName is highlighted.
	 */
	public void reMakePlaylistScrool(int topHeight, String selectName) {
		Load.setLog(TAG, "reMakePlaylistScrool");
		try {
			// The name text is updated even when the strip is hidden.
			if (txtPlaylistName != null) txtPlaylistName.setText(Load.prefEndPlayList);
			if (layoutPlaylist == null) return;
			layoutPlaylist.removeAllViews();
			if (selectName == null) selectName = "";
			ArrayList<String[]> names = new ArrayList<String[]>();
			if (preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Each entry is {key, label}: the key is what openNewPlaylist gets, "" for the main
			// list, and the label is shown.
			if (preferences.getBoolean("prefShowSystemPlaylistAll", true)) {
				names.add(new String[]{"", getString(R.string.menuPlaylistTitleOne)});
				names.add(new String[]{getString(R.string.dialogEditPlaylistAll), getString(R.string.dialogEditPlaylistAll)});
				names.add(new String[]{getString(R.string.PrefVideoTitle), getString(R.string.PrefVideoTitle)});
			}
			for (String name : getPlaylistNames()) names.add(new String[]{name, name});
			View selected = null;
			for (final String[] n : names) {
				TextView t = newText(Load.TEXT_STANDART_DOWN_PX);
				t.setText(n[1]);
				t.setSingleLine(true);
				t.setGravity(Gravity.CENTER);
				t.setPadding(Load.TEXT_STANDART_DOWN_PX, 0, Load.TEXT_STANDART_DOWN_PX, 0);
				// The selected entry is found by exact, case-sensitive key match.
				if (n[0].equals(selectName)) {
					t.setBackgroundColor(Load.prefThemeColorButton != 0 ? Load.prefThemeColorButton : Color.argb(160, 0, 0, 255));
					selected = t;
				}
				t.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openNewPlaylist(n[0], TOP_PLAYLIST_HEIGHT);
					}
				});
				// A long press on the current playlist writes it as an .m3u file into a chosen
				// folder.
				if (n[0].equals(selectName)) {
					t.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// The unnamed main list is saved under its label, since its key is "".
							savePlaylistToFile(n[0].length() > 0 ? n[0] : n[1]);
							return true;
						}
					});
				}
				layoutPlaylist.addView(t, new LinearLayout.LayoutParams(WC, topHeight > 0 ? topHeight : TOP_PLAYLIST_HEIGHT));
			}
			final View fSelected = selected;
			if (fSelected != null && scrollPlaylist != null) {
				// Posted so the strip is laid out and getLeft is known; the selected name ends a
				// third of the display from the left edge, e.g. getLeft 900 on a 1080 px display
				// scrolls to 540.
				scrollPlaylist.post(new Runnable() {
					public void run() {
						try {
							if (scrollPlaylist != null) scrollPlaylist.scrollTo(Math.max(0, fSelected.getLeft() - Load.DISPLAY_MAIN_WIDTH / 3), 0);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Distinct names of the stored playlists, in the order they were first saved.
	 */
	private ArrayList<String> getPlaylistNames() {
		ArrayList<String> list = new ArrayList<String>();
		DBEditPlaylist dbHelper = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			dbHelper = new DBEditPlaylist(this);
			db = dbHelper.getReadableDatabase();
			// Reads the playlist column of every row; rows of one playlist repeat the name, hence
			// the check below.
			c = db.query("editplaylist", new String[]{"playlist"}, null, null, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					String name = c.getString(0);
					// Null, empty and repeated names are skipped.
					if (name != null && name.length() > 0 && !list.contains(name)) list.add(name);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Cursor, database and helper are closed in that order, also after a failure.
			try {
				if (c != null) c.close();
				if (db != null) db.close();
				if (dbHelper != null) dbHelper.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	// ------------------------------ info panel ------------------------------

	/**
	 * The cover (imgTabletInfo), the video surface over it (videoTabletInfo) and the lyrics. On a
	 * tablet it is a column left of the list; on a phone it sits above the list and takes room
	 * only for a video or lyrics.
	 */
	private void buildInfoPanel(int contentWidth) {
		layoutInfo = new LinearLayout(this);
		layoutInfo.setId(getNextId());
		layoutInfo.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams p;
		int frameHeight;
		// Tablet: a column of SCREEN_INFO_WIDTH left of the body, with a square frame for the
		// cover or video.
		if (isTabletWidth) {
			p = new RelativeLayout.LayoutParams(SCREEN_INFO_WIDTH, FP);
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			p.addRule(RelativeLayout.ABOVE, layoutSelectBar.getId());
			frameHeight = SCREEN_INFO_WIDTH;
		} else {
			// Phone: the frame has height 0, so the panel takes room only when a video or lyrics
			// are shown.
			p = new RelativeLayout.LayoutParams(FP, WC);
			frameHeight = 0;
			Load.isLVMarginsVideoHeight = false;
		}
		p.addRule(RelativeLayout.BELOW, layoutHeader.getId());
		layoutInfo.setLayoutParams(p);

		frameVideo = new FrameLayout(this);
		layoutInfo.addView(frameVideo, new LinearLayout.LayoutParams(FP, frameHeight));

		ImageView cover = new ImageView(this);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A tap on the cover plays or pauses, as the play button does.
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testPlayPause();
			}
		});
		frameVideo.addView(cover, new FrameLayout.LayoutParams(FP, FP));
		imgTabletInfo = cover;

		SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// The display is attached here when a video is already playing, so the
					// picture shows as soon as the surface exists.
					if (CODE_VIDEO_STATUS_SIZE == 0 && ServiceMainPlayer.isServiceMainPlayerVideo && ServiceMainPlayer.mediaPlayer != null)
						ServiceMainPlayer.mediaPlayer.setDisplay(holder);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				try {
					// In full screen the player draws on the other surface, so only the
					// normal-place surface detaches here.
					if (CODE_VIDEO_STATUS_SIZE == 0 && ServiceMainPlayer.mediaPlayer != null) ServiceMainPlayer.mediaPlayer.setDisplay(null);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		// A tap on the video opens it full screen.
		surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVideoFullScreen();
			}
		});
		surface.setVisibility(View.INVISIBLE);
		frameVideo.addView(surface, new FrameLayout.LayoutParams(FP, FP));
		videoTabletInfo = surface;

		scrollLyrics = new ScrollView(this);
		txtLyrics = newText(Load.TEXT_STANDART_DOWN_PX);
		txtLyrics.setPadding(Load.TEXT_STANDART_DOWN_PX / 2, Load.TEXT_STANDART_DOWN_PX / 2, Load.TEXT_STANDART_DOWN_PX / 2, Load.TEXT_STANDART_DOWN_PX / 2);
		scrollLyrics.addView(txtLyrics, new FrameLayout.LayoutParams(FP, WC));
		scrollLyrics.setVisibility(View.GONE);
		// Lyrics take the rest of the tablet column (weight 1) or a fifth of the display height on
		// a phone.
		layoutInfo.addView(scrollLyrics, isTabletWidth ? new LinearLayout.LayoutParams(FP, 0, 1f)
				: new LinearLayout.LayoutParams(FP, Load.DISPLAY_MAIN_HEIGHT / 5));
		// The tablet cover is filled at once for the playing track.
		if (isTabletWidth) updatePositionLVForTablet();
	}

	/**
	 * Refreshes the cover of the info panel for the playing track.
	 */
	public void updatePositionLVForTablet() {
		Load.setLog(TAG, "updatePositionLVForTablet");
		try {
			int position = Load.getPlayPosition();
			// The instanceof test also covers a null view.
			if (imgTabletInfo instanceof ImageView) {
				RowMainList row = getRow(position);
				if (row != null) setBigInfoImage((ImageView) imgTabletInfo, row.absolutePath, row.getCache());
				else setNoAlbumImage((ImageView) imgTabletInfo);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the info panel when the changed row is the playing one.
	 */
	public void updatePositionLVForTablet(int position) {
		if (position == Load.getPlayPosition()) updatePositionLVForTablet();
	}

	private static RowMainList getRow(int position) {
		try {
			// Out-of-range positions, such as -1 or an index left from a shorter list, give null
			// instead of throwing.
			if (ServiceMainPlayer.rowMainList != null && position >= 0 && position < ServiceMainPlayer.rowMainList.size())
				return ServiceMainPlayer.rowMainList.get(position);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	// ------------------------------ body: list ------------------------------

	private void buildBodyList() {
		lv = new ListView(this);
		lv.setId(getNextId());
		// A cache colour hint of 0 keeps the background transparent while scrolling.
		lv.setCacheColorHint(0x000000);
		lv.setFastScrollEnabled(false);
		lv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		lv.setLayoutParams(getBodyParams());
		try {
			// The adapter keeps the activity it was made with, so each new layout gets its own.
			adapterMainListLV = null;
			setAdapterMainList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The click that ends a long press on a delete icon is not a row click.
					if (System.currentTimeMillis() - isNotLVClickLong < 1000) return;
					// Select mode toggles the row's check; in move or delete mode a tap does
					// nothing; otherwise the row plays or pauses.
					if (isSelectMainListOn) {
						setSelectMainListChois(position);
					} else if (!isDelMainListOn && !isMoveMainListOn) {
						playOrPause(position);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A long press right after a long press on a delete icon is swallowed too.
					if (System.currentTimeMillis() - isNotLVClickLong < 1000) return true;
					openDialogPlaylist(position);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					// The static state lets the adapter skip embedded art while the list flings.
					lvScrollState = scrollState;
					if (adapterMainListLV != null) adapterMainListLV.setScrollState(scrollState);
					// When the list stops, a refresh loads the art skipped during the fling.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapterMainListLV != null)
						adapterMainListLV.notifyDataSetChanged();
					// Fast scroll is on only for lists of more than 100 rows, decided again on
					// each change of scroll state.
					lv.setFastScrollEnabled(ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 100);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		layoutContent.addView(lv);
	}

	/**
	 * The adapter keeps the list it was given, and the thumbnail job indexes rowMainList with the
	 * adapter position, so the adapter is made again whenever rowMainList is another object.
	 */
	private void setAdapterMainList() {
		if (ServiceMainPlayer.rowMainList == null) ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();
		// The test is by identity: a list with the same rows in a new object still gets a new
		// adapter.
		if (adapterMainListLV == null || adapterRowList != ServiceMainPlayer.rowMainList) {
			adapterRowList = ServiceMainPlayer.rowMainList;
			adapterMainListLV = new AdapterMainListLV(this, adapterRowList);
			if (lv != null) lv.setAdapter(adapterMainListLV);
		} else if (lv != null && lv.getAdapter() != adapterMainListLV) {
			lv.setAdapter(adapterMainListLV);
		}
	}

	/**
	 * Refreshes the list after rows changed, on the UI thread.
	 */
	public void adapterMainList_notifyDataSetChanged() {
		Load.setLogAll(TAG, "adapterMainList_notifyDataSetChanged");
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						adapterMainList_notifyDataSetChanged();
					}
				});
				return;
			}
			if (lv != null) {
				// A replaced list gets a new adapter instead of a refresh of the old one.
				if (adapterMainListLV == null || adapterRowList != ServiceMainPlayer.rowMainList) setAdapterMainList();
				else adapterMainListLV.notifyDataSetChanged();
			}
			// The total time, the count and the select bar are refreshed even when no list view
			// exists.
			updateTimePlaylist();
			updateSelectBar();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ body: photo ------------------------------

	private void buildBodyPhoto() {
		RelativeLayout layoutPhoto = new RelativeLayout(this);
		layoutPhoto.setId(getNextId());
		layoutPhoto.setLayoutParams(getBodyParams());

		recyclerPhotoSmall = new RecyclerView(this);
		recyclerPhotoSmall.setId(getNextId());
		recyclerPhotoSmall.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		adapterPhotoSmall = new PhotoSmallAdapter();
		recyclerPhotoSmall.setAdapter(adapterPhotoSmall);
		// The strip of small covers is one icon height high at the bottom; the pager fills the
		// space above it.
		RelativeLayout.LayoutParams pSmall = new RelativeLayout.LayoutParams(FP, SCREEN_IMG_TYPE);
		pSmall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		recyclerPhotoSmall.setLayoutParams(pSmall);
		layoutPhoto.addView(recyclerPhotoSmall);

		viewPagerPhoto = new ViewPager(this);
		viewPagerPhoto.setId(getNextId());
		RelativeLayout.LayoutParams pPager = new RelativeLayout.LayoutParams(FP, FP);
		pPager.addRule(RelativeLayout.ABOVE, recyclerPhotoSmall.getId());
		viewPagerPhoto.setLayoutParams(pPager);
		viewPagerPhoto.setAdapter(new PhotoPagerAdapter());
		viewPagerPhoto.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					// The small strip is refreshed so its highlight follows the page, then
					// scrolled to it.
					setOnUpdatePhotoSmallListAdapter();
					if (recyclerPhotoSmall != null) recyclerPhotoSmall.scrollToPosition(position);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		layoutPhoto.addView(viewPagerPhoto);
		layoutContent.addView(layoutPhoto);
	}

	/**
	 * Refreshes the strip of small covers under the pager.
	 */
	public void setOnUpdatePhotoSmallListAdapter() {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						setOnUpdatePhotoSmallListAdapter();
					}
				});
				return;
			}
			if (adapterPhotoSmall != null) adapterPhotoSmall.notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * One page per row: the big cover with the title; a tap plays or pauses the row, a long
	 * press opens its menu.
	 */
	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			try {
				// The page count is the live size of the main list.
				return ServiceMainPlayer.rowMainList == null ? 0 : ServiceMainPlayer.rowMainList.size();
			} catch (Throwable e) {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so a new
			// order or playing mark shows at once.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			RelativeLayout page = new RelativeLayout(Main.this);
			try {
				// A list shorter than the pager thinks throws here; the page is then added empty.
				RowMainList row = ServiceMainPlayer.rowMainList.get(position);
				ImageView img = new ImageView(Main.this);
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				page.addView(img, new RelativeLayout.LayoutParams(FP, FP));
				File cover = (row.getCache() != null && row.getCache().length() > 0) ? new File(row.getCache()) : null;
				if (cover != null && cover.exists()) {
					// Picasso decodes the cover off the UI thread, scaled to the page, with the
					// no-album image until then.
					Picasso.get().load(cover).fit().centerInside().placeholder(R.drawable.no_album).into(img);
				} else {
					setNoAlbumImage(img);
				}
				TextView title = newText(Load.TEXT_STANDART_PX);
				title.setText(getRowTitle(row));
				title.setGravity(Gravity.CENTER);
				// The playing row's title gets a blue band, the others a dark one.
				title.setBackgroundColor(row.play ? Color.argb(170, 0, 0, 160) : Color.argb(140, 0, 0, 0));
				RelativeLayout.LayoutParams pt = new RelativeLayout.LayoutParams(FP, WC);
				pt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				page.addView(title, pt);
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is captured when the page is made; since every notify
						// rebuilds the pages, it matches the list.
						playOrPause(position);
					}
				});
				page.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						openDialogPlaylist(position);
						return true;
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				container.removeView((View) object);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private static class PhotoSmallHolder extends RecyclerView.ViewHolder {
		final ImageView img;

		PhotoSmallHolder(ImageView img) {
			super(img);
			this.img = img;
		}
	}

	/**
	 * Small covers under the pager; a tap turns the pager to that row.
	 */
	private class PhotoSmallAdapter extends RecyclerView.Adapter<PhotoSmallHolder> {
		@Override
		public PhotoSmallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView img = new ImageView(Main.this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setPadding(SCREEN_IMG_TYPE / 12, SCREEN_IMG_TYPE / 12, SCREEN_IMG_TYPE / 12, SCREEN_IMG_TYPE / 12);
			img.setLayoutParams(new RecyclerView.LayoutParams(SCREEN_IMG_TYPE, SCREEN_IMG_TYPE));
			return new PhotoSmallHolder(img);
		}

		@Override
		public void onBindViewHolder(PhotoSmallHolder holder, int position) {
			try {
				// The holder's adapter position is used when known; NO_POSITION (-1) falls back to
				// the bind argument.
				final int fPosition = holder.getAdapterPosition() >= 0 ? holder.getAdapterPosition() : position;
				RowMainList row = ServiceMainPlayer.rowMainList.get(fPosition);
				File small = row.cacheSmallFile;
				// The small cover file is taken from cacheSmallFile, else from the path
				// getCacheSmall returns.
				if (small == null && row.getCacheSmall() != null && row.getCacheSmall().length() > 0) small = new File(row.getCacheSmall());
				if (small != null && small.exists()) {
					Picasso.get().load(small).fit().centerCrop().placeholder(R.drawable.no_album_no_fon_small).into(holder.img);
				} else {
					Load.setColorButton(Main.this, R.drawable.no_album_no_fon_small);
					holder.img.setImageDrawable(getResources().getDrawable(R.drawable.no_album_no_fon_small));
				}
				// The current page gets the theme colour (blue without one), the playing row a
				// dark blue, the rest no background.
				boolean isCurrent = viewPagerPhoto != null && viewPagerPhoto.getCurrentItem() == fPosition;
				holder.img.setBackgroundColor(isCurrent ? (Load.prefThemeColorButton != 0 ? Load.prefThemeColorButton : Color.BLUE)
						: row.play ? Color.argb(160, 0, 0, 160) : Color.TRANSPARENT);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (viewPagerPhoto != null) viewPagerPhoto.setCurrentItem(fPosition, true);
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			try {
				return ServiceMainPlayer.rowMainList == null ? 0 : ServiceMainPlayer.rowMainList.size();
			} catch (Throwable e) {
				return 0;
			}
		}
	}

	private String getRowTitle(RowMainList row) {
		if (row.tagName != null && row.tagName.length() > 0) {
			// Example: artist "A" and title "B" give "A - B"; without a tag title the file name is
			// used.
			if (row.tagArtist != null && row.tagArtist.length() > 0) return row.tagArtist + " - " + row.tagName;
			return row.tagName;
		}
		return row.name;
	}

	private void setNoAlbumImage(ImageView img) {
		try {
			Load.setColorButton(this, R.drawable.no_album);
			img.setImageDrawable(getResources().getDrawable(R.drawable.no_album));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ select bar ------------------------------

	private void buildSelectBar() {
		layoutSelectBar = new LinearLayout(this);
		layoutSelectBar.setId(getNextId());
		layoutSelectBar.setOrientation(LinearLayout.HORIZONTAL);
		layoutSelectBar.setGravity(Gravity.CENTER);
		layoutSelectBar.setBackgroundColor(getPanelColor());
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(FP, SCREEN_IMG_TYPE);
		// The bar sits above the control; the body and the tablet info panel sit above the bar.
		p.addRule(RelativeLayout.ABOVE, layoutControl.getId());
		layoutSelectBar.setLayoutParams(p);
		addSelectBarButton(R.drawable.butt_selectlist, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When every row is checked the tap unchecks all, otherwise it checks all;
				// setSelectAll turns select mode on in both cases.
				setSelectAll(!isAllChois());
			}
		});
		addSelectBarButton(R.drawable.butt_move, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isMoveMainListOn = !isMoveMainListOn;
				// Move mode and delete mode exclude each other.
				if (isMoveMainListOn) isDelMainListOn = false;
				adapterMainList_notifyDataSetChanged();
			}
		});
		addSelectBarButton(R.drawable.butt_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChoisRows();
			}
		});
		addSelectBarButton(R.drawable.butt_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setModesOff();
			}
		});
		updateSelectBar();
	}

	private void addSelectBarButton(int drawableId, View.OnClickListener listener) {
		ImageView img = new ImageView(this);
		try {
			Load.setColorButton(this, drawableId);
			img.setImageDrawable(getResources().getDrawable(drawableId));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		img.setPadding(SCREEN_IMG_TYPE / 8, SCREEN_IMG_TYPE / 8, SCREEN_IMG_TYPE / 8, SCREEN_IMG_TYPE / 8);
		img.setOnClickListener(listener);
		// Four buttons of equal weight share the width.
		layoutSelectBar.addView(img, new LinearLayout.LayoutParams(0, SCREEN_IMG_TYPE, 1f));
	}

	private void updateSelectBar() {
		try {
			if (layoutSelectBar != null) {
				// The bar shows while any of the three modes is on.
				boolean isShow = isSelectMainListOn | isMoveMainListOn | isDelMainListOn;
				layoutSelectBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ player control ------------------------------

	private Drawable getSeekBarDrawable() {
		// As in OpenFolder: a custom track only when a button colour is set.
		if (Load.prefThemeColorButton != 0) {
			try {
				int[] colors = Load.prefTheme == 0
						? new int[]{Color.parseColor("#FF666666"), Color.parseColor("#FF333333"), Color.parseColor("#FF151515")}
						: new int[]{Color.parseColor("#FFDCDCDC"), Color.parseColor("#FFDCDCDC"), Color.parseColor("#FFDCDCDC")};
				// The track is a vertical gradient, dark for theme 0 and light grey otherwise,
				// with a thin dark border.
				GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
				shape.setCornerRadius(30);
				shape.setStroke(2, Color.parseColor("#FF222222"));
				GradientDrawable shape2 = new GradientDrawable();
				shape2.setColor(Load.prefThemeColorButton);
				shape2.setCornerRadius(30);
				shape2.setStroke(2, Color.parseColor("#FF222222"));
				// The progress layer is clipped from the left by the bar's level; the ids tell
				// SeekBar which layer is the background and which the progress.
				ClipDrawable progress = new ClipDrawable(shape2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				LayerDrawable ld = new LayerDrawable(new Drawable[]{shape, progress});
				ld.setId(0, android.R.id.background);
				ld.setId(1, android.R.id.progress);
				return ld;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return getResources().getDrawable(R.drawable.seekbar_progress);
	}

	private ImageView newButton(int drawableId) {
		ImageView img = new ImageView(this);
		// Each button gets an id so layout rules can refer to it.
		img.setId(getNextId());
		try {
			Load.setColorButton(this, drawableId);
			img.setImageDrawable(getResources().getDrawable(drawableId));
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		}
		return img;
	}

	/**
	 * The tag line and the control bar of the main player: seek bar with times, volume, play,
	 * back, next, repeat and shuffle, laid out as OpenFolder's folder player bar.
	 */
	private void buildPlayerControl() {
		layoutControl = new LinearLayout(this);
		layoutControl.setId(getNextId());
		layoutControl.setOrientation(LinearLayout.VERTICAL);
		layoutControl.setBackgroundColor(getPanelColor());
		RelativeLayout.LayoutParams pControl = new RelativeLayout.LayoutParams(FP, WC);
		pControl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutControl.setLayoutParams(pControl);

		txtTagInfo = newText(Load.TEXT_STANDART_DOWN_PX);
		txtTagInfo.setSingleLine(true);
		txtTagInfo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtTagInfo.setMarqueeRepeatLimit(-1);
		txtTagInfo.setSelected(true);
		txtTagInfo.setGravity(Gravity.CENTER);
		txtTagInfo.setPadding(Load.TEXT_STANDART_DOWN_PX / 2, 2, Load.TEXT_STANDART_DOWN_PX / 2, 2);
		txtTagInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu();
			}
		});
		layoutControl.addView(txtTagInfo, new LinearLayout.LayoutParams(FP, WC));

		layoutPlayerControl = new RelativeLayout(this);
		layoutPlayerControl.setMinimumHeight(SCREEN_CONTROL_HEIGHT);
		layoutControl.addView(layoutPlayerControl, new LinearLayout.LayoutParams(FP, SCREEN_CONTROL_HEIGHT));

		// The share of the width given to the seek bar, kept between 20 and 100 percent.
		int seekbarPercent = preferences.getInt("prefPr_SEEKBAR_WIDTH", 75);
		if (seekbarPercent > 100) seekbarPercent = 100;
		if (seekbarPercent < 20) seekbarPercent = 20;
		int paddingMain = Load.DISPLAY_MAIN_MAX / 80;
		int width = SCREEN_CONTENT_WIDTH > 0 ? SCREEN_CONTENT_WIDTH : Load.DISPLAY_MAIN_WIDTH;
		// Example: content 1080 px, 75 %, SEEKBAR_HEIGHT 67 and paddingMain 24 give 810 - 67 - 48
		// = 695 px; the rest goes to the volume icon and bar.
		int seekBarWidth = width * seekbarPercent / 100 - SEEKBAR_HEIGHT - paddingMain - paddingMain;
		// Example: control 240 px and seek bar 67 px give 240 - 67 - 32 = 141 px for the play
		// button.
		int buttonPlaySize = SCREEN_CONTROL_HEIGHT - SEEKBAR_HEIGHT - ((SEEKBAR_HEIGHT / 8) * 4);
		int buttonMargin = SEEKBAR_HEIGHT / 8;

		// seek bar
		seekBar = new SeekBar(this);
		seekBar.setId(getNextId());
		RelativeLayout.LayoutParams pSeek = new RelativeLayout.LayoutParams(seekBarWidth, SEEKBAR_HEIGHT);
		pSeek.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pSeek.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pSeek.setMargins(paddingMain, buttonMargin, paddingMain, buttonMargin);
		// With a maximum of 1000 the progress is per mille of the duration.
		seekBar.setMax(1000);
		seekBar.setProgressDrawable(getSeekBarDrawable());
		// A 1 px thumb drawable leaves no visible thumb on the bar.
		seekBar.setThumb(getResources().getDrawable(R.drawable.null_1px));
		seekBar.setPadding(0, 0, 0, 0);
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Down blocks the updater, move previews the time, up seeks to the released
					// point and cancel only clears the flag.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						SEEK_BAR_DOWN = false;
						seekBarProgressTouch(((SeekBar) v).getProgress());
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						SEEK_BAR_DOWN = true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						seekBarProgressMove(((SeekBar) v).getProgress());
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						SEEK_BAR_DOWN = false;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Returning false lets SeekBar handle the touch and move its own progress.
				return false;
			}
		});
		seekBar.setLayoutParams(pSeek);

		// volume
		imgButtVolume = new ImageView(this);
		imgButtVolume.setId(getNextId());
		RelativeLayout.LayoutParams pVolume = new RelativeLayout.LayoutParams(SEEKBAR_HEIGHT - SEEKBAR_HEIGHT / 10, SEEKBAR_HEIGHT - SEEKBAR_HEIGHT / 10);
		pVolume.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pVolume.addRule(RelativeLayout.RIGHT_OF, seekBar.getId());
		pVolume.setMargins(0, buttonMargin, 0, buttonMargin);
		imgButtVolume.setLayoutParams(pVolume);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		seekBarVolumeSmall = new SeekBar(this);
		seekBarVolumeSmall.setId(getNextId());
		RelativeLayout.LayoutParams pVolumeBar = new RelativeLayout.LayoutParams(FP, SEEKBAR_HEIGHT);
		pVolumeBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pVolumeBar.addRule(RelativeLayout.RIGHT_OF, imgButtVolume.getId());
		pVolumeBar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pVolumeBar.setMargins(paddingMain, buttonMargin, paddingMain, buttonMargin);
		seekBarVolumeSmall.setProgressDrawable(getSeekBarDrawable());
		seekBarVolumeSmall.setThumb(getResources().getDrawable(R.drawable.null_1px));
		seekBarVolumeSmall.setPadding(0, 0, 0, 0);
		try {
			// The bar's maximum is the music stream's maximum, so progress equals the volume
			// index.
			seekBarVolumeSmall.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		seekBarVolumeSmall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only user changes set the volume, so autoVolume setting the progress does not
				// loop back.
				if (fromUser) setNewPositionUserVolume(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		seekBarVolumeSmall.setLayoutParams(pVolumeBar);
		// At 100 % the seek bar takes the width and the volume bar is hidden.
		if (seekbarPercent == 100) seekBarVolumeSmall.setVisibility(View.GONE);

		// play / pause: a tap toggles, a long press stops
		imgButtPlay = newButton(ServiceMainPlayer.isPlay() ? R.drawable.butt_pause : R.drawable.butt_play);
		RelativeLayout.LayoutParams pPlay = new RelativeLayout.LayoutParams(buttonPlaySize, buttonPlaySize);
		pPlay.addRule(RelativeLayout.ABOVE, seekBar.getId());
		pPlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pPlay.setMargins(0, buttonMargin, 0, buttonMargin);
		imgButtPlay.setLayoutParams(pPlay);
		imgButtPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testPlayPause();
			}
		});
		imgButtPlay.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setStop();
				return true;
			}
		});

		// back
		ImageView buttBack = newButton(R.drawable.butt_back);
		RelativeLayout.LayoutParams pBack = new RelativeLayout.LayoutParams(buttonPlaySize, buttonPlaySize);
		pBack.addRule(RelativeLayout.LEFT_OF, imgButtPlay.getId());
		pBack.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
		pBack.setMargins(0, 0, buttonPlaySize / 3, 0);
		buttBack.setLayoutParams(pBack);
		buttBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBack();
			}
		});
		buttBack.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				createLongBack();
				return true;
			}
		});
		// Winding stops on lift or cancel; returning false keeps click and long click working.
		buttBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) stopLongBack();
				return false;
			}
		});

		// next
		ImageView buttNext = newButton(R.drawable.butt_next);
		RelativeLayout.LayoutParams pNext = new RelativeLayout.LayoutParams(buttonPlaySize, buttonPlaySize);
		pNext.addRule(RelativeLayout.RIGHT_OF, imgButtPlay.getId());
		pNext.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
		pNext.setMargins(buttonPlaySize / 3, 0, 0, 0);
		buttNext.setLayoutParams(pNext);
		buttNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNext();
			}
		});
		buttNext.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				createLongNext();
				return true;
			}
		});
		buttNext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) stopLongNext();
				return false;
			}
		});

		// repeat: a tap changes the mode, a long press opens the A-B repeat panel
		int sideSize = buttonPlaySize * 6 / 10;
		int sideMarginTop = (SCREEN_CONTROL_HEIGHT - (SEEKBAR_HEIGHT + sideSize + buttonMargin)) / 2;
		imgButtRepeat = new ImageView(this);
		imgButtRepeat.setId(getNextId());
		RelativeLayout.LayoutParams pRepeat = new RelativeLayout.LayoutParams(sideSize, sideSize);
		pRepeat.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pRepeat.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pRepeat.setMargins(paddingMain, sideMarginTop, 0, 0);
		imgButtRepeat.setLayoutParams(pRepeat);
		imgButtRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Load.setRepeate moves to the next repeat mode, then the icon follows.
					Load.setRepeate(Main.this);
					setRepeatIcon();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		imgButtRepeat.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The same long press opens the A-B panel or closes it and ends the loop.
				if (layoutABRepeate == null) openABRepeate();
				else closeABRepeate();
				return true;
			}
		});
		setRepeatIcon();

		// shuffle
		imgButtShuffle = new ImageView(this);
		imgButtShuffle.setId(getNextId());
		RelativeLayout.LayoutParams pShuffle = new RelativeLayout.LayoutParams(sideSize, sideSize);
		pShuffle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pShuffle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pShuffle.setMargins(0, sideMarginTop, paddingMain, 0);
		imgButtShuffle.setLayoutParams(pShuffle);
		imgButtShuffle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Load.setShuffle(Main.this);
					setShuffleIcon();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		setShuffleIcon();

		// times on the seek bar, and the speed after the elapsed time
		txtTimeAge = newText(Load.TEXT_STANDART_DOWN_PX);
		txtTimeAge.setId(getNextId());
		txtTimeAge.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams pAge = new RelativeLayout.LayoutParams(WC, WC);
		pAge.addRule(RelativeLayout.ALIGN_LEFT, seekBar.getId());
		pAge.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
		// The times sit inside the seek bar near its bottom; example (67 - 30) / 3 = 12 px above
		// its bottom edge.
		pAge.setMargins(Load.TEXT_STANDART_DOWN_PX / 2, 0, 0, (SEEKBAR_HEIGHT - Load.TEXT_STANDART_DOWN_PX) / 3);
		txtTimeAge.setLayoutParams(pAge);
		txtSpeed = newText(Load.TEXT_STANDART_DOWN_PX);
		txtSpeed.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams pSpeed = new RelativeLayout.LayoutParams(WC, WC);
		pSpeed.addRule(RelativeLayout.RIGHT_OF, txtTimeAge.getId());
		pSpeed.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
		pSpeed.setMargins(Load.TEXT_STANDART_DOWN_PX, 0, 0, (SEEKBAR_HEIGHT - Load.TEXT_STANDART_DOWN_PX) / 3);
		txtSpeed.setLayoutParams(pSpeed);
		setTextSpeed();
		txtTimeAll = newText(Load.TEXT_STANDART_DOWN_PX);
		txtTimeAll.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams pAll = new RelativeLayout.LayoutParams(WC, WC);
		pAll.addRule(RelativeLayout.ALIGN_RIGHT, seekBar.getId());
		pAll.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
		pAll.setMargins(0, 0, Load.TEXT_STANDART_DOWN_PX / 2, (SEEKBAR_HEIGHT - Load.TEXT_STANDART_DOWN_PX) / 3);
		txtTimeAll.setLayoutParams(pAll);

		// Views added later draw on top, so the time texts lie over the seek bar.
		layoutPlayerControl.addView(seekBar);
		layoutPlayerControl.addView(imgButtVolume);
		layoutPlayerControl.addView(seekBarVolumeSmall);
		layoutPlayerControl.addView(imgButtPlay);
		layoutPlayerControl.addView(imgButtRepeat);
		layoutPlayerControl.addView(imgButtShuffle);
		layoutPlayerControl.addView(buttBack);
		layoutPlayerControl.addView(buttNext);
		layoutPlayerControl.addView(txtTimeAge);
		layoutPlayerControl.addView(txtSpeed);
		layoutPlayerControl.addView(txtTimeAll);
		// Fills the volume bar and icon now that they exist.
		autoVolume();
	}

	private void setRepeatIcon() {
		try {
			if (imgButtRepeat == null) return;
			int id;
			if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
				// The repeat-on icon has two forms chosen by Load.CODE_REPEATE_CIRCLE; only the
				// active icons are recoloured.
				id = Load.CODE_REPEATE_CIRCLE == 0 ? R.drawable.butt_repeat_on : R.drawable.butt_repeat_circle;
				Load.setColorButton(this, id);
			} else if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
				id = R.drawable.butt_repeat_one;
				Load.setColorButton(this, id);
			} else {
				id = R.drawable.butt_repeat_off;
			}
			imgButtRepeat.setImageDrawable(getResources().getDrawable(id));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setShuffleIcon() {
		try {
			if (imgButtShuffle == null) return;
			int id;
			if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) {
				id = R.drawable.butt_shuffle_on;
				Load.setColorButton(this, id);
			} else if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
				id = R.drawable.butt_shuffle_back;
				Load.setColorButton(this, id);
			} else {
				id = R.drawable.butt_shuffle_off;
			}
			imgButtShuffle.setImageDrawable(getResources().getDrawable(id));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ driver mode ------------------------------

	/**
	 * Driver mode: big back, play and next buttons over the whole screen; the
	 * driver module switches it off again.
	 */
	private void buildDriver() {
		layoutDriver = new RelativeLayout(this);
		// Clickable, so touches stop at the layer and do not reach the screen under it.
		layoutDriver.setBackgroundColor(Color.argb(230, 0, 0, 0));
		layoutDriver.setClickable(true);
		layoutDriver.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));
		LinearLayout row = new LinearLayout(this);
		row.setId(getNextId());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		// Each button is a third of the shorter side: 360 px on a 1080 x 1920 display, so the
		// three fill the width.
		int size = Math.min(Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT) / 3;
		ImageView back = newButton(R.drawable.butt_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBack();
			}
		});
		imgDriverPlay = newButton(ServiceMainPlayer.isPlay() ? R.drawable.butt_pause : R.drawable.butt_play);
		imgDriverPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testPlayPause();
			}
		});
		ImageView next = newButton(R.drawable.butt_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNext();
			}
		});
		row.addView(back, new LinearLayout.LayoutParams(size, size));
		row.addView(imgDriverPlay, new LinearLayout.LayoutParams(size, size));
		row.addView(next, new LinearLayout.LayoutParams(size, size));
		RelativeLayout.LayoutParams pRow = new RelativeLayout.LayoutParams(FP, WC);
		pRow.addRule(RelativeLayout.CENTER_IN_PARENT);
		row.setLayoutParams(pRow);
		layoutDriver.addView(row);
		ImageView close = newButton(R.drawable.butt_top_song);
		RelativeLayout.LayoutParams pClose = new RelativeLayout.LayoutParams(SCREEN_TOP_BUTTON_SIZE, SCREEN_TOP_BUTTON_SIZE);
		pClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pClose.setMargins(0, SCREEN_TOP_BUTTON_SIZE / 3, SCREEN_TOP_BUTTON_SIZE / 3, 0);
		close.setLayoutParams(pClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button sends the driver code, which turns the preference off and
				// rebuilds the screen.
				setModulesReturn(CODE_MODULES_RETURN_DRIVER);
			}
		});
		layoutDriver.addView(close);
		// Added to layoutMain itself so it covers the menu as well as the content.
		layoutMain.addView(layoutDriver);
	}

	// ============================== playback ==============================

	/**
	 * Play button: pauses or resumes the main player, or starts it from the saved position when
	 * none exists yet. With no list at all the folders open, as the widget does.
	 */
	public void testPlayPause() {
		Load.setLog(TAG, "testPlayPause");
		try {
			if (ServiceMainPlayer.mediaPlayer != null) {
				// An existing player toggles; with no player and an empty list the folders open;
				// otherwise Load starts from the saved position.
				if (ServiceMainPlayer.isPlay()) Load.setPauseOn(this);
				else Load.setPauseOff(this);
			} else if (ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size() == 0) {
				startActivity(new Intent(this, OpenFolder.class));
			} else {
				Load.createMPFirstLoad(this);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The button is refreshed after any of the branches.
		autoSetButtonPlayPause(Load.getPlayPosition());
	}

	/**
	 * A tap on a row: the playing row pauses or resumes, any other row starts playing.
	 */
	private void playOrPause(int position) {
		try {
			RowMainList row = getRow(position);
			// Rows whose path is "progress" are not played.
			if (row == null || "progress".equals(row.absolutePath)) return;
			// It is the same row when a player exists, the row is marked as playing and its path
			// equals the playing path ignoring case.
			if (ServiceMainPlayer.mediaPlayer != null && row.play && ServiceMainPlayer.nowPlayPath != null
					&& ServiceMainPlayer.nowPlayPath.equalsIgnoreCase(row.absolutePath)) {
				if (ServiceMainPlayer.isPlay()) Load.setPauseOn(this);
				else Load.setPauseOff(this);
				autoSetButtonPlayPause(position);
			} else {
				// A different row starts; Load.HISTORY_MANUAL is set before it starts.
				Load.HISTORY_MANUAL = true;
				createMP(position, "play", 0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays row position of the main list from durationMs through Load, which starts the service.
	 */
	public void createMP(int position, String action, long durationMs) {
		Load.setLog(TAG, "createMP");
		try {
			Load.createMP(this, position, action, durationMs);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setNext() {
		try {
			// When Load cannot move to the next row itself, the row from Load.getAutoNextPosition
			// is started, provided the list has rows.
			if (!Load.setNextPositionOfRow(this)) {
				if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0)
					Load.createMPNew(this, Load.getAutoNextPosition(this, Load.getPlayPosition(), true), "play", 0L);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setBack() {
		try {
			// The back fallback plays Load.getBackPosition through Load.createMP.
			if (!Load.setBackPositionOfRow(this)) {
				if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0)
					Load.createMP(this, Load.getBackPosition(), "play", 0L);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setStop() {
		try {
			if (ServiceMainPlayer.mediaPlayer != null) {
				// Stops and resets the player, removes its notification and updates the widget;
				// without a player nothing happens.
				Load.mpStopAndReset(this);
				Load.cancelNotificationUnRow(this, ServiceMainPlayer.iService, true);
				Load.updateWidget(this, true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows pause while the main player plays and play otherwise.
	 */
	public void autoSetButtonPlayPause(int position) {
		Load.setLogAll(TAG, "autoSetButtonPlayPause");
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				// The position is copied into a final local for the runnable.
				final int fPosition = position;
				runOnUiThread(new Runnable() {
					public void run() {
						autoSetButtonPlayPause(fPosition);
					}
				});
				return;
			}
			int id = ServiceMainPlayer.isPlay() ? R.drawable.butt_pause : R.drawable.butt_play;
			Load.setColorButton(this, id);
			if (imgButtPlay != null) imgButtPlay.setImageDrawable(getResources().getDrawable(id));
			if (imgDriverPlay != null) imgDriverPlay.setImageDrawable(getResources().getDrawable(id));
			// The list is refreshed so the playing row's look follows the play state.
			if (adapterMainListLV != null && lv != null) adapterMainListLV.notifyDataSetChanged();
			// The total time comes from Load.mediaPlayerDuration in ms, shown in seconds.
			if (txtTimeAll != null && ServiceMainPlayer.mediaPlayer != null && Load.mediaPlayerDuration > 0)
				txtTimeAll.setText(Load.getTimeFormatHour(Load.mediaPlayerDuration / 1000));
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ volume ------------------------------

	/**
	 * The system volume changed: the volume bar and icon follow it.
	 */
	public void autoVolume() {
		Load.setLogAll(TAG, "autoVolume");
		try {
			if (mAudioManager == null) mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Example: 7 of 15 gives 7 x 100 / 15 = 46 %, which shows the volume_2 icon; a maximum
			// of 0 counts as 0 %.
			if (userVolume > maxVolume) userVolume = maxVolume;
			if (seekBarVolumeSmall != null) seekBarVolumeSmall.setProgress(userVolume);
			setUseVolume(maxVolume > 0 ? userVolume * 100 / maxVolume : 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setUseVolume(int percent) {
		try {
			if (imgButtVolume == null) return;
			// 0 % is mute, up to 25, 50 and 99 % are steps 1 to 3, and only 100 % is step 4.
			int id = percent == 0 ? R.drawable.volume_0 : percent <= 25 ? R.drawable.volume_1
					: percent <= 50 ? R.drawable.volume_2 : percent <= 99 ? R.drawable.volume_3 : R.drawable.volume_4;
			Load.setColorButton(this, id);
			imgButtVolume.setImageDrawable(getResources().getDrawable(id));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setNewPositionUserVolume(int userVolume) {
		try {
			if (mAudioManager == null) mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Flags 0 change the volume without the system volume panel; values above the maximum
			// are ignored.
			if (userVolume <= maxVolume) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
				// The bar and icon are read back from the stream.
				autoVolume();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ speed ------------------------------

	/**
	 * A tab saved with a speed was opened: speedPercent is in hundredths (100 = normal). The speed
	 * is applied to the player and shown after the elapsed time.
	 */
	public void setBarSpeed(int speedPercent) {
		Load.setLog(TAG, "setBarSpeed");
		try {
			// 0 or less means normal speed; 150 gives 1.5f.
			if (speedPercent <= 0) speedPercent = 100;
			Load.SPEED_MEDIA_PLAYER = speedPercent / 100f;
			// PlaybackParams exist from API 23 on; below it only the stored speed and the text
			// change.
			if (Load.SDK_INT >= 23 && ServiceMainPlayer.mediaPlayer != null) {
				boolean isPlay = ServiceMainPlayer.isPlay();
				ServiceMainPlayer.mediaPlayer.setPlaybackParams(ServiceMainPlayer.mediaPlayer.getPlaybackParams().setSpeed(Load.SPEED_MEDIA_PLAYER));
				// setPlaybackParams starts a paused player, so a pause is kept.
				if (!isPlay && ServiceMainPlayer.mediaPlayer.isPlaying()) ServiceMainPlayer.mediaPlayer.pause();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		setTextSpeed();
	}

	private void setTextSpeed() {
		try {
			if (txtSpeed == null) return;
			// Example: 1.5f shows "x1.50"; Locale.US keeps the decimal point; normal speed shows
			// nothing.
			if (Load.SPEED_MEDIA_PLAYER != 1.0F) txtSpeed.setText(String.format(Locale.US, "x%.2f", Load.SPEED_MEDIA_PLAYER));
			else txtSpeed.setText("");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ long press on back / next ------------------------------

	/**
	 * Holding next winds forward: 500 ms per 200 ms tick, doubling every 11 ticks, stopping 5 s
	 * before the end. Holding back winds back the same way down to 0.
	 */
	private void createLongNext() {
		// Each press starts fresh: step 500 ms, counter 0.
		iLongNext = 0;
		iShagLongNext = 500;
		bollStopLongNext = false;
		// The Handler is bound to the calling thread, the UI thread of the long click.
		hLongNext = new Handler();
		rLongNext = new Runnable() {
			public void run() {
				try {
					iLongNext++;
					// Only a playing player seeks; while paused the ticks go on without seeking.
					if (ServiceMainPlayer.isPlay()) {
						int position = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
						// Example: at 60000 ms with step 500 the seek happens only if the duration
						// exceeds 65500 ms; otherwise winding stops.
						if (ServiceMainPlayer.mediaPlayer.getDuration() > position + iShagLongNext + 5000)
							ServiceMainPlayer.mediaPlayer.seekTo(position + iShagLongNext);
						else bollStopLongNext = true;
					}
					// The counter passes 10 on the 11th tick, so the step doubles every 2.2 s:
					// 500, 1000, 2000 ms.
					if (iLongNext > 10) {
						iLongNext = 0;
						iShagLongNext = iShagLongNext * 2;
					}
					// The next tick is posted only while stopLongNext has not nulled the fields
					// and the end was not reached.
					if (hLongNext != null && rLongNext != null && !bollStopLongNext) hLongNext.postDelayed(rLongNext, 200);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		// The first tick runs at once.
		hLongNext.post(rLongNext);
	}

	private void stopLongNext() {
		if (hLongNext != null && rLongNext != null) hLongNext.removeCallbacks(rLongNext);
		hLongNext = null;
		rLongNext = null;
		bollStopLongNext = true;
	}

	private void createLongBack() {
		iLongBack = 0;
		iShagLongBack = 500;
		bollStopLongBack = false;
		hLongBack = new Handler();
		rLongBack = new Runnable() {
			public void run() {
				try {
					iLongBack++;
					if (ServiceMainPlayer.isPlay()) {
						int position = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
						// Winding back stays more than 1 s from the start; otherwise it seeks to 0
						// and stops.
						if (position - iShagLongBack > 1000) {
							ServiceMainPlayer.mediaPlayer.seekTo(position - iShagLongBack);
						} else {
							ServiceMainPlayer.mediaPlayer.seekTo(0);
							bollStopLongBack = true;
						}
					}
					if (iLongBack > 10) {
						iLongBack = 0;
						iShagLongBack = iShagLongBack * 2;
					}
					if (hLongBack != null && rLongBack != null && !bollStopLongBack) hLongBack.postDelayed(rLongBack, 200);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		hLongBack.post(rLongBack);
	}

	private void stopLongBack() {
		if (hLongBack != null && rLongBack != null) hLongBack.removeCallbacks(rLongBack);
		hLongBack = null;
		rLongBack = null;
		bollStopLongBack = true;
	}

	// ------------------------------ seek bar updater ------------------------------

	/**
	 * (Re)starts the periodic update of the seek bar, the times, A-B repeat, the widget and the
	 * notification. It can be called from any thread and never throws.
	 */
	public static void seekBarProgressUpdaterThrowsStart(final Context context) {
		Load.setLogAll(TAG, "seekBarProgressUpdaterThrowsStart");
		try {
			// The Handler uses the main looper, so callers on any thread reach the UI thread.
			if (hSeekBarProgressUpdater == null) hSeekBarProgressUpdater = new Handler(Looper.getMainLooper());
			// The application context is kept, not the caller's, so the runnable holds no
			// activity.
			final Context ctx = context != null ? context.getApplicationContext() : null;
			// The runnable is made once and reused until the paused branch nulls it.
			if (rSeekBarProgressUpdater == null) {
				rSeekBarProgressUpdater = new Runnable() {
					public void run() {
						try {
							seekBarProgressUpdater(ctx);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				};
			}
			// Removing before posting keeps one loop running; a second start restarts it instead
			// of doubling it.
			hSeekBarProgressUpdater.removeCallbacks(rSeekBarProgressUpdater);
			hSeekBarProgressUpdater.post(rSeekBarProgressUpdater);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void seekBarProgressUpdater(Context context) {
		// Snapshots let the end of a run tell whether the loop was restarted meanwhile.
		Handler h = hSeekBarProgressUpdater;
		Runnable r = rSeekBarProgressUpdater;
		if (ServiceMainPlayer.isPlay()) {
			try {
				// A-B repeat: at B the player goes back to A; close to B the bar is polled often
				// so the jump lands near B.
				if (ServiceMainPlayer.isABRepeate && ServiceMainPlayer.abRepeateEnd > 0) {
					int position = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
					// Example: with B at 60000 ms, ticks come every 100 ms from 57500 ms on, and
					// the first tick at or past 60000 seeks to A, which is clamped to 0 and used
					// only if before the end.
					if (position >= ServiceMainPlayer.abRepeateEnd) {
						if (ServiceMainPlayer.abRepeateStart < 0) ServiceMainPlayer.abRepeateStart = 0;
						if (ServiceMainPlayer.abRepeateStart < ServiceMainPlayer.mediaPlayer.getDuration())
							ServiceMainPlayer.mediaPlayer.seekTo((int) ServiceMainPlayer.abRepeateStart);
						intervalUpdateSeekBar = 1000;
					} else if (position >= ServiceMainPlayer.abRepeateEnd - 2500) {
						intervalUpdateSeekBar = 100;
					}
				} else {
					intervalUpdateSeekBar = 1000;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				// Views are updated only while the screen is on and Main exists; the widget and
				// notification below update regardless.
				if (Load.isScreenOn && getInstance() != null) getInstance().setProgress();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (context != null) {
					Load.updateWidgetTime(context);
					Load.updateNotificationProfOfMain(context, ServiceMainPlayer.iService);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				// Load.INT_TIMER_TEN counts ticks: on the 3rd and 7th the buffer is tested, after
				// the 11th it resets and the volume check for pause runs.
				Load.INT_TIMER_TEN++;
				if (Load.INT_TIMER_TEN > 10) {
					Load.INT_TIMER_TEN = 0;
					if (context != null) Load.testVolumeControlForPause(context);
				} else if (Load.INT_TIMER_TEN == 3 | Load.INT_TIMER_TEN == 7) {
					if (context != null) Load.testBufferError(context);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The loop goes on only if its fields are still these objects; after a restart or stop
			// the old loop ends here.
			if (h != null && r != null && h == hSeekBarProgressUpdater && r == rSeekBarProgressUpdater) {
				h.removeCallbacks(r);
				h.postDelayed(r, intervalUpdateSeekBar);
			}
		} else {
			// Not playing: the bar shows the position once, the loop is removed and both fields
			// are nulled so the next start makes new ones.
			try {
				if (getInstance() != null) getInstance().setSeekBarStatic();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (h != null && r != null) h.removeCallbacks(r);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			hSeekBarProgressUpdater = null;
			rSeekBarProgressUpdater = null;
			intervalUpdateSeekBar = 1000;
		}
	}

	/**
	 * The seek bar and times for the player's current position, also while paused.
	 */
	private void setSeekBarStatic() {
		try {
			// While Load's isCreateMP is set the bar and times are cleared instead.
			if (ServiceMainPlayer.mediaPlayer != null && !ServiceMainPlayer.isCreateMP) {
				setProgress();
			} else {
				if (seekBar != null) seekBar.setProgress(0);
				if (txtTimeAge != null) txtTimeAge.setText("");
				if (txtTimeAll != null) txtTimeAll.setText("");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setProgress() {
		try {
			// Skipped while the finger is on the bar.
			if (ServiceMainPlayer.mediaPlayer == null || ServiceMainPlayer.isCreateMP || SEEK_BAR_DOWN) return;
			// The duration is asked of a playing player only; a paused one shows the duration kept
			// when its track started.
			int duration = ServiceMainPlayer.isPlay() ? ServiceMainPlayer.mediaPlayer.getDuration() : Load.mediaPlayerDuration;
			int position = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
			// The long cast avoids int overflow: 3,000,000 ms x 1000 would pass the int range.
			// Example: 90000 of 180000 ms gives progress 500.
			if (seekBar != null && duration > 0) seekBar.setProgress((int) ((long) position * seekBar.getMax() / duration));
			if (txtTimeAge != null) txtTimeAge.setText(Load.getTimeFormatHour(position / 1000));
			if (txtTimeAll != null && duration > 0) txtTimeAll.setText(Load.getTimeFormatHour(duration / 1000));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void seekBarProgressTouch(int progress) {
		try {
			if (ServiceMainPlayer.mediaPlayer != null && !ServiceMainPlayer.isCreateMP && seekBar != null && progress <= seekBar.getMax()) {
				int duration = ServiceMainPlayer.isPlay() ? ServiceMainPlayer.mediaPlayer.getDuration() : Load.mediaPlayerDuration;
				// Example: duration 200000 ms and progress 250 seek to 50000 ms.
				int target = (int) ((long) duration * progress / seekBar.getMax());
				if (duration > 0 && target <= duration) ServiceMainPlayer.mediaPlayer.seekTo(target);
				setProgress();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void seekBarProgressMove(int progress) {
		try {
			if (ServiceMainPlayer.mediaPlayer != null && !ServiceMainPlayer.isCreateMP && seekBar != null && SEEK_BAR_DOWN) {
				int duration = ServiceMainPlayer.isPlay() ? ServiceMainPlayer.mediaPlayer.getDuration() : Load.mediaPlayerDuration;
				// Shows the time under the finger, in ms form, without seeking.
				if (duration > 0 && txtTimeAge != null)
					txtTimeAge.setText(Load.getTimeFormatMilSec((long) duration * progress / seekBar.getMax()));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ A-B repeat ------------------------------

	/**
	 * The A-B repeat panel above the controls: A takes the current position as the start, B as the
	 * end and turns the loop on; the cross ends the loop. The service removes the panel when
	 * another track starts.
	 */
	private void openABRepeate() {
		try {
			if (layoutMain == null || ServiceMainPlayer.mediaPlayer == null) return;
			// Closing first ends any loop and old panel, so the panel opens with no marks.
			closeABRepeate();
			LinearLayout panel = new LinearLayout(this);
			panel.setId(getNextId());
			panel.setOrientation(LinearLayout.HORIZONTAL);
			panel.setGravity(Gravity.CENTER);
			panel.setBackgroundColor(getPanelColor());
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(FP, SCREEN_IMG_TYPE);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The panel sits just above the control: its measured height, or an estimate before it
			// has been laid out.
			p.setMargins(0, 0, 0, layoutControl != null && layoutControl.getHeight() > 0 ? layoutControl.getHeight() : SCREEN_CONTROL_HEIGHT + Load.TEXT_STANDART_DOWN_PX * 2);
			panel.setLayoutParams(p);

			txtABStart = newText(Load.TEXT_STANDART_PX);
			txtABStart.setGravity(Gravity.CENTER);
			txtABStart.setBackgroundResource(R.drawable.border_for_button);
			txtABStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A takes the current position; a B not after the new A is cleared and the
						// loop turned off.
						ServiceMainPlayer.abRepeateStart = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
						ServiceMainPlayer.abRepeatePath = ServiceMainPlayer.nowPlayPath;
						if (ServiceMainPlayer.abRepeateEnd <= ServiceMainPlayer.abRepeateStart) {
							ServiceMainPlayer.abRepeateEnd = 0;
							ServiceMainPlayer.isABRepeate = false;
						}
						setTextABRepeate();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			txtABEnd = newText(Load.TEXT_STANDART_PX);
			txtABEnd.setGravity(Gravity.CENTER);
			txtABEnd.setBackgroundResource(R.drawable.border_for_button);
			txtABEnd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						long position = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
						// B is taken only after A; the loop then starts from A and the updater is
						// restarted so it checks for B.
						if (position > ServiceMainPlayer.abRepeateStart) {
							ServiceMainPlayer.abRepeateEnd = position;
							ServiceMainPlayer.abRepeateDurration = position - ServiceMainPlayer.abRepeateStart;
							ServiceMainPlayer.abRepeatePath = ServiceMainPlayer.nowPlayPath;
							ServiceMainPlayer.isABRepeate = true;
							ServiceMainPlayer.mediaPlayer.seekTo((int) ServiceMainPlayer.abRepeateStart);
							seekBarProgressUpdaterThrowsStart(Main.this);
						}
						setTextABRepeate();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			ImageView close = newButton(R.drawable.butt_delete);
			close.setPadding(SCREEN_IMG_TYPE / 8, SCREEN_IMG_TYPE / 8, SCREEN_IMG_TYPE / 8, SCREEN_IMG_TYPE / 8);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeABRepeate();
				}
			});
			// A and B get two parts of the width, the close button one.
			panel.addView(txtABStart, new LinearLayout.LayoutParams(0, FP, 2f));
			panel.addView(txtABEnd, new LinearLayout.LayoutParams(0, FP, 2f));
			panel.addView(close, new LinearLayout.LayoutParams(0, FP, 1f));
			layoutABRepeate = panel;
			layoutMain.addView(panel);
			setTextABRepeate();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setTextABRepeate() {
		try {
			// The marks are shown only while they belong to the playing track, compared ignoring
			// case.
			boolean isThis = ServiceMainPlayer.abRepeatePath != null && ServiceMainPlayer.abRepeatePath.equalsIgnoreCase(ServiceMainPlayer.nowPlayPath);
			if (txtABStart != null) txtABStart.setText("A " + (isThis ? Load.getTimeFormatMilSec(ServiceMainPlayer.abRepeateStart) : ""));
			if (txtABEnd != null) txtABEnd.setText("B " + (isThis && ServiceMainPlayer.abRepeateEnd > 0 ? Load.getTimeFormatMilSec(ServiceMainPlayer.abRepeateEnd) : ""));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void closeABRepeate() {
		try {
			// The loop fields of the service are cleared before the panel goes, so closing the
			// panel ends the loop.
			ServiceMainPlayer.isABRepeate = false;
			ServiceMainPlayer.abRepeateStart = 0;
			ServiceMainPlayer.abRepeateEnd = 0;
			ServiceMainPlayer.abRepeateDurration = 0;
			ServiceMainPlayer.abRepeatePath = null;
			if (layoutABRepeate != null) {
				if (layoutMain != null) layoutMain.removeView(layoutABRepeate);
				layoutABRepeate.removeAllViews();
			}
			layoutABRepeate = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ============================== the playing row and the texts ==============================

	/**
	 * A new track started at position: only that row is marked as playing. Runs whether Main
	 * exists or not.
	 */
	public static void updatePositionLVStatic(int position) {
		Load.setLog(TAG, "updatePositionLVStatic");
		try {
			ArrayList<RowMainList> list = ServiceMainPlayer.rowMainList;
			if (list == null) return;
			// At most one row ends up marked: the one at position, none if it is out of range.
			for (int i = 0; i < list.size(); i++) {
				try {
					list.get(i).play = (i == position);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new track started: the list is refreshed (the player then scrolls to it through
	 * autoSelectCurrentPosition).
	 */
	public void updatePositionLV(final int position) {
		Load.setLog(TAG, "updatePositionLV");
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						updatePositionLV(position);
					}
				});
				return;
			}
			adapterMainList_notifyDataSetChanged();
			// The pager is rebuilt so the playing title band moves.
			if (viewPagerPhoto != null && viewPagerPhoto.getAdapter() != null) viewPagerPhoto.getAdapter().notifyDataSetChanged();
			setOnUpdatePhotoSmallListAdapter();
			// Lyrics belong to the track that was playing.
			setTextTagLirycs("");
			if (isTabletWidth) updatePositionLVForTablet();
			// With the bottom menu open its cover follows the new track.
			if (layoutLMenuMain != null) {
				RowMainList row = getRow(position);
				if (row != null) {
					autoUpdateMenuNewNowFile = row.absolutePath;
					autoUpdateMenuNewImage();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the playing track in the visible view: the list or the pager.
	 */
	public void autoSelectCurrentPosition(final int position) {
		Load.setLog(TAG, "autoSelectCurrentPosition");
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						autoSelectCurrentPosition(position);
					}
				});
				return;
			}
			// Invalid positions are ignored.
			if (position < 0 || ServiceMainPlayer.rowMainList == null || position >= ServiceMainPlayer.rowMainList.size()) return;
			if (viewPagerPhoto != null) {
				if (viewPagerPhoto.getCurrentItem() != position) viewPagerPhoto.setCurrentItem(position, false);
				if (recyclerPhotoSmall != null) recyclerPhotoSmall.scrollToPosition(position);
			}
			if (lv != null) {
				final int fPosition = position;
				// Posted so the list is laid out first; it jumps only when the row is off screen,
				// so a visible row keeps the user's scroll.
				lv.post(new Runnable() {
					public void run() {
						try {
							if (lv != null && (fPosition < lv.getFirstVisiblePosition() || fPosition > lv.getLastVisiblePosition()))
								lv.setSelection(fPosition);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * "current / count" for the 0-based position in the main list.
	 */
	public void setTextCountPosition(final int position) {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						setTextCountPosition(position);
					}
				});
				return;
			}
			if (txtCountPosition == null) return;
			int count = ServiceMainPlayer.rowMainList == null ? 0 : ServiceMainPlayer.rowMainList.size();
			// Example: position 4 of 20 rows shows "5/20"; out of range shows "20"; an empty list
			// shows nothing.
			if (position >= 0 && position < count) txtCountPosition.setText((position + 1) + "/" + count);
			else txtCountPosition.setText(count > 0 ? String.valueOf(count) : "");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tag line of the playing track; "" clears it.
	 */
	public void setTextTagInfo(final String info) {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						setTextTagInfo(info);
					}
				});
				return;
			}
			if (txtTagInfo != null) {
				txtTagInfo.setText(info == null ? "" : info);
				// The marquee runs only on a selected TextView, so selection is set again with
				// each text.
				txtTagInfo.setSelected(true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lyrics of the playing file, shown in the info panel; "" hides them.
	 */
	public void setTextTagLirycs(final String lyrics) {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						setTextTagLirycs(lyrics);
					}
				});
				return;
			}
			if (txtLyrics == null || scrollLyrics == null) return;
			txtLyrics.setText(lyrics == null ? "" : lyrics);
			scrollLyrics.setVisibility(lyrics != null && lyrics.length() > 0 ? View.VISIBLE : View.GONE);
			// New lyrics start at the top.
			scrollLyrics.scrollTo(0, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The total time of the playlist, from the rows' times.
	 */
	public void updateTimePlaylist() {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						updateTimePlaylist();
					}
				});
				return;
			}
			if (txtPlaylistTime == null) return;
			// Rows that fail to parse are logged and skipped; a total of 0 shows nothing.
			long seconds = 0;
			ArrayList<RowMainList> list = ServiceMainPlayer.rowMainList;
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					try {
						seconds += getRowSeconds(list.get(i));
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			txtPlaylistTime.setText(seconds > 0 ? Load.getTimeFormatHour(seconds) : "");
			setTextCountPosition(Load.nowPlayPositionForMain);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Length of a row in seconds: allTime when known, else its time text ("m:ss" or "h:mm:ss").
	 */
	private static long getRowSeconds(RowMainList row) {
		// allTime is returned as it stands when above 0; otherwise the time text is parsed.
		if (row.allTime > 0) return row.allTime;
		String time = row.time;
		if (time == null || time.trim().length() == 0) return 0;
		long result = 0;
		try {
			// Each part shifts the total by 60: "1:02:03" gives ((1 x 60) + 2) x 60 + 3 = 3723,
			// "3:07" gives 187; text that is not a number gives 0.
			for (String part : time.trim().split(":")) result = result * 60 + Long.parseLong(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
		return result;
	}

	// ============================== list modes ==============================

	public static boolean adapterMainList_getIsSelectMainListOn() {
		return isSelectMainListOn;
	}

	public static boolean adapterMainList_getIsMoveMainListOn() {
		return isMoveMainListOn;
	}

	public static boolean adapterMainList_getIsDelMainListOn() {
		return isDelMainListOn;
	}

	/**
	 * A tap on a row's cover opens that row (its favourite, tab, share and delete buttons) and
	 * closes the one open before; a tap on the open row closes it. As in OpenFolder's songs, at
	 * most one row is open.
	 */
	public void setSelectMainListOnOff(int position) {
		Load.setLog(TAG, "setSelectMainListOnOff");
		try {
			ArrayList<RowMainList> list = ServiceMainPlayer.rowMainList;
			if (list == null) return;
			// A different open row is closed first.
			if (position != nowSelectMainListPosition && nowSelectMainListPosition >= 0 && nowSelectMainListPosition < list.size()) {
				list.get(nowSelectMainListPosition).isMore = false;
				nowSelectMainListPosition = -1;
			}
			if (position >= 0 && position < list.size()) {
				// Tapping the open row closes it; tapping another opens it.
				if (list.get(position).isMore) {
					list.get(position).isMore = false;
					nowSelectMainListPosition = -1;
				} else {
					list.get(position).isMore = true;
					nowSelectMainListPosition = position;
				}
			} else {
				// An out-of-range position, such as the -1 from Back, closes every row.
				for (int i = 0; i < list.size(); i++) list.get(i).isMore = false;
				nowSelectMainListPosition = -1;
			}
			adapterMainList_notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks or unchecks a row. Select mode is on while any row is checked.
	 */
	public void setSelectMainListChois(int position) {
		Load.setLog(TAG, "setSelectMainListChois");
		try {
			RowMainList row = getRow(position);
			if (row == null) return;
			row.isChois = !row.isChois;
			boolean isAny = false;
			// Select mode follows whether any row is checked after the toggle.
			for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
				if (ServiceMainPlayer.rowMainList.get(i).isChois) {
					isAny = true;
					break;
				}
			}
			// Entering select mode drops delete mode and closes the open row.
			if (isAny && !isSelectMainListOn) {
				isSelectMainListOn = true;
				isDelMainListOn = false;
				closeOpenRow();
			} else if (!isAny && isSelectMainListOn && !isMoveMainListOn) {
				isSelectMainListOn = false;
			}
			adapterMainList_notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A long press on a delete icon switches delete mode, in which every row shows its delete
	 * icon.
	 */
	public void setDelForAdapterSmall() {
		Load.setLog(TAG, "setDelForAdapterSmall");
		try {
			isDelMainListOn = !isDelMainListOn;
			// Turning delete mode on turns select and move mode off and closes the open row.
			if (isDelMainListOn) {
				isSelectMainListOn = false;
				isMoveMainListOn = false;
				closeOpenRow();
			}
			adapterMainList_notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void closeOpenRow() {
		try {
			// getRow returns null for -1, so nothing needs closing then.
			RowMainList row = getRow(nowSelectMainListPosition);
			if (row != null) row.isMore = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		nowSelectMainListPosition = -1;
	}

	private boolean isAllChois() {
		try {
			for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
				if (!ServiceMainPlayer.rowMainList.get(i).isChois) return false;
			}
			// An empty list counts as not all checked.
			return ServiceMainPlayer.rowMainList.size() > 0;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Checks (or unchecks) every row and turns select mode on.
	 */
	private void setSelectAll(boolean isChois) {
		try {
			// A null list throws and is caught, so the modes stay as they were.
			for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) ServiceMainPlayer.rowMainList.get(i).isChois = isChois;
			isSelectMainListOn = true;
			isDelMainListOn = false;
			closeOpenRow();
			adapterMainList_notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the select, move and delete modes and unchecks every row.
	 */
	private void setModesOff() {
		try {
			isSelectMainListOn = false;
			isMoveMainListOn = false;
			isDelMainListOn = false;
			if (ServiceMainPlayer.rowMainList != null) {
				for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
					ServiceMainPlayer.rowMainList.get(i).isChois = false;
					// The drag marks are cleared along with the checks.
					ServiceMainPlayer.rowMainList.get(i).isMove = false;
				}
			}
			adapterMainList_notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the checked rows from the playlist (not the files), after a question.
	 */
	private void deleteChoisRows() {
		try {
			int count = 0;
			// Nothing to delete gives no dialog.
			for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) if (ServiceMainPlayer.rowMainList.get(i).isChois) count++;
			if (count == 0) return;
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.contextMenuDeleteTitle2))
					.setMessage(getString(R.string.contextMenuDelete) + " (" + count + ")?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeRows(true);
						}
					})
					.setNegativeButton(android.R.string.no, null)
					.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the checked rows (onlyChois) or all rows, stops the player when its row goes, and
	 * saves the list.
	 */
	private void removeRows(boolean onlyChois) {
		try {
			ArrayList<RowMainList> list = ServiceMainPlayer.rowMainList;
			if (list == null) return;
			boolean isPlayRemoved = false;
			// Removal runs from the end, so the indexes still to be visited do not shift.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (!onlyChois || list.get(i).isChois) {
					if (list.get(i).play) isPlayRemoved = true;
					list.remove(i);
				}
			}
			// Modes and checks are cleared before the list is committed.
			setModesOff();
			commitRows(isPlayRemoved);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The main list changed: a removed playing track stops, the play position is found again, and
	 * the list is saved and shown. Returns the play position, -1 if none.
	 */
	private int commitRows(boolean isPlayRemoved) {
		// Removing the playing row stops the player and removes its notification.
		if (isPlayRemoved && ServiceMainPlayer.mediaPlayer != null) {
			Load.mpStopAndReset(this);
			Load.cancelNotificationUnRow(this, ServiceMainPlayer.iService, true);
		}
		// Clearing the stored position makes Load.getPlayPosition look it up again in the changed
		// list.
		Load.nowPlayPositionForMain = -1;
		int playPosition = Load.getPlayPosition();
		// The list is saved before Load refreshes the adapters.
		saveMainList();
		Load.updateAdapter();
		return playPosition;
	}

	/**
	 * Saves the main list the way the row menu does: the unnamed list in its own table, a named
	 * one under its name. The built-in lists (all playlists, video) are not stored.
	 */
	private void saveMainList() {
		try {
			// The background task gets a copy, so later edits to the live list do not race with
			// the write.
			ArrayList<RowMainList> copy = new ArrayList<RowMainList>(ServiceMainPlayer.rowMainList);
			// The unnamed main list has its own table; a named list is stored under its name
			// unless it is one of the two built-in labels, compared ignoring case.
			if (Load.prefEndPlayList == null || Load.prefEndPlayList.length() == 0) {
				new Load.asyncInsertDBPlaylist(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, copy);
			} else if (!Load.prefEndPlayList.equalsIgnoreCase(getString(R.string.dialogEditPlaylistAll))
					&& !Load.prefEndPlayList.equalsIgnoreCase(getString(R.string.PrefVideoTitle))) {
				new Load.asyncInsertDBPlaylistWithName(this, Load.prefEndPlayList, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, copy);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ favourites ------------------------------

	public void setFavorite(int position) {
		Load.setLog(TAG, "setFavorite");
		try {
			RowMainList row = getRow(position);
			if (row == null) return;
			// WidgetControl.setFavorite gets the row's path, name, type, time and cache; the list
			// is refreshed to show the new state.
			WidgetControl.setFavorite(this, row.absolutePath, row.name, row.type, row.time, row.cache);
			adapterMainList_notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public boolean isFavorite(int position) {
		try {
			RowMainList row = getRow(position);
			return row != null && WidgetControl.isFavorite(this, row.absolutePath);
		} catch (Throwable e) {
			return false;
		}
	}

	// ------------------------------ drag sort ------------------------------

	/**
	 * Feeds a touch to the drag of a row. The adapter sends the press on a move handle; Main sends
	 * the following moves and the release (dispatchTouchEvent) while nowDragImage exists.
	 */
	public void newDragSort(MotionEvent ev) {
		try {
			// The Y is recorded before the return, so a press before the drag starts is known to
			// newDragSort(int, int).
			dragLastRawY = ev.getRawY();
			if (nowDragImage == null || lv == null) return;
			// The masked action also matches when more than one pointer is down.
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				dragMoveTo(dragLastRawY);
			} else if (action == MotionEvent.ACTION_UP) {
				dragDrop();
			} else if (action == MotionEvent.ACTION_CANCEL) {
				dragCancel();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts dragging row position: an image of the row follows the finger, and the row under it
	 * is marked as the place of the drop.
	 */
	public void newDragSort(int position, int rowHeightPx) {
		Load.setLog(TAG, "newDragSort");
		try {
			// One drag at a time; a list, a root and a real row are needed.
			if (nowDragImage != null || lv == null || layoutMain == null || getRow(position) == null) return;
			dragFromPosition = position;
			dragToPosition = position;
			dragRowHeight = rowHeightPx > 0 ? rowHeightPx : SCREEN_IMG_TYPE;
			dragCancelSent = false;
			ImageView img = new ImageView(this);
			try {
				// Visible rows are children offset by the first visible position.
				View rowView = lv.getChildAt(position - lv.getFirstVisiblePosition());
				if (rowView != null && rowView.getWidth() > 0 && rowView.getHeight() > 0) {
					// The row is drawn into a bitmap so the image looks like the row; an
					// off-screen row gives only a tinted band of dragRowHeight.
					Bitmap bitmap = Bitmap.createBitmap(rowView.getWidth(), rowView.getHeight(), Bitmap.Config.ARGB_8888);
					rowView.draw(new android.graphics.Canvas(bitmap));
					img.setImageBitmap(bitmap);
					dragRowHeight = rowView.getHeight();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			img.setBackgroundColor(Color.argb(120, 0, 0, 255));
			img.setAlpha(0.8f);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(lv.getWidth() > 0 ? lv.getWidth() : FP, dragRowHeight);
			img.setLayoutParams(p);
			nowDragImage = img;
			layoutMain.addView(img);
			// The image is placed at the last press at once.
			dragMoveTo(dragLastRawY);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void dragMoveTo(float rawY) {
		try {
			int[] mainLocation = new int[2];
			layoutMain.getLocationOnScreen(mainLocation);
			int[] lvLocation = new int[2];
			lv.getLocationOnScreen(lvLocation);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) nowDragImage.getLayoutParams();
			// Screen positions become margins in layoutMain: e.g. rawY 800, layoutMain at 60 and a
			// 120 px row give a top margin of 680.
			p.leftMargin = lvLocation[0] - mainLocation[0];
			p.topMargin = (int) rawY - mainLocation[1] - dragRowHeight / 2;
			nowDragImage.setLayoutParams(p);

			int yInList = (int) rawY - lvLocation[1];
			// Near the top or bottom edge the list scrolls on.
			if (yInList < dragRowHeight) lv.smoothScrollBy(-dragRowHeight / 2, 50);
			else if (yInList > lv.getHeight() - dragRowHeight) lv.smoothScrollBy(dragRowHeight / 2, 50);
			// The point is taken at mid-width with y kept inside the list.
			int target = lv.pointToPosition(lv.getWidth() / 2, Math.max(0, Math.min(yInList, lv.getHeight() - 1)));
			// Off the rows: above the list the first visible row, below it the last row of the
			// list.
			if (target == AdapterView.INVALID_POSITION) target = yInList < 0 ? lv.getFirstVisiblePosition() : ServiceMainPlayer.rowMainList.size() - 1;
			// The isMove mark moves to the new target and the list redraws.
			if (target != dragToPosition) {
				RowMainList old = getRow(dragToPosition);
				if (old != null) old.isMove = false;
				dragToPosition = target;
				RowMainList row = getRow(dragToPosition);
				if (row != null) row.isMove = true;
				if (adapterMainListLV != null) adapterMainListLV.notifyDataSetChanged();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the dragged row to the marked place, keeps the playing position right and saves the
	 * list.
	 */
	private void dragDrop() {
		try {
			// The positions are kept before dragCancel resets them.
			int from = dragFromPosition;
			int to = dragToPosition;
			dragCancel();
			ArrayList<RowMainList> list = ServiceMainPlayer.rowMainList;
			if (list == null || from < 0 || to < 0 || from >= list.size() || to >= list.size() || from == to) return;
			// Remove then insert: A B C D with from 0 and to 2 gives B C A D.
			RowMainList row = list.remove(from);
			list.add(to, row);
			// The playing row moved with the list, so the player keeps going; commitRows returns
			// its new index.
			int playPosition = commitRows(false);
			if (playPosition >= 0) {
				// The next onStart selects the playing row at its new index.
				INT_GET_FIRST_POSITION = playPosition;
				setTextCountPosition(playPosition);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void dragCancel() {
		try {
			// The image is removed from its parent only if the root still exists; the fields are
			// reset regardless.
			if (nowDragImage != null && layoutMain != null) layoutMain.removeView(nowDragImage);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		nowDragImage = null;
		try {
			RowMainList row = getRow(dragToPosition);
			if (row != null) row.isMove = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		dragFromPosition = -1;
		dragToPosition = -1;
		if (adapterMainListLV != null && lv != null) adapterMainListLV.notifyDataSetChanged();
	}

	/**
	 * While a row is dragged every touch goes to the drag; the list gets one cancel so it drops
	 * the press it saw.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (nowDragImage != null) {
			try {
				if (!dragCancelSent) {
					dragCancelSent = true;
					// A copy of the event with action cancel goes to the views once, so the list
					// drops the press it saw.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				newDragSort(ev);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Every touch of the drag is consumed here.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	// ------------------------------ tabs ------------------------------

	/**
	 * Opens the tabs (saved positions) of file.
	 */
	public void openTabs(File file) {
		Load.setLog(TAG, "openTabs");
		try {
			Intent intent = new Intent(this, Tabs.class);
			// Without a file the tabs open without a path.
			if (file != null) intent.putExtra("absolutePath", file.getAbsolutePath());
			startActivityNotFinish(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a tab for file at timePauseMs with the current speed and opens it for editing.
	 * A length of 0 is read from the file.
	 */
	public void setNewTab(int timePauseMs, File file, int lengthMs, String playlist) {
		Load.setLog(TAG, "setNewTab");
		try {
			if (file == null) return;
			// Speed in hundredths: 1.25f is stored as 125.
			int speed = (int) (Load.SPEED_MEDIA_PLAYER * 100.0F);
			int length = lengthMs > 0 ? lengthMs : Load.getFileDurationIntMilsec(file.getAbsolutePath());
			String parent = file.getParentFile() != null ? file.getParentFile().getName() : "";
			RowTabs rowTabs = new RowTabs(file.getName(), file.getAbsolutePath(), parent, playlist == null ? "" : playlist, timePauseMs, length, speed, "");
			// A tab already stored is not added again; the dialog opens either way.
			if (!DBTab.isset(new DBTab(this), rowTabs)) DBTab.add(new DBTab(this), rowTabs);
			new DialogTab(this, rowTabs, -1).show();
			adapterMainList_notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ============================== video ==============================

	/**
	 * Plays the video named by OPEN_VIDEO_ABSOLUTE_PATH (set before Main is started) from
	 * OPEN_VIDEO_DURATION, adding it to the main list when it is not there, then clears both.
	 */
	private void openVideoStatic() {
		// Path and start are read and cleared before any work, so a second call from onNewIntent
		// or onStart does not play the video twice.
		final String path = OPEN_VIDEO_ABSOLUTE_PATH;
		final int duration = OPEN_VIDEO_DURATION;
		if (path == null || path.length() == 0) return;
		OPEN_VIDEO_ABSOLUTE_PATH = null;
		OPEN_VIDEO_DURATION = 0;
		isVideoOpened = true;
		Load.setLog(TAG, "openVideoStatic");
		try {
			File file = new File(path);
			// A missing file ends here, yet isVideoOpened stays set, so that resume skips
			// auto-play.
			if (!file.exists()) return;
			if (ServiceMainPlayer.rowMainList == null) ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();
			int position = -1;
			for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
				// An existing row is found by path ignoring case.
				if (path.equalsIgnoreCase(ServiceMainPlayer.rowMainList.get(i).absolutePath)) {
					position = i;
					break;
				}
			}
			if (position < 0) {
				// A new row gets its type from the extension and is saved with the list.
				ServiceMainPlayer.rowMainList.add(new RowMainList(file.getName(), file.getAbsolutePath(), getFileType(file.getName()), "", false, false, "", "", "", ""));
				position = ServiceMainPlayer.rowMainList.size() - 1;
				saveMainList();
				adapterMainList_notifyDataSetChanged();
			}
			createMP(position, "play", duration);
			autoSelectCurrentPosition(position);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A video track started (or the playing one went away): the video surface is laid out for the
	 * picture and the player's display attached, or hidden when there is no picture.
	 */
	public void updateVideoTablet() {
		Load.setLog(TAG, "updateVideoTablet");
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						updateVideoTablet();
					}
				});
				return;
			}
			int w = ServiceMainPlayer.mediaPlayerWidth;
			int h = ServiceMainPlayer.mediaPlayerHeight;
			// With video off, no player, no picture size or no frame, the video is hidden and the
			// cover shown.
			if (!Load.prefVideoShow || ServiceMainPlayer.mediaPlayer == null || w <= 0 || h <= 0 || frameVideo == null) {
				setPauseVideo(false);
				return;
			}
			ServiceMainPlayer.isServiceMainPlayerVideo = true;
			// In full screen only the full-screen surface gets the display.
			if (CODE_VIDEO_STATUS_SIZE != 0 && layoutVideoFullScreen != null && surfaceFullScreen != null) {
				SurfaceHolder fullHolder = surfaceFullScreen.getHolder();
				if (fullHolder.getSurface() != null && fullHolder.getSurface().isValid()) ServiceMainPlayer.mediaPlayer.setDisplay(fullHolder);
				return;
			}
			int frameWidth = SCREEN_INFO_WIDTH > 0 ? SCREEN_INFO_WIDTH : Load.DISPLAY_MAIN_WIDTH;
			// Example: 432 px wide with a 1920 x 1080 video gives 243 px; the height is capped at
			// half the display on a phone, two thirds on a tablet.
			int frameHeight = frameWidth * h / w;
			int maxHeight = isTabletWidth ? Load.DISPLAY_MAIN_HEIGHT * 2 / 3 : Load.DISPLAY_MAIN_HEIGHT / 2;
			if (frameHeight > maxHeight) frameHeight = maxHeight;
			if (isTabletWidth) {
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) frameVideo.getLayoutParams();
				p.height = frameHeight;
				frameVideo.setLayoutParams(p);
			} else {
				setIsLVMarginsVideoHeight(true, frameHeight);
			}
			if (videoTabletInfo != null) videoTabletInfo.setVisibility(View.VISIBLE);
			if (imgTabletInfo != null) imgTabletInfo.setVisibility(View.INVISIBLE);
			SurfaceHolder holder = ((SurfaceView) videoTabletInfo).getHolder();
			// The display is attached only to a valid surface; otherwise surfaceCreated attaches
			// it later.
			if (holder.getSurface() != null && holder.getSurface().isValid()) ServiceMainPlayer.mediaPlayer.setDisplay(holder);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a phone the video takes heightPx above the list; 0 gives the room back to the list.
	 */
	public void setIsLVMarginsVideoHeight(boolean isOn, int heightPx) {
		Load.setLog(TAG, "setIsLVMarginsVideoHeight");
		try {
			// Tablets size the frame in updateVideoTablet instead.
			if (!isOn || frameVideo == null || isTabletWidth) return;
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) frameVideo.getLayoutParams();
			p.height = heightPx > 0 ? heightPx : 0;
			frameVideo.setLayoutParams(p);
			Load.isLVMarginsVideoHeight = heightPx > 0;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * show false: the new track has no picture, so the full-screen layer closes and the cover
	 * takes the place of the video. show true lays the video out again.
	 */
	public void setPauseVideo(boolean show) {
		Load.setLog(TAG, "setPauseVideo");
		try {
			if (show) {
				updateVideoTablet();
				return;
			}
			closeVideoFullScreenView();
			CODE_VIDEO_STATUS_SIZE = 0;
			ServiceMainPlayer.isServiceMainPlayerVideo = false;
			if (videoTabletInfo != null) videoTabletInfo.setVisibility(View.INVISIBLE);
			if (imgTabletInfo != null) imgTabletInfo.setVisibility(View.VISIBLE);
			if (isTabletWidth) {
				if (frameVideo != null) {
					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) frameVideo.getLayoutParams();
					// The tablet frame goes back to a square for the cover.
					p.height = SCREEN_INFO_WIDTH;
					frameVideo.setLayoutParams(p);
				}
				updatePositionLVForTablet();
			} else {
				setIsLVMarginsVideoHeight(true, 0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the playing video over the whole screen; a tap or Back returns it to its place.
	 */
	private void openVideoFullScreen() {
		Load.setLog(TAG, "openVideoFullScreen");
		try {
			if (layoutMain == null || ServiceMainPlayer.mediaPlayer == null || ServiceMainPlayer.mediaPlayerWidth <= 0
					|| ServiceMainPlayer.mediaPlayerHeight <= 0 || layoutVideoFullScreen != null) return;
			RelativeLayout layer = new RelativeLayout(this);
			layer.setBackgroundColor(Color.BLACK);
			layer.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));
			int w = Load.DISPLAY_MAIN_WIDTH;
			// Fit to width first; e.g. 1080 px for a 1920 x 1080 video gives 607 px; a taller
			// result is capped at the display height and the width scaled by it.
			int h = w * ServiceMainPlayer.mediaPlayerHeight / ServiceMainPlayer.mediaPlayerWidth;
			if (h > Load.DISPLAY_MAIN_HEIGHT) {
				h = Load.DISPLAY_MAIN_HEIGHT;
				w = h * ServiceMainPlayer.mediaPlayerWidth / ServiceMainPlayer.mediaPlayerHeight;
			}
			surfaceFullScreen = new SurfaceView(this);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
			p.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceFullScreen.setLayoutParams(p);
			surfaceFullScreen.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					try {
						// The player draws on this surface as soon as it exists.
						if (ServiceMainPlayer.mediaPlayer != null) ServiceMainPlayer.mediaPlayer.setDisplay(holder);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
			});
			layer.addView(surfaceFullScreen);
			layer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeVideoFullScreen();
				}
			});
			layoutVideoFullScreen = layer;
			// Status 1 stops the normal-place surface callbacks from taking or dropping the
			// display.
			CODE_VIDEO_STATUS_SIZE = 1;
			layoutMain.addView(layer);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void closeVideoFullScreen() {
		// Order matters: the layer goes, the status returns to 0, then updateVideoTablet attaches
		// the normal-place surface again.
		closeVideoFullScreenView();
		CODE_VIDEO_STATUS_SIZE = 0;
		updateVideoTablet();
	}

	private void closeVideoFullScreenView() {
		try {
			if (layoutVideoFullScreen != null) {
				// The display is detached before the surface's layer is removed.
				if (ServiceMainPlayer.mediaPlayer != null) ServiceMainPlayer.mediaPlayer.setDisplay(null);
				if (layoutMain != null) layoutMain.removeView(layoutVideoFullScreen);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		layoutVideoFullScreen = null;
		surfaceFullScreen = null;
	}

	// ============================== visualizer ==============================

	/**
	 * Makes the visualizer view over the lower part of the body when the visualizer is on and the
	 * device supports it.
	 */
	public void createUIVisualizer() {
		Load.setLog(TAG, "createUIVisualizer");
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						createUIVisualizer();
					}
				});
				return;
			}
			// Without the preference, device support or a root nothing is made.
			if (!Load.prefVisualizerOn || !Load.testEnableVisualiser() || layoutMain == null) return;
			// An existing view is released and replaced.
			if (mVisualizerView != null) {
				try {
					mVisualizerView.release();
					layoutMain.removeView(mVisualizerView);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			mVisualizerView = new VisualizerView(this);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(FP, SCREEN_CONTROL_HEIGHT);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The margin places it just above the control, using the same estimate as the A-B
			// panel.
			p.setMargins(0, 0, 0, SCREEN_CONTROL_HEIGHT + Load.TEXT_STANDART_DOWN_PX * 2);
			mVisualizerView.setLayoutParams(p);
			layoutMain.addView(mVisualizerView);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Links the visualizer to the main player and draws the type chosen in the preferences.
	 */
	public void addVisualizerRenderer() {
		try {
			if (ServiceMainPlayer.mediaPlayer != null) addVisualizerRenderer(ServiceMainPlayer.mediaPlayer.getAudioSessionId());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void addVisualizerRenderer(final int audioSessionId) {
		Load.setLog(TAG, "addVisualizerRenderer");
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						addVisualizerRenderer(audioSessionId);
					}
				});
				return;
			}
			if (!Load.prefVisualizerOn) return;
			// The view is made on demand; it stays null when the preference is off or the device
			// lacks support.
			if (mVisualizerView == null) createUIVisualizer();
			if (mVisualizerView == null) return;
			// Renderers are cleared before one is added, so repeated calls keep a single renderer
			// of the chosen type.
			mVisualizerView.link(audioSessionId, Load.prefVisualizerRate);
			mVisualizerView.clearRenderers();
			mVisualizerView.addRenderer(Load.prefVisualizerType);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pause: the visualizer stops drawing.
	 */
	public void resetVisualizerRenderer() {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						resetVisualizerRenderer();
					}
				});
				return;
			}
			if (mVisualizerView != null) mVisualizerView.clearRenderers();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void releaseVisualizer() {
		try {
			if (mVisualizerView != null) {
				mVisualizerView.clearRenderers();
				mVisualizerView.release();
				if (layoutMain != null) layoutMain.removeView(mVisualizerView);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The field is nulled even after a failed release.
		mVisualizerView = null;
	}

	// ============================== image memory cache ==============================

	private void newLruBitmapCache() {
		if (bitmapCache == null) bitmapCache = new LruSoftCache<String, BitmapDrawable>(300);
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		try {
			newLruBitmapCache();
			// null is passed as the default, so a missing or reclaimed cover gives null.
			return bitmapCache.get(null, key);
		} catch (Throwable e) {
			return null;
		}
	}

	private void addBitmapToMemoryCache(String key, BitmapDrawable bitmap) {
		try {
			newLruBitmapCache();
			// The existing entry is kept; keys of 4 characters or fewer are not stored.
			synchronized (bitmapCache) {
				if (key != null && key.length() > 4 && getBitmapFromMemCache(key) == null) bitmapCache.put(key, bitmap);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void removeBitmapFromMemCache(String key) {
		try {
			newLruBitmapCache();
			if (key != null) bitmapCache.remove(key);
		} catch (Throwable e) {
		}
	}

	private void clearBitmapFromMemCache() {
		try {
			if (bitmapCache != null) bitmapCache.evictAll();
		} catch (Throwable e) {
		}
	}

	/**
	 * The big cover of a track for the info panel and the menu, kept in memory under its cache
	 * file path plus "_big_info".
	 */
	private void setBigInfoImage(ImageView img, String absolutePath, String cache) {
		try {
			// Without a cache path on the row, Load derives one from the track path.
			String cachePath = (cache != null && cache.length() > 0) ? cache : Load.getCacheForAbsolutePuth(absolutePath);
			String key = cachePath + "_big_info";
			BitmapDrawable drawable = getBitmapFromMemCache(key);
			if (drawable == null) {
				File file = new File(cachePath);
				if (file.exists() && file.length() > 0) {
					int size = Math.max(SCREEN_INFO_WIDTH, SCREEN_CONTROL_HEIGHT);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first decode reads only the bounds.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(cachePath, options);
					int sample = 1;
					while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) sample *= 2;
					options = new BitmapFactory.Options();
					options.inSampleSize = sample;
					Bitmap bitmap = BitmapFactory.decodeFile(cachePath, options);
					if (bitmap != null) {
						drawable = new BitmapDrawable(getResources(), bitmap);
						// The decoded cover is cached under the key for the next call.
						addBitmapToMemoryCache(key, drawable);
					}
				}
			}
			if (drawable != null) img.setImageDrawable(drawable);
			else setNoAlbumImage(img);
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ============================== dialogs and modules ==============================

	/**
	 * Starts a screen of the player. Starting one through Main counts as Main's own navigation,
	 * so onUserLeaveHint keeps Main for the return.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Activity.startActivity passes through this three-argument method, so plain startActivity
		// calls set the flag too.
		BOOLEAN_NOT_FINISH_HOME_BUTTON = true;
		super.startActivityForResult(intent, requestCode, options);
	}

	private void startActivityNotFinish(Intent intent) {
		try {
			startActivity(intent);
		} catch (AndroidRuntimeException e) {
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void openDialogModules() {
		Load.setLog(TAG, "openDialogModules");
		try {
			// Reset so a dialog closed without a choice reads NONE.
			CODE_MODULES_RETURN = CODE_MODULES_RETURN_NONE;
			DialogModules dialog = new DialogModules(this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// The code is read and reset before acting, so a dialog opened by the action
					// starts clean.
					int code = CODE_MODULES_RETURN;
					CODE_MODULES_RETURN = CODE_MODULES_RETURN_NONE;
					// closed without a choice: its switches may have changed the top menu
					if (code == CODE_MODULES_RETURN_NONE) updateMenuTop();
					else setModulesReturn(code);
				}
			});
			dialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens what a module of the modules menu (or of the top menu) names.
	 */
	private void setModulesReturn(int code) {
		Load.setLog(TAG, "setModulesReturn " + code);
		try {
			switch (code) {
				case CODE_MODULES_RETURN_FOLDER:
					startActivityNotFinish(new Intent(this, OpenFolder.class));
					// Main finishes after starting the folders.
					finish();
					break;
				case CODE_MODULES_RETURN_MODE_LIST:
					CODE_STYLE = 0;
					// The screen is rebuilt in the new style.
					updateMenuTop();
					break;
				case CODE_MODULES_RETURN_MODE_PHOTO:
					CODE_STYLE = 1;
					updateMenuTop();
					break;
				case CODE_MODULES_RETURN_POWER:
					// Power and timer rebuild the screen when closed, so the timer icon matches
					// the timer.
					showDialogUpdateMenu(new DialogPower(this));
					break;
				case CODE_MODULES_RETURN_TIMER:
					showDialogUpdateMenu(new DialogTimer(this));
					break;
				case CODE_MODULES_RETURN_EQUALIZER:
					new DialogEqualizer(this).show();
					break;
				case CODE_MODULES_RETURN_RADIO:
					startActivityNotFinish(new Intent(this, Radio.class));
					break;
				case CODE_MODULES_RETURN_SEARCH:
					startActivityNotFinish(new Intent(this, Search.class));
					break;
				case CODE_MODULES_RETURN_HISTORY:
					startActivityNotFinish(new Intent(this, History.class));
					break;
				case CODE_MODULES_RETURN_TABS:
					// the tabs of the playing track
					RowMainList row = getRow(Load.getPlayPosition());
					if (row != null) openTabs(new File(row.absolutePath));
					else Load.toastShow(this, getString(R.string.dialogEmpty), Toast.LENGTH_SHORT);
					break;
				case CODE_MODULES_RETURN_DRIVER:
					// The mode is stored and the screen rebuilt with or without the driver layer.
					Load.prefDriverMode = !Load.prefDriverMode;
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefDriverMode", Load.prefDriverMode).commit();
					updateMenuTop();
					break;
				case CODE_MODULES_RETURN_FULL_SCREEN:
					// Any full-screen mode on turns it off; off turns mode 1 on; mode 2 is always
					// cleared.
					boolean isFull = !(Load.prefFullScreenMode1 | Load.prefFullScreenMode2);
					Load.prefFullScreenMode1 = isFull;
					Load.prefFullScreenMode2 = false;
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefFullScreen", isFull).putBoolean("prefFullScreen2", false).commit();
					autoFullScreen();
					break;
				case CODE_MODULES_RETURN_SLIDESHOW:
					startActivityNotFinish(new Intent(this, ActivitySlideShowPath.class));
					break;
				case CODE_MODULES_RETURN_SETTINGS:
					startActivityNotFinish(new Intent(this, Preferences.class));
					break;
				case CODE_MODULES_RETURN_MENU:
					openMenu();
					break;
				case CODE_MODULES_RETURN_YDISK:
					startActivityNotFinish(new Intent(this, YandexDisk.class));
					break;
				case CODE_MODULES_RETURN_SAVE_POS:
					if (ServiceMainPlayer.mediaPlayer != null) DialogPlaylist.fileRemember(this, Load.getPlayPosition());
					break;
				case CODE_MODULES_RETURN_PLAYLIST:
					openDialogEditPlaylistMenu();
					break;
				case CODE_MODULES_RETURN_OPENPLAYLIST:
					openDialogEditPlaylistOpen();
					break;
				case CODE_MODULES_RETURN_HEADSETALI:
					new DialogHeadSet(this).show();
					break;
				case CODE_MODULES_RETURN_EDIT_TOP_MENU:
					DialogTopMenuOrient dialogOrient = new DialogTopMenuOrient(this);
					dialogOrient.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							try {
								// The orientation is read back from the preferences, then the size
								// dialog follows and the screen is rebuilt when it closes.
								Load.prefTopMenuOrientation = PreferenceManager.getDefaultSharedPreferences(Main.this).getInt("prefTopMenuOrientation", Load.prefTopMenuOrientAuto);
								showDialogUpdateMenu(new DialogTopMenuSize(Main.this));
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
					dialogOrient.show();
					break;
				case CODE_MODULES_RETURN_MENU_VISIBLE:
					// The stored value is inverted, stored and applied.
					Load.prefTopMenuMain = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefTopMenuMain", true);
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefTopMenuMain", Load.prefTopMenuMain).commit();
					updateMenuTop();
					break;
				default:
					// CODE_MODULES_RETURN_NULL_ROW and "nothing chosen" open nothing.
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void showDialogUpdateMenu(android.app.Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				updateMenuTop();
			}
		});
		dialog.show();
	}

	/**
	 * The row menu; its choice comes back through DIALOG_PLAYLIST_RESULT.
	 */
	private void openDialogPlaylist(int position) {
		Load.setLog(TAG, "openDialogPlaylist");
		try {
			if (getRow(position) == null) return;
			// Reset so a dialog closed without a choice reads 0.
			DIALOG_PLAYLIST_RESULT = 0;
			DialogPlaylist dialog = new DialogPlaylist(this, position);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					int result = DIALOG_PLAYLIST_RESULT;
					DIALOG_PLAYLIST_RESULT = 0;
					setDialogPlaylistResult(result);
				}
			});
			dialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setDialogPlaylistResult(int result) {
		try {
			if (result == 1) {
				openDialogSort();
			} else if (result == 2) {
				// the whole list is saved under a new name, which becomes the current playlist
				if (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0)
					DialogEditPlaylistMenu.namePlaylist(this, "", new ArrayList<RowMainList>(ServiceMainPlayer.rowMainList));
			} else if (result == 3) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.contextMenuDeleteTitle2))
						.setMessage(getString(R.string.dialogPLAllDel) + "?")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// All rows go, not only the checked ones.
								removeRows(false);
							}
						})
						.setNegativeButton(android.R.string.no, null)
						.show();
			} else if (result == 4) {
				setSelectAll(true);
			} else if (result == 5) {
				startActivityNotFinish(new Intent(this, Preferences.class));
			} else if (result == 6) {
				openVideoFullScreen();
			} else if (result == 7) {
				setNewTab(DIALOG_PLAYLIST_TAB_POSITION, DIALOG_PLAYLIST_TAB_FILE, DIALOG_PLAYLIST_TAB_FILE_DURATION_MILSEC, DIALOG_PLAYLIST_TAB_PLAYLIST);
			} else if (result == 8) {
				openTabs(DIALOG_PLAYLIST_TAB_FILE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The tab fields are cleared whatever the result.
		DIALOG_PLAYLIST_TAB_POSITION = 0;
		DIALOG_PLAYLIST_TAB_FILE = null;
		DIALOG_PLAYLIST_TAB_FILE_DURATION_MILSEC = 0;
		DIALOG_PLAYLIST_TAB_PLAYLIST = "";
	}

	/**
	 * The sort dialog; the choice is applied, kept for this playlist and saved with the list.
	 */
	private void openDialogSort() {
		try {
			DIALOG_SORT_RESULT = 0;
			DialogSort dialog = new DialogSort(this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					int result = DIALOG_SORT_RESULT;
					DIALOG_SORT_RESULT = 0;
					// Only a chosen key is applied; it is stored under "prefSortPlaylist:" plus
					// the playlist name, e.g. "prefSortPlaylist:Rock", and the sorted list is
					// saved.
					if (result > 0) {
						try {
							setSorting(Main.this, result);
							PreferenceManager.getDefaultSharedPreferences(Main.this).edit()
									.putInt("prefSortPlaylist:" + Load.prefEndPlayList, result).commit();
							saveMainList();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			});
			dialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The playlist menu; save, open and clear are done by the dialog, the rest comes back through
	 * reportDialogEditPlaylist.
	 */
	private void openDialogEditPlaylistMenu() {
		try {
			reportDialogEditPlaylist = reportDialogEditPlaylistNone;
			DialogEditPlaylistMenu dialog = new DialogEditPlaylistMenu(this, false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					int report = reportDialogEditPlaylist;
					reportDialogEditPlaylist = reportDialogEditPlaylistNone;
					try {
						if (report == reportDialogEditPlaylistSearchM3U) {
							newOpenM3U();
						} else if (report == reportDialogEditPlaylistImportSystem) {
							importSystemPlaylist();
						} else if (report == reportDialogEditPlaylistSearchYDisk) {
							startActivityNotFinish(new Intent(Main.this, YandexDisk.class));
						} else if (report == reportDialogEditPlaylistShowPlaylist) {
							// The strip is toggled, stored and the screen rebuilt.
							Load.prefPlaylistShowMainScreen = !Load.prefPlaylistShowMainScreen;
							PreferenceManager.getDefaultSharedPreferences(Main.this).edit().putBoolean("prefPlaylistShowMainScreen", Load.prefPlaylistShowMainScreen).commit();
							updateMenuTop();
						} else if (report == reportDialogEditPlaylistShowSystemPlaylist) {
							// Turns the built-in entries on, not a toggle, and refills the strip.
							PreferenceManager.getDefaultSharedPreferences(Main.this).edit().putBoolean("prefShowSystemPlaylistAll", true).commit();
							reMakePlaylistScrool(TOP_PLAYLIST_HEIGHT, Load.prefEndPlayList);
						} else {
							// Without a report the dialog may have saved, opened or cleared a
							// list, so the strip and the list are refreshed.
							reMakePlaylistScrool(TOP_PLAYLIST_HEIGHT, Load.prefEndPlayList);
							adapterMainList_notifyDataSetChanged();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void openDialogEditPlaylistOpen() {
		try {
			DialogEditPlaylistOpen dialog = new DialogEditPlaylistOpen(this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					reMakePlaylistScrool(TOP_PLAYLIST_HEIGHT, Load.prefEndPlayList);
				}
			});
			dialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ menu ------------------------------

	/**
	 * The menu panel at the bottom: the cover of the playing track, then settings, radio,
	 * equalizer, the modules and exit. It closes itself after 10 s.
	 */
	private void openMenu() {
		Load.setLog(TAG, "openMenu");
		try {
			if (handlerMenu == null) handlerMenu = new Handler();
			// With the menu open the call closes it.
			if (layoutLMenuMain != null) {
				handlerMenu.removeCallbacks(runnableMenu);
				handlerMenu.post(runnableMenu);
				return;
			}
			if (layoutMain == null) return;
			// The closing runnable is made once and reused.
			if (runnableMenu == null) {
				runnableMenu = new Runnable() {
					public void run() {
						try {
							if (layoutMain != null && layoutLMenuMain != null) {
								layoutLMenuMain.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_new_close));
								layoutMain.removeView(layoutLMenuMain);
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						layoutLMenuMain = null;
						imgMenuCover = null;
					}
				};
			}
			LinearLayout menu = new LinearLayout(this);
			menu.setId(getNextId());
			menu.setOrientation(LinearLayout.HORIZONTAL);
			menu.setGravity(Gravity.CENTER_VERTICAL);
			if (Load.prefTheme == 0) menu.setBackgroundResource(R.drawable.border_for_menu2);
			else menu.setBackgroundColor(Load.prefColorFormForWhitePanel);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(FP, SCREEN_BOTTOM_MENU_HEIGHT);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			menu.setLayoutParams(p);
			// Hidden until the opening animation starts.
			menu.setVisibility(View.INVISIBLE);

			imgMenuCover = new ImageView(this);
			imgMenuCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			menu.addView(imgMenuCover, new LinearLayout.LayoutParams(SCREEN_BOTTOM_MENU_HEIGHT, SCREEN_BOTTOM_MENU_HEIGHT));
			RowMainList row = getRow(Load.getPlayPosition());
			// The cover of the playing row, or the no-album image without one.
			autoUpdateMenuNewNowFile = row != null ? row.absolutePath : "";
			autoUpdateMenuNewImage();

			addMenuItem(menu, R.drawable.menu_preferences, R.string.PreferencesTopPref, CODE_MODULES_RETURN_SETTINGS);
			addMenuItem(menu, R.drawable.butt_top_radio, R.string.radioTitle, CODE_MODULES_RETURN_RADIO);
			addMenuItem(menu, R.drawable.butt_top_equalizer, R.string.equalizerTitle, CODE_MODULES_RETURN_EQUALIZER);
			addMenuItem(menu, R.drawable.butt_more, R.string.menuMore, -1);
			// -2 marks the exit item.
			addMenuItem(menu, R.drawable.butt_top_power, R.string.dialogPowerFullExit, -2);

			layoutLMenuMain = menu;
			layoutMain.addView(menu);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.menu_new_open);
			menu.setVisibility(View.VISIBLE);
			menu.startAnimation(anim);
			handlerMenu.removeCallbacks(runnableMenu);
			// The menu closes itself after 10 s.
			handlerMenu.postDelayed(runnableMenu, 10 * 1000);
		} catch (OutOfMemoryError e) {
			Load.toatsOutOfMemory(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void addMenuItem(LinearLayout menu, int drawableId, int labelId, final int code) {
		LinearLayout item = new LinearLayout(this);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		ImageView img = newButton(drawableId);
		item.addView(img, new LinearLayout.LayoutParams(WC, SCREEN_BOTTOM_MENU_HEIGHT * 55 / 100));
		TextView txt = newText(Load.TEXT_STANDART_DOWN2_PX);
		txt.setText(getString(labelId));
		txt.setGravity(Gravity.CENTER);
		item.addView(txt, new LinearLayout.LayoutParams(WC, WC));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The menu is closed first, whatever the item.
					if (handlerMenu != null && runnableMenu != null) {
						handlerMenu.removeCallbacks(runnableMenu);
						handlerMenu.post(runnableMenu);
					}
					// System.exit ends the whole process, service included.
					if (code == -2) System.exit(0);
					else if (code == -1) openDialogModules();
					else setModulesReturn(code);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		if (code == CODE_MODULES_RETURN_EQUALIZER) {
			item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					startActivityNotFinish(new Intent(Main.this, PreferencesEqualizer.class));
					return true;
				}
			});
		}
		menu.addView(item, new LinearLayout.LayoutParams(0, SCREEN_BOTTOM_MENU_HEIGHT, 1f));
	}

	/**
	 * The cover of autoUpdateMenuNewNowFile was read: the open menu shows it.
	 */
	public void autoUpdateMenuNewImage() {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(new Runnable() {
					public void run() {
						autoUpdateMenuNewImage();
					}
				});
				return;
			}
			if (imgMenuCover == null) return;
			String cache = null;
			if (ServiceMainPlayer.rowMainList != null) {
				for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
					// The row is found by path ignoring case to get its cache path.
					if (ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(autoUpdateMenuNewNowFile)) {
						cache = ServiceMainPlayer.rowMainList.get(i).getCache();
						break;
					}
				}
			}
			if (autoUpdateMenuNewNowFile != null && autoUpdateMenuNewNowFile.length() > 0)
				setBigInfoImage(imgMenuCover, autoUpdateMenuNewNowFile, cache);
			else setNoAlbumImage(imgMenuCover);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// ------------------------------ keys ------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Load.setLog(TAG, "onKeyDown " + keyCode);
		try {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// Volume keys get the default handling; onKeyUp then refreshes the bar.
				return super.onKeyDown(keyCode, event);
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back closes, in order: the full-screen video, the menu, the list modes and the
				// open row; then it leaves.
				if (layoutVideoFullScreen != null) {
					closeVideoFullScreen();
					return true;
				} else if (layoutLMenuMain != null) {
					handlerMenu.removeCallbacks(runnableMenu);
					handlerMenu.post(runnableMenu);
					return true;
				} else if (isSelectMainListOn | isMoveMainListOn | isDelMainListOn) {
					setModesOff();
					return true;
				} else if (nowSelectMainListPosition >= 0) {
					setSelectMainListOnOff(-1);
					return true;
				}
				// With nothing left to close, Back finishes Main.
				finish();
				return true;
			} else if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_SEARCH) {
				if (Load.keyCode(this, keyCode)) return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				autoVolume();
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				openMenu();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				startActivityNotFinish(new Intent(this, Search.class));
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return super.onKeyUp(keyCode, event);
	}

	// ============================== playlists ==============================

	/**
	 * Makes playlist name current: the player stops, the list is read again (the main list for
	 * "", every stored row for "all playlists", the videos for "video", else the named list with
	 * its sort) and the tags are read.
	 */
	public void openNewPlaylist(String name, int topHeight) {
		Load.setLog(TAG, "openNewPlaylist");
		try {
			if (name == null) name = "";
			// The playlist is made current before the query, which reads the list for it.
			Load.setPrefEndPlaylist(this, name);
			try {
				// A failure to stop the player is only logged.
				if (ServiceMainPlayer.mediaPlayer != null) Load.mpStopAndReset(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The modes and the stored positions of the old list are cleared before it is
			// replaced.
			isSelectMainListOn = false;
			isMoveMainListOn = false;
			isDelMainListOn = false;
			nowSelectMainListPosition = -1;
			Load.nowPlayPositionForMain = -1;
			INT_GET_FIRST_POSITION = -1;
			Load.queryDBPlayList(this);
			if (ServiceMainPlayer.rowMainList == null) ServiceMainPlayer.rowMainList = new ArrayList<RowMainList>();
			Load.updateAdapter();
			Load.tagInfo(this, 0);
			if (txtPlaylistName != null) txtPlaylistName.setText(Load.prefEndPlayList);
			reMakePlaylistScrool(topHeight, Load.prefEndPlayList);
			// The new list starts at the top in both views.
			if (lv != null) lv.setSelection(0);
			if (viewPagerPhoto != null) viewPagerPhoto.setCurrentItem(0, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the track absolutePath into a stored playlist chosen by the user: a copy (isCopy), or a
	 * move that also takes it out of the current list.
	 */
	public void combinePlaylistSong(final String absolutePath, final boolean isCopy) {
		Load.setLog(TAG, "combinePlaylistSong");
		try {
			if (absolutePath == null || absolutePath.length() == 0) return;
			final ArrayList<String> names = getPlaylistNames();
			// The current playlist is removed from the choice by exact name.
			names.remove(Load.prefEndPlayList);
			if (names.size() == 0) {
				Load.toastShow(this, getString(R.string.dialogEmpty), Toast.LENGTH_SHORT);
				return;
			}
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialogEditPlaylistTitle))
					.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the index into names.
							addToPlaylist(names.get(which), absolutePath, isCopy);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void addToPlaylist(String playlist, String absolutePath, boolean isCopy) {
		RowMainList row = null;
		try {
			// The row, found ignoring case, supplies name, type, time and cache.
			for (int i = 0; i < ServiceMainPlayer.rowMainList.size(); i++) {
				if (ServiceMainPlayer.rowMainList.get(i).absolutePath.equalsIgnoreCase(absolutePath)) {
					row = ServiceMainPlayer.rowMainList.get(i);
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		File file = new File(absolutePath);
		DBEditPlaylist dbHelper = null;
		SQLiteDatabase db = null;
		try {
			dbHelper = new DBEditPlaylist(this);
			db = dbHelper.getWritableDatabase();
			// A path already in the target playlist is not inserted again.
			Cursor c = db.query("editplaylist", new String[]{"_id"}, "playlist=? AND path=?", new String[]{playlist, absolutePath}, null, null, null);
			boolean isIsset = c != null && c.getCount() > 0;
			if (c != null) c.close();
			if (!isIsset) {
				ContentValues cv = new ContentValues();
				cv.put("playlist", playlist);
				cv.put("name", row != null ? row.name : file.getName());
				cv.put("path", absolutePath);
				cv.put("type", row != null ? row.type : getFileType(file.getName()));
				cv.put("time", row != null && row.time != null ? row.time : "");
				cv.put("play", 0);
				cv.put("cache", row != null && row.cache != null ? row.cache : "");
				db.insert("editplaylist", null, cv);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) db.close();
				if (dbHelper != null) dbHelper.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// A move takes the row out of the current list and commits it, stopping the player if it
		// was the playing row.
		if (!isCopy && row != null) {
			try {
				ServiceMainPlayer.rowMainList.remove(row);
				commitRows(row.play);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		Load.toastShow(this, playlist, Toast.LENGTH_SHORT);
	}

	/**
	 * Asks for the folder where the current list is written as the .m3u file name.
	 */
	private void savePlaylistToFile(String name) {
		try {
			if (ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size() == 0) return;
			// The name waits for the folder picker, which calls savePlaylist with the chosen
			// folder.
			namePlaylist4Save = name;
			new DialogPlayListSendToNewFolder(this, null, false, "playlist").show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the current list as an extended M3U file name(.m3u) into dir.
	 */
	public void savePlaylist(String name, File dir) {
		Load.setLog(TAG, "savePlaylist");
		Writer writer = null;
		try {
			if (name == null || name.trim().length() == 0 || dir == null) return;
			// Characters not allowed in file names become "_": "Rock/Pop?" gives "Rock_Pop_.m3u".
			String fileName = name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
			if (!fileName.toLowerCase(Locale.US).endsWith(".m3u")) fileName = fileName + ".m3u";
			File file = new File(dir, fileName);
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write("#EXTM3U\n");
			// The rows are iterated on a copy.
			ArrayList<RowMainList> list = new ArrayList<RowMainList>(ServiceMainPlayer.rowMainList);
			for (RowMainList row : list) {
				// Rows without a path, or with the path "progress", are left out.
				if (row.absolutePath == null || "progress".equals(row.absolutePath)) continue;
				long seconds = getRowSeconds(row);
				// Example: "#EXTINF:187,Artist - Song" then the path; -1 marks an unknown length.
				writer.write("#EXTINF:" + (seconds > 0 ? seconds : -1) + "," + getRowTitle(row) + "\n");
				writer.write(row.absolutePath + "\n");
			}
			writer.flush();
			Load.toastShow(this, file.getAbsolutePath(), Toast.LENGTH_LONG);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) writer.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The waiting name is cleared also after a failure.
			namePlaylist4Save = "";
		}
	}

	/**
	 * Opens the picker of .m3u files; a chosen file comes back to newOpenM3U(String).
	 */
	public void newOpenM3U() {
		Load.setLog(TAG, "newOpenM3U");
		try {
			new DialogPlayListSendToNewFolder(this, null, false, "open_playlist").show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads an M3U file (titles from #EXTINF, paths relative to the file's folder, http entries as
	 * streams), stores it as a playlist named after the file and opens it.
	 */
	public void newOpenM3U(String m3uPath) {
		Load.setLog(TAG, "newOpenM3U " + m3uPath);
		BufferedReader reader = null;
		try {
			File m3u = new File(m3uPath);
			if (!m3u.exists()) return;
			ArrayList<String[]> entries = new ArrayList<String[]>();
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(m3u), "UTF-8"));
			String line;
			String title = null;
			String time = "";
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// A byte-order mark at the start of a line is dropped.
				if (line.startsWith("\uFEFF")) line = line.substring(1);
				if (line.length() == 0) continue;
				// "#EXTINF:187,Song" gives title "Song" and time 187 s; the 8 characters of
				// "#EXTINF:" are skipped to read the number, and a bad number gives no time.
				if (line.startsWith("#EXTINF:")) {
					int comma = line.indexOf(',');
					title = comma >= 0 ? line.substring(comma + 1).trim() : null;
					try {
						long seconds = Long.parseLong(line.substring(8, comma >= 0 ? comma : line.length()).trim());
						time = seconds > 0 ? Load.getTimeFormatHour(seconds) : "";
					} catch (Throwable e) {
						time = "";
					}
					continue;
				}
				// Other lines starting with # are skipped.
				if (line.startsWith("#")) continue;
				String path = line;
				// Entries with "://" are kept as given; a file: URI becomes its path and a
				// relative path is read from the file's folder, e.g. "music/a.mp3" next to
				// /sdcard/lists/x.m3u gives /sdcard/lists/music/a.mp3.
				if (!path.contains("://")) {
					if (path.startsWith("file:")) path = Uri.parse(path).getPath();
					File entry = new File(path);
					if (!entry.isAbsolute()) entry = new File(m3u.getParentFile(), path);
					path = entry.getAbsolutePath();
				}
				String name = (title != null && title.length() > 0) ? title : new File(path).getName();
				entries.add(new String[]{name, path, time});
				// Title and time apply to the next entry only.
				title = null;
				time = "";
			}
			if (entries.size() == 0) {
				Load.toastShow(this, getString(R.string.dialogEmpty), Toast.LENGTH_SHORT);
				return;
			}
			// The playlist is named after the file without its extension: "rock.m3u" gives "rock";
			// a name starting with its only dot keeps it.
			String playlist = m3u.getName();
			int dot = playlist.lastIndexOf('.');
			if (dot > 0) playlist = playlist.substring(0, dot);
			storePlaylist(playlist, entries);
			openNewPlaylist(playlist, TOP_PLAYLIST_HEIGHT);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the rows of the stored playlist name with entries {name, path, time}.
	 */
	private void storePlaylist(String playlist, ArrayList<String[]> entries) {
		DBEditPlaylist dbHelper = null;
		SQLiteDatabase db = null;
		try {
			dbHelper = new DBEditPlaylist(this);
			db = dbHelper.getWritableDatabase();
			// Deleting and inserting in one transaction leaves the old rows when any insert fails.
			db.beginTransaction();
			try {
				db.delete("editplaylist", "playlist=?", new String[]{playlist});
				for (String[] entry : entries) {
					ContentValues cv = new ContentValues();
					cv.put("playlist", playlist);
					cv.put("name", entry[0]);
					cv.put("path", entry[1]);
					// The type comes from the path's extension.
					cv.put("type", getFileType(entry[1]));
					cv.put("time", entry[2]);
					cv.put("play", 0);
					cv.put("cache", "");
					db.insert("editplaylist", null, cv);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) db.close();
				if (dbHelper != null) dbHelper.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the playlists of the system media library into the stored playlists (one not stored
	 * yet under its name), off the UI thread, then shows how many were added.
	 */
	public void importSystemPlaylist() {
		Load.setLog(TAG, "importSystemPlaylist");
		// The application context is used on the worker thread.
		final Context context = getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				int count = 0;
				Cursor playlists = null;
				try {
					// Names already stored are not imported again.
					ArrayList<String> existing = getPlaylistNames();
					playlists = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null, MediaStore.Audio.Playlists.NAME);
					while (playlists != null && playlists.moveToNext()) {
						long id = playlists.getLong(0);
						String name = playlists.getString(1);
						if (name == null || name.length() == 0 || existing.contains(name)) continue;
						ArrayList<String[]> entries = new ArrayList<String[]>();
						Cursor members = null;
						try {
							// Members are read in their play order.
							members = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", id),
									new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION},
									null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
							while (members != null && members.moveToNext()) {
								String path = members.getString(0);
								// Members whose file does not exist are skipped.
								if (path == null || !new File(path).exists()) continue;
								String title = members.getString(1);
								long duration = members.getLong(2);
								entries.add(new String[]{title != null && title.length() > 0 ? title : new File(path).getName(), path,
										duration > 0 ? Load.getTimeFormatHour(duration / 1000) : ""});
							}
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							if (members != null) members.close();
						}
						// A playlist with no existing files is neither stored nor counted.
						if (entries.size() > 0) {
							storePlaylist(name, entries);
							count++;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					if (playlists != null) playlists.close();
				}
				final int fCount = count;
				// The toast and the strip update run on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Load.toastShow(context, getString(R.string.dialogEditPlaylistImportSystem) + ": " + fCount, Toast.LENGTH_SHORT);
							reMakePlaylistScrool(TOP_PLAYLIST_HEIGHT, Load.prefEndPlayList);
							if (fCount > 0) openDialogEditPlaylistOpen();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	// ============================== sorting ==============================

	/**
	 * Sorts the main list in place by a DIALOG_SORT_* key, keeps the playing position and
	 * refreshes the views on the UI thread. It may run on any thread and without Main.
	 */
	public static void setSorting(Context context, int sortKey) {
		Load.setLog(TAG, "setSorting " + sortKey);
		try {
			ArrayList<RowMainList> list = ServiceMainPlayer.rowMainList;
			// Fewer than two rows need no sorting.
			if (list == null || list.size() < 2) return;
			Comparator<RowMainList> comparator = null;
			switch (sortKey) {
				case DIALOG_SORT_RANDOM:
					// Shuffle works in place and leaves the comparator null.
					Collections.shuffle(list);
					break;
				case DIALOG_SORT_ALFAVIT:
					comparator = new Comparator<RowMainList>() {
						public int compare(RowMainList a, RowMainList b) {
							return compareText(getSortTitle(a), getSortTitle(b));
						}
					};
					break;
				case DIALOG_SORT_ARTIST:
					comparator = new Comparator<RowMainList>() {
						public int compare(RowMainList a, RowMainList b) {
							int r = compareText(a.tagArtist, b.tagArtist);
							return r != 0 ? r : compareText(getSortTitle(a), getSortTitle(b));
						}
					};
					break;
				case DIALOG_SORT_ALBUM:
					comparator = new Comparator<RowMainList>() {
						public int compare(RowMainList a, RowMainList b) {
							int r = compareText(a.tagAlbum, b.tagAlbum);
							return r != 0 ? r : compareText(getSortTitle(a), getSortTitle(b));
						}
					};
					break;
				case DIALOG_SORT_FOLDER:
					comparator = new Comparator<RowMainList>() {
						public int compare(RowMainList a, RowMainList b) {
							int r = compareText(new File(a.absolutePath).getParent(), new File(b.absolutePath).getParent());
							return r != 0 ? r : compareText(new File(a.absolutePath).getName(), new File(b.absolutePath).getName());
						}
					};
					break;
				case DIALOG_SORT_FILES:
					comparator = new Comparator<RowMainList>() {
						public int compare(RowMainList a, RowMainList b) {
							return compareText(new File(a.absolutePath).getName(), new File(b.absolutePath).getName());
						}
					};
					break;
				case DIALOG_SORT_DURATION:
					// longest first, as the song list groups by time
					comparator = new Comparator<RowMainList>() {
						public int compare(RowMainList a, RowMainList b) {
							// b minus a puts the longest first.
							long d = getRowSeconds(b) - getRowSeconds(a);
							return d > 0 ? 1 : d < 0 ? -1 : 0;
						}
					};
					break;
				case DIALOG_SORT_DATE_MODIFICATION:
				case DIALOG_SORT_DATE_MODIFICATION_REVERS:
					// newest first; the reverse order puts the oldest first
					final boolean isReverse = sortKey == DIALOG_SORT_DATE_MODIFICATION_REVERS;
					final java.util.HashMap<String, Long> dates = new java.util.HashMap<String, Long>();
					// Modification dates are read once per path before sorting; a missing file
					// gives 0.
					for (RowMainList row : list) dates.put(row.absolutePath, new File(row.absolutePath).lastModified());
					comparator = new Comparator<RowMainList>() {
						public int compare(RowMainList a, RowMainList b) {
							long d = dates.get(b.absolutePath) - dates.get(a.absolutePath);
							if (isReverse) d = -d;
							return d > 0 ? 1 : d < 0 ? -1 : 0;
						}
					};
					break;
				default:
					return;
			}
			// Collections.sort is stable, so equal rows keep their order.
			if (comparator != null) Collections.sort(list, comparator);
			// The playing position is looked up again in the sorted list.
			Load.nowPlayPositionForMain = -1;
			Load.getPlayPosition();
			// The views are refreshed on the main looper, since this may run on another thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					try {
						Load.updateAdapter();
						if (getInstance() != null) getInstance().setTextCountPosition(Load.nowPlayPositionForMain);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static String getSortTitle(RowMainList row) {
		return (row.tagName != null && row.tagName.length() > 0) ? row.tagName : row.name;
	}

	private static int compareText(String a, String b) {
		// null sorts as "".
		if (a == null) a = "";
		if (b == null) b = "";
		return a.compareToIgnoreCase(b);
	}

	// ============================== file types ==============================

	private static final String[] EXT_AUDIO = {"mp3", "ogg", "oga", "flac", "wav", "wma", "mpga", "mid", "midi", "amr", "m4a", "ota", "imy",
			"aac", "ape", "m4b", "xmf", "rtx", "mxmf", "opus", "rtttl"};
	/**
	 * Compared against the lower-cased extension of a file name.
	 */
	private static final String[] EXT_VIDEO = {"mp4", "avi", "mkv", "flv", "3gp", "3gpp", "webm", "m4v", "mov", "ts"};

	/**
	 * Kind of a file by its name, path or URL: 3 audio, 4 video, 5 m3u playlist, 6 stream, 7 cue,
	 * 2 any other file. 0 (up) and 1 (folder) belong to the folder lists and are never returned.
	 */
	public static int getFileType(String name) {
		try {
			if (name == null) return 2;
			String lower = name.trim().toLowerCase(Locale.US);
			// Stream schemes are tested before the extension.
			if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtsp://") || lower.startsWith("mms://")) return 6;
			int query = lower.indexOf('?');
			// A query is cut off: "song.mp3?x=1" becomes "song.mp3".
			if (query > 0) lower = lower.substring(0, query);
			int dot = lower.lastIndexOf('.');
			// No dot or a trailing dot gives 2; "A.MP3" is lower-cased and gives 3.
			if (dot < 0 || dot == lower.length() - 1) return 2;
			String ext = lower.substring(dot + 1);
			if (ext.equals("m3u") || ext.equals("m3u8")) return 5;
			if (ext.equals("cue")) return 7;
			for (String e : EXT_AUDIO) if (e.equals(ext)) return 3;
			for (String e : EXT_VIDEO) if (e.equals(ext)) return 4;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 2;
	}

	// ============================== ads ==============================

	/**
	 * An interstitial was just shown: its time is kept in "closeAdDiss", and the next one is
	 * loaded only after Load.lCloseAdDissPromoClick has passed (OpenFolder.testForAd).
	 */
	public void closeAdDiss60Min() {
		closeAdDiss60MinStatic(getApplicationContext());
	}

	public static void closeAdDiss60MinStatic(Context context) {
		Load.setLog(TAG, "closeAdDiss60Min");
		try {
			// The current time is written synchronously with commit.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("closeAdDiss", System.currentTimeMillis()).commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
