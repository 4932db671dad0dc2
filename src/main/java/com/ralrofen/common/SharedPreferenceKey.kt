/*
 * Declares the fixed string keys under which the app stores settings, flags, counters and
 * timestamps; apart from one function, it holds no logic. Many keys embed the literal token
 * "(user_id)" taken from KEY_USER_ID_SAVE, sometimes after an underscore and sometimes joined
 * directly, and nothing here replaces that token. Each value is the stored name itself, so editing
 * any string, even its letter case, leaves data saved under the old string unreachable.
 */
package com.ralrofen.common

const val KEY_GUIDE_CARD_STATUS = "key_guide_view_status"

const val KEY_CARD_HAS_GUILD = "key_card_has_guild"

const val KEY_CARD_SWIPE_TIME = "key_card_swipe_time"

const val KEY_CARD_SWIPE_RIGHT_TIMES = "key_card_swipe_right_times"

const val KEY_AI_ICE_BREAK_HAS_CLOSE = "key_ai_ice_break_has_close"

/**
 * Here the "(user_id)" text is written out by hand instead of taken from KEY_USER_ID_SAVE, so it
 * would not follow a change to that constant.
 */
const val ALL_APPROVED_MEMBERS_CAN_CHAT = "allApprovedMembersCanChat(user_id)"

const val KEY_SERVER_CONFIG = "key_server_config"

/**
 * This is a function rather than a const, yet every call returns the same string: "(user_id)" plus
 * "_KEY_WINK_SAVE_CANCEL" gives "(user_id)_KEY_WINK_SAVE_CANCEL". It can reference
 * KEY_USER_ID_SAVE before that constant is declared because top-level constants resolve at compile
 * time.
 */
fun getKEY_WINK() = "$KEY_USER_ID_SAVE" + "_KEY_WINK_SAVE_CANCEL"

const val KEY_SETTINGS_DISCREET_ICON_FIRST = "settings_discreet_icon_first_click"

const val KEY_ITEM_DISCREET_ICON_FIRST = "item_discreet_icon_first_click"

const val IM_CLIENT_ID = "client_id"

/**
 * Const string templates are folded at compile time, so a key that uses this token holds it
 * literally. For example, KEY_IDENTIFY_KEY is exactly "key_identify_key_(user_id)". Changing this
 * value renames every key built on it at once.
 */
const val KEY_USER_ID_SAVE = "(user_id)"

const val KEY_IDENTIFY_KEY = "key_identify_key_$KEY_USER_ID_SAVE"
/**
 * 是否第一次打开软件
 */
const val KEY_IS_USER_FIRST_TIME_IN = "key_is_first_time"

/**
 * 是否已经展示了 Spark Verify 气泡
 */
const val KEY_SHOWED_SPARK_VERIFY = "key_showed_spark_verify_$KEY_USER_ID_SAVE"

const val KEY_GOT_IT = "key_got_it"

/**
 * Although its name has no KEY_ prefix, this key still carries the token after an underscore,
 * giving "TENOR_CATEGORIES_(user_id)".
 */
const val TENOR_CATEGORIES = "TENOR_CATEGORIES_$KEY_USER_ID_SAVE"

/**
 * 上次登录的邮箱
 */
const val KEY_LAST_LOGIN_EMAIL = "key_last_login_email"

/**
 * 是否第一次打开APP
 */
const val KEY_FIRST_OPEN_TIME = "key_first_open_time"

const val KEY_CURRENT_TIME = "KEY_CURRENT_TIME"

const val KEY_CLICK_SUBMIT = "KEY_CLICK_SUBMIT"

const val KEY_CLICK_IGNORE_COUNT = "KEY_CLICK_IGNORE_COUNT"
/**
 * 用户注册时间
 */
const val KEY_USER_REGISTER_TIME = "key_user_register_time_$KEY_USER_ID_SAVE"
/**
 * 用户打开APP次数
 */
const val KEY_OPEN_APP_COUNT = "KEY_OPEN_APP_COUNT"
/**
 * 用户下载APP时间
 */
const val KEY_OPEN_APP_TIME = "key_open_app_time"
/**
 * 用户打开支付界面次数
 */
