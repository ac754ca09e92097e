/*
 * AddressLast request that sends only the user_id.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("AddressLast")
class AddressLastRequest(
        val user_id: Long
) : BaseRequest()
