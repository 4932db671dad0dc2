/*
 * Supplies the business-career filter's settings to its base class: the JSON asset for the sort
 * types, the cache key, and gender filtering switched on.
 */
package com.ralrofen.module_center.careerlist

import com.ralrofen.module_center.BasePolymericFilter

class BusinessCareerFilter:BasePolymericFilter() {
    override fun typeJson(): String {
        return "type_sort_business_career.json"
    }

    override fun cacheKey(): String {
        return "KEY_CACHE_BUSINESS_CAREER_ENTITY"
    }

    override fun hasGender(): Boolean {
        return true
    }
}
