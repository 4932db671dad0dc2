/*
 * Shows a user profile as one RecyclerView list whose rows are String section markers plus
 * PhotoEntity items, each mapped to an integer view type and drawn by the matching item provider.
 * The constructor passes the caller's click callbacks and display flags into the providers and
 * registers them. After that, initData fills the list in a fixed order and getItemType resolves
 * each row's type. Shared state such as the user, photos and comments lives in adapter properties
 * whose setters copy each new value into the providers that need it. Those setters never refresh
 * the list, so callers assign values first and then call initData or a notify method.
 */
package com.ralrofen.user.adapter.userprofile

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.ProfileCommentEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.libs.utils.Flog

/**
 * 用户资料Adapter构造函数
 * @param requestPrivateAlbumAccess:((()->Unit)->Unit) 请求私密相册权限点击事件
 * @param inviteUserPostPhotoRequest:()->Unit 邀请用户发图点击事件
 * @param unHide:()->Unit 隐藏/显示下拉弹框点击事件
 * @param shareMyPrivateAlbum:()->Unit 分享我的私密相册点击事件
 * @param blockOrReportUser:()->Unit 拉黑/举报点击事件
 * @param isPreview:Boolean 是否是预览
 * @param ivAvatarHeight:Int 用户头像高度
 * @param pageFrom:String? 页面来源
 */