const val KEY_OPEN_PAYMENT_COUNT = "key_open_payment_count_$KEY_USER_ID_SAVE"
/**
 * 用户打开聊天界面次数
 */
const val KEY_OPEN_CHAT_COUNT = "key_open_chat_count_$KEY_USER_ID_SAVE"
/**
 * 保存是否是自然量的key
 */
const val KEY_GOOGLE_INSTALL_REFERRER = "InstallReferrerClient.InstallReferrerResponse.OK"
/**
 * 设备server标签
 */
const val KEY_IS_STAFF_INSTALL_REFERRER = "key_is_staff_install_referrer"

const val KEY_APPS_FLYER = "onConversionDataSuccess_data"

const val KEY_APPS_FLYER_MEDIA_SOURCE = "media_source"

const val KEY_APPS_FLYER_ALL_JSON = "af_all_json_field"

const val KEY_IS_ENTER_TAB_ME_PAGE = "KEY_IS_ENTER_TAB_ME_PAGE"

/**
 * The token is joined here without a separator, giving "KEY_BROWSE_VIEWED_ME_DIALOG(user_id)".
 * KEY_DISCOVER_LOCATION_PERMISSION_REMIND, KEY_SPARK_BOOST_TIP, KEY_SPARK_DISLIKE_TIP and
 * KEY_VERIFY_DIALOG follow the same pattern.
 */
const val KEY_BROWSE_VIEWED_ME_DIALOG = "KEY_BROWSE_VIEWED_ME_DIALOG$KEY_USER_ID_SAVE"

const val KEY_AUDIO_CHAT_IS_SHOW = "key_audio_chat_is_show"

const val KEY_CURRENT_GUIDE_VIEW = "key_current_guide_view"

/**
 * This key uses the underscore form of the token, giving "key_user_notification_config_(user_id)".
 */
const val KEY_USER_NOTIFICATION_CONFIG = "key_user_notification_config_$KEY_USER_ID_SAVE"

const val KEY_DISCOVER_LOCATION_PERMISSION_REMIND = "KEY_DISCOVER_LOCATION_PERMISSION_REMIND$KEY_USER_ID_SAVE"

const val KEY_APP_CENTER_FILTER_SELECT = "KEY_APP_CENTER_FILTER_SELECT"

/********************************上次推送出的广告的key***************************************/

const val KEY_OPEN_SHOW_AD_ONCE_CACHE = "key_open_show_ad_once_cache"

const val KEY_OPEN_SHOW_AD_COUNT_CACHE = "KEY_OPEN_SHOW_AD_COUNT_CACHE"

const val KEY_OPEN_SHOW_AD_HAS_CLICK_CACHE = "KEY_OPEN_SHOW_AD_HAS_CLICK_CACHE"

const val KEY_OPEN_SHOW_AD_HAS_CLICK_SKIP_CACHE = "KEY_OPEN_SHOW_AD_HAS_CLICK_SKIP_CACHE"

const val KEY_OPEN_TEAM_CHANNEL_CACHE = "KEY_OPEN_TEAM_CHANNEL_CACHE"

const val KEY_FIRE_BASE_TOKEN = "KEY_FIRE_BASE_TOKEN"

/**
 * This key and KEY_USER_MONET_TIP_CONFIG put an underscore before the token.
 * KEY_USER_HIDE_PROFILE_TIP_CONFIG omits it and resolves to
 * "key_user_hide_profile_tip_config(user_id)", so the three tip keys do not share one pattern.
 */
const val KEY_USER_ANONYMOUS_TIP_CONFIG = "key_user_anonymous_tip_config_$KEY_USER_ID_SAVE"

const val KEY_VERIFY_FIRST_NAME = "key_verify_first_name"

const val KEY_VERIFY_LAST_NAME = "key_verify_last_name"

const val KEY_CERTIFIED_CHOOSE_NAME = "key_certified_choose_name"

const val KEY_CERTIFIED_USER_AVATAR = "key_certified_user_avatar"

const val KEY_USER_MONET_TIP_CONFIG = "key_user_monet_tip_config_$KEY_USER_ID_SAVE"

