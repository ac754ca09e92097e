/*
 * Searchable article list built on the generic page-list fragment, reusing KnowItemFragment's
 * adapter for its rows. Each text change in the input runs presenter.search with the full current
 * text. A placeholder fragment fills the empty view. Tapping an item opens it in WebActivity with
 * a URL built from the item's id, and the keyboard is hidden on pause.
 */
package com.kw.ddys.ui.yuesao

import android.view.View
import com.dalmezo.util.Utils
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.pub.EmptyListFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.ui.WebActivity
import kotlinx.android.synthetic.main.fragment_search.*
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.textChangedListener

class KnowSearchFragment : SingleTypePageListFragment<ArticleListResponse.Item>() {

    override val presenter by lazyPresenter<KnowSearchPresenter>()

    override fun createAdapterDelegate() = KnowItemFragment.Adapter(ctx)

    override fun initView(view: View) {
        super.initView(view)
        //空视图
        fm.beginTransaction()
                .replace(android.R.id.empty, EmptyListFragment().withArguments(
                        "image" to 0,
                        "info" to "暂无搜索数据"))
                .commitAllowingStateLoss()
        //输入框
        etName.hint = "请输入关键字检索文案"
        etName.textChangedListener {
            afterTextChanged { presenter.search(it.toString()) }
        }
    }

    override fun onItemClick(position: Int, item: ArticleListResponse.Item) {
        startActivity(WebActivity.newInstance(ctx,
                item.title,
                "url" to "https://m.site.example/%s".format("a/ArticleShow/%s.html".format(item.id))
        ))
    }

    override fun onPause() {
        super.onPause()
        Utils.hideInputMethod(activity)
    }

    override fun layoutResID() = R.layout.fragment_search
}
