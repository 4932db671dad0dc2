package com.ralrofen.moment;

public final class R {

    public static final class anim {
        public static final int push_buttom_in = 2130772043;
        public static final int push_up_out = 2130772049;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int bg_all_tags_dialog = 2131230935;
        public static final int ic_delete_tag = 2131231433;
        public static final int ic_pin = 2131231486;
        public static final int ic_tags_selected = 2131231505;
        public static final int icon_moment_filter = 2131231753;
        public static final int moment_picture_count_bg = 2131232100;
        public static final int moment_video_cover_bg = 2131232103;
        public static final int shape_add_companion_content_bg = 2131232316;
        public static final int shape_companion_detail_bg = 2131232377;
        public static final int shape_edit_moments_bg = 2131232388;
        public static final int shape_item_moment_add_bg = 2131232413;
        public static final int shape_moment_item_tag = 2131232438;
        public static final int shape_requestion_companion_btn = 2131232476;
        public static final int shape_requestion_companion_btn_disable = 2131232477;
        public static final int shape_search_location_bg_normal = 2131232480;
        public static final int shape_tag_moment_item = 2131232505;
        public static final int video_top_flag = 2131232657;

        private drawable() {
        }
    }

    public static final class id {
        public static final int addTags = 2131361919;
        public static final int arrow = 2131361963;
        public static final int arrowDown = 2131361966;
        public static final int arrowUp = 2131361967;
        public static final int avatar = 2131361991;
        public static final int barrier = 2131361995;
        public static final int checkbox = 2131362232;
        public static final int cityTv = 2131362238;
        public static final int city_ll = 2131362240;
        public static final int clAddMoment = 2131362245;
        public static final int clBasicInfo = 2131362248;
        public static final int clName = 2131362274;
        public static final int clOtherInfo = 2131362276;
        public static final int clVideo = 2131362302;
        public static final int companionContent = 2131362349;
        public static final int companionLocation = 2131362351;
        public static final int companionTitle = 2131362352;
        public static final int container = 2131362372;
        public static final int contentTip = 2131362378;
        public static final int countryTv = 2131362394;
        public static final int country_ll = 2131362396;
        public static final int dataLoading = 2131362432;
        public static final int dayView = 2131362435;
        public static final int delete_cache = 2131362446;
        public static final int destination = 2131362460;
        public static final int detailContainer = 2131362462;
        public static final int detailSubContainer = 2131362463;
        public static final int dot1 = 2131362498;
        public static final int dot2 = 2131362499;
        public static final int dot3 = 2131362500;
        public static final int dot4 = 2131362501;
        public static final int driverLine = 2131362518;
        public static final int edit_type = 2131362546;
        public static final int endContainer = 2131362558;
        public static final int endDate = 2131362559;
        public static final int endDateHint = 2131362560;
        public static final int endDateTip = 2131362561;
        public static final int endResult = 2131362563;
        public static final int endTime = 2131362564;
        public static final int etChatSearch = 2131362619;
        public static final int et_comment = 2131362645;
        public static final int et_content = 2131362647;
        public static final int et_title = 2131362661;
        public static final int eventDay = 2131362665;
        public static final int eventMonth = 2131362666;
        public static final int eventSubLocation = 2131362667;
        public static final int eventSubTitle = 2131362668;
        public static final int eventType = 2131362669;
        public static final int failed_tip = 2131362725;
        public static final int flMedia = 2131362769;
        public static final int footer = 2131362802;
        public static final int glBottom = 2131363008;
        public static final int gpVideo = 2131363025;
        public static final int hourView = 2131363077;
        public static final int ibDelete = 2131363080;
        public static final int ib_heart_backUp = 2131363087;
        public static final int ib_item_detail_comment_more = 2131363088;
        public static final int ib_more = 2131363091;
        public static final int imgAddCompanion = 2131363136;
        public static final int imgAddMoment = 2131363137;
        public static final int imgTakePicture = 2131363167;
        public static final int include_bar = 2131363204;
        public static final int indicatorView = 2131363210;
        public static final int indicatorViewContainer = 2131363211;
        public static final int indicatorViewFilter = 2131363212;
        public static final int iv = 2131363239;
        public static final int ivAvatar = 2131363249;
        public static final int ivComment = 2131363273;
        public static final int ivDelete = 2131363276;
        public static final int ivDeleteVideo = 2131363277;
        public static final int ivEmpty = 2131363288;
        public static final int ivGold = 2131363297;
        public static final int ivLike = 2131363314;
        public static final int ivNotification = 2131363337;
        public static final int ivPlayVideo = 2131363345;
        public static final int ivTop = 2131363378;
        public static final int ivVerify = 2131363384;
        public static final int ivVideo = 2131363389;
        public static final int ivVideoPreview = 2131363390;
        public static final int iv_add_tags = 2131363402;
        public static final int iv_avatar = 2131363409;
        public static final int iv_heart = 2131363450;
        public static final int iv_item_detail_comment_avatar = 2131363457;
        public static final int iv_item_like_me_avatar = 2131363458;
        public static final int iv_message = 2131363467;
        public static final int iv_pic = 2131363479;
        public static final int iv_play = 2131363480;
        public static final int iv_time = 2131363498;
        public static final int likeDivider = 2131363563;
        public static final int llBg = 2131363584;
        public static final int llEdit = 2131363597;
        public static final int llRoot = 2131363622;
        public static final int llSearchInput = 2131363624;
        public static final int ll_content = 2131363642;
        public static final int ll_pinned = 2131363656;
        public static final int ll_post = 2131363657;
        public static final int lnlContent = 2131363682;
        public static final int lnlEmpty = 2131363686;
        public static final int lnlUploadVideo = 2131363706;
        public static final int load_view = 2131363714;
        public static final int loadingView = 2131363716;
        public static final int loading_progress = 2131363718;
        public static final int location = 2131363723;
        public static final int locationTip = 2131363724;
        public static final int location_detail = 2131363725;
        public static final int mark = 2131363755;
        public static final int mask = 2131363757;
        public static final int moment_header = 2131363799;
        public static final int monthView = 2131363801;
        public static final int name = 2131363845;
        public static final int ns_scroll = 2131363899;
        public static final int photo = 2131363978;
        public static final int photo_num = 2131363986;
        public static final int photos = 2131363994;
        public static final int photos_recycle = 2131363995;
        public static final int postTime = 2131364016;
        public static final int progress = 2131364036;
        public static final int recycler = 2131364095;
        public static final int recyclerReply = 2131364096;
        public static final int recycler_comments = 2131364098;
        public static final int refresh = 2131364102;
        public static final int requestJoin = 2131364115;
        public static final int resend_cache = 2131364117;
        public static final int rlRoot = 2131364140;
        public static final int rvLabelChooseList = 2131364164;
        public static final int rvLabelSourceList = 2131364165;
        public static final int rv_list = 2131364189;
        public static final int sEnd = 2131364203;
        public static final int scrollView = 2131364237;
        public static final int splitSub = 2131364344;
        public static final int srl_content = 2131364363;
        public static final int startContainer = 2131364375;
        public static final int startDate = 2131364376;
        public static final int startDateHint = 2131364377;
        public static final int startDateTip = 2131364378;
        public static final int startResult = 2131364381;
        public static final int startTime = 2131364382;
        public static final int stateTv = 2131364391;
        public static final int state_ll = 2131364393;
        public static final int timeTip = 2131364482;
        public static final int tip1 = 2131364484;
        public static final int tip2 = 2131364485;
        public static final int title = 2131364493;
        public static final int titleTip = 2131364504;
        public static final int titleTips = 2131364505;
        public static final int title_add_tags = 2131364506;
        public static final int topTag = 2131364524;
        public static final int tvAddMoment = 2131364557;
        public static final int tvAddPhotoContent = 2131364560;
        public static final int tvAddPhotos = 2131364561;
        public static final int tvAgeAndRegion = 2131364564;
        public static final int tvCancel = 2131364606;
        public static final int tvCommentCount = 2131364626;
        public static final int tvContent = 2131364634;
        public static final int tvCover = 2131364649;
        public static final int tvEmptyContent = 2131364684;
        public static final int tvExpand = 2131364690;
        public static final int tvHideReplies = 2131364724;
        public static final int tvLabel = 2131364752;
        public static final int tvName = 2131364797;
        public static final int tvPost = 2131364839;
        public static final int tvReply = 2131364863;
        public static final int tvServiceAgreement = 2131364896;
        public static final int tvServiceAgreement2 = 2131364897;
        public static final int tvTag = 2131364917;
        public static final int tvTextLength = 2131364925;
        public static final int tvTips = 2131364933;
        public static final int tvUploadId = 2131364961;
        public static final int tvUploadVideo = 2131364962;
        public static final int tvVideoEmptyTip = 2131364983;
        public static final int tv_add_jokes = 2131365006;
        public static final int tv_add_moments = 2131365007;
        public static final int tv_add_tags = 2131365008;
        public static final int tv_black = 2131365025;
        public static final int tv_comment1 = 2131365056;
        public static final int tv_comment2 = 2131365057;
        public static final int tv_comment_count = 2131365058;
        public static final int tv_content = 2131365067;
        public static final int tv_empty_view_message = 2131365096;
        public static final int tv_empty_view_title = 2131365097;
        public static final int tv_item_detail_comment_content = 2131365140;
        public static final int tv_item_detail_comment_name = 2131365141;
        public static final int tv_like_count = 2131365155;
        public static final int tv_location = 2131365165;
        public static final int tv_name = 2131365176;
        public static final int tv_post = 2131365203;
        public static final int tv_time = 2131365251;
        public static final int tv_username = 2131365273;
        public static final int tv_view_more_comments = 2131365275;
        public static final int typeTip = 2131365280;
        public static final int type_desc = 2131365281;
        public static final int videoDuration = 2131365383;
        public static final int videoGroup = 2131365384;
        public static final int videoView = 2131365389;
        public static final int video_mask = 2131365393;
        public static final int video_play = 2131365394;
        public static final int viewExpandDivider = 2131365404;
        public static final int viewReplyDivider = 2131365410;
        public static final int view_count_bottom = 2131365417;
        public static final int vp = 2131365440;
        public static final int vVideoForeground = 2131365342;
        public static final int yearView = 2131365488;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_add_luxy = 2131558451;
        public static final int activity_add_moment = 2131558452;
        public static final int activity_center_moment = 2131558474;
        public static final int activity_companion_add = 2131558491;
        public static final int activity_companion_request = 2131558492;
        public static final int activity_hashtag_moment = 2131558524;
        public static final int activity_moment_detail = 2131558534;
        public static final int activity_moment_liker_list = 2131558535;
        public static final int activity_moment_video = 2131558536;
        public static final int activity_user_moment_list = 2131558587;
        public static final int companion_no_more_footer = 2131558646;
        public static final int dialog_choose_upload_moment_type = 2131558703;
        public static final int dialog_companion_date_picker = 2131558706;
        public static final int dialog_companion_location_empty = 2131558707;
        public static final int dialog_companion_location_select = 2131558708;
        public static final int dialog_companion_type_select = 2131558709;
        public static final int fragment_all2video_moment = 2131558786;
        public static final int fragment_companion = 2131558804;
        public static final int fragment_luxury = 2131558815;
        public static final int fragment_moments = 2131558820;
        public static final int fragment_video = 2131558847;
        public static final int frg_tab_moment = 2131558965;
        public static final int item_add_bisexual_jokes = 2131558985;
        public static final int item_add_moment_photo = 2131558986;
        public static final int item_companion = 2131559029;
        public static final int item_companion_location = 2131559030;
        public static final int item_liker_item = 2131559142;
        public static final int item_moment_add = 2131559152;
        public static final int item_moment_album_add = 2131559153;
        public static final int item_moment_detail_comment = 2131559155;
        public static final int item_moment_like_me_user = 2131559156;
        public static final int item_moment_picture = 2131559157;
        public static final int item_moment_reply = 2131559158;
        public static final int item_moments = 2131559159;
        public static final int item_tag_moment = 2131559283;
        public static final int layout_comment_count = 2131559339;
        public static final int layout_comment_empty_view = 2131559340;
        public static final int layout_companion_datechoose_view = 2131559342;
        public static final int layout_companion_empty = 2131559343;
        public static final int layout_moment_filter = 2131559402;
        public static final int layout_moment_tab_badge = 2131559403;
        public static final int layout_video_fragment_empty = 2131559437;
        public static final int moment_cache_header = 2131559467;
        public static final int moment_cache_header_item = 2131559468;

        private layout() {
        }
    }

    public static final class string {
        public static final int delete_moment_dialog_content = 2131952252;
        public static final int delete_moment_video_dialog_content = 2131952253;
        public static final int event_list_no_more = 2131952382;
        public static final int event_removed_tip = 2131952383;
        public static final int label_add_luxury_hint = 2131952843;
        public static final int label_add_moment_item_tips = 2131952844;
        public static final int label_all_moment = 2131952863;
        public static final int label_luxury_title = 2131953243;
        public static final int label_post_luxury_title = 2131953376;
        public static final int label_videos = 2131953662;
        public static final int str_pinned_post = 2131954490;
        public static final int upload_video_moment = 2131954830;

        private string() {
        }
    }

    private R() {
    }
}
