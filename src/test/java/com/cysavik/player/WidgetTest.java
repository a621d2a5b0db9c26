/*
 * Robolectric tests of the home-screen widgets. ShadowAppWidgetManager places a widget and
 * inflates its layout, and the test then clicks the inflated views and reads their texts and
 * pictures. Playback starts through ScreenLockTest helpers, and ScreenLockTest.until waits for
 * asynchronous updates. After each test, end stops the players and waits for running AsyncTasks to
 * finish, because the next test shares the same statics. The tests cover the button actions,
 * opening WidgetControl, cover scaling, and how Widget42 and Widget51 follow the track.
 */
package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;


/** The home-screen widgets and the mini-player screen they open, while tone a plays. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    final Host host = new Host();

    /** Stops the players and lets the tasks they started end: the tests of a class share the app's statics. */
    @After
    public void end() throws Exception {
        ScreenLockTest.coldStart();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The wait lasts at most 100 × 100 ms until no AsyncTask is active, so work left from one
        // test cannot change the next test's statics.
        for (int i = 0; i < 100 && tasks.getActiveCount() > 0; i++) host.idle(100);
    }

    /** The buttons of two placed widgets pause and skip; both then show the new track. */
    @Test
    public void widgetButtonsPauseAndSkipAndTheWidgetsFollow() throws Exception {
        ScreenLockTest.playA(host);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        // createWidget returns the widget id that getViewFor uses to read back its current views.
        int small = widgets.createWidget(Widget41.class, R.layout.widget41);
        int big = widgets.createWidget(Widget44.class, R.layout.widget44);
        host.idle(200);
        assertTrue(NetUi.texts(widgets.getViewFor(big)).contains("tone_a.mp3"));

        // While a track plays, the play button pauses it.
        widgets.getViewFor(small).findViewById(R.id.widgetButtPlay).performClick();
        host.idle(200);
        assertFalse(ServiceFolderPlayer.isPlay());
        widgets.getViewFor(big).findViewById(R.id.widgetButtNext).performClick();
        // Next works asynchronously, so the test waits until the other widget shows tone_b; the
        // change made through one widget must reach both.
        ScreenLockTest.until(host, () -> NetUi.texts(widgets.getViewFor(small)).contains("tone_b.mp3"));
        assertEquals("tone_b.mp3", ScreenLockTest.playing());
        assertTrue(NetUi.texts(widgets.getViewFor(small)).contains("tone_b.mp3"));
        assertTrue(NetUi.texts(widgets.getViewFor(big)).contains("tone_b.mp3"));
    }

    /** A widget's text opens the mini-player (its open setting on "control"); its buttons pause and skip. */
    @Test
    public void widgetOpensTheMiniPlayerThatPausesAndSkips() throws Exception {
        // The setting is written before playback starts, so the widget text opens the control
        // panel.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("prefWidgetOpen", 0).commit();
        ScreenLockTest.playA(host);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int id = widgets.createWidget(Widget41.class, R.layout.widget41);
        widgets.getViewFor(id).findViewById(R.id.widgetLayoutText).performClick();
        host.idle(100);
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WidgetControl.class.getName(), open.getComponent().getClassName());
        // setup runs create, start and resume with the intent the widget sent.
        ActivityController<WidgetControl> panel = Robolectric.buildActivity(WidgetControl.class, open).setup();
        WidgetControl control = panel.get();
        host.idle(100);
        // 0:03 is expected for tone a and 0:04 for tone b, so a change in this text marks the
        // skip.
        assertTrue(NetUi.texts(NetUi.root(control)).contains("0:03"));

        control.findViewById(781).performClick(); // play
        host.idle(100);
        assertFalse(ServiceFolderPlayer.isPlay());
        control.findViewById(783).performClick(); // next
        ScreenLockTest.until(host, () -> NetUi.texts(NetUi.root(control)).contains("0:04"));
        assertEquals("tone_b.mp3", ScreenLockTest.playing());
        assertTrue(NetUi.texts(NetUi.root(control)).contains("0:04"));
        // While the panel is open, its seek-bar refresh stays posted on the handler.
        assertTrue(WidgetControl.handlerSeekBarFolder.hasCallbacks(WidgetControl.runnableSeekBarFolder));
        panel.pause().stop().destroy(); // the panel closed while the track plays: its refresh ends
        assertFalse(WidgetControl.handlerSeekBarFolder.hasCallbacks(WidgetControl.runnableSeekBarFolder));
    }

    /** A cover handed as a stream alone (album art of the media store) shows on the widgets, in its proportions. */
    @Test
    public void coverStreamShowsOnTheWidgetsInItsProportions() throws Exception {
        // The display size is saved first and restored in finally, because Load's statics outlive
        // this test.
        int width = Load.DISPLAY_MAIN_WIDTH, height = Load.DISPLAY_MAIN_HEIGHT;
        Load.DISPLAY_MAIN_WIDTH = 1080; // a phone's display, as Load.setPreferencesDM reads it
        Load.DISPLAY_MAIN_HEIGHT = 1920;
        try {
            showWideCover();
        } finally {
            Load.DISPLAY_MAIN_WIDTH = width;
            Load.DISPLAY_MAIN_HEIGHT = height;
        }
    }

    void showWideCover() throws Exception {
        // A 2:1 red picture makes it clear whether the proportions survive the scaling.
        Bitmap wide = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        File jpeg = new File(host.app.getCacheDir(), "albumart.jpg"); // read as the media store's stream of it
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int w22 = widgets.createWidget(Widget22.class, R.layout.widget22);
        int w42 = widgets.createWidget(Widget42.class, R.layout.widget42);
        int w44 = widgets.createWidget(Widget44.class, R.layout.widget44);
        // The other arguments are null, so the stream is the only source; each call gets its own
        // stream, because reading consumes it.
        Widget22.setButtPhoto(host.app, null, null, new FileInputStream(jpeg));
        Widget42.setButtPhoto(host.app, null, null, new FileInputStream(jpeg));
        Widget44.setButtPhoto(host.app, null, null, new FileInputStream(jpeg));
        // The 2:1 ratio must be kept: 200×100 on the two smaller widgets and 400×200 on Widget44.
        assertEquals("200x100", photoSize(widgets.getViewFor(w22)));
        assertEquals("200x100", photoSize(widgets.getViewFor(w42)));
        assertEquals("400x200", photoSize(widgets.getViewFor(w44)));
    }

    static String photoSize(View widget) {
        ImageView photo = widget.findViewById(R.id.widgetButtPhoto);
        // The failure message shows whatever drawable is there when it is not a bitmap.
        assertTrue(String.valueOf(photo.getDrawable()), photo.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        return shown.getWidth() + "x" + shown.getHeight();
    }

    /** A placed Widget42 alone shows the folder player's playing title and its position. */
    @Test
    public void widget42ShowsTheFolderPlayersTrack() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        // The widget is placed before playback starts, so it must update when the track starts,
        // not only when it is created.
        int id = widgets.createWidget(Widget42.class, R.layout.widget42);
        ScreenLockTest.playA(host);
        List<String> texts = NetUi.texts(widgets.getViewFor(id));
        assertTrue(texts.toString(), texts.contains("tone_a.mp3"));
        // 1/3 is the position text expected for tone a.
        assertTrue(texts.toString(), texts.contains("1/3"));
    }

    /** A placed Widget51 follows Next and the play state, in main and in folder mode. */
    @Test
    public void widget51FollowsTheTrackInMainAndFolderMode() throws Exception {
        SQLiteDatabase db = new DBPlaylist(host.app).getWritableDatabase();
        for (String n : new String[] {"tone_a.mp3", "tone_b.mp3", "tone_c.mp3"})
            db.insert(DBPlaylist.TABLE_NAME, null, MainPlayerTest.row(host.media(n, "Music")));
        db.close();
        Main main = (Main) host.follow(host.launch(null));
        // Row 1 is tone_b, so the Next tap should move the main player to tone_c.
        main.lv.performItemClick(main.lv.getAdapter().getView(1, null, main.lv), 1, 1);
        ScreenLockTest.until(host, ServiceMainPlayer::isPlay);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int id = widgets.createWidget(Widget51.class, R.layout.widget51);
        widgets.getViewFor(id).findViewById(R.id.widgetButtNext).performClick();
        assertShows(widgets, id, "tone_c.mp3", R.drawable.widget_pause);
        // The main player's own path confirms that Next acted in main mode.
        assertTrue(ServiceMainPlayer.nowPlayPath.endsWith("tone_c.mp3"));

        // Starting tone a switches to folder mode, where Next leads to tone_b.
        ScreenLockTest.playA(host);
        widgets.getViewFor(id).findViewById(R.id.widgetButtNext).performClick();
        assertShows(widgets, id, "tone_b.mp3", R.drawable.widget_pause);
        assertEquals("tone_b.mp3", ScreenLockTest.playing());
        // Pressing play while playing pauses, so the button's picture should change to
        // widget_play.
        widgets.getViewFor(id).findViewById(R.id.widgetButtPlay).performClick();
        assertShows(widgets, id, "tone_b.mp3", R.drawable.widget_play);
        assertFalse(ServiceFolderPlayer.isPlay());
    }

    /** Waits for the widget to show the title and the play button's picture, then checks both. */
    void assertShows(ShadowAppWidgetManager widgets, int id, String title, int play) throws Exception {
        // The title and the picture can update at different times, so the wait needs both before
        // it asserts.
        ScreenLockTest.until(host, () -> NetUi.texts(widgets.getViewFor(id)).contains(title)
                && playImage(widgets.getViewFor(id)) == play);
        assertTrue(NetUi.texts(widgets.getViewFor(id)).toString(), NetUi.texts(widgets.getViewFor(id)).contains(title));
        assertEquals(play, playImage(widgets.getViewFor(id)));
    }

    static int playImage(View widget) {
        ImageView play = widget.findViewById(R.id.widgetButtPlay);
        // getCreatedFromResId gives the resource the drawable was loaded from, which can then be
        // compared with R.drawable ids.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }
}
