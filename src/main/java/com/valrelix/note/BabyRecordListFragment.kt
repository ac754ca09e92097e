/*
 * Shows a paged list of daily care records, each with its own child entries, and passes user
 * actions to a presenter fragment. The presenter is looked up in the fragment manager, or created
 * and added there, the first time it is used. Each record list refreshes when an UpdateRecordList
 * event arrives on the bus, and an empty-state fragment fills the empty view. RecordAdapter binds
 * one day per row: the confirmation label, then one inflated child row per entry with icon, value,
 * time, author, text and an image grid. Long-pressing your own entry deletes it, and tapping an
 * unconfirmed label confirms that day.
 */
package com.valrelix.note

import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.addViews
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.screenWidth
import com.dalmezo.util.show
import com.dalmezo.util.addTo
import com.valrelix.note.pub.EmptyToolsListFragment
import com.valrelix.note.utils.JumpUtil
import com.garravio.base.rx.UpdateRecordList
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.kw.ddys.data.dto.BabyRecordListResponse.RecordItem
import com.kw.ddys.data.model.UserModel

import kotlinx.android.synthetic.main.fm_baby_record_list_child_item.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onLongClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime

open class BabyRecordListFragment : SingleTypePageListFragment<RecordItem>(), BabyRecordListView {
    // reuse the attached presenter fragment, otherwise create and add a new one
    override val presenter: BabyRecordListPresenter by lazy {
        // The canonical class name is both the lookup tag and the tag used when adding, so a later
        // lookup finds the instance added here.
        val tag = BabyRecordListPresenter::class.java.canonicalName
        val existing = fm.findFragmentByTag(tag)
        // The elvis to true makes a missing fragment count like a detached one, so either case
        // builds a new presenter.
        if (existing?.isDetached ?: true) {
            (Fragment.instantiate(context, tag, null) as BabyRecordListPresenter).also {
                it.arguments = arguments
                // Container id 0 adds the presenter without placing it in any view. Allowing state
                // loss keeps the commit from throwing if state was already saved.
                fm.beginTransaction().add(0, it, tag).commitAllowingStateLoss()
            }
        } else existing as BabyRecordListPresenter
    }

    /**
     * Passes this fragment so rows can reach the context and the presenter.
     */
    override fun createAdapterDelegate() = RecordAdapter(this)

    override fun initView(view: View) {
        super.initView(view)
        bus {
            subscribe(UpdateRecordList::class.java) {
                presenter.onRefresh()
            }
        }
        // Runs after super.initView, so the base list view exists before the empty container is
        // filled.
        initEmpty()
    }

    open fun initEmpty() {
        // Fills the android.R.id.empty container with the tools-empty tip and image.
        fm.beginTransaction()
                .replace(android.R.id.empty, EmptyToolsListFragment().withArguments(
                        "info" to getString(R.string.tools_empty_tip),
                        "image" to R.drawable.ic_tools_empty))
                .commitAllowingStateLoss()
    }

    /**
     * Left without a body, so footer updates have no effect in this list.
     */
    override fun updateFooter(isShow: Boolean) {

    }

    /**
     * isShow defaults to false and controls both the title row and the spacer above the first
     * child entry.
     */
    open class RecordAdapter(val fragment: BabyRecordListFragment, private val isShow: Boolean = false) : SimpleAdapter<RecordItem>(R.layout.fm_baby_record_list_item) {

        override fun isForViewType(item: Any): Boolean = item is RecordItem

