package com.ralrofen.module_center;

public final class R {
  private R() {}

  public static final class anim {
    public static final int sea_bottle_anim = 2130772055;

    private anim() {}
  }

  public static final class bool {
    public static final int username_need_cap = 2131034113;

    private bool() {}
  }

  public static final class color {
    public static final int black = 2131099700;

    public static final int purple_200 = 2131100680;

    public static final int purple_500 = 2131100681;

    public static final int purple_700 = 2131100682;

    public static final int teal_200 = 2131100733;

    public static final int teal_700 = 2131100734;

    public static final int text_sub_theme = 2131100780;

    public static final int text_theme = 2131100781;

    public static final int white = 2131100767;

    private color() {}
  }

  public static final class drawable {
    public static final int bg_bottle_blue_tag = 2131230954;

    public static final int bg_bottle_red_tag = 2131230955;

    public static final int bg_null = 2131230992;

    public static final int bottle_anonymously_close = 2131231051;

    public static final int bottle_anonymously_open = 2131231052;

    public static final int bottle_beach_new_arrow = 2131231053;

    public static final int bottle_beach_new_bg = 2131231054;

    public static final int bottle_bg = 2131231055;

    public static final int bottle_draft_man = 2131231056;

    public static final int bottle_draft_women = 2131231057;

    public static final int bottle_icon_gold = 2131231058;

    public static final int bottle_mine_empty = 2131231059;

    public static final int bottle_mine_item_bg = 2131231060;

    public static final int bottle_mine_item_new = 2131231061;

    public static final int bottle_my = 2131231062;

    public static final int bottle_pick_up = 2131231063;

    public static final int bottle_rules = 2131231064;

    public static final int bottle_search = 2131231065;

    public static final int bottle_sheet_icon = 2131231066;

    public static final int bottle_ta = 2131231067;

    public static final int bottle_throw = 2131231068;

    public static final int bottle_water = 2131231069;

    public static final int bottles_on_beach = 2131231070;

    public static final int bottles_on_sea = 2131231071;

    public static final int ic_show_off_comment = 2131231499;

    public static final int ic_show_off_liked_normal = 2131231500;

    public static final int ic_show_off_liked_selected = 2131231501;

    public static final int ic_show_off_unliked_normal = 2131231502;

    public static final int ic_show_off_unliked_selected = 2131231503;

    public static final int icon_back = 2131232678;

    public static final int icon_big_rate_normal = 2131231561;

    public static final int icon_big_rate_selected = 2131231562;

    public static final int icon_question_heart_normal = 2131232679;

    public static final int icon_question_heart_select = 2131232680;

    public static final int icon_question_message = 2131231831;

    public static final int plan1 = 2131232194;

    public static final int plan2 = 2131232198;

    public static final int plan3 = 2131232199;

    public static final int plan4 = 2131232200;

    public static final int plan5 = 2131232201;

    public static final int plan6 = 2131232202;

    public static final int plan7 = 2131232203;

    public static final int plan8 = 2131232204;

    public static final int plan9 = 2131232205;

    public static final int plan10 = 2131232195;

    public static final int plan11 = 2131232196;

    public static final int plan12 = 2131232197;

    public static final int selector_rate_show_off_bg = 2131232287;

    public static final int selector_show_off_like = 2131232293;

    public static final int selector_show_off_unlike = 2131232294;

    public static final int shape_app_center_open = 2131232327;

    public static final int shape_input_bottle_content_bg = 2131232408;

    public static final int shape_rate_show_off_normal_bg = 2131232465;

    public static final int shape_rate_show_off_selected_bg = 2131232466;

    public static final int svg_man_circle = 2131232681;

    private drawable() {}
  }

  public static final class id {
    public static final int about_wedding = 2131361840;

    public static final int about_wedding_title = 2131361841;

    public static final int add = 2131361912;

    public static final int add_info = 2131361920;

    public static final int add_info_layout = 2131361921;

    public static final int additionalDetailsInput = 2131361923;

    public static final int additionalDetailsTip = 2131361924;

    public static final int adress_title = 2131361927;

    public static final int ai_reply = 2131361936;

    public static final int anonymous = 2131361952;

    public static final int anonymously = 2131361953;

    public static final int appAction = 2131361956;

