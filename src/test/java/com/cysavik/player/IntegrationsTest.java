package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.cysavik.player.service.ServiceMainPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntegrationsTest {

    final Host host = new Host();
    File a, b;

    /** A fresh process with tone a and b saved as the main playlist; the launcher opens Main. */
    Main launch() throws Exception {
        LaunchTest.coldStart();
        a = host.media("tone_a.mp3", "Music");
        b = host.media("tone_b.mp3", "Music");
        SQLiteDatabase db = new DBPlaylist(host.app).getWritableDatabase();
        for (File f : new File[]{a, b}) db.insert("playlist", null, MainPlayerTest.row(f));
        db.close();
        return (Main) host.follow(host.launch(null));
    }

    void play(Main main, int i) throws Exception {
        ListView lv = main.lv;
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        host.idle(1500);
    }

    @Test
    public void scrobble() throws Exception {
        Main main = launch();
        play(main, 0);
        for (Intent i : shadowOf(host.app).getBroadcastIntents()) System.out.println("BC " + i + " " + i.getExtras());
        System.out.println("MS " + Load.mSession + " " + (Load.mSession == null ? null : Load.mSession.getController().getMetadata()));
        if (Load.mSession != null && Load.mSession.getController().getMetadata() != null)
            System.out.println("MS " + Load.mSession.getController().getMetadata().getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE));
    }
}
