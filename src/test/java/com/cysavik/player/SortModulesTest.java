package com.cysavik.player;

import static com.cysavik.player.OrgUi.click;
import static com.cysavik.player.OrgUi.dialog;
import static com.cysavik.player.OrgUi.find;
import static com.cysavik.player.OrgUi.root;
import static com.cysavik.player.OrgUi.text;
import static com.cysavik.player.OrgUi.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortModulesTest {

    final Host host = new Host();

    @Before
    @After
    public void coldStart() {
        OrgUi.coldStart();
    }

    /** Main with tone c, a, b (in that order) as the saved main playlist. */
    Main launchMain() throws Exception {
        SQLiteDatabase db = new DBPlaylist(host.app).getWritableDatabase();
        for (String name : new String[]{"tone_c.mp3", "tone_a.mp3", "tone_b.mp3"}) {
            File f = host.media(name, "Music");
            ContentValues cv = new ContentValues();
            cv.put("name", f.getName());
            cv.put("path", f.getPath());
            cv.put("type", 3);
            cv.put("time", "");
            db.insert("playlist", null, cv);
        }
        db.close();
        return (Main) host.follow(host.launch(null));
    }

    /** The row menu's Group opens DialogSort; File name orders the list, and the order is kept for the playlist. */
    @Test
    public void sortOrdersTheMainList() throws Exception {
        Main main = launchMain();
        ListView lv = main.lv;
        text(lv.getAdapter().getView(0, null, lv), "tone_c.mp3");
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        click(dialog(), "Group");
        click(dialog(), "File name");
        host.idle(300);
        String[] names = {"tone_a.mp3", "tone_b.mp3", "tone_c.mp3"};
        for (int i = 0; i < 3; i++) text(lv.getAdapter().getView(i, null, lv), names[i]);
        assertEquals(Main.DIALOG_SORT_FILES, PreferenceManager.getDefaultSharedPreferences(host.app).getInt("prefSortPlaylist:", 0));
    }

    /**
     * The switches of the modules menu (More) show or hide a module in Main's top menu: Power
     * starts hidden, Photo shares the switch of List; closing the menu shows the new top menu.
     */
    @Test
    public void modulesSwitchesShowAndHideTopMenuButtons() throws Exception {
        Main main = launchMain();
        assertTrue(OrgUi.has(root(main), "Photo"));
        assertFalse(OrgUi.has(root(main), "Power"));
        click(root(main), "More");
        View modules = dialog();
        for (String module : new String[]{"Photo", "Power"}) {
            ViewGroup row = (ViewGroup) text(modules, module).getParent();
            row.getChildAt(row.getChildCount() - 2).performClick(); // the switch left of the label
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        assertFalse(prefs.getBoolean("prefMenuTopModulesList", true));
        assertTrue(prefs.getBoolean("prefMenuTopModulesPower", false));
        assertTrue(dialog() == modules);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OrgUi.has(root(main), "Photo"));
        assertTrue(OrgUi.has(root(main), "Power"));
    }

    /** The Songs tab's group button opens DialogGroupSong; Artist orders the songs by artist and is kept. */
    @Test
    public void groupOrdersTheFolderSongs() throws Exception {
        File a = host.media("tone_a.mp3", "Music");
        File b = host.media("tone_b.mp3", "Music");
        File c = host.media("tone_c.mp3", "Music");
        for (File f : new File[]{a, b, c}) f.setLastModified(f.lastModified() - (f == a ? 7200_000 : f == b ? 3600_000 : 0));
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putLong("filterSongTime", 0).commit();
        Activity open = host.follow(host.launch(a.getPath()));
        click(root(open), "Songs");
        until(host, () -> songs().equals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()))); // newest first
        View group = null;
        for (ImageView v : find(root(open), ImageView.class))
            if (shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.butt_group) group = v;
        group.performClick();
        click(dialog(), "Artist");
        until(host, () -> songs().equals(Arrays.asList(a.getPath(), b.getPath(), c.getPath())));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(host.app).getInt("prefGroupSong", 6));
    }

    /** The paths of the Songs tab, in order (empty while its loader changes the list). */
    static List<String> songs() {
        List<String> out = new ArrayList<>();
        try {
            for (RowSong r : new ArrayList<>(ServiceFolderPlayer.rowSong)) out.add(r.getAbsolutePath());
        } catch (RuntimeException e) {
            out.clear();
        }
        return out;
    }
}
