/*
 * Request naming one question by ask id, tagged with the ExpertAskView API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ExpertAskView")
class QuestionDetailRequest(val ask_id:Long):BaseRequest()
