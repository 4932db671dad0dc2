/*
 * Checks runtime permissions and, when any are missing, asks for them through a headless fragment
 * added to the activity. Both request methods first check with ContextCompat and answer at once
 * when every permission is already held. Otherwise they need a FragmentActivity and add a Request,
 * which opens the system dialog in its onCreate and removes itself when the result comes back. A
 * context that is not a FragmentActivity gets no answer at all.
 */
package com.ralrofen.common.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback

/** Asks for runtime permissions and runs the action once they are granted. */
object PermissionHelper {
    /**
     * From API 33 image reading has its own READ_MEDIA_IMAGES permission; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    private val photo =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

    /** Runs [block] once the photo library may be read. */
    fun requestByPhoto(context: Context, block: () -> Unit) {
        if (ContextCompat.checkSelfPermission(context, photo) == PackageManager.PERMISSION_GRANTED) return block()
        val activity = context as? FragmentActivity ?: return
        activity.supportFragmentManager.beginTransaction().add(Request(arrayOf(photo), block), null).commitAllowingStateLoss()
    }

    /** Asks for photo reading plus the permissions [bgBlock] adds; tells [callback] the outcome. */
    fun requestStorage(context: Context, bgBlock: MutableList<String>.() -> Unit = {}, callback: OnPermissionCallback) {
        val all = mutableListOf(photo).apply(bgBlock)
        if (all.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) return callback.onGranted(all, true)
        val activity = context as? FragmentActivity ?: return
        // A grant reports the whole list; a denial reports only the permissions that were refused.
        val request = Request(all.toTypedArray(), { callback.onGranted(all, true) }) { callback.onDenied(it.toMutableList(), false) }
        activity.supportFragmentManager.beginTransaction().add(request, null).commitAllowingStateLoss()
    }

    /** Headless fragment holding one system request. */
    class Request(
        private val permissions: Array<String> = emptyArray(),
        private val granted: () -> Unit = {},
        private val denied: (List<String>) -> Unit = {},
    ) : Fragment() {
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // The fragment is removed before the callbacks run, so it lives for exactly one
            // request.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // An empty result map counts as a denial, reported with an empty list.
            if (it.isNotEmpty() && it.values.all { ok -> ok }) granted() else denied(it.filterValues { ok -> !ok }.keys.toList())
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment restored from saved state does not open the dialog again.
            if (savedInstanceState == null) launcher.launch(permissions)
        }
    }
}
