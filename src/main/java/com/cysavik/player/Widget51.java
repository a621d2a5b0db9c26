/*
 * Drives a home-screen player widget: it builds the widget's views, wires six clickable views to
 * broadcasts that come back to this same provider, and applies a frame, background and text colour
 * chosen from saved preferences. Clicks arrive in onReceive, which maps each custom action to a
 * WidgetControl or Load call. The static set* helpers let other code change one part of every
 * placed instance through a partial update. State is shared through static flags with Load and
 * ServiceWidget, and the shown track text is kept in preferences so that a full rebuild in
 * performUpdate can restore it.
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

public class Widget51 extends AppWidgetProvider {
    private static Widget51 sInstance;
    /**
     * Mirrors Load.WIDGET_UPDATE_51; every lifecycle callback below sets or clears both together.
     */
    public static boolean WIDGET_UPDATE_51 = false;
    /**
     * Lazily creates one shared instance. It is synchronized so that threads racing on the first
     * call get the same object, which gives code holding no provider object a way to call
     * performUpdate.
     */
    static synchronized Widget51 getInstance() {
        if (null == sInstance) {
            sInstance = new  Widget51();
        }
        return sInstance;
    }
    /**
     * Rebuilds the complete view set and pushes it as a full update; a null appWidgetIds means
     * every placed instance. Every failure inside, including VerifyError, is swallowed, so a bad
     * resource leaves the widget as it was instead of failing the caller.
     */
    void performUpdate(Context context,int[] appWidgetIds) {
try{
        // получаем вьюхи
        RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget51);

        //Отправка команд из виджета
        ComponentName comp = new ComponentName(context,Widget51.class);

		//Воспроизведение и пауза
       Intent active = new Intent(context,Widget51.class);
active.setComponent(comp);
active.setAction(Load.ACTION_WIDGET_PLAY);
// All six PendingIntents share request code 0 and flags 0. They stay separate only because each
// intent carries a different action, and the action is part of how the system matches
// PendingIntents.
PendingIntent pending = PendingIntent.getBroadcast(context, 0, active, 0);
widgetView.setOnClickPendingIntent(R.id.widgetButtPlay, pending);

//Назад
       Intent next = new Intent(context,Widget51.class);
next.setComponent(comp);
next.setAction(Load.ACTION_WIDGET_BACK);
pending = PendingIntent.getBroadcast(context, 0, next, 0);
widgetView.setOnClickPendingIntent(R.id.widgetButtBack, pending);

//Вперёд
       Intent next0 = new Intent(context,Widget51.class);
next0.setComponent(comp);
next0.setAction(Load.ACTION_WIDGET_NEXT);
pending = PendingIntent.getBroadcast(context, 0, next0, 0);
widgetView.setOnClickPendingIntent(R.id.widgetButtNext, pending);

//Открыть
       Intent next1 = new Intent(context,Widget51.class);
next1.setComponent(comp);
next1.setAction(Load.ACTION_WIDGET_OPEN);
pending = PendingIntent.getBroadcast(context, 0, next1, 0);
// The open action is bound to the text area, not to a button.
widgetView.setOnClickPendingIntent(R.id.widgetLayoutText, pending);

//ShufFleH
Intent next2 = new Intent(context,Widget51.class);
next2.setComponent(comp);
next2.setAction(Load.ACTION_WIDGET_SHUFFLE);
pending = PendingIntent.getBroadcast(context, 0, next2, 0);
widgetView.setOnClickPendingIntent(R.id.widgetButtShuffle, pending);

//Repeat
Intent next3 = new Intent(context,Widget51.class);
next3.setComponent(comp);
next3.setAction(Load.ACTION_WIDGET_REPEATE);
pending = PendingIntent.getBroadcast(context, 0, next3, 0);
widgetView.setOnClickPendingIntent(R.id.widgetButtRepeate, pending);


// The three style choices are read fresh here and cached in Load statics, which setRamka and
// setText(Context) later read without touching preferences. The defaults are frame 0, background 0
// and text 1.
SharedPreferences DefaultSharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
Load.WIDGET_RAMKA=DefaultSharedPreferences.getInt("prefWidgetRamka", 0);
Load.WIDGET_FON=DefaultSharedPreferences.getInt("prefWidgetFon", 0);
Load.WIDGET_TEXT=DefaultSharedPreferences.getInt("prefWidgetText", 1);

// Frame 0 picks the dark border, 2 the transparent one and any other value the green one; within
// each, background 0 is dark, 1 is white and anything else is transparent. For example, frame 1
// with background 2 falls to the last else of the green branch, giving
// widget_border_green_fontrans.
if (Load.WIDGET_RAMKA==0){
if (Load.WIDGET_FON==0)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fondark);
else if (Load.WIDGET_FON==1)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fonwhite);
else widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fontrans);
}
else if (Load.WIDGET_RAMKA==2){
if (Load.WIDGET_FON==0)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fondark);
else if (Load.WIDGET_FON==1)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fonwhite);
else widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fontrans);
}
else{
if (Load.WIDGET_FON==0)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fondark);
else if (Load.WIDGET_FON==1)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fonwhite);
else widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fontrans);
}


