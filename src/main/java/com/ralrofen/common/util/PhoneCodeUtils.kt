package com.ralrofen.common.util

import com.ralrofen.common.data.entity.PhoneCodeEntity
import com.ralrofen.common.db.LocationDatabase
import com.ralrofen.libs.BaseApplication
import java.util.Locale

/** The phone codes of the countries in assets/locations.txt, in its order. */
class PhoneCodeUtils private constructor() {
    private val beans by lazy {
        LocationDatabase.records(BaseApplication.gContext).filter { it[0] == "C" }.map { PhoneCodeEntity(it[4].toInt(), it[2], it[3]) }
    }

    fun getPhoneCodeBeans(): List<PhoneCodeEntity> = beans

    /** The device country's code, else the first. */
    fun getLocalePhoneCodeBean() = beans.firstOrNull { it.abbr == Locale.getDefault().country } ?: beans.first()

    companion object {
        val instance by lazy { PhoneCodeUtils() }
    }
}
