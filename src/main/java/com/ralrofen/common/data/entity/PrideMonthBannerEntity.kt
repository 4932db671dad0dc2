package com.ralrofen.common.data.entity

/** One page of the pride-month banner: background drawable and text. */
class PrideMonthBannerEntity(val background: Int, val content: String)
