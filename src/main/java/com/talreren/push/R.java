package com.talreren.push;

public final class R {
  public static final class color {
    public static final int emui_color_gray_1=2131034326;
    public static final int emui_color_gray_10=2131034327;
    public static final int emui_color_gray_7=2131034328;
    public static final int upsdk_blue_text_007dff=2131034467;
    public static final int upsdk_category_button_select_pressed=2131034468;
    public static final int upsdk_white=2131034469;
  }
  public static final class dimen {
    public static final int emui_master_body_2=2131099868;
    public static final int emui_master_subtitle=2131099869;
    public static final int margin_l=2131099893;
    public static final int margin_m=2131099894;
    public static final int margin_xs=2131099895;
  }
  public static final class drawable {
    public static final int mz_push_notification_small_icon=2131166019;
    public static final int upsdk_btn_emphasis_normal_layer=2131166135;
    public static final int upsdk_cancel_bg=2131166136;
    public static final int upsdk_cancel_normal=2131166137;
    public static final int upsdk_cancel_pressed=2131166138;
    public static final int upsdk_cancel_pressed_bg=2131166139;
    public static final int upsdk_third_download_bg=2131166140;
    public static final int upsdk_update_all_button=2131166141;
  }
  public static final class id {
    public static final int action=2131230815;
    public static final int allsize_textview=2131230845;
    public static final int appsize_textview=2131230854;
    public static final int cancel_bg=2131230963;
    public static final int cancel_imageview=2131230965;
    public static final int content_layout=2131231030;
    public static final int content_textview=2131231031;
    public static final int divider=2131231073;
    public static final int download_info_progress=2131231074;
    public static final int hms_message_text=2131231209;
    public static final int hms_progress_bar=2131231210;
    public static final int hms_progress_text=2131231211;
    public static final int icon=2131231223;
    public static final int line1=2131231627;
    public static final int name_layout=2131231767;
    public static final int name_textview=2131231768;
    public static final int push_big_bigtext_defaultView=2131231837;
    public static final int push_big_bigview_defaultView=2131231838;
    public static final int push_big_defaultView=2131231839;
    public static final int push_big_notification=2131231840;
    public static final int push_big_notification_content=2131231841;
    public static final int push_big_notification_date=2131231842;
    public static final int push_big_notification_icon=2131231843;
    public static final int push_big_notification_icon2=2131231844;
    public static final int push_big_notification_title=2131231845;
    public static final int push_big_pic_default_Content=2131231846;
    public static final int push_big_text_notification_area=2131231847;
    public static final int push_pure_bigview_banner=2131231848;
    public static final int push_pure_bigview_expanded=2131231849;
    public static final int right_btn=2131231890;
    public static final int scroll_layout=2131231955;
    public static final int size_layout=2131231992;
    public static final int status_bar_latest_event_content=2131232033;
    public static final int text=2131232098;
    public static final int third_app_dl_progress_text=2131232112;
    public static final int third_app_dl_progressbar=2131232113;
    public static final int third_app_warn_text=2131232114;
    public static final int title=2131232121;
    public static final int version_layout=2131232589;
    public static final int version_textview=2131232590;
  }
  public static final class layout {
    public static final int hms_download_progress=2131427566;
    public static final int hwpush_layout2=2131427578;
    public static final int push_expandable_big_image_notification=2131427867;
    public static final int push_expandable_big_text_notification=2131427868;
    public static final int push_pure_pic_notification=2131427869;
    public static final int upsdk_app_dl_progress_dialog=2131427915;
    public static final int upsdk_ota_update_view=2131427916;
  }
  public static final class raw {
    public static final int keep=2131623940;
  }
  public static final class string {
    public static final int hms_abort=2131689918;
    public static final int hms_abort_message=2131689919;
    public static final int hms_bindfaildlg_message=2131689920;
    public static final int hms_bindfaildlg_title=2131689921;
    public static final int hms_cancel=2131689922;
    public static final int hms_check_failure=2131689923;
    public static final int hms_check_no_update=2131689924;
    public static final int hms_checking=2131689925;
    public static final int hms_confirm=2131689926;
    public static final int hms_download_failure=2131689927;
    public static final int hms_download_no_space=2131689928;
    public static final int hms_download_retry=2131689929;
    public static final int hms_downloading=2131689930;
    public static final int hms_downloading_loading=2131689931;
    public static final int hms_downloading_new=2131689932;
    public static final int hms_gamebox_name=2131689933;
    public static final int hms_install=2131689934;
    public static final int hms_install_message=2131689935;
    public static final int hms_retry=2131689936;
    public static final int hms_update=2131689937;
    public static final int hms_update_message=2131689938;
    public static final int hms_update_message_new=2131689939;
    public static final int hms_update_title=2131689940;
    public static final int jg_channel_name_p_default=2131689999;
    public static final int jg_channel_name_p_high=2131690000;
    public static final int jg_channel_name_p_low=2131690001;
    public static final int jg_channel_name_p_min=2131690002;
    public static final int upsdk_app_dl_installing=2131690767;
    public static final int upsdk_app_download_info_new=2131690768;
    public static final int upsdk_app_size=2131690769;
    public static final int upsdk_app_version=2131690770;
    public static final int upsdk_cancel=2131690771;
    public static final int upsdk_checking_update_prompt=2131690772;
    public static final int upsdk_choice_update=2131690773;
    public static final int upsdk_connect_server_fail_prompt_toast=2131690774;
    public static final int upsdk_detail=2131690775;
    public static final int upsdk_getting_message_fail_prompt_toast=2131690776;
    public static final int upsdk_install=2131690777;
    public static final int upsdk_no_available_network_prompt_toast=2131690778;
    public static final int upsdk_ota_app_name=2131690779;
    public static final int upsdk_ota_cancel=2131690780;
    public static final int upsdk_ota_force_cancel_new=2131690781;
    public static final int upsdk_ota_notify_updatebtn=2131690782;
    public static final int upsdk_ota_title=2131690783;
    public static final int upsdk_storage_utils=2131690784;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex=2131690785;
    public static final int upsdk_third_app_dl_install_failed=2131690786;
    public static final int upsdk_third_app_dl_sure_cancel_download=2131690787;
    public static final int upsdk_update_check_no_new_version=2131690788;
    public static final int upsdk_updating=2131690789;
  }
  public static final class style {
    public static final int MyDialogStyle=2131755274;
    public static final int upsdkDlDialog=2131755754;
  }
}
