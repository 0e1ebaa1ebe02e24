/*
 * Maps a URI to a file-system path according to its kind. Document URIs from the external-storage
 * and media providers are handled first; other content URIs go through the media store's data
 * column, and file URIs give their path directly. getPath picks the branch, and getDataColumn does
 * the content-resolver query for the branches that need one. Any other URI yields null.
 */
package org.cocos2dx.lib;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a URI, including the document URIs that pickers give since KitKat.
 */
public class GetPathFromUri4kitkat {

    /**
     * Null when the URI names no file that can be found.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form "type:rest", so "primary:DCIM/a.jpg" splits into
            // "primary" and "DCIM/a.jpg". That gives the external storage directory plus
            // "/DCIM/a.jpg".
            final String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Stays null for any media type other than image, video and audio, and such a type
                // then falls through to the final null.
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null) {
                    // For the id "image:42" this queries the images collection URI with 42
                    // appended.
                    return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The media store's data column of the row that uri names.
     */
    private static String getDataColumn(Context context, Uri uri) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null. The finally block closes the cursor on both paths, and
            // also when getColumnIndexOrThrow throws.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        } finally {
            cursor.close();
        }
    }
}
