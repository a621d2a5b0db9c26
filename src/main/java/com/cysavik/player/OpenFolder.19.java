package com.cysavik.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cysavik.player.service.ServiceFolderPlayer;
import java.lang.ref.WeakReference;

public class OpenFolder extends Activity {

    private TextView txtTimeAge;
    private TextView txtBottomAdd;

    private ImageView imgButtShuffle;
    private ImageView imgButtRepeat;
    private ImageView imgButtVolume;

    private static boolean SEEK_BAR_DOWN = false;

    private AudioManager mAudioManager;
    private SharedPreferences preferences;

    static Handler hLongNext;
    static Runnable rLongNext;
    static int iLongNext = 0;
    static int iShagLongNext = 0;

    static boolean bollStopLongNext = false;
    public static Handler handlerSeekBar;
    public static Runnable runnableSeekBar;

    static Handler hLongBack;
    static Runnable rLongBack;
    static int iLongBack = 0;
    static int iShagLongBack = 0;
    static boolean bollStopLongBack = false;

    private SeekBar seekBar;
    private SeekBar seekBarVolumeSmall;
    private int SEEKBAR_HEIGHT;

    static int intervalUpdateSeekBar = 1250;
    private LinearLayout layoutBottom;
    private LinearLayout layoutBottomAdd;
    private LinearLayout layoutBottomCheck;
    private LinearLayout layoutBottomMore;
    private RelativeLayout layoutPlayerControl;





