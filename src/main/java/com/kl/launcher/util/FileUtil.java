/*
 * Holds the theme storage path and thin java.io.File helpers for deleting and testing paths.
 */
package com.kl.launcher.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /** Downloaded and DIY themes, a folder each, and the cached theme config. */
    public static final String THEME_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/KLLauncher/theme/";

    /** Deletes a folder with its contents, or a file. */
    public static boolean deleteFolder(String path) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getPath());
            }
        }
        // Runs after the children are gone because a non-empty directory cannot be deleted.
        // Returns false if anything is left.
        return new File(path).delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean isExistsFile(String path) {
        return new File(path).exists();
    }
}
