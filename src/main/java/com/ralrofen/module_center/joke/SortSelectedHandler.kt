/*
 * Reacts to a picked sort option. A pick with the same key as the current choice does nothing.
 * Otherwise the pick is saved, the sort label is rebuilt from the saved key, and data is requested
 * as a filter change.
 */
package com.ralrofen.module_center.joke

import com.ralrofen.common.R
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.libs.extend.string

internal class SortSelectedHandler(private val activity: BisexualJokesActivity) : (FilterSortTypeEntity) -> Unit {
        override fun invoke(it: FilterSortTypeEntity) {
            if (it.key != activity.bisexualJokesFilter.defaultFilter().key) {
                activity.bisexualJokesFilter.saveFilter(it)
                activity.tvSort.text = string(R.string.sort_by_gender, activity.bisexualJokesFilter.defaultFilter().key)
                activity.requestData(changeFilter = true)
            }
        }
    }
