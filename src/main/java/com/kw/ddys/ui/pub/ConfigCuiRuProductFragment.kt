/*
 * Builds a wrapping row of radio buttons from a serialized item list passed in the "list"
 * argument, and handles the single selection by hand. select holds the attr_id of the chosen item
 * and lastView holds its button. Items flagged is_check 1 start checked. Each click on a different
 * button unchecks the previous one and notifies onCheckedChangeListener.
 */
package com.kw.ddys.ui.pub

import android.view.View
import android.widget.TextView
import com.dalmezo.ui.widgets.MRadioButton
import com.dalmezo.util.addTo
import com.dalmezo.util.isNullOrEmpty
import com.google.android.flexbox.FlexboxLayout
import com.garravio.base.ui.base.BaseFragment
import com.kw.ddys.R
import com.kw.ddys.data.dto.ServiceGoodsInfoResponse
import kotlinx.android.synthetic.main.fragment_config_product.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import timber.log.Timber

class ConfigCuiRuProductFragment: BaseFragment() {

    private lateinit var list: List<ServiceGoodsInfoResponse.ValueItem>
    var onCheckedChangeListener: OnCheckedChangeListener?=null
    var select = 0L
    interface OnCheckedChangeListener {
        fun onCheckedChanged()
    }

    private var lastView: MRadioButton? = null
    override fun initView(view: View) {
        // A missing or wrongly typed argument is logged and leaves an empty list, so no buttons
        // are built.
        var list = emptyList<ServiceGoodsInfoResponse.ValueItem>()
        try {
            list = arguments!!.getSerializable("list") as List<ServiceGoodsInfoResponse.ValueItem>
        }catch(e: Exception){
            Timber.e(e,"")
        }
        this.list = list
        if (this.list.isNullOrEmpty()) return
        // Posted so the layout has been measured before createLayoutParams reads root.width.
        view.post{
            this.list.forEachIndexed { index, item ->


                val v = ctx.include<MRadioButton>(R.layout.service_item_layout) {
                    val id = item.attr_id
                    if (item.is_check == 1){
                        select =id
                        isChecked = true
                        lastView = this
                    }
                    ( getChildAt(0) as TextView).text = item.label
                    layoutParams = createLayoutParams()
                    onClick {
                        isChecked = true
                        // Clicking the button that is already selected keeps it checked and fires
                        // no callback.
                        if (lastView != this){
                            select = id
                            lastView?.isChecked = false
                            lastView = this
                            onCheckedChangeListener?.onCheckedChanged()
                        }
                    }
                }
                box.let {
                    (v).addTo(it)
                }
            }
        }


    }

    private fun createLayoutParams():FlexboxLayout.LayoutParams{
        // Each button gets 14/50 of the container width, so 1000 px gives 280 px, with a fixed 32
        // dp height.
        val width = (root.width/50f*14).toInt()
         return FlexboxLayout.LayoutParams(width,activity!!.dip(32)).apply {
            topMargin = activity!!.dip(8)
            bottomMargin = activity!!.dip(8)
        }
    }
    override fun layoutResID(): Int = R.layout.fragment_config_product

}
