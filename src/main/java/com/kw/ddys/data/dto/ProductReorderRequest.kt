/*
 * Request with no fields, identified only by its ProductReorder API code.
 */
package com.kw.ddys.data.dto

import com.kw.ddys.data.ApiCode

@ApiCode("ProductReorder")
class ProductReorderRequest: BaseRequest()
