/*
 * Request with no parameters, named only by its KefuContactList ApiCode.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("KefuContactList")
class KefuContactListRequest : BaseRequest()
