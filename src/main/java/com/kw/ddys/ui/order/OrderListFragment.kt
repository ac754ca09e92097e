/*
 * Shows a paged list of orders and picks one of three row delegates by info_order.service_item: 1,
 * 2 or 99, and 3. Each delegate fills in the caregiver, price, status and the pay and cancel
 * buttons, and opens detail, payment or review screens through SingleFragmentActivity. Cancelling
 * and refreshing go to OrderListPresenter, a view-less fragment that is looked up in, or added to,
 * the fragment manager. An unpaid order gets a PayTimeDelegate countdown started from create_at,
 * which is held both in a row view's tag and in payTimeDelegates. A floating image opens
 * KeFuDialog; the cached contact list and FloatEvent decide whether it shows, while
 * AnimationHelper animates it.
 */
package com.kw.ddys.ui.order

import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmezo.ui.ActivityResultHelp
import com.dalmezo.util.GlideUtils
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.addTo
import com.dalmezo.util.hide
import com.dalmezo.util.okFinish
import com.dalmezo.util.show
import com.garravio.base.rx.FloatEvent
import com.garravio.base.rx.OrderUpdateEvent
import com.garravio.base.rx.bus
import com.garravio.base.ui.base.LineMarginDecoration
import com.garravio.base.ui.base.SingleTypePageListFragment
import com.garravio.base.ui.base.adapter.AdapterDelegate
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.garravio.base.ui.pub.EmptyListFragment
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.OrderListResponse
import com.kw.ddys.ui.pub.CommonDialogFragment
import com.kw.ddys.ui.pub.CustomerServiceV2Fragment
import com.kw.ddys.ui.pub.KeFuDialog
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.ui.yuesao.PayYuYingFragment
import com.kw.ddys.utils.AnimationHelper
import com.kw.ddys.utils.OrderStatus
import com.kw.ddys.utils.PayTimeDelegate
import com.kw.ddys.utils.QuestionDateFormat

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.find
import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.dimen
import org.jetbrains.anko.support.v4.withArguments
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

import timber.log.Timber

/**
 * Rows come from the three delegates below; a tap on a row opens a detail screen chosen by
 * service_item.
 */
class OrderListFragment : SingleTypePageListFragment<OrderListResponse.Order>() {
    // Reuse the attached presenter fragment, otherwise create it and add it to the fragment manager
    override val presenter: OrderListPresenter by lazy {
        val tag = OrderListPresenter::class.java.canonicalName
        val found = fm.findFragmentByTag(tag)
        // A null result from the lookup makes the elvis give true, so a presenter is created both
        // when none exists and when the one found is detached.
        if (found?.isDetached ?: true) {
            val created = Fragment.instantiate(context, tag, null) as OrderListPresenter
            // The presenter gets this fragment's own arguments, so both read the same request
            // parameters.
            created.arguments = arguments
            // Container id 0 adds the presenter without a view. commitAllowingStateLoss does not
            // throw if the first access to presenter comes after the state has been saved.
            fm.beginTransaction().add(0, created, tag).commitAllowingStateLoss()
            created
        } else {
            found as OrderListPresenter
        }
    }

    /**
     * A single item click callback.
     * @param position the position of the item in the adapter.
     * @param item the item data object.
     */
    override fun onItemClick(position: Int, item: OrderListResponse.Order) {
        // service_item 1 opens OrderDetailFragment, 2 and 99 share OrderCuiRuDetailFragment, and 3
        // opens OrderYuYingDetailFragment. Any other value matches no branch and the tap does
        // nothing. Each branch passes the order id under "id", and context!! throws if the
        // fragment is detached.
        when (item.info_order.service_item) {
            1 -> {
                startActivity(
                    SingleFragmentActivity.newInstance(
                        context!!,
                        SingleFragmentActivity.Option(
                            "订单详情",
                            OrderDetailFragment::class.java,
                            "id" to item.info_order.id
                        )
                    )
                )
            }
            2 -> {
                startActivity(
                    SingleFragmentActivity.newInstance(
                        context!!,
                        SingleFragmentActivity.Option(
                            "订单详情",
                            OrderCuiRuDetailFragment::class.java,
                            "id" to item.info_order.id
                        )
                    )
                )
            }
            99 -> {
                startActivity(
                    SingleFragmentActivity.newInstance(
                        context!!,
                        SingleFragmentActivity.Option(
                            "订单详情",
                            OrderCuiRuDetailFragment::class.java,
                            "id" to item.info_order.id
                        )
                    )
                )
            }
            3 -> {
                startActivity(
                    SingleFragmentActivity.newInstance(
                        context!!,
                        SingleFragmentActivity.Option(
                            "订单详情",
                            OrderYuYingDetailFragment::class.java,
                            "id" to item.info_order.id
                        )
                    )
                )
            }
        }
    }

