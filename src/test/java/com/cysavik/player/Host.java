package com.cysavik.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;

import com.squareup.picasso.PicassoProvider;

import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import web.WebStandIn;

/**
 * The host side of the start and the tests: what the device gives the app (media types, a media
 * player that knows its sources, media files in external storage, the services it starts) and
 * the stand-in for the web hosts the code calls.
 */
public final class Host {

    static final int DEFAULT_DURATION_MS = 180_000;
    static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    public final Application app = RuntimeEnvironment.getApplication();
    public final Map<String, Service> services = new HashMap<>();

    public Host() {
        TAGGER_LOG.setLevel(Level.OFF);
        // a device's music volume is up; Robolectric's starts at 0, which the app reads as "pause"
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(duration(ReflectionHelpers.getField(source, "dataSource")), 0));
        // a device's player reads a file descriptor's file too: name such a source by that file's path
        DataSource.setFileDescriptorTransform((fd, offset) -> fdPath(fd));
        // a device creates the providers its manifest declares; Robolectric only on first use,
        // and Picasso's is never queried (it only hands Picasso the context)
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // a device's external storage is mounted; Robolectric's starts "removed"
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a device knows the usual media types; Robolectric's map starts empty
        String[][] types = {{"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"},
                {"ogg", "audio/ogg"}, {"wav", "audio/x-wav"}, {"flac", "audio/flac"},
                {"m3u", "audio/x-mpegurl"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
                {"mkv", "video/x-matroska"}, {"webm", "video/webm"}, {"avi", "video/avi"}};
        for (String[] t : types)
            if (!MimeTypeMap.getSingleton().hasExtension(t[0]))
                shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(t[0], t[1]);
    }

    /** Copies a media file of the tests (src/test/resources/media) into external storage. */
    public File media(String name, String folder) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File to = new File(dir, name);
        try (InputStream in = Host.class.getResourceAsStream("/media/" + name)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }

    /** The launcher's intent, or a VIEW intent for a file or an http(s) URL, aimed at Load. */
    public Intent launch(String arg) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (arg == null || arg.isEmpty()) return intent;
        if (arg.startsWith("http://") || arg.startsWith("https://"))
            return new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setComponent(intent.getComponent());
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(arg)).toString()).toLowerCase();
        return new Intent(Intent.ACTION_VIEW).setComponent(intent.getComponent())
                .setDataAndType(Uri.fromFile(new File(arg)), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
    }

    /** Starts the intent's screen as Android would and follows the screens it starts; the last one. */
    public Activity follow(Intent intent) throws Exception {
        Activity screen = null;
        for (int step = 0; intent != null && step < 20; step++) {
            if (intent.getComponent() != null) {
                System.out.println("start: " + intent.getComponent().getShortClassName());
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            } else {
                System.out.println("start: leaves the app: " + intent);
            }
            // posted work and background tasks (the Loading screens wait ~100 ms on a thread)
            for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) idle(100);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }

    /** Lets posted work, background threads and started services run for about ms milliseconds. */
    public void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startServices();
        }
    }

    /** Runs the services the app started, as Android would: created once, then each start. */
    public void startServices() throws Exception {
        Intent s;
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            if (s.getComponent() == null) continue;
            String name = s.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), s).create().get();
                services.put(name, service);
            }
            service.onStartCommand(s, 0, services.size());
        }
    }

    /** Starts the web stand-in over the given folders; java.net reaches it as the proxy of every host. */
    public static WebStandIn web(File media, File images) throws Exception {
        WebStandIn server = WebStandIn.start(0, media, images, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /**
     * The device's media store as an app of target SDK 28 (legacy storage) meets it: an insert may
     * name the file by its path (_data), which Robolectric's media store refuses; a second insert of
     * a path gives no row (null), and a path is looked up by "_data=?".
     */
    public static void legacyMediaStore() {
        java.util.List<android.content.ContentValues> rows = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public Uri insert(Uri uri, android.content.ContentValues v) {
                if (rows.stream().anyMatch(r -> r.get("_data").equals(v.get("_data")))) return null;
                rows.add(new android.content.ContentValues(v));
                return android.content.ContentUris.withAppendedId(uri, rows.size());
            }
            public String getType(Uri uri) {
                return rows.get((int) android.content.ContentUris.parseId(uri) - 1).getAsString("mime_type");
            }
            public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                if ("_data=?".equals(s)) { // a path's row: its _id
                    android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_id"});
                    for (int i = 0; i < rows.size(); i++) if (rows.get(i).get("_data").equals(a[0])) c.addRow(new Object[]{i + 1});
                    return c;
                }
                if (!uri.getLastPathSegment().matches("\\d+")) return null; // a listing: none here
                android.content.ContentValues v = rows.get((int) android.content.ContentUris.parseId(uri) - 1);
                android.database.MatrixCursor c = new android.database.MatrixCursor(v.keySet().toArray(new String[0]));
                c.addRow(v.valueSet().stream().map(e -> e.getValue() instanceof Boolean
                        ? (Boolean) e.getValue() ? 1 : 0 : e.getValue()).toArray());
                return c;
            }
            public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
                rows.get((int) android.content.ContentUris.parseId(uri) - 1).putAll(v);
                return 1;
            }
            public int delete(Uri uri, String s, String[] a) { return 0; }
        });
    }

    /** The path of the file open on a descriptor (Linux names it under /proc/self/fd), else its toString. */
    static String fdPath(FileDescriptor fd) {
        try {
            int number = ReflectionHelpers.getField(fd, "fd");
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
        } catch (Exception e) {
            return fd.toString();
        }
    }

    /** The track length of a real file (read with jaudiotagger), else a default. */
    static int duration(String source) {
        try {
            File file = new File(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
            if (file.isFile())
                return Math.max(1, AudioFileIO.read(file).getAudioHeader().getTrackLength()) * 1000;
        } catch (Exception ignored) {
        }
        return DEFAULT_DURATION_MS;
    }

    /**
     * A device's widget manager merges a partial update into the widget's views; Robolectric's
     * leaves partiallyUpdateAppWidget to the framework, which does nothing without its service.
     */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                View view = getViewFor(id);
                if (view != null) views.reapply(RuntimeEnvironment.getApplication(), view);
            }
        }
    }
}
