/*
 * Builds a ProgressDialog carrying the given message but does not show it. Callers show and
 * dismiss it.
 */
package com.kw.ddys.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框。
 */
public class DialogHelp {

    public static ProgressDialog getWaitDialog(Context context, String message) {
        ProgressDialog waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(message);
        return waitDialog;
    }
}
