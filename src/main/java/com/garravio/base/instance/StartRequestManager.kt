package com.garravio.base.instance

import com.dalmezo.util.PreferenceUtil
import com.garravio.base.api.IStartRequest
import com.garravio.base.impl.StartRequestImpl
import io.reactivex.disposables.CompositeDisposable

/**
 * Hands out the start-up requests, bound to the caller's subscriptions.
 */
object StartRequestManager {

    /** The "last load succeeded" flags with which StartRequestImpl reuses its cached answers. */
    private val loadedKeys = arrayOf("ConfigCorpListKey", "ConfigYueSaoOnWorkKey", "ConfigProductKey",
            "ConfigWebKey", "KEFUCONTACTLIST_KEY")

    fun getIStartRequest(sub: CompositeDisposable): IStartRequest = StartRequestImpl(sub)

    /**
     * Marks every cached start-up answer stale, so each is loaded again on its next request.
     */
    fun clear() {
        loadedKeys.forEach { PreferenceUtil.setBoolean(it, false) }
    }
}
