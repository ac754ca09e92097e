package com.kw.ddys.util;

/**
 * 旧界面的提示，交给 com.dalmezo.util.ToastUtil 显示（时长由它决定）。
 */
public class ToastUtil {

    /**
     * Keeps the old two-argument call working; the duration is not passed on.
     */
    public static void show(String msg, int duration) {
        com.dalmezo.util.ToastUtil.INSTANCE.showMessage(msg);
    }
}
