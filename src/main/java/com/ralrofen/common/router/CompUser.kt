package com.ralrofen.common.router

/**
 * Route paths and extra keys for the user pages. The string value, not the constant name, is what
 * sender and receiver must agree on, so constants in different objects that hold the same string
 * read and write the same extra.
 */
object CompUser {
    //TODO 约定：key命名格式，  String 类型一般：KEY_xxx   对象model：xxx_MODEL
    //【页面】换绑邮箱  email 相关
    object ChangeUsername {
        const val PATH = "/user/changeUser"

        //【外部传 参】是否是第一次编辑还传参
        const val EDIT_CURRENT_USERNAME = "EDIT_CURRENT_USERNAME"
    }

    //【页面】新的自定义认证话题
    object CustomVerifyIdPreview {
        const val PATH = "/user/customVerifyIdPreview"
    }

    //【页面】编辑搞笑问答
    object EditFunQuestion {
        const val PATH = "/user/editFunQuestion"
    }

    //【页面】编辑自己的想法
    object EditMyFirstDateIdea {
        const val PATH = "/user/editMyFirstDateIdea"
    }

    //【页面】编辑自己的帮助中心
    object EditMyHelpCenter {
        const val PATH = "/user/editMyHelpCenter"

        //【外部传 参】help center 内容
        const val HELP_CENTER_CONTENT = "HELP_CENTER_CONTENT"
    }

    //【页面】My Preference编辑
    object EditMyPreference {
        const val PATH = "/user/editMyPreference"
    }

    //【页面】页面编辑自己的义工服务
    object EditMyVolunteerWork {
        const val PATH = "/user/editMyVolunteerWork"

        //【外部传 参】volunteer内容
        const val VOLUNTEER_CONTENT = "VOLUNTEER_CONTENT"

        //【外部传 参】volunteer照片列表
        const val VOLUNTEER_PHOTO_LIST = "VOLUNTEER_PHOTO_LIST"
    }

    //【页面】编辑基本信息
    object EditBasicInfo {
        const val PATH = "/user/editInfo"
    }

    //【页面】编辑搞笑问答
    object FunQuestion {
        const val PATH = "/user/funQuestion"

        //【外部传 参】新的数据 EditBasicInfoData
        const val EDIT_QUESTION_DATA_KEY = "question_data_key"
    }

    //【页面】第一次进app的照片
    object PhotoFilter {
        const val PATH = "/user/photoFilter"

        //【ActivityResult返回】filter path
        const val KEY_PHOTO_PATH = "photoPath"

        //【ActivityResult返回】filter imageAttachId
        const val KEY_IMAGE_ATTACH_ID = "attachId"

        //【ActivityResult返回】filter imageCaption
        const val KEY_IMAGE_CAPTION = "caption"
    }

    //【页面】photo：查看某一个图片的评论列表 and upload a image(debug)
    object PhotoComment {
        const val PATH = "/user/photoComment"

        //【外部传 参】attach id
        const val KEY_ATTACH_ID = "key_attach_id"

        //【外部传 参】profile id
        const val KEY_PROFILE_ID = "key_profile_id"

        //【外部传 参】photo path
        const val KEY_PHOTO = "key_photo"

        //【外部传 参】fromPreview
        const val KEY_FROM_PREVIEW = "key_from_preview"
    }

    //【页面】profile：查看某一个图片的评论列表
    object ProfileComment {
        const val PATH = "/user/profileComment"

        //【外部传 参】profile id
        const val KEY_PROFILE_ID = "key_profile_id"

        //【外部传 参】fromPreview
        const val KEY_FROM_PREVIEW = "key_from_preview"
    }

    //【页面】我的Meet标签页面
    object UserMeTab {
        const val PATH = "/user/meTab"

        //【外部传 参】修改后新的数据 EditBasicInfoData
        const val EDIT_USER_DATA_KEY = "edit_user_data_key"
    }

    //【页面】进入某一个用户资料页
    object UserProfile {
        /**
         * This path sits under "/profile/", unlike the "/user/" paths elsewhere in this object.
         */
        const val PATH = "/profile/userProfile"
        /**
         * The fragment route is the activity path plus "/fragment". The two strings must stay
         * distinct so each resolves to its own target.
         */
        const val PATH_FRAGMENT = "/profile/userProfile/fragment"

