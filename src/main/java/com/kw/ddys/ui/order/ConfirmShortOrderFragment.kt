/*
 * Collects contact, address, service date, headcount, service days and product choices for a
 * short-term order, checks them and submits them through a presenter. The presenter is a view-less
 * fragment that is found or added by tag, and it calls back into loadAddress, orderPrice, complete
 * and orderUnPay. Every change to headcount, product selection or day count, and the default
 * address load, calls refreshPrice to ask for a new price. orderPrice keeps the first coupon id,
 * which the submit step later sends. After a successful submit, an update event is posted, the
 * payment screen opens and this screen finishes.
 */
package com.kw.ddys.ui.order

import android.support.v4.app.Fragment
import android.view.View
import com.dalmezo.ui.widgets.MRadioGroup
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.Utils
import com.dalmezo.util.VerifyNotEmpty
import com.dalmezo.util.decimalFormat
import com.dalmezo.util.getString
import com.dalmezo.util.okFinish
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
import com.kw.ddys.data.dto.db.City
import com.kw.ddys.data.model.CityModel
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.pub.ConfigProductFragment
import com.kw.ddys.ui.pub.SelectCityDialogFragment
import com.kw.ddys.ui.pub.SelectSingleDialogFragment
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.utils.JumpUtil
import kotlinx.android.synthetic.main.fragment_confirm_short_order.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.util.Date

/**
 * 短期订单确认
 */
class ConfirmShortOrderFragment : BaseFragment(), ConfirmShortOrderView {
    override fun layoutResID(): Int = R.layout.fragment_confirm_short_order

    protected override fun initView(view: View) {
        // Selects the one-person option so the group agrees with num's starting value of 1.
        mrgNum.check(R.id.mrb_tag_1)
        tvServiceDay.text = day.toString()//默认服务一天
        tvDate.text = DateTime(time).toString(ISODateTimeFormat.date())

        mCityList.clear()
        // area[1] is the city code; the !! throws if that slot of the starting area array is null.
        mCityList.addAll(CityModel.findCity(area[1]!!))
        //产品配置
        fm.beginTransaction().replace(R.id.flProduct, configProductFragment).commitAllowingStateLoss()

        // Reading the lazy property creates or finds the presenter fragment now, so it is attached
        // before any button is pressed.
        presenter //初始化presenter
    }

    /**
     * Starts from UserModel.predictDay() and falls back to the current moment when that returns
     * null.
     */
    internal var time = UserModel.predictDay() ?: Date()

    private val configProductFragment = ConfigProductFragment()
    private var mCityList: MutableList<City> = arrayListOf()