    public static final int appContent = 2131361957;

    public static final int appDelete = 2131361958;

    public static final int appIcon = 2131361959;

    public static final int appTitle = 2131361960;

    public static final int app_list = 2131361961;

    public static final int arrow = 2131361963;

    public static final int askedDescribeTip = 2131361972;

    public static final int avatar = 2131361991;

    public static final int back = 2131361992;

    public static final int barrier = 2131361995;

    public static final int barrier_more = 2131361999;

    public static final int bg = 2131362007;

    public static final int block = 2131362014;

    public static final int bottleBeach = 2131362024;

    public static final int bottleList = 2131362025;

    public static final int bottleMine = 2131362026;

    public static final int bottlePickUp = 2131362027;

    public static final int bottlePickUpAnimOne = 2131362028;

    public static final int bottlePickUpAnimThree = 2131362029;

    public static final int bottlePickUpAnimTwo = 2131362030;

    public static final int bottleRoot = 2131362031;

    public static final int bottleThrow = 2131362032;

    public static final int bottleThrowAnim = 2131362033;

    public static final int bottomDivider = 2131362036;

    public static final int bottomTip = 2131362039;

    public static final int bottom_container = 2131362041;

    public static final int bt02 = 2131362060;

    public static final int btReload = 2131362072;

    public static final int btSubmit = 2131362075;

    public static final int btn = 2131362091;

    public static final int btnSend = 2131362119;

    public static final int btn_button = 2131362140;

    public static final int cancel = 2131362177;

    public static final int ce_text = 2131362202;

    public static final int certified_icon = 2131362211;

    public static final int city_content = 2131362239;

    public static final int city_text = 2131362241;

    public static final int clBasicInfo = 2131362248;

    public static final int clName = 2131362274;

    public static final int clOtherInfo = 2131362276;

    public static final int cl_reply = 2131362317;

    public static final int comment = 2131362344;

    public static final int commentList = 2131362345;

    public static final int commentNum = 2131362346;

    public static final int commentRv = 2131362347;

    public static final int companyName = 2131362353;

    public static final int container = 2131362372;

    public static final int content = 2131362374;

    public static final int contentView = 2131362379;

    public static final int country_content = 2131362395;

    public static final int country_text = 2131362397;

    public static final int csMine = 2131362403;

    public static final int currentPassword = 2131362412;

    public static final int currentPasswordTip = 2131362413;

    public static final int dataList = 2131362431;

    public static final int dataLoading = 2131362432;

    public static final int delete = 2131362442;

    public static final int deleteComment = 2131362444;

    public static final int description = 2131362454;

    public static final int divider = 2131362494;

    public static final int driverLine = 2131362518;

    public static final int drop = 2131362519;

    public static final int ed_idea = 2131362531;

    public static final int edit = 2131362533;

    public static final int emptyAdd = 2131362552;

    public static final int emptySubTitle = 2131362553;

    public static final int endMonth = 2131362562;

    public static final int endYear = 2131362566;

    public static final int enter_title = 2131362571;

    public static final int etAdvice = 2131362616;

    public static final int etDrugsDosages = 2131362624;

    public static final int etEfficacy = 2131362625;

    public static final int etInput = 2131362627;

    public static final int etMyCondition = 2131362629;

    public static final int etOtherTreatment = 2131362632;

    public static final int etSideEffect = 2131362635;

    public static final int etStoryContent = 2131362636;

    public static final int etTitleStory = 2131362637;

    public static final int et_comment = 2131362645;

    public static final int et_phone_num = 2131362656;

    public static final int et_search = 2131362657;

    public static final int et_url = 2131362662;

    public static final int et_wedding_planner_name = 2131362664;

    public static final int fl_discreet_icon = 2131362780;

    public static final int frequentlyAskedStdTv = 2131362809;

    public static final int guideLine = 2131363050;

    public static final int header = 2131363059;

    public static final int ibMore = 2131363083;

    public static final int ib_heart_backUp = 2131363087;

    public static final int ib_more = 2131363091;

    public static final int ic_avatar = 2131363092;

    public static final int ic_certified = 2131363094;

    public static final int ic_comment = 2131363095;

    public static final int ic_gold = 2131363098;

    public static final int ic_like = 2131363099;

    public static final int ic_more = 2131363100;

