/*
 * Mutable key/value pair whose toString prints both fields in quotes.
 */
package com.ralrofen.common.data.entity

class CertifySortTypeEntity(var key: String = "", var value: String = "") {

    override fun toString(): String {
        return "CertifySortTypeEntity(key='$key', value='$value')"
    }

}
