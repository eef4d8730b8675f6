/*
 * Creates a progress dialog with the given title, message and cancel flag, without showing it.
 */
package com.ixtevio.android.apps.appinfo.helper;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogFactory {

    public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touches outside never dismiss it, even when cancelable is true; the flag governs only
        // the back key.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
