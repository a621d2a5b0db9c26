/*
 * Home-screen widget provider with play, back, next and open controls that forward taps to
 * WidgetControl. performUpdate builds the full layout. It binds each button to a broadcast aimed
 * back at this provider, picks the border and background drawable from preferences, shows the
 * pause icon while a player runs and pushes the views to the widget instances. onReceive handles
 * those taps and then hands standard widget events to the base class, which calls the lifecycle
 * methods. Those methods keep WIDGET_UPDATE_21 here and in Load in step, and start ServiceWidget
 * when its flag says it is not running. setButtPlay and setRamka later change single views.
 */
package com.cysavik.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

public class Widget21 extends AppWidgetProvider {
	/**
	 * Set on update, receive and enable, cleared on delete and disable, always together with
	 * Load.WIDGET_UPDATE_21.
	 */
	public static boolean WIDGET_UPDATE_21;

	/**
	 * Process-wide instance. The first broadcast that reaches the process finds it null and does
	 * one full rebuild.
	 */
	private static Widget21 sInstance;

	static synchronized Widget21 getInstance() {
		if (sInstance == null) {
			sInstance = new Widget21();
		}

		return sInstance;
	}

	void performUpdate(Context context, int[] appWidgetIds) {
		try {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget21);

			ComponentName thisWidget = new ComponentName(context, getClass());

			Intent active = new Intent(context, Widget21.class);
			active.setComponent(thisWidget);
			active.setAction(Load.ACTION_WIDGET_PLAY);
			// All four PendingIntents share request code 0 and flags 0. They stay distinct only
			// because each intent carries its own action, which intent matching compares.
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
			views.setOnClickPendingIntent(R.id.widgetButtPlay, actionPendingIntent);

			Intent active2 = new Intent(context, Widget21.class);
			active2.setComponent(thisWidget);
			active2.setAction(Load.ACTION_WIDGET_BACK);
			actionPendingIntent = PendingIntent.getBroadcast(context, 0, active2, 0);
			views.setOnClickPendingIntent(R.id.widgetButtBack, actionPendingIntent);

			Intent active3 = new Intent(context, Widget21.class);
			active3.setComponent(thisWidget);
			active3.setAction(Load.ACTION_WIDGET_NEXT);
			actionPendingIntent = PendingIntent.getBroadcast(context, 0, active3, 0);
			views.setOnClickPendingIntent(R.id.widgetButtNext, actionPendingIntent);

			Intent active4 = new Intent(context, Widget21.class);
			active4.setComponent(thisWidget);
			active4.setAction(Load.ACTION_WIDGET_OPEN);
			actionPendingIntent = PendingIntent.getBroadcast(context, 0, active4, 0);
			views.setOnClickPendingIntent(R.id.widgetLayoutMain, actionPendingIntent);

			// Background

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// WIDGET_RAMKA 0 gives a dark border, 2 a transparent one and any other value green.
			// WIDGET_FON 0 gives a dark background, 1 white and anything else transparent.
			// Example: ramka 1 and fon 2 select widget_border_green_fontrans. The values are
			// stored in Load so setRamka can reuse them.
			Load.WIDGET_RAMKA = prefs.getInt("prefWidgetRamka", 0);

			Load.WIDGET_FON = prefs.getInt("prefWidgetFon", 0);
			Load.WIDGET_TEXT = prefs.getInt("prefWidgetText", 1);

			if (Load.WIDGET_RAMKA == 0) {
				if (Load.WIDGET_FON == 0) {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_dark_fondark);
				} else if (Load.WIDGET_FON == 1) {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_dark_fonwhite);
				} else {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_dark_fontrans);
				}
			} else if (Load.WIDGET_RAMKA == 2) {
				if (Load.WIDGET_FON == 0) {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_trans_fondark);
				} else if (Load.WIDGET_FON == 1) {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_trans_fonwhite);
				} else {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_trans_fontrans);
				}
			} else {
				if (Load.WIDGET_FON == 0) {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_green_fondark);
				} else if (Load.WIDGET_FON == 1) {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_green_fonwhite);
				} else {
					views.setInt(R.id.widgetLayoutMain, "setBackgroundResource",
							R.drawable.widget_border_green_fontrans);
				}
			}

			try {
				// The pause icon is set on these views while playback runs. A
				// failure here does not stop the rest of the update.
				if (ServiceMainPlayer.isPlay() || ServiceFolderPlayer.isPlay()) {
					// When nothing plays, no image is set, so the layout's own play image shows
					// after the full update.
					views.setImageViewResource(R.id.widgetButtPlay, R.drawable.widget_pause);
				}
			} catch (Throwable t) {
			}

			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

			// A null array, as onReceive passes, updates every instance of this provider by
			// component.
			if (appWidgetIds != null)
				widgetManager.updateAppWidget(appWidgetIds, views);
			else
				widgetManager.updateAppWidget(new ComponentName(context, getClass()), views);

		} catch (Exception e) {
		} catch (VerifyError e) {
		}

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {

			Load.WIDGET_UPDATE_21 = true;
			WIDGET_UPDATE_21 = true;

			// Only the flag is checked; while it is true the service is taken as running.
			if (!ServiceWidget.isServiceWidget) {
				Intent miIntent = new Intent(context, ServiceWidget.class);
				context.startService(miIntent);
			}

			performUpdate(context, appWidgetIds);
		} catch (Exception e) {

		} catch (VerifyError e) {

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			// A new provider object serves each broadcast, but sInstance is static, so this
			// rebuild and Load.updateWidget run once per process.
			if (sInstance == null) {
				getInstance().performUpdate(context, null);
				Load.updateWidget(context, true);
			}
			if (!ServiceWidget.isServiceWidget) {
				Intent miIntent = new Intent(context, ServiceWidget.class);
				context.startService(miIntent);
			}
		} catch (Throwable t) {

		}

		try {

			Load.WIDGET_UPDATE_21 = true;
			WIDGET_UPDATE_21 = true;

			// A null action throws here. The catch swallows it, and super.onReceive below still
			// runs.
			final String action = intent.getAction();

			if (action.equals(Load.ACTION_WIDGET_PLAY)) {
				WidgetControl.testPause(context);
			} else if (action.equals(Load.ACTION_WIDGET_OPEN)) {
				// Before the app has loaded, prefWidgetOpen is read straight from preferences,
				// with a default of 1.
				if (!Load.isLoadStart) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					Load.prefWidgetOpen = prefs.getInt("prefWidgetOpen", 1);
				}

				if (Load.prefWidgetOpen == 1) {
					WidgetControl.setOpen(context);
				} else {
					try {
						Intent i = new Intent(context, WidgetControl.class);
						// Starting an activity from a receiver context needs the new-task flag.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					} catch (android.util.AndroidRuntimeException t) {
						try {
							// Retry without the new-task flag
							Intent serviceIntent = new Intent(context, WidgetControl.class);
							context.startActivity(serviceIntent);
						} catch (android.util.AndroidRuntimeException e1) {
						}

					}
				}
			} else if (action.equals(Load.ACTION_WIDGET_BACK)) {
				WidgetControl.setBack(context);
			} else if (action.equals(Load.ACTION_WIDGET_NEXT)) {
				WidgetControl.setNext(context);
			}
		} catch (Exception e) {

		} catch (VerifyError e) {

		}

		// Dispatches the standard widget broadcasts to onUpdate, onDeleted, onEnabled and
		// onDisabled. Any action not matched above reaches only this call.
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		// Runs for any removed instance, even when others remain. The next update or tap sets the
		// flags again.
		Load.WIDGET_UPDATE_21 = false;
		WIDGET_UPDATE_21 = false;
	}

	@Override
	public void onDisabled(Context context) {
		Load.WIDGET_UPDATE_21 = false;
		WIDGET_UPDATE_21 = false;
		try {
			// Clearing the service flag makes the next enable, update or tap start ServiceWidget
			// again.
			ServiceWidget.isServiceWidget = false;
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	@Override
	public void onEnabled(Context context) {
		try {
			Load.WIDGET_UPDATE_21 = true;
			WIDGET_UPDATE_21 = true;

			if (!ServiceWidget.isServiceWidget) {
				Intent miIntent = new Intent(context, ServiceWidget.class);
				context.startService(miIntent);

				// Called only when the service is started here.
				ServiceWidget.setChenge(context);
			}
		} catch (Exception e) {

		} catch (VerifyError e) {

		}
	}

	/**
	 * This is a partial update: only the play image changes, and the background and click intents
	 * set by performUpdate stay. Instances are found by a class name built from the application
	 * package name plus .Widget21, not by getClass() as in performUpdate.
	 */
	public static void setButtPlay(Context context, int res_id) {

		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
				context.getPackageName() + ".Widget21"));
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget21);
		views.setImageViewResource(R.id.widgetButtPlay, res_id);
		widgetManager.partiallyUpdateAppWidget(appWidgetIds, views);

	}

	/**
	 * Reapplies the border and background mapping from the values already in Load, without
	 * rereading preferences. As a partial update it leaves the buttons and their intents alone.
	 */
	public static void setRamka(Context context) {

		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
				context.getPackageName() + ".Widget21"));
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget21);

		if (Load.WIDGET_RAMKA == 0) {
			if (Load.WIDGET_FON == 0) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fondark);
			} else if (Load.WIDGET_FON == 1) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fonwhite);
			} else {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fontrans);
			}
		} else if (Load.WIDGET_RAMKA == 2) {
			if (Load.WIDGET_FON == 0) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fondark);
			} else if (Load.WIDGET_FON == 1) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fonwhite);
			} else {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fontrans);
			}
		} else {
			if (Load.WIDGET_FON == 0) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fondark);
			} else if (Load.WIDGET_FON == 1) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fonwhite);
			} else {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fontrans);
			}
		}

		widgetManager.partiallyUpdateAppWidget(appWidgetIds, views);

	}

}
