package com.kw.ddys.ui.mine

import android.support.v4.app.Fragment
import android.view.View

class CouponListUnUsedFragment : BaseCouponListFragment() {

    // Reuses the presenter fragment registered under its class name, or creates and attaches a new one
    override val presenter: CouponListPresenter by lazy {
        val tag = CouponListPresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(tag)
        // A missing or detached presenter is replaced. Container id 0 adds it without a view, and
        // the commit tolerates saved state.
        if (found?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as CouponListPresenter
            created.arguments = arguments
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            found as CouponListPresenter
        }
    }

    protected override fun initView(view: View) {
        super.initView(view)
        // Reading the lazy property creates the presenter during view setup.
        presenter
    }

}
