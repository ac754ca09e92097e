/*
 * Shows the partner home screen: users whose role is 3 see their avatar, nickname, number and join
 * time, and everyone else sees the join prompt. A PartnerPresenter fragment with no view is
 * created lazily through the fragment manager. The poster, bonus and fans actions are gated by
 * verifyJoin, which offers joining through the presenter. A ParnterUpdateEvent on the bus re-runs
 * updateUserInfo.
 */
package com.kw.ddys.ui.partner

import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.dto.PartnerConfigResponse
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.ParnterUpdateEvent
import kotlinx.android.synthetic.main.fragment_partner_index.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime

/**
 * 合伙人主页面
 */
class IndexPartnerFragment : BaseFragment(),PartnerView {
    override fun share(item: PartnerConfigResponse) {

    }
    /**
     * The presenter is looked up by its canonical class name as the tag. If it is absent or
     * detached, a new one is created, given this fragment's arguments and added with container id
     * 0, so it has no view. commitAllowingStateLoss keeps the add from throwing once state has
     * been saved.
     */
    private val presenter: PartnerPresenter by lazy {
        val tag = PartnerPresenter::class.java.canonicalName
        val fg = fm.findFragmentByTag(tag)
        if (fg == null || fg.isDetached) {
            val newFg = Fragment.instantiate(context, tag, null) as PartnerPresenter
            newFg.arguments = this.arguments
            fm.beginTransaction().add(0, newFg, tag).commitAllowingStateLoss()
            return@lazy newFg
        } else {
            return@lazy fg as PartnerPresenter
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Role 3 counts as already joined; any other role gets the join layout.
        if (UserModel.role() == 3){
            updateUserInfo()
        }else{
            unLlJoin.show()
            llJoin.hide()
        }
        // Each ParnterUpdateEvent repaints the joined-user details, so the screen updates without
        // being recreated.
        bus(this){
            subscribe(ParnterUpdateEvent::class.java){
                updateUserInfo()
            }
        }
        // 触发 presenter 的创建
        presenter
    }

    /**
     * The introduction link opens for anyone, while the other taps first pass through verifyJoin.
     */
    override fun initListener() {
        super.initListener()
        tvIntroduction.onClick {
            val partnerUrl = String.format("https://m.app.example/%s", "html/partner_plan.html")
            startActivity(SingleFragmentActivity.newInstance(context!!,
                    SingleFragmentActivity.Option("家家合伙人", PartnerIntroductionFragment::class.java,
                            "url" to partnerUrl)))
        }
        tvPost.onClick {
            verifyJoin {
                JumpUtil.startPosterFragment(ctx)
            }

        }
        tvBonus.onClick {
            verifyJoin {
                startActivity(SingleFragmentActivity.newInstance(context!!,
                        SingleFragmentActivity.Option("我的奖金", BonusFragment::class.java)))
            }
        }
        tvFans.onClick {
            verifyJoin {
                startActivity(SingleFragmentActivity.newInstance(context!!,
                        SingleFragmentActivity.Option("我的粉丝", FansFragment::class.java)))
            }
        }
        llHeader.onClick {
            verifyJoin {

            }
        }
    }

    /**
     * 更新用户信息
     */
    override fun updateUserInfo(){
        unLlJoin?.hide()
        llJoin?.show()
        ivHeadPhoto?.let { image ->
            GlideUtils.loadCircleImageView(ctx, image, UserModel.avatar(), R.drawable.default_avatar, R.drawable.default_avatar)
        }

        val nickname = SpannableStringBuilder("合伙人昵称：").apply {
            append(UserModel.nickName())
            // Offset 6 is the length of the "合伙人昵称：" prefix, so only the appended nickname is
            // coloured. For nickname "Ann", the span covers indices 6 to 9.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.def66)), 6, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        tvNickName.text = nickname

        val number = SpannableStringBuilder("合伙人编号：").apply {
            // number() is converted to text with toString before it is appended, so the span runs
            // from 6 to the end of its digits.
            append(UserModel.number().toString())
            setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.def66)), 6, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        tvNumber.text = number

        val time = SpannableStringBuilder("加入时间：").apply {
            // create_at() is wrapped in a Joda DateTime and printed in the default time zone.
            append(DateTime(UserModel.create_at()).toString("yyyy/MM/dd HH:mm:ss"))
            // The prefix "加入时间：" is 5 characters, hence the span starts at 5, not 6.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.def66)), 5, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        tvTime.text = time

    }
    /**
     * 验证加入
     */
    fun verifyJoin(task:()->Unit){
        // For roles other than 3, task never runs here. Confirming the dialog only calls
        // partnerJoin, and nothing re-runs the task.
        if (UserModel.role() != 3){
            AlertDialogUtil.show(ctx,getString(R.string.partner_join_tip),"暂不加入","确定加入",{ _, _ ->
                presenter.partnerJoin()
            })
        }else{
            task()
        }
    }
    override fun layoutResID(): Int {
        return R.layout.fragment_partner_index
    }
}
