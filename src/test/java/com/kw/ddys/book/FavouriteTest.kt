package com.kw.ddys.book

import android.view.View
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.mine.FavListFragment
import com.kw.ddys.utils.JumpUtil
import org.junit.Test

class FavouriteTest : BookSupport() {
    private fun favourites() = api("YuesaoCollectList", UserModel.token(), "role" to 1)["data"].asJsonObject["total"].asInt

    /** K10: favourite a nurse on her detail page, find her under "我的关注", remove her there (the request is sent). */
    @Test
    fun k10_favouriteFromDetailAndRemoveFromMyFavourites() {
        val home = launch()
        val before = favourites()
        JumpUtil.startYueSaoDetails(home, "李阿姨", 2)
        val detail = next(home)
        waitTexts(detail, "李阿姨")
        view<View>(detail, R.id.mrbFav).performClick()
        idleUntil { favourites() == before + 1 }

        val favs = open(SingleFragmentActivity.newInstance(home, SingleFragmentActivity.Option("我的关注", FavListFragment::class.java)))
        waitTexts(favs, "李娟")
        var row: View = findText(root(favs), "李娟")!!
        while (row.parent !is android.support.v7.widget.RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.btnFav).performClick()
        idleUntil { favourites() == before }
    }
}
