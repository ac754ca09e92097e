/*
 * Lets a class supply an OkHttp Interceptor through one getter.
 */
package com.kw.ddys.data.api

import okhttp3.Interceptor

interface IInterceptor {
    fun getInterceptor(): Interceptor
}
