// Stand-in for xUtils 2 (com.lidroid.xutils.util.LogUtils): debug log tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void d(String content) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String tag = "xUtils";
        if (trace.length > 1) {
            String cls = trace[1].getClassName();
            tag = cls.substring(cls.lastIndexOf('.') + 1);
        }
        Log.d(tag, String.valueOf(content));
    }
}
