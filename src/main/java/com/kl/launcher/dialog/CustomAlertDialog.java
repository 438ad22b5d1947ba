/*
 * Builds a dialog whose window has no title bar and whose content is the single view the caller
 * passes to setView.
 */
package com.kl.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** An untitled dialog around one view. */
public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context);
        // This has to run here, before any content is set, because Android rejects a window
        // feature requested after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Makes the view the dialog's content, so it has layout params at once. */
    public void setView(View view) {
        setContentView(view);
    }
}
