package com.ralrofen.message.fragment

import com.ralrofen.libs.BaseFragment
import com.ralrofen.message.R

/** The messages main page: the list of all topic rooms. */
class TabMessageFragment : BaseFragment() {
    override fun getLayoutResId() = R.layout.fragment_tab_message
}
