/*
 * Builds and runs a grid of the launcher's themes from four sources: built-in entries chosen by a
 * setting, installed theme apps found through intent queries, downloaded theme folders listed in a
 * config JSON, and locally saved DIY themes. initThemeData fills mThemeDataList and mApplyMap,
 * which maps a package name to its list index, and flags the entry whose package equals
 * mApplyThemePkg, so setApply should run before the list is built for that flag to show. onStart
 * builds the list and adapter once, update rebuilds the list in place, and onItemClick opens a
 * dialog whose rows apply, share, rate or remove a theme. Applying clears the old entry's flag
 * through mApplyMap, sets the new one, sends an apply broadcast and may set a wallpaper before
 * applyFinished dismisses the progress dialog and refreshes the grid.
 */
package com.kl.launcher.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.kl.a.b;
import com.kl.launcher.LauncherApplication;
import com.kl.launcher.dialog.CustomAlertDialog;
import com.kl.launcher.diytheme.util.DIYUtils;
import com.kl.launcher.setting.data.SettingData;
import com.kl.launcher.theme.ColorThemeConfigActivity;
import com.kl.launcher.theme.store.beans.ThemeDataBeans;
import com.kl.launcher.theme.store.config.ThemeConfigService;
import com.kl.launcher.util.AppUtil;
import com.kl.launcher.util.BitmapUtil;
import com.kl.launcher.util.FileUtil;
import com.kl.launcher.util.WallpaperUtils;
import com.launcher.kingking.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeInstalledView extends TabView implements AdapterView.OnItemClickListener {
    public static String ACTION_INSTALLED_THEME = "action_installed_theme";
    Context mContext;
    /**
     * Created anew for each apply that shows progress and dismissed by applyFinished.
     */
    private ProgressDialog mApplyThemeProgressDialog;
    /**
     * True until onStart has built the list and adapter; onDestroy also sets it false, so later
     * onStart calls never rebuild and only update refreshes the data.
     */
    private boolean isFirstShow = true;
    /**
     * Shared with the adapter created in onStart; the grid position passed to onItemClick and
     * applyTheme is an index into this list.
     */
    List mThemeDataList;
    private GridView mThemeGridView;
    private ThemeListAdapter mThemeListAdapter;
    /**
     * Package of the theme currently applied; checkIsApply compares against it and applyTheme
     * replaces it after switching. Until setApply runs it is null and no entry with a package is
     * flagged.
     */
    String mApplyThemePkg;
    /**
     * Package name to index in mThemeDataList, used to find the row whose applied flag must be
     * cleared. DIY entries are never put in it, and a package put twice keeps the later index.
     */
    HashMap mApplyMap;
    /**
     * Set by the posted apply runnable after needApplyWallpaper has set a wallpaper, so that the
     * retry 500 ms later skips the wallpaper and goes on to the broadcast.
     */
    boolean wallpaperLock = false;

    public ThemeInstalledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public ThemeInstalledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ThemeInstalledView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Inflates the layout into this view; the grid inside it is looked up later in onCreate, not
     * here.
     */
    private void init() {
        LayoutInflater.from(this.mContext).inflate(R.layout.theme_list_view, this, true);
    }

    /**
     * Rebuilds the whole list in four stages: built-in themes, installed theme apps, downloaded
     * themes from the config JSON, then DIY themes. Each entry's mIsApply comes from checkIsApply,
     * so the result depends on mApplyThemePkg at the time of the call.
     */
    private void initThemeData() {
        // The list is cleared and refilled rather than replaced, so the object handed to the
        // adapter in onStart stays the one being filled and notifyDataSetChanged in update runs
        // against that same object.
        if (this.mThemeDataList != null) {
            this.mThemeDataList.clear();
        } else {
            this.mThemeDataList = new ArrayList();
        }
        if (this.mApplyMap == null) {
            this.mApplyMap = new HashMap();
        } else {
            this.mApplyMap.clear();
        }
        // The init type picks the built-in set; a value outside 0 to 5 adds none and the list
        // starts with installed apps. Each built-in takes the current list size as mPosition and
        // the same index in mApplyMap, so for type 0 the native theme sits at index 0, and for
        // type 1 the five named themes fill 0 to 4 and native falls through to index 5.
        switch (SettingData.getThemeTabInitType(this.mContext)) {
            case 1:
                ThemeDataBeans lollipopTheme = new ThemeDataBeans();
                lollipopTheme.mThemeName = this.mContext.getString(R.string.android_O_theme);
                lollipopTheme.mThemePackageName = "com.kl.launcher.androidL";
                lollipopTheme.mIsApply = checkIsApply(lollipopTheme.mThemePackageName);
                // Taking the size before add makes mPosition equal to the index the entry lands
                // at.
                lollipopTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(lollipopTheme);
                this.mApplyMap.put(lollipopTheme.mThemePackageName, Integer.valueOf(lollipopTheme.mPosition));
                ThemeDataBeans s8Theme = new ThemeDataBeans();
                s8Theme.mThemeName = this.mContext.getString(R.string.android_S8_theme);
                s8Theme.mThemePackageName = "com.kl.launcher.s8.unity";
                s8Theme.mIsApply = checkIsApply(s8Theme.mThemePackageName);
                s8Theme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(s8Theme);
                this.mApplyMap.put(s8Theme.mThemePackageName, Integer.valueOf(s8Theme.mPosition));
                ThemeDataBeans iphoneTheme = new ThemeDataBeans();
                iphoneTheme.mThemeName = this.mContext.getString(R.string.android_ios_n_theme);
                iphoneTheme.mThemePackageName = "com.kl.launcher.ios";
                iphoneTheme.mIsApply = checkIsApply(iphoneTheme.mThemePackageName);
                iphoneTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(iphoneTheme);
                this.mApplyMap.put(iphoneTheme.mThemePackageName, Integer.valueOf(iphoneTheme.mPosition));
                ThemeDataBeans teardrop = new ThemeDataBeans();
                teardrop.mThemeName = this.mContext.getString(R.string.android_teardrop_theme);
                teardrop.mThemePackageName = "com.kl.launcher.teardrop";
                teardrop.mIsApply = checkIsApply(teardrop.mThemePackageName);
                teardrop.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(teardrop);
                this.mApplyMap.put(teardrop.mThemePackageName, Integer.valueOf(teardrop.mPosition));
                ThemeDataBeans square = new ThemeDataBeans();
                square.mThemeName = this.mContext.getString(R.string.android_square_theme);
                square.mThemePackageName = "com.kl.launcher.square";
                square.mIsApply = checkIsApply(square.mThemePackageName);
                square.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(square);
                this.mApplyMap.put(square.mThemePackageName, Integer.valueOf(square.mPosition));
                // falls through: the native theme is appended as well
            case 0:
                ThemeDataBeans localTheme = new ThemeDataBeans();
                localTheme.mThemeName = this.mContext.getString(R.string.native_theme);
                localTheme.mThemePackageName = "native";
                localTheme.mIsApply = checkIsApply(localTheme.mThemePackageName);
                localTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(localTheme);
                this.mApplyMap.put(localTheme.mThemePackageName, Integer.valueOf(localTheme.mPosition));
                break;
            // Type 2 lists six entries at indices 0 to 5, ending with native; several packages
            // here also appear in other types, but only one type runs per build.
            case 2:
                ThemeDataBeans oTheme = new ThemeDataBeans();
                oTheme.mThemeName = this.mContext.getString(R.string.android_O_theme);
                oTheme.mThemePackageName = "com.kl.launcher.androidO";
                oTheme.mIsApply = checkIsApply(oTheme.mThemePackageName);
                oTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(oTheme);
                this.mApplyMap.put(oTheme.mThemePackageName, Integer.valueOf(oTheme.mPosition));
                ThemeDataBeans oRoundTheme = new ThemeDataBeans();
                oRoundTheme.mThemeName = this.mContext.getString(R.string.android_O_theme_round);
                oRoundTheme.mThemePackageName = "com.kl.launcher.androidO_round";
                oRoundTheme.mIsApply = checkIsApply(oRoundTheme.mThemePackageName);
                oRoundTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(oRoundTheme);
                this.mApplyMap.put(oRoundTheme.mThemePackageName, Integer.valueOf(oRoundTheme.mPosition));
                ThemeDataBeans teardropForOTheme = new ThemeDataBeans();
                teardropForOTheme.mThemeName = this.mContext.getString(R.string.android_teardrop_theme);
                teardropForOTheme.mThemePackageName = "com.kl.launcher.teardrop";
                teardropForOTheme.mIsApply = checkIsApply(teardropForOTheme.mThemePackageName);
                teardropForOTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(teardropForOTheme);
                this.mApplyMap.put(teardropForOTheme.mThemePackageName, Integer.valueOf(teardropForOTheme.mPosition));
                ThemeDataBeans squareForOTheme = new ThemeDataBeans();
                squareForOTheme.mThemeName = this.mContext.getString(R.string.android_square_theme);
                squareForOTheme.mThemePackageName = "com.kl.launcher.square";
                squareForOTheme.mIsApply = checkIsApply(squareForOTheme.mThemePackageName);
                squareForOTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(squareForOTheme);
                this.mApplyMap.put(squareForOTheme.mThemePackageName, Integer.valueOf(squareForOTheme.mPosition));
                ThemeDataBeans oNativeTheme = new ThemeDataBeans();
                oNativeTheme.mThemeName = this.mContext.getString(R.string.android_O_theme_native);
                oNativeTheme.mThemePackageName = "com.kl.launcher.androidO_native";
                oNativeTheme.mIsApply = checkIsApply(oNativeTheme.mThemePackageName);
                oNativeTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(oNativeTheme);
                this.mApplyMap.put(oNativeTheme.mThemePackageName, Integer.valueOf(oNativeTheme.mPosition));
                ThemeDataBeans nativeForOTheme = new ThemeDataBeans();
                nativeForOTheme.mThemeName = this.mContext.getString(R.string.native_theme);
                nativeForOTheme.mThemePackageName = "native";
                nativeForOTheme.mIsApply = checkIsApply(nativeForOTheme.mThemePackageName);
                nativeForOTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(nativeForOTheme);
                this.mApplyMap.put(nativeForOTheme.mThemePackageName, Integer.valueOf(nativeForOTheme.mPosition));
                break;
            // Type 3 lists five entries, two of them S8 variants with different packages, and
            // native last at index 4.
            case 3:
                ThemeDataBeans s8ThemeForS8Launcher = new ThemeDataBeans();
                s8ThemeForS8Launcher.mThemeName = this.mContext.getString(R.string.android_S8_theme);
                s8ThemeForS8Launcher.mThemePackageName = "com.kl.launcher.s8";
                s8ThemeForS8Launcher.mIsApply = checkIsApply(s8ThemeForS8Launcher.mThemePackageName);
                s8ThemeForS8Launcher.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(s8ThemeForS8Launcher);
                this.mApplyMap.put(s8ThemeForS8Launcher.mThemePackageName, Integer.valueOf(s8ThemeForS8Launcher.mPosition));
                ThemeDataBeans s8ThemeUnityForS8Launcher = new ThemeDataBeans();
                s8ThemeUnityForS8Launcher.mThemeName = this.mContext.getString(R.string.android_S8_theme_unity);
                s8ThemeUnityForS8Launcher.mThemePackageName = "com.kl.launcher.s8.unity";
                s8ThemeUnityForS8Launcher.mIsApply = checkIsApply(s8ThemeUnityForS8Launcher.mThemePackageName);
                s8ThemeUnityForS8Launcher.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(s8ThemeUnityForS8Launcher);
                this.mApplyMap.put(s8ThemeUnityForS8Launcher.mThemePackageName, Integer.valueOf(s8ThemeUnityForS8Launcher.mPosition));
                ThemeDataBeans teardropForS8 = new ThemeDataBeans();
                teardropForS8.mThemeName = this.mContext.getString(R.string.android_teardrop_theme);
                teardropForS8.mThemePackageName = "com.kl.launcher.teardrop";
                teardropForS8.mIsApply = checkIsApply(teardropForS8.mThemePackageName);
                teardropForS8.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(teardropForS8);
                this.mApplyMap.put(teardropForS8.mThemePackageName, Integer.valueOf(teardropForS8.mPosition));
                ThemeDataBeans squareForS8 = new ThemeDataBeans();
                squareForS8.mThemeName = this.mContext.getString(R.string.android_square_theme);
                squareForS8.mThemePackageName = "com.kl.launcher.square";
                squareForS8.mIsApply = checkIsApply(squareForS8.mThemePackageName);
                squareForS8.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(squareForS8);
                this.mApplyMap.put(squareForS8.mThemePackageName, Integer.valueOf(squareForS8.mPosition));
                ThemeDataBeans nativeThemeForS8 = new ThemeDataBeans();
                nativeThemeForS8.mThemeName = this.mContext.getString(R.string.native_theme);
                nativeThemeForS8.mThemePackageName = "native";
                nativeThemeForS8.mIsApply = checkIsApply(nativeThemeForS8.mThemePackageName);
                nativeThemeForS8.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(nativeThemeForS8);
                this.mApplyMap.put(nativeThemeForS8.mThemePackageName, Integer.valueOf(nativeThemeForS8.mPosition));
                break;
            // Type 4 starts with the ios package at index 0; in every type, index 0 is the entry
            // that uninstalling the applied theme falls back to.
            case 4:
                ThemeDataBeans iosTheme = new ThemeDataBeans();
                iosTheme.mThemeName = this.mContext.getString(R.string.android_ios_theme);
                iosTheme.mThemePackageName = "com.kl.launcher.ios";
                iosTheme.mIsApply = checkIsApply(iosTheme.mThemePackageName);
                iosTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(iosTheme);
                this.mApplyMap.put(iosTheme.mThemePackageName, Integer.valueOf(iosTheme.mPosition));
                ThemeDataBeans androidlTheme = new ThemeDataBeans();
                androidlTheme.mThemeName = this.mContext.getString(R.string.android_O_theme);
                androidlTheme.mThemePackageName = "com.kl.launcher.androidL";
                androidlTheme.mIsApply = checkIsApply(androidlTheme.mThemePackageName);
                androidlTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(androidlTheme);
                this.mApplyMap.put(androidlTheme.mThemePackageName, Integer.valueOf(androidlTheme.mPosition));
                ThemeDataBeans teardropForIosTheme = new ThemeDataBeans();
                teardropForIosTheme.mThemeName = this.mContext.getString(R.string.android_teardrop_theme);
                teardropForIosTheme.mThemePackageName = "com.kl.launcher.teardrop";
                teardropForIosTheme.mIsApply = checkIsApply(teardropForIosTheme.mThemePackageName);
                teardropForIosTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(teardropForIosTheme);
                this.mApplyMap.put(teardropForIosTheme.mThemePackageName, Integer.valueOf(teardropForIosTheme.mPosition));
                ThemeDataBeans squareTheme = new ThemeDataBeans();
                squareTheme.mThemeName = this.mContext.getString(R.string.android_square_theme);
                squareTheme.mThemePackageName = "com.kl.launcher.square";
                squareTheme.mIsApply = checkIsApply(squareTheme.mThemePackageName);
                squareTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(squareTheme);
                this.mApplyMap.put(squareTheme.mThemePackageName, Integer.valueOf(squareTheme.mPosition));
                ThemeDataBeans nativeTheme = new ThemeDataBeans();
                nativeTheme.mThemeName = this.mContext.getString(R.string.native_theme);
                nativeTheme.mThemePackageName = "native";
                nativeTheme.mIsApply = checkIsApply(nativeTheme.mThemePackageName);
                nativeTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(nativeTheme);
                this.mApplyMap.put(nativeTheme.mThemePackageName, Integer.valueOf(nativeTheme.mPosition));
                break;
            // Type 5 starts with the color theme, for which applyTheme opens a config activity
            // instead of applying it directly.
            case 5:
                ThemeDataBeans colorTheme = new ThemeDataBeans();
                colorTheme.mThemeName = this.mContext.getString(R.string.android_shape_theme);
                colorTheme.mThemePackageName = "com.kl.launcher.colortheme";
                colorTheme.mIsApply = checkIsApply(colorTheme.mThemePackageName);
                colorTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(colorTheme);
                this.mApplyMap.put(colorTheme.mThemePackageName, Integer.valueOf(colorTheme.mPosition));
                ThemeDataBeans teardropForColorTheme = new ThemeDataBeans();
                teardropForColorTheme.mThemeName = this.mContext.getString(R.string.android_teardrop_theme);
                teardropForColorTheme.mThemePackageName = "com.kl.launcher.teardrop";
                teardropForColorTheme.mIsApply = checkIsApply(teardropForColorTheme.mThemePackageName);
                teardropForColorTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(teardropForColorTheme);
                this.mApplyMap.put(teardropForColorTheme.mThemePackageName, Integer.valueOf(teardropForColorTheme.mPosition));
                ThemeDataBeans squareForColorTheme = new ThemeDataBeans();
                squareForColorTheme.mThemeName = this.mContext.getString(R.string.android_square_theme);
                squareForColorTheme.mThemePackageName = "com.kl.launcher.square";
                squareForColorTheme.mIsApply = checkIsApply(squareForColorTheme.mThemePackageName);
                squareForColorTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(squareForColorTheme);
                this.mApplyMap.put(squareForColorTheme.mThemePackageName, Integer.valueOf(squareForColorTheme.mPosition));
                ThemeDataBeans nativeForColorTheme = new ThemeDataBeans();
                nativeForColorTheme.mThemeName = this.mContext.getString(R.string.native_theme);
                nativeForColorTheme.mThemePackageName = "native";
                nativeForColorTheme.mIsApply = checkIsApply(nativeForColorTheme.mThemePackageName);
                nativeForColorTheme.mPosition = this.mThemeDataList.size();
                this.mThemeDataList.add(nativeForColorTheme);
                this.mApplyMap.put(nativeForColorTheme.mThemePackageName, Integer.valueOf(nativeForColorTheme.mPosition));
                break;
        }
        // Five queries over activities that declare theme or icon-pack actions and categories.
        // Each result list goes through addDataByInfos, which drops packages already present, so
        // an app matching several filters, or sharing a built-in's package, appears once at its
        // first position.
        try {
            PackageManager pm = this.mContext.getPackageManager();
            Intent intent = new Intent("com.gau.go.launcherex.theme");
            addDataByInfos(pm, pm.queryIntentActivities(intent, 0));
            Intent intent1 = new Intent("org.adw.launcher.THEMES");
            addDataByInfos(pm, pm.queryIntentActivities(intent1, 0));
            Intent intent2 = new Intent("com.kl.launcher.themes");
            addDataByInfos(pm, pm.queryIntentActivities(intent2, 0));
            Intent intent3 = new Intent(Intent.ACTION_MAIN);
            intent3.addCategory("com.fede.launcher.THEME_ICONPACK");
            addDataByInfos(pm, pm.queryIntentActivities(intent3, 0));
            Intent intent4 = new Intent(Intent.ACTION_MAIN);
            intent4.addCategory("com.anddoes.launcher.THEME");
            addDataByInfos(pm, pm.queryIntentActivities(intent4, 0));
        } catch (Exception e) {
            // An exception or OutOfMemoryError stops the remaining queries but keeps everything
            // added before it; the built-ins are untouched.
            b.a(this.mContext, "ThemeStore", "ex_initThemeData");
        } catch (OutOfMemoryError e) {
            b.a(this.mContext, "ThemeStore", "oom_initThemeData");
        }
        // When the config JSON cannot be read, themeJson stays null and the whole block below is
        // skipped, so neither downloaded nor DIY themes are listed.
        String themeJson = null;
        try {
            themeJson = ThemeConfigService.getThemeConfigDataNew();
        } catch (Exception e) {
        }
        if (themeJson != null) {
            // Downloaded themes are gathered apart so they can be sorted before being appended
            // after the built-ins and installed apps.
            List<ThemeDataBeans> newStyleList = new ArrayList();
            try {
                JSONObject jsonObj = new JSONObject(themeJson);
                JSONArray themesArr = jsonObj.getJSONArray("themes");
                // Any exception in this loop, such as substring throwing for a package name
                // shorter than 19 characters, ends the loop and keeps only the themes already
                // gathered.
                for (int i = 0; i < themesArr.length(); i++) {
                    JSONObject theme = themesArr.getJSONObject(i);
                    ThemeDataBeans themeDataBeans = new ThemeDataBeans();
                    themeDataBeans.mThemePackageName = theme.optString("package_name");
                    // The display name comes from the Chinese or the English field depending on
                    // the device language; a missing field becomes an empty string through
                    // optString.
                    if (AppUtil.isChineseLang()) {
                        themeDataBeans.mThemeName = theme.optString("theme_name_cn");
                    } else {
                        themeDataBeans.mThemeName = theme.optString("theme_name_en");
                    }
                    // The base path stored here is what the uninstall branch of onItemClick joins
                    // with the folder name to find the files to delete.
                    themeDataBeans.mImgFilePath = FileUtil.THEME_FILE_PATH;
                    themeDataBeans.mImgUrl = theme.optString("theme_preview");
                    themeDataBeans.mNewHotType = theme.optInt("new_hot_tag");
                    themeDataBeans.mImgZipUrl = theme.optString("apk_url");
                    // This flag routes applyTheme to the branch that applies from theme files
                    // rather than through the posted runnable.
                    themeDataBeans.mIsNewStyleTheme = true;
                    themeDataBeans.mIsApply = checkIsApply(themeDataBeans.mThemePackageName);
                    // the theme folder is named after the package name without its first 19 characters
                    File themeFile = new File(themeDataBeans.mImgFilePath + themeDataBeans.mThemePackageName.substring(19));
                    // Only themes whose folder already exists on storage are listed, so a config
                    // entry that was never downloaded does not appear; the folder's last-modified
                    // time is kept for sorting.
                    if (themeFile.exists()) {
                        themeDataBeans.mThemeFileLastModified = themeFile.lastModified();
                        newStyleList.add(themeDataBeans);
                    }
                }
            } catch (Exception e) {
            }
            try {
                // Sorts ascending by folder time, oldest first, so the most recently written theme
                // lands at the end of the grid. For times 300, 100 and 200 the order becomes 100,
                // 200, 300.
                Collections.sort(newStyleList, new Comparator<ThemeDataBeans>() {
                    public int compare(ThemeDataBeans lhs, ThemeDataBeans rhs) {
                        if (lhs.mThemeFileLastModified > rhs.mThemeFileLastModified) {
                            return 1;
                        }
                        if (lhs.mThemeFileLastModified == rhs.mThemeFileLastModified) {
                            return 0;
                        }
                        return -1;
                    }
                });
                // The index is recorded before the add, so each map value equals the entry's
                // index; mPosition is not assigned on these entries.
                for (int i = 0; i < newStyleList.size(); i++) {
                    this.mApplyMap.put(newStyleList.get(i).mThemePackageName, Integer.valueOf(this.mThemeDataList.size()));
                    this.mThemeDataList.add(newStyleList.get(i));
                }
                newStyleList.clear();
                // Each entry in the diy_theme preferences is read as a theme name from its value;
                // a value that is not a String throws ClassCastException, caught below, which ends
                // the loop.
                Map<String, ?> map = getContext().getSharedPreferences("diy_theme", Context.MODE_PRIVATE).getAll();
                Log.e("TAG", "遍历map的方法   " + map.size());
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ?> entry = (Map.Entry) iterator.next();
                    ThemeDataBeans mBean = new ThemeDataBeans();
                    mBean.mThemeName = (String) entry.getValue();
                    // Only names whose files exist are listed. All DIY entries share one package
                    // name and are left out of mApplyMap, so when a DIY theme is the applied one
                    // the map lookup in applyTheme finds nothing and falls back to index 1.
                    if (DIYUtils.checkLocalDIYThemeExists(mBean.mThemeName)) {
                        mBean.mIsNewStyleTheme = true;
                        mBean.mThemePackageName = "com.kl.launcher.androidDIY";
                        this.mThemeDataList.add(mBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mPosition is the list size when the entry is added, so it equals its index. Duplicates are
     * found by a linear scan over the whole list for each result.
     */
    private void addDataByInfos(PackageManager pm, List<ResolveInfo> infos) {
        // For a list of six entries and results A, B and C where B's package is already listed, A
        // gets index 6, B is skipped and C gets 7, since mPosition is the size at creation and
        // only added entries grow it.
        for (int i = 0; i < infos.size(); i++) {
            ResolveInfo info = infos.get(i);
            ThemeDataBeans themeDataBeans = new ThemeDataBeans();
            themeDataBeans.mThemePackageName = info.activityInfo.packageName;
            // The activity's label is the name shown in the grid.
            themeDataBeans.mThemeName = info.activityInfo.loadLabel(pm).toString();
            themeDataBeans.mIsApply = checkIsApply(themeDataBeans.mThemePackageName);
            themeDataBeans.mPosition = this.mThemeDataList.size();
            boolean isSame = false;
            Iterator iterator = this.mThemeDataList.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(((ThemeDataBeans) iterator.next()).mThemePackageName, themeDataBeans.mThemePackageName)) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                this.mThemeDataList.add(themeDataBeans);
                this.mApplyMap.put(themeDataBeans.mThemePackageName, Integer.valueOf(themeDataBeans.mPosition));
            }
        }
    }

    /**
     * Rebuilds the data and refreshes the grid; before onStart the adapter is null, so only the
     * list changes.
     */
    @Override
    public final void update() {
        initThemeData();
        updateListView();
    }

    private void updateListView() {
        if (this.mThemeListAdapter != null) {
            this.mThemeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The grid and its click listener are wired here; mApplyMap is created now, and initThemeData
     * also creates it when null.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mThemeGridView = (GridView) findViewById(R.id.grid_view);
        this.mThemeGridView.setOnItemClickListener(this);
        this.mApplyMap = new HashMap();
    }

    /**
     * On first show this builds the list, recycles any previous adapter and sets a new one over
     * mThemeDataList. Later starts do nothing, so fresh data needs update.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        if (this.isFirstShow) {
            initThemeData();
            if (this.mThemeListAdapter != null) {
                this.mThemeListAdapter.recycle();
            }
            this.mThemeListAdapter = new ThemeListAdapter(this.mContext, this.mThemeDataList);
            this.mThemeGridView.setAdapter(this.mThemeListAdapter);
            this.isFirstShow = false;
        }
    }

    /**
     * A null package is stored as this app's own package name, while the superclass receives the
     * argument unchanged. The stored value drives checkIsApply on the next rebuild and the flag
     * clearing in applyTheme.
     */
    @Override
    public final void setApply(String packageName) {
        this.mApplyThemePkg = packageName;
        if (this.mApplyThemePkg == null) {
            this.mApplyThemePkg = this.mContext.getPackageName();
        }
        super.setApply(packageName);
    }

    /**
     * Recycles the adapter and empties the list and map; isFirstShow stays false afterwards, so
     * onStart will not rebuild them.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        this.isFirstShow = false;
        this.mThemeListAdapter.recycle();
        this.mThemeDataList.clear();
        this.mApplyMap.clear();
    }

    /**
     * Builds a chooser dialog for the tapped entry. Its package and name are read once here and
     * captured by the row listener, which reaches the list again only through themePosition.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        final CustomAlertDialog mDialog = new CustomAlertDialog(this.mContext);
        final String mPackageName = ((ThemeDataBeans) this.mThemeDataList.get(position)).mThemePackageName;
        final String mThemeName = ((ThemeDataBeans) this.mThemeDataList.get(position)).mThemeName;
        ListView mChooseListView = new ListView(this.mContext);
        List<String> mDatas = new ArrayList();
        mDatas.add(this.mContext.getString(R.string.theme_apply));
        mDatas.add(this.mContext.getString(R.string.theme_share));
        mDatas.add(this.mContext.getString(R.string.theme_rate));
        // Built-in and own-package entries are not removable, so they get three rows and every
        // other entry a fourth uninstall row.
        boolean isDefault = TextUtils.equals(this.mContext.getPackageName(), mPackageName) || TextUtils.equals("native", mPackageName) || TextUtils.equals("com.kl.launcher", mPackageName) || TextUtils.equals("com.kl.launcher.androidL", mPackageName) || TextUtils.equals("com.kl.launcher.androidO", mPackageName) || TextUtils.equals("com.kl.launcher.androidO_native", mPackageName) || TextUtils.equals("com.kl.launcher.androidO_round", mPackageName) || TextUtils.equals("com.kl.launcher.teardrop", mPackageName) || TextUtils.equals("com.kl.launcher.square", mPackageName) || TextUtils.equals("com.kl.launcher.s8", mPackageName) || TextUtils.equals("com.kl.launcher.s8.unity", mPackageName) || TextUtils.equals("com.kl.launcher.ios", mPackageName) || TextUtils.equals("com.kl.launcher.colortheme", mPackageName);
        if (!isDefault) {
            mDatas.add(this.mContext.getString(R.string.theme_uninstall));
        }
        mChooseListView.setAdapter(new DialogListAdapter(this.mContext, mDatas));
        mDialog.setView(mChooseListView);
        mChooseListView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.theme_install_choose_list_wigth);
        final int themePosition = position;
        mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View rowView, int position, long rowId) {
                // Rows are matched by their tag text against the same string resources, ignoring
                // case. The dialog is dismissed after any row, the DIY branch doing so itself
                // before returning early.
                String tag = rowView.getTag().toString();
                if (tag.equalsIgnoreCase(ThemeInstalledView.this.mContext.getString(R.string.theme_apply))) {
                    ThemeInstalledView.this.applyTheme(themePosition);
                    b.a(ThemeInstalledView.this.mContext, "ThemeStore", "applyTheme");
                }
                if (tag.equalsIgnoreCase(ThemeInstalledView.this.mContext.getString(R.string.theme_share))) {
                    AppUtil.shareThemeApp(ThemeInstalledView.this.mContext, mThemeName, mPackageName);
                    b.a(ThemeInstalledView.this.mContext, "ThemeStore", "share");
                }
                if (tag.equalsIgnoreCase(ThemeInstalledView.this.mContext.getString(R.string.theme_rate))) {
                    AppUtil.gotoGooglePlay(ThemeInstalledView.this.mContext, mPackageName);
                    b.a(ThemeInstalledView.this.mContext, "ThemeStore", "rate");
                }
                if (tag.equalsIgnoreCase(ThemeInstalledView.this.mContext.getString(R.string.theme_uninstall))) {
                    // Removing the applied theme first applies the entry at index 0, the first
                    // built-in of the current type.
                    if (TextUtils.equals(ThemeInstalledView.this.mApplyThemePkg, mPackageName)) {
                        ThemeInstalledView.this.applyTheme(0);
                    }
                    // DIY themes are removed by deleting the preference key equal to the theme
                    // name and the theme folder, then the list is rebuilt.
                    if (TextUtils.equals(mPackageName, "com.kl.launcher.androidDIY")) {
                        ThemeInstalledView.this.getContext().getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().remove(mThemeName).commit();
                        DIYUtils.delete(new File(FileUtil.THEME_FILE_PATH + mThemeName));
                        ThemeInstalledView.this.update();
                        mDialog.dismiss();
                        return;
                    }
                    // An installed app is handed to AppUtil.uninstalledApp; the list is not
                    // rebuilt here.
                    if (AppUtil.isInstalledPackage(ThemeInstalledView.this.mContext, mPackageName)) {
                        AppUtil.uninstalledApp(ThemeInstalledView.this.mContext, mPackageName);
                    } else {
                        // For a downloaded theme the built-in set is checked again and the package
                        // name must be longer than 22 characters before its folder and zip are
                        // deleted. For a 23-character package the folder name is its last 4
                        // characters.
                        String packageName = ((ThemeDataBeans) ThemeInstalledView.this.mThemeDataList.get(themePosition)).mThemePackageName;
                        boolean isDefault = TextUtils.equals("native", packageName) || TextUtils.equals("com.kl.launcher.androidL", packageName) || TextUtils.equals("com.kl.launcher.androidO", packageName) || TextUtils.equals("com.kl.launcher.androidO_native", packageName) || TextUtils.equals("com.kl.launcher.androidO_round", packageName) || TextUtils.equals("com.kl.launcher.teardrop", packageName) || TextUtils.equals("com.kl.launcher.square", packageName) || TextUtils.equals("com.kl.launcher.s8", packageName) || TextUtils.equals("com.kl.launcher.s8.unity", packageName) || TextUtils.equals("com.kl.launcher.colortheme", packageName);
                        if (!isDefault && packageName.length() > 22) {
                            String folderName = packageName.substring(19);
                            File themeFolderFile = new File(((ThemeDataBeans) ThemeInstalledView.this.mThemeDataList.get(themePosition)).mImgFilePath + folderName);
                            File themeZipFile = new File(((ThemeDataBeans) ThemeInstalledView.this.mThemeDataList.get(themePosition)).mImgFilePath + folderName + ".zip");
                            // Files are removed only if either exists; then the list is rebuilt
                            // and a broadcast with the action defined by ThemeOnlineView is sent.
                            if (themeFolderFile.exists() || themeZipFile.exists()) {
                                FileUtil.deleteFolder(themeFolderFile.getPath());
                                FileUtil.deleteFile(themeZipFile.getPath());
                                ThemeInstalledView.this.update();
                                Intent broadIntent = new Intent();
                                broadIntent.setAction(ThemeOnlineView.ACTION_UNINSTALLED_THEME);
                                ThemeInstalledView.this.mContext.sendBroadcast(broadIntent);
                            }
                        }
                    }
                    b.a(ThemeInstalledView.this.mContext, "ThemeStore", "uninstall");
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
        b.a(this.mContext, "ThemeStore", "installedTab_clickPosition: " + position);
    }

    /**
     * Does nothing when the entry is already applied. The color theme opens its config activity
     * without a progress dialog; the other paths show one, and applyFinished dismisses it.
     */
    public final void applyTheme(final int position) {
        if (!((ThemeDataBeans) this.mThemeDataList.get(position)).mIsApply) {
            if (TextUtils.equals("com.kl.launcher.colortheme", ((ThemeDataBeans) this.mThemeDataList.get(position)).mThemePackageName)) {
                ColorThemeConfigActivity.startActivity(this.mContext);
                return;
            }
            this.mApplyThemeProgressDialog = new ProgressDialog(this.mContext);
            this.mApplyThemeProgressDialog.setMessage(this.mContext.getString(R.string.applying_theme));
            this.mApplyThemeProgressDialog.show();
            final ThemeDataBeans mThemeDataBeans = (ThemeDataBeans) this.mThemeDataList.get(position);
            // Downloaded and DIY themes are applied directly from their files. Flags are swapped
            // first: the entry at the old package's map index, or index 1 when the old package has
            // no index, is cleared and this one set.
            if (mThemeDataBeans.mIsNewStyleTheme) {
                int id;
                if (this.mApplyMap.get(this.mApplyThemePkg) == null) {
                    id = 1;
                } else {
                    id = ((Integer) this.mApplyMap.get(this.mApplyThemePkg)).intValue();
                }
                ((ThemeDataBeans) this.mThemeDataList.get(id)).mIsApply = false;
                this.mApplyThemePkg = mThemeDataBeans.mThemePackageName;
                ((ThemeDataBeans) this.mThemeDataList.get(position)).mIsApply = true;
                // The folder name is the package without its first 19 characters; entries whose
                // name contains DIY_ use the theme name instead, since every DIY entry shares one
                // package.
                String folderName = mThemeDataBeans.mThemePackageName.substring(19);
                if (mThemeDataBeans.mThemeName.contains("DIY_")) {
                    folderName = mThemeDataBeans.mThemeName;
                }
                Intent applyThemeIntent = new Intent("com.kl.launcher.ACTION_APPLY_THEME");
                applyThemeIntent.putExtra("EXTRA_THEME_FILE_NAME", folderName);
                applyThemeIntent.putExtra("EXTRA_THEME_PKG", mThemeDataBeans.mThemePackageName);
                applyThemeIntent.putExtra("EXTRA_THEME_NAME", mThemeDataBeans.mThemeName);
                this.mContext.sendBroadcast(applyThemeIntent);
                // The wallpaper is looked for under the theme file path in a folder named after
                // the theme name with spaces removed, so "My Theme" gives MyTheme/wallpaper.jpg.
                String wallpaperName = mThemeDataBeans.mThemeName.replace(" ", "").trim();
                String wallpaperPath = FileUtil.THEME_FILE_PATH + wallpaperName + "/wallpaper.jpg";
                if (FileUtil.isExistsFile(wallpaperPath)) {
                    // Decoding, cropping and setting the wallpaper run off the main thread;
                    // onPostExecute runs on the main thread, so the dialog is dismissed and the
                    // grid refreshed only after the wallpaper is set.
                    AsyncTask<String, Integer, Void> mApplyTheme = new AsyncTask<String, Integer, Void>() {
                        protected Void doInBackground(String... paths) {
                            Bitmap bitmap = BitmapUtil.getBitmap(paths[0]);
                            PointF wallpaperSuggest = WallpaperUtils.getWallpaperSuggest((WindowManager) ThemeInstalledView.this.mContext.getSystemService(Context.WINDOW_SERVICE));
                            Bitmap tempBitmap = WallpaperUtils.cropWallpaperBitmap(bitmap, wallpaperSuggest);
                            WallpaperUtils.realSetWallpaper(ThemeInstalledView.this.mContext, tempBitmap, wallpaperSuggest);
                            WallpaperUtils.saveSuggestWallpaperDimension(ThemeInstalledView.this.mContext, wallpaperSuggest);
                            return null;
                        }

                        protected void onPostExecute(Void result) {
                            ThemeInstalledView.this.applyFinished();
                            super.onPostExecute(result);
                        }
                    };
                    // The thread pool executor lets this task run alongside other AsyncTasks
                    // instead of waiting behind them.
                    mApplyTheme.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperPath);
                } else {
                    applyFinished();
                }
                b.a(this.mContext, "ui_theme_apply_para", mThemeDataBeans.mThemeName);
                return;
            }
            // Icon packs and app themes are applied from a runnable posted 100 ms later. The first
            // run lets needApplyWallpaper set the package's wallpaper; if it did, the lock is set
            // and the runnable reposts itself 500 ms later, when the lock makes needApplyWallpaper
            // return false. With a wallpaper the broadcast goes out at about 600 ms, without one
            // at about 100 ms.
            postDelayed(new Runnable() {
                public void run() {
                    ThemeDataBeans mThemeDataBeans = (ThemeDataBeans) mThemeDataList.get(position);
                    if (needApplyWallpaper(mThemeDataBeans.mThemePackageName)) {
                        wallpaperLock = true;
                        postDelayed(this, 500);
                        return;
                    }
                    wallpaperLock = false;
                    try {
                        // With no recorded applied package nothing is broadcast and the flags stay
                        // unchanged, but applyFinished below still dismisses the dialog.
                        if (mApplyThemePkg == null) {
                            b.a(mContext, "ThemeStore", "applyTheme_mApplyThemePkg_is_null");
                        }
                        if (mApplyThemePkg != null) {
                            // The broadcast is skipped when the package equals the one recorded,
                            // yet the flags below are still updated.
                            boolean notSame = !mApplyThemePkg.equals(mThemeDataBeans.mThemePackageName);
                            if (notSame) {
                                Intent applyThemeIntent = new Intent("com.kl.launcher.ACTION_APPLY_THEME");
                                applyThemeIntent.putExtra("EXTRA_THEME_PKG", mThemeDataBeans.mThemePackageName);
                                applyThemeIntent.putExtra("EXTRA_THEME_NAME", mThemeDataBeans.mThemeName);
                                mContext.sendBroadcast(applyThemeIntent);
                            }
                            // Same fallback as the direct branch: the old entry, or index 1, is
                            // cleared before the new package is recorded and flagged. An
                            // out-of-range index throws and is caught below with other exceptions.
                            int id = mApplyMap.get(mApplyThemePkg) == null ? 1 : ((Integer) mApplyMap.get(mApplyThemePkg)).intValue();
                            ((ThemeDataBeans) mThemeDataList.get(id)).mIsApply = false;
                            mApplyThemePkg = mThemeDataBeans.mThemePackageName;
                            mThemeDataBeans.mIsApply = true;
                        }
                    } catch (Exception e) {
                        b.a(mContext, "ThemeStore", "applyTheme_run_ex");
                    }
                    Map<String, String> map = new HashMap();
                    map.put("type1", mThemeDataBeans.mThemePackageName);
                    map.put("type2", mThemeDataBeans.mThemeName);
                    com.b.a.b.a(ThemeInstalledView.this.mContext, "ui_icon_pack_apply_para", map);
                    applyFinished();
                }
            }, 100);
        }
    }

    /**
     * Called on the main thread from both apply paths; the progress dialog is null until an apply
     * has created one, hence the check.
     */
    final void applyFinished() {
        if (this.mApplyThemeProgressDialog != null) {
            this.mApplyThemeProgressDialog.dismiss();
        }
        updateListView();
    }

    /**
     * Reads a string resource "theme_wallpaper" from the theme package. It names a drawable in
     * that same package, which is set as wallpaper. A missing package or resource returns false and
     * the apply goes on without a wallpaper.
     */
    protected final boolean needApplyWallpaper(String packageName) {
        try {
            // createPackageContext throws NameNotFoundException for a package that is not
            // installed, which lands in the catch and yields false.
            Context themeContext = this.mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            int resId = themeContext.getResources().getIdentifier("theme_wallpaper", "string", packageName);
            if (resId > 0) {
                String wallpaperName = themeContext.getResources().getString(resId);
                int wallpaperId = themeContext.getResources().getIdentifier(wallpaperName, "drawable", packageName);
                // Once wallpaperLock is set, the wallpaper is not set again and false is returned,
                // which is how the posted runnable gets past this step on its second run.
                if (wallpaperId > 0 && !this.wallpaperLock) {
                    AppUtil.setWallpaperByResId(LauncherApplication.getContext(), themeContext.getResources(), wallpaperId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * TextUtils.equals makes a null mApplyThemePkg match no entry whose package is non-null, so
     * before setApply no entry is flagged.
     */
    private boolean checkIsApply(String pkgName) {
        return TextUtils.equals(pkgName, this.mApplyThemePkg);
    }
}