const val KEY_USER_HIDE_PROFILE_TIP_CONFIG = "key_user_hide_profile_tip_config$KEY_USER_ID_SAVE"

const val KEY_SPARK_TIMER = "key_spark_timer"

const val KEY_SPARK_IS_EXPAND_SEARCH = "key_spark_is_expand_search"

const val KEY_SPARK_BOOST_TIP = "KEY_SPARK_BOOST_TIP$KEY_USER_ID_SAVE"

const val KEY_SPARK_DISLIKE_TIP = "KEY_SPARK_DISLIKE_TIP$KEY_USER_ID_SAVE"

const val KEY_AGREE_AGREEMENT = "key_agree_agreement"

const val KEY_BLOG_TAG_LIST = "key_blog_tag_list"

const val KEY_NEED_REFRESH_PROFILE_PHOTO = "need_refresh_profile_photo"

const val KEY_USER_MSG_DRAFT = "key_user_msg_draft"

const val KEY_USER_MSG_CHATROOM_DRAFT = "KEY_USER_MSG_CHATROOM_DRAFT"

const val KEY_OPEN_PAYMENT_PAGE_COUNT = "KEY_OPEN_PAYMENT_PAGE_COUNT"

/**
 * Lookups by key are case-sensitive, so this value must stay exactly "KEY_WINK_COUnT_TODAY" for
 * counts already saved under it to be found.
 */
const val KEY_WINK_COUNT_TODAY = "KEY_WINK_COUnT_TODAY"

const val KEY_CLICK_PROFILE_LIST = "KEY_CLICK_PROFILE_LIST"

const val KEY_CLICK_PROFILE_TIME = "KEY_CLICK_PROFILE_TIME"

/**
 * 展示开屏广告次数
 */
const val KEY_OPEN_APP_ADVERTISEMENT = "key_open_app_advertisement"

const val KEY_CUSTOM_WINK_LIST_CACHE = "KEY_CUSTOM_WINK_LIST_CACHE"

const val KEY_CUSTOM_WINK_SEND_TODAY = "KEY_CUSTOM_WINK_SEND_TODAY"
const val KEY_DRIFT_BOTTLE_ANONYMOUSLY = "KEY_DRIFT_BOTTLE_ANONYMOUSLY"
/**
 * The value has no trailing separator. Anything joined to it directly will follow
 * "key_chat_theme_local_prefix" with nothing in between unless the caller adds a separator.
 */
const val KEY_CHAT_THEME_LOCAL_PREFIX = "key_chat_theme_local_prefix"
const val KEY_TOPIC_ROOM_BACKGROUND_LOCAL_PREFIX = "KEY_TOPIC_ROOM_BACKGROUND_LOCAL_PREFIX"

const val KEY_PAYMENT_HISTORY_AUTO_RENEW_TEST = "payment_history_auto_renew_test"
const val KEY_PAY_STAY_TEST = "key_pay_stay_test"
const val KEY_OPEN_COINS_PAGE_COUNT = "KEY_OPEN_COINS_PAGE_COUNT"
const val KEY_OPEN_PAYMENT_PAGE_WITH_COINS_COUNT = "KEY_OPEN_PAYMENT_PAGE_WITH_COINS_COUNT"
/**
 * The stored value, "KEY_SHOW_APP_AUTO_MESSAGE_NEW_TIME", differs from the constant's name, so
 * searching stored data by the name will not find it.
 */
