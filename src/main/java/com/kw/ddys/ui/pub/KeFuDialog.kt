/*
 * Shows a contact dialog built from a contact list cached as JSON in preferences. The constructor
 * parses that list, binds the views and fills them from the first entry only: its phone goes into
 * the text and the dial action, and its weixin value is loaded as an image. Tapping the operate
 * view opens the dialer with mPhone and closes the dialog. Long-pressing the image calls saveJpg,
 * which writes the shown bitmap to the media store as a JPEG and reports the result in a toast.
 */
package com.kw.ddys.ui.pub

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.util.GlideUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.ToastUtil
import com.kw.ddys.R
import com.kw.ddys.data.dto.KefuContactListResponse

import java.io.IOException
import java.util.ArrayList

import org.jetbrains.anko.onClick
import org.jetbrains.anko.onLongClick

import timber.log.Timber

class KeFuDialog : Dialog {
    /**
     * Set only in the constructor; stays empty when the cached list is empty, so the dial intent
     * then carries "tel:" with no number.
     */
    var mPhone = ""

    internal var onRightClickListener: OnRightClickListener? = null

    /**
     * Bound in the constructor right after setContentView; being lateinit, reading them before
     * that throws.
     */
    lateinit var iv_kefu_img : ImageView
    lateinit var tv_kefu_phone : TextView
    lateinit var stv_kefu_operate : TextView


    /**
     * Uses the promotionDialog style as the default theme.
     */
    constructor(context: Context) : this(context, R.style.promotionDialog)

    @SuppressLint("InflateParams")
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        // The cached contact list is stored as a JSON string under this preference key.
        val json = PreferenceUtil.getString("KefuContactListResponse")
        var items : List<KefuContactListResponse.Item>? = null
        // A parse failure is only logged, and a null result becomes an empty list below, so the
        // later size checks never see null.
        try {
            items = JsonUtil.json2List(json, KefuContactListResponse.Item::class.java)
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        if (items == null)
            items = ArrayList()

        Log.i("StartRequestImpl","loadKefuContactList--kefuList--"+ items.toString() )


        // The view is inflated with no parent, so its size comes from the explicit WRAP_CONTENT
        // params given to setContentView.
        val mView = LayoutInflater.from(context).inflate(R.layout.kefu_dialog, null)
        setContentView(mView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        iv_kefu_img   = mView.findViewById(R.id.iv_kefu_img)
        tv_kefu_phone = mView.findViewById(R.id.tv_kefu_phone)
        stv_kefu_operate = mView.findViewById(R.id.stv_kefu_operate)

        // 开始赋值
        if (null != items && items.size > 0) {
            // A null phone on the first item falls back to a fixed default number.
            mPhone = items[0].phone ?: "12300000000"
            tv_kefu_phone.text = "咨询热线：" + mPhone
        }

        // A blank weixin value skips the image load and leaves the image view as the layout
        // defines it.
        if (items.size > 0 && !TextUtils.isEmpty(items[0].weixin) ) {
            GlideUtils.loadNormalImageView(context, iv_kefu_img, items[0].weixin)
        }

        stv_kefu_operate.onClick {
            Log.i("拨打电话:", mPhone)
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$mPhone")
            context.startActivity(intent)
            dismiss()
        }

        // Returning true marks the long press as consumed.
        iv_kefu_img.onLongClick {
            Log.i("KeFuDialog", "长按事件")

            val flag =saveJpg(iv_kefu_img)

            Log.i("KeFuDialog", "flag" + flag)
            if (flag) {
                ToastUtil.showMessage("图片保存成功")
            } else {
                ToastUtil.showMessage("图片保存失败")
            }

           return@onLongClick  true
        }
    }

    /**
     * 保存图片
     * @param view
     */
    fun saveJpg(view: ImageView): Boolean {
        // Returns false when the view has no drawable, the media store refuses the new row, or
        // writing fails with an IOException. Only IOException is caught here.
        try {
            val drawable  = view.drawable
            if (drawable != null) {
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The insert creates an empty image row and returns its content URI; the bytes are
                // written through that URI next.
                val insert = view.context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                if (insert == null) {
                    return false
                }
                try {
                    val os = view.context.contentResolver.openOutputStream(insert)
                    val bitmap = (drawable as BitmapDrawable).bitmap
                    os!!.use {
                        // Quality 100 is the highest JPEG quality; use closes the stream after the
                        // flush.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)

                        it.flush()
                    }
                } catch (e: IOException) {
                    // On a write failure the half-made row is deleted so no empty image entry is
                    // left, and the rethrow reaches the outer catch, which returns false.
                    view.context.contentResolver.delete(insert, null, null)
                    throw e
                }
                // Broadcasts the new image URI so listeners for this action can pick it up.
                view.context.sendBroadcast(Intent("com.android.camera.NEW_PICTURE", insert))
                Log.i("KeFuDialog", "保存图片到相册完毕")
                return true
            } else {
                return false
            }
        } catch (ex: IOException) {
            Log.i("KeFuDialog", "ex--"+ ex.toString() )
            return false
        }

    }



    interface OnLeftClickListener {
        fun onLeftClick()
    }

    interface OnRightClickListener {
        fun onRightClick()
    }

    /**
     * Only stores the listener; the dialog itself never calls it.
     */
    fun setOnRightListener(onRightClickListener: OnRightClickListener) {
        this.onRightClickListener = onRightClickListener
    }

    /**
     * This setter and the three below look up a view by id in the dialog's content and cast it to
     * TextView.
     */
    fun setTitle(content: String) {
        (findViewById<View>(R.id.id_custom_title) as TextView).text = content
    }

    fun setContent(content: String) {
        (findViewById<View>(R.id.tvPhone) as TextView).text = content
    }

    fun setLeft(content: String) {
        (findViewById<View>(R.id.tv_left) as TextView).text = content
    }

    fun setRight(content: String) {
        (findViewById<View>(R.id.tv_right) as TextView).text = content
    }
}
