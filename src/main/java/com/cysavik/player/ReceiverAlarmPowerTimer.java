/*
 * Stops all timers through Load.timerStopAll when the power-timer alarm fires, swallowing any
 * exception or VerifyError so the receiver does not crash.
 */
package com.cysavik.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverAlarmPowerTimer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Load.timerStopAll(context);
		} catch(Exception e) {

		} catch(VerifyError e) {

		}
	}
}
