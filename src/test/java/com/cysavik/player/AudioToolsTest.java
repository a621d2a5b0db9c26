/*
 * Drives the lyrics, ringtone and cut tools through the file menu of the folder that FileMenuTest
 * sets up, then checks what each tool left behind. Results are read back from outside the screens:
 * tags from the mp3 with jaudiotagger, the default ringtone through the content resolver, and cut
 * output as raw bytes. Each test opens the tool with folder.menu and then follows the started
 * activity or the latest dialog. Because the player's statics outlive a test, every test ends with
 * a cold start.
 */
package com.cysavik.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lyrics (TextSong), ringtone (DialogRingtone), cut (Cut), each from the file menu. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {

    /**
     * Reuses FileMenuTest's fixture, and host is taken from it, so menu helpers and assertions
     * share one application.
     */
    final FileMenuTest folder = new FileMenuTest();
    final Host host = folder.host;

    /**
     * JUnit runs this after every test, failed ones included, so a failure does not leave playback
     * running.
     */
    @After
    public void end() {
        LaunchTest.coldStart(); // no player left playing for the next test
    }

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
        // This notice is what the editor shows when no lyrics exist; the next test checks it is
        // never written into the file.
        assertEquals("Lyrics not found", text.getText().toString());
        text.setText("La la la");
        assertTrue(FileMenuTest.tap(root, "Save lyrics to file"));
        FileMenuTest.answer(host, null);
        Tag tag = AudioFileIO.read(a).getTag();
        assertEquals("New title", tag.getFirst(FieldKey.TITLE));
        assertEquals("New artist", tag.getFirst(FieldKey.ARTIST));
        assertEquals("La la la", tag.getFirst(FieldKey.LYRICS));
    }

    /** Saving a new title alone writes no "not found" notice as the file's lyrics. */
    @Test
    public void savingWithoutLyricsWritesNoNotice() throws Exception {
        TextSong.isSettingsOpen = false; // as in a new process (the other test leaves it open)
        File a = new File(folder.start(), "tone_a.mp3");
        folder.menu("tone_a.mp3", "Lyrics");
        Activity lyrics = host.follow(shadowOf(host.app).getNextStartedActivity());
        android.view.View root = lyrics.getWindow().getDecorView();
        assertTrue(FileMenuTest.tap(root, "Search settings"));
        assertTrue(FileMenuTest.tap(root, "Title"));
        FileMenuTest.answer(host, "New title");
        assertTrue(FileMenuTest.tap(root, "Save lyrics to file"));
        FileMenuTest.answer(host, null);
        Tag tag = AudioFileIO.read(a).getTag();
        assertEquals("New title", tag.getFirst(FieldKey.TITLE));
        // jaudiotagger's getFirst gives an empty string for an absent field, so this proves no
        // lyrics were saved.
        assertEquals("", tag.getFirst(FieldKey.LYRICS));
    }

    @Test
    public void ringtoneIsAddedToTheMediaStoreAndMadeTheDefault() throws Exception {
        File a = new File(folder.start(), "tone_a.mp3");
        Host.legacyMediaStore();
        folder.menu("tone_a.mp3", "Set as ringtone");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogRingtone);
        assertTrue(FileMenuTest.tap(dialog.getWindow().getDecorView(), "Call"));
        // The default ringtone is a content URI; the row it names must point at this file's path
        // and carry IS_RINGTONE 1.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = host.app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(a.getPath(), row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
            assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE)));
        }
        assertEquals("tone_a.mp3 is set as ringtone", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        folder.menu("tone_a.mp3", "Set as ringtone"); // the file has its media row now
        assertTrue(FileMenuTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Notification"));
        // The notification default must be the same URI, so the second choice reuses the file's
        // existing row instead of adding one.
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void cutWritesTheRangePlaysItAndSaveKeepsIt() throws Exception {
        File a = new File(folder.start(), "tone_a.mp3");
        folder.menu("tone_a.mp3", "Cut audio");
        Activity cut = host.follow(shadowOf(host.app).getNextStartedActivity());
        host.idle(500); // the length of the file is read in the background
        View root = cut.getWindow().getDecorView();
        List<View> steps = new ArrayList<>(); // start back, start next, end back, end next: 0.2 s each
        buttons(root, "0.2 sec", steps);
        // Each click moves the end back by 0.2 s, so ten clicks give 3 − 10 × 0.2 = 1 s.
        for (int i = 0; i < 10; i++) steps.get(2).performClick(); // the end from 3 s back to 1 s
        assertTrue(FileMenuTest.tap(root, "Listen"));
        host.idle(1000);
        File cut1 = new File(a.getParent(), "tone_a cut1.mp3");
        byte[] source = Files.readAllBytes(a.toPath()), part = Files.readAllBytes(cut1.toPath());
        // One second of a three-second file is about a third of its bytes. For a 30000-byte
        // source, the cut must be 7501 to 11999 bytes.
        assertTrue(part.length + " of " + source.length, part.length > source.length / 4 && part.length < source.length * 2 / 5);
        // The range starts at zero, so the cut must equal the source's leading bytes, a plain copy
        // with no re-encoding.
        assertArrayEquals(Arrays.copyOf(source, part.length), part);
        assertTrue(ServiceFolderPlayer.isPlay());
        assertEquals(cut1.getPath(), ServiceFolderPlayer.absolutePathForPlay);
        // Save writes a further file, cut2, while cut1 stays as the preview that was played.
        assertTrue(FileMenuTest.tap(root, "Save"));
        host.idle(1000);
        assertTrue(FileMenuTest.texts(root).contains("New file: tone_a cut2.mp3"));
        cut.finish();
        // Stopping the finished screen runs its cleanup; cut1 must still hold the same bytes
        // afterwards.
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(cut);
        host.idle(500);
        assertArrayEquals(part, Files.readAllBytes(cut1.toPath()));
    }

    /**
     * Walks the tree depth first. For each TextView whose text matches exactly, it adds the
     * nearest clickable view up from it, once. The list therefore follows layout order, which the
     * step indices rely on.
     */
    static void buttons(View v, String text, List<View> found) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            // The climb ends when a parent is not a View, as at the window's root.
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
                if (c.hasOnClickListeners()) {
                    found.add(c);
                    return;
                }
        }
        // Children are searched even after a match, so every matching label adds its own button.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), text, found);
    }
}
