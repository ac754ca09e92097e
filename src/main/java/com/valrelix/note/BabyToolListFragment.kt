/*
 * Shows baby care tools as a paged list of groups, each with a tag title and a grid of tool tiles
 * with icon, name and count. The presenter loads the list from the order_id and baby_id arguments
 * and refreshes it into this list. Tapping a tile sends its type, title, id and link back to the
 * fragment, which opens the editor for that type through JumpUtil. An UpdateRecordList event on
 * the bus calls okFinish.
 */
package com.valrelix.note

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.addViews
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.okFinish
import com.dalmezo.util.screenWidth
import com.valrelix.note.utils.JumpUtil
import com.garravio.base.rx.UpdateRecordList
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.EmptyListFragment
import com.kw.ddys.data.dto.BabyToolsListResponse
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments

/**
 *  @description: 宝宝护理工具
 */
class BabyToolListFragment : SingleTypePageListFragment<BabyToolsListResponse.ToolsItem>() {
    private var mOrderId = 0L
    private var mBabyId = 0L

    override val presenter: BabyToolListPresenter by presenter()

    /**
     * Types 1 to 5 each open their own editor, and any other type does nothing because the when
     * has no else branch. The order id is read from arguments at click time, so arguments must
     * still be present then.
     */
    override fun createAdapterDelegate() = ToolsAdapter(this) { type, title, id, link ->
        when (type) {
            1 -> JumpUtil.startAttrType1Edit(ctx, title, id, arguments!!.getLong("order_id"), mBabyId, link)
            2 -> JumpUtil.startAttrType2Edit(ctx, title, id, arguments!!.getLong("order_id"), mBabyId, link)
            3 -> JumpUtil.startAttrType3Edit(ctx, title, id, arguments!!.getLong("order_id"), mBabyId, link)
            4 -> JumpUtil.startAttrType4Edit(ctx, title, id, arguments!!.getLong("order_id"), mBabyId, link)
            5 -> JumpUtil.startAttrType5Edit(ctx, title, id, arguments!!.getLong("order_id"), mBabyId, link)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Subscribed here so that whenever an UpdateRecordList event is posted, this screen
        // finishes through okFinish.
        bus {
            subscribe(UpdateRecordList::class.java) {
                okFinish()
            }
        }
        // Both ids come from arguments, and the !! throws if the fragment was created without
        // them.
        mOrderId = arguments!!.getLong("order_id")
        mBabyId = arguments!!.getLong("baby_id")
        // Puts an EmptyListFragment into the android.R.id.empty container, with the text "暂无护理工具"
        // and image 0. commitAllowingStateLoss does not throw if this runs after state is saved,
        // but the change can then be lost.
        fm.beginTransaction()
                .replace(android.R.id.empty,
                        EmptyListFragment().withArguments("info" to "暂无护理工具", "image" to 0))
                .commitAllowingStateLoss()
    }

    class ToolsAdapter(private val fragment: BaseFragment,
                       private val itemClick: ((type: Int, title: String, id: Long, link: String) -> Unit)? = null)
        : SimpleAdapter<BabyToolsListResponse.ToolsItem>(R.layout.fm_baby_tool_list_item) {
        override fun isForViewType(item: Any): Boolean {
            return item is BabyToolsListResponse.ToolsItem
        }

        override fun updateView(item: BabyToolsListResponse.ToolsItem) {
            setText(R.id.tvTitle, item.tag_name)
            loadGridLayoutImg(fragment.ctx, view(R.id.glTools) as GridLayout, item.list)
        }

        /**
         * The grid is hidden before the empty check, so a group with no tools shows only its
         * title.
         */
        private fun loadGridLayoutImg(context: Context, gridLayout: GridLayout, images: List<BabyToolsListResponse.ToolChildItem>) {
            gridLayout.hide()
            if (images.isNullOrEmpty()) {
                return
            }
            gridLayout.addViews(images, 4) { index, rowCount ->
                val child = context.layoutInflater.inflate(
                        R.layout.fm_baby_tool_list_child_item,
                        gridLayout,
                        false)
                // Each tile gets an equal share of the screen width minus 2dp. For example, a 1080
                // px screen at density 3 with a rowCount of 4 gives (1080 - 6) / 4 = 268 px after
                // integer division.
                val itemW = (screenWidth(context) - context.dip(2)) / rowCount
                child.layoutParams.width = itemW
                val ivIcon = child.find<ImageView>(R.id.ivIcon)
                val item = images!![index]
                child.find<TextView>(R.id.tvTitle).text = item.title
                child.find<TextView>(R.id.tvNum).text = item.count.toString()

                // A weight of 1 gives a white tile, and every other weight gives #FAFAFA.
                child.backgroundColor = if (item.weight == 1) Color.WHITE else Color.parseColor("#FAFAFA")
                GlideUtils.loadNormalImageView(context, ivIcon, item.icon)
                // If no itemClick was given, the call does nothing, so tiles in an adapter built
                // without a callback do not respond to taps.
                child.onClick {
                    itemClick?.invoke(item.type, item.title, item.id, item.link)
                }
                gridLayout.addView(child)
            }
        }
    }
}
