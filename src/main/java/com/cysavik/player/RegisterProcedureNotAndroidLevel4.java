/*
 * Loads a wallpaper for a main RelativeLayout on a worker thread and passes the finished
 * BitmapDrawable to a Handler, which sets it as the layout background. It also registers an
 * audio-focus listener that pauses the app's players and later resumes them. It also turns on the
 * equalizer when the preference allows. Most shared state lives in static fields of Load, such as
 * display sizes, theme settings, preferences and focus flags, which these methods both read and
 * write. The Handler is built on the calling thread, so layoutMainBackGraund must be called from a
 * thread with a Looper, normally the UI thread.
 */
package com.cysavik.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.lang.ref.WeakReference;

public class RegisterProcedureNotAndroidLevel4 {
	private static final String TAG = "Player::NoAndroidLevel4";
	private static final boolean isTAG = false;

	public static Drawable bitmapDrawableNoAlbum;
	public static Drawable bitmapDrawableNoAlbum400;
	
	/**
	 * Hold the last background applied for landscape and for portrait. The Handler picks one by
	 * comparing Load.DISPLAY_MAIN_WIDTH with Load.DISPLAY_MAIN_HEIGHT when the message arrives.
	 */
	static BitmapDrawable bitmapDrawableMainW;
	static BitmapDrawable bitmapDrawableMainH;
	
	/**
	 * Listener from the last successful focus request; a newer successful request abandons it and
	 * takes its place, so repeated calls do not stack listeners.
	 */
	private static AudioManager.OnAudioFocusChangeListener lastFocusChangeListener;
	
