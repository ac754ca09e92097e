/*
 * Routes a banner click by its numeric type, reading the value that type needs out of the banner's
 * JSON extend object, then either switching to an index tab or opening a detail screen.
 */
package com.kw.ddys.ui

import android.content.Context
import android.view.View
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.ui.yuesao.YueSaoDetailFragment
import com.kw.ddys.utils.JumpUtil

internal class BannerClickAction(private val item: YuesaoHomeResponse.Banner, private val context: Context) : (View?) -> Unit {
    override fun invoke(v: View?) {
        val extend = item.extend
        // Types outside 1 to 5 match no branch, so the click does nothing.
        when (item.type) {
            1 -> {
                // Type 1 passes the banner's url to tab 3; type 2 instead passes an empty url and
                // the day_buy count to tab 1.
                val url = "${extend.getAsJsonPrimitive("url").asString}"
                JumpUtil.jumpIndexTab(context, 3, item.title,url)
            }
            2 -> {
                val dayBuy = extend.getAsJsonPrimitive("day_buy").asInt
                JumpUtil.jumpIndexTab(context, 1, item.title, "", day = dayBuy)
            }
            3 -> {
                val id = extend.getAsJsonPrimitive("yuesao_id").asLong
                context.startActivity(SingleFragmentActivity.newInstance(context, SingleFragmentActivity.Option(item.title, YueSaoDetailFragment::class.java, arrayOf(Pair("id", id)))))
            }
            4 -> {
                val id = extend.getAsJsonPrimitive("yuesao_id").asLong
                // Same as type 3, but adds a role argument of 2 to the detail fragment.
                context.startActivity(SingleFragmentActivity.newInstance(context, SingleFragmentActivity.Option(item.title, YueSaoDetailFragment::class.java, arrayOf(Pair("id", id), Pair("role", 2)))))
            }
            5 -> {
                JumpUtil.jumpIndexTab(context, 4, "育婴师")
            }
        }
    }
}