class UserProfileAdapter(
    requestPrivateAlbumAccess:((()->Unit)->Unit),
    inviteUserPostPhotoRequest:()->Unit,
    unHide:()->Unit,
    shareMyPrivateAlbum:()->Unit,
    blockOrReportUser:()->Unit,
    isPreview:Boolean,
    ivAvatarHeight:Int,
    pageFrom:String?
):BaseProviderMultiAdapter<Any>() {

    /**
     * Holds two parallel sets of constants: the Int values are view types returned by getItemType,
     * and the String values are markers stored in the data list. The "type N" remark above each
     * marker names the Int it maps to.
     */
    companion object{
        //私密照 type 13
        const val TYPE_SHARE_PRIVATE_PHOTOS = "SHARE_PRIVATE_PHOTOS"
        /**
         * View types 1 to 20 are each used exactly once. typeBlockReport is declared last but
         * holds 16, so check the whole block before picking a number for a new type.
         */
        const val typeAvatar = 1
        const val typeSharePrivateAlbum = 2
        const val typeFooter = 3
        const val typeBlockWarn = 4
        const val typeVerifyTip = 5
        const val typeLikeYou = 6
        const val typeBasicInfo = 7
        const val typeFillInYourInfo = 8
        const val typeAboutMe = 9
        const val typeAboutMatch = 10
        const val typeFirstDate = 11
        const val typeOtherInfo =12
        const val typeSharePrivatePhotos = 13
        const val typePhotos = 14
        const val typeUpgrade =15
        const val typeSpaceHolder =17
        const val typeFunQuestions = 18
        const val typeMoments = 19
        const val typePostComment = 20
        const val typeBlockReport = 16
        //头像 type 1
        const val TYPE_AVATAR = "AVATAR"
        //占位 type 17
        const val TYPE_SPACE_HOLDER = "SPACE_HOLDER"
        //分享私密相册 type 2
        const val TYPE_SHARE_PRIVATE_ALBUM = "SHARE_PRIVATE_ALBUM"
        //底部 type 3
        const val TYPE_FOOTER = "FOOTER"
        //警告(隐藏警告) type 4
        const val TYPE_BLOCK_WARN = "WARN"
        //认证内容 type 12
        const val TYPE_VERIFICATION = "VERIFICATION"
        //认证提示 type 5
        const val TYPE_VERIFY_TIP = "VERIFY_TIP"
        //喜欢你 type 6
        const val TYPE_LIKE_YOU = "LIKE_YOU"
        //基本信息 type 7
        const val TYPE_BASIC_INFO = "BASIC_INFO"
        //背景信息 type 7
        const val TYPE_BACKGROUND_INFO = "BACKGROUND_INFO"
        //用户偏好 type7
        const val TYPE_USER_PREFERS_INFO = "USER_PREFERS_INFO"
        //用户爱好 type 7
        const val TYPE_USER_HOBBIES_INFO = "USER_HOBBIES_INFO"
        //人格信息 type 7
        const val TYPE_PERSONALITY_INFO = "PERSONALITY_INFO"
        //最懂我的音乐 type 7
        const val TYPE_FAVORITE_MUSIC_INFO = "FAVORITE_MUSIC_INFO"
        //完善你的信息 type 8
        const val TYPE_FILL_IN_YOUR_INFO = "FILL_IN_YOUR_INFO"
        //关于我 type 9
        const val TYPE_ABOUT_ME = "ABOUT_ME"
        //关于Match type 10
        const val TYPE_ABOUT_MATCH = "ABOUT_MATCH"
        //第一次约会 type 11
        const val TYPE_FIRST_DATE = "FIRST_DATE"
        //趣味问题 type 18
        const val TYPE_FUN_QUESTIONS = "FUN_QUESTIONS"
        //所在位置 type 12
        const val TYPE_CURRENT_LOCATION = "CURRENT_LOCATION"
        //居住地 type 12
        const val TYPE_LIVES_IN = "LIVES_IN"
        //订阅 type 12
        const val TYPE_PREMIUM = "PREMIUM"
        //升级 type 15
        const val TYPE_UPGRADE = "UPGRADE"
        //拉黑或举报 type 16
        const val TYPE_BLOCK_REPORT ="BLOCK_REPORT"
        //moment 类型
        const val TYPE_MOMENTS = "MOMENTS"
        //评论逻辑
        const val TYPE_POST_COMMENT = "POST_COMMENT"
    }

    /**
     * Each provider is built once in init and kept here, so the property setters below can push
     * new state into it.
     */
    private val userProfilePhotosProvider:UserProfilePhotosProvider
    private val userProfileAvatarProvider:UserProfileAvatarProvider
    private val userProfileBlockWarnProvider:UserProfileBlockWarnProvider
    private val userProfileVerifyTipProvider:UserProfileVerifyTipProvider
    private val userProfileLikeYouProvider:UserProfileLikeYouProvider
    private val userProfileBasicInfoProvider:UserProfileBasicInfoProvider
    private val userProfileFillInYourInfoProvider:UserProfileFillInYourInfoProvider
    private val userProfileAboutMeProvider:UserProfileAboutMeProvider
    private val userProfileAboutMatchProvider:UserProfileAboutMatchProvider
    private val userProfileFirstDateProvider:UserProfileFirstDateProvider
    private val userProfilePostCommentProvider:UserProfilePostCommentProvider
    private val userProfileMomentsProvider: UserProfileMomentsProvider
    private val userProfileOtherInfoProvider:UserProfileOtherInfoProvider
    private val userProfileSharePrivateAlbumProvider:UserProfileSharePrivateAlbumProvider
    private val userProfileSpaceHolderProvider:UserProfileSpaceHolderProvider
    private val userProfileFooter:UserProfileFooter

    /**
     * The constructor parameters are not kept as properties; they are used only here. The
     * callbacks and flags are therefore fixed for the life of the adapter, and changing them means
     * building a new adapter. isPreview reaches the like-you, fill-in, post-comment, moments,
     * share-album and footer providers.
     */
    init {
        // Only the photos provider receives requestPrivateAlbumAccess, whose own parameter is a ()
        // -> Unit function.
        userProfilePhotosProvider = UserProfilePhotosProvider(
            requestPrivateAlbumAccess = requestPrivateAlbumAccess
        )

        // ivAvatarHeight is passed on as the avatar's expected height, and pageFrom may be null.
        userProfileAvatarProvider = UserProfileAvatarProvider(
            ivAvatarSupposeHeight = ivAvatarHeight,
            inviteUserPostPhotoRequest = inviteUserPostPhotoRequest,
            pageFrom = pageFrom
        )

        userProfileBlockWarnProvider = UserProfileBlockWarnProvider()
        userProfileVerifyTipProvider = UserProfileVerifyTipProvider()
        userProfileLikeYouProvider = UserProfileLikeYouProvider(isPreview = isPreview)
        userProfileBasicInfoProvider = UserProfileBasicInfoProvider()
        userProfileFillInYourInfoProvider = UserProfileFillInYourInfoProvider(isPreview = isPreview)
        userProfileAboutMeProvider = UserProfileAboutMeProvider()
        userProfileAboutMatchProvider = UserProfileAboutMatchProvider()
        userProfileFirstDateProvider = UserProfileFirstDateProvider()
        userProfilePostCommentProvider = UserProfilePostCommentProvider(isPreview = isPreview)
        userProfileMomentsProvider = UserProfileMomentsProvider(isPreview)
        userProfileOtherInfoProvider = UserProfileOtherInfoProvider()

        userProfileSharePrivateAlbumProvider =  UserProfileSharePrivateAlbumProvider(isPreview = isPreview, unHide = unHide, shareMyPrivateAlbum = shareMyPrivateAlbum)
        userProfileSpaceHolderProvider = UserProfileSpaceHolderProvider()
        userProfileFooter = UserProfileFooter(isPreview = isPreview, blockOrReportUser = blockOrReportUser)
        // All sixteen providers built above are registered, one addItemProvider call each.
        addItemProvider(userProfileAvatarProvider)
        addItemProvider(userProfileBlockWarnProvider)
        addItemProvider(userProfileVerifyTipProvider)
        addItemProvider(userProfileLikeYouProvider)

        addItemProvider(userProfileBasicInfoProvider)
        addItemProvider(userProfileFillInYourInfoProvider)
        addItemProvider(userProfileAboutMeProvider)
        addItemProvider(userProfileAboutMatchProvider)
        addItemProvider(userProfileFirstDateProvider)
        addItemProvider(userProfileMomentsProvider)
        addItemProvider(userProfilePostCommentProvider)

        addItemProvider(userProfileOtherInfoProvider)

        addItemProvider(userProfileSharePrivateAlbumProvider)
        addItemProvider(userProfileSpaceHolderProvider)

        addItemProvider(userProfilePhotosProvider)
        addItemProvider(userProfileFooter)
    }


    /**
     * Calls the base class first and then logs the recycled holder; no provider state is cleared
     * here.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        Flog.d(this.javaClass.name, "onViewRecycled:${holder}")
    }

    /**
     * Logs and then delegates, so holder creation itself stays with the base adapter and its
     * registered providers.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        Flog.d(this.javaClass.name, "onCreateViewHolder")
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Attach and detach only add a log line after the base behaviour runs.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        Flog.d(this.javaClass.name, "onAttachedToRecyclerView")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        Flog.d(this.javaClass.name, "onDetachedFromRecyclerView")
    }

    /**
     * 根据数据返回对应的item类型
     */
    override fun getItemType(data: List<Any>, position: Int): Int {
        // Reads the item by position, so position must lie within data. String markers map through
        // the table below, PhotoEntity maps to typePhotos, and any other object falls back to
        // typeOtherInfo. Example: in a list built by initData with three photos, position 5 holds
        // BACKGROUND_INFO and yields 7, while position 22 holds the first PhotoEntity and yields
        // 14.
        return when(val item = data[position]){
            is String -> {
                when (item) {
                    TYPE_AVATAR -> {
                        typeAvatar
                    }
                    TYPE_SHARE_PRIVATE_ALBUM -> {
                        typeSharePrivateAlbum
                    }
                    TYPE_FOOTER -> {
                        typeFooter
                    }
                    TYPE_BLOCK_WARN -> {
                        typeBlockWarn
                    }
                    TYPE_VERIFY_TIP -> {
                        typeVerifyTip
                    }
                    TYPE_LIKE_YOU -> {
                        typeLikeYou
                    }
                    // Six markers, from BASIC_INFO through FAVORITE_MUSIC_INFO, all return 7, so
                    // one provider serves six separate rows.
                    TYPE_BASIC_INFO -> {
                        typeBasicInfo
                    }
                    TYPE_BACKGROUND_INFO ->{
                        typeBasicInfo
                    }
                    TYPE_USER_PREFERS_INFO ->{
                        typeBasicInfo
                    }
                    TYPE_USER_HOBBIES_INFO ->{
                        typeBasicInfo
                    }
                    TYPE_PERSONALITY_INFO ->{
                        typeBasicInfo
                    }
                    TYPE_FAVORITE_MUSIC_INFO ->{
                        typeBasicInfo
                    }

                    TYPE_FILL_IN_YOUR_INFO -> {
                        typeFillInYourInfo
                    }
                    TYPE_ABOUT_ME -> {
                        typeAboutMe
                    }
                    TYPE_ABOUT_MATCH -> {
                        typeAboutMatch
                    }

                    TYPE_MOMENTS ->{
                        typeMoments
                    }
                    TYPE_POST_COMMENT ->{
                        typePostComment
                    }
                    TYPE_FIRST_DATE -> {
                        typeFirstDate
                    }

                    // These four markers share typeOtherInfo, which is also the type returned for
                    // items that are neither String nor PhotoEntity.
                    TYPE_PREMIUM ,
                    TYPE_CURRENT_LOCATION ,
                    TYPE_LIVES_IN,
                    TYPE_VERIFICATION -> typeOtherInfo

                    // initData never adds this marker, nor the ones for UPGRADE, BLOCK_REPORT or
                    // FUN_QUESTIONS. They map to a type only when they are put into data
                    // elsewhere.
                    TYPE_SHARE_PRIVATE_PHOTOS -> {
                        typeSharePrivatePhotos
                    }
                    TYPE_UPGRADE -> {
                        typeUpgrade
                    }
                    TYPE_SPACE_HOLDER -> {
                        typeSpaceHolder
                    }
                    TYPE_BLOCK_REPORT ->{
                        typeBlockReport
                    }

                    TYPE_FUN_QUESTIONS->{
                        typeFunQuestions
                    }

                    else -> {
                        // An unrecognised marker gets the space-holder type instead of throwing,
                        // so a misspelled marker still produces a row.
                        typeSpaceHolder
                    }
                }
            }
            is PhotoEntity -> {
                typePhotos
            }
            else -> {
                typeOtherInfo
            }
        }
    }

    /**
     * The initializer stores the list directly without running the setter, so the photos provider
     * keeps its own default until the first assignment. initData copies whatever this holds at
     * call time, so assign photos before calling it.
     */
    var photos = arrayListOf<PhotoEntity>()
        set(value){
            userProfilePhotosProvider.photos = value
            field = value
        }

    /**
     * Both the avatar and photos providers receive the same list reference on each assignment.
     */
    var photoBrowserDataSource =  arrayListOf<PhotoEntity>()
        set(value){
            userProfileAvatarProvider.photoBrowserDataSource  = value
            userProfilePhotosProvider.photoBrowserDataSource  = value
            field = value
        }

    /**
     * Sends the user to fourteen providers; the fill-in-your-info and space-holder providers are
     * the only registered ones left out. Nothing is redrawn here, so call initData or a notify
     * method afterwards.
     */
    var userEntity = UserEntity()
        set(value){
            userProfileAvatarProvider.userEntity = value
            userProfileBlockWarnProvider.userEntity = value
            userProfileVerifyTipProvider.userEntity = value
            userProfileLikeYouProvider.userEntity = value
            userProfileBasicInfoProvider.userEntity = value
            userProfileAboutMeProvider.userEntity = value
            userProfileAboutMatchProvider.userEntity = value
            userProfileMomentsProvider.userEntity = value
            userProfilePostCommentProvider.userEntity = value
            userProfileOtherInfoProvider.userEntity = value
            userProfileSharePrivateAlbumProvider.userEntity = value
            userProfilePhotosProvider.userEntity = value
            userProfileFooter.userEntity = value
            userProfileFirstDateProvider.userEntity = value
            field = value
        }

    /**
     * Defaults to true, but the provider sees the value only after this property is assigned.
     */
    var fillInYourInfo = true
        set (value){
            userProfileFillInYourInfoProvider.fillInYourInfo = value
            field = value
        }

    /**
     * Only the post-comment provider reads this list. profileCommentNumber is set separately and
     * is not derived from this list's size.
     */
    var commentEntityList:List<ProfileCommentEntity> = arrayListOf()
        set(value){
            userProfilePostCommentProvider.commentEntityList = value
            field = value
        }

    /**
     * 是否是请求成功
     */
    var requestProfileSuccess:Boolean = false
        set(value){
            // Only the avatar provider receives this flag and matchedExpired.
            userProfileAvatarProvider.requestProfileSuccess = value
            field = value
        }

    /**
     * 是否是match过期的用户
     */
    var matchedExpired = false
        set(value){
            userProfileAvatarProvider.matchedExpired = value
            field = value
        }

    //profile页面comment总数
    var profileCommentNumber = 0
        set(value){
            userProfilePostCommentProvider.profileCommentNumber = value
            field = value
        }

    /**
     * 初始化假数据+照片
     */
    fun initData(){
        // Rebuilds the list from scratch: 22 fixed markers, then every current photo, then the
        // footer. With three photos the list has 26 rows, with the photos at positions 22 to 24
        // and the footer at 25. With no photos the footer sits at 22.
        data.clear()
        data.add(TYPE_AVATAR)
        data.add(TYPE_BLOCK_WARN)
        data.add(TYPE_VERIFY_TIP)
        data.add(TYPE_LIKE_YOU)
        data.add(TYPE_BASIC_INFO)
        data.add(TYPE_BACKGROUND_INFO)
        data.add(TYPE_USER_PREFERS_INFO)
        data.add(TYPE_USER_HOBBIES_INFO)

        data.add(TYPE_PERSONALITY_INFO)
        data.add(TYPE_FAVORITE_MUSIC_INFO)

        data.add(TYPE_FILL_IN_YOUR_INFO)
        data.add(TYPE_ABOUT_ME)
        data.add(TYPE_ABOUT_MATCH)
        data.add(TYPE_FIRST_DATE)

        data.add(TYPE_MOMENTS)
        data.add(TYPE_POST_COMMENT)

        data.add(TYPE_CURRENT_LOCATION)
        data.add(TYPE_LIVES_IN)
        data.add(TYPE_PREMIUM)
        data.add(TYPE_VERIFICATION)
        data.add(TYPE_SHARE_PRIVATE_ALBUM)
        data.add(TYPE_SPACE_HOLDER)
        data.addAll(photos)
        data.add(TYPE_FOOTER)
        // Uses a full refresh because every row was replaced. Calling initData again discards any
        // rows added to data since the last call.
        notifyDataSetChanged()
    }
}
