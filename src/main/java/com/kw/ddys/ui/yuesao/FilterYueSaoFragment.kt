/*
 * Supplies FilterBaseFragment with type code 1 and the province_yuesao and level_yuesao lists from
 * a ConfigYuesaoOnworkResponse.
 */
package com.kw.ddys.ui.yuesao

import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse

class FilterYueSaoFragment : FilterBaseFragment() {

    override fun getType(): Int {
        // FilterYuYingFragment returns 2 here.
        return 1
    }

    override fun createProvince(it: ConfigYuesaoOnworkResponse): List<ConfigYuesaoOnworkResponse.Province> {
        return it.province_yuesao
    }

    override fun createLevelData(it: ConfigYuesaoOnworkResponse): List<ConfigYuesaoOnworkResponse.Level> {
        return it.level_yuesao
    }
}
