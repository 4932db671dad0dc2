package com.ralrofen.common.data

/** Where browse looks: anywhere, a chosen country/state/city, or around the current location. */
enum class BrowseLocationType { ANYWHERE, REGION, CURRENT_LOCATION }
