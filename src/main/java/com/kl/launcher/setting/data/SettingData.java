/*
 * Reads the installed-themes tab type from the default shared preferences.
 */
package com.kl.launcher.setting.data;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingData {
    /** Which built-in themes the installed-themes tab lists: 0 to 5, see ThemeInstalledView. */
    public static final String PREF_THEME_TAB_INIT_TYPE = "pref_theme_tab_init_type";

    public static int getThemeTabInitType(Context context) {
        // Returns 1 when the preference has never been written, and otherwise whatever int is
        // stored, with no check against the 0 to 5 range.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_THEME_TAB_INIT_TYPE, 1);
    }
}
