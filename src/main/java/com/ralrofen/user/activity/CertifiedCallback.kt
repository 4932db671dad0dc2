/*
 * Callbacks the certification pages use to report each finished step to their host.
 */
package com.ralrofen.user.activity

interface CertifiedCallback {
    fun idInfoSuccess(attachId: String, firstName: String, lastName: String)
    fun incomeInfoSuccess(attachIds: String)
}
