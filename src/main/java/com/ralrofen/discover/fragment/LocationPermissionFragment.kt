/*
 * Shows a button that requests fine and coarse location together.
 */
package com.ralrofen.discover.fragment

import android.Manifest
import android.view.View
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import com.ralrofen.common.event.ClickDiscoverLocationPermissionEvent
import com.ralrofen.common.manager.showedToday
import com.ralrofen.discover.R
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.EventBusHelper

/** Asks for the location permission; once answered the prompt rests for today and the page goes on. */
class LocationPermissionFragment : BaseFragment() {
    private val btAllow by bind<Button>(R.id.btAllow)
    /**
     * Registered at construction, as the result API requires before the fragment starts. The
     * callback runs whether the permissions were granted or denied: it records today's prompt and
     * posts an event so the page goes on.
     */
    private val ask = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        showedToday("KEY_DISCOVER_LOCATION_PERMISSION_REMIND(user_id)", true)
        EventBusHelper.post(ClickDiscoverLocationPermissionEvent())
    }

    override fun getLayoutResId() = R.layout.fragment_location_permission

    override fun initView(root: View) {
        btAllow.click { ask.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) }
    }
}