    /**
     * No single delegate is given here; rows are bound by the array from createAdapterDelegate2.
     */
    override fun createAdapterDelegate(): AdapterDelegate<OrderListResponse.Order>? {
        return null
    }

    /**
     * Each delegate's isForViewType claims a different set of service_item values (1, then 2 or
     * 99, then 3), so at most one delegate matches any order.
     */
    override fun createAdapterDelegate2(): Array<AdapterDelegate<OrderListResponse.Order>> {
        return arrayOf<AdapterDelegate<OrderListResponse.Order>>(
            Adapter(this),
            CuiRuAdapter(this),
            YuYingAdapter(this)
        )
    }

    /**
     * 获取默认的ItemDecoration。
     */
    override fun defaultItemDecoration(): LineMarginDecoration {
        // The divider size comes from a dimension resource, so it scales with screen density.
        val margin = dimen(R.dimen.list_divider_new)
        return LineMarginDecoration(0, margin)
    }

    fun onRefresh() {}

    override fun onResume() {
        super.onResume()
        // The floating icon's animation is restarted each time the fragment resumes.
        animateTool.play(iv_float)
    }

    /**
     * Show and hide transactions do not call onResume or onPause, so the animation is paused and
     * replayed here instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            animateTool.pause()
        } else {
            animateTool.play(iv_float)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every row countdown started by any adapter is kept in payTimeDelegates and stopped here.
        payTimeDelegates.forEach { it.stop() }
        // Clearing the list drops the references to the stopped countdowns.
        payTimeDelegates.clear()
        animateTool.destroy()
    }

    /**
     * Assigned in initView; onResume, onHiddenChanged and the FloatEvent handler all use it.
     */
    lateinit var iv_float: ImageView
    override fun initView(view: View) {
        // The id comes from com.valrelix.note.R, not from this module's R.
        iv_float = view.findViewById<ImageView>(com.valrelix.note.R.id.iv_float)
        iv_float.onClick {
            KeFuDialog(ctx).show()
        }
        // Both handlers are registered before the visibility check at the end of this method. A
        // FloatEvent that arrives later overrides what the cached contact list decided.
        bus {
            subscribe(OrderUpdateEvent::class.java) {
                // Any order update reloads the list through the presenter.
                presenter.onRefresh()
            }

            subscribe(FloatEvent::class.java) {
                val type = it.type
                Log.i("OrderListFragment", "type--$type")
                // Type 0 hides the floating icon, and any other value shows it.
                if (type == 0) {
                    iv_float.hide()
                } else {
                    iv_float.show()
                }
            }
        }

        // Puts EmptyListFragment, with an empty-order image and message, into android.R.id.empty.
        fm.beginTransaction()
            .replace(
                android.R.id.empty,
                EmptyListFragment().withArguments("image" to R.drawable.ic_empty_order, "info" to "您暂无订单哦！")
            )
            .commitAllowingStateLoss()

        val util = PreferenceUtil
        // The contact list is read from a JSON string cached in preferences. A parse failure is
        // logged and treated as no contacts.
        val kefuJson = PreferenceUtil.getString("KefuContactListResponse")
        var kefuList: List<KefuContactListResponse.Item>? =
            try {
                JsonUtil.json2List(
                    kefuJson,
                    KefuContactListResponse.Item::class.java
                )
            } catch (e: Exception) {
                Timber.e(e, "")
                null
            }
        // A null list is replaced with an empty one, so the check below hides the icon.
        if (kefuList == null) {
            kefuList = ArrayList<KefuContactListResponse.Item>()
        }
        Log.i("OrderListFragment", "getKefuContactList--kefuList--$kefuList")


        // The icon shows only when at least one cached contact exists.
        if (kefuList != null && kefuList.size > 0) {
            iv_float.show()
        } else {
            iv_float.hide()
        }
    }

    private val animateTool = AnimationHelper()

