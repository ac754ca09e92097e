/*
 * Holds a single OkHttpClient that is built on first use. Connect, read and write all share
 * AppConstant's timeout, and the retry flag comes from AppConstant too. The interceptors are added
 * in list order, and by default the list holds only NetworkInterceptor. The client property and
 * getClient both return that same instance.
 */
package com.kw.ddys.data.impl

import com.data.lib.api.IClient
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.api.IInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's OkHttp client: AppConstant's timeout and retry setting, plus the given interceptors.
 */
class DefaultOkHttpClient(
        private val interceptors: List<IInterceptor> = listOf(NetworkInterceptor())
) : IClient {

    /**
     * Kotlin's default lazy is synchronized, so threads that race here still share one client.
     * OkHttp calls application interceptors in the order they were added.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(AppConstant.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(AppConstant.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(AppConstant.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(AppConstant.IS_RETRY_ON_CONNECTION_FAILURE)
                .apply { interceptors.forEach { addInterceptor(it.getInterceptor()) } }
                .build()
    }

    /**
     * Kotlin callers read it as a property (`DefaultOkHttpClient().client`).
     */
    val client: OkHttpClient
        /**
         * The property's own getter would compile to getClient() and clash with the override
         * below, so it is renamed on the JVM.
         */
        @JvmName("client") get() = okHttpClient

    override fun getClient(): OkHttpClient = okHttpClient
}
