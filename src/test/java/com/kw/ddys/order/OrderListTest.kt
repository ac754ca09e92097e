/*
 * Tests the launcher's orders tab against the test backend. Most tests log in the order user,
 * place a new yuesao order through AppModel, open IndexActivity, switch to the 订单 tab and find the
 * order's row by its order number. The row is looked up again after each wait, since a
 * RecyclerView may rebind or replace its row views. The tests check the buttons on an unpaid row
 * and the screens they start, cancellation through the confirmation dialog, and the list reloading
 * on an OrderUpdateEvent.
 */
package com.kw.ddys.order

import android.app.Activity
import android.view.View
import com.garravio.base.rx.OrderUpdateEvent
import com.garravio.base.rx.RxBus
import com.kw.ddys.R
import com.kw.ddys.ui.IndexActivity
import com.kw.ddys.ui.order.OrderDetailFragment
import com.kw.ddys.ui.yuesao.PayFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The orders tab of the launcher. */
class OrderListTest : OrderAppTest() {

    private fun ordersTab(): Activity {
        val a = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // The launcher fills in its tabs asynchronously, so this waits for 订单 before searching;
        // first throws if no clickable view reads it.
        idleUntil { texts(a).contains("订单") }
        allViews(a.window.decorView).first { it is android.widget.TextView && it.text == "订单" && it.isClickable }.performClick()
        return a
    }

    /**
     * The server's order number is the key rowOf matches on.
     */
    private fun orderNo(id: Long) = serverOrder(id).order.order_no

    /** The list shows the user's orders with their state; an unpaid row offers pay and cancel; a tap opens the detail. */
    @Test
    fun ordersTabListsOrdersWithTheirActions() {
        loginOrderUser()
        val id = placeYuesaoOrder()
        val no = orderNo(id)
        val a = ordersTab()
        idleUntil { rowOf(a.window.decorView, no) != null }
        val row = rowOf(a.window.decorView, no)!!
        assertTrue(visibleTexts(row).toString(), visibleTexts(row).containsAll(listOf("未付款", "取消订单", "支付")))
        // The row's pay button must start PayFragment with this order's id.
        row.findViewById<View>(R.id.tvPayFat).performClick()
        val pay = nextStarted(a)
        assertEquals(PayFragment::class.java, fragmentOf(pay))
        assertEquals(id, argOf(pay, "id"))
        // Tapping the row itself, rather than a button, opens the order detail.
        row.performClick()
        val detail = nextStarted(a)
        assertEquals(OrderDetailFragment::class.java, fragmentOf(detail))
        assertEquals(id, argOf(detail, "id"))
    }

    /** Cancel asks first, then the server has the order cancelled and the row shows it. */
    @Test
    fun cancelAnOrderAfterConfirmation() {
        loginOrderUser()
        val id = placeYuesaoOrder()
        val no = orderNo(id)
        val a = ordersTab()
        idleUntil { rowOf(a.window.decorView, no) != null }
        rowOf(a.window.decorView, no)!!.findViewById<View>(R.id.tvcancel).performClick()
        // The dialog alone sends nothing: the order keeps process 0 until it is confirmed.
        assertEquals(0, serverOrder(id).order.process)
        assertEquals("确定取消？", confirmLatestDialog())
        idleUntil { rowOf(a.window.decorView, no)?.let { visibleTexts(it).contains("已取消") } == true }
        // 8 is the cancelled process value, as in OrderDetailTest's cancel case.
        assertEquals(8, serverOrder(id).order.process)
        assertTrue(!visibleTexts(rowOf(a.window.decorView, no)!!).contains("取消订单"))
    }

    /** An order placed elsewhere shows up when the order event arrives. */
    @Test
    fun listRefreshesOnOrderEvent() {
        loginOrderUser()
        val a = ordersTab()
        // Waits until some order number is shown, so the first load is done before the new order
        // is placed.
        idleUntil { allViews(a.window.decorView).any { it.id == R.id.tv_order_num && it.isShown } }
        val no = orderNo(placeYuesaoOrder())
        // The new order is not listed yet, which proves that only the event below brings it in.
        assertTrue(rowOf(a.window.decorView, no) == null)
        RxBus.send(OrderUpdateEvent())
        idleUntil { rowOf(a.window.decorView, no) != null }
    }
}
