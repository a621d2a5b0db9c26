package com.cysavik.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * The start harness (not a test; run by ./start): starts the program in Robolectric as the
 * launcher does, or with a VIEW intent for -Dstart.arg (a file path or an http(s) URL), follows
 * the screens it starts, prints the texts of the last one and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final int DEFAULT_DURATION_MS = 180_000;
    static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TAGGER_LOG.setLevel(Level.OFF);
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(duration(ReflectionHelpers.getField(source, "dataSource")), 0));
        // a device knows the usual media types; Robolectric's map starts empty
        String[][] types = {{"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"},
                {"ogg", "audio/ogg"}, {"wav", "audio/x-wav"}, {"flac", "audio/flac"},
                {"m3u", "audio/x-mpegurl"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
                {"mkv", "video/x-matroska"}, {"webm", "video/webm"}, {"avi", "video/avi"}};
        for (String[] t : types)
            if (!MimeTypeMap.getSingleton().hasExtension(t[0]))
                shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(t[0], t[1]);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String arg = System.getProperty("start.arg", "").trim();
        if (arg.startsWith("http://") || arg.startsWith("https://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setComponent(intent.getComponent());
        } else if (!arg.isEmpty()) {
            // the app looks for media in external storage: the given file or folder goes there
            Path from = new File(arg).getAbsoluteFile().toPath();
            Path to = Environment.getExternalStorageDirectory().toPath().resolve(from.getFileName());
            try (Stream<Path> all = Files.walk(from)) {
                for (Path p : (Iterable<Path>) all::iterator) {
                    Path q = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(q);
                    else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            String ext = MimeTypeMap.getFileExtensionFromUrl(to.toUri().toString()).toLowerCase();
            intent = new Intent(Intent.ACTION_VIEW).setComponent(intent.getComponent())
                    .setDataAndType(Uri.fromFile(to.toFile()),
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
        }

        Activity screen = null;
        Map<String, Service> services = new HashMap<>();
        for (int step = 0; intent != null && step < 20; step++) {
            if (intent.getComponent() == null) {
                System.out.println("start: leaves the app: " + intent);
            } else {
                System.out.println("start: " + intent.getComponent().getShortClassName());
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
            // posted work and background tasks (the Loading screens wait ~100 ms on a thread)
            for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                startServices(app, services);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (screen == null) throw new AssertionError("no screen started");

        System.out.println("screen: " + screen.getClass().getName()
                + (screen.isFinishing() ? " (finishing)" : ""));
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics m = screen.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, m.widthPixels, m.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) { // drawn over the screen, centred as Android shows it
            View d = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /** Runs the services the app started, as Android would: created once, then each start. */
    private static void startServices(Application app, Map<String, Service> services) throws Exception {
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

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect()))
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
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
}
