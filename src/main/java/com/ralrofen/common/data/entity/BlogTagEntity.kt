/*
 * Serializable tag record with an integer kind, an id and a description.
 */
package com.ralrofen.common.data.entity

import java.io.Serializable

class BlogTagEntity : Serializable {
    /**
     * Defaults to 0, the same value as TYPE_LABEL.
     */
    var type: Int = 0
    var id: String = ""
    var descr: String = ""

    companion object {
        const val TYPE_LABEL: Int = 0
        const val TYPE_ADD: Int = 1
    }
}
