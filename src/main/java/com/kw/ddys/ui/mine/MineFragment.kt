/*
 * Shows the signed-in user's avatar, nickname and due date from UserModel, and lets the user
 * change them or log out. Avatar and due-date edits go to a MinePresenter fragment, which calls
 * infoUpdate back once the server accepts the change. The nickname screen instead triggers
 * infoUpdate through its activity result. initView touches the lazy presenter so it is added
 * before any click needs it.
 */
package com.kw.ddys.ui.mine

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.Utils
import com.dalmezo.util.okFinish
import com.dalmezo.util.toGetImage
import com.garravio.base.rx.LogoutEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SelectDateFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class MineFragment : BaseFragment(), MineView {

    // Reuses the presenter fragment registered under its class name, or adds a new one
    private val presenter: MinePresenter by lazy {
        val tag = MinePresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        val result: MinePresenter
        // A detached presenter is not reused; a fresh one is created and added under the same tag.
        if (fragment == null || fragment.isDetached) {
            result = Fragment.instantiate(context, tag) as MinePresenter
            // The presenter gets the same arguments bundle as this screen.
            result.arguments = arguments
            // It is added without a container; commitAllowingStateLoss lets the commit go through
            // even after state has been saved.
            fm.beginTransaction().add(result, tag).commitAllowingStateLoss()
        } else {
            result = fragment as MinePresenter
        }
        result
    }

    override fun initView(view: View) {
        // Reading the lazy property here creates or finds the presenter up front, not on the first
        // click.
        presenter
        infoUpdate()
    }

    override fun initListener() {
        // The picked content URI is turned into a file path, and that file is uploaded.
        ll.onClick { toGetImage { presenter.updateImage(File(Utils.contentUri2FilePath(data))) } }
        llName.onClick {
            ActivityResultHelp.start(activity!!, SingleFragmentActivity.newInstance(
                    context!!, SingleFragmentActivity.Option("修改昵称", ChangeNameFragment::class.java)),
                    object : ActivityResultHelp.ResultAdapter() {
                        // Only a successful result from the nickname screen refreshes the fields
                        // from UserModel.
                        override fun onActivityResultOk(data: Intent) {
                            infoUpdate()
                        }
                    })
        }
        llPredictDay.onClick {
            SelectDateFragment.show(fm, "请选择预产期", object : SelectDateFragment.OnDateResultCallBack {
                override fun onResult(date: Long) {
                    presenter.updateDate(Date(date))
                }
            }, 0L, DateTime(), DateTime().plusDays(280))
        }
        btnAction.onClick {
            AlertDialogUtil.show(act, "确定要退出登录吗？", { _, _ ->
                RxBus.send(LogoutEvent())
                okFinish()
            })
        }
    }

    override fun layoutResID() = R.layout.fragment_mine

    override fun infoUpdate() {
        GlideUtils.loadCircleImageView(ctx, avatar, UserModel.avatar(), R.drawable.default_avatar, R.drawable.default_avatar)
        tvName.text = UserModel.nickName()
        val predictDate = UserModel.predictDay()
        // With no stored due date, tvDate keeps whatever text it already had.
        if (predictDate != null) {
            // Formatted in ISO date-only form, year-month-day with no time part.
            tvDate.text = DateTime(predictDate).toString(ISODateTimeFormat.date())
        }
    }
}
