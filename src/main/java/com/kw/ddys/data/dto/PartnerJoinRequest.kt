/*
 * Request naming one user id, tagged with the PartnerJoin API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("PartnerJoin")
class PartnerJoinRequest(val user_id: Long) : BaseRequest()
