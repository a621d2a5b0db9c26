/*
 * Drives a home-screen player widget: performUpdate builds the full widget view with click
 * broadcasts that come back to this provider, applies the frame, background and text colours kept
 * in Load, and then restores the last shown photo, titles, position, repeat, shuffle and play
 * state from default SharedPreferences. onReceive turns those broadcasts into calls on
 * WidgetControl and Load. The lifecycle callbacks keep WIDGET_UPDATE_44, mirrored in Load, and the
 * ServiceWidget running flag in step. Each public static setter builds a fresh RemoteViews holding
 * only its own changes and applies it with partiallyUpdateAppWidget to the placed instances. The
 * photo, text and position setters also write their values to preferences, which is what lets
 * performUpdate redraw them later.
 */
package com.cysavik.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.RemoteViews;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The platform creates a new provider object for each broadcast it delivers, so nothing kept in
 * instance fields lasts between callbacks; lasting state lives in static fields, in Load and in
 * preferences.
 */
public class Widget44 extends AppWidgetProvider {

	/**
	 * Set only by getInstance; onReceive treats null as the first broadcast handled in this
	 * process and does a full redraw of every instance then.
	 */
	private static Widget44 sInstance;
	/**
	 * onUpdate, onReceive and onEnabled set it, while onDeleted and onDisabled clear it, each time
	 * together with Load.WIDGET_UPDATE_44.
	 */
	public static boolean WIDGET_UPDATE_44 = false;
	
	/**
	 * Lazily creates the shared instance; synchronized so two threads cannot both see null and
	 * each create one.
	 */
	static synchronized Widget44 getInstance() {
		if (sInstance == null) {
			sInstance = new Widget44();
		}
		return sInstance;
	}
	
	/**
	 * Rebuilds the whole widget and pushes it with updateAppWidget, which replaces any earlier
	 * views, then layers the saved state back on with partial updates. A null appWidgetIds means
	 * every placed instance of this provider. All failures are swallowed, and a failure in the
	 * restore phase leaves the base views already pushed.
	 */
	void performUpdate (Context context, int[] appWidgetIds) {
		try {
			final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
			
	        // Every click PendingIntent below is a broadcast to this provider with request code 0
	        // and no flags; they stay distinct because their actions differ, while the two OPEN
	        // intents are equal and so share one PendingIntent.
	        final ComponentName serviceName = new ComponentName(context, Widget44.class);		        
	        Intent active = new Intent(context, Widget44.class);
	        active.setComponent(serviceName);
	        active.setAction("");
	        PendingIntent actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, active, 0);
	        views.setOnClickPendingIntent(R.id.widgetLayoutButton, actionPendingIntentWidget);

	        active = new Intent(context, Widget44.class);
	        active.setComponent(serviceName);
	        active.setAction(Load.ACTION_WIDGET_PLAY);
	        actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, active, 0);
	        views.setOnClickPendingIntent(R.id.widgetButtPlay, actionPendingIntentWidget);
	        
