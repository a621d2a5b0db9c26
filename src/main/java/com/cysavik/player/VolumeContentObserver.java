/*
 * Turns single volume-key steps during playback into track skips, and a media volume of zero into
 * a pause. onChange compares each new volume with a stored baseline. A lone step up or down
 * schedules setNextTrack or setBackTrack one second later through h_nextTrack, and any further
 * change cancels that pending action first. The scheduled method puts the volume back to the
 * baseline before skipping. Outside playback, or with prefNextTrack off, onChange only follows the
 * baseline, refreshes the volume views and runs the zero check.
 */
package com.cysavik.player;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

// This class is a ContentObserver that is notified of changes in the media volume.
// A single volume step while playing switches to the next or previous track,
// and a volume of zero pauses playback.
public class VolumeContentObserver extends ContentObserver {
	/**
	 * Baseline volume for step detection, with -1 meaning it has not been read. It is refreshed
	 * only by onChange once it has been read, so if the read below fails, the feature
	 * never arms.
	 */
	int previousVolume;
	/**
	 * Wall-clock time in milliseconds of the last change taken as a new baseline; 0 means none
	 * yet, which turns the two-second quiet window off.
	 */
	long l_timeOldChangeVolume;
	Context context;

	public VolumeContentObserver(Context context, Handler handler) {
		super(handler);
		previousVolume = -1;
		l_timeOldChangeVolume = 0;
		this.context = context;
		Load.setLog("PlayerDreams::VolumeCObserver", "VolumeContentObserver");
		
		// Get the current system volume
		try {
		AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		previousVolume = audio.getStreamVolume( AudioManager.STREAM_MUSIC );
		} catch (Throwable t) {
			}

	}

	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	/**
	 * Created lazily and bound to the looper of the thread running onChange. Every onChange clears
	 * its queue first, so at most one skip is pending at a time.
	 */
	Handler h_nextTrack;

	public void onChange(boolean selfChange) {

		try {
			Load.setLog("PlayerDreams::VolumeCObserver", "onChange");
			if (h_nextTrack != null)
				h_nextTrack.removeCallbacksAndMessages(null);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

			int standardNotificationsStreamType = AudioManager.STREAM_MUSIC;

			if (Load.prefNextTrack && previousVolume >= 0
					&& (ServiceFolderPlayer.isPlay() | ServiceMainPlayer.isPlay())) {
				// A positive delta means the volume went down. Example: baseline 7, one press up
				// to 8 gives delta -1 and schedules a next-track skip; 7 to 6 gives delta 1 and a
				// back skip.
				int delta = previousVolume - currentVolume;
				
				if (h_nextTrack != null)
					h_nextTrack.removeCallbacksAndMessages(null);

				// Ignore volume changes within two seconds of the last accepted change
				if (l_timeOldChangeVolume > 0
						&& System.currentTimeMillis() - l_timeOldChangeVolume < 2000) {
					delta = 0;
				}

				if (delta == -1) {

					// The baseline is not moved on a single step. A second press the same way
					// within the one-second delay gives delta -2 or 2, so the pending skip is
					// already cancelled and the else branch stores the new volume.
					if (h_nextTrack == null)
						h_nextTrack = new Handler();
					h_nextTrack.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								setNextTrack();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						
					}, 1000);
					
					
					
				} else if (delta == 1) {
					if (h_nextTrack == null)
						h_nextTrack = new Handler();
					h_nextTrack.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								setBackTrack();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						
					}, 1000);
				} else {
					// Any other change, including a step inside the quiet window, becomes the new
					// baseline and restarts the window, so steady adjusting never skips.
					previousVolume = currentVolume;
					l_timeOldChangeVolume = System.currentTimeMillis();
				}
			} else if (previousVolume >= 0) {
				// Not playing or feature off: keep the baseline current.
				previousVolume = currentVolume;
			}

			// Write to volume view	
			if (Main.getInstance() != null)
				Main.getInstance().autoVolume();
			if (OpenFolder.getInstance() != null)
				OpenFolder.getInstance().autoVolume();

			// Volume 0, pause
			if (ServiceFolderPlayer.isPlay() | ServiceMainPlayer.isPlay() | Radio.isPlayWithoutPause()) {
				// Reads the stream again instead of reusing currentVolume. Players are checked in
				// the order main, folder, radio, and radio is paused only if its player is
				// sounding.
				if (audio.getStreamVolume(standardNotificationsStreamType) == 0) {
					// Stream pause
					if (ServiceMainPlayer.isPlay()) {
						Load.setPauseOn(context);
						// for Folder
					} else if (ServiceFolderPlayer.isPlay()) {
						OpenFolder.setPausePlayerFolderOn(context);
					} else if (Radio.isPlayWithoutPause()) {
						if (Radio.radioPlayer.isPlaying()) {
							Radio.pubPlayPause(context);
						}
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one second after a single step down. It restores the baseline volume unless the
	 * baseline is 0, then goes back one track: folder player for prefActionMediaPlayer 2 or 3,
	 * main player for 1, nothing for other values.
	 */
	private void setBackTrack() {
		try {
			Load.setLog("PlayerDreams::VolumeCObserver", "setBackTrack");

			if (previousVolume > 0) {
				AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
				audio.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						previousVolume, 0);
			}

			if (Load.prefActionMediaPlayer==2 | Load.prefActionMediaPlayer==3) {
				if (ServiceFolderPlayer.isPlay() & ServiceFolderPlayer.mediaPlayerFolder != null) {
					WidgetControl.setBack(context);

				}
			} else if (Load.prefActionMediaPlayer==1) {
				if (ServiceMainPlayer.isPlay() & ServiceMainPlayer.mediaPlayer != null) {
					WidgetControl.setBack(context);

				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			if (h_nextTrack != null)
				h_nextTrack.removeCallbacksAndMessages(null);
			// Clearing the reference makes the next single step create a fresh handler.
			h_nextTrack = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as setBackTrack, for a single step up, but moves to the next track.
	 */
	private void setNextTrack() {
		try {
			Load.setLog("PlayerDreams::VolumeCObserver", "setNextTrack");
			if (previousVolume > 0) {
				AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
				audio.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						previousVolume, 0);
			}

			if (Load.prefActionMediaPlayer==2 | Load.prefActionMediaPlayer==3) {
				if (ServiceFolderPlayer.isPlay() & ServiceFolderPlayer.mediaPlayerFolder != null) {
					WidgetControl.setNext(context);
				}
			} else if (Load.prefActionMediaPlayer==1) {
				if (ServiceMainPlayer.isPlay() & ServiceMainPlayer.mediaPlayer != null) {
					WidgetControl.setNext(context);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			if (h_nextTrack != null)
				h_nextTrack.removeCallbacksAndMessages(null);
			h_nextTrack = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
