package com.cysavik.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings({ "deprecation"})
@SuppressLint("InlinedApi")
public class OpenFolder extends Activity {
	static int prefFolderActiveBody;
	private static int SCREEN_LAYOUT_BOTTOM_HEIGHT = 55;
	private static int p_SCREEN_IMG_TYPE = 5;
	public static ArrayList<RowFiles> rowCurrentFiles = null;
	private InterstitialAd interstitial = null;
	public AdView adView = null;

	private SharedPreferences preferences;
	private RelativeLayout mainLayout;
	private LinearLayout layoutAds, layoutBottom;	
	private RelativeLayout layoutPlayerControl;
	private LinearLayout layoutBottomAdd, layoutBottomCheck, layoutBottomMore;
	private TextView txtBottomAdd;

	private ImageView imgAnim;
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
}