        //【外部传 参】profile user id(可选)
        const val PROFILE_USER_ID = "profile_user_id"

        //【外部传 参】profile user entity(可选)
        const val PROFILE_LIST_USER_ENTITY = "profile_list_user_entity"

        //【外部传 参】profile user in list index(可选)
        const val PROFILE_IN_LIST_INDEX = "profile_in_list_index"

        //【外部传 参】进入某一个用户的profile页面时，需要标记用户是从哪个入口来的
        const val PAGE_FROM = "Page_from"
        //所有 fromL，不要乱改

        const val PAGE_FROM_LIKES_ME = "Likes_Me"
        /**
         * These are values carried under PAGE_FROM, not keys. Casing varies ("Likes_Me",
         * "Message_chat_room", "bottle"), so copy each one exactly instead of normalising it.
         */
        const val PAGE_FROM_MY_LIKES = "My_Likes"
        const val PAGE_FROM_MOMENTS = "Moments"
        const val PAGE_FROM_PROFILE_COMMENT = "Profile_Comment"
        const val PAGE_FROM_MATCHES = "Matches"
        const val PAGE_FROM_BROWSE = "Browse"
        const val PAGE_FROM_SPARK = "Spark"
        const val PAGE_FROM_REVERSE_MATCH = "Reverse_Match"
        const val PAGE_FROM_PRIVATE_ALBUM_REQUESTS_LIST =
            "Private_album_requests_list"
        const val PAGE_FROM_CERTIFIED = "Certified"
        const val PAGE_FROM_MESSAGE = "Message"
        const val PAGE_FROM_MESSAGE_CHAT = "Message_Chat"
        const val PAGE_FROM_MESSAGE_CHAT_ROOM = "Message_chat_room"
        const val PAGE_FROM_VIEWED_ME = "Viewed_Me"
        const val PAGE_FROM_PREMIUM = "Premium_Member_List"
        const val PAGE_FROM_BOOST_TOP = "Boost_top"
        const val PAGE_FROM_SPENT_RECORD = "Spent_Record"    //boost 消耗记录
        const val PAGE_FROM_LGBT_DIALOG = "Lgbt_month_dialog"
        const val PAGE_FROM_BOTTLE = "bottle" //漂流瓶
        const val PAGE_FROM_BLOG = "blog" //blog
        const val PAGE_FROM_INSPIRATIONAL_STORY = "inspirational_story" //励志故事
        const val PAGE_FROM_VALUABLE_IDEA = "valuable_idea" //有用rate
        const val PAGE_FROM_BISEXUAL = "bisexual"
        const val PAGE_FROM_BOOST_LIST = "Boost_list"  //我如果是boost用户给用户的标记(点击导BOOST列表的世界)
        const val PAGE_FROM_PREVIEW = "Preview"  //点击了图片预览到了用户信息页面


        //【外部传 参】head center 数据model（查看某一个用户的帮助中心）
        const val HELP_CENTER_ENTITY = "Help_center_entity"

        //【外部传 参】用户的职业键值对model
        const val CAREER_ITEM_MODEL = "career_item_model"

        //【外部传 参】跳转到自己的profile页的私有相册
        const val JUMP_TO_PRIVATE = "jumpToPrivate"

        //【外部传 参】showRateUs
        const val SHOW_RATE_US = "showRateUs"

        //【外部传 参】fragment profile need a height,用于setCancelable
        const val FRAGMENT_HEIGHT = "fragment_height"
    }

    //【页面】申请权限
    object AuthorityForNotGold {
        /**
         * This path starts with a capital letter ("/user/AuthorityForNotGold"), as do
         * CompleteInfo, ManagePhotoAccess, RequestPublicPhoto, VerifyVideoUpload and
         * BisexualTendency. Paths are plain strings, so copy the case exactly.
         */
        const val PATH = "/user/AuthorityForNotGold"
    }

