/*
 * Prepares and sets wallpapers at a scrolling size. getWallpaperSuggest gives the target size,
 * cropWallpaperBitmap fits a picture to it, realSetWallpaper sets the picture and suggests that
 * size, and saveSuggestWallpaperDimension stores the size in preferences.
 */
package com.kl.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;

public class WallpaperUtils {

    /** Twice the display's width by its height, so the wallpaper can scroll across pages. */
    public static PointF getWallpaperSuggest(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Uses the real metrics, which include the system bars. A 1080 by 1920 screen gives 2160
        // by 1920.
        return new PointF(metrics.widthPixels * 2, metrics.heightPixels);
    }

    /** The largest centred part of the bitmap with the size's aspect, scaled to the size. */
    public static Bitmap cropWallpaperBitmap(Bitmap bitmap, PointF size) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio picks the side that limits the crop. For a 1000 by 500 bitmap and a
        // 2160 by 1920 target, min(0.463, 0.260) is 0.260, giving a centred crop of roughly 562 by
        // 500 that is then scaled up to 2160 by 1920.
        float scale = Math.min(bitmap.getWidth() / size.x, bitmap.getHeight() / size.y);
        int width = (int) (size.x * scale);
        int height = (int) (size.y * scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(cropped, (int) size.x, (int) size.y, true);
    }

    public static void realSetWallpaper(Context context, Bitmap bitmap, PointF size) {
        if (bitmap == null) {
            return;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            wallpaperManager.setBitmap(bitmap);
            // The desired size is suggested only after the bitmap is set. If setBitmap throws,
            // this line is skipped and the exception is only printed.
            wallpaperManager.suggestDesiredDimensions((int) size.x, (int) size.y);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveSuggestWallpaperDimension(Context context, PointF size) {
        // The sizes are truncated to ints. apply writes to disk in the background, but reads in
        // this process see the new values at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("wallpaper_width", (int) size.x)
                .putInt("wallpaper_height", (int) size.y)
                .apply();
    }
}
