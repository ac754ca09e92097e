/*
 * Lists the available cities (CorpItem) and returns the user's choice to the caller. The header
 * shows the located city name from preferences, without its "市" suffix, or a fallback text if the
 * name is empty. initView fetches the city config list, then matches the located code against it
 * to find the current city. Rows and header get a check mark when their code equals
 * ConfigCityModel.cityCode(). Tapping a row, or the header, finishes the screen with that item
 * under "intent_select_corp_key".
 */
package com.kw.ddys.ui.city

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.okFinish
import com.garravio.base.instance.StartRequestManager
import com.garravio.base.ui.base.SingleTypeListFragment
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.kw.ddys.R
import com.kw.ddys.data.dto.ConfigCorpListResponse.CorpItem
import com.kw.ddys.data.model.CityModel
import com.kw.ddys.data.model.ConfigCityModel

import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx

class CityFragmentOld : SingleTypeListFragment<CorpItem>() {
    class Adapter : SimpleAdapter<CorpItem>(R.layout.fragment_city_item_old) {
        override fun updateViewByIndex(item: CorpItem, position: Int) {
            super.updateViewByIndex(item, position)
            (view(R.id.tvCityName) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (item.code == ConfigCityModel.cityCode()) R.drawable.ic_menu_ok else 0, 0)
            setText(R.id.tvCityName, item.title)
        }

        override fun isForViewType(item: Any): Boolean {
            return item is CorpItem
        }
    }

    override fun createAdapterDelegate(): Adapter {
        return Adapter()
    }

    /**
     * Assigned in configListView; initView reads it, so configListView must already have run or
     * access throws.
     */
    private lateinit var headerView: View
    

    override fun initView(view: View) {
        super.initView(view)
        val cityCode = PreferenceUtil.getString("BaiDuCityCodeKey")
        val cityName = PreferenceUtil.getString("BaiDuCityKey")
        headerView.findViewById<TextView>(R.id.tvCity).text = if (TextUtils.isEmpty(cityName)) "定位失败" else cityName.removeSuffix("市")

        StartRequestManager.getIStartRequest(sub).getConfigCity { data ->
            // Map the Baidu location code to the app's own city code
            val code = if (TextUtils.isEmpty(cityCode)) 0 else CityModel.findBaiDuCodeToCityCode(cityCode.toInt())
            // findLast means that when several items share the code, the last one wins. With an
            // empty stored code, code is 0, so no toast is shown even when nothing matches.
            mCurrentCity = data.findLast { code.toLong() == it.code }
            if (mCurrentCity == null && 0 != code) {
                ToastUtil.showMessage("当前定位城市未开通")
            }
            mCurrentCity?.let {
                if (it.code == ConfigCityModel.cityCode()) {
                    headerView.findViewById<TextView>(R.id.tvCity).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_location, 0, R.drawable.ic_menu_ok, 0)
                }
            }
            // The list is filled in the callback, so rows appear only after the config request
            // returns.
            setDataAndRefresh(data)
        }
    }

    


    private val srl by lazy { view?.findViewById<View>(R.id.srl) as SwipeRefreshLayout }

    override fun configListView(recyclerView: RecyclerView) {
        super.configListView(recyclerView)
        // Pull-to-refresh is turned off; data comes only from the request in initView.
        srl.isEnabled = false
        headerView = ctx.layoutInflater.inflate(R.layout.fragment_city_header_old, listView as ViewGroup?, false)
        headerView.onClick {
            // Before the request returns, or when no city matched, mCurrentCity is null and the
            // screen finishes with no result data.
            okFinishCity(mCurrentCity)
        }
        adapter.addHeaderView(headerView)
    }

    override fun onItemClick(position: Int, item: CorpItem) {
        super.onItemClick(position, item)
        okFinishCity(item)
    }

    private var mCurrentCity: CorpItem? = null
    /**
     * Both header and row clicks end here; only a non-null item is put in the result.
     */
    private fun okFinishCity(item: CorpItem?) {
        if (null != item) {
            okFinish("intent_select_corp_key" to item)
        } else {
            okFinish()
        }
    }
}
