/*
 * Supplies FilterBaseFragment with type code 2 and the province_skiller_yuying and
 * level_skiller_yuying lists from a ConfigYuesaoOnworkResponse.
 */
package com.kw.ddys.ui.yuesao

import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse

class FilterYuYingFragment : FilterBaseFragment() {

    override fun getType(): Int {
        // FilterYueSaoFragment returns 1 here.
        return 2
    }

    override fun createProvince(it: ConfigYuesaoOnworkResponse): List<ConfigYuesaoOnworkResponse.Province> {
        return it.province_skiller_yuying
    }

    override fun createLevelData(it: ConfigYuesaoOnworkResponse): List<ConfigYuesaoOnworkResponse.Level> {
        return it.level_skiller_yuying
    }
}
