/*
 * Keeps the app's current company and city. ConfigCorp and ConfigCity rows live in user.db; the
 * chosen company is cached in memory, and its corp_id is remembered in preferences under
 * ConfigCorpKey. initDefaultCorp restores that choice and selectCurrentCorp changes it, after
 * which the getters read the cached objects and fall back to AppConstant defaults while nothing is
 * cached. Per-company contact values sit in preferences under keys built from the corp id.
 */
package com.kw.ddys.data.model

import android.util.Log
import com.dalmezo.util.PreferenceUtil
import com.kw.ddys.data.AppConstant
import com.kw.ddys.data.DBHelp
import com.kw.ddys.data.dto.db.ConfigCity
import com.kw.ddys.data.dto.db.ConfigCorp
import com.kw.ddys.data.findOne

object ConfigCityModel {

    /**
     * Cached current company; null until initDefaultCorp or selectCurrentCorp finds a row.
     */
    private var configCorp: ConfigCorp? = null
    private var configCity: ConfigCity? = null

    private val db = "user.db"

    fun saveCity(city: ConfigCity) {
        DBHelp.instance(db).save(city)
    }

    fun saveCorp(corp: ConfigCorp) {
        DBHelp.instance(db).save(corp)
    }

    /**
     * 初始化默认的公司
     */
    fun initDefaultCorp() {
        val lastCorpId = PreferenceUtil.getLong("ConfigCorpKey")
        configCorp = DBHelp.instance(db).findOne(ConfigCorp::class.java, "corp_id" to lastCorpId)
        val flag = !hasCorp()
        Log.i("ConfigCityModel", "initDefaultCorp--configCorp--$configCorp")
        Log.i("ConfigCityModel", "initDefaultCorp--lastCorpId--$lastCorpId")
        Log.i("ConfigCityModel", "initDefaultCorp--flag--$flag")
        // When no row matches, the Long overload repeats the lookup and writes lastCorpId back, so
        // the stored id is kept even without a matching row.
        if (flag) {
            selectCurrentCorp(lastCorpId)
        }
    }

    /**
     * 设置当前的公司
     */
    fun selectCurrentCorp(id: Int) {
        // This overload matches the row's id column, not corp_id, and stores the raw id if nothing
        // matches. For example, selectCurrentCorp(5) with no row 5 leaves configCorp null and
        // saves 5L.
        configCorp = getCorpForId(id)
        Log.i("ConfigCityModel", "selectCurrentCorp--configCorp?.corp_id--${configCorp?.corp_id}")
        PreferenceUtil.setLong("ConfigCorpKey", configCorp?.corp_id ?: id.toLong())
    }

    /**
     * 设置当前的公司
     */
    fun selectCurrentCorp(corpId: Long) {
        // Matches on corp_id; the preference keeps corpId even when no row is found, so later
        // starts retry the same id.
        configCorp = DBHelp.instance(db).findOne(ConfigCorp::class.java, "corp_id" to corpId)
        Log.i("ConfigCityModel", "selectCurrentCorp--configCorp?.corp_id--${configCorp?.corp_id}")
        Log.i("ConfigCityModel", "selectCurrentCorp--corpId--$corpId")
        PreferenceUtil.setLong("ConfigCorpKey", configCorp?.corp_id ?: corpId)
    }

    /**
     * 根据 城市id 获取城市信息
     */
    fun getCityForId(id: Int): ConfigCity? {
        return DBHelp.instance(db).findOne(ConfigCity::class.java, "id" to id)
    }

    /**
     * 根据 公司id 获取公司信息
     */
    fun getCorpForId(id: Int): ConfigCorp? {
        return DBHelp.instance(db).findOne(ConfigCorp::class.java, "id" to id)
    }

    /**
     * 按照 corpId 存储公司的联系电话
     */
    fun setKefuContact(corpId: Long, phone: String) {
        // Keys are the corp id plus a suffix, so corp 12 gives 12_phone; the same scheme is used
        // for _chat_link and _awt_link.
        PreferenceUtil.setString(corpId.toString() + "_phone", phone)
    }

    /**
     * 按照 corpId 获取公司联系电话
     */
    fun getKefuContact(corpId: Long = corpId()): String {
        // The default argument reads corpId(), so without a cached company it uses
        // AppConstant.DEFAULT_CORP_ID.
        return PreferenceUtil.getString(corpId.toString() + "_phone")
    }

    //保存聊天的 连接地址

    /**
     * 按照 corpId 设置公司聊天的连接地址
     */
    fun setChatLink(corpId: Long, chatLink: String) {
        PreferenceUtil.setString(corpId.toString() + "_chat_link", chatLink)
    }

    /**
     * 按照 corpId 获取公司聊天的连接地址
     */
    fun getChatLink(corpId: Long = corpId()): String {
        return PreferenceUtil.getString(corpId.toString() + "_chat_link")
    }

    /**
     * 按照 corpId 公司客服的公众号
     */
    fun setAwtKeFu(corpId: Long, awt: String) {
        PreferenceUtil.setString(corpId.toString() + "_awt_link", awt)
    }

    /**
     * 按照 corpId 获取公司客服的公众号
     */
    fun getAwtKeFu(corpId: Long = corpId()): String {
        return PreferenceUtil.getString(corpId.toString() + "_awt_link")
    }

    fun hasCorp(): Boolean {
        return configCorp != null
    }

    fun hasCity(): Boolean {
        return configCity != null
    }

    fun getCurrentCity(): ConfigCity {
        // Throws if configCity is null, so check hasCity() first.
        return configCity!!
    }

    fun corpTitle(): String {
        return configCorp?.title ?: AppConstant.DEFAULT_NAV_TITLE
    }

    fun corpName(): String {
        return configCorp?.city ?: AppConstant.DEFAULT_CORP_TITLE
    }

    fun cityName(): String {
        return configCorp?.city ?: AppConstant.DEFAULT_CORP_TITLE
    }

    fun cityCode(): Long {
        return configCorp?.cityCode ?: AppConstant.DEFAULT_CITY_CODE
    }

    fun corpId(): Long {
        return configCorp?.corp_id ?: AppConstant.DEFAULT_CORP_ID
    }

    fun unionCityCode(): Long {
        return configCity?.union_city_code ?: AppConstant.DEFAULT_UNION_CITY_CODE
    }

    fun unionCity(): String {
        return configCity?.union_city ?: AppConstant.DEFAULT_CITY_NAME
    }

    /**
     * True when no city is cached, when no row has id 0, or when the cached city's cityCode equals
     * that row's. For example, a cached code 3 against row 0 with code 3 gives true, and code 4
     * gives false.
     */
    fun isFirstCity(): Boolean {
        return if (!hasCity()) {
            true
        } else {
            val firstCityCode = getCityForId(0)
            firstCityCode?.let { configCity!!.cityCode == it.cityCode }
                    ?: true
        }

    }

    fun firstCityName(): String {
        val firstCity = getCityForId(0)
        return firstCity?.cityName ?: AppConstant.DEFAULT_CITY_NAME
    }

    /**
     * 清除所有信息
     */
    fun clear() {
        // Deletes both tables only; the cached configCorp and configCity and the preference keys
        // stay as they were, so getters keep returning cached values until a new selection.
        DBHelp.instance(db).deleteAll(ConfigCity::class.java)
        DBHelp.instance(db).deleteAll(ConfigCorp::class.java)
    }
}