    public static final int ic_verified = 2131363102;

    public static final int icon = 2131363104;

    public static final int icon_add = 2131363108;

    public static final int image = 2131363121;

    public static final int imgTakePicture = 2131363167;

    public static final int indicator = 2131363208;

    public static final int indicator_line = 2131363213;

    public static final int inputLayout = 2131363220;

    public static final int input_avatar = 2131363221;

    public static final int input_message = 2131363223;

    public static final int item_root = 2131363236;

    public static final int ivAddStory = 2131363243;

    public static final int ivAvatar = 2131363249;

    public static final int ivBack = 2131363250;

    public static final int ivClear = 2131363269;

    public static final int ivDelete = 2131363276;

    public static final int ivEmptyAnim = 2131363289;

    public static final int ivFinish = 2131363293;

    public static final int ivHead = 2131363299;

    public static final int ivHighLight = 2131363305;

    public static final int ivIcon = 2131363310;

    public static final int ivMore = 2131363329;

    public static final int ivPhoto = 2131363342;

    public static final int ivPicture = 2131363344;

    public static final int ivTempView = 2131363372;

    public static final int ivUserAvatar = 2131363382;

    public static final int iv_add = 2131363397;

    public static final int iv_add_body_shape = 2131363398;

    public static final int iv_add_business = 2131363399;

    public static final int iv_add_menu = 2131363400;

    public static final int iv_avatar = 2131363409;

    public static final int iv_back = 2131363411;

    public static final int iv_check = 2131363423;

    public static final int iv_code = 2131363434;

    public static final int iv_comment = 2131363435;

    public static final int iv_delete = 2131363438;

    public static final int iv_discreet_icon = 2131363440;

    public static final int iv_heart = 2131363450;

    public static final int iv_like = 2131363461;

    public static final int iv_message = 2131363467;

    public static final int iv_search = 2131363488;

    public static final int iv_sort = 2131363492;

    public static final int iv_wedding_search = 2131363506;

    public static final int jobContent = 2131363509;

    public static final int jobTime = 2131363510;

    public static final int jobTitle = 2131363511;

    public static final int lastMessage = 2131363517;

    public static final int layer_avatar = 2131363519;

    public static final int layer_comment = 2131363520;

    public static final int likeCnt = 2131363562;

    public static final int likeDivider = 2131363563;

    public static final int lineView = 2131363573;

    public static final int livingWIth = 2131363580;

    public static final int llDelete = 2131363595;

    public static final int llStoryContent = 2131363628;

    public static final int ll_category = 2131363641;

    public static final int ll_occupation = 2131363654;

    public static final int ll_post = 2131363657;

    public static final int ll_search = 2131363667;

    public static final int lnlEmpty = 2131363686;

    public static final int lnlLoading = 2131363692;

    public static final int loadingView = 2131363716;

    public static final int ly_input = 2131363743;

    public static final int more = 2131363808;

    public static final int moreDescription = 2131363809;

    public static final int moreDescriptionView = 2131363810;

    public static final int my_app_container = 2131363842;

    public static final int my_app_list = 2131363843;

    public static final int my_empty_tip = 2131363844;

    public static final int name = 2131363845;

    public static final int newBeachTips = 2131363871;

    public static final int newBottleBeachCont = 2131363872;

    public static final int newBottleCont = 2131363873;

    public static final int newMessage = 2131363874;

    public static final int newTips = 2131363875;

    public static final int noteTip = 2131363892;

    public static final int notifyTip = 2131363897;

    public static final int ns_scroll = 2131363899;

    public static final int nsv_top = 2131363901;

    public static final int num = 2131363902;

    public static final int oc_arrow = 2131363904;

    public static final int occupation_title = 2131363905;

    public static final int ok = 2131363907;

    public static final int phone_number_title = 2131363976;

    public static final int photo = 2131363978;

    public static final int photo_list = 2131363982;

    public static final int photo_tips = 2131363991;

    public static final int photo_title = 2131363992;

    public static final int photos = 2131363994;

    public static final int pick = 2131363997;

    public static final int questionContent = 2131364043;

    public static final int questionInput = 2131364044;

    public static final int questionInputLimit = 2131364045;

    public static final int questionInputTip = 2131364046;

