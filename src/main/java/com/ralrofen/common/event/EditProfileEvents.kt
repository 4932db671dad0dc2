package com.ralrofen.common.event

/** My favourite things were saved. */
class UpdateFavoriteThingEvent

/** My help-center text was saved. */
class UpdateHelpCenterEvent

/** I claimed the pride-month badge on the screen opened from [openFrom]. */
class LightUpPrideMonthEvent(val openFrom: String)
