package com.brivanex.mall.blocktrade;

/**
 * Resource identifiers of the app.
 */
public final class R {

    public static final class mipmap {

        private mipmap() {
        }

        public static final int ic_top_time = 0x7f0d0198;
        public static final int ic_unbad_comment = 0x7f0d0199;
        public static final int ic_unfavorable_comment = 0x7f0d019a;
        public static final int ic_unmiddle_comment = 0x7f0d019b;
        public static final int ic_unselect = 0x7f0d019c;
        public static final int ic_unselect_buy = 0x7f0d019d;
        public static final int ic_unselect_f2f = 0x7f0d019e;
        public static final int ic_update_version = 0x7f0d01a0;
        public static final int ic_walk_card = 0x7f0d01a1;
        public static final int ic_walk_center = 0x7f0d01a2;
        public static final int ic_walk_close = 0x7f0d01a3;
        public static final int ic_walk_gift = 0x7f0d01a4;
        public static final int ic_walk_guodongchuxing = 0x7f0d01a5;
        public static final int ic_walk_guodongchuxing_b = 0x7f0d01a6;
        public static final int ic_walk_iput = 0x7f0d01a7;
        public static final int ic_walk_light = 0x7f0d01a8;
        public static final int ic_walk_location = 0x7f0d01a9;
        public static final int ic_walk_order = 0x7f0d01aa;
        public static final int ic_walk_qiyiqi = 0x7f0d01ab;
        public static final int ic_walk_qiyiqi_b = 0x7f0d01ac;
        public static final int ic_walk_scan = 0x7f0d01ad;
        public static final int ic_walk_top1 = 0x7f0d01ae;
        public static final int ic_walk_top2 = 0x7f0d01af;
        public static final int ic_walk_xiqi = 0x7f0d01b0;
        public static final int ic_walk_xiqi_b = 0x7f0d01b1;
        public static final int ic_zyd = 0x7f0d01b2;
        public static final int icon_share_pengyouquan = 0x7f0d01b3;
        public static final int icon_share_qq = 0x7f0d01b4;
        public static final int icon_share_weibo = 0x7f0d01b5;
        public static final int icon_share_weixin = 0x7f0d01b6;
        public static final int im_hair_purchase = 0x7f0d01b7;
        public static final int img_bg_recommend_goods = 0x7f0d01b8;
        public static final int img_big_data_find_1 = 0x7f0d01b9;
        public static final int img_big_data_find_2 = 0x7f0d01ba;
        public static final int img_big_data_find_3 = 0x7f0d01bb;
        public static final int img_big_data_find_4 = 0x7f0d01bc;
        public static final int img_big_data_find_5 = 0x7f0d01bd;
        public static final int img_big_data_find_banner_1 = 0x7f0d01be;
        public static final int img_big_data_find_banner_2 = 0x7f0d01bf;
        public static final int img_big_data_find_banner_3 = 0x7f0d01c0;
        public static final int img_big_data_find_banner_4 = 0x7f0d01c1;
        public static final int img_big_data_property_1 = 0x7f0d01c2;
        public static final int img_big_data_property_2 = 0x7f0d01c3;
        public static final int img_checked = 0x7f0d01c4;
        public static final int img_guide_1 = 0x7f0d01c5;
        public static final int img_guide_2 = 0x7f0d01c6;
        public static final int img_guide_3 = 0x7f0d01c7;
        public static final int img_no_permission = 0x7f0d01c8;
        public static final int img_placeholder_1 = 0x7f0d01c9;
        public static final int img_placeholder_2 = 0x7f0d01ca;
        public static final int img_placeholder_3 = 0x7f0d01cb;
        public static final int img_uncheched = 0x7f0d01cc;
        public static final int iv_bg_afternoon = 0x7f0d01cd;
        public static final int iv_bg_evening = 0x7f0d01ce;
        public static final int iv_bg_morning = 0x7f0d01cf;
        public static final int iv_bg_dratetra = 0x7f0d01d0;
        public static final int iv_car = 0x7f0d01d1;
        public static final int iv_close = 0x7f0d01d2;
        public static final int iv_cold_chain = 0x7f0d01d3;
        public static final int iv_cooperative_card1 = 0x7f0d01d4;
        public static final int iv_cooperative_card10 = 0x7f0d01d5;
        public static final int iv_cooperative_card2 = 0x7f0d01d6;
        public static final int iv_cooperative_card3 = 0x7f0d01d7;
        public static final int iv_cooperative_card4 = 0x7f0d01d8;
        public static final int iv_cooperative_card5 = 0x7f0d01d9;
        public static final int iv_cooperative_card6 = 0x7f0d01da;
        public static final int iv_cooperative_card7 = 0x7f0d01db;
        public static final int iv_cooperative_card8 = 0x7f0d01dc;
        public static final int iv_cooperative_card9 = 0x7f0d01dd;
        public static final int iv_distribute_goods = 0x7f0d01de;
        public static final int iv_estate = 0x7f0d01df;
        public static final int iv_finance__banner_insurance = 0x7f0d01e0;
        public static final int iv_finance_gdbank = 0x7f0d01e1;
        public static final int iv_finance_ge = 0x7f0d01e2;
        public static final int iv_finance_gsbank = 0x7f0d01e3;
        public static final int iv_finance_gyljr = 0x7f0d01e4;
        public static final int iv_finance_insurance = 0x7f0d01e5;
        public static final int iv_finance_jsbank = 0x7f0d01e6;
        public static final int iv_finance_more = 0x7f0d01e7;
        public static final int iv_finance_mp = 0x7f0d01e8;
        public static final int iv_finance_notice = 0x7f0d01e9;
        public static final int iv_finance_rzfw = 0x7f0d01ea;
        public static final int iv_finance_xyfw = 0x7f0d01eb;
        public static final int iv_financing_card1 = 0x7f0d01ec;
        public static final int iv_financing_card2 = 0x7f0d01ed;
        public static final int iv_financing_card3 = 0x7f0d01ee;
        public static final int iv_financing_card4 = 0x7f0d01ef;
        public static final int iv_financing_card5 = 0x7f0d01f0;
        public static final int iv_issue_situation = 0x7f0d01f1;
        public static final int iv_item_financing_hot = 0x7f0d01f2;
        public static final int iv_item_financing_img = 0x7f0d01f3;
        public static final int iv_life_banner = 0x7f0d01f4;
        public static final int iv_life_card1 = 0x7f0d01f5;
        public static final int iv_life_card2 = 0x7f0d01f6;
        public static final int iv_life_card3 = 0x7f0d01f7;
        public static final int iv_main_search = 0x7f0d01f8;
        public static final int iv_main_top_left = 0x7f0d01f9;
        public static final int iv_main_top_left2 = 0x7f0d01fa;
        public static final int iv_main_top_right = 0x7f0d01fb;
        public static final int iv_market_farm_price_bg = 0x7f0d01fc;
        public static final int iv_market_update_btn = 0x7f0d01fd;
        public static final int iv_price_service = 0x7f0d01fe;
        public static final int iv_project = 0x7f0d01ff;
        public static final int iv_right_icon = 0x7f0d0200;
        public static final int iv_send_transaction = 0x7f0d0201;
        public static final int iv_source_card1 = 0x7f0d0202;
        public static final int iv_source_card2 = 0x7f0d0203;
        public static final int iv_source_card3 = 0x7f0d0204;
        public static final int iv_source_present = 0x7f0d0205;
        public static final int iv_source_shape = 0x7f0d0206;
        public static final int main_cnter_tab = 0x7f0d0207;
        public static final int main_consult_tab = 0x7f0d0208;
        public static final int main_consult_tab_press = 0x7f0d0209;
        public static final int main_home_tab = 0x7f0d020a;
        public static final int main_home_tab_press = 0x7f0d020b;
        public static final int main_market_tab = 0x7f0d020c;
        public static final int main_market_tab_press = 0x7f0d020d;
        public static final int main_my_tab = 0x7f0d020e;
        public static final int main_my_tab_press = 0x7f0d020f;
        public static final int main_record_tab = 0x7f0d0210;
        public static final int main_record_tab_press = 0x7f0d0211;
        public static final int search_null_bg = 0x7f0d0214;
        public static final int tab_cart = 0x7f0d0215;
        public static final int tab_cart_press = 0x7f0d0216;
        public static final int tab_category = 0x7f0d0217;
        public static final int tab_category_press = 0x7f0d0218;
        public static final int tab_home = 0x7f0d0219;
        public static final int tab_home_press = 0x7f0d021a;
        public static final int tab_mine = 0x7f0d021b;
        public static final int tab_mine_press = 0x7f0d021c;
        public static final int tab_report_from = 0x7f0d021d;
        public static final int tree_ec = 0x7f0d021e;
        public static final int tree_ex = 0x7f0d021f;
        public static final int tv_down = 0x7f0d0220;
        public static final int tv_finance_image = 0x7f0d0221;
        public static final int tv_flat = 0x7f0d0222;
        public static final int tv_image_cancel = 0x7f0d0223;
        public static final int tv_main_storehome = 0x7f0d0224;
        public static final int tv_main_walk = 0x7f0d0225;
        public static final int tv_storage_num_bg = 0x7f0d0226;
        public static final int tv_up = 0x7f0d0227;

    }

