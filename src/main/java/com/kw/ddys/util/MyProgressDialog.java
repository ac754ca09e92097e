/*
 * Builds a loading dialog entirely in code: a vertical, centered layout with a spinner above a
 * line of text, set as the content of a dialog without a title.
 */
package com.kw.ddys.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：一个转圈和一行文字。返回的对话框尚未显示，由调用方 show()。
 */
public class MyProgressDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 20 dp to pixels, for example 40 px on a screen with density 2.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView tipText = new TextView(context);
        tipText.setText(msg);
        layout.addView(tipText);

        Dialog loadingDialog = new Dialog(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        loadingDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The back key and outside taps cannot close it, so the caller must dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout);
        return loadingDialog;
    }
}
