/*
 * Gathers the rows for one level of the address and shows them in a BottomSingleChooseDialog
 * titled for that level. Cities come from the server for location.stateId. Countries and states
 * are read from the location database in a coroutine on the main scope. A tap writes into the same
 * LocationEntity the caller passed and then calls entity with it.
 */
package com.ralrofen.common.dialog

import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.LocationEntity
import com.ralrofen.common.db.LocationDatabase
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Picks the country (type 0) or state (1) of location from the bundled lists, or its city (2) from
 * the server; sets that level of location, clears the levels below and hands location to entity.
 */
class ChooseRegionDialog(
    private val context: Context,
    private val type: Int,
    private val location: LocationEntity,
    showOverseas: Boolean = false,
    private val entity: (LocationEntity) -> Unit,
    private val limitCountry: Boolean = false,
) {
    fun show() {
        // City rows have no abbreviation, so the third field of each triple is empty.
        if (type == 2) {
            ApiService.api.getCityList(location.stateId).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(context, { list ->
                choose(list.map { Triple(it.cityId, it.cityName, "") }, location.cityId)
            }))
            return
        }
        MainScope().launch {
            val dao = LocationDatabase.instance.locationDao()
            val rows = if (type == 1) {
                dao.getStateListByCountryId(location.countryId).map { Triple(it.id, it.name, it.abbr) }
            } else {
                // With limitCountry, only the ids listed in the limit_country string, split on
                // commas, are offered.
                val ids = context.getString(R.string.limit_country).split(',')
                (if (limitCountry) dao.getCountryLimitList(ids) else dao.getCountryList()).map { Triple(it.id, it.name, it.abbr) }
            }
            choose(rows, if (type == 1) location.stateId else location.countryId)
        }
    }

    private fun choose(rows: List<Triple<String, String, String>>, current: String) {
        val title = context.getString(listOf(R.string.region_country, R.string.region_state, R.string.region_city)[type])
        // If the current id is not among the rows, indexOfFirst gives -1 and no row is bold.
        BottomSingleChooseDialog(context, rows.map { it.second }, rows.indexOfFirst { it.first == current }, title) { i ->
            val (id, name, abbr) = rows[i]
            location.apply {
                if (type == 0) { countryId = id; country = name; countAbbr = abbr }
                // Choosing a country (type 0) empties the state, choosing a state (1) sets it, and
                // a city (2) leaves it alone. For example, a new country clears both state and
                // city, so an old state never stays under another country.
                if (type <= 1) { stateId = if (type == 1) id else ""; state = if (type == 1) name else ""; stateAbbr = if (type == 1) abbr else "" }
                // Every type ends by setting or clearing the city.
                cityId = if (type == 2) id else ""
                city = if (type == 2) name else ""
            }
            entity(location)
        }.show()
    }
}
