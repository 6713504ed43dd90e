/*
 * Creates the app's download folder and wraps java.io.File calls so callers work with plain path
 * strings.
 */
package com.rm.bus100.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of the app: the download folder (.bus100 in the external cache, as MainActivity uses it)
 * and plain file operations by path.
 */
public class FileUtil {

    /** Creates the download folder when external storage is there. */
    public static void init(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache != null) {
            // mkdirs also creates missing parents and changes nothing when the folder already
            // exists.
            new File(cache, ".bus100").mkdirs();
        }
    }

    public static boolean exists(String dir, String name) {
        return new File(dir, name).exists();
    }

    public static void delete(String path) {
        new File(path).delete();
    }

    public static void rename(String dir, String from, String to) {
        // Both names are resolved in the same folder, so the file is renamed in place: dir/from
        // becomes dir/to.
        new File(dir, from).renameTo(new File(dir, to));
    }
}
