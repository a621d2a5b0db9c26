/*
 * Robolectric tests of the modules reached from Main: the slide show, the sleep timer, the Power
 * menu and its stop alarms, and full exit. The @Before method puts one song into the playlist
 * database, marks storage mounted and launches Main; coldStart after each test resets the shared
 * statics. The module helper opens a module through Main's "More" menu, and pick sets and confirms
 * the latest time picker. The tests check their results through shadows of the alarm manager,
 * toasts, dialogs, notifications and services, and through SharedPreferences.
 */
package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cysavik.player.service.ServiceMainPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Slide show, sleep timer, power menu, the alarm: opened from Main's modules menu. */
@RunWith(RobolectricTestRunner.class)
public class TimerPowerTest {

    final Host host = new Host();
    /**
     * Main is launched fresh for each test in launch.
     */
    Main main;
    File a;

    @Before
    public void launch() throws Exception {
        LaunchTest.coldStart();
        a = host.media("tone_a.mp3", "Music"); // the main playlist: one song
        SQLiteDatabase db = new DBPlaylist(host.app).getWritableDatabase();
        db.insert("playlist", null, MainPlayerTest.row(a));
        db.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
        // A null path opens Main on its playlist instead of playing a file.
        main = (Main) host.follow(host.launch(null));
    }

    @After
    public void end() {
        // Statics are reset after each test too, because the players started here would otherwise
        // carry into the next test class.
        LaunchTest.coldStart();
    }

