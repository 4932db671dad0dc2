/*
 * Turns a WeddingCityEntity into a list that pairs each state's name with its cities. The cityList
 * JSON object, keyed by state id, is first parsed into a map of CityEntity lists. Then stateList
 * is walked in its own order and each state is looked up in that map.
 */
package com.ralrofen.common.data.entity

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun WeddingCityEntity.toList():List<WeddingCityLocationEntity>{
    val result = ArrayList<WeddingCityLocationEntity>()
    val cityMap = jsonObjectToCityMap(cityList)
    stateList.forEach {entity ->
        val cities = cityMap[entity.stateId]
        // States with no key or with an empty array are dropped, so the result can be shorter than
        // stateList.
        if (cities == null || cities.isEmpty()) return@forEach
        result.add(WeddingCityLocationEntity(entity.stateName,cities))
    }
    return result
}

private fun jsonObjectToCityMap(jsonObject: JsonObject): Map<String, List<CityEntity>> {

    val cityMap = mutableMapOf<String, MutableList<CityEntity>>()
    val entrySet = jsonObject.entrySet()
    for (stateEntry in entrySet) {
        val key = stateEntry.key
        // Each value must be a JsonArray whose items are JsonObjects, or the casts here and below
        // throw ClassCastException.
        val array = stateEntry.value as JsonArray
        val cityList = mutableListOf<CityEntity>()
        for (index in 0 until array.size()) {
            val item = array[index] as JsonObject
            // Each item is turned back into JSON text and parsed again into a CityEntity.
            cityList.add(Gson().fromJson(item.toString(), CityEntity::class.java))
        }
        cityMap[key] = cityList
    }
    return cityMap
}
