package com.ralrofen.common.data.entity

import androidx.annotation.DrawableRes

/** A mini-app tile of the app center; title and content come from the server's catalogue. */
class AppCenterEntity(
    val id: Int,
    @DrawableRes val icon: Int,
    val needGoldIcon: Boolean = false,
    val isNewTip: Boolean = false,
) {
    var title: String = ""
    var content: String = ""
}
