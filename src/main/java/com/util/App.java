/*
 * Reads the versionCode from the PackageManager's entry for the app's own package name, falling
 * back when that lookup fails.
 */
package com.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用自身的信息。
 */
public class App {

    /**
     * 读不到时返回 0。
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
