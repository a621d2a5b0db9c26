/*
 * Robolectric tests that drive the app through Host and through helpers of other test classes,
 * then check the statics of Load, ServiceFolderPlayer, OpenFolder and Radio, or Robolectric
 * shadows. A test that relies on a static sets it first, because the tests of one JVM share those
 * statics. The until helper idles the looper in 50 ms steps, so asynchronous work can finish
 * before the assertions run. The checks are that an add-on signed by someone else leaves the app
 * unpaid, that the wake lock is released on pause, that the visualizer draws a capture, and that
 * clearMemorySystem keeps lists still in use.
 */
package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/** Licence and ads, the visualizer, the wake lock and memory housekeeping. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own Host.
     */
    final Host host = new Host();

    /** Lets the app run until the condition holds (at most 5 s). */
    void until(java.util.function.BooleanSupplier done) throws Exception {
        // 100 rounds of 50 ms give the 5 s ceiling, and the loop stops as soon as the condition
        // holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) host.idle(50);
        // The condition is checked again after the loop, so one still false after 100 rounds fails
        // the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** A "noads" provider signed by someone else, even one that serves the icon, does not make the app paid. */
    @Test
    public void foreignNoAdsProviderDoesNotPass() throws Exception {
        LaunchTest.coldStart();
        // Both flags are cleared first, so a false isPay can only come from this launch and not
        // from an earlier test.
        Load.isPay = Load.isShowAds = false;
        PackageInfo addOn = new PackageInfo();
        addOn.packageName = "com.cysavik.player.noads";
        addOn.signatures = new Signature[]{new Signature("0badc0de")};
        // The add-on is registered with the shadow package manager, so a lookup by its package
        // name finds it with that signature.
        shadowOf(host.app.getPackageManager()).installPackage(addOn);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = provider.packageName = addOn.packageName;
        provider.name = addOn.packageName + ".Ico";
        shadowOf(host.app.getPackageManager()).addOrUpdateProvider(provider);
        File ico = PreferencesTest.png(host.app.getCacheDir(), "ico.png");
        // The resolver serves a real PNG for that exact URI, so a check that only opens the icon
        // would succeed; the test shows that this alone does not make the app paid.
        shadowOf(host.app.getContentResolver()).registerInputStream(Uri.parse("content://com.cysavik.player.noads/ico.png"), new FileInputStream(ico));
        host.follow(host.launch(host.media("tone_a.mp3", "Music").getPath()));
        assertFalse(Load.isPay);
        // A positive prefAdOpen count is the sign that the unpaid path ran during the launch.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getInt("prefAdOpen", 0) > 0);
    }

    /** The wake lock taken when the main player plays is let go when it pauses. */
    @Test
    public void wakeLockIsReleasedOnPause() throws Exception {
        ReflectionHelpers.setStaticField(Load.class, "wakeLock", null); // a new process
        Main main = EqualizerTest.playMain(host);
        // getLatestWakeLock is null until a lock has been made, so the null test comes first.
        until(() -> ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld());
        // The lock object is kept, so the later check looks at this same lock even if another one
        // is created afterwards.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // tapImage returns false when no view shows butt_pause, and that fails the test.
        assertTrue(NetUi.tapImage(NetUi.root(main), R.drawable.butt_pause));
        host.idle(200);
        assertFalse(lock.isHeld());
    }

    /** With the visualizer on, Main draws what the capture of the playing session gives. */
    @Test
    public void visualizerDrawsThePlayingSession() throws Exception {
        // commit writes the setting at once, so Main can read it when playback starts.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("prefVisualizerOn", true).commit();
        Main main = EqualizerTest.playMain(host);
        VisualizerView view = main.mVisualizerView;
        // The view creates its Visualizer after playback starts, so the test waits for the private
        // field.
        until(() -> ReflectionHelpers.getField(view, "mVisualizer") != null);
        Visualizer capture = ReflectionHelpers.getField(view, "mVisualizer");
        // The capture must be tied to the main player's audio session, not to some other session.
        assertEquals(com.cysavik.player.service.ServiceMainPlayer.mediaPlayer.getAudioSessionId(), (int) ReflectionHelpers.getField(view, "audioSessionId"));
        shadowOf(capture).setSource(new ShadowVisualizer.VisualizerSource() {
            public int getWaveForm(byte[] b) {
                // Samples swing from 28 to 228 around 128, as unsigned 8-bit waveform bytes do, so
                // the cast wraps values above 127: for example, 228 becomes -28.
                for (int i = 0; i < b.length; i++) b[i] = (byte) (128 + 100 * Math.sin(i / 8.0));
                return Visualizer.SUCCESS;
            }

            public int getFft(byte[] b) {
                // The FFT bytes climb 0..89 and then repeat, so nearly every bin is nonzero and
                // has height to draw.
                for (int i = 0; i < b.length; i++) b[i] = (byte) (i % 90);
                return Visualizer.SUCCESS;
            }
        });
        capture.setEnabled(false); // a device captures 1024 bytes at a time
        // Visualizer accepts a new capture size only while it is disabled, which is why it is
        // switched off before and back on after.
        capture.setCaptureSize(1024);
        capture.setEnabled(true);
        // This pushes one waveform and FFT capture to the listener that the view registered.
        shadowOf(capture).triggerDataCapture();
        // The exact 300×300 measure and layout give the view a size; without them draw would have
        // no area to paint.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int drawn = 0;
        // A new ARGB_8888 bitmap is all zero (transparent), so every nonzero pixel was painted by
        // the view.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) if (bitmap.getPixel(x, y) != 0) drawn++;
        // A single one-pixel line across the width would give only 300 pixels, so the view must
        // draw more than that.
        assertTrue("pixels drawn: " + drawn, drawn > 300);
    }

    /** "clear memory" drops the lists of screens that are not open and keeps the songs of a folder still playing. */
    @Test
    public void clearMemoryKeepsWhatIsInUse() {
        // Both screens are marked closed, so clearMemorySystem treats their lists as unused.
        Load.isActivityOpenFolderStart = Load.isActivityRadioStart = false;
        OpenFolder.rowArtist = new ArrayList<>();
        OpenFolder.rowAlbum = new ArrayList<>();
        Radio.rowRadio = new ArrayList<>();
        ServiceFolderPlayer.rowSong = new ArrayList<>();
        // With a folder MediaPlayer present, rowSong is expected to survive the clearing.
        ServiceFolderPlayer.mediaPlayerFolder = new MediaPlayer();
        Load.clearMemorySystem();
        assertNull(OpenFolder.rowArtist);
        assertNull(OpenFolder.rowAlbum);
        assertNull(Radio.rowRadio);
        assertNotNull(ServiceFolderPlayer.rowSong);
        ServiceFolderPlayer.mediaPlayerFolder.release();
        // The player is released and the static nulled, so a later test does not find a folder
        // player.
        ServiceFolderPlayer.mediaPlayerFolder = null;
        // In the second pass OpenFolder counts as open, so its artist list must be kept.
        Load.isActivityOpenFolderStart = true;
        OpenFolder.rowArtist = new ArrayList<>();
        Load.clearMemorySystem();
        assertNotNull(OpenFolder.rowArtist);
        // The flag is put back because statics outlive this test.
        Load.isActivityOpenFolderStart = false;
    }
}
