package com.ralrofen.common.data.config

import com.ralrofen.common.data.entity.TopicCoverEntity

/** The profile options the server sends, per question; [topicBackground] are the topic room covers. */
class ServerTypeConfig {
    var gender: MutableList<TypeEntity>? = null
    var matchGender: MutableList<TypeEntity>? = null
    var body: MutableList<TypeEntity>? = null
    var disability: MutableList<TypeEntity>? = null
    var distance: MutableList<TypeEntity>? = null
    var drink: MutableList<TypeEntity>? = null
    var education: MutableList<TypeEntity>? = null
    var ethnicity: MutableList<TypeEntity>? = null
    var eyes: MutableList<TypeEntity>? = null
    var hair: MutableList<TypeEntity>? = null
    var height: MutableList<TypeEntity>? = null
    var income: MutableList<TypeEntity>? = null
    var hobby: MutableList<TypeEntity>? = null
    var language: MutableList<TypeEntity>? = null
    var marital: MutableList<TypeEntity>? = null
    var music: MutableList<TypeEntity>? = null
    var occupation: MutableList<TypeEntity>? = null
    var personality: MutableList<TypeEntity>? = null
    var pet: MutableList<TypeEntity>? = null
    var politicalBelief: MutableList<TypeEntity>? = null
    var matchRelationship: MutableList<TypeEntity>? = null
    var religion: MutableList<TypeEntity>? = null
    var sign: MutableList<TypeEntity>? = null
    var smoke: MutableList<TypeEntity>? = null
    var businessStory: MutableList<TypeEntity>? = null
    var searchOrder: MutableList<TypeEntity>? = null
    var favoriteThings: MutableList<TypeLevelEntity>? = null
    var topicBackground: List<TopicCoverEntity> = emptyList()
}

/** A reason offered when blocking someone; [checked] is local. */
class BlockReasonsEntity(var reason: String = "", var checked: Boolean = false)

/** A report reason; [id] is sent as the report's reportType. */
class ReportListEntity(var id: String = "", var content: String = "")

/** A wink type. */
class WinkEntity
