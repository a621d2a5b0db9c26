/*
 * Handles headset media-button presses. Any pending hook runnable is cancelled first, then the key
 * event goes to Load.headsetHookAction unless a call is active, the hook preference is off or the
 * broadcast is the sticky copy.
 */
package com.cysavik.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class ReceiverHeadSetHook extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
    	Load.setLog("PlayerDreams::ReceiverHSHook","onReceive");
		try {
			if ((Load.rHeadHook != null) && (Load.hHeadHook != null)) Load.hHeadHook.removeCallbacks(Load.rHeadHook);
			Load.rHeadHook = null;
		} catch(Exception e) {
			
		}
    	if (Load.isPhoneRinger == true) return;
		if (Load.prefHeadsetHook == false) return;
    	if (isInitialStickyBroadcast()) {
    		return;
    	} 
    	KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
    	if (event == null) return;

		Load.headsetHookAction(context,event.getKeyCode(), event.getAction(), event.getEventTime(), event.getRepeatCount());

		// While the preferences screen waits for a button choice, the flag is cleared before the
		// key code is passed on, so only one press is captured.
		if(Preferences.getInstance() != null && Preferences.getInstance().isSelectHeadsetButton) {
			Preferences.getInstance().isSelectHeadsetButton = false;
			Preferences.getInstance().newKeyKodeHeadsetOnKey(event.getKeyCode());
		}
	}
}
