package com.ralrofen.common.data.config

import com.ralrofen.common.data.entity.TopicCoverEntity

/** The profile options the server sends; [topicBackground] are the topic room covers. */
class ServerTypeConfig {
    var topicBackground: List<TopicCoverEntity> = emptyList()
}

/** A reason offered when blocking someone; [checked] is local. */
class BlockReasonsEntity(var reason: String = "", var checked: Boolean = false)

/** A report reason. */
class ReportListEntity

/** A wink type. */
class WinkEntity
