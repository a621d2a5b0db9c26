package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Tags: read into the folder player's songs, edited in TagEditor. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    /** The first view of the type (with the text, if given) in the tree. */
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        return null;
    }

    /** A new process's statics, songs of any length shown, then the intent started as Android would. */
    static Activity coldStart(Host host, Intent intent) throws Exception {
        OpenFolder.getInstanceFinish();
        if (ServiceFolderPlayer.mediaPlayerFolder != null) ServiceFolderPlayer.mediaPlayerFolder.release();
        ServiceFolderPlayer.mediaPlayerFolder = null;
        ServiceFolderPlayer.rowFolder = null;
        ServiceFolderPlayer.rowSong = null;
        ServiceFolderPlayer.isServiceFolderPlayer = false;
        ServiceFolderPlayer.isCreateMP = false;
        OpenFolder.rowAlbum = null;
        OpenFolder.rowArtist = null;
        Load.FOLDER_FILTER_SONG_ALBUM = "";
        Load.FOLDER_FILTER_SONG_ARTIST = "";
        Load.isLoadStart = false;
        Load.preferences = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
        // the songs list shows songs over 60 s by default: the test tones are short
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putLong("filterSongTime", 0).commit();
        return host.follow(intent);
    }

    /** Lets the app work until done holds (the media scanner, searches and downloads take a while). */
    static void await(Host host, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) host.idle(100);
        assertTrue(done.getAsBoolean());
    }

    /** A title edited in TagEditor (a song's menu in the folder player) is in the file and on the song's row. */
    @Test
    public void editedTitleIsInTheFileAndTheSongList() throws Exception {
        Host host = new Host();
        File song = host.media("tone_a.mp3", "Music");
        OpenFolder folder = (OpenFolder) coldStart(host, host.launch(song.getPath()));
        assertTrue(NetUi.tap(NetUi.root(folder), "Songs"));
        await(host, () -> NetUi.find(NetUi.root(folder), "Song a") != null); // the tags the media scanner read
        assertTrue(NetUi.longTap(NetUi.root(folder), "Song a"));
        assertTrue(NetUi.tap(NetUi.dialog(), folder.getString(R.string.tagEditerTitle)));
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        android.callActivityOnPause(folder); // the editor covers the folder player...
        android.callActivityOnStop(folder);
        Activity editor = host.follow(shadowOf(host.app).getNextStartedActivity());
        find(NetUi.root(editor), EditText.class, "Song a").setText("Song edited");
        assertTrue(NetUi.tap(NetUi.root(editor), editor.getString(R.string.cutModuleSave)));
        assertTrue(editor.isFinishing());
        android.callActivityOnRestart(folder); // ...and uncovers it when saved
        android.callActivityOnStart(folder);
        android.callActivityOnResume(folder);

        assertEquals("Song edited", AudioFileIO.read(song).getTag().getFirst(FieldKey.TITLE));
        await(host, () -> NetUi.find(NetUi.root(folder), "Song edited") != null);
    }
}
