/*
 * Stand-in for the Matisse library (com.zhihu.matisse), which no registry serves: only the members
 * this app calls. Images are picked with the system's picker; the results are read back here.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Kept from from(), so that obtainPathResult can read content Uris. */
    private static Context appContext;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    /** mediaTypeExclusive is moot here: only images are asked for. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /** The picked Uris, from the result's data or its ClipData. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The picked images as file paths: a file Uri's path, a content Uri's MediaStore file when it
     * has one, else a copy of its content in the cache dir.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            paths.add(pathOf(uri));
        }
        return paths;
    }

    private static String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Matisse's obtainPathResult reads only the result Intent, but this one needs from() to
        // have run earlier in the process, because appContext stays null until then and a content
        // Uri then fails here.
        ContentResolver resolver = appContext.getContentResolver();
        String path = mediaStorePath(resolver, uri);
        if (path != null && new File(path).isFile()) {
            return path;
        }
        try {
            File copy = File.createTempFile("picked_", ".jpg", appContext.getCacheDir());
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The file MediaStore keeps for the Uri, or null when the provider names none. */
    private static String mediaStorePath(ContentResolver resolver, Uri uri) {
        try {
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            // The provider has no DATA column.
            return null;
        }
    }
}
