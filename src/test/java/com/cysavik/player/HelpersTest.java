package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.utils.CircleTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** Rules of the helpers the jobs rest on: the image memory cache, round covers, files shared by other apps. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** The memory cache keeps its capacity of entries, dropping the one used least recently. */
    @Test
    public void cacheEvictsTheLeastRecentlyUsed() {
        LruSoftCache<String, String> cache = new LruSoftCache<>(2);
        cache.put("a", "A");
        cache.put("b", "B");
        assertEquals("A", cache.get(null, "a")); // a is used: b is now the oldest
        cache.put("c", "C");
        assertNull(cache.get(null, "b"));
        assertEquals("A", cache.get(null, "a"));
        assertEquals("C", cache.get(null, "c"));
        assertEquals("C", cache.remove("c"));
        assertEquals("none", cache.get("none", "c"));
    }

    /** Round covers are the centre square cut to a circle with clear corners; square ones stay as they are. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleCoverIsTheCentreCutRound() {
        Bitmap cover = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        assertSame(cover, new CircleTransform(false).transform(cover));
        Bitmap round = new CircleTransform(true).transform(cover);
        assertEquals(200, round.getWidth());
        assertEquals(200, round.getHeight());
        assertEquals(Color.RED, round.getPixel(100, 100));
        assertEquals(Color.TRANSPARENT, round.getPixel(2, 2));
        assertTrue(cover.isRecycled());
    }

    /** Another app's files as a file provider shares them: a display name and the bytes, no path. */
    public static class OtherAppFiles extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean name = projection == null || Arrays.asList(projection).contains(OpenableColumns.DISPLAY_NAME);
            MatrixCursor cursor = new MatrixCursor(name ? new String[]{OpenableColumns.DISPLAY_NAME} : new String[0]);
            cursor.addRow(name ? new Object[]{file.getName()} : new Object[0]);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A content:// file opened from another app is copied under its own name and plays in the folder player. */
    @Test
    public void contentUriFromAnotherAppPlays() throws Exception {
        Host host = new Host();
        File other = new File(host.app.getFilesDir().getParentFile().getParentFile(), "other.app");
        other.mkdirs();
        OtherAppFiles.file = new File(other, "tone_a.mp3");
        Files.copy(Host.class.getResourceAsStream("/media/tone_a.mp3"), OtherAppFiles.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.other.app.files");
        Intent view = new Intent(Intent.ACTION_VIEW).setComponent(host.launch(null).getComponent())
                .setDataAndType(Uri.parse("content://com.other.app.files/share/42"), "audio/mpeg");
        TagsTest.coldStart(host, view);
        TagsTest.await(host, ServiceFolderPlayer::isPlay);
        File copy = new File(host.app.getCacheDir(), "tone_a.mp3");
        assertEquals(copy.length(), OtherAppFiles.file.length());
        assertEquals(copy.getPath(), ServiceFolderPlayer.absolutePathForPlay);
    }
}