        override fun updateView(item: RecordItem) {
            setText(R.id.tvTitle, item.date)
            view<TextView>(R.id.tvConfirm).apply {
                // The selected state marks a confirmed day and is read by updateListener to skip a
                // second confirmation.
                isSelected = item.confirm != 0
                // 0 means unconfirmed and 1 confirmed, and any other value is shown as confirmed
                // automatically by the system.
                text = when (item.confirm) {
                    0 -> "未确认"
                    1 -> "已确认"
                    else -> "系统自动确认"
                }
            }
            if (isShow) view<View>(R.id.llTitle).show() else view<View>(R.id.llTitle).hide()
            val llRecordChild = view<LinearLayout>(R.id.llRecordChild)
            if (item.list.isNullOrEmpty()) llRecordChild.hide()
            else {
                // Row views are reused, so old child rows are cleared first. Without this,
                // children from an earlier item would pile up.
                llRecordChild.removeAllViews()
                llRecordChild.show()
                item.list.forEachIndexed { index, childItem ->
                    fragment.ctx.include<LinearLayout>(R.layout.fm_baby_record_list_child_item) {
                        //图标
                        GlideUtils.loadNormalImageView(fragment.ctx, ivIcon, childItem.icon)
                        //tools_name
                        tvToolName.text = childItem.tools_name
                        //属性值
                        tvAttrValue.apply {
                            text = childItem.attr_value
                            //异常时标红
                            setTextColor(if (childItem.is_exception == 1) Color.RED else Color.parseColor("#666666"))
                        }
                        //时间
                        tvTime.text = DateTime(childItem.submit_time).toString("HH:mm")
                        //姓名记录
                        tvRecordName.text = "${childItem.user_name}记录"
                        //文本
                        tvContent.apply {
                            text = childItem.content
                            // Hidden when the content is null or empty.
                            if (TextUtils.isEmpty(childItem.content)) hide() else show()
                        }
                        //图片
                        fragment.ctx.loadGridLayoutImg(glImage, images = childItem.image.map { it.image })
                        llSpace.apply {
                            // The spacer is hidden only for the first entry when isShow is true.
                            // With isShow false, index 0 still shows it.
                            if (index == 0 && isShow) hide()
                            else show()
                        }
                        //长按删除
                        val id = childItem.id
                        this.onLongClick {
                            // Only the user who created an entry may delete it. Everyone else gets
                            // a warning instead.
                            if (UserModel.id() == childItem.user_id) {
                                AlertDialogUtil.show(fragment.ctx, "确定删除这条护理记录？", { _, _ -> fragment.presenter.deleteRecord(id) })
                            } else AlertDialogUtil.showTipWarn(fragment.ctx, "无法删除他人创建的护理记录!")
                            // Returning true consumes the long press.
                            true
                        }
                    }.addTo(llRecordChild)
                }
            }
        }

        override fun updateListener(item: RecordItem) {
            super.updateListener(item)
            val tvConfirm = view<TextView>(R.id.tvConfirm)
            tvConfirm.onClick {
                if (!tvConfirm.isSelected) {
                    // The row's date string is parsed by DateTime and passed as a Date, so the
                    // whole day is confirmed.
                    AlertDialogUtil.show(fragment.ctx, "确认护理记录无误？", { _, _ -> fragment.presenter.confirmRecord(DateTime(item.date).toDate()) })
                }
            }
        }

        private fun Context.loadGridLayoutImg(gridLayout: GridLayout, images: List<String>) {
            // Hidden first, so an entry with no images leaves no grid showing.
            gridLayout.hide()
            if (!images.isNullOrEmpty()) {
                gridLayout.addViews(images, 3) { index, count ->
                    ImageView(this).apply {
                        val url = images[index]
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // Square cells split the screen width minus 80dp by count. For example,
                        // 1080px minus 240px at density 3, divided by 3, gives 280px.
                        val width = (this@loadGridLayoutImg.screenWidth() - this@loadGridLayoutImg.dip(80)) / count
                        layoutParams = ViewGroup.LayoutParams(width, width)
                        leftPadding = this@loadGridLayoutImg.dip(5)
                        topPadding = this@loadGridLayoutImg.dip(5)
                        GlideUtils.loadNormalImageView(this@loadGridLayoutImg, this, url)
                        onClick {
                            // Passes the tapped index together with every URL, so the viewer opens
                            // at that image.
                            JumpUtil.startImageDetails(this@loadGridLayoutImg, index, images.toTypedArray())
                        }
                        gridLayout.addView(this)
                    }
                }
            }
        }
    }
}
