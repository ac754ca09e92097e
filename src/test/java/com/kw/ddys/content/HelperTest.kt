/*
 * Tests the pregnancy helper opened from the home header. With a due date set, it shows the day
 * page, its articles and a phone form in a dialog. Without a due date, the header asks for one
 * instead of opening the helper. Each test sets or leaves the due date through UserModel before
 * any screen starts, since the header and the day page read it.
 */
package com.kw.ddys.content

import android.support.v7.widget.AppCompatEditText
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import com.kw.ddys.ui.baby.BabyHelperActivity
import org.joda.time.DateTime
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog

/** The pregnancy helper: day pages, articles, the phone form (its share: ShareTest). */
class HelperTest : ContentBase() {

    @Test
    fun helperShowsTheDayPageArticlesAndTakesAPhone() {
        loginAs()
        // A due date 100 days ahead lets the header open the helper and sets the day page figures
        // checked below.
        UserModel.updatePredictDay(DateTime().plusDays(100).toDate())
        val index = launch()
        click(index.findViewById(R.id.rl_nav_header))
        val helper = next<BabyHelperActivity>(index)
        waitText(helper, "观看视频")
        // today is 100 days before the due date: week 25 of 40 (its page title, its tip)
        waitText(helper, "100天") // the day page's figures come from the server
        // 40 weeks make 280 days, and 280 − 100 = 180 days is 25 full weeks and 5 days, so the
        // title begins 25周第.
        assertShown(helper, "25周第")
        // The lower list rows are shown only after scrolling, so the article titles can be found.
        scrollToEnd(helper)
        waitText(helper, "新生儿黄疸护理")
        assertShown(helper, "孕期知识", "宝宝拍嗝的正确方法")
        click(helper, "新生儿黄疸护理")
        // Only the target of the article intent is checked.
        val article = shadowOf(helper).nextStartedActivity
        assertEquals(com.kw.ddys.ui.WebActivity::class.java.name, article.component!!.className)

        click(helper, "咨询专家")
        waitDialog("留下您的联系方式")
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<AppCompatEditText>(R.id.editTextContact).setText("13800000009")
        clickDialog("提交")
        waitDialog("提交成功，专家会尽快与您联系")
    }

    @Test
    fun phoneFormRefusesEmptyAndWrongNumbers() {
        loginAs()
        UserModel.updatePredictDay(DateTime().plusDays(100).toDate())
        val helper: BabyHelperActivity = open(BabyHelperActivity.newInstance(org.robolectric.RuntimeEnvironment.getApplication(), "孕期小助手"))
        click(helper, "咨询专家")
        waitDialog("留下您的联系方式")
        clickDialog("提交")
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())
        // 12345 is too short to pass as a phone number. The dialog must stay open with its prompt
        // after both refusals.
        ShadowDialog.getLatestDialog().findViewById<AppCompatEditText>(R.id.editTextContact).setText("12345")
        clickDialog("提交")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertTrue(dialogTexts().contains("留下您的联系方式，专家会与您联系"))
    }

    @Test
    fun withoutADueDateTheHeaderAsksForItInsteadOfOpeningTheHelper() {
        loginAs()
        val index = launch()
        click(index.findViewById(R.id.rl_nav_header))
        waitDialog("请选择预产期")
        // No activity may be started, only the due date dialog.
        assertNull(shadowOf(index).nextStartedActivity)
        clickDialog("取消")
    }
}
