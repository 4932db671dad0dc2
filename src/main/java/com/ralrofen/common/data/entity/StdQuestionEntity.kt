package com.ralrofen.common.data.entity

/** A page of STD questions. */
class StdQuestionData {
    var list: List<StdQuestionItemEntity>? = null
}

/** A question about an STD; counters are strings, flags "1"/"0". [expand] is local. */
class StdQuestionItemEntity {
    var questionId: String = ""
    var questionTitle: String = ""
    var questionDesc: String = ""
    var stdType: String = ""
    var stdName: String = ""
    var postedDate: String = ""
    var voteCnt: String = "0"
    var questionVotedCnt: String = "0"
    var answerCnt: String = "0"
    var liked: String = "0"
    var votedStatus: String = "0"
    var expand: Boolean = false
}

/** A question with its answers; [count] is the answer count. */
class StdDetailsEntity {
    var question: StdQuestionItemEntity = StdQuestionItemEntity()
    var answers: List<StdAnswerEntity> = emptyList()
    var count: String = "0"
}

class StdAnswerEntity {
    var answerId: String = ""
    var answer: String = ""
    var authorId: String = ""
    var userName: String = ""
    var avatar: String = ""
    var postedDate: String = ""
    var anonymously: String = "0"
    var isCounselor: String = "0"
    var voteCnt: String = "0"
    var liked: String = "0"
}

/** An STD category: [word] is shown, [name] is the full name. */
class StdTypeEntity {
    var id: String? = null
    var word: String? = null
    var name: String? = null
}
