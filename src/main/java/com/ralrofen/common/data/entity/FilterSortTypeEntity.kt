package com.ralrofen.common.data.entity

import java.io.Serializable

/** A sort option: key is its label, value what the server is sent; needGold marks gold-only sorts, type a gender. */
class FilterSortTypeEntity(var key: String = "", var value: String = "", var needGold: Boolean = false, var isDefault: Boolean = false, var type: Boolean = false) : Serializable {
    /** A gender option: value is the gender key. */
    val isGender get() = type
}

/** The certified list's filter: the gender shown and the sort. */
class CertifiedFilterEntity(var gender: Long = 0, var sortTypeEntity: FilterSortTypeEntity = FilterSortTypeEntity()) {
    constructor(gender: Int, sortTypeEntity: FilterSortTypeEntity) : this(gender.toLong(), sortTypeEntity)
}
