package com.ralrofen.common.extend

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** Shows the dialog over this activity. */
fun FragmentActivity.showDialogFragment(dialog: DialogFragment) = dialog.show(supportFragmentManager, dialog.javaClass.simpleName)
