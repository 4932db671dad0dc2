package com.ralrofen.common.data.entity

/** A video call record's end state (MessageVideoStatusEnum value). */
class VideoStatus(var status: Int = 0)

/** A team-channel message's links: the n-th [[...]] placeholder becomes replaceList[n]. */
class TeamChannelJumpEntity(var replaceList: List<TeamChannelReplaceEntity> = emptyList())

/** The text of a link and the page it opens (page, and its tab where the page has tabs). */
class TeamChannelReplaceEntity(var replaceContent: String = "", var page: String = "", var tab: String = "")
