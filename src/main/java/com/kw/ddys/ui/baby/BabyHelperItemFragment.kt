/*
 * Shows one pregnancy-day page as a single mixed list: a header for the HuaiYunBabyResponse, then
 * its tips, a title string, nutrition rows, a second title string, and articles. Each nested
 * SimpleAdapter claims items by runtime type in isForViewType, so the order in which
 * BabyHelperItemPresenter fills the list sets the order of rows on screen. The presenter is itself
 * a fragment, found or attached through the fragment manager under its class name. Tapping an
 * article or one of the two title strings opens a web page or a knowledge list, and binding the
 * header also broadcasts share data over RxBus.
 */
package com.kw.ddys.ui.baby

import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.Html
import com.dalmezo.util.GlideUtils
import com.garravio.base.rx.RxBus
import com.garravio.base.rx.UpdateBabyShare
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.AdapterDelegate
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.dto.ArticleListResponse
import com.kw.ddys.data.dto.HuaiYunBabyResponse
import com.kw.ddys.ui.WebActivity
import com.kw.ddys.ui.yuesao.KnowListFragment
import com.kw.ddys.ui.video.VideoPlayerActivity
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import timber.log.Timber

class BabyHelperItemFragment : SingleTypePageListFragment<Any>() {


    inner class HeaderAdapter(val context: Context) : SimpleAdapter<Any>(R.layout.baby_item_header) {
        override fun isForViewType(item: Any): Boolean {
            return item is HuaiYunBabyResponse
        }

        override fun updateView(item: Any) {
            item as HuaiYunBabyResponse
            GlideUtils.loadNormalImageView(context, view(R.id.sdvImage), item.pic)
            setText(R.id.tvSize, "${item.expect_baby_day}天")
            setText(R.id.tvHeight, "${item.height_boy}mm")
            setText(R.id.tvWeight, "${item.weight_boy}g")

            // Turns the days left into days elapsed out of 280. For example, expect_baby_day 100
            // gives day 179, which shows as 25 weeks + 5 days (179/7 = 25, 179%7 + 1 = 5).
            val day = 280 - item.expect_baby_day - 1

            val s = "宝宝${day / 7}周+${day % 7 + 1}天啦~"
            var tip = ""
            // If tips_lists is empty, the index throws. The error is logged and tip stays empty,
            // so the share event is still sent.
            try {
                tip = (item.tips_lists[0]).des
            } catch (e: Exception) {
                Timber.e(e, "")
            }
            // This runs on every bind of the header, so scrolling it back into view or refreshing
            // sends the share data again.
            RxBus.send(UpdateBabyShare(day, s, tip, item.pic))
        }

        override fun updateListener(item: Any) {
            super.updateListener(item)
            item as HuaiYunBabyResponse
            // Only the video card gets a listener. Taps elsewhere on the header reach onItemClick,
            // which ignores this item type.
            view<android.view.View>(R.id.cardViewVideo).onClick {
                context.startActivity(VideoPlayerActivity.newInstance(context, item.video_play))
            }
        }
    }

    class TipAdapter : SimpleAdapter<Any>(R.layout.baby_item_tip_layout) {
        override fun isForViewType(item: Any): Boolean {
            return item is HuaiYunBabyResponse.Tips
        }

        override fun updateView(item: Any) {
            item as HuaiYunBabyResponse.Tips
            setText(R.id.tvTitle, item.title)
            setText(R.id.tvContent, item.des)
        }
    }

    class TitleAdapter : SimpleAdapter<Any>(R.layout.baby_item_title_layout) {
        override fun isForViewType(item: Any): Boolean {
            return item is String
        }

        override fun updateView(item: Any) {
            item as String
            setText(R.id.tvTitle, item)
        }
    }

    class LabelAdapter(private val context: Context) : SimpleAdapter<Any>(R.layout.baby_item_label_layout) {
        override fun isForViewType(item: Any): Boolean {
            return item is HuaiYunBabyResponse.Nutritions
        }

        override fun updateView(item: Any) {
            item as HuaiYunBabyResponse.Nutritions

            GlideUtils.loadNormalImageView(context, view(R.id.ivPic), item.pic)

            val html = Html.fromHtml(item.content)
            setText(R.id.tvContent, html)
        }
    }

    class ArticleListAdapter(private val context: Context) : SimpleAdapter<Any>(R.layout.index_know_item_layout) {
        override fun isForViewType(item: Any): Boolean {
            return item is ArticleListResponse.Item
        }

        override fun updateView(item: Any) {
            item as ArticleListResponse.Item
            GlideUtils.loadNormalImageView(context, view(R.id.sdvImage), item.image)
            setText(R.id.tvTitle, item.title)
            setText(R.id.tvDesp, item.desp)
        }

        /**
         * Left empty without calling super, so this adapter attaches no listener of its own. Taps
         * on articles are handled in onItemClick.
         */
        override fun updateListener(item: Any) {

        }
    }

    override fun configListView(recyclerView: RecyclerView) {
        super.configListView(recyclerView)
        recyclerView.setBackgroundColor(Color.WHITE)
    }

    /**
     * Each delegate accepts a different type: the response, Tips, any String, Nutritions, and
     * article Item. This means every list item matches exactly one layout.
     */
    override fun createAdapterDelegate2(): Array<AdapterDelegate<Any>> = arrayOf(
            HeaderAdapter(ctx),
            TipAdapter(),
            TitleAdapter(),
            LabelAdapter(ctx),
            ArticleListAdapter(ctx)
    )

    override fun onItemClick(position: Int, item: Any) {
        super.onItemClick(position, item)

        if (item is ArticleListResponse.Item) {
            val title = item.title
            val path = String.format("a/ArticleShow/%s.html", item.id)
            val url = String.format("https://m.babyhelper.example/%s", path)
            startActivity(WebActivity.newInstance(ctx, title, "url" to url))
        }
        if (item is String) {

            // Title rows are told apart by comparing them with the same string resources the
            // presenter inserted into the list. A String that matches neither does nothing.
            when (item) {
                getString(R.string.baby_item_title_1) -> {
                    val title = getString(R.string.baby_item_title_1)
                    val path = "a/ToolRecipeIndex.html"
                    val url = String.format("https://m.babyhelper.example/%s", path)
                    startActivity(WebActivity.newInstance(ctx, title, "url" to url))
                }
                getString(R.string.baby_item_title_2) -> {
                    val option = SingleFragmentActivity.Option("孕期知识",
                            KnowListFragment::class.java,
                            "jumpType" to 1
                    )
                    startActivity(SingleFragmentActivity.newInstance(context!!, option))
                }
            }
        }
    }

    override fun defaultItemDecoration() = null

    override fun createAdapterDelegate() = null

    override val presenter: BabyHelperItemPresenter by lazy {
        // Reuse the presenter fragment attached under its class name, otherwise attach a new one
        val tag = BabyHelperItemPresenter::class.java.canonicalName
        val existing = fm.findFragmentByTag(tag)
        // A null result also takes this branch, as does a detached presenter. A new presenter then
        // gets this fragment's arguments, which onRefresh needs for scheduleDateKey and
        // dayCountKey.
        if (existing?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as BabyHelperItemPresenter
            created.arguments = arguments
            // It is added with container id 0, so the presenter has no view. It keeps the
            // class-name tag so the lookup above finds it next time, and commitAllowingStateLoss
            // lets the add go through even after state has been saved.
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            existing as BabyHelperItemPresenter
        }
    }

}