const val KEY_SHOW_AUTO_MESSAGE_NEW_TIME = "KEY_SHOW_APP_AUTO_MESSAGE_NEW_TIME"
const val KEY_SHOW_CUSTOM_WINK_NEW_TIME = "KEY_SHOW_CUSTOM_WINK_NEW_TIME"
const val KEY_SHOW_APP_COINS_NEW_TIME = "KEY_SHOW_APP_COINS_NEW_TIME"
const val KEY_SHOW_APP_CENTER_NEW_TIME = "KEY_SHOW_APP_CENTER_NEW_TIME"
const val KEY_SHOW_TEXT_SIZE_NEW_TIME = "KEY_SHOW_TEXT_SIZE_NEW_TIME"
const val KEY_SHOW_RATE_US = "KEY_SHOW_RATE_US"
const val KEY_INS_LONG_LIVED_TOKEN = "key_ins_long_lived_token"
const val KEY_DISTANCE_SPARK_EMPTY="key_distance_spark_empty"//如果距离筛选导致card数据为空 清空搜索相关的参数
const val KEY_HAS_SHOWED_DATING_GALLERY="key_has_showed_dating_gallery" //聊天界面是否展示过照片挑选入口
const val KEY_SHOW_COMMENT_FEEDBACK_TIME="KEY_SHOW_COMMENT_FEEDBACK_TIME"//记录完成评分和反馈后的时间
const val KEY_SHOW_FEEDBACK_DIALOG="KEY_SHOW_FEEDBACK_DIALOG"//是否显示反馈弹窗
const val KEY_SHOW_SAFETY_DIALOG="KEY_SHOW_SAFETY_DIALOG"//是否显示了反馈弹窗和安全性弹窗

const val KEY_IS_SHOW_RATE_IN_MATCH="key_is_show_rate_in_match"//match页面点击tap添加mask
const val KEY_IS_SHOW_MULTIMILLIONAIRE_TIP="key_is_show_multimillionaire_tip"//match页面点击tap添加mask
const val KEY_IS_SHOW_RATE_IN_VERIFY_APPROVE="key_is_show_rate_in_verify_approve"//申请验证通过后的rate us/like
const val KEY_IS_SHOW_RATE_IN_DISCOVER="key_is_show_rate_in_discover"//discover页面引导去上载照
const val KEY_IS_SHOW_RATE_IN_LIKE_ME="key_is_show_rate_in_like_me"//2s~12s时间展示subscribe的动效
const val KEY_IS_SHOW_RATE_IN_UPLOAD_PHOTO="key_is_show_rate_in_upload_photo"//edit profile页面点击添加上载照
const val KEY_IS_SHOWN_MONEY_TIP="key_is_shown_money_tip"//5~8s后出现tips的tip弹窗/提示最多可获得多少coins的tip
const val KEY_TIME_SHOWN_MONTY_TIP="key_time_shown_monty_tip"//记录时间

const val KEY_IS_AB_TEST = "key_is_ab_test_open" //是否进行AB TEST相关


const val KEY_IS_IN_SPECIAL_OFFER="KEY_IS_IN_SPECIAL_OFFER"//是否进入了special offer界面
const val KEY_SEARCH_FILTER_TIP_HAS_SHOW="KEY_SEARCH_FILTER_TIP_HAS_SHOW"
const val KEY_VERIFY_DIALOG="KEY_VERIFY_DIALOG$KEY_USER_ID_SAVE"

/*******************IM*******************/
const val KEY_LIVE_SUPPORT_RESTORE_ID = "live_support_restore_id_$KEY_USER_ID_SAVE"
/**
 * Unlike the restore-id key just above, this count key has no "(user_id)" token.
 */
const val KEY_LIVE_SUPPORT_UNREAD_COUNT = "live_support_unread_count"

//续会员弹窗的key
/**
 * 注册时间 8天以上
 */
const val KEY_SHOW_RENEW_PAYMENT_DIALOG_ABOVE_7_DAY="KEY_SHOW_RENEW_PAYMENT_DIALOG_ABOVE_7_DAY"
/**
 * 记录第一次打开的时间
 */
const val KEY_SHOW_RENEW_PAYMENT_DIALOG_BELOW_7_DAY_TIME="KEY_SHOW_RENEW_PAYMENT_DIALOG_BELOW_7_DAY_TIME"
/**
 * 内购管理界面的点击remind me to redeem 就不在显示了
 */
const val KEY_SHOW_RENEW_PAYMENT_DIALOG_BELOW_7_DAY_NOT_REMIND="KEY_SHOW_RENEW_PAYMENT_DIALOG_BELOW_7_DAY_NOT_REMIND"

const val KEY_NEED_UPDATE_APP = "key_need_update_app"//服务器返回的app需要版本升级
