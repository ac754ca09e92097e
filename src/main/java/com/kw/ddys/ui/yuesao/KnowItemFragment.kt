package com.kw.ddys.ui.yuesao

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dalmezo.util.GlideUtils
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.AdapterDelegate
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.EmptyListFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.pub.SearchActivity
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.withArguments

/**
 * One page of the knowledge tab: the articles of category "id" (tab "position"), or the featured
 * articles when "position" is -1. KnowItemPresenter puts an item of type 1 ahead of a category's
 * articles; it is shown as the search box of the article search.
 */
class KnowItemFragment : SingleTypePageListFragment<ArticleListResponse.Item>() {

    override val presenter by lazyPresenter<KnowItemPresenter>()

    override fun createAdapterDelegate(): AdapterDelegate<ArticleListResponse.Item>? = null

    override fun createAdapterDelegate2(): Array<AdapterDelegate<ArticleListResponse.Item>> =
            arrayOf(SearchAdapter(), Adapter(ctx))

    override fun initView(view: View) {
        super.initView(view)
        fm.beginTransaction()
                .replace(android.R.id.empty, EmptyListFragment().withArguments(
                        "image" to 0,
                        "info" to "暂无文章"))
                .commitAllowingStateLoss()
    }

    override fun onItemClick(position: Int, item: ArticleListResponse.Item) {
        if (item.type == 1) {
            startActivity<SearchActivity>("role" to 3)
            return
        }
        val path = if (arguments?.getInt("position") == -1 || item.isNice) "a/ArticleNiceView/%s.html" else "a/ArticleShow/%s.html"
        startActivity(WebActivity.newInstance(ctx,
                item.title,
                "url" to "https://m.site.example/%s".format(path.format(item.id))
        ))
    }

    /**
     * An article row: picture, title and summary.
     */
    class Adapter(private val context: Context) : SimpleAdapter<ArticleListResponse.Item>(R.layout.index_know_item_layout) {
        override fun isForViewType(item: Any): Boolean {
            return item is ArticleListResponse.Item && item.type != 1
        }

        override fun updateView(item: ArticleListResponse.Item) {
            GlideUtils.loadNormalImageView(context, view<ImageView>(R.id.sdvImage), item.image)
            setText(R.id.tvTitle, item.title)
            setText(R.id.tvDesp, item.desp)
        }
    }

    /**
     * The search box row (the type 1 item); a tap opens the article search.
     */
    class SearchAdapter : SimpleAdapter<ArticleListResponse.Item>(R.layout.know_search_header_layout) {
        override fun isForViewType(item: Any): Boolean {
            return item is ArticleListResponse.Item && item.type == 1
        }
    }
}
