/*
 * Lets the user confirm an order for a CuiRu service item by filling in contact, address, date and
 * time, and picking product attributes. A headless presenter fragment does the loading and
 * submitting, and calls back through the ConfirmCuiRuOrderView methods to fill the form, show
 * prices, warn about unpaid orders or move on to payment. The attribute and price state (goodId,
 * lastSelectStr, coupon) is set by loadAttribute and orderPrice and is read when the order is
 * submitted. Each attribute gets its own child fragment, and any change in one of them triggers
 * refreshPrice.
 */
package com.kw.ddys.ui.order

import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import com.dalmezo.util.AlertDialogUtil
import com.dalmezo.util.ToastUtil
import com.dalmezo.util.VerifyNotEmpty
import com.dalmezo.util.addTo
import com.dalmezo.util.hide
import com.dalmezo.util.isNullOrEmpty
import com.dalmezo.util.okFinish
import com.dalmezo.util.show
import com.dalmezo.util.string
import com.garravio.base.rx.OrderUpdateEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.ui.pub.SelectDateFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.dto.AddressDefaultResponse
import com.kw.ddys.data.dto.OrderPriceCuiRuResponse
import com.kw.ddys.data.dto.ServiceGoodsInfoResponse
import com.kw.ddys.data.dto.db.City
import com.kw.ddys.data.model.CityModel
import com.kw.ddys.ui.pub.ConfigCuiRuProductFragment
import com.kw.ddys.ui.pub.SelectCityDialogFragment
import com.kw.ddys.ui.pub.SelectTimeFragment
import com.kw.ddys.ui.yuesao.PayFragment
import java.util.Date
import kotlinx.android.synthetic.main.fragment_confirm_cuiru_order.*
import kotlinx.android.synthetic.main.fragment_confirm_cuiru_order_item.view.*
import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat

class ConfirmCuiRuOrderFragment : BaseFragment(), ConfirmCuiRuOrderView {

    // Reuses an attached presenter fragment by tag, otherwise creates and adds a new one
    private val presenter: ConfirmCuiRuOrderPresenter by lazy {
        val tag = ConfirmCuiRuOrderPresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(tag)
        // A missing fragment (null) and a detached one both lead to a new instance. It is added
        // with container id 0, so it has no view and only serves as the presenter.
        if (found?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as ConfirmCuiRuOrderPresenter
            created.arguments = arguments
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            found as ConfirmCuiRuOrderPresenter
        }
    }

    private var attrFragments: MutableList<ConfigCuiRuProductFragment> = mutableListOf()

    private var goodId = 0L //催乳商品id
    private var mSelectPosition = 0
    private var lastSelectStr: String = "" //选择属性
    private var coupon: Long? = null

    override fun layoutResID(): Int {
        return R.layout.fragment_confirm_cuiru_order
    }

    override fun initView(view: View) {
        tvDate.text = DateTime(date).toString(ISODateTimeFormat.date())
        tvTime.text = time.toString(ISODateTimeFormat.hourMinute())

        mCityList.clear()
        mCityList.addAll(CityModel.findCity(area[1]))

        // Reading the lazy property here creates and attaches the presenter while the view is
        // being set up, not at the first click.
        presenter
    }

    override fun initListener() {
        btnAction.onClick {

            // Checks run in form order and stop at the first empty field, so only one message
            // shows per tap.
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

            // Takes the calendar day from date and the hour and minute from time. For example, a
            // chosen day of 2 at 00:00 combined with a time of 14:30 gives day 2 at 14:30.
            val sendDate = DateTime(date).withTime(time).toDate()

            presenter.sub(
                    etContact.string,
                    etPhone.string,
                    etAddress.string,
                    area[0],
                    area[1],
                    area[2],
                    goodId,
                    lastSelectStr,
                    etRemark.string,
                    coupon,
                    sendDate
            )
        }

        llArea.onClick {
            SelectCityDialogFragment.show(fm, object : SelectCityDialogFragment.OnResultCallBack {
                override fun onResult(province: City, city: City, town: City) {
                    tvArea.text = "${province.cityName} ${city.cityName} ${town.cityName}"
                    // The codes are stored in the same province, city, town order that sub
                    // receives as area[0..2].
                    area[0] = province.cityCode
                    area[1] = city.cityCode
                    area[2] = town.cityCode
                }
            })
        }

        llDate.onClick {
            SelectDateFragment.show(fm, "请选择预约日期",
                    object : SelectDateFragment.OnDateResultCallBack {
                        override fun onResult(item: Long) {
                            date = Date(item)
                            tvDate.text = DateTime(date).toString(ISODateTimeFormat.date())
                        }
                    }, date.time
            )
        }

        llTime.onClick {
            SelectTimeFragment.show(fm, object : SelectTimeFragment.OnTimeResultCallBack {
                override fun onResult(hour: Int, minute: Int) {
                    time = LocalTime(hour, minute)
                    tvTime.text = time.toString(ISODateTimeFormat.hourMinute())
                }
            })
        }

    }