    public static final int questionTime = 2131364048;

    public static final int questionTitle = 2131364049;

    public static final int recycler = 2131364095;

    public static final int recycler_comments = 2131364098;

    public static final int refresh = 2131364102;

    public static final int refresh_layout = 2131364103;

    public static final int replay = 2131364108;

    public static final int report = 2131364110;

    public static final int restPickCont = 2131364120;

    public static final int restThrowCont = 2131364121;

    public static final int rules = 2131364154;

    public static final int rvPhotos = 2131364168;

    public static final int rv_code_data = 2131364181;

    public static final int rv_comments = 2131364183;

    public static final int rv_discreet_icons = 2131364184;

    public static final int rv_list = 2131364189;

    public static final int rv_photos = 2131364192;

    public static final int saveBtn = 2131364224;

    public static final int scrollView = 2131364237;

    public static final int searchInput = 2131364244;

    public static final int searchView = 2131364246;

    public static final int seeMore = 2131364278;

    public static final int send_message = 2131364291;

    public static final int smartFresh = 2131364323;

    public static final int smartRefresh = 2131364324;

    public static final int sort = 2131364330;

    public static final int space = 2131364332;

    public static final int spaceLine = 2131364333;

    public static final int split = 2131364343;

    public static final int srl_content = 2131364363;

    public static final int startMonth = 2131364380;

    public static final int startYear = 2131364386;

    public static final int state_content = 2131364392;

    public static final int state_text = 2131364394;

    public static final int stdCommentInput = 2131364398;

    public static final int stdType = 2131364399;

    public static final int stdTypeTip = 2131364400;

    public static final int storiesRv = 2131364405;

    public static final int street_address = 2131364411;

    public static final int sub_title = 2131364416;

    public static final int submitAnonymously = 2131364418;

    public static final int thumb = 2131364479;

    public static final int tipLayout = 2131364487;

    public static final int tips = 2131364490;

    public static final int title = 2131364493;

    public static final int titleContainer = 2131364497;

    public static final int topLine = 2131364518;

    public static final int top_part = 2131364529;

    public static final int tvAnonymously = 2131364572;

    public static final int tvBottomTip = 2131364603;

    public static final int tvChatSearchNo = 2131364612;

    public static final int tvComment = 2131364624;

    public static final int tvCommentContent = 2131364625;

    public static final int tvCommentCount = 2131364626;

    public static final int tvContent = 2131364634;

    public static final int tvEmptyContent = 2131364684;

    public static final int tvEmptyTitle = 2131364686;

    public static final int tvHeart = 2131364721;

    public static final int tvHideStatus = 2131364725;

    public static final int tvHighLight = 2131364726;

    public static final int tvLabel = 2131364752;

    public static final int tvLabelAdvice = 2131364753;

    public static final int tvLabelDrugsDosages = 2131364754;

    public static final int tvLabelEfficacy = 2131364755;

    public static final int tvLabelMyCondition = 2131364756;

    public static final int tvLabelOtherTreatment = 2131364757;

    public static final int tvLabelPhoto = 2131364758;

    public static final int tvLabelSideEffect = 2131364759;

    public static final int tvLabelTitleStory = 2131364760;

    public static final int tvLocation = 2131364769;

    public static final int tvMandatoryTip = 2131364773;

    public static final int tvMatch = 2131364774;

    public static final int tvMessage = 2131364780;

    public static final int tvName = 2131364797;

    public static final int tvNoticeTitle = 2131364817;

    public static final int tvPhotoNum = 2131364836;

    public static final int tvPhotoTip = 2131364837;

    public static final int tvShareStoryTip = 2131364900;

    public static final int tvStoryTip2 = 2131364909;

    public static final int tvStoryTitle = 2131364910;

    public static final int tvSystemMessage = 2131364916;

    public static final int tvTipOne = 2131364931;

    public static final int tvTipTwo = 2131364932;

    public static final int tvTitle = 2131364937;

    public static final int tvTopTip = 2131364943;

    public static final int tvUnmatch = 2131364952;

    public static final int tvUpgrade = 2131364954;

    public static final int tvUserInfo = 2131364963;

    public static final int tvUserName = 2131364964;

    public static final int tvUsername = 2131364966;

    public static final int tvVote = 2131364994;

