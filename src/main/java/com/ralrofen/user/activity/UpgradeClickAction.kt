/*
 * A click callback for the expiry-date link that opens the upgrade flow and logs a button-touch
 * event tagged with the activity's payment status.
 */
package com.ralrofen.user.activity

import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.router.goUpgrade

internal class UpgradeClickAction(private val activity: AuthorityActivity) : () -> Unit {
    override fun invoke() {
        goUpgrade(
            authority = "MY_Privilege_Upgrade_Now"
        )
        AnalysisHelper.logEvent(
            "My_Privilege_Button_Touch",
            mapOf("type" to activity.getPaymentStatus())
        )
    }
}
