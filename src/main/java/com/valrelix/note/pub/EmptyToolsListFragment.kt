/*
 * Shows an empty-state screen whose message comes from the info argument and whose picture comes
 * from the image argument, which holds a drawable resource id.
 */
package com.valrelix.note.pub

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valrelix.note.R
import com.garravio.base.ui.base.BaseFragment

class EmptyToolsListFragment : BaseFragment() {

    override fun layoutResID(): Int {
        return R.layout.fm_empty_tools_list
    }

    override fun initView(view: View) {
        // Both values come from the arguments bundle, so the caller must supply it; an int key
        // that is absent reads as 0.
        requireView().findViewById<TextView>(R.id.tvInfo).text = arguments!!.getString("info")
        requireView().findViewById<ImageView>(R.id.image).setImageResource(arguments!!.getInt("image"))

    }
}