    /**
     * Written only by YuYingAdapter, and it holds the last countdown that adapter started.
     */
    private var payTimeDelegate: PayTimeDelegate? = null

    /**
     * Every countdown started by any adapter is added here, including ones already stopped on
     * rebind, so onDestroy can stop them all.
     */
    private val payTimeDelegates = ArrayList<PayTimeDelegate>()

    /**
     * Binds service_item 1 orders. This class is nested rather than inner, so it reaches the
     * fragment's members only through the fragment constructor property.
     */
    class Adapter(val fragment: OrderListFragment) : SimpleAdapter<OrderListResponse.Order>(
        R.layout.order_item_layout
    ) {
        override fun isForViewType(item: Any): Boolean {
            return item is OrderListResponse.Order && item.info_order.service_item == 1
        }

        override fun updateView(item: OrderListResponse.Order) {
            // settingPayStatus must run before settingExtFree, because settingExtFree reads the
            // tvPayExtCu visibility that settingPayStatus leaves behind.
            settingYueSao(item.info_caregiver)
            settingProduct(item)
            settingPayStatus(item)
            settingExtFree(item.charge_extra, item.info_order.process)
        }

        private fun settingPayStatus(item: OrderListResponse.Order) {
            val tvPayFat = view<View>(R.id.tvPayFat)
            val llPayItem = view<View>(R.id.llPayItem)
            // A recycled view may still carry the countdown from the order it showed before. That
            // countdown is stopped, so it no longer writes into this row.
            val countBug = llPayItem.tag
            val countDown = if (countBug is PayTimeDelegate) {
                countBug
            } else {
                null
            }
            countDown?.stop()
            // Hides all four payment controls at once; used for process 8 and for any status other
            // than 1 or 2.
            val cantPay = {
                view<View>(R.id.tvcancel).hide()
                view<View>(R.id.tvPayExtCu).hide()
                tvPayFat.hide()
                llPayItem.hide()
            }
            // Process 8 hides the payment controls whatever the status is.
            if (item.info_order.process == 8) {
                cantPay()
            } else {
                // Status 1 starts a countdown from create_at in milliseconds and shows the cancel
                // button. Status 2 turns tvPayExtCu into the "支付尾款" button.
                when (item.info_order.status) {
                    1 -> {
                        tvPayFat.show()
                        val countDown = PayTimeDelegate(item.info_order.create_at.time, llPayItem)
                        countDown.start()
                        fragment.payTimeDelegates.add(countDown)
                        // The new countdown is stored in the tag, so the next bind of this view
                        // can stop it.
                        llPayItem.tag = countDown
                        llPayItem.show()
                        view<View>(R.id.tvcancel).show()
                        view<View>(R.id.tvPayExtCu).hide()
                    }
                    2 -> {
                        tvPayFat.hide()
                        view<View>(R.id.tvcancel).hide()
                        setText(R.id.tvPayExtCu, "支付尾款").show()
                    }
                    else -> {
                        cantPay()
                    }
                }
            }
            // Example: process 3 shows tvFix if OrderStatus.isErrorOrder(3) is false, while
            // process 2 always hides it.
            if (item.info_order.process >= 3 && !OrderStatus.isErrorOrder(item.info_order.process)) {
                view<View>(R.id.tvFix).show()
            } else {
                view<View>(R.id.tvFix).hide()
            }
            // This starts from process 1. updateListener also hides the button for rows that have
            // no assigned caregiver.
            if (item.info_order.process >= 1 && !OrderStatus.isErrorOrder(item.info_order.process)) {
                view<View>(R.id.tvServeEvaluate).show()
            } else {
                view<View>(R.id.tvServeEvaluate).hide()
            }
            setText(R.id.tv_status, OrderStatus.findName(item.info_order.process))
            setText(R.id.tv_price, "￥${item.info_order.total_money.toFormat()}元")
        }

        // schedule_date goes through Joda DateTime and is formatted with QuestionDateFormat; the
        // amounts go through toFormat.
        private fun settingProduct(item: OrderListResponse.Order) {
            setText(R.id.tv_service, item.info_order.title)
            setText(
                R.id.tv_time_yuyue,
                "预约时间：${DateTime(item.info_order.schedule_date).toString(QuestionDateFormat)}"
            )
            setText(R.id.tv_price_quan, "全额：￥${item.info_order.total_money.toFormat()}元")
            setText(R.id.tv_order_num_title, "订单编号:")
            setText(R.id.tv_order_num, item.info_order.order_no)
            setText(R.id.tv_price_pay, "￥${item.info_order.pay_money.toFormat()}")
        }

        // Caregiver id 0 means none is assigned yet: a default avatar and the "待指派" name are
        // shown, and the level and credit views are hidden.
        private fun settingYueSao(item: OrderListResponse.YueSao) {
            if (item.id == 0L) {
                view<CircleImageView>(R.id.iv_header_icon).setImageResource(R.drawable.default_avatar)
                view<View>(R.id.rb_level).hide()
                view<View>(R.id.iv_level).hide()
                view<View>(R.id.iv_tuoyuan).hide()
                view<View>(R.id.tv_level).hide()
                setText(R.id.tv_name, "待指派")
                view<View>(R.id.tv_credit).hide()
            } else {
                // Loads the avatar as a circle image, with default_avatar for both the placeholder
                // and the error image.
                GlideUtils.loadCircleImageView(
                    fragment.ctx,
                    view(R.id.iv_header_icon),
                    item.icon,
                    R.drawable.default_avatar,
                    R.drawable.default_avatar
                );
                view<View>(R.id.iv_tuoyuan).show()
                view<View>(R.id.tv_level).show()

                setText(R.id.tv_name, item.name)
                // Codes 1 to 8 and 11 to 13 each have a label. Any other code, for example 9 or 0,
                // falls back to "月嫂".
                val level = when (item.level) {
                    1 -> "一星月嫂"
                    2 -> "二星月嫂"
                    3 -> "三星月嫂"
                    4 -> "四星月嫂"
                    5 -> "五星月嫂"
                    6 -> "六星月嫂"
                    7 -> "金牌月嫂"
                    8 -> "月子管家"
                    11 -> "铜牌月子管家"
                    12 -> "银牌月子管家"
                    13 -> "金牌月子管家"
                    else ->
                        "月嫂"
                }
                setText(R.id.tv_level, level)
                // Only is_credit == 1 shows the certification label. Any other value hides it and
                // clears its text, so a recycled view keeps no old label.
                if (item.is_credit == 1) {
                    view<View>(R.id.tv_credit).show()
                    setText(R.id.tv_credit, "示范培训中心认证")
                } else {
                    view<View>(R.id.tv_credit).hide()
                    setText(R.id.tv_credit, "")
                }
            }
        }

        // Lists extra charges as inflated rows. When charge_extra is null, the container is hidden
        // instead.
        private fun settingExtFree(item: OrderListResponse.Free?, process: Int) {
            val containerExtCuFee = view<LinearLayout>(R.id.containerExtCuFee)
            // Rows left from an earlier bind are removed first, so rebinding does not stack
            // duplicate fee rows.
            containerExtCuFee.removeAllViews()
            if (item != null) {
                containerExtCuFee.show()
                var haveNoPay = false
                for (itemFree in item.data) {
                    containerExtCuFee.context
                        .include<LinearLayout>(R.layout.ext_fee_item_layout) {
                            find<TextView>(R.id.tvExtName).text = itemFree.title
                            find<TextView>(R.id.tvExtDesc).text = itemFree.desc
                            find<TextView>(R.id.tv_price_quan).text =
                                "￥${itemFree.total_money.toFormat()}"
                            // Status 3 gets the paid icon. Any other status gets the unpaid icon
                            // and sets haveNoPay.
                            if (itemFree.status == 3) {
                                find<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_pay_status)
                            } else {
                                haveNoPay = true
                                find<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_pay_status_un)
                            }
                        }.addTo(containerExtCuFee)
                }
                val tvPayExtCu = view<TextView>(R.id.tvPayExtCu)
                // The button is relabelled only when tvPayExtCu is still GONE after
                // settingPayStatus, so a "支付尾款" button shown for status 2 is never replaced. It
                // also needs at least one unpaid fee and process 2 or 3.
                if (
                //支付完成，并且是有未支付时
                    tvPayExtCu.visibility == View.GONE
                    &&
                    haveNoPay &&

                    (process == 2 || process == 3)
                ) {
                    tvPayExtCu.text = "支付节日费用"
                    tvPayExtCu.show()
                }
            } else {
                containerExtCuFee.hide()
            }
        }

        // Listeners are set again on every bind, so each closure captures the current order's id
        // and contact.
        override fun updateListener(item: OrderListResponse.Order) {
            val orderId = item.info_order.id

            view<View>(R.id.iv_kefu).onClick {
                CommonDialogFragment.show(fragment.fm, item.info_order.contact)
            }
            view<View>(R.id.ivServeContact).onClick {
                CustomerServiceV2Fragment.show(fragment.fm, item.info_order.contact)
            }
            view<View>(R.id.tvFix).onClick {
                fragment.startActivity(
                    SingleFragmentActivity.newInstance(
                        fragment.context!!,
                        SingleFragmentActivity.Option(
                            "续单",
                            AddOrderFragment::class.java,
                            "id" to orderId
                        )
                    )
                )
            }
            view<View>(R.id.tvcancel).onClick {
                fragment.presenter.orderCancel(orderId)
            }
            // Inside run, id, name and icon belong to the caregiver. With id 0 the review button
            // is hidden and its click listener removed.
            item.info_caregiver.run {
                if (id == 0L) {
                    view<View>(R.id.tvServeEvaluate).hide()
                    view<View>(R.id.tvServeEvaluate)
                        .setOnClickListener(null)
                } else {
                    view<View>(R.id.tvServeEvaluate).onClick {
                        fragment.startActivity(
                            SingleFragmentActivity.newInstance(
                                fragment.context!!,
                                SingleFragmentActivity.Option(
                                    "评价服务",
                                    CommentFragment::class.java,
                                    "yuesaoId" to id,
                                    "orderId" to orderId,
                                    "name" to name,
                                    "image" to icon,
                                    "service" to item.info_order.title
                                )
                            )
                        )
                    }
                }
            }
            // One listener serves every label that settingPayStatus and settingExtFree may put on
            // this button, so it dispatches on the text shown at click time.
            val tvPayExtCu = view<TextView>(R.id.tvPayExtCu)
            tvPayExtCu.onClick {
                val text = tvPayExtCu.text
                when (text) {
                    "马上付款",
                    "支付尾款" -> {
                        payAction(orderId)
                    }
                    "支付节日费用" -> {
                        val oid = item.info_order.id
                        // The "支付节日费用" label is set only when charge_extra is non-null, so the !!
                        // holds for clicks made on that label.
                        val items = item.charge_extra!!
                            .data
                            .filter { it.status != 3 }
                            .map {
                                ExtFreePayFragment.Req.Detail(
                                    it.title,
                                    it.total_money
                                )
                            }
                        val req = ExtFreePayFragment.Req(
                            oid,
                            items
                        )
                        // ActivityResultHelp starts the payment screen, and fragment.okFinish runs
                        // only when the result is OK.
                        ActivityResultHelp.start(
                            fragment.activity!!,
                            SingleFragmentActivity.newInstance(
                                fragment.context!!,
                                SingleFragmentActivity.Option(
                                    "确认支付",
                                    ExtFreePayFragment::class.java,
                                    "item" to req
                                )
                            ),
                            object : ActivityResultHelp.ResultAdapter() {
                                override fun onActivityResultOk(data: Intent) {
                                    fragment.okFinish()
                                }
                            }
                        )
                    }
                }
            }
            view<View>(R.id.tvPayFat).onClick {
                payAction(orderId)
            }
        }

        // Opens PayFragment with only the order id; the tvPayFat button and the "马上付款" and "支付尾款"
        // labels lead here.
        fun payAction(orderId: Long) {
            fragment.startActivity(
                SingleFragmentActivity.newInstance(
                    fragment.context!!,
                    SingleFragmentActivity.Option(
                        "确认支付",
                        PayFragment::class.java,
                        "id" to orderId
                    )
                )
            )
        }
    }

    /**
     * Binds service_item 2 and 99 orders with a separate layout; 99 rows are treated as package
     * goods in updateView and updateListener.
     */
    class CuiRuAdapter(val fragment: OrderListFragment) :
        SimpleAdapter<OrderListResponse.Order>(
            R.layout.order_cuiru_item_layout
        ) {
        override fun isForViewType(item: Any): Boolean {
            return item is OrderListResponse.Order && (item.info_order.service_item == 2 || item.info_order.service_item == 99)
        }

        override fun updateView(item: OrderListResponse.Order) {
            // When isGoods is true, the row shows the caregiver icon (or a default photo if it is
            // empty) and the order attribute. When it is false, it shows a fixed avatar and a
            // service level taken from num.
            val isGoods = item.info_order.service_item == 99;
            setText(R.id.tv_service, item.info_order.title)

            if (isGoods) {
                if (!TextUtils.isEmpty(item.info_caregiver.icon)) {
                    GlideUtils.loadCircleImageView(
                        fragment.ctx,
                        view<ImageView>(2131296656),
                        item.info_caregiver.icon
                    );
                } else {
                    view<ImageView>(2131296656)
                        .setImageResource(R.drawable.default_cuiru_photo)
                }
                setText(R.id.tv_service_level, "套餐类型：")
                setText(R.id.tv_service_level_desc, item.info_order.attribute)
            } else {
                view<ImageView>(2131296656)
                    .setImageResource(R.drawable.cuiru_avatar)
                setText(R.id.tv_service_level, "服务级别：")
                setText(
                    R.id.tv_service_level_desc,
                    when (item.info_order.num) {
                        1 -> "高级"
                        else -> "专家级"
                    }
                )
            }

            setText(R.id.tv_time_yuyue, DateTime(item.info_order.schedule_date).toString(TimeFormat))
            setText(R.id.tv_price, "￥${item.info_order.total_money.toFormat()}")
            val tvPayFat = view<View>(R.id.tvPayFat)
            // This layout has no llPayItem, so the countdown is kept on tvPayFat's tag; the same
            // view is also the pay button.
            val countBug = tvPayFat.tag
            val countDown = if (countBug is PayTimeDelegate) {
                countBug
            } else {
                null
            }
            countDown?.stop()
            val cantPay = {
                view<View>(R.id.tvcancel).hide()
                tvPayFat.hide()
            }
            // Process 8 hides the payment controls. Otherwise status 1 starts a countdown and
            // shows cancel, status 2 shows only the pay button, and other statuses hide both.
            if (item.info_order.process == 8) {
                cantPay()
            } else {
                when (item.info_order.status) {
                    1 -> {
                        val countDown = PayTimeDelegate(item.info_order.create_at.time, tvPayFat)
                        countDown.start()
                        fragment.payTimeDelegates.add(countDown)
                        tvPayFat.tag = countDown

                        view<View>(R.id.tvcancel).show()
                        tvPayFat.show()
                    }
                    2 -> {
                        view<View>(R.id.tvcancel).hide()
                        tvPayFat.show()
                    }
                    else -> {
                        cantPay()
                    }
                }
            }
            setText(R.id.tv_status, OrderStatus.findName(item.info_order.process))
        }

        override fun updateListener(item: OrderListResponse.Order) {
            val orderId = item.info_order.id
            val tvPayFat = view<View>(R.id.tvPayFat)
            view<View>(R.id.iv_kefu).onClick {
                CommonDialogFragment.show(fragment.fm, item.info_order.contact)
            }
            view<View>(R.id.ivServeContact).onClick {
                CustomerServiceV2Fragment.show(fragment.fm, item.info_order.contact)
            }
            view<View>(R.id.tvcancel).onClick {
                fragment.presenter.orderCancel(orderId)
            }
            // The "goods" flag tells PayFragment whether this is a service_item 99 order;
            // "earnest" is always false from this list.
            tvPayFat.onClick {
                fragment.startActivity(
                    SingleFragmentActivity.newInstance(
                        fragment.context!!,
                        SingleFragmentActivity.Option(
                            "确认支付",
                            PayFragment::class.java,
                            "id" to orderId,
                            "earnest" to false,
                            "goods" to (item.info_order.service_item == 99)
                        )
                    )
                )
            }
        }

        companion object {
            /**
             * One shared formatter for all rows, for example "2020-01-05 14:30". Joda formatters
             * are immutable, so sharing one instance is fine.
             */
            val TimeFormat: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")!!
        }
    }

    /**
     * Binds service_item 3 orders with the same layout as Adapter. It is an inner class, so it
     * writes payTimeDelegate directly and launches screens through this@OrderListFragment.
     */
    inner class YuYingAdapter(val fragment: OrderListFragment) :
        SimpleAdapter<OrderListResponse.Order>(
            R.layout.order_item_layout
        ) {

        override fun isForViewType(item: Any): Boolean {
            return item is OrderListResponse.Order && item.info_order.service_item == 3
        }

        /**
         * The level icon is set once when the view is created, because this layout is shared with
         * Adapter.
         */
        override fun initView() {
            super.initView()
            view<ImageView>(R.id.iv_level).setImageResource(R.drawable.ic_level_yu_ying_name)
        }

        override fun updateView(item: OrderListResponse.Order) {
            settingYueSao(item.info_caregiver)
            settingProduct(item)
            settingPayStatus(item)
        }

        /**
         * Works like Adapter.settingPayStatus, except that status 2 shows "支付工资" and there is no
         * renewal button.
         */
        private fun settingPayStatus(item: OrderListResponse.Order) {
            val tvPayFat = view<View>(R.id.tvPayFat)
            val llPayItem = view<View>(R.id.llPayItem)
            val countBug = llPayItem.tag
            val countDown = if (countBug is PayTimeDelegate) {
                countBug
            } else {
                null
            }
            countDown?.stop()
            val cantPay = {
                view<View>(R.id.tvcancel).hide()
                view<View>(R.id.tvPayExtCu).hide()
                tvPayFat.hide()
                llPayItem.hide()
            }
            if (item.info_order.process == 8) {
                cantPay()
            } else {
                when (item.info_order.status) {
                    1 -> {
                        tvPayFat.show()
                        // This writes the fragment-level payTimeDelegate, so it always holds the
                        // countdown most recently started by a YuYing row; onDestroy stops it
                        // through payTimeDelegates.
                        // Each row also keeps its own countdown in llPayItem's tag, and that one
                        // is stopped when the view is rebound.
                        payTimeDelegate = PayTimeDelegate(item.info_order.create_at.time, llPayItem)
                        payTimeDelegate?.start()
                        payTimeDelegate?.let { payTimeDelegates.add(it) }
                        llPayItem.tag = payTimeDelegate
                        llPayItem.show()
                        view<View>(R.id.tvcancel).show()
                        view<View>(R.id.tvPayExtCu).hide()
                    }
                    2 -> {
                        tvPayFat.hide()
                        view<View>(R.id.tvcancel).hide()
                        setText(R.id.tvPayExtCu, "支付工资").show()
                    }
                    else -> {
                        cantPay()
                    }
                }
            }
            // Process 1 or higher, when it is not an error order, shows the review button.
            // updateListener separately clears its click listener when no caregiver is assigned.
            if (item.info_order.process >= 1 && !OrderStatus.isErrorOrder(item.info_order.process)) {
                view<View>(R.id.tvServeEvaluate).show()
            } else {
                view<View>(R.id.tvServeEvaluate).hide()
            }
            setText(R.id.tv_status, OrderStatus.findName(item.info_order.process))
            setText(R.id.tv_price, "￥${item.info_order.total_money.toFormat()}元")
        }

        /**
         * Like Adapter.settingProduct, but without the paid amount.
         */
        private fun settingProduct(item: OrderListResponse.Order) {
            setText(R.id.tv_service, item.info_order.title)
            setText(
                R.id.tv_time_yuyue,
                "预约时间：${DateTime(item.info_order.schedule_date).toString(QuestionDateFormat)}"
            )
            setText(R.id.tv_price_quan, "全额：￥${item.info_order.total_money.toFormat()}元")
            setText(R.id.tv_order_num_title, "订单编号:")
            setText(R.id.tv_order_num, item.info_order.order_no)
        }


        /**
         * Caregiver id 0 gets the same placeholder treatment as in Adapter.settingYueSao.
         */
        private fun settingYueSao(item: OrderListResponse.YueSao) {
            if (item.id == 0L) {
                view<CircleImageView>(R.id.iv_header_icon).setImageResource(R.drawable.default_avatar)
                view<View>(R.id.rb_level).hide()
                view<View>(R.id.iv_level).hide()
                view<View>(R.id.iv_tuoyuan).hide()
                view<View>(R.id.tv_level).hide()
                setText(R.id.tv_name, "待指派")
                view<View>(R.id.tv_credit).hide()
            } else {
                GlideUtils.loadCircleImageView(
                    fragment.ctx,
                    view(R.id.iv_header_icon),
                    item.icon,
                    R.drawable.default_avatar,
                    R.drawable.default_avatar
                );
                view<View>(R.id.iv_tuoyuan).show()
                view<View>(R.id.tv_level).show()

                setText(R.id.tv_name, item.name)
                // Level 1 and unknown codes give an empty prefix, so only the type name is shown.
                val levelText = when (item.level) {
                    2 -> "二星"
                    3 -> "三星"
                    4 -> "四星"
                    5 -> "五星"
                    6 -> "六星"
                    7 -> "金牌"
                    8 -> "钻石"
                    else -> ""
                }
                // care_type is compared as a string. Example: level 7 with care_type "2" gives
                // "金牌育儿护理师", and level 1 with an unknown type gives "育婴师".
                val typeText = when (item.care_type) {
                    "1" -> "育婴护理师"
                    "2" -> "育儿护理师"
                    "3" -> "幼儿护理师"
                    else ->
                        "育婴师"
                }
                val level = levelText + typeText

                setText(R.id.tv_level, level)
                Log.i("YueSaoListFragment", "--level--${item.level}--care_type--${item.care_type}")
                if (item.is_credit == 1) {
                    view<View>(R.id.tv_credit).show()
                    setText(R.id.tv_credit, "示范培训中心认证")
                } else {
                    view<View>(R.id.tv_credit).hide()
                    setText(R.id.tv_credit, "")
                }
            }
        }

        override fun updateListener(item: OrderListResponse.Order) {
            val orderId = item.info_order.id

            view<View>(R.id.iv_kefu).onClick {
                CommonDialogFragment.show(fragment.fm, item.info_order.contact)
            }
            view<View>(R.id.ivServeContact).onClick {
                CustomerServiceV2Fragment.show(fragment.fm, item.info_order.contact)
            }
            view<View>(R.id.tvcancel).onClick {
                fragment.presenter.orderCancel(orderId)
            }
            item.info_caregiver.run {
                // With id 0 the click listener is removed but the visibility is left unchanged;
                // settingPayStatus decides it.
                if (id == 0L) {
                    view<View>(R.id.tvServeEvaluate)
                        .setOnClickListener(null)
                } else {
                    view<View>(R.id.tvServeEvaluate).onClick {
                        // Unlike Adapter, the review screen gets "role" 2 and is started for a
                        // result; an OK result calls fragment.okFinish.
                        ActivityResultHelp.start(
                            fragment.activity!!,
                            SingleFragmentActivity.newInstance(
                                fragment.context!!,
                                SingleFragmentActivity.Option(
                                    "评价服务",
                                    CommentFragment::class.java,
                                    "role" to 2,
                                    "yuesaoId" to id,
                                    "orderId" to orderId,
                                    "name" to name,
                                    "image" to icon,
                                    "service" to item.info_order.title
                                )
                            ),
                            object : ActivityResultHelp.ResultAdapter() {
                                override fun onActivityResultOk(data: Intent) {
                                    fragment.okFinish()
                                }
                            }
                        )
                    }
                }
            }
            val tvPayExtCu = view<TextView>(R.id.tvPayExtCu)
            // Only the "马上付款" and "支付工资" labels act on a click; any other text does nothing.
            tvPayExtCu.onClick {
                val text = tvPayExtCu.text
                when (text) {
                    "马上付款",
                    "支付工资" -> {
                        // commissionpaystatus is read when the row is bound, not fetched again at
                        // click time.
                        payYuYingAction(orderId, item.info_order.commissionpaystatus)
                    }
                }
            }
            view<View>(R.id.tvPayFat).onClick {
                payYuYingAction(orderId, item.info_order.commissionpaystatus)
            }
        }

        /**
         * commissionpaystatus 0 opens WageListFragment, and any other value opens
         * PayYuYingFragment. Both get the order id under "id".
         */
        fun payYuYingAction(orderId: Long, commissionpaystatus: Int) {
            if (commissionpaystatus == 0) {
                this@OrderListFragment.startActivity(
                    SingleFragmentActivity.newInstance(
                        this@OrderListFragment.context!!,
                        SingleFragmentActivity.Option(
                            "支付工资",
                            WageListFragment::class.java,
                            "id" to orderId
                        )
                    )
                )
            } else {
                this@OrderListFragment.startActivity(
                    SingleFragmentActivity.newInstance(
                        this@OrderListFragment.context!!,
                        SingleFragmentActivity.Option(
                            "确认支付",
                            PayYuYingFragment::class.java,
                            "id" to orderId
                        )
                    )
                )
            }

        }

    }
}