	        active = new Intent(context, Widget44.class);
	        active.setComponent(serviceName);
	        active.setAction(Load.ACTION_WIDGET_BACK);
	        actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, active, 0);
	        views.setOnClickPendingIntent(R.id.widgetButtBack, actionPendingIntentWidget);

	        active = new Intent(context, Widget44.class);
	        active.setComponent(serviceName);
	        active.setAction(Load.ACTION_WIDGET_NEXT);
	        actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, active, 0);
	        views.setOnClickPendingIntent(R.id.widgetButtNext, actionPendingIntentWidget);

	        active = new Intent(context, Widget44.class);
	        active.setComponent(serviceName);
	        active.setAction(Load.ACTION_WIDGET_OPEN);
	        actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, active, 0);
	        views.setOnClickPendingIntent(R.id.widgetLayoutMain, actionPendingIntentWidget);

	        active = new Intent(context, Widget44.class);
	        active.setComponent(serviceName);
	        active.setAction(Load.ACTION_WIDGET_OPEN);
	        actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, active, 0);
	        views.setOnClickPendingIntent(R.id.widgetButtPhoto, actionPendingIntentWidget);

	        active = new Intent(context, Widget44.class);
	        active.setComponent(serviceName);
	        active.setAction(Load.ACTION_WIDGET_SHUFFLE);
	        actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, active, 0);
	        views.setOnClickPendingIntent(R.id.widgetButtShuffle, actionPendingIntentWidget);

	        active = new Intent(context, Widget44.class);
	        active.setComponent(serviceName);
	        active.setAction(Load.ACTION_WIDGET_REPEATE);
	        actionPendingIntentWidget = PendingIntent.getBroadcast(context, 0, active, 0);
	        views.setOnClickPendingIntent(R.id.widgetButtRepeate, actionPendingIntentWidget);

	        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	        // Defaults when nothing is saved are frame 0, background 0 and text 1, which gives the
	        // dark frame on a dark background with light grey text. The values are stored in Load,
	        // so setRamka and setText(Context) reuse them later without reading preferences.
	        Load.WIDGET_RAMKA = pref.getInt("prefWidgetRamka", 0);
	        Load.WIDGET_FON = pref.getInt("prefWidgetFon", 0);
	        Load.WIDGET_TEXT = pref.getInt("prefWidgetText", 1);
	        // Frame 0 is dark, 2 is transparent and any other value, 1 included, is green; within
	        // each, background 0 is dark, 1 is white and any other is transparent. For example
	        // frame 1 with background 2 picks widget_border_green_fontrans.
	        if(Load.WIDGET_RAMKA == 0) {
	        	if(Load.WIDGET_FON == 0) 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fondark);
	        	else if(Load.WIDGET_FON == 1) 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fonwhite);
	        	else 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fontrans);
	        }
	        else if(Load.WIDGET_RAMKA == 2) {
	        	if(Load.WIDGET_FON == 0) 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fondark);
	        	else if(Load.WIDGET_FON == 1) 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fonwhite);
	        	else 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fontrans);
	        }
	        else {
	        	if(Load.WIDGET_FON == 0) 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fondark);
	        	else if(Load.WIDGET_FON == 1) 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fonwhite);
	        	else 
	        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fontrans);
	        }
	        // Text value 0 gives dark grey on all five labels; any other value gives light grey.
	        if(Load.WIDGET_TEXT == 0) {
	        	views.setInt(R.id.widgetText, "setTextColor", Color.DKGRAY);
	        	views.setInt(R.id.widgetTextArtist, "setTextColor", Color.DKGRAY);
	        	views.setInt(R.id.widgetTextFile, "setTextColor", Color.DKGRAY);
	        	views.setInt(R.id.widgetTextTimeAgo, "setTextColor", Color.DKGRAY);
	        	views.setInt(R.id.widgetTextTimeAll, "setTextColor", Color.DKGRAY);
	        }
	        else {
	        	views.setInt(R.id.widgetText, "setTextColor", Color.LTGRAY);
	        	views.setInt(R.id.widgetTextArtist, "setTextColor", Color.LTGRAY);
	        	views.setInt(R.id.widgetTextFile, "setTextColor", Color.LTGRAY);
	        	views.setInt(R.id.widgetTextTimeAgo, "setTextColor", Color.LTGRAY);
	        	views.setInt(R.id.widgetTextTimeAll, "setTextColor", Color.LTGRAY);
	        }
	        
			final AppWidgetManager gm = AppWidgetManager.getInstance(context);
			
			// The full update must come before the partial restores below: updateAppWidget
			// replaces the stored views, so running it later would wipe the restored photo, text
			// and buttons.
			if(appWidgetIds != null) 
				gm.updateAppWidget(appWidgetIds, views);
			else 
				gm.updateAppWidget(new ComponentName(context, getClass()), views);
			
			try {
				// Only a non-empty saved path is reloaded; setButtPhoto checks again that the file
				// still exists and shows the placeholder image otherwise.
				String str = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoPhotoFile", "");
				if(str != null && str.length() > 0)
					setButtPhoto(context, null, new File(str), null);
				
				str = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextTxt", "");
				String str2 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextFile", "");
				String str3 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextArtist", "");
				String str4 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextAlbum", "");
				setText(context, str, str2, str3, str4);
				
				String str5 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoPositionAgo", "");
				String str6 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoPositionAll", "");
				// Position is redrawn only when both saved parts are non-empty; otherwise the
				// position label keeps what the freshly built layout gives it.
				if(!str5.equals("") & !str6.equals(""))
					setPosition(context, str5, str6);
				
				
				// Defaults when unsaved are repeat on without circle and shuffle off. The values
				// are written into Load so the in-memory modes match what the buttons show.
				Load.CODE_REPEATE = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("prefRepeate", Load.CODE_REPEATE_ON);
				Load.CODE_REPEATE_CIRCLE = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("prefRepeateCircle", 0);
				Load.CODE_SHUFFLE = PreferenceManager.getDefaultSharedPreferences(context)
						.getInt("prefShuffle", Load.CODE_SHUFFLE_OFF);
				
				// Without braces the final else pairs with the CODE_REPEATE_ON test, not the
				// circle test: ONE shows repeat_one, ON shows repeat_on or, with a nonzero circle
				// value, repeat_circle, and anything else shows repeat_off.
				if(Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) 
					setButtRepeate(context, R.drawable.butt_repeat_one);
				else if(Load.CODE_REPEATE == Load.CODE_REPEATE_ON) 
					if(Load.CODE_REPEATE_CIRCLE == 0)
						setButtRepeate(context, R.drawable.butt_repeat_on);
					else 
						setButtRepeate(context, R.drawable.butt_repeat_circle);
				else 
					setButtRepeate(context, R.drawable.butt_repeat_off);
				// Shuffle ON and BACK have their own images; every other value shows shuffle_off.
				if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) 
					setButtShuffle(context, R.drawable.butt_shuffle_on);
				else if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) 
					setButtShuffle(context, R.drawable.butt_shuffle_back);
				else 
					setButtShuffle(context, R.drawable.butt_shuffle_off);					
				
				// Only the pause image is set here; when neither service is playing the button
				// keeps the image from the freshly built layout.
				if (ServiceMainPlayer.isPlay() || ServiceFolderPlayer.isPlay())
					setButtPlay(context, R.drawable.widget_pause);
			} catch (Exception ex) {} catch (Error ex) {}
			
		} catch (Throwable ex) { }
	}
	
	/**
	 * Reached for update broadcasts through super.onReceive. Marks the widget live, starts
	 * ServiceWidget when its flag says it is not running, redraws only the given ids and then
	 * calls Load.updateWidget.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {
			Load.WIDGET_UPDATE_44 = true;
			Widget44.WIDGET_UPDATE_44 = true;
			if(!ServiceWidget.isServiceWidget) {
				context.startService(new Intent(context, ServiceWidget.class));
			}
			
			performUpdate(context, appWidgetIds);
			Load.updateWidget(context, true);

		} catch (Throwable ex) { }
		// Runs in its own try so the saved photo, titles and position are applied again after
		// Load.updateWidget, even when the first block threw part way.
		try {
			String str = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoPhotoFile", "");
			if(str != null && str.length() > 0)
				setButtPhoto(context, null, new File(str), null);
			String str1 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextTxt", "");
			String str2 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextFile", "");
			String str3 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextArtist", "");
			String str4 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextAlbum", "");
			setText(context, str1, str2, str3, str4);

			String str5= PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoPositionAgo", "");
			String str6 = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoPositionAll", "");
			if(!str5.equals("") & !str6.equals(""))
				setPosition(context, str5, str6);
			
		} catch (Throwable ex) { }
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Each broadcast first makes sure the widget was drawn once in this process and the service
	 * was started, then dispatches the click action, and finally hands the intent to
	 * AppWidgetProvider so standard update, delete, enable and disable broadcasts still reach the
	 * lifecycle callbacks.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (sInstance == null) {
				// Null ids redraws every placed instance; getInstance sets sInstance, so this
				// branch runs at most once per process.
				Widget44.getInstance().performUpdate(context, null);
				Load.updateWidget(context, true);
			}
			if(!ServiceWidget.isServiceWidget) {
				Intent ii = new Intent(context, ServiceWidget.class);
				context.startService(ii);
			}
		} catch (Throwable ex) { }
		try {
			Load.WIDGET_UPDATE_44 = true;
			Widget44.WIDGET_UPDATE_44 = true;
			// A broadcast without an action throws on equals here; the catch swallows it and
			// super.onReceive below still runs.
			final String action = intent.getAction();
			if (action.equals(Load.ACTION_WIDGET_PLAY)) { 
				WidgetControl.testPause(context);
			} else if (action.equals(Load.ACTION_WIDGET_OPEN)) { 
				// While Load.isLoadStart is false the open mode is read from preferences, default
				// 1; otherwise the value already held in Load is used. Mode 1 goes through
				// WidgetControl.setOpen, and any other value opens the WidgetControl activity.
				if(!Load.isLoadStart) Load.prefWidgetOpen = PreferenceManager.getDefaultSharedPreferences(context).getInt("prefWidgetOpen", 1);
				if(Load.prefWidgetOpen == 1) {
					WidgetControl.setOpen(context);
				}
				else {
				    try {
				    try {
				    	Intent ii = new Intent(context, WidgetControl.class);
				    	// A receiver context is not an Activity, so the start needs
				    	// FLAG_ACTIVITY_NEW_TASK; if it still throws AndroidRuntimeException a
				    	// plain start is tried, and a second failure is ignored.
				    	ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    	context.startActivity(ii);
				    } catch (AndroidRuntimeException r1) {
				    	try {
				    		context.startActivity(new Intent(context, WidgetControl.class));
				    	} catch (AndroidRuntimeException r2) { } 
				    } 
				    } catch (Exception ex) { 
				    } 
				}
			} else if (action.equals(Load.ACTION_WIDGET_BACK)) { 
				WidgetControl.setBack(context);
			} else if (action.equals(Load.ACTION_WIDGET_NEXT)) { 
				WidgetControl.setNext(context);
			} else if (action.equals(Load.ACTION_WIDGET_SHUFFLE)) { 
				// Shuffle and repeat clicks only call into Load; this branch changes no button
				// image itself.
				Load.setShuffle(context);
			} else if (action.equals(Load.ACTION_WIDGET_REPEATE)) {
				Load.setRepeate(context);
			}
		} catch (Throwable ex) { }
		super.onReceive(context, intent);
	}

	/**
	 * Clears both flags whenever any instance is removed; the next update, click or enable
	 * broadcast sets them again.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Load.WIDGET_UPDATE_44 = false;
		Widget44.WIDGET_UPDATE_44 = false;
	}

	/**
	 * Runs when the last instance is gone. Clearing ServiceWidget.isServiceWidget makes the next
	 * onEnabled, onUpdate or onReceive start the service again.
	 */
	@Override
	public void onDisabled(Context context) {
		Load.WIDGET_UPDATE_44 = false;
		Widget44.WIDGET_UPDATE_44 = false;
		try {
			ServiceWidget.isServiceWidget = false;
		} catch (Exception e1) {
		} catch (Error e2) {
		}
	}

	/**
	 * Runs when the first instance is placed. setChenge is called only together with a fresh start
	 * of ServiceWidget. Only Exception and VerifyError are caught here, so any other Error
	 * propagates.
	 */
	@Override
	public void onEnabled(Context context) {
		try {
			Load.WIDGET_UPDATE_44 = true;
			Widget44.WIDGET_UPDATE_44 = true;
			if(!ServiceWidget.isServiceWidget) {
				Intent ii = new Intent(context, ServiceWidget.class);
				context.startService(ii);
				ServiceWidget.setChenge(context);
			}
		} catch (Exception e1) {
		} catch (VerifyError e2) {
		}
	}


	/**
	 * Reapplies only the frame and background from Load.WIDGET_RAMKA and Load.WIDGET_FON as they
	 * are in memory, so callers must set those values first; the mapping is the same as in
	 * performUpdate.
	 */
	public static void setRamka(Context context) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        // The provider class name is built from the package name, so these ids belong to this
        // widget only while the application package equals com.cysavik.player, where this class
        // lives; every static setter below looks up its ids the same way.
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        if(Load.WIDGET_RAMKA == 0) {
        	if(Load.WIDGET_FON == 0) 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fondark);
        	else if(Load.WIDGET_FON == 1) 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fonwhite);
        	else 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fontrans);
        }
        else if(Load.WIDGET_RAMKA == 2) {
        	if(Load.WIDGET_FON == 0) 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fondark);
        	else if(Load.WIDGET_FON == 1) 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fonwhite);
        	else 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fontrans);
        }
        else {
        	if(Load.WIDGET_FON == 0) 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fondark);
        	else if(Load.WIDGET_FON == 1) 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fonwhite);
        	else 
        		views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fontrans);
        }
        gm.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Recolours the five labels from Load.WIDGET_TEXT in memory, 0 giving dark grey and anything
	 * else light grey. Unlike the five-argument setText it changes no text.
	 */
	public static void setText(Context context) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
    	if(Load.WIDGET_TEXT == 0) {
    		views.setInt(R.id.widgetText, "setTextColor", Color.DKGRAY);
        	views.setInt(R.id.widgetTextArtist, "setTextColor", Color.DKGRAY);
        	views.setInt(R.id.widgetTextFile, "setTextColor", Color.DKGRAY);
        	views.setInt(R.id.widgetTextTimeAgo, "setTextColor", Color.DKGRAY);
        	views.setInt(R.id.widgetTextTimeAll, "setTextColor", Color.DKGRAY);
    	}
    	else {
    		views.setInt(R.id.widgetText, "setTextColor", Color.LTGRAY);
        	views.setInt(R.id.widgetTextArtist, "setTextColor", Color.LTGRAY);
        	views.setInt(R.id.widgetTextFile, "setTextColor", Color.LTGRAY);
        	views.setInt(R.id.widgetTextTimeAgo, "setTextColor", Color.LTGRAY);
        	views.setInt(R.id.widgetTextTimeAll, "setTextColor", Color.LTGRAY);
    	}
        gm.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Shows the given drawable on the play button; performUpdate passes widget_pause while
	 * playing. Nothing is saved, so a full redraw rebuilds this from the services' play state.
	 */
	public static void setButtPlay(Context context, int id) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        views.setImageViewResource(R.id.widgetButtPlay, id);
        gm.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Shows album art from, in order of preference, a ready bitmap, an existing file or a stream;
	 * with none of them, or when decoding fails, it shows the placeholder picked by
	 * Load.prefImageNoAlbum. Only a file source is saved to preferences for later redraws.
	 */
	public static void setButtPhoto(Context context, Bitmap bitmap, File file, InputStream is) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        try {
	        try {
	        	// A given bitmap wins: the file and stream are then not read, though a passed
	        	// stream is still closed below.
	        	if(bitmap == null && file != null && file.exists()) {
	        		try {PreferenceManager.getDefaultSharedPreferences(context)
					.edit().putString("widgetActualInfoPhotoFile", file.getAbsolutePath()).commit();} 
	        		catch (Exception ex) { } catch (Error ex) { }
	        		is = new FileInputStream(file.getAbsoluteFile());
	        	} else if(bitmap == null && is != null) {
	        		// A stream alone is read into memory, so the real decode can start over.
	        		is = Load.bufferStream(is);
	        	}
	        	if(bitmap == null && is != null) {
	        		BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, options);
					// halve the sample until the image is below half the display size
					int scale = 1;
					// For a 2000 by 1500 image on a 1080 by 1920 display the limits are 540 and
					// 960; scales 1 and 2 leave widths 2000 and 1000, which are still too wide,
					// and scale 4 gives 500 by 375, both under, so 4 is used. Either side alone
					// keeps the loop going.
					while(((options.outWidth / scale >= Load.DISPLAY_MAIN_WIDTH / 2) 
						| (options.outHeight / scale >= Load.DISPLAY_MAIN_HEIGHT / 2))) scale *= 2;
					options.inJustDecodeBounds = false;
					options.inSampleSize = scale;
					// The bounds pass above has already read from the stream, so a file source is
					// opened again for the real decode (Load.decodeFile closes it), while the first
					// stream is closed further down.
					if(file != null && file.exists())
						bitmap = Load.decodeFile(file.getAbsolutePath(), options);
					else {
						is.reset();
						bitmap = BitmapFactory.decodeStream(is, null, options);
					}
	        	}
			} catch (Exception ex) {
				// Decode failures are only logged; the stream is still closed, and the placeholder
				// is shown when bitmap is still null.
				ex.printStackTrace();
			} catch (Error ex) {
				ex.printStackTrace();
			}
	        if(is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (Error ex) {
					ex.printStackTrace();
				}
			}
			// Placeholder choice: Nota shows no_album, Null a one-pixel image, and any other value
			// no_album_no_fon.
			if(bitmap == null) {
				if(Load.prefImageNoAlbum == Load.prefImageNoAlbumNota)
					views.setImageViewResource(R.id.widgetButtPhoto, R.drawable.no_album);
				else if(Load.prefImageNoAlbum == Load.prefImageNoAlbumNull)
					views.setImageViewResource(R.id.widgetButtPhoto, R.drawable.null_1px);
				else 
					views.setImageViewResource(R.id.widgetButtPhoto, R.drawable.no_album_no_fon);
			} else {
				// Widths over 400 are scaled to 400 first, and heights still over 400 are then
				// scaled to 400, keeping the aspect ratio: 200 * h / (w / 2) is about 400 * h / w.
				if(bitmap.getWidth() > 400) {
					// The division runs in integers before the float: 800 by 600 gives 600*200/400
					// = 300, so 400 by 300. A 500 by 1000 image becomes 400 by 800 here, then 200
					// by 400 in the height step.
					float scale100=(bitmap.getHeight()*200/(bitmap.getWidth()/2));
					bitmap=Bitmap.createScaledBitmap(bitmap, 400, (int)scale100, false);
				}
				if(bitmap.getHeight() > 400) {
					float scale100=(bitmap.getWidth()*200/(bitmap.getHeight()/2));
					bitmap=Bitmap.createScaledBitmap(bitmap, (int)scale100, 400, false);
				}
				// RemoteViews gets its own ARGB_8888 copy, so recycling the working bitmap next
				// cannot affect what is sent. A caller's bitmap of at most 400 on both sides is
				// itself the working bitmap and is recycled too, so callers must not use it
				// afterwards.
				views.setImageViewBitmap(R.id.widgetButtPhoto, bitmap.copy(Bitmap.Config.ARGB_8888, true));
				try {
					bitmap.recycle();
				} catch (Exception ex) { } catch (Error ex) { }
			}
	        gm.partiallyUpdateAppWidget(ids, views);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		Load.startGC();
	}
	
	/**
	 * Shows the given drawable on the shuffle button; performUpdate chooses it from
	 * Load.CODE_SHUFFLE.
	 */
	public static void setButtShuffle(Context context, int id) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        views.setImageViewResource(R.id.widgetButtShuffle, id);
        gm.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Shows the given drawable on the repeat button; performUpdate chooses it from
	 * Load.CODE_REPEATE and the circle setting.
	 */
	public static void setButtRepeate(Context context, int id) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        views.setImageViewResource(R.id.widgetButtRepeate, id);
        gm.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Saves all four strings first, so performUpdate can redraw them, then lays out the labels.
	 * Without a title the file name moves to the main label and the second line is hidden; with
	 * one, the title is on top and the file name below.
	 */
	public static void setText(Context context, String txt, String file, String artist, String album) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        String str = "";
        try {
        	PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putString("widgetActualInfoTextTxt", txt).commit();
        	PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putString("widgetActualInfoTextFile", file).commit();
        	PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putString("widgetActualInfoTextArtist", artist).commit();
        	PreferenceManager.getDefaultSharedPreferences(context)
				.edit().putString("widgetActualInfoTextAlbum", album).commit();
        } catch (Exception ex) { } catch (Error ex) { }
        
        if(txt == null || txt.equals("")) {
        	views.setInt(R.id.widgetTextFile, "setVisibility", View.GONE);
        	views.setTextViewText(R.id.widgetText, file);
        	views.setTextViewText(R.id.widgetTextFile, str);
        }
        else {
	        views.setTextViewText(R.id.widgetText, txt);
	        views.setTextViewText(R.id.widgetTextFile, file);
	        views.setInt(R.id.widgetTextFile, "setVisibility", View.VISIBLE);
        }
        // The artist line joins artist and album with " - ": artist A and album B give "A - B", an
        // album alone gives " - B", and with neither the line is hidden while its old text stays
        // in place.
        str = "";
        if(artist != null && !artist.equals("")) str = str + artist;
        if(album != null && !album.equals("")) str = str + " - " + album;
        if(str == null || str.equals("")) {
        	views.setInt(R.id.widgetTextArtist, "setVisibility", View.GONE);
        }
        else {
        	views.setTextViewText(R.id.widgetTextArtist, str);
        	views.setInt(R.id.widgetTextArtist, "setVisibility", View.VISIBLE);
        }
        gm.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Saves both parts, then shows them as ago/all, so 3 and 12 give 3/12, or hides the label when
	 * either is empty. Neither argument may be null, since equals is called on both.
	 */
	public static void setPosition(Context context, String str5, String str6) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        
        try {
        	PreferenceManager.getDefaultSharedPreferences(context)
			.edit().putString("widgetActualInfoPositionAgo", str5).commit();
        	PreferenceManager.getDefaultSharedPreferences(context)
        	.edit().putString("widgetActualInfoPositionAll", str6).commit();
        } catch (Exception ex) { } catch (Error ex) { }
        
        if(!str5.equals("") & !str6.equals("")) {
	        views.setTextViewText(R.id.widgetTextPosition, str5 + "/" + str6);
	        views.setInt(R.id.widgetTextPosition, "setVisibility", View.VISIBLE);
        }
        else {
        	views.setInt(R.id.widgetTextPosition, "setVisibility", View.GONE);
        }
        gm.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Sets the elapsed and total time labels as given. They are not saved, so after a full redraw
	 * they show what the layout defines until the next call.
	 */
	public static void setTextTime(Context context, String str5, String str6) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        views.setTextViewText(R.id.widgetTextTimeAgo, str5);
        views.setTextViewText(R.id.widgetTextTimeAll, str6);
        gm.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Maps position onto a 0 to 1000 bar by dividing it by duration/1000 in integer steps:
	 * duration 200000 and position 50000 give 200 and then 250. A duration under 1000 makes the
	 * divisor 0, so the bar is set to 0 instead of dividing by zero.
	 */
	public static void setProgress(Context context, int duration, int position) {
		final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] ids = gm.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget44"));
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget44);
        int widgetProgress = 0;
        int widgetProgressTime = (int) (duration / 1000);
        if(widgetProgressTime > 0) widgetProgress = (int) (position / widgetProgressTime);
        views.setProgressBar(R.id.widgetProgressBar, 1000, widgetProgress, false);
        gm.partiallyUpdateAppWidget(ids, views);
	}
}
