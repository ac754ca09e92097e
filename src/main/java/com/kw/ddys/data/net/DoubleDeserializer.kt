/*
 * Reads a Double from a JSON number or numeric string, so "2.5" gives 2.5, and maps an empty
 * string or missing element to 0.0.
 */
package com.kw.ddys.data.net

import android.text.TextUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class DoubleDeserializer : JsonDeserializer<Double> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Double {
        return if (json != null && !TextUtils.isEmpty(json.asString)) {
            json.asDouble
        } else 0.0
    }
}
