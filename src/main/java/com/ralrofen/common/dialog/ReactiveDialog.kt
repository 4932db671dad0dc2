package com.ralrofen.common.dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralrofen.common.R

/**
 * Asks whether to reactivate an inactive account; [onReactive] runs on yes. Recreated by the system,
 * it has no [onReactive] and closes, so the user signs in again rather than tapping a yes that does
 * nothing.
 */
class ReactiveDialog(private val onReactive: (() -> Unit)? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (onReactive == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
        .setTitle(R.string.reactive_title)
        .setMessage(R.string.reactive_message)
        .setPositiveButton(R.string.reactive_ok) { _, _ -> onReactive?.invoke() }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    fun show(manager: FragmentManager) = show(manager, "reactive")
}
