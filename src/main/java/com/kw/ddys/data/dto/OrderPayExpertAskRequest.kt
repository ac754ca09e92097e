/*
 * Request tagged OrderPayExpertAsk, keyed by answer id instead of order id.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("OrderPayExpertAsk")
class OrderPayExpertAskRequest(
    val answer_id: Long,
    val user_id: Long,
    val channel: String
) : BaseRequest()
