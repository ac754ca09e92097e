/*
 * View contract that receives wage list items as two separate lists, one through planList and one
 * through unPlanList.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP
import com.kw.ddys.data.dto.WageListResponse

interface WageListView : MVP.View {
    fun planList(list: List<WageListResponse.Item>)
    fun unPlanList(list: List<WageListResponse.Item>)
}
