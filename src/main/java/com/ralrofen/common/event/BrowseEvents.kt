package com.ralrofen.common.event

/** The browse filter was changed: the list reloads. */
class UpdateSearchFilterEvent

/** The income verification was sent (type as CertifiedActivity's Income_Verify_Type). */
class VerifyIncomeSuccessEvent(val type: Int = -1)

class ClickDiscoverLocationPermissionEvent

class GoToRenewPageEvent

class PremiumExpireEvent(val expired: Boolean = false)

class UpdateHideFromSearchEvent