    //【页面】升级Premium页面（旧）
    object Authority {
        const val PATH = "/user/authority"

        //【外部传 参】是否显示gold信息（List<UpgradeBannerEntity>）
        const val SHOW_GOLD_PARAM = "SHOW_GOLD_PARAM"

        //【外部传 参】从哪里进入的升级页面
        const val KEY_OPEN_FROM = "key_open_from"

    }

    //【页面】coins余额及支付页面
    object Coins {
        const val PATH = "/user/coins"

        //【外部传 参】广告banner数据
        const val UPGRADE_BANNER_LIST = "UPGRADE_BANNER_LIST"
    }

    //【页面】(注册后)完善信息/验证照片
    object CompleteInfo {
        const val PATH = "/user/CompleteInfo"

        //【外部传 参】是否是从注册进入的
        const val KEY_FROM_REGISTER = "key_from_register"
    }

    //【页面】下载认证证书
    object DownloadCertificate {
        const val PATH = "/user/downloadCertificate"
    }

    //【页面】贡献者申请入口页面
    object FavoriteThing {
        const val PATH = "/user/favoriteThing"
    }

    //【页面】编辑资料
    object EditProfile {
        const val PATH = "/user/editProfile"

        //【外部传 参】是否位基本信息tab
        const val KEY_TAB_EDIT = "key_tab_edit"

        //【外部传 参】选择帮助中心（帮助中心全屏）
        const val KEY_CHOOSE_HELP_CENTER = "chosse_help_center"

        //【外部传 参】选择joke
        const val KEY_CHOOSE_JOKES = "choose_jokes"

        //【外部传 参】选择first dates idea
        const val KEY_CHOOSE_FIRST_DATE_IDEAS = "choose_first_date_ideas"

        //【外部传 参】选择two truth one lie
        const val KEY_CHOOSE_QUESTION = "choose_question"

        //【外部传 参】选择身体形状
        const val KEY_CHOOSE_SHAPE = "choose_shape"

        //【外部传 参】选择收入
        const val KEY_CHOOSE_INCOME = "choose_income"

        //【外部传 参】选择businnes
        const val KEY_CHOOSE_BUSINESS = "choose_business"

        //【外部传 参】选择condition
        const val KEY_CHOOSE_CONDITION = "choose_condition"
    }

    //【页面】认证
    object Certified {
        const val PATH = "/user/certified"
    }

    //【页面】分享故事
    object ShareStory {
        const val PATH = "/user/shareYourStory"
    }

    //【页面】照片管理
    object ManagePhoto {
        const val PATH = "/user/managePhoto"
    }

    //【页面】照片访问管理
    object ManagePhotoAccess {
        const val PATH = "/user/ManagePhotoAccess"

        //【外部传 参】请求的是公开还是私有照片
        const val REQUEST_PHOTO_TYPE = "requestType"
    }

    //【页面】申请 图片
    object RequestPublicPhoto {
        const val PATH = "/user/RequestPublicPhoto"
    }

    //【页面】拍照页面
    object CameraPhotoPreview {
        const val PATH = "/user/cameraPhotoPreview"
    }

    //【页面】认证列表页
    object Verifications {
        const val PATH = "/user/verifications"
    }

    //【页面】认证：通过自拍照认证
    object VerifyBySelfie {
        const val PATH = "/user/verifyBySelfie"

        //【外部传 参】verify推荐文案key
        const val VERIFY_KEY = "verify_key"

        //【ActivityResult返回】拍摄照片
        const val CAMERA_RESULT = "camera_result"

        //【ActivityResult返回】手势照片
        const val GESTURE_PIC = "gesture_pic"

        //【外部传 参】验证用户id
        const val USER_ID = "user_id"
    }

    //【页面】认证：通过 身份证 认证
    object VerifyId {
        const val PATH = "/user/verifyId"
        //【外部传 参】认证用户id
        const val USER_ID = "user_id"
    }

