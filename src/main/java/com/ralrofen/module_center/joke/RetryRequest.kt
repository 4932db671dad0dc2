/*
 * Retries loading by asking the activity for a refresh, whose callback clears the list before
 * adding the new rows.
 */
package com.ralrofen.module_center.joke

internal class RetryRequest(private val activity: BisexualJokesActivity) : () -> Unit {
        override fun invoke() {
            activity.requestData(refresh = true)
        }
    }
