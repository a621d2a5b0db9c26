package com.cysavik.player;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Process-wide static state and helpers shared by activities, services and receivers. None of the
 * fields are synchronized.
 */
public class Load extends Activity {
	//версия SDK, 21 это лоллипоп
	public static int SDK_INT=9;

	/**
	 * Last nonzero music volume before a mute toggle.
	 */
	static int iOldMute=1;

    public static boolean isLoadStart=false;
	public static MediaSessionCompat mSession;
	public static int prefActionMediaPlayer=1;
	public static boolean isRegisterHeadsetReceiver=false;
	public static SharedPreferences preferences;
	public static Toast toast;

	public static String RECEIVER_HEADSETHOOK_COMMAND="";
	/**
	 * These numbers are persisted in preferences under prefHeadsetHookCodeOf keys, so renumbering
	 * changes the meaning of saved settings. 9 has no handler.
	 */
	public static int HEADSET_HOOK_CODE_PLAY = 1;
	public static int HEADSET_HOOK_CODE_NEXT = 2;
	public static int HEADSET_HOOK_CODE_BACK = 3;
	public static int HEADSET_HOOK_CODE_OPEN = 4;
	public static int HEADSET_HOOK_CODE_VOLUME_UP = 5;
	public static int HEADSET_HOOK_CODE_VOLUME_DOWN = 6;
	public static int HEADSET_HOOK_CODE_STOP_ALL = 7;
	public static int HEADSET_HOOK_CODE_SAVE = 8;
	public static int HEADSET_HOOK_CODE_START_0 = 10;
	public static int HEADSET_HOOK_CODE_RADIO = 11;

	public static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;

	public static boolean isPhoneRinger=false;
	public static boolean isPhoneRingerNoClass=false;
	public static boolean isPhoneRingerNoFocusPref=false;		//настройка плеера
	public static boolean isPhoneRingerNoClassServise=false;

