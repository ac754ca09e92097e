/*
 * Maps numeric order statuses to a display label and a tint colour, and styles a TextView with
 * both.
 */
package com.kw.ddys.utils

import android.graphics.Color
import android.util.SparseArray
import android.util.SparseIntArray
import android.widget.TextView
import com.dalmezo.util.setBackgroundTint

object OrderStatus {

    private val name = SparseArray<String>()
    private val color = SparseIntArray()

    init {
        name.put(0, "未付款")
        name.put(1, "已付订金")
        name.put(2, "等待服务")
        name.put(3, "服务中")
        name.put(4, "已完成")
        name.put(5, "已评价")
        name.put(6, "已评价")
        name.put(7, "已评价")
        name.put(8, "已取消")
        name.put(9, "退款中")
        name.put(10, "已退款")

        // Only statuses 4, 7, 8 and 10 are green; findColor gives every other status, for example
        // 3, the orange default rgb(238, 162, 27).
        val green = Color.rgb(19, 165, 67)
        color.put(4, green)
        color.put(7, green)
        color.put(8, green)
        color.put(10, green)
    }

    fun findName(status: Int): String {
        // Statuses outside 0 to 10 get an empty label.
        return name.get(status, "")
    }

    fun findColor(status: Int): Int {
        return color.get(status, Color.rgb(238, 162, 27))
    }

    fun setting(tv: TextView, status: Int) {
        // The same colour tints the background and colours the text.
        findColor(status).let { tv.setBackgroundTint(it).setTextColor(it) }
        tv.text = findName(status)
    }

    fun isErrorOrder(status: Int): Boolean {
        return (status == 8) || (status == 9) || (status == 10)
    }
}
