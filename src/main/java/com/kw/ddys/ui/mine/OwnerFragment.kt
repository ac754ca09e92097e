/*
 * Drives the account screen: the user's name and avatar, one row per baby, and entries that open
 * sub-screens inside SingleFragmentActivity, several of them wrapped in verifyLogin. The presenter
 * is a view-less fragment, looked up by tag and created lazily, and initView touches it once the
 * views are set up. A floating customer-service icon starts visible only when a cached JSON
 * contact list parses to a non-empty list, and FloatEvent bus events can toggle it later. Its
 * animation follows the lifecycle: it plays on resume and when the fragment is shown, pauses when
 * hidden, and is destroyed in onDestroy. The customer-service and account-cancellation dialogs use
 * the contact from ConfigCityModel when it is non-empty, otherwise a fallback overload.
 */
package com.kw.ddys.ui.mine

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmezo.ui.IProgressDialog
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.addTo
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.show
import com.garravio.base.rx.FloatEvent
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.bus
import com.garravio.base.rx.errorAction
import com.garravio.base.rx.loadingTransformer
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.partner.IndexPartnerFragment
import com.kw.ddys.ui.pub.AboutFragment
import com.kw.ddys.ui.pub.CustomerServiceV2Fragment
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.ui.pub.OffAccountDialogFragment
import com.kw.ddys.ui.pub.ShareFragmentV2
import com.kw.ddys.utils.AnimationHelper
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.verifyLogin
import kotlinx.android.synthetic.main.fragment_owner.*
import org.jetbrains.anko.find
import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import timber.log.Timber

class OwnerFragment : BaseFragment(), OwnerView {

    // Reuse the headless presenter fragment if attached, otherwise create and add a new one
    private val presenter : OwnerPresenter by lazy {
        // The canonical class name is the tag for both the lookup and the add, so a later lookup
        // finds the same instance.
        val tag = OwnerPresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        // A missing fragment yields null, which counts as detached, so a new one is made; a found
        // but detached one is also replaced, not reattached.
        if (fragment?.isDetached ?: true) {
            (Fragment.instantiate(context, tag, null) as OwnerPresenter).apply {
                arguments = this@OwnerFragment.arguments
                // Container id 0 adds the presenter without any view. commitAllowingStateLoss lets
                // this run after state has been saved, though the add can then be lost on restore.
                fm.beginTransaction().add(0, this, tag).commitAllowingStateLoss()
            }
        } else fragment as OwnerPresenter
    }
    private val animateTool = AnimationHelper()
    override fun initView(view: View){
        //json解析
        var kefuContactList : List<KefuContactListResponse.Item>? = null
        val kefuStr = PreferenceUtil.getString("KefuContactListResponse")

        // A parse failure is only logged and leaves the list null, so it is handled like a missing
        // cache.
        try {
             kefuContactList = JsonUtil.json2List(kefuStr, KefuContactListResponse.Item::class.java)
        } catch(e : Exception ) {
            Timber.e(e, "")
        }
        // Defaulting to an empty list means a missing or broken cache hides the float icon below.
        if (kefuContactList == null){
            kefuContactList = ArrayList()
        }

        Log.i("OwnerFragment", "getKefuContactList--kefuList--$kefuContactList")
        if (kefuContactList?.isNotEmpty()== true){
            iv_float.show()
        }else{
            iv_float.hide()
        }

        // Login state is read once here, so logging in or out later does not change this row until
        // the view is rebuilt.
        if(UserModel.isLogin()) tvOffAccount.show() else tvOffAccount.hide()
        tvBaseUrl.hide()
        // Reading the lazy property forces the presenter lookup or creation shown above.
        presenter
    }

    override fun onResume() {
        super.onResume()
        animateTool.play(iv_float)

    }

