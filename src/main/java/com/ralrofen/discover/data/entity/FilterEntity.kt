/*
 * Holds a browse filter and turns it into request parameters. getMap builds every "find[...]" key
 * plus "order", then drops unset values and location keys that don't fit locationType. getParams
 * swaps the numeric order for a lowercase name taken from TypeConfig, and the map property
 * replaces that order again when a sort entity is set. isEmpty reuses getMap to tell whether
 * anything beyond the default order is set.
 */
package com.ralrofen.discover.data.entity

import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.discover.data.BrowseLocationType
import java.io.Serializable

/**
 * A field left at 0, 0.0 or "" counts as unset and is never sent. The country, state and city name
 * strings never reach the parameter map; only their ids do.
 */
data class FilterEntity(
    var gender: Int = 0,
    var seeking: Int = 0,
    var minAge: Int = 0,
    var maxAge: Int = 0,
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var distance: Int = 0,
    var countryId: String = "",
    var stateId: String = "",
    var cityId: String = "",
    var country: String = "",
    var state: String = "",
    var city: String = "",
    var photo: Int = 0,
    var marital: Int = 0,
    var relation: Int = 0,
    var ethnicity: Int = 0,
    var smoke: Int = 0,
    var drink: Int = 0,
    var children: Int = 0,
    var minHeight: Int = 0,
    var maxHeight: Int = 0,
    var verified: Int = 0,
    var order: Int = DEFAULT_ORDER,
    var income: Int = 0,
    var religion: Int = 0,
    var locationType: BrowseLocationType = BrowseLocationType.ANYWHERE,
    var filterSortEntity: FilterSortTypeEntity? = null,
    ) : Serializable {

    /** The request parameters; a chosen sort is sent as its value. */
    @get:JvmName("requestMap")
    val map: MutableMap<String, Any> get() = getParams().toMutableMap().apply { filterSortEntity?.let { put("order", it.value) } }

    /**
     * For example, order = 5 with every other field unset gives {"order": 5}; dropping that entry
     * leaves nothing, so this returns true. With order = 3 it returns false. With order = 0 getMap
     * already drops the key.
     */
    fun isEmpty(): Boolean {
        return getMap().filterNot {
            it.key == "order" && it.value == DEFAULT_ORDER
        }.isEmpty()
    }

    // Drops unset values and location keys that don't apply to the current location type
    private fun getMap(): MutableMap<String, Any> {
        return mutableMapOf<String, Any>(
            "order" to order,
            "find[gender]" to gender,
            "find[seeking]" to seeking,
            "find[minAge]" to minAge,
            "find[maxAge]" to maxAge,
            "find[longitude]" to longitude,
            "find[latitude]" to latitude,
            "find[distance]" to distance,
            "find[country]" to countryId,
            "find[state]" to stateId,
            "find[city]" to cityId,
            "find[photo]" to photo,
            "find[marital]" to marital,
            "find[relation]" to relation,
            "find[ethnicity]" to ethnicity,
            "find[smoke]" to smoke,
            "find[drink]" to drink,
            "find[children]" to children,
            "find[minHeight]" to minHeight,
            "find[maxHeight]" to maxHeight,
            "find[verified]" to verified,
            "find[income]" to income,
            "find[religion]" to religion
        ).filterNot {
            // A String of "0" also counts as unset. Because of this check, latitude or longitude
            // of exactly 0.0 is dropped even when locationType is CURRENT_LOCATION.
            when (it.value) {
                is Int -> it.value == 0
                is Float -> (it.value as Float) == 0f
                is Double -> (it.value as Double) == 0.0
                is String -> (it.value as String).isEmpty() || "0" == it.value
                else -> false
            }
            || when {
                // The country id survives only for REGION and ANYWHERE. For example, under
                // ANYWHERE with countryId "12" and cityId "7", country is kept but city is dropped
                // by the next branch.
                it.key == "find[country]" && locationType != BrowseLocationType.REGION && locationType != BrowseLocationType.ANYWHERE -> {
                    true
                }
                locationType != BrowseLocationType.REGION && (it.key == "find[state]" || it.key == "find[city]") -> {
                    true
                }
                else -> {
                    false
                }
            } || when {
                // Coordinates and distance are sent only for CURRENT_LOCATION.
                locationType != BrowseLocationType.CURRENT_LOCATION &&
                    (it.key == "find[longitude]" || it.key == "find[latitude]" || it.key == "find[distance]") -> {
                    true
                }
                else -> {
                    false
                }
            }
        }.toMutableMap()
    }

    /**
     * Walks the map and removes entries holding Int 0, Float 0f or an empty String. A nested map
     * is cleaned the same way and its entry is removed if nothing remains. The same map instance
     * is changed and returned.
     */
    private fun <K, V> deleteInvalidValue(map: MutableMap<K, V>): MutableMap<K, V> {
        val iterator = map.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next().value
            when (value) {
                is Int -> {
                    if (value == 0) iterator.remove()
                }
                is Float -> {
                    if (value == 0f) iterator.remove()
                }
                is String -> {
                    if (value.isEmpty()) iterator.remove()
                }
                is MutableMap<*, *> -> {
                    val valueMap = value as MutableMap<K, V>
                    if (deleteInvalidValue<K, V>(valueMap).isEmpty()) iterator.remove()
                }
            }
        }
        return map
    }

    fun getParams(): Map<String, Any> {
        return getMap().mapValues {
            when (it.key) {
                "order" -> {
                    // The order key exists here only when order is non-zero. The looked-up name is
                    // lowercased, and "smart" is sent as "chatted".
                    TypeConfig.Companion.getInstance().getTypeSearchOrder().getValueByKey(order).lowercase().let { it1 ->
                        when (it1) {
                            "smart" -> "chatted"
                            else -> {
                                it1
                            }
                        }
                    }
                }
                else -> {
                    it.value
                }
            }
        }.toMutableMap()
    }

    companion object {
        /**
         * isEmpty treats this order as no user choice.
         */
        const val DEFAULT_ORDER = 5
    }
}
