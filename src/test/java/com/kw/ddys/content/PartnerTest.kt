package com.kw.ddys.content

import android.Manifest
import android.app.Activity
import com.dalmezo.util.FileUtils
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The partner programme from tab "我的": join, poster saved to the album, bonus, fans. */
class PartnerTest : ContentBase() {

    private fun openPartner(): Activity {
        loginAs("13800000124")  // a new user, not yet a partner
        val index = launch()
        click(index, "我的")
        click(index, "合伙人")
        return next<SingleFragmentActivity>(index)
    }

    @Test
    fun joinThenPosterSavedBonusAndFans() {
        val partner = openPartner()
        waitText(partner, "加入合伙人，推荐好友下单即可获得奖金")

        click(partner, "我的海报")
        clickDialog("暂不加入")
        assertEquals(1, UserModel.role())
        assertTrue(texts(partner).contains("加入合伙人，推荐好友下单即可获得奖金"))

        click(partner, "我的海报")
        clickDialog("确定加入")
        waitText(partner, "合伙人编号：")
        assertEquals(3, UserModel.role())

        click(partner, "我的海报")
        val poster = next<SingleFragmentActivity>(partner)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        idleUntil { poster.findViewById<android.widget.ImageView>(R.id.ivPost).drawable != null }
        click(poster, "保存图片")
        assertEquals("图片保存成功,可在相册里面查看", ShadowToast.getTextOfLatestToast())
        assertTrue(File(FileUtils.getAlbumDir(), "jjys_poster.jpg").length() > 0)

        click(partner, "我的奖金")
        val bonus = next<SingleFragmentActivity>(partner)
        waitText(bonus, "暂无奖金记录，快去推荐好友吧")

        click(partner, "我的粉丝")
        val fans = next<SingleFragmentActivity>(partner)
        waitText(fans, "暂无粉丝，快去分享海报吧")
    }

    /** The seed partner 13800000002: a bonus row for each paid order of her fan, summed under its labels; the fan. */
    @Test
    fun bonusAndFansOfASeedPartner() {
        loginAs("13800000002")
        val index = launch()
        click(index, "我的")
        click(index, "合伙人")
        val partner = next<SingleFragmentActivity>(index)
        click(partner, "我的奖金")
        val bonus = next<SingleFragmentActivity>(partner)
        // 3 % of the fan's paid orders: 9780, 13800 and 21907.69 not finished (未提现), 9800 finished (已提现)
        waitText(bonus, "￥1364")
        val t = texts(bonus)
        assertEquals(listOf("￥294", "￥1364", "￥1658元", "已提现", "未提现", "奖金合计"), t.subList(t.indexOf("￥294"), t.indexOf("￥294") + 6))
        // a row per order: order 5's bonus waits, order 4's is paid out
        assertEquals(listOf("未提现", "￥657", "2026/02/01", "已提现", "￥294"), t.subList(t.indexOf("奖金合计") + 2, t.indexOf("奖金合计") + 7))

        click(partner, "我的粉丝")
        val fans = next<SingleFragmentActivity>(partner)
        waitText(fans, "13800000010")
    }
}
