/*
 * Decodes an image file at full size into a Bitmap through BitmapFactory.
 */
package com.kl.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /** The decoded image file, or null when it can't be decoded. */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
