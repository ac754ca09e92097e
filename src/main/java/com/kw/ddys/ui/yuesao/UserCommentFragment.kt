/*
 * Shows a paged list of user comments under a header row, keeping the list hidden until the
 * presenter reports data, with an empty-state fragment in place otherwise. The presenter is a
 * separate fragment found or added by tag that shares this fragment's arguments; it loads pages
 * and calls refreshData, moreData, show or showEmptyView. Adapter binds each comment's avatar,
 * name, service days, text, date, score, photo grid and optional caregiver link.
 */
package com.kw.ddys.ui.yuesao

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayout
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import com.dalmezo.util.BitmapUtils
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.addViews
import com.dalmezo.util.formatHtml
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.screenWidth
import com.dalmezo.util.show
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.EmptyListFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.GuangZhouListResponse
import com.kw.ddys.ui.pub.ImageDetailActivity
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.topPadding
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * 用户评论列表
 */
class UserCommentFragment : SingleTypePageListFragment<GuangZhouListResponse.Item>(), UserCommentView {

    /**
     * Reuses a presenter fragment already registered under its class name; if none exists or it is
     * detached, a new instance gets this fragment's arguments and is added with container id 0, so
     * it has no view of its own.
     */
    override val presenter: UserCommentPresenter by lazy {
        val tag = UserCommentPresenter::class.java.canonicalName
        var fragment = fm.findFragmentByTag(tag)
        if (fragment?.isDetached ?: true) {
            fragment = Fragment.instantiate(context, tag) as UserCommentPresenter
            fragment.arguments = arguments
            fm.beginTransaction().add(0, fragment, tag).commitAllowingStateLoss()
        }
        (fragment as UserCommentPresenter)
    }

    override fun createAdapterDelegate() = Adapter(this)

    override fun initView(view: View) {
        // The empty-state fragment goes into android.R.id.empty, and the list stays hidden until
        // the presenter calls show().
        super.initView(view)
        fm.beginTransaction()
                .replace(android.R.id.empty, EmptyListFragment().withArguments("image" to 0, "info" to "暂无数据"))
                .commitAllowingStateLoss()
        listView.hide()
    }

    override fun configListView(recyclerView: RecyclerView) {
        super.configListView(recyclerView)
        // The header is inflated with the RecyclerView as parent but not attached, so the
        // RecyclerView supplies its layout params.
        adapter.addHeaderView(LayoutInflater.from(ctx).inflate(R.layout.fragment_user_comment_header, recyclerView, false))
    }

    override fun show() {
        listView.show()
    }

    class Adapter(private val fragment: Fragment)
        : SimpleAdapter<GuangZhouListResponse.Item>(R.layout.comment_item_layout) {
        override fun isForViewType(item: Any): Boolean {
            return item is GuangZhouListResponse.Item
        }

        override fun updateView(item: GuangZhouListResponse.Item) {
            GlideUtils.loadCircleImageView(fragment.ctx, view(R.id.ivHead) as ImageView,
                    BitmapUtils.cropWPic(item.headphoto, fragment.ctx.dip(48)),
                    R.drawable.default_avatar, R.drawable.default_avatar)

            setText(R.id.tvName, item.username)

            // A null or empty product_days leaves the text blank instead of showing the label with
            // nothing in it.
            setText(R.id.tvServiceDays, if (!TextUtils.isEmpty(item.product_days)) {
                "服务天数" + item.product_days + "天"
            } else "")


            setText(R.id.tvComment, item.content.formatHtml())
            // create_at goes to the Joda DateTime constructor and is shown in ISO yyyy-MM-dd form,
            // dropping the time of day.
            setText(R.id.tvServiceDate, DateTime(item.create_at).toString(ISODateTimeFormat.date()))
            setText(R.id.tvScore, "${item.score}分")
            (view(R.id.ratingBar) as RatingBar).rating = item.score.toFloat()

            loadGridLayoutImg(fragment.ctx, view(R.id.content) as GridLayout, item.image)

            if (item.caregiver != null) {
                view<View>(R.id.tvServiceYueSao).show()
                val sb = SpannableStringBuilder("服务月嫂  ${item.caregiver!!.nickname}>>")
                // Index 5 is the second space after the four-character label, so the accent colour
                // covers the nickname and the trailing >>.
                sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(fragment.ctx, R.color.colorAccent)), 5, sb.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setText(R.id.tvServiceYueSao, sb)
            } else {
                view<View>(R.id.tvServiceYueSao).hide()
            }
        }

        override fun updateListener(item: GuangZhouListResponse.Item) {
            super.updateListener(item)
            // The listener is set again on every bind, so a recycled row always opens the
            // caregiver of the item it currently shows.
            view<View>(R.id.tvServiceYueSao).onClick {
                JumpUtil.startYueSaoDetails(fragment.ctx, item.caregiver!!.nickname, item.yuesao_id)
            }
        }

        private fun loadGridLayoutImg(context: Context, gridLayout: GridLayout, images: List<String>) {

            // Hiding the grid first means a row with no images shows no grid. Otherwise addViews
            // gets the list and 3, and the block builds the tile for index i.
            gridLayout.hide()

            if (!images.isNullOrEmpty()) {
                gridLayout.addViews(images, 3) { i, count ->
                    val imageView = ImageView(context)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Tiles are square: the screen width minus 90dp, divided by count. For
                    // example, a 1080px screen at 3x density gives (1080 - 270) / 3 = 270px.
                    val width = (context.screenWidth() - context.dip(90)) / count
                    imageView.layoutParams = ViewGroup.LayoutParams(width, width)
                    imageView.leftPadding = context.dip(5)
                    imageView.topPadding = context.dip(5)
                    GlideUtils.loadNormalImageView(context, imageView, BitmapUtils.cropPic(images[i], width, width))
                    imageView.onClick {
                        // The viewer gets the full image list as an array plus the tapped index.
                        val intent = Intent(context, ImageDetailActivity::class.java)
                        intent.putExtra("index", i)
                        intent.putExtra("images", images.toTypedArray())
                        context.startActivity(intent)
                    }
                    gridLayout.addView(imageView)
                }
            }
        }
    }
}
