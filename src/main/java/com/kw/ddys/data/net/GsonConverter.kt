/*
 * Builds one Gson with this package's adapters for String, Long, Double, Date and Money, and
 * toBody uses it to serialise request objects. createGson registers a ResponseWrapperDeserializer
 * on the same shared builder before building, so that registration stays on the builder for later
 * createGson calls. The already-built gson is not affected.
 */
package com.kw.ddys.data.net

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.kw.ddys.data.dto.ResponseWrapper
import org.joda.money.Money
import java.util.Date

class GsonConverter {
    fun toBody(obj: Any): String {
        return gson.toJson(obj)
    }

    companion object {
        private val mGsonBuilder = GsonBuilder()
                .registerTypeAdapter(String::class.java, NullStringAdapter())
                .registerTypeAdapter(Long::class.java, LongDeserializer())
                .registerTypeAdapter(Double::class.java, DoubleDeserializer())
                .registerTypeAdapter(Date::class.java, DateSerializer())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .registerTypeAdapter(Money::class.java, MoneySerializer())
                .registerTypeAdapter(Money::class.java, MoneyDeserializer())

        val gson : Gson = mGsonBuilder.create()

        fun <T> createGson(): Gson {
            mGsonBuilder.registerTypeAdapter(ResponseWrapper::class.java, ResponseWrapperDeserializer<T>())
            return mGsonBuilder.create()
        }
    }
}
