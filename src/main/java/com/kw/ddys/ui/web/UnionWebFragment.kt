/*
 * Loads a web page after appending platform, corp and city parameters to its URL. Each entry of
 * paramsMap is added only when the URL lacks that key. Cache and history are cleared before
 * loading.
 */
package com.kw.ddys.ui.web

import android.net.Uri
import android.webkit.WebView

import com.garravio.base.ui.pub.WebFragment
import com.kw.ddys.data.model.ConfigCityModel


import timber.log.Timber

/**
 * 老妇联H5
 */
class UnionWebFragment : WebFragment() {

    override fun handlerUrl(webUrl: String?, webView: WebView) {
        val arg = arguments
        var url = webUrl
        // Nothing loads when the fragment has no arguments or the URL is null or empty.
        if (arg != null) {
            if (!webUrl.isNullOrEmpty()) {
                var uri = Uri.parse(url)
                paramsMap.apply {
                    put("platform", "1")
                    put("_corp_id", ConfigCityModel.corpId().toString())
                    put("lbs_city", ConfigCityModel.unionCityCode().toString())
                    put("lbs_city_name", ConfigCityModel.unionCity())
                }
                val builder = uri.buildUpon()
                // All entries of paramsMap are appended, not only the four put above.
                paramsMap.entries.forEach {
                    // Keys already in the URL take precedence: for example "…?lbs_city=5" keeps 5,
                    // and no second lbs_city is added.
                    if (uri.getQueryParameter(it.key) == null) {
                        builder.appendQueryParameter(it.key, it.value)
                    }
                }
                uri = builder.build()
                // The built url is loaded as built, so encoded characters in values such as the
                // city name stay encoded.
                url = uri.toString()
                webView.clearCache(true)//清除缓存
                // After clearing, back navigation cannot return to pages shown earlier in this
                // view.
                webView.clearHistory()//清除历史记录
                Timber.d("url=====$url")
                webView.loadUrl(url)
            }
        }
    }
}
