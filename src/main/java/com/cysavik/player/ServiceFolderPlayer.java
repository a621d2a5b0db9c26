/*
 * Plays audio files from a folder listing or a song list through one shared static MediaPlayer,
 * and moves between tracks by stepping forward, stepping back, repeating or shuffling. createMPNew
 * is the entry point for starting a path. It stops the other players, then hands the work to
 * createMPFolderAsync, which prepares the player off the main thread. Once the player is prepared,
 * that task starts it, seeks, and schedules createMPPostExecuteAsynk for delayed UI, widget and
 * history work. createNextMPFolder and createBackMPFolder pick the neighbouring entry from
 * rowFolder or rowSong, depending on OpenFolder.CODE_MP_FOLDER, and call createMPNew; the
 * completion and error listeners feed back into the same calls. Static counters, generation ids
 * and busy flags bound the retries and make stale async results drop out, and stopMPFolder tears
 * everything down.
 */
package com.cysavik.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Started (not bound) service whose lifecycle callbacks only maintain the running flag and the
 * static instance reference; all playback logic lives in static members, so it can be driven
 * without holding a service instance.
 */
public class ServiceFolderPlayer extends Service {

	private static final String TAG = "PlayerDreams::ServiceFolderPlayer";
	private final static boolean isTAG = false;

	/**
	 * Set true by onStart and onStartCommand and false by onDestroy, so other code can check
	 * whether this service is running.
	 */
	public static boolean isServiceFolderPlayer = false;

	//ПЛЕЕР
	public volatile static MediaPlayer mediaPlayerFolder = null;
	/**
	 * Path of the track currently chosen for playback, with an empty string meaning none. Next and
	 * back locate their position by matching this against list entries, and the player listeners
	 * compare it with their own path to ignore callbacks that belong to an earlier track.
	 */
	public static String absolutePathForPlay = "";

    /**
     * Entries searched when OpenFolder.CODE_MP_FOLDER is 1; each file entry is checked with File
     * before it is played.
     */
    public static ArrayList<RowFolder> rowFolder = null;
	/**
	 * Entries searched when OpenFolder.CODE_MP_FOLDER is 2; these paths are played without a file
	 * check, and their row index also drives OpenFolder.lvSong scrolling.
	 */
	public static ArrayList<RowSong> rowSong = null;
	/**
	 * Consecutive-failure counter, reset to 0 by a successful prepare and by a normal completion.
	 * createMPNew checks storage once it is above 0, createNextMPFolder calls stop once it passes
	 * 20, and createBackMPFolder calls stop once it passes 50.
	 */
	public static int iMPNextError = 0;
	/**
	 * True from the createMPFolderAsync constructor until that task's onPreExecute or
	 * onPostExecute clears it; while it is set, createMPNew queues a delayed retry instead of
	 * starting a second task.
	 */
	public static volatile boolean isCreateMP = false;
	/**
	 * Shared retry count for createMPNew: it allows up to 14 busy retries, or 2 retries while a
	 * creation is pending, before the request is dropped; it is reset when a task is launched.
	 */
	public static int iErrorStartMP = 0;
	/**
	 * Re-entry guard for createMPNew, set while it stops the other players and launches the task,
	 * and cleared at every exit and again by the async callbacks.
	 */
	static boolean isMPinWORK = false;
	static volatile boolean isCreateMPNewHandler = false;
	/**
	 * Generation number for delayed retries. Each createMPNewHandlerAsynk stores the value after
	 * bumping it and acts only if it is still equal, so any later increment cancels every pending
	 * retry.
	 */
	static volatile int id_createMPNewHandlerAsynk = 0;
    /**
     * Generation number for playback starts, bumped by createMPNew and again by each
     * createMPFolderAsync constructor; the delayed post-start work runs only if its captured value
     * still matches.
     */
    public static int id_NowFolderPlayer = 0;
	/**
	 * Counts consecutive shuffle re-picks that were rejected for matching a recently played path;
	 * it is reset to 0 once a pick is accepted.
	 */
	static int iAutoNextRepeate = 0;
	/**
	 * Only ever cleared here, by mpMainPauseOff, and only when the main player exists.
	 */
	public static boolean boolMPMainPauseOff = false;
	/**
	 * Consecutive testIssetPlayerAsynk checks that found the folder player missing or silent; a
	 * check that finds it playing resets the count.
	 */
	private static int iCountNotPlaying = 0;
	/**
	 * The last three successfully prepared paths, with the newest in _1. They are shifted in
	 * createMPFolderAsync.onPostExecute and read by shuffle to avoid quick repeats.
	 */
	public static String OLD_PLAY_SONG_1;
	public static String OLD_PLAY_SONG_2;
	public static String OLD_PLAY_SONG_3;

	/**
	 * Returning null means clients cannot bind; the service is only started and stopped.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}


	/**
	 * Legacy start callback; it only marks the service as running.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
         isServiceFolderPlayer = true;
	}

	/**
	 * stopForeground(true) also removes any foreground notification this instance posted.
	 */
	@Override
	public void onDestroy() {
        isServiceFolderPlayer = false;
        stopForeground(true);
	}