	public static void layoutMainBackGraund(Context context, int ViewWidth, int ViewHeight, final RelativeLayout layoutMain){
		try{
			Load.setPreferencesDM(context);
			
			final Handler layoutMainBackGraundHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Message what 1 carries the BitmapDrawable built by the worker, and other
					// codes are ignored. Any exception while applying it makes the callback return
					// false.
					try{
						switch (msg.what) {
						case 1:
							if(msg.obj != null && layoutMain!=null){
								if(Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT){
									bitmapDrawableMainW = (BitmapDrawable)msg.obj;
									layoutMain.setBackgroundDrawable(bitmapDrawableMainW);
								}else{
									bitmapDrawableMainH = (BitmapDrawable)msg.obj;
									layoutMain.setBackgroundDrawable(bitmapDrawableMainH);
								}
								// Clearing obj drops the message's reference to the drawable; the
								// static field and the layout still hold it.
								msg.obj = null;
							}
							break;
						}
					}catch (Throwable e) {
						return false;
					}
					return true;
				}
			});
			
			// Decoding runs off the calling thread; the worker only posts results, and the layout
			// is changed only inside the Handler callback.
			Thread pupupThread = new Thread(new layoutMainBackGraundThread(context, ViewWidth, ViewHeight, layoutMainBackGraundHandler));
			pupupThread.start();
			
		}catch (Throwable e) {}
	}
	
	/**
	 * Поток для загрузки обоев
	 */
	private static class layoutMainBackGraundThread implements Runnable {
		/**
		 * The context is held weakly so the worker does not keep it alive while decoding.
		 */
		WeakReference<Context> weakContext;
		int heightPixels, widthPixels;
		Handler layoutMainBackGraundHandler;

		public layoutMainBackGraundThread(Context context, int widthPixels, int heightPixels, Handler layoutMainBackGraundHandler) {
			this.weakContext = new WeakReference<Context>(context);
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
			this.layoutMainBackGraundHandler = layoutMainBackGraundHandler;
		}

		@Override
		public void run() {
			try{
				Thread.currentThread().setName("layoutMainBackGraundThread");
			}catch (Throwable e) {}
			try{
				// Background priority keeps decoding from competing with the UI thread.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);				
				/** true - стандартные обои, false - пользовательские загружены */
				boolean isold = true;
				try{
					// A prefThemeFonId of 0 selects a user wallpaper file; any other value is a
					// drawable resource id decoded in the default branch below.
					if(Load.prefThemeFonId==0){//если НЕ стандартные обои
						File file = new File(new File(Load.getSettingsDirAbsolutePuth()), Load.getSettingsSelectedFonName());
						// If the file is missing, the fallback sets prefThemeFonId to
						// R.drawable.fon_lv_5 so the default branch decodes that resource instead.
						if(file.exists()){
							final BitmapFactory.Options options = new BitmapFactory.Options();
							// A bounds-only decode fills outWidth and outHeight without allocating
							// pixels, giving the source size for the sample-size loop.
							options.inJustDecodeBounds = true;
							Load.decodeFile(file.getAbsolutePath(), options);
							
							// inSampleSize doubles while both decoded sides stay at least twice
							// the view's. Example: a 4000x3000 file for a 1080x720 view passes at
							// 1 (4000>=2160, 3000>=1440) and becomes 2. At 2, 2000<2160 stops the
							// loop, so the image decodes at 2000x1500. Both DISPLAY_MAIN_MAX
							// branches run the same loop.
							int inSampleSize = 1;
							
							if(Load.DISPLAY_MAIN_MAX < 1400){
								while((options.outWidth / inSampleSize >= widthPixels*2) && (options.outHeight / inSampleSize >= heightPixels*2)){
									inSampleSize *= 2;
								}
							}else{
								while((options.outWidth / inSampleSize >= widthPixels*2) && (options.outHeight / inSampleSize >= heightPixels*2)){
									inSampleSize *= 2;
								}
							}

							final BitmapFactory.Options options2 = new BitmapFactory.Options();
							options2.inSampleSize = inSampleSize;//Загружать уменьшеный вариант
							options2.inPurgeable = true;

							/** Если обои с отцентрованной печатью текста */
							if(options.outWidth>0&options.outHeight>0&(options.outWidth<widthPixels|options.outHeight<heightPixels)&Load.prefThemeFonType==3){
								int outWidth = options.outWidth;
								int outHeight = options.outHeight;
								//процент уменьшения layoutMain относительно картинки которую надо растянуть
								int scaleW = widthPixels*100/options.outWidth + 1;//1-100
								//процент на который надо только УВЕЛИЧИТЬ что бы привести к формату LayoutMain
								int deltaH = outHeight*scaleW/100;//equalsH
								// Scale factors are integer percentages plus 1, which rounds them
								// up. Example: 800x600 into 1080x1920 gives scaleW 136 and a size
								// of 1080x816. Since 816<1920, scaleH is 321 and the size becomes
								// 2568x1920.
								if(outWidth<widthPixels){
									outWidth = widthPixels;
									outHeight = deltaH;
								}
								if(outHeight<heightPixels){
									int scaleH = heightPixels*100/options.outHeight + 1;
									int deltaW = options.outWidth*scaleH/100;//equalsW
									outWidth = deltaW;
									outHeight = heightPixels;
								}

								//отступ для рассчета центровки картинки
								int outX=0;
								// The offsets center the crop. For 2568x1920 on a 1080x1920 view,
								// outX is (2568-1080)/2 = 744 and outY stays 0.
								if(outWidth>widthPixels){
									outX = (outWidth - widthPixels) / 2;
								}
								//отступ для рассчета центровки картинки
								int outY=0;
								if(outHeight>heightPixels){
									outY = (outHeight - heightPixels) / 2;
								}
								//Устанавливаем размер и сразу же центруем по экрану что бы не создавать временный битмап
								layoutMainBackGraundHandler.sendMessage(layoutMainBackGraundHandler.obtainMessage(1, new BitmapDrawable(Bitmap.createBitmap(Bitmap.createScaledBitmap(Load.decodeFile(file.getAbsolutePath(), options2), outWidth, outHeight, false), outX, outY, widthPixels, heightPixels))));
								// This branch returns early, so it clears the Handler and context
								// references and requests collection itself instead of reaching
								// the cleanup at the end of run().
								layoutMainBackGraundHandler = null;
								weakContext = null;
								Load.startGC();
								return;
							}else if(Load.prefThemeFonType==2){
								//центрование фона
								BitmapDrawable bd = new BitmapDrawable(scaleCenterCrop(Load.decodeFile(file.getAbsolutePath(), options2), Load.DISPLAY_MAIN_WIDTH, Load.DISPLAY_MAIN_HEIGHT));
								// Type 2 is cropped by scaleCenterCrop to the full display size
								// from Load, not to the view size passed in, and then fills the
								// drawable bounds.
								bd.setGravity(Gravity.FILL);
								bd.setCallback(null);
								layoutMainBackGraundHandler.sendMessage(layoutMainBackGraundHandler.obtainMessage(1,bd));
							}else {//обычные полноценные обои на весь экран
								BitmapDrawable bd = new BitmapDrawable(Load.decodeFile(file.getAbsolutePath(), options2));
								bd.setCallback(null);
								// Here type 3 means the image already covers the view, so it is
								// stretched with FILL; every other type is tiled in both
								// directions.
								if(Load.prefThemeFonType==3){
									bd.setGravity(Gravity.FILL);
								}else{
									bd.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
								}
								layoutMainBackGraundHandler.sendMessage(layoutMainBackGraundHandler.obtainMessage(1,bd));
							}
							// Success skips the default-resource branch. An exception or
							// OutOfMemoryError above leaves isold true, so the default wallpaper
							// is tried instead.
							isold = false;//пользовательские обои загружены
						}else{
							isold=true;//файла нет, используем стандартные обои
							Load.prefThemeFonId=R.drawable.fon_lv_5;
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if(isold){
					try{
						boolean isSpace1980 = Load.prefThemeFont==Load.THEME_FONT_SPACE1;
						boolean isAL806 = Load.prefThemeFont==Load.THEME_FONT_MUSIC1;
						// The two listed font themes use separate landscape and portrait resources
						// stretched to fill; every other theme tiles the prefThemeFonId resource.
						if(isSpace1980 | isAL806){
							if(Load.DISPLAY_MAIN_WIDTH>Load.DISPLAY_MAIN_HEIGHT){
								BitmapDrawable bd =new BitmapDrawable(BitmapFactory.decodeResource(weakContext.get().getResources(), Load.prefThemeFonId));
								bd.setCallback(null);
								bd.setGravity(Gravity.FILL);
								layoutMainBackGraundHandler.sendMessage(layoutMainBackGraundHandler.obtainMessage(1, bd));
							}else{
								BitmapDrawable bd =new BitmapDrawable(BitmapFactory.decodeResource(weakContext.get().getResources(), Load.prefThemeFonIdH));
								bd.setCallback(null);
								bd.setGravity(Gravity.FILL);
								layoutMainBackGraundHandler.sendMessage(layoutMainBackGraundHandler.obtainMessage(1, bd));
							}
						}else{
							BitmapDrawable bd =new BitmapDrawable(BitmapFactory.decodeResource(weakContext.get().getResources(), Load.prefThemeFonId));
							bd.setCallback(null);
							bd.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
							layoutMainBackGraundHandler.sendMessage(layoutMainBackGraundHandler.obtainMessage(1, bd));
						}
					}catch (Exception e) {
					}catch (OutOfMemoryError e) {
					}
				}
				// Drops the context reference and asks Load for garbage collection once decoding
				// is done.
				this.weakContext = null;
				Load.startGC();
			}catch (Throwable e) {}
		}
		
	    /**
	     * Scales the source evenly by the larger of the two ratios so it covers newWidth x
	     * newHeight, centers it, and lets the canvas clip the overflow. Example: 1000x500 into
	     * 1080x1920 uses scale 3.84 and draws 3840x1920 at left -1380, top 0.
	     */
	    public Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
	        int sourceWidth = source.getWidth();
	        int sourceHeight = source.getHeight();

	        float xScale = (float) newWidth / sourceWidth;
	        float yScale = (float) newHeight / sourceHeight;
	        float scale = Math.max(xScale, yScale);

	        float scaledWidth = scale * sourceWidth;
	        float scaledHeight = scale * sourceHeight;

	        float left = (newWidth - scaledWidth) / 2;
	        float top = (newHeight - scaledHeight) / 2;

	        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

	        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
	        Canvas canvas = new Canvas(dest);
	        canvas.drawBitmap(source, null, targetRect, null);

	        return dest;
	    }

	}
	
	/**
	 * Менеджер аудио фокуса
	 */
	public static void setChangeFocus(final Context context){
		 try{
			//нет смысла каждый раз читать настройку
			if(Load.preferences==null){
				// Preferences are loaded once and cached in Load.preferences for later calls.
				Load.preferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			//настройка отключения опроса
			if(!Load.preferences.getBoolean("prefFocusUnLockPause", true)){
				// With prefFocusUnLockPause false (its default is true), no focus request is made;
				// these flags are set instead.
				Load.isPhoneRingerNoFocusPref=true;
				Load.isPhoneRingerNoClass=true;
				Load.isPhoneRingerNoClassServise=true;
			}else{
				Load.isPhoneRingerNoFocusPref=false;
				AudioManager.OnAudioFocusChangeListener afChangeListener =
						new AudioManager.OnAudioFocusChangeListener() {
						// Transient loss, including the kind that allows ducking, pauses whatever
						// is playing and records which player was paused and when. Gain resumes
						// only if a pause time was recorded. Other changes, such as permanent
						// loss, match neither branch and do nothing.
						public void onAudioFocusChange(int focusChange) {

						if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
								| (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)) {
							//все возможные плейер ставим на паузу
							if(ServiceMainPlayer.isPlay()){//MainPlayer
								Load.setPauseOn(context);
								Load.CHANGE_FOCUS_IS_MAIN_PLAYER=true;
								Load.CHANGE_FOCUS_TIME=System.currentTimeMillis();
							}
							if(ServiceFolderPlayer.isPlay()){//FolderPlayer
								Load.CHANGE_FOCUS_IS_FOLDER_PLAYER=true;
								Load.CHANGE_FOCUS_TIME=System.currentTimeMillis();
								ServiceFolderPlayer.mediaPlayerFolder.pause();
							}
							// Radio is paused without setting a flag, so the gain branch never
							// resumes it.
							if(Radio.radioPlayer!=null && Radio.radioPlayer.isPlaying()){//Radio|Podcast
								Radio.radioPlayer.pause();
							}
							if(Cloud.cloudMediaPlayer!=null && Cloud.cloudMediaPlayer.isPlaying()){//CloudPlayer
								Load.CHANGE_FOCUS_IS_CLOUD_PLAYER=true;
								Load.CHANGE_FOCUS_TIME=System.currentTimeMillis();
								Cloud.isPlayOrPause=true;
								Cloud.cloudMediaPlayer.pause();
							}
						} else if ((
										(focusChange == AudioManager.AUDIOFOCUS_GAIN)
										| (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
										| (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
									)
									//разрешаем запустить то что ставили на паузу
									&& Load.CHANGE_FOCUS_TIME>0) {
							// At most one player resumes, checked in the order folder, cloud,
							// main, and only within 60 seconds (1000*60 ms) of the recorded pause.
							// Folder needs prefPrefClearPauseAfterCall set or no ringer. Cloud
							// needs the preference set and no ringer. Main needs the preference
							// clear and no ringer.
							try{
								if(Load.CHANGE_FOCUS_IS_FOLDER_PLAYER){
									Load.CHANGE_FOCUS_IS_FOLDER_PLAYER=false;
									long mileSeconds = System.currentTimeMillis();
									if(ServiceFolderPlayer.mediaPlayerFolder!=null 
											&& (mileSeconds-Load.CHANGE_FOCUS_TIME)<1000*60//время в котором досигается успешное выполнение
											&& (Load.prefPrefClearPauseAfterCall | !Load.isPhoneRinger)){
										OpenFolder.setPausePlayerFolderOff(context);
									}
								}else if(Load.CHANGE_FOCUS_IS_CLOUD_PLAYER){
									Load.CHANGE_FOCUS_IS_CLOUD_PLAYER=false;
									long mileSeconds = System.currentTimeMillis();
									if(Cloud.cloudMediaPlayer!=null
											&& (mileSeconds-Load.CHANGE_FOCUS_TIME)<1000*60//время в котором досигается успешное выполнение
											&& (Load.prefPrefClearPauseAfterCall && !Load.isPhoneRinger)){
										Cloud.cloudMediaPlayer.start();
									}
								}else if(Load.CHANGE_FOCUS_IS_MAIN_PLAYER){
									long mileSeconds = System.currentTimeMillis();
									if(ServiceMainPlayer.mediaPlayer!=null
											&& (mileSeconds-Load.CHANGE_FOCUS_TIME)<1000*60//время в котором досигается успешное выполнение
											&& (!Load.prefPrefClearPauseAfterCall && !Load.isPhoneRinger)){
										Load.setPauseOff(context);
									}
								}
							}catch (Exception e) {
							}
							//сбрасываем данные по фокусу
							Load.CHANGE_FOCUS_TIME=0;
							// Every handled gain resets the time and all flags, so a later gain
							// without a new pause resumes nothing.
							Load.CHANGE_FOCUS_IS_FOLDER_PLAYER=false;
							Load.CHANGE_FOCUS_IS_CLOUD_PLAYER=false;
							Load.CHANGE_FOCUS_IS_MAIN_PLAYER=false;
						}
					}
				};
				// The request asks for lasting focus on the music stream.
				AudioManager amdManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// код для получения фокуса
				int result = amdManager.requestAudioFocus(afChangeListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
				if (result != AudioManager.AUDIOFOCUS_REQUEST_FAILED){
					if (lastFocusChangeListener != null){
						amdManager.abandonAudioFocus(lastFocusChangeListener);
					}
					lastFocusChangeListener = afChangeListener;
				}

			    // A failed request sets the same two NoClass flags as a missing class caught
			    // below.
			    if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
			    	Load.isPhoneRingerNoClass=true;
			    	Load.isPhoneRingerNoClassServise=true;
			    }
			}
		}catch (NoClassDefFoundError e) {
			Load.isPhoneRingerNoClass=true;
	    	Load.isPhoneRingerNoClassServise=true;
			e.printStackTrace();
		}
	}
	
	/**
	 * Both overloads lock on the class, so only one call at a time updates the session id and the
	 * equalizer. The session id is stored before delegating; if reading it throws, the previously
	 * stored id stays.
	 */
	public synchronized static void setEqualizer(Context context, MediaPlayer mediaPlayer){
		try{
			//сохраняем id аудиосессии для эквалайзера
			Load.ID_FOR_PLAYER_AND_EQUALIZER = mediaPlayer.getAudioSessionId();
		}catch (Exception e) {
		}
		setEqualizer(context);
	}
	
	public synchronized static void setEqualizer(Context context){
		if(Load.preferences==null){
			Load.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// The equalizer is created only when prefEqualizerPower is true, its default. Exception
		// and NoSuchMethodError from LoadEqualizer are printed and otherwise ignored.
		if(Load.preferences.getBoolean("prefEqualizerPower", true)){
			try {
				LoadEqualizer.newCreateEqualizer(context);
			} catch (Exception e) {
				e.printStackTrace();
			}catch (java.lang.NoSuchMethodError e) {
				e.printStackTrace();
			}
		}
	
	}

}
