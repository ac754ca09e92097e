/*
 * Shows a filter panel and sends the chosen level, age, classification, date, service-day and
 * province values over RxBus when the submit button is pressed; the cancel button sends a cancel
 * event instead. initView reads the business type from getType and shows the service-day row only
 * for type 1. It then touches the lazily created FilterPresenter, which adds that presenter to the
 * fragment manager. updateView takes a ConfigYuesaoOnworkResponse, refills the service-day and
 * province lists, and rebuilds the level grid. The picker dialogs in initListener read those lists
 * by index, so they have nothing to offer until updateView has run.
 */
package com.kw.ddys.ui.yuesao

import android.support.v7.widget.GridLayout
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmezo.util.addViews
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.screenWidth
import com.dalmezo.util.show
import com.garravio.base.rx.RxBus
import com.garravio.base.ui.pub.SelectDateFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse
import com.kw.ddys.ui.pub.SelectSingleDialogFragment
import com.kw.ddys.utils.FilterCancelEvent
import com.kw.ddys.utils.FilterOkEvent
import com.kw.ddys.utils.YuYingFilterOkEventNew
import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.util.Date

/**
 * Subclasses choose the business type and decide which levels and provinces of the shared response
 * are shown; all view wiring lives here.
 */
abstract class FilterBaseFragment : com.garravio.base.ui.base.BaseFragment(), com.kw.ddys.ui.yuesao.FilterView {

    /**
     * Called on every updateView. Its order sets the grid order, and entry 0 becomes the default
     * level, which cannot be combined with others.
     */
    abstract fun createLevelData(response: ConfigYuesaoOnworkResponse): List<ConfigYuesaoOnworkResponse.Level>

    abstract fun createProvince(response: ConfigYuesaoOnworkResponse): List<ConfigYuesaoOnworkResponse.Province>

    /**
     * Read once in initView and cached in type. A value of 1 selects the event that carries a
     * service day; any other value selects the one that carries a classification.
     */
    abstract fun getType(): Int

    override fun layoutResID(): Int = R.layout.fragment_filter
    var lastView: com.dalmezo.ui.widgets.MRadioButton? = null
    /**
     * Marks the first level button, which is never left selected together with any other level.
     */
    var firstView: com.dalmezo.ui.widgets.MRadioButton? = null
    var day = 26 // 服务期限
    var level: Int? = 0 // 月嫂级别
    private var age: Int? = 0 // 月嫂年龄
    private var classify: Int? = 0 // 月嫂分类
    private var type = 1 // 业务类型：1、月嫂，否则育婴师
    var predictDay: Date? = null //预约时间
    /**
     * Holds the selected level ids. It starts empty, is replaced by the first level's id when the
     * grid is built, and is sent sorted on submit.
     */
    var levelSet: MutableSet<Int> = mutableSetOf()
    /**
     * Stays null until a province is picked, so a submit before that sends null.
     */
    var province: Int? = null // 省份id
    /**
     * Holds the level buttons in the order they were added, so in the click loops index i lines up
     * with datas[i].
     */
    private var levelLayouts: MutableList<com.dalmezo.ui.widgets.MRadioButton> = mutableListOf()

    override fun initView(view: View) {
        type = getType()
        // The row is hidden first and shown again only for type 1, so other types never offer a
        // service-day choice.
        requireView().findViewById<LinearLayout>(R.id.llServiceDay).hide()
        val tvDateTip = requireView().findViewById<TextView>(R.id.tvDateTip)
        tvDateTip.text = "预约时间"
        if (type == 1) {
            requireView().findViewById<LinearLayout>(R.id.llServiceDay).show()
            val tvServiceDay = requireView().findViewById<TextView>(R.id.tvServiceDay)
            tvServiceDay.text = day.toString()
            val tvDateTip = requireView().findViewById<TextView>(R.id.tvDateTip)
            tvDateTip.text = "预产期"
        }
        // Touching the lazy property attaches the presenter fragment
        presenter
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btnCancel).onClick {
            RxBus.send(FilterCancelEvent())
        }

