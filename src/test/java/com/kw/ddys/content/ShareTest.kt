/*
 * Opens each screen that offers sharing and brings up its share sheet, by button, menu item or
 * text. shareSaysNotInstalled then checks the sheet: WeChat friends and moments must each toast
 * 未安装微信, QQ must toast 未安装QQ, and no activity may be started. Every screen but the helper is
 * hosted as a fragment in SingleFragmentActivity. The helper is opened directly after a due date
 * is set.
 */
package com.kw.ddys.content

import android.app.Activity
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.baby.BabyHelperActivity
import com.kw.ddys.ui.order.CommentFinishFragment
import com.kw.ddys.ui.order.OrderDetailFragment
import com.kw.ddys.ui.partner.PartnerIntroductionFragment
import com.kw.ddys.ui.partner.PartnerPostFragment
import com.kw.ddys.ui.video.VideoDetailFragment
import com.kw.ddys.ui.yuesao.YueSaoDetailFragment
import org.joda.time.DateTime
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Share from each place that offers it: WeChat (friends, moments) hands on to the WeChat SDK and QQ to the
 * QQ share intent; neither app is installed here, and the app says so.
 */
class ShareTest : ContentBase() {

    /** Waits for the share sheet of [a], taps WeChat friends, moments and QQ, and closes it. */
    private fun shareSaysNotInstalled(a: Activity) {
        waitDialog("微信好友")
        val sheet = ShadowDialog.getLatestDialog()
        for ((id, answer) in listOf(R.id.llWX to "未安装微信", R.id.llCircle to "未安装微信", R.id.llQQ to "未安装QQ")) {
            // Friends and moments give the same toast text, so the toast is reset before each tap.
            // Otherwise the wait could pass on the previous tap's toast.
            ShadowToast.reset()
            sheet.findViewById<android.view.View>(id).performClick()
            idleUntil { ShadowToast.getTextOfLatestToast() == answer }
        }
        sheet.dismiss()
        idle()
        // With the sheet closed, the screen must not have started any activity.
        org.junit.Assert.assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun everyShareHandsOnAndSaysTheAppIsMissing() {
        loginAs()

        // The video share is reached through ivShare once the detail has loaded its title.
        val video = host("孕妈课堂", VideoDetailFragment::class.java, "id" to 1L)
        waitText(video, "孕期瑜伽入门")
        click(video.findViewById(R.id.ivShare))
        shareSaysNotInstalled(video)

        val nurse = host("月嫂-王阿姨", YueSaoDetailFragment::class.java, "id" to 1L, "day" to 26)
        waitText(nurse, "王阿姨")
        shadowOf(nurse).clickMenuItem(R.id.menu_share)
        shareSaysNotInstalled(nurse)

        val order = host("订单详情", OrderDetailFragment::class.java, "id" to 1L)
        // The order detail is shared from its menu without waiting for its content.
        shadowOf(order).clickMenuItem(R.id.menu_share)
        shareSaysNotInstalled(order)

        val finish = host("评价成功", CommentFinishFragment::class.java, "id" to 1L)
        click(finish.findViewById(R.id.btnAction))
        shareSaysNotInstalled(finish)

        // The introduction is hosted with its page url as an argument and shared from the menu.
        val intro = host("家家合伙人", PartnerIntroductionFragment::class.java, "url" to "https://m.app.example/html/partner_plan.html")
        shadowOf(intro).clickMenuItem(R.id.menu_share)
        shareSaysNotInstalled(intro)

        val poster = host("宣传海报", PartnerPostFragment::class.java)
        click(poster, "分享")
        shareSaysNotInstalled(poster)

        // The helper needs a due date, so one 100 days ahead is set before it starts.
        UserModel.updatePredictDay(DateTime().plusDays(100).toDate())
        val helper: BabyHelperActivity = open(BabyHelperActivity.newInstance(poster, "孕期小助手"))
        waitText(helper, "观看视频")
        shadowOf(helper).clickMenuItem(R.id.menu_share)
        shareSaysNotInstalled(helper)
    }
}
