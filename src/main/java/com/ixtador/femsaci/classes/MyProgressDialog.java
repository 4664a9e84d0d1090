package com.ixtador.femsaci.classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.ixtador.femsaci.R;

/**
 * The one progress dialog the app shows while it waits for a reply. A new show replaces the
 * dialog still open; hide closes it.
 */
public class MyProgressDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        hide();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.progress_loading));
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // A context without a window (the application, a finished activity) can't show it.
            dialog = null;
        }
    }

    public static void hide() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its activity is already gone, and the dialog with it.
            }
            dialog = null;
        }
    }
}
