package com.kw.ddys.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import com.kw.ddys.R
import com.kw.ddys.ui.order.OrderDetailFragment
import com.kw.ddys.ui.order.OrderListFragment
import com.kw.ddys.ui.order.OrderYuYingDetailFragment
import com.kw.ddys.ui.order.CommentFragment
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.utils.PayTimeDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The rules the order jobs rest on: buttons per order state, amounts, countdowns, comment checks. */
class OrderRulesTest : OrderAppTest() {

    private fun payMoney(a: Activity) = a.v<TextView>(R.id.tvPayMoney).text.toString()

    /** Unpaid: pay and cancel; deposit paid: only the balance; finished: renew and comment, no pay or cancel. */
    @Config(qualifiers = "h2000dp")
    @Test
    fun orderListButtonsFollowTheOrderState() {
        loginOrderUser()
        val unpaid = placeYuesaoOrder()
        val deposit = placeYuesaoOrder()
        setOnServer(backend, deposit, "status" to 2, "process" to 1, "pay_money" to "1940.00")
        val done = placeYuesaoOrder()
        setOnServer(backend, done, "status" to 3, "process" to 4, "pay_money" to "9700.00", "caregiver_id" to 2)
        val yuying = placeYuYingOrder()
        val a = open("订单", OrderListFragment::class.java)
        val no = { id: Long -> serverOrder(id).order.order_no }
        val root = a.window.decorView
        idleUntil { listOf(unpaid, deposit, done, yuying).all { rowOf(root, no(it)) != null } }
        val buttons = listOf("取消订单", "修改", "评价", "支付尾款", "支付")
        val shown = { id: Long -> visibleTexts(rowOf(root, no(id))!!).filter { it in buttons } }
        assertEquals(listOf("取消订单", "支付"), shown(unpaid))
        assertEquals(listOf("支付尾款"), shown(deposit))
        assertEquals(listOf("修改", "评价"), shown(done))
        // an unpaid yuying row offers the same; a tap opens the yuying detail
        assertEquals(listOf("取消订单", "支付"), shown(yuying))
        rowOf(root, no(yuying))!!.performClick()
        assertEquals(OrderYuYingDetailFragment::class.java, fragmentOf(nextStarted(a)))
    }

    /**
     * Deposit paid (order 2: 26 days at 380 less a 100 coupon, 1956 paid, a 1140 holiday surcharge): the detail shows the amounts;
     * 支付尾款 offers only the balance, with the surcharge, and WeChat is asked for both.
     */
    @Test
    fun payPageOffersOnlyTheBalanceAfterTheDeposit() {
        loginAs(fan)
        val d = open("订单详情", OrderDetailFragment::class.java, "id" to 2L)
        waitShown(d, "已付订金", "￥9880元", "-￥100元", "￥1956元", "￥7824元", "国庆节", "支付尾款")
        d.v<View>(R.id.btnAction).performClick()
        val a = host(nextStarted(d)!!)
        idleUntil { a.v<android.widget.TextView>(R.id.tvService).text.isNotEmpty() }
        assertFalse(a.v<View>(R.id.mrb_tag_type_1).isShown)
        assertFalse(a.v<View>(R.id.mrb_tag_type_2).isShown)
        assertTrue(a.v<View>(R.id.mrb_tag_type_3).isShown)
        assertEquals("￥7824", a.v<TextView>(R.id.tvBalance).text.toString())
        assertTrue(a.v<android.widget.CheckBox>(R.id.mrb_tag_type_4).isChecked)
        assertEquals("支付节假日额外费用", a.v<android.widget.CheckBox>(R.id.mrb_tag_type_4).text.toString())
        assertEquals("￥8964元", payMoney(a))
        a.v<View>(R.id.btnAction).performClick()
        idleUntil { weChatRequestSent(2) }
        assertEquals("8964.00", storedOrder(backend, 2)["charge_money"].asString)
    }

    /** Orders under 10 days are paid in full: no deposit option. */
    @Test
    fun shortOrdersHaveNoDeposit() {
        loginOrderUser()
        val id = placeYuesaoOrder(days = 8.0)
        val full = yuan(java.math.BigDecimal("3040").subtract(bestCoupon()))
        val a = open("确认支付", PayFragment::class.java, "id" to id)
        idleUntil { a.v<android.widget.TextView>(R.id.tvService).text.isNotEmpty() }
        assertFalse(a.v<View>(R.id.mrb_tag_type_1).isShown)
        // 8 days at the level's 380 a day, less the best coupon
        assertEquals("￥${full}元", payMoney(a))
    }

    /** The pay countdown runs two hours from the order's creation and stops at zero. */
    @Test
    fun payCountdownRunsTwoHoursFromCreation() {
        val ctx = this.ctx
        fun shown(createdMsAgo: Long): String {
            val box = FrameLayout(ctx)
            val tv = TextView(ctx).apply { id = R.id.time_tv }
            box.addView(tv)
            PayTimeDelegate(System.currentTimeMillis() - createdMsAgo, box).start()
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            return tv.text.toString()
        }
        assertTrue(shown(30 * 60000L - 500).matches(Regex("01:(30:00|29:59)")))
        assertEquals("00:00:00", shown(3 * 3600000L))
    }

    /** A comment needs a score, then at least 15 characters; nothing is sent before. */
    @Test
    fun commentWithoutScoreIsRefused() {
        loginAs()
        val a = open("评价服务", CommentFragment::class.java, "yuesaoId" to 3L, "orderId" to 1L, "name" to "陈秀英", "image" to "", "service" to "x")
        a.v<EditText>(R.id.etComment).setText("阿姨非常专业细心，宝宝照顾得很好，推荐！")
        a.v<View>(R.id.btnSub).performClick()
        assertEquals("请选择综合评分", ShadowToast.getTextOfLatestToast())
        a.v<RatingBar>(R.id.rbZH).rating = 3f
        a.v<EditText>(R.id.etComment).setText("很好")
        a.v<View>(R.id.btnSub).performClick()
        assertEquals("评论必须输入15个以上文字", ShadowToast.getTextOfLatestToast())
        idleUntil { true }
        assertFalse(a.isFinishing)
        assertNull(nextStarted(a))
    }
}
