package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

/**
 * 育婴师日程饼图
 */
@ApiCode("YuyingSchedulePie")
class YuYingSchedulePicRequest(
        //育婴师id
        val skiller_id: Long
) : BaseRequest()