// Text choice 0 gives dark grey on all three text views and any other value gives light grey,
// which is what the default 1 yields.
if (Load.WIDGET_TEXT==0){
widgetView.setInt(R.id.widgetText, "setTextColor", Color.DKGRAY);
widgetView.setInt(R.id.widgetTextFile, "setTextColor", Color.DKGRAY);
widgetView.setInt(R.id.widgetTextSmall, "setTextColor", Color.DKGRAY);
}
else{
widgetView.setInt(R.id.widgetText, "setTextColor", Color.LTGRAY);
widgetView.setInt(R.id.widgetTextFile, "setTextColor", Color.LTGRAY);
widgetView.setInt(R.id.widgetTextSmall, "setTextColor", Color.LTGRAY);
}

ComponentName albumArt = new ComponentName(context,getClass());
AppWidgetManager manager = AppWidgetManager.getInstance(context);

// Updating by ComponentName reaches every instance of this provider when no id array is given.
if(appWidgetIds!=null){
manager.updateAppWidget(appWidgetIds, widgetView);
}
else{
manager.updateAppWidget(albumArt, widgetView);
}

// A full update resets every view to the layout's defaults, so the last saved track text is
// re-applied after it; done earlier, the text would be overwritten.
try{
	String widgetActualInfoTextTxt=PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextTxt", "");
	String widgetActualInfoTextFile=PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextFile", "");
// setText merges its own partial update and writes the same two values back to preferences. An empty saved
// line puts the file text in widgetText and hides widgetTextFile.
setText(context,widgetActualInfoTextTxt, widgetActualInfoTextFile);
}
catch (Exception e){}
catch (Error e){}

}catch (Exception e) {
 } catch (VerifyError e) {}
}






    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager, int[] appWidgetIds) {
try{
    	Load.WIDGET_UPDATE_51 = true;
    	WIDGET_UPDATE_51 = true;
    	// The isServiceWidget flag keeps the service from being started twice; onDisabled resets
    	// it.
    	if(!ServiceWidget.isServiceWidget){
    	context.startService(new Intent(context,ServiceWidget.class));
    	}
        performUpdate(context,appWidgetIds);

}catch (Exception e) {} catch (VerifyError e) {}

// This restore has its own try, so the saved text is still applied when starting the service
// throws and performUpdate is skipped.
try{
String widgetActualInfoTextTxt=PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextTxt", "");
String widgetActualInfoTextFile=PreferenceManager.getDefaultSharedPreferences(context).getString("widgetActualInfoTextFile", "");
setText(context,widgetActualInfoTextTxt, widgetActualInfoTextFile);

}catch (Exception e) {} catch (Error e) {}

	}

    @Override
    public void onReceive(Context context, Intent intent) {
    try{
    	Load.WIDGET_UPDATE_51 = true;
    	WIDGET_UPDATE_51 = true;

    			// A null action throws here and lands in the outer catch, which skips all custom
    			// handling but still reaches super.onReceive.
    			String action=intent.getAction();
    				if (action.equals(Load.ACTION_WIDGET_PLAY)){
			    			try{WidgetControl.testPause(context);}
			    			catch (Exception e) {}
			    	}
    				else if (action.equals(Load.ACTION_WIDGET_OPEN)){
    					// While Load has not started, the open mode comes from preferences with
    					// default 1; once it has started, the value already in Load.prefWidgetOpen
    					// is used.
    					if (!Load.isLoadStart) Load.prefWidgetOpen=PreferenceManager.getDefaultSharedPreferences(context).getInt("prefWidgetOpen", 1);
	    			    	if (Load.prefWidgetOpen==1){
	    			    	try{WidgetControl.setOpen(context);}
			    			catch (Exception e) {}
			    			}
	    			    	else{
                        			// Any mode other than 1 opens WidgetControl as an activity. A
                        			// broadcast has no activity task, so the first attempt adds
                        			// FLAG_ACTIVITY_NEW_TASK. On AndroidRuntimeException the
                        			// launch is retried once without the flag, and any further
                        			// failure is dropped.
                        			try
		                            {
		                                // определяем интент
		                                Intent intent1 = new Intent(context, WidgetControl.class);
		                                // ставим флаг, чтобы создалась новая задача
		                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                                // запускаем активность
		                                context.startActivity(intent1);
		                            }
		                            catch (AndroidRuntimeException runtime) {
		                                try
		                                {
		                                    // определяем интент
		                                    Intent intent1 = new Intent(context, WidgetControl.class);
		                                    // запускаем активность
		                                    context.startActivity(intent1);
		                                }
		                                catch (AndroidRuntimeException runtime1) { }
		                                catch (Exception ex){}
		                            }
		                            catch (Exception ex){}
			    			    	}
	    			    	}
				else if (action.equals(Load.ACTION_WIDGET_BACK))
	    		{
	    			try{WidgetControl.setBack(context);}
	    			catch (Exception e) {}
	    		}
	    		else if (action.equals(Load.ACTION_WIDGET_NEXT))
	    		{
	    			try{WidgetControl.setNext(context);}
	    			catch (Exception e) {}
	    		}
	    		else if (action.equals(Load.ACTION_WIDGET_SHUFFLE)){
	    			// Shuffle and repeat are toggled through Load rather than WidgetControl.
	    			try{Load.setShuffle(context);}
	    			catch (Exception e) {}
	    		}
				else if (action.equals(Load.ACTION_WIDGET_REPEATE)){
	    			try{Load.setRepeate(context);}
	    			catch (Exception e) {}
	    		}
       }catch (Exception e) {} catch (VerifyError e) {}
   		// This call sits outside the try so the standard widget broadcasts still reach onUpdate,
   		// onDeleted, onEnabled and onDisabled. The custom actions above are unknown to the base
   		// class and pass through it with no effect.
   		super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	// Clears both flags on any removal, even while other instances of this widget remain
    	// placed.
    	Load.WIDGET_UPDATE_51 = false;
    	WIDGET_UPDATE_51 = false;
    }

    @Override
    public void onDisabled(Context context) {
    	Load.WIDGET_UPDATE_51 = false;
    	WIDGET_UPDATE_51 = false;
    	// Only the flag is reset here; with it false, the next onEnabled or onUpdate starts
    	// ServiceWidget again.
    	try{ServiceWidget.isServiceWidget=false;}
    	catch (Exception |Error e) {}
    }

    @Override
    public void onEnabled(Context context) {
    try{
    	Load.WIDGET_UPDATE_51 = true;
    	WIDGET_UPDATE_51 = true;
    	// Unlike in onUpdate, a fresh start here is followed by ServiceWidget.setChenge. When the
    	// service is already flagged as running, neither call is made.
    	if(!ServiceWidget.isServiceWidget){
    	context.startService(new Intent(context,ServiceWidget.class));
		ServiceWidget.setChenge(context);
    	}
    }catch (Exception e) {} catch (VerifyError e) {}
	}


    /**
     * Swaps the play button image for drawable pic on every instance. Like the other static
     * setters, it sends a partial update, so the remaining views and their click bindings stay as
     * performUpdate left them.
     */
    public static void setButtPlay(Context context,int pic) {
   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The provider name is built from the application package plus .Widget51, so it finds
        // these instances only while the application id equals this class's package.
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(),context.getPackageName()+".Widget51");
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
         RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget51);
        widgetView.setImageViewResource(R.id.widgetButtPlay, pic);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
    }
    /**
     * Uses the frame and background already cached in Load instead of re-reading preferences, so
     * callers must set Load.WIDGET_RAMKA and Load.WIDGET_FON first. The choice follows the same
     * table as performUpdate.
     */
    public static void setRamka(Context context) {
   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(),context.getPackageName()+".Widget51");
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
         RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget51);

