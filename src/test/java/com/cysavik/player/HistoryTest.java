package com.cysavik.player;

import static com.cysavik.player.OrgUi.click;
import static com.cysavik.player.OrgUi.find;
import static com.cysavik.player.OrgUi.folderRow;
import static com.cysavik.player.OrgUi.root;
import static com.cysavik.player.OrgUi.text;
import static com.cysavik.player.OrgUi.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    @After
    public void coldStart() {
        LaunchTest.coldStart();
    }

    /** Played files show in History (from OpenFolder's top menu), last first, with their tags; a tap plays one. */
    @Test
    public void historyListsThePlaysAndATapPlaysOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = new Host();
        File first = host.media("tone_a.mp3", "Hist");
        File second = host.media("tone_b.mp3", "Hist");
        Activity open = host.follow(host.launch(first.getPath()));
        ListView folder = find(root(open), ListView.class).get(0);
        int b = folderRow(host, second);
        folder.performItemClick(null, b, b);
        until(host, () -> ServiceFolderPlayer.isPlay() && second.getPath().equals(ServiceFolderPlayer.absolutePathForPlay));
        host.idle(1000); // the start ends 0.7 s after play begins
        folder.performItemClick(null, b, b); // stops it
        until(host, () -> !ServiceFolderPlayer.isPlay());
        // the history rows are written on threads 3 to 6 s after each play starts
        until(host, () -> second.getPath().equals(Load.HISTORY_NOW_PLAYING_PATH)
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("insertDBHistoryThread")));

        click(root(open), "History");
        Activity history = host.follow(shadowOf(open).getNextStartedActivity());
        ListView list = find(root(history), ListView.class).get(0);
        assertEquals(2, list.getCount());
        text(list.getAdapter().getView(0, null, list), "tone_b.mp3 (1)");
        View row = list.getAdapter().getView(1, null, list);
        text(row, "tone_a.mp3 (1)");
        text(row, "Artist a - Album One");

        list.performItemClick(null, 1, 1);
        until(host, () -> ServiceFolderPlayer.isPlay() && first.getPath().equals(ServiceFolderPlayer.absolutePathForPlay));
    }
}
