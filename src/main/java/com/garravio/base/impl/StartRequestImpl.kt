/*
 * Fetches startup configuration (city and corp lists, on-work settings, products, web settings,
 * corp info, customer-service contacts) and refreshes the logged-in user's info, caching each
 * result in PreferenceUtil. The init block starts every load without a callback, so those calls
 * only fill the cache. Most loads write the response under a string key and set a matching boolean
 * flag: true on success, false on error. Each public get method serves cached data unless the
 * cache is empty, the flag is false or isForce is set, and then calls the matching load. Every
 * subscription is passed to bindTo with the shared sub.
 */
package com.garravio.base.impl

import android.text.TextUtils
import android.util.Log

import com.dalmezo.util.AppBridge
import com.dalmezo.util.JsonUtil
import com.dalmezo.util.PreferenceUtil
import com.dalmezo.util.isNullOrEmpty
import com.garravio.base.api.IStartRequest
import com.garravio.base.rx.ConfigCityEvent
import com.garravio.base.rx.FloatEvent
import com.garravio.base.rx.RxBus
import com.garravio.base.rx.bindTo
import com.garravio.base.rx.errorAction
import com.kw.ddys.data.dto.ConfigCityResponse
import com.kw.ddys.data.dto.ConfigCorpListResponse
import com.kw.ddys.data.dto.ConfigProductResponse
import com.kw.ddys.data.dto.ConfigUnionCityResponse
import com.kw.ddys.data.dto.ConfigWebResponse
import com.kw.ddys.data.dto.ConfigYuesaoOnworkResponse
import com.kw.ddys.data.dto.KefuContactListResponse
import com.kw.ddys.data.dto.db.ConfigCorp
import com.kw.ddys.data.exception.NetworkException
import com.kw.ddys.data.model.AppModel
import com.kw.ddys.data.model.ConfigCityModel
import com.kw.ddys.data.model.UserModel

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

@Suppress("NAME_SHADOWING")
class StartRequestImpl(private val sub: CompositeDisposable): IStartRequest {

    /**
     * A parse failure is logged and treated like an empty cache, so it leads to a network load
     * instead of an error.
     */
    override fun getKefuContactList(isForce: Boolean, handlerResult: ((List<KefuContactListResponse.Item>) -> Unit)?) {
        var kefuList: MutableList<KefuContactListResponse.Item>?
        try {
            kefuList = JsonUtil.json2List(PreferenceUtil.getString("KefuContactListResponse"), KefuContactListResponse.Item::class.java)
        } catch (e: Exception) {
            kefuList = null
            Timber.e(e,"")
        }

        if (kefuList == null) kefuList = mutableListOf()
        Log.i("StartRequestImpl", "getKefuContactList--kefuList--$kefuList")
        // A cached "[]" parses to an empty list and forces a reload even when the flag is true. A
        // false flag means the last fetch failed, so the older cached list is not trusted.
        if (kefuList.isNullOrEmpty() || !PreferenceUtil.getBoolean("KEFUCONTACTLIST_KEY") || isForce) {
            loadKefuContactList(handlerResult)
        } else {
            handlerResult?.invoke(kefuList)
        }
    }

    /**
     * The cache checked here is ConfigCorpResponse, the corp list that loadConfigCity stores, not
     * the city response.
     */
    override fun getConfigCity(isForce: Boolean, handlerResult: ((List<ConfigCorpListResponse.CorpItem>) -> Unit)?) {
        val string = PreferenceUtil.getString("ConfigCorpResponse")
        if (TextUtils.isEmpty(string) || !PreferenceUtil.getBoolean("ConfigCorpListKey") || isForce) {
            loadConfigCity(handlerResult)
        } else {
            // Throws NullPointerException when the cached corp response has no data field.
            val data = JsonUtil.json2Obj(string, ConfigCorpListResponse::class.java).data?:throw NullPointerException()
            handlerResult?.invoke(data)
        }
    }

    override fun getYueSaoOnWork(isForce: Boolean, handlerResult: ((ConfigYuesaoOnworkResponse) -> Unit)?) {
        val string = PreferenceUtil.getString("YueSaoOnWorkResponse")
        if (TextUtils.isEmpty(string) || !PreferenceUtil.getBoolean("ConfigYueSaoOnWorkKey") || isForce) {
            loadYueSaoOnWork(handlerResult)
        } else {
            val response = JsonUtil.json2Obj(string, ConfigYuesaoOnworkResponse::class.java)
            handlerResult?.invoke(response)
        }
    }

