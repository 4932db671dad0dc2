/*
 * Shows and edits the personality description held in userInfo.personalityDesc, and the section is
 * always enabled. attach fills the text first, then makes a tap open EditProfileContentDialog with
 * a minimum of 10 characters. A confirmed result is stored, redisplayed through setPersonality and
 * sent with updateProfile under "user[personalityDesc]". Cancelling discards the draft.
 */
package com.ralrofen.user.fragment.editor

import androidx.fragment.app.Fragment

import com.ralrofen.common.dialog.EditProfileContentDialog
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.replaceBlankLeaveOne
import com.ralrofen.libs.extend.string
import com.ralrofen.user.R
import com.ralrofen.user.fragment.editor.base.BaseEditor2
import com.ralrofen.user.fragment.editor.base.bind

class PersonalityEditor(fragment: Fragment) : BaseEditor2(fragment) {
    private val tvPersonality by bind<ExpandableTextView>(R.id.tvPersonalityHint)

    override fun attach() {
        setPersonality()
        editorView.click {
            EditProfileContentDialog(
                requireContext(),
                title = string(R.string.my_personality),
                content = userInfo.personalityDesc,
                hintText = string(R.string.add_personality_hint),
                maxLength = int(com.ralrofen.common.R.integer.about_match_max_limit),
                minLimit = 10,
                onResult = {
                    userInfo.personalityDesc = it
                    setPersonality()
                    updateProfile("user[personalityDesc]", it)
                },
                onCancel = {

                }
            ).show()
        }
    }


    /**
     * Called both on attach and after a confirmed edit. The display text goes through
     * replaceBlankLeaveOne("\n"), while the empty check uses the raw description.
     */
    fun setPersonality() {
        tvPersonality.setOriginalText(
            userInfo.personalityDesc.replaceBlankLeaveOne("\n")
        )
        // The add-personality hint appears only while the description is empty, and is cleared
        // once text exists.
        if (userInfo.personalityDesc.isEmpty()) {
            tvPersonality.setHint(string(R.string.add_personality_hint))
        } else {
            tvPersonality.setHint("")
        }
    }



    override fun viewStub() = R.id.layout_personality
    override fun enable() = true
}
