package com.kw.ddys.book

import android.support.v7.widget.RecyclerView
import com.kw.ddys.R
import com.kw.ddys.ui.yuesao.YueSaoListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** K6 the childcare list with its filter. */
class ChildcareListTest : BookSupport() {

    private fun names(a: android.app.Activity) = nurses(a)

    @Test
    fun k6_childcareListFilters() {
        val home = launch()
        waitTexts(home, "找育婴师")
        clickText(home, "找育婴师")
        val list = next(home)
        idleUntil { names(list) == listOf("周老师", "吴老师", "孙老师") }

        // 筛选: level 中级 instead of the pre-checked 初级, kind 白班 (care type 2)
        clickText(list, "筛选")
        waitTexts(list, "初级", "中级", "高级")
        clickText(list, "中级")
        clickText(list, "白班")
        clickText(list, "确定")
        idleUntil { names(list) == listOf("吴老师") }
    }
}