    protected override fun initListener() {
        btnAction.onClick {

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

            // Submitting needs the agreement box ticked; otherwise the scroll view is scrolled to
            // its end, where the terms can be seen.
            if (cb.isChecked) {
                // coupon is still null if no price response has arrived yet or the last response
                // had no coupons.
                presenter.sub(etContact.getString(),
                        etPhone.getString(),
                        etAddress.getString(),
                        this.area[0],
                        this.area[1],
                        this.area[2],
                        time,
                        num,
                        configProductFragment.select,
                        day,
                        coupon,
                        etRemark.getString())

            } else {
                nsv.smoothScrollTo(0, Integer.MAX_VALUE)
                ToastUtil.showMessage("请阅读并同意《示例月子服务》相关条款")
            }
        }

        //选择人数
        mrgNum.setOnCheckedChangeListener(object : MRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MRadioGroup?, checkedId: Int) {
                // Any checked id other than mrb_tag_2 counts as one person.
                num = if (checkedId == R.id.mrb_tag_2) 2 else 1
                configProductFragment.num = num
                refreshPrice()
            }

        })

        configProductFragment.onCheckedChangeListener = object : ConfigProductFragment.OnCheckedChangeListener {
            override fun onCheckedChanged() {
                refreshPrice()
            }
        }

        llArea.onClick {

            SelectCityDialogFragment.show(fm, object : SelectCityDialogFragment.OnResultCallBack {
                override fun onResult(province: City, city: City, town: City) {
                    tvArea.text = "${province.cityName} ${city.cityName} ${town.cityName}"
                    // Codes are stored by position, province at 0, city at 1 and town at 2, and
                    // sub receives them in that order; choosing an area does not refresh the
                    // price.
                    area[0] = province.cityCode
                    area[1] = city.cityCode
                    area[2] = town.cityCode
                }
            })
        }
        btnAdd.onClick {
            // Adds half a day only while day is below 25.5, so 25.0 becomes 25.5 and then the
            // button does nothing.
            if (day < 25.5) {
                day += 0.5
                tvServiceDay.text = day.decimalFormat()
                refreshPrice()
            }
        }
        llServiceDay.onClick {
            // The picker shows whole days from 1 to 25, and the returned index is read back from
            // this same list, so day equals the text that was chosen.
            val list = listOf(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0, 13.0, 14.0, 15.0, 16.0, 17.0, 18.0, 19.0, 20.0, 21.0, 22.0, 23.0, 24.0, 25.0)
            SelectSingleDialogFragment.show(fm, list.map { it.toString() }, object : SelectSingleDialogFragment.OnSingleResultCallBack {
                override fun onResult(index: Int) {
                    day = list[index]
                    tvServiceDay.text = day.decimalFormat()
                    refreshPrice()
                }
            })
        }
        llDate.onClick {
            SelectDateFragment.show(fm, "请选择预约时间", object : SelectDateFragment.OnDateResultCallBack {
                override fun onResult(item: Long) {
                    // The picker was opened with the current time in milliseconds, and its result
                    // replaces time; the price is not refreshed here.
                    time = Date(item)
                    tvDate.text = DateTime(time).toString(ISODateTimeFormat.date())
                }
            }, time.time)
        }
        tvContract.onClick {
            JumpUtil.startWebActivity(ctx, "月子服务协议", String.format("https://m.maternity.example/%s", "html/protocol_yuezi.html"))
        }
    }

    override fun loadAddress(item: AddressDefaultResponse) {
        etAddress.setText(item.address)
        etContact.setText(item.nickname)
        etPhone.setText(item.mobile)
        refreshPrice()
    }
    internal var num = 1


    private var coupon: Long? = null
    private var mSelectPosition = 0
    /**
     * l is the new order id, which PayFragment receives under the key "id".
     */
    override fun complete(l: Long) {
        RxBus.send(OrderUpdateEvent())
        startActivity(SingleFragmentActivity.newInstance(context!!,
                SingleFragmentActivity.Option("确认支付", PayFragment::class.java, arrayOf("id" to l))))
        okFinish()
    }

    override fun orderPrice(res: OrderPriceResponse) {
        // Only the first coupon's id is kept; it is null when the list is empty.
        coupon = res.coupon.firstOrNull()?.id
        res.order_price.run {
            tvPrice.text = "￥${sum.toFormat()}元"
            tvTitle.text = "$name(${service_days.decimalFormat()}天)"//显示时间
        }
    }

    override fun orderUnPay() {
        // The positive button opens the order list and then cancels the dialog, and the cancel
        // listener finishes the hosting activity, so that path also closes this screen.
        AlertDialogUtil.show(ctx, "您还有订单未处理，请您到“我的订单”中处理", { d, _ ->
            startActivity(SingleFragmentActivity.newInstance(context!!,
                    SingleFragmentActivity.Option("我的订单", OrderListFragment::class.java, arrayOf())))
            d.cancel()
        }, {
            setOnCancelListener { act.finish() }
        })
    }

    /**
     * Holds region codes in the order province, city, town.
     */
    internal var area: Array<Int> = AppConstant.DEFAULT_AREA_ARRAY

    internal var day = 1.0

    //刷新费用(用户配置变化)
    internal fun refreshPrice() {
        // The price depends only on headcount, product selection and day count; area and date are
        // not sent.
        presenter.orderPrice(num, configProductFragment.select, this.day)
    }

    private val presenter: ConfirmShortOrderPresenter by lazy {
        val canonicalName = ConfirmShortOrderPresenter::class.java.canonicalName
        val fragment = fm.findFragmentByTag(canonicalName)
        // A new presenter is built when none is registered under its class name or the one found
        // is detached; it gets this fragment's arguments and is added with container id 0, so it
        // has no view.
        if (fragment?.isDetached ?: true) {
            (Fragment.instantiate(context, canonicalName, null) as ConfirmShortOrderPresenter).apply {
                arguments = this@ConfirmShortOrderFragment.arguments
                this@ConfirmShortOrderFragment.fm.beginTransaction().add(0, this, canonicalName).commitAllowingStateLoss()
            }
        } else {
            fragment as ConfirmShortOrderPresenter
        }
    }

    /**
     * 离开页面时收起软键盘
     */
    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard when leaving the page.
        Utils.hideInputMethod(activity)
    }
}
