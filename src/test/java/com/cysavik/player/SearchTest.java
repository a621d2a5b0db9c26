/*
 * Launches the app on a file, waits until the media scan has indexed that file's folder, opens
 * Search with the search key, types a title query, checks that it lists exactly one row with the
 * tagged title, and taps that row so the folder player plays the matching file. The shared statics
 * are reset around each test through OrgUi.coldStart.
 */
package com.cysavik.player;

import static com.cysavik.player.OrgUi.find;
import static com.cysavik.player.OrgUi.root;
import static com.cysavik.player.OrgUi.text;
import static com.cysavik.player.OrgUi.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Runs both before and after each test, so a test neither sees nor leaves behind statics or a
     * playing player.
     */
    @Before
    @After
    public void coldStart() {
        OrgUi.coldStart();
    }

    /** The search key opens Search; a query finds the scanned file by its title and a tap plays it. */
    @Test
    public void searchFindsTheScannedFileAndATapPlaysIt() throws Exception {
        Host host = new Host();
        File first = host.media("tone_a.mp3", "Find");
        File wanted = host.media("tone_b.mp3", "Find");
        Activity open = host.follow(host.launch(first.getPath()));
        // The query the screen will run is polled here first, so the later one-row assertion does
        // not race the background scan of the Find folder.
        until(host, () -> Search.readRows(open, "song b").size() == 1); // the scan has indexed the folder
        open.onKeyUp(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        Activity search = host.follow(shadowOf(open).getNextStartedActivity());
        find(root(search), EditText.class).get(0).setText("song b");
        ListView list = find(root(search), ListView.class).get(0);
        assertEquals(1, list.getCount());
        text(list.getAdapter().getView(0, null, list), "Song b");

        // The click gets a null view at position 0, and the wait then holds until the folder
        // player is playing the path of tone_b.
        list.performItemClick(null, 0, 0);
        until(host, () -> ServiceFolderPlayer.isPlay() && wanted.getPath().equals(ServiceFolderPlayer.absolutePathForPlay));
    }
}
