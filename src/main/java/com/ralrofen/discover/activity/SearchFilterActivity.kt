/*
 * Builds the filter form in code inside a scroll view under the toolbar. It reads start values
 * from the shared filter entity and writes them back only when Save is tapped. Numbers, yes/no
 * flags and multi-choice questions are driven by lists of entity properties, so the form and the
 * save step walk the same lists in the same order. The region is edited on a separate copy through
 * a picker dialog and copied into the filter on save. After that an event asks the list to reload
 * and the screen closes.
 */
package com.ralrofen.discover.activity

import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.common.data.BrowseLocationType
import com.ralrofen.common.data.SearchFilterManager
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.config.TypeEntity
import com.ralrofen.common.data.entity.FilterEntity
import com.ralrofen.common.data.entity.LocationEntity
import com.ralrofen.common.dialog.ChooseRegionDialog
import com.ralrofen.common.event.UpdateSearchFilterEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper

/**
 * The browse filter: where to look (the region picked by name from the app's place lists), typed
 * numbers, and the options of each profile question picked by name from the app's option lists; a
 * question's value is the sum of the picked keys, and nothing picked (or 0) means any.
 * Save stores it and reloads the list.
 */
class SearchFilterActivity : BaseActivity() {
    /**
     * The manager's entity itself; the form writes to it only on Save, then hands it back.
     */
    private val filter = SearchFilterManager.getInstance().searchFilterEntity
    /**
     * Pairs of property and label. The fields built from them keep this order, and the save step
     * relies on that to pair field i with property i. A stored 0 leaves its field empty.
     */
    private val numbers = listOf(FilterEntity::minAge to R.string.filter_min_age, FilterEntity::maxAge to R.string.filter_max_age,
        FilterEntity::distance to R.string.filter_distance, FilterEntity::minHeight to R.string.filter_min_height, FilterEntity::maxHeight to R.string.filter_max_height)
    /**
     * Stored as 1 when checked and 0 otherwise.
     */
    private val flags = listOf(FilterEntity::photo to R.string.filter_photo, FilterEntity::verified to R.string.filter_verified)
    /**
     * Lazy, so string() and the type lists are read on first use in initView rather than while the
     * activity is constructed. Example: picking keys 3 and 8 stores 11, and since 11 and 3 is not
     * 0, the 3 box shows checked again next time.
     */
    private val choices by lazy {
        val types = TypeConfig.getInstance()
        listOf(Triple(FilterEntity::gender, R.string.filter_gender, types.typeGender.data),
            Triple(FilterEntity::seeking, R.string.label_seeking, types.typeMatchGender.data),
            Triple(FilterEntity::marital, R.string.filter_marital, types.typeMarital.data),
            Triple(FilterEntity::relation, R.string.filter_relation, types.typeRelation.data),
            Triple(FilterEntity::ethnicity, R.string.filter_ethnicity, types.typeEthnicity.data),
            Triple(FilterEntity::religion, R.string.filter_religion, types.typeReligion.data),
            Triple(FilterEntity::smoke, R.string.filter_smoke, types.typeSmoke.data),
            Triple(FilterEntity::drink, R.string.filter_drink, types.typeDrink.data),
            // The answers about children as the profile names them (1 and 2 both read "no children").
            Triple(FilterEntity::children, R.string.filter_children, listOf(3L to R.string.doesnt_have_children, 4L to R.string.has_one_child,
                8L to R.string.has_adult_children, 16L to R.string.has_children_wants_more, 32L to R.string.has_children_live_at_home,
                64L to R.string.has_children_live_away_from_home, 128L to R.string.has_children_live_home_sometimes).map { TypeEntity(it.first, string(it.second)) }))
    }
    /**
     * The country, state and city rows, in the order showRegion zips them with the names.
     */
    private val places = mutableListOf<TextView>()
    /**
     * A working copy that the region dialog edits; the filter sees it only on Save.
     */
    private val region = LocationEntity(filter.city, filter.state, filter.country, filter.countryId).apply {
        stateId = filter.stateId
        cityId = filter.cityId
        // Ids the list took from my own location come without names.
        UserManager.getInstance().user?.location?.takeIf { country.isEmpty() && it.countryId == countryId }?.let {
            country = it.country
            if (it.stateId == stateId) state = it.state
            if (it.cityId == cityId) city = it.city
        }
    }

