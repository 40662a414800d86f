/*
 * Serves a media store for tests from an in-memory SQLite table of images with id, path and date
 * added columns. query and insert ignore the uri's path and work on that single table; insert
 * returns the given uri with the new row id appended, delete and update change nothing, and every
 * uri is typed as JPEG.
 */
package com.ellezo.colorize;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The media store for tests (none is registered under Robolectric): an in-memory table of images
 * with the columns the gallery reads. Tests insert their own images.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which starts empty each time the provider is
        // created.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri does not pick a table; projection, selection and sort order pass straight to the
        // images table, with no grouping.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row cannot be added, and that -1 is then
        // appended as the id.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as a JPEG, whatever row it names.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
