/*
 * Re-indents a JSON string by parsing and re-serialising it, and asJsonObject throws unless the
 * input is a JSON object.
 */
package com.kw.ddys.data.net

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

class JsonPrettyPrint {
    companion object {
        private val parser = JsonParser()

        fun toFormat(json : String) : String {
            val je = parser.parse(json)
            return gson.toJson(je.asJsonObject)
        }

        private val gson = GsonBuilder().setPrettyPrinting().create()
    }
}
