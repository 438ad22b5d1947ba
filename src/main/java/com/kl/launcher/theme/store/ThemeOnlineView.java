package com.kl.launcher.theme.store;

/** The online tab of the theme store; the installed tab uses only the action it listens for. */
public class ThemeOnlineView {
    /** Broadcast after a downloaded theme is deleted. */
    public static String ACTION_UNINSTALLED_THEME = "action_uninstalled_theme";
}
