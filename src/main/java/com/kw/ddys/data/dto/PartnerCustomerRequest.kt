/*
 * Paged request for one user id, tagged with the PartnerCustomer API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("PartnerCustomer")
class PartnerCustomerRequest(val user_id: Long, pageInfo: PageInfo) : PageRequest(pageInfo)
