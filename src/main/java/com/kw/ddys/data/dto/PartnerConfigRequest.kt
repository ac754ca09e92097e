/*
 * Request naming one partner id, tagged with the PartnerConfig API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("PartnerConfig")
class PartnerConfigRequest(val partner_id: Long): BaseRequest()
