/*
 * Reads visible texts from Android view trees and clicks the views that show a given text or
 * drawable. The private all gathers each visible TextView whose whole text equals the wanted
 * string, in depth-first order. tap, longTap and find act on that list, and texts collects any
 * non-empty text the same way. dialog drains the main looper before it looks for the top dialog,
 * and until polls a check while the host runs in 100 ms steps.
 */
package com.cysavik.player;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Test helper: reads and taps the views of a screen or of the dialog on top, as a user would. */
final class NetUi {
    private NetUi() {
    }

    /** The texts shown in a view tree. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE returns before its children are visited, so text inside a
        // hidden container is never reported.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    static View dialog() {
        // Running the queued main-looper work first means a dialog that an earlier click only
        // posted is shown before it is looked up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the latest one is dismissed; tap on that root finds
        // nothing, because all stops at a null view.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Lets the host run until check holds, at most ms milliseconds; whether it holds. */
    static boolean until(Host host, long ms, java.util.concurrent.Callable<Boolean> check) throws Exception {
        // Checks before each 100 ms step: with ms = 250 it checks at 0, 100 and 200 ms, then once
        // more after 300 ms of idling.
        for (long t = 0; t < ms; t += 100) {
            if (Boolean.TRUE.equals(check.call())) return true;
            host.idle(100);
        }
        return Boolean.TRUE.equals(check.call());
    }

    /** Taps the row or control that shows text: a list item is clicked, else its clickable holder. */
    static boolean tap(View root, String text) {
        List<TextView> found = new ArrayList<>();
        all(root, text, found);
        for (TextView t : found) {
            for (View v = t; v != null; ) {
                ViewParent p = v.getParent();
                // A list parent is checked before any click listener, so a row inside an
                // AdapterView goes through performItemClick with its position and id, as the
                // list's item listener expects.
                if (p instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p;
                    int pos = list.getPositionForView(v);
                    return list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                }
                if (v.hasOnClickListeners()) return v.performClick();
                // At the view root the parent is not a View, so the walk ends and the next match
                // is tried.
                v = p instanceof View ? (View) p : null;
            }
        }
        return false;
    }

    /** Long-presses the list row that shows text. */
    static boolean longTap(View root, String text) {
        List<TextView> found = new ArrayList<>();
        all(root, text, found);
        for (TextView t : found)
            for (View v = t; v != null && v.getParent() instanceof View; v = (View) v.getParent())
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    // The long-click listener is called directly, so its own return value is what
                    // the test gets.
                    return list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
                }
        return false;
    }

    private static void all(View v, String text, List<TextView> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), text, out);
    }

    /** Taps the image that shows the drawable resId (a button without a word). */
    static boolean tapImage(View v, int resId) {
        // Only a drawable that the shadow records as created from resId matches; unlike the text
        // searches, views that are not visible are searched too.
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
                && org.robolectric.Shadows.shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == resId)
            return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tapImage(((ViewGroup) v).getChildAt(i), resId)) return true;
        return false;
    }

    static TextView find(View v, String text) {
        List<TextView> out = new ArrayList<>();
        all(v, text, out);
        return out.isEmpty() ? null : out.get(0);
    }
}
