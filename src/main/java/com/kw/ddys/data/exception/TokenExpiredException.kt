package com.kw.ddys.data.exception

/**
 * The server answered code 10001: the token is no longer valid and the user must log in again.
 */
class TokenExpiredException(val code: Int, msg: String) : RuntimeException(msg)
