/*
 * Confirms a booking for one caregiver: it shows the profile passed in the arguments, collects
 * contact, area, address, due date, service days and remark, and sends the order through a
 * headless ConfirmOrderPresenter fragment. The presenter reports back through the ConfirmOrderView
 * callbacks. loadAddress prefills the form, updateServiceDay and loadSchedule supply the day
 * choices and busy periods, orderPrice fills the price and coupon, and complete or orderUnPay ends
 * the flow. The fields day, time, area and coupon hold the current selection and are read again on
 * every price refresh or submit.
 */
package com.kw.ddys.ui.order

import android.support.v4.app.Fragment
import android.view.View

import com.dalmezo.ui.widgets.MRadioGroup
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.VerifyNotEmpty
import com.dalmezo.util.getString
import com.dalmezo.util.okFinish
import com.dalmezo.util.orderCommit
import com.garravio.base.rx.OrderUpdateEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SelectDateFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.OrderPriceResponse
import com.kw.ddys.data.dto.YueSaoDetailResponse
import com.kw.ddys.data.dto.YuesaoScheduleResponse
import com.kw.ddys.data.dto.db.City
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.pub.SelectCityDialogFragment
import com.kw.ddys.ui.pub.SelectSingleDialogFragment
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.utils.JumpUtil

import java.util.Date

import kotlinx.android.synthetic.main.fragment_confirm_order.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textChangedListener
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.format.ISODateTimeFormat

/**
 * Both arguments, "day" and "detail", are read with arguments!!, so this fragment needs an
 * arguments bundle.
 */
class ConfirmOrderFragment : BaseFragment(), ConfirmOrderView {

    /**
     * Service length in days. It defaults to 26 and is replaced by the "day" argument and later by
     * the service-day picker.
     */
    var day = 26
    /**
     * Holds the province, city and town codes at indices 0, 1 and 2, which the area picker writes.
     */
    private var area = AppConstant.DEFAULT_AREA_ARRAY
    private val scheduleList = mutableListOf<YuesaoScheduleResponse.Schedule>()
    val mServiceDays = mutableListOf<Int>()
    /**
     * Id of the first coupon from the last price response, or null when there was none. It is sent
     * unchanged with the order.
     */
    private var coupon: Long? = null

    override fun initView(view: View) {
        mrgNum.check(R.id.mrb_tag_1)
        // A missing "day" key falls back to the same 26 as the field default.
        day = arguments!!.getInt("day", 26)
        tvServiceDay.text = day.toString()

        detail = arguments!!.getSerializable("detail") as YueSaoDetailResponse.Profile

        // Overrides the configured city code, so the contract page opens for the caregiver's city.
        mCityCode = detail.citycode

        GlideUtils.loadCircleImageView(ctx, avatar, detail.headphoto, R.drawable.default_avatar, R.drawable.default_avatar)
        tvName.text = detail.nickname
        ivLevel.setImageLevel(detail.level)
        ivLevelName.setImageLevel(detail.level)
        // Any nonzero credit shows the authenticated badge.
        ivAuth.imageResource = if (detail.credit != 0) R.drawable.ic_auth else R.drawable.ic_un_auth
        // The start date is the stored predicted day, or now when none is stored.
        time = UserModel.predictDay() ?: Date()
        settingScheduleDate()

        // touching the presenter attaches it to the fragment manager
        presenter
    }

    override fun initListener() {
        btnAction.onClick {
            // The checks run in form order and stop at the first gap, so only one message shows
            // per tap.
            if (!VerifyNotEmpty(etContact)) {
                ToastUtil.showMessage("请填写联系人")
                return@onClick
            }
            if (!VerifyNotEmpty(etPhone)) {
                ToastUtil.showMessage("请填写联系电话")
                return@onClick
            }
            if (!VerifyNotEmpty(tvArea)) {
                ToastUtil.showMessage("请选择地区")
                return@onClick
            }
            if (!VerifyNotEmpty(etAddress)) {
                ToastUtil.showMessage("请填写详细地址")
                return@onClick
            }

            if (!cb.isChecked) {
                // Int.MAX_VALUE scrolls as far down as the content allows, bringing the agreement
                // checkbox into view.
                nsv.smoothScrollTo(0, Int.MAX_VALUE)
                ToastUtil.showMessage("请阅读并同意《安心护理月子服务》相关条款")
                return@onClick
            }

            // The submit call is handed to orderCommit as a lambda along with the city code at
            // area[1]. The presenter is not called directly here.
            ctx.orderCommit(area[1], detail.citycode.toInt(), 1) {
                presenter.sub(
                        getString(etContact),
                        getString(etPhone),
                        getString(etAddress),
                        area[0], area[1], area[2],
                        time,
                        if (mrgNum.checkedRadioButtonId == R.id.mrb_tag_2) 2 else 1,
                        day,
                        coupon,
                        getString(etRemark)
                )
            }
        }

        mrgNum.setOnCheckedChangeListener(MRadioGroup.OnCheckedChangeListener { _, _ ->
            refreshPrice()
        })

        etRemark.textChangedListener {
            afterTextChanged {
                // Shows the remark length against a 200 limit, for example "37/200". A null
                // Editable counts as 0.
                tvNum.text = "${it?.length ?: 0}/200"
            }
        }

        llArea.onClick {
            SelectCityDialogFragment.show(fm, object : SelectCityDialogFragment.OnResultCallBack {
                override fun onResult(province: City, city: City, town: City) {
                    tvArea.text = "${province.cityName} ${city.cityName} ${town.cityName}"
                    area[0] = province.cityCode
                    area[1] = city.cityCode
                    area[2] = town.cityCode
                }
            })
        }

        llServiceDay.onClick {
            // The picker lists mServiceDays as text, so the returned index maps straight back into
            // that list. The list stays empty until updateServiceDay has run.
            SelectSingleDialogFragment.show(fm, mServiceDays.map { it.toString() }, object : SelectSingleDialogFragment.OnSingleResultCallBack {
                override fun onResult(index: Int) {
                    day = mServiceDays[index]
                    tvServiceDay.text = day.toString()
                    refreshPrice()
                    // A new length changes the booked interval, so the price and the schedule
                    // overlap are both checked again.
                    orderCheck()
                }
            })
        }

        llDate.onClick {
            SelectDateFragment.show(fm, "请选择预产期", object : SelectDateFragment.OnDateResultCallBack {
                override fun onResult(item: Long) {
                    // The picker returns epoch milliseconds and opens at the current time.
                    time = Date(item)
                    settingScheduleDate()
                    orderCheck()
                }
            }, time.time)
        }

        tvContract.onClick {
            JumpUtil.startWebActivity(ctx, "月子服务协议", String.format("https://m.yuesao.example/%s", "html/protocol_yuezi.html"), mCityCode)
        }
    }


