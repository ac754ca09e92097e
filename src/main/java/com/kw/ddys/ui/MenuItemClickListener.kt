/*
 * Forwards a grid menu click to the header adapter, looking up the tab item by its position in the
 * menu list.
 */
package com.kw.ddys.ui

import com.kerchin.widget.GridItemClickListener
import com.kw.ddys.data.dto.YuesaoHomeResponse
import com.kw.ddys.ui.IndexFragmentV2.HeaderAdapter

internal class MenuItemClickListener(private val adapter: HeaderAdapter, private val item: YuesaoHomeResponse) : GridItemClickListener {
    override fun click(row: Int, position: Int, text: String?) {
        val tabItem = item.menu[position] as YuesaoHomeResponse.TabItem
        adapter.handleClick(tabItem)
    }
}
