/*
 * Collects string constants that name tracked events, the parameter keys sent with them and the
 * fixed values those keys take, so every call site uses one spelling for each name. Each entry is
 * a const val in the companion object, so the compiler copies the literal into every place that
 * reads it, and Java code sees each one as a static field of FlurryKey. Most strings are used
 * exactly as written. Three end in %s and need String.format first, and two end in a separator and
 * are described as prefixes to which a caller appends text. Several different constants hold the
 * same string, and matching is exact on case, spaces and punctuation, so renaming a constant
 * leaves recorded names alone while editing a string changes them.
 */
package com.ralrofen.common.analysis

/**
 * Has no members outside its companion object, so an instance would expose nothing; callers write
 * FlurryKey.LOGIN_SUCCESSFUL and similar without constructing anything.
 */
class FlurryKey {
    /**
     * Because every member is const val, each use compiles to the literal itself, so code built
     * against an older copy keeps the old string until it is recompiled.
     */
    companion object {

        //////////////////////////////新用户 left /////////////////

        //注册页
        const val REGISTER_EMAIL_PAGE_OPEN = "Register_Email_Page_Open"

        /**
         * Each registration screen below gets an open name, a continue name and usually a back
         * name, all built on one shared prefix with only the last word changing, so grouping by
         * prefix collects every event for one screen.
         */
        const val REGISTER_EMAIL_CONTINUE_TOUCH = "Register_Email_Continue_Touch"

        /**
         * The back name differs from the continue name only in its second-to-last word, so a
         * pattern on the Register_Email_ prefix picks up open, continue and back alike.
         */
        const val REGISTER_EMAIL_BACK_TOUCH = "Register_Email_Back_Touch"

        //邮箱
        const val REGISTER_FIRST_EMAIL_PAGE_OPEN = "Register_First_Email_Page_Open"
        /**
         * The ordinal words First, Second, Third and so on are part of the literal strings, not
         * computed positions; reordering these constants in the file changes nothing that is
         * recorded.
         */
        const val REGISTER_FIRST_EMAIL_CONTINUE_TOUCH = "Register_First_Email_Continue_Touch"
        /**
         * Like every back name in this block, this one ends in _Back_Touch, so a suffix match on
         * that text gathers back presses from all steps at once.
         */
        const val REGISTER_FIRST_EMAIL_BACK_TOUCH = "Register_First_Email_Back_Touch"

        //密码
        const val REGISTER_SECOND_PASSWORD_PAGE_OPEN = "Register_Second_Password_Page_Open"
        /**
         * Password step names follow the same three-part pattern; only the step word and the
         * screen word change between steps.
         */
        const val REGISTER_SECOND_PASSWORD_CONTINUE_TOUCH = "Register_Second_Password_Continue_Touch"
        const val REGISTER_SECOND_PASSWORD_BACK_TOUCH = "Register_Second_Password_Back_Touch"

        //昵称
        const val REGISTER_THIRD_NICKNAME_PAGE_OPEN = "Register_Third_Nickname_Page_Open"
        /**
         * Nickname step uses Third as its ordinal word inside the value, matching the constant
         * name exactly.
         */
        const val REGISTER_THIRD_NICKNAME_CONTINUE_TOUCH = "Register_Third_Nickname_Continue_Touch"
        const val REGISTER_THIRD_NICKNAME_BACK_TOUCH = "Register_Third_Nickname_Back_Touch"

        //性别
        const val REGISTER_FORTH_GENDER_PAGE_OPEN = "Register_Forth_Gender_Page_Open"
        /**
         * Forth appears in both the gender values here and the birthday values further down, so
         * the ordinal word alone does not identify a single screen; match on the screen word as
         * well.
         */
        const val REGISTER_FORTH_GENDER_CONTINUE_TOUCH = "Register_Forth_Gender_Continue_Touch"
        const val REGISTER_FORTH_GENDER_BACK_TOUCH = "Register_Forth_Gender_Back_Touch"

        //寻找的性别
        const val REGISTER_GENDER_SEEKING_PAGE_OPEN = "Register_Gender_Seeking_Page_Open"
        /**
         * Unlike the steps around it, this gender-seeking screen defines only open and continue
         * names; no back-touch constant exists for it.
         */
        const val REGISTER_GENDER_SEEKING_CONTINUE_TOUCH = "Register_Gender_Seeking_Continue_Touch"


        //生日
        const val REGISTER_FORTH_BIRTHDAY_PAGE_OPEN = "Register_Forth_Birthday_Page_Open"
        /**
         * Shares the Forth ordinal with the gender step above, so a filter on Register_Forth_
         * returns events from two different screens.
         */
        const val REGISTER_FORTH_BIRTHDAY_CONTINUE_TOUCH = "Register_Forth_Birthday_Continue_Touch"
        const val REGISTER_FORTH_BIRTHDAY_BACK_TOUCH = "Register_Forth_Birthday_Back_Touch"

        //寻找性别
        const val REGISTER_FIVE_LOOKING_FOR_GENDER_PAGE_OPEN =
            "Register_Five_Looking_for_Gender_Page_Open"
        /**
         * The value writes Looking_for with a lower-case for, while the constant uses FOR; stored
         * names keep the lower case, and exact matches must too.
         */
        const val REGISTER_FIVE_LOOKING_FOR_GENDER_CONTINUE_TOUCH =
            "Register_Five_Looking_for_Gender_Continue_Touch"
        /**
         * The value here ends in _Back_Touch, so it pairs with the open and continue names above
         * as this step's back event.
         */
        const val REGISTER_FIVE_LOOKING_FOR_GENDER_TOUCH =
            "Register_Five_Looking_for_Gender_Back_Touch"

        //地址
        const val REGISTER_SIXTH_LOCATION_PAGE_OPEN = "Register_Sixth_Location_Page_Open"
        /**
         * Location step values follow the Sixth ordinal and the usual open, continue and back
         * suffixes.
         */
        const val REGISTER_SIXTH_LOCATION_CONTINUE_TOUCH = "Register_Sixth_Location_Continue_Touch"
        /**
         * Back name for the location step; the open and continue names directly above share its
         * Register_Sixth_Location_ prefix.
         */
        const val REGISTER_SIXTH_LOCATION_BACK_TOUCH = "Register_Sixth_Location_Back_Touch"


        //上传头像
        const val REGISTER_SEVENTH_UPLOAD_PHOTO_PAGE_OPEN =
            "Register_Seventh_Upload_photo_Page_Open"
        /**
         * The value writes Upload_photo with a lower-case photo, unlike the upper-case PHOTO in
         * the constant; matches on the string must keep that case.
         */
        const val REGISTER_SEVENTH_UPLOAD_PHOTO_CONTINUE_TOUCH =
            "Register_Seventh_Upload_photo_Continue_Touch"
        /**
         * Completes the open, continue and back set for the photo upload step under the
         * Register_Seventh_Upload_photo_ prefix.
         */
        const val REGISTER_SEVENTH_UPLOAD_PHOTO_BACK_TOUCH =
            "Register_Seventh_Upload_photo_Back_Touch"

        //资料页
        const val REGISTER_EIGHTH_INFORMATION_PAGE_OPEN = "Register_Eighth_Information_Page_Open"

        //继续
        const val REGISTER_EIGHTH_INFORMATION_CONTINUE_TOUCH =
            "Register_Eighth_Information_Continue_Touch"

        //完成注册
        const val REGISTER_SEVENTH_REG_SUCCESSFUL = "Register_Seventh_Reg_successful"




        /**
         * The value is just Login_Page with no Register_ prefix, so a search for recorded names
         * starting with Register_ will not include it.
         */
        const val REGISTER_LOGIN_PAGE = "Login_Page"



        //////////////////////////////新用户 right /////////////////



        ////////////////////////////老用户///////////////////
        //注册和登录
        //注册页上面 新用户场景
        const val WELCOME_PAGE_VIEW = "Welcome_Page_View"

        //新用户
        const val WELCOME_PAGE_VIEW_NEW = "Welcome_Page_View_New"

        /**
         * The three sign-in touch names differ only in their middle word; this one and the next
         * use lower-case login, while the email one uses Login, and comparisons are
         * case-sensitive.
         */
        const val WELCOME_GOOGLE_LOGIN_TOUCH = "Welcome_Google_login_Touch"

        /**
         * Shares the Welcome_ prefix and _login_Touch ending with the entry above, so the two can
         * be matched together by those parts.
         */
        const val WELCOME_FB_LOGIN_TOUCH = "Welcome_FB_login_Touch"

        /**
         * Capital L in Login sets this value apart from the two sign-in names above even though
         * all three end in Touch.
         */
        const val WELCOME_EMAIL_LOGIN_TOUCH = "Welcome_Email_Login_Touch"

        /**
         * Register touch on the same welcome screen; it carries no login word, so a filter on
         * login excludes it.
         */
        const val WELCOME_REGISTER_TOUCH = "Welcome_Register_Touch"

        /**
         * Separate from the bare Wander_Around value further down, which has no Welcome_Page_
         * prefix; the two strings never compare equal.
         */
        const val WELCOME_PAGE_WANDER_AROUND = "Welcome_Page_Wander_Around"


        //注册账号
        //3
        const val SIGN_UP_INFORMATION_EMAIL = "SignUp_3_Email_Page_Open"
        //返回
        const val SIGN_UP_LOOKING_FOR_BACK = "SignUp_1_Back_Touch"
        //继续
        const val SIGN_UP_LOOKING_FOR_CONTINUE = "SignUp_1_Looking_for_Gender_Continue_Touch"
        //年龄
        const val SIGN_UP_LOOKING_FOR_AGE = "SignUp_1_LookingFor_Age_Page_Open"


        /**
         * The digit after SignUp_ is part of each value, and entries in this block are not grouped
         * by it: step-2 names sit both before and after the step-3 and step-4 names.
         */
        const val SIGN_UP_GENDER_PAGE_OPEN = "SignUp_1_Gender_Page_Open"

        /**
         * Uses a hyphen in Information-Age where neighbouring values use underscores, so a split
         * on underscores leaves Information-Age as one piece.
         */
        const val SIGN_UP_INFORMATION_AGE = "SignUp_2_Information-Age_Page_Open"
        //返回
        const val SIGN_UP_INFORMATION_BACK = "SignUp_2_Back_Touch"
        //继续
        const val SIGN_UP_INFORMATION_CONTINUE = "SignUp_2_Information_Continue_Touch"

        //姓名
        const val SIGN_UP_INFORMATION_NAME_BACK = "SignUp_3_Back_Touch"
        //新用户-帐号
        const val SIGN_UP_INFORMATION_USERNAME = "Register_3_Username_Page_Open"


        //密码
        const val SIGN_UP_INFORMATION_PASSWORD = "SignUp_3_Password_Page_Open"

        //创建账号 返回
        const val SIGN_UP_INFORMATION_ABOUT_BACK = "SignUp_4_Information_Back_Touch"
        //创建账号 继续
        const val SIGN_UP_INFORMATION_ABOUT_CONTINUE = "SignUp_4_Information_Continue_Touch"

        //配置信息页面
        const val SIGN_UP_INFORMATION_ABOUT_ME = "SignUp_4_Information_About_Me_Page_Open"
        /**
         * The value spells About_My_Match, longer than the ABOUT_MATCH in the constant name;
         * recorded text follows the value.
         */
        const val SIGN_UP_INFORMATION_ABOUT_MATCH = "SignUp_4_Information_About_My_Match_Page_Open"
        /**
         * Headline page open for step 4, alongside the about-me and about-my-match page names just
         * above.
         */
        const val SIGN_UP_INFORMATION_HEADLINE = "SignUp_4_Information_Headline_Page_Open"

        /**
         * The value says Country although the constant says LOCATION; search recorded data by the
         * value.
         */
        const val SIGN_UP_INFORMATION_LOCATION = "SignUp_2_Information_Country_Page_Open"
        /**
         * Step-2 page names resume here after the step-4 ones, so file order does not follow the
         * digit inside the strings.
         */
        const val SIGN_UP_INFORMATION_HEIGHT = "SignUp_2_Information_Height_Page_Open"
        /**
         * The value spells Living_Width exactly as the constant does; an exact match must use this
         * spelling.
         */
        const val SIGN_UP_INFORMATION_LIVING_WIDTH = "SignUp_2_Information_Living_Width_Page_Open"

        /**
         * Ethnicity page open under the same SignUp_2_Information_ prefix as the height and income
         * entries.
         */
        const val SIGN_UP_INFORMATION_ETHNICITY = "SignUp_2_Information_Ethnicity_Page_Open"
        /**
         * Income page open; the Edit_Profile_Income value further down is a different string and
         * counts separately.
         */
        const val SIGN_UP_INFORMATION_INCOME = "SignUp_2_Information_Income_Page_Open"
        /**
         * Positive_Since page open, the last of the step-2 page names in this group.
         */
        const val SIGN_UP_INFORMATION_POSITIVE_SINCE = "SignUp_2_Information_Positive_Since_Page_Open"



        //注册头像页面
        const val SIGN_UP_UPLOAD_PHOTO_PAGE = "SignUp_5_Upload_photo_Page_Open"

//返回
        const val SIGN_UP_UPLOAD_PHOTO_BACK = "SignUp_5_Upload_photo_Back_Touch"

        //继续
        const val SIGN_UP_UPLOAD_PHOTO_CONTINUE = "SignUp_5_Upload_photo_Continue_Touch"

        //完成页面
        const val SIGN_UP_UPLOAD_REG_SUCCESSFUL = "SignUp_5_Reg_successful"

        //////////////////////////////老用户标签///////////////////



        //注册方式
        const val REGISTER_GOOGLE = "Google"

        /**
         * Sign-in source values are plain words rather than prefixed event names, so they read as
         * values for a parameter rather than as event names.
         */
        const val REGISTER_FACEBOOK = "Facebook"

        /**
         * This source value is all lower case while the two above start with a capital letter, so
         * comparisons must keep each spelling as written.
         */
        const val REGISTER_TIKTOK = "tiktok"

        //打开App
        //容易加入
        const val REGISTER_WANDER_AROUND = "Wander_Around"

        /**
         * The wander-around open, join, confirm-show, confirm-join and profile-open names all
         * start with Register_Wander_Around_, so that prefix gathers the whole group.
         */
        const val REGISTER_WANDER_AROUND_PAGE_OPEN = "Register_Wander_Around_Page_Open"

        /**
         * Join touch comes before the confirm names in this group; the confirm show and confirm
         * join entries below are separate strings.
         */
        const val REGISTER_WANDER_AROUND_JOIN_TOUCH = "Register_Wander_Around_Join_Touch"

        /**
         * Show name for the confirm step; its join counterpart follows with the same
         * Register_Wander_Around_Confirm_ prefix.
         */
        const val REGISTER_WANDER_AROUND_CONFIRM_SHOW = "Register_Wander_Around_Confirm_Show"

        /**
         * Confirm join touch, the longest value in the wander-around group.
         */
        const val REGISTER_WANDER_AROUND_CONFIRM_JOIN_TOUCH =
            "Register_Wander_Around_Confirm_Join_Touch"

        /**
         * Profile open inside the wander-around group, distinct from the User_Profile_ names later
         * in the file.
         */
        const val REGISTER_WANDER_AROUND_PROFILE_OPEN = "Register_Wander_Around_Profile_Open"

        /**
         * Same pages as the SignUp_4 about-me, match and headline names, but with a Register_
         * prefix and no step digit, so the two sets are recorded as different names.
         */
        const val REGISTER_INFORMATION_ABOUT_ME_PAGE_OPEN = "Register_Information_About_Me_Page_Open"

        /**
         * Mirrors the SignUp_4 About_My_Match page name with a Register_ prefix instead.
         */
        const val REGISTER_INFORMATION_ABOUT_MY_MATCH_PAGE_OPEN =
            "Register_Information_About_My_Match_Page_Open"

        /**
         * Headline page open in the Register_Information_ set; its SignUp_4 twin is a different
         * string.
         */
        const val REGISTER_INFORMATION_HEADLINE_PAGE_OPEN = "Register_Information_Headline_Page_Open"



        //匹配
        const val USER_PROFILE_MATCHES = "User_profile_Matches"


        /***************************************
         *Matches List
         */
        const val MATCHES_LIST_PAGE_VIEW = "Matches_List_Page_View"
        /**
         * Matches list touch names share the Matches_List_ prefix with the page view above and
         * differ only in the action word.
         */
        const val MATCHES_LIST_MESSAGE_TOUCH = "Matches_List_Message_Touch"
        /**
         * Wink touch on the matches list; the Spark and user-profile wink names elsewhere are
         * separate strings.
         */
        const val MATCHES_LIST_WINK_TOUCH = "Matches_List_Wink_Touch"

        /**
         * The value is written in upper case, identical to the constant name, unlike the
         * mixed-case list names just above it.
         */
        const val MATCH_DIALOG_SEND = "MATCH_DIALOG_SEND"



        /***************************************
         *Messages
         */
        const val MESSAGES_PAGE_VIEW = "Messages_Page_View"

        /**
         * Message send is a short two-word value; the Chat_Send_ names further down are different
         * strings.
         */
        const val MESSAGE_SEND = "Message_Send"

        /**
         * Video chat from messages; the Chat_Video_Chat_ names later are separate values.
         */
        const val MESSAGE_VIDEO_CHAT = "Message_Video_Chat"


        /**
         * Audio entry in messages, distinct from the private_chat_audio_ names later in the file.
         */
        const val MESSAGE_AUDIO = "Message_Audio"

        //empty
        const val MESSAGE_EMPTY_VIEW = "Message_Empty_View"

        /**
         * Support touch and support upgrade share the Message_Support_ prefix.
         */
        const val MESSAGE_SUPPORT_TOUCH = "Message_Support_Touch"

        /**
         * Upgrade entry under the support prefix, separate from the many other upgrade names in
         * this file.
         */
        const val MESSAGE_SUPPORT_UPGRADE = "Message_Support_Upgrade"

        //过期聊天
        const val MESSAGE_EXPIREDCHAT_FIRSTPAY_INPUT = "Message_ExpiredChat_FirstPay_Input"
        /**
         * First-pay and renew-pay flows each pair an Input name with a PaySuccessful name under
         * one prefix; dividing successes by inputs gives a rate, for example 3 after 12 inputs is
         * 25 percent.
         */
        const val MESSAGE_EXPIREDCHAT_FIRSTPAY_PAYSUCCESSFUL = "Message_ExpiredChat_FirstPay_PaySuccessful"
        /**
         * Renew-pay input, the counterpart of the first-pay input above.
         */
        const val MESSAGE_EXPIREDCHAT_RENEWPAY_INPUT = "Message_ExpiredChat_RenewPay_Input"
        /**
         * Renew-pay success, matching the renew-pay input directly above.
         */
        const val MESSAGE_EXPIREDCHAT_RENEWPAY_PAYSUCCESSFUL = "Message_ExpiredChat_RenewPay_PaySuccessful"

        /**
         * Constants in this group say CHAT_ROOM while several values say TOPIC_ROOM or TOPIC ROOM,
         * so recorded data must be searched by the value, not the constant name.
         */
        const val CHAT_ROOM_CREATE = "TOPIC_ROOM_CREATE"

        /**
         * 话题房分享给朋友
         */
        const val CHAT_ROOM_INVITE = "TOPIC_ROOM_INVITE"

        /**
         * Unlike the invite names around it, this value keeps CHAT_ROOM rather than TOPIC_ROOM.
         */
        const val CHAT_ROOM_INVITE_PAY = "CHAT_ROOM_INVITE_PAY"

        /**
         * Invite-to-user value under the TOPIC_ROOM_ prefix, sibling of the invite entry above it.
         */
        const val CHAT_ROOM_INVITE_USER = "TOPIC_ROOM_INVITE_USER"

        /**
         * 创建话题房付费
         */
        const val CREATE_CHAT_ROOM_PAY = "CREATE_CHAT_ROOM_PAY"

        /**
         * 话题房点击
         */
        const val CHAT_ROOM_CLICK = "TOPIC ROOM CLICK"

        /**
         * 话题房进入
         */
        const val CHAT_ROOM_TOPIC_ENTER = "TOPIC ROOM ENTER"

        /**
         * 话题房发送消息
         */
        const val CHAT_ROOM_MESSAGE_SEND = "CHAT_ROOM_Message_Send"

        /**
         * The click and enter values above use spaces instead of underscores, while this value and
         * the message-send value use underscores; exact matching must follow each string.
         */
        const val CHAT_ROOM_MESSAGES_PAGE_VIEW = "CHAT_ROOM_MESSAGES_PAGE_VIEW"

        /**
         * 消息 emoji 点击
         */
        const val MESSAGE_EMOJI_WINK_CLICK = "Message_Emoji_Wink_Click"
        /**
         * The message emoji names share Message_Emoji_ and end in _Click, so only the middle word
         * separates wink, belittle, agree and heart.
         */
        const val MESSAGE_EMOJI_BELITTLE_CLICK = "Message_Emoji_Belittle_Click"
        /**
         * Agree click, one of four message emoji names.
         */
        const val MESSAGE_EMOJI_AGREE_CLICK = "Message_Emoji_Agree_Click"
        /**
         * Heart click, last of the four message emoji names.
         */
        const val MESSAGE_EMOJI_HEART_CLICK = "Message_Emoji_Heart_Click"

        /**
         * 话题房点击消息 emoji 点击
         */
        const val CHAT_ROOM_MESSAGE_EMOJI_WINK_CLICK = "Chatroom_Emoji_Wink_Click"
        /**
         * Chatroom values write Chatroom as one word, unlike the CHAT_ROOM constant names, and
         * repeat the same four emoji words as the message set.
         */
        const val CHAT_ROOM_MESSAGE_EMOJI_BELITTLE_CLICK = "Chatroom_Emoji_Belittle_Click"
        /**
         * Agree click inside the chatroom emoji set.
         */
        const val CHAT_ROOM_MESSAGE_EMOJI_AGREE_CLICK = "Chatroom_Emoji_Agree_Click"
        /**
         * Heart click, last of the four chatroom emoji names.
         */
        const val CHAT_ROOM_MESSAGE_EMOJI_HEART_CLICK = "Chatroom_Emoji_Heart_Click"

        /**
         * 首次邀请展示的前缀
         */
        const val CHAT_ROOM_SHOW_FIRST_INVITE = "CHAT_ROOM_SHOW_FIRST_INVITE_"

        /**
         * 文案前缀
         */
        const val CHAT_ICE_CONTENT_KEY = "Content:"

        /**
         * 对方未回复
         */
        const val CHAT_ICE = "Chat_ice"

        //Touch
        const val CHAT_ICE_TOUCH = "Chat_ice_Touch"

        //View
        const val CHAT_ICE_VIEW = "Chat_ice_View"

        //Content
        const val CHAT_ICE_CONTENT_TOUCH = "Chat_ice_Content_Touch"

        //contact click
        const val CONTACTS_LIKES_ME_CARD_TOUCH = "Contacts_Likes_me_Card_Touch"

        /**
         * Viewed-me card touch, paired with the likes-me card touch just above under the Contacts_
         * prefix.
         */
        const val CONTACTS_VIEWED_ME_CARD_TOUCH = "Contacts_Viewed_me_Card_Touch"

        /**
         * Page view for the viewed-me list; the card touch above is a separate action name.
         */
        const val CONTACTS_VIEWED_ME_PAGE_VIEW = "Contacts_Viewed_me_Page_View"


        /**
         * Boost page view and boost touch share the Contacts_Get_boost_ prefix with a lower-case
         * boost.
         */
        const val CONTACTS_GET_BOOST_PAGE_VIEW = "Contacts_Get_boost_Page_View"

        /**
         * Touch on the boost entry; the Spark and Me boost names elsewhere are different strings.
         */
        const val CONTACTS_GET_BOOST_TOUCH = "Contacts_Get_boost_Touch"

        /**
         * Video chat touch and successful share the Chat_Video_Chat_ prefix with the wait and
         * incoming-call names below.
         */
        const val CHAT_VIDEO_CHAT_TOUCH = "Chat_Video_Chat_Touch"

        /**
         * Success name for the video chat flow started by the touch above.
         */
        const val CHAT_VIDEO_CHAT_SUCCESSFUL = "Chat_Video_Chat_Successful"

        /**
         * The wait page has a view and a cancel name; the incoming-call page has a view plus
         * separate accept and refuse names.
         */
        const val CHAT_VIDEO_CHAT_WAIT_PAGE_VIEW = "Chat_Video_Chat_Wait_Page_View"

        /**
         * Cancel while waiting, under the Chat_Video_Chat_Wait_ prefix.
         */
        const val CHAT_VIDEO_CHAT_WAIT_CANCEL = "Chat_Video_Chat_Wait_Cancel"

        /**
         * Incoming call page view; accept and refuse below share its Incoming_Call_ prefix.
         */
        const val CHAT_VIDEO_CHAT_INCOMING_CALL_PAGE_VIEW =
            "Chat_Video_Chat_Incoming_Call_Page_View"

        /**
         * Accept on an incoming call.
         */
        const val CHAT_VIDEO_CHAT_INCOMING_CALL_ACCEPT = "Chat_Video_Chat_Incoming_Call_Accept"

        /**
         * Refuse on an incoming call, the counterpart of accept above.
         */
        const val CHAT_VIDEO_CHAT_INCOMING_CALL_REFUSE = "Chat_Video_Chat_Incoming_Call_Refuse"




        /***************************************
         *Blogs
         */
        const val BLOGS_PAGE_VIEW = "Blogs_Page_View"
        /**
         * Blog and moment names use the same Like_Click and Comment_Click endings, so only the
         * leading word separates them.
         */
        const val BLOGS_LIKE_CLICK = "Blogs_Like_Click"
        /**
         * Comment click on blogs; the moments version below ends the same way.
         */
        const val BLOGS_COMMENT_CLICK = "Blogs_Comment_Click"


        /***************************************
         *
         *Moments
         *
         */
        const val MOMENTS_PAGE_VIEW = "Moments_Page_View"
        /**
         * Post click exists only for moments; blogs have no matching post name.
         */
        const val MOMENTS_POST_CLICK = "Moments_Post_Click"
        /**
         * Like click on moments, twin of the blogs like click.
         */
        const val MOMENTS_LIKE_CLICK = "Moments_Like_Click"
        /**
         * Comment click on moments, twin of the blogs comment click.
         */
        const val MOMENTS_COMMENT_CLICK = "Moments_Comment_Click"



        /***************************************
         *
         *Me
         *
         */
        const val ME_ME_PAGE_VIEW = "Me_Me_Page_View"

        /**
         * Edit profile touch from the Me page, distinct from the Edit_Profile_ names used inside
         * the editor itself.
         */
        const val ME_EDIT_PROFILE_TOUCH = "Me_Edit_Profile_Touch"

        /**
         * The _New variant differs from the plain privilege button name below only by that suffix
         * in both the constant and the value.
         */
        const val ME_PRIVILEGE_PAGE_BUTTON_TOUCH_NEW = "My_Privilege_Button_Touch_New"

        /**
         * Plain privilege button touch; its _New twin is the entry above.
         */
        const val ME_PRIVILEGE_PAGE_BUTTON_TOUCH = "My_Privilege_Button_Touch"

        //高级的
        const val ME_PRIVILEGE_PAGE_VIEW = "My_Privilege_Page_View"

        /**
         * MY is upper case in this value while the other privilege values use My, so a
         * case-sensitive prefix match on My_ misses it.
         */
        const val MY_PRIVILEGE_UPGRADE_NOW = "MY_Privilege_Upgrade_Now"

        /**
         * The value reads Me_My_Boost_Touch, longer than the constant name suggests.
         */
        const val ME_BOOST_TOUCH = "Me_My_Boost_Touch"

        /**
         * Blogs and moments are combined into one touch name here.
         */
        const val ME_BLOGS_MOMENTS_TOUCH = "Me_Blogs_Moments_Touch"

        /**
         * The value uses the plural Verifications, as the verification page names below do.
         */
        const val ME_VERIFICCATION_TOUCH = "Me_Verifications_Touch"

        /**
         * Settings touch uses the plural Settings in its value.
         */
        const val ME_SETTING_TOUCH = "Me_Settings_Touch"

        /**
         * Separate from the privilege button names above; its value starts with Me_ instead of
         * My_.
         */
        const val ME_MY_PRIVILEGE_TOUCH = "Me_My_Privilege_Touch"

        /**
         * Upgrade premium entry from the Me page.
         */
        const val ME_UPGRADE_PREMIUM = "Me_Upgrade_Premium"

        /**
         * Upload photo touch from the Me page, distinct from the Photo_ upload names further down.
         */
        const val ME_UPLOAD_PHOTO_TOUCH = "Me_Upload_Photo_Touch"

        //普通的
        const val ME_PRIVILEGE_PAGE_VIEW_NEW = "My_Privilege_Page_View_New"

        /**
         * Verification values drop the Me_ prefix that the constant names carry and start with
         * Verifications_.
         */
        const val ME_VERIFICATION_PAGE_VIEW = "Verifications_Page_View"

        /**
         * Several verification values contain spaces and mixed case, such as ID Card and Video
         * help, so they must be matched byte for byte.
         */
        const val ME_VERIFICATION_ID_CARD_PAGE_VIEW = "Verifications_ID Card_page_view"

        /**
         * Email verify value under the Verifications_ prefix.
         */
        const val ME_VERIFICATION_EMAIl = "Verifications_Email_Verify"

        /**
         * Choose-type value; the verification type strings it may go with are defined further
         * down.
         */
        const val ME_VERIFICATION_CHOOSE_TYPE = "Verifications_Choose_verify_type"

        /**
         * Upload success value that contains spaces inside Upload ID Card.
         */
        const val ME_VERIFY_UPLOAD_ID_CARD_SUCCESSFUL = "Verifications_Upload ID Card_Upload_Successful"

        /**
         * Video verification page view, written with lower-case video and page view.
         */
        const val ME_VERIFY_VIDEO_PAGE_VIEW = "Verifications_video_page_view"

        /**
         * The help page value mixes a space and underscores, as in Video help_Page_view.
         */
        const val ME_VERIFY_VIDEO_HELP_PAGE_VIEW = "Verifications_Video help_Page_view"

        /**
         * Help continue value, all in lower case after the Verifications_ prefix.
         */
        const val ME_VERIFY_VIDEO_HELP_CONTINUE = "Verifications_video help_continue"

        /**
         * Upload success page view; the value ends with a space-separated Page view.
         */
        const val ME_VERIFY_VIDEO_UPLOAD_SUCCESS_PAGE_VIEW =
            "Verifications_Video_Upload Success_Page view"

        /**
         * Rights upgrade value; the see-all and show names below share its
         * Rights_Get_More_Privilege_ prefix.
         */
        const val RIGHTS_GET_MORE_PRIVILEGE_UPGRADE="Rights_Get_More_Privilege_Upgrade"

        /***
         * AD
         */
        const val OPEN_APP_ADVERTISEMENT_CLICK ="open_app_advertisement_click_%s"

        /**
         * Like the click value above, this and the skip value end in %s and need String.format
         * with one argument; String.format(OPEN_APP_ADVERTISEMENT_SHOW, 2) gives
         * open_app_advertisement_show_2, and without formatting the literal %s stays in the name.
         */
        const val OPEN_APP_ADVERTISEMENT_SHOW = "open_app_advertisement_show_%s"

        /**
         * Same %s rule as the show value above: one argument fills the placeholder.
         */
        const val OPEN_APP_ADVERTISEMENT_SKIP = "open_app_advertisement_skip_%s"

        /**
         * The first-skip and first-click values have no placeholder, so they are complete as
         * written; String.format would return them unchanged.
         */
        const val OPEN_APP_ADVERTISEMENT_FIRST_SKIP = "open_app_advertisement_first_skip"

        /**
         * First click, the counterpart of first skip, also with no placeholder.
         */
        const val OPEN_APP_ADVERTISEMENT_FIRST_CLICK = "open_app_advertisement_first_click"

        /**
         * Has no prefix and no placeholder; the x is literal text that String.format does not
         * replace.
         */
        const val OPEN_APP_ADVERTISEMENT_AT_X_TIME = "at_x_time"


        /**
         * See-all and show share the Rights_Get_More_Privilege_ prefix with the upgrade value
         * above.
         */
        const val RIGHTS_GET_MORE_PRIVILEGE_SEE_ALL = "Rights_Get_More_Privilege_See_All"
        const val RIGHTS_GET_MORE_PRIVILEGE_SHOW = "Rights_Get_More_Privilege_Show"


        /**
         * Spark names share the Spark_ prefix with widely varying case after it, such as
         * boosts_btn and Likes_Me.
         */
        const val SPARK_PAGE_VIEW = "Spark_Page_View"

        const val SPARK_LIKES_ME_PAGE_VIEW = "Spark_Likes_Me_Page_View"

        /**
         * Like and dislike on the likes-me list differ only in their last word.
         */
        const val SPARK_LIKES_ME_LIKE = "Spark_Likes_Me_Like"

        /**
         * Dislike counterpart of the likes-me like above.
         */
        const val SPARK_LIKES_ME_DISLIKE = "Spark_Likes_Me_Dislike"

        const val SPARK_MY_LIKES_PAGE_VIEW = "Spark_My_Likes_Page_View"

        /**
         * Message and wink from the my-likes list share the Spark_My_Likes_ prefix.
         */
        const val SPARK_MY_LIKES_MESSAGE = "Spark_My_Likes_Message"

        const val SPARK_GET_BOOST_TOUCH = "Spark_Get_boost_Touch"


        const val SPARK_MY_LIKES_WINK = "Spark_My_Likes_Wink"

        /**
         * Button values here use lower-case btn, unlike the Touch endings elsewhere.
         */
        const val SPARK_BOOSTS_BTN = "Spark_boosts_btn"

        /**
         * Video button value, also written with lower-case btn.
         */
        const val SPARK_VIDEO_BTN = "Spark_video_btn"

        const val SPARK_MATCH_SEND = "Spark_Match_Send"

        const val SPARK_REWIND = "Spark_rewind"

        /**
         * Unlock round value; the unlock page view further down is a separate string.
         */
        const val SPARK_UNLOCK_ROUND = "Spark_Unlock_Round"

        /**
         * The value is mostly lower case, unlike the other Spark names.
         */
        const val SPARK_WHO_LIKES_ME = "Spark_who_likes_me"



        const val USER_PROFILE_PAGE_VIEW = "User_Profile_Page_View"
        const val USER_PROFILE_INS_PHOTO_VIEW = "User_profile_Ins_Photo_View"
        /**
         * The value writes Userprofile as one word, unlike the User_Profile_ values around it, so
         * a prefix match on User_Profile_ misses it.
         */
        const val USER_PROFILE_INTERESTED = "Userprofile_Interest"
        const val USER_PROFILE_VIDEO_VIEW = "User_Profile_Video_View"
        const val USER_PROFILE_VIDEO_VIEW_LARGE_MODE = "User_Profile_Video_View_Large_Mode"
        /**
         * The value contains a space before quick and writes Useprofile without an r, so it must
         * be copied exactly.
         */
        const val USRE_PROFILE_MESSAGE_QUICK = "Useprofile_Message quick"
        const val USER_PROFILE_MESSAGE_TYPE = "User_profile_Message_Type"
        /**
         * Share private and request private values both end in _Successful under the User_profile_
         * prefix.
         */
        const val USER_PROFILE_SHARE_PRIVATE_SUCCESSFUL = "User_profile_Share_Private_Successful"
        const val USER_PROFILE_REQUEST_PRIVATE_SUCCESSFUL = "User_profile_Request_Private_Successful"
        const val USER_PROFILE_WINK_SUCCESSFUL = "User_profile_Wink_Successful"
        /**
         * Wink and like success values differ only in their action word.
         */
        const val USER_PROFILE_LIKE_SUCCESSFUL = "User_profile_Like_Successful"

        const val BEGINNER_LIKE_CLICK = "Beginner_guide_Spark_Like"
        const val BEGINNER_DISLIKE_CLICK = "Beginner_guide_Spark_Dislike"
        /**
         * Constant names and values differ here: BEGINNER_CHAT records Message_Touch,
         * BEGINNER_LIKED_ME records My_Like_Touch and BEGINNER_SCROLL_DOWN records Decline_Touch.
         */
        const val BEGINNER_CHAT = "Beginner_guide_Message_Touch"
        const val BEGINNER_LIKED_ME = "Beginner_guide_My_Like_Touch"
        const val BEGINNER_SCROLL_DOWN = "Beginner_guide_Decline_Touch"
        /**
         * Browse touch, last of the Beginner_guide_ values.
         */
        const val BEGINNER_BROWSE = "Beginner_guide_Browse_Touch"

        /***************************************
         *
         *Setting
         *
         */
        const val SETTINGS_DATING_ADVICE = "Settings_Dating_Advice"
        /**
         * Upgrade entry under the Settings_ prefix.
         */
        const val SETTINGS_UPGRADE = "Settings_Upgrade"



        /***************************************
         *
         *Edit Profile
         *
         */
        const val EDIT_PROFILE_PAGE_VIEW = "Edit_Profile_Page_View"

        /**
         * Edit profile names share the Edit_Profile_ prefix with the page view above.
         */
        const val EDIT_PROFILE_OPTION_VIEW = "Edit_Profile_Option_View"

        const val EDIT_PROFILE_GRID_UPLOAD_TOUCH = "Edit_Profile_Grid_Upload_Touch"

        /**
         * One touch name covers the public and private switch; no separate public or private value
         * exists here.
         */
        const val EDIT_PROFILE_PUBLIC_PRIVATE_TOUCH = "Edit_Profile_Public_Private_Touch"

        const val EDIT_PROFILE_PREVIEW = "Edit_Profile_Preview"

        const val EDIT_PROFILE_NICKNAME = "Edit_Profile_Nickname"

        const val EDIT_PROFILE_HEADLINE_EDIT = "Edit_Profile_Headline_Edit"

        const val EDIT_PROFILE_INS_CONNECT_TOUCH = "Edit_Profile_Ins_Connect_Touch"

        const val EDIT_PROFILE_INS_DISCONNECT_TOUCH = "Edit_Profile_Ins_Disconnect_Touch"

        const val EDIT_PROFILE_QUESTION_ANSWERED = "Edit_Profile_Question_Answered"

        const val EDIT_PROFILE_ABOUT_ME_EDIT = "Edit_Profile_About_Me_Edit"

        const val EDIT_PROFILE_ABOUT_MY_MATCH_EDIT = "Edit_Profile_About_My_Match_Edit"

        /**
         * The value repeats Edit_Profile_My inside itself, so it is longer than the constant name.
         */
        const val EDIT_PROFILE_MY_PERSONALITY = "Edit_Profile_My_Edit_Profile_My_personality"

        const val EDIT_PROFILE_MY_HOBBIES_EDIT = "Edit_Profile_My_Hobbies_Edit"

        /***************************************
         *
         *video upload
         *
         */

        const val Edit_Profile_Post_Video_Page_View="Edit_Profile_Post_Video_Page_View"
        /**
         * These video constants are named in the same mixed case as their values instead of upper
         * snake case, so the constant name and the string are identical.
         */
        const val Edit_Profile_Post_Video_Page_Post="Edit_Profile_Post_Video_Page_Post"
        const val Edit_Profile_My_video_Album_Page_View="Edit_Profile_My_video_Album_Page_View"
        const val Edit_Profile_My_video_Take_page_view="Edit_Profile_My_video_Take_page_view"
        /**
         * Upload value for the video flow, last of the mixed-case group.
         */
        const val Edit_Profile_My_Video_Upload="Edit_Profile_My_Video_Upload"

        /***************************************
         *
         *Photo setting
         *
         */
        const val MANAGE_PHOTO = "MANAGE_PHOTO"

        /**
         * Private and public photo values each have a top and a grid upload touch, four in total.
         */
        const val PHOTO_PRIVATE_TOP_UPLOAD_TOUCH = "Photo_Private_Top_Upload_Touch"

        const val PHOTO_PRIVATE_GRID_UPLOAD_TOUCH = "Photo_Private_Grid_Upload_Touch"

        const val PHOTO_PUBLIC_TOP_UPLOAD_TOUCH = "Photo_Public_Top_Upload_Touch"

        const val PHOTO_PUBLIC_GRID_UPLOAD_TOUCH = "Photo_Public_Grid_Upload_Touch"

        /**
         * Allow request private value, separate from the upload values below.
         */
        const val PHOTO_ALLOW_REQUEST_PRIVATE = "Photo_Allow_Request_Private"

        const val PHOTO_UPLOAD_PRIVATE_PHOTO = "Photo_Upload_Private_Photo"

        /**
         * Public upload value, counterpart of the private upload value above.
         */
        const val PHOTO_UPLOAD_PUBLIC_PHOTO = "Photo_Upload_Public_Photo"


        /***************************************
         *
         *Login
         *
         */
        const val LOGIN_EMAIL_PAGE_VIEW = "Login_Email_Page_View"
        /**
         * Success and failure values share the Login_ prefix; the failure one ends in lower-case
         * errors.
         */
        const val LOGIN_SUCCESSFUL = "Login_Successful"
        const val LOGIN_FAILURE_ERRORS = "Login_Failure_errors"

        /***************************************
         *Me Verification
         */
        //认证来源
        const val ME_VERIFICATION_FROM = "Page From"
        //认证方式
        const val ME_VERIFICATION_VERIFY_TYPE = "Verified Type"
        //认证状态
        const val ME_VERIFICATION_STATE = "State"
        /**
         * ID Card and Video are values for the Verified Type key above, and Failed and Verified
         * for the State key; the Failed string equals KEY_FAILED and FAILED further down.
         */
        const val ME_VERIFICATION_VERIFY_TYPE_ID_CARD = "ID Card"
        const val ME_VERIFICATION_VERIFY_TYPE_VIDEO = "Video"
        const val ME_VERIFICATION_STATE_FAILED = "Failed"
        /**
         * Verified equals the TYPE_VERIFIED value further down, so the string alone cannot tell
         * which constant produced it.
         */
        const val ME_VERIFICATION_STATE_VERIFIED = "Verified"

        /**
         * 升级页入口值埋点
         */
        const val KEY_PAGE_OPEN_FROM = "Key_Page_Open_From"

        /**
         * Continue type key for the upgrade page, next to the page-open key above.
         */
        const val KEY_PAGE_CONTINUE_TYPE = "Key_Page_Continue_Type"

        /**
         * The value contains a literal percent sign followed by an underscore, so it must not be
         * used as a String.format pattern, where that pair raises
         * UnknownFormatConversionException.
         */
        const val KEY_PAGE_50_PERCENT_CONTINUE_TYPE = "Key_Page_50%_Continue_Type"

        /**
         * Same percent-sign rule as the value above applies to every _50% value in this file.
         */
        const val KEY_PAGE_50_PERCENT_PAGE_FROM = "Key_Page_50%_Page_From"

        /**
         * Pay successful type key; its 50% twin follows.
         */
        const val KEY_PAY_SUCCESSFUL_TYPE = "Key_Pay_Successful_Type"
        const val KEY_PAY_50_PERCENT_SUCCESSFUL_TYPE = "Key_Pay_50%_Successful_Type"
        const val KEY_PAY_50_PERCENT_SUCCESSFUL_FROM = "Key_Pay_50%_Successful_From"
        /**
         * Constant name in mixed case; its value carries the same percent sign as the other 50%
         * keys.
         */
        const val Key_Pay_50_PERCENT_Successful_Time = "Key_Pay_50%_Successful_Time"

        /**
         * Failure type key for the 50% flow, paired with the failure from key below.
         */
        const val KEY_PAY_50_PERCENT_FAILURE_TYPE = "Key_Pay_50%_Failure_Type"
        /**
         * Failure from key, paired with the failure type key above.
         */
        const val KEY_PAY_50_PERCENT_FAILURE_FROM = "Key_Pay_50%_Failure_From"

        /**
         * Boost value under the Contact_ prefix, singular unlike Contacts_ elsewhere.
         */
        const val CONTACT_BOOST = "Contact_Boost"

        /**
         * A bare lower-case key with no prefix; any value recorded under it is distinguished only
         * by the event it is sent with.
         */
        const val KEY_TIME = "time"

        /////////////////////////////////
        //支付页
        /////////////////////////////////
        /**
         * 升级页入口统计次数
         */
        const val UPGRADE_PAGE_OPEN = "Upgrade_Page_Open"
        /**
         * Each of the upgrade and pay names has a plain form and a _50% form that differ only by
         * that suffix.
         */
        const val UPGRADE_PAGE_OPEN_50_PERCENT = "Upgrade_Page_Open_50%"

        /**
         * 支付结果
         */
        const val PAY_SUCCESSFUL = "Pay_Successful"
        /**
         * The 50% success value, paired with the plain success above.
         */
        const val PAY_SUCCESSFUL_50_PERCENT = "Pay_Successful_50%"
        /**
         * Failure value, paired with its 50% twin below.
         */
        const val PAY_FAILURE = "Pay_Failure"
        const val PAY_FAILURE_50_PERCENT = "Pay_Failure_50%"

        /**
         * 还在支付
         */
        const val STILL_PAY = "Still_Pay"
        /**
         * The _NEW suffix is upper case here, while the privilege names above use _New; the two
         * styles are different strings.
         */
        const val STILL_PAY_NEW = "Still_Pay_NEW"

        /**
         * 继续升级页
         */
        const val UPGRADE_STILL_PAY_CONTINUE_TOUCH = "Upgrade_Still_Pay_Continue_Touch"
        /**
         * Continue touch with the upper-case _NEW suffix.
         */
        const val UPGRADE_STILL_PAY_CONTINUE_TOUCH_NEW = "Upgrade_Still_Pay_Continue_Touch_NEW"

        /**
         * 支持还在支付状态
         */
        const val UPGRADE_STILL_PAY_SHOW = "Upgrade_Still_Pay_Show"
        /**
         * Show value with the upper-case _NEW suffix.
         */
        const val UPGRADE_STILL_PAY_SHOW_NEW = "Upgrade_Still_Pay_Show_NEW"


        /**
         * 按钮点击数
         */
        const val UPGRADE_NOW_TOUCH = "Upgrade_Now_Touch"
        /**
         * Mixed-case constant name holding the 50% form of the upgrade-now touch.
         */
        const val Upgrade_Now_Touch_50_PERCENT = "Upgrade_Now_Touch_50%"
        /**
         * Abandon message page show, separate from the bare Abandon_Message value further down.
         */
        const val UPGRADE_ABANDON_MESSAGE_PAGE_SHOW = "Upgrade_Abandon_Message_Page_Show"


        /**
         * Lower-case value; the customized_winks setting name further down starts with the same
         * text but is a different string.
         */
        const val UPGRADE_OPEN_FROM_CUSTOM_WINK = "customized_winks"

        /**
         * These seven status strings use spaces and hyphens; ON HOLD is all upper case while the
         * others use sentence case.
         */
        const val ME_PRIVILEGE_GOLD_STATUS_PREMIUM_NOT_CANCEL = "Premium auto-on"

        const val ME_PRIVILEGE_GOLD_STATUS_PREMIUM_CANCELED = "Premium auto-off"

        const val ME_PRIVILEGE_GOLD_STATUS_NO_ANDROID_PREMIUM = "Premium non-android"

        /**
         * Never premium status string, with a space inside.
         */
        const val ME_PRIVILEGE_GOLD_STATUS_NEVER_PREMIUM = "Never premium"
        const val ME_PRIVILEGE_GOLD_STATUS_ON_HOLD = "ON HOLD"

        /**
         * Grace period status string.
         */
        const val ME_PRIVILEGE_GOLD_STATUS_GRACE_PERIOD = "Grace period"
        const val ME_PRIVILEGE_GOLD_STATUS_EXPIRED = "Expired"


        /**
         * The value contains spaces inside Visited me, mixed with underscores.
         */
        const val BROWSE_VISITED_ME_CARD = "Browse_Visited me_Card"

        const val BROWSE_VISITED_ME_SEE_ALL = "Browse_Visited me_See all"


        /**
         * The value reads Push_ProfileTips_Click, unrelated in wording to the constant name.
         */
        const val TEAM_CHANNEL_PUSH_CLICK = "Push_ProfileTips_Click"


        const val LIKES_ME_BUTTON = "Likes_Me_Button"


        /**
         * The value is just Likes_Me_Card, with no Learn_More text.
         */
        const val LIKES_ME_CARD_LEARN_MORE = "Likes_Me_Card"
        const val WINK_UPGRADE_BUTTON = "Wink_Upgrade_Button"

        /**
         * Visited-me button and card values pair like the likes-me ones above.
         */
        const val VISITED_ME_BUTTON = "Visited_Me_Button"
        const val VISITED_ME_CARD = "Visited_Me_Card"

        /**
         * My boost page view; the use touch below shares the My_My_Boost_ prefix.
         */
        const val MY_MY_BOOST_PAGE_VIEW = "My_My_Boost_Page_View"

        /**
         * The value reads My_My_Boost_Use_Touch, while the constant starts with BOOST_.
         */
        const val BOOST_USE_BOOST_BUTTON = "My_My_Boost_Use_Touch"

        const val BOOST_LIST_PAGE_VIEW = "Boost_list_page_view"

        /**
         * Got-it value after a boost use, all lower case after Boost.
         */
        const val BOOST_USE_SUCCESSFUL_GOT_IT = "Boost_use_successful_got_it"

        /**
         * 匹配页面埋点的key
         */
        const val MATCHES_PAGE_VIEW = "Matches_Page_View"
        /**
         * Icebreaker send touch and plain icebreaker touch share the Matches_Page_icebreaker_
         * prefix.
         */
        const val MATCHES_PAGE_ICEBREAKER_SEND_TOUCH = "Matches_Page_icebreaker_Send_Touch"
        const val MATCHES_PAGE_ICEBREAKER_TOUCH = "Matches_Page_icebreaker_Touch"

        const val TEXT_SIZE_SELECT_TEXT_SIZE = "Text_size_select_text_size"
        /**
         * A parameter key written in lower case, unlike the event names around it.
         */
        const val TEXT_SIZE_SELECT_TEXT_SIZE_PARAM_KEY = "text_size_select_text_size_param_key"
        const val TEXT_SIZE_SLIDE_COUNT = "Text_size_slide_count"
        const val TEXT_SIZE_DONE_CLICK = "Text_size_done_Click"
        /**
         * Settings entry for text size, separate from the Settings_ prefixed values earlier.
         */
        const val SETTING_TEXT_SIZE_CLICK = "Setting_text_size_Click"

        /**
         * 消息列表
         */
        const val MESSAGES_LIST_TYPE = "Messages_List_Type"
        /**
         * Interactive notification page view inside messages.
         */
        const val MESSAGES_INTERACTIVE_NOTIFICATION_PAGE_VIEW ="Messages_Interactive_notification_Page_View"

        /**
         * 话题房消息回复
         */
        const val MESSAGE_CHAT_ROOM_REPLY_CLICK = "MESSAGE_CHAT_ROOM_REPLY_CLICK"

        /**
         * Reply click in upper case, twin of the chat-room reply value above.
         */
        const val MESSAGE_REPLY_CLICK = "MESSAGE_REPLY_CLICK"

        const val Verify_Pop_View = "Verify_Pop_View"
        const val Verify_Pop_Verify_Touch = "Verify_Pop_Verify_Touch"
        const val Verify_Pop_Verify_Result = "Verify_Pop_Verify_Result"
        /**
         * Four verify popup values share the Verify_Pop_ prefix, and their constants match them
         * exactly in mixed case.
         */
        const val Verify_Pop_Submit_Success = "Verify_Pop_Submit_Success"

        const val MESSAGE_PIN_TOP = "Message_PIN_TOP"
        /**
         * Pin and unpin values use upper-case PIN and UNPIN.
         */
        const val MESSAGE_UNPIN = "Message_UNPIN"

        /**
         * ai 回复
         */
        const val CHAT_AI_REPLAY_CLICK = "Chat_AIreplay_Click"

        /**
         * Content click under the Chat_AIreplay_ prefix, which writes AIreplay as one word.
         */
        const val CHAT_AI_REPLAY_CONTENT_CLICK = "Chat_AIreplay_Content_Click"

        /**
         * GIF emoji values start with lower-case message_, unlike the Message_ values earlier.
         */
        const val MESSAGE_GIF_EMOJI_PAYMENT = "message_GIF_emoji_payment"
        const val MESSAGE_GIF_EMOJI_CLICK_TO_SEND = "message_GIF_emoji_click_to_send"
        const val MESSAGE_GIF_EMOJI_BUTTON_CLICK = "message_GIF_emoji_button_click"

        /***************************************
         *
         * 编辑页
         *
         */
        const val EDIT_PROFILE_INCOME = "Edit_Profile_Income"
        /**
         * Net worth value under the Edit_Profile_ prefix, next to income.
         */
        const val EDIT_PROFILE_NET_WORTH = "Edit_Profile_Net_Worth"
        const val Bi_Tendency_Test_Home_View = "Bi_Tendency_Test_Home_View"
        /**
         * Test values share the Bi_Tendency_Test_ prefix except See_Results, which uses
         * Bi_Tendency_.
         */
        const val Bi_Tendency_Test_Start = "Bi_Tendency_Test_Start"
        const val Bi_Tendency_Test_Result1_View = "Bi_Tendency_Test_Result1_View"
        const val Bi_Tendency_Test_Result2_View = "Bi_Tendency_Test_Result2_View"
        const val Bi_Tendency_Test_Result3_View = "Bi_Tendency_Test_Result3_View"
        /**
         * See results value with no Test in its prefix.
         */
        const val Bi_Tendency_See_Results = "Bi_Tendency_See_Results"
        const val Bi_Tendency_Test_Again = "Bi_Tendency_Test_Again"
        const val Bi_Tendency_Test_Stay_Time_User = "Bi_Tendency_Test_Stay_Time_User"
        /**
         * A lower-case parameter key, unlike the event names just above it.
         */
        const val Bi_Tendency_Test_Stay_Time_User_key = "stay_time"
        const val PROFILE_FEEDBACK_POPUP_VIEW = "Profile_Feedback_Popup_View"
        const val PROFILE_FEEDBACK_POPUP_CLICK = "Profile_Feedback_Popup_Click"
        const val PROFILE_FEEDBACK_CLICK = "Profile_Feedback_Click"
        /**
         * Holds the same string as KEY_TYPE further down, so either constant gives the same key.
         */
        const val TYPE = "type"
        /**
         * Type values for the TYPE key; Verified equals ME_VERIFICATION_STATE_VERIFIED.
         */
        const val TYPE_ONLINE = "Online"
        const val TYPE_PREMIUM = "Premium"
        const val TYPE_VERIFIED = "Verified"
        /**
         * Each live support entry point has a gold click, a guest click and a pay success value.
         */
        const val LIVE_SUPPORT_PROFILE_GOLD_CLICK = "live_support_profile_gold_click"
        const val LIVE_SUPPORT_PROFILE_GUEST_CLICK = "live_support_profile_guest_click"
        const val LIVE_SUPPORT_PROFILE_PAY_SUCCESS = "live_support_profile_pay_success"

        const val LIVE_SUPPORT_FEEDBACK_GOLD_CLICK = "live_support_feedback_gold_click"
        const val LIVE_SUPPORT_FEEDBACK_GUEST_CLICK = "live_support_feedback_guest_click"
        const val LIVE_SUPPORT_FEEDBACK_PAY_SUCCESS = "live_support_feedback_pay_success"

        const val LIVE_SUPPORT_PLAY_APP_CENTER_GOLD_CLICK = "live_support_play_app_center_gold_click"
        /**
         * The value says guest while the constant says GUST; recorded text follows the value.
         */
        const val LIVE_SUPPORT_PLAY_APP_CENTER_GUST_CLICK = "live_support_play_app_center_guest_click"
        const val LIVE_SUPPORT_PLAY_APP_CENTER_PAY_SUCCESS = "live_support_play_app_center_pay_success"

        /**
         * Private chat audio gold and guest clicks, with guest pay success below.
         */
        const val PRIVATE_CHAT_AUDIO_GOLD_CLICK = "private_chat_audio_gold_click"
        const val PRIVATE_CHAT_AUDIO_GUEST_CLICK = "private_chat_audio_guest_click"
        const val PRIVATE_CHAT_AUDIO_GUEST_PAY_SUCCESS = "private_chat_audio_guest_pay_success"

        const val DISCREET_ICONS_LINK_CLICK = "discreet_icons_link_click"
        /**
         * The value starts with discreet_ps_icons, unlike the two discreet_icons_ values around
         * it.
         */
        const val DISCREET_ICONS_PAY = "discreet_ps_icons_guest_pay_success"
        const val DISCREET_ICONS_USERS = "discreet_icons_users"

        /**
         * Values end in plural clicks and users.
         */
        const val DISCREET_PS_ICONS_GOLD_CLICK = "discreet_ps_icons_gold_clicks"
        const val DISCREET_PS_ICONS_GUEST_CLICK = "discreet_ps_icons_guest_clicks"
        const val DISCREET_PS_ICONS_GOLD_USERS = "discreet_ps_icons_gold_users"
        const val DISCREET_PS_ICONS_GUEST_USERS = "discreet_ps_icons_guest_users"

        /**
         * Expiring banner and push values share the Expiring_ prefix and end in _Click.
         */
        const val EXPIRING_BROWSE_BANNER_CLICK = "Expiring_Browse_Banner_Click"
        const val EXPIRING_ME_BANNER_CLICK = "Expiring_Me_Banner_Click"
        const val EXPIRING_SETTINGS_BANNER_CLICK = "Expiring_Settings_Banner_Click"
        const val EXPIRING_PUSH_MESSAGE_CLICK = "Expiring_Push_Message_Click"

        const val BOOST_RESULT_SHOW = "Boost_Result_Show"
        /**
         * Mixed-case constant name holding the confirm value for boost results.
         */
        const val Boost_Result_Confirm = "Boost_Result_Confirm"

        /**
         * The value is all upper case, unlike the mixed-case continue click value below.
         */
        const val IN7DAY_POPUP_SHOW = "IN7DAY_POPUP_SHOW"

        /**
         * Continue click value for the popup, in mixed case.
         */
        const val IN7DAY_POPUP_CONTINUE_CLICK = "In7Day_Popup_Continue_Click"


        /**
         * Long click and its animation variant, both in upper case.
         */
        const val CHAT_EMOJI_LONG_CLICK = "CHAT_EMOJI_LONG_CLICK"

        const val CHAT_EMOJI_LONG_CLICK_ANIM = "CHAT_EMOJI_LONG_CLICK_ANIM"

        /**
         * The value writes only in lower case and repeats Photo and only.
         */
        const val DISCOVER_FILTERS_FOR_ONLY_PHOTO_ONLY = "Discover_Filters_For_only_Photo_only"
        /**
         * Anonymous chat values are all lower case with underscores.
         */
        const val ANONYMOUS_CHAT_SEND_MESSAGE = "anonymous_chat_send_message"
        const val ANONYMOUS_VIEW = "anonymous_view"
        const val ANONYMOUS_CHAT_CLICK_ENTRANCE = "anonymous_chat_click_entrance"
        const val ANONYMOUS_CHAT_APPLY_VIEW_PROFILE_ACCEPT = "anonymous_chat_apply_view_profile_accept"
        const val ANONYMOUS_CHAT_APPLY_VIEW_PROFILE_REJECT = "anonymous_chat_apply_view_profile_reject"
        /**
         * Apply-view-profile has accept, reject and all values sharing one prefix.
         */
        const val ANONYMOUS_CHAT_APPLY_VIEW_PROFILE_ALL = "anonymous_chat_apply_view_profile_all"
        const val ANONYMOUS_CHAT_CLICK_UPGRADE = "anonymous_chat_click_upgrade"

        /**
         * Hide values share the Hide_ prefix in mixed case.
         */
        const val HIDE_ONLINE_STATUS = "Hide_Online_Status"
        const val HIDE_FROM_CURRENT_LOCATION = "Hide_From_Current_Location"
        const val HIDE_FROM_ACTIVITY = "Hide_From_Activity"
        const val HIDE_FROM_LOGIN = "Hide_From_Login"
        /**
         * HIDE_FROM_ALL is written in upper case, unlike the other hide values.
         */
        const val HIDE_FROM_ALL = "HIDE_FROM_ALL"
        const val HIDE_FROM_GENDER = "Hide_From_Gender"
        const val HIDE_FROM_MAN = "Hide_From_Man"
        const val HIDE_FROM_WOMAN = "Hide_From_Woman"

        /**
         * These Discover_Filters_For_ values are separate from the Filter_ values further down;
         * none of them compare equal.
         */
        const val DISCOVER_FILTERS_FOR_SORT = "Discover_Filters_For_Sort"
        const val DISCOVER_FILTERS_FOR_DRINKING = "Discover_Filters_For_Drinking"
        const val DISCOVER_FILTERS_FOR_INCOME = "Discover_Filters_For_Income"
        const val DISCOVER_FILTERS_FOR_LIVINGWITH = "Discover_Filters_For_LivingWith"
        const val DISCOVER_FILTERS_FOR_SMOKING = "Discover_Filters_For_Smoking"
        const val DISCOVER_FILTERS_FOR_ETHNICITY = "Discover_Filters_For_Ethnicity"
        const val DISCOVER_FILTERS_FOR_RELIGION = "Discover_Filters_For_Religion"
        /**
         * Height filter value; Filter_Height further down is a different string.
         */
        const val DISCOVER_FILTERS_FOR_HEIGHT = "Discover_Filters_For_Height"

        /**
         * Unlock page view, separate from the Spark_Unlock_Round value earlier.
         */
        const val SPARK_UNLOCK_PAGE_VIEW = "Spark_Unlock_Page_View"

        //话题房
        const val OPEN_FROM_CHAT_ROOM_ONLINE_LIST = "CHAT_ROOM_ONLINE_LIST"

        /**
         * Upper-case theme value under the MESSAGE_ prefix.
         */
        const val MESSAGE_CHAT_THEME = "MESSAGE_CHAT_THEME"


        /**
         * Discover Spark values share the Discover_Spark_ prefix with mixed case after it.
         */
        const val DISCOVER_SPARK_LIKES_ME_VIEW = "Discover_Spark_Likes_me_View"
        const val DISCOVER_SPARK_LIKES_ME_PURCHASE = "Discover_Spark_Likes_me_Purchase"
        const val DISCOVER_SPARK_LIKES_DISLIKES = "Discover_Spark_Likes_Dislikes"
        const val DISCOVER_SPARK_MUTUAL_MATCHES = "Discover_Spark_Mutual_matches"
        const val DISCOVER_SPARK_START = "Discover_Spark_Start"
        const val DISCOVER_SPARK_PHOTO_USER_PROFILE = "Discover_Spark_Photo_User_profile"
        const val DISCOVER_SPARK_UPLOAD_PHOTO = "Discover_Spark_Upload_Photo"
        /**
         * Certified upload photo uses Discover_Certified_ rather than Discover_Spark_.
         */
        const val DISCOVER_CERTIFIED_UPLOAD_PHOTO = "Discover_Certified_Upload_Photo"

        /**
         * Bare Discover_Spark, a prefix of every Discover_Spark_ value above.
         */
        const val DISCOVER_SPARK = "Discover_Spark"

        /**
         * MAN and WOMAN are upper case at the end of otherwise mixed-case values.
         */
        const val BROWSE_VERIFIED_MAN = "Browse_Verified_MAN"
        const val BROWSE_VERIFIED_WOMAN = "Browse_Verified_WOMAN"

        /**
         * Browse banner values share the Browse_ prefix and end in _Banner.
         */
        const val BROWSE_VIDEO_CHAT_BANNER = "Browse_Video_Chat_Banner"
        const val BROWSE_DISTANCE_BANNER = "Browse_Distance_Banner"
        const val BROWSE_ADVANCED_FILTERS_BANNER = "Browse_Advanced_Filters_Banner"
        const val BROWSE_FILTERS_PAGE_VIEW = "Browse_Filters_Page_View"
        /**
         * Browse page view; the filters page view is just above.
         */
        const val BROWSE_PAGE_VIEW = "Browse_Page_View"

        /**
         * Visited-me view and see-all values under the Discover_ prefix.
         */
        const val DISCOVER_VISITED_ME_VIEW = "Discover_Visited_me_View"
        const val DISCOVER_VISITED_ME_SEE_ALL = "Discover_Visited_me_See_all"

        // Discover message
        const val BROWSE_UPGRADE_BANNER_VIEW = "Browse_Upgrade_Banner_View"
        /**
         * Unlimited message banner and view values share the Browse_Unlimited_Message_ prefix.
         */
        const val BROWSE_UNLIMITED_MESSAGE_BANNER = "Browse_Unlimited_Message_Banner"
        const val BROWSE_UNLIMITED_MESSAGE_VIEW = "Browse_Unlimited_Message_View"

        // More Likes/Views
        const val SEE_MORE_LIKES = "See_More_Likes"
        /**
         * See more views, twin of the likes value above.
         */
        const val SEE_MORE_VIEWS = "See_More_Views"

        //App Exit Popup
        const val ABANDON_MESSAGE = "Abandon_Message"

        /**
         * APPS Flyer notification click event
         */
        const val APPS_FLYER_NOTIFICATION = "APPS_FLYER_NOTIFICATION"

        /**
         * APPS Flyer notification trackId event
         */
        const val APPS_FLYER_NOTIFICATION_TID_CHANGE = "APPS_FLYER_NOTIFICATION_TID_CHANGE"

        /**
         * APP CENTER PROMOTION ENTRY
         */
        const val APP_CENTER_REVERSE_MATCH = "APP_CENTER_REVERSE_MATCH"

        /**
         * Game click value.
         */
        const val CLUMSY_BIRD_GAME_CLICK = "Clumsy_Bird_Game_Click"

        //UserProfile page from contact liked me
        const val CONTACTS_LIKES_ME_LIKE="Contacts_Likes_Me_Like"
        /**
         * Likes-me like, dislike and page view values share the Contacts_Likes_Me_ prefix.
         */
        const val CONTACTS_LIKES_ME_DISLIKE="Contacts_Likes_Me_Dislike"
        const val CONTACTS_LIKES_ME_PAGE_VIEW="Contacts_Likes_Me_Page_View"
        /**
         * Advice values come in show, ignore and submit forms, here for gold.
         */
        const val CONTACTS_ADVICE_GOLD="Contacts_Advice_Gold"
        const val CONTACTS_ADVICE_IGNORE_GOLD="Contacts_Advice_Ignore_Gold"
        const val CONTACTS_ADVICE_SUBMIT_GOLD="Contacts_Advice_Submit_Gold"

        //moments
        const val MOMENT_ADVICE_GUST="Moment_Advice_Gust"
        /**
         * Moment advice values repeat the show, ignore and submit forms for both Gust and Gold.
         */
        const val MOMENT_ADVICE_IGNORE_GUST="Moment_Advice_Ignore_Gust"
        const val MOMENT_ADVICE_SUBMIT_GUST="Moment_Advice_Submit_Gust"
        const val MOMENT_ADVICE_GOLD="Moment_Advice_Gold"
        const val MOMENT_ADVICE_IGNORE_GOLD="Moment_Advice_Ignore_Gold"
        const val MOMENT_ADVICE_SUBMIT_GOLD="Moment_Advice_Submit_Gold"

        //open App
        const val OPEN_APP_ADVICE_GUST="OpenApp_Advice_Gust"
        /**
         * Open-app advice values use the OpenApp_ prefix with the same six forms as moments.
         */
        const val OPEN_APP_ADVICE_IGNORE_GUST="OpenApp_Advice_Ignore_Gust"
        const val OPEN_APP_ADVICE_SUBMIT_GUST="OpenApp_Advice_Submit_Gust"
        const val OPEN_APP_ADVICE_GOLD="OpenApp_Advice_Gold"
        const val OPEN_APP_ADVICE_IGNORE_GOLD="OpenApp_Advice_Ignore_Gold"
        const val OPEN_APP_ADVICE_SUBMIT_GOLD="OpenApp_Advice_Submit_Gold"

        //edit profile
        const val EDIT_PROFILE_CHARITY_CLICK="Edit_Profile_Charity_Click"
        /**
         * Charity click and update success belong to profile editing.
         */
        const val UPDATE_PROFILE_CHARITY_SUCCESS="Update_Profile_Charity_Success"

        //Push
        const val TEAM_CHANNEL_EDIT_PROFILE="Edit_Profile_Page_View_From_TeamXXChat"

        /**
         * Upgrade page view value ending in From_TeamXXChat, like the other team channel values.
         */
        const val TEAM_CHANNEL_UPGRADE="Upgrade_Page_View_From_TeamXXChat"

        /**
         * Pay success value with the same From_TeamXXChat ending.
         */
        const val TEAM_CHANNEL_UPGRADE_SUCCESS="PAY_Success_From_TeamXXChat"

        /**
         * Privilege page view value with the From_TeamXXChat ending.
         */
        const val TEAM_CHANNEL_PRIVILEDGE="Privilege_Page_View_From_TeamXXChat"

        //intercept
        const val SPARK_MISS_MATCH_POP= "Spark_missMatch_pop"

        //Chat
        const val CHAT_SEND_STANDARD="Chat_Send_Standard"
        /**
         * Standard and Premium each have a send and a send-successful value.
         */
        const val CHAT_SEND_STANDARD_SUCCESSFUL="Chat_Send_Standard_Successful"
        const val CHAT_SEND_PREMIUM="Chat_Send_Premium"
        const val CHAT_SEND_PREMIUM_SUCCESSFUL="Chat_Send_Premium_Successful"
        /**
         * Take photo values in standard and premium forms.
         */
        const val CHAT_TAKE_PHOTO_STANDARD="Chat_Take_Photo_Standard"
        const val CHAT_TAKE_PHOTO_PREMIUM="Chat_Take_Photo_Premium"
        /**
         * Message and pictures sent successful values share the Chat_ prefix.
         */
        const val CHAT_MESSAGE_SENT_SUCCESSFUL="Chat_Message_Sent_Successful"
        const val CHAT_PICTURES_SENT_SUCCESSFUL="Chat_Pictures_Sent_Successful"
        /**
         * All lower-case value, unlike the Chat_ values around it.
         */
        const val USER_VERIFY_INCOME="user_verify_income"
        const val CHAT_UPGRADE_NOW_TOUCH="Chat_Upgrade_Now_Touch"
        const val CERTIFIED_FILTERS_FOR_UPGRADE="certified_filters_for_upgrade"
        /**
         * Short chat-open value.
         */
        const val CHAT_OPEN="Chat_Open"

        /**
         * Image and emoji each have a pay-successful and a click value under the Chatroom_ prefix.
         */
        const val CHATROOM_IMAGE_SENT_PAY_SUCCESSFUL="Chatroom_Image_sent_Pay_Successful"
        const val CHATROOM_IMAGE_SENT_CLICK="Chatroom_Image_sent_Click"
        const val CHATROOM_EMOJI_SENT_PAY_SUCCESSFUL="Chatroom_Emoji_sent_Pay_Successful"
        const val CHATROOM_EMOJI_SENT_CLICK="Chatroom_Emoji_sent_Click"

        /**
         * Short relationship values; Matches here is its own string, not a prefix of the Matches_
         * event names.
         */
        const val CHAT_SENT_RELATIONSHIP_MATCHES="Matches"
        const val CHAT_SENT_RELATIONSHIP_MY_LIKES="My_Likes"
        const val CHAT_SENT_RELATIONSHIP_LIKES_ME="Likes_Me"

        //daily active
        const val KEY_APP_START="App_Start"
        /**
         * EditProfile written as one word, unlike the Edit_Profile_ values elsewhere.
         */
        const val EDIT_PROFILE="EditProfile"
        /**
         * The value contains a space inside Login in.
         */
        const val KEY_PAY_APP_LOGIN_IN_SHOW="App_Login in_Show"

        //CustomWink
        const val CUSTOM_WINK_UPGRADE="User_Profile_Customized_Wink_Upgrade_Click_android"

        /**
         * Cancel click value ends in _android like the upgrade click above.
         */
        const val CUSTOM_WINK_UPGRADE_CANCEL="User_Profile_Customized_Wink_Cancel_Click_android"

        /**
         * All lower-case value ending in _android.
         */
        const val SETTING_CUSTOM_WINK_CLICK="customized_winks_setting_click_entrance_android"

        /**
         * Open-from values mix lower snake case, upper snake case and PascalCase; each must be
         * matched as written.
         */
        const val OPEN_FROM_OPEN_APP="open_from_open_app"
        const val OPEN_FROM_APP_CENTER="open_from_app_center"
        const val OPEN_FROM_CONTACT="open_from_contact"
        const val OPEN_FROM_MOMENT="open_from_moment"
        const val OPEN_FROM_FEEDBACK="open_from_feedback"
        /**
         * Upper-case open-from value, unlike the lower-case ones above it.
         */
        const val OPEN_FROM_FEED_BACK_LIVE_SUPPORT="OPEN_FROM_FEED_BACK_LIVE_SUPPORT"
        /**
         * Values from here on drop the open_from_ text and name the source directly.
         */
        const val OPEN_FROM_CONTACT_LIKED_ME="Contact_Liked_Me"
        const val OPEN_FROM_CONVERSATION_LIST="Message_List"
        const val OPEN_FROM_UNREAD_CONVERSATION_LIST="Message_unread_List"
        const val OPEN_FROM_OFFLINE_PUSH="Offline_Push"
        const val OPEN_FROM_OFFLINE_PUSH_BUBBLE="Offline_Push_bubble"
        const val OPEN_FROM_OFFLINE_PUSH_BUBBLE_OUT_APP="Offline_Push_bubble_out_app"
        const val OPEN_FROM_USER_PROFILE="UserProfile"
        const val OPEN_FROM_BLOCKED_WINK="Blocked_Wink"
        const val OPEN_FROM_PHOTO_ACCESS="Photo_Access"
        const val OPEN_FROM_CHAT_BUBBLE_ACTIVITY="ChatBubbleActivity"
        const val OPEN_FROM_SPARK_MATCH_LIST="Spark_Match_LIST"
        const val OPEN_FROM_SPARK_VIDEO="Spark_Video"
        const val OPEN_FROM_SPARK_LIKED_ME="Spark_Liked_Me"
        const val OPEN_FROM_SPARK_MY_LIKE="Spark_My_Like"
        const val OPEN_FROM_SPARK_MATCH="Spark_Match"
        /**
         * Upper-case WS_NOTIFICATION, the last open-from style value.
         */
        const val WS_NOTIFICATION="WS_NOTIFICATION"

        //FILTER
        const val FILTER_CHILDREN="Filter_Children"
        /**
         * Filter_ values share one prefix; the Discover_Filters_For_ values earlier are different
         * strings.
         */
        const val FILTER_MILE="Filter_Mile"
        const val FILTER_CITY="Filter_City"
        const val FILTER_HEIGHT="Filter_Height"
        const val FILTER_ETHNICITY="Filter_Ethnicity"
        const val FILTER_RELIGION="Filter_Religion"
        const val FILTER_DRINKING="Filter_Drinking"
        const val FILTER_SMOKING="Filter_Smoking"
        const val FILTER_LIVING_WITH="Filter_Living_With"
        /**
         * Photo-only filter, separate from the Discover_Filters_For_only_Photo_only value.
         */
        const val FILTER_PHOTO_ONLY="Filter_Photo_Only"
        const val PHOTO_FILTER_TYPE="Photo_Filter_Type"
        /**
         * Photo filter values for type and user profile.
         */
        const val USER_PROFILE_PHOTO_FILTER="User_Profile_Photo_Filter"

        /**
         * Report values share User_Profile_Report_ except the screenshot value below.
         */
        const val USER_PROFILE_REPORT_DESCRIBE_UPDATE="User_Profile_Report_Describe_Update"
        const val USER_PROFILE_REPORT_CHAT_UPDATE="User_Profile_Report_Chat_Update"
        /**
         * The value reads User_Profile_Screenshot_Update, without Report.
         */
        const val USER_PROFILE_REPORT_SCREENSHOT_UPDATE="User_Profile_Screenshot_Update"
        const val USER_PROFILE_REPORT_VIEW="User_Profile_Report_View"

        /**
         * 属性key值
         */
        const val KEY_AGE_RANGE = "age_range"

        /**
         * Lower-case attribute keys, like age_range above.
         */
        const val KEY_REGISTER_TIME = "register_time"

        const val KEY_GENDER = "gender"

        const val KEY_GOLD = "gold"

        /**
         * KEY_KEY_GOLD holds Key gold with a space, a different string from KEY_GOLD.
         */
        const val KEY_KEY_GOLD = "Key gold"

        /***
         * 通用key
         */
        //是否成功
        const val KEY_RESULT = "Result"

        //来源
        const val KEY_FROM = "from"

        //类型
        const val KEY_TYPE = "type"

        //如果成功的值
        const val KEY_SUCCESSFUL = "Successful"

        //如果失败的值
        const val KEY_FAILED = "Failed"

        //跳过的值
        const val KEY_SKIP = "skip"

        //已填写的值
        const val KEY_FILLED = "filled"

        /**
         * 图片上传 Flurry 键值 "Upload Result"
         */
        const val UPLOAD_RESULT = "Upload Result"

        /**
         * 连接结果 Flurry 键值 "Connect Result"
         */
        const val CONNECT_RESULT = "Connect Result"

        /**
         * Pair FAILED with SUCCESS and KEY_FAILED with KEY_SUCCESSFUL: both failure strings are
         * Failed, but the success strings are Success and Successful, so mixing the pairs gives
         * two spellings for one outcome.
         */
        const val FAILED = "Failed"
        /**
         * Success differs from the Successful value of KEY_SUCCESSFUL.
         */
        const val SUCCESS = "Success"

        /**
         * RateUs Popup
         *
         */
        const val RATE_US_POPUP_ANDROID_VIEW = "RateUs_PopUp_Android_View"
        /**
         * Rate-us values share the RateUs_PopUp_Android_ prefix with review, not-now and feedback
         * actions.
         */
        const val RATE_US_POPUP_ANDROID_REVIEW_CLICK = "RateUs_PopUp_Android_Review_Click"
        const val RATE_US_POPUP_ANDROID_NOT_NOW_CLICK = "RateUs_PopUp_Android_NotNow_Click"
        const val RATE_US_POPUP_ANDROID_FEEDBACK_CLICK = "RateUs_PopUp_Android_Feedback_Click"
        /**
         * Feedback success follows the feedback click value above.
         */
        const val RATE_US_POPUP_ANDROID_FEEDBACK_SUCCESS = "RateUs_PopUp_Android_Feedback_Success"


        //Chat room Flurry
        const val CHAT_ROOM_DETECT_SENSITIVE_DIALOG_SHOW = "detectSensitiveDialog"


        /**
         * 隐藏类型
         */
        const val HIDDEN_SAME_STD = "type_hidden_same_std"
        /**
         * Hidden type values share the lower-case type_hidden_ prefix.
         */
        const val HIDDEN_EXCEPT_LIKED = "type_hidden_except_liked"
        /**
         * The longest hidden type value; the constant spans two lines but the string is one.
         */
        const val HIDDEN_EXCEPT_LIKED_AND_PREMIUM
                =  "type_hidden_except_liked_and_premium"


        /***
         *同性恋标签
         */
        const val GET_PRIDE_MONTH_TAG_PAGE_SHOW="Rainbow_Badge_Claims"

        /**
         * Holds the same Rainbow_Badge_Claims string as the page-show constant above, so the two
         * cannot be told apart by value.
         */
        const val GET_PRIDE_MONTH_TAG="Rainbow_Badge_Claims"

        /**
         * Skip click value for fun questions.
         */
        const val FUN_QUESTIONS_SKIP_CLICK="Fun_Questions_Skip_Click"

        /**
         * All lower-case value.
         */
        const val CONVERSATION_MODEL="conversation_model"
        //星愿卡
        const val ChristmasCard_25_Click_Finished="ChristmasCard_25_Click_Finished"
        /**
         * Finished and Finished2 are separate values under the ChristmasCard_25_Click_ prefix.
         */
        const val ChristmasCard_25_Click_Finished2="ChristmasCard_25_Click_Finished2"
        /**
         * Close value under the same prefix.
         */
        const val ChristmasCard_25_Click_Close="ChristmasCard_25_Click_Close"
        /**
         * Unfinished value, last of the ChristmasCard_25_ group.
         */
        const val ChristmasCard_25_Click_Unfinished="ChristmasCard_25_Click_Unfinished"


        /**
         * The value uses a hyphen in 22-24 where the constant name uses an underscore, since
         * Kotlin identifiers cannot contain hyphens.
         */
        const val ChristmasCard_22_24_Click_Finished1="ChristmasCard_22-24_Click_Finished1"
        /**
         * Same hyphenated prefix as the value above.
         */
        const val ChristmasCard_22_24_Click_Finished2="ChristmasCard_22-24_Click_Finished2"
        /**
         * Close value under the hyphenated prefix.
         */
        const val ChristmasCard_22_24_Click_Close="ChristmasCard_22-24_Click_Close"
        /**
         * Unfinished value under the hyphenated prefix.
         */
        const val ChristmasCard_22_24_Click_Unfinished="ChristmasCard_22-24_Click_Unfinished"

        /***
         *Temp
         */
        const val TEMPORARY_SENT_SUCCESSFUL="Temporary_Sent_Successful"
        const val TEMPORARY_CLICK_IN_APP="Temporary_Click\u2014\u2014in app"
        /**
         * Same escapes as the in-app value above, ending in out app.
         */
        const val TEMPORARY_CLICK_OUT_APP="Temporary_Click\u2014\u2014out app"
        /**
         * Upgrade click pay-successful value under the Temporary_ prefix.
         */
        const val TEMPORARY_UPGRADE_CLICK_PAY_SUCCESSFUL="Temporary_Upgrade_Click_Pay_Successful"

        /***
         *Chat bubble
         */
        const val OVER7DAY_POPUP_SHOW="Over7Day_Popup_Show"
        /**
         * Continue click paired with the show value above; both use mixed case, unlike the
         * all-upper-case IN7DAY_POPUP_SHOW.
         */
        const val OVER7DAY_POPUP_CONTINUE_CLICK="Over7Day_Popup_Continue_Click"
    }
}