	private static long audioFocusTimeStart=0;
	public static void unregisterHeadsetReceiverUp21(final Context context) {
		setLog("PlayerDreams::Load", "unregisterHeadsetReceiverUp21");
	    try {
            // This releases focus and the media session together. Afterwards both are null until
            // set up again.
            if ((SDK_INT > 21) && (audioFocusChangeListener!=null))
            {
		        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	            audioManager.abandonAudioFocus(audioFocusChangeListener);
	            audioFocusChangeListener=null;

	            mSession.setActive(false);
	    		mSession.release();
	    		mSession = null;
            }
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	public static void audioFocusLoss(final Context context) {
		setLog("PlayerDreams::Load", "audioFocusLoss");
        try {
        	//потерю фокуса в первую секунду после старта не обрабатываем
        	if ((audioFocusTimeStart>0) && ((System.currentTimeMillis() - audioFocusTimeStart) < 1000))
        		return;
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        	// Writing 0 here prevents a later focus gain from resuming playback after a permanent
        	// loss.
        	prefs.edit().putLong("prefHeadSetUnmoutTime", 0).commit();

        	if (ServiceMainPlayer.isPlay())
            {
            	try {
            		ServiceMainPlayer.mediaPlayer.pause();
            	} catch (Throwable e) {  }
                setPauseOnNotStopNotification(context);
            }
            if (ServiceFolderPlayer.isPlay())
            {
            	try {
	        		ServiceFolderPlayer.mediaPlayerFolder.pause();
	        	} catch (Exception|Error e) {  }
            	OpenFolder.setPausePlayerFolderOn(context, false);
            }
			if ((Radio.radioPlayer!=null) && (Radio.radioPlayer.isPlaying()))
            {
				try {
					Radio.radioPlayer.pause();
				}catch (Exception|Error e) {  }
				Radio.pubStopPlaying();
            }
			if ((Cloud.cloudMediaPlayer!=null) && (Cloud.cloudMediaPlayer.isPlaying()))
			{
				Cloud.cloudMediaPlayer.pause();
			}
            // A permanent loss releases the session and marks the headset receiver as
            // unregistered.
            Load.mSession.setActive(false);
    		Load.mSession.release();
    		Load.mSession = null;
            isRegisterHeadsetReceiver=false;
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	public static void audioFocusTempLoss(final Context context) {
		setLog("PlayerDreams::Load", "audioFocusTempLoss");
        try {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        	// This clears any earlier pause timestamp first. The calls below then write a new one
        	// only if the main or folder player was actually playing, so this order must stay.
        	prefs.edit().putLong("prefHeadSetUnmoutTime", 0).commit();

        	if (ServiceMainPlayer.isPlay())
            {
            	try {
            		ServiceMainPlayer.mediaPlayer.pause();
            	} catch (Throwable e) {  }
                setPauseOnNotStopNotification(context);
        		// Only the main and folder players record a pause time. A paused radio or cloud
        		// player leaves it at 0 and is not resumed on gain.
        		audioFocusTempLossPauseTime(context);
            }
            if (ServiceFolderPlayer.isPlay())
            {
            	try {
	        		ServiceFolderPlayer.mediaPlayerFolder.pause();
	        	} catch (Exception|Error e) {  }
            	OpenFolder.setPausePlayerFolderOn(context, false);
        		audioFocusTempLossPauseTime(context);
            }
			if ((Radio.radioPlayer!=null) && (Radio.radioPlayer.isPlaying()))
            {
				try {
					Radio.radioPlayer.pause();
				}catch (Exception|Error e) {  }
				Radio.pubStopPlaying();
            }
			if ((Cloud.cloudMediaPlayer!=null) && (Cloud.cloudMediaPlayer.isPlaying()))
			{
				Cloud.cloudMediaPlayer.pause();
			}
            // A temporary loss only deactivates the session. audioFocusLoss releases it and nulls
            // it.
            Load.mSession.setActive(false);
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	public static void audioFocusTempLossPauseTime(final Context context)
	{
		setLog("PlayerDreams::Load", "audioFocusTempLossPauseTime");
        try {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        	// Stored in whole seconds so that audioFocusGain can compare it with its 30 second
        	// window.
        	prefs.edit().putLong("prefHeadSetUnmoutTime", System.currentTimeMillis()/1000).commit();
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	public static void audioFocusGain(final Context context) {
		setLog("PlayerDreams::Load", "audioFocusGain");
        try {
			// Preferences are loaded first when focus returns before the app finished starting.
			if (!isLoadStart)
			{
				setPreferences(context);
			}

			long prefHeadSetUnmoutTime;
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    	prefHeadSetUnmoutTime=prefs.getLong("prefHeadSetUnmoutTime", -1);
	    	long timeDelta=1000;
	    	// A missing key (-1) keeps the delta at 1000, so only a timestamp written by
	    	// audioFocusTempLossPauseTime can lead to a resume.
	    	if (prefHeadSetUnmoutTime>=0)
	    	{
	    		// The stored value is in seconds, not milliseconds. For example, a stored 5000 and
	    		// a current time of 5020 s give a delta of 20, so playback resumes. A cleared
	    		// value of 0 gives a huge delta, so nothing resumes.
	    		timeDelta=System.currentTimeMillis()/1000-prefHeadSetUnmoutTime;
	    	}
	    	//продолжаем, если пауза из-за временной потери фокуса была менее 30 секунд назад
	    	boolean bCanStart=timeDelta<30;

	        if (bCanStart)
	        {
				// Modes 2 and 3 both drive the folder player. Any other value falls through to the
				// main player.
				if (prefActionMediaPlayer == 2) {
					if (ServiceFolderPlayer.mediaPlayerFolder==null)
					{
						ServiceFolderPlayer.createNextMPFolderFirstLoad(context, true);
					}
					else
					{
						if (!ServiceFolderPlayer.isPlay())
							OpenFolder.setPausePlayerFolderOff(context);
					}
				}
				else if (prefActionMediaPlayer == 3) {
					if (ServiceFolderPlayer.mediaPlayerFolder==null)
					{
						ServiceFolderPlayer.createNextMPFolderFirstLoad(context, true);
					}
					else
					{
						if (!ServiceFolderPlayer.isPlay())
							OpenFolder.setPausePlayerFolderOff(context);
					}
				}
				else {
					if (ServiceMainPlayer.mediaPlayer == null) {
						createMPFirstLoad(context);
					} else {
						if (!ServiceMainPlayer.isPlay())
							setPauseOff(context);
					}
				}
	        }

        	// Clearing the timestamp means a second gain event does not resume playback again.
        	prefs.edit().putLong("prefHeadSetUnmoutTime", 0).commit();
        	Load.mSession.setActive(true);
        } catch (Throwable e) {  e.printStackTrace();  }
	}
	
	public static void volumeDown(final Context context) {
		setLog("PlayerDreams::Load", "volumeDown");
        try {  
        	if (ServiceMainPlayer.isPlay()) {
        		// This reads the balance prefs as percent, so the default 10 gives 0.1.
        		// Load.preferences must already be set, or the exception is shown as a toast.
        		float left=(float) Load.preferences.getInt("prefMediaBalanceLeft", 10)/100;
        		float right=(float) Load.preferences.getInt("prefMediaBalanceRight", 10)/100;
        		ServiceMainPlayer.mediaPlayer.setVolume(left,right);
        		toastShow(context, "setVolume OK "+left+" "+right, Toast.LENGTH_SHORT);
	    	}
        	else {
	    		toastShow(context, "setVolume not play", Toast.LENGTH_SHORT);
	    	}
	    }catch (Throwable x) {
	    	toast(context, "setVolume "+x.toString());
	    }
	}
	public static void volumeUp(final Context context) {
		setLog("PlayerDreams::Load", "volumeUp");
        try {  
        	if (ServiceMainPlayer.isPlay()) {
        		// The same prefs are read here as tenths, so the default 10 gives 1.0, the top of
        		// the MediaPlayer volume range. Failures are silent.
        		float left=(float) Load.preferences.getInt("prefMediaBalanceLeft", 10)/10;
        		float right=(float) Load.preferences.getInt("prefMediaBalanceRight", 10)/10;
        		ServiceMainPlayer.mediaPlayer.setVolume(left,right);
        		toastShow(context, "setVolume "+left+" "+right, Toast.LENGTH_SHORT);
	    	}
	    }catch (Throwable x) {}
	}

	private static void setChangeFocus(final Context context) {
		setLog("PlayerDreams::Load", "setChangeFocus");
		if (Load.preferences==null)
			Load.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The pref defaults to true, so these flags are set only when the user turns it off.
		// Nothing here clears them again.
		if (!Load.preferences.getBoolean("prefFocusUnLockPause", true)) {
			isPhoneRingerNoFocusPref=true;
			isPhoneRingerNoClass=true;
			isPhoneRingerNoClassServise=true;
		}
	}
	
	public static Handler hHeadHook = null;
	public static Runnable rHeadHook=null;
	public static void setHeadHookRunnableForCommandSelect(final Context context, final String sCommand) {
		setLog("PlayerDreams::Load", "setHeadHookRunnableForCommandSelect "+RECEIVER_HEADSETHOOK_COMMAND);
		// The pending command and any queued runnable are cleared even when sCommand is null, so
		// passing null just cancels.
		RECEIVER_HEADSETHOOK_COMMAND="";
	   	try
		{
    		if ((rHeadHook!=null) && (hHeadHook!=null))
    			hHeadHook.removeCallbacks(rHeadHook);
    		rHeadHook=null;
	    }
	    catch (Exception x) {  }
		if (sCommand==null) return;
		Context ctx=context;
	   	try
		{
	   		// Fallback order is Main, OpenFolder, main service, folder service. If all are null,
	   		// getString below throws and the catch swallows it.
	   		if (ctx==null)
	   		{
	   			setLog("PlayerDreams::Load=============","context null 1");
	   			if ((ctx==null) && (Main.getInstance()!=null))
	   				ctx=Main.getInstance().getApplicationContext();
	   			if ((ctx==null) && (OpenFolder.getInstance()!=null))
	   				ctx=OpenFolder.getInstance().getApplicationContext();
	   			if ((ctx==null) && (ServiceMainPlayer.context!=null))
	   				ctx=ServiceMainPlayer.context;
	   			if ((ctx==null) && (ServiceFolderPlayer.context!=null))
	   				ctx=ServiceFolderPlayer.context;
	   			if (ctx==null)
	   				setLog("PlayerDreams::Load=============","context null 2");
	   		}
	   		else
	   			setLog("PlayerDreams::Load=============","context not null 21");

			// Headset commands are ignored entirely while the phone is ringing.
			if (isPhoneRinger)
				return;
			if (preferences==null)
				preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
			// The per-command preference holds one of the HEADSET_HOOK_CODE values. A missing key
			// or 0 only shows the command name.
			int iCommand=preferences.getInt("prefHeadsetHookCodeOf"+sCommand, 0);
			if (iCommand>0) {
		    	if (iCommand==HEADSET_HOOK_CODE_PLAY) {
			        headHookRunnableForCommandPlay(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_NEXT) {
					headHookRunnableForCommandNext(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToNext) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_BACK) {
					headHookRunnableForCommandBack(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToBack) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_OPEN) {
					headHookRunnableForCommandOpen(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToOpen) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_STOP_ALL) {
					headHookRunnableForCommandStopAll(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToStop) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_VOLUME_UP) {
					headHookRunnableForCommandVolumeUp(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToVolumeUp) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_VOLUME_DOWN) {
					headHookRunnableForCommandVolumeDown(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToVolumeDown) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_SAVE) {
					headHookRunnableForCommandSave(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToSave) + " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_START_0) {
					headHookRunnableForCommandStart0(ctx);
			        toastShow(ctx, "Start [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else if (iCommand==HEADSET_HOOK_CODE_RADIO) {
					headHookRunnableForCommandRadio(ctx);
			        toastShow(ctx, ctx.getString(R.string.PreferencesHeadsetSettingsToRadio)+ " [" + sCommand + "]", Toast.LENGTH_SHORT);
				}else{
					toastShow(ctx, "[" + sCommand + "]", Toast.LENGTH_SHORT);
				}
			}
			else{
				toastShow(ctx, "[" + sCommand + "]", Toast.LENGTH_SHORT);
			}
	    }
	    catch (Throwable e) {  e.printStackTrace();  }
	}
	
	public static void headHookRunnableForCommandPlay(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandPlay");
		WidgetControl.testPause(context);
	}
	public static void headHookRunnableForCommandStart0(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandStart0");
		WidgetControl.setStart0(context);
	}
	public static void headHookRunnableForCommandRadio(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandRadio");
		WidgetControl.setOnRadioPlayer(context);
	}
	public static void headHookRunnableForCommandNext(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandNext");
		WidgetControl.setNext(context);
	}
	public static void headHookRunnableForCommandBack(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandBack");
		WidgetControl.setBack(context);
	}
	public static void headHookRunnableForCommandOpen(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandOpen");
		WidgetControl.setOpen(context);
	}
	public static void headHookRunnableForCommandStopAll(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandStopAll");
		allMPStopAndReset(context);
	}
	public static void headHookRunnableForCommandSave(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandSave");
		WidgetControl.setRemember(context);
	}

	public static void headHookRunnableForCommandVolumeUp(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandVolumeUp");
	   	try
	   	{
	   		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	   		int iMaxVolumeStream=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	   		int iVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	   		// One step on the music stream, ignored past the maximum. Flag 0 shows no system
	   		// volume UI.
	   		iVolume=iVolume+1;
	   		if (iVolume<=iMaxVolumeStream)
	   			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0);
	   	}catch (Throwable e) {}
	}
	
	public static void headHookRunnableForCommandVolumeDown(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandVolumeDown");
	   	try
	   	{
	   		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	   		int iVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	   		iVolume=iVolume-1;
	   		// One step down, ignored below 0.
	   		if (iVolume>=0)
	   			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0);
	   	}catch (Throwable e) {}
	}
	public static void headHookRunnableForCommandVolumeMute(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandVolumeMute");
	   	try
	   	{
	   		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	   		int iMaxVolumeStream=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	   		// A nonzero volume is saved and muted. At 0 the saved level is restored, which is 1 if
	   		// nothing was muted before.
	   		if (iMaxVolumeStream>0) {
		   		iOldMute=iMaxVolumeStream;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	   		}
	   		else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iOldMute, 0);
	   		}
	   	}catch (Throwable e) {}
	}

	public static void headHookRunnableForCommandSearch(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandSearch");
		WidgetControl.openSearch(context);
	}

	public static void headHookRunnableForCommandFavorite(final Context context) {
		setLog("PlayerDreams::Load", "headHookRunnableForCommandFavorite");
		WidgetControl.setFavorite(context);
	}

    public static void tagsBluetoothSendNew(Context context, long idSong, String sTitle, String sArtist, String sAlbum, boolean isServiceStateOff, long songDuration, int positionCurSong, int songListNumber)
    {
    	try {
    		tagsBluetoothSend(context, new Intent("com.android.music.metachanged"), idSong, sTitle, sArtist, sAlbum, isServiceStateOff, songDuration, positionCurSong, songListNumber);
        }catch (Throwable e){ }
	}
	public static void tagsBluetoothSendChange(Context context, long idSong, String sTitle, String sArtist, String sAlbum, boolean isServiceStateOff, long songDuration, int positionCurSong, int songListNumber)
    {
    	try {
    		tagsBluetoothSend(context, new Intent("com.android.music.playstatechanged"), idSong, sTitle, sArtist, sAlbum, isServiceStateOff, songDuration, positionCurSong, songListNumber);
        }catch (Throwable e){ }
	}
	//с 21 SDK теги передаются через MediaSession, раньше - широковещательным интентом
	public static void tagsBluetoothSend(Context context, Intent intent, long idSong, String sTitle, String sArtist, String sAlbum, boolean isServiceStateOff, long songDuration, int positionCurSong, int songListNumber)
    {
    	try {
			if ((SDK_INT >= 21) && (mSession != null))
			{
				final MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
					.putString(MediaMetadataCompat.METADATA_KEY_TITLE, sTitle)
					.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sArtist)
					.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, sAlbum)
					.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, songDuration)
					.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, positionCurSong)
					.build();
				mSession.setMetadata(metadata);
			}
		} catch (Throwable x) { x.printStackTrace(); }

    	try {
	    	if ((SDK_INT < 21) && (intent!=null))
		    {
		    	// Empty or negative values are left out of the broadcast. "playing" is always sent
		    	// with the isServiceStateOff value as passed.
		    	if (idSong>=0)
		    		intent.putExtra("id", idSong);
	    		if ((sArtist!=null) && (sArtist.length()>0))
	    	    	intent.putExtra("artist", sArtist);
	    		if ((sAlbum!=null) && (sAlbum.length()>0))
	    			intent.putExtra("album", sAlbum);
	    		if ((sTitle!=null) && (sTitle.length()>0))
	    			intent.putExtra("track", sTitle);
		        intent.putExtra("playing", isServiceStateOff);
				if (songListNumber>0)
	    			intent.putExtra("ListSize", songListNumber);
		    	if (songDuration>0)
		    		intent.putExtra("duration", songDuration);
		    	if (positionCurSong>=0)
		    		intent.putExtra("position", positionCurSong);
		        context.sendBroadcast(intent);
		    }
        } catch (Throwable e){ }
	}

	public static boolean getReadSDCard()
	{
		setLog("PlayerDreams::Load", "getReadSDCard");
		return true;
	}
	
	public static boolean getWriteSDCard()
	{
		setLog("PlayerDreams::Load", "getWriteSDCard");
		// Only MEDIA_MOUNTED counts as writable. Read-only media returns false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
		    return false;
		}
	}

	public static boolean isConnectedWiFi(Context context) {
		setLog("PlayerDreams::Load", "isConnectedWiFi");
		boolean bIsOnLine = false;
	    try {
	        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Returns false on a null manager, no Wi-Fi info, or any exception.
	        if (cm != null) {
	        	NetworkInfo nwi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        	if (nwi != null) {
		            bIsOnLine = nwi.isConnected();
	        	}
	        }
	    } catch (Exception e) {}
	    return bIsOnLine;
	}
	
	/**
	 * Each byte is appended without zero padding, so 0x0A adds just "a" and the length varies.
	 * Cache file names depend on this exact output, so changing the format orphans existing cache
	 * files.
	 */
	public static String md5(final String s) {
		setLogAll("PlayerDreams::Load", "md5");
	    try {
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	 
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++)
	            hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    // Returns an empty string on failure, and callers build the name ".cache" from it.
	    return "";
	}
	private static File fileCacheForAbsolutePuth=null;
	private static File fileCacheSmallForAbsolutePuth=null;
	public static String getCacheForAbsolutePuth(String muz_path)
	{
		setLogAll("PlayerDreams::Load", "getCacheForAbsolutePuth");
		String sFileCache="";
		if (muz_path!=null)
		{
			try {
				// The cache directory File is built once and reused, and it is recreated on disk
				// if it was deleted.
				if (fileCacheForAbsolutePuth==null)
					fileCacheForAbsolutePuth = new File(getCacheDirAbsolutePuth());
				if (!fileCacheForAbsolutePuth.exists())
					fileCacheForAbsolutePuth.mkdirs();

				// The path is lower-cased before hashing, so paths differing only in case share
				// one cache file.
				File fileCache = new File(fileCacheForAbsolutePuth, md5(muz_path.toLowerCase()) + ".cache");
				sFileCache = fileCache.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns an empty string for a null path or on error, never null.
		return sFileCache;
	}
	public static File getCacheForAbsolutePuth_file(String muz_path, boolean isCircle)
	{
		setLogAll("PlayerDreams::Load", "getCacheForAbsolutePuth");
		// Returns null for a null path or on error.
		File fileCache=null;
		if (muz_path!=null)
		{
			try {
				if (fileCacheForAbsolutePuth==null)
					fileCacheForAbsolutePuth = new File(getCacheDirAbsolutePuth());
				if (!fileCacheForAbsolutePuth.exists())
					fileCacheForAbsolutePuth.mkdirs();
				if (isCircle) {
					fileCache = new File(fileCacheSmallForAbsolutePuth, "circle_" + md5(muz_path.toLowerCase()) + ".cache");
				}
				else {
					fileCache = new File(fileCacheForAbsolutePuth, md5(muz_path.toLowerCase()) + ".cache");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		else
			return null;
		return fileCache;
	}
	public static String getCacheSmallForAbsolutePuth(String muz_path)
	{
		setLogAll("PlayerDreams::Load", "getCacheSmallForAbsolutePuth");
		return getCacheSmallForAbsolutePuth(muz_path, false);
	}
	public static String getCacheSmallForAbsolutePuth(String muz_path, boolean isCircle)
	{
		setLogAll("PlayerDreams::Load", "getCacheSmallForAbsolutePuth::isCircle");
		String sFileCache="";
		try {

			File fileCache = getCacheSmallForAbsolutePuth_file(muz_path, false);
			if (fileCache != null)
				sFileCache = fileCache.getAbsolutePath();
		}catch (Throwable e) {
			e.printStackTrace();
		}

		return sFileCache;
	}
}
