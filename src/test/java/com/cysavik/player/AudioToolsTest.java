package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J26 lyrics (TextSong), J31 ringtone (DialogRingtone), J32 cut (Cut), each from the file menu. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {

    final FileMenuTest folder = new FileMenuTest();
    final Host host = folder.host;

    @Test
    public void lyricsTitleAndArtistAreSavedIntoTheFile() throws Exception {
        File a = new File(folder.start(), "tone_a.mp3");
        folder.menu("tone_a.mp3", "Lyrics");
        Activity lyrics = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(lyrics instanceof TextSong);
        android.view.View root = lyrics.getWindow().getDecorView();
        assertTrue(FileMenuTest.tap(root, "Search settings"));
        assertTrue(FileMenuTest.tap(root, "Title"));
        FileMenuTest.answer(host, "New title");
        assertTrue(FileMenuTest.tap(root, "Artist"));
        FileMenuTest.answer(host, "New artist");
        EditText text = (EditText) FileMenuTest.find(root, EditText.class);
        assertEquals("Lyrics not found", text.getText().toString());
        text.setText("La la la");
        assertTrue(FileMenuTest.tap(root, "Save lyrics to file"));
        FileMenuTest.answer(host, null);
        Tag tag = AudioFileIO.read(a).getTag();
        assertEquals("New title", tag.getFirst(FieldKey.TITLE));
        assertEquals("New artist", tag.getFirst(FieldKey.ARTIST));
        assertEquals("La la la", tag.getFirst(FieldKey.LYRICS));
    }
}
