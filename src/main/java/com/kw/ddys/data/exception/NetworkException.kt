package com.kw.ddys.data.exception

import java.io.IOException

/**
 * The server could not be reached (no connection, unknown host, timeout) or gave no usable answer.
 * An IOException, so OkHttp interceptors may throw it.
 */
class NetworkException(cause: Throwable? = null) : IOException("网络错误", cause)
