/*
 * Builds an order for the profile passed in the "detail" argument. The user picks an area, service
 * length, start date and a radio choice of 1 or 2, fills in contact fields, sees prices, and
 * submits. The fragment acts as the view for a headless ConfirmOrderYuYingPresenter fragment. That
 * presenter gets the same arguments and calls back loadAddress, orderPrice, loadSchedule, complete
 * and orderUnPay. The fields time, day, area, coupon and scheduleList are shared by the price
 * refresh, the schedule-overlap check and the submit call, so each dialog callback updates them
 * before triggering those.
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
import com.kw.ddys.data.dto.OrderPriceYuYingResponse
import com.kw.ddys.data.dto.YueSaoDetailResponse
import com.kw.ddys.data.dto.YuesaoScheduleResponse
import com.kw.ddys.data.dto.db.City
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.ui.pub.SelectCityDialogFragment
import com.kw.ddys.ui.pub.SelectSingleDialogFragment
import com.kw.ddys.ui.yuesao.PayYuYingFragment
import com.kw.ddys.utils.JumpUtil
import java.util.Date
import kotlinx.android.synthetic.main.fragment_confirm_yu_ying_order.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.textChangedListener
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.format.ISODateTimeFormat

class ConfirmOrderYuYingFragment : BaseFragment(), ConfirmOrderYuYingView {

    /**
     * Assigned in initView from arguments; any read before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var detail: YueSaoDetailResponse.Profile

    /**
     * Id of the first coupon in the latest price response, or null when the list is empty; it is
     * sent as-is on submit.
     */
    private var coupon: Long? = null

    // The presenter is a headless fragment; an attached instance is reused
    private val presenter: ConfirmOrderYuYingPresenter by lazy {
        // The canonical class name serves as the fragment tag, so a presenter already in the
        // manager can be found again.
        val mTag = ConfirmOrderYuYingPresenter::class.java.canonicalName
        val findFragmentByTag = fm.findFragmentByTag(mTag)
        // A detached presenter is treated as absent, and a fresh instance is added.
        return@lazy if (findFragmentByTag == null || findFragmentByTag.isDetached) {
            (Fragment.instantiate(context, mTag, null) as ConfirmOrderYuYingPresenter).apply {
                // Shares this fragment's arguments Bundle, so the presenter sees the same "detail"
                // entry.
                arguments = this@ConfirmOrderYuYingFragment.arguments
                // commitAllowingStateLoss does not throw after state is saved, but the add may
                // then be lost on restore.
                fm
                    .beginTransaction()
                    .add(this, mTag)
                    .commitAllowingStateLoss()
            }
        } else {
            findFragmentByTag as ConfirmOrderYuYingPresenter
        }
    }

    /**
     * Service start date; it defaults to the moment the fragment is created.
     */
    private var time: java.util.Date = java.util.Date()
    /**
     * Service length in days: 180, 365 or 730, set by the service-day dialog.
     */
    private var day = 365
    /**
     * Holds the province, city and town codes at indexes 0, 1 and 2, in the order the city dialog
     * writes them.
     */
    private var area = AppConstant.DEFAULT_AREA_ARRAY
    /**
     * Busy periods from loadSchedule; new lists are appended and nothing is ever removed.
     */
    private val scheduleList = mutableListOf<YuesaoScheduleResponse.Schedule>()

    override fun layoutResID(): Int = R.layout.fragment_confirm_yu_ying_order

    /**
     * Replaced by detail.citycode in initView; it is used for the contract page.
     */
    private var mCityCode: Long = ConfigCityModel.cityCode()

    override fun initView(view: View) {
        // The default choice mrb_tag_1 maps to the value 1 in sub and refreshPrice.
        mrgNum.check(R.id.mrb_tag_1)
        detail = arguments!!.getSerializable("detail") as YueSaoDetailResponse.Profile
        mCityCode = detail.citycode
        GlideUtils.loadCircleImageView(ctx, avatar, detail.headphoto, R.drawable.default_avatar, R.drawable.default_avatar)
        tvName.text = detail.nickname
        ivLevel.setImageLevel(detail.level)
        ivLevelName.setImageResource(R.drawable.ic_level_yu_ying_name)
        ivLevelName.setImageLevel(detail.level)
        // Any nonzero credit shows the authenticated icon.
        ivAuth.setImageResource(if (detail.credit != 0) R.drawable.ic_auth else R.drawable.ic_un_auth)

        // Fills the day and date labels from the default day and time before any dialog runs.
        settingSelectYear()
        settingScheduleDate()

        // Reading the lazy property creates and attaches the presenter here, after detail has been
        // read.
        presenter
    }

    override fun initListener() {
        val listener = View.OnClickListener { v -> AlertDialogUtil.showTagWarn(act, v) }
        ivTag1.setOnClickListener(listener)
        ivTag2.setOnClickListener(listener)
        ivTag3.setOnClickListener(listener)
        btnAction.onClick {
            // The checks run in order; the first empty field shows its toast and stops the submit.
            if (!VerifyNotEmpty(
                    etContact
                )
            ) {
                ToastUtil.showMessage("请填写联系人")
                return@onClick
            }
            if (!VerifyNotEmpty(etPhone)) {
                ToastUtil.showMessage("请填写联系电话")
                return@onClick
            }
            if (!VerifyNotEmpty(
                    tvArea
                )
            ) {
                ToastUtil.showMessage("请选择地区")
                return@onClick
            }
            if (!VerifyNotEmpty(
                    etAddress
                )
            ) {
                ToastUtil.showMessage("请填写详细地址")
                return@onClick
            }
            // When the agreement box is unchecked, the page scrolls as far down as it can and
            // nothing is submitted.
            if (cb.isChecked) {
                // Submission runs inside the lambda given to orderCommit, along with the chosen
                // city code area[1] and the profile's city code.
                ctx.orderCommit(area[1], detail.citycode.toInt(), 2) {
                    presenter.sub(
                        etContact.getString(),
                        etPhone.getString(),
                        etAddress.getString(),
                        area[0],
                        area[1],
                        area[2],
                        time,
                        if (mrgNum.checkedRadioButtonId == R.id.mrb_tag_2) 2 else 1,
                        day,
                        coupon,
                        etRemark.getString()
                    )
                }
            } else {
                nsv.smoothScrollTo(0, Int.MAX_VALUE)
                ToastUtil.showMessage("请阅读并同意《育婴师服务协议》相关条款")
            }
        }

        // Any change of the radio choice requests a new price.
        mrgNum.setOnCheckedChangeListener { _, _ -> refreshPrice() }

        etRemark.textChangedListener {
            afterTextChanged {
                // Shows the count as, for example, "37/200"; a null Editable counts as 0.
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
            SelectSingleDialogFragment.show(
                fm,
                mutableListOf(
                    "6个月",
                    "1年",
                    "2年"
                ),
                object : SelectSingleDialogFragment.OnSingleResultCallBack {
                    override fun onResult(index: Int) {
                        // Index 0 gives 180, index 1 gives 365 and index 2 gives 730 days.
                        day = if (index == 0) 180 else index * 365
                        settingSelectYear()
                        refreshPrice()
                        // Rechecks the new span against the known busy periods.
                        orderCheck()
                    }
                }
            )
        }

        llDate.onClick {
            SelectDateFragment.show(
                fm,
                "请选择预约时间",
                object : SelectDateFragment.OnDateResultCallBack {
                    override fun onResult(item: Long) {
                        // item is epoch milliseconds.
                        time = Date(item)
                        settingScheduleDate()
                        orderCheck()
                    }
                },
                time.time
            )
        }

        tvContract.onClick {
            JumpUtil.startWebActivity(ctx,"育婴师服务协议", String.format("https://m.maternity.example/%s","html/protocol_yuying.html"), mCityCode)
        }
    }

    override fun loadAddress(item: AddressDefaultResponse) {
        etAddress.setText(item.address)
        etContact.setText(item.nickname)
        etPhone.setText(item.mobile)
    }

    override fun complete(orderId: Long) {
        RxBus.send(OrderUpdateEvent())
        // Opens the payment screen with the new order id under the key "id", then closes this
        // screen.
        startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("确认支付", PayYuYingFragment::class.java, "id" to orderId)))
        okFinish()
    }

    override fun orderPrice(res: OrderPriceYuYingResponse) {
        coupon = res.coupon.firstOrNull()?.id
        res.order_price.apply {
            tvChargeFee.text = "￥${charge_fee.toFormat()}元"
            tvPrice.text = "￥${sum.toFormat()}元"
            tvChargeInsurance.text = "￥${charge_insurance.toFormat()}元"
            // The total is the sum of the three parts; for example, fees of 100, 5000 and 50 show
            // as 5150.
            tvTotalPrice.text = "￥${charge_fee.plus(sum).plus(charge_insurance).toFormat()}元"
            tvTitle.text = name
        }
    }

    override fun loadSchedule(list: List<YuesaoScheduleResponse.Schedule>) {
        // Appends the new periods, then checks the current span against all of them.
        scheduleList.addAll(list)
        orderCheck()
    }

    override fun orderUnPay() {
        AlertDialogUtil.show(ctx, "您还有订单未处理，请您到“我的订单”中处理", { dialog, _ ->
            startActivity(SingleFragmentActivity.newInstance(context!!, SingleFragmentActivity.Option("我的订单", OrderListFragment::class.java)))
            dialog.cancel()
        }, {
            // The button calls dialog.cancel(), which fires this listener, so both paths finish
            // the host activity.
            setOnCancelListener { act.finish() }
        })
    }

    private fun orderCheck() {
        // The span runs from time to time plus day days, for example 180 days for the six-month
        // option.
        val start = DateTime(time)
        val end = start.plusDays(day)
        val interval = Interval(start, end)
        // Joda's overlaps treats periods that only touch at an endpoint as free. Only the first
        // clash shows a toast, and the check only warns.
        scheduleList.forEach { it ->
            val overlaps = Interval(DateTime(it.start_time), DateTime(it.end_time)).overlaps(interval)
            if (overlaps) {
                ToastUtil.showMessage("育婴师档期已被占用，请重新选择")
                return
            }
        }
    }

    private fun refreshPrice() {
        // Sends 2 when mrb_tag_2 is checked and 1 otherwise, together with the current day count
        // and start date.
        presenter.orderPrice(if (mrgNum.checkedRadioButtonId == R.id.mrb_tag_2) 2 else 1, day, time)
    }

    private fun settingScheduleDate() {
        // Formats the date as an ISO date only, yyyy-MM-dd.
        tvDate.text = DateTime(time).toString(ISODateTimeFormat.date())
    }

    private fun settingSelectYear() {
        // For example, 180 shows "6个月" and 730 shows "2年".
        tvServiceDay.text = if (day == 180) "6个月" else "${day / 365}年"
    }
}
