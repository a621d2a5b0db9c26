/*
 * Takes the extension from a file name and maps it to a MIME type through Android's MimeTypeMap;
 * the File overloads pass the file's name to the String versions.
 */
package com.cysavik.player;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

public class FileHelper {

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = getExtension(url);
        // Lowercased with Locale.ROOT so that "PNG" matches "png" whatever the device locale is.
        if (extension != null)
            extension = extension.toLowerCase(Locale.ROOT);
        if (extension != null || URLConnection.guessContentTypeFromName(url) != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    /**
     * Returns the text after the last dot, or null when there is no dot: "a.tar.gz" gives "gz" and
     * "readme" gives null.
     */
    public static String getExtension(String fileName) {
        String extension = null;
        String str = ".";
        int index = fileName.lastIndexOf(str);
        if (index == -1) {
            return null;
        }
        extension = fileName.substring(index + str.length(), fileName.length());
        return extension;
    }
}
