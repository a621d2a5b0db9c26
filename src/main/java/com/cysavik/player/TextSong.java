/*
 * Shows the lyrics, title and artist of one audio file and lets the user edit them and write them
 * back into the file's tags. onCreate takes the path from the "absolutePath" intent extra and
 * reads the tags with jaudiotagger into the static TAG_* fields. When the file has no title and no
 * artist, it splits the file name instead. It then works out screen sizes in millimetres, builds
 * the window in setLayout and fills it in setData. A bottom panel is opened by its title row or
 * the menu key; its rows edit TAG_SONG and TAG_ARTIST through dialogs, and its save row writes
 * everything through setNewTagToFileOk. Views and tag values sit in static fields, so they outlive
 * a single instance; onStop, onCreate and onDestroy coordinate which instance rereads the file and
 * which clears the views.
 */
package com.cysavik.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Full-screen activity for one audio file's lyrics and tags; all widgets are built in code, not
 * from a layout resource.
 */
public class TextSong extends Activity {
	
	/**
	 * Log tag passed to Load.setLog by autoFullScreen and the system UI listener code.
	 */
	private final static String TAG = "PlayerDreams::TextSong";
	
	private static final boolean isTAG = false;
	private static final boolean isTAGALL = false;
	
	/**
	 * Views are kept in static fields, so the static helper setNewTextSong can reach them;
	 * onDestroy nulls them only when they belong to the instance being destroyed.
	 */
	private static TextView txtSettingsTitle;
    private static TextView txtSettingsNameEdit;
    private static TextView txtSettingsArtistEdit;
    private static LinearLayout layoutSettingsName;
    private static LinearLayout layoutSettingsArtist;
    private static LinearLayout layoutSettingsSave;
	private static EditText txtLyrics;
	private static ScrollView txtLyricsScroll;
	private static RelativeLayout layoutMain;
	private static RelativeLayout layoutBottom;
	
	/**
	 * Static, so whether the settings panel is open survives a rotation; setDataSetting flips it
	 * and setDataSettingApply applies it to the three rows.
	 */
	static boolean isSettingsOpen = false;
	
	private static SharedPreferences preferences;
	
	/**
	 * Shorthands for the layout size constants used throughout this class and the nested dialog.
	 */
	static int WC = LinearLayout.LayoutParams.WRAP_CONTENT,FP = LinearLayout.LayoutParams.FILL_PARENT;
	
	private static ProgressBar barCircle;
	/**
	 * isStopSearchListWebSitesAsync is set true in onStop when the activity finishes and back to
	 * false in onResume.
	 */
	static boolean isSearchListWebSitesAsync = false;
	static boolean isStopSearchListWebSitesAsync = false;
	
	/**
	 * Working copies of the tags: filled in onCreate, changed by the dialogs and setNewTextSong,
	 * and written to the file only by setNewTagToFileOk.
	 */
	static String TAG_ARTIST = "";
	static String TAG_SONG = "";
	static String TAG_LYRICS = "";
	
	/**
	 * The file whose tags are read and later committed; it is built from absolutePathReadFile.
	 */
	private static File mainFile;
	
	static ArrayList<String[]> rowOutput;//созданный список сайтов
	static ArrayList<String[]> rowOutputSite;//ответ с другими сайтами
	
	/**
	 * Screen metrics and the physical size of the screen in millimetres, all computed in onCreate.
	 */
	DisplayMetrics dm = new DisplayMetrics();//разшерение экрана
	double mmWidth = 0;
	double mmHieght = 0;
	double countPixelInMm;
	/**
	 * Static, so if a later intent carries an empty or missing "absolutePath", the previous path
	 * is reused.
	 */
	private static String absolutePathReadFile  = "";
	/**
	 * Text size in millimetres: 3 or 4 depending on screen size, plus the user's
	 * Load.prefThemeSizeText offset.
	 */
	int TEXT_SIZE_MM;
	
	
	/**
	 * Counter for generated view ids; the first id handed out is 547.
	 */
	private static int ID_AUTO_NEXT = 546;

	
	/**
	 * Set by DialogTextSongOpen to record which menu item was picked; only the EDIT code is
	 * assigned in this class.
	 */
	static int CODE_DIALOG_SELECT;
	static int CODE_DIALOG_SELECT_EDIT = 1;
	static int CODE_DIALOG_SELECT_TRANSLATE = 2;
	static int CODE_DIALOG_SELECT_TRANSLATE_MOBILE = 3;
	
	/**
	 * Set true in onStop when the activity stops without finishing (a rotation or going to the
	 * background). A recreation of the activity then skips rereading the tags and keeps the static TAG_*
	 * values, including any unsaved edits.
	 */
	static boolean isChengeOrientation = false;//обрабатывали поворот экрана или нет
	
	/**
	 * Pre-increments the static counter, so every view in this activity and in DialogTextSongOpen
	 * gets a distinct id, and ids keep rising across recreations.
	 */
	private static int getNextId() {
        return ++ID_AUTO_NEXT;
    }//Автоматическое создание ID
	