    public static final class navigation {

        private navigation() {
        }

        public static final int nav_graph = 0x7f0e0000;
    }

    public static final class raw {

        private raw() {
        }

        public static final int beep = 0x7f100000;
        public static final int qrcode = 0x7f100002;
    }

    public static final class string {

        private string() {
        }

        public static final int about_us_text = 0x7f11001b;
        public static final int activity_face_order = 0x7f11001c;
        public static final int activity_face_order_detail = 0x7f11001d;
        public static final int activity_walk_search = 0x7f11001e;
        public static final int all_day = 0x7f110032;
        public static final int app_name = 0x7f110033;
        public static final int avatar_ing = 0x7f110035;
        public static final int brvah_load_end = 0x7f110037;
        public static final int brvah_load_failed = 0x7f110038;
        public static final int button_ok = 0x7f110039;
        public static final int chagePwd = 0x7f11003a;
        public static final int choose_area = 0x7f11003f;
        public static final int chosen_one_day = 0x7f110040;
        public static final int chosen_time = 0x7f110041;
        public static final int chosen_time_continuous = 0x7f110042;
        public static final int click_obtain = 0x7f110044;
        public static final int common_permission_access_media_location = 0x7f110045;
        public static final int common_permission_activity_recognition = 0x7f110046;
        public static final int common_permission_activity_recognition_api29 = 0x7f110047;
        public static final int common_permission_activity_recognition_api30 = 0x7f110048;
        public static final int common_permission_alarms_reminders = 0x7f110049;
        public static final int common_permission_alert = 0x7f11004a;
        public static final int common_permission_all_file_access = 0x7f11004b;
        public static final int common_permission_allow_notifications = 0x7f11004c;
        public static final int common_permission_allow_notifications_access = 0x7f11004d;
        public static final int common_permission_apps_with_usage_access = 0x7f11004e;
        public static final int common_permission_background_default_option_label = 0x7f11004f;
        public static final int common_permission_background_location_fail_hint = 0x7f110050;
        public static final int common_permission_background_sensors_fail_hint = 0x7f110051;
        public static final int common_permission_bluetooth = 0x7f110052;
        public static final int common_permission_body_sensors = 0x7f110053;
        public static final int common_permission_body_sensors_background = 0x7f110054;
        public static final int common_permission_calendar = 0x7f110055;
        public static final int common_permission_call_logs = 0x7f110056;
        public static final int common_permission_camera = 0x7f110057;
        public static final int common_permission_comma = 0x7f110058;
        public static final int common_permission_contacts = 0x7f110059;
        public static final int common_permission_denied = 0x7f11005a;
        public static final int common_permission_description = 0x7f11005b;
        public static final int common_permission_display_over_other_apps = 0x7f11005c;
        public static final int common_permission_do_not_disturb_access = 0x7f11005d;
        public static final int common_permission_fail_1 = 0x7f11005e;
        public static final int common_permission_fail_2 = 0x7f11005f;
        public static final int common_permission_fail_3 = 0x7f110060;
        public static final int common_permission_fail_4 = 0x7f110061;
        public static final int common_permission_fail_assign_hint = 0x7f110062;
        public static final int common_permission_fail_hint = 0x7f110063;
        public static final int common_permission_get_installed_apps = 0x7f110064;
        public static final int common_permission_goto = 0x7f110065;
        public static final int common_permission_goto_setting_page = 0x7f110066;
        public static final int common_permission_granted = 0x7f110067;
        public static final int common_permission_hint = 0x7f110068;
        public static final int common_permission_ignore_battery_optimize = 0x7f110069;
        public static final int common_permission_image_and_video = 0x7f11006a;
        public static final int common_permission_install = 0x7f11006b;
        public static final int common_permission_install_unknown_apps = 0x7f11006c;
        public static final int common_permission_location = 0x7f11006d;
        public static final int common_permission_location_background = 0x7f11006e;
        public static final int common_permission_manual_assign_fail_background_location_hint = 0x7f11006f;
        public static final int common_permission_manual_assign_fail_background_sensors_hint = 0x7f110070;
        public static final int common_permission_manual_assign_fail_hint = 0x7f110071;
        public static final int common_permission_manual_fail_hint = 0x7f110072;
        public static final int common_permission_media_location_hint_fail = 0x7f110073;
        public static final int common_permission_message = 0x7f110074;
        public static final int common_permission_microphone = 0x7f110075;
        public static final int common_permission_modify_system_settings = 0x7f110076;
        public static final int common_permission_music_and_audio = 0x7f110077;
        public static final int common_permission_nearby_devices = 0x7f110078;
        public static final int common_permission_not_disturb = 0x7f110079;
        public static final int common_permission_notification = 0x7f11007a;
        public static final int common_permission_notification_listener = 0x7f11007b;
        public static final int common_permission_phone = 0x7f11007c;
        public static final int common_permission_picture_in_picture = 0x7f11007d;
        public static final int common_permission_post_notifications = 0x7f11007e;
        public static final int common_permission_sensors = 0x7f11007f;
        public static final int common_permission_setting = 0x7f110080;
        public static final int common_permission_sms = 0x7f110081;
        public static final int common_permission_storage = 0x7f110082;
        public static final int common_permission_task = 0x7f110083;
        public static final int common_permission_unknown = 0x7f110084;
        public static final int common_permission_vpn = 0x7f110085;
        public static final int common_permission_window = 0x7f110086;
        public static final int crash = 0x7f11008c;
        public static final int demo_notification_listener_toast = 0x7f11008d;
        public static final int demo_obtain_permission_success_hint = 0x7f11008e;
        public static final int errcode_cancel = 0x7f110091;
        public static final int errcode_deny = 0x7f110092;
        public static final int errcode_success = 0x7f110093;
        public static final int errcode_unknown = 0x7f110094;
        public static final int errcode_unsupported = 0x7f110095;
        public static final int error_phone = 0x7f110097;
        public static final int error_pwd = 0x7f110098;
        public static final int exit_app = 0x7f110099;
        public static final int gravity_center = 0x7f11009d;
        public static final int gravity_left = 0x7f11009e;
        public static final int gravity_right = 0x7f11009f;
        public static final int hello_blank_fragment = 0x7f1100a0;
        public static final int loading = 0x7f1100b7;
        public static final int loginloading = 0x7f1100b8;
        public static final int me_shop_protocol = 0x7f1100bb;
        public static final int me_user_privacy = 0x7f1100bc;
        public static final int me_user_protocol = 0x7f1100bd;
        public static final int mloading = 0x7f1100be;
        public static final int mssloading = 0x7f1100bf;
        public static final int order_details = 0x7f1100e3;
        public static final int please_select = 0x7f1100ef;
        public static final int reclick_obtain = 0x7f11013c;
        public static final int registerloading = 0x7f11013d;
        public static final int tab_business = 0x7f11014c;
        public static final int tab_cart = 0x7f11014d;
        public static final int tab_category = 0x7f11014e;
        public static final int tab_chain = 0x7f11014f;
        public static final int tab_consult = 0x7f110150;
        public static final int tab_home = 0x7f110151;
        public static final int tab_mine = 0x7f110152;
        public static final int tab_monitor = 0x7f110153;
        public static final int tab_order = 0x7f110154;
        public static final int tab_record = 0x7f110155;
        public static final int tab_report_from = 0x7f110156;
        public static final int tab_scan = 0x7f110157;
        public static final int tab_source = 0x7f110158;
        public static final int tv_add_address = 0x7f110159;
        public static final int tv_address = 0x7f11015a;
        public static final int tv_auth_again = 0x7f11015b;
        public static final int tv_auth_fail = 0x7f11015c;
        public static final int tv_auth_finish = 0x7f11015d;
        public static final int tv_auth_no = 0x7f11015e;
        public static final int tv_auth_passed = 0x7f11015f;
        public static final int tv_auth_progress = 0x7f110160;
        public static final int tv_auth_toinfo = 0x7f110161;
        public static final int tv_basic_information = 0x7f110162;
        public static final int tv_cart_null = 0x7f110163;
        public static final int tv_edit = 0x7f110164;
        public static final int tv_enter_shop = 0x7f110165;
        public static final int tv_goods_title1 = 0x7f110166;
        public static final int tv_goods_title2 = 0x7f110167;
        public static final int tv_goods_title3 = 0x7f110168;
        public static final int tv_identity_authentication = 0x7f110169;
        public static final int tv_login = 0x7f11016a;
        public static final int tv_login_phone = 0x7f11016b;
        public static final int tv_logn_auth_code = 0x7f11016c;
        public static final int tv_logn_auth_code_hint = 0x7f11016d;
        public static final int tv_logn_phone_hint = 0x7f11016e;
        public static final int tv_logn_pwd_hint = 0x7f11016f;
        public static final int tv_more = 0x7f110170;
        public static final int tv_not_network = 0x7f110171;
        public static final int tv_receipt = 0x7f110172;
        public static final int tv_receipt_details = 0x7f110173;
        public static final int tv_register = 0x7f110174;
        public static final int tv_register_next = 0x7f110175;
        public static final int tv_register_phone = 0x7f110176;
        public static final int tv_show_apply = 0x7f110177;
        public static final int tv_show_tip = 0x7f110178;
        public static final int tv_show_tip1 = 0x7f110179;
        public static final int tv_show_tip2 = 0x7f11017a;
        public static final int tv_smart_travel = 0x7f11017b;
        public static final int tv_source_introduce = 0x7f11017c;
        public static final int tv_time_limited = 0x7f11017d;
        public static final int tv_updata_address = 0x7f11017e;
        public static final int tv_user_privacy = 0x7f11017f;
        public static final int viewfinderview_status_text1 = 0x7f11018a;
        public static final int viewfinderview_status_text2 = 0x7f11018b;
    }

