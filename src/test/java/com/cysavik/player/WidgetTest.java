package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;


/** The home-screen widgets and the mini-player screen they open, while tone a plays. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    final Host host = new Host();

    /** J46: the buttons of two placed widgets pause and skip; both then show the new track. */
    @Test
    public void widgetButtonsPauseAndSkipAndTheWidgetsFollow() throws Exception {
        ScreenLockTest.playA(host);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int small = widgets.createWidget(Widget41.class, R.layout.widget41);
        int big = widgets.createWidget(Widget44.class, R.layout.widget44);
        host.idle(200);
        assertTrue(NetUi.texts(widgets.getViewFor(big)).contains("tone_a.mp3"));

        widgets.getViewFor(small).findViewById(R.id.widgetButtPlay).performClick();
        host.idle(200);
        assertFalse(ServiceFolderPlayer.isPlay());
        widgets.getViewFor(big).findViewById(R.id.widgetButtNext).performClick();
        ScreenLockTest.until(host, () -> NetUi.texts(widgets.getViewFor(small)).contains("tone_b.mp3"));
        assertEquals("tone_b.mp3", ScreenLockTest.playing());
        assertTrue(NetUi.texts(widgets.getViewFor(small)).contains("tone_b.mp3"));
        assertTrue(NetUi.texts(widgets.getViewFor(big)).contains("tone_b.mp3"));
    }

    /** J47: a widget's text opens the mini-player (its open setting on "control"); its buttons pause and skip. */
    @Test
    public void widgetOpensTheMiniPlayerThatPausesAndSkips() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("prefWidgetOpen", 0).commit();
        ScreenLockTest.playA(host);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        int id = widgets.createWidget(Widget41.class, R.layout.widget41);
        widgets.getViewFor(id).findViewById(R.id.widgetLayoutText).performClick();
        host.idle(100);
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WidgetControl.class.getName(), open.getComponent().getClassName());
        WidgetControl control = Robolectric.buildActivity(WidgetControl.class, open).setup().get();
        host.idle(100);
        assertTrue(NetUi.texts(NetUi.root(control)).contains("0:03"));

        control.findViewById(781).performClick(); // play
        host.idle(100);
        assertFalse(ServiceFolderPlayer.isPlay());
        control.findViewById(783).performClick(); // next
        ScreenLockTest.until(host, () -> NetUi.texts(NetUi.root(control)).contains("0:04"));
        assertEquals("tone_b.mp3", ScreenLockTest.playing());
        assertTrue(NetUi.texts(NetUi.root(control)).contains("0:04"));
    }
}
