package com.talreren.base;

public final class R {

    public static final class anim {
        public static final int anim_loading_dialog_rotate = 2130771988;
        public static final int anim_scale = 2130771992;
        public static final int back_scale = 2130771993;
        public static final int dialog_enter = 2130772010;
        public static final int dialog_exit = 2130772011;
        public static final int fade_in = 2130772012;
        public static final int fade_out = 2130772014;
        public static final int front_scale = 2130772023;
        public static final int praise_anim = 2130772030;
        public static final int slide_bottom_in = 2130772033;
        public static final int slide_bottom_out = 2130772034;
        public static final int slide_in_bottom = 2130772035;
        public static final int slide_left_out = 2130772037;
        public static final int slide_out_bottom = 2130772038;
        public static final int slide_right_out = 2130772040;
        public static final int slide_top_out = 2130772041;
        public static final int vote_front_scale = 2130772042;
        public static final int talreren_library_boy_head = 2130772045;
        public static final int talreren_library_boy_neck = 2130772046;
        public static final int talreren_library_girl_head = 2130772047;
        public static final int talreren_library_girl_neck = 2130772048;
        public static final int talreren_library_heart = 2130772049;
        public static final int talreren_library_slide_in_bottom = 2130772050;
        public static final int talreren_library_slide_out_bottom = 2130772051;
        public static final int slide_left_in = 2130772036;
        public static final int slide_right_in = 2130772039;
    }

    public static final class attr {
        public static final int animAlphaStart = 2130903101;
        public static final int animDuration = 2130903103;
        public static final int collapseDrawable = 2130903298;
        public static final int color = 2130903303;
        public static final int dashGap = 2130903394;
        public static final int dashWidth = 2130903395;
        public static final int expandDrawable = 2130903462;
        public static final int horizontalSpace = 2130903549;
        public static final int indicator = 2130903565;
        public static final int indicator_color = 2130903573;
        public static final int isVertical = 2130903609;
        public static final int maxCollapsedLines = 2130903829;
        public static final int maxHeight = 2130903831;
        public static final int picker_view_dividerColor = 2130903909;
        public static final int picker_view_gravity = 2130903910;
        public static final int picker_view_textColorCenter = 2130903911;
        public static final int picker_view_textColorOut = 2130903912;
        public static final int picker_view_textSize = 2130903913;
        public static final int showEllipsize = 2130904044;
        public static final int springFooter = 2130904067;
        public static final int springGive = 2130904068;
        public static final int springHeader = 2130904069;
        public static final int springType = 2130904070;
        public static final int textViewMaxEms = 2130904243;
        public static final int tr_autoLoadMore = 2130904307;
        public static final int tr_bottomView = 2130904308;
        public static final int tr_bottom_height = 2130904309;
        public static final int tr_enable_keepIView = 2130904310;
        public static final int tr_enable_loadmore = 2130904311;
        public static final int tr_enable_overscroll = 2130904312;
        public static final int tr_enable_refresh = 2130904313;
        public static final int tr_floatRefresh = 2130904314;
        public static final int tr_head_height = 2130904315;
        public static final int tr_headerView = 2130904316;
        public static final int tr_max_bottom_height = 2130904317;
        public static final int tr_max_head_height = 2130904318;
        public static final int tr_overscroll_bottom_show = 2130904319;
        public static final int tr_overscroll_height = 2130904320;
        public static final int tr_overscroll_top_show = 2130904321;
        public static final int tr_pureScrollMode_on = 2130904322;
        public static final int tr_showLoadingWhenOverScroll = 2130904323;
        public static final int tr_showRefreshingWhenOverScroll = 2130904324;
        public static final int type = 2130904341;
        public static final int verticalSpace = 2130904347;
    }

    public static final class color {
        public static final int Blue = 2131034112;
        public static final int Green = 2131034113;
        public static final int Orange = 2131034114;
        public static final int Yellow = 2131034115;
        public static final int app_base_color = 2131034146;
        public static final int background = 2131034147;
        public static final int background_color = 2131034148;
        public static final int bgColor_overlay = 2131034153;
        public static final int black = 2131034154;
        public static final int color_15ab88 = 2131034183;
        public static final int color_333333 = 2131034190;
        public static final int color_37cdaa = 2131034191;
        public static final int color_494857 = 2131034196;
        public static final int color_666666 = 2131034205;
        public static final int color_815ef5 = 2131034212;
        public static final int color_ffc2a7 = 2131034264;
        public static final int color_ffede5 = 2131034266;
        public static final int common_middle_stroke_btn_text_normal_color = 2131034278;
        public static final int common_middle_stroke_btn_text_pressed_color = 2131034279;
        public static final int flow_item_stroke_color = 2131034331;
        public static final int picker_view_btn_txt_color_selector = 2131034424;
        public static final int red = 2131034439;
        public static final int short_video_text_shadow_color = 2131034449;
        public static final int tab_bg = 2131034456;
        public static final int title_bg = 2131034463;
        public static final int transparent = 2131034466;
        public static final int white = 2131034470;
        public static final int flow_item_text_color = 2131034332;
        public static final int pickerview_wheelview_textcolor_center = 2131034425;
        public static final int pickerview_wheelview_textcolor_divider = 2131034426;
        public static final int pickerview_wheelview_textcolor_out = 2131034427;
        public static final int color_999999 = 2131034217;
    }

