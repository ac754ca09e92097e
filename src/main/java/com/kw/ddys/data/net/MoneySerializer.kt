/*
 * Writes Money as a plain JSON number of its major-unit amount, so 12.34 yuan becomes 12.34, and
 * writes 0.0 for null.
 */
package com.kw.ddys.data.net

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.money.Money
import java.lang.reflect.Type

internal class MoneySerializer : JsonSerializer<Money> {
    override fun serialize(src: Money?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return if (src == null) {
            JsonPrimitive(0.0)
        } else JsonPrimitive(src.amountMajor.toDouble())
    }
}
