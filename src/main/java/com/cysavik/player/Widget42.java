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
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.RemoteViews;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

// Package the external part of the widget
public class Widget42 extends AppWidgetProvider {

	// True while the 4x2 widget is placed and may be drawn
	public static boolean WIDGET_UPDATE_42 = false;

	// Instance of this class
	private static Widget42 sInstance;

	// Return instance of this class
	static synchronized Widget42 getInstance() {

		// If don't create it
		if (sInstance == null) {

			// Create it
			sInstance = new Widget42();
		}

		// Return the finished instance
		return sInstance;
	}

	// Update widget view
	void performUpdate(Context context, int[] appWidgetIds) {

		// Create the layout display widget
		RemoteViews widgetViews;

		// Action tracker viewed
		try {

			// Create widget display
			widgetViews = new RemoteViews(context.getPackageName(),
					R.layout.widget42);

			// Component that receives the button clicks
			ComponentName watchWidget;

			// The clicks are delivered to this widget
			watchWidget = new ComponentName(context, Widget42.class);

			// Create intent
			Intent topIntent = new Intent(context, Widget42.class);

			// Set the name of the object the message should be delivered to
			topIntent.setComponent(watchWidget);

			// Set no action
			topIntent.setAction("");

			// When clicking
			widgetViews.setOnClickPendingIntent(R.id.widgetLayoutButton,
					PendingIntent.getBroadcast(context,
							0, topIntent,
							0));

			// Every click PendingIntent uses request code 0 and flags 0, so they are told apart
			// only by their action. A new button needs its own action, or it will share an
			// existing PendingIntent.
			Intent topIntentPlay = new Intent(context, Widget42.class);
			topIntentPlay.setComponent(watchWidget);
			topIntentPlay.setAction(Load.ACTION_WIDGET_PLAY);
			widgetViews
					.setOnClickPendingIntent(R.id.widgetButtPlay, PendingIntent
							.getBroadcast(context, 0,
									topIntentPlay, 0));

			Intent topIntentBack = new Intent(context, Widget42.class);
			topIntentBack.setComponent(watchWidget);
			topIntentBack.setAction(Load.ACTION_WIDGET_BACK);
			widgetViews
					.setOnClickPendingIntent(R.id.widgetButtBack, PendingIntent
							.getBroadcast(context, 0,
									topIntentBack, 0));

			Intent topIntentNext = new Intent(context, Widget42.class);
			topIntentNext.setComponent(watchWidget);
			topIntentNext.setAction(Load.ACTION_WIDGET_NEXT);
			widgetViews
					.setOnClickPendingIntent(R.id.widgetButtNext, PendingIntent
							.getBroadcast(context, 0,
									topIntentNext, 0));

			// When clicking to open player
			Intent topIntentOpen = new Intent(context, Widget42.class);
			// The main layout and the text area both send ACTION_WIDGET_OPEN, so they resolve to
			// one PendingIntent and act the same.
			topIntentOpen.setComponent(watchWidget);
			topIntentOpen.setAction(Load.ACTION_WIDGET_OPEN);
			widgetViews.setOnClickPendingIntent(R.id.widgetLayoutMain,
					PendingIntent.getBroadcast(context, 0,
							topIntentOpen, 0));

			// When clicking to open player
			Intent topIntentText = new Intent(context, Widget42.class);
			topIntentText.setComponent(watchWidget);
			topIntentText.setAction(Load.ACTION_WIDGET_OPEN);
			widgetViews.setOnClickPendingIntent(R.id.widgetLayoutText,
					PendingIntent.getBroadcast(context, 0,
							topIntentText, 0));

			// When clicking shuffle
			Intent topIntentShuffle = new Intent(context, Widget42.class);
			topIntentShuffle.setComponent(watchWidget);
			topIntentShuffle.setAction(Load.ACTION_WIDGET_SHUFFLE);
			widgetViews.setOnClickPendingIntent(R.id.widgetButtShuffle,
					PendingIntent.getBroadcast(context,
							0, topIntentShuffle, 0));

			// When clicking repeate
			Intent topIntentRepeate = new Intent(context, Widget42.class);
			topIntentRepeate.setComponent(watchWidget);
			topIntentRepeate.setAction(Load.ACTION_WIDGET_REPEATE);
			widgetViews.setOnClickPendingIntent(R.id.widgetButtRepeate,
					PendingIntent.getBroadcast(context,
							0, topIntentRepeate, 0));

			// Load settings
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			
			// Ramka settings
			Load.WIDGET_RAMKA = prefs.getInt(
					"prefWidgetRamka", 0);

			// Fon settings
			Load.WIDGET_FON = prefs.getInt(
					"prefWidgetFon", 0);
			
			// Text settings
			Load.WIDGET_TEXT = prefs.getInt(
					"prefWidgetText", 1);
			
			// Set widget type ramka
			if (Load.WIDGET_RAMKA == 0) {
				// Frame 0 is dark, 2 is transparent, and any other value, including 1, is green.
				// Within each, background 0 is dark, 1 is white and anything else is transparent.
				// setRamka must keep the same mapping.
				if (Load.WIDGET_FON == 0)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fondark);
				else if (Load.WIDGET_FON == 1)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fonwhite);
				else
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fontrans);
			} else if (Load.WIDGET_RAMKA == 2) {
				if (Load.WIDGET_FON == 0)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fondark);
				else if (Load.WIDGET_FON == 1)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fonwhite);
				else
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fontrans);
			} else {
				if (Load.WIDGET_FON == 0)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fondark);
				else if (Load.WIDGET_FON == 1)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fonwhite);
				else
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fontrans);
			}

			// Set widget type text
			if (Load.WIDGET_TEXT == 0) {
				// Text setting 0 picks this colour for all six text views. Any other value, with 1
				// as the stored default, picks the one below. setText(Context) must use the same
				// two values.
				widgetViews.setInt(R.id.widgetText, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextArtist, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextAlbum, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextFile, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextTimeAgo, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextTimeAll, "setTextColor",
						-12303292);
			} else {
				// Keep this value in step with setText(Context).
				widgetViews.setInt(R.id.widgetText, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextArtist, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextAlbum, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextFile, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextTimeAgo, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextTimeAll, "setTextColor",
						-3355444);
			}

			// Update the widget
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			// A null id array comes from onReceive and onEnabled. Then every instance of this
			// provider class is updated through its component name.
			if (appWidgetIds != null) {
				awm.updateAppWidget(appWidgetIds, widgetViews);
			} else {
				// getClass() is Widget42 here, the same component the click intents target.
				ComponentName thisWidget = new ComponentName(context,
						getClass());
				awm.updateAppWidget(thisWidget, widgetViews);
			}

			// Failures while restoring saved state are swallowed here, so the update above is
			// kept with its click intents and background. Each helper called in this block merges
			// its own partial update into every Widget42 instance after the full update above.
			try {

				// Set photo
				// We have the actual data of the artist and album
				String patch = PreferenceManager
						.getDefaultSharedPreferences(context).getString(
								"widgetActualInfoPhotoFile", "");

				// If a photo
				if (patch != null && patch.length() > 0) {

					// Display photo
					setButtPhoto(context, null, new File(patch), null);
				}

				// Set song data
				String title = PreferenceManager.getDefaultSharedPreferences(
						context).getString("widgetActualInfoTextTxt", "");
				// These keys are written by setText(Context, String, String, String, String), so
				// the widget shows the last track after a restart.
				String file = PreferenceManager.getDefaultSharedPreferences(
						context).getString("widgetActualInfoTextFile", "");
				String artist = PreferenceManager.getDefaultSharedPreferences(
						context).getString("widgetActualInfoTextArtist", "");
				String album = PreferenceManager.getDefaultSharedPreferences(
						context).getString("widgetActualInfoTextAlbum", "");

				// Display the song data in the TextViews
				setText(context, title, file, artist, album);

				// Get the moments of playing this song
				String timeAgo = PreferenceManager.getDefaultSharedPreferences(
						context).getString("widgetActualInfoPositionAgo", "");
				// Written by setPosition only when both parts are non-empty.
				String timeAll = PreferenceManager.getDefaultSharedPreferences(
						context)
						.getString("widgetActualInfoPositionAll", "");

				// Check if there is a data on the number of seconds for which
				// already
				// played song
				if (timeAgo.length() != 0 & timeAll.length() != 0) {

					// Display in View TextView the current position and total
					// duration of
					// track
					setPosition(context, timeAgo, timeAll);
				}

				// Download settings play mode
				Load.CODE_REPEATE = PreferenceManager
						.getDefaultSharedPreferences(context).getInt(
								"prefRepeate", Load.CODE_REPEATE_ON);
				// The defaults are repeat ON, circle 0 and shuffle OFF, matching the branches
				// below when nothing is stored yet.
				Load.CODE_REPEATE_CIRCLE = PreferenceManager
						.getDefaultSharedPreferences(context).getInt(
								"prefRepeateCircle", 0);
				Load.CODE_SHUFFLE = PreferenceManager
						.getDefaultSharedPreferences(context).getInt(
								"prefShuffle", Load.CODE_SHUFFLE_OFF);

				// Display that set a mode of repeate
				if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE)
					setButtRepeate(context, R.drawable.butt_repeat_one);
				else if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
					// The circle setting only matters when repeat is ON. Other repeat codes ignore
					// it.
					if (Load.CODE_REPEATE_CIRCLE == 0)
						setButtRepeate(context, R.drawable.butt_repeat_on);
					else
						setButtRepeate(context, R.drawable.butt_repeat_circle);
				} else
					setButtRepeate(context, R.drawable.butt_repeat_off);

				// Display that we have set shuffle mode
				if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON)
					setButtShuffle(context, R.drawable.butt_shuffle_on);
				else if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK)
					setButtShuffle(context, R.drawable.butt_shuffle_back);
				else
					setButtShuffle(context, R.drawable.butt_shuffle_off);

				// If the music is playing - we display the pause picture
				if(ServiceMainPlayer.isPlay() ||
						ServiceFolderPlayer.isPlay()) {
						// Only the pause picture is set here. When nothing is playing, the
						// layout's own play drawable stays.
						setButtPlay(context, R.drawable.widget_pause);
						}

			} catch (Exception e) {

				// Error
			} catch (Error e) {

				// Error
			}

		} catch (Throwable t) {

			// Error
		}
	}

	// When updating the widgets
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Access granted to update the widget
		try {

			// Set that the widget was created
			Load.WIDGET_UPDATE_42 = true;
			// Load.WIDGET_UPDATE_42 and this class's flag are always set together; keep them in
			// step.
			WIDGET_UPDATE_42 = true;

			// Start the service, if not done
			if (!ServiceWidget.isServiceWidget)
				context.startService(new Intent(context, ServiceWidget.class));

			// Draw widget object
			performUpdate(context, appWidgetIds);
			
			// Update information to the widget, a minimum of 42-elements
			Load.updateWidget(context, true);

		} catch (Throwable t) {

			// Error
		}

		// Access granted to update the widget
		try {

			// We have the actual data of the artist and album
			String patch = PreferenceManager.getDefaultSharedPreferences(
					context).getString("widgetActualInfoPhotoFile", "");

			// If a photo
			if (patch != null && patch.length() > 0) {

				// Display photo
				setButtPhoto(context, null, new File(patch), null);
			}

			// Set song data
			String title = PreferenceManager.getDefaultSharedPreferences(
					context).getString("widgetActualInfoTextTxt", "");
			// This restore runs in its own try, so it still happens if the block above failed.
			String file = PreferenceManager.getDefaultSharedPreferences(
					context).getString("widgetActualInfoTextFile", "");
			String artist = PreferenceManager.getDefaultSharedPreferences(
					context).getString("widgetActualInfoTextArtist", "");
			String album = PreferenceManager.getDefaultSharedPreferences(
					context).getString("widgetActualInfoTextAlbum", "");

			// Display the song data in the TextViews
			setText(context, title, file, artist, album);

			// Get the moments of playing this song
			String timeAgo = PreferenceManager.getDefaultSharedPreferences(
					context).getString("widgetActualInfoPositionAgo", "");
			String timeAll = PreferenceManager.getDefaultSharedPreferences(
					context).getString("widgetActualInfoPositionAll", "");

			// Check if there is a data on the number of seconds for which
			// already
			// played song
			if (timeAgo.length() != 0 & timeAll.length() != 0)

				// Display in View TextView the current position and total
				// duration of track
				setPosition(context, timeAgo, timeAll);

		} catch (Throwable t) {

			// Error
		}

		// It all started by default
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	// When taking your actions widget
	@Override
	public void onReceive(Context context, Intent intent) {

		// Access granted to update the widget
		try {

			// If the application has been completely closed
			if (sInstance == null) {

				// Widget update
				getInstance().performUpdate(context, null);
				
				// Update information to the widget, a minimum of 42-elements
				Load.updateWidget(context, true);
			}

			// Start the service, if not done
			if (!ServiceWidget.isServiceWidget)
				context.startService(new Intent(context, ServiceWidget.class));

		} catch (Throwable t) {

			// Error
		}

		// Access granted to update the widget
		try {

			// Permission to update the widget
			Load.WIDGET_UPDATE_42 = true;
			// These flags are set before super.onReceive dispatches. For delete and disable
			// broadcasts, onDeleted and onDisabled then run afterwards and set them back to false,
			// so the order matters.
			WIDGET_UPDATE_42 = true;

			// Download settings if we do not use the main player interface
			if (!Load.isLoadStart) {

				// Load settings
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);

				// How a click on the widget opens the player
				Load.prefWidgetOpen = prefs.getInt("prefWidgetOpen", 1);
				
				// Ramka settings
				Load.WIDGET_RAMKA = prefs.getInt(
						"prefWidgetRamka", 0);
				
				// Fon settings
				Load.WIDGET_FON = prefs.getInt(
						"prefWidgetFon", 0);
				
				// Text settings
				Load.WIDGET_TEXT = prefs.getInt(
						"prefWidgetText", 1);
			}

			// Get the action
			String action = intent.getAction();

			// When you press the play button
			if (action.equals(Load.ACTION_WIDGET_PLAY)) {

				// Start or Stop
				WidgetControl.testPause(context);

			} else

			// When we click on the widget
			if (action.equals(Load.ACTION_WIDGET_OPEN)) {

				// If the player is opened directly
				if (Load.prefWidgetOpen == 1) {

					// Enter the state to the player if the player is running,
					// or run it
					WidgetControl.setOpen(context);

				} else {

					// First try... usually works
					try {

						// Build intents on the start of activity
						Intent widgetSetup = new Intent(context,
								WidgetControl.class);
						// Starting an activity from a receiver context needs
						// FLAG_ACTIVITY_NEW_TASK.
						widgetSetup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(widgetSetup);

					} catch (AndroidRuntimeException el) {
						// Second attempt without the flag. If it also throws, the click is dropped
						// silently.
						try {
							// Creating an intent to switch to the activity
							Intent intent0 = new Intent(context,
									WidgetControl.class);
							// Same target activity as above; only the missing flag differs.
							context.startActivity(intent0);

						} catch (AndroidRuntimeException er) {

							// Error
						}
					} catch (Exception t) {

						// Error
					}
				}
			} else

			// Listed when you click the previous track
			if (action.equals(Load.ACTION_WIDGET_BACK)) {

				// Start the previous one
				WidgetControl.setBack(context);

			} else

			// Listed when you press the Forward
			if (action.equals(Load.ACTION_WIDGET_NEXT)) {

				// Start the next
				WidgetControl.setNext(context);

			} else

			// If you need to remember the current song
			if (action.equals(Load.ACTION_WIDGET_SAVE)) {

				// Remember the current folder to the future
				WidgetControl.setRemember(context);

			} else

			// When you click the shuffle
			if (action.equals(Load.ACTION_WIDGET_SHUFFLE))
				Load.setShuffle(context);

			else

			// When you click on repeate
			if (action.equals(Load.ACTION_WIDGET_REPEATE))
				Load.setRepeate(context);

		} catch (Throwable t) {

			// Output of errors
			t.printStackTrace();
		}

		// It all started by default
		super.onReceive(context, intent);
	}

	// Removing widget
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		// Do nothing, i.e. the widget does not work and do not draw it
		Load.WIDGET_UPDATE_42 = false;
		// Both flags are cleared together, mirroring onUpdate and onEnabled.
		WIDGET_UPDATE_42 = false;

		// I turn off the service widgets
		try {
			// Only the flag is cleared; no stop call is made here. The next onUpdate, onReceive or
			// onEnabled starts the service again because the flag is false.
			ServiceWidget.isServiceWidget = false;
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	// Disabling widget
	@Override
	public void onDisabled(Context context) {

		// Do nothing, i.e. the widget does not work and do not draw it
		Load.WIDGET_UPDATE_42 = false;
		WIDGET_UPDATE_42 = false;

		// I turn off the service widgets
		try {
			// Same flag reset as onDeleted.
			ServiceWidget.isServiceWidget = false;
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	// On Enable
	@Override
	public void onEnabled(Context context) {

		// Access granted to update the widget
		try {

			// Permission to update the widget
			Load.WIDGET_UPDATE_42 = true;
			// The flags are set before drawing, so updates triggered from performUpdate and
			// Load.updateWidget are allowed.
			WIDGET_UPDATE_42 = true;

			// Switch to the widget
			getInstance().performUpdate(context, null);

			// Start the service, if not done
			if (!ServiceWidget.isServiceWidget)
				context.startService(new Intent(context, ServiceWidget.class));

			// Update information to the widget, a minimum of 42-elements
			Load.updateWidget(context, true);

		} catch (Throwable t) {

			// Error
		}
	}

	// View Ramka
	public static void setRamka(Context context) {

		// Access granted to update the widget
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context
					.getPackageName(), context.getPackageName()
					+ ".Widget42"));

			// Create the layout display widget
			RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
					R.layout.widget42);

			// Set widget type ramka
			if (Load.WIDGET_RAMKA == 0) {
				// Same frame and background mapping as performUpdate; change both together.
				if (Load.WIDGET_FON == 0)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fondark);
				else if (Load.WIDGET_FON == 1)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fonwhite);
				else
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_dark_fontrans);

			} else if (Load.WIDGET_RAMKA == 2) {
				if (Load.WIDGET_FON == 0)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fondark);
				else if (Load.WIDGET_FON == 1)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fonwhite);
				else
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_trans_fontrans);

			} else {
				if (Load.WIDGET_FON == 0)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fondark);
				else if (Load.WIDGET_FON == 1)
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fonwhite);
				else
					widgetViews.setInt(R.id.widgetLayoutMain,
							"setBackgroundResource",
							R.drawable.widget_border_green_fontrans);
			}

			// Update information
			awm.partiallyUpdateAppWidget(appWidgetIds, widgetViews);

		} catch (Exception t) {

			// Error
		}
	}

	// View Text
	public static void setText(Context context) {

		// Access granted to update the widget
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context
					.getPackageName(), context.getPackageName()
					+ ".Widget42"));

			// Create the layout display widget
			RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
					R.layout.widget42);

			// Set widget type text
			if (Load.WIDGET_TEXT == 0) {
				// Same two colours as performUpdate; change both together.
				widgetViews.setInt(R.id.widgetText, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextArtist, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextAlbum, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextFile, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextTimeAgo, "setTextColor",
						-12303292);
				widgetViews.setInt(R.id.widgetTextTimeAll, "setTextColor",
						-12303292);
			} else {
				widgetViews.setInt(R.id.widgetText, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextArtist, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextAlbum, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextFile, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextTimeAgo, "setTextColor",
						-3355444);
				widgetViews.setInt(R.id.widgetTextTimeAll, "setTextColor",
						-3355444);
			}

			// Update information
			awm.partiallyUpdateAppWidget(appWidgetIds, widgetViews);

		} catch (Exception t) {

			// Error
		}
	}

	// Set the play picture, pause
	public static void setButtPlay(Context context, int picture) {

		// Access granted to update the widget
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context
					.getPackageName(), context.getPackageName()
					+ ".Widget42"));

			// Create the layout display widget
			RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
					R.layout.widget42);

			// Update information to the ImageView - photo player
			widgetViews.setImageViewResource(R.id.widgetButtPlay, picture);

			// Update information
			awm.partiallyUpdateAppWidget(appWidgetIds, widgetViews);

		} catch (Exception t) {

			// Error
		}
	}

	// Set the album photo from a bitmap, a file or a stream
	public static void setButtPhoto(Context context, Bitmap bitmap, File file,
			InputStream stream) {

		// Access granted to update the widget
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context
					.getPackageName(), context.getPackageName()
					+ ".Widget42"));

			// Create the layout display widget
			RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
					R.layout.widget42);

			// An OutOfMemoryError while scaling or copying skips the widget update, and
			// Load.startGC still runs afterwards.
			try {

				// If no photo, but there is a way to it
				if (bitmap == null) {
					// The first decode reads only the bounds, and it consumes the stream. When a
					// file is known, it is reopened for the real decode. The sample size doubles
					// until both sides are under half of Load.DISPLAY_MAIN_WIDTH. The width is the
					// limit for the height too. Example: a 1600x1200 image with a width of 720
					// uses a limit of 360, so scale goes 1, 2, 4, 8 and decodes at 200x150. An
					// existing file also has its path saved under widgetActualInfoPhotoFile, which
					// performUpdate and onUpdate read back.
					try {

						// Check the path to the photo
						if (file != null && file.exists()) {

							// It's in the settings now, save it for the future
							try {

								// Save the settings to the future
								PreferenceManager
										.getDefaultSharedPreferences(context)
										.edit()
										.putString(
												"widgetActualInfoPhotoFile",
												file.getAbsolutePath()).commit();

							} catch (Throwable t) {

								// Error
								t.printStackTrace();
							}

							// Open the stream
							stream = new FileInputStream(file.getAbsoluteFile());
						} else if (stream != null)
							// A stream alone is read into memory, so the real decode can start over
							stream = Load.bufferStream(stream);

						// If there is a stream to load the photo
						if (stream != null) {

							// Open the options
							BitmapFactory.Options options = new BitmapFactory.Options();

							// Only the dimensions of the photo are read first
							options.inJustDecodeBounds = true;

							// Object decoding
							// Download Bitmap objects
							BitmapFactory.decodeStream(stream, null, options);

							// Set the current resolution of the photo
							int scale = 1;

							// Reduce until smaller than half the screen width
							while ((options.outWidth / scale >= (Load.DISPLAY_MAIN_WIDTH / 2))
									| (options.outHeight / scale >= (Load.DISPLAY_MAIN_WIDTH / 2)))

								// Multiply by a scale of 2
								scale *= 2;

							// Set that the photo need to download
							options.inJustDecodeBounds = false;

							// Set to crop size
							options.inSampleSize = scale;

							// Bitmap variable, we'll attach the received graphics
							// Download part of Bitmap
							if (file != null && file.exists()) {

								// Open the stream file
								FileInputStream streamFile = new FileInputStream(
										file.getAbsoluteFile());

								// Attach the stream
								bitmap = BitmapFactory.decodeStream(streamFile,
										null, options);

							} else {
								// Attach the stream, from its start again
								stream.reset();
								bitmap = BitmapFactory.decodeStream(stream, null,
										options);
							}
						}

					} catch (Exception e) {

						// Output of errors
						e.printStackTrace();

					} catch (Error e) {

						// Output of errors
						e.printStackTrace();

					}
				}

				// The stream is closed here whether the caller passed it in or it was opened from
				// the file. Callers must not reuse a stream after handing it to this method. This
				// runs even when a ready bitmap was passed.
				try {

					// If there is a stream, close it
					if (stream != null)
						stream.close();

				} catch (Exception e) {

					// Output of errors
					e.printStackTrace();

				} catch (Error e) {

					// Output of errors
					e.printStackTrace();
				}

				// Without a bitmap, the placeholder depends on Load.prefImageNoAlbum. Any value
				// other than the two named ones falls through to no_album_no_fon.
				if (bitmap == null) {

					// If are there need to displays the photo
					if (Load.prefImageNoAlbum == Load.prefImageNoAlbumNota)

						// Update information to the ImageView - photo player
						widgetViews.setImageViewResource(R.id.widgetButtPhoto,
								R.drawable.no_album);

					else

					// If not need to display withot photo
					if (Load.prefImageNoAlbum == Load.prefImageNoAlbumNull)

						// Update information to the ImageView - photo player
						widgetViews.setImageViewResource(R.id.widgetButtPhoto,
								R.drawable.null_1px);

					else

					// Update information to the ImageView - photo player
					widgetViews.setImageViewResource(R.id.widgetButtPhoto,
							R.drawable.no_album_no_fon);

				} else {

					// Set the size of the photos
					int w = 200;
					// Each reduction keeps the aspect ratio, because 100 / (side / 2) is about 200
					// / side. Example: 400x300 becomes 200 x (100*300/200) = 200x150, and 200x400
					// becomes (100*200/200) x 200 = 100x200. The width pass runs first, so the
					// height pass sees the already reduced bitmap.
					int h = 200;

					// If the width of the file is greater than the default fits
					if (bitmap.getWidth() > w)

						// Reduce
						bitmap = Bitmap.createScaledBitmap(bitmap, w,
								(int) ((100 * bitmap.getHeight()) / (bitmap
										.getWidth() / 2)), false);

					// If the height of the file is greater than the default fits
					if (bitmap.getHeight() > h)

						// Reduce
						bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((100 * bitmap
								.getWidth()) / (bitmap.getHeight() / 2)), h, false);

					// Update information to the ImageView - photo player
					widgetViews.setImageViewBitmap(R.id.widgetButtPhoto, bitmap
							.copy(Bitmap.Config.ARGB_8888, true));

					// The copy above is the one handed to the RemoteViews, so recycling the
					// decoded bitmap here does not blank the widget photo.
					try {

						// Unload it for much more memory
						bitmap.recycle();

					} catch (Throwable t1) {

						// Error
					}

					// Launch complete cleanup memory
					Load.startFastGC();

				}

				// Update information
				awm.partiallyUpdateAppWidget(appWidgetIds, widgetViews);

			} catch (OutOfMemoryError e) {

				// Output of errors
				e.printStackTrace();
			}

			// Launch complete cleanup memory
			Load.startGC();

		} catch (Exception e) {

			// Output of errors
			e.printStackTrace();
		}
	}

	// Set the shuffle button
	public static void setButtShuffle(Context context, int picture) {

		// Access granted to update the widget
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context
					.getPackageName(), context.getPackageName()
					+ ".Widget42"));

			// Create the layout display widget
			RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
					R.layout.widget42);

			// Update information to the ImageView - mod player
			widgetViews.setImageViewResource(R.id.widgetButtShuffle, picture);

			// Update information
			awm.partiallyUpdateAppWidget(appWidgetIds, widgetViews);

		} catch (Exception t) {

			// Error
		}
	}

	// Set the repeate button
	public static void setButtRepeate(Context context, int picture) {

		// Access granted to update the widget
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context
					.getPackageName(), context.getPackageName()
					+ ".Widget42"));

			// Create the layout display widget
			RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
					R.layout.widget42);

			// Update information to the ImageView - repeate mode player
			widgetViews.setImageViewResource(R.id.widgetButtRepeate, picture);

			// Update information
			awm.partiallyUpdateAppWidget(appWidgetIds, widgetViews);

		} catch (Exception t) {

			// Error
		}
	}

	// Function, update data on the song
	public static void setText(Context contexts, String txt, String txtFile,
			String txtArtist, String txtAlbum) {

		// Access granted to update the widget
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(contexts);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(
					contexts.getPackageName(), contexts.getPackageName()
							+ ".Widget42"));

			// Create the layout display widget
			RemoteViews updateViews = new RemoteViews(
					contexts.getPackageName(), R.layout.widget42);

			// If the track has a title, show it; otherwise show the file name
			if (txt != null && !txt.equals("")) {

				// Save the settings to the future
				try {
					// Each field is committed separately and synchronously. Write failures are
					// ignored and the display still updates.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit().putString("widgetActualInfoTextTxt", txt)
							.commit();
					// The file name is saved in both branches, so a restore can rebuild either
					// layout.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit()
							.putString("widgetActualInfoTextFile", txtFile)
							.commit();
				} catch (Exception ex) {
				} catch (Error r) {
				}

				// Write the specified text box to display
				updateViews.setTextViewText(R.id.widgetText, txt);
				// With a title, the file name gets its own visible line.
				updateViews.setTextViewText(R.id.widgetTextFile, txtFile);
				// This visibility is set explicitly because the other branch hides this line.
				updateViews.setInt(R.id.widgetTextFile, "setVisibility", View.VISIBLE);

			} else {

				// Save the settings to the future
				try {
					// An empty title is stored as "", so a restore takes this same branch again.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit().putString("widgetActualInfoTextTxt", "")
							.commit();
					// Saved even without a title, because the file name becomes the main line.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit()
							.putString("widgetActualInfoTextFile", txtFile)
							.commit();
				} catch (Exception ex) {
				} catch (Error r) {
				}

				// If not, to show only the file
				updateViews.setInt(R.id.widgetTextFile, "setVisibility", View.GONE);
				// Without a title, the file name moves into the main line and its own line is
				// hidden and cleared.
				updateViews.setTextViewText(R.id.widgetText, txtFile);
				// Cleared so the hidden line keeps no stale file name.
				updateViews.setTextViewText(R.id.widgetTextFile, "");
			}

			// Write the specified text box to display
			if (txtArtist != null && !txtArtist.equals("")) {

				// Save the settings to the future
				try {
					// A non-empty artist is saved, so a restore shows this line again.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit()
							.putString("widgetActualInfoTextArtist",
									txtArtist).commit();
				} catch (Exception ex) {
				} catch (Error r) {
				}

				// If found the performer - display
				updateViews.setTextViewText(R.id.widgetTextArtist, txtArtist);

				// Check the viability of this
				updateViews.setInt(R.id.widgetTextArtist, "setVisibility", View.VISIBLE);

			} else {

				// Save the settings to the future
				try {
					// Empty or null artist clears the saved key, so a restore also hides the line.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit()
							.putString("widgetActualInfoTextArtist", "")
							.commit();
				} catch (Exception ex) {
				} catch (Error r) {
				}

				// If not, do not show this visualization
				updateViews.setInt(R.id.widgetTextArtist, "setVisibility", View.GONE);
			}

			// Write the specified text box to display
			if (txtAlbum != null && !txtAlbum.equals("")) {

				// Save the settings to the future
				try {
					// A non-empty album is saved, so a restore shows this line again.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit()
							.putString("widgetActualInfoTextAlbum", txtAlbum).commit();
				} catch (Exception ex) {
				} catch (Error r) {
				}

				// If the album is found to view
				updateViews.setTextViewText(R.id.widgetTextAlbum, txtAlbum);

				// Check the viability of this
				updateViews.setInt(R.id.widgetTextAlbum, "setVisibility", View.VISIBLE);

			} else {

				// Save the settings to the future
				try {
					// Empty or null album clears the saved key, so a restore also hides the line.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit().putString("widgetActualInfoTextAlbum", "")
							.commit();
				} catch (Exception ex) {
				} catch (Error r) {
				}

				// If not, do not show this visualization
				updateViews.setInt(R.id.widgetTextAlbum, "setVisibility", View.GONE);
			}

			// Update widgets
			AppWidgetManager.getInstance(contexts).partiallyUpdateAppWidget(
					appWidgetIds, updateViews);

		} catch (Exception t) {

			// Error
		}
	}

	// Function, update the position in the playlist
	public static void setPosition(Context contexts, String ago, String all) {

		// Test
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(contexts);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(
					contexts.getPackageName(), contexts.getPackageName()
							+ ".Widget42"));

			// Create the layout display widget
			RemoteViews updateViews = new RemoteViews(
					contexts.getPackageName(), R.layout.widget42);

			// Check Pass data on an arrangement of the song
			if (!ago.equals("") & !all.equals("")) {

				// Save the settings to the future
				try {
					// The pair is saved only when both parts are non-empty. An empty value hides
					// the line but leaves the saved pair as is, so a later restore shows the last
					// non-empty pair.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit().putString("widgetActualInfoPositionAgo", ago)
							.commit();
					// Saved together with the first value, so a restore always has both parts.
					PreferenceManager.getDefaultSharedPreferences(contexts)
							.edit().putString("widgetActualInfoPositionAll", all)
							.commit();
				} catch (Exception ex) {
				} catch (Error r) {
				}

				// Write the specified text box to display
				updateViews.setTextViewText(R.id.widgetTextPosition, ago + '/'
						+ all);

				// Check the viability of this
				updateViews.setInt(R.id.widgetTextPosition, "setVisibility", View.VISIBLE);

			} else

				// If not, do not show this visualization
				updateViews.setInt(R.id.widgetTextPosition, "setVisibility", View.GONE);

			// Update widgets
			awm.partiallyUpdateAppWidget(appWidgetIds, updateViews);

		} catch (Exception t) {

			// Error
		}
	}

	// Function, update the playing time
	public static void setTextTime(Context contexts, String ago, String all) {

		// Test
		try {

			// Create an access to the widget ... Speshil for 4x2 widget
			AppWidgetManager awm = AppWidgetManager.getInstance(contexts);

			// Speshil for 4x2 widget
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(
					contexts.getPackageName(), contexts.getPackageName()
							+ ".Widget42"));

			// Create the layout display widget
			RemoteViews updateViews = new RemoteViews(
					contexts.getPackageName(), R.layout.widget42);

			// Write the specified text box to display
			updateViews.setTextViewText(R.id.widgetTextTimeAgo, ago);
			// Unlike setPosition, the playing time is not saved and is not restored after a
			// restart.
			updateViews.setTextViewText(R.id.widgetTextTimeAll, all);

			// Update widget
			awm.partiallyUpdateAppWidget(appWidgetIds, updateViews);

		} catch (Exception t) {

			// Error
			t.printStackTrace();
		}
	}

	// Function, update progress bar
	public static void setProgress(Context contexts, int time, int position) {

		// Create an access to the widget ... Speshil for 4x2 widget
		AppWidgetManager awm = AppWidgetManager.getInstance(contexts);

		// Speshil for 4x2 widget
		int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(contexts
				.getPackageName(), contexts.getPackageName() + ".Widget42"));

		// Create the layout display widget
		RemoteViews updateViews = new RemoteViews(contexts.getPackageName(),
				R.layout.widget42);

		// Full duration
		int max = 1000;

		// Divide the time of full-second
		int sek = time / 1000;

		// Set the current position
		double pos = 0;

		// Try to differentiate
		if (sek > 0)
			pos = position / sek;

		// Both values are expected in the same unit, and the result is a per-mille of the track.
		// Example: time 200000 and position 50000 give sek 200 and pos 250, so a quarter of the
		// 1000 bar. position / sek is integer division before it becomes a double, so the bar
		// moves in whole steps. When time is under 1000, sek is 0 and the bar stays at 0 instead
		// of dividing by zero. This method has no try/catch, so any failure reaches the caller.
		updateViews.setProgressBar(R.id.widgetProgressBar, max, (int) pos, false);

		// Update widgets
		awm.partiallyUpdateAppWidget(appWidgetIds, updateViews);
	}
}
