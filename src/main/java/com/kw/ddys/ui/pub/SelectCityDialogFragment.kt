/*
 * Shows a dialog pinned to the bottom of the screen with three linked wheel pickers for province,
 * city and town, each filled from CityModel.findCity using the parent's code, with code 0 giving
 * the provinces. Picking a value in a higher wheel reloads the lower wheels and resets them to
 * their first entry, so the three selected fields track what the wheels show. Default codes arrive
 * as integer arguments and are matched by cityCode during initView. Submit passes the selections
 * to the registered callback. The companion reuses one lazily created instance, so callers should
 * go through show, which sets the callback and arguments before displaying it.
 */
package com.kw.ddys.ui.pub

import android.support.v4.app.FragmentManager
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.dalmezo.util.invisible
import com.dalmezo.util.show
import com.garravio.base.ui.base.BaseDialogFragment
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.db.City
import com.kw.ddys.data.model.CityModel
import com.weigan.loopview.OnItemSelectedListener
import kotlinx.android.synthetic.main.fragment_city_dialog_layout.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.withArguments

/**
 * 底部弹出省市区选择dialog
 */
@Suppress("NAME_SHADOWING")
class SelectCityDialogFragment : BaseDialogFragment() {

    /**
     * Each list holds exactly what its wheel displays, and wheel indexes map straight into it, so
     * a list must be refilled before its wheel's position is set.
     */
    private var mProvinceLists: MutableList<City> = mutableListOf()
    private var mCityLists: MutableList<City> = mutableListOf()
    private var mTownLists: MutableList<City> = mutableListOf()
    private var selectProvince: City? = null
    private var selectCity: City? = null
    private var selectTown: City? = null
    private var mResultCallBackListener: OnResultCallBack? = null

    override fun layoutResID(): Int = R.layout.fragment_city_dialog_layout

