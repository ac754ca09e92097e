/*
 * One Robolectric scenario walks the older address screens. It registers a customer, adds an
 * address by picking province, city and county from popup lists, then checks the address on screen
 * and through the backend before editing and deleting it. It then confirms that a contact written
 * through the endpoint survives an edit in the legacy editor, and that a seeded address shows its
 * area names. The pick helper drives each area popup. idleShown waits out the asynchronous loads
 * between steps, and post queries confirm what the screens saved.
 */
package com.kw.ddys.legacy

import android.app.AlertDialog
import android.widget.AdapterView
import com.kw.ddys.R
import com.kw.ddys.activity.PersonalAddressActivity
import com.kw.ddys.activity.PersonalAddressEditorActivity
import com.kw.ddys.model.GeoAreaInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.RuntimeEnvironment

/** Managing addresses: add with province / city / county, list, edit, delete. */
class LegacyAddressTest : LegacyTest() {

    /** Opens the area choice behind [field] and picks [name] from the popup list. */
    private fun pick(e: PersonalAddressEditorActivity, field: Int, name: String) {
        // The popup seen before the click is remembered, so the wait can tell a newly opened popup
        // from an old one. A showing popup also passes, for the case where the same window is
        // shown again.
        val before = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        e.click(field)
        idleShown { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.let { it !== before || it.isShowing } == true }
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<AdapterView<*>>(R.id.listView)
        // The area list can fill after the popup shows; the wait ends once an entry with the
        // wanted geoName exists.
        idleShown { list.adapter != null && (0 until list.adapter.count).any { (list.adapter.getItem(it) as GeoAreaInfo).geoName == name } }
        // The item is clicked by its position with no view, which is enough to fire the list's
        // item listener.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as GeoAreaInfo).geoName == name }, 0)
    }

    @Test
    fun addressIsAddedListedAndDeleted() {
        val phone = "13900000061"
        post("cust/login/v1/getPhoneValicode", "phoneNumber" to phone)
        // Registration returns the new customer id as data, used for login and for the backend
        // queries.
        val id = post("cust/login/v1/register", "phoneNumber" to phone, "valiCode" to backend.smsCode(phone)!!, "password" to "123456")["data"].asString
        legacyLogin(phone, id)
        val list = start<PersonalAddressActivity>()
        list.click(R.id.tvAddressAdd)
        // The editor is built from the intent that the list's add button started.
        val e = Robolectric.buildActivity(PersonalAddressEditorActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        pick(e, R.id.tvAddressProvice, "广东省")
        pick(e, R.id.tvAddressCity, "深圳市")
        pick(e, R.id.tvAddressCounty, "南山区")
        e.type(R.id.tvDetailAddress, "南山区科技园二路8号")
        e.click(R.id.btnSave)
        idleShown { e.isFinishing }

        val again = start<PersonalAddressActivity>()
        // The saved address must show in a freshly started list.
        idleShown { again.texts().any { it.contains("南山区科技园二路8号") } }
        // the codes of the app's own area table (res/raw/location.db), which the Kotlin screens send too
        val kept = post("cust/address/v1/qryAddressList", "customerId" to id)["data"].asJsonArray.single().asJsonObject
        // The stored ids must match the area codes that the Kotlin screens send for the same
        // picks.
        assertEquals(listOf("103198", "103212", "103213"), listOf("provId", "cityId", "countyId").map { kept[it].asString })
        again.click(R.id.imgEdit)
        val edit = Robolectric.buildActivity(PersonalAddressEditorActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        // Opening the edit screen refills all three area names and the detail text.
        assertTrue(edit.texts().containsAll(listOf("广东省", "深圳市", "南山区", "南山区科技园二路8号")))
        again.findViewById<android.view.View>(R.id.imgDelete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deletion is confirmed in the backend first, then on screen once the list reloads.
        idleShown { post("cust/address/v1/qryAddressList", "customerId" to id)["data"].asJsonArray.size() == 0 }
        idleShown { !again.texts().any { it.contains("南山区科技园二路8号") } }

        // a contact given on the Kotlin side stays when the legacy editor, which has none, moves the address
        post("cust/address/v1/addAddress", "addressInfo" to """{"customerId":$id,"customerName":"罗佳宁","phoneNumber":"$phone","detailAddress":"莲花路6号","provId":103198,"cityId":103212,"countyId":103213}""")
        val moved = start<PersonalAddressActivity>()
        idleShown { moved.texts().any { it.contains("莲花路6号") } }
        moved.click(R.id.imgEdit)
        val m = Robolectric.buildActivity(PersonalAddressEditorActivity::class.java, shadowOf(moved).nextStartedActivity).setup().get()
        // Only the county is changed, so the saved record shows whether the contact fields were
        // kept alongside the new county id.
        pick(m, R.id.tvAddressCounty, "福田区")
        m.click(R.id.btnSave)
        idleShown { m.isFinishing }
        val now = post("cust/address/v1/qryAddressList", "customerId" to id)["data"].asJsonArray.single().asJsonObject
        assertEquals(listOf("罗佳宁", phone, "440304"), listOf("customerName", "phoneNumber", "countyId").map { now[it].asString })

        // an address added on the Kotlin side (seed, user 1001) is named in full here
        legacyLogin()
        val hers = start<PersonalAddressActivity>()
        idleShown { hers.texts().any { it.contains("南山区科技园一路1号") } }
        hers.click(R.id.imgEdit)
        val shown = Robolectric.buildActivity(PersonalAddressEditorActivity::class.java, shadowOf(hers).nextStartedActivity).setup().get()
        assertTrue(shown.texts().containsAll(listOf("广东省", "深圳市", "南山区")))
    }
}
