/*
 * Supplies the shared filter base with its JSON type file, gender support and a distinct cache
 * key.
 */
package com.ralrofen.module_center.body

import com.ralrofen.module_center.BasePolymericFilter

class KeepBodyShapeFilter : BasePolymericFilter() {
    override fun typeJson() = "type_sort_keep_body_shape.json"
    override fun hasGender() = true
    override fun cacheKey(): String = "KEY_CACHE_KEEP_BODY_ENTITY"
}