if (Load.WIDGET_RAMKA==0){
if (Load.WIDGET_FON==0)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fondark);
else if (Load.WIDGET_FON==1)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fonwhite);
else widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_dark_fontrans);
}
else if (Load.WIDGET_RAMKA==2){
if (Load.WIDGET_FON==0)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fondark);
else if (Load.WIDGET_FON==1)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fonwhite);
else widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_trans_fontrans);
}
else{
if (Load.WIDGET_FON==0)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fondark);
else if (Load.WIDGET_FON==1)widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fonwhite);
else widgetView.setInt(R.id.widgetLayoutMain, "setBackgroundResource", R.drawable.widget_border_green_fontrans);
}


        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);

    }
    /**
     * Recolours the three text views from the cached Load.WIDGET_TEXT; despite its name, it sets
     * no text.
     */
    public static void setText(Context context) {
   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(),context.getPackageName()+".Widget51");
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
         RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget51);

if (Load.WIDGET_TEXT==0){
widgetView.setInt(R.id.widgetText, "setTextColor", Color.DKGRAY);
widgetView.setInt(R.id.widgetTextFile, "setTextColor", Color.DKGRAY);
widgetView.setInt(R.id.widgetTextSmall, "setTextColor", Color.DKGRAY);
}
else{
widgetView.setInt(R.id.widgetText, "setTextColor", Color.LTGRAY);
widgetView.setInt(R.id.widgetTextFile, "setTextColor", Color.LTGRAY);
widgetView.setInt(R.id.widgetTextSmall, "setTextColor", Color.LTGRAY);
}
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
    }

     /**
      * The argument i is a drawable resource id for the shuffle button; setButtRepeate takes the
      * same kind of id for the repeat button.
      */
     public static void setButtShuffle(Context context,int i) {
   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(),context.getPackageName()+".Widget51");
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
         RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget51);
        widgetView.setImageViewResource(R.id.widgetButtShuffle, i);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
     }


    public static void setButtRepeate(Context context,int i) {
   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(),context.getPackageName()+".Widget51");
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
         RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget51);
        widgetView.setImageViewResource(R.id.widgetButtRepeate, i);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
 	}

 	 /**
 	  * Saves both strings before drawing them, so that a later performUpdate can restore them;
 	  * commit writes synchronously on the calling thread. textFull must not be null, because the
 	  * equals check would throw and nothing in this method catches it.
 	  */
 	 public static void setText(Context context,String textFull, String textFile) {
   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(),context.getPackageName()+".Widget51");
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
         RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget51);

