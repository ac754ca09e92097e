package com.valrelix.note

import android.Manifest
import android.content.Intent
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.Utils
import com.dalmezo.util.addTo
import com.dalmezo.util.addViews
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.okFinish
import com.dalmezo.util.screenWidth
import com.valrelix.note.utils.JumpUtil
import com.garravio.base.ui.base.BaseActivity
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SelectTimeDialogFragment
import com.kw.ddys.data.dto.BabyToolsAttrResponse
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.fm_baby_attr_edit_base.view.*
import kotlinx.android.synthetic.main.fm_baby_attr_photo_item.view.*
import me.iwf.photopicker.PhotoPicker
import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onLongClick
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime

/**
 * Shared base for the screen that records a baby care entry: a time, a description, up to nine
 * photos and optional attribute fields whose layout and binding come from subclasses, which also
 * perform the submit in btnSubReq.
 */
abstract class BabyAttrBaseEditFragment : BaseFragment(), BabyAttrBaseEditView {
    /**
     * Set only by loadComplete, when the attribute list is non-empty but the subclass supplies no
     * body layout; it then holds the first attribute's id.
     */
    var mDefaultAttrId: Long = 0
    override fun layoutResID() = R.layout.fm_baby_attr_edit_base

    // Reuses the attached presenter fragment registered under its class name, or adds a new one
    val presenter: BabyAttrBaseEditPresenter by lazy {
        val tag = BabyAttrBaseEditPresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(tag)
        // A missing or detached presenter leads to a new instance that gets this fragment's
        // arguments and is added with container id 0, so it has no view of its own.
        if (found?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as BabyAttrBaseEditPresenter
            created.arguments = arguments
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            found as BabyAttrBaseEditPresenter
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setHasOptionsMenu(true)
        // Reading the property runs the lazy initializer, so the presenter fragment is added
        // during view setup rather than on first use.
        presenter
        mRxPermission = RxPermissions(act)

        mLink = arguments?.getString("link") ?: ""

        // Stays disabled until loadComplete enables it.
        this.view!!.btnSub.isEnabled = false

        // The time defaults to now, so mSelectDate is non-null from here on.
        val time = DateTime()
        mSelectDate = time.toDate()
        this.view!!.tvTime.text = time.toString("yyyy年MM月dd HH:mm")
        updatePhotosView()
        (act as BaseActivity).backHandler = {
            if (mIsEditable || mSelectPhotos.size > 1 || !TextUtils.isEmpty(this.view!!.etDes.text.toString())) {
                AlertDialogUtil.show(ctx, "退出此次编辑？", { _, _ ->
                    okFinish()
                })
            } else {
                okFinish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.history, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every menu item opens the history screen for the presenter's order, baby and tool ids.
        JumpUtil.startBabyHistoryRecord(ctx, presenter.orderId, presenter.babyId, presenter.toolsId)
        return true
    }

    override fun initListener() {
        super.initListener()
        view!!.llDate.onClick {
            // Opening the time picker counts as an edit for the back-press check, even if the
            // dialog is dismissed.
            mIsEditable = true
            SelectTimeDialogFragment.show(fm, "请选择护理时间", object : SelectTimeDialogFragment.OnResultCallBack {
                override fun onResult(dateTime: DateTime) {
                    mSelectDate = dateTime.toDate()
                    view!!.tvTime.text = dateTime.toString("yyyy年MM月dd HH:mm")
                }
            })
        }

        view!!.btnSub.onClick {
            // Clears the edit flag, so after a submit the back handler prompts only for photos or
            // description.
            mIsEditable = false
            var date = mSelectDate
            if (date == null) {
                ToastUtil.showMessage("请选择护理时间")
                return@onClick
            }
            // The add cell is dropped, so only real file paths reach the subclass.
            var photos = mSelectPhotos.filter { it != mAddStr }
            btnSubReq(date, view!!.etDes.text.toString().trim(), photos)
        }
    }

    override fun loadComplete(item: BabyToolsAttrResponse) {
        view!!.btnSub.isEnabled = true
        var id = layoutBodyResID()
        // With attributes and a body layout, the subclass's body is inflated and bound; with
        // attributes but no layout, only the first id is kept; with no attributes, the section is
        // hidden.
        if (item.attr_list.isNullOrEmpty()) {
            view!!.llAttr.hide()
        } else if (id > 0) {
            view!!.llAttr.removeAllViews()
            var body = AnkoInternals.wrapContextIfNeeded(ctx, 0).layoutInflater.inflate(id, null)
            initBody(item, body as LinearLayout)
            AnkoInternals.addView(ctx, body)
            body.addTo(view!!.llAttr)
        } else {
            mDefaultAttrId = item.attr_list[0].id
            view!!.llAttr.hide()
        }
    }

    @LayoutRes
    abstract fun layoutBodyResID(): Int

    abstract fun initBody(item: BabyToolsAttrResponse, rootBody: LinearLayout)

    private fun goSelectPhoto(count: Int) {
        // The picker opens only when all three permissions are granted; otherwise a toast is
        // shown.
        mRxPermission.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { b ->
            if (b) {
                PhotoPicker.PhotoPickerBuilder()
                    .setPhotoCount(count)
                    .setShowCamera(true)
                    .start(ctx, this@BabyAttrBaseEditFragment)
            } else ToastUtil.showMessage("请先打开相机权限")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1 && data != null) {
            var photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
            // The add cell is removed before appending, so updatePhotosView can put it back at the
            // end.
            mSelectPhotos.remove(mAddStr)
            mSelectPhotos.addAll(photos)
            updatePhotosView()
        }
    }

    private fun updatePhotosView() {
        // The add cell is appended only while fewer than nine entries exist, which caps the grid
        // at nine cells.
        if (mSelectPhotos.size < 9) {
            mSelectPhotos.add(mAddStr)
        }
        view!!.glPhoto.addViews(mSelectPhotos, 4) { i, count ->
            var v = ctx.layoutInflater.inflate(R.layout.fm_baby_attr_photo_item, view!!.glPhoto, false)
            // For a count of 4 on a 1080px screen at density 3: (1080 - 135) / 4 = 236px per cell.
            v.layoutParams.width = (screenWidth(ctx) - ctx.dip(45)) / count
            var iv_photo = v.ivPhoto
            var curItem = mSelectPhotos[i]
            if (curItem == mAddStr) {
                iv_photo.setImageResource(R.drawable.ic_add_photo)
            } else {
                GlideUtils.loadNormalFileImageView(ctx, iv_photo, File(curItem))
            }
            v.onClick {
                if (curItem == mAddStr) {
                    // With 3 photos and the add cell as the grid's 4 children, this asks for 6
                    // more, keeping the total at 9.
                    goSelectPhoto(10 - view!!.glPhoto.childCount)
                } else {
                    // Index i still matches the filtered list, because the add cell is always
                    // last.
                    JumpUtil.startImageDetails(ctx, i, mSelectPhotos.filter { it != mAddStr }.toTypedArray())
                }
            }

            v.onLongClick {
                if (curItem != mAddStr) {
                    AlertDialogUtil.show(ctx, "确定删除？", { _, _ ->
                        mSelectPhotos.removeAt(i)
                        mSelectPhotos.remove(mAddStr)
                        updatePhotosView()
                    })
                }
                // Returning true consumes the long press, so no click follows.
                true
            }
            view!!.glPhoto.addView(v)
        }
    }

    /**
     * Set by the time picker and cleared on submit; only the back handler reads it.
     */
    private var mIsEditable = false

    abstract fun btnSubReq(selectDate: Date, des: String, selectPhoto: List<String>)

    private lateinit var mRxPermission: RxPermissions

    private var mSelectDate: Date? = null

    private var mSelectPhotos: MutableList<String> = mutableListOf()

    // Placeholder entry shown as the "add photo" cell
    private val mAddStr = "xxx"

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen pauses.
        Utils.hideInputMethod(act)
    }

    /**
     * Filled from the "link" argument in initView; it is empty when the argument is absent.
     */
    var mLink = ""
}
