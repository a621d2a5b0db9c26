/*
 * Forwards headset button broadcasts to Load.headsetHook, skipping the sticky value replayed when
 * the receiver is registered.
 */
package com.cysavik.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverHeadSetHookTestRegister extends BroadcastReceiver{

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if(!isInitialStickyBroadcast()){
			Load.headsetHook(context, intent);
		}
	}
}
