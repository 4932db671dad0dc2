/*
 * A three-row picker for country, state and city that shows a LocationEntity and edits it in
 * place. setLocation fills the row titles, hides empty state and city rows, and makes each row
 * open a region dialog. Choosing a country picks a state from the local database, and choosing a
 * state picks a city fetched from the network; each step writes into location and refreshes the
 * row titles. changeCallback fires once the city is settled, whether chosen, auto-filled or
 * failed, and also in setLocation when invokeChange is set.
 */
package com.ralrofen.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.LocationEntity
import com.ralrofen.common.db.LocationDatabase
import com.ralrofen.common.dialog.ChooseRegionDialog
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.DownArrowItem
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationSelectView @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
   private val epCountry by bind<DownArrowItem>(R.id.ep_country)
   internal val epState by bind<DownArrowItem>(R.id.ep_state)
   private val epCity by bind<DownArrowItem>(R.id.ep_city)
   /**
    * This object is changed in place by every selection, and the callback receives this same
    * instance.
    */
   var location: LocationEntity = LocationEntity()
   var changeCallback: ((LocationEntity) -> Unit)? = null
   private var invokeChange = false
   private val locationDao by lazy {
      LocationDatabase.getInstance().locationDao()
   }

   init {
      UIHelper.inflate(context, R.layout.layout_location_select, this)
   }

   /**
    * A null argument keeps the current location and the previous invokeChange flag, but the titles
    * are still redrawn and the click handlers are bound again.
    */
   fun setLocation(location: LocationEntity?, invokeChange: Boolean = false) {
      location?.let {
         this.location = it
         this.invokeChange = invokeChange
      }
      initLocation()
   }

   fun hideTitle(isHide: Boolean) {
      epCountry.setIsShowTitle(!isHide)
      epState.setIsShowTitle(!isHide)
      epCity.setIsShowTitle(!isHide)
   }

   fun setTitleHint(hint: String) {
      epCountry.hint = hint
      epState.hint = hint
      epCity.hint = hint
   }

   fun setLocationBackground(resId: Int) {
      epCountry.daBackground = resId
      epState.daBackground = resId
      epCity.daBackground = resId
   }


   fun setChangeLocationCallback(changeCallback: (LocationEntity) -> Unit) {
      this.changeCallback = changeCallback
   }

   /**
    * Only the state and city rows get a top margin, so the country row keeps its own spacing. The
    * casts require the rows to sit in a LinearLayout.
    */
   fun setItemSpace(dp: Int) {
      val px = dp2Px(dp)
      val stateParams = epState.layoutParams as LinearLayout.LayoutParams
      stateParams.setMargins(0, px, 0, 0)
      val cityParams = epCity.layoutParams as LinearLayout.LayoutParams
      cityParams.setMargins(0, px, 0, 0)
   }

   fun setTitleFont(fontRes: Int) {
      epCountry.titleFont = fontRes
      epState.titleFont = fontRes
      epCity.titleFont = fontRes
   }

   private fun initLocation() {
      // An empty string and "N/A" both count as unset. The country row is never hidden, and its
      // old title is not cleared in that case.
      location.country.takeIf { data -> data.isNotEmpty() && data != "N/A" }
         ?.let {
            epCountry.arrowTitle = it
         }
      location.state.takeIf { data -> data.isNotEmpty() && data != "N/A" }
         ?.let {
            epState.arrowTitle = it
            epState.visible(true)
         } ?: run {
         epState.visible(false)
      }
      location.city.takeIf { data -> data.isNotEmpty() && data != "N/A" }?.let {
         epCity.arrowTitle = it
         epCity.visible(true)
      } ?: run {
         epCity.visible(false)
      }
      // The callback runs before the click handlers are bound, with the location already shown.
      if (invokeChange)
         changeCallback?.invoke(location)
      epCountry.click {
         //点击国家选择
         showChooseLocationDialog(0)
      }
      epState.click {
         showChooseLocationDialog(1)
      }
      epCity.click {
         showChooseLocationDialog(2)
      }
   }

   /**
    * type 0, 1 and 2 mean country, state and city; the same index is passed to the dialog.
    * limitCountry is true when the limit_country string resource is non-empty.
    */
   private fun showChooseLocationDialog(type: Int) {
      ChooseRegionDialog(context, type, location, false, { region ->
         when (type) {
            0 -> {
               location.country = region.country
               location.countryId = region.countryId
               location.countAbbr = region.countAbbr
               // A new country resets the state, and through autoFillState the city as well; this
               // happens asynchronously, after the country title below is set.
               autoFillState(region.countryId)
            }
            1 -> {
               location.state = region.state
               location.stateId = region.stateId
               location.stateAbbr = region.stateAbbr
               autoFillCity(region.stateId)
            }
            2 -> {
               location.cityId = region.cityId
               location.city = region.city
               // Only a direct city pick fires the callback here. Country and state picks fire it
               // later, when the city auto-fill ends.
               changeCallback?.invoke(location)
            }
         }
         setUpdateLocationParams(type)
      }, limitCountry = string(R.string.limit_country).isNotEmpty()).show()
   }


   internal fun autoFillState(countryId: String) {
      // The DAO query runs on the IO dispatcher, and the view updates switch back to Main.
      CoroutineScope(Dispatchers.IO).launch {
         val stateList = locationDao.getStateListByCountryId(countryId)
         var uid: String? = null
         // States with these four ids are dropped. The first remaining state, in DAO order,
         // becomes the default.
         val filterStateList = stateList
            .filterNot { item -> item.id == "4010" || item.id == "4163" || item.id == "4175" || item.id == "4208" }
            .map { db ->
               Triple(db.id, db.name, db.abbr)
            }
         // With no states left, stateId becomes "0" and uid stays null, so autoFillCity clears and
         // hides the city row.
         if (filterStateList.isEmpty()) {
            location.stateId = "0"
            location.state = ""
            location.stateAbbr = ""
         } else {
            location.stateId = filterStateList[0].first
            location.state = filterStateList[0].second
            location.stateAbbr = filterStateList[0].third
            uid = filterStateList[0].first
         }
         withContext(Dispatchers.Main) {
            epState.visible(filterStateList.isNotEmpty())
            setUpdateLocationParams(1)
            autoFillCity(uid)
         }
      }
   }

   /**
    * A null pair hides the city row and sets cityId to "0". In both branches the title is
    * refreshed and the callback fires.
    */
   private fun setCityUpdateParams(cityPair: Pair<String, String>?) {
      if (cityPair == null) {
         epCity.visible(false)
         location.cityId = "0"
         location.city = ""
      } else {
         epCity.visible(true)
         location.cityId = cityPair.first
         location.city = cityPair.second
      }
      setUpdateLocationParams(2)
      changeCallback?.invoke(location)
   }

   /**
    * A null stateId clears the city without a network call.
    */
   internal fun autoFillCity(stateId: String?) {
      if (stateId == null) {
         setCityUpdateParams(null)
         return
      }
      epCity.visible(true)
      epCity.isShowLoading(true)
      epCity.isEnabled = false
      // The first city in name order is chosen; for example, ["Bay", "Ash"] yields Ash. On error a
      // toast is shown, the city is cleared to "0", and the callback still fires. onComplete
      // removes the loading state and re-enables the row.
      ApiService.api.getCityList(stateId).compose(RxUtil.ioMain())
         .subscribe(HttpResultSubscriber(onSuccess = { list ->
            val pair = list.sortedBy {
               it.cityName
            }.run {
               if (isEmpty()) null
               else {
                  component1().run { cityId to cityName }
               }
            }
            setCityUpdateParams(pair)
         }, onError = {
            ToastUtils.textToast(string(R.string.network_failed_title))
            location.cityId = "0"
            location.city = ""
            setUpdateLocationParams(2)
            changeCallback?.invoke(location)
         }, onComplete = {
            epCity.isShowLoading(false)
            epCity.isEnabled = true
         }))
   }

   /**
    * Any type other than 0, 1 or 2 changes nothing.
    */
   internal fun setUpdateLocationParams(type: Int) {
      when (type) {
         0 -> epCountry.arrowTitle = location.country
         1 -> epState.arrowTitle = location.state
         2 -> epCity.arrowTitle = location.city
      }
   }

}