        // Preselects the first tag before the listener is attached, so age and classify keep their
        // initial 0 until the user changes the selection.
        requireView().findViewById<com.dalmezo.ui.widgets.MRadioGroup>(R.id.mrgAge).check(R.id.mrb_tag_1)
        requireView().findViewById<com.dalmezo.ui.widgets.MRadioGroup>(R.id.mrgAge).setOnCheckedChangeListener(object : com.dalmezo.ui.widgets.MRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: com.dalmezo.ui.widgets.MRadioGroup, checkedId: Int) {
                // Parses the chosen button's tag as an Int. A missing tag gives null, and a
                // non-numeric tag throws NumberFormatException.
                age = group.findViewById<View>(checkedId).tag?.toString()?.toInt()
            }
        })
        requireView().findViewById<com.dalmezo.ui.widgets.MRadioGroup>(R.id.mrgClassify).check(R.id.mrb_classify_1)
        requireView().findViewById<com.dalmezo.ui.widgets.MRadioGroup>(R.id.mrgClassify).setOnCheckedChangeListener(object : com.dalmezo.ui.widgets.MRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: com.dalmezo.ui.widgets.MRadioGroup, checkedId: Int) {
                classify = group.findViewById<View>(checkedId).tag?.toString()?.toInt()
            }
        })

        // Runs once during setup, so it logs the initial values, not later selections.
        Log.i("FilterBaseFragment", "age--$age--classify--$classify")

        requireView().findViewById<Button>(R.id.btnSub).onClick {

            // Sorts the ids and joins them with the default ", " separator; for example {9, 2, 5}
            // becomes "2, 5, 9".
            val str = levelSet.toList().sorted().joinToString()
            Log.i("FilterBaseFragment***", str)
            // Type 1 sends the service day; other types send the classification instead and leave
            // out the day.
            RxBus.send(
                if (type == 1)
                    FilterOkEvent(predictDay, day, str, age, province)
                else YuYingFilterOkEventNew( predictDay, str, age, province, classify)
            )
            // The date is cleared after each submit, so the next submit sends null unless a new
            // date is picked.
            predictDay = null
            requireView().findViewById<TextView>(R.id.tvDate).text = ""
        }

        requireView().findViewById<LinearLayout>(R.id.llDate).onClick {
            SelectDateFragment.show(this@FilterBaseFragment.fm, "请选择预产期", object : SelectDateFragment.OnDateResultCallBack {
                override fun onResult(item: Long) {
                    // The picker returns epoch milliseconds, and the label shows them as a
                    // yyyy-MM-dd date in the default time zone.
                    predictDay = Date(item)
                    requireView().findViewById<TextView>(R.id.tvDate).text = DateTime(predictDay).toString(ISODateTimeFormat.date())
                }
            })
        }

        requireView().findViewById<LinearLayout>(R.id.llServiceDay).onClick {
            // The labels are built from mServiceDays, so the returned index maps straight back
            // into the same list.
            val serviceDay = mServiceDays.map { it.toString() }
            SelectSingleDialogFragment.show(this@FilterBaseFragment.fm, serviceDay, object : SelectSingleDialogFragment.OnSingleResultCallBack {
                override fun onResult(index: Int) {
                    day = mServiceDays[index]
                    requireView().findViewById<TextView>(R.id.tvServiceDay).text = day.toString()
                }
            })
        }

        requireView().findViewById<LinearLayout>(R.id.llProvince).onClick {
            val provinces = mProvinces.map { it.city_name }
            SelectSingleDialogFragment.show(this@FilterBaseFragment.fm, provinces, object : SelectSingleDialogFragment.OnSingleResultCallBack {
                override fun onResult(index: Int) {
                    // The index points into mProvinces; the province code is stored and its
                    // city_name is shown.
                    mProvinces[index].let {
                        province = it.code
                        requireView().findViewById<TextView>(R.id.tvProvince).text = it.city_name
                    }
                }
            })
        }
    }

    /**
     * Looks for a presenter fragment tagged with its class name. If none is found or the one found
     * is detached, a new one is created with this fragment's arguments and added with container id
     * 0, and the commit goes through even after state has been saved.
     */
    private val presenter: FilterPresenter by lazy {
        val canonicalName = FilterPresenter::class.java.canonicalName
        fm.findFragmentByTag(canonicalName).let {
            if (it == null || it.isDetached) {
                val pre = instantiate(context, canonicalName, null) as FilterPresenter
                pre.arguments = arguments
                fm.beginTransaction().add(0, pre, canonicalName).commitAllowingStateLoss()
                pre
            } else it as FilterPresenter
        }
    }

    /**
     * Filled only by updateView, so it is empty before the first response arrives.
     */
    val mServiceDays = mutableListOf<Int>()
    val mProvinces = mutableListOf<ConfigYuesaoOnworkResponse.Province>()
    /**
     * Both lists are cleared before refilling, so each response replaces the earlier choices
     * instead of adding to them.
     */
    override fun updateView(response: ConfigYuesaoOnworkResponse) {
        mServiceDays.clear()
        mProvinces.clear()
        mServiceDays.addAll(response.service_day)
        mProvinces.addAll(createProvince(response))

        val datas = createLevelData(response)

        // With no level data the grid is hidden and the button list is reset, and the service day
        // keeps its current value.
        if (datas.isNullOrEmpty()) {
            requireView().findViewById<GridLayout>(R.id.glLevel).hide()
            levelLayouts = mutableListOf()
        } else {
            if (type == 1 && !response.service_day.isNullOrEmpty()) {
                val tvServiceDay = requireView().findViewById<TextView>(R.id.tvServiceDay)
                // The first offered service day becomes the default, replacing the initial 26.
                day = response.service_day.first()
                tvServiceDay.text = day.toString()
            }
            val layout = requireView().findViewById<GridLayout>(R.id.glLevel)
            // addViews supplies each item's index i and the value len, which is used below as the
            // width divisor.
            layout.addViews(datas, 4) { i: Int, len: Int ->

                val view = ctx.layoutInflater.inflate(R.layout.level_item_layout, requireView().findViewById<GridLayout>(R.id.glLevel), false)
                val radio = view as com.dalmezo.ui.widgets.MRadioButton
                val itemData = datas[i]
                // The first item is checked by default and seeds levelSet with only its id.
                if (i == 0) {
                    level = itemData.level_id
                    radio.isChecked = true
                    lastView = radio
                    levelSet = mutableSetOf(itemData.level_id)
                    firstView = radio
                }
                val btn = radio.getChildAt(0) as TextView
                btn.text = itemData.title

                // Titles longer than four characters drop to 12sp.
                if (btn.text.length > 4)
                    btn.textSize = 12f

                // Divides the screen width, less 62dp, evenly by len; for example 1080 px at
                // density 3 with len 4 gives (1080 - 186) / 4 = 223 px.
                radio.layoutParams.width = (ctx.screenWidth() - ctx.dip(62)) / len

                radio.onClick {
                    // If the button reads unchecked when clicked, it is checked and its id added
                    // only when exactly one level is selected; otherwise its id is removed.
                    if (!radio.isChecked) {
                        if (levelSet.size == 1) {
                            radio.isChecked = true
                            levelSet.add(itemData.level_id)
                        } else {
                            radio.isChecked = false
                            levelSet.remove(itemData.level_id)
                        }
                    } else {
                        // Picking the first button unchecks every other level, leaving only the
                        // first button's id in the set.
                        if (radio == firstView) {
                            levelSet = mutableSetOf(itemData.level_id)
                            (0 until levelLayouts.size).forEach {
                                if (it > 0) {
                                    levelLayouts[it].isChecked = false
                                    levelSet.remove(datas[it].level_id)
                                }
                            }
                        } else {
                            (0 until levelLayouts.size).forEach {
                                if (it == 0) {
                                    levelLayouts[it].isChecked = false
                                    levelSet.remove(datas[it].level_id)
                                }
                            }
                        }

                        // Whichever branch ran, the clicked button ends up checked and its id is
                        // in the set.
                        radio.isChecked = true
                        levelSet.add(itemData.level_id)
                    }
                }
                requireView().findViewById<GridLayout>(R.id.glLevel).addView(radio)
                // Buttons are appended in data order, which keeps the indices aligned with datas.
                levelLayouts.add(radio)
            }
        }
    }
}