    override fun initView() {
        super.initView()
        initDefaultSelectCity()
        lvProvince?.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // Skips an index past the end of the list, which can happen after a reload shrinks
                // it, and callbacks that arrive after the fragment has detached.
                if (index >= mProvinceLists!!.size || isDetached) {
                    return
                }
                selectProvince = mProvinceLists!![index]
                // A province change cascades: reload cities for the new code and select the first
                // one, then reload towns for that city and select the first town.
                notifyCity(selectProvince!!.cityCode)
                initCityPosition()
                notifyTown(selectCity!!.cityCode)
                initTownPosition()
            }
        })

        lvCity?.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                if (index >= mCityLists!!.size || isDetached) {
                    return
                }
                selectCity = mCityLists!![index]
                notifyTown(selectCity!!.cityCode)
                initTownPosition()
            }
        })

        lvTown?.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                if (index >= mTownLists!!.size || isDetached) {
                    return
                }
                selectTown = mTownLists!![index]
            }
        })
    }

    /**
     * 初始化默认选择的省市区
     */
    private fun initDefaultSelectCity() {
        // getInt yields 0 for a missing key.
        val defaultProvince = arguments!!.getInt("province")
        val defaultCity = arguments!!.getInt("city")
        val defaultTown = arguments!!.getInt("town")
        Log.i("defalut_test", defaultProvince.toString())
        Log.i("defalut_test", defaultCity.toString())
        Log.i("defalut_test", defaultTown.toString())
        // Each level is loaded from its parent's default code rather than from a wheel position,
        // so all three lists are filled before the indexes below are looked up.
        notifyProvince()
        notifyCity(defaultProvince)
        notifyTown(defaultCity)

        // indexOfFirst returns -1 when no entry has the default code, and coerceAtLeast turns that
        // into 0. An unknown town code therefore selects the first town.
        val provincePos= mProvinceLists.indexOfFirst { it.cityCode == defaultProvince }.coerceAtLeast(0)
        val cityPos= mCityLists.indexOfFirst { it.cityCode == defaultCity }.coerceAtLeast(0)
        val townPos= mTownLists.indexOfFirst { it.cityCode == defaultTown }.coerceAtLeast(0)

        initProvincePosition(provincePos)
        initCityPosition(cityPos)
        initTownPosition(townPos)
    }


    override fun initListener() {
        super.initListener()
        tvCancel.onClick {
            dismiss()
        }

        tvSubmit.onClick {
            // The callback fires only when all three selections are set, but the dialog closes
            // either way.
            if (selectProvince != null && selectCity != null && selectTown != null) {
                mResultCallBackListener?.onResult(selectProvince!!, selectCity!!, selectTown!!)
            }
            dismiss()
        }
    }

    override fun configWindow(window: Window) {
        // Anchors the dialog to the bottom and makes it full width, with the decor padding removed
        // so it reaches both screen edges.
        window.attributes.gravity = Gravity.BOTTOM
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun notifyProvince() {
        mProvinceLists!!.clear()
        // The province level is the set of entries whose parent code is 0.
        mProvinceLists = CityModel.findCity(0).toMutableList()
        Log.i("provinceLists", mProvinceLists!!.toString())

        if (mProvinceLists!!.isEmpty()) {
            // A level with no entries has its wheel cleared and hidden, not removed, so it keeps
            // its space in the layout.
            lvProvince?.setItems(null)
            lvProvince?.invisible()
            return
        }
        lvProvince?.show()
        // Only the displayed label drops the trailing suffix; the stored City keeps its full name
        // for the callback.
        lvProvince?.setItems(mProvinceLists!!.map { it.cityName.removeSuffix("自治区") })
    }

    /**
     * @param cityCode 省份ID
     */
    private fun notifyCity(cityCode: Int = 0) {
        mCityLists!!.clear()
        mCityLists!!.addAll(CityModel.findCity(cityCode))
        if (mCityLists!!.isEmpty()) {
            lvCity?.setItems(null)
            lvCity?.invisible()
            return
        }
        lvCity?.show()
        lvCity?.setItems(mCityLists!!.map { it.cityName })
    }

    /**
     * @param cityCode 城市ID
     */
    private fun notifyTown(cityCode: Int = 0) {
        mTownLists!!.clear()
        mTownLists!!.addAll(CityModel.findCity(cityCode))
        if (mTownLists!!.isEmpty()) {
            lvTown?.setItems(null)
            lvTown?.invisible()
            return
        }

        lvTown?.show()
        // The suffixes are removed one after another, each at most once, and only from the label.
        lvTown?.setItems(mTownLists!!.map {
            it.cityName
                .removeSuffix("开发区")
                .removeSuffix("试验区")
                .removeSuffix("自治县")
        })
    }

    private fun initProvincePosition(position: Int = 0) {
        lvProvince?.setCurrentPosition(position)
        selectProvince = mProvinceLists!![position]
    }

    private fun initCityPosition(position: Int = 0) {
        lvCity?.setCurrentPosition(position)
        if (position >= mCityLists!!.size) {
            // If the position is past the end, for example position 0 with an empty list, a City
            // with all-zero fields is stored so that selectCity stays non-null for the later !!
            // uses and the submit check.
            selectCity = City(0, 0, 0, "")
            return
        }
        selectCity = mCityLists!![position]
    }

    private fun initTownPosition(position: Int = 0) {
        lvTown?.setCurrentPosition(position)
        if (position >= mTownLists!!.size) {
            selectTown = City(0, 0, 0, "")
            return
        }
        selectTown = mTownLists!![position]
    }

    fun setOnResultCallBack(resultCallBackListener: OnResultCallBack?) {
        mResultCallBackListener = resultCallBackListener
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the listener on destroy releases the reference that the shared instance would
        // otherwise keep.
        mResultCallBackListener = null
    }

    interface OnResultCallBack {
        fun onResult(province: City, city: City, town: City)
    }

    companion object {
        /**
         * Every show call uses this single instance, so its fields keep the previous state until
         * initView reloads them.
         */
        private val cityFragment by lazy { SelectCityDialogFragment() }

        fun show(fm: FragmentManager, resultCallBackListener: OnResultCallBack?,
                 defaultProvince: Int? = AppConstant.DEFAULT_PROVINCE_CODE.toInt(),
                 defaultCity: Int? = AppConstant.DEFAULT_CITY_CODE.toInt(),
                 defaultTown: Int? = AppConstant.DEFAULT_TOWN_CODE.toInt()) {
            cityFragment.setOnResultCallBack(resultCallBackListener)
            // These arguments are read back in initDefaultSelectCity when the view is set up.
            cityFragment.withArguments(
                    "province" to defaultProvince!!,
                    "city" to defaultCity!!,
                    "town" to defaultTown!!
            )
            // Keeps the same instance from being shown again while it is already added.
            if (!cityFragment.isAdded)
                cityFragment.show(fm, "city")
        }
    }

}
