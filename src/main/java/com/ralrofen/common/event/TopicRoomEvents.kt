package com.ralrofen.common.event

import com.ralrofen.common.data.entity.ChatRoomTopicCreateEntity

/** A topic room was dismissed; the room lists drop it. */
class TopicRoomDismissEvent(val roomId: String)

/** A topic room's title, description or cover was changed. */
class TopicRoomUpdateSuccessEvent(val topicCreateEntity: ChatRoomTopicCreateEntity)
