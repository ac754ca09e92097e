/*
 * Shows a three-page banner of month charts, all fed from one nested map. initView builds the
 * banner and touches the lazy presenter, which finds or attaches a view-less MonthChartPresenter
 * fragment that loads the data. When the presenter calls updatePie, the map is stored and the
 * banner is rebuilt. Each page holder then passes its position and the map to its MonthItemLayout.
 */
package com.kw.ddys.ui.pub

import android.content.Context
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.widgets.MonthItemLayout
import com.kw.ddys.R
import com.kw.ddys.ui.yuesao.MonthChartView

import java.util.HashMap

class MonthChartFragment : BaseFragment() , MonthChartView {

    private val list = mutableListOf<String>()

    private var convenientBanner :ConvenientBanner<String>?= null

    override fun initView(view: View) {
        // The first build runs before any data arrives, so the pages get a null map until
        // updatePie is called.
        initBanner(list)
        // Reading the lazy property here is what creates or reuses the presenter fragment.
        presenter
    }

    override fun layoutResID(): Int {
        return R.layout.fragment_month_chart
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pages and drops the banner so the holders are released along with the
        // fragment.
        convenientBanner?.setPages(null, null)
        convenientBanner = null
    }


    /**
     * Reuses a presenter already tagged with its class name. Otherwise it makes a new one, hands
     * it this fragment's arguments (id and role), and adds it with container id 0, meaning it has
     * no view.
     */
    private val presenter :MonthChartPresenter by lazy {
        val canonicalName = MonthChartPresenter::class.java.canonicalName
        var fragment = fm.findFragmentByTag(canonicalName)
        if( fragment == null|| fragment.isDetached ){
            fragment = Fragment.instantiate(context, canonicalName, null) as MonthChartPresenter
            fragment.arguments = this.arguments
            fm.beginTransaction().add(0,fragment,canonicalName)
                    .commitAllowingStateLoss()


        }
        fragment as MonthChartPresenter


    }


    /**
     * Stays null until the presenter delivers data.
     */
    private var monthDataMap : HashMap<String,HashMap<String,HashMap<String,String>>>? = null

    override fun updatePie(hashMap: HashMap<String, HashMap<String, HashMap<String, String>>>) {
        monthDataMap = hashMap
        initBanner(list)
    }



    /**
     * lists is the same object as the list field, so clearing and refilling it with "0", "1" and
     * "2" always yields three pages. The page strings are never read; only the position matters.
     */
    private fun initBanner(lists : MutableList<String>) {

        list.clear()
        (0..2).forEach { list.add(it.toString()) }

        // Looked up again on every rebuild; a null fragment view here makes the !! throw.
        convenientBanner = view?.findViewById(R.id.convenientBanner)
        convenientBanner!!.apply {
            setPages(object : CBViewHolderCreator<Any> {
                override fun createHolder(): MonthChartViewPagerAdapter {
                    return MonthChartViewPagerAdapter()
                }
            }, lists)


            setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
            setPageIndicator( intArrayOf(R.drawable.indicator_n,
                R.drawable.indicator_s))

        }

    }

    inner class MonthChartViewPagerAdapter : Holder<String> {

        private var monthChartLl: MonthItemLayout? = null
        override fun createView(context: Context?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.fragment_month_chart_item, null)
            monthChartLl = view.findViewById(R.id.monthItemLayout)
            return view
        }

        override fun UpdateUI(context: Context?, position: Int, data: String) {
            // The position (0 to 2) selects which part of monthDataMap the layout shows.
            monthChartLl!!.notifyData(position,monthDataMap)
        }

    }

}
