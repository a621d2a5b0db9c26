package com.cysavik.player;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a content:// Uri handed over by another app into a file path. Each way returns null when
 * it cannot give one.
 */
public class FilePathHelper {

    /**
     * API 19 and above: resolves document ids of the external storage, downloads and media
     * providers to a path, other content Uris through the "_data" column, and file Uris to their
     * path.
     */
    @TargetApi(19)
    public String getPathnew(Uri uri, Context context) {
        if (uri == null || context == null) return null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();

                if ("com.android.externalstorage.documents".equals(authority)) {
                    // "primary:Music/a.mp3" lies on the main storage, "1234-5678:Music/a.mp3" on
                    // the volume mounted under /storage/1234-5678.
                    String[] split = documentId.split(":", 2);
                    String relative = split.length > 1 ? split[1] : "";
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return new File(Environment.getExternalStorageDirectory(), relative).getAbsolutePath();
                    }
                    return new File(new File("/storage", split[0]), relative).getAbsolutePath();

                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    if (documentId.startsWith("raw:")) {
                        return documentId.substring(4);
                    }
                    if (documentId.contains(":")) {
                        // "msf:123" is an entry of the media store's files table.
                        String[] split = documentId.split(":", 2);
                        return getDataColumn(context, MediaStore.Files.getContentUri("external"),
                                "_id=?", new String[]{split[1]});
                    }
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);

                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // "audio:42" is row 42 of the media store's audio table.
                    String[] split = documentId.split(":", 2);
                    if (split.length < 2) return null;
                    Uri contentUri;
                    if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
                return null;
            }
            return getPath(uri, context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * For Uris that have no path: copies the stream into the app's cache folder under the name
     * the provider gives (or the Uri's last segment) and returns the copy's path.
     */
    public String getFilePathFromURI(Uri uri, Context context) {
        if (uri == null || context == null) return null;
        String fileName = getFileName(uri, context);
        if (fileName == null || fileName.length() == 0) return null;

        File copy = new File(context.getCacheDir(), fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            return copy.getAbsolutePath();
        } catch (Throwable t) {
            t.printStackTrace();
            // A partial copy is not left behind.
            if (copy.exists()) copy.delete();
            return null;
        } finally {
            try { if (in != null) in.close(); } catch (Throwable ignored) {}
            try { if (out != null) out.close(); } catch (Throwable ignored) {}
        }
    }

    /**
     * Before API 19: the path of a file Uri, or the "_data" column of a content Uri.
     */
    public String getPath(Uri uri, Context context) {
        if (uri == null || context == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * The provider's display name, else the Uri's last path segment, with any separator removed.
     */
    private String getFileName(Uri uri, Context context) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) name = cursor.getString(index);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        if (name == null || name.length() == 0) {
            name = uri.getLastPathSegment();
        }
        if (name == null) return null;
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
