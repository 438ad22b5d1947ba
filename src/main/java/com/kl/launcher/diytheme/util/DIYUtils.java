/*
 * Checks for and removes a DIY theme's folder through FileUtil's path helpers.
 */
package com.kl.launcher.diytheme.util;

import com.kl.launcher.util.FileUtil;

import java.io.File;

/** A DIY theme's files are in the folder FileUtil.THEME_FILE_PATH + its name. */
public class DIYUtils {

    /**
     * Tests only that something exists at the path, so a plain file with the theme's name also
     * counts. The name is appended directly because the base path ends in a slash.
     */
    public static boolean checkLocalDIYThemeExists(String themeName) {
        return FileUtil.isExistsFile(FileUtil.THEME_FILE_PATH + themeName);
    }

    /** Deletes a DIY theme's folder with its contents. */
    public static void delete(File themeFolder) {
        FileUtil.deleteFolder(themeFolder.getPath());
    }
}