    public static final int tv_add = 2131365005;

    public static final int tv_age = 2131365009;

    public static final int tv_ai_reply = 2131365011;

    public static final int tv_allApp = 2131365012;

    public static final int tv_attachments = 2131365021;

    public static final int tv_bottle_picked = 2131365038;

    public static final int tv_bottle_threw = 2131365039;

    public static final int tv_category = 2131365048;

    public static final int tv_code = 2131365053;

    public static final int tv_comment = 2131365055;

    public static final int tv_comment1 = 2131365056;

    public static final int tv_comment2 = 2131365057;

    public static final int tv_comment_count = 2131365058;

    public static final int tv_comment_title = 2131365060;

    public static final int tv_content = 2131365067;

    public static final int tv_count = 2131365073;

    public static final int tv_count_tip = 2131365074;

    public static final int tv_date = 2131365079;

    public static final int tv_delete = 2131365080;

    public static final int tv_discreet_icon_content = 2131365087;

    public static final int tv_download = 2131365093;

    public static final int tv_empty_view_message = 2131365096;

    public static final int tv_in = 2131365123;

    public static final int tv_info = 2131365128;

    public static final int tv_like_count = 2131365155;

    public static final int tv_location = 2131365165;

    public static final int tv_more = 2131365173;

    public static final int tv_name = 2131365176;

    public static final int tv_notifyTip = 2131365182;

    public static final int tv_occupation = 2131365185;

    public static final int tv_original_icon = 2131365188;

    public static final int tv_photo_count = 2131365197;

    public static final int tv_play = 2131365201;

    public static final int tv_post = 2131365203;

    public static final int tv_premium = 2131365204;

    public static final int tv_send = 2131365235;

    public static final int tv_sort = 2131365240;

    public static final int tv_tip = 2131365253;

    public static final int tv_title = 2131365260;

    public static final int tv_username = 2131365273;

    public static final int tv_view_more_comments = 2131365275;

    public static final int tv_wedding_loc = 2131365277;

    public static final int under_line = 2131365286;

    public static final int upgrade = 2131365299;

    public static final int url_title = 2131365314;

    public static final int userHead = 2131365316;

    public static final int userName = 2131365317;

    public static final int vArrow = 2131365330;

    public static final int v_country_code = 2131365348;

    public static final int v_divide = 2131365349;

    public static final int v_phone_bg = 2131365355;

    public static final int vi_topic = 2131365380;

    public static final int vp = 2131365440;

    public static final int vpContent = 2131365444;

    public static final int weddingCityName = 2131365454;

    public static final int weddingCityRv = 2131365455;

    public static final int weddingPlannerTitle = 2131365456;

    public static final int weddingRv = 2131365457;

    public static final int weddingSearchRegion = 2131365458;

    public static final int weddingShopLocation = 2131365459;

    public static final int weddingShopName = 2131365460;

    public static final int weddingShopNet = 2131365461;

    public static final int weddingShopPhone = 2131365462;

    public static final int weddingSpot = 2131365463;

    public static final int weddingStateName = 2131365464;

    public static final int weddingTopView = 2131365465;

    public static final int wedding_search_guideLine = 2131365466;

    private id() {}
  }

  public static final class layout {
    public static final int activity_add_inspirational_story = 2131558450;

    public static final int activity_add_treatment_story = 2131558454;

    public static final int activity_bisexual_jokes = 2131558462;

    public static final int activity_business_career_list = 2131558469;

    public static final int activity_dating_gallery = 2131558496;

    public static final int activity_detail_help_center = 2131558500;

    public static final int activity_discreet_icons = 2131558502;

    public static final int activity_drift_bottle = 2131558503;

    public static final int activity_drift_bottle_post = 2131558504;

    public static final int activity_drift_reply = 2131558505;

    public static final int activity_drift_reply_setting = 2131558506;

    public static final int activity_edit_app = 2131558507;

    public static final int activity_edit_story = 2131558514;

    public static final int activity_first_date_idea = 2131558518;

    public static final int activity_help_center = 2131558525;

    public static final int activity_keep_body_shape_list = 2131558527;

    public static final int activity_more_info_story = 2131558537;

    public static final int activity_my_career_stories = 2131558538;

    public static final int activity_show_off_your_pics = 2131558574;

