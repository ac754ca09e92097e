/*
 * Tests the baby care log reached from tab 我的. It covers adding a temperature record with a photo,
 * seeing it listed, confirming it and deleting it. It also adds a baby with an avatar and renames
 * it, and checks the forms that refuse a missing value or avatar. owner() logs in, grants the
 * camera and storage permissions and opens 我的. pickPhoto answers the photo picker with the JPEG
 * that photo() writes. babies() reads the stored babies back through AppModel, so what the screens
 * saved can be checked apart from what they show.
 */
package com.kw.ddys.content

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.TextView
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.R
import com.kw.ddys.data.dto.BabyInfoResponse
import com.kw.ddys.data.model.AppModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Baby care records from tab "我的": tools, add a record with a photo, list, confirm, delete; add and edit a baby. */
class BabyRecordTest : ContentBase() {

    /**
     * Writes a 40×40 bitmap as a JPEG at quality 90 to baby.jpg in the cache dir and returns its
     * path. Each call overwrites the same file.
     */
    private fun photo(): String {
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "baby.jpg")
        f.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return f.absolutePath
    }

    /** Answers the photo picker [from] started with one picked photo. */
    private fun pickPhoto(from: Activity) {
        // Takes the picker launch that the screen recorded and delivers RESULT_OK to it, with the
        // file path in a one-element SELECTED_PHOTOS list as a picker would return it. idle() lets
        // the screen take the photo in before the caller checks it.
        val pick = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("SELECTED_PHOTOS", arrayListOf(photo())))
        idle()
    }

    private fun owner(): Activity {
        loginAs()
        // Permissions are granted before any screen opens, so the photo picker's permission checks
        // pass once the add and edit forms ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val index = launch()
        click(index, "我的")
        waitText(index, "的护理日志")
        return index
    }

    /**
     * Subscribes to AppModel.babyInfo and runs the looper until the response is stored. An error
     * from the call is rethrown from its callback.
     */
    private fun babies(): List<BabyInfoResponse.BabyData> {
        var res: BabyInfoResponse? = null
        AppModel.babyInfo().subscribe({ res = it }, { throw it })
        idleUntil { res != null }
        return res!!.baby_data
    }

    @Test
    fun recordAddedWithAPhotoListedConfirmedAndDeleted() {
        val index = owner()
        click(index.findViewById(R.id.tvBabyNode))
        val records = next<SingleFragmentActivity>(index)
        click(records.findViewById(R.id.ivBabyRecordAdd))
        val tools = next<SingleFragmentActivity>(records)
        waitText(tools, "护理")
        click(tools, "体温")  // a number to type, the form of type 1
        val edit = next<SingleFragmentActivity>(tools)
        // Typing waits until btnSub is enabled, which is the form's sign that it is ready.
        idleUntil { edit.findViewById<TextView>(R.id.btnSub).isEnabled }
        edit.findViewById<EditText>(R.id.etAttr).setText("36.8")
        edit.findViewById<EditText>(R.id.etDes).setText("精神很好")
        click(edit.findViewById<android.view.ViewGroup>(R.id.glPhoto).getChildAt(0))
        pickPhoto(edit)
        // One pick takes the photo grid from 1 child to 2.
        assertEquals(2, edit.findViewById<android.view.ViewGroup>(R.id.glPhoto).childCount)
        click(edit.findViewById(R.id.btnSub))
        idleUntil { edit.isFinishing }
        assertEquals("记录成功", ShadowToast.getTextOfLatestToast())

        // The list shows the typed value with ℃ appended, e.g. 36.8 becomes 36.8℃, together with
        // the author line.
        waitText(records, "36.8℃")
        assertShown(records, "体温", "精神很好", "小美妈妈记录")

        click(records, "确认记录")
        okDialog("确认护理记录无误？")
        // Confirming must take the 确认记录 label off the screen, which is what the wait polls for.
        idleUntil { texts(records).none { it == "确认记录" } }

        var row: android.view.View? = findText(root(records), "精神很好")
        // Walks up from the remark text to the view whose parent is llRecordChild, the record's
        // row. It then long-clicks that row to reach the delete dialog.
        while (row != null && row.parent.let { it is android.view.View && it.id != R.id.llRecordChild }) row = row.parent as android.view.View
        row!!.performLongClick()
        okDialog("确定删除这条护理记录？")
        idleUntil { texts(records).none { it.contains("精神很好") } }
    }

    @Test
    fun babyAddedThenEditedFromTheOwnerTab() {
        // A separate user with no baby yet, so babies() later holds only the one added here.
        loginAs("13800000125")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val add = host("宝宝资料", com.valrelix.note.BabyAddEditFragment::class.java, "order_id" to 1L)
        click(add.findViewById(R.id.ivBabyAvatar))
        pickPhoto(add)
        assertEquals("修改宝宝头像", add.findViewById<TextView>(R.id.tvUpdateAvatar).text.toString())
        add.findViewById<EditText>(R.id.etBabyName).setText("小豆豆")
        click(add.findViewById(R.id.llBirthday))
        // The date picker can sit inside another fragment, so top-level fragments and their
        // children are both searched. singleOrNull fails on none or several.
        val all = add.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
        val picker = all.singleOrNull { it is com.garravio.base.ui.pub.SelectDateFragment }
            ?: throw AssertionError("no date picker in $all")
        click(picker.view!!.findViewById(R.id.tvSubmit))
        click(add.findViewById(R.id.btnSub))
        // saved, the app goes on to the new baby's records
        idleUntil { (shadowOf(add).nextStartedActivity?.getSerializableExtra("extra") as? SingleFragmentActivity.Option)
            ?.fragment == com.valrelix.note.BabyRecordFragment::class.java }
        // A non-empty headimg shows the picked avatar was stored with the baby.
        assertFalse(babies().single().headimg.isEmpty())

        val index = launch()
        click(index, "我的")
        waitText(index, "小豆豆的护理日志")
        click(index.findViewById(R.id.tvBabyDes))
        val edit = next<SingleFragmentActivity>(index)
        val name = edit.findViewById<EditText>(R.id.etBabyName)
        assertEquals("小豆豆", name.text.toString())
        name.setText("豆豆")
        click(edit.findViewById(R.id.btnSub))
        idleUntil { edit.isFinishing }
        // The rename is checked on the stored baby, not only on the screen.
        assertEquals("豆豆", babies().single().nickname)
    }

    @Test
    fun aRecordNeedsItsValueAndANewBabyItsAvatar() {
        loginAs()
        // The type-1 form is hosted directly with tools_id 3, an order, a baby and an empty link.
        // Submitting with etAttr empty must toast and leave the screen open.
        val edit = host("体温", com.valrelix.note.BabyAttrType1EditFragment::class.java,
            "tools_id" to 3L, "order_id" to 1L, "baby_id" to 1L, "link" to "")
        idleUntil { edit.findViewById<TextView>(R.id.btnSub).isEnabled }
        click(edit.findViewById(R.id.btnSub))
        assertEquals("请先填写体温", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        val add = host("宝宝资料", com.valrelix.note.BabyAddEditFragment::class.java, "order_id" to 1L)
        add.findViewById<EditText>(R.id.etBabyName).setText("小豆豆")
        click(add.findViewById(R.id.llBirthday)) // the birthday picker marks the form as edited
        click(add.findViewById(R.id.btnSub))
        assertEquals("请先选择宝宝头像", ShadowToast.getTextOfLatestToast())
        // nothing was saved, so leaving still asks first
        add.onBackClick(null)
        // Leaving after an edit must raise this dialog instead of finishing the screen.
        waitDialog("退出此次编辑？")
        assertFalse(add.isFinishing)
    }
}
