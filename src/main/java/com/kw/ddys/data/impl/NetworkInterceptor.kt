/*
 * Wraps the OkHttp chain and rethrows unknown-host, connect and socket-timeout failures as
 * NetworkException, keeping the original as its cause.
 */
package com.kw.ddys.data.impl

import com.kw.ddys.data.api.IInterceptor
import com.kw.ddys.data.exception.NetworkException
import okhttp3.Interceptor
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns "server not reachable" failures into NetworkException, which errorAction shows as 网络错误.
 */
class NetworkInterceptor : IInterceptor {
    /**
     * Only these three exception types are converted. Other IOExceptions, and failures after a
     * response has arrived, pass through unchanged.
     */
    override fun getInterceptor(): Interceptor = Interceptor { chain ->
        try {
            chain.proceed(chain.request())
        } catch (e: UnknownHostException) {
            throw NetworkException(e)
        } catch (e: ConnectException) {
            throw NetworkException(e)
        } catch (e: SocketTimeoutException) {
            throw NetworkException(e)
        }
    }
}
