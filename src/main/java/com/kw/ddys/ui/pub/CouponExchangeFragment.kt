/*
 * Lets the user enter a coupon code and redeem it, handing the request to a
 * CouponExchangePresenter kept as a tagged fragment in fm. The presenter is looked up or created
 * lazily, and initView forces this so it exists before the button is tapped. On success the
 * presenter calls complete(), which finishes the screen via okFinish.
 */
package com.kw.ddys.ui.pub

import android.support.v4.app.Fragment
import android.view.View
import com.dalmezo.util.VerifyNotEmptyAndShowToast
import com.dalmezo.util.getString
import com.dalmezo.util.okFinish
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import kotlinx.android.synthetic.main.fragment_coupon_exchange.*
import org.jetbrains.anko.onClick

class CouponExchangeFragment : BaseFragment(), CouponExchangeView {
    override fun layoutResID(): Int = R.layout.fragment_coupon_exchange

    // reuses the presenter fragment already attached under its class name, otherwise adds a new one
    private val presenter by lazy {
        val tag = CouponExchangePresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        // A missing fragment and a detached one both lead to a fresh presenter.
        if (fragment?.isDetached ?: true) {
            val newPresenter = Fragment.instantiate(context, tag, null) as CouponExchangePresenter
            newPresenter.arguments = arguments
            // Added with container id 0, so it has no view and only holds the presenter.
            fm.beginTransaction().add(0, newPresenter, tag).commitAllowingStateLoss()
            newPresenter
        } else {
            fragment as CouponExchangePresenter
        }
    }

    override fun initView(view: View) {
        // Reading the lazy property creates or finds the presenter now.
        presenter
    }

    override fun initListener() {
        btnSub.onClick {
            // exchange runs only when the code field passes the non-empty check.
            if (VerifyNotEmptyAndShowToast(etCode)) {
                presenter.exchange(etCode.getString())
            }
        }

    }

    override fun complete() {
        okFinish()
    }
}