	/**
	 * Builds the screen in a fixed order: tags are read first, then screen metrics are computed,
	 * then the views are built, because setData reads TAG_LYRICS and the size values.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Calls onDestroy on the Main instance; any Exception or Error, including the one
			// thrown when no instance exists, is swallowed.
			Main.getInstance().onDestroy();
		} catch (Exception | Error e) {}
		// Loads the shared preference values into Load when the app's loading step has not run
		// yet, for example when this activity is the first one started.
		if (Load.isLoadStart == false) {
			Load.setPreferencesSettings(TextSong.this);
		}
		// Makes the hardware volume keys adjust music volume while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		autoFullScreen();
		
		// Rereads the file unless this is a recreation after a non-finishing stop with saved
		// state; in that case the static TAG_* values, edits included, are kept.
		if (isChengeOrientation == false || savedInstanceState == null) {
			TAG_ARTIST = "";
			TAG_SONG = "";
			TAG_LYRICS = "";
			//чтение тегов для заполнения заголовка и последующего сохранения в строку
	        String nextAbsolutePath=null;
	        Intent intent = getIntent();
	        nextAbsolutePath = intent.getStringExtra("absolutePath");
	        if (nextAbsolutePath != null) {
	        	// An empty or missing extra leaves absolutePathReadFile as it was, so a relaunch
	        	// without a path reopens the last file.
	        	if (nextAbsolutePath.length() > 0) absolutePathReadFile = nextAbsolutePath;
	        }
	        if (absolutePathReadFile != null) {
	        	if (absolutePathReadFile.length() > 0) mainFile = new File(absolutePathReadFile);
	        }
			// With no path at all there is nothing to show, so the activity closes.
			if (mainFile==null) {
				finish();
				return;
			}
			if (mainFile.exists()==false) {
				finish();
			}
			AudioFile readFile;
			Tag tag;
			try
			{//Прием тегов из файла
				readFile = AudioFileIO.read(mainFile);
				if (readFile != null) {
					tag = readFile.getTag();
					if (tag!=null) {
						// Artist is chosen in order ARTIST, then ALBUM_ARTIST, then COMPOSER,
						// taking the first that is non-empty after conversion; if all are empty,
						// TAG_ARTIST stays "".
						String buffStr = Load.getCP1251ToUTF8(tag.getFirst(FieldKey.ARTIST));
						if (buffStr.length() == 0&&Load.getCP1251ToUTF8(tag.getFirst(FieldKey.ALBUM_ARTIST)).length()>0)
						{
							buffStr = Load.getCP1251ToUTF8(tag.getFirst(FieldKey.ALBUM_ARTIST));
						}
						else if (buffStr.length() == 0&&Load.getCP1251ToUTF8(tag.getFirst(FieldKey.COMPOSER)).length()>0)
						{
							buffStr = Load.getCP1251ToUTF8(tag.getFirst(FieldKey.COMPOSER));
						}
						if (buffStr != null) {
							if (buffStr.length() > 0) TAG_ARTIST = buffStr;
						}
						TAG_SONG = Load.getCP1251ToUTF8(tag.getFirst(FieldKey.TITLE));
						String TAG_LYRICS_buff = Load.getCP1251ToUTF8(tag.getFirst(FieldKey.LYRICS));
						String TAG_COMMENT_buff = Load.getCP1251ToUTF8(tag.getFirst(FieldKey.COMMENT));
						// Treats the file as having its text in COMMENT instead of LYRICS: if the
						// comment is over 50 characters and the lyrics are under 15, TAG_LYRICS
						// stays "". Example: lyrics of 10 characters and a comment of 200 gives no
						// lyrics; lyrics of 20 characters are always kept. The non-short-circuit &
						// evaluates both lengths.
						boolean testComment = (
								(TAG_COMMENT_buff.length()>50)&
								(TAG_LYRICS_buff.length()<15)
								);
						if (testComment == false)
						{
							TAG_LYRICS = TAG_LYRICS_buff;
						}
					}
				}
			}
			catch(Exception e){}
			try
			{
				// Falls back to the file name only when both title and artist are empty. Example:
				// "My_Band - Best_Song.mp3" loses ".mp3", underscores become spaces, and it splits
				// at the first hyphen into artist "My Band " and title " Best Song", untrimmed. A
				// name with no hyphen, or one starting with a hyphen, becomes the title alone with
				// an empty artist.
				if ((TAG_SONG.length() == 0)&(TAG_ARTIST.length() == 0)) {
					//Преобразуем закодированное название в исходное имя файла
					String curnameAudio = mainFile.getName();
					int position = curnameAudio.lastIndexOf(".");if(position >=0) curnameAudio = curnameAudio.substring(0, position);
					curnameAudio=curnameAudio.replace("_", " ");//Преобразуем
					curnameAudio=curnameAudio.replace("  ", " ");//Преобразуем
					String[] buffStringOneNameArtist = new String[2];
					if (curnameAudio.indexOf("-") > 0)
					{
						buffStringOneNameArtist[0] = curnameAudio.substring(0, curnameAudio.indexOf("-"));
						buffStringOneNameArtist[1] = curnameAudio.substring(curnameAudio.indexOf("-") + 1, curnameAudio.length());
						curnameAudio=null;
					}
					else
					{
						buffStringOneNameArtist[0] = "";
						buffStringOneNameArtist[1] = curnameAudio;
						curnameAudio=null;
					}
					TAG_ARTIST = buffStringOneNameArtist[0];
					TAG_SONG = buffStringOneNameArtist[1];
					buffStringOneNameArtist = null;
				}
			}
			catch(Exception e){}
		}
		//получение данных об экране
        try
        {
	        // inpLic is the percentage gap between densityDpi and xdpi. Example: 320 against 240
	        // gives 133 - 100 = 33, which is over 25, so m4 = 320/240 ≈ 1.33 rescales xdpi. Width
	        // in mm is pixels / (dpi * m4) * 25.4. Example: 720 px at 320 dpi with m4 = 1 gives
	        // 720*100/320 = 225, times 0.254 = 57.15 mm.
	        dm = getResources().getDisplayMetrics();
	        float m4 = 1f;
	        int inpLic = (int)(dm.densityDpi*100/dm.xdpi)-100;
	        if (inpLic < 0) inpLic = 0 - inpLic;
	        if (inpLic>25)
	        {
	    		m4 = ((float)dm.densityDpi/(float)dm.xdpi);
	        }
	        mmWidth = dm.widthPixels*100/((float)dm.xdpi*m4)*254f/1000f;
	        mmHieght = dm.heightPixels*100/((float)dm.ydpi*m4)*254f/1000f;
	        countPixelInMm = (double)dm.heightPixels/mmHieght;
	    	// If either side is over 80 mm the base size is 4; a screen of 80 mm or less on both
	    	// sides gets 3.
	    	if (mmWidth>80 | mmHieght>80)
	    	{
	    		TEXT_SIZE_MM = 4;
	    	}
	    	else if (mmWidth>100 | mmHieght>100)
	    	{
	    		TEXT_SIZE_MM = 5;
	    	}
	    	else if (mmWidth>120 | mmHieght>120)
	    	{
	    		TEXT_SIZE_MM = 6;
	    	}
	    	else
	    	{
	    		TEXT_SIZE_MM = 3;
	    	}
	    	TEXT_SIZE_MM = TEXT_SIZE_MM + Load.prefThemeSizeText;
        }
        catch(Exception e){}
        //Формирование меню
        try{
        	// Building the background can load a large bitmap, so running out of memory is
        	// reported with a toast instead of crashing.
        	setLayout();
        }
        catch (OutOfMemoryError e)
        {//Ошибка выделения памяти
        	Load.toatsOutOfMemory(this);
        }
        // Without a root layout there is nothing to show, so the activity closes; otherwise the
        // root becomes the content view.
        if (layoutMain == null)
        {
        	finish();
        }
        else
        {
        	setContentView(layoutMain);
        }
        
        // setData adds its views into layoutMain, so it must run after setLayout has created it.
        setData();
        
        // Cleared so that the next onCreate rereads the file, unless onStop sets the flag again
        // first.
        isChengeOrientation = false;
        
        try {
            // On Lollipop and newer, and only when the preference asks for it, paints the status
            // bar in the theme colour; any failure is ignored.
            if (Load.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            	if (Load.prefStatusBarColor) {
            		Window window = this.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // finally change the color
                    window.setStatusBarColor(Load.getStatusBarColor());
            	}
            }
        } catch (Throwable e) {}
    }
	
	/**
	 * Handler used only to post the delayed return to full screen; it is created on first use and
	 * dropped when full screen is off.
	 */
	Handler h_systemUiVisibilityUIMain;
	
