/*
 * Builds intents to pick an image from external media, capture a photo into a caller-supplied Uri,
 * or choose any openable file. Each intent goes to start along with the resultOk callback, in
 * matching Activity and support Fragment versions. resultOk is noinline because it is passed to
 * start as a value rather than called inline.
 */
package com.dalmezo.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import com.dalmezo.ui.start

/**
 * Activity 获取图片
 */
inline fun Activity.toGetImage(noinline resultOk: Intent.() -> Unit) {
    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    start(intent, resultOk)
}

/**
 * Activity 拍摄照片
 */
inline fun Activity.toGetImage4Capture(imageUri: Uri, noinline resultOk: Intent.() -> Unit) {
    // EXTRA_OUTPUT has the camera write the full image to imageUri, so the caller must create that
    // Uri first and read the picture from it.
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
    start(intent, resultOk)
}

/**
 * Activity 获取文件
 */
inline fun Activity.toGetFile(noinline resultOk: Intent.() -> Unit) {
    val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
    start(intent, resultOk)
}

/**
 * Fragment 获取图片
 */
inline fun Fragment.toGetImage(noinline resultOk: Intent.() -> Unit) {
    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    start(intent, resultOk)
}

/**
 * Fragment 拍摄照片
 */
inline fun Fragment.toGetImage4Capture(imageUri: Uri, noinline resultOk: Intent.() -> Unit) {
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
    start(intent, resultOk)
}

/**
 * Fragment 获取文件
 */
inline fun Fragment.toGetFile(noinline resultOk: Intent.() -> Unit) {
    val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
    start(intent, resultOk)
}
