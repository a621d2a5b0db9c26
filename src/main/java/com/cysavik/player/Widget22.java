/*
 * Draws and drives a home-screen player widget. performUpdate builds the full layout. It binds
 * each button to a broadcast back to this provider, picks a background from saved preferences and
 * pushes the whole layout with updateAppWidget. The static setters then lay partial updates on top
 * for cover art, repeat, shuffle and play state. onReceive turns the button broadcasts into calls
 * on WidgetControl and Load. The lifecycle callbacks keep both WIDGET_UPDATE_22 flags in step and
 * start ServiceWidget whenever its flag is false. The static setters can also be called from
 * elsewhere at any time; each finds the widget ids itself and changes only its own views.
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
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.widget.RemoteViews;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

//Widget
public class Widget22 extends AppWidgetProvider {

	/**
	 * Static, so it is null again whenever the process starts fresh; onReceive uses that to do one
	 * full redraw on the first broadcast the process gets.
	 */
	private static Widget22 sInstance;

	/**
	 * Lazily creates the shared provider instance; synchronized so concurrent first calls get one
	 * object.
	 */
	static synchronized Widget22 getInstance() {
		if(sInstance == null) {
			sInstance = new Widget22();
		}
		return sInstance;
	}
	
	/**
	 * Set true by onUpdate, onReceive and onEnabled and false by onDeleted and onDisabled, always
	 * at the same points as Load.WIDGET_UPDATE_22.
	 */
	public static boolean WIDGET_UPDATE_22 = false;

	/**
	 * Rebuilds the whole widget; a null appWidgetIds means every instance of this provider.
	 * Exceptions are swallowed so a failed redraw does not break the broadcast.
	 */
	void performUpdate(Context context, int[] appWidgetIds) {		

		try {
			
			RemoteViews prefetchViews = new RemoteViews(context.getPackageName(), R.layout.widget22);

			ComponentName cn = new ComponentName(context, Widget22.class);		
			
			// Every button gets a broadcast back to this class with request code 0; the
			// PendingIntents stay distinct only because their actions differ, since intents with
			// equal action would share one.
			Intent active = new Intent(context, Widget22.class);
			active.setComponent(cn);
			active.setAction("");
			prefetchViews.setOnClickPendingIntent(R.id.widgetLayoutButton, PendingIntent.getBroadcast(context, 0, active, 0));
			
			active = new Intent(context, Widget22.class);
			active.setComponent(cn);
			active.setAction(Load.ACTION_WIDGET_PLAY);
			prefetchViews.setOnClickPendingIntent(R.id.widgetButtPlay, PendingIntent.getBroadcast(context, 0, active, 0));
			
			active = new Intent(context, Widget22.class);
			active.setComponent(cn);
			active.setAction(Load.ACTION_WIDGET_BACK);
			prefetchViews.setOnClickPendingIntent(R.id.widgetButtBack, PendingIntent.getBroadcast(context, 0, active, 0));
			
			active = new Intent(context, Widget22.class);
			active.setComponent(cn);
			active.setAction(Load.ACTION_WIDGET_NEXT);
			prefetchViews.setOnClickPendingIntent(R.id.widgetButtNext, PendingIntent.getBroadcast(context, 0, active, 0));
			
			active = new Intent(context, Widget22.class);
			active.setComponent(cn);
			active.setAction(Load.ACTION_WIDGET_OPEN);
			prefetchViews.setOnClickPendingIntent(R.id.widgetButtPhoto, PendingIntent.getBroadcast(context, 0, active, 0));
			
			active = new Intent(context, Widget22.class);
			active.setComponent(cn);
			active.setAction(Load.ACTION_WIDGET_SHUFFLE);
			prefetchViews.setOnClickPendingIntent(R.id.widgetButtShuffle, PendingIntent.getBroadcast(context, 0, active, 0));
			
			active = new Intent(context, Widget22.class);
			active.setComponent(cn);
			active.setAction(Load.ACTION_WIDGET_REPEATE);
			prefetchViews.setOnClickPendingIntent(R.id.widgetButtRepeate, PendingIntent.getBroadcast(context, 0, active, 0));
			
			// Defaults when nothing is saved: frame 0, background 0, text 1. The text value is
			// only stored into Load here.
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
			
			Load.WIDGET_RAMKA = sPref.getInt("prefWidgetRamka", 0);
			Load.WIDGET_FON = sPref.getInt("prefWidgetFon", 0);
			Load.WIDGET_TEXT = sPref.getInt("prefWidgetText", 1);
			
			//Fon.
			if(Load.WIDGET_RAMKA == 0) {
				// Frame 0 picks the dark border, 2 the trans border, any other value the green
				// one; within each, background 0 is dark, 1 white, anything else trans. Example:
				// frame 2 with background 5 gives widget_border_trans_fontrans.
				if(Load.WIDGET_FON == 0) {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fondark);
				} else if(Load.WIDGET_FON == 1) {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fonwhite);
				} else {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fontrans);
				}
			} else if(Load.WIDGET_RAMKA == 2) {
				if(Load.WIDGET_FON == 0) {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fondark);
				} else if(Load.WIDGET_FON == 1) {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fonwhite);
				} else {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fontrans);
				}
			} else {
				if(Load.WIDGET_FON == 0) {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fondark);
				} else if(Load.WIDGET_FON == 1) {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fonwhite);
				} else {
					prefetchViews.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fontrans);
				}
			}
			
			// The full update has to go out before the partial updates below, because
			// updateAppWidget replaces the widget's views and would discard anything set earlier
			// by partiallyUpdateAppWidget.
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			if(appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, prefetchViews);
			} else {
				ComponentName thisWidget = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(thisWidget, prefetchViews);
			}
			
			// Image.
			try {	
				// setButtPhoto saves this path whenever it shows an image from a file, so the
				// cover survives a full redraw. The inner catch keeps the layout already pushed
				// even if the icons below fail.
				String path = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoPhotoFile", "");
				if(path != null && path.length() > 0) {
					setButtPhoto(context, null, new File(path), null);
				}
			
				// Repeate,shuffle.
				Load.CODE_REPEATE = PreferenceManager.getDefaultSharedPreferences(context).getInt("prefRepeate", Load.CODE_REPEATE_ON);			
				Load.CODE_REPEATE_CIRCLE = PreferenceManager.getDefaultSharedPreferences(context).getInt("prefRepeateCircle", 0);
				Load.CODE_SHUFFLE = PreferenceManager.getDefaultSharedPreferences(context).getInt("prefShuffle", Load.CODE_SHUFFLE_OFF);			
				
				// Repeat icon: ONE gives repeat_one; ON gives repeat_on, or repeat_circle when the
				// circle preference is nonzero; any other value gives repeat_off.
				if(Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
					setButtRepeate(context, R.drawable.butt_repeat_one);
				} else if(Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
					if(Load.CODE_REPEATE_CIRCLE == 0) {
						setButtRepeate(context, R.drawable.butt_repeat_on);
					} else {
						setButtRepeate(context, R.drawable.butt_repeat_circle);
					}
				} else {
					setButtRepeate(context, R.drawable.butt_repeat_off);
				}
				if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) {
					setButtShuffle(context, R.drawable.butt_shuffle_on);
				} else if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
					setButtShuffle(context, R.drawable.butt_shuffle_back);
				} else {
					setButtShuffle(context, R.drawable.butt_shuffle_off);
				}
				// Pause
				if(ServiceMainPlayer.isPlay() || ServiceFolderPlayer.isPlay()) {
					// Only the pause image is set here; when nothing plays, the play button keeps
					// the image from the layout that was just applied.
					setButtPlay(context, R.drawable.widget_pause);
				}
			} catch(Exception e) {
			} catch(Error e) {
			}
				
		} catch(Exception e) {
		} catch(VerifyError e) {
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		try {
			Load.WIDGET_UPDATE_22 = true;
			WIDGET_UPDATE_22 = true;
			
			// Start SW.
			if(!ServiceWidget.isServiceWidget) {
				context.startService(new Intent(context, ServiceWidget.class));
			}
					
			performUpdate(context, appWidgetIds);
			
		} catch(Exception e) {
		} catch(VerifyError e) {
		}
		
		// Separate try, so the cover is redrawn even if the block above failed; on success this
		// repeats the load already done inside performUpdate.
		try {
			// Image
			String path = PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoPhotoFile", "");
			if(path != null && path.length() > 0) {
				setButtPhoto(context, null, new File(path), null);
			}
		} catch(Exception e) {
		} catch(Error e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			// First broadcast in this process: full redraw of all instances, then
			// Load.updateWidget(context, true).
			if(sInstance == null) {
				getInstance().performUpdate(context, null);
				Load.updateWidget(context, true);
			}

			// Start SW.
			if(!ServiceWidget.isServiceWidget) {
				// Started on every broadcast while ServiceWidget.isServiceWidget is false.
				context.startService(new Intent(context, ServiceWidget.class));
			}
		} catch(Throwable e) {
		}
		
		try {
			Load.WIDGET_UPDATE_22 = true;
			WIDGET_UPDATE_22 = true;
			
			// A null action throws here and is caught below, so only the super call still runs.
			final String action = intent.getAction();
			if(action.equals(Load.ACTION_WIDGET_PLAY)) {
				// Pause
				WidgetControl.testPause(context);
			} else
			if(action.equals(Load.ACTION_WIDGET_OPEN)) {
                // While Load.isLoadStart is true, the value already held in Load is used and the
                // preference is not read.
                if(!Load.isLoadStart) {
				    Load.prefWidgetOpen = PreferenceManager.getDefaultSharedPreferences(context).getInt("prefWidgetOpen", 1);
                }
				// Open activity.
				if(Load.prefWidgetOpen == 1) {
					WidgetControl.setOpen(context);
				} else {
					try {
						// A receiver context is not an Activity, so this flag is needed to start
						// one. If the start still throws, it is retried once without the flag, and
						// a second failure is dropped.
						Intent mIntent = new Intent(context, WidgetControl.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);
					} catch (AndroidRuntimeException e) {
						try {
							context.startActivity(new Intent(context, WidgetControl.class));
						} catch (AndroidRuntimeException e2) {
						}
					}
				}
			} else
			if(action.equals(Load.ACTION_WIDGET_BACK)) {
				WidgetControl.setBack(context);
			} else
			if(action.equals(Load.ACTION_WIDGET_NEXT)) {
				WidgetControl.setNext(context);
			} else
			if(action.equals(Load.ACTION_WIDGET_SHUFFLE)) {
				Load.setShuffle(context);
			} else
			if(action.equals(Load.ACTION_WIDGET_REPEATE)) {
				Load.setRepeate(context);
			}
		} catch(Exception e) {
		} catch(VerifyError e) {
		}
		// Runs after the button handling so the base class still dispatches framework broadcasts
		// to onUpdate, onEnabled, onDeleted and onDisabled.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Clears both flags whenever any instance is removed, even if other instances remain.
		Load.WIDGET_UPDATE_22 = false;
		WIDGET_UPDATE_22 = false;
	}
	
	@Override
	public void onDisabled(Context context) {
		Load.WIDGET_UPDATE_22 = false;
		WIDGET_UPDATE_22 = false;
		try {
			// Clears the service's own flag, so the next onUpdate, onReceive or onEnabled calls
			// startService again.
			ServiceWidget.isServiceWidget = false;
		} catch(Exception e) {
		} catch(Error e) {
		}
	}
	
	@Override
	public void onEnabled(Context context) {
		
		try {
			Load.WIDGET_UPDATE_22 = true;
			WIDGET_UPDATE_22 = true;

			// Start SW.
			if(!ServiceWidget.isServiceWidget) {
				context.startService(new Intent(context, ServiceWidget.class));	
				// Called only when the service was just started from here.
				ServiceWidget.setChenge(context);
			}
		} catch(Exception e) {
		} catch(VerifyError e) {
		}
	}
	
	/** Events widget. */
	
	public static void setButtPlay(Context context, int id) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Ids are looked up by the component named from the package name plus ".Widget22"; when no
		// instance is found, the partial update has nothing to apply to.
		int[] ids = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget22"));
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget22);

		views.setImageViewResource(R.id.widgetButtPlay, id);

		manager.partiallyUpdateAppWidget(ids, views);	
	}
	
	/**
	 * Uses Load.WIDGET_RAMKA and Load.WIDGET_FON as they stand without reading preferences, so
	 * callers set those first; the mapping is the same as in performUpdate.
	 */
	public static void setRamka(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget22"));
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget22);
		//Fon.
		if(Load.WIDGET_RAMKA == 0) {
			if(Load.WIDGET_FON == 0) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fondark);
			} else if(Load.WIDGET_FON == 1) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fonwhite);
			} else {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fontrans);
			}
		} else if(Load.WIDGET_RAMKA == 2) {
			if(Load.WIDGET_FON == 0) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fondark);
			} else if(Load.WIDGET_FON == 1) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fonwhite);
			} else {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fontrans);
			}
		} else {
			if(Load.WIDGET_FON == 0) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fondark);
			} else if(Load.WIDGET_FON == 1) {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fonwhite);
			} else {
				views.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fontrans);
			}
		}
		manager.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Source order: bmp if non-null, else the file if it exists, else iStream; if none yields a
	 * bitmap, the no-album image is shown.
	 */
	public static void setButtPhoto(Context context, Bitmap bmp, File fileBitmap, InputStream iStream) {
		
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget22"));
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget22);
		
		try {
			Bitmap bitmap = bmp;
			if(bitmap == null) {
				try {
					if(fileBitmap != null && fileBitmap.exists()) {
						// For file.
						try {
							// Remembers the path so performUpdate and onUpdate can redraw the
							// cover later; commit writes synchronously.
							PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoPhotoFile", fileBitmap.getAbsolutePath()).commit();
						} catch(Exception e) {
						} catch(Error e) {
						}
						// This file stream serves only the bounds pass; the full decode goes
						// through Load.decodeFile with the path.
						iStream = new FileInputStream(fileBitmap.getAbsoluteFile());
					} else if(iStream != null) {
						// A stream alone is read into memory, so the real decode can start over.
						iStream = Load.bufferStream(iStream);
					}
					if(iStream != null) {
						// For stream.
						BitmapFactory.Options o = new BitmapFactory.Options();
						o.inJustDecodeBounds = true;
						// With inJustDecodeBounds set, only outWidth and outHeight are filled and
						// no pixels are allocated.
						BitmapFactory.decodeStream(iStream, null, o);
						
						// Double the sample size while the image is at least half the display size.
						int scale = 1;
						// Example: display 1080×1920 and image 1200×1200. 1200≥540 gives 2, then
						// 600≥540 gives 4, then 300 is below both 540 and 960, so scale stays 4.
						while((o.outWidth / scale >= Load.DISPLAY_MAIN_WIDTH / 2)
								| (o.outHeight / scale >= Load.DISPLAY_MAIN_HEIGHT / 2)) {
							scale *= 2;
						}
							
						o.inJustDecodeBounds = false;
						o.inSampleSize = scale;//Progon picture.
						if(fileBitmap != null && fileBitmap.exists()) {
							bitmap = Load.decodeFile(fileBitmap.getAbsolutePath(), o);
						} else {
							// Rewinds to the start, because the bounds pass consumed the stream.
							iStream.reset();
							bitmap = BitmapFactory.decodeStream(iStream, null, o);
						}
					}
				} catch (Exception ex){
					// Decode failures, OutOfMemoryError included, end here and leave bitmap null,
					// so the no-album image is shown instead.
					ex.printStackTrace();
				} catch (Error err){
					err.printStackTrace();
				}				
			}
			try {
				// Closes the caller's stream as well as the one opened for the file.
				if(iStream != null) {// Close Stream.
					iStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			if(bitmap == null) {
				// NO Album logo.
				if(Load.prefImageNoAlbum == Load.prefImageNoAlbumNota) {
					views.setImageViewResource(R.id.widgetButtPhoto, R.drawable.no_album);
				} else if(Load.prefImageNoAlbum == Load.prefImageNoAlbumNull) {
					views.setImageViewResource(R.id.widgetButtPhoto, R.drawable.null_1px);
				} else {
					views.setImageViewResource(R.id.widgetButtPhoto, R.drawable.no_album_no_fon);
				}
			} else {
				// Ramer BITMAP.
				int center = 200;
				if(bitmap.getWidth() > center) {
					long X = 100 * bitmap.getHeight() / (bitmap.getWidth() / 2);
					bitmap = Bitmap.createScaledBitmap(bitmap, center, (int)X, false);
				}
				if(bitmap.getHeight() > center) {
					long Y = 100 * bitmap.getWidth() / (bitmap.getHeight() / 2);
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)Y, center, false);
				}
				
				// The widget gets a mutable ARGB_8888 copy, so recycling the working bitmap below
				// does not touch what the views hold.
				views.setImageViewBitmap(R.id.widgetButtPhoto, bitmap.copy(Bitmap.Config.ARGB_8888, true));

                try {
                    bitmap.recycle();
                } catch(Exception e) {
                } catch(Error e) {
                }
			}
			
			manager.partiallyUpdateAppWidget(ids, views);	
		} catch(OutOfMemoryError e){
			// Reached only by memory failures after decoding, such as in scaling or copying;
			// Load.startGC still runs afterward.
			Load.toatsOutOfMemory(context);
		}

		Load.startGC();
	}
	
	public static void setTextTime(Context context, String ago, String all) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget22"));
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget22);
		// Both time labels are set in one partial update, with the strings shown as given.
		views.setTextViewText(R.id.widgetTextTimeAgo, ago);
		views.setTextViewText(R.id.widgetTextTimeAll, all);
		manager.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Takes a drawable resource id; performUpdate chooses it from Load.CODE_SHUFFLE.
	 */
	public static void setButtShuffle(Context context, int resource) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget22"));
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget22);
		views.setImageViewResource(R.id.widgetButtShuffle, resource);
		manager.partiallyUpdateAppWidget(ids, views);
	}
	
	/**
	 * Takes a drawable resource id; performUpdate chooses it from Load.CODE_REPEATE and
	 * Load.CODE_REPEATE_CIRCLE.
	 */
	public static void setButtRepeate(Context context, int resource) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".Widget22"));
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget22);
		views.setImageViewResource(R.id.widgetButtRepeate, resource);
		manager.partiallyUpdateAppWidget(ids, views);
	}
	
}
