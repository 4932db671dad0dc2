package com.ralrofen.common.event

/** The team-channel subscription changed: ret 1 subscribed, 0 not. */
class UpdateTeamChannelEvent(val ret: Int)
