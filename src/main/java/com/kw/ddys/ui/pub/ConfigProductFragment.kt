/*
 * Shows the fetched config products as a flexbox row of single-choice price buttons and keeps the
 * chosen item's level_id in select. load() requests the list, then rebuilds the buttons on the UI
 * thread. It skips any item whose one-price and two-price pair matches one already shown, and
 * pre-checks the first button. Assigning num runs load() again, so the labels switch between the
 * two price fields. A click moves the check, updates select and notifies onCheckedChangeListener.
 */
package com.kw.ddys.ui.pub

import android.view.View
import android.widget.TextView
import com.dalmezo.ui.widgets.MRadioButton
import com.dalmezo.util.addTo
import com.google.android.flexbox.FlexboxLayout
import com.garravio.base.instance.StartRequestManager
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.utils.toFormat
import com.kw.ddys.R
import com.kw.ddys.data.dto.ConfigProductResponse
import kotlinx.android.synthetic.main.fragment_config_product.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import org.jetbrains.anko.support.v4.ctx
import org.jetbrains.anko.support.v4.dip

class ConfigProductFragment : BaseFragment() {

    /**
     * The button that is currently checked. A click compares against it to decide whether the
     * selection really changed and which button to uncheck.
     */
    internal var lastView: MRadioButton? = null
    /**
     * Items already turned into buttons during the current rebuild, which filterItem uses to drop
     * price duplicates.
     */
    internal val lastList = mutableListOf<ConfigProductResponse.Item>()

    /**
     * level_id of the selected item, or 0 when the fetched list is empty.
     */
    var select = 0
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * 1 shows one_price labels and 2 shows two_price; any other value also falls back to
     * one_price.
     */
    var num: Int = 1
        set(value) {
            field = value
            // Fetches again instead of relabelling the existing buttons, so the selection returns
            // to the first item.
            load()
        }

    override fun initView(view: View) {
        load()
    }

    private fun load() {
        StartRequestManager.getIStartRequest(sub).getConfigProduct {
                    // Defaults to the first item's level_id, or 0 if the response is empty.
                    select = it.firstOrNull()?.level_id ?: 0
                    // Posting runs the view changes through box's message queue on the UI thread.
                    box.post {
                        box.removeAllViews()
                        // Clearing first stops items from a previous load from counting as
                        // duplicates and hiding every item of this one.
                        lastList.clear()
                        it.forEachIndexed { i, item ->
                            if (!filterItem(item)) {
                                val itemView = ctx.layoutInflater.inflate(R.layout.service_item_layout, null) as MRadioButton
                                val levelId = item.level_id
                                // Index 0 is never filtered because lastList is still empty at
                                // that point, so the first fetched item always starts checked,
                                // matching the default select.
                                if (i == 0) {
                                    itemView.isChecked = true
                                    lastView = itemView
                                }
                                val money = if (num == 2) item.two_price else item.one_price
                                (itemView.getChildAt(0) as TextView).text = money.toFormat() + "元/天"
                                itemView.layoutParams = createLayoutParams()
                                // Tapping the already checked button keeps it checked and fires
                                // nothing; only a different button updates select and the
                                // listener.
                                itemView.onClick {
                                    itemView.isChecked = true
                                    if (lastView != itemView) {
                                        select = levelId
                                        lastView?.isChecked = false
                                        lastView = itemView
                                        onCheckedChangeListener?.onCheckedChanged()
                                    }
                                }
                                AnkoInternals.addView(ctx, itemView)
                                itemView.addTo(box)
                                lastList.add(item)
                            }
                        }
                    }
                }

    }

    // true if an item with the same prices is already shown
    internal fun filterItem(item: ConfigProductResponse.Item): Boolean {
        var flag = false
        lastList.forEach {
            // Both prices must match, so items that differ in either price each get their own
            // button. Every shown entry is compared, so the work grows quadratically with the
            // list.
            if (item.one_price.isEqual(it.one_price) && item.two_price.isEqual(it.two_price))
                flag = true
        }
        return flag
    }

    internal fun createLayoutParams(): FlexboxLayout.LayoutParams {
        // Each button takes 14/50 of the root width; for example, a 1000 px root gives 280 px.
        val width = (root.width / 50f * 14).toInt()
        val height = dip(32)
        val params = FlexboxLayout.LayoutParams(width, height)
        params.topMargin = dip(8)
        params.bottomMargin = dip(8)
        return params
    }

    override fun layoutResID(): Int = R.layout.fragment_config_product


    /**
     * Called only after a click on a different button has updated select, not when load() picks
     * its default.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged()
    }
}
