package com.ralrofen.discover.activity

import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import com.ralrofen.common.R
import com.ralrofen.common.data.BrowseLocationType
import com.ralrofen.common.data.SearchFilterManager
import com.ralrofen.common.data.entity.FilterEntity
import com.ralrofen.common.event.UpdateSearchFilterEvent
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper

/**
 * The browse filter: where to look and one field per value of the filter (empty or 0 = any).
 * Save stores it and reloads the list.
 */
class SearchFilterActivity : BaseActivity() {
    private val filter = SearchFilterManager.getInstance().searchFilterEntity
    private val numbers = listOf(FilterEntity::minAge, FilterEntity::maxAge, FilterEntity::distance, FilterEntity::gender, FilterEntity::seeking,
        FilterEntity::photo, FilterEntity::verified, FilterEntity::income, FilterEntity::minHeight, FilterEntity::maxHeight, FilterEntity::marital,
        FilterEntity::relation, FilterEntity::ethnicity, FilterEntity::religion, FilterEntity::smoke, FilterEntity::drink, FilterEntity::children)
    private val places = listOf(FilterEntity::countryId, FilterEntity::stateId, FilterEntity::cityId)

    override fun initView() {
        toolbar.left(R.drawable.icon_back).click { finish() }
        toolbar.center(string(R.string.label_edit_filters))
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 16, 32, 16) }
        val where = RadioGroup(this)
        resources.getStringArray(R.array.search_filter_location).forEachIndexed { i, label ->
            where.addView(RadioButton(this).apply { id = i + 1; text = label; tag = BrowseLocationType.values()[i] })
        }
        where.check(filter.locationType.ordinal + 1)
        form.addView(where)
        val numberFields = numbers.map { p -> field(form, p.name, if (p.get(filter) == 0) "" else "${p.get(filter)}", true) }
        val placeFields = places.map { p -> field(form, p.name, p.get(filter), false) }
        form.addView(Button(this).apply {
            text = string(R.string.search_filter_save)
            tag = "save"
            click {
                filter.locationType = where.findViewById<RadioButton>(where.checkedRadioButtonId).tag as BrowseLocationType
                numbers.forEachIndexed { i, p -> p.set(filter, numberFields[i].text.toString().toIntOrNull() ?: 0) }
                places.forEachIndexed { i, p -> p.set(filter, placeFields[i].text.toString().trim()) }
                SearchFilterManager.getInstance().searchFilterEntity = filter
                EventBusHelper.post(UpdateSearchFilterEvent())
                finish()
            }
        })
        (toolbar.parent as LinearLayout).addView(ScrollView(this).apply { addView(form) }, LinearLayout.LayoutParams(-1, 0, 1f))
    }

    private fun field(form: LinearLayout, name: String, value: String, number: Boolean) = EditText(this).apply {
        hint = name
        tag = name
        setText(value)
        if (number) inputType = InputType.TYPE_CLASS_NUMBER
        form.addView(this)
    }
}
