package com.data.lib.api

import okhttp3.OkHttpClient

/**
 * 客户端需要实现此接口
 * 该类 持有OkClient
 */
interface IClient {
    /**
     * Implementations return the OkHttpClient this library works with.
     */
    fun getClient(): OkHttpClient
}