    override fun getConfigProduct(isForce: Boolean, handlerResult: ((List<ConfigProductResponse.Item>) -> Unit)?) {
        var productsList: MutableList<ConfigProductResponse.Item>?
        try {
            productsList = JsonUtil.json2List(PreferenceUtil.getString("ConfigProductResponse"), ConfigProductResponse.Item::class.java)
        } catch (e: Exception) {
            productsList = null
            Timber.e(e,"")
        }

        if (productsList == null) productsList = mutableListOf()
        if (productsList.isNullOrEmpty() || !PreferenceUtil.getBoolean("ConfigProductKey") || isForce) {
            loadConfigProduct(handlerResult)
        } else {
            handlerResult?.invoke(productsList)
        }
    }

    override fun getConfigWeb(isForce: Boolean, handlerResult: ((ConfigWebResponse) -> Unit)?) {
        val string = PreferenceUtil.getString("ConfigWebResponse")
        if (TextUtils.isEmpty(string) || !PreferenceUtil.getBoolean("ConfigWebKey") || isForce) {
            loadConfigWeb(handlerResult)
        } else {
            handlerResult?.invoke(JsonUtil.json2Obj(string, ConfigWebResponse::class.java))
        }
    }

    override fun getShopUser(isForce: Boolean, handlerResult: ((Long, String) -> Unit)?) {
        // When logged in and either isForce is set or the shop token is empty, it returns without
        // calling the callback. Otherwise it passes the stored shop id and token, even when no
        // user is logged in.
        if (UserModel.isLogin() && (isForce || TextUtils.isEmpty(UserModel.shopToken()))) {
            return
        }
        handlerResult?.invoke(UserModel.shopUserId(), UserModel.shopToken())
    }

    /**
     * Runs at construction. Each load here gets no callback and only updates the cache, the flags
     * and the RxBus events.
     */
    init {
        // 城市配置列表
        loadConfigCity()

        // 用户登录信息
        userLoginInfo()

        // 月嫂在岗配置
        loadYueSaoOnWork()

        // 产品配置
        loadConfigProduct()

        // 平台网址
        loadConfigWeb()

        // 公司信息
        loadConfigCorp()

        // 客服列表
        loadKefuContactList()

    }

    /**
     * 拉取当前公司信息并缓存
     */
    fun loadConfigCorp() {
        // Uses the corp id currently held by ConfigCityModel and stores the response under
        // CorpInfoResponse. It sets no flag, and no get method reads this key.
        val d = AppModel.configCorp(ConfigCityModel.corpId())
                .subscribe {
                    PreferenceUtil.setString("CorpInfoResponse", JsonUtil.obj2Json(it))
                }

        d bindTo sub
    }

    /**
     * 同时拉取城市、联合城市和公司列表配置，全部成功后保存公司列表
     */
    private fun loadConfigCity(handlerResult: ((List<ConfigCorpListResponse.CorpItem>) -> Unit)? = null) {

        val obs1 = AppModel.updateConfigCity()
        val obs2 = AppModel.updateConfigUnionCity()
        val obs3 = AppModel.updateCorpList()

        // zip emits only after all three sources have emitted, and an error from any source goes
        // to the error handler. The array keeps the source order: city, union city, corp list. The
        // casts below depend on that order.
        val d = Observable.zip(mutableListOf(obs1, obs2, obs3)){
            arrayOf(it[0],it[1],it[2])
        }.subscribe({ configData ->
            PreferenceUtil.setString("ConfigCityResponse", JsonUtil.obj2Json(configData[0]))

            PreferenceUtil.setString("ConfigCorpResponse", JsonUtil.obj2Json(configData[2]))

            val configCityResponse = configData[0] as ConfigCityResponse

            val configUnionCityResponse = configData[1] as ConfigUnionCityResponse

            val configCorpListResponse = configData[2] as ConfigCorpListResponse

            configCorpListResponse.data?.let {
                // Ids come from position in the list, so three corps are saved with ids 0, 1 and
                // 2.
                var index = 0
                it.forEach {
                    val configCorp = ConfigCorp()
                    configCorp.id = index++
                    configCorp.cityCode = it.code
                    configCorp.corp_id = it.corp_id
                    configCorp.status = it.status
                    configCorp.title = it.title
                    configCorp.host = it.host
                    configCorp.city = it.city
                    ConfigCityModel.saveCorp(configCorp)
                }
            }

            // Runs after every corp is saved, so the default is picked from the complete list.
            ConfigCityModel.initDefaultCorp()

            // Sent before the callback, so listeners hear of new city data even when the callback
            // fails.
            RxBus.send(ConfigCityEvent())

            handlerResult?.let {
                // With RxJava 2 lambda subscribers, a throw inside this success block, such as the
                // null-data NullPointerException or a callback error, is sent to the error
                // handler. The flag then ends up false.
                it(configCorpListResponse.data?:throw NullPointerException())
            }

            // The flag is set last, so it becomes true only after saving and the callback have
            // finished.
            PreferenceUtil.setBoolean("ConfigCorpListKey", true)

        },{
            PreferenceUtil.setBoolean("ConfigCorpListKey", false)
        })

        d bindTo sub

    }

