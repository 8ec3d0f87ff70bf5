/*
 * Fake MediaStore content provider registered under the "media" authority. install writes small
 * files under external storage and keeps rows in memory for the video, audio and images tables.
 * query answers with a MatrixCursor of the requested columns. Extra files without rows build the
 * folder layout the photo album checks rely on, and insert, update and delete throw.
 */
package com.ralsafen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part: a stand-in of the phone's MediaStore provider ("media"), with a few videos,
 * songs and pictures whose rows point at small files it writes on the external storage.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Rows per table name; each row maps column names to values, and a column a row lacks reads as
     * null.
     */
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();

    /** Registers the provider and writes its files; returns it for its rows. */
    public static MediaStoreStandIn install() throws IOException {
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File root = Environment.getExternalStorageDirectory();
        // Beach Day is 3000 bytes and 750000 ms, Broken Clip has a duration of 0, and Morning Song
        // is 3725000 ms with an album.
        media.add("video", row(1, "Beach Day", file(root, "Movies/beach.mp4", 3000), "video/mp4", "Ana", 750000L)
                .with("resolution", "1280x720"));
        media.add("video", row(2, "Broken Clip", file(root, "Movies/broken.mp4", 100), "video/mp4", "Ana", 0L)
                .with("resolution", "640x480"));
        media.add("audio", row(3, "Morning Song", file(root, "Music/morning.mp3", 2000), "audio/mpeg", "The Larks", 3725000L)
                .with("album", "Dawn").with("album_id", "7"));
        // Pictures pass a null artist, so row gives them no artist or duration column.
        media.add("images", row(4, "Sunset", file(root, "DCIM/Camera/sunset.jpg", 500), "image/jpeg", null, null));
        media.add("images", row(5, "Cake", file(root, "Pictures/Party/cake.png", 400), "image/png", null, null));
        // Files without rows: a .thumbnails folder, a Cache folder with .nomedia and a picture,
        // and two Cache subfolders with one picture each.
        file(root, "Pictures/.thumbnails/thumb.jpg", 50);
        file(root, "Pictures/Cache/.nomedia", 0);
        file(root, "Pictures/Cache/cached.jpg", 60);
        file(root, "Pictures/Cache/Trip/BEACH.JPG", 70);
        file(root, "Pictures/Cache/Zoo/lion.png", 80);
        return media;
    }

    /**
     * Creates the parent folders, then writes size bytes by cycling through the path's characters,
     * so content is known and differs per path; size 0 gives an empty file.
     */
    private static String file(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < size; i++) {
            out.write(path.charAt(i % path.length()));
        }
        out.close();
        return file.getAbsolutePath();
    }

    static class Row extends HashMap<String, Object> {
        Row with(String column, Object value) {
            put(column, value);
            return this;
        }
    }

    private static Row row(int id, String title, String path, String mimeType, String artist, Long duration) {
        // _size is read from the file just written, so it matches what the server will send.
        Row row = new Row().with("_id", id).with("title", title).with("_data", path).with("mime_type", mimeType)
                .with("_size", new File(path).length());
        return artist == null ? row : row.with("artist", artist).with("duration", duration);
    }

    private void add(String table, Map<String, Object> row) {
        if (!tables.containsKey(table)) {
            tables.put(table, new ArrayList<Map<String, Object>>());
        }
        tables.get(table).add(row);
    }

    /** content://media/external/{video|audio|images}/media */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<Map<String, Object>> rows = tables.get(uri.getPathSegments().get(1));
        // An unknown table yields an empty cursor that still has the requested columns.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            // Selection, arguments and sort order are ignored; rows come in insertion order with
            // only the projected columns.
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                values[c] = rows.get(i).get(projection[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
