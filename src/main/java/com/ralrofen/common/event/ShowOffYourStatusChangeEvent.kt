package com.ralrofen.common.event

import com.ralrofen.common.data.entity.ShowOffPicsEntity

/** A shown-off picture changed on its details screen (votes, comments). */
class ShowOffYourStatusChangeEvent(val detailItem: ShowOffPicsEntity)
