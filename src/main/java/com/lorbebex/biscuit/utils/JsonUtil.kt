/*
 * Reads JSON replies whose payload sits under a top-level "data" object. Each helper that takes a
 * raw string first parses it and unwraps "data" through getData, then reads the named key, so
 * every call parses the whole text again. Objects become entities through one shared Gson
 * instance, and the reified inline overloads only supply the Class to the plain versions. A
 * missing key or a value of the wrong JSON type raises JSONException. JvmName lets Java call these
 * as JsonUtil.getData and so on.
 */
@file:JvmName("JsonUtil")

package com.lorbebex.biscuit.utils

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
     {
        "data": {
        ...
     }
 **/

private const val DATA_KEY = "data"

/**
 * Shared by every conversion here; each entity is converted by serialising the JSONObject back to
 * text and handing that to Gson.
 */
private val mGson = Gson()

@Throws(JSONException::class)
fun getData(json: String): JSONObject = JSONObject(json).getJSONObject(DATA_KEY)

@Throws(JSONException::class)
fun getDataObject(json: String, key: String): JSONObject = getData(json).getJSONObject(key)

@Throws(JSONException::class)
fun getDataArray(json: String, key: String): JSONArray = getData(json).getJSONArray(key)

@Throws(JSONException::class)
fun <T> getEntity(json: String, key: String, clazz: Class<T>): T {
    return mGson.fromJson(getDataObject(json, key).toString(), clazz)
}

/**
 * Declares no JSONException, because nothing here reads through org.json and Gson raises its own
 * exceptions.
 */
fun <T> getEntity(jsonObject: JSONObject, clazz: Class<T>): T {
    return mGson.fromJson(jsonObject.toString(), clazz)
}

@Throws(JSONException::class)
inline fun <reified T> getEntity(json: String, key: String): T {
    return getEntity(json, key, T::class.java)
}

@Throws(JSONException::class)
inline fun <reified T> getEntity(json: String): T {
    // Converts the whole "data" object rather than one key inside it.
    return getEntity(getData(json))
}

inline fun <reified T> getEntity(jsonObject: JSONObject): T {
    return getEntity(jsonObject, T::class.java)
}

/**
 * Every element of the array must itself be an object, or getJSONObject throws; an empty array
 * gives an empty list.
 */
@Throws(JSONException::class)
fun <T> getList(json: String, key: String, clazz: Class<T>): List<T> {
    val result = mutableListOf<T>()
    val array = getDataArray(json, key)
    // Order is kept, so result index i matches array index i.
    for (i in 0 until array.length()) {
        result.add(getEntity(array.getJSONObject(i), clazz))
    }
    return result
}

@Throws(JSONException::class)
fun <T> getList(jsonArray: JSONArray, clazz: Class<T>): List<T> {
    val result = mutableListOf<T>()
    for (i in 0 until jsonArray.length()) {
        result.add(getEntity(jsonArray.getJSONObject(i), clazz))
    }
    return result
}

@Throws(JSONException::class)
inline fun <reified T> getList(json: String, key: String): List<T> {
    return getList(json, key, T::class.java)
}

@Throws(JSONException::class)
inline fun <reified T> getList(jsonArray: JSONArray): List<T> {
    return getList(jsonArray, T::class.java)
}

@Throws(JSONException::class)
fun getInt(json: String, key: String): Int = getData(json).getInt(key)

@Throws(JSONException::class)
fun getLong(json: String, key: String): Long = getData(json).getLong(key)

@Throws(JSONException::class)
fun getDouble(json: String, key: String): Double = getData(json).getDouble(key)

@Throws(JSONException::class)
fun getBoolean(json: String, key: String): Boolean {
    return getData(json).getBoolean(key)
}

@Throws(JSONException::class)
fun getString(json: String, key: String): String {
    return getData(json).getString(key)
}
