/*
 * Drives page-by-page loading for a PageListView on top of the refreshing list presenter. init
 * wires the view's load-more callback to onNextPage, attaches a footer row and starts a first
 * refresh. onRefresh resets the page, and both refresh and page results pass through updateNext,
 * which advances the page counter and switches the footer between its loading and fully loaded
 * indicators.
 */
package com.garravio.base.ui.base

import android.support.annotation.CallSuper
import android.view.View
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.R
import com.garravio.base.ui.base.adapter.AbsDelegationAdapter
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.dto.PageResponse
import kotlinx.android.synthetic.main.load_more_layout.view.*
import org.jetbrains.anko.layoutInflater
import timber.log.Timber

abstract class PageListPresenter<Res : PageResponse, V : PageListView> : BaseListPresenter<Res, V>(), PageResources {

    private var footView: View? = null

    protected lateinit var page: PageInfo

    @CallSuper
    override fun init() {
        super.init()
        mvpView.initMore {
            onNextPage()
        }
        // A failure here is only logged, and init still goes on to the first refresh.
        try {
            footView = context!!.layoutInflater.inflate(R.layout.load_more_layout, null)
            (mvpView.listView.adapter as? AbsDelegationAdapter)?.addFooterView(footView!!)
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        // Posted to srl, so the spinner and the first onRefresh run after init returns.
        mvpView.srl.post {
            mvpView.srl.isRefreshing = true
            onRefresh()
        }
    }

    @CallSuper
    override fun onRefresh() {
        page = newPage()
    }

    @CallSuper
    open override fun onRefreshFinish(res: Res) {
        super.onRefreshFinish(res)
        updateNext(res)
    }

    @CallSuper
    open fun onPageFinish(res: Res) {
        updateNext(res)
    }

    private fun updateNext(res: Res) {
        mvpView.haveNext = haveNext(res)
        // Incremented on every finished refresh or page result.
        ++page.page
        mvpView.isMoreLoading = false
        // With total 0, the footer is left unchanged.
        if (res.total != 0) {
            if (!mvpView.haveNext) {
                footView?.loadFull?.show()
                footView?.loading?.hide()
            } else {
                footView?.loadFull?.hide()
                footView?.loading?.show()
            }
        }
    }

    /**
     * Float division matters. With total 25 and size 10, page 2 gives 2.5 > 2, which is true, and
     * page 3 gives false. Integer division would give 2 > 2, which is false, and would drop the
     * last partial page.
     */
    private fun haveNext(res: Res) = res.total.toFloat() / res.size > res.page

    abstract fun onNextPage()

    open fun onReqError(e: Throwable?) {}

}
