/*
 * Shows the same favourites screen as the category-2 one but for category 1. Rows keep the base
 * YueSaoListFragment adapter look, and pressing btnFav cancels the favourite remotely while
 * removing the row locally right away.
 */
package com.kw.ddys.ui.mine

import android.view.View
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

class FavYueSaoFragment : SingleTypePageListFragment<YueSao>() {
    override fun createAdapterDelegate(): Adapter {
        return Adapter {
            // Failures go to errorAction, but the row is removed either way.
            AppModel.favCancel(it.id, 1)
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
        // Besides name and id, the detail screen gets the fixed value 26 and a city name looked up
        // from citycode via toInt.
        JumpUtil.startYueSaoDetailsFinish(this, item.name,item.id , 26,CityModel.findCityName(item.citycode.toInt()))
    }

    override val presenter by presenter<FavYueSaoPresenter>()

    class Adapter(val remove: (YueSao) -> Unit) : YueSaoListFragment.Adapter(R.layout.yuesao_item_layout, 3) {
        // Only the click listener is replaced, and the row's view binding is inherited unchanged.
        override fun updateListener(item: YueSao) = view<View>(R.id.btnFav).onClick { remove(item) }

    }
}
