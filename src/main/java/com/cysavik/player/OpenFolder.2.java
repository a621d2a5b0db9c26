package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.google.android.gms.ads.AdView;
import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class OpenFolder extends Activity {
	public static boolean NO_BACK_JUST_EXIT = false;
	static boolean isChengeMode = false;
	private static OpenFolder sInstance = null;
	private Thread newCurrentFolderThread, rowFolderBitmapAlternativeThread ;
	private LruSoftCache<String, BitmapDrawable> bitmapCache;
	
	private ScrollView scrollMenuSelectPlaylist;
	private AudioManager mAudioManager;
	private static String backAbsolutePath = "";
	public static ArrayList<RowFiles> rowCurrentFiles;
	public static ArrayList<String> rowCurrentFolders;
	public static ArrayList<RowFiles> rowOpenFolderCurrentFiles;
	public static ArrayList<String> rowOpenFolderCurrentFolders;
	
	public static ArrayList<RowArtist> rowArtist;
	public static ArrayList<RowAlbum> rowAlbum;
	GridView gvArtist;
	GridView gvAlbum;
	public ListView lv, lvSong;
	Handler hLVSetPosition;
	Runnable rLVSetPosition, rLVSongSetPosition;
	public static File parentFile;
	public AdView adView = null;
	private RelativeLayout layoutPlayerControl;
	public static String INTENT_PLAY_FILE;
	private static int SCREEN_LAYOUT_TOP_WIDTH = 120,
			SCREEN_LAYOUT_TOP_HEIGHT = 75,
			SCREEN_LAYOUT_BOTTOM_HEIGHT = 55,
			SCREEN_LAYOUT_BOTTOM_HEIGHT_DOP = 50,
			SCREEN_BUTTON_TOP_WIDTH = 45,
			SCREEN_BUTTON_TOP_HEIGHT = 45,
			SCREEN_IMG_TYPE = 55, p_SCREEN_IMG_TYPE = 5,
			SCREEN_IMG_TYPE_SMALL = 55;
	private RelativeLayout mainLayout;
	static int prefFolderActiveBody = 0;
	private SharedPreferences preferences;
		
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
					createMPNew(strPlayFileStartApp, "play", 0, false);
					NO_BACK_JUST_EXIT = true;
				}
			}else 
			if (INTENT_PLAY_FILE != null && INTENT_PLAY_FILE.length() > 0){
			
				try {
					final File filePlayFileStartApp = new File(INTENT_PLAY_FILE);
					if (filePlayFileStartApp.exists() && filePlayFileStartApp.length() > 0){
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

}
