/*
 * Writes a Date as epoch seconds, dividing its milliseconds by 1000 and dropping the remainder, so
 * 1999 ms becomes 1, while null stays null.
 */
package com.kw.ddys.data.net

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

internal class DateSerializer : JsonSerializer<Date> {
    override fun serialize(src: Date?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return if (src == null) {
            null
        } else JsonPrimitive(src.time / 1000)
    }
}
