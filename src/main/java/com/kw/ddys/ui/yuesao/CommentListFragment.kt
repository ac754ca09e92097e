/*
 * Shows a paged list of caregiver reviews, with each row showing an avatar, text, score, images
 * and links. The fragment gets its presenter from a separate fragment that is added under the
 * presenter's class name and shares this fragment's arguments, so both read the same id and role.
 * Tapping a row's more link opens another instance of this fragment in a single-fragment activity,
 * with the reviewer's user id and comment id added; the presenter then passes these to the
 * request. The Adapter binds each item in updateView and wires clicks in updateListener, and its
 * grid helper builds image thumbnails that open a full-screen viewer.
 */
package com.kw.ddys.ui.yuesao

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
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
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.dto.YuesaoCommentListResponse
import com.kw.ddys.ui.pub.ImageDetailActivity
import com.kw.ddys.utils.JumpUtil

import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.topPadding
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class CommentListFragment : SingleTypePageListFragment<YuesaoCommentListResponse.Item>() {

    /**
     * Throws if the fragment has no arguments, and Bundle.getLong yields 0 when the key is absent.
     */
    private val id by lazy { arguments!!.getLong("id") }

    override val presenter: CommentListPresenter by lazy {
        // Reuse the attached presenter fragment, or add a new one tagged with its class name
        val tag = CommentListPresenter::class.java.canonicalName
        val existing = fm.findFragmentByTag(tag)
        // A new presenter is created when none is found (the null result falls back to true) or
        // when the found one is detached. Container 0 attaches it without a view, and
        // commitAllowingStateLoss lets this run even after state has been saved.
        if (existing?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as CommentListPresenter
            created.arguments = arguments
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            existing as CommentListPresenter
        }
    }

    /**
     * Each more click reopens this screen for the same id and role, adding the item's user_id and
     * comment_id so the nested presenter sends them as extra request parameters.
     */
    override fun createAdapterDelegate() = Adapter(ctx) {
        startActivity(SingleFragmentActivity.newInstance(context!!,
                SingleFragmentActivity.Option("以往评价", CommentListFragment::class.java,
                        arrayOf("id" to id, "userId" to it.user_id, "role" to arguments!!.getInt("role"), "commentId" to it.comment_id))))
    }

    override fun initView(view: View) {
    }

    class Adapter(val context: Context, val moreClick: (data: YuesaoCommentListResponse.Item) -> Unit) : SimpleAdapter<YuesaoCommentListResponse.Item>(R.layout.comment_item_layout) {

        override fun isForViewType(item: Any?): Boolean = item is YuesaoCommentListResponse.Item

        override fun updateView(item: YuesaoCommentListResponse.Item) {
            GlideUtils.loadCircleImageView(context, view(R.id.ivAvatar) as ImageView,
                    BitmapUtils.cropWPic(item.headphoto, context.dip(48)), R.drawable.default_avatar, R.drawable.default_avatar)

            // Null or empty names and service days show as blank rather than as partial text.
            setText(R.id.tvName, if (TextUtils.isEmpty(item.username)) "" else item.username)
            setText(R.id.tvServiceDay, if (TextUtils.isEmpty(item.product_days)) "" else "服务天数" + item.product_days + "天")
            setText(R.id.tvQuote, item.detail.formatHtml())
            // Only the year-month-day part of the ISO date is shown.
            setText(R.id.tvTime, DateTime(item.time).toString(ISODateTimeFormat.date()))
            setText(R.id.tvScore, item.score.toString() + "分")

            val ratingBar = view(R.id.rateScore) as RatingBar
            ratingBar.rating = item.score

            val gridLayout = view(R.id.content) as GridLayout
            loadGridLayoutImg(context, gridLayout, item.image)

            // The more link is visible only when the item reports at least one further comment.
            if (item.more_comment > 0)
                view<View>(R.id.tvMore).show()
            else
                view<View>(R.id.tvMore).hide()

            if (item.caregiver != null) {
                view<View>(R.id.tvServiceYueSao).show()
                // The prefix is four characters plus two spaces, so span start 5 is the second
                // space. The accent colour covers that space, the nickname and the trailing
                // arrows, and SPAN_EXCLUSIVE_INCLUSIVE also extends it to any text appended at the
                // end.
                val yueSaoService = "服务月嫂  " + item.caregiver!!.nickname + ">>"
                val ssb = SpannableStringBuilder(yueSaoService)
                val yueSaoColor = ContextCompat.getColor(context, R.color.colorAccent)
                ssb.setSpan(ForegroundColorSpan(yueSaoColor), 5, ssb.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                setText(R.id.tvServiceYueSao, ssb)
            } else {
                view<View>(R.id.tvServiceYueSao).hide()
            }
        }

        override fun updateListener(item: YuesaoCommentListResponse.Item) {
            view<View>(R.id.tvMore).onClick {
                moreClick.invoke(item)
            }

            view<View>(R.id.tvServiceYueSao).onClick {
                // This view is visible only for items with a caregiver (see updateView), so the
                // click opens that caregiver's details by nickname and yuesao_id.
                JumpUtil.startYueSaoDetails(context, item.caregiver!!.nickname, item.yuesao_id)
            }
        }

        private fun loadGridLayoutImg(context: Context, content: GridLayout, imgs: List<String>) {
            // Hiding the grid first keeps a reused row from showing the previous item's grid when
            // this item has no images.
            content.hide()
            if (imgs.isNullOrEmpty())
                return

            content.addViews(imgs, 3) { index, grid ->
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // Thumbnails are square. For example, on a 1080-pixel screen where dip(90) is 270
                // and grid is 3, each image is (1080 - 270) / 3 = 270 pixels wide and high.
                val width = (screenWidth(context) - context.dip(90)) / grid
                val height = width
                imageView.layoutParams = ViewGroup.LayoutParams(width, height)
                // A 5dp left and top padding inside each fixed-size cell leaves gaps between
                // neighbouring thumbnails.
                imageView.leftPadding = context.dip(5)
                imageView.topPadding = context.dip(5)

                GlideUtils.loadNormalImageView(context, imageView, BitmapUtils.cropPic(imgs[index], width, height))

                imageView.onClick {
                    val intent = Intent(context, ImageDetailActivity::class.java)
                    // The viewer receives the full image list plus the tapped index, so it can
                    // open at that image.
                    intent.putExtra("index", index)
                    intent.putExtra("images", imgs.toTypedArray())
                    context.startActivity(intent)
                }

                content.addView(imageView)
            }
        }
    }
}
