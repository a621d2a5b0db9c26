/*
 * Splash activity that shows the app icon centred over the wallpaper, then opens Main. onCreate
 * builds the layout. Unless the static isLoadMain flag shows a launch already under way, it
 * schedules startMainAsynkAPI. That task raises the flag, waits 100 ms off the UI thread, then
 * calls startMain, which applies the saved language, starts Main, clears the flag and finishes.
 */
package com.cysavik.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Loading extends Activity {

private final String TAG = "PlayerDreams::Loading";
private final boolean isTAG = false;
private final boolean isTAGALL = false;

/**
 * Static, so it outlives any single Loading instance. It stays true from task scheduling until
 * startMain ends, and a Loading created in that window forwards straight to Main instead of
 * scheduling a second task.
 */
static boolean isLoadMain = false;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try{
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        setLayout();
    }
    catch (OutOfMemoryError e){
        Load.toatsOutOfMemory(Loading.this);
    }
if (!isLoadMain)
    {
        startMainAsynk();
    }
    else
    {
            try{
                Intent mainIntent = new Intent(Loading.this, Main.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
            catch (Exception | Error e){}
        // Runs even when the start throws, so this extra splash never stays open.
        finish();
    }

}

/**
 * Builds a full-screen layout with the icon centred at one sixth of the screen width per side; for
 * example, a 1080-pixel-wide display gives intVsize 360 and a 180×180 icon. Any throwable is
 * swallowed, and if the layout was never created, the activity finishes instead.
 */
private void setLayout()
{
    RelativeLayout llView=null;
    try{
        final DisplayMetrics mDisplay = new DisplayMetrics();
        ((Activity)Loading.this).getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
        llView = new RelativeLayout(Loading.this);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        llView.setMinimumWidth(mDisplay.widthPixels);
        llView.setMinimumHeight(mDisplay.heightPixels);
        llView.setLayoutParams(params);

        int intVsize = mDisplay.widthPixels/3;

        ImageView iv = new ImageView(Loading.this);
        iv.setImageResource(R.drawable.icon);
        android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        p.width=intVsize/2;
        p.height=intVsize/2;
        iv.setLayoutParams(p);
        llView.addView(iv);
    }
    catch (Throwable t){}
    try {
        if (llView!=null) setContentView(llView);
        else finish();
    }
    catch(Exception e){

    }
}

public void startMainAsynk()
{
    try{
        // doInBackground never reads the false argument. If scheduling throws, startMain runs at
        // once on this thread with no delay.
        new startMainAsynkAPI().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }
    catch (Exception|Error E){
        startMain();
    }
}

public class startMainAsynkAPI extends AsyncTask<Boolean, Boolean, Boolean> {
    @Override
    protected void onPreExecute() {
        isLoadMain = true;
    }
    @Override
    protected Boolean doInBackground(Boolean... isPause)
    {
        try {
            Thread quexThread = Thread.currentThread();
            quexThread.setName("startMainAsynkAPI");
        } catch (Throwable t) {
        }
        try {
            // This 100 ms pause is the only background work. The null result is ignored, and
            // onPostExecute calls startMain back on the UI thread.
            TimeUnit.MILLISECONDS.sleep(100);
        } catch (Exception e) {
        }

        return null;
    }
    @Override
    protected void onPostExecute(Boolean isTr) {
        try {
            startMain();
        }
        catch (Exception e){}
    }
}

private void startMain()
{
    try {
        isLoadMain = true;
        if (!Load.isLoadStart) Load.setPreferences(Loading.this);

        // A non-empty Load.prefLanguare becomes the process default Locale and is written into the
        // base context's resource configuration before Main starts. Failures are printed, and the
        // launch goes on.
        if ((Load.prefLanguare!=null) &&(Load.prefLanguare.length()>0))
        {
            try{
                Locale locale = new Locale(Load.prefLanguare);
                Locale.setDefault(locale);
                Configuration newConfig = new Configuration();
                newConfig.locale = locale;
                getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
            }
            catch (Exception e){e.printStackTrace();}
            catch (Error e){e.printStackTrace();}
        }

        try{
            Intent mainIntent = new Intent(Loading.this, Main.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
        }
        catch (AndroidRuntimeException are) {
            try {
                Intent mainIntent = new Intent(Loading.this, Main.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            } catch (AndroidRuntimeException are2) {
            }
        }
    }
    catch (Exception | VerifyError E){}

    // These lines sit outside the try, so the flag is cleared and the splash closes even after a
    // failed step.
    isLoadMain = false;
    finish();
}

@Override
public void onDestroy() {
    super.onDestroy();
}

}
