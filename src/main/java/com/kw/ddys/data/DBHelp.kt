/*
 * Keeps one LiteOrm per database name, creating each with the app context on first request.
 */
package com.kw.ddys.data

import com.dalmezo.util.AppBridge
import com.litesuits.orm.LiteOrm
import com.litesuits.orm.log.OrmLog

object DBHelp {
    init {
        OrmLog.isPrint = false
    }

    private val ormMap = mutableMapOf<String, LiteOrm>()
    /**
     * Synchronized so two concurrent first calls can't create two instances for the same name.
     */
    @Synchronized
    fun instance(db: String): LiteOrm = ormMap[db] ?: instance(db
            , LiteOrm.newSingleInstance(AppBridge.AppContext(), db))

    private fun instance(k: String, orm: LiteOrm) = orm.apply { ormMap[k] = orm }
}
