package com.cysavik.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * service that updates the widgets
 */
public class ServiceWidget extends Service {
	private static final boolean isTAG = false;
	private static final String TAG = "PlayerDreams::ServiceWidget";
	/**
	 * Static flag, set on start and cleared in onDestroy; it holds only for this process.
	 */
	public static boolean isServiceWidget = false; //флаг чтоб показывать что сервис запущен

	/**
	 * run on start service (for old android)
	 * @see android.app.Service#onStart(Intent, int)
	 */
    @Override
    public void onStart(Intent intent, int startId) {
    	// Only marks the service as started; widgets are refreshed in onStartCommand.
    	ServiceWidget.isServiceWidget = true;
    }
    
	/**
	 * run on start service (for new android)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	try {
    		ServiceWidget.isServiceWidget = true;
        	setChenge(this);
    	} catch (Throwable t) {}
    	// Not sticky: if the system stops the service, it is not restarted until started again.
    	return Service.START_NOT_STICKY;		
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
    	setChenge(this);
    	Load.updateWidget(this, true);
	}
	
    /**
     * set data widget and run update
     */
    public static void setChenge(Context context) {
    	// Updates run in order; an exception from one widget is dropped and skips the widgets
    	// after it.
    	try {
			Widget21.getInstance().performUpdate(context, null);
			Widget22.getInstance().performUpdate(context, null);
			Widget41.getInstance().performUpdate(context, null);
			Widget42.getInstance().performUpdate(context, null);
			Widget44.getInstance().performUpdate(context, null);
			Widget51.getInstance().performUpdate(context, null);
    	} catch (Throwable t) {}
    }

    /**
     * run on destroy service
     * @see android.app.Service#onDestroy()
     */
	@Override
    public void onDestroy() {
    	ServiceWidget.isServiceWidget = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
