/*
 * Tests the video course screens hosted in SingleFragmentActivity: the list, a detail page, its
 * player, related videos, the comment list and posting a comment. It also checks that a guest is
 * sent to log in. Related videos, comments and the comment input are each started through a
 * BridgeActivity. throughBridge builds the bridge and opens the activity it started for a result.
 * For the comment, the input's result is handed back to that bridge by hand, and the stored
 * comment is read back through AppModel.
 */
package com.kw.ddys.content

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.dalmezo.ui.BridgeActivity
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.dto.VideoCommentListResponse
import com.kw.ddys.ui.pub.InputDialogActivity
import com.kw.ddys.ui.video.VideoDetailFragment
import com.kw.ddys.ui.video.VideoListFragment
import com.kw.ddys.ui.video.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.kw.ddys.ui.video.VideoCommentListFragment
import com.kw.ddys.ui.mine.LoginFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Video courses: list, detail, comments (post one), player. No entry from the launcher: hosted. */
class VideoTest : ContentBase() {

    /** Starts [bridgeIntent] (a BridgeActivity) and the activity it starts for a result. */
    private fun <A : Activity> throughBridge(bridgeIntent: Intent): Pair<BridgeActivity, A> {
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java, bridgeIntent).setup().get()
        // peek leaves the started-for-result record in place. A caller can later take it with
        // nextStartedActivityForResult to deliver a result, as the comment step does.
        return bridge to open(shadowOf(bridge).peekNextStartedActivityForResult().intent)
    }

    @Test
    fun videoListDetailCommentAndPlayer() {
        loginAs()
        // Hosted with showDetail "List" as its argument.
        val list = host("孕妈课堂", VideoListFragment::class.java, "showDetail" to "List")
        waitText(list, "给新生儿洗澡")
        click(list, "孕期瑜伽入门")
        val detail = next<SingleFragmentActivity>(list)
        waitText(detail, "适合孕中期的舒缓瑜伽")

        click(detail.findViewById(R.id.sdv))
        val player = shadowOf(detail).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, player.component!!.className)
        // Only the player intent is checked, for a non-empty url extra.
        assertTrue(player.getStringExtra("url").isNotEmpty())

        click(detail.findViewById(R.id.llAction))
        val (_, related) = throughBridge<Activity>(shadowOf(detail).nextStartedActivity)
        waitText(related, "#孕期课堂")
        // The related screen must list only videos tagged #孕期课堂, not #新生儿护理.
        assertTrue(texts(related).none { it.contains("#新生儿护理") })

        click(detail.findViewById(R.id.llComment))
        val (_, comments) = throughBridge<Activity>(shadowOf(detail).nextStartedActivity)
        click(comments.findViewById(R.id.llAction))
        val (bridge, input) = throughBridge<InputDialogActivity>(shadowOf(comments).nextStartedActivity)
        input.findViewById<EditText>(R.id.etContent).setText("讲得很清楚")
        click(input.findViewById(R.id.btnSub))
        // Submitting must set RESULT_OK on the input screen.
        assertEquals(Activity.RESULT_OK, shadowOf(input).resultCode)
        // The input's own result intent goes back to the bridge, so the comment screen receives
        // what was typed. It then posts the comment and toasts 评论成功.
        shadowOf(bridge).receiveResult(shadowOf(bridge).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(input).resultIntent)
        idleUntil { ShadowToast.getTextOfLatestToast() == "评论成功" }

        var stored: VideoCommentListResponse? = null
        // Reads the first page of 20 comments for video 1 straight from AppModel. The new comment
        // must be among them.
        AppModel.videoCommentList(com.kw.ddys.data.dto.PageInfo(1, 20), 1).subscribe({ stored = it }, { throw it })
        idleUntil { stored != null }
        assertTrue(stored!!.data.any { it.content == "讲得很清楚" })
    }

    @Test
    fun commentingAsksAGuestToLogInFirst() {
        // Logging out first makes the action button start the login screen instead of the input.
        com.kw.ddys.data.model.UserModel.logout()
        val comments = host("评论", VideoCommentListFragment::class.java, "id" to 1L)
        click(comments.findViewById(R.id.llAction))
        val login = shadowOf(comments).nextStartedActivity
        assertEquals(SingleFragmentActivity::class.java.name, login.component!!.className)
        val option = login.getSerializableExtra("extra") as SingleFragmentActivity.Option
        // The login screen is recognised by the LoginFragment named in its Option.
        assertEquals(LoginFragment::class.java, option.fragment)
    }
}
