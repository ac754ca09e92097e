/*
 * Drives the comment flow end to end under Robolectric. Each test logs in the fan user, opens a
 * seeded order's detail, follows its comment button into the hosted comment screen, fills in a
 * score and text, and submits. The first test also rates a tag and adds a photo, then reads the
 * stored comment back through AppModel and checks the finish page. The second checks that the
 * server still reports the in-service order's process as 3. pickPhoto must be called while the
 * comment screen is current, because it reads the pick request from that activity's shadow.
 */
package com.kw.ddys.order

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.dalmezo.ui.ActivityResultHelp
import com.kw.ddys.R
import com.kw.ddys.data.dto.PageInfo
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.ui.order.CommentFinishFragment
import com.kw.ddys.ui.order.OrderDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Comment on a finished order from its detail with score, tags, text and a photo, then the finish page. */
class CommentTest : OrderAppTest() {

    /** Picks [file] in the photo grid as the gallery app would answer the pick request. */
    fun pickPhoto(a: Activity, file: File) {
        // The grid is the RecyclerView with id android.R.id.list among all views; first throws if
        // there is none.
        val grid = allViews(a.window.decorView).first { it is RecyclerView && it.id == android.R.id.list } as RecyclerView
        // Waits up to 5000 ms for cells to be bound, because the last child is the one clicked to
        // start the pick.
        idleUntil(5000) { grid.childCount > 0 }
        grid.getChildAt(grid.childCount - 1).performClick()
        // The click goes through ActivityResultHelp's bridge, whose "intent" extra carries the
        // real ACTION_PICK request.
        val bridge = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, bridge.getParcelableExtra<Intent>("intent").action)
        // The bridge's "requestCode" extra is handed back with RESULT_OK and the file's URI,
        // answering as a gallery app would.
        ActivityResultHelp.onActivityResult(bridge.getIntExtra("requestCode", 0), Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idleUntil { true }
    }

    @Test
    fun commentWithPhotoThenFinishPage() {
        loginAs(fan)
        val d = open("订单详情", OrderDetailFragment::class.java, "id" to 4L) // finished, with 陈秀英
        waitShown(d, "已完成")
        d.v<View>(R.id.btnComment).performClick()
        val a = host(nextStarted(d)!!)
        assertTrue(texts(a).containsAll(listOf("月嫂：陈秀英", "月嫂服务 26天")))
        // A real 40x30 JPEG is written to a temp file, so the screen gets a decodable image to
        // attach.
        val photo = File.createTempFile("comment", ".jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        pickPhoto(a, photo)
        a.v<RatingBar>(R.id.rbZH).rating = 5f
        a.v<RatingBar>(R.id.rb_tag_1).rating = 4f
        assertTrue(texts(a).contains("强烈推荐"))
        // Twenty characters, above the 15-character minimum that OrderRulesTest shows the screen
        // enforces.
        val words = "阿姨非常专业细心，宝宝照顾得很好，推荐！"
        a.v<EditText>(R.id.etComment).setText(words)
        a.v<View>(R.id.btnSub).performClick()
        // A successful submit finishes the comment screen and starts the finish page from it.
        idleUntil { a.isFinishing }
        val next = nextStarted(a)
        assertEquals(CommentFinishFragment::class.java, fragmentOf(next))
        var stored: com.kw.ddys.data.dto.YuesaoCommentListResponse.Item? = null
        // The stored comment is found by its exact text among the first 50 listed; errors are
        // rethrown in the subscriber.
        AppModel.yuesaoCommentList(PageInfo(1, 50), 3, 1).subscribe({ r -> stored = r.data.firstOrNull { it.detail == words } }, { throw it })
        idleUntil { stored != null }
        // Score 5 comes from the overall rating bar, and the one image from the photo picked
        // above.
        assertEquals(5f, stored!!.score)
        assertEquals(1, stored!!.image.size)

        val finish = host(next!!)
        assertTrue(texts(finish).containsAll(listOf("评价成功，感谢您的评价", "分享")))
    }

    /** A comment on an order still in service leaves it in service: only a finished order becomes 已评价. */
    @Test
    fun commentInServiceKeepsTheOrderInService() {
        loginAs(fan)
        val d = open("订单详情", OrderDetailFragment::class.java, "id" to 3L) // in service, with 赵丽
        waitShown(d, "服务中")
        d.v<View>(R.id.btnComment).performClick()
        val a = host(nextStarted(d)!!)
        a.v<RatingBar>(R.id.rbZH).rating = 5f
        a.v<EditText>(R.id.etComment).setText("阿姨很用心也很专业，服务还在继续中")
        a.v<View>(R.id.btnSub).performClick()
        idleUntil { a.isFinishing }
        // Although the comment is accepted, the server's process value must still be 3.
        assertEquals(3, serverOrder(3).order.process)
    }
}
