/*
 * A background service that, on its first start, registers broadcast receivers for headset plug,
 * phone state and screen on/off, and unregisters them when destroyed. Static fields hold the
 * receivers and a shared Context (the service itself), so static helpers can register or
 * unregister receivers and open the ScreenLock activity from elsewhere. The screen-lock and
 * headset-hook helpers do nothing while ctx is null, so they rely on onStart having run and stop
 * after onDestroy clears ctx.
 */
package com.cysavik.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.AndroidRuntimeException;

import com.cysavik.player.Load;
import com.cysavik.player.ReceiverHeadSet;
import com.cysavik.player.ReceiverHeadSetHook;
import com.cysavik.player.ReceiverPhone;
import com.cysavik.player.ReceiverScreenLock;
import com.cysavik.player.ScreenLock;

public class ServiceReceiver extends Service
{
	/**
	 * Guards onStart so repeated starts register nothing twice; onDestroy resets it.
	 */
	public static boolean isServiceReceiver = false;
	private static ReceiverScreenLock receiverScreenLock;
	private static ReceiverPhone receiverPhone;
	private ReceiverHeadSet receiverHeadSet;
	private static ReceiverHeadSetHook receiverHeadSetHook;
	public static Context ctx;


	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported, so the service can only be started.
		return null;
	}	


	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

		// onStart runs for every start request; this flag limits registration to once per service
		// lifetime.
		if (!isServiceReceiver) {
			isServiceReceiver = true;
			if (ctx == null) ctx = this;

			if (receiverHeadSet == null) {
				receiverHeadSet = new ReceiverHeadSet();
				IntentFilter intentHeadSet = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
				// Higher priority lets this receiver see ordered broadcasts before lower ones:
				// Integer.MAX_VALUE when the preference is set, otherwise 1000.
				if (Load.prefHigtPriority)
					intentHeadSet.setPriority(Integer.MAX_VALUE);
				else
					intentHeadSet.setPriority(1000);
				registerReceiver(receiverHeadSet, intentHeadSet);
			}

			registerReceiverPhone(ctx);

			registerScreenLock();
		}
	}


	public static void registerScreenLock()
	{
		// A non-null receiver makes repeated calls no-ops, so the same receiver is never
		// registered twice.
		if (ctx != null && receiverScreenLock == null) {
			receiverScreenLock = new ReceiverScreenLock();
			IntentFilter f = new IntentFilter();
			f.addAction(Intent.ACTION_SCREEN_OFF);
			f.addAction(Intent.ACTION_SCREEN_ON);
			ctx.registerReceiver(receiverScreenLock, f);
		}
	}

	public static void unregisterScreenLock()
	{
		if (receiverScreenLock != null && ctx != null) {
			ctx.unregisterReceiver(receiverScreenLock);
			receiverScreenLock = null;
		}
	}

	public static void registerHeadsetHook()
	{
		// Registers only when the preference is enabled.
		if (Load.prefHeadsetHook && ctx != null && receiverHeadSetHook == null) {
      receiverHeadSetHook = new ReceiverHeadSetHook();
			IntentFilter intentHeadsetHook = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
			intentHeadsetHook.setPriority(1000);
			ctx.registerReceiver(receiverHeadSetHook, intentHeadsetHook);
		}
	}

	public static void unregisterHeadsetHook()
	{
		if (receiverHeadSetHook != null && ctx != null) {
			ctx.unregisterReceiver(receiverHeadSetHook);
			receiverHeadSetHook = null;
		}
	}

	// Register PHONE
	public static void registerReceiverPhone(Context context)
	{	
		// Dropping any existing receiver first makes a repeated call replace the registration
		// rather than add a second one.
		unregisterReceiverPhone(context);
        receiverPhone = null;
        if (receiverPhone == null && context != null) {
        	try {
	            receiverPhone = new ReceiverPhone();
	            IntentFilter f = new IntentFilter();
	            f.addAction("android.intent.action.PHONE_STATE");
	           	context.registerReceiver(receiverPhone, f);
	           	// Set only after registration succeeds; unregisterReceiverPhone clears it again.
	           	Load.isPhoneRingerNoClassActivity = true;
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
    // Unregister PHONE
	public static void unregisterReceiverPhone(Context context)
	{
		if (receiverPhone != null && context != null) {
			try {
        		context.unregisterReceiver(receiverPhone);
        		receiverPhone = null;
				Load.isPhoneRingerNoClassActivity = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Метод открывает активити блокировки экрана
	 *
	 */
	public static void openNewScreenLock()
	{
		// Не открывать если телефонный звонок
		if (!Load.isPhoneRinger) {
			try {
				// new Handler() binds to the calling thread's Looper and throws on a thread
				// without one; that exception is swallowed.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							openNewScreenLockRub();
						} catch(Exception ignored) {}
					}
				});
			} catch(Exception ignored) {}
		}
	}

	private static void openNewScreenLockRub()
	{
		try {
			// A start from a non-activity Context without FLAG_ACTIVITY_NEW_TASK throws
			// AndroidRuntimeException, which triggers the retry with that flag.
			Intent i = new Intent(ctx, ScreenLock.class);
			ctx.startActivity(i);
		} catch (AndroidRuntimeException e) {
			try {
				Intent i = new Intent(ctx, ScreenLock.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(i);
			} catch (AndroidRuntimeException ex) {
			} catch (Exception e2) {
			}
		} catch (Exception e) {
		} catch (VerifyError e) {
		}
	}


	@Override
	public void onDestroy()
	{
		// Resetting the flag lets a later onStart register everything again.
		isServiceReceiver = false;

		if (receiverHeadSet != null) {
			unregisterReceiver(receiverHeadSet);
			receiverHeadSet = null;
		}

		if (receiverHeadSetHook!= null) {
			unregisterHeadsetHook();
		}

		unregisterReceiverPhone(this);
		unregisterScreenLock();
		// Cleared last, because the unregister helpers above need ctx.
		ctx = null;
	}
}
