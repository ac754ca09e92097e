/*
 * Login result carrying the user's identity, token, role, counters and dates, plus three optional
 * nested blocks for corporation info, LeZhi and ShopNiu. Each nested block is Serializable.
 */
package com.kw.ddys.data.dto

import java.io.Serializable
import java.util.Date

class LoginResponse(
    val status: Int,
    val user_id: Long,
    val predict_day: Date,
    val headphoto: String,
    val nickname: String,
    val token: String,
    val firsttime: Int,
    val role: Int,
    val number: Long,
    val create_at: Date
) : BaseResponse() {
    /**
     * These three blocks have private setters, so callers cannot assign them and must handle null
     * when a block is absent.
     */
    var corp_info: CorpInfo? = null
        private set
    var lezhi: LeZhi? = null
        private set
    var shopniu: ShopNiu? = null
        private set

    class CorpInfo(
        val id: Long,
        val title: String,
        val level: Int
    ) : Serializable

    class LeZhi(
        val api_id: String,
        val action: String,
        val access_token: String,
        val mobile: String
    ) : Serializable

    class ShopNiu(
        val user_id: Long,
        val token: String
    ) : Serializable
}
