package com.kw.ddys.book

import com.kw.ddys.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** The maternity-nurse list and the childcare list, with their sort tabs and filters. */
class NurseListTest : BookSupport() {

    @Test
    fun nurseListSortsFiltersAndShowsEmptyState() {
        val list = nurseList(launch(), "找月嫂")
        idleUntil { nurses(list) == listOf("王阿姨", "李阿姨", "赵阿姨", "陈阿姨") }

        // 价格 sorts by price, dearest first; a second tap turns the order round
        clickText(list, "价格")
        idleUntil { nurses(list) == listOf("王阿姨", "赵阿姨", "李阿姨", "陈阿姨") }
        clickText(list, "价格")
        idleUntil { nurses(list) == listOf("陈阿姨", "李阿姨", "赵阿姨", "王阿姨") }

        // 筛选: level 钻石 instead of the pre-checked 金牌, over 45
        view<android.view.View>(list, R.id.llSX).performClick()
        waitTexts(list, "金牌", "钻石", "皇冠")
        clickText(list, "钻石")
        clickText(list, "45岁以上")
        clickText(list, "确定")
        idleUntil { nurses(list) == listOf("李阿姨") }

        view<android.view.View>(list, R.id.llSX).performClick()
        clickText(list, "35岁以下")
        clickText(list, "确定")
        waitTexts(list, "没有找到相关内容", "预约咨询")
    }

    /** Paging: a list longer than a page (15) loads the next page when scrolled to its end. */
    @Test
    fun nurseListLoadsTheNextPage() {
        @Suppress("UNCHECKED_CAST")
        val workers = backend.javaClass.getDeclaredField("workers").apply { isAccessible = true }.get(backend) as MutableList<com.google.gson.JsonObject>
        val more = (1..16).map { i -> workers.first { it["id"].asLong == 3L }.deepCopy().apply { addProperty("id", 900 + i); addProperty("nickname", "新阿姨$i") } }
        workers.addAll(more)
        try {
            val list = nurseList(launch(), "找月嫂")
            idleUntil { nurses(list).size == 15 }
            recycler(root(list))!!.scrollBy(0, 100_000)
            idleUntil { nurses(list).size == 20 }
            assertEquals(listOf("王阿姨", "李阿姨", "赵阿姨", "陈阿姨", "新阿姨1"), nurses(list).take(5))
            assertEquals("新阿姨16", nurses(list).last())
        } finally {
            workers.removeAll(more)
        }
    }

    @Test
    fun childcareListFilters() {
        val list = nurseList(launch(), "找育婴师")
        idleUntil { nurses(list) == listOf("周老师", "吴老师", "孙老师") }

        // 筛选: level 中级 instead of the pre-checked 初级, kind 白班 (care type 2)
        clickText(list, "筛选")
        waitTexts(list, "初级", "中级", "高级")
        clickText(list, "中级")
        clickText(list, "白班")
        clickText(list, "确定")
        idleUntil { nurses(list) == listOf("吴老师") }
    }
}
