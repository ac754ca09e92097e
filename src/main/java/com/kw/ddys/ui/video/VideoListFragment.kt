/*
 * Shows a paged list of videos, optionally as a two-column grid, and opens a detail screen for the
 * tapped item. The list presenter is found or attached as a headless fragment that gets this
 * fragment's arguments, so its "type" filter comes from the same bundle. The presenter then pushes
 * pages in through refreshData and moreData. Adapter binds each item's image, title, category and
 * formatted length.
 */
package com.kw.ddys.ui.video

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.dalmezo.util.GlideUtils
import com.garravio.base.ui.base.ItemMarginDecoration
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.dto.VideoListResponse
import com.kw.ddys.utils.durationFormat
import org.jetbrains.anko.dimen
import org.jetbrains.anko.support.v4.ctx

class VideoListFragment : SingleTypePageListFragment<VideoListResponse.Item>() {

    override fun createAdapterDelegate() = Adapter(ctx)

    override fun defaultItemDecoration() =
            ItemMarginDecoration(activity!!.dimen(R.dimen.smallMargin))

    override fun configListView(recyclerView: RecyclerView) {
        super.configListView(recyclerView)
        // Only the exact value "Grid" under "showDetail" switches to two columns; any other value
        // or a missing key keeps the layout set by super.
        if (arguments!!.getString("showDetail") == "Grid") {
            recyclerView.layoutManager = GridLayoutManager(activity, 2)
        }
    }

    override fun onItemClick(position: Int, item: VideoListResponse.Item) {
        // The detail screen receives the item's id under "id", the key VideoDetailPresenter reads.
        startActivity(
            SingleFragmentActivity.newInstance(
                context!!,
                SingleFragmentActivity.Option(
                    "\u5b55\u5988\u8bfe\u5802",
                    VideoDetailFragment::class.java,
                    arrayOf<Pair<String, Any?>>("id" to item.id)
                )
            )
        )
    }

    class Adapter(private val context: Context) : SimpleAdapter<VideoListResponse.Item>(R.layout.video_item_layout) {

        override fun isForViewType(item: Any): Boolean {
            return item is VideoListResponse.Item
        }

        override fun updateView(item: VideoListResponse.Item) {
            GlideUtils.loadCircleImageView(
                context,
                view(R.id.iv) as ImageView,
                item.image,
                R.drawable.default_avatar,
                R.drawable.default_avatar
            )
            setText(R.id.tvTitle, item.title)
            // Produces text such as "#category / formatted length", with the length passed through
            // durationFormat.
            setText(R.id.tvDesc, "#${item.video_category_title} / ${durationFormat(item.video_length)}")
        }
    }

    // Reuses the presenter fragment attached under its class name, or attaches a new one
    override val presenter: VideoListPresenter by lazy {
        val tag = VideoListPresenter::class.java.canonicalName
        var p = fm.findFragmentByTag(tag)
        // A detached presenter is replaced rather than reused.
        if (p == null || p.isDetached) {
            p = Fragment.instantiate(context, tag) as VideoListPresenter
            // Gives the presenter this fragment's arguments so it can read its optional "type".
            p.arguments = arguments
            // Container id 0 adds the fragment without a view, and allowing state loss lets the
            // commit run even after state is saved.
            fm.beginTransaction().add(0, p, tag).commitAllowingStateLoss()
        }
        p as VideoListPresenter
    }
}
