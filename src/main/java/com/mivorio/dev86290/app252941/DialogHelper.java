/*
 * Builds the about dialog from string resources; prepareAboutDialog then rewrites its message to
 * add the installed version name. prepareAboutDialog needs the dialog to have an owner activity
 * and to be an AlertDialog, and does nothing otherwise.
 */
package com.mivorio.dev86290.app252941;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * The about dialog (dialog 0) of the app's screens.
 */
final class DialogHelper {
    private DialogHelper() {
    }

    static Dialog createAboutDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.about) + " " + activity.getString(R.string.app_name))
                .setMessage(R.string.about_text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Shows the app's version name under the text.
     */
    static void prepareAboutDialog(Dialog dialog) {
        Activity activity = dialog.getOwnerActivity();
        if (activity == null || !(dialog instanceof AlertDialog)) return;
        // If the package lookup fails, the version stays empty and the message ends with the two
        // newlines.
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((AlertDialog) dialog).setMessage(activity.getString(R.string.about_text) + "\n\n" + version);
    }
}
