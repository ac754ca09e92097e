/*
 * Static wrapper that forwards dp-to-pixel conversion unchanged to Utils.INSTANCE.dp2px.
 */
package com.util;

import android.content.Context;

import com.dalmezo.util.Utils;

/**
 * dp 转像素，交给 com.dalmezo.util.Utils。
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return Utils.INSTANCE.dp2px(context, dpValue);
    }
}