    public static final class dimen {
        public static final int pickerview_textsize = 2131100094;
        public static final int titlebar_hight_without_shadow = 2131100104;
        public static final int titlebar_real_height = 2131100105;
        public static final int titlebar_shadow_height = 2131100106;
    }

    public static final class drawable {
        public static final int anim_loading_view = 2131165277;
        public static final int back_icon = 2131165280;
        public static final int bg_common_dialog = 2131165304;
        public static final int bg_network_error = 2131165359;
        public static final int common_long_btn_disable = 2131165487;
        public static final int common_long_btn_normal = 2131165488;
        public static final int common_long_btn_pressed = 2131165489;
        public static final int common_long_btn_selector = 2131165490;
        public static final int common_middle_full_btn_selector = 2131165491;
        public static final int common_middle_stroke_btn_selector = 2131165492;
        public static final int common_middle_stroke_btn_text_selector = 2131165493;
        public static final int flow_label_orange_bg = 2131165526;
        public static final int flow_label_purple_bg = 2131165527;
        public static final int flow_label_white_bg = 2131165528;
        public static final int guide_middle_stroke_btn_selector = 2131165530;
        public static final int guide_middle_stroke_btn_text_selector = 2131165531;
        public static final int ic_arrow = 2131165537;
        public static final int ic_common_dialog_close_btn = 2131165544;
        public static final int icon_loading = 2131165698;
        public static final int recommend_search_selector = 2131166054;
        public static final int title_bar_bg = 2131166127;
        public static final int title_bar_shadow = 2131166128;
        public static final int talreren_library_arrow = 2131166153;
        public static final int flow_label_bg = 2131165525;
        public static final int ic_expand_less_black = 2131165549;
        public static final int ic_expand_more_black = 2131165550;
    }

    public static final class id {
        public static final int base_root_layout = 2131230870;
        public static final int both = 2131230892;
        public static final int bottom = 2131230893;
        public static final int btn = 2131230904;
        public static final int btnCancel = 2131230905;
        public static final int btnSubmit = 2131230909;
        public static final int btn_bottom = 2131230912;
        public static final int btn_close = 2131230915;
        public static final int btn_left = 2131230925;
        public static final int btn_right = 2131230937;
        public static final int btn_top = 2131230952;
        public static final int center = 2131230977;
        public static final int content_container = 2131231028;
        public static final int day = 2131231046;
        public static final int default_fail_layout = 2131231051;
        public static final int default_footer_progressbar = 2131231052;
        public static final int default_footer_title = 2131231053;
        public static final int default_header_arrow = 2131231054;
        public static final int default_header_progressbar = 2131231055;
        public static final int default_header_text = 2131231056;
        public static final int default_header_time = 2131231057;
        public static final int default_header_title = 2131231058;
        public static final int draweeView = 2131231081;
        public static final int empty_layout = 2131231101;
        public static final int ex_header = 2131231120;
        public static final int expand_collapse = 2131231125;
        public static final int expandable_text = 2131231127;
        public static final int flow = 2131231166;
        public static final int follow = 2131231167;
        public static final int hour = 2131231217;
        public static final int iv_arrow = 2131231332;
        public static final int iv_back = 2131231346;
        public static final int iv_image = 2131231393;
        public static final int iv_loading = 2131231403;
        public static final int iv_operation_icon = 2131231416;
        public static final int last_refresh_time = 2131231488;
        public static final int left = 2131231623;
        public static final int listview_header_content = 2131231656;
        public static final int listview_header_text = 2131231658;
        public static final int load_fail_tips_view = 2131231689;
        public static final int min = 2131231718;
        public static final int month = 2131231733;
        public static final int none = 2131231773;
        public static final int options_picker = 2131231786;
        public static final int outmost_container = 2131231790;
        public static final int overlap = 2131231791;
        public static final int refresh_status_textview = 2131231876;
        public static final int reload_layout = 2131231879;
        public static final int right = 2131231889;
        public static final int ripple = 2131231898;
        public static final int rl_back = 2131231904;
        public static final int rl_operation = 2131231906;
        public static final int round1 = 2131231914;
        public static final int round2 = 2131231915;
        public static final int shadow_view = 2131231980;
        public static final int single = 2131231989;
        public static final int timepicker = 2131232118;
        public static final int title_bar = 2131232123;
        public static final int title_bar_layout = 2131232124;
        public static final int title_layout = 2131232125;
        public static final int top = 2131232130;
        public static final int tv = 2131232143;
        public static final int tvTitle = 2131232183;
        public static final int tv_operation_right = 2131232388;
        public static final int tv_primary_text = 2131232408;
        public static final int tv_secondary_text = 2131232471;
        public static final int tv_third_text = 2131232501;
        public static final int tv_title = 2131232515;
        public static final int v_type = 2131232587;
        public static final int view_dialog_content = 2131232615;
        public static final int view_line = 2131232621;
        public static final int year = 2131232667;
        public static final int load_fail_img_view = 2131231688;
        public static final int options1 = 2131231783;
        public static final int options2 = 2131231784;
        public static final int options3 = 2131231785;
        public static final int refresh_btn = 2131231874;
        public static final int listview_header_progressbar = 2131231657;
        public static final int listview_header_arrow = 2131231655;
    }

