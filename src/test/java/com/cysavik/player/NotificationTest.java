/*
 * Plays tone a through ScreenLockTest's helper, then clicks the notification's pause, next and
 * close buttons, checking the service state and the shown track name after each click.
 */
package com.cysavik.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The player notification while tone a plays. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    final Host host = new Host();

    /** The notification as the status bar shows it, or null. */
    View shown() {
        List<Notification> all = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The first notification's RemoteViews are applied into a new FrameLayout on every call,
        // so each call builds a fresh view of the notification as it is stored at that moment.
        return all.isEmpty() ? null : all.get(0).contentView.apply(host.app, new FrameLayout(host.app));
    }

    @Test
    public void itShowsTheTrackAndItsButtonsPauseSkipAndClose() throws Exception {
        ScreenLockTest.playA(host);
        assertTrue(NetUi.texts(shown()).contains("tone_a.mp3"));

        shown().findViewById(R.id.widgetButtPause).performClick();
        host.idle(100);
        assertFalse(ServiceFolderPlayer.isPlay());
        shown().findViewById(R.id.widgetButtNext).performClick();
        // Polls until the notification names tone_b.mp3 instead of idling for a fixed time.
        ScreenLockTest.until(host, () -> NetUi.texts(shown()).contains("tone_b.mp3"));
        assertTrue(ServiceFolderPlayer.isPlay());
        assertTrue(NetUi.texts(shown()).contains("tone_b.mp3"));

        shown().findViewById(R.id.widgetButtClose).performClick();
        host.idle(100);
        // Close removes the notification, so shown() finds none and returns null.
        assertNull(shown());
    }
}
