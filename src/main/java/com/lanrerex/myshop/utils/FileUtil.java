/*
 * Deletes a single file, or empties a directory tree while keeping the top directory. Each
 * subdirectory is emptied by a recursive call before its own delete(), because File.delete fails
 * on a directory that still has entries.
 */
package com.lanrerex.myshop.utils;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the file at path, or, for a directory, the files inside it (the directory stays).
     */
    public static void deleteFiles(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read, and the guard then leaves
            // it as it is; a failed delete() is ignored without notice.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        deleteFiles(f.getPath());
                    }
                    f.delete();
                }
            }
        } else {
            file.delete();
        }
    }
}