    /**
     * Last started instance, kept so static code such as testIssetPlayerAsynk can call
     * stopForeground on it.
     */
    public static Service iService = null;
    /**
     * START_NOT_STICKY tells the system not to recreate the service after it kills it; the
     * instance is recorded for static callers.
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        isServiceFolderPlayer = true;
        iService = this;
		return START_NOT_STICKY;
	}


	/**
	 * Starts playing pathAbsolute from durationGo milliseconds, where 0 may resume a saved pause
	 * position. Only play equal to "play" starts the sound after preparing, and isHttp skips the
	 * local file check. The real work is handed to createMPFolderAsync; when the method is busy or
	 * a creation is pending, it reschedules itself through createMPNewHandlerAsynk.
	 */
	public static void createMPNew(Context context, String pathAbsolute, String play, int durationGo, boolean isHttp){

        // After an earlier failure, a missing external storage ends the request silently instead
        // of walking on through files that cannot be read.
        if (iMPNextError > 0 && !getReadSDCard()) {
            return;
        }

        if (Load.isPhoneRinger) {
            return;
        }

        // Both generations are bumped before any early return, so pending retries and pending
        // post-start work from earlier calls are dropped even when this call starts nothing.
        id_NowFolderPlayer++;
        id_createMPNewHandlerAsynk++;
        File file = new File(pathAbsolute);
        // A missing local file counts as a failure and moves to the next track, which may come
        // back here with another path.
        if (!isHttp && (file == null || !file.exists())) {
            iMPNextError++;
            createNextMPFolder(context, false);
            return;
        }

        // Re-entry while busy queues a 500 ms retry. For example, if iErrorStartMP is 14, it
        // becomes 15, which is not below 15, so the flag is force-cleared and this request is
        // dropped.
        if (isMPinWORK) {
            iErrorStartMP++;
            if (iErrorStartMP < 15) {
                new createMPNewHandlerAsynk(context, pathAbsolute, play, durationGo, isHttp).execute();
                return;
            } else {
                isMPinWORK = false;
                return;
            }
        }
        // Marked busy before the other players are stopped, so a nested call coming from their
        // callbacks takes the retry path.
        isMPinWORK = true;

        // The main player is stopped on a background task and its service stopped, so two players
        // do not sound at once; VerifyError is caught along with exceptions.
        try {
            if (ServiceMainPlayer.mediaPlayer != null) {
                new ServiceMainPlayer.mpStopAsynk().execute();
                context.stopService(new Intent(context, ServiceMainPlayer.class));
            }
        } catch (Exception e) {
        } catch (VerifyError e1) {
        }

        // Radio and cloud playback are stopped only when their players exist and are playing.
        try {
            if (Radio.radioPlayer != null && Radio.radioPlayer.isPlaying()) {
                Radio.pubStopPlaying();
            }
            if (Cloud.cloudMediaPlayer != null && Cloud.cloudMediaPlayer.isPlaying()) {
                Cloud.pubStopPlaying(context);
            }
            if (pathAbsolute != null && !pathAbsolute.equals("")) {

                // With no creation pending, the retry count is reset and the handler generation
                // bumped, which cancels any queued retry, before the new task is launched.
                if (!isCreateMP) {

                    iErrorStartMP = 0;
                    id_createMPNewHandlerAsynk++;

                    // A start at 0 with no live player resumes the saved pause position for the
                    // same file. For example, a saved file equal to pathAbsolute with a saved
                    // duration of 73000 starts at 73 seconds.
                    if (durationGo == 0) {
                        try {
                            if (mediaPlayerFolder == null && Load.savePauseForDuration > 0 && pathAbsolute.equals(Load.savePauseForFile)) {
                                durationGo = Load.savePauseForDuration;
                            }
                        } catch (Exception e) {
                        }
					}

                    // The task constructor runs here, synchronously, setting absolutePathForPlay
                    // and isCreateMP before it executes.
                    new createMPFolderAsync(context, pathAbsolute, play, durationGo, isHttp, pathAbsolute).execute();
                } else {
                    // A creation is still pending, so the request is retried after 500 ms. Because
                    // iErrorStartMP was reset to 0 at the last launch, the third such call (count
                    // 3) clears isCreateMP and drops the request.
                    isMPinWORK = false;
                    iErrorStartMP++;
                    if (iErrorStartMP < 3) {
                        new createMPNewHandlerAsynk(context, pathAbsolute, play, durationGo, isHttp).execute();
                        return;
                    } else {
                        isCreateMP = false;
                    }
                }
            }
        } catch (Exception e) {
            isMPinWORK = false;
        }
        // Normal exit clears the busy flag; createMPFolderAsync also clears it in onPreExecute.
        isMPinWORK = false;
    }

    /**
     * Moves to the previous track. A true boolStopNoStop forces the move even when repeat is off
     * or set to one, and stop is the fallback whenever no previous entry can be found.
     */
    public static void createBackMPFolder(Context context, boolean boolStopNoStop) {

        if (iMPNextError > 50) {
            stopMPFolder(context);
        }

        // When Load.setBackPositionOfRow returns true, the back request is treated as handled and
        // nothing more is done here.
        if (Load.setBackPositionOfRow(context)) {
            return;
        }

        if (Load.CODE_REPEATE == Load.CODE_REPEATE_OFF && !boolStopNoStop) {
            stopMPFolder(context);
            return;
        }

        // Repeat-one replays the current path from the start, or stops when there is no current
        // path.
        if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE && !boolStopNoStop) {
            if (absolutePathForPlay != null && !absolutePathForPlay.equals("")) {
                createMPNew(context, absolutePathForPlay, "play", 0, false);
            } else {
                stopMPFolder(context);
            }
            return;
        }

