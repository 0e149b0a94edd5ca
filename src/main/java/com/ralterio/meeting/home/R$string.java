/*
 * Declares a flat table of named int constants, one per string entry, so other code can refer to a
 * piece of text by a fixed integer rather than by the text itself. The class has no methods and no
 * instance state, and nothing in it runs at call time, because every field is a compile-time
 * constant. In this listing each value is larger than the one above it, and the names run in plain
 * ASCII sort order, so no two fields share a number. The numbers have gaps, so the only correct
 * way to get an identifier is to name its field.
 */
package com.ralterio.meeting.home;

/**
 * Declared final, so no subclass can add or shadow constants. It declares no constructor, so Java
 * supplies a public no-argument one, but an instance would carry nothing, since every field is
 * static.
 */
public final class R$string {
    /**
     * Each field is public static final and set from an int literal, which makes it a constant
     * variable under the Java language rules: classes compiled against it copy the number into
     * their own code. A changed value here therefore reaches only callers that are recompiled, and
     * renaming or removing a field breaks every source file that names it.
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
    /**
     * The values are not contiguous. abc_toolbar_collapse_description above is 2131558426, while
     * app_name is 2131558433, a jump of 7. Adding one to the field above gives 2131558427, which
     * no field here holds, so never derive a neighbour's identifier by adding an offset.
     */
    public static final int app_name = 2131558433;
    public static final int background_downloading = 2131558434;
    public static final int base_net_error = 2131558435;
    /**
     * Fields that share a prefix are not always consecutive either. base_net_error is 2131558435
     * and this field is 2131558437, so 2131558436 belongs to no field in this listing.
     */
    public static final int base_select_meeting_number = 2131558437;
    public static final int base_start_meeting_failed = 2131558438;
    /**
     * From here the base_str_ fields run from 2131558439 up to base_str_meeting_begin_title at
     * 2131558455 with no gaps. The next field, base_str_meeting_invite, then skips 2131558456, so
     * a loop over a numeric range of identifiers would hit a number no field holds.
     */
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
    /**
     * Order is by character, not by word. A name that is a prefix of another sorts first, so
     * base_str_meeting_invite (2131558457) comes just before base_str_meeting_invite_title
     * (2131558458).
     */
    public static final int base_str_meeting_invite = 2131558457;
    public static final int base_str_meeting_invite_title = 2131558458;
    public static final int base_str_meeting_notification = 2131558459;
    public static final int base_str_meeting_pwd_empty = 2131558460;
    public static final int base_str_meeting_suject = 2131558461;
    public static final int base_str_message = 2131558462;
    public static final int base_str_modify_pwd_later = 2131558463;
    public static final int base_str_modify_pwd_prompt = 2131558464;
    public static final int base_str_modify_success = 2131558465;
    /**
     * Sorting decides at the first differing letter. After "modi", 'f' sorts before 'y', so this
     * field lands at 2131558466, after base_str_modify_pwd_later, base_str_modify_pwd_prompt and
     * base_str_modify_success (2131558463 to 2131558465).
     */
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
    public static final int base_str_start_meet = 2131558483;
    public static final int base_str_unfinished_meeting = 2131558484;
    public static final int base_str_wait_meeting_dialog = 2131558485;
    public static final int base_str_wrong_format_phone = 2131558486;
    public static final int base_str_yesterday = 2131558487;
    /**
     * A shared ending in two names implies no link between their values. brvah_app_name is
     * 2131558488 and app_name is 2131558433, two separate identifiers that only sorting places in
     * this file.
     */
    public static final int brvah_app_name = 2131558488;
    public static final int brvah_load_end = 2131558489;
    public static final int brvah_load_failed = 2131558490;
    public static final int brvah_loading = 2131558491;
    public static final int click_hint = 2131558492;
    public static final int connecting = 2131558493;
    public static final int continue_downloading = 2131558494;
    /**
     * Another gap: continue_downloading is 2131558494 and this field is 2131558497, three apart.
     */
    public static final int default_filedownloader_notification_content = 2131558497;
    public static final int default_filedownloader_notification_title = 2131558498;
    public static final int dialog_new = 2131558500;
    public static final int dialog_new_size = 2131558501;
    /**
     * digits (2131558502) and digits_server (2131558503) sit next to each other only because one
     * name is a prefix of the other. Their adjacent numbers are a result of sort order, and no
     * code should rely on them.
     */
    public static final int digits = 2131558502;
    public static final int digits_server = 2131558503;
    public static final int download_completed = 2131558504;
    public static final int download_error = 2131558505;
    public static final int hang_up = 2131558508;
    /**
     * The home_ fields that lack the str_ part sort by their own letters.
     * home_has_joined_other_meeting_prompt and home_no_call_time come before home_str_add, because
     * 'h' and 'n' sort before 's'.
     */
    public static final int home_has_joined_other_meeting_prompt = 2131558509;
    public static final int home_no_call_time = 2131558511;
    public static final int home_no_permission_to_create_meeting = 2131558512;
    public static final int home_str_add = 2131558513;
    public static final int home_str_all_msg_has_read = 2131558514;
    public static final int home_str_capacity = 2131558515;
    public static final int home_str_check_all = 2131558516;
    public static final int home_str_choose_contacts = 2131558517;
    public static final int home_str_choose_member_title = 2131558518;
    public static final int home_str_contacts = 2131558519;
    public static final int home_str_create = 2131558520;
    public static final int home_str_create_group = 2131558521;
    public static final int home_str_create_group_success = 2131558522;
    public static final int home_str_delete = 2131558523;
    public static final int home_str_delete_group = 2131558524;
    public static final int home_str_depart = 2131558525;
    public static final int home_str_device_id = 2131558526;
    public static final int home_str_email = 2131558527;
    public static final int home_str_enterprise_group = 2131558528;
    public static final int home_str_expired_appointment = 2131558529;
    public static final int home_str_expired_create = 2131558530;
    public static final int home_str_expired_join = 2131558531;
    public static final int home_str_fill_group_name_plz = 2131558532;
    public static final int home_str_go_to_open = 2131558533;
    public static final int home_str_group = 2131558534;
    public static final int home_str_group_name = 2131558535;
    public static final int home_str_group_too_large = 2131558536;
    public static final int home_str_has_no = 2131558537;
    public static final int home_str_has_no_company_group = 2131558538;
    public static final int home_str_has_no_create_group = 2131558539;
    public static final int home_str_has_no_email = 2131558540;
    public static final int home_str_has_no_group = 2131558541;
    public static final int home_str_has_no_member = 2131558542;
    public static final int home_str_has_no_phone = 2131558543;
    public static final int home_str_has_selected = 2131558544;
    public static final int home_str_have_no_cloud_room = 2131558545;
    public static final int home_str_hint = 2131558546;
    /**
     * Gaps also occur inside the home_str_ run: home_str_hint is 2131558546 and this field is
     * 2131558548.
     */
    public static final int home_str_instructions = 2131558548;
    public static final int home_str_meet_duration = 2131558549;
    public static final int home_str_members_too_most = 2131558551;
    public static final int home_str_mobile = 2131558552;
    public static final int home_str_modify = 2131558553;
    public static final int home_str_modify_group = 2131558554;
    public static final int home_str_my_create = 2131558555;
    public static final int home_str_my_group = 2131558556;
    public static final int home_str_no_contacts = 2131558557;
    public static final int home_str_no_join_room_permission = 2131558558;
    public static final int home_str_no_msg_unread = 2131558559;
    public static final int home_str_no_reservation_permission = 2131558560;
    public static final int home_str_open_push_permission_notify = 2131558561;
    public static final int home_str_org = 2131558562;
    public static final int home_str_remaining_call_time = 2131558563;
    public static final int home_str_room_capacity_with_num = 2131558564;
    public static final int home_str_room_id = 2131558565;
    public static final int home_str_save = 2131558566;
    public static final int home_str_save_as_group = 2131558567;
    public static final int home_str_selected = 2131558568;
    public static final int home_str_selected_depart = 2131558569;
    public static final int home_str_selected_members = 2131558570;
    public static final int home_str_server_expired = 2131558571;
    public static final int home_str_server_will_expired = 2131558572;
    public static final int home_str_server_will_expired_by = 2131558573;
    public static final int home_str_set_frequent_contact = 2131558574;
    public static final int home_str_subordinate = 2131558575;
    public static final int home_str_sure_cancel_dialog_content = 2131558576;
    public static final int home_str_sure_delete_group = 2131558577;
    public static final int home_str_surplus_time = 2131558578;
    public static final int home_str_xxx_people = 2131558579;
    /**
     * This field follows home_str_xxx_people (2131558579) because, after "home_s", 't' sorts
     * before 'u'. It ends the home_ group at 2131558580.
     */
    public static final int home_sure_to_clear_all_msgs = 2131558580;
    public static final int instruction_cloud_store = 2131558583;
    public static final int instruction_room = 2131558584;
    public static final int invite_call = 2131558587;
    /**
     * The four jg_channel_name_p_ fields hold 2131558588 to 2131558591 with no gaps, ordered by
     * their final letters: default, high, low, min.
     */
    public static final int jg_channel_name_p_default = 2131558588;
    public static final int jg_channel_name_p_high = 2131558589;
    public static final int jg_channel_name_p_low = 2131558590;
    public static final int jg_channel_name_p_min = 2131558591;
    public static final int latest_version = 2131558595;
    /**
     * latest_version above is 2131558595 and main_tab_address_book is 2131558622, a jump of 27.
     */
    public static final int main_tab_address_book = 2131558622;
    public static final int main_tab_name_folder = 2131558623;
    public static final int main_tab_name_me = 2131558624;
    public static final int main_tab_name_meeting = 2131558625;
    /**
     * main_tab_name_meeting above is 2131558625 and this field is 2131558676, 51 apart. The next
     * field, meeting_str_join_room, is 43 further on at 2131558719.
     */
    public static final int meeting_no_selectable_meet_id = 2131558676;
    public static final int meeting_str_join_room = 2131558719;
    /**
     * The eight pickerview_ fields run from 2131558761 to 2131558768 with no gaps, sorted by
     * suffix: cancel, day, hours, minutes, month, seconds, submit, year.
     */
    public static final int pickerview_cancel = 2131558761;
    public static final int pickerview_day = 2131558762;
    public static final int pickerview_hours = 2131558763;
    public static final int pickerview_minutes = 2131558764;
    public static final int pickerview_month = 2131558765;
    public static final int pickerview_seconds = 2131558766;
    public static final int pickerview_submit = 2131558767;
    public static final int pickerview_year = 2131558768;
    public static final int rationale_ask = 2131558777;
    public static final int rationale_ask_again = 2131558778;
    public static final int reservation_date = 2131558779;
    public static final int reservation_date_year = 2131558780;
    public static final int room_random_password = 2131558793;
    public static final int room_setting_author_password = 2131558795;
    public static final int room_setting_room_password = 2131558803;
    public static final int search_menu_title = 2131558805;
    public static final int setting_host_pwd_limit = 2131558807;
    public static final int setting_host_pwd_limit_6_char_tips = 2131558808;
    public static final int setting_limit = 2131558809;
    public static final int setting_no_pwd = 2131558810;
    public static final int setting_pwd = 2131558811;
    /**
     * The prefixes srl, sta and str sort in that order, because 'r' comes before 't' and "sta"
     * comes before "str". So the srl_ fields (2131558812 and 2131558813) come before start_,
     * status_ and then str_.
     */
    public static final int srl_component_falsify = 2131558812;
    public static final int srl_content_empty = 2131558813;
    public static final int start_download = 2131558814;
    /**
     * The underscore (0x5F) sorts before lowercase letters. So start_download_hint (2131558815)
     * comes before start_downloading (2131558816), even though "downloading" is the longer word.
     */
    public static final int start_download_hint = 2131558815;
    public static final int start_downloading = 2131558816;
    public static final int status_bar_notification_info_overflow = 2131558817;
    /**
     * The str_ group runs to title_settings_dialog and has frequent gaps. For example, str_about
     * is 2131558819 and str_appointment_meeting is 2131558826, seven apart.
     */
    public static final int str_about = 2131558819;
    public static final int str_appointment_meeting = 2131558826;
    public static final int str_call_accpet = 2131558828;
    public static final int str_call_invite_tip = 2131558829;
    public static final int str_call_reject = 2131558832;
    public static final int str_camera_audio_tips = 2131558833;
    public static final int str_cancel = 2131558834;
    public static final int str_capacity_less_than_100mb_tips = 2131558838;
    public static final int str_capacity_tips = 2131558839;
    public static final int str_close_meeting = 2131558845;
    public static final int str_close_meeting_tips = 2131558846;
    public static final int str_cloud_memory_space = 2131558848;
    public static final int str_cloud_memory_space_propertion = 2131558849;
    public static final int str_conference_has_started = 2131558851;
    public static final int str_config = 2131558852;
    public static final int str_continue_recording = 2131558854;
    public static final int str_count_down_get = 2131558857;
    public static final int str_creator_name = 2131558859;
    public static final int str_error_other_login = 2131558874;
    public static final int str_error_psd_is_error = 2131558876;
    public static final int str_find_new_version = 2131558883;
    public static final int str_get_it = 2131558887;
    public static final int str_guide_btn = 2131558888;
    public static final int str_guide_click = 2131558889;
    public static final int str_guide_invite = 2131558890;
    public static final int str_guide_know = 2131558891;
    public static final int str_has_no_meeting = 2131558892;
    public static final int str_join_meet = 2131558906;
    public static final int str_kicked_out_meeting_tips = 2131558908;
    public static final int str_leave_meeting = 2131558911;
    /**
     * The same underscore rule orders these fields. The str_me_ fields (2131558920, 2131558921,
     * 2131558923) all come before str_meeting_today at 2131558941, because '_' sorts before 'e'.
     */
    public static final int str_me_company = 2131558920;
    public static final int str_me_company_resource = 2131558921;
    public static final int str_me_yunroom = 2131558923;
    public static final int str_meeting_today = 2131558941;
    public static final int str_mine_date = 2131558943;
    public static final int str_more_meeting = 2131558956;
    public static final int str_organizational_structure = 2131558973;
    public static final int str_other_login_tips = 2131558974;
    public static final int str_pls_input_pwd = 2131558985;
    public static final int str_pwd_empty_tips = 2131558989;
    public static final int str_reget = 2131558991;
    public static final int str_reservation_meeting_expired_tips = 2131558992;
    public static final int str_retry = 2131558995;
    public static final int str_room_capacity = 2131558996;
    /**
     * Similar names do not mean shared values. str_room_capacity_with_num is 2131558998,
     * str_room_capacity_with_num_2 is 2131558999, and home_str_room_capacity_with_num is
     * 2131558564. Each is a separate constant.
     */
    public static final int str_room_capacity_with_num = 2131558998;
    public static final int str_room_capacity_with_num_2 = 2131558999;
    /**
     * Jump of 21 from str_room_capacity_with_num_2 (2131558999) to this field (2131559020).
     */
    public static final int str_set_success = 2131559020;
    public static final int str_setting = 2131559021;
    public static final int str_share_download = 2131559024;
    public static final int str_speaker_off = 2131559032;
    public static final int str_speaker_on = 2131559033;
    public static final int str_start_meet = 2131559034;
    public static final int str_start_recording = 2131559035;
    public static final int str_stop_meeting = 2131559042;
    public static final int str_stop_recording = 2131559044;
    public static final int str_sure = 2131559052;
    public static final int str_tips = 2131559055;
    public static final int str_tips_create_room = 2131559056;
    public static final int str_tips_join_room = 2131559057;
    public static final int str_today = 2131559061;
    public static final int str_token_invalid = 2131559062;
    public static final int str_update_now = 2131559063;
    public static final int str_work_net_state_tips = 2131559072;
    public static final int str_yes = 2131559073;
    public static final int str_yun_meetroom = 2131559074;
    public static final int title_settings_dialog = 2131559078;
    public static final int tx_log = 2131559080;
    public static final int update = 2131559081;
    /**
     * The last field holds the largest value in the file, 2131559082. All values here are positive
     * and far below Integer.MAX_VALUE (2147483647), so they fit in an int without overflow.
     */
    public static final int use_instruction = 2131559082;
}
