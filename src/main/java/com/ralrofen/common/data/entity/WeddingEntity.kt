package com.ralrofen.common.data.entity

import com.google.gson.JsonObject

/** A wedding company of the directory. */
class WeddingEntity {
    var subject: String = ""
    var description: String = ""
    var address: LocationEntity = LocationEntity()
    var phone: String = ""
    var officalUrl: String = ""
}

/** States with wedding companies, and per state id the JSON array of its cities. */
class WeddingCityEntity {
    var stateList: List<WeddingStateEntity> = emptyList()
    var cityList: JsonObject = JsonObject()
}

class WeddingStateEntity(var stateId: String = "", var stateName: String = "")

/** A state with its cities, for the city picker. */
class WeddingCityLocationEntity(val stateName: String, val cityList: List<CityEntity>)

class WeddingCompanyInfoEntity
