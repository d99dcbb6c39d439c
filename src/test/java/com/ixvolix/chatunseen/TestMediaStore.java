/*
 * Serves as a ContentProvider that keeps inserted rows in memory, each with its own temporary
 * file. A row's list index is the id appended to its URI, and the same index picks its entry in
 * collections and files, so the three lists stay aligned. openFile opens that row's file, update
 * merges values into it, and delete blanks the row in place so later ids still point to the right
 * entries. query and getType return null.
 */
package com.ixvolix.chatunseen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The platform's media store, as far as a download uses it: rows with values, each backed by a file. */
public class TestMediaStore extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();
    public final List<String> collections = new ArrayList<>();
    public final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // A copy is stored, so later changes by the caller do not alter the record.
        rows.add(new ContentValues(values));
        collections.add(uri.toString());
        try {
            files.add(File.createTempFile("media", ".bin"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The id is the row's index: the first insert gets 0, the next 1.
        return ContentUris.withAppendedId(uri, rows.size() - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        // putAll merges, keeping keys that values does not name; one row is always reported.
        rows.get((int) ContentUris.parseId(uri)).putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        // The row is set to null, not removed, so every later index stays valid.
        rows.set((int) ContentUris.parseId(uri), null);
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