	/**
	 * Chooses the full-screen mode from preferences. On Jelly Bean and newer with
	 * prefFullScreenMode2, it hides the status and navigation bars with immersive flags. Otherwise
	 * prefFullScreenMode1 sets the window's FLAG_FULLSCREEN. Each case also registers the matching
	 * system UI listener.
	 */
	private void autoFullScreen() {
    	Load.setLog(TAG, "autoFullScreen");
    	try {//API 11 & API 16
    		if (Load.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN & Load.prefFullScreenMode2) {
    			getWindow().getDecorView().setSystemUiVisibility(
    			        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    			        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    			        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    			        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
    			        | View.SYSTEM_UI_FLAG_IMMERSIVE
    			        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    			setOnSystemUiVisibilityChangeListenerMain(true, false);
    			return;
    		}
    		if (Load.prefFullScreenMode1) {
    			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    			setOnSystemUiVisibilityChangeListenerMain(true, false);
    		} else {
    			setOnSystemUiVisibilityChangeListenerMain(false, false);
    		}
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
    	
    }//Автоматическое отключение нижней кнопочной панели System UI
	
	/**
	 * For isFullScreen without repeat, it installs a listener that calls back here with
	 * repeat=true whenever the system bars change visibility. That call posts autoFullScreen after
	 * 7000 ms, so bars the user pulled out are hidden again. Pending callbacks are removed first,
	 * so at most one is queued. With isFullScreen false, an empty listener replaces the old one
	 * and the handler is dropped. Nothing is posted once the activity is finishing.
	 */
	@SuppressLint("NewApi")
	private void setOnSystemUiVisibilityChangeListenerMain(boolean isFullScreen, boolean repeat) {
		Load.setLog(TAG, "setOnSystemUiVisibilityChangeListenerMain");
		try {
			if (h_systemUiVisibilityUIMain != null) h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);//на всякий случай отключаем
	    	//надо проверить, запущена активность или нет!
	    	if (isFinishing()) return;
	    	//API 14++
	    	if (repeat) {
	    		if (h_systemUiVisibilityUIMain == null) h_systemUiVisibilityUIMain = new Handler();
	    		h_systemUiVisibilityUIMain.postDelayed(new Runnable() {
					@Override
		            public void run() {
		            	// Preferences are checked again when the delay ends, so turning full
		            	// screen off in the meantime removes the listener instead of hiding the
		            	// bars.
		            	if (Load.prefFullScreenMode1|Load.prefFullScreenMode2) {
		            		autoFullScreen();
		            	} else {
		            		setOnSystemUiVisibilityChangeListenerMain(false, false);
		            	}
		            }
		        }, 7000);
	    	} else {
	    		if (isFullScreen == false) {
	    			getWindow().getDecorView().
	    			setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			            @Override
			            public void onSystemUiVisibilityChange(int visibility) {
			            }
			        });
	    			if (h_systemUiVisibilityUIMain != null) h_systemUiVisibilityUIMain.removeCallbacksAndMessages(null);
	    			h_systemUiVisibilityUIMain = null;
	    		} else {
	    			getWindow().getDecorView().
	    			setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			            @Override
			            public void onSystemUiVisibilityChange(int visibility) {
			            	setOnSystemUiVisibilityChangeListenerMain(true, true);
			            }
			        });
	    		}
	    	}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	//Построение главного окна
	private void setLayout() {
		try
        {//Очистка layout
        	if (layoutMain != null) layoutMain.removeAllViews();
        	layoutMain = null;
        }
        catch(Exception e){}
		layoutMain = new RelativeLayout (this);
        layoutMain.setId(getNextId());
        RelativeLayout.LayoutParams layoutSpaceParams = new RelativeLayout.LayoutParams(FP,FP);
        layoutMain.setMinimumWidth(dm.widthPixels);
        layoutMain.setMinimumHeight(dm.heightPixels);
        layoutMain.setLayoutParams(layoutSpaceParams);
        
        if (Load.prefFonAllScreen==false)
        {//Фон - обычный цвет
        	layoutMain.setBackgroundColor(Load.prefThemeFonAlternativ);
        }
        else
        {//Фон - картинка
        	if (Load.DISPLAY_MAIN_WIDTH>Load.DISPLAY_MAIN_HEIGHT)
        	{//картинка горизонталь
        		if (RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW == null)
        		{
        			RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(this,
    						Load.DISPLAY_MAIN_WIDTH,
    						Load.DISPLAY_MAIN_HEIGHT, layoutMain);
        		}
        		else
        		{
        			layoutMain.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainW);
        		}
        	}
        	else
        	{//картинка вертикаль
        		if (RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH == null)
        		{
        			RegisterProcedureNotAndroidLevel4.layoutMainBackGraund(this,
    						Load.DISPLAY_MAIN_WIDTH,
    						Load.DISPLAY_MAIN_HEIGHT, layoutMain);
        		}
        		else
        		{
        			layoutMain.setBackgroundDrawable(RegisterProcedureNotAndroidLevel4.bitmapDrawableMainH);
        		}
        	}
        }
	}
	
	/**
	 * Builds the bottom panel and the lyrics view. The panel has a title row that toggles the
	 * panel, and name, artist and save rows that start hidden. The lyrics view is an EditText
	 * inside a ScrollView placed above the panel. The visibility of the rows is set after they are
	 * built, from the static isSettingsOpen.
	 */
	private void setData() {
		
		barCircle = new ProgressBar(this);//прогресбар
    	barCircle.setId(getNextId());//Автоматически создаем ID
    	// The progress circle is a third of the shorter screen side. Example: 720x1280 gives 240
    	// px square.
    	int sizeProgress = dm.widthPixels/3;
    	if (dm.widthPixels>dm.heightPixels) sizeProgress = dm.heightPixels/3;
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(sizeProgress,sizeProgress);
        barParams.width = sizeProgress; barParams.height = sizeProgress;
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        barCircle.setLayoutParams(barParams);
        
        try
		{//Меню идентификации
			txtSettingsTitle = new TextView(this);
			txtSettingsTitle.setId(getNextId());
			txtSettingsTitle.setTextColor(Load.prefFontColor);
			txtSettingsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
			txtSettingsTitle.setGravity(Gravity.CENTER);
	        RelativeLayout.LayoutParams spaceParams = new RelativeLayout.LayoutParams(FP,WC);
	        spaceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	        spaceParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	        spaceParams.setMargins(0, 1, 0, 5);
	        txtSettingsTitle.setPadding(0, 2, 0, 2);
	        txtSettingsTitle.setLayoutParams(spaceParams);
			txtSettingsTitle.setOnClickListener(new OnClickListener() {
	        	@Override
				public void onClick(View v) {
	        		try
					{
	        			setDataSetting();
					}
					catch(Exception | Error e){}
				}
	    	});
			//поле с названием композиции
			TextView txtSettingsName = getTextSettingsName();
			txtSettingsName.setText(getString(R.string.contextMenuTextSongSiteSettingsName));
			txtSettingsNameEdit = getTextSettingsEdit();
			layoutSettingsName = new LinearLayout(this);
			layoutSettingsName.setOrientation(LinearLayout.HORIZONTAL);
			layoutSettingsName.setId(getNextId());
			RelativeLayout.LayoutParams layoutParamsLeftParent = new RelativeLayout.LayoutParams(FP,WC);
			// The rows are chained with BELOW rules: name under title, artist under name, save
			// under artist. That is why each row gets its id before the next row's rules refer to
			// it.
			layoutParamsLeftParent.addRule(RelativeLayout.BELOW, txtSettingsTitle.getId());//под заголовком
			layoutParamsLeftParent.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParamsLeftParent.setMargins(0, 10, 0, 5);
			layoutSettingsName.setLayoutParams(layoutParamsLeftParent);
			layoutSettingsName.setVisibility(View.GONE);
			layoutSettingsName.addView(txtSettingsName);
			layoutSettingsName.addView(txtSettingsNameEdit);
			layoutSettingsName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						// The current TAG_SONG is passed so the dialog opens with the existing
						// title in its text box.
						setNewTagName(TAG_SONG);
					}
					catch(Throwable e){}
				}
			});
			//поле с названием артиста
			TextView txtSettingsArtist = getTextSettingsName();
			txtSettingsArtist.setText(getString(R.string.contextMenuTextSongSiteSettingsArtist));
			txtSettingsArtistEdit = getTextSettingsEdit();
			layoutSettingsArtist = new LinearLayout(this);
			layoutSettingsArtist.setOrientation(LinearLayout.HORIZONTAL);
			layoutSettingsArtist.setId(getNextId());
			RelativeLayout.LayoutParams layoutSettingsArtistParams = new RelativeLayout.LayoutParams(FP,WC);
			layoutSettingsArtistParams.addRule(RelativeLayout.BELOW, layoutSettingsName.getId());//под полем с названием композиции
			layoutSettingsArtistParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutSettingsArtistParams.setMargins(0, 10, 0, 5);
			layoutSettingsArtist.setLayoutParams(layoutSettingsArtistParams);
			layoutSettingsArtist.setVisibility(View.GONE);
			layoutSettingsArtist.addView(txtSettingsArtist);
			layoutSettingsArtist.addView(txtSettingsArtistEdit);
			layoutSettingsArtist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						setNewTagArtist(TAG_ARTIST);
					}
					catch (Exception | Error e) {}
				}
			});
			//сохранить в файл
			TextView txtSettingsSave = new TextView(this);
			txtSettingsSave.setTextColor(Load.prefFontColor);
			txtSettingsSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
			txtSettingsSave.setGravity(Gravity.CENTER);
	        txtSettingsSave.setText(R.string.contextMenuTextSongSiteSettingsSaveToFile);
	        LinearLayout.LayoutParams txtSettingsSaveParams = new LinearLayout.LayoutParams(FP,FP);
	        txtSettingsSaveParams.setMargins(1, 5, 1, 5);
	        txtSettingsSave.setLayoutParams(txtSettingsSaveParams);
	        
	        //сохранить в файл
	        layoutSettingsSave = new LinearLayout(this);
			layoutSettingsSave.setId(getNextId());
			if (Load.prefTheme == 0) {
				layoutSettingsSave.setBackgroundResource(R.drawable.border_for_button);
			} else {
				layoutSettingsSave.setBackgroundColor(Load.prefColorFormForWhitePanel2);
			}
			RelativeLayout.LayoutParams layoutSettingsSaveParams = new RelativeLayout.LayoutParams(FP,WC);
			layoutSettingsSaveParams.addRule(RelativeLayout.BELOW, layoutSettingsArtist.getId());//под полем с артистом
			layoutSettingsSaveParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutSettingsSaveParams.setMargins(0, 10, 0, 0);
			layoutSettingsSave.setVisibility(View.GONE);
			layoutSettingsSave.addView(txtSettingsSave);
			layoutSettingsSave.setLayoutParams(layoutSettingsSaveParams);
	        layoutSettingsSave.setOnClickListener(new OnClickListener() {
	        	@Override
				public void onClick(View v) {
					try
					{
						setNewTagToFile();
					}
					catch (Exception | Error e) {}
				}
	    	});
			//нижнее окошко для пошаговой настройки композиции
			layoutBottom = new RelativeLayout(this);//Окно
			layoutBottom.setId(getNextId());
			if (Load.prefTheme == 0) {
				layoutBottom.setBackgroundResource(R.drawable.border_for_button);
			} else {
				layoutBottom.setBackgroundColor(Load.prefColorFormForWhitePanel);
			}
			RelativeLayout.LayoutParams relativeParamsBottom = new RelativeLayout.LayoutParams (FP, WC);
			layoutBottom.setMinimumWidth(dm.widthPixels);
			relativeParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutBottom.setLayoutParams(relativeParamsBottom);
			try {
				layoutBottom.removeAllViews();
			} catch (Exception e) {}
			//Добавляем в layoutBottom
			try {
				layoutBottom.addView(txtSettingsTitle);
			} catch (Exception e) {}
			try {
				layoutBottom.addView(layoutSettingsName);
			} catch (Exception e) {}
			try {
				layoutBottom.addView(layoutSettingsArtist);
			} catch (Exception e) {}
			try {
				layoutBottom.addView(layoutSettingsSave);
			} catch (Exception e) {}
			//Добавляем layoutBottom в список
			try {
				layoutMain.removeView(layoutBottom);
			} catch (Exception e) {}
			layoutMain.addView(layoutBottom);
		}
		catch (Exception e) {}
		// Runs after all the rows exist, so the restored open or closed state and the current
		// title and artist text are shown right away.
		setDataSettingApply();
		
		try {
			//Создание информационной строки
			txtLyrics = new EditText(this);
			txtLyrics.setTextColor(Load.prefFontColor);
			txtLyrics.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
			txtLyrics.setGravity(Gravity.CENTER);
			if (Load.prefTheme == 0) {
				txtLyrics.setBackgroundResource(R.drawable.border_for_tag_title);
			} else {
				txtLyrics.setBackgroundColor(Load.prefColorFormForWhitePanel);
			}
			// With no lyrics, a placeholder message is shown. testTxtLyricsClickNoText and
			// setNewTagToFileOk recognise that exact string and treat it as empty text.
			if (TAG_LYRICS.length() > 0) {
				txtLyrics.setText(TAG_LYRICS);
			} else {
				txtLyrics.setText(getString(R.string.contextMenuTextSongError));
			}
			
			//Создание Скролл бара
			LinearLayout layoutInfo = new LinearLayout(this);
			layoutInfo.setOrientation(LinearLayout.VERTICAL);
	        layoutInfo.addView(txtLyrics, new LinearLayout.LayoutParams(FP, FP));
			
			//ScrollView
	    	txtLyricsScroll = new ScrollView(this);
	    	txtLyricsScroll.setId (getNextId());
	    	if (Load.prefTheme == 0) {
				txtLyricsScroll.setBackgroundResource(R.drawable.border_for_lv_shadow);
			}
	    	RelativeLayout.LayoutParams scrollerParamsLeft = new RelativeLayout.LayoutParams(FP, FP);
	        scrollerParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        // The ABOVE rule needs layoutBottom's id, so the lyrics fill only the space above the
	        // panel; this is why the panel is built first.
	        scrollerParamsLeft.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
	        scrollerParamsLeft.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        txtLyricsScroll.setLayoutParams(scrollerParamsLeft);
	        txtLyricsScroll.addView(layoutInfo, new LinearLayout.LayoutParams(FP, FP));
	        
	        //Добавление в главный Layaut
	        try {
	        	layoutMain.removeView(txtLyricsScroll);
	        } catch (Exception e) {}
	        try {
	        	layoutMain.addView(txtLyricsScroll);
	        } catch (Exception e) {}
	        
	        // Focus is enabled only from the touch listener. Returning false there lets the
	        // EditText still handle the touch itself, placing the cursor and opening the keyboard.
	        txtLyrics.setFocusable(false);//отключаем фокус, что бы при клике на полосу прокрутки не вылетала клавиатура
	        txtLyrics.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.setFocusable(true);//обнаруживаем клик и разрешаем фокус что бы появилась клавиатура
			    	v.setFocusableInTouchMode(true);
					testTxtLyricsClickNoText();
					return false;
				}
			});
	        
		} catch (Exception e) {}
	}
	
	/**
	 * Builds a bold, right-aligned label for a settings row. Its minimum width is 25% of the
	 * screen width, using integer maths: 1080 px gives 1080/100 = 10, times 25 = 250 px.
	 */
	private TextView getTextSettingsName() {
		TextView txtName = new TextView(this);
		txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
		txtName.setTextColor(Load.prefFontColor);
		txtName.setGravity(Gravity.TOP | Gravity.RIGHT);
		txtName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtName.setMinimumWidth(dm.widthPixels/100*25);
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(WC, WC);
        rlParams.setMargins(2, 0, 3, 3);
        txtName.setLayoutParams(rlParams);
        return txtName;
	}
	
	/**
	 * Builds the value field for a settings row, with a minimum width of 75% of the screen width
	 * in integer maths: 1080 px gives 10 * 75 = 750 px. Tapping the field does not edit it; the
	 * row's click listener opens a dialog instead.
	 */
	private TextView getTextSettingsEdit() {
		TextView txtEdit = new TextView(this);
		txtEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
		txtEdit.setTextColor(Load.prefFontColor);
		txtEdit.setGravity(Gravity.LEFT);
		txtEdit.setPadding(3, 1, 3, 1);
		if (Load.prefTheme == 0) {
			txtEdit.setBackgroundResource(R.drawable.border_for_tag_title);
		} else {
			txtEdit.setBackgroundColor(Load.prefColorFormForWhitePanel2);
		}
		txtEdit.setMinimumWidth(dm.widthPixels/100*75);
        LinearLayout.LayoutParams relativeParamsMenuSettingsCheckBoxEdit = new LinearLayout.LayoutParams(WC,WC);
        relativeParamsMenuSettingsCheckBoxEdit.setMargins(0, 0, 2, 3);
        txtEdit.setLayoutParams(relativeParamsMenuSettingsCheckBoxEdit);
        return txtEdit;
	}

	/**
	 * Clears the text only when it is exactly the placeholder, so the user starts typing into an
	 * empty box; real lyrics are never cleared.
	 */
	private void testTxtLyricsClickNoText() {
		try {
			if (txtLyrics != null) {
				if (txtLyrics.getText().length() > 0) {
					if (txtLyrics.getText().toString().equals(getString(R.string.contextMenuTextSongError))) {
						txtLyrics.setText("");
					}
				}
			}
		} catch (Throwable e) {}
	}
	
	/**
	 * Opens a dialog prefilled with the current title. OK stores the trimmed text in TAG_SONG and
	 * refreshes the panel; the file itself is changed only when the save row is used. Cancel
	 * leaves TAG_SONG unchanged.
	 */
	private void setNewTagName(String nameSongOld) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		final EditText textFileName = new EditText(this);
    	textFileName.setMinimumWidth(dm.widthPixels);
    	textFileName.setText(nameSongOld);
    	builder.setView(textFileName);
		
		builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	try
                        {
                    		TAG_SONG = textFileName.getText().toString().trim();
                    		setSettingsText();
                    	} catch (Exception e){
                        } catch (Error e) {
                    	}
                    }
                });
	    builder.setNegativeButton(getString(android.R.string.cancel),
	    		new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				try
                        {
	    					dialog.cancel();
	    				} catch (Exception e){
                        } catch (Error e) {
                    	}
	    			}
	    		});
	    
		builder.show();
		
	}
	
	/**
	 * Same flow as setNewTagName, but for TAG_ARTIST: OK stores the trimmed text and refreshes the
	 * panel, while cancel leaves it unchanged.
	 */
	private void setNewTagArtist(String nameArtistOld) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		final EditText textFileName = new EditText(this);
    	textFileName.setMinimumWidth(dm.widthPixels);
    	textFileName.setText(nameArtistOld);
    	builder.setView(textFileName);
		
		builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	try
                        {
                    		TAG_ARTIST = textFileName.getText().toString().trim();
                    		setSettingsText();
                    	} catch (Exception e){
                        } catch (Error e) {
                    	}
                    }
                });
	    builder.setNegativeButton(getString(android.R.string.cancel),
	    		new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				try
                        {
	    					dialog.cancel();
	    				} catch (Exception e){
                        } catch (Error e) {
                    	}
	    			}
	    		});
	    
		builder.show();
		
	}
	
	/**
	 * Writes the title caption, showing "hide" or "open" according to isSettingsOpen, and the
	 * current title and artist values. Each step has its own try, so a missing view does not stop
	 * the others.
	 */
	private void setSettingsText(){
		try
		{
			if (isSettingsOpen) txtSettingsTitle.setText(getString(R.string.contextMenuTextSongSiteSettingsHide));
			else txtSettingsTitle.setText(getString(R.string.contextMenuTextSongSiteSettingsOpen));
		}
		catch(Exception e){}
		try
		{
			txtSettingsNameEdit.setText(TAG_SONG);
		}
		catch(Exception e){}
		try
		{
			txtSettingsArtistEdit.setText(TAG_ARTIST);
		}
		catch(Exception e){}
	}
	
	/**
	 * Toggles the panel; it is called from the title row click and from the menu key in onKeyUp.
	 */
	private void setDataSetting() {
		try
		{
			isSettingsOpen = !isSettingsOpen;
			setDataSettingApply();
		}
		catch (Exception | OutOfMemoryError e) {}
	}
	
	/**
	 * Shows or hides the name, artist and save rows together. It throws and is ignored while those
	 * views are still null.
	 */
	private void setDataSettingApply() {
		try {
			setSettingsText();
			if (isSettingsOpen) {
				layoutSettingsName.setVisibility(View.VISIBLE);
				layoutSettingsArtist.setVisibility(View.VISIBLE);
				layoutSettingsSave.setVisibility(View.VISIBLE);
			} else {
				layoutSettingsName.setVisibility(View.GONE);
				layoutSettingsArtist.setVisibility(View.GONE);
				layoutSettingsSave.setVisibility(View.GONE);
			}
		} catch (Exception | OutOfMemoryError e) {}
	}
	
	/**
	 * Asks for yes/no confirmation before writing; only yes goes on to setNewTagToFileOk.
	 */
	private void setNewTagToFile() {
		DialogInterface.OnClickListener dialogClickListenerYes = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	try
				{
		    		setNewTagToFileOk();
				}
				catch(Exception | Error e){}
		    }
		};
		DialogInterface.OnClickListener dialogClickListenerNo = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	try
				{
		    		dialog.dismiss();
				}
				catch (Exception | Error e) {}
		    }
		};
		new AlertDialog.Builder(this).setTitle(getString(R.string.contextMenuTextSongSiteSettingsSaveToFile) + "?")
		.setMessage(getString(R.string.contextMenuTextSongSiteSettingsSaveToFileQuery))
		.setPositiveButton(android.R.string.yes, dialogClickListenerYes).setNegativeButton(android.R.string.no, dialogClickListenerNo).show();
	}
	
	/**
	 * Reads the file again and creates a default tag if it has none. It then takes the lyrics from
	 * the edit box, turning the placeholder into "". Title, artist and lyrics are set and
	 * committed, and a success toast is shown. Any Exception or OutOfMemoryError shows the error
	 * toast instead.
	 */
	private void setNewTagToFileOk() {
		try {
			AudioFile readFile = AudioFileIO.read(mainFile);
			if (readFile != null) {
				Tag tag = readFile.getTag();
				if (tag==null) {
					tag = readFile.createDefaultTag();
				}
				if (tag!=null) {
					if (txtLyrics != null) {
						String lyricsText = txtLyrics.getText().toString().trim();
						// The box's text must go through newTextSongEditSave into TAG_LYRICS
						// first, because the LYRICS field below is written from TAG_LYRICS, not
						// from the box.
						if (lyricsText.equals(getString(R.string.contextMenuTextSongError).trim())) lyricsText = "";
						newTextSongEditSave(lyricsText);
					}
					tag.setField(FieldKey.TITLE, TAG_SONG);
					tag.setField(FieldKey.ARTIST, TAG_ARTIST);
					tag.setField(FieldKey.LYRICS, TAG_LYRICS);
					readFile.setTag(tag);
					readFile.commit();
					Load.toastShow(this, getString(R.string.contextMenuTextSongSiteSettingsSaveToFileOk), Toast.LENGTH_LONG);
				}
				//обновляем данные в Main
		    	if (Main.getInstance() != null) {
		    		if (Load.nowPlayAbsolutePathForMain != null) {
		    			if (Load.nowPlayAbsolutePathForMain.equalsIgnoreCase(mainFile.getAbsolutePath())) {
	    					Main.getInstance().setTextTagLirycs(TAG_LYRICS);
		    			}
		    		}
		    	}
			}
		} catch (Exception | OutOfMemoryError e) {
			Load.toastShow(this, getString(R.string.contextMenuTextSongSiteSettingsSaveToFileError), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Makes the lyrics box focusable and removes the placeholder text if that is what it shows.
	 */
	private void dialogTextSong() {
    	try
    	{
    		txtLyrics.setFocusable(true);
    		if (txtLyrics.getText().toString().equals(getString(R.string.contextMenuTextSongError))) txtLyrics.setText("");
    	}
    	catch(Exception e){}
    }
	
	/**
	 * Opens the mobile translation page in a browser. hl and tl are both langStr and the source
	 * language is auto. The lyrics go in the q parameter after conversion by
	 * Function.getRusToInternet. The domain suffix comes from the R.string.domen resource.
	 */
	private void newTextSongTransliteMobile (String langStr)
	{
		try
		{
			String htmlPost = "";
			try {
				htmlPost = Function.getRusToInternet(TAG_LYRICS);
				htmlPost=htmlPost.replace("\\s+", "%20");
				htmlPost=htmlPost.replace("\\t+", "%20");
				// Each line break, either CRLF or LF, becomes "%20%0A", so the lyrics keep their
				// lines in the query.
				htmlPost=htmlPost.replaceAll("\r\n|\n", "%20%0A");
			} catch (Exception e) {
			}
			String googleSite = "http://translate.google."+getString(R.string.domen)+"/m?hl="+langStr+"&sl=auto"
					+"&tl="+langStr+"&ie=UTF-8&q="+htmlPost;
			
			//Открываем новый браузер
	        Intent browerIntent = new Intent(Intent.ACTION_VIEW);
	        browerIntent.setData(Uri.parse(googleSite));
	        startActivity(browerIntent);
		} catch (Exception | VerifyError e){}
	}
	
	/**
	 * Same text preparation as newTextSongTransliteMobile, but the text is placed in the URL
	 * fragment as #auto/lang/text for the desktop page.
	 */
	private void newTextSongTranslite (String langStr)
	{
		try
		{
			String htmlPost = "";
			try {
				htmlPost = Function.getRusToInternet(TAG_LYRICS);
				htmlPost=htmlPost.replace("\\s+", "%20");
				htmlPost=htmlPost.replace("\\t+", "%20");
				htmlPost=htmlPost.replaceAll("\r\n|\n", "%20%0A");
			} catch (Exception e) {
			}
			String googleSite = "http://translate.google."+getString(R.string.domen)+"?hl="+langStr+"&tab=TT#auto"
					+"/"+langStr+"/"+htmlPost;
			
			//Открываем новый браузер
	        Intent browerIntent = new Intent(Intent.ACTION_VIEW);
	        browerIntent.setData(Uri.parse(googleSite));
	        startActivity(browerIntent);
		}
		catch(Exception | VerifyError e){}
	}

	/**
	 * Opens a dialog prefilled with TAG_LYRICS; OK trims the text and passes it to
	 * newTextSongEditSave, while cancel changes nothing.
	 */
	private void newTextSongEdit() {//ручное редактирование
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final EditText textFileName = new EditText(this);
	    	textFileName.setMinimumWidth(dm.widthPixels);
	    	textFileName.setText(TAG_LYRICS);
	    	builder.setView(textFileName);
	    	builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	try {
	            		String txtOutput = textFileName.getText().toString().trim();
	                	newTextSongEditSave(txtOutput);
	                	dialog.dismiss();
	            	} catch (Exception | Error e) {}
                }
            });
	    	builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			try {
	    				dialog.cancel();
	    			} catch (Exception | Error e) {}
	    		}
	    	});
			builder.show();
		} catch (Exception e){}
	}
	
	/**
	 * Wrapper that ignores any Exception thrown by setNewTextSong.
	 */
	private void newTextSongEditSave(String str) {//ручное редактирование
		try {
			setNewTextSong(str);
		} catch (Exception e) {}
	}
	
	/*
	 * 
	 * DialogTextSongOpen
	 * 
	 */
	
	public static class DialogTextSongOpen extends Dialog {
        /**
         * Nested dialog views: layout0 is the root, and it holds scroll, which holds layoutMain
         * with the menu items.
         */
        private LinearLayout layout0;//главный блок
        private LinearLayout layoutMain;//блок форма задач
        private ScrollView scroll;//скрол главой формы
        
        /**
         * Base text size for menu items, in sp; items are drawn at this value plus 4.
         */
        private int TEXT_SIZE = 15;
        
        Context context;

        /**
         * The window title is removed and the background is set before setContentView. The views
         * are built in setLayoutMain, so layout0 exists when it is set as content.
         */
        public DialogTextSongOpen(Context context) {
            super(context);
            this.context = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);
            setLayoutMain();
            setContentView(layout0);
        }
        
        /**
         * Every container is 90% of Load.DISPLAY_MAIN_WIDTH, with 1/10 taken off in integer maths.
         * Example: 1080 - 108 = 972 px.
         */
        private void setLayoutMain() {
        	layout0 = new LinearLayout(context);//главный блок
            layout0.setId(getNextId());//Автоматически создаем ID
            layout0.setOrientation(LinearLayout.VERTICAL);//основная ориентация
            layout0.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams layout0Params = new LinearLayout.LayoutParams(FP,FP);
            layout0Params.width=Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
            layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
            layout0.setLayoutParams(layout0Params);
            //блок форма задач
            layoutMain = new LinearLayout(context);
            layoutMain.setId(getNextId());//Автоматически создаем ID
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutMainParams = new LinearLayout.LayoutParams(FP,FP);
            layoutMainParams.width=Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
            layoutMain.setLayoutParams(layoutMainParams);
            //скрол главного окна
            scroll = new ScrollView(context);
            scroll.setId(getNextId());//Автоматически создаем ID
            LinearLayout.LayoutParams paramsScroll = new LinearLayout.LayoutParams(FP,WC);
            paramsScroll.width=Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10;
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH-Load.DISPLAY_MAIN_WIDTH/10);
            scroll.setLayoutParams(paramsScroll);
            scroll.addView(layoutMain);
            
            // Items are added into layoutMain before the scroll view is attached to layout0.
            setDate();
            
            if (scroll != null) layout0.addView(scroll);//добавляем блок задач в окно
        }
        
        /**
         * Adds the single "edit" item. Clicking it stores CODE_DIALOG_SELECT_EDIT in the static
         * CODE_DIALOG_SELECT and dismisses the dialog, so the choice stays readable after the
         * dialog closes.
         */
        private void setDate() {
        	try {
        		
        		TextView txtEdit = newItemMenu(context.getString(R.string.dialogTextSongEdit), TEXT_SIZE + 4);
        		txtEdit.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					try
    					{
    						CODE_DIALOG_SELECT = CODE_DIALOG_SELECT_EDIT;
    						dismiss();
    					}
    					catch(Exception | Error e){}
    				}
    			});
        		layoutMain.addView(txtEdit);
        		
        	} catch (Exception e){}
        }
        
        /**
         * setTextSize with a plain number uses sp units, so sizetext is scaled by the user's font
         * setting.
         */
        private TextView newItemMenu(String txtstr, int sizetext) {
        	TextView txt0 = new TextView(context);
    		txt0.setText(txtstr);
    		txt0.setTextSize(sizetext);
    		txt0.setTextColor(Color.BLACK);
    		txt0.setGravity(Gravity.CENTER);
    		txt0.setPadding(5, 15, 5, 15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txt0.setLayoutParams(params);
            return txt0;
        }
        
        /**
         * Builds a full-width divider 3 px tall, using the border_for_spector drawable.
         */
        private LinearLayout newSeparator() {
        	LinearLayout separator = new LinearLayout(context);
        	separator.setBackgroundResource(R.drawable.border_for_spector);
        	LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        	separatorParams.height=3;
        	separator.setLayoutParams(separatorParams);
        	return separator;
        }
	}

	/**
	 * Converts the text with two Load conversions and stores the result in TAG_LYRICS. It shows
	 * the result in the lyrics box, or the placeholder when the result is empty, and scrolls back
	 * to the top. A null argument leaves TAG_LYRICS as it was. If the views are gone, the
	 * exception is swallowed.
	 */
	private static void setNewTextSong(String newSong) {
        try
        {
        	if (newSong != null) {
        		TAG_LYRICS = Load.getCP1251ToUTF8(newSong);
        		TAG_LYRICS = Load.getCP1251ToUTF8NotRus(TAG_LYRICS);
        		if (TAG_LYRICS.length() > 0) {
        			if (txtLyrics != null) txtLyrics.setText(TAG_LYRICS);
        		} else {
        			if (txtLyrics != null) txtLyrics.setText(R.string.contextMenuTextSongError);
        		}
        	}
        	txtLyricsScroll.scrollTo(0, 0);
        }
        catch (Exception e) {}
    }
	
	/**
	 * Opens element 1 of strOneLine as a URL in a browser. An array shorter than two elements or a
	 * bad link throws, and the error is ignored.
	 */
	private static void newLoadTextSongSite(Context context, String[] strOneLine) {
		try
		{
			//Открываем новый браузер
	        Intent browerIntent = new Intent(Intent.ACTION_VIEW);
	        browerIntent.setData(Uri.parse(strOneLine[1]));
	        context.startActivity(browerIntent);
		}
		catch(Exception | VerifyError e){}
	}
	
	//привязываем к физической кнопке меню
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// The hardware menu key toggles the settings panel instead of opening an options menu; all
    	// other keys get the default handling.
    	switch (keyCode) {
	    	case KeyEvent.KEYCODE_MENU://Кнопка мен
	    		setDataSetting();
	        	return false;
	    	default: 
	    		return super.onKeyUp(keyCode, event);
    	}
    }
	
	//вызывается при свертывании активити
	@Override
	public void onStop() {
		// Marks this screen as no longer in front for Load. A stop without finishing sets
		// isChengeOrientation, so the next onCreate keeps the tag values; a finishing stop clears
		// it and raises isStopSearchListWebSitesAsync.
		Load.isActivityTextSongStart = false;
		if (isFinishing() == false) {
			isChengeOrientation = true;
		} else {
			isChengeOrientation = false;
			isStopSearchListWebSitesAsync = true;
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The static views are cleared only when the root layout was created by this instance, so
		// an instance being destroyed after a newer one was built does not wipe the newer one's
		// views.
		if (layoutMain != null && layoutMain.getContext() == this) {
			txtSettingsTitle = null;
			txtSettingsNameEdit = null;
			txtSettingsArtistEdit = null;
			layoutSettingsName = null;
			layoutSettingsArtist = null;
			layoutSettingsSave = null;
			txtLyrics = null;
			txtLyricsScroll = null;
			layoutMain = null;
			layoutBottom = null;
			barCircle = null;
		}
		super.onDestroy();
	}
	
	//вызывается после спертывания
	@Override
	public void onResume() {
		// Marks the screen as in front and clears the stop flag before the orientation and display
		// settings are applied.
		Load.isActivityTextSongStart = true;
		isStopSearchListWebSitesAsync = false;
		super.onResume();
		
		try {//Autorotate Screen
    		// Orientation preference: 2 locks portrait, 1 locks landscape, and any other value
    		// follows the sensor.
    		if (Load.prefOrientationMode == 2)
    		{
    			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}
    		else if (Load.prefOrientationMode == 1)
    		{
    			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		} else {
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	        }
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		try {//Load DisplayMetrics
			// Refreshes the display sizes that Load keeps, using the current display, so values
			// such as DISPLAY_MAIN_WIDTH match the present orientation.
			Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
