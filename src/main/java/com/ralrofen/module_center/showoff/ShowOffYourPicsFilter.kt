/*
 * Configures BasePolymericFilter with no gender option, a dedicated cache key and its own
 * sort-type JSON file.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.module_center.BasePolymericFilter

class ShowOffYourPicsFilter : BasePolymericFilter()
{
    override fun hasGender() = false
    override fun cacheKey() = "KEY_CACHE_SHOW_OFF_YOUR_PICS"
    override fun typeJson() = "type_sort_show_off_your_pics.json"
}
