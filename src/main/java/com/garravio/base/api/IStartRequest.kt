/*
 * Startup requests; each has an isForce flag defaulting to false and an optional callback for its
 * result.
 */
package com.garravio.base.api

import com.kw.ddys.data.dto.ConfigCorpListResponse
import com.kw.ddys.data.dto.ConfigProductResponse
import com.kw.ddys.data.dto.ConfigWebResponse
import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse
import com.kw.ddys.data.dto.KefuContactListResponse

//启动时相关请求
interface IStartRequest {
    /**
     * The callback defaults to null, so a caller may trigger the request and ignore its result.
     */
    fun getConfigCity(isForce:Boolean = false,handlerResult:((List<ConfigCorpListResponse.CorpItem>) -> Unit)? = null)

    fun getYueSaoOnWork(isForce:Boolean = false,handlerResult:((ConfigYuesaoOnworkResponse) -> Unit)? = null)

    fun getKefuContactList(isForce:Boolean = false,handlerResult:((List<KefuContactListResponse.Item>) -> Unit)? = null)

    /**
     * Its result is passed as a Long and a String rather than a response object.
     */
    fun getShopUser(isForce:Boolean = false,handlerResult:((Long, String) -> Unit)? = null)

    fun getConfigWeb(isForce: Boolean = false,handlerResult: ((ConfigWebResponse) -> Unit)? = null)

    fun getConfigProduct(isForce:Boolean = false,handlerResult:((List<ConfigProductResponse.Item>) -> Unit)? = null)
}
