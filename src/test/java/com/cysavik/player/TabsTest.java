/*
 * One end-to-end test of tabs. It long-presses the song's folder row and adds a tab, raises the
 * speed in the tab dialog and saves, then checks the stored row. It then opens the Tabs screen,
 * taps the tab to play it, checks the position and the speed, and deletes the tab from both the
 * list and the database. OrgUi.coldStart runs before and after, so statics from other tests cannot
 * leak in or out.
 */
package com.cysavik.player;

import static com.cysavik.player.OrgUi.click;
import static com.cysavik.player.OrgUi.dialog;
import static com.cysavik.player.OrgUi.find;
import static com.cysavik.player.OrgUi.folderRow;
import static com.cysavik.player.OrgUi.root;
import static com.cysavik.player.OrgUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * With both annotations, the same reset runs on either side of each test.
     */
    @Before
    @After
    public void coldStart() {
        OrgUi.coldStart();
    }

    /**
     * A tab made from the folder list keeps the play time; its speed is set in DialogTab; the
     * Tabs screen lists it, a tap plays the file from that time at that speed, and Delete drops it.
     */
    @Test
    public void tabPlaysFromItsTimeAtItsSpeed() throws Exception {
        Host host = new Host();
        File song = host.media("tone_c.mp3", "Music");
        Activity open = host.follow(host.launch(song.getPath()));
        ListView folder = find(root(open), ListView.class).get(0);
        int row = folderRow(host, song);
        // The listener is called directly with a null view, and the row index serves as both
        // position and id.
        folder.getOnItemLongClickListener().onItemLongClick(folder, null, row, row);
        click(dialog(), "Add tab (");
        View dialogTab = dialog();
        ViewGroup speedRow = (ViewGroup) text(dialogTab, "1.0x").getParent();
        // Each tap on the row's last child adds 0.1x: 1.0x plus five taps gives 1.5x, stored in
        // hundredths as 150.
        for (int i = 0; i < 5; i++) speedRow.getChildAt(speedRow.getChildCount() - 1).performClick();
        click(dialogTab, "Save");
        RowTabs tab = DBTab.getRowDataForPath(new DBTab(open), song.getPath()).get(0);
        assertEquals(150, tab.speed);
        assertTrue(tab.timePause > 0);

        folder.getOnItemLongClickListener().onItemLongClick(folder, null, row, row);
        click(dialog(), "Tabs");
        // The Tabs screen is started as an activity, so it is taken from the next intent that the
        // shadow recorded.
        Activity tabs = host.follow(shadowOf(open).getNextStartedActivity());
        ListView list = find(root(tabs), ListView.class).get(0);
        assertEquals(1, list.getCount());
        // The row is built through the adapter because the list is never laid out; text fails if a
        // string is missing.
        View rowView = list.getAdapter().getView(0, null, list);
        text(rowView, tab.getTimePauseText());
        text(rowView, "Speed: 1.5x");

        list.performItemClick(null, 0, 0);
        host.idle(100);
        assertTrue(ServiceFolderPlayer.isPlay());
        assertEquals(song.getPath(), ServiceFolderPlayer.absolutePathForPlay);
        int at = ServiceFolderPlayer.mediaPlayerFolder.getCurrentPosition();
        // Playback must resume at or after the saved time and less than 500 ms past it.
        assertTrue(at + " from " + tab.timePause, at >= tab.timePause && at < tab.timePause + 500);
        // The stored 150 becomes the global speed 1.5f.
        assertEquals(1.5f, Load.SPEED_MEDIA_PLAYER, 0.001f);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(dialog(), "Delete");
        assertEquals(0, list.getCount());
        // The tab must also be gone from the database, not only from the adapter.
        assertEquals(0, DBTab.getRowDataForPath(new DBTab(open), song.getPath()).size());
    }
}
