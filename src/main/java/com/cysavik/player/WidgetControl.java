/*
 * Builds a compact player control panel in code, centred over a full-screen backdrop, and also
 * serves, through static methods, as the command layer that routes play/pause, stop, back/next,
 * seek, remember and favourite actions. Each command goes to whichever of the folder player, the
 * main player or the radio is active, judged from static state in ServiceFolderPlayer,
 * ServiceMainPlayer, Radio and Load. The views sit in static fields so that these static commands,
 * called with only a Context, can repaint the last panel built. While a track plays, a static
 * Handler and Runnable per player re-post themselves every second to move the position bar and the
 * elapsed-time text. onCreate must build the views before starting that refresh, and onDestroy
 * cancels it only when the static views still belong to the activity being destroyed. Favourites
 * are rows in the editplaylist table, read and written through DBEditPlaylist.
 */
package com.cysavik.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.util.concurrent.TimeUnit;

/**
 * Holds its views in static fields, so each new instance overwrites them and every static method
 * works on the most recently built panel, whichever instance is on screen.
 */
public class WidgetControl extends Activity {

  private static final String TAG = "Player::WidgetContr";
  private static final boolean isTAG = false;

  /** == Для управления == */
  public static boolean isActiveControl;
  /**
   * Created on the first refresh and reused afterwards; removing the same runnable before each
   * re-post keeps at most one refresh pending on this handler.
   */
  static Handler handlerSeekBarMain;
  /**
   * Folder-player counterpart of handlerSeekBarMain, created and reused the same way by
   * seekBarProgressUpdaterFolder.
   */
  static Handler handlerSeekBarFolder;
  /**
   * Created once and reused, so removeCallbacks can find the pending post by identity; a new
   * Runnable on each call would let chains pile up.
   */
  static Runnable runnableSeekBarMain;
  /**
   * Same single reused instance as runnableSeekBarMain, for the folder refresh chain.
   */
  static Runnable runnableSeekBarFolder;
  /** == END == */

  public static int MAIN_HEIGHT = 100;
  /**
   * Defaults in pixels; onCreate replaces all four from MAIN_HEIGHT, and they stay at these values
   * only if that computation throws.
   */
  public static int SEEKBAR_HEIGHT = 20;
  public static int BUTTON_HEIGHT = 50;
  /**
   * Width and height of the play button; back and next are 10 pixels smaller, and the seek-button
   * icons are half of it minus 5.
   */
  public static int SCREEN_BUTTON_PLAY = 50;
  private static final int ID_PLAYNOW = 777;
  /**
   * When set before the activity is launched, onCreate clears it and finishes right after building
   * the panel, so the flag affects one launch only.
   */
  public static boolean isFinishAfterStart = false;
  private AudioManager mAudioManager;
  /**
   * Assigned in onCreate before setContent runs, because setSeekBar reads the seek-minutes setting
   * from it.
   */
  private static SharedPreferences preferences;
  /**
   * Created lazily on the first setRemember and kept for later beeps, so the tone generator is not
   * rebuilt on each tap.
   */
  private static ToneGenerator toneGenerator;

  /** == Основные элементы == */
  RelativeLayout layout0, layoutMain;
  /**
   * Short names for the layout constants, used for the backdrop size and for the width of
   * full-width views.
   */
  int FP = RelativeLayout.LayoutParams.MATCH_PARENT;
  int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;

  private static ImageView imgButtVolume;
  private static SeekBar seekBarVolumeSmall;
  private static SeekBar seekBar;
  private static TextView txtSave;
  private static TextView txtName;
  private static TextView txtTimeAgo, txtTimeAll;
  private static ImageView imgButtPlay, imgButtBack, imgButtNext, imgButtShuffle, imgButtRepeat,
                           imgButtOpen, imgButtEqualizer, imgButtRadio;

  /**
   * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the position bar; while it is true
   * both updaters leave the bar's progress alone, so the one-second refresh cannot drag the bar
   * away from the user's finger.
   */
  private static boolean SEEK_BAR_DOWN = false;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Marks the panel as open in shared state; onStart sets it again and onDestroy clears it.
    Load.isActivityWidgetControl = true;

