/*
 * Holds one shared Equalizer, BassBoost and Virtualizer attached to the audio session id kept in
 * Load.ID_FOR_PLAYER_AND_EQUALIZER, with static accessors that mostly return 0 or false, or do
 * nothing, while an effect is missing. Creation runs either synchronously in the
 * newCreateEqualizerAsync method or in the task class of the same name. Both apply saved or
 * computed band levels and rebuild bass boost and virtualizer when their Load preferences are
 * above zero. Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB records which session the effects were built
 * for, and ID_FOR_PLAYER_AND_EQUALIZER_MP records which player owns that session. Two volatile
 * flags let creation and reset tasks wait on each other from background threads, and each task's
 * onPostExecute clears its flag and calls Load.startGC.
 */
package com.cysavik.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LoadEqualizer {
    private static final String TAG = "PlayerDreams::LoadEqual";
    private static final boolean isTAG = false;

    /**
     * Shared across threads by the methods and tasks below; null means no equalizer exists, and
     * the wrappers then do nothing or return 0.
     */
    public static Equalizer mEqualizer;
    private static BassBoost mBassBoost;
    private static Virtualizer mVirtualizer;

    /**
     * Pairs of {bandID, level} filled by newRowAllBandsValue and updated by setBandLevelMemory.
     * Entries are only appended here and never cleared, so a second fill adds a second pair per
     * band, and an update changes only the first pair it finds.
     */
    static ArrayList<Integer[]> rowAllBandsValue = new ArrayList<>();

    /**
     * Counts calls to newCreateEqualizer; the creation task's onPostExecute resets it to 0, and
     * newCreateEqualizer resets it itself once it passes 50.
     */
    static int iCountErrorEqualizer = 0;

    /* To prevent simultaneous equalizer recreation */
    private static volatile boolean is_newCreateEqualizerAsync = false;
    /**
     * Set in the resetEqualizerAsync constructor and cleared in its onPostExecute; the creation
     * task polls it before building anything.
     */
    private static volatile boolean is_resetEqualizerAsync = false;

    public LoadEqualizer() throws IOException {
    }

    public static Equalizer getEqualizer() {
        return mEqualizer;
    }

    /**
     * Only swaps the reference; a previous Equalizer keeps its native resources until something
     * calls release on it.
     */
    public static void setEqualizer(Equalizer equalizer) {
        mEqualizer = equalizer;
    }

    /**
     * Builds the equalizer only when none exists, at priority 0 on the current shared session id,
     * then records that id as the session the effects belong to. Every failure, including the
     * native library or class failing to load, is swallowed and leaves mEqualizer null, so callers
     * detect failure by a null getEqualizer().
     */
    public static void newEqualizer() throws UnsupportedOperationException {
        try {
            if (mEqualizer == null) {
                mEqualizer = new Equalizer(0, Load.ID_FOR_PLAYER_AND_EQUALIZER);
                Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = Load.ID_FOR_PLAYER_AND_EQUALIZER;
            }
        } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError | NoClassDefFoundError ignored) {
        }
    }

    public static void setEnable(boolean value) {
        try {
            if (mEqualizer != null) mEqualizer.setEnabled(value);
        } catch (Exception ignored) {
        }
    }

    public static BassBoost getBassBoost() {
        return mBassBoost;
    }

    /**
     * Same lazy pattern as newEqualizer. The registered listener has an empty callback, so
     * parameter changes reported by the platform have no effect here.
     */
    public static void newBassBoost() throws UnsupportedOperationException {
        try {
            if (mBassBoost == null) {
                mBassBoost = new BassBoost(0, Load.ID_FOR_PLAYER_AND_EQUALIZER);
                mBassBoost.setParameterListener(
                        new BassBoost.OnParameterChangeListener() {
                            public void onParameterChange(BassBoost bassBoost, int status,
                                                          int param, short value) {
                            }
                        });
                Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = Load.ID_FOR_PLAYER_AND_EQUALIZER;
            }
        } catch (Exception | ExceptionInInitializerError |
                UnsatisfiedLinkError | NoClassDefFoundError ignored) {
        }
    }

    public static void setBassBoostEnable(boolean value) {
        try {
            if (mBassBoost != null) mBassBoost.setEnabled(value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false both when the effect is off and when it does not exist or the query throws.
     */
    public static boolean getBassBoostEnable() {
        try {
            if (mBassBoost != null) return mBassBoost.getEnabled();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Reports the effect's own strength, not the setter's input: after setBastBoostNumber(50) it
     * returns about 500, as the device may round the stored strength.
     */
    public static short getBassBoostNumber() {
        try {
            if (mBassBoost != null) return mBassBoost.getRoundedStrength();
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Zero or a negative value only disables the effect and leaves the previous strength in place;
     * a positive value sets the strength and turns the effect on.
     */
    public static void setBastBoostNumber(short value) {
        try {
            if (mBassBoost != null)
                if (value > 0) {
                    // Input is scaled by 10, so 50 becomes strength 500. Values above 3276
                    // overflow the short cast.
                    mBassBoost.setStrength((short) (value * 10));
                    mBassBoost.setEnabled(true);
                } else {
                    setBassBoostEnable(false);
                }
        } catch (Exception ignored) {
        }
    }

    public static Virtualizer getVirtualizer() {
        return mVirtualizer;
    }

    /**
     * Unlike newEqualizer and newBassBoost, it prints each failure's stack trace. The catch for
     * UnsupportedOperationException must stand before the one for its superclass Exception, or the
     * code would not compile.
     */
    public static void newVirtualizer() throws UnsupportedOperationException {
        try {
            if (mVirtualizer == null) {
                mVirtualizer = new Virtualizer(0, Load.ID_FOR_PLAYER_AND_EQUALIZER);
                mVirtualizer.setParameterListener(
                        new Virtualizer.OnParameterChangeListener() {
                            public void onParameterChange(Virtualizer virtualizer, int status,
                                                          int param, short value) {
                            }
                        });
                Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = Load.ID_FOR_PLAYER_AND_EQUALIZER;
            }
        } catch (UnsupportedOperationException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (ExceptionInInitializerError ex) {
            ex.printStackTrace();
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        }
    }

    public static void setVirtualizerEnable(boolean value) {
        try {
            if (mVirtualizer != null) mVirtualizer.setEnabled(value);
        } catch (Exception ignored) {
        }
    }

    public static boolean getVirtualizerEnable() {
        try {
            if (mVirtualizer != null) return mVirtualizer.getEnabled();
        } catch (Exception ignored) {
        }
        return false;
    }

    public static short getVirtualizerNumber() {
        try {
            if (mVirtualizer != null) return mVirtualizer.getRoundedStrength();
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Same scaling as setBastBoostNumber: 30 sets strength 300 and enables the effect. Zero or
     * below disables it without touching the strength.
     */
    public static void setVirtualizerNumber(short value) {
        try {
            if (mVirtualizer != null)
                if (value > 0) {
                    mVirtualizer.setStrength((short) (value * 10));
                    mVirtualizer.setEnabled(true);
                } else mVirtualizer.setEnabled(false);
        } catch (Exception ignored) {
        }
    }

    public static short getNumberOfBands() {
        short counter = 0;
        try {
            // With mEqualizer null this log call throws NullPointerException, which the catch
            // below absorbs, so the method still returns 0.
            Load.setLog(TAG, "mEqualizer.getNumberOfBands() " + mEqualizer.getNumberOfBands());
            if (mEqualizer != null) counter = mEqualizer.getNumberOfBands();
        } catch (RuntimeException ex) {//java.lang.RuntimeException
        }
        return counter;
    }

    public static int getBandLevel(short bandID) {
        try {
            if (mEqualizer != null) return mEqualizer.getBandLevel(bandID);
        } catch (RuntimeException ex) {//java.lang.RuntimeException
        }
        return 0;
    }

    /**
     * Lower bound of getBandLevelRange, in millibels; 0 without an equalizer. If both range ends
     * read 0, the default-level arithmetic in the creation code gives 0 for every band.
     */
    public static short getMinEQLevel() {
        short minLevel = 0;
        try {
            if (mEqualizer != null) minLevel = mEqualizer.getBandLevelRange()[0];
        } catch (RuntimeException ex) {//java.lang.RuntimeException
        }
        return minLevel;
    }

    public static short getMaxEQLevel() {
        short maxLevel = 0;
        try {
            if (mEqualizer != null) maxLevel = mEqualizer.getBandLevelRange()[1];
        } catch (RuntimeException ex) {//java.lang.RuntimeException
        }
        return maxLevel;
    }

    /**
     * Centre frequency of the band in milliHertz, as Equalizer reports it; 0 without an equalizer.
     */
    public static int getCenterFreq(short bandID) {
        try {
            if (mEqualizer != null) return mEqualizer.getCenterFreq(bandID);
        } catch (RuntimeException ex) {//java.lang.RuntimeException
        }
        return 0;
    }

    /**
     * The level is in millibels and is meant to lie within getMinEQLevel..getMaxEQLevel. Platform
     * errors, such as a rejected band or level, are printed and not rethrown.
     */
    public static void setBandLevel(short bandID, short level) {
        try {
            if (mEqualizer != null) {
                mEqualizer.setBandLevel(bandID, level);
            }
        } catch (UnsupportedOperationException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {//java.lang.RuntimeException
            ex.printStackTrace();
        }
    }

    /**
     * Reads levels from the live equalizer. getNumberOfBands is evaluated on every pass and
     * returns 0 with no equalizer, so nothing is added then.
     */
    public static void newRowAllBandsValue() {
        if (rowAllBandsValue == null) rowAllBandsValue = new ArrayList<>();
        for (short bandID = 0; bandID < getNumberOfBands(); bandID++) {
            rowAllBandsValue.add(new Integer[]{(int) bandID, getBandLevel(bandID)});
        }
    }

    /**
     * Updates only the in-memory copy, not the equalizer. The first pair whose bandID matches gets
     * the new level. With no match, or with an empty list, nothing changes, because
     * newRowAllBandsValue runs only when the list is null.
     */
    public static void setBandLevelMemory(int bandID, int value) {
        if (rowAllBandsValue == null) newRowAllBandsValue();
        if (rowAllBandsValue != null && rowAllBandsValue.size() > 0)
            for (int idx = 0; idx < rowAllBandsValue.size(); idx++) {
                if (rowAllBandsValue.get(idx).length > 0 &&
                        rowAllBandsValue.get(idx)[0] == bandID) {
                    rowAllBandsValue.get(idx)[1] = value;
                    break;
                }
            }
    }

    /**
     * Releases the equalizer at once on the caller's thread without waiting for a running
     * creation; bass boost and virtualizer stay untouched.
     */
    public static void newResetEqualizerFast() {
        try {
            if (mEqualizer != null) {
                mEqualizer.release();
                mEqualizer = null;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing when no equalizer exists; otherwise it hands the release to a thread-pool task
     * so the caller does not block during that task's wait.
     */
    public static void newResetEqualizer(Context context, boolean start) {
        if (mEqualizer != null)
            new LoadEqualizer.newResetEqualizerAsync(context, start).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    }

    public static class newResetEqualizerAsync extends AsyncTask<Boolean, Boolean, Boolean> {
        Context context;
        boolean start;

        public newResetEqualizerAsync(Context context, boolean start) {
            try {
                this.context = context;
                this.start = start;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... arg1) {
            try {
                // Names the pool thread for debugging; pooled threads are reused, so the name
                // stays after the task ends.
                Thread.currentThread().setName("newResetEqualizerAsync");
            } catch (Throwable ignored) {
            }

            try {
                // This task does not set is_resetEqualizerAsync, so a creation task does not wait
                // for it; instead it lets a pending creation finish (at most about 2.7 s) and
                // then releases what that creation made.
                for (int i = 0; i < 9 && is_newCreateEqualizerAsync; i++)
                    TimeUnit.MILLISECONDS.sleep(300);
                if (mEqualizer != null) {
                    mEqualizer.release();
                    mEqualizer = null;
                }
            } catch (Exception | Error ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Runs on the main thread once the background release has returned.
                Load.startGC();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Throttles creation requests. Every call adds one to iCountErrorEqualizer, even a call that
     * then returns because a task is running. With the counter at 50, the next call makes it 51,
     * resets it to 0 and starts nothing; the call after that can start a task. The task's
     * constructor sets is_newCreateEqualizerAsync before executeOnExecutor, so a later call
     * already sees the flag.
     */
    public static void newCreateEqualizer(Context context) {
        try {
            if (++iCountErrorEqualizer > 50) {
                iCountErrorEqualizer = 0;
                return;
            }
            if (is_newCreateEqualizerAsync) {
                return;
            }
            new newCreateEqualizerAsync(context).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (java.lang.NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /* Synchronous variant of the equalizer creation, working on the shared session ids in Load */
    public static void newCreateEqualizerAsync(Context context) {
        // Works on Load's live ids rather than a snapshot, blocks the caller during the native
        // calls, and sets neither busy flag. An equalizer already built for the current session is
        // kept and reconfigured, not recreated.
        try {
            try {
                // A job id that differs from the current session id means the equalizer belongs to
                // an old session, so it is released before a new one is made. After
                // resetEqualizerAsync sets the job id to -1, this holds for any session id other
                // than -1.
                if (mEqualizer != null &&
                        Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB != Load.ID_FOR_PLAYER_AND_EQUALIZER) {
                    mEqualizer.release();
                    mEqualizer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Records which player owns the session: 1 main, 2 folder, 3 radio, 4 cloud, 0
                // none. The checks run in that order and the first match wins; if a check throws,
                // the previous value stays.
                if (ServiceMainPlayer.mediaPlayer != null &&
                        ServiceMainPlayer.mediaPlayer.getAudioSessionId() ==
                                Load.ID_FOR_PLAYER_AND_EQUALIZER)
                    Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 1;
                else if (ServiceFolderPlayer.mediaPlayerFolder != null &&
                        ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId() ==
                                Load.ID_FOR_PLAYER_AND_EQUALIZER)
                    Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 2;
                else if (Radio.radioPlayer != null && Radio.radioPlayer.getAudioSessionId() ==
                        Load.ID_FOR_PLAYER_AND_EQUALIZER)
                    Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 3;
                else if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.getAudioSessionId()
                        == Load.ID_FOR_PLAYER_AND_EQUALIZER)
                    Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 4;
                else Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 0;
            } catch (Exception ignored) {
            }
            // If the Equalizer constructor throws here, the outer Throwable catch ends the whole
            // method, so bass boost and virtualizer are not rebuilt either.
            if (mEqualizer == null) {
                mEqualizer = new Equalizer(0, Load.ID_FOR_PLAYER_AND_EQUALIZER);
            }
            Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = Load.ID_FOR_PLAYER_AND_EQUALIZER;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            //load settings
            if (prefs.getBoolean("prefEqualizerBandUserSave", false)) {
                // Saved levels are applied band by band. -12345 marks a band with no stored value,
                // which then keeps the equalizer's current level.
                for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
                    int getPreferredEQ = prefs.getInt("prefEqualizerBand" + String.valueOf(i), -12345);
                    if (getPreferredEQ != -12345) {
                        mEqualizer.setBandLevel(i, (short) getPreferredEQ);
                    }
                }
            } else {//default settings
                // Each of bands 0 to 4 gets the midpoint of the range plus a percentage of the
                // half-range: level = half + half*pct/100 + min. For a range of -1500..1500, half
                // is 1500, so band 0 (50%) gets 1500+750-1500 = 750, band 1 (58%) 870, band 2
                // (41%) 615, band 3 (75%) 1125 and band 4 (66%) 990. Bands above 4 are not set.
                try {
                    short minEQ = getMinEQLevel();
                    short maxEQ = getMaxEQLevel();
                    Load.setLog(TAG, "mEqualizer.getNumberOfBands() " + mEqualizer.getNumberOfBands());
                    for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
                        if (i == 0) {
                            int tempEQall = (((maxEQ - minEQ) / 2) * 50) / 100; //-> 50
                            int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                            mEqualizer.setBandLevel(i, (short) tempEQ);
                            // Each default is written back with commit, which writes
                            // synchronously. prefEqualizerBandUserSave is not set, though, so the
                            // next creation computes the defaults again instead of reading these
                            // values.
                            prefs.edit().putInt("prefEqualizerBand0", tempEQ).commit();
                        } else if (i == 1) {
                            int tempEQall = (((maxEQ - minEQ) / 2) * 58) / 100; //-> 58
                            int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                            mEqualizer.setBandLevel(i, (short) tempEQ);
                            prefs.edit().putInt("prefEqualizerBand1", tempEQ).commit();
                        } else if (i == 2) {
                            int tempEQall = (((maxEQ - minEQ) / 2) * 41) / 100; //-> 41
                            int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                            mEqualizer.setBandLevel(i, (short) tempEQ);
                            prefs.edit().putInt("prefEqualizerBand2", tempEQ).commit();
                        } else if (i == 3) {
                            int tempEQall = (((maxEQ - minEQ) / 2) * 75) / 100; //-> 75
                            int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                            mEqualizer.setBandLevel(i, (short) tempEQ);
                            prefs.edit().putInt("prefEqualizerBand3", tempEQ).commit();
                        } else if (i == 4) {
                            int tempEQall = (((maxEQ - minEQ) / 2) * 66) / 100; //-> 66
                            int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                            mEqualizer.setBandLevel(i, (short) tempEQ);
                            prefs.edit().putInt("prefEqualizerBand4", tempEQ).commit();
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            // Enabled after the levels are set, whichever branch supplied them.
            if (mEqualizer != null) mEqualizer.setEnabled(true);

            // Only a positive preference rebuilds the bass boost: the old one is released and a
            // new one is built on the current session with strength pref*10, so pref 60 gives 600.
            // With pref 0, an existing bass boost is left as it is, neither released nor disabled.
            if (Load.prefBassBoster > 0) {
                try {
                    try {
                        try {
                            if (mBassBoost != null) {
                                mBassBoost.release();
                                mBassBoost = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (mBassBoost == null) {
                            mBassBoost = new BassBoost(0, Load.ID_FOR_PLAYER_AND_EQUALIZER);
                            Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = Load.ID_FOR_PLAYER_AND_EQUALIZER;
                            mBassBoost.setStrength((short) (Load.prefBassBoster * 10));
                        }
                        if (mBassBoost != null) mBassBoost.setEnabled(true);
                    } catch (UnsupportedOperationException ignored) {
                    }
                } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError |
                        NoClassDefFoundError ignored) {
                }
            }

            // Same rebuild as the bass boost, driven by Load.prefVirtualizer; a value of 25 gives
            // strength 250.
            if (Load.prefVirtualizer > 0) {
                try {
                    try {
                        try {
                            if (mVirtualizer != null) {
                                mVirtualizer.release();
                                mVirtualizer = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (mVirtualizer == null) {
                            mVirtualizer = new Virtualizer(0, Load.ID_FOR_PLAYER_AND_EQUALIZER);
                            Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = Load.ID_FOR_PLAYER_AND_EQUALIZER;
                            mVirtualizer.setStrength((short) (Load.prefVirtualizer * 10));
                        }
                        if (mVirtualizer != null) mVirtualizer.setEnabled(true);
                    } catch (UnsupportedOperationException ignored) {
                    }
                } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError |
                        NoClassDefFoundError ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The constructor runs on the caller's thread, marks creation as busy and snapshots the
     * session and job ids. The background work therefore targets the session that was current at
     * construction, even if Load's ids change meanwhile.
     */
    public static class newCreateEqualizerAsync extends AsyncTask<Boolean, Boolean, Boolean> {
        Context context;
        SharedPreferences prefs;
        /**
         * Snapshots of Load's ids; the job id goes back to Load only in onPostExecute.
         */
        int ID_FOR_PLAYER_AND_EQUALIZER,
                ID_FOR_PLAYER_AND_EQUALIZER_JOB;

        public newCreateEqualizerAsync(Context context) {
            try {
                this.context = context;
                // Set here rather than in doInBackground, so newCreateEqualizer's guard treats a
                // task as busy from the moment it is built.
                is_newCreateEqualizerAsync = true;
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                ID_FOR_PLAYER_AND_EQUALIZER = Load.ID_FOR_PLAYER_AND_EQUALIZER;
                ID_FOR_PLAYER_AND_EQUALIZER_JOB = Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same owner lookup as the synchronous method, done at construction against Load's
            // live session id.
            try {
                if (ServiceMainPlayer.mediaPlayer != null &&
                        ServiceMainPlayer.mediaPlayer.getAudioSessionId() ==
                                Load.ID_FOR_PLAYER_AND_EQUALIZER)
                    Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 1;
                else if (ServiceFolderPlayer.mediaPlayerFolder != null &&
                        ServiceFolderPlayer.mediaPlayerFolder.getAudioSessionId() ==
                                Load.ID_FOR_PLAYER_AND_EQUALIZER)
                    Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 2;
                else if (Radio.radioPlayer != null && Radio.radioPlayer.getAudioSessionId() ==
                        Load.ID_FOR_PLAYER_AND_EQUALIZER)
                    Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 3;
                else if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.getAudioSessionId()
                        == Load.ID_FOR_PLAYER_AND_EQUALIZER)
                    Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 4;
                else Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 0;
            } catch (Exception ignored) {
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... arg1) {
            try {
                Thread.currentThread().setName("newCreateEqualizerAsync");
            } catch (Throwable ignored) {
            }
            try {
                // wait for a running reset to finish, give up after several attempts
                if (is_resetEqualizerAsync) {
                    // Waits up to 9 rounds of 900 ms, about 8.1 s. On timeout the task clears the
                    // reset flag itself and returns without creating anything; onPostExecute still
                    // clears the creation flag. The reset side waits only about 2.7 s for
                    // creation, so when each waits on the other, the reset gives up first,
                    // releases the effects and clears its flag.
                    int iCount = 0;
                    while (is_resetEqualizerAsync) {
                        if (++iCount > 9) {
                            is_resetEqualizerAsync = false;
                            return null;
                        }
                        TimeUnit.MILLISECONDS.sleep(300);
                        TimeUnit.MILLISECONDS.sleep(300);
                        TimeUnit.MILLISECONDS.sleep(300);
                    }
                }
                try {
                    // Unlike the synchronous method, this always releases and rebuilds an existing
                    // equalizer, even one already built for the snapshot session.
                    if (mEqualizer != null) {
                        mEqualizer.release();
                        mEqualizer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mEqualizer == null) {
                    mEqualizer = new Equalizer(0, ID_FOR_PLAYER_AND_EQUALIZER);
                    ID_FOR_PLAYER_AND_EQUALIZER_JOB = ID_FOR_PLAYER_AND_EQUALIZER;
                }
                //load settings
                if (prefs.getBoolean("prefEqualizerBandUserSave", false)) {
                    // Saved levels use the same -12345 marker for a band with no stored value as
                    // the synchronous method.
                    for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
                        int getPreferredEQ = prefs.getInt("prefEqualizerBand" + String.valueOf(i), -12345);
                        if (getPreferredEQ != -12345) {
                            mEqualizer.setBandLevel(i, (short) getPreferredEQ);
                        }
                    }
                } else {//default settings
                    try {
                        short minEQ = getMinEQLevel();
                        short maxEQ = getMaxEQLevel();
                        for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
                            // Each j loop runs its body once. The levels match the synchronous
                            // defaults, for example 750, 870, 615, 1125 and 990 for a -1500..1500
                            // range.
                            if (i == 0)
                                for (byte j = 0; j < 1; j++) {
                                    int tempEQall = (((maxEQ - minEQ) / 2) * 50) / 100; //-> 50
                                    int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                                    mEqualizer.setBandLevel(i, (short) tempEQ);
                                    prefs.edit().putInt("prefEqualizerBand" + "0", tempEQ).commit();
                                }
                            else if (i == 1)
                                for (byte j = 0; j < 1; j++) {
                                    int tempEQall = (((maxEQ - minEQ) / 2) * 58) / 100; //-> 58
                                    int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                                    mEqualizer.setBandLevel(i, (short) tempEQ);
                                    prefs.edit().putInt("prefEqualizerBand" + "1", tempEQ).commit();
                                }
                            else if (i == 2)
                                for (byte j = 0; j < 1; j++) {
                                    int tempEQall = (((maxEQ - minEQ) / 2) * 41) / 100; //-> 41
                                    int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                                    mEqualizer.setBandLevel(i, (short) tempEQ);
                                    prefs.edit().putInt("prefEqualizerBand" + "2", tempEQ).commit();
                                }
                            else if (i == 3)
                                for (byte j = 0; j < 1; j++) {
                                    int tempEQall = (((maxEQ - minEQ) / 2) * 75) / 100; //-> 75
                                    int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                                    mEqualizer.setBandLevel(i, (short) tempEQ);
                                    prefs.edit().putInt("prefEqualizerBand" + "3", tempEQ).commit();
                                }
                            else if (i == 4)
                                for (byte j = 0; j < 1; j++) {
                                    int tempEQall = (((maxEQ - minEQ) / 2) * 66) / 100; //-> 66
                                    int tempEQ = (((maxEQ - minEQ) / 2) + tempEQall + minEQ);
                                    mEqualizer.setBandLevel(i, (short) tempEQ);
                                    prefs.edit().putInt("prefEqualizerBand" + "4", tempEQ).commit();
                                }
                        }
                    } catch (Exception | Error ignored) {
                    }
                }
                if (mEqualizer != null) mEqualizer.setEnabled(true);
            } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError | NoClassDefFoundError ignored) {
            }


            // Sits outside the try above, so a failed equalizer creation still lets bass boost and
            // virtualizer be rebuilt, unlike the synchronous method.
            if (Load.prefBassBoster > 0) {
                try {
                    try {
                        try {
                            if (mBassBoost != null) {
                                mBassBoost.release();
                                mBassBoost = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (mBassBoost == null) {
                            // Built on the snapshot session id; only the task's own job-id field
                            // changes until onPostExecute copies it to Load.
                            mBassBoost = new BassBoost(0, ID_FOR_PLAYER_AND_EQUALIZER);
                            ID_FOR_PLAYER_AND_EQUALIZER_JOB = ID_FOR_PLAYER_AND_EQUALIZER;
                            mBassBoost.setStrength((short) (Load.prefBassBoster * 10));
                        }
                        if (mBassBoost != null) mBassBoost.setEnabled(true);
                    } catch (UnsupportedOperationException ignored) {
                    }
                } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError |
                        NoClassDefFoundError ignored) {
                }
            }

            // Mirrors the bass-boost rebuild, using Load.prefVirtualizer.
            if (Load.prefVirtualizer > 0) {
                try {
                    try {
                        try {
                            if (mVirtualizer != null) {
                                mVirtualizer.release();
                                mVirtualizer = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (mVirtualizer == null) {
                            mVirtualizer = new Virtualizer(0, ID_FOR_PLAYER_AND_EQUALIZER);
                            ID_FOR_PLAYER_AND_EQUALIZER_JOB = ID_FOR_PLAYER_AND_EQUALIZER;
                            mVirtualizer.setStrength((short) (Load.prefVirtualizer * 10));
                        }
                        if (mVirtualizer != null) mVirtualizer.setEnabled(true);
                    } catch (UnsupportedOperationException ignored) {
                    }
                } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError |
                        NoClassDefFoundError ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Runs on the main thread after doInBackground returns, whether it built effects
                // or gave up. The job id written back is the session id if any effect was built;
                // otherwise it is the value Load held when the task was constructed, which
                // replaces anything set in between, such as the -1 from resetEqualizerAsync.
                is_newCreateEqualizerAsync = false;
                Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = ID_FOR_PLAYER_AND_EQUALIZER_JOB;
                // Clearing the counter lets newCreateEqualizer count its next 50 calls from zero.
                LoadEqualizer.iCountErrorEqualizer = 0;
                prefs = null;
                Load.startGC();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class resetEqualizerAsync extends AsyncTask<Boolean, Boolean, Boolean> {
        public resetEqualizerAsync() {
            // Runs on the caller's thread, so a creation task that starts later already waits. The
            // job id of -1 makes the synchronous creation method see a mismatch for any other
            // session id and release the current equalizer; MP 0 records that no player owns the
            // session.
            is_resetEqualizerAsync = true;
            Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB = -1;
            Load.ID_FOR_PLAYER_AND_EQUALIZER_MP = 0;
        }

        @Override
        protected Boolean doInBackground(Boolean... arg1) {
            try {
                Thread.currentThread().setName("resetEqualizerAsync");
            } catch (Throwable ignored) {
            }
            try {
                // a running creation cancels the reset
                if (is_newCreateEqualizerAsync) {
                    // Waits up to 3 rounds of 900 ms, about 2.7 s. If the creation finishes, the
                    // reset returns without releasing anything; if the wait times out, the
                    // releases below go ahead.
                    int iCount = 0;
                    while (is_newCreateEqualizerAsync) {
                        if (++iCount > 3) {
                            break;
                        }
                        TimeUnit.MILLISECONDS.sleep(300);
                        TimeUnit.MILLISECONDS.sleep(300);
                        TimeUnit.MILLISECONDS.sleep(300);
                    }
                    if (!is_newCreateEqualizerAsync) return null;
                }
            } catch (Exception ignored) {
                // An interrupted sleep ends the task without releasing anything; onPostExecute
                // still clears the reset flag.
                return null;
            }
            // Each effect is released in its own try, so a failure on one does not keep the others
            // alive.
            try {
                if (mEqualizer != null) {
                    mEqualizer.release();
                    mEqualizer = null;
                }
            } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError |
                    NoClassDefFoundError ignored) {
            }
            try {
                if (mBassBoost != null) {
                    mBassBoost.release();
                    mBassBoost = null;
                }
            } catch (Exception | ExceptionInInitializerError | UnsatisfiedLinkError |
                    NoClassDefFoundError ignored) {
            }
            try {
                try {
                    try {
                        if (mVirtualizer != null) {
                            mVirtualizer.release();
                            mVirtualizer = null;
                        }
                    } catch (UnsupportedOperationException ignored) {
                    }
                } catch (Exception ignored) {
                }
            } catch (ExceptionInInitializerError | UnsatisfiedLinkError |
                    NoClassDefFoundError ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // Creation tasks keep waiting on this flag until this line runs on the main
                // thread.
                is_resetEqualizerAsync = false;
                Load.startGC();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
