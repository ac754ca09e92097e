package com.kw.ddys.book

import android.view.View
import android.view.ViewGroup
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.mine.FavListFragment
import com.kw.ddys.ui.pub.ImageDetailActivity
import com.kw.ddys.ui.video.VideoPlayerActivity
import com.kw.ddys.ui.yuesao.YueSaoScheduleFragment
import com.kw.ddys.utils.JumpUtil
import com.squareup.timessquare.CalendarPickerView
import org.junit.Assert.assertEquals
import org.junit.Test

/** A nurse's detail page and her favourite. */
class DetailTest : BookSupport() {

    /** Profile, comments and videos show; the schedule calendar marks her busy days; a photo opens the viewer. */
    @Test
    fun nurseDetail() {
        val home = launch()
        JumpUtil.startYueSaoDetails(home, "王阿姨", 1)
        val detail = next(home)
        waitTexts(detail, "王阿姨", "护理经验 20年", "王阿姨非常专业，宝宝作息很规律。", "王阿姨的自我介绍")

        clickText(detail, "王阿姨的自我介绍")
        // nextIntent only reads the started intent, and each read takes it off the shadow's queue,
        // so the read after the photo click gets the viewer's intent, not the video's.
        assertEquals(VideoPlayerActivity::class.java.name, nextIntent(detail).component!!.className)
        // Child 1 is the second photo, which is why the viewer intent carries index 1.
        view<ViewGroup>(detail, R.id.dividerLayout).getChildAt(1).performClick()
        val viewer = nextIntent(detail)
        assertEquals(ImageDetailActivity::class.java.name, viewer.component!!.className)
        assertEquals(1, viewer.getIntExtra("index", 0))
        assertEquals(3, viewer.getStringArrayExtra("images")!!.size)

        clickText(detail, "档期")
        val schedule = next(detail)
        assertEquals(YueSaoScheduleFragment::class.java, optionOf(schedule.intent).fragment)
        val calendar = view<CalendarPickerView>(schedule, R.id.calendar)
        // The calendar fills only after the schedule answer arrives, so counting before this wait
        // could see zero dates.
        idleUntil { calendar.selectedDates.isNotEmpty() }
        assertEquals(27 + 27, calendar.selectedDates.size)
    }

    private fun favourites() = api("YuesaoCollectList", UserModel.token(), "role" to 1)["data"].asJsonObject["total"].asInt

    /** Favourite a nurse on her detail page, find her under "我的关注", remove her there (the request is sent). */
    @Test
    fun favouriteFromDetailAndRemoveFromMyFavourites() {
        val home = launch()
        // The check compares against this starting total, so favourites that other tests left
        // behind do not matter.
        val before = favourites()
        JumpUtil.startYueSaoDetails(home, "李阿姨", 2)
        val detail = next(home)
        waitTexts(detail, "李阿姨")
        view<View>(detail, R.id.mrbFav).performClick()
        idleUntil { favourites() == before + 1 }

        val favs = open(SingleFragmentActivity.newInstance(home, SingleFragmentActivity.Option("我的关注", FavListFragment::class.java)))
        waitTexts(favs, "李娟")
        var row: View = findText(root(favs), "李娟")!!
        // Climbs to the row that is a direct child of the list, so btnFav is looked up in her row
        // only.
        while (row.parent !is android.support.v7.widget.RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.btnFav).performClick()
        idleUntil { favourites() == before }
    }
}
