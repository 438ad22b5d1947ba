/*
 * Drives the theme store screen through a full Robolectric lifecycle, prints every theme its grid
 * adapter holds, and renders the window to a PNG. Each adapter item must be a ThemeDataBeans for
 * the cast to succeed, and native graphics mode makes drawing produce real pixels.
 */
package com.kl.launcher.theme.store;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.kl.launcher.theme.store.beans.ThemeDataBeans;
import com.launcher.kingking.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: opens ThemeStoreActivity as Android would, prints the grid and saves a
 * picture of the window to target/theme-store.png. Run with mvn test -Dtest=ThemeStoreExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeStoreExample {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, so the grid and its adapter exist before the
        // lookup.
        ThemeStoreActivity activity = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ThemeDataBeans theme = (ThemeDataBeans) grid.getAdapter().getItem(i);
            System.out.println(theme.mThemeName + (theme.mIsApply ? "  (applied)" : ""));
        }
        View window = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/theme-store.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
