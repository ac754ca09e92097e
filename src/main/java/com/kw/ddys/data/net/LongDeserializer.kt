/*
 * Reads a Long from a JSON number or numeric string, so "42" gives 42, and maps an empty string or
 * missing element to 0.
 */
package com.kw.ddys.data.net

import android.text.TextUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class LongDeserializer : JsonDeserializer<Long> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Long {
        return if (json != null && !TextUtils.isEmpty(json.asString)) {
            json.asLong
        } else 0L
    }
}
