package com.ralrofen.discover.fragment

import android.Manifest
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.ralrofen.common.event.ClickDiscoverLocationPermissionEvent
import com.ralrofen.common.manager.showedToday
import com.ralrofen.discover.R
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.EventBusHelper

/** The prompt over browse asking for location access; answered, it is not shown again today. */
class LocationPermissionFragment : BaseFragment() {
    private val request = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        showedToday("KEY_DISCOVER_LOCATION_PERMISSION_REMIND(user_id)", true)
        EventBusHelper.post(ClickDiscoverLocationPermissionEvent())
    }

    override fun getLayoutResId() = R.layout.fragment_location_permission

    override fun initView(root: View) {
        root.findViewById<View>(R.id.btnAllowLocation).click { request.launch(Manifest.permission.ACCESS_FINE_LOCATION) }
    }
}
