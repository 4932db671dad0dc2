package com.ralrofen.common.data.entity

/** A page of first date ideas. */
class FirstDateIdeaListEntity {
    var results: List<FirstDateIdeaEntity> = emptyList()
}

/** A user's first date idea. [showInput] is local: the reply box is open. */
class FirstDateIdeaEntity {
    var perfectDateId: Int = 0
    var userId: Int = 0
    var username: String = ""
    var avatar: String = ""
    var membership: Int = 0
    var verified: Int = 0
    var content: String = ""
    var place: String = ""
    var cityName: String = ""
    var stateAbbr: String = ""
    var countryAbbr: String = ""
    var likeCnt: Int = 0
    var likedIdea: Int = 0
    var likedMe: Int = 0
    var hidden: Int = 0
    var hiddenGender: Int = 0
    var disability: Long = 0
    var showInput: Boolean = false

    val isHideProfile get() = isHiddenFromMe(hidden, hiddenGender, likedMe, disability)
}
