/*
 * Request naming one user id, tagged with the PartnerPoster API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("PartnerPoster")
class PartnerPosterRequest(val user_id: Long) : BaseRequest()
