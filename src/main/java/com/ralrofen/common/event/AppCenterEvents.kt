package com.ralrofen.common.event

import com.ralrofen.common.data.entity.ItemHelpCenterEntity
import com.ralrofen.common.data.entity.MoreInfoStoryEntity

/** A help-center post's likes or comments changed on its detail screen. */
class HelpCenterStateEvent(val itemHelpCenterEntity: ItemHelpCenterEntity)

/** A story of [categoryName] changed its votes or comments on its detail screen. */
class MoreInfoStateEvent(val moreInfoStoryEntity: MoreInfoStoryEntity, val categoryName: String)

/** My story of this type was saved. */
class UpdateMoreInfoStoryEvent(val type: String)
