package com.ralrofen.common.data.entity

/** Whether the call did what it asked. */
class BooleanEntity(var result: Boolean = false)

/** A 0/1 result. */
class BooleanIntEntity(var result: Int = 0)

/** A number result (e.g. a new question's id); like calls tell the new state in [voteType] ("1": liked). */
class IntEntity(var result: Int = 0, var voteType: String = "")

/** [matched] 1 when the like was mutual. */
class LikeUserResultEntity(var matched: Int = 0)

class QuestionResultEntity(var score: Double = 0.0)

class TwoFactorEntity(var twoFactorKey: String = "")

class VerifyEmailCodeResult(var key: String = "")

/** The gesture picture to copy in the verifying selfie. */
class VerifyGestureEntity(var pic: String? = null)

/** [ret] 1 when the team channel is subscribed. */
class TeamChannelSwitchEntity(var ret: Int = 0)

class CreateCustomWinkResultEntity(var id: String = "")

/** The app's age in years and its member count. */
class AppMemberEntity(var foundYears: Int = 0, var memberCount: String = "0")

/**
 * Per-user settings and quotas; [curWinkCnt] winks, [curLikeCnt] likes and [curSparkCnt] spark swipes
 * this round, the round's limits, [remainTime] ms until the next round, the dating gallery picture.
 */
class ServiceConfigEntity(var curWinkCnt: Int = 0) {
    var curLikeCnt = 0
    var curSparkCnt = 0
    var likeLimit = 0
    var sparkLimit = 0
    var remainTime = 0L
    var datingGalleryCard: String? = null
}

class AiIceBrokenEntity(var content: String = "")

class TagEntity(var id: String = "", var descr: String = "")

/** An app center item; title and text override the built-in ones when set. */
class AppCenterServiceEntity(var id: Int = 0, var itemTitle: String = "", var itemDetail: String = "")

/** A wink message the user wrote; [status] 1 while usable (gold). */
class CustomWinkEntity {
    var id: String = ""
    var content: String = ""
    var status: Int = 0
}

/** Coins spent to view a profile; [created] in seconds, [isShowProfile] 1 while it can be opened. */
class CoinsSpentRecordEntity {
    var profId: String = ""
    var coins: Int = 0
    var created: Long = 0
    var isShowProfile: Int = 0
}

/** A user who asked for or shares private photos. */
class ManagePhotoUserEntity {
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
    var blockedMe: Int = 0
    var canWink: Int = 1
    var isNew: Int = 0
    var isHidden: Int = 0

    val isBlockedMe get() = blockedMe == 1
}

/** A chat background: an uploaded picture or a built-in animation. */
class ChatBackgroundListEntity {
    var attachId: String = ""
    var url: String = ""
    var lottieJsonPath: String = ""
    var type: Int = 0
    /** 1: the conversation's current background. */
    var selected: Int = 0
}

/** A topic chat room of the room lists; [coverResource] is a local fallback cover. */
class ChatRoomTopicListEntity {
    var roomId: String = ""
    var ownerId: String = ""
    var title: String = ""
    var description: String = ""
    var coverId: String = ""
    var coverUrl: String = ""
    var coverResource: Int = 0
    var totalJoined: Int = 0
    var orderValue: Int = 0
}

/** A topic chat room as created or updated. */
class ChatRoomTopicCreateEntity {
    var roomId: String = ""
    var userId: String = ""
    var title: String = ""
    var description: String = ""
    var coverId: String = ""
    var coverUrl: String = ""
}

/** A topic room cover: from the server ([coverUrl]) or built in ([coverResource]). */
class TopicCoverEntity(var coverId: String = "", resId: Int = 0, selected: Boolean = false) : java.io.Serializable {
    var coverUrl: String = ""
    var coverResource: Int = resId
    var coverSelect: Boolean = selected
}

/** Gold plan price codes per store, and the running promotion. */
class PaymentPlanEntity {
    var regularPlan: PlanEntity = PlanEntity()
    var promoPlan: PlanEntity = PlanEntity()
    var promo: PromoEntity = PromoEntity()
}

class PlanEntity {
    var android: PlanPriceEntity = PlanPriceEntity()
}

/** Store product codes by plan length (empty when not sold). */
class PlanPriceEntity {
    var planId: String = ""
    var p1wPriceCode: String = ""
    var p1mPriceCode: String = ""
    var p3mPriceCode: String = ""
    var p6mPriceCode: String = ""
    var p12mPriceCode: String = ""
}

/** [remainingTime] in seconds. */
class PromoEntity {
    var promoId: String = ""
    var remainingTime: Long = 0
}

/** The coins special offer: [specialOffer] while it runs, [canBuy] while not yet bought. */
class SpecialOfferEntity {
    var specialOffer: Boolean = false
    var canBuy: Boolean = true
    var coins: Int = 0
}

class QuestionEntity {
    var questionId: String = ""
    var question: String = ""
    /** The answer picked. */
    var answerId: String = ""
    var answers: List<AnswerEntity> = emptyList()
    /** Others' comments on a profile's own question. */
    var comments: List<SpecificQuestionCommentEntity> = emptyList()
}

/** [isSelect] is local. */
class AnswerEntity {
    var answerId: String = ""
    var answer: String = ""
    var isSelect: Boolean = false
}

/** A first date idea of a profile. */
class PerfectDateEntity : java.io.Serializable {
    var category: String = ""
    var content: String = ""
    var place: String = ""
    var cityName: String = ""
    var stateName: String = ""
    var countryName: String = ""
}

/** My auto-reply messages and whether auto-reply is on ([status] 1). */
class AutoMessageEntity(var status: Int = 0, var list: List<AutoMessageItemEntity> = emptyList())

/** One auto-reply message; [selected] 1 for the one sent. */
class AutoMessageItemEntity(var id: String = "", var content: String = "", var selected: Int = 0)

class CreateAutoMessageResultEntity(var id: String = "")
