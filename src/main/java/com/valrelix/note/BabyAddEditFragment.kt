/*
 * A form for adding a baby: an avatar photo, a nickname, a birthday and a first-or-second-child
 * choice. Tapping the avatar asks for camera permission and then opens a one-photo picker, whose
 * result comes back through onActivityResult into mSelectFile. The birthday row opens a date
 * dialog that fills mSelectDate. Submit checks the three inputs in order and passes them to a
 * presenter fragment. Any avatar or birthday tap sets mIsUpdate, which decides whether the back
 * handler asks before closing.
 */
package com.valrelix.note

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseActivity
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SelectDateFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.fm_baby_add_edit.*

import me.iwf.photopicker.PhotoPicker

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime

open class BabyAddEditFragment : BaseFragment(), BabyAddEditView {

    //Presenter
    val presenter: BabyAddEditPresenter by lazy {
        // An attached presenter found under its class-name tag is reused. A missing or detached
        // one is created with this fragment's arguments and added with container id 0, so it has
        // no view; commitAllowingStateLoss lets the add go through even after state has been
        // saved.
        val tag = BabyAddEditPresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        if (fragment?.isDetached ?: true) {
            (Fragment.instantiate(context, tag, null) as BabyAddEditPresenter).apply {
                this.arguments = this@BabyAddEditFragment.arguments
            }.apply {
                fm.beginTransaction().add(0, this, tag).commitAllowingStateLoss()
            }
        } else {
            fragment as BabyAddEditPresenter
        }
    }

    var mIsUpdate = false //定义标记来和回退事件进行关联

    override fun layoutResID(): Int = R.layout.fm_baby_add_edit

    private lateinit var mRxPermission: RxPermissions

    override fun initView(view: View) {
        super.initView(view)
        // Reading the lazy property here creates or finds the presenter when the view is set up,
        // before any submit.
        presenter
        mRxPermission = RxPermissions(this.act) //运行时权限授予
        mrgNum.check(R.id.mrb_tag_1) //默认一胎选中
        //设置回退响应事件
        (this.act as BaseActivity).backHandler = {
            if (!mIsUpdate) this.okFinish()//如果没有改变则直接关闭
            else {
                AlertDialogUtil.show(ctx, "退出此次编辑？", { _, _ ->
                    this.okFinish()
                })
            }
        }
    }

    protected override fun initListener() {
        super.initListener()

        //下面三个按钮的事件
        ivBabyAvatar.onClick {
            mIsUpdate = true
            // The picker starts only once the permission is granted; a denial only shows a message.
            mRxPermission.request(Manifest.permission.CAMERA).subscribe {
                if (!it) ToastUtil.showMessage("请打开相机权限")
                else PhotoPicker.PhotoPickerBuilder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setPreviewEnabled(true)
                        .setShowGif(false).start(ctx, this)
            }
        }

        llBirthday.onClick {
            mIsUpdate = true
            SelectDateFragment.show(fm, "请选择宝宝生日", object : SelectDateFragment.OnDateResultCallBack {
                override fun onResult(item: Long) {
                    // Stores the chosen epoch milliseconds; submit requires this value.
                    mSelectDate = Date(item)
                    tvDate.text = DateTime(Date(item)).toString("yyyy年MM月dd")
                }
            }, 0L, DateTime().minusYears(1))
        }
        btnSub.onClick {
            submitBabyInfo()
        }
    }

    var mSelectDate: Date? = null //记录选择的生日
    var mSelectFile: File? = null //记录选择的相片

    /**
     * 提交编辑信息
     */
    open fun submitBabyInfo() {
        // The checks run in this order, so only the first missing input is reported.
        if (mSelectFile == null) {
            ToastUtil.showMessage("请先选择宝宝头像")
            return
        }
        if (TextUtils.isEmpty(etBabyName.text.toString())) {
            ToastUtil.showMessage("请先输入宝宝小名")
            return
        }
        if (mSelectDate == null) {
            ToastUtil.showMessage("请先选择宝宝生日")
            return
        }
        // Only the second radio button maps to 2; any other checked id gives 1.
        val num = if (mrgNum.checkedRadioButtonId == R.id.mrb_tag_2) 2 else 1
        // Clear the edit flag once the checks pass so that pressing back after submitting does not ask again.
        mIsUpdate = false
        // The non-null assertions rely on the early returns above.
        presenter.updateImage(mSelectFile!!, etBabyName.text.toString(), mSelectDate!!, num)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //如果是选择图片
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            // 处理选择照片的结果
            data ?: return
            val photos = data.getStringArrayListExtra(
                    "SELECTED_PHOTOS"
            )
            // A null or empty list returns early and keeps any earlier selection and preview.
            if (photos.isNullOrEmpty()) return
            // Only the first returned path becomes the avatar file.
            mSelectFile = photos!!.map {
                File(it)
            }[0]

            GlideUtils.loadNormalFileImageView(ctx, ivBabyAvatar, mSelectFile!!)
            tvUpdateAvatar.text = "修改宝宝头像"
        }
    }
}
