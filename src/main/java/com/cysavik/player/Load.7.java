package com.cysavik.player;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AndroidRuntimeException;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;
import java.util.ArrayList;

/**
 * Shared player state lives in static fields, so every method here acts on whichever player
 * service is currently active.
 */
public class Load extends Activity {
	
    public static int CODE_REPEATE = 1;              		//Повтор (0=нет повтора, 1 все, 2 один трек)
    public static int CODE_REPEATE_OFF = 0;
    public static int CODE_REPEATE_ONE = 2;
    public static boolean isActivityOpenFolderStart = false;
    public static boolean prefVolumeMuteForPause = true;		//Пауза при нулевой громкости
    public static int prefThemeColorButton = 0;
    public static boolean isChengeThemeColorButton = false;
    /**
     * Holds 9 until it is assigned. The checks against 21 below choose between the media-session
     * path and the legacy media-button path.
     */
    public static int SDK_INT = 9;
    private static boolean testEnableVisualiserRun = false;
    private static boolean testEnableVisualiserRunOK = true;
    public static int iErrorBufferTimeOut = 0;			//Время до конца воспроизведения трека, для проверки на бесконечный буфер, если не меняется, то нажимаем далее
    public static int testBufferEqualsPathBool = 0;		//0-не проверюяли, 1- есть в бд, 2- проверяли нет в бд
    public static String testBufferEqualsPathStr = null;	//Найденный путь, если запись есть в бд, иначе null
    public static boolean isRegisterHeadsetReceiver = false;
    public static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;
    private static long audioFocusTimeStart = 0;  //Время запроса аудиофокуса, в течение 1 сек. после него не отписываемся
    public static volatile int nowPlayPositionForMain = -1;			//Позиция выбранной строки
    public static volatile String nowPlayAbsolutePathForMain = "";
    public static SharedPreferences preferences;
    public static VolumeContentObserver mSettingsContentObserver;
    public static MediaSessionCompat mSession;
    public static int mediaPlayerDuration = -1;       //общее время воспроизведения трека
    public static boolean isActivityMainStart;
    public static boolean isOpenFolderStart;

