/*
 * Shows a plain alert with the given message and one OK button whose null listener leaves the
 * click to only dismiss it.
 */
package com.ralmeza.acl3;

import android.app.Activity;
import android.app.AlertDialog;

final class AclDialogs {
    static void showMessage(Activity activity, String message) {
        (new AlertDialog.Builder(activity))
                .setMessage(message)
                .setPositiveButton(R.string.acl_ok, null)
                .create()
                .show();
    }
}
