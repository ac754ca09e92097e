/*
 * Keeps an editable grid of picked image files that starts with only the add placeholder. Tapping
 * the placeholder picks an image and inserts it before the placeholder, and long-pressing an image
 * asks before removing it. A data observer resizes the parent to fit rows of square cells, three
 * per row.
 */
package com.kw.ddys.ui.pub

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.toGetImage
import com.dalmezo.util.Utils
import com.garravio.base.ui.base.SingleTypeListFragment
import com.garravio.base.ui.base.adapter.AbsDelegationAdapter
import com.garravio.base.ui.base.AdjustHeightByDataObserver
import com.kw.ddys.R
import org.jetbrains.anko.support.v4.ctx
import java.io.File
import android.view.ViewGroup

class AddImageFragment: SingleTypeListFragment<File>() {
    companion object {
        // Placeholder item shown as the "add image" tile
        val emptyFile = File("xxoo")
    }
    override fun createAdapterDelegate() = AddImageAdapter(ctx, list)

    override fun initView(view: View) {
        // Seeding with the placeholder alone makes the add tile visible before any image is
        // picked.
        setDataAndRefresh(arrayListOf(emptyFile))
    }

    override fun onItemClick(position: Int, item: File) {
        if (emptyFile == item) {
            toGetImage {
                // Inserting at lastIndex places the new file just before the placeholder: with
                // only the placeholder, lastIndex 0 puts the image first and moves the tile to
                // index 1.
                inserted(list.lastIndex, File(Utils.contentUri2FilePath(data)))
            }
        }
    }

    override fun onItemLongClick(position: Int, item: File): Boolean {
        // The placeholder cannot be deleted, yet returning true still consumes its long press.
        if (emptyFile != item) {
            AlertDialogUtil.show(ctx, "确定删除？", { _, _ -> remove(item) })
        }
        return true
    }

    override fun configListView(recyclerView: RecyclerView) {
        with(recyclerView) {
            setBackgroundResource(0)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            // Three columns match the division by three used when the parent height is computed.
            layoutManager = GridLayoutManager(ctx, 3)
        }
    }

    override fun configAdapter(adapter: AbsDelegationAdapter) {
        super.configAdapter(adapter)
        adapter.registerAdapterDataObserver(object : AdjustHeightByDataObserver() {
            override fun onChanged() {
                val group = listView.parent as ViewGroup
                // Fit the parent to the rows needed for at most nine items, three per row
                group.post {
                    // With 5 items, min(5, 9) is 5 and 5 / 3.0 rounds up to 2 rows; a 900 px wide
                    // parent then gets 2 * 900 / 3 = 600 px. Ten or more items are capped at three
                    // rows.
                    val rows = Math.ceil(Math.min(adapter.itemCount, 9) / 3.0).toInt()
                    group.layoutParams.height = rows * group.width / 3
                    group.requestLayout()
                }
            }
        })
    }

    override fun layoutResID() = R.layout.fragment_add_image
}
