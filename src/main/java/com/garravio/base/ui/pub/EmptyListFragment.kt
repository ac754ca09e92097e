/*
 * Fragment for an empty list that shows the "info" text and the "image" drawable taken from its
 * arguments.
 */
package com.garravio.base.ui.pub

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garravio.base.R
import com.garravio.base.ui.base.BaseFragment

class EmptyListFragment : BaseFragment() {

    override fun layoutResID(): Int {
        return R.layout.fragment_empty_list
    }

    override fun initView(view: View) {
        // LinkMovementMethod makes links in the info text clickable, and the next line sets
        // highlightColor to 0 so a tap shows no highlight. The view parameter is ignored and
        // this.view is used instead.
        this.view!!.findViewById<TextView>(R.id.tvInfo).movementMethod = LinkMovementMethod.getInstance()
        this.view!!.findViewById<TextView>(R.id.tvInfo).highlightColor = 0
        this.view!!.findViewById<TextView>(R.id.tvInfo).text = arguments!!.getCharSequence("info")
        this.view!!.findViewById<ImageView>(R.id.image).setImageResource(arguments!!.getInt("image"))
    }
}