    public static final class layout {
        public static final int activity_za_base = 2131427409;
        public static final int base_titlebar_layout = 2131427436;
        public static final int default_empty_layout = 2131427452;
        public static final int default_footer = 2131427453;
        public static final int default_header = 2131427454;
        public static final int default_loading_fail_layout = 2131427455;
        public static final int dialog_common_layout = 2131427476;
        public static final int view_bezier = 2131427924;
        public static final int view_sinaheader = 2131427927;
        public static final int talreren_library_include_pickerview_topbar = 2131427938;
        public static final int talreren_library_layout_basepickerview = 2131427939;
        public static final int talreren_library_pickerview_options = 2131427940;
        public static final int talreren_library_pickerview_time = 2131427941;
        public static final int talreren_library_recyclerview_header = 2131427942;
    }

    public static final class mipmap {
        public static final int refresh_head_arrow = 2131492867;
        public static final int refresh_loading01 = 2131492868;
        public static final int refresh_loading02 = 2131492869;
        public static final int refresh_loading03 = 2131492870;
        public static final int refresh_loading04 = 2131492871;
        public static final int refresh_loading05 = 2131492872;
        public static final int refresh_loading06 = 2131492873;
        public static final int refresh_loading07 = 2131492874;
        public static final int refresh_loading08 = 2131492875;
        public static final int refresh_loading09 = 2131492876;
        public static final int refresh_loading10 = 2131492877;
        public static final int refresh_loading11 = 2131492878;
        public static final int refresh_loading12 = 2131492879;
    }

    public static final class string {
        public static final int cant_use_camera_without_sdcard = 2131689646;
        public static final int listview_header_last_time = 2131690043;
        public static final int net_word_error = 2131690285;
        public static final int picker_view_cancel = 2131690417;
        public static final int picker_view_seconds = 2131690422;
        public static final int picker_view_submit = 2131690423;
        public static final int re_load = 2131690477;
        public static final int listview_header_hint_normal = 2131690041;
        public static final int listview_header_hint_release = 2131690042;
        public static final int listview_loading = 2131690044;
        public static final int loading = 2131690092;
        public static final int no_more_text = 2131690306;
        public static final int picker_view_hours = 2131690419;
        public static final int picker_view_minutes = 2131690420;
        public static final int picker_view_month = 2131690421;
        public static final int picker_view_day = 2131690418;
        public static final int picker_view_year = 2131690424;
        public static final int refresh_done = 2131690514;
        public static final int refreshing = 2131690515;
    }

    public static final class style {
        public static final int CommonDialog_Fullscreen = 2131755245;
        public static final int CommonDialog_Fullscreen_Transparent = 2131755246;
        public static final int CommonDialog_Fullscreen_Transparent_BottomDialog = 2131755247;
        public static final int TitleBarTextViewStyle = 2131755559;
    }