    public static final int activity_show_off_your_pics_detail = 2131558575;

    public static final int activity_std_details = 2131558578;

    public static final int activity_std_treatment_story = 2131558579;

    public static final int activity_stdactivity = 2131558580;

    public static final int activity_submit_anonymous_questions = 2131558581;

    public static final int activity_treatment_details = 2131558585;

    public static final int activity_unscale_wedding = 2131558586;

    public static final int activity_valuable_idea = 2131558590;

    public static final int bottle_bottom_sheet = 2131558612;

    public static final int bottle_bottom_sheet_empty = 2131558613;

    public static final int bottle_mine_item = 2131558614;

    public static final int bottle_more_dialog = 2131558615;

    public static final int bottle_pick_result_dialog = 2131558616;

    public static final int frg_app_center = 2131558928;

    public static final int frg_inspirational_story = 2131558930;

    public static final int frg_tab_app_center = 2131558963;

    public static final int fragment_my_career_stories = 2131558821;

    public static final int header_show_off_your_pics = 2131558976;

    public static final int help_center_comment = 2131558979;

    public static final int item_app_center_list = 2131558996;

    public static final int item_dating_gallery = 2131559106;

    public static final int item_discreet_icon = 2131559109;

    public static final int item_drift_reply_other = 2131559112;

    public static final int item_drift_reply_self = 2131559113;

    public static final int item_edit_my_app_center_list = 2131559114;

    public static final int item_first_date_idea = 2131559119;

    public static final int item_help_center = 2131559131;

    public static final int item_idea_album_add = 2131559134;

    public static final int item_idea_photo = 2131559135;

    public static final int item_joke = 2131559141;

    public static final int item_more_info_comment = 2131559161;

    public static final int item_more_info_list = 2131559162;

    public static final int item_my_app_center_list = 2131559163;

    public static final int item_my_career_stories_view = 2131559164;

    public static final int item_show_off_your_pics = 2131559260;

    public static final int item_show_off_your_pics_comment = 2131559261;

    public static final int item_std_answer_view = 2131559271;

    public static final int item_std_question_view = 2131559272;

    public static final int item_std_treatment_story = 2131559273;

    public static final int item_std_treatment_story_comment = 2131559274;

    public static final int item_unscale_wedding_view = 2131559286;

    public static final int item_valuable_idea = 2131559293;

    public static final int item_valuable_idea_comment = 2131559294;

    public static final int item_valuable_idea_photo = 2131559295;

    public static final int item_wedding_choice_child_view = 2131559300;

    public static final int item_wedding_choice_parent_view = 2131559301;

    public static final int layout_app_center_empty_view = 2131559311;

    public static final int layout_comment_count = 2131559339;

    public static final int layout_comment_empty_view = 2131559340;

    public static final int layout_empty_story_view = 2131559378;

    public static final int layout_empty_treatment_story_view = 2131559380;

    public static final int layout_joke_empty_view = 2131559388;

    public static final int layout_my_career_stories_empty_view = 2131559406;

    public static final int layout_recycler_view_list = 2131559420;

    public static final int layout_show_pics_comment_empty_view = 2131559429;

    public static final int layout_std_search_empty = 2131559433;

    public static final int layout_wediing_address_dialog = 2131559439;

    private layout() {}
  }

  public static final class string {
    public static final int add_a_comment_cap = 2131955003;

    public static final int advice_to_other_members = 2131951756;

    public static final int advice_to_other_members_tip = 2131951757;

    public static final int app_name = 2131951835;

    public static final int attachments = 2131951847;

    public static final int bottle_delete_content = 2131951973;

    public static final int bottle_delete_title = 2131951974;

    public static final int bottle_drop_content = 2131951975;

    public static final int bottle_drop_ok = 2131951976;

    public static final int bottle_drop_reply = 2131951977;

    public static final int bottle_drop_title = 2131951978;

    public static final int bottle_pick_limit = 2131951979;

    public static final int bottle_throw_first = 2131951980;

    public static final int bottle_throw_limit = 2131951981;

    public static final int bottle_throw_now = 2131951982;

    public static final int bottle_tip1 = 2131951983;

    public static final int bottle_tip2 = 2131951984;

    public static final int bottle_tip3 = 2131951985;

