/*
 * View contract that receives nested string maps to update a pie chart.
 */
package com.kw.ddys.ui.yuesao

import com.garravio.base.ui.base.MVP

interface MonthChartView : MVP.View {
    fun updatePie(hashMap: HashMap<String, HashMap<String, HashMap<String, String>>>)
}
