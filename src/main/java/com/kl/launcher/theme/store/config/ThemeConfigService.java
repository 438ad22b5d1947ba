/*
 * Reads the cached theme config JSON from external storage as a string, without parsing it.
 */
package com.kl.launcher.theme.store.config;

import com.kl.launcher.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ThemeConfigService {
    /**
     * The cached theme config in FileUtil.THEME_FILE_PATH:
     * {"themes":[{"package_name", "theme_name_cn", "theme_name_en", "theme_preview", "new_hot_tag", "apk_url"}]}.
     */
    public static final String THEME_CONFIG_FILE = "theme_config.json";

    /** The cached config JSON, or null when none is cached. */
    public static String getThemeConfigDataNew() throws IOException {
        File configFile = new File(FileUtil.THEME_FILE_PATH + THEME_CONFIG_FILE);
        // A missing file is not an error: callers get null and must handle it.
        if (!configFile.exists()) {
            return null;
        }
        // Reads the whole file at once and decodes it as UTF-8. Read failures propagate as
        // IOException.
        return new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8);
    }
}