    override fun layoutResID() = R.layout.fragment_confirm_order

    override fun loadAddress(item: AddressDefaultResponse) {
        etAddress.setText(item.address)
        etContact.setText(item.nickname)
        etPhone.setText(item.mobile)
    }

    override fun complete(orderID: Long) {
        RxBus.send(OrderUpdateEvent())
        // The new order id goes to the payment screen under the "id" key. OrderUpdateEvent is
        // posted first for other listeners, and then this screen finishes.
        startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("确认支付", PayFragment::class.java, arrayOf("id" to orderID))))
        okFinish()
    }

    override fun orderPrice(res: OrderPriceResponse) {
        coupon = res.coupon.firstOrNull()?.id
        res.order_price.apply {
            // A corporate id above 0 selects price_corp. A missing corp_info counts as 0 and
            // selects sum. Elvis binds tighter than the comparison, so the test is (id ?: 0L) >
            // 0L.
            tvPrice.text = "￥${(if (res.corp_info?.id ?: 0L > 0L) price_corp else sum).toFormat()}元"
            tvTitle.text = "$name(${service_days.toInt()}天)"
            tvService.text = tvTitle.text
        }
    }

    private lateinit var detail: YueSaoDetailResponse.Profile

    lateinit private var time: Date

    // reuses the presenter fragment if attached, otherwise creates and adds it
    val presenter by lazy {
        // The class name serves as the fragment tag, so a presenter that is already attached is
        // found again rather than duplicated.
        val tag = ConfirmOrderPresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(tag)
        // A null lookup result also counts as detached, so a missing presenter is created here.
        if (found?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as ConfirmOrderPresenter
            created.arguments = arguments
            // Container id 0 adds the presenter without a view. It shares this fragment's
            // arguments.
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            found as ConfirmOrderPresenter
        }
    }


    override fun loadSchedule(list: List<YuesaoScheduleResponse.Schedule>) {
        // Each call appends to the list, and the new date range is then checked against all stored
        // periods.
        scheduleList.addAll(list)
        orderCheck()
    }

    override fun orderUnPay() {
        AlertDialogUtil.show(ctx, "您还有订单未处理，请您到“我的订单”中处理", { dialog, _ ->
            startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("我的订单", OrderListFragment::class.java, arrayOf())))
            // Cancelling the dialog also fires the cancel listener registered below, which
            // finishes the host activity.
            dialog.cancel()
        }, {
            setOnCancelListener {
                act.finish()
            }
        })
    }


    override fun updateServiceDay(res: List<Int>) {
        // Replaces the picker choices entirely, so an empty result leaves the service-day picker
        // with nothing to choose.
        mServiceDays.clear()
        mServiceDays.addAll(res)
    }

    private var mCityCode: Long = ConfigCityModel.cityCode()

    fun orderCheck() {
        // The booked span runs from time to time plus day days. With 26 days from the 1st, it ends
        // at the same clock time on the 27th.
        val interval = Interval(DateTime(time), DateTime(time).plusDays(day))
        scheduleList.forEach {
            // Joda intervals are half-open, so a busy period that ends exactly at time does not
            // count as overlapping. The first overlap shows one message and stops the loop.
            if (Interval(DateTime(it.start_time), DateTime(it.end_time)).overlaps(interval)) {
                ToastUtil.showMessage("月嫂档期已被占用，请重新选择")
                return
            }
        }
    }

    fun refreshPrice() {
        // Only the count and day are passed to the presenter, and the response arrives in
        // orderPrice.
        presenter.orderPrice(if (mrgNum.checkedRadioButtonId == R.id.mrb_tag_2) 2 else 1, day)
    }

    fun settingScheduleDate() {
        // Shows time as a year-month-day date with no time of day.
        tvDate.text = DateTime(time).toString(ISODateTimeFormat.date())
    }

}
