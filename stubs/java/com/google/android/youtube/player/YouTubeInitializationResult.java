// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeInitializationResult (the
// YouTube Android Player API is served by no registry the build uses). The stand-in player always initialises,
// so SUCCESS is the only result; it is not a recoverable error.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
