/*
 * AddressAdd request with contact details, address text, numeric provice, city and town fields,
 * and a default flag.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("AddressAdd")
class AddressAddRequest(
        val nickname: String,
        val mobile: String,
        val address: String,
        val provice: Int,
        val city: Int,
        val town: Int,
        val default: Int,
        val user_id: Long
) : BaseRequest()
