package com.kw.ddys.data.service

import android.text.TextUtils
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.api.APIMethodService
import com.kw.ddys.data.impl.DefaultOkHttpClient
import com.kw.ddys.data.net.GsonConverter
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit service of the app's API. The base URL is the "BaseUrlKey" preference when it is
 * set (the environment switch of the Owner page), else AppConstant.BASE_URL; it is read on every
 * send(), and the service is rebuilt when it has changed.
 */
object ApiService {
    private val client by lazy { DefaultOkHttpClient().getClient() }
    private val gson by lazy { GsonConverter.createGson<Any>() }

    private var baseUrl: String? = null
    private var service: APIMethodService? = null

    @Synchronized
    fun send(): APIMethodService {
        val url = baseUrl()
        val current = service
        if (current != null && url == baseUrl) {
            return current
        }
        val created = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(APIMethodService::class.java)
        baseUrl = url
        service = created
        return created
    }

    /**
     * Runs block when subscribed: its value is emitted, what it throws goes to onError.
     */
    fun <T> createObservable(block: () -> T): Observable<T> = Observable.fromCallable { block() }

    private fun baseUrl(): String {
        val pref = PreferenceUtil.getString("BaseUrlKey")
        val url = if (TextUtils.isEmpty(pref)) AppConstant.BASE_URL else pref
        // Retrofit needs the base URL to end with '/'
        return if (url.endsWith("/")) url else "$url/"
    }
}
