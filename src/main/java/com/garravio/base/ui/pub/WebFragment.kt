/*
 * Hosts a WebView that loads a URL taken from the fragment arguments. If postData is present, the
 * URL is POSTed as is; otherwise handlerUrl appends any missing app, login, corp, citycode and
 * version parameters and loads it with GET. initView must run before anything else: it creates
 * mIJSMethod, installs both clients, configures settings, exposes the bridge and then starts
 * loading. The inner WebChromeClient drives the progress bar and notifies an optional
 * LoadListener. Subclasses can change URL building, login parameters and navigation through the
 * open methods.
 */
package com.garravio.base.ui.pub

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.hide
import com.dalmezo.util.show
import com.garravio.base.R
import com.garravio.base.api.IJSMethod
import com.garravio.base.ui.base.BaseFragment
import com.garravio.base.utils.JsToLoginUtils
import com.kw.ddys.data.model.UserModel
import kotlinx.android.synthetic.main.fragment_web.*
import org.jetbrains.anko.support.v4.act
import org.jetbrains.anko.support.v4.ctx
import timber.log.Timber

open class WebFragment : BaseFragment() {

    private var isGoBack: Boolean = false
    /**
     * Assigned only in initView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mIJSMethod: IJSMethod

    override fun initView(view: View) {
        mIJSMethod = IJSMethod(activity!!)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书校验失败时不继续加载
                handler?.cancel()
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // A URL containing SPLIT_VALUE is handed to JsToLoginUtils and its load is
                // stopped, so that page never renders.
                if (url.contains(JsToLoginUtils.SPLIT_VALUE)) {
                    JsToLoginUtils.listenerBase64URL(act, url)
                    view?.stopLoading()
                }
            }

            // Always returns true, so the WebView never navigates by itself. tel: links open the
            // dialer and reload the current page. Every other URL goes to the fragment's open
            // shouldOverrideUrlLoading.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                when {
                    url.startsWith("tel:") -> {
                        try {
                            val intent = Intent(Intent.ACTION_DIAL)
                            val data = Uri.parse(url)
                            intent.data = data
                            startActivity(intent)
                        } catch (e: Exception) {
                            // Failures such as having no dialer app are only logged.
                            Timber.e(e, "")
                        }
                        view.reload()
                    }
                    else -> this@WebFragment.shouldOverrideUrlLoading(view, url)
                }
                return true
            }
        }
        val webSettings = webView.settings

        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, this allows the loose mixed-content handling of the
            // compatibility mode.
            webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // 缩放设置
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = true

        // 支持网页中JS的执行
        webSettings.javaScriptEnabled = true

        // 支持 localStorage
        webSettings.domStorageEnabled = true

        // 自适应手机屏幕
        // 支持页面缩放和缩放操作
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        val userAgentString = webSettings.userAgentString
        // Prefixes the stock agent, for example giving "jjys_app_user_android Mozilla/5.0 …", so
        // pages can tell they run inside the app.
        val newUserAgent = "jjys_app_user_android $userAgentString"
        webSettings.userAgentString = newUserAgent

        // 自适应手机屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)

        // Page scripts reach mIJSMethod as window.Android. It is registered before the first load
        // so the first page can see it.
        webView.addJavascriptInterface(mIJSMethod, "Android")
        // Missing arguments become "". With a non-empty postData, its raw bytes are posted and no
        // parameters are appended. With an empty URL in that case, nothing loads.
        val webUrl = arguments?.getString("url") ?: ""
        val postData = arguments?.getString("postData") ?: ""
        if (TextUtils.isEmpty(postData)) {
            handlerUrl(webUrl, webView)
        } else {
            if (!TextUtils.isEmpty(webUrl)) {
                webView.postUrl(webUrl, postData.toByteArray())
            }
        }
        Log.i("WebFragment", "arguments--$arguments")
        Log.i("WebFragment", "webUrl--$webUrl")
    }

    open fun handlerUrl(webUrl: String?, webView : WebView){
        // With null arguments or a null or empty URL, nothing is loaded.
        if (arguments == null) {
            return
        }
        if (!webUrl.isNullOrEmpty()) {
            val uri = Uri.parse(webUrl)
            paramsMap["platform"] = "1"
            updateUserIdAndToken()
            paramsMap["_corp_id"] = PreferenceUtil.getLong("ConfigCorpKey").toString()
            val citycode = PreferenceUtil.getLong("ConfigCorpKeyCitycode").toString()
            paramsMap["citycode"] = citycode
            // Falls back to "2.6.0" if the package info lookup throws.
            paramsMap["version"] = try {
                val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                info.versionName
            } catch (e: Exception) {
                Timber.e(e, "")
                "2.6.0"
            }

            // 仅追加链接中尚未带有的参数
            val builder = uri.buildUpon()
            // Keys already in the link win. For example, "…/p?platform=2" keeps platform=2 and
            // gains only the other keys.
            paramsMap.entries.forEach { entity ->
                if (uri.getQueryParameter(entity.key) == null) {
                    builder.appendQueryParameter(entity.key, entity.value)
                }
            }
            val build = builder.build()
            // Cache and history are cleared first, so canGoBack is false right after this load.
            webView.clearCache(true)
            webView.clearHistory()
            webView.loadUrl(build.toString())
        }
    }
    /**
     * Lives as long as the fragment and is reused across handlerUrl calls. Subclasses may add keys
     * before loading.
     */
    val paramsMap = mutableMapOf<String, String>()

    /**
     * Keeps the login keys exclusive: the map holds either user_id and token, or logout=1, never
     * both.
     */
    open fun updateUserIdAndToken() {
        if (!UserModel.isLogin()) {
            paramsMap.remove("user_id")
            paramsMap.remove("token")
            paramsMap["logout"] = "1"
        } else {
            paramsMap.remove("logout")
            paramsMap["user_id"] = UserModel.id().toString()
            paramsMap["token"] = UserModel.token()
        }
    }

    override fun onDestroyView() {
        // The view may already be gone, hence the safe calls. destroy runs here and again in
        // onDestroy.
        webView?.removeAllViews()
        webView?.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        webView?.removeAllViews()
        webView?.destroy()
        super.onDestroy()
    }
    override fun layoutResID() = R.layout.fragment_web
    /**
     * The default loads every intercepted URL in the same WebView.
     */
    open fun shouldOverrideUrlLoading(view: WebView, url: String) {
        view.loadUrl(url)
    }

    override fun defView(): View = WebView(context)

    override fun onResume() {
        webView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pausing the WebView after the fragment pauses suspends its page work while hidden.
        webView?.onPause()
    }

    fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    fun goBack() {
        webView.goBack()
    }

    fun getWebView(): WebView? = webView

    inner class WebChromeClient : android.webkit.WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 100 the listener fires and the bar hides. Below 100, a hidden bar is shown again
            // before its value is set.
            if (newProgress == 100) {
                loadListener?.onLoadFinish()

                progressBar?.hide()
            } else {
                if (progressBar?.visibility == View.GONE) progressBar?.show()
                progressBar?.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    /**
     * Null means no one is notified when loading finishes.
     */
    private var loadListener: LoadListener? = null

    fun setLoadListener(loadListener: LoadListener) {
        this.loadListener = loadListener
    }

    interface LoadListener {
        fun onLoadFinish()
    }

    companion object {
        /**
         * Only "url" is set, so postData is empty and loading takes the GET path through
         * handlerUrl.
         */
        fun newInstance(url: String) = WebFragment().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }
}