    /** A module of the modules menu ("More" in Main's top menu). */
    Dialog module(String name) throws Exception {
        // Two taps are needed: "More" on Main opens the modules dialog, and the named entry is
        // tapped inside it.
        assertTrue(FileMenuTest.tap(main.getWindow().getDecorView(), "More"));
        assertTrue(name, FileMenuTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name));
        // The latest dialog is returned after 300 ms; a caller whose module opens an activity
        // ignores it.
        host.idle(300);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void slideShowOfAChosenFolder() throws Exception {
        // The media helper is used only to create a Pictures folder, and a.png is written beside
        // the tone.
        File pictures = new File(host.media("tone_a.mp3", "Pictures").getParentFile(), "a.png");
        try (FileOutputStream out = new FileOutputStream(pictures)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        module("Slide show");
        Activity path = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(FileMenuTest.tap(path.getWindow().getDecorView(), "Choose a folder"));
        ListView folders = (ListView) FileMenuTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Every row whose text starts with "Pictures" is tapped, choosing that folder in the
        // chooser.
        for (int i = 0; i < folders.getCount(); i++)
            if (FileMenuTest.texts(folders.getAdapter().getView(i, null, folders)).startsWith("Pictures"))
                folders.performItemClick(null, i, i);
        assertTrue(FileMenuTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Use this folder"));
        host.idle(300);
        // The choice must be saved as prefFolderAbsolutePath, the parent folder of the PNG.
        assertEquals(pictures.getParent(), PreferenceManager.getDefaultSharedPreferences(host.app).getString("prefFolderAbsolutePath", null));
        assertTrue(FileMenuTest.tap(path.getWindow().getDecorView(), "Start slide show"));
        Activity show = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(show instanceof ActivitySlideShow);
        // 2 s gives the show time to load and display the picture.
        host.idle(2000);
        boolean shown = false; // the picture, in a window that keeps the screen on
        // The picture sits in a window added through the window manager, not in the content view,
        // so the test walks the shadow window manager's views.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(show.getSystemService(Activity.WINDOW_SERVICE))).getViews())
            shown |= v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && (((WindowManager.LayoutParams) v.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        assertTrue(shown);
        // A menu key release opens the show's menu dialog.
        show.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(FileMenuTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Turn motion off"));
        // The default is true, so reading false proves the tap wrote the setting.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("prefSlideshowAnimationMove", true));
    }

    void play() throws Exception {
        main.lv.performItemClick(main.lv.getAdapter().getView(0, null, main.lv), 0, 0);
        // 1500 ms lets the service prepare and start the song before isPlay is checked.
        host.idle(1500);
        assertTrue(ServiceMainPlayer.isPlay());
    }

    /** Sets the time picker the last dialog opened and presses its OK button. */
    void pick(int hours, int minutes) throws Exception {
        // The cast fails the test if the latest dialog is not a time picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hours, minutes);
        // Pressing OK applies the time; the idle lets the module schedule its alarm.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(1000);
    }

    @Test
    public void sleepTimerCountsDownAndItsAlarmPausesThePlayer() throws Exception {
        play();
        assertTrue(FileMenuTest.tap(main.getWindow().getDecorView(), "Timer"));
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer instanceof DialogTimer);
        // Tapping the zero time display opens the picker.
        assertTrue(FileMenuTest.tap(timer.getWindow().getDecorView(), "00:00:00"));
        // now is taken before picking, so 0 h 1 min should trigger at now + 60 000 ms, within 100
        // ms.
        long now = System.currentTimeMillis();
        pick(0, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        assertTrue(prefs.getBoolean("prefTimerPower", false));
        assertEquals(now + 60_000, prefs.getLong("prefTimerTime", 0), 100);
        // (?s) lets .* span lines, and 00:00:5\d means 50 to 59 s remain, so the countdown has
        // begun.
        assertTrue(FileMenuTest.texts(timer.getWindow().getDecorView()).matches("(?s).*00:00:5\\d.*")); // counting down
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // RTC_WAKEUP means wall-clock time that wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 60_000, alarm.getTriggerAtMs(), 100);
        // Firing the alarm must pause the player and clear both timer preferences.
        shadowOf(alarms).fireAlarm(alarm);
        host.idle(300);
        assertFalse(ServiceMainPlayer.isPlay());
        assertFalse(prefs.getBoolean("prefTimerPower", true));
        assertEquals(0, prefs.getLong("prefTimerTime", -1));
        assertEquals("Player Dreams [TIMER]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void powerMenuSetsAndCancelsTheStopAlarmsAndFreesMemory() throws Exception {
        play();
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        assertTrue(FileMenuTest.tap(module("Power").getWindow().getDecorView(), "Set sleep timer"));
        pick(0, 30);
        // 30 minutes is 1 800 000 ms, with 2 s of slack for the idling before the alarm is set.
        assertEquals(now + 30 * 60_000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs(), 2000);
        assertEquals("Player stops in 30 min", ShadowToast.getTextOfLatestToast());
        assertTrue(FileMenuTest.tap(module("Power").getWindow().getDecorView(), "Cancel sleep timer"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // a clock time two hours ahead: the alarm is due at the start of that minute
        Calendar at = Calendar.getInstance();
        // Calendar.add carries into the day: at 22:15:42 the target becomes 00:15:00 of the next
        // day.
        at.add(Calendar.HOUR_OF_DAY, 2);
        // The picker sets only hours and minutes, so seconds and milliseconds are zeroed to match
        // the expected alarm.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertTrue(FileMenuTest.tap(module("Power").getWindow().getDecorView(), "Stop at a set time"));
        pick(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        assertEquals(at.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs(), 2000);
        assertTrue(FileMenuTest.tap(module("Power").getWindow().getDecorView(), "Cancel the stop time"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // The equalizer exists because a song is playing, so its disappearance can show that Free
        // memory worked.
        assertNotNull(LoadEqualizer.mEqualizer); // the playing song's equalizer
        assertTrue(FileMenuTest.tap(module("Power").getWindow().getDecorView(), "Free memory"));
        host.idle(500);
        assertNull(LoadEqualizer.mEqualizer);
    }

    /**
     * Full exit ends in System.exit(0), which would end the test JVM too: a security manager (Java
     * 17) refuses the exit, so what comes before it can be seen, and that the exit was asked for.
     */
    @Test
    public void fullExitStopsThePlayersAndServicesThenExits() throws Exception {
        play();
        while (shadowOf(host.app).getNextStoppedService() != null) ; // the ones stopped before
        NotificationManager notes = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notes).getAllNotifications().isEmpty());
        // A one-element array lets the anonymous security manager write the status it sees.
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so only exits are intercepted.
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) {
                exit[0] = status;
                // The status is recorded and an exception thrown, so the exit never ends the JVM.
                throw new SecurityException("exit");
            }
        });
        try {
            assertTrue(FileMenuTest.tap(module("Power").getWindow().getDecorView(), "Exit"));
        } finally {
            // The manager is removed in finally, so later tests run without it even if the tap
            // throws.
            System.setSecurityManager(null);
        }
        // -1 would remain if no exit had been requested.
        assertEquals(0, exit[0]);
        assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ServiceMainPlayer.mediaPlayer).getState());
        List<String> stopped = new ArrayList<>();
        // The queue was drained before the exit, so only the stops made by Exit are collected, in
        // the order they happened.
        for (Intent i; (i = shadowOf(host.app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getShortClassName());
        assertEquals(Arrays.asList(".service.ServiceReceiver", ".ServiceWidget", ".service.ServiceMainPlayer",
                ".service.ServiceFolderPlayer", ".ServiceYndexDisk"), stopped);
    }
}
