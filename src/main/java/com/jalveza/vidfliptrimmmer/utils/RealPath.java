package com.jalveza.vidfliptrimmmer.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a Uri that a picker, the camera or the media store hands back into the path of its file,
 * or null when it names no file that can be found.
 */
public class RealPath {

    public static String getPathFromUri(Uri uri, Context context) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:DCIM/clip.mp4" is a path under the primary shared storage.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // "video:12" and "image:12" are rows of the media store.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            Uri collection;
            if ("video".equals(split[0])) {
                collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("image".equals(split[0])) {
                collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            return getDataColumn(context, collection, MediaStore.MediaColumns._ID + " = ?", new String[]{split[1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, selectionArgs, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
