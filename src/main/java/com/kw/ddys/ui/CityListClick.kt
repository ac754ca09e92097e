/*
 * On click, opens a single-fragment activity hosting CityFragment and hands CityResultAdapter the
 * returned result.
 */
package com.kw.ddys.ui

import android.view.View
import com.dalmezo.ui.ActivityResultHelp
import com.garravio.base.ui.pub.SingleFragmentActivity
import com.kw.ddys.ui.city.CityFragment

class CityListClick(
    val fragment: IndexFragmentV2
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        // Both !! calls require the fragment to be attached when the click arrives.
        ActivityResultHelp.start(fragment.activity!!,
            SingleFragmentActivity.newInstance(fragment.context!!, SingleFragmentActivity.Option("加盟商列表", CityFragment::class.java)),
            CityResultAdapter(this))
    }
}
