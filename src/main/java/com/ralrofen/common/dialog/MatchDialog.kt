/*
 * Sets up a platform alert dialog for a mutual like in its initializer, naming the match in the
 * message; the positive button routes to the chat page by the match's id.
 */
package com.ralrofen.common.dialog

import android.app.AlertDialog
import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.string

/** Both liked each other: offers to chat with the match. */
class MatchDialog(context: Context, user: ListUserEntity, from: String) : AlertDialog(context) {
    init {
        setTitle(R.string.spark_match_title)
        setMessage(string(R.string.spark_match_content, user.username))
        setButton(BUTTON_POSITIVE, string(R.string.message_now)) { _, _ ->
            go("/message/messageChat") { withString("user_id", user.userId) }
        }
        // An empty listener still adds the button, and any AlertDialog button click closes the
        // dialog.
        setButton(BUTTON_NEGATIVE, string(R.string.spark_ok)) { _, _ -> }
    }
}
