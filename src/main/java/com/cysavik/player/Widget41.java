/*
 * Draws the home-screen player widget and routes its button presses to the player controls.
 * performUpdate builds the full layout: a click broadcast for each control, a background chosen
 * from the frame and background preferences, and a text colour. It then restores the last track
 * text and the pause icon. onReceive sends the custom actions to WidgetControl. The lifecycle
 * callbacks keep Load.WIDGET_UPDATE_41 and WIDGET_UPDATE_41 in step and start ServiceWidget when
 * its flag is false. The static helpers push partial updates that merge into the last full update.
 * setText stores its strings in preferences so that performUpdate can redraw them later.
 */
package com.cysavik.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.RemoteViews;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

/**
 * Home-screen widget provider. Its buttons send broadcasts back to this class, and the static
 * helpers below redraw every placed instance of it. Widget51, its 5x1 twin, shows the same track
 * and state: the play, shuffle, repeat and text helpers redraw it too.
 */
public class Widget41 extends AppWidgetProvider {

	/**
	 * Set to true on update, enable and every received broadcast, and set to false on delete and
	 * disable, always together with Load.WIDGET_UPDATE_41.
	 */
	public static boolean WIDGET_UPDATE_41 = false;

	/**
	 * Reads the three style preferences into the static Load fields, so setRamka and
	 * setText(Context) later reuse those values. A null appWidgetIds redraws every placed instance
	 * through the provider's component.
	 */
	void performUpdate(Context context, int[] appWidgetIds) {
		try {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget41);
			
			ComponentName thisWidget = new ComponentName(context, Widget41.class);

			// All four PendingIntents use request code 0. They stay distinct only because their
			// actions differ: Intent.filterEquals compares the action, so two intents with the
			// same action would share one PendingIntent.
			Intent intent = new Intent(context, Widget41.class);
			intent.setComponent(thisWidget);
			intent.setAction(Load.ACTION_WIDGET_PLAY);
			views.setOnClickPendingIntent(R.id.widgetButtPlay,
					PendingIntent.getBroadcast(context, 0, intent, 0));

			Intent intent1 = new Intent(context, Widget41.class);
			intent1.setComponent(thisWidget);
			intent1.setAction(Load.ACTION_WIDGET_BACK);
			views.setOnClickPendingIntent(R.id.widgetButtBack,
					PendingIntent.getBroadcast(context, 0, intent1, 0));

			Intent intent2 = new Intent(context, Widget41.class);
			intent2.setComponent(thisWidget);
			intent2.setAction(Load.ACTION_WIDGET_NEXT);
			views.setOnClickPendingIntent(R.id.widgetButtNext,
					PendingIntent.getBroadcast(context, 0, intent2, 0));

			Intent intent3 = new Intent(context, Widget41.class);
			intent3.setComponent(thisWidget);
			intent3.setAction(Load.ACTION_WIDGET_OPEN);
			// The whole text area, not a button, sends the open action.
			views.setOnClickPendingIntent(R.id.widgetLayoutText,
					PendingIntent.getBroadcast(context, 0, intent3, 0));

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);

			// With no saved preferences the defaults are 0, 0 and 1, which gives
			// widget_border_dark_fondark with light gray text.
			Load.WIDGET_RAMKA = sp.getInt("prefWidgetRamka", 0);
			Load.WIDGET_FON = sp.getInt("prefWidgetFon", 0);
			Load.WIDGET_TEXT = sp.getInt("prefWidgetText", 1);