try{
	PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoTextTxt",textFull).commit();
	PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoTextFile",textFile).commit();
}catch (Exception e) {} catch (Error e) {}
// Example: textFull "" with textFile "song.mp3" puts song.mp3 in the main text view and blanks and
// hides the file view. With a non-empty textFull, both lines show.
if (!textFull.equals("")){
widgetView.setTextViewText(R.id.widgetText, textFull);
widgetView.setTextViewText(R.id.widgetTextFile, textFile);
widgetView.setInt(R.id.widgetTextFile, "setVisibility", View.VISIBLE);
}
else{
widgetView.setInt(R.id.widgetTextFile, "setVisibility", View.GONE);
widgetView.setTextViewText(R.id.widgetText, textFile);
widgetView.setTextViewText(R.id.widgetTextFile, "");
}

        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
 	}

 	/**
 	 * Sets the small text line on all instances and prints failures instead of rethrowing them.
 	 * performUpdate restores only the two main lines from preferences, so after a full update
 	 * widgetTextSmall shows its layout default until this is called again.
 	 */
 	public static void setTextSmall(Context context,String textSmall) {
		try{
			
				 AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
						ComponentName thisAppWidget = new ComponentName(context.getPackageName(),context.getPackageName()+".Widget51");
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
				 RemoteViews widgetView = new RemoteViews(context.getPackageName(),
				R.layout.widget51);
			try{
	// This saves under its own key, apart from the full text that setText saves.
	PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetActualInfoTextSmall",textSmall).commit();
	}catch (Exception e) {} catch (Error e) {}

			widgetView.setTextViewText(R.id.widgetTextSmall, textSmall);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, widgetView);
		} catch (Exception e) {
			e.printStackTrace();
				
		}
	}



}
