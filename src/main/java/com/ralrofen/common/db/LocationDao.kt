package com.ralrofen.common.db

/** A row of the countries table; code is the phone code. */
class DbCountryEntity(val id: String, val name: String, val abbr: String, val code: String, val weight: Int, val isDeveloped: Int)

/** A row of the states table. */
class DbStateEntity(val id: String, val couId: String, val name: String, val abbr: String)

/** Reads the bundled countries and states (LocationDao_Impl runs the queries). */
interface LocationDao {
    suspend fun getCountryList(): List<DbCountryEntity>
    suspend fun getCountryLimitList(countryIdList: List<String>): List<DbCountryEntity>
    suspend fun getCountryById(couId: String): DbCountryEntity?
    suspend fun getCountryByName(couName: String): DbCountryEntity?
    suspend fun getStateListByCountryId(couId: String): List<DbStateEntity>
    suspend fun getStateById(sttId: String): DbStateEntity?
    suspend fun getStateByCountryIdAndName(couId: String, sttName: String): DbStateEntity?
}
