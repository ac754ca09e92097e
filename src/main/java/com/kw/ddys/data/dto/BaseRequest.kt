/*
 * Base for request bodies: each instance fills in API version, platform, a method name from its
 * class's ApiCode, the user token, and city and corp ids from preferences.
 */
package com.kw.ddys.data.dto

import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.data.ApiCode
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.model.UserModel
import timber.log.Timber

@ApiCode("")
open class BaseRequest {
    val version: String = AppConstant.API_VERSION
    val platform: String = AppConstant.API_PLATFORM
    /**
     * javaClass is the runtime subclass, so the subclass's own ApiCode supplies the name.
     */
    val methodName: String = (javaClass.getAnnotation(ApiCode::class.java)).value
    /**
     * A failing token lookup is logged and replaced by an empty string.
     */
    val token: String = try {
        UserModel.token()
    } catch (e: Exception) {
        Timber.e(e, "")
        ""
    }
    val citycode: Long = PreferenceUtil.getLong("ConfigCorpKeyCitycode")
    val _corp_id: Long = PreferenceUtil.getLong("ConfigCorpKey")
}
