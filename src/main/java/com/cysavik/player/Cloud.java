package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Cloud extends Activity {
	private static final String TAG = "PlayerDreams::Cloud";
	private static final boolean isTAGALL = false;

	private static final boolean isTAG = false;
	/**
	 * The path is resolved once, when the class loads.
	 */
	static File fileMainCache = new File(Load.getCloudCacheDirAbsolutePuth(), "main.dat");
	private static SharedPreferences preferences;
	private AudioManager mAudioManager;
	private static RelativeLayout layoutMain;
	private static RelativeLayout layoutPreset;
	private static ProgressBar barCircle;
	private static ListView lvSong;
	private static SeekBar seekBar;
	static TextView txtButtControl;
	private static TextView txtNoSearchResult;
	private static TextView txtBiteAge;
	private static TextView txtBiteAll;
	private static TextView txtTimeAge;
	private static TextView txtTimeAll;
	private static ImageView imgButtPlay;
	/**
	 * These are the Android values for WRAP_CONTENT (-2) and MATCH_PARENT (-1).
	 */
	static int WC = -2;
	static int FP = -1;
	public static AdapterForSong adapterSong;
	public static ArrayList<RowCloud> rowCloud;
	public static MediaPlayer cloudMediaPlayer;
	static NotificationManager nm;
	static Handler hMPTest;
	static Handler hMPTest2;
	static Runnable rMPTest;
	static Runnable rMPTest2;
	static boolean isChengeMode;
	//для генерации уникальных ID
	private static int ID_AUTO_NEXT = 546;
	//текущий режим выборки
	static int iNewSelect = -1;
	//узнать пришли ли уже все данные от сети по новому запросу
	static boolean isEndNewMusic = false;
	static int ID_PAGE=-1;
	static String newPath="";
	//поиск
	static boolean isNewSelectDigAsuncTask=false;
	static boolean isNewSelectDigAsuncTaskStop=false;
	static boolean isNewSelectPopulareAsuncTask=false;
	static boolean isNewSelectPopulareAsuncTaskStop=false;
	static boolean isNewSelectFavoriteAsuncTask=false;
	static boolean isNewSelectFavoriteAsuncTaskStop=false;
	//воспроизведение
	static String cloudUrlPlayNow = "";
	static String cloudUrlNamePlayNow = "";
	static boolean cloudBoolPrepareNow = false;
	static boolean cloudBoolDownloadNow = false;
	static boolean cloudBoolDownloadNowSuperEnd = false;
	static int cloudIDClosePlayNow = -1;
	static final int cloudIntPreLoadKb = 100;
	static int cloudIntPreLoadStepKb = 50;
	static int cloudIntPreLoadPauseKb = 0;
	static int cloudTotalKBReadNow = 0;
	static int cloudTotalBitReadNow = 0;
	static int cloudTotalBitConnectNow = 0;
	static double cloudTotalDurationNow = 0.0;
	public static int cloudActualPosition = -1;
	public static boolean isPlayOrPause = false;
	static String urlOfSuccesFullDownload = "";
	static int cloudIDForNowPlayUrl = 0;
	static int cloudFileCacheCounter = 0;
	static int tmpTotalBitReadForDuration = 0;
	static boolean isCopyStart = false;
	static long lEndStartMilSec = 0L;
	//загрузка
	static boolean isDownloadAsync = false;
	static boolean isDownloadAsyncStop = false;
	static boolean isDownloadAsyncNext = false;
	static String downloadNowName = "";
	static String downloadNowUrl = "";
	static int downloadTotalBitConnectNow = 0;
	static int downloadTotalBitReadNow = 0;
	static int downloadTotalKBReadNow = 0;
	static ArrayList<String[]> rowDownload = new ArrayList<>();
	static int NOTIFICATION_INT_DOWNLOAD = 10;
	static int NOTIFICATION_INT_PLAYER = 20;
	private static boolean SEEK_BAR_DOWN = false;
	static int seekBarMax = 1000;
	boolean isOnScrollListener = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		// Any Exception or Error thrown while shutting down Main is swallowed, so the Cloud screen
		// still opens.
		Main.getInstance().onDestroy();}catch(Exception e){}catch(Error e){}
		if (!Load.isLoadStart) {
			Load.setPreferencesSettings(this);
		}
		//выставить язык
		if(Load.prefLanguare!=null && Load.prefLanguare.length()>0)
			try{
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
		// Volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Запись/чтение
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		//включаем полный экран
		autoFullScreen();
		//проверяем как открыто activity нами или чужим приложением
		try{
			isIntent = getIntent().getBooleanExtra("OPEN_OUTSIDE", false);
		}catch(Exception e){
			isIntent=false;
		}
		// показать лицензию для Облака один раз
		if (!preferences.getBoolean("iNewOpenCloud2", false)) {
			dialogLicense(savedInstanceState);
			return;
		}
		Load.toastShow(this, this.getString(R.string.dialogLicenseTitle)+"\n"+this.getString(R.string.dialogPayInternet),Toast.LENGTH_LONG);
		//устанавливаем окончательный леаут		
		try {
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
		if(cloudMediaPlayer!=null | cloudBoolDownloadNow)createMPlayerFolderControl();
		}catch(Exception e){
		}
		//запускаем поиск
		try{
		// onStop sets isChengeMode when the activity stops without finishing. A recreated instance
		// therefore keeps the static list and does not clear the cache or start a new search. A
		// search also starts only when the list is empty.
		if(!isChengeMode & (rowCloud==null || rowCloud.size()==0))
		{
			//чистка кэша
			try{
			// Cache cleaning runs only with a fresh search, never on recreation.
			new deleteCompliteFilesAsuncTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false});
			}catch(Exception e){}
			//запускаем с задержкой 0.1 сек
			Handler h = new Handler();
			// Runs 100 ms later. isEndNewMusic is reset first, because the scroll loader stops
			// fetching while it is true.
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
        handlerMPTest2();
        //текст жанра
        setAutoJanrText();
        autoVolume();
        //текст загрузки
        try {
			// Restores the download text when a download is still running from before.
			if(isDownloadAsync)setTextDownload(this);
		} catch (Exception e) {
		}
        //прокрутка к текущей позиции
        try{
			// Position 0 is skipped because a new list already starts at the top.
			if(Cloud.cloudActualPosition>0) setVisiblePosition(Cloud.cloudActualPosition);
		}catch(Exception e){
		}
        //воспроизведение при открытии из другого приложения
        try{
        	Handler h = new Handler();
        	// Runs 500 ms after onCreate. An outside caller's first row starts playing and the
        	// player check is scheduled a second time.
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
		// The translucent flag must be cleared and system bar drawing enabled for
		// setStatusBarColor to apply on Lollipop and later.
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
        // Mode 2 is portrait, 1 is landscape, and anything else follows the sensor.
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
			// Each child is handled in its own try, so one failing child does not stop the loop. A
			// child that is not a RelativeLayout is skipped by the caught cast.
			lvSong = null;
		}catch(Exception e){
		}catch(Error e){
		}
	}
	@Override
	public void onStop() {
		Load.isActivityCloudStart=false;
		//очистка осталось так как можно выйти из Облака но остаться в программе
		if (isFinishing()) {
			try{
			// The repeat and shuffle modes stored in preferences are restored on exit, with repeat
			// on and shuffle off as defaults.
			Load.CODE_REPEATE= preferences.getInt("prefRepeate", Load.CODE_REPEATE_ON);
			Load.CODE_SHUFFLE= preferences.getInt("prefShuffle", Load.CODE_SHUFFLE_OFF);
			//если активити стартовало от внешеней программы то список не нужен
			if(isIntent) rowCloud=null;
			//освобождаем картинки
			try{
			// rowCloud is static, so its drawables would otherwise stay referenced after the
			// activity is gone.
			if(rowCloud!=null && rowCloud.size()>0){
				for (int i = 0; i < rowCloud.size(); i++) {
					rowCloud.get(i).setSmallDrawable(null);
				}
			}}catch(Exception e){
			}
			layoutMain.removeAllViews();
			resetLV();
			try{
			layoutMain.destroyDrawingCache();
			}catch(Exception e){}catch(Error e){}
			layoutMain=null;
			}catch(Exception e){
			}
		}
		// Marks a stop that is not a real exit, so the next onCreate reuses the static list
		// instead of reloading it.
		if(!isFinishing()){
			isChengeMode=true;
		}
		super.onStop();
	}

	/**
	 * Static, so it holds the last onCreate's value. It is re-read from the intent on every
	 * create.
	 */
	private static boolean isIntent=false;
	
	//первое открытие покаживаем лицензию
		private void dialogLicense(final Bundle savedInstanceState) {
			DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try{
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("iNewOpenCloud2", true);
					edit.commit();
					// The flag is committed before onCreate runs again, so the second pass skips
					// the dialog and goes on to build the layout.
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
	 * Pre-increment, so the first ID is 547. The counter is static and never reset, so IDs keep
	 * rising across instances.
	 */
	private int getNextId() {
		return ++ID_AUTO_NEXT;
	}
	
	private void autoFullScreen(){
		Load.setLog(TAG, "autoFullScreen");
		try{
			// Immersive flags need Jelly Bean or later. Otherwise FLAG_FULLSCREEN is used only
			// when prefFullScreenMode1 is set.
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
	
	Handler h_systemUiVisibilityUIMain;
	
	//isDelayed: вернуть полный экран через 7 сек
	private void setOnSystemUiVisibilityChangeListenerMain(boolean isEnabled, boolean isDelayed){
		Load.setLog(TAG, "setOnSystemUiVisibilityChangeListenerMain");
		try{
		if(h_systemUiVisibilityUIMain!=null){
			h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
		}
		// Checked after cancelling, so a finishing activity keeps no pending restore.
		if (isFinishing()) return ;
		if(isDelayed){
			if(h_systemUiVisibilityUIMain==null) h_systemUiVisibilityUIMain = new Handler();
			h_systemUiVisibilityUIMain.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The preferences are re-read when the callback runs, so a setting changed
					// during the 7 s is honoured.
					if(Load.prefFullScreenMode1|Load.prefFullScreenMode2){
						autoFullScreen();
					}else{
						setOnSystemUiVisibilityChangeListenerMain(false, false);
					}
				}
			}, 7000);
		}else{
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
	
	private RelativeLayout layoutBottom;	
	private ImageView imgButtBack;
	private ImageView imgButtNext;
	private SeekBar seekBarVolumeSmall;
	private ImageView imgButtVolume;
	private RelativeLayout layoutPlayerControl;
	
	/**
	 * setLayoutPreset must run first. It creates layoutBottom and layoutPreset, whose IDs the
	 * list's BELOW and ABOVE rules refer to. Views are added in the order bottom panel, preset
	 * bar, spinner, list, then the empty-result text.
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
		setLayoutPreset();
		//проигрывание
		if (rowCloud == null)
			rowCloud = new ArrayList<RowCloud>();
		adapterSong=null;
		// A new adapter is bound to the shared static rowCloud each time the layout is built.
		adapterSong = new AdapterForSong(this, rowCloud);
		lvSong = new ListView(this);
		RelativeLayout.LayoutParams rllLVSong = new RelativeLayout.LayoutParams(FP, WC);
		lvSong.setCacheColorHint(Color.TRANSPARENT);
		lvSong.setFastScrollEnabled(true);
		// An outside caller gets no preset bar, because setLayoutPreset skips adding it, so the
		// list aligns to the top instead.
		if(!isIntent)rllLVSong.addRule(RelativeLayout.BELOW, layoutPreset.getId());
		else rllLVSong.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		rllLVSong.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		lvSong.setLayoutParams(rllLVSong);
		lvSong.setAdapter(adapterSong);
		final Context fContext = this;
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
				// Only positions inside the current list start playback. Any exception is
				// swallowed.
				if(!(rowCloud==null | rowCloud.size()==0) & pos<rowCloud.size()){
					playNewUrl(pos);
				}
				}catch(Exception e){
				}
			}
		});
		//догружаем при достижении последней строчки в Листе
		lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int pos) {
				// At most one check runs per 1000 ms. Reaching the last row loads the next page
				// until isEndNewMusic is set. iNewSelect 3 picks favorites, 2 picks popular, and
				// any other value, including the initial -1, picks dig.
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
						if (lvSong.getLastVisiblePosition() >= rowCloud.size() - 1 && !isEndNewMusic) {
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
	private void setLayoutPreset(){
		// Example: 10 mm at 16 px/mm gives size 160. The spinner is 160 - 32 = 128 px with a 16 px
		// margin, which is one millimetre on each side.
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
			// Tapping the spinner only hides it.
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
			// Unit 0 is pixels, so the title is half the bar height. At size 160 that is 80 px.
			txtPresetJanr.setTextSize(0, (int)(size/2));
			rllPreset = new RelativeLayout.LayoutParams(WC, FP);
			rllPreset.setMargins(intBarCircleMargin, intBarCircleMargin, intBarCircleMargin, intBarCircleMargin);
			rllPreset.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			rllPreset.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			// The title takes the space left of the icon, so long text is cut to one line rather
			// than overlapping it.
			rllPreset.addRule(RelativeLayout.LEFT_OF, imgSetPresetJanr.getId());
			txtPresetJanr.setLayoutParams(rllPreset);
			//4.
			RelativeLayout rl = new RelativeLayout(this);
			rl.setId(getNextId());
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
			layoutMain.addView(layoutBottom);
		}catch(Exception e){
			e.printStackTrace();
		}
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
}
