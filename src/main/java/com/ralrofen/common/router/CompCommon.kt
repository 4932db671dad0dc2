/*
 * Holds compile-time constants for the common group of screens. Each nested object pairs a
 * slash-separated PATH under /common with the string keys and int codes that a caller and the
 * opened screen must both use. Nothing here runs: the values matter only because both sides
 * compare against the same literals. Kotlin inlines const vals at each use site, so changing a
 * value means recompiling every module that reads it. Keys are case-sensitive, and several strings
 * repeat across objects, so editing one can also change another flow.
 */
package com.ralrofen.common.router

object CompCommon {
    object Gallery {
        const val PATH = "/common/gallery"
        /**
         * The value is lowercase. PhotoBrowser.OPEN_FROM_CHAT is "OPEN_FROM_chat", so the two keys
         * are not interchangeable.
         */
        const val OPEN_FROM_CHAT = "open_from_chat"
        const val TRIMMABLE = "trimmable"
        const val REVIEW_SHOW = "review_show"
        const val MIN_IMAGE_HEIGHT = "minImageHeight"
        const val MIN_IMAGE_WIDTH = "minImageWidth"
        const val SELECT_TYPE = "select_type"
        /**
         * The value drops the select_ prefix that the name carries, so callers must use the
         * constant rather than a string built from the name.
         */
        const val SELECT_MAX_DURATION = "max_duration"
        const val SELECT_MIN_DURATION = "min_duration"
        /**
         * This key and the two below use the same strings as the matching names in AddPhoto
         * ("max_selected_size", "text_show", "show_bottom_tip"). A value written under one
         * object's name is therefore read under the other's, and changing one side alone splits
         * them.
         */
        const val MAX_SELECTED_SIZE = "max_selected_size"
        const val DES_SHOW = "text_show"
        const val SHOW_BOTTOM_TIP = "show_bottom_tip"
        const val USE_ID_CAMERA = "use_id_camera"
        const val GALLERY_TITLE = "gallery_title"
        const val SELECTED_ASSETS = "selected_assets"
    }

    object GalleryCamera {
        const val PATH = "/common/galleryCamera"
        const val CAMERA_RESULT = "camera_result"
    }

    object AlbumFolder {
        const val PATH = "/common/albumFolder"
        const val FOLDER_RESULT = "folder_result"
    }

    object AddPhoto {
        const val PATH = "/common/addPhoto"
        const val PHOTO_TYPE = "photo_type"
        const val SHOW_BOTTOM_TIP = "show_bottom_tip"
        const val DES_SHOW = "text_show"
        const val SELECT_PHOTOS = "select_photos"
        const val MAX_SELECTED_SIZE = "max_selected_size"
        const val SUPPORT_CAMERA = "support_camera"
        const val SUPPORT_EDIT = "support_edit"
        const val SUPPORT_PHOTO = "support_photo"
        const val IS_UPDATE_PHOTOS = "is_update_photo"
        const val TITLE = "title"
        const val JUMP_TO_ADD = "jump_to_add"
        const val USER_ID = "user_id"
        const val SUPPORT_MUTABLE = "support_mutable"

