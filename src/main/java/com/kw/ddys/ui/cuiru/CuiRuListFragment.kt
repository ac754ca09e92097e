/*
 * Shows a paged list of service goods, each row with its name, price description and image, and
 * opens a detail screen when a row is tapped. CuiRuListPresenter fetches the pages and pushes them
 * to this fragment, which renders them through the nested Adapter. A tap starts a single-fragment
 * activity hosting IndexCuiRuFragment, passing a detail URL and the item's rename.
 */
package com.kw.ddys.ui.cuiru

import android.content.Context
import android.widget.ImageView
import com.dalmezo.util.GlideUtils
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.dto.ServiceGoodsListResponse
import com.kw.ddys.ui.yuesao.IndexCuiRuFragment
import org.jetbrains.anko.support.v4.ctx

class CuiRuListFragment : SingleTypePageListFragment<ServiceGoodsListResponse.Item>() {
    class Adapter(private val context: Context) : SimpleAdapter<ServiceGoodsListResponse.Item>(R.layout.fragment_cuiru_list_item) {
        override fun isForViewType(item: Any): Boolean {
            return item is ServiceGoodsListResponse.Item
        }

        override fun updateView(item: ServiceGoodsListResponse.Item) {
            setText(R.id.tvTitle, item.name)
            setText(R.id.tvSubTitle, item.price_desp)
            // The Context given when the adapter is created is kept for image loading. The view is
            // cast to ImageView, so ivShow in the layout must be an ImageView.
            GlideUtils.loadNormalImageView(context, view(R.id.ivShow) as ImageView, item.image)
        }
    }

    override fun createAdapterDelegate() = Adapter(ctx)

    override fun onItemClick(position: Int, item: ServiceGoodsListResponse.Item) {
        super.onItemClick(position, item)
        val title = item.name
        // The inner format builds the relative page path with rename as a query value, and the
        // outer format adds the host. rename is inserted verbatim.
        val url = String.format("https://m.homecare.example/%s", String.format("html/goods_info.html?rename=%s", item.rename))
        // The hosted fragment receives both the built URL and the raw rename.
        val bundle = arrayOf("url" to url, "rename" to item.rename)
        ctx.startActivity(SingleFragmentActivity.newInstance(ctx, SingleFragmentActivity.Option(title, IndexCuiRuFragment::class.java, bundle)))
    }

    /**
     * Created lazily on first access, and this fragment's arguments are passed through to the
     * presenter.
     */
    override val presenter by lazy {
        getPresenterFragment(CuiRuListPresenter::class.java, this, arguments)
    }
}
