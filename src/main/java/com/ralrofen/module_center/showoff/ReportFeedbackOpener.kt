/*
 * Opens the report-feedback page for a comment's author, letting ReportFeedbackRouteInit put that
 * comment's details on the route.
 */
package com.ralrofen.module_center.showoff

import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.router.go

internal class ReportFeedbackOpener(
    private val itemBeam: ProfilePhotoCommentEntity
) : Function0<Unit> {
    override fun invoke() {
        go("/setting/report_feedback") {
            ReportFeedbackRouteInit(itemBeam).invoke(this)
        }
    }
}