    public static final int bottle_tip4 = 2131951986;

    public static final int bottle_user_unavailable_tips = 2131951987;

    public static final int comment_count = 2131955004;

    public static final int comment_counts = 2131955005;

    public static final int delete_blog_moment_comments_tips = 2131955006;

    public static final int delete_joke_dialog_content = 2131952251;

    public static final int details_of_condition = 2131952266;

    public static final int details_of_condition_tip = 2131952267;

    public static final int drugs_take_dosages = 2131952318;

    public static final int drugs_take_dosages_tip = 2131952319;

    public static final int efficacy_tip = 2131952344;

    public static final int inspirational_stories_title = 2131952770;

    public static final int inspirational_story_share_end = 2131952771;

    public static final int inspirational_story_share_start = 2131952772;

    public static final int inspirational_story_share_tips = 2131952773;

    public static final int label_ai_replay_me = 2131952860;

    public static final int label_all_app_empty_tip = 2131952862;

    public static final int label_ask_a_question_anonymously = 2131952879;

    public static final int label_ask_anonymously = 2131952880;

    public static final int label_asked_by_anonymous_in = 2131952881;

    public static final int label_bottle_leave_tip = 2131952948;

    public static final int label_delete_photo_tip = 2131953056;

    public static final int label_details = 2131953061;

    public static final int label_drift_bottle_post_hint = 2131953089;

    public static final int label_efficacy = 2131953100;

    public static final int label_first_date_idea_tip = 2131953125;

    public static final int label_frequently_asked_std_q_a = 2131953134;

    public static final int label_frequently_asked_std_q_a_describe = 2131953135;

    public static final int label_help_center_tip = 2131953179;

    public static final int label_inspirational_stories = 2131953195;

    public static final int label_keywords = 2131953209;

    public static final int label_match = 2131953245;

    public static final int label_match_count = 2131953246;

    public static final int label_match_or_not = 2131953248;

    public static final int label_no_jokes = 2131953302;

    public static final int label_notify_me = 2131953319;

    public static final int label_search_by_keywords = 2131953462;

    public static final int label_select_category = 2131953471;

    public static final int label_side_effects = 2131953490;

    public static final int label_std_Counselor = 2131953525;

    public static final int label_std_comment_hint = 2131953526;

    public static final int label_std_details_comment_num = 2131953527;

    public static final int label_std_details_comments_num = 2131953528;

    public static final int label_submit = 2131953535;

    public static final int label_submit_anonymously = 2131953536;

    public static final int label_submit_your_application_tip = 2131953537;

    public static final int label_treatment_stories = 2131953550;

    public static final int label_unmatch = 2131953562;

    public static final int label_unmatch_count = 2131953563;

    public static final int label_want_to_delete_this_comment = 2131953679;

    public static final int mandatory_field = 2131953791;

    public static final int my_show_off_your_fit_pics = 2131953955;

    public static final int other_types_of_treatments = 2131954058;

    public static final int other_types_of_treatments_tip = 2131954059;

    public static final int share_inspirational_std_stories = 2131954413;

    public static final int share_treatment_stories = 2131954416;

    public static final int sharing_your_story = 2131954420;

    public static final int side_effects_tip = 2131954422;

    public static final int str_attachments = 2131954483;

    public static final int str_dating_gallery_tip = 2131954486;

    public static final int str_dating_gallery_title = 2131954487;

    public static final int str_valuable_idea_content = 2131954492;

    public static final int str_valuable_idea_content_two = 2131954493;

    public static final int str_valuable_idea_empty_text = 2131954494;

    public static final int str_valuable_idea_hint = 2131954495;

    public static final int str_valuable_idea_idea = 2131954496;

    public static final int str_valuable_idea_photo = 2131954497;

    public static final int str_valuable_idea_title = 2131954498;

    public static final int str_valuable_idea_topic = 2131954499;

    public static final int submit_anonymously = 2131954517;

    public static final int title_of_story = 2131954710;

    public static final int title_of_story_tip = 2131954711;

    public static final int treatment_story_share_end = 2131954740;

    public static final int treatment_story_share_tips = 2131954741;

    public static final int treatment_story_title = 2131954742;

    public static final int treatment_story_title_tip = 2131954743;

    private string() {}
  }
}
