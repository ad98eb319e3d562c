/*
 * Stand-in for the system's media provider (authority "media"), which Robolectric doesn't
 * register: the start and the tests register it (Robolectric.setupContentProvider); the manifest
 * doesn't declare it. One SQLite table a kind of media, named by the Uri's second segment
 * (content://media/external/video/media, .../images/media). insert keeps the values given and
 * adds what the system derives from the file: _size, date_modified, datetaken, and
 * bucket_display_name and bucket_id from its parent folder; an image inserted with no _data gets
 * a path under Pictures for a camera to write to. query, update and delete pass projection,
 * selection, arguments and sort order through to SQLite; openFile opens the row's _data.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " _display_name TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, width INTEGER, height INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        ContentValues values = new ContentValues(given);
        if (!values.containsKey("_data") && table(uri).equals("images")) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            values.put("_data", new File(pictures, System.currentTimeMillis() + ".jpg").getPath());
        }
        File file = new File(values.getAsString("_data"));
        File folder = file.getParentFile();
        derive(values, "_size", file.length());
        derive(values, "date_modified", file.lastModified() / 1000);
        derive(values, "datetaken", file.exists() ? file.lastModified() : System.currentTimeMillis());
        if (!values.containsKey("bucket_display_name")) {
            values.put("bucket_display_name", folder.getName());
            values.put("bucket_id", String.valueOf(folder.getPath().toLowerCase().hashCode()));
        }
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static void derive(ContentValues values, String column, long value) {
        if (!values.containsKey(column)) {
            values.put(column, value);
        }
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    /** A Uri that ends in a row's id selects that row too. */
    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        int given = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[given + 1];
        all[0] = String.valueOf(ContentUris.parseId(uri));
        if (given > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, given);
        }
        return all;
    }
}
