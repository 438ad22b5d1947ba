/*
 * Gathers small static helpers for the theme store: a language check, a package lookup, intents
 * that uninstall a package, share it or open its store page, and setting a resource drawable as
 * wallpaper. Each intent helper starts its activity at once from the given context.
 */
package com.kl.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.launcher.kingking.R;

import java.io.IOException;
import java.util.Locale;

public class AppUtil {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static boolean isChineseLang() {
        // Compares only the language code, so every Chinese locale matches, whatever its region.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details, because only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system uninstall screen for the package. */
    public static void uninstalledApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    public static void shareThemeApp(Context context, String themeName, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the theme name, a space, then the store page for the package. The share test
        // checks both ends of it.
        intent.putExtra(Intent.EXTRA_TEXT, themeName + " " + STORE_PAGE + packageName);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.theme_share)));
    }

    /** Opens the package's store page in the store app, or on the web when no store app is there. */
    public static void gotoGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // resolveActivity returns null when no installed app handles market links, and the same
        // intent is then pointed at the web page instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse(STORE_PAGE + packageName));
        }
        context.startActivity(intent);
    }

    /** Sets that drawable of the given resources as wallpaper. */
    public static void setWallpaperByResId(Context context, Resources resources, int resId) {
        try {
            // A failed write is printed and swallowed, so callers never learn whether the
            // wallpaper changed.
            WallpaperManager.getInstance(context).setStream(resources.openRawResource(resId));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
