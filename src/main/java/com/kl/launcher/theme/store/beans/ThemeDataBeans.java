/*
 * Holds plain public fields with no logic, which the store's lists and adapters read and set
 * directly.
 */
package com.kl.launcher.theme.store.beans;

/** One theme in a theme store list. */
public class ThemeDataBeans {
    public String mThemeName;
    public String mThemePackageName;
    /** The folder that holds a downloaded theme's folder and .zip. */
    public String mImgFilePath;
    public String mImgUrl;
    public String mImgZipUrl;
    /**
     * ThemeListAdapter reads this to show or hide the theme_applied marker.
     */
    public boolean mIsApply;
    /** A downloaded or DIY theme, applied from its files instead of a theme package. */
    public boolean mIsNewStyleTheme;
    public int mPosition;
    public int mNewHotType;
    public long mThemeFileLastModified;
}