        /**
         * These int codes are not unique. 4 is used by both PHOTO_TYPE_AVATAR and
         * PHOTO_UPLOAD_TYPE_INS, and 5 by both PHOTO_TYPE_LUXURY and PHOTO_TYPE_VERIFY_INCOME, so
         * a receiver switching on the value cannot tell those pairs apart.
         */
        const val PHOTO_TYPE_AVATAR = 4 // 头像
        const val PHOTO_TYPE_BLOG = 89   //博客
        const val PHOTO_TYPE_VERIFY = 3  // 认证
        const val PHOTO_TYPE_VERIFY_RETRY = 200  //认证失败后重新上传
        const val PHOTO_TYPE_PUBLIC_VERIFICATION = 700//公开请求认证
        const val PHOTO_TYPE_MOMENT = 25 // 话题
        const val PHOTO_TYPE_PUBLIC = 1 //公开图片
        const val PHOTO_TYPE_PRIVATE = 2//隐私图片
        const val PHOTO_TYPE_CONTEST = 40//比赛
        const val PHOTO_TYPE_REPORT = 500//图片的举报
        const val PHOTO_TYPE_LUXURIES = 9//礼物图片
        const val PHOTO_TYPE_LUXURY = 5 // 上传奢侈品
        const val PHOTO_TYPE_VERIFY_INCOME = 5 // 上传收入截图
        const val PHOTO_TYPE_SUSPEND_FEEDBACK = 600//封号申诉
        const val PHOTO_TYPE_FEEDBACK = 400//feedback申请上传的图片
        const val PHOTO_TYPE_MORE_STORY = 800
        const val PHOTO_TYPE_VALUABLE_IDEA = 900//valuable ideas
        const val PHOTO_TYPE_EDIT_PUBLIC_PHOTO = 300//编辑公开图片
        const val PHOTO_TYPE_REQUEST_PUBLIC_PHOTO = 1000//邀请公开图片
        const val PHOTO_UPLOAD_TYPE_INS = 4 // 上传ins
    }

    object EditPhoto {
        const val PATH = "/common/editPhoto"
        const val NEED_CARTOON = "needCartoon"
    }

    object AddCaption {
        const val PATH = "/common/addCaption"
        const val NEED_CAPTION = "needCaption"
    }

    object PhotoBrowser {
        const val PATH = "/common/photoBrowser"
        /**
         * This is the only Int in this object; every other member is a string key.
         */
        const val RESULT_CLICK_REQUEST_PRIVATE_ALBUM_ACCESS = 1
        const val PARAM_PHOTOS = "photos"
        const val PARAM_INDEX = "index"
        const val OPEN_FROM = "OPEN_FROM"
        const val OPEN_FROM_CHAT = "OPEN_FROM_chat"
        const val IS_SHOW_REPORT = "IS_SHOW_REPORT"
        const val IS_BLOCK_FINISH_PAGE = "IS_BLOCK_FINISH_PAGE"
        /**
         * This is the same string as PlayVideo.PARAM_USER_ID, so both screens read a user id under
         * one key.
         */
        const val PARAM_USER_ID = "PARAM_USER_ID"
        const val PARAM_USER_ENTITY = "user_entity"//接口使用的类
        const val IS_CHAT_CUSTOM_STICKER = "IS_CHAT_CUSTOM_STICKER"//是否是自定义贴纸
        const val IS_CAN_COMMENT = "IS_CAN_COMMENT"//是否可以评论
        const val IS_PREVIEW = "is_preview"
        const val OPEN_FROM_MORE_INFO_EDIT = "open_from_more_info_edit"
    }

    object PlayVideo {
        const val PATH = "/common/playVideo"
        const val PARAM_VIDEO_ENTITY = "PARAM_VIDEO_ENTITY"
        const val PARAM_USER_ID = "PARAM_USER_ID"
    }


    object ChooseLocationMap {
        /**
         * The stored string ends in _STR although the constant's name does not. Writer and reader
         * stay matched only as long as both use this constant.
         */
        const val RESULT_CURRENT_LOCATION = "RESULT_CURRENT_LOCATION_STR"
        const val PATH = "/common/chooseMap"
    }

    object Report {
        /**
         * The report codes are strings, not ints, and are not in numeric order. A check must
         * compare the string form, so "6" matches but the number 6 does not.
         */
        const val REPORT_MOMENT_TYPE = "6"
        const val REPORT_BLOG_TYPE = "9"
        const val REPORT_CUSTOM_STICKER_TYPE = "10"
        const val REPORT_COMPANION_TYPE = "11"
        const val REPORT_PHOTO_TYPE = "5"
        const val REPORT_OTHER_TYPE = "3"
    }

    object PhoneNumber {
        const val PATH = "/common/phoneNumber"
    }


    object Festival {
        const val PATH = "/common/festival"
        const val EVENT_ID = "event_id"
    }

    object OptimizeProduct {
        const val PATH = "/common/optimizeProduct"
        /**
         * This is the same "open_from" string as CompSetting.SuspendFeedback.OPEN_FROM.
         */
        const val OPEN_FROM = "open_from"
    }
}
