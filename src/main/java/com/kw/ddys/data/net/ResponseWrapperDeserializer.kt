/*
 * Gson deserializer for the response envelope. It reads code, msg, version and timestamp directly,
 * then hands the data element back to Gson. Gson decodes that element using the envelope's own
 * type argument, so one deserializer serves every payload type.
 */
package com.kw.ddys.data.net

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.kw.ddys.data.dto.ResponseWrapper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class ResponseWrapperDeserializer<T> : JsonDeserializer<ResponseWrapper<T>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ResponseWrapper<T> {
        val jsonObject = json.asJsonObject
        val code = jsonObject.get("code").asInt
        val msg = jsonObject.get("msg").asString
        val version = jsonObject.get("version").asString
        val timestamp = jsonObject.get("timestamp").asLong
        // typeOfT must be a ParameterizedType. For ResponseWrapper<User>, actualTypeArguments[0]
        // is User, so the data element is decoded as User.
        val data: T = context.deserialize(
            jsonObject.get("data"),
            (typeOfT as ParameterizedType).actualTypeArguments[0]
        )
        return ResponseWrapper(code, msg, version, timestamp, data)
    }
}
