package com.kw.ddys.order

import android.view.View
import android.widget.TextView
import com.kw.ddys.R
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.order.CommentFragment
import com.kw.ddys.ui.order.OrderCuiRuDetailFragment
import com.kw.ddys.ui.order.OrderDetailBabyFragment
import com.kw.ddys.ui.order.OrderDetailFragment
import com.kw.ddys.ui.order.OrderYuYingDetailFragment
import com.kw.ddys.ui.yuesao.PayFragment
import com.kw.ddys.ui.yuesao.PayYuYingFragment
import com.valrelix.note.BabyAllRecordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/** The order detail of each service type, its payment flow, the baby picker and the care-log link. */
class OrderDetailTest : OrderAppTest() {

    /** Yuesao order not yet paid: state, countdown, payment flow, pay button; cancel after confirmation closes it. */
    @Test
    fun unpaidYuesaoOrderDetail() {
        loginOrderUser()
        val id = placeYuesaoOrder()
        val a = open("订单详情", OrderDetailFragment::class.java, "id" to id)
        idleUntil { texts(a).contains("未付款") && texts(a).contains("提交订单") }
        val count = a.findViewById<View>(R.id.tv_time_count).findViewById<TextView>(R.id.time_tv).text.toString()
        assertTrue(count, count.matches(Regex("01:5\\d:\\d\\d")))
        a.v<View>(R.id.btnPay).performClick()
        assertEquals(PayFragment::class.java, fragmentOf(nextStarted(a)))
        a.v<View>(R.id.btnCancel).performClick()
        assertEquals("确定取消？", confirmLatestDialog())
        idleUntil { a.isFinishing }
        assertEquals(8, serverOrder(id).order.process)
    }

    /** A finished order (seed order 1 with one baby) offers comment and the care log, which opens the baby's records. */
    @Test
    fun finishedOrderLeadsToCareLog() {
        loginAs()
        val a = open("订单详情", OrderDetailFragment::class.java, "id" to 1L)
        waitShown(a, "已完成")
        assertTrue(a.v<View>(R.id.btnComment).isShown)
        a.v<View>(R.id.btnNurseLog).performClick()
        var log: android.content.Intent? = null
        idleUntil { log = nextStarted(a); log != null }
        assertEquals(BabyAllRecordFragment::class.java, fragmentOf(log))
        assertEquals(1L, argOf(log, "baby_id"))
        a.v<View>(R.id.btnComment).performClick()
        assertEquals(CommentFragment::class.java, fragmentOf(nextStarted(a)))
    }

    /** The baby picker lists the order's babies; one opens her care log. */
    @Test
    fun babyPickerOpensTheCareLog() {
        loginAs()
        val a = open("宝宝", OrderDetailBabyFragment::class.java, "order_id" to 1L)
        idleUntil { texts(a).contains("小米粒的护理日志") }
        a.v<View>(R.id.tvBabyNode).performClick()
        val log = nextStarted(a)
        assertEquals(BabyAllRecordFragment::class.java, fragmentOf(log))
        assertEquals(1L, argOf(log, "order_id"))
    }

    /** Yuying order: detail with state; paying goes to the plan's pay page, its platform fee not being paid (the salary list comes after, see PayTest). */
    @Test
    fun yuyingOrderDetail() {
        loginOrderUser()
        val id = placeYuYingOrder()
        val a = open("订单详情", OrderYuYingDetailFragment::class.java, "id" to id)
        idleUntil { texts(a).contains("未付款") }
        a.v<View>(R.id.btnPay).performClick()
        val next = nextStarted(a)
        assertEquals(PayYuYingFragment::class.java, fragmentOf(next))
        assertEquals(id, argOf(next, "id"))
    }

    /** Lactation (goods) order: detail with state and its package; its pay button pays it as goods. */
    @Test
    fun cuiruOrderDetail() {
        // a user of its own (signs up by SMS): a lactation row in a shared user's order list would meet the list's
        // literal view ids (OrderListFragment.CuiRuAdapter), which name no view in this build
        loginOrderUser("13800000077")
        val id = await(AppModel.confirmOrderCuiRu(1, "11", addressId, "", null, Date(System.currentTimeMillis() + 5L * 86400000))).id
        val a = open("订单详情", OrderCuiRuDetailFragment::class.java, "id" to id)
        idleUntil { texts(a).contains("未付款") }
        assertTrue(texts(a).toString(), texts(a).containsAll(listOf("专业催乳", "套餐类型：", "1次")))
        a.v<View>(R.id.btnPay).performClick()
        val next = nextStarted(a)
        assertEquals(PayFragment::class.java, fragmentOf(next))
        assertEquals(id, argOf(next, "id"))
        assertEquals(true, argOf(next, "goods"))
    }
}
