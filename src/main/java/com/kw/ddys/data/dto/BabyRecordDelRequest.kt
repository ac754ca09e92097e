/*
 * Request tagged NursingRecordDel that removes one record by id for a user.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("NursingRecordDel")
class BabyRecordDelRequest(
        val user_id: Long,
        val id: Long //记录id

) : BaseRequest()
