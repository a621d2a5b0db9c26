package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Headset, Bluetooth, media buttons, calls, audio focus, volume and power button, while tone a plays. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {

    final Host host = new Host();

    void send(Intent intent, long ms) throws Exception {
        host.app.sendBroadcast(intent);
        host.idle(ms);
    }

    /** A quick press of a headset key, as the system hands it to the app (handled on the next idle). */
    void key(int code) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
    }

    void until(BooleanSupplier done) throws Exception {
        ScreenLockTest.until(host, done);
    }

    /**
     * "noisy" (the headset pulled) pauses, plugging it back within 15 s resumes, and the
     * unplug state that ServiceReceiver's plug receiver hears pauses again.
     */
    @Test
    public void unplugPausesAndQuickReplugResumes() throws Exception {
        ScreenLockTest.playA(host);
        send(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY), 100);
        assertFalse(ServiceFolderPlayer.isPlay());
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1), 0);
        until(ServiceFolderPlayer::isPlay);
        assertTrue(ServiceFolderPlayer.isPlay());
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0), 100);
        assertFalse(ServiceFolderPlayer.isPlay());
    }

    @Test
    public void bluetoothDisconnectPauses() throws Exception {
        ScreenLockTest.playA(host);
        send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED), 100);
        assertFalse(ServiceFolderPlayer.isPlay());
    }

    /** The hook key pauses, the next key skips (each acts at once: click patterns are off by default). */
    @Test
    public void mediaButtonsPauseAndSkip() throws Exception {
        ScreenLockTest.playA(host);
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        host.idle(100);
        assertFalse(ServiceFolderPlayer.isPlay());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        until(() -> "tone_b.mp3".equals(ScreenLockTest.playing()));
        assertEquals("tone_b.mp3", ScreenLockTest.playing());
    }

    /** With click patterns on, a double click of the hook ("FF", next by default) skips and plays. */
    @Test
    public void hookDoubleClickSkips() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("prefPrefHeadsetNextPrev", true).commit();
        ScreenLockTest.playA(host);
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0), 100); // paused: tone a can't run out
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        until(() -> "tone_b.mp3".equals(ScreenLockTest.playing()));
        assertEquals("tone_b.mp3", ScreenLockTest.playing());
    }

    @Test
    public void callPausesAndHangUpResumes() throws Exception {
        ScreenLockTest.playA(host);
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        send(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING), 100);
        assertFalse(ServiceFolderPlayer.isPlay());
        send(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE), 0);
        until(ServiceFolderPlayer::isPlay);
        assertTrue(ServiceFolderPlayer.isPlay());
    }

    /** A passing loss of audio focus pauses; focus back resumes. */
    @Test
    public void focusLossPausesAndGainResumes() throws Exception {
        ScreenLockTest.playA(host);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        host.idle(100);
        assertFalse(ServiceFolderPlayer.isPlay());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        until(ServiceFolderPlayer::isPlay);
        assertTrue(ServiceFolderPlayer.isPlay());
    }

    /** The music volume turned down to 0 pauses. */
    @Test
    public void volumeZeroPauses() throws Exception {
        ScreenLockTest.playA(host);
        ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        host.app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        host.idle(100);
        assertFalse(ServiceFolderPlayer.isPlay());
    }

    /** Two screen events within 700 ms (a double press of the power button) pause. */
    @Test
    public void powerDoublePressPauses() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("prefPowerDoubleClick", true).commit();
        ScreenLockTest.playA(host);
        send(new Intent(Intent.ACTION_SCREEN_OFF), 0);
        send(new Intent(Intent.ACTION_SCREEN_ON), 100);
        assertFalse(ServiceFolderPlayer.isPlay());
    }
}
