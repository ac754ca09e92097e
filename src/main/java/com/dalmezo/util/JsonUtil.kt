/*
 * Wraps one shared Gson instance to convert between JSON text and objects, and uses org.json to
 * split arrays and nested objects. json2List parses the outer array with org.json and each element
 * with Gson. transform round-trips an object through JSON text to rebuild it as another class.
 */
package com.dalmezo.util

import android.text.TextUtils
import com.google.gson.GsonBuilder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class JsonUtil {
    companion object {
        private val GSON = GsonBuilder().create()

        fun <E> json2List(json: String, eClass: Class<E>): MutableList<E> {
            val list = arrayListOf<E>()
            // An empty string returns the empty list without parsing.
            if (TextUtils.isEmpty(json)) {
                return list
            }
            try {
                val array = JSONArray(json)
                for (i in 0 until array.length()) {
                    // For an object element, getString returns its JSON text, so
                    // "[{\"a\":1},{\"a\":2}]" yields two eClass instances.
                    list.add(GSON.fromJson(array.getString(i), eClass))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return list
        }

        fun <T> json2Obj(json: String, tClass: Class<T>): T {
            return GSON.fromJson(json, tClass)
        }

        /**
         * 通过 Gson 将一个 object 转换为对应的子类
         */
        fun <T> transform(obj: Any, tClass: Class<T>): T {
            // Fields are matched by JSON name, so target fields absent from the source keep their
            // defaults.
            return json2Obj(obj2Json(obj), tClass)
        }

        fun obj2Json(obj : Any) : String {
            val s = GSON.toJson(obj)
            return s
        }

        /**
         * 月扫专用
         */
        @Throws(JSONException::class)
        fun jsonYueSaoSchedulePieToMap(jsonString : String) : HashMap<String, HashMap<String, HashMap<String, String>>> {
            // Each level is read with getString and parsed again, so {"a":{"b":{"c":5}}} becomes
            // map["a"]["b"]["c"] = "5". A non-object value at the first two levels throws
            // JSONException.
            val map = HashMap<String, HashMap<String, HashMap<String, String>>>()
            val firstObj = JSONObject(jsonString)
            val titles = firstObj.keys()
            while (titles.hasNext()) {
                val lv1 : String = titles.next()
                val jsonStr = firstObj.getString(lv1)
                val jsonObj = JSONObject(jsonStr)
                val nextTitles = jsonObj.keys()
                val lv2Map = HashMap<String, HashMap<String, String>>()
                while (nextTitles.hasNext()) {
                    val lv2 = nextTitles.next()
                    val lv3Arr = jsonObj.getString(lv2)
                    val lv3Obj = JSONObject(lv3Arr)
                    val lv3Keys = lv3Obj.keys()
                    val lv3Map = HashMap<String, String>()
                    while (lv3Keys.hasNext()) {
                        val lv3Key : String = lv3Keys.next()
                        lv3Map.put(lv3Key, lv3Obj.getString(lv3Key))
                    }
                    lv2Map.put(lv2, lv3Map)
                }
                map.put(lv1, lv2Map)
            }
            return map
        }
    }
}
