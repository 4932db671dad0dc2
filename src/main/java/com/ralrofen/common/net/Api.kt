/*
 * Declares the Retrofit service contract the app uses to reach its backend. Each annotated method
 * maps one call to an HTTP verb, a path and its form, query, multipart, path or header parameters.
 * Most methods return a Flowable of HttpResult, HttpResultExt or Result, and the request is made
 * when that Flowable is subscribed. Several default arguments read shared state at call time: the
 * signed-in user from UserManager, type lists from UserHelper, and the device time zone. The
 * Instagram methods differ from the rest. They target absolute third-party URLs and return plain
 * retrofit2 or OkHttp Call objects, and one of them builds its OkHttp request by hand.
 */
package com.ralrofen.common.net

import com.google.gson.JsonElement
import com.ralrofen.common.data.config.BlockReasonsEntity
import com.ralrofen.common.data.config.ReportListEntity
import com.ralrofen.common.data.config.ServerTypeConfig
import com.ralrofen.common.data.config.WinkEntity
import com.ralrofen.common.data.entity.AccessToken
import com.ralrofen.common.data.entity.AdviceListEntity
import com.ralrofen.common.data.entity.AgoraTokenEntity
import com.ralrofen.common.data.entity.AiIceBrokenEntity
import com.ralrofen.common.data.entity.AlbumEntity
import com.ralrofen.common.data.entity.AnswerQuestionResultEntity
import com.ralrofen.common.data.entity.AppCenterServiceEntity
import com.ralrofen.common.data.entity.AppMemberEntity
import com.ralrofen.common.data.entity.AppStatusEntity
import com.ralrofen.common.data.entity.AutoMessageEntity
import com.ralrofen.common.data.entity.BadgeEntity
import com.ralrofen.common.data.entity.BlogCommentEntity
import com.ralrofen.common.data.entity.BlogEntity
import com.ralrofen.common.data.entity.BlogLikerEntity
import com.ralrofen.common.data.entity.BlogListResultEntity
import com.ralrofen.common.data.entity.BlogReplyEntity
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.BooleanIntEntity
import com.ralrofen.common.data.entity.BoostInfoEntity
import com.ralrofen.common.data.entity.BoostRecordEntity
import com.ralrofen.common.data.entity.BoostResultEntity
import com.ralrofen.common.data.entity.CertificateInfoEntity
import com.ralrofen.common.data.entity.ChatBackgroundListEntity
import com.ralrofen.common.data.entity.ChatRoomTopicCreateEntity
import com.ralrofen.common.data.entity.ChatRoomTopicListEntity
import com.ralrofen.common.data.entity.ChristmasEventEntity
import com.ralrofen.common.data.entity.CityEntity
import com.ralrofen.common.data.entity.CoinsSpentRecordEntity
import com.ralrofen.common.data.entity.CompanionEntity
import com.ralrofen.common.data.entity.CompanionTypeEntity
import com.ralrofen.common.data.entity.ConditionEntity
import com.ralrofen.common.data.entity.CreateAutoMessageResultEntity
import com.ralrofen.common.data.entity.CreateCustomWinkResultEntity
import com.ralrofen.common.data.entity.CustomWinkEntity
import com.ralrofen.common.data.entity.DraftBottleEntity
import com.ralrofen.common.data.entity.DraftBottleReplyEntity
import com.ralrofen.common.data.entity.FaqEntity
import com.ralrofen.common.data.entity.FeedbackCaptchaEntity
import com.ralrofen.common.data.entity.FeedbackEntity
import com.ralrofen.common.data.entity.FirstDateIdeaListEntity
import com.ralrofen.common.data.entity.FirstDateIdeaResultEntity
import com.ralrofen.common.data.entity.GetPhoneVerifyCodeEntity
import com.ralrofen.common.data.entity.HelpCenterCommentsEntity
import com.ralrofen.common.data.entity.HelpCenterEntity
import com.ralrofen.common.data.entity.IceBreakingWordingEntity
import com.ralrofen.common.data.entity.InsLongLivedTokenEntity
import com.ralrofen.common.data.entity.InsPhotoInfoEntity
import com.ralrofen.common.data.entity.InsUserEntity
import com.ralrofen.common.data.entity.IntEntity
import com.ralrofen.common.data.entity.ItemHelpCenterEntity
import com.ralrofen.common.data.entity.LikeBlogResultEntity
import com.ralrofen.common.data.entity.LikeUserResultEntity
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.data.entity.LocationEntity
import com.ralrofen.common.data.entity.ManagePhotoUserEntity
import com.ralrofen.common.data.entity.MoreInfoComment
import com.ralrofen.common.data.entity.MoreInfoStoryEntity
import com.ralrofen.common.data.entity.NextBoostGetDateEntity
import com.ralrofen.common.data.entity.Notification
import com.ralrofen.common.data.entity.NotificationConfigEntity
import com.ralrofen.common.data.entity.OpenAppAdvertisementEntity
import com.ralrofen.common.data.entity.PaymentHistoryListEntity
import com.ralrofen.common.data.entity.PaymentPlanEntity
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.PopupStatusEntity
import com.ralrofen.common.data.entity.ProfileCommentEntity
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.data.entity.ProfileQuestionEntity
import com.ralrofen.common.data.entity.ProfileVideoEntity
import com.ralrofen.common.data.entity.QuestionEntity
import com.ralrofen.common.data.entity.QuestionResultEntity
import com.ralrofen.common.data.entity.ServiceConfigEntity
import com.ralrofen.common.data.entity.SetNewBackgroundIntEntity
import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.data.entity.SpecialOfferEntity
import com.ralrofen.common.data.entity.SpecificQuestionAnswerResultEntity
import com.ralrofen.common.data.entity.SpecificQuestionResultEntity
import com.ralrofen.common.data.entity.StdDetailsEntity
import com.ralrofen.common.data.entity.StdInspirationalStoryEntity
import com.ralrofen.common.data.entity.StdQuestionData
import com.ralrofen.common.data.entity.StdTreatmentStoryCommentListEntity
import com.ralrofen.common.data.entity.StdTreatmentStoryEntity
import com.ralrofen.common.data.entity.StdTypeEntity
import com.ralrofen.common.data.entity.StoryEntity
import com.ralrofen.common.data.entity.StoryResultEntity
import com.ralrofen.common.data.entity.TagEntity
import com.ralrofen.common.data.entity.TeamChannelSwitchEntity
import com.ralrofen.common.data.entity.TiktokTokenEntity
import com.ralrofen.common.data.entity.TimeLineCommentEntity
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.data.entity.TimeLineLikerEntity
import com.ralrofen.common.data.entity.TlsSignEntity
import com.ralrofen.common.data.entity.TodayWinkCount
import com.ralrofen.common.data.entity.TwoFactorEntity
import com.ralrofen.common.data.entity.UpdateLocationEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.data.entity.ValuableIdeaEntity
import com.ralrofen.common.data.entity.ValuableIdeaTypes
import com.ralrofen.common.data.entity.VerifyEmailCodeResult
import com.ralrofen.common.data.entity.VerifyGestureEntity
import com.ralrofen.common.data.entity.VerifyInfoEntity
import com.ralrofen.common.data.entity.VersionUpgradeEntity
import com.ralrofen.common.data.entity.VitaeWorkEntity
import com.ralrofen.common.data.entity.WeddingCityEntity
import com.ralrofen.common.data.entity.WeddingCompanyInfoEntity
import com.ralrofen.common.data.entity.WeddingEntity
import com.ralrofen.common.event.PPSAInfoEvent
import com.ralrofen.common.extend.defaultStr
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.result.HttpResultExt
import com.ralrofen.common.net.result.Result
import com.ralrofen.common.util.UserHelper

import io.reactivex.Flowable

