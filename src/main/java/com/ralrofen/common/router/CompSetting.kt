/*
 * Lists route paths and argument keys for the setting group. The Setting object holds one activity
 * PATH and several PATH_FRG_ entries under the same /setting prefix, alongside KEY_START_PAGE.
 * Most other objects pair a single PATH with their own keys, while Hidden holds only a value and
 * no PATH. Kotlin inlines these const vals into callers, so any value change needs every user
 * rebuilt.
 */
package com.ralrofen.common.router

object CompSetting {
  object Setting {
    const val PATH = "/setting/setting"
    /**
     * The fragment paths share the /setting/ prefix with the activity path, so only the last
     * segment tells them apart.
     */
    const val PATH_FRG_SETTING = "/setting/setting_fragment"
    const val PATH_FRG_WINK = "/setting/setting_wink"
    const val PATH_FRG_PRIVACY = "/setting/setting_privacy"
    const val PATH_FRG_NOTIFICATION = "/setting/setting_notification"
    const val PATH_FRG_NEW_NOTIFICATION = "/setting/setting_new_notification"
    const val PATH_FRG_PASSWORD = "/setting/setting_change_password"
    const val PATH_FRG_EMAIL = "/setting/setting_change_email"
    const val PATH_FRG_FAQ = "/setting/setting_help"
    const val PATH_FRG_ABOUT = "/setting/setting_change_about"
    const val KEY_START_PAGE = "key_start_page"
  }

  object Hidden {
      /**
       * This is the only object in this file without a PATH.
       */
      const val PAGE_FROM_HIDDEN="Hide_from_search"
  }

  object WebPage {
    const val PATH = "/setting/web_page"
    const val WEB_URL = "web_url"
    const val WEB_TITLE = "web_title"
    const val NEED_LOGIN = "need_login"
  }

  object About {
    const val PATH = "/setting/about"
  }

  object Feedback {
    const val PATH = "/setting/feedback"
    const val KEY_OPEN_FROM = "key_open_from"
    const val KEY_FEEDBACK_EMAIL = "key_feedback_email"
    const val KEY_NEED_INPUT_EMAIL = "key_need_input_email"
  }

  object Advice {
    const val PATH = "/setting/advice"
  }

  object DeleteAccount {
    const val PATH = "/setting/delete_account"
    const val DELETE_ACCOUNT_REASON = "delete_account_reason"
  }

  object DeleteAccountOther {
    const val PATH = "/setting/delete_account_other"
  }

  object BlockList {
    const val PATH = "/setting/block_list"
  }

  object Report {
    const val PATH = "/setting/report_feedback"
    const val TYPE = "type_report"
    const val USER_INFO = "user_info"

    const val IS_VIDEO = "is_video"
    const val REPORT_ATTACH_ID= "report_attach_id"

    /**
     * This key's "user_id" string is also used by CompCommon.AddPhoto.USER_ID.
     */
    const val USER_ID = "user_id"

    const val MOMENT_ID = "moment_id"
    const val STORY_ID = "story_id"
    const val COMPANION_ID = "companion_id"
    const val HIDE_BLOCK = "hide_block"
    const val IS_SHOW_CHATS = "is_show_chats"
    const val BLOG_ID = "blog_id"
  }

  object CustomizedWinks {
    const val PATH = "/setting/customizedWink"
  }

  object DisableAccount {
    const val PATH = "/setting/disable_account"
    const val DISABLE_ACCOUNT_PASSWORD = "disable_account_password"
  }

  object ResetPasses {
    const val PATH = "/setting/reset_passes"
  }

  object SetAutoMessage {
    const val PATH = "/setting/set_auto_message"
  }

  object AppCenter {
    const val PATH = "/setting/app_center"
  }

  object SetPatterLock {
    const val PATH = "/setting/setting_lock_pattern"
  }

  object PatterLock {
    /**
     * PatterLock, SetPatterLock and PatterLockGuide differ only in their last path segment
     * ("lock_pattern", "setting_lock_pattern", "lock_pattern_guide").
     */
    const val PATH = "/setting/lock_pattern"
    const val IS_OPEN_MAIN = "is_open_main"
  }

  object PatterLockGuide {
    const val PATH = "/setting/lock_pattern_guide"
  }

  object PaymentHistoryList {
    const val PATH = "/setting/payment_history_list"
  }


  object PrivacySafeGuarder {
    const val PATH = "/setting/privacy_safe_guarder"
  }

  object SuspendFeedback {
    const val PATH = "/setting/suspend_feedback"
    /**
     * This is the same "open_from" string as CompCommon.OptimizeProduct.OPEN_FROM.
     * Feedback.KEY_OPEN_FROM uses "key_open_from" instead, so the two feedback screens do not
     * share an opening-source key.
     */
    const val OPEN_FROM = "open_from"
    /**
     * This is the only key in this file whose string contains a space, so it must always be passed
     * through the constant rather than retyped.
     */
    const val KEY_YOUR_EMAIL = "your email"
    const val DISABLE_VERIFY = "disable_verify"
  }

  object FontSizeSet {
    const val PATH = "/setting/fontSize"
  }


}
