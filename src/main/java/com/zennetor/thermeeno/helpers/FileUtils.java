/*
 * Helpers for content reached through a Uri: getFileName resolves a display name, copyToAppFiles
 * turns it into a unique file under the app's files directory, and saveImage streams the bytes
 * there.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Names and copies of files reached through a Uri (gallery, camera, raw resources).
 */
public class FileUtils {

    /**
     * The display name the provider reports for a content Uri, otherwise the Uri's last path
     * segment.
     */
    public static String getFileName(Uri uri, Context context) {
        String name = null;
        // Only content Uris are queried; file and other Uris fall back to the last path segment.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * Copies a picked file into the app's files, under the time of the pick and its own name, so
     * picks of the same name keep files of their own. Only the last path segment of the reported
     * name is kept, so the copy stays inside the app files directory; an empty, "." or ".." name
     * copies nothing and gives null.
     */
    public static File copyToAppFiles(Uri uri, Context context) {
        // getName keeps only the last segment, so a reported name of "a/../b.jpg" becomes "b.jpg".
        String fileName = new File(getFileName(uri, context)).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        // For example a pick of photo.jpg becomes <current millis>_photo.jpg.
        File destFile = new File(context.getFilesDir(), System.currentTimeMillis() + "_" + fileName);
        saveImage(uri, destFile, context);
        return destFile;
    }

    /**
     * Copies the Uri's content into destFile, replacing it.
     */
    public static void saveImage(Uri uri, File destFile, Context context) {
        // try-with-resources closes both streams, also when copying fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // Errors are logged, not thrown.
            Timber.e(e, "Could not copy %s to %s", uri, destFile);
        }
    }
}