    public static final class styleable {
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
        public static final int DashedLineView_color = 0;
        public static final int DashedLineView_dashGap = 1;
        public static final int DashedLineView_dashWidth = 2;
        public static final int DashedLineView_isVertical = 3;
        public static final int ExpandableTextView_animAlphaStart = 0;
        public static final int ExpandableTextView_animAlphaStart1 = 1;
        public static final int ExpandableTextView_animDuration = 2;
        public static final int ExpandableTextView_animDuration1 = 3;
        public static final int ExpandableTextView_collapseDrawable = 4;
        public static final int ExpandableTextView_collapseDrawable1 = 5;
        public static final int ExpandableTextView_expandDrawable = 6;
        public static final int ExpandableTextView_expandDrawable1 = 7;
        public static final int ExpandableTextView_maxCollapsedLines = 8;
        public static final int ExpandableTextView_maxCollapsedLines1 = 9;
        public static final int ExpandableTextView_showEllipsize = 10;
        public static final int ExpandableTextView_showEllipsize1 = 11;
        public static final int FlowLayout_horizontalSpace = 0;
        public static final int FlowLayout_itemSpacing = 1;
        public static final int FlowLayout_lineSpacing = 2;
        public static final int FlowLayout_textViewMaxEms = 3;
        public static final int FlowLayout_type = 4;
        public static final int FlowLayout_verticalSpace = 5;
        public static final int MaxHeightScrollView_maxHeight = 0;
        public static final int SpringView_springFooter = 0;
        public static final int SpringView_springGive = 1;
        public static final int SpringView_springHeader = 2;
        public static final int SpringView_springType = 3;
        public static final int TwinklingRefreshLayout_tr_autoLoadMore = 0;
        public static final int TwinklingRefreshLayout_tr_bottomView = 1;
        public static final int TwinklingRefreshLayout_tr_bottom_height = 2;
        public static final int TwinklingRefreshLayout_tr_enable_keepIView = 3;
        public static final int TwinklingRefreshLayout_tr_enable_loadmore = 4;
        public static final int TwinklingRefreshLayout_tr_enable_overscroll = 5;
        public static final int TwinklingRefreshLayout_tr_enable_refresh = 6;
        public static final int TwinklingRefreshLayout_tr_floatRefresh = 7;
        public static final int TwinklingRefreshLayout_tr_head_height = 8;
        public static final int TwinklingRefreshLayout_tr_headerView = 9;
        public static final int TwinklingRefreshLayout_tr_max_bottom_height = 10;
        public static final int TwinklingRefreshLayout_tr_max_head_height = 11;
        public static final int TwinklingRefreshLayout_tr_overscroll_bottom_show = 12;
        public static final int TwinklingRefreshLayout_tr_overscroll_height = 13;
        public static final int TwinklingRefreshLayout_tr_overscroll_top_show = 14;
        public static final int TwinklingRefreshLayout_tr_pureScrollMode_on = 15;
        public static final int TwinklingRefreshLayout_tr_showLoadingWhenOverScroll = 16;
        public static final int TwinklingRefreshLayout_tr_showRefreshingWhenOverScroll = 17;
        public static final int picker_view_picker_view_dividerColor = 0;
        public static final int picker_view_picker_view_gravity = 1;
        public static final int picker_view_picker_view_textColorCenter = 2;
        public static final int picker_view_picker_view_textColorOut = 3;
        public static final int picker_view_picker_view_textSize = 4;
        public static final int[] AVLoadingIndicatorView = {R.attr.indicator, R.attr.indicator_color};
        public static final int[] DashedLineView = {R.attr.color, R.attr.dashGap, R.attr.dashWidth, R.attr.isVertical};
        // Unnamed entries are attributes declared outside this library's R.attr
        public static final int[] ExpandableTextView = {R.attr.animAlphaStart, 2130903102, R.attr.animDuration, 2130903104, R.attr.collapseDrawable, 2130903299, R.attr.expandDrawable, 2130903463, R.attr.maxCollapsedLines, 2130903830, R.attr.showEllipsize, 2130904045};
        public static final int[] FlowLayout = {R.attr.horizontalSpace, 2130903642, 2130903757, R.attr.textViewMaxEms, R.attr.type, R.attr.verticalSpace};
        public static final int[] MaxHeightScrollView = {R.attr.maxHeight};
        public static final int[] SpringView = {R.attr.springFooter, R.attr.springGive, R.attr.springHeader, R.attr.springType};
        public static final int[] TwinklingRefreshLayout = {R.attr.tr_autoLoadMore, R.attr.tr_bottomView, R.attr.tr_bottom_height, R.attr.tr_enable_keepIView, R.attr.tr_enable_loadmore, R.attr.tr_enable_overscroll, R.attr.tr_enable_refresh, R.attr.tr_floatRefresh, R.attr.tr_head_height, R.attr.tr_headerView, R.attr.tr_max_bottom_height, R.attr.tr_max_head_height, R.attr.tr_overscroll_bottom_show, R.attr.tr_overscroll_height, R.attr.tr_overscroll_top_show, R.attr.tr_pureScrollMode_on, R.attr.tr_showLoadingWhenOverScroll, R.attr.tr_showRefreshingWhenOverScroll};
        public static final int[] picker_view = {R.attr.picker_view_dividerColor, R.attr.picker_view_gravity, R.attr.picker_view_textColorCenter, R.attr.picker_view_textColorOut, R.attr.picker_view_textSize};
    }
}