import java.util.TimeZone

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface Api {
    /**
     * needDetect and phoneCheck default to 1 and are always sent unless overridden. The Firebase
     * token goes in the devicetoken header, not the form body. reCaptchaKey, twoFactorCode and
     * twoFactorKey are non-null Strings, so an attempt without them must pass empty strings, which
     * still appear as fields. The data type Any leaves decoding of the payload to the caller.
     */
    @FormUrlEncoded
    @POST("v1/signin")
    fun signIn(
        @Field("email") email: String,
        @Field("password") password: String,
        @Header("devicetoken") firebaseToken: String,
        @Field("reCaptchaKey") reCaptchaKey: String,
        @Field("twoFactorCode") twoFactorCode: String,
        @Field("twoFactorKey") twoFactorKey: String,
        @Field("needDetect") needDetect: Int = 1,
        @Field("phoneCheck") phoneCheck: Int = 1,
    ): Flowable<HttpResult<Any>>

    //探测邮箱是否存在
    @GET("v1/check_email")
    fun checkEmail(
        @Query("email") email: String,
    ): Flowable<HttpResult<BooleanEntity>>

    //探测手机是否存在
    @FormUrlEncoded
    @POST("v1/check/phone")
    fun checkPhone(
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String,
    ): Flowable<HttpResult<BooleanEntity>>

    //获取email验证码
    @GET("v1/email_verification_code")
    fun checkEmailVerificationCode(
        @Query("email") email: String,
    ): Flowable<HttpResult<VerifyEmailCodeResult>>

    //验证token
    @FormUrlEncoded
    @POST("v1/access_token")
    fun getToken(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<AccessToken>>

    /**
     * The timezone default is TimeZone.getDefault().id, evaluated on every call that omits it. If
     * the device zone changes between calls, the next request sends the new identifier with no
     * caching in between.
     */
    @GET("/v1/service/config")
    fun getServiceConfig(
        @Query("timezone")timezone: String = TimeZone.getDefault().id
    ): Flowable<HttpResult<ServiceConfigEntity>>

    //注册
    @FormUrlEncoded
    @POST("v1/signup")
    fun register(
        @FieldMap params: Map<String, String>,
        @Header("devicetoken") firebaseToken: String,
    ): Flowable<HttpResult<UserEntity>>

    /**
     * Takes no parameters of its own. The server decides what the returned AgoraTokenEntity
     * covers, based only on the request as sent.
     */
    @GET("v1/thidparty/agora/token")
    fun getAgoraToken(): Flowable<HttpResult<AgoraTokenEntity>>

    /**
     * Password sign-in by phone. countryCode and phone travel as separate fields rather than one
     * combined number. phoneVerifySignIn below uses the same two fields but replaces the password
     * with a key and a verifyCode.
     */
    @FormUrlEncoded
    @POST("v1/phone/signin")
    fun phoneSignIn(
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String,
        @Field("password") password: String,
    ): Flowable<HttpResult<UserEntity>>

    /**
     * All four fields are required Strings. key and verifyCode are sent together in one request,
     * so the caller must hold both when calling.
     */
    @FormUrlEncoded
    @POST("v1/phone/verify/signin")
    fun phoneVerifySignIn(
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String,
        @Field("key") key: String,
        @Field("verifyCode") verifyCode: String
    ): Flowable<HttpResult<UserEntity>>

    //获取图形验证码
    @GET("v1/get_captcha")
    fun getCaptcha(): Flowable<HttpResult<FeedbackCaptchaEntity>>

    //获取bisexual问题列表
    @GET("/v1/test/questions")
    fun getBisexualTendencyQuestion(): Flowable<HttpResult<List<QuestionEntity>>>

    //获取bisexual结果
    @GET("/v1/test/result")
    fun getBisexualTendencyResult(@Query("profId") profId: String = UserManager.instance.getUser()?.userId.defaultStr()): Flowable<HttpResult<QuestionResultEntity>>

    //提交bisexual结果
    @FormUrlEncoded
    @POST("/v1/test/submit")
    fun submitQuestionAnswer(
        @Field("questionId") questionId: String,
        @Field("answerId") answerId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    //提交反馈信息
    @FormUrlEncoded
    @POST("v1/feedback")
    fun feedback(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<FeedbackEntity>>

    //get widget action list
    @GET("v1/app/center/items")
    fun getAppCenterItems(
        @Query("sort") sort: Int = 1
    ):Flowable<HttpResult<List<AppCenterServiceEntity>>>

    /**
     * Returns a bare list of Int IDs, with no entity wrapper around each item. updateAppCenter
     * sends the matching selection back as a single String.
     */
    @GET("v1/get/app/center")
    fun getAppCenter(): Flowable<HttpResult<List<Int>>>

    /**
     * items is one String field, not a list. The caller must turn the ordered IDs into the single
     * text value the server expects before calling.
     */
    @FormUrlEncoded
    @POST("v1/update/app/center")
    fun updateAppCenter(@Field("items") items: String): Flowable<HttpResult<Any>>

    //忘记密码
    @FormUrlEncoded
    @POST("v1/forget_password")
    fun forgetPassword(
        @Field("email") email: String,
        @Field("indie") indie: String = "0",
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Parameterless GET; the count arrives inside AppMemberEntity.
     */
    @GET("/v1/member/count")
    fun getAppMemberCount(): Flowable<HttpResult<AppMemberEntity>>

    //发送短信
    @FormUrlEncoded
    @POST("v1/get/phone/code")
    fun getPhoneVerifyCode(@Field("countryCode") countryCode: String, @Field("phone") phone: String): Flowable<HttpResult<GetPhoneVerifyCodeEntity>>

    //发送短信2.0 no login
    @FormUrlEncoded
    @POST("v1/get/phone/code/with_no_login")
    fun getPhoneCodeNoLogin(@Field("countryCode") countryCode: String, @Field("phone") phone: String): Flowable<HttpResult<GetPhoneVerifyCodeEntity>>

    //校验验证码
    @FormUrlEncoded
    @POST("v1/verify/phone/code")
    fun verifyPhoneWithVerifyCode(@Field("countryCode") countryCode: String, @Field("phone") phone: String, @Field("code") code: String, @Field("key") key: String): Flowable<HttpResult<BooleanEntity>>

    /**
     * The FieldMap is sent entry by entry as form fields. Retrofit throws IllegalArgumentException
     * if the map holds a null key or value, so callers must drop absent entries rather than store
     * nulls.
     */
    @FormUrlEncoded
    @POST("/v1/two/factor/code")
    fun getTwoFactorCode(@FieldMap params: Map<String, String>): Flowable<HttpResult<TwoFactorEntity>>

    /**
     * 引导页面
     * */

    @GET("/v1/profile_options")
    fun getProfileOption(): Flowable<HttpResult<ServerTypeConfig>>

    /**
     * The Kotlin parameter named action is sent under the form name status. The Long is converted
     * to its decimal string, so 1L becomes "1".
     */
    @FormUrlEncoded
    @POST("/v1/set_profile_privacy")
    fun setProfilePrivacy(
        @Field("type") type: String,
        @Field("status") action: Long
    ): Flowable<HttpResult<BooleanEntity>>

    //获取地址信息， 城市
    @GET("/v1/companion/get_city")
    fun getLocationByKey(
        @Query("q") key: String,
    ): Flowable<HttpResult<List<LocationEntity>>>

    //更新地址信息， 城市
    @FormUrlEncoded
    @POST("/v1/set/user/location")
    fun updateLocation(
        @Field("latitude") latitude: String? = null,
        @Field("longitude") longitude: String? = null,
        @Field("curCountryId") curCountryId: String? = null,
        @Field("curStateId") curStateId: String? = null,
        @Field("curCityId") curCityId: String? = null,
        @Field("curAddress") curAddress: String? = null,
    ): Flowable<HttpResult<UpdateLocationEntity>>

    /**
     * Only the keys present in params are sent, so a caller can send just the profile fields it
     * wants changed. The response is the updated UserEntity.
     */
    @FormUrlEncoded
    @POST("/v1/update_profile")
    fun updateProfile(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<UserEntity>>

    /**
     * result is a plain Int form field. Its meaning is agreed with the server, and the method adds
     * no mapping of its own.
     */
    @FormUrlEncoded
    @POST("/v1/deal/with/ppsa")
    fun dealPPSA(
        @Field("ppsaId") ppsaId: String,
        @Field("result") result: Int
    ): Flowable<HttpResult<BooleanIntEntity>>

    /**
     * isViewProfile defaults to 1. timelineTypes is read from UserHelper.profileTimelineTypes each
     * time the argument is omitted, so a change there affects the next request without recreating
     * the service.
     */
    @GET("v1/get_profile")
    fun getProfileInfo(
        @Query("profId") profId: String,
        @Query("isViewProfile") isViewProfile: Int = 1,
        @Query("timelineTypes") timelineTypes: String = UserHelper.profileTimelineTypes
    ): Flowable<HttpResult<UserEntity>>

    /**
     * Same path as getProfileInfo but with no query parameters at all. The server receives no
     * profId and no timelineTypes and answers on that basis.
     */
    @GET("v1/get_profile")
    fun getImpersonateProfileInfo(
    ): Flowable<HttpResult<UserEntity>>

    /**
     * 路人引导
     * */

    //获取路人standardQuestion
    @GET("/v1/std/qa/list")
    fun getStdQaList(
        @Query("stdType")stdType: String = "",
        @Query("myQuestions")myQuestions: Int,
        @Query("myAnswers")myAnswers: Int,
        @Query("keywords")keyword:String = "",
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30
    ): Flowable<HttpResult<StdQuestionData>>

    //获取路人standardQuestion
    @GET("/v1/std/qa/details?")
    fun getStdDetails(
        @Query("qid")qid: String = ""
    ): Flowable<HttpResult<StdDetailsEntity>>

    /**
     * anonymously is a String field, not a Boolean or Int. The caller chooses the exact text, for
     * example "1", and the method sends it unchanged.
     */
    @FormUrlEncoded
    @POST("/v1/std/qa/add_answer")
    fun stdAddAnswer(
        @Field("questionId")questionId: String,
        @Field("answer")answer: String,
        @Field("anonymously")anonymously: String,
    ): Flowable<HttpResult<BooleanEntity>>
    //删除答案
    @FormUrlEncoded
    @POST("/v1/std/qa/delete_answer")
    fun stdDeleteAnswer(
        @Field("answerId")answerId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Returns the list of StdTypeEntity items. Each item's value can be passed as stdType to
     * getStdQaList or as typeId to stdAddQuestion.
     */
    @GET("/v1/std/qa/std_types")
    fun stdTypes(): Flowable<HttpResult<List<StdTypeEntity>>>

    /**
     * Every field is a required String, including the notify and AI-reply switches, so flags must
     * be supplied already in text form. The new question comes back as an IntEntity.
     */
    @FormUrlEncoded
    @POST("/v1/std/qa/add_question")
    fun stdAddQuestion(
        @Field("title")title : String,
        @Field("desc")desc : String,
        @Field("mailNotify")mailNotify : String,
        @Field("aiReplyStatus")aiReplyStatus : String,
        @Field("typeId")typeId : String
    ): Flowable<HttpResult<IntEntity>>

    //喜欢答案
    @FormUrlEncoded
    @POST("/v1/std/qa/like_answer")
    fun stdLikeAnswer(
        @Field("answerId")answerId: String,
    ): Flowable<HttpResult<IntEntity>>
    //喜欢问题
    @FormUrlEncoded
    @POST("/v1/std/qa/like_question")
    fun stdLikeQuestion(
        @Field("questionId")questionId: String,
    ): Flowable<HttpResult<IntEntity>>

    //评论standard suggestions (comments)
    @FormUrlEncoded
    @POST("/v1/std/story/comment/set")
    fun addStdStoryComment(
        @Field("storyId")storyId: String,
        @Field("comment")comment: String,
        @Field("type")type: Int=1,
    ): Flowable<HttpResult<Any>>

    //获取standards suggestions 评论列表
    @GET("/v1/std/story/comment/list")
    fun getStdStoryCommentList(
        @Query("storyId")storyId: String ="",
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20,
    ): Flowable<HttpResult<StdTreatmentStoryCommentListEntity>>

    /**
     * Shares its path with addStdStoryComment. Which operation runs is selected by type: the add
     * method defaults to 1 and sends comment, while this method defaults to 2 and sends commentId.
     * Overriding type here would send a commentId under the add selector.
     */
    @FormUrlEncoded
    @POST("/v1/std/story/comment/set")
    fun deleteStdStoryComment(
        @Field("storyId")storyId: String,
        @Field("commentId")commentId: String,
        @Field("type")type: Int=2,
    ): Flowable<HttpResult<BooleanEntity>>

    //获取standard suggestions
    @GET("/v1/std/story/list")
    fun getStdStoryList(
        @Query("order")stdType: String = "",
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20,
        @Query("disability")disability: String? = null
    ): Flowable<HttpResult<List<StdInspirationalStoryEntity>>>

    //路人vote
    @FormUrlEncoded
    @POST("/v1/vote/std/story")
    fun voteStdStory(
        @Field("storyId")storyId: String
    ): Flowable<HttpResult<BooleanEntity>>

    //发布standard suggestions
    @FormUrlEncoded
    @POST("/v1/set/std/story")
    fun addStdStory(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<Any>>

    //评论treatment
    @FormUrlEncoded
    @POST("/v1/std/treatment/story/comment/set")
    fun addTreatmentStoryComment(
        @Field("storyId")storyId: String,
        @Field("comment")comment: String,
        @Field("type")type: Int=1,
    ): Flowable<HttpResult<Any>>

    //treatment vote
    @FormUrlEncoded
    @POST("/v1/vote/std/treatment/story")
    fun voteTreatmentStory(
        @Field("storyId")storyId: String
    ): Flowable<HttpResult<BooleanEntity>>


    /**
     * Mirrors deleteStdStoryComment for treatment stories. It posts to the same path as
     * addTreatmentStoryComment, with type defaulting to 2 and commentId in place of comment.
     */
    @FormUrlEncoded
    @POST("/v1/std/treatment/story/comment/set")
    fun deleteTreatmentStoryComment(
        @Field("storyId")storyId: String,
        @Field("commentId")commentId: String,
        @Field("type")type: Int=2,
    ): Flowable<HttpResult<BooleanEntity>>

    //获取treatment
    @GET("/v1/std/treatment/story/list")
    fun getStdTreatmentList(
        @Query("order")stdType: String = "",
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20,
        @Query("disability")disability: String? = null
    ): Flowable<HttpResult<List<StdTreatmentStoryEntity>>>

    //获取treatment评论列表
    @GET("/v1/std/treatment/story/comment/list")
    fun getStdTreatmentCommentList(
        @Query("storyId")storyId: String ="",
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20,
    ): Flowable<HttpResult<StdTreatmentStoryCommentListEntity>>

    //发布treatment
    @FormUrlEncoded
    @POST("/v1/set/std/treatment/story")
    fun addTreatmentStory(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<Any>>

    /**
     * 引导结束
     * */

    //上传图片
    @Multipart
    @POST("v1/upload_picture")
    fun uploadPicture(
        @Part partLis: List<MultipartBody.Part>,
    ): Flowable<HttpResult<List<PhotoEntity>>>

    //上传视频
    @Multipart
    @POST("v1/upload_file")
    fun uploadVideo(
        @Part partLis: List<MultipartBody.Part>,
        @PartMap params: Map<String,RequestBody>,
    ): Flowable<HttpResult<List<PhotoEntity>>>

    //上传文件
    @Multipart
    @POST("v1/upload_file")
    fun uploadFile(
        @Part partLis: List<MultipartBody.Part>,
    ): Flowable<HttpResult<List<PhotoEntity>>>

    @POST("v1/upload_file")
    fun uploadFileTest(@Body externalFileParameters: RequestBody): Flowable<HttpResult<List<PhotoEntity>>>

    //设置avatar
    @FormUrlEncoded
    @POST("/v1/set_avatar")
    fun setAvatar(
        @Field("attachId") attachId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    //删除图片
    @FormUrlEncoded
    @POST("/v1/delete_photo")
    fun deletePhoto(
        @Field("attachId") attachId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    //修改username
    @GET("v1/check_username")
    fun checkUsername(
        @Query("username") username: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Does not check availability itself. checkUsername is a separate GET, and nothing here forces
     * it to run first.
     */
    @FormUrlEncoded
    @POST("/v1/change_username")
    fun changeUsername(
        @Field("username") username: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * photoType is sent as its decimal string. The attachment is identified by attachId alone.
     */
    @FormUrlEncoded
    @POST("/v1/change_photo_type")
    fun changePhotoType(
        @Field("attachId") attachId: String,
        @Field("photoType") photoType: Int,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Because attachIds is a List, Retrofit repeats the field once per element in list order. For
     * example, ["11","12"] becomes attachIds[]=11&attachIds[]=12, with the brackets URL-encoded.
     * An empty list sends no attachIds[] field at all, only type.
     */
    @FormUrlEncoded
    @POST("/v1/photos/sort")
    fun changePhotoOrder(
        @Field("type") type: Int,
        @Field("attachIds[]") attachIds: List<String>,
    ): Flowable<HttpResult<AlbumEntity>>
    /**
     * The Kotlin names map to form fields as left to x0, right to x1, top to y0 and bottom to y1.
     * Swapping arguments positionally changes which edge the server receives. angle is sent as an
     * Int alongside them.
     */
    @FormUrlEncoded
    @POST("/v1/crop_picture")
    fun cropPicture(
        @Field("attachId") attachId: String,
        @Field("x0") left: Int,
        @Field("x1") right: Int,
        @Field("y0") top: Int,
        @Field("y1") bottom: Int,
        @Field("angle") angle: Int,
    ): Flowable<HttpResult<PhotoEntity>>

    /**
     * Links a Facebook account by facebookUid only. No access token is sent in this call, unlike
     * loginWithFacebook.
     */
    @FormUrlEncoded
    @POST("/v1/bind_facebook")
    fun bindFacebook(
        @Field("facebookUid") facebookUid: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * enable defaults to 0 here, as in the Google and TikTok sign-ins. The caller must pass a
     * different value to change what the server does with that flag.
     */
    @FormUrlEncoded
    @POST("/v1/login_with_facebook")
    fun loginWithFacebook(
        @Field("facebookUid") facebookUid: String,
        @Field("accessToken") accessToken: String,
        @Field("enable") enable: Int = 0,
    ): Flowable<HttpResult<UserEntity>>

    @POST("/v1/unbind_facebook")
    fun unbindFacebook(): Flowable<HttpResult<BooleanEntity>>

    /**
     * Sends the Google uid together with its idToken. enable defaults to 0, matching the Facebook
     * and TikTok sign-ins.
     */
    @FormUrlEncoded
    @POST("/v1/google/signin")
    fun loginWithGoogle(
        @Field("googleUid") googleUid: String,
        @Field("idToken") idToken: String,
        @Field("enable") enable: Int = 0,
    ): Flowable<HttpResult<UserEntity>>

    /**
     * Binding sends the Google email rather than a token, unlike loginWithGoogle.
     */
    @FormUrlEncoded
    @POST("/v1/google/bind")
    fun bindGoogle(
        @Field("googleUid") googleUid: String,
        @Field("googleEmail") googleEmail: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Parameterless POST with an empty body, like unbindFacebook.
     */
    @POST("/v1/google/unbind")
    fun unbindGoogle(): Flowable<HttpResult<BooleanEntity>>

    /**
     * Same shape as loginWithFacebook: a uid, an accessToken and enable defaulting to 0, all sent
     * as form fields.
     */
    @FormUrlEncoded
    @POST("/v1/tiktok/signin")
    fun tiktokSignIn(
        @Field("tiktokUid") tiktokUid: String,
        @Field("accessToken") accessToken: String,
        @Field("enable") enable: Int = 0,
    ): Flowable<HttpResult<UserEntity>>

    /**
     * Sends only the code under the name code. The exchanged token comes back as
     * TiktokTokenEntity, which the caller can then pass to tiktokSignIn.
     */
    @FormUrlEncoded
    @POST("/v1/tiktok/verfiyCode")
    fun verifyTiktok(
        @Field("code") code: String,
    ): Flowable<HttpResult<TiktokTokenEntity>>
    /**
     * winkMsg is nullable with no default. The caller must pass it explicitly, and a null value
     * leaves the field out entirely. profId and userId are both required and both sent.
     */
    @FormUrlEncoded
    @POST("/v1/set_winked_user")
    fun sendWink(
        @Field("profId") profId: String,
        @Field("userId") userId: String,
        @Field("winkMsg") winkMsg: String?,
        @Field("winkedType") winkedType: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * userIds is a single String field. Several IDs must be joined by the caller before the call.
     */
    @FormUrlEncoded
    @POST("/v1/delete_new")
    fun deleteNewBadges(
        @Field("userIds") userIds: String,
        @Field("type") type: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * from defaults to null and is then omitted from the form. Only userId is guaranteed to reach
     * the server.
     */
    @FormUrlEncoded
    @POST("/v1/like_user")
    fun likeUser(
        @Field("userId") userId: String,
        @Field("from") from: String? = null
    ): Flowable<HttpResult<LikeUserResultEntity>>

    /**
     * Same shape as likeUser on a different path. A null from is dropped from the form.
     */
    @FormUrlEncoded
    @POST("/v1/cancel_like_user")
    fun cancelLikeUser(
        @Field("userId") userId: String,
        @Field("from") from: String? = null
    ): Flowable<HttpResult<LikeUserResultEntity>>

    /**
     * Same shape as likeUser and cancelLikeUser. The three differ only in path.
     */
    @FormUrlEncoded
    @POST("/v1/unlike_user")
    fun unLikeUser(
        @Field("userId") userId: String,
        @Field("from") from: String? = null
    ): Flowable<HttpResult<LikeUserResultEntity>>

    /**
     * note is a required String. A caller with no note passes an empty string, which is still sent
     * as an empty field.
     */
    @FormUrlEncoded
    @POST("/v1/block_user")
    fun blockUser(
        @Field("userId") userId: String,
        @Field("note") note: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * The fields with null defaults are dropped when left unset. commentId is nullable but has no
     * default, so it must be passed, and null omits it. timelineId and reportedAttachId are
     * non-null and always sent, so reports that do not concern them still pass a value such as an
     * empty string. block defaults to 0.
     */
    @FormUrlEncoded
    @POST("/v1/report_user")
    fun reportUser(
        @Field("userId") userId: String,
        @Field("commentId") commentId: String?,
        @Field("content") content: String? = null,
        @Field("attachId") attachId: String? = null,
        @Field("block") block: Int = 0,
        @Field("reportType") type: String,
        @Field("timelineId") timelineId: String,
        @Field("reportedAttachId") reportedAttachId: String,
        @Field("blogId") blogId: String? = null,
        @Field("messageEvidenceId") messageEvidenceId: String? = null,
        @Field("companionId") companionId: String? = null
    ): Flowable<HttpResult<Any>>

    /**
     * typeId and blogId are required. reason and attachId default to null and are then left out of
     * the form.
     */
    @FormUrlEncoded
    @POST("/v1/blog/report")
    fun reportBlog(
        @Field("authorId") authorId: String,
        @Field("reason") reason: String? = null,
        @Field("attachId") attachId: String? = null,
        @Field("typeId") typeId: String,
        @Field("blogId") blogId: String
    ): Flowable<HttpResult<Any>>

    /**
     * Posts to the same path as reportUser with reportType defaulting to "8" and an optional
     * messageId. Fields such as block, timelineId and reportedAttachId are never sent by this
     * method.
     */
    @FormUrlEncoded
    @POST("/v1/report_user")
    fun reportChatImage(
        @Field("userId") userId: String,
        @Field("commentId") commentId: String?,
        @Field("content") content: String? = null,
        @Field("reportType") type: String = "8",
        @Field("messageId") messageId: String? = null
    ): Flowable<HttpResult<Any>>
    /**
     * All three fields are required. type is sent as its decimal string.
     */
    @FormUrlEncoded
    @POST("/v1/photo/bind")
    fun photoBind(
        @Field("userId") userId: String,
        @Field("type") type: Int,
        @Field("attachId") attachId: String
    ): Flowable<HttpResult<Any>>

    /**
     * Counterpart of blockUser. It needs only userId, with no note.
     */
    @FormUrlEncoded
    @POST("/v1/unblock_user")
    fun unblockUser(
        @Field("userId") userId: String
    ): Flowable<HttpResult<BooleanEntity>>

    //取消follow
    @FormUrlEncoded
    @POST("/v1/blog/unfollow")
    fun blogUnFollow(
        @Field("profId") profId: String
    ): Flowable<HttpResult<Void>>

    //渐变添加A粉：
    @FormUrlEncoded
    @POST("/v1/blog/follow")
    fun blogFollow(
        @Field("profId") profId: String
    ): Flowable<HttpResult<Void>>

    //渐变like
    @FormUrlEncoded
    @POST("v1/blog/vote")
    fun likeBlog(
        @Field("blogId") timelineId: String
    ): Flowable<HttpResult<LikeBlogResultEntity>>

    //渐变投票
    @FormUrlEncoded
    @POST("/v1/blog/poll")
    fun blogPoll(
        @Field("optionId") optionId: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Sends the password as a plain form field and returns a BooleanEntity. The method itself
     * keeps no state about the result.
     */
    @FormUrlEncoded
    @POST("/v1/confirm_password")
    fun confirmPassword(
        @Field("password") password: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * The Kotlin names oldPassword and newPassword are sent as oldPW and newPW.
     */
    @FormUrlEncoded
    @POST("v1/change_password")
    fun changePassword(
        @Field("oldPW") oldPassword: String,
        @Field("newPW") newPassword: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Paged with page and offset; offset defaults to 30.
     */
    @GET("/v1/advice/list")
    fun getAdvice(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30
    ): Flowable<HttpResult<AdviceListEntity>>

    /**
     * Both queries default to empty strings rather than null, so they are always present, possibly
     * empty. The setChatBackground, setNewChatBackground, deleteChatBackground and
     * cancelChatBackground calls below follow the same rule. Note that the Kotlin chatBackgroundId
     * is sent there as chatbackgroundId.
     */
    @GET("v1/chat/background/list")
    fun getChatListBackgroundList(
        @Query("profId") profId: String = "",
        @Query("attachId") attachId: String = "",
    ): Flowable<HttpResult<List<ChatBackgroundListEntity>>>

    //设置聊天背景
    @FormUrlEncoded
    @POST("v1/chat/set/background")
    fun setChatBackground(
        @Field("attachId") attachId: String = "",
        @Field("chatbackgroundId") chatBackgroundId: String = "",
        @Field("profId") profId: String = "",
    ): Flowable<HttpResult<BooleanIntEntity>>

    //设置新聊天背景
    @FormUrlEncoded
    @POST("v1/chat/new/background")
    fun setNewChatBackground(
        @Field("attachId") attachId: String = "",
        @Field("profId") profId: String = "",
    ): Flowable<HttpResult<SetNewBackgroundIntEntity>>

    //删除聊天背景
    @FormUrlEncoded
    @POST("v1/chat/delete/background")
    fun deleteChatBackground(
        @Field("attachId") attachId: String = "",
        @Field("chatbackgroundId") chatBackgroundId: String = "",
    ): Flowable<HttpResult<BooleanIntEntity>>

    //取消聊天背景
    @FormUrlEncoded
    @POST("v1/chat/cancel/background")
    fun cancelChatBackground(
        @Field("profId") profId: String = "",
    ): Flowable<HttpResult<BooleanIntEntity>>

    //点赞
    @FormUrlEncoded
    @POST("/v1/like_timeline")
    fun likeTimeline(
        @Field("timelineId") timelineId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    //取消点赞
    @FormUrlEncoded
    @POST("/v1/cancel_like_timeline")
    fun cancelLikeTimeline(
        @Field("timelineId") timelineId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    //获取自己发布的隐私相册请求列表
    @GET("/v1/photo/request/list")
    fun getRequestPublicPhotos(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30
    ): Flowable<HttpResult<MutableList<ManagePhotoUserEntity>>>

    //获取自己分享的隐私相册列表
    @GET("/v1/who/accessed/private/album")
    fun getSharedPrivatePhotoList(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30
    ): Flowable<HttpResult<MutableList<ManagePhotoUserEntity>>>

    //获取分享我的隐私相册列表
    @GET("/v1/who/custom/private/album")
    fun getRequestMePrivatePhotoList(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("status") type: String
    ): Flowable<HttpResult<MutableList<ManagePhotoUserEntity>>>

    /**
     * status is an Int field and sets the hidden state of the comment named by commentId. The
     * method defines no particular values.
     */
    @FormUrlEncoded
    @POST("/v1/photo/comment/hide")
    fun hideProfilePhotoComment(
        @Field("commentId") commentId: String,
        @Field("status") status: Int
    ): Flowable<HttpResult<BooleanEntity>>

    //移除照片查看权限
    @FormUrlEncoded
    @POST("/v1/photo/request/delete")
    fun deletePhotoRequest(
        @Field("profId") userId: String
    ): Flowable<HttpResult<BooleanEntity>>


    /**
     * Fetches a single TimeLineEntity by its ID. The list variants below use /v1/timelines
     * instead.
     */
    @GET("/v1/timeline")
    fun getTimelineById(
        @Query("timelineId") timelineId: String,
    ): Flowable<HttpResult<TimeLineEntity>>

    //评论list
    @GET("/v1/get/timeline/comments")
    fun getTimelineComment(
        @Query("timelineId") timelineId: String,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 10,
        @Query("returnReply") returnReply: Boolean = true
    ): Flowable<HttpResult<List<TimeLineCommentEntity>>>

    //like as able list
    @GET("/v1/get/timeline/likes")
    fun getTimelineLikes(
        @Query("timelineId") timelineId: String,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20
    ): Flowable<HttpResult<List<TimeLineLikerEntity>>>

    //添加评论
    @FormUrlEncoded
    @POST("/v1/add/timeline/comment")
    fun addTimelineComment(
        @Field("timelineId") timelineId: String,
        @Field("content") content: String,
        @Field("atCommentId") atCommentId: String
    ): Flowable<HttpResultExt<String>>

    //获取自己的timeline
    @GET("/v1/timelines")
    fun getTimeLines(
        @Query("profId") profId: Int?,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("type") type: String = "[" + UserHelper.timelineTypes + "]"
    ): Flowable<HttpResult<List<TimeLineEntity>>>

    //获取自己的timeline
    @GET("/v1/timelines")
    fun getTimeLinesOnlyLuxury(
        @Query("profId") profId: Int?,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("type") type: String = "[" + UserHelper.timelineLuxuryTypes + "]"
    ): Flowable<HttpResult<List<TimeLineEntity>>>

    //获取timeline, 查询条件
    @GET("/v1/timelines")
    fun getTimeLines(
        @QueryMap params: Map<String, String>,
    ): Flowable<HttpResult<List<TimeLineEntity>>>

    //获取自己的timeline
    @GET("/v1/timelines")
    fun getTimeLinesOnlyVideo(
        @Query("profId") profId: Int?,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("type") type: String = "18",
        @Query("filter[time]") timeFilter: Int = 1
    ): Flowable<HttpResult<List<TimeLineEntity>>>

    //获取自己的timeline
    @GET("/v1/timelines")
    fun getTimeLinesByPostHashTag(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("type") type: String = "5",  // postHashTag
        @Query("hashtagId") hashtagId: Long
    ): Flowable<HttpResult<List<TimeLineEntity>>>

    /**
     * attachIds is one String field, so several attachments must be joined by the caller. No type
     * field is sent, unlike postLuxury.
     */
    @FormUrlEncoded
    @POST("/v1/post_timeline")
    fun postTimeline(
        @Field("content") content: String,
        @Field("attachIds") attachIds: String,
        @Field("tag") tag: String
    ): Flowable<HttpResult<TimeLineEntity>>

    /**
     * Same endpoint as postTimeline plus attachHashtags. type defaults to "30", which is the only
     * thing on the request that sets it apart from a plain postTimeline call.
     */
    @FormUrlEncoded
    @POST("/v1/post_timeline")
    fun postLuxury(
        @Field("content") content: String,
        @Field("attachIds") attachIds: String,
        @Field("tag") tag: String,
        @Field("attachHashtags") attachHashtags: String,
        @Field("type") type: String = "30"
    ): Flowable<HttpResult<TimeLineEntity>>

    /**
     * All three fields are required Strings. A post with no attachment must still pass attachId,
     * for example as an empty string.
     */
    @FormUrlEncoded
    @POST("/v1/valuable/idea/content")
    fun postValuableIdea(
        @Field("typeId") typeId: String,
        @Field("content") content: String,
        @Field("attachId") attachId: String
    ): Flowable<HttpResult<Any>>

    /**
     * Adds a comment to the idea named by ideaId. deleteValuableIdeaComment removes one by
     * commentId.
     */
    @FormUrlEncoded
    @POST("/v1/valuable/idea/comment")
    fun postValuableIdeaComment(
        @Field("ideaId") ideaId: String,
        @Field("content") content: String
    ): Flowable<HttpResult<Any>>

    /**
     * Posts to the same path as cancelLikeUser but sends all and getCount instead of userId. The
     * Void data type means any payload in the response is not decoded.
     */
    @FormUrlEncoded
    @POST("/v1/cancel_like_user")
    fun apiResetPasses(
        @Field("all") all: Int,
        @Field("getCount") getCount: Int,
    ): Flowable<HttpResult<Void>>

    //获取list
    @GET("/v1/get/user/more/info/comments")
    fun getMoreInfoComments(
        @Query("categoryName") categoryName: String,
        @Query("offset") offset: Int,
        @Query("profId") profId: String,
        @Query("start") start: Int
    ): Flowable<HttpResult<List<MoreInfoComment>>>

    /**
     * Despite its name, this is a GET. The comment text travels URL-encoded in the query string,
     * and the Kotlin profId is sent as userId.
     */
    @GET("/v1/get/user/more/info/add-comments")
    fun postMoreInfoComment(
        @Query("categoryName") categoryName: String,
        @Query("userId") profId: String,
        @Query("comment") comment: String
    ): Flowable<HttpResult<Void?>>

    /**
     * Paged list from the newer hidden-users path, with offset defaulting to 30.
     * getSearchHiddenUsers reads the older path with the same parameters.
     */
    @GET("/v1/new/search/hidden/users")
    fun newGetSearchHiddenUsers(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30
    ): Flowable<HttpResult<List<ListUserEntity>>>

    /**
     * Older counterpart of newGetSearchHiddenUsers, with identical page and offset handling.
     */
    @GET("/v1/search_hidden_users")
    fun getSearchHiddenUsers(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30
    ): Flowable<HttpResult<List<ListUserEntity>>>

    /**
     * Newer hide endpoint. hideProfileFromSearch posts the same userId field to the
     * underscore-style path.
     */
    @FormUrlEncoded
    @POST("/v1/hide/profile/from/search")
    fun newHideProfileFromSearch(
        @Field("userId") userId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Newer unhide endpoint, paired in form with newHideProfileFromSearch.
     */
    @FormUrlEncoded
    @POST("/v1/unhide/profile/from/search")
    fun newUnHideProfileFromSearch(
        @Field("userId") userId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Underscore-style hide path. The request carries the same single field as
     * newHideProfileFromSearch.
     */
    @FormUrlEncoded
    @POST("/v1/hide_profile_from_search")
    fun hideProfileFromSearch(
        @Field("userId") userId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Underscore-style unhide path with the same single userId field.
     */
    @FormUrlEncoded
    @POST("/v1/unhide_profile_from_search")
    fun unHideProfileFromSearch(
        @Field("userId") userId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Each map entry becomes one query parameter. Retrofit rejects null keys and null values in a
     * QueryMap.
     */
    @GET("/v1/photo/type/list")
    fun getShowOffPicsList(
        @QueryMap params: Map<String, String>,
    ): Flowable<HttpResult<List<ShowOffPicsEntity>>>

    /**
     * promoId is an Int sent as its decimal string.
     */
    @FormUrlEncoded
    @POST("/v1/payment/promo/open")
    fun openPromoBySelf(
        @Field("promoId") promoId: Int,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Unlike most calls here, profId is taken as an Int, sent under the form name profId.
     */
    @FormUrlEncoded
    @POST("/v1/profile/comment/add")
    fun addProfileComment(
        @Field("profId") profileId: Int,
        @Field("text") text: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * action is a free String. Which values hide or show the comment is fixed by the server, not
     * by this method.
     */
    @FormUrlEncoded
    @POST("/v1/profile/comment/hide")
    fun hideOrShowProfileComment(
        @Field("commentId") commentId: String,
        @Field("action") action: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Deletes one profile comment by its ID and returns a BooleanEntity.
     */
    @FormUrlEncoded
    @POST("/v1/profile/comment/delete")
    fun deleteProfileComment(
        @Field("commentId") commentId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * profId is a nullable Int, and passing null drops it from the query. The server then receives
     * only page and offset.
     */
    @GET("/v1/profile/comment/list")
    fun getProfileComments(
        @Query("profId") profId: Int?,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
    ): Flowable<HttpResult<List<ProfileCommentEntity>>>

    /**
     * Free-form overload: every map entry becomes a query parameter, so filters and paging are
     * entirely up to the caller.
     */
    @GET("/v1/blog/list")
    fun getBlogs(
        @QueryMap params: Map<String, String>,
    ): Flowable<HttpResult<BlogListResultEntity>>

    /**
     * Typed overload of getBlogs. A null profId omits the find[userId] filter. order defaults to
     * "latest".
     */
    @GET("/v1/blog/list")
    fun getBlogs(
        @Query("find[userId]") profId: Int?,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("order") order: String = "latest"
    ): Flowable<HttpResult<BlogListResultEntity>>

    /**
     * Filters by the bracketed key find[hashtagId]. Paging and order defaults match getBlogs.
     */
    @GET("/v1/blog/list")
    fun getBlogsByHashTagId(
        @Query("find[hashtagId]") hashtagId: String,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("order") order: String = "latest"
    ): Flowable<HttpResult<BlogListResultEntity>>

    /**
     * The Kotlin timelineId is sent as blogId. removeKey defaults to 1 and offset to 20.
     */
    @GET("/v1/blog/vote/list")
    fun getBlogLikes(
        @Query("blogId") timelineId: String,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20,
        @Query("removeKey") removeKey: Int = 1
    ): Flowable<HttpResult<List<BlogLikerEntity>>>

    /**
     * Parameterless GET returning the available tags as a list of TagEntity.
     */
    @GET("/v1/blog/hashtags")
    fun getBlogTags(): Flowable<HttpResult<List<TagEntity>>>

    /**
     * Fetches one BlogEntity by blogId.
     */
    @GET("/v1/blog/info")
    fun getBlogById(
        @Query("blogId") blogId: String,
    ): Flowable<HttpResult<BlogEntity>>

    /**
     * The Kotlin timelineId is sent as blogId. Paging defaults to 20 per page. Replies beyond the
     * tree come from getBlogRepliesByComment.
     */
    @GET("/v1/blog/comment/tree")
    fun getBlogComment(
        @Query("blogId") timelineId: String,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20
    ): Flowable<HttpResult<List<BlogCommentEntity>>>

    /**
     * Pages through the replies of a single comment, 10 per page by default.
     */
    @GET("/v1/blog/comment/replies")
    fun getBlogRepliesByComment(
        @Query("commentId") commentId: String,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 10
    ): Flowable<HttpResult<List<BlogReplyEntity>>>

    /**
     * Uses bracketed keys such as comment[blogId]. parentCommentId is a required String, so a
     * top-level comment must still pass a value. The response uses HttpResultExt, not HttpResult.
     */
    @FormUrlEncoded
    @POST("/v1/blog/comment/create")
    fun addBlogComment(
        @Field("comment[blogId]") blogId: String,
        @Field("comment[content]") content: String,
        @Field("comment[parentId]") parentCommentId: String
    ): Flowable<HttpResultExt<String>>

    /**
     * Deletion is done with a GET carrying commentId in the query. The Void data type means no
     * payload is decoded.
     */
    @GET("/v1/blog/comment/delete")
    fun deleteBlogComment(
        @Query("commentId") commentId: String
    ): Flowable<HttpResult<Void>>

    /**
     * Like deleteBlogComment, this deletes via GET. Here the response carries a BooleanEntity.
     */
    @GET("/v1/del/timeline/comment")
    fun deleteTimelineComment(
        @Query("commentId") commentId: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * A null profId is dropped from the query. attachId and page are always sent, and offset
     * defaults to 30.
     */
    @GET("/v1/photo/comment/list")
    fun getProfilePhotoComments(
        @Query("profId") profId: Int?,
        @Query("attachId") attachId: String,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
    ): Flowable<HttpResult<List<ProfilePhotoCommentEntity>>>

    /**
     * profId is an Int sent as its decimal string. The created comment comes back as
     * ProfilePhotoCommentEntity.
     */
    @FormUrlEncoded
    @POST("/v1/photo/comment")
    fun addProfilePhotoComment(
        @Field("profId") profileId: Int,
        @Field("attachId") attachId: String,
        @Field("content") content: String,
    ): Flowable<HttpResult<ProfilePhotoCommentEntity>>

    /**
     * Deletes via GET with commentId in the query string.
     */
    @GET("/v1/photo/comment/del")
    fun deleteProfilePhotoComment(
        @Query("commentId") commentId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Posts blogId as a form field. The Void data type means no payload is decoded.
     */
    @FormUrlEncoded
    @POST("/v1/blog/delete")
    fun deleteBlog(
        @Field("blogId") blogId: String,
    ): Flowable<HttpResult<Void>>

    /**
     * The Kotlin videoAttachId is sent as attachId. type defaults to 1. coverAttachId, descr and
     * tag are all required Strings.
     */
    @FormUrlEncoded
    @POST("v1/profile/video/create")
    fun addProfileVideo(
        @Field("attachId") videoAttachId: String,
        @Field("coverAttachId") coverAttachId: String,
        @Field("descr") descr: String,
        @Field("type") type: Int = 1,
        @Field("tag") tag: String,
    ): Flowable<HttpResult<ProfileVideoEntity>>

    /**
     * The Kotlin parameter videoAttachId is sent under the form name videoId.
     */
    @FormUrlEncoded
    @POST("v1/profile/video/delete")
    fun deleteProfileVideo(
        @Field("videoId") videoAttachId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Creation fields come entirely from the map, so the caller builds the full set of keys.
     * Retrofit rejects null keys and null values.
     */
    @FormUrlEncoded
    @POST("/v1/blog/create")
    fun postBlog(
        @FieldMap blogCreateMap: Map<String, String>,
    ): Flowable<HttpResult<Void>>

    /**
     * Same contract as postBlog on the update path.
     */
    @FormUrlEncoded
    @POST("/v1/blog/update")
    fun updateBlog(
        @FieldMap blogUpdateMap: Map<String, String>,
    ): Flowable<HttpResult<Void>>

    /**
     * Uses the same two bracketed fields as updateBlogSetting. Only the path differs, so calling
     * the wrong one creates or updates unintentionally.
     */
    @FormUrlEncoded
    @POST("/v1/blog/setting/create")
    fun createBlogSetting(
        @Field("setting[name]") blogName: String,
        @Field("setting[description]") blogDescription: String,
    ): Flowable<HttpResult<BlogEntity>>

    /**
     * Same fields as createBlogSetting on the update path. Both return the resulting BlogEntity.
     */
    @FormUrlEncoded
    @POST("/v1/blog/setting/update")
    fun updateBlogSetting(
        @Field("setting[name]") blogName: String,
        @Field("setting[description]") blogDescription: String,
    ): Flowable<HttpResult<BlogEntity>>

    /**
     * The data type is the nullable Void?, so any payload is ignored.
     */
    @FormUrlEncoded
    @POST("/v1/update/user/help")
    fun updateUserHelpCenter(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<Void?>>

    /**
     * Reads help-center data with a POST. userHelpCenter sends the same field to the same path
     * without the leading slash and decodes the data as ItemHelpCenterEntity instead of
     * HelpCenterEntity.
     */
    @FormUrlEncoded
    @POST("/v1/get/user/help")
    fun getUserHelpCenter(
        @Field("userId") userId: String
    ): Flowable<HttpResult<HelpCenterEntity>>

    /**
     * Paged by offset and page for the profile given by profId. The result is a MutableList of
     * HelpCenterCommentsEntity.
     */
    @GET("v1/help/center/comments")
    fun getHelpCenterComment(
        @Query("offset") offset: Int,
        @Query("page") page: Int,
        @Query("profId") profId: String
    ): Flowable<HttpResult<MutableList<HelpCenterCommentsEntity>>>

    /**
     * sort is a free String, and all three parameters are required.
     */
    @GET("/v1/help_center")
    fun getHelpCenterList(
        @Query("offset") offset: Int,
        @Query("sort") sort: String,
        @Query("page") page: Int
    ): Flowable<HttpResult<List<ItemHelpCenterEntity>>>

    /**
     * Paged block list, 20 per page by default.
     */
    @GET("/v1/blocked_users")
    fun getBlockList(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20
    ): Flowable<HttpResult<List<ListUserEntity>>>

    /**
     * Same path as getBlockList but sends onlyUid, default 1, and no paging. The data is decoded
     * as a single ListUserEntity rather than a list.
     */
    @GET("/v1/blocked_users")
    fun getBlockListOnlyUid(
        @Query("onlyUid") onlyUid: Int = 1
    ): Flowable<HttpResult<ListUserEntity>>

    /**
     * sort defaults to an empty string, which is still sent as an empty value.
     */
    @GET("/v1/likedme_users")
    fun getLikeMeUsers(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 20,
        @Query("sort") sort: String = ""
    ): Flowable<HttpResult<List<ListUserEntity>>>

    //api_rematch_user
    @FormUrlEncoded
    @POST("/v1/rematch/user")
    fun rematch(
        @Field("profId") profId: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Parameterless GET returning a BadgeEntity. deleteNewBadges clears badges by user IDs and
     * type.
     */
    @GET("/v1/new_badges")
    fun getNewBadges(): Flowable<HttpResult<BadgeEntity>>

    /**
     * isFilterMatchedUsers is a nullable Boolean. null omits it, and true or false are sent as the
     * words "true" or "false".
     */
    @GET("/v1/liked_users")
    fun getLikedUsers(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("isFilterMatchedUsers") isFilterMatchedUsers: Boolean? = null,
    ): Flowable<HttpResult<List<ListUserEntity>>>

    /**
     * find[hidden] is a nullable Int and is dropped when null. sort defaults to an empty string.
     */
    @GET("/v1/visitedme_users")
    fun getVisitedMeUsers(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("sort") sort: String = "",
        @Query("find[hidden]") hidden: Int? = null
    ): Flowable<HttpResult<List<ListUserEntity>>>

    /**
     * Removes one user from the liked-me list by userId.
     */
    @FormUrlEncoded
    @POST("/v1/delete_liked_me_user")
    fun deleteLikedMeUser(
        @Field("userId") userId: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Removes one user from the visited-me list by userId.
     */
    @FormUrlEncoded
    @POST("/v1/delete_visited_me_user")
    fun deleteVisitedMeUser(
        @Field("userId") userId: String
    ): Flowable<HttpResult<BooleanEntity>>

    @POST("/v1/delete_matched_user")
    fun unMatchedUsers(
        @Query("userId") userId: Int
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * The defaults send isNew=0 and isFilterChatUsers=1 unless the caller overrides them.
     */
    @GET("/v1/matched_users")
    fun getMatchedUsers(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("isNew") isNew: Int = 0,
        @Query("isFilterChatUsers") isFilterChatUsers: Int = 1,
    ): Flowable<HttpResult<List<ListUserEntity>>>

    /**
     * Uses bracketed fields firstDate[id] and firstDate[status]. perfectDateLike posts to the same
     * path with a free FieldMap and decodes a BooleanEntity instead of Void?.
     */
    @FormUrlEncoded
    @POST("/v1/perfect/date/like")
    fun likeFirstDateIdeaList(
        @Field("firstDate[id]") firstDateId: Int,
        @Field("firstDate[status]") status: Int,
    ): Flowable<HttpResult<Void?>>

    /**
     * vote is an Int sent as its decimal string, together with categoryId and profId.
     */
    @FormUrlEncoded
    @POST("/v1/more/info/vote")
    fun moreInfoVote(
        @Field("categoryId") categoryId: String,
        @Field("profId") profId: String,
        @Field("vote") vote: Int,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * All five parameters are required. keyword and sort are sent even when empty.
     */
    @GET("/v1/more/info/list")
    fun getMoreInfoList(
        @Query("categoryName") categoryName: String,
        @Query("keyword") keyword: String,
        @Query("sort") sort: String,
        @Query("offset") offset: Int,
        @Query("page") page: Int
    ): Flowable<HttpResult<List<MoreInfoStoryEntity>>>

    /**
     * The gender filter is a Long under condition[gender]. sort and page are required.
     */
    @GET("/v1/get/perfect/dates")
    fun getFirstDateIdeaList(
        @Query("condition[gender]") gender: Long,
        @Query("sort") sort: String,
        @Query("page") page: Int
    ): Flowable<HttpResult<FirstDateIdeaListEntity>>

    /**
     * Update fields come from the map, and the result is a FirstDateIdeaResultEntity.
     */
    @FormUrlEncoded
    @POST("/v1/perfect/date/update")
    fun updateFirstIdea(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<FirstDateIdeaResultEntity>>

    /**
     * Update fields come from the map, and the result is a StoryResultEntity.
     */
    @FormUrlEncoded
    @POST("/v1/more/info/update")
    fun updateMoreInfo(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<StoryResultEntity>>

    /**
     * Reads v1/verify/required and decodes the data as TodayWinkCount.
     */
    @GET("v1/verify/required")
    fun getWinkCountToday(): Flowable<HttpResult<TodayWinkCount>>

    /**
     * Same path as likeFirstDateIdeaList. Here the caller supplies every field through the map,
     * and the data is decoded as a BooleanEntity.
     */
    @FormUrlEncoded
    @POST("/v1/perfect/date/like")
    fun perfectDateLike(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Parameterless POST with an empty body.
     */
    @POST("/v1/signout")
    fun signOut(): Flowable<HttpResult<BooleanEntity>>

    /**
     * All four purchase fields are required Strings. verifyPurchase posts to a different path and
     * sends planId and promoId instead of orderId.
     */
    @FormUrlEncoded
    @POST("/v1/payment/verify_android_coin")
    fun verifyCoinPurchase(
        @Field("packageName") packageName: String,
        @Field("orderId") orderId: String,
        @Field("productId") productId: String,
        @Field("purchaseToken") purchaseToken: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * The defaults send type=2 and coins=1, so a bare call deducts with those values for the given
     * profId.
     */
    @FormUrlEncoded
    @POST("/v1/coins/deduct/coins")
    fun userCoins(
        @Field("profId") profId: String,
        @Field("type") type: Int = 2,
        @Field("coins") coins: Int = 1,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Same path as getUserHelpCenter, written without the leading slash. The data is decoded as
     * ItemHelpCenterEntity.
     */
    @FormUrlEncoded
    @POST("v1/get/user/help")
    fun userHelpCenter(
        @Field("userId") userId: String
    ): Flowable<HttpResult<ItemHelpCenterEntity>>

    /**
     * Parameterless GET returning a NotificationConfigEntity.
     */
    @GET("/v1/get/notification/status")
    fun getNotificationStatus(): Flowable<HttpResult<NotificationConfigEntity>>

    /**
     * setNewNotification takes the same type and status fields. The two differ only in path.
     */
    @FormUrlEncoded
    @POST("/v1/set_notification")
    fun setNotification(
        @Field("type") type: String,
        @Field("status") status: Int
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Same fields as setNotification on a different path.
     */
    @FormUrlEncoded
    @POST("/v1/new/notification/set-status")
    fun setNewNotification(
        @Field("type") type: String,
        @Field("status") status: Int
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * type defaults to UserHelper.notificationTypes, read each time the argument is omitted.
     */
    @GET("/v1/notification/foreach")
    fun getNotifications(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("type") type: String = UserHelper.notificationTypes
    ): Flowable<HttpResult<List<Notification>>>

    /**
     * type is an Int and profId a String. The data type Void? means no payload is read.
     */
    @FormUrlEncoded
    @POST("/v1/help/center/like")
    fun likeHelpCenter(
        @Field("profId") profId: String,
        @Field("type") type: Int
    ): Flowable<HttpResult<Void?>>

    /**
     * Same fields as likeHelpCenter plus the comment text.
     */
    @FormUrlEncoded
    @POST("v1/help/center/comment")
    fun commentHelpCenter(
        @Field("comment") comment: String,
        @Field("profId") profId: String,
        @Field("type") type: Int
    ): Flowable<HttpResult<Void?>>

    /**
     * isPaymentPage defaults to 0. packageName is required on every call.
     */
    @GET("/v1/payment/plan")
    fun getPaymentPlanInfo(
        @Query("isPaymentPage") isPaymentPage: Int = 0,
        @Query("packageName") packageName: String
    ): Flowable<HttpResult<PaymentPlanEntity>>

    /**
     * Overload of getAiIceBreakingList: a GET taking the same query parameters as
     * getPaymentPlanInfo and decoding a PaymentPlanEntity. A positional call with one String, such
     * as getAiIceBreakingList("42"), cannot bind that String to the Int isPaymentPage. Kotlin
     * therefore picks the POST overload below. Only a call that names packageName reaches this
     * one.
     */
    @GET("/v1/ai_chat/ice_breaking")
    fun getAiIceBreakingList(
        @Query("isPaymentPage") isPaymentPage: Int = 0,
        @Query("packageName") packageName: String
    ): Flowable<HttpResult<PaymentPlanEntity>>

    /**
     * POST overload on the same path, sending profId and decoding a list of AiIceBrokenEntity.
     */
    @FormUrlEncoded
    @POST("/v1/ai_chat/ice_breaking")
    fun getAiIceBreakingList(
        @Field("profId") profId: String
    ): Flowable<HttpResult<List<AiIceBrokenEntity>>>

    /**
     * Data is typed Any, so the caller must interpret the structure itself.
     */
    @GET("v1/get/replace/words")
    fun getReplaceWords(
    ): Flowable<HttpResult<Any>>

    /**
     * Parameterless GET returning a PaymentHistoryListEntity.
     */
    @GET("/v1/payment_subscriptions")
    fun getPaymentHistoryList(
    ): Flowable<HttpResult<PaymentHistoryListEntity>>

    /**
     * typeId and status are Ints. The response is an IntEntity rather than a BooleanEntity.
     */
    @FormUrlEncoded
    @POST("/v1/set/show/popup/status")
    fun setShowPopUpStatus(
        @Field("typeId") typeId: Int,
        @Field("status") status: Int,
    ): Flowable<HttpResult<IntEntity>>

    /**
     * Reads the stored status for one typeId, the same key that setShowPopUpStatus writes.
     */
    @GET("/v1/get/show/popup/status")
    fun getShowPopupStatus(
        @Query("typeId") typeId: Int
    ): Flowable<HttpResult<PopupStatusEntity>>

    /**
     * Sends deviceId as a single form field.
     */
    @FormUrlEncoded
    @POST("/v1/set/device")
    fun setDevice(
        @Field("deviceId") deviceId: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * attachId is nullable with no default, so the caller must pass it, and null drops it from the
     * form. key and type are always sent.
     */
    @FormUrlEncoded
    @POST("/v1/verify/identity")
    fun verifyIdentity(
        @Field("key") key: String,
        @Field("type") type: Int,
        @Field("attachId") attachId: String?,
    ): Flowable<HttpResult<Any>>

    /**
     * verifyType defaults to 1.
     */
    @GET("/v1/get/verify/info")
    fun getVerifyInfo(
        @Query("verifyType") verifyType: Int = 1
    ): Flowable<HttpResult<VerifyInfoEntity>>

    /**
     * Verification fields come entirely from the map.
     */
    @FormUrlEncoded
    @POST("/v1/profile/video/verify")
    fun verifyPhotoByVideo(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * likeType is a free String, sent with profId and attachId.
     */
    @FormUrlEncoded
    @POST("/v1/like/user/photo")
    fun likeUserPhoto(
        @Field("profId") profId: String,
        @Field("attachId") attachId: String,
        @Field("likeType") likeType: String
    ): Flowable<HttpResult<BooleanEntity>>

    //验证邮箱
    @FormUrlEncoded
    @POST("/v1/verify_email")
    fun verifyEmail(
        @Field("email") email: String,
        @Field("key") key: String,
        @Field("code") code: String,
    ): Flowable<HttpResult<BooleanEntity>>

    //更改邮箱
    @FormUrlEncoded
    @POST("v1/change_email")
    fun changeEmail(
        @Field("email") newEmail: String,
        @Field("password") password: String,
        @Field("code") code: String? = null,
        @Field("key") key: String? = null,
    ): Flowable<HttpResult<BooleanEntity>>

    //获取收入认证信息
    @FormUrlEncoded
    @POST("/v1/set/income/certificate")
    fun setIncomeCertificate(
        @Field("username") username: String,
        @Field("verifyType") verifyType: Int = 1,
        @Field("useAvatar") useAvatar: Int = 0,
    ): Flowable<HttpResult<CertificateInfoEntity>>

    //验证收入
    @FormUrlEncoded
    @POST("/v1/profile/verify/income")
    fun verifyIncome(
        @Field("incomeAttachIdString") incomeAttachIdString: String,
        @Field("idCardAttachIdString") idCardAttachIdString: String,
        @Field("firstName") firstName: String,
        @Field("lastName") lastName: String,
        @Field("verifyType") verifyType: String? = "1",
    ): Flowable<HttpResult<BooleanEntity>>

    //获取密码
    @GET("/v1/get/gesture/code")
    fun getGestureCode(): Flowable<HttpResult<VerifyGestureEntity>>

    /**
     * Parameterless GET for the current subscription state.
     */
    @GET("/v1/team_channel/subscribe_status")
    fun getTeamChannelConfig(): Flowable<HttpResult<TeamChannelSwitchEntity>>

    /**
     * status is an Int sent as its decimal string.
     */
    @FormUrlEncoded
    @POST("/v1/team_channel/subscribe")
    fun setTeamChannelSubscribeStatus(
        @Field("status") status: Int
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * All three fields are required. The data type is Any.
     */
    @FormUrlEncoded
    @POST("/v1/profile/verify/income/update-real-name")
    fun updateRealName(
        @Field("verifyId") verifyId: String,
        @Field("firstName") firstName: String,
        @Field("lastName") lastName: String
    ): Flowable<HttpResult<Any>>

    /**
     * Parameterless GET returning an AppStatusEntity.
     */
    @GET("/v1/check/app/status")
    fun getAppStatus(): Flowable<HttpResult<AppStatusEntity>>

    /**
     * Parameterless GET returning a VersionUpgradeEntity.
     */
    @GET("/v1/app/version")
    fun getAppVersion(): Flowable<HttpResult<VersionUpgradeEntity>>

    /**
     * Lists the cities for one stateId.
     */
    @GET("v1/city_list")
    fun getCityList(@Query("stateId") stateId: String): Flowable<HttpResult<MutableList<CityEntity>>>

    /**
     * Paged by page only, with no offset parameter.
     */
    @GET("/v1/coins/get/history")
    fun getCoinsRecordData(
        @Query("page") page: Int
    ): Flowable<HttpResult<MutableList<CoinsSpentRecordEntity>>>

    /**
     * Parameterless GET returning a NextBoostGetDateEntity.
     */
    @GET("/v1/boosts/date")
    fun getBoostDate(): Flowable<HttpResult<NextBoostGetDateEntity>>

    /**
     * Parameterless GET returning a BoostInfoEntity.
     */
    @GET("/v1/boosts/info")
    fun getBoostInfo(): Flowable<HttpResult<BoostInfoEntity>>

    /**
     * Paged boost history with offset defaulting to 30.
     */
    @GET("/v1/boosts/histories")
    fun getBoostRecordData(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30
    ): Flowable<HttpResult<MutableList<BoostRecordEntity>>>

    /**
     * Parameterless GET returning a BoostResultEntity.
     */
    @GET("/v1/boosts/results")
    fun getBoostResults(): Flowable<HttpResult<BoostResultEntity>>

    /**
     * Parameterless POST with an empty body.
     */
    @POST("/v1/boosts/start")
    fun startBoost(): Flowable<HttpResult<BooleanEntity>>

    /**
     * permanently defaults to 0, so a bare call sends permanently=0. disableAccount posts password
     * and reason to a separate path without this flag.
     */
    @FormUrlEncoded
    @POST("/v1/delete/account")
    fun deleteAccount(
        @Field("password") password: String,
        @Field("reason") reason: String,
        @Field("permanently") permanently: Int = 0
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * coverId defaults to null and is then omitted. title and description are always sent.
     */
    @FormUrlEncoded
    @POST("v1/chatroom/topic/create")
    fun createChatRoomTopicsList(
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("coverId") coverId: String? = null
    ): Flowable<HttpResult<ChatRoomTopicCreateEntity>>

    /**
     * This and the next three methods share v1/chatroom/topic/list and differ only in the query
     * they send. This one sends page and offset, defaulting to 1 and 20.
     */
    @GET("v1/chatroom/topic/list")
    fun getChatRoomTopicsList(
        @Query("page") page: Int = 1,
        @Query("offset") offset: Int = 20
        ): Flowable<HttpResult<MutableList<ChatRoomTopicListEntity>>>

    /**
     * Adds keywords. The empty default is still sent as an empty value.
     */
    @GET("v1/chatroom/topic/list")
    fun getChatRoomSearchTopicsList(
        @Query("page") page: Int = 1,
        @Query("offset") offset: Int = 20,
        @Query("keywords") keywords: String = "",
    ): Flowable<HttpResult<MutableList<ChatRoomTopicListEntity>>>

    /**
     * Sends roomId and self=1 with no paging parameters.
     */
    @GET("v1/chatroom/topic/list")
    fun getCurrentSelfChatRoomTopics(
        @Query("roomId") roomId: String,
        @Query("self") self: Int = 1,
    ): Flowable<HttpResult<MutableList<ChatRoomTopicListEntity>>>

    /**
     * Paged variant with self=1.
     */
    @GET("v1/chatroom/topic/list")
    fun getSelfChatRoomTopicsList(
        @Query("page") page: Int = 1,
        @Query("offset") offset: Int = 20,
        @Query("self") self: Int = 1,
        ): Flowable<HttpResult<MutableList<ChatRoomTopicListEntity>>>

    /**
     * Uses a leading-slash path, unlike the other chatroom topic calls. coverId is omitted when
     * null.
     */
    @FormUrlEncoded
    @POST("/v1/chatroom/topic/update")
    fun updateChatRoomTopics(
        @Field("chatroomId") chatroomId: String,
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("coverId") coverId: String? = null,
    ): Flowable<HttpResult<BooleanIntEntity>>

   /**
    * notificationId and type identify the anonymous-chat request being answered.
    */
   @FormUrlEncoded
   @POST("v1/anonymous-chats/set-request")
   fun chatRoomAnonymousRequest(
       @Field("notificationId") notificationId: String,
       @Field("type") type: Int,
   ): Flowable<HttpResult<BooleanIntEntity>>

    /**
     * Sends the ID under the field name topicRoomId. The quit calls name the same kind of ID
     * chatroomId.
     */
    @FormUrlEncoded
    @POST("v1/chatroom/topic/dismiss")
    fun dismissTopicRoom(
        @Field("topicRoomId") topicRoomId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Same endpoint as chatRoomQuite except for the leading slash. Both send chatroomId.
     */
    @FormUrlEncoded
    @POST("/v1/chatroom/topic/quit")
    fun quitTopicRoom(
        @Field("chatroomId") topicRoomId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Duplicate of quitTopicRoom written without the leading slash.
     */
    @FormUrlEncoded
    @POST("v1/chatroom/topic/quit")
    fun chatRoomQuite(
        @Field("chatroomId") chatroomId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * chatroomId defaults to an empty string, which is still sent.
     */
    @GET("v1/chatroom/members")
    fun getTopicChatRoomOnlineMembers(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("chatroomId") chatroomId: String = "",
    ): Flowable<HttpResult<MutableList<ListUserEntity>>>

    /**
     * Sends the profile IDs as one joined String in profIds.
     */
    @FormUrlEncoded
    @POST("v1/chatroom/online/list")
    fun getChatRoomOnlineMembers(
        @Field("profIds") profIds: String,
    ): Flowable<HttpResult<MutableList<ListUserEntity>>>

    /**
     * Same path as getChatRoomOnlineMembers but sends paging and groupId instead of profIds.
     * groupId defaults to an empty string.
     */
    @FormUrlEncoded
    @POST("v1/chatroom/online/list")
    fun getChatRoomOnlineMembersNoNeedProfileIds(
        @Field("page") page: Int,
        @Field("offset") offset: Int = 30,
        @Field("groupId") groupId: String = "",
    ): Flowable<HttpResult<MutableList<ListUserEntity>>>

    /**
     * The only call here whose Flowable carries a bare Result instead of an HttpResult wrapper.
     */
    @GET("/v1/bottle/beach_bottle")
    fun getBeachBottle(): Flowable<Result>

    /**
     * Uses the snake-case key relevance_id, like the other bottle calls.
     */
    @GET("/v1/bottle/get_bottle_comment")
    fun getBottleCommentList(
        @Query("relevance_id") id: String,
    ): Flowable<HttpResult<MutableList<DraftBottleReplyEntity>>>

    /**
     * Paged list with offset defaulting to 30.
     */
    @GET("/v1/bottle/my_bottle")
    fun myBottleList(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
    ): Flowable<HttpResult<MutableList<DraftBottleEntity>>>

    /**
     * Same paging as myBottleList on a different path.
     */
    @GET("/v1/bottle/i_thrown")
    fun myThrownBottleList(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
    ): Flowable<HttpResult<MutableList<DraftBottleEntity>>>

    /**
     * Both flags default to 0 and are sent as pick_beach and anonymous.
     */
    @GET("/v1/bottle/search_bottle")
    fun searchBottle(
        @Query("pick_beach") fromBeach: Int = 0,
        @Query("anonymous") anonymous: Int = 0,
    ): Flowable<HttpResult<DraftBottleEntity>>

    /**
     * Sends the ID as bottle_id.
     */
    @FormUrlEncoded
    @POST("/v1/bottle/lose_bottle")
    fun loseBottle(
        @Field("bottle_id") id: String,
    ): Flowable<HttpResult<Any>>

    /**
     * attach_id is nullable with no default, so it must be passed, and null omits it. anonymous is
     * an Int.
     */
    @FormUrlEncoded
    @POST("/v1/bottle/send_bottle")
    fun postBottle(
        @Field("descr") content: String,
        @Field("anonymous") anonymous: Int,
        @Field("attach_id") attachId: String?,
    ): Flowable<HttpResult<Any>>

    /**
     * Companion fields come entirely from the map.
     */
    @FormUrlEncoded
    @POST("/v1/companion/set_companion")
    fun postCompanion(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * 获取相应约会列表，筛选条件
     */
    @GET("v1/get/search/condition")
    fun getDiscoverFilter(
    ): Flowable<HttpResult<ConditionEntity>>

    /**
     * 约会列表筛选接口
     */
    @GET("/v1/companion/get_companion")
    fun getCompanionList(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("filter[distance]") distance: Int = 1,
    ): Flowable<HttpResult<List<CompanionEntity>>>

    /**
     * 回复内容（comment）
     */
    @FormUrlEncoded
    @POST("/v1/bottle/comment_bottle")
    fun replyBottleComment(
        @Field("relevance_id") id: String,
        @Field("descr") content: String,
    ): Flowable<HttpResultExt<String>>

    //获取建议或反馈问题列表
    @GET("/v1/faq/list")
    fun getFaq(): Flowable<HttpResult<List<FaqEntity>>>

    /**
     * 自动回复消息列表
     * @param page
     * @param offset
     */
    @GET("/v1/auto_reply_message/list")
    fun getAutoMessageList(
        @Query("page") page: Int = 1,
        @Query("offset") offset: Int = 30
    ): Flowable<HttpResult<AutoMessageEntity>>

    /**
     * 限时优惠开关接口
     */
    @GET("v1/coins/special_offer")
    fun getSpecialOffer(): Flowable<HttpResult<SpecialOfferEntity>>

    /**
     * Map-driven crop. cropPicture above sends fixed coordinate fields to a different path.
     */
    @FormUrlEncoded
    @POST("/v1/crop/user/photo")
    fun cropPhoto(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * 设置自动消息回复
     * @param status
     */
    @FormUrlEncoded
    @POST("/v1/auto_reply_message/set")
    fun setAutoMessage(
        @Field("status") status: Int,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * 选择自动回复消息
     * @param id
     */
    @FormUrlEncoded
    @POST("/v1/auto_reply_message/choose")
    fun chooseAutoMessage(
        @Field("id") id: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * 删除自动回复消息
     * @param id
     */
    @FormUrlEncoded
    @POST("/v1/auto_reply_message/delete")
    fun deleteAutoMessage(
        @Field("id") id: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * 更新自动回复消息
     * @param id
     * @param content
     */
    @FormUrlEncoded
    @POST("/v1/auto_reply_message/update")
    fun editAutoMessage(
        @Field("id") id: String,
        @Field("content") content: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * 新增自动回复消息
     * @param content
     */
    @FormUrlEncoded
    @POST("/v1/auto_reply_message/create")
    fun addAutoMessage(
        @Field("content") content: String,
    ): Flowable<HttpResult<CreateAutoMessageResultEntity>>

    /**
     * disabled account
     * @param password
     * @param reason
     */
    @FormUrlEncoded
    @POST("/v1/disable/account")
    fun disableAccount(
        @Field("password") password: String,
        @Field("reason") reason: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * enabled account
     * @param password
     * @param email
     */
    @FormUrlEncoded
    @POST("/v1/enable/account")
    fun enableAccount(
        @Field("password") password: String,
        @Field("email") email: String,
        @Header("devicetoken") firebaseToken: String = "",
    ): Flowable<HttpResult<UserEntity>>

    /**
     * companion/invite
     * @param companionId
     * @param profId
     */
    @FormUrlEncoded
    @POST("/v1/companion/invite")
    fun companionInvite(
        @Field("companionId") companionId: String,
        @Field("profId") profId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * The Kotlin recaptcha parameter is sent as reCaptchaKey. The data type is Any.
     */
    @FormUrlEncoded
    @POST("v1/recaptcha/verify")
    fun postRecaptcha(
        @Field("reCaptchaKey") recaptcha: String
    ): Flowable<HttpResult<Any>>

    /**
     * page and offset are nullable Ints with defaults 1 and 10, and passing null drops them.
     * cityId defaults to 0 and is always sent.
     */
    @GET("v1/wedding_company/list")
    fun getUnscaleWeddingInfo(
        @Query("page") page: Int? = 1,
        @Query("offset") offset: Int? = 10,
        @Query("cityId") cityId: Int = 0
    ): Flowable<HttpResult<MutableList<WeddingEntity>>>

    /**
     * Parameterless GET returning a WeddingCityEntity.
     */
    @GET("v1/wedding_company/state/list")
    fun getWeddingCityInfo(): Flowable<HttpResult<WeddingCityEntity>>

    /**
     * offset defaults to 2, far smaller than most paged calls here.
     */
    @GET("v1/success/story/list")
    fun getSuccessStoryList(
        @Query("page") page: Int,
        @Query("offset") offset: Int = 2
    ): Flowable<HttpResult<MutableList<StoryEntity>>>

    /**
     * Submission fields come from the map, and the result is a WeddingCompanyInfoEntity.
     */
    @FormUrlEncoded
    @POST("v1/wedding_company/add")
    fun postWeddingCompanyInfo(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<WeddingCompanyInfoEntity>>

    /**
     * type is substituted into the path and URL-encoded by Retrofit. The default "share" yields
     * /v1/share/private/album. Passing "accept" or "reject" reaches the same paths that
     * accessPrivateAlbum and rejectPrivateAlbum use.
     */
    @FormUrlEncoded
    @POST("/v1/{type}/private/album")
    fun actionPrivateAlbum(
        @Field("userId") userId: String,
        @Path("type") type: String = "share"
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Fixed-path equivalent of actionPrivateAlbum with type "accept".
     */
    @FormUrlEncoded
    @POST("/v1/accept/private/album")
    fun accessPrivateAlbum(
        @Field("userId") userId: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Fixed-path equivalent of actionPrivateAlbum with type "reject".
     */
    @FormUrlEncoded
    @POST("/v1/reject/private/album")
    fun rejectPrivateAlbum(
        @Field("userId") userId: String
    ): Flowable<HttpResult<BooleanEntity>>


    /**
     * Parameterless GET returning an IceBreakingWordingEntity.
     */
    @GET("/v1/icebreaking/words")
    fun getIceBreakingWording(): Flowable<HttpResult<IceBreakingWordingEntity>>

    /**
     * AddEmoticons
     * @param attachId
     */
    @FormUrlEncoded
    @POST("/v1/add/emoticons")
    fun addEmoticons(
        @Field("attachId") attachId: String,
    ): Flowable<HttpResult<BooleanIntEntity>>


    /**
     * delete/emoticons
     * @param attachId
     */
    @FormUrlEncoded
    @POST("/v1/delete/emoticons")
    fun deleteEmoticons(
        @Field("attachId") attachId: String,
    ): Flowable<HttpResult<BooleanIntEntity>>


    /**
     * attachIds is a single String, so the caller joins the IDs in the desired order. The
     * reordered list comes back as PhotoEntity items.
     */
    @FormUrlEncoded
    @POST("/v1/sort/emoticons")
    fun sortEmoticonsList(
        @Field("attachIds") attachIds: String,
    ): Flowable<HttpResult<MutableList<PhotoEntity>>>

    /**
     * Annotation order does not matter to Retrofit; this is a form POST like the others.
     */
    @POST("v1/notification/delete")
    @FormUrlEncoded
    fun deleteNotification(
        @Field("notificationId") notificationId: String
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * The new wink comes back as CreateCustomWinkResultEntity. Its ID is what editCustomWink and
     * deleteCustomWink take.
     */
    @FormUrlEncoded
    @POST("/v1/customized/wink/add")
    fun addCustomWink(
        @Field("content") content: String,
    ): Flowable<HttpResult<CreateCustomWinkResultEntity>>

    /**
     * Replaces the content of the wink named by id.
     */
    @FormUrlEncoded
    @POST("/v1/customized/wink/update")
    fun editCustomWink(
        @Field("id") id: String,
        @Field("content") content: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Deletes one custom wink by id.
     */
    @FormUrlEncoded
    @POST("/v1/customized/wink/delete")
    fun deleteCustomWink(
        @Field("id") id: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Parameterless GET returning the user's custom winks.
     */
    @GET("/v1/customized/wink/list")
    fun getCustomWinkList(): Flowable<HttpResult<List<CustomWinkEntity>>>

    /**
     * Parameterless GET returning WinkEntity items.
     */
    @GET("/v1/wink/type/list")
    fun getWinkItems(): Flowable<HttpResult<List<WinkEntity>>>

    /**
     * The question text is sent as one field, and the result is a SpecificQuestionResultEntity.
     */
    @FormUrlEncoded
    @POST("v1/my/question/post")
    fun addSpecificQuestion(
        @Field("question") question: String,
    ): Flowable<HttpResult<SpecificQuestionResultEntity>>

    /**
     * Answer fields come entirely from the map.
     */
    @FormUrlEncoded
    @POST("v1/my/question/answer")
    fun addSpecificQuestionAnswer(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<SpecificQuestionAnswerResultEntity>>

    /**
     * Deletes a question with a GET carrying questionId.
     */
    @GET("v1/my/question/delete")
    fun delSpecificQuestion(
        @Query("questionId") questionId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * The Kotlin parameter named question is sent as answerId.
     */
    @FormUrlEncoded
    @POST("v1/my/question/answer/delete")
    fun delSpecificQuestionAnswers(
        @Field("answerId") question: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Lists the questions for profId as QuestionEntity items.
     */
    @GET("v1/my/question/list")
    fun getSpecificQuestion(
        @Query("profId") profId: String,
    ): Flowable<HttpResult<List<QuestionEntity>>>

    /**
     * questionIds is one joined String. The data is a raw Gson JsonElement, so the caller walks
     * the tree itself.
     */
    @GET("v1/my/question/answers")
    fun getSpecificQuestionAnswers(
        @Query("questionIds") questionIds: String,
    ): Flowable<HttpResult<JsonElement>>

    /**
     * Saves an answer and returns an AnswerQuestionResultEntity. updateAnswerQuestion sends the
     * same fields to the update path.
     */
    @FormUrlEncoded
    @POST("/v1/fun_question/save")
    fun answerQuestion(
        @Field("questionId") questionId: String,
        @Field("answerId") answerId: String,
    ): Flowable<HttpResult<AnswerQuestionResultEntity>>

    /**
     * Same two fields as answerQuestion on the update path.
     */
    @FormUrlEncoded
    @POST("/v1/fun_question/update")
    fun updateAnswerQuestion(
        @Field("questionId") questionId: String,
        @Field("answerId") answerId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Sends only questionId.
     */
    @FormUrlEncoded
    @POST("/v1/fun_question/skip")
    fun skipQuestion(
        @Field("questionId") questionId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Parameterless GET for questions not yet answered.
     */
    @GET("/v1/fun_question/un_answered_list")
    fun getQuestionList(): Flowable<HttpResult<List<QuestionEntity>>>

    /**
     * With profId, decodes ProfileQuestionEntity items. getAnsweredListBySelf hits the same path
     * without profId and decodes QuestionEntity.
     */
    @GET("/v1/fun_question/answered_list")
    fun getAnsweredList(
        @Query("profId") profId: String,
    ): Flowable<HttpResult<List<ProfileQuestionEntity>>>

    /**
     * Sends no profId, and the items are typed QuestionEntity.
     */
    @GET("/v1/fun_question/answered_list")
    fun getAnsweredListBySelf(): Flowable<HttpResult<List<QuestionEntity>>>

    /**
     * anonymous is an Int set on the bottle named by relevance_id.
     */
    @FormUrlEncoded
    @POST("/v1/bottle/change_bottle_anonymous")
    fun changeBottleAnonymous(
        @Field("relevance_id") id: String,
        @Field("anonymous") anonymous: Int,
    ): Flowable<HttpResult<Any>>

    /**
     * Posts to hide_bottle_comment with relevance_id.
     */
    @FormUrlEncoded
    @POST("/v1/bottle/hide_bottle_comment")
    fun deleteBottle(
        @Field("relevance_id") id: String,
    ): Flowable<HttpResult<Any>>

    /**
     * Sends the ID under the snake-case key companion_id.
     */
    @FormUrlEncoded
    @POST("/v1/companion/delete_companion")
    fun deleteCompanion(
        @Field("companion_id") companionId: String,
    ): Flowable<HttpResult<Any>>

    /**
     * Sends the companion ID as id, with a required message.
     */
    @FormUrlEncoded
    @POST("/v1/companion/ask_to_join")
    fun requestCompanion(
        @Field("id") companionId: String,
        @Field("message") message: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Despite its name, this is a GET that reads CompanionEntity items. companionId defaults to an
     * empty string, which is still sent.
     */
    @GET("/v1/companion/detail")
    fun setCompanionDetail(
        @Query("profId") profId: String,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 30,
        @Query("companionId") companionId: String = "",
    ): Flowable<HttpResult<List<CompanionEntity>>>

    /**
     * Sets a like through a GET with companionId in the query.
     */
    @GET("/v1/companion/set_like")
    fun setCompanionLike(
        @Query("companionId") companionId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Parameterless GET returning CompanionTypeEntity items.
     */
    @GET("/v1/companion/types")
    fun getCompanionType(): Flowable<HttpResult<List<CompanionTypeEntity>>>

    /**
     * Deletes a timeline entry by timelineId.
     */
    @FormUrlEncoded
    @POST("/v1/del_timeline")
    fun deleteTimeline(
        @Field("timelineId") timelineId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * status is required; paging defaults to 10 per page.
     */
    @GET("/v1/valuable/idea/list")
    fun getValuableIdeaList(
        @Query("status") status: Int,
        @Query("page") page: Int,
        @Query("offset") offset: Int = 10,
    ): Flowable<HttpResult<List<ValuableIdeaEntity>>>

    /**
     * Parameterless GET returning the ValuableIdeaTypes list. An item's value can serve as typeId
     * for postValuableIdea.
     */
    @GET("/v1/valuable/idea/types")
    fun getValuableIdeaTypes(): Flowable<HttpResult<List<ValuableIdeaTypes>>>

    /**
     * Deletes one idea comment by commentId.
     */
    @FormUrlEncoded
    @POST("/v1/valuable/idea/delcomment")
    fun deleteValuableIdeaComment(
        @Field("commentId") commentId: String,
    ): Flowable<HttpResult<Any>>

    /**
     * A null profId omits the query parameter.
     */
    @GET("/v1/vitae_info")
    fun getVitaeInfo(
        @Query("profId") profId: String? = null,
    ): Flowable<HttpResult<List<VitaeWorkEntity>>>

    /**
     * A POST with a QueryMap and no body: every entry goes into the URL query string, and the body
     * is empty. Retrofit rejects null keys and values.
     */
    @POST("/v1/vitae_work/create")
    fun saveVitae(
        @QueryMap experience: Map<String, String>,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Same query-string contract as saveVitae, with data typed Any.
     */
    @POST("/v1/vitae_work/update")
    fun updateVitae(
        @QueryMap experience: Map<String, String>,
    ): Flowable<HttpResult<Any>>

    /**
     * Same query-string contract as saveVitae on the delete path.
     */
    @POST("/v1/vitae_work/delete")
    fun deleteVitae(
        @QueryMap experience: Map<String, String>,
    ): Flowable<HttpResult<Any>>

    /**
     * Parameterless GET returning BlockReasonsEntity items.
     */
    @GET("/v1/block/reasons")
    fun getBlockReasons(): Flowable<HttpResult<List<BlockReasonsEntity>>>

    /**
     * reportType defaults to null and is then omitted.
     */
    @GET("/v1/report_items")
    fun getReportItems(
        @Query("reportType") reportType: String? = null,
    ): Flowable<HttpResult<List<ReportListEntity>>>

    /**
     * Parameterless GET returning a ChristmasEventEntity.
     */
    @GET("/v1/event/christmas/status")
    fun getChristmasEvent(): Flowable<HttpResult<ChristmasEventEntity>>

    /**
     * The Kotlin parameter named username is sent as eventId.
     */
    @FormUrlEncoded
    @POST("/v1/event/christmas/join")
    fun joinChristmasEvent(
        @Field("eventId") username: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Returns plain strings with no entity wrapper per item.
     */
    @GET("/v1/gallery/list")
    fun getDatingGalleryList(): Flowable<HttpResult<List<String>>>

    /**
     * Same endpoint as checkEmailVerificationCode but with a leading slash. Its parameter is named
     * page yet carries the email.
     */
    @GET("/v1/email_verification_code")
    fun getEmailVerifyCode(
        @Query("email") page: String,
    ): Flowable<HttpResult<VerifyEmailCodeResult>>

    /**
     * Parameterless GET returning PhotoEntity items.
     */
    @GET("v1/get/emoticons/list")
    fun getEmoticonsList(): Flowable<HttpResult<List<PhotoEntity>>>

    /**
     * Parameterless GET with data typed Any.
     */
    @GET("/v1/identify/key")
    fun getIdentifyKey(): Flowable<HttpResult<Any>>

    /**
     * Parameterless GET returning OpenAppAdvertisementEntity items.
     */
    @GET("/v1/get-open-app-advertisement")
    fun getOpenAppAdvertisement(): Flowable<HttpResult<List<OpenAppAdvertisementEntity>>>

    /**
     * The data type is PPSAInfoEvent, not an entity class. dealPPSA answers the entry by its
     * ppsaId.
     */
    @GET("/v1/get/latest/ppsa")
    fun getPPSAInfo(): Flowable<HttpResult<PPSAInfoEvent>>

    /**
     * Parameterless GET returning a TlsSignEntity.
     */
    @GET("v1/tlssign")
    fun getTRTCTlsSign(): Flowable<HttpResult<TlsSignEntity>>

    /**
     * Parameterless GET decoding the same ConditionEntity as getDiscoverFilter, from a different
     * path.
     */
    @GET("v1/get/new/search/condition")
    fun newGetDiscoverFilter(): Flowable<HttpResult<ConditionEntity>>

    /**
     * Sends profId only.
     */
    @FormUrlEncoded
    @POST("/v1/photo/request/add")
    fun inviteUserPostPhoto(
        @Field("profId") profId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Sends profId only.
     */
    @FormUrlEncoded
    @POST("/v1/photo/request/read")
    fun requestPhotoRead(
        @Field("profId") profId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Photo fields come entirely from the map.
     */
    @FormUrlEncoded
    @POST("/v1/photo/info/update")
    fun updatePhotoInfo(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Status fields come entirely from the map. setNotification and setNewNotification instead
     * send fixed type and status fields.
     */
    @FormUrlEncoded
    @POST("/v1/set/notification/status")
    fun setNotificationStatus(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * All four fields are required Strings.
     */
    @FormUrlEncoded
    @POST("/v1/test/push/message")
    fun sendTestPush(
        @Field("profId") profId: String,
        @Field("type") type: String,
        @Field("title") title: String,
        @Field("message") message: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * All five fields are required Strings, so a purchase without a promotion must still pass
     * promoId.
     */
    @FormUrlEncoded
    @POST("/v1/verify_android_payment")
    fun verifyPurchase(
        @Field("packageName") packageName: String,
        @Field("productId") productId: String,
        @Field("purchaseToken") purchaseToken: String,
        @Field("planId") planId: String,
        @Field("promoId") promoId: String,
    ): Flowable<HttpResult<BooleanEntity>>

    /**
     * Parameterless GET returning a BooleanEntity.
     */
    @GET("v1/ins/disconnect")
    fun disconnectIns(): Flowable<HttpResult<BooleanEntity>>

    @FormUrlEncoded
    @POST("https://api.instagram.com/oauth/access_token")
    fun getInsAccessToken(
        @FieldMap params: Map<String, String>,
    ): Flowable<HttpResult<InsUserEntity>>

    // 不经过Retrofit，直接用OkHttp向Instagram换取access token
    fun getInsAccessToken(
        authenticationCode: String,
        client_id: String,
        client_secret: String,
        redirect_uri: String,
        grant_type: String
    ): Call? {
        // Constructs its own OkHttpClient with default settings on every call instead of going
        // through the Retrofit instance.
        val client = OkHttpClient()
        // toHttpUrlOrNull returns null if the string does not parse as an http or https URL. In
        // that case the method returns null before building anything.
        val url = "https://api.instagram.com/oauth/access_token".toHttpUrlOrNull() ?: return null
        // FormBody encodes each pair as application/x-www-form-urlencoded in the order added. The
        // values are not checked, so empty strings are sent as empty fields.
        val body: RequestBody = FormBody.Builder()
            .add("client_id", client_id)
            .add("client_secret", client_secret)
            .add("code", authenticationCode)
            .add("grant_type", grant_type)
            .add("redirect_uri", redirect_uri)
            .build()
        // newBuilder().build() yields an equal URL. The Call is returned unexecuted, so the caller
        // must execute or enqueue it and close the response.
        return client.newCall(Request.Builder().url(url.newBuilder().build()).post(body).build())
    }

    /**
     * Returns a retrofit2.Call instead of a Flowable, so it runs only when the caller executes or
     * enqueues it. grant_type defaults to "ig_exchange_token".
     */
    @GET("https://graph.instagram.com/access_token")
    fun getInsLongLivedToken(
        @Query("grant_type") grant_type: String = "ig_exchange_token",
        @Query("access_token") access_token: String,
        @Query("client_secret") client_secret: String,
    ): retrofit2.Call<HttpResult<InsLongLivedTokenEntity>>

    /**
     * fields and limit are passed as Strings. The body is decoded straight into InsPhotoInfoEntity
     * without the HttpResult wrapper.
     */
    @GET("https://graph.instagram.com/me/media")
    fun getInsPhotos(
        @Query("fields") fields: String,
        @Query("access_token") access_token: String,
        @Query("limit") limit: String,
    ): retrofit2.Call<InsPhotoInfoEntity>

    /**
     * The caller supplies the complete URL, query included, which replaces the base URL. No
     * parameters are added.
     */
    @GET
    fun getInsPhotosNextPage(
        @Url url: String,
    ): retrofit2.Call<InsPhotoInfoEntity>
}
