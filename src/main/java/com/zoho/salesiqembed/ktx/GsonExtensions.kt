package com.zoho.salesiqembed.ktx

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The element's string value; null for JSON null, objects and arrays.
 */
fun JsonElement.asStringSafe(): String? = takeIf { it.isJsonPrimitive }?.asString

/**
 * The element's boolean value; null unless it is a JSON boolean.
 */
fun JsonElement.asBooleanSafe(): Boolean? = takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean

fun JsonElement.asJsonArraySafe(): JsonArray? = takeIf { it.isJsonArray }?.asJsonArray

fun JsonElement.asJsonObjectSafe(): JsonObject? = takeIf { it.isJsonObject }?.asJsonObject

/**
 * Null for null, empty or malformed JSON, or JSON that does not fit [clazz].
 */
fun <T> Gson.fromJsonSafe(json: String?, clazz: Class<T>): T? =
    runCatching { json?.takeIf { it.isNotBlank() }?.let { fromJson(it, clazz) } }.getOrNull()

/**
 * Null for a null element or one that does not fit [clazz].
 */
fun <T> Gson.fromJsonSafe(json: JsonElement?, clazz: Class<T>): T? =
    runCatching { json?.let { fromJson(it, clazz) } }.getOrNull()

/**
 * Null unless the string is a JSON object.
 */
fun String.toJsonObject(): JsonObject? = runCatching { JsonParser.parseString(this).asJsonObjectSafe() }.getOrNull()