    /**
     * Runs only for a logged-in user. The result is ignored, and errors go to errorAction.
     */
    private fun userLoginInfo() {
        if(UserModel.isLogin()) {
            val d = AppModel.userLoginInfo(AppBridge.AppContext().packageName).subscribe({

            },{
                errorAction(it)
            })

            d bindTo sub
        }
    }

    private fun loadYueSaoOnWork(handlerResult: ((ConfigYuesaoOnworkResponse) -> Unit)? = null) {
        val d = AppModel.configYuesaoOnwork().subscribe({
            PreferenceUtil.setString("YueSaoOnWorkResponse", JsonUtil.obj2Json(it))
            // The flag is set before the callback. If the callback throws, the error handler
            // resets it to false.
            PreferenceUtil.setBoolean("ConfigYueSaoOnWorkKey", true)
            handlerResult?.let { result ->
                result(it)
            }
        },{
            PreferenceUtil.setBoolean("ConfigYueSaoOnWorkKey", false)
            // Network failures are not logged. Any other error is logged at debug level.
            if (it !is NetworkException){
                Timber.d(it,"")
            }
        })

        d bindTo sub
    }

    private fun loadConfigProduct(handlerResult: ((List<ConfigProductResponse.Item>) -> Unit)? = null) {
        val d = AppModel.configProduct().subscribe({
            // Stored as a list so that getConfigProduct can read it back with json2List.
            PreferenceUtil.setList("ConfigProductResponse", it.products)
            PreferenceUtil.setBoolean("ConfigProductKey", true)
            handlerResult?.let { result ->
                result(it.products)
            }
        },{
            PreferenceUtil.setBoolean("ConfigProductKey", false)
        })

        d bindTo sub
    }

    private fun loadConfigWeb(handlerResult: ((ConfigWebResponse) -> Unit)? = null) {
        val d = AppModel.configWeb().subscribe({
            PreferenceUtil.setString("ConfigWebResponse", JsonUtil.obj2Json(it))
            PreferenceUtil.setBoolean("ConfigWebKey", true)
            handlerResult?.let { result ->
                result(it)
            }
        },{
            PreferenceUtil.setBoolean("ConfigWebKey", false)
        })

        d bindTo sub
    }

    private fun loadKefuContactList(handlerResult: ((List<KefuContactListResponse.Item>) -> Unit)? = null) {
        // The list is cached and the flag set before the callback runs.
        val d =  AppModel.getKefuContactList().subscribe({ kefuContactListResponse ->
            PreferenceUtil.setList("KefuContactListResponse", kefuContactListResponse.kefu_list)
            PreferenceUtil.setBoolean("KEFUCONTACTLIST_KEY",true)
            handlerResult?.let {
                it(kefuContactListResponse.kefu_list)
            }
            // FloatEvent(1) is sent when the list has at least one entry. FloatEvent(0) is sent
            // when it is null or empty. A failed fetch sends neither event.
            if (kefuContactListResponse.kefu_list != null && kefuContactListResponse.kefu_list!!.size > 0) {
                RxBus.send(FloatEvent(1))
            } else {
                RxBus.send(FloatEvent(0))
            }
        },{
            PreferenceUtil.setBoolean("KEFUCONTACTLIST_KEY",false)
        })

        d bindTo sub
    }
}
