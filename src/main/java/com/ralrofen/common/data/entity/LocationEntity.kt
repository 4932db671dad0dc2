package com.ralrofen.common.data.entity

import java.io.Serializable

/** A place picked from the country / state / city lists (ids "0" or empty when not set). */
class LocationEntity(
    city: String? = null,
    state: String? = null,
    country: String? = null,
    var countryId: String = "",
    countryCode: String? = null,
    stateAbbr: String? = null,
) : Serializable {
    var city: String = city.orEmpty()
    var state: String = state.orEmpty()
    var country: String = country.orEmpty()
    var stateAbbr: String = stateAbbr.orEmpty()
    /** The country's short code, e.g. "US". */
    var countAbbr: String = countryCode.orEmpty()
    var cityId: String = ""
    var stateId: String = ""

    /** "City, ST, US": the short forms where known, leaving out empty and "N/A" parts. */
    fun toDotAddress(): String = listOf(city, stateAbbr.ifEmpty { state }, countAbbr.ifEmpty { country })
        .filter { it.isNotEmpty() && it != "N/A" }
        .joinToString(", ")
}

/** A city of a state's city list. */
class CityEntity(var cityId: String = "", var cityName: String = "") : Serializable
