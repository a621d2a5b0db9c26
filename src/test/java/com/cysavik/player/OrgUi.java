package com.cysavik.player;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.service.ServiceMainPlayer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper of the tabs, history, search, sort, modules and playlist tests: finds and taps views. */
final class OrgUi {
    private OrgUi() {
    }

    /** The app's statics as a new process has them, the players' contexts and the record folder too (tests of a run share them). */
    static void coldStart() {
        LaunchTest.coldStart();
        ServiceFolderPlayer.context = ServiceMainPlayer.context = null;
        Radio.RECORD_PATH = "";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The root of the dialog on top. */
    static View dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Taps the clickable view that holds a text starting with text, then runs what it posted. */
    static void click(View root, String text) {
        View v = text(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible text view whose text starts with text. */
    static TextView text(View root, String text) {
        for (TextView t : find(root, TextView.class))
            if (t.getText().toString().startsWith(text)) return t;
        fail("no text " + text);
        return null;
    }

    /** Whether a visible text view shows exactly text. */
    static boolean has(View root, String text) {
        for (TextView t : find(root, TextView.class)) if (t.getText().toString().equals(text)) return true;
        return false;
    }

    /** The visible views of a type in a view tree. */
    static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    /** The row of file in OpenFolder's folder list, once the list shows its folder. */
    static int folderRow(Host host, File file) throws Exception {
        until(host, () -> folderIndex(file) >= 0);
        return folderIndex(file);
    }

    private static int folderIndex(File file) {
        ArrayList<RowFolder> rows = ServiceFolderPlayer.rowFolder;
        for (int i = 0; rows != null && i < rows.size(); i++)
            if (file.getPath().equals(rows.get(i).absolutePath)) return i;
        return -1;
    }

    /** Lets the app run until the condition holds (at most 10 s). */
    static void until(Host host, BooleanSupplier condition) throws Exception {
        until(host, condition, 100);
    }

    /** Lets the app run until the condition holds, checking every 0.1 s at most times times. */
    static void until(Host host, BooleanSupplier condition, int times) throws Exception {
        for (int i = 0; i < times && !condition.getAsBoolean(); i++) host.idle(100);
        assertTrue(condition.getAsBoolean());
    }
}
