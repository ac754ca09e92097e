/*
 * Response carrying two share descriptions, each with a title, description, icon and link.
 */
package com.kw.ddys.data.dto

import java.io.Serializable

class PartnerConfigResponse : BaseResponse() {
    class Share(
            val title: String,
            val desc: String,
            val icon: String,
            val link: String
    ) : Serializable

    /**
     * Both are lateinit, so reading one before assignment throws.
     */
    lateinit var activity_share_data: Share
    lateinit var partner_share_data: Share
}
