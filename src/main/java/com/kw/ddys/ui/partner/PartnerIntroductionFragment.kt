/*
 * Hosts the partner introduction web page with a two-button bottom bar and a share menu, and acts
 * as the PartnerView for a PartnerPresenter. The bottom bar is shown or hidden by UserModel.role()
 * in both initView and updateUserInfo, so the bar is refreshed when user info changes. Button 2
 * and the menu item route through the presenter (partnerJoin, partnerShare), while share and
 * updateUserInfo are the view callbacks it implements. The presenter is a headless fragment that
 * is looked up or added lazily in the same FragmentManager.
 */
package com.kw.ddys.ui.partner

import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.rx.RxBus
import com.garravio.base.ui.pub.WebFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.PartnerConfigResponse
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.pub.ShareFragmentV2
import com.kw.ddys.utils.JumpUtil
import com.kw.ddys.utils.ParnterUpdateEvent

import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

class PartnerIntroductionFragment : WebFragment(), PartnerView {

    override fun layoutResID() = R.layout.fragment_web_bottom_overlap


    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tvBtn1).text = "在线咨询"
        requireView().findViewById<TextView>(R.id.tvBtn2).text = "加入合伙人"
        setHasOptionsMenu(true)

        // role 3 has already joined, so the bottom bar is hidden
        if (UserModel.role() == 3) {
            requireView().findViewById<LinearLayout>(R.id.llWebBottom).hide()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llWebBottom).show()
        }
        // Touching the lazy property forces the presenter fragment to be found or added while the
        // view is being set up, before any button or menu item can use it.
        presenter
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<CardView>(R.id.cardBtn1).onClick {
            JumpUtil.startIMChatActivity(ctx, sub, "在线咨询")
        }

        requireView().findViewById<CardView>(R.id.cardBtn2).onClick {
            // The task is empty, so for a role 3 user this click does nothing, and for any other
            // role only the join dialog appears.
            verifyJoin {
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.share, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Every selected item, whatever its id, starts a partner share request and is reported as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        presenter.partnerShare()
        return true
    }

    override fun updateUserInfo() {
        // The event is sent before the visibility check, so the bar follows the role that
        // UserModel reports at the moment of this call.
        RxBus.send(ParnterUpdateEvent())
        if (UserModel.role() == 3) {
            requireView().findViewById<LinearLayout>(R.id.llWebBottom).hide()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llWebBottom).show()
        }
    }


    override fun share(item: PartnerConfigResponse) {
        ShareFragmentV2.show(fm, item.partner_share_data.icon, item.partner_share_data.link, item.partner_share_data.title, item.partner_share_data.desc)
    }


    /**
     * For any role other than 3 this shows the join confirmation and never runs task. Only for
     * role 3 does task run directly.
     */
    fun verifyJoin(task: () -> Unit) {
        if (UserModel.role() != 3) {
            AlertDialogUtil.show(ctx, getString(R.string.partner_join_tip), "暂不加入", "确定加入", { _, _ ->
                presenter.partnerJoin()
            })
        } else {
            task()
        }
    }


    /**
     * isDetached != false is true when no fragment has the tag or the one found is detached, and
     * in both cases a new presenter is made. It gets this fragment's arguments and is added with
     * container 0, so it has no view. commitAllowingStateLoss avoids the exception a plain commit
     * throws after state has been saved.
     */
    private val presenter: PartnerPresenter by lazy {
        val tag = PartnerPresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        if (fragment?.isDetached != false) {
            (Fragment.instantiate(context, tag) as PartnerPresenter).apply {
                arguments = this@PartnerIntroductionFragment.arguments
                this@PartnerIntroductionFragment.fm.beginTransaction().add(0, this, tag).commitAllowingStateLoss()
            }
        } else {
            fragment as PartnerPresenter
        }
    }


}