    override fun initView() {
        toolbar.left(R.drawable.icon_back).click { finish() }
        toolbar.center(string(R.string.label_edit_filters))
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 16, 32, 16) }
        val where = RadioGroup(this)
        // Buttons get ids i + 1 and the enum at index i as tag, so the array's order must match
        // the enum's; checking ordinal + 1 selects the stored type. One button starts checked and
        // a radio button cannot be unchecked by a tap, so Save always finds one.
        resources.getStringArray(R.array.search_filter_location).forEachIndexed { i, label ->
            where.addView(RadioButton(this).apply { id = i + 1; text = label; tag = BrowseLocationType.values()[i] })
        }
        where.check(filter.locationType.ordinal + 1)
        form.addView(where)
        // The index 0, 1 or 2 tells the dialog which level to pick; the tag keeps the label id for
        // showRegion.
        listOf(R.string.region_country, R.string.region_state, R.string.region_city).forEachIndexed { type, label ->
            places += TextView(this).apply {
                tag = label
                setPadding(0, 24, 0, 24)
                setTextColor(color(R.color.text_theme))
                // The dialog's callback rewrites all three rows after a pick.
                click { ChooseRegionDialog(this@SearchFilterActivity, type, region, entity = { showRegion() }).show() }
                form.addView(this)
            }
        }
        showRegion()
        val numberFields = numbers.map { (p, label) ->
            EditText(this).apply {
                hint = string(label)
                tag = p.name
                inputType = InputType.TYPE_CLASS_NUMBER
                if (p.get(filter) != 0) setText("${p.get(filter)}")
            }.also { form.addView(heading(label)); form.addView(it) }
        }
        val flagBoxes = flags.map { (p, label) -> CheckBox(this).apply { text = string(label); tag = p.name; isChecked = p.get(filter) == 1 }.also { form.addView(it) } }
        form.addView(heading(R.string.filter_income))
        // An Any option with key 0 leads the list. The button whose key equals the stored income
        // starts checked, and none is checked when no key matches.
        val income = RadioGroup(this)
        (listOf(TypeEntity(0, string(R.string.filter_any))) + TypeConfig.getInstance().typeIncome.data).forEach { option ->
            income.addView(RadioButton(this).apply { id = View.generateViewId(); text = option.value; tag = option.key; isChecked = option.key == filter.income.toLong() })
        }
        form.addView(income)
        val choiceBoxes = choices.map { (p, label, options) ->
            form.addView(heading(label))
            // A box starts checked when its key shares bits with the stored sum.
            options.map { option -> CheckBox(this).apply { text = option.value; tag = option.key; isChecked = p.get(filter).toLong() and option.key != 0L }.also { form.addView(it) } }
        }
        form.addView(Button(this).apply {
            text = string(R.string.search_filter_save)
            tag = "save"
            click {
                filter.locationType = where.findViewById<RadioButton>(where.checkedRadioButtonId).tag as BrowseLocationType
                // Empty or non-numeric input saves 0, the same as unset.
                numbers.forEachIndexed { i, (p, _) -> p.set(filter, numberFields[i].text.toString().toIntOrNull() ?: 0) }
                flags.forEachIndexed { i, (p, _) -> p.set(filter, if (flagBoxes[i].isChecked) 1 else 0) }
                // When no button is checked, 0 is saved.
                filter.income = (income.findViewById<RadioButton>(income.checkedRadioButtonId)?.tag as Long? ?: 0L).toInt()
                // The sum of the checked keys; none checked gives 0, meaning any.
                choices.forEachIndexed { i, (p, _, _) -> p.set(filter, choiceBoxes[i].filter { it.isChecked }.sumOf { it.tag as Long }.toInt()) }
                // Copies the region back, ids and names together.
                with(region) { filter.countryId = countryId; filter.country = country; filter.stateId = stateId; filter.state = state; filter.cityId = cityId; filter.city = city }
                SearchFilterManager.getInstance().searchFilterEntity = filter
                // Tells the list to reload with the new filter.
                EventBusHelper.post(UpdateSearchFilterEvent())
                finish()
            }
        })
        (toolbar.parent as LinearLayout).addView(ScrollView(this).apply { addView(form) }, LinearLayout.LayoutParams(-1, 0, 1f))
    }

    private fun heading(label: Int) = TextView(this).apply { text = string(label); setPadding(0, 24, 0, 0) }

    /** The picked country, state and city by name, "Any" where none is picked. */
    private fun showRegion() = places.zip(listOf(region.country, region.state, region.city)).forEach { (row, name) ->
        row.text = "${string(row.tag as Int)}: ${name.ifEmpty { string(R.string.filter_any) }}"
    }
}
