/*
 * Reacts to wired headset plug events and to the "becoming noisy" broadcast. Unplugging pauses
 * whatever is playing, and for the main and folder players it records the time. Plugging in may
 * resume or create a player, open the loading screen, or prepare a paused player with its
 * notification, depending on preferences. State is shared through static fields of Load and the
 * player classes, and errors are swallowed.
 */
package com.cysavik.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

public class ReceiverHeadSet extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
    	Load.setLog("Player::ReceiverHeadSet","onReceiveHeadSet");
		try {
	    	// During a phone call, only the focus timer is cleared on unplug or noisy output.
	    	// Nothing is paused or resumed.
	    	if (Load.isPhoneRinger == true) {
				try {
					if (
							(intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) &&
									(intent.getIntExtra("state",-1) != 1)
							) {
						Load.CHANGE_FOCUS_PHONE_TIME = 0;
					}
					if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
						Load.CHANGE_FOCUS_PHONE_TIME = 0;
					}
				} catch(Throwable e) {}
				return;
			}
	    	// The sticky copy delivered on registration only reports the current plug state. It
	    	// updates the flags but must not pause or resume, since no plug event happened.
	    	if (isInitialStickyBroadcast())
	    	{
		    	if (intent.getIntExtra("state",-1) == 1) {
		    		Load.isHeadsetOn = true;
		    		Load.prefPrefHeadsetBTInsert = false;
		    	} else {
		    		Load.isHeadsetOn = false;
		    	}
		    	return;

	    	}
	    	
	    	if ((intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) | (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))) 
	    	{
	    		if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
	    			Load.isHeadsetOn = false;
	    			mpPause(context);
	    		} else if (intent.getIntExtra("state",-1) == 1) {
	    			Load.isHeadsetOn = true;
	    			Load.prefPrefHeadsetBTInsert = false;
	    			testAction(context); // обработка изменения действий плеера
	    			
	    		} else {
	    			Load.isHeadsetOn = false;
	    			mpPause(context);

	    			}
	    		} 
	    	} catch(Throwable e) {
	    		
	    	} 
	    } 
	
	/**
	 * Does nothing when prefHeadSetOffPause (default true) is off. Each of the four players is
	 * checked on its own, so several playing players all pause and each shows a toast.
	 */
	private void mpPause(Context context) {
    	Load.setLog("Player::ReceiverHeadSet","mpPause");
    	if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefHeadSetOffPause", true) == false) return;
		if (ServiceMainPlayer.isPlay()) {
			try {  
				ServiceMainPlayer.mediaPlayer.pause();
			} catch(Throwable e) {
				
			}
			Load.setPauseOn(context);
			// The unplug time, in whole seconds since the epoch, is stored only for the main and
			// folder players; testAction uses it to spot a quick replug.
			setPauseTime(context);
			Load.toastShow(context, context.getString(R.string.toastHeadsetDisable), Toast.LENGTH_SHORT);
		} 
		if (ServiceFolderPlayer.isPlay()) {
			try {
				ServiceFolderPlayer.mediaPlayerFolder.pause();
			} catch(Exception e) {
				
			} catch(Error e) {
				
			}
			OpenFolder.setPausePlayerFolderOn(context);
			setPauseTime(context);
			Load.toastShow(context, context.getString(R.string.toastHeadsetDisable), Toast.LENGTH_SHORT);
		}
		
		if(Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
			try {  
				Radio.radioPlayer.pause();
			} catch(Exception e) {
				
			}catch(Error e) {
				
			}
			Radio.pubStopPlaying();
			Load.toastShow(context, context.getString(R.string.toastHeadsetDisable), Toast.LENGTH_SHORT);
		}
		
		if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
			Cloud.cloudMediaPlayer.pause();
			Load.toastShow(context, context.getString(R.string.toastHeadsetDisable), Toast.LENGTH_SHORT);
		}
	}
 
	private void setPauseTime(Context context) {
    	Load.setLog("Player::ReceiverHeadSet","setPauseTime");
		SharedPreferences.Editor ed;
		ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
		
		ed.putLong("prefHeadSetUnmoutTime",System.currentTimeMillis()/1000).commit();
	}
	
	private void testAction(Context context) {
    	Load.setLog("Player::ReceiverHeadSet","testAction");
    	if (Load.isPhoneRinger == true) return;
    	// Preferences are loaded here if the app has not started, because prefAutoOnHeadSet and
    	// prefActionMediaPlayer are read below.
    	if (Load.isLoadStart == false) Load.setPreferences(context);
		boolean Action = false; // гарнитура отключена менее 15 секунд назад
		long pauseUnMuteTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("prefHeadSetUnmoutTime", -1);
		long pauseTime = (System.currentTimeMillis()/1000)-pauseUnMuteTime;
		// A missing timestamp (-1) becomes 1000 seconds, so it never counts as a quick replug.
		// Example: unplugged at 5000 s and plugged back at 5010 s gives 10, below 15, so Action is
		// true and playback resumes even with auto-play off.
		if (pauseUnMuteTime >= 0) {
			pauseTime = (System.currentTimeMillis()/1000)-pauseUnMuteTime;
		} else {
			pauseTime = 1000;
		}
		if (pauseTime < 15) {
			Action = true;
		}

		if (Load.prefAutoOnHeadSet || Action) { // блок автовоспроизведения воза в заушниках

			// Modes 2 and 3 both drive the folder player: an existing paused player is unpaused
			// and a missing one is created. Every other mode does the same with the main player.
			if (Load.prefActionMediaPlayer == 2) { // блок с выборочным открытием папки 
				if (ServiceFolderPlayer.mediaPlayerFolder != null) {
					if (ServiceFolderPlayer.isPlay() == false) {
						OpenFolder.setPausePlayerFolderOff(context);
					}
				} else {
					ServiceFolderPlayer.createNextMPFolderFirstLoad(context,true);
				}
			} else if (Load.prefActionMediaPlayer == 3) {
				if (ServiceFolderPlayer.mediaPlayerFolder != null) {
					if (ServiceFolderPlayer.isPlay() == false) {
						OpenFolder.setPausePlayerFolderOff(context);
					}
				} else {
					ServiceFolderPlayer.createNextMPFolderFirstLoad(context,true);
				}
			} else {
				if (ServiceMainPlayer.mediaPlayer != null) {
					if (ServiceMainPlayer.isPlay() == false) {
						Load.setPauseOff(context);
					}
				} else {
					Load.createMPFirstLoad(context);

				}
			}
			
			Load.toastShow(context, context.getString(R.string.toastHeadsetEnable), Toast.LENGTH_SHORT);
		} 
		// The loading screen opens only when none of the main, folder or radio screens is flagged
		// as started and prefAutoOnHeadSetOpen is on. An AndroidRuntimeException on the first
		// start leads to a retry with FLAG_ACTIVITY_NEW_TASK alone.
		if ((!Load.isActivityMainStart & !Load.isActivityOpenFolderStart & !Load.isActivityRadioStart) && 
				PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefAutoOnHeadSetOpen", false)) {
	        try {
		    	Intent intent = new Intent(context,Loading.class);
           		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
           		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
	        } catch (AndroidRuntimeException e) {
	    		try {
			    	Intent intent = new Intent(context,Loading.class);
           			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
	        	} catch(Exception e1) {
	        		
	        	}
	        } catch (Exception e) {
	        	
	        } catch (VerifyError e) {
	        	
	        }
			Load.toastShow(context, context.getString(R.string.toastHeadsetEnable), Toast.LENGTH_SHORT);
		} 
		// Skipped after a quick replug, which the block above already resumed. In main-player mode
		// it prepares the main player paused and refreshes the notification, naming the paused
		// file when one is saved.
		if (!Action & PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefAutoOnHeadSetOpenBar", false)) {
			if (Load.isLoadStart == false) Load.setPreferences(context);
			if (Load.prefActionMediaPlayer != 2 && Load.prefActionMediaPlayer != 3) {
				Load.createMPFirstLoad(context,"pause");
				if (Load.savePauseForFile != null && Load.savePauseForFile.length() > 0) {
					Load.updateNotificationProfUnRow(context, Load.savePauseForFile, "");
				} else {
					Load.updateNotificationProfUnRow(context, "", "");
				}

				if (ServiceMainPlayer.iService != null) {
					Load.updateNotificationProfViewUnRow(context,null,null,ServiceMainPlayer.iService);
					Load.updateNotificationPlayPauseUnRow(context ,ServiceMainPlayer.iService);
					Load.updateNotificationUnRowUPDATE(context, ServiceMainPlayer.iService);
				}
				Load.toastShow(context, context.getString(R.string.toastHeadsetEnable), Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Caps music volume at half the maximum. With a maximum of 15, any level above 7 is set to 7
	 * by integer division, and no UI is shown. Does nothing during a call.
	 */
	private void testVolume(Context context) {
    	Load.setLog("Player::ReceiverHeadSet","testVolume");
    	if (Load.isPhoneRinger == true) return;
	    try {
	        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    	int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    	if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > maxVolume/2)
	    	{
		    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume/2, 0);
	    	}
	    } catch(Throwable e) {
	    	
	    }
	}
	
}
