/*
 * Holds string identifiers: each field pairs a key name with a fixed int, and nothing is computed
 * or stored at run time. Callers read a field by name and pass the number on to whatever turns it
 * into text, so the name is what callers rely on and the number is opaque. Names are sorted
 * alphabetically and their values rise with them, from 2131558400 to 2131559081, with gaps. Every
 * field is a compile-time constant, so a class that reads one has the literal copied into it when
 * compiled, and a changed number only reaches that class once it is rebuilt.
 */
package com.ralterio.meeting.me;

/**
 * Declared final and holding only static constants, so it has no subclasses and no instance state.
 * Every access goes through the class name, as in R$string.app_name, which yields 2131558433.
 * Creating an instance would give an object with nothing in it to read.
 */
public final class R$string {
    /**
     * Lowest value in the class, 2131558400. Every later field is larger than the one before it,
     * so all values are distinct. That lets any of them serve as a case label in a switch, where
     * Java requires constant labels that do not repeat.
     */
    public static final int abc_action_bar_home_description = 2131558400;
    public static final int abc_action_bar_up_description = 2131558401;
    public static final int abc_action_menu_overflow_description = 2131558402;
    public static final int abc_action_mode_done = 2131558403;
    public static final int abc_activity_chooser_view_see_all = 2131558404;
    public static final int abc_activitychooserview_choose_application = 2131558405;
    public static final int abc_capital_off = 2131558406;
    public static final int abc_capital_on = 2131558407;
    public static final int abc_menu_alt_shortcut_label = 2131558408;
    public static final int abc_menu_ctrl_shortcut_label = 2131558409;
    public static final int abc_menu_delete_shortcut_label = 2131558410;
    public static final int abc_menu_enter_shortcut_label = 2131558411;
    public static final int abc_menu_function_shortcut_label = 2131558412;
    public static final int abc_menu_meta_shortcut_label = 2131558413;
    public static final int abc_menu_shift_shortcut_label = 2131558414;
    public static final int abc_menu_space_shortcut_label = 2131558415;
    public static final int abc_menu_sym_shortcut_label = 2131558416;
    public static final int abc_prepend_shortcut_label = 2131558417;
    public static final int abc_search_hint = 2131558418;
    public static final int abc_searchview_description_clear = 2131558419;
    public static final int abc_searchview_description_query = 2131558420;
    public static final int abc_searchview_description_search = 2131558421;
    public static final int abc_searchview_description_submit = 2131558422;
    public static final int abc_searchview_description_voice = 2131558423;
    public static final int abc_shareactionprovider_share_with = 2131558424;
    public static final int abc_shareactionprovider_share_with_application = 2131558425;
    public static final int abc_toolbar_collapse_description = 2131558426;
    public static final int all_address_user = 2131558427;
    public static final int all_mute = 2131558428;
    public static final int all_mute_remark = 2131558429;
    public static final int all_no_anonymous_user = 2131558430;
    public static final int all_participant = 2131558431;
    public static final int all_user = 2131558432;
    /**
     * Like the rest, this value is positive and well below the int limit of 2147483647. It can be
     * stored, compared or used as a map key as a plain int, with no sign or overflow handling.
     */
    public static final int app_name = 2131558433;
    public static final int background_downloading = 2131558434;
    public static final int base_net_error = 2131558435;
    /**
     * The value 2131558436, between base_net_error and this field, belongs to no field here, so
     * identifiers cannot be found by arithmetic. base_net_error + 1 gives 2131558436, not this
     * field's 2131558437.
     */
    public static final int base_select_meeting_number = 2131558437;
    public static final int base_start_meeting_failed = 2131558438;
    public static final int base_str_accont_cancel_protocol = 2131558439;
    public static final int base_str_account_cancel_marked_protocol = 2131558440;
    public static final int base_str_call_duraion_run_out = 2131558441;
    public static final int base_str_cancel_account = 2131558442;
    public static final int base_str_capacity_over = 2131558443;
    public static final int base_str_clear = 2131558444;
    public static final int base_str_count_down_second = 2131558445;
    public static final int base_str_error_psd_null = 2131558446;
    public static final int base_str_footer_no_more = 2131558447;
    public static final int base_str_get_code = 2131558448;
    public static final int base_str_join_meeting = 2131558449;
    public static final int base_str_join_meeting_failed = 2131558450;
    public static final int base_str_join_room_now = 2131558451;
    public static final int base_str_loading = 2131558452;
    public static final int base_str_loading_finish = 2131558453;
    public static final int base_str_loading_more = 2131558454;
    public static final int base_str_meeting_begin_title = 2131558455;
    public static final int base_str_meeting_invite = 2131558457;
    public static final int base_str_meeting_invite_title = 2131558458;
    public static final int base_str_meeting_notification = 2131558459;
    public static final int base_str_meeting_pwd_empty = 2131558460;
    public static final int base_str_meeting_suject = 2131558461;
    public static final int base_str_message = 2131558462;
    public static final int base_str_modify_pwd_later = 2131558463;
    public static final int base_str_modify_pwd_prompt = 2131558464;
    public static final int base_str_modify_success = 2131558465;
    public static final int base_str_modiy_pwd_right_now = 2131558466;
    public static final int base_str_net_not_access_error = 2131558467;
    public static final int base_str_no_camera_mic_permission = 2131558468;
    public static final int base_str_no_camera_permission = 2131558469;
    public static final int base_str_no_mic_permission = 2131558470;
    public static final int base_str_no_msgs = 2131558471;
    public static final int base_str_no_record_permission = 2131558472;
    public static final int base_str_operation_frequent = 2131558473;
    public static final int base_str_personal_meeting_id = 2131558474;
    public static final int base_str_personal_meeting_tips = 2131558475;
    public static final int base_str_please_call_first = 2131558476;
    public static final int base_str_please_hand_up_to_speak = 2131558477;
    public static final int base_str_please_input_code_toast = 2131558478;
    public static final int base_str_prompt = 2131558479;
    public static final int base_str_random_meeting_id = 2131558480;
    public static final int base_str_send_code_success = 2131558481;
    public static final int base_str_settings_right_now = 2131558482;
    /**
     * Distinct from str_start_meet (2131559034) further down despite the shared suffix. Each name
     * maps to its own number, so using one in place of the other selects a different entry.
     */
    public static final int base_str_start_meet = 2131558483;
    public static final int base_str_unfinished_meeting = 2131558484;
    public static final int base_str_wait_meeting_dialog = 2131558485;
    public static final int base_str_wrong_format_phone = 2131558486;
    public static final int base_str_yesterday = 2131558487;
    public static final int brvah_app_name = 2131558488;
    public static final int brvah_load_end = 2131558489;
    public static final int brvah_load_failed = 2131558490;
    public static final int brvah_loading = 2131558491;
    public static final int click_hint = 2131558492;
    public static final int connecting = 2131558493;
    public static final int continue_downloading = 2131558494;
    /**
     * Two values, 2131558495 and 2131558496, go unused between continue_downloading and this
     * field. A loop from the first to the last value in this class would therefore hit numbers
     * that name nothing.
     */
    public static final int default_filedownloader_notification_content = 2131558497;
    public static final int default_filedownloader_notification_title = 2131558498;
    public static final int dialog_new = 2131558500;
    public static final int dialog_new_size = 2131558501;
    public static final int digits = 2131558502;
    public static final int digits_server = 2131558503;
    public static final int download_completed = 2131558504;
    public static final int download_error = 2131558505;
    public static final int hang_up = 2131558508;
    public static final int home_has_joined_other_meeting_prompt = 2131558509;
    public static final int home_more_settings = 2131558510;
    /**
     * Thirty-six values, 2131558511 through 2131558546, lie between home_more_settings and this
     * field with no field assigned, the widest run of unused numbers up to this point.
     */
    public static final int home_str_input_meeting_subject = 2131558547;
    public static final int home_str_meeting_more_settings = 2131558550;
    public static final int host_pwd = 2131558581;
    public static final int intelligent_mute = 2131558585;
    public static final int intelligent_mute_remark = 2131558586;
    public static final int invite_call = 2131558587;
    /**
     * The four jg_channel_name_p_ fields take consecutive values 2131558588 through 2131558591 in
     * the alphabetical order of their suffixes (default, high, low, min). Comparing these numbers
     * only compares the names.
     */
    public static final int jg_channel_name_p_default = 2131558588;
    public static final int jg_channel_name_p_high = 2131558589;
    public static final int jg_channel_name_p_low = 2131558590;
    public static final int jg_channel_name_p_min = 2131558591;
    public static final int join_meeting_by_id = 2131558593;
    public static final int latest_version = 2131558595;
    /**
     * After latest_version (2131558595), thirty values go unused before this field at 2131558626.
     * Neighbouring names are no guide to how far apart their numbers are.
     */
    public static final int me_login_phone_number = 2131558626;
    public static final int me_meeting_num_occupied = 2131558627;
    public static final int me_meeting_number = 2131558628;
    public static final int me_personal_meeting_number = 2131558629;
    public static final int me_personal_meeting_number_hint = 2131558630;
    public static final int me_random_meeting_number = 2131558631;
    public static final int me_random_meeting_number_hint = 2131558632;
    public static final int me_str_agency_setting = 2131558633;
    public static final int me_str_agency_switch_status_off = 2131558634;
    public static final int me_str_agency_switch_status_on = 2131558635;
    public static final int me_str_apply_cancel_account_prompt = 2131558636;
    public static final int me_str_apply_to_cancel = 2131558637;
    public static final int me_str_cancel_phone = 2131558638;
    public static final int me_str_cancel_phone_prompt = 2131558639;
    public static final int me_str_canceled_account = 2131558640;
    public static final int me_str_capacity_title = 2131558641;
    public static final int me_str_change_phone = 2131558642;
    public static final int me_str_change_phone_success = 2131558643;
    public static final int me_str_close_proxy_tips = 2131558644;
    public static final int me_str_input_new_phone = 2131558645;
    public static final int me_str_meet_duration = 2131558646;
    public static final int me_str_meet_duration_record_empty = 2131558647;
    public static final int me_str_meet_duration_tips = 2131558648;
    public static final int me_str_meeting_id = 2131558649;
    public static final int me_str_modify_agency = 2131558650;
    public static final int me_str_personal_meeting_id = 2131558651;
    public static final int me_str_phone = 2131558652;
    public static final int me_str_phone_has_registered = 2131558653;
    public static final int me_str_please_input_remark = 2131558654;
    public static final int me_str_privacy = 2131558655;
    /**
     * Holds 2131558656, apart from str_room_capacity_with_num (2131558998) and
     * str_room_capacity_with_num_2 (2131558999). The three similar names are three separate
     * values, and none can stand in for another.
     */
    public static final int me_str_room_capacity_with_num = 2131558656;
    public static final int me_str_same_phone_error = 2131558657;
    public static final int me_str_system_permission_manager = 2131558658;
    public static final int me_str_turn_off = 2131558659;
    public static final int me_str_turn_on = 2131558660;
    public static final int me_str_turn_on_proxy_dialog_tip = 2131558661;
    /**
     * Thirteen values, 2131558662 to 2131558674, are unassigned between
     * me_str_turn_on_proxy_dialog_tip and this field.
     */
    public static final int meeting_mute_remark = 2131558675;
    public static final int meeting_no_selectable_meet_id = 2131558676;
    /**
     * Forty-two values, 2131558677 through 2131558718, go unused before this field. That is the
     * widest gap between any two neighbouring fields in the class.
     */
    public static final int meeting_str_join_room = 2131558719;
    /**
     * This field and the next hold 2131558753 and 2131558754. Their names differ by one letter, so
     * a one-letter slip when typing either name picks the other number, and nothing fails at
     * compile time.
     */
    public static final int no_mite = 2131558753;
    public static final int no_mute = 2131558754;
    public static final int only_host = 2131558757;
    public static final int only_host_tip = 2131558758;
    /**
     * The eight pickerview_ fields starting here take the consecutive values 2131558761 to
     * 2131558768, an unbroken run between gaps on either side.
     */
    public static final int pickerview_cancel = 2131558761;
    public static final int pickerview_day = 2131558762;
    public static final int pickerview_hours = 2131558763;
    public static final int pickerview_minutes = 2131558764;
    public static final int pickerview_month = 2131558765;
    public static final int pickerview_seconds = 2131558766;
    public static final int pickerview_submit = 2131558767;
    public static final int pickerview_year = 2131558768;
    public static final int please_input_current_phone = 2131558769;
    public static final int please_input_current_pwd = 2131558770;
    public static final int please_input_new_pwd = 2131558771;
    public static final int please_input_pwd = 2131558772;
    /**
     * The value 2131558773 is skipped before this field. The please_input_ names just above
     * otherwise run one after another from 2131558769.
     */
    public static final int please_input_suggest = 2131558774;
    public static final int please_reset_pwd = 2131558775;
    public static final int pwd_code_reset = 2131558776;
    public static final int rationale_ask = 2131558777;
    public static final int rationale_ask_again = 2131558778;
    public static final int reservation_date = 2131558779;
    public static final int reservation_date_year = 2131558780;
    /**
     * Three values, 2131558781 to 2131558783, are unassigned between reservation_date_year and
     * this field.
     */
    public static final int reservation_meeting_person = 2131558784;
    public static final int room_all_person = 2131558786;
    public static final int room_capacity_remark = 2131558787;
    public static final int room_host_password_remark = 2131558788;
    public static final int room_mute_remark = 2131558789;
    public static final int room_number_remark = 2131558791;
    public static final int room_password_remark = 2131558792;
    public static final int room_random_password = 2131558793;
    public static final int room_setting = 2131558794;
    public static final int room_setting_author_password = 2131558795;
    public static final int room_setting_capacity = 2131558796;
    public static final int room_setting_inbound = 2131558797;
    public static final int room_setting_inbound_broad = 2131558798;
    public static final int room_setting_inbound_record = 2131558799;
    public static final int room_setting_mute = 2131558800;
    public static final int room_setting_name_null = 2131558801;
    public static final int room_setting_number = 2131558802;
    public static final int room_setting_room_password = 2131558803;
    public static final int room_setting_title = 2131558804;
    public static final int search_menu_title = 2131558805;
    public static final int setting_host_pwd_limit = 2131558807;
    public static final int setting_host_pwd_limit_6_char_tips = 2131558808;
    public static final int setting_limit = 2131558809;
    public static final int setting_no_pwd = 2131558810;
    public static final int setting_pwd = 2131558811;
    public static final int srl_component_falsify = 2131558812;
    public static final int srl_content_empty = 2131558813;
    public static final int start_download = 2131558814;
    public static final int start_download_hint = 2131558815;
    public static final int start_downloading = 2131558816;
    /**
     * The value 2131558818, between this field and str_about, has no name attached.
     */
    public static final int status_bar_notification_info_overflow = 2131558817;
    public static final int str_about = 2131558819;
    public static final int str_about_sudi = 2131558820;
    public static final int str_about_update = 2131558821;
    public static final int str_call_accpet = 2131558828;
    public static final int str_call_invite_tip = 2131558829;
    public static final int str_call_reject = 2131558832;
    public static final int str_camera_audio_tips = 2131558833;
    public static final int str_cancel = 2131558834;
    public static final int str_capacity_less_than_100mb_tips = 2131558838;
    public static final int str_close_meeting = 2131558845;
    public static final int str_close_meeting_tips = 2131558846;
    public static final int str_conference_has_started = 2131558851;
    public static final int str_config = 2131558852;
    public static final int str_continue_recording = 2131558854;
    public static final int str_count_down_get = 2131558857;
    public static final int str_email_tip = 2131558866;
    public static final int str_english = 2131558867;
    public static final int str_error_account_null = 2131558868;
    public static final int str_error_common_input_null = 2131558869;
    /**
     * This http/https pair, like the str_fill_server_ and str_server_ pairs below, takes two
     * adjacent values with http first because it sorts before https: 2131558871, then 2131558872.
     */
    public static final int str_error_input_http_port = 2131558871;
    public static final int str_error_input_https_port = 2131558872;
    public static final int str_error_input_url_null = 2131558873;
    public static final int str_error_other_login = 2131558874;
    public static final int str_error_phone_is_error = 2131558875;
    public static final int str_error_psd_is_error = 2131558876;
    public static final int str_exit = 2131558879;
    public static final int str_fill_server_http_port = 2131558880;
    public static final int str_fill_server_https_port = 2131558881;
    public static final int str_fill_server_url = 2131558882;
    public static final int str_find_new_version = 2131558883;
    public static final int str_get_it = 2131558887;
    /**
     * Twelve values, 2131558888 to 2131558899, go unused between str_get_it and this field.
     */
    public static final int str_info_account = 2131558900;
    public static final int str_info_avater = 2131558901;
    public static final int str_info_change_pwd = 2131558902;
    public static final int str_info_email = 2131558903;
    public static final int str_info_nick = 2131558904;
    public static final int str_kicked_out_meeting_tips = 2131558908;
    public static final int str_language = 2131558910;
    public static final int str_leave_meeting = 2131558911;
    public static final int str_log_push_failed = 2131558912;
    public static final int str_log_push_success = 2131558913;
    /**
     * Thirty-three values, 2131558914 through 2131558946, are unused between str_log_push_success
     * and this field.
     */
    public static final int str_modify_pwd_different = 2131558947;
    public static final int str_modify_pwd_error_format = 2131558948;
    public static final int str_modify_pwd_new = 2131558949;
    public static final int str_modify_pwd_new_sure = 2131558950;
    public static final int str_modify_pwd_original = 2131558951;
    public static final int str_modify_pwd_success = 2131558952;
    /**
     * Unrelated in number to str_config (2131558852). The no_ prefix makes this a separate key at
     * 2131558964, not a variant of that one.
     */
    public static final int str_no_config = 2131558964;
    public static final int str_other_login_tips = 2131558974;
    public static final int str_person_number = 2131558975;
    public static final int str_pls_input_pwd = 2131558985;
    public static final int str_privacypolicy = 2131558986;
    public static final int str_push_log = 2131558987;
    public static final int str_pwd_empty_tips = 2131558989;
    public static final int str_reget = 2131558991;
    public static final int str_reservation_meeting_expired_tips = 2131558992;
    public static final int str_reset = 2131558993;
    public static final int str_retry = 2131558995;
    public static final int str_room_capacity = 2131558996;
    public static final int str_room_capacity_with_num = 2131558998;
    public static final int str_room_capacity_with_num_2 = 2131558999;
    /**
     * Five values, 2131559000 to 2131559004, stand between str_room_capacity_with_num_2 and this
     * field.
     */
    public static final int str_room_name = 2131559005;
    public static final int str_save = 2131559008;
    public static final int str_save_success = 2131559009;
    public static final int str_send_code = 2131559012;
    public static final int str_server_btn_change = 2131559013;
    public static final int str_server_http_port = 2131559014;
    public static final int str_server_https_port = 2131559015;
    public static final int str_server_tip = 2131559016;
    public static final int str_server_url = 2131559017;
    public static final int str_service_agreenment = 2131559018;
    public static final int str_set_success = 2131559020;
    public static final int str_setting = 2131559021;
    public static final int str_setting_title_proxy = 2131559022;
    public static final int str_setting_title_save = 2131559023;
    public static final int str_simplified_chinese = 2131559029;
    /**
     * As with the other off/on pairs in this class, off sorts first and gets the lower number,
     * here 2131559032 against 2131559033. That order comes from the names alone.
     */
    public static final int str_speaker_off = 2131559032;
    public static final int str_speaker_on = 2131559033;
    public static final int str_start_meet = 2131559034;
    public static final int str_start_recording = 2131559035;
    public static final int str_stop_meeting = 2131559042;
    public static final int str_stop_recording = 2131559044;
    public static final int str_string_title_beautiful = 2131559047;
    public static final int str_string_title_echo = 2131559048;
    public static final int str_string_title_net_test = 2131559049;
    public static final int str_string_title_save_tip = 2131559050;
    public static final int str_string_title_server = 2131559051;
    public static final int str_sure = 2131559052;
    public static final int str_tips = 2131559055;
    public static final int str_tips_create_room = 2131559056;
    public static final int str_tips_join_room = 2131559057;
    public static final int str_title_personinfo = 2131559060;
    public static final int str_today = 2131559061;
    public static final int str_token_invalid = 2131559062;
    public static final int str_update_now = 2131559063;
    public static final int str_version_last = 2131559066;
    public static final int str_version_name = 2131559067;
    public static final int str_work_net_state_tips = 2131559072;
    public static final int str_yes = 2131559073;
    public static final int str_zh_tw = 2131559075;
    public static final int title_length = 2131559077;
    public static final int title_settings_dialog = 2131559078;
    public static final int tx_log = 2131559080;
    /**
     * Highest value, 2131559081. The range from 2131558400 to here holds 682 possible values but
     * only 313 fields, so 369 numbers in it belong to no field in this class. Neither counting
     * fields nor subtracting values locates an entry.
     */
    public static final int update = 2131559081;
}
