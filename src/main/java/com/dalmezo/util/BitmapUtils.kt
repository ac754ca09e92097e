/*
 * Adds image-processing suffixes to image URLs, but only when the URL points at one of two
 * recognised upload hosts. Empty URLs, zero sizes and URLs from other hosts are returned
 * unchanged.
 */
package com.dalmezo.util

import android.text.TextUtils

object BitmapUtils {
    /**
     * 裁剪图 指定宽
     *
     * @param srcUrl 原图地址
     * @param width  指定宽
     */
    fun cropWPic(srcUrl: String, width: Int): String {
        return if (TextUtils.isEmpty(srcUrl) || width == 0 || !isYsUrl(srcUrl)) {
            srcUrl
        } else srcUrl + "@0o_0l_" + width + "w_90q.src"
    }

    /**
     * 裁剪图 指定高
     *
     * @param srcUrl 原图地址
     * @param height 指定高
     */
    fun cropHPic(srcUrl: String, height: Int): String {
        return if (TextUtils.isEmpty(srcUrl) || height == 0 || !isYsUrl(srcUrl)) {
            srcUrl
        } else srcUrl + "@0o_0l_" + height + "h_90q.src"
    }

    /**
     * 裁剪图 指定宽高
     */
    fun cropPic(srcUrl: String, width: Int, height: Int): String {
        // Height comes first in the suffix. For example, width 300 and height 200 add
        // "@200h_300w_1e_1c.jpg".
        return if (TextUtils.isEmpty(srcUrl) || width == 0 || height == 0 || !isYsUrl(srcUrl)) {
            srcUrl
        } else srcUrl + "@" + height + "h_" + width + "w_1e_1c.jpg"
    }

    /**
     * 判定url是否为自家图片服务器地址
     */
    fun isYsUrl(url: String): Boolean {
        // This is a substring test, so the host can appear anywhere in the URL.
        return url.contains("upload.pics-a.example") || url.contains("upload.pics-b.example")
    }
}
