/*
 * Tracks Bluetooth audio connections and pauses playback when one drops. A connection-state
 * broadcast marks a headset as inserted for any non-disconnected state, and pauses only if the
 * previous state was active. An ACL disconnect always tries to pause, and an ACL connect only
 * marks insertion. Each path rereads prefPrefHeadsetNextPrev, with default false on connect and
 * true otherwise, and nothing happens during a call or for the sticky copy.
 */
package com.cysavik.player;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

public class ReceiverHeadSetBT extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
    	Load.setLog("Player::ReceivHeadSetBT","onReceiveHeadSetBT");
		try {
	    	if (Load.isPhoneRinger == true) return;
	    	if (isInitialStickyBroadcast()) return;

	    if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
		    	// Missing extras default to Integer.MIN_VALUE, which the "> 0" checks treat as
		    	// disconnected. Example: previous 2 and new 0 takes the else branch and pauses,
		    	// while previous 0 and new 0 does not.
		    	int iState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,Integer.MIN_VALUE);
		    	int iStateOff = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, Integer.MIN_VALUE);
		    	Load.setLog("Player::ReceivHeadSetBT","onReceiveHeadSetBT STATE " + iState + " " + iStateOff);
		    	if (iState > 0) {
		    		Load.prefPrefHeadsetBTInsert = true;
			    	Load.prefPrefHeadsetNextPrev = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefPrefHeadsetNextPrev", false);
		    	    Log.v("Player::ReceivHeadSetBT","onReceiveHeadSetBT STATE_ON");
		    	} else {
			    	Load.prefPrefHeadsetNextPrev = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefPrefHeadsetNextPrev", true);
					Load.setLog("Player::ReceivHeadSetBT","onReceiveHeadSetBT STATE_OFF");
		    		if (iStateOff > 0) {
		    			mpPause(context);
		    		}
		    	}
	    	} else if (intent.getAction().equalsIgnoreCase(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				Load.setLog("Player::ReceivHeadSetBT","onReceiveHeadSetBT DISCONNECTED");
		    	Load.prefPrefHeadsetNextPrev = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefPrefHeadsetNextPrev", true);
				mpPause(context);
	    	} else if (intent.getAction().equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				Load.setLog("Player::ReceivHeadSetBT","onReceiveHeadSetBT CONNECTED");
	    		Load.prefPrefHeadsetBTInsert = true;
		    	Load.prefPrefHeadsetNextPrev = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefPrefHeadsetNextPrev", false);
	    	}
	    	
    	} catch(Throwable e) {
    		
    	} 
    } 
	
	/**
	 * Follows the wired receiver's rules: nothing when prefHeadSetOffPause is false, otherwise
	 * each playing player pauses and toasts on its own. No unplug time is saved here, so a
	 * Bluetooth drop does not open the quick-replug window.
	 */
	private void mpPause(Context context) {
    	Load.setLog("Player::ReceivHeadSetBT","mpPause");
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefHeadSetOffPause", true) == false) return;
		if (ServiceMainPlayer.isPlay()) {
			try {
				ServiceMainPlayer.mediaPlayer.pause();
			} catch(Exception e) {
				
			} catch(Error e) {
				
			}
			Load.setPauseOn(context);
			Load.toastShow(context, "Player Dreams [bluetooth disable]", Toast.LENGTH_SHORT);
		} 
		if (ServiceFolderPlayer.isPlay()) {
			try {
				ServiceFolderPlayer.mediaPlayerFolder.pause();
			} catch(Exception e) {
				
			} catch(Error e) {
				
			}
			OpenFolder.setPausePlayerFolderOn(context);
			Load.toastShow(context, "Player Dreams [bluetooth disable]", Toast.LENGTH_SHORT);
		}
		
		if(Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
			try {  
				Radio.radioPlayer.pause();
			} catch(Exception e) {
				
			} catch(Error e) {
				
			}
			Radio.pubStopPlaying();
			Load.toastShow(context, "Player Dreams [bluetooth disable]", Toast.LENGTH_SHORT);
		}
		if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
			Cloud.cloudMediaPlayer.pause();
			Load.toastShow(context, "Player Dreams [bluetooth disable]", Toast.LENGTH_SHORT);
		}
	}
}
