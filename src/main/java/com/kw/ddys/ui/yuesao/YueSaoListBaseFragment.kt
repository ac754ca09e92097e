/*
 * Base for paged list fragments whose toolbar overlays a collapsing header. After the base view
 * setup, it puts a TitleFragment into the toolbar and moves the toolbar below the status bar. It
 * pads for a navigation bar, makes the status bar translucent and starts the toolbar background
 * and title invisible. The title then fades in as the app bar collapses, but only while the banner
 * is visible.
 */
package com.kw.ddys.ui.yuesao

import android.view.View
import android.widget.FrameLayout
import com.dalmezo.util.Utils
import com.jaeger.library.StatusBarUtil
import com.garravio.base.ui.base.BaseActivity
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.pub.TitleFragment
import com.kw.ddys.R
import kotlinx.android.synthetic.main.fragment_yuesao_list.*
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx

abstract class YueSaoListBaseFragment<T> : SingleTypePageListFragment<T>() {
    override fun layoutResID(): Int = R.layout.fragment_yuesao_list

    override fun initView(view: View) {
        super.initView(view)
        initToolBar()
    }

    /**
     * Set only in configToolBar; reading it earlier throws.
     */
    lateinit var titleFragment: TitleFragment
    private fun initToolBar() {
        configToolBar()
        // The top margin is applied only when the toolbar sits in a FrameLayout; other layout
        // params are left unchanged.
        val layoutParams = mToolBar.layoutParams as? FrameLayout.LayoutParams
        if (null != layoutParams) {
            layoutParams.topMargin = Utils.getStatusBar(ctx)
        }

        if (Utils.checkDeviceHasNavigationBar(ctx)) {
            coordinatorLayout.setPadding(0, 0, 0, Utils.getNavigationBarHeight(ctx))
        }
        StatusBarUtil.setTranslucentForCoordinatorLayout(act, 0)
        val drawable = mToolBar.background
        // Mutating first keeps the zero alpha from changing other views that share this drawable's
        // state.
        val mutate = drawable.mutate()
        mutate.alpha = 0
        titleFragment.setAlpha(0f)
        // Fade the title in while the app bar collapses, only when the banner is shown
        appbar_layout.let { layout ->
            layout.addOnOffsetChangedListener { _, verticalOffset ->
                if (flBanner.visibility == View.VISIBLE) {
                    // verticalOffset is 0 when expanded and negative while collapsing, so with a
                    // layout height of 600 an offset of -100 gives 300/600 = 0.5, passed to
                    // Utils.cling with bounds 0 and 1.
                    val alpha = Utils.cling(0f, 1f,
                            -verticalOffset * 3.0f / layout.height)
                    titleFragment.setAlpha(alpha)
                }
            }
        }
    }

    fun configToolBar() {
        titleFragment = TitleFragment()
        fm.beginTransaction().replace(R.id.custom_view, titleFragment).commitAllowingStateLoss()
        (act as BaseActivity).setSupportActionBar(mToolBar)
        titleFragment.setBackDrawable(R.drawable.ic_back)
        // Back taps on the title are forwarded to the host activity's onBackClick.
        titleFragment.onBack = object : TitleFragment.onBackListener {
            override fun onBack(v: View?) {
                (act as BaseActivity).onBackClick(v)
            }
        }
    }
}
