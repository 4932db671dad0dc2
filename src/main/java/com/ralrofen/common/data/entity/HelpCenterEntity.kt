package com.ralrofen.common.data.entity

/** The signed-in user's own help request. */
class HelpCenterEntity(var help: String = "")

/** A help request of the help center list. */
class ItemHelpCenterEntity {
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
    var age: Int = 0
    var gender: Int = 0
    var city: String = ""
    var stateAbbr: String = ""
    var countCode: String = ""
    /** "1": gold member. */
    var member: String = ""
    var verified: Int = 0
    var verifiedIncome: Int = 0
    var help: String = ""
    var voted: Int = 0
    var likeCnt: Int = 0
    var commentCnt: Int = 0
    var blocked: Int = 0
    var blockedMe: Int = 0
}

class HelpCenterCommentsEntity(
    var avatar: String = "",
    var content: String = "",
    var username: String = "",
) {
    var userId: String = ""
}
