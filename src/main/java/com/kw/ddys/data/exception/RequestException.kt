package com.kw.ddys.data.exception

/**
 * The server answered with a code other than 0 (and other than 10001); carries that code and message.
 */
class RequestException(val code: Int, msg: String) : RuntimeException(msg)