    public static final class style {
        public static final int BottomSheetDialogStyle = 0x7f1200e6;
        public static final int BottomSheetStyleWrapper = 0x7f1200e7;

        private style() {
        }

        public static final int CheckBox = 0x7f1200eb;
        public static final int FiveStarsStyle = 0x7f1200f3;
        public static final int MyBTabLayoutTextAppearance = 0x7f1200fe;
        public static final int SelectAnim = 0x7f120128;
        public static final int SelectTabLayout = 0x7f120129;
        public static final int SelectTabTextAppearance = 0x7f12012a;
        public static final int Theme_B2BShopAPPAndroid = 0x7f1201b9;
		public static final int UnMyBTabLayoutTextAppearance = 0x7f120221;
		public static final int UntabLayoutTextAppearance = 0x7f120223;
        public static final int blackTextStyle = 0x7f1202dc;
        public static final int blackTextStyleSmall = 0x7f1202dd;
        public static final int colorPrimaryTextStyle = 0x7f1202de;
        public static final int colorPrimaryTextStyleSmall = 0x7f1202df;
        public static final int f2f_checkbox_style = 0x7f1202e0;
        public static final int greyTextStyleSmall = 0x7f1202e1;
        public static final int greyTextStyleSmaller = 0x7f1202e2;
        public static final int roundedCornerImage = 0x7f1202e9;
        public static final int shop_tab_button = 0x7f1202ea;
        public static final int spc_checkbox_style = 0x7f1202eb;
        public static final int tab = 0x7f1202ec;
        public static final int tabLayoutMonitor = 0x7f1202ed;
        public static final int tabLayoutTextAppearance = 0x7f1202ee;
        public static final int time_dialog = 0x7f1202ef;
        public static final int water_tab_button = 0x7f1202f6;
        public static final int whiteTextStyleTitle = 0x7f1202f7;
    }

