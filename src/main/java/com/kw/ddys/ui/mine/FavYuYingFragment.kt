/*
 * Lists the user's favourited YueSao items of category 2 through FavYuYingPresenter, with a btnFav
 * button on each row that cancels the favourite. The cancel request runs in the background while
 * the row is removed from the list at once. An empty-state fragment fills android.R.id.empty for
 * when nothing is loaded.
 */
package com.kw.ddys.ui.mine

import android.view.View
import android.widget.ImageView
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.pub.EmptyListFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.YueSaoListResponse.YueSao
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.CityModel
import com.kw.ddys.ui.yuesao.YueSaoListFragment
import com.kw.ddys.utils.JumpUtil
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.withArguments

class FavYuYingFragment : SingleTypePageListFragment<YueSao>() {
    override fun createAdapterDelegate(): Adapter {
        return Adapter {
            // The request's result does not affect the row: errors go to errorAction and the
            // subscription is added to sub.
            AppModel.favCancel(it.id, 2)
                    .subscribe({
                    }, ::errorAction)
                    .bindTo(sub)
            remove(it)
            presenter
        }
    }

    override fun initView(view: View) {
        fm.beginTransaction()
                .replace(android.R.id.empty, EmptyListFragment().withArguments("image" to R.drawable.ic_empty_fav, "info" to "您暂无关注哦！"))
                .commitAllowingStateLoss()
    }

    override fun onItemClick(position: Int, item: YueSao) {
        // citycode is parsed with toInt, which throws NumberFormatException for a code that is not
        // numeric.
        JumpUtil.startYuYingDetailsFinish(this, item.name,item.id,CityModel.findCityName(item.citycode.toInt()))
    }

    override val presenter by presenter<FavYuYingPresenter>()

    class Adapter(val remove: (YueSao) -> Unit) : YueSaoListFragment.Adapter(R.layout.yuesao_item_layout, 3) {
        override fun initView() {
            super.initView()
            // Replaces the inherited icon on each created row view.
            view<ImageView>(R.id.camera).setImageResource(R.drawable.ic_level_yu_ying_name)
        }

        override fun updateListener(item: YueSao) {
            view<View>(R.id.btnFav).onClick { remove(item) }
        }

        override fun updateView(item: YueSao) {
            super.updateView(item)
            // Runs after the base update, so this text overrides whatever the base adapter wrote
            // into workYear.
            setText(R.id.workYear, "月")
        }

    }
}