    // получить настройки приложения
    if(!Load.isLoadStart) Load.setPreferences(this);
    // получить настройки разрешения экрана
    try{
      Display display = getWindowManager().getDefaultDisplay();
      // Display metrics are read before the sizes below are computed, and again in onStart.
      Load.setPreferencesDM(this, display);
    }catch (Throwable e) {
      e.printStackTrace();
    }
    // включить возможность изменить громкость
    try {
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      // Each setup step has its own try block, so a failure in one still lets the later steps run
      // with whatever values are already in place.
      preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }catch (Throwable e) {
      e.printStackTrace();
    }
    // Orientation setting: 2 forces portrait, 1 forces landscape, and any other value lets the
    // sensor decide.
    try{
      // ориентация экрана по настройке
      if(Load.prefOrientationMode == 2) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else if(Load.prefOrientationMode == 1) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      }
    }catch (Throwable e) {
      e.printStackTrace();
    }
    // размер для элементов интерфейса
    try{
      // MAIN_HEIGHT is 3.5 times the configured button height in millimetres, converted to pixels;
      // with a height of 8 and 10 pixels per mm, d is 28 and MAIN_HEIGHT is 280, giving
      // SCREEN_BUTTON_PLAY 80, SEEKBAR_HEIGHT 46 and BUTTON_HEIGHT 56. The play button thus comes
      // back to about the configured height itself.
      double d = (double) (Load.mmTopButtonHeight * 35 / 10);
      MAIN_HEIGHT = (int) (d * Load.countPixelInMm);
      SCREEN_BUTTON_PLAY = 10 * MAIN_HEIGHT / 35;
      SEEKBAR_HEIGHT = MAIN_HEIGHT / 6;
      BUTTON_HEIGHT = (int) (MAIN_HEIGHT / 5);
    }catch (Throwable e) {
      e.printStackTrace();
    }
    try{
      /* создаю интерфейс */
      setContent();
    }catch(OutOfMemoryError e){
      e.printStackTrace();
      // оповестить и закрыть активность
      Load.toatsOutOfMemory(this);
      finish();
    }
    // layout0 is null only when setContent failed before creating the backdrop. finish() here does
    // not end onCreate, so the steps below still run.
    if(layout0 != null) {
      setContentView(layout0);
    } else {
      finish();
    }

    // обновить SeekBar
    try{
      // Starts the one-second refresh now that the position bar and time texts exist; if neither
      // player is playing it does nothing and the bar stays at 0.
      seekBarProgressUpdaterAll();
    }catch(Throwable e){
      e.printStackTrace();
    }

    try{
      // Calls into OpenFolder and then Main; each sits in its own try block, so a failure in one
      // does not skip the other or the steps after them.
      OpenFolder.getInstanceFinish();
    }catch(Exception e){
      e.printStackTrace();
    }
    try{
      Main.getInstanceFinish();
    }catch(Exception e){
      e.printStackTrace();
    }

    try{
      // при необходимости закрыть это окно
      if(isFinishAfterStart){
        // The flag is cleared before finish so that the next launch shows the panel normally.
        isFinishAfterStart = false;
        finish();
      }
    }catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds two layers: layout0 fills the screen with a tap handler, and layoutMain, MAIN_HEIGHT
   * tall and centred, carries every control. layoutMain gets its children in setData before it is
   * added to layout0.
   */
  private void setContent() {
    /* background, общий элемент для всех слоев */
    layout0 = new RelativeLayout(this);
    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(FP, FP);
    layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
    layout0.setMinimumHeight(Load.DISPLAY_MAIN_HEIGHT);
    layout0.setLayoutParams(param);
    // Any tap on the backdrop outside layoutMain closes the activity, so the panel behaves like a
    // popup.
    layout0.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          finish();
        }catch (Throwable e) {}
      }
    });

    /* основной слой, закрываем нажатие на предыдущий слой */
    layoutMain = new RelativeLayout(this);
    param = new RelativeLayout.LayoutParams(FP, MAIN_HEIGHT);
    layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
    param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    param.setMargins(10, 0, 10, 0);
    // Theme 0 uses a bordered drawable; every other theme value gets a flat, slightly transparent
    // light-grey colour.
    if(Load.prefTheme == 0) {
      layoutMain.setBackgroundResource(R.drawable.widget_border_green_fondark);
    } else {
      layoutMain.setBackgroundColor(Color.parseColor("#DDDCDCDC"));
    }
    layoutMain.setLayoutParams(param);
    layoutMain.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
      }
    });

    setData();

    layout0.addView(layoutMain);

  }

  /**
   * Catches only OutOfMemoryError: on that error a toast is shown and the activity keeps whatever
   * views were already created, while any other exception from setSeekBar passes on to onCreate.
   */
  @SuppressLint("NewApi")
  private void setData(){
    try{
      // всегда создаю
      setSeekBar();
    }catch(OutOfMemoryError oomE){
      // вывод тоста
      Load.toatsOutOfMemory(this);
    }
  }

  /**
   * Despite its name, creates and positions every control in layoutMain and ends by calling
   * autoUpdate. Layout: the position bar, volume icon and volume bar along the bottom; play with
   * back and next above the bar's centre; home, radio and equalizer at top left; shuffle, repeat
   * and the save label at top right; and the seek buttons stacked in the lower corners.
   */
  @SuppressLint("NewApi") @SuppressWarnings("deprecation")
  private void setSeekBar() {

    // Splits the bottom row among the position bar, the volume icon and the volume bar. With a
    // width of 700 and SEEKBAR_HEIGHT 46: 700/5*4 is 560, minus 100 and minus 46 gives 414 for the
    // position bar, and the volume bar gets 700 - 414 - 46 = 240.
    int widthSeekBar = Load.DISPLAY_MAIN_WIDTH/5*4 - Load.DISPLAY_MAIN_WIDTH/7 - SEEKBAR_HEIGHT;
    int smallSize = Load.DISPLAY_MAIN_WIDTH - widthSeekBar - SEEKBAR_HEIGHT;

    // SeekBar позиции трека
    seekBar = new SeekBar(this);
    // The fixed ids 778 to 796 are the anchors for RelativeLayout rules such as RIGHT_OF and
    // ABOVE, so each view in layoutMain needs a distinct one.
    seekBar.setId(778);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthSeekBar, SEEKBAR_HEIGHT);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    // The bar counts in thousandths of the track: the updaters divide the position by
    // duration/1000, and seekBarProgressTouch multiplies back by duration/1000.
    seekBar.setMax(1000);
    seekBar.setProgress(0);
    seekBar.setSecondaryProgress(0);

    // новые рисунки, для SeekBat
    seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
    seekBar.setThumb(getResources().getDrawable(R.drawable.null_1px));

    // With a custom button colour, the resource drawable is replaced by two layers: a gradient
    // tagged as background and a coloured shape in a ClipDrawable tagged as progress. SeekBar
    // finds the layer with the progress id and sets its level, so the clip shows the share played.
    // If building fails, the exception is swallowed and the drawable from the resources stays.
    if(Load.prefThemeColorButton != 0) {
      try{
        // делаю цвет нового seekbar в цвет закрывающей части progress
        GradientDrawable drawable_0 = null;
        if(Load.prefTheme == 0){
          drawable_0 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
              Color.parseColor("#FF666666"),
              Color.parseColor("#FF333333"),
              Color.parseColor("#FF151515")});
        }else{
          drawable_0 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
              Color.parseColor("#FFDCDCDC"),
              Color.parseColor("#FFDCDCDC"),
              Color.parseColor("#FFDCDCDC")});
        }
        drawable_0.setCornerRadius(30);
        // размер и цвет обводки
        drawable_0.setStroke(2, Color.parseColor("#FF222222"));

        GradientDrawable drawable_3 = new GradientDrawable();
        drawable_3.setColor(Load.prefThemeColorButton);
        drawable_3.setCornerRadius(30);
        // размер и цвет обводки
        drawable_3.setStroke(2, Color.parseColor("#FF222222"));

        // Clips horizontally from the left edge, so the coloured part grows rightwards with the
        // bar's level.
        ClipDrawable clip = new ClipDrawable(drawable_3, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable ld = new LayerDrawable(new Drawable[] {drawable_0, clip});
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.progress);
        seekBar.setProgressDrawable(ld);

      }catch (Throwable e) {}
    }

    params.setMargins(1, 10, SEEKBAR_HEIGHT/4, 1);
    // Returns false so the SeekBar still handles the drag itself; this listener only tracks the
    // finger and, on release, seeks the player to the progress the bar computed during the drag.
    // The player is not moved while the finger is still down.
    seekBar.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        try{
          if(event.getAction() == MotionEvent.ACTION_UP){
            SEEK_BAR_DOWN = false;
            try{
              SeekBar sb = (SeekBar)v;
              Integer downProsent = sb.getProgress();
              // Both the touched bar and the static seekBar have a maximum of 1000, so the touch
              // maps to a fraction of the track.
              seekBarProgressTouch(downProsent, seekBar.getMax());
            }catch(Exception e){}
          }else if(event.getAction() == MotionEvent.ACTION_DOWN){
            SEEK_BAR_DOWN = true;
          }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            SEEK_BAR_DOWN = false;
          }
        }catch(Exception e){}
        return false;
      }
    });

    seekBar.setLayoutParams(params);
    layoutMain.addView(seekBar);

    // иконка и SeekBar громкости
    imgButtVolume = new ImageView(this);
    imgButtVolume.setId(779);
    // Runs before mAudioManager is assigned below; getUseVolumePr fetches the AudioManager itself
    // when the field is still null.
    setUseVolume(getUseVolumePr());
    // The icon is SEEKBAR_HEIGHT wide, two thirds as tall, and sits between the two bars.
    params = new RelativeLayout.LayoutParams(SEEKBAR_HEIGHT, SEEKBAR_HEIGHT - SEEKBAR_HEIGHT/3);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    params.addRule(RelativeLayout.RIGHT_OF, seekBar.getId());
    params.setMargins(1, 0,1, 3);
    imgButtVolume.setLayoutParams(params);

    /* текущая громкость */
    mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int getVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    // Clamps the value so it never exceeds the bar's maximum.
    if (getVolume > maxVolume) getVolume = maxVolume;
    seekBarVolumeSmall = new SeekBar(this);
    seekBarVolumeSmall.setId(780);
    params = new RelativeLayout.LayoutParams(smallSize, SEEKBAR_HEIGHT);
    seekBarVolumeSmall.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH/7);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    params.addRule(RelativeLayout.RIGHT_OF, imgButtVolume.getId());
    // Anchored both to the right of the icon and to the parent's right edge, so the bar fills the
    // space between them; the minimum width above keeps it usable when that space is small.
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

    // новые рисунки, для SeekBat
    seekBarVolumeSmall.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
    seekBarVolumeSmall.setThumb(getResources().getDrawable(R.drawable.null_1px));

    // Same two-layer drawable as the position bar, so both bars take the custom button colour.
    if(Load.prefThemeColorButton != 0) {
      try{
        // делаю цвет нового seekbar в цвет закрывающей части progress
        GradientDrawable drawable_0 = null;
        if(Load.prefTheme == 0){
          drawable_0 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
              Color.parseColor("#FF666666"),
              Color.parseColor("#FF333333"),
              Color.parseColor("#FF151515")});
        }else{
          drawable_0 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
              Color.parseColor("#FFDCDCDC"),
              Color.parseColor("#FFDCDCDC"),
              Color.parseColor("#FFDCDCDC")});
        }
        drawable_0.setCornerRadius(30);
        // размер и цвет обводки
        drawable_0.setStroke(2, Color.parseColor("#FF222222"));

        GradientDrawable drawable_3 = new GradientDrawable();
        drawable_3.setColor(Load.prefThemeColorButton);
        drawable_3.setCornerRadius(30);
        // размер и цвет обводки
        drawable_3.setStroke(2, Color.parseColor("#FF222222"));

        ClipDrawable clip = new ClipDrawable(drawable_3, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable ld = new LayerDrawable(new Drawable[] {drawable_0, clip});
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.progress);
        seekBarVolumeSmall.setProgressDrawable(ld);

      }catch (Throwable e) {}
    }

    params.setMargins(SEEKBAR_HEIGHT/4, 10, 1, 1);
    // The maximum is the stream's own step count, so each bar position is one volume step and the
    // progress can be passed straight to setStreamVolume.
    seekBarVolumeSmall.setMax(maxVolume);
    seekBarVolumeSmall.setProgress(getVolume);
    seekBarVolumeSmall.setSecondaryProgress(0);
    seekBarVolumeSmall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress,
          boolean fromUser) {
        try{
          // Only user drags change the volume; the setProgress calls in setNewPositionUserVolume
          // and autoVolume arrive with fromUser false, so they do not loop back here.
          if(fromUser)
            setNewPositionUserVolume(progress);
        }catch(Exception e){}
      }
    });
    seekBarVolumeSmall.setLayoutParams(params);
    layoutMain.addView(imgButtVolume);
    layoutMain.addView(seekBarVolumeSmall);
    ////////////////////////////////////////////////////////////////////
    // кнопка Старт/Стоп, по вобщенному центру, первая кнопка
    imgButtPlay = new ImageView(this);
    imgButtPlay.setId(781);
    params = new RelativeLayout.LayoutParams(WC, WC);
    Load.setColorButton(this, R.drawable.butt_play);
    imgButtPlay.setImageDrawable(getResources().getDrawable(R.drawable.butt_play));
    // закрепляю по центру, по горизонтали
    params.addRule(RelativeLayout.ABOVE, seekBar.getId());
    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    params.width = SCREEN_BUTTON_PLAY;
    params.height = SCREEN_BUTTON_PLAY;
    imgButtPlay.setLayoutParams(params);
    // The activity itself is kept for autoUpdate, while the commands receive the application
    // context; the start-activity helpers cover that case with their NEW_TASK retry.
    final Context fContext = this;
    imgButtPlay.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          // Toggles playback first, then restarts the bar refresh and repaints the icons. When
          // testPause defers to testPauseAsyncSleep because a player is still being created, this
          // repaint still shows the earlier state.
          testPause(getApplicationContext());
          // обновление позиции SeekBar
          seekBarProgressUpdaterAll();
          autoUpdate(fContext);
        }catch(Exception e){}
      }
    });
    // долгое нажатие обрабатываю, например для остановки
    imgButtPlay.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        try{
          setStop(getApplicationContext());
          autoUpdate(fContext);
          try{
            if (seekBar != null) seekBar.setProgress(0);
          }catch(Exception e){
            e.printStackTrace();
          }
        }catch(Exception e){}
        return true;
      }
    });
    layoutMain.addView(imgButtPlay);
    ////////////////////////////////////////////////////////////////////
    // кнопка Назад, левее "Play", первая кнопка
    imgButtBack = new ImageView(this);
    imgButtBack.setId(782);
    params = new RelativeLayout.LayoutParams(WC, WC);
    Load.setColorButton(this, R.drawable.butt_back);
    imgButtBack.setImageDrawable(getResources().getDrawable(R.drawable.butt_back));
    params.addRule(RelativeLayout.LEFT_OF, imgButtPlay.getId());
    params.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
    // Back and next are 10 pixels smaller than play and aligned to its bottom edge, with a 5-pixel
    // gap on the side facing it.
    params.width = SCREEN_BUTTON_PLAY - 10;
    params.height = SCREEN_BUTTON_PLAY - 10;
    params.setMargins(0, 0, 5, 0);
    imgButtBack.setLayoutParams(params);
    imgButtBack.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          // The position bar is refreshed after the track change so the refresh chain follows the
          // new track.
          setBack(getApplicationContext());
          // обновление позиции SeekBar
          seekBarProgressUpdaterAll();
        }catch(Throwable e){}
      }
    });
    layoutMain.addView(imgButtBack);
    ////////////////////////////////////////////////////////////////////
    // кнопка Вперёд, правее "Play", первая кнопка
    imgButtNext = new ImageView(this);
    imgButtNext.setId(783);
    params = new RelativeLayout.LayoutParams(WC, WC);
    Load.setColorButton(this, R.drawable.butt_next);
    imgButtNext.setImageDrawable(getResources().getDrawable(R.drawable.butt_next));
    params.addRule(RelativeLayout.RIGHT_OF, imgButtPlay.getId());
    params.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
    params.width = SCREEN_BUTTON_PLAY - 10;
    params.height = SCREEN_BUTTON_PLAY - 10;
    params.setMargins(5, 0, 0, 0);
    imgButtNext.setLayoutParams(params);
    imgButtNext.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          setNext(getApplicationContext());
          // обновление позиции SeekBar
          seekBarProgressUpdaterAll();
        }catch(Throwable e){}
      }
    });
    layoutMain.addView(imgButtNext);
    ////////////////////////////////////////////////////////////////////
    // кнопка перемешивания, в правом верхнем углу, вторая кнопка
    imgButtShuffle = new ImageView(this);
    imgButtShuffle.setId(784);
    params = new RelativeLayout.LayoutParams(WC, WC);
    imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_off));
    // Three icons: on, back, or the default off icon when neither code matches; only the on and
    // back icons are recoloured by setColorButton.
    if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON){
      // включить перемешивание
      Load.setColorButton(this, R.drawable.butt_shuffle_on);
      imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_on));
    }else if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK){
      Load.setColorButton(this, R.drawable.butt_shuffle_back);
      imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_back));
    }
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    // Shuffle and repeat are a fifth of MAIN_HEIGHT tall and 12 pixels wider than that; for a
    // MAIN_HEIGHT of 280 that is 68 by 56.
    params.width = MAIN_HEIGHT/5 + 12;
    params.height = MAIN_HEIGHT/5;
    imgButtShuffle.setLayoutParams(params);
    imgButtShuffle.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          Load.setShuffle(getApplicationContext());
          autoUpdate(fContext);
        }catch(Throwable e){}
      }
    });
    layoutMain.addView(imgButtShuffle);
    ////////////////////////////////////////////////////////////////////
    // кнопка непрерывного повтора, левее от кнопки перемешивания, вторая кнопка
    imgButtRepeat = new ImageView(this);
    imgButtRepeat.setId(785);
    params = new RelativeLayout.LayoutParams(WC, WC);
    // по умолчанию все повторяется
    Load.setColorButton(this, R.drawable.butt_repeat_on);
    imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_on));
    if(Load.CODE_REPEATE == Load.CODE_REPEATE_ONE){
      Load.setColorButton(this, R.drawable.butt_repeat_one);
      imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_one));
    }
    if(Load.CODE_REPEATE == Load.CODE_REPEATE_OFF){
      imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_off));
    }
    if(Load.CODE_REPEATE_CIRCLE == 1){
      Load.setColorButton(this, R.drawable.butt_repeat_circle);
      imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_circle));
    }
    params.addRule(RelativeLayout.LEFT_OF, imgButtShuffle.getId());
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    params.width = MAIN_HEIGHT/5 + 12;
    params.height = MAIN_HEIGHT/5;
    params.setMargins(0, 0, 5, 0);
    imgButtRepeat.setLayoutParams(params);
    imgButtRepeat.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          // Load.setRepeate changes the shared mode, and autoUpdate repaints the icon from it.
          Load.setRepeate(getApplicationContext());
          autoUpdate(fContext);
        }catch(Throwable e){}
      }
    });
    layoutMain.addView(imgButtRepeat);
    ////////////////////////////////////////////////////////////////////
    // запомнить текущее место воспроизведения, самый большой прямоугольник по ширине, второй элемент TextView
    txtSave = new TextView(this);
    txtSave.setId(786);
    // Padding is MAIN_HEIGHT/130, which is 2 pixels for a MAIN_HEIGHT of 280 and 0 below 130.
    txtSave.setPadding(MAIN_HEIGHT/130, MAIN_HEIGHT/130, MAIN_HEIGHT/130, MAIN_HEIGHT/130);
    params = new RelativeLayout.LayoutParams(WC, WC);
    txtSave.setTextColor(Color.rgb(33, 33, 33));
    txtSave.setSingleLine();
    txtSave.setText(getString(R.string.widget_save_title));
    // размер текста
    txtSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAIN_HEIGHT/8);
    txtSave.setBackgroundResource(R.drawable.border_for_widget_position);
    params.addRule(RelativeLayout.LEFT_OF, imgButtRepeat.getId());
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    params.setMargins(0, 4, 9, 0);
    txtSave.setLayoutParams(params);
    txtSave.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          // Saves the current track and position through setRemember and beeps; the panel stays
          // open.
          setRemember(getApplicationContext());
        }catch(Throwable e){}
      }
    });
    layoutMain.addView(txtSave);
    ////////////////////////////////////////////////////////////////////
    // кнопка выхода в основное меню, самая крайняя, левая, первая кнопка
    imgButtOpen = new ImageView(this);
    imgButtOpen.setId(787);
    params = new RelativeLayout.LayoutParams(WC, WC);
    Load.setColorButton(this, R.drawable.butt_top_home);
    imgButtOpen.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_home));
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    params.width = BUTTON_HEIGHT;
    params.height = BUTTON_HEIGHT;
    params.setMargins(3, 3, 0, 0);
    imgButtOpen.setLayoutParams(params);
    imgButtOpen.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          // The home, radio and equalizer buttons open their screen and then close the panel.
          setOpen(getApplicationContext());
          finish();
        }catch(Throwable e){}
      }
    });
    layoutMain.addView(imgButtOpen);
    ////////////////////////////////////////////////////////////////////
    // кнопка open Радио, правее от основного меню
    imgButtRadio = new ImageView(this);
    imgButtRadio.setId(788);
    params = new RelativeLayout.LayoutParams(WC, WC);
    Load.setColorButton(this, R.drawable.butt_top_radio);
    imgButtRadio.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_radio));
    params.addRule(RelativeLayout.RIGHT_OF, imgButtOpen.getId());
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    params.width = BUTTON_HEIGHT;
    params.height = BUTTON_HEIGHT;
    params.setMargins(3, 3, 0, 0);
    imgButtRadio.setLayoutParams(params);
    imgButtRadio.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          openRadio(getApplicationContext());
          finish();
        }catch(Throwable e){}
      }
    });
    layoutMain.addView(imgButtRadio);
    ////////////////////////////////////////////////////////////////////
    // кнопка open Эквалайзера, правее кнопки Радио
    imgButtEqualizer = new ImageView(this);
    imgButtEqualizer.setId(789);
    params = new RelativeLayout.LayoutParams(WC, WC);
    Load.setColorButton(this, R.drawable.butt_top_equalizer);
    imgButtEqualizer.setImageDrawable(getResources().getDrawable(R.drawable.butt_top_equalizer));
    params.addRule(RelativeLayout.RIGHT_OF, imgButtRadio.getId());
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    params.width = BUTTON_HEIGHT;
    params.height = BUTTON_HEIGHT;
    params.setMargins(3, 3, 0, 0);
    imgButtEqualizer.setLayoutParams(params);
    imgButtEqualizer.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          // Tap and long press end up in the same place, since openEqualizerDlg only calls
          // openEqualizer.
          openEqualizerDlg(getApplicationContext());
          finish();
        }catch(Throwable e){}
      }
    });
    imgButtEqualizer.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        try{
          openEqualizer(getApplicationContext());
          finish();
        }catch(Throwable e){}
        return true;
      }
    });

    layoutMain.addView(imgButtEqualizer);

    ////////////////////////////////////////////////////////////////////
    // вывод текущего времени строка
    txtTimeAgo = new TextView(this);
    txtTimeAgo.setId(790);
    params = new RelativeLayout.LayoutParams(WC, WC);
    txtTimeAgo.setTextColor(Color.WHITE);
    txtTimeAgo.setSingleLine();
    // Both time texts sit on the ends of the position bar at 40% of its height, with a bottom
    // margin of 17%; for a bar height of 46 that is 18-pixel text and a 7-pixel margin.
    txtTimeAgo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (SEEKBAR_HEIGHT * 4 / 10));
    params.addRule(RelativeLayout.ALIGN_LEFT, seekBar.getId());
    params.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
    params.setMargins(8, 0, 0, (SEEKBAR_HEIGHT*17/100));
    txtTimeAgo.setLayoutParams(params);
    layoutMain.addView(txtTimeAgo);
    ////////////////////////////////////////////////////////////////////
    // вывод общего времени трека строка
    txtTimeAll = new TextView(this);
    txtTimeAll.setId(791);
    params = new RelativeLayout.LayoutParams(WC, WC);
    txtTimeAll.setTextColor(Color.WHITE);
    txtTimeAll.setSingleLine();
    txtTimeAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, (SEEKBAR_HEIGHT * 4 / 10));
    params.addRule(RelativeLayout.ALIGN_RIGHT, seekBar.getId());
    params.addRule(RelativeLayout.ALIGN_BOTTOM, seekBar.getId());
    params.setMargins(0, 0, 8, (SEEKBAR_HEIGHT*17/100));
    txtTimeAll.setLayoutParams(params);
    layoutMain.addView(txtTimeAll);
    ////////////////////////////////////////////////////////////////////
    // название текущего трека
    txtName = new TextView(this);
    txtName.setId(792);
    params = new RelativeLayout.LayoutParams(FP, WC);
    txtName.setTextColor(Color.WHITE);
    txtName.setGravity(Gravity.CENTER);
    txtName.setSingleLine();
    txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
    txtName.setBackgroundResource(R.drawable.border_for_control_name);
    params.addRule(RelativeLayout.BELOW, imgButtOpen.getId());
    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    params.setMargins(5, 3, 5, 0);
    txtName.setLayoutParams(params);
    ////////////////////////////////////////////////////////////////////
    // кнопка назад минут, в левом углу
    final int minutesBack = preferences.getInt("prefSeekPlayerOfMin", 1);
    String textViewMinutesBack = String.valueOf(minutesBack)+"  "+getString(R.string.PreferencesMinutes);
    // The icon is SCREEN_BUTTON_PLAY/2 - 5 pixels square, 35 for a play button of 80; the true
    // flag puts the icon before the label.
    LinearLayout linear = getLayoutSecMin(794, R.drawable.butt_seek_back, SCREEN_BUTTON_PLAY/2-5, true, textViewMinutesBack);
    linear.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          seekToBack(minutesBack*60);
        }catch(Throwable e){}
      }
    });
    params = new RelativeLayout.LayoutParams(WC, WC);
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    params.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
    // The margins are set after setLayoutParams on the same params object; the view keeps that
    // object, so they still apply at the first layout.
    linear.setLayoutParams(params);
    params.setMargins(3, 0, 0, 0);
    layoutMain.addView(linear);
    ////////////////////////////////////////////////////////////////////
    // кнопка назад секунд, левый окрайний угол
    LinearLayout linear2 = getLayoutSecMin(793, R.drawable.butt_seek_back, SCREEN_BUTTON_PLAY/2-5, true, String.valueOf(Load.prefFastJump)+" "+getString(R.string.PreferencesSecong));
    linear2.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          seekToBack(Load.prefFastJump);
        }catch(Throwable e){}
      }
    });
    params = new RelativeLayout.LayoutParams(WC, WC);
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    params.addRule(RelativeLayout.ABOVE, linear.getId());
    linear2.setLayoutParams(params);
    params.setMargins(3, 0, 0, 3);
    layoutMain.addView(linear2);
    ////////////////////////////////////////////////////////////////////
    // кнопка вперёд минут, в правом углу
    final int minutesNext = preferences.getInt("prefSeekPlayerOfMin", 1);
    String textViewMinutesNext = String.valueOf(minutesNext)+"  "+getString(R.string.PreferencesMinutes);
    // The false flag puts the label first, so on this side the arrow icon is on the outer, right
    // edge.
    LinearLayout linearNext = getLayoutSecMin(796, R.drawable.butt_seek_next, SCREEN_BUTTON_PLAY/2-5, false, textViewMinutesNext);
    linearNext.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          seekToNext(minutesNext*60);
        }catch(Throwable e){}
      }
    });
    params = new RelativeLayout.LayoutParams(WC, WC);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.ALIGN_BOTTOM, imgButtPlay.getId());
    linearNext.setLayoutParams(params);
    params.setMargins(0, 0, 3, 0);
    layoutMain.addView(linearNext);
    ////////////////////////////////////////////////////////////////////
    // кнопка вперёд секунд, правый окрайний угол
    LinearLayout linear2Next = getLayoutSecMin(795, R.drawable.butt_seek_next, SCREEN_BUTTON_PLAY/2-5, false, String.valueOf(Load.prefFastJump)+" "+getString(R.string.PreferencesSecong));
    linear2Next.setOnClickListener(new View.OnClickListener(){
      public void onClick(View v) {
        try{
          seekToNext(Load.prefFastJump);
        }catch(Throwable e){}
      }
    });
    params = new RelativeLayout.LayoutParams(WC, WC);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.ABOVE, linearNext.getId());
    linear2Next.setLayoutParams(params);
    params.setMargins(0, 0, 3, 3);
    layoutMain.addView(linear2Next);
    ////////////////////////////////////////////////////////////////////

    autoUpdate(this);

  }

  /**
   * Builds one seek button: a horizontal row holding a square icon and a label, with the
   * background drawn on the row. beforeText chooses the order, so the back buttons show the icon
   * at the left edge and the forward buttons at the right.
   */
  @SuppressWarnings("deprecation")
  private LinearLayout getLayoutSecMin(int id, int idImage, int widthImage, boolean beforeText, String textViewSec){

    LinearLayout linear = new LinearLayout(this);
    linear.setId(id);
    linear.setOrientation(LinearLayout.HORIZONTAL);
    linear.setGravity(Gravity.CENTER);
    linear.setBackgroundResource(R.drawable.border_for_control_seek);

    TextView txtName = new TextView(this);
    txtName.setTextColor(Color.WHITE);
    txtName.setSingleLine();
    // размер текста
    txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
    txtName.setText(textViewSec);
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    p.setMargins(3, 0, 3, 0);
    txtName.setLayoutParams(p);

    ImageView img = new ImageView(this);
    // The icon gets margins of a seventh of its width on every side, 5 pixels for a 35-pixel icon.
    Load.setColorButton(this, idImage);
    img.setImageDrawable(getResources().getDrawable( idImage ));
    p = new LinearLayout.LayoutParams(widthImage, widthImage);
    int margins = widthImage/7; 
    p.setMargins(margins, margins, margins, margins);
    img.setLayoutParams(p);

    if(beforeText){
      linear.addView(img);
      linear.addView(txtName);
    }else{
      linear.addView(txtName);
      linear.addView(img);
    }

    return linear;

  }

  /** == Управляем громкостью == */
  private int getUseVolumePr() {
    // Returns the music volume as a whole percentage of the maximum, for example 7 of 15 steps
    // gives 46; it fetches the AudioManager itself when the field is not yet set.
    if(mAudioManager == null){
      mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }
    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
  }
  /**
   * Picks one of five icons from the percentage: 0 gives volume_0, 1 to 25 volume_1, 26 to 50
   * volume_2, 51 to 99 volume_3, and 100 or more volume_4. The null checks cover calls made before
   * the icon view exists.
   */
  private void setUseVolume(int uv) {	// меняем в 5 позиций с 0% по 100%
    Load.setColorButton(this, R.drawable.volume_0);
    Load.setColorButton(this, R.drawable.volume_1);
    Load.setColorButton(this, R.drawable.volume_2);
    Load.setColorButton(this, R.drawable.volume_3);
    Load.setColorButton(this, R.drawable.volume_4);
    if(uv == 0){
      if(imgButtVolume != null)
        imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_0));
    }else if(uv <= 25){
      if(imgButtVolume != null)
        imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_1));
    }else if(uv <= 50){
      if(imgButtVolume != null)
        imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_2));
    }else if(uv <= 99){
      if(imgButtVolume != null)
        imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_3));
    }else{
      if(imgButtVolume != null)
        imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_4));
    }
  }
  /**
   * Sets the music volume to a bar position and redraws the icon. Positions above the stream
   * maximum are ignored, and flag 0 changes the volume without showing the system volume UI.
   */
  private void setNewPositionUserVolume(int pos) {
    if(mAudioManager == null){
      mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }
    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    if(pos <= maxVolume){
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pos, 0);
      setUseVolume(getUseVolumePr());
      // Setting the progress again arrives in onProgressChanged with fromUser false, so it does
      // not call this method again.
      if(seekBarVolumeSmall != null) seekBarVolumeSmall.setProgress(pos);
    }
  }
  /**
   * Brings the volume bar and icon in line with the actual stream volume; onKeyUp calls it, so it
   * reads the level after the hardware key press has been handled.
   */
  private void autoVolume() {
    if (mAudioManager == null) {
      mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }
    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int getVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    if (getVolume > maxVolume) getVolume = maxVolume;
    try{
      if (seekBarVolumeSmall != null) seekBarVolumeSmall.setProgress(getVolume);
    }catch(Exception e){}
    setUseVolume(getVolume * 100 / maxVolume);
  }
  //------------------------------------------------------------
  public static void testPause(Context context){
    // Routing order: a playing radio is toggled and nothing else is touched; otherwise modes 2 and
    // 3 go to the folder player and any other mode to the main player. When that player is still
    // being created, the call is retried about a second later on a background task instead of
    // acting now.
    Load.setLog(TAG, "testPause");
    try{
      if(!Load.isLoadStart) Load.setPreferences(context);
      if(Radio.isPlay()){
        Radio.pubPlayPause(context);
        return;
      }
      if(Load.prefActionMediaPlayer == 2){
        if(ServiceFolderPlayer.isCreateMP){
          int timeSleep = 1000;
          testPauseAsyncSleep async = new testPauseAsyncSleep(context, timeSleep);
          async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
          return;
        }
        // An existing folder player is paused while playing; when paused it resumes, or, when
        // there is no folder list to play from, the folder screen is opened instead.
        if(ServiceFolderPlayer.mediaPlayerFolder != null){
          if(ServiceFolderPlayer.isPlay()){
            OpenFolder.setPausePlayerFolderOn(context);
          }else{
            if(ServiceFolderPlayer.rowFolder == null){
              try{
                // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
                // throws AndroidRuntimeException, so each launch in this class retries with that
                // flag; the panel's buttons pass the application context, so the retry is the
                // usual path from here.
                Intent intent = new Intent(context, OpenFolder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
              }catch(AndroidRuntimeException arE){
                try{
                  Intent intent = new Intent(context, OpenFolder.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(intent);
                }catch(Exception e){}
              }catch(Throwable e){
                e.printStackTrace();
              }
            }else{
              OpenFolder.setPausePlayerFolderOff(context);
            }
          }
        }else{
          // With no folder player yet, the first folder track is created and started.
          ServiceFolderPlayer.createNextMPFolderFirstLoad(context, true);
        }
      }else if(Load.prefActionMediaPlayer == 3){
        if(ServiceFolderPlayer.isCreateMP){
          int timeSleep = 1000;
          testPauseAsyncSleep async = new testPauseAsyncSleep(context, timeSleep);
          async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
          return;
        }
        if(ServiceFolderPlayer.mediaPlayerFolder != null){
          if(ServiceFolderPlayer.isPlay()){
            OpenFolder.setPausePlayerFolderOn(context);
          }else{
            // Mode 3 checks the song list, rowSong, where mode 2 checks the folder list,
            // rowFolder; the rest matches the mode 2 branch.
            if(ServiceFolderPlayer.rowSong == null){
              try{
                Intent intent = new Intent(context, OpenFolder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
              }catch(AndroidRuntimeException arE){
                try{
                  Intent intent = new Intent(context, OpenFolder.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(intent);
                }catch(Exception e){}
              }catch(Throwable e){
                e.printStackTrace();
              }
            }else{
              OpenFolder.setPausePlayerFolderOff(context);
            }
          }
        }else{
          ServiceFolderPlayer.createNextMPFolderFirstLoad(context, true);
        }
      }else{
        if(ServiceMainPlayer.isCreateMP){
          int timeSleep = 1000;
          testPauseAsyncSleep async = new testPauseAsyncSleep(context, timeSleep);
          async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
          return;
        }
        // The main player is toggled through Load; without a player, an empty or missing list
        // opens the folder screen, and otherwise the first track of the list is created.
        if(ServiceMainPlayer.mediaPlayer != null){
          if(ServiceMainPlayer.isPlay()){
            Load.setPauseOn(context);
          }else{
            Load.setPauseOff(context);
          }
        }else{
          if(ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size() == 0){
            try{
              Intent intent = new Intent(context, OpenFolder.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              context.startActivity(intent);
            }catch(AndroidRuntimeException arE){
              try{
                Intent intent = new Intent(context, OpenFolder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
              }catch(Exception e){}
            }catch(Throwable e){
              e.printStackTrace();
            }
          }else{
            Load.createMPFirstLoad(context);
          }
        }
      }
    }catch (Throwable e) {
      e.printStackTrace();
    }
  }
  /**
   * Only pauses and never resumes: a playing radio is stopped and the method returns; otherwise
   * the folder player and the main player are each paused if they are playing, both when both
   * play. Every exception is swallowed.
   */
  public static void testPauseOnlyPause(Context context){
    try{
    // Если включен Radio
    if(Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()){
      Radio.pubStopPlaying();
      return;
    }
    // видимые и невидимые проигрыватели
    if(ServiceFolderPlayer.mediaPlayerFolder != null && ServiceFolderPlayer.isPlay()){
      OpenFolder.setPausePlayerFolderOn(context);
    }
    if(ServiceMainPlayer.mediaPlayer != null && ServiceMainPlayer.isPlay()){
      Load.setPauseOn(context);
    }
    }catch(Exception e){}
  }

  /**
   * Follows testPause's routing with three differences: a playing radio is stopped rather than
   * toggled, pausing uses the variants that pass false or keep the notification, and there is no
   * outer try, so errors outside the launch blocks reach the caller. A deferred retry runs
   * testPause, not this method.
   */
  public static void testPauseNotStopNotification(Context context){
    Load.setLog(TAG, "testPause");
    if(!Load.isLoadStart) Load.setPreferences(context);
    // если активен Радио
    if(Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()){
      Radio.pubStopPlaying();
      return;
    }
    if(Load.prefActionMediaPlayer == 2){
      if(ServiceFolderPlayer.isCreateMP){
        int timeSleep = 1000;
        testPauseAsyncSleep async = new testPauseAsyncSleep(context, timeSleep);
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        return;
      }
      if(ServiceFolderPlayer.mediaPlayerFolder != null){
        if(ServiceFolderPlayer.isPlay()){
          OpenFolder.setPausePlayerFolderOn(context, false);
        }else{
          if(ServiceFolderPlayer.rowFolder == null){
            try{
            Intent intent = new Intent(context, OpenFolder.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            }catch(AndroidRuntimeException arE){
              try{
              Intent intent = new Intent(context, OpenFolder.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
              }catch(Exception e){}
            }catch(VerifyError verE){
            }catch(Exception e){
            }
          }else{
            OpenFolder.setPausePlayerFolderOff(context);
          }
        }
      }else{
        ServiceFolderPlayer.createNextMPFolderFirstLoad(context, true);
      }
    }else if(Load.prefActionMediaPlayer == 3){
      if(ServiceFolderPlayer.isCreateMP){
        int timeSleep = 1000;
        testPauseAsyncSleep async = new testPauseAsyncSleep(context, timeSleep);
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        return;
      }
      if(ServiceFolderPlayer.mediaPlayerFolder != null){
        if(ServiceFolderPlayer.isPlay()){
          OpenFolder.setPausePlayerFolderOn(context, false);
        }else{
          if(ServiceFolderPlayer.rowSong == null){
            try{
            Intent intent = new Intent(context, OpenFolder.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            }catch(AndroidRuntimeException arE){
              try{
              Intent intent = new Intent(context, OpenFolder.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
              }catch(Exception e){}
            }catch(VerifyError verE){
            }catch(Exception e){
            }
          }else{
            OpenFolder.setPausePlayerFolderOff(context);
          }
        }
      }else{
        ServiceFolderPlayer.createNextMPFolderFirstLoad(context, true);
      }
    }else{
      if(ServiceMainPlayer.isCreateMP){
        int timeSleep = 1000;
        testPauseAsyncSleep async = new testPauseAsyncSleep(context, timeSleep);
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        return;
      }
      if(ServiceMainPlayer.mediaPlayer != null){
        if(ServiceMainPlayer.isPlay()){
          Load.setPauseOnNotStopNotification(context);
        }else{
          Load.setPauseOff(context);
        }
      }else{
        if(ServiceMainPlayer.rowMainList == null || ServiceMainPlayer.rowMainList.size() == 0){
          try{
          Intent intent = new Intent(context, OpenFolder.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          context.startActivity(intent);
          }catch(AndroidRuntimeException arE){
            try{
            Intent intent = new Intent(context, OpenFolder.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            }catch(Exception e){}
          }catch(VerifyError verE){
          }catch(Exception e){
          }
        }else{
          Load.createMPFirstLoad(context);
        }
      }
    }
  }

  /**
   * Rewinds to the start. A playing player is only rewound; when neither plays, an existing paused
   * player is rewound and restarted, the folder player first. Nothing happens while
   * Load.isPhoneRinger is set or when there is no player.
   */
  public static void setStart0(Context context){
    if(Load.isPhoneRinger) return;
    if(ServiceFolderPlayer.isPlay()){
      ServiceFolderPlayer.mediaPlayerFolder.seekTo(0);
    }else if(ServiceMainPlayer.isPlay()){
      ServiceMainPlayer.mediaPlayer.seekTo(0);
    }else{
      if(ServiceFolderPlayer.mediaPlayerFolder != null){
        ServiceFolderPlayer.mediaPlayerFolder.seekTo(0);
        ServiceFolderPlayer.mpStartAndVolumeUpStart();
      }else if(ServiceMainPlayer.mediaPlayer != null){
        ServiceMainPlayer.mediaPlayer.seekTo(0);
        ServiceMainPlayer.mpStartAndVolumeUpStart();
      }
    }
  }

  public static void setOnRadioPlayer(Context context){
    Load.setLog(TAG, "setOnRadioPlayer");
    try{
      // The bitwise | evaluates both isPlay calls. When either media player plays, every existing
      // one is paused and its notification cancelled before the radio screen is opened and the
      // radio toggled, so only one source plays at a time.
      if(ServiceMainPlayer.isPlay() | ServiceFolderPlayer.isPlay()){
        // включен проигрыватель
        if(ServiceFolderPlayer.mediaPlayerFolder != null)
        {OpenFolder.setPausePlayerFolderOn(context);}
        if(ServiceMainPlayer.mediaPlayer != null)
        {Load.setPauseOn(context);}
        Load.cancelNotificationUnRow(context, ServiceMainPlayer.iService, true); // Уведомления
        openRadio(context);
        Radio.getInstance().testPlayStop(context);
      }else if(Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()){
        // Остановить воспроизведение
        Radio.pubStopPlaying();
      }else{
        openRadio(context);
        Radio.getInstance().testPlayStop(context);
      }
      }catch(Exception e){
        e.printStackTrace();
      }
  }

  /** остановить воспроизведение */
  public static void setStop(Context context){
    if(ServiceFolderPlayer.isPlay()){
      ServiceFolderPlayer.stopMPFolder(context);
    }else if(Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()){
      // Остановить воспроизведение
      Radio.pubStopPlaying();
    }else{
      if(ServiceMainPlayer.isPlay()){
        Load.mpStopAndReset(context);
        Load.cancelNotificationUnRow(context, ServiceMainPlayer.iService, true);
        Load.updateWidget(context, true);
      }
    }
  }

  // играть предыдущий
  public static void setBack(Context context){
    // предыдущий в списке
    if(!Load.isLoadStart) Load.setPreferences(context);
    // Load.setBackPositionOfRow returning true means it has handled the step back; only when it
    // declines does the code pick by mode. In modes 2 and 3 nothing happens without an existing
    // folder player; the main mode needs a non-empty list, and otherwise the Load screen is
    // opened.
    if(Load.setBackPositionOfRow(context)){
    }else{
      if(Load.prefActionMediaPlayer == 2){
        if(ServiceFolderPlayer.mediaPlayerFolder != null){
          final boolean isListRepeat = true;
          ServiceFolderPlayer.createBackMPFolder(context, isListRepeat);
        }
      }else if(Load.prefActionMediaPlayer == 3){
        if(ServiceFolderPlayer.mediaPlayerFolder != null){
          final boolean isListRepeat = true;
          ServiceFolderPlayer.createBackMPFolder(context, isListRepeat);
        }
      }else if((ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() != 0)){
        // Recreates the main player at Load.getBackPosition, playing from 0 milliseconds.
        Load.createMP(context, Load.getBackPosition(), "play", 0L);
      }else{
        try{
        Intent intent = new Intent(context, Load.class);
        context.startActivity(intent);
        }catch(AndroidRuntimeException arE){
          try{
          Intent intent = new Intent(context, Load.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
          }catch(Exception e){}
        }catch(VerifyError verE){
        }catch(Exception e){
        }
      }
    }
  }
  // следующий
  public static void setNext(Context context){
    if(!Load.isLoadStart) Load.setPreferences(context);
    // Same order as setBack, except that modes 2 and 3 call createNextMPFolder even when no folder
    // player exists yet.
    if(Load.setNextPositionOfRow(context)){
    }else{
      if(Load.prefActionMediaPlayer == 2){
        final boolean isListRepeat = true;
        ServiceFolderPlayer.createNextMPFolder(context, isListRepeat);
      }else if(Load.prefActionMediaPlayer == 3){
        final boolean isListRepeat = true;
        ServiceFolderPlayer.createNextMPFolder(context, isListRepeat);
      }else{
        if(ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() != 0){
          if(!Load.setNextPositionOfRow(context)){
            // The next index comes from Load.getAutoNextPosition, starting from the current play
            // position, and playback starts at 0 milliseconds.
            Load.createMPNew(context, Load.getAutoNextPosition(context, Load.getPlayPosition(), true), "play", 0L);
          }
        }else{
        try{
          Intent intent = new Intent(context, Load.class);
          context.startActivity(intent);
        }catch(AndroidRuntimeException arE){
          try{
          Intent intent = new Intent(context, Load.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
          }catch(Exception e){}
        }catch(VerifyError verE){
        }catch(Exception e){
        }
        }
      }
    }
  }

  /**
   * A playing folder track is saved with its path and current position in milliseconds, provided
   * the path is not empty; otherwise an existing main player saves its current list position. The
   * beep sounds in every case, even when nothing was saved.
   */
  public static void setRemember(Context context){
    if(ServiceFolderPlayer.isPlay()){
      /* сохранить текущий трек в папку остановки */
      if(ServiceFolderPlayer.absolutePathForPlay != null && !ServiceFolderPlayer.absolutePathForPlay.equals("")){
        DialogPlaylist.fileRemember(context, ServiceFolderPlayer.absolutePathForPlay, ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition());
      }
    }else if(ServiceMainPlayer.mediaPlayer != null){
      /* сохранить текущий трек в папку остановки */
      DialogPlaylist.fileRemember(context, Load.getPlayPosition());
    }
    /* пищь */
    try{
      // The beep uses the notification stream at volume 100, the top of ToneGenerator's 0 to 100
      // range.
      if(toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
      toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    }catch (Exception e) {}

  }

  @SuppressWarnings("deprecation")
  public static void setOpen(Context context) {
    if (!Load.isLoadStart)
      Load.setPreferences(context);
    if (ServiceFolderPlayer.isPlay()) {
      openFolder(context);
    } else if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
      openRadio(context);
    } else if (ServiceMainPlayer.isPlay()) {
      openMain(context);
    } else if (Load.prefActionMediaPlayer == 2) {
      openFolder(context);
    }else if (Load.prefActionMediaPlayer == 3) {
      openFolder(context);
    } else {
      openMain(context);
    }
  }

  /**
   * Does nothing while Load.isActivityMainStart is true, so the main screen is not launched a
   * second time over itself.
   */
  private static void openMain(Context context){
    if(!Load.isActivityMainStart){
      try{
        Intent intent = new Intent(context, Load.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
      }catch(AndroidRuntimeException arE){
        try{
          Intent intent = new Intent(context, Load.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }catch(Exception e){}
      }catch(VerifyError verE){
      }catch(Exception e){
      }
    }
  }

  /**
   * Sets Load.isOpenFolderStart before launching Load, so the flag is already in place when that
   * activity starts, on the retry path as well.
   */
  @SuppressWarnings("deprecation")
  private static void openFolder(Context context){
    try{
      Load.isOpenFolderStart = true;
      Intent intent = new Intent(context, Load.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
    }catch(AndroidRuntimeException arE){
      try{
        Intent intent = new Intent(context, Load.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }catch(Throwable e){e.printStackTrace();}
    }catch(Throwable e){e.printStackTrace();}
  }  

  /**
   * Sets the search flag and body value 1 on both OpenFolder and Load before launching
   * LoadingFolder; the retry sets them again so they hold whichever launch succeeds.
   */
  public static void openSearch(Context context){
    try{
      OpenFolder.IS_SEARCH = true;
      OpenFolder.prefFolderActiveBody = 1;
      Load.CODE_FOLDER_ACTIVE_BODY = 1;
      Intent intent = new Intent(context, LoadingFolder.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
    }catch(AndroidRuntimeException arE){
      try{
        OpenFolder.IS_SEARCH = true;
        OpenFolder.prefFolderActiveBody = 1;
        Load.CODE_FOLDER_ACTIVE_BODY = 1;
        Intent intent = new Intent(context, LoadingFolder.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }catch(Throwable e){e.printStackTrace();}
    }catch(Throwable e){e.printStackTrace();}
  }  

  /**
   * Opens the radio screen with the same SINGLE_TOP launch and NEW_TASK retry used throughout this
   * class.
   */
  public static void openRadio(Context context){
    try{
      Intent intent = new Intent(context, Radio.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
    }catch(AndroidRuntimeException arE){
      try{
      Intent intent = new Intent(context, Radio.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      }catch(Exception e){}
    }catch(VerifyError verE){
    }catch(Exception e){
    }
  }
  
  public static void openEqualizer(Context context){
    try{
      Intent intent = new Intent(context, PreferencesEqualizer.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      context.startActivity(intent);
    }catch(AndroidRuntimeException arE){
      try{
        Intent intent = new Intent(context, PreferencesEqualizer.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }catch(AndroidRuntimeException arE2){
      }catch(Exception e2){
      }
    }catch(VerifyError verE){
    }catch(Exception e){
    }
  }

  /** открываем эквалайзер */
  public static void openEqualizerDlg(Context context){
    // Shares the behaviour of openEqualizer, which the equalizer button's long press also calls.
    openEqualizer(context);
  }

  /** Добавление в список Избранное играемый трек */
  public static void setFavorite(Context context){
    // Adds the playing track to favourites and never removes it: the main player is checked first,
    // then the folder player in mode 2 using rowFolder or mode 3 using rowSong. When nothing
    // plays, nothing is added.
    try{
      if(ServiceMainPlayer.isPlay()){
        setFavoriteMain(context);
      }else if(ServiceFolderPlayer.isPlay() && Load.prefActionMediaPlayer == 2){
        setFavoriteFolder(context);
      }else if(ServiceFolderPlayer.isPlay() && Load.prefActionMediaPlayer == 3){
        setFavoriteSong(context);
      }
    }catch(Throwable e){
      e.printStackTrace();
    }
  }

  /** играемый трек используется Главный медиаплеер */
  public static void setFavoriteMain(Context context){
    try{
    // Adds only when nowPlayPositionForMain is a valid index into a non-empty rowMainList.
    if(Load.nowPlayPositionForMain >= 0 && (ServiceMainPlayer.rowMainList != null && ServiceMainPlayer.rowMainList.size() > 0) && ServiceMainPlayer.rowMainList.size() > Load.nowPlayPositionForMain){
      setFavoriteOnlyAdd(context, ServiceMainPlayer.rowMainList.get(Load.nowPlayPositionForMain).absolutePath,
                                  ServiceMainPlayer.rowMainList.get(Load.nowPlayPositionForMain).name,
                                  ServiceMainPlayer.rowMainList.get(Load.nowPlayPositionForMain).type,
                                  ServiceMainPlayer.rowMainList.get(Load.nowPlayPositionForMain).time,
                                  ServiceMainPlayer.rowMainList.get(Load.nowPlayPositionForMain).cache);
    }
    }catch(Throwable e){
      e.printStackTrace();
    }
  }

  /** играемый трек используется Папка, в режиме одного трека */
  public static void setFavoriteFolder(Context context){
    try{
    if(ServiceFolderPlayer.absolutePathForPlay != null && 
       ServiceFolderPlayer.rowFolder != null    &&
       ServiceFolderPlayer.rowFolder.size() > 0){
      // Every row whose path equals the playing path, ignoring case, is passed on;
      // setFavoriteOnlyAdd then skips a path that is already stored. The time field is left empty
      // here, and the type comes from the row's name.
      for(int c=0; c < ServiceFolderPlayer.rowFolder.size(); c++){
        if(ServiceFolderPlayer.rowFolder.get(c).absolutePath.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)){
          setFavoriteOnlyAdd(context, ServiceFolderPlayer.rowFolder.get(c).absolutePath,
                             ServiceFolderPlayer.rowFolder.get(c).name,
                             Main.getFileType(ServiceFolderPlayer.rowFolder.get(c).name), "", 
                             ServiceFolderPlayer.rowFolder.get(c).cache);
        }
      }
    }
    }catch(Throwable e){
      e.printStackTrace();
    }
  }

  /** играемый трек используется Папка, существует список треков, идет перелистывание по списку треков */
  public static void setFavoriteSong(Context context){
    try{
    if(ServiceFolderPlayer.absolutePathForPlay != null && 
       ServiceFolderPlayer.rowSong != null    &&
       ServiceFolderPlayer.rowSong.size() > 0){
      for(int c=0; c < ServiceFolderPlayer.rowSong.size(); c++){
        // Same search over rowSong; unlike the folder case, it passes the row's time and takes the
        // type from fileName rather than name.
        if(ServiceFolderPlayer.rowSong.get(c).absolutePath.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay)){
          setFavoriteOnlyAdd(context, ServiceFolderPlayer.rowSong.get(c).absolutePath,
                             ServiceFolderPlayer.rowSong.get(c).name,
                             Main.getFileType(ServiceFolderPlayer.rowSong.get(c).fileName), ServiceFolderPlayer.rowSong.get(c).time, 
                             ServiceFolderPlayer.rowSong.get(c).cache);
        }
      }
    }
    }catch(Throwable e){
      e.printStackTrace();
    }
  }
  
  /**
   * Toggles a favourite: inserts a row when the path is not stored and deletes the matching rows
   * when it is. The playlist column holds the text of R.string.dialogEditPlaylistFavorite, so the
   * favourites list is identified by that string's value in the current locale. Database errors
   * are swallowed.
   */
  public static void setFavorite(Context context, String absolutePath, String name, int type, String time, String cache) {
    boolean isFavorite = false;
    try{
    isFavorite = isFavorite(context, absolutePath);
    }catch(Throwable e){
      e.printStackTrace();
      return;
    }
    try{
    if(isFavorite == false){

      try{
        DBEditPlaylist dbc = new DBEditPlaylist(context);
        try{
          SQLiteDatabase db = dbc.getReadableDatabase();
          try{

            ContentValues newValues = new ContentValues();

            newValues.put("playlist", context.getString(R.string.dialogEditPlaylistFavorite));
            newValues.put("name", name);
            newValues.put("path", absolutePath);
            newValues.put("type", type);
            newValues.put("time", time);
            newValues.put("cache", cache);
            // Inserts one row into editplaylist with the favourites playlist name and the track's
            // name, path, type, time and cache.
            db.insert("editplaylist", null, newValues);

          }catch (Exception e) {}
          // The database is closed before the helper, and each step has its own try so a failure
          // does not skip the closes that follow.
          if(db != null) db.close();
        }catch (Exception e) {}
        dbc.close();
      }catch(Exception e) {}

    }else{
      /* удаляем из Избраных */
      DBEditPlaylist dbc = new DBEditPlaylist(context);
      try{
        SQLiteDatabase db = dbc.getReadableDatabase();
          try{

            String myPlaylist = context.getString(R.string.dialogEditPlaylistFavorite);

            // Deletes every favourites row with this exact path.
            db.delete("editplaylist", 
                      "playlist=? AND path=?",
                      new String[] {myPlaylist, absolutePath});

          }catch (Exception e) {}
        if(db != null) db.close();
      }catch(Exception ex) {}
      dbc.close();
    }
    }catch(Throwable e){}
  }

  /**
   * Add-only variant of setFavorite: a path already stored is left alone, so repeated calls never
   * create duplicates or remove the entry.
   */
  public static void setFavoriteOnlyAdd(Context context, String absolutePath, String name, int type, String time, String cache) {
    boolean isFavorite = false;
    try{
    isFavorite = isFavorite(context, absolutePath);
    }catch(Throwable e){
      e.printStackTrace();
      return;
    }
    if(!isFavorite){
      try{
        DBEditPlaylist dbc = new DBEditPlaylist(context);
        try{
          SQLiteDatabase db = dbc.getReadableDatabase();
          try{
            ContentValues newValues = new ContentValues();
            newValues.put("playlist", context.getString(R.string.dialogEditPlaylistFavorite));
            newValues.put("name", name);
            newValues.put("path", absolutePath);
            newValues.put("type", type);
            newValues.put("time", time);
            newValues.put("cache", cache);
            db.insert("editplaylist", null, newValues);
          }catch (Exception e) {}
          if(db != null) db.close();
        }catch (Exception e) {}
        dbc.close();
      }catch(Throwable e) {}
    }
  }

  /**
   * Returns true when the favourites playlist has at least one row with exactly this path. A null
   * or empty path gives false without opening the database, and any error also ends in false.
   */
  public static boolean isFavorite(Context context, String absolutePath)
  {
    try{
      if(absolutePath == null || absolutePath.length() <= 0) return false;
      DBEditPlaylist dbc = new DBEditPlaylist(context);
      try{
        SQLiteDatabase db = dbc.getReadableDatabase();
        try{

          String myPlaylist = context.getString(R.string.dialogEditPlaylistFavorite);

          Cursor c = db.query("editplaylist", null, 
                              "playlist=? AND path=?",
                              new String[] {myPlaylist, absolutePath}, null, null, null); 

          // On a match, the cursor, database and helper are closed before returning, since the
          // early return skips the closes below.
          if(c != null && c.getCount() > 0){
            try{
              if(c != null) c.close();
              if(db != null) db.close();
              dbc.close();
            }catch(Throwable e){}
            return true;
          }
          if(c != null) c.close();

        }catch (Exception e) {}
        if(db != null) db.close();
      }catch (Exception e) {}
      dbc.close();
    }catch(Throwable e){
    }
    return false;
  }
  //------------------------------------------------------------
  public static void autoUpdate(Context context){
    // Repaints the panel's icons and total time from shared player state. Each static view is
    // checked for null, so calls made while no panel has been built do nothing; the context only
    // supplies resources.
    try{
      if(imgButtPlay != null){
        // Pause shows while any of the main player, folder player or radio is playing, and play
        // shows otherwise.
        if(ServiceMainPlayer.isPlay()){
          Load.setColorButton(context, R.drawable.butt_pause);
          imgButtPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_pause));
        }else if(ServiceFolderPlayer.isPlay()){
          Load.setColorButton(context, R.drawable.butt_pause);
          imgButtPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_pause));
        }else if(Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()){
          Load.setColorButton(context, R.drawable.butt_pause);
          imgButtPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_pause));
        }else{
          Load.setColorButton(context, R.drawable.butt_play);
          imgButtPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_play));
        }
      }
      /** == Режим воспроизведения, перемешивание == */
      if(imgButtShuffle != null){
        if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON){
          Load.setColorButton(context, R.drawable.butt_shuffle_on);
          imgButtShuffle.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_shuffle_on));
        }else if(Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK){
          Load.setColorButton(context, R.drawable.butt_shuffle_back);
          imgButtShuffle.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_shuffle_back));
        }else{
          imgButtShuffle.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_shuffle_off));
        }
      }
      /** == Режим воспроизведения, повторение == */
      if(imgButtRepeat != null){
        if(Load.CODE_REPEATE == Load.CODE_REPEATE_ONE){
          Load.setColorButton(context, R.drawable.butt_repeat_one);
          imgButtRepeat.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_repeat_one));
        }else if(Load.CODE_REPEATE == Load.CODE_REPEATE_OFF){
          imgButtRepeat.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_repeat_off));
        }else{ // Все повторяется
          // With repeat-all, CODE_REPEATE_CIRCLE 0 shows the plain repeat icon and any other value
          // the circle icon.
          if(Load.CODE_REPEATE_CIRCLE == 0){
            Load.setColorButton(context, R.drawable.butt_repeat_on);
            imgButtRepeat.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_repeat_on));

          }else{
            Load.setColorButton(context, R.drawable.butt_repeat_circle);
            imgButtRepeat.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_repeat_circle));
          }
        }
      }
      // The folder player's duration is read from the player, while the main player's comes from
      // Load.mediaPlayerDuration and is shown only when it is above 0; otherwise the text stays as
      // it was. Durations are converted from milliseconds to seconds.
      if(txtTimeAll != null){
        if(ServiceFolderPlayer.isPlay()){
          txtTimeAll.setText(Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000));
        }else{
          if(ServiceMainPlayer.isPlay() && Load.mediaPlayerDuration > 0){
            txtTimeAll.setText(Load.getTimeFormatHour(Load.mediaPlayerDuration/1000));
          }
        }
      }
    }catch(Throwable e){}
  }

  /** == Устанавливаем progressseekBar == */
  public static void seekBarProgressUpdaterAll(){
    // Prefers the folder player when both play; when neither plays, no refresh is started, so the
    // chain has to be restarted by a later call.
    try{
    if(ServiceFolderPlayer.isPlay()){
      // обновление позиции SeekBar
      seekBarProgressUpdaterFolder();
    }else if(ServiceMainPlayer.isPlay()){
      // обновление позиции SeekBar
      seekBarProgressUpdaterMain();
    }
    }catch(Exception e){}
  }

  /** == Устанавливаем progressseekBar, используется Главный медиаплеер == */
  private static void seekBarProgressUpdaterMain(){
    // Sets the bar from the main player and re-posts itself every second while playing. For a
    // 200000 ms track at 50000 ms, the divisor is 200 and the progress 250 of 1000. Tracks shorter
    // than one second keep the divisor at 0, so the progress stays 0.
    try{
      if(ServiceMainPlayer.mediaPlayer != null){

        if(!SEEK_BAR_DOWN){
          try{
            double timeLoad = 0;
            if(Load.mediaPlayerDuration/1000 > 0){
              timeLoad = (double)(ServiceMainPlayer.mediaPlayer.getCurrentPosition())/(double)(Load.mediaPlayerDuration/1000);
            }
            if(seekBar != null) {
              try{
                int progress = (int) timeLoad;
                seekBar.setProgress(progress);
              }catch(Exception e){
                e.printStackTrace();  
              }
            }
          }catch(ArithmeticException arE){
            arE.printStackTrace();
          }
        }

        // Elapsed time is shown in whole seconds and is updated even while the finger holds the
        // bar.
        if(txtTimeAgo != null){
          txtTimeAgo.setText(Load.getTimeFormatHour(((int)ServiceMainPlayer.mediaPlayer.getCurrentPosition()/1000)));
        }

        if (handlerSeekBarMain == null) {
          // Created lazily on the first call and bound to that thread's looper. Handler and
          // runnable are static, so one chain writes into whatever views the static fields hold,
          // until the panel that holds them is destroyed.
          handlerSeekBarMain = new Handler();
        }
        // повторное обновление через секунду, пока идёт воспроизведение
        handlerSeekBarMain.removeCallbacks(runnableSeekBarMain);
        if (runnableSeekBarMain == null) {
          runnableSeekBarMain = new Runnable() {
            @Override
            public void run() {
              try{
                seekBarProgressUpdaterMain();
              }catch(Exception e){}
            }
          };
        }
        // Re-posts only while playing, so the chain ends after a pause or stop and starts again on
        // the next play, track change, seek or panel creation.
        if(ServiceMainPlayer.isPlay()) {
          long updateTime = 1000;
          handlerSeekBarMain.postDelayed(runnableSeekBarMain, updateTime);
        }

      }else{
        // Without a main player, control passes to the dispatcher, which can switch the refresh
        // over to the folder player.
        seekBarProgressUpdaterAll();
      }

    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /** == Устанавливаем progressseekBar, используется Папка == */
  private static void seekBarProgressUpdaterFolder(){
    // Mirror of seekBarProgressUpdaterMain for the folder player, except that the duration is read
    // from the player on each tick, and any Throwable is swallowed silently.
    try{
      if(ServiceFolderPlayer.mediaPlayerFolder != null){

        if(!SEEK_BAR_DOWN){
          try{
            double timeLoad = 0;
            if(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000 > 0){
              timeLoad = (double)(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition())/(double)(ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000);
            }
            if(seekBar != null) {
              try{
                int progress = (int) timeLoad;
                seekBar.setProgress(progress);
              }catch(Exception e){
                e.printStackTrace();  
              }
            }
          }catch(ArithmeticException arE){
            arE.printStackTrace();
          }
        }

        if(txtTimeAgo != null){
          txtTimeAgo.setText(Load.getTimeFormatHour(((int)ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition()/1000)));
        }

        if (handlerSeekBarFolder == null) {
          handlerSeekBarFolder = new Handler();
        }
        // повторное обновление через секунду, пока идёт воспроизведение
        try{handlerSeekBarFolder.removeCallbacks(runnableSeekBarFolder);}catch(Exception e){}
        if (runnableSeekBarFolder == null) {
          runnableSeekBarFolder = new Runnable() {
            @Override
            public void run() {
              try{
                seekBarProgressUpdaterFolder();
              }catch(Exception e){}
            }
          };
        }
        if(ServiceFolderPlayer.isPlay()) {
          long updateTime = 1000;
          handlerSeekBarFolder.postDelayed(runnableSeekBarFolder, updateTime);
        }

      }else{
        seekBarProgressUpdaterAll();
      }

    }catch(Throwable e){
    }

  }

  /** == проверка прогресса в seekBar == */
  public static void seekBarProgressTouch(int proc, int maxProc){
    // Picks the player to seek in the order playing folder, playing main, existing folder,
    // existing main, so a paused player can still be moved.
    if(ServiceFolderPlayer.isPlay()){
      seekBarProgressTouchFolder(proc, maxProc);
    }else if(ServiceMainPlayer.isPlay()){
      seekBarProgressTouchMain(proc, maxProc);
    }else if(ServiceFolderPlayer.mediaPlayerFolder != null){
      seekBarProgressTouchFolder(proc, maxProc);
    }else if(ServiceMainPlayer.mediaPlayer != null){
      seekBarProgressTouchMain(proc, maxProc);
    }
  }
  /** == проверка прогресса в seekBar, используется Главный медиаплеер  == */
  private static void seekBarProgressTouchMain(int proc, int maxProc){
    // Converts the bar value to milliseconds as duration/max*proc, dividing first in integers:
    // 200000/1000*250 gives 50000. Values above the maximum, or an unknown duration of 0, leave
    // the player where it is.
    if(proc <= maxProc){
      int newTime = Load.mediaPlayerDuration/maxProc*proc;
      if(Load.mediaPlayerDuration > 0 && Load.mediaPlayerDuration >= newTime){
        ServiceMainPlayer.mediaPlayer.seekTo(newTime);
      }
    }
  }
  /** == проверка прогресса в seekBar используется Папка  == */
  private static void seekBarProgressTouchFolder(int proc, int maxProc){
    if(proc <= maxProc){
      // Folder version of the conversion, with the duration read from the player and no check for
      // a zero duration.
      int newTime = ServiceFolderPlayer.mediaPlayerFolder.getDuration()/maxProc*proc;
      if(ServiceFolderPlayer.mediaPlayerFolder.getDuration() >= newTime){
        ServiceFolderPlayer.mediaPlayerFolder.seekTo(newTime);
      }
    }
  }

  /**
   * Same choice of player as seekBarProgressTouch; sec is in seconds.
   */
  public static void seekToBack(int sec) {
    if(ServiceFolderPlayer.isPlay()){
      seekToBackFolder(sec);
    }else if(ServiceMainPlayer.isPlay()){
      seekToBackMain(sec);
    }else if(ServiceFolderPlayer.mediaPlayerFolder != null){
      seekToBackFolder(sec);
    }else if(ServiceMainPlayer.mediaPlayer != null){
      seekToBackMain(sec);
    }
  }
  /** Перемотка назад, используется Главный медиаплеер */
  private static void seekToBackMain(int sec) {
    // проверяем, что медиаплеер не пустой
    if(ServiceMainPlayer.mediaPlayer != null){
      // проверяем что позиция больше чем sec
      if(ServiceMainPlayer.mediaPlayer.getCurrentPosition() > (sec*1000)){
        // Steps back by sec seconds, or to 0 when fewer remain: at 90000 ms with sec 60 it seeks
        // to 30000, at 40000 ms to 0.
        ServiceMainPlayer.mediaPlayer.seekTo(ServiceMainPlayer.mediaPlayer.getCurrentPosition() - (sec*1000));
      }else{
        ServiceMainPlayer.mediaPlayer.seekTo(0);
      }
      // обновим позицию SeekBar
      seekBarProgressUpdaterMain();
    }
  }
  /** Перемотка назад, используется Папка */
  private static void seekToBackFolder(int sec) {
    // проверяем, что медиаплеер не пустой
    if(ServiceFolderPlayer.mediaPlayerFolder != null){
      // проверяем что позиция больше чем sec
      if(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() > (sec*1000)){
        // Folder version of the same step back; the bar is refreshed right after so it shows the
        // new position.
        ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() - (sec*1000));
      }else{
        ServiceFolderPlayer.mediaPlayerFolder.seekTo(0);
      }
      // обновим позицию SeekBar
      seekBarProgressUpdaterFolder();
    }
  }


  /**
   * Same choice of player as seekToBack; sec is in seconds.
   */
  public static void seekToNext(int sec) {
    if(ServiceFolderPlayer.isPlay()){
      seekToNextFolder(sec);
    }else if(ServiceMainPlayer.isPlay()){
      seekToNextMain(sec);
    }else if(ServiceFolderPlayer.mediaPlayerFolder != null){
      seekToNextFolder(sec);
    }else if(ServiceMainPlayer.mediaPlayer != null){
      seekToNextMain(sec);
    }
  }
  /** Перемотка вперёд, используется Главный медиаплеер */
  private static void seekToNextMain(int sec) {
    // проверяем, что медиаплеер не пустой и длительность известна
    if(ServiceMainPlayer.mediaPlayer != null && Load.mediaPlayerDuration > 0){
      // длительность трека
      int durationMP = Load.mediaPlayerDuration;
      // проверяем что до конца трека больше чем sec
      int nowMP = ServiceMainPlayer.mediaPlayer.getCurrentPosition();
      // Jumps ahead by sec seconds unless that would reach the end, in which case it seeks to 1 ms
      // before the end: at 150000 ms of 200000 with sec 60, 210000 is not below 200000, so it
      // seeks to 199999.
      if(durationMP > (nowMP + (sec*1000))){
        ServiceMainPlayer.mediaPlayer.seekTo(ServiceMainPlayer.mediaPlayer.getCurrentPosition() + (sec*1000));
      }else{
        ServiceMainPlayer.mediaPlayer.seekTo(Load.mediaPlayerDuration-1);
      }
      // обновим позицию SeekBar
      seekBarProgressUpdaterMain();
    }
  }
  /** Перемотка вперёд, используется Папка */
  private static void seekToNextFolder(int sec) {
    // проверяем, что медиаплеер не пустой
    if(ServiceFolderPlayer.mediaPlayerFolder != null){
      // длительность трека
      int durationMP = ServiceFolderPlayer.mediaPlayerFolder.getDuration();
      // проверяем что до конца трека больше чем sec
      int nowMP = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition();
      // Folder version; unlike the main player, it needs no known duration before seeking.
      if(durationMP > (nowMP + (sec*1000))){
        ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + (sec*1000));
      }else{
        ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.mediaPlayerFolder.getDuration()-1);
      }
      // обновим позицию SeekBar
      seekBarProgressUpdaterFolder();
    }
  }
  /** Управление куррента треков только на регуляторе Громкости */
  public boolean onKeyDown(int keyCode, KeyEvent event){
    // With Load.prefNextTrack on, volume down plays the previous track and volume up the next one,
    // and returning true consumes the key so the volume does not change. Other keys go first to
    // Load.keyCode, and only when it returns false to the default handling.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        if (Load.prefNextTrack) {
          // предыдущий
          setBack(this);
          return true;
        }
    }else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        if (Load.prefNextTrack) {
          // следующий
          setNext(this);
          return true;
        }
    }
    if(!Load.keyCode(this, keyCode)){
      return super.onKeyDown(keyCode, event);
    }else{
      return true;
    }
  }
  /**
   * When the volume keys changed the volume, the bar and icon are brought in line on release; when
   * they changed tracks, the volume did not change, so nothing is updated.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event){
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        if (Load.prefNextTrack) {
          // если преключение треков то не требуется обновлять переключать ползунок громкночти
        }else{
          autoVolume();
        }
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        if (Load.prefNextTrack) {
          // если преключение треков то не требуется обновлять переключать ползунок громкночти
        }else{
          autoVolume();
        }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onStart() {
    // Marks the panel active, applies the music stream to the volume keys again, fetches the
    // AudioManager and re-reads the display metrics each time the activity becomes visible.
    isActiveControl = true;
    super.onStart();
    try{
      Load.isActivityWidgetControl = true;
      // включить возможность изменить громкость
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      try{mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);}catch(Exception e){}
      try{
        Display display = getWindowManager().getDefaultDisplay();
        Load.setPreferencesDM(this, display);
      }catch (Throwable e) {
        e.printStackTrace();
      }
    }catch (Throwable e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onPause() {
    // isActiveControl is false while paused and true again on resume, so it tracks whether the
    // panel is in the foreground.
    isActiveControl = false;
    super.onPause();
  }
  @Override
  public void onResume() {
    super.onResume();
    isActiveControl = true;
  }
  @Override
  public void onDestroy() {
    isActiveControl = false;
    Load.isActivityWidgetControl = false;
    // The one-second refresh writes into this panel's views, so it ends with the panel, unless a
    // newer panel has taken the views over.
    if (seekBar != null && seekBar.getContext() == this) {
      if (handlerSeekBarMain != null) handlerSeekBarMain.removeCallbacks(runnableSeekBarMain);
      if (handlerSeekBarFolder != null) handlerSeekBarFolder.removeCallbacks(runnableSeekBarFolder);
    }
    super.onDestroy();
  }


  /** Повтор testPause после паузы, пока создаётся медиаплеер */
  public static class testPauseAsyncSleep extends AsyncTask<Integer, Void, String> {

    /**
     * The context given to the retried testPause; its scheduling callers pass whatever context
     * they received.
     */
    Context context;
    /**
     * Delay in milliseconds before the retry; values above 5000 are cut back to 1000 in
     * doInBackground.
     */
    long longTimeSleep = 1000;

    /**
     * Its callers start it on THREAD_POOL_EXECUTOR, so the wait does not queue behind other
     * AsyncTasks; the Integer argument is ignored.
     */
    public testPauseAsyncSleep(Context context, int time) {
      this.context = context;
      this.longTimeSleep = time;
    }

    @SuppressLint("NewApi")
    @Override
    protected String doInBackground(Integer... v_) {
      try{Thread.currentThread().setName("testPauseAsyncSleep");}catch(Throwable e){}
      try{
        // чутка ждем
        if(longTimeSleep > 5000) longTimeSleep = 1000;
        TimeUnit.MILLISECONDS.sleep(longTimeSleep/3);
        TimeUnit.MILLISECONDS.sleep(longTimeSleep/3);
        TimeUnit.MILLISECONDS.sleep(longTimeSleep/3);
      }catch(Exception e){}
      return null;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPostExecute(String q) {
      // Runs on the main thread after the wait; if the player is still being created, testPause
      // schedules another retry, so retries repeat about once a second until creation ends.
      testPause(context);
    }

  }



}
