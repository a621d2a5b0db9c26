/*
 * Carries out notification button presses: play, back and next go to the matching WidgetControl
 * methods. Close cancels every notification the app has shown, then passes each player service to
 * Load.cancelNotificationUnRow. All failures are swallowed.
 */
package com.cysavik.player;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

public class ReceiverNotification extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent){
		try {
			String action = intent.getAction();
			// Any other action is ignored, and a null action throws inside the try and is
			// swallowed.
			if (action.equals(Load.ACTION_WIDGET_PLAY)) WidgetControl.testPauseNotStopNotification(context);
			else if(action.equals(Load.ACTION_WIDGET_BACK)) WidgetControl.setBack(context);
			else if(action.equals(Load.ACTION_WIDGET_NEXT)) WidgetControl.setNext(context);
			else if(action.equals(Load.ACTION_WIDGET_CLOSE)) {
				try {
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
				} catch(Exception e) {

				} catch(Error e) {

				}
				try {
					Load.cancelNotificationUnRow(context,ServiceMainPlayer.iService, true);
				} catch(Exception e) {
					
				}
				// This call has no inner catch, so an exception here ends in the outer one.
				Load.cancelNotificationUnRow(context,ServiceFolderPlayer.iService, true);
			}
		} catch(Exception e) {

		} catch(Error e) {

		}
	}		
}
