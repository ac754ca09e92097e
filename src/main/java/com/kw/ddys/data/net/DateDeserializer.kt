/*
 * Turns a JSON number of epoch seconds into a Date by multiplying by 1000, so 1500 gives
 * Date(1500000), while 0 or a missing element gives null.
 */
package com.kw.ddys.data.net

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

internal class DateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Date? {
        return if (json == null || json.asLong == 0L) {
            null
        } else Date(json.asLong * 1000)
    }
}