			// A frame value of 0 selects dark and 2 selects transparent; any other value, 1
			// included, selects green. A background value of 0 selects dark, 1 selects white and
			// anything else selects transparent. For example, frame 1 with background 2 gives
			// widget_border_green_fontrans.
			if (Load.WIDGET_RAMKA == 0) {
				if (Load.WIDGET_FON == 0) {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fondark);
				} else if (Load.WIDGET_FON == 1) {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fonwhite);
				} else {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fontrans);
				}
			} else if (Load.WIDGET_RAMKA == 2) {
				if (Load.WIDGET_FON == 0) {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fondark);
				} else if (Load.WIDGET_FON == 1) {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fonwhite);
				} else {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fontrans);
				}
			} else {
				if (Load.WIDGET_FON == 0) {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fondark);
				} else if (Load.WIDGET_FON == 1) {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fonwhite);
				} else {
					views.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fontrans);
				}
			}

			// Only 0 gives dark gray text; every other value gives light gray.
			if (Load.WIDGET_TEXT == 0) {
				views.setInt(R.id.widgetText, "setTextColor", Color.DKGRAY);
				views.setInt(R.id.widgetTextFile, "setTextColor", Color.DKGRAY);
				views.setInt(R.id.widgetTextSmall, "setTextColor", Color.DKGRAY);
			} else {
				views.setInt(R.id.widgetText, "setTextColor", Color.LTGRAY);
				views.setInt(R.id.widgetTextFile, "setTextColor", Color.LTGRAY);
				views.setInt(R.id.widgetTextSmall, "setTextColor", Color.LTGRAY);
			}
			
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			if (appWidgetIds != null) {
				// AppWidgetManager keeps only the latest RemoteViews per widget. This full set,
				// with later partial updates merged into it, is what the host restores later.
				appWidgetManager.updateAppWidget(appWidgetIds, views);
			} else {
				thisWidget = new ComponentName(context, getClass());
				appWidgetManager.updateAppWidget(thisWidget, views);
			}

			// Failures while restoring the saved text or the pause icon are swallowed, so the
			// layout update above is kept.
			try {
				// Both strings come from the preferences that setText writes. setText stores them
				// again and also redraws Widget51. The pause icon is set only when either service
				// is playing; otherwise the play button keeps the layout's icon from the full
				// update above.
				setText(
						context,
						PreferenceManager.getDefaultSharedPreferences(context)
								.getString("widgetActualInfoTextTxt", ""),
						PreferenceManager.getDefaultSharedPreferences(context)
								.getString("widgetActualInfoTextFile", ""));

			if (ServiceMainPlayer.isPlay() || ServiceFolderPlayer.isPlay()) {
				setButtPlay(context, R.drawable.widget_pause);
			}
			} catch (Exception e) {
			} catch (Error e) {}
		} catch (Exception e) {
		} catch (VerifyError e) {}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		// Starts ServiceWidget only while its static flag says it is not running, then does the
		// full redraw.
		try {
			Load.WIDGET_UPDATE_41 = true;
			WIDGET_UPDATE_41 = true;
			
			if (!ServiceWidget.isServiceWidget) {
				Intent intent = new Intent(context, ServiceWidget.class);
				context.startService(intent);
			}
			performUpdate(context, appWidgetIds);
		} catch (Exception e) {
		} catch (VerifyError e) {}
		
		// The text is restored a second time in its own try block, so it still happens when
		// starting the service or the first restore throws.
		try {
		setText(context, PreferenceManager.getDefaultSharedPreferences(context)
				.getString("widgetActualInfoTextTxt", ""),
				PreferenceManager.getDefaultSharedPreferences(context)
						.getString("widgetActualInfoTextFile", ""));
		} catch (Exception e) {
		} catch (Error e) {}
	}

	/**
	 * Created lazily and never reset in this class. Because static fields live only as long as the
	 * process, a null value means this is the first broadcast since the process started.
	 */
	private static Widget41 sInstance;

	/**
	 * Synchronised so that concurrent callers share one instance. The system still delivers
	 * broadcasts to instances it creates itself, not to this one.
	 */
	static synchronized Widget41 getInstance() {
		if (sInstance == null) {
			sInstance = new Widget41();
		}
		return sInstance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// On the first broadcast in a process, redraws all instances and asks Load to refresh
			// the widgets before the action is handled.
			if (sInstance == null) {
				getInstance().performUpdate(context, null);
				Load.updateWidget(context, true);
			}

			if (!ServiceWidget.isServiceWidget) {
				Intent i = new Intent(context, ServiceWidget.class);
				context.startService(i);
			}
		} catch (Throwable e) {}
		try {
			Load.WIDGET_UPDATE_41 = true;
			WIDGET_UPDATE_41 = true;

			// A null action throws a NullPointerException on equals. The exception is caught
			// below, so super.onReceive still runs.
			String action = intent.getAction();

			// Standard widget broadcasts match none of these branches and pass through to
			// super.onReceive.
			if (action.equals(Load.ACTION_WIDGET_PLAY)) {
				WidgetControl.testPause(context);

			} else if (action.equals(Load.ACTION_WIDGET_OPEN)) {
				
				// The open mode is read from preferences only while Load.isLoadStart is false,
				// with a default of 1. Mode 1 calls WidgetControl.setOpen; any other mode starts
				// the WidgetControl activity.
				if (!Load.isLoadStart)
					Load.prefWidgetOpen = (PreferenceManager
							.getDefaultSharedPreferences(context)).getInt(
							"prefWidgetOpen", 1);
				if (Load.prefWidgetOpen == 1)
					WidgetControl.setOpen(context);
				else {
					try {
						Intent inew = new Intent(context, WidgetControl.class);
						// A broadcast receiver's context has no task of its own, so the activity
						// is started with FLAG_ACTIVITY_NEW_TASK. If that throws, one retry
						// without the flag follows, and a second failure is ignored.
						inew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(inew);
					} catch (AndroidRuntimeException e) {
						try {
							context.startActivity(new Intent(context,
									WidgetControl.class));
						} catch (AndroidRuntimeException e2) {}
					}
				}

			} else if (action.equals(Load.ACTION_WIDGET_BACK)) {
				WidgetControl.setBack(context);

			} else if (action.equals(Load.ACTION_WIDGET_NEXT)) {
				WidgetControl.setNext(context);
			}
		} catch (Exception e) {
		} catch (VerifyError e) {}
		// Runs after the custom handling so that AppWidgetProvider can dispatch update, delete,
		// enable and disable broadcasts to the overrides here.
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Clears both flags on every deletion broadcast, whatever the number of removed ids.
		Load.WIDGET_UPDATE_41  = false;
		WIDGET_UPDATE_41 = false;
	}

	@Override
	public void onDisabled(Context context) {
		Load.WIDGET_UPDATE_41  = false;
		WIDGET_UPDATE_41 = false;
		try {
			// Clearing the flag makes the next onUpdate, onEnabled or onReceive start
			// ServiceWidget again.
			ServiceWidget.isServiceWidget = false;
		} catch (Exception e) {
		} catch (Error e)  {}
	}

	@Override
	public void onEnabled(Context context) {
		try {
			Load.WIDGET_UPDATE_41 = true;
			WIDGET_UPDATE_41 = true;
			
			if (!ServiceWidget.isServiceWidget) {
				Intent intent = new Intent(context, ServiceWidget.class);
				context.startService(intent);
				// setChenge runs only on the branch that starts the service.
				ServiceWidget.setChenge(context);
			}
		} catch (Exception e) {
		} catch (VerifyError e) {}
	}

	/**
	 * The component is the package name plus ".Widget41", so it matches this class only while the
	 * application package equals com.cysavik.player. A partial update changes just the play image.
	 * With no placed instances the id array is empty and only Widget51 is redrawn.
	 */
	public static void setButtPlay(Context context, int res) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName widgetComponent = new ComponentName(
				context.getPackageName(), context.getPackageName()
						+ ".Widget41");

		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget41);

		remoteViews.setImageViewResource(R.id.widgetButtPlay, res);

		widgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
		Widget51.setButtPlay(context, res);
	}

	/**
	 * Uses the Load values as they stand without rereading preferences, and applies the same frame
	 * and background mapping as performUpdate. Only Widget41 instances are redrawn.
	 */
	public static void setRamka(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName widgetComponent = new ComponentName(
				context.getPackageName(), context.getPackageName()
						+ ".Widget41");
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget41);

		if (Load.WIDGET_RAMKA == 0) {
			if (Load.WIDGET_FON == 0) {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_dark_fondark);
			} else if (Load.WIDGET_FON == 1) {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_dark_fonwhite);
			} else {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_dark_fontrans);
			}
	
		} else if (Load.WIDGET_RAMKA == 2) {
			if (Load.WIDGET_FON == 0) {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_trans_fondark);
			} else if (Load.WIDGET_FON == 1) {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_trans_fonwhite);
			} else {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_trans_fontrans);
			}
	
		} else {
			if (Load.WIDGET_FON == 0) {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_green_fondark);
			} else if (Load.WIDGET_FON == 1) {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_green_fonwhite);
			} else {
				remoteViews.setInt(R.id.widgetLayoutMain,
					"setBackgroundResource",
					R.drawable.widget_border_green_fontrans);
			}
		}

		widgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
	}

	/**
	 * Recolours the three text views from Load.WIDGET_TEXT only; the strings themselves and
	 * Widget51 are left unchanged.
	 */
	public static void setText(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName widgetComponent = new ComponentName(
				context.getPackageName(), context.getPackageName()
						+ ".Widget41");
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget41);

		if (Load.WIDGET_TEXT == 0) {
			remoteViews.setInt(R.id.widgetText, "setTextColor", Color.DKGRAY);
			remoteViews.setInt(R.id.widgetTextFile, "setTextColor", Color.DKGRAY);
			remoteViews.setInt(R.id.widgetTextSmall, "setTextColor", Color.DKGRAY);
		} else {
			remoteViews.setInt(R.id.widgetText, "setTextColor", Color.LTGRAY);
			remoteViews.setInt(R.id.widgetTextFile, "setTextColor", Color.LTGRAY);
			remoteViews.setInt(R.id.widgetTextSmall, "setTextColor", Color.LTGRAY);
		}

		widgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
	}

	public static void setButtShuffle(Context context, int res) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName widgetComponent = new ComponentName(
				context.getPackageName(), context.getPackageName()
						+ ".Widget41");

		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget41);

		remoteViews.setImageViewResource(R.id.widgetButtShuffle, res);

		widgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
		Widget51.setButtShuffle(context, res);
	}

	public static void setButtRepeate(Context context, int res) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName widgetComponent = new ComponentName(
				context.getPackageName(), context.getPackageName()
						+ ".Widget41");

		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget41);

		remoteViews.setImageViewResource(R.id.widgetButtRepeate, res);

		widgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
		Widget51.setButtRepeate(context, res);
	}

	/**
	 * Both strings are saved first, in two separate commits, so that performUpdate can restore
	 * them. A preference failure is ignored and drawing continues. A null res throws a
	 * NullPointerException at equals before anything is drawn.
	 */
	public static void setText(Context context, String res, String fileRes) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName widgetComponent = new ComponentName(
				context.getPackageName(), context.getPackageName()
						+ ".Widget41");
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget41);

		try {PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putString("widgetActualInfoTextTxt", res).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putString("widgetActualInfoTextFile", fileRes).commit();
		} catch (Exception e) {
		} catch (Error e) {}

		// A non-empty res goes on the main line with fileRes shown below it. For example, res ""
		// with fileRes "a.mp3" hides the file line and shows "a.mp3" on the main line.
		if (!res.equals("")) {
			remoteViews.setTextViewText(R.id.widgetText, res);
			remoteViews.setTextViewText(R.id.widgetTextFile, fileRes);
			remoteViews.setInt(R.id.widgetTextFile, "setVisibility", View.VISIBLE);
		} else {
			remoteViews.setInt(R.id.widgetTextFile, "setVisibility", View.GONE);
			remoteViews.setTextViewText(R.id.widgetText, fileRes);
			remoteViews.setTextViewText(R.id.widgetTextFile, "");
		}

		widgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
		Widget51.setText(context, res, fileRes);
	}

	/**
	 * The small text is not saved to preferences, so the full update in performUpdate does not
	 * bring it back; it is mirrored to Widget51 right away.
	 */
	public static void setTextSmall(Context context, String res) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName widgetComponent = new ComponentName(
				context.getPackageName(), context.getPackageName()
						+ ".Widget41");

		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget41);

		remoteViews.setTextViewText(R.id.widgetTextSmall, res);

		widgetManager.partiallyUpdateAppWidget(widgetIds, remoteViews);
		Widget51.setTextSmall(context, res);
	}

}
