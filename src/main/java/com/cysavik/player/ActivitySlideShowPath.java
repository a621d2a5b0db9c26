/*
 * Lets the user choose a folder and starts a slideshow of the images in it. The activity builds
 * its whole screen in code: a background picked from the theme settings, a title, a clickable
 * panel showing the folder path, and a start button at the bottom. The folder path lives in the
 * static field prefFolderAbsolutePath, which is loaded from the default shared preferences when
 * the screen is built and saved again after the folder dialog closes with a changed value.
 * Starting the slideshow fills the static list rowPhotoSmall with the folder's sorted image files,
 * then opens ActivitySlideShow and finishes this screen; if no image is found, it shows a toast
 * instead.
 */
package com.cysavik.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ActivitySlideShowPath extends Activity {

    public static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    public static final int FP = LinearLayout.LayoutParams.MATCH_PARENT;
	private RelativeLayout layoutMain;				//Основная лайаут
	private TextView txtPathData;					//текст с путем к папке
	/**
	 * Shared by every instance and never reset, so view ids keep growing each time the screen is
	 * rebuilt; getNextID increments before returning, so the first id handed out is 101.
	 */
	public static int ID_AUTO_NEXT = 100;			//счетчик для авто ID
	public static String ACTION_WIDGET_NEXT_PHOTO ="ACTION_WIDGET_NEXT_PHOTO";
	public static int DB_POSITION_START_FOR_SLIDSHOW = -1;
	/**
	 * Filled by startSlideShow just before ActivitySlideShow is opened; being static, it still
	 * holds the files after this activity has finished.
	 */
	public static final ArrayList<File> rowPhotoSmall = new ArrayList<File>();			//список обоев для слайд шоу

	/**
	 * An empty or null value means no folder is chosen, and autoPath then shows "..." in place of
	 * a path.
	 */
	public static String prefFolderAbsolutePath ="";
	/**
	 * Set in onStop: true when the activity is stopped without finishing, false when it is
	 * finishing.
	 */
	public static boolean isChengeMode = false;
	/**
	 * Chooses the background first, then loads the saved path and builds the children; setSettings
	 * must run before setLayoutData because autoPath, called while the path text is built, reads
	 * prefFolderAbsolutePath.
	 */
	private void setLayout(){
		layoutMain = new RelativeLayout(this);
		boolean useDrawables = false;
		try{
			// Id 0 means the background is a user image file in the settings folder; if that file
			// is missing, the resource fon_lv_5 is chosen and useDrawables stays false, so the
			// block further down decodes that resource instead.
			if(Load.prefThemeFonId==0){
				File prefFonFile = new File(new File(Load.getSettingsDirAbsolutePuth()), Load.getSettingsSelectedFonName());
				if(prefFonFile.exists()){
					BitmapFactory.Options optionsTest = new BitmapFactory.Options();
					optionsTest.inJustDecodeBounds = true;
					Load.decodeFile(prefFonFile.getAbsolutePath(), optionsTest);
					int reqS=1;
					// Doubles the sample size while half of the image would still cover the
					// display in either dimension. Example: a 4000x3000 image on a 1080x1920
					// display gives 2000>=1080, so reqS becomes 2; then 1000<1080 and 750<1920, so
					// it stops at 2.
					while((optionsTest.outWidth/reqS/2>=Load.DISPLAY_MAIN_WIDTH) | (optionsTest.outHeight/reqS/2>=Load.DISPLAY_MAIN_HEIGHT)){	reqS = reqS*2;				}
					BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
					optionsDecode.inSampleSize = reqS;
					int widthTemp = optionsTest.outWidth;
					int heightTemp = optionsTest.outHeight;
					if((widthTemp>0) & (heightTemp>0)){
						// Only an image smaller than the display in some dimension, with fill type
						// 3, is enlarged to cover the screen and center-cropped; every other case
						// is handled by the plain drawable below.
						if((widthTemp<Load.DISPLAY_MAIN_WIDTH) | (heightTemp<Load.DISPLAY_MAIN_HEIGHT)){
							if(Load.prefThemeFonType==3){
								if(widthTemp < Load.DISPLAY_MAIN_WIDTH){
									widthTemp = Load.DISPLAY_MAIN_WIDTH;
									// The +1 rounds the percentage scale up so the result is never
									// short. Example: 540x960 on 1080x1920 gives height
									// ((108000/540)+1)*960/100 = 1929, so the crop starts 4 rows
									// down.
									heightTemp = ((Load.DISPLAY_MAIN_WIDTH*100)/optionsTest.outWidth+1)*optionsTest.outHeight/100;
								}
								if(heightTemp < Load.DISPLAY_MAIN_HEIGHT){
									heightTemp = Load.DISPLAY_MAIN_HEIGHT;
									widthTemp = ((Load.DISPLAY_MAIN_HEIGHT*100)/optionsTest.outHeight+1)*optionsTest.outWidth/100;
								}
								int shiftWidth = 0;
								int shiftHeight = 0;
								if(widthTemp > Load.DISPLAY_MAIN_WIDTH) shiftWidth = (widthTemp-Load.DISPLAY_MAIN_WIDTH)/2;
								if(heightTemp > Load.DISPLAY_MAIN_HEIGHT) shiftHeight = (heightTemp-Load.DISPLAY_MAIN_HEIGHT)/2;

								Bitmap bmp = Bitmap.createScaledBitmap(Load.decodeFile(prefFonFile.getAbsolutePath(), optionsDecode), widthTemp, heightTemp, false);
								bmp = Bitmap.createBitmap(bmp, shiftWidth, shiftHeight, Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT);

								Drawable dr = new BitmapDrawable(bmp);
								dr.setCallback(null);
								((BitmapDrawable)dr).setGravity(Gravity.FILL);
								layoutMain.setBackgroundDrawable(dr);
								useDrawables = true;

							}
						}
					}
					// Type 3 stretches the image to fill, type 2 centers it, and any other type
					// tiles it.
					if(!useDrawables){
						Bitmap bmp = Load.decodeFile(prefFonFile.getAbsolutePath(), optionsDecode);
						Drawable dr = new BitmapDrawable(bmp);
						dr.setCallback(null);
						if(Load.prefThemeFonType==3) ((BitmapDrawable)dr).setGravity(Gravity.FILL);
						else if(Load.prefThemeFonType==2) ((BitmapDrawable)dr).setGravity(Gravity.CENTER);
						else ((BitmapDrawable)dr).setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
						layoutMain.setBackgroundDrawable(dr);
						useDrawables = true;
					}
				}
				else Load.prefThemeFonId = R.drawable.fon_lv_5;
			}
		}
		catch (Exception e) {			e.printStackTrace();		}
		catch (OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so it needs its own catch; after the toast,
			// the resource background below is still tried.
			e.printStackTrace();
			Load.toatsOutOfMemory(this);
		}
		if(!useDrawables){
			try{
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), Load.prefThemeFonId);
				Drawable dr = new BitmapDrawable(bmp);
				dr.setCallback(null);
				((BitmapDrawable)dr).setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
				layoutMain.setBackgroundDrawable(dr);
			}
			catch (Exception e) {			e.printStackTrace();		}
			catch (OutOfMemoryError e) {	e.printStackTrace(); Load.toatsOutOfMemory(this);	}
		}
		Load.startGC();
		// Loads the saved folder path before the views that display it are created.
		setSettings();
		setLayoutData();
		setContentView(layoutMain);
	}

	public static int getNextID(){ ID_AUTO_NEXT = ID_AUTO_NEXT+1; return ID_AUTO_NEXT;	}
	/**
	 * Builds the title at the top, the path panel below it, and the start button at the bottom.
	 * The ids from getNextID are needed for the RelativeLayout BELOW rule that positions the path
	 * panel under the title.
	 */
	private void setLayoutData(){
		try{
			TextView txt_00;
			TextView txt_01;
			TextView  txtSlideShowRun;
			LinearLayout layoutStartSliseShow;
			LinearLayout layoutPath;
			/////////////////////////////////////////////////////////////// текст "Слайд шоу"
			txt_00 = new  TextView(this);
			txt_00.setId(getNextID());
			txt_00.setText(getString(R.string.slideShowStart));
			txt_00.setTextColor(Load.prefFontColor);
			txt_00.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP2_PX);
			txt_00.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams lpRow = new RelativeLayout.LayoutParams(FP, WC);
			lpRow.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			txt_00.setLayoutParams(lpRow);
			// addView fails if the view already has a parent, and each failure is swallowed, so
			// one bad view does not stop the rest of the screen from being built.
			try{		layoutMain.removeView(txt_00);	}					catch (Exception e) {	}
			try{		layoutMain.addView(txt_00);	}						catch (Exception e) {	}
			/////////////////////////////////////////////////////////////// текст "Автоматически изменять из пути:"
			txt_01 = new  TextView(this);
			txt_01.setId(getNextID());
			txt_01.setText(getString(R.string.autoChangePath));
			txt_01.setTextColor(Load.prefFontColor);
			txt_01.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP2_PX);
			txt_01.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams lpRow_00 = new LinearLayout.LayoutParams(WC, WC);
			lpRow_00.setMargins(5, 0, 0, 0);
			txt_01.setLayoutParams(lpRow_00);
	
			/////////////////////////////////////////////////////////////// текст "Путь"
			txtPathData = new  TextView(this);
			txtPathData.setId(getNextID());
			// Must follow the creation of txtPathData, because autoPath writes into that field.
			autoPath();
			txtPathData.setTextColor(Load.prefFontColor);
			txtPathData.setGravity(Gravity.CENTER);
			lpRow_00 = new LinearLayout.LayoutParams(FP, WC);
			lpRow_00.setMargins(5, 0, 5, 0);
			txtPathData.setLayoutParams(lpRow_00);
	
			/////////////////////////////////////////////////////////////// Лайаут с текстом "Авто изменение" и путем
			layoutPath = new LinearLayout(this);
			layoutPath.setId(getNextID());
			layoutPath.setGravity(Gravity.CENTER_VERTICAL);
			layoutPath.setOrientation(LinearLayout.VERTICAL);
			lpRow = new RelativeLayout.LayoutParams(FP, WC);
			lpRow.addRule(RelativeLayout.BELOW, txt_00.getId());
			lpRow.setMargins(0, 20, 0, 10);
			layoutPath.setLayoutParams(lpRow);
			layoutPath.addView(txt_01);
			layoutPath.addView(txtPathData);
			// Tapping anywhere on the panel opens the folder dialog.
			layoutPath.setOnClickListener(new OnClickListener() {
				public void onClick(View v){ try{setNewPath();  }  catch (Exception e) { }  }
			});
			layoutPath.setLayoutParams(lpRow);
			try{		layoutMain.removeView(layoutPath);	}					catch (Exception e) {	}
			try{		layoutMain.addView(layoutPath);	}						catch (Exception e) {	}
			
			
			//////////////////////////////////////////////////////////кнопка запустить слайд шоу
			txtSlideShowRun = new TextView(this);
			txtSlideShowRun.setTextColor(Load.prefFontColor);
			txtSlideShowRun.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
			txtSlideShowRun.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			txtSlideShowRun.setText(R.string.slideShowRun);
			txtSlideShowRun.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
			layoutStartSliseShow = new LinearLayout(this);
			layoutStartSliseShow.setId(getNextID());
			if(Load.prefTheme==0) layoutStartSliseShow.setBackgroundResource(R.drawable.border_for_button);
			else layoutStartSliseShow.setBackgroundColor(Load.prefColorFormForWhitePanel);
			lpRow = new RelativeLayout.LayoutParams(FP, WC);
			// Vertical margins scale with display width; for example, a 1080 px wide display gives
			// 21 px.
			lpRow.setMargins(0, Load.DISPLAY_MAIN_WIDTH/50, 0, Load.DISPLAY_MAIN_WIDTH/50);
			lpRow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutStartSliseShow.addView(txtSlideShowRun);
			layoutStartSliseShow.setLayoutParams(lpRow);
			layoutStartSliseShow.setOnClickListener(new OnClickListener() {
				// Any exception from startSlideShow is silently swallowed here.
				public void onClick(View v){ try{startSlideShow();  }  catch (Exception e) { }  }
			});
			try{		layoutMain.removeView(layoutStartSliseShow);	}					catch (Exception e) {	}
			try{		layoutMain.addView(layoutStartSliseShow);	}						catch (Exception e) {	}
			
			//////////////////////////////////////////////////////////текст настройки обоев (в лайаут не добавляется)
			txtSlideShowRun = new TextView(this);
			txtSlideShowRun.setTextColor(Load.prefFontColor);
			txtSlideShowRun.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
			txtSlideShowRun.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			txtSlideShowRun.setText(R.string.slideShowWallpapers);
			txtSlideShowRun.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
	
		}
		catch (Exception e) {}
		
	}
	
	
	
	private void setSettings(){
		// A missing key yields "", which autoPath shows as "...".
		try {  prefFolderAbsolutePath =  PreferenceManager.getDefaultSharedPreferences(this).getString("prefFolderAbsolutePath", ""); } 
		catch (Exception e) {	}
		
	}
	private void saveSettings(){
		try {
			Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
			ed.putString("prefFolderAbsolutePath", prefFolderAbsolutePath); 
			// commit writes the preferences synchronously before returning.
			ed.commit();
		}
		catch (Exception e) {	e.printStackTrace();	}
	}
	
	public void onResume(){
		super.onResume();
		// Hands the current default display to Load on every resume; any Throwable is caught, so a
		// failure here cannot crash the activity.
		try{ Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay()); }  catch (Throwable e1) { try {e1.printStackTrace();} catch (Throwable e) { }  }

	}
	public void onStart(){
		super.onStart();

    }
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
        	// Mode 2 locks portrait, mode 1 locks landscape, and any other value follows the
        	// sensor.
        	if(Load.prefOrientationMode==2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	else if(Load.prefOrientationMode==1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} catch (Throwable e) { e.printStackTrace();  }
        try {	setLayout();} catch (Exception e) { e.printStackTrace(); }

        try{
			// setStatusBarColor exists only from API 21; the translucent flag must be cleared and
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for the color to show.
			if(Load.SDK_INT>=21) {
				if(Load.prefStatusBarColor) {
					Window window = getWindow();
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Load.getStatusBarColor());
				}
			} 
        }  catch (Throwable e1) {  }

    }
	private void autoPath(){
		try{
			if((prefFolderAbsolutePath==null) || (prefFolderAbsolutePath.length()<=0)) txtPathData.setText("...");
			else txtPathData.setText(prefFolderAbsolutePath);
		}  catch (Exception e) { }  catch (OutOfMemoryError e1) {  }
	}
	private void setNewPath(){
		try{
			// Held in a final local so the dismiss listener can compare it with the value after
			// the dialog closes.
			final String oldPath = prefFolderAbsolutePath;
			DialogReadFolder dialog = new DialogReadFolder(this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
						try { updatePath(oldPath); }  catch (Exception e) { }  catch (Error e) { }
				}
			});
			dialog.show();
		}  catch (Exception e) { }
		
	}
	/**
	 * Redraws and saves only when the path differs from the one held before the dialog; an
	 * unchanged path, for example after cancelling, leaves the screen and preferences untouched.
	 */
	private void updatePath(String _oldPath){
		try{
			if(!_oldPath.equals(prefFolderAbsolutePath)){
				autoPath();
				saveSettings();
			}
		}  catch (Exception e) { }
	}
	public void onStop(){	super.onStop();
        if(!isFinishing()) isChengeMode=true;
        else isChengeMode=false;
	}
	
	/**
	 * Matches extensions on the lowercased full path, so "photo.JPG" is accepted; files ending in
	 * ".cache" are accepted as well.
	 */
	private boolean isImage(File _rowPhotoSmall){
		try{
			String path =_rowPhotoSmall.getAbsolutePath().toLowerCase();

			if(path.endsWith(".png")) return true;
			if(path.endsWith(".jpg")) return true;
			if(path.endsWith(".jpeg")) return true;
			if(path.endsWith(".bmp")) return true;
			if(path.endsWith(".gif")) return true;
			if(path.endsWith(".webp")) return true;

			if(path.endsWith(".cache")) return true;
			return false;
		}  catch (Exception e) {	}
		return false;
		
	}
	private void startSlideShow(){
		try{
			/////////////////////////////////////////1. запускаем из преференсов
			File exDir;
			////////////////////////////////////////1.1 берем путь
			rowPhotoSmall.clear();
			exDir = new File(prefFolderAbsolutePath);
			// A path that is not a directory leaves the list empty, which leads to the toast
			// below.
			if (exDir.isDirectory()){
				// If listFiles returns null, the folder is treated as empty so the toast below
				// is shown.
				File[] archiverGrafix = exDir.listFiles();
				if (archiverGrafix == null) archiverGrafix = new File[0];
				// File ordering compares path names lexicographically; if sorting fails, the
				// listing order is kept.
				try{				Arrays.sort(archiverGrafix);}catch (Exception e) { }
				for (int i = 0; i <  archiverGrafix.length; i++) {
					// isFile skips subfolders, so only the top level of the folder is scanned,
					// with no recursion.
					if (archiverGrafix[i].isFile() && isImage(archiverGrafix[i])) {
						try{		rowPhotoSmall.add(archiverGrafix[i]);} catch (Exception e) {	}
					}
				}
			}
			if(rowPhotoSmall.size() == 0){
				Load.toastShow(this, getString(R.string.slideShowWallpapersNotFound), 1);
				return;
			}
			Intent devIntent = new Intent(this, ActivitySlideShow.class);
			startActivity(devIntent);
			// Finishing removes this screen from the back stack, so leaving the slideshow does not
			// return here.
			finish();
		}
        catch (Exception e) {	e.printStackTrace(); }
        catch (VerifyError e) { 	}
	}
}