    /** Установка цвета иконок */
    public static void setColorButton(Context context)
    {
        setLogAll("PlayerDreams::Load", "setColorButton");
        try
        {
        	// This flag is set before any work, even when prefThemeColorButton is 0 and nothing
        	// gets tinted.
        	isChengeThemeColorButton = true;
            int prefTheme=prefThemeColorButton;
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            // PorterDuff.Mode.ADD is absent before API 11. The catch keeps SRC_IN on those
            // platforms.
            try
            {
            	if(prefTheme==0)
            		mode=PorterDuff.Mode.ADD;
            }
            catch(NoSuchFieldError e){}
        	if(prefTheme!=0)
        	{
	        	setLogAll("PlayerDreams::Load", "setColorButtonJob");
	        	// No mutate() is called, so each filter lands on the drawable's shared constant
	        	// state and shows on every later load of the same resource.
	        	context.getResources().getDrawable(R.drawable.butt_play).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_back).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_next).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_lock).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_unlock).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_pause).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_pause_small).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_play_small).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_stop).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.notification_icon_pause).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.notification_icon_play).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.widget_back).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.widget_next).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.widget_pause).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.widget_play).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_0).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_1).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_2).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_3).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.volume_4).setColorFilter(prefTheme, mode);
	        	context.getResources().getDrawable(R.drawable.butt_selectlist).setColorFilter(prefTheme, mode);
                context.getResources().getDrawable(R.drawable.butt_seek_back).setColorFilter(prefTheme, mode);
                context.getResources().getDrawable(R.drawable.butt_seek_next).setColorFilter(prefTheme, mode);
        	}
        }
		catch(Exception e){e.printStackTrace();}
		catch(OutOfMemoryError e){e.printStackTrace();}
    }

    /** Установка цвета иконок */
    public static void setColorButton(Context context, int resId)
    {
        setLogAll("PlayerDreams::Load", "setColorButton");
        try
        {
            // A value of 0 means no tint. The drawable is then left as it is.
            int prefTheme=prefThemeColorButton;
            if(prefTheme!=0)
            {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                try
                {
                    if(prefTheme==0)
                        mode=PorterDuff.Mode.ADD;
                }
                catch(NoSuchFieldError e){}
                context.getResources().getDrawable(resId).setColorFilter(prefTheme, mode);
            }
        }
        catch(Exception e){e.printStackTrace();}
        catch(OutOfMemoryError e){e.printStackTrace();}
    }

    /** Копируем текст в буфер обмена */
    public static void setNewTextToClipboard(final Context context, String text)
    {
        // Any failure is swallowed and no toast is shown.
        try
        {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("filename", text);
            clipboardManager.setPrimaryClip(clipData);
            toastShow(context,
                      context.getString(R.string.dlgCopy) + " " + text + ".",
                      Toast.LENGTH_LONG);
        }
        catch(Throwable e){}
    }

    /** При управлении клавишами громкости */
    public static void testVolumeControlForPause(Context context)
    {
        setLog("PlayerDreams::Load", "testVolumeControlForPause");
        try
        {
            // isTimer runs first, whether or not the mute-pause preference is on.
            isTimer(context);
            if(prefVolumeMuteForPause)
            {
                // The main and folder players are checked independently. Music-stream volume 0
                // pauses whichever one is playing.
                if(ServiceMainPlayer.isPlay())
                {
                	if(((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC)==0)
                	{
                		setPauseOn(context);
	                    toastShow(context,
	                              context.getString(R.string.PreferencesTopPrefVolumeForPauseToast),
	                              Toast.LENGTH_LONG);
	                }
                	try{registerHeadsetReceiverCTXTest(context);}catch(Throwable e){e.printStackTrace();}
                }//ServiceMainPlayer.isPlay()
                if(ServiceFolderPlayer.isPlay())
                {
                	if(((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC)==0)
                	{
                		ServiceFolderPlayer.mediaPlayerFolder.pause();
	                    toastShow(context,
	                              context.getString(R.string.PreferencesTopPrefVolumeForPauseToast),
	                              Toast.LENGTH_LONG);
                	}
                	try{registerHeadsetReceiverCTXTest(context);}catch(Throwable e){e.printStackTrace();}
                }
            }//prefVolumeMuteForPause
        }
        catch(Throwable e){e.printStackTrace();}
        // This has its own try so that a failure above never skips the stuck-buffer check.
        try{testBufferError(context);}catch(Throwable e){e.printStackTrace();}
    }

    /** Работает ли визуализация */
    public static boolean testEnableVisualiser()
    {
        try
        {
    		//Проверяли ранее
    		if(!testEnableVisualiserRun)
    		{
        		//Модели, на которых визуализация отключается
    			ArrayList<RowGadget> rowAr=new ArrayList<RowGadget>();
    			// An empty hardware string matches any hardware. Models match by case-insensitive
    			// substring, so this row disables the visualiser on any model containing "galaxy"
    			// when SDK_INT is 28.
    			rowAr.add(new RowGadget("Galaxy","",28));
    			rowAr.add(new RowGadget("Samsung Galaxy J6+","j6primelte",28));
                rowAr.add(new RowGadget("Samsung Galaxy A6+","a6plte",28));
				rowAr.add(new RowGadget("Nokia 6","PLE",28));
                rowAr.add(new RowGadget("Xiaomi Mi A1","tissot_sprout",28));
				rowAr.add(new RowGadget("Samsung Galaxy S9","starlte",28));
				rowAr.add(new RowGadget("ZenFone Max Pro (M1)","ASUS_X00T_6",28));
    			rowAr.add(new RowGadget("Huawei Y6II","HWCAM-H",23));
    			String model=android.os.Build.MODEL;
    			String hardware=Build.HARDWARE;
    			boolean bResult=true;
				if(rowAr.size()>0 && model!=null && model.length()>0)
				{
					for(int i=0;i < rowAr.size();i++)
					{
						try
						{
			    			if(rowAr.get(i).MODEL!=null && rowAr.get(i).MODEL.length()>0)
	    					if(model.toLowerCase().indexOf(rowAr.get(i).MODEL.toLowerCase())>=0)
	    					if(rowAr.get(i).SDK==0 || rowAr.get(i).SDK==SDK_INT)
	    					if(rowAr.get(i).HARDWARE==null || rowAr.get(i).HARDWARE.length()==0)
	    					{
	    						bResult=false;
	    						break;
	    					}
	    					else
	    					if(rowAr.get(i).HARDWARE.equalsIgnoreCase(hardware))
	    					{
	    						bResult=false;
	    						break;
	    					}
						}
	    				catch(Throwable e){e.printStackTrace();}
					}
				}
				// If no row matched, or the model is empty, the visualiser counts as working.
				testEnableVisualiserRunOK=bResult;
				testEnableVisualiserRun=true;
    		}

			return testEnableVisualiserRunOK;
        }
        catch(Throwable e){e.printStackTrace();}
		// On an unexpected error the visualiser is assumed to work, and nothing is cached.
		return true;
    }
    
	/** Только записывает параметры в лог */
    public static void setAmplifierAndWidtReset(int delLogId,int delLogId2)
    {
        try
        {
        	setLog("PlayerDreams::Load", "setAmplifierAndWidtReset::"+delLogId+","+delLogId2);
        }
        catch(Throwable e){e.printStackTrace();}
    }
    
    /** Обработка бесконечного буфера */
    public static void testBufferError(Context context)
    {
        setLog("PlayerDreams::Load", "Test BufferError");
        try
        {
        	//Классификатор
        	if(ServiceMainPlayer.mediaPlayer!=null && ServiceMainPlayer.mediaPlayer.isPlaying())
        	{
        		//Стоит или не изменяется время до конца воспроизведения время в плейере
        		int iBufferTimeOutLast=mediaPlayerDuration-ServiceMainPlayer.mediaPlayer.getCurrentPosition();
        		// The track is treated as stuck when the remaining time equals the previous sample
        		// and is under 10 s. Example: duration 200000 and position 195000 give 5000 on two
        		// checks in a row, so the path is recorded and playback moves on.
        		if(iBufferTimeOutLast==iErrorBufferTimeOut)
        			if(iBufferTimeOutLast<10000)
        			{
    					// The remembered sample lives in one shared field for both players. A
    					// switch between them starts the comparison from the other player's value.
    					if(nowPlayAbsolutePathForMain!=null && nowPlayAbsolutePathForMain.length()>0)
    						testBufferAddPath(nowPlayAbsolutePathForMain);
    					testBufferErrorNext(context);
        			}
            	//Если ещё не проверяли, ищем этот трек в списке
    			if(testBufferEqualsPathBool==0 && nowPlayAbsolutePathForMain!=null && nowPlayAbsolutePathForMain.length()>0)
    				testBufferEqualsPath(nowPlayAbsolutePathForMain);
    			//Найдено и почти заканчивается - нажимаем следующий 
    			if(testBufferEqualsPathBool==1 && iBufferTimeOutLast < 15000 && testBufferEqualsPathStr!=null && nowPlayAbsolutePathForMain.equalsIgnoreCase(testBufferEqualsPathStr))
    				testBufferErrorNext(context);
    			// This sample is stored for the next call to compare against.
    			iErrorBufferTimeOut=iBufferTimeOutLast;
        	}
        	else
        	//Папки
        	if(ServiceFolderPlayer.mediaPlayerFolder!=null && ServiceFolderPlayer.mediaPlayerFolder.isPlaying())
        	{
        		//Стоит или не изменяется время до конца воспроизведения время в плейере
        		int iBufferTimeOutLast=ServiceFolderPlayer.mediaPlayerFolder.getDuration()-ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition();
        		if(iBufferTimeOutLast==iErrorBufferTimeOut)
        			if(iBufferTimeOutLast<10000)
        			{
    					if(ServiceFolderPlayer.absolutePathForPlay!=null && ServiceFolderPlayer.absolutePathForPlay.length()>0)
    						testBufferAddPath(ServiceFolderPlayer.absolutePathForPlay);
    					testBufferErrorNext(context);
        			}
            	//Если ещё не проверяли, ищем этот трек в списке
    			if(testBufferEqualsPathBool==0 && ServiceFolderPlayer.absolutePathForPlay!=null && ServiceFolderPlayer.absolutePathForPlay.length()>0)
    				testBufferEqualsPath(ServiceFolderPlayer.absolutePathForPlay);
    			//Найдено и почти заканчивается - нажимаем следующий 
    			if(testBufferEqualsPathBool==1 && iBufferTimeOutLast < 15000 && testBufferEqualsPathStr!=null && ServiceFolderPlayer.absolutePathForPlay.equalsIgnoreCase(testBufferEqualsPathStr))
    				testBufferErrorNext(context);
    			iErrorBufferTimeOut=iBufferTimeOutLast;
        	}
        }
        catch(Throwable e){e.printStackTrace();}
    }
    
    /** Следующий после очистки после бесконечного буфера */
    public static void testBufferErrorNext(Context context)
    {
        setLog("PlayerDreams::Load", "Test BufferErrorNext");
        try
        {
			//Сразу сбрасываем, или будет повторно запускать при каждом else
			testBufferEqualsPathBool=0;
        	//Классификатор
        	if(ServiceMainPlayer.mediaPlayer!=null && ServiceMainPlayer.mediaPlayer.isPlaying())
        	{
				//Повтор
				if(CODE_REPEATE==CODE_REPEATE_OFF)
				{
					mpStopAndReset(context);
					cancelNotificationUnRow(context, ServiceMainPlayer.iService,true);
					updateWidget(context,true);
				}
				else
				if(CODE_REPEATE==CODE_REPEATE_ONE)
				{
					createMPNew(context, nowPlayPositionForMain, "play",0);
				}
				else
				if(!setNextPositionOfRow(context))
					createMPNew(context,getAutoNextPosition(context,nowPlayPositionForMain,false),"play",0);
			}
        	else
        	//Папки
        	if(ServiceFolderPlayer.mediaPlayerFolder!=null && ServiceFolderPlayer.mediaPlayerFolder.isPlaying())
        	{
				//Повтор
				if(CODE_REPEATE==CODE_REPEATE_OFF)
				{
					ServiceFolderPlayer.stopMPFolder(context);
				}
				else
				if(CODE_REPEATE==CODE_REPEATE_ONE)
				{
					ServiceFolderPlayer.createMPNew(context, ServiceFolderPlayer.absolutePathForPlay,"play",0,false);
				}
				else
				if(!setNextPositionOfRow(context))
					WidgetControl.setNext(context);
			}
        }
        catch(Throwable e){}
    }
    
    /** Добавляем путь к файлу по которому возникла ошибка */
    public static void testBufferAddPath(String addPath)
    {
        setLog("PlayerDreams::Load", "Test testBufferAddPath");
        try
        {
        	boolean isAdd=false;
			//Проверяем кол.записей в настройках
			int iPathBufferTimeoutCount=preferences.getInt("prefPathBufferTimeoutCount", 0);
			//Можно добавить в список
			if(iPathBufferTimeoutCount > 0)
	        {
				// The slot after the count is tried first. Example: count 3 with slot 4 empty
				// writes slot 4 and sets the count to 4.
				int newLot=iPathBufferTimeoutCount+1;
				if(preferences.getString("prefPathBufferTimeout"+newLot,"").length()==0)
				{
					isAdd=true;
					// The path is committed before the count, so a failure in between leaves the
					// path stored with the old count.
					preferences.edit().putString("prefPathBufferTimeout"+newLot,addPath).commit();
					preferences.edit().putInt("prefPathBufferTimeoutCount",newLot).commit();
				}
	        }
			//Если не добавили в last+1, то в первую свободную ячейку
			if(!isAdd)
        	{
				String alrePat="";
        		for(int iAdd=1;iAdd<=501;iAdd++)
				{
        			alrePat=preferences.getString("prefPathBufferTimeout"+iAdd,"");
					if(alrePat.length()==0)
					{
						isAdd=true;
						preferences.edit().putString("prefPathBufferTimeout"+iAdd,addPath).commit();
						preferences.edit().putInt("prefPathBufferTimeoutCount",iAdd).commit();
						break;
					}
				}
        	}
        }
        catch(Throwable e){}
    }
    
    /** Ишем в списке несогласованных путь к файлу */
    public static void testBufferEqualsPath(String testPath)
    {
        setLog("PlayerDreams::Load", "Test testBufferEqualsPath");
        try
        {
        	// The state is set to "checked, not found" first, so a miss or an exception leaves 2
        	// and null.
        	testBufferEqualsPathBool=2;
        	testBufferEqualsPathStr=null;
			//Проверяем записи в настройках	
    		for(int iEqual=1;iEqual<500;iEqual++)
    		{
    			if(preferences.getString("prefPathBufferTimeout"+iEqual,"").length()==0)
    				return;
    			// Paths are compared ignoring case.
    			if(preferences.getString("prefPathBufferTimeout"+iEqual,"").equalsIgnoreCase(testPath))
				{
					testBufferEqualsPathBool=1;
					testBufferEqualsPathStr=testPath;
					return;
				}
    		}
        }
        catch(Throwable e){}
    }

	/** Регистрируемся, если надо */
	public static void registerHeadsetReceiverCTXTest(Context context)
    {
        setLog("PlayerDreams::Load", "registerHeadsetReceiverCTXTest");
        try
        {
			// In Java, | binds tighter than &&. This reads as !isActivityMainStart &&
			// (!isActivityOpenFolderStart | !isOpenFolderStart).
			registerHeadsetReceiverCTXTest(context, !isActivityMainStart && !isActivityOpenFolderStart | !isOpenFolderStart);

        }
        catch(Throwable e){e.printStackTrace();}
	}

	/** Регистрируемся, если надо */
	public static void registerHeadsetReceiverCTXTest(Context context, boolean isWidgetControllStartAndFinish)
    {
        setLog("PlayerDreams::Load", "registerHeadsetReceiverCTXTest::isWidgetControllStartAndFinish");
        try
        {
        	//Проверяем зарегистрирован ли ресивер
        	if(!isRegisterHeadsetReceiver | (SDK_INT > 21 && audioFocusChangeListener==null))
        	{
        		Context contextTmp=null;
        		if(isWidgetControllStartAndFinish)
        		{
        			// The widget control activity is launched with isFinishAfterStart set.
        			WidgetControl.isFinishAfterStart=true;//----------------------------------------Запуск виджета
        			try
        			{
        				Intent intent =new Intent(context, com.cysavik.player.WidgetControl.class);
        				// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        				// The retry without it covers contexts that reject the flagged start.
        				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				context.startActivity(intent);
        			}
                	catch(AndroidRuntimeException e)
                	{
            			try
            			{
	                		e.printStackTrace();
	            			context.startActivity(new Intent(context, com.cysavik.player.WidgetControl.class));
            			}
	                	catch(Throwable e2){e2.printStackTrace();}
                	}
                	catch(Throwable e){e.printStackTrace();}
        		}
            	//Опредеяем по какому контексту стартуем
                if(contextTmp==null && com.cysavik.player.service.ServiceMainPlayer.context!=null)
                	contextTmp=com.cysavik.player.service.ServiceMainPlayer.context;
                if(contextTmp==null && com.cysavik.player.service.ServiceFolderPlayer.context!=null)
                	contextTmp=com.cysavik.player.service.ServiceFolderPlayer.context;
                if(contextTmp==null && Main.getInstance()!=null)
                	contextTmp=Main.getInstance().getApplicationContext();
                if(contextTmp==null && OpenFolder.getInstance()!=null)
                	contextTmp=OpenFolder.getInstance().getApplicationContext();
                if(contextTmp==null && com.cysavik.player.service.ServiceReceiver.ctx!=null)
                	contextTmp=com.cysavik.player.service.ServiceReceiver.ctx;
                if(contextTmp==null && context!=null)
                	contextTmp=context;
	            registerHeadsetReceiver(contextTmp);
        	}
        }
        catch(Throwable e){e.printStackTrace();}
	}

	public static void registerHeadsetReceiver(Context context)
	{
        setLog("PlayerDreams::Load", "registerHeadsetReceiver");
        try
        {
        	// Above SDK 21 a media session with audio focus is used. Otherwise the
        	// ReceiverHeadSetHook component is registered for media buttons.
        	if(SDK_INT>21)
        		registerHeadsetReceiverUp21(context);
        	if(SDK_INT<=21)
        	{
	            ComponentName eventReceiver = new ComponentName(context.getPackageName(),
	                                                            ReceiverHeadSetHook.class.getName());
	            AudioManager audManager=((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
	            audManager.registerMediaButtonEventReceiver(eventReceiver);
        	}
        	// This flag is skipped if any step above throws.
        	isRegisterHeadsetReceiver=true;
        }
        catch(Throwable e){e.printStackTrace();}
        try
        {
        	// One observer instance is created and reused. It watches Settings.System, where
        	// volume changes appear.
        	if(mSettingsContentObserver==null) 
        		mSettingsContentObserver=new VolumeContentObserver(context,new Handler());
	        context.getContentResolver().registerContentObserver(
	                android.provider.Settings.System.CONTENT_URI, true,
	                mSettingsContentObserver );
        }
        catch(Throwable e){e.printStackTrace();}
	}

	public static void unregisterHeadsetReceiver(Context context)
	{
        setLog("PlayerDreams::Load", "unregisterHeadsetReceiver");
        try
        {
        	//В течение 1 сек. после запроса фокуса не отписываемся
        	if(audioFocusTimeStart>0 && (System.currentTimeMillis()-audioFocusTimeStart)<1000)
        		return;
        	if(SDK_INT>21)
        		unregisterHeadsetReceiverUp21(context);
        	if(SDK_INT<=21)
        	{
    	        final ComponentName eventReceiver = new ComponentName(context.getPackageName(),
    	                ReceiverHeadSetHook.class.getName());
    	        AudioManager audManager=((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
    	        audManager.unregisterMediaButtonEventReceiver(eventReceiver);
        	}
        	isRegisterHeadsetReceiver=false;
        }
        catch(Throwable e){e.printStackTrace();}
        try
        {
        	if(mSettingsContentObserver!=null) 
	        	context.getContentResolver().unregisterContentObserver(
	        			mSettingsContentObserver );
        }
        catch(Throwable e){e.printStackTrace();}
	}
	
	public static void registerHeadsetReceiverUp21(Context context)
	{
        setLog("PlayerDreams::Load", "registerHeadsetReceiverUp21");
    	try
    	{
			if(SDK_INT > 21)
			{
				// Existing focus and session registrations are dropped first, so repeated calls do
				// not stack.
				unregisterHeadsetReceiverUp21(context);
		    	AudioManager audmng =(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    	
		    	// The session is created once and reused across calls. Later calls only reactivate
		    	// it.
		    	if(mSession==null)
		    	{
		    		mSession = new MediaSessionCompat(context, "ReceiverHeadSetHook");
			        Intent intent = new Intent(context, ReceiverHeadSetHook.class);
			        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			        mSession.setMediaButtonReceiver(pi);
			        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
			        PlaybackStateCompat.Builder state = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP |
	                        																						 PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
			        mSession.setCallback(mediaSessionCallback);
			        mSession.setPlaybackState(state.build());
			        MediaButtonReceiver.handleIntent(mSession, intent);
		    	}//mSession==null
			        
			    // The listener is created once, so it keeps the context passed on that first call.
			    if(audioFocusChangeListener==null)
					audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
		        	{
						@Override
						public void onAudioFocusChange(int arg0)
						{
    				        setLog("PlayerDreams::Load", "HeadsetReceiver AUDIOFOCUS "+arg0);
							switch(arg0)
							{
								//Потеря фокуса, приглушить
								case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
									setLog("PlayerDreams::Load", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
								break;
								//Потеря фокуса
								case AudioManager.AUDIOFOCUS_LOSS:
							        setLog("PlayerDreams::Load", "AUDIOFOCUS_LOSS");
									audioFocusLoss(context);
									unregisterHeadsetReceiver(context);
								break;
								//Получили фокус
								case AudioManager.AUDIOFOCUS_GAIN:
									setLog("PlayerDreams::Load", "AUDIOFOCUS_GAIN");
									audioFocusGain(context);
								break;
								//Временная потеря фокуса и прочее
								default:
							        setLog("PlayerDreams::Load", "AUDIOFOCUS_default");
									audioFocusTempLoss(context);
								break;
							}
						}
		        	};
		        // The time is recorded before the request, so unregisterHeadsetReceiver ignores
		        // calls during the next second.
		        audioFocusTimeStart=System.currentTimeMillis();
	            int result = audmng.requestAudioFocus(audioFocusChangeListener,
	                                                  AudioManager.STREAM_MUSIC,
	                                                  AudioManager.AUDIOFOCUS_GAIN);

	            if(result!=AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
	    	    {
	                setLog("PlayerDreams::Load", "фокус не получен");
	    	    }
	            else 
	        	{                    
	                setLog("PlayerDreams::Load", "фокус получен");
	            }
				// The session is activated whether or not focus was granted.
				mSession.setActive(true);
			}//SDK_INT > 21
    	}
    	catch(Throwable e){e.printStackTrace();}
	}
}
