/*
 * Builds an alert dialog whose title counts the viewers and whose body is a row of their avatars.
 */
package com.ralrofen.discover.dialog

import android.app.Activity
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.extend.dp2Px

/** The users who viewed my profile, blurred for a free user; See who leads to the upgrade. */
class ViewedMeDialog(activity: Activity, users: List<ListUserEntity>) : AlertDialog(activity) {
    init {
        setTitle(activity.getString(R.string.viewed_me_title, users.size))
        setView(LinearLayout(activity).apply {
            // Each avatar gets an equal share of the row's width and is 56 dp high, loaded blurred
            // with 8 dp corners.
            users.forEach { user ->
                addView(ImageView(activity).apply { load(user.avatar, blur = true, cornerRadius = 8.dp2Px()) }, LinearLayout.LayoutParams(0, 56.dp2Px(), 1f))
            }
        })
        // The positive button opens the upgrade page, tagged as coming from this dialog.
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.viewed_me_see)) { _, _ -> goUpgrade(pageEntrance = "Browse_Viewed_Me") }
    }
}
