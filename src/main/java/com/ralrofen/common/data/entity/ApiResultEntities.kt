/*
 * Gives each API call its own result type. The classes without fields hold no values, so only the
 * call's type tells their answers apart.
 */
package com.ralrofen.common.data.entity

// Answers of Api calls whose content no caller reads.

class AccessToken
class AdviceListEntity
class AgoraTokenEntity
class AlbumEntity
class AnswerQuestionResultEntity
class AppStatusEntity
/** New items per list; [likedMe] people who liked me. */
class BadgeEntity(var likedMe: Int = 0, var newDriftCount: Int = 0)
class BlogCommentEntity
class BlogEntity
class BlogLikerEntity
class BlogListResultEntity
class BlogReplyEntity
/**
 * Unlike the classes around it, this one keeps what it is sent: the remaining boost count and two
 * remaining times, normal and gift. Any field the answer lacks stays 0.
 */
class BoostInfoEntity(var boostsRemainCount: Int = 0, var normalBoostsRemainTime: Long = 0, var giftBoostsRemainTime: Long = 0)
class BoostRecordEntity
class BoostResultEntity
class CertificateInfoEntity
class ChristmasEventEntity
class CompanionTypeEntity
class ConditionEntity
class FaqEntity
class FeedbackCaptchaEntity
class FeedbackEntity
class FirstDateIdeaResultEntity
class GetPhoneVerifyCodeEntity
class IceBreakingWordingEntity
class InsLongLivedTokenEntity
class InsPhotoInfoEntity
class InsUserEntity
class LikeBlogResultEntity
class NextBoostGetDateEntity
class Notification
class NotificationConfigEntity
class OpenAppAdvertisementEntity
class PaymentHistoryListEntity
class PopupStatusEntity
class ProfileCommentEntity
class ProfileQuestionEntity
class ProfileVideoEntity
class SetNewBackgroundIntEntity
class SpecificQuestionAnswerResultEntity
class SpecificQuestionResultEntity
class StoryEntity
class TiktokTokenEntity
class TlsSignEntity
class TodayWinkCount
class UpdateLocationEntity
class VerifyInfoEntity
class VersionUpgradeEntity
