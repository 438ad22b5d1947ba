/*
 * Supplies a FrameLayout base whose lifecycle hooks are empty and are driven by hand from a host,
 * since a view gets no Activity callbacks of its own. Subclasses override only the hooks they
 * need.
 */
package com.kl.launcher.theme.store;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A tab of the theme store. Its host calls setApply, onCreate and onStart in turn, update() to
 * refresh it, and onDestroy when it goes.
 */
public class TabView extends FrameLayout {

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context) {
        super(context);
    }

    /**
     * Receives the host Activity's saved state, which is null on a first launch.
     */
    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onDestroy() {
    }

    public void update() {
    }

    /** Tells the tab which theme package is applied. */
    public void setApply(String packageName) {
    }
}
