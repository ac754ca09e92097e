/*
 * Shows or hides a view, using GONE so a hidden view takes no space. A null view is ignored.
 */
package com.kw.ddys.util;

import android.view.View;

/**
 * 视图显示/隐藏。
 */
public class ViewUtils {

    public static void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