    public static final class styleable {
        public static final int[] BouncingView = {
                0x7f030035,
                0x7f030201
        };
        public static final int BouncingView_arc_max_height = 0;
        public static final int BouncingView_fill_color = 1;
        public static final int[] CircleImageView = {
                0x7f030122,
                0x7f030123,
                0x7f030124,
                0x7f030125
        };
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int[] RelativeSizeTextView = {
                0x7f0301dd,
                0x7f0301de,
                0x7f0301df,
                0x7f03035f,
                0x7f0303dd,
                0x7f0303de,
                0x7f0303df,
                0x7f0303e0
        };
        public static final int RelativeSizeTextView_endText = 0;
        public static final int RelativeSizeTextView_end_proportion = 1;
        public static final int RelativeSizeTextView_end_text_color = 2;
        public static final int RelativeSizeTextView_proportion = 3;
        public static final int RelativeSizeTextView_startText = 4;
        public static final int RelativeSizeTextView_start_end_text_color = 5;
        public static final int RelativeSizeTextView_start_proportion = 6;
        public static final int RelativeSizeTextView_start_text_color = 7;
        public static final int[] TagFlowLayout = {
                0x7f03025c,
                0x7f0302c7,
                0x7f0302f8,
                0x7f030417
        };
        public static final int TagFlowLayout_is_limit = 0;
        public static final int TagFlowLayout_limit_line_count = 1;
        public static final int TagFlowLayout_max_select = 2;
        public static final int TagFlowLayout_tag_gravity = 3;

        private styleable() {
        }
    }

    public static final class xml {

        private xml() {
        }

        public static final int file_paths = 0x7f140000;
        public static final int network_security_config = 0x7f140001;
    }
}
