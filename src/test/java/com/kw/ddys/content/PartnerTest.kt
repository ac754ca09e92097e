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

/** K30 the partner programme from tab "我的": join, poster saved to the album, bonus, fans. */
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
}
