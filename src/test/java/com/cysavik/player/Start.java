package com.cysavik.player;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start harness (not a test; run by ./start): starts the program in Robolectric as the
 * launcher does, or with a VIEW intent for -Dstart.arg (a file path or an http(s) URL), follows
 * the screens it starts, prints the texts of the last one and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        String arg = System.getProperty("start.arg", "").trim();
        if (!arg.isEmpty() && !arg.startsWith("http://") && !arg.startsWith("https://")) {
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
            arg = to.toString();
        }
        String web = System.getProperty("start.web", "").trim();
        if (!web.isEmpty()) { // the stand-in for the web hosts the code calls, over this folder
            Host.web(new File(web).getAbsoluteFile(), new File(web).getAbsoluteFile());
            System.out.println("web stand-in over " + web);
        }
        Activity screen = host.follow(host.launch(arg));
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

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect()))
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
