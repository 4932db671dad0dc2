package com.ralrofen.common.data

import com.ralrofen.common.data.entity.FilterSortTypeEntity

/** What a story's author lives with; the first entry, "All", filters nothing. */
private val disabilities = listOf("All" to "", "Herpes" to "1", "HPV" to "2", "HIV" to "3", "Chlamydia" to "4",
    "Gonorrhea" to "5", "Syphilis" to "6", "Other STD" to "7").map { FilterSortTypeEntity(it.first, it.second) }

/** The orders a story list is sent as; the first is the default. */
private val orders = listOf("Newest" to "new", "Most voted" to "vote", "Most commented" to "comment")
    .map { FilterSortTypeEntity(it.first, it.second) }

/** The treatment stories' chosen order and disability, kept while the app runs. */
class StdTreatmentSortManager private constructor() {
    val stdFrequencySortList = orders
    val stdDisabilitySortSortList = disabilities
    var sortEntity = orders[0]
    var sortDisabilityEntity = disabilities[0]

    companion object {
        private val manager by lazy { StdTreatmentSortManager() }
        fun getInstance() = manager
    }
}

/** The inspirational stories' chosen order and disability, kept while the app runs. */
class InspirationalSortManager private constructor() {
    private var sort = orders[0]
    private var disability = disabilities[0]

    fun getStdFrequencySortList() = orders
    fun getStdDisabilitySortSortList() = disabilities
    fun getSortEntity() = sort
    fun setSortEntity(entity: FilterSortTypeEntity) { sort = entity }
    fun getSortDisabilityEntity() = disability
    fun setSortDisabilityEntity(entity: FilterSortTypeEntity) { disability = entity }

    companion object {
        private val manager by lazy { InspirationalSortManager() }
        fun getInstance() = manager
    }
}
