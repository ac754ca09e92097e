/*
 * A fragment that shows text and an image taken from its "info" and "image" arguments. The "image"
 * argument is used as an image resource id.
 */
package com.kw.ddys.ui.pub

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import org.jetbrains.anko.imageResource

class EmptyToolsListFragment:BaseFragment() {
    override fun layoutResID() = R.layout.fm_empty_tools_list

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.tvInfo).text=arguments!!.getString("info")
        requireView().findViewById<ImageView>(R.id.image).imageResource = arguments!!.getInt("image")
    }
}
