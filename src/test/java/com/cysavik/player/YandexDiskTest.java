package com.cysavik.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cysavik.player.service.ServiceFolderPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webdav.WebDavServer;

@RunWith(RobolectricTestRunner.class)
public class YandexDiskTest {

    /** Sign in, send a file from the folder player, download and play, rename, new folder, delete. */
    @Test
    public void diskSignsInSendsDownloadsPlaysRenamesMakesAndDeletes() throws Exception {
        Host host = new Host();
        LaunchTest.coldStart(); // the app's statics as in a fresh process
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = new File(host.app.getCacheDir(), "disk");
        new File(root, "Music").mkdirs();
        Files.copy(Host.class.getResourceAsStream("/media/tone_b.mp3"), new File(root, "remote.mp3").toPath());
        WebDavServer dav = WebDavServer.start(0, root, "user", "secret");
        try {
            File local = host.media("tone_a.mp3", "Music");
            Activity folder = host.follow(host.launch(local.getPath()));
            assertTrue(NetUi.until(host, 5000, () -> NetUi.longTap(NetUi.root(folder), "tone_a.mp3")));
            assertTrue(NetUi.tap(NetUi.dialog(), folder.getString(R.string.yDiskSendToYDisk)));
            Activity pick = host.follow(shadowOf(host.app).getNextStartedActivity());
            signIn(host, pick, dav, "wrong");
            assertTrue(NetUi.until(host, 5000, () -> NetUi.find(NetUi.root(pick), pick.getString(R.string.yDiskSignInError)) != null));
            signIn(host, pick, dav, "secret");
            assertTrue(NetUi.until(host, 5000, () -> NetUi.find(NetUi.root(pick), "remote.mp3") != null));
            assertTrue(NetUi.texts(NetUi.root(pick)).contains("Music"));
            assertTrue(NetUi.tap(NetUi.root(pick), pick.getString(R.string.dialogPLMoveNewFolderSelect)));
            File sent = new File(root, "tone_a.mp3");
            assertTrue(NetUi.until(host, 5000, () -> sent.length() == local.length()));
            assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(sent.toPath()));

            Activity disk = host.follow(new Intent(host.app, YandexDisk.class));
            assertTrue(NetUi.until(host, 5000, () -> NetUi.find(NetUi.root(disk), "tone_a.mp3") != null));
            assertTrue(NetUi.longTap(NetUi.root(disk), "remote.mp3"));
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(R.string.dialogCloudSelectToDownload)));
            File copy = new File(YandexDisk.getLocalPath("/remote.mp3"));
            assertTrue(NetUi.until(host, 5000, () -> copy.length() == new File(root, "remote.mp3").length()));
            assertTrue(NetUi.tap(NetUi.root(disk), "remote.mp3"));
            assertTrue(NetUi.until(host, 5000, () -> copy.getPath().equals(ServiceFolderPlayer.absolutePathForPlay) && ServiceFolderPlayer.isPlay()));

            assertTrue(NetUi.longTap(NetUi.root(disk), "tone_a.mp3"));
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(R.string.dialogFileRenameFile)));
            edits(NetUi.dialog()).get(0).setText("renamed.mp3");
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(android.R.string.ok)));
            assertTrue(NetUi.until(host, 5000, () -> new File(root, "renamed.mp3").isFile() && !sent.exists()));

            assertTrue(NetUi.tapImage(NetUi.root(disk), R.drawable.butt_more));
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(R.string.dialogFileCreateFolder)));
            edits(NetUi.dialog()).get(0).setText("New");
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(android.R.string.ok)));
            assertTrue(NetUi.until(host, 5000, () -> new File(root, "New").isDirectory()));

            assertTrue(NetUi.until(host, 5000, () -> NetUi.longTap(NetUi.root(disk), "renamed.mp3")));
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(R.string.contextMenuDelete)));
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(android.R.string.yes)));
            assertTrue(NetUi.until(host, 5000, () -> !new File(root, "renamed.mp3").exists()));
            assertEquals(Arrays.asList("Music", "New", "remote.mp3"), sorted(root.list()));
        } finally {
            dav.stop();
        }
    }

    /** A listing asks PROPFIND with Depth 1, the quota with Depth 0. */
    @Test
    public void listingAsksDepthOneAndTheQuotaDepthZero() throws Exception {
        Host host = new Host();
        LaunchTest.coldStart(); // the app's statics as in a fresh process
        File root = new File(host.app.getCacheDir(), "disk0");
        new File(root, "Music").mkdirs();
        WebDavServer dav = WebDavServer.start(0, root, "user", "secret");
        try {
            Activity disk = host.follow(new Intent(host.app, YandexDisk.class));
            signIn(host, disk, dav, "secret");
            assertTrue(NetUi.until(host, 5000, () -> NetUi.find(NetUi.root(disk), "Music") != null));
            assertTrue(dav.requests.contains("PROPFIND / 1"));
            assertFalse(dav.requests.contains("PROPFIND / 0"));
            assertTrue(NetUi.tapImage(NetUi.root(disk), R.drawable.butt_more));
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(R.string.yDiskDialogFullSize)));
            assertTrue(NetUi.until(host, 5000, () -> dav.requests.contains("PROPFIND / 0")));
            assertTrue(NetUi.until(host, 5000, () -> NetUi.find(NetUi.dialog(), disk.getString(R.string.yDiskDialogFullSize)) != null));
        } finally {
            dav.stop();
        }
    }

    /** Opens the sign-in form from the screen's menu and signs in to the stand-in. */
    private static void signIn(Host host, Activity disk, WebDavServer dav, String password) throws Exception {
        if (NetUi.find(NetUi.root(disk), disk.getString(R.string.yDiskSignInURL)) == null) {
            assertTrue(NetUi.tapImage(NetUi.root(disk), R.drawable.butt_more));
            assertTrue(NetUi.tap(NetUi.dialog(), disk.getString(R.string.yDiskSignIn)));
        }
        List<EditText> form = edits(NetUi.root(disk));
        form.get(0).setText("http://127.0.0.1:" + dav.getPort());
        form.get(1).setText("user");
        form.get(2).setText(password);
        assertTrue(NetUi.tap(NetUi.root(disk), disk.getString(R.string.yDiskSignIn)));
    }

    private static List<EditText> edits(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(edits(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
