// Stand-in for the YouTube Android player's YouTubeInitializationResult: why a player could not
// start. This stand-in fails only for a missing developer key.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {

    INVALID_DEVELOPER_KEY;

    /** No failure of this stand-in can be mended by the user. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
