/*
 * Shrinks an image file in two stages. A power-of-two subsample while decoding keeps the decoded
 * bitmap small. An exact scale then makes it fit the box before it is written as JPEG.
 */
package com.dalmezo.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    /**
     * Writes [src] scaled down to fit within maxW x maxH (aspect ratio kept) into [dst] as JPEG.
     */
    fun resize(src: File, maxW: Int, maxH: Int, dst: File) {
        // A bounds-only decode reads the size without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IOException("not an image: $src")
        var sample = 1
        // Doubles the sample while one more halving still covers the box. Example: 4000x3000 into
        // 1000x1000 stops at sample 2 (2000x1500), because halving again gives 750 high.
        while (bounds.outWidth / (sample * 2) >= maxW && bounds.outHeight / (sample * 2) >= maxH) {
            sample *= 2
        }
        val decoded = BitmapFactory.decodeFile(src.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IOException("cannot decode $src")
        // Capped at 1, so a smaller image is never enlarged. From 2000x1500 the scale is min(0.5,
        // 0.667) = 0.5, which gives 1000x750.
        val scale = Math.min(1f, Math.min(maxW.toFloat() / decoded.width, maxH.toFloat() / decoded.height))
        val out = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, Math.max(1, (decoded.width * scale).toInt()),
                    Math.max(1, (decoded.height * scale).toInt()), true)
        } else decoded
        dst.parentFile?.mkdirs()
        FileOutputStream(dst).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        if (out !== decoded) decoded.recycle()
        out.recycle()
    }
}
