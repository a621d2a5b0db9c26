package com.cysavik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import web.WebStandIn;

/** Cover art: found for the playing file, searched on the web, picked by hand or deleted. */
@RunWith(RobolectricTestRunner.class)
public class CoverArtTest {

    final Host host = new Host();

    /** A solid image of one colour, as a photo on the device or a web site has. */
    static File image(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The cover cache file a row points at holds an image of that colour. */
    static void assertCover(int color, String path) throws Exception {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertNotNull(path, bitmap);
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(color) - Color.red(c)) < 16
                && Math.abs(Color.green(color) - Color.green(c)) < 16 && Math.abs(Color.blue(color) - Color.blue(c)) < 16);
    }

    /** The web (stand-in) over a folder holding these images, named by what they show. */
    WebStandIn web(String... names) throws Exception {
        File dir = new File(host.app.getCacheDir(), "web");
        image(new File(dir, names[0] + ".jpg"), Color.BLUE);
        for (int i = 1; i < names.length; i++) image(new File(dir, names[i] + ".jpg"), Color.GREEN);
        return Host.web(dir, dir);
    }

    /** A cold start of Main on a saved main playlist holding the files. */
    Main launchMain(File... files) throws Exception {
        Main.getInstanceFinish();
        if (ServiceMainPlayer.mediaPlayer != null) ServiceMainPlayer.mediaPlayer.release();
        ServiceMainPlayer.mediaPlayer = null;
        ServiceMainPlayer.rowMainList = null;
        ServiceMainPlayer.isMPinWORK = false;
        ServiceMainPlayer.isCreateMP = false;
        Load.isLoadStart = false;
        Load.preferences = null;
        Load.nowPlayPositionForMain = -1;
        Load.isOpenFolderStart = false; // the folder player of a test before is not on screen
        Load.prefLoadEndForm = Load.prefLoadEndFormMain;
        Main.CODE_STYLE = 0; // the list, not the photo style a test before chose
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SQLiteDatabase db = new DBPlaylist(host.app).getWritableDatabase();
        for (File f : files) {
            ContentValues cv = new ContentValues();
            cv.put(DBPlaylist.DB_PLAYLIST_NAME, f.getName());
            cv.put(DBPlaylist.DB_PLAYLIST_PATH, f.getAbsolutePath());
            cv.put(DBPlaylist.DB_PLAYLIST_TYPE, Main.getFileType(f.getName()));
            cv.put(DBPlaylist.DB_PLAYLIST_TIME, "");
            db.insert(DBPlaylist.TABLE_NAME, null, cv);
        }
        db.close();
        return (Main) host.follow(host.launch(null));
    }

    /** Plays the row and waits for its cover. */
    void play(Main main) throws Exception {
        main.lv.performItemClick(main.lv.getAdapter().getView(0, null, main.lv), 0, 0);
        TagsTest.await(host, () -> ServiceMainPlayer.rowMainList.get(0).getCache().length() > 0);
    }

    /** In the cover search screen just started: the one image found is chosen and saved. */
    void chooseTheImageFound() throws Exception {
        TagsTest.await(host, () -> shadowOf(host.app).peekNextStartedActivity() != null);
        Activity search = host.follow(shadowOf(host.app).getNextStartedActivity());
        GridView grid = TagsTest.find(NetUi.root(search), GridView.class, null);
        TagsTest.await(host, () -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(NetUi.tap(NetUi.root(search), search.getString(R.string.dialogCloudSelectToSave)));
        TagsTest.await(host, search::isFinishing); // the chosen image is downloaded and saved
    }

    /** Playing a file with a cover image in its folder puts that cover on its row (and its tags). */
    @Test
    public void playingFileGetsTheCoverOfItsFolder() throws Exception {
        File song = host.media("tone_c.mp3", "Music/Album One");
        image(new File(song.getParentFile(), "cover.jpg"), Color.RED);
        play(launchMain(song));
        assertEquals(song.getPath(), ServiceMainPlayer.nowPlayPath);
        TagsTest.await(host, () -> "Song c".equals(ServiceMainPlayer.rowMainList.get(0).getTagName())); // tags read as it plays
        String cache = ServiceMainPlayer.rowMainList.get(0).getCache();
        assertEquals(Load.getCacheForAbsolutePuth(song.getPath()), cache);
        assertCover(Color.RED, cache);
    }

    /** With no art in the file or its folder, the web image search (by title and artist) gives the cover. */
    @Test
    public void playingFileWithoutLocalArtGetsACoverFromTheWeb() throws Exception {
        File song = host.media("tone_a.mp3", "Music");
        WebStandIn server = web("Song a Artist a", "Other Song");
        try {
            play(launchMain(song));
        } finally {
            server.stop();
        }
        String cache = ServiceMainPlayer.rowMainList.get(0).getCache();
        assertEquals(Load.getCacheForAbsolutePuth(song.getPath()), cache);
        assertCover(Color.BLUE, cache);
    }

    /** "Find cover" on a main-list row searches the web; the image chosen becomes the row's cover. */
    @Test
    public void coverFoundBySearchShowsOnTheMainRow() throws Exception {
        File song = host.media("tone_a.mp3", "Music");
        WebStandIn server = web("Tone live", "Other Band"); // a row not played yet is searched by its file name
        try {
            Main main = launchMain(song);
            main.lv.getOnItemLongClickListener().onItemLongClick(main.lv, null, 0, 0);
            assertTrue(NetUi.tap(NetUi.dialog(), main.getString(R.string.contextMenuFindImageLoad)));
            assertTrue(NetUi.tap(NetUi.dialog(), main.getString(R.string.contextMenuFindImageLoad)));
            chooseTheImageFound();
        } finally {
            server.stop();
        }
        String cache = ServiceMainPlayer.rowMainList.get(0).getCache();
        assertEquals(Load.getCacheForAbsolutePuth(song.getPath()), cache);
        assertCover(Color.BLUE, cache);
    }

    /** In the folder player, an album's and an artist's cover searched on the web show on their rows. */
    @Test
    public void albumAndArtistCoversFoundBySearchShowOnTheirRows() throws Exception {
        File song = host.media("tone_a.mp3", "Music/Artist a");
        WebStandIn server = web("Album One Artist a", "Artist a live", "Other Band");
        try {
            OpenFolder folder = (OpenFolder) TagsTest.coldStart(host, host.launch(song.getPath()));
            assertTrue(NetUi.tap(NetUi.root(folder), "Albums"));
            TagsTest.await(host, () -> NetUi.find(NetUi.root(folder), "Artist a (songs: 1)") != null);
            assertTrue(NetUi.longTap(NetUi.root(folder), "Artist a (songs: 1)")); // the row of Album One
            assertTrue(NetUi.tap(NetUi.dialog(), folder.getString(R.string.contextMenuImageLoadOne)));
            chooseTheImageFound();
            assertCover(Color.BLUE, OpenFolder.rowAlbum.stream().filter(a -> a.getArtist().equals("Artist a")).findFirst().get().getCache());

            new File(host.app.getCacheDir(), "web/Album One Artist a.jpg").delete();
            assertTrue(NetUi.tap(NetUi.root(folder), "Artists")); // grouped by folder: the artist's folder
            TagsTest.await(host, () -> NetUi.find(NetUi.root(folder), "Artist a (1)") != null);
            assertTrue(NetUi.longTap(NetUi.root(folder), "Artist a (1)"));
            assertTrue(NetUi.tap(NetUi.dialog(), folder.getString(R.string.contextMenuFindImageLoad)));
            chooseTheImageFound();
        } finally {
            server.stop();
        }
        assertCover(Color.GREEN, OpenFolder.rowArtist.stream().filter(a -> a.getName().equals("Artist a")).findFirst().get().getCache());
    }

    /** Artists grouped by artist: one without a cover gets the art of its own album from the media store. */
    @Test
    public void artistRowGetsTheArtOfItsOwnAlbum() throws Exception {
        File song = host.media("tone_a.mp3", "Music");
        host.media("tone_b.mp3", "Music");
        File art = new File(host.app.getCacheDir(), "albumart");
        // The device's albums (_id, artist, artist_id), each with its art: ids that are not the song counts.
        Object[][] albums = {{1, "Artist a", 2}, {2, "Artist b", 1}};
        image(new File(art, "1.jpg"), Color.RED);
        image(new File(art, "2.jpg"), Color.BLUE);
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                if (!uri.getPath().endsWith("/albums")) return null;
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "artist", "artist_id"});
                for (Object[] album : albums)
                    if ("artist=?".equals(s) ? album[1].equals(a[0]) : ("artist_id=" + album[2]).equals(s)) c.addRow(album);
                return c;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
        });
        for (Object[] album : albums)
            shadowOf(host.app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/external/audio/albumart/" + album[0]), () -> {
                try {
                    return new FileInputStream(new File(art, album[0] + ".jpg"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("CODE_ARTIST_GROUP", 0).commit();
        OpenFolder folder = (OpenFolder) TagsTest.coldStart(host, host.launch(song.getPath()));
        for (Object[] album : albums) // no cover from a test before (the card's cache stays)
            for (String cache : new String[]{Load.getCacheForAbsolutePuth((String) album[1]), Load.getCacheSmallForAbsolutePuth((String) album[1])})
                new File(cache).delete();
        assertTrue(NetUi.tap(NetUi.root(folder), "Artists"));
        TagsTest.await(host, () -> OpenFolder.rowArtist != null && OpenFolder.rowArtist.size() == 2
                && OpenFolder.rowArtist.stream().allMatch(a -> a.getCache().length() > 0));
        for (RowArtist row : OpenFolder.rowArtist)
            assertCover(row.getName().equals("Artist a") ? Color.RED : Color.BLUE, row.getCache());
    }

    /** An image picked by hand in the gallery becomes a song's cover; "Delete cover" removes it. */
    @Test
    public void coverPickedByHandShowsOnTheSongAndCanBeDeleted() throws Exception {
        File song = host.media("tone_a.mp3", "Music");
        File photo = image(new File(host.app.getCacheDir(), "gallery/photo.jpg"), Color.RED);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(host.app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(photo);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        OpenFolder folder = (OpenFolder) TagsTest.coldStart(host, host.launch(song.getPath()));
        assertTrue(NetUi.tap(NetUi.root(folder), "Songs"));
        TagsTest.await(host, () -> NetUi.find(NetUi.root(folder), "Song a") != null);
        assertTrue(NetUi.longTap(NetUi.root(folder), "Song a"));
        assertTrue(NetUi.tap(NetUi.dialog(), folder.getString(R.string.contextMenuFolderSong2LoadImage)));
        assertTrue(NetUi.tap(NetUi.dialog(), folder.getString(R.string.dialogManualSelectFile)));
        Intent gallery = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(folder).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked)); // the photo chosen
        Activity preview = host.follow(shadowOf(host.app).getNextStartedActivity());
        assertTrue(NetUi.tap(NetUi.root(preview), preview.getString(R.string.dialogCloudSelectToSave)));
        assertTrue(preview.isFinishing());
        RowSong row = ServiceFolderPlayer.rowSong.stream().filter(r -> r.getAbsolutePath().equals(song.getPath())).findFirst().get();
        String cache = row.getCache();
        assertEquals(Load.getCacheForAbsolutePuth(song.getPath()), cache);
        assertCover(Color.RED, cache);

        assertTrue(NetUi.longTap(NetUi.root(folder), "Song a"));
        assertTrue(NetUi.tap(NetUi.dialog(), folder.getString(R.string.contextMenuFolderSong2LoadImage)));
        assertTrue(NetUi.tap(NetUi.dialog(), folder.getString(R.string.contextMenuImageLoadDelete)));
        assertEquals("", row.getCache());
        assertFalse(new File(cache).exists());
    }
}
