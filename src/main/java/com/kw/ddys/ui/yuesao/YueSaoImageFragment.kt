/*
 * Shows a paged list of image items in a three-column grid, with the data loaded by a
 * YueSaoImagePresenter that lives as a separate fragment in the fragment manager. The presenter is
 * looked up by its class name or created and added on first access, and it gets this fragment's
 * arguments. The nested Adapter binds each item by loading its url into the item layout's
 * ImageView through GlideUtils. Tapping an item opens ImageDetailActivity with the URLs of every
 * loaded item and the tapped position.
 */
package com.kw.ddys.ui.yuesao

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.dalmezo.util.GlideUtils
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.kw.ddys.R
import com.kw.ddys.data.dto.YuesaoShowListResponse
import com.kw.ddys.ui.pub.ImageDetailActivity
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.startActivity

class YueSaoImageFragment : SingleTypePageListFragment<YuesaoShowListResponse.Image>() {
    override fun createAdapterDelegate(): Adapter = Adapter(ctx)

    // Reuses the presenter fragment registered under its class name, or adds a new one
    override val presenter: YueSaoImagePresenter by lazy {
        val tag = YueSaoImagePresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(tag)
        // A missing fragment (null) and a detached one both lead to creating a new presenter,
        // because the elvis operator turns null into true.
        if (fragment?.isDetached ?: true) {
            val newPresenter = Fragment.instantiate(context, tag, null) as YueSaoImagePresenter
            // The presenter reads "id" and "role" from these copied arguments when it builds its
            // request.
            newPresenter.arguments = arguments
            // Container id 0 adds the presenter without placing any view in the layout.
            fm.beginTransaction().add(0, newPresenter, tag).commitAllowingStateLoss()
            newPresenter
        } else {
            fragment as YueSaoImagePresenter
        }
    }

    override fun configListView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
    }

    override fun onItemClick(position: Int, item: YuesaoShowListResponse.Image) {
        // Built from the whole loaded list, so the "index" extra points at the tapped image within
        // "images".
        val images = list.map { it.url }
        startActivity<ImageDetailActivity>("index" to position, "images" to images.toTypedArray())
    }

    class Adapter(private val context: Context) : SimpleAdapter<YuesaoShowListResponse.Image>(R.layout.yuesao_image_item_layout) {
        override fun isForViewType(item: Any): Boolean = item is YuesaoShowListResponse.Image

        override fun updateView(item: YuesaoShowListResponse.Image) {
            GlideUtils.loadNormalImageView(context, view<ImageView>(R.id.imageView), item.url)
        }
    }
}
