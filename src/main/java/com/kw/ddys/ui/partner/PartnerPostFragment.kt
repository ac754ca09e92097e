/*
 * Builds a partner poster by drawing a QR code bitmap over a background bitmap, shows it, and lets
 * the user save it to the album or share it. updatePost loads the background and then the QR code
 * with Glide, and createNewBitmap composes them at the server-given position. It keeps the result
 * in postBitmap, which createPostPic writes out once storage permissions are granted. A headless
 * PartnerPostPresenter fragment, found or added lazily, supplies the data through the
 * PartnerPostView callbacks.
 */
package com.kw.ddys.ui.partner

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.dalmezo.util.FileUtils
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.Utils
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.PartnerConfigResponse
import com.kw.ddys.data.dto.PartnerPosterResponse
import com.kw.ddys.ui.pub.ShareFragmentV2
import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx

class PartnerPostFragment : BaseFragment(), PartnerPostView {
    private lateinit var mRxPermissions: RxPermissions
    /**
     * Stays null until createNewBitmap has composed a poster.
     */
    private var postBitmap: Bitmap? = null

    override fun layoutResID() = R.layout.fragment_partner_post


    override fun initView(view: View) {
        super.initView(view)
        // lateinit, so any use of the save button's listener before this line runs throws
        // UninitializedPropertyAccessException.
        mRxPermissions = RxPermissions(act)
        presenter
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btnSave).onClick {
            // RxPermissions emits a single true only if both permissions are granted, so one
            // denial leads to the toast.
            mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            createPostPic()
                        } else {
                            ToastUtil.showMessage("该功能需要读写SD卡权限")
                        }
                    }
        }

        requireView().findViewById<Button>(R.id.btnShare).onClick {
            // This and the introduction screen both call partnerShare, but this fragment's share
            // callback reads activity_share_data.
            presenter.partnerShare()
        }
    }

    override fun updatePost(item: PartnerPosterResponse) {
        // The QR code is only requested after the background is ready. The poster size is always
        // the background's own size, read from the first bitmap.
        GlideUtils.loadBitmap(ctx, item.origin_image, object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                val bgWidth = resource.width
                val bgHeight = resource.height

                GlideUtils.loadBitmap(ctx, item.qrcode_image, object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(zxing: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        // dst_x and dst_y from the response become the left and top offsets of the
                        // QR code on the background.
                        createNewBitmap(resource, zxing, bgWidth, bgHeight, item.dst_x, item.dst_y)
                    }
                })
            }
        })
    }


    override fun share(item: PartnerConfigResponse) {
        ShareFragmentV2.show(fm, item.activity_share_data.icon, item.activity_share_data.link, item.activity_share_data.title, item.activity_share_data.desc)
    }



    /**
     * 合并两张图生成新图片
     *
     * @param originImage 原始图片
     * @param qrCodeImage 二维码图片
     * @param bgWidth     背景宽
     * @param bgHeight    背景高
     * @param left        二维码x
     * @param top         二维码y
     */
    fun createNewBitmap(originImage: Bitmap,
                        qrCodeImage: Bitmap,
                        bgWidth: Int, bgHeight: Int, left: Float = 0.toFloat(), top: Float) {
        // ARGB_8888 uses four bytes per pixel, so a 750 x 1334 background gives a bitmap of about
        // 4 MB.
        val bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Example: a 750 x 1334 background and a 200 x 200 QR code give widthDiff 550 and
        // heightDiff 1134. These values are passed to Utils.cling with 0 and the requested left or
        // top.
        val widthDiff = originImage.width - qrCodeImage.width
        val heightDiff = originImage.height - qrCodeImage.height
        // The background is drawn first at the origin, so the QR code drawn next is painted over
        // it.
        canvas.drawBitmap(originImage, 0f, 0f, null)
        canvas.drawBitmap(qrCodeImage, Utils.cling(0f, (1 * widthDiff).toFloat(), left),
                Utils.cling(0f, (1 * heightDiff).toFloat(), top), null)
        canvas.save(Canvas.ALL_SAVE_FLAG)
        canvas.restore()
        requireView().findViewById<ImageView>(R.id.ivPost).setImageBitmap(bitmap)
        // Storing the composed bitmap here is what lets createPostPic save it later.
        postBitmap = bitmap
    }


    /**
     * Reached only from the save button after both storage permissions are granted.
     */
    fun createPostPic() {
        // 首先保存图片
        val appDir = FileUtils.getAlbumDir()
        // postBitmap is set only by createNewBitmap, so nothing is saved if this runs before the
        // poster is composed. The file name is fixed.
        val bitmap = postBitmap ?: return
        val file = FileUtils.saveBitmapToSDCard(appDir, "jjys_poster.jpg", bitmap)
        FileUtils.updateAlbum(ctx, file)
        ToastUtil.showMessage("图片保存成功,可在相册里面查看")
    }



    /**
     * Uses the same lookup as the introduction screen, keyed by PartnerPostPresenter's canonical
     * name. A new, argument-sharing, view-less presenter is added when none exists or the found
     * one is detached.
     */
    private val presenter: PartnerPostPresenter by lazy {
        val tag = PartnerPostPresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        if (fragment?.isDetached != false) {
            (Fragment.instantiate(context, tag) as PartnerPostPresenter).apply {
                arguments = this@PartnerPostFragment.arguments
                this@PartnerPostFragment.fm.beginTransaction().add(0, this, tag).commitAllowingStateLoss()
            }
        } else {
            fragment as PartnerPostPresenter
        }
    }

}