    //【页面】认证：查看录制视频认证结果
    object VerifyIdByRecord {
        const val PATH = "/user/verifyIdByRecord"
        /**
         * Has the same value as VerifyVideoUpload.OPEN_FROM. The next two constants are values for
         * this key, not keys.
         */
        const val OPEN_FROM = "open_from"
        const val FROM_VERIFY_VERIFICATION = "ME"  //认证的入口跳转而来
        /**
         * This value contains a space ("Verify pop"). It must match exactly wherever it is sent or
         * checked.
         */
        const val FROM_VERIFY_DIALOG = "Verify pop" //验证弹窗跳转而来
    }

    //【页面】认证：查看录制视频认证介绍
    object VerifyIdByRecordGuide {
        const val PATH = "/user/verifyIdByRecordGuide"
    }

    //【页面】认证：查看照片认证结果
    object VerifyIdPreview {
        const val PATH = "/user/verifyIdPreview"
    }

    //【页面】认证：照片认证 ，TakePhotoFragment，包括身份证拍摄
    object VerifyTakePhoto {
        const val PATH = "/user/verifyTakePhoto"

        //【外部传 参】认证推荐的视频地址
        const val VERIFY_PHOTO_GUIDE_URL = "guideUrl"
    }

    //【页面】认证：视频认证
    object VerifyVideoUpload {
        const val PATH = "/user/VerifyVideoUpload"
        const val OPEN_FROM = "open_from"
        /**
         * Despite the FROM_ prefix, these are keys for the recorded video's path, duration and
         * uri. Their short names ("videoPath", "duration", "uri") will overwrite any other extra
         * with the same name in the same bundle.
         */
        const val FROM_VERIFY_VIDEO_PATH = "videoPath"
        const val FROM_VERIFY_VIDEO_DURATION = "duration"
        const val FROM_VERIFY_VIDEO_URI = "uri"
    }

    //【页面】收入验证页面
    object VerifyIncome {
        const val PATH = "/user/verifyIncome"
    }

    //【页面】认证：换绑邮箱
    object VerifyEmail {
        const val PATH = "/user/verifyEmail"

        //【外部传 参】是否是注册时验证
        const val IS_FROM_REGISTER = "is_from_register"
    }

    //【页面】特定问题
    object SpecificQuestions {
        const val PATH = "/user/specificQuestions"

        //【外部传 参】profile id
        const val KEY_PROFILE_ID = "profId"
    }

    //【页面】Bisexual Tendency Test
    object BisexualTendency {
        //【页面】我曾爱过的人（开始测试）
        const val PATH = "/user/BisexualTendency"

        //【页面】我曾爱过的人（测试结果）
        const val PATH_RESULT = "/user/BisexualTendencyResult"
    }

    //【页面】为了骄傲
    object PrideMonth {
        const val PATH = "/user/pride/month"

        //【外部传 参】从哪进来的
        const val KEY_OPEN_FROM = "KEY_OPEN_FROM"
        /**
         * These are values for KEY_OPEN_FROM, not separate keys. Each holds its own name as its
         * string.
         */
        const val KEY_OPEN_FROM_MAIN = "KEY_OPEN_FROM_MAIN"
        const val KEY_OPEN_FROM_PROFILE = "KEY_OPEN_FROM_PROFILE"
    }

    //【页面】boost reports列表
    object BoostRecord {
        const val PATH = "/user/boostRecord"

        //【外部传 参】用户头像
        const val BOOST_RECORD_AVATAR = "boost_record_avatar"

        //【外部传 参】用户名字
        const val BOOST_RECORD_USER_NAME = "boost_record_user_name"

        //【外部传 参】用户prof id
        const val BOOST_RECORD_PROFILE_ID = "boost_record_profile_id"
    }

    //【页面】instagram的登陆界面
    object InstagramWebOauth {
        const val PATH = "/user/instagramWebOauth"

        //【外部传 参】传单次分页的数量
        const val KEY_SINGLE_PAGE_LIMIT = "key_single_page_limit"
    }

    //【页面】 has answered 的spark列表
    object AnsweredPreview {
        const val PATH = "/user/answeredPreview"

        //【外部传 参】用户id
        const val KEY_USER_ID = "user_id"

        //【外部传 参】用户的头像
        const val KEY_USER_AVATAR = "answered_avatar"

    }
}