    private void setNewSeekBar(int posX) {
        Load.setLog("PlayerDreams::OpenFldr", "setNewSeekBar");
        try {
            // Only a touch between 1/5 of the width and 1/15 short of the right edge splits the
            // row; touches at or left of 1/5 change nothing. For example, with a width of 1080 the
            // split range is 217 to 1007.
            if (posX > (Load.DISPLAY_MAIN_WIDTH / 5) & posX < (Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 15))) {

                // This is the percentage of the width, saved as the seek bar share. For example,
                // posX 540 of 1080 gives 50; the clamps keep the value within 20 to 100.
                int cf = (posX * 100) / Load.DISPLAY_MAIN_WIDTH;
                if (cf > 100) {cf = 100;}
                if (cf < 20) {cf = 20;}
                preferences.edit().putInt("prefPr_SEEKBAR_WIDTH", cf).commit();

                int marg = (int) (Load.DISPLAY_MAIN_MAX / 80);
                // For example, with a width of 1080, a max of 1920 (marg 24) and SEEKBAR_HEIGHT
                // 60: width1 = 540-60-48 = 432 and width2 = 1080-432-90-48 = 510.
                int width1 = (Load.DISPLAY_MAIN_WIDTH * cf / 100) - SEEKBAR_HEIGHT - marg - marg;
                int width2 = Load.DISPLAY_MAIN_WIDTH - width1 - (SEEKBAR_HEIGHT * 3 / 2) - marg - marg;

                RelativeLayout.LayoutParams layp_seekBar = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
                RelativeLayout.LayoutParams layp_seekBarVolume = (RelativeLayout.LayoutParams) seekBarVolumeSmall.getLayoutParams();

                layp_seekBar.width = width1;
                layp_seekBarVolume.width = width2;

                seekBarVolumeSmall.setVisibility(View.VISIBLE);
                layoutPlayerControl.updateViewLayout(seekBar, layp_seekBar);
                layoutPlayerControl.updateViewLayout(seekBarVolumeSmall, layp_seekBarVolume);

            } else if (posX > Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 15)) {
                preferences.edit().putInt("prefPr_SEEKBAR_WIDTH", 100).commit();

                int marg = (int) (Load.DISPLAY_MAIN_MAX / 80);
                int width1 = Load.DISPLAY_MAIN_WIDTH - SEEKBAR_HEIGHT - marg - marg;

                RelativeLayout.LayoutParams layp_seekBar = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
                RelativeLayout.LayoutParams layp_seekBarVolume = (RelativeLayout.LayoutParams) seekBarVolumeSmall.getLayoutParams();

                layp_seekBar.width = width1;
                layp_seekBarVolume.width = 0;

                seekBarVolumeSmall.setVisibility(View.GONE);
                layoutPlayerControl.updateViewLayout(seekBar, layp_seekBar);
                layoutPlayerControl.updateViewLayout(seekBarVolumeSmall, layp_seekBarVolume);
            }

        } catch (Throwable ec) {ec.printStackTrace();}
    }



    private void createLongNext() {
        Load.setLog("PlayerDreams::OpenFldr", "createLongNext");
        // Each long press restarts from a 500 ms step and clears the stop flag; the first tick
        // runs at once.
        iLongNext = 0;
        iShagLongNext = 500;
        bollStopLongNext = false;
        hLongNext = new Handler();
        rLongNext = new Runnable() {
            public void run() {
                try {
                    handlerLongNext();
                } catch (Throwable ec) {ec.printStackTrace();}
            }
        };
        hLongNext.post(rLongNext);
    }

    private void handlerLongNext() {
        Load.setLog("PlayerDreams::OpenFldr", "handlerLongNext");
        iLongNext = iLongNext + 1;
        if (ServiceFolderPlayer.isPlay()) {
            // Fast-forward stops once the next step would leave 5 s or less. For example, with a
            // duration of 180000, a position of 174000 and a step of 500, 179500 < 180000 so it
            // seeks; from 174600 the sum is 180100, so it stops.
            if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() > ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + iShagLongNext + 5000) {
                ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() + iShagLongNext);
            } else {
                bollStopLongNext = true;
            }
        }
        // The step doubles after every 11 ticks of 200 ms, about 2.2 s. So it is 500 ms per tick
        // at first, then 1000, 2000, and so on. Nothing resets it until createLongNext runs again.
        if (iLongNext > 10) {iLongNext = 0; iShagLongNext = iShagLongNext * 2;}
        // The chain ends only when the stop flag is set or the handler or runnable is nulled.
        // While playback is paused it keeps ticking without seeking.
        if (hLongNext != null & rLongNext != null & !bollStopLongNext) {
            hLongNext.postDelayed(rLongNext, 200);
        }
    }

    private void createLongBack() {
        Load.setLog("PlayerDreams::OpenFldr", "createLongBack");
        // Rewind starts from the same 500 ms step with doubling as fast-forward.
        iLongBack = 0;
        iShagLongBack = 500;
        bollStopLongBack = false;
        hLongBack = new Handler();
        rLongBack = new Runnable() {
            public void run() {
                try {
                    handlerLongBack();
                } catch (Throwable ec) {ec.printStackTrace();}
            }
        };
        hLongBack.post(rLongBack);
    }

    private void handlerLongBack() {
        Load.setLog("PlayerDreams::OpenFldr", "handlerLongBack");
        iLongBack = iLongBack + 1;
        if (ServiceFolderPlayer.isPlay()) {
            // Rewind stops once a step would land at 1000 ms or less; it then snaps to 0 rather
            // than to a small remainder.
            if (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() - iShagLongBack > 1000) {
                ServiceFolderPlayer.mediaPlayerFolder.seekTo(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() - iShagLongBack);
            } else {
                ServiceFolderPlayer.mediaPlayerFolder.seekTo(0);
                bollStopLongBack = true;
            }
        }
        if (iLongBack > 10) {iLongBack = 0; iShagLongBack = iShagLongBack * 2;}
        if (hLongBack != null & rLongBack != null & !bollStopLongBack) {
            hLongBack.postDelayed(rLongBack, 200);
        }
    }



    public void clearMPlayerFolderControl() {
        Load.setLog("PlayerDreams::OpenFldr", "clearMPlayerFolderControl");
        try {
            if (layoutBottom != null & layoutPlayerControl != null) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.player_folder_hide);
                // The control is made invisible before the hide animation starts, so it stays
                // hidden when the animation ends.
                layoutPlayerControl.setVisibility(View.INVISIBLE);
                layoutPlayerControl.startAnimation(animation);
            }
        } catch (Throwable ec) {ec.printStackTrace();}
        try {
            if (layoutBottom != null) {
                layoutBottom.removeAllViews();
                // Nulling the control makes a repeated call skip the animation block above.
                layoutPlayerControl = null;
                try {
                    if (layoutBottomAdd != null) {layoutBottomAdd.removeAllViews();}
                    if (layoutBottomCheck != null) {layoutBottomCheck.removeAllViews();}
                    if (layoutBottomMore != null) {layoutBottomMore.removeAllViews();}
                    txtBottomAdd = null;
                } catch (Throwable ec) {ec.printStackTrace();}
                try {
                    layoutBottomAdd = null;
                    layoutBottomCheck = null;
                    layoutBottomMore = null;
                    txtBottomAdd = null;
                } catch (Throwable ec) {ec.printStackTrace();}
            }
            this.layoutBottom.addView(layoutBottomReturn());
        } catch (Throwable ec) {ec.printStackTrace();}
    }



    public void autoVolume() {
        Load.setLog("PlayerDreams::OpenFldr", "autoVolume");
        if (mAudioManager == null) {mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);}
        int max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int user_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (user_volume > max_volume) {user_volume = max_volume;}
        try {
            if (seekBarVolumeSmall != null) {seekBarVolumeSmall.setProgress(user_volume);}
        } catch (Exception e) {}
        // This converts the volume to a percentage for the icon. For example, 7 of 15 gives 46,
        // which shows volume_2.
        int use_vol_pr = (user_volume * 100) / max_volume;
        setUseVolume(use_vol_pr);
    }

    private int getUseVolumePr() {
        Load.setLog("PlayerDreams::OpenFldr", "getUseVolumePr");
        if (mAudioManager == null) {mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);}
        int max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int user_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int use_vol_pr = (user_volume * 100) / max_volume;
        return use_vol_pr;
    }

    private void setUseVolume(int use_vol_pr){
        Load.setLog("PlayerDreams::OpenFldr", "setUseVolume");
        try {
            Load.setColorButton(this, R.drawable.volume_0);
            Load.setColorButton(this, R.drawable.volume_1);
            Load.setColorButton(this, R.drawable.volume_2);
            Load.setColorButton(this, R.drawable.volume_3);
            Load.setColorButton(this, R.drawable.volume_4);
            // Icon buckets: 0 shows volume_0, 1-25 volume_1, 26-50 volume_2, 51-99 volume_3, and
            // 100 volume_4.
            if (use_vol_pr == 0) {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_0));
                }
            } else if (use_vol_pr <= 25) {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_1));
                }
            } else if (use_vol_pr <= 50) {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_2));
                }
            } else if (use_vol_pr <= 99) {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_3));
                }
            } else {
                if (imgButtVolume != null) {
                    imgButtVolume.setImageDrawable(getResources().getDrawable(R.drawable.volume_4));
                }
            }
        } catch (Exception | Error e) {}
}

    private void setNewPositionUserVolume(int user_volume) {
        Load.setLog("PlayerDreams::OpenFldr", "setNewPositionUserVolume");
        if (mAudioManager == null) {mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);}
        int max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A value above the stream maximum is ignored entirely rather than clamped.
        if (user_volume > max_volume) {} else {
            int user_new_Volume = user_volume;
            // Flags 0 means the system volume panel and sound are not shown; only this screen's
            // icon and bar reflect the change.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, user_new_Volume, 0);
            // The icon is recomputed from the stream after setting it, not from the argument.
            int use_vol_pr = getUseVolumePr();
            setUseVolume(use_vol_pr);
            if (seekBarVolumeSmall != null) {seekBarVolumeSmall.setProgress(user_new_Volume);}
        }
    }


    private void setRepeate() {
        Load.setLog("PlayerDreams::OpenFldr", "setRepeate");
        Load.setRepeate(this);
        // With repeat on, the icon depends on CODE_REPEATE_CIRCLE: 0 shows the plain repeat icon
        // and any other value shows the circle icon.
        if (Load.CODE_REPEATE == Load.CODE_REPEATE_ON) {
            if (Load.CODE_REPEATE_CIRCLE == 0) {
                Load.setColorButton(this, R.drawable.butt_repeat_on);
                imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_on));
            } else {
                Load.setColorButton(this, R.drawable.butt_repeat_circle);
                imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_circle));
            }
        } else if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE) {
            Load.setColorButton(this, R.drawable.butt_repeat_one);
            imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_one));
        } else {
            imgButtRepeat.setImageDrawable(getResources().getDrawable(R.drawable.butt_repeat_off));
        }
    }

    private void setShuffle() {
        Load.setLog("PlayerDreams::OpenFldr", "setShuffle");
        Load.setShuffle(this);
        if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_ON) {
            Load.setColorButton(this, R.drawable.butt_shuffle_on);
            imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_on));
        } else if (Load.CODE_SHUFFLE == Load.CODE_SHUFFLE_BACK) {
            Load.setColorButton(this, R.drawable.butt_shuffle_back);
            imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_back));
        } else {
            imgButtShuffle.setImageDrawable(getResources().getDrawable(R.drawable.butt_shuffle_off));
        }
    }



    public static void seekBarProgressUpdaterThrows(Context context) {
        Load.setLogAll("PlayerDreams::OpenFldr", "seekBarProgressUpdaterThrows");
        try {seekBarProgressUpdater(context);} catch (Throwable ec) {ec.printStackTrace();}
    }

    private static void seekBarProgressUpdater(final Context context) {
        Load.setLogAll("PlayerDreams::OpenFldr", "seekBarProgressUpdater");

        try {
            try {
                // Any pending tick is dropped before the work so that at most one callback stays
                // queued. The same step is repeated before posting.
                if (handlerSeekBar != null & runnableSeekBar != null) {
                    handlerSeekBar.removeCallbacks(runnableSeekBar);
                }
            } catch (Exception e) {}

            if (ServiceFolderPlayer.isPlay()) {

                // Rule for A-B repeat: once the position reaches B, it jumps back to A and
                // restores the 1250 ms poll. From 2500 ms before B, polling drops to 100 ms so the
                // jump lands close to B. For example, with B at 60000 the fast polling starts at
                // 57500.
                if (ServiceFolderPlayer.isABRepeate & ServiceFolderPlayer.abRepeateEnd > 0) {
                    if (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() >= ServiceFolderPlayer.abRepeateEnd) {
                        // A negative A is clamped to 0. The jump happens only if A lies before the
                        // track end, so the loop does nothing for an A past the duration.
                        if (ServiceFolderPlayer.abRepeateStart < 0) {ServiceFolderPlayer.abRepeateStart = 0;}
                        if (ServiceFolderPlayer.abRepeateStart < ServiceFolderPlayer.mediaPlayerFolder.getDuration()) {ServiceFolderPlayer.mediaPlayerFolder.seekTo((int) ServiceFolderPlayer.abRepeateStart); intervalUpdateSeekBar = 1250;}
                    } else if (ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() >= ServiceFolderPlayer.abRepeateEnd - 2500) {
                        intervalUpdateSeekBar = 100;}
                }

                try {
                    // The activity's own views update only with the screen on and an instance
                    // present. The widget and notification times update on every tick regardless.
                    if (Load.isScreenOn & getInstance() != null) {
                        getInstance().setProgress();
                        // While the user holds the bar down, the time text is left alone so it is
                        // not overwritten mid-drag.
                        if (SEEK_BAR_DOWN == false & getInstance().txtTimeAge != null) {
                            getInstance().txtTimeAge.setText(Load.getTimeFormatHour(ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / 1000));
                        }
                    }
                    Load.updateWidgetTime(context);
                    updateNotificationProfTimer(context);
                } catch (Throwable ec) {ec.printStackTrace();}

                try {
                    if (handlerSeekBar != null & runnableSeekBar != null) {
                        handlerSeekBar.removeCallbacks(runnableSeekBar);
                    }
                } catch (Throwable ec) {ec.printStackTrace();}

                if (handlerSeekBar == null) {handlerSeekBar = new Handler();}

                // The runnable is built once per playing cycle and keeps the context it was
                // created with. Later calls with another context do not replace it.
                if (runnableSeekBar == null) {
                    runnableSeekBar = new Runnable() {
                        public void run() {
                            try {
                                seekBarProgressUpdaterThrows(context);
                            } catch (Throwable ec) {ec.printStackTrace();}
                        }
                    };
                }

                // The next tick is scheduled only while playing. The else branch below clears the
                // handler and runnable so the next call rebuilds them.
                if (ServiceFolderPlayer.isPlay()) {
                    handlerSeekBar.postDelayed(runnableSeekBar, intervalUpdateSeekBar);
                }

                try {
                    // The counter wraps after 11 ticks. The volume check runs on every 11th tick
                    // (about 13.75 s at 1250 ms), and the buffer check runs on ticks 3 and 7.
                    Load.INT_TIMER_TEN++;
                    if (Load.INT_TIMER_TEN > 10) {
                        Load.INT_TIMER_TEN = 0;
                        WeakReference<Context> contextWeakR = null;
                        contextWeakR = new WeakReference<>(context);
                        Context dd = contextWeakR.get();
                        Load.testVolumeControlForPause(dd);
                    } else if (Load.INT_TIMER_TEN == 3 | Load.INT_TIMER_TEN == 7) {
                        WeakReference<Context> contextWeakR = null;
                        contextWeakR = new WeakReference<>(context);
                        Context dd = contextWeakR.get();
                        Load.testBufferError(dd);
                    }
                } catch (Throwable ec) {ec.printStackTrace();}

            } else {
                try {
                    if (getInstance() != null) {getInstance().seekBar.setProgress(0);}
                } catch (Throwable ec) {ec.printStackTrace();}
                try {
                    try {
                        if (handlerSeekBar != null & runnableSeekBar != null) {
                            handlerSeekBar.removeCallbacks(runnableSeekBar);
                        }
                    } catch (Exception e) {}
                    runnableSeekBar = null;
                    handlerSeekBar = null;
                    intervalUpdateSeekBar = 1250;
                } catch (Throwable ec) {ec.printStackTrace();}
            }

        } catch (Throwable ec) {ec.printStackTrace();}

    }


    private void setProgress() {
        Load.setLogAll("PlayerDreams::OpenFldr", "setProgress");
        try {
            setProgressThrows();
        } catch (Exception ec_seek) {
            ec_seek.printStackTrace();

        }
    }

    private void setProgressThrows() throws Exception {
        Load.setLogAll("PlayerDreams::OpenFldr", "setProgressThrows");
        int progress = 0;
        if (ServiceFolderPlayer.isPlay() & SEEK_BAR_DOWN == false) {
            double done = 0;
            if (ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000 > 0) {
                done = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition() / (ServiceFolderPlayer.mediaPlayerFolder.getDuration()/1000);
            }
            progress = (int) done;

            if (this.seekBar != null) {
                try {
                    setProgressEx(progress);
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    private void setProgressEx(int pr) throws Exception {
        Load.setLogAll("PlayerDreams::OpenFldr", "setProgressEx");
        if (ServiceFolderPlayer.mediaPlayerFolder != null & SEEK_BAR_DOWN == false) {
            if (this.seekBar != null) {this.seekBar.setProgress(pr);}
        }
    }

    private void seekBarProgressTouch(int pr) {
        Load.setLog("PlayerDreams::OpenFldr", "seekBarProgressTouch");
        if (ServiceFolderPlayer.mediaPlayerFolder != null) {
            if (pr <= this.seekBar.getMax()) {
                // The millisecond target is (duration / max) * pr, and the division truncates
                // first. For example, a duration of 200000 ms with max 1000 gives 200 ms per step,
                // so pr 250 seeks to 50000 ms.
                int it = (int) (ServiceFolderPlayer.mediaPlayerFolder.getDuration() / this.seekBar.getMax()) * pr;
                if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() >= it) {
                    ServiceFolderPlayer.mediaPlayerFolder.seekTo(it);
                }
            }
        }
    }

    private void seekBarProgressMove(int pr) {
        Load.setLog("PlayerDreams::OpenFldr", "seekBarProgressMove");
        try {

            if (ServiceFolderPlayer.mediaPlayerFolder != null && ServiceFolderPlayer.mediaPlayerFolder.getDuration() > 0) {
                if (pr <= this.seekBar.getMax()) {
                    // This uses the same step arithmetic as seekBarProgressTouch, but it only
                    // previews the time text while the bar is held down and never seeks.
                    int it = (int) (ServiceFolderPlayer.mediaPlayerFolder.getDuration() / this.seekBar.getMax()) * pr;
                    if (ServiceFolderPlayer.mediaPlayerFolder.getDuration() >= it & SEEK_BAR_DOWN == true) {
                        txtTimeAge.setText(new String(Load.getTimeFormatMilSec(it)));
                    }
                }
            }

        } catch (Throwable ec) {
            ec.printStackTrace();
        }
    }

}
