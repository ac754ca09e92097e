/*
 * Query helpers on LiteOrm: each builds a QueryBuilder for the given class from field–value pairs
 * using whereEquals or whereNoEquals, then returns one row or all rows.
 */
package com.kw.ddys.data

import com.litesuits.orm.LiteOrm
import com.litesuits.orm.db.assit.QueryBuilder

/**
 * limit(0, 1) fetches at most one row; the result is null when nothing matches.
 */
fun <T> LiteOrm.findOne(clazz: Class<T>, vararg params: Pair<String, Any>): T? =
        query(QueryBuilder<T>(clazz).apply {
            params.forEach { (k, v) ->
                whereEquals(k, v)
            }
        }.limit(0, 1)).firstOrNull()

/**
 * Has no limit, so it loads every match just to take the last one.
 */
fun <T> LiteOrm.findLastOne(clazz: Class<T>, vararg params: Pair<String, Any>): T? =
        query(QueryBuilder<T>(clazz).apply {
            params.forEach { (k, v) ->
                whereEquals(k, v)
            }
        }).lastOrNull()

fun <T> LiteOrm.findOneNot(clazz: Class<T>, params: Pair<String, Any>): T? =
        query(QueryBuilder<T>(clazz).whereNoEquals(params.first, params.second).limit(0, 1)).firstOrNull()

fun <T> LiteOrm.findAll(clazz: Class<T>, vararg params: Pair<String, Any>): ArrayList<T>? =
        query(QueryBuilder<T>(clazz).apply {
            params.forEach { (k, v) ->
                whereEquals(k, v)
            }
        })