    /**
     * Both default to three hours from now, so at 22:00 they give 01:00 on the next day.
     */
    var date = DateTime().plusHours(3).toDate()
    var time = LocalTime().plusHours(3)
    /**
     * Index 1 holds the city code, which initView uses to look up cities.
     */
    var area: Array<Int> = AppConstant.DEFAULT_AREA_ARRAY
    private var mCityList = mutableListOf<City>()

    override fun orderUnPay() {
        // The positive action opens the order list and then cancels the dialog. Cancelling fires
        // the cancel listener, so both that path and a plain dismissal finish the activity.
        AlertDialogUtil.show(ctx, "您还有订单未处理，请您到“我的订单”中处理", { d, _ ->
            startActivity(SingleFragmentActivity.newInstance(context!!,
                    SingleFragmentActivity.Option("我的订单", OrderListFragment::class.java)))
            d.cancel()
        }) {
            setOnCancelListener { act.finish() }
        }
    }

    override fun loadAddress(item: AddressDefaultResponse) {
        etAddress.setText(item.address)
        etContact.setText(item.nickname)
        etPhone.setText(item.mobile)
    }

    @SuppressLint("SetTextI18n")
    override fun loadAttribute(item: ServiceGoodsInfoResponse) {
        tvPrice.text = "￥${item.order_price.total_money.toFormat()}元"
        tvPriceTitle.text = item.order_price.name
        // The server's current attribute ids become the baseline, so refreshPrice only asks for a
        // new price when the user's selection differs from them.
        lastSelectStr = item.order_price.attr_ids
        goodId = item.id
        tvRemark.text = Html.fromHtml(item.remark)
        if (item.remark.isNullOrEmpty()) tvRemark.hide() else tvRemark.show()

        // The old fragments are cleared only when a new, non-empty attribute list arrives.
        if (!item.attribute.isNullOrEmpty()) {
            attrFragments.clear()
            item.attribute.forEachIndexed { index, data ->
                val id = index + 1
                val view = ctx.include<LinearLayout>(R.layout.fragment_confirm_cuiru_order_item) {
                    tvTitle.text = data.name
                    val productLayout = flProduct
                    productLayout.id = id
                    attrFragments.add(ConfigCuiRuProductFragment().apply {
                        onCheckedChangeListener = object : ConfigCuiRuProductFragment.OnCheckedChangeListener {
                            override fun onCheckedChanged() {
                                refreshPrice()
                            }
                        }

                    })
                    // The commit is scheduled, not run at once, so it executes after addTo below
                    // has attached the inflated view that holds this container id.
                    fm.beginTransaction().replace(productLayout.id, attrFragments.last().withArguments("list" to data.values)).commitAllowingStateLoss()
                }
                // Rows go in from child position 8 onward, in attribute order. The first row lands
                // at 8, the second at 9, and so on.
                view.addTo(llOrder, index + 8)
            }
        }
    }

    override fun complete(l: Long) {
        // The event is broadcast before leaving so that other screens listening for order updates
        // can refresh.
        RxBus.send(OrderUpdateEvent())
        startActivity(SingleFragmentActivity.newInstance(context!!,
                SingleFragmentActivity.Option("确认支付", PayFragment::class.java,
                        "id" to l, "earnest" to false, "goods" to true)))
        okFinish()
    }

    @SuppressLint("SetTextI18n")
    override fun orderPrice(res: OrderPriceCuiRuResponse) {
        val firstCoupon = res.coupon.firstOrNull()
        // Only the first coupon is used, and coupon becomes null when the list is empty. The
        // stored value is sent with the next submit.
        coupon = firstCoupon?.id

        tvPrice.text = "￥${res.order_price.total_money.toFormat()}元"
        tvPriceTitle.text = res.order_price.name
    }

    fun refreshPrice() {
        // Each child's selection is joined in row order. For example, selections 3 and 7 give
        // "3,7". If that equals lastSelectStr, no price request is made, so repeated identical
        // changes cost nothing.
        val select = attrFragments.map { it.select }.joinToString(",")
        if (select != lastSelectStr) {
            presenter.orderPrice(goodId, select)
            lastSelectStr = select
        }
    }

}
