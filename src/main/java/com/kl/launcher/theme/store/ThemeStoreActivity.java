/*
 * Hosts a single installed-themes view and forwards onCreate, onStart and onDestroy to it.
 */
package com.kl.launcher.theme.store;

import android.app.Activity;
import android.os.Bundle;

/**
 * The start: shows the installed-themes tab. The applied theme package comes in the extra
 * EXTRA_THEME_PKG.
 */
public class ThemeStoreActivity extends Activity {
    private ThemeInstalledView mThemeInstalledView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mThemeInstalledView = new ThemeInstalledView(this);
        // setApply runs before the view's onCreate, so the applied package is known when the list
        // is first built. A missing extra passes null.
        this.mThemeInstalledView.setApply(getIntent().getStringExtra("EXTRA_THEME_PKG"));
        this.mThemeInstalledView.onCreate(savedInstanceState);
        setContentView(this.mThemeInstalledView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mThemeInstalledView.onStart();
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before super.onDestroy, while the Activity is still intact.
        this.mThemeInstalledView.onDestroy();
        super.onDestroy();
    }
}