    /**
     * Show/hide transactions do not call onResume, so the animation is resumed and paused here as
     * well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden){
            animateTool.pause()
        }else{
            animateTool.play(iv_float)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        animateTool.destroy()
    }

    override fun initListener() {
        tvPartner.onClick {
            verifyLogin {
                startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("家家合伙人", IndexPartnerFragment::class.java)))
            }
        }
        tvCoupon.onClick {
            verifyLogin {
                startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("我的优惠券", CouponListFragment::class.java)))
            }
        }

        tvAttention.onClick {
            verifyLogin {
                startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("我的关注", FavListFragment::class.java)))
            }
        }

        tvService.onClick {
            startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("服务条款", YsServiceFragment::class.java)))
        }
        tvShare.hide()
        tvShare.onClick {
            AppModel.shareRule().compose(loadingTransformer(this as IProgressDialog))
                .subscribe({
                    ShareFragmentV2.show(fm, it.icon, it.link, it.title, it.desc)
                }, ::errorAction).bindTo(sub)
        }
        tvPhone.onClick {
            val kefuContact = ConfigCityModel.getKefuContact()
            // With no contact configured, the fallback overload is used instead of the
            // contact-based one.
            if (kefuContact.isNullOrEmpty()) {//没有从后台获取客服的联系方式，拨打客服电话
                CustomerServiceV2Fragment.show(fm, sub)
            } else {
                CustomerServiceV2Fragment.show(fm, kefuContact)
            }
        }
        tvOffAccount.onClick {
            verifyLogin {
                val kefuContact = ConfigCityModel.getKefuContact()
                if (kefuContact.isNullOrEmpty()) {//没有从后台获取客服的联系方式，拨打客服电话
                    OffAccountDialogFragment.show(fm, sub)
                } else {
                    OffAccountDialogFragment.show(fm, kefuContact)
                }
            }
        }
        tvAbout.onClick {
            startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("关于", AboutFragment::class.java)))
        }
        // The post defers the login check until nav_view has run its layout pass. A logged-in user
        // gets name, avatar and a direct avatar click; otherwise the avatar click goes through
        // verifyLogin.
        nav_view.post {
            if (UserModel.isLogin()) {
                infoUpdate()
            } else {
                avatar.onClick {
                    verifyLogin {
                        startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("个人信息", MineFragment::class.java)))
                    }
                }
            }
        }

        tvBaseUrl.onClick {
            AlertDialogUtil.showItemListDialog(
                ctx, arrayOf("正式环境", "t环境", "dev环境"), { _, which ->
                    when (which) {
                        0 -> PreferenceUtil.setString("BaseUrlKey", "https://m.app.example/api/")
                        1 -> PreferenceUtil.setString("BaseUrlKey", AppConstant.BASE_URL_T)
                        2 -> PreferenceUtil.setString("BaseUrlKey", AppConstant.BASE_URL_DEV)
                        else -> {
                        }
                    }
                })
        }

        iv_float.onClick {
            KeFuDialog(ctx).show()
        }

        bus {
            // Any nonzero type shows the icon and 0 hides it, overriding the choice made from the
            // cached list in initView.
            subscribe<FloatEvent> {
                val type=it.type
                Log.i("OwnerFragment", "type--${type}")
                if (type!=0){
                    iv_float.show()
                }else{
                    iv_float.hide()
                }
            }
        }

    }

    override fun hideBaby() {
        llShowBaby.hide()
    }

    override fun showBaby(babyData: List<BabyInfoResponse.BabyData>) {
        // A null or empty list hides the container instead of leaving old rows visible.
        if (babyData.isNullOrEmpty()) {
            llShowBaby.hide()
            return
        }
        llShowBaby.show()
        // Old rows are cleared first so repeated calls don't stack duplicate baby views.
        llShowBaby.removeAllViews()
        babyData.forEach {
            // Each baby inflates its own header layout, which addTo appends to the container in
            // list order.
            ctx.include<LinearLayout>(R.layout.fm_index_baby_header) {
                val ivBabyAvatar = find<ImageView>(R.id.ivBabyAvatar)
                val tvBabyName = find<TextView>(R.id.tvBabyName)
                val tvBabyDes = find<TextView>(R.id.tvBabyDes)
                val tvBabyNode = find<TextView>(R.id.tvBabyNode)

                // Sex 2 picks the girl avatar and any other value the boy avatar, used as both
                // placeholder and error image.
                val resId = if (it.sex == 2) R.drawable.ic_baby_woman_avatar else R.drawable.ic_baby_man_avatar
                GlideUtils.loadCircleImageView(ctx, ivBabyAvatar, it.headimg, resId, resId)
                tvBabyName.text = "${it.nickname}的护理日志"
                // Only 1 and 2 get a label; any other sex leaves it empty, e.g. 30 days and sex 3
                // yield just the day count and suffix.
                val sex = if (it.sex == 1) "男" else {
                    if (it.sex == 2) "女" else ""
                }
                tvBabyDes.text = "${it.days}天" + "  " + "$sex" + "宝宝"
                // The click lambdas capture this baby's item, so each row edits or opens the
                // record of its own baby.
                tvBabyDes.onClick { _ ->
                    JumpUtil.startBabyUpdateEdit(ctx, it.order_id, it.id, it.headimg, it.nickname, it.birthday, it.sex)
                }
                tvBabyNode.onClick { _ ->
                    JumpUtil.startBabyRecord(ctx, it.order_id, it.id)
                }
            }.addTo(llShowBaby)
        }
    }

    //更新用户信息
    fun infoUpdate() {
        // Synthetic view lookups give null when the view isn't there, so the matching update is
        // skipped then.
        if (tvName != null) {
            tvName.text = if (TextUtils.isEmpty(UserModel.nickName())) "匿名用户" else UserModel.nickName()
        }
        if (avatar != null) {
            GlideUtils.loadCircleImageView(ctx, avatar, UserModel.avatar(), R.drawable.default_avatar, R.drawable.default_avatar)
            // Unlike the logged-out branch, this click opens the profile screen without
            // verifyLogin.
            avatar.onClick { startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("个人信息", MineFragment::class.java))) }
        }
    }

    /**
     * BaseFragment inflates this layout, and the synthetic view references resolve against it.
     */
    override fun layoutResID(): Int = R.layout.fragment_owner
}
