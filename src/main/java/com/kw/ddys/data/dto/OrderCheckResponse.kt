/*
 * Result of the schedule check, reported only as an integer status.
 */
package com.kw.ddys.data.dto

class OrderCheckResponse(val status: Int) : BaseResponse()
