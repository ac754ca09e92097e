/*
 * Presents a bottom-anchored, full-width share dialog whose three buttons post a link to WeChat
 * Moments, a WeChat chat or QQ. The companion keeps one lazily created instance, stores the image,
 * title, url and content as arguments and shows the dialog only when it is not already added.
 * initListener later reads those arguments and wires the clicks. For the two WeChat targets, a
 * non-empty image address is downloaded off the main thread, shrunk to 99x99 and sent as the
 * thumbnail, while an empty one uses the launcher icon.
 */
package com.kw.ddys.ui.pub

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.garravio.base.rx.errorAction
import com.garravio.base.ui.base.BaseDialogFragment
import com.garravio.share.QQShare
import com.garravio.share.WXShare
import com.kw.ddys.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_share_v2.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.withArguments
import timber.log.Timber
import java.net.URL

class ShareFragmentV2 : BaseDialogFragment() {

    companion object {
        /**
         * Single instance shared by every show call, so later calls overwrite the arguments of the
         * same fragment.
         */
        private val shareFragment by lazy {
            ShareFragmentV2()
        }

        fun show(
                fm: FragmentManager,
                image: String,
                url: String,
                title: String,
                content: String) {
            shareFragment.withArguments("image" to image, "title" to title, "url" to url, "content" to content)
            // Skips show when the dialog is already attached, so repeated calls don't add the same
            // fragment twice.
            if (!shareFragment.isAdded) {
                shareFragment.show(fm, "share")
            }
        }
    }

    /**
     * Anchors the window to the bottom edge and stretches it to the screen width with no decor
     * padding.
     */
    override fun configWindow(window: Window) {
        window.attributes.gravity = Gravity.BOTTOM
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Arguments are read once here, so each click uses the values present when the listeners were
     * set up.
     */
    override fun initListener() {
        val url = arguments!!.getString("url")
        val image = arguments!!.getString("image")
        val title = arguments!!.getString("title")
        val content = arguments!!.getString("content")

        llCircle.onClick {
            // Null or empty image address: share at once with the launcher icon as the thumbnail,
            // with no download.
            if (image.isNullOrEmpty()) {
                WXShare.sendUrlToCircle(
                        activity,
                        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher),
                        title,
                        url,
                        content
                )
                return@onClick
            }

            try {
                // The downloaded Bitmap arrives on the main thread, is scaled to a thumbnail and
                // then shared; a failed download goes to errorAction and nothing is shared.
                getObservableBitmap(image).subscribe(
                        Consumer {
                            WXShare.sendUrlToCircle(
                                    activity,
                                    createBitmapThumbnail(it),
                                    title,
                                    url,
                                    content
                            )
                        },
                        Consumer {
                            errorAction(it)
                        }
                )
            } catch (e: Exception) {
                Timber.e(e, "")
                WXShare.sendUrlToCircle(
                        activity,
                        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher),
                        title,
                        url,
                        content
                )
            }

        }

        llWX.onClick {
            if (image.isNullOrEmpty()) {
                WXShare.sendUrlToChat(activity,
                        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher),
                        title,
                        url,
                        content
                )
                return@onClick
            }

            try {
                getObservableBitmap(image).subscribe(
                        Consumer {
                            WXShare.sendUrlToChat(
                                    activity,
                                    createBitmapThumbnail(it),
                                    title,
                                    url,
                                    content
                            )
                        },
                        Consumer {
                            errorAction(it)
                        }
                )
            } catch (e: Exception) {
                Timber.e(e, "")
                WXShare.sendUrlToChat(
                        activity,
                        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher),
                        title,
                        url,
                        content
                )
            }

        }


        // QQ receives the image address itself, with no download or thumbnail step.
        llQQ.onClick {
            QQShare.sendUrlToQQ(
                    activity,
                    url,
                    image,
                    title,
                    content
            )
        }

    }


    override fun layoutResID() = R.layout.fragment_share_v2


    /**
     * Cold Observable: nothing is fetched until subscribe, then the image is read on a fresh
     * thread and the Bitmap is delivered on the main thread. If decoding returns null, RxJava 2
     * reports it as an error.
     */
    private fun getObservableBitmap(image: String): Observable<Bitmap> {
        return Observable.just(image)
                .map {
                    val url = URL(image)
                    val connection = url.openConnection()
                    val inputStream = connection.getInputStream()
                    val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                    bitmap
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun createBitmapThumbnail(bitMap: Bitmap): Bitmap {
        val width = bitMap.getWidth()
        val height = bitMap.getHeight()
        // Both target sizes are fixed, so the aspect ratio is not kept: a 198x396 image gets
        // scales 0.5 and 0.25 and comes out 99x99.
        val newWidth = 99f
        val newHeight = 99f
        // 计算缩放比例
        val scaleWidth = newWidth / width
        val scaleHeight = newHeight / height
        // 取得想要缩放的matrix参数
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // 得到新的图片
        val newBitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true)
        return newBitmap
    }

}
