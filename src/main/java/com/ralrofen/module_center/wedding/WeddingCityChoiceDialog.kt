/*
 * Shows a bottom single-choice list of cities flattened from state groups. obtainDialog fills the
 * list, and setCityCallBack stores the receiver. The tapped index is mapped back to its
 * CityEntity.
 */
package com.ralrofen.module_center.wedding

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ralrofen.common.data.entity.CityEntity
import com.ralrofen.common.data.entity.WeddingCityLocationEntity
import com.ralrofen.common.dialog.BottomSingleChooseDialog
import com.ralrofen.libs.extend.string
import com.ralrofen.common.R

/** The cities with venues, as "City, State"; a tap hands the city to the callback. */
class WeddingCityChoiceDialog : DialogFragment() {
    private var cities: List<Pair<CityEntity, String>> = emptyList()
    private var cityCallBack: ((CityEntity?) -> Unit)? = null

    fun setCityCallBack(callBack: (CityEntity?) -> Unit) {
        cityCallBack = callBack
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSingleChooseDialog(requireContext(), cities.map { it.second }, -1, string(R.string.wedding_choose_city)) {
            cityCallBack?.invoke(cities[it].first)
        }

    companion object {
        fun obtainDialog(states: List<WeddingCityLocationEntity>) = WeddingCityChoiceDialog().apply {
            // Cities are flattened state by state, in order: state S with cities A and B gives "A,
            // S" then "B, S". Label index therefore equals list index at the callback.
            cities = states.flatMap { s -> s.cityList.map { it to "${it.cityName}, ${s.stateName}" } }
        }
    }
}
