/*
 * Shows a row of two fixed badge images and toggles each one from a user's data.
 */
package com.ralrofen.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.libs.extend.visible

/** The gold and verified badges of a user, each shown only when it applies. */
class UserCertifiedIconLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val gold = ImageView(context).apply { setImageResource(android.R.drawable.star_on) }
    private val verified = ImageView(context).apply { setImageResource(com.ralrofen.common.R.drawable.photo_verify) }

    /**
     * The views are added once, gold then verified, so setUser only changes visibility.
     */
    init {
        addView(gold)
        addView(verified)
    }

    fun setUser(user: UserEntity) {
        gold.visible(user.isGold)
        // Only a verified value of exactly 1 shows the badge.
        verified.visible(user.verified == 1)
    }
}