        if (OpenFolder.CODE_MP_FOLDER > 0) {


            // Finds the current path in rowFolder and plays the entry before it, wrapping from the
            // first entry to the last. For example, with three entries, current index 0 moves to
            // index 2.
            if (OpenFolder.CODE_MP_FOLDER == 1 && rowFolder != null && rowFolder.size() > 0) {

                boolean boolStop = true;
                for (int index = 0; index < rowFolder.size(); index++) {

                    // rowFolder is a shared static list that may be replaced or shortened by other
                    // code during the loop, so both cases stop playback.
                    if (rowFolder == null) {
                        stopMPFolder(context);
                        break;
                    }
                    if (index >= rowFolder.size()) {
                        stopMPFolder(context);
                        break;
                    }
                    if (!rowFolder.get(index).getAbsolutePath().equals(absolutePathForPlay)) {
                        continue;
                    }

                    if (index - 1 >= 0) {
                        boolStop = false;
                        absolutePathForPlay = rowFolder.get(index - 1).getAbsolutePath();
                        File file = new File(absolutePathForPlay);
                        // Skips entries that are not regular files, are named "..", or end in
                        // ".m3u", then recurses from that entry, so the search keeps stepping
                        // back. For example, "a.m3u" gives lastIndexOf 1 against a limit of 1 and
                        // is skipped, while "song.mp3" gives -1 against a limit of 4 and plays.
                        if (file == null || !file.isFile() | file.getName().equals("..") | file.getName().toLowerCase().lastIndexOf(".m3u") >= file.getName().length() - 4) {
                            iMPNextError++;
                            createBackMPFolder(context, boolStopNoStop);
                            return;
                        }

                        createMPNew(context, absolutePathForPlay, "play", 0, false);
                        break;
                    } else {
                        boolStop = false;
                        absolutePathForPlay = rowFolder.get(rowFolder.size() - 1).getAbsolutePath();

                        File file = new File(absolutePathForPlay);
                        if (file == null || !file.isFile() | file.getName().equals("..") | file.getName().toLowerCase().lastIndexOf(".m3u") >= file.getName().length() - 4) {
                            iMPNextError++;
                            createBackMPFolder(context, boolStopNoStop);
                            return;
                        }

                        createMPNew(context, absolutePathForPlay, "play", 0, false);
                        break;
                    }
                }
                // The current path was not in the list, so there is no anchor to step back from.
                if (boolStop) {
                    stopMPFolder(context);
                }
                return;
			}

            // Song-list variant: it plays the previous entry without a file check and scrolls
            // OpenFolder.lvSong when that row is off screen.
            if (OpenFolder.CODE_MP_FOLDER == 2 && rowSong != null && rowSong.size() > 0) {

                boolean boolStop = true;
                for (int index = 0; index < rowSong.size(); index++) {

                    if (rowSong == null) {
                        stopMPFolder(context);
                        break;
                    }
                    if (index >= rowSong.size()) {
                        stopMPFolder(context);
                        break;
                    }
                    if (rowSong.get(index).getAbsolutePath().equals(absolutePathForPlay)) {

                        if (index - 1 >= 0) {
                            boolStop = false;
                            absolutePathForPlay = rowSong.get(index - 1).getAbsolutePath();
                            createMPNew(context, absolutePathForPlay, "play", 0, false);

                            // | binds tighter than &&, so the lvSong null check guards both bound
                            // comparisons; setSelection runs only when the target row lies outside
                            // the visible range.
                            if (OpenFolder.lvSong != null && (index - 1 < OpenFolder.lvSong.getFirstVisiblePosition()) | (index - 1 > OpenFolder.lvSong.getLastVisiblePosition())) {
                                OpenFolder.lvSong.setSelection(index - 1);
                            }

                            break;
                        } else {
                            boolStop = false;
                            absolutePathForPlay = rowSong.get(rowSong.size() - 1).getAbsolutePath();
                            createMPNew(context, absolutePathForPlay, "play", 0, false);

                            if (OpenFolder.lvSong != null && (rowSong.size() - 1 < OpenFolder.lvSong.getFirstVisiblePosition()) | (rowSong.size() - 1 > OpenFolder.lvSong.getLastVisiblePosition())) {
                                OpenFolder.lvSong.setSelection(rowSong.size() - 1);
                            }

                            break;
                        }
                    }
                }
                if (boolStop) {
                    stopMPFolder(context);
                }
                return;
            }
            stopMPFolder(context);
            return;
        }
        stopMPFolder(context);
    }


	/**
	 * Resumes the current path from Load.savePauseForDuration when a path is set, whichever file
	 * that duration was saved for; otherwise it advances to the next track. All exceptions are
	 * swallowed.
	 */
	public static void createNextMPFolderFirstLoad(Context context, boolean boolStopNoStop){
		try {
			if(absolutePathForPlay != null && absolutePathForPlay.length() > 0){
                int iNowDuration = 0;
                if(Load.savePauseForDuration > 0){
                    iNowDuration = Load.savePauseForDuration;
                }

				createMPNew(context, absolutePathForPlay, "play", iNowDuration, false);
			}else{
                createNextMPFolder(context, boolStopNoStop);
            }
		} catch (Exception e) {
		}
	}

    /**
     * Moves to the next track, honouring repeat-off, repeat-one, end-of-list and shuffle settings.
     * It recurses past unplayable folder entries, each skip adding to iMPNextError.
     */
    public static void createNextMPFolder(Context context, boolean boolStopNoStop) {

        // Past 20 consecutive failures the player is stopped; the call then carries on into the
        // checks below.
        if (iMPNextError > 20) {
            stopMPFolder(context);
        }

        // When Load.setNextPositionOfRow returns true, the next request is treated as handled and
        // nothing more is done here.
        if (Load.setNextPositionOfRow(context)) {
            return;
        }

        if (Load.CODE_REPEATE == Load.CODE_REPEATE_OFF && !boolStopNoStop) {
            stopMPFolder(context);
            return;
        }

        // Repeat-one replays the current path only while it is still a regular file that is not
        // "..".
        if (Load.CODE_REPEATE == Load.CODE_REPEATE_ONE && !boolStopNoStop) {
            if (absolutePathForPlay != null && !absolutePathForPlay.equals("")) {

                File file = new File(absolutePathForPlay);
                if (file == null || !file.isFile() | file.getName().equals("..")) {
                    stopMPFolder(context);
                } else {
                    createMPNew(context, absolutePathForPlay, "play", 0, false);
                }
            } else {
                stopMPFolder(context);
            }
            return;
        }

		// When there is no current path (null, or empty on a forced move), the saved pause file is
		// used as the anchor for the list search.
		if(absolutePathForPlay == null || (absolutePathForPlay.equals("") && boolStopNoStop)){
			absolutePathForPlay = Load.savePauseForFile;
        }

        if (OpenFolder.CODE_MP_FOLDER > 0) {

			if (OpenFolder.CODE_MP_FOLDER == 1 && rowFolder != null && rowFolder.size() > 0) {

                // Sequential folder order: finds the current entry and plays the next one,
                // starting at that entry's getCurrentTime. At the last entry it stops when
                // Load.CODE_REPEATE_CIRCLE is 1 and the move is not forced, otherwise it wraps to
                // index 0.
                if (Load.CODE_SHUFFLE != Load.CODE_SHUFFLE_ON) {
                    boolean boolStop = true;
                    for (int index = 0; index < rowFolder.size(); index++) {

                        if (rowFolder == null) {
                            stopMPFolder(context);
                            break;
                        }
                        if (index >= rowFolder.size()) {
                            stopMPFolder(context);
                            break;
                        }
                        if (!rowFolder.get(index).getAbsolutePath().equals(absolutePathForPlay)) {
                            continue;
                        }

                        try {

                            if (index >= rowFolder.size() - 1) {
                                if (Load.CODE_REPEATE_CIRCLE == 1 && !boolStopNoStop) {
                                    stopMPFolder(context);
                                    return;
                                }

                                boolStop = false;
                                absolutePathForPlay = rowFolder.get(0).getAbsolutePath();
                                File file = new File(absolutePathForPlay);

                                // Unplayable targets (not a file, "..", or ".m3u") add a failure
                                // and recurse from the skipped entry.
                                if (file == null || !file.isFile() | file.getName().equals("..") | file.getName().toLowerCase().lastIndexOf(".m3u") >= file.getName().length() - 4) {
                                    iMPNextError++;
                                    createNextMPFolder(context, boolStopNoStop);
                                    return;
                                }
                                createMPNew(context, absolutePathForPlay, "play", rowFolder.get(0).getCurrentTime(), false);
                                break;
                            } else {
                                boolStop = false;
                                absolutePathForPlay = rowFolder.get(index + 1).getAbsolutePath();

                                File file = new File(absolutePathForPlay);
                                if (file == null || !file.isFile() | file.getName().equals("..") | file.getName().toLowerCase().lastIndexOf(".m3u") >= file.getName().length() - 4) {
                                    iMPNextError++;
                                    createNextMPFolder(context, boolStopNoStop);
                                    return;
                                }
                                createMPNew(context, absolutePathForPlay, "play", rowFolder.get(index + 1).getCurrentTime(), false);
                                break;
                            }
                        } catch (Exception e) {
                            iMPNextError++;
                            createNextMPFolder(context, boolStopNoStop);
                            return;
                        }
                    }
                    // When the current path was not found, playback restarts from the first entry
                    // at its saved time.
                    if (boolStop) {
                        absolutePathForPlay = rowFolder.get(0).getAbsolutePath();
                        createMPNew(context, absolutePathForPlay, "play", rowFolder.get(0).getCurrentTime(), false);
                    }
                    return;
                }

                // Shuffle over a single entry would only repeat it, so playback stops instead.
                if (rowFolder.size() == 1) {
                    stopMPFolder(context);
                    return;
                }

                // nextInt gives an index in [0, size); size is at least 1 here.
                Random rnd = new Random();
                int irnd = 0;

                try {
                    irnd = rnd.nextInt(rowFolder.size());
                } catch (Exception e) {
                }


                try {
                    absolutePathForPlay = rowFolder.get(irnd).getAbsolutePath();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                File file = new File(absolutePathForPlay);

                // Same skip rule as sequential order; a skipped pick draws a new random index on
                // recursion.
                if (file == null || !file.isFile() | file.getName().equals("..") | file.getName().toLowerCase().lastIndexOf(".m3u") >= file.getName().length() - 4) {
                    iMPNextError++;
                    createNextMPFolder(context, boolStopNoStop);
                    return;
                }

                // avoid repeating one of the last three played songs
                try {
                    // Size thresholds keep the avoidance from looping on short lists, and the caps
                    // bound the re-picks. For example, with six entries, a pick equal to
                    // OLD_PLAY_SONG_3 while iAutoNextRepeate is 4 is redrawn and the counter
                    // becomes 5; a later match on it is accepted, since 5 is not below 5. Each
                    // redraw also adds to iMPNextError.
                    if (iAutoNextRepeate < 10 && rowFolder.size() > 2 && absolutePathForPlay.equals(OLD_PLAY_SONG_1)) {
                        iAutoNextRepeate++;
                        iMPNextError++;
                        createNextMPFolder(context, boolStopNoStop);
                        return;
                    } else if (iAutoNextRepeate < 7 && rowFolder.size() > 4 && absolutePathForPlay.equals(OLD_PLAY_SONG_2)) {
                        iAutoNextRepeate++;
                        iMPNextError++;
                        createNextMPFolder(context, boolStopNoStop);
                        return;
                    } else if (iAutoNextRepeate < 5 && rowFolder.size() > 5 && absolutePathForPlay.equals(OLD_PLAY_SONG_3)) {
                        iAutoNextRepeate++;
                        iMPNextError++;
                        createNextMPFolder(context, boolStopNoStop);
                        return;
                    }
                } catch (ClassCastException ex) {
                } catch (NumberFormatException e2) {
                } catch (Exception e) {
                } catch (Error e) {
                }
                // An accepted shuffle pick in folder mode starts at 0, not at the entry's saved
                // time.
                iAutoNextRepeate = 0;
                createMPNew(context, absolutePathForPlay, "play", 0, false);

                return;
            }
            else if (OpenFolder.CODE_MP_FOLDER == 2 && rowSong != null && rowSong.size() > 0) {

                // Sequential song-list order works like folder order, without file checks, and
                // scrolls lvSong to the new row; a path that is not found restarts at row 0.
                if (Load.CODE_SHUFFLE != Load.CODE_SHUFFLE_ON) {
                    boolean boolStop = true;
                    for (int index = 0; index < rowSong.size(); index++) {

                        if (rowSong == null) {
                            stopMPFolder(context);
                            break;
                        }
                        if (index >= rowSong.size()) {
                            stopMPFolder(context);
                            break;
                        }
                        if (!rowSong.get(index).getAbsolutePath().equals(absolutePathForPlay)) {
                            continue;
                        }

                        if (index >= rowSong.size() - 1) {
                            if (Load.CODE_REPEATE_CIRCLE == 1 && !boolStopNoStop) {
                                stopMPFolder(context);
                                return;
                            }

                            boolStop = false;
                            absolutePathForPlay = rowSong.get(0).getAbsolutePath();
                            createMPNew(context, absolutePathForPlay, "play", rowSong.get(0).getCurrentTime(), false);

                            if (OpenFolder.lvSong != null && (0 < OpenFolder.lvSong.getFirstVisiblePosition()) | (0 > OpenFolder.lvSong.getLastVisiblePosition())) {
                                OpenFolder.lvSong.setSelection(0);
                            }

                            break;
                        } else {
                            boolStop = false;
                            absolutePathForPlay = rowSong.get(index + 1).getAbsolutePath();
                            createMPNew(context, absolutePathForPlay, "play", rowSong.get(index + 1).getCurrentTime(), false);

                            if (OpenFolder.lvSong != null && (index + 1 < OpenFolder.lvSong.getFirstVisiblePosition()) | (index + 1 > OpenFolder.lvSong.getLastVisiblePosition())) {
                                OpenFolder.lvSong.setSelection(index + 1);
                            }

                            break;
                        }
                    }
                    if (boolStop) {
                        absolutePathForPlay = rowSong.get(0).getAbsolutePath();
                        createMPNew(context, absolutePathForPlay, "play", rowSong.get(0).getCurrentTime(), false);

                        if (OpenFolder.lvSong != null && (0 < OpenFolder.lvSong.getFirstVisiblePosition()) | (0 > OpenFolder.lvSong.getLastVisiblePosition())) {
                            OpenFolder.lvSong.setSelection(0);
                        }
                    }
                    return;
                }

                // Song-list shuffle draws a random row and starts at its getCurrentTime; the
                // re-pick size thresholds here are each one lower than in folder mode.
                Random rnd = new Random();

                int iTMP = 0;
                try {
                    iTMP = rnd.nextInt(rowSong.size());
                } catch (IllegalArgumentException e) {
                }
                absolutePathForPlay = rowSong.get(iTMP).absolutePath;
                try {
                    // For example, with two songs a pick equal to OLD_PLAY_SONG_1 is redrawn while
                    // iAutoNextRepeate is below 10; once ten redraws have happened, the same pick
                    // is accepted.
                    if (iAutoNextRepeate < 10 && rowSong.size() > 1 && absolutePathForPlay.equals(OLD_PLAY_SONG_1)) {
                        iAutoNextRepeate++;
                        iMPNextError++;
                        createNextMPFolder(context, boolStopNoStop);
                        return;
                    } else if (iAutoNextRepeate < 7 && rowSong.size() > 3 && absolutePathForPlay.equals(OLD_PLAY_SONG_2)) {
                        iAutoNextRepeate++;
                        iMPNextError++;
                        createNextMPFolder(context, boolStopNoStop);
                        return;
                    } else if (iAutoNextRepeate < 5 && rowSong.size() > 4 && absolutePathForPlay.equals(OLD_PLAY_SONG_3)) {
                        iAutoNextRepeate++;
                        iMPNextError++;
                        createNextMPFolder(context, boolStopNoStop);
                        return;
                    }
                } catch (Exception e) {
                } catch (Error e) {
                }
                iAutoNextRepeate = 0;
                createMPNew(context, absolutePathForPlay, "play", rowSong.get(iTMP).getCurrentTime(), false);

                // Scrolls only when the chosen row lies outside the visible range.
                if (OpenFolder.lvSong != null && (iTMP < OpenFolder.lvSong.getFirstVisiblePosition()) | (iTMP > OpenFolder.lvSong.getLastVisiblePosition())) {
                    OpenFolder.lvSong.setSelection(iTMP);
                }

                return;
            } else {
                stopMPFolder(context);
                return;
            }
        } else {
            stopMPFolder(context);
        }
	}

	/**
	 * Ends folder playback: it clears the current path, releases the player, resets the folder
	 * mode, refreshes the UI, notification and widget, and drops the wake lock when the main
	 * player is not playing.
	 */
	public static void stopMPFolder(Context context){
		// Cleared first so that late completion or error callbacks, which compare paths, no longer
		// match and do nothing.
		absolutePathForPlay = "";

		mpStopAndReset(context);

        // Mode 0 sends later next or back requests straight to their stop branches.
        OpenFolder.CODE_MP_FOLDER = 0;

		try {
			if (OpenFolder.getInstance() != null) {
				OpenFolder.getInstance().updateAdapterOpenFolder();
				OpenFolder.getInstance().clearMPlayerFolderControl();
			}

		} catch (Exception e) {
		} catch (Error e) {
		}

		OpenFolder.cancelNotification(context);

        Load.updateWidget(context, true);

        try {
            // The lock is released only when the main player is absent or silent, so it is kept
            // while that player still needs it; the reference is dropped so the next start creates
            // a new lock through Load.setWakeLock.
            if ((ServiceMainPlayer.mediaPlayer == null || (ServiceMainPlayer.mediaPlayer != null && !ServiceMainPlayer.mediaPlayer.isPlaying())) && Load.wakeLock != null && Load.wakeLock.isHeld()) {
                Load.wakeLock.release();
                Load.wakeLock.release();
                Load.wakeLock.release();
                Load.wakeLock = null;
            }
        } catch (Exception e) {
        }

	}

	/**
	 * Releases the folder player and stops seek-bar updates, then refreshes the play button and
	 * removes the notification; it does not touch absolutePathForPlay or the mode.
	 */
	public static void mpStopAndReset(Context context){

        try {
            // In equalizer mode 2 the equalizer is reset on a background task before the player
            // goes away.
            if (Load.ID_FOR_PLAYER_AND_EQUALIZER_MP == 2) {
                new LoadEqualizer.resetEqualizerAsync().execute();
            }
        } catch (Exception e) {
        }

		if(mediaPlayerFolder != null){
			// stop, reset and release each have their own try, so a failure in one step does not
			// skip the next; nulling the field makes createMPFolderAsync build a new MediaPlayer.
			try {
				if (mediaPlayerFolder != null) {
					mediaPlayerFolder.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (mediaPlayerFolder != null) {
					mediaPlayerFolder.reset();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (mediaPlayerFolder != null) {
					mediaPlayerFolder.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayerFolder = null;
		}
		// Removing the runnable stops the seek-bar updates for the released player.
		if (OpenFolder.handlerSeekBar != null && OpenFolder.runnable != null) {

			OpenFolder.handlerSeekBar.removeCallbacks(OpenFolder.runnable);
		}

		Load.setScreenLockActivity();

		try {
			if (OpenFolder.getInstance() != null) {
				OpenFolder.getInstance().autoStatusPlayButton();
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
		OpenFolder.cancelNotification(context);
	}

	/**
	 * Stops and resets the player but keeps the instance, so it can take a new data source without
	 * being recreated; seek-bar updates are stopped as well.
	 */
	public static void mpStopNotReset(Context context){
		if(mediaPlayerFolder != null){
			try {
				if (mediaPlayerFolder != null) {
					mediaPlayerFolder.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (mediaPlayerFolder != null) {
					mediaPlayerFolder.reset();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (OpenFolder.handlerSeekBar != null && OpenFolder.runnable != null) {

			OpenFolder.handlerSeekBar.removeCallbacks(OpenFolder.runnable);
		}
	}

    /**
     * Clears the flag only while the main player exists; otherwise it is left as it is.
     */
    public static void mpMainPauseOff(Context context){
        if(ServiceMainPlayer.mediaPlayer != null && boolMPMainPauseOff){
            boolMPMainPauseOff = false;
        }
    }

	/**
	 * Delayed follow-up after a successful start, dropped when another start has happened since.
	 * It refreshes the folder UI, notification and widget, schedules the pause-position save,
	 * records a history entry, makes sure the widget service runs, and asks for a garbage
	 * collection.
	 */
	static void createMPPostExecute2(Context context, String pathAbsolute, String play, int durationGo, boolean isHttp, int idNOW) {
		if (idNOW != id_NowFolderPlayer) {
			return;
		}
		try {
			try {
				if (OpenFolder.getInstance() != null) {
					OpenFolder.getInstance().createMPNewPost();
				}
				if (play.equals("play")) {
					OpenFolder.updateNotification(context);
                    if(Main.rOpenNowPlay != null){
                        // Main.rOpenNowPlay is posted 2 seconds later on a Handler tied to the
                        // calling thread's looper, which is the main thread when this runs from
                        // onPostExecute.
                        new Handler().postDelayed(Main.rOpenNowPlay, 2000);
                    }
				}

			} catch (Exception e) {
			} catch (Error e) {
			}

            Load.updateWidget(context, true);

            Load.id_hPreferencesPauseAsynk++;
            new Load.SavePauseDBFolderPlayerNewAsync(context, absolutePathForPlay, ServiceFolderPlayer.id_NowFolderPlayer, 5000).execute();

			try {
				// The history insert runs only while the process has fewer than 100 live threads;
				// its title is the file name and its timestamp is the current wall-clock time in
				// milliseconds.
				if (Thread.getAllStackTraces().keySet().size() < 100) {
					File file = new File(absolutePathForPlay);
					String sTitle = file.getName();
					new Load.asyncInsertDBHistory(context).execute(sTitle, absolutePathForPlay, String.valueOf(System.currentTimeMillis()), "", "", "0");
				}
			} catch (Exception e) {
			}

            try {
                // Starts the widget service only when its flag shows it is not running, then
                // pushes a change to it.
                if (!ServiceWidget.isServiceWidget) {
                    context.startService(new Intent(context, ServiceWidget.class));
                    ServiceWidget.setChenge(context);
                }
            } catch (Exception e) {
            } catch (VerifyError e) {
            }

			try {
				Load.startGC();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

    /**
     * Error-listener recovery: it clears the busy flag, counts the failure, releases the player,
     * saves the path and position, then restarts the same path at the position where it failed.
     */
    static void setPlayOnError(Context context, String pathAbsolute, String play, int iCurrentPos){
        try {

            isMPinWORK = false;
            iMPNextError++;

            // iMPNextError counts consecutive failures from every path. At 100 the retry chain
            // ends here, and the counter is only reset by a successful start or a normal
            // completion.
            if (iMPNextError >= 100) {
                return;
            }
            mpStopAndReset(context);

            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The saved position is 500 ms past the failure point, so a later restore starts
                // just beyond it; for example, an error at 61200 saves 61700. Each commit writes
                // synchronously.
                preferences.edit().putString("prefSavePauseForFile", absolutePathForPlay).commit();
                preferences.edit().putInt("prefSavePauseForDuration", iCurrentPos + 500).commit();
            } catch (Exception e) {
            }

            isMPinWORK = false;
            createMPNew(context, pathAbsolute, play, iCurrentPos, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * One playback start. The constructor claims a new generation and the current path on the
	 * caller's thread, onPreExecute sets up the player and equalizer on the main thread,
	 * doInBackground attaches the data source and listeners and prepares, and onPostExecute
	 * starts, seeks and schedules the follow-up work.
	 */
	static class createMPFolderAsync extends AsyncTask<Boolean, Boolean, String> {

		Context context;
		String absolutePath;
		String play;
		int durationGo;
		boolean isHttp;
		/**
		 * Generation of this start, compared later by createMPPostExecuteAsynk; it stays -1 if the
		 * constructor fails early.
		 */
		int idNOW = -1;

		public createMPFolderAsync(Context context, String pathAbsolute, String play, int durationGo, boolean isHttp, String sFile) {

            try {
                // This second bump, after createMPNew's, gives this task a generation no earlier
                // start holds.
                id_NowFolderPlayer++;
                idNOW = id_NowFolderPlayer;
                isCreateMP = true;
                this.context = context;
                // The shared current path is switched before preparing, so list navigation and
                // listener checks already treat this track as current.
                absolutePathForPlay = pathAbsolute;
                this.absolutePath = pathAbsolute;
                this.play = play;
                this.durationGo = durationGo;
                this.isHttp = isHttp;
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            try {
                // Pauses the other player, cancels queued retries, and creates a player when the
                // last one was released.
                OpenFolder.setPauseOtherPlayer(context);
                id_createMPNewHandlerAsynk++;
                if (mediaPlayerFolder == null) {
                    mediaPlayerFolder = new MediaPlayer();
                }

                try {
                    if (Load.ID_FOR_PLAYER_AND_EQUALIZER == 1234) {
                        Load.ID_FOR_PLAYER_AND_EQUALIZER = mediaPlayerFolder.getAudioSessionId();
                    }
                } catch (Exception e) {
                }


                try {

                    // The equalizer is reapplied unless mode 2 is already bound to this player's
                    // audio session.
                    boolean isSetEqualizer = Load.ID_FOR_PLAYER_AND_EQUALIZER_MP != 2 || mediaPlayerFolder.getAudioSessionId() != Load.ID_FOR_PLAYER_AND_EQUALIZER_JOB;

                    if (isSetEqualizer) {
                        Load.ID_FOR_PLAYER_AND_EQUALIZER = mediaPlayerFolder.getAudioSessionId();
                        RegisterProcedureNotAndroidLevel4.setEqualizer(context);
                    }
                } catch (Exception e) {
                }

                // Both flags are cleared before the background prepare, so createMPNew accepts new
                // requests while preparing is under way.
                isCreateMP = false;
                isMPinWORK = false;

            } catch (Exception e) {
            }
        }

		@Override
		protected String doInBackground(Boolean... params) {

			try {
				try {
					File file = new File(absolutePath);
					if (!file.exists()) {
						return "NOT_FILE";
					}

					if (mediaPlayerFolder != null) {

						try {
							// A playing player is stopped and then reset, so setDataSource is
							// called on a player in its idle state.
							if (mediaPlayerFolder != null && mediaPlayerFolder.isPlaying()) {
								mediaPlayerFolder.stop();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if (mediaPlayerFolder != null) {
								mediaPlayerFolder.reset();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The shared player can be released and nulled by mpStopAndReset or
					// mpStopAsynk while this runs.
					if (mediaPlayerFolder == null) {
						return "ERR_PREPARE";
					}
					mediaPlayerFolder.setDataSource(absolutePath);

                    mediaPlayerFolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Acts only when this task's path is still current and it was a "play"
                            // start. It resets the failure count and advances; the history path is
                            // read before createNextMPFolder runs, so the end entry uses what was
                            // current at completion.
                            if (absolutePathForPlay.equals(absolutePath) && play.equals("play")) {
                                iMPNextError = 0;
                                String tmpOldPlay = Load.HISTORY_NOW_PLAYING_PATH;
                                isMPinWORK = false;
                                ServiceFolderPlayer.createNextMPFolder(context, false);
                                Load.voidInsertPlayEndDBHistory(context, tmpOldPlay);
                            }
                        }
                    });

                    mediaPlayerFolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Only an error on the current track restarts it at its position.
                            // Returning false lets MediaPlayer also invoke the completion
                            // listener.
                            if (absolutePathForPlay.equals(absolutePath)) {
                                int iCurrentPos = mp.getCurrentPosition();
                                isMPinWORK = false;
                                setPlayOnError(context, absolutePath, play, iCurrentPos);
                            }
                            return false;
                        }
                    });

					mediaPlayerFolder.prepare();

				} catch (UnsupportedOperationException e) {
					return "ERR_PREPARE";
				} catch (Exception e) {
					return "ERR_PREPARE";
				}

			} catch (ExceptionInInitializerError e) {
				return "ERR_PREPARE";
			} catch (UnsatisfiedLinkError e) {
				return "ERR_PREPARE";
			} catch (NoClassDefFoundError e) {
				return "ERR_PREPARE";
			}

			return "OK";
		}

		/**
		 * Runs on the main thread with the background result; both busy flags are cleared first.
		 */
		@Override
		protected void onPostExecute(String result) {
			boolean isPrepared = false;
			try {
				isCreateMP = false;
				isMPinWORK = false;
				if (result != null && result.length() > 0) {

					// A missing file counts as a failure and moves on to the next track.
					if (result.equals("NOT_FILE")) {
						iMPNextError++;
						createNextMPFolder(context, false);
					} else if (result.equals("ERR_PREPARE")) {
						// A failed prepare of the still-current track releases the player and
						// schedules a fresh createMPNew 500 ms later, until iMPNextError reaches
						// 100. A missing file instead moves on to the next track.
						if (!absolutePath.equals(absolutePathForPlay)) {
							return;
						}
						iMPNextError++;
						mpStopAndReset(context);
						if (iMPNextError >= 100) {
							return;
						}
						new createMPNewHandlerAsynk(context, absolutePath, play, durationGo, isHttp).execute();
						return;
					} else if (result.equals("OK")) {
						// A successful prepare resets the failure count, starts only "play"
						// requests, and shifts the recent-path history used by shuffle.
						iMPNextError = 0;

						if (play.equals("play")) {
							if (mediaPlayerFolder != null) {
								mediaPlayerFolder.start();
							}
						}

	                    OLD_PLAY_SONG_3 = OLD_PLAY_SONG_2;
	                    OLD_PLAY_SONG_2 = OLD_PLAY_SONG_1;
	                    OLD_PLAY_SONG_1 = absolutePathForPlay;

	                    // Load.setActionMediaPlayer gets 2 in folder mode and 3 in song-list mode.
	                    if (OpenFolder.CODE_MP_FOLDER == 1) {
	                        Load.setActionMediaPlayer(context, 2);
	                    } else if (OpenFolder.CODE_MP_FOLDER == 2) {
	                        Load.setActionMediaPlayer(context, 3);
	                    }
						isPrepared = true;
					}
				}
			} catch (Exception e) {
			} catch (ExceptionInInitializerError e) {
			} catch (UnsatisfiedLinkError e) {
			} catch (NoClassDefFoundError e) {
			}

			if (isPrepared) {
				try {

					// Seeks only when the target lies inside the track. For example, 73000 against
					// a duration of 240000 seeks, while 300000 plays from the start; a start at 0
					// asks OpenFolder for the time stored for this path.
					if (durationGo > 0) {

						try {
							if (mediaPlayerFolder.getDuration() > durationGo) {
								mediaPlayerFolder.seekTo(durationGo);
							}
						} catch (Exception e) {
						}
					} else {
                        try {
							if (OpenFolder.getInstance() != null) {
								OpenFolder.getInstance().setCurrentTimeForOpenFolder(absolutePath);
                            }
                        } catch (Exception e) {
                        } catch (Error e) {
						}
					}

					try {
						// Uses the thread pool so its 2-second wait does not hold up AsyncTasks on
						// the default serial executor.
						new createMPPostExecuteAsynk(context, absolutePath, play, durationGo, isHttp, idNOW).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} catch (Exception e) {
					} catch (Error e) {
					}
					try {
						if (play.equals("play")) {
							try {
                                // With the power setting on, a wake lock is created if needed and
                                // held for up to one hour (3600000 ms).
                                if(Load.prefPowerWakeLock) {
                                    if (Load.wakeLock == null) {
                                        Load.setWakeLock(context);
                                    }
                                    if (Load.wakeLock != null && !Load.wakeLock.isHeld()) {
                                        Load.wakeLock.acquire(3600000);
                                    }
                                }
							} catch (Exception e) {
							}
						}
						if (play.equals("play")) {
							OpenFolder.updateNotification(context);
						}

						if (OpenFolder.getInstance() != null) {
							OpenFolder.getInstance().updateAdapterOpenFolder();
						}
					} catch (Exception e) {
					} catch (Error e) {
					}

                    try {
                        // Refreshes the lock-screen selection only while that screen is shown.
                        if (ScreenLock.getInstance() != null && ScreenLock.isScreenLockShow) {
                            ScreenLock.getInstance().autoSelectCurrentPosition();
                        }
                    } catch (Exception e) {
                    } catch (Error e) {
					}
				} catch (ExceptionInInitializerError e) {
				} catch (UnsatisfiedLinkError e) {
				} catch (NoClassDefFoundError e) {
				}
			}

			// Every result that reaches here, including NOT_FILE, adds this path to the
			// back-history with type 2 for folder mode or 1 for song-list mode, at position 0;
			// ERR_PREPARE returns earlier and adds nothing. Load.isNotBackUpPlayPosition
			// suppresses a single entry and is reset here.
			if (ServiceMainPlayer.rowBackPosition == null) {
				ServiceMainPlayer.rowBackPosition = new ArrayList<RowBackPosition>();
			}
			if (ServiceMainPlayer.rowBackPosition != null && !Load.isNotBackUpPlayPosition) {
                if (OpenFolder.CODE_MP_FOLDER == 1) {
                    ServiceMainPlayer.rowBackPosition.add(new RowBackPosition(2, absolutePath, 0));
                } else if (OpenFolder.CODE_MP_FOLDER == 2) {
                    ServiceMainPlayer.rowBackPosition.add(new RowBackPosition(1, absolutePath, 0));
                }
			}
			Load.isNotBackUpPlayPosition = false;
		}
	}


	/**
	 * Delayed retry of createMPNew: it waits 500 ms in the background, then fires only if no newer
	 * retry, start or prepare has bumped the handler generation.
	 */
	public static class createMPNewHandlerAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

		Context context;
		String absolutePath;
		String play;
		int durationGo;
		boolean isHttp;
		int id;

		public createMPNewHandlerAsynk(Context context, String pathAbsolute, String play, int durationGo, boolean isHttp) {

			this.context = context;
			this.absolutePath = pathAbsolute;
			this.play = play;
			this.durationGo = durationGo;
			this.isHttp = isHttp;
			// The increment happens at construction, so creating a new retry invalidates every
			// earlier one that is still waiting.
			id_createMPNewHandlerAsynk++;
			id = ServiceFolderPlayer.id_createMPNewHandlerAsynk;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			try {
				TimeUnit.MILLISECONDS.sleep(500);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (id == id_createMPNewHandlerAsynk) {
				// The busy flag is cleared so the retried call is not treated as re-entry.
				isMPinWORK = false;
				ServiceFolderPlayer.createMPNew(context, absolutePath, play, durationGo, isHttp);
			}
		}
	}


    /**
     * Stops, resets and releases the folder player on a background thread without touching the UI,
     * equalizer or current path.
     */
    public static class mpStopAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
				if(mediaPlayerFolder != null){
					try {
						if (mediaPlayerFolder != null) mediaPlayerFolder.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (mediaPlayerFolder != null) mediaPlayerFolder.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (mediaPlayerFolder != null) mediaPlayerFolder.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mediaPlayerFolder = null;
				}
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Waits two seconds (two sleeps of 1000 ms), then runs createMPPostExecute2 only if no newer
     * start has taken over; the generation is checked here and again inside.
     */
    public static class createMPPostExecuteAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

        Context context;
        String absolutePath;
        String play;
        int durationGo;
        boolean isHttp;
        int idNOW;

        public createMPPostExecuteAsynk(Context context, String pathAbsolute, String play, int durationGo, boolean isHttp, int idNOW) {
            this.context = context;
            this.absolutePath = pathAbsolute;
            this.play = play;
            this.durationGo = durationGo;
            this.isHttp = isHttp;
            this.idNOW = idNOW;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            try {
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (idNOW == id_NowFolderPlayer) {
                    createMPPostExecute2(context, absolutePath, play, durationGo, isHttp, idNOW);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Watchdog for a silent folder player. Each run sleeps 60 × 500 ms, about 30 seconds, then
     * records whether the player is missing or not playing.
     */
    public static class testIssetPlayerAsynk extends AsyncTask<Boolean, Boolean, Boolean> {

        Context context;
        public testIssetPlayerAsynk(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {
                if (mediaPlayerFolder == null) {
                    iCountNotPlaying++;
                } else if (!mediaPlayerFolder.isPlaying()) {
                    iCountNotPlaying++;
                } else {
                    iCountNotPlaying = 0;
                }

                // Ten consecutive not-playing results are needed; one playing result resets the
                // count to 0.
                if (iCountNotPlaying < 10) {
                    return;
                }

                // Then the player is released, this service stopped, its foreground state dropped,
                // and the wake lock released when the main player is silent.
                mpStopAndReset(context);
                context.stopService(new Intent(context, ServiceFolderPlayer.class));

                try {
                    if (iService != null) {
                        iService.stopForeground(true);
                    }
                } catch (Exception e) {
                }

                try {
                    if ((ServiceMainPlayer.mediaPlayer == null || (ServiceMainPlayer.mediaPlayer != null && !ServiceMainPlayer.mediaPlayer.isPlaying())) && Load.wakeLock != null && Load.wakeLock.isHeld()) {
                        Load.wakeLock.release();
                        Load.wakeLock.release();
                        Load.wakeLock.release();
                        Load.wakeLock = null;
                    }
                } catch (Exception e) {
                }

            } catch (Exception e) {
            } catch (VerifyError e) {
            }
        }
    }

    /**
     * True when external storage is mounted, read-write or read-only; any other state gives false.
     */
    public static boolean getReadSDCard() {

        boolean mExternalStorageAvailable = false;
        try {
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                mExternalStorageAvailable = true;
            } else {
                mExternalStorageAvailable = false;
            }

        } catch (StackOverflowError e) {
        }
        return mExternalStorageAvailable;
    }

}
