/*
 * Offers a static helper that opens the colour theme's configuration screen from a given context.
 */
package com.kl.launcher.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The colour theme's configuration screen. */
public class ColorThemeConfigActivity extends Activity {

    public static void startActivity(Context context) {
        // The intent sets no FLAG_ACTIVITY_NEW_TASK, so the context passed in is expected to be an
        // Activity.
        context.startActivity(new Intent(context, ColorThemeConfigActivity.class));
    }
}
