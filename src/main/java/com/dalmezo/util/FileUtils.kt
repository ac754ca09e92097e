/*
 * Builds storage locations and writes files into them. The save and album directories prefer
 * external storage when it is mounted and not removable, and otherwise fall back to internal
 * storage. createFilePath makes the directory and an empty file, saveBitmapToSDCard writes a JPEG
 * into that file, and updateAlbum triggers a media scan. A typical flow is getAlbumDir or
 * getSaveDir, then saveBitmapToSDCard, then updateAlbum.
 */
package com.dalmezo.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment

import java.io.File
import java.io.FileOutputStream

import timber.log.Timber

object FileUtils {

    /**
     * 根据类型获取存储文件的路径，如：gif
     */
    fun getSaveDir(context: Context, uniqueName: String): File {
        // Falls back to internal filesDir when the external files dir is unavailable, storage is
        // not mounted, or it is removable. The returned File is not created here.
        val filePath: String?
        //外部存储已挂载且不可移除时使用外部文件目录：
        if (context.getExternalFilesDir(null) != null && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && !Environment.isExternalStorageRemovable()) {
            filePath = context.getExternalFilesDir(null)?.path
        } else {
            filePath = context.filesDir.path
        }
        return File(filePath + File.separator + uniqueName)
    }

    /**
     * Always under internal filesDir, whatever the state of external storage.
     */
    fun getLocationDir(context: Context, uniqueName: String): File {
        val filePath: String?
        filePath = context.filesDir.path
        return File(filePath + File.separator + uniqueName)
    }

    fun getAlbumDir(): File {
        return File(if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && !Environment.isExternalStorageRemovable()) {
            "${Environment.getExternalStorageDirectory()}/jjys"
        } else {
            "${AppBridge.AppContext().cacheDir.absolutePath}/jjys"
        })
    }

    /**
     * Returns null for a null bitmap; otherwise writes a JPEG at quality 100. The stream is closed
     * even if compress throws, and the exception then propagates.
     */
    fun saveBitmapToSDCard(file: File, fileName: String, mBitmap: Bitmap?): File? {
        if (mBitmap == null) {
            return null
        }
        val targetFile = createFilePath(file, fileName)
        var fOut: FileOutputStream? = null
        try {
            fOut = FileOutputStream(targetFile)
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
        } finally {
            fOut?.close()
        }
        return targetFile
    }

    /**
     * Creates missing directories and an empty file if absent. A createNewFile failure is only
     * logged, so the returned File may not exist.
     */
    fun createFilePath(file: File, fileName: String): File {
        if (!file.exists()) {
            file.mkdirs()
        }
        val cacheFile = File(file, fileName)
        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile()
            } catch (e: Exception) {
                Timber.e(e, "")
            }
        }
        return cacheFile
    }

    /**
     * -1 distinguishes a missing file from an empty one, which gives 0.
     */
    fun getFileSize(path: String): Long {
        val file = File(path)
        if (!file.exists()) {
            return -1
        }
        return file.length()
    }

    /**
     * 将图片插入相册
     * @param targetFile
     */
    fun updateAlbum(context: Context, targetFile: File?) {
        // Null files are ignored; the scan runs asynchronously with no completion callback.
        targetFile ?: return
        MediaScannerConnection.scanFile(context, arrayOf(targetFile.absolutePath), null, null)
    }
}
