/*
 * Looks up rows of the City table in location.db through DBHelp, returning child lists, names and
 * codes for a given code. Every lookup first asks CityDownloadUtils whether the city file exists.
 * Only then is the database queried; otherwise initCity is started and a default is returned. Any
 * exception is logged through Timber and also ends in that default (an empty list, an empty string
 * or 0), so callers cannot tell a missing file, a missing row and a failure apart.
 */
package com.kw.ddys.data.model

import com.dalmezo.util.AppBridge
import com.dalmezo.util.CityDownloadUtils
import com.kw.ddys.data.DBHelp
import com.kw.ddys.data.dto.db.City
import com.litesuits.orm.db.assit.QueryBuilder
import timber.log.Timber

object CityModel {

    private val db = "location.db"

    /**
     * Returns the rows whose belong_code equals parentId, that is the children of that code. When
     * the file is absent, init is wrapped in the completion lambda given to initCity and the empty
     * list is returned at once; when that lambda runs is up to CityDownloadUtils.
     */
    fun findCity(parentId: Int, init: (() -> Unit)? = null): List<City> {
        var list: List<City> = emptyList()
        try {
            //判断 库是否存在
            if (CityDownloadUtils.isExistCityFile(AppBridge.AppContext())) {
                list = DBHelp.instance(db).query<City>(QueryBuilder<City>(City::class.java).whereEquals("belong_code", parentId)) ?: emptyList()
            } else {
                CityDownloadUtils.initCity(AppBridge.AppContext()) { init?.invoke() }
            }
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return list
    }

    fun findCityName(id: Int): String {
        try {
            //判断 库是否存在
            if (CityDownloadUtils.isExistCityFile(AppBridge.AppContext())) {
                // first() throws NoSuchElementException when no row has this city_code, and the
                // catch below turns that into an empty string.
                return DBHelp.instance(db).query<City>(QueryBuilder<City>(City::class.java).whereEquals("city_code", id)).first().cityName
            } else {
                CityDownloadUtils.initCity(AppBridge.AppContext())
            }
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return ""
    }

    /**
     * Gives the name of the first row whose belong_code is id, in the order the query returns
     * rows.
     */
    fun findFirstTownName(id: Int): String {
        try {
            //判断 库是否存在
            if (CityDownloadUtils.isExistCityFile(AppBridge.AppContext())) {
                return DBHelp.instance(db).query<City>(QueryBuilder<City>(City::class.java).whereEquals("belong_code", id)).first().cityName
            } else {
                CityDownloadUtils.initCity(AppBridge.AppContext())
            }
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return ""
    }

    fun findFirstTownCode(id: Int): Int {
        try {
            //判断 库是否存在
            if (CityDownloadUtils.isExistCityFile(AppBridge.AppContext())) {
                // The ?. guards only a null list; an empty list still makes first() throw, which
                // ends as 0 through the catch.
                return DBHelp.instance(db).query<City>(QueryBuilder<City>(City::class.java).whereEquals("belong_code", id))?.first()?.cityCode ?: 0
            } else {
                CityDownloadUtils.initCity(AppBridge.AppContext())
            }
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return 0
    }

    fun findBaiDuCodeToCityCode(id: Int): Int {
        try {
            //判断 库是否存在
            if (CityDownloadUtils.isExistCityFile(AppBridge.AppContext())) {
                // Maps a b_city_code value to the cityCode of the first matching row. For example,
                // a row with b_city_code 7 and cityCode 42 turns 7 into 42, and no match gives 0.
                return DBHelp.instance(db).query<City>(QueryBuilder<City>(City::class.java).whereEquals("b_city_code", id))?.first()?.cityCode ?: 0
            } else {
                CityDownloadUtils.initCity(AppBridge.AppContext())
            }
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return 0
    }

    fun findBaiDuCodeToCityName(id: Int): String {
        try {
            //判断 库是否存在
            if (CityDownloadUtils.isExistCityFile(AppBridge.AppContext())) {
                return DBHelp.instance(db).query<City>(QueryBuilder<City>(City::class.java).whereEquals("b_city_code", id))?.first()?.cityName ?: ""
            } else {
                CityDownloadUtils.initCity(AppBridge.AppContext())
            }
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return ""
    }

    /**
     * Makes two lookups: the row for city_code id, then findCityName on its belongCode, which
     * checks the file again.
     */
    fun findCityCodeToProvince(id: Int): String {
        try {
            //判断 库是否存在
            if (CityDownloadUtils.isExistCityFile(AppBridge.AppContext())) {
                // The province is the row that the city's belong_code names.
                return findCityName(DBHelp.instance(db).query<City>(QueryBuilder<City>(City::class.java).whereEquals("city_code", id)).first().belongCode)
            } else {
                CityDownloadUtils.initCity(AppBridge.AppContext())
            }
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return ""
    }

    /**
     * Returns every City row unfiltered; when the file is missing, it starts initCity without a
     * callback and returns an empty list.
     */
    fun allCity(): List<City> {
        var list: List<City> = emptyList()
        try {
            //判断 库是否存在
            if (CityDownloadUtils.isExistCityFile(AppBridge.AppContext())) {
                list = DBHelp.instance(db).query(City::class.java)
            } else {
                CityDownloadUtils.initCity(AppBridge.AppContext())
            }
        } catch (e: Exception) {
            Timber.e(e, "")
        }
        return list
    }

}
