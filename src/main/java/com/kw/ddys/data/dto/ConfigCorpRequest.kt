/*
 * Request tagged ApiCode("ConfigCorp"), sending one corp_id to pick a corp.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ConfigCorp")
class ConfigCorpRequest(
        val corp_id: Long
) : BaseRequest()
